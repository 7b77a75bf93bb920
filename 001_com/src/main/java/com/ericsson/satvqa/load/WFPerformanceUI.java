/*
 * Times the CMS workflow work order search pages through a Firefox browser driven by Selenium,
 * writing each timed scenario to a main log and a second COPYME log. executeTest logs in, then
 * times a search for all work orders and the column ordering at the default page size and at page
 * sizes 25, 50 and 100. It then opens the last work order and runs a series of advanced searches
 * that combine date range, status and template. scenarioCount numbers the timed steps across the
 * whole run, and each NavigatePage.doOrdering call hands back the updated count. startExecution
 * always quits the browser and ends the JVM.
 */
package com.ericsson.satvqa.load;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.LoginPage;
import com.ericsson.satvqa.utils.RobustSelenium;
import com.ericsson.satvqa.utils.RobustWebElement;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CmsXpath;
import com.ericsson.satvqa.utils.cms.NavigatePage;
import com.ericsson.satvqa.utils.cms.TitleDetails;
import com.ericsson.satvqa.utils.cms.Workflow;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Random;

import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.remote.RemoteWebElement;

public class WFPerformanceUI {
	private PrintWriter p;
	/**
	 * EMPTY means no status is picked; the other names are passed to CmsXpath.getWF_OptionValue to
	 * find the matching option.
	 */
	public static enum OperStatus{EMPTY,ACTIVE,COMPLETED,ERROR,CANCELLED,QUEUED,PAUSED,BRANCHED};
	/**
	 * The COPYME log, which receives the same scenario lines as the main log.
	 */
	private PrintWriter p1 = null;
	private Util.Result testResult = Util.Result.PASS;
	/**
	 * The browser starts when this object is constructed.
	 */
	private FirefoxDriver driver = new FirefoxDriver();
	private RobustSelenium selenium;
	private AjaxElement ae;
	private LoginPage loginPage;
	private NavigatePage navigatePage;
	private TitleDetails td;
	private Random rand = new Random();
	private long generalTimeout = 10000;
	/**
	 * Fifteen minutes in milliseconds (60 × 15 × 1000 = 900000), used as the wait for search
	 * results and sorting to load.
	 */
	private long actionTimeout = 60*15*1000;
	private String today = Util.getSystemDate();
	/**
	 * The advanced search's date range runs from two days before the system date up to today.
	 */
	private String before = Util.addDaysToSystemDate(-2);
	private int scenarioCount = 0;
	private CmsXpath.WFTableHeading TableHeading;
	private String imgRelativePath = "/img";
	
