package com.ericsson.satvqa.stubs.box;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the CMS's WFS SOAP adaptor, http://box.host:soap.port/workflow/services/AdaptorService:
 * takes each WFSMessage (UID, MessageOrigin, ParameterList), does the work of its UID against the
 * box's titles (BoxTitles) and files, and answers synchronously with an ack WFSMessage carrying the
 * result parameters, or a nack with an error-message parameter (always HTTP 200). The Source and
 * ResponseDestination URLs of a request are never called. 01CM40 takes an optional titleStatus (a
 * pmm_titlestatus description) for the title's status; 01SM05 targets a master title by the enabled
 * TARGETING rule sets (BoxRules.targets). The request templates the suite fills in
 * are installed in the folder soap.templates.
 */
public class AdaptorService implements HttpHandler
{
    public static final String PATH = "/workflow/services/AdaptorService";

    static void start(Properties p) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(p.getProperty("box.host"),
                Integer.parseInt(p.getProperty("soap.port"))), 50);
        server.createContext(PATH, new AdaptorService());
        server.start();
        for (String name : new String[] { "createTitleSoapRequest.xml", "createTitleSoapRequestReady.xml",
                "assetIngestSoapRequest_01CM40.xml", "createSiteTitleSoapRequest_01SM01.xml" })
        {
            BoxFiles.install("templates/" + name, p.getProperty("soap.templates") + "/" + name);
        }
    }

    public void handle(HttpExchange exchange) throws IOException
    {
        String uid = "";
        String requestKey = "";
        Map<String, String> reply;
        String type = "ack";
        try
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document request = f.newDocumentBuilder().parse(exchange.getRequestBody());
            Element message = (Element) request.getElementsByTagNameNS("*", "WFSMessage").item(0);
            if (message == null)
            {
                throw new BoxTitles.Refused("No WFSMessage in the request");
            }
            uid = message.getAttribute("UID");
            requestKey = message.getAttribute("RequestKey");
            Map<String, String> params = new LinkedHashMap<String, String>();
            NodeList list = message.getElementsByTagNameNS("*", "Parameter");
            for (int i = 0; i < list.getLength(); i++)
            {
                Element param = (Element) list.item(i);
                Node value = param.getElementsByTagNameNS("*", "Value").item(0);
                params.put(param.getAttribute("Name"), value == null ? "" : value.getTextContent().trim());
            }
            try (Connection c = BoxDatabase.connect())
            {
                reply = run(c, uid, params);
            }
        }
        catch (Exception e)
        {
            type = "nack";
            reply = new LinkedHashMap<String, String>();
            reply.put("error-message", e instanceof BoxTitles.Refused ? e.getMessage() : e.toString());
        }
        StringBuilder body = new StringBuilder("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><WFSMessage RequestKey=\"" + escape(requestKey) + "\" Type=\"" + type + "\" UID=\""
                + escape(uid) + "\"><MessageBody><ParameterList>");
        for (Map.Entry<String, String> entry : reply.entrySet())
        {
            body.append("<Parameter DataType=\"String\" Name=\"" + escape(entry.getKey()) + "\"><Value>"
                    + escape(entry.getValue()) + "</Value></Parameter>");
        }
        body.append("</ParameterList></MessageBody></WFSMessage></soapenv:Body></soapenv:Envelope>");
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    /** Does the work of one message; returns the reply's parameters. */
    static Map<String, String> run(Connection c, String uid, Map<String, String> params) throws Exception
    {
        Map<String, String> reply = new LinkedHashMap<String, String>();
        if (uid.equals("01CM40"))
        {
            reply.put("titleId", String.valueOf(BoxTitles.ingest(c, new File(param(params, "metadataPath")),
                    param(params, "providerId"), param(params, "contentClassName"), params.get("titleStatus"))));
        }
        else if (uid.equals("01CM18"))
        {
            // The title's ingest event: the enabled rule sets ran when the box ingested it.
            title(c, params, "titleId");
        }
        else if (uid.equals("01CM41"))
        {
            BoxTitles.update(c, title(c, params, "titleId"), new File(param(params, "metadataPath")));
        }
        else if (uid.equals("01CM16"))
        {
            File out = new File(param(params, "outputFilePath"));
            String xml = BoxTitles.text(BoxTitles.document(c, title(c, params, "titleId")));
            out.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(out.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        }
        else if (uid.equals("01CM23"))
        {
            BoxAdi.export(BoxTitles.document(c, title(c, params, "titleId")), param(params, "specification"),
                    new File(param(params, "outputFilePath")));
        }
        else if (uid.equals("01CM05"))
        {
            long id = title(c, params, "titleId");
            Document doc = BoxTitles.document(c, id);
            List<Long> ids = BoxTitles.list(c, "select id_ from pmm_title where id_ = ? or originaltitle_id = ?", id, id);
            for (Long t : ids)
            {
                BoxTitles.execute(c, "delete from sites_distsitetitle where titleid = ?", t);
                BoxTitles.execute(c, "delete from pmm_properties where titleid = ?", t);
                BoxTitles.execute(c, "delete from pmm_title where id_ = ?", t);
            }
            if (BoxTitles.single(c, "select count(*) from pmm_title where originaltitle_id is null and mdmdocid = ?",
                    doc.getDocumentElement().getAttribute("documentId")) == 0)
            {
                BoxTitles.execute(c, "delete from mdm_metadata where extractvalue(sys_nc_rowinfo$, '/ECMFSpec/@documentId') = ?",
                        doc.getDocumentElement().getAttribute("documentId"));
            }
        }
        else if (uid.equals("01CM26"))
        {
            long id = title(c, params, "titleId");
            try (PreparedStatement ps = c.prepareStatement("insert into pmm_properties (id_, titleid, name, value, createdate) "
                    + "values (cms_seq.nextval, ?, ?, ?, ?)"))
            {
                ps.setLong(1, id);
                ps.setString(2, param(params, "propertyName"));
                ps.setString(3, param(params, "propertyValue"));
                ps.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
                ps.executeUpdate();
            }
        }
        else if (uid.equals("01CM28"))
        {
            reply.put("assetId", asset(c, title(c, params, "titleId"), param(params, "assetType")));
        }
        else if (uid.equals("01CM30"))
        {
            long id = title(c, params, "titleId");
            for (int i = 1; params.containsKey("assetType" + i); i++)
            {
                reply.put("assetId" + i, asset(c, id, params.get("assetType" + i)));
            }
        }
        else if (uid.equals("01CM34"))
        {
            // a field may be set to an empty value
            if (!params.containsKey("value"))
            {
                throw new BoxTitles.Refused("Missing parameter: value");
            }
            setField(c, title(c, params, "titleId"), param(params, "assetId"), param(params, "ttvPath"), params.get("value"));
        }
        else if (uid.equals("01CM65"))
        {
            reply.put("titleIds", search(c, params));
        }
        else if (uid.equals("01SM01"))
        {
            long master = title(c, params, "TitleID");
            long site = Long.parseLong(param(params, "SiteID"));
            if (BoxTitles.single(c, "select id_ from sites_site where id_ = ?", site) == null)
            {
                throw new BoxTitles.Refused("Unknown site: " + site);
            }
            if (BoxTitles.single(c, "select id_ from pmm_title where id_ = ? and originaltitle_id is null", master) == null)
            {
                throw new BoxTitles.Refused("Not a master title: " + master);
            }
            reply.put("SiteTitleID", String.valueOf(siteTitle(c, site, master)));
        }
        else if (uid.equals("01SM05"))
        {
            // Targeting: each site the enabled TARGETING rule sets send the master title to gets a
            // site title, unless it has one; the work is recorded as one finished work order.
            long master = title(c, params, "TitleID");
            if (BoxTitles.single(c, "select id_ from pmm_title where id_ = ? and originaltitle_id is null", master) == null)
            {
                throw new BoxTitles.Refused("Not a master title: " + master);
            }
            for (String name : BoxRules.targets(c, master))
            {
                Long site = BoxTitles.single(c, "select id_ from sites_site where name = ? order by id_", name);
                if (site != null && BoxTitles.single(c, "select count(*) from sites_distsitetitle d join pmm_title t on d.titleid = t.id_ "
                        + "where t.originaltitle_id = ? and d.siteid = ?", master, site) == 0)
                {
                    siteTitle(c, site, master);
                }
            }
            BoxWorkOrders.record(c, "Targeting", master, "End", "COMPLETED", null);
        }
        else if (uid.equals("01SM07"))
        {
            StringBuilder ids = new StringBuilder();
            for (Long id : BoxTitles.list(c, "select id_ from pmm_title where originaltitle_id = ? order by id_",
                    title(c, params, "TitleID")))
            {
                ids.append(ids.length() == 0 ? "" : ", ").append(id);
            }
            reply.put("SiteTitleIDs", ids.toString());
        }
        else if (uid.equals("01SM10"))
        {
            Long site = BoxTitles.single(c, "select siteid from sites_distsitetitle where titleid = ?", title(c, params, "TitleID"));
            reply.put("SiteID", site == null ? "" : String.valueOf(site));
        }
        else
        {
            throw new BoxTitles.Refused("Unknown UID: " + uid);
        }
        return reply;
    }

    /** Makes a site title of the master title on the site, as 01SM01 does; returns its id. */
    private static long siteTitle(Connection c, long site, long master) throws Exception
    {
        long id = BoxTitles.nextId(c);
        BoxTitles.execute(c, "insert into pmm_title (id_, asset_id, mdmdocid, titlestatusid, originaltitle_id, content_class_id, "
                + "createdate) select ?, asset_id, mdmdocid, titlestatusid, id_, content_class_id, ? from pmm_title where id_ = ?",
                id, new Timestamp(System.currentTimeMillis()), master);
        BoxTitles.execute(c, "insert into sites_distsitetitle (id_, siteid, titleid, status) values (cms_seq.nextval, ?, ?, 0)",
                site, id);
        return id;
    }

    private static String param(Map<String, String> params, String name) throws BoxTitles.Refused
    {
        String value = params.get(name);
        if (value == null || value.isEmpty())
        {
            throw new BoxTitles.Refused("Missing parameter: " + name);
        }
        return value;
    }

    /** The id of an existing title named by the parameter. */
    private static long title(Connection c, Map<String, String> params, String name) throws Exception
    {
        String value = param(params, name);
        Long id = value.matches("\\d+") ? BoxTitles.single(c, "select id_ from pmm_title where id_ = ?", Long.parseLong(value)) : null;
        if (id == null)
        {
            throw new BoxTitles.Refused("Unknown title: " + value);
        }
        return id;
    }

    private static String asset(Connection c, long titleId, String assetType) throws Exception
    {
        String id = BoxTitles.assetId(BoxTitles.document(c, titleId), assetType);
        if (id == null)
        {
            throw new BoxTitles.Refused("Title " + titleId + " has no asset of type " + assetType);
        }
        return id;
    }

    /**
     * Sets the text of the field at ttvPath (such as /Fields/Title/ShortTitle/Value, below the
     * asset) of the title's asset, creating the elements it lacks; stored as a new revision.
     */
    private static void setField(Connection c, long titleId, String assetId, String ttvPath, String value) throws Exception
    {
        Document doc = BoxTitles.document(c, titleId);
        Element at = null;
        for (Node asset : BoxTitles.assets(doc.getDocumentElement()))
        {
            if (((Element) asset).getAttribute("assetId").equals(assetId))
            {
                at = (Element) asset;
            }
        }
        if (at == null)
        {
            throw new BoxTitles.Refused("Title " + titleId + " has no asset " + assetId);
        }
        for (String step : ttvPath.replaceFirst("^/", "").split("/"))
        {
            Element next = null;
            for (Node n = at.getFirstChild(); n != null && next == null; n = n.getNextSibling())
            {
                next = n.getNodeName().equals(step) ? (Element) n : null;
            }
            at = next != null ? next : (Element) at.appendChild(doc.createElement(step));
        }
        at.setTextContent(value);
        File file = File.createTempFile("cm34", ".xml");
        try
        {
            Files.write(file.toPath(), BoxTitles.text(doc).getBytes(StandardCharsets.UTF_8));
            BoxTitles.update(c, titleId, file);
        }
        finally
        {
            file.delete();
        }
    }

    /**
     * The master titles that have, for each n, an asset of type fieldNAssetType whose field
     * fieldNXpath (below the asset) equals fieldNValue; ids joined with ",".
     */
    private static String search(Connection c, Map<String, String> params) throws Exception
    {
        StringBuilder ids = new StringBuilder();
        for (Long id : BoxTitles.list(c, "select id_ from pmm_title where originaltitle_id is null order by id_"))
        {
            net.sf.saxon.s9api.XdmNode doc = XmlDb.parse(BoxTitles.text(BoxTitles.document(c, id)));
            boolean match = true;
            for (int n = 1; match && params.containsKey("field" + n + "Xpath"); n++)
            {
                String type = param(params, "field" + n + "AssetType");
                match = XmlDb.evaluate(doc, "//*[Fields][upper-case(local-name()) = '" + type.replace("'", "''") + "'][."
                        + param(params, "field" + n + "Xpath") + " = $value]", null, param(params, "field" + n + "Value")).size() > 0;
            }
            if (match)
            {
                ids.append(ids.length() == 0 ? "" : ",").append(id);
            }
        }
        return ids.toString();
    }

    private static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
