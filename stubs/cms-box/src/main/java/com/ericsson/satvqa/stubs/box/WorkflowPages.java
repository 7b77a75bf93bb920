package com.ericsson.satvqa.stubs.box;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the CMS's classic work-order pages under /workflow on the web pages' server
 * (WebPages), for the user logged in at the portal: workOrderSearch.do?method=getWorkOrderSearchPage
 * (a simple search by work order ID and an advanced one by start date range start1..start2
 * (yyyy-MM-dd), status and templates), workOrderSearch.do?method=search (the work orders found:
 * "N record(s) found", "Page x of y", the page sizes 10, 25, 50, 100 (the size chosen is kept in a
 * cookie), headings that sort (again: the other way), a trError row for criteria it cannot take),
 * workOrderTask.do?workOrderId=N (a work order's details) and templates.do (the process
 * definitions). Server-rendered from the box's work orders (BoxWorkOrders) and their titles'
 * ECMF documents (BoxTitles), plain HTML; the page-size cells go by an onclick.
 */
public class WorkflowPages
{
    private enum Column
    {
        STATUS("Status"), ADMIN_STATUS("Admin Status"), ID("ID"), TITLE_BRIEF("Title Brief"),
        LICENSE_START("License Start"), LICENSE_END("License End"), CURRENT_TASK("Current Task"),
        TEMPLATE("Template"), START_TIME("Start Time"), END_TIME("End Time");

        final String heading;

        Column(String heading)
        {
            this.heading = heading;
        }
    }

    /** The advanced search's statuses; each stands for the ttv_processstatus names it lists. */
    private static final Map<String, List<String>> STATUSES = new LinkedHashMap<String, List<String>>();
    static
    {
        STATUSES.put("ACTIVE", Arrays.asList("CREATED", "RUNNING", "BUSY"));
        for (String name : new String[] { "COMPLETED", "ERROR", "CANCELLED", "QUEUED", "PAUSED" })
        {
            STATUSES.put(name, Arrays.asList(name));
        }
        STATUSES.put("BRANCHED", Arrays.asList("BRANCH"));
    }

    private static final String[] CRITERIA = { "workOrderId", "start1", "start2", "status", "templateName" };
    private static final List<Integer> SIZES = Arrays.asList(10, 25, 50, 100);
    private static final String SIZE_COOKIE = "workOrderPageSize";
    private static final String SEARCH = "/workflow/workOrderSearch.do";

    static void start(Properties p)
    {
        WebPages.server().createContext("/workflow", exchange -> {
            try
            {
                handle(exchange);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                exchange.close();
            }
        });
    }

