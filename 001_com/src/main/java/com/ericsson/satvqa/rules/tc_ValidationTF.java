/*
 * Runs a parameterized JUnit check over validation rule sets: for each test case row, every
 * scenario's rule set is ingested on a remote host, switched on, and then each of its titles is
 * ingested and its database status is checked against whether the title should pass the rules.
 * Static fields read connection, path and TestLink settings from DataMapping.xml in the working
 * directory once, when the class loads, and every iteration writes to one shared log writer.
 * Per-title outcomes roll up into scenarioResult and then testResult. testValidationRule turns the
 * final testResult into a thrown error or, on PASS, a TestLink update.
 */
package com.ericsson.satvqa.rules;

import static com.ericsson.satvqa.utils.Util.justPrint;
import static com.ericsson.satvqa.utils.Util.printMsg;
import static com.ericsson.satvqa.utils.Util.printStackTrace;

import com.ericsson.satvqa.rules.dataHandlers.ValidationTFDataHandler;
import com.ericsson.satvqa.rules.dataHandlers.ValidationTFDataHandler.Scenario;
import com.ericsson.satvqa.rules.dataHandlers.ValidationTFDataHandler.TestData;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.Util.Result;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.TitleData;
import com.ericsson.satvqa.utils.testlink.TestLinkAPI;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

@RunWith(value = Parameterized.class)
public class tc_ValidationTF {
	private TestData tc;
	private static int iterationCount = 0;
	private static String mappingFileLocation = new File("DataMapping.xml")
			.getAbsolutePath();
	private static String dataFilePath = Util.getDataFileLocation(
			new Object() {
			}, mappingFileLocation).get(0);
	private static HashMap<String, String> parameters = Util
			.getParameters(mappingFileLocation);
	private static String port = parameters.get("port");
	/**
	 * Stored as host:port; executeTest cuts it at the first colon to get the bare host for
	 * ingestion, while DBUtil receives the combined form.
	 */
	private static String ip = parameters.get("ip") + ":" + port;
	private static String userName = parameters.get("userName");
	private static String password = parameters.get("password");
	private static String sshUsername = parameters.get("sshUsername");
	private static String sshPassword = parameters.get("sshPassword");
	private static String binLocation = parameters.get("binLocation");
	private static String sampleRuleFilePath = parameters
			.get("sampleRuleFilePath");
	private static String logDir = parameters.get("logDir");
	/**
	 * Integer.parseInt throws if the parameter is missing or not numeric, which fails class
	 * initialisation and so every row.
	 */
	private static int testplanId = Integer.parseInt(parameters
			.get("testplanId"));
	private static int buildId = Integer.parseInt(parameters.get("buildId"));
	/**
	 * The anonymous class's enclosing class yields this class's simple name, so the log becomes
	 * logDir/tc_ValidationTF_<millis>.log.
	 */
	private static String path = logDir + "/"
			+ new Object() {
			}.getClass().getEnclosingClass().getSimpleName() + "_"
			+ System.currentTimeMillis() + ".log";
	private static PrintWriter p = Util.getPrintWriter(path);
	private static String metadataXmlPath = parameters.get("metadataXmlPath");
	private static String tempMetadataPath = parameters
			.get("tempMetadataPath");

	// variable holder for setting up test result
	private Result testResult = Result.PASS;
	/**
	 * Per-instance state starting at PASS; doAssertion and the catch blocks downgrade it, and
	 * doResLog and doFinalLog print it.
	 */
	private Result scenarioResult = Result.PASS;
	private DBUtil db;
	private String currMillis;

	public tc_ValidationTF(TestData tc) throws ParserConfigurationException,
			SAXException, IOException {
		this.tc = tc;
		iterationCount++;
	}

