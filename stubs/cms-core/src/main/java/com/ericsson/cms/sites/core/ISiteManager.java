package com.ericsson.cms.sites.core;

import com.ericsson.cms.sites.core.entities.Site;
import com.ericsson.cms.sites.core.entities.TargetResult;

import java.util.List;

/**
 * Stand-in for the CMS core's site manager (JNDI cms/SiteManager/local): the members 003_cms
 * calls.
 */
public interface ISiteManager
{
	Site getSite(Integer id);

	Site getSiteByName(String name);

	/** Stores the site; a new site gets its id here. */
	void save(Site site);

	List<Site> getAllSites();

	/** Runs the enabled targeting rule sets on the title and gives the sites it is targeted to. */
	TargetResult targetWithRules(Long titleId);
}
