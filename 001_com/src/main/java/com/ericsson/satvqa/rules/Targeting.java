/*
 * Runs a parameterized JUnit test in which each data row logs into a console through a Firefox
 * browser and then works through its scenarios. For each scenario it creates a targeting rule,
 * ingests a title built from metadata XML, triggers the rule and checks whether each listed site
 * received the title. Static fields read the connection settings and the data file path from
 * DataMapping.xml when the class loads, and they open one log writer that every instance shares
 * until cleanUp closes it. Each instance records the rule names and title ids it creates, so the
 * finally block in testTargetingRule can delete them and log out even after an abort.
 */
package com.ericsson.satvqa.rules;

import com.ericsson.satvqa.rules.dataHandlers.TargetingDataHandler;
import com.ericsson.satvqa.rules.dataHandlers.TargetingDataHandler.Scenario;
import com.ericsson.satvqa.rules.dataHandlers.TargetingDataHandler.TestData;
import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.LoginPage;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.Util.Result;
import com.ericsson.satvqa.utils.cms.CMUtils;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.Criteria;
import com.ericsson.satvqa.utils.cms.NavigatePage;
import com.ericsson.satvqa.utils.cms.Rules;
import com.ericsson.satvqa.utils.cms.TitleData.TitleStatus;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import static com.ericsson.satvqa.utils.Util.Result.FAIL;
import static com.ericsson.satvqa.utils.Util.Result.PASS;
import static com.ericsson.satvqa.utils.cms.TitleData.TitleStatus.NOT_TARGETED;
import static com.ericsson.satvqa.utils.cms.TitleData.TitleStatus.TARGETED;

/**
 * The Parameterized runner calls getData, builds one instance per returned row and runs
 * testTargetingRule on each instance.
 */
@RunWith(Parameterized.class)
public class Targeting {
    private TestData tc;
    /**
     * Shared by all instances and only ever incremented; it numbers the "Test Case #" headings in
     * the log.
     */
    private static int iterationCount = 0;
    private static String mappingFileLocation = new File("DataMapping.xml").getAbsolutePath();
    /**
     * Only the first location in the returned list is used as the data file.
     */
    private static String dataFilePath = Util.getDataFileLocation(new Object() {
    }, mappingFileLocation).get(0);
    private static HashMap<String, String> parameters = Util.getParameters(mappingFileLocation);
    /**
     * Host and port together serve the browser URL, LoginPage and DBUtil, while the bare ip is
     * used for title requests and file paths.
     */
    private static String ip = parameters.get("ip") + ":" + parameters.get("port");
    private static String userName = parameters.get("userName");
    private static String password = parameters.get("password");
    private static String sshUsername = parameters.get("sshUsername");
    private static String sshPassword = parameters.get("sshPassword");
    private static String logDir = parameters.get("logDir");
    /**
     * Adding the current milliseconds to the class's simple name gives each run its own log file
     * under logDir.
     */
    private static String path = logDir + "/" + new Object() {
    }.getClass().getEnclosingClass().getSimpleName() + "_" + System.currentTimeMillis() + ".log";
    private static PrintWriter p = Util.getPrintWriter(path);
    private static String metadataXMLFilePath = parameters.get("metadataXmlPath");
    private static String tempMetadataFilePath = parameters.get("tempMetadataPath");

    /**
     * Aggregate for the whole row: it starts at PASS and is only ever set to FAIL or ABORTED,
     * never back to PASS.
     */
    private Result testResult = PASS;
    /**
     * Overwritten at each site check, so it reflects only the most recent site or scenario.
     */
    private Result scenarioResult = PASS;
    /**
     * A browser is launched when each instance is constructed, so there is one per data row;
     * selenium.stop in the finally block is the only shutdown shown.
     */
    private final FirefoxDriver driver = new FirefoxDriver();
    private AjaxElement ae;
    private LoginPage loginPage;
    private NavigatePage navigatePage;
    private DBUtil db;
    private TitleDetails td;
    private Rules rules;
    private WebDriverBackedSelenium selenium;
    private Scenario sc;
    private String currMillis;
    private TitleStatus expectedStatus = TARGETED;
    /**
     * Observed status set by doAssertion; doResLog prints it beside expectedStatus.
     */
    private TitleStatus targetStatus;
    private String masterTitleId;
    private String justIp;
    private String testName;
    private final List<String> createdRuleNames = new ArrayList<>();
    private final List<String> createdTitleIds = new ArrayList<>();


