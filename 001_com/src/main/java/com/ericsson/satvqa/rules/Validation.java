/*
 * Runs a JUnit parameterized test that, for each test case row, logs into the web application
 * through Firefox, creates a validation rule from each scenario's criteria, ingests a title whose
 * metadata is built to satisfy those criteria, and checks the title's database status. getData
 * supplies the rows, the constructor stores one row, and testValidationRule drives executeTest,
 * which for each scenario calls createRule, createTitle (through prepareMetaDataXML) and
 * doAssertion. Static fields hold the environment parameters and one log writer shared by all
 * rows, which cleanUp closes at the end. Per-instance result fields carry PASS, FAIL or ABORTED
 * into the log lines.
 */
package com.ericsson.satvqa.rules;

import com.ericsson.satvqa.rules.dataHandlers.ValidationDataHandler;
import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.LoginPage;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CMUtils;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.Criteria;
import com.ericsson.satvqa.utils.cms.NavigatePage;
import com.ericsson.satvqa.utils.cms.Rules;
import com.ericsson.satvqa.utils.cms.SiteUtils;
import com.ericsson.satvqa.utils.cms.TitleData;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Each Object[] returned by getData is passed to the constructor, so every row gets its own
 * instance and its own testValidationRule run.
 */
@RunWith(Parameterized.class)
public class Validation {

	private ValidationDataHandler.TestData tc;// Test Case Object

	/**
	 * Shared by all instances and incremented once per constructor call; it numbers the "Test Case
	 * #" header in the log.
	 */
	private static int iterationCount = 0;// Test Case Number
	/**
	 * Static initializers run in textual order, so this path must be set before dataFilePath and
	 * parameters read it.
	 */
	private static String mappingFileLocation = new File("DataMapping.xml")
			.getAbsolutePath(); // Mapping file path
	private static String dataFilePath = Util.getDataFileLocation(
			new Object() {
			}, mappingFileLocation).get(0); // Data file path

	private static HashMap<String, String> parameters = Util
			.getParameters(mappingFileLocation); // Environment details
	/**
	 * Host and port joined, e.g. "host" and "8443" give "host:8443"; executeTest uses the host
	 * without the port for the SOAP helpers.
	 */
	private static String ip = parameters.get("ip") + ":" + parameters.get("port"); // IP address
	private static String userName = parameters.get("userName"); // UserName
	private static String password = parameters.get("password"); // Password
	private static String sshUsername = parameters.get("sshUsername"); // SSH
																		// Username
	private static String sshPassword = parameters.get("sshPassword"); // SSH
																		// Password
	private static String logDir = parameters.get("logDir"); // Log Directory
	/**
	 * Built from logDir, this class's simple name and the current millis, e.g. logDir "/logs" at
	 * millis 123 gives "/logs/Validation_123.log".
	 */
	private static String path = logDir + "/"
			+ new Object() {
			}.getClass().getEnclosingClass().getSimpleName() + "_"
			+ System.currentTimeMillis() + ".log"; // Log File

	/**
	 * One writer for every row; only cleanUp closes it.
	 */
	private static PrintWriter p = Util.getPrintWriter(path);
	private static String metadataXMLFilePath = parameters.get("metadataXmlPath");
	private static String tempMetadataFilePath = parameters.get("tempMetadataPath");
	/**
	 * testResult only moves away from PASS within an instance, while doAssertion sets
	 * scenarioResult back to PASS on each passing check.
	 */
	private Util.Result testResult = Util.Result.PASS; // Default test case
														// status
	private Util.Result scenarioResult = Util.Result.PASS; // Default scenario
															// status
	private final FirefoxDriver driver = new FirefoxDriver();
	private DBUtil db;
	private AjaxElement ae;
	private LoginPage loginPage;
	private NavigatePage navigatePage;
	private TitleDetails td;
	private Rules rules;
	private WebDriverBackedSelenium selenium;

	private ValidationDataHandler.Scenario sc; // Scenario element
	private String currMillis; // Current Millis time

	private TitleData.TitleStatus expectedStatus = TitleData.TitleStatus.DRAFT;
	private TitleData.TitleStatus dbTitleStatus;

