package com.sysavio.watchpoint.pmm.entities;

import com.sysavio.metadatamanager.model.Asset;

/**
 * Stand-in for the CMS's title entity (a pmm_title row with its metadata asset): the members
 * 003_cms calls. The id is given by the title manager when the title is first saved.
 */
public class Title
{
	private Long id;
	private Long contentClassId;
	private Long partnerId;
	private Asset asset;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Long getContentClassId()
	{
		return contentClassId;
	}

	public void setContentClassId(Long contentClassId)
	{
		this.contentClassId = contentClassId;
	}

	public Long getPartnerId()
	{
		return partnerId;
	}

	public void setPartnerId(Long partnerId)
	{
		this.partnerId = partnerId;
	}

	public Asset getAsset()
	{
		return asset;
	}

	public void setAsset(Asset asset)
	{
		this.asset = asset;
	}
}