	@Test
	public void testValidationRule() throws Exception {
		try {
			executeTest();
		} catch (Exception e) {
			scenarioResult = Result.ABORTED;
			// An abort after an earlier failure becomes FAILABORTED so the failure is not hidden;
			// otherwise it is plain ABORTED.
			testResult = testResult.equals(Result.FAIL)
					|| testResult.equals(Result.FAILABORTED) ? Result.FAILABORTED
					: Result.ABORTED;
			Util.printStackTrace(e, p);
		} finally {
			// This runs after both success and abort. FAIL or FAILABORTED ends in an
			// AssertionError, ABORTED in an Exception, and only PASS reaches TestLink.
			doFinalLog(true, tc.getId());
			if (testResult.equals(Result.FAIL)
					|| testResult.equals(Result.FAILABORTED)) {
				throw new AssertionError(
						"One or more test case scenarios failed, or execution was aborted");

			} else if (testResult.equals(Result.ABORTED)) {
				throw new Exception("Execution was aborted");
			} else if (testResult.equals(Result.PASS)) {
				try {
					TestLinkAPI.updateTestLink(tc.getId(), testplanId, buildId,
							Integer.parseInt(tc.getVersion()),
							new PrintWriter[] { p });
				} catch (Exception e) {
					Util.printMsg("\nCould not update TestLink, TC id="
							+ tc.getId() + " version=" + tc.getVersion()
							+ " testplanId=" + testplanId + " buildId="
							+ buildId, p);
				}
			}
		}
	}

	public void executeTest() throws Exception {
		printMsg(p, "\n\n************************ Test Case #" + iterationCount
				+ ", ID=" + tc.getId() + " ********************");
		// Corrupted data throws before any scenario runs; testValidationRule catches it and
		// records ABORTED.
		if (tc.isCorrupted()) {
			printMsg(p, "     ***Test case data is corrupted!!!!!!!!!");
			printMsg(p, "     ***Sckipping to the next test case...");
			throw new Exception("Test Case data is corrupted");
		}
		String testName = "", titleId = "";
		String justIp = ip.substring(0, ip.indexOf(":"));
		// One DBUtil per test case, shared by rule activation, deactivation and the status lookups
		// in doAssertion.
		db = new DBUtil(ip, sshUsername, sshPassword);
		int scInd = 0;
		for (Scenario sce : tc.getScenarios()) {
			try {
				justPrint(p, "\n\n****Executing Test Case ID " + tc.getId()
						+ ", Scenario #" + ++scInd + " " + sce.getId() + " "
						+ sce.getDescription() + "..........");
				// One timestamp per scenario keeps generated file names unique, e.g.
				// "TC1_S2-Scenario_2_<millis>.xml" for the rule set and
				// ADI_TC1_S2_title_1_<millis>.xml for its first title.
				currMillis = String.valueOf(System.currentTimeMillis());
				// Parsed again for each scenario, so every ingest starts from the sample file on
				// disk.
				Document ruleDoc = CableLabsOneDotOne
						.parseFile(sampleRuleFilePath);
				String ruleFileName = tc.getId() + "_" + sce.getId()
						+ "-Scenario_" + scInd + "_" + currMillis + ".xml";
				printMsg(p, "Ingesting ruleset from file " + ruleFileName);
				sce.getRuleSet().ingest(ruleDoc, justIp, sshUsername,
						sshPassword, binLocation, userName, password,
						ruleFileName, true);
				sce.getRuleSet().setStatus(true, db);
				// The inner try begins only after activation, and its finally switches the rule
				// set off even when a title step throws, so the next scenario does not run with
				// this one still active.
				try {
				printMsg(p, "Ingested and activated ruleset with uuid "
						+ sce.getRuleSet().getUuid());
				int tInd = 0;
				for (TitleData td : sce.getTitles()) {
					tInd++;
					String titleMetadataPath = tempMetadataPath + "ADI_"
							+ tc.getId() + "_" + sce.getId() + "_title_" + tInd
							+ "_" + currMillis + ".xml";
					try {
						titleId = td.ingest(justIp, titleMetadataPath,
								metadataXmlPath, "Default");
						printMsg("\nIngested " + (td.isExpected() ? "Positive" : "Negative") 
								+ " title with id =" + titleId, p);
						justPrint("Values: " + td.getFields().toString(), p);
						td.setId(titleId);
					} catch(Exception e) {
						printMsg("Could not ingest title with values:"+ td.getFields().toString(), p);
						printStackTrace(e, p);
					}
					// An exception from the database lookup here is not caught per title; it jumps
					// to the scenario catch and skips the rest of this scenario's titles.
					doAssertion(td);
					doResLog(sce.getId(), td, tInd);
				} // one title
				} finally {
					sce.getRuleSet().setStatus(false, db);
				}
			} catch (Exception e) {
				scenarioResult = Result.ABORTED;
				testResult = testResult.equals(Result.FAIL)
						|| testResult.equals(Result.FAILABORTED) ? Result.FAILABORTED
						: Result.ABORTED;
				printStackTrace(e, p);
				doFinalLog(false, sce.getId());
			}
		} // one scenario
	}

