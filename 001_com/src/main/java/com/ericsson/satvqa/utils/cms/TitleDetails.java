package com.ericsson.satvqa.utils.cms;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.RobustSelenium;
import com.ericsson.satvqa.utils.RobustWebElement;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler;

import java.awt.Robot;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.Assert;
import org.openqa.selenium.Alert;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebElement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.ericsson.satvqa.utils.soap.SOAPClient;

/**
 * Every constructor stores driver, selenium, ae and p and builds xPath from ae. Only the
 * six-argument constructor sets ipAddress, and the four-argument one leaves navigatePage null, so
 * methods that call navigatePage (goTo, selectTreeValue) or delete(int[]) need the matching
 * constructor.
 */
public class TitleDetails {

	/**
	 * Two choices; the setter below stores one in cmsVersionForSearch, which starts as PRE_3_0.
	 */
	public enum CmsVersionForSearch {
		PRE_3_0, AFTER_3_0
	}

	private static final String EMPTY_VALUE = "";
	private AjaxElement ae;
	private PrintWriter p;
	private PrintWriter p1;
	private final WebDriver driver;
	private final WebDriverBackedSelenium selenium;
	private NavigatePage navigatePage;
	/**
	 * CmsXpath instance built from ae. Nearly every locator here comes from static CmsXpath
	 * members; this instance supplies the two-argument tree item locator in createClip.
	 */
	private final CmsXpath xPath;
	/**
	 * Host used by delete(int[]) for the SOAP endpoint and for the Source and ResponseDestination
	 * URLs. It stays null unless the six-argument constructor is used.
	 */
	private String ipAddress;
	/**
	 * Cached result of ae.getCmsVersion(). isLastPage fills it only while it is empty, and
	 * prepareSearchData refreshes it on every call. Both switch their parsing or database lookup
	 * on whether it contains "v2.0".
	 */
	private String cmsVersion = EMPTY_VALUE;
	/**
	 * Static, so one value is shared by every instance: 1000 * 60 * 15 = 900000, passed as the
	 * wait bound of the timed Search click in each advancedSearch and basicSearch.
	 */
	private static long searchTimeOut = 1000 * 60 * 15;
	/**
	 * Wait argument for most getVisibleElement and isVisibleElementFound calls in the search and
	 * criteria code, including the static createTitle. WAIT_FOR_ELEMENT_TIMEOUT below is used only
	 * by basicSearch while it waits for the Basic label.
	 */
	static final long VISIBLE_ELEMENT_TIMEOUT = 5000;
	static final long WAIT_FOR_ELEMENT_TIMEOUT = 20000;

	private CmsVersionForSearch cmsVersionForSearch = CmsVersionForSearch.PRE_3_0;

	public void setCmsVersionForSearch(CmsVersionForSearch cmsVersionForSearch) {
		this.cmsVersionForSearch = cmsVersionForSearch;
	}

	/**
	 * Chooses the page opened by the array-based advancedSearch and by basicSearch:
	 * Content.SeriesSearch when true, Content.Search when false. advancedSearch(GlobalCriteria)
	 * opens Content.Search whatever this holds.
	 */
	private boolean isSeriesSearch = false;

	public boolean isSeriesSearch() {
		return isSeriesSearch;
	}

	public void setSeriesSearch(boolean isSeriesSearch) {
		this.isSeriesSearch = isSeriesSearch;
	}

	public static long getSearchTimeOut() {
		return searchTimeOut;
	}

	/**
	 * Writes the static field, so the new bound applies to later searches run from any
	 * TitleDetails instance.
	 */
	public static void setSearchTimeOut(long searchTimeOut) {
		TitleDetails.searchTimeOut = searchTimeOut;
	}

	/**
	 * Inline ADI document holding a package asset, a nested title asset with its App_Data fields
	 * and a nested movie asset with a content file reference.
	 */
	String sampleXML = "<?xml version='1.0' encoding='iso-8859-1'?> <!DOCTYPE ADI SYSTEM 'ADI.DTD'> <ADI>   <Metadata>     <AMS Asset_Class='package' Asset_ID='' Asset_Name='BOSQ100000000105728_package'     Creation_Date='2007-11-20' Description='SUVs $30,000+'     Product='MOD' Provider='SPOTLIGHT'     Provider_ID='sampleprovider.example' Version_Major='1'     Version_Minor='0' />     <App_Data App='MOD' Name='Metadata_Spec_Version'     Value='CableLabsVOD1.1' />     <App_Data App='MOD' Name='Provider_Content_Tier'     Value='Auto Mall' />   </Metadata>   <Asset>     <Metadata>       <AMS Asset_Class='title' Asset_ID=''       Asset_Name='BOSQ210710166020545_MANH_Title'       Creation_Date='2007-11-20' Description='SUVs $30,000+ title'       Product='MOD' Provider='SPOTLIGHT'       Provider_ID='sampleprovider.example' Version_Major='1'       Version_Minor='0' />       <App_Data App='MOD' Name='Type' Value='title' />       <App_Data App='MOD' Name='Billing_ID' Value='00504' />       <App_Data App='MOD' Name='Title_Sort_Name' Value='30' />       <App_Data App='MOD' Name='Title_Brief'       Value='SUVs $30,000+' />       <App_Data App='MOD' Name='Title' Value='SUVs $30,000+' />       <App_Data App='MOD' Name='Episode_Name' Value='Not Listed' />       <App_Data App='MOD' Name='Episode_ID' Value='Not Listed' />       <App_Data App='MOD' Name='Summary_Short'       Value='Enjoy this convenient, unique way to shop for your next vehicle purchase ON DEMAND -- all from the comfort of your own home! Check back each week for the newest inventory and latest deals!' />       <App_Data App='MOD' Name='Rating' Value='TV-G' />       <App_Data App='MOD' Name='Closed_Captioning' Value='N' />       <App_Data App='MOD' Name='Run_Time' Value='00:02:04' />       <App_Data App='MOD' Name='Display_Run_Time' Value='00:03' />       <App_Data App='MOD' Name='Year' Value='2007' />       <App_Data App='MOD' Name='Actors' Value='Watch Now' />       <App_Data App='MOD' Name='Actors_Display'       Value='Watch Now' />       <App_Data App='MOD' Name='Director' Value='Not Listed' />       <App_Data App='MOD' Name='Studio' Value='0' />       <App_Data App='MOD' Name='Category'       Value='Tier3/Searchlight/Automotive/Pre-Owned Autos/Search By Model/SUVs' />       <App_Data App='MOD' Name='Season_Finale' Value='N' />       <App_Data App='MOD' Name='Genre' Value='Automotive' />       <App_Data App='MOD' Name='Propagation_Priority' Value='5' />       <App_Data App='MOD' Name='Licensing_Window_Start'       Value='2007-11-23' />       <App_Data App='MOD' Name='Licensing_Window_End'       Value='2007-11-30' />       <App_Data App='MOD' Name='Preview_Period' Value='0' />       <App_Data App='MOD' Name='Display_As_New' Value='1' />       <App_Data App='MOD' Name='Display_As_Last_Chance'       Value='2' />       <App_Data App='MOD' Name='Maximum_Viewing_Length'       Value='00:24:00' />       <App_Data App='MOD' Name='Provider_QA_Contact'       Value='Support, operations@sampleprovider.example' />       <App_Data App='MOD' Name='Contract_Name'       Value='SampleProviderCC' />       <App_Data App='MOD' Name='Suggested_Price' Value='0' />       <App_Data App='MOD' Name='Distributor_Royalty_Percent'       Value='0' />       <App_Data App='MOD' Name='Distributor_Royalty_Minimum'       Value='0' />       <App_Data App='MOD' Name='Distributor_Royalty_Flat_Rate'       Value='0' />       <App_Data App='MOD' Name='Distributor_Name' Value='0' />       <App_Data App='MOD' Name='Studio_Royalty_Percent'       Value='0' />       <App_Data App='MOD' Name='Studio_Royalty_Minimum'       Value='0' />       <App_Data App='MOD' Name='Studio_Royalty_Flat_Rate'       Value='0' />       <App_Data App='MOD' Name='Studio_Name' Value='0' />     </Metadata>     <Asset>       <Metadata>         <AMS Asset_Class='movie' Asset_ID=''         Asset_Name='BOSQ100000000105728_movie'         Creation_Date='2007-11-20'         Description='SUVs $30,000+ movie' Product='MOD'         Provider='SPOTLIGHT' Provider_ID='sampleprovider.example'         Version_Major='1' Version_Minor='0' />         <App_Data App='MOD' Name='Type' Value='movie' />         <App_Data App='MOD' Name='Content_FileSize'         Value='58621032' />         <App_Data App='MOD' Name='Content_CheckSum'         Value='DC444C6E010AEAFC271E434ACD146AAA' />         <App_Data App='MOD' Name='Encryption' Value='Y' />         <App_Data App='MOD' Name='Copy_Protection' Value='N' />         <App_Data App='MOD' Name='HDContent' Value='N' />         <App_Data App='MOD' Name='Viewing_Can_Be_Resumed'         Value='N' />         <App_Data App='MOD' Name='Screen_Format'         Value='Standard' />         <App_Data App='MOD' Name='Audio_Type'         Value='Dolby Digital' />       </Metadata>       <Content Value='3503_13_AMOD_105728_5616.mpg' />     </Asset>   </Asset> </ADI>";

	/**
	 * Leaves navigatePage and ipAddress null, so this instance suits only methods that touch
	 * neither field.
	 */
	public TitleDetails(WebDriver driver, WebDriverBackedSelenium selenium,
			AjaxElement ae, PrintWriter p) {
		super();
		this.driver = driver;
		this.selenium = selenium;
		this.ae = ae;
		this.p = p;
		xPath = new CmsXpath(ae);
	}

	/**
	 * Full constructor and the only one that sets ipAddress, which delete(int[]) needs.
	 */
	public TitleDetails(WebDriver driver, WebDriverBackedSelenium selenium,
			AjaxElement ae, PrintWriter p, NavigatePage navigatePage,
			String ipAddress) {
		super();
		this.driver = driver;
		this.selenium = selenium;
		this.ae = ae;
		this.p = p;
		this.navigatePage = navigatePage;
		this.ipAddress = ipAddress;
		xPath = new CmsXpath(ae);
	}

	/**
	 * Sets navigatePage but not ipAddress, which is enough for the navigation, creation and
	 * criteria methods.
	 */
	public TitleDetails(WebDriver driver, WebDriverBackedSelenium selenium,
			AjaxElement ae, PrintWriter p, NavigatePage navigatePage) {
		super();
		this.driver = driver;
		this.selenium = selenium;
		this.ae = ae;
		this.p = p;
		this.navigatePage = navigatePage;
		xPath = new CmsXpath(ae);
	}

	/**
	 * Each field is looked up again for clear and for sendKeys. The Package Asset ID gets
	 * System.currentTimeMillis() appended, so prefix "PKG" typed at millisecond value 1234 becomes
	 * PKG1234, and IDs differ between calls made in different milliseconds.
	 */
	public void populateIDs(String assetIdPrefix, String providerId)
			throws Exception {
		Util.printMsg(p, "Populate Package Asset ID");
		ae.getElement(
				CmsXpath.getMetadataElementXpath("Package Asset ID:"), 1, 10)
				.clear();
		ae.getElement(
				CmsXpath.getMetadataElementXpath("Package Asset ID:"), 1, 10)
				.sendKeys(assetIdPrefix + System.currentTimeMillis());
		Util.printMsg(p, "Populate Provider ID");
		ae.getElement(CmsXpath.getMetadataElementXpath("Provider ID:"), 1, 10)
				.clear();
		ae.getElement(CmsXpath.getMetadataElementXpath("Provider ID:"), 1, 10)
				.sendKeys(providerId);
	}

	/**
	 * Opens the History tab and reads the class and the text of the fourth cell in the first row
	 * below the Revision header, then decides whether that top revision is the current one.
	 */
	public int getCurrentRevision() {

		Util.printMsg(p, "Getting the current revision number");
		int currRevision = 0;
		int topRevision = 0;
		String attrClass = "";
		try {
			ae.getElement(CmsXpath.Title_Details_TAB_HISTORY, 30).click();
			attrClass = ae
					.getElement(
							"//tr/td/div[contains(text(),'Revision')]/../../../../../../following-sibling::tr[1]/td[4]/div",
							3, 30).getAttribute("class");
			topRevision = Integer
					.parseInt(ae
							.getElement(
									"//tr/td/div[contains(text(),'Revision')]/../../../../../../following-sibling::tr[1]/td[4]/div",
									1, 10).getText());
		} catch (Exception e) {
			Util.printMsg(p, e);
		}
		// A class containing "text" after position 0 means the top row is the current revision;
		// otherwise the current one is the next number, so a top of 3 gives 4. If anything above
		// threw, attrClass stays empty and topRevision 0, so the result is 1.
		if (attrClass.indexOf("text") > 0) {
			currRevision = topRevision;
		} else {
			currRevision = topRevision + 1;
		}
		Util.printMsg(p, "Current revision is " + currRevision);
		return currRevision;

	}

	/**
	 * Reads the title attribute of the image next to the Title Details header; headerLabel is only
	 * printed. A failed lookup leaves titleStatus empty, so the method reports false instead of
	 * throwing.
	 */
	public boolean isDraft() {
		Util.printMsg(p, "Checking if the current revision is Draft");
		boolean draftStatus = false;
		String headerLabel = "";
		String titleStatus = "";
		try {
			ae.getElement(CmsXpath.Title_Details_TAB_METADATA, 1, 10).click();
			headerLabel = ae.getElement(
					CmsXpath.getGWT_PAGEHEADER("Title Details:"), 1, 10)
					.getText();
			titleStatus = ae
					.getElement(
							CmsXpath.getGWT_PAGEHEADER("Title Details:")
									+ "/../following-sibling::td/img", 1, 10)
					.getAttribute("title");
		} catch (Exception e) {
			Util.printMsg(p, e);
			e.printStackTrace();
		}

		draftStatus = titleStatus.contains("Draft");
		Util.printMsg(p, "headerLabel = " + headerLabel);
		Util.printMsg(p, "isDraft = " + draftStatus);

		return draftStatus;

	}

	/**
	 * Clicks the first link for the requested revision on the History tab and then presses Roll
	 * Back. Failures are only printed, so whether the rollback happened has to be checked
	 * separately, for example with getCurrentRevision.
	 */
	public void rollBack(int revisionToRollBack) {
		Util.printMsg(p, "RollBack to revision #" + revisionToRollBack);
		try {
			ae.getElement(CmsXpath.Title_Details_TAB_HISTORY, 1, 15).click();
			List<RemoteWebElement> elements = ae.getElements(
					CmsXpath.getHistoryPreviousRevisionNumberLinks(revisionToRollBack), 1, 15);
			Util.printMsg(p, "Clicking the the link for the previous revision # " + revisionToRollBack);
			elements.get(0).click();
			Util.printMsg(p, "Clicking the RollBack button");
			ae.getElement("//button[text()='Roll Back']", 3, 30).click();
		} catch (Exception e) {
			Util.printMsg(p, e);
		}
	}

	/**
	 * Opens the given revision in History and clicks the first displayed tree item that matches
	 * itemName. It then compares the text of the editable (not readonly) field with expectedValue
	 * through Objects.equals, where two nulls match, and presses Cancel to leave the revision
	 * view.
	 */
	public boolean isHistoricalValueMatchesExpected(int previousRevisionNum,
			String itemName, String fieldName, String expectedValue) {
		Util.printMsg(p, "View historical values for revision # "
				+ previousRevisionNum);
		boolean match = false;
		try {
			ae.getElement(CmsXpath.Title_Details_TAB_HISTORY, 1, 15).click();
			List<RemoteWebElement> elements = ae.getElements(
					CmsXpath.getHistoryPreviousRevisionNumberLinks(previousRevisionNum), 1, 15);
			Util.printMsg(p, "Clicking the the link for the previous revision # " + previousRevisionNum);
			elements.get(0).click();
			Util.printMsg(p, "Clicking the tree item " + itemName);
			elements = ae.getElements(CmsXpath.getTitleDetailsTreeItemAssetXpath(itemName), 1,15);
			for (RemoteWebElement element : elements) {
				if (element.isDisplayed()) {
					element.click();
					break;
				}
			}
			Util.printMsg(p, "Finding the value of " + fieldName);
			String histValue = ae.getElement(
					CmsXpath.getMetadataElementXpath(fieldName) + "[not(@readonly)]", 1, 15).getText();
			match = Objects.equals(histValue, expectedValue);
			Util.printMsg(p, "Is historical value " + histValue
					+ " equals expected value " + expectedValue + " ? :"
					+ match);
			Util.printMsg(p, "Clicking the Cancel button");
			ae.getElement(
					"//td/button[text()='Roll Back']/../preceding-sibling::td/button[text()='Cancel']",
					3, 30).click();
			return match;
		} catch (Exception e) {
			Util.printMsg(p, e);
		}
		// Reached only after an exception. match is still false unless the failure came after the
		// comparison, such as a missing Cancel button; then the computed result is returned.
		return match;

	}

	/**
	 * Switches to the Metadata tab and clicks Save, or Save as Draft when draft is true. It
	 * returns true only when the feedback label text contains the lowercase word "success"; any
	 * exception leaves false.
	 */
	public boolean saveTitle(boolean draft) {
		boolean result = false;
		try {
			ae.getElement(CmsXpath.Title_Details_TAB_METADATA, 1, 10).click();
			if (!draft) {
				Util.printMsg(p, "Saving the title");
				ae.getElement("//td/button[text()='Save']", 3, 20).click();
			} else {
				Util.printMsg(p, "Saving the title As Draft");
				ae.getElement("//button[contains(text(),'Save as Draft')]", 3,
						20).click();
			}
			Util.printMsg(
					p,
					ae.getElement(
							"//div[@class = 'gwt-Label content-TitleView-feedbackLabel']",
							3, 20).getText());
			result = ae
					.getElement(
							"//div[@class = 'gwt-Label content-TitleView-feedbackLabel']",
							3, 20).getText().contains("success");
		} catch (Exception e) {
			Util.printMsg(p, "Error when saving the title");
			e.printStackTrace();

		}
		return result;
	}

	/**
	 * Leaves the History tab showing the chosen revision. Unlike isHistoricalValueMatchesExpected
	 * it does not press Cancel, so the view stays open for the caller.
	 */
	public void viewRevisionDetails(int revisionNum) {
		Util.printMsg(p, "View historical values for revision # " + revisionNum);
		try {
			ae.getElement(CmsXpath.Title_Details_TAB_HISTORY, 1, 15).click();
			List<RemoteWebElement> elements = ae.getElements(
					CmsXpath.getHistoryPreviousRevisionNumberLinks(revisionNum), 1, 15);
			Util.printMsg(p, "Clicking the the link for the previous revision # "
					+ revisionNum);
			elements.get(0).click();
		} catch (Exception e) {
			Util.printMsg(p, e);
		}
	}

