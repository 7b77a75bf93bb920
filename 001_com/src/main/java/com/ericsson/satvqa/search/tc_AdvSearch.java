/*
 * Runs a data-driven Selenium check of the portal's advanced search as a JUnit parameterized test,
 * with one test instance per "iteration" element of an XML data file. getData parses that file
 * first, and initialize reads its root element to set the search timeout, opens two logs, builds
 * the page helpers and logs in. For each iteration, executeTest ingests one title per configured
 * field value, then runs a search for every search and field selector pair. It compares the title
 * ids shown on the page with the ids the data file expects. Results go into the shared static
 * testResults array, and shutdown reduces that array to one logged verdict.
 */
package com.ericsson.satvqa.search;

import static com.ericsson.satvqa.utils.Util.printMsg;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.LoginPage;
import com.ericsson.satvqa.utils.RobustSelenium;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.Util.Result;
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
import java.util.Map.Entry;

import junit.framework.Assert;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;
import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.remote.RemoteWebElement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * JUnit builds one instance per element returned by getData and runs startExecution on it; all
 * browser, log and result state is static and shared across instances.
 */
@RunWith(Parameterized.class)
public class tc_AdvSearch {
	
	
	/**
	 * The three paths below come from positions 0, 1 and 2 of the list read from the mapping file;
	 * the output path gets a millisecond timestamp and ".xml" appended, so each run writes a new
	 * file.
	 */
	private static String mappingFileLocation=new File("DataMapping.xml").getAbsolutePath();
	private static String dataFilePath = Util.getDataFileLocation(new Object() {},
			mappingFileLocation).get(0);
	private static String outputFilePath = Util
			.getDataFileLocation(new Object() {}, mappingFileLocation, false).get(1)+ System.currentTimeMillis()+".xml";

	private static String xmlFilePath=Util.getDataFileLocation(new Object(){}, mappingFileLocation).get(2);
	private static HashMap<String, String> parameters = Util
			.getParameters(mappingFileLocation);
	/**
	 * ipAddress is "ip:port" and forms the https base URL, while justIP alone goes into log file
	 * names and into ingestDoc.
	 */
	private static String ipAddress = parameters.get("ip")+":"+parameters.get("port");
	private static String userName = parameters.get("userName");
	private static String password = parameters.get("password");
	private static String justIP = parameters.get("ip");
	private static String logDir =parameters.get("logDir");
	/**
	 * The browser is started when the class is loaded, before initialize runs.
	 */
	private static FirefoxDriver driver = new FirefoxDriver();
	private static WebDriverBackedSelenium selenium;
	private static AjaxElement ae;
	private static NavigatePage navigatePage;
	private static LoginPage loginPage;
	private static TitleDetails td;

	private static NodeList iterations;
	private Element element;

	private static Document doc;

	/**
	 * Incremented in the constructor, so it serves as the 1-based number of the iteration now
	 * running and, minus one, as its slot in testResults.
	 */
	private static int iterationCount = 0;
	private static PrintWriter logWriter;
	private static PrintWriter refinedWriter;
	/**
	 * Shared by all iterations: reset at the start of each one and read by shutdown for the final
	 * verdict.
	 */
	private static Result testResult = Result.PASS;
	/**
	 * Sized in getData with one slot per iteration; slots stay null for iterations that never
	 * store a result.
	 */
	private static Result []testResults;
	private static CmsXpath xPath;

	/**
	 * Instance field, so search numbering restarts at 1 for every iteration.
	 */
	private int searchCount = 1;
	
	private final String EMPTY_VALUE = "";
	/**
	 * Milliseconds to wait for result links when checking the result list.
	 */
	private static final long VISIBLE_ELEMENT_TIMEOUT = 2000;

	public tc_AdvSearch(Element elem) {
		this.element = elem;
		iterationCount++;
	}
	

