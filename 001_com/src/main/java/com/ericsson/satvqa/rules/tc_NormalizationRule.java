/*
 * Runs a JUnit parameterized test: getData builds a NormalizationDataHandler from the mapping
 * file's data path and returns one row per test case, and JUnit creates one instance per row and
 * calls TestRule on it. For each scenario, TestRule parses a sample rule document, ingests and
 * activates the scenario's rule set, ingests each of its titles, and passes each title to
 * evalRule. evalRule reads the stored title back through the handler's database and compares the
 * values found at an XPath. Configuration, the log writer and the handler are static and shared by
 * every instance, and getData must run before evalRule because evalRule reads the static handler.
 */
package com.ericsson.satvqa.rules;

import com.ericsson.satvqa.rules.dataHandlers.NormalizationDataHandler;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.TitleData;
import com.ericsson.satvqa.utils.cms.TitleDetails;
import com.ericsson.satvqa.utils.rules.NormalizationRule;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler;
import com.ericsson.satvqa.utils.testlink.TestLinkAPI;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.w3c.dom.Document;

@RunWith(Parameterized.class)
public class tc_NormalizationRule {

    /**
     * Incremented once per constructed instance, so it counts the instances created so far rather
     * than indexing the current run; it appears only in the corrupted-scenario message.
     */
    private static int iterationCount = 0;        //Print this for debugging purposes
    /**
     * The relative name resolves against the working directory, so the test must be launched from
     * the folder that holds DataMapping.xml.
     */
    private static String mappingFileLocation = new File("DataMapping.xml").getAbsolutePath();
    /**
     * The four data paths are picked by position, indexes 0 to 3, from the list
     * Util.getDataFileLocation returns; each call passes an anonymous Object whose enclosing class
     * is this test.
     */
    private static String dataFilePath = Util.getDataFileLocation(new Object() {
    }, mappingFileLocation).get(0);
    private static String cableLabsXmlPath = Util.getDataFileLocation(new Object() {
    }, mappingFileLocation).get(1);
    /**
     * Unlike the other three lookups, this one passes an extra false argument.
     */
    private static String cmsFileLocation = Util.getDataFileLocation(new Object() {
    }, mappingFileLocation, false).get(2);
    private static String sampleRuleFilePath = Util.getDataFileLocation(new Object() {
    }, mappingFileLocation).get(3);

    private static HashMap<String, String> parameters = Util.getParameters(mappingFileLocation);
    private static HashMap<String, String> testlink = Util.getTestLink(mappingFileLocation);
    private static String ip = parameters.get("ip");
    private static String port = parameters.get("port");
    private static String userName = parameters.get("userName");
    private static String password = parameters.get("password");
    private static String sshUsername = parameters.get("sshUsername");
    private static String sshPassword = parameters.get("sshPassword");
    private static String logDir = parameters.get("logDir");
    /**
     * The log name is the log directory, this class's simple name (found through the anonymous
     * object's enclosing class) and the load time in milliseconds, e.g.
     * logs/tc_NormalizationRule_<millis>.log when logDir is logs.
     */
    private static String path = logDir + "/" + new Object() {
    }.getClass().getEnclosingClass().getSimpleName() + "_" + System.currentTimeMillis() + ".log";
    /**
     * One writer serves getData and every instance.
     */
    private static PrintWriter p = Util.getPrintWriter(path);
    private static String testplanId = testlink.get("testplanid");
    private static String buildId = testlink.get("buildid");
    /**
     * Assigned only in getData; evalRule reads the database from it, so it is null if getData has
     * not run.
     */
    private static NormalizationDataHandler dh;
    /**
     * Opened per TestRule run and used to activate and deactivate rule sets, while evalRule reads
     * titles through the handler's database instead.
     */
    private DBUtil db;

