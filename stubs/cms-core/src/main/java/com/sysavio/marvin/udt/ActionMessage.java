package com.sysavio.marvin.udt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stand-in for a message a rule run gives: the rule set it came from, its level (ERROR, WARNING,
 * INFO) and its text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ActionMessage
{
	private String ruleSetName;
	private String level;
	private String message;

	public ActionMessage()
	{
	}

	public ActionMessage(String ruleSetName, String level, String message)
	{
		this.ruleSetName = ruleSetName;
		this.level = level;
		this.message = message;
	}
}
