package com.sysavio.workflow.core.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the CMS workflow's service registry: services registered by their interface.
 */
public class ServiceRegistry
{
	private static final ServiceRegistry DEFAULT = new ServiceRegistry();

	private final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

	public static ServiceRegistry getDefault()
	{
		return DEFAULT;
	}

	public <T> T lookup(Class<T> type)
	{
		return type.cast(services.get(type));
	}

	public <T> void register(Class<T> type, T service)
	{
		services.put(type, service);
	}
}
