/*
 * Uses the portal in Firefox and a database connection to create bulk partner and site data. After
 * logging in it creates partners P1 to P900 through Planning and waits. It then reads the ids of
 * all sites of type 4 from the database and creates three Tracking sites under each through
 * SiteUtils. Planning and SiteUtils get the same driver, selenium, AjaxElement and log writer, so
 * their actions happen in one browser session and their messages go to one log file.
 */
package com.ericsson.satvqa.test;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.LoginPage;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CmsXpath;
import com.ericsson.satvqa.utils.cms.NavigatePage;
import com.ericsson.satvqa.utils.cms.Planning;
import com.ericsson.satvqa.utils.cms.SiteUtils;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.awt.Robot;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

public class PartnersSites{

	private FirefoxDriver driver = new FirefoxDriver();
	private AjaxElement ae;
	private PrintWriter p = null;
	private LoginPage loginPage;
	private NavigatePage navigatePage;
	private WebDriverBackedSelenium selenium;
	private TitleDetails td;
	private Util.Result testResult = Util.Result.PASS;

	public static void main(String[] args){

		// The first six arguments are host, user, password, log directory, iteration label and
		// agenda date-time.
		if (args.length<6) {
			System.err.println("At least six arguments are required");
			System.exit(1);
		}
		PartnersSites e = new PartnersSites();
		// With more than seven arguments, args[6] and args[7] are the SSH user and password used by
		// DBUtil. Otherwise both are empty strings.
		if(args.length > 7){
			e.startExecution(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7]);
		}else{
			e.startExecution(args[0], args[1], args[2], args[3], args[4], args[5], "", "");
		}

	}


	public void startExecution(String ipAddress, String userName, String password, String logDir, String iteration, String agendaDateTime, String sshUsername, String sshPassword){
		try{
			executeTest(ipAddress, userName, password, logDir, iteration, agendaDateTime, sshUsername, sshPassword);

		}
		catch(Exception e){
			// A prior FAIL becomes FAILABORTED, otherwise ABORTED, so the final log line separates
			// failed checks from a plain abort.
			testResult = testResult.equals(Util.Result.FAIL) ? Util.Result.FAILABORTED : Util.Result.ABORTED;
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

		}

	}

	public void executeTest(String ipAddress, String userName, String password, String logDir, String iteration, String agendaDateTime, String sshUsername, String sshPassword) throws Exception{
		String logPath = logDir;
		// A port suffix is removed, e.g. "host:8443" becomes "host", before the host is used in
		// the log file name; logDir must end with a separator.
		String justIP = ipAddress.replaceAll(":\\d+", "");
		logPath += justIP + "." + getClass().getCanonicalName() + "." + iteration + "." + agendaDateTime + ".log";
		File f = new File(logPath);
		p = new PrintWriter(f);

		selenium = new WebDriverBackedSelenium(driver, "https://" + ipAddress);

		ae = new AjaxElement(driver, selenium);

		loginPage = new LoginPage(driver, selenium, ipAddress, ae);
		navigatePage = new NavigatePage(driver, selenium, ae);
		td = new TitleDetails(driver, selenium, ae, p, navigatePage);
		// The SSH credentials from the command line reach the database only through this object,
		// which is also passed to SiteUtils and to the site-id query.
		DBUtil db = new DBUtil(ipAddress, sshUsername, sshPassword);
		Robot robot = new Robot();

		Planning planning = new Planning(selenium, p, driver, ae, navigatePage, td);
		SiteUtils su = new SiteUtils(ae, p, driver, selenium, td, db, navigatePage);

		CmsXpath x = new CmsXpath(ae);


		Util.printMsg(p, "Start test " + getClass().getCanonicalName());
		Util.printMsg(p, "Loading home page");
		Util.printMsg(p, "Logging in");
		loginPage.login(userName, password);

		selenium.open("/workflow/userTasksAction.do?method=getUserTasks&random=0.17454750632278082");

		// Selenium's WebDriverWait takes its timeout in seconds, here 30, and checks every 50 ms.
		WebDriverWait wait = new WebDriverWait(driver, 30);
		wait.pollingEvery(50, TimeUnit.MILLISECONDS);


		for(int i = 1; i <= 900; i++){
			planning.createPartner("P" + i, "SOURCE", "P" + i, "P" + i, "", "", "me", "me", "me@P" + i + ".me");
		}


		// 10000 * 100 ms is 1,000,000 ms, about 16.7 minutes.
		Thread.sleep(10000 * 100);

		String[] lookupKeys = {"BARKER-ORIGINAL", "BOXCOVER-ORIGINAL",  "ENCRYPTED-ORIGINAL", "MOVIE-FLV", "POSTER-ORIGINAL", "PREVIEW-ORIGINAL", "TRICK-ORIGINAL"};

		List<String> partners = new ArrayList<>();


		// Returns the id_ column of each type-4 site row, and each id becomes a parent for the
		// tracking sites below.
		List<String> distSites = TitleDetails.getAllDbValues(db, "select id_ from sites_site where type in (4)", "id_");
		su.setVisibleElementTimeout(100);
		// With n such sites this creates 3n tracking sites.
		int trCount = 3;
		for(int i = 0; i < distSites.size(); i++){
			for(int j = 0; j < trCount; j++){

				// The name is "T" plus the current time in milliseconds, and the external id is
				// set to that same name.
				SiteUtils.Site tr = su.new Site(SiteUtils.SiteType.Tracking, "T" + System.currentTimeMillis());
				tr.setAlertDelay("20");
				tr.setExtId(tr.getName());
				tr.setParentSiteId(distSites.get(i));
				tr.setDeploymentStatusPlugin(null);

				// A failed creation is retried once after a page refresh, and a second failure
				// propagates to startExecution, which marks the run ABORTED.
				try{
					SiteUtils.createSite(tr);
				}
				catch(Exception e){
					selenium.refresh();
					SiteUtils.createSite(tr);
				}

			}
		}


	}


}
