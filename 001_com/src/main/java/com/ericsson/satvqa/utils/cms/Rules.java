/*
 * Drives the rules pages of a web portal through Selenium. It creates, deletes, checks and edits
 * normalization, validation, content-processing and targeting rule sets, and it has one database
 * update that disables normalization rule sets. Each create method walks a wizard in a fixed
 * order: choose the scope and sites, tick events and maybe fill a schedule, fill the title-filter
 * rows, fill the condition/action or validation rows, then type the rule name, press next and
 * save. Row values come in strings split on ';' per row and on ',' per multi-value entry, and
 * entries pair up by index across the parallel arguments. Flags set through the setters (Not
 * boxes, sibling/child row adding, local scope, site names, scope labels, scheduling) are read by
 * the create methods at call time, so they must be set before the call.
 */
package com.ericsson.satvqa.utils.cms;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverBackedSelenium;
import org.openqa.selenium.remote.RemoteWebElement;

/**
 * Holds the page collaborators and the option flags that shape each wizard run. One instance can
 * create several rules in turn, but flags such as local, siteNames, the Not toggles and the
 * schedule parameters keep their values between calls until a setter changes them.
 */
public class Rules {

	/**
	 * Built from ae in every constructor. It supplies the XPath builders keyed by an input's id
	 * and the shared button locators that every wizard step uses.
	 */
	private final CmsXpath		xPath;
	private final AjaxElement	ae;
	private final WebDriverBackedSelenium	selenium;
	private final PrintWriter	p;
	private final NavigatePage	navigate;
	private final WebDriver		driver;
	/**
	 * Set only by the constructor that takes a Schedule. fillScheduleDetails dereferences it, so a
	 * run that reaches the schedule step needs that constructor.
	 */
	private Schedule			schedule;
	/**
	 * Left null by the first constructor. Any path that calls waitForHiddenButtonsToAppear,
	 * createFilterCriteria, pageLoadTime or getTimeToCompleteAllWos needs one of the constructors
	 * that pass it in.
	 */
	private TitleDetails		td;
	/**
	 * When true, the title-filter steps tick the Not checkbox in the Title Filter section before
	 * filling each row. It is read and written through isSelectNOT and setSelectNOT.
	 */
	private boolean				selectNotTitleFilter		= false;
	/**
	 * When true, the normalization condition loops tick every displayed Not checkbox under the
	 * "When this is true" section, once per condition row. Because of this the negation reaches
	 * all rows and not just the current one.
	 */
	private boolean				selectNotDataModification	= false;

	/**
	 * Picks how the normalization title-filter loops add the next row: "+" for a sibling and "( )"
	 * for a child. The sibling flag is tested first, so it wins when both are true. When neither
	 * is set, no row is added and the next row reuses whatever input the locator finds.
	 */
	private boolean				titleFilterSibling			= false;
	private boolean				titleFilterChild			= false;

	private boolean				dataModificationSibling		= false;
	private boolean				dataModificationChild		= false;
	/**
	 * Starts as an empty array so the site loops run zero times by default. Local-scope branches
	 * tick each listed site, and the Criteria-based validation method ticks them whatever the
	 * scope. A null value would make those for-each loops throw.
	 */
	private String[]			siteNames					= new String[0];
	/**
	 * Labels of the scope checkboxes that the Criteria-based validation method ticks one by one.
	 * The empty default means it ticks no scope box at all.
	 */
	private String[]			ruleScope					= new String[0];
	/**
	 * Null until setScheduleDetails runs. After that it holds seven schedule values in a fixed
	 * order, which the create methods read by index 0 to 6 when the scheduled flag is set.
	 */
	private List<String>		parameters;

	/**
	 * Chooses the Local branch of the scope page in the create methods that read it. The false
	 * default sends them to the Global branch instead.
	 */
	private boolean				local						= false;
	private boolean				global						= true;

	/**
	 * Together with parameters, decides whether the schedule step uses the caller's values or a
	 * default run on today's date.
	 */
	private boolean				scheduled					= false;

	/**
	 * Wires the shared page helpers only. td and schedule stay null, so only the methods that
	 * never touch them work with this instance.
	 */
	public Rules(WebDriverBackedSelenium selenium, PrintWriter p, WebDriver driver, AjaxElement ae, NavigatePage navigate) {

		this.driver = driver;
		this.navigate = navigate;
		this.ae = ae;
		this.selenium = selenium;
		this.p = p;
		xPath = new CmsXpath(ae);
	}

	/**
	 * Adds the TitleDetails helper that the multi-row condition steps and the Criteria-based
	 * methods need. schedule stays null.
	 */
	public Rules(WebDriverBackedSelenium selenium, PrintWriter p, WebDriver driver, AjaxElement ae, NavigatePage navigate, TitleDetails td) {
		this.navigate = navigate;
		this.ae = ae;
		this.selenium = selenium;
		this.p = p;
		this.driver = driver;
		this.td = td;
		xPath = new CmsXpath(ae);
	}
	
	/**
	 * Wires the same collaborators as the TitleDetails constructor and also leaves schedule null.
	 */
	public Rules(WebDriverBackedSelenium selenium, PrintWriter p, WebDriver driver, AjaxElement ae, NavigatePage navigate, TitleDetails td, Criteria criteria) {
		this.navigate = navigate;
		this.ae = ae;
		this.selenium = selenium;
		this.p = p;
		this.driver = driver;
		this.td = td;
		xPath = new CmsXpath(ae);
	}
	

	/**
	 * The one constructor that sets both td and schedule. Use it when events open the Start Date
	 * box and fillScheduleDetails must run.
	 */
	public Rules(WebDriverBackedSelenium selenium, PrintWriter p, WebDriver driver, AjaxElement ae, NavigatePage navigate, TitleDetails td, Schedule schedule) {

		this.driver = driver;
		this.navigate = navigate;
		this.ae = ae;
		this.selenium = selenium;
		this.p = p;
		this.td = td;
		this.schedule = schedule;
		xPath = new CmsXpath(ae);
	}

	/**
	 * Single-row convenience form. Each string becomes a one-element array, or an empty array when
	 * it is empty, and then the array overload runs. An empty validationCriteria makes the
	 * criteria loop run zero times. When it is not empty, the other four strings must not be empty
	 * either, because the array overload reads index 0 of each of them.
	 */
	public boolean createValidationRule(String ruleName, String titleFilter, String titleFilterOperator, String titleFilterValue, String validationCriteria,
			String validationCriteriaOperator, String validationCriteriaValue, String validationCriteriaMessageType, String validationCriteriaMessage) throws Exception {
		
		String[] validationCriteriaField = { validationCriteria };
		if(validationCriteria.isEmpty())
			validationCriteriaField = new String[0];
		
		String[] validationCriteriaOperatorArr = { validationCriteriaOperator };
		if(validationCriteriaOperator.isEmpty())
			validationCriteriaOperatorArr = new String[0];
		
		String[] validationCriteriaValueArr = {validationCriteriaValue};
		if(validationCriteriaValue.isEmpty())
			validationCriteriaValueArr = new String[0];
		
		String[] validationCriteriaMessageTypeArr = {validationCriteriaMessageType};
		if(validationCriteriaMessageType.isEmpty())
			validationCriteriaMessageTypeArr = new String[0];
		
		String[] validationCriteriaMessageArr = {validationCriteriaMessage};
		if(validationCriteriaMessage.isEmpty())
			validationCriteriaMessageArr = new String[0];

		// Delegates with arrays of length 0 or 1. Its boolean result is whether the Validation
		// Rule Sets header showed up after saving.
		return createValidationRule(ruleName, titleFilter, titleFilterOperator, titleFilterValue, validationCriteriaField, validationCriteriaOperatorArr, validationCriteriaValueArr, validationCriteriaMessageTypeArr, validationCriteriaMessageArr);
	}

	/**
	 * Same wrapping as the single-row createValidationRule. LogicalsiteName is passed through so
	 * the delegate can tick that logical site under Local scope.
	 */
	public boolean createValidationRuleLogical(String ruleName, String titleFilter, String titleFilterOperator, String titleFilterValue, String validationCriteria,
			String validationCriteriaOperator, String validationCriteriaValue, String validationCriteriaMessageType, String validationCriteriaMessage, String LogicalsiteName) throws Exception {
		
		String[] validationCriteriaField = { validationCriteria };
		if(validationCriteria.isEmpty())
			validationCriteriaField = new String[0];
		
		String[] validationCriteriaOperatorArr = { validationCriteriaOperator };
		if(validationCriteriaOperator.isEmpty())
			validationCriteriaOperatorArr = new String[0];
		
		String[] validationCriteriaValueArr = {validationCriteriaValue};
		if(validationCriteriaValue.isEmpty())
			validationCriteriaValueArr = new String[0];
		
		String[] validationCriteriaMessageTypeArr = {validationCriteriaMessageType};
		if(validationCriteriaMessageType.isEmpty())
			validationCriteriaMessageTypeArr = new String[0];
		
		String[] validationCriteriaMessageArr = {validationCriteriaMessage};
		if(validationCriteriaMessage.isEmpty())
			validationCriteriaMessageArr = new String[0];

		return createValidationRuleLogical(ruleName, titleFilter, titleFilterOperator, titleFilterValue, validationCriteriaField, validationCriteriaOperatorArr, validationCriteriaValueArr, validationCriteriaMessageTypeArr, validationCriteriaMessageArr,LogicalsiteName);
	}

	
	