	public static void main(String args[]){
		if (args.length<6) {
			System.err.println("At least six arguments are required");
			System.exit(1);
		}
		WFPerformanceUI e = new WFPerformanceUI();
		// SSH credentials are passed only when there are eight or more arguments, so a seventh
		// argument alone is ignored.
		if(args.length>7) {
			e.startExecution(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7]);
		}else {
			e.startExecution(args[0], args[1], args[2], args[3], args[4], args[5], "", "");
		}		
	}
	public void startExecution(String ipAddress,String userName,String password, String logDir, String iteration, String agendaDateTime, String sshUsername, String sshPassword) {
		try {
			executeTest(ipAddress, userName, password, logDir, iteration, agendaDateTime, sshUsername, sshPassword);
		} catch (Exception e) {
			testResult =  testResult.equals(Util.Result.FAIL)?Util.Result.FAILABORTED:Util.Result.ABORTED;
			if (p != null) Util.printMsg(p,e);
			e.printStackTrace();
		} finally {
			if (p != null) {
				Util.printMsg(p, "Agenda result:" + testResult);
				p.close();
			}
			if (p1 != null) p1.close();
			driver.quit();
			// Exits with status 0 whether the run passed, failed or aborted.
			System.exit(0);
		}
	}

	public void executeTest(String ipAddress,String userName, String password, String logDir, String iteration, String agendaDateTime, String sshUsername, String sshPassword) throws Exception {

		String logPath = logDir;
		String justIP = ipAddress.replaceAll(":\\d+", "");
		// The iteration argument is not part of the name, which leaves two dots between the class
		// name and the timestamp.
		logPath = logPath + justIP + "." + this.getClass().getCanonicalName() +"."+"."+ System.currentTimeMillis() + ".log";
		File f = new File(logPath);
		p = new PrintWriter(f);
		File f1 = new File(logPath + "COPYME.log");
		p1=new PrintWriter(f1);
		initializeUI(ipAddress, p);
		Util.printMsg("Starting test " + this.getClass().getCanonicalName(), p);
		Util.printMsg(p, "Loading home page");
		Util.printMsg(p, "Logging in");
		loginPage.login(userName, password);
		searchAllWo();
		int currSize = NavigatePage.getCurrentPageSize(ae);
		Util.printMsg("Page size is "+currSize, p);
		scenarioCount = NavigatePage.doOrdering(scenarioCount, TableHeading.values(), ae, actionTimeout, generalTimeout, imgRelativePath, "", "", p, p1);  
		//Change page size and do ordering for each page size
		for(String size: new String[]{"25","50","100"}) {
			Util.printMsg(p, "Changing Page Size to " + size + "...");
				// The click waits for the table navigation text containing "of" and returns the
				// elapsed time, which is then logged as a scenario.
				long t = ae.getVisibleElement("//td[contains(@class,'pageSize') and contains(text(), '"+size+"')]", generalTimeout)
				.click("//div[contains(@class,'table-nav-general-text') and contains(text(),'of')]", actionTimeout, p);
			NavigatePage.printSeconds(++scenarioCount, "Changed page size to "+size, t, "", p, p1);
			searchAllWo(); 
			scenarioCount = NavigatePage.doOrdering(scenarioCount, TableHeading.values(), ae, actionTimeout, generalTimeout, imgRelativePath, "", "", p, p1); 
		}	
		//Open Last WO
		long t = Workflow.openLastWO(ae, p);
		NavigatePage.printSeconds(++scenarioCount, "Work Order Details Accessed", t, "", p, p1);
		//Advanced search
		String[] templates =   new String[]{"ALL","Full Package Ingest - v56",""};  
		OperStatus[] statusSub = new OperStatus[]{OperStatus.EMPTY,OperStatus.COMPLETED};
		boolean[] isDateRange = new boolean[]{true,false}; 
		// Loops over 2 date choices × 2 statuses × 3 templates = 12 combinations. It skips only
		// the one with no date range, no status and no template, so 11 searches run.
		for(boolean isDateIncl:isDateRange) for(OperStatus status:statusSub) for(String template:templates) if(isDateIncl||!status.equals(OperStatus.EMPTY)||template.length()!=0){
			String sts = status.equals(OperStatus.EMPTY) ? "" : " Status=" + status.name();
			String templ = template.length()==0 ? "" : " Template="+template;
			String dr =  isDateIncl ? " Date Range " :"";
			String mess="Adv Search By"+dr+templ+sts;
			try {
				openWOSearchPage();
				enterDateValues();
				enterStatus(status);
				enterTemplate(template);
				long startTime = System.currentTimeMillis();
				ae.getVisibleElement(CmsXpath.getWFSearchButton(2), generalTimeout)
					.click();
				t = System.currentTimeMillis() - startTime;
				String err = getErrorMessage();
				NavigatePage.printSeconds(++scenarioCount, mess + " Completed Successfully " + err + "in", t, "", p, p1);
				if(err.length()==0) {
					scenarioCount = NavigatePage.doOrdering(scenarioCount, TableHeading.values(), ae, actionTimeout, generalTimeout, imgRelativePath, "", "", p, p1);
				}
			} catch (Exception e) {
				testResult = Util.Result.FAIL;
				Util.printStackTrace(e,p);
				Util.printMsg(mess+" Failed", p, p1);
			}  
		}
	}
	private String getErrorMessage() throws Exception {
		// Waits only one second for an error row; when none appears, the search counts as having
		// returned results and ordering is run on them.
		List<RemoteWebElement> errEl = ae.getVisibleElements("//tr[@class='trError']",1000);
		if(errEl.size()==0)return "";
		return errEl.get(0).getText();
	}
	private void enterStatus(OperStatus status) throws Exception {
		if(status.equals(OperStatus.EMPTY))return;
		ae.getVisibleElement(CmsXpath.getWF_OptionValue(status.name()), generalTimeout)
			.click();
	}
	private void enterTemplate(String template) throws Exception {	
		if(template.length()==0)return;
		// "ALL" holds the control key while clicking each option whose text contains " - v", so
		// every template is added to the selection.
		if(template.equals("ALL")) {
			List<RemoteWebElement> templates = ae.getVisibleElements("//option[contains(text(),' - v')]", generalTimeout);
			selenium.controlKeyDown();
			for(RemoteWebElement tmpl: templates) {
				tmpl.click();
			}
			selenium.controlKeyUp();
		}else {
			ae.getVisibleElement("//option[contains(text(),'" + template + "')]", generalTimeout)
				.click();
		}	
	}
	private void enterDateValues() throws Exception {
		ae.getVisibleElement("//*[@id='start2']", generalTimeout)
			.sendKeys(today);
		ae.getVisibleElement("//*[@id='start1']", generalTimeout)
			.sendKeys(before);
	}
	private long searchAllWo() throws Exception {
		long t = openWOSearchPage();
		Util.printMsg("Opened Work Orders search page in " + t,p);
		Util.printMsg(p, "Searching Work Orders...");
		t = ae.getVisibleElement(CmsXpath.getWFSearchButton(1), generalTimeout)
			.click("//div[contains(@class,'table-nav-general-text') and contains(text(),'of')]", actionTimeout, p);
		// The total count is read from the results table after the wait, so an empty or unexpected
		// text makes getTotalWOCount throw.
		NavigatePage.printSeconds(++scenarioCount, "Search All WO with page size=" + NavigatePage.getCurrentPageSize(ae)+ " and Total WO count=" + getTotalWOCount() + " performed in", t, "", p, p1);
		return t;
	}
	private long openWOSearchPage(){
		// The page counts as loaded once the advanced search button is present; the returned time
		// is measured by RobustSelenium.open.
		long t = selenium.open("workflow/workOrderSearch.do?method=getWorkOrderSearchPage&random=0.49", CmsXpath.seleniumFriendly(CmsXpath.getWFSearchButton(2)), generalTimeout);
		return t;
	}
	private int getTotalWOCount() throws Exception {
		RobustWebElement el = ae.getVisibleElement("(//td[contains(text(), 'record(s) found')])[1]",10000);
		String count = el.getText().trim();
		// Keeps the text before the first space, so "1234 record(s) found" gives 1234. If the text
		// has no space, substring throws.
		count = count.substring(0, count.indexOf(" "));
		return Integer.parseInt(count);
	}
	private void initializeUI(String ipAddress, PrintWriter p) {
		// The RobustSelenium and AjaxElement helpers are created first because the page objects
		// built after them take them as arguments.
		selenium = new RobustSelenium(driver, "https://"+ipAddress);
		ae = new AjaxElement(driver, selenium);
		loginPage = new LoginPage(driver,selenium,ipAddress,ae);
		navigatePage = new NavigatePage(driver, selenium,ae);
		td = new TitleDetails(driver, selenium, ae, p, navigatePage);
	}
}
