package com.ericsson.cms.sites.core.entities.mediapath;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the CMS core's MSO entity: the members 003_cms calls. The id is given by the MSO
 * manager when the MSO is first saved.
 */
public class MSO
{
	private Integer id;
	private String msoName;
	private String msoDescription;
	private Set<MediapathDistributionSite> mediaPathSiteSet = new HashSet<MediapathDistributionSite>();

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getMsoName()
	{
		return msoName;
	}

	public void setMsoName(String msoName)
	{
		this.msoName = msoName;
	}

	public String getMsoDescription()
	{
		return msoDescription;
	}

	public void setMsoDescription(String msoDescription)
	{
		this.msoDescription = msoDescription;
	}

	public Set<MediapathDistributionSite> getMediaPathSiteSet()
	{
		return mediaPathSiteSet;
	}
}
