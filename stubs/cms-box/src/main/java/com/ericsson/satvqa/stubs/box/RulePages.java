package com.ericsson.satvqa.stubs.box;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the portal's targeting and validation rule-set pages: the lists Rules.Targeting
 * (Create, and Delete of the ticked rule sets after a confirm) and Rules.Validation (Create), and
 * the wizards Rules.Targeting.Create (title filter, sites, name, Save) and Rules.Validation.Create
 * (scope and sites, title filter, the criteria panel with the message it returns, name, Save).
 * A wizard is one form whose steps the "next" button shows in turn; the title filter and the
 * criterion are the criteria builder (PortalCriteria). Save stores the rule set in tre_ruleset, enabled,
 * as the ruleSet element csc.sh imports, so the rules engine runs it (BoxRules), and shows the list.
 */
public class RulePages
{
    public static void start()
    {
        for (final String kind : new String[] { "Targeting", "Validation" })
        {
            WebPages.addView("Rules." + kind, new WebPages.View()
            {
                public void show(HttpExchange exchange) throws Exception
                {
                    list(exchange, kind);
                }
            });
            WebPages.addView("Rules." + kind + ".Create", new WebPages.View()
            {
                public void show(HttpExchange exchange) throws Exception
                {
                    create(exchange, kind);
                }
            });
        }
    }

    private static void list(HttpExchange exchange, String kind) throws Exception
    {
        try (Connection c = BoxDatabase.connect())
        {
            if (exchange.getRequestMethod().equals("POST"))
            {
                for (String field : WebPages.form(exchange).keySet())
                {
                    if (field.startsWith("ruleSet."))
                    {
                        BoxTitles.execute(c, "delete from tre_ruleset where id_ = ? and packageid = (select id_ from tre_package where name = ?)",
                                Long.valueOf(field.substring("ruleSet.".length())), kind.toUpperCase());
                    }
                }
                WebPages.redirect(exchange, "/portal/view/Rules." + kind);
                return;
            }
            StringBuilder html = new StringBuilder("<div class=\"nwt-HeaderPanel-label\">" + kind + " Rule Sets</div>"
                    + "<form method=\"post\" action=\"/portal/view/Rules." + kind + "\">"
                    + "<button type=\"button\" class=\"gwt-Button\" onclick=\"location.href='/portal/view/Rules." + kind
                    + ".Create'\">Create</button>");
            if (kind.equals("Targeting"))
            {
                html.append("<button type=\"submit\" class=\"gwt-Button\" onclick=\"return confirm('Delete the selected rule sets?')\">"
                        + "Delete</button>");
            }
            html.append("<table><tr><td></td><td><div class=\"table-header\">Name</div></td><td><div class=\"table-header\">Enabled</div></td></tr>");
            try (PreparedStatement ps = c.prepareStatement("select r.id_, r.name, r.enabled from tre_ruleset r join tre_package p "
                    + "on r.packageid = p.id_ where p.name = ? order by r.id_"))
            {
                ps.setString(1, kind.toUpperCase());
                try (ResultSet rs = ps.executeQuery())
                {
                    while (rs.next())
                    {
                        html.append("<tr><td><input type=\"checkbox\" name=\"ruleSet.").append(rs.getLong(1)).append("\"/></td><td><div>")
                                .append(BoxSites.esc(rs.getString(2))).append("</div></td><td><div>")
                                .append(rs.getInt(3) == 1 ? "Yes" : "No").append("</div></td></tr>");
                    }
                }
            }
            WebPages.send(exchange, 200, WebPages.portalPage(html.append("</table></form>").toString()));
        }
    }

