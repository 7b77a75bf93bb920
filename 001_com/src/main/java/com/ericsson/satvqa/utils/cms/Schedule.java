/*
 * Drives a web UI's scheduler pages through Selenium to create, edit, activate, inactivate, delete
 * and look up scheduled jobs. Each create and modify method follows one path: open a scheduler
 * page through NavigatePage, then fill the job form with fillJobAssociationInfo,
 * fillJobScheduleInfo and one of the work-order fillers. It then clicks Save, waits for the page
 * load and copies any message shown in the scheduler panel to the PrintWriter log. The fillers
 * treat an empty string as "leave this field alone", so the same helpers serve both creating and
 * editing. Every method body after the constructor wraps its work in a catch-all that prints the
 * stack trace, so failures show up only in the printed output and the default return values.
 */
package com.ericsson.satvqa.utils.cms;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.Util;

import java.io.PrintWriter;
import java.util.List;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.remote.RemoteWebElement;

/**
 * Jobs are found on the schedule list only by their visible name; the class keeps no job data of
 * its own beyond the ele scratch list.
 */
public class Schedule {

    /**
     * Element helper behind all lookups, typing and visibility checks; every form interaction goes
     * through it.
     */
    private final AjaxElement ae;
    /**
     * Used only for waitForPageToLoad after opening a job, after Save, and after Activate,
     * Inactivate and Delete.
     */
    private final WebDriverBackedSelenium selenium;
    /**
     * Raw WebDriver, read only by isScheduleExists to check the current URL.
     */
    private final WebDriver driver;
    /**
     * Log sink for Util.printMsg; progress lines and panel messages are all written here.
     */
    private final PrintWriter p;
    /**
     * Opens scheduler pages by key: the create methods use "Scheduler.View.Create" and the other
     * page-opening methods use "Scheduler.View".
     */
    private final NavigatePage navigate;
    /**
     * Scratch list overwritten by fillJobAssociationInfo and deleteJob; each of them reads it only
     * within the same call.
     */
    private List<RemoteWebElement> ele;
    /**
     * Short limit, used mostly where the code only asks whether an element is present before
     * deciding what to do.
     */
    private static long TIMEOUT_50 = 50;
    /**
     * Longer limit, used for most fetches of elements that are then clicked, typed into or
     * selected.
     */
    private static long TIMEOUT_150 = 150;

    /**
     * Stores the collaborators as given without checks; ele stays null until a method fills it.
     */
    public Schedule(WebDriverBackedSelenium seleniumDriver, PrintWriter pw, WebDriver driver, AjaxElement ae, NavigatePage navigate) {
        this.driver = driver;
        this.navigate = navigate;
        this.ae = ae;
        this.selenium = seleniumDriver;
        this.p = pw;
    }

