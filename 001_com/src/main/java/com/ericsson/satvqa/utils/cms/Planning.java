/*
 * Drives the web pages under /pmm/ through Selenium to create, update and delete partners,
 * services, jobs and schedules, and to add titles to or remove them from schedules, reporting each
 * outcome through printMsg to the shared PrintWriter. Most list operations read the pager label
 * ending in the page count, then walk the pages by clicking the cell after that label until a link
 * whose text contains the wanted name appears. Before each Delete click, window.confirm is
 * replaced with a function that returns true, so the confirm dialog the click raises is accepted.
 * Schedule methods combine page searches with database lookups through TitleDetails, which only
 * the six-argument constructor sets, and job creation splits into form-filling, template-parameter
 * and Save-and-check steps.
 */
package com.ericsson.satvqa.utils.cms;

import static com.ericsson.satvqa.utils.Util.getSystemDate;
import static com.ericsson.satvqa.utils.Util.lastWord;
import static com.ericsson.satvqa.utils.Util.printMsg;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.remote.RemoteWebElement;

public class Planning {
	/**
	 * Element helper behind most lookups, clicks, typing, toggles and existence checks by XPath in
	 * this class.
	 */
	private final AjaxElement ae;
	private final CmsXpath xPath;
	/**
	 * Selenium-style API over the same browser, used to open relative /pmm/ URLs, type into
	 * fields, click, check radios and read checkbox state.
	 */
	private final WebDriverBackedSelenium selenium;
	/**
	 * Read for the current URL so a page already on screen is not reopened, and cast to
	 * JavascriptExecutor to run scripts such as the confirm override.
	 */
	private final WebDriver driver;
	/**
	 * Sink for every progress and error line written through printMsg.
	 */
	private final PrintWriter p;
	private final NavigatePage navigate;

	/**
	 * The three job trigger rules; the same words appear as the value attributes of the rule radio
	 * buttons the job form methods click.
	 */
	public enum jobRuleTypes {
		OnDate, EveryNDays, OnDayEveryNWeeks;
	}

	/**
	 * Database and page-wait helper; it is only assigned by the six-argument constructor, so
	 * getScheduleID, searchScheduleIcon, getScheduleStatus, the updateJob overloads,
	 * deleteSchedule(DBUtil, ...), jobPlannerIngest and both DBUtil-based addTitleToSchedule
	 * overloads need that constructor.
	 */
	private TitleDetails td;
	/**
	 * Title-ID links from the most recent title search, overwritten by each addTitleToSchedule
	 * call that searches and then indexed from its first entry.
	 */
	private List<RemoteWebElement> elements;

	/**
	 * Leaves td unset, which is enough for partner, service and job methods that don't call into
	 * TitleDetails.
	 */
	public Planning(WebDriverBackedSelenium selenium, PrintWriter p,
			WebDriver driver, AjaxElement ae, NavigatePage navigate) {
		this.driver = driver;
		this.navigate = navigate;
		this.ae = ae;
		this.selenium = selenium;
		this.p = p;
		xPath = new CmsXpath(ae);
	}

	/**
	 * Same wiring as the other constructor plus the TitleDetails helper needed by the schedule and
	 * update methods.
	 */
	public Planning(WebDriverBackedSelenium selenium, PrintWriter p,
			WebDriver driver, AjaxElement ae, NavigatePage navigate,
			TitleDetails td) {
		this.driver = driver;
		this.navigate = navigate;
		this.ae = ae;
		this.selenium = selenium;
		this.p = p;
		this.td = td;
		xPath = new CmsXpath(ae);
	}

	/**
	 * Fills the create-partner form and judges success by whether a link containing partnerName
	 * shows up after Save; it returns false without touching the page when a required value is
	 * empty.
	 */
	public boolean createPartner(String partnerName, String partnerType,
			String providerID, String lookupKey, String pitchFreqDay,
			String pitchFreqInterval, String contactFirstName,
			String contactLastName, String contactEmail) throws Exception {
		boolean created = false;

		// The four values checked here must be non-empty; each optional field below is typed only
		// when its argument is non-empty, so an empty string leaves the form's default in place.
		if (!partnerName.isEmpty() && !partnerType.isEmpty()
				&& !providerID.isEmpty() && !contactEmail.isEmpty()) {
			// The create page is opened only when the current URL isn't already that page, so a
			// form left half-filled by an earlier step is not reloaded.
			if (!driver
					.getCurrentUrl()
					.contains(
							"/pmm/partnerManagement.do?method=createPartnerSetup&spec=CableLabsVOD1.1"))
				selenium.open("/pmm/partnerManagement.do?method=createPartnerSetup&spec=CableLabsVOD1.1");
			selenium.type("//input[@type='text' and @name='name']", partnerName);
			selenium.type("//input[@type='text' and @name='providerId']",
					providerID);
			selenium.type("//input[@type='text' and @name='email']",
					contactEmail);

			if (!lookupKey.isEmpty())
				selenium.type("//input[@type='text' and @name='lookupKey']",
						lookupKey);
			if (!contactFirstName.isEmpty())
				selenium.type("//input[@type='text' and @name='firstName']",
						contactFirstName);
			if (!contactLastName.isEmpty())
				selenium.type("//input[@type='text' and @name='lastName']",
						contactLastName);
			// The weekday is uppercased before matching the option text exactly, so "monday" and
			// "Monday" both select the same option.
			if (!pitchFreqDay.isEmpty())
				ae.getElement(
						"//select[@name='defaultPitchFreqDayId']/option[text()='"
								+ pitchFreqDay.toUpperCase() + "']", 30)
						.setSelected();
			if (!pitchFreqInterval.isEmpty())
				selenium.type(
						"//input[@type='text' and @name='defaultPitchFreqWeeks']",
						pitchFreqInterval);
			// Save goes through the shared Planning button locator; the outcome is read from the
			// page that follows.
			ae.getElement(CmsXpath.getPlanning_BUTTON("Save"), 30).click();

			// A link whose text contains partnerName counts as success, so an existing partner
			// whose name contains this one would also satisfy the check.
			if (ae.isElementFound("//a[contains(text(), '" + partnerName
					+ "')]", 30)) {
				printMsg(p,
						"Partner " + ae.getLink(partnerName, 30).getText()
								+ " created successfully");
				created = true;
			} else
				printMsg(p, "Error creating " + partnerName);
		} else
			printMsg(p, "Values are needed for all required fields");
		return created;
	}

	/**
	 * Finds the partner on the paged partner list, ticks its row checkbox, deletes it, and returns
	 * true only when the page then shows a cell containing "successfully"; an absent partner gives
	 * false with a message.
	 */
	public boolean deletePartner(String partnerName) throws Exception {
		boolean found = false;
		boolean deleted = false;
		selenium.open("/pmm/partners.do?method=getPartnersView&spec=CableLabsVOD1.1");

		// The pager text looks like "page 1 of 3"; lastWord keeps the last word, here "3", and
		// parseInt turns it into the page count.
		String pageLabel = ae
				.getElement(
						"//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]",
						30).getText();
		int pageCount = Integer.parseInt(lastWord(pageLabel));

		// With a count of 3 the loop checks pages 1, 2 and 3 and clicks the next-page cell only
		// after pages 1 and 2, so it never clicks past the last page.
		for (int i = 1; i <= pageCount; i++) {
			found = ae.isElementFound("//a[contains(text(),'" + partnerName
					+ "')]", 30);
			if (found) {
				// The checkbox is toggled only when not already checked, because toggling a
				// checked box would untick it and delete nothing.
				if (!selenium
						.isChecked("//a[contains(text(),'"
								+ partnerName
								+ "')]/../preceding-sibling::td/input[@type='checkbox']"))
					ae.getElement(
							"//a[contains(text(),'"
									+ partnerName
									+ "')]/../preceding-sibling::td/input[@type='checkbox']",
							30).toggle();

				((JavascriptExecutor) driver)
						.executeScript("window.confirm=function(msg){return true;}");
				// The window.confirm override just above must run before this click; the Delete
				// button raises a confirm dialog, and without the override it would block the
				// script.
				ae.getElement(CmsXpath.getPlanning_BUTTON("Delete"), 30).click();
				// The result comes from a cell containing "successfully" in a full-width table;
				// any other page leaves deleted false.
				deleted = ae
						.getElement(
								"//table[@width='100%']//td[contains(text(),'successfully')]",
								1, 30).getText().contains("successfully");
				// Both outcomes break, so at most one partner is deleted per call even if several
				// links contain the name.
				if (deleted) {
					printMsg(p, "Partner: " + partnerName
							+ " deleted successfully");
					break;
				} else {
					printMsg(p, "Error deleting partner: " + partnerName);
					break;
				}
			} else if (i < pageCount) {
				// Moves to the next page through the table cell that follows the pager label's
				// cell.
				ae.getElement(
						"//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]/../following-sibling::td[1]",
						30).click();
			}
		}
		// found holds the last page's check, so it is false only when no page had the partner.
		if (!found) {
			printMsg(p, "Partner: " + partnerName
					+ " could not be found for deletion");
			deleted = false;
		}
		return deleted;
	}

	/**
	 * Creates a job tied to titles: setCreateJobVariables fills the form, a template helper fills
	 * its parameters, Save is clicked, and the page message decides the result.
	 */
	public boolean createJob(String jobName, String partnerOrservice,
			String name, boolean associateWithTitle, String jobStartDate,
			String jobEndDate, String dayOffsetValue,
			String dayOffsetCondition, String dayOffsetCritieria,
			String dayOffsetTime, boolean executeRuleSet,
			String ruleSetToExecute, boolean executeWorkOrder,
			String workOrderPriority, String templateToExecute)
			throws Exception {
		boolean variables = false;
		boolean result = false;

		// The form is only filled when associateWithTitle is true; with false, variables stays
		// false and the method returns false without touching the page.
		if (associateWithTitle)
			variables = setCreateJobVariables(jobName, partnerOrservice, name,
					associateWithTitle, jobStartDate, jobEndDate,
					dayOffsetValue, dayOffsetCondition, dayOffsetCritieria,
					dayOffsetTime, executeRuleSet, ruleSetToExecute,
					executeWorkOrder, workOrderPriority);
		if (variables) {
			// Only the two named templates fill their parameter rows; any other name leaves the
			// template selection and parameters as setCreateJobVariables left them.
			if (templateToExecute.equalsIgnoreCase("Content Processing"))
				jobContentProcessing(templateToExecute);
			else if (templateToExecute.equalsIgnoreCase("Planner Ingest"))
				jobPlannerIngest(templateToExecute);

			ae.getElement(CmsXpath.getPlanning_BUTTON("Save"), 30).click();
			// An error row takes priority; its first cell is printed and result stays false.
			if (ae.isElementFound("//tr[@class='trError']", 30)) {
				printMsg(p, ae.getElement("//tr[@class='trError']/td", 30)
						.getText());
			} else {
				String message = ae.getElement(
						"//td[contains(text(),'Job')]/..", 30).getText();
				// result becomes true only on "successfully created"; a message with neither
				// phrase also returns false, and nothing is printed for it.
				if (message.contains("could not be created")) {
					printMsg(p, message);
				} else if (message.contains("successfully created")) {
					result = true;
					printMsg(p, message);
				}
			}
		}
		return result;
	}

