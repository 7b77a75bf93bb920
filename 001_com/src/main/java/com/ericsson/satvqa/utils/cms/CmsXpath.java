/*
 * Builds XPath locator strings for a web console whose markup uses gwt- style class names and
 * whose screens carry texts such as 'Title Details:', 'Rule Set Details:' and 'Work Order
 * Processing'. Most locators are public static final strings, computed once when the class
 * initialises, either by concatenation or with the inherited builders buildRelativeXpath,
 * buildPredicate and applyIndex. Static methods build the locators that take parameters by placing
 * their arguments inside quoted XPath literals. Two enums return table-heading locators through
 * toString. Static fields initialise top to bottom, so a field that reuses another must stay below
 * it.
 */
package com.ericsson.satvqa.utils.cms;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.CommonXpathHandler;

/**
 * Extending CommonXpathHandler lets the static initialisers and methods below call
 * buildRelativeXpath, buildPredicate, applyIndex, Operator and seleniumFriendly without
 * qualification. They also run before any instance exists.
 */
public class CmsXpath extends CommonXpathHandler {

    /**
     * The static locators never touch an instance. Only getTitleDetailsTreeItemAssetXpath(String,
     * String), getIMG_NEXT_PAGE and getIMG_PREVIOUS_PAGE need an object built this way, because
     * they call the inherited instance method getIdBasedXpath.
     */
    public CmsXpath(AjaxElement ae) {
        super(ae);
    }
    /**
     * Each constant overrides toString to return its locator, so string concatenation or
     * String.valueOf yields the XPath. name() and Enum.valueOf still work with the constant names
     * such as TITLE_BRIEF, not with the XPath. Every locator wraps a contains() test in
     * parentheses and applies [1], which picks the first matching div in document order.
     */
    public enum ContentSearchTableHeading {
         /**
          * contains(text(),'ID') also holds for a div reading 'Asset ID'. The [1] therefore
          * resolves to whichever such div comes first in the document.
          */
         ID {
            public String toString() {
                return "(//div[contains(text(),'ID')])[1]";
            }
        },
        /**
         * The parentheses matter: "(//div[...])[1]" takes the first match in the whole document,
         * whereas "//div[...][1]" would take the first match within each parent.
         */
        STATUS {
            public String toString() {
                return "(//div[contains(text(),'Status')])[1]";
            }
        },
        TITLE_BRIEF {
            public String toString() {
                return "(//div[contains(text(),'Title Brief')])[1]";
            }
        },
        ASSET_ID {
            public String toString() {
                return "(//div[contains(text(),'Asset ID')])[1]";
            }
        },
        LICENSE_START {
            public String toString() {
                return "(//div[contains(text(),'License Start')])[1]";
            }
        },
        LICENSE_END {
            public String toString() {
                return "(//div[contains(text(),'License End')])[1]";
            }
        },
        CUSTOM {
            public String toString() {
                return "(//div[contains(text(),'Custom')])[1]";
            }
        },
    }

    /**
     * Same pattern as ContentSearchTableHeading, but it matches anchor elements instead of divs.
     * The enum's name is all that tells the two families apart when both hold a STATUS or an ID
     * constant.
     */
    public enum WFTableHeading {
	/**
	 * The text 'Admin Status' also contains 'Status'. So this [1] points at whichever of the two
	 * heading anchors comes first in document order.
	 */
	STATUS {
           public String toString() {
               return "(//a[contains(text(),'Status')])[1]";
           }
       },
       ADMIN_STATUS {
           public String toString() {
               return "(//a[contains(text(),'Admin Status')])[1]";
           }
       },
       ID {
           public String toString() {
               return "(//a[contains(text(),'ID')])[1]";
           }
       },
       TITLE_BRIEF {
           public String toString() {
               return "(//a[contains(text(),'Title Brief')])[1]";
           }
       },
       LICENSE_START {
           public String toString() {
               return "(//a[contains(text(),'License Start')])[1]";
           }
       },
       LICENSE_END {
           public String toString() {
               return "(//a[contains(text(),'License End')])[1]";
           }
       },
       CURRENT_TASK {
           public String toString() {
               return "(//a[contains(text(),'Current Task')])[1]";
           }
       },
       /**
        * This is the only heading that takes the second match, [2], rather than the first. The
        * first anchor containing 'Template' in the document is skipped.
        */
       TEMPLATE {
           public String toString() {
               return "(//a[contains(text(),'Template')])[2]";
           }
       },
       /**
        * The constant name is mixed case, so Enum.valueOf needs exactly "Start_TIME". "START_TIME"
        * throws IllegalArgumentException.
        */
       Start_TIME {
           public String toString() {
               return "(//a[contains(text(),'Start Time')])[1]";
           }
       },
       END_TIME {
           public String toString() {
               return "(//a[contains(text(),'End Time')])[1]";
           }
   	},
    }

