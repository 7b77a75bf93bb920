/*
 * Ingests two Series titles and runs SetValuesForSeries with the settings from DataMapping.xml and
 * a nanoTime run tag. It then reads the log whose file name contains that tag and requires that no
 * value failed to be set. For each ingested series, it takes the season number the job logged and
 * compares it with the SeasonNumber in the title's stored metadata document.
 */
package com.ericsson.satvqa.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * SetValuesForSeries looks up the asset ids of every Series title (01CM30) and sets each field
 * of SetValuesForSeries.xml on its asset (01CM34); the box's documents then hold the values it
 * logged.
 */
public class SetValuesForSeriesTest {

	@Test
	public void setsTheFieldsOnEverySeries() throws Exception {
		CmsBox.start();
		List<String> series = CmsTitles.ingest(2, CmsTitles.SERIES, "Series");
		HashMap<String, String> parameters = Util.getParameters(new File("DataMapping.xml").getAbsolutePath());
		String logDir = parameters.get("logDir");
		new File(logDir).mkdirs();
		// The run tag goes into the log file name, so the filter below picks this run's log out of
		// a shared log folder.
		String run = String.valueOf(System.nanoTime());
		SetValuesForSeries.main(new String[] { parameters.get("ip"), "admin", "admin", logDir, run, "now",
				parameters.get("sshUsername"), parameters.get("sshPassword") });
		// Only the first matching file is read, and a folder with no match fails at logs[0].
		File[] logs = new File(logDir).listFiles((dir, name) -> name.contains("." + run + "."));
		String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
		assertFalse(log, log.contains("Failed to set value"));
		DBUtil db = new DBUtil(parameters.get("ip"), parameters.get("sshUsername"), parameters.get("sshPassword"));
		for (String titleId : series) {
			// The title id is placed into the pattern so that each series finds its own line. The
			// group captures the number after the field path; for example, a line ending "Value 7"
			// gives "7".
			Matcher set = Pattern.compile("Successfuly set value for title " + titleId + " SEASON /Fields/SeasonNumber/Value (\\d+)")
					.matcher(log);
			assertTrue(log, set.find());
			// The logged number is compared as a string with the value extracted from the Series
			// Season part of the title's document.
			assertEquals(set.group(1), TitleDetails.getAllDbValues(db, "select extractvalue(sys_nc_rowinfo$, "
					+ "'/ECMFSpec/Series/Season/Fields/SeasonNumber/Value') as val from pmm_title t join mdm_metadata m "
					+ "on (t.mdmdocid = extractvalue(sys_nc_rowinfo$,'/ECMFSpec/@documentId')) where t.id_ = " + titleId, "val")
					.get(0));
		}
		// The connection is closed only after every series has matched.
		db.doDisconnect();
	}
}
