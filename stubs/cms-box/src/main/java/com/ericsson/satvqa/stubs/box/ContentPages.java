package com.ericsson.satvqa.stubs.box;

import java.io.InputStream;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the CMS portal's content pages (history tokens of WebPages):
 * <ul>
 * <li>Content.Configuration.CustomField: the custom fields of the assets Title, Package and Movie,
 * one tab each (?asset=). The tab lists the asset's fields (cms_customfield) and ends with a blank
 * entry row (name, type, display name, required). A row is stored as a custom field of the asset
 * as soon as its name and display name are filled (a synchronous request on each key and change),
 * and kept up to date while it is edited; a fresh blank row then appears last.</li>
 * <li>Content.Create: the provider (the setting web.providers) and content class (pmm_content_class)
 * of a new title, then Next: the title's edit view, its asset tree and each asset's fields as
 * title-fields.csv lists them for the content class. Save builds the title's ECMF document from the
 * values and stores it as a new master title through BoxTitles.ingest, as an ingest does, then says
 * the title was saved successfully.</li>
 * </ul>
 */
public class ContentPages
{
    private static final String CUSTOM_FIELDS = "Content.Configuration.CustomField";
    private static final String CREATE = "Content.Create";
    private static final List<String> ASSETS = Arrays.asList("Title", "Package", "Movie");
    private static final String[] TYPES = { "String", "Integer", "Float", "Boolean", "Date", "Time" };
    /** content class -> its fields: asset path, label, field path, options. */
    private static final Map<String, List<String[]>> fields = new LinkedHashMap<String, List<String[]>>();
    private static String[] providers;

    public static void start(Properties p) throws Exception
    {
        providers = p.getProperty("web.providers").split(",");
        try (InputStream in = ContentPages.class.getResourceAsStream("/title-fields.csv");
                Scanner sc = new Scanner(in, "UTF-8"))
        {
            while (sc.hasNextLine())
            {
                String line = sc.nextLine().trim();
                if (!line.isEmpty() && !line.startsWith("#"))
                {
                    String[] v = line.split(",", -1);
                    if (!fields.containsKey(v[0]))
                    {
                        fields.put(v[0], new ArrayList<String[]>());
                    }
                    fields.get(v[0]).add(Arrays.copyOfRange(v, 1, 5));
                }
            }
        }
        WebPages.addView(CUSTOM_FIELDS, new WebPages.View()
        {
            public void show(HttpExchange exchange) throws Exception
            {
                customFields(exchange);
            }
        });
        WebPages.addView(CREATE, new WebPages.View()
        {
            public void show(HttpExchange exchange) throws Exception
            {
                create(exchange);
            }
        });
    }

