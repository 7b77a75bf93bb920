package com.sysavio.marvin.udt;

/**
 * Stand-in for the CMS rules engine's rule package (VALIDATION, NORMALIZATION, TARGETING,
 * PROCESSING): the members 003_cms calls.
 */
public class TrePackage
{
	private String name;

	public TrePackage(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