	@BeforeClass
	public static void initialize() throws Exception {

		// Two log files are opened, a full one and a ".Refined" one; each name takes its own
		// currentTimeMillis call, so their timestamps can differ.
		String logPath=logDir+"/";
		logPath=logPath+justIP+"."+tc_AdvSearch.class.getSimpleName()+"."+System.currentTimeMillis()+".log";
		File logFile = new File(logPath);
		logWriter = new PrintWriter(logFile);
		
		logPath=logDir+"/"+justIP+"."+tc_AdvSearch.class.getSimpleName()+"."+System.currentTimeMillis()+".Refined"+".log";
		File refinedFile = new File(logPath);
		refinedWriter = new PrintWriter(refinedFile);
		selenium = new RobustSelenium(driver,
				"https://" + ipAddress);
		ae= new AjaxElement(driver,selenium);
		loginPage = new LoginPage(driver,selenium,ipAddress,ae);
		navigatePage = new NavigatePage(driver,selenium,ae);
		xPath=new CmsXpath(ae);
		td = new TitleDetails(driver,selenium,ae,logWriter,navigatePage);

		// The "searchTimeOut" attribute of the data file's root element; if it is absent,
		// getAttribute gives "" and parseLong throws, which stops class setup before any
		// iteration.
		TitleDetails.setSearchTimeOut(Long.parseLong(doc.getDocumentElement().getAttribute("searchTimeOut")));
		printMsg("Search timeout value is "+TitleDetails.getSearchTimeOut(),logWriter,refinedWriter);
		
		printMsg("Start test " + tc_AdvSearch.class.getSimpleName(),
				logWriter,refinedWriter);

		printMsg("Loading home page", logWriter,refinedWriter);

		printMsg("Logging in", logWriter,refinedWriter);
		loginPage.login(userName, password);

		// This local holds the same nodes as the static field and is used only to log the count.
		NodeList iterations = doc.getElementsByTagName("iteration");
		printMsg(logWriter, "Total Number Of Iterations: " + iterations.getLength());


		
	}

	@Test
	public void startExecution() {

		try {

			// Resetting here keeps a FAIL from the previous iteration from carrying into this one.
			testResult = Result.PASS;

			executeTest();

		} catch (Exception e) {

			// The exception is logged but not rethrown, so JUnit reports this run as passed.
			// ABORTED is not written to testResults. AssertionError from executeTest is not an
			// Exception and is not caught here.
			testResult = Result.ABORTED;

			e.printStackTrace();
			e.printStackTrace(logWriter);
			e.printStackTrace(refinedWriter);

		} 

	}

	@AfterClass
	public static void shutdown() {

		
		try {

			printMsg("Logging out", logWriter,refinedWriter);

		} catch (Exception e) {

			e.printStackTrace();
			e.printStackTrace(logWriter);
			e.printStackTrace(refinedWriter);
		}
		finally{
			try{
			// Takes the first FAIL in any slot; if there is none, the verdict is whatever the last
			// iteration left in testResult, either PASS or ABORTED.
			for(Result test: testResults){
				if(Result.FAIL.equals(test)){
					testResult=test;
					break;
				}
			}
			printMsg("Testcase Result:"+testResult,logWriter,refinedWriter);
			logWriter.close();
			refinedWriter.close();
			selenium.stop();
			// The AssertionError thrown on a non-PASS verdict is caught and dropped just below, so
			// the verdict appears only in the logs.
			Assert.assertTrue("", testResult.equals(Result.PASS));
			}catch(AssertionError e){}
		}

	}

	public void executeTest() throws Exception {

		Element currIteration = element;

		printMsg("\n\n\n***Iteration #" + iterationCount + " "
				+ getIterationSignature(currIteration) + "***", logWriter,refinedWriter);

		try {
		// doAssertion returns false when the search outcome differs from the expected true; that
		// turns the result to FAIL, and otherwise the current value is kept.
		List<TestValue> testValueList = ingestData(currIteration);

		boolean isSuccess = performSearch(currIteration, testValueList);
		
		testResult=TitleDetails.doAssertion("\n** Iteration "
				+ getIterationSignature(currIteration)
				+ " returned expected results", isSuccess,true,logWriter,refinedWriter)?testResult:Result.FAIL;
		}
		catch(Exception e){

			e.printStackTrace();
			e.printStackTrace(logWriter);
			e.printStackTrace(refinedWriter);
			
			testResult=Result.FAIL;
			testResults[iterationCount-1]=testResult;
			printMsg("\n** Iteration "+ getIterationSignature(currIteration) + " could not complete, testResult = FAIL", logWriter,refinedWriter);
			// AssertionError is not an Exception, so it passes through startExecution and the test
			// is reported failed; this iteration's result has already been stored above.
			Assert.assertTrue(false);
			
		}
		
		
		// The result is stored before the assertion so that shutdown sees it even when this
		// iteration fails.
		testResults[iterationCount-1]=testResult;
		if(testResult.equals(Result.FAIL))
			Assert.assertTrue(false);

		printMsg("\n=============== Finished Iteration #" + iterationCount
				+ " " + getIterationSignature(currIteration)
				+ "================\n", logWriter,refinedWriter);

	}

