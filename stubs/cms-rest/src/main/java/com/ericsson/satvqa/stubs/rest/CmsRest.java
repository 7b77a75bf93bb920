package com.ericsson.satvqa.stubs.rest;

import com.ericsson.satvqa.stubs.core.CmsCore;
import com.sysavio.cms.services.CmsRestServicesApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.jboss.resteasy.plugins.server.tjws.TJWSEmbeddedJaxrsServer;

/**
 * Stand-in for the app server that hosts the CMS's REST services: loads the CMS core stand-ins
 * with the data of this CMS, then serves CmsRestServicesApplication with RESTEasy's embedded TJWS
 * server. Settings (cmsrest.host, cmsrest.port, cmsrest.root, cmsrest.data) come from
 * cmsrest.properties on the class path, then from the file named by the first argument (its
 * cmsrest.data is taken relative to that file), then from system properties of the same names.
 */
public class CmsRest
{
	public static void main(String[] args) throws Exception
	{
		Properties settings = new Properties();
		try (InputStream in = CmsRest.class.getResourceAsStream("/cmsrest.properties"))
		{
			settings.load(in);
		}
		File dir = null;
		if (args.length > 0 && args[0].length() > 0)
		{
			File file = new File(args[0]);
			dir = file.getAbsoluteFile().getParentFile();
			try (InputStream in = new FileInputStream(file))
			{
				settings.load(in);
			}
		}
		for (String name : settings.stringPropertyNames())
		{
			settings.setProperty(name, System.getProperty(name, settings.getProperty(name)));
		}

		String data = settings.getProperty("cmsrest.data");
		File dataFile = dir == null ? new File(data) : new File(dir, data);
		try (InputStream in = dataFile.exists() ? new FileInputStream(dataFile) : CmsRest.class.getResourceAsStream("/" + data))
		{
			CmsCore.start(in);
		}

		TJWSEmbeddedJaxrsServer server = new TJWSEmbeddedJaxrsServer();
		server.setBindAddress(settings.getProperty("cmsrest.host"));
		server.setPort(Integer.parseInt(settings.getProperty("cmsrest.port")));
		server.setRootResourcePath(settings.getProperty("cmsrest.root"));
		server.getDeployment().setApplication(new CmsRestServicesApplication());
		server.start();
		System.out.println("CMS REST services at http://" + settings.getProperty("cmsrest.host") + ":" + settings.getProperty("cmsrest.port") + settings.getProperty("cmsrest.root"));
	}
}