    public Targeting(TestData tc) throws ParserConfigurationException, SAXException, IOException {
        this.tc = tc;
        iterationCount++;
    }


    @Test
    public void testTargetingRule() {
        try {

            executeTest();
        } catch (Exception e) {
            // An exception that escapes executeTest, for example a failed login, marks both
            // results ABORTED before cleanup runs.
            scenarioResult = Result.ABORTED;
            testResult = Result.ABORTED;
            Util.printMsg(p, e);
        } finally {
            try {
                //delete rules and titles, then log out of cm console
                for (String ruleName : createdRuleNames) {
                    // Names are recorded before createRule runs, so a scenario whose rule creation
                    // failed still has its name here.
                    rules.deleteTargetingRule(ruleName);
                }
                for (String titleId : createdTitleIds) {
                    TitleDetails.requestDeleteTitle(justIp, titleId);
                }
                loginPage.logout();
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace(p);
            } finally {
                // true selects the test-case format, which logs the row's ids with the aggregate
                // testResult.
                doFinalLog(true, tc.getTestCaseIds());
                // Placed in the inner finally so the browser is stopped even when deletion or
                // logout throws.
                selenium.stop();
            }
        }
    }

    public void executeTest() throws Exception {
        justIp = parameters.get("ip");
        selenium = new WebDriverBackedSelenium(driver, "https://" + ip);
        ae = new AjaxElement(driver, selenium);            //initialize objects
        loginPage = new LoginPage(driver, selenium, ip, ae);
        navigatePage = new NavigatePage(driver, selenium, ae);
        db = new DBUtil(ip, sshUsername, sshPassword);
        td = new TitleDetails(driver, selenium, ae, p, navigatePage, justIp);
        // Built in this order because td needs navigatePage and rules needs td.
        rules = new Rules(selenium, p, driver, ae, navigatePage, td);

        loginPage.login(userName, password);

        Util.printMsg(p, "\n\n************************ Test Case #" + iterationCount + " ********************");

//        loop through each scenario and report result
        for (Scenario sce : tc.getTargetingScenario()) {
            try {
                sc = sce;
                String siteTitleId;
                // One timestamp per scenario names the temporary metadata file; createTitle and
                // prepareMetaDataXML both read it, so they refer to the same file.
                currMillis = String.valueOf(System.currentTimeMillis());
                testName = sc.getTitleFilterName();
                createdRuleNames.add(testName);
                boolean expected = sc.getExpected();

//                create rule
                createRule();

//                create title
                masterTitleId = createTitle(justIp);
                createdTitleIds.add(masterTitleId);

//                Retrieve all groups and sites that matches title
                HashMap<String, String> siteDetail = rules.triggerRuleAndGetSiteDetail(db, justIp, masterTitleId);

//                extract the key from the hashmap and add to a list.
                List<String> apiSiteIds = extractSiteIds(siteDetail);


//                cycle through the sites to perform assertions. Scenario can specify more than one site
                for (String siteName : sc.getSiteNames()) {
                    // Preconditions map a site name to the site id that is compared against the
                    // ids the rule reached.
                    String preCondtSiteId = sc.getPreconditions().get(siteName);
                    siteTitleId = getSiteTitleId(siteDetail, preCondtSiteId);

                    // doAssertion records a failure instead of throwing, so the remaining sites
                    // and scenarios still run.
                    doAssertion(preCondtSiteId, apiSiteIds, expected);
                    doResLog(masterTitleId, siteTitleId, siteName);
                }

            } catch (Exception e) {
                // Aborts only this scenario: its summary is logged and the loop goes on, but
                // testResult stays ABORTED for the row.
                scenarioResult = Result.ABORTED;
                testResult = Result.ABORTED;
                Util.printMsg(p, e);
                doFinalLog(false, testName);
            }

        }


    }

