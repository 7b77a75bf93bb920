/*
 * Imports series XML files from a directory into the CMS. The constructor lists the directory
 * through its UNC path, reads each file's provider id and sends one reused request per file. That
 * request gives metadataPath as dir plus the file name rather than the UNC path. A missing titleId
 * in the response is reported as a failed ingest.
 */
package com.ericsson.satvqa.importexport;

import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler;

import java.io.File;

import org.w3c.dom.Document;

public class ImportSeries {
	//util to import series from a directory on disk to CMS
	
	public ImportSeries(String ipAddress, String dir) {
		String dirUnc = Util.getUNCPath(ipAddress, dir);
		// The trailing separator lets the file names be appended directly below.
		dirUnc = dirUnc.endsWith(File.separator) ? dirUnc : dirUnc + File.separator;
		System.out.println("\n=== Start Importing Series from directory " + dirUnc + " ===\n");

		String[] seriesFiles = new File(dirUnc).list();
		// File.list returns null when the path is not a readable directory; the empty array then
		// turns the loop into a no-op.
		if (seriesFiles == null) {
			System.out.println("Cannot list directory " + dirUnc);
			seriesFiles = new String[0];
		}

		System.out.println("Found " + seriesFiles.length + " files");
		SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ipAddress);
		SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM40");
		request.setMessageOrigin("120");
		request.getParameters().put("contentClassName", "Series");
		for (String seriesFile : seriesFiles) {
			// Every directory entry is tried, and an entry that fails to parse is logged before
			// the next one is processed.
			try {
				Document doc = CableLabsOneDotOne.parseFile(dirUnc + seriesFile);
				String providerId = Iteration.getValueByXpath(doc.getDocumentElement(), "/Series/Fields/ProviderInfo/Identifier/Id");
				System.out.println("Importing from file " + seriesFile + ", providerId " + providerId);
				
				request.getParameters().put("metadataPath", dir + seriesFile);
				request.getParameters().put("providerId", providerId);
				request.send();
				
				String titleId = request.getResponse().getParameters().get("titleId");
				if (titleId != null) {
					System.out.println("Successfully created Series titleId = " + titleId);
				} else {
					System.out.println("Series title ingest from " + dir + seriesFile + " was unsuccessful:\n" + request.getResponse().toString());
				}
			}
			catch (Exception e) {
				Util.printStackTrace(e);
				System.out.println(e.getMessage());
			}
		}
		System.out.println("\n=== Done Importing Series! ===\n");
	}
}
