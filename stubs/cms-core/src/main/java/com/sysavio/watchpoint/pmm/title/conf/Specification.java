package com.sysavio.watchpoint.pmm.title.conf;

import com.sysavio.metadatamanager.spec.ISpecHandler;

/**
 * Stand-in for a CMS title specification: its name, the root element of its documents and its
 * handler.
 */
public class Specification
{
	private String name;
	private String rootElement;
	private ISpecHandler specHandler;

	public Specification(String name, String rootElement, ISpecHandler specHandler)
	{
		this.name = name;
		this.rootElement = rootElement;
		this.specHandler = specHandler;
	}

	public String getName()
	{
		return name;
	}

	public String getRootElement()
	{
		return rootElement;
	}

	public ISpecHandler getSpecHandler()
	{
		return specHandler;
	}
}
