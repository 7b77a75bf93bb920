package com.ericsson.satvqa.stubs.box;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The CMS's titles on the box stand-in, kept in its database (BoxDatabase): a master title is a
 * pmm_title row (originaltitle_id null) whose mdmdocid is the @documentId of its ECMF document in
 * mdm_metadata; a site title is a pmm_title row with originaltitle_id = its master (same document)
 * and a sites_distsitetitle row. In the ECMF document (root ECMFSpec, @documentId, @revision) an
 * asset is an element with a Fields child; its type is its name in upper case (Package = PACKAGE)
 * and its id its @assetId. Every part of the box that stores or reads titles goes through here.
 */
public class BoxTitles
{
    /** A request the CMS refuses; the message goes back to the caller. */
    public static class Refused extends Exception
    {
        public Refused(String message)
        {
            super(message);
        }
    }

    public static long nextId(Connection c) throws SQLException
    {
        try (ResultSet rs = c.createStatement().executeQuery("select cms_seq.nextval from dual"))
        {
            rs.next();
            return rs.getLong(1);
        }
    }

    /**
     * Ingests the metadata file (an ECMF document, or one asset element such as a Series export,
     * which becomes the document's only child) as a new master title of the content class; asset
     * ids left empty get new ones. The title gets the status named (the setting db.ingestStatus when
     * null), then the enabled rule sets run on it (BoxRules), and the ingest's work order is recorded
     * (BoxWorkOrders: Full Package Ingest for a document with a Package, else Metadata Ingest). Returns
     * the new title id.
     */
    public static long ingest(Connection c, File file, String providerId, String contentClassName, String status)
            throws Exception
    {
        Long contentClass = single(c, "select id from pmm_content_class where name = ?", contentClassName);
        if (contentClass == null)
        {
            throw new Refused("Unknown content class: " + contentClassName);
        }
        Document doc = read(file);
        long docId = nextId(c);
        Element root = store(c, doc, docId, 1);
        long titleId = nextId(c);
        try (PreparedStatement ps = c.prepareStatement("insert into pmm_title (id_, asset_id, mdmdocid, titlestatusid, "
                + "originaltitle_id, content_class_id, createdate) values (?, ?, ?, (select id_ from pmm_titlestatus "
                + "where description = ?), null, ?, ?)"))
        {
            ps.setLong(1, titleId);
            ps.setString(2, ((Element) assets(root).get(0)).getAttribute("assetId"));
            ps.setLong(3, docId);
            ps.setString(4, status == null ? BoxDatabase.setting("db.ingestStatus") : status);
            ps.setLong(5, contentClass);
            ps.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
            ps.executeUpdate();
        }
        BoxRules.ingested(c, titleId);
        BoxWorkOrders.record(c, assetId(doc, "PACKAGE") != null ? "Full Package Ingest" : "Metadata Ingest", titleId, "End",
                "COMPLETED", file.getPath());
        return titleId;
    }

    /**
     * Replaces the title's document with the file's as its next revision; asset ids the file leaves
     * empty keep the ones of the same asset type in the stored document, or get new ones.
     */
    public static void update(Connection c, long titleId, File file) throws Exception
    {
        Document old = document(c, titleId);
        Element root = old.getDocumentElement();
        Document doc = read(file);
        for (Node asset : assets(doc.getDocumentElement()))
        {
            Element a = (Element) asset;
            if (a.getAttribute("assetId").isEmpty())
            {
                String id = assetId(old, a.getNodeName().toUpperCase());
                a.setAttribute("assetId", id == null ? "" : id);
            }
        }
        long docId = Long.parseLong(root.getAttribute("documentId"));
        execute(c, "delete from mdm_metadata where extractvalue(sys_nc_rowinfo$, '/ECMFSpec/@documentId') = ?", docId);
        store(c, doc, docId, Integer.parseInt(root.getAttribute("revision")) + 1);
    }

