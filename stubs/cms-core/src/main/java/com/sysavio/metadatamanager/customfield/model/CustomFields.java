package com.sysavio.metadatamanager.customfield.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Stand-in for the CMS's custom field definitions as they are exported and imported: a
 * customFields element holding customField elements.
 */
@XmlRootElement(name = "customFields")
@XmlAccessorType(XmlAccessType.FIELD)
public class CustomFields
{
	@XmlElement(name = "customField")
	private List<CustomField> customFields = new ArrayList<CustomField>();

	public List<CustomField> getCustomFields()
	{
		return customFields;
	}
}
