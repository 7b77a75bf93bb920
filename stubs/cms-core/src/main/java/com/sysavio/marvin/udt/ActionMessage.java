package com.sysavio.marvin.udt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stand-in for a message a rule run gives: the rule set and rule it came from and its text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ActionMessage
{
	private String ruleSetName;
	private String ruleName;
	private String message;

	public ActionMessage()
	{
	}

	public ActionMessage(String ruleSetName, String ruleName, String message)
	{
		this.ruleSetName = ruleSetName;
		this.ruleName = ruleName;
		this.message = message;
	}

	public String getRuleSetName()
	{
		return ruleSetName;
	}

	public String getRuleName()
	{
		return ruleName;
	}

	public String getMessage()
	{
		return message;
	}
}
