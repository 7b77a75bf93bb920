package com.ericsson.satvqa.contentclass.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The options of a field: each entry maps to a repeated element named "option".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OptionsType", propOrder = { "option" })
public class OptionsType {

	@XmlElement(required = true)
	protected List<OptionType> option;

	// The list is created on first call and returned live, with no setter. Callers add options
	// through it, and it is empty rather than null when none were read.
	public List<OptionType> getOption() {
		if (option == null) {
			option = new ArrayList<OptionType>();
		}
		return this.option;
	}

}
