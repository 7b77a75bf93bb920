/*
 * Drives a resource-management web UI through Selenium and reads resource rows from a database.
 * The create methods fill the new-resource form and judge success by a link with the resource name
 * appearing. Update, delete, takeOffline, takeOnline and getResourceGroups each reopen the
 * resources list and read the page count from its "page … of …" label. They then walk forward page
 * by page until a link whose text equals the resource name shows up, and act on that row. The
 * driver, ae, selenium and p given to the constructor are shared by the methods, and all progress
 * and error text goes to p. The inner Res class turns database rows into simple records.
 */
package com.ericsson.satvqa.utils.cms;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;

import java.io.PrintWriter;
import java.sql.ResultSet;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverBackedSelenium;

public class Resources {

  private final WebDriver driver;
  private final AjaxElement ae;
  private final WebDriverBackedSelenium selenium;
  /**
   * Writer that receives every message passed to Util.printMsg in this class, including the
   * success or error text read from the page.
   */
  private final PrintWriter p;
  private final CmsXpath xPath;

  public Resources(final WebDriver driver, final AjaxElement ae, final WebDriverBackedSelenium selenium, final PrintWriter p) {
    this.driver = driver;
    this.ae = ae;
    this.selenium = selenium;
    this.p = p;
    this.xPath = new CmsXpath(ae);
  }

  /**
   * Fills and saves the new-resource form. Returns true only when a link containing name appears
   * after saving; otherwise it prints the page's error row and returns false.
   */
  public boolean create(String type, String group, String name, String connectionString, String maxConUsage, String HBConnectionString, String HBFrequency) throws Exception {

    boolean result = false;
    // If the browser already shows the form, the page is not reopened.
    if (!driver.getCurrentUrl().contains("/workflow/resourceManagement.do?method=getResourceTypeDetails")) {
      selenium.open("/workflow/resourceManagement.do?method=getResourceTypeDetails");
    }

    // Type and group are picked by visible option text, so they must match the option labels
    // exactly.
    ae.getElement("//select[@name='resourceTypeId']/option[text()='" + type + "']", 30).setSelected();
    ae.getElement("//select[@name='resourceGroupIds']/option[text()='" + group + "']", 30).setSelected();

    // An empty string leaves an optional field untouched, but maxConUsage below is always typed,
    // even when empty.
    if (!connectionString.isEmpty()) {
      selenium.type("//input[@name='connectionString']", connectionString);
    }

    selenium.type("//input[@name='maxConcurrentUsage']", maxConUsage);

    // A Human resource, matched case-insensitively, takes its name from the user dropdown by
    // option value instead of the free-text name field.
    if (type.equalsIgnoreCase("Human")) {
      ae.getElement("//select[@name='userName']/option[@value='" + name + "']", 30).setSelected();
    } else {
      selenium.type("//input[@name='name']", name);
    }

    if (!HBConnectionString.isEmpty()) {
      selenium.type("//input[@name='heartBeatConnectionString']", HBConnectionString);
    }

    if (!HBFrequency.isEmpty()) {
      selenium.type("//input[@name='heartBeatFrequency']", HBFrequency);
    }

    ((JavascriptExecutor) driver).executeScript("window.confirm=function(msg){return true;}");
    // The script just run replaces window.confirm so that any confirmation raised by this Save
    // click answers yes without showing a dialog.
    selenium.click(CmsXpath.getWF_BUTTON("Save"));

    // The match uses contains, so any link whose text includes name, such as a longer name sharing
    // it, counts as success.
    if (ae.isElementFound(100L, "//a[contains(text(), '" + name + "')]", 30)) {
      result = true;
      Util.printMsg(p, ae.getElement("//a[contains(text(), '" + name + "')]/..", 30).getText());
    } else {
      Util.printMsg(p, ae.getElement("//tr[@class='trError']/td", 30).getText());
    }
    return result;
  }