    private String createTitle(String justIp) throws Exception {
        String titleId = null;
        // Same name that prepareMetaDataXML writes through the "//" + host prefix, given here as a
        // path on that host.
        String tempMetadataXMLPath = tempMetadataFilePath + currMillis + ".xml";
//                create metadata xml based on title values
        String tempMetadataXML = prepareMetaDataXML(justIp, sc.getTitleFilterCableLabs(), sc.getTitleFilterCableLabsValue(), sc.getFilTitleDetailsAddlValues());
        String ccName = "Default";
        titleId = CMUtils.requestTitleIngest(justIp, tempMetadataXMLPath, tempMetadataXML, ccName);
        return titleId;
    }

    /**
     * Builds a metadata document from the base XML so that the title satisfies the scenario's
     * field and values, writes it to the host, and returns its provider id.
     */
    private String prepareMetaDataXML(String justIp, String filCableLabs, String filCableLabsValue, List<String> filAddlValues) throws Exception {

        String tempMetadataXMLName = currMillis + ".xml";
        List<CableLabsOneDotOne> clObjList = new ArrayList<>();                                                                    //initialize objects
        HashMap<String, List<String>> clFieldAdditionalValuesMap = new HashMap<>();
        StringBuilder titleVals = new StringBuilder();

        Util.printMsg(p, "Creating Title by sending a SOAP request");
        titleVals.append(System.getProperty("line.separator"));
        titleVals.append("*** Satisfying TitleDetails: ");
        titleVals.append(System.getProperty("line.separator"));

        titleVals.append(" Field: " + filCableLabs);
        titleVals.append(System.getProperty("line.separator"));
        titleVals.append(" Value: " + filCableLabsValue);

        // For example, value "A" with additional values "B" and "C" logs as "Value: A / B / C".
        for (String addValue : filAddlValues) {
            titleVals.append(" / " + addValue);
        }
        titleVals.append(System.getProperty("line.separator"));
        Util.printMsg(p, titleVals);
        // A single CableLabs field is used, so the list and the map each hold exactly one entry.
        clObjList.add(CableLabsOneDotOne.clXpathToCableLabs(filCableLabs, filCableLabsValue));                     //adds corresponding cablelabsonedotone object
        clFieldAdditionalValuesMap.put(filCableLabs, filAddlValues);                                     //add cablelabs field and additional values to map
        Document doc = TitleDetails.createDoc(clObjList, metadataXMLFilePath);                                     //load base xml
        TitleDetails.addAdditionalValues(doc, clFieldAdditionalValuesMap);                                           //add additional values to base xml
        CableLabsOneDotOne.changeAssetId(doc, false);                                     //change asset id
        // Reads the Provider_ID attribute of the root AMS element of the document just built.
        String providerId = CableLabsOneDotOne.getProviderId(doc, "./AMS/@Provider_ID");
        // The file name must match the one createTitle builds from tempMetadataFilePath and
        // currMillis.
        CableLabsOneDotOne.writeDocumentToFile(doc, "//" + justIp + tempMetadataFilePath + tempMetadataXMLName);//write to xml file
        return providerId;
    }

    private void createRule() throws Exception {
        // The rule has exactly one criterion, built from the scenario's filter fields.
        Criteria[] titleCriterias = {new Criteria(sc.getTitleFilterIgnCase(), sc.getTitleFilterTree(), sc.getTitleFilterOperator(), sc.getTitleFilterValue(), sc.getTitleFilterSelectNot())};
        // A one-element array, holding false by default, matches the single criterion.
        titleCriterias[0].setIsChildLevel(new boolean[1]);
        titleCriterias[0].setLogicalOperatorTopLevelIsAnd(true);
        titleCriterias[0].setLogicalOperatorChildLevelIsAnd(new boolean[]{true});
        rules.createTargetingRule(testName, titleCriterias, sc.getSiteNames());
    }

