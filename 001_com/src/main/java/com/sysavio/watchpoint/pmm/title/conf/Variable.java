package com.sysavio.watchpoint.pmm.title.conf;

/**
 * A metadata field configured for a title: simple variables hold one typed value, complex
 * variables hold child variables.
 */
public abstract class Variable
{
	/**
	 * The title that this variable is configured for.
	 */
	private TitleConf title;
	
	/**
	 * The name of the field, the last step of its xpath.
	 */
	private String name;
	
	/**
	 * The name shown for this field in the UI.
	 */
	private String displayName;
	
	/**
	 * The xpath to where the field exists in the metadata.
	 */
	private String xpath;
	
	/**
	 * Indicates whether or not the field may occur more than once.
	 */
	private boolean multiValue;
	
	
	/**
	 * Creates a new variable.
	 * 
	 * @param title The title that this variable is configured for.
	 */
	public Variable(TitleConf title)
	{
		this.title = title;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}
	
	/**
	 * Gets the xpath to where the field exists in the metadata.
	 * 
	 * @return The xpath of the field.
	 */
	public String getXPath()
	{
		return xpath;
	}
	
	public void setXPath(String xpath)
	{
		this.xpath = xpath;
	}
	
	public void setMultiValue(boolean multiValue)
	{
		this.multiValue = multiValue;
	}
	
	@Override
	public String toString()
	{
		String delimiter = " | ";
		return "Name: " + name + delimiter + "Display Name: " + displayName + delimiter 
				+ "XPath: " + xpath + delimiter + "Multi Value: " + multiValue;
	}
}
