package com.ericsson.satvqa.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;

import org.junit.Test;

/**
 * Executor runs tc_LoadGenerator through the JUnit 3 text runner, in its own JVM (the load
 * generator's threads run until the JVM ends). With the shipped settings it drops 3 ADI packages
 * into the box's ingest folder over SSH and stops; the box ingests each one as a master title, and
 * the DB counters are charted.
 */
public class tc_LoadGeneratorTest {

	@Test(timeout = 180000)
	public void dropsPackagesTheBoxIngests() throws Exception {
		CmsBox.start();
		HashMap<String, String> parameters = Util.getParameters(new File("DataMapping.xml").getAbsolutePath());
		DBUtil db = new DBUtil(parameters.get("ip"), parameters.get("sshUsername"), parameters.get("sshPassword"));
		int before = masterCount(db);
		long start = System.currentTimeMillis();
		new File(parameters.get("logDir")).mkdirs();
		Process job = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Executor.class.getName()).redirectErrorStream(true).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(job.getInputStream()));
			String line;
			int moved = 0;
			while ((line = out.readLine()) != null && !line.startsWith("OK (") && !line.startsWith("FAILURES")) {
				moved += line.contains("Moving tar") ? 1 : 0;
			}
			assertEquals("OK (1 test)", line);
			assertEquals(3, moved);
			while (masterCount(db) < before + 3) {
				Thread.sleep(500);
			}
			if (System.getenv("DISPLAY") != null) {
				File[] charts = new File("/content/data/temp").listFiles(
						f -> f.getName().startsWith("prettyChart") && f.lastModified() >= start);
				assertTrue(charts.length > 0);
			}
		} finally {
			job.destroy();
			db.doDisconnect();
		}
	}

	/** A second instance, started while another one holds the lock file, stops before it drops a package. */
	@Test(timeout = 180000)
	public void aSecondInstanceStops() throws Exception {
		CmsBox.start();
		try (FileChannel channel = new RandomAccessFile("/content/data/temp/t/SingleInstanceOnly.lock", "rw").getChannel();
				FileLock held = channel.lock()) {
			Process job = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), Executor.class.getName()).redirectErrorStream(true).start();
			try {
				BufferedReader out = new BufferedReader(new InputStreamReader(job.getInputStream()));
				String line;
				while ((line = out.readLine()) != null && !line.startsWith("OK (") && !line.startsWith("FAILURES")) {
					assertFalse(line, line.contains("Moving tar"));
				}
				assertEquals("FAILURES!!!", line);
			} finally {
				job.destroy();
			}
		}
	}

	private static int masterCount(DBUtil db) throws Exception {
		return Integer.parseInt(TitleDetails.getAllDbValues(db,
				"select count (*) from pmm_title where originaltitle_id is null", "count(*)").get(0));
	}
}
