package com.ericsson.satvqa.contentclass.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The keys of the options disabled for a field: each entry maps to a repeated element named "key".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DisabledOptionsType", propOrder = { "key" })
public class DisabledOptionsType {

	@XmlElement(required = true)
	protected List<String> key;

	// The list is created on first call and returned live, with no setter. It is empty rather
	// than null when no key was read.
	public List<String> getKey() {
		if (key == null) {
			key = new ArrayList<String>();
		}
		return this.key;
	}

}