	/**
	 * Opens the validation list only when its page header isn't already visible, then reuses
	 * deleteRule. The catch rethrows the same exception unchanged.
	 */
	public void deleteValidationRule(String ruleName) throws Exception {
		try {
			if (!ae.isVisibleElementFound(xPath.getGWT_PAGEHEADER("Validation Rule Sets"), 500)) {
				navigate.goTo("Rules.Validation");
			}
			deleteRule(ruleName);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Creates a normalization rule through the wizard: scope, events with an optional schedule,
	 * title-filter rows, one condition/action block, then name and save. The title and condition
	 * arguments hold ';'-separated rows that are matched by position with their operator and value
	 * strings. Flags set earlier (local, siteNames, scheduled, the Not and sibling/child toggles)
	 * change which controls are touched. Any locator that is not found propagates an exception out
	 * of the method.
	 */
	public void createNormalizationRule(String ruleName, String[] events, String titleFilter, String titleFilterOperator, String titleFilterValue,
			String dataModificationCondition, String dataModificationConditionOperator, String dataModificationConditionValue, String dataModificationAction,
			String dataModificationActionOperator, String dataModificationActionValue) throws Exception {
		try {
			Util.printMsg(p, "Create the Rule");
			navigate.goTo("Rules.Normalization.Create");
			
			// Local scope ticks Local and then each named site. A site whose checkbox row does not
			// appear within the wait is skipped without error.
			if(isLocal()){
				
				// Reading the state first stops a second toggle from clearing a box that is
				// already ticked.
				if (!ae.getVisibleElement(xPath.getCheckBoxForLabel("Local"), 1000).isSelected())
					ae.getVisibleElement(xPath.getCheckBoxForLabel("Local"), 3000).setSelected();
				for (String site : siteNames) {
				if(ae.isVisibleElementFound("//div[text()='"+site+"']/ancestor::tr[1]/td//input[@type='checkbox']", 3000)){


					ae.getVisibleElement("//div[text()='"+site+"']/ancestor::tr[1]/td//input[@type='checkbox']", 3000).setSelected();
				}
				}
				}
			
			else if (!ae.getVisibleElement(xPath.getCheckBoxForLabel("Global"), 500).isSelected())
				
				ae.getVisibleElement(xPath.getCheckBoxForLabel("Global"), 500).setSelected();
			// Next is pressed only when it is found, so a scope page without a visible next button
			// does not throw at this point.
			if (ae.isVisibleElementFound("//button[@type='button' and contains(text(),'next')]", 500))
				ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();
			

			/** Select the event **/
			Util.printMsg(p, "Select the events");

			// The schedule step is only considered when at least one event is ticked. With no
			// events, the wizard moves straight on.
			if (events.length != 0) {
				for (String event : events) {
					Util.printMsg(p, "Event: " + event + " selected");
					RemoteWebElement el1 = ae.getVisibleElement(xPath.getCheckBoxForLabel(event), 500);
					el1.setSelected();	

				}
				// Uses the caller's schedule only when the Start Date box is shown and scheduled
				// is true. isScheduled is tested before parameters, so parameters is only read
				// when scheduled is set. setScheduleDetails must therefore run before
				// setSchedule(true), or the null list throws.
				if(ae.isVisibleElementFound(xPath.getOnlyTextBased_GENERAL_ELEMENT("Start Date:", "gwt-DateBox"), 500) && this.isScheduled() && !this.parameters.isEmpty()){

					this.fillScheduleDetails(parameters.get(0), parameters.get(1), parameters.get(2), parameters.get(3), parameters.get(4), parameters.get(5), parameters.get(6));
				}

				else if(ae.isVisibleElementFound(xPath.getOnlyTextBased_GENERAL_ELEMENT("Start Date:", "gwt-DateBox"), 500)){
					// Default schedule: "onDate" mode with today's date from Util.getSystemDate
					// and a time from Util.getSystemTimeForJobs(2), leaving start, end, day and
					// day count blank.
					this.fillScheduleDetails("onDate", "", "", "",Util.getSystemDate(), Util.getSystemTimeForJobs(2), "");
				}
			}

			else {
				Util.printMsg(p, "No events selected");
			}
			ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 100).click();		

			/** Specify Title Filter condition **/

			String[] titleFilters = titleFilter.split(";");
			String[] titleFilterOps = titleFilterOperator.split(";");
			String[] titleFilterValues = titleFilterValue.split(";");
			// Keeps the first row's input id. Later rows hover the first row's value box before
			// adding a row.
			String firstId = "";

			if (!titleFilter.isEmpty()) {
				for (int filter = 0; filter < titleFilters.length; filter++) {
					String titleFil = titleFilters[filter];
					String titleFilOp = titleFilterOps[filter];
					String titleFilVal = titleFilterValues[filter];
					Util.printMsg(p, "Specify Title Filter condition");
					Util.printMsg(p, "Set Title Filter: " + titleFil + "," + titleFilOp + " '" + titleFilVal + "'");

					if (selectNotTitleFilter) {
						ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).setSelected();
					}

					// The id of this read-only field input keys every later locator for the row:
					// the tree picker, the operator dropdown and the value boxes. Inputs whose
					// title contains Package, Title or Movie are skipped.
					RemoteWebElement element = ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]", 500);
					element.click();
					String id = element.getAttribute("id");
					if (filter == 0)
						firstId = id;

					// Picks the metadata field from the tree opened from this input. The operator
					// dropdown only works after a field has been chosen.
					navigate.selectTreeValue("//input[@id='" + id + "']", titleFil);

					ae.getVisibleElement(xPath.getTitleFilterDropDown(id, titleFilOp), 500).setSelected();

					// "In" spreads a comma list over the row's value boxes in order. The page must
					// offer at least as many boxes as there are values, or get(i) throws.
					if (titleFilOp.equalsIgnoreCase("In")) {
						for (int i = 0; i < titleFilVal.split(",").length; i++) {
							RemoteWebElement el = ae.getElements(xPath.getAdvancedSearchValueBox(id), 1, 30).get(i);
							el.sendKeys(titleFilVal.split(",")[i]);
						}
					} else if (!titleFilOp.equalsIgnoreCase("Is Empty") && !titleFilOp.contains("Unparsable") && !titleFilOp.contains("Evaluate")) {
						
						// The anchored pattern matches exactly "True" or "False". Such values are
						// chosen from the row's option list instead of being typed, so "true" in
						// lowercase falls through to typing.
						if(titleFilVal.matches("^True$|^False$")){
							ae.getVisibleElement("//input[@id='"+id+"']/ancestor::tr[1]//option[contains(text(),'"+titleFilVal+"')]", 100).setSelected();
						}
						else{
						
						// Tries the plain, date and time value boxes in that order and types into
						// the first one that is visible. If none appears, nothing is typed and no
						// error is raised.
						if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBox(id), 100)) {
							selenium.type(xPath.getAdvancedSearchValueBox(id), titleFilVal);
						} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBox(id), 100)) {
							selenium.type(xPath.getAdvancedSearchDateValueBox(id), titleFilVal);
						} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBox(id), 100)) {
							selenium.type(xPath.getAdvancedSearchTimeValueBox(id), titleFilVal);
						}
						}
					}
					// Runs for every row except the last. With three rows, a row is added after
					// rows 0 and 1, and the first "+" or "( )" button found is clicked.
					if (titleFilters.length - 1 > filter) {
						selenium.mouseOver(xPath.getAdvancedSearchValueBox(firstId));
						if (titleFilterSibling) {
							ae.getElements(xPath.getGWT_BUTTON("+"), 1, 30).get(0).click();
						}

						else if (titleFilterChild) {
							ae.getElements(xPath.getGWT_BUTTON("( )"), 1, 30).get(0).click();
						}
					}
				}
			}
			ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 3000).click();

			/** Specify Data modification condition **/
			String[] dataModificationConditions = dataModificationCondition.split(";");
			String[] dataModificationConditionOps = dataModificationConditionOperator.split(";");
			String[] dataModificationConditionValues = dataModificationConditionValue.split(";");
			firstId = "";

			// The condition/action block is opened with Create only when a condition or an action
			// is given. When both are empty, the page is passed through with next.
			if (!dataModificationCondition.isEmpty() || !dataModificationAction.isEmpty()) {
				Util.printMsg(p, "Specify Data modification condition");
				ae.getVisibleElement(xPath.Rules_BUTTON_CREATE, 500).click();
				
				if (dataModificationCondition.isEmpty())
					Util.printMsg(p, "No data modification condition specified.");
				
				if (!dataModificationCondition.isEmpty()) {
					for (int filter = 0; filter < dataModificationConditions.length; filter++) {
						String dataModCond = dataModificationConditions[filter];
						String dataModCondOp = dataModificationConditionOps[filter];
						String dataModCondVal = dataModificationConditionValues[filter];
						Util.printMsg(p, "Set the data modification condition: " + dataModCond + ", " + dataModCondOp + " '" + dataModCondVal + "'");

						// Ticks every displayed Not box in the section on each pass. Boxes that
						// are already ticked stay as they are, because setSelected is used rather
						// than click.
						if (selectNotDataModification) {
							List<RemoteWebElement> elements = ae.getVisibleElements("//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500);
							for (RemoteWebElement el : elements) {
								if (el.isDisplayed()) {
									el.setSelected();
								}
							}
						}

						// The first row after the "When this is true" label provides the id. The
						// mouseOver on the same input comes before the later wait for this id's
						// hidden buttons.
						RemoteWebElement element = ae.getVisibleElement("//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]", 500);
						selenium.mouseOver("//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]");
						String id = element.getAttribute("id");
						if (filter == 0)
							firstId = id;

						navigate.selectTreeValue("//input[@id='" + id + "']", dataModCond);

						ae.getVisibleElement(xPath.getTitleFilterDropDown(id, dataModCondOp), 500).setSelected();

						if (dataModCondOp.equalsIgnoreCase("In")) {
							for (int i = 0; i < dataModCondVal.split(",").length; i++) {
								RemoteWebElement el = ae.getElements(xPath.getAdvancedSearchValueBox(id), 1, 30).get(i);
								el.sendKeys(dataModCondVal.split(",")[i]);
							}

						} else if (!dataModCondOp.equalsIgnoreCase("Is Empty") && !dataModCondOp.contains("Unparsable") && !dataModCondOp.contains("Evaluate")) {
							if(dataModCondVal.matches("^True$|^False$")){
								ae.getVisibleElement("//input[@id='"+id+"']/ancestor::tr[1]//option[contains(text(),'"+dataModCondVal+"')]", 30).setSelected();
							}
							else{
							
							if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBox(id), 500)) {
								selenium.type(xPath.getAdvancedSearchValueBox(id), dataModCondVal);
							} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBox(id), 500)) {
								selenium.type(xPath.getAdvancedSearchDateValueBox(id), dataModCondVal);
							} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBox(id), 500)) {
								selenium.type(xPath.getAdvancedSearchTimeValueBox(id), dataModCondVal);
							}}
						}

						// For every row but the last, waits for the hover buttons and then adds a
						// sibling criterion. When filter is 0, firstId equals id, so both branches
						// wait on the current row's id.
						if (dataModificationConditions.length - 1 > filter) {
							
							if (filter == 0)
							{
								td.waitForHiddenButtonsToAppear(firstId);
							}
							
							else
							{
								td.waitForHiddenButtonsToAppear(id);
							}
								
							// A row whose operator contains "Evaluate" adds no sibling. The else
							// below pairs with the inner filter test, so no button is clicked for
							// such rows.
							if(!dataModCondOp.contains("Evaluate"))
								if (filter == 0)
								ae.getVisibleElement(xPath.getAdvancedSearchAddSiblingCriterionButton(firstId), 500).click();
							else
								ae.getVisibleElement(xPath.getAdvancedSearchAddSiblingCriterionButton(id), 500).click();

						}

					}
				}
				
				if (dataModificationAction.isEmpty())
				Util.printMsg(p, "No data modification action specified.");
				
				if (!dataModificationAction.isEmpty()) {
					Util.printMsg(p, "Set the data modification action: " + dataModificationAction + ", " + dataModificationActionOperator + " '" + dataModificationActionValue + "'");

					// The action input is the first text field under the "do this" label. Its id
					// keys the operator and value locators that follow.
					RemoteWebElement element = ae.getVisibleElement("//div[@class='gwt-Label' and "
							+ "contains(text(),'do this')]/../../following-sibling::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]", 500);
					selenium.mouseOver("//div[@class='gwt-Label' and "
							+ "contains(text(),'do this')]/../../following-sibling::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]");
					String id = element.getAttribute("id");

					navigate.selectTreeValue("//input[@id='" + id + "']", dataModificationAction);
					
					// The operator is chosen from the title-filter style dropdown if it is
					// visible, otherwise from the rules operator dropdown if it is present. If
					// neither is found, no operator is set and the value step still runs.
					if(ae.isVisibleElementFound(xPath.getTitleFilterDropDown(id, dataModificationActionOperator),500)){
						ae.getVisibleElement(xPath.getTitleFilterDropDown(id, dataModificationActionOperator), 500).setSelected();
					}
					else if(ae.isElementFound(xPath.getRulesOperatorDropDown(id, dataModificationActionOperator),500)){
						ae.getVisibleElement(xPath.getRulesOperatorDropDown(id, dataModificationActionOperator), 500).setSelected();
					}
										
					// String.matches needs the whole string to match, so "^Replace.*" takes any
					// operator beginning with Replace. Values on this path are split on commas,
					// one per box. For example, "old,new" sends "old" to the first action value
					// box and "new" to the second.
					if (dataModificationActionOperator.matches("^Replace.*|^Insert.*|[^.*Tier.*]")) {
											
						for (int i = 0; i < dataModificationActionValue.split(",").length; i++) {
							// Action value boxes are preferred over plain value boxes. Each value
							// re-queries the list, and get(i) throws if there are fewer boxes than
							// values.
							if (ae.getVisibleElements(xPath.getAdvancedSearchValueBoxAction(id), 500).size() > 0) {
								RemoteWebElement el = ae.getVisibleElements(xPath.getAdvancedSearchValueBoxAction(id), 500).get(i);
								el.sendKeys(dataModificationActionValue.split(",")[i]);
							} else if (ae.getVisibleElements(xPath.getAdvancedSearchValueBox(id), 500).size() > 0) {
								RemoteWebElement el = ae.getVisibleElements(xPath.getAdvancedSearchValueBox(id), 500).get(i);
								el.sendKeys(dataModificationActionValue.split(",")[i]);
							}
						}
					} 
					
					else if (!dataModificationActionOperator.equalsIgnoreCase("Remove")) {
						// True/False is first looked up in the action row's option list, then in a
						// select in the next cell. If neither is visible, nothing is selected.
						if(dataModificationActionValue.matches("^True$|^False$")){
							if(ae.isVisibleElementFound("//input[@id='"+id+"']/ancestor::tr[1]//option[contains(text(),'"+dataModificationActionValue+"')]", 500))
								ae.getVisibleElement("//input[@id='"+id+"']/ancestor::tr[1]//option[contains(text(),'"+dataModificationActionValue+"')]", 500).setSelected();
							else if(ae.isVisibleElementFound("//input[@id='"+id+"']/../following-sibling::td//select/option[contains(text(),'"+dataModificationActionValue+"')]", 500))
								ae.getVisibleElement("//input[@id='"+id+"']/../following-sibling::td//select/option[contains(text(),'"+dataModificationActionValue+"')]", 500).setSelected();
						}
						else{
							
							// Six fallbacks are tried in order: the plain, date and time boxes,
							// then their action variants. Only the first visible one receives the
							// value.
							if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBox(id), 500)) {
								selenium.type(xPath.getAdvancedSearchValueBox(id), dataModificationActionValue);
								
							} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBox(id), 500)) {
								selenium.type(xPath.getAdvancedSearchDateValueBox(id), dataModificationActionValue);
							} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBox(id), 500)) {
								selenium.type(xPath.getAdvancedSearchTimeValueBox(id), dataModificationActionValue);
							} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBoxAction(id), 500)) {
								selenium.type(xPath.getAdvancedSearchValueBoxAction(id), dataModificationActionValue);
								
							} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBoxAction(id), 500)) {
								selenium.type(xPath.getAdvancedSearchDateValueBoxAction(id), dataModificationActionValue);
							} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBoxAction(id), 500)) {
								selenium.type(xPath.getAdvancedSearchTimeValueBoxAction(id), dataModificationActionValue);
							}
						}
					}
				}
			}
			ae.getVisibleElement(("//button[@type='button' and contains(text(),'next')]"), 3000).click();

			/** Set Rule name and save **/
			selenium.type("//td/div[contains(text(),'Rule') and contains(text(),'Name')]/../following-sibling::td/input[@type='text']", ruleName);
			ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 3000).click();
			// Saves through the generic Save button, while the sibling create methods use
			// Rules_BUTTON_SAVE.
			ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 3000).click();

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Normalization variant that always uses Local scope with the single logical site given by its
	 * image-labelled checkbox. It ignores the local and siteNames fields and has no schedule step.
	 * The title and condition handling matches createNormalizationRule, but the later next presses
	 * use selenium.click, which does not wait for visibility.
	 */
	public void createNormalizationRuleLogical(String ruleName, String[] events, String titleFilter, String titleFilterOperator, String titleFilterValue,
			String dataModificationCondition, String dataModificationConditionOperator, String dataModificationConditionValue, String dataModificationAction,
			String dataModificationActionOperator, String dataModificationActionValue, String logicalSiteName) throws Exception {
		try {
			Util.printMsg(p, "Create the Rule");
			navigate.goTo("Rules.Normalization.Create");

			// Local is clicked only when unticked, since a click would toggle it off if it were
			// already on.
			if (!ae.getVisibleElement(xPath.getCheckBoxForLabel("Local"), 500).isSelected())
				ae.getVisibleElement(xPath.getCheckBoxForLabel("Local"), 500).click();
			Util.printMsg(p, "Local seleted succesfully");

			// The logical site is found by its label-with-image locator and is clicked only when
			// not yet selected.
			if (!ae.getVisibleElement(xPath.getCheckBoxForLabelWithImage(logicalSiteName), 500).isSelected())
				ae.getVisibleElement(xPath.getCheckBoxForLabelWithImage(logicalSiteName), 500).click();
			Util.printMsg(p, "Logical Site seleted succesfully");
			if (ae.isVisibleElementFound("//button[@type='button' and contains(text(),'next')]", 500))
				ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();

			/** Select the event **/
			Util.printMsg(p, "Select the events");

			if (events.length != 0) {
				for (String event : events) {
					Util.printMsg(p, "Event: " + event + " selected");
					RemoteWebElement el = ae.getVisibleElement(xPath.getCheckBoxForLabel(event), 500);
					el.setSelected();
				}
			}

			else {
				Util.printMsg(p, "No events selected");
			}
			ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();

			/** Specify Title Filter condition **/

			String[] titleFilters = titleFilter.split(";");
			String[] titleFilterOps = titleFilterOperator.split(";");
			String[] titleFilterValues = titleFilterValue.split(";");
			String firstId = "";

			if (!titleFilter.isEmpty()) {
				for (int filter = 0; filter < titleFilters.length; filter++) {
					String titleFil = titleFilters[filter];
					String titleFilOp = titleFilterOps[filter];
					String titleFilVal = titleFilterValues[filter];
					Util.printMsg(p, "Specify Title Filter condition");
					Util.printMsg(p, "Set Title Filter: " + titleFil + "," + titleFilOp + " '" + titleFilVal + "'");

					if (selectNotTitleFilter) {
						ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).setSelected();
					}

					RemoteWebElement element = ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]", 500);
					element.click();
					String id = element.getAttribute("id");
					if (filter == 0)
						firstId = id;

					navigate.selectTreeValue("//input[@id='" + id + "']", titleFil);
					ae.getVisibleElement(xPath.getTitleFilterDropDown(id, titleFilOp), 500).setSelected();

					if (titleFilOp.equalsIgnoreCase("In")) {
						for (int i = 0; i < titleFilVal.split(",").length; i++) {
							RemoteWebElement el = ae.getElements(xPath.getAdvancedSearchValueBox(id), 1, 30).get(i);
							el.sendKeys(titleFilVal.split(",")[i]);
						}
					} else if (!titleFilOp.equalsIgnoreCase("Is Empty") && !titleFilOp.contains("Unparsable") && !titleFilOp.contains("Evaluate")) {
						
						if(titleFilVal.matches("^True$|^False$")){
							ae.getVisibleElement("//input[@id='"+id+"']/ancestor::tr[1]//option[contains(text(),'"+titleFilVal+"')]", 500).setSelected();
						}
						else{
						if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBox(id), 500)) {
							selenium.type(xPath.getAdvancedSearchValueBox(id), titleFilVal);
						} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBox(id), 500)) {
							selenium.type(xPath.getAdvancedSearchDateValueBox(id), titleFilVal);
						} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBox(id), 500)) {
							selenium.type(xPath.getAdvancedSearchTimeValueBox(id), titleFilVal);
						}
						}
					}
					if (titleFilters.length - 1 > filter) {
						selenium.mouseOver(xPath.getAdvancedSearchValueBox(firstId));
						if (titleFilterSibling) {
							// Uses the first visible "+" button after hovering the first row.
							// titleFilterSibling must be set for multi-row filters or no row gets
							// added.
							ae.getVisibleElements(xPath.getGWT_BUTTON("+"), 500).get(0).click();
						}

						else if (titleFilterChild) {
							ae.getVisibleElements(xPath.getGWT_BUTTON("( )"), 500).get(0).click();
						}
					}
				}
			}
			// This click has no visibility wait, so the page must be ready when it runs.
			selenium.click("//button[@type='button' and contains(text(),'next')]");

			/** Specify Data modification condition **/
			String[] dataModificationConditions = dataModificationCondition.split(";");
			String[] dataModificationConditionOps = dataModificationConditionOperator.split(";");
			String[] dataModificationConditionValues = dataModificationConditionValue.split(";");
			firstId = "";

			if (!dataModificationCondition.isEmpty() || !dataModificationAction.isEmpty()) {
				Util.printMsg(p, "Specify Data modification condition");
				ae.getVisibleElement(xPath.Rules_BUTTON_CREATE, 500).click();
				if (dataModificationCondition.isEmpty())
					Util.printMsg(p, "No data modification condition specified.");
				if (!dataModificationCondition.isEmpty()) {
					for (int filter = 0; filter < dataModificationConditions.length; filter++) {
						String dataModCond = dataModificationConditions[filter];
						String dataModCondOp = dataModificationConditionOps[filter];
						String dataModCondVal = dataModificationConditionValues[filter];
						Util.printMsg(p, "Set the data modification condition: " + dataModCond + ", " + dataModCondOp + " '" + dataModCondVal + "'");

						if (selectNotDataModification) {
							List<RemoteWebElement> elements = ae.getVisibleElements("//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500);
							for (RemoteWebElement el : elements) {
								if (el.isDisplayed()) {
									el.setSelected();
								}
							}
						}

						RemoteWebElement element = ae.getVisibleElement("//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]", 500);
						selenium.mouseOver("//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]");
						String id = element.getAttribute("id");
						if (filter == 0)
							firstId = id;

						navigate.selectTreeValue("//input[@id='" + id + "']", dataModCond);

						ae.getVisibleElement(xPath.getTitleFilterDropDown(id, dataModCondOp), 500).setSelected();

						if (dataModCondOp.equalsIgnoreCase("In")) {
							for (int i = 0; i < dataModCondVal.split(",").length; i++) {
								// Each value re-queries the visible value boxes for the row, so
								// the count of boxes must cover every comma-separated value.
								ae.getVisibleElements(xPath.getAdvancedSearchValueBox(id), 500).get(i).sendKeys(dataModCondVal.split(",")[i]);
							}

						} else if (!dataModCondOp.equalsIgnoreCase("Is Empty") && !dataModCondOp.contains("Unparsable") && !dataModCondOp.contains("Evaluate")) {
							
							if(dataModCondVal.matches("^True$|^False$")){
								ae.getVisibleElement("//input[@id='"+id+"']/ancestor::tr[1]//option[contains(text(),'"+dataModCondVal+"')]", 500).setSelected();
							}
							else{
								if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBox(id), 500)) {
									selenium.type(xPath.getAdvancedSearchValueBox(id), dataModCondVal);
								} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBox(id), 500)) {
									selenium.type(xPath.getAdvancedSearchDateValueBox(id), dataModCondVal);
								} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBox(id), 500)) {
									selenium.type(xPath.getAdvancedSearchTimeValueBox(id), dataModCondVal);
								}
							}
						}

						if (dataModificationConditions.length - 1 > filter) {
							if (filter == 0)
							{
								td.waitForHiddenButtonsToAppear(firstId);
							}
								
							else
								td.waitForHiddenButtonsToAppear(id);
							
							// Braces here bind the else to the filter test, giving the same choice
							// of button as in createNormalizationRule.
							if(!dataModCondOp.contains("Evaluate")){
							if (filter == 0)
								ae.getVisibleElement(xPath.getAdvancedSearchAddSiblingCriterionButton(firstId), 500).click();
							else
								ae.getVisibleElement(xPath.getAdvancedSearchAddSiblingCriterionButton(id), 500).click();
							}
							
						}
					}
				}
				if (dataModificationAction.isEmpty())
					Util.printMsg(p, "No data modification action specified.");
				if (!dataModificationAction.isEmpty()) {
					Util.printMsg(p, "Set the data modification action: " + dataModificationAction + ", " + dataModificationActionOperator + " '" + dataModificationActionValue + "'");

					RemoteWebElement element = ae.getVisibleElement("//div[@class='gwt-Label' and "
							+ "contains(text(),'do this')]/../../following-sibling::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]", 500);
					selenium.mouseOver("//div[@class='gwt-Label' and "
							+ "contains(text(),'do this')]/../../following-sibling::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]");
					String id = element.getAttribute("id");

					navigate.selectTreeValue("//input[@id='" + id + "']", dataModificationAction);
					if(ae.isVisibleElementFound(xPath.getTitleFilterDropDown(id, dataModificationActionOperator),500)){
						ae.getVisibleElement(xPath.getTitleFilterDropDown(id, dataModificationActionOperator), 500).setSelected();
					}
					else if(ae.isElementFound(xPath.getRulesOperatorDropDown(id, dataModificationActionOperator),500)){
						ae.getVisibleElement(xPath.getRulesOperatorDropDown(id, dataModificationActionOperator), 500).setSelected();
					}

					// Same operator test as createNormalizationRule: Replace or Insert prefixes
					// spread comma values over the boxes, preferring the action boxes.
					if (dataModificationActionOperator.matches("^Replace.*|^Insert.*|[^.*Tier.*]")) {

						for (int i = 0; i < dataModificationActionValue.split(",").length; i++) {
							if (ae.getVisibleElements(xPath.getAdvancedSearchValueBoxAction(id), 500).size() > 0) {
								RemoteWebElement el = ae.getVisibleElements(xPath.getAdvancedSearchValueBoxAction(id), 500).get(i);
								el.sendKeys(dataModificationActionValue.split(",")[i]);
							} else if (ae.getVisibleElements(xPath.getAdvancedSearchValueBox(id), 500).size() > 0) {
								RemoteWebElement el = ae.getVisibleElements(xPath.getAdvancedSearchValueBox(id), 500).get(i);
								el.sendKeys(dataModificationActionValue.split(",")[i]);
							}
						}
					} else if (!dataModificationActionOperator.equalsIgnoreCase("Remove")) {
						
						if(dataModificationActionValue.matches("^True$|^False$")){
							if(ae.isVisibleElementFound("//input[@id='"+id+"']/ancestor::tr[1]//option[contains(text(),'"+dataModificationActionValue+"')]", 500))
								ae.getVisibleElement("//input[@id='"+id+"']/ancestor::tr[1]//option[contains(text(),'"+dataModificationActionValue+"')]", 500).setSelected();
							
							else if(ae.isElementFound("//input[@id='"+id+"']/../following-sibling::td//select/option[contains(text(),'"+dataModificationActionValue+"')]", 5))
								ae.getElement("//input[@id='"+id+"']/../following-sibling::td//select/option[contains(text(),'"+dataModificationActionValue+"')]", 30).setSelected();
							
						}
						else{
						
						if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBox(id), 500)) {
							selenium.type(xPath.getAdvancedSearchValueBox(id), dataModificationActionValue);
						} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBox(id), 500)) {
							selenium.type(xPath.getAdvancedSearchDateValueBox(id), dataModificationActionValue);
						} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBox(id), 500)) {
							selenium.type(xPath.getAdvancedSearchTimeValueBox(id), dataModificationActionValue);
						} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBoxAction(id), 500)) {
							selenium.type(xPath.getAdvancedSearchValueBoxAction(id), dataModificationActionValue);
							
						} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBoxAction(id), 500)) {
							selenium.type(xPath.getAdvancedSearchDateValueBoxAction(id), dataModificationActionValue);
						} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBoxAction(id), 500)) {
							selenium.type(xPath.getAdvancedSearchTimeValueBoxAction(id), dataModificationActionValue);
						}
						}
					}
				}
			}
			selenium.click("//button[@type='button' and contains(text(),'next')]");

			/** Set Rule name and save **/
			selenium.type("//td/div[contains(text(),'Rule') and contains(text(),'Name')]/../following-sibling::td/input[@type='text']", ruleName);
			selenium.click("//button[@type='button' and contains(text(),'next')]");
			selenium.click(xPath.Rules_BUTTON_SAVE);

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Builds a rule with several condition/action blocks, one per index of the array arguments,
	 * each opened with its own Create click. The title-filter rows work as in
	 * createNormalizationRule. All six arrays are indexed by the same rule number, so none may be
	 * shorter than dataModificationCondition.
	 */
	public void createNormalizationRules(String ruleName, String[] events, String titleFilter, String titleFilterOperator, String titleFilterValue,
			String[] dataModificationCondition, String[] dataModificationConditionOperator, String[] dataModificationConditionValue, String[] dataModificationAction,
			String[] dataModificationActionOperator, String[] dataModificationActionValue) throws Exception {
		try {
			Util.printMsg(p, "Create the Rule");
			navigate.goTo("Rules.Normalization.Create");

			// Same scope logic as createNormalizationRule, with shorter waits for each site row.
			// Sites that do not appear are skipped.
			if(isLocal()){
				
				if (!ae.getVisibleElement(xPath.getCheckBoxForLabel("Local"), 500).isSelected())
					ae.getVisibleElement(xPath.getCheckBoxForLabel("Local"), 3000).setSelected();
				for (String site : siteNames) {
				if(ae.isVisibleElementFound("//div[text()='"+site+"']/ancestor::tr[1]/td//input[@type='checkbox']", 100)){


					ae.getVisibleElement("//div[text()='"+site+"']/ancestor::tr[1]/td//input[@type='checkbox']", 100).setSelected();
				}
				}
				
			}
			
			else if (!ae.getVisibleElement(xPath.getCheckBoxForLabel("Global"), 500).isSelected())
				ae.getVisibleElement(xPath.getCheckBoxForLabel("Global"), 500).setSelected();

			if (ae.isVisibleElementFound("//button[@type='button' and contains(text(),'next')]", 500))
				ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();

			/** Select the event **/
			Util.printMsg(p, "Select the events");

			if (events.length != 0) {
				for (String event : events) {
					Util.printMsg(p, "Event: " + event + " selected");
					RemoteWebElement el = ae.getVisibleElement(xPath.getCheckBoxForLabel(event), 500);
					el.setSelected();
				}
			}

			else {
				Util.printMsg(p, "No events selected");
			}
			ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();

			/** Specify Title Filter condition **/

			String[] titleFilters = titleFilter.split(";");
			String[] titleFilterOps = titleFilterOperator.split(";");
			String[] titleFilterValues = titleFilterValue.split(";");
			String firstId = "";

			if (!titleFilter.isEmpty()) {
				for (int filter = 0; filter < titleFilters.length; filter++) {
					String titleFil = titleFilters[filter];
					String titleFilOp = titleFilterOps[filter];
					String titleFilVal = titleFilterValues[filter];
					Util.printMsg(p, "Specify Title Filter condition");
					Util.printMsg(p, "Set Title Filter: " + titleFil + "," + titleFilOp + " '" + titleFilVal + "'");

					if (selectNotTitleFilter) {
						ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).setSelected();
					}

					RemoteWebElement element;
					// Only the first title row accepts any read-only field input. Later rows
					// exclude inputs whose title mentions Package, Title or Movie.
					if (filter == 0)
						element = ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]", 500);
					else
						element = ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]", 500);
					element.click();

					String id = element.getAttribute("id");
					if (filter == 0)
						firstId = id;

					navigate.selectTreeValue("//input[@id='" + id + "']", titleFil);
					ae.getVisibleElement(xPath.getTitleFilterDropDown(id, titleFilOp), 500).setSelected();

					if (titleFilOp.equalsIgnoreCase("In")) {
						for (int i = 0; i < titleFilVal.split(",").length; i++) {
							RemoteWebElement el = ae.getVisibleElements(xPath.getAdvancedSearchValueBox(id), 500).get(i);
							el.sendKeys(titleFilVal.split(",")[i]);
						}
					} else if (!titleFilOp.equalsIgnoreCase("Is Empty") && !titleFilOp.contains("Unparsable") && !titleFilOp.contains("Evaluate")) {
						
						if(titleFilVal.matches("^True$|^False$")){
							ae.getVisibleElement("//input[@id='"+id+"']/ancestor::tr[1]//option[contains(text(),'"+titleFilVal+"')]", 30).setSelected();
						}
						else{
						
						if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBox(id), 500)) {
							selenium.type(xPath.getAdvancedSearchValueBox(id), titleFilVal);
						} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBox(id), 500)) {
							selenium.type(xPath.getAdvancedSearchDateValueBox(id), titleFilVal);
						} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBox(id), 500)) {
							selenium.type(xPath.getAdvancedSearchTimeValueBox(id), titleFilVal);
						}
						}
					}
					if (titleFilters.length - 1 > filter) {
						selenium.mouseOver(xPath.getAdvancedSearchValueBox(firstId));
						if (titleFilterSibling) {
							ae.getVisibleElements(xPath.getGWT_BUTTON("+"), 500).get(0).click();
						}

						else if (titleFilterChild) {
							ae.getVisibleElements(xPath.getGWT_BUTTON("( )"), 500).get(0).click();
						}
					}
				}
			}
			selenium.click("//button[@type='button' and contains(text(),'next')]");

			/** Specify Data modification condition **/
			for (int rule = 0; rule < dataModificationCondition.length; rule++) {

				String[] dataModificationConditions = dataModificationCondition[rule].split(";");
				String[] dataModificationConditionOps = dataModificationConditionOperator[rule].split(";");
				String[] dataModificationConditionValues = dataModificationConditionValue[rule].split(";");
				firstId = "";

				// When a block has neither a condition nor an action, it is skipped completely and
				// no Create click is made for it.
				if (!dataModificationCondition[rule].isEmpty() || !dataModificationAction[rule].isEmpty()) {
					Util.printMsg(p, "Specify Data modification condition");
					ae.getVisibleElement(xPath.getGWT_BUTTON("Create"), 500).click();

					if (dataModificationCondition[rule].isEmpty())
						Util.printMsg(p, "No data modification condition specified.");
					if (!dataModificationCondition[rule].isEmpty()) {
						for (int filter = 0; filter < dataModificationConditions.length; filter++) {
							String dataModCond = dataModificationConditions[filter];
							String dataModCondOp = dataModificationConditionOps[filter];
							String dataModCondVal = dataModificationConditionValues[filter];
							Util.printMsg(p, "Set the data modification condition: " + dataModCond + ", " + dataModCondOp + " '" + dataModCondVal + "'");

							if (selectNotDataModification) {
								List<RemoteWebElement> elements = ae.getVisibleElements("//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500);
								for (RemoteWebElement el : elements) {
									if (el.isDisplayed()) {
										el.setSelected();
									}
								}
							}

							RemoteWebElement element = ae.getVisibleElement("//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]", 500);
							selenium.mouseOver("//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]");
							String id = element.getAttribute("id");
							if (filter == 0)
								firstId = id;

							navigate.selectTreeValue("//input[@id='" + id + "']", dataModCond);

							ae.getVisibleElement(xPath.getTitleFilterDropDown(id, dataModCondOp), 500).setSelected();

							if (dataModCondOp.equalsIgnoreCase("In")) {
								for (int i = 0; i < dataModCondVal.split(",").length; i++) {
									ae.getVisibleElements(xPath.getAdvancedSearchValueBox(id), 500).get(i).sendKeys(dataModCondVal.split(",")[i]);
								}

							} else if (!dataModCondOp.equalsIgnoreCase("Is Empty") && !dataModCondOp.contains("Unparsable") && !dataModCondOp.contains("Evaluate")) {
								
								if(dataModCondVal.matches("^True$|^False$")){
									ae.getVisibleElement("//input[@id='"+id+"']/ancestor::tr[1]//option[contains(text(),'"+dataModCondVal+"')]", 500).setSelected();
								}
								else{
								
								if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBox(id), 500)) {
									selenium.type(xPath.getAdvancedSearchValueBox(id), dataModCondVal);
								} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBox(id), 500)) {
									selenium.type(xPath.getAdvancedSearchDateValueBox(id), dataModCondVal);
								} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBox(id), 500)) {
									selenium.type(xPath.getAdvancedSearchTimeValueBox(id), dataModCondVal);
								}
								}
								
							}

							// As in the single-block form, a sibling is added after every row but
							// the last, and "Evaluate" rows add none.
							if (dataModificationConditions.length - 1 > filter) {
								if (filter == 0)
									{
										td.waitForHiddenButtonsToAppear(firstId);
									}
								else
									{
										td.waitForHiddenButtonsToAppear(id);
									}
								
								if(!dataModCondOp.contains("Evaluate")){
									if (filter == 0)
										ae.getVisibleElement(xPath.getAdvancedSearchAddSiblingCriterionButton(firstId), 500).click();
									else
										ae.getVisibleElement(xPath.getAdvancedSearchAddSiblingCriterionButton(id), 500).click();
									}
							}
						}
					}
					if (dataModificationAction[rule].isEmpty())
						Util.printMsg(p, "No data modification action specified.");
					if (!dataModificationAction[rule].isEmpty()) {
						Util.printMsg(p, "Set the data modification action: " + dataModificationAction[rule] + ", " + dataModificationActionOperator[rule] + " '" + dataModificationActionValue[rule] + "'");

						RemoteWebElement element = ae.getVisibleElement("//div[@class='gwt-Label' and "
								+ "contains(text(),'do this')]/../../following-sibling::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]", 500);
						selenium.mouseOver("//div[@class='gwt-Label' and "
								+ "contains(text(),'do this')]/../../following-sibling::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]");
						String id = element.getAttribute("id");

						navigate.selectTreeValue("//input[@id='" + id + "']", dataModificationAction[rule]);

						// Here the operator always comes from the rules operator dropdown. If that
						// dropdown is not found, the exception ends the run.
						ae.getVisibleElement(xPath.getRulesOperatorDropDown(id, dataModificationActionOperator[rule]), 500).setSelected();
						// Only an exact "Replace" (ignoring case) splits the value on commas. For
						// example, "a,b" goes into the first two text boxes in the cells after the
						// action input.
						if (dataModificationActionOperator[rule].equalsIgnoreCase("Replace")) {
							for (int i = 0; i < dataModificationActionValue[rule].split(",").length; i++) {
								RemoteWebElement el = ae.getVisibleElements("//input[@id='" + id + "']/../../following-sibling::td//input[contains(@class,'gwt-TextBox')]", 500).get(i);
								el.sendKeys(dataModificationActionValue[rule].split(",")[i]);
							}
						} else if (!dataModificationActionOperator[rule].equalsIgnoreCase("Remove")) {
							
							if(dataModificationActionValue[rule].matches("^True$|^False$")){
								// The option must match the value's text exactly, unlike the
								// contains() match used by the other methods.
								ae.getVisibleElement("//input[@id='"+id+"']/ancestor::tr[1]//option[text()='"+dataModificationActionValue[rule]+"']", 500).setSelected();
							}
							else{
							
							
							// Only the action value, date and time boxes are tried for a block's
							// action. The plain value boxes are not.
							if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBoxAction(id), 500)) {
								selenium.type(xPath.getAdvancedSearchValueBoxAction(id), dataModificationActionValue[rule]);
							} 
							else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBoxAction(id), 500)) {
								selenium.type(xPath.getAdvancedSearchDateValueBoxAction(id), dataModificationActionValue[rule]);
							}
							else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBoxAction(id), 500)) {
								selenium.type(xPath.getAdvancedSearchTimeValueBoxAction(id), dataModificationActionValue[rule]);
							}
							}
						}
					}
				}
			}
			selenium.click("//button[@type='button' and contains(text(),'next')]");

			/** Set Rule name and save **/
			selenium.type("//td/div[contains(text(),'Rule') and contains(text(),'Name')]/../following-sibling::td/input[@type='text']", ruleName);
			selenium.click("//button[@type='button' and contains(text(),'next')]");
			selenium.click(xPath.Rules_BUTTON_SAVE);

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Opens the normalization list only if its header isn't visible yet, then deletes through
	 * deleteRule.
	 */
	public void deleteNormalizationRule(String ruleName) throws Exception {
		try {
			if (!ae.isVisibleElementFound(xPath.getGWT_PAGEHEADER("Normalization Rule Sets"), 500)) {
				navigate.goTo("Rules.Normalization");
			}

			deleteRule(ruleName);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Creates a content-processing rule: scope and sites, events with an optional schedule, a
	 * single title-filter row, the work-order template, then name and save. Unlike the
	 * normalization methods, it takes the title filter as one row without ';' splitting.
	 */
	public void createContentProcessingRule(String ruleName, String[] events, String titleFilter, String titleFilterOperator, String titleFilterValue,
			String woTemplate) throws Exception {
		try {
			Util.printMsg(p, "Create the Rule");
			navigate.goTo("Rules.Processing.Create");

			if(local){
				if (!ae.getVisibleElement(xPath.getCheckBoxForLabel("Local"), 500).isSelected())
					ae.getVisibleElement(xPath.getCheckBoxForLabel("Local"), 500).click();
				Util.printMsg(p, "Local is Selected");
				
				// With local scope but no site names, it only logs and leaves the site checkboxes
				// as they are.
				if(siteNames.length > 0){
				for (String site : siteNames) {
					// Each named site must appear, because getVisibleElement is used with no prior
					// check. Its box is ticked only when not already selected, and each tick is
					// logged.
					if(!ae.getVisibleElement("//div[text()='"+site+"']/ancestor::tr[1]/td//input[@type='checkbox']", 500).isSelected()){
						ae.getVisibleElement("//div[text()='"+site+"']/ancestor::tr[1]/td//input[@type='checkbox']", 500).setSelected();
						Util.printMsg(p, "Selecting Site : "+site);
					}
					}
				} else {
					Util.printMsg(p, "Site Names are not given");
				}
			}
			
			else{
				if (!ae.getVisibleElement(xPath.getCheckBoxForLabel("Global"), 500).isSelected())
					ae.getVisibleElement(xPath.getCheckBoxForLabel("Global"), 500).setSelected();
				Util.printMsg(p, "Global is checked");
			}

			if (ae.isVisibleElementFound("//button[@type='button' and contains(text(),'next')]", 500))
				ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();

			/** Select the event **/
			Util.printMsg(p, "Select the events");

			if (events.length != 0) {
				for (String event : events) {
					Util.printMsg(p, "Event: " + event + " selected");
					RemoteWebElement el = ae.getVisibleElement(xPath.getCheckBoxForLabel(event), 500);
					el.setSelected();
				}

				// Checks for the Start Date box by presence with a short wait, then applies the
				// same choice between the caller's schedule and the default one used by
				// createNormalizationRule.
				if(ae.isElementFound(xPath.getGWT_DATEBOX("Start Date:"),5) && this.isScheduled() && !this.parameters.isEmpty()){

					this.fillScheduleDetails(parameters.get(0), parameters.get(1), parameters.get(2), parameters.get(3), parameters.get(4), parameters.get(5), parameters.get(6));
				}

				else if(ae.isElementFound(xPath.getGWT_DATEBOX("Start Date:"),5)){
					this.fillScheduleDetails("onDate", "", "", "",Util.getSystemDate(), Util.getSystemTimeForJobs(2), "");
				}


			} else {
				Util.printMsg(p, "No events selected");
			}
			ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 100).click();

			if (titleFilter.isEmpty())
				Util.printMsg(p, "No title filter selected");

			if (!titleFilter.isEmpty()) {
				Util.printMsg(p, "Specify Title Filter condition");
				Util.printMsg(p, "Set Title Filter: " + titleFilter + ", '" + titleFilterOperator + "' " + titleFilterValue);

				if (selectNotTitleFilter) {
					ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).setSelected();
				}

				RemoteWebElement element = ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]", 500);
				element.click();
				String id = element.getAttribute("id");

				navigate.selectTreeValue("//input[@id='" + id + "']", titleFilter);
				ae.getVisibleElement(xPath.getTitleFilterDropDown(id, titleFilterOperator), 500).setSelected();

				// "In" values go one per value box in comma order. Other operators follow the
				// usual skip, True/False and plain/date/time rules.
				if (titleFilterOperator.equalsIgnoreCase("In")) {
					for (int i = 0; i < titleFilterValue.split(",").length; i++) {
						ae.getVisibleElements(xPath.getAdvancedSearchValueBox(id), 500).get(i).sendKeys(titleFilterValue.split(",")[i]);
					}
				} else if (!titleFilterOperator.equalsIgnoreCase("Is Empty") && !titleFilterOperator.contains("Unparsable") && !titleFilterOperator.contains("Evaluate")) {
					
					if(titleFilterValue.matches("^True$|^False$")){
						ae.getVisibleElement("//input[@id='"+id+"']/ancestor::tr[1]//option[contains(text(),'"+titleFilterValue+"')]", 100).setSelected();
					}
					else{
					
					if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBox(id), 500)) {
						selenium.type(xPath.getAdvancedSearchValueBox(id), titleFilterValue);
					} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBox(id), 500)) {
						selenium.type(xPath.getAdvancedSearchDateValueBox(id), titleFilterValue);
					} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBox(id), 500)) {
						selenium.type(xPath.getAdvancedSearchTimeValueBox(id), titleFilterValue);
					}
					}
				}
			}
			selenium.click("//button[@type='button' and contains(text(),'next')]");

			// The template is chosen as the first option whose text contains woTemplate, so a
			// shorter name can match a longer template name.
			Util.printMsg(p, "Select the template: '" + woTemplate + "' to be run for the rule");
			ae.getVisibleElement("//select/option[contains(text(),'"+woTemplate+"')]", 500).setSelected();
			selenium.click("//button[@type='button' and contains(text(),'next')]");

			/** Set Rule name and save **/
			selenium.type("//td/div[contains(text(),'Rule') and contains(text(),'Name')]/../following-sibling::td/input[@type='text']", ruleName);
			selenium.click("//button[@type='button' and contains(text(),'next')]");
			selenium.click(xPath.Rules_BUTTON_SAVE);

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Content-processing variant fixed to Local scope plus one logical site. It has no schedule
	 * step and no Not handling, and every non-In title value is typed into the plain value box.
	 */
	public void createContentProcessingRuleLogical(String ruleName, String[] events, String titleFilter, String titleFilterOperator, String titleFilterValue,
			String woTemplate, String LogicalsiteName) throws Exception {
		try {

			Util.printMsg(p, "Create the Rule");
			navigate.goTo("Rules.Processing.Create");

			if (!ae.getVisibleElement(xPath.getCheckBoxForLabel("Local"), 500).isSelected())
				ae.getVisibleElement(xPath.getCheckBoxForLabel("Local"), 500).click();

			// The logical site box is clicked without a state check, unlike the Local box above
			// it.
			ae.getVisibleElement(xPath.getCheckBoxForLabelWithImage(LogicalsiteName), 500).click();
			if (ae.isVisibleElementFound("//button[@type='button' and contains(text(),'next')]", 500))
				ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();

			/** Select the event **/
			Util.printMsg(p, "Select the events");

			// An empty events array only logs, because the loop below then runs zero times.
			if (events.length == 0)
				Util.printMsg(p, "No events selected");
			for (String event : events) {
				Util.printMsg(p, "Event: " + event + " selected");
				RemoteWebElement el = ae.getVisibleElement(xPath.getCheckBoxForLabel(event), 500);
				el.setSelected();
			}
			ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();

			if (titleFilter.isEmpty())
				Util.printMsg(p, "No title filter selected");

			if (!titleFilter.isEmpty()) {
				Util.printMsg(p, "Specify Title Filter condition");
				Util.printMsg(p, "Set Title Filter: " + titleFilter + ", '" + titleFilterOperator + "' " + titleFilterValue);

				RemoteWebElement element = ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]", 500);
				element.click();
				String id = element.getAttribute("id");

				navigate.selectTreeValue("//input[@id='" + id + "']", titleFilter);
				ae.getVisibleElement(xPath.getTitleFilterDropDown(id, titleFilterOperator), 500).setSelected();

				if (titleFilterOperator.equalsIgnoreCase("In")) {
					for (int i = 0; i < titleFilterValue.split(",").length; i++) {
						ae.getVisibleElements(xPath.getAdvancedSearchValueBox(id), 500).get(i).sendKeys(titleFilterValue.split(",")[i]);
					}
				} else {
					// Every non-In operator is typed through ae.type into the plain value box,
					// including an empty value.
					ae.type(xPath.getAdvancedSearchValueBox(id), titleFilterValue);
				}
			}
			selenium.click("//button[@type='button' and contains(text(),'next')]");

			Util.printMsg(p, "Select the template: '" + woTemplate + "' to be run for the rule");
			ae.getVisibleElement("//select/option[contains(text(),'"+woTemplate+"')]", 500).setSelected();
			selenium.click("//button[@type='button' and contains(text(),'next')]");

			/** Set Rule name and save **/
			selenium.type("//td/div[contains(text(),'Rule') and contains(text(),'Name')]/../following-sibling::td/input[@type='text']", ruleName);
			selenium.click("//button[@type='button' and contains(text(),'next')]");
			selenium.click(xPath.Rules_BUTTON_SAVE);

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Navigates by opening the "/portal/#Rules.Processing" path on the Selenium session instead of
	 * going through navigate.goTo.
	 */
	public void deleteContentProcessingRule(String ruleName) throws Exception {
		try {
			if (!ae.isVisibleElementFound(xPath.getGWT_PAGEHEADER("Content Processing Rule Sets"), 500)) {
				selenium.open("/portal/#Rules.Processing");
			}

			deleteRule(ruleName);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Ticks every row whose name cell contains ruleName and deletes them with one Delete press.
	 * Because contains() is used, deleting "Rule1" also selects "Rule10". When nothing matches, or
	 * the lookup returns null, it returns without doing anything.
	 */
	private void deleteRule(String ruleName) throws Exception {
		// The timeout is passed as a string, as the Selenium RC API expects.
		selenium.waitForPageToLoad("1000");
		List<RemoteWebElement> elements = ae.getVisibleElements("//div[contains(text(),'" + ruleName + "')]/ancestor::td/preceding-sibling::td//input[@type='checkbox']", 500);

		if (elements!=null && elements.size() > 0) {
			Util.printMsg(p, "Deleting rule: " + ruleName);

			for (RemoteWebElement el : elements) {
				el.setSelected();
			}
			// Auto-accept the browser confirmation shown on delete
			((JavascriptExecutor) driver).executeScript("window.confirm=function(msg){return true;}");
			// The success message is logged right after the click, without checking that the rows
			// are gone.
			ae.getVisibleElement(xPath.getGWT_BUTTON("Delete"), 100).click();
			Util.printMsg(p, "Deleted rule: " + ruleName);
		}
	}

	/**
	 * Validation rule on one logical site under Local scope, with an optional single title-filter
	 * row followed by one validation row per index of the parallel arrays. It returns whether the
	 * Validation Rule Sets header is visible after saving. The page load is first waited for
	 * through td.pageLoadTime on the Create button.
	 */
	public boolean createValidationRuleLogical(String ruleName, String titleFilter, String titleFilterOperator, String titleFilterValue,
			String[] validationCriteriaField, String[] validationCriteriaOperator, String[] validationCriteriaValue, String[] validationCriteriaMessageType,
			String[] validationCriteriaMessage, String LogicalsiteName) throws Exception {

		boolean isRuleSetCreated = false;
		Util.printMsg(p, "Create the Rule " + ruleName);
		navigate.goTo("Rules.Validation.Create");

		if (!ae.getVisibleElement(xPath.getCheckBoxForLabel("Local"), 500).isSelected())
			ae.getVisibleElement(xPath.getCheckBoxForLabel("Local"), 500).click();

		ae.getVisibleElement(xPath.getCheckBoxForLabelWithImage(LogicalsiteName), 500).click();
		if (ae.isVisibleElementFound("//button[@type='button' and contains(text(),'next')]", 500))
			ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();

		if (!titleFilter.isEmpty()) {
			Util.printMsg(p, "Specify Title Filter condition");
			Util.printMsg(p, "Set Title Filter: " + titleFilter + "," + titleFilterOperator + " '" + titleFilterValue + "'");

			RemoteWebElement element = ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]", 500);
			element.click();
			String id = element.getAttribute("id");

			navigate.selectTreeValue("//input[@id='" + id + "']", titleFilter);
			ae.getVisibleElement(xPath.getTitleFilterDropDown(id, titleFilterOperator), 500).setSelected();

			// The match ignores case, so "IN" and "In" both split the value on commas. Any other
			// operator types the whole value into the plain value box.
			if (titleFilterOperator.equalsIgnoreCase("IN")) {
				for (int j = 0; j < titleFilterValue.split(",").length; j++) {
					ae.getVisibleElements(xPath.getAdvancedSearchValueBox(id), 500).get(j).sendKeys(titleFilterValue.split(",")[j]);
				}
			} else {
				selenium.type(xPath.getAdvancedSearchValueBox(id), titleFilterValue);
			}
		}
		selenium.click("//button[@type='button' and contains(text(),'next')]");

		// Each validation row starts with its own Create click. All five arrays are read at index
		// i, so each must be at least as long as validationCriteriaField.
		for (int i = 0; i < validationCriteriaField.length; i++) {
			Util.printMsg(p, "Specify validation criteria");
			ae.getVisibleElement(xPath.Rules_BUTTON_CREATE, 500).click();

			Util.printMsg(p, "Set the validation criteria condition: " + validationCriteriaField[i] + ", " + validationCriteriaOperator[i] + " '" + validationCriteriaValue[i] + "'");

			RemoteWebElement element = ae.getVisibleElement("//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]", 500);
			selenium.mouseOver("//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]");
			String id = element.getAttribute("id");

			navigate.selectTreeValue("//input[@id='" + id + "']", validationCriteriaField[i]);

			ae.getVisibleElement(xPath.getTitleFilterDropDown(id, validationCriteriaOperator[i]), 500).setSelected();

			// After "IN", the True/False test applies to the value for any operator. An empty
			// value for an "Is Empty" operator falls through and types an empty string into
			// whichever box is visible.
			if (validationCriteriaOperator[i].equalsIgnoreCase("IN")) {
				for (int j = 0; j < validationCriteriaValue[i].split(",").length; j++) {
					ae.getVisibleElements(xPath.getAdvancedSearchValueBox(id), 500).get(j).sendKeys(validationCriteriaValue[i].split(",")[j]);
				}

			}

			else if (validationCriteriaValue[i].matches("^True$|^False$")) {
				ae.getVisibleElement("//input[@id='" + id + "']/ancestor::tr[1]//option[text()='" + validationCriteriaValue[i] + "']", 500).setSelected();
			} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBox(id), 500))
				selenium.type(xPath.getAdvancedSearchValueBox(id), validationCriteriaValue[i]);

			else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBox(id), 500)) {
				selenium.type(xPath.getAdvancedSearchDateValueBox(id), validationCriteriaValue[i]);
			} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBox(id), 500)) {
				selenium.type(xPath.getAdvancedSearchTimeValueBox(id), validationCriteriaValue[i]);
			}

			// XPath positions start at 1, so row i uses i+1. The first row's message controls are
			// at position 1.
			ae.getVisibleElement(xPath.getRulesValidationCriteriaMessageDropdown(i + 1, validationCriteriaMessageType[i]), 500).setSelected();

			// The message text box sits in the cell after the message-type dropdown's cell, two
			// levels up from the option.
			selenium.type(
					xPath.getRulesValidationCriteriaMessageDropdown(i + 1, validationCriteriaMessageType[i]) + "/../../following-sibling::td/input[@type='text']",
					validationCriteriaMessage[i]);
		}
		selenium.click("//button[@type='button' and contains(text(),'next')]");
		selenium.type("//td/div[contains(text(),'Rule') and contains(text(),'Name')]/../following-sibling::td/input[@type='text']", ruleName);
		selenium.click("//button[@type='button' and contains(text(),'next')]");
		selenium.click(xPath.Rules_BUTTON_SAVE);
		td.pageLoadTime(xPath.getGWT_BUTTON("Create"), 3, 30);
		isRuleSetCreated = ae.isVisibleElementFound(xPath.getGWT_PAGEHEADER("Validation Rule Sets"), 500);

		return isRuleSetCreated;
	}

	/**
	 * Validation rule whose scope follows the local flag and siteNames. It takes an optional
	 * single title-filter row, which may be negated, and one validation row per array index. It
	 * returns true when the Validation Rule Sets header is found shortly after Save.
	 */
	public boolean createValidationRule(String ruleName, String titleFilter, String titleFilterOperator, String titleFilterValue, String[] validationCriteriaField,
			String[] validationCriteriaOperator, String[] validationCriteriaValue, String[] validationCriteriaMessageType, String[] validationCriteriaMessage)
			throws Exception {

		boolean isRuleSetCreated = false;
		Util.printMsg(p, "Create the Rule " + ruleName);
		navigate.goTo("Rules.Validation.Create");

		if(local){
			if (!ae.getVisibleElement(xPath.getCheckBoxForLabel("Local"), 500).isSelected())
				ae.getVisibleElement(xPath.getCheckBoxForLabel("Local"), 500).click();
			Util.printMsg(p, "Local is Selected");
			
			// With local scope and no site names, it only logs. Every listed site must be found,
			// because there is no visibility check before the lookup.
			if(siteNames.length > 0){
			for (String site : siteNames) {
				if(!ae.getVisibleElement("//div[text()='"+site+"']/ancestor::tr[1]/td//input[@type='checkbox']", 500).isSelected()){
					ae.getVisibleElement("//div[text()='"+site+"']/ancestor::tr[1]/td//input[@type='checkbox']", 500).setSelected();
					Util.printMsg(p, "Selecting Site : "+site);
				}
				}
			} else {
				Util.printMsg(p, "Site Names are not given");
			}
			
		}else{
			if (!ae.getVisibleElement(xPath.getCheckBoxForLabel("Global"), 500).isSelected())
				ae.getVisibleElement(xPath.getCheckBoxForLabel("Global"), 500).setSelected();
			Util.printMsg(p, "Global is checked");
		}

		if (ae.isVisibleElementFound("//button[@type='button' and contains(text(),'next')]", 500))
			ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();

		if (!titleFilter.isEmpty()) {
			Util.printMsg(p, "Specify Title Filter condition");
			Util.printMsg(p, "Set Title Filter: " + titleFilter + "," + titleFilterOperator + " '" + titleFilterValue + "'");

			if (selectNotTitleFilter) {
				ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).setSelected();
				Util.printMsg(p, "Checked on NOT for Title Filter");
			}

			RemoteWebElement element = ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]", 500);
			element.click();
			String id = element.getAttribute("id");

			navigate.selectTreeValue("//input[@id='" + id + "']", titleFilter);
			ae.getVisibleElement(xPath.getTitleFilterDropDown(id, titleFilterOperator), 500).setSelected();

			// For operators other than IN, the title value follows the usual skip, True/False and
			// plain/date/time order.
			if (titleFilterOperator.equalsIgnoreCase("IN")) {
				for (int j = 0; j < titleFilterValue.split(",").length; j++) {
					ae.getVisibleElements(xPath.getAdvancedSearchValueBox(id), 500).get(j).sendKeys(titleFilterValue.split(",")[j]);
				}
			} else if (!titleFilterOperator.equalsIgnoreCase("Is Empty") && !titleFilterOperator.contains("Unparsable") && !titleFilterOperator.contains("Evaluate")) {
				
				if(titleFilterValue.matches("^True$|^False$")){
					ae.getVisibleElement("//input[@id='"+id+"']/ancestor::tr[1]//option[contains(text(),'"+titleFilterValue+"')]", 500).setSelected();
				}
				else{
					if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBox(id), 500)) {
						selenium.type(xPath.getAdvancedSearchValueBox(id), titleFilterValue);
					} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBox(id), 500)) {
						selenium.type(xPath.getAdvancedSearchDateValueBox(id), titleFilterValue);
					} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBox(id), 500)) {
						selenium.type(xPath.getAdvancedSearchTimeValueBox(id), titleFilterValue);
					}
				}

			}
		}
		selenium.click("//button[@type='button' and contains(text(),'next')]");

		for (int i = 0; i < validationCriteriaField.length; i++) {
			Util.printMsg(p, "Specify validation criteria");
			ae.getVisibleElement(xPath.Rules_BUTTON_CREATE, 500).click();

			Util.printMsg(p, "Set the validation criteria condition: " + validationCriteriaField[i] + ", " + validationCriteriaOperator[i] + " '" + validationCriteriaValue[i] + "'");

			RemoteWebElement element = ae.getVisibleElement("//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]", 500);
			selenium.mouseOver("//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]");
			String id = element.getAttribute("id");

			navigate.selectTreeValue("//input[@id='" + id + "']", validationCriteriaField[i]);

			ae.getVisibleElement(xPath.getTitleFilterDropDown(id, validationCriteriaOperator[i]), 500).setSelected();

			if (validationCriteriaOperator[i].equalsIgnoreCase("IN")) {
				for (int j = 0; j < validationCriteriaValue[i].split(",").length; j++) {
					ae.getVisibleElements(xPath.getAdvancedSearchValueBox(id), 500).get(j).sendKeys(validationCriteriaValue[i].split(",")[j]);
				}

			}

			else if (validationCriteriaValue[i].matches("^True$|^False$")) {
				ae.getVisibleElement("//input[@id='" + id + "']/ancestor::tr[1]//option[text()='" + validationCriteriaValue[i] + "']", 500).setSelected();
			} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBox(id), 500)) {
				selenium.type(xPath.getAdvancedSearchValueBox(id), validationCriteriaValue[i]);
			} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBox(id), 500)) {
				selenium.type(xPath.getAdvancedSearchDateValueBox(id), validationCriteriaValue[i]);
			} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBox(id), 500)) {
				selenium.type(xPath.getAdvancedSearchTimeValueBox(id), validationCriteriaValue[i]);
			}

			ae.getVisibleElement(xPath.getRulesValidationCriteriaMessageDropdown(i + 1, validationCriteriaMessageType[i]), 30).setSelected();

			selenium.type(xPath.getRulesValidationCriteriaMessageDropdown(i + 1, validationCriteriaMessageType[i]) + "/../../following-sibling::td/input[@type='text']",
					validationCriteriaMessage[i]);
		}
		ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();
		selenium.type("//td/div[contains(text(),'Rule') and contains(text(),'Name')]/../following-sibling::td/input[@type='text']", ruleName);
		ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();
		// Waits for the page before pressing Save, since the Save button belongs to the final
		// wizard page.
		selenium.waitForPageToLoad("10000");
		ae.getVisibleElement(xPath.Rules_BUTTON_SAVE, 500).click();
		// Checks presence rather than visibility of the list header, with a short wait, to decide
		// success.
		isRuleSetCreated = ae.isElementFound(xPath.getGWT_PAGEHEADER("Validation Rule Sets"), 30);

		return isRuleSetCreated;
	}

	/**
	 * Opens the list for the given type and reports whether a data row's name cell contains
	 * ruleName. Types are matched without regard to case. Anything other than normalization,
	 * validation or "Content Processing" throws before any lookup, so targeting rules cannot be
	 * checked here. As in deleteRule, "Rule1" also counts as present when only "Rule10" exists.
	 */
	public boolean isRuleExist(String ruleType, String ruleName) throws Exception {

		if (ruleType.equalsIgnoreCase("normalization")) {
			navigate.goTo("Rules.Normalization");
		} else if (ruleType.equalsIgnoreCase("validation")){
			navigate.goTo("Rules.Validation");	
			} else if (ruleType.equalsIgnoreCase("Content Processing")) {
				navigate.goTo("Rules.Processing");	
				} else 			throw new Exception("Rule type is incorrect");

		if (ae.isElementFound(
				"//tr[contains(@class,'table-header-row')]/following-sibling::tr//div[contains(text(),'" + ruleName + "')]/../preceding-sibling::td//input[@type='checkbox']", 10))			return true;

		return false;
	}

	/**
	 * Wraps a single title Criteria into a one-element array, keeping null as null so the title
	 * step is skipped. The validation array is passed on as it is.
	 */
	public boolean createValidationRule(String ruleName, Criteria titleCriteria, Criteria[] validationCriteria, String[] validationMessageType, String[] validationMessage)
			throws Exception {
		boolean isRuleSetCreated = false;
		Criteria[] titleCriterias;
		if (titleCriteria != null)
			titleCriterias = new Criteria[]{titleCriteria};
		else titleCriterias = null;
		
		Criteria[] validationCriterias;
		if (validationCriteria != null)
			validationCriterias = validationCriteria;
		else validationCriterias = null;

		isRuleSetCreated = createValidationRule(ruleName, titleCriterias, validationCriterias, validationMessageType, validationMessage);
		return isRuleSetCreated;
	}

	/**
	 * Validation rule built from Criteria objects. It ticks every label in ruleScope and every
	 * visible site in siteNames whether or not local is set, fills the title and validation
	 * filters through td.createFilterCriteria, and returns whether the Create button of the list
	 * page is visible after saving. validationMessageType and validationMessage must be at least
	 * as long as validationCriterias.
	 */
	public boolean createValidationRule(String ruleName, Criteria[] titleCriterias, Criteria[] validationCriterias, String[] validationMessageType, String[] validationMessage)
			throws Exception {
		boolean isRuleSetCreated = false;
		Util.printMsg(p, "Create the Rule " + ruleName);
		navigate.goTo("Rules.Validation.Create");
		
		
		// Each scope label's box is set only when unticked. An empty ruleScope leaves the scope
		// page as it loads.
		for (String scope:ruleScope) {
		if (!ae.getVisibleElement(xPath.getCheckBoxForLabel(scope), 1000).isSelected())
			ae.getVisibleElement(xPath.getCheckBoxForLabel(scope), 3000).setSelected();
		}
		for (String site : siteNames) {
		if(ae.isVisibleElementFound("//div[text()='"+site+"']/ancestor::tr[1]/td//input[@type='checkbox']", 3000)){
		ae.getVisibleElement("//div[text()='"+site+"']/ancestor::tr[1]/td//input[@type='checkbox']", 3000).setSelected();
		}
		}

		if (ae.isVisibleElementFound("//button[@type='button' and contains(text(),'next')]", 500))
			ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();

		// Each title Criteria is passed field by field to createFilterCriteria, which builds the
		// rows inside the Title Filter section.
		if (titleCriterias!=null){
			for(int i=0;i<titleCriterias.length;i++){
			Util.printMsg(p, "Specify Title Filter condition");
			td.createFilterCriteria(titleCriterias[i].selectNot, titleCriterias[i].metadataFields, titleCriterias[i].operators, titleCriterias[i].values,titleCriterias[i].ignoreCase,
					titleCriterias[i].isChildLevel, titleCriterias[i].logicalOperatorTopLevelIsAnd,titleCriterias[i].logicalOperatorChildLevelIsAnd);
			}
		}

		ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();

		if (validationCriterias!=null){
			for(int i=0;i<validationCriterias.length;i++){
			Util.printMsg(p, "Specify validation criteria: "+String.valueOf(i+1));
			// Each validation criterion gets its own panel from Create. Its message type and text
			// are then located in the (i+1)th row's criteria panel, since XPath positions start at
			// 1.
			ae.getVisibleElement(xPath.getGWT_BUTTON("Create"), 500).click();
			td.createFilterCriteria(validationCriterias[i].selectNot, validationCriterias[i].metadataFields, validationCriterias[i].operators, validationCriterias[i].values,validationCriterias[i].ignoreCase,
					validationCriterias[i].isChildLevel, validationCriterias[i].logicalOperatorTopLevelIsAnd,validationCriterias[i].logicalOperatorChildLevelIsAnd);

			ae.getVisibleElement("//tr["+(i+1)+"]/td/div[@class='criteria-panel']//select/option[text()='"+validationMessageType[i]+"']", 500).setSelected();

			// The message goes into the large text box of that row's criteria panel. selenium.type
			// replaces any existing text.
			selenium.type("//tr["+(i+1)+"]/td/div[@class='criteria-panel']//input[contains(@class,'gwt-TextBox big-txt-box')]",	validationMessage[i]);
			}
		}
		ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();
		selenium.type("//td/div[contains(text(),'Rule') and contains(text(),'Name')]/../following-sibling::td/input[@type='text']", ruleName);
		ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();
		ae.getVisibleElement(xPath.Rules_BUTTON_SAVE, 500).click();
		isRuleSetCreated = ae.isVisibleElementFound(xPath.getGWT_BUTTON("Create"), 500);
		if(isRuleSetCreated)			Util.printMsg(p, "Validation Rule "+ruleName+" successfully created");

		return isRuleSetCreated;
	}

	/**
	 * Despite the short name, reports only the title-filter Not flag. Condition rows use
	 * isSelectNotDataModification.
	 */
	public final boolean isSelectNOT() {
		return selectNotTitleFilter;
	}

	/**
	 * Affects the title-filter steps of the create methods that run after this call, and stays set
	 * for later calls too.
	 */
	public final void setSelectNOT(boolean selectNOT) {
		this.selectNotTitleFilter = selectNOT;
	}

	public final boolean isSelectNotDataModification() {
		return selectNotDataModification;
	}

	public final void setSelectNotDataModification(boolean selectNotDataModification) {
		this.selectNotDataModification = selectNotDataModification;
	}

	public final boolean isTitleFilterSibling() {
		return titleFilterSibling;
	}

	/**
	 * Set this for multi-row title filters in the normalization methods so that each extra row is
	 * added as a sibling with "+".
	 */
	public final void setTitleFilterSibling(boolean sibling) {
		this.titleFilterSibling = sibling;
	}

	public final boolean isTitleFilterChild() {
		return titleFilterChild;
	}

	/**
	 * Only used when titleFilterSibling is false. In that case extra title rows are added as
	 * children with "( )".
	 */
	public final void setTitleFilterChild(boolean child) {
		this.titleFilterChild = child;
	}

	public final boolean isDataModificationSibling() {
		return dataModificationSibling;
	}

	public final void setDataModificationSibling(boolean dataModificationSibling) {
		this.dataModificationSibling = dataModificationSibling;
	}

	public final boolean isDataModificationChild() {
		return dataModificationChild;
	}

	public final void setDataModificationChild(boolean dataModificationChild) {
		this.dataModificationChild = dataModificationChild;
	}

	/**
	 * Opens an existing normalization rule by its exact name and ticks the Title Filter's Ignore
	 * Case box, then saves. If the box is missing or already ticked, nothing is clicked or saved,
	 * so a repeated call changes nothing. The other enable/disable methods follow the same pattern
	 * for other pages and boxes.
	 */
	public void enableIgnCaseTitleFilter(String ruleName) throws Exception {
		if (!ae.isVisibleElementFound(xPath.getGWT_PAGEHEADER("Normalization Rule Sets"), 500)) {
			navigate.goTo("Rules.Normalization");
		}

		// Unlike deleteRule's contains() match, this needs the div text to equal ruleName exactly.
		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 10)) {
			if (!ae.getVisibleElement(
					"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 500).isSelected()) {
				// The box is hovered before the click that turns it on.
				selenium.mouseOver(
						"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']");
				ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 500).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();
			}
		}

	}

	/**
	 * Mirror of enableIgnCaseTitleFilter. It clicks and saves only when Ignore Case is currently
	 * ticked, so a rule that already ignores nothing is left alone.
	 */
	public void disableIgnCaseTitleFilter(String ruleName) throws Exception {

		if (!ae.isElementFound(xPath.getGWT_PAGEHEADER("Normalization Rule Sets"), 5)) {
			navigate.goTo("Rules.Normalization");
		}

		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 10)) {
			if (ae.getVisibleElement(
					"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 500).isSelected()) {
				selenium.mouseOver(
						"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']");
				ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 500).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();
			}
		}

	}
	
	/**
	 * Same toggle on the content-processing list, which is opened only when its header is not
	 * found.
	 */
	public void enableIgnCaseTitleFilterCP(String ruleName) throws Exception {
		if (!ae.isElementFound(xPath.getGWT_PAGEHEADER("Content Processing Rule Sets"), 5)) {
			navigate.goTo("Rules.Processing");
		}

		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 10)) {
			if (!ae.getVisibleElement(
					"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 500).isSelected()) {
				selenium.mouseOver(
						"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']");
				ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 500).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();

			}
		}

	}

	/**
	 * Clears Ignore Case on a content-processing rule's title filter only when it is ticked, then
	 * saves.
	 */
	public void disableIgnCaseTitleFilterCP(String ruleName) throws Exception {

		if (!ae.isElementFound(xPath.getGWT_PAGEHEADER("Content Processing Rule Sets"), 5)) {
			navigate.goTo("Rules.Processing");
		}

		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 10)) {
			if (ae.getVisibleElement(
					"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 500).isSelected()) {
				selenium.mouseOver(
						"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']");
				ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 500).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();

			}
		}

	}

	/**
	 * Ticks Ignore Case in the "When this is true" section of a normalization rule. The locator
	 * takes the first matching box in that section.
	 */
	public void enableIgnCaseDataModificationCondition(String ruleName) throws Exception {
		if (!ae.isElementFound(xPath.getGWT_PAGEHEADER("Normalization Rule Sets"), 5)) {
			navigate.goTo("Rules.Normalization");
		}

		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']",
				10)) {
			if (!ae.getVisibleElement(
					"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']",
					100).isSelected()) {
				selenium.mouseOver(
						"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']");
				ae.getVisibleElement(
						"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']",
						100).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();
			}
		}

	}

	/**
	 * Clears that condition-section Ignore Case box only when it is ticked, and saves only in that
	 * case.
	 */
	public void disableIgnCaseDataModificationCondition(String ruleName) throws Exception {

		if (!ae.isElementFound(xPath.getGWT_PAGEHEADER("Normalization Rule Sets"), 5)) {
			navigate.goTo("Rules.Normalization");
		}

		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']",
				10)) {
			if (ae.getVisibleElement(
					"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']",
					100).isSelected()) {
				selenium.mouseOver(
						"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']");
				ae.getVisibleElement(
						"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']",
						100).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();
			}
		}

	}

	/**
	 * Ticks the Title Filter Not box of a normalization rule and saves. No hover is done before
	 * the click.
	 */
	public void enableNotTitleFilter(String ruleName) throws Exception {
		if (!ae.isElementFound(xPath.getGWT_PAGEHEADER("Normalization Rule Sets"), 5)) {
			navigate.goTo("Rules.Normalization");
		}

		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 10)) {
			if (!ae.getVisibleElement(
					"//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).isSelected()) {
				ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();
			}
		}

	}

	/**
	 * Clears the Title Filter Not box of a normalization rule only when it is ticked.
	 */
	public void disableNotTitleFilter(String ruleName) throws Exception {

		if (!ae.isElementFound(xPath.getGWT_PAGEHEADER("Normalization Rule Sets"), 5)) {
			navigate.goTo("Rules.Normalization");
		}

		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 10)) {
			if (ae.getVisibleElement(
					"//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).isSelected()) {
				ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();
			}
		}

	}
	
	/**
	 * Content-processing counterpart of enableNotTitleFilter.
	 */
	public void enableNotTitleFilterCP(String ruleName) throws Exception {
		if (!ae.isElementFound(xPath.getGWT_PAGEHEADER("Content Processing Rule Sets"), 5)) {
			navigate.goTo("Rules.Processing");
		}

		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 10)) {
			if (!ae.getVisibleElement(
					"//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).isSelected()) {
				ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();

			}
		}

	}
	/**
	 * Content-processing counterpart of disableNotTitleFilter.
	 */
	public void disableNotTitleFilterCP(String ruleName) throws Exception {

		if (!ae.isElementFound(xPath.getGWT_PAGEHEADER("Content Processing Rule Sets"), 5)) {
			navigate.goTo("Rules.Processing");
		}

		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 10)) {
			if (ae.getVisibleElement(
					"//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).isSelected()) {
				ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();

			}
		}

	}
	
	/**
	 * Validation-rule version of the Ignore Case enable. The log line is written even when the box
	 * was already ticked and nothing was saved.
	 */
	public void enableIgnCaseTitleFilterValid(String ruleName) throws Exception {
		if (!ae.isElementFound(xPath.getGWT_PAGEHEADER("Validation Rule Sets"), 5)) {
			navigate.goTo("Rules.Validation");
		}

		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 10)) {
			if (!ae.getVisibleElement(
					"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 500).isSelected()) {
				selenium.mouseOver(
						"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']");
				ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 500).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();

			}
		}
		

		Util.printMsg(p, "Enabled 'Ignore Case' in Title Filter for Validation Rule: "+ruleName);

	}
	
