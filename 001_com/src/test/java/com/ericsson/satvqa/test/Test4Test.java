package com.ericsson.satvqa.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.CmsBox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * test.Test4 with its shipped data against the CMS box: the two series and the movie are
 * ingested, the wrongly named parameter is refused, and the search finds the series sent.
 */
public class Test4Test {

	/** Puts the sample metadata files where the shipped data names them on the box. */
	public static void installSamples() throws Exception {
		CmsBox.start();
		File to = new File("/content/data/test/soap");
		to.mkdirs();
		for (File f : new File("data/test/soap").listFiles()) {
			Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void sendsEachIterationAndTheMistakeIsRefused() throws Exception {
		installSamples();
		File logs = new File("target/logs");
		logs.mkdirs();
		Result result = JUnitCore.runClasses(Test4.class);
		assertEquals(5, result.getRunCount());
		assertEquals(1, result.getFailureCount());
		assertTrue(result.getFailures().get(0).getMessage().startsWith("Response contains no ack"));

		File log = null;
		for (File f : logs.listFiles()) {
			if (f.getName().startsWith("\\Test4_") && (log == null || f.lastModified() >= log.lastModified())) {
				log = f;
			}
		}
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("Missing parameter: contentClassName"));
		Matcher ingested = Pattern.compile("Name=\"titleId\">\\s*<Value>(\\d+)").matcher(text);
		Matcher found = Pattern.compile("Name=\"titleIds\">\\s*<Value>([\\d,]*)").matcher(text);
		assertTrue(ingested.find() && found.find());
		List<String> series = Arrays.asList(found.group(1).split(","));
		assertTrue(series.contains(ingested.group(1)));
		assertTrue(ingested.find() && series.contains(ingested.group(1)));
		assertTrue(ingested.find() && !series.contains(ingested.group(1)));
	}
}