	public Validation(ValidationDataHandler.TestData tc) throws ParserConfigurationException,
			SAXException, IOException {
		this.tc = tc;
		iterationCount++;
	}

	@Test
	public void testValidationRule() {
		try {
			// Exceptions are caught here and assertion errors in doAssertion, so outcomes are
			// recorded as testResult in the log rather than raised to JUnit.
			executeTest();
		} catch (Exception e) {
			scenarioResult = Util.Result.ABORTED;
			testResult = Util.Result.ABORTED;
			Util.printMsg(p, e);
		} finally {
			// Logging out from application
			try {
				// loginPage is still null if setup failed before it was built; the resulting
				// exception is caught by the catch below.
				loginPage.logout();
			} catch (Exception e) {
				e.printStackTrace();
				e.printStackTrace(p);
			} finally {
				doFinalLog(true, tc.getTestCaseIds());
				// selenium is null if executeTest failed before creating it, in which case the
				// driver is quit directly so the browser still closes.
				if (selenium != null) {
					selenium.stop();
				} else {
					driver.quit();
				}
			}
		}
	}

	public void executeTest() throws Exception {
		String testName = "";
		//to remove port
		String justIp = parameters.get("ip");
		db = new DBUtil(ip, sshUsername, sshPassword);
		// The helpers are built in dependency order: ae needs driver and selenium, td needs
		// navigatePage, and rules needs td.
		selenium = new WebDriverBackedSelenium(this.driver, "https://" + ip);
		ae = new AjaxElement(driver, selenium);
		loginPage = new LoginPage(driver, selenium, ip, ae);
		navigatePage = new NavigatePage(driver, selenium, ae);
		td = new TitleDetails(driver, selenium, ae, p, navigatePage);
		rules = new Rules(selenium, p, driver, ae, navigatePage, td);
		// Logging into application
		loginPage.login(userName, password);

		Util.printMsg(p, "\n\n************************ Test Case #"
				+ iterationCount + " ********************");
		// Execute all the scenario One bye one
		for (Iterator<ValidationDataHandler.Scenario> scenarios = tc.getValidationScenario()
				.iterator(); scenarios.hasNext();) {
			// A try per scenario, so one failing scenario is logged as ABORTED and the loop moves
			// on to the next.
			try {

				this.sc = scenarios.next();
				// Fixed before createTitle so prepareMetaDataXML and createTitle build the
				// metadata file name from the same millis.
				this.currMillis = String.valueOf(System.currentTimeMillis());
				testName = getTestName();
				boolean expected = sc.getExpected();
				// The rule is created before the title is ingested; doAssertion then reads the
				// ingested title's status.
				createRule();
				String titleId=null;
				String masterTitleId=createTitle(justIp);
				//for Local scenario
				if(sc.getScope().contains("Local")){
					for(String siteName:sc.getSiteNames()){
						String siteId=sc.getPreconditions().get(siteName);
						String siteTitleId=SiteUtils.requestTargetTitle(justIp, siteId, masterTitleId);
						 titleId=siteTitleId;
						doAssertion(Integer.parseInt(titleId), expected);
						doResLog(testName, titleId);
					}
				}
				//for master rules
				else{
					titleId=masterTitleId;
					doAssertion(Integer.parseInt(masterTitleId), expected);
					doResLog(testName, titleId);
				}
				
			} catch (Exception e) {
				scenarioResult = Util.Result.ABORTED;
				testResult = Util.Result.ABORTED;
				Util.printMsg(p, e);
				doFinalLog(false, testName);
			}
		}
	}

	private String getTestName() {
		String testName;
		// The same name is given to the rule in createRule and written in the result lines.
		if (sc.isFilTest()) {
			testName = sc.getTitleFilterName();
		} else {
			testName = sc.getValidationCriterionName();
		}
		return testName;
	}

