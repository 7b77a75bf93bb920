/*
 * Ingests two series and one movie through CMUtils, then runs ImportExport's ExportSeries mode
 * into a temporary folder. It checks that both series files exist, that the movie has none, and
 * what series2's file contains. It then notes the series count and the highest title id, runs
 * ImportSeries on the same folder, and checks that each file added one title and that a new copy
 * keeps series2's short title and provider.
 */
package com.ericsson.satvqa.importexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.test.Test4Test;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.cms.CMUtils;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * importexport.ImportExport against the CMS box: ExportSeries writes each series title (and no
 * other) to the folder with its asset ids emptied; ImportSeries ingests each file back as a new
 * series title.
 */
public class ImportExportTest {

	@Test
	public void exportsTheSeriesAndImportsThemBack() throws Exception {
		Test4Test.installSamples();
		String series1 = CMUtils.requestTitleIngest("127.0.0.1", "/content/data/test/soap/series1.xml", "provider.example", "Series");
		String series2 = CMUtils.requestTitleIngest("127.0.0.1", "/content/data/test/soap/series2.xml", "provider.example", "Series");
		String movie = CMUtils.requestTitleIngest("127.0.0.1", "/content/data/test/soap/movie.xml", "provider.example", "Default");
		File dir = Files.createTempDirectory("series").toFile();

		ImportExport.main(new String[] { "ExportSeries", "127.0.0.1", dir.getPath() + "/" });
		String exported = new String(Files.readAllBytes(new File(dir, "Series_" + series2 + ".xml").toPath()), StandardCharsets.UTF_8);
		// series2's file must hold its title text and empty assetId attributes, and must not
		// contain ECMFSpec.
		assertTrue(exported, exported.contains("Northern Roads") && exported.contains("assetId=\"\"") && !exported.contains("ECMFSpec"));
		assertTrue(new File(dir, "Series_" + series1 + ".xml").isFile());
		assertFalse(new File(dir, "Series_" + movie + ".xml").exists());

		DBUtil db = new DBUtil("127.0.0.1", "ttv", "wfs", "wfs");
		// Titles with content_class_id 2 are what this count measures before and after the import.
		String count = "select count(*) as n from pmm_title where content_class_id = 2";
		int before = Integer.parseInt(TitleDetails.getAllDbValues(db, count, "n").get(0));
		// The highest id before the import marks the lower bound for the loop below, so only
		// titles that ImportSeries created are searched.
		String lastBefore = TitleDetails.getAllDbValues(db, "select max(id_) as id from pmm_title", "id").get(0);
		ImportExport.main(new String[] { "ImportSeries", "127.0.0.1", dir.getPath() + "/" });
		// Each file in the folder should add one title; for example, two exported series files
		// must raise the count by exactly two.
		assertEquals(before + dir.list().length, Integer.parseInt(TitleDetails.getAllDbValues(db, count, "n").get(0)));
		// the imported copy of series2 carries its provider
		boolean found = false;
		for (String id : TitleDetails.getAllDbValues(db, "select id_ from pmm_title where id_ > " + lastBefore, "id_")) {
			// The |= means a single new title that matches both the short title and the provider
			// id is enough.
			found |= "Northern Roads".equals(TitleDetails.getXmlDbValueByTitleId(db, id, "/ECMFSpec/Series/Fields/Title/ShortTitle/Value"))
					&& "provider.example".equals(TitleDetails.getXmlDbValueByTitleId(db, id, "/ECMFSpec/Series/Fields/ProviderInfo/Identifier/Id"));
		}
		assertTrue(found);
	}
}
