package com.ericsson.satvqa.utils.soap;

import com.ericsson.satvqa.utils.Util;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Example:
 *
 * SoapMessageHandler soapMessageHandler = new SoapMessageHandler(soapIpAddress);// Instantiate the class 
 * 
 * SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM24"); //Create a Request object
 * request.getParameters().put("titleId", "374"); //add some parameters for the request
 * request.getParameters().put("assetType", "SERIES");
 * 
 * request.send(); //send the request
 * Util.printMsg(p, request.toString());
 * 
 * Util.printMsg(p, request.getResponse().toString()); //display response xml message
 * 
 */
public class SoapMessageHandler {

	private String strResponse = "";
	private String ip = "";
	private String port = "8080";
	private String path = "/workflow/services/AdaptorService";
	private PrintWriter[] printWriters;

	public SoapMessageHandler(String ip, PrintWriter... printWriters) {
	    this.ip = ip;
	    this.printWriters = printWriters;
	}

	public SoapMessageHandler(String ip, String port, PrintWriter... printWriters) {
	    this.ip = ip;
	    this.port = port;
	    this.printWriters = printWriters;
	}

	public SoapMessageHandler(String ip, String port, String path, PrintWriter... printWriters) {
	    this.ip = ip;
	    this.port = port;
	    this.path = path;
	    this.printWriters = printWriters;
	}

	public class Request extends WFSMessage {

	    private Document doc;
	    private Response response;

	    public Request(String uID) {
		super(uID);
	    }

	    /**
	     * Returns the response received and parsed into a soap object
	     */
	    public Response getResponse() {
		return response;
	    }

	    /**
	     * Converts the Request object into a xml document and returns it in a string format.
	     * Useful for printing out the request.toString();
	     * 
	     * @return request in String format
	     */
	    public String toString() {

		// Prints the document left by the last send() or getDoc(); nothing is rebuilt, so values
		// changed after that call are not shown.
		try {
		    return SOAPClient.xmlToString(doc);
		} catch (Exception e) {
		    Util.printStackTrace(e, printWriters);
		}
		return null;
	    }

	    /**
	     * 
	     * @return a Document object that represents the request
	     */
	    public Document getDoc() {
		// Each call rebuilds doc from the template, so edits made to the map or fields since the
		// last build are picked up here.
		constructSoapRequest();
		return doc;
	    }

	    private String soapMessageTemplate = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
		    + "<soapenv:Header/>"
		    + "<soapenv:Body>"
		    + "<WFSMessage MessageOrigin=\"1\" RequestKey=\"374\" Type=\"control\" UID=\"01CM54\">"
		    + "<Command Name=\"create\">"
		    + "<CommandParameter Name=\"_template\" Value=\"Echo\"/>"
		    + "</Command>"
		    + "<MessageBody>"
		    + "<ParameterList>"
		    + "<Parameter DataType=\"String\" Name=\"titleId\">"
		    + "<Value>374</Value>"
		    + "</Parameter>"
		    + "</ParameterList>"
		    + "</MessageBody>"
		    + "<Source Name=\"WFS\">"
		    + "<URL>http://" + ip + ":" + port + path + "</URL>"
		    + "</Source>"
		    + "<ResponseDestination>"
		    + "<URL>http://" + ip + ":" + port + path + "</URL>"
		    + "</ResponseDestination>"
		    + "</WFSMessage>"
		    + "</soapenv:Body>"
		    + "</soapenv:Envelope>";

