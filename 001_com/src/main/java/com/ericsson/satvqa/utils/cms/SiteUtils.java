/*
 * Automates the sites area of a web portal for Selenium tests. A Site object collects the form
 * values a test wants. fillSiteData types those values into the create or edit page, and
 * createSite or updateSite opens that page and saves it. The *Db getters read the saved sites_site
 * row back through TitleDetails.getAllDbValues, so a test can compare what it set with what was
 * stored. Other methods send SOAP requests through SoapMessageHandler, run shell commands on a
 * server through Workflow to manage status-plugin files, or update sites_site rows directly. Every
 * collaborator lives in a static field that each constructor overwrites, so the most recently
 * built instance supplies the browser, database and log for all methods.
 */
package com.ericsson.satvqa.utils.cms;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.remote.RemoteWebElement;

public class SiteUtils {
    /**
     * These fields are shared by every instance, every Site and the static methods. Each
     * constructor replaces them, so two SiteUtils objects built with different drivers end up
     * using the driver passed last.
     */
    private static AjaxElement ae;
    private static PrintWriter p;
    private static WebDriver driver;
    private static WebDriverBackedSelenium selenium;
    private static TitleDetails td;
    private static DBUtil db;
    private static NavigatePage navigatePage;
    /**
     * Only the eight-argument constructor assigns this field. The other two keep whatever an
     * earlier construction left, and fillTimerDetails dereferences it whenever a Site is a timer
     * job.
     */
    private static Schedule schedule;

    /**
     * toString gives the text placed in the create URL. For example, MediaPath opens
     * "/portal/#Sites.View.CreateMediaPathDistributionSite" in createSite.
     */
    public enum SiteType {
        Logical("Logical"),
        Distribution("Distribution"),
        Tracking("Tracking"),
        MediaPath("MediaPathDistribution");
        private final String Site_Type;

        SiteType(String sitetype) {
            Site_Type = sitetype;
        }

        public String toString() {
            return Site_Type;
        }
    }

    /**
     * fillSiteData selects the constant's name as the Distribution Option label.
     * getDistributionOptionDb matches stored values back against these same names.
     */
    public enum DistributionOption {
        Immediate,
        Timed,
        Manual
    }

    /**
     * toString is the option label fillSiteData selects, so CableLabsVOD1_1 selects
     * "CableLabsVOD1.1". getMetadataFormatDb reverses this by turning "." into "_".
     */
    public enum MetadataFormat {
        OpenStreamVOD,
        MSTV2,
        CableLabsVOD1_1 {
            public String toString() {
                return "CableLabsVOD1.1";
            }
        }
    }

    /**
     * This is the default wait passed to most getVisibleElement calls in this class. Because it is
     * static, changing it through any instance changes it for all of them.
     */
    private static long visibleElementTimeout = 300;

    public long getVisibleElementTimeout() {
        return visibleElementTimeout;
    }

    /**
     * This is an instance method, but it writes the static field, so the new timeout applies to
     * every SiteUtils and to the static createSite and fillSiteData.
     */
    public void setVisibleElementTimeout(long visibleElementTimeout) {
        SiteUtils.visibleElementTimeout = visibleElementTimeout;
    }

    /**
     * Sets every browser and database collaborator but leaves schedule at its previous value. A
     * Site marked as a timer job therefore needs the eight-argument form to have run at some
     * point.
     */
    public SiteUtils(AjaxElement ae, PrintWriter p, WebDriver driver, WebDriverBackedSelenium selenium, TitleDetails td, DBUtil db, NavigatePage navigatePage) {
        SiteUtils.ae = ae;
        SiteUtils.p = p;
        SiteUtils.driver = driver;
        SiteUtils.selenium = selenium;
        SiteUtils.td = td;
        SiteUtils.db = db;
        SiteUtils.navigatePage = navigatePage;
    }

    /**
     * Database-and-log form. It sets the browser-side fields to null, so after it runs only the
     * *Db getters, findInternalId and the static SOAP and database methods avoid dereferencing a
     * null driver, selenium or ae.
     */
    public SiteUtils(DBUtil db, PrintWriter p) {
        SiteUtils.ae = null;
        SiteUtils.p = p;
        SiteUtils.driver = null;
        SiteUtils.selenium = null;
        SiteUtils.td = null;
        SiteUtils.db = db;
        SiteUtils.navigatePage = null;
    }

    /**
     * Same as the seven-argument constructor, plus the Schedule that fillTimerDetails uses to fill
     * the job schedule form.
     */
    public SiteUtils(AjaxElement ae, PrintWriter p, WebDriver driver, WebDriverBackedSelenium selenium, TitleDetails td, DBUtil db, NavigatePage navigatePage, Schedule schedule) {
        SiteUtils.ae = ae;
        SiteUtils.p = p;
        SiteUtils.driver = driver;
        SiteUtils.selenium = selenium;
        SiteUtils.td = td;
        SiteUtils.db = db;
        SiteUtils.navigatePage = navigatePage;
        SiteUtils.schedule = schedule;
    }

    /**
     * Inner, non-static class, so it is created as utils.new Site(type, name) and reaches db
     * through the enclosing instance. Getters without Db return the locally set intent, while *Db
     * getters query the database. Most setters drop values for site types that do not use the
     * field, leaving them null, so fillSiteData skips them or picks defaults.
     */
    public class Site {
        private SiteType siteType;
        private MetadataFormat metadataFormat;
        private DistributionOption distributionOption;
        private String name;
        private String extId;
        private String description;
        private String[] fileLookupKeys;
        private String distConfiguration;
        private String[] distConfigValues;
        private String exportConfiguration;
        private String[] exportConfigValues;
        private String alertDelay;
        private String distStatusPlugin;
        private String deploymentStatusPlugin;
        private String internalId;
        private String parentSiteId;
        private boolean isActive;
        /**
         * timerJob only takes effect together with a distribution option, because fillSiteData
         * reads it inside the distribution-option branch.
         */
        private boolean timerJob = false;
        /**
         * Holds timer settings as eight strings in the fixed order setTimerDetails appends them.
         * fillSiteData reads them back by index 0 to 7.
         */
        private List<String> parameters = new ArrayList<>();



        /**
         * Only the type and name are set here. Every other value stays null or false until a
         * setter runs, and fillSiteData leaves null fields untouched on the form.
         */
        public Site(SiteType siteType, String name) {
            this.siteType = siteType;
            this.name = name;
        }

        /**
         * Looks the id up by name once and caches it. A null result is not cached, so a site saved
         * later is found on the next call. A cached id is kept even if setName later changes the
         * name.
         */
        public String getInternalId() throws Exception {
            if (internalId == null) {
                if (name != null) {
                    internalId = findInternalId(name);
                }
            }
            return internalId;
        }

        public SiteType getSiteType() {
            return siteType;
        }

        public MetadataFormat getMetadataFormat() {
            return metadataFormat;
        }

        /**
         * Reads metadata_format and turns "." into "_", so a stored "CableLabsVOD1.1" becomes
         * "CableLabsVOD1_1" before valueOf. Any failure, such as a missing row, a null value or an
         * unknown name, returns null.
         */
        public MetadataFormat getMetadataFormatDb() {
            try {
                return MetadataFormat.valueOf(findDbValue(getInternalId(), "metadata_format").replace(".", "_"));
            } catch (Exception e) {
                return null;
            }
        }

        public boolean isTimerJob() {
            return timerJob;
        }

