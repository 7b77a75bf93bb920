package com.ericsson.satvqa.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * IngestMetadata ingests the titles it finds in /content/data/titles/ (ExportOrangeData's
 * files) as new master titles, targets each to sites 1 and 5 (01SM01) and sets four properties on
 * each site title (01CM26). It loops until stopped, so it runs in its own JVM for a bounded time.
 */
public class IngestMetadataTest {

	@Test(timeout = 120000)
	public void targetsEachTitleToTwoSitesWithProperties() throws Exception {
		CmsBox.start();
		HashMap<String, String> parameters = Util.getParameters(new File("DataMapping.xml").getAbsolutePath());
		new File("/content/data/titles").mkdirs();
		RandomData rd = new RandomData(CmsTitles.ADI, "data/QaUser/BigText/Monte_Cristo.txt");
		for (int i = 0; i < 2; i++) {
			CableLabsOneDotOne.writeDocumentToFile(rd.generateDoc(new PrintWriter(System.out)), "/content/data/titles/" + i + ".xml");
		}
		DBUtil db = new DBUtil(parameters.get("ip"), parameters.get("sshUsername"), parameters.get("sshPassword"));
		int before = propertyCount(db);
		String firstNew = TitleDetails.getAllDbValues(db, "select max(id_) as id from pmm_title", "id").get(0);
		new File(parameters.get("logDir")).mkdirs();
		Process job = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), IngestMetadata.class.getName(), parameters.get("ip"), "admin", "admin",
				parameters.get("logDir"), "100", "now", parameters.get("sshUsername"), parameters.get("sshPassword"))
				.inheritIO().start();
		try {
			// four site titles with their four properties each
			while (propertyCount(db) < before + 16) {
				Thread.sleep(500);
			}
		} finally {
			job.destroy();
			job.waitFor();
		}
		// each site title the job finished (its four properties in) names its master and its site;
		// the job was stopped somewhere in its loop, so the last site title may still lack some
		HashMap<String, String> masterIds = TitleDetails.getAllDbValues(db,
				"select titleid, value from pmm_properties where name = 'masterId' and titleid > " + firstNew, "titleid", "value");
		HashMap<String, String> siteIds = TitleDetails.getAllDbValues(db,
				"select titleid, value from pmm_properties where name = 'originalSiteId'", "titleid", "value");
		int complete = 0;
		for (Map.Entry<String, String> e : masterIds.entrySet()) {
			if (TitleDetails.getAllDbValues(db, "select name from pmm_properties where titleid = " + e.getKey(), "name").size() < 4) {
				continue;
			}
			assertEquals(e.getValue(), TitleDetails.getAllDbValues(db,
					"select originaltitle_id from pmm_title where id_ = " + e.getKey(), "originaltitle_id").get(0));
			assertEquals(siteIds.get(e.getKey()), TitleDetails.getAllDbValues(db,
					"select siteid from sites_distsitetitle where titleid = " + e.getKey(), "siteid").get(0));
			complete++;
		}
		assertTrue(complete >= 4);
		db.doDisconnect();
	}

	private static int propertyCount(DBUtil db) throws Exception {
		return Integer.parseInt(TitleDetails.getAllDbValues(db, "select count (*) from pmm_properties", "count(*)").get(0));
	}
}