    /**
     * The relative path runs from a div whose text contains 'User' to an input whose type equals
     * 'text'. The password field at the next line needs no anchor, because it matches on the input
     * type alone.
     */
    public static final String Login_Page_USERNAME_TEXTFIELD = buildRelativeXpath("div" + buildPredicate(".", Operator.CONTAINS, "User"),
                                                                                  "input" + buildPredicate("@type", Operator.EQUALS, "text"));
    public static final String Login_Page_PASSWORD_TEXTFIELD = "//input[@type='password']";
    /**
     * getGWT_BUTTON runs during static initialisation here and in many fields below. Any exception
     * it throws surfaces as ExceptionInInitializerError, and the whole class becomes unusable.
     */
    public static final String Content_Search_BUTTON_SEARCH = getGWT_BUTTON("Search");
    public static final String Content_Search_BUTTON_GO = getGWT_BUTTON("Go");
    public static final String Content_Search_BUTTON_ADVANCED = getGWT_BUTTON("Advanced");
    public static final String Content_Search_BUTTON_BASIC = getGWT_BUTTON("Basic");
    public static final String Content_Search_LABEL_ADVANCED = getGWT_LABEL("Advanced");
    public static final String Content_Search_LABEL_BASIC = getGWT_LABEL("Basic");
    /**
     * ancestor::tr[3] is a reverse axis, so it selects the third-nearest enclosing row above the
     * 'Basic' label. The text input is then searched anywhere inside that row.
     */
    public static final String Content_Search_TEXTFIELD_BASIC = getGWT_LABEL("Basic") + "/ancestor::tr[3]//input[@type='text']";
    public static final String Content_Search_BUTTON_ADD_FILTER_CRITERIA = getGWT_BUTTON("Filter");
    public static final String Content_Search_BUTTON_RESET_SEARCH_CRITERIA = getGWT_BUTTON("Reset");
    public static final String Advanced_Search_XML_TEXTFIELD = "//input[contains(@class,'black-txt')]";
    public static final String Advanced_Search_XML_TEXTFIELD_EMPTY = "//input[contains(@class,'black-txt')]" + buildPredicate("@title", Operator.NOT, "");
    public static final String Advanced_Search_BRACKET_LABEL_TOP_LEVEL_LOGICAL_OPERATOR = "//div[@class='bracket-label']";
    public static final String Content_Search_Results_LABEL_FEEDBACK = "//td/div[contains(@class, 'FeedbackLabel') or contains(@class, 'feedbackLabel')]";
    /**
     * Matches a button whose class contains 'commit' and whose text is exactly 'Yes'.
     * TitleLists_View_COMMIT_BUTTON_YES below holds the same expression.
     */
    public static final String Content_Search_COMMIT_BUTTON_YES = "//td/button[contains(@class,'commit') and text() = 'Yes']";
    public static final String Advanced_Search_CHECKBOX_NOT = "//span[@class='gwt-CheckBox']/label[text() = 'Not']/../input";
    public static final String Content_Search_Results_BUTTON_GO = getGWT_BUTTON("Go");
    /**
     * The base is the Go button locator followed by a select whose class contains 'ListBox'. The
     * result is passed through applyIndex with 1.
     */
    public static final String Content_Search_Results_LISTBOX = applyIndex(buildRelativeXpath(getGWT_BUTTON("Go"),
                                                                           "select" + buildPredicate("@class", Operator.CONTAINS, "ListBox")), 1);
    /**
     * This and the next three fields append an option step to Content_Search_Results_LISTBOX. That
     * field must therefore stay declared above them: Java rejects a forward reference to it in
     * these initialisers.
     */
    public static final String Content_Search_Results_LISTBOX_DELETE = Content_Search_Results_LISTBOX + "/option[text()='Delete']";
    public static final String Content_Search_Results_LISTBOX_RUN_TEMPLATE = Content_Search_Results_LISTBOX + "/option[text()='Run Template']";
    /**
     * contains() is case-sensitive, so this matches options whose text includes lowercase 'list',
     * and the next line lowercase 'schedule'.
     */
    public static final String Content_Search_Results_LISTBOX_ADD_TO_EXISTING_TITLELIST = Content_Search_Results_LISTBOX + "/option[contains(text(), 'list')]";
    public static final String Content_Search_Results_LISTBOX_ADD_TO_EXISTING_PITCH_SCHEDULE = Content_Search_Results_LISTBOX + "/option[contains(text(), 'schedule')]";
    public static final String Content_Search_Results_LABEL_GO_TO_PAGE = "//div[text()='go to page:']";
    public static final String Content_Search_Results_TEXTBOX_GO_TO_PAGE = buildRelativeXpath("//div[text()='go to page:']", "input");
    public static final String Content_Search_Results_CHECKBOX_GENERAL = "//input[@type='checkbox']";
    /**
     * Matches the first status icon whose title contains any one of three state words.
     * getTitleDetailsHeader returns the same test restricted to images directly inside a td.
     */
    public static final String Content_Search_Results_TITLE_DETAILS_HEADER = "//img[contains(@title,'Draft') or contains(@title,'Committed') or contains(@title,'Ready')]";
    public static final String Content_Search_Results_TABLE_HEADER_ID = getGWT_PAGEHEADER("Id");
    public static final String Content_Search_Results_TABLE_HEADER_STATUS = getGWT_PAGEHEADER("Status");
    public static final String Content_Search_Results_TABLE_HEADER_ASSET_ID = getGWT_PAGEHEADER("Asset ID");
    public static final String Content_Search_Results_TABLE_HEADER_MAJOR_VERSION = getGWT_PAGEHEADER("Major Version");
    public static final String Content_Search_Results_Elements_TitleID = "//div[@class='table-data-link']";
    /**
     * Built from Content_Search_Results_TABLE_HEADER_ID, which is declared above, so it must stay
     * below it.
     */
    public static final String Content_Search_Results_CHECKBOX_SELECT_ALL = buildRelativeXpath(Content_Search_Results_TABLE_HEADER_ID, "input");
    public static final String LABEL_PAGE_OF = "//div[contains(text(), 'page ')]";
    /**
     * starts-with(., 'page') tests the div's whole string value, including descendant text.
     * LABEL_PAGE_OF above tests only its direct text nodes, and only for containment.
     */
    public static final String LABEL_PAGE_NUMBER = "//div[contains(@class, 'general') and starts-with(., 'page')]";
    /**
     * Goes from the 'page ' label up to its td, then takes following-sibling::td[1], the cell
     * right after it. Unlike IMG_PREVIOUS_PAGE, it is limited to the second cell of rows in a
     * table classed 'nwt-PageFeatureWidget'.
     */
    public static final String IMG_NEXT_PAGE = "//table[@class='nwt-PageFeatureWidget']/tbody/tr/td[2]//div[contains(text(), 'page ')]/../following-sibling::td[1]";
    /**
     * preceding-sibling is a reverse axis, so td[1] is the cell immediately before the label's
     * cell, not the first cell in the row.
     */
    public static final String IMG_PREVIOUS_PAGE = "//div[contains(text(), 'page ')]/../preceding-sibling::td[1]";
    /**
     * td[2] on the reverse axis is the second cell to the left of the label. The label must
     * contain both 'page ' and ' of '.
     */
    public static final String IMG_FIRST_PAGE = "//div[contains(text(), 'page ') and contains(text(), ' of ')]/../preceding-sibling::td[2]";
    /**
     * Accepting either cell class lets the locator find the '10' entry whether or not it is the
     * size currently shown. The 25, 50 and 100 variants below follow the same rule.
     */
    public static final String LABEL_PAGE_SIZE_10 = "//td[@class='table-nav-pageSize-cell' or @class='table-nav-currentPageSize-cell']/div[text()='10']";
    public static final String LABEL_PAGE_SIZE_25 = "//td[@class='table-nav-pageSize-cell' or @class='table-nav-currentPageSize-cell']/div[text()='25']";
    public static final String LABEL_PAGE_SIZE_50 = "//td[@class='table-nav-pageSize-cell' or @class='table-nav-currentPageSize-cell']/div[text()='50']";
    public static final String LABEL_PAGE_SIZE_100 = "//td[@class='table-nav-pageSize-cell' or @class='table-nav-currentPageSize-cell']/div[text()='100']";
    /**
     * Only the cell with the current-size class matches. It is selected through the whole td
     * rather than its inner div.
     */
    public static final String LABEL_PAGE_SIZE_CURRENT = "//td[@class='table-nav-currentPageSize-cell']";
    public static final String BUTTON_SAVE = getGWT_BUTTON("Save");
    public static final String IMG_BUSY_INDICATOR = "//img[contains(@src, 'busy-indicator')]";
    public static final String Elements_SORTCOLS = "//div[@class='table-header-sortable-text']";
    /**
     * Selects every row that follows the header row at the same level, which is each data row of
     * the table.
     */
    public static final String TABLE_ROWS = "//tr[@class='table-header-row']/following-sibling::tr";
    public static final String General_LABEL_INVALID_PAGE = "//div[@class='nwt-InvalidPagePanel-label' and contains(text(), 'permissions to view this page')]";
    /**
     * One locator covers both header wordings, 'Title ID' and 'Series Id'. Each is an exact text
     * match, so case and spacing must agree.
     */
    public static final String TitleLists_View_TABLE_HEADER_ID = "//div[contains(@class, 'table-header-sortable-text') and (text()='Title ID' or text()='Series Id')]";
    public static final String TitleLists_View_TABLE_HEADER_NAME = "//div[contains(@class, 'table-header-sortable-text') and text() = 'Name' ]";
    public static final String TitleLists_View_BUTTON_GO = getGWT_BUTTON("Go");
    public static final String TitleLists_View_LISTBOX_DELETE = "//select[@class='gwt-ListBox']/option[text()='Delete']";
    public static final String TitleLists_View_LISTBOX_RUN_TEMPLATE = "//select[@class='gwt-ListBox']/option[text()='Run Template']";
    public static final String TitleLists_View_LISTBOX_EXPORT_TO_XML = "//select[@class='gwt-ListBox']/option[text()='Export to XML']";
    public static final String TitleLists_TEXTBOX_NAME = "//input[@type='text']";
    public static final String TitleLists_BUTTON_ADDTITLES = "//button[@type='button' and text()='Add Title(s)']";
    public static final String TitleLists_View_COMMIT_BUTTON_YES = "//td/button[contains(@class,'commit') and text() = 'Yes']";
    public static final String TitleLists_View_LABEL_FEEDBACK = "//td/div[contains(@class, 'FeedbackLabel') or contains(@class,'TitleView-feedbackLabel')]";
    /**
     * getTitleDetailsTab is a static method, so calling it from a field initialiser is allowed
     * even though it is declared further down.
     */
    public static final String Title_Details_TAB_METADATA = getTitleDetailsTab("Metadata");
    public static final String Title_Details_TAB_HISTORY = getTitleDetailsTab("History");
    public static final String Title_Details_TAB_PREVIEW = getTitleDetailsTab("Preview");
    public static final String Title_Details_TITLE_ID = "//div[@class='table-data-link']";
    public static final String Title_Details_PACKAGE_SUBMENU_ADD = "//tr/td[text()='Add']/../td[@class='subMenuIcon']";
    public static final String Title_Details_PREVIEW_TAB_LISTBOX_MSTV = "//td[1]/select[@class='gwt-ListBox']/option[text()='MSTV']";
    public static final String Title_Details_PREVIEW_TAB_LISTBOX_CL1_1 = "//td[1]/select[@class='gwt-ListBox']/option[text()='CableLabsVOD1.1']";
    public static final String Title_Details_PREVIEW_TAB_BUTTON_PREVIEW = "//button[text()='Preview']";
    public static final String Title_Details_HISTORY_BUTTON_ROLLBACK = "//button[text()='Roll Back']";
    /**
     * Finds the Cancel button in a cell that comes before the cell holding 'Roll Back'. This tells
     * it apart from the general Title_Details_BUTTON_CANCEL.
     */
    public static final String Title_Details_HISTORY_BUTTON_CANCEL = "//td/button[text()='Roll Back']/../preceding-sibling::td/button[text()='Cancel']";
    public static final String Title_Details_BUTTON_CANCEL = "//button[text()='Cancel']";
    public static final String Title_Details_BUTTON_SAVE_AS_DRAFT = "//button[contains(text(),'Save as Draft')]";
    public static final String Title_Details_BUTTON_SAVE = "//td/button[text()='Save']";
    /**
     * Climbs six levels from the 'Revision' div to the enclosing row. It then reads the fourth
     * cell of the next row, the topmost revision entry below that header.
     */
    public static final String Title_Details_HISTORY_CURRENT_REVISION_NUMBER_TOP = "//tr/td/div[contains(text(),'Revision')]/../../../../../../following-sibling::tr[1]/td[4]/div";
    /**
     * The extra contains(text(),'.') keeps only link divs in the fourth column whose text has a
     * dot in it.
     */
    public static final String Title_Details_HISTORY_PREVIOUS_REVISION_NUMBERS = "//td[4]/div[@class='table-data-link' and contains(text(),'.')]";
    /**
     * Goes from the 'File Id' header cell up two levels to its row, then lists the first-column
     * divs of every following row. getFileId returns the same expression.
     */
    public static final String Title_Details_FILE_IDS = "//tr/td[1]/div[ text()='File Id']/../../following-sibling::tr/td[1]/div";
    public static final String Title_Details_LABEL_FEEDBACK = "//div[@class = 'gwt-Label content-TitleView-feedbackLabel']";
    public static final String Title_Details_HEADING_MESSAGE = "//div[contains(@class,'gwt-Label') and contains(@class, 'headingMessage')]";
    public static final String Title_Details_HEADER_PANEL_LABEL = "//div[contains(text(), 'Title Details:') and @class='header-panel-label']";
    public static final String Title_Details_VALIDATION_MESSAGES = "//div[contains(@class, 'TitleValidationView-message')]";
    public static final String Rules_BUTTON_CREATE = getGWT_BUTTON("Create");
    /**
     * contains() is case-sensitive and this uses lowercase 'next', so it does not go through
     * getGWT_BUTTON, which would capitalise the word.
     */
    public static final String Rules_BUTTON_NEXT = "//button[@type='button' and contains(text(),'next')]";
    public static final String Rules_BUTTON_SAVE = getGWT_BUTTON("Save");
    public static final String Rules_BUTTON_CANCEL = getGWT_BUTTON("Cancel");
    public static final String Rules_BUTTON_ADD_FILTER_CRITERIA = getGWT_BUTTON("Add Filter");
    /**
     * Scoped to any row that encloses the 'Title Filter' div. The checkbox is the input directly
     * before the label 'Not'. The Ignore Case variant differs only in the label text.
     */
    public static final String Rules_TITLE_FILTER_CHECKBOX_NOT = "//div[text()='Title Filter']/ancestor::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']";
    public static final String Rules_TITLE_FILTER_CHECKBOX_IGNORE_CASE = "//div[text()='Title Filter']/ancestor::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']";
    public static final String Rules_TITLE_FILTER_XML_TEXTFIELD = "//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]";
    /**
     * Same as Rules_TITLE_FILTER_XML_TEXTFIELD, but it also drops inputs whose title contains
     * 'Package', 'Title' or 'Movie'.
     */
    public static final String Rules_TITLE_FILTER_XML_TEXTFIELD_EMPTY = "//div[text()='Title Filter']/ancestor::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]";
    public static final String Rules_DATA_MODIFICATION_CHECKBOX_NOT = "//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Not']/preceding-sibling::input[@type='checkbox']";
    public static final String Rules_DATA_MODIFICATION_CHECKBOX_IGNORE_CASE = "//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr//label[text()='Ignore Case']/preceding-sibling::input[@type='checkbox']";
    /**
     * Looks only in the first row after the 'When this is true' label's grandparent, and excludes
     * titles naming Package, Title or Movie. Rules_VALIDATION_CRITERIA_XML_TEXTFIELD below holds
     * the same expression.
     */
    public static final String Rules_DATA_MODIFICATION_CONDITION_XML_TEXTFIELD = "//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]";
    /**
     * Same row and class test as the previous field, but without the title exclusions.
     * Rules_Update_VALIDATION_CRITERIA_XML_TEXTFIELD holds the same expression.
     */
    public static final String Rules_DATA_MODIFICATION_CONDITION_XML_TEXTFIELD_NON_EMPTY = "//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]";
    /**
     * Unlike the condition fields, this searches every following row after the 'do this' label,
     * not only the first.
     */
    public static final String Rules_DATA_MODIFICATION_ACTION_XML_TEXTFIELD = "//div[@class='gwt-Label' and contains(text(),'do this')]/../../following-sibling::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]";
    public static final String Rules_DATA_MODIFICATION_ACTION_XML_TEXTFIELD_NON_EMPTY = "//div[@class='gwt-Label' and contains(text(),'do this')]/../../following-sibling::tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]";
    public static final String Rules_VALIDATION_CRITERIA_XML_TEXTFIELD = "//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt') and not(contains(@title,'Package')) and not(contains(@title,'Title')) and not(contains(@title,'Movie'))]";
    /**
     * Returns all options of the select beside the 'Return this' label.
     * getRulesValidationCriteriaMessageDropdown narrows this to one wizard row and one option
     * text.
     */
    public static final String Rules_VALIDATION_CRITERIA_MESSAGETYPE_DROPDOWN = "//div[contains(text(),'Return this')]/../following-sibling::td/select/option";
    public static final String Rules_RULE_NAME_TEXTFIELD = "//td/div[contains(text(),'Rule') and contains(text(),'Name')]/../following-sibling::td/input[@type='text']";
    /**
     * Climbs nine levels from the 'Run the following template' div, then returns every option of
     * any select in the rows that follow.
     */
    public static final String Rules_TEMPLATES_DROPDOWN = "//div[text()='Run the following template']/../../../../../../../../../following-sibling::tr//select/option";
    public static final String Rules_Details_HEADER_PANEL_LABEL = "//div[contains(text(), 'Rule Set Details:') and @class='header-panel-label']";
    public static final String Rules_BUTTON_CREATERULESET = getGWT_BUTTON("Create");
    /**
     * getGWT_BUTTON capitalises each word, so this looks for a button whose text contains 'Run
     * Against All Titles'.
     */
    public static final String Rules_BUTTON_SAVENRUN = getGWT_BUTTON("Run Against All Titles");
    public static final String Rules_Update_VALIDATION_CRITERIA_XML_TEXTFIELD = "//div[@class='gwt-Label' and contains(text(),'When this is true')]/../../following-sibling::tr[1]//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]";
    /**
     * Takes the text input from the row just before the first row whose cell text contains
     * 'error-code'. Workflow_WorkOrder_Content_Processing_TITLEID holds the same expression.
     */
    public static final String Workflow_CONTENT_PROCESSING_TEMPLATE_TITLEID = "//td[contains(text(),'error-code')]/../preceding-sibling::tr[1]//input[@type='text']";
    public static final String Workflow_WODetails_PageHeading = "//td/span[@class='pageHeading' and text()='View Work Order Details']";
    public static final String Workflow_Elements_SORTCOLS = "//td/a[@class='tableHeadingAnchor']";
    public static final String Workflow_TABLE_ROWS = "//tr[@class='trHeading']/following-sibling::tr";
    public static final String ALERTS_LABEL_PAGE_OF = "//td[@align='right' and contains(text(),'of')]";
    public static final String Workflow_WorkOrder_Content_Processing_TITLEID = "//td[contains(text(),'error-code')]/../preceding-sibling::tr[1]//input[@type='text']";
    public static final String Workflow_WO_CREATED_WorkOrderID = "//td/a[@class='woCreatedWONumber']";
    public static final String Workflow_WO_ID_TEMPLATE = "//td[@class='woTasks-main-name' and contains(text(),'Template')]//following-sibling::td/a";
    /**
     * Climbs three levels from the 'Work Order Processing' header, then takes the second cell of
     * each nested row inside body rows. The Branches variant differs only in the header text.
     */
    public static final String Workflow_Dash_WOProcessing_STATUSES = "//th[text()='Work Order Processing']/../../..//tr[@class='trBody']/td/table/tbody/tr/td[2]";
    public static final String Workflow_Dash_WOBranches_STATUSES = "//th[text()='Work Order Branches']/../../..//tr[@class='trBody']/td/table/tbody/tr/td[2]";
    public static final String Workflow_Dash_Resources = "//th/a[contains(text(),'Resources')]";
    public static final String Workflow_Dash_WOProcessing_HEADER = "//th[text()='Work Order Processing']";
    public static final String Workflow_Dash_WOBranches_HEADER = "//th[text()='Work Order Branches']";
    /**
     * Every WF pager locator starts from the same label, which must contain 'page ', ' of ' and a
     * class with 'general-text'. Sibling offsets pick the buttons: following td[1] and td[2] give
     * next and last, preceding td[1] and td[2] give previous and first.
     */
    public static final String WF_LABEL_PAGE_OF = "//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]";
    public static final String WF_IMG_LAST_PAGE = "//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]/../following-sibling::td[2]";
    public static final String WF_IMG_NEXT_PAGE = "//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]/../following-sibling::td[1]";
    public static final String WF_IMG_PREVIOUS_PAGE = "//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]/../preceding-sibling::td[1]";
    public static final String WF_IMG_FIRST_PAGE = "//div[contains(text(), 'page ') and contains(text(), ' of ') and contains(@class,'general-text')]/../preceding-sibling::td[2]";
    public static final String Workflow_Resource_CREATED_RESOURCEID = "//td/a[contains(@href,'#')]";
    public static final String Workflow_PageOf = "//div[contains(@class,'table-nav-general-text') and contains(text(),'of')]";
    /**
     * Planning_TABLE_ROWS and Planning_Elements_SORTCOLS repeat Workflow_TABLE_ROWS and
     * Workflow_Elements_SORTCOLS character for character.
     */
    public static final String Planning_TABLE_ROWS = "//tr[@class='trHeading']/following-sibling::tr";
    public static final String Planning_Elements_SORTCOLS = "//td/a[@class='tableHeadingAnchor']";
    /**
     * The first two panel headers need the exact text, while USER TASKS and CONTENT TRAFFICKING
     * only need to be contained in it.
     */
    public static final String Home_PanelHeader_WORKORDERSTATUS = "//div/span[@class='x-panel-header-text' and text()='WORK ORDER STATUS']";
    public static final String Home_PanelHeader_QUEUES = "//div/span[@class='x-panel-header-text' and text()='QUEUES']";
    public static final String Home_PanelHeader_USERTASKS = "//div/span[@class='x-panel-header-text' and contains(text(),'USER TASKS')]";
    public static final String Home_WOStatusPorlet_STATUSLINKS = "//table[@class='portlet-woStatus-table']//div/a";
    public static final String Home_WOStatus_InProcess = "//a[text()='In Process']";
    public static final String Home_ContentTraffickingPortlet_LINKS = "//table[@class='portlet-alerts-alertRow']//td/a";
    public static final String Home_PanelHeader_CONTENTTRAFFICKING = "//div/span[@class='x-panel-header-text' and contains(text(),'CONTENT TRAFFICKING')]";
    public static final String Home_WOStatusPorlet_WO_COUNT = "//td[@class='portlet-woStatus-countCol']//div";
    /**
     * The Admin Create, Save, Revert and Delete locators are built the same way as the Rules and
     * general ones, so they resolve to the same XPath strings.
     */
    public static final String Admin_User_BUTTON_CREATE = getGWT_BUTTON("Create");
    public static final String Admin_User_BUTTON_SAVE = getGWT_BUTTON("Save");
    public static final String Admin_User_BUTTON_REVERT = getGWT_BUTTON("Revert");
    public static final String Admin_User_BUTTON_DELETE = getGWT_BUTTON("Delete");
    public static final String Admin_Role_BUTTON_CREATE = getGWT_BUTTON("Create");
    public static final String Admin_Role_BUTTON_SAVE = getGWT_BUTTON("Save");
    public static final String Admin_Role_BUTTON_DELETE = getGWT_BUTTON("Delete");
    public static final String Admin_Role_BUTTON_REVERT = getGWT_BUTTON("Revert");
    /**
     * The username, password, first name, last name and email fields climb five levels from their
     * label. Employee ID, department and location climb only one, so each depends on how deeply
     * its label is nested.
     */
    public static final String Admin_User_TEXTBOX_USERNAME = "//div[contains(text(),'User Name')]/../../../../../following-sibling::td/input[@type='text']";
    public static final String Admin_User_TEXTBOX_PASSWORD = "//div[contains(text(),'Password')]/../../../../../following-sibling::td/input[@type='password']";
    public static final String Admin_User_TEXTBOX_FIRSTNAME = "//div[contains(text(),'First Name')]/../../../../../following-sibling::td/input[@type='text']";
    public static final String Admin_User_TEXTBOX_LASTNAME = "//div[contains(text(),'Last Name')]/../../../../../following-sibling::td/input[@type='text']";
    public static final String Admin_User_TEXTBOX_EMAIL = "//div[contains(text(),'Email')]/../../../../../following-sibling::td/input[@type='text']";
    public static final String Admin_User_TEXTBOX_EMPID = "//div[contains(text(),'Employee ID')]/../following-sibling::td/input[@type='text']";
    public static final String Admin_User_TEXTBOX_DEPT = "//div[contains(text(),'Department')]/../following-sibling::td/input[@type='text']";
    public static final String Admin_User_TEXTBOX_LOCATION = "//div[contains(text(),'Location')]/../following-sibling::td/input[@type='text']";
    /**
     * contains(text(),'Name') also holds for labels such as 'First Name' or 'User Name'. Which
     * input is found depends on which label comes first in the document.
     */
    public static final String Admin_Role_TEXTBOX_NAME = "//div[contains(text(),'Name')]/../../../../../following-sibling::td/input[@type='text']";
    public static final String Admin_Role_TEXTBOX_DESC = "//div[contains(text(),'Description')]/../following-sibling::td/input[@type='text']";
    public static final String Admin_Role_Details_HEADERPANEL = "//div[@class = 'header-panel-label' and contains(text(),'Role Details:')]";
    /**
     * Returns the cells before the one containing the 'Package' tree item, which is where the
     * expand control sits.
     */
    public static final String Xml_Control_PACKAGE_PLUS = "//div[@role='treeitem' and text()='Package']/../preceding-sibling::td";
    public static final String Title_Details_SitesTabSiteLink = "//a[contains(@href, 'Sites.View')]";
    public static final String SearchResultsCountLabel = "//div[contains(text(), 'Found') and contains(text(), 'matching record(s)') ]";
    /**
     * [last()] picks the final 'Add Criterion' button in the document. With three such buttons
     * this is the third, and the child-level locator's [last()-1] is the second.
     */
    public static final String topLevelAddSiblingCriterionButton = "(//button[@title = 'Add Criterion'])[last()]";
    public static final String childLevelAddSiblingCriterionButton = "(//button[@title = 'Add Criterion'])[last()-1]";
    public static final String addChildCriterionButton = "(//button[@title = 'Add Child Criterion'])[last()]";
    public static final String lastRemoveCriterionButton = "(//button[@title='Remove this criterion.'])[last()]";
    /**
     * lastConditionLogicalOperator takes the last bracket label. conditionLogicalOperator leaves
     * all of them for getConditionLogicalOperator to index.
     */
    public static final String lastConditionLogicalOperator = "(//div[@class='bracket-label'])[last()]";
    public static final String conditionLogicalOperator = "//div[@class='bracket-label']";

