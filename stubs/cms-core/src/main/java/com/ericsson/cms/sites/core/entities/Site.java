package com.ericsson.cms.sites.core.entities;

/**
 * Stand-in for the CMS core's site entity: the members 003_cms calls. The id is given by the
 * site manager when the site is first saved.
 */
public class Site
{
	private Integer id;
	private String name;
	private String externalId;
	private String description;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getExternalId()
	{
		return externalId;
	}

	public void setExternalId(String externalId)
	{
		this.externalId = externalId;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
}