  /**
   * Finds the named resource in the list and edits it. Empty updated arguments leave their fields
   * as they are, and the result is true only when the message shown after Save contains
   * "successfully".
   */
  public boolean update(String resourceName, String type, String updatedGroup, String updatedName, String updatedConnectionString, String updatedMaxConUsage, String updatedHBConnectionString, String updatedHBFrequency)
      throws Exception {

    boolean updated = false;
    boolean found = false;
    selenium.open("/workflow/resourcesListManagement.do?method=getResourcesList");

    String pageLabel = ae.getElement("//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]", 30).getText();
    // The page count is parsed as an int from what Util.lastWord returns for the label. If it
    // returns "3", the loop below makes up to three passes and clicks forward at most twice.
    int pageCount = Integer.parseInt(Util.lastWord(pageLabel));

    // The list is opened afresh, so the search starts from its first page and moves forward one
    // page per pass. It stops at the first exact text match.
    for (int i = 1; i <= pageCount; i++) {
      found = ae.isElementFound("//a[text()='" + resourceName + "']", 30);
      if (found) {
        ae.getElement("//a[text()='" + resourceName + "']", 30).click();
        // When the edit view offers Take Offline, that button is pressed first, and then the first
        // link inside a table cell is clicked before any field is edited.
        if (ae.isElementFound(CmsXpath.getPlanning_BUTTON("Take Offline"), 30)) {
          ae.getElement(CmsXpath.getPlanning_BUTTON("Take Offline"), 30).click();
          ae.getElement("//td/a", 30).click();
        }

        if (!updatedGroup.isEmpty()) {
          ae.getElement("//select[@name='resourceGroupIds']/option[text()='" + updatedGroup + "']", 30).setSelected();
        }

        // For Human resources the name is never changed here, even when updatedName is given.
        if (!type.equalsIgnoreCase("Human") && !updatedName.isEmpty()) {
          // Each field is cleared before the new value is typed into it.
          ae.getElement("//input[@name='name']", 30).clear();
          selenium.type("//input[@name='name']", updatedName);
        }

        if (!updatedConnectionString.isEmpty()) {
          ae.getElement("//input[@name='connectionString']", 30).clear();
          selenium.type("//input[@name='connectionString']", updatedConnectionString);
        }

        if (!updatedMaxConUsage.isEmpty()) {
          ae.getElement("//input[@name='maxConcurrentUsage']", 30).clear();
          selenium.type("//input[@name='maxConcurrentUsage']", updatedMaxConUsage);
        }

        if (!updatedHBConnectionString.isEmpty()) {
          ae.getElement("//input[@name='heartBeatConnectionString']", 30).clear();
          selenium.type("//input[@name='heartBeatConnectionString']", updatedHBConnectionString);
        }

        if (!updatedHBFrequency.isEmpty()) {
          ae.getElement("//input[@name='heartBeatFrequency']", 30).clear();
          selenium.type("//input[@name='heartBeatFrequency']", updatedHBFrequency);
        }
        ae.getElement(CmsXpath.getPlanning_BUTTON("Save"), 30).click();
        // When no list item appears after Save, updated stays false.
        if (ae.isElementFound("//li", 30)) {
          Util.printMsg(p, ae.getElement("//li", 30).getText());
          updated = ae.getElement("//li", 1, 30).getText().contains("successfully");
        }
        // Leaving at the first match keeps found true for the check after the loop.
        break;
      } else {
        // Pagination
        if (i < pageCount) {
          // Clicks the cell next to the page label's parent to reach the next page. This is
          // skipped on the last pass, where there is no further page.
          ae.getElement("//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]/../following-sibling::td[1]", 30).click();
        }
      }
    }
    // found is false here only when every page was scanned without an exact match.
    if (!found) {
      Util.printMsg(p, "Resource could not be found for Updation");
      updated = false;
    }
    return updated;
  }

