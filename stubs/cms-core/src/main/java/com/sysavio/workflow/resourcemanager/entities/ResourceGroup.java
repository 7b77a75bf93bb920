package com.sysavio.workflow.resourcemanager.entities;

import java.util.Collection;

/**
 * Stand-in for the CMS workflow's resource group: the members 003_cms calls.
 */
public interface ResourceGroup
{
	String getName();

	Collection<Resource> getResources();
}
