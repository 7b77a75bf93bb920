/*
 * Sets metadata values on every series title in the CMS that the SetValuesForSeries.xml settings
 * leave in. startExecution wraps executeTest and turns any exception into an aborted result in the
 * log. executeTest reads the big text file, queries the database for series title ids, and works
 * through them one at a time. For each title a 01CM30 SOAP request fetches the asset ids, and then
 * one 01CM34 request is sent per field built by getFields. The two Request objects are reused for
 * every title, so each parameter is overwritten before each send.
 */
package com.ericsson.satvqa.load;

import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.TitleDetails;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the log writer, database helper and trimmed big text that executeTest sets up and the rest
 * of the run uses.
 */
public class SetValuesForSeries {
	private PrintWriter p = null;
	private Util.Result testResult = Util.Result.PASS;
	private DBUtil db;
	private String monteCristo;
	
	public static void main(String args[]){
		SetValuesForSeries e = new SetValuesForSeries();
		// With more than six arguments, the seventh is the SSH user and the eighth, if present,
		// the password. Otherwise both are passed as empty strings.
		if(args.length>6) {
			e.startExecution(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args.length>7 ? args[7] : "");
		}else {
			e.startExecution(args[0], args[1], args[2], args[3], args[4], args[5], "", "");
		}		
	}

	public void startExecution(String ipAddress, String userName, String password, String logDir, String iteration, String agendaDateTime, String sshUsername, String sshPassword) {
		
		try {
			executeTest(ipAddress, userName, password, logDir, iteration, agendaDateTime, sshUsername, sshPassword);
		} catch (Exception e) {
			// An abort keeps an earlier FAIL visible by becoming FAILABORTED; otherwise the result
			// becomes ABORTED.
			testResult = testResult.equals(Util.Result.FAIL) ? Util.Result.FAILABORTED : Util.Result.ABORTED;
			if (p != null) {
				Util.printMsg(p, e);
			}
			e.printStackTrace();
		} finally {
			// Runs on success and on abort, so the final result is always reported, to the log if
			// it was opened and to standard output if not.
			if (p != null) {
				Util.printMsg(p, "Agenda result:" + testResult);
				p.close();
			} else {
				System.out.println("Agenda result:" + testResult);
			}
		}
	}

	public void executeTest(String ipAddress, String userName, String password, String logDir, String iteration,
			String agendaDateTime, String sshUsername, String sshPassword) throws Exception {
		
		String logPath = logDir;
		String justIP = ipAddress.replaceAll(":\\d+", "");
		logPath = logPath + justIP + "." + this.getClass().getCanonicalName() +"."+iteration+"."+ System.currentTimeMillis() + ".log";
		File f = new File(logPath);
		p = new PrintWriter(f);
		this.db = new DBUtil(ipAddress, sshUsername, sshPassword); 
		
		// The big text ships with the suite's data, as IngestMetadata reads it.
		String monteCristoFilePath = System.getProperty("user.dir") + "/data/QaUser/BigText/Monte_Cristo.txt";
		
		monteCristo = TitleDetails.readFileAsString(monteCristoFilePath);
		
		//cut all but the actual content
		monteCristo = monteCristo.substring(750,  monteCristo.length() - 500);

		// The series ids to skip and the id the search starts above are the CMS's own: they come
		// from the root element of SetValuesForSeries.xml.
		Element settings = CableLabsOneDotOne.parseFile(new File("SetValuesForSeries.xml").getAbsolutePath()).getDocumentElement();
		String seriesTitleIdToRemove1 = settings.getAttribute("seriesTitleIdToRemove1");
		String seriesTitleIdToRemove2 = settings.getAttribute("seriesTitleIdToRemove2");
		String seriesTitleIdToRemove3 = settings.getAttribute("seriesTitleIdToRemove3");
		String seriesTitleIdToRemove4 = settings.getAttribute("seriesTitleIdToRemove4");
		String seriesTitleIdToRemove5 = settings.getAttribute("seriesTitleIdToRemove5");
		String seriesTitleIdToRemove6 = settings.getAttribute("seriesTitleIdToRemove6");
		
		//get all series title ids from DB
		String minIdThreshold = settings.getAttribute("minIdThreshold");
		// Selects series titles (content_class_id 2) with an id above the threshold, leaving out
		// the six configured ids, in ascending id order; the attribute values are joined into the
		// SQL as they are.
		List<String> serTitleIds = TitleDetails.getAllDbValues(db, "select * from pmm_title where content_class_id = 2 and id_ > " + minIdThreshold + " and id_ not in (" + seriesTitleIdToRemove1 + ", " + seriesTitleIdToRemove2 + ", " + seriesTitleIdToRemove3 + ", " + seriesTitleIdToRemove4 + ", " + seriesTitleIdToRemove5 + ", " + seriesTitleIdToRemove6 + ") order by id_ asc", "id_");
		
		Util.printMsg("Number of series found = " + serTitleIds.size(), p);
		
		SoapMessageHandler soapMessageHandler = new SoapMessageHandler(justIP);
		// The asset types are given in a fixed order, and getTypeIdMapping reads the response ids
		// in that same order.
		SoapMessageHandler.Request findAssetId = soapMessageHandler.new Request("01CM30");
		
		findAssetId.setMessageOrigin("555");
		
		findAssetId.getParameters().put("assetType1", "SERIES");
		findAssetId.getParameters().put("assetType2", "TITLE");
		findAssetId.getParameters().put("assetType3", "SEASON");
		findAssetId.getParameters().put("assetType4", "POSTER");
		findAssetId.getParameters().put("assetType5", "BOXCOVER");
		
		SoapMessageHandler.Request setAssetMetadataValue = soapMessageHandler.new Request("01CM34");
		setAssetMetadataValue.setMessageOrigin("555");
		
		int count = 0;
		// iterate through series titles
		for (String serTitId : serTitleIds) {
			
			// get fields to set for each series title
			ArrayList<Field> fields = SetValuesForSeries.getFields(new File("SetValuesForSeries.xml").getAbsolutePath(), monteCristo);
			
			// get series asset id first
			findAssetId.getParameters().put("titleId", serTitId);
			
			setAssetMetadataValue.getParameters().put("titleId", serTitId); // same in all messages per title
			
			findAssetId.send();
			
			HashMap<String, String> typeIdMap = getTypeIdMapping(findAssetId.getResponse());
			
			// iterate all fields for specific series title
			int errCount = 0;
			for (Field field : fields) {
				// A field whose asset is not one of the five mapped types gets a null assetId.
				setAssetMetadataValue.getParameters().put("assetId", typeIdMap.get(field.getAsset()));
				setAssetMetadataValue.getParameters().put("ttvPath", field.getXpath());
				setAssetMetadataValue.getParameters().put("value", field.getValue());
				setAssetMetadataValue.send();
				
				// A response without an ack is only logged and counted for this title's summary
				// line.
				if(setAssetMetadataValue.getResponse().isAck()) {
					Util.printMsg("Successfuly set value for title " + serTitId + " " + field.getAsset() + " " + field.getXpath() + " " + field.getValue(), p);
				}else {
					Util.printMsg("Failed to set value for title " + serTitId + " " + field.getAsset() + " " + field.getXpath() + " " + field.getValue(), p);
					errCount++;
				}
			}
			Util.printMsg("\n\n*******************\nFinished setting values for title #" + ++count + " with id " + serTitId + (errCount>0?" error count " + errCount:"") + "\n\n", p);
		}
	}