    /**
     * The order follows HashMap iteration, which is unspecified; callers only use contains, so
     * order does not matter.
     */
    private List<String> extractSiteIds(HashMap<String, String> siteDetail) {
        List<String> siteIds = new ArrayList<String>();

        for (Map.Entry entry : siteDetail.entrySet()) {
            siteIds.add((String) entry.getKey());

        }

        return siteIds;

    }

    /**
     * Gives placeholder text for the log when the site id has no entry in the map, as when a site
     * was not targeted.
     */
    private String getSiteTitleId(HashMap<String, String> siteDetail, String siteId) {
        try {
            String siteTitleId = siteDetail.get(siteId);
            return siteTitleId != null ? siteTitleId : "No Site Title Id found";
        } catch (Exception e) {
            return "No Site Title Id found";
        }
    }

    /**
     * On success targetStatus equals the expected status; on an AssertionError it is set to the
     * opposite. Example: expected true but the site id is absent gives targetStatus NOT_TARGETED,
     * expected TARGETED and result FAIL.
     */
    private void doAssertion(String siteId, List<String> siteIds, boolean expected) throws Exception {
        try {
            if (expected) {
                targetStatus = TitleStatus.TARGETED;
                expectedStatus = TARGETED;
                Assert.assertTrue(siteIds.contains(siteId));
            } else {
                targetStatus = NOT_TARGETED;
                expectedStatus = NOT_TARGETED;
                Assert.assertFalse(siteIds.contains(siteId));
            }
            // Reset to PASS at every site, so a FAIL from an earlier site survives only in
            // testResult.
            scenarioResult = Result.PASS;
        } catch (AssertionError error) {
            if (expected) {
                targetStatus = TitleStatus.NOT_TARGETED;
            } else {
                targetStatus = TitleStatus.TARGETED;
            }
            // The AssertionError is swallowed here, so JUnit never sees a failure and the outcome
            // exists only in the log.
            scenarioResult = Result.FAIL;
            testResult = FAIL;


        }
    }


    private void doResLog(String titleId, String siteTitleId, String siteName) {
        StringBuilder res = new StringBuilder();

        res.append(System.getProperty("line.separator"));
        res.append("**** Scenario Name: " + testName);
        res.append(" | Master Title Id: " + titleId);
        res.append(" | Site Title Id: " + siteTitleId);
        res.append(" | Site Name: " + siteName);
        res.append(System.getProperty("line.separator"));
        res.append("     Target Status: " + targetStatus);
        res.append(" | Expected: " + expectedStatus);
        res.append(" | Scenario Result: " + scenarioResult);

        Util.printMsg(p, res);

    }

    /**
     * false writes a one-line scenario summary after an abort; true writes the framed per-row
     * result with the test-case ids.
     */
    private void doFinalLog(boolean isTestRes, String testNameOrTcId) {
        StringBuilder res = new StringBuilder();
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

    /**
     * Runs once after all rows, closing the shared writer; nothing should log after this point.
     */
    @AfterClass
    public static void cleanUp() {
        p.close();
    }

    @Parameterized.Parameters
    public static Collection<Object[]> getData() throws Exception {
        TargetingDataHandler dh;
        try {
            // Any parsing failure is rethrown as a generic exception; its original stack trace
            // goes only to standard error.
            dh = new TargetingDataHandler(ip, userName, password, sshUsername, sshPassword, dataFilePath, p);

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Could not parse file");
        }


        // Each row must hold a single TestData so that it matches the constructor's one parameter.
        ArrayList<Object[]> testList = dh.getTestCaseRows();
        return testList;
    }
}
