package com.sysavio.workflow.resourcemanager.entities;

/**
 * Stand-in for the CMS workflow's resource: the members 003_cms calls.
 */
public interface Resource
{
	Long getId();

	String getName();
}
