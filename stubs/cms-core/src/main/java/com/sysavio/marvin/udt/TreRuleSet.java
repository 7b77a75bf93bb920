package com.sysavio.marvin.udt;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Stand-in for a CMS rule set (a tre_ruleset row): id, UUID, name, package, the event it runs on,
 * whether it is enabled, and its rules.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TreRuleSet
{
	@XmlAttribute(name = "id")
	private Integer ruleSetId;
	@XmlAttribute
	private String uuid;
	@XmlAttribute
	private String name;
	@XmlAttribute(name = "package")
	private String packageName;
	@XmlAttribute
	private TreEvent event;
	@XmlAttribute
	private boolean enabled;
	@XmlElement(name = "rule")
	private List<TreRule> rules = new ArrayList<TreRule>();

	public Integer getRuleSetId()
	{
		return ruleSetId;
	}

	public void setRuleSetId(Integer ruleSetId)
	{
		this.ruleSetId = ruleSetId;
	}

	public String getUuid()
	{
		return uuid;
	}

	public String getName()
	{
		return name;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public TreEvent getEvent()
	{
		return event;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public List<TreRule> getRules()
	{
		return rules;
	}
}
