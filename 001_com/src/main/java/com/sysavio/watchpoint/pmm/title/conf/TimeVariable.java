package com.sysavio.watchpoint.pmm.title.conf;

import java.util.Date;

/**
 * A simple variable whose value is a time of day.
 */
public class TimeVariable extends SimpleVariable<Date>
{
	public TimeVariable(TitleConf title)
	{
		super(title);
	}
	
	@Override
	public String getDataType()
	{
		return "time";
	}
}