	private String createTitle(String justIp) throws Exception {
		String titleId = null;
		// E.g. a temp path "/tmp/meta/" and millis "123" give "/tmp/meta/123.xml".
		String xmlPath=tempMetadataFilePath+currMillis+".xml";
		String providerId = prepareMetaDataXML(justIp,
				sc.getTitleFilterCableLabs(), sc.getTitleFilterCableLabsValue(),
				sc.getFilTitleDetailsAddlValues(),
				sc.getValidationCriterionCableLabs(),
				sc.getValidationCriterionCableLabsValue(),
				sc.getCriTitleDetailsAddlValues());
		String ccName = "Default";
		titleId = CMUtils.requestTitleIngest(justIp, xmlPath, providerId, ccName);
		return titleId;

	}

	/**
	 * Logs both fields with their values, fills the template at metadataXMLFilePath with them plus
	 * the extra values, changes the asset id, and writes the document to the host's temp folder,
	 * returning the provider id that the ingest request needs.
	 */
	@SuppressWarnings("unchecked")
	private String prepareMetaDataXML(String justIp, String filCableLabs,
			String filCableLabsValue, List<String> filAddlValues,
			String criterionCableLabs, String criterionCableLabsValue,
			List<String> criAddlValues) throws Exception {
		String tempMetadataXMLName = String.valueOf(currMillis) + ".xml";
		List<CableLabsOneDotOne> clObjList = new ArrayList<CableLabsOneDotOne>();
		HashMap<String, List<String>> clFieldAdditionalValuesMap = new HashMap<String, List<String>>();
		StringBuilder titleVals = new StringBuilder();
		Util.printMsg(p, "Creating Title by sending a SOAP request");
		titleVals.append(System.getProperty("line.separator"));
		titleVals.append("*** Satisfying TitleDetails: ");
		titleVals.append(System.getProperty("line.separator"));
		titleVals.append(" Field: " + filCableLabs);
		titleVals.append(System.getProperty("line.separator"));
		titleVals.append(" Value: " + filCableLabsValue);
		for (String addValue : filAddlValues) {
			titleVals.append(" / " + addValue);
		}
		titleVals.append(System.getProperty("line.separator"));
		titleVals.append(" Field: " + criterionCableLabs);
		titleVals.append(System.getProperty("line.separator"));
		titleVals.append(" Value: " + criterionCableLabsValue);
		for (String addValue : criAddlValues) {
			titleVals.append("/" + addValue);
		}
		Util.printMsg(p, titleVals);
		clObjList.add(CableLabsOneDotOne
				.clXpathToCableLabs(filCableLabs, filCableLabsValue));
		clObjList.add(CableLabsOneDotOne.clXpathToCableLabs(
				criterionCableLabs, criterionCableLabsValue));
		// Keyed by field, so if the filter and criterion use the same field, the criterion's extra
		// values replace the filter's.
		clFieldAdditionalValuesMap.put(filCableLabs, filAddlValues);
		clFieldAdditionalValuesMap.put(criterionCableLabs, criAddlValues);
		Document doc = TitleDetails.createDoc(clObjList, metadataXMLFilePath);
		TitleDetails.addAdditionalValues(doc, clFieldAdditionalValuesMap);
		CableLabsOneDotOne.changeAssetId(doc, false);
		// Read from the Provider_ID attribute of the AMS element.
		final String providerId = CableLabsOneDotOne.getProviderId(doc, "./AMS/@Provider_ID");
		// E.g. host "h", temp path "/tmp/meta/" and name "123.xml" give "//h/tmp/meta/123.xml".
		CableLabsOneDotOne.writeDocumentToFile(doc, "//" + justIp
				+ tempMetadataFilePath + tempMetadataXMLName);
		return providerId;

	}

