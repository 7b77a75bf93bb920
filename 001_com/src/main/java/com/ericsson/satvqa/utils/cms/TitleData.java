/*
 * Holds one title's test data and applies it to a metadata XML document before sending that
 * document to a remote host. A title is built from an XML node: its isExpected attribute plus a
 * map of FieldData keyed by each field's cableLabs path. changeCableLabsDoc parses a CableLabs
 * file and rewrites, clones or removes elements to match those fields. ingest, createPackage and
 * updateTitleMetadata each call it, write the result under //ip and then send a request.
 * getDbStatus reads the title's status by id from the database and stores it in status.
 */
package com.ericsson.satvqa.utils.cms;

import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TitleData {
	public enum TitleStatus {
		DRAFT, COMMITTED, READY, APPROVED, RETIRED, DELETED, NOT_DRAFT, TARGETED, NOT_TARGETED
	}

	/**
	 * Set only by getDbStatus; null until that has run.
	 */
	private TitleStatus status;
	private String id;
	/**
	 * Null when the title node has no readable isExpected attribute.
	 */
	private Boolean isExpected;

	public TitleData(Node titleNode, PrintWriter... printWriters) {
		this.printWriters = printWriters;
		populateTitle(titleNode);
	}

	public TitleData(PrintWriter... printWriters) {
		this.printWriters = printWriters;
	}

	/**
	 * Keyed by the text of a field's cableLabs child; a repeated key replaces the earlier
	 * FieldData.
	 */
	private HashMap<String, FieldData> fields = new HashMap<String, FieldData>();
	private Boolean expectedIfNot;
	private Boolean expectedIfCaseIgnored;
	private Boolean expectedIfNotAndCaseIgnored;

	public HashMap<String, FieldData> getFields() {
		return fields;
	}

	public Boolean isExpected() {
		return isExpected;
	}

	public TitleStatus getStatus() {
		return status;
	}

	/**
	 * Defaults to 1 and is changed only through setTitleNumber.
	 */
	private int titleNumber = 1;
	protected PrintWriter[] printWriters;

	public int getTitleNumber() {
		return titleNumber;
	}

	public void setTitleNumber(int titleNumber) {
		this.titleNumber = titleNumber;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Boolean getIsExpected() {
		return isExpected;
	}

	public void setIsExpected(Boolean isExpected) {
		this.isExpected = isExpected;
	}

	public void setFields(HashMap<String, FieldData> fields) {
		this.fields = fields;
	}

	public void setExpected(Boolean isExpected) {
		this.isExpected = isExpected;
	}

	private void populateTitle(Node titleNode) {
		Iteration it = new Iteration(titleNode);
		try {
			setExpected(it.new TestValue("./@isExpected").getBooleanValue()); // throws
																				// exception
																				// if
																				// there
																				// is
																				// no
																				// value
																				// for
																				// 'isExpected'
		} catch (Exception e) {
			// Any failure, including a missing attribute, leaves the expectation unknown rather
			// than false.
			setExpected(null);
		}

		NodeList fieldNodeList = it.getNodeListByXpath("./fields/field");
		for (int j = 0; j < fieldNodeList.getLength(); j++) {
			Iteration fieldIteration = new Iteration(fieldNodeList.item(j));
			// Each field node is parsed twice: once here for its key and once by FieldData for its
			// values.
			fields.put(fieldIteration.getValueByXpath("./cableLabs"),
					new FieldData(fieldNodeList.item(j)));
		}
	}

	public String ingest(String ip, String cmsFileLocation, String cableLabsXmlPath, String contentClassName)
			throws Exception {
		try {
			String fullOutputFilePath = new StringBuilder("//").append(ip).append(cmsFileLocation).toString();
			Document cableLabsXmlDoc = changeCableLabsDoc(cableLabsXmlPath);
			CableLabsOneDotOne.writeDocumentToFile(cableLabsXmlDoc, fullOutputFilePath);
			String providerId = CableLabsOneDotOne.getProviderId(cableLabsXmlDoc, "./AMS/@Provider_ID");
			String titleId = CMUtils.requestTitleIngest(ip, cmsFileLocation, providerId, contentClassName);
			return titleId;
		} catch (Exception e) {
			Util.printMsg("ingestData failed", printWriters);
			Util.printMsg(Util.Result.FAIL.toString(), printWriters);
			Util.printStackTrace(e, printWriters);
			// The original exception is only printed; the thrown exception carries just this
			// message.
			throw new Exception("ingestData failed");
		}
	}

	/**
	 * Ingests the title, then sends a request carrying the new titleId; any failure in either step
	 * is logged and null is returned.
	 */
	public String ingestTitleForRule(String ip, String cmsFileLocation, String cableLabsXmlPath,
			String contentClassName) {
		try {
			String titleId = ingest(ip, cmsFileLocation, cableLabsXmlPath, contentClassName);

			SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
			SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM18");

			request.setMessageOrigin("222");
			request.getParameters().put("titleId", titleId);
			request.send();
			return titleId;
		} catch (Exception e) {
			Util.printMsg("ingestTitleForRule failed", printWriters);
			Util.printStackTrace(e, printWriters);
			return null;
		}
	}

	/**
	 * Holds one field's values in file order, a map from each value to its expected value, and a
	 * flag asking for the field's element to be removed.
	 */
	public class FieldData {

		private List<String> values;
		private boolean removeField = false;
		private HashMap<String, String> expectedValues = new HashMap<String, String>();

		/**
		 * @return the expectedValues
		 */
		public HashMap<String, String> getExpectedValues() {
			return expectedValues;
		}

		/**
		 * @param expectedValues
		 *            the expectedValues to set
		 */
		public void setExpectedValues(HashMap<String, String> expectedValues) {
			this.expectedValues = expectedValues;
		}

		/**
		 * Leaves values null, so getFieldValues and toString have no list to work with.
		 */
		public FieldData() {
		}

		public FieldData(String value) {
			values = new ArrayList<String>();
			values.add(value);
		}

		public FieldData(String value, String expected) {
			values = new ArrayList<String>();
			values.add(value);
			// A null expected value falls back to the value itself.
			expectedValues.put(value, expected == null ? value : expected);
		}

		public FieldData(Node fieldNode) {
			Iteration fieldIteration = new Iteration(fieldNode);
			values = new ArrayList<String>();

			NodeList valNl = fieldIteration.getNodeListByXpath("./value");
			for (int i = 0; i < valNl.getLength(); i++) {
				String val = Iteration.getValueByXpath(valNl.item(i), ".");
				String expected = Iteration.getValueByXpath(valNl.item(i), "./@expected");
				values.add(val);
				// If two value nodes share the same text, the list keeps both but the map keeps
				// only the last expected text.
				expectedValues.put(val, expected == null ? val : expected);
			}
			// Only the presence of a remove attribute counts; its text is not read.
			if (fieldNode.hasAttributes() && fieldNode.getAttributes().getNamedItem("remove") != null)
				setRemoveField();

			if (fieldIteration.getValueByXpath("./offset") != null) {
				// The long multiplier keeps the product from overflowing int; an offset of 2 adds
				// 172800000 ms.
				int offset = fieldIteration.new TestValue("./offset").getIntValue();
				// offset is given in days
				String todayWithOffset = CableLabsOneDotOne
						.getDateStr(System.currentTimeMillis() + (offset * 86400000L), "yyyy-MM-dd");
				for (int i = 0; i < values.size(); i++) {
					// Only the first case-insensitive "today" in each value is replaced, so
					// "TODAY" becomes that date in yyyy-MM-dd form.
					String newValue = values.get(i).replaceFirst("(?i)today", todayWithOffset);
					values.set(i, newValue);
				}
			}
		}

		public List<String> getFieldValues() {
			return values;
		}

		public void setRemoveField() {
			removeField = true;
		}

		public boolean isRemove() {
			return removeField;
		}

		@Override
		public String toString() {
			return values.toString();
		}
	}

	/**
	 * This method changes the CableLabsXml doc to align with the data stored in
	 * this TitleData object
	 * 
	 * @param cableLabsXmlPath
	 *            - The xml doc to change
	 * @return The parsed xml doc.
	 * @throws Exception
	 */
	public Document changeCableLabsDoc(String cableLabsXmlPath) throws Exception {
		// Each field key is split on "/", e.g. Movie/App_Data/Genre gives asset class movie,
		// element App_Data and name Genre. The edits follow HashMap order, not the order of the
		// fields in the file. The asset class is lowercased before it is matched against
		// @Asset_Class. A key whose element part is not Content, AMS or App_Data, and that is not
		// marked for removal, changes nothing.
		Document doc = CableLabsOneDotOne.parseFile(cableLabsXmlPath);
		Node ADInode = doc.getElementsByTagName("ADI").item(0);

		for (Map.Entry<String, FieldData> valEntry : this.getFields().entrySet()) {
			String[] clPseduoXpath = valEntry.getKey().split("/");
			String val1 = "";
			String val2 = "";

			String assetType = clPseduoXpath[0].toLowerCase();
			if (clPseduoXpath.length >= 2) {
				val1 = clPseduoXpath[1];
			}
			if (clPseduoXpath.length >= 3) {
				val2 = clPseduoXpath[2];
			}

			if (valEntry.getValue().isRemove()) {
				Node parentNode, targetNode;
				// A key with only an asset class removes that whole nested Asset; otherwise the
				// element named val1 whose @Name is val2 is removed from that class's Metadata.
				if (val1.isEmpty() && val2.isEmpty()) {
					targetNode = Iteration.getNodeByXpath(ADInode,
							new StringBuilder("./Asset/Asset[Metadata/AMS[@Asset_Class='").append(assetType).append("']]")
									.toString());
					parentNode = targetNode.getParentNode();
				} else {
					parentNode = Iteration.getNodeByXpath(ADInode,
							new StringBuilder(".//Metadata[AMS[@Asset_Class='").append(assetType).append("']]")
									.toString());
					String xpath = new StringBuilder("./").append(val1).append("[@Name='").append(val2).append("']")
							.toString();
					targetNode = Iteration.getNodeByXpath(parentNode, xpath);
				}

				parentNode.removeChild(targetNode);
			} else if (val1.equalsIgnoreCase("Content")) {
				Node parentNode = Iteration.getNodeByXpath(ADInode,
						new StringBuilder(".//Asset[Metadata/AMS[@Asset_Class='").append(assetType).append("']]")
								.toString());
				String xpath = new StringBuilder("./").append(val1).toString();
				Node targetNode = Iteration.getNodeByXpath(parentNode, xpath);
				// Only the first value is written; any further values are ignored for Content.
				Iteration.getNodeByXpath(targetNode, new StringBuilder("./@").append(val2).toString())
						.setTextContent(valEntry.getValue().getFieldValues().get(0));

			} else if (val1.equalsIgnoreCase("AMS")) {
				Node parentNode = Iteration.getNodeByXpath(ADInode,
						new StringBuilder(".//Metadata[AMS[@Asset_Class='").append(assetType).append("']]").toString());
				String xpath = new StringBuilder("./").append(val1).toString();
				Node targetNode = Iteration.getNodeByXpath(parentNode, xpath);
				// The special value dateTimeBasedValue is swapped for the asset class plus "_"
				// plus the current millisecond time, so repeated runs produce distinct ids.
				if (valEntry.getValue().getFieldValues().get(0).equals("dateTimeBasedValue")) {
					String assetId = new StringBuilder(assetType).append("_").append(System.currentTimeMillis())
							.toString();
					Iteration.getNodeByXpath(targetNode, new StringBuilder("./@").append(val2).toString())
							.setTextContent(assetId);
				} else {
					Iteration.getNodeByXpath(targetNode, new StringBuilder("./@").append(val2).toString())
							.setTextContent(valEntry.getValue().getFieldValues().get(0));
				}
			} else if (val1.equalsIgnoreCase("App_Data")) {
				Node parentNode = Iteration.getNodeByXpath(ADInode,
						new StringBuilder(".//Metadata[AMS[@Asset_Class='").append(assetType).append("']]").toString());
				String xpath = new StringBuilder("./").append(val1).append("[@Name='").append(val2).append("']")
						.toString();
				Node targetNode = Iteration.getNodeByXpath(parentNode, xpath);
				// The first value overwrites @Value on the existing App_Data element before any
				// clones are made.
				Iteration.getNodeByXpath(targetNode, "./@Value").setTextContent(valEntry.getValue().getFieldValues().get(0));
				int numValues = valEntry.getValue().getFieldValues().size();
				// The first value fills the existing element, and each extra value goes into a
				// deep clone. Each clone is inserted directly after the previous one, so values a,
				// b, c keep the order a, b, c.
				Node lastNode = targetNode;
				for (int i = 1; i < numValues; i++) {
					// Clones are taken from the already updated element and then get their own
					// @Value.
					Node newNode = targetNode.cloneNode(true);
					Iteration.getNodeByXpath(newNode, "./@Value")
							.setTextContent(valEntry.getValue().getFieldValues().get(i));
					Node nextSibling = lastNode.getNextSibling();
					if (nextSibling != null) {
						parentNode.insertBefore(newNode, nextSibling);
					} else {
						parentNode.appendChild(newNode);
					}
					lastNode = newNode;
				}
			}
		}
		return doc;
	}

	public HashMap<String, String> createPackage(String ip, String outputFilePath, String cableLabsXmlPath,
			PrintWriter... printWriters) throws Exception {
		String date = Util.getSystemTimeWithMS();
		// Keeps the directory part, e.g. /share/out/a.xml gives /share/out. A new folder named by
		// the current time with milliseconds is made under //ip/share/out.
		String subPath = outputFilePath.substring(0, outputFilePath.lastIndexOf("/"));
		String assetFolderPath = Util.mkDir(new StringBuilder("//").append(ip).append(subPath).toString(), date)
				.getCanonicalPath();
		// The same folder as seen locally on the host is what the request and the returned map
		// use.
		String localPackageFolder = new StringBuilder(subPath).append("/").append(date).toString();

		Util.printMsg(new StringBuilder("assetFolderPath:").append(assetFolderPath).toString(), printWriters);

		Document cableLabsXmlDoc = changeCableLabsDoc(cableLabsXmlPath);
		String providerId = CableLabsOneDotOne.getProviderId(cableLabsXmlDoc, "./AMS/@Provider_ID");

		List<String> assets = Iteration.getValuesByXpath(cableLabsXmlDoc.getDocumentElement(),
				".//Content/@Value", printWriters);

		// The metadata is written as ADI.XML with a backslash separator, while the asset files
		// below use "/".
		CableLabsOneDotOne.writeDocumentToFile(cableLabsXmlDoc,
				new StringBuilder(assetFolderPath).append("\\ADI.XML").toString());

		for (String asset : assets) {
			if (!asset.trim().isEmpty()) {
				// Each non-blank Content @Value becomes a file name, and each file gets a copy of
				// the same metadata document.
				CableLabsOneDotOne.writeDocumentToFile(cableLabsXmlDoc,
						new StringBuilder(assetFolderPath).append("/").append(asset).toString());
			}
		}
		if (assets == null) {
			Util.printMsg("No 'Content Value' nodes found in XML doc. No title assets created", printWriters);
		}

		SoapMessageHandler.Response response = createTitleForPackage(ip, providerId, localPackageFolder, printWriters);

		// A response without titleId is only logged; the null is still put in the returned map.
		String titleId = response.getParameters().get("titleId");

		if (titleId == null)
			Util.printMsg("responseTitleId is null", printWriters);
		// The map holds titleId, localPackageFolder and canonicalPackageFolderPath.
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("titleId", titleId);
		values.put("localPackageFolder", localPackageFolder);
		values.put("canonicalPackageFolderPath", assetFolderPath);
		return values;
	}

	public SoapMessageHandler.Response createTitleForPackage(String ip, String providerId, String assetFolderPath,
			PrintWriter... printWriters) {

		SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
		SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM37");

		request.setMessageOrigin("100");
		// The metadata path is the package folder plus /ADI.XML, matching the file createPackage
		// writes.
		request.getParameters().put("metadataPath",
				new StringBuilder(assetFolderPath).append("/ADI.XML").toString());
		request.getParameters().put("assetFolderPath", assetFolderPath);
		request.getParameters().put("providerId", providerId);
		request.getParameters().put("contentClassName", "");
		request.send();
		// Success is only logged; the response is returned either way, so callers must check it
		// themselves.
		if (request.getResponse().isAck() && !request.getResponse().isError() && !request.getResponse().isFault()) {
			Util.printMsg("Get Title For Package message sent successfully", printWriters);
		}

		return request.getResponse();
	}

	public void updateTitleMetadata(String ip, String cmsFileLocation, String titleId, PrintWriter... printWriters)
			throws Exception {
		try {
			String fullOutputFilePath = new StringBuilder("//").append(ip).append(cmsFileLocation).toString();

			// The remote file is both the source and the target, so the edited document overwrites
			// the file it was read from.
			Document cableLabsXmlDoc = changeCableLabsDoc(fullOutputFilePath);
			CableLabsOneDotOne.writeDocumentToFile(cableLabsXmlDoc, fullOutputFilePath);
			CMUtils.updateTitleMetadata(ip, titleId, cmsFileLocation);

		} catch (Exception e) {
			Util.printMsg("update Title Metadata failed", printWriters);
			Util.printMsg(Util.Result.FAIL.toString(), printWriters);
			Util.printStackTrace(e, printWriters);
			throw new Exception("update Title Metadata failed");
		}
	}

	/**
	 * Looks up the status description through pmm_title's status id, with id placed straight into
	 * the SQL text. Only the first returned description is used. It must exactly match a
	 * TitleStatus constant name, or valueOf throws IllegalArgumentException. On success the result
	 * is also stored in status.
	 */
	public TitleStatus getDbStatus(DBUtil db) throws Exception {
		String query = new StringBuilder(
				"select description from pmm_titlestatus where id_ = (select titlestatusid from pmm_title where id_ = ")
						.append(id).append(")").toString();

		String result = TitleDetails.getAllDbValues(db, query, "description").get(0);

		TitleStatus titleStatus = TitleStatus.valueOf(result);
		status = titleStatus;
		return titleStatus;
	}

	public SoapMessageHandler.Response sendIngestedEventToRuleEngine(String ip, String titleId,
			PrintWriter... printWriters) {

		SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
		SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM12");

		request.getParameters().put("titleId", titleId);
		// Unlike the other requests, no message origin is set before sending.
		request.send();
		if (request.getResponse().isAck() && !request.getResponse().isError() && !request.getResponse().isFault()) {
			Util.printMsg("Get Title For Package message sent successfully", printWriters);
		}

		// Returned whether or not the host acknowledged it.
		return request.getResponse();
	}

	public static ArrayList<String> getValuesByXpath(Document titleDoc, String ecmfXpath)
			throws XPathExpressionException {

		// Collects the parsed values first and then appends any values kept as unparsable for the
		// same path.
		ArrayList<String> values = Iteration.getValuesByXpath(titleDoc, ecmfXpath);

		// The xpath must contain "/Fields/", or xArr[1] is out of range. For example,
		// /Title/Fields/Name gives parent /Title and short path /Fields/Name.
		String[] xArr = ecmfXpath.split("/Fields/");
		String shortXpath = new StringBuilder("/Fields/").append(xArr[1]).toString();

		Node parent = Iteration.getNodeByXpath(titleDoc.getDocumentElement(), xArr[0]);
		// Matches UnparsableField entries whose xpath attribute equals the short path and takes
		// their value attributes.
		ArrayList<String> unparsableValues = Iteration.getValuesByXpath(parent,
				new StringBuilder("./UnparsableFields/UnparsableField[@xpath='").append(shortXpath).append("']/@value")
						.toString());

		values.addAll(unparsableValues);

		return values;
	}
}
