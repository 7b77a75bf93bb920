/*
 * Drives the portal's user and role administration screens through a browser session: it creates,
 * finds, edits and deletes users and roles, and runs one database lookup for active users. All
 * methods share one AjaxElement for waiting on elements, the Selenium object for opening pages and
 * typing, and the PrintWriter for progress messages sent through Util.printMsg. The find and
 * delete methods page through the same way. They read the page count from the pager label, search
 * the current page, and click the next-page control until the item is found or the last page has
 * been checked. deleteUser, createRole and deleteRole read the current URL from driver, so they
 * depend on the constructor that supplies it.
 */
package com.ericsson.satvqa.utils.cms;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.RobustSelenium;
import com.ericsson.satvqa.utils.Util;

import java.io.PrintWriter;
import java.util.List;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.WebElement;

public class Admin {

    private final AjaxElement ae;

    private final CmsXpath xPath;
    private WebDriver driver;
    private final WebDriverBackedSelenium selenium;


    private final NavigatePage navigate;

    private PrintWriter p;


    public Admin(WebDriverBackedSelenium selenium, AjaxElement ae, NavigatePage navigate) {
        this.ae = ae;
        this.selenium = selenium;
        this.navigate = navigate;
        xPath = new CmsXpath(ae);
    }

    public Admin(WebDriverBackedSelenium selenium, AjaxElement ae, NavigatePage navigate, PrintWriter p) {
        this.ae = ae;
        this.selenium = selenium;
        this.navigate = navigate;
        this.p = p;
        xPath = new CmsXpath(ae);
    }
    public Admin(WebDriverBackedSelenium selenium, AjaxElement ae, NavigatePage navigate, PrintWriter p,WebDriver driver) {
        this.ae = ae;
        this.selenium = selenium;
        this.navigate = navigate;
        this.p = p;
        this.driver    = driver;
        xPath = new CmsXpath(ae);
    }

    public void createUser(String userName, String role) throws Exception {
        // Every user created through this overload gets the same fixed password.
        createUser(userName, "user12345", role);
    }

