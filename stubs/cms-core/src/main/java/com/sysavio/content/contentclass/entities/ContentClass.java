package com.sysavio.content.contentclass.entities;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

/**
 * Stand-in for the CMS's content class entity (a pmm_content_class row). It is written as the
 * contentClass element of the content-class export (the XML the suite's contentclass.jaxb.model
 * reads); its metadata element is kept as it came. The partners are only filled while the class is
 * written or read with its partners.
 */
@XmlRootElement(name = "contentClass")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "name", "description", "usage", "metadata", "partners" })
public class ContentClass
{
	@XmlTransient
	private Long id;
	private String name;
	private String description;
	private String usage;
	@XmlAnyElement
	private Element metadata;
	@XmlElementWrapper(name = "partners")
	@XmlElement(name = "partner")
	private List<ContentClassPartner> partners;
	@XmlAttribute
	private Integer type;
	@XmlAttribute
	private Boolean isDefault;
	@XmlAttribute
	private String version;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public boolean isDefault()
	{
		return isDefault != null && isDefault;
	}

	public void setDefault(boolean isDefault)
	{
		this.isDefault = isDefault;
	}

	public List<ContentClassPartner> getPartners()
	{
		return partners;
	}

	public void setPartners(List<ContentClassPartner> partners)
	{
		this.partners = partners;
	}
}
