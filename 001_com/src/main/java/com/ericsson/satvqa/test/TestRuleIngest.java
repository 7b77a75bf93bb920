/*
 * Ingests a validation rule on a remote box. It parses the first listed data file and a sample
 * rule file, then builds a ValidationRule from the data document's second ruleSet element. It
 * calls ingest with the rule document, the SSH and application logins and a fresh file name, then
 * prints the UUID the rule reports.
 */
package com.ericsson.satvqa.test;

import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.rules.ValidationRule;

import java.io.File;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TestRuleIngest {
	public static void main(String[] args) throws Exception {

		TestRuleIngest e = new TestRuleIngest();
		e.startExecution();

	}

	public void startExecution() throws Exception {
		// The box, its logins, csc.sh's bin directory and the two files come from the settings
		// (DataMapping.xml in the working directory).
		String mappingFileLocation = new File("DataMapping.xml").getAbsolutePath();
		HashMap<String, String> parameters = Util.getParameters(mappingFileLocation);
		String ip = parameters.get("ip");
		String sshUsername = parameters.get("sshUsername");
		String sshPassword = parameters.get("sshPassword");
		String binLocation = parameters.get("binLocation");
		String userName = parameters.get("userName");
		String password = parameters.get("password");
		// The millisecond timestamp gives each run its own rule file name, so overwrite only
		// matters if two runs land in the same millisecond.
		String ruleFileName = "validation" + System.currentTimeMillis() + ".xml";
		boolean overwrite = true;

		String sampleRuleFilePath = parameters.get("sampleRuleFilePath");
		String sampleDataFilePath = Util.getDataFileLocation(new Object() {
		}, mappingFileLocation).get(0);
		Document doc = CableLabsOneDotOne.parseFile(sampleDataFilePath);
		Document ruleDoc = CableLabsOneDotOne.parseFile(sampleRuleFilePath);

		// item(1) is the second ruleSet in document order; with fewer than two, it is null.
		Node ruleset = doc.getElementsByTagName("ruleSet").item(1);
		ValidationRule rule = new ValidationRule(ruleset);
		rule.ingest(ruleDoc, ip, sshUsername, sshPassword, binLocation, userName, password, ruleFileName, overwrite);
		Util.justPrint("Rule ingested successfuly with UUID " + rule.getUuid());
	}

}