	/**
	 * Every entry of fieldValues, an integer id mapped to a value, yields one ingested title whose
	 * mapped CableLabs fields all carry that value. The TestValue list that comes back links each
	 * id to its new title id for later expectation checks. For example, {1:"abc", 2:""} produces
	 * two titles and two TestValues.
	 */
	private List<TestValue> ingestData(Element iteration)
			throws Exception {
		List<TestValue> tvList = new ArrayList<TestValue>();
		
		// constructing fields to check
		HashMap<Integer, String> valueMap = TitleDetails
				.getFieldValues((Element) iteration.getElementsByTagName(
						"fieldValues").item(0));
		HashMap<String, List<String>> clFieldAdditionalValuesMap = getCableLabsFields((Element) iteration
				.getElementsByTagName("fields").item(0));
		printMsg("The following CL1.1 metadata fields used:", logWriter,refinedWriter);
		printMsg(clFieldAdditionalValuesMap.keySet().toString(), logWriter,refinedWriter);
		for (Entry<Integer, String> valEntry : valueMap.entrySet()) {
			
			// "today" in any case is replaced by the system date, and setValue writes the date
			// back into the map, so it is also what the log and the TestValue record.
			if(valEntry.getValue().equalsIgnoreCase("today"))
				valEntry.setValue(Util.getSystemDate());
			
			List<CableLabsOneDotOne> clObjList = getClObjList(
					valEntry.getValue(),
					clFieldAdditionalValuesMap);

			// This local document shadows the static data document.
			Document doc = TitleDetails.createDoc(clObjList,xmlFilePath);
			// An empty field value skips the additional values, so that title carries only the
			// empty field.
			if (valEntry.getValue().length() > 0)
				TitleDetails.addAdditionalValues(doc,
						clFieldAdditionalValuesMap);

			CableLabsOneDotOne.changeAssetId(doc, false);
			String titleId = TitleDetails.ingestDoc(doc,xmlFilePath, outputFilePath, justIP);
			printMsg("***Title  id=" + titleId + " created for field value '"
					+ valEntry.getValue() + "'", logWriter,refinedWriter);

			TestValue tv = new TestValue();
			tv.setId(valEntry.getKey());
			tv.setFieldValue(valEntry.getValue());
			tv.setTitleId(titleId);
			tvList.add(tv);

		}
		
		return tvList;
	}

	/**
	 * Produces one CableLabs object per mapped field path, all set to the same value, in the
	 * HashMap's iteration order.
	 */
	private List<CableLabsOneDotOne> getClObjList(String fieldValue,
			HashMap<String, List<String>> clFieldAdditionalValuesMap)
			throws Exception {
		List<CableLabsOneDotOne> clObjList = new ArrayList<CableLabsOneDotOne>();
		for (Entry<String, List<String>> fieldEntry : clFieldAdditionalValuesMap
				.entrySet()) {
			clObjList.add(CableLabsOneDotOne.clXpathToCableLabs(
					fieldEntry.getKey(), fieldValue));
		}
		return clObjList;
	}

	/**
	 * Keys are the text of each field's first "cableLabs" element, so a duplicate path overwrites
	 * the earlier entry's additional values. A field with no "cableLabs" child makes item(0) null
	 * and throws.
	 */
	private HashMap<String, List<String>> getCableLabsFields(Element fields) throws Exception {
		HashMap<String, List<String>> fieldValueMap = new HashMap<String, List<String>>();
		NodeList field = fields.getElementsByTagName("field");
		for (int i = 0; i < field.getLength(); i++) {
			fieldValueMap.put(
					((Element) field.item(i)).getElementsByTagName("cableLabs")
							.item(0).getTextContent(),
					getValueList(
							(Element) ((Element) field.item(i))
									.getElementsByTagName("additionalValues")
									.item(0), "value"));
		}
		return fieldValueMap;
	}

	/**
	 * A value element with no child nodes becomes EMPTY_VALUE. Only the first child's node value
	 * is read, and a null parent gives an empty list.
	 */
	private List<String> getValueList(Element parent, String valueTagName) {
		List<String> valueList = new ArrayList<String>();
		if (parent != null) {

			NodeList values = parent.getElementsByTagName(valueTagName);
			for (int i = 0; i < values.getLength(); i++) {
				valueList.add(values.item(i).getChildNodes().getLength() > 0 ? values
						.item(i).getChildNodes().item(0).getNodeValue()
						: EMPTY_VALUE);
			}

			return valueList;

		} else {
			return valueList;
		}
	}

	
	