    private NormalizationDataHandler.TestCase tc;
    private String testcaseId;
    private String version;
    private TitleData titleData;
    private List<NormalizationRule> ruleList;
    private Document doc, ruleDoc;
    private String ruleFileName, titleId, assetId, ruleName, titleValue;
    private int iteration;
    private boolean overwrite = true;
    /**
     * Passed, together with the SSH credentials and the overwrite flag, to every rule-set ingest.
     */
    private String binLocation = "/content/data/test/csc/bin/";
    private String expectedResultField, expectedResultValue;
    /**
     * Copied from the current title before evalRule is called, and read there only to word the
     * report line.
     */
    private Boolean isExpected;
    private String dataModificationConditionOperator;
    private String dataActionOperator;

    /**
     * JUnit calls this once per row from getData, and each row holds a single TestCase.
     */
    public tc_NormalizationRule(NormalizationDataHandler.TestCase tc) {
        this.tc = tc;
        iterationCount++;

    }

    @Test
    public void TestRule() {
        // Counts from 1 and is appended to each scenario's id, so repeated scenario ids stay
        // distinct in the log.
        int scenarioNumber = 0;
        try {
            db = new DBUtil(ip + ":" + port, sshUsername, sshPassword);
            testcaseId = tc.getId();
            version = tc.getVersion();
            Util.printMsg(p, "Start test: " + testcaseId);
            doc = CableLabsOneDotOne.parseFile(dataFilePath);
            // One rule file name per test case, reused with overwrite for every scenario's ingest.
            ruleFileName = "Normalization" + System.currentTimeMillis() + ".xml";

            for (NormalizationDataHandler.Scenario s : tc.getScenarios()) {
                scenarioNumber++;
                try {
                    s.setId(s.getId() + " Scenario Number: " + scenarioNumber);
                    Util.printMsg(p, "Scenario: " + s.getId());

                    // A corrupted scenario fails the whole case, but the later scenarios still
                    // run.
                    if (s.isCorrupted()) {
                        tc.setTestResult(Util.Result.FAIL);
                        Util.printMsg("Test Case " + tc.getTestResult() + " Iteration: " + iterationCount +
                                " Test Case Id: " + testcaseId + " scenarioId: " + s.getId(), p);
                        continue;
                    }

                    // Parsed again for every scenario, so each ingest gets a fresh parse of the
                    // sample.
                    ruleDoc = CableLabsOneDotOne.parseFile(sampleRuleFilePath);

                    // ingest rule
                    ruleName = s.getRuleSet().getName();
                    // The filter operator is kept only for the report line that evalRule prints.
                    dataModificationConditionOperator =
                            s.getRuleSet().getDataModification().getRule().getRuleFilter().getCondition().getOperator();
                    dataActionOperator =
                            s.getRuleSet().getDataModification().getRule().getAction().getCondition().getOperator();
                    expectedResultField = s.getExpectedResultField();
                    expectedResultValue = s.getExpectedResultValue();

                    s.getRuleSet().ingest(ruleDoc, ip, sshUsername, sshPassword, binLocation, userName, password,
                                    ruleFileName, overwrite);
                    // activate rule
                    s.getRuleSet().setStatus(true, db);
                    // The finally deactivates the rule even when a title ingest or evaluation
                    // throws, so a failed scenario does not leave its rule active for the next
                    // one.
                    try {
                    // create title
                    int titleNumber = 0;
                    // Title numbers restart at 1 for each scenario.
                    for (TitleData titleData : s.getTitles()) {
                        titleNumber++;
                        titleData.setTitleNumber(titleNumber);
                        isExpected = titleData.isExpected();
                        titleId = titleData.ingestTitleForRule(ip, cmsFileLocation, cableLabsXmlPath, "Default");
                        titleData.setId(titleId);

                        Util.printMsg(p, "TitleId: " + titleId + " | Title Number: " + titleData.getTitleNumber() + " " +
                                "created isExpected=" + isExpected);

                        // evaluate rule against the title
                        evalRule(s, titleData);
                    }
                    } finally {
                    // deactivate rule
                    s.getRuleSet().setStatus(false, db);
                    }
                } catch (Exception e) {
                    // An exception aborts only this scenario; a case that had already failed
                    // becomes FAILABORTED, otherwise ABORTED, e.g. PASS becomes ABORTED and FAIL
                    // becomes FAILABORTED.
                    Util.printStackTrace(e, p);
                    s.setResult(Util.Result.ABORTED);
                    Util.Result testResult = tc.getTestResult();
                    testResult =
                            (testResult.equals(Util.Result.FAIL) || testResult.equals(Util.Result.FAILABORTED)) ?
                                    Util.Result.FAILABORTED : Util.Result.ABORTED;
                    tc.setTestResult(testResult);
                }
            }
            // assert
            Assert.assertTrue("", tc.getTestResult().equals(Util.Result.PASS));

            // Reached only when the assertion holds, so only passing cases reach updateTestLink.
            updateTestLink(tc.getTestResult());
        } catch (Exception e) {
            // Handles failures outside a scenario, such as opening the database or parsing the
            // data file, and maps the result the same way as the scenario catch.
            Util.printStackTrace(e, p);
            Util.Result testResult = tc.getTestResult();
            testResult =
                    (testResult.equals(Util.Result.FAIL) || testResult.equals(Util.Result.FAILABORTED)) ?
                            Util.Result.FAILABORTED : Util.Result.ABORTED;
            tc.setTestResult(testResult);

            // assert
            Assert.assertTrue("", tc.getTestResult().equals(Util.Result.PASS));
        } finally {
            Util.printMsg(p, "Testcase Result: " + tc.getTestResult());
            // p is static and serves every test case, so it is only flushed when this test method ends.
            p.flush();
        }


    }