/**
 * Clears Ignore Case on a validation rule's title filter. As with the enable, the closing message
 * is logged in every case.
 */
public void disableIgnCaseTitleFilterValid(String ruleName) throws Exception {

		if (!ae.isElementFound(xPath.getGWT_PAGEHEADER("Validation Rule Sets"), 5)) {
			navigate.goTo("Rules.Validation");
		}

		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 10)) {
			if (ae.getVisibleElement(
					"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 500).isSelected()) {
				selenium.mouseOver(
						"//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']");
				ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']", 500).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();

			}
		}
		Util.printMsg(p, "Disabled 'Ignore Case' in Title Filter for Validation Rule: "+ruleName);

	}
	
	
	/**
	 * Ticks Not on a validation rule's title filter. The message is logged whether or not a change
	 * was saved.
	 */
	public void enableNotTitleFilterValid(String ruleName) throws Exception {
		if (!ae.isElementFound(xPath.getGWT_PAGEHEADER("Validation Rule Sets"), 5)) {
			navigate.goTo("Rules.Validation");
		}

		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 10)) {
			if (!ae.getVisibleElement(
					"//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).isSelected()) {
				ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();

			}
		}
		Util.printMsg(p, "Enabled 'NOT' in Title Filter for Validation Rule: "+ruleName);
	}
	
	/**
	 * Same Not toggle on the targeting list, which is opened through navigate.goTo only when its
	 * header is missing.
	 */
	public void enableNotTitleFilterTarget(String ruleName) throws Exception {
		if (!ae.isElementFound(xPath.getGWT_PAGEHEADER("Targeting Rule Sets"), 5)) {
			navigate.goTo("Rules.Targeting");
		}

		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 10)) {
			if (!ae.getVisibleElement(
					"//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).isSelected()) {
				ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();

			}
		}
		Util.printMsg(p, "Enabled 'NOT' in Title Filter for Targeting Rule: "+ruleName);
	}


	/**
	 * Ticks the first Not box under "When this is true" for a normalization rule and saves.
	 */
	public void enableNotDataModificationCondition(String ruleName) throws Exception {
		if (!ae.isElementFound(xPath.getGWT_PAGEHEADER("Normalization Rule Sets"), 5)) {
			navigate.goTo("Rules.Normalization");
		}

		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']",
				10)) {
			if (!ae.getVisibleElement(
					"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']",
					500).isSelected()) {
				ae.getVisibleElement(
						"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']",
						500).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();
			}
		}

	}

	/**
	 * Clears that condition Not box only when it is ticked.
	 */
	public void disableNotDataModificationCondition(String ruleName) throws Exception {

		if (!ae.isElementFound(xPath.getGWT_PAGEHEADER("Normalization Rule Sets"), 5)) {
			navigate.goTo("Rules.Normalization");
		}

		ae.getElement("//div[text()='" + ruleName + "']", 10).click();

		if (ae.isElementFound(
				"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']",
				10)) {
			if (ae.getVisibleElement(
					"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']",
					500).isSelected()) {
				ae.getVisibleElement(
						"//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']",
						500).click();

				ae.getVisibleElement(xPath.getGWT_BUTTON("Save"), 500).click();
			}
		}

	}

	/**
	 * Creates a targeting rule with one optional title-filter row and the given sites. There is no
	 * scope or event page, so the wizard opens on the filter. The siteNames parameter hides the
	 * field of the same name. Every listed site must be found by its label-with-image locator, or
	 * the run throws.
	 */
	public void createTargetingRule(String ruleName, String titleFilter, String titleFilterOperator, String titleFilterValue, String[] siteNames)
			throws Exception {
		Util.printMsg(p, "Create the Rule");
		navigate.goTo("Rules.Targeting.Create");

		if (titleFilter.isEmpty())
			Util.printMsg(p, "No title filter selected");

		else {
			Util.printMsg(p, "Specify Title Filter condition");
			Util.printMsg(p, "Set Title Filter: " + titleFilter + ", '" + titleFilterOperator + "' " + titleFilterValue);

			if (selectNotTitleFilter) {
				ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']", 500).setSelected();
				Util.printMsg(p, "Title Filter 'NOT': Enabled");

			}

			RemoteWebElement element = ae.getVisibleElement("//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]", 500);
			element.click();
			String id = element.getAttribute("id");

			navigate.selectTreeValue("//input[@id='" + id + "']", titleFilter);
			ae.getVisibleElement(xPath.getTitleFilterDropDown(id, titleFilterOperator), 500).setSelected();

			// "In" spreads comma values over the value boxes. Other operators follow the skip,
			// True/False and plain/date/time order used throughout.
			if (titleFilterOperator.equalsIgnoreCase("In")) {
				for (int i = 0; i < titleFilterValue.split(",").length; i++) {
					ae.getVisibleElements(xPath.getAdvancedSearchValueBox(id), 500).get(i).sendKeys(titleFilterValue.split(",")[i]);
				}
			} else if (!titleFilterOperator.equalsIgnoreCase("Is Empty") && !titleFilterOperator.contains("Unparsable") && !titleFilterOperator.contains("Evaluate")){
				
				if(titleFilterValue.matches("^True$|^False$")){
					ae.getVisibleElement("//input[@id='"+id+"']/ancestor::tr[1]//option[contains(text(),'"+titleFilterValue+"')]", 500).setSelected();
				}
				else{
			
				
				if (ae.isVisibleElementFound(xPath.getAdvancedSearchValueBox(id), 500)) {
					selenium.type(xPath.getAdvancedSearchValueBox(id), titleFilterValue);
					
				} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchDateValueBox(id), 500)) {
					selenium.type(xPath.getAdvancedSearchDateValueBox(id), titleFilterValue);
				} else if (ae.isVisibleElementFound(xPath.getAdvancedSearchTimeValueBox(id), 500)) {
					selenium.type(xPath.getAdvancedSearchTimeValueBox(id), titleFilterValue);
				}
				}

			}
		}
		selenium.click("//button[@type='button' and contains(text(),'next')]");

		for (String site : siteNames) {
			Util.printMsg(p, "Selecting site: " + site);

			ae.getVisibleElement(xPath.getCheckBoxForLabelWithImage(site), 500).setSelected();

		}
		selenium.click("//button[@type='button' and contains(text(),'next')]");

		selenium.type("//td/div[contains(text(),'Rule') and contains(text(),'Name')]/../following-sibling::td/input[@type='text']", ruleName);

		selenium.click("//button[@type='button' and contains(text(),'next')]");

		selenium.click(xPath.Rules_BUTTON_SAVE);

	}

	/**
	 * Opens the targeting list by URL path when its header is not visible, then deletes every row
	 * whose name contains ruleName.
	 */
	public void deleteTargetingRule(String ruleName) throws Exception {
		if (!ae.isVisibleElementFound(xPath.getGWT_PAGEHEADER("Targeting Rule Sets"), 500)) {
			selenium.open("/portal/#Rules.Targeting");
		}

		deleteRule(ruleName);

	}

	public final boolean isLocal() {
		return local;
	}

	public final void setLocal(boolean local) {
		this.local = local;
	}

	public final boolean isGlobal() {
		return global;
	}

	public final void setGlobal(boolean global) {
		this.global = global;
	}
	
	/**
	 * Stores the caller's array itself, so later changes to it are seen by the next create call.
	 * Passing null makes the site loops throw.
	 */
	public void setSiteNames(String[] siteNames) {
		this.siteNames = siteNames;
	}
	
	public String[] getSiteNames() {
		return siteNames;
	}
	
	/**
	 * Sets the labels ticked on the scope page by the Criteria-based validation method. Other
	 * create methods choose their scope from local instead.
	 */
	public void setScope(String[] scope) {
		this.ruleScope = scope;
	}

	public final boolean isScheduled() {
		return scheduled;
	}

	/**
	 * Turns on the use of the stored parameters in the schedule step. It takes effect only when
	 * the Start Date box appears and parameters is non-empty.
	 */
	public final void setSchedule(boolean scheduled) {
		this.scheduled = scheduled;
	}

	/**
	 * Replaces parameters with the seven values in the order that fillScheduleDetails expects:
	 * mode, start date, end date, trigger day, trigger date, trigger time, day count. It returns
	 * the same list the create methods read, so changes made by the caller through it show up in
	 * later runs.
	 */
	public List<String> setScheduleDetails(String onDateOrEveryNDaysOrOnDayEveryNWeeks, String jobStartDate, String jobEndDate, String triggerDay, String triggerDate, String triggerTime, String noOfDays) throws Exception{

		this.parameters = new ArrayList<String>();
		parameters.add(onDateOrEveryNDaysOrOnDayEveryNWeeks);
		parameters.add(jobStartDate);
		parameters.add(jobEndDate);
		parameters.add(triggerDay);
		parameters.add(triggerDate);
		parameters.add(triggerTime);
		parameters.add(noOfDays);
		return parameters;
	}

	/**
	 * Reorders the seven values into fillJobScheduleInfo's argument list. The fixed false and ""
	 * come first, the mode goes fifth, and two "" values come before the day count. schedule must
	 * be non-null.
	 */
	private void fillScheduleDetails(String onDateOrEveryNDaysOrOnDayEveryNWeeks, String jobStartDate, String jobEndDate, String triggerDay, String triggerDate, String triggerTime, String noOfDays) throws Exception{


		schedule.fillJobScheduleInfo(false, "",jobStartDate, jobEndDate, onDateOrEveryNDaysOrOnDayEveryNWeeks, triggerDay, triggerDate, triggerTime, "", "", noOfDays);


	}
	

	/**
	 * Sets ENABLED to 0 on every rule set in the package named NORMALIZATION. The subquery must
	 * return a single PACKAGEID for the comparison to work. Only the first writer is passed to
	 * doUpdate. With no writers at all, the index fails inside the try and is wrapped like any
	 * other failure.
	 */
	public static void disableNormalizationRules(DBUtil db, PrintWriter ... printWriters) throws Exception{
		String query= "UPDATE TRE_RULESET SET TRE_RULESET.ENABLED = 0 WHERE TRE_RULESET.PACKAGEID= (SELECT PACKAGEID FROM TRE_PACKAGE WHERE NAME ='NORMALIZATION')";
	 
	try {
		db.doUpdate(printWriters[0], query);
	} catch (Exception e) {
		// The failure note goes to every writer given, and the cause is kept when it is rethrown.
		Util.printMsg("Could not disable normalization rule(s)", printWriters);
		throw new Exception(e);
		
	}
	}

	/**
	 * Targeting rule built from Criteria objects. Title criteria go through
	 * td.createFilterCriteria, sites are ticked only when their checkbox appears within the wait,
	 * and the method returns whether the list's Create button is visible after saving. A null
	 * titleCriterias skips the filter step.
	 */
	public boolean createTargetingRule(String ruleName, Criteria[] titleCriterias, List<String> siteNames) throws Exception {

			boolean isRuleSetCreated = false;
		Util.printMsg(p, "Create the Rule " + ruleName);
		navigate.goTo("Rules.Targeting.Create");
		

		if (titleCriterias != null) {
			for (int i = 0; i < titleCriterias.length; i++) {
				Util.printMsg(p, "Specify Title Filter condition");
				td.createFilterCriteria(titleCriterias[i].selectNot, titleCriterias[i].metadataFields, titleCriterias[i].operators, titleCriterias[i].values,
						titleCriterias[i].ignoreCase, titleCriterias[i].isChildLevel, titleCriterias[i].logicalOperatorTopLevelIsAnd, titleCriterias[i].logicalOperatorChildLevelIsAnd);
			}
		}

		ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();

		for (String site : siteNames) {
			if(ae.isVisibleElementFound(xPath.getGeneralCheckBox(site), 3000)){
				ae.getVisibleElement(xPath.getGeneralCheckBox(site), 3000).setSelected();
			}
		}
		
		ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();

		selenium.type("//td/div[contains(text(),'Rule') and contains(text(),'Name')]/../following-sibling::td/input[@type='text']", ruleName);
		
		ae.getVisibleElement("//button[@type='button' and contains(text(),'next')]", 500).click();
		
		ae.getVisibleElement(xPath.Rules_BUTTON_SAVE, 500).click();
		isRuleSetCreated = ae.isVisibleElementFound(xPath.getGWT_BUTTON("Create"), 500);

		if(isRuleSetCreated){
			Util.printMsg(p, "Validation Rule "+ruleName+" successfully created");
		}

		return isRuleSetCreated;
	}



	/**
	 * Triggers targeting for a master title through the SiteUtils requests, waits for one new work
	 * order, then maps each distribution site id to the site title created for it. A duplicate
	 * site id keeps the last title seen. Work-order wait failures are swallowed, so the site
	 * lookup runs even when the order did not finish.
	 */
	public HashMap<String, String> triggerRuleAndGetSiteDetail(DBUtil db, String justIp, String masterTitleId) throws Exception{
		List<String> siteTitles = new ArrayList<>();
		HashMap<String, String> siteDetail = new HashMap<String, String>();

		// The latest work order is read before the trigger, so the wait below measures only orders
		// created after this point.
		String lastWO = Workflow.getLatestWO(db);
		dbChanges latestWO = new dbChanges(-1, lastWO, false, null);

		SiteUtils.requestTargetTitleUsingRules(justIp, masterTitleId);
		// Waits for one work order with an acceptable time of 60000.
		waitForWOCompletion(db, latestWO, 1, 60000);
		

		 siteTitles = SiteUtils.requestGetSiteTitles(justIp, masterTitleId);
		for(String siteTitle: siteTitles){
			// Asks for the "SiteID" property of each site title's distribution site and uses it as
			// the map key.
			String siteId = SiteUtils.requestGetDistributionSiteForTitle(justIp, siteTitle, "SiteID");
			siteDetail.put(siteId, siteTitle);
		}
		return siteDetail;
	}
	
	
	/**
	 * Delegates to td.getTimeToCompleteAllWos and swallows its exceptions, so a return does not
	 * mean the orders completed. acceptableTime is cast to int, and a value above
	 * Integer.MAX_VALUE would wrap around.
	 */
	public void waitForWOCompletion(DBUtil db, dbChanges latestWO, int numOfWOs, long acceptableTime){
		try {
			td.getTimeToCompleteAllWos(db, latestWO, numOfWOs, (int) acceptableTime);
		} catch (Exception e) {
			// Failures while waiting for work orders do not stop execution
		}
	}
}
