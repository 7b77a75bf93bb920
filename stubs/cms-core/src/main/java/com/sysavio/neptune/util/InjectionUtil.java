package com.sysavio.neptune.util;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Stand-in for the CMS's injection helper: looks the named service up in JNDI.
 */
public class InjectionUtil
{
	public static <T> T injectInstance(String jndiName, Class<T> type)
	{
		try
		{
			return type.cast(new InitialContext().lookup(jndiName));
		}
		catch (NamingException e)
		{
			throw new IllegalStateException("Cannot inject " + jndiName, e);
		}
	}
}
