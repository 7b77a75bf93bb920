package com.sysavio.cms.rules.service.category;

import com.sysavio.marvin.udt.ActionMessage;
import com.sysavio.watchpoint.pmm.entities.Title;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outcome of a rules run: the title as the rules left it, the messages the rules'
 * validation actions raised, the sites the targeting rule sets named, and the content-processing
 * templates (the rule sets csc.sh imports name none, so none is ever listed).
 */
public class RuleExecutionResult
{
	private final Title title;
	private final List<ActionMessage> messages = new ArrayList<ActionMessage>();
	private final List<String> templateNames = new ArrayList<String>();
	private final List<String> siteNames = new ArrayList<String>();

	public RuleExecutionResult(Title title)
	{
		this.title = title;
	}

	public Title getTitle()
	{
		return title;
	}

	public List<ActionMessage> getMessages()
	{
		return messages;
	}

	public List<String> getTemplateNames()
	{
		return templateNames;
	}

	public List<String> getSiteNames()
	{
		return siteNames;
	}
}
