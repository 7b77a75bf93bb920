package com.ericsson.cms.sites.core;

import com.ericsson.cms.sites.core.entities.SitePartner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the CMS's site partner manager: each site's partner kept in memory by site id.
 */
public class SitePartnerManager implements ISitePartnerManager
{
	private final Map<Integer, SitePartner> partners = new ConcurrentHashMap<Integer, SitePartner>();

	public SitePartner get(Integer siteId)
	{
		return siteId == null ? null : partners.get(siteId);
	}

	public void createPartnerForSite(Integer siteId, SitePartner partner)
	{
		partner.setContextId(siteId);
		partners.put(siteId, partner);
	}
}