    /**
     * In every method below, arguments go verbatim inside single-quoted XPath literals. An
     * argument containing an apostrophe ends the literal early and changes or breaks the
     * expression. StringBuilder.append writes a null argument as the text "null". This one finds
     * the file row whose first-column div equals id, then an input classed 'fileURI' in a later
     * cell.
     */
    public static String getFileUriSuggestBox(String id) {
        return (new StringBuilder()).append("//tr/td[1]/div[ text()='File Id']/../../following-sibling::tr/td[1]/div[text()='")
                .append(id).append("']/../following-sibling::td//input[contains(@class , 'fileURI')]").toString();
    }

    /**
     * Same row lookup as getFileUriSuggestBox; only the target input's class text,
     * 'fileView-string', differs.
     */
    public static String getFileLookupKey(String id) {
        return (new StringBuilder()).append("//tr/td[1]/div[ text()='File Id']/../../following-sibling::tr/td[1]/div[text()='")
                .append(id).append("']/../following-sibling::td//input[contains(@class , 'fileView-string')]").toString();
    }

    /**
     * Adds a second literal: the option whose text equals fileType inside the row's select classed
     * 'fileView'.
     */
    public static String getFileTypeListBox(String id, String fileType) {
        return (new StringBuilder()).append("//tr/td[1]/div[ text()='File Id']/../../following-sibling::tr/td[1]/div[text()='")
                .append(id).append("']/../following-sibling::td//select[contains(@class , 'fileView')]/option[text()='").append(fileType).append("']").toString();
    }

    /**
     * Takes an int, so the appended text is its decimal form; for example, 3 gives
     * div[text()='3'].
     */
    public static String getFileIdXpath(int id) {
        return (new StringBuilder()).append("//tr/td[1]/div[ text()='File Id']/../../following-sibling::tr/td[1]/div[text()='")
                .append(id).append("']").toString();
    }
    public static String getFileId() {
        return "//tr/td[1]/div[ text()='File Id']/../../following-sibling::tr/td[1]/div";

    }


    /**
     * following-sibling::td[11] is the eleventh cell to the right of the file id cell. The locator
     * then takes the image inside the push-button div there.
     */
    public static String getFileDeleteImgXpath(int id) {
        return (new StringBuilder()).append("//tr/td[1]/div[ text()='File Id']/../../following-sibling::tr/td[1]/div[text()='")
                .append(id).append("']/../following-sibling::td[11]/div[contains(@class, 'PushButton')]/img").toString();
    }