	/**
	 * Maps each asset type to the id in the response slot with the same position, e.g. assetId3
	 * goes to SEASON. This matches the order of assetType1 to assetType5 in the request.
	 */
	private HashMap<String, String> getTypeIdMapping(SoapMessageHandler.Response response) {
		HashMap<String, String> typeIdMap = new HashMap<String, String>();
		
		typeIdMap.put("SERIES", response.getParameters().get("assetId1"));
		typeIdMap.put("TITLE", response.getParameters().get("assetId2"));
		typeIdMap.put("SEASON", response.getParameters().get("assetId3"));
		typeIdMap.put("POSTER", response.getParameters().get("assetId4"));
		typeIdMap.put("BOXCOVER", response.getParameters().get("assetId5"));
		
		return typeIdMap;
	}

	/**
	 * One field element from the settings file, holding its target asset type, its metadata path
	 * and the test value built from its instructions.
	 */
	public static class Field {

		private String asset;
		private String xpath;
		private String instructions;
		private String value;
		private String uiName;
		public String getUiName() {
			return uiName;
		}

		public Field(Element fEl, String monteCristo) throws Exception {
			asset = fEl.getAttribute("asset");
			xpath = fEl.getAttribute("xpath");
			instructions = fEl.getAttribute("instructions");
			value = CableLabsOneDotOne.getTestValue(instructions, monteCristo);
			// For date instructions, every 'T' becomes a space, so a value in the form
			// yyyy-MM-ddTHH:mm:ss is sent as yyyy-MM-dd HH:mm:ss.
			if(instructions.startsWith("date") && value.contains("T")) {
				value = value.replace("T", " ");
			}
			uiName = fEl.getAttribute("uiName");
		}

		public String getAsset() {
			return asset;
		}

		public String getXpath() {
			return xpath;
		}

		public String getValue() {
			return value;
		}
		
	}

	public static ArrayList<Field> getFields(String fileLocation, String monteCristo) throws Exception {
		Document doc = CableLabsOneDotOne.parseFile(fileLocation);
		return getFields(doc, monteCristo);
	}
	
	public static ArrayList<Field> getFields(Document doc, String monteCristo) throws Exception {
		// Only direct field children of the root element are read, in document order, which sets
		// the order of the 01CM34 requests.
		NodeList fieldsNl = Iteration.getNodeListByXpath(doc.getDocumentElement(), "./field");
		ArrayList<Field> fields = new ArrayList<Field>();
		for (int i = 0; i < fieldsNl.getLength(); i++) {
			fields.add(new Field((Element) fieldsNl.item(i), monteCristo));
		}
		return fields;
	}

}