  /**
   * Ticks the named resource's row checkbox in the list and presses Delete. Returns true only when
   * the resulting message contains "successfully", and false when the name is on no page.
   */
  public boolean delete(String resourceName) throws Exception {

    boolean found = false;
    boolean deleted = false;

    selenium.open("/workflow/resourcesListManagement.do?method=getResourcesList");

    String pageLabel = ae.getElement("//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]", 30).getText();
    int pageCount = Integer.parseInt(Util.lastWord(pageLabel));

    for (int i = 1; i <= pageCount; i++) {
      found = ae.isElementFound("//a[text()='" + resourceName + "']", 30);
      if (found) {
        Util.printMsg(p, "Deleting resource: " + resourceName);
        // The checkbox is toggled only when unchecked, so a box that is already ticked is not
        // cleared.
        if (!selenium.isChecked("//a[text()='" + resourceName + "']/../preceding-sibling::td/input[@type='checkbox']")) {
          ae.getElement("//a[text()='" + resourceName + "']/../preceding-sibling::td/input[@type='checkbox']", 30).toggle();
        }
        ((JavascriptExecutor) driver).executeScript("window.confirm=function(msg){return true;}");
        // The overridden window.confirm accepts the delete confirmation automatically.
        ae.getElement(CmsXpath.getWF_BUTTON("Delete"), 30).click();

        if (ae.isElementFound("//li", 30)) {
          Util.printMsg(p, ae.getElement("//li", 30).getText());
          deleted = ae.getElement("//li", 1, 30).getText().contains("successfully");
        }
        break;
      } else {
        // Pagination
        if (i < pageCount) {
          ae.getElement("//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]/../following-sibling::td[1]", 30).click();
        }
      }
    }
    if (!found) {
      Util.printMsg(p, "Resource could not be found for Deletion");
      deleted = false;
    }
    return deleted;
  }

  /**
   * Runs the same list search and checkbox selection as delete, but presses Take Offline and
   * reports through offlined.
   */
  public boolean takeOffline(String resourceName) throws Exception {
    boolean offlined = false;
    boolean found = false;
    selenium.open("/workflow/resourcesListManagement.do?method=getResourcesList");

    String pageLabel = ae.getElement("//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]", 30).getText();
    int pageCount = Integer.parseInt(Util.lastWord(pageLabel));

    for (int i = 1; i <= pageCount; i++) {
      found = ae.isElementFound("//a[text()='" + resourceName + "']", 30);
      if (found) {
        Util.printMsg(p, "Taking resource " + resourceName + " offline");
        if (!selenium.isChecked("//a[text()='" + resourceName + "']/../preceding-sibling::td/input[@type='checkbox']")) {
          ae.getElement("//a[text()='" + resourceName + "']/../preceding-sibling::td/input[@type='checkbox']", 30).toggle();
        }
        ((JavascriptExecutor) driver).executeScript("window.confirm=function(msg){return true;}");
        ae.getElement(CmsXpath.getWF_BUTTON("Take Offline"), 30).click();

        if (ae.isElementFound("//li", 30)) {
          Util.printMsg(p, ae.getElement("//li", 30).getText());
          offlined = ae.getElement("//li", 1, 30).getText().contains("successfully");
        }
        break;
      } else {
        // Pagination
        if (i < pageCount) {
          ae.getElement("//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]/../following-sibling::td[1]", 30).click();
        }
      }
    }
    if (!found) {
      Util.printMsg(p, "Resource could not be found for taking OFFLINE");
      offlined = false;
    }
    return offlined;
  }

