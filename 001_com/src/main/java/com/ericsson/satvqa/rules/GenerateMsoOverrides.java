/*
 * Rewrites placeholder values in a sample MSO overrides XML file and saves the result. Each
 * element whose value is "99" gets a running number, and the matching "999999" element gets a
 * thousandfold value. main stores the three paths in static fields. startExecution then opens the
 * log and passes this object to Util.startExecution, and the start method does the rewriting.
 */
package com.ericsson.satvqa.rules;

import com.ericsson.satvqa.utils.IExecutable;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class GenerateMsoOverrides implements IExecutable{

	private static PrintWriter logWriter;
	private static Util.ResultHolder resultHolder;

	private static String logPath = "c:\\workspace\\logs\\CMS\\generateMsoOverrides.log";
	private static String sampleMsoPath;
	private static String outputPath;
	
	
	/**
	 * Arguments: the sample overrides file, the file to write and the log file.
	 */
	public static void main(String[] args) throws Exception {
		
		// Argument order: sample file, output file, log file; all three are required.
		sampleMsoPath = args[0];
		outputPath = args[1];
		logPath = args[2];

		GenerateMsoOverrides generator = new GenerateMsoOverrides();
		
		generator.startExecution();
		
	}

	
	
	public void startExecution() throws Exception {
		
		resultHolder = new Util.ResultHolder(Util.Result.PASS);
		logWriter = new PrintWriter(new File(logPath));
		Util.startExecution(this, resultHolder, 0, logWriter);
	}



	@Override
	public void start() throws Exception {
		
		
		
		String binLocation = "c:\\Documents and Settings\\testuser\\My Documents\\3.1\\BACKUP 3.1.000.213 cms-import-export-1.0.0.24-1.noarch\\cms_services_client\\bin\\";
		
		Document doc = CableLabsOneDotOne.parseFile(sampleMsoPath);
		
		Node rules = Iteration.getNodeByXpath(doc.getDocumentElement(), ".//rules");
		Iteration it = new Iteration(rules, logWriter);
		
		Node lastRule = it.getNodeByXpath(".//rule[last()]");
		List<Node> fieldint = CableLabsOneDotOne.findElementsByValue(doc, "99", true);
		List<Node> fieldchange = CableLabsOneDotOne.findElementsByValue(doc, "999999", true);
		Random r = new Random();
				
		// Pairs the i-th "99" match with the i-th "999999" match, so the second list needs at
		// least as many entries. Values repeat every 100, e.g. i = 105 gives "5" and "5000".
		for (int i = 0; i < fieldint.size(); i++) {
			
			Iteration.setValue(fieldint.get(i), "" + (i % 100));
			Iteration.setValue(fieldchange.get(i), (i % 100)*1000 + "");
		}
		
				
		
		
		

		CableLabsOneDotOne.writeDocumentToFile(doc, outputPath);
		
	}

}
