package com.ericsson.satvqa.orange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * SiteSync from its start (its main ends the JVM, so it runs in one of its own) on the box's
 * sample titles 101-106 (box-data.sql): a run that cannot reach the CMS names the title it could not
 * sync and ends, leaving its batch unfinished; the next run resumes that batch from that title; a run
 * from the start then finds nothing new to sync.
 */
public class SiteSyncTest {

	private static String run(File dir, String settings) throws Exception {
		return run(dir, settings, SiteSync.class);
	}

	private static String run(File dir, String settings, Class<?> job) throws Exception {
		Files.write(new File(dir, SiteSync.INIT_PROPERTIES_FILE).toPath(), settings.getBytes(StandardCharsets.UTF_8));
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), job.getName()).directory(dir).inheritIO().start();
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		p.destroyForcibly();
		String log = new String(Files.readAllBytes(new File(dir, SiteSync.LOG_FILE).toPath()), StandardCharsets.UTF_8);
		assertTrue("the run did not end: " + log, ended);
		return log;
	}

	private static Properties batch(File dir) throws Exception {
		Properties batch = new Properties();
		try (FileInputStream in = new FileInputStream(new File(dir, SiteSync.BATCH_PROPERTIES_FILE))) {
			batch.load(in);
		}
		return batch;
	}

	/** The properties of each site title of the master on site 5 that is marked distributed. */
	private static List<HashMap<String, String>> targeted(DBUtil db, int masterId) throws Exception {
		List<String> ids = TitleDetails.getAllDbValues(db, "select t.id_ from pmm_title t join sites_distsitetitle d on d.titleid = t.id_"
				+ " where d.siteid = 5 and d.status = 3 and t.originaltitle_id = " + masterId, "id_");
		List<HashMap<String, String>> found = new ArrayList<HashMap<String, String>>();
		for (String id : ids) {
			found.add(TitleDetails.getAllDbValues(db, "select name, value from pmm_properties where titleid = " + id, "name", "value"));
		}
		return found;
	}

	private static HashMap<String, String> properties(String offerType, String price) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("offerType", offerType);
		p.put("price", price);
		return p;
	}

	@Test
	public void resumesAnUnfinishedBatchAndSyncsReadyTitles() throws Exception {
		Properties box = CmsBox.start();
		DBUtil db = new DBUtil(box.getProperty("db.server"), "ttv", "wfs", box.getProperty("db.password"));
		File dir = Files.createTempDirectory("sitesync").toFile();
		Files.copy(new File(SiteSync.BATCH_PROPERTIES_FILE).toPath(), new File(dir, SiteSync.BATCH_PROPERTIES_FILE).toPath());
		String settings = new String(Files.readAllBytes(new File(SiteSync.INIT_PROPERTIES_FILE).toPath()), StandardCharsets.UTF_8)
				.replace("first_titleid=", "first_titleid=101").replace("last_titleid=", "last_titleid=106");

		// no CMS at 127.0.0.9: the one worker fails on the first title, and the run still ends
		String log = run(dir, settings.replace("cms_server=127.0.0.1", "cms_server=127.0.0.9").replace("number_threads=2", "number_threads=1"));
		assertTrue(log, log.contains("Could not sync master title id=101"));
		assertTrue(log, log.contains("Synchronization NOT completed"));
		// 101-103 are ready, of the provider and in their licensing window
		assertEquals("101", batch(dir).getProperty(SiteSync.BATCH_FIRST_ID));
		assertEquals("103", batch(dir).getProperty(SiteSync.BATCH_LAST_ID));
		assertEquals("100", batch(dir).getProperty(SiteSync.BATCH_LAST_PROCESSED_ID));

		// the next run resumes the batch at 101: 101 and 102 are synced, 103 has no site title to copy
		log = run(dir, settings);
		assertTrue(log, log.contains("Starting next batch with id greater than 100"));
		assertTrue(log, log.contains("Master title 103 does not have site titles for site 1"));
		assertEquals(properties("SVOD", "3.99"), targeted(db, 101).get(0));
		assertEquals(properties("TVOD", "1.99"), targeted(db, 102).get(0));
		assertEquals("0", batch(dir).getProperty(SiteSync.BATCH_LAST_PROCESSED_ID));

		// a run from the start leaves the site titles of 101 and 102 as they are
		log = run(dir, settings);
		assertTrue(log, log.contains("Starting a new run."));
		assertEquals(1, targeted(db, 101).size());
		assertEquals(1, targeted(db, 102).size());
		for (int other = 103; other <= 106; other++) {
			assertEquals(0, targeted(db, other).size());
		}
		assertEquals("0", batch(dir).getProperty(SiteSync.BATCH_LAST_ID));
		db.doDisconnect();
	}

	/** SiteSyncBak, the older state, ends too when its one worker cannot reach the CMS. */
	@Test
	public void bakEndsWhenItsWorkerFails() throws Exception {
		CmsBox.start();
		File dir = Files.createTempDirectory("sitesyncbak").toFile();
		Files.copy(new File(SiteSync.BATCH_PROPERTIES_FILE).toPath(), new File(dir, SiteSync.BATCH_PROPERTIES_FILE).toPath());
		String settings = new String(Files.readAllBytes(new File(SiteSync.INIT_PROPERTIES_FILE).toPath()), StandardCharsets.UTF_8);
		String log = run(dir, settings.replace("cms_server=127.0.0.1", "cms_server=127.0.0.9").replace("number_threads=2", "number_threads=1"),
				SiteSyncBak.class);
		assertTrue(log, log.contains("Synchronization NOT completed"));
	}
}