	/**
	 * Quits the browser, starts a fresh one and rebuilds every helper that holds the driver except
	 * xPath, then logs in. Any failure is logged and rethrown unchecked.
	 */
	private void closeOldOpenNewWindow(){
		
		try{
		driver.quit();
		Thread.sleep(100);
		driver=new FirefoxDriver();
		selenium = new RobustSelenium(driver,
				"https://" + ipAddress);
		ae= new AjaxElement(driver,selenium);
		loginPage=new LoginPage(driver,selenium,ipAddress,ae);
		navigatePage = new NavigatePage(driver,selenium,ae);
		td = new TitleDetails(driver,selenium,ae,logWriter,navigatePage);
		
		loginPage.login(userName, password);
		}
		catch(Exception e){
			e.printStackTrace();
			e.printStackTrace(logWriter);
			e.printStackTrace(refinedWriter);
			throw new RuntimeException(e);
		}

	}

	/**
	 * For example, dataType "string", selectNot "true", operator "contains" and ignoreCase "false"
	 * give "string Not contains ".
	 */
	private String getIterationSignature(Element iteration) {
		return iteration.getAttribute("dataType")
				+ (iteration.getAttribute("selectNot").equalsIgnoreCase("true") ? " Not "
						: " ")
				+ iteration.getAttribute("operator")
				+ (iteration.getAttribute("ignoreCase").equalsIgnoreCase("true") ? " ignoreCase "
						:" " );

	}

	/**
	 * Each search element is run once per field selector. Expectations are reset and reapplied per
	 * search, before its selectors run. A failure marks the result false but does not stop the
	 * remaining searches.
	 */
	private boolean performSearch(Element iteration,
			List<TestValue> testValueList) {

		boolean isSuccess = true;

		printMsg(
				"********* Performing Search for Iteration : "
						+ getIterationSignature(iteration), logWriter,refinedWriter);
		boolean selectNot = Boolean.parseBoolean(iteration
				.getAttribute("selectNot"));
		boolean ignoreCase = Boolean.parseBoolean(iteration.getAttribute("ignoreCase"));
		String operator = iteration.getAttribute("operator");
		NodeList fieldSelectorsNl = iteration.getElementsByTagName("fieldSelector");
		String[] fieldSelectors = CableLabsOneDotOne.nodeListToStringArray(fieldSelectorsNl);
		NodeList searches = iteration.getElementsByTagName("search");
		for (int i = 0; i < searches.getLength(); i++) {

			String searchValue=EMPTY_VALUE;
			// A missing "value" element makes item(0) null; the exception is swallowed and the
			// search runs with an empty value.
			try{
			searchValue = ((Element) searches.item(i))
					.getElementsByTagName("value").item(0).getTextContent();
			}catch(Exception e){}
			// This node is used outside the inner try, so a missing expectedReturnId throws out of
			// performSearch and executeTest records the iteration as FAIL.
			Node expectedReturnId = ((Element) searches.item(i))
					.getElementsByTagName("expectedReturnId").item(0);

			resetExpectations(testValueList);
			setExpectations(testValueList, expectedReturnId);
			for (String fieldSelector : fieldSelectors) {
				
				try{

				GlobalCriteria searchCriteria = new GlobalCriteria(
						new GlobalCriteria.Condition(selectNot, fieldSelector,
								operator, searchValue,ignoreCase));

				// The AND keeps isSuccess false once any search fails.
				isSuccess&=executeSearchIteration(searchCriteria,testValueList);
				
				printMsg("***Performed search # " + searchCount++,
						logWriter,refinedWriter);
				
				}catch(Exception e){
					
	        		e.printStackTrace();	
	        		e.printStackTrace(logWriter);
	        		e.printStackTrace(refinedWriter);
					isSuccess=false;
					// After an error the portal home page is reopened, so the next selector starts
					// from a known page.
					selenium.open("/portal/#Home");
				}
			}
		}
		
		return isSuccess;
	}

	/**
	 * Only title links visible on the current results page within VISIBLE_ELEMENT_TIMEOUT count as
	 * returned. Each TestValue passes when its presence in that list matches its expected flag:
	 * "+" lines expect the title to be present and "-" lines expect it to be absent.
	 */
	private boolean isResultListCorrect(List<TestValue> testValueList, PrintWriter ... pList ) throws Exception{
		boolean isSuccess=true;
		List<RemoteWebElement> resultList=ae.getVisibleElements("//div[@class='table-data-link']",VISIBLE_ELEMENT_TIMEOUT);
		List<String> returnedTitleIds=new ArrayList<String>();
		for (RemoteWebElement titleEl : resultList) {
			returnedTitleIds.add(titleEl.getText());
		}

		for(TestValue testVal:testValueList){
			String sign=(testVal.isExpected()?"+":"-");
			// Every TestValue is still asserted and logged after a failure; the ternary only keeps
			// false once it is set.
			isSuccess = TitleDetails.doAssertion(
					sign+"Title with id " + testVal.getTitleId()
							+ " for test value " + testVal.getFieldValue()
							+ " is among results",
					returnedTitleIds.contains(testVal.getTitleId()), testVal.isExpected(),pList)? isSuccess
					: false;	
			
		}
		
		return isSuccess;
		
	}
	
