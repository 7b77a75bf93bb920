package com.ericsson.cms.sites.core;

import com.ericsson.cms.sites.core.entities.Site;
import com.ericsson.cms.sites.core.entities.TargetResult;
import com.sysavio.cms.rules.service.category.IRuleExecutionHandler;
import com.sysavio.marvin.udt.TrePackage;
import com.sysavio.watchpoint.pmm.title.ITitleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Stand-in for the CMS's site manager: sites kept in memory; targeting runs the enabled TARGETING
 * rule sets on the title and takes the stored sites they name.
 */
public class SiteManager implements ISiteManager
{
	private final ConcurrentSkipListMap<Integer, Site> sites = new ConcurrentSkipListMap<Integer, Site>();
	private final ITitleManager titleManager;
	private final IRuleExecutionHandler rules;

	public SiteManager(ITitleManager titleManager, IRuleExecutionHandler rules)
	{
		this.titleManager = titleManager;
		this.rules = rules;
	}

	public Site getSite(Integer id)
	{
		return id == null ? null : sites.get(id);
	}

	public Site getSiteByName(String name)
	{
		for (Site site : sites.values())
		{
			if (site.getName() != null && site.getName().equals(name))
			{
				return site;
			}
		}
		return null;
	}

	public synchronized void save(Site site)
	{
		if (site.getName() == null || site.getName().trim().length() == 0)
		{
			throw new IllegalArgumentException("A site needs a name");
		}
		if (site.getId() == null)
		{
			site.setId(sites.isEmpty() ? 1 : sites.lastKey() + 1);
		}
		sites.put(site.getId(), site);
	}

	public List<Site> getAllSites()
	{
		return new ArrayList<Site>(sites.values());
	}

	public TargetResult targetWithRules(Long titleId)
	{
		TargetResult result = new TargetResult();
		for (String name : rules.runRuler(titleManager.get(titleId), null, new TrePackage("TARGETING")).getSiteNames())
		{
			Site site = getSiteByName(name);
			if (site != null && !result.getActiveSites().contains(site))
			{
				result.getActiveSites().add(site);
			}
		}
		return result;
	}
}
