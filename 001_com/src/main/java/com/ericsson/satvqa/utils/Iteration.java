package com.ericsson.satvqa.utils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.dom.AttrImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * It is a tool to help parsing iteration elements
 *
 */
public class Iteration
{
    private Element     iterationElement;
    private PrintWriter[] printWriters;

    public Iteration(Node iterationElement, PrintWriter... printWriters)
    {
        // The node must be an Element, otherwise the cast throws ClassCastException.
        this.iterationElement  = (Element) iterationElement;
        this.printWriters      = printWriters;
    }

    public Element getIterationElement()
    {
        return iterationElement;
    }

    public NodeList getNodeListByXpath(String xp)
    {
        return getNodeListByXpath(iterationElement, xp);
    }

    /**
     * @param node
     * @param xp
     * @return the matching nodes, or an empty list instead of null if the xpath cannot be evaluated
     */
    public static NodeList getNodeListByXpath(Node node, String xp)
    {
        // A new XPath object per call avoids sharing one, since javax XPath instances are not
        // thread-safe.
        XPath xpath = XPathFactory.newInstance().newXPath();
        NodeList nodeList;
        try
        {
            nodeList = (NodeList) xpath.evaluate(xp, node, XPathConstants.NODESET);
        }
        catch (Exception e)
        {
            // An invalid expression, or a result that is not a node set, looks the same to callers
            // as no matches.
            nodeList = new NodeList() {
                // these functions are called on the instance of nodelist to avoid nullpointExceptions

                public int getLength()
                {
                    return 0;
                }

                public Node item(int index)
                {
                    return null;
                }

            };
        }
        return nodeList;
    }

    /**
     * Gets a single element from your defined scope. I.e. the iteration.
     * 
     * @param xp
     * @return the node, or null if none matches
     * @throws XPathExpressionException
     */
    public Node getNodeByXpath(String xp) throws XPathExpressionException
    {
        return getNodeByXpath(iterationElement, xp);
    }

    /**
     * It does not need to be a search conducted on a Document type data source. Any element from a document could be used as the search scope.
     * 
     * @param node
     * @param xp
     * @return the node, or null if none matches
     * @throws XPathExpressionException
     */
    public static Node getNodeByXpath(Node node, String xp) throws XPathExpressionException
    {
        XPath xpath = XPathFactory.newInstance().newXPath();
        // Returns the first match in document order, or null. Unlike getNodeOrNullByXpath, a bad
        // expression throws.
        return (Node) xpath.evaluate(xp, node, XPathConstants.NODE);
    }

    public static Node getNodeOrNullByXpath(Node node, String xp)
    {
        XPath xpath = XPathFactory.newInstance().newXPath();
        try
        {
            return (Node) xpath.evaluate(xp, node, XPathConstants.NODE);
        } catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Get value from defined scope. I.e. iterationScope based.
     * 
     * @param xpath
     * @return
     */
    public String getValueByXpath(String xpath)
    {
        return getValueByXpath(iterationElement, xpath);
    }

    /**
     * Search value from an element based on a search xpath.
     * 
     * @param node
     * @param xpath
     * @return
     */
    public static String getValueByXpath(Node node, String xpath)
    {
        String value = null;
        try
        {
            // Only the first value is used. An empty list throws IndexOutOfBoundsException, which
            // is caught here.
            value = getValuesByXpath(node, xpath).get(0);
        } catch (Exception e)
        {
            // there is nothing to match, quietly return null
        }
        return value;
    }

    /**
     * Get values for a xpath query on an iteration element.
     * 
     * @param xpath
     * @return values for the specific iteration
     */
    public ArrayList<String> getValuesByXpath(String xpath)
    {
        return getValuesByXpath(iterationElement, xpath, printWriters);
    }

    /**
     * Get values for the search from an element(it could be an iteration or any other element)
     * 
     * @param node
     * @param xpath
     *            a search for an attribute or a node with text value
     * @param printWriters
     * @return list of string which contains all values found by the xpath query
     */
    public static ArrayList<String> getValuesByXpath(Node node, String xpath, PrintWriter... printWriters)
    {
        // Only element and attribute nodes contribute, so an xpath ending in text() yields an
        // empty list. An element contributes all of its descendant text joined together.
        NodeList valueNodeList = getNodeListByXpath(node, xpath);
        ArrayList<String> values = new ArrayList<String>();
        for (int i = 0; i < valueNodeList.getLength(); i++)
        {
            Node currNode = valueNodeList.item(i);
            if (currNode.getNodeType() == Node.ELEMENT_NODE)
            {
                values.add(currNode.getTextContent());
            }
            else if (currNode.getNodeType() == Node.ATTRIBUTE_NODE)
            {
                values.add(currNode.getNodeValue());
            }
        }
        return values;
    }

    /**
     * Generic way of Setting value for a node
     * 
     * @param node
     * @param value
     */
    public static void setValue(Node node, String value)
    {
        // Node types other than element and attribute are left unchanged.
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
            node.setTextContent(value);
        }
        else if (node.getNodeType() == Node.ATTRIBUTE_NODE)
        {
            node.setNodeValue(value);
        }
    }

