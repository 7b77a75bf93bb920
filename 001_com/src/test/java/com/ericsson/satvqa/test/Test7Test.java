package com.ericsson.satvqa.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.BoxFiles;
import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.junit.Test;

/**
 * Test7 reads the CMS's pid on the box, waits for the marker file through the box's share
 * and then kills the CMS. It runs in its own JVM (it loops until the file appears).
 */
public class Test7Test {

	private static final String CMS = "/etc/init.d/cms";

	@Test(timeout = 60000)
	public void killsCmsWhenMarkerAppears() throws Exception {
		CmsBox.start();
		BoxFiles.run(CMS, "start");
		String status = new BufferedReader(new StringReader(BoxFiles.run(CMS, "status"))).readLine();
		File marker = new File(Util.getParameters(new File("DataMapping.xml").getAbsolutePath()).get("masterIdsFile"));
		marker.delete();
		marker.getParentFile().mkdirs();
		Process job = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Test7.class.getName()).redirectErrorStream(true).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(job.getInputStream()));
			assertEquals(status, out.readLine());
			assertEquals("", out.readLine());
			assertEquals(status.substring(17, status.length() - 1), out.readLine());
			assertEquals("waiting...", out.readLine());
			marker.createNewFile();
			while (out.readLine() != null) {
			}
			assertEquals(0, job.waitFor());
			assertTrue(BoxFiles.run(CMS, "status").startsWith("cms stopped"));
		} finally {
			job.destroy();
			marker.delete();
		}
	}
}
