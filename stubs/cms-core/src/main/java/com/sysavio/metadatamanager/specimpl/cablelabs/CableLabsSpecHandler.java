package com.sysavio.metadatamanager.specimpl.cablelabs;

import com.sysavio.metadatamanager.model.Asset;
import com.sysavio.metadatamanager.spec.ISpecHandler;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Stand-in for the CMS's CableLabs specification handler: the asset keeps a copy of the ADI
 * document, and converting it back gives a copy of that document.
 */
public class CableLabsSpecHandler implements ISpecHandler
{
	public List<Asset> mergeWithoutSave(Document document)
	{
		return Collections.singletonList(new Asset((Document)document.cloneNode(true)));
	}

	public Document convertAssetToXMLDocument(Asset asset)
	{
		return (Document)asset.getDocument().cloneNode(true);
	}
}