    private static void customFields(HttpExchange exchange) throws Exception
    {
        if (exchange.getRequestMethod().equals("POST"))
        {
            Map<String, String> form = WebPages.form(exchange);
            if (!ASSETS.contains(form.get("asset")))
            {
                WebPages.send(exchange, 400, "Unknown asset: " + escape(form.get("asset")));
                return;
            }
            String id = form.get("id");
            try (Connection c = BoxDatabase.connect())
            {
                if (id == null || id.isEmpty())
                {
                    id = String.valueOf(BoxTitles.nextId(c));
                    BoxTitles.execute(c, "insert into cms_customfield (id_, asset, name, type, label, required) "
                            + "values (?, ?, ?, ?, ?, ?)", Long.parseLong(id), form.get("asset"), form.get("name"),
                            form.get("type"), form.get("label"), "Yes".equals(form.get("required")) ? 1 : 0);
                }
                else
                {
                    BoxTitles.execute(c, "update cms_customfield set name = ?, type = ?, label = ?, required = ? "
                            + "where id_ = ? and asset = ?", form.get("name"), form.get("type"), form.get("label"),
                            "Yes".equals(form.get("required")) ? 1 : 0, Long.parseLong(id), form.get("asset"));
                }
            }
            WebPages.send(exchange, 200, id);
            return;
        }
        String asset = query(exchange).get("asset");
        asset = ASSETS.contains(asset) ? asset : ASSETS.get(0);
        StringBuilder html = new StringBuilder("<div class=\"gwt-Label\">Custom Fields</div><div class=\"gwt-TabBar\">");
        for (String a : ASSETS)
        {
            html.append("<div class=\"gwt-TabBarItem").append(a.equals(asset) ? " gwt-TabBarItem-selected" : "")
                    .append("\" onclick=\"location.href='/portal/view/" + CUSTOM_FIELDS + "?asset=").append(a)
                    .append("'\">").append(a).append("</div>");
        }
        html.append("</div><table class=\"customFields\"><tbody id=\"fields\">"
                + "<tr><th>Name</th><th>Type</th><th>Display Name</th><th>Required</th></tr>");
        try (Connection c = BoxDatabase.connect();
                PreparedStatement ps = c.prepareStatement("select name, type, label, required from cms_customfield "
                        + "where asset = ? order by id_"))
        {
            ps.setString(1, asset);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    html.append("<tr class=\"customField\"><td>").append(escape(rs.getString(1))).append("</td><td>")
                            .append(escape(rs.getString(2))).append("</td><td>").append(escape(rs.getString(3)))
                            .append("</td><td>").append(rs.getInt(4) == 1 ? "Yes" : "No").append("</td></tr>");
                }
            }
        }
        // The entry rows are made by the script: a filled one is stored, then a blank one follows.
        html.append("</tbody></table><script type=\"text/javascript\">"
                + "var asset = '" + asset + "', entry = null;"
                + "function cell(row, e) { var td = document.createElement('td'); td.appendChild(e); row.appendChild(td); return e; }"
                + "function text(row) { var e = document.createElement('input'); e.setAttribute('type', 'text');"
                + " e.className = 'gwt-TextBox'; return cell(row, e); }"
                + "function list(row, values) { var e = document.createElement('select'); e.className = 'gwt-ListBox';"
                + " for (var i = 0; i < values.length; i++) { var o = document.createElement('option');"
                + " o.setAttribute('value', values[i]); o.appendChild(document.createTextNode(values[i])); e.appendChild(o); }"
                + " return cell(row, e); }"
                + "function chosen(e) { return e.options[e.selectedIndex].value; }"
                + "function addRow() { var row = document.createElement('tr'), id = '';"
                + " var name = text(row), type = list(row, ['" + String.join("', '", TYPES) + "']), label = text(row),"
                + " required = list(row, ['No', 'Yes']);"
                + " var store = function() { if (!name.value || !label.value) return;"
                + "  var x = new XMLHttpRequest(); x.open('POST', '/portal/view/" + CUSTOM_FIELDS + "', false);"
                + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');"
                + "  x.send('asset=' + asset + '&id=' + id + '&name=' + encodeURIComponent(name.value) + '&type=' + chosen(type)"
                + "   + '&label=' + encodeURIComponent(label.value) + '&required=' + chosen(required));"
                + "  if (x.status == 200) { id = x.responseText; if (row == entry) addRow(); } };"
                + " name.onkeyup = store; label.onkeyup = store; name.onchange = store; label.onchange = store;"
                + " type.onchange = store; required.onchange = store;"
                + " document.getElementById('fields').appendChild(row); entry = row; }"
                + "addRow();</script>");
        WebPages.send(exchange, 200, WebPages.portalPage(html.toString()));
    }

    private static void create(HttpExchange exchange) throws Exception
    {
        if (exchange.getRequestMethod().equals("POST"))
        {
            Map<String, String> form = WebPages.form(exchange);
            long titleId;
            try (Connection c = BoxDatabase.connect())
            {
                titleId = BoxTitles.ingest(c, document(form), form.get("provider"), form.get("contentClass"), null);
            }
            catch (BoxTitles.Refused e)
            {
                WebPages.send(exchange, 200, WebPages.portalPage("<div class=\"gwt-Label error\">The title was not saved: "
                        + escape(e.getMessage()) + "</div>"));
                return;
            }
            // Back to a page of its own, so that reloading it saves nothing again.
            WebPages.redirect(exchange, "/portal/view/" + CREATE + "?saved=" + titleId);
            return;
        }
        Map<String, String> query = query(exchange);
        String contentClass = query.get("contentClass");
        if (contentClass != null)
        {
            WebPages.send(exchange, 200, WebPages.portalPage(fields.containsKey(contentClass)
                    ? editView(query.get("provider"), contentClass)
                    : "<div class=\"gwt-Label error\">Unknown content class: " + escape(contentClass) + "</div>"));
            return;
        }
        StringBuilder html = new StringBuilder();
        if (query.get("saved") != null)
        {
            html.append("<div class=\"gwt-Label content-TitleView-feedbackLabel\">Title ")
                    .append(escape(query.get("saved"))).append(" saved successfully</div>");
        }
        html.append("<div class=\"gwt-Label\">Create Title</div><form method=\"get\" action=\"/portal/view/" + CREATE + "\"><table>"
                + "<tr><td><div class=\"gwt-Label\">Provider</div></td><td><select name=\"provider\" class=\"gwt-ListBox\">");
        for (String provider : providers)
        {
            html.append("<option>").append(escape(provider.trim())).append("</option>");
        }
        html.append("</select></td></tr><tr><td><div class=\"gwt-Label\">Content Class</div></td>"
                + "<td><select name=\"contentClass\" class=\"gwt-ListBox\">");
        try (Connection c = BoxDatabase.connect();
                ResultSet rs = c.createStatement().executeQuery("select name from pmm_content_class order by id"))
        {
            while (rs.next())
            {
                html.append("<option>").append(escape(rs.getString(1))).append("</option>");
            }
        }
        html.append("</select></td></tr></table><button type=\"submit\" class=\"gwt-Button\">Next</button></form>");
        WebPages.send(exchange, 200, WebPages.portalPage(html.toString()));
    }

    /** A new title's edit view: the asset tree, one panel of fields per asset (the first shown), Save. */
    private static String editView(String provider, String contentClass)
    {
        List<String> assets = new ArrayList<String>();
        for (String[] field : fields.get(contentClass))
        {
            if (!assets.contains(field[0]))
            {
                assets.add(field[0]);
            }
        }
        StringBuilder tree = new StringBuilder("<div class=\"gwt-Tree\">");
        StringBuilder panels = new StringBuilder();
        for (String asset : assets)
        {
            String type = name(asset).toUpperCase();
            boolean first = asset.equals(assets.get(0));
            tree.append("<div id=\"tree-").append(type).append("\" class=\"gwt-TreeItem").append(first ? " gwt-TreeItem-selected" : "")
                    .append("\" style=\"padding-left: ").append(20 * (asset.split("/").length - 1)).append("px\" onclick=\"show('")
                    .append(type).append("')\">").append(type).append("</div>");
            panels.append("<div id=\"panel-").append(type).append("\" class=\"metadata\"").append(first ? "" : " style=\"display: none\"")
                    .append("><table>");
            List<String[]> list = fields.get(contentClass);
            for (int i = 0; i < list.size(); i++)
            {
                String[] field = list.get(i);
                if (field[0].equals(asset))
                {
                    panels.append("<tr><td><span class=\"gwt-InlineLabel\">").append(field[1]).append("</span></td><td>");
                    if (field[3].isEmpty())
                    {
                        panels.append("<input type=\"text\" class=\"gwt-TextBox\" name=\"f").append(i).append("\"/>");
                    }
                    else
                    {
                        panels.append("<select class=\"gwt-ListBox\" name=\"f").append(i).append("\"><option value=\"\"></option>");
                        for (String option : field[3].split(":"))
                        {
                            panels.append("<option>").append(option).append("</option>");
                        }
                        panels.append("</select>");
                    }
                    panels.append("</td></tr>");
                }
            }
            panels.append("</table></div>");
        }
        StringBuilder show = new StringBuilder("function show(asset) { var all = [");
        for (String asset : assets)
        {
            show.append(asset.equals(assets.get(0)) ? "'" : ", '").append(name(asset).toUpperCase()).append("'");
        }
        show.append("]; for (var i = 0; i < all.length; i++) { var on = all[i] == asset;"
                + " document.getElementById('tree-' + all[i]).className = on ? 'gwt-TreeItem gwt-TreeItem-selected' : 'gwt-TreeItem';"
                + " document.getElementById('panel-' + all[i]).style.display = on ? '' : 'none'; } }");
        return "<div class=\"gwt-Label\">New " + escape(contentClass) + " title of " + escape(provider) + "</div>"
                + "<form method=\"post\" action=\"/portal/view/" + CREATE + "\">"
                + "<input type=\"hidden\" name=\"provider\" value=\"" + escape(provider) + "\"/>"
                + "<input type=\"hidden\" name=\"contentClass\" value=\"" + escape(contentClass) + "\"/>"
                + tree + "</div>" + panels + "<button type=\"submit\" class=\"gwt-Button\">Save</button></form>"
                + "<script type=\"text/javascript\">" + show + "</script>";
    }

    /**
     * The ECMF document of a new title from its edit view's form: each asset of the content class
     * with its AssetClass (its name in lower case), the top asset with the provider, and every
     * field filled in at its path.
     */
    private static Document document(Map<String, String> form) throws Exception
    {
        List<String[]> list = fields.get(form.get("contentClass"));
        if (list == null)
        {
            throw new BoxTitles.Refused("Unknown content class: " + form.get("contentClass"));
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Map<String, Element> assets = new HashMap<String, Element>();
        for (String[] field : list)
        {
            if (!assets.containsKey(field[0]))
            {
                int slash = field[0].lastIndexOf('/');
                Node parent = slash < 0 ? doc : assets.get(field[0].substring(0, slash));
                Element asset = (Element) parent.appendChild(doc.createElement(name(field[0])));
                Element fieldsElement = (Element) asset.appendChild(doc.createElement("Fields"));
                path(fieldsElement, "AssetClass").setTextContent(name(field[0]).toLowerCase());
                if (slash < 0)
                {
                    path(fieldsElement, "ProviderInfo/Identifier/Id").setTextContent(form.get("provider"));
                }
                assets.put(field[0], asset);
            }
        }
        for (int i = 0; i < list.size(); i++)
        {
            String value = form.get("f" + i);
            if (value != null && !value.isEmpty())
            {
                path(assets.get(list.get(i)[0]), list.get(i)[2].substring(1)).setTextContent(value);
            }
        }
        return doc;
    }

    /** The element at the relative path below from, made where missing. */
    private static Element path(Element from, String path)
    {
        Element e = from;
        for (String step : path.split("/"))
        {
            Element next = null;
            for (Node n = e.getFirstChild(); n != null && next == null; n = n.getNextSibling())
            {
                next = n.getNodeName().equals(step) ? (Element) n : null;
            }
            e = next != null ? next : (Element) e.appendChild(e.getOwnerDocument().createElement(step));
        }
        return e;
    }

    private static String name(String assetPath)
    {
        return assetPath.substring(assetPath.lastIndexOf('/') + 1);
    }

    private static Map<String, String> query(HttpExchange exchange) throws Exception
    {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String field : raw == null ? new String[0] : raw.split("&"))
        {
            String[] pair = field.split("=", 2);
            if (pair.length == 2)
            {
                query.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
            }
        }
        return query;
    }

    private static String escape(String text)
    {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
