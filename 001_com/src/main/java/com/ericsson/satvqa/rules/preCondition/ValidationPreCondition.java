/*
 * Sets up preconditions for validation tests by driving the web UI in a Firefox browser, but only
 * when the document contains a preCondition element. In that case populatePreCondition logs in,
 * walks the condt elements of the first preCondition, and for each CREATE_SITE action creates a
 * distribution site via doSiteCreation, recording name and internal id in one shared SiteDetails
 * map. Without the element no browser starts and the method returns false. Logout and browser
 * shutdown happen in a finally block guarded by the same check.
 */
package com.ericsson.satvqa.rules.preCondition;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.LoginPage;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.NavigatePage;
import com.ericsson.satvqa.utils.cms.SiteUtils;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ValidationPreCondition {

	protected boolean isCorrupted = false;
	private PrintWriter[] printWriters;
	/**
	 * Each created site appends the same SiteDetails instance of that call, so the entries share
	 * one name-to-id map.
	 */
	private ArrayList<SiteDetails> Sites = new ArrayList<SiteDetails>();

	public ValidationPreCondition(PrintWriter... printWriters) {
		this.printWriters = printWriters;
	}

	public boolean isCorrupted() {

		return isCorrupted;
	}

	public void setCorrupted() {
		this.isCorrupted = true;
	}

	public ArrayList<SiteDetails> getSites() {
		return Sites;
	}

	public void setSites(SiteDetails siteDetails) {
		Sites.add(siteDetails);
	}

	/**
	 * Returns true when login or any action fails; the exception is printed, not rethrown. The
	 * first of printWriters is passed to the helpers, so at least one is needed.
	 */
	public boolean populatePreCondition(Document doc, String ip,
			String userName, String password, String sshUsername,
			String sshPassword) throws Exception {

		// True only when a preCondition element exists; it gates browser start, login, the action
		// loop and cleanup.
		boolean doAction = false;
		FirefoxDriver driver=null;
		WebDriverBackedSelenium selenium=null;
		String actionVal = "";
		boolean isPreConditionCorrupted = false;
		Actions action= null;
		HashMap<String, String> siteSig = new HashMap<String, String>();

		// Without a preCondition element, driver and selenium stay null and are still handed to
		// the helpers below, but no login or action runs.
		if (doc.getElementsByTagName("preCondition").getLength()!=0) {
			doAction = true;
			driver = new FirefoxDriver();
			selenium = new WebDriverBackedSelenium(driver,
					"https://" + ip);
		}
		DBUtil db = new DBUtil(ip, sshUsername, sshPassword);
		AjaxElement ae = new AjaxElement(driver, selenium);
		LoginPage loginPage = new LoginPage(driver, selenium, ip, ae);
		NavigatePage navigatePage = new NavigatePage(driver, selenium, ae);
		TitleDetails td = new TitleDetails(driver, selenium, ae, printWriters[0],navigatePage);
		SiteUtils sites = new SiteUtils(ae, printWriters[0], driver, selenium, td, db, navigatePage);
		SiteDetails siteDetails = new SiteDetails(siteSig);
		try {

			/**
			 * checking preCondition tag present
			 */
			if (doAction) {
				loginPage.login(userName, password);

				Node preCondt = doc.getElementsByTagName("preCondition")
						.item(0);
				NodeList condtNList = Iteration.getNodeListByXpath(preCondt,
						"./condt");

				/**
				 * looping condt tags inside a preCondition tag
				 */
				for (int i = 0; i < condtNList.getLength(); i++) {
					Node condtNode = condtNList.item(i);
					// Uppercasing lets "create_site" match CREATE_SITE; unrecognised actions are
					// skipped without a message.
					actionVal = Iteration.getValuesByXpath(condtNode, "./@action").get(0).toUpperCase();
					/**
					 * checking a valid entry in action attribute of condt tag
					 */
					if (Actions.contains(actionVal)) {
						action= Actions.valueOf(Iteration
								.getValuesByXpath(condtNode, "./@action").get(0).toUpperCase());
						switch (action) {
						case CREATE_SITE:
							
							String siteName= Iteration.getValuesByXpath(condtNode,
									"./@siteName").get(0);
							
							// Appending epoch milliseconds, e.g. "siteB" to "siteB1234567", gives
							// each run a new name, which doSiteCreation uses for the id lookup.
							siteName+= System.currentTimeMillis();
							
							String siteId = doSiteCreation(sites,
									siteName);
										
							siteDetails.setSites(siteName,siteId);
											 
							setSites(siteDetails);
							break;
						default:
						}
					}
				}
			}
		} catch (Exception e) {
			// One catch covers login and all actions, so after the first failure the remaining
			// condt elements are skipped, while sites already created stay recorded in getSites.
			Util.printMsg("populatePreCondition failed", printWriters);
			isPreConditionCorrupted = true;
			Util.printStackTrace(e, printWriters);
		} finally {
			// Cleanup runs only when a browser was started, since selenium is null otherwise; stop
			// still runs when logout throws.
			if(doAction) {
				try {
					loginPage.logout();
				} catch (Exception e) {
					Util.printMsg("logout failed", printWriters);
					Util.printStackTrace(e, printWriters);
				} finally {
					selenium.stop();
				}
			}
		}

		return isPreConditionCorrupted;
	}

	public enum Actions {
		CREATE_SITE;

		/**
		 * valueOf throws for an unknown or differently cased name, which becomes false.
		 */
		public static boolean contains(String action) {
			try {
				valueOf(action);
			} catch (Exception e) {
				return false;
			}
			return true;
		}
	}

	public class SiteDetails {

		private HashMap<String, String> sites;

		public SiteDetails(HashMap<String, String> sites) {
			this.sites = sites;
		}

		public HashMap<String, String> getSites() {
			return sites;
		}

		public void setSites(String siteName, String siteId) {
			this.sites.put(siteName, siteId);
		}

	}

	/**
	 * Builds a distribution site with alert delay 5, CableLabs VOD 1.1 metadata, immediate
	 * distribution and a clock-based external id, creates it, and returns the internal id found by
	 * searching for its name.
	 */
	public String doSiteCreation(SiteUtils sites, String siteName) throws Exception {

		SiteUtils.Site siteObj = sites.new Site(SiteUtils.SiteType.Distribution,
				siteName);
		siteObj.setName(siteName);
		siteObj.setExtId(String.valueOf(System.currentTimeMillis()));
		siteObj.setAlertDelay("5");
		siteObj.setMetadataFormat(SiteUtils.MetadataFormat.CableLabsVOD1_1);
		siteObj.setDistributionOption(SiteUtils.DistributionOption.Immediate);
		SiteUtils.createSite(siteObj);

		String siteId = sites.findInternalId(siteName);

		return siteId;

	}
	
}
