package com.sysavio.cms.data;

import com.sysavio.marvin.udt.TreRuleSet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Stand-in for the CMS's rule set listing file: a ruleSets element holding ruleSet elements.
 */
@XmlRootElement(name = "ruleSets")
@XmlAccessorType(XmlAccessType.FIELD)
public class RuleSetsListing
{
	@XmlElement(name = "ruleSet")
	private List<TreRuleSet> ruleSets = new ArrayList<TreRuleSet>();

	public List<TreRuleSet> getRuleSets()
	{
		return ruleSets;
	}
}
