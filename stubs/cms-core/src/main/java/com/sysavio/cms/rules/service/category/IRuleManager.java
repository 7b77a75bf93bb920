package com.sysavio.cms.rules.service.category;

import com.sysavio.marvin.udt.TreRuleSet;

import java.util.List;

/**
 * Stand-in for the CMS's rule manager (JNDI cms/RuleManagerImpl/local): the members 003_cms calls,
 * and the stored rule sets for the rules engine.
 */
public interface IRuleManager
{
	void setRuleSetsEnabled(List<Integer> ruleSetIds, Boolean enabled);

	/** The ids of the rule sets with this name. */
	List<Integer> getRuleSetsByName(String name);

	List<TreRuleSet> getRuleSetsByUuid(String uuid);

	TreRuleSet getRuleSet(Integer id);

	List<TreRuleSet> getAllRuleSets();
}