    /** Stores doc (wrapped in ECMFSpec when needed) as the document docId at the revision. */
    private static Element store(Connection c, Document doc, long docId, int revision) throws Exception
    {
        Element root = doc.getDocumentElement();
        if (!root.getNodeName().equals("ECMFSpec"))
        {
            Element spec = doc.createElement("ECMFSpec");
            doc.replaceChild(spec, root);
            spec.appendChild(root);
            root = spec;
        }
        if (assets(root).isEmpty())
        {
            throw new Refused("The metadata holds no asset (an element with Fields)");
        }
        root.setAttribute("documentId", String.valueOf(docId));
        root.setAttribute("revision", String.valueOf(revision));
        for (Node asset : assets(root))
        {
            if (((Element) asset).getAttribute("assetId").isEmpty())
            {
                ((Element) asset).setAttribute("assetId", String.valueOf(nextId(c)));
            }
        }
        save(c, doc);
        execute(c, "insert into mdm_metadata (sys_nc_rowinfo$) values (?)", text(doc));
        return root;
    }

    private static void save(Connection c, Document doc) throws Exception
    {
        execute(c, "insert into mdm_metadata_revision (sys_nc_rowinfo$) values (?)", text(doc));
    }

    /** The title's (or its master's) current document; Refused when there is no such title. */
    public static Document document(Connection c, long titleId) throws Exception
    {
        try (PreparedStatement ps = c.prepareStatement("select m.sys_nc_rowinfo$ from pmm_title t join mdm_metadata m "
                + "on t.mdmdocid = extractvalue(m.sys_nc_rowinfo$, '/ECMFSpec/@documentId') where t.id_ = ?"))
        {
            ps.setLong(1, titleId);
            try (ResultSet rs = ps.executeQuery())
            {
                if (!rs.next())
                {
                    throw new Refused("Unknown title: " + titleId);
                }
                return parse(rs.getString(1));
            }
        }
    }

    /** The @assetId of the document's first asset of the type (PACKAGE, TITLE, SERIES, ...), or null. */
    public static String assetId(Document doc, String assetType)
    {
        for (Node asset : assets(doc.getDocumentElement()))
        {
            if (asset.getNodeName().equalsIgnoreCase(assetType))
            {
                return ((Element) asset).getAttribute("assetId");
            }
        }
        return null;
    }

    /** Every asset below (and including) the element, in document order. */
    public static List<Node> assets(Element from)
    {
        List<Node> found = new ArrayList<Node>();
        NodeList all = from.getElementsByTagName("*");
        for (int i = -1; i < all.getLength(); i++)
        {
            Element e = i < 0 ? from : (Element) all.item(i);
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            {
                if (n.getNodeName().equals("Fields"))
                {
                    found.add(e);
                    break;
                }
            }
        }
        return found;
    }

    public static Long single(Connection c, String sql, Object... args) throws SQLException
    {
        List<Long> values = list(c, sql, args);
        return values.isEmpty() ? null : values.get(0);
    }

    public static List<Long> list(Connection c, String sql, Object... args) throws SQLException
    {
        List<Long> values = new ArrayList<Long>();
        try (PreparedStatement ps = c.prepareStatement(sql))
        {
            for (int i = 0; i < args.length; i++)
            {
                ps.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    values.add(rs.getLong(1));
                }
            }
        }
        return values;
    }

    public static int execute(Connection c, String sql, Object... args) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement(sql))
        {
            for (int i = 0; i < args.length; i++)
            {
                ps.setObject(i + 1, args[i]);
            }
            return ps.executeUpdate();
        }
    }

    public static Document read(File file) throws Exception
    {
        if (!file.isFile())
        {
            throw new Refused("No such metadata file: " + file);
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        // a CableLabs ADI file is taken as its ECMF document
        return BoxAdi.isAdi(doc) ? BoxAdi.toEcmf(doc) : doc;
    }

    public static Document parse(String xml) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    public static String text(Node node) throws Exception
    {
        StringWriter out = new StringWriter();
        javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty("omit-xml-declaration", "yes");
        t.transform(new DOMSource(node), new StreamResult(out));
        return out.toString();
    }
}
