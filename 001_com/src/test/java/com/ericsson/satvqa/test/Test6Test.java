/*
 * Runs Test6's main with System.out captured in a buffer, puts the real stream back even if main
 * throws, and checks the single printed line.
 */
package com.ericsson.satvqa.test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Test6 prints its id 376011 in GWT's base 64 (1*64^3 + 27*64^2 + 51*64 + 11).
 */
public class Test6Test {

	@Test
	public void printsTheGwtId() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Test6.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		// Line separators become "\n" so that one expected string holds on every platform.
		assertEquals("GWT id: BbzL\n", out.toString().replace(System.lineSeparator(), "\n"));
	}
}
