/*
 * Runs GenerateMsoOverrides on the shipped data/rules/overrides.xml, with its output and log both
 * in a temporary folder. It then parses the output and checks the field and value of each rule by
 * XPath.
 */
package com.ericsson.satvqa.rules;

import static org.junit.Assert.assertEquals;

import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * GenerateMsoOverrides: the shipped sample overrides file rewritten rule by rule.
 */
public class GenerateMsoOverridesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rewritesEachRulesPlaceholders() throws Exception {
		File out = new File(tmp.getRoot(), "overrides3000.xml");

		// The arguments are positional: input file, output file, then log file.
		GenerateMsoOverrides.main(new String[] { "data/rules/overrides.xml", out.getPath(),
				new File(tmp.getRoot(), "generateMsoOverrides.log").getPath() });

		Document doc = CableLabsOneDotOne.parseFile(out.getPath());
		// The three rules keep their order. Rule n ends with field n and value n×1000, so the
		// third rule has field 2 and value 2000.
		assertEquals(Arrays.asList("0", "1", "2"), Iteration.getValuesByXpath(doc, "//rule/field"));
		assertEquals(Arrays.asList("0", "1000", "2000"), Iteration.getValuesByXpath(doc, "//rule/value"));
	}
}
