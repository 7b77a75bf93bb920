package com.ericsson.satvqa.stubs.box;

import java.io.File;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the CMS's csc command-line tool, which the box's csc.sh runs (see BoxRules):
 * -action import -serverURL URL -username USER -password PASSWORD -file FILE [-overwrite].
 * It checks the CMS login (system properties cms.userName, cms.password), reads each ruleSet of
 * the file (ruleName, package, uuid) and saves it in tre_ruleset of the CMS database (csc.db,
 * db.user, db.password), disabled. A rule set without a UUID gets a new one; one whose UUID is
 * stored already replaces it only with -overwrite. It prints "Saving Rule Set NAME" and
 * "UUID : UUID overwrite : true" for each rule set it saves, then "Done saving ruleSets", or a line
 * starting "ERROR - Cannot import" and exits with status 1.
 */
public class Csc
{
    public static void main(String[] args) throws Exception
    {
        Map<String, String> options = new HashMap<String, String>();
        boolean overwrite = false;
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("-overwrite"))
            {
                overwrite = true;
            }
            else if (args[i].startsWith("-") && i + 1 < args.length)
            {
                options.put(args[i].substring(1), args[++i]);
            }
        }
        String file = options.get("file");
        if (!"import".equals(options.get("action")) || file == null)
        {
            fail("ERROR - Unknown action " + options.get("action") + " or no -file");
        }
        if (!System.getProperty("cms.userName").equals(options.get("username"))
                || !System.getProperty("cms.password").equals(options.get("password")))
        {
            fail("ERROR - Cannot import ruleset from file " + file + ": login to " + options.get("serverURL")
                    + " refused for user " + options.get("username"));
        }
        Document doc = null;
        try
        {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
        }
        catch (Exception e)
        {
            fail("ERROR - Cannot import ruleset from file " + file + ": " + e.getMessage());
        }
        try (Connection c = DriverManager.getConnection(System.getProperty("csc.db"), System.getProperty("db.user"),
                System.getProperty("db.password")))
        {
            c.setAutoCommit(false);
            NodeList ruleSets = doc.getElementsByTagName("ruleSet");
            for (int i = 0; i < ruleSets.getLength(); i++)
            {
                save(c, (Element) ruleSets.item(i), overwrite);
            }
            c.commit();
        }
        System.out.println("Done saving ruleSets");
    }

    private static void save(Connection c, Element ruleSet, boolean overwrite) throws Exception
    {
        String name = text(ruleSet, "ruleName");
        System.out.println("Saving Rule Set " + name);
        String packageId = single(c, "select id_ from tre_package where name = ?", text(ruleSet, "package"));
        if (packageId == null)
        {
            fail("ERROR - Cannot import ruleset " + name + ": unknown package " + text(ruleSet, "package"));
        }
        Element uuidElement = child(ruleSet, "uuid");
        if (uuidElement == null)
        {
            uuidElement = (Element) ruleSet.appendChild(ruleSet.getOwnerDocument().createElement("uuid"));
        }
        String uuid = uuidElement.getTextContent().trim();
        if (uuid.isEmpty())
        {
            uuid = UUID.randomUUID().toString();
            uuidElement.setTextContent(uuid);
        }
        String id = single(c, "select id_ from tre_ruleset where uuid = ?", uuid);
        if (id != null && !overwrite)
        {
            fail("ERROR - Cannot import ruleset " + name + ": UUID " + uuid + " exists, -overwrite not given");
        }
        String sql = id == null ? "insert into tre_ruleset (name, packageid, ruleset, uuid, enabled, id_) "
                + "values (?, ?, ?, ?, 0, cms_seq.nextval)" : "update tre_ruleset set name = ?, packageid = ?, ruleset = ? where uuid = ?";
        try (PreparedStatement ps = c.prepareStatement(sql))
        {
            ps.setString(1, name);
            ps.setLong(2, Long.parseLong(packageId));
            // The stored rule set keeps the namespace declarations (xsi) of the file's root.
            org.w3c.dom.NamedNodeMap rootAttributes = ruleSet.getOwnerDocument().getDocumentElement().getAttributes();
            for (int i = 0; i < rootAttributes.getLength(); i++)
            {
                if (rootAttributes.item(i).getNodeName().startsWith("xmlns") && !ruleSet.hasAttribute(rootAttributes.item(i).getNodeName()))
                {
                    ruleSet.setAttribute(rootAttributes.item(i).getNodeName(), rootAttributes.item(i).getNodeValue());
                }
            }
            ps.setString(3, serialize(ruleSet));
            ps.setString(4, uuid);
            ps.executeUpdate();
        }
        System.out.println("UUID : " + uuid + " overwrite : true");
    }

    private static String single(Connection c, String sql, String value) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement(sql))
        {
            ps.setString(1, value);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    private static Element child(Element parent, String name)
    {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && n.getNodeName().equals(name))
            {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element parent, String name)
    {
        Element e = child(parent, name);
        return e == null ? null : e.getTextContent().trim();
    }

    static String serialize(Node node) throws Exception
    {
        StringWriter out = new StringWriter();
        javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.transform(new DOMSource(node), new StreamResult(out));
        return out.toString();
    }

    private static void fail(String message)
    {
        System.out.println(message);
        System.exit(1);
    }
}
