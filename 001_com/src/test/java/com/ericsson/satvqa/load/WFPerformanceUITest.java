package com.ericsson.satvqa.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * WFPerformanceUI, given the SSH user alone (7 arguments), searches the box's work orders
 * (two titles ingested first make two), orders them by every heading at each page size, opens
 * one, and runs its eleven advanced searches: every step is a row of its table, and it passes.
 * It runs in its own JVM, as it ends with System.exit.
 */
public class WFPerformanceUITest {

	@Test
	public void timesEveryWorkOrderPage() throws Exception {
		CmsBox.start();
		CmsTitles.ingest(2, CmsTitles.ADI, "Default");
		HashMap<String, String> parameters = Util.getParameters(new File("DataMapping.xml").getAbsolutePath());
		DBUtil db = new DBUtil(parameters.get("ip"), parameters.get("sshUsername"), parameters.get("sshPassword"));
		String workOrders = TitleDetails.getAllDbValues(db, "select count (*) from jbpm_processinstance", "count(*)").get(0);
		db.doDisconnect();
		File logDir = new File(parameters.get("logDir"), "WFPerformanceUITest" + System.nanoTime());
		logDir.mkdirs();
		Process job = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dwebdriver.firefox.bin=" + System.getProperty("webdriver.firefox.bin"),
				WFPerformanceUI.class.getName(), parameters.get("ip") + ":" + parameters.get("port"),
				parameters.get("userName"), parameters.get("password"), logDir.getPath() + "/", "1", "now",
				parameters.get("sshUsername")).inheritIO().start();
		try {
			assertTrue(job.waitFor(170, TimeUnit.SECONDS));
		} finally {
			job.destroy();
		}
		File[] logs = logDir.listFiles((dir, name) -> name.endsWith("COPYME.log"));
		List<String> table = Files.readAllLines(logs[0].toPath(), StandardCharsets.UTF_8);
		String log = new String(Files.readAllBytes(new File(logs[0].getPath().replace("COPYME.log", "")).toPath()),
				StandardCharsets.UTF_8);
		assertTrue(log, log.trim().endsWith("Agenda result:PASS</p>"));
		assertTrue(table.get(0), table.get(0).startsWith("1\tSearch All WO with page size=10 and Total WO count=" + workOrders + " "));
		// 1 + 10 orderings, 3 page sizes x (size, search, 10 orderings), the details, 11 x (search, 10 orderings)
		assertEquals(log, 169, table.size());
		for (int i = 0; i < table.size(); i++) {
			assertTrue(table.get(i), table.get(i).startsWith((i + 1) + "\t"));
		}
		assertTrue(log, table.get(47).contains("Work Order Details Accessed"));
	}
}
