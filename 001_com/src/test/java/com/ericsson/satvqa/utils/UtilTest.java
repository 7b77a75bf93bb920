/*
 * Checks Util's readers of the test-only UtilDataMapping.xml and how Util.startExecution reports
 * to the TestLink stub on the CMS box. Data files are looked up for the caller's class: an
 * anonymous object made in UtilTest resolves by full name, and one made inside Simple resolves by
 * simple name. TestLink reports are counted from the stub's size before the runs, so earlier
 * reports on the box do not affect the checks.
 */
package com.ericsson.satvqa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.stubs.box.TestLink;
import com.ericsson.satvqa.utils.Util.Result;
import com.ericsson.satvqa.utils.Util.ResultHolder;
import com.ericsson.satvqa.utils.testlink.TestLinkAPI;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * What every job rests on: the DataMapping.xml readers, and the reporting of a run's result.
 */
public class UtilTest {
	/**
	 * Resolved against the working directory once, when the class loads.
	 */
	private static final String MAPPING = new File(
			"src/test/resources/UtilDataMapping.xml").getAbsolutePath();

	/**
	 * The anonymous object made in data() has Simple as its enclosing class, so the lookup is made
	 * for Simple.
	 */
	static class Simple {
		List<String> data() {
			return Util.getDataFileLocation(new Object() {}, MAPPING, false);
		}
	}

	@Test
	public void readsParametersAndTestLink() {
		Map<String, String> parameters = Util.getParameters(MAPPING);
		assertEquals("127.0.0.1", parameters.get("ip"));
		assertEquals("last/", parameters.get("logDir"));
		assertEquals("7", Util.getTestLink(MAPPING).get("testplanid"));
		// A mapping file that does not exist yields null, not an exception.
		assertNull(Util.getParameters(new File("missing.xml").getAbsolutePath()));
	}

	@Test
	public void findsDataByFullNameThenSimpleName() {
		List<String> full = Util.getDataFileLocation(new Object() {}, MAPPING);
		// The full-name entries come back as absolute paths, while the simple-name entry comes
		// back as written.
		assertEquals(Arrays.asList(new File("data/full1.xml").getAbsolutePath(),
				new File("data/full2.xml").getAbsolutePath()), full);
		assertEquals(Arrays.asList("data/simple.xml"), new Simple().data());
		assertEquals(Arrays.asList("data/simple.xml"),
				Util.getDataFileLocation("Simple", MAPPING, false));
	}

	@Test
	public void startExecutionReportsOnlyAPassToTestLink() throws Exception {
		CmsBox.start();
		int before = TestLink.reports().size();
		PrintWriter log = new PrintWriter(new StringWriter());

		// A run whose holder stays PASS must add exactly one report, with status "p" and the case,
		// plan and build ids given to TestLinkAPI.
		final ResultHolder passed = new ResultHolder(Result.PASS);
		Util.startExecution(new IExecutable() {
			public void start() {
			}
		}, passed, 1, new TestLinkAPI("SAT-1", 3, 4, 2), log);
		List<Map<String, Object>> reports = TestLink.reports();
		assertEquals(before + 1, reports.size());
		Map<String, Object> report = reports.get(before);
		assertEquals("SAT-1", report.get("testcaseexternalid"));
		assertEquals(3, report.get("testplanid"));
		assertEquals(4, report.get("buildid"));
		assertEquals("p", report.get("status"));

		final ResultHolder failed = new ResultHolder(Result.PASS);
		try {
			Util.startExecution(new IExecutable() {
				public void start() {
					// Setting FAIL during start must make startExecution throw an AssertionError
					// mentioning "failed" and add no report, so the count stays at before + 1.
					failed.setValue(Result.FAIL);
				}
			}, failed, 2, new TestLinkAPI("SAT-2", 3, 4, 2), log);
			fail("a failed run must end in an AssertionError");
		} catch (AssertionError e) {
			assertTrue(e.getMessage().contains("failed"));
		}
		assertEquals(before + 1, TestLink.reports().size());
	}
}