        public void setTimerJob(boolean timerJob) {
            this.timerJob = timerJob;
        }

        /**
         * Only Distribution and MediaPath sites keep the value. For Logical or Tracking the call
         * does nothing, and the field stays null.
         */
        public void setMetadataFormat(MetadataFormat metadataFormat) {
            if (siteType.equals(SiteType.Distribution)) {
                this.metadataFormat = metadataFormat;
            } else if (siteType.equals(SiteType.MediaPath)) {
                this.metadataFormat=metadataFormat;
            }

        }

        public DistributionOption getDistributionOption() {
            return distributionOption;
        }

        /**
         * The stored value is a constant name, for example "Timed", as the site page saves it, or a
         * row id in sites_distribution_option, as setSitesDistributionOption stores it, whose name
         * is matched to a constant ignoring case, for example "TIMED". Anything else gives null.
         */
        public DistributionOption getDistributionOptionDb() {
            try {
                String option = findDbValue(getInternalId(), "distribution_option");
                // The stored value is used as a key into the id-to-name result. When the column
                // already holds a constant name such as "Timed", no key matches, optionName comes
                // back null, and equalsIgnoreCase(null) is false, so only the first comparison can
                // succeed.
                String optionName = TitleDetails.getAllDbValues(db, "select id_, name from sites_distribution_option", "id_", "name").get(option);
                for (DistributionOption d : DistributionOption.values())
                    if (d.name().equals(option) || d.name().equalsIgnoreCase(optionName)) return d;
                return null;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Same type rule as setMetadataFormat: the value is kept only for Distribution and
         * MediaPath sites.
         */
        public void setDistributionOption(DistributionOption distributionOption) {
            if (siteType.equals(SiteType.Distribution)) {
                this.distributionOption = distributionOption;
            } else if (siteType.equals(SiteType.MediaPath)) {
                this.distributionOption = distributionOption;
            }
        }

        /**
         * Appends to the existing list instead of replacing it. Calling it twice leaves sixteen
         * entries, and fillSiteData reads only the first eight, so the first call's values win. It
         * does not set timerJob, so setTimerJob(true) is also needed. The returned list is the
         * Site's own list.
         */
        public List<String> setTimerDetails(boolean licenseBasedOrNot, String EveryNDaysOrOnDayEveryNWeeks, String triggerDay, String triggerDate, String triggerTime, String beforeOrAfter, String licenseStartOrEnd, String noOfDays) throws Exception {

            // The boolean is stored as "true" or "false" so that Boolean.parseBoolean in
            // fillSiteData restores it exactly.
            parameters.add(new Boolean(licenseBasedOrNot).toString());
            parameters.add(EveryNDaysOrOnDayEveryNWeeks);
            parameters.add(triggerDay);
            parameters.add(triggerDate);
            parameters.add(triggerTime);
            parameters.add(beforeOrAfter);
            parameters.add(licenseStartOrEnd);
            parameters.add(noOfDays);

            return parameters;
        }

        /**
         * Inserts three empty strings after licenseBasedOrNot to fill the schedule arguments this
         * class never supplies. It requires the static schedule field to be non-null.
         */
        private void fillTimerDetails(boolean licenseBasedOrNot, String EveryNDaysOrOnDayEveryNWeeks, String triggerDay, String triggerDate, String triggerTime, String beforeOrAfter, String licenseStartOrEnd, String noOfDays) throws Exception {
            schedule.fillJobScheduleInfo(licenseBasedOrNot, "", "", "", EveryNDaysOrOnDayEveryNWeeks, triggerDay, triggerDate, triggerTime, beforeOrAfter, licenseStartOrEnd, noOfDays);
        }

        public String getName() {
            return name;
        }

        /**
         * Reads by the cached internal id, so after setName the result is still the name of the
         * row found first.
         */
        public String getNameDb() throws Exception {
            return findDbValue(getInternalId(), "name");
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getExtId() {
            return extId;
        }

        public String getExtIdDb() throws Exception {
            return findDbValue(getInternalId(), "externalid");
        }

        public void setExtId(String extId) {
            this.extId = extId;
        }

        public String getDescription() {
            return description;
        }

        public String getDescriptionDb() throws Exception {
            return findDbValue(getInternalId(), "description");
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String[] getFileLookupKeys() { return fileLookupKeys; }

        /**
         * Returns the raw column text as one string, not split into keys like the array getter.
         */
        public String getFileLookupKeysDb() throws Exception {
            return findDbValue(getInternalId(), "file_lookup_keys");
        }

        public void setFileLookupKeys(String[] fileLookupKeys) {
            // Lookup keys are kept only for Distribution and MediaPath. Each key is later matched
            // by exact label text on the form.
            if (siteType.equals(SiteType.Distribution)||siteType.equals(SiteType.MediaPath))  this.fileLookupKeys = fileLookupKeys;  }

        public String getDistConfiguration() {
            return distConfiguration;
        }

        /**
         * The configuration name is stored in the dist_template_name column.
         */
        public String getDistConfigurationDb() throws Exception {
            return findDbValue(getInternalId(), "dist_template_name");
        }

        public void setDistConfiguration(String distConfiguration) {
            if (siteType.equals(SiteType.Distribution)||siteType.equals(SiteType.MediaPath)) this.distConfiguration = distConfiguration;
        }

        public String[] getDistConfigValues() {
            return distConfigValues;
        }

        public void setDistConfigValues(String[] distConfigValues) {
            if (siteType.equals(SiteType.Distribution)||siteType.equals(SiteType.MediaPath)) this.distConfigValues = distConfigValues;
        }

        public String getExportConfiguration() {
            return exportConfiguration;
        }

        public void setExportConfiguration(String exportConfiguration) {
            if (siteType.equals(SiteType.Distribution)||siteType.equals(SiteType.MediaPath)) this.exportConfiguration = exportConfiguration;
        }

        public String[] getExportConfigValues() {
            return exportConfigValues;
        }

        public void setExportConfigValues(String[] exportConfigValues) {
            if (siteType.equals(SiteType.Distribution)||siteType.equals(SiteType.MediaPath)) this.exportConfigValues = exportConfigValues;
        }

        public String getAlertDelay() {
            return alertDelay;
        }

        public String getAlertDelayDb() throws Exception {
            return findDbValue(getInternalId(), "alert_delay_period");
        }

        public void setAlertDelay(String alertDelay) {
            // Alert delay is also accepted for Tracking sites, unlike the distribution-only
            // settings above.
            if (siteType.equals(SiteType.Distribution) || siteType.equals(SiteType.Tracking)|| siteType.equals(SiteType.MediaPath)) this.alertDelay=alertDelay;
        }

        public String getDistStatusPlugin() {
            return distStatusPlugin;
        }

        public void setDistStatusPlugin(String distStatusPlugin) {
            if (siteType.equals(SiteType.Distribution)||siteType.equals(SiteType.MediaPath)) this.distStatusPlugin= distStatusPlugin;
        }

        public String getDeploymentStatusPlugin() {
            return deploymentStatusPlugin;
        }

        public void setDeploymentStatusPlugin(String deploymentStatusPlugin) {
            // Accepted for Distribution, Tracking and MediaPath, the same types as alert delay.
            if (siteType.equals(SiteType.Distribution) || siteType.equals(SiteType.Tracking)|| siteType.equals(SiteType.MediaPath)) this.deploymentStatusPlugin = deploymentStatusPlugin;
        }

        public boolean isActive() { return isActive; }

        /**
         * The site counts as active only when the column text equals "1". A missing id or row
         * makes findDbValue return null, and the resulting NullPointerException is turned into
         * false. Database errors still propagate.
         */
        public boolean isActiveDb() throws Exception {
            try {
                return findDbValue(getInternalId(), "active").equals("1");
            } catch (NullPointerException e) {
                return false;
            }
        }

        /**
         * Only the local flag changes. fillSiteData never reads it, so activation goes through
         * activateSite or setSiteStatus.
         */
        public void setActive(boolean isActive) {
            this.isActive = isActive;

        }

        public String getParentSiteId() {
            return parentSiteId;
        }

        public void setParentSiteId(String parentSiteId) {
            this.parentSiteId = parentSiteId;
        }
    }

    // Doubles single quotes so the value can be placed inside a SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns the id_ of the first row with this exact name. No row triggers
     * IndexOutOfBoundsException, which gives null. Quotes are doubled, so a name like Kid's is
     * queried as 'Kid''s'.
     */
    public String findInternalId(String name) throws Exception {
        try {
            return TitleDetails.getAllDbValues(db, "select id_ from sites_site where name = '" + escapeSql(name) + "'", "id_").get(0);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * A null id returns null without querying. Otherwise the whole row is selected and the named
     * column of the first result is returned, or null when no row exists.
     */
    private String findDbValue(String siteInternalId, String columnLabel) throws Exception {
        try {
            return siteInternalId == null ? null : TitleDetails.getAllDbValues(db, "select * from sites_site where id_ = '" + siteInternalId + "'", columnLabel).get(0);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Static, so it relies on the last constructor's selenium, ae and driver. For a Distribution
     * site with parent id 42 it opens
     * "/portal/#Sites.View.CreateDistributionSite?parentSiteId=42"; without a parent, the query
     * part is empty.
     */
    public static void createSite(Site siteObj) throws Exception {
        selenium.open("/portal/#Sites.View.Create" + siteObj.getSiteType() + "Site" +
                (siteObj.getParentSiteId() == null ? "" : ("?parentSiteId=" + siteObj.getParentSiteId())));

        // The form is filled before the page-load wait. fillSiteData's own element waits are what
        // keep it from typing too early.
        fillSiteData(siteObj);

        selenium.waitForPageToLoad("250000");
        ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), visibleElementTimeout).click();
        ((JavascriptExecutor) driver).executeScript("window.alert=function(msg){}");
        // Five rounds each try Activate, Ok and Yes and ignore whichever is absent, because these
        // dialogs may appear in varying order. Each absent button can cost a full
        // visibleElementTimeout wait, up to fifteen waits in total.
        for (int i = 0; i < 5; i++) {
            try {
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Activate"), visibleElementTimeout).click();
            } catch (Exception ex) {
            }
            try {
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Ok"), visibleElementTimeout).click();
            } catch (Exception ex) {
            }
            try {
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Yes"), visibleElementTimeout).click();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Opens the edit page by internal id, which may trigger a database lookup. A null id yields
     * "id=null" in the URL.
     */
    public void updateSite(Site siteObj) throws Exception {
        selenium.open("/portal/#Sites.View?id=" + siteObj.getInternalId());
        selenium.waitForPageToLoad("50000");
        fillSiteData(siteObj);
        ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), visibleElementTimeout).click();
        // The Yes confirmation appears only in some cases, so its absence is ignored.
        try {
            ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Yes"), visibleElementTimeout).click();
        } catch (Exception e) {
        }
    }


    /**
     * Opens the site by its name in a div, goes to the Jobs tab, switches into frame index 2 and
     * clicks Create there. The driver is left inside that frame, so later top-level lookups need a
     * switch back to defaultContent.
     */
    public void createJob(String siteName) throws Exception {
        navigatePage.goTo("Sites.View");
        Util.printMsg(p, "Navigated to sites page");
        selenium.waitForPageToLoad("50000");

        ae.getVisibleElement(CmsXpath.getText_FromDivTag(siteName), visibleElementTimeout).click();
        Util.printMsg(p, "Clicked on sitename");
        selenium.waitForPageToLoad("60000");

        ae.getVisibleElement(CmsXpath.getTitleDetailsTab("Jobs"), visibleElementTimeout).click();
        selenium.waitForPageToLoad("250000");
        driver.switchTo().frame(2);

        ae.getVisibleElement(CmsXpath.getWF_BUTTON("Create"), visibleElementTimeout).click();

    }


    /**
     * Expects the site page to be open already, as createJob leaves it. It types triggerDate
     * without clearing the field, unlike updateTimerJob.
     */
    public void createTimerJob(String triggerDate) throws Exception {

        ae.getVisibleElement("//a[text() = 'Edit Timer']",visibleElementTimeout).click();
        selenium.waitForPageToLoad("50000");
        // The switch into frame 2 happens here as a side effect of the test. The isEmpty branch
        // ends the whole Selenium session.
        if(driver.switchTo().frame(2).toString().isEmpty())
        {
            selenium.stop();
        }
        // Returns to the top document first, so frame 2 is resolved from the top and not nested
        // inside the frame entered above.
        driver.switchTo().defaultContent().switchTo().frame(2);

        // Picks the first radio named selectedRuleType that becomes visible; the other rule types
        // are not chosen here.
        ae.getVisibleElement("//input[@type = 'radio' and @name = 'selectedRuleType']",visibleElementTimeout).setSelected();
        ae.getVisibleElement("//input[@type = 'text' and @name = 'ruleParamValue']",visibleElementTimeout).sendKeys(triggerDate);
        ae.getVisibleElement("//input[@type = 'button' and @value = 'Save' ]",visibleElementTimeout).click();

    }

    /**
     * Waits up to 30 for the site label and only logs when it is missing. The date and time fields
     * are cleared before typing, so existing values are replaced rather than extended.
     */
    public void updateTimerJob(String siteName,String triggerDate,String triggerTime) throws Exception
    {
        navigatePage.goTo("Sites.View");
        selenium.waitForPageToLoad("5000");
        if(ae.isElementFound(CmsXpath.getGWT_LABEL(siteName),30))
        {
            ae.getVisibleElement(CmsXpath.getGWT_LABEL(siteName),visibleElementTimeout).click();
            selenium.waitForPageToLoad("5000");
            ae.getVisibleElement("//a[text() = 'Edit Timer']",visibleElementTimeout).click();
            selenium.waitForPageToLoad("50000");
            Util.printMsg(p,"Updating the Timer Job for Site: "+siteName);
            if(driver.switchTo().frame(2).toString().isEmpty())
            {
                selenium.stop();
            }
            // Same reset-then-enter sequence as createTimerJob, so the form is found inside the
            // top-level frame 2.
            driver.switchTo().defaultContent().switchTo().frame(2);

            ae.getVisibleElement("//input[@type = 'radio' and @name = 'selectedRuleType']",visibleElementTimeout).setSelected();
            ae.getVisibleElement("//input[@type = 'text' and @name = 'ruleParamValue']",visibleElementTimeout).clear();
            ae.getVisibleElement("//input[@type = 'text' and @name = 'ruleParamValue']",visibleElementTimeout).sendKeys(triggerDate);
            Util.printMsg(p,"Trigger Date: "+triggerDate);

            ae.getVisibleElement("//input[@id = 'timepicker_OnDate']",visibleElementTimeout).clear();
            ae.getVisibleElement("//input[@id = 'timepicker_OnDate']",visibleElementTimeout).sendKeys(triggerTime);
            Util.printMsg(p,"Trigger Time: "+triggerTime);

            ae.getVisibleElement("//input[@type = 'button' and @value = 'Save' ]",visibleElementTimeout).click();
            selenium.waitForPageToLoad("50000");
            Util.printMsg(p,"Timer Job has been successfully updated");
        }
        else
        {
            Util.printMsg(p,"No Site is available");
        }

    }


    /**
     * Static. Any failure outside the configuration block is printed and rethrown unchecked, so
     * callers do not go on to Save with a partly filled form.
     */
    public static void fillSiteData(Site siteObj) {
        try {
            // The name goes into the first text input not hidden by its style, found by position
            // rather than label, with its own wait of 1000. sendKeys adds to any text the field
            // already holds.
            if (siteObj.getName() != null)
                ae.getVisibleElement("(//input[@type='text'])[not(contains(@style,'hidden') or contains(@style,'none'))][1]", 1000).sendKeys(siteObj.getName());
            if (siteObj.getExtId() != null)
                ae.getVisibleElement(CmsXpath.getSitesBasicTabInputField("External Id", false), 500).sendKeys(siteObj.getExtId());
            // Each key clicks the input found relative to the label with exactly that text, so a
            // key with no matching label fails and stops the fill.
            if (siteObj.getFileLookupKeys() != null)
                for (String key : siteObj.getFileLookupKeys()) {
                    selenium.click(CmsXpath.seleniumFriendly(CmsXpath.buildRelativeXpath("label[text()='" + key + "']", "input")));
                }
            // Typing an empty string first resets the field, so the description replaces any
            // existing text instead of being appended.
            if (siteObj.getDescription() != null) {
                selenium.type(CmsXpath.seleniumFriendly(CmsXpath.getSitesBasicTabInputField("Description", false)), "");
                selenium.type(CmsXpath.seleniumFriendly(CmsXpath.getSitesBasicTabInputField("Description", false)), siteObj.getDescription());
            }
            // Selects by visible label, which is the enum's toString, for example
            // "CableLabsVOD1.1".
            if (siteObj.getMetadataFormat() != null)
                selenium.select(CmsXpath.seleniumFriendly(CmsXpath.getSitesBasicTabInputField("Metadata Format", true)), siteObj.getMetadataFormat().toString());
            if (siteObj.getDistributionOption() != null) {
                selenium.select(CmsXpath.seleniumFriendly(CmsXpath.getSitesBasicTabInputField("Distribution Option", true)), siteObj.getDistributionOption().toString());
                // Timer settings are applied only when a distribution option is set and timerJob
                // is true. Stored parameters take priority; otherwise the defaults are not license
                // based, "EveryNDays", a time from Util.getSystemTimeForJobs(5) and "1" for the
                // number of days.
                if (siteObj.isTimerJob() && (!siteObj.parameters.isEmpty())) {
                    siteObj.fillTimerDetails(Boolean.parseBoolean(siteObj.parameters.get(0)), siteObj.parameters.get(1), siteObj.parameters.get(2), siteObj.parameters.get(3), siteObj.parameters.get(4), siteObj.parameters.get(5), siteObj.parameters.get(6), siteObj.parameters.get(7));
                } else if (siteObj.isTimerJob() == true) {
                    siteObj.fillTimerDetails(false, "EveryNDays", "", "", Util.getSystemTimeForJobs(5), "", "", "1");
                }
            }
            // Any failure in this configuration block is ignored, so site types whose form lacks
            // these fields still continue to the export and plugin settings.
            try {
                // With no configuration chosen, the first entry is picked. Then whichever of three
                // sub-panels is present, each checked for up to 50, gets its first option, every
                // configuration input receives "11", and the first associated resource is selected
                // when visible.
                if (siteObj.getDistConfiguration() == null) {
                    selenium.select(CmsXpath.seleniumFriendly(CmsXpath.getSitesBasicTabInputField("Distribution Configuration", true)), "index=0");
                    if (ae.isElementFound(CmsXpath.SITES_Basic_Tab_DISTRIBUTION_CONFIGURATION_FILE_MANAGEMENT_SUBSYSTEM, 50)) {
                        selenium.select(CmsXpath.seleniumFriendly(CmsXpath.SITES_BASIC_TAB_DISTRIBUTION_CONFIG_OPTION_LISTBOX), "index=0");
                    } else if (ae.isElementFound(CmsXpath.SITES_Basic_Tab_DISTRIBUTION_CONFIGURATION_FMS, 50)) {
                        selenium.select(CmsXpath.seleniumFriendly(CmsXpath.SITES_BASIC_TAB_DISTRIBUTION_CONFIG_OPTION_LISTBOX), "index=0");
                    } else if (ae.isElementFound(CmsXpath.SITES_Basic_Tab_DISTRIBUTION_CONFIGURATION_FTP, 50)) {
                        selenium.select(CmsXpath.seleniumFriendly(CmsXpath.SITES_BASIC_TAB_DISTRIBUTION_CONFIG_OPTION_LISTBOX), "index=0");
                    }
                    List<RemoteWebElement> els = ae.getVisibleElements(CmsXpath.SITES_Basic_Tab_DISTRIBUTION_CONFIGURATION_ALL_INPUTS, visibleElementTimeout);
                    for (WebElement el : els) {
                        el.sendKeys("11");
                    }
                    if (ae.isVisibleElementFound(CmsXpath.SITES_Basic_Tab_DISTRIBUTION_CONFIG_ASSOCIATED_RESOURCE_LISTBOX, 25))
                        selenium.select(CmsXpath.seleniumFriendly(CmsXpath.SITES_Basic_Tab_DISTRIBUTION_CONFIG_ASSOCIATED_RESOURCE_LISTBOX), "index=0");
                } else {
                    // An explicit configuration is selected by its label text.
                    selenium.select(CmsXpath.seleniumFriendly(CmsXpath.getSitesBasicTabInputField("Distribution Configuration", true)), siteObj.getDistConfiguration().toString());
                }
            } catch (Exception e) {
            }
            if (siteObj.getExportConfiguration() != null)
                selenium.select(CmsXpath.seleniumFriendly(CmsXpath.getSitesBasicTabInputField("Export Configuration", true)), siteObj.getExportConfiguration());
            // Reset to empty first for the same reason as the description.
            if (siteObj.getAlertDelay() != null) {
                selenium.type(CmsXpath.seleniumFriendly(CmsXpath.getSitesBasicTabInputField("Alert Delay Period", false)), "");
                selenium.type(CmsXpath.seleniumFriendly(CmsXpath.getSitesBasicTabInputField("Alert Delay Period", false)), siteObj.getAlertDelay());
            }
            // With no plugin given, index=1, the second option, is selected whenever the plugin
            // names element is present within 25.
            if (siteObj.getDistStatusPlugin() != null)
                selenium.select(CmsXpath.seleniumFriendly(CmsXpath.getSitesBasicTabInputField("Distribution Status Plugin", true)), siteObj.getDistStatusPlugin());
            else if (ae.isElementFound(CmsXpath.SITES_Basic_Tab_DISTRIBUTION_STATUS_PLUGIN_NAMES, 25))
                selenium.select(CmsXpath.seleniumFriendly(CmsXpath.SITES_Basic_Tab_DISTRIBUTION_STATUS_PLUGIN_LISTBOX), "index=1");
            // Same default as above, but only after at least one option element is found in the
            // deployment listbox.
            if (siteObj.getDeploymentStatusPlugin() != null)
                selenium.select(CmsXpath.seleniumFriendly(CmsXpath.getSitesBasicTabInputField("Deployment Status Plugin", true)), siteObj.getDeploymentStatusPlugin());
            else if (ae.isElementFound(CmsXpath.SITES_Basic_Tab_DEPLOYMENT_STATUS_PLUGIN_NAMES, 25))
                if (ae.getElements(CmsXpath.SITES_Basic_Tab_DEPLOYMENT_STATUS_PLUGIN_LISTBOX + "/option", 1, 30).size() > 0)
                    selenium.select(CmsXpath.seleniumFriendly(CmsXpath.SITES_Basic_Tab_DEPLOYMENT_STATUS_PLUGIN_LISTBOX), "index=1");


        } catch (Exception e) {
            // The trace is printed before wrapping, so the original cause appears in the output
            // even if a caller discards the RuntimeException.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens the site by internal id and clicks Delete only if it appears within 50. No
     * confirmation is handled and no result is checked.
     */
    public void deleteSite(Site siteObj) throws Exception {
        selenium.open("/portal/#Sites.View?id=" + siteObj.getInternalId());
        if (ae.isElementFound(CmsXpath.getGWT_BUTTON("Delete"), 50)) {
            ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Delete"), visibleElementTimeout).click();
        }
    }

    /**
     * Finds the site by name in the main list. After Delete, the info message in the tab panel is
     * read and logged with the site name.
     */
    public void deleteSite(String siteName) throws Exception {
        navigatePage.goTo("Sites.View");
        selenium.waitForPageToLoad("50000");
        if (ae.isElementFound(CmsXpath.SITES_GET_Main_Page_SITES_NAME(siteName), 25)) {
            ae.getVisibleElement(CmsXpath.SITES_GET_Main_Page_SITES_NAME(siteName), visibleElementTimeout).click();
            selenium.waitForPageToLoad("50000");
            ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Delete"), visibleElementTimeout).click();
            Util.printMsg(p, "Deleting Site: " + siteName + " | " + ae.getVisibleElement("//div[@class = 'gwt-TabPanelBottom' and @role = 'tabpanel']//div[@class = 'gwt-Label sites-infoMessage']", visibleElementTimeout).getText());
            selenium.waitForPageToLoad("5000");
        } else Util.printMsg(p, "No Sites already exists");

    }

    /**
     * The job link is matched with contains, so a jobName of "Job1" also matches "Job10". The
     * checkbox ticked is in the cell just before the link's cell.
     */
    public void deleteJob(String jobName, String siteName) throws Exception {

        navigatePage.goTo("Sites.View");
        selenium.waitForPageToLoad("50000");
        if (ae.isElementFound(CmsXpath.SITES_GET_Main_Page_SITES_NAME(siteName), 50)) {
            ae.getVisibleElement(CmsXpath.SITES_GET_Main_Page_SITES_NAME(siteName), visibleElementTimeout).click();
            ae.getVisibleElement(CmsXpath.getTitleDetailsTab("Jobs"), visibleElementTimeout).click();
            selenium.waitForPageToLoad("50000");
            if (ae.isElementFound("//a[contains(text(),'" + jobName + "')]", 50)) {
                ae.getVisibleElement("//a[contains(text(), '" + jobName + "')]/../preceding-sibling::td[1]//input[@type = 'checkbox']", visibleElementTimeout).click();
                ((JavascriptExecutor) driver).executeScript("window.confirm=function(msg){return true;}");
                ae.getVisibleElement(CmsXpath.getWF_BUTTON("Delete"), visibleElementTimeout).click();
                Util.printMsg(p, "Deleting SiteJob :" + jobName);
            } else
                Util.printMsg(p, "No Jobs associated with the sites " + siteName);
        } else Util.printMsg(p, "No Sites already exists. Hence, there are no jobs to be deleted");

    }


    /**
     * Writes a four-line properties file and an empty CSV into a config directory whose name
     * embeds DistriOrDeploy. For "Distribution" that is the TestDistributionStatusPlugin
     * directory, and ENDPOINT_URL points the properties at the CSV by file name.
     */
    public void createPlugin(String DistriOrDeploy,
                             String propFileNamewithoutExtn,
                             String csvFileNamewithoutExtn,
                             String ipAddress, String sshUsername, String sshPassword) throws Exception {

        Workflow workflow = new Workflow(selenium, p, driver, ae, navigatePage);
        String FilePath = "/opt/sysavio/cms/plugins/site/monitoring/Test" + DistriOrDeploy + "StatusPlugin/config";
        String PropertyFile = propFileNamewithoutExtn + ".properties";

        StringBuilder PropContents = new StringBuilder();


        // Lines are joined with the line separator of the machine running the tests, not of the
        // remote server.
        PropContents.append("CONFIGURATION_DISPLAY_NAME=" + propFileNamewithoutExtn);
        PropContents.append(System.getProperty("line.separator"));
        PropContents.append("CONFIGURATION_ID=tc_automation_ID");
        PropContents.append(System.getProperty("line.separator"));
        PropContents.append("ENDPOINT_URL=" + csvFileNamewithoutExtn + ".csv");
        PropContents.append(System.getProperty("line.separator"));
        PropContents.append("POLL_INTERVAL=60000");
        String PropertyContents = PropContents.toString();

        Util.printMsg(p, "Creating " + DistriOrDeploy + "Property File");
        // The permission change runs only if the directory exists, because of the && after test
        // -e.
        workflow.runCommandOnServer("test -e " + FilePath + " && echo SUDO_PASSWORD | sudo -S chmod 777 " + FilePath,
                ipAddress, sshUsername, sshPassword);
        // The whole content is wrapped in single quotes for echo, so the values must not contain a
        // single quote. The > redirect replaces any earlier file of the same name.
        workflow.runCommandOnServer("echo " + '\'' + PropertyContents + '\'' + " | cat > " + FilePath + "/" + PropertyFile,
                ipAddress, sshUsername, sshPassword);
        Util.printMsg(p, "Property File Name: " + propFileNamewithoutExtn + ".properties");
        Util.printMsg(p, "CONFIGURATION_DISPLAY_NAME: " + propFileNamewithoutExtn);
        Util.printMsg(p, "ENDPOINT_URL: " + csvFileNamewithoutExtn + ".csv");
        Util.printMsg(p, "Property File: '" + propFileNamewithoutExtn + ".properties' is created");

        Util.printMsg(p, "Creating .csv File");
        // touch creates the CSV empty if it is missing and leaves an existing file's content as it
        // is.
        workflow.runCommandOnServer("touch " + FilePath + "/" + csvFileNamewithoutExtn + ".csv",
                ipAddress, sshUsername, sshPassword);
        Util.printMsg(p, ".csv File Name: '" + csvFileNamewithoutExtn + ".csv' is created");
    }


    /**
     * Appends one line to the CSV named by csvFileNamewithoutExtn. With "PA1", "P1" and "OK" a
     * distribution row reads PA1,P1,OK,130000000, and a deployment row adds the external id as a
     * fifth field.
     */
    public void setCsvValues(String DistriOrDeploy, String csvFileNamewithoutExtn, String packageAssetId,
                             String providerId, String status, String externalIdInCaseOfDeploymentOrNULL,
                             String ipAddress, String sshUsername, String sshPassword) throws Exception {

        Workflow workflow = new Workflow(selenium, p, driver, ae, navigatePage);
        String FilePath = "/opt/sysavio/cms/plugins/site/monitoring/Test" + DistriOrDeploy + "StatusPlugin/config";

        // The comparison is exact and case-sensitive. Any other value, including "distribution",
        // takes the deployment branch and also changes the directory name built above.
        if (DistriOrDeploy.equals("Distribution")) {
            workflow.runCommandOnServer("test -e " + FilePath + "/" + csvFileNamewithoutExtn + ".csv && echo SUDO_PASSWORD | sudo -S chmod 777 " + FilePath + "/" + csvFileNamewithoutExtn + ".csv",
                    ipAddress, sshUsername, sshPassword);

            // The >> redirect appends, so repeated calls add rows instead of overwriting earlier
            // ones.
            workflow.runCommandOnServer("echo " + '\'' + packageAssetId + "," + providerId +
                    "," + status + ",130000000" + '\'' + " | cat >> " + FilePath + "/" + csvFileNamewithoutExtn + ".csv",
                    ipAddress, sshUsername, sshPassword);
            Util.printMsg(p, "Distribution Level " + csvFileNamewithoutExtn + ".csv File Values: " + packageAssetId + "," + providerId + "," + status + ",130000000");
        } else {
            workflow.runCommandOnServer("test -e " + FilePath + "/" + csvFileNamewithoutExtn + ".csv && echo SUDO_PASSWORD | sudo -S chmod 777 " + FilePath + "/" + csvFileNamewithoutExtn + ".csv",
                    ipAddress, sshUsername, sshPassword);
            workflow.runCommandOnServer("echo " + '\'' + packageAssetId + "," + providerId +
                    "," + status + ",130000000" + "," + externalIdInCaseOfDeploymentOrNULL + '\'' + " | cat >> " + FilePath + "/" + csvFileNamewithoutExtn + ".csv",
                    ipAddress, sshUsername, sshPassword);
            Util.printMsg(p, "Deployment Level " + csvFileNamewithoutExtn + ".csv File Values: " + packageAssetId + "," + providerId + "," + status + ",130000000" + "," + externalIdInCaseOfDeploymentOrNULL);
        }
    }

    /**
     * For each base name, every file in the config directory with that name and any extension is
     * removed, for example both the .properties and the .csv. The ls guard skips rm when nothing
     * matches.
     */
    public void deletePlugIn(String DistributionOrDeployment, String[] fileNamesWithoutExtension, String ipAddress,
                             String sshUsername, String sshPassword) throws Exception {

        Workflow workflow = new Workflow(selenium, p, driver, ae, navigatePage);
        String FilePath = "/opt/sysavio/cms/plugins/site/monitoring/Test" + DistributionOrDeployment + "StatusPlugin/config";
        for (int i = 0; i < fileNamesWithoutExtension.length; i++) {
            workflow.runCommandOnServer("ls " + FilePath + "/" + fileNamesWithoutExtension[i] + ".* > /dev/null 2>&1 && rm -r " + FilePath + "/" + fileNamesWithoutExtension[i] + ".*",
                    ipAddress, sshUsername, sshPassword);
            Util.printMsg(p, "Deleting Plugin File: " + fileNamesWithoutExtension[i]);
        }
    }

    /**
     * Activation needs the site label within 50 and the Activate button within 25; otherwise only
     * a message is logged. Alerts are silenced first, Ok is optional, and Yes is required, so a
     * missing Yes throws.
     */
    public void activateSite(String siteName) throws Exception {
        navigatePage.goTo("Sites.View");
        selenium.waitForPageToLoad("50000");
        if (ae.isElementFound(CmsXpath.getGWT_LABEL(siteName), 50)) {
            ae.getVisibleElement(CmsXpath.getGWT_LABEL(siteName), visibleElementTimeout).click();
            selenium.waitForPageToLoad("50000");
            if (ae.isElementFound(CmsXpath.getGWT_BUTTON("Activate"), 25)) {

                ((JavascriptExecutor) driver).executeScript("window.alert=function(msg){}");
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Activate"), visibleElementTimeout).click();
                if (ae.isElementFound(CmsXpath.getGWT_BUTTON("Ok"), 25)) {
                    ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Ok"), visibleElementTimeout).click();
                }
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Yes"), visibleElementTimeout).click();
                selenium.waitForPageToLoad("50000");
                Util.printMsg(p, "Activating Site :" + siteName);
            } else Util.printMsg(p, "Site is already in activated state");
        } else Util.printMsg(p, "No Sites exists with Site name: " + siteName);
    }

    /**
     * Unlike activation, no Ok or Yes confirmation is clicked after Inactivate, and the page waits
     * use 5000 rather than 50000.
     */
    public void inActivateSite(String siteName) throws Exception {
        navigatePage.goTo("Sites.View");
        selenium.waitForPageToLoad("5000");
        if (ae.isElementFound(CmsXpath.getGWT_LABEL(siteName), 50)) {
            ae.getVisibleElement(CmsXpath.getGWT_LABEL(siteName), visibleElementTimeout).click();
            selenium.waitForPageToLoad("5000");
            if (ae.isElementFound(CmsXpath.getGWT_BUTTON("Inactivate"), 50)) {
                ((JavascriptExecutor) driver).executeScript("window.alert=function(msg){}");
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Inactivate"), visibleElementTimeout).click();
                selenium.waitForPageToLoad("5000");
                Util.printMsg(p, "InActivating Site :" + siteName);
            } else Util.printMsg(p, "Site is already in InActivated state");
        } else
            Util.printMsg(p, "No Sites exists with Site name: " + siteName);
    }
//Targetting title manually using sites and title brief
    public  void targetTitle(String titleBrief,String siteName) throws Exception {
        // Searches for the title, ticks the checkbox for each result's text, chooses the "Target
        // Title(s)" action, selects the matching site entries, then clicks Go and Yes. It logs the
        // scheduling message and waits a fixed five seconds instead of polling for completion.
        td.quickSearch(titleBrief);
        List<RemoteWebElement> elements= ae.getVisibleElements(CmsXpath.CONTENT_SEARCH_RESULTS_TITLE_BRIEF_ELEMENTS(titleBrief),visibleElementTimeout);
        if(elements!=null && elements.size()>0)
        {
            Util.printMsg(p,"Targeting Title Manually from Content Search Results Page");
            for(WebElement el:elements)
            {
                ae.getVisibleElement(CmsXpath.getGeneralCheckBox(el.getText()),visibleElementTimeout).setSelected();
                Util.printMsg(p,"Selecting Title :"+el.getText());
            }
            ae.getVisibleElement(CmsXpath.getGWT_LISTBOX("Target Title(s)"),visibleElementTimeout).setSelected();
            elements= ae.getVisibleElements(CmsXpath.CONTENT_SEARCH_RESULTS_PAGE_GET_LISTBOX(siteName),visibleElementTimeout);
            if(elements!=null && elements.size()>0)
            {
                for(RemoteWebElement el:elements)
                el.setSelected();
                Util.printMsg(p,"Selecting Site(s) :"+siteName);
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Go"),visibleElementTimeout).click();
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Yes"),visibleElementTimeout).click();
                selenium.waitForPageToLoad("50000");
                Util.printMsg(p,ae.getVisibleElement(CmsXpath.getpartialText_FromDivTag("Scheduled targeting for title"),visibleElementTimeout).getText());
                Util.printMsg(p,"Waiting for WO to get completed");
                // A fixed pause; a work order that takes longer is not waited for.
                Thread.sleep(5000);
            }
            else
                Util.printMsg(p,"No Sites found for Targeting");
        }else
            Util.printMsg(p,"No titles found for Targeting");

    }
//Targetting sites using rules. Current open title
    public  void targetTitleUsingRules(boolean isTitleOpened,String titleBrief) {
        // Every exception is printed and swallowed, so a caller gets no failure signal and must
        // check the outcome separately.
        try {
            Util.printMsg(p,"Targeting Title using Rules");
            if(!(isTitleOpened)) {
                td.quickSearch(titleBrief);
                // When the search finds nothing, only a message is logged and execution goes on.
                // The Sites tab lookup then fails, and that failure is swallowed too.
                if(ae.isVisibleElementFound("//div[@class='table-data-link']",50))
			ae.getVisibleElement("//div[@class='table-data-link']", visibleElementTimeout).click();
		else
			Util.printMsg(p,"No Title exists with name "+titleBrief);
                selenium.waitForPageToLoad("50000");
            }
            ae.getVisibleElement(CmsXpath.getTitleDetailsTab("Sites"), 150).click();
            ae.getVisibleElement(CmsXpath.getRadioButtonForLabel("Using Rules"), visibleElementTimeout).setSelected();
            ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Target"), visibleElementTimeout).click();
            ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Yes"), visibleElementTimeout).click();
        }catch (Exception e)
        {e.printStackTrace();}
    }

    /**
     * Selects every listbox entry matching siteName on the title's Sites tab. Target and Yes are
     * clicked even when no site matched. Exceptions are printed and swallowed.
     */
    public void targetTitleFromSitesTab(boolean isTitleOpened,String titleBrief,String siteName)
    {
        try {
            Util.printMsg(p,"Targeting Title "+titleBrief+"  manually from Sites Tab");
            if(!(isTitleOpened)) {
                td.quickSearch(titleBrief);
                if(ae.isVisibleElementFound("//div[@class='table-data-link']",50))
			ae.getVisibleElement("//div[@class='table-data-link']", 150).click();
                else
			Util.printMsg(p,"No Title exists with name "+titleBrief);
                selenium.waitForPageToLoad("50000");
            }
            ae.getVisibleElement(CmsXpath.getTitleDetailsTab("Sites"), visibleElementTimeout).click();
            List<RemoteWebElement> elements= ae.getVisibleElements(CmsXpath.CONTENT_SEARCH_RESULTS_PAGE_GET_LISTBOX(siteName),visibleElementTimeout);
            if(elements!=null && elements.size()>0)
            {
                for(RemoteWebElement el:elements)
                {
                    el.setSelected();
                    Util.printMsg(p,"Selecting Site(s) :"+el.getText());
                }
            }
            ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Target"),visibleElementTimeout).click();
            ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Yes"), visibleElementTimeout).click();
            Util.printMsg(p,"Waiting for WO to get completed");
            Thread.sleep(7000);

        }catch (Exception e)
        {e.printStackTrace();}

    }



    /**
     * Opens the site, then its Targeted Titles tab, ticks the title's checkbox and applies Delete
     * through Go. No waits are placed between clicks, and any exception is printed and swallowed.
     */
    public void deleteSiteTitle(String siteName,String titleBrief)
    {
        try {
            Util.printMsg(p,"Deleting the Site Copy for Site: "+siteName);
            navigatePage.goTo("Sites.View");
            ae.getVisibleElement(CmsXpath.getGWT_LABEL(siteName),visibleElementTimeout).click();
            ae.getVisibleElement(CmsXpath.getTitleDetailsTab("Targeted Titles"),visibleElementTimeout).click();
            ae.getVisibleElement(CmsXpath.getGeneralCheckBox(titleBrief),visibleElementTimeout).click();
            ae.getVisibleElement(CmsXpath.getGWT_LISTBOX("Delete"),visibleElementTimeout).setSelected();
            ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Go"),visibleElementTimeout).click();
            selenium.waitForPageToLoad("50000");
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * The site is found by div text, but the job checkbox uses the schedule page's xpath helper.
     * Exceptions are printed and swallowed, so a missing button is not reported to the caller.
     */
    public void dissociateJob(String jobName,String siteName)
    {
        try {
            navigatePage.goTo("Sites.View");
            selenium.waitForPageToLoad("50000");
            if (ae.isElementFound(CmsXpath.getText_FromDivTag(siteName),50)) {
                ae.getVisibleElement(CmsXpath.getText_FromDivTag(siteName),visibleElementTimeout).click();
                ae.getVisibleElement(CmsXpath.getTitleDetailsTab("Jobs"),visibleElementTimeout).click();
                selenium.waitForPageToLoad("50000");

                if (ae.isVisibleElementFound(CmsXpath.getText_FromDivTag(jobName), 50)) {
                    ae.getVisibleElement(CmsXpath.SCH_GET_View_Schedules_Page_JOB_CHECK_BOX(jobName), visibleElementTimeout).click();
                    ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Dissociate"), visibleElementTimeout).click();
                    Util.printMsg(p, "Deleting Site Job :" + jobName);
                } else
                    Util.printMsg(p, "No Jobs associated with the sites " + siteName);
            } else Util.printMsg(p, "No Sites already exists. Hence, there are no jobs to be dissociated");
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * With true, it opens the Sites view, right-clicks the Sites node and picks the top-level
     * MediaPath menu item. With false, only a message is logged.
     */
    public void navigateToMediaPathSite(boolean ifMediaPathSite) throws Exception {
            if (ifMediaPathSite == true) {
                navigatePage.goTo("Sites.View");
                Actions actions = new Actions(driver);
                WebElement webElement = ae.getVisibleElement(CmsXpath.Sites,visibleElementTimeout);
                // The plain click comes before the context click on the same element, which
                // Actions then right-clicks.
                webElement.click();
                actions.contextClick(webElement).perform();
                ae.getVisibleElement("//tr/td[@class = 'gwt-MenuItem' and contains(text(), 'Create Top Level MediaPath Distribution Site') ]", 30).click();
                Util.printMsg(p, "navigated succesfully to MediaPath Distribution Site Details Page");
            } else {
                Util.printMsg(p, " failed to navigate to Mediapath Distribution Site");
            }

    }
/**
 * This is the Copy a title to a Site. Returns the SiteTitleId from the response.
 */
    public static String requestTargetTitle(String ip, String siteId, String masterTitleId) {
        // UID selects the SOAP message type. The SiteTitleID parameter is returned without
        // checking for an ack, error or fault.
        String UID = "01SM01";
        SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
        SoapMessageHandler.Request request = soapMessageHandler.new Request(UID);
        request.getParameters().put("SiteID", siteId);
        request.getParameters().put("TitleID", masterTitleId);
        request.send();
        return request.getResponse().getParameters().get("SiteTitleID");
    }
    /**
     * Targets a title using the targeting rules and returns whether the request was acknowledged.
     */

    public static boolean requestTargetTitleUsingRules(String ip, String masterTitleId) {
        // Only isAck is checked; a response marked as an error or fault is not inspected here.
        String UID = "01SM05";
        SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
        SoapMessageHandler.Request request = soapMessageHandler.new Request(UID);
        request.getParameters().put("TitleID", masterTitleId);
        request.send();
        return request.getResponse().isAck();
    }
    /**
     * This is the Get Distribution Site info.
     */

    public static String requestGetDistributionSiteForTitle(String ip, String siteTitleId,String SiteNameOrSiteID, PrintWriter... p) throws Exception {
        String UID = "01SM10";
        String response = "";
        SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
        SoapMessageHandler.Request request = soapMessageHandler.new Request(UID);
        request.getParameters().put("TitleID", siteTitleId);
        request.send();
        // The success message is only logged. The parameter is read whether or not the response
        // was clean.
        if (request.getResponse().isAck() && !request.getResponse().isError() && !request.getResponse().isFault()) {
            Util.printMsg("Get Title For Package message sent successfully", p);
        }
        // SiteNameOrSiteID is used as the response parameter key, and an empty value ends in the
        // exception below.
        response= request.getResponse().getParameters().get(SiteNameOrSiteID);
        if(!response.isEmpty()) {
            return response;
        }else
            throw new Exception("Request To get Distribution Site for Title Failed");
    }
    /**
     * This is the get Site Title ID based on the master title ID.
     */

    public static List<String> requestGetSiteTitles(String ip, String masterTitleId) throws Exception {
        String UID = "01SM07";
        String resTitleIds = "";
        ArrayList<String> siteTitleIds = new ArrayList<String>();
        SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
        SoapMessageHandler.Request request = soapMessageHandler.new Request(UID);
        request.getParameters().put("TitleID", masterTitleId);
        request.send();
        try
        {
            // Parsing starts only after the request has been sent outside this try. Any failure
            // here is printed and replaced by a generic exception.
            resTitleIds = request.getResponse().getParameters().get("SiteTitleIDs");
            Util.printMsg("SiteTitleIds list:" + resTitleIds);
            String[] resIds = {resTitleIds};
            // Splits on a comma followed by a space exactly, so "101, 102" gives [101, 102]. An
            // empty response (no site titles) gives an empty list.
            resIds = resTitleIds.split(", ");
            for (String resId : resIds) {
                if (!resId.isEmpty()) siteTitleIds.add(resId);
            }
            return siteTitleIds;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Request To get Site Titles Failed");
        }

    }

    /**
     * Resends the same request every ten seconds until SiteTitleIDs is non-empty or maxWaitTime
     * milliseconds have passed. With 30000, roughly three sends happen. Unlike
     * requestGetSiteTitles, empty pieces are not filtered out.
     */
    public static ArrayList<String> getSiteTitles(String ip, String masterTitleId,long maxWaitTime) throws Exception {
        String UID = "01SM07";
        ArrayList<String> siteTitleIds = new ArrayList<String>();
        SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
        SoapMessageHandler.Request request = soapMessageHandler.new Request(UID);
        request.getParameters().put("TitleID", masterTitleId);
         try
        {
            long startTime = System.currentTimeMillis();
            while ((System.currentTimeMillis() - startTime) < maxWaitTime)             {
                request.send();
                String resTitleIds = request.getResponse().getParameters().get("SiteTitleIDs");
                if(!resTitleIds.isEmpty()) {
                    Util.printMsg("SiteTitleIds list:" + resTitleIds);
                    String[] resIds = {resTitleIds};
                    resIds = resTitleIds.split(", ");
                    for (String resId : resIds) {
                        siteTitleIds.add(resId);
                    }
                    return siteTitleIds;
                }
                // The sleep comes after each empty answer, so the first request is sent at once.
                Thread.sleep(10000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new Exception("Request To get Site Titles Failed");
    }

    public static SoapMessageHandler.Response requestTargetTitleUsingTargetingRules(String ip, String masterTitleId,long maxWaitTime, PrintWriter... p) throws Exception {
        String UID = "01SM05";
        SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
        SoapMessageHandler.Request request = soapMessageHandler.new Request(UID);
        // The message origin "100" is the only difference from requestTargetTitleUsingRules in the
        // request sent.
        request.setMessageOrigin("100");
        request.getParameters().put("TitleID", masterTitleId);
        request.send();
        if (request.getResponse().isAck() && !request.getResponse().isError() && !request.getResponse().isFault()) {
        SoapMessageHandler.Response response=request.getResponse();
            return response;
        } else
            throw new Exception("Request To Target Title Failed");
    }

    /**
     * Sends the same message type as requestTargetTitle, but throws unless the response is an ack
     * with no error or fault, and returns the whole response.
     */
    public static SoapMessageHandler.Response createSiteTitle(String ip, String masterTitleId, String siteId, PrintWriter... p) throws Exception {
        String UID = "01SM01";
        SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
        SoapMessageHandler.Request request = soapMessageHandler.new Request(UID);
        request.getParameters().put("TitleID", masterTitleId);
        request.getParameters().put("SiteID", siteId);
        request.send();
        if (request.getResponse().isAck() && !request.getResponse().isError() && !request.getResponse().isFault()) {
            SoapMessageHandler.Response response = request.getResponse();
            return response;
        } else
            throw new Exception("Request To create Site Title Failed");
    }

    /**
     * The site title id goes in the TitleID parameter. Only a clean ack returns the response;
     * anything else throws.
     */
    public static SoapMessageHandler.Response distributeSiteTitleRequest(String ip, String siteTitleId, PrintWriter... p) throws Exception {
        String UID = "01SM04";
        SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
        SoapMessageHandler.Request request = soapMessageHandler.new Request(UID);
        request.getParameters().put("TitleID", siteTitleId);
        request.send();
        if (request.getResponse().isAck() && !request.getResponse().isError() && !request.getResponse().isFault()) {
            SoapMessageHandler.Response response = request.getResponse();
            return response;
        } else
            throw new Exception("Request To distribute Site Title Failed");
    }
    /**
     * This is the set the distribution option for the received parameter such as siteName
     * Example distributionOption:
     * MANUAL
     * TIMED
     * IMMEDIATE
     */
    public static void setSitesDistributionOption(DBUtil db,String siteName, String distributionOption, PrintWriter... p) throws Exception {
        // The subquery finds the option id by upper-cased name, so "Timed" looks up 'TIMED'. If no
        // option has that name, the subquery gives SQL NULL and the column is set to NULL.
        String query = "Update sites_site set distribution_option=(select Id_ from sites_distribution_option where name='" + escapeSql(distributionOption.toUpperCase()) + "') where name='" + escapeSql(siteName) + "'";
        try {
            // With no PrintWriter argument, p[0] throws inside the try and is reported and
            // rethrown like a database failure.
            db.doUpdate(p[0], query);
        } catch (Exception e) {
            Util.printMsg("Could not update site: " + siteName + " with distribution option: " + distributionOption, p);
            throw new Exception(e);
        }
    }
/**
 * Sets the active status of the site with the given siteName
 * Example site status:
 * Active:1
 * Inactive: 0
 */
    public static void setSiteStatus(DBUtil db,String siteName, int siteStatus, PrintWriter... p) throws Exception {
        // The status is written as quoted text, so 1 becomes active='1', the value isActiveDb
        // compares against.
        String query = "update sites_site set active='" + siteStatus + "' where name='" + escapeSql(siteName) + "'";
        try {
            db.doUpdate(p[0], query);
        } catch (Exception e) {
            Util.printMsg("Could not update site: " + siteName + " with site status: " + siteStatus, p);
            throw new Exception(e);
        }
    }
}
