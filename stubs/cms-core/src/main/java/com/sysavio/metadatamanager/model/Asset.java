package com.sysavio.metadatamanager.model;

import org.w3c.dom.Document;

/**
 * Stand-in for the CMS metadata manager's asset: it holds the asset's metadata as an XML
 * document.
 */
public class Asset
{
	private Document document;

	public Asset(Document document)
	{
		this.document = document;
	}

	public Document getDocument()
	{
		return document;
	}
}
