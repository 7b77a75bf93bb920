package com.sysavio.metadatamanager.customfield.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Stand-in for one custom field definition of the CMS: the asset type it belongs to (Title,
 * Package, Movie, ...), its name, display name and data type (String, Integer, Float, Boolean,
 * Date, Time).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CustomField
{
	@XmlAttribute
	private String assetType;
	@XmlAttribute
	private String name;
	@XmlAttribute
	private String displayName;
	@XmlAttribute
	private String type;

	public String getAssetType()
	{
		return assetType;
	}

	public String getName()
	{
		return name;
	}
}
