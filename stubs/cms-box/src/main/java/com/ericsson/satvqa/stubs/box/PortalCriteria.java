package com.ericsson.satvqa.stubs.box;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.saxon.s9api.XdmNode;

/**
 * Stand-in for the portal's criteria builder: the component of the advanced search and of the
 * rule-set wizards' title filter that builds a condition on a title's metadata from criteria
 * rows. A row is a Not checkbox, a read-only field input that opens a field tree, an operator
 * list, value boxes and an Ignore Case checkbox; the bracket label above the rows (AND, a click
 * makes it OR) joins them. The field tree shows the ECMF fields cablelabs-ecmf.csv lists, by
 * their path below Fields: under the root Package, the package's own fields and one item per
 * asset (Title, Movie, ...); under the root Series, the series asset.
 * <p>
 * Use: builder(prefix, root, search) is the HTML of the rows for a form, popup(prefix, root) the
 * tree and its script, to be put at body level of the same page; posted(form, prefix) reads the
 * rows back from the posted form as Criteria, which give an XPath condition on a title's ECMF
 * document (matches runs it with XmlDb) and, row by row, the section type, field and operator a
 * rule set's predicate names.
 */
public class PortalCriteria
{
    /** The operators a rules engine predicate can take, by their text in the operator list. */
    private static final String[][] RULE_OPERATORS = {{"Equals", "EQUAL"}, {"Contains", "CONTAINS"},
        {"Starts With", "STARTSWITH"}, {"Ends With", "ENDSWITH"}, {"Greater Than", "GREATERTHAN"},
        {"Greater Than Or Equal", "GREATERTHANEQUAL"}, {"Less Than", "LESSTHAN"},
        {"Less Than Or Equal", "LESSTHANEQUAL"}, {"In", "IN"}};
    /** The further operators of a search. */
    private static final String[] SEARCH_OPERATORS = {"Between", "Is Empty", "Equal To Today", "Regex",
        "Contains Unparsable"};
    private static final String[] ASSETS = {"Title", "Movie", "Preview", "Poster", "BoxCover"};
    /** Value boxes in a row: In takes one value per box. */
    private static final int VALUES = 4;

    /** One criterion row as posted. */
    public static class Criterion
    {
        /** The field as the tree shows it, such as Package/Title/Genre/Value. */
        public final String path;
        /** The rules engine's section type: PACKAGE, PACKAGE/TITLE, ..., or SERIES. */
        public final String section;
        /** The field's path below its asset, such as /Fields/Genre/Value. */
        public final String field;
        /** The operator's text in the list, such as Starts With. */
        public final String operator;
        public final boolean not;
        public final boolean ignoreCase;
        public final List<String> values;

        public Criterion(String path, String section, String field, String operator, boolean not, boolean ignoreCase,
                List<String> values)
        {
            this.path = path;
            this.section = section;
            this.field = field;
            this.operator = operator;
            this.not = not;
            this.ignoreCase = ignoreCase;
            this.values = values;
        }

        /** The rules engine's name of the operator (EQUAL, ...), or null when it has none. */
        public String ruleOperator()
        {
            for (String[] op : RULE_OPERATORS)
            {
                if (op[0].equals(operator))
                {
                    return op[1];
                }
            }
            return null;
        }

