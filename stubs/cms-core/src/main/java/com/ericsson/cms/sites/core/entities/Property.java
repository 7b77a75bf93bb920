package com.ericsson.cms.sites.core.entities;

/**
 * Stand-in for the CMS core's name/value property of a site partner.
 */
public class Property
{
	private String name;
	private String value;

	public Property(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
