package com.ericsson.satvqa.contentclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.CmsBox;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * tc_CompareContentClass, tc_FromThreeO_Up and tc_FromTwoFive_Up as JUnit runs them, on the
 * CMS box stand-in (SSH, database, contentclass.sh) and two 003_cms launchers with their shipped
 * data: the CMS before the upgrade on 127.0.0.3, the one after it on 127.0.0.2. Content class
 * Default is the same on both and passes; Series differs in known ways and fails.
 */
public class ContentClassJobsTest {

	private static final String REST = "../stubs/cms-rest/";

	@BeforeClass
	public static void startBoxAndLaunchers() throws Exception {
		CmsBox.start();
		new File("target/logs").mkdirs();
		launch("127.0.0.3", REST + "src/main/resources/cmsrest-before.properties");
		launch("127.0.0.2", "");
	}

	/** Starts a launcher in its own JVM (each holds one CMS); it ends with this JVM. */
	private static void launch(String host, String settings) throws Exception {
		try (Socket s = new Socket(host, 8080)) {
			throw new IllegalStateException(host + ":8080 is taken by another program");
		} catch (ConnectException e) {
		}
		String cp = REST + "target/classes" + File.pathSeparator
				+ new String(Files.readAllBytes(Paths.get(REST + "target/classpath.txt")), StandardCharsets.UTF_8).trim();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-opens", "java.base/java.lang=ALL-UNNAMED",
				"-cp", cp, "com.ericsson.satvqa.stubs.rest.CmsRest", settings).redirectErrorStream(true)
				.redirectOutput(new File("target/logs/cmsrest-" + host + ".log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		for (long end = System.currentTimeMillis() + 60000; p.isAlive(); Thread.sleep(200)) {
			try (Socket s = new Socket(host, 8080)) {
				return;
			} catch (IOException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
		}
		throw new IllegalStateException("The launcher on " + host + " ended: see target/logs/cmsrest-" + host + ".log");
	}

	@Test
	public void compareContentClassFailsTheChangedClassOnly() throws Exception {
		String log = run(tc_CompareContentClass.class, "tc_CompareContentClass_.log");
		assertTrue(log.contains("The Description of upgraded content class  is Series expected Series and their episodes ,testResult = FAIL"));
		assertTrue(log.contains("Package/Title/Fields/RunTime CC Level field exists in upgraded content class  is false expected true ,testResult = FAIL"));
		assertTrue(log.contains("The association with partner Disney exists in upgraded content class is false expected true ,testResult = FAIL"));
	}

	@Test
	public void fromThreeOUpFailsTheChangedClassOnly() throws Exception {
		String log = run(tc_FromThreeO_Up.class, "CompareCC_.log");
		assertTrue(log.contains("The Max value for asset Package/Title is 20 expected 10 ,testResult = FAIL"));
		assertTrue(log.contains("Existence of options of upgraded field  is true expected false ,testResult = FAIL"));
		assertTrue(log.contains("Value of upgraded field  is 45 expected 30 ,testResult = FAIL"));
	}

	@Test
	public void fromTwoFiveUpTakesCustomFieldOptionsFromTheDefinition() throws Exception {
		String log = run(tc_FromTwoFive_Up.class, "CompareCC_.log");
		assertTrue(log.contains("isLocked of upgraded field  is false expected true ,testResult = FAIL"));
		assertFalse(log.contains("Existence of options of upgraded field  is true expected false"));
	}

	/** Runs the job; of its two classes one passes and one fails its comparison. */
	private static String run(Class<?> job, String logName) throws Exception {
		Result result = JUnitCore.runClasses(job);
		assertEquals(2, result.getRunCount());
		assertEquals(1, result.getFailureCount());
		assertEquals(AssertionError.class, result.getFailures().get(0).getException().getClass());
		String log = new String(Files.readAllBytes(Paths.get("target/logs", logName)), StandardCharsets.UTF_8);
		assertTrue(log.contains("Agenda result:PASS"));
		return log;
	}
}
