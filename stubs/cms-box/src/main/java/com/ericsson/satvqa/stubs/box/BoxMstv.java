package com.ericsson.satvqa.stubs.box;

import com.ericsson.satvqa.stubs.rules.RuleEngine;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The CMS's MSTV2 metadata format (root assetPackages) on the box stand-in, beside BoxAdi's
 * CableLabs 1.1: an MSTV2 file ingested (01CM40, 01CM41) becomes an ECMF document (toEcmf) and
 * 01CM23 with specification MSTV2 writes a title back as MSTV2 (toMstv), field by field as
 * mstv-ecmf.csv lists them. The (first) assetPackage is ECMFSpec/Package with its Title; each of
 * its asset elements is an asset of the Title named by its @type (feature Movie, trailer Preview,
 * poster Poster, another type capitalised). Typed values are kept in their ECMF form and one that
 * does not parse is kept raw as an UnparsableField, as BoxAdi keeps them; an empty value and a
 * path listed nowhere are not kept.
 */
public class BoxMstv
{
    private static final List<String[]> FIELDS = load();

    private static final String PACKAGE = "/assetPackages/assetPackage";

    private static final String ASSET = PACKAGE + "/asset";

    private static final String[][] TYPES = { { "feature", "Movie" }, { "trailer", "Preview" }, { "poster", "Poster" } };

    public static boolean isMstv(Document doc)
    {
        return doc.getDocumentElement().getNodeName().equals("assetPackages");
    }

    public static Document toEcmf(Document mstv) throws Exception
    {
        Document ecmf = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element pack = asset(ecmf.appendChild(ecmf.createElement("ECMFSpec")), "Package");
        Element title = asset(pack, "Title");
        Element root = mstv.getDocumentElement();
        Element assetPackage = RuleEngine.child(root, "assetPackage");
        List<Element> assets = RuleEngine.children(assetPackage, "asset");
        List<Element> ecmfAssets = new ArrayList<Element>();
        for (Element a : assets)
        {
            ecmfAssets.add(asset(title, name(a.getAttribute("type"))));
        }
        for (String[] field : FIELDS)
        {
            if (field[0].equals("asset"))
            {
                for (int i = 0; i < assets.size(); i++)
                {
                    put(ecmfAssets.get(i), assets.get(i), field[1].substring(ASSET.length()), field);
                }
            }
            else if (assetPackage != null || !field[1].startsWith(PACKAGE + "/"))
            {
                boolean inPackage = field[1].startsWith(PACKAGE + "/");
                put(field[0].equals("Package") ? pack : title, inPackage ? assetPackage : root,
                        field[1].substring(inPackage ? PACKAGE.length() : "/assetPackages".length()), field);
            }
        }
        return ecmf;
    }

    /** The field's values found at the path (relative to from) into the ECMF asset. */
    private static void put(Element asset, Element from, String path, String[] field)
    {
        for (Node n : RuleEngine.select(from, "." + path))
        {
            String value = n instanceof Attr ? n.getNodeValue() : n.getTextContent();
            if (!value.isEmpty())
            {
                String parsed = !field[3].equals("boolean") ? BoxAdi.parse(field[3], value)
                        : value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false") ? value.toLowerCase() : null;
                BoxAdi.keep(asset, field[2], parsed, value);
            }
        }
    }

