package com.sysavio.marvin.udt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Stand-in for one rule of a CMS rule set. test is an XPath on the title's metadata; a validation
 * rule gives its message when test is false; a normalization rule sets the nodes at xpath to value;
 * a targeting rule targets site, and a processing rule names template, when test is true (or
 * absent).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TreRule
{
	@XmlAttribute
	private String name;
	@XmlAttribute
	private String test;
	@XmlAttribute
	private String message;
	@XmlAttribute
	private String xpath;
	@XmlAttribute
	private String value;
	@XmlAttribute
	private String site;
	@XmlAttribute
	private String template;

	public String getName()
	{
		return name;
	}

	public String getTest()
	{
		return test;
	}

	public String getMessage()
	{
		return message;
	}

	public String getXpath()
	{
		return xpath;
	}

	public String getValue()
	{
		return value;
	}

	public String getSite()
	{
		return site;
	}

	public String getTemplate()
	{
		return template;
	}
}
