/*
 * Automates the content management portal's custom-field configuration page in Firefox. After
 * logging in, it adds 88 custom fields to the Title asset, cycling through six value types, and
 * then adds one field of each type to Package and to Movie. Each field typed into the page also
 * gets an App_Data XML line in the run's log file. The driver exists from construction, but the
 * log writer, selenium and ae are only set in executeTest, so createOneOfEach and printStuff
 * depend on that setup having run first.
 */
package com.ericsson.satvqa.test;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.LoginPage;
import com.ericsson.satvqa.utils.RobustWebElement;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CmsXpath;
import com.ericsson.satvqa.utils.cms.NavigatePage;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.PrintWriter;
import java.util.Random;

import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.firefox.FirefoxDriver;

public class CFCreate{

	private FirefoxDriver driver = new FirefoxDriver();
	private AjaxElement ae;
	private PrintWriter p = null;
	private LoginPage loginPage;
	private NavigatePage navigatePage;
	private WebDriverBackedSelenium selenium;
	private TitleDetails td;
	private Util.Result testResult = Util.Result.PASS;

	public static void main(String[] args){

		// Expected arguments in order: host (optionally with a port), user, password, log
		// directory, iteration label and agenda date-time, then optionally the SSH user and
		// password.
		if (args.length<6) {
			System.err.println("At least six arguments are required");
			System.exit(1);
		}
		CFCreate e = new CFCreate();
		// With exactly seven arguments the SSH password is an empty string, and with six both SSH
		// values are empty.
		if(args.length > 6){
			e.startExecution(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args.length > 7 ? args[7] : "");
		}else{
			e.startExecution(args[0], args[1], args[2], args[3], args[4], args[5], "", "");
		}

	}


	public void startExecution(String ipAddress, String userName, String password, String logDir, String iteration, String agendaDateTime, String sshUsername, String sshPassword){
		try{
			executeTest(ipAddress, userName, password, logDir, iteration, agendaDateTime, sshUsername, sshPassword);

		}
		catch(Exception e){
			// An exception after a recorded FAIL becomes FAILABORTED, anything else ABORTED, so
			// the final log line still shows that checks had failed before the abort.
			testResult = testResult.equals(Util.Result.FAIL) ? Util.Result.FAILABORTED : Util.Result.ABORTED;
			// The writer is still null when the failure happened before the log file was opened,
			// for example with an unusable log directory.
			if(p != null){
				Util.printMsg(p, e);
			}
			e.printStackTrace();
		}
		finally{

			if(p != null){
				Util.printMsg(p, "Agenda result:" + testResult);
				p.close();
			}
			// Running in finally closes the browser after both normal completion and an abort.
			driver.quit();

		}

	}

	public void executeTest(String ipAddress, String userName, String password, String logDir, String iteration, String agendaDateTime, String sshUsername, String sshPassword) throws Exception{
		String logPath = logDir;
		// Drops a port suffix, e.g. "host:8443" becomes "host", so the log file name has no colon.
		String justIP = ipAddress.replaceAll(":\\d+", "");
		// logDir is prepended as is, so it must end with a separator; "logs/", "host", "1", "X"
		// gives logs/host.com.ericsson.satvqa.test.CFCreate.1.X.log.
		logPath += justIP + "." + getClass().getCanonicalName() + "." + iteration + "." + agendaDateTime + ".log";
		File f = new File(logPath);
		p = new PrintWriter(f);

		selenium = new WebDriverBackedSelenium(driver, "https://" + ipAddress);

		ae = new AjaxElement(driver, selenium);

		loginPage = new LoginPage(driver, selenium, ipAddress, ae);
		navigatePage = new NavigatePage(driver, selenium, ae);
		td = new TitleDetails(driver, selenium, ae, p, navigatePage);
		CmsXpath x = new CmsXpath(ae);



		Util.printMsg(p, "Start test " + getClass().getCanonicalName());
		Util.printMsg(p, "Loading home page");
		Util.printMsg(p, "Logging in");
		loginPage.login(userName, password);


		selenium.open("portal/#Content.Configuration.CustomField");
		// Clicking the Title tab decides which asset type the new field rows below are added to.
		ae.getVisibleElement("//div[text()='Title']", 500).click();
		Thread.sleep(2000);
		
		String[] cfTypes = {"String", "Integer", "Float", "Boolean", "Date", "Time"};
		int ind = 0;
		Random r = new Random();
		// The index modulo 6 picks the type: i=0 String, i=5 Time, i=6 String again, so 88 rows
		// give 15 each of String, Integer, Float, Boolean and 14 each of Date and Time.
		for(int i = 0; i < 88; i++){
			String type = cfTypes[i % cfTypes.length];

			// The second-to-last select and the last two text inputs are taken as the newest empty
			// row, and both inputs get the same name, e.g. "Integer1".
			selenium.select("xpath=(//select)[last()-1]", type);

			ae.getVisibleElement("(//input[@type='text'])[last()]", 100).sendKeys(type + i);
			RobustWebElement nameEl = ae.getVisibleElement("(//input[@type='text'])[last()-1]", 100);
			nameEl.sendKeys(type + i);
			printStuff(type, i);
			Thread.sleep(200);


		}

		createOneOfEach(cfTypes, "Package");
		createOneOfEach(cfTypes, "Movie");



		// 30 * 10 * 10000 ms is 3,000,000 ms, i.e. 50 minutes with the browser left open before
		// finally quits it.
		Thread.sleep(30 * 10 * 10000);

	}

	/**
	 * Switches to the given asset tab and adds one row per type, using the lowercased type as the
	 * typed name, e.g. "date".
	 */
	private void createOneOfEach(String[] cfTypes, String asset) throws Exception {
		ae.getVisibleElement("//div[text()='" + asset + "']", 500).click();
		for(int i = 0; i < cfTypes.length; i++){
			selenium.select("xpath=(//select)[last()-1]", cfTypes[i]);

			ae.getVisibleElement("(//input[@type='text'])[last()]", 100).sendKeys(cfTypes[i].toLowerCase());
			RobustWebElement nameEl = ae.getVisibleElement("(//input[@type='text'])[last()-1]", 100);
			nameEl.sendKeys(cfTypes[i].toLowerCase());
			printStuff(cfTypes[i].toLowerCase(), i);
			Thread.sleep(200);
		}
	}

	/**
	 * Maps a type name to a validation string and logs it; ("Float", 2) writes <App_Data
	 * App="SVOD" Name="Float2" Value="val:float/max=3" />, and an unmatched type keeps "blah".
	 */
	private void printStuff(String type, int ind) {
		String value = "blah";
		switch (type){
		case "Integer":
			value = "val:int";
			break;
		case "String":
			value = "val:string/min=1 max=50";
			break;
		case "Date":
			value = "val:date/";
			break;
		case "Time":
			value = "val:time";
			break;
		case "Float":
			value = "val:float/max=3";
			break;
		case "Boolean":
			value = "val:boolean";
			break;
		default:
			break;
		}
		Util.justPrint(p,"<App_Data App=\"SVOD\" Name=\"" + type + ind + "\" Value=\"" + value +"\" />");
	}

}