    /**
     * Matches the label text exactly, then takes the input nested in the table of the next cell.
     */
    public static String getMetadataElementXpath(String elementName) {
        return new StringBuilder("//div[text() = '").append(elementName).append("']/../following-sibling::td/table/tbody/tr/td/input").toString();
    }

    /**
     * Overload chosen when the second argument is a String. It matches span labels by containment
     * and hands the tag step to buildRelativeXpath.
     */
    public static String getMetadataElementXpath(String elementName, String tagName) {
        return buildRelativeXpath((new StringBuilder()).append("//span[contains(text(),'").append(elementName).append("')]").toString(),tagName);
    }

    /**
     * The trailing // lets tagName sit at any depth inside the following cells, not just as a
     * direct child.
     */
    public static String getMetadataElementComplexFieldsXpath(String elementName, String tagName) {
        return (new StringBuilder()).append("//div[text() = '").append(elementName).append("']/../following-sibling::td//")
                .append(tagName).toString();
    }

    /**
     * Overload chosen for an int second argument. It subtracts one before using it as a row
     * position: position 3 gives following-sibling::tr[position()=2], the second row after the
     * label's row.
     */
    public static String getMetadataElementXpath(String elementName, int position) {
        return (new StringBuilder()).append("//div[text() = '").append(elementName).append("']/../../following-sibling::tr[position()=")
                .append(position - 1).append("]/td/input").toString();
    }

    /**
     * Uses both indexes as given, without adjustment. ("Rating", 2, 3, "input") gives //div[text()
     * = 'Rating']/../../following-sibling::tr[position()=2]/td[position()=3]/input.
     */
    public static String getMetadataElementXpathMultipleFields(String elementName, int trIndex , int tdIndex, String tagName) {
        return (new StringBuilder()).append("//div[text() = '").append(elementName).append("']/../../following-sibling::tr[position()=").append(trIndex)
        		.append("]/td[position()=").append(tdIndex)
                .append("]/").append(tagName).toString();
    }
    public static String getTitleDetailsPackageAddSubmenuItem(String elementName) {
        return (new StringBuilder()).append("//td[@role = 'menuitem' and text()='").append(elementName).append("']").toString();
    }

    /**
     * Matches the inner div of a role='tab' element whose text is exactly tabName. The
     * Title_Details_TAB_* fields are built from it.
     */
    public static String getTitleDetailsTab(String tabName) {
        return (new StringBuilder()).append("//div[@role='tab']/div[text()='").append(tabName).append("']").toString();
    }
    
    /**
     * contains() makes this partial: 'Asset' also matches a tree node reading 'Asset Rights'.
     */
    public static String getTitleDetailsTreeItemAssetXpath(String elementName) {
        return (new StringBuilder()).append("//div[contains(@class,'Tree') and contains(text(), '").append(elementName).append("')]").toString();
    }
    
    /**
     * Resolves the parent node with getIdBasedXpath first, then joins the child's tree-item
     * locator under it through buildRelativeXpath. Any exception from that lookup propagates to
     * the caller.
     */
    public String getTitleDetailsTreeItemAssetXpath(String elementName, String parentName) throws Exception {
    	 return buildRelativeXpath( getIdBasedXpath(getTitleDetailsTreeItemAssetXpath(parentName)), 
        		                    getTitleDetailsTreeItemAssetXpath(elementName) );
    }

    /**
     * Only cells whose class is exactly 'table-nav-pageSize-cell' match, so the current page
     * size's cell is not found by this. An Integer of 25 gives div[text()='25'].
     */
    public static String getPageSizeSelectorXpath(Integer pageSize) {
        return (new StringBuilder()).append("//td[@class='table-nav-pageSize-cell']/div[text()='").append(pageSize).append("']").toString();
    }
    public static String getHistoryPreviousRevisionNumberLinks(int revision) {
        return (new StringBuilder()).append("//td[4]/div[@class='table-data-link' and  text()='").append(revision).append("']").toString();
    }

    /**
     * From the id link div, up two levels to the row, then the input in the span of the row's
     * first cell.
     */
    public static String getSearchResultsTitleIdCheckbox(int titleId) {
        return (new StringBuilder()).append("//div[@class='table-data-link' and text()='").append(titleId).append("' ]/../../td[1]/span/input").toString();
    }

    /**
     * This and the following non-Action variants step up one level from the id input. The Action
     * variants step up two, for controls nested one level deeper.
     */
    public static String getAdvancedSearchValueBox(String id) {
        return (new StringBuilder()).append("//input[@id='").append(id).append("']/../following-sibling::td//input[contains(@class,'gwt-TextBox')]").toString();
    }

    public static String getAdvancedSearchValueBoxAction(String id) {
        return (new StringBuilder()).append("//input[@id='").append(id).append("']/../../following-sibling::td//input[contains(@class,'gwt-TextBox')]").toString();
    }

    public static String getAdvancedSearchTimeValueBox(String id) {         
        return (new StringBuilder()).append("//input[@id='").append(id).append("']/../following-sibling::td//input[contains(@title, 'hh:mm:ss')]").toString();
         }

    public static String getAdvancedSearchTimeValueBoxAction(String id) {
        return (new StringBuilder()).append("//input[@id='").append(id).append("']/../../following-sibling::td//input[contains(@title, 'hh:mm:ss')]").toString();
    }
    public static String getAdvancedSearchDateValueBox(String id) {
        return (new StringBuilder()).append("//input[@id='").append(id).append("']/../following-sibling::td//input[@class='gwt-DateBox']").toString();
    }

    public static String getAdvancedSearchDateValueBoxAction(String id) {
        return (new StringBuilder()).append("//input[@id='").append(id).append("']/../../following-sibling::td//input[@class='gwt-DateBox']").toString();
    }

    /**
     * Requires a condition list containing an 'Is Empty' option beside the id input, and then
     * returns the plain gwt-ListBox select that follows it.
     */
    public static String getAdvancedSearchListValueBox(String id) {
        return (new StringBuilder()).append("//input[@id='").append(id).append("']/../following-sibling::td//select[@class='gwt-ListBox condition-list']/option[contains(text(),'Is Empty')]/../../following-sibling::td//select[@class='gwt-ListBox']").toString();
    }

    /**
     * ancestor::tr with no index takes options from every enclosing row, whereas
     * getAdvancedSearchOperator limits them to the nearest row with ancestor::tr[1].
     */
    public static String getAdvancedSearchDropDownValueBox(String id, String operator) {
        return (new StringBuilder()).append("//input[@id='").append(id).append("']/ancestor::tr/td//option[text()='").append(operator).append("']").toString();
    }

    public static String getAdvancedSearchOperator(String id, String operator) {
        return (new StringBuilder()).append("//input[@id='").append(id).append("']/ancestor::tr[1]/td//option[text()='")
                .append(operator).append("']").toString();
    }

    /**
     * Climbs a long fixed chain of parents from the id input, then finds a gwt-Button whose title
     * contains 'Child' in the following rows. Any change in nesting depth breaks it.
     */
    public static String getAdvancedSearchAddChildCriteriaButton(String id) {
        return (new StringBuilder()).append("//input[@id='").append(id).append("']/../../../../../../../../../../../../../../following-sibling::tr//button[contains(@class,'gwt-Button') and contains(@title, 'Child')]").toString();
    }

    /**
     * Same climb as getAdvancedSearchAddChildCriteriaButton, but the title must contain 'Add'.
     * getAdvancedSearchAddSiblingCriterionButtonForChild returns the same expression.
     */
    public static String getAdvancedSearchAddSiblingCriterionButton(String id) {
        return (new StringBuilder()).append("//input[@id='").append(id).append("']/../../../../../../../../../../../../../../following-sibling::tr//button[contains(@class,'gwt-Button') and contains(@title, 'Add')]").toString();
    }

    public static String getAdvancedSearchAddSiblingCriterionButtonForChild(String id) {
        return (new StringBuilder()).append("//input[@id='").append(id).append("']/../../../../../../../../../../../../../../following-sibling::tr//button[contains(@class,'gwt-Button') and contains(@title, 'Add')]").toString();
    }

    /**
     * The class must equal the two-class string exactly, and the title need only contain 'Remove'.
     */
    public static String getAdvancedSearchRemoveCriterionButton(String id) {
        return (new StringBuilder()).append("//input[@id='").append(id).append("']/../following-sibling::td/button[@class='gwt-Button gwt-Button-action-button' and contains(@title, 'Remove')]").toString();
    }

    public static String getAdvancedSearchIgnoreCaseCheckBox(String id) {
        return (new StringBuilder()).append("//input[@id='").append(id).append("']/../following-sibling::td/div/span[contains(@class,'gwt-CheckBox predicate-label')]/input").toString();
    }

    /**
     * rowIndex is a 1-based child row of the predicate-children table: 2 selects the second row,
     * and 0 matches nothing, because XPath positions start at 1.
     */
    public static String getAdvancedSearchXmlBoxChildLevel(int rowIndex) {
        return (new StringBuilder()).append("//table[@class='predicate-children']/tbody/tr[").append(rowIndex).append("]//tr//input[@type='text' and contains(@class,'gwt-TextBox gwt-TextBox-readonly black-txt')]").toString();
    }
    /**
     * Uses the same 1-based row indexing as getAdvancedSearchXmlBoxChildLevel, but returns the
     * bracket label within that row.
     */
    public static String getAdvancedSearchBracketLabelChildLevelLogicalOperator(int operatorIndex) {
        return (new StringBuilder()).append("//table[@class='predicate-children']/tbody/tr[").append(operatorIndex).append("]//div[@class='bracket-label']").toString();
    }

    /**
     * From the title id div up two levels to its row, then the div of the fifth cell in that row.
     */
    public static String getSearchResultsTitleIdAssetID(String titleId) {
        return (new StringBuilder()).append("//div[@class='table-data-link' and text()='").append(titleId).append("' ]/../../td[5]/div").toString();
    }

    /**
     * preceding-sibling::td[3] counts leftward from the asset id cell, so it reaches the cell
     * three columns to its left.
     */
    public static String getSearchResultsTitleIDforAssetID(String assetId) {
        return (new StringBuilder()).append("//tr[@class='table-header-row']/following-sibling::tr//div[text()='").append(assetId).append("']/../preceding-sibling::td[3]/div").toString();
    }

    /**
     * From the exact 'User' header, climbs six levels and then searches the rows that follow for a
     * link whose text equals userType.
     */
    public static String getHistoryUsers(String userType) {
        return (new StringBuilder()).append("//tr[@class='table-header-row']//div[text()='User']/../../../../../../following-sibling::tr//td/div//a[text()='")
                .append(userType).append("']").toString();
    }


    /**
     * Unlike getSearchResultsTitleIdCheckbox, this takes a String and searches any earlier cell,
     * not just the first, for a checkbox.
     */
    public static String getSearchResultsCheckBoxforTitleID(String titleID) {
        return (new StringBuilder()).append("//div[@class='table-data-link' and text()='").append(titleID).append("']/../preceding-sibling::td/span/input[@type='checkbox']").toString();
    }

    /**
     * dropdownIndex picks the wizard panel's inner row, so 2 selects tr[2]. The option text must
     * equal option exactly.
     */
    public static String getRulesValidationCriteriaMessageDropdown(int dropdownIndex, String option) {
        return (new StringBuilder("//table[contains(@class,'wizard-panel')]/tbody/tr/td/table/tbody/tr[")).append(dropdownIndex).append("]//td/div[contains(text(),'Return this')]/../following-sibling::td/select/option[text()='")
                .append(option).append("']").toString();
    }

    public static String getResourceTypesPlugin(String pluginName) {
        return (new StringBuilder()).append("//tr/td[contains(text() , '").append(pluginName).append("')]").toString();
    }

