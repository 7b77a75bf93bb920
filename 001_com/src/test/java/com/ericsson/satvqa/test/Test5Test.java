package com.ericsson.satvqa.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Test5 prints the data files DataMapping.xml maps to it (its Windows command then fails
 * here, which it only prints).
 */
public class Test5Test {

	@Test
	public void printsItsDataFiles() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Test5.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString(), out.toString().contains(
				"dataFilePath[" + new File("data/test/Test5.txt").getAbsolutePath() + "]"));
	}
}