    /*
     * creates a job on a particular date (onDate), not associated with titles
     */
    public void createJobOnDate(String jobName, String associateWith, String siteOrPartnerName,
            String triggerDate, String triggerTime, String workOrderPriority) {
        // Opens the create form, then fills the association, schedule and work-order sections in
        // that order before Save.
        try {
            this.navigate.goTo("Scheduler.View.Create");
            Util.printMsg(p, "Creating a new job from Schedule.View page");
            this.fillJobAssociationInfo(jobName, associateWith, siteOrPartnerName);
            // With associateWithTitle false and "OnDate", only triggerDate and triggerTime reach
            // the form; the empty start and end dates make fillJobScheduleInfo skip both date
            // fields.
            this.fillJobScheduleInfo(false, associateWith, "", "", "OnDate", "", triggerDate, triggerTime, "", "", "");
            this.fillJobWorkOrderInfo(workOrderPriority);
            // Save is clicked only after all three sections are filled; the wait after it takes
            // its limit as milliseconds in a string.
            ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), TIMEOUT_150).click();
            selenium.waitForPageToLoad("5000");
            // The panel div is first checked with the short limit, so a save that shows no message
            // does not wait for the longer fetch; its text, whatever it says, is only logged.
            if (ae.isVisibleElementFound("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_50)) {
                Util.printMsg(p, ("CMS Message: " + ((ae.getVisibleElement("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_150).getText()))));
            }
        } catch (Exception e) {
            // Any failure in navigation or filling ends the method here; the form may be
            // half-filled and unsaved, and the caller gets no signal beyond the printed trace.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the overload without titleId. The work order is filled by the two-argument
     * filler, which types titleId into the Title Id box instead of the fixed placeholder text.
     */
    public void createJobOnDate(String jobName, String associateWith, String siteOrPartnerName,
            String triggerDate, String triggerTime, String workOrderPriority, String titleId) {
        try {
            this.navigate.goTo("Scheduler.View.Create");
            Util.printMsg(p, "Creating a new job from Schedule.View page");
            this.fillJobAssociationInfo(jobName, associateWith, siteOrPartnerName);
            this.fillJobScheduleInfo(false, associateWith, "", "", "OnDate", "", triggerDate, triggerTime, "", "", "");
            // titleId is typed only if the Title Id box is visible and titleId is non-empty; the
            // priority is set inline rather than through changeWorkOrderPriority.
            this.fillJobWorkOrderInfo(workOrderPriority, titleId);
            ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), TIMEOUT_150).click();
            selenium.waitForPageToLoad("5000");
            if (ae.isVisibleElementFound("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_50)) {
                Util.printMsg(p, ("CMS Message: " + ((ae.getVisibleElement("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_150).getText()))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * creates a job on every 'n' days, not associated with titles
     */
    public void createJobEveryNDays(String jobName, String associateWith, String siteOrPartnerName, 
            String jobStartDate, String jobEndDate, String noOfDays, String triggerTime, String workOrderPriority) {
        // Same create flow. Here the schedule step receives the start and end dates, which are
        // typed only when their fields are visible and the values are non-empty.
        try {
            this.navigate.goTo("Scheduler.View.Create");
            Util.printMsg(p, "Creating a new job from Schedule.View page");
            this.fillJobAssociationInfo(jobName, associateWith, siteOrPartnerName);
            // noOfDays travels in the last parameter. With triggerTime "09:30 PM", the form gets
            // "09:30" in the every-n-days time box and "PM" in the "day(s) at" list.
            this.fillJobScheduleInfo(false, associateWith, jobStartDate, jobEndDate, "EveryNDays", "", "", triggerTime, "", "", noOfDays);
            this.fillJobWorkOrderInfo(workOrderPriority);
            ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), TIMEOUT_150).click();
            selenium.waitForPageToLoad("5000");
            if (ae.isVisibleElementFound("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_50)) {
                Util.printMsg(p, ("CMS Message: " + ((ae.getVisibleElement("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_150).getText()))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title-linked variant of the every-n-days create; only the work-order step differs from the
     * overload above.
     */
    public void createJobEveryNDays(String jobName, String associateWith, String siteOrPartnerName, 
            String jobStartDate, String jobEndDate, String noOfDays, String triggerTime, String workOrderPriority, String titleID) {
        try {
            this.navigate.goTo("Scheduler.View.Create");
            Util.printMsg(p, "Creating a new job from Schedule.View page");
            this.fillJobAssociationInfo(jobName, associateWith, siteOrPartnerName);
            this.fillJobScheduleInfo(false, associateWith, jobStartDate, jobEndDate, "EveryNDays", "", "", triggerTime, "", "", noOfDays);
            this.fillJobWorkOrderInfo(workOrderPriority, titleID);
            ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), TIMEOUT_150).click();
            selenium.waitForPageToLoad("5000");
            if (ae.isVisibleElementFound("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_50)) {
                Util.printMsg(p, ("CMS Message: " + ((ae.getVisibleElement("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_150).getText()))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * creates a job on selected day every 'n' weeks, not associated with titles
     */
    public void createJobOnDayEveryNWeeks(String jobName, String associateWith, String siteOrPartnerName, 
            String jobStartDate, String jobEndDate, String triggerDay, String noOfWeek, String triggerTime, String workOrderPriority) {
        // triggerDay selects an entry in the "every" list and noOfWeek is typed into the
        // week-count field; an empty triggerDay leaves that list as it is.
        try {
            this.navigate.goTo("Scheduler.View.Create");
            Util.printMsg(p, "Creating a new job from Schedule.View page");
            this.fillJobAssociationInfo(jobName, associateWith, siteOrPartnerName);
            // noOfWeek is passed in the noOfDays slot, which the OnDayEveryNWeeks branch types
            // into the week-count field.
            this.fillJobScheduleInfo(false, associateWith, jobStartDate, jobEndDate, "OnDayEveryNWeeks", triggerDay, "", triggerTime, "", "", noOfWeek);
            this.fillJobWorkOrderInfo(workOrderPriority);
            ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), TIMEOUT_150).click();
            selenium.waitForPageToLoad("5000");
            if (ae.isVisibleElementFound("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_50)) {
                Util.printMsg(p, ("CMS Message: " + ((ae.getVisibleElement("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_150).getText()))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title-linked weekly create; only the call to the two-argument work-order filler differs from
     * the overload above.
     */
    public void createJobOnDayEveryNWeeks(String jobName, String associateWith, String siteOrPartnerName, 
            String jobStartDate, String jobEndDate, String triggerDay, String noOfWeek, String triggerTime, String workOrderPriority, String titleId) {
        try {
            this.navigate.goTo("Scheduler.View.Create");
            Util.printMsg(p, "Creating a new job from Schedule.View page");
            this.fillJobAssociationInfo(jobName, associateWith, siteOrPartnerName);
            this.fillJobScheduleInfo(false, associateWith, jobStartDate, jobEndDate, "OnDayEveryNWeeks", triggerDay, "", triggerTime, "", "", noOfWeek);
            this.fillJobWorkOrderInfo(workOrderPriority, titleId);
            ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), TIMEOUT_150).click();
            selenium.waitForPageToLoad("5000");
            if (ae.isVisibleElementFound("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_50)) {
                Util.printMsg(p, ("CMS Message: " + ((ae.getVisibleElement("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_150).getText()))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * creates Licence Based job on specified no of days before/after Licence start or end date, associated with titles
     */
    public void createJobLicenseBased(String jobName, String associateWith, String siteOrPartnerName, 
            String jobStartDate, String jobEndDate, String triggerTime, String noOfDays, String beforeOrAfter, String licenseStartOrEnd, String workOrderPriority) {
        // Unlike the other create methods, navigation happens only when siteOrPartnerName is
        // non-empty. With an empty name, the filling runs on whatever page is already open and the
        // site or partner selection is skipped as well.
        try {
            if (!siteOrPartnerName.isEmpty()) {
                this.navigate.goTo("Scheduler.View.Create");
            }
            Util.printMsg(p, "Creating a new job from Schedule.View page");
            this.fillJobAssociationInfo(jobName, associateWith, siteOrPartnerName);
            // associateWithTitle true sends fillJobScheduleInfo down the licence branch, where
            // associateWith picks which tree the date attribute comes from; the job-type argument
            // is empty because that branch never reads it.
            this.fillJobScheduleInfo(true, associateWith, jobStartDate, jobEndDate, "", "", "", triggerTime, beforeOrAfter, licenseStartOrEnd, noOfDays);
            // Uses the one-argument filler, so Title Id and Provider Id receive fixed placeholder
            // text whenever those boxes are visible.
            this.fillJobWorkOrderInfo(workOrderPriority);
            ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), TIMEOUT_150).click();
            selenium.waitForPageToLoad("5000");
            if (ae.isVisibleElementFound("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_50)) {
                Util.printMsg(p, ("CMS Message: " + ((ae.getVisibleElement("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_150).getText()))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //"Edit Job" utility functions
    /*
     * Modifies particular date job -- modify associateWithSitePartner, jobDate and priority (associateWithTitle is set to "false")
     */
    public void modifyJobOnDate(String jobName, String siteOrPartnerName, String triggerDate, String workOrderPriority) {
        try {
            // Edits start from the schedule list; the job is located by its label and opened by
            // clicking the job-id element for the same name.
            this.navigate.goTo("Scheduler.View");
            Util.printMsg(p, ("Modifying Job: " + jobName));
            // If no label with this name is visible within the short limit, the method logs and
            // returns without touching any job.
            if (ae.isVisibleElementFound(CmsXpath.getGWT_LABEL(jobName), TIMEOUT_50)) {
                ae.getVisibleElement(CmsXpath.SCH_GET_View_Schedules_Page_JOB_ID(jobName), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
                // Empty jobName and associateWith leave the name and association type unchanged,
                // so only the site or partner selection is redone.
                this.fillJobAssociationInfo("", "", siteOrPartnerName);
                // The OnDate branch types triggerDate with no empty check, so an empty value is
                // still sent to the date box; the empty triggerTime leaves the time fields
                // untouched.
                this.fillJobScheduleInfo(false, "", "", "", "OnDate", "", triggerDate, "", "", "", "");
                // Sets the priority only; the template and Title Id fields are not revisited on
                // this edit path.
                this.changeWorkOrderPriority(workOrderPriority);
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
                if (ae.isVisibleElementFound("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_50)) {
                    Util.printMsg(p, ("CMS Message: " + ((ae.getVisibleElement("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_150).getText()))));
                }
            } else {
                Util.printMsg(p, ("Job not found: " + jobName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant that also writes titleID. It goes through the two-argument filler, which reselects
     * the Content Processing template before setting the priority and Title Id.
     */
    public void modifyJobOnDate(String jobName, String siteOrPartnerName, String triggerDate, String workOrderPriority, String titleID) {
        try {
            this.navigate.goTo("Scheduler.View");
            Util.printMsg(p, ("Modifying Job: " + jobName));
            if (ae.isVisibleElementFound(CmsXpath.getGWT_LABEL(jobName), TIMEOUT_50)) {
                ae.getVisibleElement(CmsXpath.SCH_GET_View_Schedules_Page_JOB_ID(jobName), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
                this.fillJobAssociationInfo("", "", siteOrPartnerName);
                this.fillJobScheduleInfo(false, "", "", "", "OnDate", "", triggerDate, "", "", "", "");
                this.fillJobWorkOrderInfo(workOrderPriority, titleID);
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
                if (ae.isVisibleElementFound("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_50)) {
                    Util.printMsg(p, ("CMS Message: " + ((ae.getVisibleElement("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_150).getText()))));
                }
            } else {
                Util.printMsg(p, ("Job not found: " + jobName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Modify every 'n' days job -- modify associateWithSitePartner, no of days and priority
     */
    public void modifyJobEveryNDays(String jobName, String siteOrPartnerName, String noOfDays, String workOrderPriority) {
        // Same edit path as modifyJobOnDate, switching the schedule radio to every-n-days and
        // retyping the day count.
        try {
            this.navigate.goTo("Scheduler.View");
            Util.printMsg(p, ("Modifying Job: " + jobName));
            if (ae.isVisibleElementFound(CmsXpath.getGWT_LABEL(jobName), TIMEOUT_50)) {
                ae.getVisibleElement(CmsXpath.SCH_GET_View_Schedules_Page_JOB_ID(jobName), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
                this.fillJobAssociationInfo("", "", siteOrPartnerName);
                // noOfDays is typed whether or not it is empty, because the EveryNDays branch has
                // no empty check on that field.
                this.fillJobScheduleInfo(false, "", "", "", "EveryNDays", "", "", "", "", "", noOfDays);
                this.changeWorkOrderPriority(workOrderPriority);
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
                if (ae.isVisibleElementFound("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_50)) {
                    Util.printMsg(p, ("CMS Message: " + ((ae.getVisibleElement("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_150).getText()))));
                }
            } else {
                Util.printMsg(p, ("Job not found: " + jobName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title-linked variant; differs from the overload above only in the work-order step.
     */
    public void modifyJobEveryNDays(String jobName, String siteOrPartnerName, String noOfDays, String workOrderPriority, String titleId) {
        try {
            this.navigate.goTo("Scheduler.View");
            Util.printMsg(p, ("Modifying Job: " + jobName));
            if (ae.isVisibleElementFound(CmsXpath.getGWT_LABEL(jobName), TIMEOUT_50)) {
                ae.getVisibleElement(CmsXpath.SCH_GET_View_Schedules_Page_JOB_ID(jobName), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
                this.fillJobAssociationInfo("", "", siteOrPartnerName);
                this.fillJobScheduleInfo(false, "", "", "", "EveryNDays", "", "", "", "", "", noOfDays);
                this.fillJobWorkOrderInfo(workOrderPriority, titleId);
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
                if (ae.isVisibleElementFound("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_50)) {
                    Util.printMsg(p, ("CMS Message: " + ((ae.getVisibleElement("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_150).getText()))));
                }
            } else {
                Util.printMsg(p, ("Job not found: " + jobName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Modify day every 'n' weeks job -- modify associateWithSitePartner, day of the week, no of weeks and priority
     */
    public void modifyJobOnDayEveryNWeeks(String jobName, String siteOrPartnerName, String triggerDay, String noOfWeek, String workOrderPriority) {
        // Weekly edit: the radio, the optional day list and the week count are set, while the
        // start and end dates and the trigger time are left as stored.
        try {
            this.navigate.goTo("Scheduler.View");
            Util.printMsg(p, ("Modifying Job: " + jobName));
            if (ae.isVisibleElementFound(CmsXpath.getGWT_LABEL(jobName), TIMEOUT_50)) {
                ae.getVisibleElement(CmsXpath.SCH_GET_View_Schedules_Page_JOB_ID(jobName), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
                this.fillJobAssociationInfo("", "", siteOrPartnerName);
                this.fillJobScheduleInfo(false, "", "", "", "OnDayEveryNWeeks", triggerDay, "", "", "", "", noOfWeek);
                this.changeWorkOrderPriority(workOrderPriority);
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
                if (ae.isVisibleElementFound("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_50)) {
                    Util.printMsg(p, ("CMS Message: " + ((ae.getVisibleElement("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_150).getText()))));
                }
            } else {
                Util.printMsg(p, ("Job not found: " + jobName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title-linked weekly edit; the work-order step goes through the two-argument filler.
     */
    public void modifyJobOnDayEveryNWeeks(String jobName, String siteOrPartnerName, String triggerDay, String noOfWeek, String workOrderPriority, String titleId) {
        try {
            this.navigate.goTo("Scheduler.View");
            Util.printMsg(p, ("Modifying Job: " + jobName));
            if (ae.isVisibleElementFound(CmsXpath.getGWT_LABEL(jobName), TIMEOUT_50)) {
                ae.getVisibleElement(CmsXpath.SCH_GET_View_Schedules_Page_JOB_ID(jobName), 100).click();
                selenium.waitForPageToLoad("5000");
                this.fillJobAssociationInfo("", "", siteOrPartnerName);
                this.fillJobScheduleInfo(false, "", "", "", "OnDayEveryNWeeks", triggerDay, "", "", "", "", noOfWeek);
                this.fillJobWorkOrderInfo(workOrderPriority, titleId);
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
                if (ae.isVisibleElementFound("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_50)) {
                    Util.printMsg(p, ("CMS Message: " + ((ae.getVisibleElement("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_150).getText()))));
                }
            } else {
                Util.printMsg(p, ("Job not found: " + jobName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Modify license based job -- modify associateWithSitePartner, no of days, beforeOrAfter and priority
     */
    public void modifyJobLicenseBased(String jobName, String siteOrPartnerName, String noOfDays, String beforeOrAfter, String workOrderPriority) {
        // Edits a licence-based job. The title-association radio is set to Yes when visible, and
        // the licence day count and the before/after list are refilled.
        try {
            this.navigate.goTo("Scheduler.View");
            Util.printMsg(p, "Modifying Job: " + jobName);
            if (ae.isVisibleElementFound(CmsXpath.getGWT_LABEL(jobName), TIMEOUT_50)) {
                ae.getVisibleElement(CmsXpath.SCH_GET_View_Schedules_Page_JOB_ID(jobName), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
                this.fillJobAssociationInfo("", "", siteOrPartnerName);
                // Because associateWith and licenseStartOrEnd are empty, no tree path is opened
                // after the licence start/end field is clicked and no window name is chosen.
                this.fillJobScheduleInfo(true, "", "", "", "", "", "", "", beforeOrAfter, "", noOfDays);
                this.changeWorkOrderPriority(workOrderPriority);
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Save"), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
                if (ae.isVisibleElementFound("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_50)) {
                    Util.printMsg(p, ("CMS Message: " + ((ae.getVisibleElement("//div[@class = 'scheduler-basePanel']/table/tbody/tr//div", TIMEOUT_150).getText()))));
                }
            } else {
                Util.printMsg(p, ("Job not found: " + jobName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*********************************************************************************************
     * ===Util Functions -- /used by more than one "create"/"edit" job function===*
     **********************************************************************************************/
    /*
     * this func fills Associate With {SITES, DISTRIBUTION,SOURCES, PARTNER, SELF(No)} 
     * if user does not wish to fill a particular field pass-in "" for that variable 
     */
     public void fillJobAssociationInfo(String jobName, String associateWith, String siteOrPartnerName) {
        // Each input is optional, and an empty string skips its field; this is how the modify
        // methods change only the site or partner. A null would fail at the first isEmpty and end
        // the method in the catch.
        try {
            Util.printMsg(p, ("JobName: " + jobName + " | Association: " + associateWith));
            if (!jobName.isEmpty()) {
                ae.type(CmsXpath.SCH_Edit_Job_Page_JOBNAME_TEXTFIELD, jobName);
            }
            if (!associateWith.isEmpty()) {
                // associateWith must match the text of an option in the list labelled "Associated
                // With:"; that option is selected.
                ae.getVisibleElement(CmsXpath.SCH_GET_Edit_Job_Page_LISTBOX("Associated With:", associateWith), TIMEOUT_150).setSelected();
            }
            if (!siteOrPartnerName.isEmpty()) {
                // siteOrPartnerName may match several visible options, and each one is selected in
                // turn, so one name can pick more than one site or partner.
                ele = ae.getVisibleElements(CmsXpath.SCH_GET_Edit_Job_Page_ONLY_TEXT_BASED_LISTBOX("Associated With:", siteOrPartnerName), TIMEOUT_150);

                for (RemoteWebElement el : ele) {
                    el.setSelected();
                    // With an empty associateWith, as in the modify methods, the log line shows
                    // only the selected option's text after the prefix.
                    Util.printMsg(p, "Selecting " + associateWith + " :" + el.getText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * this func fills Schedule Info (jobType- {ondate, everyNdays ,ondayeveryNweeks}, licenceBasedJobType - {N days before/after license Start/End}
     * if user does not wish to fill a particular field pass-in "" for that variable
     * triggerTime is expected as "hh:mm XM" (time in the first 5 characters, meridian at characters 7-8)
     */
    public void fillJobScheduleInfo(boolean associateWithTitle, String srcOrSelfOrDistriOrSites, String jobStartDate, String jobEndDate,
            String onDateOrEveryNDaysOrOnDayEveryNWeeks, String triggerDay, String triggerDate, String triggerTime, String beforeOrAfter,
            String licenseStartOrEnd, String noOfDays) {
        // time and meridian stay empty unless triggerTime is given, and every later use of them
        // sits behind the same isEmpty check.
        String time = "";
        String meridian = "";
        try {
            if (!triggerTime.isEmpty()) {
                // Fixed positions: "09:30 PM" gives time "09:30" and meridian "PM". A triggerTime
                // shorter than eight characters throws StringIndexOutOfBoundsException here, the
                // catch prints it, and no schedule field is filled.
                time = triggerTime.substring(0, 5);
                meridian = triggerTime.substring(6, 8);
            }
            // Non-title jobs: the No radio is clicked only when visible, then at most one of three
            // job-type branches runs. A type string that matches none of them (compared ignoring
            // case) fills nothing but the dates below.
            if (!associateWithTitle) {
                if (ae.isVisibleElementFound(CmsXpath.SCH_Edit_Job_Page_ASSOCIATE_WITH_TITLES_NO, TIMEOUT_50)) {
                    ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_ASSOCIATE_WITH_TITLES_NO, TIMEOUT_150).click();
                    Util.printMsg(p, "Associate with Title: No");
                }
                if (onDateOrEveryNDaysOrOnDayEveryNWeeks.equalsIgnoreCase("onDate")) {
                    ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_ON_DATE_RADIO_BUTTON, TIMEOUT_150).setSelected();
                    // The date is typed even when triggerDate is empty.
                    ae.type(CmsXpath.getGWT_DATEBOX("On"), triggerDate);
                    if (!triggerTime.isEmpty()) {
                        // Time and meridian go to separate controls: the on-date time box and the
                        // list labelled "at".
                        ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_ON_DATE_TIME_FIELD, TIMEOUT_150).sendKeys(time);
                        ae.getVisibleElement(CmsXpath.SCH_GET_Edit_Job_Page_LISTBOX("at", meridian), TIMEOUT_150).setSelected();
                    }
                    Util.printMsg(p, "Job Type: OnDate | Trigger Date: " + triggerDate + " | Trigger Time: " + triggerTime);
                } else if (onDateOrEveryNDaysOrOnDayEveryNWeeks.equalsIgnoreCase("EveryNDays")) {
                    ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_EVERY_N_DAYS_RADIO_BUTTON, TIMEOUT_150).setSelected();
                    ae.type(CmsXpath.SCH_Edit_Job_Page_EVERY_N_DAYS_DAYS_FIELD, noOfDays);
                    if (!triggerTime.isEmpty()) {
                        ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_EVERY_N_DAYS_TIME_FIELD, TIMEOUT_150).sendKeys(time);
                        // Each job type has its own time box and its own meridian list, told apart
                        // by the label text before the list.
                        ae.getVisibleElement(CmsXpath.SCH_GET_Edit_Job_Page_LISTBOX("day(s) at", meridian), TIMEOUT_150).setSelected();
                    }
                    Util.printMsg(p, "Job Type: Every 'n' Days | No of Days: " + noOfDays + " | Trigger Time: " + triggerTime);
                } else if (onDateOrEveryNDaysOrOnDayEveryNWeeks.equalsIgnoreCase("OnDayEveryNWeeks")) {
                    ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_ON_DAY_EVERY_N_WEEK_RADIO_BUTTON, TIMEOUT_150).setSelected();
                    if (!triggerDay.isEmpty()) {
                        ae.getVisibleElement(CmsXpath.SCH_GET_Edit_Job_Page_LISTBOX("every", triggerDay), TIMEOUT_150).setSelected();
                    }
                    // The week count comes from the noOfDays parameter and is typed without an
                    // empty check.
                    ae.type(CmsXpath.SCH_Edit_Job_Page_ON_DAY_EVERY_N_WEEK_DAYS_FIELD, noOfDays);
                    if (!triggerTime.isEmpty()) {
                        ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_ON_DAY_EVERY_N_WEEK_TIME_FIELD, TIMEOUT_150).sendKeys(time);
                        ae.getVisibleElement(CmsXpath.SCH_GET_Edit_Job_Page_LISTBOX("week(s) at", meridian), TIMEOUT_150).setSelected();
                    }
                    Util.printMsg(p, "Job Type: On Day for Every 'n' Weeks | No of Days: " + noOfDays + " | Trigger Time: " + triggerTime);
                }
            } else {
                // Title-linked jobs: the Yes radio is clicked when visible, then the licence
                // radio, day count and before/after list are set with no empty checks.
                if (ae.isVisibleElementFound(CmsXpath.SCH_Edit_Job_Page_ASSOCIATE_WITH_TITLES_YES, TIMEOUT_50)) {
                    Util.printMsg(p, "Associate with Title: Yes");
                    ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_ASSOCIATE_WITH_TITLES_YES, TIMEOUT_150).click();
                }
                ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_LICENSE_BASED_RADIO_BUTTON, TIMEOUT_150).setSelected();
                ae.type(CmsXpath.SCH_Edit_Job_Page_LICENSE_BASED_DAYS_FIELD, noOfDays);
                // beforeOrAfter is selected without an empty check, unlike most optional inputs in
                // this method.
                ae.getVisibleElement(CmsXpath.SCH_GET_Edit_Job_Page_LISTBOX("day(s)", beforeOrAfter), TIMEOUT_150).setSelected();

                // Clicking the licence start/end field comes before the tree clicks below, and
                // associateWith decides which tree path follows.
                ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_LICENSE_START_OR_END_FIELD, TIMEOUT_150).click();
                // contains is case-sensitive: "Sources" takes this branch, while "SOURCES" would
                // fall through to the licence-window branch.
                if (srcOrSelfOrDistriOrSites.contains("Source")) {
                    ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_TREE_PLANNER_PLUS, TIMEOUT_150).click();
                    ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_TREE_LABEL_DATE, TIMEOUT_150).click();
                } else if (srcOrSelfOrDistriOrSites.contains("Distribution")) {
                    ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_TREE_SCHEDULE_PLUS, TIMEOUT_150).click();
                    ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_TREE_LABEL_DATE, TIMEOUT_150).click();
                } else if (!licenseStartOrEnd.isEmpty()) {
                    // The title-metadata and package nodes are expanded only when the metadata
                    // node is visible; the title and asset-rights nodes are opened in every case.
                    if (ae.isVisibleElementFound(CmsXpath.SCH_Edit_Job_Page_TREE_TITLE_METADATA_PLUS, TIMEOUT_150)) {
                        ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_TREE_TITLE_METADATA_PLUS, TIMEOUT_150).click();
                        ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_TREE_PACKAGE_PLUS, TIMEOUT_150).click();
                    }
                    ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_TREE_TITLE_PLUS, TIMEOUT_150).click();
                    ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_TREE_ASSET_RIGHTS_INFORMATION_PLUS, TIMEOUT_150).click();
                    ae.getVisibleElement(CmsXpath.SCH_GET_Edit_Job_Page_TREE_NAME("Licensing Window " + licenseStartOrEnd), 100).click();
                }
                if (!triggerTime.isEmpty()) {
                    ae.getVisibleElement(CmsXpath.SCH_Edit_Job_Page_LICENSE_BASED_TIME_FIELD, TIMEOUT_150).sendKeys(time);
                    // The meridian for a licence job is picked from a list found by the same
                    // "day(s)" label used for beforeOrAfter.
                    ae.getVisibleElement(CmsXpath.SCH_GET_Edit_Job_Page_LISTBOX("day(s)", meridian), TIMEOUT_150).setSelected();
                }
                Util.printMsg(p, ("No of Days: " + noOfDays + " | " + "'" + beforeOrAfter + "'" + " | " + "'License Window " + licenseStartOrEnd + "'"
                        + " | Trigger Time: " + triggerTime));
            }

            // Dates are typed only when the field is visible and a value is given, so calls that
            // pass empty dates, such as the on-date create and every edit, leave them untouched.
            if (ae.isVisibleElementFound(CmsXpath.SCH_Edit_Job_Page_START_DATE_FIELD, TIMEOUT_50) && !jobStartDate.isEmpty()) {
                ae.type(CmsXpath.SCH_Edit_Job_Page_START_DATE_FIELD, jobStartDate);
                Util.printMsg(p, "Job Start Date: " + jobStartDate);
            }

            if (ae.isVisibleElementFound(CmsXpath.SCH_Edit_Job_Page_END_DATE_FIELD, TIMEOUT_50) && !jobEndDate.isEmpty()) {
                ae.type(CmsXpath.SCH_Edit_Job_Page_END_DATE_FIELD, jobEndDate);
                Util.printMsg(p, " Job End Date: " + jobEndDate);
            }
        } catch (Exception e) {
            // A failure at any step leaves the later fields unfilled, and the caller still goes on
            // to the work-order step and Save.
            e.printStackTrace();
        }
    }

    /* fills WorkOrder Info
     * selects the "Content Processing" template, sets the priority and fills Title Id / Provider Id fields when present
     */
    public void fillJobWorkOrderInfo(String workOrderPriority) throws Exception {
        // Template first, then the priority through changeWorkOrderPriority, which does nothing
        // for an empty priority. The throws clause is met by callers' own try blocks, and this
        // body catches everything itself.
        try {
            Util.printMsg(p, ("Template Name: Content Processing | Priority: " + workOrderPriority));
            ae.getVisibleElement(CmsXpath.SCH_GET_Edit_Job_Page_ONLY_TEXT_BASED_LISTBOX("Template:", "Content Processing"), 100).setSelected();
            this.changeWorkOrderPriority(workOrderPriority);
            // Title Id and Provider Id receive the literal texts shown, not argument values, and
            // only when their boxes are visible within the longer limit.
            if (ae.isVisibleElementFound(CmsXpath.SCH_GET_Edit_Job_Page_TEXT_BOX("Title Id:", "Text"), TIMEOUT_150)) {
                ae.getVisibleElement(CmsXpath.SCH_GET_Edit_Job_Page_TEXT_BOX("Title Id:", "Text"), TIMEOUT_150).sendKeys("$Title.Id");
            }
            if (ae.isVisibleElementFound(CmsXpath.SCH_GET_Edit_Job_Page_TEXT_BOX("Provider Id:", "Text"), TIMEOUT_150)) {
                ae.getVisibleElement(CmsXpath.SCH_GET_Edit_Job_Page_TEXT_BOX("Provider Id:", "Text"), TIMEOUT_150).sendKeys("$Title.Package.Provider.Provider Identifier.Provider ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title-linked filler: the same template, then the priority selected inline with the longer
     * limit, then titleID typed only when the box is visible and titleID is non-empty; Provider Id
     * is not touched.
     */
    public void fillJobWorkOrderInfo(String workOrderPriority, String titleID) throws Exception {
        try {

            Util.printMsg(p, ("Template Name: Demo Content Processing | Priority: " + workOrderPriority + " | Title ID: " + titleID));
            ae.getVisibleElement(CmsXpath.SCH_GET_Edit_Job_Page_ONLY_TEXT_BASED_LISTBOX("Template:", "Content Processing"), TIMEOUT_150).setSelected();
            if (!workOrderPriority.isEmpty()) {
                ae.getVisibleElement(CmsXpath.SCH_GET_Edit_Job_Page_ONLY_TEXT_BASED_LISTBOX("Priority:", workOrderPriority), TIMEOUT_150).setSelected();
            }
            if (ae.isVisibleElementFound(CmsXpath.SCH_GET_Edit_Job_Page_ONLY_TEXT_BASED_TEXT_BOX("Title Id:", "Text"), TIMEOUT_150) && !titleID.isEmpty()) {
                ae.getVisibleElement(CmsXpath.SCH_GET_Edit_Job_Page_ONLY_TEXT_BASED_TEXT_BOX("Title Id:", "Text"), TIMEOUT_150).sendKeys(titleID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * this func fills WorkOrder Priority; if the given priority is empty it does nothing
     */
    private void changeWorkOrderPriority(String workOrderPriority) {
        // Used by the one-argument work-order filler and by the modify overloads without a title
        // id; the priority option is looked up with the short limit.
        try {
            if (!workOrderPriority.isEmpty()) {
                ae.getVisibleElement(CmsXpath.SCH_GET_Edit_Job_Page_ONLY_TEXT_BASED_LISTBOX("Priority:", workOrderPriority), TIMEOUT_50).setSelected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /*********************************************************************************************
     * ===Schedule Utility Functions===
     *
     *************************************************************************************************/
    /**
     * Activates the Scheduled Job.
     *
     * @param jobName
     */
    public void activateJob(String jobName) {
        // Works from the schedule list: the job's row checkbox is ticked, then Activate is
        // clicked, and the log line is written only after the page-load wait.
        try {
            this.navigate.goTo("Scheduler.View");
            // Presence is checked with a div-text locator, not the label locator used by the
            // modify methods.
            if (ae.isVisibleElementFound(CmsXpath.getText_FromDivTag(jobName), TIMEOUT_50)) {
                ae.getVisibleElement(CmsXpath.SCH_GET_View_Schedules_Page_JOB_CHECK_BOX(jobName), TIMEOUT_150).click();
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Activate"), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
                Util.printMsg(p, ("Activating Job :" + jobName));
            } else {
                Util.printMsg(p, ("No Jobs exists with Job name: " + jobName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * InActivates the Scheduled Job.
     *
     * @param jobName
     */
    public void inActivateJob(String jobName) throws Exception {
        // Mirror of activateJob with the Inactivate button; a missing job is only logged.
        try {
            this.navigate.goTo("Scheduler.View");
            if (ae.isVisibleElementFound(CmsXpath.getText_FromDivTag(jobName), TIMEOUT_50)) {
                ae.getVisibleElement(CmsXpath.SCH_GET_View_Schedules_Page_JOB_CHECK_BOX(jobName), TIMEOUT_150).click();
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Inactivate"), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
                Util.printMsg(p, ("Inactivating Job :" + jobName));
            } else {
                Util.printMsg(p, ("No Jobs exists with Job name: " + jobName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the Scheduled Job.
     *
     * @param jobName
     * @throws Exception
     */
    public void deleteJob(String jobName) throws Exception {
        // Unlike activate and inactivate, every element the name locator returns is collected, and
        // each one's checkbox is ticked before a single Delete click, so several matches can be
        // removed together.
        try {
            this.navigate.goTo("Scheduler.View");
            if (ae.isVisibleElementFound(CmsXpath.getText_FromDivTag(jobName), TIMEOUT_50)) {
                ele = ae.getVisibleElements(CmsXpath.getText_FromDivTag(jobName), TIMEOUT_150);

                for (RemoteWebElement el : ele) {
                    Util.printMsg(p, ("Deleting Job :" + el.getText()));
                    // The checkbox is located by each element's own text rather than by jobName,
                    // so every matched row is ticked under its displayed name.
                    ae.getVisibleElement(CmsXpath.SCH_GET_View_Schedules_Page_JOB_CHECK_BOX(el.getText()), TIMEOUT_150).click();
                }
                ae.getVisibleElement(CmsXpath.getGWT_BUTTON("Delete"), TIMEOUT_150).click();
                selenium.waitForPageToLoad("5000");
            } else {
                Util.printMsg(p, ("No Jobs exists with Job name: " + jobName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the Job iD.
     *
     * @param jobName
     * @return jobId, or 0 if the job is not found
     */
    public int getJobID(String jobName) {
        // 0 doubles as the not-found value; it is also returned when the page cannot be opened or
        // the id text is not a number.
        int jobId = 0;
        try {
            // Navigation is skipped when the View Schedules header is already visible; that check
            // uses a limit of 2000 rather than the named limits.
            if (!ae.isVisibleElementFound(CmsXpath.getGWT_PAGEHEADER("View Schedules"), 2000)) {
                this.navigate.goTo("Scheduler.View");
            }
            if (ae.isVisibleElementFound(CmsXpath.getGWT_LABEL(jobName), TIMEOUT_50)) {
                // The job-id text is parsed as a decimal int: "1234" gives 1234, while "12a"
                // throws NumberFormatException, which the catch absorbs, leaving 0.
                jobId = Integer.parseInt((ae.getVisibleElement(CmsXpath.SCH_GET_View_Schedules_Page_JOB_ID(jobName), TIMEOUT_150)).getText());
            } else {
                Util.printMsg(p, ("Job not found: " + jobName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobId;
    }

    /**
     * Verifies whether Schedule with the specified name exists.
     *
     * @param scheduleJobName (Name of the job)
     * @return boolean
     */
    public boolean isScheduleExists(String scheduleJobName) {
        // Stays false unless the lookup below succeeds; any exception also yields false.
        boolean isScheduled = false;
        try {
            // The schedule list is opened unless the browser already shows it.
            if (!driver.getCurrentUrl().endsWith("Scheduler.View")) {
                this.navigate.goTo("Scheduler.View");
            }
            // Uses the partial-text div locator with the longer limit, unlike getJobID and the
            // modify methods, which check the label locator with the short one.
            if (ae.isVisibleElementFound(CmsXpath.getpartialText_FromDivTag(scheduleJobName), TIMEOUT_150)) {
                isScheduled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isScheduled;
    }

}
