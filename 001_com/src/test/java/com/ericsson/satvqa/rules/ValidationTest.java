package com.ericsson.satvqa.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.rules.dataHandlers.ValidationDataHandler;
import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.utils.Util;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * rules.Validation on the CMS box stand-in and its portal, with the settings of
 * DataMapping.xml and the data of src/test/resources/rules/ValidationTestData.xml: a site made in
 * the portal, a Local validation rule set per criterion made in the portal's wizard, and the site
 * title of each ingested title DRAFT exactly when the rule set raised an error on it.
 */
public class ValidationTest {
	private static HashMap<String, String> parameters;

	@BeforeClass
	public static void box() throws Exception {
		CmsBox.start();
		new File("target/logs").mkdirs();
		parameters = Util.getParameters(new File("DataMapping.xml").getAbsolutePath());
	}

	/** VT-1: an error makes the site title DRAFT (PASS); a warning does not, so expecting DRAFT fails. */
	@Test
	public void validatesByTheRuleSetMadeInThePortal() throws Exception {
		ValidationDataHandler data = new ValidationDataHandler(parameters.get("ip") + ":" + parameters.get("port"),
				parameters.get("userName"), parameters.get("password"), parameters.get("sshUsername"),
				parameters.get("sshPassword"), "src/test/resources/rules/ValidationTestData.xml", new PrintWriter(new StringWriter()));
		List<Object[]> testCases = data.getTestCaseRows();
		assertEquals(1, testCases.size());
		long start = System.currentTimeMillis();
		new Validation((ValidationDataHandler.TestData) testCases.get(0)[0]).testValidationRule();

		String log = TargetingTest.newestLog("Validation_", start);
		assertTrue(log, Pattern.compile("Scenario Name: VT-1 qa contact error \\| Title Id: \\d+ \\| Db Validation Status: DRAFT \\| "
				+ "Expected: DRAFT \\| Scenario Result: PASS").matcher(log).find());
		assertTrue(log, Pattern.compile("Scenario Name: VT-1 warning is no error \\| Title Id: \\d+ \\| Db Validation Status: COMMITTED \\| "
				+ "Expected: DRAFT \\| Scenario Result: FAIL").matcher(log).find());
		assertTrue(log, log.contains("Test Case Id: VT-1 | Test Result: FAIL"));
	}
}
