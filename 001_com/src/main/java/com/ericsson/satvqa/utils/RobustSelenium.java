package com.ericsson.satvqa.utils;

import com.google.common.base.Supplier;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.WebDriverCommandProcessor;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.internal.WrapsDriver;
import org.openqa.selenium.remote.RemoteWebElement;

/**
 * Selenium API backed by WebDriver whose open, refresh, type, click and page-load waits also wait
 * for the page's busy indicator image to go. All times are in milliseconds.
 */
public class RobustSelenium extends WebDriverBackedSelenium { 

	// MAKE SURE THE VALUES THAT YOU PASS IN ARE REASONABLE, values that are too small will cause false negatives, while values too large will really slow down tests.
	private long initialWaitForBusyImageAppearance = 100; //default 0.1 second
	private long initialWaitForElementAppearance = 20; //default 0.02 second
	private long generalTimeOut = 300000; //default 300 seconds
	private long clickTimeOut = 900000; //default 15 minutes
	private long generalSleepInterval = 50; //default 50ms.

	public RobustSelenium (Supplier<WebDriver> maker, String baseUrl) {
		super(maker, baseUrl);
	}

	public RobustSelenium (WebDriver driver, String baseUrl) {
		super(driver, baseUrl);
	}

	public RobustSelenium (WebDriverCommandProcessor webDriverCommandProcessor) {
		// The processor made by the super constructor is replaced by the given one.
		super((Supplier<WebDriver>) null, "");
		commandProcessor = webDriverCommandProcessor;
	}

	public WebDriver getWrappedDriver() {
		return ((WrapsDriver) commandProcessor).getWrappedDriver();
	}

	//default timeout: 1 sec
	public RemoteWebElement search (String locator) {
		return search (locator, 1000);
	}

	public RemoteWebElement search (String locator, long timeout) {
		// A missing element fails the test through the assertion, so this never returns null for
		// that case.
		Assert.assertTrue("Failed to find element '" + locator + "' on the active page", isPresent (locator, timeout));
		return (RemoteWebElement)getWrappedDriver().findElement(By.xpath(locator));
	}

	public List<RobustWebElement> searchAll (String locator) {
		return searchAll (locator, 1000);
	}

	//this search only checks that the locator is found before collecting the elements
	public List<RobustWebElement> searchAll (String locator, long timeout) {
		Assert.assertTrue("Failed to find element '" + locator + "' on the active page", isPresent (locator, timeout));
		List<WebElement> temp = getWrappedDriver().findElements(By.xpath(locator));
		List<RobustWebElement> output = new ArrayList<RobustWebElement>();
		for (WebElement element: temp) {
			// Each element must already be a RobustWebElement made by the driver, otherwise the
			// cast throws ClassCastException.
			output.add((RobustWebElement)element);
		}
		return output;
	}

	public boolean isPresent (String locator) {
		return isPresent (locator, 1000);
	}

