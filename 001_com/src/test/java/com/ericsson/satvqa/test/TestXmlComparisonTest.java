/*
 * Runs TestXmlComparison.main on the shipped ADI.xml against a second ADI file and reads back the
 * log it writes into a temporary folder. The last log line ends in " true" or " false" for the
 * overall verdict, and a mismatch line names the XPath, the value found, the value expected and
 * FAIL. The failing cases build their files with plain text replaces on the shipped data, so they
 * rely on its exact attribute spelling.
 */
package com.ericsson.satvqa.test;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TestXmlComparison: the shipped ADI pair differs only by the changes the job expects; any other change fails.
 */
public class TestXmlComparisonTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void expectedChangesOnlyCompareEqual() throws Exception {
		// ADI3.xml holds only the changes the job expects, so the overall verdict on the last line
		// must be true.
		List<String> log = compare("data/adi/ADI3.xml");
		assertTrue(log.toString(), log.get(log.size() - 1).endsWith(" true"));
	}

	@Test
	public void anUnexpectedChangeFails() throws Exception {
		File other = tmp.newFile("ADI4.xml");
		String adi3 = new String(Files.readAllBytes(Paths.get("data/adi/ADI3.xml")), StandardCharsets.UTF_8);
		// Only the brief title changes; if the quoted "Blue Sky" does not occur verbatim, the file
		// stays equal to ADI3 and the FAIL assertion below breaks.
		Files.write(other.toPath(), adi3.replace("\"Blue Sky\"", "\"Grey Sky\"").getBytes(StandardCharsets.UTF_8));

		List<String> log = compare(other.getPath());
		// The first log line is the first mismatch reported, with found and expected values in
		// that order.
		assertTrue(log.toString(), log.get(0).contains(
				"App_Data[@Name='Title_Brief']/@Value is [Grey Sky] expected [Blue Sky] ,testResult = FAIL"));
		assertTrue(log.toString(), log.get(log.size() - 1).endsWith(" false"));
	}

	@Test
	public void aChangedLargeNumberFails() throws Exception {
		File adi = tmp.newFile("ADI.xml");
		File other = tmp.newFile("ADI4.xml");
		// Both files get Run_Time values that differ only in the last digit, 123456789 and
		// 123456790, so the comparison must still tell such large numbers apart.
		String runTime = "Name=\"Run_Time\" Value=\"01:30:00\"";
		Files.write(adi.toPath(), new String(Files.readAllBytes(Paths.get("data/adi/ADI.xml")), StandardCharsets.UTF_8)
				.replace(runTime, "Name=\"Run_Time\" Value=\"123456789\"").getBytes(StandardCharsets.UTF_8));
		Files.write(other.toPath(), new String(Files.readAllBytes(Paths.get("data/adi/ADI3.xml")), StandardCharsets.UTF_8)
				.replace(runTime, "Name=\"Run_Time\" Value=\"123456790\"").getBytes(StandardCharsets.UTF_8));

		File log = new File(tmp.getRoot(), "compare.log");
		TestXmlComparison.main(new String[] { adi.getPath(), other.getPath(), log.getPath() });
		List<String> lines = Files.readAllLines(log.toPath());
		assertTrue(lines.toString(), lines.get(0).contains("Run_Time']/@Value is [123456790] expected [123456789]"));
		assertTrue(lines.toString(), lines.get(lines.size() - 1).endsWith(" false"));
	}

	/**
	 * TemporaryFolder gives each test a fresh folder, so the log read back holds only this
	 * comparison; the reference file is always data/adi/ADI.xml.
	 */
	private List<String> compare(String otherAdi) throws Exception {
		File log = new File(tmp.getRoot(), "compare.log");
		TestXmlComparison.main(new String[] { "data/adi/ADI.xml", otherAdi, log.getPath() });
		return Files.readAllLines(log.toPath());
	}
}