  /**
   * Runs the same search and selection as takeOffline, but presses Bring Online.
   */
  public boolean takeOnline(String resourceName) throws Exception {
    boolean onlined = false;
    boolean found = false;
    selenium.open("/workflow/resourcesListManagement.do?method=getResourcesList");

    String pageLabel = ae.getElement("//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]", 30).getText();
    int pageCount = Integer.parseInt(Util.lastWord(pageLabel));

    for (int i = 1; i <= pageCount; i++) {
      found = ae.isElementFound("//a[text()='" + resourceName + "']", 30);
      if (found) {
        Util.printMsg(p, "Taking resource " + resourceName + " Online");
        if (!selenium.isChecked("//a[text()='" + resourceName + "']/../preceding-sibling::td/input[@type='checkbox']")) {
          ae.getElement("//a[text()='" + resourceName + "']/../preceding-sibling::td/input[@type='checkbox']", 30).toggle();
        }
        ((JavascriptExecutor) driver).executeScript("window.confirm=function(msg){return true;}");
        ae.getElement(CmsXpath.getWF_BUTTON("Bring Online"), 30).click();

        if (ae.isElementFound("//li", 30)) {
          Util.printMsg(p, ae.getElement("//li", 30).getText());
          onlined = ae.getElement("//li", 1, 30).getText().contains("successfully");
        }
        break;
      } else {
        // Pagination
        if (i < pageCount) {
          ae.getElement("//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]/../following-sibling::td[1]", 30).click();
        }
      }
    }
    if (!found) {
      Util.printMsg(p, "Resource could not be found for taking Online");
      onlined = false;
    }
    return onlined;
  }

  public void getOpStatus() {

  }

  public void getAdminStatus() {

  }

  /**
   * Returns the group names shown in the named resource's row, or an empty array when the name is
   * on no page.
   */
  public String[] getResourceGroups(String resourceName) throws Exception {
    boolean found = false;
    String resourceGroups[] = {};
    selenium.open("/workflow/resourcesListManagement.do?method=getResourcesList");

    String pageLabel = ae.getElement("//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]", 30).getText();
    int pageCount = Integer.parseInt(Util.lastWord(pageLabel));

    for (int i = 1; i <= pageCount; i++) {
      found = ae.isElementFound("//a[text()='" + resourceName + "']", 30);
      if (found) {
        Util.printMsg(p, "Finding Resource Group(s) for " + resourceName);
        String colValue = ae.getElement(CmsXpath.getGroup_ResourceName(resourceName), 30).getText();
        // split keeps the text around each comma as it is, so "A, B" gives "A" and " B", and an
        // empty cell gives one empty string.
        resourceGroups = colValue.split(",");
        break;
      } else {
        // Pagination
        if (i < pageCount) {
          ae.getElement("//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]/../following-sibling::td[1]", 30).click();
        }
      }
    }
    if (!found) {
      Util.printMsg(p, "Resource could not be found to find ResourceGroups");
    }
    return resourceGroups;
  }

  /**
   * Plain record of one resource row. Being an inner class, it writes through the enclosing
   * object's p.
   */
  public class Res {
    String name = null;
    int id = 0;
    int adminStatus = 0;
    int operationalStatus = 0;

    /**
     * Returns active resources sorted by name: only those of the Human type when isHuman is true,
     * otherwise all other types.
     */
    public Res[] getResources(DBUtil db, boolean isHuman) throws Exception {
      ResultSet rs = null;
      // look up the resourcetypeid of the Human resource type
      rs = db.doQuery(p, "select * from ttv_resourcetype where name = 'Human'");
      // Moves onto the first matching row before its id is read.
      rs.first();
      int human = rs.getInt("resourcetypeid");
      rs.close();

      if (isHuman) {
        rs = db.doQuery(p, "select * from ttv_resource where resourcetypeid = " + human + " and isactive = 1 order by name asc");
      } else {
        rs = db.doQuery(p, "select * from ttv_resource where resourcetypeid <> " + human + " and isactive = 1 order by name asc");
      }
      int size = db.getResultSetSize(rs);
      Util.printMsg(p, "Number of resources is " + size);
      Res[] resources = new Res[size];
      // Rewinds the cursor so the first next() in the loop lands on the first row, wherever sizing
      // left it.
      rs.beforeFirst();
      // Reads exactly size rows, so a size of zero yields an empty array.
      for (int i = 0; i < size; i++) {
        rs.next();
        resources[i] = new Res();
        resources[i].name = rs.getString("name");
        resources[i].id = rs.getInt("RESOURCEID");
        resources[i].adminStatus = rs.getInt("ADMINISTRATIVERESOURCESTATUSID");
        resources[i].operationalStatus = rs.getInt("OPERATIONALRESOURCESTATUSID");
        Util.printMsg(p, "Resource #" + i + " " + resources[i].name + ", operational status:" + resources[i].operationalStatus);
      }
      rs.close();
      return resources;
    }

