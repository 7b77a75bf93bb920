package com.ericsson.satvqa.test;

import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.rules.ValidationRule;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TestRuleIngest {
	public static void main(String[] args) throws Exception {

		TestRuleIngest e = new TestRuleIngest();
		e.startExecution();

	}

	public void startExecution() throws Exception {
		String ip = "10.116.49.40";
		String sshUsername = "cms";
		String sshPassword = "SSH_PASSWORD";
		String binLocation = "/content/data/test/csc/bin/";
		String userName = "admin";
		String password = "ADMIN_PASSWORD";
		// The millisecond timestamp gives each run its own rule file name.
		String ruleFileName = "validation" + System.currentTimeMillis() + ".xml";
		boolean overwrite = true;

		String sampleRuleFilePath = "c:\\Documents and Settings\\testuser\\My Documents\\2.5\\sampleValidation.xml";
		String sampleDataFilePath = "c:\\Documents and Settings\\testuser\\My Documents\\2.5\\sampleRuleElement.xml";
		Document doc = CableLabsOneDotOne.parseFile(sampleDataFilePath);
		Document ruleDoc = CableLabsOneDotOne.parseFile(sampleRuleFilePath);

		// item(1) is the second ruleSet element, so the data file needs at least two of them.
		Node ruleset = doc.getElementsByTagName("ruleSet").item(1);
		ValidationRule rule = new ValidationRule(ruleset);
		rule.ingest(ruleDoc, ip, sshUsername, sshPassword, binLocation, userName, password, ruleFileName, overwrite);
		Util.justPrint("Rule ingested successfuly with UUID " + rule.getUuid());
	}

}
