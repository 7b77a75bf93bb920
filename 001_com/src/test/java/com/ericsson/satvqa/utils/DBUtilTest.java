/*
 * Inserts two titles and their XML metadata documents once for the class, then queries them
 * through TitleDetails, CMUtils and ARule against the CMS box's database. doc gives each document
 * the documentId that pmm_title.mdmdocid points at, and the XML queries join a title row to its
 * metadata on that value. The tests share the static connection and the rows it inserted.
 * readsTheDatasourceOverSsh opens its own connection and disconnects it.
 */
package com.ericsson.satvqa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.utils.cms.CMUtils;
import com.ericsson.satvqa.utils.cms.TitleDetails;
import com.ericsson.satvqa.utils.rules.ARule;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The CMS database as the jobs reach it: DBUtil's jdbc:oracle:thin URL (ojdbc8 finds nothing on
 * 1521 and hands it on to the box's database), and the suite's Oracle XML DB queries over titles
 * put in here.
 */
public class DBUtilTest {
	/**
	 * Shared by every test; it is set in putTitlesIn before any test runs.
	 */
	private static DBUtil db;

	@BeforeClass
	public static void putTitlesIn() throws Exception {
		CmsBox.start();
		db = new DBUtil("127.0.0.1", "ttv", "wfs", "wfs");
		// The writer only swallows whatever doUpdate prints about each statement.
		PrintWriter p = new PrintWriter(new StringWriter());
		// Title 90001 points at document 91001 and 90002 at 91002. Status 2 and today's createdate
		// are what getTitleCount and the SiteSync query below select on.
		db.doUpdate(p, "insert into pmm_title (id_, mdmdocid, titlestatusid, content_class_id, createdate) values (90001, 91001, 2, 1, current_timestamp)");
		db.doUpdate(p, "insert into pmm_title (id_, mdmdocid, titlestatusid, content_class_id, createdate) values (90002, 91002, 2, 1, current_timestamp)");
		// 90001 gets revision 1 and a window ending in 2030, 90002 revision 4 and a window ending
		// in 2020. Only 90001 ends after 2025-06-01, so the SiteSync query returns just it.
		db.doUpdate(p, "insert into mdm_metadata values ('" + doc(91001, 1, "PA-1", "2030-01-01T00:00:00") + "')");
		db.doUpdate(p, "insert into mdm_metadata values ('" + doc(91002, 4, "PA-2", "2020-01-01T00:00:00") + "')");
	}

	/**
	 * The Package assetId stays empty, and the asset id passed goes into Fields/Identifier/Id
	 * under provider dbutil.test. The result is pasted inside SQL single quotes, so no argument
	 * may contain a single quote.
	 */
	private static String doc(int documentId, int revision, String assetId, String windowEnd) {
		return "<ECMFSpec documentId=\"" + documentId + "\" revision=\"" + revision + "\"><Package assetId=\"\"><Fields>"
				+ "<Identifier><Id>" + assetId + "</Id></Identifier><ProviderInfo><Identifier><Id>dbutil.test</Id></Identifier></ProviderInfo>"
				+ "</Fields><Title><Fields><Rights><LicensingWindowEnd>" + windowEnd + "</LicensingWindowEnd></Rights>"
				+ "<Title><ShortTitle><Value>Short " + assetId + "</Value></ShortTitle></Title></Fields></Title></Package></ECMFSpec>";
	}

	@Test
	public void xmlQueriesFindTheTitlesPutIn() throws Exception {
		// PA-2 under provider dbutil.test leads to title 90002, whose document has revision 4.
		assertEquals(Arrays.asList("90002"), TitleDetails.getXmlDbTitleIdByPackagePAID(db, "dbutil.test", "PA-2"));
		assertEquals(Arrays.asList("4"), TitleDetails.getXmlDbCurrentRevisionByTitleId(db, "90002"));
		assertEquals("Short PA-1", TitleDetails.getXmlDbValueByTitleId(db, "90001", "/ECMFSpec/Package/Title/Fields/Title/ShortTitle/Value"));
		assertEquals(Arrays.asList("PA-1"), TitleDetails.getXmlDbFieldValuesByDocumentId(db, "91001", "/ECMFSpec/Package/Fields/Identifier/Id"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Both titles were created today under this provider, so today to today counts 2; a start
		// date in 2999 counts none.
		assertEquals(2, CMUtils.getTitleCount(db, "dbutil.test", today, today));
		assertEquals(0, CMUtils.getTitleCount(db, "dbutil.test", "2999-01-01", ""));
		// SiteSync's ready masters of a provider whose licensing window ends after a date (XPath 2.0)
		assertEquals(Arrays.asList("90001"), TitleDetails.getAllDbValues(db, "select t.id_ FROM PMM_TITLE T JOIN mdm_metadata mdm ON ( t.mdmdocid = extractvalue(sys_nc_rowinfo$, '/ECMFSpec/@documentId')) "
				+ "WHERE titlestatusid = 2 AND T.ORIGINALTITLE_ID IS NULL AND xmlexists('$p/ECMFSpec/Package/Fields/ProviderInfo/Identifier/Id[text() = \"dbutil.test\"]' passing sys_nc_rowinfo$ as \"p\")"
				+ " AND xmlexists('$p/ECMFSpec/Package/Title/Fields/Rights[LicensingWindowEnd > fn:dateTime(xs:date(\"2025-06-01\"), xs:time(\"00:00:00\"))]' passing sys_nc_rowinfo$ AS \"p\")", "id_"));
	}

	@Test
	public void readsTheDatasourceOverSsh() throws Exception {
		// A second way in, given host:port and two strings. It has to reach the same rows, since
		// 90001 is found again by PA-1.
		DBUtil overSsh = new DBUtil("127.0.0.1:8443", "wfs", "cmsbox");
		assertEquals(Arrays.asList("90001"), TitleDetails.getXmlDbTitleIdByPackagePAID(overSsh, "dbutil.test", "PA-1"));
		overSsh.doDisconnect();
	}

	@Test
	public void ruleSetEnabledThroughExecuteQuery() throws Exception {
		// The ruleset is inserted disabled (enabled 0), so reading back "1" shows that setStatus
		// with true switched it on.
		db.doUpdate(new PrintWriter(new StringWriter()), "insert into tre_ruleset (id_, uuid, name, packageid, enabled) values (90001, 'u-90001', 'r', 1, 0)");
		ARule.setStatus("u-90001", true, db);
		assertEquals(Collections.singletonList("1"), TitleDetails.getAllDbValues(db, "select enabled from tre_ruleset where UUID= 'u-90001'", "enabled"));
		assertNotNull(db.doQuery("select count (*) from pmm_title where originaltitle_id is null"));
	}
}