        /**
         * The condition as an XPath 2.0 expression on a title's ECMF document: some value of the
         * field (any occurrence, on any asset of the section) satisfies the operator, negated by Not.
         */
        public String xpath()
        {
            String assets = assets(section);
            String nodes = assets + field;
            String s = "string($n)";
            String condition;
            if (operator.equals("Is Empty"))
            {
                return (not ? "" : "not") + "(exists(" + nodes + "[string(.) != '']))";
            }
            if (operator.equals("Contains Unparsable"))
            {
                return (not ? "not" : "") + "(exists(" + assets + "/UnparsableFields/UnparsableField[@xpath = "
                        + literal(field, false) + "]))";
            }
            if (operator.equals("Regex"))
            {
                condition = "matches(" + s + ", " + literal(value(0), false) + (ignoreCase ? ", 'i')" : ")");
            }
            else if (operator.equals("Equal To Today"))
            {
                condition = "substring(" + s + ", 1, 10) = '" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "'";
            }
            else if (operator.equals("Between"))
            {
                List<String> range = values.size() == 1 ? Arrays.asList(value(0).split("/", 2)) : values;
                condition = compare(s, ">=", range.get(0)) + " and " + compare(s, "<=", range.size() > 1 ? range.get(1) : "");
            }
            else if (operator.equals("In"))
            {
                StringBuilder any = new StringBuilder();
                for (String v : values)
                {
                    any.append(any.length() == 0 ? "" : " or ").append(compare(s, "=", v));
                }
                condition = any.length() == 0 ? "false()" : any.toString();
            }
            else
            {
                String rule = ruleOperator();
                if (rule == null)
                {
                    throw new IllegalArgumentException("Unknown operator: " + operator);
                }
                String v = literal(value(0), ignoreCase);
                String t = ignoreCase ? "lower-case(" + s + ")" : s;
                condition = rule.equals("CONTAINS") ? "contains(" + t + ", " + v + ")"
                        : rule.equals("STARTSWITH") ? "starts-with(" + t + ", " + v + ")"
                        : rule.equals("ENDSWITH") ? "ends-with(" + t + ", " + v + ")"
                        : compare(s, rule.equals("EQUAL") ? "=" : (rule.startsWith("GREATER") ? ">" : "<")
                                + (rule.endsWith("THANEQUAL") ? "=" : ""), value(0));
            }
            return (not ? "not" : "") + "(some $n in " + nodes + " satisfies (" + condition + "))";
        }

        private String value(int i)
        {
            return i < values.size() ? values.get(i) : "";
        }

        /**
         * The field's value s compared with v: as numbers when v is one and the value casts to one,
         * a date v (yyyy-MM-dd) with the value's date part, else as text (ignoring case if asked).
         */
        private String compare(String s, String op, String v)
        {
            String t = ignoreCase ? "lower-case(" + s + ")" : s;
            if (v.trim().matches("\\d{4}-\\d{2}-\\d{2}"))
            {
                return "substring(" + s + ", 1, 10) " + op + " '" + v.trim() + "'";
            }
            try
            {
                Double.parseDouble(v.trim());
                return "(if (" + s + " castable as xs:double) then xs:double(" + s + ") " + op + " " + Double.parseDouble(v.trim())
                        + "e0 else " + t + " " + op + " " + literal(v, ignoreCase) + ")";
            }
            catch (NumberFormatException e)
            {
                return t + " " + op + " " + literal(v, ignoreCase);
            }
        }
    }

    /** The criteria of one builder as posted: its rows joined by AND or OR. */
    public static class Criteria
    {
        public final String operator;
        public final List<Criterion> criteria;

        public Criteria(String operator, List<Criterion> criteria)
        {
            this.operator = operator;
            this.criteria = criteria;
        }

        /** The condition on a title's ECMF document; true() when no row has a field. */
        public String xpath()
        {
            StringBuilder x = new StringBuilder();
            for (Criterion c : criteria)
            {
                x.append(x.length() == 0 ? "" : " " + operator.toLowerCase() + " ").append(c.xpath());
            }
            return x.length() == 0 ? "true()" : x.toString();
        }

        /** Whether the title's ECMF document meets the criteria. */
        public boolean matches(XdmNode doc) throws Exception
        {
            return XmlDb.evaluate(doc, "boolean(" + xpath() + ")", null, null).itemAt(0).getStringValue().equals("true");
        }
    }

