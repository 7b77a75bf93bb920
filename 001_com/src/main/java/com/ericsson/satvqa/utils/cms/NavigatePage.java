/*
 * Drives a CMS web portal in browser tests: it opens pages by URL fragment, expands and selects
 * nodes in a tree widget, and times table column ordering. selectTreeValue normalizes a
 * comma-separated path, then builds an xpath one level at a time, expanding the parent through
 * clickPlus whenever a child is not visible, and finally clicks the last node. The static helpers
 * click a table heading, report the elapsed seconds and current page size, and turn enum arrays
 * into strings. Every element lookup in the tree methods waits for generalSleepInterval.
 */
package com.ericsson.satvqa.utils.cms;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.RobustWebElement;
import com.ericsson.satvqa.utils.Util;

import java.io.PrintWriter;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverBackedSelenium;

public class NavigatePage{

	private final CmsXpath xPath;
	private final WebDriver driver;
	private final AjaxElement ae;
	private final WebDriverBackedSelenium selenium;
	/**
	 * Wait passed to each AjaxElement lookup in the tree methods.
	 */
	private long generalSleepInterval = 200;


	public long getGeneralSleepInterval() {
		return generalSleepInterval;
	}

	public void setGeneralSleepInterval(long generalSleepInterval) {
		// Zero and negative values are ignored, so the previous interval stays in place.
		if(generalSleepInterval > 0)
			this.generalSleepInterval = generalSleepInterval;
	}


	public NavigatePage(WebDriver driver, WebDriverBackedSelenium selenium, AjaxElement ae) {
		this.driver = driver;
		this.ae = ae;
		this.selenium = selenium;
		xPath = new CmsXpath(ae);
	}


	public void goTo(String page) throws Exception{
		try{
			Thread.sleep(1000);
			selenium.open("/portal/#" + page);
			selenium.waitForPageToLoad("20000");
			Thread.sleep(1000);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void selectTreeValue(String locator, String value) throws Exception{
		// For example, "Genre,Drama" becomes "C_Package,C_Genre,Drama", so values[0] selects the
		// Package root. The later pieces are trimmed in the loop.
		value = normalizeInputValue(value.trim());
		String[] values = value.split(",");
		
		String xpath;
		if(values[0].startsWith("C_Package")){
			xpath = CmsXpath.getComplexTreeItem("Package");
		}
		else if(values[0].startsWith("E_")){
			xpath = CmsXpath.getComplexTreeItem(values[0].substring("E_".length()));
		}
		else if(values[0].startsWith("C_Series")){
			xpath = CmsXpath.getComplexTreeItem("Series");
		}
		else {
			xpath = CmsXpath.getComplexTreeItem("MATCHED");
		}

		// The root is opened through the caller's locator only when its item is not already
		// visible.
		if(!ae.isVisibleElementFound(xpath, generalSleepInterval)){
			ae.getVisibleElement(locator, generalSleepInterval).click();
		}

		for(int i = 1;i < values.length;++i){
			values[i] = values[i].trim();
			String parentXpath = xpath;
			if(values[i].startsWith("C_")){
				xpath += CmsXpath.getComplexTreeItem(values[i].substring("C_".length()));
			}else{
				xpath += addToXpath(values[i]);
			}

			if(!ae.isVisibleElementFound(xpath, generalSleepInterval)){
				clickPlus(parentXpath);
			}

			// Pins the xpath to the matched node's index, so the next level descends from that
			// node.
			xpath = CmsXpath.applyIndex(xpath, ae.getVisibleElement(xpath, 300).getIndex());
		}
		ae.getVisibleElement(xpath, generalSleepInterval).click();
	}

	private String normalizeInputValue(String value){
		if(value.indexOf(",") > 0 && !value.startsWith("C_") && !value.startsWith("E_")){
			value = "C_" + value;
		}
		// Values without a known root get the Package root in front.
		if(!(value.startsWith("C_Package") || value.startsWith("C_MATCHED") || value.startsWith("E_") || value.startsWith("C_Series"))){
			value = "C_Package,"+ value ;
		}
		// A value starting with C_Series gets a second Series entry, so Series is both the root
		// and its first child.
		if(value.startsWith("C_Series")){
			value = "C_Series,"+ value ;
		}
		return value;
	}

	// Expands the parent tree node; falls back to the first image if the expected one is not visible
	private void clickPlus(String parentXpath) throws Exception{
		int index ;
		
		if(!parentXpath.contains("MATCHED")){
			index = 2;
		}
		else{
			index = 1;
		}
		String imgPlus = CmsXpath.applyIndex(parentXpath + "//img", index);
		if(ae.isVisibleElementFound(imgPlus, generalSleepInterval)){
			ae.getVisibleElement(imgPlus, generalSleepInterval).click();
		}
		else {
			index = 1;
			imgPlus = CmsXpath.applyIndex(parentXpath + "//img", index);
			ae.getVisibleElement(imgPlus, generalSleepInterval).click();
		}
	}

	private String addToXpath(String value){
		// Plain labels must match the div text exactly. For C_ labels, replace strips every "C_",
		// not just the prefix.
		if(!value.startsWith("C_")){
			String prefix = "//div/div";
			return prefix + "[.='" + value + "']";
		}

		String prefix = "//td/div";
		value = value.replace("C_", "");

		return prefix + "[.='" + value + "']";

	}

	public static int getCurrentPageSize(AjaxElement ae) throws Exception{
		// Non-numeric cell text makes parseInt throw NumberFormatException.
		RobustWebElement el = ae.getVisibleElement("//td[contains(@class,'currentPageSize')]", 5000);
		return Integer.parseInt(el.getText().trim());
	}


	public static <T extends Enum<T>> int doOrdering(int scenarioCount, final T[] tableHeadings, AjaxElement ae, 
		long actionTimeout, long generalTimeout, String imgRelativePath, String tabs, String prefix, PrintWriter...printWriters){
		// Each heading's toString is used as the column locator. The counter only advances on
		// success, and a failed heading is logged before the loop moves on.
		for(final T th : tableHeadings){
			try{	
				final long t = orderBy(th.toString(), ae, actionTimeout, generalTimeout, imgRelativePath);
				++scenarioCount;
				printSeconds(scenarioCount, "Page size=" + NavigatePage.getCurrentPageSize(ae) + ": Ordered by " + th.name() + tabs, t, prefix, printWriters);
			}catch(Exception e){
				e.printStackTrace();
				Util.printMsg("Failed to Order by " + th.name(), printWriters);
			}
		}
		return scenarioCount;
	}

	public static long orderBy(String th, AjaxElement ae, long actionTimeout, long generalTimeout, String imgRelativePath) throws Exception{
		// The long returned by click is reported as milliseconds by printSeconds.
		return ae.getVisibleElement(th, generalTimeout).click(th + imgRelativePath, actionTimeout);
	}

	public static void printSeconds(int scenarioCount, String message, long time, String prefix, PrintWriter... printWriters){
		// For example, a time of 1500 prints as 1.5 seconds.
		Util.justPrint(prefix + scenarioCount + "\t" + message + "\t" + (time * 1.0) / 1000.0 + "\t" + "seconds", printWriters);
		
	}

	public static <T extends Enum<T>> String[] enumValueToStringArray(T[] values){
		int i = 0;
		String[] result = new String[values.length];
		for(T value : values)
			result[i++] = value.toString();
		return result;
	}
}
