/*
 * Holds rule sets in a map sorted by id, so lists come back in id order; save gives a rule set
 * without an id the highest id plus one (1 and 4 give 5).
 */
package com.sysavio.cms.rules.service.category;

import com.sysavio.marvin.udt.TreRuleSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Stand-in for the CMS's rule manager: rule sets kept in memory by id.
 */
public class RuleManagerImpl implements IRuleManager
{
	private final Map<Integer, TreRuleSet> ruleSets = new ConcurrentSkipListMap<Integer, TreRuleSet>();

	/** Stores the rule set; one without an id gets the next free id. */
	public void save(TreRuleSet ruleSet)
	{
		if (ruleSet.getRuleSetId() == null)
		{
			ruleSet.setRuleSetId(ruleSets.isEmpty() ? 1 : ((ConcurrentSkipListMap<Integer, TreRuleSet>)ruleSets).lastKey() + 1);
		}
		ruleSets.put(ruleSet.getRuleSetId(), ruleSet);
	}

	public void setRuleSetsEnabled(List<Integer> ruleSetIds, Boolean enabled)
	{
		for (Integer id : ruleSetIds)
		{
			TreRuleSet ruleSet = ruleSets.get(id);
			if (ruleSet == null)
			{
				throw new IllegalArgumentException("No rule set with id " + id);
			}
			ruleSet.setEnabled(enabled);
		}
	}

	public List<Integer> getRuleSetsByName(String name)
	{
		List<Integer> ids = new ArrayList<Integer>();
		for (TreRuleSet ruleSet : ruleSets.values())
		{
			if (ruleSet.getName() != null && ruleSet.getName().equals(name))
			{
				ids.add(ruleSet.getRuleSetId());
			}
		}
		return ids;
	}

	public List<TreRuleSet> getRuleSetsByUuid(String uuid)
	{
		List<TreRuleSet> found = new ArrayList<TreRuleSet>();
		for (TreRuleSet ruleSet : ruleSets.values())
		{
			if (ruleSet.getUuid() != null && ruleSet.getUuid().equals(uuid))
			{
				found.add(ruleSet);
			}
		}
		return found;
	}

	public TreRuleSet getRuleSet(Integer id)
	{
		return id == null ? null : ruleSets.get(id);
	}

	public List<TreRuleSet> getAllRuleSets()
	{
		return new ArrayList<TreRuleSet>(ruleSets.values());
	}
}
