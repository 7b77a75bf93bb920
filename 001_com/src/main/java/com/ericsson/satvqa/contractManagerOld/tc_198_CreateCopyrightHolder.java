package com.ericsson.satvqa.contractManagerOld;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.LoginPage;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CmsXpath;
import com.ericsson.satvqa.utils.cms.NavigatePage;
import com.ericsson.satvqa.utils.cms.Rules;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.PrintWriter;

import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.firefox.FirefoxDriver;

public class tc_198_CreateCopyrightHolder {

    /**
     * Created with the object, so a browser session is open before executeTest runs, and only its
     * finally block shuts it down.
     */
    private final FirefoxDriver driver = new FirefoxDriver();
    private AjaxElement ae;
    private PrintWriter printWriter;
    private LoginPage loginPage;
    private NavigatePage navigatePage;
    private WebDriverBackedSelenium selenium;
    private Rules rules;
    private TitleDetails td;
    private String ruleName;
    /**
     * Starts as PASS, and only the catch block in executeTest changes it to ABORTED; a failed
     * logout leaves it unchanged.
     */
    private Util.Result testResult = Util.Result.PASS;


    public static void main(String[] args) {
        // Fewer than six arguments end the process with status 1 before the object, and so the
        // browser, is created.
        if (args.length<6) {
            System.err.println("At least six arguments are required");
            System.exit(1);
        }
        tc_198_CreateCopyrightHolder e = new tc_198_CreateCopyrightHolder();

        // With nine or more arguments, args[6] and args[7] are the ssh values and args[8] the
        // count. Otherwise the ssh values are empty and the count is args[6], or empty with
        // exactly six arguments, so an eighth argument is ignored.
        if (args.length > 8) {
            e.executeTest(args[0], args[1], args[2], args[3], args[4],
                    args[5], args[6], args[7], args[8]);
        } else {
            e.executeTest(args[0], args[1], args[2], args[3], args[4],
                    args[5], "", "", args.length > 6 ? args[6] : "");
        }
    }

    public void executeTest(String ipAddress, String userName, String password,
                            String logDir, String iteration, String agendaDateTime,
                            String sshUsername, String sshPassword, String numCopyrights) {

        try {
            String logPath = logDir;
            logPath += ipAddress.replaceAll(":\\d+", "");
            logPath += "." + this.getClass().getSimpleName();
            logPath += "." + iteration;
            logPath += "." + agendaDateTime;
            logPath += ".log";
            File f = new File(logPath);
            // Creates or truncates the file; if it cannot be opened the exception goes to the
            // catch block with printWriter still null.
            printWriter = new PrintWriter(f);

            // Every helper below shares this driver and wrapper, so all of them act on the same
            // browser page.
            selenium = new WebDriverBackedSelenium(driver, "https://" + ipAddress);
            ae = new AjaxElement(driver, selenium);
            navigatePage = new NavigatePage(driver, selenium, ae);
            loginPage = new LoginPage(driver, selenium, ipAddress, ae);
            rules = new Rules(selenium, printWriter, driver, ae, navigatePage);
            td = new TitleDetails(driver, selenium, ae, printWriter, navigatePage);


            Util.printMsg(printWriter, "Start test " + this.getClass().getSimpleName());
            Util.printMsg(printWriter, "Loading home page");
            // Built before the first static CmsXpath lookup below.
            new CmsXpath(ae);
            loginPage.login(userName, password);
            Util.printMsg(printWriter, "Logging in");

            Util.printMsg(printWriter, "Load Contract Manager");
            navigatePage.goTo("ContractManager.Copyright");

            Integer.parseInt(numCopyrights);

            Util.printMsg(printWriter, "Creating Copyright Holder");
            // click Create
            selenium.waitForPageToLoad("10000");

            ae.getElement(CmsXpath.getGWT_BUTTON("Create"), 30).click();
            selenium.waitForPageToLoad("10000");
            // One timestamp feeds all three fields, so a millisecond count of 123 gives "CRH123",
            // "ADDR123" and "AFFL123", and separate runs get distinct names.
            long random = System.currentTimeMillis();

            // Enter Name
            selenium.type(CmsXpath.getContractManager_TEXTBOX("Name"), "CRH"+ String.valueOf(random));
            selenium.type(CmsXpath.getContractManager_TEXTBOX("Address"), "ADDR"+ String.valueOf(random));
            selenium.type(CmsXpath.getContractManager_TEXTBOX("Affiliation"), "AFFL"+String.valueOf(random));
            ae.getElement(CmsXpath.getGWT_BUTTON("Save"), 30).click();

            Util.printMsg(printWriter, "Copyright Holder created.");

            // Only a log line; the logout itself runs in the finally block.
            Util.printMsg(printWriter, "Logging out");

        } catch (Exception e) {
            testResult = Util.Result.ABORTED;
            if (printWriter != null) {
                Util.printMsg(printWriter, e);
            }
        } finally {
            try {
                // Logout is tried even after a failure; its exception is only logged.
                loginPage.logout();
            } catch (Exception e) {
                Util.printMsg(printWriter, e);
            } finally {
                // The browser is quit before the result line is written, and closing the writer
                // flushes the log to the file.
                driver.quit();
                Util.printMsg(printWriter, "Agenda result:" + testResult);
                printWriter.close();
            }
        }
    }
}
