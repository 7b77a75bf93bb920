package com.sysavio.content.contentclass.service;

import com.sysavio.content.contentclass.entities.ContentClass;
import com.sysavio.content.contentclass.entities.ContentClassPartner;

import java.util.List;

/**
 * Stand-in for the CMS's content class service (JNDI cms/ContentClassService/local, and
 * ServiceRegistry): the members 003_cms calls.
 */
public interface IContentClassService
{
	ContentClass getContentClassById(long id) throws Exception;

	Long getContentClassIdByName(String name);

	Long getDefaultContentClassId();

	List<ContentClass> getAllContentClassesWithoutMetadata();

	void saveContentClass(ContentClass contentClass) throws Exception;

	/** The partners of the class; their metadata only when withMetadata is true. */
	List<ContentClassPartner> getContentClassPartnersByContentClassId(Long contentClassId, boolean withMetadata);

	/** Stores the association; a null metadata keeps the stored one. */
	void saveContentClassPartner(ContentClassPartner partner) throws Exception;

	Long getPartnerIdByName(String partnerName);

	String marshalContentClass(ContentClass contentClass) throws Exception;

	String marshalContentClassWithPartners(ContentClass contentClass, List<ContentClassPartner> partners) throws Exception;

	ContentClass unmarshalContentClass(String xml) throws Exception;

	/** Reads the class and adds its partners to the given list. */
	ContentClass unmarshalContentClassWithPartners(String xml, List<ContentClassPartner> partners) throws Exception;
}
