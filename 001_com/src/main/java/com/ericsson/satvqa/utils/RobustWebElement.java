package com.ericsson.satvqa.utils;

import java.io.PrintWriter;
import java.util.List;

import junit.framework.Assert;

import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.ElementNotVisibleException;
import org.openqa.selenium.InvalidElementStateException;
import org.openqa.selenium.Keys;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebElement;

/**
 * WebElement whose clear, sendKeys, setSelected and click check or wait afterwards. The timing
 * settings are static, so changing them affects every instance.
 */
public class RobustWebElement extends RemoteWebElement {

	// MAKE SURE THE VALUES THAT YOU PASS IN ARE REASONABLE, values that are too small will cause false negatives, while values too large will really slow down tests.
	private static long initialWaitForBusyImageAppearance = 100; //default 0.1 second
	private static long generalSleepInterval = 100; //default 100 ms
	private static long clickTimeOut = 900000; //default 15 minutes

	private int index = 0;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Staleness is reported as true. Any other error fails the test through the assertion.
	 */
	public boolean isStale () {
		try {
			super.isDisplayed();
			return false;
		} catch (StaleElementReferenceException e) {
			return true;
		} catch (Throwable t) {
			Assert.fail("Unexpected error while testing the status of '" + this + "': " + t);
			return false;
		}
	}

	public static long getClickTimeOut() {
		return clickTimeOut;
	}

	//accepts any number of milliseconds between 1000 and 1800000 that you set.
	public static void setClickTimeOut(long clickTimeOut) throws Exception {
		// An out-of-range value throws and leaves the current setting unchanged.
		if (clickTimeOut >= 1000 && clickTimeOut <= 1800000){
			RobustWebElement.clickTimeOut = clickTimeOut;
		}else{
			throw new Exception("clickTimeOut only accepts values from 1000 to 1800000 inclusive");
		}
	}

	public static long getGeneralSleepInterval() {
		return generalSleepInterval;
	}

	//set generalSleepInterval, between 10 and 500 milliseconds
	public static void setGeneralSleepInterval(long generalSleepInterval) throws Exception {
		if (generalSleepInterval >= 10 && generalSleepInterval <= 500){
			RobustWebElement.generalSleepInterval = generalSleepInterval;
		}else{
			throw new Exception("generalSleepInterval only accepts values from 10 to 500 inclusive");
		}
	}

	public static long getInitialWaitForBusyImageAppearance() {
		return initialWaitForBusyImageAppearance;
	}

	//accepts any number of milliseconds between 0 and 60000 (exclusive both) that you specify.
	public static void setInitialWaitForBusyImageAppearance(long initialWaitForBusyImageAppearance) throws Exception {
		// Both bounds are exclusive, so 0 is rejected.
		if (initialWaitForBusyImageAppearance > 0 && initialWaitForBusyImageAppearance < 60000){
			RobustWebElement.initialWaitForBusyImageAppearance = initialWaitForBusyImageAppearance;
		}else{
			throw new Exception("initialWaitForBusyImageAppearance only accepts values from 0 to 60000 exclusive");
		}
	}

	public void setSelected() {
		int i = 0;
		// Up to 6 attempts with a sleep after each. An exception from setSelectedOld ends the loop
		// and propagates.
		do {
			setSelectedOld();
			try { Thread.sleep(generalSleepInterval); } catch (InterruptedException e) {}
		} while (!super.isSelected() && i++ < 5);
	}

	//retries clear until the element is actually empty
	@Override
	public void clear() {
		// This starting value is always overwritten in the loop before it is read.
		String val = "blah";
		int i=0;
		do {
			super.clear();
			val = getText() == null ? "" : getText();
			if(val.length() != 0) val = getAttribute("value") == null ? "" : getAttribute("value");
		} while (val.length() != 0 && i++ < 5);
	}

