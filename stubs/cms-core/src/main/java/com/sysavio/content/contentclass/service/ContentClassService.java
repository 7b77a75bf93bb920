/*
 * Keeps content classes in an id-sorted map, partners as a name-to-id map and associations in a
 * list; a class saved without an id gets the highest id plus one (ids 2 and 7 give 8).
 */
package com.sysavio.content.contentclass.service;

import com.sysavio.content.contentclass.entities.ContentClass;
import com.sysavio.content.contentclass.entities.ContentClassPartner;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Stand-in for the CMS's content class service: content classes, the partners (providers) they can
 * be associated with, and those associations, kept in memory.
 */
public class ContentClassService implements IContentClassService
{
	private final ConcurrentSkipListMap<Long, ContentClass> contentClasses = new ConcurrentSkipListMap<Long, ContentClass>();
	private final List<ContentClassPartner> associations = new ArrayList<ContentClassPartner>();
	private final Map<String, Long> partners = new ConcurrentHashMap<String, Long>();
	private final JAXBContext context;

	public ContentClassService()
	{
		try
		{
			context = JAXBContext.newInstance(ContentClass.class);
		}
		catch (JAXBException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Adds a partner that content classes can be associated with. */
	public void addPartner(Long id, String name)
	{
		partners.put(name, id);
	}

	public ContentClass getContentClassById(long id) throws Exception
	{
		ContentClass contentClass = contentClasses.get(id);
		if (contentClass == null)
		{
			throw new Exception("Content class with id " + id + " doesn't exist.");
		}
		return contentClass;
	}

	public Long getContentClassIdByName(String name)
	{
		for (ContentClass contentClass : contentClasses.values())
		{
			if (contentClass.getName().equals(name))
			{
				return contentClass.getId();
			}
		}
		return null;
	}

	public Long getDefaultContentClassId()
	{
		for (ContentClass contentClass : contentClasses.values())
		{
			if (contentClass.isDefault())
			{
				return contentClass.getId();
			}
		}
		return null;
	}

	public List<ContentClass> getAllContentClassesWithoutMetadata()
	{
		return new ArrayList<ContentClass>(contentClasses.values());
	}

	public void saveContentClass(ContentClass contentClass) throws Exception
	{
		if (contentClass.getName() == null || contentClass.getName().trim().length() == 0)
		{
			throw new Exception("A content class needs a name.");
		}
		if (contentClass.getId() == null)
		{
			contentClass.setId(contentClasses.isEmpty() ? 1 : contentClasses.lastKey() + 1);
		}
		contentClass.setPartners(null);
		contentClasses.put(contentClass.getId(), contentClass);
	}

	public synchronized List<ContentClassPartner> getContentClassPartnersByContentClassId(Long contentClassId, boolean withMetadata)
	{
		List<ContentClassPartner> found = new ArrayList<ContentClassPartner>();
		for (ContentClassPartner association : associations)
		{
			if (association.getContentClassId().equals(contentClassId))
			{
				found.add(association.copy(withMetadata));
			}
		}
		return found;
	}

	public synchronized void saveContentClassPartner(ContentClassPartner partner) throws Exception
	{
		ContentClass contentClass = getContentClassById(partner.getContentClassId());
		if (partner.getPartnerId() == null || !partners.containsValue(partner.getPartnerId()))
		{
			throw new Exception("Partner " + partner.getPartnerName() + " doesn't exist.");
		}
		for (ContentClassPartner association : associations)
		{
			if (association.getContentClassId().equals(partner.getContentClassId()) && association.getPartnerId().equals(partner.getPartnerId()))
			{
				// A repeated class and partner pair only updates the metadata, and only when the
				// new metadata is not null.
				if (partner.getMetadata() != null)
				{
					association.setMetadata(partner.getMetadata());
				}
				return;
			}
		}
		ContentClassPartner association = partner.copy(true);
		association.setContentClassName(contentClass.getName());
		associations.add(association);
	}

	public Long getPartnerIdByName(String partnerName)
	{
		return partnerName == null ? null : partners.get(partnerName);
	}

	public String marshalContentClass(ContentClass contentClass) throws Exception
	{
		return marshalContentClassWithPartners(contentClass, null);
	}

	public synchronized String marshalContentClassWithPartners(ContentClass contentClass, List<ContentClassPartner> partners) throws Exception
	{
		StringWriter writer = new StringWriter();
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		// Partners sit on the class only while it is marshalled and are cleared in finally, so it
		// keeps none afterward; being synchronized, two calls on this service cannot overlap.
		contentClass.setPartners(partners);
		try
		{
			marshaller.marshal(contentClass, writer);
		}
		finally
		{
			contentClass.setPartners(null);
		}
		return writer.toString();
	}

	public ContentClass unmarshalContentClass(String xml) throws Exception
	{
		return unmarshalContentClassWithPartners(xml, new ArrayList<ContentClassPartner>());
	}

	public ContentClass unmarshalContentClassWithPartners(String xml, List<ContentClassPartner> partners) throws Exception
	{
		ContentClass contentClass = (ContentClass)context.createUnmarshaller().unmarshal(new StringReader(xml));
		if (contentClass.getPartners() != null)
		{
			for (ContentClassPartner partner : contentClass.getPartners())
			{
				partner.setContentClassName(contentClass.getName());
				partners.add(partner);
			}
		}
		contentClass.setPartners(null);
		return contentClass;
	}
}
