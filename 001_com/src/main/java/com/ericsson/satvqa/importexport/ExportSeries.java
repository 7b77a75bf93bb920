/*
 * Exports every series title from the CMS to XML files, then rewrites each file in place. The
 * constructor stores the address and target directory and asks getAllSeriesTitles for a
 * comma-separated id list. It passes the ids to exportToFolder, then opens each returned file
 * through its UNC path. Each file has all its assetId attributes blanked and is rewritten with
 * only its Series element as root.
 */
package com.ericsson.satvqa.importexport;

import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExportSeries {
	//util to export series from CMS to a directory on disk
	
	private String ipAddress;
	private String dir;
	
	public ExportSeries(String ipAddress, String dir) {
		this.ipAddress = ipAddress;
		this.dir = dir;
		System.out.println("\n=== Start Exporting Series! ===\n");
		// An id list of 101,205 becomes two titles; the split does not trim spaces around ids.
		String[] titleIds = getAllSeriesTitles().split(",");
		ArrayList<String> fileNames = exportToFolder(titleIds);
		for (String filename : fileNames) {
			String fullName = Util.getUNCPath(ipAddress, filename);
			// A failure on one file is printed and the loop moves on to the next file.
			try {
				Document doc = CableLabsOneDotOne.parseFile(fullName);
				Iteration.setValues(Iteration.getNodeListByXpath(doc.getDocumentElement(), "//@assetId"), "");
				Element seriesEl = (Element)Iteration.getNodeByXpath(doc.getDocumentElement(), "./Series");
				Document cleanDoc = Iteration.buildDom(seriesEl);
				CableLabsOneDotOne.writeDocumentToFile(cleanDoc, fullName);
				System.out.println("Exported " + fullName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("\n=== Done Exporting Series! ===\n");
	}
	
	public ArrayList<String> exportToFolder(String[] titleIds) {
		ArrayList<String> fileNames = new ArrayList<String>();
		SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ipAddress);
		SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM16");

		for (String titleId : titleIds) {
			// The one request is reused, so each pass overwrites titleId and outputFilePath before
			// sending. A file name is recorded even when the export is not acknowledged, and its
			// later parse failure is caught per file.
			request.getParameters().put("titleId", titleId);
	
			String fileName = dir + "Series_"+titleId+".xml";
			fileNames.add(fileName);
			request.getParameters().put("outputFilePath", fileName);
			
			request.send();
			if (!request.getResponse().isAck()) {
				System.out.println("Could not export series: " + request.getResponse().toString());
			}
		}
		return fileNames;
	}

	//method to get all series titles
	public String getAllSeriesTitles() {
		SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ipAddress);
		SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM65");
		request.getParameters().put("field1Xpath", "/Fields/AssetClass");
		request.getParameters().put("field1AssetType", "SERIES");
		request.getParameters().put("field1Xpath", "/Fields/AssetClass");
		request.getParameters().put("field1Value", "series");
		request.setMessageOrigin("120");
		request.send();
		String response = request.getResponse().getParameters().get("titleIds");
		System.out.println("Series Titles Ids = " + response);
		
		return response;
	}
}
