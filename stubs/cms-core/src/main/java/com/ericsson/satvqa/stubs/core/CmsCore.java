package com.ericsson.satvqa.stubs.core;

import com.ericsson.cms.sites.core.SiteManager;
import com.ericsson.cms.sites.core.SitePartnerManager;
import com.ericsson.cms.sites.core.entities.DistributionOption;
import com.ericsson.cms.sites.core.entities.DistributionSite;
import com.ericsson.cms.sites.core.entities.LogicalSite;
import com.ericsson.cms.sites.core.entities.Site;
import com.ericsson.cms.sites.core.entities.TrackingSite;
import com.ericsson.cms.sites.core.entities.mediapath.MediapathDistributionSite;
import com.ericsson.cms.sites.core.mediapath.MSOManager;
import com.sysavio.cms.rules.service.category.EventHandler;
import com.sysavio.cms.rules.service.category.RuleManagerImpl;
import com.sysavio.content.contentclass.entities.ContentClass;
import com.sysavio.content.contentclass.entities.ContentClassPartner;
import com.sysavio.content.contentclass.service.ContentClassService;
import com.sysavio.content.contentclass.service.IContentClassService;
import com.sysavio.marvin.udt.TreRuleSet;
import com.sysavio.metadatamanager.customfield.CustomFieldManager;
import com.sysavio.metadatamanager.customfield.ICustomFieldManager;
import com.sysavio.metadatamanager.customfield.model.CustomFields;
import com.sysavio.watchpoint.pmm.title.TitleManagerProxy;
import com.sysavio.watchpoint.pmm.title.conf.ISpecificationManager;
import com.sysavio.watchpoint.pmm.title.conf.SpecificationManager;
import com.sysavio.workflow.core.service.ServiceRegistry;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.xml.bind.JAXBContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the CMS core's start inside its app server: creates the in-memory services, loads
 * the data of this CMS from a data file, and hands the services on through the lookups the REST
 * services make: the JNDI names, the ServiceRegistry and the JAAS security domain "cms".
 * <p>
 * The data file holds, under any root element: {@code <user name="" password=""
 * permissions="A B"/>}, {@code <partner id="" name=""/>}, {@code <contentClass>} elements as the
 * content-class export writes them (their partners are associated by name), one {@code <ruleSets>}
 * listing (ruleSet elements in the form csc.sh imports, each with the attributes id and enabled of
 * its tre_ruleset row), one {@code <customFields>} element, and {@code <site name="" type="Distribution|MediaPath|
 * Logical|Tracking" externalId="" distributionOption="" metadataFormat=""/>}.
 */
public class CmsCore
{
	public static synchronized void start(InputStream data) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(data).getDocumentElement();

		TitleManagerProxy titleManager = new TitleManagerProxy();
		RuleManagerImpl ruleManager = new RuleManagerImpl();
		EventHandler eventHandler = new EventHandler(ruleManager);
		SiteManager siteManager = new SiteManager(titleManager, eventHandler);
		ContentClassService contentClassService = new ContentClassService();
		CustomFieldManager customFieldManager = new CustomFieldManager();

		for (Element e : children(root, "user"))
		{
			CmsLoginModule.addUser(e.getAttribute("name"), e.getAttribute("password"), e.getAttribute("permissions").trim().split("[\\s,]+"));
		}
		for (Element e : children(root, "partner"))
		{
			contentClassService.addPartner(Long.valueOf(e.getAttribute("id")), e.getAttribute("name"));
		}
		for (Element e : children(root, "contentClass"))
		{
			List<ContentClassPartner> partners = new ArrayList<ContentClassPartner>();
			ContentClass contentClass = contentClassService.unmarshalContentClassWithPartners(toXml(e), partners);
			contentClassService.saveContentClass(contentClass);
			for (ContentClassPartner partner : partners)
			{
				partner.setContentClassId(contentClass.getId());
				partner.setPartnerId(contentClassService.getPartnerIdByName(partner.getPartnerName()));
				contentClassService.saveContentClassPartner(partner);
			}
		}
		for (Element e : children(root, "ruleSets"))
		{
			for (Element r : children(e, "ruleSet"))
			{
				TreRuleSet ruleSet = new TreRuleSet(r);
				ruleSet.setRuleSetId(r.hasAttribute("id") ? Integer.valueOf(r.getAttribute("id")) : null);
				ruleSet.setEnabled(Boolean.parseBoolean(r.getAttribute("enabled")));
				ruleManager.save(ruleSet);
			}
		}
		for (Element e : children(root, "customFields"))
		{
			customFieldManager.importCustomFields((CustomFields)JAXBContext.newInstance(CustomFields.class).createUnmarshaller().unmarshal(e), false);
		}
		for (Element e : children(root, "site"))
		{
			siteManager.save(site(e));
		}

		if (System.getProperty(Context.INITIAL_CONTEXT_FACTORY) == null)
		{
			System.setProperty(Context.INITIAL_CONTEXT_FACTORY, MemoryContextFactory.class.getName());
		}
		InitialContext jndi = new InitialContext();
		jndi.rebind("cms/ContentClassService/local", contentClassService);
		jndi.rebind("cms/SiteManager/local", siteManager);
		jndi.rebind("cms/SitePartnerManager/local", new SitePartnerManager());
		jndi.rebind("cms/MSOManager/local", new MSOManager());
		jndi.rebind("cms/RuleManagerImpl/local", ruleManager);
		jndi.rebind("cms/EventHandler/local", eventHandler);
		jndi.rebind("cms/TitleManagerProxy/local", titleManager);
		ServiceRegistry.getDefault().register(IContentClassService.class, contentClassService);
		ServiceRegistry.getDefault().register(ISpecificationManager.class, new SpecificationManager());
		ServiceRegistry.getDefault().register(ICustomFieldManager.class, customFieldManager);

		final AppConfigurationEntry[] domain = { new AppConfigurationEntry(CmsLoginModule.class.getName(), AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, Collections.<String, Object>emptyMap()) };
		Configuration.setConfiguration(new Configuration()
		{
			public AppConfigurationEntry[] getAppConfigurationEntry(String name)
			{
				return "cms".equals(name) ? domain : null;
			}
		});
	}

	private static Site site(Element e)
	{
		String type = e.getAttribute("type");
		Site site = type.equals("MediaPath") ? new MediapathDistributionSite() : type.equals("Distribution") ? new DistributionSite() : type.equals("Tracking") ? new TrackingSite() : new LogicalSite();
		if (site instanceof DistributionSite)
		{
			((DistributionSite)site).setDistributionOption(DistributionOption.valueOf(e.getAttribute("distributionOption")));
			((DistributionSite)site).setMetadataFormat(e.getAttribute("metadataFormat"));
		}
		site.setName(e.getAttribute("name"));
		site.setExternalId(e.getAttribute("externalId"));
		return site;
	}

	private static List<Element> children(Element parent, String name)
	{
		List<Element> found = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && name.equals(n.getLocalName()))
			{
				found.add((Element)n);
			}
		}
		return found;
	}

	private static String toXml(Element e) throws Exception
	{
		StringWriter writer = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(e), new StreamResult(writer));
		return writer.toString();
	}
}