    /**
     * Set values for the specified nodelist
     * 
     * @param nodelist
     * @param value
     */
    public static void setValues(NodeList nodelist, String value)
    {
        for (int i = 0; i < nodelist.getLength(); i++)
        {
            setValue(nodelist.item(i), value);
        }
    }

    public Node addNode(Node sample) throws XPathExpressionException
    {
        return addNode(iterationElement, sample, sample.getNodeName());
    }

    public Node addNode(Node sample, String newName) throws XPathExpressionException
    {
        return addNode(iterationElement, sample, newName);
    }

    /**
     * The copy is appended as the last child and renamed with no namespace.
     */
    public static Node addNode(Node parent, Node sample, String newName) throws XPathExpressionException
    {
        // deep clone sample node
        Node nn = sample.cloneNode(true);
        // add it to the data source
        parent.appendChild(nn);
        // update its name
        parent.getOwnerDocument().renameNode(nn, "", newName);
        // The node is looked up again because DOM renameNode may return a new node instead of
        // renaming nn in place.
        return getNodeByXpath(parent, "./" + newName + "[last()]");
    }

    public static Node addNode(Node parent, Node sample) throws XPathExpressionException
    {
        return addNode(parent, sample, sample.getNodeName());
    }

    /**
     * Requires a Xerces attribute. It copies the whole owner element to the end of its parent and
     * returns the same-named attribute on the copy.
     */
    public static Node addAttrOwnerElement(AttrImpl attr) throws XPathExpressionException
    {
        Element ownerElement = attr.getOwnerElement();
        Node parent = ownerElement.getParentNode();
        return ((Element) addNode(parent, ownerElement)).getAttributeNode(attr.getNodeName());
    }

    public static Node addElement(Node node) throws XPathExpressionException
    {
        if (node.getNodeType() == Node.ATTRIBUTE_NODE)
        {
            return addAttrOwnerElement((AttrImpl) node);
        }
        else
        {
            return addNode(node.getParentNode(), node);
        }
    }

    /**
     * Removes specified Element
     * 
     * @param node
     */
    public static void removeElement(Node node)
    {
        // For an attribute, the whole owner element is removed. removeNode, by contrast, removes
        // just the attribute.
        if (node.getNodeType() == Node.ATTRIBUTE_NODE)
        {
            removeElement(((Attr) node).getOwnerElement());
        }
        else if (node.getNodeType() == Node.ELEMENT_NODE)
        {
            Node parentElement = node.getParentNode();
            parentElement.removeChild(node);
        }
    }

    /**
     * Remove any node under this iteration instance
     * 
     * @param nodeXpath
     */
    public void removeNode(String nodeXpath)
    {
        removeNode(iterationElement, nodeXpath);
    }

