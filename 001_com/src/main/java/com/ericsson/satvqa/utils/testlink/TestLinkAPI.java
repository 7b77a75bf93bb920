package com.ericsson.satvqa.utils.testlink;

import com.ericsson.satvqa.utils.Util;

import java.io.File;
import java.io.PrintWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * Reports test case results to TestLink through its XML-RPC API (reportTCResult). The server
 * address and the developer key come from the &lt;testlink&gt; block of DataMapping.xml
 * (parameters "url" and "devkey").
 */
public class TestLinkAPI {
	private static String mappingFileLocation = new File("DataMapping.xml")
			.getAbsolutePath();

	private String testCaseId;
	private int testPlanId;
	private int buildId;
	private int version;

	public TestLinkAPI(String testCaseId, int testPlanId, int buildId,
			int version) {
		this.testCaseId = testCaseId;
		this.testPlanId = testPlanId;
		this.buildId = buildId;
		this.version = version;
	}

	/**
	 * Reports the test case as passed in the given test plan and build.
	 * 
	 * @param testCaseId
	 *            - external id of the test case, e.g. CMS-12
	 * @param testPlanId
	 * @param buildId
	 * @param version
	 *            - version of the test case that was run
	 * @param printWriters
	 * @throws Exception
	 *             when TestLink cannot be reached or refuses the report
	 */
	public static void updateTestLink(String testCaseId, int testPlanId,
			int buildId, int version, PrintWriter... printWriters)
			throws Exception {
		HashMap<String, String> testlink = Util.getTestLink(mappingFileLocation);
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL(testlink.get("url")));
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);

		Map<String, Object> report = new HashMap<String, Object>();
		report.put("devKey", testlink.get("devkey"));
		report.put("testcaseexternalid", testCaseId);
		report.put("testplanid", testPlanId);
		report.put("buildid", buildId);
		report.put("status", "p");
		report.put("notes", "Test case version " + version);
		Object[] answer = (Object[]) client.execute("tl.reportTCResult",
				new Object[] { report });

		Map<?, ?> result = (Map<?, ?>) answer[0];
		if (result.containsKey("code")) {
			throw new Exception("TestLink refused the result of " + testCaseId
					+ ": " + result.get("message"));
		}
		Util.printMsg("TestLink updated: " + testCaseId + " passed in plan "
				+ testPlanId + " build " + buildId, printWriters);
	}

	public String getTestCaseId() {
		return testCaseId;
	}

	public int getTestPlanId() {
		return testPlanId;
	}

	public int getBuildId() {
		return buildId;
	}

	public int getVersion() {
		return version;
	}
}
