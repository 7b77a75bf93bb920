package com.ericsson.satvqa.utils.soap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.satvqa.test.Test4Test;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.cms.CMUtils;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * utils.soap.SoapMessageHandlerTestExample against the CMS box: the PACKAGE asset id it gets
 * back is the one of the title it names, among two ingested titles.
 */
public class SoapMessageHandlerTestExampleTest {

	@Test
	public void answersThePackageOfTheTitleSent() throws Exception {
		Test4Test.installSamples();
		String first = CMUtils.requestTitleIngest("127.0.0.1", "/content/data/test/soap/movie.xml", "provider.example", "Default");
		String second = CMUtils.requestTitleIngest("127.0.0.1", "/content/data/test/soap/movie.xml", "provider.example", "Default");
		DBUtil db = new DBUtil("127.0.0.1", "ttv", "wfs", "wfs");
		String firstAsset = TitleDetails.getXmlDbValueByTitleId(db, first, "/ECMFSpec/Package/@assetId");
		String secondAsset = TitleDetails.getXmlDbValueByTitleId(db, second, "/ECMFSpec/Package/@assetId");

		SoapMessageHandlerTestExample.main(new String[] { "127.0.0.1", second, secondAsset });
		String log = new String(Files.readAllBytes(new File("target/sampleTest.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("responseAssetId=" + secondAsset) && log.contains("PASS"));
		try {
			SoapMessageHandlerTestExample.main(new String[] { "127.0.0.1", second, firstAsset });
			fail("the asset id of the other title was taken");
		} catch (AssertionError e) {
			assertTrue(e.getMessage().startsWith("AssetIds not the same"));
		}
	}

	/** A body that is no XML, such as a proxy's error page, is a fault and no ack. */
	@Test
	public void aBodyThatIsNoXmlIsNoAck() throws Exception {
		SoapMessageHandler.Response response = new SoapMessageHandler("127.0.0.1").new Response("Service Unavailable");
		assertTrue(response.isFault());
		assertFalse(response.isAck());
	}
}