	/**
	 * This method will assert title status with expected status
	 * 
	 * @param td - title whose DB status is checked
	 * @throws Exception
	 */  
	private void doAssertion(TitleData td) throws Exception {
		// The lookup fills the title's status, and the assertions below read it.
		td.getDbStatus(db);
		try {
			if (td.isExpected()) {
				// A positive title must be left in DRAFT, and a negative one must be in any other
				// status.
				Assert.assertTrue(td.getStatus().equals(TitleData.TitleStatus.DRAFT));
			} else {
				Assert.assertFalse(td.getStatus().equals(TitleData.TitleStatus.DRAFT));
			}
			// Each passing title resets scenarioResult to PASS, so it reflects the latest title,
			// while testResult keeps FAIL once set.
			scenarioResult = Result.PASS;
		} catch (AssertionError error) {
			scenarioResult = Result.FAIL;
			testResult = Result.FAIL;
		}
	}

	/**
	 * This method logs DB status results
	 * 
	 * @param scName - scenario name
	 * @param td - title data
	 * @param titleIndex - index of the title within the scenario
	 */
	private void doResLog(String scName, TitleData td, int titleIndex) {
		StringBuilder res = new StringBuilder();
		res.append("**** Scenario Name: " + scName);
		res.append(" | Title #" + titleIndex + ", Id: " + td.getId());
		res.append(" | Db Validation Status: " + td.getStatus());
		// The text names DRAFT as the expected status for positive titles and COMMITTED for
		// negative ones.
		if (td.getStatus().equals(
				(td.getIsExpected() ? TitleData.TitleStatus.DRAFT
						: TitleData.TitleStatus.COMMITTED)))
			res.append(" As Expected");
		else
			res.append(" | Expected: "
					+ (td.getIsExpected() ? TitleData.TitleStatus.DRAFT
							: TitleData.TitleStatus.COMMITTED));
		res.append(" | Scenario Result: " + scenarioResult);
		justPrint(p, res.toString());
	}

	/**
	 * This method logs overall test results
	 * 
	 * @param isTestRes - true for test result logging or false for scenario
	 *                  results logging
	 * @param testNameOrTcId - scenario name or test case Id
	 */
	private void doFinalLog(boolean isTestRes, String testNameOrTcId) {
		StringBuilder res = new StringBuilder();
		// false prints a one-line scenario result; true prints the banner for the whole test case.
		if (!isTestRes) {
			res.append(System.getProperty("line.separator"));
			res.append("**** Scenario Name: " + testNameOrTcId);
			res.append(" | Scenario Result: " + scenarioResult);
		} else {
			res.append(System.getProperty("line.separator"));
			res.append("\n**---------------------------------- ");
			res.append("Test Case Id: " + testNameOrTcId);
			res.append(" | Test Result: " + testResult);
			res.append(" ------------------------------------");
		}
		printMsg(p, res);
	}

	@AfterClass
	public static void cleanUp() {
		// Runs once after all rows, since every instance writes to the same static writer.
		p.close();
	}

	@Parameters
	public static Collection<Object[]> getData() throws Exception {
		ValidationTFDataHandler dh;
		try {
			// Any parse error becomes a generic exception, so no row runs.
			dh = new ValidationTFDataHandler(dataFilePath, p);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Could not parse file");
		}
		// Each Object[] row is handed to the constructor, so it must hold a single TestData.
		ArrayList<Object[]> testList = dh.getTestCaseRows();
		return testList;
	}
}
