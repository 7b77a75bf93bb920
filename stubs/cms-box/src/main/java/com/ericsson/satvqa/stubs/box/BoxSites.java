package com.ericsson.satvqa.stubs.box;

import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the portal's site creation: the pages of the history tokens
 * Sites.View.Create<Type>Site for each type of web.siteTypes (type name and its sites_site.type
 * code). The form is one flat table, a label div and its control in each row: Name (the first
 * text input of the page), External Id, for a distribution site Metadata Format, Distribution
 * Option and Distribution Configuration, then Alert Delay Period and the two status plugin lists,
 * and one Save. A tracking site is made under the distribution site of its token's parentSiteId.
 * Save stores the site in sites_site (active) and redirects to the token's page with ?saved=<id>,
 * which shows the stored site; a refused Save shows the form again with the reason.
 */
public class BoxSites
{
    private static final String[] METADATA_FORMATS = { "OpenStreamVOD", "MSTV2", "CableLabsVOD1.1" };
    private static final String[] DISTRIBUTION_OPTIONS = { "Immediate", "Timed", "Manual" };
    private static final String[] CONFIGURATIONS = { "File Management Subsystem", "FMS", "Content Distribution - FTP" };

    public static void start(final Properties settings)
    {
        for (String type : settings.getProperty("web.siteTypes").split(","))
        {
            final String name = type.substring(0, type.indexOf(':')).trim();
            final int code = Integer.parseInt(type.substring(type.indexOf(':') + 1).trim());
            WebPages.addView("Sites.View.Create" + name + "Site", new WebPages.View()
            {
                public void show(HttpExchange exchange) throws Exception
                {
                    BoxSites.show(exchange, name, code, settings);
                }
            });
        }
    }

    private static void show(HttpExchange exchange, String type, int code, Properties settings) throws Exception
    {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        boolean tracking = type.equals("Tracking");
        if (exchange.getRequestMethod().equals("POST"))
        {
            Map<String, String> form = WebPages.form(exchange);
            String refused = save(form, tracking, code, settings);
            if (refused == null)
            {
                WebPages.redirect(exchange, "/portal/view/Sites.View.Create" + type + "Site?saved=" + form.get("id"));
            }
            else
            {
                WebPages.send(exchange, 200, form(exchange, type, tracking, form.get("parentSiteId"), settings, refused));
            }
        }
        else if (query.containsKey("saved"))
        {
            WebPages.send(exchange, 200, WebPages.portalPage(saved(query.get("saved"))));
        }
        else
        {
            WebPages.send(exchange, 200, form(exchange, type, tracking, query.get("parentSiteId"), settings, ""));
        }
    }

    /** Stores the posted site; the reason it is refused, or null (with its id in form's "id"). */
    private static String save(Map<String, String> form, boolean tracking, int code, Properties settings) throws Exception
    {
        String name = form.getOrDefault("name", "").trim();
        String externalId = form.getOrDefault("externalId", "").trim();
        String delay = form.getOrDefault("alertDelayPeriod", "").trim();
        if (name.isEmpty() || externalId.isEmpty())
        {
            return "Name and External Id are required";
        }
        if (!delay.matches("\\d*"))
        {
            return "Alert Delay Period must be a number";
        }
        try (Connection c = BoxDatabase.connect())
        {
            if (count(c, "select count(*) from sites_site where name = ? or externalid = ?", name, externalId) > 0)
            {
                return "A site with this name or external id exists";
            }
            String parent = form.get("parentSiteId");
            if (tracking && (parent == null || !parent.matches("\\d+") || count(c, "select count(*) from sites_site where id_ = ? "
                    + "and type = ?", parent, distributionType(settings)) == 0))
            {
                return "No distribution site " + parent;
            }
            long id;
            try (ResultSet rs = c.createStatement().executeQuery("select cms_seq.nextval from dual"))
            {
                rs.next();
                id = rs.getLong(1);
            }
            try (PreparedStatement ps = c.prepareStatement("insert into sites_site (id_, name, externalid, type, active, "
                    + "metadata_format, distribution_option, distribution_configuration, alert_delay_period, "
                    + "distribution_status_plugin, deployment_status_plugin, parentsiteid) values (?, ?, ?, ?, '1', ?, ?, ?, ?, ?, ?, ?)"))
            {
                ps.setLong(1, id);
                ps.setString(2, name);
                ps.setString(3, externalId);
                ps.setInt(4, code);
                ps.setString(5, tracking ? null : form.get("metadataFormat"));
                ps.setString(6, tracking ? null : form.get("distributionOption"));
                ps.setString(7, tracking ? null : form.get("distributionConfiguration"));
                ps.setObject(8, delay.isEmpty() ? null : Integer.valueOf(delay));
                ps.setString(9, emptyToNull(form.get("distributionStatusPlugin")));
                ps.setString(10, emptyToNull(form.get("deploymentStatusPlugin")));
                ps.setObject(11, tracking ? Long.valueOf(parent) : null);
                ps.executeUpdate();
            }
            form.put("id", String.valueOf(id));
            return null;
        }
    }

