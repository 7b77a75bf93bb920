package com.ericsson.satvqa.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * tc_SeriesIngest ingests random Series metadata over SOAP (01CM40) until the shipped
 * settings' maxNumPackages (3) are in; each is a new Series master title in the box's database.
 * It runs in its own JVM through JUnitCore, as its loop has no other end.
 */
public class tc_SeriesIngestTest {

	@Test
	public void ingestsSeriesUntilTheLimit() throws Exception {
		CmsBox.start();
		HashMap<String, String> parameters = Util.getParameters(new File("DataMapping.xml").getAbsolutePath());
		DBUtil db = new DBUtil(parameters.get("ip"), parameters.get("sshUsername"), parameters.get("sshPassword"));
		int before = seriesCount(db);
		new File(parameters.get("logDir")).mkdirs();
		Process job = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "org.junit.runner.JUnitCore", tc_SeriesIngest.class.getName())
				.inheritIO().start();
		try {
			assertTrue(job.waitFor(120, TimeUnit.SECONDS));
			assertEquals(0, job.exitValue());
			assertEquals(before + 3, seriesCount(db));
		} finally {
			job.destroy();
			db.doDisconnect();
		}
	}

	private static int seriesCount(DBUtil db) throws Exception {
		return Integer.parseInt(TitleDetails.getAllDbValues(db,
				"select count (*) from pmm_title where content_class_id = 2", "count(*)").get(0));
	}
}
