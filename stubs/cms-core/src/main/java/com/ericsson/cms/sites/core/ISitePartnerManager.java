package com.ericsson.cms.sites.core;

import com.ericsson.cms.sites.core.entities.SitePartner;

/**
 * Stand-in for the CMS core's site partner manager (JNDI cms/SitePartnerManager/local): the
 * members 003_cms calls.
 */
public interface ISitePartnerManager
{
	/** The partner of the site with this id, or null. */
	SitePartner get(Integer siteId);

	void createPartnerForSite(Integer siteId, SitePartner partner);
}
