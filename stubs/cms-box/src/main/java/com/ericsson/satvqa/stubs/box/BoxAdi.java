package com.ericsson.satvqa.stubs.box;

import com.ericsson.satvqa.stubs.rules.RuleEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The CMS's CableLabs VOD 1.1 (ADI) metadata format on the box stand-in, as the box's titles
 * (BoxTitles) keep it: an ADI file ingested (01CM40, 01CM41) becomes an ECMF document (toEcmf)
 * and 01CM23 with specification CL1_1 writes a title back as ADI (toAdi), field by field as
 * cablelabs-ecmf.csv lists them. The ADI's nesting is kept: ECMFSpec/Package, its Title, the
 * title's Movie, Poster and so on ("box cover" = BoxCover), each with its Fields. A value that does
 * not parse as its field's type is kept raw as an UnparsableField (@xpath, @value) in its asset's
 * UnparsableFields and exported as it came; an App_Data listed nowhere is kept as a custom field;
 * an empty value is not kept.
 */
public class BoxAdi
{
    static final List<String[]> FIELDS = load();

    private static final String CUSTOM = "/Fields/CustomFields/CustomField";

    public static boolean isAdi(Document doc)
    {
        return doc.getDocumentElement().getNodeName().equals("ADI");
    }

    public static Document toEcmf(Document adi) throws Exception
    {
        Document ecmf = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        toEcmf(adi.getDocumentElement(), ecmf.appendChild(ecmf.createElement("ECMFSpec")));
        return ecmf;
    }