	/**
	 *
	 * @param xpath
	 *            - xpath of the elements to find the first displayed among
	 * @param retryIntervalSec
	 * @param timeoutIntervalSec
	 * @return - the first found displayed element or null if not found
	 */
	public WebElement findDisplayedElement(String xpath, int retryIntervalSec,
			int timeoutIntervalSec) {
		// The first match whose isDisplayed() is true wins, so hidden duplicates of a widget are
		// skipped. A lookup exception is printed and gives null, the same result as when nothing
		// is displayed.
		WebElement foundElement = null;
		try {
			List<RemoteWebElement> elements = ae.getElements(xpath,
					retryIntervalSec, timeoutIntervalSec);
			boolean foundDisplayedElement = false;
			for (RemoteWebElement element : elements) {
				if (element.isDisplayed()) {
					foundElement = element;
					foundDisplayedElement = true;
					break;
				}
			}
			if (!foundDisplayedElement){
				Util.printMsg(p, "Could not find the displayed element with xPath " + xpath);
			}
			return foundElement;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return foundElement;
	}

	/**
	 * Single-field form that wraps its arguments in one-element arrays; the array overload then
	 * adds position 2 and clicks the tree item.
	 */
	public void setValue(String treeItem, String fieldName, String value)
			throws Exception {
		String[] treeItems = { treeItem };
		String[] fieldNames = { fieldName };
		String[] values = { value };
		setValue(treeItems, fieldNames, values);
	}

	/**
	 * Opens the Metadata tab when the tree item is not found, and clicks the item unless its class
	 * already contains "selected". It then returns the field's value attribute. Exceptions are
	 * printed and give "", and a field without a value attribute gives null, because Selenium's
	 * getAttribute returns null for a missing attribute.
	 */
	public String getValue(String treeItem, String fieldName) throws Exception {
		String fieldValue = "";
		Util.printMsg(p, "Get the value of " + fieldName + " of the "
				+ treeItem);
		if (!ae.isElementFound(
				CmsXpath.getTitleDetailsTreeItemAssetXpath(treeItem), 1, 10)) {
			ae.getElement(CmsXpath.Title_Details_TAB_METADATA, 1, 10).click();
		}
		try {
			if (!ae.getElement(
					CmsXpath.getTitleDetailsTreeItemAssetXpath(treeItem), 1, 10)
					.getAttribute("class").contains("selected")) {
				ae.getElement(
						CmsXpath.getTitleDetailsTreeItemAssetXpath(treeItem), 1,
						10).click();
			}

			fieldValue = ae
					.getElement(CmsXpath.getMetadataElementXpath(fieldName), 1,
							10).getAttribute("value");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fieldValue;
	}

	/**
	 * Tries two locator families in order: the complex-field locator for fieldName and tagName,
	 * then the plain metadata locator. A field that matches neither returns "".
	 */
	public String getValue(String treeItem, String fieldName, String tagName)
			throws Exception {
		String fieldValue = "";
		Util.printMsg(p, "Get the value of " + fieldName + " of the "
				+ treeItem);
		if (!ae.isElementFound(
				CmsXpath.getTitleDetailsTreeItemAssetXpath(treeItem), 1, 5)) {
			ae.getElement(CmsXpath.Title_Details_TAB_METADATA, 1, 10).click();
		}
		try {
			if (!ae.getElement(
					CmsXpath.getTitleDetailsTreeItemAssetXpath(treeItem), 1, 10)
					.getAttribute("class").contains("selected")) {
				ae.getElement(
						CmsXpath.getTitleDetailsTreeItemAssetXpath(treeItem), 1,
						10).click();
			}
			// For complex fields the value attribute wins; when it is null the element text is
			// read instead.
			if (ae.isElementFound(CmsXpath.getMetadataElementComplexFieldsXpath(fieldName, tagName), 5)) {
				if (ae.getVisibleElement(
						CmsXpath.getMetadataElementComplexFieldsXpath(
								fieldName, tagName), VISIBLE_ELEMENT_TIMEOUT)
						.getAttribute("value") != null) {
					fieldValue = ae
							.getVisibleElement(
									CmsXpath.getMetadataElementComplexFieldsXpath(
											fieldName, tagName),
									VISIBLE_ELEMENT_TIMEOUT).getAttribute(
									"value");
				} else if (ae
						.getVisibleElement(
								CmsXpath.getMetadataElementComplexFieldsXpath(
										fieldName, tagName),
								VISIBLE_ELEMENT_TIMEOUT).getText() != null) {
					fieldValue = ae
							.getElement(
									CmsXpath.getMetadataElementComplexFieldsXpath(
											fieldName, tagName), 30).getText();
				}
			}

			else if (ae.isElementFound(
					CmsXpath.getMetadataElementXpath(fieldName, tagName), 5)) {
				// Select elements are read by their text. Other tags fall through the value
				// attribute, then getValue(), then the text, and the first non-null one is taken.
				if (tagName.contains("select")) {
					fieldValue = ae.getElement(
							CmsXpath.getMetadataElementXpath(fieldName, tagName),
							1, 10).getText();
				} else if (ae.getElement(
						CmsXpath.getMetadataElementXpath(fieldName, tagName), 1,
						10).getAttribute("value") != null) {
					fieldValue = ae.getElement(
							CmsXpath.getMetadataElementXpath(fieldName, tagName),
							1, 10).getAttribute("value");
				} else if (ae
						.getElement(
								CmsXpath.getMetadataElementXpath(fieldName,
										tagName), 1, 10).getValue() != null) {
					fieldValue = ae.getElement(
							CmsXpath.getMetadataElementXpath(fieldName, tagName),
							1, 10).getValue();
				} else if (ae
						.getElement(
								CmsXpath.getMetadataElementXpath(fieldName,
										tagName), 1, 10).getText() != null) {
					fieldValue = ae.getElement(
							CmsXpath.getMetadataElementXpath(fieldName, tagName),
							1, 10).getText();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return fieldValue;
	}

	/**
	 * Queries mdm_asset by id; if several rows come back, the last one read wins. No row, a null
	 * result set or an SQLException all give 0.
	 */
	public int getItemLatestRevisionDb(DBUtil db, int childItem) {
		Util.printMsg(p,
			"Getting the latest revision of the item with ttv id = " + childItem);
		int latestrevision = 0;
		ResultSet rs;
		try {
			rs = db.doQuery(p,
					"select type, latestrevision from mdm_asset where id= " + childItem);
			if (rs != null) {
				while (rs.next()) {
					latestrevision = rs.getInt("latestrevision");
					String itemType = rs.getString("type");
					Util.printMsg(p , "The latest revision of " + itemType + " item is " +
									latestrevision);
				}
				rs.close();
				return latestrevision;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return latestrevision;

	}

	/**
	 * Returns null when the id has no row or the query fails, so callers that compare the type
	 * must allow for null.
	 */
	public String getItemTypeDb(DBUtil db, int childItem) {
		String itemType = null;
		ResultSet rs;
		try {
			rs = db.doQuery(p,
					"select type from mdm_asset where id= " + childItem);
			if (rs != null) {
				while (rs.next()) {
					itemType = rs.getString("type");
				}
				rs.close();
				return itemType;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return itemType;

	}

	/**
	 * Collects every target_asset_id owned by parentItemId in result order. A null result set
	 * gives an empty list, while an SQLException from reading propagates.
	 */
	public ArrayList<Integer> getChildrenIds(DBUtil db, int parentItemId)
			throws SQLException {
		ResultSet rs = db.doQuery(p,
				"select target_asset_id from mdm_relation where owning_asset_id = " +
						parentItemId);
		ArrayList<Integer> children = new ArrayList<Integer>();
		if (rs != null) {
			while (rs.next()) {
				children.add(rs.getInt("target_asset_id"));
			}
			rs.close();
			return children;
		}

		return children;
	}

	/**
	 * Turns a JUnit assertTrue into a boolean by catching the AssertionError, so a mismatch is
	 * printed instead of failing the test. The revision and the type come from two separate
	 * queries.
	 */
	public boolean verifyItemRevision(DBUtil db, int itemId, int expectedValue) {
		int revisionNum = getItemLatestRevisionDb(db, itemId);
		String itemType = getItemTypeDb(db, itemId);
		boolean verified = false;
		Util.printMsg(p, "Verifying that the latest revision of the " + itemType
				+ " " + itemId + " is " + revisionNum);
		try {
			Assert.assertTrue(revisionNum == expectedValue);
			verified = true;
			Util.printMsg(p, "Verified");
		} catch (AssertionError e) {
			Util.printMsg(p, "The latest revision of the " + itemType + " "
					+ itemId + " is " + revisionNum + ", not expected "
					+ expectedValue + " !");
		}
		return verified;
	}

	/**
	 * Only the first relation row is used, so an item with several owners reports whichever row
	 * the database returns first; -1 means no owner. The printed message costs one more query for
	 * the item type.
	 */
	public int getItemParentId(DBUtil db, int childItemId) throws SQLException {
		ResultSet rs1 = db.doQuery(p,
				"select owning_asset_id from mdm_relation where target_asset_id="
						+ childItemId);
		int parentId = -1;
		if (rs1 != null) {
			if (rs1.next()) {
				parentId = rs1.getInt("owning_asset_id");
				Util.printMsg(p, "The parent id of the item " +
								getItemTypeDb(db, childItemId) + " " + childItemId + " is " +
								parentId );
			}
			rs1.close();
		}
		return parentId;
	}

	/**
	 * The inner query orders the package's revisions by number descending and rownum = 1 keeps the
	 * highest. The result is therefore the draft flag of the latest revision; no rows leave false.
	 */
	public boolean isDraftDB(DBUtil db, int packageId) throws SQLException {
		boolean draft = false;
		ResultSet rs = db
				.doQuery(p,
						"select * from (select revisionnumber, draft from mdm_rootassetrevision where asset_id = "
								+ packageId + " order by revisionnumber desc) where rownum = 1");
		if (rs != null) {
			while (rs.next()) {
				draft = rs.getBoolean("draft");
				Util.printMsg(p, "Is package " + packageId
						+ " in Draft revision? " + draft);
			}
			rs.close();

		} else {
			Util.printMsg(
					p,
					"Cannot find the item id "
							+ packageId
							+ " in mdm_rootassetrevision table");
		}
		return draft;

	}

	/**
	 * Defaults to the first child of the type in ascending id order.
	 */
	public int getItemIdInPackage(DBUtil db, int parentId, String itemType)
			throws Exception {
		return getItemIdInPackage(db, parentId, itemType, false);
	}

	/**
	 * Item type names are normalised first, so callers may pass TRICKFILE or BOX_COVER. Package
	 * returns parentId itself. For other types the children are read in ascending target id order,
	 * or descending when last is true, and the first whose mdm_asset type matches
	 * case-insensitively is taken. Example: children 101 MOVIE, 102 TRICK and 103 TRICK with
	 * itemType TRICKFILE give 102, or 103 when last is true; no match gives 0.
	 */
	public int getItemIdInPackage(DBUtil db, int parentId, String itemType,
			boolean last) throws Exception {
		int ttvId = 0;
		itemType = itemType.equalsIgnoreCase("TRICKFILE") ? "TRICK" : itemType;
		itemType = itemType.equalsIgnoreCase("BOX_COVER") ? "BOXCOVER"
				: itemType;
		if (itemType.equalsIgnoreCase("Package")) {
			ttvId = parentId;
		} else {
			String order = last ? "desc" : "asc";
			try {
				List<String> children = getAllDbValues(db,
						"select target_asset_id from mdm_relation where owning_asset_id = "
								+ parentId + " order by target_asset_id " + order,
						"target_asset_id");
				for (String childItem : children) {
					if (getItemTypeDb(db, Integer.parseInt(childItem))
							.equalsIgnoreCase(itemType)) {
						ttvId = Integer.parseInt(childItem);
						break;
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		Util.printMsg(p, "The ttv id of the  " + itemType + " is " + ttvId);
		return ttvId;
	}

	/**
	 * Rows are ordered by id descending, so rs.first() after the rs.last() emptiness check lands
	 * on the newest matching row. Both moves need a scrollable ResultSet from DBUtil. No row gives
	 * null.
	 */
	public String getLatestMdmFieldRevisionValue(DBUtil db, int itemId,
			String fieldXpath, String columnName) throws SQLException {
		String val = null;
		ResultSet rs = db.doQuery(p,
				"select * from mdm_fieldrevision where asset_id = " + itemId
						+ " and ttvxpath = '" + fieldXpath + "' order by id desc");
		if (rs.last()) {
			rs.first();
			val = rs.getString(columnName);
			rs.close();
		} else {
			Util.printMsg(
					p,
					"mdm_fieldrevision table does not have a record for "
							+ fieldXpath + " belonging to the item " + itemId);
		}
		return val;
	}

	/**
	 * Same newest-row lookup as getLatestMdmFieldRevisionValue but on mdm_field; it returns null
	 * when nothing matches.
	 */
	public String getLatestMdmFieldValue(DBUtil db, int itemId,
			String fieldXpath, String columnName) throws SQLException {
		String val = null;
		ResultSet rs = db.doQuery(p, "select * from mdm_field where asset_id = "
				+ itemId + " and ttvxpath = '" + fieldXpath + "' order by id desc");
		if (rs.last()) {
			rs.first();
			val = rs.getString(columnName);
			rs.close();
		} else {
			Util.printMsg(p,
					"mdm_field table does not have a record for " + fieldXpath +
							" belonging to the item "
							+ itemId);
		}
		return val;
	}

	/**
	 * Compares with JUnit assertEquals and reports either outcome through Util.printMsg instead of
	 * throwing, so one failing check does not stop the caller; the failure line ends with
	 * ",testResult = FAIL".
	 */
	public boolean doAssertion(String valueDescription, Object actual,
			Object expected) {
		try {
			Assert.assertEquals(actual, expected);
			Util.printMsg(p, valueDescription + " is " + actual
					+ " as expected");
			return true;
		} catch (AssertionError e) {
			Util.printMsg(p, valueDescription + " is " + actual + " expected "
					+ expected + " ,testResult = FAIL");
			return false;
		}
	}

	/**
	 * Static form for callers without an instance; it delegates with the standard FAIL suffix.
	 * With exactly one PrintWriter argument, Java picks this fixed-arity method over the varargs
	 * overload further down.
	 */
	public static boolean doAssertion(String valueDescription, Object actual,
			Object expected, PrintWriter p) {
		return doAssertion(valueDescription, actual, expected,
				" ,testResult = FAIL", p);
	}

	/**
	 * Same check with a caller-chosen suffix appended to the failure line. This Util.printMsg form
	 * takes the message first and the writer last.
	 */
	public static boolean doAssertion(String valueDescription, Object actual,
			Object expected, String failureMess, PrintWriter p) {
		try {
			Assert.assertEquals(actual, expected);
			Util.printMsg(valueDescription + " is " + actual
					+ " as expected", p);
			return true;
		} catch (AssertionError e) {
			Util.printMsg(valueDescription + " is " + actual + " expected "
					+ expected + failureMess, p);
			return false;
		}
	}

	/**
	 * Searches by field value instead of item id and returns the chosen column of the newest
	 * match. Unlike the id-based overload, it returns EMPTY_VALUE instead of null when there is no
	 * match.
	 */
	public String getLatestMdmFieldValue(DBUtil db, String fieldValue,
			String fieldXpath, String columnName) throws SQLException {
		String val = EMPTY_VALUE;
		ResultSet rs = db.doQuery(p, "select * from mdm_field where ttvxpath = '"
				+ fieldXpath + "' and value = '" + fieldValue + "' order by id desc");
		if (rs.last()) {
			rs.first();
			val = rs.getString(columnName);
			rs.close();
		} else {
			Util.printMsg(p, "mdm_field table does not have a record for " +
					fieldXpath + " with a value " + fieldValue);
		}
		return val;
	}

	/**
	 * Takes the first pmm_title row for the asset and gives 0 when there is none. The message is
	 * printed only when the result set itself is null, not when it is merely empty.
	 */
	public int getTitleIdByAssetId(DBUtil db, int assetId) throws SQLException {
		int val = 0;
		ResultSet rs = db.doQuery(p,
				"select id_ from pmm_title where asset_id = " + assetId);
		if (rs != null) {
			if (rs.last()) {
				rs.first();
				val = rs.getInt("id_");
				rs.close();
			}
		} else {
			Util.printMsg(p,
					"pmm_title table does not have a record for asset_id " +
							assetId);
		}
		return val;
	}

	/**
	 * One top-level criterion: every array has one element, the top operator is AND and no child
	 * operators are given. The call chain adds a false Not flag and then includeCount false.
	 */
	public long advancedSearch(String metadataField, String operator,
			String value, boolean ignoreCase) throws Exception {
		String[] metadataFields = { metadataField };
		String[] operators = { operator };
		String[] values = { value };
		boolean[] ignoreCaseArr = { ignoreCase };
		boolean[] isChildLevel = { false };
		boolean[] logicalOperatorChildLevelIsAnd = { };
		boolean logicalOperatorTopLevelIsAnd = true;

		return advancedSearch(metadataFields, operators, values, ignoreCaseArr,
				isChildLevel, logicalOperatorTopLevelIsAnd,
				logicalOperatorChildLevelIsAnd);

	}

	/**
	 * Builds one Not flag per field, all false, then hands over to the overload that starts with
	 * the Not array.
	 */
	public long advancedSearch(String[] metadataFields, String[] operators,
			String[] values, boolean[] ignoreCase, boolean[] isChildLevel,
			boolean logicalOperatorTopLevelIsAnd,
			boolean[] logicalOperatorChildLevelIsAnd) throws Exception {
		boolean[] notPredicates = new boolean[metadataFields.length];
		Arrays.fill(notPredicates, false);

		return advancedSearch(notPredicates, metadataFields, operators, values,
				ignoreCase, isChildLevel, logicalOperatorTopLevelIsAnd,
				logicalOperatorChildLevelIsAnd);

	}

	/*
	 * id - the id of the input field to be clicked; value - the tree item to
	 * be selected
	 */
	public void displayXmlControlAndSelectTreeValue(String id, String value)
			throws Exception {
		// Clicks the input once, then keeps hovering over and clicking the id with 100 ms pauses
		// until a tree item labelled Package shows. It then selects the tree value, and
		// isLeftOperandEmpty prints the resulting operand title.
		ae.getElement("//input[@id='" + id + "']", 30).click();
		int i = 0;
		do {
			selenium.mouseOver(id);
			selenium.click(id);
			Thread.sleep(100);
			i++;
		} while (!ae.isElementFound("//div[@role='treeitem' and text()='Package']", 5));
		navigatePage.selectTreeValue("//input[@id='" + id + "']", value);
		isLeftOperandEmpty(id);

	}

	public void waitForHiddenButtonsToAppear(String id) throws Exception {
		int i = 0;
		// Hovers over the element with 100 ms pauses until its remove-criterion button is found,
		// then prints how many hovers that took.
		do {
			selenium.mouseOver(id);
			Thread.sleep(100);
			i++;
		} while (!ae.isElementFound(CmsXpath.getAdvancedSearchRemoveCriterionButton(id), 10));

		Util.printMsg(p, "Number of attempts to display hidden buttons: " + i);

	}

	/**
	 * @param locatorString
	 * @param sleepTime
	 * @param numAttempts
	 * @return If page is not loaded the timeToLoad is negative, otherwise is positive
	 */
	public long pageLoadTime(String locatorString, long sleepTime,
			int numAttempts) throws Exception {

		// checkSearchResults calls this after a page change with sleepTime 1000 and numAttempts
		// 300, so its failure message would report 300000 ms.
		boolean found = false;
		long timeToLoad = -1;
		long t0 = System.currentTimeMillis();
		if (!ae.isElementFound(0L, locatorString, numAttempts))
			Util.printMsg(p, "Locator not found yet, waiting");
		// The quick check above runs once without sleeping. t0 is taken before it, so that check
		// is part of timeToLoad. A negative return means the busy indicator was still
		// visible; -1 means neither was found.
		found = ae.isElementFound(sleepTime, locatorString, numAttempts);
		long t1 = System.currentTimeMillis();
		if (found) {
			timeToLoad = t1 - t0;
			Util.printMsg(p, "Page loaded in " + timeToLoad + " ms");
			printFoundRecordsCount();
		} else if (ae.isElementFound(30L, "//img[contains(@src, 'busy-indicator')]", 2)) {
			timeToLoad = -(t1 - t0);
			Util.printMsg(p, "Still busy after  " + (t1 - t0) + " ms");
		} else {

			Util.printMsg(p, "Could not load the page in " + sleepTime
					* numAttempts + " ms, " + "no busy indicator");
		}
		return timeToLoad;
	}

	/**
	 * Prints the "Found ..." label text when it can be read. Any failure is ignored, so the method
	 * can be called on pages without that label.
	 */
	public void printFoundRecordsCount() {
		try {
			Util.printMsg(p, ae.getElement("//div[@class='gwt-Label' and contains(text(),'Found')]", 3).getText());
		} catch (Exception e) {
			//do nothing
		}
	}

	public boolean deleteTitle(int titleId) throws Exception {
		int[] titleIds = { titleId };
		return deleteTitle(titleIds);
	}

	/**
	 * Posts one SOAP envelope per title id to the AdaptorService on port 8080 of ipAddress. The id
	 * goes into the titleId parameter, and the same address fills both Source and
	 * ResponseDestination. Responses are not read, so nothing here tells the caller whether a
	 * title was removed.
	 */
	public void delete(int[] title) throws Exception {
		for (int titleId : title) {
			String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:sam=\"http://www.example.org/sample/\">"
					+ "<soapenv:Header/><soapenv:Body><WFSMessage RequestKey=\"4151\" Type=\"control\" UID=\"01CM05\">"
					+ "<MessageBody><ParameterList><Parameter DataType=\"String\" Name=\"titleId\">"
					+ "<Value>"
					+ titleId
					+ "</Value>"
					+ "</Parameter>"
					+ "</ParameterList>"
					+ "</MessageBody>"
					+ "<Source Name=\"WFS\">"
					+ "<URL>http://"
					+ ipAddress
					+ ":8080/workflow/services/AdaptorService</URL>"
					+ "</Source>"
					+ "<ResponseDestination>"
					+ "<URL>http://"
					+ ipAddress
					+ ":8080/workflow/services/AdaptorService</URL>"
					+ "</ResponseDestination>" + "</WFSMessage>"
					+ "</soapenv:Body>" + "</soapenv:Envelope>";

			SOAPClient.post(request, "http://" + ipAddress
					+ ":8080/workflow/services/AdaptorService");
		}

	}

	/**
	 * Opens /portal, and if the URL does not end with Content.Search, loads that page and runs
	 * Show All. It ticks the box of each requested id found on the page. If at least one was
	 * found, it replaces window.alert with a no-op, chooses Delete, Go and Yes, and reads the
	 * feedback label. Success needs the label to contain "Sucessfully deleted" and then each
	 * requested id's digits; when none of the ids was on the page, the method returns true.
	 */
	public boolean deleteTitle(int[] titleId) throws Exception {
		boolean deleted = false;
		boolean found = false;
		selenium.open("/portal");
		if (!driver.getCurrentUrl().endsWith("Content.Search")) {
			selenium.open("/portal/#Content.Search");
			selenium.waitForPageToLoad("1000");
			ae.getElement("//option[text()='Show All']", 30).setSelected();
			ae.getElement("//option[text()='Show All']/ancestor::tr[1]/td" + CmsXpath.getGWT_BUTTON("Go"), 30).click();
		}
		for (int id : titleId) {
			if (ae.isElementFound(CmsXpath.getSearchResultsTitleIdCheckbox(id), 5)) {
				ae.getElement(CmsXpath.getSearchResultsTitleIdCheckbox(id), 1, 30).setSelected();
				found = true;
			}
		}
		if (found) {
			((JavascriptExecutor) driver).executeScript("window.alert=function(msg){}");
			ae.getElement(CmsXpath.Content_Search_Results_LISTBOX_DELETE, 1, 30).setSelected();
			ae.getElement(CmsXpath.getGWT_BUTTON("Go"), 1, 30).click();
			ae.getElement(CmsXpath.getGWT_BUTTON("Yes"), 1, 30).click();
			if (ae.isElementFound("//td/div[contains(@class, 'FeedbackLabel') or contains(@class, 'feedbackLabel')]", 5)) {
				Util.printMsg(p, ae.getElement("//td/div[contains(@class, 'FeedbackLabel') or contains(@class, 'feedbackLabel')]", 1, 30).getText());
				deleted = ae.getElement("//td/div[contains(@class, 'FeedbackLabel') or contains(@class, 'feedbackLabel')]", 1, 30).getText().contains("Sucessfully deleted");
			}
			// Stops at the first id missing from the feedback text, so one absent id makes the
			// whole call false.
			if (deleted) {
				for (int id : titleId) {
					deleted = ae.getElement("//td/div[contains(@class, 'FeedbackLabel') or contains(@class, 'feedbackLabel')]", 1, 30).getText().
							contains(id + "");
					if (!deleted)
						break;
				}
			}
		} else {
			Util.printMsg(p, "No titles found for deletion");
			deleted = true;
		}
		return deleted;

	}

	public boolean deleteTitle(String title, String assetIDorTitle,
			boolean selectAuto) throws Exception {
		boolean deleted = false;
		if (!driver.getCurrentUrl().endsWith("Content.Search")) {
			navigatePage.goTo("Content.Search");
		}
		// Makes the Title Brief and Asset ID columns visible and hides Quick Info. The results are
		// then filled either by an advanced search for Asset Name starting with "auto" (ignore
		// case) or by a quick search on the title cut at its first underscore, so "ABC_12" becomes
		// "ABC".
		String[] enableColumn = { "Title Brief", "Asset ID" };
		String[] disableColumn = { "Quick Info" };
		setSearchResultsPreferences(enableColumn, disableColumn);

		if (selectAuto) {
			advancedSearch("Asset Name", "Starts With", "auto", true);
		} else if (ae.isElementFound(CmsXpath.getGWT_LABEL("Quick Search"), 5)) {
			ae.getVisibleElement(
					CmsXpath.getGWT_LABEL("Quick Search")
							+ "/ancestor::tr/td/input[@type='text']", 500)
					.sendKeys(
							title.indexOf("_") != -1 ? title.substring(0,
									title.indexOf("_")) : title);
			ae.getVisibleElement(
					CmsXpath.getGWT_LABEL("Quick Search")
							+ "/ancestor::tr[1]/td" + CmsXpath.Content_Search_BUTTON_GO,
					500).click();
		}
		// In title mode rows are matched on the full title text; otherwise on the prefix before
		// the first underscore. All matching checkboxes are ticked, Delete, Go and Yes are clicked
		// and any alert is accepted. Both branches return true even when no row matched, so the
		// result marks completion, not a confirmed deletion.
		if (assetIDorTitle.equalsIgnoreCase("title")) {
			List<RemoteWebElement> elements = ae
					.getElements(
							"//div[contains(text(),'"
									+ title
									+ "')]/ancestor::tr/td[contains(@class,'dataCell-checkbox')]//input",
							1, 30);
			if (elements != null && elements.size() > 0) {
				Util.printMsg(p, "Deleting title: " + title);
				for (RemoteWebElement el : elements) {
					el.setSelected();
				}
				ae.getVisibleElement(CmsXpath.Content_Search_Results_LISTBOX_DELETE, 500).
						setSelected();
				ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Go"), 500).click();
				ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Yes"), 500).click();
				handleAlert();
				deleted = true;
			} else {
				Util.printMsg(p, "No titles found for deletion");
				deleted = true;
			}
		} else {
			String asset = title.indexOf("_") != -1 ? title.substring(0,
					title.indexOf("_")) : title;
			List<RemoteWebElement> elements = ae
					.getElements(
							"//div[contains(text(),'"
									+ asset
									+ "')]/ancestor::tr/td[contains(@class,'dataCell-checkbox')]//input",
							1, 30);
			if (elements != null && elements.size() > 0) {
				Util.printMsg(p, "Deleting title: " + title);
				for (RemoteWebElement el : elements) {
					el.setSelected();
				}
				ae.getVisibleElement(CmsXpath.Content_Search_Results_LISTBOX_DELETE, 500).
						setSelected();
				ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Go"), 500).click();
				ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Yes"), 500).click();
				handleAlert();
				deleted = true;
			} else {
				Util.printMsg(p, "No titles found for deletion");
				deleted = true;
			}
		}

		return deleted;

	}

	public boolean purgeTitle(String title, String assetIDorTitle,
			boolean selectAuto) throws Exception {
		// Same search set-up and the same Delete action as deleteTitle(String, String, boolean).
		// In title mode each matching div is located again by its exact text to reach the checkbox
		// in its own row, and lookups use getElement instead of getVisibleElement.
		boolean deleted = false;
		if (!driver.getCurrentUrl().endsWith("Content.Search")) {
			navigatePage.goTo("Content.Search");
		}

		String[] enableColumn = { "Title Brief", "Asset ID" };
		String[] disableColumn = { "Quick Info" };
		setSearchResultsPreferences(enableColumn, disableColumn);
		if (selectAuto) {
			advancedSearch("Asset Name", "Starts With", "auto", true);
		} else if (ae.isElementFound(CmsXpath.getGWT_LABEL("Quick Search"), 5)) {
					ae.getVisibleElement(
							CmsXpath.getGWT_LABEL("Quick Search")
									+ "/ancestor::tr/td/input[@type='text']", 500)
							.sendKeys(
									title.indexOf("_") != -1 ? title.substring(0,
											title.indexOf("_")) : title);
					ae.getVisibleElement(
							CmsXpath.getGWT_LABEL("Quick Search")
									+ "/ancestor::tr[1]/td" + CmsXpath.Content_Search_BUTTON_GO,
							500).click();
		}
		if (assetIDorTitle.equalsIgnoreCase("title")) {
			List<RemoteWebElement> elements = ae.getElements(
					"//div[contains(text(),'" + title + "')]", 1, 30);
			if (elements != null && elements.size() > 0) {
				Util.printMsg(p, "Deleting title: " + title);
				for (RemoteWebElement el : elements) {
					ae.getVisibleElement(
							"//div[text()='" + el.getText() + "']/ancestor::tr[1]//input[@type='checkbox']",
							30).setSelected();
				}
				ae.getElement(CmsXpath.Content_Search_Results_LISTBOX_DELETE, 1, 30).setSelected();
				ae.getElement(CmsXpath.getGWT_BUTTON("Go"), 1, 30).click();
				ae.getElement(CmsXpath.getGWT_BUTTON("Yes"), 1, 30).click();
				handleAlert();
				deleted = true;
			} else {
				Util.printMsg(p, "No titles found for deletion");
				deleted = true;
			}
		} else {
			String asset = title.indexOf("_") != -1 ? title.substring(0,
					title.indexOf("_")) : title;
			List<RemoteWebElement> elements = ae.getElements(
					"//div[contains(text(),'" + asset +
							"')]/ancestor::tr[1]//input[@type='checkbox']", 1, 30);
			if (elements != null && elements.size() > 0) {
				Util.printMsg(p, "Deleting title: " + title);
				for (RemoteWebElement el : elements) {
					el.setSelected();
				}
				ae.getElement(CmsXpath.Content_Search_Results_LISTBOX_DELETE, 1, 30).setSelected();
				ae.getElement(CmsXpath.getGWT_BUTTON("Go"), 1, 30).click();
				ae.getElement(CmsXpath.getGWT_BUTTON("Yes"), 1, 30).click();
				handleAlert();
				deleted = true;
			} else {
				Util.printMsg(p, "No titles found for deletion");
				deleted = true;
			}
		}

		return deleted;

	}

	public boolean purgeTitle(int titleID, boolean selectAuto) throws Exception {
		// Works on one id: clicks Go on the search page, ticks the id's checkbox if present, and
		// runs Purge Template through the Run Template action. Nothing after Go is read, and true
		// is returned whether or not the id was on the page.
		boolean deleted = false;
		boolean found = false;
		int[] titleIDs = { titleID };
		if (!driver.getCurrentUrl().endsWith("Content.Search")) {
			navigatePage.goTo("Content.Search");
		}
		if (selectAuto) {
			advancedSearch("Asset Name", "Starts With", "auto", true);
		}
		ae.getElement(CmsXpath.Content_Search_BUTTON_GO, 30).click();
		for (int id : titleIDs) {
			if (ae.isElementFound(CmsXpath.getSearchResultsTitleIdCheckbox(id), 5)) {
				ae.getElement(CmsXpath.getSearchResultsTitleIdCheckbox(id), 1, 30).setSelected();
				found = true;
			}
		}
		if (found) {
			ae.getElement(CmsXpath.Content_Search_Results_LISTBOX_RUN_TEMPLATE, 30).setSelected();
			ae.getElement(CmsXpath.getGWT_LISTBOX("Purge Template"), 30).setSelected();
			ae.getElement(CmsXpath.getGWT_BUTTON("Go"), 30).click();
			deleted = true;
		} else {
			Util.printMsg(p, "No titles found for deletion");
			deleted = true;
		}
		return deleted;

	}

	/**
	 * This is general method for getting results from DB using a query. result
	 * is one column. result is compared to the old value, if different cycle
	 * ends and results is returned - changed, time of change, and actual value
	 * that was read from DB
	 */
	public dbChanges getLatestDbValue(DBUtil db, String query,
			String columnLabel, String oldValue, long timeOut, String dateColumnName)
			throws Exception {
		// Each pass runs the query again and stores the first row's columnLabel value in dbc.value
		// when it is non-null. After a 20 ms pause the loop ends on timeout or once that value
		// differs from oldValue.
		dbChanges dbc = new dbChanges(-1, oldValue, false, null);
		long t0 = System.currentTimeMillis();
		ResultSet rs = null;

		do {
			rs = db.doQuery(p, query);
			if (rs != null && rs.first() && rs.getString(columnLabel) != null) {
				dbc.value = rs.getString(columnLabel);
			}

			Thread.sleep(20);
		} while (System.currentTimeMillis() - t0 < timeOut
				&& dbc.value.equals(oldValue));
		// isChanged is true only if the final value differs from oldValue, and timeToChange is the
		// wall time spent, query time included. Example: timeOut 2000 and a row that appears after
		// about 300 ms give isChanged true and timeToChange near 300; a row that never appears
		// gives false and about 2000.
		dbc.isChanged = !(dbc.value.equals(oldValue));
		long t1 = System.currentTimeMillis();
		dbc.timeToChange = t1 - t0;
		dbc.dbDateValue = null;

		if (dbc.isChanged) {
			Util.printMsg(p, "The field " + columnLabel + " value is  "
					+ dbc.value + " , changed in " + dbc.timeToChange + " ms");
			try {
				// The timestamp is read from the last result set only when the value changed. A
				// column name the row does not have makes getTimestamp throw, which leaves
				// dbDateValue null.
				dbc.dbDateValue = rs.getTimestamp(dateColumnName);
			} catch (Exception e) {
				// do nothing
				dbc.dbDateValue = null;
			}
		} else {
			Util.printMsg(p, "The " + columnLabel + " value " + dbc.value
					+ " did not change in  " + dbc.timeToChange + " ms");
		}
		rs.close();
		return dbc;
	}

	public void saveContentAsFile(String location, String fileContent)
			throws FileNotFoundException {
		// PrintWriter(File) creates or truncates the file, so any earlier content at location is
		// replaced. The writer is flushed and closed before the method returns.
		File file = new File(location);
		p1 = new PrintWriter(file);
		Util.printMsg(p, "Saving the file to " + location);

		p1.print(fileContent);
		p1.flush();
		p1.close();
	}

	public long getTimeToCompleteAllWos(DBUtil db, dbChanges latestWo,
			int numWOs, long acceptableTime) throws Exception {
		Util.printMsg(p, "Waiting for " + numWOs +" WOs to create"
				+ ".......................");
		// latestWo.value must hold the highest processinstance_ number before the batch, and the
		// new WOs are taken to be the next numWOs consecutive numbers. Example: 500 and numWOs 3
		// wait for instance 503 to exist, read start_ of 501, then require 501, 502 and 503 to
		// reach both statuses 6.
		long t0 = System.currentTimeMillis();
		dbChanges lastWo = getLatestDbValue(db,
				"select * from jbpm_token where processinstance_ = "
						+ (Integer.parseInt(latestWo.value) + numWOs),
				"processinstance_", "", acceptableTime, "end_");
		// If instance latest + numWOs does not appear within acceptableTime, fewer WOs than
		// expected were created, and the method throws.
		if (!lastWo.isChanged) {
			throw new Exception(
					"Number of WOs created is less than number of ingested files, waited "
							+ acceptableTime + " ms");
		} else {
			Util.printMsg(p,
					"Created " + numWOs + " Wos in "
							+ (System.currentTimeMillis() - t0) + " ms");
		}

		int firstWoNum = Integer.parseInt(latestWo.value) + 1;

		// Reads start_ of the first new instance, waiting up to 1000, as the reference point for
		// the total time.
		dbChanges firstWO = getLatestDbValue(db,
				"select * from jbpm_token where processinstance_ = "
						+ firstWoNum, "processinstance_", "", 1000, "start_");

		long maxTime = 0;
		dbChanges currWo = null;
		// Each WO must reach administrativestatus 6 and operationalstatus 6 within acceptableTime,
		// or the method throws naming that WO. The latest end_ across them is kept in maxTime.
		for (int i = 0; i < numWOs; i++) {
			int currWoNum = firstWoNum + i;

			currWo = getLatestDbValue(
					db,
					"select * from jbpm_token where processinstance_ = "
							+ currWoNum
							+ " and administrativestatus = 6 and operationalstatus = 6",
					"processinstance_", "", acceptableTime, "end_");

			if (!currWo.isChanged) {
				throw new Exception("WO #" + currWoNum + " did not complete in "
						+ acceptableTime + " ms");
			} else {
				Util.printMsg(p, "End_ time for WO " + currWoNum + " is "
						+ currWo.dbDateValue.getTime());
			}
			maxTime = Math.max(currWo.dbDateValue.getTime(), maxTime);
		}

		// The total is the latest end_ minus the first start_. The per-WO figure uses integer
		// division, so 9000 ms over 4 WOs prints 2250, and numWOs must be above zero for it.
		long totalCompleteTime = maxTime - firstWO.dbDateValue.getTime();
		Util.printMsg(
				p,
				"The total complete time for " + numWOs + " WOs is "
						+ totalCompleteTime + " ms, " + totalCompleteTime
						/ numWOs + " ms per WO");
		Util.printMsg(p, "............................/");
		return totalCompleteTime;
	}

	/**
	 * Represent an object in DB for Title
	 * 
	 */
	public class Title {
		/**
		 * Inner non-static class, so each instance needs an enclosing TitleDetails. Fields start
		 * at 0, null and false.
		 */
		int titleId = 0;
		int assetId = 0;
		int rootAssetId = 0;
		String packAssetId = null;
		String packProviderId = null;
		boolean isSearchable = false;
	}

	public boolean checkSearchResults(String[] positiveTitles,
			String[] negativeTitles) throws Exception {
		// With allAppear and noneAppear both false, the positive ids must appear and the negative
		// ids must not.
		return checkSearchResults(positiveTitles, negativeTitles, false, false);
	}

	public long advancedSearch(boolean[] selectNot, String[] metadataFields,
			String[] operators, String[] values, boolean[] ignoreCase,
			boolean[] isChildLevel, boolean logicalOperatorTopLevelIsAnd,
			boolean[] logicalOperatorChildLevelIsAnd) throws Exception {
		// Adds includeCount false and no extra writers.
		boolean includeCount = false;
		return advancedSearch(selectNot, metadataFields, operators, values,
				ignoreCase, isChildLevel, logicalOperatorTopLevelIsAnd,
				logicalOperatorChildLevelIsAnd, includeCount);
	}

	public long advancedSearch(boolean[] selectNot, String[] metadataFields,
			String[] operators, String[] values, boolean[] ignoreCase,
			boolean[] isChildLevel, boolean logicalOperatorTopLevelIsAnd,
			boolean[] logicalOperatorChildLevelIsAnd, boolean includeCount,
			PrintWriter... printWriters) throws Exception {
		if (isSeriesSearch) {
			selenium.open("/portal/#Content.SeriesSearch");
		} else {
			selenium.open("/portal/#Content.Search");
		}
		// Waits for the Advanced label, then handles a possible alert twice with one-second
		// pauses, fetching the label again before the second check.
		RobustWebElement advLabel = ae.getVisibleElement(
				CmsXpath.Content_Search_LABEL_ADVANCED, 60000);
		Thread.sleep(1000);
		advLabel.handleAlert(printWriters);

		Thread.sleep(1000);
		advLabel = ae.getVisibleElement(CmsXpath.Content_Search_LABEL_ADVANCED,
				60000);
		advLabel.handleAlert(printWriters);

		long elapsedTime = -1;

		Util.printMsg(p, "Create the Search Criteria");
		// The Advanced label is clicked to open the criteria area before createFilterCriteria
		// fills the rows.
		ae.getVisibleElement(CmsXpath.Content_Search_LABEL_ADVANCED, VISIBLE_ELEMENT_TIMEOUT).click();
		
		createFilterCriteria(selectNot, metadataFields, operators, values,
				ignoreCase, isChildLevel, logicalOperatorTopLevelIsAnd,
				logicalOperatorChildLevelIsAnd);

		if (includeCount) {
			Util.printMsg(p, "Selecting include count checkbox..");
			ae.getElement("(//td/div[contains(text(), 'Include')])[2]/../..//input", 1, 30).setSelected();
		}

		Util.printMsg(p, "Clicking the Search Button..");
		List<RemoteWebElement> elements = ae.getElements(CmsXpath.Content_Search_BUTTON_SEARCH, 1, 30);
		// Every displayed Search button gets a timed click that waits up to searchTimeOut for the
		// Title ID or Series Id column header. elapsedTime is therefore the time of the last
		// displayed button, or -1 when none was displayed.
		for (RemoteWebElement el : elements) {
			if (el.isDisplayed()) {
				elapsedTime = ((RobustWebElement) el)
						.click("//div[contains(@class, 'table-header-sortable-text') and (text()='Title ID' or text()='Series Id')]",
								searchTimeOut, printWriters);

			}
		}
		return elapsedTime;
	}

	public void createFilterCriteria(boolean[] selectNot,
			String[] metadataFields, String[] operators, String[] values,
			boolean[] ignoreCase, boolean[] isChildLevel,
			boolean logicalOperatorTopLevelIsAnd,
			boolean[] logicalOperatorChildLevelIsAnd) throws Exception {
		// Builds the criteria rows one metadataFields entry at a time. selectNot, operators,
		// values, ignoreCase and isChildLevel are read at the same index and must be at least as
		// long as metadataFields. logicalOperatorChildLevelIsAnd is consumed in order, one entry
		// each time a child group is opened, and missing entries leave the page's operator
		// unchanged.
		changeTopLevelLogicalOperator(logicalOperatorTopLevelIsAnd);
		String idForChildCriterion = EMPTY_VALUE;
		int j = 0;
		String firstId = EMPTY_VALUE;
		String firstChildId = EMPTY_VALUE;
		WebElement element = null;
		for (int i = 0; i < metadataFields.length; i++) {

			Util.printMsg(
					p,
					"\n***Set Search Criteria: \n field: "
							+ metadataFields[i] + "\n operator: "
							+ (selectNot[i] ? " Not " : " ") + operators[i]
							+ "\n value: " + values[i]
							+ "\n ignore case: " + ignoreCase[i]
							+ "\n child level: " + isChildLevel[i]);

			// Three candidate selector inputs are probed in turn, and each later match replaces
			// the earlier one. The candidates are any black-txt input, the first input under a
			// "When this is true" row that is not the Package, Title or Movie field, and the input
			// in the Title Filter row.
			if (ae.isVisibleElementFound("//input[contains(@class,'black-txt')]", VISIBLE_ELEMENT_TIMEOUT)) {
				element = ae.getVisibleElement("//input[contains(@class,'black-txt')]", VISIBLE_ELEMENT_TIMEOUT);
				selenium.mouseOver("//input[contains(@class,'black-txt')]");
			}
			// Finding the values in new CMS interface after clicking child
			// criteria button
			if (ae
					.isVisibleElementFound(
							"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]",
							VISIBLE_ELEMENT_TIMEOUT)) {
				element = ae
						.getVisibleElement(
								"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]",
								VISIBLE_ELEMENT_TIMEOUT);
				selenium.mouseOver("//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]");
			}

			if (ae
					.isVisibleElementFound(
							"//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]",
							500)) {
				element = ae
						.getVisibleElement(
								"//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]",
								VISIBLE_ELEMENT_TIMEOUT);
				selenium.mouseOver("//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]");
			}
			// element is declared outside the loop, so from the second criterion on, the previous
			// pass's element also passes this check.
			if (element == null) {
				throw new Exception("Element for criteria filter not found");
			}
			String id = element.getAttribute("id");
			// The first criterion keeps the probed input and records its id as firstId, whose +
			// button later adds top-level siblings. Later criteria use the empty XML text field
			// instead.
			if (i == 0) {
				firstId = id;
			} else {
				element = ae.getVisibleElement(
						CmsXpath.Advanced_Search_XML_TEXTFIELD_EMPTY, VISIBLE_ELEMENT_TIMEOUT);
				selenium.mouseOver(CmsXpath.Advanced_Search_XML_TEXTFIELD_EMPTY);
				id = element.getAttribute("id");
			}
			// idForChildCriterion is the id of the first input in the "When this is true" or Title
			// Filter row; it is tried first when opening a child group.
			if (ae
					.getElements(
							"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]",
							1, 30).size() > 0) {
				idForChildCriterion = ae
						.getElements(
								"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]",
								1, 30).get(0).getAttribute("id");
			} else if (ae
					.getElements(
							"//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]",
							1, 30).size() > 0) {
				idForChildCriterion = ae
						.getElements(
								"//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]",
								1, 30).get(0).getAttribute("id");
			}
			// For the current row: choose the field in the tree, retry until the operand title is
			// filled, pick the operator, then set the Not box, the value and Ignore Case, in that
			// order.
			navigatePage.selectTreeValue("//input[@id='" + id + "']",
					metadataFields[i]);
			repeatIfOperandEmpty(metadataFields[i], id);
			Util.printMsg(p, "Selecting the operator: " + operators[i]);
			ae.getVisibleElement(
					CmsXpath.getAdvancedSearchOperator(id, operators[i]), 500).setSelected();

			checkNotCheckbox(selectNot[i], id);
			createConditionValue(operators[i], values[i], id);
			checkIgnoreCase(ignoreCase[i], id);
			// The transition to the next row depends on isChildLevel at i and i + 1. Top to top
			// clicks + on firstId. Top to child and child to child click () on
			// idForChildCriterion, or else on firstId (row 0) or on id, then remove the extra row
			// and set the next child operator. Child to top clicks + on firstChildId. Example:
			// {false, true, true} opens a child group after row 0 and again after row 1, using
			// operator entries 0 and 1.
			if (i < metadataFields.length - 1) {
				if (!isChildLevel[i] && !isChildLevel[i + 1]) {
					Util.printMsg(p, "Clicking the + button on the top level criterion");
					ae.getVisibleElement(CmsXpath.getAdvancedSearchAddSiblingCriterionButton(firstId), VISIBLE_ELEMENT_TIMEOUT).click();
				} else if (!isChildLevel[i] && isChildLevel[i + 1]) {
					Util.printMsg(p, "Clicking the () button");
					if (!(idForChildCriterion.isEmpty())
							&& ae.isElementFound(
									CmsXpath.getAdvancedSearchAddChildCriteriaButton(idForChildCriterion), 5)) {
						ae.getVisibleElement(CmsXpath.getAdvancedSearchAddChildCriteriaButton(idForChildCriterion), VISIBLE_ELEMENT_TIMEOUT).click();
					} else if (i == 0) {
						if (!(firstId.isEmpty()) && !firstId.equalsIgnoreCase(idForChildCriterion)
								&& ae.isElementFound(CmsXpath.getAdvancedSearchAddChildCriteriaButton(firstId), 5)) {
							ae.getVisibleElement(CmsXpath.getAdvancedSearchAddChildCriteriaButton(firstId), VISIBLE_ELEMENT_TIMEOUT).click();
						}
					} else if (i > 0) {
						if (!(id.isEmpty()) && !id.equalsIgnoreCase(idForChildCriterion)
								&& ae.isElementFound(CmsXpath.getAdvancedSearchAddChildCriteriaButton(id), 5)) {
							ae.getVisibleElement(CmsXpath.getAdvancedSearchAddChildCriteriaButton(id), VISIBLE_ELEMENT_TIMEOUT).click();
						}
					}
					removeExtraRow();
					// Child operator entry j is applied to bracket labels at index j + 2, so the
					// first entry targets index 2. A displayed label is clicked only when its text
					// is not already the wanted OR or AND, then j moves on.
					if (logicalOperatorChildLevelIsAnd.length > j) {
						if (!logicalOperatorChildLevelIsAnd[j]) {
							Util.printMsg(p, "Changing the child level logical operator to OR");
							List<RemoteWebElement> elements = ae
									.getElements(
											CmsXpath.getAdvancedSearchBracketLabelChildLevelLogicalOperator(j + 2),
											1, 50);
							for (RemoteWebElement el : elements) {
								if (!(el.getText().equalsIgnoreCase("OR")) &&
										el.isDisplayed()) {
									el.click();
								}
							}
							j++;
						} else if (logicalOperatorChildLevelIsAnd[j]) {
							Util.printMsg(p, "Changing the child level logical operator to AND");
							List<RemoteWebElement> elements = ae.getElements(CmsXpath.getAdvancedSearchBracketLabelChildLevelLogicalOperator(j + 2), 1, 50);
							for (RemoteWebElement el : elements) {
								if (!(el.getText().equalsIgnoreCase("AND")) &&
										el.isDisplayed()) {
									el.click();
								}
							}
							j++;
						}

					}
				} else if (isChildLevel[i] && isChildLevel[i + 1]) {
					Util.printMsg(p, "Clicking the () button");
					if (!(idForChildCriterion.isEmpty())
							&& ae.isElementFound(
									CmsXpath.getAdvancedSearchAddChildCriteriaButton(idForChildCriterion), 5)) {
						ae.getVisibleElement(CmsXpath.getAdvancedSearchAddChildCriteriaButton(idForChildCriterion), VISIBLE_ELEMENT_TIMEOUT).click();
					} else if (i == 0) {
						if (!(firstId.isEmpty()) && !firstId.equalsIgnoreCase(idForChildCriterion)
								&& ae.isElementFound(CmsXpath.getAdvancedSearchAddChildCriteriaButton(firstId), 5)) {
							ae.getVisibleElement(CmsXpath.getAdvancedSearchAddChildCriteriaButton(firstId), VISIBLE_ELEMENT_TIMEOUT).click();
						}
					} else if (i > 0) {
						if (!(id.isEmpty()) && !id.equalsIgnoreCase(idForChildCriterion)
								&& ae.isElementFound(CmsXpath.getAdvancedSearchAddChildCriteriaButton(id), 5)) {
							ae.getVisibleElement(CmsXpath.getAdvancedSearchAddChildCriteriaButton(id), VISIBLE_ELEMENT_TIMEOUT).click();
						} else if (!(firstId.isEmpty()) && !firstId.equalsIgnoreCase(idForChildCriterion)
								&& ae.isElementFound(CmsXpath.getAdvancedSearchAddChildCriteriaButton(firstId), 5)) {
							ae.getVisibleElement(CmsXpath.getAdvancedSearchAddChildCriteriaButton(firstId), VISIBLE_ELEMENT_TIMEOUT).click();
						}
					}
					removeExtraRow();
					if (logicalOperatorChildLevelIsAnd.length > j) {
						if (!logicalOperatorChildLevelIsAnd[j]) {
							Util.printMsg(p, "Changing the child level logical operator to OR");
							List<RemoteWebElement> elements = ae.getElements(CmsXpath.getAdvancedSearchBracketLabelChildLevelLogicalOperator(j + 2), 1, 50);
							for (RemoteWebElement el : elements) {
								if (!(el.getText().equalsIgnoreCase("OR")) &&
										el.isDisplayed()) {
									el.click();
								}
							}
							j++;
						} else if (logicalOperatorChildLevelIsAnd[j]) {
							Util.printMsg(p, "Changing the child level logical operator to AND");
							List<RemoteWebElement> elements = ae.getElements(CmsXpath.getAdvancedSearchBracketLabelChildLevelLogicalOperator(j + 2), 1, 50);
							for (RemoteWebElement el : elements) {
								if (!(el.getText().equalsIgnoreCase("AND")) &&
										el.isDisplayed()) {
									el.click();
								}
							}
							j++;
						}

					}
				} else if (isChildLevel[i] && !isChildLevel[i + 1]) {
					Util.printMsg(p, "Clicking the + button on the first child criterion");
					if (ae.isElementFound(CmsXpath.getAdvancedSearchAddSiblingCriterionButton(firstChildId), 5)) {
						ae.getVisibleElement(CmsXpath.getAdvancedSearchAddSiblingCriterionButton(firstChildId), VISIBLE_ELEMENT_TIMEOUT).click();
					}
				}
				// Capture the first child id from new CMS interface
				if (ae.isVisibleElementFound(CmsXpath.Advanced_Search_XML_TEXTFIELD_EMPTY, VISIBLE_ELEMENT_TIMEOUT)) {
					element = ae.getVisibleElement(CmsXpath.Advanced_Search_XML_TEXTFIELD_EMPTY, VISIBLE_ELEMENT_TIMEOUT);
					selenium.mouseOver(CmsXpath.Advanced_Search_XML_TEXTFIELD_EMPTY);
				} else if (ae.isElementFound("//input[contains(@class,'black-txt')]", 5)) {
					element = ae.getVisibleElement("//input[contains(@class,'black-txt')]", VISIBLE_ELEMENT_TIMEOUT);
					selenium.mouseOver("//input[contains(@class,'black-txt')]");
				}
				firstChildId = element.getAttribute("id");
				Util.printMsg(p, "first child id: " + firstChildId);
			}
		}
	}

	private void removeExtraRow() throws Exception {
		Util.printMsg(p, "Removing the extra row");
		// Takes the last element of the child-level XML box list for index 2 and clicks it. It
		// then moves the mouse off and clicks the page body, and presses the remove button tied to
		// that element's id; with no match nothing happens.
		List<RemoteWebElement> elements = ae.getElements(CmsXpath.getAdvancedSearchXmlBoxChildLevel(2), 1, 30);
		if (elements.size() > 0) {
			RemoteWebElement element = elements.get(elements.size() - 1);
			element.click();
			selenium.mouseOut("//body");
			selenium.click("//body");
			String idToRemove = element.getAttribute("id");
			ae.getVisibleElement(CmsXpath.getAdvancedSearchRemoveCriterionButton(idToRemove), VISIBLE_ELEMENT_TIMEOUT).click();

		}

	}

	private void changeTopLevelLogicalOperator(boolean logicalOperatorTopLevelIsAnd) throws Exception {
		// Only OR needs action. Every displayed bracket label is clicked once without reading its
		// text, which gives OR only while those labels show AND beforehand.
		if (!logicalOperatorTopLevelIsAnd) {
			Util.printMsg(p, "Changing the top level logical operator to OR");
			List<RemoteWebElement> elements = ae.getElements("//div[@class='bracket-label']", 1, 30);
			for (RemoteWebElement el : elements) {
				if (el.isDisplayed()) {
					el.click();
				}
			}
		} else {
			return;
		}
	}

	private void checkIgnoreCase(boolean ignoreCase, String id) throws Exception {
		// Ticks the box only when it was requested and this row's checkbox is found; otherwise
		// nothing happens.
		if (ignoreCase && ae.isElementFound(50, CmsXpath.getAdvancedSearchIgnoreCaseCheckBox(id), 3)) {
			Util.printMsg(p, "Checking the Ignore Case checkbox");
			ae.getVisibleElement(CmsXpath.getAdvancedSearchIgnoreCaseCheckBox(id), VISIBLE_ELEMENT_TIMEOUT).setSelected();
		}
	}

	private void createConditionValue(String operator, String value, String id) throws Exception {
		// Operator In splits the value on "/" and types each part into the value box at the same
		// position, fetching the list again each time, so "A/B/C" needs at least three boxes.
		// Other operators with a non-empty value try, in order, the text box, the list box (option
		// whose text contains the value), the date box, the time box and the drop-down. An empty
		// value types nothing.
		if (operator.equalsIgnoreCase("In")) {
			String[] inValues = value.split("/");
			for (int k = 0; k < inValues.length; k++) {
				List<RemoteWebElement> whiteBoxes = ae.getElements(CmsXpath.getAdvancedSearchValueBox(id), 2, 10);
				Util.printMsg(p, "Typing the value: " + inValues[k]);
				whiteBoxes.get(k).clear();
				whiteBoxes.get(k).sendKeys(inValues[k]);
			}
		} else if (value.length() > 0) {
			if (ae.isElementFound(50, CmsXpath.getAdvancedSearchValueBox(id), 3)) {
				Util.printMsg(p, "Typing the value: " + value);
				selenium.type(CmsXpath.getAdvancedSearchValueBox(id), value);
				// Regex values are followed by a click on the box and, if a Proceed button
				// appears, a click on it.
				if (operator.equalsIgnoreCase("Regex")) {
					selenium.click(CmsXpath.getAdvancedSearchValueBox(id));
					if (ae.isElementFound(CmsXpath.getGWT_BUTTON("Proceed"), 5)) {
						ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Proceed"), VISIBLE_ELEMENT_TIMEOUT).click();
					}
				}
			} else if (ae.isElementFound(50, CmsXpath.getAdvancedSearchListValueBox(id), 3)) {
				Util.printMsg(p, "Selecting the value: " + value);
				ae.getVisibleElement(CmsXpath.getAdvancedSearchListValueBox(id) +
						"/option[contains(text(),'" + value + "')]", 500).setSelected();
			} else if (ae.isElementFound(50, CmsXpath.getAdvancedSearchDateValueBox(id), 3)) {
				Util.printMsg(p, "Typing the value: " + value);
				selenium.type(CmsXpath.getAdvancedSearchDateValueBox(id), value);
			} else if (ae.isElementFound(50, CmsXpath.getAdvancedSearchTimeValueBox(id), 3)) {
				Util.printMsg(p, "Typing the value: " + value);
				selenium.type(CmsXpath.getAdvancedSearchTimeValueBox(id), value);
			} else if (ae.isElementFound(50, CmsXpath.getAdvancedSearchDropDownValueBox(id, value), 3)) {
				Util.printMsg(p, "Typing the value: " + value);
				ae.getVisibleElement(CmsXpath.getAdvancedSearchDropDownValueBox(id, value), VISIBLE_ELEMENT_TIMEOUT).setSelected();
			}
		}
	}

	/**
	 * @param fieldSelector
	 * @param id
	 * @throws Exception
	 *             Steps:
	 *             1)Click on the field selector box
	 *             2)If left operand(the value in the box) is empty repeat
	 *             step 1
	 *             3)If left operand is still empty throw an exception
	 */
	private void repeatIfOperandEmpty(String fieldSelector, String id) throws Exception {
		int retries = 0;
		// The first check runs before any retry, and retries++ < 5 allows at most five re-selections
		// of the tree value. If the title is still shorter than 2 characters after that, the
		// criterion is abandoned with an exception.
		while (isLeftOperandEmpty(id) && (retries++ < 5)) {
			navigatePage.selectTreeValue("//input[@id='" + id + "']", fieldSelector);
		}
		if (isLeftOperandEmpty(id)) {
			throw new Exception("Left operand is empty!");
		}
	}

	private boolean isLeftOperandEmpty(String id) throws Exception {
		String leftOperand = ae.getVisibleElement("//input[@id='" + id + "']", VISIBLE_ELEMENT_TIMEOUT).getAttribute("title");
		Util.printMsg(p, "Left operand = " + leftOperand);
		boolean isEmpty = false;
		// The operand counts as empty when the input's title attribute has fewer than two
		// characters, so a one-letter title such as "A" also counts. The title is printed on every
		// check.
		if (leftOperand.length() < 2) {
			isEmpty = true;
		}
		return isEmpty;
	}

	public long advancedSearch(boolean selectNot, String metadataField,
			String operator, String value, boolean ignoreCase) throws Exception {
		// One criterion with a Not flag, with includeCount false.
		boolean includeCount = false;
		return advancedSearch(selectNot, metadataField, operator, value,
				ignoreCase, includeCount);
	}

	public long advancedSearch(boolean selectNot, String metadataField,
			String operator, String value, boolean ignoreCase,
			boolean includeCount, PrintWriter... printWriters) throws Exception {
		// Wraps the single criterion into one-element arrays with top-level AND and no child
		// operators. printWriters reach the alert handling and the timed Search click.
		boolean[] notPredicates = { selectNot };
		String[] metadataFields = { metadataField };
		String[] operators = { operator };
		String[] values = { value };
		boolean[] ignoreCaseArr = { ignoreCase };
		boolean[] isChildLevel = { false };
		boolean[] logicalOperatorChildLevelIsAnd = { };
		boolean logicalOperatorTopLevelIsAnd = true;

		return advancedSearch(notPredicates, metadataFields, operators, values,
				ignoreCaseArr, isChildLevel, logicalOperatorTopLevelIsAnd,
				logicalOperatorChildLevelIsAnd, includeCount, printWriters);

	}

	/**
	 * a general method for setting the value of the metadata field of an asset in the asset tree
	 * The fields should be unique
	 * @param fieldName
	 * @param value
	 * @throws Exception
	 */
	public void setValue(String fieldName, String value) throws Exception {
		// Uses "." as the tree item and position 2 and passes clickTreeItem false. The array
		// overload still runs its selected-class check on "." before typing.
		String[] treeItem = {
				"." };
		String[] fieldnames = {
				fieldName };
		String[] values = {
				value };
		int[] positions = { 2 };

		setValue(treeItem, fieldnames, values, positions, false);
	}

	public void setValue(String[] treeItem, String[] fieldName, String[] value)
			throws Exception {
		// Every call gets a one-element positions array holding 2. That is enough while only the
		// first field can reach the position-based locator.
		int[] positions = { 2 };
		setValue(treeItem, fieldName, value, positions);
	}

	public void setValue(String[] treeItem, String[] fieldName, String[] value,
			int[] positions) throws Exception {
		// Tree items are clicked for each field.
		setValue(treeItem, fieldName, value, positions, true);
	}

	public void setValue(String[] treeItem, String[] fieldName, String[] value,
			int[] positions, boolean clickTreeItem) throws Exception {

		// treeItem, value and positions are indexed with fieldName's index. positions must
		// therefore be long enough for any field that reaches the position-based locator.
		for (int i = 0; i < fieldName.length; i++) {
			Util.printMsg(p,
					"Set the " + fieldName[i] + " of the " + treeItem[i]
							+ " to " + value[i]);
			// With clickTreeItem set, the Metadata tab is opened when the tree item is missing,
			// and the item is clicked unless already selected.
			if (clickTreeItem) {
				if (!ae.isElementFound(100,	CmsXpath.getTitleDetailsTreeItemAssetXpath(treeItem[i]), 10)) {
					ae.getElement(CmsXpath.Title_Details_TAB_METADATA, 1, 10).click();
				}

				if (!ae.getElement(CmsXpath.getTitleDetailsTreeItemAssetXpath(treeItem[i]), 1,
						10).getAttribute("class").contains("selected")) {
					ae.getElement(CmsXpath.getTitleDetailsTreeItemAssetXpath(treeItem[i]), 1, 10).click();
				}
			}

			// This selected-class check runs even when clickTreeItem is false, so the item is
			// still clicked if its class lacks "selected".
			if (!ae.getElement(CmsXpath.getTitleDetailsTreeItemAssetXpath(treeItem[i]), 1,
					10).getAttribute("class").contains("selected")) {
				ae.getElement(CmsXpath.getTitleDetailsTreeItemAssetXpath(treeItem[i]), 1, 10).click();
			}

			// Field widgets are tried in order: input, select, textarea, position-based element,
			// then complex-field input. The first one found is set, and no match throws naming the
			// field.
			if (ae.isElementFound(
					CmsXpath.getMetadataElementXpath(fieldName[i], "input"), 20)) {
				selenium.type(
						CmsXpath.seleniumFriendly(CmsXpath.getMetadataElementXpath(fieldName[i], "input")),
						value[i]);
			} else if (ae.isElementFound(20,
					CmsXpath.getMetadataElementXpath(fieldName[i], "select"),
					20)) {
				try {
					if (value[i].isEmpty()) {
						// select first option
						ae.getElement(
								CmsXpath.getMetadataElementXpath(fieldName[i],
										"select") + "/option[@value='option-1']",
								3, 30).setSelected();
					} else {
						// Options are matched by exact text. A missing option surfaces as an
						// exception naming the field and the value.
						ae.getElement(
								CmsXpath.getMetadataElementXpath(fieldName[i],
										"select") + "/option[text()='" + value[i]
										+ "']", 3, 30).setSelected();
					}
				} catch (Exception e) {
					throw new Exception("The " + fieldName[i]
							+ " dropdown box doesn't have the '" + value[i]
							+ "' option");
				}
			} else if (ae.isElementFound(
					20,
					CmsXpath.getMetadataElementXpath(fieldName[i], "textarea"),
					20)) {
				// Textareas and complex inputs are cleared before typing, while plain inputs are
				// typed through selenium.type with a seleniumFriendly locator.
				ae.getElement(
						CmsXpath.getMetadataElementXpath(fieldName[i],
								"textarea"), 1, 10).clear();
				selenium.type(
						CmsXpath.seleniumFriendly(CmsXpath.getMetadataElementXpath(fieldName[i],
								"textarea")), value[i]);
			} else if (ae
					.isElementFound(
							20,
							CmsXpath.getMetadataElementXpath(fieldName[i],
									positions[i]), 20)) {
				ae.type(
						CmsXpath.getMetadataElementXpath(fieldName[i],
								positions[i]), value[i]);
			} else if (ae
					.isElementFound(
							20,
							CmsXpath.getMetadataElementComplexFieldsXpath(
									fieldName[i], "input"), 10)) {
				ae.getElement(
						CmsXpath.getMetadataElementComplexFieldsXpath(
								fieldName[i], "input"), 1, 10).clear();
				selenium.type(
						CmsXpath.getMetadataElementComplexFieldsXpath(
								fieldName[i], "input"), value[i]);
			} else {
				throw new Exception("There is no '" + fieldName[i]
						+ "' element on the page");
			}
		}
	}

	/**
	 * a method for setting the values of the metadata fields of an item in the
	 * asset tree
	 */
	public void setValueMultipleFields(String[] treeItem, String[] fieldName,
			String[] value, int[] trIndex, int[] tdIndex) throws Exception {

		// Same flow as setValue, but each field is located by row (trIndex) and cell (tdIndex)
		// position. There is no position fallback, the tree item is checked for every field, and
		// all five arrays share the index.
		for (int i = 0; i < fieldName.length; i++) {
			Util.printMsg(p,
					"Set the " + fieldName[i] + " of the " + treeItem[i]
							+ " to " + value[i]);

			if (!ae.isElementFound(100,
					CmsXpath.getTitleDetailsTreeItemAssetXpath(treeItem[i]),
					10)) {
				ae.getElement(CmsXpath.Title_Details_TAB_METADATA, 1, 10)
						.click();
			}

			if (!ae.getElement(
					CmsXpath.getTitleDetailsTreeItemAssetXpath(treeItem[i]), 1,
					10).getAttribute("class").contains("selected")) {
				ae.getElement(
						CmsXpath.getTitleDetailsTreeItemAssetXpath(treeItem[i]),
						1, 10).click();
			}

			if (ae.isElementFound(
					20,
					CmsXpath.getMetadataElementXpathMultipleFields(fieldName[i],
							trIndex[i], tdIndex[i], "input"), 20)) {
				ae.getElement(
						CmsXpath.getMetadataElementXpathMultipleFields(
								fieldName[i], trIndex[i], tdIndex[i], "input"),
						1, 10).clear();
				selenium.type(
						CmsXpath.getMetadataElementXpathMultipleFields(
								fieldName[i], trIndex[i], tdIndex[i], "input"),
						value[i]);
			} else if (ae.isElementFound(
					20,
					CmsXpath.getMetadataElementXpathMultipleFields(fieldName[i],
							trIndex[i], tdIndex[i], "select"), 20)) {
				try {
					if (value[i].isEmpty()) {
						// select first option
						ae.getElement(
								CmsXpath.getMetadataElementXpathMultipleFields(
										fieldName[i], trIndex[i], tdIndex[i],
										"select") + "/option[@value='option-1']",
								3, 30).setSelected();
					} else {
						ae.getElement(
								CmsXpath.getMetadataElementXpathMultipleFields(
										fieldName[i], trIndex[i], tdIndex[i],
										"select") + "/option[text()='" + value[i]
										+ "']", 3, 30).setSelected();
					}
				} catch (Exception e) {
					throw new Exception("The " + fieldName[i]
							+ " dropdown box doesn't have the '" + value[i]
							+ "' option");
				}
			} else if (ae
					.isElementFound(
							20,
							CmsXpath.getMetadataElementXpathMultipleFields(
									fieldName[i], trIndex[i], tdIndex[i],
									"textarea"), 20)) {
				ae.getElement(
						CmsXpath.getMetadataElementXpathMultipleFields(
								fieldName[i], trIndex[i], tdIndex[i], "textarea"),
						1, 10).clear();
				selenium.type(
						CmsXpath.getMetadataElementXpathMultipleFields(
								fieldName[i], trIndex[i], tdIndex[i], "textarea"),
						value[i]);
			} else {
				throw new Exception("There is no '" + fieldName[i]
						+ "' element on the page");
			}
		}
	}

	public boolean isLastPage() throws Exception {
		int pageNum = 0;
		int totalNumberOfPages = 0;
		String pageOfLabel = ae.getElement(
				"//table[@class = 'nwt-PageFeatureWidget']//div[contains(text(), 'page ')]",
				30).getText();

		// cmsVersion is fetched once and reused by later calls on this instance.
		if (cmsVersion.isEmpty()) {
			cmsVersion = ae.getCmsVersion();
		}

		// v2.0 labels carry only the current page, such as "page 2", so the total comes from
		// noOfPages_ContentSearchResults, which also sets the page size to 10. Other versions read
		// both numbers from a label such as "page 2 of 5", giving 2 and 5 and so false.
		if (cmsVersion.contains("v2.0")) {
			pageNum = Integer.parseInt(pageOfLabel.substring(pageOfLabel
					.indexOf("page ") + 5));
			totalNumberOfPages = noOfPages_ContentSearchResults();

		} else {
			pageNum = Integer.parseInt(pageOfLabel.substring(
					pageOfLabel.indexOf("page ") + 5,
					pageOfLabel.indexOf(" of")));
			totalNumberOfPages = Integer.parseInt(pageOfLabel.substring(
					pageOfLabel.indexOf("of ") + 3));
		}
		Util.printMsg(p, "Page " + pageNum + " of " + totalNumberOfPages);
		if (pageNum == totalNumberOfPages) {
			return true;
		}
		return false;
	}

	// Returns true when no result rows are found, also if the page is not responding
	public boolean isEmptySearchResultsPage() throws Exception {
		if (ae.isElementFound(100,
				"//div[@class='table-data-link']", 10)) {
			return false;
		} else {
			return true;
		}

	}

	public boolean checkSearchResults(String[] positiveTitles,
			String[] negativeTitles, boolean allAppear, boolean noneAppear)
			throws Exception {
		boolean isCorrect = true;

		// minId is the smallest id across both lists, and rows are scanned until one with an id at
		// or below it appears. All ids, given and shown, must be numeric strings or parseInt
		// throws.
		int minId = Integer.MAX_VALUE;

		for (int i = 0; i < positiveTitles.length; i++) {
			minId = Math.min(minId, Integer.parseInt(positiveTitles[i]));
		}

		for (int i = 0; i < negativeTitles.length; i++) {
			minId = Math.min(minId, Integer.parseInt(negativeTitles[i]));
		}

		Util.printMsg(p, "minId =" + minId);

		// resultStr collects ids between asterisks, such as "*107*105*", so contains("*105*")
		// matches whole ids only and never 1050.
		String resultStr = "*";
		boolean allCovered = isEmptySearchResultsPage();
		int pageNum = 1;
		while (!allCovered) {
			List<RemoteWebElement> resultList = ae.getElements(
					"//div[@class='table-data-link']", 2, 20);
			for (WebElement element : resultList) {
				resultStr += (element.getText() + "*");
				if (Integer.parseInt(element.getText()) <= minId) {
					allCovered = true;
					break;
				}
			}

			// only the first page of results is checked
			allCovered = true;
			if (!allCovered) {
				Util.printMsg(p, "Clicking the next page button");
				ae.getElement(
						"//table[@class='nwt-PageFeatureWidget']/tbody/tr/td[2]"
								+ "//div[contains(text(), 'page ')]/../"
								+ "following-sibling::td[1]", 30).click();
				pageNum++;
				pageLoadTime(CmsXpath.getGoToPageTextboxValue(pageNum),
						1000, 300);
			}
		}

		Thread.sleep(400);

		// The expected string is only printed; the checks below do not use it.
		String expectedResults = "**";
		if (allAppear) {
			expectedResults += (arrayToString(positiveTitles, "*", false));
			expectedResults += (arrayToString(negativeTitles, "*", false))
					+ " (all appear)";
		} else if (!noneAppear) {
			expectedResults += (arrayToString(positiveTitles, "*", false))
					+ " (only positive)";
		} else {
			expectedResults += " (none appear)";
		}

		Util.printMsg(p, "Expected result string =" + expectedResults);

		Util.printMsg(p, "Actual result string =" + resultStr);

		// Each positive id's presence must equal !noneAppear, and each negative id's presence must
		// equal allAppear. One failure sets isCorrect false, but the remaining checks still run
		// and print. Example: positive 105, negative 107 and both flags false mean 105 must appear
		// and 107 must not.
		for (int i = 0; i < positiveTitles.length; i++) {
			isCorrect = doAssertion(
					"Positive title with id " + positiveTitles[i]
							+ " is among results",
					resultStr.contains("*" + positiveTitles[i] + "*"),
					!noneAppear) ? isCorrect : false;
		}

		for (int i = 0; i < negativeTitles.length; i++) {
			isCorrect = doAssertion(
					"Negative title with id " + negativeTitles[i]
							+ " is among results",
					resultStr.contains("*" + negativeTitles[i] + "*"),
					allAppear) ? isCorrect : false;
		}

		return isCorrect;
	}

	public boolean isResultListCorrect(boolean selectNot,
			String[] titleFilter, String titleFilterOperator,
			String[] searchValues, boolean[] ignoreCase, String[] positiveTitles,
			String[] negativeTitles, boolean allAppear, boolean noneAppear)
			throws Exception {
		// Runs every search value against every title filter, each twice (include count on, then
		// off), so 2 values and 3 filters give 12 searches. ignoreCase is indexed with the search
		// value, so it needs one entry per value.
		boolean result = true;
		long loadTime = 0;
		boolean[] includeCountFlags = { true, false };
		for (int i = 0; i < searchValues.length; i++) {
			for (int j = 0; j < titleFilter.length; j++) {
				for (boolean includeCount : includeCountFlags) {
					try {
						loadTime = advancedSearch(selectNot, titleFilter[j],
								titleFilterOperator, searchValues[i], ignoreCase[i],
								includeCount);
						((JavascriptExecutor) driver).executeScript("window.alert=function(msg){}");
						// A "-" in the Title ID or Series Id header text is only reported, not
						// counted as a failure.
						if (ae.getElement(
								"//div[contains(@class, 'table-header-sortable-text') and (text()='Title ID' or text()='Series Id')]",
								5).getText().contains("-")) {
							Util.printMsg(p,
									"***Possibly call failed on the server alert appeared for the search");
						}
						// Math.abs makes negative times count as well: anything beyond 10 * 60 *
						// 1000 + 5 = 600005 throws. The catch below turns that into a false
						// result.
						if (Math.abs(loadTime) > 10 * 60 * 1000 + 5) {
							throw new Exception(
									"The Search did not return results in 10 minutes");
						}
						boolean checkResults = checkSearchResults(positiveTitles,
								negativeTitles, allAppear, noneAppear);
						result = checkResults ? result : false;
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception in one search marks the result false, and the loops go on
						// with the next combination.
						result = false;
					}
				}

			}
		}
		return result;
	}

	/*
	 * This method is used by each search test case preparing the title(s)
	 * needed for its specific search
	 */
	public void prepareSearchData(DBUtil db, String[] treeItem,
			String[] fieldName, String[] values, String tcId,
			boolean isPositive, String[] testTitles) throws Exception {

		// Creates one title per entry of values and writes its title id into testTitles[i], so
		// testTitles must be at least as long as values.
		String whatTitle = isPositive ? "positive" : "negative";
		cmsVersion = ae.getCmsVersion();
		
		Util.printMsg(p, "**Creating " + whatTitle + " titles");

		for (int i = 0; i < values.length; i++) {
			long currTime = System.currentTimeMillis();
			createTitle();
			if (!ae.isElementFound(
					CmsXpath.getTitleDetailsTreeItemAssetXpath("Package"), 1, 15)) {
				throw new Exception(
						"Possible system error when trying to load the Title Create page");
			}
			Util.printMsg(p, "Title Create page loaded, Creating the "
					+ whatTitle + " title # " + (i + 1));

			// The asset ID is P or N, then tcId, "_" and the loop's start time in milliseconds,
			// giving P42_<millis> for a positive title of test case 42.
			String assetId = (isPositive) ? ("P" + tcId + "_" + currTime)
					: ("N" + tcId + "_" + currTime);

			// Six values in fixed order: asset id, a fixed string, the search value, a
			// CHLD-prefixed id, the search value again and a CHLD1-prefixed id. treeItem and
			// fieldName must list the matching six fields.
			String[] fieldValue = { assetId, "qauser.example", values[i],
					"CHLD" + System.currentTimeMillis(), values[i],
					"CHLD1" + System.currentTimeMillis() };

			// The three-array setValue uses position 2 and clicks the tree items.
			setValue(treeItem, fieldName, fieldValue);

			if (!saveTitle(false)) {
				throw new Exception("Could not create a " + whatTitle
						+ " title with assetId " + assetId);
			}

			int timeOut = 5000;
			// The title id lookup differs by version. v2.0 finds the XML document whose package
			// Identifier Id equals the asset id, then pmm_title by mdmdocid. Otherwise mdm_field
			// with that value gives rootasset_id, then pmm_title by asset_id.
			if (cmsVersion.contains("v2.0")) {
				String mdmDocId = getLatestDbValue(db,
						"SELECT extractValue(sys_nc_rowinfo$, '/ECMFSpec/@documentId') as \"RESULT\" "
								+ "FROM mdm_metadata where xmlexists('$p/ECMFSpec/Package/Fields/Identifier[Id = \""
								+ assetId + "\"]' passing sys_nc_rowinfo$ as \"p\")",
						"RESULT", EMPTY_VALUE, timeOut, "").value;
				testTitles[i] = getLatestDbValue(
						db,
						"select * from pmm_title where mdmdocid = '" + mdmDocId
								+ "' order by id_ desc", "id_", "", 2000, "").value;
			} else {
				String rootAssetId = getLatestDbValue(db,
						"select * from mdm_field where value = '" + assetId
								+ "' order by id desc", "rootasset_id", "", 5000,
						"").value;
				testTitles[i] = getLatestDbValue(db,
						"select * from pmm_title where asset_id = '" + rootAssetId
								+ "' order by id_ desc", "id_", "", 2000, "").value;
			}
			Util.printMsg(p, "***" + whatTitle + "Title # " + (i + 1)
					+ " id= " + testTitles[i]);
		}

	}

	public static String arrayToString(Object[] array, String separator,
			boolean asc) {
		// Puts the separator before each element plus one more in front. {"1","2"} with "*" gives
		// "**1*2" when asc is true and the reversed "**2*1" when false; an empty array gives "*",
		// and null gives null.
		String result = EMPTY_VALUE;
		if (array == null) {
			return null;
		}
		if (asc) {
			for (int i = 0; i < array.length; i++) {
				result += separator;
				result += array[i];
			}
		} else {
			for (int i = 0; i < array.length; i++) {
				result = separator + array[i] + result;
			}
		}

		return separator + result;
	}

	/**
	 * Reads the first row of the query result for the given column labels.
	 * @throws Exception
	 */
	public String[] getLatestDbValue(DBUtil db, String query,
			String[] columnLabels) throws Exception {
		// Reads every requested label from the first row only, and labels stay null when there is
		// no row. Any exception, including a null result set at close, is printed, and the partly
		// filled array is returned.
		String[] columnValues = new String[columnLabels.length];
		ResultSet rs = null;

		try {
			rs = db.doQuery(p, query);

			if (rs != null && rs.first()) {
				for (int i = 0; i < columnLabels.length; i++) {
					columnValues[i] = rs.getString(columnLabels[i]);
				}
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columnValues;
	}

	public int noOfPages_ContentSearchResults() {
		int totalTitlesPerPage = 10;
		int totalTitles = 0;
		int totalPage = 0;
		try {
			// Clicking the 10 size cell leaves the results view at 10 rows per page after this
			// method returns.
			ae.getElement("//td[@class='table-nav-pageSize-cell' or @class='table-nav-currentPageSize-cell']/div[text()='10']", 30).click();
			selenium.waitForPageToLoad("50000");
			String totalTitleElement = ae.getElement("//div[contains(text(), 'Found') and contains(text(), 'matching record(s)')]", 30).getText();
			totalTitles = Integer.parseInt(totalTitleElement.substring(totalTitleElement.indexOf("Found ") + 6,
					totalTitleElement.indexOf(" matching")));

			Util.printMsg(p, totalTitleElement);
			// The page size is first set to 10, then pages = records / 10 rounded up, at least 1.
			// For example 25 records give 3 pages and 0 records give 1. Returns 0 when the label
			// cannot be read or parsed.
			totalPage = Math.max(1, (totalTitles + totalTitlesPerPage - 1) / totalTitlesPerPage);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return totalPage;
	}

	public int getMdmDocIdDb(DBUtil db, int titleID) {
		int mdmDocId = 0;
		try {
			// If no mdmdocid arrives within 2000, parsing the unchanged value fails or the lookup
			// throws, and 0 is returned.
			mdmDocId = Integer.parseInt(getLatestDbValue(db,
					"select mdmdocid from pmm_title where id_ = " + titleID, "mdmDocId", "", 2000, "").value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mdmDocId;
	}

	/**
	 * ECMFSpecXPathLocator - locator of a metadata value in AngeloXML
	 * Example: "/ECMFSpec/Package/Title/Fields/Title/ShortTitle/Value"
	 */
	public String getMetadataValueDb(DBUtil db, String ECMFSpecXPathLocator,
			int mdmDocId) {
		// Reads the single value at ECMFSpecXPathLocator from the document with that documentId,
		// waiting up to 2000 for a row; errors are printed.
		String result = EMPTY_VALUE;
		try {
			dbChanges rs = getLatestDbValue(
					db,
					"SELECT extractValue(sys_nc_rowinfo$ ,'" + ECMFSpecXPathLocator
							+ "') as \"RESULT\""
							+ " FROM mdm_metadata "
							+ "where xmlexists('$p/ECMFSpec[@documentId = "
							+ mdmDocId + "]' passing sys_nc_rowinfo$ as \"p\")",
					"RESULT", EMPTY_VALUE, 2000, "");
			result = rs.value;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * ECMFSpecXPathLocator - locator of a metadata value in AngeloXML
	 * Example: "/ECMFSpec/Package/Title/Fields/Title/ShortTitle/Value"
	 */
	public String getMetadataValueFromRevisionDb(DBUtil db,
			String ECMFSpecXPathLocator, int mdmDocId, int revisionNum) {
		// Same lookup on mdm_metadata_revision, restricted to both the documentId and the revision
		// attribute.
		String result = EMPTY_VALUE;
		try {
			dbChanges rs = getLatestDbValue(
					db,
					"SELECT extractValue(sys_nc_rowinfo$ ,'" + ECMFSpecXPathLocator
							+ "') as \"RESULT\""
							+ " FROM mdm_metadata_revision "
							+ "where xmlexists('$p/ECMFSpec[@documentId = "
							+ mdmDocId + " and @revision = " + revisionNum
							+ "]' passing sys_nc_rowinfo$ as \"p\")", "RESULT",
					EMPTY_VALUE, 2000, "");
			result = rs.value;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getCurrentTitleStatusDb(DBUtil db, int titleId) {
		String titleStatus = EMPTY_VALUE;
		// Takes the titlestatus of the pmm_titleassetstatus row with the highest assetversion
		// (rownum = 1 after sorting descending) and returns its pmm_titlestatus description.
		try {
			dbChanges rs = getLatestDbValue(
					db,
					"select description from pmm_titlestatus where id_ = "
							+ "( select * from ( select titlestatus from pmm_titleassetstatus where titleid = "
							+ titleId + " order by assetversion desc) "
							+ "where rownum = 1)",
					"DESCRIPTION", EMPTY_VALUE, 2000, "");

			titleStatus = rs.value;
			Util.printMsg(p, "From DB, the current Title Status is: "+ titleStatus);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return titleStatus;
	}

	/**
	 * This is general method for getting all results from DB using a query.
	 * result is one column.
	 */
	public static List<String> getAllDbValues(DBUtil db, String query,
			String columnLabel) throws Exception {
		// Runs the query without a writer, rewinds with beforeFirst and adds columnLabel from
		// every row in order. Any exception is printed, and the values read so far are returned.
		List<String> foundValues = new ArrayList<String>();
		ResultSet rs = null;

		try {
			rs = db.doQuery(query);
			rs.beforeFirst();
			while (rs.next()) {
				foundValues.add(rs.getString(columnLabel));
			}

			return foundValues;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return foundValues;
	}

	public static HashMap<String, String> getAllDbValues(DBUtil db,
			String query, String columnLabelKey, String columnLabelValue)
			throws Exception {
		// Keys come from columnLabelKey and values from columnLabelValue. When two rows share a
		// key, the later row overwrites the earlier one.
		HashMap<String, String> foundValuesMap = new HashMap<String, String>();
		ResultSet rs = null;
		try {
			rs = db.doQuery(query);
			rs.beforeFirst();
			while (rs.next()) {
				foundValuesMap.put(rs.getString(columnLabelKey),
						rs.getString(columnLabelValue));
			}

			return foundValuesMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return foundValuesMap;
	}

	public boolean doAssertion(String valueDescription, Object actual,
			Object expected, String xtraStr) {
		// xtraStr is inserted into both the success line and the failure line.
		try {
			Assert.assertEquals(actual, expected);
			Util.printMsg(p, valueDescription + " is " + actual + xtraStr
					+ " as expected");
			return true;
		} catch (AssertionError e) {
			Util.printMsg(p, valueDescription + " is " + actual + " expected "
					+ expected + xtraStr + " ,testResult = FAIL");
			return false;
		}
	}

	/**
	 * Creates a title list with the given name; returns true if the
	 * Add Title(s) button appears afterwards
	 */
	public boolean createTitleList(String titleListName) throws Exception {
		boolean result = false;
		// Opens the Create TitleList page only when its header is not already shown, types the
		// name into the first text input and saves. Success is judged by the Add Title(s) button
		// appearing.
		if (!ae.isElementFound(CmsXpath.getGWT_PAGEHEADER("Create TitleList"), 5)) {
			selenium.open("/portal/#Content.TitleLists.Create");
		}

		Util.printMsg(p, "Creating the TitleList " + titleListName);
		ae.getElement("//input[@type='text']", 30).click();
		ae.getElement("//input[@type='text']", 30).sendKeys(titleListName);
		ae.getElement(CmsXpath.getGWT_BUTTON("Save"), 3, 20).click();
		result = ae.isElementFound("//button[@type='button' and text()='Add Title(s)']", 3, 20);

		return result;

	}

	/**
	 * 1) Loads Content Create page 2) Selects TTV and Default 3) Loads Pack
	 * Details page under create package option
	 */
	public void createTitle() throws Exception {
		navigatePage.goTo("Content.Create");
		// TTV and Default are chosen only when the TTV list box is found, and Next is clicked only
		// if present, so a page without them is left as loaded.
		if (ae.isElementFound(CmsXpath.getGWT_LISTBOX("TTV"), 10)) {
			ae.getElement(CmsXpath.getGWT_LISTBOX("TTV"), 30).setSelected();
			ae.getElement(CmsXpath.getGWT_LISTBOX("Default"), 30).setSelected();
		}

		if (ae.isElementFound(CmsXpath.getGWT_BUTTON("Next"), 5)) {
			ae.getElement(CmsXpath.getGWT_BUTTON("Next"), 30).click();
		}
	}

	/**
	 * 1) Loads Content Create page 2) Selects the partner and the content
	 * class 3) Clicks Next
	 */

	public void createSeries(String partner, String contentClass)
			throws Exception {
		navigatePage.goTo("Content.Create");
		// Same steps as createTitle, with the partner and content class options chosen by the
		// caller.
		if (ae.isElementFound(CmsXpath.getGWT_LISTBOX(partner), 10)) {
			ae.getElement(CmsXpath.getGWT_LISTBOX(partner), 30).setSelected();
			ae.getElement(CmsXpath.getGWT_LISTBOX(contentClass), 30).setSelected();
		}

		if (ae.isElementFound(CmsXpath.getGWT_BUTTON("Next"), 5)) {
			ae.getElement(CmsXpath.getGWT_BUTTON("Next"), 30).click();
		}
	}

	/**
	 * Delete Titlelist by titlelistId
	 */
	public boolean deleteTitleList(int titleListId) throws Exception {
		int[] titleListIds = { titleListId };
		return deleteTitleList(titleListIds);
	}

	public boolean deleteTitleList(int[] titleListId) throws Exception {
		boolean deleted = false;
		// Shows 100 rows per page when that size cell exists, and ticks each id's checkbox
		// (getElement throws if one is missing). It then runs Delete and Yes and requires the
		// feedback text to contain "Successfully deleted" and each id's digits.
		if (!driver.getCurrentUrl().endsWith("/#Content.TitleLists.View")) {
			selenium.open("/portal/#Content.TitleLists.View");
		}
		if (ae.isElementFound("//td[@class='table-nav-pageSize-cell' or @class='table-nav-currentPageSize-cell']/div[text()='100']", 30)) {
			ae.getElement("//td[@class='table-nav-pageSize-cell' or @class='table-nav-currentPageSize-cell']/div[text()='100']", 30).click();
		}
		for (int id : titleListId) {
			ae.getElement(CmsXpath.getTitleListIdCheckbox(id), 1, 30).setSelected();
		}
		ae.getElement("//select[@class='gwt-ListBox']/option[text()='Delete']", 1, 30).setSelected();
		ae.getElement(CmsXpath.TitleLists_View_BUTTON_GO, 1, 30).click();
		ae.getElement("//td/button[contains(@class,'commit') and text() = 'Yes']", 1, 30).click();
		Util.printMsg(p, ae.getElement("//td/div[contains(@class, 'FeedbackLabel') or contains(@class,'TitleView-feedbackLabel')]", 1, 30).getText());
		deleted = ae.getElement("//td/div[contains(@class, 'FeedbackLabel') or contains(@class,'TitleView-feedbackLabel')]", 1, 30).
				getText().contains("Successfully deleted");
		if (deleted) {
			for (int id : titleListId) {
				deleted = ae.getElement("//td/div[contains(@class, 'FeedbackLabel') or contains(@class,'TitleView-feedbackLabel')]", 1, 30).
						getText().contains(id + "");
				if (!deleted)
					break;
			}
		}
		return deleted;
	}

	public void createFilterCriteria(String metadataField, String operator,
			String value, boolean ignoreCase) throws Exception {
		// new boolean[1] gives a false Not flag and marks the row as top level.
		boolean[] selectNot = new boolean[1];
		String[] metadataFields = { metadataField };
		String[] operators = { operator };
		String[] values = { value };
		boolean[] ignoreCaseArr = { ignoreCase };
		boolean[] isChildLevel = new boolean[1];
		boolean logicalOperatorTopLevelIsAnd = true;
		boolean[] logicalOperatorChildLevelIsAnd = { };

		createFilterCriteria(selectNot, metadataFields, operators, values,
				ignoreCaseArr, isChildLevel, logicalOperatorTopLevelIsAnd,
				logicalOperatorChildLevelIsAnd);
	}

	public void setValue(String treeItem, String fieldName, String value,
			int position) throws Exception {

		String[] treeItems = { treeItem };
		String[] fieldNames = { fieldName };
		String[] values = { value };
		int[] positions = { position };

		setValue(treeItems, fieldNames, values, positions);

	}

	public String[] popOne(String[] negativeTitles) {
		// Returns a copy without the last element, so {"a","b","c"} gives {"a","b"}. An empty
		// input makes the new length -1, which throws NegativeArraySizeException.
		String[] negativeTitlesNoEmpty = new String[negativeTitles.length - 1];
		for (int i = 0; i < negativeTitlesNoEmpty.length; i++) {
			negativeTitlesNoEmpty[i] = negativeTitles[i];
		}

		return negativeTitlesNoEmpty;
	}

	public void quickSearch(String value) throws Exception {
		String[] enableColumn = { "Title Brief" };
		String[] disableColumn = { "Quick Info", "Archivetype" };
		// Reloads the search page and column settings each time, types value into the quick search
		// box and clicks Go, without waiting for results.
		selenium.open("/portal/#Content.Search");
		setSearchResultsPreferences(enableColumn, disableColumn);
		ae.getVisibleElement(CmsXpath.getQuickSearchTextBox(),
				3000).sendKeys(value);
		Util.printMsg(p, "\n\n**Search value=" + value
				+ "\nClicking the Quick Search Go Button");
		selenium.click(CmsXpath.getSearchGoButton("Quick Search"));
	}

	public static String readFileAsString(String filePath) throws IOException {
		// Sizes the buffer from File.length() cast to int, fills it with one read call and decodes
		// the bytes with the platform default charset.
		byte[] buffer = new byte[(int) new File(filePath).length()];
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(filePath));
			in.read(buffer);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
		return new String(buffer);
	}

	public void createClip(Robot robot, String titleId, String itemName,
			Map clipValues) throws Exception {
		// Opens the title's details with SpecificationName CableLabsVOD1.1 and throws if the
		// Package tree item does not appear. When no Logical Clip under itemName is found, the
		// image near itemName is clicked to open that node; a failure there is printed and the
		// method continues. Every Logical Clip tree item is then clicked in order.
		selenium.open("portal/#Content.Search.Id=" + titleId
				+ "&SpecificationName=CableLabsVOD1.1");
		selenium.waitForPageToLoad("3000");
		if (!ae.isElementFound(CmsXpath.getTitleDetailsTreeItemAssetXpath("Package"), 1, 15)) {
			throw new Exception(
					"Possible system error when trying to load the Title Details page");
		}
		try {
			if (!ae.isElementFound(
					100,
					xPath.getTitleDetailsTreeItemAssetXpath("Logical Clip",
							itemName), 5)) {
				ae.getElement(
						"//div[(text() = '" + itemName + "')]/../../../../../../..//img", 5)
						.click();
			}
		} catch (Exception e) {
			Util.printMsg(p, itemName + " is not present for tiitle "
					+ titleId);
			e.printStackTrace();
		}
		List<RemoteWebElement> clips = ae.getElements(
				CmsXpath.getTitleDetailsTreeItemAssetXpath("Logical Clip"), 1,
				3);
		for (RemoteWebElement clip : clips) {
			clip.click();
		}
	}

	public static String[][] getPosNegTitlesSearch(
			Map<String, boolean[]> titles, int index) {
		// Each map value holds one flag per search, and index selects the search. Example: {"101":
		// [true,false], "102": [false,false]} with index 0 gives positives {"101"} and negatives
		// {"102"}. Order follows the map's iteration order.
		String[] posTitles = ArrayUtils.EMPTY_STRING_ARRAY;
		String[] negTitles = ArrayUtils.EMPTY_STRING_ARRAY;
		for (Map.Entry<String, boolean[]> entry : titles.entrySet()) {
			if (entry.getValue()[index]) {
				posTitles = ArrayUtils.add(posTitles, entry.getKey());
			} else {
				negTitles = ArrayUtils.add(negTitles, entry.getKey());
			}
		}
		return new String[][] {
				posTitles, negTitles };
	}

	public void setSearchResultsPreferences(String[] enableColumn,
			String[] disableColumn) throws Exception {
		boolean preferenceChanged = false;
		// Works only when the Search Columns label exists, and opens its panel unless the Title
		// Brief label is already visible. Checkboxes are clicked only when their state differs
		// from the request, and Save as preferences is pressed only if something changed.
		if (ae.isElementFound(CmsXpath.getGWT_LABEL("Search Columns "), 25)) {
			if (!ae.isElementFound(CmsXpath.getGWT_LABEL("Title Brief"), 150)) {
				ae.getVisibleElement(
						CmsXpath.getGWT_LABEL("Search Columns "), 150).click();
			}
			for (String columnName : enableColumn) {
				if (!ae.getVisibleElement(
						CmsXpath.getGeneralCheckBox(columnName), 25)
						.isSelected()) {
					ae.getVisibleElement(
							CmsXpath.getGeneralCheckBox(columnName), 150)
							.click();
					preferenceChanged = true;
				}
			}
			for (String columnName : disableColumn) {
				if (ae.getVisibleElement(
						CmsXpath.getGeneralCheckBox(columnName), 25)
						.isSelected()) {
					ae.getVisibleElement(
							CmsXpath.getGeneralCheckBox(columnName), 150)
							.click();
					preferenceChanged = true;
				}
			}
			if (preferenceChanged) {
				ae.getVisibleElement(
						CmsXpath.CONTENT_SEARCH_PAGE_SAVE_AS_PREFERENCES_BUTTON,
						150).click();
			}
		}
	}

	/* Assumption: DB query has all columns named differently */
	public static HashMap<Integer, List<String>> getAllDbValues(DBUtil db,
			String query, String[] columnLabel) throws Exception {
		// Row numbers start at 0, and each row's list follows columnLabel order, so columns
		// {"id","name"} give 0 -> [id, name] for the first row.
		HashMap<Integer, List<String>> dbResults = new HashMap<Integer, List<String>>();
		ResultSet rs = null;
		int i = 0;
		try {
			rs = db.doQuery(query);
			rs.beforeFirst();
			while (rs.next()) {
				List<String> dbRow = new ArrayList<String>();
				for (int j = 0; j < columnLabel.length; j++) {
					dbRow.add(rs.getString(columnLabel[j]));
				}
				dbResults.put(i, dbRow);
				i++;
			}

			return dbResults;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbResults;
	}

	public static List<String> getXmlDbFieldValuesByPackagePAID(DBUtil db,
			String packProviderID, String packAssetID, String fieldXpath)
			throws Exception {
		// Matches documents whose package Identifier Id equals packAssetID and whose ProviderInfo
		// Identifier Id equals packProviderID, and returns fieldXpath from each. Both ids are
		// placed inside double quotes in the XPath.
		return getAllDbValues(
				db,
				"select extractvalue(sys_nc_rowinfo$, '"
						+ fieldXpath
						+ "') as val "
						+ "from mdm_metadata WHERE xmlexists('$p/ECMFSpec/Package/Fields/Identifier[Id = \""
						+ packAssetID + "\"]' "
						+ "passing sys_nc_rowinfo$ as \"p\") and "
						+ "xmlexists('$p/ECMFSpec/Package/Fields/ProviderInfo/Identifier[Id = \""
						+ packProviderID + "\"]' " + "passing sys_nc_rowinfo$ as \"p\")",
				"val");
	}

	public static List<String> getXmlDbFieldValuesByDocumentId(DBUtil db,
			String documentId, String fieldXpath) throws Exception {
		// Returns fieldXpath from the document whose documentId attribute equals documentId.
		return getAllDbValues(
				db,
				"select extractvalue(sys_nc_rowinfo$, '"
						+ fieldXpath
						+ "') as val "
						+ "from mdm_metadata WHERE xmlexists('$p/ECMFSpec[@documentId = "
						+ documentId + "]' passing sys_nc_rowinfo$ AS \"p\")",
				"val");
	}

	public static List<String> getXmlDbFieldValuesByTitleId(DBUtil db,
			String titleId, String fieldXpath) throws Exception {
		// Joins pmm_title to mdm_metadata where mdmdocid equals the document's documentId, and
		// returns fieldXpath for the given title id.
		return getAllDbValues(
				db,
				"SELECT extractvalue(sys_nc_rowinfo$, '"
						+ fieldXpath
						+ "') as val "
						+ "FROM mdm_metadata m  JOIN pmm_title t on( t.mdmdocid   = extractvalue(sys_nc_rowinfo$, '/ECMFSpec/@documentId'))"
						+ " WHERE t.id_ = " + titleId, "val");
	}

	public static List<String> getXmlDbDocumentByDocumentId(DBUtil db,
			String documentId) throws Exception {
		// Serialises each matching document to a CLOB and returns it as text, one entry per
		// document.
		return getAllDbValues(
				db,
				"select xmlserialize(document sys_nc_rowinfo$ as clob) as xml from mdm_metadata where xmlexists('$p/ECMFSpec[@documentId = "
						+ documentId + "]' passing sys_nc_rowinfo$ as \"p\")",
				"xml");
	}

	public static List<String> getXmlDbDocumentByTitleId(DBUtil db,
			String titleId) throws Exception {
		// Same serialisation, reaching the document through the title's mdmdocid.
		return getAllDbValues(
				db,
				"SELECT xmlserialize (DOCUMENT sys_nc_rowinfo$ AS CLOB) as xml FROM pmm_title t "
						+ "JOIN mdm_metadata m on( t.mdmdocid   = extractvalue(sys_nc_rowinfo$, '/ECMFSpec/@documentId')) "
						+ "WHERE t.id_ = " + titleId, "xml");
	}

	public static Document getXmlDbDocByTitleId(DBUtil db, String titleId)
			throws SAXException, IOException, ParserConfigurationException {
		// Parses the first serialised document. Any failure fetching it, including an empty list,
		// returns null.
		List<String> xmlList = null;
		String xml = null;
		try {
			xmlList = getXmlDbDocumentByTitleId(db, titleId);
			xml = xmlList.get(0);
		} catch (Exception e) {
			return null;
		}
		return CableLabsOneDotOne.parseXmlString(xml);
	}

	public static List<String> getXmlDbValuesByTitleId(DBUtil db,
			String titleId, String fieldXpath) throws Exception {
		// The values are found by Iteration.getValuesByXpath on the parsed document, not by the
		// database.
		Document doc = getXmlDbDocByTitleId(db, titleId);
		return Iteration.getValuesByXpath(doc.getDocumentElement(), fieldXpath);
	}

	public static String getXmlDbValueByTitleId(DBUtil db, String titleId,
			String fieldXpath) throws Exception {
		// First value, or null when the list is empty.
		List<String> values = getXmlDbValuesByTitleId(db, titleId, fieldXpath);
		try {
			return values.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	public static List<String> getXmlDbDocumentIdByTitleId(DBUtil db,
			String titleId) throws Exception {
		return getAllDbValues(db, "select mdmdocid from pmm_title where id_ = "
				+ titleId, "mdmdocid");
	}

	public static List<String> getXmlDbTitleIdByPackagePAID(DBUtil db,
			String packProviderID, String packAssetID) throws Exception {
		// Title ids whose document matches both the package asset id and the provider id.
		return getAllDbValues(
				db,
				"SELECT t.id_ FROM pmm_title t JOIN mdm_metadata m on( t.mdmdocid   = extractvalue(sys_nc_rowinfo$, '/ECMFSpec/@documentId')) "
						+ "WHERE xmlexists('$p/ECMFSpec/Package/Fields/Identifier[Id = \""
						+ packAssetID + "\"]' passing sys_nc_rowinfo$ as \"p\") "
						+ "and xmlexists('$p/ECMFSpec/Package/Fields/ProviderInfo/Identifier[Id = \""
						+ packProviderID + "\"]' passing sys_nc_rowinfo$ as \"p\")", "id_");
	}

	public static List<String> getXmlDbCurrentRevisionByPackagePAID(DBUtil db,
			String packProviderID, String packAssetID) throws Exception {
		// Revision attribute of the package's document, reached through pmm_title.
		return getAllDbValues(
				db,
				"SELECT extractvalue(sys_nc_rowinfo$, '/ECMFSpec/@revision') as val"
						+ " FROM mdm_metadata m  JOIN pmm_title t on( t.mdmdocid   = extractvalue(sys_nc_rowinfo$, '/ECMFSpec/@documentId'))"
						+ " WHERE xmlexists('$p/ECMFSpec/Package/Fields/Identifier[Id = \""
						+ packAssetID + "\"]' passing sys_nc_rowinfo$ as \"p\")"
						+ " and xmlexists('$p/ECMFSpec/Package/Fields/ProviderInfo/Identifier[Id = \""
						+ packProviderID
						+ "\"]' passing sys_nc_rowinfo$ as \"p\")", "val");
	}

	public static List<String> getXmlDbCurrentRevisionByTitleId(DBUtil db,
			String titleId) throws Exception {
		// Revision attribute of the document for one title id.
		return getAllDbValues(
				db,
				"SELECT extractvalue(sys_nc_rowinfo$, '/ECMFSpec/@revision') as val"
						+ " FROM mdm_metadata m  JOIN pmm_title t on( t.mdmdocid   = extractvalue(sys_nc_rowinfo$, '/ECMFSpec/@documentId'))"
						+ " WHERE t.id_ = " + titleId, "val");
	}

	public static List<String> getXmlDbFieldRevisionValuesByPackagePAID(
			DBUtil db, String packProviderID, String packAssetID,
			String fieldXpath, String revision) throws Exception {
		// fieldXpath from mdm_metadata_revision rows that match the revision number and both
		// package ids.
		return getAllDbValues(
				db,
				"select extractvalue(sys_nc_rowinfo$, '"
						+ fieldXpath
						+ "') as val "
						+ "from mdm_metadata_revision where xmlexists('$p/ECMFSpec[@revision = "
						+ revision + "]' passing sys_nc_rowinfo$ as \"p\") "
						+ "and xmlexists('$p/ECMFSpec/Package/Fields/Identifier[Id = \""
						+ packAssetID + "\"]' passing sys_nc_rowinfo$ as \"p\") "
						+ "and xmlexists('$p/ECMFSpec/Package/Fields/ProviderInfo/Identifier[Id = \""
						+ packProviderID + "\"]' " + "passing sys_nc_rowinfo$ as \"p\")",
				"val");
	}

	public static boolean doAssertion(String valueDescription, Object actual,
			Object expected, PrintWriter... printWriters) {
		// Varargs form that sends the message to each writer passed. It is chosen when a call has
		// no writer or more than one.
		try {
			Assert.assertEquals(actual, expected);
			Util.printMsg(valueDescription + " is " + actual
					+ " as expected", printWriters);
			return true;
		} catch (AssertionError e) {
			Util.printMsg(valueDescription + " is " + actual + " expected "
					+ expected + " ,testResult = FAIL", printWriters);
			return false;
		}
	}

	public void createFilterCriteria(GlobalCriteria criteria) throws Exception {
		// Builds every condition set, then sets the first logical operator label to the criteria's
		// operator.
		for (AGlobalCriteria.ConditionSet cs: criteria.getConditionSets()) {
			buildConditionSet(cs);
		}
		selectLogicalOperator(criteria.getLogicalOperator(), "1");
	}
	
	public void createBasicCriteria(GlobalCriteria criteria) throws Exception {
		// Same steps as createFilterCriteria(GlobalCriteria).
		for (AGlobalCriteria.ConditionSet cs: criteria.getConditionSets()) {
			buildConditionSet(cs);
		}
		selectLogicalOperator(criteria.getLogicalOperator(), "1");
	}
	
	private void selectLogicalOperator(AGlobalCriteria.LogicalOperator logicalOperator, String index) throws Exception {
		// Converts the label text with LogicalOperator.valueOf, so the text must equal a constant
		// name exactly or IllegalArgumentException follows. One click is made only when the label
		// differs from the wanted operator.
		RemoteWebElement lastOperator = ae.getVisibleElement(CmsXpath.getConditionLogicalOperator(index), 500);
		
		if (!AGlobalCriteria.LogicalOperator.valueOf(lastOperator.getText()).equals(logicalOperator)) {
			lastOperator.click();
		}
		
	}
	private void buildConditionSet(AGlobalCriteria.ConditionSet<GlobalCriteria.Condition> cs) throws Exception {
		// Conditions after the first are added with the last Add Criterion button. For each child
		// set, Add Child Criterion is pressed and the last criterion row removed. The child set is
		// then built through the ChildConditionSet overload, which Java picks by the parameter
		// type.
		boolean isFirst = true;
		for (GlobalCriteria.Condition condition: cs.getConditions()) {
			if (!isFirst) {
				ae.getVisibleElement("(//button[@title = 'Add Criterion'])[last()]",
						VISIBLE_ELEMENT_TIMEOUT).click();
			}
			buildCondition(condition);
			isFirst = false;
		}
		if (cs.getChildren().size() > 0) {
			for (AGlobalCriteria.ChildConditionSet childCS: cs.getChildren()) {
				
				ae.getVisibleElement("(//button[@title = 'Add Child Criterion'])[last()]",
						VISIBLE_ELEMENT_TIMEOUT).click();
				ae.getVisibleElement("(//button[@title='Remove this criterion.'])[last()]", VISIBLE_ELEMENT_TIMEOUT).click();
				buildConditionSet(childCS);
			}
		}
	}
	
	private void buildConditionSet(AGlobalCriteria.ChildConditionSet<GlobalCriteria.Condition> cs) throws Exception {
		// The first child condition sets the last logical operator label to the child set's
		// operator, and later ones use the second-to-last Add Criterion button. Children of a
		// child set are not visited here.
		boolean isFirst = true;
		for (GlobalCriteria.Condition condition: cs.getConditions()) {
			if (!isFirst) {
				ae.getVisibleElement("(//button[@title = 'Add Criterion'])[last()-1]",
						VISIBLE_ELEMENT_TIMEOUT).click();
			} else {
				selectLogicalOperator(cs.getLogicalOperator(), "last()");
			}
			buildCondition(condition);
			isFirst = false;
		}
	}

	
	private void buildCondition(GlobalCriteria.Condition condition) throws Exception {
		// Same per-row sequence as createFilterCriteria: field tree value, operand retry,
		// operator, Not, value, Ignore Case.
		String id = getMetadataSelectorFieldId(condition);
		navigatePage.selectTreeValue("//input[@id='" + id + "']", condition.getFieldSelector());
		repeatIfOperandEmpty(condition.getFieldSelector(), id);
		Util.printMsg(p, "Selecting the operator: " + condition.getOperator());
		ae.getVisibleElement(
				CmsXpath.getAdvancedSearchOperator(id, condition.getOperator()), VISIBLE_ELEMENT_TIMEOUT).setSelected();

		checkNotCheckbox(condition.isSelectNot(), id);
		createConditionValue(condition.getOperator(), condition.getValue(), id);
		checkIgnoreCase(condition.isIgnoreCase(), id);
	}
	
	private void checkNotCheckbox(boolean isSelectNot, String id) throws Exception {
		if (isSelectNot) {
			Util.printMsg(p, "Checking the Not checkbox");
			ae.getVisibleElement(CmsXpath.getAdvancedSearchNotPredicateCheckbox(id), VISIBLE_ELEMENT_TIMEOUT).setSelected();
		}
	}
	
	private String getMetadataSelectorFieldId(GlobalCriteria.Condition condition) throws Exception {
		RemoteWebElement element = null;
		// Adds a row with the last Add Criterion button when no empty XML text field is visible,
		// then returns the empty field's id. The hover uses ae.getSelenium() instead of the
		// selenium field.
		if (!ae.isVisibleElementFound(CmsXpath.Advanced_Search_XML_TEXTFIELD_EMPTY, VISIBLE_ELEMENT_TIMEOUT)) {
			ae.getVisibleElement(
					"(//button[@title = 'Add Criterion'])[last()]", 500).click();
		}
		element = ae.getVisibleElement(CmsXpath.Advanced_Search_XML_TEXTFIELD_EMPTY, VISIBLE_ELEMENT_TIMEOUT);
		ae.getSelenium().mouseOver(CmsXpath.Advanced_Search_XML_TEXTFIELD_EMPTY);
		String id = element.getAttribute("id");
		return id;
	}
	
	
	public long advancedSearch(GlobalCriteria searchCriteria, PrintWriter ... printWriters) throws Exception {
		// Always opens Content.Search, whatever isSeriesSearch holds, and the cast below needs
		// selenium to be a RobustSelenium.
		selenium.open("/portal/#Content.Search");
		((RobustSelenium) selenium).waitForElementAppear(CmsXpath.Content_Search_LABEL_ADVANCED, 10000);
		long elapsedTime = -1;
		RobustWebElement advLabel = ae.getVisibleElement(CmsXpath.Content_Search_LABEL_ADVANCED, 60000);
		advLabel.handleAlert(printWriters);
		Util.printMsg(p, "Create the Search Criteria");
		displayAdvancedSearchOptions();
		createFilterCriteria(searchCriteria);
		includeCount(searchCriteria.isIncludeCount());

		Util.printMsg(p, "Clicking the Search Button..");
		// The timed click reports to p only; printWriters serve the alert handling.
		List<RemoteWebElement> elements = ae.getElements(CmsXpath.Content_Search_BUTTON_SEARCH, 1, 30);
		for (RemoteWebElement el : elements) {
			if (el.isDisplayed()) {
				elapsedTime = ((RobustWebElement) el).click("//div[contains(@class, 'table-header-sortable-text') and (text()='Title ID' or text()='Series Id')]",
						searchTimeOut, p);
			}
		}
		return elapsedTime;
	}
	
	public long basicSearch(GlobalCriteria searchCriteria, String testValue) throws Exception {
		// Only the first condition of the first condition set is used. Title Id types testValue,
		// not the condition value, and Title Status and Content Class pick the drop-down option
		// named by the value. Between splits the value on "/" into the first two text boxes, so
		// "10/20" gives 10 and 20; anything else types the value.
		if (isSeriesSearch) {
			selenium.open("/portal/#Content.SeriesSearch");
		
		} else {
			selenium.open("/portal/#Content.Search");
		}
		
		((RobustSelenium) selenium).waitForElementAppear(CmsXpath.Content_Search_LABEL_BASIC, WAIT_FOR_ELEMENT_TIMEOUT);
		long elapsedTime = -1;
		Util.printMsg(p, "Create the Search Criteria");
		displayBasicSearchOptions();
		String fieldSelector = searchCriteria.getConditionSets().get(0).getConditions().get(0).getFieldSelector();
		ae.getVisibleElement(CmsXpath.getContentSearchDropDownBasic(fieldSelector), 3000).setSelected();
		if (fieldSelector.equalsIgnoreCase("Title Id")) {
			ae.getVisibleElement(CmsXpath.Content_Search_TEXTFIELD_BASIC, VISIBLE_ELEMENT_TIMEOUT).sendKeys(testValue);
		} else if (fieldSelector.equalsIgnoreCase("Title Status")) {
			ae.getVisibleElement(CmsXpath.getContentSearchDropDownBasic(searchCriteria.getConditionSets()
					.get(0).getConditions().get(0).getValue()), VISIBLE_ELEMENT_TIMEOUT).setSelected();
		} else if (fieldSelector.equalsIgnoreCase("Content Class")) {
			ae.getVisibleElement(CmsXpath.getContentSearchDropDownBasic(searchCriteria.getConditionSets()
					.get(0).getConditions().get(0).getValue()), VISIBLE_ELEMENT_TIMEOUT).setSelected();
		} else if (searchCriteria.getConditionSets().get(0).getConditions().get(0).getOperator().equalsIgnoreCase("Between")) {
			ae.getVisibleElements(CmsXpath.Content_Search_TEXTFIELD_BASIC, VISIBLE_ELEMENT_TIMEOUT).get(0).
				sendKeys(searchCriteria.getConditionSets().get(0).getConditions().get(0).getValue().split("/")[0]);
			ae.getVisibleElements(CmsXpath.Content_Search_TEXTFIELD_BASIC, VISIBLE_ELEMENT_TIMEOUT).get(1).
				sendKeys(searchCriteria.getConditionSets().get(0).getConditions().get(0).getValue().split("/")[1]);
		} else {
			ae.getVisibleElement(CmsXpath.Content_Search_TEXTFIELD_BASIC, VISIBLE_ELEMENT_TIMEOUT).sendKeys(
					searchCriteria.getConditionSets().get(0).getConditions().get(0).getValue());
		}
		includeCount(searchCriteria.isIncludeCount());

		Util.printMsg(p, "Clicking the Search Button..");
		List<RemoteWebElement> elements = ae.getElements(CmsXpath.Content_Search_BUTTON_SEARCH, 1, 30);
		for (RemoteWebElement el : elements) {
			if (el.isDisplayed()) {
				elapsedTime = ((RobustWebElement) el).click("//div[contains(@class, 'table-header-sortable-text') and (text()='Title ID' or text()='Series Id')]",
						searchTimeOut, p);
			}
		}
		return elapsedTime;
	}

	private void includeCount(boolean includeCount) {
		// Unlike the inline include-count step in the array-based advancedSearch, failures here
		// are printed to standard error and to p, and the search carries on.
		if (includeCount) {
			try {
				Util.printMsg(p, "Selecting include count checkbox..");
				ae.getElement("(//td/div[contains(text(), 'Include')])[2]/../..//input", 1, 30).setSelected();
			} catch (Exception e) {
				e.printStackTrace();
				e.printStackTrace(p);
			}
		}
	}
	
	private void displayAdvancedSearchOptions() throws Exception {
		// Prefers the Advanced button and falls back to the Advanced label; nothing is clicked if
		// neither is visible.
		if (ae.isVisibleElementFound(CmsXpath.Content_Search_BUTTON_ADVANCED, VISIBLE_ELEMENT_TIMEOUT)) {
			ae.getVisibleElement(CmsXpath.Content_Search_BUTTON_ADVANCED, VISIBLE_ELEMENT_TIMEOUT).click();
		} else if (ae.isVisibleElementFound(CmsXpath.Content_Search_LABEL_ADVANCED, VISIBLE_ELEMENT_TIMEOUT)) {
			ae.getVisibleElement(CmsXpath.Content_Search_LABEL_ADVANCED, VISIBLE_ELEMENT_TIMEOUT).click();
		}
	}
	
	private void displayBasicSearchOptions() throws Exception {
		// Same fallback for the Basic button and label.
		if (ae.isVisibleElementFound(CmsXpath.Content_Search_BUTTON_BASIC, VISIBLE_ELEMENT_TIMEOUT)) {
			ae.getVisibleElement(CmsXpath.Content_Search_BUTTON_BASIC, VISIBLE_ELEMENT_TIMEOUT).click();
		} else if (ae.isVisibleElementFound(CmsXpath.Content_Search_LABEL_BASIC, VISIBLE_ELEMENT_TIMEOUT)) {
			ae.getVisibleElement(CmsXpath.Content_Search_LABEL_BASIC, VISIBLE_ELEMENT_TIMEOUT).click();
		}
	}

	/**
	 * Adds additional occurrences to the fields of the document
	 * @param clFieldAdditionalValuesMap
	 *            additional values keyed by the field xpath
	 */
	public static void addAdditionalValues(Document doc, HashMap<String, List<String>> clFieldAdditionalValuesMap) throws Exception {

		// update additional values fields
		for (Map.Entry<String, List<String>> fieldEntry : clFieldAdditionalValuesMap.entrySet()) {
			// Each key is a field xpath resolved to a node in doc, and each list adds extra
			// occurrences of that field; doc is changed in place.
			Node field = CableLabsOneDotOne.clXpathToNode(doc, fieldEntry.getKey(), "");
			CableLabsOneDotOne.addNodeOccurs(field, fieldEntry.getValue());
		}
	}

	/*
	 * Method accepts adi file and usually simple instructions for modification
	 * performs the modification and returns xml document object
	 */
	public static Document createDoc(List<CableLabsOneDotOne> clObjList,
                                     String xmlFilePath) throws Exception {

		// Parses the file and applies the modifications in list order; the document is returned
		// without being written.
		Document doc = CableLabsOneDotOne.parseFile(xmlFilePath);

		CableLabsOneDotOne[] clObjArr = clObjList
				.toArray(new CableLabsOneDotOne[clObjList.size()]);

		CableLabsOneDotOne.changeCableLabsXML(doc, clObjArr);

		return doc;
	}

	/*
	 * Adi document is transformed to output files and sent via SOAP
	 * ingest request
	 * return created title id
	 */
	public static String ingestDoc(Document doc, String xmlFilePath,
                                   String outputFilePath, String justIP) throws Exception {

		//Export created document to file
		CableLabsOneDotOne.writeDocumentToFile(doc, "//" + justIP + outputFilePath);
		// apply modifications to SOAP ingestion request xml
		// set path to the document modified
		Document soapAssetIgestRequestDoc = CableLabsOneDotOne
				.parseFile("//" + justIP + "/hd4/Cosmos/Test_Data/Automation/QaUser/DoNotTouch/createTitleSoapRequest.xml");
		// The document was first written to "//" + justIP + outputFilePath, and the SOAP template
		// from the same host gets metadataPath set to outputFilePath without the host prefix. The
		// response is parsed and its titleId value returned; if titleId cannot be read, "Could not
		// ingest metadata" is thrown.
		CableLabsOneDotOne.setSoapValueNodeValue(soapAssetIgestRequestDoc,
				"metadataPath", outputFilePath);

		// post ingestion request and receive response string
		String response = CableLabsOneDotOne.postSoapRequest(
				soapAssetIgestRequestDoc, justIP);

		// parse response to xml and find title id
		Document responseDoc = CableLabsOneDotOne.parseXmlString(response);
		try {
			return CableLabsOneDotOne.getSoapValueNodeValue(responseDoc,
					"titleId");
		} catch (Exception e) {
			throw new Exception("Could not ingest metadata");
		}
	}

	/*
	 * Adi document is transformed to output file and sent via SOAP ingest request
	 * The ingestion is done with "ready" status
	 * return created title id
	 */
	public static String ingestDocReady(Document doc, String xmlFilePath,
			String outputFilePath, String justIP) throws Exception {

		//Export created document to file
		CableLabsOneDotOne.writeDocumentToFile(doc, "//" + justIP + outputFilePath);
		// apply modifications to SOAP ingestion request xml
		// set path to the document modified
		Document soapAssetIgestRequestDoc = CableLabsOneDotOne
				.parseFile("//" + justIP + "/hd4/Cosmos/Test_Data/Automation/QaUser/DoNotTouch/createTitleSoapRequestReady.xml");
		// Same as ingestDoc except for the template file loaded.
		CableLabsOneDotOne.setSoapValueNodeValue(soapAssetIgestRequestDoc,
				"metadataPath", outputFilePath);

		// post ingestion request and receive response string
		String response = CableLabsOneDotOne.postSoapRequest(
				soapAssetIgestRequestDoc, justIP);

		// parse response to xml and find title id
		Document responseDoc = CableLabsOneDotOne.parseXmlString(response);
		try {
			return CableLabsOneDotOne.getSoapValueNodeValue(responseDoc,
					"titleId");
		} catch (Exception e) {
			throw new Exception("Could not ingest metadata");
		}
	}

	public void printMatchingRecordsCount() throws Exception {
		// Prints the matching-records label only when it is visible.
		if (ae.getVisibleElements("//div[contains(text(), 'Found') and contains(text(), 'matching record(s)') ]",
						500).size() > 0) {
			Util.printMsg(
					p,
					"--- "
							+ ae.getVisibleElement(
									"//div[contains(text(), 'Found') and contains(text(), 'matching record(s)') ]",
									200).getText());
		}
	}

	public void setPageSize100(PrintWriter p1) {
		selenium.open("/portal/#Content.Search");
		// Clicks Go next to Show All with a timed click that waits up to 300000 for the 100
		// page-size cell, then clicks that cell and prints the count. The message goes to p and to
		// the p1 argument, and failures are only printed.
		Util.printMsg("Setting the search results page size to 100...\n", p, p1);
		try {
			ae
					.getVisibleElement(
							"(//option[text()='Show All'])/ancestor::tr[1]//button[text()='Go']",
							10000)
					.click("//td[@class='table-nav-pageSize-cell' or @class='table-nav-currentPageSize-cell']/div[text()='100']",
							300000);
			ae.getVisibleElement(
					"//td[@class='table-nav-pageSize-cell' or @class='table-nav-currentPageSize-cell']/div[text()='100']",
					10000).click();
			printMatchingRecordsCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static HashMap<Integer, String> getFieldValues(Element fieldValues)
			throws Exception {
		// Maps each value element's numeric id attribute to its first child node's value, or ""
		// for an element without children, so <value id="3">x</value> gives 3 -> x. A repeated id
		// throws, and a non-numeric id throws NumberFormatException.
		HashMap<Integer, String> valueMap = new HashMap<Integer, String>();

		NodeList values = fieldValues.getElementsByTagName("value");
		for (int i = 0; i < values.getLength(); i++) {
			int id = Integer.parseInt((((Element) values.item(i))
					.getAttribute("id")));
			if (valueMap.containsKey(id)) {
				throw new Exception("Id " + id
						+ " is not unique for field value list");
			}
			valueMap.put(
					id,
					values.item(i).getChildNodes().getLength() > 0 ? values
							.item(i).getChildNodes().item(0).getNodeValue()
							: "");
		}

		return valueMap;
	}

	public static List<String> getXmlDbTitleIdByTitleBrief(DBUtil db,
			String titleBrief) throws Exception {
		// Title ids whose package title ShortTitle Value equals titleBrief exactly.
		return getAllDbValues(
				db,
				"SELECT t.id_ FROM pmm_title t JOIN mdm_metadata m  on( t.mdmdocid   = extractvalue(sys_nc_rowinfo$, '/ECMFSpec/@documentId')) "
						+ "WHERE xmlexists('$p/ECMFSpec/Package/Title/Fields/Title/ShortTitle[Value = \""
						+ titleBrief + "\"]'"
						+ "passing sys_nc_rowinfo$ as \"p\")", "ID_");
	}

	private void handleAlert() {
		// Accepts an alert if one is open; without one, the exception is ignored.
		try {
			Alert a = driver.switchTo().alert();
			a.accept();
		} catch (Exception e) {
			// do nothing
		}
	}

	public static TitleData.TitleStatus getXMLDbTitleStatus(DBUtil db, int titleId) throws Exception {
		// The description must equal a TitleData.TitleStatus constant name, and a title without a
		// status row makes get(0) throw.
		String query = "select description from pmm_titlestatus where id_ = (select titlestatusid from pmm_title where id_ = " + titleId + ")";
		String result = getAllDbValues(db, query, "description").get(0);
		TitleData.TitleStatus titleStatus = TitleData.TitleStatus.valueOf(result);
		return titleStatus;
	}

	/**
	 * Takes specified titleID and generates delete request which will be sent to the WFS
	 * @param ip - ip address of the box where to generate a delete request
	 * @param titleId - id of the title which should be deleted
	 * @return - true if titleID is ack-ed otherwise will return false
	 */
	public static boolean requestDeleteTitle(String ip, String titleId) {
		// Sends one request with a fixed UID and a titleId parameter and returns whether the
		// response is an ack.
		String UID = "01CM05";
		SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
		SoapMessageHandler.Request request = soapMessageHandler.new Request(UID);
		request.getParameters().put("titleId", titleId);
		request.send();
		return request.getResponse().isAck();
	}

	/**
	 * Gets all titles which have specified property name and it's value
	 * @param db - handler of DBase
	 * @param propertyName - name of property to find
	 * @param propertyValue - value of property
	 * @return list of titles with specified property name and value
	 * @throws Exception
	 */
	public static List<String> getTitleIdsFromProperty(DBUtil db, String propertyName, String propertyValue) throws Exception {
		// Name and value are compared case-insensitively through LOWER on both sides.
		String query = "SELECT TITLEID FROM PMM_PROPERTIES WHERE LOWER(NAME)=LOWER('" + propertyName +
				"') AND LOWER(VALUE) = LOWER('" + propertyValue + "')";
		return getAllDbValues(db, query, "TITLEID");
	}

	/**
	 * Extract all values of titles property described by property name
	 * @param db - handler of DBase
	 * @param propertyName - name of property to find
	 * @param titleId - id of title whic should be checked
	 * @return - list of title properties select by property name
	 * @throws Exception
	 */
	public static List<String> getTitleProperty(DBUtil db, String propertyName, String titleId) throws Exception {
		// The name is compared case-insensitively, and the title id is compared as a quoted
		// string.
		String query = "SELECT VALUE FROM PMM_PROPERTIES WHERE LOWER(NAME)=LOWER('" + propertyName +
				"') AND TITLEID = '" + titleId + "'";
		return getAllDbValues(db, query, "VALUE");
	}

	/**
	 * Takes given provider Id and content class id, creates and saves title
	 * @param selenium - use to interract
	 * @param ae - CMS ajax elements helper
	 * @param providerId - provider's id which should be selected during creation
	 * @param contentClass - contentClass id which should be selected during creation
	 * @param ignoreContentClass - specifies if content class should be ignored
	 * @throws Exception
	 */
	public static void createTitle(WebDriverBackedSelenium selenium, AjaxElement ae, String providerId,
								   String contentClass, boolean ignoreContentClass, boolean doSave) throws Exception {
		// With doSave set, the Save click waits up to 60000 for text containing "successfully".
		createTitleStart(selenium, ae, providerId, contentClass, ignoreContentClass);
		if (doSave) {
			ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), VISIBLE_ELEMENT_TIMEOUT).click("//div[contains(text(), 'successfully')]", 60000);
		}
	}

	/**
	 * Takes given provider Id and content class id and creates a new title , stops on the edit view
	 * @param selenium - use to interract
	 * @param ae - CMS ajax elements helper
	 * @param providerId - provider's id which should be selected during creation
	 * @param contentClass - contentClass id which should be selected during creation
	 * @param ignoreContentClass - specifies if content class should be ignored
	 * @throws Exception
	 */
	public static void createTitleStart(WebDriverBackedSelenium selenium, AjaxElement ae, String providerId,
									   String contentClass, boolean ignoreContentClass) throws Exception {
		((RobustSelenium) selenium).open("portal/#Content.Create", "//select/option[text()='" + providerId + "']", 10000);
		// Waits for the Next button, then sets the first select to providerId and, unless
		// ignoreContentClass is true, the second to contentClass. Clicking Next then waits for the
		// Save button.
		ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Next"), 10000);
		selenium.select("xpath=(//select)[1]", providerId);
		if (!ignoreContentClass) {
			selenium.select("xpath=(//select)[2]", contentClass);
		}
		ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Next"), VISIBLE_ELEMENT_TIMEOUT).click(CmsXpath.getGWT_BUTTON("Save"), 5000);
	}

}
