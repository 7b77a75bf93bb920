package com.sysavio.watchpoint.pmm.title.conf;

/**
 * A simple variable whose value is a decimal number.
 */
public class FloatVariable extends SimpleVariable<Float>
{
	public FloatVariable(TitleConf title)
	{
		super(title);
	}
	
	@Override
	public String getDataType()
	{
		return "float";
	}
}
