package com.sysavio.watchpoint.pmm.title.conf;

import java.util.List;

/**
 * Supplies the options of a variable at run time instead of listing them in the specification.
 * Implementations need a no-argument constructor.
 */
public interface IVariableOptionProvider
{
	/**
	 * Gets the options to offer for the variable.
	 * 
	 * @return The options, in the order to offer them.
	 */
	List<VariableOption> getOptions();
}
