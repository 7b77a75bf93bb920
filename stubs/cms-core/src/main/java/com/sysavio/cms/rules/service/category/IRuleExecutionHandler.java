package com.sysavio.cms.rules.service.category;

import com.sysavio.marvin.udt.TreEvent;
import com.sysavio.marvin.udt.TrePackage;
import com.sysavio.watchpoint.pmm.entities.Title;

import java.util.List;

/**
 * Stand-in for the CMS rules engine (JNDI cms/EventHandler/local): the members 003_cms calls.
 */
public interface IRuleExecutionHandler
{
	/** Runs the given rule sets, given as TreRuleSet objects or as rule set ids. */
	RuleExecutionResult runRuler(Title title, List<?> ruleSets);

	/** Runs the enabled rule sets of the package that run on the event. */
	RuleExecutionResult runRuler(Title title, TreEvent event, TrePackage rulePackage);

	/** Runs every enabled validation rule set. */
	RuleExecutionResult runValidateRuler(Title title);
}