    public void createUser(String userName, String userPassword, String role) throws Exception {
        // The next statement casts selenium to RobustSelenium, so the object given to the
        // constructor must be of that type or a ClassCastException is thrown.
        Util.printMsg(p, "Creating user" + userName +", role:" + role);
        ((RobustSelenium) selenium).open("/portal/#Admin.User", CmsXpath.getGWT_BUTTON("Create"), 10000);
        ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Create"), 1000).click();
        selenium.waitForPageToLoad("5000");
        ae.type("//div[contains(text(),'User Name')]/../../../../../following-sibling::td/input[@type='text']", userName);
        selenium.type("//div[contains(text(),'Password')]/../../../../../following-sibling::td/input[@type='password']", userPassword);
        selenium.type("//div[contains(text(),'Re-enter')]/../../../../../following-sibling::td/input[@type='password']", userPassword);
        ae.getElement(CmsXpath.getCreateUserRole(role), 30).setSelected();
        selenium.type("//div[contains(text(),'First Name')]/../../../../../following-sibling::td/input[@type='text']", userName);
        selenium.type("//div[contains(text(),'Last Name')]/../../../../../following-sibling::td/input[@type='text']", userName);
        selenium.type("//div[contains(text(),'Email')]/../../../../../following-sibling::td/input[@type='text']", userName + "@" + userName + ".com");
        ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), 1000).click();
    }

    /**
     * Deletes user specified by login.
     */
    public boolean deleteUser(String userName) throws Exception {
        boolean found = false;
        boolean deleted = true;
        // The list is reopened only when the browser is not already showing it.
        if (!driver.getCurrentUrl().contains("/#Admin.User")) {
            selenium.open("/portal/#Admin.User");
        }

        String pageLabel = ae.getElement("//div[contains(text(), 'page ')]", 30).getText();

        // The page count is the last word of the pager label, parsed as a number. If that word is
        // 3, the loop checks pages 1, 2 and 3 and clicks next only after the first two.
        int pageCount = Integer.parseInt(Util.lastWord(pageLabel));

        for (int i = 1; i <= pageCount; i++) {
            found = ae.isElementFound(CmsXpath.getUserCheckBox(userName), 30);

            if (found) {
                // Ticks the matching row and presses Delete, then leaves the loop so that found
                // stays true.
                ae.getElement(CmsXpath.getUserCheckBox(userName), 30).toggle();
                selenium.click(CmsXpath.getGWT_BUTTON("Delete"));
                Util.printMsg(p, "User " + userName + " Deleted");
                break;
            } else {
                if (i < pageCount) {
                    ae.getElement("//table[@class='nwt-PageFeatureWidget']/tbody/tr/td[2]//div[contains(text(), 'page ')]/../following-sibling::td[1]", 30).click();
                    Thread.sleep(3000);
                }
            }
        }

        // found holds the result of the last page checked, so false here means every page was
        // searched without a match.
        if (!found) {
            Util.printMsg(p, "User could not be found for Deletion");
            deleted = false;
        }

        return deleted;
    }

    /**
     * Returns true if such user exists.
     */
    public boolean isUserExist(String userName) throws Exception {
        // This goes through getUserLink, so checking existence also navigates to the user list and
        // may change its page size.
        if (getUserLink(userName) != null)
            return true;
        else
            return false;
    }

    public boolean isActiveUserExistDb(DBUtil db, TitleDetails td, String userName) throws Exception {
        // escape quotes so the user name cannot break out of the SQL literal
        String safeUserName = userName == null ? null : userName.replace("'", "''");
        List<String> users = td.getAllDbValues(db, "select * from cms_user where username = '" + safeUserName + "' and active = 1", "username");

        // Any returned row counts, so several matching active rows still give true.
        if (users.size() != 0) {
            return true;
        } else {
            return false;
        }
    }

    public WebElement getUserLink(String userName) throws Exception {
        WebElement userLink = null;
        boolean found = false;

        // Unlike deleteUser, this always reopens the list and then waits one second before
        // touching the page.
        selenium.open("/portal/#Admin.User");
        Thread.sleep(1000);

        // change page size to 100 to not navigate between pages
        try {
            // If the page-size control cannot be clicked, the exception is ignored and the paging
            // loop below still walks every page.
            selenium.click(CmsXpath.getPageSizeSelectorXpath(100));
        } catch (Exception e) {
            // ignore
        }
        String pageLabel = ae.getElement("//div[contains(text(), 'page ')]", 30).getText();

        int pageCount = Integer.parseInt(Util.lastWord(pageLabel));

        for (int i = 1; i <= pageCount; i++) {
            found = ae.isElementFound(CmsXpath.getUserLink(userName), 30);

            if (found) {
                userLink = ae.getElement(CmsXpath.getUserLink(userName), 30);
                break;
            } else {
                if (i < pageCount) {
                    ae.getElement("//table[@class='nwt-PageFeatureWidget']/tbody/tr/td[2]//div[contains(text(), 'page ')]/../following-sibling::td[1]", 30).click();
                    Thread.sleep(3000);
                }
            }

        }
        // Returns null when no page holds the link, and both changeUserRole and isUserExist rely
        // on that.
        return userLink;
    }

    public void changeUserRole(String userName, String role) throws Exception {
        WebElement userLink = getUserLink(userName);
        if (userLink != null) {
            // Clicking the name opens the user's edit form, where the new role is selected and
            // saved.
            userLink.click();
            ae.getElement(CmsXpath.getCreateUserRole(role), 30).setSelected();
            selenium.click(CmsXpath.getGWT_BUTTON("Save"));
            Util.printMsg(p, "Changed role for " + userName);
        } else {
            // A missing user is only logged, not thrown, so the caller gets no signal from this
            // void method.
            Util.printMsg(p, "Cannot find user " + userName);
        }

    }

    /**
     * Creates a security role with view permission on title management.
     */
    public void createRole(String role) throws Exception {
        if (!driver.getCurrentUrl().contains("/#Admin.Role")) {
            selenium.open("/portal/#Admin.Role");
        }
        ae.getElement(CmsXpath.Admin_Role_BUTTON_CREATE, 30).click();
        selenium.type("//div[contains(text(),'Name')]/../../../../../following-sibling::td/input[@type='text']", role);
        selenium.type("//div[contains(text(),'Description')]/../following-sibling::td/input[@type='text']", role + " Description");

        // Only the View permission under Title Management is granted; no other permission box is
        // touched.
        selenium.check(CmsXpath.getRolePermission("Title Management:", "View"));

        selenium.click(CmsXpath.Admin_Role_BUTTON_SAVE);
    }

    /**
     * Deletes role specified by name.
     */
    public boolean deleteRole(String roleName) throws Exception {
        boolean found = false;
        boolean deleted = true;

        if (!driver.getCurrentUrl().contains("/#Admin.Role")) {
            selenium.open("/portal/#Admin.Role");
        }

        // This matches the pager label more narrowly than the user methods do: the text must
        // contain both "page " and " of ", and the element must have a general-text class.
        String pageLabel = ae.getElement("//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]", 30).getText();

        int pageCount = Integer.parseInt(Util.lastWord(pageLabel));

        for (int i = 1; i <= pageCount; i++) {

            found = ae.isElementFound(CmsXpath.getRoleCheckBox(roleName), 30);
            if (found) {
                ae.getElement(CmsXpath.getRoleCheckBox(roleName), 30).toggle();
                selenium.click(CmsXpath.Admin_Role_BUTTON_DELETE);
                Util.printMsg(p, "Role " + roleName + " Deleted");
                break;
            } else {
                if (i < pageCount) {
                    ae.getElement("//table[@class='nwt-PageFeatureWidget']/tbody/tr/td[2]//div[contains(text(), 'page ')]/../following-sibling::td[1]", 30).click();
                    Thread.sleep(3000);
                }
            }
        }

        if (!found) {
            Util.printMsg(p, "Role could not be found for Deletion");
            deleted = false;
        }
        return deleted;
    }

}
