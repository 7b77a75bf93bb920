/*
 * Checks that InflateFile, given a ten-byte source, a new target and a size of 25, fills the
 * target by appending the source again and again.
 */
package com.ericsson.satvqa.test;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InflateFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void appendsTheSourceUntilTheTargetReachesTheSize() throws Exception {
		File src = tmp.newFile("src");
		Files.write(src.toPath(), "0123456789".getBytes("US-ASCII"));
		File target = new File(tmp.getRoot(), "blah");

		InflateFile.main(new String[] { src.getPath(), target.getPath(), "25" });

		// 25 is not a multiple of 10, but the target holds 30 bytes. So the copy that crosses the
		// size is finished, not cut short.
		assertArrayEquals("012345678901234567890123456789".getBytes("US-ASCII"),
				Files.readAllBytes(target.toPath()));
	}
}