	/**
	 * Clearing every flag first stops expectations from an earlier search from carrying over.
	 */
	private void resetExpectations(List<TestValue> testValueList){
		for(TestValue tv:testValueList){
			tv.setExpected(false);
		}
		
	}
	
	private void setExpectations(List<TestValue> testValueList, Node expectedReturnId){
		List<Integer> expectedValueIds=getExpectedValueIds(expectedReturnId);
		for(TestValue tv:testValueList){
			if(expectedValueIds.contains(tv.getId()))
				tv.setExpected(true);
		}
		
	}
	
	
	/**
	 * "1, 3" gives [1, 3]; an empty element gives an empty list, meaning no title should be
	 * returned; a non-numeric entry throws NumberFormatException.
	 */
	private List<Integer> getExpectedValueIds(Node expectedReturnId){
		
		List<Integer> expectedValueIds = new ArrayList<Integer>();
		if (expectedReturnId.hasChildNodes()) {
			String idStr = expectedReturnId
			.getTextContent();
			String[] ids = idStr.split(",");
			for (String id : ids) {
				expectedValueIds.add(Integer.parseInt(id.trim()));
			}
			return expectedValueIds;
		}
		else
			return expectedValueIds;
	}
	
	
	/**
	 * advancedSearch returns the elapsed milliseconds, and a negative value marks a timeout; 2500
	 * is logged as 2.5 seconds. On a timeout with the busy indicator still showing, the browser is
	 * restarted and the page size reset. The method throws in either timeout case, so the caller
	 * counts the search as failed.
	 */
	private boolean executeSearchIteration(GlobalCriteria searchCriteria,List<TestValue> testValueList) throws Exception{
		boolean isSuccess=false;
		GlobalCriteria.Condition condition = (searchCriteria
				.getConditionSets().get(0).getConditions().get(0));
		printMsg("\n\n----Performing search " + condition.toString(), logWriter,refinedWriter);

		selenium.open("/portal/#Home");
		
			long returnedIn=td.advancedSearch(searchCriteria);
			td.printMatchingRecordsCount();
			// Waits up to 5000 ms for this count, which is only logged.
			int numResultsOnPage=ae.getVisibleElements("//div[@class='table-data-link']",5000).size();
			printMsg("Number of returned titles visible on a page is "+numResultsOnPage, logWriter,refinedWriter);
			printMsg("*** Returned in " + (returnedIn / 1000.00)
					+ " seconds", logWriter,refinedWriter);
			// closeOldOpenNewWindow has already logged in, so this is a second login on the new
			// browser.
			if(returnedIn<0){
				if(ae.getVisibleElements("//img[contains(@src, 'busy-indicator')]", 500).size()>0){
					closeOldOpenNewWindow();
					printMsg("Opening new window...\n", logWriter,refinedWriter);
					loginPage.login(userName, password);
					td.setPageSize100(refinedWriter);
				}
				throw new Exception("The search Timed Out!!!");
			}
			isSuccess=isResultListCorrect(testValueList,logWriter,refinedWriter);
		
		
		
      return isSuccess;
		
	}
	

	/**
	 * Parameterized calls this while building the runner, before initialize, which is why doc is
	 * already set when initialize reads it. It returns one single-element array per iteration, in
	 * document order.
	 */
	@Parameters
	public static Collection<Object[]> getData() throws Exception {
		
		
		System.out
				.println("dataFilePath = " + dataFilePath);

		doc = CableLabsOneDotOne.parseFile(dataFilePath);
		iterations = doc.getElementsByTagName("iteration");
		ArrayList<Object[]> testList = new ArrayList<Object[]>();

		for (int i = 0; i < iterations.getLength(); i++) {

			Object[] obj = { (Element) iterations.item(i) };
			testList.add(obj);
		}
		
		testResults=new Result[testList.size()];

		return testList;
	}

	/**
	 * Holds, for one field value, its id from fieldValues, the ingested title id and whether the
	 * current search should return that title.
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
