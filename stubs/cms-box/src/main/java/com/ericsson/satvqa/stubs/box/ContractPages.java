package com.ericsson.satvqa.stubs.box;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the CMS portal's contract manager: the views of the history tokens
 * ContractManager.Copyright and Contracts.Copyright (copyright holders), ContractManager.Contract
 * and Contracts.Contract (a holder's contracts), Contracts.Deal (a contract's deals) and
 * Contracts.License (a deal's licenses, each with a site and, set in its Configure License panel,
 * a language). A view lists what is stored, with a Create button; Create shows the form (one
 * labelled row per field), and Save stores the row in the box's database (cm_holder, cm_contract,
 * cm_deal, cm_license, each with its parent's id) and goes back to the list. Choosing a parent in
 * a form's drop-down fills the next drop-down with what is stored under that parent. The rows no
 * page creates (the seed holders, the types of each kind, the languages and the sites of licenses)
 * come from the settings db.cm.*.
 */
public class ContractPages implements WebPages.View
{
    private static final String DATE = "MM/dd/yyyy";
    private final String token;
    private final String kind;

    private ContractPages(String token, String kind)
    {
        this.token = token;
        this.kind = kind;
    }

    static void start(Properties p) throws Exception
    {
        try (Connection c = BoxDatabase.connect())
        {
            seed(c, p, "db.cm.holders", "insert into cm_holder (id_, name) values (?, ?)", null);
            seed(c, p, "db.cm.contractTypes", "insert into cm_type (id_, name, kind) values (?, ?, ?)", "CONTRACT");
            seed(c, p, "db.cm.dealTypes", "insert into cm_type (id_, name, kind) values (?, ?, ?)", "DEAL");
            seed(c, p, "db.cm.licenseTypes", "insert into cm_type (id_, name, kind) values (?, ?, ?)", "LICENSE");
            seed(c, p, "db.cm.languages", "insert into cm_language (id_, name) values (?, ?)", null);
            seed(c, p, "db.cm.sites", "insert into cm_site (id_, name) values (?, ?)", null);
        }
        for (String token : new String[] { "ContractManager.Copyright", "Contracts.Copyright" })
        {
            WebPages.addView(token, new ContractPages(token, "holder"));
        }
        for (String token : new String[] { "ContractManager.Contract", "Contracts.Contract" })
        {
            WebPages.addView(token, new ContractPages(token, "contract"));
        }
        WebPages.addView("Contracts.Deal", new ContractPages("Contracts.Deal", "deal"));
        WebPages.addView("Contracts.License", new ContractPages("Contracts.License", "license"));
    }