    /**
     * Reuses getResourceTypesPlugin and appends a step to the image in the cells after the plugin
     * cell. getResourceTypesPluginErrorMessage instead goes to the third cell's list items.
     */
    public static String getResourceTypesPluginStatusImg(String pluginName) {
        return (new StringBuilder()).append(getResourceTypesPlugin(pluginName)).append("/following-sibling::td/img").toString();
    }

    public static String getResourceTypesPluginErrorMessage(String pluginName) {
        return (new StringBuilder()).append(getResourceTypesPlugin(pluginName)).append("/../td[3]/li").toString();
    }

    /**
     * Matches divs classed 'table-data-text', not 'table-data-link' as the other row lookups do.
     */
    public static String getTitleListIdCheckbox(int titleListId) {
        return (new StringBuilder()).append("//div[@class='table-data-text' and text()='").append(titleListId).append("']/../preceding-sibling::td/span/input").toString();
    }

    public static String getTitleListNameTitleId(String titleListName) {
        return (new StringBuilder()).append("//div[@class='table-data-link' and text()='").append(titleListName).append("']/../preceding-sibling::td/div").toString();
    }

    public static String getTitleListName(String titleListName) {
        return (new StringBuilder()).append("//div[@class='table-data-link' and text()='").append(titleListName).append("']").toString();
    }

    public static String getTitleDetailsValidationType(String validationType) {
        return (new StringBuilder()).append("//div[contains(@class,'gwt-Label content-TitleValidationView-sectionHeading') and contains(text(),'").append(validationType).append("')]").toString();
    }

    /**
     * The status argument is not used. Every call returns the same fixed expression.
     */
    public static String getTitleDetailsHeader(String status) {
        return "//td/img[contains(@title,'Draft') or contains(@title,'Committed') or contains(@title,'Ready')]";
    }

    public static String getTitleDetailsValidationMessage(String validationMessage) {
        return (new StringBuilder()).append("//div[contains(@class,'gwt-Label content-TitleValidationView-message') and text()='").append(validationMessage).append("']").toString();
    }

    /**
     * The sortable and non-sortable header lookups differ only in the class they require, and both
     * match the column text exactly.
     */
    public static String getSortColumn(String colSort) {
        return (new StringBuilder()).append("//div[@class='table-header-sortable-text' and text()='").append(colSort).append("']").toString();
    }
    
    public static String getnonSortColumn(String colSort) {
         return (new StringBuilder()).append("//div[@class='table-header-nonSortable-text' and text()='").append(colSort).append("']").toString();
     }

    /**
     * Finds the sort arrow as an image in the following cells whose src contains
     * 'clear.cache.gif'.
     */
    public static String getSortColumnArrowImg(String colName) {
    	 return (new StringBuilder()).append("//div[@class='table-header-sortable-text' and text()='")
    			 .append(colName).append("']/../following-sibling::td//img[contains(@src,'clear.cache.gif')]").toString();
     }

    /**
     * Normalises the label before building the XPath: each space-separated word gets an upper-case
     * first letter and a lower-case remainder. For example, "add filter" gives "Add Filter". An
     * empty name, or one with consecutive spaces, yields an empty word, and substring(0, 1) on it
     * throws StringIndexOutOfBoundsException.
     */
    public static String getGWT_BUTTON(String buttonName) {
        String[] names = buttonName.split(" ");
        String button = "";
        // The multi-word branch adds a trailing space after each word, and trim() at the return
        // removes the last one.
        if ( names.length != 1) {
            for (String name : names) {
                button = button + ( name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase() ) + " ";
            }
        }
        else {
            button = button + ( buttonName.substring(0, 1).toUpperCase() + buttonName.substring(1).toLowerCase() );
        }
        // The test uses the raw argument and is case-sensitive. "Save" gives the exact match
        // //button[text()='Save'], while "save" falls through to the contains() form. Because of
        // the normalisation, "Save as Draft" would need the exact text 'Save As Draft'.
        if (buttonName.contains("Save")) {
            return (new StringBuilder()).append("//button[text()='").append(button.trim()).append("']").toString();
        }
        else {
            return (new StringBuilder()).append("//button[contains(text(),'").append(button.trim()).append("')]").toString();
        }
    }
    
	/**
	 * A static field placed between methods. It is still initialised in textual order with the
	 * other fields and requires the button to have a type attribute.
	 */
	public static final String Login_Page_BUTTON_LOGIN = "//button[@type and text()='Log In']";

    /**
     * contains() on the header text: "Status" also matches a header reading 'Status Summary'.
     */
    public static String getGWT_PAGEHEADER(String pageHeader) {
        return (new StringBuilder()).append("//div[contains(@class,'nwt-HeaderPanel-label') and contains(text(), '").append(pageHeader).append("')]").toString();
    }

    public static String getGWT_LISTBOX(String option) {
        return (new StringBuilder()).append("//select[contains(@class,'gwt-ListBox')]/option[text()='").append(option).append("']").toString();
    }

    /**
     * The class must be exactly 'gwt-Label' and the text exactly label. So the scheduler labels
     * "day(s)" and "day(s) at" are told apart.
     */
    public static String getGWT_LABEL(String label) {
        return (new StringBuilder()).append("//div[@class='gwt-Label' and text()='").append(label).append("']").toString();
    }

    public static String getRuleSetLink(String ruleSetLink) {
        return (new StringBuilder()).append("//div[@class='table-data-link' and text()='").append(ruleSetLink).append("']").toString();
    }

    /**
     * Climbs five levels from the 'Roles' label and returns the option with exactly the role's
     * text in the adjacent select.
     */
    public static String getCreateUserRole(String role) {
        return (new StringBuilder()).append("//div[contains(text(),'Roles')]/../../../../../following-sibling::td/select/option[text()='").append(role).append("']").toString();
    }

    public static String getUserCheckBox(String userName) {
        return (new StringBuilder()).append("//div[@class='table-data-link' and text()='").append(userName).append("']/../preceding-sibling::td//input[@type='checkbox']").toString();
    }

    public static String getUserLink(String userName) {
        return (new StringBuilder()).append("//div[@class='table-data-link' and text()='").append(userName).append("']").toString();
    }

    public static String getRoleCheckBox(String roleName) {
        return (new StringBuilder()).append("//div[@class='table-data-link' and text()='").append(roleName).append("']/../preceding-sibling::td//input[@type='checkbox']").toString();
    }

    /**
     * Finds the permission row by exact cell text, then the checkbox just before a label whose
     * text contains task.
     */
    public static String getRolePermission(String permission, String task) {
        return (new StringBuilder()).append("//td[text()='").append(permission).append("']/following-sibling::td/span/label[contains(text(),'")
                .append(task).append("')]/preceding-sibling::input[@type='checkbox']").toString();
    }

    public static String getRoleComponent(String component) {
        return (new StringBuilder()).append("//div[contains(text(),'").append(component).append("')]").toString();
    }

    public static String getRulesetNameRuleID(String ruleName) {
        return (new StringBuilder()).append("//div[@class='table-data-link' and text()='").append(ruleName).append("']/../preceding-sibling::td/div[@class='table-data-link']").toString();
    }

    /**
     * The Processing and Branches status lookups differ only in the header text that scopes the
     * link search.
     */
    public static String getWOProcessingStatus(String WOStatus) {
        return (new StringBuilder()).append("//th[text()='Work Order Processing']/../../..//td/a[contains(text(),'").append(WOStatus).append("')]").toString();
    }

    public static String getWOBranchStatus(String WOStatus) {
        return (new StringBuilder()).append("//th[text()='Work Order Branches']/../../..//td/a[contains(text(),'").append(WOStatus).append("')]").toString();
    }

    /**
     * Matches on the option's value attribute by containment, not on its visible text.
     */
    public static String getWOTemplate(String template) {
        return (new StringBuilder()).append("//select[@name='templateName']/option[contains(@value,'").append(template).append("')]").toString();
    }
    
    public static String getWF_SortColumn(String colSort) {
        return (new StringBuilder()).append("//td/a[@class='tableHeadingAnchor' and contains(text(),'").append(colSort).append("')]").toString();
    }

    /**
     * The down and up arrow lookups require an image under the heading anchor whose src contains
     * the named icon file.
     */
    public static String getWF_SortColumnDownArrowImg(String colName) {
        return (new StringBuilder()).append("//td/a[@class='tableHeadingAnchor' and contains(text(),'")
        		.append(colName).append("')]//img[contains(@src,'icon_arrow_down.png')]").toString();
    }

    public static String getWF_SortColumnUpArrowImg(String colName) {
        return (new StringBuilder()).append("//td/a[@class='tableHeadingAnchor' and contains(text(),'")
        		.append(colName).append("')]//img[contains(@src,'icon_arrow_up.png')]").toString();
    }
    
    public static String getWF_PAGEHEADER(String pageHeader) {
        return (new StringBuilder()).append("//span[@class='pageHeading' and contains(text(),'").append(pageHeader).append("')]").toString();
    }
    
    /**
     * Normalises words like getGWT_BUTTON, with the same exception on empty words, but always uses
     * contains() on the value of an input of type button, with no special case for Save.
     */
    public static String getWF_BUTTON(String buttonNAME) {
        String button = "";
        String[] names = buttonNAME.split(" ");
        if ( names.length != 1) {
            for (String name : names) {
                button = button + ( name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase() ) + " ";
            }
        }
        else {
            button = button + ( buttonNAME.substring(0, 1).toUpperCase() + buttonNAME.substring(1).toLowerCase() );
        }
        return (new StringBuilder()).append("//input[@type='button' and contains(@value,'").append(button.trim()).append("')]").toString();
    }
    
    public static String getWF_PAGELABEL(String pageSize) {
        return (new StringBuilder()).append("//td[@class='table-nav-pageSize-cell' and contains(text(),'").append(pageSize).append("')]").toString();
    }
    
    public static String getWF_TEXTBOX(String textboxNAME) {
        return (new StringBuilder()).append("//input[contains(@type,'text') and contains(@name,'").append(textboxNAME).append("')]").toString();
    }
    public static String getAlerts_LABELPAGINATION(String label) {
        return (new StringBuilder()).append("//span/a[contains(text(),'").append(label).append("')]").toString();
    }
    
    /**
     * getAlertPatternCheckBox builds the same expression. Both find the checkbox in the cells
     * before the second-column link containing the text.
     */
    public static String getAlertCheckBox(String alertIdentifier) {
    	return (new StringBuilder()).append("//tr[@class='trHeading']/following-sibling::tr//td[2]/a[contains(text(),'")
    			.append(alertIdentifier).append("')]/../preceding-sibling::td//input[@type='checkbox']").toString();
    }
    
    public static String getAlertPatternCheckBox(String alertName) {
    	return (new StringBuilder()).append("//tr[@class='trHeading']/following-sibling::tr//td[2]/a[contains(text(),'")
    			.append(alertName).append("')]/../preceding-sibling::td//input[@type='checkbox']").toString();
    }
    
    public static String getResourceNameLINK(String resourceName) {
        return (new StringBuilder()).append("//tr[@class='trHeading']/following-sibling::tr//td[2]/a[contains(text(),'")
        		.append(resourceName).append("')]").toString();
    }
    
    /**
     * The resource group link is read from the fifth cell of the row, while getResourceNameLINK
     * reads the second.
     */
    public static String getResourceGroupLINK(String resourceGroup) {
        return (new StringBuilder()).append("//tr[@class='trHeading']/following-sibling::tr//td[5]/a[contains(text(),'")
        		.append(resourceGroup).append("')]").toString();
    }
    