    /** The section type of an asset element of the ECMF document, as an XPath from its root. */
    private static String assets(String section)
    {
        if (section.equals("PACKAGE") || section.equals("SERIES"))
        {
            return "/ECMFSpec/" + section.charAt(0) + section.substring(1).toLowerCase();
        }
        return "/ECMFSpec/Package//*[Fields][not(ancestor::Fields)][starts-with(upper-case(local-name()), "
                + literal(section.substring(section.indexOf('/') + 1), false) + ")]";
    }

    private static String literal(String v, boolean lowerCase)
    {
        return "'" + (lowerCase ? v.toLowerCase() : v).replace("'", "''") + "'";
    }

    /**
     * The fields of the tree under root (Package or Series): each tree path (such as
     * Package/Title/Genre/Value) with its section type and field path.
     */
    public static Map<String, String[]> fields(String root)
    {
        Map<String, String[]> fields = new LinkedHashMap<String, String[]>();
        if (root.equals("Series"))
        {
            add(fields, "Series", "Series", "SERIES", "title");
            return fields;
        }
        add(fields, "Package", "", "PACKAGE", "package");
        for (String asset : ASSETS)
        {
            add(fields, "Package", asset, "PACKAGE/" + asset.toUpperCase(), asset.toLowerCase());
        }
        return fields;
    }

    /** Adds the fields of an asset class: path to {section type, field path, tree item ("" for the root's own)}. */
    private static void add(Map<String, String[]> fields, String root, String item, String section, String assetClass)
    {
        for (String[] row : BoxAdi.FIELDS)
        {
            if (row[0].equals("*") || row[0].equalsIgnoreCase(assetClass))
            {
                String label = row[2].substring("/Fields/".length());
                fields.put(root + "/" + (item.isEmpty() ? "" : item + "/") + label, new String[] {section, row[2], item, label});
            }
        }
    }

    /**
     * The criteria rows of the builder named prefix as posted, or the rows whose field input is
     * empty left out. Unknown fields are refused.
     */
    public static Criteria posted(Map<String, String> form, String prefix, String root)
    {
        Map<String, String[]> fields = fields(root);
        List<Criterion> criteria = new ArrayList<Criterion>();
        for (int i = 0; form.containsKey(prefix + "." + i + ".operator"); i++)
        {
            String row = prefix + "." + i + ".";
            String path = form.get(row + "field");
            if (path == null || path.isEmpty())
            {
                continue;
            }
            String[] field = fields.get(path);
            if (field == null)
            {
                throw new IllegalArgumentException("Unknown field: " + path);
            }
            List<String> values = new ArrayList<String>();
            for (int v = 0; v < VALUES; v++)
            {
                String value = form.get(row + "value" + v);
                if (value != null && (v == 0 || !value.isEmpty()))
                {
                    values.add(value);
                }
            }
            criteria.add(new Criterion(path, field[0], field[1], form.get(row + "operator"), form.containsKey(row + "not"),
                    form.containsKey(row + "ignoreCase"), values));
        }
        return new Criteria("OR".equals(form.get(prefix + ".op")) ? "OR" : "AND", criteria);
    }

