/*
 * All contexts share one static map keyed by the name's string form; bind replaces a bound value,
 * unlike JNDI's Context.bind, which throws NameAlreadyBoundException.
 */
package com.ericsson.satvqa.stubs.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

/**
 * Stand-in for the app server's JNDI naming: one flat in-memory name space per JVM, with lookup,
 * bind, rebind and unbind by name.
 */
public class MemoryContextFactory implements InitialContextFactory
{
	private static final Map<String, Object> NAMES = new ConcurrentHashMap<String, Object>();

	public Context getInitialContext(final Hashtable<?, ?> environment)
	{
		return (Context)Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class }, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args) throws Exception
			{
				String name = args != null && args.length > 0 && args[0] != null ? args[0].toString() : null;
				String op = method.getName();
				if (op.equals("lookup"))
				{
					Object bound = NAMES.get(name);
					if (bound == null)
					{
						throw new NameNotFoundException(name);
					}
					return bound;
				}
				if (op.equals("bind") || op.equals("rebind"))
				{
					NAMES.put(name, args[1]);
					return null;
				}
				if (op.equals("unbind"))
				{
					NAMES.remove(name);
					return null;
				}
				if (op.equals("close"))
				{
					return null;
				}
				if (op.equals("getEnvironment"))
				{
					return environment;
				}
				throw new UnsupportedOperationException(op);
			}
		});
	}
}
