/*
 * Builds one shared Firefox session from the box settings, logs in, then makes partners and
 * tracking sites through the page helpers. It reads the rows back from the database to compare.
 * Every helper is wired to the same driver, Selenium wrapper and AjaxElement, so their order of
 * construction matters only for the objects each one takes.
 */
package com.ericsson.satvqa.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.LoginPage;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.NavigatePage;
import com.ericsson.satvqa.utils.cms.Planning;
import com.ericsson.satvqa.utils.cms.SiteUtils;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.firefox.FirefoxDriver;

/**
 * PartnersSites' steps (its main makes 900 partners and waits 17 minutes): partners made on
 * the partner page with Planning.createPartner, then three tracking sites under each distribution
 * site with SiteUtils.createSite, as the job makes them, through the browser against the box.
 */
public class PartnersSitesTest {

	@Test(timeout = 300000)
	public void makesPartnersAndThreeTrackingSitesUnderEachDistributionSite() throws Exception {
		CmsBox.start();
		HashMap<String, String> parameters = Util.getParameters(new File("DataMapping.xml").getAbsolutePath());
		String ipAddress = parameters.get("ip") + ":" + parameters.get("port");
		// Autoflushing console writer that gets the helpers' step log.
		PrintWriter p = new PrintWriter(System.out, true);
		FirefoxDriver driver = new FirefoxDriver();
		DBUtil db = new DBUtil(ipAddress, parameters.get("sshUsername"), parameters.get("sshPassword"));
		try {
			WebDriverBackedSelenium selenium = new WebDriverBackedSelenium(driver, "https://" + ipAddress);
			AjaxElement ae = new AjaxElement(driver, selenium);
			NavigatePage navigatePage = new NavigatePage(driver, selenium, ae);
			TitleDetails td = new TitleDetails(driver, selenium, ae, p, navigatePage);
			Planning planning = new Planning(selenium, p, driver, ae, navigatePage, td);
			SiteUtils su = new SiteUtils(ae, p, driver, selenium, td, db, navigatePage);
			assertTrue(new LoginPage(driver, selenium, ipAddress, ae).login(parameters.get("userName"), parameters.get("password")));

			// The current time in base 36 makes the partner names unique per run. The database
			// check later selects rows by these same names.
			String run = Long.toString(System.currentTimeMillis(), 36);
			for (int i = 1; i <= 3; i++) {
				String name = "P" + run + i;
				// The name fills several arguments. The check expects the stored providerid to
				// equal the name and isactive to be 1.
				planning.createPartner(name, "SOURCE", name, name, "", "", "me", "me", "me@" + name + ".me");
			}

			// Type 4 rows are the distribution sites. The box must list ids 1 and 5 among them.
			List<String> distSites = TitleDetails.getAllDbValues(db, "select id_ from sites_site where type in (4)", "id_");
			assertTrue(distSites.contains("1") && distSites.contains("5"));
			su.setVisibleElementTimeout(100);
			List<SiteUtils.Site> made = new ArrayList<>();
			for (String parent : distSites) {
				for (int j = 0; j < 3; j++) {
					// Each tracking site is named from the current time. The name is reused as its
					// external id and as the key for the later lookup.
					SiteUtils.Site tr = su.new Site(SiteUtils.SiteType.Tracking, "T" + System.currentTimeMillis());
					tr.setAlertDelay("20");
					tr.setExtId(tr.getName());
					tr.setParentSiteId(parent);
					// No deployment status plugin is given here. Even so, the final check requires
					// the stored column to hold a value.
					tr.setDeploymentStatusPlugin(null);
					SiteUtils.createSite(tr);
					made.add(tr);
				}
			}

			for (int i = 1; i <= 3; i++) {
				String name = "P" + run + i;
				// Joining the result with "|" gives "" when no row matches and extra parts when
				// several do. Either case fails the equality.
				assertEquals(name + "|1", String.join("|", TitleDetails.getAllDbValues(db,
						"select providerid || '|' || isactive as v from pmm_partner where name = '" + name + "'", "v")));
			}
			for (SiteUtils.Site tr : made) {
				// The row must carry the chosen parent, external id equal to the name, and alert
				// delay 20. "type <> 4" keeps out distribution sites.
				assertEquals(tr.getParentSiteId() + "|" + tr.getName() + "|20", String.join("|", TitleDetails.getAllDbValues(db,
						"select parentsiteid || '|' || externalid || '|' || alert_delay_period as v from sites_site where name = '"
								+ tr.getName() + "' and type <> 4", "v")));
				// get(0) throws if no row has this name.
				assertNotNull(TitleDetails.getAllDbValues(db, "select deployment_status_plugin from sites_site where name = '"
						+ tr.getName() + "'", "deployment_status_plugin").get(0));
			}
		} finally {
			// Runs even when an assertion fails, so the browser and database connection are always
			// released.
			driver.quit();
			db.doDisconnect();
		}
	}
}
