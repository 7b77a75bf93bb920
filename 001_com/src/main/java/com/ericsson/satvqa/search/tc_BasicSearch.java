package com.ericsson.satvqa.search;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.LoginPage;
import com.ericsson.satvqa.utils.RobustSelenium;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.AGlobalCriteria;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.CmsXpath;
import com.ericsson.satvqa.utils.cms.GlobalCriteria;
import com.ericsson.satvqa.utils.cms.NavigatePage;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.remote.RemoteWebElement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@RunWith(Parameterized.class)
public class tc_BasicSearch {

	/**
	 * The browser starts when the class is loaded, before getData or initialize run.
	 */
	private static FirefoxDriver driver = new FirefoxDriver();
	private static AjaxElement ae;
	private static LoginPage loginPage;
	private static NavigatePage navigatePage;
	private static WebDriverBackedSelenium selenium;
	private static TitleDetails td;
	private static NodeList iterations;
	private Element element;
	private static Document doc;
	private static int iterationCount = 0;
	
	public String tcId;
	
	/**
	 * This is resolved against the working directory, and the static fields below read it when the
	 * class is loaded.
	 */
	private static String mappingFileLocation = new File("DataMapping.xml").getAbsolutePath();
	
	private static String dataFilePath = Util.getDataFileLocation((new Object() {
	}), mappingFileLocation).get(0);
	private static String outputFilePath = Util.getDataFileLocation((new Object() {
	}), mappingFileLocation, false).get(1) + System.currentTimeMillis() + ".xml";
	private static String xmlFilePath = Util.getDataFileLocation((new Object() {
	}), mappingFileLocation).get(2);
	private static HashMap<String,String> parameters = Util.getParameters(mappingFileLocation);
	private static String ipAddress = parameters.get("ip") + ":" + parameters.get("port");
	private static String userName = parameters.get("userName");
	private static String password = parameters.get("password");
	private static String justIP = parameters.get("ip");
	private static String logDir = parameters.get("logDir");

	private static PrintWriter p;
	private static PrintWriter p1;
	private static Util.Result testResult = Util.Result.PASS;

	// CMS page specific variables
	private static CmsXpath xPath;

	/**
	 * This is an instance field, so the search number restarts at 1 for every iteration.
	 */
	private int searchCount = 1;
	private final String EMPTY_VALUE = "";
	private static final long VISIBLE_ELEMENT_TIMEOUT = 2000L;

	public tc_BasicSearch(Element elem) {
		this.element = elem;
		// One instance is built per iteration element, so this static counter gives the 1-based
		// number of the iteration being run. It is used only in log lines.
		iterationCount++;
	}

	@BeforeClass
	public static void initialize() throws Exception {
		
		/*
		 * Start your tc by creating its own log file with timestamp
		 */
		String logPath = logDir + "/";
		// The millisecond timestamp keeps log names apart between runs. p receives everything, and
		// p1 is the second ("Refined") log.
		logPath += justIP + "." + tc_BasicSearch.class.getSimpleName() + "." + System.currentTimeMillis() + ".log";
		File f = new File(logPath);
		p = new PrintWriter(f);
		
		logPath = logDir + "/";
		logPath += justIP + "." + tc_BasicSearch.class.getSimpleName() + "." + System.currentTimeMillis() + ".Refined" + ".log";
		f = new File(logPath);
		p1 = new PrintWriter(f);
		
		selenium = new RobustSelenium(driver, "https://" + ipAddress);
		ae = new AjaxElement(driver, selenium);
		loginPage = new LoginPage(driver, selenium, ipAddress, ae);
		navigatePage = new NavigatePage(driver, selenium, ae);
		td = new TitleDetails(driver, selenium, ae, p, navigatePage);
		xPath = new CmsXpath(ae);

		// JUnit's Parameterized runner calls getData before any @BeforeClass method, so doc and
		// iterations are already set here; if this moves ahead of getData, it throws a
		// NullPointerException.
		TitleDetails.setSearchTimeOut(Long.parseLong(doc.getDocumentElement().getAttribute("searchTimeOut")));
		Util.printMsg("Search timeout value is " + TitleDetails.getSearchTimeOut(), p, p1);
		Util.printMsg("Start test " + tc_BasicSearch.class.getSimpleName(), p, p1);
		Util.printMsg("Loading home page", p, p1);
		Util.printMsg("Logging in", p, p1);
		loginPage.login(userName, password);

		Util.printMsg(p, "Total Number Of Iterations: " + iterations.getLength());
	}

