package com.sysavio.marvin.udt;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for a CMS rule set (a tre_ruleset row): its id, whether it is enabled, and the ruleSet
 * element in the form csc.sh imports (package, ruleName, uuid, events, sites, titleFilter, rules),
 * which the rules engine stand-in (stubs/rules RuleEngine) runs.
 */
public class TreRuleSet
{
	private Integer ruleSetId;
	private boolean enabled;
	private final Element ruleSet;

	public TreRuleSet(Element ruleSet)
	{
		this.ruleSet = ruleSet;
	}

	public Integer getRuleSetId()
	{
		return ruleSetId;
	}

	public void setRuleSetId(Integer ruleSetId)
	{
		this.ruleSetId = ruleSetId;
	}

	public String getUuid()
	{
		return text("uuid");
	}

	public String getName()
	{
		return text("ruleName");
	}

	public String getPackageName()
	{
		return text("package");
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public Element getRuleSet()
	{
		return ruleSet;
	}

	private String text(String name)
	{
		for (Node n = ruleSet.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && n.getNodeName().equals(name))
			{
				return n.getTextContent().trim();
			}
		}
		return null;
	}
}
