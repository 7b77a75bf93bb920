package com.sysavio.workflow.resourcemanager;

import com.sysavio.workflow.resourcemanager.entities.ResourceGroup;

import java.util.Collection;

/**
 * Stand-in for the CMS workflow's resource management service: the member 003_cms calls.
 */
public interface ResourceManagement
{
	Collection<ResourceGroup> getAllResourceGroups();
}
