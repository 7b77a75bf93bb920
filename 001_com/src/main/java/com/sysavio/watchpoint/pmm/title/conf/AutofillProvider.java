package com.sysavio.watchpoint.pmm.title.conf;

/**
 * A named provider that fills in field values, given by the class that implements it.
 */
public class AutofillProvider
{
	/**
	 * The name fields use to refer to this provider.
	 */
	private String name;
	
	/**
	 * The name of the class that implements the provider.
	 */
	private String javaClass;
	
	public AutofillProvider(String name, String javaClass)
	{
		this.name = name;
		this.javaClass = javaClass;
	}
}
