/*
 * Loads an XML template and a block of filler text once at construction, then builds documents
 * from the template by randomizing its items and rewriting matched elements with that filler text.
 * Each document can be returned or written to a file.
 */
package com.ericsson.satvqa.load;

import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class RandomData {
	private String bigTxt;
	private String instr;

	public RandomData(String instrFilePath, String bigTxtFilePath) throws IOException{
		instr=TitleDetails.readFileAsString(instrFilePath);
		bigTxt=TitleDetails.readFileAsString(bigTxtFilePath);
		// Drops the first 6000 and the last 4000 characters. A file shorter than 10000 characters
		// makes substring throw, and exactly 10000 leaves an empty string.
		bigTxt=bigTxt.substring(6000, bigTxt.length()-4000);
	}
	
	public void generateFile(String outputFilePath, PrintWriter p) throws Exception {
		Document doc = generateDoc(p);
		CableLabsOneDotOne.writeDocumentToFile(doc, outputFilePath);
	}

	public Document generateDoc(PrintWriter p) throws Exception {
		Document doc = CableLabsOneDotOne.parseXmlString(instr);
		
		CableLabsOneDotOne.randomizeItems(doc);
		
		// Three passes give the same filler text to changeData: first the elements matched on
		// "val:" with the flag false, then the two .mpg patterns with the flag true. Only the
		// first match count is logged.
		List<Node> foundElements = CableLabsOneDotOne.findElementsByValue(doc, "val:", false);
		Util.printMsg(p, foundElements.size()+" elements to change");
		CableLabsOneDotOne.changeData(doc, foundElements, bigTxt, p);
		foundElements = CableLabsOneDotOne.findElementsByValue(doc, "trickfile@.mpg", true);
		CableLabsOneDotOne.changeData(doc, foundElements, bigTxt, p);
		foundElements = CableLabsOneDotOne.findElementsByValue(doc, "encrypted@.mpg", true);
		CableLabsOneDotOne.changeData(doc, foundElements, bigTxt, p);
		return doc;
	}

}
