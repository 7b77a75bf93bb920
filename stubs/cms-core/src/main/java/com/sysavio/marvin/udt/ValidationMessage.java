package com.sysavio.marvin.udt;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Stand-in for the message a failed validation rule gives.
 */
@XmlRootElement(name = "validationMessage")
public class ValidationMessage extends ActionMessage
{
	public ValidationMessage()
	{
	}

	public ValidationMessage(String ruleSetName, String ruleName, String message)
	{
		super(ruleSetName, ruleName, message);
	}
}