    private static void create(HttpExchange exchange, String kind) throws Exception
    {
        boolean validation = kind.equals("Validation");
        String message = "";
        if (exchange.getRequestMethod().equals("POST"))
        {
            Map<String, String> form = WebPages.form(exchange);
            try
            {
                message = save(form, kind);
            }
            catch (IllegalArgumentException e)
            {
                message = e.getMessage();
            }
            if (message == null)
            {
                WebPages.redirect(exchange, "/portal/view/Rules." + kind);
                return;
            }
        }
        List<String> steps = new ArrayList<String>();
        StringBuilder sites = new StringBuilder("<div class=\"gwt-Label\">Sites</div><table>");
        try (Connection c = BoxDatabase.connect();
                ResultSet rs = c.createStatement().executeQuery("select id_, name from sites_site order by id_"))
        {
            while (rs.next())
            {
                sites.append("<tr><td><input type=\"checkbox\" name=\"site.").append(rs.getLong(1)).append("\"/></td><td><div>")
                        .append(BoxSites.esc(rs.getString(2))).append("</div></td></tr>");
            }
        }
        sites.append("</table>");
        if (validation)
        {
            steps.add("<table><tr><td>" + checkBox("global", "Global") + "</td></tr><tr><td>" + checkBox("local", "Local")
                    + "</td></tr></table>" + sites);
        }
        steps.add("<table><tr><td><div class=\"gwt-Label\">Title Filter</div></td><td>" + PortalCriteria.builder("filter", "Package", false) + "</td></tr></table>");
        if (validation)
        {
            steps.add("<button type=\"button\" class=\"gwt-Button\" onclick=\"document.getElementById('criterion').style.display = ''\">"
                    + "Create</button><div id=\"criterion\" style=\"display: none\"><table><tr><td><div class=\"criteria-panel\"><table>"
                    + "<tr><td><div class=\"gwt-Label\">When this is true</div></td></tr>"
                    + "<tr><td>" + PortalCriteria.builder("criterion", "Package", false) + "</td></tr>"
                    + "<tr><td><div class=\"gwt-Label\">Return this</div><select class=\"gwt-ListBox\" name=\"level\">"
                    + "<option>Error</option><option>Warning</option><option>Info</option></select></td></tr>"
                    + "<tr><td><input type=\"text\" class=\"gwt-TextBox big-txt-box\" name=\"message\"/></td></tr>"
                    + "</table></div></td></tr></table></div>");
        }
        else
        {
            steps.add(sites.toString());
        }
        steps.add("<table><tr><td><div class=\"gwt-Label\">Rule Set Name</div></td><td><input type=\"text\" class=\"gwt-TextBox\" "
                + "name=\"ruleName\"/></td></tr></table>");
        steps.add("<div class=\"gwt-Label\">Save the rule set</div><button type=\"submit\" class=\"gwt-Button\">Save</button>");
        StringBuilder html = new StringBuilder("<div class=\"nwt-HeaderPanel-label\">Create " + kind + " Rule Set</div>");
        if (message.length() > 0)
        {
            html.append("<div class=\"gwt-Label error\">").append(BoxSites.esc(message)).append("</div>");
        }
        html.append("<form method=\"post\" action=\"/portal/view/Rules.").append(kind).append(".Create\">");
        for (int i = 0; i < steps.size(); i++)
        {
            html.append("<div id=\"step").append(i).append("\"").append(i == 0 ? "" : " style=\"display: none\"").append(">")
                    .append(steps.get(i)).append("</div>");
        }
        html.append("<button type=\"button\" class=\"gwt-Button\" id=\"nextButton\" onclick=\"wizardNext()\">next</button></form>")
                .append(PortalCriteria.popup("filter", "Package"))
                .append(validation ? PortalCriteria.popup("criterion", "Package") : "")
                .append("<script type=\"text/javascript\">var wizardStep = 0;"
                        + "function wizardNext() { document.getElementById('step' + wizardStep).style.display = 'none'; wizardStep++;"
                        + " document.getElementById('step' + wizardStep).style.display = '';"
                        + " if (wizardStep == " + (steps.size() - 1) + ") document.getElementById('nextButton').style.display = 'none'; }</script>");
        WebPages.send(exchange, 200, WebPages.portalPage(html.toString()));
    }

    private static String checkBox(String name, String label)
    {
        return "<span class=\"gwt-CheckBox\"><input type=\"checkbox\" name=\"" + name + "\" id=\"" + name + "\"/><label for=\"" + name
                + "\">" + label + "</label></span>";
    }

