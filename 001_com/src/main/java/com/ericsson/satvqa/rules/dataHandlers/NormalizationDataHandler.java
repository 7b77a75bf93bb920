/*
 * Loads normalization test data from an XML document into test cases, each holding scenarios with
 * a rule set, an expected result and a list of titles. The constructor reads the "testcase" nodes,
 * opens a DBUtil from the ip and SSH credentials, then calls populateData. populateData first
 * builds shared defaults from the top-level dataModification, events and titleFilter nodes,
 * writing the current time in milliseconds into each default condition value. Only then does it
 * build the test cases, because every Scenario constructor reads those shared defaults. Each
 * scenario then supplies whichever half of its rule set is missing from the defaults, and stamps
 * its titles with the matching timestamped value.
 */
package com.ericsson.satvqa.rules.dataHandlers;

import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.DataHandler;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.TitleData;
import com.ericsson.satvqa.utils.rules.NormalizationRule;
import com.ericsson.satvqa.utils.rules.TitleFilter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NormalizationDataHandler extends DataHandler {

    /**
     * Kinds of scenario, chosen in the Scenario constructor from which parts of its ruleSet are
     * non-empty.
     */
    public enum TestType {
        TITLEFILTER, DATAMODIFICATIONFILTER, ACTION
    }

    private String ip;
    private String userName;
    private String password;
    private String sshUsername;
    private String sshPassword;
    private NodeList testCasesNL;
    /**
     * Shared default built from the top-level dataModification node. Scenarios that only define a
     * title filter reuse this one instance.
     */
    private NormalizationRule.DataModification commonDataModification;
    private Node commonEvents;
    private String constProtectionValue;
    private TitleFilter commonTitleFilter;
    private String constTFvalue;
    private DBUtil db;
    /**
     * Kept so ACTION scenarios can each build their own DataModification from the same node,
     * instead of changing the shared instance.
     */
    private Node dmNode;

    public NormalizationDataHandler(String ip, String userName, String password, String xmlFilePath,
            String sshUsername, String sshPassword, PrintWriter... printWriters) throws Exception {
        super(xmlFilePath, printWriters);
        this.ip = ip;
        this.userName = userName;
        this.password = password;
        // Read before populateData runs, because populateData loops over this list to build the
        // test cases.
        testCasesNL = Iteration.getNodeListByXpath(dataSource.getDocumentElement(), "./testcase");
        this.db = new DBUtil(ip, sshUsername, sshPassword);
        populateData();
    }

    public DBUtil getDB() {
        return db;
    }

    @Override
    public void populateData() throws XPathExpressionException {
        Iteration testDataIt = new Iteration(dataSource.getDocumentElement());
        testDataIt.getNodeListByXpath("./testcase");
        dmNode = testDataIt.getNodeByXpath("./dataModification");

        commonDataModification = new NormalizationRule.DataModification(dmNode);
        constProtectionValue = Iteration.getValueByXpath(dmNode, ".//condition/value");
        // Replace the "Timestamp" placeholder with the current time in milliseconds
        constProtectionValue =
                constProtectionValue.replace("Timestamp", "" + System.currentTimeMillis());
        // Writes the stamped value into the shared rule's condition. The rule and the title fields
        // added later then carry the same value: with a clock reading of 12345, a value of
        // "Timestamp-A" becomes "12345-A" in both.
        commonDataModification.getRule().getRuleFilter().getCondition()
        .setValue(constProtectionValue);

        commonEvents = testDataIt.getNodeByXpath("./events");
        Node tfNode = testDataIt.getNodeByXpath("./titleFilter");
        commonTitleFilter = new TitleFilter(tfNode);
        constTFvalue = Iteration.getValueByXpath(tfNode, ".//condition/value");
        // The clock is read again here, so constTFvalue and constProtectionValue can hold
        // different numbers.
        constTFvalue = constTFvalue.replace("Timestamp", "" + System.currentTimeMillis());
        commonTitleFilter.getCondition().setValue(constTFvalue);

        // Runs last, after every shared default is set.
        for (int i = 0; i < testCasesNL.getLength(); i++) {
            TestCase tc = new TestCase(testCasesNL.item(i));
            addTestCase(tc);
        }
    }


    public class TestCase extends DataHandler.TestCase {
        private String name;
        private String id;
        private String version;
        /**
         * Starts as PASS and changes only through setTestResult.
         */
        private Util.Result testResult = Util.Result.PASS;
        private List<Scenario> scenarios = new ArrayList<Scenario>();

        /**
         * An XPath failure does not leave the constructor. The stack trace goes to the handler's
         * writers and the test case is marked corrupted, keeping any scenarios already added.
         */
        public TestCase(Node tcNode) {
            super();
            try {
                dataHandler(tcNode);
            } catch (XPathExpressionException e) {
                Util.printStackTrace(e, NormalizationDataHandler.this.printWriters);
                setCorrupted();
            }

        }

        public Util.Result getTestResult() {
            return testResult;
        }

        public void setTestResult(Util.Result testResult) {
            this.testResult = testResult;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void addScenario(Scenario scenario) {
            scenarios.add(scenario);
        }

        public List<Scenario> getScenarios() {
            return scenarios;
        }

        public void setScenarios(List<Scenario> scenarios) {
            this.scenarios = scenarios;
        }

        private void dataHandler(Node tcNode) throws XPathExpressionException {
            Iteration tcIt = new Iteration(tcNode);
            id = tcIt.getValueByXpath("./@id");
            version = tcIt.getValueByXpath("./@version");
            NodeList scNl = tcIt.getNodeListByXpath("./scenario");
            for (int j = 0; j < scNl.getLength(); j++) {
                addScenario(new Scenario(scNl.item(j)));
            }
        }

        public String getVersion() {
            return version;
        }
    }


    /**
     * One scenario of a test case. The constructor completes the rule set from the handler's
     * shared defaults and builds titles that match it.
     */
    public class Scenario {

        private String id;
        private String expectedResultField;
        private String expectedResultValue;
        private NormalizationRule ruleSet;
        private ArrayList<TitleData> titles;
        /**
         * Starts as PASS and changes only through setResult.
         */
        private Util.Result result = Util.Result.PASS;
        private TestType testType;

        public TestType getTestType() {
            return testType;
        }

        public void setTestType(TestType testType) {
            this.testType = testType;
        }

        public ArrayList<TitleData> getTitles() {
            return titles;
        }

        public NormalizationRule getRuleSet() {
            return ruleSet;
        }

        public void setRuleSet(NormalizationRule ruleSet) {
            this.ruleSet = ruleSet;
        }

        public Scenario(Node scNode) throws XPathExpressionException {
            // Spaces are removed from the id, so " s 1" becomes "s1".
            id = Iteration.getValueByXpath(scNode, "./@id").replaceAll(" ", "");
            expectedResultField = Iteration.getValueByXpath(scNode, "./expectedResult/@field");
            expectedResultValue = Iteration.getValueByXpath(scNode, "./expectedResult/@value");

            Node rsNode = Iteration.getNodeByXpath(scNode, "./ruleSet");
            // A ruleSet without an events child gets the shared events node appended before
            // NormalizationRule parses it.
            if (Iteration.getValueByXpath(rsNode, "./events") == null) {
                rsNode.appendChild(commonEvents);
            }

            ruleSet = new NormalizationRule(rsNode);
            // The branch order decides the type. With no rules and no conditions the scenario is
            // ACTION. Any title-filter condition set makes it TITLEFILTER, even when
            // data-modification rules are also present. Only the remaining case, rules with no
            // conditions, reaches DATAMODIFICATIONFILTER. The first test fails only when at least
            // one size is non-zero, so one branch always assigns testType.
            if (ruleSet.getDataModification().getRules().size() == 0
                    && ruleSet.getTitleFilter().getConditionSets().size() == 0) {
                testType = TestType.ACTION;
                // A fresh instance is built here because setAction below changes it. Changing
                // commonDataModification instead would affect every scenario sharing it.
                NormalizationRule.DataModification dataModification =
                        new NormalizationRule.DataModification(dmNode);
                dataModification.getRule().getRuleFilter().getCondition()
                .setValue(constProtectionValue);
                ruleSet.setDataModification(dataModification);
                ruleSet.getDataModification().getRule()
                .setAction(new TitleFilter(Iteration.getNodeByXpath(rsNode, "./action")));
            } else if (ruleSet.getTitleFilter().getConditionSets().size() > 0) {
                testType = TestType.TITLEFILTER;
                ruleSet.setDataModification(commonDataModification);
            } else if (ruleSet.getDataModification().getRules().size() > 0) {
                testType = TestType.DATAMODIFICATIONFILTER;
                ruleSet.setTitleFilter(commonTitleFilter);
            }

            NodeList titlesNl = Iteration.getNodeListByXpath(scNode, "./titleSet/title");
            titles = new ArrayList<TitleData>();
            for (int i = 0; i < titlesNl.getLength(); i++) {
                TitleData td = new TitleData(titlesNl.item(i));
                // TITLEFILTER and ACTION scenarios rely on the shared data-modification rule, so
                // each title gets that condition's left field set to the protection value.
                // DATAMODIFICATIONFILTER scenarios rely on the shared title filter, so titles get
                // its field and value instead.
                if (testType.equals(TestType.TITLEFILTER) || testType.equals(TestType.ACTION)) {
                    td.getFields().put(
                            commonDataModification.getRule().getRuleFilter().getCondition()
                            .getCableLabsLeft(),
                            td.new FieldData(constProtectionValue));
                } else {
                    td.getFields().put(commonTitleFilter.getCondition().getCableLabsLeft(),
                            td.new FieldData(constTFvalue));
                }
                titles.add(td);
            }
        }

        public Util.Result getResult() {
            return result;
        }

        public void setResult(Util.Result result) {
            this.result = result;
        }


        /**
         * Separate from the test case's own corrupted flag. Nothing in the constructor sets it.
         */
        private boolean isCorrupted = false;

        public void setCorrupted() {
            isCorrupted = true;
        }

        public boolean isCorrupted() {
            return isCorrupted;
        }

        public String getExpectedResultField() {
            return expectedResultField;
        }

        public String getExpectedResultValue() {
            return expectedResultValue;
        }


        public void setExpectedResultField(String expectedResultField) {
            this.expectedResultField = expectedResultField;
        }


        public void setExpectedResultValue(String expectedResultValue) {
            this.expectedResultValue = expectedResultValue;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

}
