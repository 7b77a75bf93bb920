package com.sysavio.watchpoint.pmm.title.conf;

/**
 * One selectable value of a simple variable: the name shown for it and the value stored. The
 * name/value pair is the one MenuOption holds.
 */
public class VariableOption extends MenuOption
{
	public VariableOption(String name, String value)
	{
		super(name, value);
	}
}
