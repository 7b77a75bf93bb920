/*
 * Reads, edits and writes asset metadata XML in which each Metadata element holds one AMS element
 * (carrying Asset_Class and other attributes), App_Data elements with Name/Value pairs, and a
 * Content element in the same asset. An instance's public fields form a field reference: asset
 * class, tag kind, attribute name, value and two indexes. cableLabsToNode and changeCableLabsXML
 * turn a reference into the matching attribute node or an edit, and elementToCableLabs turns a
 * node back into a reference. Around this sit test-value generators driven by short instruction
 * strings, random document mutators, and a round trip that saves a file, posts SOAP ingest and
 * export requests, re-reads the exported file and checks database rows. The static rand and
 * DTDvalidation fields are shared by every caller, so setDTDvalidation changes how every later
 * parseFile call parses.
 */
package com.ericsson.satvqa.utils.cms;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathExpressionException;

import org.apache.xerces.dom.AttrImpl;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverBackedSelenium;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CableLabsOneDotOne {

	/**
	 * Stored by the browser constructors; no method shown here reads it.
	 */
	private AjaxElement ae;
	/**
	 * Log sink for Util.printMsg in the instance methods; the field-reference constructors leave
	 * it null, so objects built that way should not be used for calls that log.
	 */
	private PrintWriter p;
	/**
	 * Final, so each constructor must assign it. The browser constructors give it the driver whose
	 * page source ingestFile and validateFile read after selenium.open; the field-reference
	 * constructors set it to null.
	 */
	private final WebDriver driver;
	/**
	 * Opens the service URLs in ingestFile and validateFile; stays null for objects built through
	 * the field-reference constructors.
	 */
	private WebDriverBackedSelenium selenium;
	private NavigatePage navigatePage;
	/**
	 * The six public fields below form one field reference. assetClass picks the Metadata block,
	 * tagName picks the AMS attribute, an App_Data Value or the Content Value, and attributeName
	 * names the AMS attribute or the App_Data Name. The lookups take the first Metadata block of
	 * the class in document order; itemIndex is only filled in by elementToCableLabs and printed
	 * by toString.
	 */
	public AssetClass assetClass;
	public Tags tagName;
	public String attributeName;
	public String attributeValue;
	/**
	 * Count of earlier assets of the same class, as computed by getItemIndex; 0 for the first one.
	 */
	public int itemIndex;
	/**
	 * Count of earlier App_Data siblings with the same Name, as computed by getFieldIndex. Only
	 * the three-argument cableLabsToNode uses it when looking a node up.
	 */
	public int fieldIndex;

	/**
	 * Matched against the Asset_Class attribute after spaces become underscores and letters are
	 * upper-cased, so "box cover" maps to BOX_COVER. Any other attribute value makes
	 * AssetClass.valueOf throw IllegalArgumentException.
	 */
	public static enum AssetClass {
		PACKAGE, TITLE, MOVIE, POSTER, BOX_COVER, PREVIEW, TRICKFILE, ENCRYPTED, BARKER
	}

	public static enum SupportedFields {
		COREONLY, ATT, HTS, TSTVONLY
	}

	/**
	 * Selects which part of a Metadata block a reference addresses: an attribute of AMS itself,
	 * the Value of an App_Data element chosen by its Name, or the Value of the asset's first
	 * Content element.
	 */
	public enum Tags {
		APP_DATA, AMS, CONTENT
	}

	/**
	 * Read by parseFile on every call; when false the Xerces feature that loads external DTDs is
	 * turned off. It is static and shared, and changed only through setDTDvalidation.
	 */
	private static boolean DTDvalidation = true;
	/**
	 * Built once at class load from initMapping; toTtvXpath scans it in array order and takes the
	 * first matching key.
	 */
	public static final String[] mapping = initMapping();
	/**
	 * Seeded once from the clock and shared by every composeString call, so successive calls
	 * continue one random sequence; the other generators create their own Random instances.
	 */
	private static Random rand = new Random(System.currentTimeMillis());

	/**
	 * Locations of request template files kept as double-slash share paths, for callers to load
	 * with parseFile.
	 */
	public static final String soapAssetIngestFilePath = "//10.116.49.22/hd4/Cosmos/Test_Data/Automation/QaUser/DoNotTouch/assetIngestSoapRequest_01CM40.xml";
	public static final String soapExportRequestFilePath = "//10.116.49.22/hd4/Cosmos/Test_Data/Automation/QaUser/DoNotTouch/ExportLastCommitted.xml";
	public static final String soapCreateTitleFilePath = "//10.116.49.22/hd4/Cosmos/Test_Data/Automation/QaUser/DoNotTouch/createTitleSoapRequest.xml";
	public static final String soapCreateTitleReadyFilePath = "//10.116.49.22/hd4/Cosmos/Test_Data/Automation/QaUser/DoNotTouch/createTitleSoapRequestReady.xml";
	public static final String soapUpdateTitleFilePath = "//10.116.49.22/hd4/Cosmos/Test_Data/Automation/QaUser/DoNotTouch/updateTitleSoapRequest.xml";
	public static final String soapCreateSiteTitleFilePath = "//10.116.49.22/hd4/Cosmos/Test_Data/Automation/QaUser/DoNotTouch/createSiteTitleSoapRequest_01SM01.xml";

	/**
	 * Browser-driven constructor: keeps the driver, selenium session, writer and page helper, and
	 * leaves the field reference empty (nulls and zero indexes).
	 */
	public CableLabsOneDotOne(WebDriver driver, WebDriverBackedSelenium selenium, AjaxElement ae, PrintWriter p,
			NavigatePage navigatePage) {
		this.driver = driver;
		this.selenium = selenium;
		this.ae = ae;
		this.p = p;
		this.navigatePage = navigatePage;

		assetClass = null;
		tagName = null;
		attributeName = null;
		attributeValue = null;
		itemIndex = 0;
		fieldIndex = 0;
	}

	/**
	 * Same as the constructor above without a page helper, which stays null.
	 */
	public CableLabsOneDotOne(WebDriver driver, WebDriverBackedSelenium selenium, AjaxElement ae, PrintWriter p) {
		this.driver = driver;
		this.selenium = selenium;
		this.ae = ae;
		this.p = p;

		assetClass = null;
		tagName = null;
		attributeName = null;
		attributeValue = null;
		itemIndex = 0;
		fieldIndex = 0;
	}

	/**
	 * Builds a reference to the first item and first occurrence by passing 0 for both indexes.
	 */
	public CableLabsOneDotOne(AssetClass assetClass, Tags tagName, String attributeName, String attributeValue) {
		this(assetClass, tagName, attributeName, attributeValue, 0, 0);
	}

	/**
	 * Builds a pure field reference. driver must be assigned because it is final; selenium, ae and
	 * p keep their default null, so calls that open pages or log need an object from a browser
	 * constructor.
	 */
	public CableLabsOneDotOne(AssetClass assetClass, Tags tagName, String attributeName, String attributeValue,
			int itemIndex, int fieldIndex) {
		this.assetClass = assetClass;
		this.tagName = tagName;
		this.attributeName = attributeName;
		this.attributeValue = attributeValue;
		this.itemIndex = itemIndex;
		this.fieldIndex = fieldIndex;
		driver = null;
	}

	/**
	 * Empty reference with null parts and zero indexes; elementToCableLabs fills its fields one by
	 * one.
	 */
	public CableLabsOneDotOne() {
		this(null, null, null, null, 0, 0);
	}

	/**
	 * Prints the full reference, e.g. a Title App_Data field Genre at item 0 and occurrence 1 with
	 * value Drama prints TITLE[0]/APP_DATA/Genre[1]=Drama.
	 */
	@Override
	public String toString() {
		return this.assetClass + "[" + this.itemIndex + "]/" + this.tagName + "/" + this.attributeName + "["
				+ this.fieldIndex + "]=" + this.attributeValue;
	}

	/**
	 * Same path as toString without the value, handy when the value is long or not yet known.
	 */
	public String toStringNoValue() {
		return this.assetClass + "[" + this.itemIndex + "]/" + this.tagName + "/" + this.attributeName + "["
				+ this.fieldIndex + "]";
	}

	/**
	 * Path without either index, e.g. TITLE/APP_DATA/Genre; references that differ only in their
	 * indexes print alike.
	 */
	public String toStringNoValueNoIndex() {
		return this.assetClass + "/" + this.tagName + "/" + this.attributeName;
	}

	/**
	 * Prints the value's length instead of the value, e.g. a 4097-character value shows as
	 * "(length =4097)". A null attributeValue makes this throw NullPointerException.
	 */
	public String toStringValueLength() {
		return this.assetClass + "[" + this.itemIndex + "]/" + this.tagName + "/" + this.attributeName + "["
				+ this.fieldIndex + "] (length =" + this.attributeValue.length() + ")";
	}

	/**
	 * Parses the input with a default factory (parseFile's DTD setting does not apply here),
	 * applies every reference in array order to the one in-memory document, then writes the
	 * result. Passing the same path for both files overwrites the input.
	 */
	public static void changeCableLabsXML(String xmlfilePath, String outputFilePath, CableLabsOneDotOne[] clObjArr)
			throws Exception {

		File file = new File(xmlfilePath);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(file);
		CableLabsOneDotOne.changeCableLabsXML(doc, clObjArr);
		CableLabsOneDotOne.writeDocumentToFile(doc, outputFilePath);
	}

	/**
	 * Wraps a single reference into a one-element array and calls the static array version.
	 */
	public void changeCableLabsXML(String xmlfilePath, String outputFilePath, CableLabsOneDotOne clObj)
			throws Exception {
		CableLabsOneDotOne[] clArr = { clObj };
		this.changeCableLabsXML(xmlfilePath, outputFilePath, clArr);
	}

	/**
	 * For each reference, rescans the Metadata elements in document order and stops at the first
	 * one whose first AMS descendant has the wanted class, then edits that block. Changes apply in
	 * array order to the same document, so a later reference sees earlier edits; changing
	 * Asset_Class through an AMS reference changes which block later references find.
	 */
	public static void changeCableLabsXML(Document doc, CableLabsOneDotOne[] clObjArr) throws Exception {
		Element metadataElement = null;
		Element amsElement = null;
		Element assetElement = null;

		for (int k = 0; k < clObjArr.length; k++) {

			boolean found = false;
			// Fetched again for every reference so the search always reflects the current
			// document.
			NodeList metadataNL = doc.getElementsByTagName("Metadata");
			if ((metadataNL != null) && (metadataNL.getLength() > 0)) {
				for (int i = 0; i < metadataNL.getLength(); i++) {
					metadataElement = (Element) metadataNL.item(i);
					NodeList amsNL = metadataElement.getElementsByTagName("AMS");
					amsElement = (Element) amsNL.item(0);
					String assetclass = amsElement.getAttribute("Asset_Class");
					// Normalises the attribute to enum spelling, e.g. "box cover" becomes
					// BOX_COVER; an unknown class in any block visited before the match makes
					// valueOf throw.
					assetclass = assetclass.replace(" ", "_").toUpperCase();
					if (AssetClass.valueOf(assetclass) == clObjArr[k].assetClass) {
						found = true;
						break;
					}
				}
			}

			// Thrown after earlier references in the array have already been applied, so the
			// document may be partly changed.
			if (!found) {
				throw new Exception("Could not find " + clObjArr[k].assetClass);
			}

			if (clObjArr[k].tagName == Tags.AMS) {
				// setAttribute adds the attribute when the AMS element lacks it.
				amsElement.setAttribute(clObjArr[k].attributeName, clObjArr[k].attributeValue);
			} else if (clObjArr[k].tagName == Tags.APP_DATA) {
				// Takes the first App_Data whose Name matches ignoring case; fieldIndex is not
				// consulted, and when no Name matches nothing is changed and no error is raised.
				NodeList tags = metadataElement.getElementsByTagName("App_Data");
				for (int j = 0; j < tags.getLength(); j++) {
					Element tag = (Element) tags.item(j);
					String attName = tag.getAttribute("Name");
					if (attName.equalsIgnoreCase(clObjArr[k].attributeName)) {
						tag.setAttribute("Value", clObjArr[k].attributeValue);
						break;
					}
				}
			} else if (clObjArr[k].tagName == Tags.CONTENT) {
				// The Metadata's parent is the asset element; getElementsByTagName searches all
				// its descendants, so the first Content in document order is taken whatever
				// attributeName says.
				assetElement = (Element) metadataElement.getParentNode();
				NodeList contentNodes = assetElement.getElementsByTagName("Content");
				Element content = (Element) contentNodes.item(0);
				// If the asset has no Content descendant, item(0) is null and this line throws
				// NullPointerException.
				content.setAttribute("Value", clObjArr[k].attributeValue);
			} else {
				throw new Exception("Could not find " + clObjArr[k].tagName);
			}
		}
	}

	public void changeCableLabsXML(Document doc, CableLabsOneDotOne clObj) throws Exception {
		CableLabsOneDotOne[] clArr = { clObj };
		this.changeCableLabsXML(doc, clArr);
	}

	/**
	 * Exact-match form of the search below.
	 */
	public static List<Node> findElementsByValue(Document doc, String value) {

		return findElementsByValue(doc, value, true);
	}

	/**
	 * Returns Attr nodes whose value matches, plus the parent element of each matching text node.
	 * exact=false with an empty value matches every attribute and every text node, which
	 * findNonEmptyElementsPlusAttributes relies on. A parent appears once per matching text child.
	 */
	public static List<Node> findElementsByValue(Document doc, String value, boolean exact) {

		List<Node> foundElements = new ArrayList<Node>();

		// Check to see if Traversal is supported.
		DOMImplementation domimpl = doc.getImplementation();
		// The tree walk needs the DOM Level 2 Traversal module; without it the method only prints
		// a notice and returns the empty list.
		if (domimpl.hasFeature("Traversal", "2.0")) {

			// Store the root node.
			Node root = doc.getDocumentElement();

			// Set up the Node Iterator.
			int whatToShow = NodeFilter.SHOW_ALL;
			NodeFilter nodefilter = null;
			boolean expandreferences = false;

			DocumentTraversal traversal = (DocumentTraversal) doc;

			// Walker over every node type with no filter; entity references are not expanded.
			TreeWalker walker = traversal.createTreeWalker(root, whatToShow, nodefilter, expandreferences);

			Node thisNode = null;

			// Walk the tree and find the current Attribute(s).
			thisNode = walker.nextNode();

			while (thisNode != null) {

				// Only elements have attributes; their text children are still visited later as
				// separate text nodes, so an element can be found both by an attribute and by its
				// text.
				if (thisNode.hasAttributes()) {

					List<Node> matchedAttributes;

					// The 'findAttributesByValue' method will handle the case
					// where more than one Attribute has the sought-after value.
					matchedAttributes = findAttributesByValue(thisNode, value, exact);

					if (matchedAttributes != null) {
						for (int i = 0; i < matchedAttributes.size(); i++) {
							foundElements.add(matchedAttributes.get(i));
						}
					}

				} else {

					// Elements return a null node value, so only character-carrying nodes pass;
					// the type check below then keeps plain text and drops comments and CDATA
					// sections.
					if (thisNode.getNodeValue() != null) {
						// && binds tighter than ||, so this reads as (exact and equal) or (not
						// exact and contains).
						if (thisNode.getNodeType() == Node.TEXT_NODE && (exact && thisNode.getNodeValue().equals(value)
								|| ((!exact) && thisNode.getNodeValue().contains(value)))) {
							// Records the element holding the text rather than the text node
							// itself, so callers can change or read the element.
							foundElements.add(thisNode.getParentNode());
						}
					}

				}// end if else attributes

				// Get the next node in the list.
				thisNode = walker.nextNode();

			}// end while

		} else {
			System.out.println("The Traversal module isn't supported.");

		}// end if traversal supported

		return foundElements;

	}

	/**
	 * Instance form with exact matching.
	 */
	public List<Node> findAttributesByValue(Node currNode, String attrValue) {

		return findAttributesByValue(currNode, attrValue, true);
	}

	/**
	 * Scans one node's attribute map and returns the Attr nodes whose value equals, or with
	 * exact=false contains, attrValue. Non-element nodes have no map, so the result is an empty
	 * list, never null.
	 */
	public static List<Node> findAttributesByValue(Node currNode, String attrValue, boolean exact) {

		List<Node> attrNodeList = new ArrayList<Node>();

		NamedNodeMap attrMap = currNode.getAttributes();
		if (attrMap != null) {
			for (int i = 0; i < attrMap.getLength(); i++) {
				if (exact ? attrMap.item(i).getNodeValue().equals(attrValue)
						: attrMap.item(i).getNodeValue().contains(attrValue)) {
					attrNodeList.add(attrMap.item(i));
				}
			}
		} else {
			return attrNodeList;
		}

		return attrNodeList;
	}

	/**
	 * Same walk and matching as findElementsByValue but below any given node and without the
	 * Traversal feature check. The start node itself is skipped by nextNode. Pass an element: a
	 * Document's getOwnerDocument is null, which would make createTreeWalker fail with
	 * NullPointerException.
	 */
	public static List<Node> findNodesByValue(Node root, String value, boolean exact) {

		List<Node> found = new ArrayList<Node>();

		int whatToShow = NodeFilter.SHOW_ALL;
		NodeFilter nodefilter = null;
		boolean expandreferences = false;

		DocumentTraversal traversal = (DocumentTraversal) root.getOwnerDocument();

		TreeWalker walker = traversal.createTreeWalker(root, whatToShow, nodefilter, expandreferences);

		Node thisNode = null;

		// Walk the tree and find the current Attribute(s).
		thisNode = walker.nextNode();

		while (thisNode != null) {

			if (thisNode.hasAttributes()) {

				List<Node> matchedAttributes;

				// The 'findAttributesByValue' method will handle the case
				// where more than one Attribute has the sought-after value.
				matchedAttributes = findAttributesByValue(thisNode, value, exact);

				if (matchedAttributes != null) {
					for (int i = 0; i < matchedAttributes.size(); i++) {
						found.add(matchedAttributes.get(i));
					}
				}

			} else {

				if (thisNode.getNodeValue() != null) {
					if (thisNode.getNodeType() == Node.TEXT_NODE && (exact && thisNode.getNodeValue().equals(value)
							|| ((!exact) && thisNode.getNodeValue().contains(value)))) {
						found.add(thisNode.getParentNode());
					}
				}

			}

			// Get the next node in the list.
			thisNode = walker.nextNode();
		}
		return found;

	}

	/**
	 * Single-node form of the array version below; the whole document is written to the output
	 * path.
	 */
	public void changeValueAndSaveFile(Document doc, Node currNode, String value, String outputFilePath)
			throws TransformerException {

		Node[] currNodes = { currNode };
		String[] values = { value };
		this.changeValueAndSaveFile(doc, currNodes, values, outputFilePath);

	}

	/**
	 * currNode and value are parallel arrays, so value needs at least as many entries. Attribute
	 * nodes take the value directly; an element changes only when its first child is text;
	 * anything else is logged and skipped. The document is written out even if no node changed.
	 */
	public void changeValueAndSaveFile(Document doc, Node[] currNode, String[] value, String outputFilePath)
			throws TransformerException {

		for (int i = 0; i < currNode.length; i++) {
			if (currNode[i] != null && currNode[i].getNodeType() == Node.ATTRIBUTE_NODE) {
				currNode[i].setNodeValue(value[i]);
			} else if (currNode[i] != null && currNode[i].getChildNodes().item(0) != null
					&& currNode[i].getChildNodes().item(0).getNodeType() == Node.TEXT_NODE) {
				// Only the first child is replaced, so an element whose text is split across
				// several nodes keeps the later pieces.
				currNode[i].getChildNodes().item(0).setNodeValue(value[i]);
			} else {
				Util.printMsg(p, "Node does not have text child");
			}

		}
		CableLabsOneDotOne.writeDocumentToFile(doc, outputFilePath);
	}

	/**
	 * Serialises through an identity transform with the default settings, so the XML declaration
	 * is written and nothing is indented; an existing file at the path is overwritten.
	 */
	public static void writeDocumentToFile(Document doc, String outputFilePath)
			throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException {
		Transformer trans = TransformerFactory.newInstance().newTransformer();
		trans.setOutputProperty(OutputKeys.METHOD, "xml");
		Source source = new DOMSource(doc);
		Result result = new StreamResult(new File(outputFilePath));
		trans.transform(source, result);
	}

	/**
	 * Asks the service, through the browser, to save the file under spec CL1_1 and reads the reply
	 * from the page source. The id is cut from two characters after the first colon in the page up
	 * to one character before the closing pre tag, so a reply like "Saved asset with ttv id: 4567"
	 * plus a newline gives 4567. Without the success text it returns 0; a malformed id throws
	 * NumberFormatException.
	 */
	public int ingestFile(String filePath, boolean isDraft, String ipAddress) throws Exception {
		int packageTtvId = 0;

		selenium.open("http://" + ipAddress + "/consumer/invoke?" + "method=save" + "&filePath=" + filePath + "&spec="
				+ "CL1_1");
		String response = driver.getPageSource();

		if (response.contains("Saved asset with ttv id:")) {
			packageTtvId = Integer
					.parseInt(response.substring(response.indexOf(":") + 2, response.indexOf("</pre>") - 1));
		}

		return packageTtvId;
	}

	/**
	 * Validates CL file on the mail server using the default version of CL Standard
	 * 
	 * @param filePath
	 *            - The full file path
	 * @return - The validation response (containing any errors if validation failed)
	 * @throws Exception
	 */
	public String validateFile(String filePath, String ipAddress) throws Exception {
		return this.validateFile(filePath, ipAddress, "CL1_1");
	}

	/**
	 * Validates CL file on the mail server using the given spec
	 * 
	 * @param filePath
	 *            - The full file path
	 * @return - The validation response (containing any errors if validation failed)
	 * @throws Exception
	 */
	public String validateFile(String filePath, String ipAddress, String spec) throws Exception {
		// Same browser route as ingestFile, with method=validate and the locale fixed to en,US.
		selenium.open("http://" + ipAddress + "/consumer/invoke?method=validate" + "&filePath=" + filePath + "&spec="
				+ spec + "&locale=en,US");
		String response = driver.getPageSource();

		try {
			// Strips the exact wrapper markup the browser puts around plain-text replies; any
			// other markup is left in the returned text.
			response = response.replace("<html><head></head><body><pre>", "");
			response = response.replace("</pre></body></html>", "");
		} catch (Exception e) {
			// Just skip
		}

		return response;
	}

	/**
	 * Same as the three-argument form with an empty prefix.
	 */
	public static void changeAssetId(Document doc, boolean onlyPackage) {
		CableLabsOneDotOne.changeAssetId(doc, onlyPackage, "");
	}

	/**
	 * Gives each AMS a fresh Asset_ID of prefix, the first four Asset_Class letters, the item's
	 * position and the day of month, then the millisecond clock. With onlyPackage only the first
	 * AMS in document order changes, and a document without AMS then fails with
	 * NullPointerException. All ids in one call share one timestamp.
	 */
	public static void changeAssetId(Document doc, boolean onlyPackage, String prefix) {

		long currTime = System.currentTimeMillis();

		Element amsElement = null;
		NodeList amsNL = doc.getElementsByTagName("AMS");
		int limit = onlyPackage ? 1 : amsNL.getLength();
		Calendar cdr = Calendar.getInstance();
		cdr.setTimeInMillis(currTime);

		for (int i = 0; i < limit; i++) {
			amsElement = (Element) amsNL.item(i);
			// first 4 letters of the asset class, then item number and day of month
			String aClass = amsElement.getAttribute("Asset_Class").replace(" ", "C").substring(0, 4).toUpperCase();
			aClass += "" + i + cdr.get(Calendar.DAY_OF_MONTH);
			amsElement.setAttribute("Asset_ID", prefix + aClass + currTime);
		}
	}

	/**
	 * Searches Asset by its short-Asset Id and Provider ID return Document of the asset in consumer
	 */
	public Document searchByIds(String packAssetId, String packProvId, String ipAddress)
			throws ParserConfigurationException, Exception, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder docBuilder = dbf.newDocumentBuilder();
		Document src = docBuilder.parse("http://" + ipAddress
				+ "/consumer/invoke?method=search&spec=CL1_1&providerId=" + packProvId + "&assetId=" + packAssetId);

		return src;
	}

	/**
	 * @param doc
	 * @param currNode
	 *            Node of cableLabs xml document
	 * @return CableLabsOneDotOne Obj
	 * @throws Exception
	 */
	public CableLabsOneDotOne elementToCableLabs(Document doc, Node currNode) throws Exception {

		CableLabsOneDotOne x = new CableLabsOneDotOne();

		// Read here, after any earlier change to the node, so the reference carries the node's
		// current value.
		x.attributeValue = currNode.getNodeValue();

		Element amsNode = null;
		AttrImpl attr = (AttrImpl) currNode;
		Element ownerElement = attr.getOwnerElement();
		String ownerName = attr.getOwnerElement().getNodeName();

		// find out some conversions, depending on tag name
		if (currNode.getNodeName().equalsIgnoreCase("Value")) {
			if (ownerElement.getNodeName().equalsIgnoreCase("Content")) {
				x.attributeName = ownerElement.getNodeName();
			} else {
				x.attributeName = ownerElement.getAttribute("Name");
			}
		} else {
			x.attributeName = currNode.getNodeName();
		}

		if (ownerName.equalsIgnoreCase("AMS")) {
			x.tagName = Tags.AMS;
			x.assetClass = CableLabsOneDotOne.getAssetClass(ownerElement);
			amsNode = ownerElement;
		} else if (ownerName.equalsIgnoreCase("App_Data")) {
			x.tagName = Tags.APP_DATA;
			// App_Data sits in the same Metadata block as the AMS, so the block's first AMS
			// supplies the asset class.
			Element parent = (Element) ownerElement.getParentNode();
			amsNode = (Element) parent.getElementsByTagName("AMS").item(0);
			x.assetClass = CableLabsOneDotOne.getAssetClass(amsNode);
		} else if (ownerName.equalsIgnoreCase("Content")) {
			x.tagName = Tags.CONTENT;
			// Content's parent is the asset element; the first AMS among its descendants supplies
			// the class.
			Element parent = (Element) ownerElement.getParentNode();
			amsNode = (Element) parent.getElementsByTagName("AMS").item(0);
			x.assetClass = CableLabsOneDotOne.getAssetClass(amsNode);
		}
		x.fieldIndex = this.getFieldIndex(currNode);
		x.itemIndex = this.getItemIndex(amsNode);

		return x;
	}

	/**
	 * Counts elements that share the owner's tag name and Name attribute and come before it among
	 * all descendants of the owner's parent. For App_Data named Genre, Rating, Genre where the
	 * attribute belongs to the third, the result is 1. An AMS has no Name, so every earlier AMS
	 * under that parent counts, as "" equals "".
	 */
	public int getFieldIndex(Node currNode) throws Exception {
		int fieldIndex = 0;
		// currNode must be a Xerces attribute node; the cast throws ClassCastException otherwise.
		AttrImpl attr = (AttrImpl) currNode;
		Element ownerElement = attr.getOwnerElement();
		Element parent = (Element) ownerElement.getParentNode();
		NodeList children = parent.getElementsByTagName(ownerElement.getNodeName());

		for (int i = 0; i < children.getLength(); i++) {
			Element sibling = (Element) children.item(i);
			if (sibling.isSameNode(ownerElement)) {
				break;
			}
			if (sibling.getAttribute("Name").equals(ownerElement.getAttribute("Name"))) {
				fieldIndex++;
			}
		}

		return fieldIndex;
	}

	/**
	 * Counts AMS elements of the same class that come before this one under the asset's parent.
	 * With two poster assets ahead of this poster the result is 2. The class of every earlier AMS
	 * is parsed, so an unknown class among them throws IllegalArgumentException.
	 */
	public int getItemIndex(Element amsElement) {
		int itemIndex = 0;

		CableLabsOneDotOne.AssetClass currAssetClass = CableLabsOneDotOne.getAssetClass(amsElement);

		// AMS sits in Metadata, which sits in the asset, so two steps up reach the asset element.
		Node currAsset = amsElement.getParentNode().getParentNode();

		if (currAsset.getNodeName().equalsIgnoreCase("ADI")) { // no title in this document structure
			return 0;
		}

		// A detached asset has no parent; the count then stays 0.
		if (currAsset.getParentNode() != null) {
			NodeList children = ((Element) currAsset.getParentNode()).getElementsByTagName("AMS");

			for (int i = 0; i < children.getLength(); i++) {
				Element sibling = (Element) children.item(i);
				if (sibling.isSameNode(amsElement)) {
					break;
				}
				if (CableLabsOneDotOne.getAssetClass(sibling).equals(currAssetClass)) {
					itemIndex++;
				}
			}
		}
		return itemIndex;
	}

	/**
	 * Same normalisation as changeCableLabsXML: spaces become underscores and letters are
	 * upper-cased before valueOf, which throws for unknown classes.
	 */
	private static AssetClass getAssetClass(Element amsElement) {
		String assClass = amsElement.getAttribute("Asset_Class");
		assClass = assClass.replace(" ", "_").toUpperCase();
		return AssetClass.valueOf(assClass);
	}

	/**
	 * Read-only twin of changeCableLabsXML for one reference: same Metadata search and same
	 * first-match rules, returning the Attr node instead of setting it. fieldIndex and itemIndex
	 * are not consulted. Returns null when the AMS lacks the attribute or no App_Data name
	 * matches; a null tagName throws NullPointerException at the equals calls.
	 */
	public static Node cableLabsToNode(Document doc, CableLabsOneDotOne cLabs) throws Exception {

		Element metadataElement = null;
		Element amsElement = null;
		Element assetElement = null;

		Node foundNode = null;

		// first, find metadata;
		// second, select asset class
		// third, set the right attribute from clObj
		boolean found = false;
		NodeList metadataNL = doc.getElementsByTagName("Metadata");
		if ((metadataNL != null) && (metadataNL.getLength() > 0)) {
			for (int i = 0; i < metadataNL.getLength(); i++) {
				metadataElement = (Element) metadataNL.item(i);
				NodeList amsNL = metadataElement.getElementsByTagName("AMS");
				amsElement = (Element) amsNL.item(0);
				AssetClass assetclass = CableLabsOneDotOne.getAssetClass(amsElement);
				// A null assetClass never equals a parsed class, so it ends in the "Could not
				// find" exception.
				if (assetclass.equals(cLabs.assetClass)) {
					found = true;
					break;
				}
			}
		}

		if (!found) {
			throw new Exception("Could not find " + cLabs.assetClass);
		}

		if (cLabs.tagName.equals(Tags.AMS)) {
			foundNode = amsElement.getAttributeNode(cLabs.attributeName);
		} else if (cLabs.tagName.equals(Tags.APP_DATA)) {
			NodeList tags = metadataElement.getElementsByTagName("App_Data");
			for (int j = 0; j < tags.getLength(); j++) {
				Element tag = (Element) tags.item(j);
				String attName = tag.getAttribute("Name");
				if (attName.equalsIgnoreCase(cLabs.attributeName)) {
					foundNode = tag.getAttributeNode("Value");
					break;
				}
			}
		} else if (cLabs.tagName.equals(Tags.CONTENT)) {
			assetElement = (Element) metadataElement.getParentNode();
			NodeList contentNodes = assetElement.getElementsByTagName("Content");
			Element content = (Element) contentNodes.item(0);
			// The Value attribute of the first Content among all descendants of the asset,
			// regardless of attributeName.
			foundNode = content.getAttributeNode("Value");
		} else {
			throw new Exception("Could not find " + cLabs.tagName);
		}

		return foundNode;
	}

	/**
	 * Maps the reference to its target xpath by building a key such as TITLE.Genre and comparing
	 * it, ignoring case, with the part of each mapping entry before the first '-'. BOX_COVER uses
	 * the Poster entries. Returns null when no entry matches and throws NullPointerException when
	 * assetClass is null.
	 */
	public String toTtvXpath() {
		String assClass = this.assetClass == CableLabsOneDotOne.AssetClass.BOX_COVER ? "Poster"
				: this.assetClass.toString();
		String dotStr = assClass + "." + this.attributeName;
		String[] splitted;
		String xpath = null;

		for (String map : mapping) {
			// split breaks at every '-', so index 1 is the text between the first and second '-'.
			splitted = map.split("-");
			if (splitted[0].equalsIgnoreCase(dotStr)) {
				// The first matching entry wins, so for keys listed more than once, such as
				// Title.Actors, only the first xpath is ever returned.
				xpath = splitted[1];
				break;
			}
		}

		return xpath;
	}

	/**
	 * This array contains the correspondence of CableLabsOneDotOne fields with TTVXpath. The first element before "-"
	 * sign is CableLabsOneDotOne field, the second one (after the sign) is TTVXpath.
	 * 
	 * @return - TTVXpath mapping to CableLabsOneDotOne fields
	 */
	private static String[] initMapping() {
		// Each entry is "Class.Field-xpath". Keys are compared ignoring case, so PACKAGE and
		// Package prefixes behave alike. Order matters because toTtvXpath stops at the first
		// match, which also makes later repeats of a key unreachable through it.
		String[] mapping = {
				"Package.Asset_Class-/tns:Fields/tns:AssetClass",
				"Package.Asset_ID-/tns:Fields/tns:Identifier/tns:Id",
				"Package.Asset_Name-/tns:Fields/tns:AssetName",
				"Package.Creation_Date-/tns:Fields/tns:CreationInfo/tns:CreateDate",
				"Package.Description-/tns:Fields/tns:Description/tns:Text",
				"Package.Product-/tns:Fields/tns:ProductInfo/tns:Name",
				"Package.Provider-/tns:Fields/tns:ProviderInfo/tns:Name",
				"Package.Provider_ID-/tns:Fields/tns:ProviderInfo/tns:Identifier/tns:Id",
				"Package.Version_Major-/tns:Fields/tns:Version/tns:Major",
				"Package.Version_Minor-/tns:Fields/tns:Version/tns:Minor",
				"Package.Verb-/tns:Fields/tns:Verb",
				"Package.Provider_Content_Tier-/tns:Fields/tns:ProviderContentTier/tns:Value",
				"Package.Metadata_Spec_Version-/tns:Fields/tns:MetadataSpecVersion",

				"Title.Asset_Class-/tns:Fields/tns:AssetClass",
				"Title.Asset_ID-/tns:Fields/tns:Identifier/tns:Id",
				"Title.Asset_Name-/tns:Fields/tns:AssetName",
				"Title.Creation_Date-/tns:Fields/tns:CreationInfo/tns:CreateDate",
				"Title.Description-/tns:Fields/tns:Description/tns:Text",
				"Title.Product-/tns:Fields/tns:ProductInfo/tns:Name",
				"Title.Provider-/tns:Fields/tns:ProviderInfo/tns:Name",
				"Title.Provider_ID-/tns:Fields/tns:ProviderInfo/tns:Identifier/tns:Id",
				"Title.Version_Major-/tns:Fields/tns:Version/tns:Major",
				"Title.Version_Minor-/tns:Fields/tns:Version/tns:Minor",
				"Title.Verb-/tns:Fields/tns:Verb",
				"Title.Type-/tns:Fields/tns:type",
				"Title.Title_Sort_Name-/tns:Fields/tns:Title/tns:SortTitle/tns:Value",
				"Title.Subscriber_View_Limit-/tns:Fields/tns:Rights/tns:MaxViewLimit",
				"Title.Title_Brief-/tns:Fields/tns:Title/tns:ShortTitle/tns:Value",
				"Title.Title-/tns:Fields/tns:Title/tns:DisplayTitle/tns:Value",
				"Title.ISAN-/tns:Fields/tns:ISAN",
				"Title.Episode_Name-/tns:Fields/tns:Episode/tns:Name/tns:Value",
				"Title.Episode_ID-/tns:Fields/tns:Episode/tns:Number",
				"Title.Summary_Long-/tns:Fields/tns:Summary/tns:DisplaySummary/tns:Value",
				"Title.Summary_Medium-/tns:Fields/tns:Summary/tns:MediumSummary/tns:Value",
				"Title.Summary_Short-/tns:Fields/tns:Summary/tns:ShortSummary/tns:Value",
				"Title.Rating-/tns:Fields/tns:Rating/tns:Value",
				"Title.MSORating-/tns:Fields/tns:Rating/tns:MSORating",
				"Title.Advisories-/tns:Fields/tns:Rating/tns:ContentAdvisory",
				"Title.Audience-/tns:Fields/tns:Rating/tns:TargetAudience",
				"Title.Closed_Captioning-/tns:Fields/tns:Caption/tns:Value",
				"Title.Run_Time-/tns:Fields/tns:Duration/tns:Duration",
				"Title.Display_Run_Time-/tns:Fields/tns:Duration/tns:DisplayDuration",
				"Title.Year-/tns:Fields/tns:CreationInfo/tns:PublicationDate",
				"Title.Country_of_Origin-/tns:Fields/tns:CreationInfo/tns:Place/tns:Country",
				"Title.Actors-/tns:Fields/tns:Source/tns:Contact/tns:FirstName",
				"Title.Actors-/tns:Source/tns:Contact/tns:LastName",
				"Title.Actors-/tns:Source/tns:Role/tns:Name/tns:ACTOR",
				"Title.Actors_Display-/tns:Fields/tns:Source/tns:Contact/tns:DisplayName",
				"Title.Actors_Display-/tns:Source/tns:Role/tns:Name/tns:ACTOR",
				"Title.Writer_Display-/tns:Fields/tns:Source/tns:Contact/tns:DisplayName",
				"Title.Writer_Display-/tns:Source/tns:Role/tns:Name/tns:WRITER",
				"Title.Director-/tns:Fields/tns:Source/tns:Contact/tns:FirstName",
				"Title.Director-/tns:Source/tns:Contact/tns:LastName",
				"Title.Director-/tns:Source/tns:Role/tns:Name/tns:DIRECTOR",
				"Title.Producers-/tns:Fields/tns:Source/tns:Contact/tns:FirstName",
				"Title.Producers-/tns:Source/tns:Contact/tns:LastName",
				"Title.Producers-/tns:Source/tns:Role/tns:Name/tns:PRODUCER",
				"Title.Studio-/tns:Fields/tns:CreationInfo/tns:Studio/tns:DisplayName",
				"Title.Category-/tns:Fields/tns:Category/tns:Text",
				"Title.Season_Premiere-/tns:Fields/tns:Episode/tns:SeasonPremier",
				"Title.Season_Finale-/tns:Fields/tns:Episode/tns:SeasonFinale",
				"Title.Genre-/tns:Fields/tns:Genre/tns:Value",
				"Title.Show_Type-/tns:Fields/tns:ShowType",
				"Title.Chapter-/tns:Fields/tns:Chapter",
				"Title.Box_Office-/tns:Fields/tns:BoxOffice/tns:Value",
				"Title.Propagation_Priority-/tns:Fields/tns:PropagationPriority",
				"Title.Billing_ID-/tns:Fields/tns:BillingInfo/tns:Identifier/tns:Id",
				"Title.Licensing_Window_Start-/tns:Fields/tns:Rights/tns:LicensingWindowStart",
				"Title.Licensing_Window_End-/tns:Fields/tns:Rights/tns:LicensingWindowEnd",
				"Title.Preview_Period-/tns:Fields/tns:Rights/tns:PreviewPeriod/tns:Duration",
				"Title.Home_Video_Window-/tns:Fields/tns:Rights/tns:HomeVideoWindow",
				"Title.Display_As_New-/tns:Fields/tns:Rights/tns:NewReleaseWindow",
				"Title.Display_As_Last_Chance-/tns:Fields/tns:Rights/tns:DisplayAsLastChance",
				"Title.Maximum_Viewing_Length-/tns:Fields/tns:Rights/tns:MaxViewingLimit",
				"Title.Provider_QA_Contact-/tns:Fields/tns:ProviderQAContact/tns:Value",
				"Title.Contract_Name-/tns:Fields/tns:Rights/tns:Contract/tns:Name",
				"Title.Suggested_Price-/tns:Fields/tns:BillingInfo/tns:SuggestedPrice/tns:Value",
				"Title.Distributor_Royalty_Percent-/tns:Fields/tns:Distributor/tns:RoyaltyInfo/tns:RoyaltyPercent",
				"Title.Distributor_Royalty_Minimum-/tns:Fields/tns:Distributor/tns:RoyaltyInfo/tns:RoyaltyMinimum",
				"Title.Distributor_Royalty_Flat_Rate-/tns:Fields/tns:Distributor/tns:RoyaltyInfo/tns:RoyaltyFlatRate",
				"Title.Distributor_Name-/tns:Fields/tns:Distributor/tns:Name",
				"Title.Studio_Royalty_Percent-/tns:Fields/tns:CreationInfo/tns:Studio/tns:RoyaltyInfo/tns:RoyaltyPercent",
				"Title.Studio_Royalty_Minimum-/tns:Fields/tns:CreationInfo/tns:Studio/tns:RoyaltyInfo/tns:RoyaltyMinimum",
				"Title.Studio_Royalty_Flat_Rate-/tns:Fields/tns:CreationInfo/tns:Studio/tns:RoyaltyInfo/tns:RoyaltyFlatRate",
				"Title.Studio_Name-/tns:Fields/tns:CreationInfo/tns:Studio/tns:Name",
				"Title.Studio_Code-/tns:Fields/tns:CreationInfo/tns:Studio/tns:Code",

				"Movie.Asset_Class-/tns:Fields/tns:AssetClass",
				"Movie.Asset_ID-/tns:Fields/tns:Identifier/tns:Id",
				"Movie.Asset_Name-/tns:Fields/tns:AssetName",
				"Movie.Creation_Date-/tns:Fields/tns:CreationInfo/tns:CreateDate",
				"Movie.Description-/tns:Fields/tns:Description/tns:Text",
				"Movie.Product-/tns:Fields/tns:ProductInfo/tns:Name",
				"Movie.Provider-/tns:Fields/tns:ProviderInfo/tns:Name",
				"Movie.Provider_ID-/tns:Fields/tns:ProviderInfo/tns:Identifier/tns:Id",
				"Movie.Version_Major-/tns:Fields/tns:Version/tns:Major",
				"Movie.Version_Minor-/tns:Fields/tns:Version/tns:Minor",
				"Movie.Verb-/tns:Fields/tns:Verb",
				"Movie.Encryption-/tns:Fields/tns:Encryption/tns:Value",
				"Movie.Type-/tns:Fields/tns:type",
				"Movie.Audio_Type-/tns:Fields/tns:Audio/tns:Type",
				"Movie.Screen_Format-/tns:Fields/tns:Video/tns:ScreenFormat",
				"Movie.HDContent-/tns:Fields/tns:Video/tns:HDContent",
				"Movie.Languages-/tns:Fields/tns:Language/@value",
				"Movie.Subtitle_Languages-/tns:Fields/tns:SubTitleLanguage/@value",
				"Movie.Dubbed_Languages-/tns:Fields/tns:DubbedLanguage/@value",
				"Movie.Copy_Protection-/tns:Fields/tns:Copyright/tns:CopyProtection",
				"Movie.Copy_Protection_Verbose-/tns:Fields/tns:Copyright/tns:CopyProtectionVerbose",
				"Movie.Analog_Protection_System-/tns:Fields/tns:Copyright/tns:AnalogProtectionSystem",
				"Movie.Encryption_Mode_Indicator-/tns:Fields/tns:Copyright/tns:EncryptionModeIndicator",
				"Movie.Constrained_Image_Trigger-/tns:Fields/tns:Copyright/tns:ConstrainedImageTrigger",
				"Movie.CGMS_A-/tns:Fields/tns:Copyright/tns:CGMSA",
				"Movie.Viewing_Can_Be_Resumed-/tns:Fields/tns:Rights/tns:ViewingCanBeResumed",
				"Movie.Bit_Rate-/tns:Fields/tns:Video/tns:BitRate/@value",
				"Movie.Content_FileSize-/tns:Fields/tns:Content/tns:Size/tns:length",
				"Movie.Content_CheckSum-/tns:Fields/tns:Content/tns:Checksum",
				"Movie.Content-/tns:Fields/tns:Content/tns:Locator/tns:Uri",

				"Poster.Asset_Class-/tns:Fields/tns:AssetClass",
				"Poster.Asset_ID-/tns:Fields/tns:Identifier/tns:Id",
				"Poster.Asset_Name-/tns:Fields/tns:AssetName",
				"Poster.Creation_Date-/tns:Fields/tns:CreationInfo/tns:CreateDate",
				"Poster.Description-/tns:Fields/tns:Description/tns:Text",
				"Poster.Product-/tns:Fields/tns:ProductInfo/tns:Name",
				"Poster.Provider-/tns:Fields/tns:ProviderInfo/tns:Name",
				"Poster.Provider_ID-/tns:Fields/tns:ProviderInfo/tns:Identifier/tns:Id",
				"Poster.Version_Major-/tns:Fields/tns:Version/tns:Major",
				"Poster.Version_Minor-/tns:Fields/tns:Version/tns:Minor",
				"Poster.Verb-/tns:Fields/tns:Verb",
				"Poster.Type-/tns:Fields/tns:type",
				"Poster.Image_Aspect_Ratio-/tns:Fields/tns:Image/tns:AspectRatio",
				"Poster.Content_FileSize-/tns:Fields/tns:Content/tns:Size/tns:length",
				"Poster.Content_CheckSum-/tns:Fields/tns:Content/tns:Checksum",
				"Poster.Content-/tns:Fields/tns:Content/tns:Locator/tns:Uri",

				"Preview.Asset_Class-/tns:Fields/tns:AssetClass",
				"Preview.Asset_ID-/tns:Fields/tns:Identifier/tns:Id",
				"Preview.Asset_Name-/tns:Fields/tns:AssetName",
				"Preview.Creation_Date-/tns:Fields/tns:CreationInfo/tns:CreateDate",
				"Preview.Description-/tns:Fields/tns:Description/tns:Text",
				"Preview.Product-/tns:Fields/tns:ProductInfo/tns:Name",
				"Preview.Provider-/tns:Fields/tns:ProviderInfo/tns:Name",
				"Preview.Provider_ID-/tns:Fields/tns:ProviderInfo/tns:Identifier/tns:Id",
				"Preview.Version_Major-/tns:Fields/tns:Version/tns:Major",
				"Preview.Version_Minor-/tns:Fields/tns:Version/tns:Minor",
				"Preview.Verb-/tns:Fields/tns:Verb",
				"Preview.Rating-/tns:Fields/tns:Rating/tns:Value",
				"Preview.MSORating-/tns:Fields/tns:Rating/tns:MSORating",
				"Preview.Audience-/tns:Fields/tns:Rating/tns:TargetAudience",
				"Preview.Run_Time-/tns:Fields/tns:Duration/tns:Duration",
				"Preview.Type-/tns:Fields/tns:type",
				"Preview.Audio_Type-/tns:Fields/tns:Audio/tns:Type",
				"Preview.Screen_Format-/tns:Fields/tns:Video/tns:ScreenFormat",
				"Preview.HDContent-/tns:Fields/tns:Video/tns:HDContent",
				"Preview.Languages-/tns:Fields/tns:Language/@value",
				"Preview.Subtitle_Languages-/tns:Fields/tns:SubTitleLanguage/@value",
				"Preview.Dubbed_Languages-/tns:Fields/tns:DubbedLanguage/@value",
				"Preview.Bit_Rate-/tns:Fields/tns:Video/tns:BitRate/@value",
				"Preview.Content_FileSize-/tns:Fields/tns:Content/tns:Size/tns:length",
				"Preview.Content_CheckSum-/tns:Fields/tns:Content/tns:Checksum",
				"Preview.Content-/tns:Fields/tns:Content/tns:Locator/tns:Uri",

				"Trickfile.Asset_Class-/tns:Fields/tns:AssetClass",
				"Trickfile.Asset_ID-/tns:Fields/tns:Identifier/tns:Id",
				"Trickfile.Asset_Name-/tns:Fields/tns:AssetName",
				"Trickfile.Creation_Date-/tns:Fields/tns:CreationInfo/tns:CreateDate",
				"Trickfile.Description-/tns:Fields/tns:Description/tns:Text",
				"Trickfile.Product-/tns:Fields/tns:ProductInfo/tns:Name",
				"Trickfile.Provider-/tns:Fields/tns:ProviderInfo/tns:Name",
				"Trickfile.Provider_ID-/tns:Fields/tns:ProviderInfo/tns:Identifier/tns:Id",
				"Trickfile.Version_Major-/tns:Fields/tns:Version/tns:Major",
				"Trickfile.Version_Minor-/tns:Fields/tns:Version/tns:Minor",
				"Trickfile.Verb-/tns:Fields/tns:Verb",
				"Trickfile.Vendor_Name-/tns:Fields/tns:Vendor/tns:Name",
				"Trickfile.Vendor_Product-/tns:Fields/tns:Vendor/tns:Product",
				"Trickfile.For_Version-/tns:Fields/tns:Vendor/tns:ForVersion",
				"Trickfile.Trick_Mode-/tns:Fields/tns:TrickMode",
				"Trickfile.Bit_Rate-/tns:Fields/tns:Video/tns:BitRate/@value",
				"Trickfile.Content_FileSize-/tns:Fields/tns:Content/tns:Size/tns:length",
				"Trickfile.Content_CheckSum-/tns:Fields/tns:Content/tns:Checksum",
				"Trickfile.Content-/tns:Fields/tns:Content/tns:Locator/tns:Uri",

				"Encrypted.Asset_Class-/tns:Fields/tns:AssetClass",
				"Encrypted.Asset_ID-/tns:Fields/tns:Identifier/tns:Id",
				"Encrypted.Asset_Name-/tns:Fields/tns:AssetName",
				"Encrypted.Creation_Date-/tns:Fields/tns:CreationInfo/tns:CreateDate",
				"Encrypted.Description-/tns:Fields/tns:Description/tns:Text",
				"Encrypted.Product-/tns:Fields/tns:ProductInfo/tns:Name",
				"Encrypted.Provider-/tns:Fields/tns:ProviderInfo/tns:Name",
				"Encrypted.Provider_ID-/tns:Fields/tns:ProviderInfo/tns:Identifier/tns:Id",
				"Encrypted.Version_Major-/tns:Fields/tns:Version/tns:Major",
				"Encrypted.Version_Minor-/tns:Fields/tns:Version/tns:Minor",
				"Encrypted.Verb-/tns:Fields/tns:Verb",
				"Encrypted.Asset_Encrypted-/tns:Fields/tns:Encryption/tns:Asset/tns:Identifier/tns:Id",
				"Encrypted.Vendor_Name-/tns:Fields/tns:Vendor/tns:Name",
				"Encrypted.Receiver_Type-/tns:Fields/tns:Receiver/tns:Type",
				"Encrypted.Receiver_Version-/tns:Fields/tns:Receiver/tns:Version/tns:Value",
				"Encrypted.Encryption_Type-/tns:Fields/tns:Encryption/tns:Type",
				"Encrypted.Encryption_Algorithm-/tns:Fields/tns:Encryption/tns:Algorithm",
				"Encrypted.Encryption_Date-/tns:Fields/tns:Encryption/tns:Date",
				"Encrypted.Encryption_Time-/tns:Fields/tns:Encryption/tns:Time",
				"Encrypted.Encrypting_System_Info-/tns:Fields/tns:Encryption/tns:SystemInfo",
				"Encrypted.Encryption_Key_Block-/tns:Fields/tns:Encryption/tns:KeyBlock",
				"Encrypted.Bit_Rate-/tns:Fields/tns:Video/tns:BitRate/@value",
				"Encrypted.Content_FileSize-/tns:Fields/tns:Content/tns:Size/tns:length",
				"Encrypted.Content_CheckSum-/tns:Fields/tns:Content/tns:Checksum",
				"Encrypted.Content-/tns:Fields/tns:Content/tns:Locator/tns:Uri",

				"Barker.Asset_Class-/tns:Fields/tns:AssetClass",
				"Barker.Asset_ID-/tns:Fields/tns:Identifier/tns:Id",
				"Barker.Asset_Name-/tns:Fields/tns:AssetName",
				"Barker.Creation_Date-/tns:Fields/tns:CreationInfo/tns:CreateDate",
				"Barker.Description-/tns:Fields/tns:Description/tns:Text",
				"Barker.Product-/tns:Fields/tns:ProductInfo/tns:Name",
				"Barker.Provider-/tns:Fields/tns:ProviderInfo/tns:Name",
				"Barker.Provider_ID-/tns:Fields/tns:ProviderInfo/tns:Identifier/tns:Id",
				"Barker.Version_Major-/tns:Fields/tns:Version/tns:Major",
				"Barker.Version_Minor-/tns:Fields/tns:Version/tns:Minor",
				"Barker.Verb-/tns:Fields/tns:Verb",
				"Barker.Type-/tns:Fields/tns:type",
				"Barker.Audio_Type-/tns:Fields/tns:Audio/tns:Type",
				"Barker.Languages-/tns:Fields/tns:Language/@value",
				"Barker.Subtitle_Languages-/tns:Fields/tns:SubTitleLanguage/@value",
				"Barker.Dubbed_Languages-/tns:Fields/tns:DubbedLanguage/@value",
				"Barker.Content_FileSize-/tns:Fields/tns:Content/tns:Size/tns:length",
				"Barker.Content_CheckSum-/tns:Fields/tns:Content/tns:Checksum",
				"Barker.Content-/tns:Fields/tns:Content/tns:Locator/tns:Uri",

				"Package.CUST-/tns:Fields/tns:CustomFields/tns:CustomField[@name=CUST]/@value",
				"Package.CUST2-/tns:Fields/tns:CustomFields/tns:CustomField[@name=CUST2]/@value",
				"Title.CUST-/tns:Fields/tns:CustomFields/tns:CustomField[@name=CUST]/@value",
				"Title.CUST2-/tns:Fields/tns:CustomFields/tns:CustomField[@name=CUST2]/@value",
				"Preview.CUST-/tns:Fields/tns:CustomFields/tns:CustomField[@name=CUST]/@value",
				"Preview.CUST2-/tns:Fields/tns:CustomFields/tns:CustomField[@name=CUST2]/@value",

				"PACKAGE.L2V_Platform-/tns:Fields/tns:CustomFields/tns:CustomField[@name=L2V_Platform]/@value",
				"PACKAGE.L2V_Platform_List-/tns:Fields/tns:CustomFields/tns:CustomField[@name=L2V_Platform_List]/@value",

				"Title.L2V_QC_Required-/tns:Fields/tns:CustomFields/tns:CustomField[@name=L2V_QC_Required]/@value",
				"Title.L2V_SERIES_ID-/tns:Fields/tns:CustomFields/tns:CustomField[@name=L2V_SERIES_ID]/@value",
				"Title.TV_TEMPLATE_TEST-/tns:Fields/tns:CustomFields/tns:CustomField[@name=TV_TEMPLATE_TEST]/@value",
				"Title.TV_ENC_PROFILE-/tns:Fields/tns:CustomFields/tns:CustomField[@name=TV_ENC_PROFILE]/@value",
				"Title.TitleArtist-/tns:Fields/tns:CustomFields/tns:CustomField[@name=TitleArtist]/@value",
				"Title.TSTV_Capture-/tns:Fields/tns:CustomFields/tns:CustomField[@name=TSTV_Capture]/@value",
				"Title.L2V_Recording_WM7_Rights-/tns:Fields/tns:CustomFields/tns:CustomField[@name=L2V_Recording_WM7_Rights]/@value",
				"Title.TV_MANUAL_INT-/tns:Fields/tns:CustomFields/tns:CustomField[@name=TV_MANUAL_INT]/@value",
				"Title.L2V_HEADEND_ID-/tns:Fields/tns:CustomFields/tns:CustomField[@name=L2V_HEADEND_ID]/@value",
				"Title.L2V_Platform_UVerse_License_End-/tns:Fields/tns:CustomFields/tns:CustomField[@name=L2V_Platform_UVerse_License_End]/@value",
				"Title.L2V_Remove_Ads_WM7-/tns:Fields/tns:CustomFields/tns:CustomField[@name=L2V_Remove_Ads_WM7]/@value",
				"Title.L2V_STATION_AFFIL-/tns:Fields/tns:CustomFields/tns:CustomField[@name=L2V_STATION_AFFIL]/@value",
				"Title.SongTitle-/tns:Fields/tns:CustomFields/tns:CustomField[@name=SongTitle]/@value",
				"Title.L2V_Recording_UVerse_Rights-/tns:Fields/tns:CustomFields/tns:CustomField[@name=L2V_Recording_UVerse_Rights]/@value",
				"Title.TitleLanguage-/tns:Fields/tns:CustomFields/tns:CustomField[@name=TitleLanguage]/@value",
				"Title.L2V_Platform_WM7_License_End-/tns:Fields/tns:CustomFields/tns:CustomField[@name=L2V_Platform_WM7_License_End]/@value",
				"Title.L2V_STATION_NUM-/tns:Fields/tns:CustomFields/tns:CustomField[@name=L2V_STATION_NUM]/@value",
				"Title.L2V_Platform_UVerse_License_Start-/tns:Fields/tns:CustomFields/tns:CustomField[@name=L2V_Platform_UVerse_License_Start]/@value",
				"Title.L2V_Remove_Ads_UVerse-/tns:Fields/tns:CustomFields/tns:CustomField[@name=L2V_Remove_Ads_UVerse]/@value",
				"Title.L2V_Remove_Ads_UVerse-/tns:Fields/tns:CustomFields/tns:CustomField[@name=L2V_Remove_Ads_UVerse]/@value",

				"Title.Price_Sec-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Price_Sec]/@value",
				"Title.Rating_Sec-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Rating_Sec]/@value",
				"Title.LicenseWindowStart_Sec-/tns:Fields/tns:CustomFields/tns:CustomField[@name=LicenseWindowStart_Sec]/@value",
				"Title.LicenseWindowEnd_Sec-/tns:Fields/tns:CustomFields/tns:CustomField[@name=LicenseWindowEnd_Sec]/@value",
				"Title.Consumer_Advice_Sec-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Consumer_Advice_Sec]/@value",
				"Title.Consumer_Advice-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Consumer_Advice]/@value",

				"Title.TVDRM_Vres-/tns:Fields/tns:CustomFields/tns:CustomField[@name=TVDRM_Vres]/@value",
				"Title.TVDRM_Encrypter_Version-/tns:Fields/tns:CustomFields/tns:CustomField[@name=TVDRM_Encrypter_Version]/@value",
				"Title.TVDRM_Download_Key-/tns:Fields/tns:CustomFields/tns:CustomField[@name=TVDRM_Download_Key]/@value",
				"Title.TVDRM_drm_Type-/tns:Fields/tns:CustomFields/tns:CustomField[@name=TVDRM_drm_Type]/@value",
				"Title.TVDRM_Audio_Stream_Format-/tns:Fields/tns:CustomFields/tns:CustomField[@name=TVDRM_Audio_Stream_Format]/@value",
				"Title.TVDRM_Header_Checksum-/tns:Fields/tns:CustomFields/tns:CustomField[@name=TVDRM_Header_Checksum]/@value",
				"Title.TVDRM_EncodingType-/tns:Fields/tns:CustomFields/tns:CustomField[@name=TVDRM_EncodingType]/@value",
				"Title.TVDRM_Hres-/tns:Fields/tns:CustomFields/tns:CustomField[@name=TVDRM_Hres]/@value",

				"Package.Content_Type-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Content_Type]/@value",

				"Title.Channel_ID-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Channel_ID]/@value",
				"Title.Program_Name-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Program_Name]/@value",
				"Title.Contract_ID-/tns:Fields/tns:Rights/tns:Contract/tns:Id/tns:Id",
				"Title.Recording_Region-/tns:Fields/tns:CreationInfo/tns:Place/tns:Region",
				"Title.Playback_Windows-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Playback_Windows]/@value",

				"Movie.Content_Type-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Content_Type]/@value",

				"Title.Record_Priority-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Record_Priority]/@value",
				"Title.Max_Copies-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Max_Copies]/@value",
				"Title.Ref_Count-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Ref_Count]/@value",
				"Title.Purge_Time-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Purge_Time]/@value",
				"Title.Delete_Time-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Delete_Time]/@value",
				"Title.End_Time-/tns:Fields/tns:CustomFields/tns:CustomField[@name=End_Time]/@value",
				"Title.Start_Time-/tns:Fields/tns:TvId/tns:Showtime/tns:StartTimeInUtc",
				"Title.Repeat-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Repeat]/@value",
				"Title.Catalog_Entry-/tns:Fields/tns:CustomFields/tns:CustomField[@name=Catalog_Entry]/@value" };

		return mapping;
	}

	/**
	 * Reformats date-time values flagged as parsable to the yyyy-MM-ddTHH:mm:ss form
	 * 
	 * @param dateValues
	 * @param parsableFlag
	 */
	public static String[] formatDateString(String[] dateValues, String[] parsableFlag) {

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String[] formattedValues = new String[dateValues.length];

		for (int i = 0; i < dateValues.length; i++) {
			formattedValues[i] = dateValues[i];
			if ((parsableFlag[i] != null) && parsableFlag[i].equals("1")) {
				String format = dateValues[i];
				// Pads the two short forms to a full timestamp: length 10 is a bare date, length
				// 16 lacks seconds; other lengths go to the parser as they are.
				switch (format.length()) {
				case 10:
					format = dateValues[i] + "T00:00:00";
					break;
				case 16:
					format = dateValues[i] + ":00";
					break;
				}
				// Every T becomes a space to fit the parse pattern; the T is put back after
				// formatting.
				format = format.replace("T", " ");
				try {
					// parse reads only a leading match, so trailing text such as a zone letter is
					// dropped from the output rather than failing.
					Date formattedValue = df.parse(format);
					formattedValues[i] = df.format(formattedValue);
					formattedValues[i] = formattedValues[i].replace(" ", "T");
				} catch (Exception e) {
					// that means there is no need to parse it
				}
			}
		}
		return formattedValues;
	}

	/**
	 * Converts a date time string to the db form: leading zeros are dropped, "T" becomes a space, ":" becomes "." and
	 * ".0" is appended
	 * 
	 * @return - Converted date time string
	 */
	public static String dateStrToDbDate(String dbDate) {
		String formatted = null;

		formatted = dbDate.replaceAll("-0", "-");
		formatted = formatted.replace("T", " ");
		formatted = formatted.replace(" 0", " ");
		formatted = formatted.replace(":00", ":0");
		formatted = formatted.replace(":", ".");
		formatted += ".0";

		return formatted;
	}

	/**
	 * multiplies the number of occurrences of value that List field and creates that amount of occurrences
	 * 
	 * @param currNode
	 *            - the first field to multiply
	 * @param totalNumOccurs
	 *            - number of the total occurrences that you want to see as a result. So if you pass 0, has to delete
	 *            all them, if 1, then it will keep only the first one...
	 * @return - Array of all occurrences, or null if all of them were deleted
	 */
	public static Node[] multiplyFieldOccurs(Node currNode, int totalNumOccurs) {

		Node[] allOccurs = new Node[totalNumOccurs];

		AttrImpl attr = (AttrImpl) currNode;
		Element ownerElement = attr.getOwnerElement();
		Node parent = ownerElement.getParentNode();

		// if the required total is 0, delete value element and quit
		if (totalNumOccurs == 0) {
			// Zero occurrences removes the whole owner element, not only the attribute.
			parent.removeChild(ownerElement);
			return null;
		} else {
			allOccurs[0] = currNode; // will return the first one anyway
			// now check the remains, and create new objects
			for (int i = 1; i < totalNumOccurs; i++) {
				Node newNode = ownerElement.cloneNode(true);
				parent.insertBefore(newNode, ownerElement);

				Element x = (Element) newNode;
				// The clone's attribute with the same name as the original, so callers can set
				// each copy's value.
				allOccurs[i] = x.getAttributeNode(currNode.getNodeName());
			}
		}

		return allOccurs;
	}

	/**
	 * @param doc
	 * @param cLabs
	 * @throws Exception
	 */
	public void removeNode(Document doc, CableLabsOneDotOne cLabs) throws Exception {
		Node currNode = this.cableLabsToNode(doc, cLabs, true);

		AttrImpl attr = (AttrImpl) currNode;
		Element ownerElement = attr.getOwnerElement();
		Node parent = ownerElement.getParentNode();

		if (cLabs.tagName == Tags.AMS) {
			ownerElement.removeAttributeNode((Attr) currNode);
		} else {
			parent.removeChild(ownerElement);
		}
	}

	/**
	 * Same search as the two-argument cableLabsToNode, except that App_Data lookups honour
	 * fieldIndex. itemIndex is still not consulted: the first Metadata block of the class is used.
	 */
	public Node cableLabsToNode(Document doc, CableLabsOneDotOne cLabs, boolean considerIndexes) throws Exception {

		Element metadataElement = null;
		Element amsElement = null;
		Element assetElement = null;

		Node foundNode = null;

		// first, find metadata;
		// second, select asset class
		// third, set the right attribute from clObj
		boolean found = false;
		NodeList metadataNL = doc.getElementsByTagName("Metadata");
		if ((metadataNL != null) && (metadataNL.getLength() > 0)) {
			for (int i = 0; i < metadataNL.getLength(); i++) {
				metadataElement = (Element) metadataNL.item(i);
				NodeList amsNL = metadataElement.getElementsByTagName("AMS");
				amsElement = (Element) amsNL.item(0);
				AssetClass assetclass = CableLabsOneDotOne.getAssetClass(amsElement);
				if (assetclass.equals(cLabs.assetClass)) {
					found = true;
					break;
				}
			}
		}

		if (!found) {
			throw new Exception("Could not find " + cLabs.assetClass);
		}

		if (cLabs.tagName.equals(Tags.AMS)) {
			foundNode = amsElement.getAttributeNode(cLabs.attributeName);
		} else if (cLabs.tagName.equals(Tags.APP_DATA)) {
			// Counts App_Data elements whose Name matches; with fieldIndex 1 the second matching
			// Genre is returned, and an index beyond the number of matches leaves the result null.
			int index = 0;
			NodeList tags = metadataElement.getElementsByTagName("App_Data");
			for (int j = 0; j < tags.getLength(); j++) {
				Element tag = (Element) tags.item(j);
				String attName = tag.getAttribute("Name");
				if (attName.equalsIgnoreCase(cLabs.attributeName)) {
					if (cLabs.fieldIndex == index) {
						foundNode = tag.getAttributeNode("Value");
						break;
					} else {
						index++;
					}
				}
			}
		} else if (cLabs.tagName.equals(Tags.CONTENT)) {
			assetElement = (Element) metadataElement.getParentNode();
			NodeList contentNodes = assetElement.getElementsByTagName("Content");
			Element content = (Element) contentNodes.item(0);
			foundNode = content.getAttributeNode("Value");
		} else {
			throw new Exception("Could not find " + cLabs.tagName);
		}

		return foundNode;
	}

	/**
	 * Same search as cableLabsToNode but returns values. For App_Data every element with a
	 * matching Name contributes, in document order, so repeated fields come back as several
	 * entries and no match gives an empty list. An AMS reference to a missing attribute throws
	 * NullPointerException, as does an App_Data match without a Value attribute.
	 */
	public List<String> cableLabsToStringList(Document doc, CableLabsOneDotOne cLabs) throws Exception {

		Element metadataElement = null;
		Element amsElement = null;
		Element assetElement = null;

		Node foundNode = null;
		List<String> foundValues = new ArrayList<String>();

		// first, find metadata;
		// second, select asset class
		// third, set the right attribute from clObj
		boolean found = false;
		NodeList metadataNL = doc.getElementsByTagName("Metadata");
		if ((metadataNL != null) && (metadataNL.getLength() > 0)) {
			for (int i = 0; i < metadataNL.getLength(); i++) {
				metadataElement = (Element) metadataNL.item(i);
				NodeList amsNL = metadataElement.getElementsByTagName("AMS");
				amsElement = (Element) amsNL.item(0);
				AssetClass assetclass = CableLabsOneDotOne.getAssetClass(amsElement);
				if (assetclass.equals(cLabs.assetClass)) {
					found = true;
					break;
				}
			}
		}

		if (!found) {
			throw new Exception("Could not find " + cLabs.assetClass);
		}

		if (cLabs.tagName.equals(Tags.AMS)) {
			foundNode = amsElement.getAttributeNode(cLabs.attributeName);
			foundValues.add(foundNode.getNodeValue());
		} else if (cLabs.tagName.equals(Tags.APP_DATA)) {
			NodeList tags = metadataElement.getElementsByTagName("App_Data");
			for (int j = 0; j < tags.getLength(); j++) {
				Element tag = (Element) tags.item(j);
				String attName = tag.getAttribute("Name");
				if (attName.equalsIgnoreCase(cLabs.attributeName)) {
					foundNode = tag.getAttributeNode("Value");
					foundValues.add(foundNode.getNodeValue());
				}
			}
		} else if (cLabs.tagName.equals(Tags.CONTENT)) {
			assetElement = (Element) metadataElement.getParentNode();
			NodeList contentNodes = assetElement.getElementsByTagName("Content");
			Element content = (Element) contentNodes.item(0);
			foundNode = content.getAttributeNode("Value");
			foundValues.add(foundNode.getNodeValue());
		} else {
			throw new Exception("Could not find " + cLabs.tagName);
		}

		return foundValues;
	}

	/**
	 * @param response
	 *            - Validation response in a xml format
	 * @return
	 * @throws Exception
	 */
	public boolean isValid(String response) throws Exception {
		return response.contains("No errors in validation");
	}

	/**
	 * Analyses and returns the test value to be set in the instructions field
	 * 
	 * @param instr
	 *            - the instructions field
	 * @return - test value plus validation result
	 * @throws Exception
	 */
	public List<Validation> getTestValues(String instr) throws Exception {

		List<Validation> testValues = new ArrayList<Validation>();
		// empty for optional fields and not empty for required, so that tests the "req" instruction:
		testValues.add(new Validation("", !isFieldRequired(instr), null));

		if (instr.startsWith("string")) {
			testValues.addAll(getStringTestValues(instr));
		} else if (instr.startsWith("int")) {
			testValues.addAll(getIntTestValues(instr));
		} else if (instr.startsWith("boolean")) {
			testValues.addAll(getBooleanTestValues(instr));
		} else if (instr.startsWith("float")) {
			testValues.addAll(getFloatTestValues(instr));
		} else if (instr.startsWith("date")) {
			testValues.addAll(getDateTestValues(instr));
		} else if (instr.startsWith("time")) {
			testValues.addAll(getTimeTestValues(instr));
		} else if (instr.startsWith("enum")) {
			testValues.addAll(getEnumTestValues(instr));
		} else {
			Util.printMsg(p, "Could not recognize instructions");
		}

		// Extra values from pass- and fail- parts are appended after the typed ones; only the
		// first group of each kind is read.
		if (instr.contains("pass-")) {
			testValues.addAll(this.getAdditionalTestValues(instr, true));
		}
		if (instr.contains("fail-")) {
			testValues.addAll(this.getAdditionalTestValues(instr, false));
		}

		return testValues;
	}

	/**
	 * Produces boundary-length strings from the allowed characters: min and max lengths pass,
	 * min-1 and max+1 fail. Without min a one-character string passes, and without max a
	 * 4097-character string passes. For min=1 the shorter case is skipped because the empty string
	 * is already tested by getTestValues.
	 */
	public List<Validation> getStringTestValues(String instr) throws Exception {

		List<Validation> testValues = new ArrayList<Validation>();

		Long min = getMin(instr);
		Long max = getMax(instr);

		String allowedChars = getAllowedChars(instr);
		// An unrestricted field allows the whole base set, so no disallowed characters remain and
		// the failure case below is skipped.
		String notAllowedChars = getNotAllowedChars(allowedChars);

		// Testing min length
		if (min != null) {
			testValues.add(new Validation(composeString(allowedChars, min), true, null));
			if (min > 1) {
				testValues.add(new Validation(composeString(allowedChars, min - 1), false, null));
			}
		} else {
			testValues.add(new Validation(composeString(allowedChars, 1), true, null));
		}

		// Testing max length
		if (max != null) {
			testValues.add(new Validation(composeString(allowedChars, max), true, null));
			testValues.add(new Validation(composeString(allowedChars, max + 1), false, null));
		} else {
			testValues.add(new Validation(composeString(allowedChars, 4097), true, null));
		}

		// testing that not allowed characters produce failures
		if (notAllowedChars.length() > 0) {
			// Length for the disallowed-character string: max when given, else min+19, else 20;
			// e.g. min=5 with no max gives 24 characters.
			long strL = (max != null) ? max : ((min == null) ? 20 : (min + 19)); // setting some length
			testValues.add(new Validation(composeString(notAllowedChars, strL), false, null));
		}

		return testValues;
	}

	/**
	 * Returns the characters a field accepts. Without "restricted" the whole base set is returned.
	 * "restricted-a-z,0-9,_:/" gives a to z, 0 to 9 and the underscore. A range is cut from the
	 * base set in its order, so "A-z" yields all capitals then all small letters; a reversed range
	 * or a character outside the base set throws inside the try and falls back to the full set. A
	 * comma cannot be listed because entries are split on commas.
	 */
	public static String getAllowedChars(String instr) {

		String all = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 !\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}";
		if (!instr.contains("restricted")) { // if wasn't restricted then all the set is allowed
			return all;
		} else {
			String allowed = "";
			try {
				// find values like "restricted-abc:/"
				Pattern RES = Pattern.compile("restricted-(.*?):/");
				Matcher m = RES.matcher(instr);
				if (m.find()) { // if the restriction instruction is found
					for (String r : m.group(1).split(",")) { // parse all chars
						// A lone "-" entry has length 1 and is taken as a literal character rather
						// than a range.
						if (r.contains("-") && (r.length() > 1)) { // a range like "a-z"
							// add all characters from the first to the last one of the range
							allowed += all.substring(all.indexOf(r.charAt(0)), all.indexOf(r.charAt(r.length() - 1)) + 1);
						} else { // only one character
							allowed += r;
						}
					}
				} else {
					return all;
				}
				return allowed;
			} catch (Exception e) {
				e.printStackTrace();
				return all;
			}
		}
	}

	/**
	 * Removes each allowed character from the same base set as getAllowedChars and logs what
	 * remains; an empty result means every base character is allowed.
	 */
	public String getNotAllowedChars(String allowedChars) {
		String notAllowed = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 !\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}";
		for (int i = 0; i < allowedChars.length(); i++) {
			try {
				notAllowed = notAllowed.replace(allowedChars.charAt(i) + "", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Util.printMsg(p, "---not alloved:" + notAllowed + "<<");
		return notAllowed;
	}

	/**
	 * Draws each character independently from the shared rand. Length 0 returns ""; an empty
	 * allowedChars with positive length makes nextInt(0) throw IllegalArgumentException.
	 */
	public static String composeString(String allowedChars, long length) throws Exception {
		String str = "";
		for (int i = 0; i < length; i++) {
			int d = rand.nextInt(allowedChars.length());
			str += allowedChars.charAt(d);
		}
		return str;
	}

	/**
	 * Boundary integers: min and max pass, min-1 and max+1 fail; without a bound, Long.MIN_VALUE
	 * or Long.MAX_VALUE is offered as a passing value. For min=0 max=100 the list is 0, -1, 100,
	 * 101.
	 */
	public List<Validation> getIntTestValues(String instr) {

		List<Validation> testValues = new ArrayList<Validation>();

		Long min = getMin(instr);
		if (min != null) {
			testValues.add(new Validation(min + "", true, null));
			testValues.add(new Validation((min - 1) + "", false, null));
		} else {
			testValues.add(new Validation(Long.MIN_VALUE + "", true, null));
		}

		Long max = getMax(instr);
		if (max != null) {
			testValues.add(new Validation(max + "", true, null));
			testValues.add(new Validation((max + 1) + "", false, null));
		} else {
			testValues.add(new Validation(Long.MAX_VALUE + "", true, null));
		}

		return testValues;
	}

	/**
	 * Only the capital letters Y and N pass; other spellings and cases are expected to fail.
	 */
	public List<Validation> getBooleanTestValues(String instr) {

		List<Validation> testValues = new ArrayList<Validation>();

		testValues.add(new Validation("Y", true, null));
		testValues.add(new Validation("N", true, null));
		testValues.add(new Validation("true", false, null));
		testValues.add(new Validation("False", false, null));
		testValues.add(new Validation("y", false, null));
		testValues.add(new Validation("n", false, null));

		return testValues;
	}

	/**
	 * Here max counts fraction digits: max=3 yields "1234.555" and "-1234.555" as passing and
	 * "1234.5551" as failing. Without max only short fractions are offered; min is not used.
	 */
	public List<Validation> getFloatTestValues(String instr) {

		List<Validation> testValues = new ArrayList<Validation>();
		testValues.add(new Validation("0.0", true, null));

		Long max = getMax(instr);
		if (max != null) {
			String x = "5";
			// a string of "max" zeros, each replaced with "5"
			x = String.format(String.format("%%0%dd", max), 0).replace("0", x);
			x = "1234." + x;
			testValues.add(new Validation(x, true, null));
			testValues.add(new Validation("-" + x, true, null));
			testValues.add(new Validation(x + "1", false, null));
		} else {
			testValues.add(new Validation("0.123456789", true, null));
		}

		return testValues;
	}

	/**
	 * A bare date always passes; full and minute-precision date-times pass unless the instruction
	 * contains "notime"; a month-first order, a missing day and a year alone always fail.
	 */
	public List<Validation> getDateTestValues(String instr) {
		List<Validation> testValues = new ArrayList<Validation>();
		testValues.add(new Validation("2010-03-26", true, null));

		boolean timeAllowed = !instr.contains("notime");
		testValues.add(new Validation("2222-12-24T11:17:46", timeAllowed, null));
		testValues.add(new Validation("1969-01-24T11:17", timeAllowed, null));
		testValues.add(new Validation("01-24-1969T11:17", false, null));
		testValues.add(new Validation("1969-01T11:17", false, null));
		testValues.add(new Validation("2010", false, null));

		return testValues;
	}

	public List<Validation> getTimeTestValues(String instr) {
		List<Validation> testValues = new ArrayList<Validation>();

		boolean daysIncluded = instr.contains("DD:HH:MM");
		boolean secondsExcluded = instr.contains("noseconds");

		testValues.add(new Validation("23:56:05", !secondsExcluded, null));
		testValues.add(new Validation("11:57", secondsExcluded, null));
		testValues.add(new Validation("24:59:59", daysIncluded, null));
		testValues.add(new Validation("01:60:00", false, null));
		testValues.add(new Validation("01:00:60", false, null));
		testValues.add(new Validation("201003", false, null));

		return testValues;
	}

	public List<Validation> getEnumTestValues(String instr) {
		List<Validation> testValues = new ArrayList<Validation>();

		// For "enum/A:B:C" the values are A, B and C; only the text between the first and second
		// '/' is used, and an instruction without '/' throws ArrayIndexOutOfBoundsException.
		String[] instArr = instr.split("/"); // the values appear after the first "/" character
		String[] values = instArr[1].split(":");
		for (String value : values) {
			testValues.add(new Validation(value, true, null));
		}

		testValues.add(new Validation("random value", false, null));

		return testValues;
	}

	/**
	 * Returns List of additional pass- or fail- values, if needed
	 * 
	 * @param instr
	 *            - the instructions field
	 * @param isPositive
	 *            - true - for the "pass" instructions
	 * @return - additional test values that needs to be put in a field
	 */
	public List<Validation> getAdditionalTestValues(String instr, boolean isPositive) {

		List<Validation> testValues = new ArrayList<Validation>();

		Pattern aditional = isPositive ? Pattern.compile("pass-(.*?)/") : Pattern.compile("fail-(.*?)/");
		Matcher m = aditional.matcher(instr);
		m.find();

		String[] values = m.group(1).split(":");
		for (String value : values) {
			testValues.add(new Validation(value, isPositive, null));
		}

		return testValues;
	}

	/**
	 * A plain substring test, so "-req" anywhere counts, including inside a pass- or fail- value
	 * that starts with req.
	 */
	public static boolean isFieldRequired(String instr) {
		return instr.contains("-req");
	}

	/**
	 * Defaults to 1. "occur=5" gives 5 and "occur=-1" gives -1, which addNodeOccurs treats as a
	 * random count; "occur" with no number after "=" makes parseInt throw NumberFormatException.
	 */
	public static int getMaxNumberOfOccurrences(String instr) {

		int maxNumOccurs = 1;

		if (instr.contains("occur")) {
			// find values like "occur=5"
			Pattern MAX = Pattern.compile("occur=([0-9-]*)");
			Matcher m = MAX.matcher(instr);
			m.find();
			maxNumOccurs = Integer.parseInt(m.group(1));
		}

		return maxNumOccurs;
	}

	/**
	 * The capture accepts digits and '-', so "min=-5" gives -5, but "min=5-req" captures "5-" and
	 * parseLong throws NumberFormatException; the number must be followed by some other character
	 * or the end.
	 */
	public static Long getMin(String instr) {
		Long min = null;
		// find values like "min=5"
		if (instr.contains("min=")) {
			Pattern MIN = Pattern.compile("min=([0-9-]*)");
			Matcher m = MIN.matcher(instr);
			m.find();
			min = Long.parseLong(m.group(1));
		}
		return min;
	}

	/**
	 * Same capture rule as getMin, so "max=10-req" also fails to parse.
	 */
	public static Long getMax(String instr) {
		Long max = null;
		// find values like "max=5"
		if (instr.contains("max=")) {
			Pattern MAX = Pattern.compile("max=([0-9-]*)");
			Matcher m = MAX.matcher(instr);
			m.find();
			max = Long.parseLong(m.group(1));
		}
		return max;
	}

	/**
	 * One generated value and whether the service is expected to accept it. Being an inner class,
	 * it needs an enclosing instance, which is why the generators that build it are instance
	 * methods; every construction here passes null error codes.
	 */
	public class Validation {

		public String testValue;
		public boolean isValid;
		List<String> errCodes;

		public Validation(String testValue, boolean isPositive, List<String> errCodes) {
			this.testValue = testValue;
			this.isValid = isPositive;
			this.errCodes = errCodes;
		}
	}

	/**
	 * Parses a file with a default, non-namespace-aware factory. When DTDvalidation is false the
	 * Xerces-specific external-DTD feature is switched off; a parser without that feature would
	 * throw ParserConfigurationException here.
	 */
	public static Document parseFile(String xmlFilePath) throws ParserConfigurationException, SAXException, IOException {
		File file = new File(xmlFilePath);
		DocumentBuilderFactory docBF = DocumentBuilderFactory.newInstance();
		if (!DTDvalidation) {
			docBF.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		DocumentBuilder dBuilder = docBF.newDocumentBuilder();
		Document doc = dBuilder.parse(file);
		return doc;
	}

	/**
	 * Returns a new empty document with no root element.
	 */
	public static Document createDoc() throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory docBF = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = docBF.newDocumentBuilder();
		Document doc = dBuilder.newDocument();
		return doc;
	}

	// Create doc object from xml string
	public static Document parseXmlString(String xmlString)
			throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory docBF = DocumentBuilderFactory.newInstance();
		docBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder dBuilder = docBF.newDocumentBuilder();
		Document doc = dBuilder.parse(new InputSource(new StringReader(xmlString)));
		return doc;
	}

	// Transform xml object to string
	public static String xmlToString(Node node) throws TransformerException {
		Source source = new DOMSource(node);
		StringWriter stringWriter = new StringWriter();
		Result result = new StreamResult(stringWriter);
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = factory.newTransformer();
		transformer.transform(source, result);
		return stringWriter.getBuffer().toString();
	}

	/**
	 * Same as xmlToString without the XML declaration, for embedding the text in other XML.
	 */
	public static String xmlToStringOmitDeclaration(Node node) throws TransformerException {
		Source source = new DOMSource(node);
		StringWriter stringWriter = new StringWriter();
		Result result = new StreamResult(stringWriter);
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = factory.newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.transform(source, result);
		return stringWriter.getBuffer().toString();
	}

	/**
	 * Same as writeDocumentToFile but without the XML declaration at the top of the file.
	 */
	public static void writeDocumentToFileOmitDeclaration(Document doc, String outputFilePath)
			throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException {
		Transformer trans = TransformerFactory.newInstance().newTransformer();
		trans.setOutputProperty(OutputKeys.METHOD, "xml");
		trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		Source source = new DOMSource(doc);
		Result result = new StreamResult(new File(outputFilePath));
		trans.transform(source, result);
	}

	/**
	 * Serialises the request's root element and posts it to port 8080 of the given host at the
	 * fixed service path.
	 */
	public static String postSoapRequest(Document soapUiRequest, String ipAddress) throws Exception {
		Element root = soapUiRequest.getDocumentElement();
		String request;
		request = xmlToString(root);
		return post(request, "http://" + ipAddress + ":8080/workflow/services/AdaptorService");
	}

	/**
	 * Posts an already serialised request to a caller-chosen port on the same service path.
	 */
	public static String postSoapRequest(String soapUiRequest, String ipAddress, String port) throws Exception {

		return post(soapUiRequest, "http://" + ipAddress + ":" + port + "/workflow/services/AdaptorService");
	}

	/**
	 * Success means some attribute value or text node below the root equals exactly "ack". A reply
	 * that is not well-formed XML throws SAXException instead of returning false.
	 */
	public static boolean isSoapRequestSuccess(String response)
			throws SAXException, IOException, ParserConfigurationException {
		Document doc = parseXmlString(response);
		if (findElementsByValue(doc, "ack", true).size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parses the reply and returns the text of the Value element next to the attribute carrying
	 * attrNameValue; used for the "error-message" entry after failed posts.
	 */
	public static String getSoapValueNodeValue(String soapMessage, String attrNameValue)
			throws SAXException, IOException, ParserConfigurationException, TransformerException {
		String errMessage = null;
		Document doc = parseXmlString(soapMessage);
		errMessage = getSoapValueNode(doc, attrNameValue).getChildNodes().item(0).getTextContent();
		return errMessage;
	}

	/**
	 * Finds the first node whose attribute value or text equals attrNameValue and returns the
	 * first Value element inside that attribute's owner. If nothing matches, get(0) throws
	 * IndexOutOfBoundsException, which validateFileByIngesting catches; if the first match is a
	 * text parent rather than an attribute, the cast throws ClassCastException.
	 */
	public static Node getSoapValueNode(Document doc, String attrNameValue) {
		AttrImpl attr = (AttrImpl) findElementsByValue(doc, attrNameValue).get(0);
		Element ownerElement = attr.getOwnerElement();
		return ownerElement.getElementsByTagName("Value").item(0);
	}

	/**
	 * Value of the Value element's first child; an empty Value element makes item(0) null and
	 * throws NullPointerException.
	 */
	public static String getSoapValueNodeValue(Document doc, String attrNameValue) {
		return getSoapValueNode(doc, attrNameValue).getChildNodes().item(0).getNodeValue();
	}

	/**
	 * Replaces the first child text of the matching Value element in place, so the caller's
	 * request document is changed for later posts.
	 */
	public static void setSoapValueNodeValue(Document doc, String attrNameValue, String valueNodeValue) {
		Node valueNode = getSoapValueNode(doc, attrNameValue);
		valueNode.getChildNodes().item(0).setNodeValue(valueNodeValue);
	}

	public static String getTitleIdFromSoapResponse(Document response) {
		String titleId = getSoapValueNodeValue(response, "titleId");

		return titleId;
	}

	/**
	 * Passes when the mappedTitles value contains the success phrase anywhere.
	 */
	public boolean isPassedValidationFromSoapResponse(Document response) {
		String valueStr = getSoapValueNodeValue(response, "mappedTitles");
		return valueStr.contains("Validation Success");
	}

	// Ingest file, export and find returned value
	public Translation ingestAndTranslateBack(String value, Node foundEl, Document doc, Document soapAssetIgestRequestDoc,
			Document soapExportRequestDoc, String justIP, Util.Result testResult, String testFilePath,
			String exportFilePath, DBUtil db, TitleDetails td) throws Exception {
		return ingestAndTranslateBack(value, foundEl, doc, soapAssetIgestRequestDoc,
				soapExportRequestDoc, justIP, testResult, testFilePath,
				exportFilePath, db, td, null);
	}
	/**
	 * Round trip for one value: set it on foundEl and save the document, post the ingest request,
	 * get the title id and package id, put the title id into the export request, post it, then
	 * read the exported file and find the same field. The ingest request is posted as given, so it
	 * must already refer to the saved file. Returns doContinue true with a null value when a post
	 * fails.
	 */
	public Translation ingestAndTranslateBack(String value, Node foundEl, Document doc, Document soapAssetIgestRequestDoc,
			Document soapExportRequestDoc, String justIP, Util.Result testResult, String testFilePath,
			String exportFilePath, DBUtil db, TitleDetails td, String titleId) throws Exception {

		Util.printMsg(p, "\n***** Value=" + value);

		// prepare translation document
		changeValueAndSaveFile(doc, foundEl, value, "//" + justIP + testFilePath);

		// Built after the change, so the reference carries the new value and is used to find the
		// field again in the exported file.
		CableLabsOneDotOne currentClObj = elementToCableLabs(doc, foundEl);

		String response = postSoapRequest(soapAssetIgestRequestDoc, justIP);

		// Assert if error occurred
		if (!isSoapRequestSuccess(response)) {
			// Assigning testResult changes only this method's parameter; the caller learns of the
			// failure through the returned Translation.
			testResult = Util.Result.FAIL;
			Util.printMsg(p, ("###___" + getSoapValueNodeValue(response, "error-message") + "/n testResult = FAIL"));
			return new Translation(true, null, 0, currentClObj);
		}
		Document responseDoc = parseXmlString(response);
		if (titleId == null) {
			titleId = getTitleIdFromSoapResponse(responseDoc);
		}

		Util.printMsg(p, "titleId = " + titleId);

		// get packageTtvId from db
		int packageTtvId = Integer.parseInt(TitleDetails.getAllDbValues(db,
				"select * from pmm_title where id_ = " + titleId, "asset_id").get(0));
		Util.printMsg(p, "packageTtvId = " + packageTtvId);

		// Writes the title id into the caller's export request document, so the document keeps
		// this id after the call.
		setSoapValueNodeValue(soapExportRequestDoc, "titleId", titleId);
		response = postSoapRequest(soapExportRequestDoc, justIP);

		// Assert if error occurred
		if (!isSoapRequestSuccess(response)) {
			testResult = Util.Result.FAIL;
			Util.printMsg(p, ("###___" + getSoapValueNodeValue(response, "error-message") + "/n testResult = FAIL"));
			return new Translation(true, null, packageTtvId, currentClObj);
		}

		// getting returned value
		Document returnedDoc = CableLabsOneDotOne.parseFile("//" + justIP + exportFilePath);
		// Uses the first-occurrence lookup, so fieldIndex is not applied in the exported file; a
		// missing node yields an empty returned value rather than an error.
		Node returnedNode = cableLabsToNode(returnedDoc, currentClObj);
		String returnedValue = "";
		if (returnedNode == null) {
			Util.printMsg(p, "***Returned null");
		} else {
			returnedValue = returnedNode.getNodeValue();
		}
		return new Translation(false, returnedValue, packageTtvId, currentClObj);
	}

	// Checks db values and doAssertions
	public boolean checkDbValues(DBUtil db, TitleDetails td, Translation translated, StringBuilder tempXpath, Util.Result testResult,
			String[] columnLabels,String expected, String[] expectedValues, boolean isReturnedValueMatch,
			String firstLabel) throws Exception {
		boolean totalMatch = true;

		// db assertions
		int latestRevision = td.getItemLatestRevisionDb(db, translated.packageTtvId);
		Util.printMsg(p, "**___ The Latest Package Revision is " + latestRevision);
		Util.printMsg(p, "Xpath = " + tempXpath);

		int itemId = td.getItemIdInPackage(db, translated.packageTtvId, translated.currentClObj.assetClass.toString(), true);

		// An empty tempXpath is filled from the database by a search on the first 50 characters of
		// the expected value; the builder belongs to the caller, so the found xpath is kept for
		// later calls.
		if (tempXpath.length() == 0) {
			String dotStr = translated.currentClObj.assetClass.toString() + "." + translated.currentClObj.attributeName;
			Util.printMsg(p, dotStr);
			String exp = (expected.length() > 50) ? expected.substring(0, 50): expected;
			tempXpath.append(this.getXpathByValue(exp, itemId, td, db, firstLabel));
		}

		// Single quotes are doubled so the xpath fits inside the SQL string; rows are newest first
		// by id.
		String[] columnValues = td.getLatestDbValue(db, "select * from mdm_fieldrevision where asset_id = " + itemId
				+ " and  ttvxpath = '" + tempXpath.toString().replace("'", "''") + "' and revisionnumber = "
				+ latestRevision + " order by id desc", columnLabels);

		for (int k = 0; k < columnValues.length; k++) {
			totalMatch = td.doAssertion(("The db value for " + columnLabels[k]), columnValues[k], expectedValues[k]) ? totalMatch
					: false;
		}
		
		return totalMatch;
	}

	/**
	 * Finds a field whose firstLabel column contains expected as a substring and returns its
	 * ttvxpath, or "" when none is found. Quotes are doubled, but % and _ in expected still act as
	 * LIKE wildcards.
	 */
	public String getXpathByValue(String expected, int itemId, TitleDetails td, DBUtil db, String firstLabel) throws Exception {
		String[] arr = { "ttvxpath" };

		String xpath = td.getLatestDbValue(db, "select * from mdm_field where asset_id = " + itemId + " and  "
				+ firstLabel + " like '%" + expected.replace("'", "''") + "%' order by id desc", arr)[0];
		Util.printMsg(p, ("***Correct CmsXpath is: " + xpath));
		return (xpath == null) ? "" : xpath;
	}

	/**
	 * Result of ingestAndTranslateBack. doContinue is true when a post failed; packageTtvId stays
	 * 0 if ingest failed; returnedValue is null after a failure and "" when the exported file
	 * lacks the field.
	 */
	public class Translation {
		String returnedValue;
		boolean doContinue;
		int packageTtvId;
		CableLabsOneDotOne currentClObj;

		public Translation(boolean doContinue, String returnedValue, int packageTtvId, CableLabsOneDotOne currentClObj) {
			this.returnedValue = returnedValue;
			this.doContinue = doContinue;
			this.packageTtvId = packageTtvId;
			this.currentClObj = currentClObj;
		}
	}

	/**
	 * Random valid-looking value for an instruction. An optional field gets "" about half the time
	 * (an even draw from 0 to 99). Missing or negative bounds default to 1 and 96. Unrestricted
	 * strings are cut from bigStr at word boundaries; restricted ones have a length from min to
	 * max-1, so equal bounds make nextInt(0) throw. int gives 1 to 100 and float 0 to under 100
	 * whatever the bounds; an unknown type returns the instruction itself.
	 */
	public static String getTestValue(String instr, String bigStr) throws Exception {
		String value = instr;

		Random rand = new Random();

		if (!isFieldRequired(instr) && (rand.nextInt(100) % 2 == 0)) {
			return "";
		}

		Long temp = getMin(instr);
		// Bounds go through int, so a value outside the int range throws NumberFormatException.
		Integer min = ((temp == null) || (temp < 0)) ? 1 : Integer.parseInt(temp + ""); // 1 if min<0 or null
		temp = getMax(instr);
		Integer max = ((temp == null) || (temp < 0)) ? 96 : Integer.parseInt(temp + ""); // 96 if max<0 or null

		if (instr.startsWith("string")) {
			// check restriction
			if (!instr.contains("restricted")) {
				value = getRandomStr(min, max, bigStr);
			} else {
				String allowedChars = getAllowedChars(instr);
				value = composeString(allowedChars, rand.nextInt(max - min) + min);
			}
		} else if (instr.startsWith("int")) {
			value = rand.nextInt(100) + 1 + "";
		} else if (instr.startsWith("boolean")) {
			value = (rand.nextInt(100) % 2 == 0) ? "Y" : "N";
		} else if (instr.startsWith("float")) {
			value = rand.nextFloat() * 100 + "";
		} else if (instr.startsWith("date")) {
			// "notime" keeps the first ten characters, the yyyy-MM-dd part.
			value = instr.contains("notime") ? getDateStr().substring(0, 10) : getDateStr();
		} else if (instr.startsWith("time")) {
			value = getTimeStr();
		} else if (instr.startsWith("enum")) {
			value = getEnumTestValue(instr);
		} else {
			System.out.println("Could not recognize instructions: " + instr);
		}

		return value;
	}
	
	/**
	 * Value from explicit bounds held as strings. alphanumeric, string and text return the first
	 * max characters of a fixed string, with a negative max giving ""; a max past the string's end
	 * throws StringIndexOutOfBoundsException. Numbers lie from min up to below max.
	 */
	public static String getTestValue(String min, String max, String dataType) throws Exception {

		String bigAlphaNum = "a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6a0b2c3d4e5f6g7h8i9j0k1l2m3n4o5p6q7r8s9t0u1v2w3x4y5z6";
		String bigStr = "a0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2za0_&amp!@#$%^&*()+{}[]?2z";

		if (dataType.equalsIgnoreCase("alphanumeric")) {
			if (Integer.valueOf(max) < 0) {
				max = "0";
			}
			return bigAlphaNum.substring(0, Integer.valueOf(max));
		} else if (dataType.equalsIgnoreCase("string") || dataType.equalsIgnoreCase("text")) {
			if (Integer.valueOf(max) < 0) {
				max = "0";
			}
			return bigStr.substring(0, Integer.valueOf(max));
		} else if (dataType.equalsIgnoreCase("int") || dataType.equalsIgnoreCase("number")) {
			long x = Long.parseLong(min);
			long y = Long.parseLong(max);
			// nextDouble is below 1 and the cast truncates, so min 10 and max 20 give 10 to 19.
			long number = x + (long) (rand.nextDouble() * (y - x));
			return String.valueOf(number);
		} else if (dataType.equalsIgnoreCase("boolean")) {
			return String.valueOf((rand.nextInt(100) % 2 == 0) ? "TRUE" : "FALSE");
		} else if (dataType.equalsIgnoreCase("float")) {
			return String.valueOf(Float.parseFloat(min) + rand.nextFloat() * (Float.parseFloat(max) - Float.parseFloat(min)));
		} else if (dataType.equalsIgnoreCase("date")) {
			return getDateStrMMDDYYYY();
		} else if (dataType.equalsIgnoreCase("dateNoTime")) {
			return getDateStrMMDDYYYY().substring(0, 10);
		} else if (dataType.equalsIgnoreCase("time")) {
			return getTimeStr();
		} else if (dataType.equalsIgnoreCase("email")) {
			return getRandomEmail();
		} else if (dataType.equalsIgnoreCase("DateToday") || dataType.equalsIgnoreCase("DateTodayNoTime")) {
			// min is the offset in days
			String newValue = todayWithOffset(Integer.parseInt(min) * 24);
			if (dataType.equalsIgnoreCase("DateTodayNoTime")) {
				// The NoTime form keeps only the part before the T, the yyyy-MM-dd date.
				return newValue.split("T")[0];
			}
			return newValue;
		} else {
			throw new Exception(dataType + " Unknown");

		}

	}

	/**
	 * @param signedNumHOURS
	 *            offset in hours
	 * @return the current date and time with the offset added
	 * 
	 */
	public static String todayWithOffset(int signedNumHOURS) {

		Calendar cdr = Calendar.getInstance();
		cdr.add(Calendar.HOUR, signedNumHOURS);
		long val1 = cdr.getTimeInMillis();

		Date d = new Date(val1);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return formatter.format(d).replace(" ", "T");
	}

	/**
	 * @return valid format of email_address
	 */
	public static String getRandomEmail() {
		ArrayList<String> emails = new ArrayList<String>();
		emails.add("a.little.lengthy.but.+_fine@dept.example.com"); // others can be added

		Random rand = new Random();
		int randomInt = rand.nextInt(emails.size()); // returns an int betw 0 to the size of the ArrayList

		return emails.get(randomInt);
	}

	/*
	 * Select random character chain from some location within big string
	 */
	public static String getRandomStr(int minLength, int maxLength, String bigStr) {
		Random rand = new Random();
		int start = rand.nextInt(bigStr.length() - minLength - 1); // start from minLength symbols before end
		int charNum = rand.nextInt(maxLength - minLength) + minLength; // minLength to maxLength
		int finish = start + charNum; // between them we should have at least minLength symbols

		// starts with full word
		while (!String.valueOf(bigStr.charAt(start - 1)).equals(" ")) {
			start--;
			finish--;
		}
		// finish with full word
		try {
			while (!". ,".contains(String.valueOf(bigStr.charAt(finish)))) {
				finish++;
			}
		} catch (Exception e) {
			// Running off the end of bigStr lands here with finish equal to its length; stepping
			// back keeps the substring in range but drops the last character.
			finish--;
		}

		String s = "";
		try {
			s = bigStr.substring(start, finish);
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * @return random date in MM/dd/yyyyTHH:mm:ss form from 1999-1-1 T 06:00:00 to 2014-1-1 T 20:00:00
	 */
	public static String getDateStrMMDDYYYY() {

		Calendar cdr = Calendar.getInstance();
		// val1
		cdr.set(Calendar.YEAR, 1999);
		cdr.set(Calendar.MONTH, 0);
		cdr.set(Calendar.DAY_OF_MONTH, 1);
		cdr.set(Calendar.HOUR_OF_DAY, 6);
		cdr.set(Calendar.MINUTE, 0);
		cdr.set(Calendar.SECOND, 0);
		long val1 = cdr.getTimeInMillis();
		// val2
		cdr.set(Calendar.YEAR, 2014);
		cdr.set(Calendar.MONTH, 0);
		cdr.set(Calendar.DAY_OF_MONTH, 1);
		cdr.set(Calendar.HOUR_OF_DAY, 20);
		cdr.set(Calendar.MINUTE, 0);
		cdr.set(Calendar.SECOND, 0);
		long val2 = cdr.getTimeInMillis();

		// get random long value between val1 and val2
		Random r = new Random();
		long randomTS = (long) (r.nextDouble() * (val2 - val1)) + val1;

		Date d = new Date(randomTS);
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		return formatter.format(d).replace(" ", "T");
	}

	/**
	 * @return random date in yyyy-MM-ddTHH:mm:ss form from 1999-1-1 T 06:00:00 to 2014-1-1 T 20:00:00
	 */
	public static String getDateStr() {

		Calendar cdr = Calendar.getInstance();
		// val1
		cdr.set(Calendar.YEAR, 1999);
		cdr.set(Calendar.MONTH, 0);
		cdr.set(Calendar.DAY_OF_MONTH, 1);
		cdr.set(Calendar.HOUR_OF_DAY, 6);
		cdr.set(Calendar.MINUTE, 0);
		cdr.set(Calendar.SECOND, 0);
		long val1 = cdr.getTimeInMillis();
		// val2
		cdr.set(Calendar.YEAR, 2014);
		cdr.set(Calendar.MONTH, 0);
		cdr.set(Calendar.DAY_OF_MONTH, 1);
		cdr.set(Calendar.HOUR_OF_DAY, 20);
		cdr.set(Calendar.MINUTE, 0);
		cdr.set(Calendar.SECOND, 0);
		long val2 = cdr.getTimeInMillis();

		// get random long value between val1 and val2
		Random r = new Random();
		long randomTS = (long) (r.nextDouble() * (val2 - val1)) + val1;

		Date d = new Date(randomTS);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(d).replace(" ", "T");
	}

	/**
	 * @return random time of day with random seconds and random minutes
	 */
	public static String getTimeStr() {
		Random rand = new Random();
		int mins = rand.nextInt(60);
		int secs = rand.nextInt(60);
		String mm = String.valueOf(mins).length() == 1 ? "0" + mins : "" + mins;
		String ss = String.valueOf(secs).length() == 1 ? "0" + secs : "" + secs;

		return rand.nextInt(24) + ":" + mm + ":" + ss;
	}

	/**
	 * Writes the document to the share path, posts the ingest request as given, and returns the
	 * title id from the reply; a reply without "ack" throws.
	 */
	public static String saveIngestGetId(String justIP, String testFilePath, Document doc,
			Document soapAssetIgestRequestDoc) throws TransformerConfigurationException,
			TransformerFactoryConfigurationError, TransformerException, Exception, SAXException, IOException,
			ParserConfigurationException {
		// prepare translation document
		CableLabsOneDotOne.writeDocumentToFile(doc, "//" + justIP + testFilePath);

		String response = postSoapRequest(soapAssetIgestRequestDoc, justIP);

		if (!isSoapRequestSuccess(response)) {
			throw new Exception("Cannot ingest title");
		}
		Document responseDoc = parseXmlString(response);
		String titleId = getTitleIdFromSoapResponse(responseDoc);
		return titleId;
	}

	/**
	 * Finds all attribute nodes plus the elements that have a text child and no second child node
	 * 
	 * @param doc
	 *            Document
	 * @return List<Node>
	 */
	public static List<Node> findNonEmptyElementsPlusAttributes(Document doc) {

		List<Node> foundElements = CableLabsOneDotOne.findElementsByValue(doc, "", false); // all attributes and
																							// parents of text nodes

		List<Node> excludeEls = new ArrayList<Node>();
		for (Node el : foundElements) { // removing elements that have more than one child node
			if ((el.getNodeType() == Node.ATTRIBUTE_NODE) || (el.getChildNodes().item(1) == null)) {
				continue;
			}
			excludeEls.add(el);
		}
		// removeAll drops every listed occurrence, so an element added once per matching text
		// child is removed completely.
		foundElements.removeAll(excludeEls);

		return foundElements;
	}

	/**
	 * Appends the current length and "zzz" until 2200 characters are reached, adding ten spaces
	 * when the length modulo 200 is below 7. It starts with "0zzz" plus spaces (14 characters),
	 * then "14zzz", "19zzz" and so on; the spaces give getRandomStr word starts.
	 */
	public static String createLongString() {
		String longStr = "";

		do {
			longStr = longStr + longStr.length() + "zzz" + ((longStr.length() % 200 < 7) ? "          " : "");
		} while (longStr.length() < 2200);

		return longStr;
	}

	/**
	 * Rewrites field values that carry instructions. A value containing "val:" is treated as an
	 * instruction: it is replaced by a generated value and, when that is not empty, may gain extra
	 * occurrences. Otherwise each '@' is replaced by a counter shared across the list and
	 * incremented once per such node, so the first becomes "id0" and a later "x@y@" becomes
	 * "x1y1".
	 */
	public static void changeData(Document doc, List<Node> foundElements, String bigStr, PrintWriter p)
			throws DOMException, Exception {
		int i = 0;
		String testVal = null;
		for (Node currNode : foundElements) {
			// if there is an instruction for what to change
			if (Iteration.getValueByXpath(currNode, ".").contains("val:")) {
				String instr = Iteration.getValueByXpath(currNode, ".").replace("val:", "");
				try {
					testVal = CableLabsOneDotOne.getTestValue(instr, bigStr);
					Iteration.setValue(currNode, testVal); // do setting
					// now try to understand if this field there should be more than one item
					if (testVal.length() > 0) {
						CableLabsOneDotOne.addNodeOccurs(bigStr, currNode, instr);
					}
				} catch (Exception e) {
					Util.printMsg(p, "Could not get value for " + currNode.getNodeName());
					Iteration.setValue(currNode, ""); // do setting
					e.printStackTrace();
					e.printStackTrace(p);
				}
			} else if (Iteration.getValueByXpath(currNode, ".").contains("@")) {
				try {
					Iteration.setValue(currNode, Iteration.getValueByXpath(currNode, ".").replace("@", i++ + "")); // do
																												// setting
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * With "occur=N" the field is copied to a random 0 to N-1 occurrences, or 0 to 5 when N is
	 * negative; "occur=0" makes nextInt(0) throw. Zero removes the owner element, including the
	 * value just set. Otherwise every occurrence, the original included, gets a fresh value.
	 */
	public static void addNodeOccurs(String bigStr, Node currNode, String instr) throws Exception {
		Random rand = new Random();
		if (instr.contains("occur")) {
			int occurs = CableLabsOneDotOne.getMaxNumberOfOccurrences(instr);
			occurs = (occurs < 0) ? rand.nextInt(6) : rand.nextInt(occurs);
			Node[] newFields = CableLabsOneDotOne.multiplyFieldOccurs(currNode, occurs);
			if (newFields != null) {
				for (Node newField : newFields) {
					newField.setNodeValue(CableLabsOneDotOne.getTestValue(instr, bigStr));
				}
			}
		}
	}

	/**
	 * Randomly trims or duplicates assets by their lower-case Asset_Class. package, title and
	 * movie always stay; preview, box cover and poster are removed with chance 75 in 100;
	 * trickfile and encrypted are duplicated 1 to 3 times with chance 5 in 100, else removed with
	 * chance 90 in 100; all other classes are removed with chance 90 in 100. Comparisons are
	 * case-sensitive.
	 */
	public static void randomizeItems(Document doc) {
		NodeList amsNL = doc.getElementsByTagName("AMS");
		// The live NodeList is copied first because removing and cloning assets would change it
		// while it is being walked; clones added during the walk are not visited.
		List<Node> amsEls = new ArrayList<Node>();
		for (int i = 0; i < amsNL.getLength(); i++) {
			amsEls.add(amsNL.item(i));
		}

		Random rand = new Random();
		for (Node amsElement : amsEls) {
			String aClass = ((Element) amsElement).getAttribute("Asset_Class");

			if (aClass.equals("package") || aClass.equals("title") || aClass.equals("movie")) {
				continue; // those elements should be only one for each title
			}
			if (aClass.equals("preview") || aClass.equals("box cover") || aClass.equals("poster")) {
				CableLabsOneDotOne.deleteItem(doc, amsElement, 75);
			} else if (aClass.equals("trickfile") || aClass.equals("encrypted")) {
				// Only draws of 0, 20, 40, 60 or 80 pass, which is 5 out of 100.
				if (rand.nextInt(100) % 20 == 0) { // that factor makes it almost-never
					int occurs = rand.nextInt(3) + 1;
					CableLabsOneDotOne.addItem(doc, amsElement, occurs);
				} else {
					CableLabsOneDotOne.deleteItem(doc, amsElement, 90);
				}
			} else {
				CableLabsOneDotOne.deleteItem(doc, amsElement, 90);
			}
		}
	}

	/**
	 * Removes the asset that holds this AMS with a chance of priority out of 100; 75 removes it
	 * for draws 0 to 74.
	 */
	public static void deleteItem(Document doc, Node currNode, int priority) {
		Random rand = new Random();
		if (rand.nextInt(100) < priority) {
			Node assetNode = currNode.getParentNode().getParentNode(); // node's parent's parent is Asset
			Node parent = assetNode.getParentNode();
			parent.removeChild(assetNode);
		}
	}

	/**
	 * Inserts occurs deep copies of the asset directly before it, so the original ends up after
	 * its copies.
	 */
	public static void addItem(Document doc, Node currNode, int occurs) {
		for (int i = 0; i < occurs; i++) {
			Node assetNode = currNode.getParentNode().getParentNode(); // node's parent's parent is Asset
			Node parent = assetNode.getParentNode();
			Node newNode = assetNode.cloneNode(true);
			parent.insertBefore(newNode, assetNode);
		}
	}

	/**
	 * Random pick from the values between the first and second '/', split on ':'; same layout as
	 * getEnumTestValues.
	 */
	public static String getEnumTestValue(String instr) {
		Random rand = new Random();
		String[] instArr = instr.split("/"); // the values appear after the first "/" character
		String[] values = instArr[1].split(":");
		return values[rand.nextInt(values.length)];
	}

	/**
	 * Returns only the node's own name, not a path.
	 */
	public static String getXpathByValue(Document doc, Node currNode) {
		String xpath = currNode.getNodeName();
		return xpath;
	}

	/**
	 * currNode must be a Xerces attribute node; the cast throws ClassCastException otherwise.
	 */
	public static Element getOwnerElement(Node currNode) {
		AttrImpl attr = (AttrImpl) currNode;
		Element ownerElement = attr.getOwnerElement();
		return ownerElement;
	}

	/**
	 * Returns null when the xpath has no entry.
	 */
	public static String getEcmfXpath(String fieldXpath, HashMap<String, String> mapping) {

		return mapping.get(fieldXpath);
	}

	/**
	 * Reads with the platform default charset and returns the lines without their terminators.
	 */
	public static ArrayList<String> readFileLineByLine(String filePath) throws IOException {

		String strLine = null;
		ArrayList<String> lineList = new ArrayList<String>();

		// Open the file
		FileInputStream fstream = new FileInputStream(filePath);
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));

		// Read File Line By Line to an ArrayList
		while ((strLine = br.readLine()) != null) {
			lineList.add(strLine);
		}
		in.close();

		return lineList;
	}

	/**
	 * Each line is "key--value"; the split happens at every "--", so only the text up to the
	 * second one becomes the value, a line without "--" maps to null, and a repeated key keeps the
	 * last line's value.
	 */
	public static HashMap<String, String> getMapping(String filePath) throws IOException {

		ArrayList<String> lineList = readFileLineByLine(filePath);
		HashMap<String, String> mapping = new HashMap<String, String>();

		String[] splitted;

		for (String map : lineList) {
			splitted = map.split("--");
			mapping.put(splitted[0], (splitted.length < 2) ? null : splitted[1]);
		}

		return mapping;
	}

	/**
	 * Builds a reverse map from a comma-separated file: each target field in the chosen column
	 * maps to column 0. Rows with too few columns or a cell under six characters are skipped. A
	 * cell may list several space-separated fields, each gets its own entry, and quotes are
	 * stripped. Commas inside quotes are not treated specially.
	 */
	public static HashMap<String, String> getMapping(String filePath, int columnIndex) throws IOException {

		ArrayList<String> lineList = readFileLineByLine(filePath);
		HashMap<String, String> mapping = new HashMap<String, String>();

		String[] splitted;

		for (String map : lineList) {
			splitted = map.split(",");
			if ((splitted.length < columnIndex + 1) || (splitted[columnIndex].length() < 6)) {
				continue;
			}
			String[] fields;
			if (splitted[columnIndex].trim().contains(" ")) {
				fields = splitted[columnIndex].trim().split(" "); // may have several fields mapped to one CL field,
																	// separated with space
			} else {
				fields = new String[1];
				fields[0] = splitted[columnIndex];
			}
			for (String field : fields) { // put each of those fields to the map
				mapping.put(field.replace("\"", "").trim(), splitted[0].replace("\"", "").trim());
			}
		}

		return mapping;
	}

	// Checks db values and doAssertions
	public static boolean checkDbValues(DBUtil db, String fieldXpath, Util.Result testResult, String expected,
			String expectedUnparsValue, String titleId, PrintWriter p) throws Exception {
		boolean totalMatch = true;

		// db assertions
		String latestRevision = TitleDetails.getXmlDbCurrentRevisionByTitleId(db, titleId).get(0);
		Util.printMsg(p, "**___ The Latest Title Revision is " + latestRevision);
		Util.printMsg(p, "Xpath = " + fieldXpath);

		// get the normal field value
		String normalValue = TitleDetails.getXmlDbValueByTitleId(db, titleId, fieldXpath);

		// get the unparsableValue value
		String unparsableValue = getUnparsableValue(db, titleId, fieldXpath);

		totalMatch = TitleDetails.doAssertion(("The normal db value for " + fieldXpath), normalValue, expected, p) ? totalMatch
				: false;
		totalMatch = TitleDetails.doAssertion(("The unparsable db value for " + fieldXpath), unparsableValue,
				expectedUnparsValue, p) ? totalMatch : false;

		return totalMatch;
	}

	/**
	 * First unparsable value; an empty result list throws IndexOutOfBoundsException.
	 */
	public static String getUnparsableValue(DBUtil db, String titleId, String fieldXpath) throws Exception {
		return getUnparsableValues(db, titleId, fieldXpath).get(0);
	}

	public static List<String> getUnparsableValues(DBUtil db, String titleId, String fieldXpath) throws Exception {

		String documentId = TitleDetails.getXmlDbDocumentIdByTitleId(db, titleId).get(0);

		// "X/Fields/Y" becomes "X/UnparsableFields/UnparsableField[@xpath="/Fields/Y"]/@value", so
		// fieldXpath must contain "/Fields". Lookup errors are passed on to the caller.
		String shortXpath = fieldXpath.substring(fieldXpath.indexOf("/Fields", -1));
		String unparsXpath = fieldXpath.substring(0, fieldXpath.indexOf("/Fields", 0))
				+ "/UnparsableFields/UnparsableField" + "[@xpath=\"" + shortXpath
				+ "\"]/@value";
		try {
			return TitleDetails.getXmlDbFieldValuesByDocumentId(db, documentId, unparsXpath);
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Local-time yyyy-MM-ddTHH:mm:ss form of epoch milliseconds.
	 */
	public static String getDateStr(long epochTime) {
		return getDateStr(epochTime, "yyyy-MM-dd HH:mm:ss").replace(" ", "T");
	}

	/**
	 * Formats epoch milliseconds in the default time zone with any SimpleDateFormat pattern.
	 */
	public static String getDateStr(long epochTime, String pattern) {
		Date d = new Date(epochTime);
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);

		return formatter.format(d);
	}

	/**
	 * Posts the export request as given, so it must already hold the title id, then reads the
	 * exported file from the share. Returns null when the post fails, "" when the field is
	 * missing, otherwise the first occurrence's value.
	 */
	public static String getExportedMetadataValue(String justIP, String exportFilePath,
			Document soapExportRequestDoc, CableLabsOneDotOne currentClObj)
			throws Exception, SAXException, IOException, ParserConfigurationException, TransformerException,
			DOMException {
		String response = postSoapRequest(soapExportRequestDoc, justIP);
		if (!isSoapRequestSuccess(response)) {
			return null;
		}

		// getting returned value
		Document returnedDoc = CableLabsOneDotOne.parseFile("//" + justIP + exportFilePath);
		Node returnedNode = cableLabsToNode(returnedDoc, currentClObj);
		String returnedValue = "";
		if (returnedNode != null) {
			returnedValue = returnedNode.getNodeValue();
		}

		return returnedValue;
	}

	/**
	 * Same export flow for the other metadata format: the node is located with
	 * MstvOneDotOne.mstvToNode and read with MstvOneDotOne.getNodeValue.
	 */
	public static String getExportedMetadataValue(String justIP, String exportFilePath,
			Document soapExportRequestDoc, MstvOneDotOne currentMstvObj)
			throws Exception, SAXException, IOException, ParserConfigurationException, TransformerException,
			DOMException {
		String response = postSoapRequest(soapExportRequestDoc, justIP);
		if (!isSoapRequestSuccess(response)) {
			return null;
		}

		// getting returned value
		Document returnedDoc = CableLabsOneDotOne.parseFile("//" + justIP + exportFilePath);
		Node returnedNode = MstvOneDotOne.mstvToNode(returnedDoc, currentMstvObj, false);
		String returnedValue = "";
		if (returnedNode != null) {
			returnedValue = MstvOneDotOne.getNodeValue(returnedNode);
		}

		return returnedValue;
	}

	/**
	 * Sends the request as a UTF-8 SOAP POST with an empty SOAPAction header and returns the reply
	 * re-serialised with indentation and without declaration. An HTTP error status makes
	 * getInputStream throw IOException, and a body that is not XML makes the transform throw
	 * TransformerException.
	 */
	public static String post(String request, String location) throws Exception {
		String response;

		URL url = new URL(location);
		HttpURLConnection httpurlconnection = (HttpURLConnection) url.openConnection();
		httpurlconnection.setRequestMethod("POST");
		httpurlconnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// The length counts UTF-8 bytes, not characters, so non-ASCII text is sized correctly; it
		// must match the bytes written below.
		httpurlconnection.setRequestProperty("Content-Length", String.valueOf(request.getBytes("UTF-8").length));
		httpurlconnection.setRequestProperty("SOAPAction", "");
		httpurlconnection.setDoOutput(true);
		httpurlconnection.setDoInput(true);

		OutputStreamWriter outputstreamwriter = new OutputStreamWriter(httpurlconnection.getOutputStream(), "UTF-8");
		outputstreamwriter.write(request);
		outputstreamwriter.flush();
		outputstreamwriter.close();

		TransformerFactory transformerfactory = TransformerFactory.newInstance();
		Transformer transformer = transformerfactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter stringwriter = new StringWriter(1000);
		try {
			transformer.transform(new StreamSource(httpurlconnection.getInputStream()), new StreamResult(stringwriter));
			stringwriter.flush();
			response = stringwriter.getBuffer().toString();
		} finally {
			if (httpurlconnection != null) {
				httpurlconnection.disconnect();
			}
		}
		return response;
	}

	/**
	 * Text content of each node in list order; an empty list gives an empty array.
	 */
	public static String[] nodeListToStringArray(NodeList nl) {
		String[] values = new String[nl.getLength()];
		for (int i = 0; i < nl.getLength(); i++) {
			values[i] = nl.item(i).getTextContent();
		}
		return values;
	}

	/**
	 * Parses "Class/Tag/Name", e.g. "Title/App_Data/Genre" gives TITLE, APP_DATA and Genre with
	 * both indexes 0. Parts are trimmed and upper-cased, so a class with a space must be written
	 * with an underscore, as in Box_Cover.
	 */
	public static CableLabsOneDotOne clXpathToCableLabs(String clXpath, String value) throws Exception {
		String[] clEls = clXpath.split("/");
		if (clEls.length != 3) {
			throw new Exception("Wrong clXpath used, it should contain 3 elements");
		}
		return new CableLabsOneDotOne(CableLabsOneDotOne.AssetClass.valueOf(clEls[0].trim().toUpperCase()),
				CableLabsOneDotOne.Tags.valueOf(clEls[1].trim().toUpperCase()), clEls[2].trim(), value);
	}

	/**
	 * Finds the first occurrence of the field named by a "Class/Tag/Name" path; the value argument
	 * does not affect the lookup.
	 */
	public static Node clXpathToNode(Document doc, String clXpath, String value) throws Exception {
		return cableLabsToNode(doc, clXpathToCableLabs(clXpath, value));
	}

	/**
	 * Adds one copy per value while the original keeps its own value. Because copies go before the
	 * original, values a and b give the document order a, b, original. An empty list changes
	 * nothing.
	 */
	public static void addNodeOccurs(Node currNode, List<String> values) throws Exception {
		if (values.size() > 0) {
			Node[] allFieldsOccurs = multiplyFieldOccurs(currNode, values.size() + 1); // + 1 because the original is
																						// just one
			// start is 1, because allFieldsOccurs[0] is the original node
			for (int i = 1; i < allFieldsOccurs.length; i++) {
				allFieldsOccurs[i].setNodeValue(values.get(i - 1));
			}

		}
	}

	/**
	 * Posts the request and returns its validation status, or null if the response has none
	 * 
	 * @param requestDoc
	 * @param ipAddress
	 * @throws Exception
	 */
	public Boolean validateFileByIngesting(Document requestDoc, String ipAddress) throws Exception {
		String response = postSoapRequest(requestDoc, ipAddress);
		Document responseDoc = parseXmlString(response);
		String validationStatus;
		try {
			validationStatus = getSoapValueNodeValue(responseDoc, "validationStatus");
		} catch (IndexOutOfBoundsException e) {
			Util.printMsg(p, response);
			return null;
		}
		Util.printMsg(p, "***validationStatus is " + validationStatus);

		return Boolean.parseBoolean(validationStatus);
	}

	/**
	 * Evaluates the xpath relative to the first Metadata element and returns the first value
	 * found.
	 */
	public static String getProviderId(Document doc, String xpath) {
		Element metadataElement = (Element) doc.getElementsByTagName("Metadata").item(0);
		Iteration it = new Iteration(metadataElement);
		String providerId = it.getValuesByXpath(xpath).get(0);
		return providerId;
	}

	/**
	 * Null when the element lacks the attribute; a non-element node throws ClassCastException.
	 */
	public static Node getNodeAttr(Node node, String attrName) {
		Element e = (Element) node;
		return e.getAttributeNode(attrName);
	}

	/**
	 * Keeps size and order of the input; elements without the attribute contribute null entries.
	 */
	public static ArrayList<Node> getAttributeNodes(ArrayList<Node> nodeList, String name) {
		ArrayList<Node> nodesToReturn = new ArrayList<Node>();
		for (Node node : nodeList) {
			Element e = (Element) node;
			nodesToReturn.add(e.getAttributeNode(name));
		}
		return nodesToReturn;
	}

	/**
	 * Copies a live NodeList so later document changes do not alter the returned list.
	 */
	public static ArrayList<Node> nodeListToArrayList(NodeList nl) {
		ArrayList<Node> nodes = new ArrayList<Node>();
		for (int i = 0; i < nl.getLength(); i++) {
			nodes.add(nl.item(i));
		}
		return nodes;
	}

	/**
	 * Returns the CableLabs name (field's name) of the attribute node: "Content" for the Value attribute of a Content
	 * element, the owner's "Name" attribute for other Value attributes, otherwise the attribute's own name.
	 * 
	 * @param node
	 *            attribute node
	 * @return CableLab
	 * @throws XPathExpressionException
	 */
	public static String getCLNameByAttrNode(Node node) throws XPathExpressionException {
		// Uses the same naming rule as elementToCableLabs, so the result matches the attributeName
		// of references built from the same node.
		if (node.getNodeName().equals("Value")) {
			return getOwnerElement(node).getNodeName().equals("Content") ? "Content" : Iteration.getNodeByXpath(
					getOwnerElement(node), "./@Name").getTextContent();
		} else {
			return node.getNodeName();
		}
	}

	/**
	 * Sets the DTDvalidation field value
	 * 
	 * @param DTDvalidate
	 *            - whether to load the external DTD when parsing files
	 */
	public static void setDTDvalidation(boolean DTDvalidate) {
		// Static, so the change affects every later parseFile call in any object; documents
		// already parsed are not affected.
		CableLabsOneDotOne.DTDvalidation = DTDvalidate;
	}
}