    /**
     * Returns the active members of the named group, sorted by name. The group's id is taken from
     * the first matching group row and used to join resources with their memberships.
     */
    public Res[] getResourcesforAnyGroup(DBUtil db, String resourceGroup) throws Exception {
      ResultSet rs = null;

      // quotes are doubled so the group name stays inside the SQL string literal
      String escapedGroup = resourceGroup == null ? null : resourceGroup.replace("'", "''");
      rs = db.doQuery(p, "select * from ttv_resourcegroup where name = '" + escapedGroup + "'");
      rs.first();
      int resourceGroupID = rs.getInt("resourcegroupid");
      rs.close();

      rs = db.doQuery(p, "select p.* from ttv_resource p,ttv_resourcegroupmembership q where q.resourcegroupid=" + resourceGroupID + " and q.resourceid = p.resourceid and p.isactive=1 order by p.name asc");
      int size = db.getResultSetSize(rs);
      Util.printMsg(p, "Number of resources for " + resourceGroup + " is " + size);
      Res[] resources = new Res[size];
      rs.beforeFirst();
      for (int i = 0; i < size; i++) {
        rs.next();
        resources[i] = new Res();
        resources[i].name = rs.getString("name");
        resources[i].id = rs.getInt("RESOURCEID");
        resources[i].adminStatus = rs.getInt("ADMINISTRATIVERESOURCESTATUSID");
        resources[i].operationalStatus = rs.getInt("OPERATIONALRESOURCESTATUSID");
        Util.printMsg(p, "Resource #" + i + " " + resources[i].name + ", operational status:" + resources[i].operationalStatus);
      }
      rs.close();
      return resources;
    }
  }

  /**
   * Same as create, except that Save is located by a fixed ui-button input with value Save rather
   * than through CmsXpath.
   */
  public boolean createResource(String type, String group, String name, String connectionString, String maxConUsage, String HBConnectionString, String HBFrequency) throws Exception {

    boolean result = false;
    if (!driver.getCurrentUrl().contains("/workflow/resourceManagement.do?method=getResourceTypeDetails")) {
      selenium.open("/workflow/resourceManagement.do?method=getResourceTypeDetails");
    }

    ae.getElement("//select[@name='resourceTypeId']/option[text()='" + type + "']", 30).setSelected();

    ae.getElement("//select[@name='resourceGroupIds']/option[text()='" + group + "']", 30).setSelected();
    if (!connectionString.isEmpty()) {
      selenium.type("//input[@name='connectionString']", connectionString);
    }

    selenium.type("//input[@name='maxConcurrentUsage']", maxConUsage);

    if (type.equalsIgnoreCase("Human")) {
      ae.getElement("//select[@name='userName']/option[@value='" + name + "']", 30).setSelected();
    } else {
      selenium.type("//input[@name='name']", name);
    }

    if (!HBConnectionString.isEmpty()) {
      selenium.type("//input[@name='heartBeatConnectionString']", HBConnectionString);
    }

    if (!HBFrequency.isEmpty()) {
      selenium.type("//input[@name='heartBeatFrequency']", HBFrequency);
    }

    ((JavascriptExecutor) driver).executeScript("window.confirm=function(msg){return true;}");
    selenium.click("//input[@class='ui-button' and @value = 'Save']");

    if (ae.isElementFound(100L, "//a[contains(text(), '" + name + "')]", 30)) {
      result = true;
      Util.printMsg(p, ae.getElement("//a[contains(text(), '" + name + "')]/..", 30).getText());
    } else {
      Util.printMsg(p, ae.getElement("//tr[@class='trError']/td", 30).getText());
    }
    return result;
  }
}