    /** Inserts the rows id:name of the setting, with kind as third value when it is given. */
    private static void seed(Connection c, Properties p, String setting, String sql, String kind) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement(sql))
        {
            for (String row : p.getProperty(setting).split(","))
            {
                ps.setLong(1, Long.parseLong(row.substring(0, row.indexOf(':')).trim()));
                ps.setString(2, row.substring(row.indexOf(':') + 1).trim());
                if (kind != null)
                {
                    ps.setString(3, kind);
                }
                ps.executeUpdate();
            }
        }
    }

    public void show(HttpExchange exchange) throws Exception
    {
        try (Connection c = BoxDatabase.connect())
        {
            if (exchange.getRequestMethod().equals("POST"))
            {
                String error = save(c, WebPages.form(exchange));
                if (error == null)
                {
                    WebPages.redirect(exchange, "/portal/view/" + token);
                }
                else
                {
                    WebPages.send(exchange, 200, WebPages.portalPage("<div class=\"gwt-Label error\">" + escape(error) + "</div>"
                            + list(c)));
                }
            }
            else if ("create=new".equals(exchange.getRequestURI().getQuery()))
            {
                WebPages.send(exchange, 200, WebPages.portalPage(form(c)));
            }
            else
            {
                WebPages.send(exchange, 200, WebPages.portalPage(list(c)));
            }
        }
    }

    /** The list of what is stored, each row with its parents, and the Create button. */
    private String list(Connection c) throws SQLException
    {
        String[] heads;
        String sql;
        if (kind.equals("holder"))
        {
            heads = new String[] { "Name", "Address", "Affiliation" };
            sql = "select name, address, affiliation from cm_holder order by id_";
        }
        else if (kind.equals("contract"))
        {
            heads = new String[] { "Copyright Holder", "Name", "Type", "Creation Date", "Effective Date", "Expiry Date",
                "Deal Expiry Reminder" };
            sql = "select h.name, c.name, t.name, c.creationdate, c.effectivedate, c.expirydate, c.reminder from cm_contract c "
                    + "join cm_holder h on h.id_ = c.holderid join cm_type t on t.id_ = c.typeid order by c.id_";
        }
        else if (kind.equals("deal"))
        {
            heads = new String[] { "Copyright Holder", "Contract", "Name", "Type", "Creation Date", "Effective Date",
                "Expiry Date" };
            sql = "select h.name, c.name, d.name, t.name, d.creationdate, d.effectivedate, d.expirydate from cm_deal d "
                    + "join cm_contract c on c.id_ = d.contractid join cm_holder h on h.id_ = c.holderid "
                    + "join cm_type t on t.id_ = d.typeid order by d.id_";
        }
        else
        {
            heads = new String[] { "Copyright Holder", "Contract", "Deal", "Name", "Type", "Creation Date", "Effective Date",
                "Expiry Date", "Site", "Language" };
            sql = "select h.name, c.name, d.name, l.name, t.name, l.creationdate, l.effectivedate, l.expirydate, s.name, g.name "
                    + "from cm_license l join cm_deal d on d.id_ = l.dealid join cm_contract c on c.id_ = d.contractid "
                    + "join cm_holder h on h.id_ = c.holderid join cm_type t on t.id_ = l.typeid join cm_site s on s.id_ = l.siteid "
                    + "join cm_language g on g.id_ = l.languageid order by l.id_";
        }
        StringBuilder html = new StringBuilder("<form method=\"get\" action=\"/portal/view/" + token + "\">"
                + "<input type=\"hidden\" name=\"create\" value=\"new\"/><button type=\"submit\" class=\"gwt-Button\">Create</button></form>"
                + "<table class=\"nwt-Table\"><tr>");
        for (String head : heads)
        {
            html.append("<th>").append(head).append("</th>");
        }
        html.append("</tr>");
        SimpleDateFormat format = new SimpleDateFormat(DATE);
        try (ResultSet rs = c.createStatement().executeQuery(sql))
        {
            while (rs.next())
            {
                html.append("<tr>");
                for (int i = 1; i <= heads.length; i++)
                {
                    Object value = rs.getObject(i);
                    html.append("<td><div class=\"table-data\">").append(value == null ? ""
                            : escape(value instanceof java.util.Date ? format.format(value) : value.toString())).append("</div></td>");
                }
                html.append("</tr>");
            }
        }
        return html.append("</table>").toString();
    }

    /** The form of a new row: its labelled fields, and Save. */
    private String form(Connection c) throws SQLException
    {
        StringBuilder html = new StringBuilder("<form method=\"post\" action=\"/portal/view/" + token + "\">");
        if (kind.equals("deal") || kind.equals("license"))
        {
            html.append("<script type=\"text/javascript\">var contracts = ").append(children(c, "cm_contract", "holderid"))
                    .append("; var deals = ").append(children(c, "cm_deal", "contractid")).append(";"
                    + "function fill(id, items) { var s = document.getElementById(id); s.options.length = 1;"
                    + " for (var i = 0; items && i < items.length; i++) s.options[s.options.length] = new Option(items[i][1], items[i][0]); }"
                    + "</script>");
        }
        html.append("<table class=\"nwt-FormContainer\">");
        if (kind.equals("holder"))
        {
            html.append(row("Name", text("name"))).append(row("Address", text("address"))).append(row("Affiliation", text("affiliation")));
        }
        else
        {
            String onHolder = kind.equals("deal") ? "fill('contract', contracts[this.value])"
                    : kind.equals("license") ? "fill('contract', contracts[this.value]); fill('deal', null)" : null;
            html.append(row("Copyright Holder", select(c, "holder", onHolder, "select id_, name from cm_holder order by id_")));
            if (kind.equals("deal"))
            {
                html.append(row("Contracts", select(c, "contract", null, null)));
            }
            else if (kind.equals("license"))
            {
                html.append(row("Contract", select(c, "contract", "fill('deal', deals[this.value])", null)));
                html.append(row("Deal", select(c, "deal", null, null)));
            }
            html.append(row("Name", text("name")));
            html.append(row("Type", select(c, "type", null, "select id_, name from cm_type where kind = ? order by id_",
                    kind.toUpperCase())));
            html.append(row("Creation Date", text("creationDate"))).append(row("Effective Date", text("effectiveDate")))
                    .append(row("Expiry Date", text("expiryDate")));
            if (kind.equals("contract"))
            {
                html.append(row("Deal Expiry Reminder", text("reminder")));
            }
            if (kind.equals("license"))
            {
                html.append(row("Site", select(c, "site", null, "select id_, name from cm_site order by id_")));
            }
        }
        html.append("</table>");
        if (kind.equals("license"))
        {
            html.append("<button type=\"button\" class=\"gwt-Button\" onclick=\"document.getElementById('configure').style.display = 'block'\">"
                    + "Configure License</button><div id=\"configure\" style=\"display: none\"><table class=\"nwt-FormContainer\">")
                    .append(row("Language", select(c, "language", null, "select id_, name from cm_language order by id_")))
                    .append("</table><button type=\"button\" class=\"gwt-Button\" "
                    + "onclick=\"document.getElementById('configure').style.display = 'none'\">Apply Changes</button></div>");
        }
        html.append("<button type=\"submit\" class=\"gwt-Button\">Save</button></form>");
        return html.toString();
    }

    /** Stores the posted row under its parent; the reason it cannot, or null. */
    private String save(Connection c, Map<String, String> form) throws SQLException
    {
        String name = form.get("name") == null ? "" : form.get("name").trim();
        if (name.isEmpty())
        {
            return "A name is required.";
        }
        if (kind.equals("holder"))
        {
            execute(c, "insert into cm_holder (id_, name, address, affiliation, createdate) values (cms_seq.nextval, ?, ?, ?, "
                    + "current_timestamp)", name, form.get("address"), form.get("affiliation"));
            return null;
        }
        Date[] dates = new Date[3];
        String[] fields = { "creationDate", "effectiveDate", "expiryDate" };
        SimpleDateFormat format = new SimpleDateFormat(DATE);
        format.setLenient(false);
        for (int i = 0; i < 3; i++)
        {
            String value = form.get(fields[i]) == null ? "" : form.get(fields[i]).trim();
            try
            {
                dates[i] = value.isEmpty() ? null : new Date(format.parse(value).getTime());
            }
            catch (ParseException e)
            {
                return "Not a date (" + DATE + "): " + value;
            }
        }
        if (!exists(c, "select 1 from cm_type where id_ = ? and kind = ?", form.get("type"), kind.toUpperCase()))
        {
            return "Choose a type.";
        }
        if (!exists(c, "select 1 from cm_holder where id_ = ?", form.get("holder")))
        {
            return "Choose a copyright holder.";
        }
        if (kind.equals("contract"))
        {
            String reminder = form.get("reminder") == null ? "" : form.get("reminder").trim();
            if (!reminder.matches("\\d*"))
            {
                return "The deal expiry reminder is a number of days.";
            }
            execute(c, "insert into cm_contract (id_, holderid, name, typeid, creationdate, effectivedate, expirydate, reminder) "
                    + "values (cms_seq.nextval, ?, ?, ?, ?, ?, ?, ?)", form.get("holder"), name, form.get("type"), dates[0],
                    dates[1], dates[2], reminder.isEmpty() ? null : Integer.valueOf(reminder));
            return null;
        }
        if (!exists(c, "select 1 from cm_contract where id_ = ? and holderid = ?", form.get("contract"), form.get("holder")))
        {
            return "Choose a contract of the copyright holder.";
        }
        if (kind.equals("deal"))
        {
            execute(c, "insert into cm_deal (id_, contractid, name, typeid, creationdate, effectivedate, expirydate) "
                    + "values (cms_seq.nextval, ?, ?, ?, ?, ?, ?)", form.get("contract"), name, form.get("type"), dates[0], dates[1],
                    dates[2]);
            return null;
        }
        if (!exists(c, "select 1 from cm_deal where id_ = ? and contractid = ?", form.get("deal"), form.get("contract")))
        {
            return "Choose a deal of the contract.";
        }
        if (!exists(c, "select 1 from cm_site where id_ = ?", form.get("site"))
                || !exists(c, "select 1 from cm_language where id_ = ?", form.get("language")))
        {
            return "Choose a site, and a language under Configure License.";
        }
        execute(c, "insert into cm_license (id_, dealid, name, typeid, creationdate, effectivedate, expirydate, siteid, languageid) "
                + "values (cms_seq.nextval, ?, ?, ?, ?, ?, ?, ?, ?)", form.get("deal"), name, form.get("type"), dates[0], dates[1],
                dates[2], form.get("site"), form.get("language"));
        return null;
    }

    private static String row(String label, String control)
    {
        return "<tr><td><div class=\"nwt-FormContainer-label\">" + label + "</div></td><td>" + control + "</td></tr>";
    }

    private static String text(String name)
    {
        return "<input type=\"text\" class=\"gwt-TextBox\" name=\"" + name + "\"/>";
    }

    /**
     * A drop-down with an empty first choice, then the rows (id, name) of the query with values,
     * or none when sql is null (the parent's onchange fills it).
     */
    private static String select(Connection c, String name, String onchange, String sql, String... values) throws SQLException
    {
        StringBuilder html = new StringBuilder("<select class=\"gwt-ListBox\" name=\"" + name + "\" id=\"" + name + "\""
                + (onchange == null ? "" : " onchange=\"" + onchange + "\"") + "><option value=\"\"></option>");
        if (sql != null)
        {
            try (PreparedStatement ps = c.prepareStatement(sql))
            {
                for (int i = 0; i < values.length; i++)
                {
                    ps.setString(i + 1, values[i]);
                }
                try (ResultSet rs = ps.executeQuery())
                {
                    while (rs.next())
                    {
                        html.append("<option value=\"").append(rs.getLong(1)).append("\">").append(escape(rs.getString(2)))
                                .append("</option>");
                    }
                }
            }
        }
        return html.append("</select>").toString();
    }

    /** The rows of table under each parent, as a script object: parent id to [[id, name], ...]. */
    private static String children(Connection c, String table, String parent) throws SQLException
    {
        Map<Long, List<String>> byParent = new LinkedHashMap<Long, List<String>>();
        try (ResultSet rs = c.createStatement().executeQuery("select id_, " + parent + ", name from " + table + " order by id_"))
        {
            while (rs.next())
            {
                if (!byParent.containsKey(rs.getLong(2)))
                {
                    byParent.put(rs.getLong(2), new ArrayList<String>());
                }
                byParent.get(rs.getLong(2)).add("[\"" + rs.getLong(1) + "\", \"" + rs.getString(3).replace("\\", "\\\\")
                        .replace("\"", "\\\"").replace("<", "\\u003c").replace("&", "\\u0026") + "\"]");
            }
        }
        StringBuilder js = new StringBuilder("{");
        for (Map.Entry<Long, List<String>> e : byParent.entrySet())
        {
            js.append(js.length() > 1 ? ", " : "").append("\"").append(e.getKey()).append("\": ").append(e.getValue());
        }
        return js.append("}").toString();
    }

    private static boolean exists(Connection c, String sql, String... values) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement(sql))
        {
            for (int i = 0; i < values.length; i++)
            {
                if (values[i] == null || !values[i].matches("\\w+"))
                {
                    return false;
                }
                ps.setString(i + 1, values[i]);
            }
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next();
            }
        }
    }

    private static void execute(Connection c, String sql, Object... values) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement(sql))
        {
            for (int i = 0; i < values.length; i++)
            {
                if (values[i] == null)
                {
                    ps.setNull(i + 1, Types.VARCHAR);
                }
                else
                {
                    ps.setObject(i + 1, values[i]);
                }
            }
            ps.executeUpdate();
        }
    }

    private static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
