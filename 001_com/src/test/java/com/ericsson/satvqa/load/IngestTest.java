package com.ericsson.satvqa.load;

import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.CmsBox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * load.Ingest from its start (its main ends the JVM, so it runs in one of its own), against the
 * box's database, with the ingest.properties it ships and with an unknown site.
 */
public class IngestTest {

	private static String run(File dir) throws Exception {
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), Ingest.class.getName()).directory(dir).inheritIO().start();
		p.waitFor();
		return new String(Files.readAllBytes(new File(dir, Ingest.LOG_FILE).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void resolvesBothSitesAndPasses() throws Exception {
		CmsBox.start();
		File dir = Files.createTempDirectory("ingest").toFile();
		Files.copy(new File(Ingest.INIT_PROPERTIES_FILE).toPath(), new File(dir, Ingest.INIT_PROPERTIES_FILE).toPath());
		String log = run(dir);
		assertTrue(log, log.contains("Reference site id=1, targeted site id=5"));
		assertTrue(log, log.contains("Agenda result:PASS"));

		String props = new String(Files.readAllBytes(new File(Ingest.INIT_PROPERTIES_FILE).toPath()), StandardCharsets.UTF_8);
		Files.write(new File(dir, Ingest.INIT_PROPERTIES_FILE).toPath(), props.replace("TARGET-SITE-5", "NO-SUCH-SITE").getBytes(StandardCharsets.UTF_8));
		log = run(dir);
		assertTrue(log, log.contains("Targeted Site ID cannot be obtained from new_site_externalid=NO-SUCH-SITE"));
	}
}