	/**
	 * Creates a job not tied to titles, with one of three trigger rules chosen by a
	 * case-insensitive string, optional rule set and work order choices, then reports success when
	 * a link with the job name appears.
	 */
	public boolean createJobWithNoTitles(String jobName,
			String partnerOrservice, String onDateOrEveryNDaysOrOnDayEveryNWeeks, String name,
			String jobStartDate, String jobEndDate, String jobTime, String triggerDate,
			String everyNDays, String dayEveryNWeeks, String freqNumWeek, boolean executeRuleSet,
			String ruleSetToExecute, boolean executeWorkOrder,String workOrderPriority,String jobParam) throws Exception {
		boolean result = false;
		boolean associateWithTitle=false;

		// Everything below runs only when the partner or service link was found and opened;
		// otherwise the method returns false.
		if (verifyPartnerOrServiceForJob(partnerOrservice, name)) {
			ae.getElement(CmsXpath.getPlanning_subMenu("Jobs"), 30).click();
			ae.getElement(CmsXpath.getPlanning_BUTTON("Create"), 30).click();
			
			selenium.type("//input[@type='text' and @name='name']", jobName);
			if (associateWithTitle) {
				if (!ae.getElement("//input[@name='isAssociatedWithTitles']",
						30).isSelected()) {
					ae.getElement(
							"//input[@name='isAssociatedWithTitles' and @value='true']",
							30).click();
				}
			} else
				ae.getElement(
						"//input[@name='isAssociatedWithTitles' and @value='false']",
						30).click();
			// Start and end dates are typed only for the two repeating rules and only when both
			// are non-empty; one without the other types neither.
			if(!onDateOrEveryNDaysOrOnDayEveryNWeeks.equalsIgnoreCase("onDate")){
				if(!jobStartDate.isEmpty() && !jobEndDate.isEmpty()){
				selenium.type("//input[@type='text' and @name='jobStartDate']", jobStartDate);
				selenium.type("//input[@type='text' and @name='jobEndDate']", jobEndDate);
				}
			}
			// Each rule branch needs its main value non-empty (trigger date, day count or week
			// count); if it is empty, no rule radio is checked and the form keeps its current
			// rule.
			if(onDateOrEveryNDaysOrOnDayEveryNWeeks.equalsIgnoreCase("onDate") && !triggerDate.isEmpty()) {
				selenium.check("//input[@value='OnDate']");
				selenium.type("//input[@id='jobDate']", triggerDate);
				selenium.type("//input[@id='timepicker_OnDate']", jobTime);
			}
			else if(onDateOrEveryNDaysOrOnDayEveryNWeeks.equalsIgnoreCase("EveryNDays") && !everyNDays.isEmpty()) {
				selenium.check("//input[@value='EveryNDays']");
				selenium.type("//input[@value='EveryNDays']/following-sibling::input[1]", everyNDays);
				selenium.type("//input[@id='timepicker_EveryNDays']", jobTime);
			}
			else if(onDateOrEveryNDaysOrOnDayEveryNWeeks.equalsIgnoreCase("OnDayEveryNWeeks") && !freqNumWeek.isEmpty()) {
				selenium.check("//input[@value='OnDayEveryNWeeks']");
				if (!dayEveryNWeeks.isEmpty()) {
					// The weekday is uppercased and matched against the option's value attribute,
					// not its text.
					ae.getElement(
							"//select[@name='ruleParamValue']//option[@value='"
									+ dayEveryNWeeks.toUpperCase() + "']", 30).setSelected();
				}
				selenium.type(
						"//input[@value='OnDayEveryNWeeks']/following-sibling::input[1]",
						freqNumWeek);
				selenium.type("//input[@id='timepicker_OnDayEveryNWeeks']", jobTime);
				
			}

			// The runTemplate inputs are used by position: index 0 turns on the rule set choice,
			// index 1 the work order choice below.
			if (executeRuleSet) {
				if (!ae.getElements(
						"//input[@name='runTemplate']", 1, 30).get(0)
						.isSelected()) {
					ae.getElements(
							"//input[@name='runTemplate']", 1, 30).get(0)
							.click();
				}
				ae.getElement(
						"//select[@name='selectedRuleSetId']/option[contains(text(),'"
								+ ruleSetToExecute + "')]", 30).setSelected();
			}
			// The priority option is matched by a substring of its text, so "High" selects the
			// first option whose text contains "High".
			if (executeWorkOrder) {
				if (!ae.getElements(
						"//input[@name='runTemplate']", 1, 30).get(1)
						.isSelected()) {
					ae.getElements(
							"//input[@name='runTemplate']", 1, 30).get(1)
							.click();
				}
				if (!workOrderPriority.isEmpty()) {
					ae.getElement(
							"//select[@name='selectedPriority']/option[contains(text(),'"
									+ workOrderPriority + "')]",30).setSelected();
				}
				// This path always selects the Content Processing template, whatever else was
				// passed.
				ae.getElement(
						"//select[@name='selectedTemplate']/option[contains(text(),'Content Processing')]",
						30).setSelected();
				// Any non-empty jobParam fills the two parameter inputs sitting two rows and one
				// row above the "Title Status" row; the jobParam text itself is never typed.
				if(!jobParam.isEmpty()){
					ae.type("//td[contains(text(),'Title Status')]/../preceding-sibling::tr[2]//input[@type='text']",
						"$Title.Id");
					ae.type("//td[contains(text(),'Title Status')]/../preceding-sibling::tr[1]//input[@type='text']",
						"$Partner.ProviderId");
				}
			}
			ae.getElement(CmsXpath.getPlanning_BUTTON("Save"), 30).click();
			// A link containing jobName counts as success; otherwise the first cell of the error
			// row is printed.
			if (ae.isElementFound(100, "//a[contains(text(), '" + jobName
					+ "')]", 30)) {
				result = true;
				printMsg(p, ae.getElement("//td/a[contains(text(), '" + jobName + "')]", 30).getText());
			} else
				printMsg(p, ae.getElement("//tr[@class='trError']/td", 30)
						.getText());
		}
		return result;
	}

	/**
	 * Creates a title-associated job whose trigger is a day offset from metadata, and with a work
	 * order fills the Content Distribution - Schedule template's fourteen parameter rows in a
	 * fixed order.
	 */
	public boolean createJobContentDistributionSchedulePitch(String jobName,
			String partnerOrservice, String name, boolean associateWithTitle,
			String jobStartDate, String jobEndDate, String dayOffsetValue,
			String dayOffsetCondition, String dayOffsetCriteria,
			String dayOffsetTime, boolean executeRuleSet,
			String ruleSetToExecute, boolean executeWorkOrder,
			String workOrderPriority, String mediaPathHotFolder) throws Exception {
		boolean result = false;
		if (verifyPartnerOrServiceForJob(partnerOrservice, name)) {
			ae.getElement(CmsXpath.getPlanning_subMenu("Jobs"), 30).click();
			ae.getElement(CmsXpath.getPlanning_BUTTON("Create"), 30).click();
			// Unlike createJobWithNoTitles, fields here are typed through ae rather than selenium.
			ae.type("//input[@type='text' and @name='name']", jobName);
			if (associateWithTitle) {
				if (!ae.getElement("//input[@name='isAssociatedWithTitles']",
						30).isSelected())
					ae.getElement(
							"//input[@name='isAssociatedWithTitles' and @value='true']",
							30).click();
			} else
				ae.getElement(
						"//input[@name='isAssociatedWithTitles' and @value='false']",
						30).click();
			ae.type("//input[@type='text' and @name='jobStartDate']", jobStartDate);
			ae.type("//input[@type='text' and @name='jobEndDate']", jobEndDate);

			// The offset text field and the condition select share the name ruleParamValue; the
			// XPaths tell them apart by element type.
			ae.type("//input[@type='text' and @name='ruleParamValue']",
					dayOffsetValue);
			// The condition is matched against the option value as given, with no case change.
			if (!dayOffsetCondition.isEmpty())
				ae.getElement(
						"//select[@name='ruleParamValue']/option[@value='"
								+ dayOffsetCondition + "']", 30).setSelected();
			// Opens the criteria menu; the bullet and list item below are then picked from it.
			ae.getElement(
					"//input[@type='button' and contains(@onclick,'menuActivate')]",
					30).click();
			// Only the text before the first dot is used: "A.B" gives "A", and a value with no dot
			// is used whole. The same prefix is matched in both the bullet span and the list
			// item's onclick.
			ae.getElement(
					"//span[@class='bullet' and contains(text(),'"
							+ dayOffsetCriteria.split("\\.")[0] + "')]", 30)
					.click();
			ae.getElement(
					"//li[@class='liBullet' and contains(@onclick,'"
							+ dayOffsetCriteria.split("\\.")[0] + "')]", 30)
					.click();
			// The offset time is typed only when given, so an empty value keeps the picker's
			// default.
			if (!dayOffsetTime.isEmpty())
				ae.type("//input[@id='timepicker_NDaysFromMetadata']",
						dayOffsetTime);

			if (executeRuleSet) {
				if (!ae.getElements(
						"//input[@name='runTemplate']", 1, 30).get(0)
						.isSelected()) {
					ae.getElements(
							"//input[@name='runTemplate']", 1, 30).get(0)
							.click();
				}
				ae.getElement(
						"//select[@name='selectedRuleSetId']/option[contains(text(),'"
								+ ruleSetToExecute + "')]", 30).setSelected();
			}
			if (executeWorkOrder) {
				if (!ae.getElements(
						"//input[@name='runTemplate']", 1, 30).get(1)
						.isSelected()) {
					ae.getElements(
							"//input[@name='runTemplate']", 1, 30).get(1)
							.click();
				}
				if (!workOrderPriority.isEmpty())
					ae.getElement(
							"//select[@name='selectedPriority']/option[contains(text(),'"
									+ workOrderPriority + "')]", 30)
							.setSelected();
				ae.getElement(
						"//select[@name='selectedTemplate']/option[contains(text(),'Content Distribution - Schedule')]",
						30).setSelected();
				// Row 1 takes the media path, with "/hd2/export" when none is given.
				if(mediaPathHotFolder.isEmpty())
					ae.type("//table[@id='jobParameterTable']//tr[1]/td[2]/input[@type='text']","/hd2/export");
				else ae.type("//table[@id='jobParameterTable']//tr[1]/td[2]/input[@type='text']",mediaPathHotFolder);
				// Rows 2 to 14 get fixed values in a fixed order, so the template's parameter rows
				// must keep that order; a reordered template would receive values in the wrong
				// fields.
				ae.type("//table[@id='jobParameterTable']//tr[2]/td[2]/input[@type='text']",
						"$Title Metadata.Package.Provider.Provider Identifier.Provider ID");
				ae.type("//table[@id='jobParameterTable']//tr[3]/td[2]/input[@type='text']",
						"$Title Metadata.Package.Package Identifier.Package Asset ID");
				ae.type("//table[@id='jobParameterTable']//tr[4]/td[2]/input[@type='text']",
						"$Title Metadata.Package.Version.Version Major");
				ae.type("//table[@id='jobParameterTable']//tr[5]/td[2]/input[@type='text']",
						"$Title Metadata.Package.Version.Version Minor");
				ae.type("//table[@id='jobParameterTable']//tr[6]/td[2]/input[@type='text']",
						"Test Group");
				ae.type("//table[@id='jobParameterTable']//tr[7]/td[2]/input[@type='text']",
						"$Schedule.Date");
				ae.type("//table[@id='jobParameterTable']//tr[8]/td[2]/input[@type='text']",
						"true");
				ae.type("//table[@id='jobParameterTable']//tr[9]/td[2]/input[@type='text']",
						"1003");
				ae.type("//table[@id='jobParameterTable']//tr[10]/td[2]/input[@type='text']",
						"$Title.Id");
				ae.type("//table[@id='jobParameterTable']//tr[11]/td[2]/input[@type='text']",
						"$Schedule.Id");
				ae.type("//table[@id='jobParameterTable']//tr[12]/td[2]/input[@type='text']",
						"$Title Metadata.Title.Title Information.Title Brief.Title Brief");
				ae.type("//table[@id='jobParameterTable']//tr[13]/td[2]/input[@type='text']",
						"$Partner.Name");
				ae.type("//table[@id='jobParameterTable']//tr[14]/td[2]/input[@type='text']",
						"$Partner.ContextId");
			}
			// Success is judged the same way as in createJobWithNoTitles, and the message is
			// prefixed with "Created job:".
			ae.getElement(CmsXpath.getPlanning_BUTTON("Save"), 30).click();
			if (ae.isElementFound(100, "//a[contains(text(), '" + jobName
					+ "')]", 30)) {
				result = true;
				printMsg(p, "Created job: "
						+ ae.getElement("//td/a[contains(text(), '" + jobName
								+ "')]", 30).getText());
			} else
				printMsg(p, ae.getElement("//tr[@class='trError']/td", 30)
						.getText());
		}
		return result;
	}

