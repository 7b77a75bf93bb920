package com.ericsson.satvqa.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.load.SeriesSearchPerformance;
import com.ericsson.satvqa.stubs.box.BoxDatabase;
import com.ericsson.satvqa.stubs.box.BoxTitles;
import com.ericsson.satvqa.stubs.box.CmsBox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The search jobs tc_BasicSearch, tc_AdvSearch and SeriesSearchPerformance over new FirefoxDriver()
 * against the CMS box's portal, with the settings of DataMapping.xml and small data of their own
 * (src/test/resources/search): each JUnit job's second iteration expects the wrong title.
 */
public class SearchJobsTest {

	@BeforeClass
	public static void box() throws Exception {
		CmsBox.start();
		new File("target/logs").mkdirs();
	}

	/** tc_BasicSearch: the right expectation passes, the wrong one fails the iteration and the run (in the log). */
	@Test
	public void basicSearch() throws Exception {
		setData(tc_BasicSearch.class, "BasicSearchTest.xml");
		Result result = JUnitCore.runClasses(tc_BasicSearch.class);
		assertEquals(2, result.getRunCount());
		String log = newestLog("tc_BasicSearch");
		assertTrue(log.contains("Iteration String returned expected results is true as expected"));
		assertTrue(log.contains("+Title with id"));
		assertTrue(log.contains("Iteration Wrong returned expected results is false"));
		assertTrue(log.contains("Testcase Result:FAIL"));
	}

	/** tc_AdvSearch: Not, Starts With and Ignore Case from the criteria builder; the wrong expectation fails its iteration. */
	@Test
	public void advSearch() throws Exception {
		setData(tc_AdvSearch.class, "AdvSearchTest.xml");
		Result result = JUnitCore.runClasses(tc_AdvSearch.class);
		assertEquals(2, result.getRunCount());
		assertEquals(1, result.getFailureCount());
		assertTrue(result.getFailures().get(0).getDescription().getDisplayName().startsWith("startExecution[1]"));
		String log = newestLog("tc_AdvSearch");
		assertTrue(log.contains("Iteration String Not Starts With ignoreCase  returned expected results is true as expected"));
		assertTrue(log.contains("Testcase Result:FAIL"));
	}

	/** SeriesSearchPerformance (it ends its JVM, so it runs in one of its own): the series search finds the series title and is timed. */
	@Test
	public void seriesSearchPerformance() throws Exception {
		try (Connection c = BoxDatabase.connect()) {
			BoxTitles.ingest(c, new File("data/test/soap/series1.xml"), "provider.example", "Series", null);
		}
		File dir = Files.createTempDirectory("j18").toFile();
		Files.copy(new File("src/test/resources/search/SeriesPerformanceData3.0.xml").toPath(),
				new File(dir, "SeriesPerformanceData3.0.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dwebdriver.firefox.bin=" + System.getProperty("webdriver.firefox.bin"),
				"-Djavax.xml.transform.TransformerFactory=" + System.getProperty("javax.xml.transform.TransformerFactory"),
				SeriesSearchPerformance.class.getName(), "127.0.0.1:8443", "admin", "admin123", dir.getPath() + "/", "1", "now")
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		File[] tables = dir.listFiles((d, name) -> name.endsWith("COPYME.log"));
		assertEquals(1, tables.length);
		String table = new String(Files.readAllBytes(tables[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(table, Pattern.compile("^1\tC_Series,Title/ShortTitle/Value\tContains ignoreCase \tharbour\t[0-9.]+\tr:[1-9]",
				Pattern.MULTILINE).matcher(table).find());
	}

	private static void setData(Class<?> job, String data) throws Exception {
		java.lang.reflect.Field field = job.getDeclaredField("dataFilePath");
		field.setAccessible(true);
		field.set(null, new File("src/test/resources/search/" + data).getAbsolutePath());
	}

	private static String newestLog(String job) throws Exception {
		File newest = null;
		for (File f : new File("target/logs").listFiles()) {
			if (f.getName().contains("." + job + ".") && f.getName().endsWith(".Refined.log")
					&& (newest == null || f.lastModified() > newest.lastModified()))
				newest = f;
		}
		return new String(Files.readAllBytes(newest.toPath()), StandardCharsets.UTF_8);
	}
}
