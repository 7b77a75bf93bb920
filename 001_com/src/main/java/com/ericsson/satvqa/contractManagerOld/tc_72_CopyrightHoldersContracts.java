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

public class tc_72_CopyrightHoldersContracts {

	/**
	 * Opened at construction, before executeTest, and shut only in its finally block.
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
		// Fewer than six arguments end the process with status 1 before any browser is opened.
		if (args.length<6) {
			System.err.println("At least six arguments are required");
			System.exit(1);
		}
		tc_72_CopyrightHoldersContracts e = new tc_72_CopyrightHoldersContracts();

		// args[8] is the holder count and args[9] is the number of contracts per holder; with the ssh
		// values left out they are args[6] and args[7].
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
			// Every colon followed by digits is removed, so a port does not reach the file name;
			// logDir needs its own trailing separator.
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
			navigatePage.goTo("Contracts.Contract");

			// Both counts must parse: six or seven arguments leave at least one of them empty,
			// which throws NumberFormatException and aborts the run before any contract is made.
			int numCopy = Integer.parseInt(numCopyrights);
			int numCont = Integer.parseInt(numContracts);

			Util.printMsg(printWriter, "Creating " + numCont + " Contracts per CopyrightHolder");
			// Counts 2 and 3 give six contracts: CT_49_1 to CT_49_3 under CRH_49_1, then the same
			// three names under CRH_49_2. Contract names therefore repeat across holders.
			for (int num1 = 1; num1 <= numCopy; num1++) {
				for (int num2 = 1; num2 <= numCont; num2++) {

					// click Create
					selenium.waitForPageToLoad("10000");
					ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Create"),
							3000L).click();
					selenium.waitForPageToLoad("10000");
					// The holder option is chosen by the outer counter, so pass num1 looks for a
					// holder labelled CRH_49_ followed by num1.
					ae.getVisibleElement(CmsXpath.getContract_DROPDOWN("Copyright Holder",
							"CRH_49_" + num1), 3000L).setSelected();
					// Enter Name
					selenium.type(CmsXpath.getContractManager_TEXTBOX("Name"), "CT_49_" + num2);
					ae.getVisibleElement(CmsXpath.getContract_DROPDOWN("Type", "CT_49"),
							3000L).setSelected();
					// The creation and effective dates are both today, since zero days are added,
					// and the expiry is sixty days later.
					selenium.type(CmsXpath.getContractManager_TEXTBOX("Creation Date"),
							Util.getSystemDateSlashFormat());
					selenium.type(CmsXpath.getContractManager_TEXTBOX("Effective Date"),
							Util.addDaysToSystemDateSlashFormat(0));
					selenium.type(CmsXpath.getContractManager_TEXTBOX("Expiry Date"),
							Util.addDaysToSystemDateSlashFormat(60));

					// click Save
					ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"),
							3000L).click();

					Util.printMsg(printWriter, "Contract " + num2 + " created for Copyright Holder " + num1 + ".");
				}
			}
			Util.printMsg(printWriter, "Logging out");
		} catch (Exception e) {
			// A failure in any pass stops all remaining passes and marks the run ABORTED.
			testResult = Util.Result.ABORTED;
			if (printWriter != null) {
				Util.printMsg(printWriter, e);
			}
		} finally {
			try {
				// Logout is tried even after a failure, and its exception is only logged, so
				// testResult is not changed.
				loginPage.logout();
			} catch (Exception e) {
				Util.printMsg(printWriter, e);
			} finally {
				// The browser is quit before the result line is written, and closing the writer
				// flushes the log to the file.
				driver.quit();
				Util.printMsg(printWriter, "Agenda result:" + testResult);
				printWriter.close();
			}
		}
	}
}
