package com.sysavio.cms.data;

import com.sysavio.marvin.udt.TreRuleSet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.w3c.dom.Element;

/**
 * Stand-in for the CMS's rule set listing file: a ruleSets element holding ruleSet elements in the
 * form csc.sh imports.
 */
@XmlRootElement(name = "ruleSets")
@XmlAccessorType(XmlAccessType.FIELD)
public class RuleSetsListing
{
	@XmlAnyElement
	private List<Element> ruleSets = new ArrayList<Element>();

	public List<TreRuleSet> getRuleSets()
	{
		List<TreRuleSet> found = new ArrayList<TreRuleSet>();
		for (Element ruleSet : ruleSets)
		{
			if (ruleSet.getNodeName().equals("ruleSet"))
			{
				found.add(new TreRuleSet(ruleSet));
			}
		}
		return found;
	}
}
