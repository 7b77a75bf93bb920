/*
 * Sends a SOAP request string by HTTP POST and returns the response XML as indented text without
 * an XML declaration. The request body is written as UTF-8 with text/xml, Content-Length and empty
 * SOAPAction headers. The response stream is then passed through an identity Transformer that
 * writes into a StringWriter. Any I/O, HTTP or XML parsing failure propagates to the caller as an
 * exception.
 */
package com.ericsson.satvqa.utils;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class SOAPClient
{
	 
	  public static String post(String request, String location) throws Exception
	  {
	    URL url = new URL(location);
	    HttpURLConnection httpurlconnection = (HttpURLConnection)url.openConnection();
	    httpurlconnection.setRequestMethod("POST");
	    httpurlconnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
	    // The length is counted in UTF-8 bytes, not characters; "é" is one char but two bytes, so
	    // request.length() would understate it.
	    httpurlconnection.setRequestProperty("Content-Length", String.valueOf(request.getBytes(StandardCharsets.UTF_8).length));
	    httpurlconnection.setRequestProperty("SOAPAction", "");
	    httpurlconnection.setDoOutput(true);
	    httpurlconnection.setDoInput(true);
	    OutputStreamWriter outputstreamwriter = new OutputStreamWriter(httpurlconnection.getOutputStream(), StandardCharsets.UTF_8);
	    outputstreamwriter.write(request);
	    outputstreamwriter.flush();
	    // Closing the writer finishes the request body before the response is requested.
	    outputstreamwriter.close();
	    TransformerFactory transformerfactory = TransformerFactory.newInstance();
	    // do not resolve external DTDs or stylesheets from the response
	    transformerfactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
	    transformerfactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
	    // A Transformer without a stylesheet copies the parsed input unchanged, so only the layout
	    // set below changes.
	    Transformer transformer = transformerfactory.newTransformer();
	    transformer.setOutputProperty("indent", "yes");
	    transformer.setOutputProperty("omit-xml-declaration", "yes");
	    StringWriter stringwriter = new StringWriter(1000);
	    // For an HTTP error status getInputStream throws, and the finally block still disconnects.
	    try (InputStream inputstream = httpurlconnection.getInputStream())
	    {
	      transformer.transform(new StreamSource(inputstream), new StreamResult(stringwriter));
	    }
	    finally
	    {
	      if(httpurlconnection != null)
	        httpurlconnection.disconnect();
	    }
	    stringwriter.flush();
	    String response = stringwriter.getBuffer().toString();
	    return response;
	  }
	 
	
}