	    /**
	     * Constructs the basic soap request from the template
	     */
	    private void constructSoapRequest() {

		try {
		    // Every build starts from a fresh parse of the template, so nothing from an earlier
		    // build carries over.
		    doc = SOAPClient.parseXmlString(soapMessageTemplate);

		    org.w3c.dom.Node node = (Element) SOAPClient.getElement(doc, "WFSMessage");

		    // An empty RequestKey, Type or UID leaves the template's attribute value in place
		    // rather than clearing it.
		    if (!this.getRequestKey().isEmpty()) {
			SOAPClient.getAttr(node, "RequestKey").setNodeValue(this.getRequestKey());
		    }

		    if (!this.getType().isEmpty()) {
			SOAPClient.getAttr(node, "Type").setNodeValue(this.getType());
		    }

		    if (!this.getUID().isEmpty()) {
			SOAPClient.getAttr(node, "UID").setNodeValue(this.getUID());
		    }

		    // MessageOrigin is the only attribute that is removed when null or empty; the others
		    // keep the template value.
		    if (this.getMessageOrigin() != null && !this.getMessageOrigin().isEmpty()) {
			SOAPClient.getAttr(node, "MessageOrigin").setNodeValue(this.getMessageOrigin());
		    } else {
			//remove attribute if set to nothing
			((Element) node).removeAttribute("MessageOrigin");

		    }

		    //Command
		    node = SOAPClient.getElement(doc, "Command");
		    // An empty CommandParameter name drops the whole Command element, including its Name
		    // attribute.
		    if (this.getCommand().getName().equalsIgnoreCase("")) {
			node.getParentNode().removeChild(node);
		    } else {
			SOAPClient.getAttr(node, "Name").setNodeValue(this.getCommand().getCommandName());
			// The last child is the CommandParameter only because the template is concatenated
			// without whitespace, so no text nodes sit between the elements.
			node = node.getLastChild();
			SOAPClient.getAttr(node, "Name").setNodeValue(this.getCommand().getName());
			SOAPClient.getAttr(node, "Value").setNodeValue(this.getCommand().getValue());
		    }

		    //ParameterList
		    node = SOAPClient.getElement(doc, "ParameterList");
		    int numParams = this.getParameters().size();
		    if (numParams == 0) {
			// With no parameters the single template Parameter is removed; as above, the first
			// child is that element only because the template has no whitespace.
			node.removeChild(node.getFirstChild());
		    } else {

			HashMap<String, String> parameters = this.getParameters();
			int i = 0;
			// HashMap iteration order is not insertion order, so the Parameter elements appear in
			// hash order. The first entry fills the template Parameter, and each later one clones
			// the previous, already filled element and overwrites it. Every Parameter keeps
			// DataType="String" from the template.
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
			    if (i == 0) {
				node = SOAPClient.getElement(node, "Parameter");
			    } else {
				node = node.cloneNode(true);
				SOAPClient.getElement(doc, "ParameterList").appendChild(node);
				node = SOAPClient.getElement(doc, "ParameterList").getLastChild();
			    }

			    SOAPClient.getAttr(node, "Name").setNodeValue(entry.getKey());
			    // The last child of Value is its text node, which the template always supplies and
			    // cloning keeps.
			    SOAPClient.getElement(node, "Value").getLastChild().setNodeValue(entry.getValue());
			    i++;
			}
		    }

		    //Source
		    if (!this.getSource().getName().equalsIgnoreCase("")) {
			node = SOAPClient.getElement(doc, "Source");
			SOAPClient.getAttr(node, "Name").setNodeValue(this.getSource().getName());
			SOAPClient.getElement(node, "URL").getLastChild().setNodeValue(this.getSource().getURL());
		    }

		    //response destination
		    if (!this.getResponseDestination().getURL().equalsIgnoreCase("")) {
			node = SOAPClient.getElement(doc, "ResponseDestination");
			SOAPClient.getElement(node, "URL").getLastChild().setNodeValue(this.getResponseDestination().getURL());
		    }

		} catch (Exception e) {
		    // Build errors are printed and swallowed; send() still posts whatever doc holds
		    // afterwards.
		    Util.printStackTrace(e, printWriters);
		}
	    }

