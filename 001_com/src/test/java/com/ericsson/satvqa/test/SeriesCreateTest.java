/*
 * Launches SeriesCreate in a child JVM and polls the database until two new Series titles exist,
 * then stops the job. For each new title it checks that the values stored in its ECMF document
 * match the values the job logged.
 */
package com.ericsson.satvqa.test;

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

import org.junit.Test;

/**
 * SeriesCreate creates Series titles through the portal's Create page and title edit view,
 * typing the fields of SetValuesForSeries.xml; each Save stores a Series master title with the
 * values it logged. It goes on for 1000 titles, so it runs in its own JVM and is stopped after two.
 */
public class SeriesCreateTest {

	@Test(timeout = 240000)
	public void savesSeriesTitlesWithTheValuesItTyped() throws Exception {
		CmsBox.start();
		HashMap<String, String> parameters = Util.getParameters(new File("DataMapping.xml").getAbsolutePath());
		DBUtil db = new DBUtil(parameters.get("ip"), parameters.get("sshUsername"), parameters.get("sshPassword"));
		// Highest title id before launch. Only titles above it count as the job's.
		String first = TitleDetails.getAllDbValues(db, "select max(id_) as id from pmm_title", "id").get(0);
		String logDir = parameters.get("logDir");
		new File(logDir).mkdirs();
		// The run id goes into the job's arguments and into its log file name. The log is found by
		// that name later.
		String run = String.valueOf(System.nanoTime());
		Process job = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dwebdriver.firefox.bin=" + System.getProperty("webdriver.firefox.bin"), SeriesCreate.class.getName(),
				parameters.get("ip") + ":" + parameters.get("port"), parameters.get("userName"), parameters.get("password"),
				logDir, run, "now", parameters.get("sshUsername"), parameters.get("sshPassword")).inheritIO().start();
		// Selects only Series-class titles newer than the watermark.
		String ours = "select t.id_ from pmm_title t join pmm_content_class c on t.content_class_id = c.id where c.name = 'Series' and t.id_ > "
				+ first;
		try {
			// Polls every 500 ms. The test timeout of 240 seconds bounds the wait.
			while (TitleDetails.getAllDbValues(db, ours, "id_").size() < 2) {
				Thread.sleep(500);
			}
		} finally {
			// waitFor makes sure the child JVM has ended before its log is read. A save that lands
			// after the last poll can leave more than two titles, and all of them are checked.
			job.destroy();
			job.waitFor();
		}
		// Expects the run id to match exactly one log file.
		File[] logs = new File(logDir).listFiles((dir, name) -> name.contains(".SeriesCreate." + run + "."));
		String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
		for (String titleId : TitleDetails.getAllDbValues(db, ours, "id_")) {
			// A title is linked to its metadata document through mdmdocid equal to the document's
			// documentId attribute.
			String doc = "from pmm_title t join mdm_metadata m on t.mdmdocid = extractvalue(m.sys_nc_rowinfo$, '/ECMFSpec/@documentId') "
					+ "where t.id_ = " + titleId;
			List<String> values = TitleDetails.getAllDbValues(db, "select extractvalue(sys_nc_rowinfo$, '/ECMFSpec/Series/Fields/"
					+ "ProviderInfo/Identifier/Id') || '|' || extractvalue(sys_nc_rowinfo$, '/ECMFSpec/Series/Season/Fields/SeasonNumber/Value') "
					+ "|| '|' || extractvalue(sys_nc_rowinfo$, '/ECMFSpec/Series/Title/Fields/AirDate/Value') || '|' || "
					+ "extractvalue(sys_nc_rowinfo$, '/ECMFSpec/Series/BoxCover/Fields/ContentFile/Value') as v " + doc, "v");
			// The -1 limit keeps trailing empty fields, so an empty box cover value still yields
			// four elements.
			String[] v = values.get(0).split("\\|", -1);
			assertTrue(values.get(0), v[0].equals("TTV"));
			// Each line ends in "</p>", so a stored value matches only a whole logged value, not a
			// prefix of one.
			assertTrue(v[1], log.contains("Set the Season Number of the SEASON to " + v[1] + "</p>"));
			assertTrue(v[2], log.contains("Set the Air Date of the TITLE to " + v[2] + "</p>"));
			assertTrue(v[3], log.contains("Set the Box Cover File of the BOXCOVER to " + v[3] + "</p>"));
		}
		db.doDisconnect();
	}
}
