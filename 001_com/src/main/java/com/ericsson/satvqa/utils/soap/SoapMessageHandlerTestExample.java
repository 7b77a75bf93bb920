package com.ericsson.satvqa.utils.soap;

import com.ericsson.satvqa.utils.Util;

import java.io.PrintWriter;

import org.junit.Assert;

public class SoapMessageHandlerTestExample {

	/**
	 * sample test method that uses the :com.ericsson.satvqa.utils.soap"; class
	 * 
	 * args: the CMS host, then the title and the asset id expected for its PACKAGE (190 and 1337
	 * when left out). The log goes to target/sampleTest.log.
	 */
	public static void main(String[] args) {

		// Kept outside the try so the catch block can still write to it.
		PrintWriter p = null;

		try {
			String path = "target/sampleTest.log";
			p = Util.getPrintWriter(path);

			SoapMessageHandler soapMessageHandler = new SoapMessageHandler(
					args[0], p);

			// Create a Request object
			SoapMessageHandler.Request request = soapMessageHandler.new Request(
					"01CM28");

			// add some parameters for the request
			request.getParameters().put("titleId", args.length > 1 ? args[1] : "190");
			request.getParameters().put("assetType", "PACKAGE");

			// send the request
			request.send();

			// Display request Xml message
			Util.printMsg(p, request.toString());

			// Display response Xml message
			Util.printMsg(p, request.getResponse().toString());

			// check response for Fault field
			Assert.assertFalse(
					"Response contains Fault field: ",
					request.getResponse().isFault());

			// check to see if response acknowledged
			Assert.assertTrue(
					"Response contains no ack: ",
					request.getResponse().isAck());

			// check to see if response contains Error message
			Assert.assertFalse("Response contains Error message: ",
					request.getResponse().isError());

			// get assetId
			String responseAssetId = request.getResponse()
					.getParameters().get("assetId");
			// Checked first so a missing assetId gives this message rather than a parse exception.
			Assert.assertNotNull("responseAssetId is null", responseAssetId);

			// A fixed expected id; the assertion below parses the returned string as a long.
			long expectedAssetId = args.length > 2 ? Long.parseLong(args[2]) : (long) 1337;

			Util.printMsg(p, "responseAssetId=" + responseAssetId);
			Util.printMsg(p, "expectedAssetId=" + expectedAssetId);

			// check if package is added
			Assert.assertEquals("AssetIds not the same:",
					Long.parseLong(responseAssetId), expectedAssetId);

			Util.printMsg(p, Util.Result.PASS);

		} catch (Exception e) {

			// Assertion failures are Errors, not Exceptions, so they are not caught here and end
			// main. If writing the trace to p fails, it goes to standard error instead.
			try {
				Util.printStackTrace(e, p);
			} catch (Exception f) {
				e.printStackTrace();
			}
		}
	}
}
