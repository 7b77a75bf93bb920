/*
 * Sends SOAP envelopes by HTTP POST and reads the XML that comes back through DOM helpers.
 * postSoapRequest turns a Document's root element into text with xmlToString and passes it to
 * post. post writes the text as UTF-8 and returns the reply re-serialized with indentation and no
 * XML declaration. parseXmlString turns text into a namespace-aware Document. The lookup helpers
 * then search either the whole document by exact tag name, or only a node's direct children with
 * names compared ignoring case. All methods are static and share no state.
 */
package com.ericsson.satvqa.utils.soap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SOAPClient {

    /**
     * The connection is disconnected in the finally block even when the transform throws. With
     * HttpURLConnection, a status of 400 or above makes getInputStream throw an IOException, so
     * such a reply body is never returned as text.
     */
    public static String post(String request, String location) throws Exception {

        URL url = new URL(location);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // The length counts UTF-8 bytes, not chars, to match the writer's encoding; for example
        // "é" is one char but two bytes.
        connection.setRequestProperty("Content-Length", String.valueOf(request.getBytes("UTF-8").length));
        connection.setRequestProperty("SOAPAction", "");
        connection.setDoOutput(true);
        connection.setDoInput(true);

        // The body must be fully written before getInputStream is called, because that call is
        // what waits for and reads the reply.
        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
        writer.write(request); // write the request
        writer.flush();
        writer.close();

        // get the SOAP response and beautify it
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        // the response comes from the network, so no external DTDs or stylesheets are resolved
        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
        Transformer transformer;
        // With no stylesheet this is an identity transform: it copies the reply unchanged except
        // for the indentation and the missing declaration set below.
        transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter s = new StringWriter(1000); // initial buffer capacity
        try {
            transformer.transform(new StreamSource(connection.getInputStream()), new StreamResult(s));
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        s.flush();
        String response = s.getBuffer().toString();
        return response;
    }

    public static String postSoapRequest(Document soapUiRequest, String ipAddress, String port,
            String path) throws Exception {
        Element root = soapUiRequest.getDocumentElement();
        String request = xmlToString(root);
        return post(request, "http://" + ipAddress + ":" + port + path);
    }

    /**
     * Identity transform of node into a string. OMIT_XML_DECLARATION is not set here, so the text
     * begins with an XML declaration. Both catch blocks rethrow the exception unchanged.
     */
    public static String xmlToString(Node node) throws TransformerException {
        try {
            Source source = new DOMSource(node);
            StringWriter stringWriter = new StringWriter();
            Result result = new StreamResult(stringWriter);
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            transformer.transform(source, result);
            return stringWriter.getBuffer().toString();

        } catch (TransformerConfigurationException e) {
            throw e;
        } catch (TransformerException e) {
            throw e;
        }
    }

    /**
     * The string is encoded as UTF-8 bytes before parsing. Any input that declares a DOCTYPE is
     * rejected with a SAXException. Every checked exception is rethrown unchanged.
     */
    public static Document parseXmlString(String strSoapRequest) throws Exception {
        DocumentBuilderFactory dbFactory;
        DocumentBuilder dBuilder;
        try {
            dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setNamespaceAware(true);
            // SOAP messages carry no DTD; refusing one blocks external entities
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            dBuilder = dbFactory.newDocumentBuilder();
            ByteArrayInputStream in;
            in = new ByteArrayInputStream(strSoapRequest.getBytes("UTF-8"));
            Document doc = dBuilder.parse(in);
            return doc;

        } catch (ParserConfigurationException e) {
            throw e;
        } catch (SAXException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Searches the whole tree. Because parsing is namespace-aware, getElementsByTagName compares
     * against the qualified name: "faultcode" does not match "soap:faultcode".
     */
    public static boolean hasElement(Document doc, String name) {
        if (doc.getElementsByTagName(name).getLength() > 0)
            return true;
        return false;
    }

    /**
     * Gives false for nodes that are not elements, since their attribute map is null.
     */
    public static boolean hasAttr(Node currNode, String name) {
        NamedNodeMap attrMap = currNode.getAttributes();
        if (attrMap != null && attrMap.getLength() > 0 && attrMap.getNamedItem(name) != null)
            return true;
        return false;
    }

    /**
     * Checks only direct children, ignoring case. Text children have the name "#text", so they
     * match only that name.
     */
    public static boolean hasElement(Node currNode, String name) {
        NodeList nl = currNode.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i).getNodeName().equalsIgnoreCase(name))
                return true;
        }
        return false;
    }

    /**
     * currNode must be an Element; other node types return a null attribute map. Gives null when
     * the attribute is absent.
     */
    public static Node getAttr(Node currNode, String name) {
        NamedNodeMap nodeMap = currNode.getAttributes();
        return nodeMap.getNamedItem(name);
    }

    /**
     * Returns the first direct child whose name matches ignoring case, or null when none does.
     */
    public static Node getElement(Node currNode, String name) {
        Node node = null;
        NodeList nl = currNode.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i).getNodeName().equalsIgnoreCase(name)) {
                node = nl.item(i);
                return node;
            }
        }
        return node;
    }

    /**
     * Returns the first match in document order, or null when no element has that name, because
     * item gives null past the end.
     */
    public static Node getElement(Document doc, String name) {
        return doc.getElementsByTagName(name).item(0);
    }

    /**
     * True when the first matching element has no children, as for <faultactor/>. That element
     * must exist.
     */
    public static boolean isNull(Document doc, String name) {
        if ((doc.getElementsByTagName(name)).item(0).hasChildNodes() == false)
            return true;
        return false;
    }

    /**
     * Returns the last child of the first matching element. An empty element first gets an empty
     * text node added to the document, so the caller gets "" from getNodeValue rather than a
     * missing node. For example, <faultcode>x</faultcode> gives the text node "x". If the last
     * child is an element, its getNodeValue is null.
     */
    public static Node getNullSafeElement(Document doc, String name) {
        Node node = getElement(doc, name);
        if (isNull(doc, name)) {
            Node txtNode = doc.createTextNode("");
            node.appendChild(txtNode);
        }
        node = node.getLastChild();
        return node;
    }
}
