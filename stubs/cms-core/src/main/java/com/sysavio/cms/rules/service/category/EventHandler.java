package com.sysavio.cms.rules.service.category;

import com.ericsson.satvqa.stubs.rules.RuleEngine;
import com.sysavio.marvin.udt.TreEvent;
import com.sysavio.marvin.udt.TrePackage;
import com.sysavio.marvin.udt.TreRuleSet;
import com.sysavio.marvin.udt.ValidationMessage;
import com.sysavio.watchpoint.pmm.entities.Title;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Stand-in for the CMS rules engine: hands each rule set to the rules engine stand-in
 * (stubs/rules RuleEngine), which runs it on the title's ECMF document (normalization actions
 * change it in place, validation actions give messages, a targeting rule set names its sites).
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
		return run(title, toRun, null);
	}

	public RuleExecutionResult runRuler(Title title, TreEvent event, TrePackage rulePackage)
	{
		List<TreRuleSet> toRun = new ArrayList<TreRuleSet>();
		for (TreRuleSet ruleSet : ruleManager.getAllRuleSets())
		{
			if (ruleSet.isEnabled() && rulePackage.getName().equals(ruleSet.getPackageName()))
			{
				toRun.add(ruleSet);
			}
		}
		return run(title, toRun, event);
	}

	public RuleExecutionResult runValidateRuler(Title title)
	{
		return runRuler(title, null, new TrePackage("VALIDATION"));
	}

	/** Runs the rule sets on the title for the event (null: whatever events they name). */
	private RuleExecutionResult run(Title title, List<TreRuleSet> ruleSets, TreEvent event)
	{
		if (title == null)
		{
			throw new IllegalArgumentException("No such title");
		}
		RuleExecutionResult result = new RuleExecutionResult(title);
		Document doc = title.getAsset().getDocument();
		String eventName = event == null ? null : event.name();
		for (TreRuleSet ruleSet : ruleSets)
		{
			for (RuleEngine.Message m : RuleEngine.run(ruleSet.getRuleSet(), doc, eventName))
			{
				result.getMessages().add(new ValidationMessage(m.getRuleSet(), m.getLevel(), m.getText()));
			}
			if ("TARGETING".equals(ruleSet.getPackageName()))
			{
				result.getSiteNames().addAll(RuleEngine.sites(ruleSet.getRuleSet(), doc, eventName));
			}
		}
		return result;
	}
}