    /** Stores the posted rule set; the reason it is refused, or null. */
    private static String save(Map<String, String> form, String kind) throws Exception
    {
        String name = form.getOrDefault("ruleName", "").trim();
        if (name.isEmpty())
        {
            return "The rule set needs a name";
        }
        String uuid = UUID.randomUUID().toString();
        StringBuilder xml = new StringBuilder("<ruleSet xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><package>")
                .append(kind.toUpperCase()).append("</package><ruleName>").append(BoxSites.esc(name)).append("</ruleName><uuid>")
                .append(uuid).append("</uuid><runOnGlobal>").append(form.containsKey("global"))
                .append("</runOnGlobal><events><event eventId=\"0\"><name>INGESTED</name></event></events><sites>");
        try (Connection c = BoxDatabase.connect())
        {
            for (String field : form.keySet())
            {
                if (field.startsWith("site."))
                {
                    try (PreparedStatement ps = c.prepareStatement("select id_, name from sites_site where id_ = ?"))
                    {
                        ps.setLong(1, Long.parseLong(field.substring("site.".length())));
                        try (ResultSet rs = ps.executeQuery())
                        {
                            if (rs.next())
                            {
                                xml.append("<site id=\"").append(rs.getLong(1)).append("\" type=\"distributionSite\"><name>")
                                        .append(BoxSites.esc(rs.getString(2))).append("</name></site>");
                            }
                        }
                    }
                }
            }
            xml.append("</sites><titleFilter><criteriaMode>EPISODE</criteriaMode>").append(conditions(form, "filter"))
                    .append("</titleFilter>");
            if (kind.equals("Validation"))
            {
                String level = form.getOrDefault("level", "Error");
                xml.append("<rules><rule><conditions>").append(conditions(form, "criterion"))
                        .append("</conditions><actions><action actionId=\"0\"><method>com.sysavio.marvin.actions.ValidationActions.raise")
                        .append(level.equals("Info") ? "Info" : level.equals("Warning") ? "Warning" : "Error")
                        .append("(String)</method><params><param valueId=\"0\"><name>message</name><value>")
                        .append(BoxSites.esc(form.getOrDefault("message", ""))).append("</value></param></params></action></actions></rule></rules>");
            }
            xml.append("</ruleSet>");
            BoxTitles.execute(c, "insert into tre_ruleset (id_, uuid, name, packageid, enabled, ruleset) values (cms_seq.nextval, ?, ?, "
                    + "(select id_ from tre_package where name = ?), 1, ?)", uuid, name, kind.toUpperCase(),
                    xml.toString());
        }
        return null;
    }
    /** The rows of the builder named prefix as the operator and nodes of a condition list. */
    private static String conditions(Map<String, String> form, String prefix)
    {
        PortalCriteria.Criteria criteria = PortalCriteria.posted(form, prefix, "Package");
        StringBuilder xml = new StringBuilder("<operator>" + criteria.operator + "</operator><nodes>");
        for (PortalCriteria.Criterion c : criteria.criteria)
        {
            if (c.ruleOperator() == null)
            {
                throw new IllegalArgumentException("A rule set cannot take the operator " + c.operator);
            }
            xml.append("<node nodeId=\"").append(criteria.criteria.indexOf(c)).append("\" xsi:type=\"expPredicate\"><predicate predicateId=\"")
                    .append(criteria.criteria.indexOf(c)).append("\" type=\"predicateValue\"><fieldLeft>").append(c.field)
                    .append("</fieldLeft><fieldLeftSectionType>").append(c.section).append("</fieldLeftSectionType>")
                    .append("<fieldTypeLhs>ASSET</fieldTypeLhs><ignoreCase>").append(c.ignoreCase).append("</ignoreCase><not>")
                    .append(c.not).append("</not><operator>").append(c.ruleOperator()).append("</operator>");
            for (String value : c.values)
            {
                xml.append("<value>").append(BoxSites.esc(value)).append("</value>");
            }
            xml.append("</predicate></node>");
        }
        return xml.append("</nodes>").toString();
    }
}
