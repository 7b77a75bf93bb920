package com.ericsson.satvqa.spec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.CmsBox;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * tc_SpecTest on the CMS box stand-in with its shipped data: each field of the instructions package is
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

	/** A value the database holds other than expected fails its case, though the count matches. */
	@Test
	public void wrongDbValueFails() throws Exception {
		Result result = runOn("src/test/resources/spec/SpecTestWrongDb.xml");
		assertEquals(result.getFailures().toString(), 1, result.getFailureCount());
		assertTrue(result.getFailures().get(0).getDescription().getDisplayName().startsWith("testSpec[2]"));
	}

	/**
	 * tc_SpecTest on the MSTV2 data (data/spec/MSTV2_SpecTestData.xml, which the job's DataMapping.xml
	 * entry names for an MSTV2 run): the box takes the MSTV2 package as the title's document and
	 * exports it as MSTV2; every case passes, a value of the wrong type kept as unparsable.
	 */
	@Test
	public void specTestMstv2() throws Exception {
		Result result = runOn("data/spec/MSTV2_SpecTestData.xml");
		assertEquals(6, result.getRunCount());
		assertEquals(result.getFailures().toString(), 0, result.getFailureCount());
	}

	/** Runs tc_SpecTest on the CMS box with the given data file in place of the shipped one. */
	private static Result runOn(String dataFile) throws Exception {
		CmsBox.start();
		new File("target/logs").mkdirs();
		Field data = tc_SpecTest.class.getDeclaredField("dataFilePath");
		data.setAccessible(true);
		Object shipped = data.get(null);
		data.set(null, dataFile);
		try {
			return JUnitCore.runClasses(tc_SpecTest.class);
		} finally {
			data.set(null, shipped);
		}
	}
}
