/*
 * Root model of a content class document. It holds name, description and usage as text elements, a
 * MetadataType carrying the assets and fields, and an optional partner list, followed by type,
 * isDefault and version attributes. ObjectFactory wraps it as the contentClass element for
 * marshalling. Unlike the list holders, metadata and partners have plain setters and stay null
 * when absent, so readers must check them.
 */
package com.ericsson.satvqa.contentclass.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContentClassType", propOrder = { "name", "description", "usage", "metadata", "partners" })
public class ContentClassType {

	protected String name;
	protected String description;
	protected String usage;
	protected MetadataType metadata;
	protected ContentClassPartnerListType partners;
	// Boxed so that an absent type attribute reads as null rather than 0.
	@XmlAttribute(name = "type")
	protected Integer type;
	@XmlAttribute(name = "isDefault")
	protected Boolean isDefault;
	@XmlAttribute(name = "version")
	protected String version;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String value) {
		this.usage = value;
	}

	public MetadataType getMetadata() {
		return metadata;
	}

	public void setMetadata(MetadataType value) {
		this.metadata = value;
	}

	public ContentClassPartnerListType getPartners() {
		return partners;
	}

	public void setPartners(ContentClassPartnerListType value) {
		this.partners = value;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer value) {
		this.type = value;
	}

	// Returns null, not false, when the isDefault attribute was not present.
	public Boolean isIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean value) {
		this.isDefault = value;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		this.version = value;
	}

}
