/*
 * Runs as a JUnit parameterized test of a SOAP API. Static initialization reads DataMapping.xml
 * for the data file path and connection parameters and opens a log writer. getData turns the data
 * file into rows through Test3DataHandler, and JUnit builds one instance per row. testAPIs then
 * sends one request with that row's UID and parameters and asserts the response. Static fields
 * initialize in declaration order, which is why the mapping location comes before the fields that
 * read it and p exists before getData runs.
 */
package com.ericsson.satvqa.test;

import com.ericsson.satvqa.test.dataHandlers.Test3DataHandler;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.xml.sax.SAXException;

//Data file (DataMapping.xml)
//Test case parameters found in the data file
@RunWith(Parameterized.class)
public class Test4{

	/**
	 * Resolved against the working directory.
	 */
	private static String mappingFileLocation = new File( "DataMapping.xml" ).getAbsolutePath();
	/**
	 * Only the first returned location is used; an empty list fails class initialization.
	 */
	private static String dataFilePath = Util.getDataFileLocation(new Object() {}, mappingFileLocation).get(0);
	private static HashMap<String, String> parameters = Util.getParameters(mappingFileLocation); 
	private static String ip = parameters.get("ip");
	private static String userName = parameters.get("userName");
	private static String password = parameters.get("password");
	private static String logDir = parameters.get("logDir");
	private static String blah = parameters.get("blah");
	
	/**
	 * The anonymous class's enclosing class is Test4, so a log directory "C:\logs" gives
	 * C:\logs\Test4_<millis>.log.
	 */
	private static String path = logDir + "\\" + new Object() {}.getClass().getEnclosingClass().getSimpleName() + "_" + System.currentTimeMillis() + ".log";
	private static PrintWriter p = Util.getPrintWriter(path);

	/**
	 * Counts the instances constructed so far, and each test case uses the count to number itself
	 * in the log.
	 */
	private static int iterationCount = 0;
	
	private Test3DataHandler.TestData tc;


	public Test4(Test3DataHandler.TestData tc) throws ParserConfigurationException, SAXException, IOException{
		this.tc = tc;

		iterationCount++;
	}

	@Test
	public void testAPIs(){
		Util.printMsg(p, "\n\nTest Case #" + iterationCount);
		Util.printMsg(p, tc.toString());
		Util.printMsg(p, "End of Test Case");

		SoapMessageHandler soapMessageHandler = new SoapMessageHandler(tc.getURL(), p);
		SoapMessageHandler.Request request = soapMessageHandler.new Request(tc.getUID());

		// Each parameter of the row is copied into the request before it is sent.
		for(Map.Entry<String, String> entry: tc.getParameters().entrySet()){
			request.getParameters().put(entry.getKey(), entry.getValue());
		}

		String uid = tc.getUID();
		request.send();

		Util.printMsg(p, request.toString());
		Util.printMsg(p, request.getResponse().toString());

		// The assertions run in order and the first failure ends the method, so PASS is logged
		// only when there is no fault, there is an ack and there is no error.
		Assert.assertFalse("Response contains Fault field: ", request.getResponse().isFault());
		Assert.assertTrue("Response contains no ack: ", request.getResponse().isAck());
		Assert.assertFalse("Response contains Error message: ", request.getResponse().isError());
		
		Util.printMsg(p, Util.Result.PASS);
	}

	@Parameterized.Parameters
	public static Collection<Object[]> getData() throws Exception{
		System.out.println("dataFilePath = " + dataFilePath);
		Test3DataHandler dh;
		try {
			dh = new Test3DataHandler(ip, userName, password, dataFilePath, p);
		} catch (Exception e) {
			e.printStackTrace();
			// Only the stack trace keeps the original cause; JUnit gets the generic message.
			throw new Exception("Could not parse file");
		}
		ArrayList<Object[]> testList = dh.getTestCaseRows();

		return testList;
	}

}
