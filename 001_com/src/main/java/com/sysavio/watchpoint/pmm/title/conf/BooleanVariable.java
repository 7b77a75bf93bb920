package com.sysavio.watchpoint.pmm.title.conf;

/**
 * A simple variable whose value is a true or false value.
 */
public class BooleanVariable extends SimpleVariable<Boolean>
{
	public BooleanVariable(TitleConf title)
	{
		super(title);
	}
	
	@Override
	public String getDataType()
	{
		return "boolean";
	}
}
