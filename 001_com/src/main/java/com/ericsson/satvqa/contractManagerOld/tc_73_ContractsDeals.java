/*
 * Creates deals in bulk through the CMS web UI in a Firefox browser. main maps the positional
 * arguments. executeTest opens a per-run log and builds every helper around the one shared driver,
 * Selenium wrapper and log writer. It then logs in, opens the Contracts.Deal page, and fills and
 * saves the Create form once per deal for each contract. Any exception marks the run ABORTED, and
 * the finally block quits the browser, writes the result line and closes the log.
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

import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.firefox.FirefoxDriver;

public class tc_73_ContractsDeals {
	
	private final FirefoxDriver driver = new FirefoxDriver();
	private AjaxElement ae;
	private PrintWriter p;
	private LoginPage loginPage;
	private NavigatePage navigatePage;
	private WebDriverBackedSelenium selenium;
	private Rules rules;
	private TitleDetails td;
	private String ruleName;
	
	/**
	 * Only the catch block changes this value, from PASS to ABORTED.
	 */
	private Util.Result testResult = Util.Result.PASS;

	public static void main(String[] args) {
		if (args.length<6) {
			System.err.println("At least six arguments are required");
			System.exit(1);
		}
		tc_73_ContractsDeals e = new tc_73_ContractsDeals();
		// Argument positions are fixed: ip, user, password, logDir, iteration, agendaDateTime, ssh
		// user, ssh password, numContracts, numDeals. With fewer than ten arguments the ssh values
		// become empty strings and the counts are args[6] and args[7].
		if (args.length > 9) e.executeTest(args[0], args[1],args[2],args[3], args[4], args[5], args[6], args[7], args[8], args[9]);
		else e.executeTest(args[0], args[1],args[2],args[3], args[4], args[5], "", "", args.length > 6 ? args[6] : "", args.length > 7 ? args[7] : "");
	}

	private void executeTest(String ipAddress, String userName, String password, String logDir, String iteration, String agendaDateTime, String sshUsername, String sshPassword, String numContracts, String numDeals) {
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
			loginPage.login(userName, password);
			Util.printMsg(p, "Logging in");

			@SuppressWarnings("unused")
			CmsXpath contractManagerXPaths = new CmsXpath(ae);

			Util.printMsg(p, "Load Contract Manager");
			navigatePage.goTo("Contracts.Deal");
			
			// An empty or non-numeric count makes parseInt throw, and the catch below records the
			// run as ABORTED.
			int numCont = Integer.parseInt(numContracts);
			int numDeal = Integer.parseInt(numDeals);

			Util.printMsg(p, "Creating " + numDeal + " Deals per Contract");
			
			// Contract i selects CRH_49_i and CT_49_i, while deal names DL_49_1 to DL_49_numDeal
			// restart for every contract, so numCont 2 and numDeal 3 save six deals under three
			// distinct names.
			for (int i=1;i<=numCont;i=i+1){
				
				for (int j=1;j<=numDeal;j=j+1){
					
					// The millisecond waits around the Create click give the form time to render
					// before its fields are looked up.
					selenium.waitForPageToLoad("10000");
					ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Create"),3000).click();
					selenium.waitForPageToLoad("10000");
					
					ae.getVisibleElement(CmsXpath.getContract_DROPDOWN("Copyright Holder", "CRH_49" +"_"+ i),3000).setSelected();
					ae.getVisibleElement(CmsXpath.getContract_DROPDOWN("Contracts", "CT_49" +"_"+ i),3000).setSelected();
					selenium.type(CmsXpath.getContractManager_TEXTBOX("Name"), "DL_49"+ "_" + j);
					ae.getVisibleElement(CmsXpath.getContract_DROPDOWN("Type", "DL_49"),3000).setSelected();
					selenium.type(CmsXpath.getContractManager_TEXTBOX("Creation Date"), Util.getSystemDateSlashFormat());
					selenium.type(CmsXpath.getContractManager_TEXTBOX("Effective Date"), Util.addDaysToSystemDateSlashFormat(0));
					// The effective date is today and the expiry date is 59 days later, both from
					// Util's slash-format date helpers.
					selenium.type(CmsXpath.getContractManager_TEXTBOX("Expiry Date"), Util.addDaysToSystemDateSlashFormat(59));
					
					ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"),3000).click();
					Util.printMsg(p,"Deal " + j + " created.");
			
				}
			}
			
			
			
			Util.printMsg(p, "Logging out");
			
		}catch (Exception e) {
			testResult = Util.Result.ABORTED;
			if (p != null) {
				Util.printMsg(p, e);
			}
		}
		finally {
			driver.quit();
			Util.printMsg(p, "Agenda result:"+testResult);
			p.close();
		}
	}

}
