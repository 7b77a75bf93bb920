/*
 * Registers the CMS REST endpoints with the JAX-RS runtime. The constructor fills two sets once,
 * and the runtime reads them through getSingletons and getClasses. The service objects are given
 * as shared instances, while the three exception mappers are given as classes for the runtime to
 * create itself.
 */
package com.sysavio.cms.services;

import com.sysavio.cms.services.mso.MSOService;
import com.sysavio.cms.services.site.SiteService;
import com.sysavio.cms.services.titles.TitlesService;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class CmsRestServicesApplication extends Application
{
	HashSet<Object> singletons = new HashSet<Object>();

	HashSet<Class<?>> classes = new HashSet<Class<?>>();
	
	public static final String XML_MIMETYPE = "application/xml";
	
	public static final String JSON_MIMETYPE = "application/json";

	public CmsRestServicesApplication()
	{
		singletons.add(new RulesService());
		singletons.add(new CustomFieldsService());
		singletons.add(new TitlesService());
		singletons.add(new ContentClassService());
		singletons.add(new RulesUtilities());
		singletons.add(new MSOService());
		singletons.add(new SiteService());
		
		classes.add(AuthorizationExceptionMapper.class);
		classes.add(InvalidScheduleExceptionMapper.class);
		classes.add(ScheduleExpiredExceptionMapper.class);
	}

	public Set<Class<?>> getClasses()
	{
		// Returns the field itself, not a copy, so any caller changing it changes the
		// registration.
		return classes;
	}
	
	public Set<Object> getSingletons()
	{
		return singletons;
	}
}
