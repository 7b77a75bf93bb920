package com.ericsson.cms.sites.core.entities;

import java.util.List;

/**
 * Stand-in for the CMS core's site partner: the partner a site was created for. The context id is
 * the id of the site it belongs to.
 */
public class SitePartner
{
	private Integer contextId;
	private String providerId;
	private String lookupKey;
	private Contact contact;
	private List<Property> properties;

	public Integer getContextId()
	{
		return contextId;
	}

	public void setContextId(Integer contextId)
	{
		this.contextId = contextId;
	}

	public String getProviderId()
	{
		return providerId;
	}

	public void setProviderId(String providerId)
	{
		this.providerId = providerId;
	}

	public String getLookupKey()
	{
		return lookupKey;
	}

	public void setLookupKey(String lookupKey)
	{
		this.lookupKey = lookupKey;
	}

	public Contact getContact()
	{
		return contact;
	}

	public void setContact(Contact contact)
	{
		this.contact = contact;
	}

	public List<Property> getProperties()
	{
		return properties;
	}

	public void setProperties(List<Property> properties)
	{
		this.properties = properties;
	}
}
