package com.sysavio.marvin.udt;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Stand-in for the message a validation action of a rule gives.
 */
@XmlRootElement(name = "validationMessage")
public class ValidationMessage extends ActionMessage
{
	public ValidationMessage()
	{
	}

	public ValidationMessage(String ruleSetName, String level, String message)
	{
		super(ruleSetName, level, message);
	}
}
