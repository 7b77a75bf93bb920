package com.sysavio.watchpoint.pmm.title.conf;

/**
 * A simple variable whose value is a whole number.
 */
public class IntegerVariable extends SimpleVariable<Integer>
{
	public IntegerVariable(TitleConf title)
	{
		super(title);
	}
	
	@Override
	public String getDataType()
	{
		return "integer";
	}
}