    /**
     * Searches a specific xpath from root element and then deletes it
     * 
     * @param ancestorNode
     * @param nodeXpath
     */
    public static void removeNode(Node ancestorNode, String nodeXpath)
    {
        // Only the first match is removed. An invalid expression is treated like no match, and
        // nothing changes.
        Node toRemove = null;
        try
        {
            toRemove = getNodeByXpath(ancestorNode, nodeXpath);
        }
        catch (XPathExpressionException e)
        {
        }
        if (toRemove == null)
        {
            return;
        }
        if (toRemove.getNodeType() == Node.ELEMENT_NODE)
        {
            try
            {
                Node parentElement = toRemove.getParentNode();
                parentElement.removeChild(toRemove);
            }
            catch (Exception e)
            {
            }
        }
        else if (toRemove.getNodeType() == Node.ATTRIBUTE_NODE)
        {
            Attr toRemoveAttr = (Attr) toRemove;
            toRemoveAttr.getOwnerElement().removeAttributeNode(toRemoveAttr);
        }
    }

    /**
     * This recursive function removes all matching nodes in an given node. If name is null all nodes with the given type will be removed.
     * 
     * @param node
     * @param nodeType
     * @param name
     */
    public static void removeAll(Node node, short nodeType, String name)
    {
        // remove the node itself when it matches
        if (node.getNodeType() == nodeType && (name == null || node.getNodeName().equals(name)))
        {
            node.getParentNode().removeChild(node);
        }
        else
        {
            // apply recursive call on any child, last to first since the child list shrinks on removal
            NodeList list = node.getChildNodes();
            for (int i = list.getLength() - 1; i >= 0; i--)
            {
                removeAll(list.item(i), nodeType, name);
            }
        }
    }

    /**
     * This function builds a whole dom Document hierarchy from an existing node
     * 
     * @param root
     *            - the node used to construct the whole Document for easy xpath search
     * @return
     * @throws ParserConfigurationException
     */
    public static Document buildDom(Element root) throws ParserConfigurationException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();
        // The clone belongs to the source document and must be adopted before it can be appended;
        // the original tree is left untouched.
        doc.appendChild(doc.adoptNode(root.cloneNode(true)));
        return doc;
    }

    /**
     * Values are read once at construction from the enclosing Iteration's element.
     */
    public class TestValue
    {
        private String       xpath;
        private String       description;
        private List<String> values;

        public TestValue(String xpath, String description)
        {
            this.xpath = xpath;
            this.description = description;
            values = getValuesByXpath(xpath);
        }
        
        public TestValue(String xpath)
        {
            this.xpath = xpath;
            this.description = "N/A";
            values = getValuesByXpath(xpath);
        }
        
        public String getDescription()
        {
            return description;
        }
        
        public void setDescription(String description)
        {
            this.description = description;
        }

        public String getXpath()
        {
            return xpath;
        }

        /**
         * Changing the xpath does not reload the values.
         */
        public void setXpath(String xpath)
        {
            this.xpath = xpath;
        }

        public List<String> getValues()
        {
            return values;
        }

        /**
         * Returns the same list as getValues.
         */
        public List<String> getValueList()
        {
            return values;
        }
        public String getValue()
        {
            return getValue(0);
        }

        /**
         * With no match, getValue() throws IndexOutOfBoundsException.
         */
        public String getValue(int i)
        {
            return values.get(i);
        }
        public int getIntValue()
        {
            return getIntValue(0);
        }
        public int getIntValue(int i)
        {
            // Non-numeric text throws NumberFormatException. getBooleanValue returns true only for
            // "true", ignoring case.
            return Integer.parseInt(values.get(i));
        }
        public long getLongValue()
        {
            return getLongValue(0);
        }

        public long getLongValue(int i)
        {
            return Long.parseLong(values.get(i));
        }
        public boolean getBooleanValue()
        {
            return getBooleanValue(0);
        }

        public boolean getBooleanValue(int i)
        {
            return Boolean.parseBoolean(values.get(i));
        }
        public double getDoubleValue()
        {
            return getDoubleValue(0);
        }

        public double getDoubleValue(int i)
        {
            return Double.parseDouble(values.get(i));
        }
        public float getFloatValue()
        {
            return getFloatValue(0);
        }

        public float getFloatValue(int i)
        {
            return Float.parseFloat(values.get(i));
        }
    }
}
