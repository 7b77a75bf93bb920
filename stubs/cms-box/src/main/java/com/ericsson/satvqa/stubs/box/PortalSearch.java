package com.ericsson.satvqa.stubs.box;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.saxon.s9api.XdmNode;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the portal's title search (token Content.Search) and series search
 * (Content.SeriesSearch): a form with a basic mode (one field and its value: Title Id, Title
 * Status and Content Class by their lists, text fields contain the value ignoring case, dates
 * equal one date or lie between two) and an advanced mode (the criteria builder, PortalCriteria),
 * Search, and a saved-search list whose Show All / Go lists every title. The search runs on the
 * box database: master titles (series titles for the series search: content class Series or a
 * Series asset) and their ECMF documents, newest first, one page of 10, 25 (the default), 50 or
 * 100 rows (a click on a size shows the last search with that size), after the line "Found N
 * matching record(s)". The last search and the size are kept per session.
 */
public class PortalSearch implements WebPages.View
{
    /** The basic mode's text and date fields: label, asset below the root ("" for the root's own), field path. */
    private static final String[][] BASIC = {{"Title Brief", "Title", "Title/ShortTitle/Value"},
        {"Title", "Title", "Title/DisplayTitle/Value"}, {"Genre", "Title", "Genre/Value"},
        {"Provider Id", "", "ProviderInfo/Identifier/Id"}, {"Licensing Window Start", "Title", "Rights/LicensingWindowStart"},
        {"Licensing Window End", "Title", "Rights/LicensingWindowEnd"}};
    private static final int[] SIZES = {10, 25, 50, 100};
    private static final Map<String, Map<String, String>> searches = new ConcurrentHashMap<String, Map<String, String>>();
    private static final Map<String, Integer> sizes = new ConcurrentHashMap<String, Integer>();

    private final String token;
    private final boolean series;

    private PortalSearch(String token, boolean series)
    {
        this.token = token;
        this.series = series;
    }

    /** Adds the two search views to the portal. */
    public static void start(Properties settings)
    {
        WebPages.addView("Content.Search", new PortalSearch("Content.Search", false));
        WebPages.addView("Content.SeriesSearch", new PortalSearch("Content.SeriesSearch", true));
    }

    public void show(HttpExchange exchange) throws Exception
    {
        String key = WebPages.sessionId(exchange) + " " + token;
        String query = exchange.getRequestURI().getQuery();
        if (exchange.getRequestMethod().equals("POST"))
        {
            searches.put(key, WebPages.form(exchange));
            WebPages.redirect(exchange, "/portal/view/" + token + "?results");
            return;
        }
        String body = form();
        if (query != null && query.startsWith("results") && searches.containsKey(key))
        {
            if (query.startsWith("results&size="))
            {
                sizes.put(key, Integer.parseInt(query.substring("results&size=".length())));
            }
            body += results(searches.get(key), sizes.containsKey(key) ? sizes.get(key) : 25);
        }
        WebPages.send(exchange, 200, WebPages.portalPage(body + PortalCriteria.popup("adv", root())));
    }

    private String root()
    {
        return series ? "Series" : "Package";
    }

    /** The search form: the Basic and Advanced labels three rows above the basic fields, Search, Show All / Go. */
    private String form() throws Exception
    {
        StringBuilder html = new StringBuilder("<form method=\"post\" action=\"/portal/view/" + token + "\">"
                + "<input type=\"hidden\" name=\"mode\" id=\"ps-mode\" value=\"basic\"/>"
                + "<table class=\"search\"><tr><td><table><tr><td><table><tr>"
                + "<td><div class=\"gwt-Label\" onclick=\"psMode('basic')\">Basic</div></td>"
                + "<td><div class=\"gwt-Label\" onclick=\"psMode('advanced')\">Advanced</div></td>"
                + "</tr></table></td></tr></table>");
        html.append("<div id=\"ps-basic\"><table><tr><td><select name=\"basicField\">");
        for (String option : new String[] {"Title Id", "Title Status", "Content Class"})
        {
            html.append("<option>").append(option).append("</option>");
        }
        for (String[] field : BASIC)
        {
            html.append("<option>").append(field[0]).append("</option>");
        }
        html.append("</select></td><td><input type=\"text\" name=\"basicValue\"/></td><td><input type=\"text\" name=\"basicTo\"/></td>");
        html.append("<td><select name=\"basicStatus\">").append(options("select description from pmm_titlestatus order by id_"))
                .append("</select></td><td><select name=\"basicClass\">")
                .append(options("select name from pmm_content_class order by id")).append("</select></td></tr>");
        html.append("<tr><td><div>Include Count</div></td><td><input type=\"checkbox\" name=\"basicCount\"/></td></tr></table></div>");
        html.append("<div id=\"ps-advanced\" style=\"display:none\">").append(PortalCriteria.builder("adv", root(), true))
                .append("<table><tr><td><div>Include Count</div></td><td><input type=\"checkbox\" name=\"advCount\"/></td></tr></table></div>");
        html.append("</td></tr><tr><td><button type=\"submit\" class=\"gwt-Button\" name=\"action\" value=\"search\">Search</button></td></tr>"
                + "<tr><td><table><tr><td><select name=\"saved\"><option>Show All</option></select></td>"
                + "<td><button type=\"submit\" class=\"gwt-Button\" name=\"action\" value=\"all\">Go</button></td></tr></table></td></tr>"
                + "</table></form><script type=\"text/javascript\">function psMode(mode) {"
                + " document.getElementById('ps-mode').value = mode;"
                + " document.getElementById('ps-basic').style.display = mode == 'basic' ? '' : 'none';"
                + " document.getElementById('ps-advanced').style.display = mode == 'basic' ? 'none' : ''; }</script>");
        return html.toString();
    }

