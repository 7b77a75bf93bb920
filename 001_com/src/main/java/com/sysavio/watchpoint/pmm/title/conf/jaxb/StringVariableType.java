/*
 * Type for string elements, adding a longFormat attribute that reads as false when absent.
 */
package com.sysavio.watchpoint.pmm.title.conf.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StringVariableType")
public class StringVariableType extends SimpleVariableType {

	/**
	 * As a primitive, an absent attribute and longFormat="false" give the same result.
	 */
	@XmlAttribute(name = "longFormat")
	protected boolean longFormat;

	public boolean isLongFormat() {
		return longFormat;
	}

}
