package com.ericsson.satvqa.load;

import static org.junit.Assert.assertNotNull;

import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts random titles into the CMS box stand-in through its SOAP adaptor (01CM40), from the load
 * jobs' own instructions files, for the tests whose jobs work on titles already there.
 */
class CmsTitles {

	static final String ADI = "data/QaUser/DoNotTouch/CL1_1-IO6_Instructions4.xml";
	static final String SERIES = "data/QaUser/DoNotTouch/Series_Instructions.xml";

	/** Ingests count random titles of the content class from the instructions; returns their ids. */
	static List<String> ingest(int count, String instructions, String contentClass) throws Exception {
		RandomData rd = new RandomData(instructions, "data/QaUser/BigText/Monte_Cristo.txt");
		List<String> titleIds = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			String path = "/content/data/temp/CmsTitles_" + System.nanoTime() + ".xml";
			CableLabsOneDotOne.writeDocumentToFile(rd.generateDoc(new PrintWriter(System.out)), path);
			SoapMessageHandler.Request request = new SoapMessageHandler("127.0.0.1").new Request("01CM40");
			request.setParameter("metadataPath", path);
			request.setParameter("providerId", "qa.example.com");
			request.setParameter("contentClassName", contentClass);
			request.send();
			String titleId = request.getResponse().getParameters().get("titleId");
			assertNotNull(request.getResponse().toString(), titleId);
			titleIds.add(titleId);
		}
		return titleIds;
	}
}
