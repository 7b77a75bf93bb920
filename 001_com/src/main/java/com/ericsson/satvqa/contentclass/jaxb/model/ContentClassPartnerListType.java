/*
 * Wraps the partner entries of a content class, which JAXB binds as repeated partner child
 * elements.
 */
package com.ericsson.satvqa.contentclass.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContentClassPartnerListType", propOrder = { "partner" })
public class ContentClassPartnerListType {

	@XmlElement(required = true)
	protected List<ContentClassPartnerType> partner;

	// Returns the live list and creates an empty one on the first call. There is no setter, so
	// callers add partners through this list.
	public List<ContentClassPartnerType> getPartner() {
		if (partner == null) {
			partner = new ArrayList<ContentClassPartnerType>();
		}
		return this.partner;
	}

}