	    /**
	     * Sends the soapRequest over HTTP and gets the response
	     */
	    public void send() {

		try {
		    constructSoapRequest();
		    response = new Response(SOAPClient.postSoapRequest(doc, ip, port, path));

		} catch (Exception e) {
		    Util.printStackTrace(e, printWriters);
		    // Unlike the build and toString, a send or parse failure is rethrown unchecked after
		    // printing.
		    throw new RuntimeException(e);
		}

	    }

	}

	public class Response extends WFSMessage {

	    private String strResponse = "";
	    /**
	     * A response counts as acknowledged until a nack Type or a fault element is seen.
	     */
	    private boolean isAck = true;
	    private boolean isFault = false;
	    private boolean isError = false;
	    private Document doc;
	    public Fault fault = new Fault();

	    public Response(String strResponse) throws Exception {
		this.strResponse = strResponse;
		constructResponse(strResponse);
	    }

	    /**
	     * Returns the fault object
	     * 
	     * @return fault object;
	     */
	    public Fault getFault() {
		return fault;
	    }

	    /**
	     * Determines if the message sent was acknowledged if set to false, then this reflects a nack. This is determined by the attribute Type set to "nack" in the original wfsMessage.
	     * 
	     * @return false if a nack or a fault was received, otherwise true.
	     */
	    public boolean isAck() {
		return isAck;
	    }

	    /**
	     * Checks to see if a fault was returned by the server
	     * 
	     * @return true is a fault was returned, otherwise returns false;
	     */
	    public boolean isFault() {
		return isFault;
	    }

	    /**
	     * Checks to see if the parameter error-message was returned by the server
	     * 
	     * @return true is an error was returned, otherwise returns false;
	     */
	    public boolean isError() {
		return isError;
	    }

	    /**
	     * Returns the response received
	     */
	    public String toString() {
		return strResponse;
	    }

	    /**
	     * Extracts soap Response information retrieved and puts it into a response object. Also checks for fault elements and a sets status.
	     * 
	     * @param strSoapResponse
	     *            = The soap response string
	     */
	    private void constructResponse(String strSoapResponse) {

		org.w3c.dom.Node node;

		try {
		    doc = SOAPClient.parseXmlString(strSoapResponse);

		    //set origin, requestkey, type, UID
		    if (!SOAPClient.hasElement(doc, "WFSMessage")) {
			isFault = true;
			readFaults();
			return;
		    }

		    node = SOAPClient.getElement(doc, "WFSMessage");

		    if (SOAPClient.hasAttr(node, "MessageOrigin")) {
			this.setMessageOrigin(SOAPClient.getAttr(node, "MessageOrigin").getNodeValue());
		    }

		    if (SOAPClient.hasAttr(node, "RequestKey")) {
			this.setRequestKey(SOAPClient.getAttr(node, "RequestKey").getNodeValue());
		    }

		    if (SOAPClient.hasAttr(node, "Type")) {
			this.setType(SOAPClient.getAttr(node, "Type").getNodeValue());
			// The nack test ignores case.
			if (this.getType().equalsIgnoreCase("nack")) {
			    isAck = false;
			}
		    }

		    if (SOAPClient.hasAttr(node, "UID")) {
			this.setUID(SOAPClient.getAttr(node, "UID").getNodeValue());
		    }

		    //Set Command Name, name, value
		    if (SOAPClient.hasElement(doc, "Command")) {
			// Command is looked up under the WFSMessage element; afterwards node moves to its
			// CommandParameter.
			node = SOAPClient.getElement(node, "Command");
			if (SOAPClient.hasAttr(node, "Name")) {
			    this.getCommand().setCommandName(SOAPClient.getAttr(node, "Name").getNodeValue());
			}
			node = SOAPClient.getElement(node, "CommandParameter");
			if (SOAPClient.hasAttr(node, "Name")) {
			    this.getCommand().setName(SOAPClient.getAttr(node, "Name").getNodeValue());
			}
			if (SOAPClient.hasAttr(node, "Value")) {
			    this.getCommand().setValue(SOAPClient.getAttr(node, "Value").getNodeValue());
			}
		    }

		    //Set Parameters
		    if (SOAPClient.hasElement(doc, "Parameter")) {

			// Matches Parameter elements anywhere in the document, in document order.
			NodeList parameters = doc.getElementsByTagName("Parameter");

			int numParams = parameters.getLength();
			// These are declared outside the loop, so a Parameter lacking Name reuses the previous
			// entry's name; a Parameter lacking Value is stored with an empty value. A repeated name
			// overwrites the earlier value in the map.
			String name = "";
			String value = "";

			for (int i = 0; i < numParams; i++) {
			    node = parameters.item(i);
			    value = "";

			    if (SOAPClient.hasAttr(node, "Name")) {
				name = SOAPClient.getAttr(node, "Name").getNodeValue();
			    }

			    if (SOAPClient.hasElement(node, "Value")) {
				value = SOAPClient.getElement(node, "Value").getTextContent();

			    }
			    this.getParameters().put(name, value);

			    // Any name containing "error-message" in any case flags the response as an error.
			    if (name.toLowerCase().contains("error-message")) {
				isError = true;
			    }
			}
		    }

		    //Set Source
		    if (SOAPClient.hasElement(doc, "Source")) {
			node = SOAPClient.getElement(doc, "Source");

			if (SOAPClient.hasAttr(node, "Name")) {
			    this.getSource().setName(SOAPClient.getAttr(node, "Name").getNodeValue());
			}

			if (SOAPClient.hasElement(node, "URL")) {
			    this.getSource().setURL(SOAPClient.getElement(node, "URL").getTextContent());
			}
		    }

		    //Set response destination			
		    if (SOAPClient.hasElement(doc, "ResponseDestination")) {
			node = SOAPClient.getElement(doc, "ResponseDestination");

			if (SOAPClient.hasElement(node, "URL")) {
			    this.getResponseDestination().setURL(SOAPClient.getElement(node, "URL").getTextContent());
			}
		    }

		} catch (Exception e) {
		    // Parse errors are printed, and the Response keeps the fields set before the failure
		    // but counts as a fault, not an ack.
		    Util.printStackTrace(e, printWriters);
		    isFault = true;
		    isAck = false;
		}

	    }

	    /**
	     * Get the fault information from the response message
	     * 
	     * @throws Exception
	     */
	    private void readFaults() throws Exception {

		// Each fault element found sets isFault and clears isAck on its own.
		if (SOAPClient.hasElement(doc, "faultcode")) {
		    this.getFault().setFaultcode(SOAPClient.getNullSafeElement(doc, "faultcode").getNodeValue());
		    isFault = true;
		    isAck = false;
		}

		if (SOAPClient.hasElement(doc, "faultstring")) {
		    this.getFault().setFaultstring(SOAPClient.getNullSafeElement(doc, "faultstring").getNodeValue());
		    isFault = true;
		    isAck = false;
		}
		if (SOAPClient.hasElement(doc, "faultactor")) {
		    this.getFault().setFaultactor(SOAPClient.getNullSafeElement(doc, "faultactor").getNodeValue());
		    isFault = true;
		    isAck = false;
		}
		if (SOAPClient.hasElement(doc, "detail")) {
		    this.getFault().setFaultdetail(SOAPClient.getElement(doc, "detail").getTextContent());
		    isFault = true;
		    isAck = false;
		}
	    }

	    //------------------------------------------------------------------------------
	    // Fault Object
	    //------------------------------------------------------------------------------
	    public class Fault {
		private String faultcode = "";
		private String faultstring = "";
		private String faultactor = "";
		private String faultdetail = "";

		public String getFaultcode() {
		    return faultcode;
		}

		public void setFaultcode(String faultcode) {
		    this.faultcode = faultcode;
		}

		public String getFaultstring() {
		    return faultstring;
		}

		public void setFaultstring(String faultstring) {
		    this.faultstring = faultstring;
		}

		public String getFaultactor() {
		    return faultactor;
		}

		public void setFaultactor(String faultactor) {
		    this.faultactor = faultactor;
		}

		public String getFaultdetail() {
		    return faultdetail;
		}

		public void setFaultdetail(String faultdetail) {
		    this.faultdetail = faultdetail;
		}

	    }

	}

}