    /**
     * Compares the stored title with the scenario's expected outcome. A mismatch marks the
     * scenario and the case FAIL but is caught rather than thrown, so the loop in TestRule goes on
     * with the next title; only errors from the database or parsing escape.
     */
    private void evalRule(NormalizationDataHandler.Scenario s, TitleData titleData) throws Exception {

        Util.Result fieldResult = Util.Result.PASS;

        // get the CableLabs title
        Document titleFromDB = CableLabsOneDotOne.parseXmlString(
                TitleDetails.getXmlDbDocumentByTitleId(dh.getDB(), titleId).get(0));

        //**** Check the data modification action fields ****//

        //Retrieve the expected value
        String expectedValue = s.getRuleSet().getDataModification().getRule().getAction().getCondition().getValue();


        //check to see which side of the CableLabs to Ecmf is populated
        String modifiedFieldCableLabs; //CableLabs Field modified by the rule
        // When the action has no ECMF right side, the left CableLabs field and left XPath are
        // used; otherwise the right pair is used.
        String xpath;
        //if the ecmfRight side is null
        if (null == s.getRuleSet().getDataModification().getRule().getAction().getCondition().getEcmfRight()) {
            modifiedFieldCableLabs =
                    s.getRuleSet().getDataModification().getRule().getAction().getCondition().getCableLabsLeft();
            xpath = s.getRuleSet().getDataModification().getRule().getAction().getCondition().getEcmfLeft();
        } else {    //if the ecmfRight side is set
            modifiedFieldCableLabs =
                    s.getRuleSet().getDataModification().getRule().getAction().getCondition().getCableLabsRight();
            xpath = s.getRuleSet().getDataModification().getRule().getAction().getCondition().getEcmfRight();
        }


        // Collects every value the XPath matches; an empty result becomes a single empty string,
        // so a missing field is still compared against the expectation.
        ArrayList<String> actualValues = TitleData.getValuesByXpath(titleFromDB, xpath);

        //Print the actual values received
        if (actualValues.size() == 0)
            actualValues.add("");
        Util.justPrint("Actual values: " + actualValues + ", size " + actualValues.size(), p);


        //if the scenario test type is action
        if (s.getTestType().equals(NormalizationDataHandler.TestType.ACTION)) {

            //Print the expected value for each title associated with this scenario
            Collection<String> expVals = titleData.getFields().get(modifiedFieldCableLabs).getExpectedValues().values();

            // In ACTION scenarios the expected values come from this title's own field data, keyed
            // by the CableLabs field the action modifies.
            Util.justPrint("Expected values: " + expVals + ", size " + expVals.size(), p);

            // Requires containment both ways plus equal sizes: actual [a, b] against expected [b,
            // a] passes, while [a, a] against [a, b] fails because b is missing from the actual
            // values.
            try {
                Assert.assertTrue(actualValues.containsAll(expVals) &&
                        actualValues.size() == expVals.size() &&
                        expVals.containsAll(actualValues));
            } catch (AssertionError e) {
                // Results are written only on failure, so a passing title leaves the scenario and
                // case results as they were.
                fieldResult = Util.Result.FAIL;
                s.setResult(Util.Result.FAIL);
                tc.setTestResult(Util.Result.FAIL);
            } finally {
                // Logged whether or not the check failed.
                Util.printMsg("TitleId: " + titleData.getId() + " | Title Number: " + titleData.getTitleNumber() +
                                "\tTitle Result " + fieldResult +
                                "\tExpected values: " +
                                titleData.getFields().get(modifiedFieldCableLabs).getExpectedValues().values() +
                                "\tActual values: " + actualValues + "\t Scenario Result " + s.getResult() +
                                "\tTestcase:" + tc.getId() + " \tScenarioId:" + s.getId() +
                                "\txPath:" + xpath + "\t" + "\tCableLabs:" + modifiedFieldCableLabs,
                        p);

            }
        } else {

            // For other test types, each actual value must equal the action's value ignoring case
            // when the title is expected, and none may equal it otherwise; e.g. with expected HD
            // and actual [hd, SD], an expected title fails on SD and a not-expected title fails on
            // hd.
            try {
                for (String actualValue : actualValues) {
                    if (titleData.getIsExpected())
                        Assert.assertTrue(actualValue.equalsIgnoreCase(expectedValue));
                    else
                        Assert.assertFalse(actualValue.equalsIgnoreCase(expectedValue));
                }
            } catch (AssertionError e) {
                s.setResult(Util.Result.FAIL);
                tc.setTestResult(Util.Result.FAIL);
            } finally {
                Util.justPrint("", p);
                String msg = "TitleId: " + titleData.getId() + " | Title Number: " + titleData.getTitleNumber() + " " +
                        "isExpected:" + titleData.getIsExpected() + "  Result\t" + s.getResult() + "\tTestcase:" +
                        tc.getId() +
                        " \tScenarioId:" + s.getId();

                // Uses the isExpected field that TestRule set for the current title.
                if (isExpected) {
                    msg += "\tExpected:" + xpath + " " + expectedValue;
                } else {
                    msg += "\tExpected: not " + xpath + " " + expectedValue;
                }

                msg += "\tActual:" + actualValues;
                msg += "\tOperator:" + dataModificationConditionOperator + "\truleName:" + ruleName;
                Util.printMsg(msg, p);
                Util.justPrint("", p);
            }
        }
    }

