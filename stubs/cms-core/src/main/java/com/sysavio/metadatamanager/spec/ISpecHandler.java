package com.sysavio.metadatamanager.spec;

import com.sysavio.metadatamanager.model.Asset;

import java.util.List;

import org.w3c.dom.Document;

/**
 * Stand-in for the CMS metadata manager's handler of one metadata specification: the members
 * 003_cms calls.
 */
public interface ISpecHandler
{
	/** Reads the document into assets without storing them; the first is the title's root asset. */
	List<Asset> mergeWithoutSave(Document document);

	Document convertAssetToXMLDocument(Asset asset);
}
