/*
 * Base of the string, integer, float, boolean, date and time variable types. It adds an optional
 * options child and four boolean attributes to what VariableType maps. ComplexVariableType does
 * not extend it, so complex entries carry none of these.
 */
package com.sysavio.watchpoint.pmm.title.conf.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * What every typed variable has besides the VariableType members: its options and flags. Absent
 * flags read as false.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimpleVariableType", propOrder = { "options" })
public abstract class SimpleVariableType extends VariableType {

	// Unlike the flags, this stays null when no options element is present, so callers must check
	// it before use.
	protected OptionsType options;
	@XmlAttribute(name = "attribute")
	protected boolean attribute;
	@XmlAttribute(name = "jobParameter")
	protected boolean jobParameter;
	@XmlAttribute(name = "jobRuleParameter")
	protected boolean jobRuleParameter;
	@XmlAttribute(name = "msoOverridable")
	protected boolean msoOverridable;

	// Returns the field itself, not a copy, and null when absent.
	public OptionsType getOptions() {
		return options;
	}

	public boolean isAttribute() {
		return attribute;
	}

	public boolean isJobParameter() {
		return jobParameter;
	}

	public boolean isJobRuleParameter() {
		return jobRuleParameter;
	}

	public boolean isMsoOverridable() {
		return msoOverridable;
	}

}
