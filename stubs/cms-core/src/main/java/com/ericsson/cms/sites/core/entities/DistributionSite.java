package com.ericsson.cms.sites.core.entities;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the CMS core's distribution site entity: the members 003_cms calls.
 */
public class DistributionSite extends Site
{
	private String metadataFormat;
	private DistributionOption distributionOption;
	private String associatedGroupName;
	private Map<String, String> distConfParams;
	private String exportPluginName;
	private Map<String, String> exportConfParams;
	private Long associatedResourceId;
	private Integer alertDelayPeriod;
	private List<String> fileLookupKeys;
	private String distTemplateName;

	public String getMetadataFormat()
	{
		return metadataFormat;
	}

	public void setMetadataFormat(String metadataFormat)
	{
		this.metadataFormat = metadataFormat;
	}

	public DistributionOption getDistributionOption()
	{
		return distributionOption;
	}

	public void setDistributionOption(DistributionOption distributionOption)
	{
		this.distributionOption = distributionOption;
	}

	public String getAssociatedGroupName()
	{
		return associatedGroupName;
	}

	public void setAssociatedGroupName(String associatedGroupName)
	{
		this.associatedGroupName = associatedGroupName;
	}

	public Map<String, String> getDistConfParams()
	{
		return distConfParams;
	}

	public void setDistConfParams(Map<String, String> distConfParams)
	{
		this.distConfParams = distConfParams;
	}

	public String getExportPluginName()
	{
		return exportPluginName;
	}

	public void setExportPluginName(String exportPluginName)
	{
		this.exportPluginName = exportPluginName;
	}

	public Map<String, String> getExportConfParams()
	{
		return exportConfParams;
	}

	public void setExportConfParams(Map<String, String> exportConfParams)
	{
		this.exportConfParams = exportConfParams;
	}

	public Long getAssociatedResourceId()
	{
		return associatedResourceId;
	}

	public void setAssociatedResourceId(Long associatedResourceId)
	{
		this.associatedResourceId = associatedResourceId;
	}

	public Integer getAlertDelayPeriod()
	{
		return alertDelayPeriod;
	}

	public void setAlertDelayPeriod(Integer alertDelayPeriod)
	{
		this.alertDelayPeriod = alertDelayPeriod;
	}

	public List<String> getFileLookupKeys()
	{
		return fileLookupKeys;
	}

	public void setFileLookupKeys(List<String> fileLookupKeys)
	{
		this.fileLookupKeys = fileLookupKeys;
	}

	public String getDistTemplateName()
	{
		return distTemplateName;
	}

	public void setDistTemplateName(String distTemplateName)
	{
		this.distTemplateName = distTemplateName;
	}
}
