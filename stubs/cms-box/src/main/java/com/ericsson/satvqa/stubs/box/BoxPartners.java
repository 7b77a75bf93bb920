/*
 * Serves the /pmm partner pages on the shared portal server to logged-in users, sending anyone
 * else to /portal/: a GET shows the create-partner form or, with method=getPartners, the newest
 * active partners up to web.partnerListSize. A POST with method=createPartner requires name,
 * provider id and e-mail and refuses a name or provider id already in pmm_partner. Otherwise it
 * inserts an active row keyed by cms_seq and redirects to the list. Any refusal shows the form
 * again with the escaped reason. Of the posted fields, only the name and provider id are stored.
 */
package com.ericsson.satvqa.stubs.box;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the CMS's classic partner pages under /pmm (partnerManagement.do), for a user
 * logged in through the portal: method=createPartnerSetup shows the partner form (name, partner
 * type, provider id, e-mail, lookup key, contact first and last name, pitch day and weeks, Save);
 * its post (method=createPartner) stores the partner, active, in pmm_partner and redirects to
 * method=getPartners, the partner list (newest first, web.partnerListSize of them), one link per
 * partner named after it. A refused partner shows the form again with the reason.
 */
public class BoxPartners
{
    private static final String PAGE = "/pmm/partnerManagement.do";
    private static final String[] TYPES = { "SOURCE", "DESTINATION" };
    private static final String[] DAYS = { "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY" };

    public static void start(final Properties settings)
    {
        WebPages.server().createContext("/pmm", new HttpHandler()
        {
            public void handle(HttpExchange exchange)
            {
                try
                {
                    pmm(exchange, Integer.parseInt(settings.getProperty("web.partnerListSize")));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    exchange.close();
                }
            }
        });
    }

    private static void pmm(HttpExchange exchange, int listSize) throws Exception
    {
        String query = exchange.getRequestURI().getRawQuery();
        if (WebPages.user(exchange) == null)
        {
            WebPages.redirect(exchange, "/portal/");
        }
        else if (!exchange.getRequestURI().getPath().equals(PAGE))
        {
            WebPages.send(exchange, 404, WebPages.portalPage("<div>Not found: " + BoxSites.esc(exchange.getRequestURI().getPath()) + "</div>"));
        }
        else if (exchange.getRequestMethod().equals("POST"))
        {
            Map<String, String> form = WebPages.form(exchange);
            String refused = "createPartner".equals(form.get("method")) ? save(form) : "Unknown action";
            if (refused == null)
            {
                WebPages.redirect(exchange, PAGE + "?method=getPartners");
            }
            else
            {
                WebPages.send(exchange, 200, form(refused));
            }
        }
        else if (query != null && query.contains("method=getPartners"))
        {
            WebPages.send(exchange, 200, list(listSize));
        }
        else
        {
            WebPages.send(exchange, 200, form(""));
        }
    }

    /** Stores the posted partner; the reason it is refused, or null. */
    private static String save(Map<String, String> form) throws Exception
    {
        String name = form.getOrDefault("name", "").trim();
        String providerId = form.getOrDefault("providerId", "").trim();
        if (name.isEmpty() || providerId.isEmpty() || form.getOrDefault("email", "").trim().isEmpty())
        {
            return "Partner Name, Provider ID and E-mail are required";
        }
        try (Connection c = BoxDatabase.connect())
        {
            try (PreparedStatement ps = c.prepareStatement("select count(*) from pmm_partner where name = ? or providerid = ?"))
            {
                ps.setString(1, name);
                ps.setString(2, providerId);
                try (ResultSet rs = ps.executeQuery())
                {
                    rs.next();
                    if (rs.getInt(1) > 0)
                    {
                        return "A partner with this name or provider id exists";
                    }
                }
            }
            try (PreparedStatement ps = c.prepareStatement("insert into pmm_partner (contextid, name, providerid, isactive) "
                    + "values (cms_seq.nextval, ?, ?, 1)"))
            {
                ps.setString(1, name);
                ps.setString(2, providerId);
                ps.executeUpdate();
            }
        }
        return null;
    }

    private static String form(String message)
    {
        StringBuilder html = new StringBuilder("<div class=\"pageHeading\">Create Partner</div>"
                + "<form method=\"post\" action=\"" + PAGE + "\"><input type=\"hidden\" name=\"method\" value=\"createPartner\"/><table>");
        html.append(row("Partner Name", "<input type=\"text\" name=\"name\"/>"));
        html.append(row("Partner Type", select("partnerType", TYPES)));
        html.append(row("Provider ID", "<input type=\"text\" name=\"providerId\"/>"));
        html.append(row("Lookup Key", "<input type=\"text\" name=\"lookupKey\"/>"));
        html.append(row("Contact First Name", "<input type=\"text\" name=\"firstName\"/>"));
        html.append(row("Contact Last Name", "<input type=\"text\" name=\"lastName\"/>"));
        html.append(row("Contact E-mail", "<input type=\"text\" name=\"email\"/>"));
        html.append(row("Default Pitch Day", select("defaultPitchFreqDayId", DAYS)));
        html.append(row("Default Pitch Weeks", "<input type=\"text\" name=\"defaultPitchFreqWeeks\"/>"));
        html.append("</table><input type=\"button\" value=\"Save\" onclick=\"this.form.submit()\"/></form>");
        if (!message.isEmpty())
        {
            html.append("<div class=\"error\">").append(BoxSites.esc(message)).append("</div>");
        }
        return WebPages.portalPage(html.toString());
    }

    private static String list(int size) throws Exception
    {
        StringBuilder html = new StringBuilder("<div class=\"pageHeading\">Partners</div><table>"
                + "<tr class=\"trHeading\"><td></td><td>Provider ID</td><td>Partner Name</td></tr>");
        try (Connection c = BoxDatabase.connect();
                PreparedStatement ps = c.prepareStatement("select contextid, name, providerid from pmm_partner where isactive = 1 "
                        + "order by contextid desc"))
        {
            ps.setMaxRows(size);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    html.append("<tr><td></td><td>").append(BoxSites.esc(rs.getString(3))).append("</td><td><a href=\"" + PAGE
                            + "?method=getPartners\">")
                            .append(BoxSites.esc(rs.getString(2))).append("</a></td></tr>");
                }
            }
        }
        return WebPages.portalPage(html.append("</table>").toString());
    }

    private static String row(String label, String control)
    {
        return "<tr><td>" + label + "</td><td>" + control + "</td></tr>";
    }

    private static String select(String name, String[] options)
    {
        StringBuilder html = new StringBuilder("<select name=\"" + name + "\"><option value=\"\"></option>");
        for (String option : options)
        {
            html.append("<option>").append(option).append("</option>");
        }
        return html.append("</select>").toString();
    }
}
