package com.ericsson.cms.sites.core.entities;

/**
 * Stand-in for the CMS core's distribution options of a distribution site (the names the suite
 * selects in the site pages).
 */
public enum DistributionOption
{
	Immediate, Timed, Manual
}