	//timeout is in milliseconds; never fails, only reports whether the element is there
	public boolean isPresent (String locator, long timeout) {
		try {
			// Wait errors are only printed. The answer comes from one lookup after the wait, so a
			// timeout just yields false.
			waitForElementAppear(locator, timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return !getWrappedDriver().findElements(By.xpath(locator)).isEmpty();
	}

	public long getGeneralSleepInterval() {
		return generalSleepInterval;
	}

	//set generalSleepInterval, between 10 and 500 milliseconds
	public void setGeneralSleepInterval(long generalSleepInterval) throws Exception {
		if (generalSleepInterval >= 10 && generalSleepInterval <= 500){
			this.generalSleepInterval = generalSleepInterval;
		}else{
			throw new Exception("generalSleepInterval only accepts values from 10 to 500 inclusive");
		}
	}

	public long getGeneralTimeOut() {
		return generalTimeOut;
	}

	//set general timeout, accepts whatever number of milliseconds >= 0 that you specify.
	public void setGeneralTimeOut(long generalTimeOut) {
		// A negative value is ignored and the previous timeout kept, with no error. The setters
		// below behave the same way.
		if (generalTimeOut >= 0){
			this.generalTimeOut = generalTimeOut;
		}
	}

	public long getClickTimeOut() {
		return clickTimeOut;
	}

	//accepts any number of milliseconds >= 0 that you specify.
	public void setClickTimeOut(long clickTimeOut) {
		if (clickTimeOut >= 0){
			this.clickTimeOut = clickTimeOut;
		}
	}

	public long getInitialWaitForBusyImageAppearance() {
		return initialWaitForBusyImageAppearance;
	}

	//accepts any number of milliseconds >= 0 that you specify.
	public void setInitialWaitForBusyImageAppearance(
			long initialWaitForBusyImageAppearance) {
		if (initialWaitForBusyImageAppearance >= 0){
			this.initialWaitForBusyImageAppearance = initialWaitForBusyImageAppearance;
		}
	}

	public long getInitialWaitForElementAppearance() {
		return initialWaitForElementAppearance;
	}

	//accepts any number of milliseconds >= 0 that you specify.
	public void setInitialWaitForElementAppearance(long initialWaitForElementAppearance) {
		if (initialWaitForElementAppearance >= 0){
			this.initialWaitForElementAppearance = initialWaitForElementAppearance;
		}
	}

	//open with this robust version will also wait until busy image disappears
	@Override
	public void open(String url) {
		super.open(url);
		try {
			// The initial delay is used so an indicator that shows up just after the load is still
			// caught.
			waitForBusyWidgetDisappear(generalTimeOut, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//open with this robust version will also wait until busy image disappears and element with the given locator appears within the maxWaitTime
	public long open(String url, String locator, long maxWaitTime) {
		long startTime = System.currentTimeMillis();
		super.open(url);
		try {
			waitForElementAppear(locator, maxWaitTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Elapsed time covers the open plus the wait and is returned whether or not the element
		// appeared.
		return System.currentTimeMillis() - startTime;
	}

	//attempts to nagivate to the specified top level page
	public void goTo(String page){
		try{
			//wait a bit first
			Util.Sleep(1000);

			//now navigate
			open("/portal/#" + page);
			// The target is a fragment under /portal/. The page load allows 20 s, then the busy
			// wait allows generalTimeOut.
			waitForPageToLoad("20000");

			Util.Sleep(500);
		}catch(Exception e){
			Util.printStackTrace(e);
		}

	}

	//refresh with this robust version will also wait until busy image disappears
	@Override
	public void refresh() {
		super.refresh();
		try {
			waitForBusyWidgetDisappear(generalTimeOut, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// this type override automatically calls waitForElement
	@Override
	public void type(String locator, String value) {
		try {
			waitForElementAppear(locator, generalTimeOut);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.type(locator, value);
	}

	//we also override waitForPageLoad so that it waits for the busy image to disappear
	@Override
	public void waitForPageToLoad(String timeout){
		super.waitForPageToLoad(timeout);
		try {
			// Only a NumberFormatException is printed. Other failures of the busy wait are
			// dropped.
			waitForBusyWidgetDisappear(generalTimeOut, false);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
	}

	public long waitForElementAppear (String locator, long maxWaitTime) throws Exception {
		long startTime = System.currentTimeMillis();
		// startTime is taken before this sleep, so the sleep counts against maxWaitTime.
		try { Thread.sleep(initialWaitForElementAppearance); } catch (Exception e) {}

		//now wait for the element first
		while (System.currentTimeMillis() - startTime < maxWaitTime &&
				!isElementPresent(locator)){
			Thread.sleep(generalSleepInterval);
		}
		
		//finally wait a bit for the busy indicator
		long waitForBusyTime = maxWaitTime - System.currentTimeMillis() + startTime;
		if (waitForBusyTime > 0) waitForBusyWidgetDisappear(waitForBusyTime, false);
		
		//done
		return System.currentTimeMillis() - startTime;
	}

	//uses maxWaitTime as a cap, optionally waits initialWaitForBusyImageAppearance first,
	//and then exits before hitting the cap once the busy image is no longer detected,
	//polling every generalSleepInterval milliseconds.
	public void waitForBusyWidgetDisappear (long maxWaitTime, boolean considerInitialWaitTime) throws Exception {
		long startTime = System.currentTimeMillis();
		try {
			if(considerInitialWaitTime) {
				Thread.sleep(initialWaitForBusyImageAppearance);
			}
		} catch (Exception e) {}
		// The indicator is any img whose src contains 'busy-indicator'. The loop ends early as
		// soon as none is present, and the initial sleep counts against the cap.
		while (System.currentTimeMillis() - startTime < maxWaitTime &&
				isElementPresent("//img[contains(@src, 'busy-indicator')]")){
			try {
				Thread.sleep(generalSleepInterval);
			} catch (Exception e) {}
		}
	}

	//retries select until the option is actually selected
	@Override
	public void select(String selectLocator, String optionLocator) {
		int i=0;
		boolean selected = false;
		do {
			super.select(selectLocator, optionLocator);
			// Success matches the label, id, index or value, ignoring case, with any label=, id=,
			// index= or value= prefix stripped.
			selected = 	super.getSelectedLabel(selectLocator).equalsIgnoreCase(optionLocator.replace("label=", "")) || 
					super.getSelectedId(selectLocator).equalsIgnoreCase(optionLocator.replace("id=", "")) ||
					super.getSelectedIndex(selectLocator).equalsIgnoreCase(optionLocator.replace("index=", "")) ||
					super.getSelectedIndex(selectLocator).equalsIgnoreCase(optionLocator) ||
					super.getSelectedValue(selectLocator).equalsIgnoreCase(optionLocator.replace("value=", ""));
		} while (!selected && i++ < 5);
	}

	//click that also waits until the busy image disappears
	@Override
	public void click(String locator) {
		super.click(locator);
		try {
			// Waits up to clickTimeOut (default 900000, 15 minutes) rather than generalTimeOut.
			waitForBusyWidgetDisappear(clickTimeOut, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
