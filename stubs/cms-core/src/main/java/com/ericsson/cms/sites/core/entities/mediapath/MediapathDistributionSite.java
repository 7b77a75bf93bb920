package com.ericsson.cms.sites.core.entities.mediapath;

import com.ericsson.cms.sites.core.entities.DistributionSite;

/**
 * Stand-in for the CMS core's MediaPath distribution site: a distribution site that MSOs can be
 * associated with.
 */
public class MediapathDistributionSite extends DistributionSite
{
}
