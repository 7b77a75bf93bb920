package com.ericsson.cms.sites.core.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CMS core's result of targeting a title: the active sites it was targeted to.
 */
public class TargetResult
{
	private List<Site> activeSites = new ArrayList<Site>();

	public List<Site> getActiveSites()
	{
		return activeSites;
	}
}