    public static Document toMstv(Document ecmf) throws Exception
    {
        Document mstv = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = (Element) mstv.appendChild(mstv.createElement("assetPackages"));
        List<Element> top = BoxAdi.assets(ecmf.getDocumentElement());
        if (top.isEmpty())
        {
            return mstv;
        }
        Element pack = top.get(0);
        List<Element> below = BoxAdi.assets(pack);
        Element title = below.isEmpty() ? null : below.get(0);
        Element assetPackage = (Element) root.appendChild(mstv.createElement("assetPackage"));
        List<Element> ecmfAssets = title == null ? new ArrayList<Element>() : BoxAdi.assets(title);
        List<Element> assets = new ArrayList<Element>();
        for (Element a : ecmfAssets)
        {
            Element asset = (Element) assetPackage.appendChild(mstv.createElement("asset"));
            asset.setAttribute("type", type(a.getNodeName()));
            assets.add(asset);
        }
        // An ECMF field two MSTV2 paths name is written at the first of them.
        Set<List<Object>> written = new HashSet<List<Object>>();
        for (String[] field : FIELDS)
        {
            if (field[0].equals("asset"))
            {
                for (int i = 0; i < assets.size(); i++)
                {
                    write(ecmfAssets.get(i), assets.get(i), field[1].substring(ASSET.length()), field[2], written);
                }
            }
            else if (field[0].equals("Package") || title != null)
            {
                boolean inPackage = field[1].startsWith(PACKAGE + "/");
                write(field[0].equals("Package") ? pack : title, inPackage ? assetPackage : root,
                        field[1].substring(inPackage ? PACKAGE.length() : "/assetPackages".length()), field[2], written);
            }
        }
        for (Element asset : assets)
        {
            // after the package's own elements
            assetPackage.appendChild(asset);
        }
        return mstv;
    }

    /**
     * Writes the ECMF asset's values of the field (the parsed ones, then the unparsable ones as they
     * came) at the MSTV2 path below to; a further value gets an element of its own at the path's
     * last element.
     */
    private static void write(Element asset, Element to, String path, String ecmfPath, Set<List<Object>> written)
    {
        if (!written.add(Arrays.<Object>asList(asset, ecmfPath)))
        {
            return;
        }
        List<String> values = new ArrayList<String>();
        for (Node n : RuleEngine.select(asset, "." + ecmfPath))
        {
            values.add(n instanceof Attr ? n.getNodeValue() : n.getTextContent());
        }
        for (Node n : RuleEngine.select(asset, "./UnparsableFields/UnparsableField[@xpath='" + ecmfPath + "']/@value"))
        {
            values.add(n.getNodeValue());
        }
        String[] steps = path.substring(1).split("/");
        int last = steps[steps.length - 1].startsWith("@") ? steps.length - 2 : steps.length - 1;
        for (int v = 0; v < values.size(); v++)
        {
            Element parent = to;
            for (int i = 0; i < steps.length; i++)
            {
                if (steps[i].startsWith("@"))
                {
                    parent.setAttribute(steps[i].substring(1), values.get(v));
                    break;
                }
                Element next = v > 0 && i == last ? null : RuleEngine.child(parent, steps[i]);
                parent = next != null ? next : (Element) parent.appendChild(parent.getOwnerDocument().createElement(steps[i]));
                if (i == steps.length - 1)
                {
                    parent.setTextContent(values.get(v));
                }
            }
        }
    }

    private static Element asset(Node parent, String name)
    {
        Element asset = (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
        asset.appendChild(asset.getOwnerDocument().createElement("Fields"));
        return asset;
    }

    /** The ECMF asset name of an MSTV2 asset type. */
    private static String name(String type)
    {
        for (String[] t : TYPES)
        {
            if (t[0].equals(type))
            {
                return t[1];
            }
        }
        return type.isEmpty() ? "Asset" : Character.toUpperCase(type.charAt(0)) + type.substring(1);
    }

    /** The MSTV2 asset type of an ECMF asset name. */
    private static String type(String name)
    {
        for (String[] t : TYPES)
        {
            if (t[1].equals(name))
            {
                return t[0];
            }
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static List<String[]> load()
    {
        List<String[]> fields = new ArrayList<String[]>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BoxMstv.class.getResourceAsStream("/mstv-ecmf.csv"), StandardCharsets.UTF_8)))
        {
            for (String line; (line = in.readLine()) != null;)
            {
                if (!line.startsWith("#") && !line.trim().isEmpty())
                {
                    fields.add(line.trim().split(","));
                }
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("mstv-ecmf.csv", e);
        }
        return fields;
    }
}
