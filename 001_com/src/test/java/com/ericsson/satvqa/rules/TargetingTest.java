package com.ericsson.satvqa.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.rules.dataHandlers.TargetingDataHandler;
import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * rules.Targeting on the CMS box stand-in and its portal, with the settings of
 * DataMapping.xml and the data of src/test/resources/rules/TargetingTestData.xml: a site made in
 * the portal, a targeting rule set per scenario made in the portal's wizard, the title targeted
 * over SOAP (01SM05) to the site exactly when the rule's title filter holds.
 */
public class TargetingTest {
	private static HashMap<String, String> parameters;

	@BeforeClass
	public static void box() throws Exception {
		CmsBox.start();
		new File("target/logs").mkdirs();
		parameters = Util.getParameters(new File("DataMapping.xml").getAbsolutePath());
	}

	/** TT-1: the matching title is targeted (PASS); the wrong expectation fails the test case. */
	@Test
	public void targetsByTheRuleSetMadeInThePortal() throws Exception {
		TargetingDataHandler data = new TargetingDataHandler(parameters.get("ip") + ":" + parameters.get("port"),
				parameters.get("userName"), parameters.get("password"), parameters.get("sshUsername"),
				parameters.get("sshPassword"), "src/test/resources/rules/TargetingTestData.xml", new PrintWriter(new StringWriter()));
		List<Object[]> testCases = data.getTestCaseRows();
		assertEquals(1, testCases.size());
		long start = System.currentTimeMillis();
		new Targeting((TargetingDataHandler.TestData) testCases.get(0)[0]).testTargetingRule();

		String log = newestLog("Targeting_", start);
		assertTrue(log, Pattern.compile("Scenario Name: TT-1 mystery genre \\| Master Title Id: \\d+ \\| Site Title Id: \\d+ \\|.*\\n"
				+ "\\s*Target Status: TARGETED \\| Expected: TARGETED \\| Scenario Result: PASS").matcher(log).find());
		assertTrue(log, Pattern.compile("Scenario Name: TT-1 wrong expectation \\|.*\\n"
				+ "\\s*Target Status: TARGETED \\| Expected: NOT_TARGETED \\| Scenario Result: FAIL").matcher(log).find());
		assertTrue(log, log.contains("Test Case Id: TT-1 | Test Result: FAIL"));
		// Every scenario's rule set is deleted in the portal.
		DBUtil db = new DBUtil(parameters.get("ip"), parameters.get("sshUsername"), parameters.get("sshPassword"));
		assertEquals("0", TitleDetails.getAllDbValues(db, "select count(*) c from tre_ruleset where name = 'TT-1 mystery genre'",
				"C").get(0));
		assertEquals("0", TitleDetails.getAllDbValues(db, "select count(*) c from tre_ruleset where name = 'TT-1 wrong expectation'",
				"C").get(0));
	}

	/** The text of the newest log of the job named prefix written since start. */
	static String newestLog(String prefix, long start) throws Exception {
		File newest = null;
		for (File f : new File("target/logs").listFiles()) {
			if (f.getName().startsWith(prefix) && f.lastModified() >= start - 1000
					&& (newest == null || f.lastModified() > newest.lastModified())) {
				newest = f;
			}
		}
		return new String(Files.readAllBytes(newest.toPath()), StandardCharsets.UTF_8);
	}
}