    private static void handle(HttpExchange exchange) throws Exception
    {
        if (WebPages.user(exchange) == null)
        {
            exchange.getResponseHeaders().add("Location", "/portal/");
            exchange.sendResponseHeaders(302, -1);
            return;
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> query = query(exchange.getRequestURI().getRawQuery());
        try (Connection c = BoxDatabase.connect())
        {
            if (path.equals(SEARCH) && "search".equals(first(query, "method")))
            {
                results(exchange, c, query);
            }
            else if (path.equals(SEARCH))
            {
                WebPages.send(exchange, 200, page("Work Orders", searchPage(c)));
            }
            else if (path.equals("/workflow/workOrderTask.do"))
            {
                WebPages.send(exchange, 200, page("Work Order", details(c, first(query, "workOrderId"))));
            }
            else if (path.equals("/workflow/templates.do"))
            {
                WebPages.send(exchange, 200, page("Templates", templates(c)));
            }
            else
            {
                WebPages.send(exchange, 404, page("Not found", "<div>Not found: " + esc(path) + "</div>"));
            }
        }
    }

    private static String searchPage(Connection c) throws Exception
    {
        StringBuilder html = new StringBuilder("<span class=\"pageHeading\">Search Work Orders</span>"
                + "<form method=\"get\" action=\"" + SEARCH + "\"><input type=\"hidden\" name=\"method\" value=\"search\"/><table>"
                + "<tr><td>Work Order ID</td><td><input type=\"text\" name=\"workOrderId\" id=\"workOrderId\"/></td>"
                + "<td><input type=\"submit\" value=\"Search\"/></td></tr></table></form>"
                + "<span class=\"pageHeading\">Advanced Search</span>"
                + "<form method=\"get\" action=\"" + SEARCH + "\"><input type=\"hidden\" name=\"method\" value=\"search\"/><table>"
                + "<tr><td>Start date from</td><td><input type=\"text\" name=\"start1\" id=\"start1\"/> to "
                + "<input type=\"text\" name=\"start2\" id=\"start2\"/> (yyyy-MM-dd)</td></tr>"
                + "<tr><td>Status</td><td><select name=\"status\" id=\"status\"><option value=\"\">Any</option>");
        for (String status : STATUSES.keySet())
        {
            html.append("<option value=\"" + status + "\">" + status + "</option>");
        }
        html.append("</select></td></tr><tr><td>Templates</td><td><select name=\"templateName\" id=\"templateName\" "
                + "multiple=\"multiple\" size=\"5\">");
        try (ResultSet rs = c.createStatement().executeQuery("select id_, name_, version_ from jbpm_processdefinition "
                + "order by name_, version_"))
        {
            while (rs.next())
            {
                html.append("<option value=\"" + rs.getLong(1) + "\">" + esc(rs.getString(2) + " - v" + rs.getInt(3))
                        + "</option>");
            }
        }
        return html.append("</select></td></tr><tr><td></td><td><input type=\"submit\" value=\"Search\"/></td></tr>"
                + "</table></form>").toString();
    }

    private static void results(HttpExchange exchange, Connection c, Map<String, List<String>> query) throws Exception
    {
        StringBuilder base = new StringBuilder(SEARCH + "?method=search");
        for (String name : CRITERIA)
        {
            for (String value : values(query, name))
            {
                if (!value.isEmpty())
                {
                    base.append("&" + name + "=" + URLEncoder.encode(value, "UTF-8"));
                }
            }
        }
        Column sort = Column.ID;
        for (Column column : Column.values())
        {
            sort = column.name().equals(first(query, "sort")) ? column : sort;
        }
        boolean asc = "asc".equals(first(query, "dir"));
        int size = size(first(query, "pageSize"));
        if (size > 0)
        {
            exchange.getResponseHeaders().add("Set-Cookie", SIZE_COOKIE + "=" + size + "; Path=/workflow; Secure");
        }
        else
        {
            size = size(cookie(exchange, SIZE_COOKIE));
            size = size > 0 ? size : SIZES.get(0);
        }
        List<Object[]> rows;
        String error = null;
        try
        {
            rows = rows(c, query);
        }
        catch (IllegalArgumentException e)
        {
            rows = new ArrayList<Object[]>();
            error = e.getMessage();
        }
        final int by = sort.ordinal();
        Comparator<Object[]> order = (a, b) -> compare(a[by], b[by]);
        Collections.sort(rows, asc ? order : order.reversed());
        int pages = Math.max(1, (rows.size() + size - 1) / size);
        int pageNo = Math.min(pages, Math.max(1, parse(first(query, "page"), 1)));
        String here = base + "&sort=" + sort + "&dir=" + (asc ? "asc" : "desc");
        StringBuilder html = new StringBuilder("<span class=\"pageHeading\">Work Orders</span><table class=\"table-nav\"><tr>"
                + "<td class=\"table-nav-records\">" + rows.size() + " record(s) found</td>"
                + "<td><div class=\"table-nav-general-text\">Page " + pageNo + " of " + pages + "</div></td>");
        if (pageNo > 1)
        {
            html.append("<td><a href=\"" + esc(here + "&page=" + (pageNo - 1)) + "\">Previous</a></td>");
        }
        if (pageNo < pages)
        {
            html.append("<td><a href=\"" + esc(here + "&page=" + (pageNo + 1)) + "\">Next</a></td>");
        }
        for (int n : SIZES)
        {
            html.append(n == size ? "<td class=\"table-nav-currentPageSize-cell\">" + n + "</td>"
                    : "<td class=\"table-nav-pageSize-cell\" onclick=\"location.href='" + esc(here + "&pageSize=" + n)
                            + "'\">" + n + "</td>");
        }
        html.append("</tr></table><table class=\"table\">");
        if (error != null)
        {
            html.append("<tr class=\"trError\"><td colspan=\"10\">" + esc(error) + "</td></tr>");
        }
        html.append("<tr class=\"trHeading\">");
        for (Column column : Column.values())
        {
            boolean sorted = column == sort;
            html.append("<td><a class=\"tableHeadingAnchor\" href=\""
                    + esc(base + "&sort=" + column + "&dir=" + (sorted && asc ? "desc" : "asc")) + "\">" + column.heading
                    + (sorted ? "<img src=\"/workflow/images/icon_arrow_" + (asc ? "up" : "down") + ".png\" alt=\""
                            + (asc ? "ascending" : "descending") + "\"/>" : "")
                    + "</a></td>");
        }
        html.append("</tr>");
        for (Object[] row : rows.subList(Math.min(rows.size(), (pageNo - 1) * size), Math.min(rows.size(), pageNo * size)))
        {
            html.append("<tr class=\"trData\">");
            for (Column column : Column.values())
            {
                String text = esc(format(row[column.ordinal()]));
                html.append("<td>" + (column == Column.ID ? "<a href=\"/workflow/workOrderTask.do?method=getWorkOrderDetails"
                        + "&amp;workOrderId=" + text + "\">" + text + "</a>" : text) + "</td>");
            }
            html.append("</tr>");
        }
        WebPages.send(exchange, 200, page("Work Orders", html.append("</table>").toString()));
    }

    /**
     * The work orders that meet the criteria of the query, one array of values per work order in
     * the order of Column, then the title id; IllegalArgumentException names a criterion that does
     * not parse.
     */
    private static List<Object[]> rows(Connection c, Map<String, List<String>> query) throws Exception
    {
        StringBuilder sql = new StringBuilder("select s.name, a.name, p.id_, n.name_, d.name_, d.version_, p.start_, p.end_, "
                + "v.stringvalue_ from jbpm_processinstance p join jbpm_token t on t.processinstance_ = p.id_ "
                + "left join ttv_processstatus s on s.processstatusid = p.operationalprocessstatusid "
                + "left join ttv_processstatus a on a.processstatusid = t.administrativestatus "
                + "left join jbpm_node n on n.id_ = t.node_ left join jbpm_processdefinition d on d.id_ = p.processdefinition_ "
                + "left join jbpm_variableinstance v on v.processinstance_ = p.id_ and v.name_ = 'titleId' where 1 = 1");
        List<Object> args = new ArrayList<Object>();
        String id = first(query, "workOrderId");
        if (!id.isEmpty())
        {
            sql.append(" and p.id_ = ?");
            args.add(number(id, "Invalid work order ID: "));
        }
        Timestamp from = date(first(query, "start1"), 0);
        Timestamp to = date(first(query, "start2"), 1);
        if (from != null && to != null && !from.before(to))
        {
            throw new IllegalArgumentException("The start date from is after the start date to");
        }
        if (from != null)
        {
            sql.append(" and p.start_ >= ?");
            args.add(from);
        }
        if (to != null)
        {
            sql.append(" and p.start_ < ?");
            args.add(to);
        }
        String status = first(query, "status");
        if (!status.isEmpty())
        {
            List<String> names = STATUSES.get(status);
            if (names == null)
            {
                throw new IllegalArgumentException("Invalid status: " + status);
            }
            sql.append(" and s.name in (" + String.join(", ", Collections.nCopies(names.size(), "?")) + ")");
            args.addAll(names);
        }
        List<Object> templates = new ArrayList<Object>();
        for (String template : values(query, "templateName"))
        {
            templates.add(number(template, "Invalid template: "));
        }
        if (!templates.isEmpty())
        {
            sql.append(" and p.processdefinition_ in (" + String.join(", ", Collections.nCopies(templates.size(), "?")) + ")");
            args.addAll(templates);
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        try (PreparedStatement ps = c.prepareStatement(sql.toString()))
        {
            for (int i = 0; i < args.size(); i++)
            {
                ps.setObject(i + 1, args.get(i));
            }
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    String[] title = title(c, rs.getString(9));
                    rows.add(new Object[] { rs.getString(1), rs.getString(2), rs.getLong(3), title[0], title[1], title[2],
                            rs.getString(4), rs.getString(5) == null ? null : rs.getString(5) + " - v" + rs.getInt(6),
                            rs.getTimestamp(7), rs.getTimestamp(8), rs.getString(9) });
                }
            }
        }
        return rows;
    }