    public static String getResourceGroupPage_ResourceName(String resourceName) {
        return (new StringBuilder()).append("//tr[@class='trBody']//td[1]/a[contains(text(),'")
        		.append(resourceName).append("')]").toString();
    }
    
    /**
     * From the second cell, following-sibling::td[3] is three cells further right, the fifth cell
     * of the row.
     */
    public static String getGroup_ResourceName(String resourceName) {
        return (new StringBuilder()).append("//tr[@class='trHeading']/following-sibling::tr//td[2]/a[contains(text(),'")
        		.append(resourceName).append("')]/../following-sibling::td[3]").toString();
    }
    
    /**
     * Climbs six levels from the subheading span and takes the checkbox in the heading row of the
     * table that follows.
     */
    public static String getUserTaskTableTopCheckBox(String tableName) {
    	return (new StringBuilder()).append("//tr//span[@class='subHeading' and contains(text(),'")
    			.append(tableName).append("')]/../../../../../..//following-sibling::tr//tr[@class='trHeading']//input[@type='checkbox']").toString();
    }
    
    /**
     * Builds the same string as getWF_BUTTON for any argument.
     */
    public static String getPlanning_BUTTON(String buttonNAME) {
        String button = "";
        String[] names = buttonNAME.split(" ");
        if ( names.length != 1) {
            for (String name : names) {
                button = button + ( name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase() ) + " ";
            }
        }
        else {
            button = button + ( buttonNAME.substring(0, 1).toUpperCase() + buttonNAME.substring(1).toLowerCase() );
        }
        return (new StringBuilder()).append("//input[@type='button' and contains(@value,'").append(button.trim()).append("')]").toString();
    }
    
    public static String getPlanning_TEXTBOX(String textboxNAME) {
        return (new StringBuilder()).append("//input[contains(@type,'text') and contains(@name,'").append(textboxNAME).append("')]").toString();
    }
    
    public static String getPartnerNameLINK(String partnerName) {
    	return (new StringBuilder()).append("//tr[@class='trHeading']/following-sibling::tr//td[3]/a[contains(text(),'")
    			.append(partnerName).append("')]").toString();
    }
    
    public static String getPlanning_PAGEHEADER(String pageHeader) {
        return (new StringBuilder()).append("//span[@class='pageHeading' and contains(text(),'").append(pageHeader).append("')]").toString();
    }
    
    public static String getPlanning_subMenu(String subMenu) {
        return (new StringBuilder()).append("//img[contains(@alt,'").append(subMenu).append("')]").toString();
    }
    
    /**
     * getPlanning_scheduleID and getPlanning_scheduleViewTitles start from the same date cell. One
     * takes links before it, the other links after it.
     */
    public static String getPlanning_scheduleID(String scheduleDate) {
        return (new StringBuilder()).append("//td[contains(text(),'").append(scheduleDate).append("')]/preceding-sibling::td/a").toString();
    }
    
    public static String getPlanning_jobName(String jobName) {
        return (new StringBuilder()).append("//td/a[contains(@href,'#') and contains(text(),'").append(jobName).append("')]").toString();
    }
    
    public static String getServiceNameLINK(String serviceName) {
        return (new StringBuilder()).append("//tr[@class='trHeading']/following-sibling::tr//td[2]/a[contains(text(),'")
        		.append(serviceName).append("')]").toString();
    }
    
    public static String getPlanning_scheduleViewTitles(String scheduleDate) {
        return (new StringBuilder()).append("//td[contains(text(),'").append(scheduleDate).append("')]/following-sibling::td/a").toString();
    }
    
    public static String getMenuItem(String menuItemName) {
        return (new StringBuilder()).append("//td[@role='menuitem' and contains(text(),'").append(menuItemName).append("')]").toString();
    }
    public static String getGoToPageTextboxValue(Integer pageNumber) {
        return (new StringBuilder()).append("//td/div[text()='go to page:']/../following-sibling::td/input[@type='text' and @value = '").append(pageNumber).append("']").toString();
    }
    public static String getAdvancedSearchNotPredicateCheckbox(String id) {
        return (new StringBuilder()).append("//input[@id='").append(id).append("']/../preceding-sibling::td//span[contains(@class,'gwt-CheckBox')]/label[text() = 'Not']/../input").toString();
    }

	/**
	 * Only scheduleid enters the expression, as a substring of the href. An id of 12 therefore
	 * also matches a link for id 123.
	 */
	public static String getScheduleIcon(String partnerName,
			                             String scheduleid) {
		return (new StringBuilder()).append("//a[contains(@href,'scheduletitles.do?scheduleId=")
				.append(scheduleid).append("')]").toString();
	}
	
	/**
	 * matches() must cover the whole string, and ".*" does that for anything after the prefix. So
	 * values starting with "Divide" get a contains() match on the option, and all other values an
	 * exact one.
	 */
	public static String getTitleFilterDropDown(String id, String dropDownValue) {
            if (dropDownValue.matches("^Divide.*")) {
                return (new StringBuilder()).append("//input[@id='").append(id).append("']/../following-sibling::td/select/option[contains(text(),'").append(dropDownValue).append("')]").toString();
            }
            else {
                return (new StringBuilder()).append("//input[@id='").append(id).append("']/../following-sibling::td/select/option[text()='").append(dropDownValue).append("']").toString();
            }
    }
	
	/**
	 * Same "Divide" rule as getTitleFilterDropDown, but it climbs two levels from the id input,
	 * not one.
	 */
	public static String getRulesOperatorDropDown(String id, String dropDownValue) {
		if (dropDownValue.matches("^Divide.*")) {
			return (new StringBuilder()).append("//input[@id='").append(id).append("']/../../following-sibling::td/select/option[contains(text(),'").append(dropDownValue).append("')]").toString();
		}
	    return (new StringBuilder()).append("//input[@id='").append(id).append("']/../../following-sibling::td/select/option[text()='").append(dropDownValue).append("']").toString();
	}
        
    /**
     * Passes a relative label step, without leading slashes, as the anchor for buildRelativeXpath.
     * getCheckBoxForLabelWithImage anchors on a div instead.
     */
    public static String getCheckBoxForLabel(String labelName) {
        return buildRelativeXpath((new StringBuilder("label[text()='")).append(labelName).append("']").toString(), "input[@type='checkbox']");
    }
    
    /**
     * From the exact tree item, climbs four levels and looks in following siblings for the 'Asset
     * Name' div.
     */
    public static String getTreeItemAssetName(String item) {
        return (new StringBuilder()).append("//div[@role='treeitem' and text()='").append(item)
                .append("']/../../../../following-sibling::").append("div//div/div[text()='Asset Name']").toString();
    }
    
    public static String getCheckBoxForLabelWithImage(String labelName) {
        return buildRelativeXpath((new StringBuilder("//div[text()='")).append(labelName).append("']").toString(), "input[@type='checkbox']");
    }

    public static String getRadioButtonForLabel(String labelName) {
        return buildRelativeXpath((new StringBuilder("//label[text()='")).append(labelName).append("']").toString(), "input[@type='radio']");
    }
    
    public static String getTitleDetailsSitesTabSiteLink(String siteName) {
        return (new StringBuilder()).append("//a[contains(@href, 'Sites.View') and text()='").append(siteName).append("']").toString();
    }
    
    /**
     * isOption chooses the target: true gives the select beside the field label, false the text
     * input.
     */
    public static String getSitesBasicTabInputField(String fieldName, boolean isOption) {

        return buildRelativeXpath( (new StringBuilder("div[text()='"))
        		.append(fieldName).append("']").toString(), 
        		isOption ? "select" : "input[@type='text']");
    }
    
    /**
     * Both steps use EQUALS on '.', the whole string value, so the row label and the button text
     * 'Go' must match exactly.
     */
    public static String getSearchGoButton(String rowName) {
        return buildRelativeXpath(	(new StringBuilder("div").append(buildPredicate(".", Operator.EQUALS, rowName))).toString(),
        							(new StringBuilder("button").append(buildPredicate(".", Operator.EQUALS, "Go"))).toString());
    }
    
    public static String getQuickSearchTextBox() {
        return buildRelativeXpath("div[text()='Quick Search']", "//input[@type='text']");
    }

    /**
     * Java picks the overload from the argument's static type. getTitleIdLink("42") matches a div
     * containing '42' and then a numeric cell, while getTitleIdLink(42) needs a div whose text is
     * exactly '42'.
     */
    public static String getTitleIdLink(String title) {
        return buildRelativeXpath((new StringBuilder("div[contains(text(),'")).append(title).append("')]").toString(),
                                  "td[contains(@class,'dataCell-numeric')]");
    }

    public static String getTitleIdLink(int title) {
        return (new StringBuilder()).append("//td[contains(@class,'dataCell-numeric')]/div[text()='").append(title).append("']").toString();
    }

    /**
     * Accepts either of two exact class values on the date input beside the label.
     */
    public static String getGWT_DATEBOX(String fieldName) {
        return buildRelativeXpath((new StringBuilder("//div[text() = '")).append(fieldName).append("']").toString(),
                                  "input[@class = 'gwt-DateBox' or @class = 'gwt-DateBox nwt-FormContainer-value']");
    }

    public static String getGWT_TEXTBOX(String fieldName) {
        return buildRelativeXpath((new StringBuilder("//div[text() = '")).append(fieldName).append("']").toString(),
                                  "input[@class = 'gwt-TextBox']");
    }

    /**
     * Unlike getGWT_TEXTBOX, the result of buildRelativeXpath is passed through the inherited
     * seleniumFriendly before it is returned.
     */
    public static String getContractManager_TEXTBOX(String textboxNAME) {
        return seleniumFriendly(buildRelativeXpath((new StringBuilder("div[contains(@class,'FormContainer-label') and text()='")).append(textboxNAME).append("']").toString(),
                                  "input[@type='text']"));
    }

    public static String getContract_DROPDOWN(String dropdownNAME, String option) {
        return buildRelativeXpath((new StringBuilder("div[contains(@class,'FormContainer-label') and text()='")).append(dropdownNAME).append("']").toString(),
                                  (new StringBuilder("option[text()='")).append(option).append("']").toString());
    }

    public static String getContractManager_CHECKBOX(String label) {
        return (new StringBuilder()).append("//div[@class='table-data-link' and text()='").append(label).append("']/ancestor::tr[1]//input[@type='checkbox']").toString();
    }

    /**
     * '.=' compares the whole string value, so the nested div must contain exactly item and
     * nothing more. The outer div must have a table child holding it.
     */
    public static String getComplexTreeItem(String item) {
        return (new StringBuilder()).append("//div[./table[.//div[.='").append(item).append("']]]").toString();
    }

    /**
     * Appends the item step directly to the given parent path, then passes the result and index 1
     * to applyIndex.
     */
    public static String getSimpleTreeItem(String parent, String item) {
        return applyIndex((new StringBuilder()).append(parent).append("//div[.='").append(item).append("']").toString(), 1);
    }

    /**
     * Resolves LABEL_PAGE_NUMBER through getIdBasedXpath and applies index 2 to the images related
     * to it. getIMG_PREVIOUS_PAGE applies index 1 to the same base.
     */
    public String getIMG_NEXT_PAGE() throws Exception {
        String baseElement = getIdBasedXpath(LABEL_PAGE_NUMBER);
        return applyIndex(buildRelativeXpath(baseElement, "img"), 2);
    }

    public String getIMG_PREVIOUS_PAGE() throws Exception {
        String baseElement = getIdBasedXpath(LABEL_PAGE_NUMBER);
        return applyIndex(buildRelativeXpath(baseElement, "img"), 1);
    }
    
