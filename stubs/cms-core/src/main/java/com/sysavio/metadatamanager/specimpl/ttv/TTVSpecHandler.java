package com.sysavio.metadatamanager.specimpl.ttv;

import com.sysavio.metadatamanager.specimpl.cablelabs.CableLabsSpecHandler;
import com.sysavio.metadatamanager.model.Asset;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the CMS's internal (ECMF) specification handler: an asset converts to an ECMFSpec
 * document holding its metadata; an ECMF document is kept as it is.
 */
public class TTVSpecHandler extends CableLabsSpecHandler
{
	public Document convertAssetToXMLDocument(Asset asset)
	{
		Element root = asset.getDocument().getDocumentElement();
		if ("ECMFSpec".equals(root.getNodeName()))
		{
			return super.convertAssetToXMLDocument(asset);
		}
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element spec = doc.createElement("ECMFSpec");
			doc.appendChild(spec);
			spec.appendChild(doc.importNode(root, true));
			return doc;
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
