package com.ericsson.cms.sites.core.entities;

/**
 * Stand-in for the CMS core's tracking site entity: the members 003_cms calls.
 */
public class TrackingSite extends Site
{
	private Integer alertDelayPeriod;

	public Integer getAlertDelayPeriod()
	{
		return alertDelayPeriod;
	}

	public void setAlertDelayPeriod(Integer alertDelayPeriod)
	{
		this.alertDelayPeriod = alertDelayPeriod;
	}
}
