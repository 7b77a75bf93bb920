package com.ericsson.satvqa.stubs.rules;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the CMS rules engine. It runs a rule set in the XML form csc.sh imports (a ruleSet
 * element as the suite's rule templates and utils.rules classes write it) on a title's metadata in
 * ECMF form (root ECMFSpec; the package element Package and its assets, such as Package/Title or
 * Package/Movie, each holding its Fields).
 * <p>
 * A rule set runs on an event its events name (on every event when it names none; a run for no
 * event, null, runs it whatever its events name) and only when its titleFilter holds for the title. Each of its rules runs its actions when its conditions hold.
 * Conditions are an operator (AND, OR) over nodes, each a predicate or a nested list of the same
 * shape. A predicate compares the values of a field (fieldLeftSectionType and fieldLeft) with its
 * value elements, or with the values of fieldRight; it holds when some value matches, and not
 * negates it. Normalization actions change the document in place; validation actions raise
 * messages.
 */
public class RuleEngine
{
    /** A message a validation action raised: level ERROR, WARNING or INFO. */
    public static class Message
    {
        private final String ruleSet;
        private final String level;
        private final String text;

        public Message(String ruleSet, String level, String text)
        {
            this.ruleSet = ruleSet;
            this.level = level;
            this.text = text;
        }

        public String getRuleSet()
        {
            return ruleSet;
        }

        public String getLevel()
        {
            return level;
        }

        public String getText()
        {
            return text;
        }

        @Override
        public String toString()
        {
            return level + " (" + ruleSet + "): " + text;
        }
    }

    /**
     * Runs one ruleSet element on the title for the event (INGESTED, UIUPDATED, ...). Returns the
     * messages its validation actions raised; its normalization actions have changed title.
     *
     * @throws IllegalArgumentException for a field, operator or action the engine does not know
     */
    public static List<Message> run(Element ruleSet, Document title, String event)
    {
        List<Message> messages = new ArrayList<Message>();
        if (!runsOn(ruleSet, event) || !holds(child(ruleSet, "titleFilter"), title))
        {
            return messages;
        }
        for (Element rule : children(child(ruleSet, "rules"), "rule"))
        {
            if (holds(child(rule, "conditions"), title))
            {
                for (Element action : children(child(rule, "actions"), "action"))
                {
                    act(action, title, text(ruleSet, "ruleName"), messages);
                }
            }
        }
        return messages;
    }

    /**
     * The names of the sites a targeting rule set sends the title to on the event: those of its
     * sites when it runs on the event and its titleFilter holds, else none.
     */
    public static List<String> sites(Element ruleSet, Document title, String event)
    {
        List<String> sites = new ArrayList<String>();
        if (runsOn(ruleSet, event) && holds(child(ruleSet, "titleFilter"), title))
        {
            for (Element site : children(child(ruleSet, "sites"), "site"))
            {
                sites.add(text(site, "name"));
            }
        }
        return sites;
    }

    private static boolean runsOn(Element ruleSet, String event)
    {
        List<Element> events = children(child(ruleSet, "events"), "event");
        for (Element e : events)
        {
            if (event == null || event.equalsIgnoreCase(text(e, "name")))
            {
                return true;
            }
        }
        return events.isEmpty();
    }

    /**
     * Whether a condition list (operator, nodes) holds. An absent or empty list holds for every
     * title.
     */
    static boolean holds(Element conditions, Document title)
    {
        List<Element> nodes = children(child(conditions, "nodes"), "node");
        boolean and = !"OR".equalsIgnoreCase(text(conditions, "operator"));
        for (Element node : nodes)
        {
            Element predicate = child(node, "predicate");
            boolean result = predicate != null ? predicate(predicate, title) : holds(node, title);
            if (result != and)
            {
                return result;
            }
        }
        return nodes.isEmpty() || and;
    }

    private static boolean predicate(Element predicate, Document title)
    {
        String operator = text(predicate, "operator");
        boolean ignoreCase = Boolean.parseBoolean(text(predicate, "ignoreCase"));
        List<String> left = values(field(title, text(predicate, "fieldLeftSectionType"), text(predicate, "fieldLeft")));
        List<String> right = new ArrayList<String>();
        if (child(predicate, "fieldRight") != null)
        {
            right = values(field(title, text(predicate, "fieldRightSectionType"), text(predicate, "fieldRight")));
        }
        else
        {
            for (Element value : children(predicate, "value"))
            {
                right.add(value.getTextContent());
            }
        }
        return Boolean.parseBoolean(text(predicate, "not")) != compare(operator, left, right, ignoreCase);
    }

    private static boolean compare(String operator, List<String> left, List<String> right, boolean ignoreCase)
    {
        if (operator.startsWith("NUMINSTANCES"))
        {
            int expected = Integer.parseInt(right.get(0).trim());
            int order = Integer.compare(left.size(), expected);
            return operator.endsWith("EQUAL") ? order == 0 : operator.endsWith("GREATERTHAN") ? order > 0 : order < 0;
        }
        for (String l : left)
        {
            for (String r : right)
            {
                if (matches(operator, ignoreCase ? l.toLowerCase() : l, ignoreCase ? r.toLowerCase() : r))
                {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matches(String operator, String value, String to)
    {
        switch (operator)
        {
        case "EQUAL":
        case "IN":
            return value.equals(to);
        case "CONTAINS":
            return value.contains(to);
        case "STARTSWITH":
            return value.startsWith(to);
        case "ENDSWITH":
            return value.endsWith(to);
        case "GREATERTHAN":
            return order(value, to) > 0;
        case "LESSTHAN":
            return order(value, to) < 0;
        case "GREATERTHANEQUAL":
            return order(value, to) >= 0;
        case "LESSTHANEQUAL":
            return order(value, to) <= 0;
        default:
            throw new IllegalArgumentException("Unsupported operator " + operator);
        }
    }

    /** Numbers compare as numbers, anything else (such as ISO dates) as text. */
    private static int order(String value, String to)
    {
        try
        {
            return Double.compare(Double.parseDouble(value.trim()), Double.parseDouble(to.trim()));
        }
        catch (NumberFormatException e)
        {
            return value.compareTo(to);
        }
    }

    private static void act(Element action, Document title, String ruleSet, List<Message> messages)
    {
        String method = text(action, "method");
        String name = method.substring(0, method.indexOf('('));
        name = name.substring(name.lastIndexOf('.') + 1);
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Element param : children(child(action, "params"), "param"))
        {
            Element value = child(param, "value");
            params.put(text(param, "name"), value == null || "true".equals(value.getAttribute("xsi:nil")) ? null
                    : value.getTextContent());
        }
        String value = params.get("value");
        List<Node> target = name.startsWith("raise") ? null : field(title, params.get("sectionType"), params.get("xpath"));
        switch (name)
        {
        case "raiseError":
        case "raiseWarning":
        case "raiseInfo":
            String level = name.substring("raise".length()).toUpperCase();
            messages.add(new Message(ruleSet, level, params.isEmpty() ? null : params.values().iterator().next()));
            break;
        case "change":
            for (Node n : target)
            {
                set(n, value);
            }
            break;
        case "append":
            for (Node n : target)
            {
                set(n, value(n) + value);
            }
            break;
        case "prefix":
            for (Node n : target)
            {
                set(n, value + value(n));
            }
            break;
        case "replace":
            // The signature's two strings after forMatched: what to find in the field's value and
            // what to put in its place (every occurrence).
            List<String> args = new ArrayList<String>(params.values());
            for (Node n : target)
            {
                set(n, value(n).replace(args.get(4), args.get(5)));
            }
            break;
        case "truncate":
            for (Node n : target)
            {
                set(n, value(n).substring(0, Math.min(value(n).length(), Integer.parseInt(value.trim()))));
            }
            break;
        case "removeFirstXChars":
            for (Node n : target)
            {
                set(n, value(n).substring(Math.min(value(n).length(), Integer.parseInt(value.trim()))));
            }
            break;
        case "removeLastXChars":
            for (Node n : target)
            {
                set(n, value(n).substring(0, Math.max(0, value(n).length() - Integer.parseInt(value.trim()))));
            }
            break;
        case "remove":
            for (Node n : target)
            {
                remove(n);
            }
            break;
        case "addField":
            addField(title, params.get("sectionType"), params.get("xpath"), value);
            break;
        case "copy":
        case "prefixField":
        case "appendField":
            // The field named by the right-hand parameters takes the (first) value of the left one.
            List<String> from = values(target);
            if (from.isEmpty())
            {
                break;
            }
            List<Node> to = field(title, params.get("sectionTypeRhs"), params.get("xpathRhs"));
            if (to.isEmpty() && name.equals("copy"))
            {
                addField(title, params.get("sectionTypeRhs"), params.get("xpathRhs"), from.get(0));
            }
            for (Node n : to)
            {
                set(n, name.equals("copy") ? from.get(0) : name.equals("prefixField") ? from.get(0) + value(n)
                        : value(n) + from.get(0));
            }
            break;
        default:
            throw new IllegalArgumentException("Unsupported action " + method);
        }
    }

    /**
     * The nodes of a field: the path (such as /Fields/Genre/Value) below each asset of the section
     * type (PACKAGE is the package, PACKAGE/TITLE each Title asset in it, and so on).
     */
    static List<Node> field(Document title, String sectionType, String path)
    {
        if (path == null || !path.startsWith("/"))
        {
            throw new IllegalArgumentException("Unsupported field " + sectionType + " " + path);
        }
        List<Node> nodes = new ArrayList<Node>();
        for (Element asset : assets(title, sectionType))
        {
            nodes.addAll(select(asset, "." + path));
        }
        return nodes;
    }

    private static List<Element> assets(Document title, String sectionType)
    {
        String[] section = String.valueOf(sectionType).toUpperCase().split("/");
        if (!section[0].equals("PACKAGE") || section.length > 2)
        {
            throw new IllegalArgumentException("Unsupported section type " + sectionType);
        }
        List<Element> assets = new ArrayList<Element>();
        for (Node pkg : select(title.getDocumentElement(), "./Package"))
        {
            if (section.length == 1)
            {
                assets.add((Element) pkg);
                continue;
            }
            // An asset is an element with Fields of its own; its class is its name (Trickfile is TRICK).
            for (Node asset : select(pkg, ".//*[Fields][not(ancestor::Fields)]"))
            {
                if (asset.getNodeName().toUpperCase().startsWith(section[1]))
                {
                    assets.add((Element) asset);
                }
            }
        }
        return assets;
    }

    /**
     * Adds a new instance of the field below each asset of the section type: Fields is reused, the
     * rest of the path (an element chain, ending in an attribute or not) is created.
     */
    private static void addField(Document title, String sectionType, String path, String value)
    {
        if (path == null || !path.startsWith("/Fields/") || path.contains("["))
        {
            throw new IllegalArgumentException("Unsupported field to add " + sectionType + " " + path);
        }
        String[] steps = path.substring("/Fields/".length()).split("/");
        for (Element asset : assets(title, sectionType))
        {
            Element parent = child(asset, "Fields");
            if (parent == null)
            {
                parent = (Element) asset.appendChild(title.createElement("Fields"));
            }
            for (String step : steps)
            {
                if (step.startsWith("@"))
                {
                    parent.setAttribute(step.substring(1), value);
                    parent = null;
                    break;
                }
                parent = (Element) parent.appendChild(title.createElement(step));
            }
            if (parent != null)
            {
                parent.setTextContent(value);
            }
        }
    }

    private static String value(Node n)
    {
        return n instanceof Attr ? n.getNodeValue() : n.getTextContent();
    }

    private static List<String> values(List<Node> nodes)
    {
        List<String> values = new ArrayList<String>();
        for (Node n : nodes)
        {
            values.add(value(n));
        }
        return values;
    }

    private static void set(Node n, String value)
    {
        if (n instanceof Attr)
        {
            n.setNodeValue(value);
        }
        else
        {
            n.setTextContent(value);
        }
    }

    private static void remove(Node n)
    {
        if (n instanceof Attr)
        {
            ((Attr) n).getOwnerElement().removeAttributeNode((Attr) n);
        }
        else
        {
            n.getParentNode().removeChild(n);
        }
    }

    /** The nodes xpath selects below context. */
    public static List<Node> select(Node context, String xpath)
    {
        try
        {
            NodeList list = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, context, XPathConstants.NODESET);
            List<Node> nodes = new ArrayList<Node>();
            for (int i = 0; i < list.getLength(); i++)
            {
                nodes.add(list.item(i));
            }
            return nodes;
        }
        catch (XPathExpressionException e)
        {
            throw new IllegalArgumentException("Unsupported field path " + xpath, e);
        }
    }

    /** The first child element of parent with that name, or null (also for a null parent). */
    public static Element child(Element parent, String name)
    {
        List<Element> all = children(parent, name);
        return all.isEmpty() ? null : all.get(0);
    }

    public static List<Element> children(Element parent, String name)
    {
        List<Element> found = new ArrayList<Element>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && n.getNodeName().equals(name))
            {
                found.add((Element) n);
            }
        }
        return found;
    }

    /** The trimmed text of the named child of parent, or null when there is none. */
    static String text(Element parent, String name)
    {
        Element e = child(parent, name);
        return e == null ? null : e.getTextContent().trim();
    }
}