	/**
	 * Same flow as the Schedule variant, but it selects the Content Distribution - Verify template
	 * and fills its six parameter rows with fixed expressions.
	 */
	public boolean createJobContentDistributionVerifyPitch(String jobName,
			String partnerOrservice, String name, boolean associateWithTitle,
			String jobStartDate, String jobEndDate, String dayOffsetValue,
			String dayOffsetCondition, String dayOffsetCriteria,
			String dayOffsetTime, boolean executeRuleSet,
			String ruleSetToExecute, boolean executeWorkOrder,
			String workOrderPriority) throws Exception {
		boolean result = false;
		if (verifyPartnerOrServiceForJob(partnerOrservice, name)) {
			ae.getElement(CmsXpath.getPlanning_subMenu("Jobs"), 30).click();
			ae.getElement(CmsXpath.getPlanning_BUTTON("Create"), 30).click();
			ae.type("//input[@type='text' and @name='name']", jobName);
			if (associateWithTitle) {
				if (!ae.getElement("//input[@name='isAssociatedWithTitles']",
						30).isSelected())
					ae.getElement(
							"//input[@name='isAssociatedWithTitles' and @value='true']",
							30).click();
			} else
				ae.getElement(
						"//input[@name='isAssociatedWithTitles' and @value='false']",
						30).click();
			ae.type("//input[@type='text' and @name='jobStartDate']", jobStartDate);
			ae.type("//input[@type='text' and @name='jobEndDate']", jobEndDate);

			ae.type("//input[@type='text' and @name='ruleParamValue']",
					dayOffsetValue);
			// The condition value is used exactly as passed, while setCreateJobVariables
			// lowercases it first.
			if (!dayOffsetCondition.isEmpty())
				ae.getElement(
						"//select[@name='ruleParamValue']/option[@value='"
								+ dayOffsetCondition + "']", 30).setSelected();
			ae.getElement(
					"//input[@type='button' and contains(@onclick,'menuActivate')]",
					30).click();
			ae.getElement(
					"//span[@class='bullet' and contains(text(),'"
							+ dayOffsetCriteria.split("\\.")[0] + "')]", 30)
					.click();
			ae.getElement(
					"//li[@class='liBullet' and contains(@onclick,'"
							+ dayOffsetCriteria.split("\\.")[0] + "')]", 30)
					.click();
			if (!dayOffsetTime.isEmpty())
				ae.type("//input[@id='timepicker_NDaysFromMetadata']",
						dayOffsetTime);

			if (executeRuleSet) {
				if (!ae.getElements(
						"//input[@name='runTemplate']", 1, 30).get(0)
						.isSelected()) {
					ae.getElements(
							"//input[@name='runTemplate']", 1, 30).get(0)
							.click();
				}
				ae.getElement(
						"//select[@name='selectedRuleSetId']/option[contains(text(),'"
								+ ruleSetToExecute + "')]", 30).setSelected();
			}
			if (executeWorkOrder) {
				if (!ae.getElements(
						"//input[@name='runTemplate']", 1, 30).get(1)
						.isSelected()) {
					ae.getElements(
							"//input[@name='runTemplate']", 1, 30).get(1)
							.click();
				}
				if (!workOrderPriority.isEmpty())
					ae.getElement(
							"//select[@name='selectedPriority']/option[contains(text(),'"
									+ workOrderPriority + "')]", 30)
							.setSelected();
				ae.getElement(
						"//select[@name='selectedTemplate']/option[contains(text(),'Content Distribution - Verify')]",
						30).setSelected();
				// Rows 1 to 6 receive title, schedule, partner and provider expressions in this
				// order; the template's row order must match it.
				ae.type("//table[@id='jobParameterTable']//tr[1]/td[2]/input[@type='text']",
						"$Title.Id");
				ae.type("//table[@id='jobParameterTable']//tr[2]/td[2]/input[@type='text']",
						"$Schedule.Id");
				ae.type("//table[@id='jobParameterTable']//tr[3]/td[2]/input[@type='text']",
						"$Partner.ContextId");
				ae.type("//table[@id='jobParameterTable']//tr[4]/td[2]/input[@type='text']",
						"$Title Metadata.Title.Title Information.Title Brief.Title Brief");
				ae.type("//table[@id='jobParameterTable']//tr[5]/td[2]/input[@type='text']",
						"$Partner.Name");
				ae.type("//table[@id='jobParameterTable']//tr[6]/td[2]/input[@type='text']",
						"$Partner.ProviderId");
			}
			ae.getElement(CmsXpath.getPlanning_BUTTON("Save"), 30).click();
			if (ae.isElementFound(100, "//a[contains(text(), '" + jobName
					+ "')]", 30)) {
				result = true;
				printMsg(p, "Created job: "
						+ ae.getElement("//td/a[contains(text(), '" + jobName
								+ "')]", 30).getText());
			} else
				printMsg(p, ae.getElement("//tr[@class='trError']/td", 30)
						.getText());
		}
		return result;
	}

	/**
	 * Opens the partner or service list and clicks the first link containing name, walking pages
	 * until found; callers rely on it to leave the browser on that entity's page.
	 */
	private boolean verifyPartnerOrServiceForJob(String partnerOrservice,
			String name) throws Exception {
		boolean found = false;
		printMsg(p, "Navigate to the Create Jobs page");
		// Any other value for partnerOrservice opens no page, and the pager label is then read
		// from whatever page is current.
		if (partnerOrservice.equalsIgnoreCase("Partner"))
			selenium.open("/pmm/partners.do?method=getPartnersView&spec=CableLabsVOD1.1");
		if (partnerOrservice.equalsIgnoreCase("Service"))
			selenium.open("/pmm/services.do?method=getServicesView&spec=CableLabsVOD1.1");

		String pageLabel = ae
				.getElement(
						"//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]",
						30).getText();
		// Same page-count parsing as deletePartner: the last word of the pager label.
		int pageCount = Integer.parseInt(lastWord(pageLabel));

		for (int i = 1; i <= pageCount; i++) {
			// Substring matching means the first link whose text contains name is opened, even
			// when a longer name shares that text.
			found = ae.isElementFound("//a[contains(text(),'" + name + "')]",
					30);
			if (found) {
				ae.getElement("//a[contains(text(),'" + name + "')]", 30).click();
				break;
			} else if (i < pageCount) {
				ae.getElement(
						"//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]/../following-sibling::td[1]",
						30).click();
			}
		}
		// The message names a partner even when a service was being looked up.
		if (!found)
			printMsg(p, "Partner could not be found");
		return found;
	}

	/**
	 * Finds the partner or service by exact link text, opens its Jobs list, ticks the job's
	 * checkbox and deletes it; true means the Delete click was made, not that a confirmation was
	 * read.
	 */
	public boolean deleteJob(String partnerOrservice, String name,
			String jobName) throws Exception {
		boolean found = false;
		boolean deleted = false;

		if (partnerOrservice.equalsIgnoreCase("Partner")) {
			selenium.open("/pmm/partners.do?method=getPartnersView&spec=CableLabsVOD1.1");
		} else if (partnerOrservice.equalsIgnoreCase("Service")) {
			selenium.open("/pmm/services.do?method=getServicesView&spec=CableLabsVOD1.1");
		}
		String pageLabel = ae
				.getElement(
						"//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]",
						30).getText();
		int pageCount = Integer.parseInt(lastWord(pageLabel));

		for (int i = 1; i <= pageCount; i++) {
			// The link text must equal name followed by one space, unlike the substring matches
			// used elsewhere in this class.
			found = ae.isElementFound("//a[text()='" + name + " ']", 30);
			if (found) {
				selenium.click("//a[text()='" + name + " ']");
				ae.getElement(CmsXpath.getPlanning_subMenu("Jobs"), 30)
						.click();

				// The job row is only searched for when the Jobs list shows a Delete button.
				if (ae.isElementFound(CmsXpath.getPlanning_BUTTON("Delete"),
						10)) {
					if (ae.isElementFound("//a[contains(text(),'" + jobName
							+ "')]/../preceding-sibling::td/input[@type='checkbox']",
							10)) {
						if (!selenium
								.isChecked("//a[contains(text(),'"
										+ jobName
										+ "')]/../preceding-sibling::td/input[@type='checkbox']"))
							ae.getElement(
									"//a[contains(text(),'"
											+ jobName
											+ "')]/../preceding-sibling::td/input[@type='checkbox']",
									30).toggle();

						((JavascriptExecutor) driver)
								.executeScript("window.confirm=function(msg){return true;}");
						// The confirm override just above must be in place before this click so
						// the dialog is accepted.
						ae.getElement(CmsXpath.getPlanning_BUTTON("Delete"),
								30).click();

						// Success is printed and returned straight after the click, without
						// reading any result message.
						printMsg(p, "Job: " + jobName
								+ " deleted successfully");
						deleted = true;
						break;
					} else
						printMsg(p, "Job: " + jobName
								+ " could not be found for deletion");
					// Reached when the job checkbox was not found; the loop ends here as well, so
					// a missing job does not cause more paging.
					break;
				}
			} else if (i < pageCount) {
				ae.getElement(
						"//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]/../following-sibling::td[1]",
						30).click();
			}
		}
		// Printed only when no page had the partner or service link.
		if (!found)
			printMsg(p, "Delete Job: Partner " + name + " could not be found");
		return deleted;
	}

	/**
	 * Creates a schedule on the create-schedule page and succeeds when a span containing pitchDate
	 * appears after Save.
	 */
	public boolean createSchedule(String sourcePartner, String destination,
			String pitchDate) throws Exception {
		boolean result = false;
		// The page is reopened only when not already shown.
		if (!driver.getCurrentUrl().contains("/pmm/createschedule.do"))
			selenium.open("/pmm/createschedule.do");
		// Source partner is optional and matched by exact option text; destination below is
		// matched by substring.
		if (!sourcePartner.isEmpty()) {
			ae.getElement(
					"//select[@name='sourcePartnerId']/option[text()='"
							+ sourcePartner + "']", 30).setSelected();
		}
		ae.getElement(
				"//select[@name='contextId']/option[contains(text(),'"
						+ destination + "')]", 30).setSelected();

		selenium.type("//input[@name='date']", pitchDate);
		ae.getElement(CmsXpath.getPlanning_BUTTON("Save"), 30).click();

		// On failure, the first cell of the error row is printed instead.
		if (ae.isElementFound(100, "//span[contains(text(), '" + pitchDate
				+ "')]", 30)) {
			result = true;
			printMsg(p, "Schedule successfully created on " + pitchDate
					+ " for " + destination);
		} else
			printMsg(p, ae.getElement("//tr[@class='trError']/td", 30)
					.getText());
		return result;
	}

