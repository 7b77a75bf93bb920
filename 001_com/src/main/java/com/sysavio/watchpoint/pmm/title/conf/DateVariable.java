package com.sysavio.watchpoint.pmm.title.conf;

import java.util.Date;

/**
 * A simple variable whose value is a date.
 */
public class DateVariable extends SimpleVariable<Date>
{
	public DateVariable(TitleConf title)
	{
		super(title);
	}
	
	@Override
	public String getDataType()
	{
		return "date";
	}
}
