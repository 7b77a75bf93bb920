package com.ericsson.satvqa.stubs.box;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The CMS's CableLabs VOD 1.1 (ADI) metadata format on the box stand-in, as the box's titles
 * (BoxTitles) keep it: an ADI file ingested (01CM40, 01CM41) becomes an ECMF document with one
 * asset per ADI asset, named after its Asset_Class ("box cover" = BoxCover) and nested as in the ADI
 * (Package, its Title, the Title's Movie, ...). Each asset's Fields hold its AssetClass, AssetName,
 * Identifier/Id (Asset_ID) and ProviderInfo/Identifier/Id (Provider_ID), with the ADI's own AMS,
 * App_Data and Content elements beside them; 01CM23 with specification CL1_1 writes a title back as
 * ADI.
 */
public class BoxAdi
{
    public static boolean isAdi(Document doc)
    {
        return doc.getDocumentElement().getNodeName().equals("ADI");
    }

    /** The ECMF document of an ADI document. */
    public static Document toEcmf(Document adi) throws Exception
    {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element spec = (Element) doc.appendChild(doc.createElement("ECMFSpec"));
        asset(spec, adi.getDocumentElement());
        return doc;
    }

    /** Adds the ECMF asset of the ADI asset (ADI root or Asset element) and its child assets. */
    private static void asset(Element parent, Element adiAsset)
    {
        Document doc = parent.getOwnerDocument();
        Element metadata = child(adiAsset, "Metadata");
        Element ams = child(metadata, "AMS");
        String assetClass = ams.getAttribute("Asset_Class");
        StringBuilder name = new StringBuilder();
        for (String word : assetClass.split(" "))
        {
            name.append(word.isEmpty() ? "" : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        Element asset = (Element) parent.appendChild(doc.createElement(name.toString()));
        Element fields = (Element) asset.appendChild(doc.createElement("Fields"));
        text(fields, "AssetClass", assetClass);
        text(fields, "AssetName", ams.getAttribute("Asset_Name"));
        text(text(fields, "Identifier", null), "Id", ams.getAttribute("Asset_ID"));
        text(text(text(fields, "ProviderInfo", null), "Identifier", null), "Id", ams.getAttribute("Provider_ID"));
        for (Node n = metadata.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE)
            {
                fields.appendChild(doc.importNode(n, true));
            }
        }
        for (Node n = adiAsset.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeName().equals("Content"))
            {
                asset.appendChild(doc.importNode(n, true));
            }
            else if (n.getNodeName().equals("Asset"))
            {
                asset(asset, (Element) n);
            }
        }
    }

    /** The ADI document of an ECMF document: its first asset is the package. */
    public static Document toAdi(Document ecmf) throws Exception
    {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element from = (Element) BoxTitles.assets(ecmf.getDocumentElement()).get(0);
        adiAsset(doc, (Element) doc.appendChild(doc.createElement("ADI")), from);
        return doc;
    }

    private static void adiAsset(Document doc, Element adiAsset, Element asset)
    {
        Element fields = child(asset, "Fields");
        Element metadata = (Element) adiAsset.appendChild(doc.createElement("Metadata"));
        Element ams = child(fields, "AMS");
        if (ams == null)
        {
            // an asset that did not come from ADI: its AMS from its ECMF fields
            ams = doc.createElement("AMS");
            ams.setAttribute("Asset_Class", value(fields, "AssetClass", asset.getNodeName().toLowerCase()));
            ams.setAttribute("Asset_Name", value(fields, "AssetName", ""));
            ams.setAttribute("Asset_ID", asset.getAttribute("assetId"));
            Element provider = child(child(child(fields, "ProviderInfo"), "Identifier"), "Id");
            ams.setAttribute("Provider_ID", provider == null ? "" : provider.getTextContent());
            metadata.appendChild(ams);
        }
        for (Node n = fields.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeName().equals("AMS") || n.getNodeName().equals("App_Data"))
            {
                metadata.appendChild(doc.importNode(n, true));
            }
        }
        for (Node n = asset.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeName().equals("Content"))
            {
                adiAsset.appendChild(doc.importNode(n, true));
            }
            else if (n.getNodeType() == Node.ELEMENT_NODE && child((Element) n, "Fields") != null)
            {
                adiAsset(doc, (Element) adiAsset.appendChild(doc.createElement("Asset")), (Element) n);
            }
        }
    }

    /**
     * 01CM23: writes the title's metadata in the specification (CL1_1: ADI) to outputFilePath.
     */
    public static void export(Document ecmf, String specification, File out) throws Exception
    {
        if (!specification.equals("CL1_1"))
        {
            throw new BoxTitles.Refused("Unknown specification: " + specification);
        }
        out.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(out.toPath(), BoxTitles.text(toAdi(ecmf)).getBytes(StandardCharsets.UTF_8));
    }

    private static Element child(Element parent, String name)
    {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeName().equals(name))
            {
                return (Element) n;
            }
        }
        return null;
    }

    private static String value(Element parent, String name, String otherwise)
    {
        Element e = child(parent, name);
        return e == null ? otherwise : e.getTextContent();
    }

    /** Appends an element with the text (none when null); returns it. */
    private static Element text(Element parent, String name, String text)
    {
        Element e = (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
        if (text != null)
        {
            e.setTextContent(text);
        }
        return e;
    }
}
