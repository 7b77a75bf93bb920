/*
 * Runs the four contract-manager jobs one after another against a started CmsBox. Before the next
 * job starts, the test reads each job's log and requires a PASS result. It then queries the
 * database to check that holders, contracts, deals and the one license sit under the parents the
 * jobs chose. A second test runs tc_223_CreateContract with the shorter eight-argument form. The
 * helpers build the shared argument layout and find each job's log from host, job name, iteration
 * and run tag.
 */
package com.ericsson.satvqa.contractManagerOld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * The chain tc_71 (holders) -> tc_72 (contracts under each holder) -> tc_73 (deals under
 * holder i's contract i) -> tc_74 (a license under CRH_49_1/CT_49_1/DL_49_1) through the box's
 * contract manager pages: each later job picks what the earlier ones saved, and the rows lie under
 * the parents the jobs chose.
 */
public class ContractManagerOldTest {

	@Test
	public void chainStoresEachRowUnderItsParent() throws Exception {
		Properties box = CmsBox.start();
		new File("target/logs").mkdirs();
		// The time-based run tag gives each run's log a new file name, so assertPassed reads the
		// log this run wrote.
		String run = "test" + System.currentTimeMillis();
		tc_71_CopyrightHolders.main(args(run, "2"));
		assertPassed("tc_71_CopyrightHolders", run);
		// Counts 2 and 2 go into argument slots 8 and 9, so two holders get two contracts each.
		tc_72_CopyrightHoldersContracts.main(args(run, "2", "2"));
		assertPassed("tc_72_CopyrightHoldersContracts", run);
		tc_73_ContractsDeals.main(args(run, "2", "1"));
		assertPassed("tc_73_ContractsDeals", run);
		tc_74_DealsLicenses.main(args(run, "1", "1"));
		assertPassed("tc_74_DealsLicenses", run);

		DBUtil db = new DBUtil(box.getProperty("db.server"), "ttv", "wfs", box.getProperty("db.password"));
		// Two holders times two contracts gives these four holder/contract paths, listed in
		// contract-id order.
		assertEquals(Arrays.asList("CRH_49_1/CT_49_1", "CRH_49_1/CT_49_2", "CRH_49_2/CT_49_1", "CRH_49_2/CT_49_2"),
				TitleDetails.getAllDbValues(db, "select h.name || '/' || c.name as p from cm_contract c join cm_holder h "
						+ "on h.id_ = c.holderid where h.name like 'CRH_49_%' order by c.id_", "p"));
		// There are only two deals, one under holder 1's contract 1 and one under holder 2's
		// contract 2, which is the i-th holder's i-th contract.
		assertEquals(Arrays.asList("CRH_49_1/CT_49_1/DL_49_1", "CRH_49_2/CT_49_2/DL_49_1"),
				TitleDetails.getAllDbValues(db, "select h.name || '/' || c.name || '/' || d.name as p from cm_deal d "
						+ "join cm_contract c on c.id_ = d.contractid join cm_holder h on h.id_ = c.holderid order by d.id_", "p"));
		List<String> licenses = TitleDetails.getAllDbValues(db, "select h.name || '/' || c.name || '/' || d.name || '/' || l.name "
				+ "|| '/' || g.name || '/' || s.name as p from cm_license l join cm_deal d on d.id_ = l.dealid "
				+ "join cm_contract c on c.id_ = d.contractid join cm_holder h on h.id_ = c.holderid "
				+ "join cm_language g on g.id_ = l.languageid join cm_site s on s.id_ = l.siteid", "p");
		assertEquals(1, licenses.size());
		// The last path segment may be any of D1 to D4, so the regex accepts all four.
		assertTrue(licenses.get(0), licenses.get(0).matches("CRH_49_1/CT_49_1/DL_49_1/LC_49_1/L_49/D[1-4]"));
		db.doDisconnect();
	}

	@Test
	public void withoutTheSshValuesTheCountsFollowTheFirstSix() throws Exception {
		CmsBox.start();
		new File("target/logs").mkdirs();
		String run = "short" + System.currentTimeMillis();
		// The counts follow the run tag directly at positions 6 and 7, because the two values that
		// args puts at those positions are left out.
		tc_223_CreateContract.main(new String[] { "127.0.0.1:8443", "admin", "admin123", "target/logs/", "1", run, "1", "1" });
		assertPassed("tc_223_CreateContract", run);
	}

	private static String[] args(String run, String... counts) {
		// Shared layout: address, user, password, log folder, iteration "1", run tag, the two
		// values at 6 and 7, then two count slots at 8 and 9.
		String[] args = { "127.0.0.1:8443", "admin", "admin123", "target/logs/", "1", run, "cms", "cmsbox", "", "" };
		System.arraycopy(counts, 0, args, 8, counts.length);
		// For example, args(run, "2") puts "2" in slot 8 and cuts the array to 9 entries, while
		// args(run, "2", "1") fills slots 8 and 9 and keeps all 10.
		return counts.length == 1 ? Arrays.copyOf(args, 9) : args;
	}

	private static void assertPassed(String job, String run) throws Exception {
		// The log path is target/logs/<host>.<job>.<iteration>.<run>.log, so the host and
		// iteration must match the values passed in args.
		List<String> log = Files.readAllLines(new File("target/logs/127.0.0.1." + job + ".1." + run + ".log").toPath());
		// Only the last log line is checked, and the whole log goes into the failure message. An
		// empty log fails with an index error.
		assertTrue(job + ": " + log, log.get(log.size() - 1).contains("Agenda result:PASS"));
	}
}
