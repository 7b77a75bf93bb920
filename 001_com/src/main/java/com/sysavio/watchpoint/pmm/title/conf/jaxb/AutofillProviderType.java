/*
 * Maps a provider element's name and javaClass attributes to strings, which UISpecification's
 * AutofillProvider later copies.
 */
package com.sysavio.watchpoint.pmm.title.conf.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A named autofill provider and the class that implements it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AutofillProviderType")
public class AutofillProviderType {

	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "javaClass", required = true)
	protected String javaClass;

	/**
	 * There are no setters, so these values only ever come from unmarshalling.
	 */
	public String getName() {
		return name;
	}

	public String getJavaClass() {
		return javaClass;
	}

}
