/*
 * Holds the rows of a content-search query as parallel arrays. Index i of metadataFields,
 * operators, values, selectNot, ignoreCase and isChildLevel together describe one row, and two
 * further fields hold the AND/OR relation at the top and child levels. One constructor takes the
 * browser driver and page helpers and leaves the row arrays at their defaults. The others take the
 * rows themselves, either as whole arrays or as a single row wrapped into one-element arrays. The
 * getters and setters pass the arrays by reference, so callers share and can change the same
 * arrays.
 */
package com.ericsson.satvqa.utils.cms;

import com.ericsson.satvqa.utils.AjaxElement;

import java.io.PrintWriter;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverBackedSelenium;

public class Criteria{
	
	//************************************************
	//********************Variables*******************
	//************************************************
	/** The Ajax element helper */
	private AjaxElement ajaxElement; 

	
	/**
	 * Output writer supplied by the driver-based constructor; the row-based constructors leave it
	 * null.
	 */
	private PrintWriter writer; 

	
	/**
	 * Selenium wrapper supplied by the driver-based constructor; the row-based constructors leave
	 * it null.
	 */
	private WebDriverBackedSelenium selenium; 

	/** The title details. */
	private TitleDetails titleDetails; 

	/** The driver. */
	private WebDriver driver;

	/** The navigate page. */
	private NavigatePage navigatePage; 
	
	
	/**
	 * Per-row NOT flag. The default holds one false entry, so a one-row criteria built without a
	 * flag reads as not negated at index 0.
	 */
	public boolean[] selectNot = new boolean[1];

	/** The Search Term Field Name */
	public String[] metadataFields;
	
	/** The Search Term equality or inequality operator */
	public String[] operators;
	
	/** The Search Term value or text to search on */
	public String[] values;
	
	/** Flags indicating which of the above criteria require case insensitive search */
	public boolean[] ignoreCase=new boolean[1];
	
	/** Flags indicating that next to this row is a child row */
	public boolean[] isChildLevel=new boolean[1];
	
	/** The logical operator at the top level between grand children group condition(s) to the top most parent which is always a NESTED one, Default is AND */
	public boolean logicalOperatorTopLevelIsAnd=true;
	
	/** The logical operators at all child levels , when it is true means AND relation, else is OR relation */
	public boolean[] logicalOperatorChildLevelIsAnd = new boolean[]{};
	
	/**
	 * Built once in every constructor from whatever ajaxElement holds at that moment. Only the
	 * driver-based constructor sets ajaxElement first, so the others pass the field's default
	 * null.
	 */
	private final CmsXpath xPath;
	
	//************************************************
	//******************Constructors******************
	//************************************************
	
	public Criteria(
			final WebDriver driver,
			final WebDriverBackedSelenium selenium,
			final AjaxElement ajaxElement, 
			final PrintWriter writer,
			final NavigatePage navigatePage,
			final TitleDetails titleDetails) {
		
		// Stores the page helpers only. The row arrays keep their field defaults, so
		// metadataFields, operators and values stay null until the setters are called.
		this.selenium=selenium;
		this.ajaxElement = ajaxElement;
		this.writer = writer;
		this.titleDetails = titleDetails;
		this.driver = driver;
		this.navigatePage = navigatePage;

		xPath =  new CmsXpath(this.ajaxElement); 		
	}
	
	
	
	/**
	 * Stores the given arrays without copying and makes no length check, so the caller must keep
	 * index i aligned across all of them.
	 */
	public Criteria (final boolean[] selectNot,final String[] metadataFields, final String[] operators, 
			final String[] values, final boolean[] ignoreCase, final boolean[] isChildLevel, final boolean logicalOperatorTopLevelIsAnd, final boolean[] logicalOperatorChildLevelIsAnd) {
	
		this.selectNot=selectNot;
		this.metadataFields=metadataFields;
		this.operators=operators;
		this.values=values;
		this.ignoreCase=ignoreCase;
		this.isChildLevel=isChildLevel;
		this.logicalOperatorTopLevelIsAnd=logicalOperatorTopLevelIsAnd;
		this.logicalOperatorChildLevelIsAnd=logicalOperatorChildLevelIsAnd;
		
		xPath =  new CmsXpath(this.ajaxElement); 
	}
	
