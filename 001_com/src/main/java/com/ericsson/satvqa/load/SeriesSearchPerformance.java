/*
 * Drives Firefox through the portal's series search to time a set of search scenarios read from an
 * XML data file. main checks the arguments and calls startExecution, which wraps executeTest and,
 * in its finally blocks, quits the browser and exits the JVM. executeTest opens three log writers,
 * builds page helpers around one shared driver, logs in, sets the page size, reads the timeout and
 * runs performSearch for each "iteration" element. performSearch expands an iteration into
 * subiterations, and executeIteration runs and logs each search. When a busy indicator remains,
 * executeIteration swaps in a new browser through closeOldOpenNewWindow, and searchCount and
 * scenarioCount keep counting across the whole run.
 */
package com.ericsson.satvqa.load;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.LoginPage;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.CmsXpath;
import com.ericsson.satvqa.utils.cms.NavigatePage;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.PrintWriter;

import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SeriesSearchPerformance {
	
	/**
	 * Only THREE_O selects SeriesPerformanceData3.0.xml, and any other value selects
	 * SeriesPerformanceData.xml.
	 */
	private enum Version {
		TWO_O, TWO_FIVE, THREE_O};
	/**
	 * Firefox starts as soon as this class is constructed.
	 */
	private FirefoxDriver driver = new FirefoxDriver();
	public  AjaxElement ae;
	public  LoginPage loginPage;
	public  NavigatePage navigatePage;
	public  WebDriverBackedSelenium selenium;
	public  TitleDetails td;
	public DBUtil db;
	public String tcId, dataFilePath, outputFilePath, ipAddress, userName, password;
	/**
	 * p is the full log, p1 the refined log with timings, and p2 a tab-separated summary with one
	 * row per scenario.
	 */
	private PrintWriter p, p1, p2;
	private Util.Result testResult = Util.Result.PASS;
	private CmsXpath xPath;
	/**
	 * searchCount counts only searches that return without an exception, while scenarioCount
	 * counts every attempted search and drives the every-50th check in executeIteration.
	 */
	private int searchCount=1, scenarioCount=0;
	private Version version = Version.THREE_O;

	public static void main(String[] args) {
		// The expected order is address, user, password, log directory, iteration label and agenda
		// time, then the SSH user and password. The SSH values are passed only when more than
		// seven arguments are given, so with exactly seven both become empty strings.
		if (args.length<6) {
			System.err.println("At least six arguments are required");
			System.exit(1);
		}
		SeriesSearchPerformance e = new SeriesSearchPerformance();
		if (args.length>7)
			e.startExecution(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7]);
		else e.startExecution(args[0], args[1], args[2], args[3], args[4], args[5], "", "");
	}
	
	public void startExecution(String ipAddress, String userName, String password, String logDir, String iteration, 
			String agendaDateTime, String sshUsername, String sshPassword){
		// Any exception marks the result ABORTED. The finally blocks then log the result, close
		// the main log, quit Firefox and exit with status 0 whatever the outcome.
		try {
			executeTest(ipAddress, userName, password, logDir, iteration, agendaDateTime, sshUsername, sshPassword);
		} catch (Exception e) {
			testResult = Util.Result.ABORTED;
			e.printStackTrace();
			if (p != null) Util.printMsg(p, e);
		} finally{
			try {
				Util.printMsg(p, "Logging out");
			} catch (Exception e) {
				e.printStackTrace();
				e.printStackTrace(p);
			}
			finally{
				if (p != null) {
					Util.printMsg(p, "Agenda result:" + testResult);
					p.close();
				}
				driver.quit();
				System.exit(0);
			}
		}
	}
	
	public void executeTest(String ipAddress, String userName, String password, String logDir, String iteration, 
			String agendaDateTime, String sshUsername, String sshPassword) throws Exception{
		this.ipAddress=ipAddress;
		this.userName=userName;
		this.password=password;

		String logPath = logDir;
		// A port suffix is stripped from the address, so "host:8443" becomes "host" and the name
		// reads logDir + "host.SeriesSearchPerformance.<iteration>.<millis>.log". No separator is
		// added after logDir.
		logPath += ipAddress.replaceAll(":\\d+", "") + "." + getClass().getSimpleName() + "." + iteration + "." + System.currentTimeMillis() + ".log"; 
		File f = new File(logPath);
		p = new PrintWriter(f);
		logPath = logDir + ipAddress.replaceAll(":\\d+", "") + "." + getClass().getSimpleName() + "." + iteration + "." + System.currentTimeMillis() + ".Refined" + ".log"; 
		File f1 = new File(logPath);
		p1 = new PrintWriter(f1);
		// Appends to the refined path, so the summary file name ends in ".Refined.logCOPYME.log".
		logPath = logPath + "COPYME.log"; 
		File f2 = new File(logPath);
		p2 = new PrintWriter(f2);
		
		
		selenium = new WebDriverBackedSelenium(driver, "https://"+ipAddress);
		ae = new AjaxElement(driver, selenium);
		loginPage = new LoginPage(driver, selenium, ipAddress, ae);
		navigatePage = new NavigatePage(driver, selenium, ae);
		td = new TitleDetails(driver, selenium, ae, p, navigatePage);
		xPath = new CmsXpath(ae);
		td.setSeriesSearch(true);
		
		// The data file holds the search scenarios, one "iteration" element per scenario.
		if (version.equals(Version.THREE_O)) {
			dataFilePath = new File("SeriesPerformanceData3.0.xml").getAbsolutePath();
		} else {
			dataFilePath = new File("SeriesPerformanceData.xml").getAbsolutePath();
		}
		
		Util.printMsg(p, new StringBuilder("Start test ").append(this.getClass()).toString());
		Util.printMsg(p, "Loading home page");
		Util.printMsg(p, "Logging in");
		loginPage.login(userName, password);
		setPageSize100();
		Document doc = CableLabsOneDotOne.parseFile(dataFilePath);
		// The root element must carry a numeric searchTimeOut. A missing attribute reads as "",
		// and then parseLong throws and the run aborts.
		TitleDetails.setSearchTimeOut(Long.parseLong(doc.getDocumentElement().getAttribute("searchTimeOut")));
		Util.printMsg("Search timeout value is " + TitleDetails.getSearchTimeOut(), p, p1);
		// Failures while opening the search page or counting all episodes are only printed, so the
		// scenario loop still runs.
		try {
			selenium.open("/portal/#Content.Search");
			Thread.sleep(2000);
			ae.getVisibleElement(CmsXpath.buildRelativeXpath("*[text()='Show All']", "button[text()='Go']"), 60000).
				click("//td[@class='table-nav-pageSize-cell' or @class='table-nav-currentPageSize-cell']/div[text()='100']", 300000);
			Util.printMsg("\n*******Total Episode Count:", p, p1, p2);
			printMatchingRecordsCount();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		NodeList iterations = doc.getElementsByTagName("iteration");
		Util.printMsg(p, new StringBuilder("Total Number Of Iterations: ").append(iterations.getLength()).toString());
		// An exception in one iteration, for example a missing titleFilter element, is logged to p
		// and the loop moves on to the next iteration.
		for (int i=0; i<iterations.getLength(); i++){
			Util.printMsg(p, new StringBuilder("\n\n***Iteration #").append(i+1).toString());
			try {
				performSearch((Element) iterations.item(i));
			} catch (Exception e) {
				e.printStackTrace(p);
			}
		}
	}
	
	public void performSearch(Element iteration){
		Util.printMsg(p, new StringBuilder("********* Iteration Name: ").append(iteration.getAttribute("name")).toString());
		Util.printMsg(p1, new StringBuilder("\n********* Iteration Name: ").append(iteration.getAttribute("name")).toString());
		
		// The repeat flags are attributes, so a missing one parses as false. The other three flags
		// are child elements read through initializeBoolean.
		boolean repeatWithNot = Boolean.parseBoolean(iteration.getAttribute("repeatWithNot"));
		boolean repeatWithCount = Boolean.parseBoolean(iteration.getAttribute("repeatWithCount"));
		
		boolean selectNot = initializeBoolean(iteration, "selectNot");
		boolean includeCount = initializeBoolean(iteration, "includeCount");
		boolean ignoreCase = initializeBoolean(iteration, "ignoreCase");
		
		boolean[] nots;
		// When repeating, the array is {false, true}, so both variants run and the selectNot
		// element is ignored. The same holds for counts below.
		if (repeatWithNot) {
			nots = new boolean[2];
			nots[1] = true;
		} else {
			nots = new boolean[] {selectNot};
		}
		
		boolean[] counts;
		if (repeatWithCount) {
			counts = new boolean[2];
			counts[1] = true;
		} else {
			counts = new boolean[] {includeCount};
		}
		
		String titleFilter = iteration.getElementsByTagName("titleFilter").item(0).getTextContent();
		String titleFilterOperator = iteration.getElementsByTagName("titleFilterOperator").item(0).getTextContent();
		NodeList values = iteration.getElementsByTagName("searchValue");
		int counter = 1;
		// The total is nots × counts × values, with at least one value. For example, both repeat
		// flags with three searchValue elements give 2 × 2 × 3 = 12 searches.
		Util.printMsg(p, "Number of subiterations " + nots.length * counts.length * (values.getLength()>0? values.getLength() : 1));
		for (boolean not : nots) {
			for (boolean count : counts) {
				// With no searchValue elements the loop runs once, using the placeholder "does not
				// matter" as the value.
				for (int j = 0; (values.getLength()>0? j < values.getLength() : j < 1); j++) {
					Util.printMsg(p, "\n\n***Subiteration # " + counter++);
					try{
						executeIteration(not, count, iteration, titleFilter, titleFilterOperator, ignoreCase, 
							(values.getLength()>0? values.item(j).getTextContent() : "does not matter"));
						Util.printMsg(p, "***Performed search # " + searchCount++);
					} catch (Exception e){
						Util.printStackTrace(e, p, p1);
					}
				}
			}
		}
	}
	
	/**
	 * Returns false when the element is missing, since item(0) is null and the resulting exception
	 * is caught, and also when its text is anything other than "true" in any case.
	 */
	private boolean initializeBoolean(Element iteration, String name){
		boolean result;
		try{
			result = Boolean.parseBoolean(iteration.getElementsByTagName(name).item(0).getTextContent());
		} catch (Exception e){result = false;}
		
		return result;
	}
	
	private void executeIteration(boolean selectNot, boolean includeCount, Element iteration, String titleFilter, 
			String titleFilterOperator, boolean ignoreCase, String value) throws Exception{
		scenarioCount++;
		Util.printMsg("Scenario # " + scenarioCount, p, p1);
		Util.printMsg(p, "selectNot = " + selectNot + ", ignoreCase = " + ignoreCase + ", includeCount = " + includeCount + "\nValue = " + value);
		String not = selectNot? "Not " : "";
		String icase = ignoreCase? " ignoreCase " : "";
		String icount = includeCount? " includeCount " : "";
		// These three operators take no operand, so the value is left out of the labels, but
		// advancedSearch still receives it.
		String val = (titleFilterOperator.equals("Contains Unparsable") || titleFilterOperator.equals("Is Empty") || titleFilterOperator.equals("Equal To Today"))? "" : value;
		long returnedIn = 0;
		String searchLabel = new StringBuilder().append(titleFilter).append("\t")
			.append(not).append(titleFilterOperator).append(icase).append(icount).append("\t").append(val).toString();
		boolean isReturned = false;
		int numResultsOnPage=0;
		try{
			// advancedSearch returns a time in milliseconds, and a negative result marks a timeout
			// in the check below. isReturned separates a real zero from a failed search.
			returnedIn = td.advancedSearch(selectNot, titleFilter, titleFilterOperator, value, ignoreCase, includeCount, p, p1);
			isReturned = true;
			numResultsOnPage = ae.getVisibleElements("//div[@class='table-data-link']", 5000).size();
		} catch (Exception e){
			Util.printStackTrace(e, p, p1);
			Util.printMsg(new StringBuilder("*** Failed to perform search: ")
				.append(searchLabel).append(" Returned in ")
				.append("N/A").append(" seconds\n\n").toString(), p, p1);
			throw new Exception(new StringBuilder("Failed to perform search: ").append(searchLabel).toString());
		} finally{
			// Writes a p2 row even when the search throws, for example
			// "7\tTitle\tContains\tabc\t1.234\tr:25" for 1234 ms, or with "Failed" in place of the
			// time.
			Util.justPrint(new StringBuilder("").append(scenarioCount).append("\t").append(searchLabel).append("\t")
				.append(isReturned? returnedIn/1000.0 : "Failed").append("\tr:").append(numResultsOnPage).toString(), p2);
		}
		printMatchingRecordsCount();
		Util.printMsg(new StringBuilder("Number of returned titles visible on a page is ").append(numResultsOnPage).toString(), p, p1);
		Util.printMsg(p, new StringBuilder("*** ")
			.append(iteration.getAttribute("name")).append(" Returned in ")
			.append(returnedIn/1000.0).append(" seconds").toString());
		Util.printMsg(p1, new StringBuilder("*** ")
			.append(not).append(titleFilter).append(" ").append(titleFilterOperator).append(" ").append(val).append(icase).append(icount)
			.append(" Returned in ").append(returnedIn/1000.0).append(" seconds\n\n").toString());
		// Runs on a timeout and also on every 50th scenario (50, 100, …). In either case the
		// browser is replaced, and login and page size redone, only if a busy indicator shows
		// within 500 ms.
		if (returnedIn<0 || scenarioCount%50==0){//a negative value means the search timed out
			Util.printMsg("The search Timed Out!!!", p, p1);
			if (ae.getVisibleElements("//img[contains(@src, 'busy-indicator')]", 500).size()>0){
				closeOldOpenNewWindow();
				Util.printMsg(p, "Opening new window...\n");
				Util.printMsg(p1, "Opening new window...\n");
				loginPage.login(userName, password);
				setPageSize100();
			}
		}
	}
	
	private void printMatchingRecordsCount() throws Exception{
		// Logs the "Found … matching record(s)" banner to all three logs only if it appears within
		// 500 ms. Otherwise nothing is written.
		if (ae.getVisibleElements("//div[contains(text(), 'Found') and contains(text(), 'matching record(s)') ]", 500).size()>0)
			Util.printMsg("--- " + ae.getVisibleElement("//div[contains(text(), 'Found') and contains(text(), 'matching record(s)') ]", 200)
						.getText(), p, p1, p2);
	}
	
	private void setPageSize100(){
		selenium.open("/portal/#Content.SeriesSearch");
		Util.printMsg(p, "Setting the search results page size to 100...\n");
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		try {
			// Errors while choosing the page size are printed and swallowed, so the run carries on
			// with whatever page size is active.
			ae.getVisibleElement(CmsXpath.buildRelativeXpath("*[text()='Show All']", "button[text()='Go']"), 60000).
				click("//td[@class='table-nav-pageSize-cell' or @class='table-nav-currentPageSize-cell']/div[text()='100']", 300000);
			ae.getVisibleElement("//td[@class='table-nav-pageSize-cell' or @class='table-nav-currentPageSize-cell']/div[text()='100']", 10000).
				click();
			printMatchingRecordsCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Quits the current browser and rebuilds the driver-bound helpers on a new one. The caller
	 * logs in again and resets the page size afterwards.
	 */
	private void closeOldOpenNewWindow(){
		driver.quit();
		driver = new FirefoxDriver();
		selenium = new WebDriverBackedSelenium(driver, "https://"+ipAddress);
		ae = new AjaxElement(driver, selenium);
		loginPage = new LoginPage(driver, selenium, ipAddress, ae);
		navigatePage = new NavigatePage(driver, selenium, ae);
		td = new TitleDetails(driver, selenium, ae, p, navigatePage);
		td.setSeriesSearch(true);
	}
	
	/**
	 * Copies each node's text content, in list order, into an array of the same length.
	 */
	public String[] nodeListToStringArray(NodeList nl){
		String[] values = new String[nl.getLength()];
		for (int i=0; i<nl.getLength(); i++){
			values[i] = nl.item(i).getTextContent();
		}
		return values;
	}
	
	/**
	 * True when the page script has set window.alert.myAlertText to a non-null value, and false
	 * when it is unset.
	 */
	public boolean isJsAlertExists(){
		if (getJsAlertText()!=null){
			return true;
		} else return false;
	}
	
	public String getJsAlertText(){
		Object txt = driver.executeScript("return window.alert.myAlertText;");
		return (String)txt;
	}
}