    private static String options(String sql) throws Exception
    {
        StringBuilder html = new StringBuilder();
        try (Connection c = BoxDatabase.connect(); ResultSet rs = c.createStatement().executeQuery(sql))
        {
            while (rs.next())
            {
                html.append("<option>").append(escape(rs.getString(1))).append("</option>");
            }
        }
        return html.toString();
    }

    /** The titles the posted search finds, newest first: the count, the first page and the page sizes. */
    private String results(Map<String, String> form, int size) throws Exception
    {
        List<String[]> found = new ArrayList<String[]>();
        try (Connection c = BoxDatabase.connect())
        {
            Map<String, XdmNode> docs = new HashMap<String, XdmNode>();
            try (ResultSet rs = c.createStatement().executeQuery("select sys_nc_rowinfo$ from mdm_metadata"))
            {
                while (rs.next())
                {
                    XdmNode doc = XmlDb.parse(rs.getString(1));
                    docs.put(XmlDb.evaluate(doc, "string(/ECMFSpec/@documentId)", null, null).itemAt(0).getStringValue(), doc);
                }
            }
            PortalCriteria.Criteria criteria = criteria(form);
            try (ResultSet rs = c.createStatement().executeQuery("select t.id_, s.description, k.name, t.mdmdocid from pmm_title t "
                    + "left join pmm_titlestatus s on s.id_ = t.titlestatusid left join pmm_content_class k on k.id = t.content_class_id "
                    + "where t.originaltitle_id is null order by t.id_ desc"))
            {
                while (rs.next())
                {
                    String[] title = {rs.getString(1), rs.getString(2), rs.getString(3)};
                    XdmNode doc = docs.get(rs.getString(4));
                    if (doc != null && (!series || "Series".equals(title[2]) || criteriaHold(doc, "exists(/ECMFSpec/Series)"))
                            && matches(form, criteria, title, doc))
                    {
                        found.add(title);
                    }
                }
            }
        }
        StringBuilder html = new StringBuilder("<div class=\"search-results\"><div>Found " + found.size() + " matching record(s)</div>");
        html.append("<table class=\"table\"><tr><td><div class=\"table-header-sortable-text\">").append(series ? "Series Id" : "Title ID")
                .append("</div></td><td><div class=\"table-header-sortable-text\">Title Status</div></td>")
                .append("<td><div class=\"table-header-sortable-text\">Content Class</div></td></tr>");
        for (String[] title : found.subList(0, Math.min(size, found.size())))
        {
            html.append("<tr><td><div class=\"table-data-link\">").append(title[0]).append("</div></td><td><div>")
                    .append(escape(String.valueOf(title[1]))).append("</div></td><td><div>").append(escape(String.valueOf(title[2])))
                    .append("</div></td></tr>");
        }
        html.append("</table><table class=\"table-nav\"><tr>");
        for (int s : SIZES)
        {
            html.append("<td class=\"").append(s == size ? "table-nav-currentPageSize-cell" : "table-nav-pageSize-cell")
                    .append("\"><div onclick=\"location.href = '/portal/view/").append(token).append("?results&size=").append(s)
                    .append("'\">").append(s).append("</div></td>");
        }
        return html.append("</tr></table></div>").toString();
    }

    /** The advanced criteria, or the basic field as one criterion (null for Show All and the list fields). */
    private PortalCriteria.Criteria criteria(Map<String, String> form)
    {
        if ("all".equals(form.get("action")))
        {
            return null;
        }
        if ("advanced".equals(form.get("mode")))
        {
            return PortalCriteria.posted(form, "adv", root());
        }
        for (String[] field : BASIC)
        {
            if (field[0].equals(form.get("basicField")))
            {
                String path = series ? "Series/Series/" + field[2] : "Package/" + (field[1].isEmpty() ? "" : field[1] + "/") + field[2];
                String[] f = PortalCriteria.fields(root()).get(path);
                String to = form.containsKey("basicTo") ? form.get("basicTo").trim() : "";
                boolean date = field[0].startsWith("Licensing");
                String operator = date ? (to.isEmpty() ? "Equals" : "Between") : "Contains";
                return new PortalCriteria.Criteria("AND", Arrays.asList(new PortalCriteria.Criterion(path, f[0], f[1], operator,
                        false, true, Arrays.asList(String.valueOf(form.get("basicValue")).trim(), to))));
            }
        }
        return null;
    }

    private boolean matches(Map<String, String> form, PortalCriteria.Criteria criteria, String[] title, XdmNode doc) throws Exception
    {
        String field = form.get("basicField");
        if ("all".equals(form.get("action")) || "advanced".equals(form.get("mode")) || criteria != null)
        {
            return criteria == null || criteria.matches(doc);
        }
        return "Title Id".equals(field) ? title[0].equals(String.valueOf(form.get("basicValue")).trim())
                : "Title Status".equals(field) ? String.valueOf(form.get("basicStatus")).equals(title[1])
                : "Content Class".equals(field) && String.valueOf(form.get("basicClass")).equals(title[2]);
    }

    private static boolean criteriaHold(XdmNode doc, String xpath) throws Exception
    {
        return XmlDb.evaluate(doc, "boolean(" + xpath + ")", null, null).itemAt(0).getStringValue().equals("true");
    }

    private static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
