/*
 * One selectable option: a stored value and the text shown for it, both required child elements.
 */
package com.ericsson.satvqa.contentclass.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OptionType", propOrder = { "value", "displayName" })
public class OptionType {

	// Builds an option in code. The no-argument constructor below is the one JAXB uses when
	// unmarshalling.
	public OptionType(String value, String displayName) {
		this.value = value;
		this.displayName = displayName;
	}

	public OptionType() {
	}

	@XmlElement(required = true)
	protected String value;
	@XmlElement(required = true)
	protected String displayName;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String value) {
		this.displayName = value;
	}

}
