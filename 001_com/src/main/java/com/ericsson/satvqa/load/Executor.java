/*
 * Runs the JUnit 4 class tc_LoadGenerator through the JUnit 3 text runner by wrapping it in an
 * adapter.
 */
package com.ericsson.satvqa.load;

import junit.framework.JUnit4TestAdapter;
import junit.textui.TestRunner;

public class Executor {
    public static void main(String[] Args){
		JUnit4TestAdapter test = new JUnit4TestAdapter(tc_LoadGenerator.class);
        TestRunner.run(test);
    }
}