    /**
	 * ==================================================================================================================================
	 * **
	 *
	 * @methodName : getConditionLogicalOperator logical operator Value
	 * @usage : return value of logical operator in advance search
	 * @input : index
	 * @output : String ,return logical operator Value
	 *
	 *             ***
	 *             ==================================================================
	 *             ================================================================
	 **/

    public static String getConditionLogicalOperator(String index) {
         // Calls the applyIndex overload that takes a String index, unlike the int calls elsewhere
         // in this class.
         return applyIndex(conditionLogicalOperator, index);
    }
    
    /**
     * Return the given string according to given order as the parameter.
     * 
     * @param text
     * @return
     */
    public static String getText_FromDivTag(String text){
    // The anchor is a bare div, and the target div needs text equal to text.
    // getpartialText_FromDivTag below uses containment instead.
    return buildRelativeXpath("div", "div" + buildPredicate ("text()", Operator.EQUALS, text ));
    }
    
    /**
     * Return the given string according to given order as the parameter.
     * @param text
     * @return
     */
    public static String getpartialText_FromDivTag(String text){
        return buildRelativeXpath("div", "div" + buildPredicate ("text()", Operator.CONTAINS, text ));
        }
    
    
    /**
    * 
    * Want to click on checkbox near to any label which has text as shown in the page.
    * This function can be used with all combinations like strings in table row like, 
    * , Users , Schedules, Ad Campaign, Character, Common Header , etc. as a paramerter
    * @param anywordFromTheTableRow
    * @return
    */
   public static String getGeneralCheckBox(String anywordFromTheTableRow) {
      // Anchors on any div whose text contains the word and targets an input. In a multi-column
      // row, any cell's text can serve as the anchor.
      return buildRelativeXpath("div" + buildPredicate("text()", Operator.CONTAINS, anywordFromTheTableRow),
    		                    "input");
   }
   
   
   /**
    * 
    * 
    * Want to click on textbox near to any label which has text as shown in the page.
    * This function can be used for all text search field when we need input value near to any label. 
    * 
    * Example , Moment To Air Date, Job Name, storage , list , file,.......  etc. as a paramerter
    * @param fieldName
    * @param classAttributeName ( simple text within string, gwt within string , etc )
    * @return
    */
   public static String getOnlyTextBased_GENERAL_ELEMENT(String fieldName, String classAttributeName) {
        // Both tests use containment: the label text and the input's class need only include the
        // given substrings.
        return buildRelativeXpath("div" + buildPredicate("text()" , Operator.CONTAINS, fieldName),
                                  "input" + buildPredicate ("@class" , Operator.CONTAINS, classAttributeName));
    }
   
   /**
   * ================================================================================================================================ **
   *
   * @methodName : getGeneralImage
   * @usage : get xpath of image by using label text matching,
   * @input : randomTextLabel
   * @output : img xpath
   *         </p>
   *
   *         ***==========================================================================================================================
   **/
   public static String getGeneralImage(String anywordFromTheTableRow) {
      // Same anchor as getGeneralCheckBox, but the target is an img.
      return buildRelativeXpath("div" + buildPredicate("text()", Operator.CONTAINS, anywordFromTheTableRow),
                                "img");
   }
   
    /**
     * EQUALS on text() requires the button text to be exactly 'Save as Preferences'.
     */
    public static final String CONTENT_SEARCH_PAGE_SAVE_AS_PREFERENCES_BUTTON = 
    		buildRelativeXpath("td", 
                    "button" + buildPredicate("text()", Operator.EQUALS, "Save as Preferences"));


	// Scheduler page
    public static final String SCH_View_Schedules_PAGE_HEADER = getGWT_PAGEHEADER("View Schedules");
    
    /**
     * These fields call static methods declared further down. This is legal because only fields,
     * not methods, are subject to the forward-reference rule.
     */
    public static final String SCH_Edit_Job_Page_JOBNAME_TEXTFIELD = SCH_GET_Edit_Job_Page_TEXT_BOX("Job Name:", "Text");
    public static final String SCH_Edit_Job_Page_SOURCE_PARTNER_LISTBOX = SCH_GET_Edit_Job_Page_LISTBOX("Associated With:", "Source Partner");
    public static final String SCH_Edit_Job_Page_SITES_LISTBOX = SCH_GET_Edit_Job_Page_LISTBOX("Associated With:", "Sites");
    public static final String SCH_Edit_Job_Page_DISTRIBUTION_PARTNER_LISTBOX = SCH_GET_Edit_Job_Page_LISTBOX("Associated With:", "Distribution Partner");
    public static final String SCH_Edit_Job_Page_SELF_PARTNER_LISTBOX = SCH_GET_Edit_Job_Page_LISTBOX("Associated With:", "Self Partner");
    
    /**
     * Both radio inputs share the name associateWithTitles and are told apart only by applyIndex 1
     * or 2, so the order on the page decides Yes versus No.
     */
    public static final String SCH_Edit_Job_Page_ASSOCIATE_WITH_TITLES_YES = applyIndex
    		(buildRelativeXpath("span", "input" + buildPredicate("@name", Operator.EQUALS, "associateWithTitles")), 1);
    
    public static final String SCH_Edit_Job_Page_ASSOCIATE_WITH_TITLES_NO = applyIndex
    		(buildRelativeXpath("span", "input" + buildPredicate("@name", Operator.EQUALS, "associateWithTitles")), 2);

    public static final String SCH_Edit_Job_Page_START_DATE_FIELD = SCH_GET_Edit_Job_Page_TEXT_BOX("Start Date:", "Date");
    public static final String SCH_Edit_Job_Page_END_DATE_FIELD = SCH_GET_Edit_Job_Page_TEXT_BOX("End Date:", "Date");
    
    /**
     * The radio buttons of the scheduling options are anchored on exact labels ("at", "day(s) at",
     * "week(s) at", "day(s)") and must have the name scheduleType.
     */
    public static final String SCH_Edit_Job_Page_ON_DATE_RADIO_BUTTON = SCH_GET_Edit_Job_Page_RADIO_BUTTON("at");
    /**
     * The date and time fields under the "at" label share the anchor and differ only in the class
     * substring each input needs, "Date" or "Text".
     */
    public static final String SCH_Edit_Job_Page_ON_DATE_DATE_FIELD = SCH_GET_Edit_Job_Page_TEXT_BOX("at", "Date");
    public static final String SCH_Edit_Job_Page_ON_DATE_TIME_FIELD = SCH_GET_Edit_Job_Page_TEXT_BOX("at", "Text");
    
    public static final String SCH_Edit_Job_Page_EVERY_N_DAYS_RADIO_BUTTON  = SCH_GET_Edit_Job_Page_RADIO_BUTTON("day(s) at");
    /**
     * Index 1 and 2 pick the first and second inputs whose class contains "Text" after the label.
     */
    public static final String SCH_Edit_Job_Page_EVERY_N_DAYS_DAYS_FIELD  = SCH_GET_Edit_Job_TEXT_FIELD_WITH_INDEX("day(s) at", 1);
    public static final String SCH_Edit_Job_Page_EVERY_N_DAYS_TIME_FIELD  = SCH_GET_Edit_Job_TEXT_FIELD_WITH_INDEX("day(s) at", 2);
    
    public static final String SCH_Edit_Job_Page_ON_DAY_EVERY_N_WEEK_RADIO_BUTTON  = SCH_GET_Edit_Job_Page_RADIO_BUTTON("week(s) at");
    public static final String SCH_Edit_Job_Page_ON_DAY_EVERY_N_WEEK_DAYS_FIELD  = SCH_GET_Edit_Job_TEXT_FIELD_WITH_INDEX("week(s) at", 1);
    public static final String SCH_Edit_Job_Page_ON_DAY_EVERY_N_WEEK_TIME_FIELD  = SCH_GET_Edit_Job_TEXT_FIELD_WITH_INDEX("week(s) at", 2);

    /**
     * The license-based option takes its inputs by position under the "day(s)" label. Indexes 1, 2
     * and 3 give the days field, the start-or-end field and the time field.
     */
    public static final String SCH_Edit_Job_Page_LICENSE_BASED_RADIO_BUTTON = SCH_GET_Edit_Job_Page_RADIO_BUTTON("day(s)");
    public static final String SCH_Edit_Job_Page_LICENSE_BASED_BEFORE_LISTBOX = SCH_GET_Edit_Job_Page_LISTBOX("day(s)", "before");
    public static final String SCH_Edit_Job_Page_LICENSE_BASED_AFTER_LISTBOX = SCH_GET_Edit_Job_Page_LISTBOX("day(s)", "after");
    public static final String SCH_Edit_Job_Page_LICENSE_BASED_DAYS_FIELD = SCH_GET_Edit_Job_TEXT_FIELD_WITH_INDEX("day(s)", 1);
    public static final String SCH_Edit_Job_Page_LICENSE_START_OR_END_FIELD = SCH_GET_Edit_Job_TEXT_FIELD_WITH_INDEX("day(s)", 2);
    public static final String SCH_Edit_Job_Page_LICENSE_BASED_TIME_FIELD = SCH_GET_Edit_Job_TEXT_FIELD_WITH_INDEX("day(s)", 3);

    /**
     * The tree expand locators are built by SCH_GET_Edit_Job_Page_TREE_PLUS from the tree item
     * text.
     */
    public static final String SCH_Edit_Job_Page_TREE_SCHEDULE_PLUS = SCH_GET_Edit_Job_Page_TREE_PLUS("Schedule");
    public static final String SCH_Edit_Job_Page_TREE_PLANNER_PLUS = SCH_GET_Edit_Job_Page_TREE_PLUS("Planner");


    public static final String SCH_Edit_Job_Page_TREE_TITLE_METADATA_PLUS = SCH_GET_Edit_Job_Page_TREE_PLUS("Title Metadata");
    public static final String SCH_Edit_Job_Page_TREE_PACKAGE_PLUS = SCH_GET_Edit_Job_Page_TREE_PLUS("Package");
    public static final String SCH_Edit_Job_Page_TREE_TITLE_PLUS = SCH_GET_Edit_Job_Page_TREE_PLUS("Title");
    public static final String SCH_Edit_Job_Page_TREE_ASSET_RIGHTS_INFORMATION_PLUS = SCH_GET_Edit_Job_Page_TREE_PLUS("Asset Rights Information");

    public static final String SCH_Edit_Job_Page_TREE_LABEL_DATE = SCH_GET_Edit_Job_Page_TREE_NAME("Date");
    /**
     * Returns every div inside the rows of the scheduler base panel's table, so a caller gets all
     * of them.
     */
    public static final String SCH_JOB_ERROR_OR_SUCCESS_MESSAGE = "//div[@class = 'scheduler-basePanel']/table/tbody/tr//div";
    
    // Scheduler page getter methods
    
    public static String SCH_GET_View_Schedules_Page_JOB_ID(String jobName) {
    	// Anchors on the job's exact label and targets a link. The check-box variant targets an
    	// input of type checkbox.
    	return buildRelativeXpath(getGWT_LABEL(jobName), "a");
    }
    
    public static String SCH_GET_View_Schedules_Page_JOB_CHECK_BOX(String jobName) {
    	return buildRelativeXpath(getGWT_LABEL(jobName), "input" +  buildPredicate("@type", Operator.EQUALS, "checkbox" ));
    }
    
    public static String SCH_GET_Edit_Job_Page_RADIO_BUTTON(String text)
    {
    	return buildRelativeXpath(getGWT_LABEL(text), "input" +  buildPredicate("@name", Operator.EQUALS, "scheduleType"));
    }

