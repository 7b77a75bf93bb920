/*
 * Reads targeting test data from an XML document into TestData objects, each holding one Scenario
 * per title filter. The constructor stores the host and credentials, then runs initPreCondition
 * before populateData. That order is required: every Scenario copies the site map fetched by
 * TargetingPreCondition and resolves its site names against it. populateData walks each
 * "testCases" element and, for each "filter" inside it, reads the filter's attributes into a
 * Scenario. Several positional attribute lists are split into typed fields by index.
 */
package com.ericsson.satvqa.rules.dataHandlers;

import com.ericsson.satvqa.rules.preCondition.TargetingPreCondition;
import com.ericsson.satvqa.utils.DataHandler;
import com.ericsson.satvqa.utils.Iteration;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TargetingDataHandler extends DataHandler {

    private String ip;
    private String userName;
    private String password;
    private String sshUsername;
    private String sshPassword;
    private ArrayList<TargetingPreCondition.SiteDetails> siteDetails;
    /**
     * Recomputed by setNoOfTCs once per populateData call.
     */
    private int noOfTcs;
    /**
     * Overwritten for each test case before that case's filter loop runs.
     */
    private int noOfFilters;

    public TargetingDataHandler(String ip, String userName, String password, String sshUsername,
            String sshPassword, String xmlFilePath, PrintWriter... printWriters)
                    throws Exception {
        super(xmlFilePath, printWriters);
        this.ip = ip;
        this.userName = userName;
        this.password = password;
        this.sshUsername = sshUsername;
        this.sshPassword = sshPassword;

        initPreCondition();
        populateData();
    }

    /**
     * If populatePreCondition throws, the error is only printed and siteDetails stays unset. Each
     * later Scenario then fails in setPreCondition, and its test case is marked corrupted.
     */
    public void initPreCondition() {
        TargetingPreCondition preCondt =
                new TargetingPreCondition(printWriters);
        try {
            preCondt.populatePreCondition(dataSource, ip, userName, password, sshUsername,
                    sshPassword);
            siteDetails = preCondt.getSites();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void populateData() {
        NodeList testCases = dataSource.getElementsByTagName("testCases");
        setNoOfTCs(testCases);

        for (int tcIter = 0; tcIter < getNoOfTCs(); tcIter++) {
            TestData tc = new TestData();
            // Counts every "filter" element at any depth under the test case. The loop below picks
            // filters by index from the first titleFilters element.
            setNoOfFilters((Element) testCases.item(tcIter));

            for (int filIter = 0; filIter < getNoOfFilters(); filIter++) {
                Scenario sc = new Scenario();

                // Any failure in this block marks the whole test case corrupted. The scenario is
                // still added below, holding whatever fields were set before the failure.
                try {
                    // Must come before setSiteNames, which matches names against the map this call
                    // stores.
                    sc.setPreCondition(siteDetails);
                    Element tcEle = (Element) testCases.item(tcIter);
                    // The same id is set again on every filter iteration. get(0) throws if the
                    // attribute is missing, which the catch turns into a corrupted test case.
                    tc.setTestCaseIds(Iteration.getValuesByXpath(tcEle, "./@id").get(0));
                    sc.setSiteNames(Iteration.getValuesByXpath(tcEle, "./scope/siteNames/value"));

                    Element filters = (Element) tcEle.getElementsByTagName("titleFilters").item(0);
                    NodeList filter = filters.getElementsByTagName("filter");
                    Element filterEle = (Element) filter.item(filIter);

                    sc.setTitleFilterName(
                            Iteration.getValuesByXpath(filterEle, "./@name").get(0));
                    // parseBoolean yields true only for "true" in any case. Any other text, such
                    // as "yes", gives false.
                    sc.setExpected(Boolean.parseBoolean(
                            Iteration.getValuesByXpath(filterEle, "./@expected").get(0)));

                    sc.setTitleFilterECMF(
                            Iteration.getValuesByXpath(filterEle, "./ecmfXpath").get(0));

                    // The attribute values are split by position in setTitleFilterValues.
                    sc.setTitleFilterValues(
                            Iteration.getValuesByXpath(filterEle, "./ruleDetails/@*"));
                    sc.setFilTitleDetailsValues(
                            Iteration.getValuesByXpath(filterEle, "./titleDetails/@*"));
                    sc.setFilTitleDetailsAddlValues(Iteration.getValuesByXpath(filterEle,
                            "./titleDetails/additionalValue/value"));
                } catch (Exception e) {
                    e.printStackTrace();
                    tc.setCorrupted();
                }

                // Appends to the test case's list, so scenarios keep the document order of the
                // filters.
                tc.setScenario(sc);
            }
            addTestCase(tc);
        }

    }

    public int getNoOfTCs() {
        return noOfTcs;
    }

    private void setNoOfTCs(NodeList testCases) {
        this.noOfTcs = testCases.getLength();
    }

    public int getNoOfFilters() {
        return noOfFilters;
    }

    private void setNoOfFilters(Element tcEle) {
        NodeList filter = tcEle.getElementsByTagName("filter");
        this.noOfFilters = filter.getLength();
    }

    public class TestData extends DataHandler.TestCase {
        private String testCaseids;
        private List<Scenario> scenarois = new ArrayList<Scenario>();

        public TestData() {
            super();
        }

        /**
         * Adds to the list rather than replacing it, despite the setter name.
         */
        private void setScenario(Scenario sc) {
            scenarois.add(sc);
        }

        public List<Scenario> getTargetingScenario() {
            return this.scenarois;
        }

        public String getTestCaseIds() {
            return this.testCaseids;
        }

        private void setTestCaseIds(String ids) {
            this.testCaseids = ids;
        }

    }


    public class Scenario {
        private String titleFilterName;
        private String titleFilterTree;
        private String titleFilterOp;
        private String titleFilterValue;
        private String titleFilterECMF;
        private boolean expected;
        private boolean titleFilterSelectNot;
        private boolean titleFilterIgnCase;
        private List<String> siteNames;
        private List<String> titleFilterValues;
        private String titleFilterCableLabs;
        private String titleFilterCableLabsValue;
        private List<String> filTitleDetailsValues;
        private List<String> filTitleDetailsAddlValues;
        private HashMap<String, String> siteDetail;

        public boolean getExpected() {
            return this.expected;
        }

        private void setExpected(boolean expected) {
            this.expected = expected;
        }

        public String getTitleFilterName() {
            return this.titleFilterName;
        }

        public void setTitleFilterName(String titleFilterName) {
            this.titleFilterName = titleFilterName;
        }

        public String getTitleFilterECMF() {
            return this.titleFilterECMF;
        }

        private void setTitleFilterECMF(String ecmfXpath) {
            this.titleFilterECMF = ecmfXpath;
        }

        public List<String> getTitleFilterValues() {
            return this.titleFilterValues;
        }

        /**
         * Needs at least five entries, read as ignore-case, operator, select-not, tree and value.
         * For ["true","equals","false","Title","X"], the values become ignore-case true, operator
         * "equals", select-not false, tree "Title" and value "X". A shorter list throws
         * IndexOutOfBoundsException after the full list has already been stored.
         */
        private void setTitleFilterValues(List<String> filterValues) {
            this.titleFilterValues = filterValues;
            setTitleFilterIgnCase(Boolean.parseBoolean(filterValues.get(0)));
            setTitleFilterOperator(filterValues.get(1));
            setTitleFilterSelectNot(Boolean.parseBoolean(filterValues.get(2)));
            setTitleFilterTree(filterValues.get(3));
            setTitleFiltervalue(filterValues.get(4));
        }

        public String getTitleFilterTree() {
            return this.titleFilterTree;
        }

        private void setTitleFilterTree(String titleFilterTree) {
            this.titleFilterTree = titleFilterTree;
        }

        public String getTitleFilterOperator() {
            return this.titleFilterOp;
        }

        private void setTitleFilterOperator(String titleFilterOperator) {
            this.titleFilterOp = titleFilterOperator;
        }

        public String getTitleFilterValue() {
            return titleFilterValue;
        }

        private void setTitleFiltervalue(String titleFilterValue) {
            this.titleFilterValue = titleFilterValue;
        }

        public boolean getTitleFilterSelectNot() {
            return this.titleFilterSelectNot;
        }

        private void setTitleFilterSelectNot(boolean selectNot) {
            this.titleFilterSelectNot = selectNot;
        }

        /**
         * Returns the same field as getTitleFilterSelectNot.
         */
        public boolean isTitleFilterSelectNot() {
            return titleFilterSelectNot;
        }

        public boolean getTitleFilterIgnCase() {
            return this.titleFilterIgnCase;
        }

        private void setTitleFilterIgnCase(boolean ignCase) {
            this.titleFilterIgnCase = ignCase;
        }

        public List<String> getSiteNames() {
            return siteNames;
        }

        /**
         * Each configured name selects every site key that contains it as a substring. With the
         * name "North" and keys "North-1", "North-2" and "South", the result holds "North-1" and
         * "North-2" in map iteration order. A key matching two names is added twice, and a name
         * matching no key adds nothing.
         */
        private void setSiteNames(List<String> siteNames) {
            this.siteNames = new ArrayList<String>();
            for (String siteName : siteNames) {
                for (Map.Entry<String, String> entry : getPreconditions().entrySet()) {
                    if (entry.getKey().contains(siteName)) {
                        this.siteNames.add(entry.getKey());
                    }
                }

            }
        }

        public List<String> getFilTitleDetailsValues() {
            return filTitleDetailsValues;
        }

        /**
         * Index 0 is taken as the field name and index 1 as its value. A list with fewer than two
         * entries throws after the list has been stored.
         */
        private void setFilTitleDetailsValues(List<String> filTitleDetailsValues) {
            this.filTitleDetailsValues = filTitleDetailsValues;
            setTitleFilterCableLabs(filTitleDetailsValues.get(0));
            setTitleFilterCableLabsValue(filTitleDetailsValues.get(1));
        }

        public String getTitleFilterCableLabs() {
            return titleFilterCableLabs;
        }

        private void setTitleFilterCableLabs(String titleFilterCableLabs) {
            this.titleFilterCableLabs = titleFilterCableLabs;
        }

        public String getTitleFilterCableLabsValue() {
            return titleFilterCableLabsValue;
        }

        private void setTitleFilterCableLabsValue(String titleFilterCableLabsValue) {
            this.titleFilterCableLabsValue = titleFilterCableLabsValue;
        }

        public List<String> getFilTitleDetailsAddlValues() {
            return filTitleDetailsAddlValues;
        }

        public void setFilTitleDetailsAddlValues(List<String> addlValues) {
            this.filTitleDetailsAddlValues = addlValues;
        }

        /**
         * Returns the map held by the last SiteDetails passed to setPreCondition. It stays null if
         * that list was empty.
         */
        public HashMap<String, String> getPreconditions() {
            return siteDetail;
        }

        // Keeps the site map of the last entry in the list
        private void setPreCondition(ArrayList<TargetingPreCondition.SiteDetails> siteDetails) {
            for (TargetingPreCondition.SiteDetails detail : siteDetails) {
                this.siteDetail = detail.getSites();
            }
        }

    }

}
