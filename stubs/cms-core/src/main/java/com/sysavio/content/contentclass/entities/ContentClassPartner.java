/*
 * Only the partner name and metadata element are written to XML; the ids and class name are
 * transient. copy(true) shares the same metadata Element object, and copy(false) leaves it null.
 */
package com.sysavio.content.contentclass.entities;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

/**
 * Stand-in for the CMS's association of a content class with a partner and the partner's own
 * metadata settings. It is written as a partner element (name, metadata) of the content-class
 * export.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "partnerName", "metadata" })
public class ContentClassPartner
{
	@XmlTransient
	private Long contentClassId;
	@XmlTransient
	private String contentClassName;
	@XmlTransient
	private Long partnerId;
	@XmlElement(name = "name")
	private String partnerName;
	@XmlAnyElement
	private Element metadata;

	public ContentClassPartner copy(boolean withMetadata)
	{
		ContentClassPartner copy = new ContentClassPartner();
		copy.contentClassId = contentClassId;
		copy.contentClassName = contentClassName;
		copy.partnerId = partnerId;
		copy.partnerName = partnerName;
		copy.metadata = withMetadata ? metadata : null;
		return copy;
	}

	public Long getContentClassId()
	{
		return contentClassId;
	}

	public void setContentClassId(Long contentClassId)
	{
		this.contentClassId = contentClassId;
	}

	public String getContentClassName()
	{
		return contentClassName;
	}

	public void setContentClassName(String contentClassName)
	{
		this.contentClassName = contentClassName;
	}

	public Long getPartnerId()
	{
		return partnerId;
	}

	public void setPartnerId(Long partnerId)
	{
		this.partnerId = partnerId;
	}

	public String getPartnerName()
	{
		return partnerName;
	}

	public void setPartnerName(String partnerName)
	{
		this.partnerName = partnerName;
	}

	public Element getMetadata()
	{
		return metadata;
	}

	public void setMetadata(Element metadata)
	{
		this.metadata = metadata;
	}
}
