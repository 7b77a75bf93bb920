package com.ericsson.satvqa.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.satvqa.stubs.box.CmsBox;
import com.ericsson.satvqa.stubs.box.TestLink;
import com.ericsson.satvqa.test.TestRuleIngest;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.rules.ARule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The rule jobs (TestRuleIngest, ModifyAndIngest, tc_NormalizationRule, tc_ValidationTF) on the CMS
 * box stand-in, with the settings and data that ship in DataMapping.xml: their rule sets go through
 * csc.sh into the box's database, and the titles they ingest come back normalized or validated by
 * what those rule sets say.
 */
public class RuleJobsTest {
	private static HashMap<String, String> parameters;
	private static DBUtil db;

	@BeforeClass
	public static void box() throws Exception {
		CmsBox.start();
		new File("target/logs").mkdirs();
		parameters = Util.getParameters(new File("DataMapping.xml").getAbsolutePath());
		db = new DBUtil(parameters.get("ip"), parameters.get("sshUsername"), parameters.get("sshPassword"));
	}

	/** tc_NormalizationRule: NR-1 to NR-3 and NR-5 (replace) pass and reach TestLink; NR-4's wrong expectation fails it. */
	@Test
	public void normalizationRule() {
		Result result = JUnitCore.runClasses(tc_NormalizationRule.class);
		assertEquals(5, result.getRunCount());
		assertEquals(1, result.getFailureCount());
		assertTrue(result.getFailures().get(0).getDescription().getDisplayName().startsWith("TestRule[3]"));
		List<Object> reported = reported();
		assertTrue(reported.contains("NR-1") && reported.contains("NR-2") && reported.contains("NR-3") && reported.contains("NR-5"));
		assertFalse(reported.contains("NR-4"));
	}

	/** tc_ValidationTF: VTF-1 and VTF-2 pass and reach TestLink; VTF-3's wrong expectation fails it. */
	@Test
	public void validationTF() {
		Result result = JUnitCore.runClasses(tc_ValidationTF.class);
		assertEquals(3, result.getRunCount());
		assertEquals(1, result.getFailureCount());
		assertTrue(result.getFailures().get(0).getDescription().getDisplayName().startsWith("testValidationRule[2]"));
		List<Object> reported = reported();
		assertTrue(reported.contains("VTF-1") && reported.contains("VTF-2"));
		assertFalse(reported.contains("VTF-3"));
	}

	/** TestRuleIngest: the data's second rule set is stored under the UUID the job prints, as the template writes it. */
	@Test
	public void testRuleIngest() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			new TestRuleIngest().startExecution();
		} finally {
			System.setOut(console);
		}
		String printed = new String(out.toByteArray(), StandardCharsets.UTF_8);
		String uuid = printed.substring(printed.lastIndexOf("with UUID ") + 10).trim();
		Map<String, String> ruleSet = ruleSet("r.uuid = '" + uuid + "'");
		assertEquals("TRI long run time", ruleSet.get("name"));
		assertEquals("VALIDATION", ruleSet.get("package"));
		assertTrue(ruleSet.get("ruleset"), ruleSet.get("ruleset").contains("<value>03:00:00</value>")
				&& ruleSet.get("ruleset").contains("raiseWarning(String)</method>"));
	}

	/** ModifyAndIngest: the rule sets of sites MP3 to MP65, each price band 1.5625 above the last. */
	@Test
	public void modifyAndIngest() throws Exception {
		ModifyAndIngest.main(new String[] { parameters.get("ip"), parameters.get("userName"), parameters.get("password"),
				parameters.get("logDir"), "1", "test", parameters.get("sshUsername"), parameters.get("sshPassword") });
		String log = new String(Files.readAllBytes(new File(parameters.get("logDir") + parameters.get("ip")
				+ ".com.ericsson.satvqa.rules.ModifyAndIngest.1.test.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("Agenda result:PASS"));
		assertTrue(ruleSet("r.name = 'MP3'").get("ruleset").matches("(?s).*<value>10</value>.*<value>11.5625</value>.*"));
		assertTrue(ruleSet("r.name = 'MP65'").get("ruleset").matches("(?s).*<value>106.875</value>.*<value>108.4375</value>.*"));
		assertEquals("TARGETING", ruleSet("r.name = 'MP65'").get("package"));
	}

	/** ARule.importRule fails when csc.sh refuses the CMS login, whatever else it prints, and closes its ssh connection. */
	@Test
	public void refusedLoginFailsTheImport() throws Exception {
		long open = sshConnections();
		try {
			ARule.importRule(parameters.get("ip"), parameters.get("sshUsername"), parameters.get("sshPassword"),
					parameters.get("binLocation"), parameters.get("userName"), "wrong", "none.xml", true);
			fail("csc.sh took a wrong password");
		} catch (Exception e) {
			assertEquals("ERROR - Cannot import ruleset from file none.xml", e.getMessage());
		}
		assertEquals(open, sshConnections());
	}

	/** The connections to an ssh port that this machine lists as established. */
	private static long sshConnections() throws Exception {
		long count = 0;
		for (String table : new String[] { "/proc/net/tcp", "/proc/net/tcp6" }) {
			for (String line : Files.readAllLines(Paths.get(table))) {
				String[] columns = line.trim().split("\\s+");
				count += columns[2].endsWith(":0016") && columns[3].equals("01") ? 1 : 0;
			}
		}
		return count;
	}

	private static List<Object> reported() {
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> report : TestLink.reports()) {
			ids.add(report.get("testcaseexternalid"));
		}
		return ids;
	}

	/** The newest stored rule set the condition selects: its name, package and XML. */
	private static Map<String, String> ruleSet(String condition) throws Exception {
		ResultSet rs = db.doQuery("select r.name, p.name as package, r.ruleset from tre_ruleset r join tre_package p "
				+ "on r.packageid = p.id_ where " + condition + " order by r.id_ desc");
		assertTrue(condition, rs.next());
		Map<String, String> ruleSet = new HashMap<String, String>();
		for (String column : new String[] { "name", "package", "ruleset" }) {
			ruleSet.put(column, rs.getString(column));
		}
		return ruleSet;
	}
}