    public static String SCH_GET_Edit_Job_TEXT_FIELD_WITH_INDEX(String text, int index)
    {
    	// Combines the class test with applyIndex. For example, ("week(s) at", 2) asks for the
    	// second matching input.
    	return applyIndex(buildRelativeXpath(getGWT_LABEL(text), "input" + buildPredicate("@class", Operator.CONTAINS, "Text")), index);
    }

    public static String SCH_GET_Edit_Job_Page_TEXT_BOX (String fieldName, String classAttributeName) {
        return buildRelativeXpath(getGWT_LABEL(fieldName),  "input" + buildPredicate("@class", Operator.CONTAINS, classAttributeName));
    }

    /**
     * Same target test as SCH_GET_Edit_Job_Page_TEXT_BOX, but the anchor is any div whose text
     * contains fieldName, not an exact gwt-Label.
     */
    public static String SCH_GET_Edit_Job_Page_ONLY_TEXT_BASED_TEXT_BOX (String fieldName, String classAttributeName) {
        return buildRelativeXpath("div" + buildPredicate("text()", Operator.CONTAINS, fieldName),  "input" + buildPredicate("@class", Operator.CONTAINS, classAttributeName));
    }

    public static String SCH_GET_Edit_Job_Page_ONLY_TEXT_BASED_LISTBOX (String fieldName, String optionToSet) {
        return buildRelativeXpath("div" + buildPredicate("text()", Operator.CONTAINS, fieldName),  "option" + buildPredicate("text()", Operator.CONTAINS, optionToSet));
    }

    /**
     * The option text needs only to contain optionToSet, so "after" would also match an option
     * reading "thereafter".
     */
    public static String SCH_GET_Edit_Job_Page_LISTBOX(String fieldName, String optionToSet) {
        return buildRelativeXpath( getGWT_LABEL(fieldName) ,  "option" + buildPredicate("text()", Operator.CONTAINS, optionToSet));
    }

    public static String SCH_GET_Edit_Job_Page_TREE_PLUS(String plusName) {
        // Two predicates are appended to the same div step, so the element must have role treeitem
        // and text exactly plusName.
        return buildRelativeXpath("div" + buildPredicate("@role", Operator.EQUALS, "treeitem")  + 
        						  				buildPredicate("text()", Operator.EQUALS, plusName), 
        		                  "img");
    }

    public static String SCH_GET_Edit_Job_Page_TREE_NAME(String treeName) {
        // Uses the three-step form of buildRelativeXpath: a div, a div with class exactly
        // 'gwt-Tree', and a div with text exactly treeName.
        return buildRelativeXpath("div",  "div" + buildPredicate("@class", Operator.EQUALS, "gwt-Tree"),
        										"div" + buildPredicate("text()", Operator.EQUALS, treeName));
    }
    
 // Sites Page
    
    public static final String SITES_Basic_Tab_DISTRIBUTION_CONFIGURATION_ALL_INPUTS = buildRelativeXpath("*" + buildPredicate("text()", Operator.EQUALS, "Distribution Configuration"), 
                                                                                                            "input");

    public static final String SITES_Basic_Tab_DISTRIBUTION_STATUS_PLUGIN_NAMES = buildRelativeXpath("div"+buildPredicate("text()", Operator.EQUALS, "Distribution Status Plugin"), 
                                                                                                     "option"+ buildPredicate("text()", Operator.NOTEQUAL, ""));
    /**
     * Each status plugin listbox is the select related to its exact label div. The matching NAMES
     * fields start from the same label but target options.
     */
    public static final String SITES_Basic_Tab_DISTRIBUTION_STATUS_PLUGIN_LISTBOX = buildRelativeXpath("div"+buildPredicate("text()", Operator.EQUALS, "Distribution Status Plugin"), 
    		                                                                                            "select");
    public static final String SITES_Basic_Tab_DEPLOYMENT_STATUS_PLUGIN_NAMES = buildRelativeXpath("div"+buildPredicate("text()", Operator.EQUALS, "Deployment Status Plugin"), 
    		                                                                                          "option"+ buildPredicate("text()", Operator.NOTEQUAL, ""));
    public static final String SITES_Basic_Tab_DEPLOYMENT_STATUS_PLUGIN_LISTBOX = buildRelativeXpath("div"+buildPredicate("text()", Operator.EQUALS, "Deployment Status Plugin"),
																	                                      "select");
    public static final String SITES_BASIC_TAB_DISTRIBUTION_CONFIG_OPTION_LISTBOX = buildRelativeXpath("div"+buildPredicate("text()", Operator.EQUALS, "Distribution Configuration"), 
		                                                                                                "select");
    /**
     * applyIndex 2 on the Distribution Configuration select locator picks the second such select.
     * It depends on that field being declared above.
     */
    public static final String SITES_Basic_Tab_DISTRIBUTION_CONFIG_ASSOCIATED_RESOURCE_LISTBOX = applyIndex(SITES_BASIC_TAB_DISTRIBUTION_CONFIG_OPTION_LISTBOX, 2);                                                                        																

    /**
     * Each distribution option is found by exact text within the Distribution Configuration block
     * through SITES_GET_Basic_Tab_DISTRIBUTION_OPTION.
     */
    public static final String SITES_Basic_Tab_DISTRIBUTION_CONFIGURATION_FILE_MANAGEMENT_SUBSYSTEM = SITES_GET_Basic_Tab_DISTRIBUTION_OPTION("File Management Subsystem");
    public static final String SITES_Basic_Tab_DISTRIBUTION_CONFIGURATION_FMS = SITES_GET_Basic_Tab_DISTRIBUTION_OPTION("FMS");
    public static final String SITES_Basic_Tab_DISTRIBUTION_CONFIGURATION_FTP = SITES_GET_Basic_Tab_DISTRIBUTION_OPTION("Content Distribution - FTP");	 
   
    /**
     * Matches a tree item div related to a div whose text is exactly 'Sites'.
     */
    public static final String Sites = buildRelativeXpath("div" + buildPredicate("@role", Operator.EQUALS, "treeitem"),
    		                    "div" + buildPredicate("text()", Operator.EQUALS, "Sites"));
    
    /**
     * The menu item's class must be exactly 'gwt-MenuItem', and its text need only contain the
     * phrase.
     */
    public static final String SITES_CreateMediaPathDistributionSite = "//tr/td[@class = 'gwt-MenuItem' and contains(text(), 'Create Top Level MediaPath Distribution Site') ]";
    
    /**
     * Confined to the bottom tab panel, and matches only labels whose class is exactly 'gwt-Label
     * sites-infoMessage'.
     */
    public static final String SITES_Basic_Tab_SUCCESS_OR_ERROR_MESSAGE = "//div[@class = 'gwt-TabPanelBottom' and @role = 'tabpanel']//div[@class = 'gwt-Label sites-infoMessage']";
    
    // Sites Page getter methods 
    
    /**
     * Return the given string according sites given order as the parameter.
     * 
     * @param siteName
     * @return sites name
     */
    public static String SITES_GET_Main_Page_SITES_NAME (String siteName)
    {
    	// Delegates to getText_FromDivTag, so the site name must equal the div text exactly.
    	return getText_FromDivTag(siteName);
    }

    public static String SITES_GET_Basic_Tab_DISTRIBUTION_OPTION(String optionToSelect) {
        return buildRelativeXpath("div" + buildPredicate("text()", Operator.EQUALS, "Distribution Configuration"), 
                                  "option" + buildPredicate("text()", Operator.EQUALS, optionToSelect));
    }    
        
    
    
    
    /**
     * The rule type is matched by containment and the button text exactly.
     */
    public static String SITES_GET_Rules_Tab_BUTTON(String ruleType, String buttonName) {
        return buildRelativeXpath("div" + buildPredicate("text()", Operator.CONTAINS, ruleType), 
                                  "button" + buildPredicate("text()", Operator.EQUALS, buttonName));
    }
    
    public static String SITES_GET_Aggregated_View_SITE_TITLE_DISTRIBUTION_STATUS(String titleBrief, int index)
    {
        // Starts from a link whose text equals titleBrief and takes the related div at the given
        // index.
        return  applyIndex(buildRelativeXpath("a" + buildPredicate("text()", Operator.EQUALS, titleBrief), "div"), index);
    }
    
    public static String SITES_GET_Targeted_Titles_Tab_STATUS_IMAGE(String anyWordFromTheTableRow)
    {
        // Matches the row word exactly and always takes the first related image.
        return  applyIndex(buildRelativeXpath("div" + buildPredicate("text()", Operator.EQUALS, anyWordFromTheTableRow), "img"), 1);
    }
    
    // Content search page
    
    /**
     * Return the given string according as the parameter. For all CM from Content search page.
     * 
     * @param optionToSelect
     * @return CM listbox
     */
    public static String CONTENT_SEARCH_RESULTS_PAGE_GET_LISTBOX(String optionToSelect) {
        // Any select qualifies as the anchor, and the option text only needs to contain the
        // argument.
        return buildRelativeXpath("select", "option" + buildPredicate("text()", Operator.CONTAINS, optionToSelect));
    }
    
    // Content search page
    
    /**
     * Return the given string according as the parameter.
     * Content search page.
     * 
     * @param text
     * @return Aggregated view page or title details page 
     */
    public static String CONTENT_SEARCH_RESULTS_TITLE_BRIEF_ELEMENTS(String text){
    // Uses the three-step form of buildRelativeXpath with two bare div steps before the div whose
    // text contains text.
    return buildRelativeXpath("div", "div", "div" + buildPredicate("text()", Operator.CONTAINS, text ));
    }
    
    public static String TITLE_DETAILS_PAGE_GET_SITES_TAB_TITLE_ID(String siteName) {
        // Starts at the link whose text equals siteName and targets a related link whose text
        // differs from it, so the site link itself is never returned.
        return buildRelativeXpath("a" + buildPredicate("text()", Operator.EQUALS, siteName),
                                  "a" + buildPredicate("text()", Operator.NOTEQUAL, siteName));
    }   
    
    public static String TITLE_DETAILS_GET_ACTIVITY_TAB_WORK_ORDER_ID(String templateName) {
        // Anchors on a div containing the template name and targets the related link.
        return buildRelativeXpath("div" + buildPredicate("text()", Operator.CONTAINS, templateName), 
                                  "a");
    }
    
    /**
     * Requires an image whose class contains 'statusIcon', related to the div containing 'Title
     * Details:'.
     */
    public static String TITLE_DETAILS_PAGE_TITLE_STAUS_IMAGE = buildRelativeXpath("div" + buildPredicate("text()", Operator.CONTAINS, "Title Details:"), 
                                                                                    "img" + buildPredicate("@class", Operator.CONTAINS, "statusIcon"));
    
    /**
     * Anchors on the exact label 'Master Title Id:' through getGWT_LABEL and targets the related
     * link.
     */
    public static String TITLE_DETAILS_PAGE_Site_Title_Sites_Tab_MASTER_TITLE_ID_LINK = buildRelativeXpath(getGWT_LABEL("Master Title Id:"), "a");
    
    public static String getContentSearchDropDownBasic(String value)
    {
    	// Same third-ancestor-row scope as Content_Search_TEXTFIELD_BASIC, but it returns the
    	// option of any select there whose text equals value.
    	return getGWT_LABEL("Basic") + "/ancestor::tr[3]//select/option[text()='" + value + "']";
    }
  
    /**
     * Matches on the option's value attribute exactly, not on its visible text.
     */
    public static String getWF_OptionValue(String option) {
        return (new StringBuilder()).append("//option[@value='").append(option).append("']").toString();
    }
    

	public static String getWFSearchButton(int index) {
		// index is a 1-based position over all inputs valued 'Search' in the document. 2 selects
		// the second, and 0 matches nothing.
		return "(//input[@value='Search'])[" + index + "]";
	}
}
