/*
 * Ingests two random ADI titles, runs ExportOrangeData with the box's database credentials, and
 * checks two things: every master title's file was written during the run, and each ingested
 * title's file carries its asset name. Files are named by position in the id-ordered list of
 * master titles. The test builds that list again with the same query so it can map title ids to
 * file indexes.
 */
package com.ericsson.satvqa.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * ExportOrangeData exports every master title of the box's database over SOAP (01CM23) to
 * /content/data/titles/<index>.xml, in id order.
 */
public class ExportOrangeDataTest {

	@Test
	public void exportsEveryMasterTitle() throws Exception {
		Properties box = CmsBox.start();
		List<String> ingested = CmsTitles.ingest(2, CmsTitles.ADI, "Default");
		// The start time is taken before the export so that files written by this run can be told
		// apart from older ones.
		long start = System.currentTimeMillis();
		ExportOrangeData.main(new String[] { "127.0.0.1", box.getProperty("db.server"), box.getProperty("db.password") });
		DBUtil db = new DBUtil(box.getProperty("db.server"), "ttv", "wfs", box.getProperty("db.password"));
		List<String> masters = TitleDetails.getAllDbValues(db,
				"select id_ from pmm_title where originaltitle_id is null order by id_ asc", "id_");
		for (int i = 0; i < masters.size(); i++) {
			// start is cut down to whole seconds because file times may only keep seconds; for
			// example, 1234567 ms becomes 1234000, so a file stamped within that second still
			// passes.
			assertTrue(new File("/content/data/titles/" + i + ".xml").lastModified() >= start / 1000 * 1000);
		}
		// the file of an ingested title is its ADI
		for (String titleId : ingested) {
			// indexOf turns the title id into its file index. A title that is not in the master
			// list gives -1, and the file -1.xml cannot be parsed.
			Document exported = CableLabsOneDotOne.parseFile("/content/data/titles/" + masters.indexOf(titleId) + ".xml");
			// The AssetName stored in the title's metadata document must equal the Asset_Name
			// attribute of the exported AMS element.
			assertEquals(TitleDetails.getAllDbValues(db, "select extractvalue(sys_nc_rowinfo$, '/ECMFSpec/Package/Title/Fields/AssetName')"
					+ " as val from pmm_title t join mdm_metadata m on (t.mdmdocid = extractvalue(sys_nc_rowinfo$,'/ECMFSpec/@documentId'))"
					+ " where t.id_ = " + titleId, "val").get(0),
					Iteration.getValueByXpath(exported.getDocumentElement(), "/ADI/Asset/Metadata/AMS/@Asset_Name"));
		}
		db.doDisconnect();
	}
}