	@Test
	public void startExecution() {
		try {
		
			executeTest();
		}
		catch(Exception e){
			//implemented in the catch block to avoid hard failure by test, though none is expected
			testResult = Util.Result.ABORTED;
			e.printStackTrace();
			e.printStackTrace(p);
			e.printStackTrace(p1);
		}
	}

	@AfterClass
	public static void shutdown() {
		try {	
				Util.printMsg("Logging out", p, p1);
		}
		catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace(p);
			e.printStackTrace(p1);
		}
		finally {
			try{
			Util.printMsg("Testcase Result:" + testResult, p, p1);
			p.close();
			p1.close();

			selenium.stop();
			// The assertion error is caught just below, so a failing result is only visible in the
			// logs.
			Assert.assertTrue("", testResult.equals(Util.Result.PASS));
			}
			
			catch(java.lang.AssertionError ae){
			}
		}
	}

	/**
	 * This method holds the steps to be performed in one iteration
	 * 
	 * @throws Exception
	 * 
	 */
	public void executeTest() throws Exception{
		
		Element currIteration = this.element;

		Util.printMsg("\n\n\n***Iteration #" + iterationCount + " " + getIterationSignature(currIteration) + "***", p, p1);
		try {
			// 1 get the values of the fields from the iteration
			List<TestValue> testValueList = ingestData(currIteration);
			
			// 4 search titles and do assertions
			boolean isSuccess = performSearch(currIteration, testValueList);
			
			// The ternary keeps any earlier FAIL, because testResult is static and shared across
			// all iterations. A passing iteration never resets it to PASS.
			testResult = TitleDetails.doAssertion("\n** Iteration " + getIterationSignature(currIteration) + " returned expected results", isSuccess, true, p, p1) ? testResult : Util.Result.FAIL;
		}catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace(p);
			e.printStackTrace(p1);
			testResult = Util.Result.FAIL;
			Util.printMsg("\n** Iteration " + getIterationSignature(currIteration) + " could not complete, testResult = FAIL", p, p1);
		}
		Util.printMsg("\n" + "=============== Finished Iteration #" + iterationCount + " " + getIterationSignature(currIteration) + "================\n", p, p1);
	}

	/*
	 * Ingests one title per field value of the iteration and returns the created titles as test values
	 */
	private List<TestValue> ingestData(Element iteration) throws Exception {
		/*
		 * 1 Use TitleDetails.getFieldValues(Node) for creating list of pairs id-(field)value.
		 * 
		 * 2 Use getCableLabsFields to create a map of cableLabs fields and its values. One field value corresponds to one test value
		 */
		List<TestValue> tvList = new ArrayList<TestValue>();
		HashMap<Integer, String> valueMap = TitleDetails.getFieldValues((Element) iteration.getElementsByTagName("fieldValues").item(0));

		// add field to map as follows:
		// map.put([fields/field/cableLabs],[fields/field/additionalValues/value])
		HashMap<String, List<String>> clFieldAdditionalValuesMap = getCableLabsFields((Element) iteration.getElementsByTagName("fields").item(0));

		/* 3 Create document, fill out the specified additional values and ingest it, construct titleId for field value */
		Util.printMsg("The following CL1.1 metadata fields used:", p, p1);
		Util.printMsg(clFieldAdditionalValuesMap.keySet().toString(), p, p1);

		for (Map.Entry<Integer, String> valEntry: valueMap.entrySet()) {

			List<CableLabsOneDotOne> clObjList = getClObjList(valEntry.getValue(), clFieldAdditionalValuesMap);

			Document doc = TitleDetails.createDoc(clObjList, xmlFilePath);
			TitleDetails.addAdditionalValues(doc, clFieldAdditionalValuesMap);

			String titleId;
			
			// The match is case-insensitive, so "ready" and "READY" also take the ingestDocReady
			// path.
			if(valEntry.getValue().equalsIgnoreCase("Ready"))
				titleId = TitleDetails.ingestDocReady(doc, xmlFilePath,outputFilePath, justIP);
			
			else
				titleId = TitleDetails.ingestDoc(doc, xmlFilePath,outputFilePath, justIP);
			
			Util.printMsg("***Title  id=" + titleId + " created for field value " + "'" + valEntry.getValue() + "'", p, p1);

			TestValue tv = new TestValue();
			// The id is the key that expectedReturnId refers to, linking a created title to the
			// searches expected to return it.
			tv.setId(valEntry.getKey());
			tv.setFieldValue(valEntry.getValue());
			tv.setTitleId(titleId);

			tvList.add(tv);
		}

		return tvList;
	}

	private List<CableLabsOneDotOne> getClObjList(String fieldValue, HashMap<String, List<String>> clFieldAdditionalValuesMap) throws Exception {
		// X: make CableLabs1.1 objects for the collected data
		List<CableLabsOneDotOne> clObjList = new ArrayList<CableLabsOneDotOne>();
		// fill in the values
		for (java.util.Map.Entry<String, List<String>> fieldEntry: clFieldAdditionalValuesMap.entrySet()) {
			// Every field gets the same value, and the additional values in the map are not read
			// here.
			clObjList.add(CableLabsOneDotOne.clXpathToCableLabs(fieldEntry.getKey(), fieldValue));
		}
		return clObjList;
	}

	/*
	 * basically fetches the cableLabs field names from xml together with their additional values
	 */
	private HashMap<String, List<String>> getCableLabsFields(Element fields) throws Exception {

		HashMap<String, List<String>> fieldValueMap = new HashMap<String, List<String>>();
		NodeList field = fields.getElementsByTagName("field");
		for (int i = 0; i < field.getLength(); i++) {
			// A repeated cableLabs name overwrites the earlier entry, so only the last field's
			// additional values are kept. The map is a HashMap, so field order is not preserved.
			fieldValueMap.put(((Element) field.item(i)).getElementsByTagName("cableLabs").item(0).getTextContent(),
							  getValueList((Element) ((Element) field.item(i)).getElementsByTagName("additionalValues").item(0), "value"));
		}
		return fieldValueMap;
	}

	private List<String> getValueList(Element parent, String valueTagName) {
		List<String> valueList = new ArrayList<String>();
		// A field without additionalValues gets an empty list rather than null.
		if (parent != null) {
			NodeList values = parent.getElementsByTagName(valueTagName);
			for (int i = 0; i < values.getLength(); i++) {
				// An empty value element such as <value/> has no child node, so it contributes
				// EMPTY_VALUE rather than being skipped.
				valueList.add(values.item(i).getChildNodes().getLength() > 0 ? values.item(i).getChildNodes().item(0).getNodeValue() : EMPTY_VALUE);
			}
			return valueList;
		} else {
			return valueList;
		}
	}

	private void closeOldOpenNewWindow() {
		// gets rid of a window that may be non-responsive and creates a new firefox driver
		driver.quit();
		driver = new FirefoxDriver();
		selenium = new RobustSelenium(driver, "https://" + ipAddress);
		ae = new AjaxElement(driver, selenium);
		loginPage = new LoginPage(driver, selenium, ipAddress, ae);
		navigatePage = new NavigatePage(driver, selenium, ae);
		td = new TitleDetails(driver, selenium, ae, p, navigatePage);
	}

	private String getIterationSignature(Element iteration) {
		// The dataType attribute is used only to label iterations in the logs.
		return iteration.getAttribute("dataType");
	}

	/*
	 * This method is used for calling basic search for different search Criteria and expected results for the number of times specified is the testData.xml
	 * 
	 * @param iteration iteration
	 * 
	 * @param testValueList List<TestValue>
	 * 
	 * @return boolean result
	 */
	private boolean performSearch(Element iteration, List<TestValue> testValueList) {

		boolean isSuccess = true;
		Util.printMsg("********* Performing Search for Iteration : " + getIterationSignature(iteration), p, p1);

		// if the search selector is "not"
		boolean selectNot = new Boolean(false);
		// These are passed unchanged into every condition, so every search is a plain,
		// case-sensitive match.
		boolean ignoreCase = new Boolean(false);
		String operator = iteration.getAttribute("operator");

		// get list of fields to search on
		NodeList fieldSelectorsNl = iteration.getElementsByTagName("fieldSelector");
		String[] fieldSelectors = CableLabsOneDotOne.nodeListToStringArray(fieldSelectorsNl);

		// get search criterias and mark expected results
		NodeList searches = iteration.getElementsByTagName("search");

		for (int i = 0; i < searches.getLength(); i++) {

			// getting search related data
			String searchValue = EMPTY_VALUE;
			try {
				searchValue = ((Element) searches.item(i)).getElementsByTagName("value").item(0).getTextContent();
			} catch (Exception e) {
			}
			Node expectedReturnId = ((Element) searches.item(i)).getElementsByTagName("expectedReturnId").item(0);

			// mark expected as true
			resetExpectations(testValueList);
			setExpectations(testValueList, expectedReturnId);

			// for each of fields to search on
			for (String fieldSelector: fieldSelectors) {
				try {
					GlobalCriteria searchCriteria = new GlobalCriteria(new GlobalCriteria.Condition(selectNot, fieldSelector, operator, searchValue, ignoreCase));
					isSuccess &= executeSearchIteration(searchCriteria, testValueList);
					Util.printMsg("***Performed search # " + (searchCount++), p, p1);

				} catch (Exception e) {
					e.printStackTrace();
					e.printStackTrace(p);
					e.printStackTrace(p1);
					isSuccess = false;
					// This returns the browser to the home page so the next field selector starts
					// from a known page.
					selenium.open("/portal/#Home");
				}
			}

		}

		// Every search with every field selector must have succeeded.
		return isSuccess;

	}

	public boolean isResultListCorrect(List<TestValue> testValue, PrintWriter... pList) throws Exception {
		boolean isSuccess = true;

		// Only result rows visible within the timeout on the current page are read, so a title
		// past the first page counts as missing.
		List<RemoteWebElement> resultList = ae.getVisibleElements("//div[@class='table-data-link']", VISIBLE_ELEMENT_TIMEOUT);

		List<String> returnedTitleIds = new ArrayList<String>();
		for (RemoteWebElement titleEl: resultList) {
			returnedTitleIds.add(titleEl.getText());			
		}

		for (TestValue testVal: testValue) {

			// Here "+" means the title must be among the results and "-" means it must be absent.
			// Every test value is asserted and logged, even after one fails.
			String sign = testVal.isExpected() ? "+" : "-";

			isSuccess = TitleDetails.doAssertion(sign + "Title with id " + testVal.getTitleId() + " for test value " + testVal.getFieldValue() + " is among results",
											returnedTitleIds.contains(testVal.getTitleId()), testVal.isExpected(), pList) ? isSuccess : false;

		}

		return isSuccess;

	}

	/**
	 * Reset whether a titleId (<code>TestValue</code>) is expected in the search result.
	 * 
	 * @param testValueList List of TestValue
	 */
	private void resetExpectations(List<TestValue> testValueList) {
		for (TestValue tv: testValueList) {
			tv.setExpected(false);
		}
	}

	/**
	 * Sets a titleId (<code>TestValue</code>) as expected in the search result based on xml file.
	 * 
	 * @param testValueList List of TestValue
	 */
	private void setExpectations(List<TestValue> testValueList, Node expectedReturnId) {

		List<Integer> expectedValueIds = getExpectedValueIds(expectedReturnId);

		for (TestValue tv: testValueList) {
			if (expectedValueIds.contains(tv.getId())) {
				tv.setExpected(true);
			}
		}
	}

	/**
	 * Gets the ids from the xml file which represent titleIds that should be returned
	 * 
	 * @param expectedReturnId XML elements which augment data with the ids
	 * @return <code>List<Integer></code> ids of datapoints which are expected to return titleIds
	 */
	private List<Integer> getExpectedValueIds(Node expectedReturnId) {

		List<Integer> expectedValueIds = new ArrayList<Integer>();
		// An empty expectedReturnId element means no title should be returned. Text such as "1, 3"
		// gives [1, 3]. A non-numeric entry throws a NumberFormatException, which fails the whole
		// iteration.
		if (expectedReturnId.hasChildNodes()) {
			String idStr = expectedReturnId.getTextContent();
			String[] ids = idStr.split(",");
			for (String id: ids) {
				expectedValueIds.add(Integer.parseInt(id.trim()));
			}
		} else {
			return expectedValueIds;
		}
		return expectedValueIds;
	}

	/*
	 * This method is used for calling basic search on CMS and assert if the returned titles match the expected tiles.
	 * 
	 * @param searchCriteria search criteria
	 * 
	 * @param testValueList List<TestValue>
	 * 
	 * @return boolean result
	 */
	private boolean executeSearchIteration(GlobalCriteria searchCriteria, List<TestValue> testValueList) throws Exception {

		boolean isSuccess = false;
		// This unwraps the single condition that performSearch put in the criteria, and is only
		// used for the log line.
		GlobalCriteria.Condition condition = (GlobalCriteria.Condition) ((AGlobalCriteria.ConditionSet) searchCriteria.getConditionSets().get(0)).getConditions().get(0);

		Util.printMsg("\n\n----Performing search " + condition.toString(), p, p1);
		selenium.open("/portal/#Home");

		String testValue = testValueList.get(0).getTitleId();
		long returnedIn = 0;
		// This uses the title id of the first test value, so an iteration whose fieldValues yield
		// no entries fails here with an IndexOutOfBoundsException.
		returnedIn = td.basicSearch(searchCriteria, testValue);
		td.printMatchingRecordsCount();
		
				
		int returningTitlesCount = ae.getVisibleElements("//div[@class='table-data-link']", 5000).size();
		Util.printMsg("Number of returned titles visible on a page is " + returningTitlesCount, p, p1);

		Util.printMsg("*** Returned in " + returnedIn / 1000.0 + " seconds", p, p1);

		// A negative return time marks a search timeout. The browser is replaced and logged in
		// again only when the busy indicator is still showing. Either way the exception is thrown,
		// and performSearch catches it and reopens the home page.
		if (returnedIn < 0) {
			// in this case basic search timed out, New Window is to be opened.
			boolean isBusyIndicatorVisible = ae.getVisibleElements("//img[contains(@src, 'busy-indicator')]", 500).size() > 0;
			if (isBusyIndicatorVisible) {
				// All helpers hold the old driver, so each one is rebuilt together with the new
				// FirefoxDriver.
				closeOldOpenNewWindow();
				Util.printMsg("Opening new window...\n", p, p1);
				loginPage.login(userName, password);
				td.setPageSize100(p1);
			}
			throw new Exception("The search Timed Out!!!");
		}
		isSuccess = isResultListCorrect(testValueList, p, p1);

		return isSuccess;
	}

	@Parameterized.Parameters
	public static Collection<Object[]> getData() throws Exception {
		System.out.println("dataFilePath = "+dataFilePath);
		doc = CableLabsOneDotOne.parseFile(dataFilePath);
		iterations = doc.getElementsByTagName("iteration");

		ArrayList<Object[]> testList = new ArrayList<Object[]>();
		for (int i = 0; i < iterations.getLength(); i++) {
			Object[] obj = new Object[] { (Element) iterations.item(i) };
			testList.add(obj);
		}
		return testList;
	}

	/**
	 * One created title per field value: id is the data id from fieldValues, and isExpected is
	 * rewritten for each search.
	 */
	public static class TestValue {
		private String fieldValue;
		private int id;
		private String titleId;
		private boolean isExpected = false;

		public String getFieldValue() {
			return fieldValue;
		}

		public void setFieldValue(String fieldValue) {
			this.fieldValue = fieldValue;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitleId() {
			return titleId;
		}

		public void setTitleId(String titleId) {
			this.titleId = titleId;
		}

		public boolean isExpected() {
			return isExpected;
		}

		public void setExpected(boolean isExpected) {
			this.isExpected = isExpected;
		}

	}
}