    /** An ADI asset (the ADI element for the package): its AMS, App_Data, Content and assets. */
    private static void toEcmf(Element adiAsset, Node parent)
    {
        Element metadata = RuleEngine.child(adiAsset, "Metadata");
        Element ams = RuleEngine.child(metadata, "AMS");
        String assetClass = ams.getAttribute("Asset_Class");
        StringBuilder name = new StringBuilder();
        for (String word : assetClass.split(" "))
        {
            name.append(word.isEmpty() ? "" : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        Element asset = (Element) parent.appendChild(parent.getOwnerDocument().createElement(name.toString()));
        asset.appendChild(asset.getOwnerDocument().createElement("Fields"));
        NamedNodeMap attributes = ams.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            put(asset, assetClass, "@" + attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        for (Element appData : RuleEngine.children(metadata, "App_Data"))
        {
            put(asset, assetClass, appData.getAttribute("Name"), appData.getAttribute("Value"));
        }
        for (Element content : RuleEngine.children(adiAsset, "Content"))
        {
            put(asset, assetClass, "Content", content.getAttribute("Value"));
        }
        for (Element child : RuleEngine.children(adiAsset, "Asset"))
        {
            toEcmf(child, asset);
        }
    }

    private static void put(Element asset, String assetClass, String name, String value)
    {
        String[] field = field(assetClass, name);
        if (value.isEmpty() || field == null && name.startsWith("@"))
        {
            return;
        }
        Document doc = asset.getOwnerDocument();
        if (field == null)
        {
            Element parent = RuleEngine.child(asset, "Fields");
            Element custom = RuleEngine.child(parent, "CustomFields");
            custom = custom != null ? custom : (Element) parent.appendChild(doc.createElement("CustomFields"));
            Element entry = (Element) custom.appendChild(doc.createElement("CustomField"));
            entry.setAttribute("name", name);
            entry.setAttribute("value", value);
            return;
        }
        keep(asset, field[2], parse(field[3], value), value);
    }

    /**
     * Keeps the parsed value of a field at its path below the ECMF asset (/Fields/...), or, when it
     * did not parse (parsed null), the value as it came as an UnparsableField of the asset.
     */
    static void keep(Element asset, String path, String parsed, String value)
    {
        Document doc = asset.getOwnerDocument();
        if (parsed == null)
        {
            Element unparsable = RuleEngine.child(asset, "UnparsableFields");
            if (unparsable == null)
            {
                unparsable = (Element) asset.appendChild(doc.createElement("UnparsableFields"));
            }
            Element entry = (Element) unparsable.appendChild(doc.createElement("UnparsableField"));
            entry.setAttribute("xpath", path);
            entry.setAttribute("value", value);
            return;
        }
        Element parent = RuleEngine.child(asset, "Fields");
        // The field's elements are shared with the fields already there; a further value of the
        // same field gets an element chain of its own below Fields.
        boolean repeated = !RuleEngine.select(asset, "." + path).isEmpty();
        for (String step : path.substring("/Fields/".length()).split("/"))
        {
            if (step.startsWith("@"))
            {
                parent.setAttribute(step.substring(1), parsed);
                return;
            }
            Element next = repeated ? null : RuleEngine.child(parent, step);
            parent = next != null ? next : (Element) parent.appendChild(doc.createElement(step));
        }
        parent.setTextContent(parsed);
    }

    /** The value in the ECMF form of the type, or null when it does not parse. */
    static String parse(String type, String value)
    {
        try
        {
            switch (type)
            {
            case "integer":
                return new BigInteger(value).toString();
            case "float":
                return value.matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(value).stripTrailingZeros().toPlainString() : null;
            case "boolean":
                return value.equalsIgnoreCase("Y") ? "true" : value.equalsIgnoreCase("N") ? "false" : null;
            case "date":
                return LocalDate.parse(value).toString();
            case "datetime":
                return (value.length() == 10 ? LocalDate.parse(value).atStartOfDay() : LocalDateTime.parse(value))
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
            case "time":
                return LocalTime.parse(value, DateTimeFormatter.ofPattern("HH:mm:ss")).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
            default:
                return value;
            }
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    public static Document toAdi(Document ecmf) throws Exception
    {
        Document adi = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = (Element) adi.appendChild(adi.createElement("ADI"));
        for (Element asset : assets(ecmf.getDocumentElement()))
        {
            toAdi(asset, root);
        }
        return adi;
    }

    /** An ECMF asset into adiAsset (the ADI element for the package, an Asset element otherwise). */
    private static void toAdi(Element asset, Element adiAsset) throws Exception
    {
        Document doc = adiAsset.getOwnerDocument();
        List<Node> stored = RuleEngine.select(asset, "./Fields/AssetClass");
        String assetClass = stored.isEmpty() ? asset.getNodeName().toLowerCase() : stored.get(0).getTextContent();
        Element metadata = (Element) adiAsset.appendChild(doc.createElement("Metadata"));
        Element ams = (Element) metadata.appendChild(doc.createElement("AMS"));
        for (String[] field : FIELDS)
        {
            if (!field[0].equals("*") && !field[0].equals(assetClass))
            {
                continue;
            }
            for (String value : values(asset, field))
            {
                if (field[1].startsWith("@"))
                {
                    ams.setAttribute(field[1].substring(1), value);
                }
                else if (field[1].equals("Content"))
                {
                    ((Element) adiAsset.appendChild(doc.createElement("Content"))).setAttribute("Value", value);
                }
                else
                {
                    Element appData = (Element) metadata.appendChild(doc.createElement("App_Data"));
                    appData.setAttribute("App", "MOD");
                    appData.setAttribute("Name", field[1]);
                    appData.setAttribute("Value", value);
                }
            }
        }
        // An asset that did not come from ADI has no AssetClass or Identifier of its own.
        if (!ams.hasAttribute("Asset_Class"))
        {
            ams.setAttribute("Asset_Class", assetClass);
        }
        if (!ams.hasAttribute("Asset_ID"))
        {
            ams.setAttribute("Asset_ID", asset.getAttribute("assetId"));
        }
        for (Node custom : RuleEngine.select(asset, "." + CUSTOM))
        {
            Element appData = (Element) metadata.appendChild(doc.createElement("App_Data"));
            appData.setAttribute("App", "MOD");
            appData.setAttribute("Name", ((Element) custom).getAttribute("name"));
            appData.setAttribute("Value", ((Element) custom).getAttribute("value"));
        }
        for (Element child : assets(asset))
        {
            toAdi(child, (Element) adiAsset.appendChild(doc.createElement("Asset")));
        }
    }

    /**
     * 01CM23: writes the title's metadata in the specification (CL1_1: ADI; MSTV2: BoxMstv) to
     * outputFilePath.
     */
    public static void export(Document ecmf, String specification, File out) throws Exception
    {
        Document written = specification.equals("CL1_1") ? toAdi(ecmf) : specification.equals("MSTV2") ? BoxMstv.toMstv(ecmf) : null;
        if (written == null)
        {
            throw new BoxTitles.Refused("Unknown specification: " + specification);
        }
        out.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(out.toPath(), BoxTitles.text(written).getBytes(StandardCharsets.UTF_8));
    }

    /** The field's values in CableLabs form: the parsed ones, then the unparsable ones as they came. */
    private static List<String> values(Element asset, String[] field)
    {
        List<String> values = new ArrayList<String>();
        for (Node n : RuleEngine.select(asset, "." + field[2]))
        {
            String value = n instanceof Attr ? n.getNodeValue() : n.getTextContent();
            values.add(field[3].equals("boolean") ? (value.equals("true") ? "Y" : "N") : value);
        }
        for (Node n : RuleEngine.select(asset, "./UnparsableFields/UnparsableField[@xpath='" + field[2] + "']/@value"))
        {
            values.add(n.getNodeValue());
        }
        return values;
    }

    /** The asset elements directly below (an element with Fields, not inside Fields). */
    static List<Element> assets(Element parent)
    {
        List<Element> assets = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && !n.getNodeName().equals("Fields") && RuleEngine.child((Element) n, "Fields") != null)
            {
                assets.add((Element) n);
            }
        }
        return assets;
    }

    private static String[] field(String assetClass, String name)
    {
        for (String[] field : FIELDS)
        {
            if ((field[0].equals("*") || field[0].equalsIgnoreCase(assetClass)) && field[1].equals(name))
            {
                return field;
            }
        }
        return null;
    }

    private static List<String[]> load()
    {
        List<String[]> fields = new ArrayList<String[]>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BoxAdi.class.getResourceAsStream("/cablelabs-ecmf.csv"), StandardCharsets.UTF_8)))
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
            throw new IllegalStateException("cablelabs-ecmf.csv", e);
        }
        return fields;
    }
}
