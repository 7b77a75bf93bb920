/*
 * Pairs a partner name with that partner's own metadata block, both bound as child elements in the
 * order name, then metadata.
 */
package com.ericsson.satvqa.contentclass.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContentClassPartnerType", propOrder = { "name", "metadata" })
public class ContentClassPartnerType {

	protected String name;
	// Stays null when the partner has no metadata element.
	protected MetadataType metadata;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public MetadataType getMetadata() {
		return metadata;
	}

	public void setMetadata(MetadataType value) {
		this.metadata = value;
	}

}