	/**
	 * Finds the partner or service across pages, opens its Schedules list and deletes the schedule
	 * whose locator is built from scheduleDate; a found schedule ends the search.
	 */
	@Deprecated
	public boolean deleteSchedule(String scheduleDate, String partnerOrservice,
			String name) throws Exception {
		boolean found = false;
		// Starts true. The schedule-not-found and partner-not-found branches set it false.
		boolean deleted = true;

		if (partnerOrservice.equalsIgnoreCase("Partner"))
			selenium.open("/pmm/partners.do?method=getPartnersView&spec=CableLabsVOD1.1");
		if (partnerOrservice.equalsIgnoreCase("Service"))
			selenium.open("/pmm/services.do?method=getServicesView&spec=CableLabsVOD1.1");
		String pageLabel = ae
				.getElement(
						"//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]",
						30).getText();
		int pageCount = Integer.parseInt(lastWord(pageLabel));

		for (int i = 1; i <= pageCount; i++) {
			found = ae.isElementFound("//a[contains(text(),'" + name + "')]",
					30);
			// The partner link is matched by substring, then the Schedules submenu lists its
			// schedules.
			if (found) {
				selenium.click("//a[contains(text(),'" + name + "')]");
				ae.getElement(CmsXpath.getPlanning_subMenu("Schedules"), 30)
						.click();
				// The schedule row is located through CmsXpath.getPlanning_scheduleID for the
				// given date.
				if (ae.isElementFound(
						CmsXpath.getPlanning_scheduleID(scheduleDate), 10)) {
					ae.getElement(
							CmsXpath.getPlanning_scheduleID(scheduleDate), 30)
							.click();
					((JavascriptExecutor) driver)
							.executeScript("window.confirm=function(msg){return true;}");

					ae.getElement(CmsXpath.getPlanning_BUTTON("Delete"), 30)
							.click();
					printMsg(p, "Schedule for " + name + " on " + scheduleDate
							+ " deleted successfully");
					deleted = true;
					break;
				} else {
					printMsg(p, "Schedule: " + scheduleDate
							+ " could not be found for deletion");
					// Without a break, the loop continues after this branch.
					deleted = false;
				}
			} else if (i < pageCount) {
				ae.getElement(
						"//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]/../following-sibling::td[1]",
						30).click();
			} else if (i == pageCount)
				printMsg(p, "Schedule: " + scheduleDate
						+ " could not be found for deletion");
		}
		// A partner never found overrides any earlier result with false.
		if (!found) {
			printMsg(p, "Partner: " + name + " could not be found");
			deleted = false;
		}
		return deleted;
	}

	/**
	 * Deletes every Planner schedule listed for the source partner in the month and year of
	 * scheduleDate, returning false only when the partner is not a source-partner option.
	 */
	public boolean deletePlannerSchedule(String scheduleDate,
			String partnerOrservice, String name) throws Exception {
		boolean deleted = true;

		selenium.open("/pmm/schedules.do?spec=CableLabsVOD1.1");
		// The partner must be an exact option of the source partner select; its absence skips all
		// deletion.
		if (ae.isElementFound("//select[@name='sourcePartnerID']/option[text()='"
				+ name + "']", 10)) {
			// The "source" partner type selects this source partner instead of a contextID, so the
			// Planner type, the partner, month and year filter this search.
			viewScheduleForPartner("", "source", name, scheduleDate);
			// delete the last listed schedule until none remain
			while (ae.getElements("//a[contains(@href,'scheduletitles.do')]",
					1, 30).size() > 0) {
				// The last link in the list is opened each pass; the list is fetched again for its
				// size because the page changes after every deletion.
				ae.getElements(
						"//a[contains(@href,'scheduletitles.do')]", 1, 30)
						.get(ae.getElements(
								"//a[contains(@href,'scheduletitles.do')]", 1,
								30).size() - 1).click();
				// Deletion is done from the schedule's Properties page.
				ae.getLink("Properties", 30).click();
				((JavascriptExecutor) driver)
						.executeScript("window.confirm=function(msg){return true;}");
				ae.getElement(CmsXpath.getPlanning_BUTTON("Delete"), 30)
						.click();
				// Searching again reloads the filtered list so the while condition sees the
				// remaining schedules; without it the loop would test stale elements.
				viewScheduleForPartner("", "source", name, scheduleDate);
			}
		} else {
			printMsg(
					p,
					"Partner: "
							+ name
							+ " could not be found for deletion of Schedule");
			// Returning true does not mean anything was deleted: a search with no matching
			// schedules also returns true.
			deleted = false;
		}
		return deleted;
	}

	/**
	 * Deletes every Pitch schedule whose destination option contains name, for the month and year
	 * of scheduleDate, and reports true whenever that option exists.
	 */
	public boolean deletePitchSchedule(String scheduleDate, String name)
			throws Exception {
		boolean deleted = true;

		selenium.open("/pmm/schedules.do?spec=CableLabsVOD1.1");
		// The destination is checked by substring in the contextID select, matching how
		// viewScheduleForPartner picks it.
		if (ae.isElementFound(
				"//select[@name='contextID']/option[contains(text(),'" + name
						+ "')]", 10)) {
			// An empty partner type makes viewScheduleForPartner filter by contextID instead of by
			// source partner.
			viewScheduleForPartner("pitch", "", name, scheduleDate);
			// delete the last listed schedule until none remain
			while (ae.getElements("//a[contains(@href,'scheduletitles.do')]",
					1, 30).size() > 0) {
				ae.getElements(
						"//a[contains(@href,'scheduletitles.do')]", 1, 30)
						.get(ae.getElements(
								"//a[contains(@href,'scheduletitles.do')]", 1,
								30).size() - 1).click();
				ae.getLink("Properties", 30).click();
				((JavascriptExecutor) driver)
						.executeScript("window.confirm=function(msg){return true;}");
				ae.getElement(CmsXpath.getPlanning_BUTTON("Delete"), 30)
						.click();
				viewScheduleForPartner("pitch", "", name, scheduleDate);
			}
		} else {
			printMsg(
					p,
					"Partner: "
							+ name
							+ " could not be found for deletion of Schedule");
			deleted = false;
		}
		return deleted;
	}

	/**
	 * Opens the partner's first listed schedule and clicks Change Status on it.
	 */
	public void approveSchedule(String partnerName) throws Exception {
		// Change Status is clicked on whatever schedule openScheduleForPartner opened, without
		// reading its current status.
		openScheduleForPartner(partnerName);
		ae.getElement(CmsXpath.getPlanning_BUTTON("Change Status"), 30)
				.click();
	}

	/**
	 * Opens the partner's first schedule link from its Schedules list, throwing an Exception when
	 * the partner is not on the list.
	 */
	public void openScheduleForPartner(String partnerName) throws Exception {
		// pageSize=1000 loads the partner list as one page, so no pager walking is needed here.
		selenium.open("/pmm/partners.do?method=getPartnersView&spec=CableLabsVOD1.1&pageSize=1000");
		selenium.waitForPageToLoad("10000");
		if (ae.isElementFound("//a[contains(text(),'" + partnerName + "')]",
				30)) {
			ae.getElement("//a[contains(text(),'" + partnerName + "')]", 30)
					.click();

			ae.getElement(CmsXpath.getPlanning_subMenu("Schedules"), 30)
					.click();

			// The first link whose href contains "getschedule" is opened, which is whichever
			// schedule the list shows first.
			ae.getElement("//a[contains(@href,'getschedule')]", 30).click();
		} else
			throw new Exception("Partner " + partnerName
					+ " not found on the page, so exiting");
	}

	/**
	 * Finds the partner's schedule for scheduleDate, opens title search from it, searches for
	 * titles whose licensing window ends after today, and adds up to numOfTitles results to that
	 * schedule; false when nothing matched or the page asks to select a schedule first.
	 */
	public boolean addTitleToSchedule(DBUtil db, String partnerName,
			String scheduleDate, int numOfTitles) throws Exception {
		boolean added = true;
		// With a four-digit year and hyphen separators, indexOf gives 4 and the year is the first
		// four characters; the month is the text between the first and last hyphens.
		int yrIndex = scheduleDate.indexOf("-");
		String year = scheduleDate.substring(0, yrIndex);

		int mntIndex = scheduleDate.lastIndexOf("-");
		String month = scheduleDate.substring(yrIndex + 1, mntIndex);

		printMsg(p, "Go to Schedule's View");
		selenium.open("/pmm/schedules.do?spec=CableLabsVOD1.1");

		// Here the month is used unpadded, so the option value must match as written, unlike
		// searchScheduleIcon, which pads one digit to two.
		ae.getElement(
				"//select[@name='month']/option[@value='" + month + "']", 30)
				.setSelected();

		ae.getElement(
				"//select[@name='year']/option[@value='" + year + "']", 30)
				.setSelected();

		// The partner's contextid comes from the database row for the active partner of that name,
		// and selects the destination option by value.
		String contextID = td.getLatestDbValue(
				db,
				"select * from pmm_partner where name='" + partnerName
						+ "' and isactive=1", "contextid", "", 2000, "").value;

		ae.getElement(
				"//select[@name='contextID']//option[@value='" + contextID
						+ "']", 30).setSelected();

		ae.getElement(CmsXpath.getPlanning_BUTTON("Search"), 30).click();
		// The schedule id from the database picks the right icon among the search results.
		String scheduleid = getScheduleID(db, scheduleDate, partnerName);

		ae.getElement(CmsXpath.getScheduleIcon(partnerName, scheduleid), 30)
				.click();
		printMsg(p, "Click to Add Titles for Schedule");
		ae.getElement(CmsXpath.getPlanning_BUTTON("Add Titles"), 30).click();

		// The Advanced button is clicked only when it shows up, since the search may already be in
		// advanced mode.
		if (ae.isElementFound(CmsXpath.getGWT_BUTTON("Advanced"), 5)) {
			ae.getElement(CmsXpath.getGWT_BUTTON("Advanced"), 30).click();
		}

		td.pageLoadTime(CmsXpath.getGWT_PAGEHEADER("Search"), 3, 30);

		printMsg(p, "Search for Titles which are not expired");
		// The filter compares the licensing window end with today's date from getSystemDate, so
		// only unexpired titles are listed.
		String titleFilter = "Title,C_Asset Rights Information,Licensing Window End";
		String titleFilterOperator = "Greater Than";
		String titleFilterValue = getSystemDate();
		boolean ignCase = true;
		td.createFilterCriteria(titleFilter, titleFilterOperator,
				titleFilterValue, ignCase);
		ae.getElement(CmsXpath.getGWT_BUTTON("Search"), 30).click();

		td.pageLoadTime("//div[contains(text(), 'page ')]", 500, 30);

		// Any request above 10 switches the results to the page-size choice labelled 100; both
		// branches do the same thing, and 10 or fewer keeps the current page size.
		if (numOfTitles > 10 && numOfTitles < 26) {
			ae.getElement(
					"//td[@class='table-nav-pageSize-cell' or @class='table-nav-currentPageSize-cell']/div[text()='100']",
					30).click();
			td.pageLoadTime("//div[contains(text(), 'page ')]", 500, 30);
		} else if (numOfTitles > 25) {
			ae.getElement(
					"//td[@class='table-nav-pageSize-cell' or @class='table-nav-currentPageSize-cell']/div[text()='100']",
					30).click();
			td.pageLoadTime("//div[contains(text(), 'page ')]", 500, 30);
		}
		boolean titlesFound = ae.isElementFound(
				"//div[@class='table-data-link']", 30);
		// No result links means nothing is added and false is returned before any selection.
		if (!titlesFound) {
			added = false;
			return added;
		} else
			elements = ae.getElements("//div[@class='table-data-link']", 3, 30);
		int resultTitles = elements.size();
		printMsg(p, "Number of resultant titles found is " + resultTitles);

		// With 12 requested and 7 found, numOfTitles drops to 7 so the loop below stays inside the
		// list.
		if (resultTitles < numOfTitles) {
			printMsg(p, "Number of resultant titles is less than "
					+ numOfTitles);
			numOfTitles = resultTitles;
			printMsg(p, "Adding " + numOfTitles + " to Schedules");
		}

		// Each link's text is parsed as the numeric title id; a non-numeric text throws
		// NumberFormatException.
		for (int i = 0; i < numOfTitles; i++) {
			String titleID = elements.get(i).getText();
			int id = Integer.parseInt(titleID);
			ae.getElement(CmsXpath.getSearchResultsTitleIdCheckbox(id), 1, 30)
					.setSelected();
		}

		// The action list is set to add to an existing pitch schedule, then Go applies it to the
		// ticked titles.
		ae.getElement(
				CmsXpath.Content_Search_Results_LISTBOX_ADD_TO_EXISTING_PITCH_SCHEDULE,
				30).setSelected();

		ae.getElement(CmsXpath.getGWT_BUTTON("Go"), 30).click();

		// Success is the absence of the "select a schedule first" label; if it appears, its text
		// is printed and false returned.
		added = !ae
				.isElementFound(
						"//td/div[@class='gwt-Label' and contains(text(),'select a schedule first')]",
						30);

		if (!added)
			printMsg(p, ae.getElement(
					"//td/div[@class='gwt-Label' and contains(text(),'select a schedule first')]",
					30).getText());
		return added;
	}