	private void createRule() throws Exception {
		// Criteria array
		Criteria titleCriterias = new Criteria(
				sc.getTitleFilterIgnCase(),
				sc.getTitleFilterTree(),
				sc.getTitleFilterOperator(),
				sc.getTitleFilterValue(), sc.getTitleFilterSelectNot());
		
		// Each Criteria holds a single condition: a one-element child-level flag (false by
		// default), AND at the top level and one AND flag at child level.
		titleCriterias.setIsChildLevel(new boolean[1]);
		titleCriterias.setLogicalOperatorTopLevelIsAnd(true);
		titleCriterias.setLogicalOperatorChildLevelIsAnd(new boolean[] { true });
		// One criterion, matching the one-element type and message arrays passed with it.
		Criteria []validationCriteria={new Criteria(sc.getValidationCriterionIgnCase() , 
				sc.getValidationCriterionTree() ,sc.getValidationCriterionOperator() , 
				sc.getValidationCriterionValue(),sc.getValidationCriterionSelectNot())
			};
		validationCriteria[0].setIsChildLevel(new boolean[1]);
		validationCriteria[0].setLogicalOperatorTopLevelIsAnd(true);
		validationCriteria[0].setLogicalOperatorChildLevelIsAnd(new boolean[] { true });
		// Type array
		String[] type ={ sc.getValidationMsgReturnType()};
		// Message array
		String[] message ={sc.getValidationMessage() };
		// Scope and site names are set on rules before createValidationRule, which reads no scope
		// from its arguments.
		rules.setScope(sc.getScope().toArray(new String[sc.getScope().size()]));
		rules.setSiteNames(sc.getSiteNames().toArray(new String[sc.getSiteNames().size()]));
		rules.createValidationRule(getTestName(), titleCriterias, validationCriteria, type, message);
		
	}
	/**
	 * Expected true means the title must be DRAFT, false means any status but DRAFT. An
	 * AssertionError marks the scenario and the test FAIL, while other exceptions, such as a null
	 * status, propagate and end the scenario as ABORTED.
	 */
	private void doAssertion(int titleId, boolean expected) throws Exception {
		dbTitleStatus = TitleDetails.getXMLDbTitleStatus(db, titleId);
		try {
			if (expected) {
				expectedStatus = TitleData.TitleStatus.DRAFT;
				Assert.assertTrue(dbTitleStatus.equals(TitleData.TitleStatus.DRAFT));
			} else {
				expectedStatus = TitleData.TitleStatus.NOT_DRAFT;
				Assert.assertFalse(dbTitleStatus.equals(TitleData.TitleStatus.DRAFT));
			}
			scenarioResult = Util.Result.PASS;
		} catch (AssertionError error) {
			scenarioResult = Util.Result.FAIL;
			testResult = Util.Result.FAIL;
		}

	}
	//print Result
	private void doResLog(String testName, String titleId) {
		// Reads dbTitleStatus, expectedStatus and scenarioResult as the last doAssertion left
		// them, so it must follow that call.
		StringBuilder res = new StringBuilder();
		res.append(System.getProperty("line.separator"));
		res.append("**** Scenario Name: " + testName);
		res.append(" | Title Id: " + titleId);
		res.append(" | Db Validation Status: " + dbTitleStatus);
		res.append(" | Expected: " + expectedStatus);
		res.append(" | Scenario Result: " + scenarioResult);
		Util.printMsg(p, res);
	}
	//to print Final Result
	private void doFinalLog(boolean isTestRes, String testNameOrTcId) {
		StringBuilder res = new StringBuilder();
		// False writes a line for an aborted scenario; true writes the test case summary with
		// testResult.
		if (!isTestRes) {
			res.append(System.getProperty("line.separator"));
			res.append("**** Scenario Name: " + testNameOrTcId);
			res.append(" | Scenario Result: " + scenarioResult);
		} else {
			res.append(System.getProperty("line.separator"));
			res.append("------------------------------------ ");
			res.append("Test Case Id: " + testNameOrTcId);
			res.append(" | Test Result: " + testResult);
			res.append(" ------------------------------------");
		}
		Util.printMsg(p, res);

	}
	//to close the log writer
	@SuppressWarnings("deprecation")
	@AfterClass
	public static void cleanUp() {
		// Runs once after every row has finished, since all rows share this writer.
		p.close();
	}
	
	@Parameterized.Parameters
	public static Collection<Object[]> getData() throws Exception {

		// Built with the environment credentials, the data file path and the log writer; any
		// failure is printed and rethrown as "Could not parse file".
		ValidationDataHandler dh = null;
		try {
			dh = new ValidationDataHandler(ip, userName, password, sshUsername,
					sshPassword, dataFilePath, p);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Could not parse file");
		}

		// Each row becomes one constructor call, so its single element must be a TestData.
		ArrayList<Object[]> testList = dh.getTestCaseRows();
		return testList;
	}
}
