package com.sysavio.watchpoint.pmm.title.conf.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element of a UI specification: the root title and, optionally, the autofill providers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "title", "autofillProviders" })
@XmlRootElement(name = "specification")
public class Specification {

	@XmlElement(required = true)
	protected TitleType title;
	protected AutofillProviderListType autofillProviders;

	public TitleType getTitle() {
		return title;
	}

	public AutofillProviderListType getAutofillProviders() {
		return autofillProviders;
	}

}
