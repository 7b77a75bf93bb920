/*
 * Wraps a WebDriver and its WebDriverBackedSelenium to find page elements by XPath or link text,
 * and to bring the CMS web UI to a usable state. Lookups either poll until a time limit in
 * milliseconds (getVisibleElement, getVisibleElements, getAllElements) or try a set number of
 * attempts with a sleep between them (the isElementFound overloads, isLinkFound). makeSystemReady
 * uses these checks together with a database permission repair and remote service commands. It
 * starts the CMS when the UI does not answer.
 */
package com.ericsson.satvqa.utils;

import com.ericsson.satvqa.utils.cms.CmsXpath;
import com.ericsson.satvqa.utils.cms.NavigatePage;
import com.ericsson.satvqa.utils.cms.Workflow;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.RemoteWebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class AjaxElement{
	/**
	 * Holds the outcome of the last isElementFound or isLinkFound call.
	 */
	private boolean guiObjectFound = false;
	private final WebDriver driver;
	private final WebDriverBackedSelenium selenium;
	private NavigatePage navigatePage;
	
    public WebDriverBackedSelenium getSelenium() {
		return selenium;
	}

	public AjaxElement(WebDriver driver, WebDriverBackedSelenium selenium)
	{
		this.driver = driver;
		this.selenium = selenium;
	}

	
	/**
	 * Any exception, including the timeout, yields false.
	 */
	public boolean isVisibleElementFound(String locatorString, long timeout) {
		
		try {
			getVisibleElement(locatorString, timeout);
			return true;
		} catch (Exception e) {
			
			return false;
		}
	}
	 
	
	 /**
	  * Searches every 20 ms until timeout ms pass and returns the first displayed match. Its index
	  * is 1-based among all matches, hidden ones included: with a hidden match and then a shown
	  * one, the index is 2. A timeout of 0 throws without searching.
	  */
	 public RobustWebElement getVisibleElement( String locatorString, long timeout) throws Exception
	   {
	    	long startTime = System.currentTimeMillis();
			while (System.currentTimeMillis() - startTime < timeout) {
				List<WebElement> els = driver.findElements( By.xpath( locatorString ) );
				for ( int i = 0; i < els.size(); i++)
				{
					if (els.get(i).isDisplayed())
					{
						RobustWebElement rwe = robust(els.get( i ));
						rwe.setIndex(i+1);
						return rwe;
					}
				}
				Thread.sleep(20);
			}
			throw new Exception("Visible Element Not Found: "+locatorString);
	 }	
	 
	 public List<RemoteWebElement> getVisibleElements( String locatorString, long timeout) throws Exception
	   {
	    	long startTime = System.currentTimeMillis();
	    	List<WebElement> els = new ArrayList<WebElement>();
	    	List<RemoteWebElement> rweList = new ArrayList<RemoteWebElement>();
			// Stops after the first search that finds any match, even if none is displayed, so the
			// list can be empty well before the timeout.
			while (System.currentTimeMillis() - startTime < timeout && els.size()==0) {
				els = driver.findElements( By.xpath( locatorString ) );
				for (WebElement el : els)
				if (el.isDisplayed()) rweList.add( robust(el) );
				Thread.sleep(10);
			}
			return rweList;
	 }	 
	 // The driver's element rewrapped as a RobustWebElement on the same element id.
	 private RobustWebElement robust(WebElement el) {
		// The cast assumes a remote driver; other element types throw ClassCastException.
		RemoteWebElement found = (RemoteWebElement)el;
		RobustWebElement rwe = new RobustWebElement();
		rwe.setParent((RemoteWebDriver)found.getWrappedDriver());
		rwe.setId(found.getId());
		return rwe;
	 }

	 public List<RemoteWebElement> getAllElements( String locatorString, long timeout) throws Exception
	   {
	    	long startTime = System.currentTimeMillis();
	    	List<WebElement> els = new ArrayList<WebElement>();
	    	List<RemoteWebElement> rweList = new ArrayList<RemoteWebElement>();
			// Same stopping rule as getVisibleElements, but hidden elements are kept too.
			while (System.currentTimeMillis() - startTime < timeout && els.size()==0) {
				els = driver.findElements( By.xpath(locatorString));
				for (WebElement el : els)
				rweList.add( (RemoteWebElement) el );
				Thread.sleep(10);
			}
			return rweList;
	 }

	 public void visibilityHelper(String locator, RemoteWebElement rwe){
		// Only hidden elements are dragged onto themselves; errors are printed and ignored.
		if (!rwe.isDisplayed())
			try {
				selenium.dragAndDropToObject(locator, locator);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}

    /**
     * Makes up to numAttempts lookups 100 ms apart, sleeping even after the last miss, so 5
     * attempts take about 500 ms when nothing appears. Any Throwable counts as a miss, and 0
     * attempts returns false without looking.
     */
    public boolean isElementFound(String locatorString, int numAttempts) throws Exception 
	{
		boolean isElementFound = false;
		for (int i = 0; i < numAttempts; i++) {
			try {
				if (driver.findElement(By.xpath(locatorString)).isDisplayed()) {
					isElementFound = true;
					break;
				}
			} catch (Throwable ignored) {
			}
			Thread.sleep(100);
		}
		guiObjectFound = isElementFound;
		if (guiObjectFound)
			return true;
		return false;
	}

    // the second argument is ignored; polls every 300 ms
    public boolean isElementFound(String locatorString, int attempts, int numAttempts) throws Exception 
	{
		boolean isElementFound = false;
		for (int i = 0; i < numAttempts; i++) {
			try {
				if (((RemoteWebElement)driver.findElement(By.xpath(locatorString))).isDisplayed()) {
					isElementFound = true;
					break;
				}
			} catch (Throwable ignored) {
			}
			Thread.sleep(300);
		}
		guiObjectFound = isElementFound;
		if (guiObjectFound)
			return true;
		return false;
	}
    
    /**
     * Matches by partial link text with 300 ms between attempts.
     */
    public boolean isLinkFound(String locatorString, int numAttempts) throws Exception 
	{
		boolean isElementFound = false;
		for (int i = 0; i < numAttempts; i++) {
			try {
				if (((RemoteWebElement)driver.findElement(By.partialLinkText(locatorString))).isDisplayed()) {
					isElementFound = true;
					break;
				}
			} catch (Throwable ignored) {
			}
			Thread.sleep(300);
		}
		guiObjectFound = isElementFound;
		if (guiObjectFound)
			return true;
		return false;
	}

	public RobustWebElement getElement(String locatorString, int numAttempts) throws Exception {
		// Attempts become a time limit: 30 gives 3000 ms.
		return getVisibleElement(locatorString, numAttempts*100);
	}

	public RobustWebElement getElement(String locatorString, int attempts, int numAttempts) throws Exception {
		return getVisibleElement(locatorString, numAttempts*100);
	}	
	
	public List<RemoteWebElement> getElements(String locatorString, int retryIntervalSec, int timeoutIntervalSec) throws Exception {
		// Only timeoutIntervalSec sets the limit: 5 gives 5000 ms.
		List<RemoteWebElement> rwe=getVisibleElements(locatorString, timeoutIntervalSec * 1000L);
		return rwe;
	}
	
	public RemoteWebElement getLink(String locatorString, int numAttempts) throws Exception {
		if (!isLinkFound(locatorString, numAttempts)) {
			throw new Exception("Element not found: "+locatorString);
		}
		// Looks the link up again after the check, so it can still throw if the link vanished
		// meanwhile.
		return (RemoteWebElement)driver.findElement(By.partialLinkText(locatorString));
	}

    public boolean isElementFound(long sleepTime, String locatorString, int numAttempts) throws Exception 
	{
		boolean isElementFound = false;
		for (int i = 0; i < numAttempts; i++) {
			try {
				if (((RemoteWebElement)driver.findElement(By.xpath(locatorString))).isDisplayed()) {
					isElementFound = true;
					break;
				}
			} catch (Throwable ignored) {
			}
			// The caller picks the pause between attempts.
			Thread.sleep(sleepTime);
		}
		guiObjectFound = isElementFound;
		if (guiObjectFound)
			return true;
		return false;
	}

    public void makeSystemReady( PrintWriter p, String ipAddress, String sshUsername, String sshPassword) throws Exception 
    {
    	// Wait after a start command: 90 seconds.
    	long sleepTime = 90000;// Milli-sec
    	Workflow workflow = new Workflow(selenium, p, driver, this, navigatePage);
    	DBUtil db = new DBUtil(ipAddress, sshUsername, sshPassword);
    	String response = "";
    	/////////////setting permissions to admin////////////////
    	
    	enablePermissions(p, db);
    		
    		
    	//checking if UI is ready at the moment
		if(!driver.getCurrentUrl().contains("portal"))
			selenium.open("portal");
		// Clicks through a page offering "Continue to this website" if one appears within 5 tries.
		if (isLinkFound("Continue to this website", 5)) getLink("Continue to this website", 30).click();
		// Each of isUiReady's two checks may take up to 20 tries 100 ms apart.
		if (isUiReady(20)) 
		{
			Util.printMsg(p,"The system is ready");
		}
		else{ //trying to start system
			
				response = workflow.runCommandOnServer("/etc/init.d/cms status", ipAddress, sshUsername, sshPassword);
				Util.printMsg(p,"cms status is: " + response);
				// "pid" is tested before "stopped", so output with both counts as running. Any
				// other status throws.
				if (response.contains("pid"))//waiting to finish cms tasks, otherwise exception
				{
					Util.printMsg(p, "waiting " + sleepTime + " ms for system to start");
					Thread.sleep(sleepTime);
					if (!isUiReady(20)) throw new Exception("UI is not available");
					Util.printMsg(p,"The system is ready");
				}
				else if (response.contains("stopped")) {
					Util.printMsg(p,"Starting cms service");
        			response = workflow.runCommandOnServer("/etc/init.d/cms start", ipAddress, sshUsername, sshPassword);
					Util.printMsg(p,"\n"+response);
					Util.printMsg(p,"waiting "+ sleepTime + " ms for system to start");
					Thread.sleep(sleepTime);
					if (!isUiReady(20)) {
						throw new Exception("UI is not available");
					}
					Util.printMsg(p,"The system is ready");
				}
				else 
				{
					throw new Exception("cms service is not available");
				}
		}		
	}

	public void enablePermissions(PrintWriter p, DBUtil db) throws Exception
	{
		// Repairs role 1's grants: every permission id missing from cms_rolepermissions for that
		// role is inserted.
		ResultSet rs = db.doQuery(p,"select permissionid from cms_permission order by permissionid");
		try {
		int size = db.getResultSetSize(rs);
		// An empty permission table is an error, since nothing could be compared.
		if (size == 0) throw new Exception("Cannot get available permissions");
		String[] permId = new String[size];
		// Rewinds to before the first row so each next() in the loop lands on a row.
		rs.beforeFirst();
		for (int i = 0; i < size; i++) {
			rs.next();
			permId[i] = rs.getString("permissionid");
		}
		rs.close();
        rs = db.doQuery(p,"select * from cms_rolepermissions where roleid = 1 order by permissionid");
        int sizeAdminPerm = db.getResultSetSize(rs);
        String adminPermissions = "-";
        rs.beforeFirst();
        for (int i = 0; i < sizeAdminPerm; i++) {
        	rs.next();
        	// Builds a string such as "-1-2-5-"; the dashes stop id 1 matching inside 12. With all
        	// ids {1,2,3,5}, only 3 is inserted.
        	adminPermissions += rs.getString("permissionid") +"-"; 
		}
        Util.printMsg(p,"Admin user has " + sizeAdminPerm + " permissions out of " + size);
        rs.close();
        for (int i = 0; i < size; i++) {
			//check if admin permission is present
        	if (!adminPermissions.contains("-"+permId[i]+"-")){
        		Util.printMsg(p,"Admin user does not have permission " + permId[i]);
        		db.doUpdate(p,"insert into cms_rolepermissions (roleid, permissionid) values (1, " + permId[i] +")" );
        		Util.printMsg(p,"Restored permission "+ permId[i]);
        	}
		}
		} finally {
			// Closes whichever result set rs holds last, including on an early throw.
			if (rs != null) rs.close();
		}
	}

    public boolean isUiReady(int numAttempts) throws Exception
    {
    	boolean isReady = false;
		if(!driver.getCurrentUrl().contains("portal"))
			selenium.open("portal");
		if (isLinkFound("Continue to this website", 5)) getLink("Continue to this website", 30).click();
		// Ready if either the Log In button or the Home menu item shows. The worst case is about 2
		// × numAttempts × 100 ms.
		if (isElementFound(100, "//button[@type and text()='Log In']", numAttempts) || isElementFound(100, CmsXpath.getMenuItem("Home"), numAttempts))
		{	
			isReady = true;
		}	
    	return isReady;
	}
    public boolean isLoggedIn(int numAttempts) throws Exception
    {
		// numAttempts becomes a limit of numAttempts × 100 ms.
		return isVisibleElementFound(CmsXpath.getMenuItem("Home"), numAttempts*100);
	}
    
    public void type(String locator, String value) throws Exception{
    	
		// If the field is not visible within 50 ms, nothing is typed and no error is raised.
		if(isVisibleElementFound(locator,50))
			selenium.type(locator, value);
		
	}
    
    public String getCmsVersion() {
    	// Stays empty if the About button is absent or any step throws.
    	String cmsVersion = "";
    	try {
			if(isElementFound(CmsXpath.getGWT_BUTTON("About"), 10)){
				getVisibleElement(CmsXpath.getGWT_BUTTON("About"), 3000).click();
				cmsVersion = getVisibleElement("//div[@class = 'content']/p[2]", 3000).getText();
				// Returns to the Home page after reading the version.
				selenium.open("/portal/#Home");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return cmsVersion;
    }
    
    public void wait(final String locator) {
    	 // The 10 is in seconds. findElement is retried until it succeeds, and a TimeoutException
    	 // is thrown if it never does.
    	 new WebDriverWait(driver, 10)
    	   .until(new ExpectedCondition<WebElement>() {
	    	     @Override
	    	     public WebElement apply(WebDriver d) {
	    	       return d.findElement(By.xpath(locator));
	    	     }
    	   });
    } 
}