	/**
	 * Opens the partner's schedule titles, searches for titleID with Quick Search when that box is
	 * present, ticks the matching title's checkbox and presses Go.
	 */
	public void addTitleToSchedule(String partnerName, String titleID)
			throws Exception {
		try {
			selenium.open("/pmm/partners.do?method=getPartnersView&spec=CableLabsVOD1.1");
			selenium.waitForPageToLoad("10000");
			boolean found = false;
			String pageLabel = ae
					.getElement(
							"//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]",
							30).getText();
			int pageCount = Integer.parseInt(lastWord(pageLabel));

			for (int i = 1; i <= pageCount; i++) {
				found = ae.isElementFound("//a[contains(text(),'" + partnerName
						+ "')]", 30);
				if (found) {
					ae.getElement("//a[contains(text(),'" + partnerName + "')]",
							30).click();
					break;
				} else if (i < pageCount) {
					ae.getElement(
							"//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]/../following-sibling::td[1]",
							30).click();
				}
			}
			// A missing partner only prints a message; the steps after it still run on whatever
			// page is current.
			if (!found)
				printMsg(p, "Partner could not be found");
			ae.getElement(CmsXpath.getPlanning_subMenu("Schedules"), 30)
					.click();

			// The first "View Titles" link on the Schedules list is used.
			ae.getElement("//a[text()='View Titles']", 30).click();
			ae.getElement(CmsXpath.getWF_BUTTON("Add Titles"), 30).click();

			selenium.waitForPageToLoad("10000");
			// Quick Search is used only when its input appears; otherwise the checkbox is looked
			// for in the listing already shown.
			if (ae.isElementFound(
					"//div[contains(text(),'Quick Search')]/../following-sibling::td//input[@type='text']",
					5)) {
				selenium.type(
						"//div[contains(text(),'Quick Search')]/../following-sibling::td//input[@type='text']",
						titleID);
				ae.getElement(
						"//div[contains(text(),'Quick Search')]/../following-sibling::td"
								+ CmsXpath.getGWT_BUTTON("Go"), 30).click();
			}

			// The checkbox is toggled, not set, so a box already ticked would be cleared.
			ae.getElement(
					"//div[contains(text(),'" + titleID
							+ "')]/../preceding-sibling::td//input[@type='checkbox']",
					30).toggle();

			ae.getElement(CmsXpath.Content_Search_Results_BUTTON_GO, 30)
					.click();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Fills and saves the create-service form; an empty serviceName throws an Exception instead of
	 * returning a value.
	 */
	public void createService(String serviceName, String lookupKey,
			String propertiesName, String propertiesValue, String description)
			throws Exception {
		if (!serviceName.isEmpty()) {
			// The create page is opened only when not already current.
			if (!driver
					.getCurrentUrl()
					.contains(
							"/pmm/serviceManagement.do?method=createServiceSetup&spec=CableLabsVOD1.1"))
				selenium.open("/pmm/serviceManagement.do?method=createServiceSetup&spec=CableLabsVOD1.1");
			selenium.type("//input[@type='text' and @name='name']", serviceName);
			selenium.type("//input[@type='text' and @name='propertyName']",
					propertiesName);

			if (!lookupKey.isEmpty())
				selenium.type("//input[@type='text' and @name='lookupKey']",
						lookupKey);
			if (!propertiesName.isEmpty())
				selenium.type(
						"//input[@type='text' and @name='propertyName']",
						propertiesName);
			if (!propertiesValue.isEmpty())
				selenium.type("//input[@type='text' and @name='value']",
						propertiesValue);
			if (!description.isEmpty())
				selenium.type("//td/textarea[@name='description']", description);
			// The success message is printed right after Save without reading the page, so a
			// rejected form still prints "created".
			ae.getElement(CmsXpath.getPlanning_BUTTON("Save"), 30).click();

			printMsg(p, "Service " + serviceName + " created");
		} else
			throw new Exception(
					"Value needed for required field of Service Name");
	}

	/**
	 * Deletes the first service whose link contains serviceName, walking the paged services list,
	 * and returns true when the page's full-width table then contains "successfully".
	 */
	public boolean deleteService(String serviceName) throws Exception {
		boolean found = false;
		boolean deleted = false;
		selenium.open("/pmm/services.do?method=getServicesView&spec=CableLabsVOD1.1");
		String pageLabel = ae
				.getElement(
						"//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]",
						30).getText();
		int pageCount = Integer.parseInt(lastWord(pageLabel));

		for (int i = 1; i <= pageCount; i++) {
			// On every page pass the page label built by CmsXpath.getWF_PAGELABEL for "10" is
			// clicked before searching.
			ae.getElement(CmsXpath.getWF_PAGELABEL("10"), 30).click();

			found = ae.isElementFound("//a[contains(text(),'" + serviceName
					+ "')]", 30);
			if (found) {
				if (!selenium
						.isChecked("//a[contains(text(),'"
								+ serviceName
								+ "')]/../preceding-sibling::td/input[@type='checkbox']"))
					ae.getElement(
							"//a[contains(text(),'"
									+ serviceName
									+ "')]/../preceding-sibling::td/input[@type='checkbox']",
							30).toggle();

				((JavascriptExecutor) driver)
						.executeScript("window.confirm=function(msg){return true;}");
				ae.getElement(CmsXpath.getPlanning_BUTTON("Delete"), 30).click();
				// The full-width table's text is printed first, then read again for "successfully"
				// to set the result.
				printMsg(p, ae.getElement("//table[@width='100%']", 30)
						.getText());
				deleted = ae.getElement("//table[@width='100%']", 1, 30)
						.getText().contains("successfully");
				break;
			} else if (i < pageCount)
				ae.getElement(
						"//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]/../following-sibling::td[1]",
						30).click();
		}
		// No page had the service, so the result is forced to false.
		if (!found) {
			printMsg(p, "Service could not be found for Deletion");
			deleted = false;
		}
		return deleted;
	}

	/**
	 * Reads the schedule's status from its Properties page and clicks Change Status only when it
	 * isn't "Approved"; the comparison ignores case.
	 */
	public void approveSchedule(DBUtil db, String partnerName,
			String scheduleDate) throws Exception {
		// getScheduleStatus leaves the browser on the Properties page, which is where the Change
		// Status button below is clicked.
		String status = getScheduleStatus(db, scheduleDate, partnerName);
		if (status.equalsIgnoreCase("Approved")) {
			printMsg(p, "Schedule on " + scheduleDate + " for " + partnerName
					+ " is Already approved");
		} else
			ae.getElement(CmsXpath.getPlanning_BUTTON("Change Status"), 30)
					.click();
	}

	/**
	 * Looks up the schedule's database id from the partner name and a yyyy-MM-dd date, through two
	 * getLatestDbValue queries.
	 */
	public String getScheduleID(DBUtil db, String scheduleDate,
			String partnerName) throws Exception {

		// First query: contextid of the active partner with this exact name.
		String contextID = td.getLatestDbValue(
				db,
				"select * from pmm_partner where name='" + partnerName
						+ "' and isactive=1", "contextid", "", 2000, "").value;

		// The date is reparsed into day, short month name and two-digit year, the text form
		// matched against the pitchdate column; SimpleDateFormat uses the default locale for the
		// month name, and a string not in yyyy-MM-dd form throws ParseException.
		SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");
		Date date = sdfSource.parse(scheduleDate);
		SimpleDateFormat sdfDestination = new SimpleDateFormat("dd-MMM-yy");
		String dbpitchDate = sdfDestination.format(date);

		// Second query: the id_ of the active title list with type id 1 for that contextid and
		// pitch date.
		String scheduleID = td
				.getLatestDbValue(
						db,
						"select * from pmm_titlelist where titlelisttypeid=1 and contextid = '"
								+ contextID + "' and isactive=1" + " and "
								+ "pitchdate=" + "'" + dbpitchDate + "'",
						"id_", "", 5000, "").value;
		return scheduleID;
	}

	/**
	 * Returns the Status cell text from the schedule's Properties page, reached by searching the
	 * schedule list, clicking the schedule's icon and then Properties.
	 */
	public String getScheduleStatus(DBUtil db, String scheduleDate,
			String partnerName) throws Exception {
		// The search must run first so the icon for scheduleID is on the page when it is clicked.
		searchScheduleIcon(db, scheduleDate, partnerName);
		String scheduleID = getScheduleID(db, scheduleDate, partnerName);
		ae.getElement(CmsXpath.getScheduleIcon(partnerName, scheduleID), 30)
				.click();
		ae.getElement("//span/a[contains(text(),'Properties')]", 30).click();

		// Waits for the Change Status button so the Properties page has loaded before Status is
		// read.
		td.pageLoadTime(CmsXpath.getPlanning_BUTTON("Change Status"), 30, 100);

		String status = ae.getElement(
				"//td[contains(text(),'Status')]//following-sibling::td", 30)
				.getText();
		return status;
	}

	/**
	 * Opens an existing job from the partner's or service's Jobs list and changes only the fields
	 * given non-empty values, then saves and checks for a link with the resulting name.
	 */
	public boolean updateJob(String jobName, String partnerOrservice,
			String name, String updatedJobName, String updatedStartDate,
			String updatedEndDate, String updatedDayOffsetValue,
			String updatedDayOffsetCondition, String updatedDayOffsetCritieria,
			String updatedDayOffsetTime, String workOrderPriority)
			throws Exception {

		boolean result = false;
		// If the partner or service is not found, no job is opened and the edits below are typed
		// into whatever page is current; a missing job throws instead.
		if (verifyPartnerOrServiceForJob(partnerOrservice, name)) {
			ae.getElement(CmsXpath.getPlanning_subMenu("Jobs"), 30).click();
			if (ae.isElementFound("//td/a[contains(text(),'" + jobName + "')]",
					30)) {
				ae.getElement("//td/a[contains(text(),'" + jobName + "')]", 30)
						.click();

				printMsg(p, "Updating Job " + jobName + " for " + name);
				td.pageLoadTime(CmsXpath.getPlanning_BUTTON("Save"), 3, 30);
			} else
				throw new Exception("Job " + jobName
						+ " not Found to Update");
		}

		if (!updatedJobName.isEmpty()) {
			// Each text field is cleared before typing so the new value replaces the old one
			// rather than adding to it.
			ae.getElement("//input[@type='text' and @name='name']", 30).clear();
			selenium.type("//input[@type='text' and @name='name']",
					updatedJobName);
			printMsg(p, "Job Name Updated to " + updatedJobName);
		}
		if (!updatedStartDate.isEmpty()) {
			ae.getElement("//input[@type='text' and @name='jobStartDate']", 30)
					.clear();
			selenium.type("//input[@type='text' and @name='jobStartDate']",
					updatedStartDate);
			printMsg(p, "Job Start Date Updated to " + updatedStartDate);
		}
		if (!updatedEndDate.isEmpty()) {
			ae.getElement("//input[@type='text' and @name='jobEndDate']", 30)
					.clear();
			selenium.type("//input[@type='text' and @name='jobEndDate']",
					updatedEndDate);
			printMsg(p, "Job End Date Updated to " + updatedEndDate);
		}
		if (!updatedDayOffsetValue.isEmpty()) {
			ae.getElement("//input[@type='text' and @name='ruleParamValue']",
					30).clear();

			// The offset value is lowercased before typing, and the condition below is lowercased
			// before matching the option value.
			updatedDayOffsetValue = updatedDayOffsetValue.toLowerCase();
			selenium.type("//input[@type='text' and @name='ruleParamValue']",
					updatedDayOffsetValue);
			printMsg(p, "Job Days OffSet Value Updated to "
					+ updatedDayOffsetValue);
		}
		if (!updatedDayOffsetCondition.isEmpty()) {
			updatedDayOffsetCondition = updatedDayOffsetCondition.toLowerCase();
			ae.getElement(
					"//select[@name='ruleParamValue']/option[@value='"
							+ updatedDayOffsetCondition + "']", 30)
					.setSelected();
			printMsg(p, "Job Days OffSet ACondition Updated to "
					+ updatedDayOffsetCondition);
		}
		// The criteria box is read-only on the page, so a script turns that off and writes the
		// value straight into the field rather than picking it from the menu.
		if (!updatedDayOffsetCritieria.isEmpty()) {
			((JavascriptExecutor) driver)
					.executeScript("var x = document.getElementById('ruleComboText');"
							+ "x.readOnly=false;"
							+ "x.value='"
							+ updatedDayOffsetCritieria + "';");

			printMsg(p, "Job Days OffSet Criteria Updated to "
					+ updatedDayOffsetCritieria);
		}
		if (!updatedDayOffsetTime.isEmpty()) {
			selenium.type("//input[@id='timepicker_NDaysFromMetadata']",
					updatedDayOffsetTime);
			printMsg(p, "Job Days OffSet Time Updated to "
					+ updatedDayOffsetTime);
		}
		// The priority is uppercased and matched against the option value attribute.
		if (!workOrderPriority.isEmpty()) {
			workOrderPriority = workOrderPriority.toUpperCase();
			ae.getElement(
					"//select[@name='selectedPriority']//option[@value='"
							+ workOrderPriority + "']", 30).setSelected();
			printMsg(p, "Updating Work Order Priority to "
					+ workOrderPriority);
		}
		ae.getElement(CmsXpath.getPlanning_BUTTON("Save"), 30).click();
		// An unchanged name falls back to jobName so the success check looks for the right link.
		if (updatedJobName.isEmpty())
			updatedJobName = jobName;

		if (ae.isElementFound(100, "//a[contains(text(), '" + updatedJobName
				+ "')]", 30)) {
			result = true;
			printMsg(p,ae.getElement("//a[contains(text(), '" + updatedJobName
					+ "')]/..", 30).getText());
		} else
			printMsg(p, ae.getElement("//tr[@class='trError']/td", 30)
					.getText());
		return result;
	}

	/**
	 * Sets the schedule search filters to the month and year of scheduleDate and to the partner's
	 * contextid from the database, then runs the search; callers click the schedule's icon
	 * afterwards.
	 */
	public void searchScheduleIcon(DBUtil db, String scheduleDate,
			String partnerName) throws Exception {
		int yrIndex = scheduleDate.indexOf("-");
		String year = scheduleDate.substring(0, yrIndex);

		int mntIndex = scheduleDate.lastIndexOf("-");
		String month = scheduleDate.substring(yrIndex + 1, mntIndex);

		// A one-digit month is padded, so "7" becomes "07" to match the option value.
		if (month.length() == 1)
			month = "0" + month;

		selenium.open("/pmm/schedules.do?spec=CableLabsVOD1.1");

		// Waits for the Search button so the filter selects exist before they are set.
		td.pageLoadTime(CmsXpath.getPlanning_BUTTON("Search"), 3, 30);

		ae.getElement(
				"//select[@name='month']/option[@value='" + month + "']", 30)
				.setSelected();

		ae.getElement(
				"//select[@name='year']/option[@value='" + year + "']", 30)
				.setSelected();

		String contextID = td.getLatestDbValue(
				db,
				"select * from pmm_partner where name='" + partnerName
						+ "' and isactive=1", "contextid", "", 2000, "").value;

		ae.getElement(
				"//select[@name='contextID']//option[@value='" + contextID
						+ "']", 30).setSelected();

		ae.getElement(CmsXpath.getPlanning_BUTTON("Search"), 30).click();
	}

	/**
	 * Opens a new job form for the partner or service and fills it for a title-associated job with
	 * a metadata day-offset trigger; true means the partner or service was found and the form
	 * filled, not that anything was saved.
	 */
	public boolean setCreateJobVariables(String jobName,
			String partnerOrservice, String name, boolean associateWithTitle,
			String jobStartDate, String jobEndDate, String dayOffsetValue,
			String dayOffsetCondition, String dayOffsetCritieria,
			String dayOffsetTime, boolean executeRuleSet,
			String ruleSetToExecute, boolean executeWorkOrder,
			String workOrderPriority) throws Exception {
		boolean variables = false;
		if (verifyPartnerOrServiceForJob(partnerOrservice, name)) {
			ae.getElement(CmsXpath.getPlanning_subMenu("Jobs"), 30).click();
			ae.getElement(CmsXpath.getPlanning_BUTTON("Create"), 30).click();
			selenium.type("//input[@type='text' and @name='name']", jobName);
			// Association with titles is set to true whatever associateWithTitle says.
			if (!ae
					.getElement(
							"//input[@name='isAssociatedWithTitles' and @value='true']",
							30).isSelected()) {
				ae.getElement(
						"//input[@name='isAssociatedWithTitles' and @value='true']",
						30).click();
			}
			selenium.type("//input[@type='text' and @name='jobStartDate']", jobStartDate);
			selenium.type("//input[@type='text' and @name='jobEndDate']", jobEndDate);

			selenium.type("//input[@type='text' and @name='ruleParamValue']",
					dayOffsetValue);
			// The condition is lowercased before matching the option value.
			if (!dayOffsetCondition.isEmpty()) {
				dayOffsetCondition = dayOffsetCondition.toLowerCase();
				ae
						.getElement(
								"//select[@name='ruleParamValue']/option[@value='"
										+ dayOffsetCondition + "']", 30)
						.setSelected();
			}
			ae.getElement(
					"//input[@type='button' and contains(@onclick,'menuActivate')]",
					30).click();
			// As in the creation methods, only the part of the criteria before the first dot
			// selects the menu bullet and item.
			ae.getElement(
					"//span[@class='bullet' and contains(text(),'"
							+ dayOffsetCritieria.split("\\.")[0] + "')]", 30)
					.click();
			ae.getElement(
					"//li[@class='liBullet' and contains(@onclick,'"
							+ dayOffsetCritieria.split("\\.")[0] + "')]", 30)
					.click();
			if (!dayOffsetTime.isEmpty())
				selenium.type("//input[@id='timepicker_NDaysFromMetadata']",
						dayOffsetTime);

			if (executeRuleSet) {
				if (!ae.getElements(
						"//input[@name='runTemplate']", 1, 30).get(0)
						.isSelected()) {
					ae.getElements(
							"//input[@name='runTemplate']", 1, 30).get(0)
							.click();
				}
				ae.getElement(
						"//select[@name='selectedRuleSetId']/option[contains(text(),'"
								+ ruleSetToExecute + "')]", 30).setSelected();
			}
			if (executeWorkOrder) {
				if (!ae.getElements(
						"//input[@name='runTemplate']", 1, 30).get(1)
						.isSelected()) {
					ae.getElements(
							"//input[@name='runTemplate']", 1, 30).get(1)
							.click();
				}
				if (!workOrderPriority.isEmpty()) {
					workOrderPriority = workOrderPriority.toUpperCase();
					// The priority is uppercased and selected by exact option text, and only when
					// not already selected.
					if (!ae
							.getElement(
									"//select[@name='selectedPriority']//option[text()='"
											+ workOrderPriority + "']", 30)
							.isSelected())
						ae
								.getElement(
										"//select[@name='selectedPriority']//option[text()='"
												+ workOrderPriority + "']", 30)
								.setSelected();
				}
			}
			// Reached only when the partner or service was found; every field step above throws
			// rather than returning false if an element is missing.
			variables = true;
		}
		return variables;
	}

	/**
	 * Selects the template by exact option text and fills the two inputs in the rows just above
	 * the "Title Status" row with the title id and provider id expressions.
	 */
	public void jobContentProcessing(String templateToExecute) throws Exception {
		ae.getElement(
				"//select[@name='selectedTemplate']/option[text()='"
						+ templateToExecute + "']", 30).setSelected();
		ae.type(
				"//td[contains(text(),'Title Status')]/../preceding-sibling::tr[2]//input[@type='text']",
				"$Title.Id");
		ae.type(
				"//td[contains(text(),'Title Status')]/../preceding-sibling::tr[1]//input[@type='text']",
				"$Partner.ProviderId");
	}

	/**
	 * Opens the partner's pitch schedule for scheduleDate, looks up pkgAssetID through Quick
	 * Search and adds the first matching title to that schedule; true unless the "select a
	 * schedule first" label appears.
	 */
	public boolean addTitleToSchedule(DBUtil db, String partnerName,
			String scheduleDate, String pkgAssetID) throws Exception {
		boolean added = true;

		printMsg(p, "Go to Schedule's View");
		// The pitch schedule list is filtered by contextID for partnerName in the date's month and
		// year.
		viewScheduleForPartner("pitch", "", partnerName, scheduleDate);
		selenium.waitForPageToLoad("10000");
		String scheduleid = getScheduleID(db, scheduleDate, partnerName);

		ae.getElement(CmsXpath.getScheduleIcon(partnerName, scheduleid), 30)
				.click();
		printMsg(p, "Click to Add Titles for Schedule");
		ae.getElement(CmsXpath.getPlanning_BUTTON("Add Titles"), 30).click();

		td.pageLoadTime(CmsXpath.getGWT_PAGEHEADER("Search"), 3, 30);

		selenium.waitForPageToLoad("10000");

		// Quick Search is used only if its box shows up; otherwise the result check below runs on
		// the listing already on the page.
		if (ae
				.isElementFound(
						"//div[contains(text(),'Quick Search')]/../following-sibling::td//input[@type='text']",
						5)) {
			selenium.type(
					"//div[contains(text(),'Quick Search')]/../following-sibling::td//input[@type='text']",
					pkgAssetID);
			ae.getElement(
					"//div[contains(text(),'Quick Search')]/../following-sibling::td"
							+ CmsXpath.getGWT_BUTTON("Go"), 30).click();
		}

		td.pageLoadTime("//div[contains(text(), 'page ')]", 100, 30);

		boolean titleFound = ae
				.isElementFound("//div[@class='table-data-link']", 30);

		// No result link throws an Exception instead of returning false, unlike the overload that
		// takes a title count.
		if (!titleFound)
			throw new Exception("No title found to Add to Schedule");
		else
			elements = ae.getElements("//div[@class='table-data-link']", 3, 30);
		// Only the first result is added, even if the search returned several titles.
		String titleID = elements.get(0).getText();
		int id = Integer.parseInt(titleID);
		ae.getElement(CmsXpath.getSearchResultsTitleIdCheckbox(id), 1, 30)
				.setSelected();

		ae.getElement(
				CmsXpath.Content_Search_Results_LISTBOX_ADD_TO_EXISTING_PITCH_SCHEDULE,
				30).setSelected();

		ae.getElement(CmsXpath.getGWT_BUTTON("Go"), 30).click();

		added = !ae
				.isElementFound(
						"//td/div[@class='gwt-Label' and contains(text(),'select a schedule first')]",
						30);

		if (!added)
			printMsg(p, ae.getElement(
					"//td/div[@class='gwt-Label' and contains(text(),'select a schedule first')]",
					30).getText());
		return added;
	}

	/**
	 * Finds the partner's schedule for scheduleDate through the search filters and the database
	 * id, then deletes it from its Properties page.
	 */
	public boolean deleteSchedule(DBUtil db, String scheduleDate,
			String partnerName) throws Exception {
		boolean deleted = true;
		searchScheduleIcon(db, scheduleDate, partnerName);
		String scheduleid = getScheduleID(db, scheduleDate, partnerName);
		ae.getElement(CmsXpath.getScheduleIcon(partnerName, scheduleid), 30)
				.click();
		// Waits for the Pitch Schedule header before Properties is clicked, then for the Delete
		// button before the confirm override and the click.
		td.pageLoadTime(CmsXpath.getPlanning_PAGEHEADER("Pitch Schedule"), 3,
				30);
		ae.getElement("//span/a[contains(text(),'Properties')]", 30).click();
		td.pageLoadTime(CmsXpath.getPlanning_BUTTON("Delete"), 30, 100);
		((JavascriptExecutor) driver)
				.executeScript("window.confirm=function(msg){return true;}");
		ae.getElement(CmsXpath.getPlanning_BUTTON("Delete"), 30).click();
		printMsg(p, "Schedule for " + partnerName + " on " + scheduleDate
				+ " deleted successfully");
		// The result is always true; it is not read from the page.
		return deleted;
	}

	/**
	 * Selects the template by exact text, waits for the parameter table, then types fixed values
	 * into its first four rows: a path, a file extension, a file name and a host name.
	 */
	public void jobPlannerIngest(String templateToExecute) throws Exception {
		ae.getElement(
				"//select[@name='selectedTemplate']/option[text()='"
						+ templateToExecute + "']", 30).setSelected();
		td.pageLoadTime("//table[@id='jobParameterTable']", 3, 30);
		selenium.type(
				"//table[@id='jobParameterTable']//tr[1]/td[2]/input[@type='text']",
				"/content/ingest/asset");
		selenium.type(
				"//table[@id='jobParameterTable']//tr[2]/td[2]/input[@type='text']",
				".xml");
		selenium.type(
				"//table[@id='jobParameterTable']//tr[3]/td[2]/input[@type='text']",
				"ADI.XML");
		selenium.type(
				"//table[@id='jobParameterTable']//tr[4]/td[2]/input[@type='text']",
				"vod-provider.example");
	}

	/**
	 * Creates a job not tied to titles using one of the three rule types, applies the named
	 * template's parameters, saves, and decides the result from the page message like the
	 * title-associated createJob.
	 */
	public boolean createJob(String jobName, String partnerOrservice,
			String name, String jobStartDate, String jobEndDate,
			jobRuleTypes JobRuleType, String OnDate, String jobStartTime,
			String EveryNDays, String OnDay, String EveryNWeek,
			boolean executeRuleSet, String ruleSetToExecute,
			boolean executeWorkOrder, String workOrderPriority,
			String templateToExecute) throws Exception {
		boolean result = false;

		// The form-filling step returns nothing, so a partner or service that is not found is not
		// reported here; the steps below still run on the current page.
		setCreateJobVariables(jobName, partnerOrservice, name, jobStartDate,
				jobEndDate, JobRuleType, OnDate, jobStartTime, EveryNDays,
				OnDay, EveryNWeek, executeRuleSet, ruleSetToExecute,
				executeWorkOrder, workOrderPriority);

		if (templateToExecute.equalsIgnoreCase("Content Processing"))
			jobContentProcessing(templateToExecute);
		else if (templateToExecute.equalsIgnoreCase("Planner Ingest"))
			jobPlannerIngest(templateToExecute);

		ae.getElement(CmsXpath.getPlanning_BUTTON("Save"), 30).click();
		// An error row makes the result false and prints its first cell; otherwise only a message
		// containing "successfully created" makes it true.
		if (ae.isElementFound("//tr[@class='trError']", 30)) {
			printMsg(p, ae.getElement("//tr[@class='trError']/td", 30)
					.getText());
		} else {
			String message = ae.getElement("//td[contains(text(),'Job')]/..",
					30).getText();
			if (message.contains("could not be created")) {
				result = false;
				printMsg(p, message);
			} else if (message.contains("successfully created")) {
				result = true;
				printMsg(p, message);
			}
		}
		return result;
	}

	/**
	 * Fills a new job form for a job not tied to titles with the chosen rule type, optional rule
	 * set and optional work order priority, without saving.
	 */
	public void setCreateJobVariables(String jobName, String partnerOrservice,
			String name, String jobStartDate, String jobEndDate,
			jobRuleTypes JobRuleType, String OnDate, String jobStartTime,
			String EveryNDays, String OnDay, String EveryNWeek,
			boolean executeRuleSet, String ruleSetToExecute,
			boolean executeWorkOrder, String workOrderPriority)
			throws Exception {

		// Only this step depends on the lookup; the typing below runs even when the partner or
		// service was not found.
		if (verifyPartnerOrServiceForJob(partnerOrservice, name)) {
			ae.getElement(CmsXpath.getPlanning_subMenu("Jobs"), 30).click();
			ae.getElement(CmsXpath.getPlanning_BUTTON("Create"), 30).click();
		}
		selenium.type("//input[@type='text' and @name='name']", jobName);
		// The "false" association radio is clicked only when not already selected.
		if (!ae.getElement(
				"//input[@name='isAssociatedWithTitles' and @value='false']",
				30).isSelected()) {
			printMsg(p, "Associate with Titles is selected as NO");
			ae.getElement(
					"//input[@name='isAssociatedWithTitles' and @value='false']",
					30).click();
		}

		// OnDate jobs carry no start and end dates, so both are typed only for the two repeating
		// rules.
		if (JobRuleType != jobRuleTypes.OnDate) {
			printMsg(p, "Job Start Date is " + jobStartDate);
			selenium.type("//input[@type='text' and @name='jobStartDate']", jobStartDate);
			printMsg(p, "Job End Date is " + jobEndDate);
			selenium.type("//input[@type='text' and @name='jobEndDate']", jobEndDate);
		}

		// Each rule selects its radio only if not already selected, then types that rule's value;
		// the start time is typed only when given.
		if (JobRuleType == jobRuleTypes.OnDate) {
			if (!ae.getElement("//input[@type='radio' and @value='OnDate']",
					30).isSelected())
				ae.getElement("//input[@type='radio' and @value='OnDate']", 30)
						.click();
			printMsg(p, "Date for On Date job rule is " + OnDate);
			selenium.type("//input[@type='text' and @id='jobDate']", OnDate);

			if (!jobStartTime.isEmpty()) {
				printMsg(p, "Job Start Time is " + jobStartTime);
				selenium.type("//input[@type='text' and @id='timepicker_OnDate']",
						jobStartTime);
			}
		} else if (JobRuleType == jobRuleTypes.EveryNDays) {
			if (!ae.getElement(
					"//input[@type='radio' and @value='EveryNDays']", 30)
					.isSelected())
				ae.getElement(
						"//input[@type='radio' and @value='EveryNDays']", 30)
						.click();
			printMsg(p, "Execute Job Every " + EveryNDays + " Days");
			selenium.type(
					"//input[@type='radio' and @value='EveryNDays']//following-sibling::input[1]",
					EveryNDays);

			if (!jobStartTime.isEmpty()) {
				printMsg(p, "Job Start Time is " + jobStartTime);
				selenium.type(
						"//input[@type='text' and @id='timepicker_EveryNDays']",
						jobStartTime);
			}
		} else if (JobRuleType == jobRuleTypes.OnDayEveryNWeeks) {
			if (!ae
					.getElement(
							"//input[@type='radio' and @value='OnDayEveryNWeeks']",
							30).isSelected())
				ae.getElement(
						"//input[@type='radio' and @value='OnDayEveryNWeeks']",
						30).click();
			// The weekday is uppercased and matched against the option value.
			if (!OnDay.isEmpty()) {
				OnDay = OnDay.toUpperCase();
				ae.getElement(
						"//select[@name='ruleParamValue']//option[@value='"
								+ OnDay + "']", 30).setSelected();
			}
			printMsg(p, "Run Job On Day " + OnDay + " Every " + EveryNWeek
					+ " weeks");
			selenium.type(
					"//input[@type='radio' and @value='OnDayEveryNWeeks']//following-sibling::input[1]",
					EveryNWeek);

			if (!jobStartTime.isEmpty())
			{
				printMsg(p, "Job Start Time is " + jobStartTime);
				selenium.type("//input[@type='text' and @id='timepicker_OnDayEveryNWeeks']",
						jobStartTime);
			}
		}
		if (executeRuleSet) {
			if (!ae.getElements(
					"//input[@name='runTemplate']", 1, 30).get(0)
					.isSelected()) {
				ae.getElements(
						"//input[@name='runTemplate']", 1, 30).get(0).click();
			}
			ae.getElement(
					"//select[@name='selectedRuleSetId']/option[contains(text(),'"
							+ ruleSetToExecute + "')]", 30).setSelected();
			printMsg(p, "Rule Set " + ruleSetToExecute
					+ " selected to execute Job for");
		}
		if (executeWorkOrder) {
			if (!ae.getElements(
					"//input[@name='runTemplate']", 1, 30).get(1)
					.isSelected()) {
				ae.getElements(
						"//input[@name='runTemplate']", 1, 30).get(1).click();
			}
			// The priority is uppercased and selected by exact option text, and only when not
			// already selected.
			if (!workOrderPriority.isEmpty()) {
				workOrderPriority = workOrderPriority.toUpperCase();
				if (!ae
						.getElement(
								"//select[@name='selectedPriority']//option[text()='"
										+ workOrderPriority + "']", 30)
						.isSelected()) {
					printMsg(p, "Selecting Work Order Priority as "
							+ workOrderPriority);
					ae
							.getElement(
									"//select[@name='selectedPriority']//option[text()='"
											+ workOrderPriority + "']", 30)
							.setSelected();
				}
			}
		}
	}

	/**
	 * Opens an existing job and switches or edits its rule by updatedJobRuleType, changing other
	 * fields only when given non-empty values, then saves and checks for a link with the resulting
	 * name.
	 */
	public boolean updateJob(String jobName, String partnerOrservice,
			String name, String updatedJobName, String updatedStartDate,
			String updatedEndDate, jobRuleTypes updatedJobRuleType,
			String updatedOnDate, String updatedJobStartTime,
			String updatedEveryNDays, String updatedOnDay,
			String updatedEveryNWeek, String workOrderPriority)
			throws Exception {

		boolean result = false;
		// As in the other updateJob, a missing partner or service leaves the edits on the current
		// page, while a missing job throws.
		if (verifyPartnerOrServiceForJob(partnerOrservice, name)) {
			ae.getElement(CmsXpath.getPlanning_subMenu("Jobs"), 30).click();
			if (ae.isElementFound("//td/a[contains(text(),'" + jobName + "')]",
					30)) {
				ae.getElement("//td/a[contains(text(),'" + jobName + "')]", 30)
						.click();

				printMsg(p, "Updating Job " + jobName + " for " + name);
				td.pageLoadTime(CmsXpath.getPlanning_BUTTON("Save"), 3, 30);
			} else
				throw new Exception("Job " + jobName
						+ " not Found to Update");
		}

		if (!updatedJobName.isEmpty()) {
			ae.getElement("//input[@type='text' and @name='name']", 30).clear();
			selenium.type("//input[@type='text' and @name='name']",
					updatedJobName);
			printMsg(p, "Job Name Updated to " + updatedJobName);
		}
		// For the repeating rules, start and end dates are replaced only when new values are
		// given.
		if (updatedJobRuleType != jobRuleTypes.OnDate) {
			if (!updatedStartDate.isEmpty()) {
				ae
						.getElement(
								"//input[@type='text' and @name='jobStartDate']",
								30).clear();
				selenium.type("//input[@type='text' and @name='jobStartDate']",
						updatedStartDate);
				printMsg(p, "Job Start Date Updated to " + updatedStartDate);
			}
			if (!updatedEndDate.isEmpty()) {
				ae
						.getElement(
								"//input[@type='text' and @name='jobEndDate']",
								30).clear();
				selenium.type("//input[@type='text' and @name='jobEndDate']",
						updatedEndDate);
				printMsg(p, "Job End Date Update to " + updatedEndDate);
			}
		}
		// Switching to OnDate clears both start and end dates, since that rule uses a single
		// trigger date.
		if (updatedJobRuleType == jobRuleTypes.OnDate) {
			ae.getElement("//input[@type='text' and @name='jobStartDate']", 30).clear();
			ae.getElement("//input[@type='text' and @name='jobEndDate']", 30).clear();
			
			if (!ae.getElement("//input[@type='radio' and @value='OnDate']", 30)
					.isSelected()) {
				ae.getElement("//input[@type='radio' and @value='OnDate']", 30)
						.click();
			}
			// The trigger date is always cleared and retyped, so an empty updatedOnDate leaves the
			// field empty.
			ae.getElement("//input[@type='text' and @id='jobDate']", 30).clear();
			selenium.type("//input[@type='text' and @id='jobDate']",
					updatedOnDate);
			printMsg(p, "Date for On Date job rule Updated to "
					+ updatedOnDate);

			if (!updatedJobStartTime.isEmpty()) {
				ae.getElement("//input[@type='text' and @id='timepicker_OnDate']", 30).clear();
				selenium.type("//input[@type='text' and @id='timepicker_OnDate']",
						updatedJobStartTime);
				printMsg(p, "Job Start Time for On Date job rule Updated to "
						+ updatedJobStartTime);
			}

		} else if (updatedJobRuleType == jobRuleTypes.EveryNDays) {
			if (!ae.getElement(
					"//input[@type='radio' and @value='EveryNDays']", 30)
					.isSelected())
				ae.getElement(
						"//input[@type='radio' and @value='EveryNDays']", 30)
						.click();
			// The day count is always cleared and retyped, even when updatedEveryNDays is empty.
			ae.getElement(
					"//input[@type='radio' and @value='EveryNDays']//following-sibling::input[1]",
					30).clear();
			selenium.type(
					"//input[@type='radio' and @value='EveryNDays']//following-sibling::input[1]",
					updatedEveryNDays);
			printMsg(p, "Days for Job Every N Days updated to "
					+ updatedEveryNDays);

			if (!updatedJobStartTime.isEmpty()) {
				ae.getElement("//input[@type='text' and @id='timepicker_EveryNDays']", 30).clear();
				selenium.type(
						"//input[@type='text' and @id='timepicker_EveryNDays']",
						updatedJobStartTime);
				printMsg(p, "Job Start Time for job Rule Every "
						+ updatedEveryNDays + " Days updated to "
						+ updatedJobStartTime);
			}
		} else if (updatedJobRuleType == jobRuleTypes.OnDayEveryNWeeks) {
			if (!ae
					.getElement(
							"//input[@type='radio' and @value='OnDayEveryNWeeks']",
							30).isSelected())
				ae.getElement(
						"//input[@type='radio' and @value='OnDayEveryNWeeks']",
						30).click();
			if (!updatedOnDay.isEmpty()) {
				updatedOnDay = updatedOnDay.toUpperCase();
				ae
						.getElement(
								"//select[@name='ruleParamValue']//option[@value='"
										+ updatedOnDay + "']", 30)
						.setSelected();
				printMsg(p, "Day Updated to " + updatedOnDay);
			}
			// For the weekly rule the week count is replaced only when a new value is given.
			if (!updatedEveryNWeek.isEmpty()) {
				ae
						.getElement(
								"//input[@type='radio' and @value='OnDayEveryNWeeks']//following-sibling::input[1]",
								30).clear();
				selenium
						.type(
								"//input[@type='radio' and @value='OnDayEveryNWeeks']//following-sibling::input[1]",
								updatedEveryNWeek);
				printMsg(p, "Updated Job ON Day to Every "
						+ updatedEveryNWeek + " weeks");
			}
			if (!updatedJobStartTime.isEmpty()) {
				ae.getElement("//input[@type='text' and @id='timepicker_OnDayEveryNWeeks']", 30).clear();
				selenium
						.type(
								"//input[@type='text' and @id='timepicker_OnDayEveryNWeeks']",
								updatedJobStartTime);
				printMsg(p, "Job Start Time for Job Rule ON Day Every "
						+ updatedEveryNWeek + " weeks is updated to "
						+ updatedJobStartTime);
			}
		}

		// The priority is uppercased and matched by option value, as in the other updateJob.
		if (!workOrderPriority.isEmpty()) {
			workOrderPriority = workOrderPriority.toUpperCase();
			ae.getElement(
					"//select[@name='selectedPriority']//option[@value='"
							+ workOrderPriority + "']", 30).setSelected();
			printMsg(p, "Updating Work Order Priority to "
					+ workOrderPriority);
		}
		ae.getElement(CmsXpath.getPlanning_BUTTON("Save"), 30).click();
		// An unchanged name falls back to jobName so the success check looks for the right link.
		if (updatedJobName.isEmpty())
			updatedJobName = jobName;

		if (ae.isElementFound(100, "//a[contains(text(), '" + updatedJobName
				+ "')]", 30)) {
			result = true;
			printMsg(p,ae.getElement("//a[contains(text(), '" + updatedJobName
					+ "')]/..", 30).getText());
		} else
			printMsg(p, ae.getElement("//tr[@class='trError']/td", 30)
					.getText());
		return result;
	}

	/**
	 * Runs a schedule search by type (Pitch or Planner), month, year and partner; actionDate is
	 * split on hyphens, with part 0 the year and part 1 the month.
	 */
	public void viewScheduleForPartner(String scheduleType,
			String partnerType, String partnerName, String actionDate)
			throws Exception {
		// The page is reopened only when not already current, so repeated searches reuse the
		// loaded form and change only its selects.
		if (!driver.getCurrentUrl().contains("/pmm/schedules.do?spec=CableLabsVOD1.1")) {
			selenium.open("/pmm/schedules.do?spec=CableLabsVOD1.1");
			selenium.waitForPageToLoad("10000");
		}
		// Any type other than "pitch", ignoring case, selects the Planner list.
		if (scheduleType.equalsIgnoreCase("pitch"))
			ae.getElement(
					"//select[@name='titlelisttypeid']/option[contains(text(),'Pitch')]",
					30).setSelected();
		else
			ae.getElement(
					"//select[@name='titlelisttypeid']/option[contains(text(),'Planner')]",
					30).setSelected();

		// Month and year options are matched with contains on the value attribute rather than
		// equality.
		ae.getElement("//select[@name='month']/option[contains(@value,'"
				+ actionDate.split("-")[1] + "')]", 30).setSelected();

		ae.getElement("//select[@name='year']/option[contains(@value,'"
				+ actionDate.split("-")[0] + "')]", 30).setSelected();

		// A partner type other than "source" selects a contextID option by partner name, and
		// "source" the source partner of that name.
		if (!partnerType.equalsIgnoreCase("source")) {
			ae.getElement("//select[@name='contextID']/option[contains(text(),'"
					+ partnerName + "')]", 30).setSelected();
		} else {
			ae.getElement("//select[@name='sourcePartnerID']/option[text()='"
					+ partnerName + "']", 30).setSelected();
		}
		ae.getElement(CmsXpath.getPlanning_BUTTON("Search"), 30).click();
	}

	/**
	 * Opens the partner's pitch schedule for actionDate, goes to its Activity View, ticks the
	 * title's row and clicks Remove Titles with the confirm dialog accepted.
	 */
	public void removeTitleFromSchedule(String titleID, String partnerName,
			String actionDate) throws Exception {
		viewScheduleForPartner("pitch", "", partnerName, actionDate);
		// The first image whose src contains "schedule" is clicked, so the first schedule in the
		// search results is the one changed.
		ae.getElement("//img[contains(@src,'schedule')]", 30).click();
		ae.getLink("Activity View", 30).click();
		ae.getElement(
				"//a[contains(text(),'" + titleID
						+ "')]/../preceding-sibling::td/input", 30).toggle();
		((JavascriptExecutor) driver)
				.executeScript("window.confirm=function(msg){return true;}");
		ae.getElement(CmsXpath.getWF_BUTTON("Remove Titles"), 30).click();
	}

	/**
	 * Checks the database for any pmm_partner row whose providerid equals providerID; inactive
	 * rows count as well, since the query has no isactive filter.
	 */
	public boolean isExistingPartner(String providerID, DBUtil db)
			throws Exception {
		List<String> results = TitleDetails.getAllDbValues(
				db,
				"select * from pmm_partner where providerid = '" + providerID
						+ "'", "providerid");
		// One or more matching rows gives true; an empty result gives false.
		if (results.size() > 0)
			return true;
		else
			return false;
	}
}
