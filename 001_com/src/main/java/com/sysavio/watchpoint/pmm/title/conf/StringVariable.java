package com.sysavio.watchpoint.pmm.title.conf;

/**
 * A simple variable whose value is text.
 */
public class StringVariable extends SimpleVariable<String>
{
	/**
	 * Indicates whether or not the text is long and is edited in a multi-line box.
	 */
	private boolean longFormat;
	
	public StringVariable(TitleConf title)
	{
		super(title);
	}
	
	@Override
	public String getDataType()
	{
		return "string";
	}
	
	public void setLongFormat(boolean longFormat)
	{
		this.longFormat = longFormat;
	}
}
