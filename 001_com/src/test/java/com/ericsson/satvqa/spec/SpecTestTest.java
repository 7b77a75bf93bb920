package com.ericsson.satvqa.spec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.CmsBox;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * J14 on the CMS box stand-in with its shipped data: each field of the instructions package is
 * ingested, updated with each value of its type, exported, and compared in the database and the
 * export; only Chapter, which the ECMF mapping lacks, fails.
 */
public class SpecTestTest {

	@Test
	public void specTest() throws Exception {
		CmsBox.start();
		new File("target/logs").mkdirs();
		Result result = JUnitCore.runClasses(tc_SpecTest.class);
		assertEquals(7, result.getRunCount());
		assertEquals(result.getFailures().toString(), 1, result.getFailureCount());
		assertTrue(result.getFailures().get(0).getDescription().getDisplayName().startsWith("testSpec[1]"));
	}
}