	/**
	 * Builds one row, e.g. ("field", "op", "v") gives metadataFields {"field"}, while selectNot,
	 * ignoreCase and isChildLevel keep their single false entries.
	 */
	public Criteria(final String metadataField, final String operator, final String value) {
		
		this.metadataFields = new String[]{metadataField};
		this.operators = new String[]{operator};
		this.values = new String[]{value};
		xPath =  new CmsXpath(this.ajaxElement); 		
	}
	
	/**
	 * One row with an explicit NOT flag; ignoreCase stays at its single false default.
	 */
	public Criteria(final String metadataField, final String operator, final String value, final boolean selectNOT) {
		
		this.metadataFields = new String[]{metadataField};
		this.operators = new String[]{operator};
		this.values = new String[]{value};
		this.selectNot=new boolean[]{selectNOT}; 
		xPath =  new CmsXpath(this.ajaxElement); 		
	}
	
	/**
	 * One row with an explicit case flag; selectNot stays at its single false default.
	 */
	public Criteria(boolean ignCase, final String metadataField, final String operator, final String value) {
		
		this.metadataFields = new String[]{metadataField};
		this.operators = new String[]{operator};
		this.values = new String[]{value};
		this.ignoreCase=new boolean[]{ignCase};
		xPath =  new CmsXpath(this.ajaxElement); 		
	}
		

	/**
	 * One row with both flags given, so every per-row array ends up with length one.
	 */
	public Criteria(boolean ignCase, final String metadataField, final String operator, final String value, final boolean selectNOT) {
		
		this.ignoreCase=new boolean[]{ignCase};
		this.metadataFields = new String[]{metadataField};
		this.operators = new String[]{operator};
		this.values = new String[]{value};
		this.selectNot=new boolean[]{selectNOT}; 
		xPath =  new CmsXpath(this.ajaxElement); 		
	}

	/**
	 * Returns the live array, so writes through it change this criteria.
	 */
	public boolean[] getSelectNot() {
		return selectNot;
	}
	
	/**
	 * Replaces the reference. A new length must be matched in the other row arrays to keep rows
	 * aligned.
	 */
	public void setSelectNot(boolean[] selectNot) {
		this.selectNot = selectNot;
	}


	public String[] getMetadataFields() {
		return metadataFields;
	}


	
	public void setMetadataFields(String[] metadataFields) {
		this.metadataFields = metadataFields;
	}


	public String[] getOperators() {
		return operators;
	}


	
	public void setOperators(String[] operators) {
		this.operators = operators;
	}


	public String[] getValues() {
		return values;
	}


	
	public void setValues(String[] values) {
		this.values = values;
	}


	public boolean[] getIgnoreCase() {
		return ignoreCase;
	}


	public void setIgnoreCase(boolean[] ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	

	public boolean[] getIsChildLevel() {
		return isChildLevel;
	}


	public void setIsChildLevel(boolean[] isChildLevel) {
		this.isChildLevel = isChildLevel;
	}


	public boolean isLogicalOperatorTopLevelIsAnd() {
		return logicalOperatorTopLevelIsAnd;
	}


	public void setLogicalOperatorTopLevelIsAnd(boolean logicalOperatorTopLevelIsAnd) {
		this.logicalOperatorTopLevelIsAnd = logicalOperatorTopLevelIsAnd;
	}


	public boolean[] getLogicalOperatorChildLevelIsAnd() {
		return logicalOperatorChildLevelIsAnd;
	}
	
	
	public void setLogicalOperatorChildLevelIsAnd(boolean[] logicalOperatorChildLevelIsAnd) {
		this.logicalOperatorChildLevelIsAnd = logicalOperatorChildLevelIsAnd;
	}
	
}