    /** The title's Title Brief, License Start and License End (empty when it has gone). */
    private static String[] title(Connection c, String titleId) throws Exception
    {
        String[] values = { "", "", "" };
        try
        {
            Document doc = BoxTitles.document(c, Long.parseLong(titleId));
            XPath xpath = XPathFactory.newInstance().newXPath();
            String[] paths = { "Title/ShortTitle/Value", "Rights/LicensingWindowStart", "Rights/LicensingWindowEnd" };
            for (int i = 0; i < paths.length; i++)
            {
                values[i] = xpath.evaluate("(//Fields/" + paths[i] + ")[1]", doc);
            }
        }
        catch (BoxTitles.Refused | NumberFormatException e)
        {
            // no title, or it has been deleted
        }
        return values;
    }

    private static String details(Connection c, String id) throws Exception
    {
        Map<String, List<String>> query = new LinkedHashMap<String, List<String>>();
        query.put("workOrderId", Arrays.asList(id));
        List<Object[]> rows = new ArrayList<Object[]>();
        try
        {
            rows = id.isEmpty() ? rows : rows(c, query);
        }
        catch (IllegalArgumentException e)
        {
            // not a work order id
        }
        if (rows.isEmpty())
        {
            return "<table><tr class=\"trError\"><td>No work order " + esc(id) + "</td></tr></table>";
        }
        Object[] row = rows.get(0);
        StringBuilder html = new StringBuilder("<span class=\"pageHeading\">View Work Order Details</span><table class=\"table\">");
        for (Column column : Column.values())
        {
            html.append("<tr><td class=\"label\">" + column.heading + "</td><td>" + esc(format(row[column.ordinal()]))
                    + "</td></tr>");
        }
        html.append("</table><span class=\"pageHeading\">Variables</span><table class=\"table\">");
        try (PreparedStatement ps = c.prepareStatement("select name_, stringvalue_ from jbpm_variableinstance "
                + "where processinstance_ = ? order by id_"))
        {
            ps.setObject(1, row[Column.ID.ordinal()]);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    html.append("<tr><td class=\"label\">" + esc(rs.getString(1)) + "</td><td>" + esc(rs.getString(2))
                            + "</td></tr>");
                }
            }
        }
        html.append("</table><span class=\"pageHeading\">Tokens</span><table class=\"table\"><tr class=\"trHeading\">"
                + "<td>Token</td><td>Task</td><td>Admin Status</td><td>Operational Status</td><td>Start</td><td>End</td></tr>");
        try (PreparedStatement ps = c.prepareStatement("select t.id_, n.name_, a.name, o.name, t.start_, t.end_ from jbpm_token t "
                + "left join jbpm_node n on n.id_ = t.node_ "
                + "left join ttv_processstatus a on a.processstatusid = t.administrativestatus "
                + "left join ttv_processstatus o on o.processstatusid = t.operationalstatus "
                + "where t.processinstance_ = ? order by t.id_"))
        {
            ps.setObject(1, row[Column.ID.ordinal()]);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    html.append("<tr>");
                    for (int i = 1; i <= 6; i++)
                    {
                        html.append("<td>" + esc(format(rs.getObject(i))) + "</td>");
                    }
                    html.append("</tr>");
                }
            }
        }
        return html.append("</table>").toString();
    }

    private static String templates(Connection c) throws Exception
    {
        StringBuilder html = new StringBuilder("<span class=\"pageHeading\">Templates</span><table class=\"table\">"
                + "<tr class=\"trHeading\"><td>Name</td><td>Version</td><td>Work orders</td></tr>");
        try (ResultSet rs = c.createStatement().executeQuery("select d.name_, d.version_, (select count(*) from "
                + "jbpm_processinstance p where p.processdefinition_ = d.id_) from jbpm_processdefinition d order by d.name_, "
                + "d.version_"))
        {
            while (rs.next())
            {
                html.append("<tr><td>" + esc(rs.getString(1)) + "</td><td>" + rs.getInt(2) + "</td><td>" + rs.getLong(3)
                        + "</td></tr>");
            }
        }
        return html.append("</table>").toString();
    }

    /** A page with the work-order menu (the Templates link comes before any heading). */
    private static String page(String title, String body)
    {
        return "<html><head><title>" + title + "</title></head><body><div class=\"menu\">"
                + "<a href=\"" + SEARCH + "?method=getWorkOrderSearchPage\">Work Orders</a> | "
                + "<a href=\"/workflow/templates.do\">Templates</a> | <a href=\"/portal/\">Portal</a></div>" + body
                + "</body></html>";
    }

    /** The day of a yyyy-MM-dd date plus days, or null when empty. */
    private static Timestamp date(String text, int days)
    {
        if (text.isEmpty())
        {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try
        {
            return new Timestamp(format.parse(text).getTime() + days * 86400000L);
        }
        catch (ParseException e)
        {
            throw new IllegalArgumentException("Invalid date (yyyy-MM-dd): " + text);
        }
    }

    private static Long number(String text, String message)
    {
        try
        {
            return Long.valueOf(text.trim());
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException(message + text);
        }
    }

    private static int parse(String text, int otherwise)
    {
        try
        {
            return Integer.parseInt(text);
        }
        catch (NumberFormatException e)
        {
            return otherwise;
        }
    }

    /** One of the page sizes, or 0. */
    private static int size(String text)
    {
        int size = parse(text, 0);
        return SIZES.contains(size) ? size : 0;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compare(Object a, Object b)
    {
        if (a == null || b == null)
        {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a instanceof String ? ((String) a).compareToIgnoreCase((String) b) : ((Comparable) a).compareTo(b);
    }

    private static String format(Object value)
    {
        if (value instanceof Timestamp)
        {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value);
        }
        return value == null ? "" : value.toString();
    }

    private static Map<String, List<String>> query(String raw) throws Exception
    {
        Map<String, List<String>> query = new LinkedHashMap<String, List<String>>();
        for (String field : raw == null ? new String[0] : raw.split("&"))
        {
            String[] pair = field.split("=", 2);
            String name = URLDecoder.decode(pair[0], "UTF-8");
            query.computeIfAbsent(name, k -> new ArrayList<String>()).add(pair.length == 2 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        return query;
    }

    private static List<String> values(Map<String, List<String>> query, String name)
    {
        List<String> values = query.get(name);
        return values == null ? new ArrayList<String>() : values;
    }

    private static String first(Map<String, List<String>> query, String name)
    {
        List<String> values = values(query, name);
        return values.isEmpty() ? "" : values.get(0).trim();
    }

    private static String cookie(HttpExchange exchange, String name)
    {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";"))
        {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name))
            {
                return pair[1];
            }
        }
        return "";
    }

    private static String esc(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
