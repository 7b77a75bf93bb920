package com.ericsson.satvqa.test;

import static org.junit.Assert.assertEquals;

import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * CFCreate fills the custom-field page's entry row again and again, 88 times on the Title
 * tab and once per type on Package and Movie; the box stores each row as a custom field of the
 * tab's asset. The job then sleeps 50 minutes, so it runs in its own JVM and is stopped once its
 * last field is in.
 */
public class CFCreateTest {

	@Test(timeout = 240000)
	public void storesEveryFieldItFills() throws Exception {
		CmsBox.start();
		HashMap<String, String> parameters = Util.getParameters(new File("DataMapping.xml").getAbsolutePath());
		DBUtil db = new DBUtil(parameters.get("ip"), parameters.get("sshUsername"), parameters.get("sshPassword"));
		String first = "(select coalesce(max(id_), 0) from cms_customfield)";
		first = TitleDetails.getAllDbValues(db, "select " + first + " as id from dual", "id").get(0);
		new File(parameters.get("logDir")).mkdirs();
		Process job = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dwebdriver.firefox.bin=" + System.getProperty("webdriver.firefox.bin"), CFCreate.class.getName(),
				parameters.get("ip") + ":" + parameters.get("port"), parameters.get("userName"), parameters.get("password"),
				parameters.get("logDir"), String.valueOf(System.nanoTime()), "now").inheritIO().start();
		String ours = " from cms_customfield where id_ > " + first;
		try {
			// the last field the job fills: Movie's time
			while (TitleDetails.getAllDbValues(db, "select name" + ours + " and asset = 'Movie' and label = 'time'", "name").isEmpty()) {
				Thread.sleep(500);
			}
		} finally {
			job.destroy();
			job.waitFor();
		}
		String[] types = { "String", "Integer", "Float", "Boolean", "Date", "Time" };
		List<String> title = TitleDetails.getAllDbValues(db, "select name || ' ' || type || ' ' || label as f" + ours
				+ " and asset = 'Title' order by id_", "f");
		assertEquals(88, title.size());
		for (int i = 0; i < 88; i++) {
			String name = types[i % 6] + i;
			assertEquals(name + " " + types[i % 6] + " " + name, title.get(i));
		}
		for (String asset : new String[] { "Package", "Movie" }) {
			List<String> fields = TitleDetails.getAllDbValues(db, "select name || ' ' || type || ' ' || label as f" + ours
					+ " and asset = '" + asset + "' order by id_", "f");
			assertEquals(6, fields.size());
			for (int i = 0; i < 6; i++) {
				String name = types[i].toLowerCase();
				assertEquals(name + " " + types[i] + " " + name, fields.get(i));
			}
		}
		db.doDisconnect();
	}
}
