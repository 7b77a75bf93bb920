package com.ericsson.satvqa.contractManagerOld;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.LoginPage;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CmsXpath;
import com.ericsson.satvqa.utils.cms.NavigatePage;
import com.ericsson.satvqa.utils.cms.Rules;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.PrintWriter;

import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.firefox.FirefoxDriver;

public class tc_71_CopyrightHolders {

	/**
	 * Opened at construction, so the finally block must shut it down even when setup fails.
	 */
	private final FirefoxDriver driver = new FirefoxDriver();
	private AjaxElement ae;
	private PrintWriter printWriter;
	private LoginPage loginPage;
	private NavigatePage navigatePage;
	private WebDriverBackedSelenium selenium;
	private Rules rules;
	private TitleDetails td;
	private String ruleName;
	/**
	 * Only the catch block changes this, to ABORTED.
	 */
	private Util.Result testResult = Util.Result.PASS;


	public static void main(String[] args) {
		// Fewer than six arguments end the process with status 1 before a browser is opened.
		if (args.length<6) {
			System.err.println("At least six arguments are required");
			System.exit(1);
		}
		tc_71_CopyrightHolders e = new tc_71_CopyrightHolders();

		// The holder count comes from args[8], or from args[6] when the ssh values are left out.
		if (args.length > 8) {
			e.executeTest(args[0], args[1], args[2], args[3], args[4],
					args[5], args[6], args[7], args[8]);
		} else {
			e.executeTest(args[0], args[1], args[2], args[3], args[4],
					args[5], "", "", args.length > 6 ? args[6] : "");
		}
	}

	public void executeTest(String ipAddress, String userName, String password,
							String logDir, String iteration, String agendaDateTime,
							String sshUsername, String sshPassword, String numCopyrights) {

		try {
			String logPath = logDir;
			logPath += ipAddress.replaceAll(":\\d+", "");
			logPath += "." + this.getClass().getSimpleName();
			logPath += "." + iteration;
			logPath += "." + agendaDateTime;
			logPath += ".log";
			File f = new File(logPath);
			printWriter = new PrintWriter(f);

			selenium = new WebDriverBackedSelenium(driver, "https://" + ipAddress);
			ae = new AjaxElement(driver, selenium);
			navigatePage = new NavigatePage(driver, selenium, ae);
			loginPage = new LoginPage(driver, selenium, ipAddress, ae);
			rules = new Rules(selenium, printWriter, driver, ae, navigatePage);
			td = new TitleDetails(driver, selenium, ae, printWriter, navigatePage);


			Util.printMsg(printWriter, "Start test " + this.getClass().getSimpleName());
			Util.printMsg(printWriter, "Loading home page");

			loginPage.login(userName, password);
			Util.printMsg(printWriter, "Logging in");

			// Built before the first static CmsXpath lookup below.
			new CmsXpath(ae);


			Util.printMsg(printWriter, "Load Contract Manager");

			navigatePage.goTo("Contracts.Copyright");

			// An empty count, which is what six arguments give, throws NumberFormatException and
			// aborts the run before any holder is created.
			int numCopy = Integer.parseInt(numCopyrights);

			Util.printMsg(printWriter, "Creating " + numCopy + " Copyright Holders");

			// i runs from 1 to numCopy, so a count of 3 creates CRH_49_1, CRH_49_2 and CRH_49_3,
			// and zero or a negative count creates none. The name uses i rather than the
			// timestamp, so a second run repeats the same names.
			for (int i = 1; i <= numCopy; i++) {

				// click Create
				selenium.waitForPageToLoad("10000");
				// Each pass waits for the page and looks up the Create button again, because the
				// previous pass ended by clicking Save.
				ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Create"),
						3000L).click();
				selenium.waitForPageToLoad("10000");
				// Taken once per pass and shared by Address and Affiliation.
				long random = System.currentTimeMillis();

				// Enter Name
				selenium.type(CmsXpath.getContractManager_TEXTBOX("Name"), "CRH_49_" + i);
				selenium.type(CmsXpath.getContractManager_TEXTBOX("Address"), "ADDR_49_"+ String.valueOf(random));
				selenium.type(CmsXpath.getContractManager_TEXTBOX("Affiliation"), "AFFL_49_"+String.valueOf(random));
				ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"),
						3000L).click();

				Util.printMsg(printWriter, "Copyright Holder " + i + " created.");
			}

			Util.printMsg(printWriter, "Logging out");
		} catch (Exception e) {
			testResult = Util.Result.ABORTED;
			if (printWriter != null) {
				Util.printMsg(printWriter, e);
			}
		} finally {
			try {
				// After a setup failure loginPage may be null, and then logout is skipped; an
				// exception from logout is only logged.
				if (loginPage != null) {
					loginPage.logout();
				}
			} catch (Exception e) {
				Util.printMsg(printWriter, e);
			} finally {
				if (printWriter != null) {
					Util.printMsg(printWriter, "Agenda result:" + testResult);
				}
				// Once the wrapper exists the browser is stopped through it; otherwise the driver
				// is quit directly.
				if (selenium != null) {
					selenium.stop();
				} else {
					driver.quit();
				}
				if (printWriter != null) {
					printWriter.close();
				}
			}
		}
	}
}
