package com.sysavio.cms.rules.service.category;

import com.sysavio.marvin.udt.TreEvent;
import com.sysavio.marvin.udt.TrePackage;
import com.sysavio.marvin.udt.TreRule;
import com.sysavio.marvin.udt.TreRuleSet;
import com.sysavio.marvin.udt.ValidationMessage;
import com.sysavio.watchpoint.pmm.entities.Title;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the CMS rules engine: runs rule sets on a title's metadata document (see TreRule
 * for what each kind of rule does).
 */
public class EventHandler implements IRuleExecutionHandler
{
	private final IRuleManager ruleManager;

	public EventHandler(IRuleManager ruleManager)
	{
		this.ruleManager = ruleManager;
	}

	public RuleExecutionResult runRuler(Title title, List<?> ruleSets)
	{
		List<TreRuleSet> toRun = new ArrayList<TreRuleSet>();
		for (Object ruleSet : ruleSets)
		{
			TreRuleSet found = ruleSet instanceof TreRuleSet ? (TreRuleSet)ruleSet : ruleManager.getRuleSet((Integer)ruleSet);
			if (found == null)
			{
				throw new IllegalArgumentException("No rule set with id " + ruleSet);
			}
			toRun.add(found);
		}
		return run(title, toRun);
	}

	public RuleExecutionResult runRuler(Title title, TreEvent event, TrePackage rulePackage)
	{
		List<TreRuleSet> toRun = new ArrayList<TreRuleSet>();
		for (TreRuleSet ruleSet : ruleManager.getAllRuleSets())
		{
			if (ruleSet.isEnabled() && rulePackage.getName().equals(ruleSet.getPackageName()) && (ruleSet.getEvent() == null || ruleSet.getEvent() == event))
			{
				toRun.add(ruleSet);
			}
		}
		return run(title, toRun);
	}

	public RuleExecutionResult runValidateRuler(Title title)
	{
		return runRuler(title, null, new TrePackage("VALIDATION"));
	}

	private RuleExecutionResult run(Title title, List<TreRuleSet> ruleSets)
	{
		if (title == null)
		{
			throw new IllegalArgumentException("No such title");
		}
		RuleExecutionResult result = new RuleExecutionResult(title);
		Document doc = title.getAsset().getDocument();
		XPath xpath = XPathFactory.newInstance().newXPath();
		try
		{
			for (TreRuleSet ruleSet : ruleSets)
			{
				for (TreRule rule : ruleSet.getRules())
				{
					boolean passes = rule.getTest() == null || (Boolean)xpath.evaluate(rule.getTest(), doc, XPathConstants.BOOLEAN);
					if (rule.getMessage() != null && !passes)
					{
						result.getMessages().add(new ValidationMessage(ruleSet.getName(), rule.getName(), rule.getMessage()));
					}
					if (rule.getXpath() != null && passes)
					{
						NodeList nodes = (NodeList)xpath.evaluate(rule.getXpath(), doc, XPathConstants.NODESET);
						for (int i = 0; i < nodes.getLength(); i++)
						{
							nodes.item(i).setTextContent(rule.getValue());
						}
					}
					if (rule.getSite() != null && passes)
					{
						result.getSiteNames().add(rule.getSite());
					}
					if (rule.getTemplate() != null && passes)
					{
						result.getTemplateNames().add(rule.getTemplate());
					}
				}
			}
		}
		catch (XPathExpressionException e)
		{
			throw new IllegalArgumentException(e);
		}
		return result;
	}
}
