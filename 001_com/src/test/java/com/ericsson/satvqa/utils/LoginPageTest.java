/*
 * Opens one Firefox session for the class against the portal at ip:port from DataMapping.xml. All
 * tests share its driver, RobustSelenium, AjaxElement and LoginPage. Tests that log in
 * successfully end by logging out, because login state carries over in the shared browser; the
 * others open /portal themselves. closeBrowser quits the driver only if openBrowser got as far as
 * creating it.
 */
package com.ericsson.satvqa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.utils.cms.CmsXpath;
import com.ericsson.satvqa.utils.cms.NavigatePage;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.firefox.FirefoxDriver;

/**
 * Every UI job's login and logout (LoginPage, AjaxElement) over new FirefoxDriver(), with the
 * settings of DataMapping.xml, against the CMS box's portal.
 */
public class LoginPageTest {

	/**
	 * Read at class load from DataMapping.xml in the working directory, before openBrowser starts
	 * the box.
	 */
	private static HashMap<String, String> parameters = Util.getParameters("DataMapping.xml");
	private static FirefoxDriver driver;
	private static RobustSelenium selenium;
	private static AjaxElement ae;
	private static LoginPage loginPage;

	@BeforeClass
	public static void openBrowser() throws Exception {
		CmsBox.start();
		String ipAddress = parameters.get("ip") + ":" + parameters.get("port");
		driver = new FirefoxDriver();
		selenium = new RobustSelenium(driver, "https://" + ipAddress);
		ae = new AjaxElement(driver, selenium);
		loginPage = new LoginPage(driver, selenium, ipAddress, ae);
	}

	@AfterClass
	public static void closeBrowser() {
		if (driver != null)
			driver.quit();
	}

	@Test
	public void logsInAndOut() throws Exception {
		assertTrue(loginPage.login(parameters.get("userName"), parameters.get("password")));
		// The menu item must come back as exactly a RobustWebElement, not as a subclass.
		RobustWebElement home = ae.getVisibleElement(CmsXpath.getMenuItem("Home"), 1000);
		assertEquals(RobustWebElement.class, home.getClass());
		assertEquals("Home", home.getText());
		// Logged in already: the form is skipped.
		assertTrue(loginPage.login(parameters.get("userName"), parameters.get("password")));

		loginPage.logout();
		// After logout the session check must report not logged in.
		assertFalse(ae.isLoggedIn(10));
		// Reopening the portal must show the password field again, and the user must still not be
		// logged in.
		selenium.open("/portal");
		assertTrue(ae.isVisibleElementFound("//input[@type='password']", 1000));
		assertFalse(ae.isLoggedIn(10));
	}

	@Test
	public void showsThePageOfEachHistoryToken() throws Exception {
		assertTrue(loginPage.login(parameters.get("userName"), parameters.get("password")));
		NavigatePage navigate = new NavigatePage(driver, selenium, ae);
		navigate.goTo("Home");
		assertTrue(driver.getCurrentUrl().endsWith("/portal/view/Home"));
		assertTrue(ae.isLoggedIn(10));
		// An unknown history token shows its message; going back to Home must remove it and keep
		// the login.
		navigate.goTo("No.Such.Page");
		assertTrue(ae.isVisibleElementFound("//div[text()='Unknown page: No.Such.Page']", 1000));
		navigate.goTo("Home");
		assertFalse(ae.isVisibleElementFound("//div[starts-with(text(), 'Unknown page')]", 100));
		assertTrue(ae.isLoggedIn(10));
		loginPage.logout();
	}

	@Test
	public void typesAfterTheTextAlreadyThere() throws Exception {
		selenium.open("/portal");
		RobustWebElement user = ae.getVisibleElement(CmsXpath.Login_Page_USERNAME_TEXTFIELD, 1000);
		// Two sendKeys calls must append, "ad" then "min" giving "admin", not replace.
		user.sendKeys("ad");
		user.sendKeys("min");
		assertEquals("admin", user.getValue());
	}

	@Test
	public void getElementsWaitsTheSecondsGiven() throws Exception {
		selenium.open("/portal");
		// The div is added 300 ms after the script runs, so getElements finds it only if it keeps
		// looking after its first check.
		loginPage.executeScript("setTimeout(function() { var d = document.createElement('div'); d.id = 'late'; d.innerHTML = 'late'; document.body.appendChild(d); }, 300);");
		assertEquals(1, ae.getElements("//div[@id='late']", 1, 5).size());
	}

	@Test
	public void refusesWrongPassword() throws Exception {
		// Appending "x" makes the password wrong: login must return false and leave the login form
		// showing.
		assertFalse(loginPage.login(parameters.get("userName"), parameters.get("password") + "x"));
		assertTrue(ae.isVisibleElementFound("//input[@type='password']", 1000));
	}
}