    /**
     * Builds a request through the handler's inner Request class using the given code, adds
     * titleId as a parameter and sends it.
     */
    private void deleteTitle(String titleId) {
        SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
        SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM05");
        request.getParameters().put("titleId", titleId);
        request.send();
    }

    /**
     * Parses the plan, build and version ids as integers; every exception, a bad number included,
     * is swallowed, so reporting cannot change the test outcome.
     */
    private void updateTestLink(Util.Result result) {
        try {
            TestLinkAPI.updateTestLink(testcaseId, Integer.parseInt(testplanId), Integer.parseInt(buildId),
                    Integer.parseInt(version), new PrintWriter[]{p});
        } catch (NumberFormatException e) {
        } catch (Exception e) {
        }
    }

    /**
     * JUnit calls this before creating any instance; it stores the handler in the static dh for
     * evalRule, and each returned array becomes one constructor call.
     */
    @Parameterized.Parameters
    public static Collection<Object[]> getData() throws Exception {
        System.out.println("dataFilePath = " + dataFilePath);

        //Get a new DataHandler
        try {
            dh = new NormalizationDataHandler(ip + ":" + port, userName, password, dataFilePath, sshUsername,
                    sshPassword, p);
        } catch (Exception e) {
            // The stack trace is printed and a generic exception is thrown instead, so the
            // parameterized run fails before any test runs.
            e.printStackTrace();
            throw new Exception("Could not parse file");
        }

        //Get the test data as an object array from the data handler
        ArrayList<Object[]> testList = dh.getTestCaseRows();

        return testList;

    }
}
