package com.ericsson.satvqa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.BoxFiles;
import com.ericsson.satvqa.stubs.box.CmsBox;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * RemoteCmds.main and its root-package copy start the PropagationDirector on the box; a
 * wrong password ends the job with status 2. Each job runs in its own JVM, since connect ends the
 * JVM on failure.
 */
public class RemoteCmdsTest {

	private static final String PD = "/usr/local/isa/scripts/PropagationDirector";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	@After
	public void stopDirector() throws Exception {
		CmsBox.start();
		BoxFiles.run(PD, "stop");
	}

	@Test
	public void mainStartsPropagationDirector() throws Exception {
		assertEquals("done", job(RemoteCmds.class.getName(), new File(".")).trim());
		assertTrue(directorRuns());
	}

	@Test
	public void rootCopyStartsPropagationDirector() throws Exception {
		assertEquals("done", job("RemoteCmds", new File(".")).trim());
		assertTrue(directorRuns());
	}

	@Test
	public void wrongPasswordEndsWithStatus2() throws Exception {
		FileWriter w = new FileWriter(tmp.newFile("DataMapping.xml"));
		w.write("<config><parameters><parameter name=\"ip\" value=\"127.0.0.1\"/>"
				+ "<parameter name=\"sshPassword\" value=\"wrong\"/></parameters></config>");
		w.close();
		String out = job(RemoteCmds.class.getName(), tmp.getRoot());
		assertTrue(out, out.startsWith("exit 2: java.io.IOException: Authentication failed."));
		assertTrue(BoxFiles.run(PD, "status").contains("stopped"));
	}

	/** The job's output, after "exit N: " when it fails. */
	private static String job(String mainClass, File dir) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), mainClass).directory(dir)
				.redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		int status = p.waitFor();
		return (status == 0 ? "" : "exit " + status + ": ") + out;
	}

	/** runProcess does not wait for the command, so the director may take a moment to show. */
	private static boolean directorRuns() throws Exception {
		for (int i = 0; i < 50; i++) {
			if (BoxFiles.run(PD, "status").startsWith("PropagationDirector running")) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}
}
