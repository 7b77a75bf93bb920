package com.ericsson.cms.sites.core.entities;

/**
 * Stand-in for the CMS core's logical site entity.
 */
public class LogicalSite extends Site
{
}
