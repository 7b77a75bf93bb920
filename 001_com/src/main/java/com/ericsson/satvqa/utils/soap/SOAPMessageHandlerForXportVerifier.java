/*
 * Builds a request from one of three fixed SOAP templates, posts it to a configured host, port and
 * path, and parses the reply into flags, parameters and fault fields. The outer object holds the
 * endpoint and the writers for stack traces. Request and Response are inner classes, so each one
 * uses its handler's values. Expected order: create handler.new Request(), call setPropertyName
 * and setFilePath, then send, then getResponse. send stores only the raw reply text. Nothing is
 * parsed until the caller passes that text to constructResponse or constructMediaResponse.
 * Failures are printed to the writers and not thrown, so getResponse can stay null.
 */
package com.ericsson.satvqa.utils.soap;

import com.ericsson.satvqa.utils.Util;

import java.io.PrintWriter;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SOAPMessageHandlerForXportVerifier {
    private String ip = "";
    private String port = "8601";
    private String path = "/axis/services/MPEGProperties";
	/**
	 * Every stack trace from the Request and Response methods is passed to these writers. As a
	 * varargs parameter it can be an empty array.
	 */
	private PrintWriter[] printWriters;

	/**
	 * Keeps the default port and path; only the host is supplied.
	 */
	public SOAPMessageHandlerForXportVerifier(String ip, PrintWriter... printWriters) {
        this.ip = ip;
		this.printWriters = printWriters;
	}

    public SOAPMessageHandlerForXportVerifier(String ip, String port, PrintWriter... printWriters) {
        this.ip = ip;
        this.port = port;
		this.printWriters = printWriters;
	}

    public SOAPMessageHandlerForXportVerifier(String ip, String port, String path, PrintWriter... printWriters) {
        this.ip = ip;
        this.port = port;
        this.path = path;
		this.printWriters = printWriters;
	}

    /**
     * Each send rebuilds doc from a template, so changes made earlier to doc are replaced.
     */
    public class Request {

        /**
         * Null until constructSoapRequest has parsed a template.
         */
        private Document doc;
        private Response response;
        private String filePath = "";
        private String propertyName;

        public Response getResponse() {
            return response;
        }

        // Use it to get built soap request
        @Override
        public String toString() {

            // When serialization fails, the trace is printed and null is returned instead of text.
            try {
                return SOAPClient.xmlToString(doc);

            } catch (Exception e) {
				Util.printStackTrace(e, printWriters);
				return null;
			}
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getFilePath() {
            return filePath;
        }

        /**
         * Only the filename text is replaced before sending. Every other value in these templates,
         * including jobGUID, extent, reportType and profile, is sent exactly as written.
         */
        private String soapGetMpegPropertiesTemplate = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:MPEGProperties\">"
                + "<soapenv:Header/><soapenv:Body><urn:getMPEGProperties soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><filename xsi:type=\"soapenc:string\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">/content/temp/xyz</filename>"
                + "</urn:getMPEGProperties></soapenv:Body></soapenv:Envelope>";

        private String soapGetQuickMpegPropertiesTemplate = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:MPEGProperties\">"
                + "<soapenv:Header/><soapenv:Body><urn:getQuickMPEGProperties soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><filename xsi:type=\"soapenc:string\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">/content/temp/10sec.mpg</filename>"
                + "<jobGUID xsi:type=\"soapenc:string\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">?</jobGUID></urn:getQuickMPEGProperties></soapenv:Body></soapenv:Envelope>";
        
        private String soapGetMediaReportTemplate = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:MPEGProperties\">"
                + "<soapenv:Header/><soapenv:Body><urn:getMediaReport soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><filename xsi:type=\"soapenc:string\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">/content/temp/10sec.mpg</filename>"
                + "<extent xsi:type=\"soapenc:string\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">ALL</extent><reportType xsi:type=\"soapenc:string\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">xml</reportType>"
                + "<profile xsi:type=\"soapenc:string\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">default</profile><jobGUID xsi:type=\"soapenc:string\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">99999</jobGUID></urn:getMediaReport></soapenv:Body></soapenv:Envelope>";

        /**
         * propertyName must be set and should match one of the three names, ignoring case; for
         * example "GETMEDIAREPORT" selects the media report template. The file path is checked
         * after the template is parsed, so an empty path throws before anything is sent.
         */
        private void constructSoapRequest() throws Exception {

            try {

                // Construct SOAP REQUEST from template

                // Get MPEG Properties
                if (getPropertyName().equalsIgnoreCase("getMpegProperties"))
                    doc = SOAPClient.parseXmlString(soapGetMpegPropertiesTemplate);

                // Get Quick MPEG properties
                if (getPropertyName().equalsIgnoreCase("getQuickMpegProperties"))
                    doc = SOAPClient.parseXmlString(soapGetQuickMpegPropertiesTemplate);
                
                //Get Media properties
                if (getPropertyName().equalsIgnoreCase("getMediaReport"))
                    doc = SOAPClient.parseXmlString(soapGetMediaReportTemplate);

                // Set filePath
                if (getFilePath().isEmpty())
                    throw new Exception("FilePath is not set");
                // Finds the unprefixed filename element in the body; setTextContent replaces the
                // text it had.
                Node node = SOAPClient.getElement(doc, "filename");
                node.setTextContent(getFilePath());

            } catch (Exception e) {
				Util.printStackTrace(e, printWriters);
                // Rethrowing makes send skip the post, so response keeps its earlier value.
                throw e;
            }
        }

        /**
         * On success a new Response holding only the raw reply replaces the previous one. Its
         * flags stay at their defaults until one of the construct methods is called with the reply
         * text.
         */
        public void send() {
            try {
                constructSoapRequest();
                response = new Response(SOAPClient.postSoapRequest(doc, ip, port, path));
            } catch (Exception e) {
				Util.printStackTrace(e, printWriters);
            }
        }

        public String getPropertyName() {
            return propertyName;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Flags start as acknowledged, no fault and no error; only the construct methods and
     * readFaults change them.
     */
    public class Response {

        private Document doc;
        private String strResponse = "";
        private boolean isAck = true; // set if request has ack which is a fault-free soap response
        private boolean isFault = false;
        private boolean isError = false;
        /**
         * Filled only by constructResponse; constructMediaResponse leaves it empty.
         */
        private HashMap<String, String> paramMap;
        /**
         * The public field and getFault return the same object, which readFaults fills.
         */
        public Fault fault = new Fault();

        /**
         * Stores the raw text without parsing it; the field strResponse is what toString returns.
         */
        public Response(String strResponse) throws Exception {
            this.strResponse = strResponse;
            paramMap = new HashMap<String, String>();
        }

        public HashMap<String, String> getParamMap() {
            return paramMap;
        }

        public Fault getFault() {
            return fault;
        }

        public boolean isAck() {
            return isAck;
        }

        public boolean isFault() {
            return isFault;
        }

        public boolean isError() {
            return isError;
        }

        @Override
        public String toString() {
            return strResponse;
        }

        /**
         * A reply counts as a success only if an unprefixed multiRef element appears anywhere in
         * it. Otherwise isFault is set and the fault parts are read. Items are gathered from every
         * depth in document order.
         */
        public void constructResponse(String strSoapResponse) {

            try {

                // Construct SOAP Response
                doc = SOAPClient.parseXmlString(strSoapResponse);

                // It is NOT Success response
                if (!SOAPClient.hasElement(doc, "multiRef")) {
                    isFault = true;
                    readFaults();
                    return;
                }

                // name carries over from the previous item when an item has no key; an item with no
                // value is stored with an empty value. A repeated key keeps its last value: items
                // (a,1), (b,2), (a,3) give {a=3, b=2}.
                if (SOAPClient.hasElement(doc, "item")) {
                    NodeList parameters = doc.getElementsByTagName("item");
                    int numParams = parameters.getLength();
                    String name = "", value = "";

                    for (int i = 0; i < numParams; i++) {
                        Node parameter = parameters.item(i);
                        // value is reset for each item, while name is not, as the comment above
                        // describes.
                        value = "";
                        if (SOAPClient.hasElement(parameter, "key"))
                            name = SOAPClient.getElement(parameter, "key").getTextContent();

                        if (SOAPClient.hasElement(parameter, "value"))
                            value = SOAPClient.getElement(parameter, "value").getTextContent();

                        paramMap.put(name, value);
                        // Matches keys containing "error-message" ignoring case, such as
                        // "Error-Message-1". isError is only ever set true, never cleared.
                        if (name.toLowerCase().contains("error-message"))
                            isError = true;
                    }
                }

            } catch (Exception e) {
				// When parsing fails, the flags keep their earlier values, so isAck can still read
				// true.
				Util.printStackTrace(e, printWriters);
			}
        }

        /**
         * A success is marked by a getMediaReportReturn element. Its text content replaces
         * strResponse, so toString then returns the report rather than the envelope.
         */
        public void constructMediaResponse(String strSoapResponse) {

            try {

                // Construct SOAP Response
                doc = SOAPClient.parseXmlString(strSoapResponse);

                // It is NOT Success response
                if (!SOAPClient.hasElement(doc, "getMediaReportReturn")) {
                    isFault = true;
                    readFaults();
                    return;
                }

                NodeList parameters = doc.getElementsByTagName("getMediaReportReturn");
                strResponse = parameters.item(0).getTextContent();

            } catch (Exception e) {
				Util.printStackTrace(e, printWriters);
			}
        }
        
        /**
         * Each fault element found sets isFault and clears isAck. If none is found, isAck stays
         * true even though the caller has set isFault. The detail is the text of the whole
         * element, child elements included.
         */
        private void readFaults() throws Exception {

            // getNullSafeElement turns an empty <faultcode/> into "" by adding a text node to doc.
            // Like the other checks here, it matches only unprefixed element names.
            if (SOAPClient.hasElement(doc, "faultcode")) {
                getFault().setFaultcode(SOAPClient.getNullSafeElement(doc, "faultcode").getNodeValue());
                isFault = true;
                isAck = false;
            }
            if (SOAPClient.hasElement(doc, "faultstring")) {
                getFault().setFaultstring(SOAPClient.getNullSafeElement(doc, "faultstring").getNodeValue());
                isFault = true;
                isAck = false;
            }
            if (SOAPClient.hasElement(doc, "faultactor")) {
                getFault().setFaultactor(SOAPClient.getNullSafeElement(doc, "faultactor").getNodeValue());
                isFault = true;
                isAck = false;
            }
            // Unlike the other three parts, detail is read with getTextContent, so an empty
            // element gives "" without changing doc.
            if (SOAPClient.hasElement(doc, "detail")) {
                getFault().setFaultdetail(SOAPClient.getElement(doc, "detail").getTextContent());
                isFault = true;
                isAck = false;
            }
            return;
        }

        /**
         * Every field starts as "", so a part missing from the reply reads as "" rather than null.
         */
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

            public void setFaultstring(String faultString) {
                this.faultstring = faultString;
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
