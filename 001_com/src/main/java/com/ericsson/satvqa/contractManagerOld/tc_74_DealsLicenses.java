/*
 * Creates licenses in bulk through the CMS web UI in a Firefox browser, with the same setup as the
 * deal test: a per-run log, helpers sharing one driver, Selenium wrapper and log writer, a login,
 * then the Contracts.License page. Each pass of the nested loops fills the Create form and picks a
 * random site. It then sets the language on the Configure License panel, applies it and saves. A
 * failure marks the run ABORTED, and the finally block logs out before the browser is quit and the
 * log closed.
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

public class tc_74_DealsLicenses {
	
	private final FirefoxDriver driver = new FirefoxDriver();
	private AjaxElement ae;
	private PrintWriter p;
	private LoginPage loginPage;
	private NavigatePage navigatePage;
	private WebDriverBackedSelenium selenium;
	private Rules rules;
	private TitleDetails td;
	private String ruleName;
	
	private Util.Result testResult = Util.Result.PASS;

	public static void main(String[] args) {
		if (args.length<6) {
			System.err.println("At least six arguments are required");
			System.exit(1);
		}
		tc_74_DealsLicenses e = new tc_74_DealsLicenses();
		// Same argument layout as the other test cases; positions 8 and 9 hold numDeals and
		// numLicenses, or 6 and 7 when the ssh values are left out.
		if (args.length > 9) e.executeTest(args[0], args[1],args[2],args[3], args[4], args[5], args[6], args[7], args[8], args[9]);
		else e.executeTest(args[0], args[1],args[2],args[3], args[4], args[5], "", "", args.length > 6 ? args[6] : "", args.length > 7 ? args[7] : "");
	}

	private void executeTest(String ipAddress, String userName, String password, String logDir, String iteration, String agendaDateTime, String sshUsername, String sshPassword, String numDeals, String numLicenses) {
		try {

			String logPath = logDir + ipAddress.replaceAll(":\\d+", "") + "." + this.getClass().getSimpleName() + "." + iteration + "." + agendaDateTime + ".log";
			File f = new File(logPath);
			p = new PrintWriter(f);

			selenium = new WebDriverBackedSelenium(driver, "https://"+ipAddress);
			ae = new AjaxElement(driver, selenium); 
			navigatePage = new NavigatePage(driver, selenium, ae);
			loginPage = new LoginPage(driver, selenium, ipAddress,ae);
			rules = new Rules(selenium, p, driver, ae, navigatePage);
			td = new TitleDetails(driver, selenium, ae, p, navigatePage);

			Util.printMsg(p, "Start test " + this.getClass().getSimpleName());
			Util.printMsg(p, "Loading home page");
			@SuppressWarnings("unused")
			CmsXpath contractManagerXPaths = new CmsXpath(ae);

			String[] provider = {"P1", "P2","P3","P4","P5"};
			// site holds the Site dropdown labels that are sampled in the loop.
			String[] site = {"D1", "D2", "D3", "D4", "D5"}; 
			loginPage.login(userName, password);
			Util.printMsg(p, "Logging in");	
			
			Util.printMsg(p, "Load Contract Manager");
			navigatePage.goTo("Contracts.License");

			
			// An empty or non-numeric count makes parseInt throw, which ends the run as ABORTED.
			int numDeal = Integer.parseInt(numDeals);
			int numLicense = Integer.parseInt(numLicenses);

			Util.printMsg(p, "Creating " + numLicense + " Licenses for " + numDeal + " Deal(s)");

			// Every license selects the fixed holder CRH_49_1, contract CT_49_1 and deal DL_49_1
			// whatever i is, and names run LC_49_1 to LC_49_numLicense for each i. So numDeal 2
			// and numLicense 3 save six licenses under three names on that one deal.
			for (int i=1;i<=numDeal;i=i+1){
				for (int j=1;j<=numLicense;j=j+1){

					selenium.waitForPageToLoad("10000");
					ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Create"),30).click();
					selenium.waitForPageToLoad("10000");
					
					ae.getVisibleElement(CmsXpath.getContract_DROPDOWN("Copyright Holder", "CRH_49_1"),3000).setSelected();
					ae.getVisibleElement(CmsXpath.getContract_DROPDOWN("Contract", "CT_49_1"),3000).setSelected();
					ae.getVisibleElement(CmsXpath.getContract_DROPDOWN("Deal", "DL_49_1"),3000).setSelected();
					selenium.type(CmsXpath.getContractManager_TEXTBOX("Name"), "LC_49" + "_" + j);
					ae.getVisibleElement(CmsXpath.getContract_DROPDOWN("Type", "LC_49"),3000).setSelected();
					selenium.type(CmsXpath.getContractManager_TEXTBOX("Creation Date"), Util.getSystemDateSlashFormat());
					selenium.type(CmsXpath.getContractManager_TEXTBOX("Effective Date"), Util.addDaysToSystemDateSlashFormat(0));
					// Expiry here is 50 days after today.
					selenium.type(CmsXpath.getContractManager_TEXTBOX("Expiry Date"), Util.addDaysToSystemDateSlashFormat(50));
					
					Random number = new Random();
					
					// nextInt(4) returns 0 to 3, so the Site dropdown gets one of D1 through D4; a
					// new Random is created for each license.
					int r1 = number.nextInt(4);
					
					ae.getVisibleElement(CmsXpath.getContract_DROPDOWN("Site", site[r1]),3000).setSelected();
					
					// open configure page
					ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Configure License"),3000).click();
					
					//set up drop downs
					ae.getVisibleElement(CmsXpath.getContract_DROPDOWN("Language", "L_49"),3000).setSelected();
					// Apply Changes is clicked after the language selection and before Save, so
					// the configure step finishes before the license is saved.
					ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Apply Changes"),3000).click();
					
					ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"),30).click();
					Util.printMsg(p,"License " + j + " created.");
				}
			}
			Util.printMsg(p, "Logging out");
		}catch (Exception e) {
			// The catch block is the only place that changes the result, from PASS to ABORTED; p
			// is still null if the failure happened before the log file was opened.
			testResult = Util.Result.ABORTED;
			if (p != null) {
				Util.printMsg(p, e);
			}
		}
		finally {
			// Logout has its own try, so a logout failure is only logged. The result line,
			// driver.quit and p.close still run.
			try {
				loginPage.logout();
			} catch (Exception e) {
				Util.printMsg(p, e);
			}
			finally {
			driver.quit();
			Util.printMsg(p, "Agenda result:"+testResult);
			p.close();
			}
		}

	}
}
