/*
 * Loads test cases from an XML data file. Each iteration element becomes a TestData with its UID,
 * testCaseID and URL attributes plus a name-to-value map built from its parameter children, and
 * addTestCase registers it. The constructor stores the connection fields before calling
 * populateData, so parsing happens during construction.
 */
package com.ericsson.satvqa.test.dataHandlers;

import com.ericsson.satvqa.utils.DataHandler;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Test3DataHandler extends DataHandler {

	private String ip;
	private String userName;
	private String password;
	
	public Test3DataHandler(String ip,String userName,String password,String xmlFilePath, PrintWriter... printWriter) throws Exception{
		super(xmlFilePath, printWriter);
		this.ip = ip;
		this.userName = userName;
		this.password = password;
		// Runs after the fields are set because populateData prints ip and userName.
		populateData();
		
	}


	@Override
	protected void populateData() {
		Util.printMsg(ip+userName, printWriters);
		// Cases are added in document order; no iteration elements means no test cases.
		NodeList cases = this.dataSource.getElementsByTagName("iteration");
		for (int i = 0; i < cases.getLength(); i++) {
			TestData tc = new TestData();
			Iteration it = new Iteration(cases.item(i));
			tc.setUID(Iteration.getValuesByXpath(
					cases.item(i), "./@UID", printWriters).get(0));
			tc.setTestCaseID(Iteration.getValuesByXpath(
					cases.item(i), "./@testCaseID", printWriters).get(0));
			tc.setURL(it.new TestValue("./@URL", "blah").getValue());
			
			NodeList param = ((Element) cases.item(i)).getElementsByTagName("parameter");
			for(int j = 0; j < param.getLength(); j++){
				String paramName = null;
				String paramValue = null;
				// A failure on one parameter marks the whole case corrupted but keeps reading the
				// rest.
				try{
				Iteration paramIteration = new Iteration(((Element) param.item(j)));
				paramName = paramIteration.new TestValue("./@Name").getValue();
				paramValue = paramIteration.new TestValue(
						"./Value").getValue();
				}catch(Exception e){
					e.printStackTrace();
					tc.setCorrupted();
				}
				// Runs even after a failure, so a null name or value can be stored; a repeated
				// Name overwrites the earlier value.
				tc.parameters.put(paramName, paramValue);
				
			}

			addTestCase(tc);
		}

	}

	


	/**
	 * populateData builds this nested class; it shadows the package-level TestData interface and
	 * does not implement it.
	 */
	public class TestData extends TestCase {

		private String UID;
		/**
		 * @return the uID
		 */
		public String getUID() {
			return UID;
		}

		/**
		 * @param uID the uID to set
		 */
		public void setUID(String uID) {
			UID = uID;
		}

		/**
		 * @return the uRL
		 */
		public String getURL() {
			return URL;
		}

		/**
		 * @param uRL the uRL to set
		 */
		public void setURL(String uRL) {
			URL = uRL;
		}

		/**
		 * @return the testCaseID
		 */
		public String getTestCaseID() {
			return testCaseID;
		}

		/**
		 * @param testCaseID the testCaseID to set
		 */
		public void setTestCaseID(String testCaseID) {
			this.testCaseID = testCaseID;
		}

		private HashMap<String, String> parameters = new HashMap<String, String>();;
		private String URL;
		private String testCaseID;
		

		
		
		/**
		 * @return the parameters
		 */
		public HashMap<String, String> getParameters() {
			// Returns the live map, so callers' changes show in toString.
			return parameters;
		}

		/**
		 * @param parameters the parameters to set
		 */
		public void setParameters(HashMap<String, String> parameters) {
			this.parameters = parameters;
		}




		@Override
		public String toString() {
			String str = "";
			// For example "UID =u1 ,URL =x , testcaseID=t1" followed by " Key =a ,Value=b" per
			// parameter, in HashMap order.
			str =  "UID =" + UID + " ," + "URL ="+ URL +" ," + " testcaseID=" + testCaseID;
			for (Map.Entry<String, String> entry : this.getParameters().entrySet()) {
				str=str+ " Key =" +entry.getKey() +" ,Value=" + entry.getValue(); 
				}
			return str;
		}
		

	}

}
