/*
 * Automates tests against a content management server in three ways: it drives the workflow and
 * alert web pages through Selenium, runs shell commands on the server over SSH, and reads
 * work-order rows from the workflow database. Browser methods share the WebDriver, Selenium
 * wrapper and AjaxElement given to the constructor, and they log progress to the shared
 * PrintWriter. Each SSH method cuts the port off a "host:port" address, connects the one shared
 * RemoteCmds, runs its commands and disconnects. A typical ingest test copies a file into a hot
 * folder with ingest, then calls getWorkOrderIDforIngest, then getWorkOrderOperStatus with that
 * ID. changeCableLabsXML edits asset metadata XML on the local disk.
 */
package com.ericsson.satvqa.utils.cms;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.RemoteCmds;
import com.ericsson.satvqa.utils.Util;

import java.io.File;
import java.io.PrintWriter;
import java.sql.ResultSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverBackedSelenium;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Workflow {

    private final CmsXpath xPath;
    private final AjaxElement ae;
    private final WebDriverBackedSelenium selenium;
    private final WebDriver driver;
    private final PrintWriter p;
    private final NavigatePage navigate;
    /**
     * One SSH helper shared by every remote method and by cmsRestartThread; each caller connects
     * before its commands and disconnects after them.
     */
    private final RemoteCmds remote = new RemoteCmds();

    public Workflow(WebDriverBackedSelenium selenium, PrintWriter p,
            WebDriver driver, AjaxElement ae, NavigatePage navigate) {

        this.driver = driver;
        this.navigate = navigate;
        this.ae = ae;
        this.selenium = selenium;
        this.p = p;
        xPath = new CmsXpath(ae);
    }

    /**
     * Delegates with fixed non-empty default credentials, so the five-argument overload always
     * takes its else branch here; the catch rethrows the exception unchanged.
     */
    public void ingest(String ipAddress, String srcFilePath,
            String hotFolderPath) throws Exception {

        try {
            ingest(ipAddress, srcFilePath, hotFolderPath, "cms", "SSH_PASSWORD_PLACEHOLDER");
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Copies srcFilePath into hotFolderPath on the server with sudo cp, then gives ownership of
     * the folder's contents to nobody:nobody. ipAddress must contain ":" because the host is the
     * text before the first colon, e.g. "host:8080" gives "host"; with no colon indexOf returns -1
     * and substring throws StringIndexOutOfBoundsException.
     */
    public void ingest(String ipAddress, String srcFilePath,
            String hotFolderPath, String sshUsername, String sshPassword)
            throws Exception {

        try {
            // The default account is used only when both username and password are empty; one
            // empty and one set goes to the else branch with the given values. Both branches run
            // the same two commands.
            if (sshUsername.equalsIgnoreCase("")
                    && sshPassword.equalsIgnoreCase("")) {
                remote.connect(ipAddress.substring(0, ipAddress.indexOf(":")),
                        "cms", "SSH_PASSWORD_PLACEHOLDER");
                remote.runCommand("echo SUDO_PASSWORD_PLACEHOLDER | sudo -S cp " + srcFilePath
                        + " " + hotFolderPath);
                remote.runCommand("echo SUDO_PASSWORD_PLACEHOLDER | sudo -S chown nobody:nobody "
                        + hotFolderPath + "/*");
                remote.disconnect();
            } else {
                remote.connect(ipAddress.substring(0, ipAddress.indexOf(":")),
                        sshUsername, sshPassword);
                remote.runCommand("echo SUDO_PASSWORD_PLACEHOLDER | sudo -S cp " + srcFilePath
                        + " " + hotFolderPath);
                remote.runCommand("echo SUDO_PASSWORD_PLACEHOLDER | sudo -S chown nobody:nobody "
                        + hotFolderPath + "/*");
                remote.disconnect();
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Finds the fstab line for the mount, keeps the device part before "/cmsmount", drops every
     * colon and makes sure the result starts with "//". Example: "server:/export /cmsmount nfs
     * ..." becomes "server:/export", then "server/export", then "//server/export".
     */
    public String getCmsMountPath(String ipAddress, String sshUsername,
            String sshPassword) {

        ipAddress = ipAddress.substring(0, ipAddress.indexOf(":"));

        if (sshUsername.equalsIgnoreCase("")
                && sshPassword.equalsIgnoreCase("")) {
            remote.connect(ipAddress, "cms", "SSH_PASSWORD_PLACEHOLDER");
        } else {
            remote.connect(ipAddress, sshUsername, sshPassword);
        }

        String fstab = remote.runCommand("grep -i cmsmount /etc/fstab");

        // When "/cmsmount" is absent the cut point is 0, so the text is emptied and the method
        // returns just "//".
        int index = (fstab.indexOf("/cmsmount") == -1) ? 0 : fstab
                .indexOf("/cmsmount");

        fstab = fstab.substring(0, index).trim();

        // replaceAll treats ":" as a regex, which here matches a literal colon, so every colon is
        // removed, not only the first.
        if (fstab.indexOf(":") != -1) {
            fstab = fstab.replaceAll(":", "");
        }
        if (!fstab.startsWith("//")) {
            fstab = "//" + fstab;
        }
        remote.disconnect();

        return fstab;
    }

    /**
     * Does not open the create-work-order page itself, so the caller must already be on it. An
     * empty titleId throws before anything on the page is touched.
     */
    public void createWorkOrderForContentProcessingTemplate(String titleId)
            throws Exception {

        String template = "Content Processing";

        if (titleId.isEmpty()) {
            throw new Exception(
                    "Title ID is required for the Content Processing template");
        }

        Util.printMsg(p, "Set Work Order Template to " + template);
        ae.getElement(CmsXpath.getWOTemplate(template), 30).setSelected();

        Util.printMsg(p, "Using default priority");

        // A fixed two-second pause after choosing the template and before the Title Id field is
        // looked up.
        Thread.sleep(2000);

        Util.printMsg(p, "Set a value " + titleId
                + " in the Title Id text field ");

        // The Title Id input is found by position: the text input in the table row just above the
        // row whose cell text contains 'error-code'.
        ae.getElement(
                "//td[contains(text(),'error-code')]/../preceding-sibling::tr[1]//input[@type='text']",
                30).sendKeys(titleId);

        Util.printMsg(p, "Click on the CREATE button to create work order");
        ae.getElement(CmsXpath.getWF_BUTTON("Save"), 30).click();
    }

    /**
     * Unlike the other create method, this one opens the setup page by URL first. An empty titleID
     * throws before the page is opened.
     */
    public void createWorkOrderForPurgeTemplate(String titleID, String priority)
            throws Exception {

        if (titleID.isEmpty()) {
            throw new Exception("Title ID is required for the Purge template");
        }

        selenium.open("/workflow/wfsprocess.do?method=createWorkOrderSetup");
        ae.getElement(
                "//select[@name='templateName']/option[contains(text(),'Purge Template')]",
                30).setSelected();

        // A non-empty priority must match an option's text exactly; an empty one selects NORMAL.
        if (!priority.isEmpty()) {

            ae.getElement(
                    "//select[@name='priority']/option[text()='" + priority
                            + "']", 30).setSelected();
        } else {

            ae.getElement("//select[@name='priority']/option[text()='NORMAL']",
                    30).setSelected();
        }

        // The title field is the text input in the cell after the first cell that contains a '*'
        // marker.
        ae.type("//span[contains(text(),'*')]/../following-sibling::td/input[@type='text']",
                titleID);

        ae.getElement(CmsXpath.getWF_BUTTON("Save"), 30).click();
    }

    public void createWorkOrderForRunNormalizationTemplate(String template,
            String titleID, String inputFilePath, String providerID,
            String rulesetID, String priority) throws Exception {

        throw new Exception("Not implemented yet.");
    }

    public void createWorkOrderForAssetIngestTemplate(String template,
            String titleID, String inputFilePath, String providerID,
            String rulesetID, String priority) throws Exception {
        throw new Exception("Not implemented yet.");
    }

    /**
     * Checks that the page opened from a status link shows the Work Orders heading and the buttons
     * expected for that status. Every lookup runs, each with a wait of 30, before the flags are
     * combined. Any status not listed returns false.
     */
    public boolean checkWOStatusLink(String status) throws Exception {

        boolean pageFound = false;
        boolean foundHeading = ae.isElementFound(
                CmsXpath.getWF_PAGEHEADER("Work Orders"), 30);

        // matches is case-sensitive and needs the hyphen, so "In-Process" and "In -Process" match
        // but "in-process" and "InProcess" do not. The other statuses are compared ignoring case.
        if (status.matches("^In\\s*[-]Process$")) {

            Util.printMsg(p,
                    "Look for View Work Order Details heading, Pause button and Cancel Work Order button");
            boolean foundPause = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Pause"), 30);
            boolean foundCancelWO = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Cancel Work Order"), 30);

            pageFound = foundHeading && foundPause && foundCancelWO;
        } else if (status.equalsIgnoreCase("Completed")) {

            Util.printMsg(p,
                    "Look for View Work Order Details heading, Restart button and Delete button");

            boolean foundRestart = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Restart"), 30);
            boolean foundDelete = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Delete"), 30);

            pageFound = foundHeading && foundRestart && foundDelete;
        } else if (status.equalsIgnoreCase("Failed")) {

            Util.printMsg(
                    p,
                    "Look for View Work Order Details heading, Restart, Retry, Delete and Cancel Work Order button");

            boolean foundRestart = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Restart"), 30);
            boolean foundRetry = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Retry"), 30);
            boolean foundCancelWO = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Cancel Work Order"), 30);
            boolean foundDelete = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Delete"), 30);

            // A failed work order must show all four buttons, Restart, Retry, Cancel Work Order
            // and Delete, plus the heading.
            pageFound = foundHeading && foundRestart && foundDelete
                    && foundCancelWO && foundRetry;
        } else if (status.equalsIgnoreCase("Cancelled")) {

            Util.printMsg(p,
                    "Look for View Work Order Details heading, Restart button and Delete button");

            boolean foundRestart = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Restart"), 30);
            boolean foundDelete = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Delete"), 30);

            pageFound = foundHeading && foundRestart && foundDelete;
        } else if (status.equalsIgnoreCase("Queued")) {

            Util.printMsg(p,
                    "Look for View Work Order Details heading, Pause button and Cancel Work Order button");

            boolean foundPause = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Pause"), 30);
            boolean foundCancelWO = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Cancel Work Order"), 30);

            pageFound = foundHeading && foundPause && foundCancelWO;
        } else if (status.equalsIgnoreCase("Paused")) {

            Util.printMsg(p,
                    "Look for View Work Order Details heading, Resume button and Cancel Work Order button");

            boolean foundResume = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Resume"), 30);
            boolean foundCancelWO = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Cancel Work Order"), 30);

            pageFound = foundHeading && foundResume && foundCancelWO;
        } else if (status.equalsIgnoreCase("Branched")) {

            Util.printMsg(p,
                    "Look for View Work Order Details heading, Pause , Retry and Cancel Work Order button");
            boolean foundPause = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Pause"), 30);
            boolean foundCancelWO = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Cancel Work Order"), 30);
            boolean foundRetry = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Retry"), 30);

            pageFound = foundHeading && foundPause && foundCancelWO
                    && foundRetry;
        }

        return pageFound;
    }

    /**
     * Same checks as the one-argument version, but the buttons are looked at only when WOCount is
     * above zero. With WOCount 0 or an unlisted status, the result is whether the heading alone
     * was found; e.g. "Completed" with WOCount 0 returns true if the heading is present.
     */
    public boolean checkWOStatusLink(String status, int WOCount)
            throws Exception {

        boolean pageFound = false;
        boolean foundHeading = ae.isElementFound(
                CmsXpath.getWF_PAGEHEADER("Work Orders"), 30);
        pageFound = foundHeading;

        if (status.matches("^In\\s*[-]Process$") && WOCount > 0) {

            Util.printMsg(p,
                    "Look for View Work Order Details heading, Pause button and Cancel Work Order button");
            boolean foundPause = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Pause"), 30);
            boolean foundCancelWO = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Cancel Work Order"), 30);

            pageFound = foundHeading && foundPause && foundCancelWO;
        } else if (status.equalsIgnoreCase("Completed") && WOCount > 0) {

            Util.printMsg(p,
                    "Look for View Work Order Details heading, Restart button and Delete button");

            boolean foundRestart = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Restart"), 30);
            boolean foundDelete = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Delete"), 30);

            pageFound = foundHeading && foundRestart && foundDelete;
        } else if (status.equalsIgnoreCase("Failed") && WOCount > 0) {

            Util.printMsg(
                    p,
                    "Look for View Work Order Details heading, Restart, Retry, Delete and Cancel Work Order button");

            boolean foundRestart = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Restart"), 30);
            boolean foundRetry = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Retry"), 30);
            boolean foundCancelWO = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Cancel Work Order"), 30);
            boolean foundDelete = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Delete"), 30);

            pageFound = foundHeading && foundRestart && foundDelete
                    && foundCancelWO && foundRetry;
        } else if (status.equalsIgnoreCase("Cancelled") && WOCount > 0) {

            Util.printMsg(p,
                    "Look for View Work Order Details heading, Restart button and Delete button");

            boolean foundRestart = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Restart"), 30);
            boolean foundDelete = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Delete"), 30);

            pageFound = foundHeading && foundRestart && foundDelete;
        } else if (status.equalsIgnoreCase("Queued") && WOCount > 0) {

            Util.printMsg(p,
                    "Look for View Work Order Details heading, Pause button and Cancel Work Order button");

            boolean foundPause = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Pause"), 30);
            boolean foundCancelWO = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Cancel Work Order"), 30);

            pageFound = foundHeading && foundPause && foundCancelWO;
        } else if (status.equalsIgnoreCase("Paused") && WOCount > 0) {

            Util.printMsg(p,
                    "Look for View Work Order Details heading, Resume button and Cancel Work Order button");

            boolean foundResume = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Resume"), 30);
            boolean foundCancelWO = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Cancel Work Order"), 30);

            pageFound = foundHeading && foundResume && foundCancelWO;
        } else if (status.equalsIgnoreCase("Branched") && WOCount > 0) {

            Util.printMsg(p,
                    "Look for View Work Order Details heading, Pause , Retry and Cancel Work Order button");
            boolean foundPause = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Pause"), 30);
            boolean foundCancelWO = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Cancel Work Order"), 30);
            boolean foundRetry = ae.isElementFound(
                    CmsXpath.getWF_BUTTON("Retry"), 30);

            pageFound = foundHeading && foundPause && foundCancelWO
                    && foundRetry;
        }

        return pageFound;
    }

    /**
     * Opens the create-alert page only when the current URL does not already contain it, so
     * repeated calls reuse the open page. Threshold count, threshold hours and frequency are all
     * set to "1".
     */
    public void createAlert(String alertIdentifier, String alertPattern)
            throws Exception {
        if (!driver
                .getCurrentUrl()
                .contains(
                        "/workflow/toModule.do?prefix=/sysmonui&page=/checkAlertServerStatus.do?method=toCreateAlert")) {
            selenium.open("/workflow/toModule.do?prefix=/sysmonui&page=/checkAlertServerStatus.do?method=toCreateAlert");
        }

        selenium.type(CmsXpath.getWF_TEXTBOX("alertIdentifier"),
                alertIdentifier);
        // The option is chosen by substring, so the first pattern whose text contains alertPattern
        // is picked.
        ae.getElement(
                "//select[@name='alertPattern']/option[contains(text(),'"
                        + alertPattern + "')]", 30).setSelected();
        selenium.type(
                "//input[@type='text' and contains(@name,'thresholdCount')]",
                "1");
        selenium.type(
                "//input[@type='text' and contains(@name,'thresholdHr')]", "1");

        selenium.type(
                "//input[@type='text' and contains(@name,'frequencyCount')]",
                "1");

        ((JavascriptExecutor) driver)
                .executeScript("window.confirm=function(msg){return true;}");
        // The confirm override set just above makes any confirm dialog raised by Save return true
        // without blocking. It lives only in the current page, so it must be set after the page is
        // opened and before the click.
        selenium.click(CmsXpath.getWF_BUTTON("Save"));

        Util.printMsg(p, "Created Alert " + alertIdentifier
                + " for alertPattern " + alertPattern);
    }

    /**
     * Opens the alert list with pageSize=1000 so the alert can be found on one page. Returns false
     * if its checkbox is not found, and true once Delete has been clicked; true does not prove the
     * row is gone.
     */
    public boolean deleteAlert(String alertIdentifier) throws Exception {
        boolean found = false;
        boolean deleted = true;

        if (!driver
                .getCurrentUrl()
                .contains(
                        "/workflow/toModule.do?prefix=/sysmonui&page=/checkAlertServerStatus.do?method=toListAlerts&pageSize=1000")) {
            selenium.open("/workflow/toModule.do?prefix=/sysmonui&page=/checkAlertServerStatus.do?method=toListAlerts&pageSize=1000");
        }
        found = ae.isElementFound(CmsXpath.getAlertCheckBox(alertIdentifier), 30);

        if (found) {

            Util.printMsg(p, "Deleting Alert " + alertIdentifier);
            ae.getElement(CmsXpath.getAlertCheckBox(alertIdentifier), 30).toggle();
            ((JavascriptExecutor) driver)
                    .executeScript("window.confirm=function(msg){return true;}");
            selenium.click(CmsXpath.getWF_BUTTON("Delete"));
        }
        if (!found) {
            Util.printMsg(p, "Alert could not be found for Deletion");
            deleted = false;
        }

        return deleted;
    }

    /**
     * The fields are the first text inputs whose name contains 'name' and 'pattern'. No confirm
     * override is set before Save here.
     */
    public void createAlertPattern(String alertName, String alertPattern)
            throws Exception {

        if (!driver
                .getCurrentUrl()
                .contains(
                        "/workflow/toModule.do?prefix=/sysmonui&page=/checkAlertServerStatus.do?method=toCreateAlertPattern")) {
            selenium.open("/workflow/toModule.do?prefix=/sysmonui&page=/checkAlertServerStatus.do?method=toCreateAlertPattern");
        }

        selenium.type("//input[@type='text' and contains(@name,'name')]",
                alertName);
        selenium.type("//input[@type='text' and contains(@name,'pattern')]",
                alertPattern);

        selenium.click(CmsXpath.getWF_BUTTON("Save"));

        Util.printMsg(p, "Created Alert Pattern " + alertName
                + " with Pattern " + alertPattern);
    }

    /**
     * Same flow as deleteAlert but on the alert-pattern list; true means Delete was clicked, false
     * means the checkbox was not found.
     */
    public boolean deleteAlertPattern(String alertName) throws Exception {

        boolean found = false;
        boolean deleted = true;

        if (!driver
                .getCurrentUrl()
                .contains(
                        "/workflow/toModule.do?prefix=/sysmonui&page=/checkAlertServerStatus.do?method=toListAlertPatterns&pageSize=1000")) {
            selenium.open("/workflow/toModule.do?prefix=/sysmonui&page=/checkAlertServerStatus.do?method=toListAlertPatterns&pageSize=1000");
        }

        found = ae.isElementFound(CmsXpath.getAlertPatternCheckBox(alertName), 30);

        if (found) {
            Util.printMsg(p, "Deleting Alert Pattern " + alertName);
            ae.getElement(CmsXpath.getAlertPatternCheckBox(alertName), 30)
                    .toggle();
            ((JavascriptExecutor) driver)
                    .executeScript("window.confirm=function(msg){return true;}");
            selenium.click(CmsXpath.getWF_BUTTON("Delete"));
        }

        if (!found) {
            Util.printMsg(p, "Alert Pattern could not be found for deletion");
            deleted = false;
        }

        return deleted;
    }

    /**
     * Runs the command through sudo -S, which reads the password piped in by echo, and returns
     * what RemoteCmds.runCommand returns. Each call opens and closes its own SSH session.
     */
    public String runCommandOnServer(String command, String ipAddress,
            String sshUsername, String sshPassword) throws Exception {

        ipAddress = ipAddress.substring(0, ipAddress.indexOf(":"));

        if (sshUsername.equalsIgnoreCase("")
                && sshPassword.equalsIgnoreCase("")) {

            remote.connect(ipAddress, "cms", "SSH_PASSWORD_PLACEHOLDER");
        } else {
            remote.connect(ipAddress, sshUsername, sshPassword);
        }

        String response = remote.runCommand("echo SUDO_PASSWORD_PLACEHOLDER | sudo -S "
                + command);
        remote.disconnect();
        return response;
    }

    public void createWorkOrderForContentProcessingTemplate(String template,
            String titleID, String inputFilePath, String providerID,
            String rulesetID, String priority) throws Exception {

        try {
            throw new Exception("Not implemented yet.");
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Copies the license with ingest, which also chowns everything in licenseDeployPath, then
     * restarts the service on a background thread. It sleeps sleepTime milliseconds so the restart
     * has time to run before the caller goes on.
     */
    public void deployLicenseFile(String licenseSrc, String licenseDeployPath,
            long sleepTime, String ipAddress, String sshUsername,
            String sshPassword) throws Exception {

        Util.printMsg(p, "Deploying the  " + licenseSrc + " to "
                + licenseDeployPath);

        ingest(ipAddress, licenseSrc, licenseDeployPath, sshUsername,
                sshPassword);

        Util.printMsg(p, "Restarting the CMS service");
        // The constructor starts the thread at once and the object is not kept. The restart logs
        // in with the default account whatever credentials were passed.
        new cmsRestartThread(ipAddress);

        Thread.sleep(sleepTime);

    }

    /**
     * Polls jbpm_variableinstance every ten seconds for a filePath variable equal to
     * hotFolderPath/fileName. It then takes the newest matching id_ and reads that row's
     * processinstance_ as the work-order ID. It returns 0 when no row appears.
     */
    public int getWorkOrderIDforIngest(DBUtil db, String hotFolderPath,
            String fileName) throws Exception {

        int workOrderID = 0;
        int count = 0;
        ResultSet rs = null;
        hotFolderPath = hotFolderPath + "/" + fileName;

        // Trace: each pass sleeps, queries and increments count, and passes 1 to 5 exit as soon as
        // next() finds a row. On pass 6 it breaks if first() finds a row and returns 0 if not, so
        // the wait is about 60 seconds at most.
        do {
            Thread.sleep(10000);
            // The result set from the previous pass is closed before it is replaced.
            if (rs != null) {
                rs.close();
            }

            rs = db.doQuery(
                    p,
                    "select * FROM jbpm_variableinstance where name_ = 'filePath' and stringvalue_ = '"
                            + hotFolderPath + "' order by id_ DESC");

            count++;
            if (count > 5) {
                if (rs.first()) {
                    break;
                }
                Util.printMsg(p,
                        "No Work Order yet for the file, Looks like Source file did not get ingested.");
                rs.close();
                return workOrderID;
            }
        } while (!rs.next());
        // Moves back to the first row, the highest id_ because of the DESC order, for both the
        // next() exit and the first() break. This needs a result set that can scroll.
        rs.first();
        int id = rs.getInt("id_");
        rs.close();
        rs = db.doQuery(p, "select * from jbpm_variableinstance where id_ ="
                + id);
        rs.first();
        workOrderID = rs.getInt("processinstance_");
        rs.close();

        return workOrderID;
    }

    /**
     * Turns OPERATIONALPROCESSSTATUSID into the status names that checkWOStatusLink accepts, e.g.
     * 6 gives "Completed". An unknown code or a missing row returns "".
     */
    public String getWorkOrderOperStatus(DBUtil db, int workOrderID)
            throws Exception {

        ResultSet rs = null;
        String operstatus = "";
        rs = db.doQuery(p,
                "select * from jbpm_processinstance where id_ = "
                        + workOrderID);

        if (rs.next()) {
            rs.first();
            int status = rs.getInt("OPERATIONALPROCESSSTATUSID");

            // Logs the raw numeric code before it is mapped.
            Util.printMsg(p, "" + status);
            rs.close();

            switch (status) {
            case 0:
                operstatus = "Created";
                break;
            case 1:
                operstatus = "Running";
                break;
            case 2:
                operstatus = "Failed";
                break;
            case 3:
                operstatus = "Paused";
                break;
            case 4:
                operstatus = "Queued";
                break;
            case 5:
                operstatus = "Cancelled";
                break;
            case 6:
                operstatus = "Completed";
                break;
            case 7:
                operstatus = "In-Process";
                break;
            case 8:
                operstatus = "Branched";
                break;
            default:
                break;
            }
        } else {
            Util.printMsg(p, "No such work order found");
        }

        return operstatus;
    }

    /**
     * Counts the ingest as complete only when the trimmed output of ls -lrt is exactly "total 0",
     * the output for an empty directory. Any listed file, or any other text, gives false.
     */
    public boolean isIngestComplete(String hotFolderPath, String ipAddress,
            String sshUsername, String sshPassword) throws Exception {

        boolean complete = false;
        ipAddress = ipAddress.substring(0, ipAddress.indexOf(":"));

        if (sshUsername.equalsIgnoreCase("")
                && sshPassword.equalsIgnoreCase("")) {

            remote.connect(ipAddress, "cms", "SSH_PASSWORD_PLACEHOLDER");
        } else {
            remote.connect(ipAddress, sshUsername, sshPassword);
        }
        // Ingest is complete once the hot folder is empty
        String check = remote.runCommand("ls -lrt " + hotFolderPath);

        check = check.trim();

        if (check.equals("total 0")) {
            complete = true;
        }

        remote.disconnect();
        return complete;
    }

    /**
     * Returns the text between the last 'G' and the first '%' of the df line for /dev/sda3.
     * Example: "/dev/sda3 ext4 50G 20G 28G 42% /" gives "42". Output without both characters, or
     * with '%' before the last 'G', makes substring throw.
     */
    public String getAppServerDiskUsage(String ipAddress, String sshUsername,
            String sshPassword) {

        ipAddress = ipAddress.substring(0, ipAddress.indexOf(":"));

        if (sshUsername.equalsIgnoreCase("")
                && sshPassword.equalsIgnoreCase("")) {
            remote.connect(ipAddress, "cms", "SSH_PASSWORD_PLACEHOLDER");
        } else {
            remote.connect(ipAddress, sshUsername, sshPassword);
        }

        String usageInfo = remote.runCommand("df -HT | grep -i /dev/sda3");
        Util.printMsg(p, usageInfo);

        // Parsing the output
        int Gindex = usageInfo.lastIndexOf("G");
        int percIndex = usageInfo.indexOf("%");

        usageInfo = usageInfo.substring(Gindex + 1, percIndex).trim();
        remote.disconnect();

        return usageInfo;

    }

    /**
     * Wraps a single change into one-element arrays for the array overload.
     */
    public void changeCableLabsXML(String xmlfilePath, String outputFilePath,
            String assetClass, String tagName, String attributeName, String value)
            throws Exception {
        String[] assetClasses = { assetClass };
        String[] tagNames = { tagName };
        String[] attributeNames = { attributeName };
        String[] values = { value };
        changeCableLabsXML(xmlfilePath, outputFilePath, assetClasses, tagNames,
                attributeNames, values);
    }

    /*
     * assetClass - Asset Class corresponding to which the value has to be
     * changed and finally uploaded tagName - XML Tag Name to be changed
     * attributeName - Name of Attribute which holds the value to be changed
     * value - Value of element which has to be changed
     */
    public void changeCableLabsXML(String xmlfilePath, String outputFilePath,
            String[] assetClass, String[] tagName, String[] attributeName,
            String[] value) throws Exception {

        // The four arrays are read in parallel by index k, so tagName, attributeName and value
        // need at least as many entries as assetClass. Changes are made to one in-memory document,
        // which is written out once at the end.
        Element metadataElement = null;
        Element amsElement = null;
        File file = new File(xmlfilePath);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        DocumentBuilder db = dbf.newDocumentBuilder();

        Document doc = db.parse(file);

        // For each k, the first Metadata element whose first AMS child has a matching Asset_Class,
        // ignoring case, is chosen. metadataElement and amsElement keep that match for the edits
        // below.
        for (int k = 0; k < assetClass.length; k++) {
            boolean found = false;

            NodeList metadataNL = doc.getElementsByTagName("Metadata");

            if (metadataNL != null && metadataNL.getLength() > 0) {
                for (int i = 0; i < metadataNL.getLength(); i++) {
                    metadataElement = (Element) metadataNL.item(i);
                    NodeList amsNL = metadataElement
                            .getElementsByTagName("AMS");
                    // A Metadata element with no AMS child gives null here, and getAttribute then
                    // throws NullPointerException.
                    amsElement = (Element) amsNL.item(0);
                    String assetclass = amsElement.getAttribute("Asset_Class");
                    if (assetclass.equalsIgnoreCase(assetClass[k])) {
                        found = true;
                        break;
                    }
                }

            }

            // A missing asset class stops the method with an exception before anything is written,
            // so earlier changes for the same call are not saved.
            if (!found) {
                throw new Exception("Could not find " + assetClass[k]
                        + " in " + xmlfilePath);
            }
            // Only "AMS" and "App_Data" tag names change anything; any other tagName is passed
            // over with no error.
            if (tagName[k].equalsIgnoreCase("AMS")) {
                amsElement.setAttribute(attributeName[k], value[k]);
            }

            // Only the first App_Data whose Name attribute matches, ignoring case, gets the new
            // Value; later duplicates keep theirs.
            if (tagName[k].equalsIgnoreCase("App_Data")) {
                NodeList tags = metadataElement
                        .getElementsByTagName("App_Data");
                for (int j = 0; j < tags.getLength(); j++) {
                    Element tag = (Element) tags.item(j);
                    String attName = tag.getAttribute("Name");
                    if (attName.equalsIgnoreCase(attributeName[k])) {
                        tag.setAttribute("Value", value[k]);
                        break;
                    }
                }

            }
        }

        // The input was fully parsed into memory before this point, so outputFilePath may name the
        // same file as xmlfilePath.
        Transformer trans = TransformerFactory.newInstance().newTransformer();
        trans.setOutputProperty(OutputKeys.METHOD, "xml");
        Source source = new DOMSource(doc);
        Result result = new StreamResult(new File(outputFilePath));
        trans.transform(source, result);
    }

    /**
     * Lists the provider folder on the server and deletes every entry whose name starts with "20"
     * and sorts before the current date string. Each listing and each delete is a separate sudo
     * SSH session.
     */
    public void serverCleanUp(String ipAddress, String sshUsername,
            String sshPassword) throws Exception {

        String currentDate = Util.getSystemDateWithUnderscore();

        String lis = runCommandOnServer("ls /content/data/provider.example", ipAddress,
                sshUsername, sshPassword);

        // Split on newline; the trim below also strips a trailing carriage return.
        String[] folders = lis.split("\\n");

        for (int i = 0; i < folders.length; i++) {
            folders[i] = folders[i].trim();
            if (folders[i].startsWith("20")) {
                // String compareTo is lexicographic: a name equal to currentDate gives 0 and is
                // kept, and a name that extends currentDate, such as currentDate + "_x", compares
                // greater and is kept.
                int result = currentDate.compareTo(folders[i]);

                if (result > 0) {
                    Util.printMsg(p, "Deleting Folder " + folders[i]
                            + " under /content/data/provider.example");
                    runCommandOnServer(
                            "rm -rf /content/data/provider.example/" + folders[i],
                            ipAddress, sshUsername, sshPassword);
                }
            }
        }

    }

    /**
     * An inner class, so it uses the outer instance's remote and p. The thread starts from the
     * constructor. run stops the service, waits three seconds, starts it again and disconnects.
     */
    public class cmsRestartThread implements Runnable {

        String ipaddress;
        Thread t;

        public cmsRestartThread(String ipadd) {
            this.ipaddress = ipadd;
            t = new Thread(this, "cmsRestartThread");
            t.start();
        }

        @Override
        public void run() {

            // Cuts the port off the stored address, so the address must contain ":".
            ipaddress = ipaddress.substring(0, ipaddress.indexOf(":"));
            remote.connect(ipaddress, "cms", "SSH_PASSWORD_PLACEHOLDER");
            String res = remote
                    .runCommand("echo SUDO_PASSWORD_PLACEHOLDER | sudo -S /etc/init.d/cms stop");
            Util.printMsg(p, res);
            // If the three-second wait is interrupted, the trace is printed and the start command
            // still runs.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            remote.runCommand("echo SUDO_PASSWORD_PLACEHOLDER | sudo -S /etc/init.d/cms start");
            remote.disconnect();

        }
    }

    /**
     * Opens the Work Orders view, waits up to 50000 ms for the page to load, pauses five seconds,
     * then switches into frame index 2. It parses the fifth cell of the first row after the
     * heading row as the ID, and non-numeric text throws NumberFormatException.
     */
    public int getLatestWorkOrderID() throws Exception {
        navigate.goTo("Workflow.Work Orders.View");
        selenium.waitForPageToLoad("50000");
        Util.printMsg(p, "In WorkOrder View Page");
        
        Thread.sleep(5000);
        // The driver stays in this frame after the method returns, so later lookups outside it
        // need a switch back to the default content.
        driver.switchTo().frame(2);
        
        int lastWO = Integer.parseInt(ae.getElement("//tr[@class = 'trHeading']/following-sibling::tr[1]/td[5]/a", 30).getText());
        return lastWO;
    }

    /**
     * Restarts the NTP service and then reads the server's date, in two separate sudo SSH
     * sessions; the logged time is whatever date prints.
     */
    public void synchronizeServerDateAndTime(String ipAddress,
            String sshUsername, String sshPassword) throws Exception {

        Util.printMsg(p, "Synchronizing the Server Date and Time");
        runCommandOnServer("/etc/init.d/ntp restart", ipAddress, sshUsername,
                sshPassword);
        String currentTime = runCommandOnServer("date", ipAddress,
                sshUsername, sshPassword);
        Util.printMsg(p, "Server Time is synchronized to " + currentTime);
    }
    
    /**
     * Reads the largest id_ in jbpm_token through TitleDetails under the column label "MAX(ID_)"
     * and returns the first value as text. An empty result list makes get(0) throw.
     */
    public static String getLatestWO(DBUtil db) throws Exception {
        String query = "select max(id_) from jbpm_token";
        String latestWO = TitleDetails.getAllDbValues(db, query, "MAX(ID_)").get(0);
        return latestWO;
    }    
    /**
     * Opening WO details from first item on the list. 
     * @return time in milliseconds needed to accomplish task
     * @throws Exception if some high level error occurs 
     */
    public static long openLastWO(AjaxElement ae, PrintWriter... printWriters) throws Exception {
        // The elapsed time covers only finding and clicking the first link whose href contains
        // workOrderTask, with 30000L passed as the wait. The printWriters varargs may be empty.
        // The time is returned in milliseconds and logged in seconds, e.g. 2500 gives "2.5
        // seconds".
        long currTime = System.currentTimeMillis();
        Util.printMsg("Opening WO details...", printWriters);
        ae.getVisibleElement("(//a[contains(@href, 'workOrderTask')])[1]", 30000L).click();
        long t = System.currentTimeMillis() - currTime;
        Util.printMsg("Task performed in " + t / 1000D + " seconds", printWriters);
        return t;
     }    
}
