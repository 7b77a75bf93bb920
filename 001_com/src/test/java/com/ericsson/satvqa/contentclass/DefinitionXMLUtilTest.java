/*
 * Tests DefinitionXMLUtil on data/definition.xml in two ways: through main with its printed output
 * captured, and through its constructor's custom-field map. It also checks that a definition file
 * cut off in the middle makes the constructor throw SpecificationValidationException.
 */
package com.ericsson.satvqa.contentclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysavio.watchpoint.pmm.title.conf.SpecificationValidationException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DefinitionXMLUtil on the shipped definition XML, and on a malformed one.
 */
public class DefinitionXMLUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainPrintsAssetPathsAndCustomFieldKeys() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The real stdout is kept so that it can be put back after main has printed into the
		// buffer.
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			DefinitionXMLUtil.main(new String[] { "data/definition.xml" });
		} finally {
			// Restoring stdout in finally means a failing main cannot leave later tests writing
			// into this buffer.
			System.setOut(stdout);
		}
		// Line separators are turned into \n so the expected text matches on any platform, and the
		// asset paths and custom-field keys must come out in exactly this order.
		assertEquals("Package\nPackage/Title\n"
				+ "Package/Title/Fields/CustomFields/CustomField[@name='Genre']/@value\n"
				+ "Package/Title/Fields/CustomFields/CustomField[@name='Subtitled']/@value\n"
				+ "Package/Poster\n2\n", out.toString().replace(System.lineSeparator(), "\n"));
	}

	@Test
	public void customFieldKeepsTypeAndOptions() throws Exception {
		DefinitionXMLUtil def = new DefinitionXMLUtil("data/definition.xml");
		// cfMap is keyed by the full custom-field XPath, with the name predicate and the trailing
		// @value.
		assertEquals("boolean", def.getCfMap()
				.get("Package/Title/Fields/CustomFields/CustomField[@name='Subtitled']/@value").getDataType());
		assertEquals(2, def.getCfMap()
				.get("Package/Title/Fields/CustomFields/CustomField[@name='Genre']/@value").getOptions().size());
	}

	@Test(expected = SpecificationValidationException.class)
	public void malformedFileFails() throws Exception {
		File f = tmp.newFile("definition.xml");
		FileWriter w = new FileWriter(f);
		// The file leaves the title and specification elements open, so it is not complete XML.
		w.write("<specification><title name=\"Package\">");
		w.close();
		// Only the constructor runs here, so the expected exception must come from reading the
		// file.
		new DefinitionXMLUtil(f.getPath());
	}
}