    private static String form(HttpExchange exchange, String type, boolean tracking, String parent, Properties settings,
            String message) throws Exception
    {
        StringBuilder html = new StringBuilder("<div class=\"gwt-Label\">Create " + type + " Site</div>");
        String raw = exchange.getRequestURI().getRawQuery();
        html.append("<form method=\"post\" action=\"").append(esc(exchange.getRequestURI().getRawPath() + (raw == null ? "" : "?" + raw)))
                .append("\"><table>");
        html.append(row("Name", "<input type=\"text\" name=\"name\"/>"));
        html.append(row("External Id", "<input type=\"text\" name=\"externalId\"/>"));
        if (!tracking)
        {
            html.append(row("Metadata Format", select("metadataFormat", false, METADATA_FORMATS)));
            html.append(row("Distribution Option", select("distributionOption", false, DISTRIBUTION_OPTIONS)));
            html.append(row("Distribution Configuration", select("distributionConfiguration", false, CONFIGURATIONS)));
        }
        html.append(row("Alert Delay Period", "<input type=\"text\" name=\"alertDelayPeriod\"/>"));
        html.append(row("Distribution Status Plugin", select("distributionStatusPlugin", true,
                settings.getProperty("web.distributionStatusPlugins").split(","))));
        html.append(row("Deployment Status Plugin", select("deploymentStatusPlugin", true,
                settings.getProperty("web.deploymentStatusPlugins").split(","))));
        html.append("</table>");
        if (tracking)
        {
            html.append("<input type=\"hidden\" name=\"parentSiteId\" value=\"").append(esc(parent == null ? "" : parent)).append("\"/>");
        }
        html.append("<button type=\"submit\" class=\"gwt-Button\">Save</button></form>");
        if (!message.isEmpty())
        {
            html.append("<div class=\"gwt-Label error\">").append(esc(message)).append("</div>");
        }
        return WebPages.portalPage(html.toString());
    }

    /** The stored site, read back from sites_site. */
    private static String saved(String id) throws Exception
    {
        StringBuilder html = new StringBuilder();
        try (Connection c = BoxDatabase.connect();
                PreparedStatement ps = c.prepareStatement("select name, externalid, parentsiteid, alert_delay_period, "
                        + "distribution_status_plugin, deployment_status_plugin from sites_site where id_ = ?"))
        {
            ps.setString(1, id);
            try (ResultSet rs = ps.executeQuery())
            {
                if (!rs.next())
                {
                    return "<div class=\"gwt-Label\">No site " + esc(id) + "</div>";
                }
                html.append("<div class=\"gwt-Label\">Site ").append(esc(rs.getString(1))).append(" saved</div><table>");
                String[] labels = { "Name", "External Id", "Parent Site", "Alert Delay Period", "Distribution Status Plugin",
                        "Deployment Status Plugin" };
                for (int i = 0; i < labels.length; i++)
                {
                    html.append(row(labels[i], "<div>" + esc(rs.getString(i + 1) == null ? "" : rs.getString(i + 1)) + "</div>"));
                }
            }
        }
        return html.append("</table>").toString();
    }

    private static String row(String label, String control)
    {
        return "<tr><td><div class=\"gwt-Label\">" + label + "</div></td><td>" + control + "</td></tr>";
    }

    private static String select(String name, boolean none, String[] options)
    {
        StringBuilder html = new StringBuilder("<select class=\"gwt-ListBox\" name=\"" + name + "\">");
        if (none)
        {
            html.append("<option value=\"\"></option>");
        }
        for (String option : options)
        {
            html.append("<option>").append(esc(option.trim())).append("</option>");
        }
        return html.append("</select>").toString();
    }

    private static int distributionType(Properties settings)
    {
        for (String type : settings.getProperty("web.siteTypes").split(","))
        {
            if (type.trim().startsWith("Distribution:"))
            {
                return Integer.parseInt(type.substring(type.indexOf(':') + 1).trim());
            }
        }
        return -1;
    }

    private static int count(Connection c, String sql, Object... values) throws Exception
    {
        try (PreparedStatement ps = c.prepareStatement(sql))
        {
            for (int i = 0; i < values.length; i++)
            {
                ps.setObject(i + 1, values[i]);
            }
            try (ResultSet rs = ps.executeQuery())
            {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    private static Map<String, String> query(String raw) throws Exception
    {
        Map<String, String> query = new HashMap<String, String>();
        for (String field : raw == null ? new String[0] : raw.split("&"))
        {
            String[] pair = field.split("=", 2);
            query.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length == 2 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        return query;
    }

    private static String emptyToNull(String value)
    {
        return value == null || value.isEmpty() ? null : value;
    }

    static String esc(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
