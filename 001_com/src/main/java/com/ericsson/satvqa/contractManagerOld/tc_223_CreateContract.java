/*
 * Logs in, opens the contract view of the contract manager and creates one contract. It selects
 * the holder option AUTO1 and the type MyContract, types a timestamped name, three dates counted
 * from today and a random reminder value, then saves. main maps the arguments, and executeTest
 * opens the log file and builds helpers that share one browser. The finally block logs out, writes
 * the result line and shuts the browser, checking first that each object was created.
 */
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
import java.util.Random;

import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.firefox.FirefoxDriver;

public class tc_223_CreateContract {

	/**
	 * Opened at construction, before executeTest; the finally block quits it directly when the
	 * Selenium wrapper was never built.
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
	private Util.Result testResult = Util.Result.PASS;


	public static void main(String[] args) {
		// Fewer than six arguments end the process with status 1 before any browser is opened.
		if (args.length<6) {
			System.err.println("At least six arguments are required");
			System.exit(1);
		}
		tc_223_CreateContract e = new tc_223_CreateContract();

		// With ten or more arguments, args[6] and args[7] are the ssh values and args[8] and
		// args[9] the two counts. With seven to nine the counts come from args[6] and args[7], a
		// missing one becomes empty, and a ninth argument is ignored.
		if (args.length > 9) {
			e.executeTest(args[0], args[1], args[2], args[3], args[4],
					args[5], args[6], args[7], args[8], args[9]);
		} else {
			e.executeTest(args[0], args[1], args[2], args[3], args[4],
					args[5], "", "", args.length > 6 ? args[6] : "", args.length > 7 ? args[7] : "");
		}
	}

	private void executeTest(String ipAddress, String userName, String password,
							String logDir, String iteration, String agendaDateTime, String sshUsername,
							String sshPassword, String numCopyrights, String numContracts) {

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
			Util.printMsg(printWriter, "Load Contract Manager");
			navigatePage.goTo("ContractManager.Contract");

			Integer.parseInt(numCopyrights);
			Integer.parseInt(numContracts);

			// Built before the first static CmsXpath lookup below.
			new CmsXpath(ae);

			Util.printMsg(printWriter, "Creating the Contract for CopyrightHolder");
			selenium.waitForPageToLoad("10000");
			ae.getElement(CmsXpath.getGWT_BUTTON("Create"), 30).click();
			selenium.waitForPageToLoad("10000");

			ae.getElement(CmsXpath.getContract_DROPDOWN("Copyright Holder", "AUTO1"), 30).setSelected();

			// Enter Name
			selenium.type(CmsXpath.getContractManager_TEXTBOX("Name"), "CT"+ System.currentTimeMillis());

			//Select Type
			ae.getElement(CmsXpath.getContract_DROPDOWN("Type", "MyContract"), 30).setSelected();

			// The creation date is today, the effective date one day later and the expiry twenty
			// days later, all in the slash format from Util.
			selenium.type(CmsXpath.getContractManager_TEXTBOX("Creation Date"), Util.getSystemDateSlashFormat());
			selenium.type(CmsXpath.getContractManager_TEXTBOX("Effective Date"), Util.addDaysToSystemDateSlashFormat(1));
			selenium.type(CmsXpath.getContractManager_TEXTBOX("Expiry Date"), Util.addDaysToSystemDateSlashFormat(20));


			// The reminder input is found through its label text and gets a random whole number
			// from 0 to 9.
			selenium.type("//td/div[contains(@class,'FormContainer-label') and contains(text(),'Deal Expiry Reminder')]/../following-sibling::td/input[@type='text']", String.valueOf(new Random().nextInt(10)));

			// click Save
			ae.getElement(CmsXpath.getGWT_BUTTON("Save"), 30).click();

			Util.printMsg(printWriter, "Contract created for Copyright Holder.");

			Util.printMsg(printWriter, "Logging out");
		} catch (Exception e) {
			// A failure at any step from opening the log through Save stops the remaining steps
			// and marks the run ABORTED.
			testResult = Util.Result.ABORTED;
			if (printWriter != null) {
				Util.printMsg(printWriter, e);
			}
		} finally {
			try {
				// If opening the log file fails, loginPage, printWriter and selenium are all still
				// null, so logout and the result line are skipped but the browser is still quit.
				if (loginPage != null) {
					loginPage.logout();
				}
			} catch (Exception e) {
				Util.printMsg(printWriter, e);
			} finally {
				if (printWriter != null) {
					// The result line goes to the log before the browser is stopped.
					Util.printMsg(printWriter, "Agenda result:" + testResult);
				}
				// Once the wrapper exists the browser is stopped through it; otherwise the driver
				// made at construction is quit directly.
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