	//click that also waits until the busy image disappears
	@Override
	public void click() {
		super.click();
		try {
			waitForBusyWidgetDisappear(clickTimeOut, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long click (String locator, long maxWaitTime, PrintWriter... printWriters) {
		long elapsedTime = -1;
		long startTime = System.currentTimeMillis();
		super.click();
		try {
			waitForElementAppear(locator, maxWaitTime, printWriters);
			elapsedTime = System.currentTimeMillis() - startTime;
			// A wait that overran maxWaitTime is returned negated. For example, 2300 ms against a
			// limit of 2000 gives -2300. An exception leaves -1.
			if (elapsedTime > maxWaitTime) elapsedTime *= -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return elapsedTime;
	}

	//accepts an open alert and returns its text, or null if there is none
	private String getAlert() {
		try {
			Alert a = getWrappedDriver().switchTo().alert();
			String text = a.getText();
			a.accept();
			return text;
		} catch (Exception e) {
			return null;
		}
	}

	public void handleAlert(PrintWriter... printWriters) {
		String alertText = getAlert();
		if (alertText != null){
			Util.printMsg("\n\nOops! Alert appeared on the page:\n" + alertText + "\n", printWriters); 
		}
	}

	//retries sendKeys until the typed text is actually in the element
	@Override
	public void sendKeys(CharSequence... keysToSend) {
		String val = "";
		String typed = typedText(keysToSend);
		String before = getAttribute("value") == null ? (getText() == null ? "" : getText()) : getAttribute("value");
		int i=0;
		do {
			if(i>0) {
				this.clear();
				before = "";
				Util.Sleep(generalSleepInterval);
			}

			super.sendKeys(keysToSend);
			val = getAttribute("value") == null ? "" : getAttribute("value");
			// The length of the earlier content plus the typed characters (special keys excluded)
			// is compared, against the value attribute or else the text. Up to 6
			// attempts, clearing before each retry.
			if(val.length() != before.length() + typed.length()) val = getText() == null ? "" : getText();
		} while (val.length() != before.length() + typed.length() && i++ < 5);
	}

	private static String typedText(CharSequence... keysToSend) {
		StringBuilder sb = new StringBuilder();
		for (CharSequence keys : keysToSend) {
			for (int j = 0; j < keys.length(); j++) {
				boolean key = false;
				for (Keys k : Keys.values()) key |= k.charAt(0) == keys.charAt(j);
				if (!key) sb.append(keys.charAt(j));
			}
		}
		return sb.toString();
	}

	private void waitForBusyWidgetDisappear (long maxWaitTime, boolean considerInitialWaitTime, PrintWriter... printWriters) {
		long startTime = System.currentTimeMillis();
		try {
			if(considerInitialWaitTime) Thread.sleep(initialWaitForBusyImageAppearance);
		} catch (Exception e) {}

		try {
			while (System.currentTimeMillis() - startTime < maxWaitTime &&
					!getWrappedDriver().findElements(By.xpath("//img[contains(@src, 'busy-indicator')]")).isEmpty()){
				try {
					Thread.sleep(generalSleepInterval);
					// Any alert that opens during the wait is accepted and logged so polling can
					// go on.
					handleAlert(printWriters);
				} catch (Exception e) {}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long waitForElementAppear(String locator, long maxWaitTime, PrintWriter... printWriters) throws Exception {//returns elapsed time in millis
		long startTime = System.currentTimeMillis();
		waitForBusyWidgetDisappear (maxWaitTime, false, printWriters);

		while (System.currentTimeMillis() - startTime < maxWaitTime &&
			getWrappedDriver().findElements(By.xpath(locator)).isEmpty()){
			Thread.sleep(generalSleepInterval);
			handleAlert(printWriters);
		}
		return System.currentTimeMillis() - startTime;
	}

	//default timeout: 3 sec. Make sure to use a small enough element to minimize failures related to stale element references.
	public RemoteWebElement search (String locator) {
		return search (locator, 3000);
	}

	//returns the first displayed element matching the locator
	public RemoteWebElement search (String locator, long timeout) {
		try{
			long startTime = System.currentTimeMillis();
			// A locator starting with '//' still searches the whole page, not only this element.
			List<WebElement> targets = findElements(By.xpath(locator));
			while(targets.isEmpty() && (System.currentTimeMillis() - startTime) < timeout) {
				targets = findElements(By.xpath(locator));
			}
			for(WebElement item:targets){
				if(item.isDisplayed()){
					return (RemoteWebElement)item;
				}
			}
			Assert.fail("Unable to locate the specified element: " + locator);
		}catch(Exception e){
			Util.printStackTrace(e);
			Assert.fail("Error searching for element: " + locator);
		}
		return null;
	}

	public String getValue() {
		return super.getAttribute("value");
	}

	public boolean toggle() {
		click();
		return isSelected();
	}

	/**
	 * Only a displayed, enabled option, radio or checkbox may be selected. It is clicked only
	 * while unselected, so a repeat call never toggles it off.
	 */
	private void setSelectedOld() {
		if (!isDisplayed()) {
			throw new ElementNotVisibleException("You may not select an element that is not displayed");
		}

		if (!isEnabled()) {
			throw new InvalidElementStateException("Cannot select a disabled element");
		}

		if (!isSelectableOld()) {
			throw new InvalidElementStateException("You may only set selectable items selected");
		}

		if (!isSelected()) {
			click();
		}
	}

	private boolean isSelectableOld() {
		String tagName = getTagName().toLowerCase();
		String type = getAttribute("type");
		type = type == null ? "" : type.toLowerCase();

		return ("option".equals(tagName) ||
				("input".equals(tagName) &&
						("radio".equals(type) || "checkbox".equals(type))));
	}

}