    /**
     * The builder's HTML for a form: the bracket label and one criterion row. search offers the
     * search's operators too; without it only those a rule set's predicate takes.
     */
    public static String builder(String prefix, String root, boolean search)
    {
        String id = prefix + "-0-field";
        String row = prefix + ".0.";
        StringBuilder html = new StringBuilder();
        html.append("<table class=\"criteria\"><tr><td><div class=\"bracket-label\" onclick=\"cbBracket(this, '").append(prefix)
                .append("')\">AND</div><input type=\"hidden\" id=\"").append(prefix).append("-op\" name=\"").append(prefix)
                .append(".op\" value=\"AND\"/></td></tr><tr><td><table class=\"criterion\"><tr>");
        html.append("<td><span class=\"gwt-CheckBox\"><input type=\"checkbox\" name=\"").append(row)
                .append("not\" id=\"").append(prefix).append("-0-not\"/><label for=\"").append(prefix).append("-0-not\">Not</label></span></td>");
        html.append("<td><input type=\"text\" id=\"").append(id).append("\" name=\"").append(row)
                .append("field\" class=\"gwt-TextBox gwt-TextBox-readonly black-txt\" readonly=\"readonly\" onclick=\"cbOpen('")
                .append(id).append("')\"/></td>");
        html.append("<td><select class=\"gwt-ListBox condition-list\" name=\"").append(row)
                .append("operator\" onchange=\"cbOperator(this, '").append(prefix).append("-0-value')\">");
        for (String[] op : RULE_OPERATORS)
        {
            html.append("<option>").append(op[0]).append("</option>");
        }
        for (String op : search ? SEARCH_OPERATORS : new String[0])
        {
            html.append("<option>").append(op).append("</option>");
        }
        html.append("</select></td><td>");
        for (int v = 0; v < VALUES; v++)
        {
            html.append("<input type=\"text\" class=\"gwt-TextBox\" name=\"").append(row).append("value").append(v)
                    .append("\" id=\"").append(prefix).append("-0-value").append(v).append("\"")
                    .append(v == 0 ? "" : " style=\"display:none\"").append("/>");
        }
        html.append("</td><td><div><span class=\"gwt-CheckBox predicate-label\"><input type=\"checkbox\" name=\"").append(row)
                .append("ignoreCase\" id=\"").append(prefix).append("-0-case\"/><label for=\"").append(prefix)
                .append("-0-case\">Ignore Case</label></span></div></td>");
        return html.append("</tr></table></td></tr></table>").toString();
    }

    /**
     * The field tree of the builder named prefix (hidden until its field input is clicked; a click
     * on a field puts its path in the input and closes it) and the builder's script. Put it at body
     * level, outside the page's layout tables.
     */
    public static String popup(String prefix, String root)
    {
        String id = prefix + "-0-field";
        StringBuilder html = new StringBuilder("<div class=\"popup\" id=\"" + id + "-tree\" style=\"display:none\"><div class=\"tree\">");
        html.append(item(root));
        String open = "";
        for (Map.Entry<String, String[]> field : fields(root).entrySet())
        {
            String item = field.getValue()[2];
            if (!item.equals(open))
            {
                html.append(open.isEmpty() ? "" : "</div></div>").append(item(item));
                open = item;
            }
            html.append("<div class=\"leaf\" onclick=\"cbPick('").append(id).append("', '").append(field.getKey()).append("')\">")
                    .append(field.getValue()[3]).append("</div>");
        }
        html.append(open.isEmpty() ? "" : "</div></div>").append("</div></div></div></div>");
        return html.append(script()).toString();
    }

    /** A complex tree item and the start of its children (a space first, so they never read as one leaf). */
    private static String item(String label)
    {
        return "<div class=\"item\"><table><tr><td><div class=\"item-label\">" + label + "</div></td></tr></table><div class=\"children\"> ";
    }

    private static String script()
    {
        return "<script type=\"text/javascript\">"
                + "function cbOpen(id) { document.getElementById(id + '-tree').style.display = 'block'; }"
                + "function cbPick(id, path) { var f = document.getElementById(id); f.value = path; f.setAttribute('title', path);"
                + " document.getElementById(id + '-tree').style.display = 'none'; }"
                + "function cbBracket(label, prefix) { var op = label.innerHTML == 'AND' ? 'OR' : 'AND'; label.innerHTML = op;"
                + " document.getElementById(prefix + '-op').value = op; }"
                + "function cbOperator(select, id) { var op = select.options[select.selectedIndex].text;"
                + " var n = op == 'In' ? " + VALUES + " : op == 'Between' ? 2 : 1;"
                + " for (var v = 1; v < " + VALUES + "; v++) { document.getElementById(id + v).style.display = v < n ? '' : 'none'; } }"
                + "</script>";
    }
}
