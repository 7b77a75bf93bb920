/*
 * Holds the autofill providers of a specification's optional autofillProviders element, each
 * repeated provider element becoming one AutofillProviderType.
 */
package com.sysavio.watchpoint.pmm.title.conf.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AutofillProviderListType", propOrder = { "provider" })
public class AutofillProviderListType {

	@XmlElement(required = true)
	protected List<AutofillProviderType> provider;

	// The list is created on first call and returned live, with no setter.
	public List<AutofillProviderType> getProvider() {
		// With no provider element in the XML the field stays null, so this lazy creation lets
		// callers loop without a null check.
		if (provider == null) {
			provider = new ArrayList<AutofillProviderType>();
		}
		return this.provider;
	}

}
