/*
 * Logs in to and out of two web applications through a shared browser session: a portal opened at
 * /portal and a second one opened at /RCS. The WebDriver supplies the current URL, the page title
 * and JavaScript execution, the WebDriverBackedSelenium does navigation and typing, and
 * AjaxElement does the timed element lookups and the logged-in check. login and logout work on the
 * portal, while loginTSTV and logoutTSTV work on /RCS. Every method rethrows any exception
 * unchanged, so failures reach the calling test.
 */
package com.ericsson.satvqa.utils;

import com.ericsson.satvqa.utils.cms.CmsXpath;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverBackedSelenium;

public class LoginPage {
	private final WebDriver driver;
	private final WebDriverBackedSelenium selenium;
	private final AjaxElement ae;

	public LoginPage(WebDriver driver, WebDriverBackedSelenium selenium, String ipAddress, AjaxElement ae) {
		this.driver = driver;
		this.selenium = selenium;
		this.ae = ae;
	}

	public boolean login(String userName, String password) throws Exception{
		boolean loggedIn = false;
		try {
			// Skips reopening when the URL already ends in "portal/", so a repeated login does not
			// reload the page.
			if(!driver.getCurrentUrl().endsWith("portal/"))
				selenium.open("/portal");
			// If the "Content Management System" heading is already visible, the form is not
			// filled and only the logged-in check below decides the result.
			if(!ae.isVisibleElementFound("//div[contains(text(), 'Content Management System')]", 500)) {
				selenium.type(CmsXpath.seleniumFriendly(CmsXpath.Login_Page_USERNAME_TEXTFIELD), userName);
				selenium.type("//input[@type='password']", password);
				ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Log"), 100).click();
			}
		} catch (Exception e) {
			throw e;
		}
		// A failed check returns false rather than throwing, including the case where the form was
		// skipped.
		if (ae.isLoggedIn(600))
			loggedIn = true;
		return loggedIn;
	}

	public void loginTSTV(String userName, String password) throws Exception{
		try {
			selenium.open("/RCS");
			selenium.windowMaximize();
			ae.getElement("//input[@name='j_username']", 10).sendKeys(userName);
			ae.getElement("//input[@name='j_password']", 10).sendKeys(password);
			ae.getElement("//input[@type='submit']", 2).click();
		} catch (Exception e) {
			throw e;
		}
	}

	public void logout() throws Exception{
		try {
			Thread.sleep(3000);
			// Moves from workflow or pmm pages back to the portal before the title loop runs.
			if(driver.getCurrentUrl().contains("workflow") || driver.getCurrentUrl().contains("pmm"))
				selenium.open("/portal");
			// Reopens /portal every 500 ms, up to 20 attempts, until the title matches
			// case-insensitively; otherwise an exception is thrown.
			int attempts = 0;
			while (!driver.getTitle().equalsIgnoreCase("WatchPoint")) {
				if (++attempts > 20)
					throw new Exception("Portal page did not load before logout");
				selenium.open("/portal");
				Thread.sleep(500);
			}
			executeScript("window.open('','_parent','');");
			// Replaces window.alert with an empty function, so an alert raised during logout
			// cannot block the Log button click.
			executeScript("window.alert=function(msg){}");
			Thread.sleep(3000);
			if (ae.isVisibleElementFound(CmsXpath.getGWT_BUTTON("Log"), 500))
				ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Log"), 500).click();
		} catch (Exception e) {
			throw e;
		}
	}

	public void logoutTSTV() throws Exception{
		try {
			selenium.open("/RCS/logout.do");
			// Uses a fixed 2000 ms pause instead of checking the page, so the next call starts
			// only after this time.
			Thread.sleep(2000);
		} catch (Exception e) {
			throw e;
		}
	}

	public void executeScript(String javaScript) {
		((JavascriptExecutor) driver).executeScript(javaScript);
	}

}
