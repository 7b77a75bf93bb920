/*
 * Compares two ADI files named by the first two arguments and logs the outcome to the file named
 * by the third. MegaSpec wraps the first document. A map, keyed by strings such as those from
 * generateCLXpath, collects the values expected to differ in the second document. isEqual then
 * judges the second document against the first under those expectations and writes to the log.
 */
package com.ericsson.satvqa.test;

import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.MegaSpec;
import com.ericsson.satvqa.utils.cms.MegaSpec.ElCL;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class TestXmlComparison {
	
	public static void main(String[] args) throws Exception {
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		// Input values from the arguments: the first ADI file, the other ADI file, the log file
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		String xmlOneFileName = args[0];
		// Fewer than three arguments makes this or the log file lookup throw
		// ArrayIndexOutOfBoundsException.
		String xmlTwoFileName = args[1];
		Document doc = CableLabsOneDotOne.parseFile(xmlOneFileName);
		Document other = CableLabsOneDotOne.parseFile(xmlTwoFileName);

		MegaSpec ms = new MegaSpec(doc);
		ms.setIdBasedCLInflectionPoints();

		PrintWriter p = new PrintWriter(args[2]);
		HashMap<String, List<String>> expChanges = new HashMap<String, List<String>>();

		// Expectations start with an asset removal, then single-value changes are added to the
		// same map.
		ms.setAssetRemovalExpectedValues("ThuM2620091509442241", expChanges);
		expChanges.put(ms.generateCLXpath("BSMV7216000000000958", ElCL.Content, ""), Arrays.asList("BSPK7216000000000958__7216__6__3.mpeg"));
		ms.putValueInChangesMap(expChanges, ms.getCLAssetId("movie", 1), ElCL.App_Data, "Content_FileSize", "111", "", "aaa");
		ms.putValueInChangesMap(expChanges, "BSPK7216000000000958", ElCL.AMS, "Version_Major", "2");
		ms.putValueInChangesMap(expChanges, ms.getCLAssetId("title", 1), ElCL.App_Data, "Licensing_Window_Start", "");
		ms.putValueInChangesMap(expChanges, ms.getCLAssetId("title", 1), ElCL.App_Data, "Provider_QA_Contact", "BOB", "BOB1");
		ms.putValueInChangesMap(expChanges, ms.getCLAssetId("movie", 2), ElCL.App_Data, "Content_FileSize", "");

		// The boolean is logged as the text "true" or "false".
		boolean b = ms.isEqual(other, expChanges, p);
		Util.printMsg(b + "", p);
	}

}
