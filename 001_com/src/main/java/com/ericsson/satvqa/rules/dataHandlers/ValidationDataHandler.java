/*
 * Turns an XML data source into test cases for validation-rule checks. The constructor loads site
 * preconditions through ValidationPreCondition and then walks every testCases element, turning
 * each into a TestData that holds one Scenario per filter or criterion under test. For each test
 * case, doInit reads the name attribute to choose title-filter or validation-criterion testing and
 * counts the filter and criterion elements. populateData uses those values to decide how many
 * scenarios to build and which element each one reads. Scenario is an inner class, so its setters
 * read the handler's current test-type flags and currMillis, which are only right while
 * populateData is on the matching test case.
 */
package com.ericsson.satvqa.rules.dataHandlers;

import com.ericsson.satvqa.rules.preCondition.ValidationPreCondition;
import com.ericsson.satvqa.utils.DataHandler;
import com.ericsson.satvqa.utils.Iteration;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ValidationDataHandler extends DataHandler {

	/**
	 * Variables used in handler class
	 */ 
	private String ip;
	private String userName;
	private String password;
	private String sshUsername;
	private String sshPassword;
	/**
	 * Element of the test case being processed. setTestCaseType sets it and populateData sets it
	 * again; the filter and criterion counters read it.
	 */
	private Element tcEle;
	/**
	 * Last timestamp handed out, as a decimal string. It rises strictly across all scenarios, and
	 * values that are not under test get it appended so that each scenario carries distinct
	 * values.
	 */
	private String currMillis;
	/**
	 * Stays null if the precondition load fails; every scenario then throws in setPreCondition,
	 * because the enhanced for loop cannot iterate null.
	 */
	private ArrayList<ValidationPreCondition.SiteDetails> siteDetails;
	private String testCaseType;
	/**
	 * Count of all testCases elements in the document, so it is the same for every test case.
	 */
	private int noOfTcs;
	private int noOfFilters;
	private int noOfCriteria;
	/**
	 * After setTestType at most one of the two flags is true. If a name matches neither label,
	 * both keep the previous test case's values, which start as false.
	 */
	private boolean testValidationCriteria;
	private boolean testTitleFilter;

	/**
	 * Each toString gives the exact label that a test case's name attribute must equal to select
	 * that mode.
	 */
	private enum TestType {
		ValidationCriteria {
			@Override
			public String toString() {
				return "Validation Criteria";
			}
		},

		TitleFilterCriteria {
			@Override
			public String toString() {
				return "Title Filter Criteria";
			}
		};
	}

	/**
	 * Order matters: super sets up dataSource, which both later steps read, and the preconditions
	 * must be loaded before populateData copies siteDetails into each scenario.
	 */
	public ValidationDataHandler(String ip, String userName, String password, String sshUsername, String sshPassword,
			String xmlFilePath, PrintWriter... printWriters) throws Exception {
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
	 * setTestCaseType must run before the two counters, because it sets tcEle, which they search.
	 */
	public void doInit(int itNo) {
		setNoOfTCs();
		setTestCaseType(itNo);
		setTestType(getTestCaseType());
		setNoOfFilters();
		setNoOfCriteria();
	}

	/**
	 * Any failure is printed and swallowed, so construction goes on with siteDetails left null.
	 */
	public void initPreCondition() {
		ValidationPreCondition preCondt = new ValidationPreCondition(printWriters);
		try {
			preCondt.populatePreCondition(dataSource, ip, userName, password, sshUsername, sshPassword);
			siteDetails = preCondt.getSites();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Below method iterates each Test Case, Filters and creates a scenario to run
	 */
	@Override
	protected void populateData() {
		// Each test case is added even if some of its scenarios failed to parse; those failures
		// only mark it corrupted.
		NodeList testCases = dataSource.getElementsByTagName("testCases");

		for (int tcIter = 0; tcIter < testCases.getLength(); tcIter++) {
			TestData tc = new TestData();
			doInit(tcIter);
			// Example: with 3 filters and 2 criteria, a title-filter test builds 3 scenarios that
			// all share the first criterion, while any other type builds 2 scenarios that share
			// the first filter.
			int noOfFilOrCri = (isTestValidationCriteria() ? getNoOfCriteria() : getNoOfFilters());

			for (int filOrCriIter = 0; filOrCriIter < noOfFilOrCri; filOrCriIter++) {
				Scenario sc = new Scenario();
				// Makes each scenario's timestamp unique even within one millisecond: if
				// currMillis is "1000" and the clock still reads 1000 or less, 1001 is used.
				long millis = System.currentTimeMillis();
				if (currMillis != null && millis <= Long.parseLong(currMillis)) {
					millis = Long.parseLong(currMillis) + 1;
				}
				currMillis = String.valueOf(millis);

				try {
					// Must run before setSiteNames, which matches names against the site map
					// stored here.
					sc.setPreCondition(siteDetails);
					tcEle = (Element) testCases.item(tcIter);
					// Reset on every scenario to the same id, and get(0) throws if the id
					// attribute is absent.
					tc.setTestCaseIds(Iteration.getValuesByXpath(tcEle, "./@id").get(0));
					Node scope = tcEle.getElementsByTagName("scope").item(0);
					sc.setScope(Iteration.getValuesByXpath(scope, "./value"));
					sc.setSiteNames(Iteration.getValuesByXpath(scope, "./siteNames/value"));

					Element filters = (Element) tcEle.getElementsByTagName("titleFilters").item(0);
					NodeList filter = filters.getElementsByTagName("filter");
					Element filterEle;
					// Only in title-filter mode does each scenario take its own filter; otherwise
					// the first filter is reused as fixed context.
					if (isTestTitleFilter()) {
						filterEle = (Element) filter.item(filOrCriIter);
					} else {
						filterEle = (Element) filter.item(0);
					}

					// In title-filter mode the expected result comes from the filter, and in
					// criterion mode from the criterion, so neither overwrites the other. For
					// other names it stays false.
					if (isTestTitleFilter()) {
						sc.setFilTest(true);
						sc.setTitleFilterName(Iteration.getValuesByXpath(filterEle, "./@name").get(0));
						sc.setExpected(Boolean.parseBoolean(Iteration.getValuesByXpath(filterEle, "./@expected").get(0)));
					}
					// The Scenario setters below depend on the handler flags set by doInit for
					// this test case, and they append currMillis to values not under test.
					sc.setTitleFilterECMF(Iteration.getValuesByXpath(filterEle,"./ecmfXpath").get(0));
					sc.setTitleFilterValues(Iteration.getValuesByXpath(filterEle,"./ruleDetails/@*"));
					sc.setFilTitleDetailsValues(Iteration.getValuesByXpath(filterEle,"./titleDetails/@*"));
					sc.setFilTitleDetailsAddlValues(Iteration.getValuesByXpath(filterEle, "./titleDetails/additionalValue/value"));
					
					Element criteria = (Element) tcEle.getElementsByTagName("validationCriteria").item(0);
					NodeList criterion = criteria.getElementsByTagName("criterion");
					Element criterionEle;
					// Chooses the criterion the same way the filter was chosen, keyed on the
					// validation-criteria flag.
					if (isTestValidationCriteria()) {
						criterionEle = (Element) criterion.item(filOrCriIter);
					} else {
						criterionEle = (Element) criterion.item(0);
					}

					if (isTestValidationCriteria()) {
						sc.setValidationCriterionName(Iteration.getValuesByXpath(criterionEle, "./@name").get(0));
						sc.setExpected(Boolean.parseBoolean(Iteration.getValuesByXpath(criterionEle, "./@expected").get(0)));					
					}
					sc.setValidationCriterionECMF(Iteration.getValuesByXpath(criterionEle,"./ecmfXpath").get(0));
					sc.setValidationCriterionValues(Iteration.getValuesByXpath(criterionEle, "./ruleDetails/@*"));
					sc.setValidationMsgReturnType(Iteration.getValuesByXpath(criterionEle, "./ruleDetails/msgReturnType").get(0));
					sc.setValidationMessage(Iteration.getValuesByXpath(criterionEle, "./ruleDetails/validationMessage").get(0));
					sc.setCriTitleDetailsValues(Iteration.getValuesByXpath(criterionEle, "./titleDetails/@*"));
					sc.setCriTitleDetailsAddlValues(
							Iteration.getValuesByXpath(criterionEle, "./titleDetails/additionalValue/value"));
				} catch (Exception e) {
					e.printStackTrace();
					tc.setCorrupted();
				}
				tc.setScenario(sc);
			}
			addTestCase(tc);
		}
	}

	public String getTestCaseType() {
		return testCaseType;
	}

	/**
	 * Reads the name attribute of the test case at this position and leaves tcEle pointing at that
	 * element for the counters.
	 */
	private void setTestCaseType(int tcIterationNo) {
		NodeList testCases = dataSource.getElementsByTagName("testCases");
		tcEle = (Element) testCases.item(tcIterationNo);
		Iteration testCasesObj = new Iteration(tcEle);
		testCaseType = testCasesObj.new TestValue("./@name").getValue();
	}

	public int getNoOfTCs() {
		return noOfTcs;
	}

	private void setNoOfTCs() {
		NodeList testCases = dataSource.getElementsByTagName("testCases");
		this.noOfTcs = testCases.getLength();
	}

	public int getNoOfFilters() {
		return noOfFilters;
	}

	/**
	 * Counts every filter descendant of the test case, not only those under titleFilters.
	 */
	private void setNoOfFilters() {
		NodeList filter = tcEle.getElementsByTagName("filter");
		this.noOfFilters = filter.getLength();
	}

	public int getNoOfCriteria() {
		return noOfCriteria;
	}

	/**
	 * Counts every criterion descendant of the test case, in the same way as the filter count.
	 */
	private void setNoOfCriteria() {
		NodeList criterion = tcEle.getElementsByTagName("criterion");
		this.noOfCriteria = criterion.getLength();
	}

	public boolean getTestValidationCriteria() {
		return testValidationCriteria;
	}

	private void setTestValidationCriteria(boolean testValidationCriteria) {
		this.testValidationCriteria = testValidationCriteria;
	}

	public boolean isTestValidationCriteria() {
		return testValidationCriteria;
	}

	public boolean getTestTitleFilter() {
		return testTitleFilter;
	}

	private void setTestTitleFilter(boolean testTitleFilter) {
		this.testTitleFilter = testTitleFilter;
	}

	public boolean isTestTitleFilter() {
		return testTitleFilter;
	}

	/**
	 * Compares against the enum labels. An exact match sets one flag and clears the other, and no
	 * match leaves both unchanged.
	 */
	private void setTestType(String xmlInput) {
		if (xmlInput.equals(TestType.TitleFilterCriteria.toString())) {
			setTestTitleFilter(true);
			setTestValidationCriteria(false);
		}if (xmlInput.equals(TestType.ValidationCriteria.toString())) {
			setTestTitleFilter(false);
			setTestValidationCriteria(true);
		}
	}

	/**
	 * Values for one run of a rule check. Most setters are private and are filled only by
	 * populateData of the enclosing handler, whose state they read.
	 */
	public class Scenario {

		private String titleFilterName;
		private String titleFilterTree;
		private String titleFilterOp;
		private String titleFilterValue;
		private String titleFilterECMF;
		private String validationCriterionName;
		private String validationCriterionTree;
		private String validationCriterionOp;
		private String validationCriterionValue;
		private String validationCriterionECMF;
		private String validationMsgReturnType;
		private String validationMessage;
		private boolean expected;
		private boolean isFilTest;
		private boolean titleFilterSelectNot;
		private boolean titleFilterIgnCase;
		private boolean validationCriterionSelectNot;
		private boolean validationCriterionIgnCase;
		private List<String> scope;
		private List<String> siteNames;
		private List<String> titleFilterValues;
		private List<String> validationCriterionValues;
		private String titleFilterCableLabs;
		private String titleFilterCableLabsValue;
		private String validationCriterionCableLabs;
		private String validationCriterionCableLabsValue;
		private List<String> filTitleDetailsValues;
		private List<String> criTitleDetailsValues;
		private List<String> filTitleDetailsAddlValues;
		private List<String> criTitleDetailsAddlValues;
		private HashMap<String, String> siteDetail;

		
		public boolean getExpected() {
			return expected;
		}
		
		private void setExpected(boolean expected) {
			this.expected = expected;
		}

		public boolean isFilTest() {
			return isFilTest;
		}

		private void setFilTest(boolean filTest) {
			isFilTest = filTest;
		}

		public String getTitleFilterName() {
			return titleFilterName;
		}

		public void setTitleFilterName(String titleFilterName) {
			this.titleFilterName = titleFilterName;
		}

		public String getTitleFilterECMF() {
			return titleFilterECMF;
		}

		private void setTitleFilterECMF(String ecmfXpath) {
			this.titleFilterECMF = ecmfXpath;
		}

		public List<String> getTitleFilterValues() {
			return titleFilterValues;
		}

		/**
		 * Splits the ruleDetails attribute list by position: 0 ignore-case, 1 operator, 2
		 * select-not, 3 tree, 4 value. This relies on the order returned by getValuesByXpath, and
		 * a list shorter than 5 throws.
		 */
		private void setTitleFilterValues(List<String> filterValues) {
			this.titleFilterValues = filterValues;
			setTitleFilterIgnCase(Boolean.parseBoolean(filterValues.get(0)));
			setTitleFilterOperator(filterValues.get(1));
			setTitleFilterSelectNot(Boolean.parseBoolean(filterValues.get(2)));
			setTitleFilterTree(filterValues.get(3));
			setTitleFiltervalue(filterValues.get(4));
			// When this filter is only context (not under test), the value gets currMillis
			// appended, so "Movie" becomes "Movie1001" for timestamp 1001.
			if (!isTestTitleFilter()) {
				setTitleFiltervalue(getTitleFilterValue().concat(currMillis));
			}
		}

		public String getTitleFilterTree() {
			return titleFilterTree;
		}
		
		private void setTitleFilterTree(String titleFilterTree) {
			this.titleFilterTree = titleFilterTree;
		}

		public String getTitleFilterOperator() {
			return titleFilterOp;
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
			return titleFilterSelectNot;
		}
		
		private void setTitleFilterSelectNot(boolean selectNot) {
			this.titleFilterSelectNot = selectNot;
		}

		public boolean isTitleFilterSelectNot() {
			return titleFilterSelectNot;
		}

		public boolean getTitleFilterIgnCase() {
			return titleFilterIgnCase;
		}
		
		private void setTitleFilterIgnCase(boolean ignCase) {
			this.titleFilterIgnCase = ignCase;
		}

		public String getValidationCriterionName() {
			return validationCriterionName;
		}
		
		public void setValidationCriterionName(String validationCriterionName) {
			this.validationCriterionName = validationCriterionName;
		}

		public List<String> getValidationCriterionValues() {
			return validationCriterionValues;
		}
		
		private void setValidationCriterionValues(List<String> criterionValues) {
			this.validationCriterionValues = criterionValues;
			// Uses the same positional layout as the title filter's ruleDetails list.
			setValidationCriterionIgnCase(Boolean.parseBoolean(criterionValues.get(0)));
			setValidationCriterionOperator(criterionValues.get(1));
			setValidationCriterionSelectNot(Boolean.parseBoolean(criterionValues.get(2)));
			setValidationCriterionTree(criterionValues.get(3));
			setValidationCriterionvalue(criterionValues.get(4));
			// When the criterion is only context, its value gets the timestamp suffix, as for
			// filters.
			if (!isTestValidationCriteria()) {
				setValidationCriterionvalue(getValidationCriterionValue().concat(currMillis));
			}
		}

		public String getValidationCriterionTree() {
			return validationCriterionTree;
		}
		
		private void setValidationCriterionTree(String validationCriterionTree) {
			this.validationCriterionTree = validationCriterionTree;
		}

		public String getValidationCriterionOperator() {
			return validationCriterionOp;
		}
		
		private void setValidationCriterionOperator(String validationCriterionOperator) {
			this.validationCriterionOp = validationCriterionOperator;
		}

		public String getValidationCriterionValue() {
			return validationCriterionValue;
		}
		
		private void setValidationCriterionvalue(String validationCriterionValue) {
			this.validationCriterionValue = validationCriterionValue;
		}

		public String getValidationCriterionECMF() {
			return validationCriterionECMF;
		}
		
		private void setValidationCriterionECMF(String ecmfXpath) {
			this.validationCriterionECMF = ecmfXpath;
		}

		public boolean getValidationCriterionSelectNot() {
			return validationCriterionSelectNot;
		}
		
		private void setValidationCriterionSelectNot(boolean selectNot) {
			this.validationCriterionSelectNot = selectNot;
		}

		public boolean isValidationCriterionSelectNot() {
			return validationCriterionSelectNot;
		}

		public boolean getValidationCriterionIgnCase() {
			return validationCriterionIgnCase;
		}
		
		private void setValidationCriterionIgnCase(boolean ignCase) {
			this.validationCriterionIgnCase = ignCase;
		}

		public String getValidationMsgReturnType() {
			return validationMsgReturnType;
		}
		
		private void setValidationMsgReturnType(String validationMsgReturnType) {
			this.validationMsgReturnType = validationMsgReturnType;
		}

		public String getValidationMessage() {
			return validationMessage;
		}
		
		private void setValidationMessage(String validationMessage) {
			this.validationMessage = validationMessage;
		}

		public List<String> getScope() {
			return scope;
		}
		
		private void setScope(List<String> scope) {
			this.scope = scope;
		}

		public List<String> getSiteNames() {
			return siteNames;
		}
		
		/**
		 * Each requested name is matched as a substring of the precondition keys. Example: name
		 * "A" with keys "SiteA1", "SiteA2" and "B" adds SiteA1 and SiteA2 in map iteration order,
		 * and a key matching two names is added twice.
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
		 * Position 0 is taken as the CableLabs field and position 1 as its value, which gets the
		 * timestamp suffix unless title filters are under test.
		 */
		private void setFilTitleDetailsValues(List<String> filTitleDetailsValues) {
			this.filTitleDetailsValues = filTitleDetailsValues;
			setTitleFilterCableLabs(filTitleDetailsValues.get(0));
			setTitleFilterCableLabsValue(filTitleDetailsValues.get(1));
			if (!isTestTitleFilter()) {
				setTitleFilterCableLabsValue(getTitleFilterCableLabsValue().concat(currMillis));
			}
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

		public List<String> getCriTitleDetailsValues() {
			return criTitleDetailsValues;
		}

		/**
		 * Same layout as the filter's title details, with the suffix applied unless criteria are
		 * under test.
		 */
		private void setCriTitleDetailsValues(List<String> criTitleDetailsValues) {
			this.criTitleDetailsValues = criTitleDetailsValues;
			setValidationCriterionCableLabs(criTitleDetailsValues.get(0));
			setValidationCriterionCableLabsValue(criTitleDetailsValues.get(1));
			if (!isTestValidationCriteria()) {
				setValidationCriterionCableLabsValue(getValidationCriterionCableLabsValue().concat(currMillis));
			}
		}

		public String getValidationCriterionCableLabs() {
			return validationCriterionCableLabs;
		}

		private void setValidationCriterionCableLabs(String validationCriterionCableLabs) {
			this.validationCriterionCableLabs = validationCriterionCableLabs;
		}

		public String getValidationCriterionCableLabsValue() {
			return validationCriterionCableLabsValue;
		}

		private void setValidationCriterionCableLabsValue(String validationCriterionCableLabsValue) {
			this.validationCriterionCableLabsValue = validationCriterionCableLabsValue;
		}

		public List<String> getFilTitleDetailsAddlValues() {
			return filTitleDetailsAddlValues;
		}

		public void setFilTitleDetailsAddlValues(List<String> addlValues) {
			this.filTitleDetailsAddlValues = addlValues;
		}

		public List<String> getCriTitleDetailsAddlValues() {
			return criTitleDetailsAddlValues;
		}
		
		public void setCriTitleDetailsAddlValues(List<String> addlValues) {
			this.criTitleDetailsAddlValues = addlValues;
		}

		public HashMap<String, String> getPreconditions() {
			return siteDetail;
		}

		/**
		 * Each iteration overwrites the map, so only the last entry's sites are kept; an empty
		 * list leaves siteDetail null.
		 */
		private void setPreCondition(ArrayList<ValidationPreCondition.SiteDetails> siteDetails) {
			for (ValidationPreCondition.SiteDetails detail : siteDetails) {
				this.siteDetail = detail.getSites();
			}
		}
	}

	/**
	 * One test case from the XML: its id and its scenarios, kept in the order populateData built
	 * them.
	 */
	public class TestData extends DataHandler.TestCase {

		private String testCaseids;
		private List<Scenario> scenarois = new ArrayList<Scenario>();

		public TestData() {
			super();
		}

		private void setScenario(Scenario sc) {
			this.scenarois.add(sc);
		}

		public List<Scenario> getValidationScenario() {
			return scenarois;
		}

		public String getTestCaseIds() {
			return testCaseids;
		}
		
		private void setTestCaseIds(String ids) {
			this.testCaseids = ids;
		}
	}

}
