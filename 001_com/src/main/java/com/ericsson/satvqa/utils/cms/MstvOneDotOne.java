/*
 * Links nodes of an asset-package ingest XML to small test objects that hold an XPath, a value and
 * an asset class, and uses these objects to edit, save, ingest, export and read back test files.
 * getXpath walks a node up to the document and builds a path with [n] indexes and [@type='...']
 * predicates; mstvToNode walks such a path back down from the first assetPackages element, and
 * changeMstvXML uses the pair to write values. Two static tables map source paths to target field
 * paths, and the second table also holds an item type; both are searched by a case-insensitive
 * match on the left column. Ingest and export steps combine file saving, SOAP posts and database
 * lookups through TitleDetails to check stored values. Only the four-argument constructor sets the
 * browser objects and the helper in cl, so methods that use them need an instance built that way.
 */
package com.ericsson.satvqa.utils.cms;

import com.ericsson.satvqa.utils.AjaxElement;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne.Validation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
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
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.dom.AttrImpl;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverBackedSelenium;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each instance is either a worker that holds the browser and helper objects, or a plain value
 * object with XPath, Value and assetClass; the static methods work on DOM documents and files.
 */
public class MstvOneDotOne {

	// define an asset type
	public enum AssetClass {
		/**
		 * getAssetClass picks one of these for a node, and checkDbValues passes the chosen name as
		 * a string to getItemIdInPackage to find the item in the database.
		 */
		PACKAGE, TITLE, MOVIE, POSTER, PREVIEW
	};

	// define field's possible data type
	public enum DataType {
		STRING, INTEGER, BOOLEAN, DATE, TIME, FLOAT
	};

	// optional printWriter to print in log file
	private PrintWriter p = null;
	private PrintWriter p1 = null;

	/**
	 * The field is final, so every constructor must assign it; only the four-argument constructor
	 * gives it a real driver, and ingestFile reads the page source through it.
	 */
	@SuppressWarnings("unused")
	private final WebDriver driver;
	/**
	 * ingestFile opens the save URL through this object; it stays null for instances built by the
	 * value-only constructors.
	 */
	private WebDriverBackedSelenium selenium = null;
	@SuppressWarnings("unused")
	private NavigatePage navigatePage = null;
	/**
	 * Built in the four-argument constructor from the same driver, browser, ajax helper and log
	 * writer; validateFile, isValid and most of getTestValues delegate to it, so those calls fail
	 * on instances from the other constructors.
	 */
	private CableLabsOneDotOne cl;
	private AjaxElement ae;

	/**
	 * Set by getAssetClass in nodeToMstv; checkDbValues reads it and calls toString on it, so it
	 * must be non-null there.
	 */
	public AssetClass assetClass;
	public String XPath;
	/**
	 * Text written into the matched node by changeMstvXML, or read from it by nodeToMstv.
	 */
	public String Value;

	/*
	 * Mapping array will be used for translation back and forth the XPath
	 * (dot-separated) format to generated TTV XPath format
	 */
	public final static String[] mapping = initMapping();

	/**
	 * Each entry has three parts split on "--": source path, target path and item type; for
	 * unmapped fields the last two parts are the literal text null, which getTtvXpath and
	 * getItemType return as a string rather than as a Java null.
	 */
	public final static String[] odgOrfMapping = initOdgOrfMapping();

	private static Random rand = new Random(System.currentTimeMillis());

	// constructor with driver, selenium and printWriter
	public MstvOneDotOne(WebDriver driver, WebDriverBackedSelenium selenium,
			AjaxElement ae, PrintWriter p) {
		this.driver = driver;
		this.selenium = selenium;
		this.ae = ae;
		this.p = p;
		// The helper shares this instance's driver, browser and log writer, so its output goes to
		// the same log as messages printed here through p.
		this.cl = new CableLabsOneDotOne(this.driver, this.selenium, this.ae,
				p);
	}

	// constructor to simply save passed values
	@SuppressWarnings("static-access")
	public MstvOneDotOne(String XPath, String Value) {
		this.XPath = XPath;
		this.Value = Value;
		// driver is final, so it has to be set here; selenium, cl and ae stay null, so only the
		// path and value helpers work on such an object.
		this.driver = null;
	}

	// constructor to save passed values + asset class
	@SuppressWarnings("static-access")
	public MstvOneDotOne(String XPath, String Value, AssetClass assetClass) {
		this.XPath = XPath;
		this.Value = Value;
		this.assetClass = assetClass;
		this.driver = null;
	}

	/**
	 * nodeToMstv uses this constructor and then fills all three fields itself.
	 */
	public MstvOneDotOne() {
		this.XPath = null;
		this.Value = null;
		this.assetClass = null;
		this.driver = null;
	}

	/*
	 * Convert xml dom element object to mstv test object
	 */
	public MstvOneDotOne nodeToMstv(Node currNode) throws Exception {
		// getAssetClass is an instance method, so this conversion cannot be static even though it
		// reads no instance state.
		MstvOneDotOne mstv = new MstvOneDotOne();
		// An attribute gives its own value and an element gives the value of its first child; an
		// element with no children gives the empty string.
		mstv.Value = getNodeValue(currNode);

		// The path is built with indexes so that mstvToNode with considerIndexes true can find the
		// same occurrence again, as ingestAndTranslateBack does on the exported file.
		mstv.XPath = getXpath(currNode, true);
		mstv.assetClass = getAssetClass(currNode);

		return mstv;
	}

	/*
	 * Parameters: xml node that is supposed to be the last (leaf) in an xpath
	 * string and boolean value of includeIndex flag - whether to add index to
	 * the last xpath level. Index should not be added if we are operating only
	 * single element (not list)
	 * 
	 * Function recursively returns xpath of a leaf node.
	 */
	public static String getXpath(Node currNode, boolean includeIndex) {
		// The recursion ends at the Document node, which is neither an attribute nor an element
		// and so adds nothing. Example: the attribute name on the first assetPackage under the
		// root gives /assetPackages[1]/assetPackage[1]/@name, and an assetID under a feature asset
		// gives /assetPackages[1]/assetPackage[1]/asset[@type='feature']/metadata[1]/assetID[1].
		// Any other node type, such as a text node, also returns the empty string.
		String xp = "";
		short type = currNode.getNodeType();
		if (type == Node.ATTRIBUTE_NODE) {
			// This cast assumes the DOM was built by Xerces; an attribute from another DOM
			// implementation would throw ClassCastException here.
			AttrImpl attr = (AttrImpl) currNode;
			Element ownerElement = attr.getOwnerElement();
			xp = getXpath(ownerElement, includeIndex) + "/@"
					+ currNode.getNodeName();
		} else if (type == Node.ELEMENT_NODE) {
			// add asset type predicate if necessary
			String pre = addAssetTypePredicateToXpath(currNode);

			// concatenate parent xpath + currNode + [index of currNode (if no
			// predicate was added)]
			xp = getXpath(currNode.getParentNode(), includeIndex) + "/"
					+ currNode.getNodeName()
					+ pre
					+ (includeIndex && pre.length() == 0 ? "["
							+ getElementIndex((Element) currNode) + "]" : "");
		}
		return xp;
	}

	/*
	 * Parameters: xml node that is supposed to be the last (leaf) in an xpath
	 * string
	 * 
	 * Function returns predicate indicating type of the asset (if there is one)
	 * that will be added to the xpath string at leaf level
	 */
	public static String addAssetTypePredicateToXpath(Node currNode) {
		// Only elements named asset get a predicate, which makes getXpath leave out their [n]
		// index; if the element has no type attribute, getAttribute returns an empty string and
		// the predicate still comes out in this shape.
		String predicate = "";
		if (currNode.getNodeName().equals("asset")) {
			predicate = "[@type='"
					+ ((Element) currNode).getAttribute("type") + "']";
		}
		return predicate;
	}

	/*
	 * Parameters: xml node that is supposed to be the last (leaf) in an xpath
	 * string
	 * 
	 * Function returns index of currNode in the list of currNode siblings
	 * (nodes with same name). Indexing starts with 1
	 */
	public static int getElementIndex(Element currEl) {
		// The count goes over previous siblings of any kind but adds only those with the same node
		// name, so text nodes and other elements are skipped. Example: for siblings <a/><b/><a/>,
		// the second a gets 2. This matches the meaning of [n] in XPath 1.0 among children of one
		// parent.
		String elName = currEl.getNodeName();
		int ind = 1;
		Node sibling = currEl.getPreviousSibling();
		while (sibling != null) {
			if (sibling.getNodeName().equals(elName)) {
				ind++;
			}
			sibling = sibling.getPreviousSibling();
		}
		return ind;
	}

	/*
	 * Convert mstv test object to dom xml element object
	 */
	public static Node mstvToNode(Document doc, MstvOneDotOne msTv,
			boolean considerIndexes) {
		// Splitting on "/" yields an empty first token for the leading slash, which the loop
		// skips. Example:
		// /assetPackages[1]/assetPackage[1]/asset[@type='feature']/metadata[1]/assetID[1] skips
		// the empty token and the root token, then finds assetPackage number 1, the asset whose
		// type is feature, metadata number 1 and assetID number 1.
		String[] nodeNames = msTv.XPath.split("/");
		// The walk starts at the first assetPackages element, so root segments are skipped below;
		// if the document has none, parent is null and the first lookup throws
		// NullPointerException.
		Node parent = doc.getElementsByTagName("assetPackages").item(0);
		Node child;

		// go over node names.. find them in xml and go one level down to next
		// node name
		for (String nodeName : nodeNames) {
			int ind = 1;
			if (nodeName.length() == 0 || nodeName.contains("assetPackages")) {
				continue;
			}

			// find the asset with the given type i.e. asset[@type='feature']
			if (nodeName.contains("[@type='")) {
				// The type is taken between the first =' and the last quote. Example:
				// asset[@type='feature'] gives the type feature and the element name asset.
				String aType = nodeName.substring(nodeName.indexOf("='") + 2,
						nodeName.lastIndexOf("'"));
				parent = findNodeByType(parent,
						nodeName.substring(0, nodeName.indexOf("[")), aType);
				// A null return means not found; changeMstvXML turns it into an exception and
				// ingestAndTranslateBack turns it into an empty value.
				if (parent == null) {
					return parent;
				}
				continue;
			}

			// get index of the node from bracket i.e. title[1] -> 1
			if (nodeName.contains("[") && !nodeName.contains("[@")) {
				// Segments with [@ never reach here, so attributes never carry an index. A bracket
				// with other text makes find fail and group throw IllegalStateException, and empty
				// brackets make parseInt throw NumberFormatException.
				Pattern pattren = Pattern.compile("\\[([0-9]*)\\]");
				Matcher m = pattren.matcher(nodeName);
				m.find();
				ind = Integer.parseInt(m.group(1));
				nodeName = nodeName.substring(0, nodeName.indexOf("["));
			}

			// With considerIndexes false every level takes the first match, so an indexed path
			// still resolves to the first occurrence at each step.
			child = considerIndexes ? findNode(parent, nodeName, ind)
					: findNode(parent, nodeName, 1);
			parent = child;
			if (parent == null) {
				return parent;
			}
		}

		return parent;
	}

	private static Node findNodeByType(Node parent, String nodeName,
			String aType) {
		// getElementsByTagName looks at all descendants, not only children, and returns them in
		// document order, so the first asset of that type anywhere below parent wins; parent must
		// be an Element for the cast.
		NodeList candidates = ((Element) parent).getElementsByTagName(nodeName);
		for (int i = 0; i < candidates.getLength(); i++) {
			if (((Element) candidates.item(i)).getAttribute("type").equals(aType)) {
				return candidates.item(i);
			}
		}
		return null;
	}

	/**
	 * For attribute segments every @ is removed from the name and ind is ignored. For elements,
	 * ind is 1-based over all descendants of that name in document order, and an index past the
	 * end gives null from item.
	 */
	public static Node findNode(Node parent, String nodeName, int ind) {
		Node found;
		if (nodeName.contains("@")) {
			found = ((Element) parent).getAttributeNode(nodeName.replace("@",
					""));
		} else {
			found = ((Element) parent).getElementsByTagName(nodeName).item(
					ind - 1);
		}
		return found;
	}

	@Override
	public String toString() {
		// changeMstvXML puts this text into its not-found exception, e.g. MOVIE:
		// /assetPackages[1]/.../assetID[1]=abc.
		return this.assetClass + ": " + this.XPath + "=" + this.Value;
	}

	/**
	 * For an element only the first child counts; if that child is itself an element, the DOM
	 * returns null here rather than text.
	 */
	public static String getNodeValue(Node currNode) {
		String value;
		if (currNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			value = currNode.getNodeValue();
		} else if (currNode.getChildNodes().item(0) != null) {
			value = currNode.getChildNodes().item(0).getNodeValue();
		} else {
			value = "";
		}

		return value;
	}

	/**
	 * Elements must already have a first child, since an empty element makes item(0) null and
	 * throws NullPointerException; if that first child is an element, DOM ignores the set, so only
	 * text children actually change.
	 */
	public static void setNodeValue(Node currNode, String value) {
		if (currNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			currNode.setNodeValue(value);
		} else {
			currNode.getChildNodes().item(0).setNodeValue(value);
		}
	}

	/*
	 * this function will set value of the field that is specified in current
	 * mstvtest object (XPath + Value)
	 */
	public void changeMstvXML(Document doc, MstvOneDotOne msTv,
			boolean considerIndexes) throws Exception {
		// The single object goes into a one-element array so the array version below does the
		// lookup and the write.
		MstvOneDotOne[] mstvArr = new MstvOneDotOne[1];
		mstvArr[0] = msTv;
		changeMstvXML(doc, mstvArr, considerIndexes);
	}

	/*
	 * this function will set value of the fields that are specified in current
	 * mstvtest objects (XPath + Value)
	 */
	public void changeMstvXML(Document doc, MstvOneDotOne[] mstvArr,
			boolean considerIndexes) throws Exception {
		// Values are written in order and the loop stops at the first path that isn't found, so
		// earlier entries stay changed in doc when the exception is thrown.
		Node foundNode;

		for (int k = 0; k < mstvArr.length; k++) {
			foundNode = mstvToNode(doc, mstvArr[k], considerIndexes);
			if (foundNode != null) {
				setNodeValue(foundNode, mstvArr[k].Value);
			} else {
				throw new Exception("Could not find " + mstvArr[k].toString());
			}
		}
	}

	/**
	 * values[k] goes to nodeArr[k], so values needs at least as many entries as nodeArr, or
	 * ArrayIndexOutOfBoundsException is thrown partway through after earlier nodes are already
	 * changed.
	 */
	public static void changeMstvXML(Document doc, Node[] nodeArr,
			String[] values) throws Exception {
		for (int k = 0; k < nodeArr.length; k++) {
			setNodeValue(nodeArr[k], values[k]);
		}
	}

	/**
	 * Wraps the single node and value in one-element arrays and reuses the array version.
	 */
	public static void changeMstvXML(Document doc, Node node, String value)
			throws Exception {
		Node[] nodeArr = new Node[1];
		nodeArr[0] = node;
		String[] values = new String[1];
		values[0] = value;
		changeMstvXML(doc, nodeArr, values);
	}

	// this function will write DOM xml object onto file specified
	public static void saveFile(Document doc, String outputFilePath)
			throws TransformerException {
		// A transformer with no stylesheet copies the DOM unchanged; no indent property is set, so
		// the whitespace stays as it is in the document, and an existing file at the path is
		// overwritten.
		Transformer trans = TransformerFactory.newInstance().newTransformer();
		trans.setOutputProperty(OutputKeys.METHOD, "xml");

		Source source = new DOMSource(doc);
		Result result = new StreamResult(new File(outputFilePath));

		trans.transform(source, result);
	}

	// search for the asset in the application. By search by its id and provider
	// id
	public Document searchByIds(String packAssetId, String packProvId,
			String ipAddress) throws ParserConfigurationException, Exception,
			IOException {
		// Parsing a URL makes the builder fetch the search response over HTTP; the three arguments
		// are joined into the query string as given.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities from the response
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// The features must be set before the builder is created, since a builder takes the
		// factory settings at that moment.
		DocumentBuilder docBuilder = dbf.newDocumentBuilder();

		// search for the package in the system
		Document src = docBuilder.parse("http://" + ipAddress
				+ "/consumer/invoke?method=search&spec=MSTV" + "&providerId="
				+ packProvId + "&assetId=" + packAssetId);

		return src;
	}

	// save the asset from the path specified on server
	// response is parsed in order to get the ttv id of the saved asset
	public int ingestFile(String filePath, boolean isDraft, String ipAddress)
			throws Exception {
		// Stays 0 when the page lacks the success text, so callers can treat 0 as not saved.
		int packageTtvId = 0;
		selenium.open("http://" + ipAddress + "/consumer/invoke?method=save"
				+ "&filePath=" + filePath + "&spec=MSTV");

		String response = driver.getPageSource();
		if (response.contains("Saved asset with ttv id:")) {
			// The id is taken from two characters after the first colon in the page source up to
			// one character before </pre>. Example: ...ttv id: 1234 followed by one character and
			// </pre> gives 1234. This relies on that colon being the first one in the page; any
			// other text here makes parseInt throw.
			packageTtvId = Integer.parseInt(response.substring(
					response.indexOf(":") + 2, response.indexOf("</pre>") - 1));
		}

		return packageTtvId;
	}

	// translate current mstv object xpath to new layout format
	public String toTtvXpath() {
		// Indexes and type predicates are both removed so that the path matches the plain keys of
		// the table. Example:
		// /assetPackages[1]/assetPackage[1]/asset[@type='feature']/metadata[1]/assetID[1] becomes
		// /assetPackages/assetPackage/asset/metadata/assetID, which maps to
		// /tns:Fields/tns:Identifier/tns:Id.
		String dotStr = this.removeIndexes(this.XPath).replaceAll(
				"\\[@type='[^']*'\\]", "");
		String xpath = null;

		for (String map : MstvOneDotOne.mapping) {
			String[] splitted = map.split("--");
			if (splitted[0].equalsIgnoreCase(dotStr)) {
				xpath = splitted[1];
				break;
			}

		}

		// null means no entry matched; the first matching entry wins.
		return xpath;
	}

	// remove indexes from the xpath string - [2] -> ''
	public static String removeIndexes(String str) {
		// Brackets that hold only digits, including empty brackets, are removed; [@type='...']
		// stays because @ is not a digit.
		return str.replaceAll("\\[([0-9]*)\\]", "");
	}

	/**
	 * The first group of tests marks package-level fields: the originalADIFile element, a
	 * providerID attribute, any node named providerName, and an assetID whose grandparent is
	 * assetPackage, i.e. assetPackage/metadata/assetID. An assetID inside an asset has a metadata
	 * and an asset above it, so it falls through to the asset-type test.
	 */
	public AssetClass getAssetClass(Node currNode) {
		AssetClass aClass = AssetClass.TITLE;
		if (currNode.getNodeName().equals("originalADIFile")
				|| (currNode.getNodeName().equals("providerID") && currNode
						.getNodeType() == Node.ATTRIBUTE_NODE)
				|| currNode.getNodeName().equals("providerName")
				|| (currNode.getNodeName().equals("assetID") && currNode
						.getParentNode().getParentNode().getNodeName()
						.equals("assetPackage"))) {
			aClass = AssetClass.PACKAGE;
		} else if (getXpath(currNode, false).contains("/asset[@type=")) {
			String aType = getAssetType(currNode);
			if (aType.equals("feature")) {
				aClass = AssetClass.MOVIE;
			} else if (aType.equals("trailer")) {
				aClass = AssetClass.PREVIEW;
			} else if (aType.equals("poster")) {
				aClass = AssetClass.POSTER;
			}
		} else {
			aClass = AssetClass.TITLE;
		}
		return aClass;

	}

	/*
	 * Parameters: xml node inside an asset element
	 * 
	 * Function returns the type attribute of the enclosing asset element
	 */
	public String getAssetType(Node currNode) {
		// Climbs from attribute to owner element and then through parents until it reaches an
		// element named asset. It is only called after getAssetClass has seen /asset[@type= in the
		// path, because a node without such an ancestor climbs to the Document and then fails on a
		// null parent. An asset element without a type attribute makes getAttributeNode return
		// null and throws NullPointerException.
		String aType = "";
		short type = currNode.getNodeType();
		if (type == Node.ATTRIBUTE_NODE) {
			AttrImpl attr = (AttrImpl) currNode;
			Element ownerElement = attr.getOwnerElement();
			aType = getAssetType(ownerElement);
		} else if (currNode.getNodeName().equals("asset")) {
			aType = ((Element) currNode).getAttributeNode("type").getNodeValue();
		} else {
			aType = getAssetType(currNode.getParentNode());
		}
		return aType;
	}

	/**
	 * Each entry is source path--target path; the source side has no indexes or type predicates,
	 * so it matches what toTtvXpath builds. Several sources share one target, e.g. the package and
	 * asset asset_name both map to AssetName, and the lookup is case-insensitive with the first
	 * match winning.
	 */
	private static String[] initMapping() {
		String[] mapping = {
				"/assetPackages/originalADIFile--/tns:Fields/tns:OriginalFile/tns:Path",
				"/assetPackages/assetPackage/@asset_name--/tns:Fields/tns:AssetName",
				"/assetPackages/assetPackage/@name--/tns:Fields/tns:Name",
				"/assetPackages/assetPackage/@product--/tns:Fields/tns:ProductInfo/tns:Name",
				"/assetPackages/assetPackage/@providerID--/tns:Fields/tns:ProviderInfo/tns:Identifier/tns:Id",
				"/assetPackages/assetPackage/@providerName--/tns:Fields/tns:ProviderInfo/tns:Name",
				"/assetPackages/assetPackage/@type--/tns:Fields/tns:ContentType/tns:ContentType",
				"/assetPackages/assetPackage/@verb--/tns:Fields/tns:Verb",
				"/assetPackages/assetPackage/metadata/assetID--/tns:Fields/tns:Identifier/tns:Id",
				"/assetPackages/assetPackage/metadata/title/@language--/tns:Fields/tns:Title/tns:DisplayTitle/tns:Language/@value",
				"/assetPackages/assetPackage/metadata/title--/tns:Fields/tns:Title/tns:DisplayTitle/tns:Value",
				"/assetPackages/assetPackage/metadata/sortTitle/@language--/tns:Fields/tns:Title/tns:SortTitle/tns:Language/@value",
				"/assetPackages/assetPackage/metadata/sortTitle--/tns:Fields/tns:Title/tns:SortTitle/tns:Value",
				"/assetPackages/assetPackage/metadata/reducedTitle/@language--/tns:Fields/tns:Title/tns:ShortTitle/tns:Language/@value",
				"/assetPackages/assetPackage/metadata/reducedTitle--/tns:Fields/tns:Title/tns:ShortTitle/tns:Value",
				"/assetPackages/assetPackage/metadata/originalTitle/@language--/tns:Fields/tns:Title/tns:OriginalTitle/tns:Language/@value",
				"/assetPackages/assetPackage/metadata/originalTitle--/tns:Fields/tns:Title/tns:OriginalTitle/tns:Value",
				"/assetPackages/assetPackage/metadata/summary/@language--/tns:Fields/tns:Summary/tns:DisplaySummary/tns:Language/@value",
				"/assetPackages/assetPackage/metadata/summary--/tns:Fields/tns:Summary/tns:DisplaySummary/tns:Value",
				"/assetPackages/assetPackage/metadata/shortSummary/@language--/tns:Fields/tns:Summary/tns:ShortSummary/tns:Language/@value",
				"/assetPackages/assetPackage/metadata/shortSummary--/tns:Fields/tns:Summary/tns:ShortSummary/tns:Value",
				"/assetPackages/assetPackage/metadata/episodeTitle/@language--/tns:Fields/tns:Episode/tns:Name/tns:Language/@value",
				"/assetPackages/assetPackage/metadata/episodeTitle--/tns:Fields/tns:Episode/tns:Name/tns:Value",
				"/assetPackages/assetPackage/metadata/episodeNumber--/tns:Fields/tns:Episode/tns:Number",
				"/assetPackages/assetPackage/metadata/macrovisionLevel--/tns:Fields/tns:Copyright/tns:MacroVisionLevel",
				"/assetPackages/assetPackage/metadata/cgmsaLevel--/tns:Fields/tns:Copyright/tns:CGMSA",
				"/assetPackages/assetPackage/metadata/disableHDCP--/tns:Fields/tns:Copyright/tns:disableHDCP",
				"/assetPackages/assetPackage/metadata/rating/@rating_system--/tns:Fields/tns:Rating/tns:System",
				"/assetPackages/assetPackage/metadata/rating/@value--/tns:Fields/tns:Rating/tns:Value",
				"/assetPackages/assetPackage/metadata/rating/contentAdvisory--/tns:Fields/tns:Rating/tns:ContentAdvisory",
				"/assetPackages/assetPackage/metadata/rating/targetAudience--/tns:Fields/tns:Rating/tns:TargetAudience",
				"/assetPackages/assetPackage/metadata/categorization/category1/@name--/tns:Fields/tns:Categorization/tns:Category/tns:Text",
				"/assetPackages/assetPackage/metadata/categorization/category1/category2/@name--/tns:Fields/tns:Categorization/tns:Category/tns:Category/tns:Text",
				"/assetPackages/assetPackage/metadata/runTimeMinutes--/tns:Fields/tns:Duration/tns:Duration",
				"/assetPackages/assetPackage/metadata/release_year--/tns:Fields/tns:CreationInfo/tns:PublicationDate",
				"/assetPackages/assetPackage/metadata/countryRegionCode--/tns:Fields/tns:CreationInfo/tns:Place/tns:Country",
				"/assetPackages/assetPackage/metadata/person/@fname--/tns:Fields/tns:Source/tns:Contact/tns:FirstName",
				"/assetPackages/assetPackage/metadata/person/@lname--/tns:Fields/tns:Source/tns:Contact/tns:LastName",
				"/assetPackages/assetPackage/metadata/person/@mname--/tns:Fields/tns:Source/tns:Contact/tns:MiddleName",
				"/assetPackages/assetPackage/metadata/studio--/tns:Fields/tns:CreationInfo/tns:Studio/tns:Name",
				"/assetPackages/assetPackage/metadata/category--/tns:Fields/tns:Category/tns:Text",
				"/assetPackages/assetPackage/metadata/url--/tns:Fields/tns:Locator/tns:Uri",
				"/assetPackages/assetPackage/metadata/pipurl--/tns:Fields/tns:Locator/tns:PipUri",
				"/assetPackages/assetPackage/metadata/autoImport--/tns:Fields/tns:AutoImport",
				"/assetPackages/assetPackage/metadata/autoDeploy--/tns:Fields/tns:AutoDeploy",
				"/assetPackages/assetPackage/metadata/autoDelete--/tns:Fields/tns:AutoDelete",
				"/assetPackages/assetPackage/metadata/importPriority--/tns:Fields/tns:PropagationPriority",
				"/assetPackages/assetPackage/businessMetadata/suggestedPrice--/tns:Fields/tns:BillingInfo/tns:SuggestedPrice/tns:Value",
				"/assetPackages/assetPackage/businessMetadata/currency_iso3166-2--/tns:Fields/tns:BillingInfo/tns:SuggestedPrice/tns:Currency",
				"/assetPackages/assetPackage/businessMetadata/billingIDAggregator--/tns:Fields/tns:BillingInfo/tns:AggregatorId/tns:Id",
				"/assetPackages/assetPackage/businessMetadata/billingIDProvider--/tns:Fields/tns:BillingInfo/tns:ProviderId/tns:Id",
				"/assetPackages/assetPackage/businessMetadata/createOffer--/tns:Fields/tns:BillingInfo/tns:CreateOffer",
				"/assetPackages/assetPackage/rightsMetadata/licensingWindowStart--/tns:Fields/tns:Rights/tns:LicensingWindowStart",
				"/assetPackages/assetPackage/rightsMetadata/licensingWindowEnd--/tns:Fields/tns:Rights/tns:LicensingWindowEnd",
				"/assetPackages/assetPackage/rightsMetadata/availabilityWindowStart--/tns:Fields/tns:Rights/tns:AvailabilityWindowStart",
				"/assetPackages/assetPackage/rightsMetadata/availabilityWindowEnd--/tns:Fields/tns:Rights/tns:AvailabilityWindowEnd",
				"/assetPackages/assetPackage/rightsMetadata/newReleaseWindow--/tns:Fields/tns:Rights/tns:NewReleaseWindow",
				"/assetPackages/assetPackage/rightsMetadata/maximumPlayCount--/tns:Fields/tns:Rights/tns:MaxPlayCount",
				"/assetPackages/assetPackage/rightsMetadata/lastChanceWindow--/tns:Fields/tns:Rights/tns:DisplayAsLastChance",
				"/assetPackages/assetPackage/rightsMetadata/maximumViewingLimit--/tns:Fields/tns:Rights/tns:MaxViewingLimit",
				"/assetPackages/assetPackage/rightsMetadata/minimumViewingLimit--/tns:Fields/tns:Rights/tns:MinViewingLimit",
				"/assetPackages/assetPackage/rightsMetadata/previewPeriod--/tns:Fields/tns:Rights/tns:PreviewPeriod/tns:Duration",
				"/assetPackages/assetPackage/asset/@asset_name--/tns:Fields/tns:AssetName",
				"/assetPackages/assetPackage/asset/@autoDelete--/tns:Fields/tns:AutoDelete",
				"/assetPackages/assetPackage/asset/@autoDeploy--/tns:Fields/tns:AutoDeploy",
				"/assetPackages/assetPackage/asset/@autoImport--/tns:Fields/tns:AutoImport",
				"/assetPackages/assetPackage/asset/@product--/tns:Fields/tns:ProductInfo/tns:Name",
				"/assetPackages/assetPackage/asset/@profile--/tns:Fields/tns:Profile",
				"/assetPackages/assetPackage/asset/@verb--/tns:Fields/tns:Verb",
				"/assetPackages/assetPackage/asset/metadata/assetID--/tns:Fields/tns:Identifier/tns:Id",
				"/assetPackages/assetPackage/asset/metadata/screenFormat--/tns:Fields/tns:Video/tns:ScreenFormat",
				"/assetPackages/assetPackage/asset/metadata/HD--/tns:Fields/tns:Video/tns:HDContent",
				"/assetPackages/assetPackage/asset/metadata/language_iso639--/tns:Fields/tns:Language/@value",
				"/assetPackages/assetPackage/asset/metadata/audio--/tns:Fields/tns:Audio/tns:Type",
				"/assetPackages/assetPackage/asset/metadata/rating/@rating_system--/tns:Fields/tns:Rating/tns:System",
				"/assetPackages/assetPackage/asset/metadata/rating/@value--/tns:Fields/tns:Rating/tns:Value",
				"/assetPackages/assetPackage/asset/metadata/rating/contentAdvisory--/tns:Fields/tns:Rating/tns:ContentAdvisory",
				"/assetPackages/assetPackage/asset/metadata/rating/targetAudience--/tns:Fields/tns:Rating/tns:TargetAudience",
				"/assetPackages/assetPackage/asset/metadata/subtitleLanguage_iso639--/tns:Fields/tns:SubTitleLanguage/@value",
				"/assetPackages/assetPackage/asset/metadata/dubbedLanguage_iso639--/tns:Fields/tns:DubbedLanguage/@value",
				"/assetPackages/assetPackage/asset/content--/tns:Fields/tns:Content/tns:Locator/tns:Uri",
				"/assetPackages/assetPackage/categoryTheme/@name--/tns:Fields/tns:CategoryTheme/tns:Name",
				"/assetPackages/assetPackage/categoryTheme/theme/@name--/tns:Fields/tns:CategoryTheme/tns:Theme/tns:Name",
				"/assetPackages/assetPackage/categoryTheme/theme/@value--/tns:Fields/tns:CategoryTheme/tns:Theme/tns:Value",
				"/assetPackages/assetPackage/rulesapplied--/tns:Fields/tns:RulesApplied",
				"/assetPackages/assetPackage/rules--/tns:Fields/tns:Rule",
				"/assetPackages/assetPackage/metadata/person/@role--/tns:Fields/tns:Source/tns:Role/tns:Name",
				"/assetPackages/assetPackage/businessMetadata/adAvail/@count--/tns:Fields/tns:BillingInfo/tns:AdAvail/tns:Count",
				"/assetPackages/assetPackage/businessMetadata/adAvail/@durationInMilliSeconds--/tns:Fields/tns:BillingInfo/tns:AdAvail/tns:DurationInMilliSeconds",
				"/assetPackages/assetPackage/rightsMetadata/previewPeriodInSeconds--/tns:Fields/tns:Rights/tns:PreviewPeriod/tns:Duration",
				"/assetPackages/assetPackage/rightsMetadata/daystoLastChance--/tns:Fields/tns:Rights/tns:DaysToLastChance",
				"/assetPackages/assetPackage/asset/@version--/tns:Fields/tns:Version/tns:Major",
				"/assetPackages/assetPackage/asset/content/@sizeInBytes--/tns:Fields/tns:Content/tns:SizeInBytes",
				"/assetPackages/assetPackage/metadata/tvIdentifier/@stationId--/tns:Fields/tns:TvId/tns:StationId",
				"/assetPackages/assetPackage/@creationDate--/tns:Fields/tns:CreationInfo/tns:CreateDate",
				"/assetPackages/assetPackage/metadata/tvIdentifier/showtime/@originalAirDate--/tns:Fields/tns:TvId/tns:Showtime/tns:OriginalAirDate",
				"/assetPackages/assetPackage/metadata/tvIdentifier/showtime/@startTimeInUTC--/tns:Fields/tns:TvId/tns:Showtime/tns:StartTimeInUtc",
				"/assetPackages/assetPackage/asset/content/@lastPitchDate--/tns:Fields/tns:Content/tns:LastPitchDate",
				"/assetPackages/assetPackage/asset/metadata/PD--/tns:Fields/tns:PD",
				"/assetPackages/assetPackage/asset/content/@wasPitched--/tns:Fields/tns:Content/tns:WasPitched",
				"/assetPackages/assetPackage/asset/content/@Playready--/tns:Fields/tns:Content/tns:PlayReady",
				"/assetPackages/assetPackage/asset/content/@networkType--/tns:Fields/tns:Content/tns:NetworkType",
				"/assetPackages/assetPackage/metadata/studioDisplayName--/tns:Fields/tns:CreationInfo/tns:Studio/tns:DisplayName",
				"/assetPackages/assetPackage/metadata/providerReference--/tns:Fields/tns:ProviderInfo/tns:ReferenceIdentifier/tns:Id",
				"/assetPackages/assetPackage/metadata/showType--/tns:Fields/tns:TV/tns:ShowType",
				"/assetPackages/assetPackage/metadata/ISAN--/tns:Fields/tns:ISAN",
				"/assetPackages/assetPackage/metadata/AD-Id--/tns:Fields/tns:AdId",
				"/assetPackages/assetPackage/metadata/ISCI-Id--/tns:Fields/tns:ISCI",
				"/assetPackages/assetPackage/metadata/resourceref/@Relation--/tns:Fields/tns:ResourceReference/tns:Relation",
				"/assetPackages/assetPackage/metadata/resourceref/@externalID--/tns:Fields/tns:ResourceReference/tns:ExternalId",
				"/assetPackages/assetPackage/metadata/resourceref/@externalIdScope--/tns:Fields/tns:ResourceReference/tns:ExternalIdScope",
				"/assetPackages/assetPackage/metadata/resourceref/@resourceType--/tns:Fields/tns:ResourceReference/tns:ResourceType",
				"/assetPackages/assetPackage/metadata/policyProfileId--/tns:Fields/tns:PolicyProfileId",
				"/assetPackages/assetPackage/metadata/deviceRestrictionProfileId--/tns:Fields/tns:DeviceRestrictionProfileId",
				"/assetPackages/assetPackage/metadata/flag--/tns:Fields/tns:Flag",
				"/assetPackages/assetPackage/metadata/review/@author--/tns:Fields/tns:Review/tns:Author",
				"/assetPackages/assetPackage/metadata/review/@language--/tns:Fields/tns:Review/tns:Language",
				"/assetPackages/assetPackage/metadata/review/@type--/tns:Fields/tns:Review/tns:Type",
				"/assetPackages/assetPackage/metadata/review/@url--/tns:Fields/tns:Review/tns:Url",
				"/assetPackages/assetPackage/metadata/review--/tns:Fields/tns:Review/tns:Value",
				"/assetPackages/assetPackage/metadata/person/characterName--/tns:Fields/tns:Source/tns:CharacterName",
				"/assetPackages/assetPackage/metadata/resultFilter--/tns:Fields/tns:ResultFilter",
				"/assetPackages/assetPackage/metadata/tvIdentifier/@authority--/tns:Fields/tns:TvId/tns:Authority",
				"/assetPackages/assetPackage/metadata/tvIdentifier/@callSign--/tns:Fields/tns:TvId/tns:CallSign",
				"/assetPackages/assetPackage/metadata/tvIdentifier/@liveServiceId--/tns:Fields/tns:TvId/tns:LiveServiceId",
				"/assetPackages/assetPackage/metadata/tvIdentifier/@network--/tns:Fields/tns:TvId/tns:Network",
				"/assetPackages/assetPackage/metadata/tvIdentifier/@programId--/tns:Fields/tns:TvId/tns:ProgramId",
				"/assetPackages/assetPackage/metadata/tvIdentifier/@programNumber--/tns:Fields/tns:TvId/tns:ProgramNumber",
				"/assetPackages/assetPackage/metadata/tvIdentifier/@seriesId--/tns:Fields/tns:TvId/tns:SeriesId",
				"/assetPackages/assetPackage/metadata/genre--/tns:Fields/tns:Genre/tns:Value",
				"/assetPackages/assetPackage/metadata/keyword--/tns:Fields/tns:Keyword",
				"/assetPackages/assetPackage/businessMetadata/billingID--/tns:Fields/tns:BillingInfo/tns:Identifier/tns:Id",
				"/assetPackages/assetPackage/businessMetadata/distributorName--/tns:Fields/tns:Distributor/tns:Name",
				"/assetPackages/assetPackage/businessMetadata/distributorRoyaltyPercentage--/tns:Fields/tns:Distributor/tns:RoyaltyInfo/tns:RoyaltyPercent",
				"/assetPackages/assetPackage/businessMetadata/distributorRoyaltyMinimum--/tns:Fields/tns:Distributor/tns:RoyaltyInfo/tns:RoyaltyMinimum",
				"/assetPackages/assetPackage/businessMetadata/adAvail/@action--/tns:Fields/tns:BillingInfo/tns:AdAvail/tns:Action",
				"/assetPackages/assetPackage/businessMetadata/adAvail/@time--/tns:Fields/tns:BillingInfo/tns:AdAvail/tns:Time",
				"/assetPackages/assetPackage/businessMetadata/quoteProviderID--/tns:Fields/tns:BillingInfo/tns:QuoteProviderId",
				"/assetPackages/assetPackage/businessMetadata/contentReference/@assetId--/tns:Fields/tns:BillingInfo/tns:ContentReference/tns:AssetId",
				"/assetPackages/assetPackage/businessMetadata/contentReference/@providerId--/tns:Fields/tns:BillingInfo/tns:ContentReference/tns:ProviderId",
				"/assetPackages/assetPackage/presentationTheme/@name--/tns:Fields/tns:CategoryTheme/tns:Name",
				"/assetPackages/assetPackage/presentationTheme/theme/@name--/tns:Fields/tns:CategoryTheme/tns:Theme/tns:Name",
				"/assetPackages/assetPackage/presentationTheme/theme/@value--/tns:Fields/tns:CategoryTheme/tns:Theme/tns:Value",
				"/assetPackages/assetPackage/asset/metadata/description/@language--/tns:Fields/tns:Description/tns:Language/@value",
				"/assetPackages/assetPackage/asset/metadata/description--/tns:Fields/tns:Description/tns:Text",
				"/assetPackages/assetPackage/asset/metadata/macrovisionLevel--/tns:Fields/tns:Copyright/tns:MacroVisionLevel",
				"/assetPackages/assetPackage/asset/metadata/cgmsaLevel--/tns:Fields/tns:Copyright/tns:CGMSA",
				"/assetPackages/assetPackage/asset/metadata/policyProfileId--/tns:Fields/tns:PolicyProfileId",
				"/assetPackages/assetPackage/asset/metadata/deviceRestrictionProfileId--/tns:Fields/tns:DeviceRestrictionProfileId",
				"/assetPackages/assetPackage/asset/metadata/streamFormat--/tns:Fields/tns:Video/tns:StreamFormat",
				"/assetPackages/assetPackage/asset/metadata/trickModesRestricted--/tns:Fields/tns:Video/tns:TrickModesRestricted",
				"/assetPackages/assetPackage/asset/content/@licenseServerProxyUrl--/tns:Fields/tns:Content/tns:LicenseServerProxyUrl",
				"/assetPackages/assetPackage/asset/content/@pitchedFilename--/tns:Fields/tns:Content/tns:PitchedFilename",
				"/assetPackages/assetPackage/asset/content/@type--/tns:Fields/tns:Content/tns:Type",
				"/assetPackages/assetPackage/asset/content/@webInitiatorUrl--/tns:Fields/tns:Content/tns:WebInitiatorUrl" };

		return mapping;
	}

	/**
	 * Logs the value length instead of the value itself, which keeps long test strings out of the
	 * log; Value must be non-null.
	 */
	public String toStringValueLength() {
		return this.assetClass + ": " + this.XPath + "(length ="
				+ this.Value.length() + ")";
	}

	/*
	 * Function will create as many occurrences of multNode as the
	 * totalNumOccurs parameter requires (total number of same nodes) and
	 * return the matching currNode of each occurrence
	 */
	public static Node[] multiplyFieldOccurs(Node multNode, Node currNode,
			int totalNumOccurs) {
		// multNode is the subtree to copy and currNode is the field inside it, or multNode itself.
		// The result starts with currNode, and each further slot holds the matching field inside a
		// new deep clone. Example: totalNumOccurs 3 returns currNode plus the matching field in
		// two clones.
		boolean same = multNode.isSameNode(currNode);
		// A negative count throws NegativeArraySizeException here, before the zero check below
		// runs.
		Node[] allOccurs = new Node[totalNumOccurs];
		Node newNode;
		Element newElement;
		Element ownerElement = null;
		if (currNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			AttrImpl attr = (AttrImpl) currNode;
			ownerElement = attr.getOwnerElement();
		}

		// Zero means remove the node entirely and return null. For an attribute multNode the owner
		// is taken from currNode, so currNode must then be an attribute as well.
		if (totalNumOccurs == 0) {
			if (multNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				ownerElement.removeAttribute(multNode.getNodeName());
			} else {
				multNode.getParentNode().removeChild(multNode);
			}
			return null;
		}

		// Clones are appended at the end of this parent's child list rather than right after
		// multNode, so if other children follow multNode, the clones come after them and their [n]
		// indexes count from there.
		Node parent = multNode.getParentNode();
		allOccurs[0] = currNode;

		for (int i = 1; i < totalNumOccurs; i++) {
			// A deep clone copies attributes and text, so each new occurrence starts as an exact
			// copy of the original subtree.
			newNode = multNode.cloneNode(true);

			// add a new occurrence of element/attribute at same level as
			// multiplied node
			parent.appendChild(newNode);
			// The cast requires multNode to be an element; appending a cloned attribute as a child
			// would already be refused by the DOM on the line above.
			newElement = (Element) newNode;

			if (currNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				// If the attribute's owner element is the cloned node itself, the attribute sits
				// on the clone; otherwise the first descendant of the clone with the owner's name
				// is used.
				Node owner = ownerElement.getNodeName().equals(
						newElement.getNodeName()) ? newElement : newElement
						.getElementsByTagName(ownerElement.getNodeName()).item(
								0);
				allOccurs[i] = ((Element) owner).getAttributeNode(currNode
						.getNodeName());
			} else if (!same) {
				// The field is the first descendant of the clone with currNode's name, which is
				// the right one only if that name occurs once in the subtree.
				allOccurs[i] = newElement.getElementsByTagName(
						currNode.getNodeName()).item(0);
			} else {
				allOccurs[i] = newNode;
			}
		}

		return allOccurs;
	}

	/**
	 * The result lines up with mstvArr by position: null when the path matches nothing, the text
	 * of the first match when its first child is a text node, and the node name of the first match
	 * in any other case, such as an empty element or one that starts with an element child.
	 */
	public List<String> mstvToStringList(Document doc, MstvOneDotOne[] mstvArr)
			throws Exception {
		List<String> foundValues = new ArrayList<String>();
		NodeList n;

		for (MstvOneDotOne msTv : mstvArr) {
			// getXpath paths are valid XPath 1.0, since [n] and [@type='x'] are standard
			// predicates, so a stored XPath can be evaluated here directly.
			n = getNodesByXpath(doc, msTv.XPath);
			if (n == null || n.getLength() == 0) {
				foundValues.add(null);
			} else if (n.item(0).getChildNodes().item(0) != null
					&& n.item(0).getChildNodes().item(0).getNodeType() == Node.TEXT_NODE) {
				foundValues.add(n.item(0).getChildNodes().item(0)
						.getNodeValue());
			} else {
				foundValues.add(n.item(0).getNodeName());
			}
		}

		return foundValues;
	}

	/**
	 * Passes the spec name to the helper so it validates against this format; needs an instance
	 * from the four-argument constructor.
	 */
	public String validateFile(String filePath, String ipAddress)
			throws Exception {
		return cl.validateFile(filePath, ipAddress, "MSTV");
	}

	/**
	 * Delegates to the helper in cl, so it needs an instance from the four-argument constructor.
	 */
	public boolean isValid(String response) throws Exception {
		return cl.isValid(response);
	}

	/**
	 * Static, so it can run without cl; getContentPathAttScenario uses it to locate nodes in a
	 * template.
	 */
	public static List<Node> findElementsByValue(Document doc, String value,
			boolean exact) {
		return CableLabsOneDotOne.findElementsByValue(doc, value, exact);
	}

	// function will return possible test values (valid and invalid) for the
	// asset field indicated in ingest xml file with preceding instructions
	public List<Validation> getTestValues(String instr) throws Exception {
		// The first case is always an empty value, which is expected to pass only when the
		// instructions mark the field as not required. Type tests go by prefix, so string, int,
		// date, time and enum go to the helper, while boolean and float are built in this class.
		// Unknown prefixes are only logged, and the result still holds the empty-value case plus
		// any extras.
		List<Validation> testValues = new ArrayList<Validation>();

		// add one test for no value in the element
		testValues.add(cl.new Validation("", !CableLabsOneDotOne
				.isFieldRequired(instr), null));
		if (instr.startsWith("string")) {
			testValues.addAll(cl.getStringTestValues(instr));
		} else if (instr.startsWith("int")) {
			testValues.addAll(cl.getIntTestValues(instr));
		} else if (instr.startsWith("boolean")) {
			testValues.addAll(getBooleanTestValues(instr));
		} else if (instr.startsWith("float")) {
			testValues.addAll(getFloatTestValues(instr));
		} else if (instr.startsWith("date")) {
			testValues.addAll(cl.getDateTestValues(instr));
		} else if (instr.startsWith("time")) {
			testValues.addAll(cl.getTimeTestValues(instr));
		} else if (instr.startsWith("enum")) {
			testValues.addAll(cl.getEnumTestValues(instr));
		} else {
			Util.printMsg(p, "Could not recognize instructions");
		}

		// A pass- and a fail- part can both be present; extra values read after pass- are added as
		// expected valid and those after fail- as expected invalid.
		if (instr.contains("pass-")) {
			testValues.addAll(cl.getAdditionalTestValues(instr, true));
		}
		if (instr.contains("fail-")) {
			testValues.addAll(cl.getAdditionalTestValues(instr, false));
		}

		return testValues;
	}

	/*
	 * function will return valid and invalid values for MSTV ingest boolean
	 * fields
	 */
	public List<Validation> getBooleanTestValues(String instr) {
		// Only the words True and False in the two case forms shown are expected to pass; Y is
		// listed as a value that must be rejected. The instructions do not change this list.
		List<Validation> testValues = new ArrayList<Validation>();
		testValues.add(cl.new Validation("Y", false, null));
		testValues.add(cl.new Validation("True", true, null));
		testValues.add(cl.new Validation("False", true, null));
		testValues.add(cl.new Validation("true", true, null));
		testValues.add(cl.new Validation("false", true, null));
		return testValues;
	}

	/*
	 * Function: will generate float test values; with a min boundary the
	 * boundary itself is valid and boundary - 0.001 invalid. If absent use
	 * -999.567 as a valid value.
	 * 
	 * Return list of validations
	 */
	public List<Validation> getFloatTestValues(String instr) {
		// 1234.567 is always a valid case. With min=5 the boundary is added as 5.0, from Double's
		// string form, as valid, and 5 - 0.001 is added as invalid, printed by the same
		// conversion; without a minimum, -999.567 is added as valid.
		List<Validation> testValues = new ArrayList<Validation>();

		testValues.add(cl.new Validation("1234.567", true, null));

		// deal with min attribute
		Double min = getDoubleMin(instr);

		if (min != null) {
			testValues.add(cl.new Validation(min + "", true, null));
			testValues.add(cl.new Validation(min - 0.001 + "", false, null));
		} else {
			testValues.add(cl.new Validation("-999.567", true, null));
		}

		return testValues;
	}

	/**
	 * The capture accepts digits, minus signs and dots, e.g. float min=-2.5 gives -2.5. Empty text
	 * after min= makes parseDouble throw NumberFormatException, and the parsed value is logged
	 * through p.
	 */
	public Double getDoubleMin(String instr) {
		Double min = null;
		if (instr.contains("min=")) {
			Pattern MIN = Pattern.compile("min=([0-9-\\.]*)");
			Matcher m = MIN.matcher(instr);
			m.find();
			min = Double.parseDouble(m.group(1));

			Util.printMsg(p, "matched " + min);
		}
		return min;
	}

	// returns the value of go levels up attribute if specified in preceding
	// instructions
	public int getLevelsUp(String instr) {
		// Returns 0 when lup is absent. The test only looks for lup, so lup without = makes find
		// fail and group throw IllegalStateException. Example: string lup=2 gives 2.
		int lup = 0;
		if (instr.contains("lup")) {
			Pattern MAX = Pattern.compile("lup=([0-9]*)");
			Matcher m = MAX.matcher(instr);
			m.find();
			lup = Integer.parseInt(m.group(1));
		}

		return lup;
	}

	/*
	 * Functon will go up specified number of levels or return currNode itself
	 */
	public Node goUp(Node currNode, int lup) {
		// A level count of zero or less returns the node unchanged.
		if (lup <= 0) {
			return currNode;
		}

		int i = 0; // iterator over lup value
		Element ownerElement;

		// if currNode is attribute - get its owner element
		if (currNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			// Stepping from an attribute to its owner element counts as one level, because
			// attributes have no parent node in the DOM. Example: an attribute with lup 2 returns
			// the owner element's parent, while an element with lup 2 returns its grandparent.
			i++;
			AttrImpl attr = (AttrImpl) currNode;
			ownerElement = attr.getOwnerElement();
			currNode = ownerElement;
		}

		// Climbing past the Document gives null, and the next getParentNode call then throws
		// NullPointerException.
		for (; i < lup; i++) {
			currNode = currNode.getParentNode();
		}

		return currNode;
	}

	// remove node from xml document
	public static void removeNode(Document doc, MstvOneDotOne mstvMult)
			throws XPathExpressionException {
		// Only the first match is used; if nothing matches, item(0) is null and the next line
		// throws NullPointerException.
		Node currNode = getNodesByXpath(doc, mstvMult.XPath).item(0);

		// For an attribute path the whole owner element is removed, not just the attribute.
		if (currNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			AttrImpl attr = (AttrImpl) currNode;
			Element ownerElement = attr.getOwnerElement();
			currNode = ownerElement;
		}
		currNode.getParentNode().removeChild(currNode);
	}

	// remove node from xml document
	public static void removeNode(Document doc, Node currNode) {
		// The node must have a parent; attribute nodes return null for getParentNode, so they
		// throw NullPointerException here.
		currNode.getParentNode().removeChild(currNode);
	}

	/*
	 * This function will replace values in the assetIDs of the given document
	 * (only the first one if onlyPackage is set)
	 */
	public static void changeAssetId(Document doc, boolean onlyPackage) {
		// One timestamp is used for all ids, and the position prefix keeps them distinct. Example:
		// three assetID elements become 0_<millis>, 1_<millis> and 2_<millis> in document order.
		long currTime = System.currentTimeMillis();

		NodeList assetIds = doc.getElementsByTagName("assetID");

		// onlyPackage changes only the first assetID in document order; with no assetID elements
		// this still reads item(0) and throws NullPointerException.
		int limit = onlyPackage ? 1 : assetIds.getLength();
		for (int i = 0; i < limit; i++) {
			assetIds.item(i).getChildNodes().item(0)
					.setNodeValue(i + "_" + currTime);
		}
	}

	/*
	 * The function will perform db validation for all specified db field
	 * labels + values
	 */
	public boolean checkDbValues(DBUtil db, TitleDetails td, MstvOneDotOne msTv,
			int packageTtvId, CableLabsOneDotOne cl, String[] columnLabels,
			String[] expectedValues, StringBuilder tempXpath,
			String firstLabel, String expected) throws Exception {

		// The flag starts true and turns false on any failed assertion, but every column is still
		// checked and logged.
		boolean totalMatch = true;
		Util.printMsg(p, "packageTtvId = " + packageTtvId);

		// The asset class name selects which item in the package to query, so msTv.assetClass must
		// be set, as nodeToMstv does.
		int itemId = td.getItemIdInPackage(db, packageTtvId,
				msTv.assetClass.toString());
		Util.printMsg(p, "ttvXpath = " + msTv.toTtvXpath());

		// The caller's StringBuilder works as a cache: the database path is looked up by value
		// only while it is empty, and later calls with the same builder reuse it.
		if (tempXpath.length() == 0) {
			String dotStr = removeIndexes(msTv.XPath);
			Util.printMsg(p, dotStr);
			// Only the first 50 characters of the expected value are used to find the row.
			// Example: an 80-character expected value is searched as its first 50 characters.
			String exp = expected.length() > 50 ? expected.substring(0, 50)
					: expected;

			tempXpath.append(cl.getXpathByValue(exp, itemId, td, db,
					firstLabel));

			// The logged line has the same source--target shape as the entries in mapping.
			Util.printMsg(p, "*** \"" + dotStr + "--" + tempXpath + "\",");
		}

		// get last record in db by the query and given columns
		String[] columnValues = td.getLatestDbValue(db,
				"select * from mdm_field where asset_id = " + itemId
						+ " and  ttvxpath = '" + tempXpath
						+ "' order by id desc", columnLabels);

		// perform comparison
		for (int k = 0; k < columnValues.length; k++) {
			// The ternary keeps false once it is set, so one mismatch decides the result while
			// later columns are still asserted; expectedValues must have at least as many entries
			// as the returned columns.
			totalMatch = td.doAssertion("The db value for "
					+ columnLabels[k], columnValues[k], expectedValues[k]) ? totalMatch
					: false;
		}

		return totalMatch;
	}

	/**
	 * Result of ingestAndTranslateBack. doContinue is true with a null returnedValue when a SOAP
	 * step failed; packageTtvId is 0 if the ingest itself failed.
	 */
	public class Translation {
		String returnedValue;
		boolean doContinue;
		int packageTtvId;
		MstvOneDotOne currentMstvObj;

		public Translation(boolean doContinue, String returnedValue,
				int packageTtvId, MstvOneDotOne currentMstvObj) {
			this.returnedValue = returnedValue;
			this.doContinue = doContinue;
			this.packageTtvId = packageTtvId;
			this.currentMstvObj = currentMstvObj;
		}
	}

	/*
	 * This function will ingest an xml, export it, and return the node value
	 */
	public Translation ingestAndTranslateBack(String value, Node foundEl,
			Document doc, Document soapAssetIgestRequestDoc,
			Document soapExportRequestDoc, String justIP, String testFilePath,
			String exportFilePath, DBUtil db, TitleDetails td,
			CableLabsOneDotOne cl) throws Exception {

		// The value is written into foundEl inside doc and stays there after the call; the
		// caller's document keeps the last tested value.
		Util.printMsg(p, "\n***** Value=" + value);

		// change the mstv element value in the document
		setNodeValue(foundEl, value);
		// The file must be saved before the ingest post below; that request document is not
		// changed here, so the new value reaches the server only through this file.
		saveFile(doc, "//" + justIP + testFilePath);

		// get the mstv element for easier write to log
		MstvOneDotOne msTv = nodeToMstv(foundEl);

		// ingest the xml file and get title id
		String response = CableLabsOneDotOne.postSoapRequest(
				soapAssetIgestRequestDoc, justIP);

		// On ingest failure the error message is logged and the result carries package id 0, since
		// no title was created to look up.
		if (!CableLabsOneDotOne.isSoapRequestSuccess(response)) {
			Util.printMsg(p, "###___"
					+ CableLabsOneDotOne.getSoapValueNodeValue(response,
							"error-message") + "/n testResult = FAIL");

			// return translation object without returned value
			return new Translation(true, null, 0, msTv);
		}

		// parse soap ingest response xml
		Document responseDoc = CableLabsOneDotOne.parseXmlString(response);
		// The package id comes from the asset_id column of the first row for this title; with no
		// row, get(0) throws IndexOutOfBoundsException.
		String titleId = CableLabsOneDotOne.getTitleIdFromSoapResponse(responseDoc);
		Util.printMsg(p, "titleId = " + titleId);
		
		// get package id from db, based on title id
		int packageTtvId = Integer.parseInt(TitleDetails.getAllDbValues(db, 
				"select * from pmm_title where id_ = " + titleId, "asset_id").get(0));
		Util.printMsg(p, "packageTtvId = " + packageTtvId);
		
		// write title id in export request and post the request
		CableLabsOneDotOne.setSoapValueNodeValue(soapExportRequestDoc, "titleId", titleId);
		// The export runs only after the title id has been written into the export request above,
		// so it exports the title just ingested.
		response = CableLabsOneDotOne.postSoapRequest(soapExportRequestDoc,
				justIP);

		// parse soap response
		if (!CableLabsOneDotOne.isSoapRequestSuccess(response)) {
			Util.printMsg(p, "###___"
					+ CableLabsOneDotOne.getSoapValueNodeValue(response,
							"error-message") + "/n testResult = FAIL");

			// return translation object without returned value
			return new Translation(true, null, packageTtvId, msTv);
		}

		// parse response file and get translated value
		Document returnedDoc = CableLabsOneDotOne.parseFile("//" + justIP
				+ exportFilePath);
		// The same indexed path is looked up in the exported document, so the read-back value
		// comes from the same occurrence that was changed.
		Node returnedNode = mstvToNode(returnedDoc, msTv, true);

		String returnedValue;
		if (returnedNode == null) {
			Util.printMsg(p, "***Returned null");
			returnedValue = "";
		} else {
			returnedValue = getNodeValue(returnedNode);
		}

		// return translation object
		return new Translation(false, returnedValue, packageTtvId, msTv);
	}

	/*
	 * This function will replace the values of the first VideoAssetId and the
	 * first trailerNumber in the given document
	 */
	public static void orfChangeId(Document doc) {
		// One timestamp feeds both values, so the video asset id and the trailer number are made
		// from the same millisecond count; each element must exist and have a text child, or
		// NullPointerException is thrown.
		long currTime = System.currentTimeMillis();

		NodeList assetIds = doc.getElementsByTagName("VideoAssetId");

		// set video asset id
		assetIds.item(0).getChildNodes().item(0)
				.setNodeValue("Asset_" + currTime);

		assetIds = doc.getElementsByTagName("trailerNumber");

		// set trailer number
		assetIds.item(0).getChildNodes().item(0).setNodeValue(currTime + "");
	}

	/**
	 * Each entry is source path--target path--item type. Some sources appear twice, e.g. the
	 * importVideo broadcaster once with a target and once with null; lookups stop at the first
	 * match, so the earlier entry wins. The item types here include names such as LOGICALCLIP and
	 * ENCRYPTED that are not in AssetClass.
	 */
	private static String[] initOdgOrfMapping() {
		String[] mapping = {
				"/importVideoWithClips/metadata/videoLabel/title--/tns:Fields/tns:Title/tns:DisplayTitle/tns:Value--TITLE",
				"/importVideoWithClips/metadata/videoLabel/subTitle--/tns:Fields/tns:Title/tns:SortTitle/tns:Value--TITLE",
				"/importVideoWithClips/metadata/videoLabel/contentProvider--null--null",
				"/importVideoWithClips/metadata/videoLabel/videoformat--null--null",
				"/importVideoWithClips/metadata/videoLabel/broadcaster--/tns:Fields/tns:TvId/tns:Network--TITLE",
				"/importVideoWithClips/metadata/videoLabel/AONTV_Videofile--/tns:Fields/tns:Content/tns:Locator/tns:Uri--MOVIE",
				"/importVideoWithClips/metadata/videoLabel/AONTV_AudioFormat--/tns:Fields/tns:Audio/tns:Type--MOVIE",
				"/importVideoWithClips/metadata/videoLabel/BERT_Videofile--/tns:Fields/tns:Content/tns:Locator/tns:Uri--MOVIE",
				"/importVideoWithClips/metadata/videoLabel/BERT_MediaFormat--/tns:Fields/tns:CustomFields/tns:CustomField[@name=StreamFormat]/@value--MOVIE",
				"/importVideoWithClips/metadata/videoLabel/BERT_DRM_Key--/tns:Fields/tns:Encryption/tns:KeyBlock--ENCRYPTED",
				"/importVideoWithClips/metadata/videoLabel/BERT_AudioFormat--/tns:Fields/tns:Audio/tns:Type--MOVIE",
				"/importVideoWithClips/metadata/videoLabel/previewImage--/tns:Fields/tns:Content/tns:Locator/tns:Uri--POSTER",
				"/importVideoWithClips/metadata/videoLabel/CPAssetID--/tns:Fields/tns:BillingInfo/tns:Identifier/tns:Id--TITLE",
				"/importVideoWithClips/metadata/videoLabel/BERT_Resolution--/tns:Fields/tns:Content/tns:Resolution--MOVIE",
				"/importVideoWithClips/metadata/videoLabel/AONDWEB_Videofile--/tns:Fields/tns:Content/tns:Locator/tns:Uri--MOVIE",
				"/importVideoWithClips/metadata/videoLabel/AONDWEB_AudioFormat--/tns:Fields/tns:Audio/tns:Type--MOVIE",
				"/importVideoWithClips/metadata/videoLabel/broadcaster--/tns:Fields/tns:TvId/tns:Network--TITLE",
				"/importVideoWithClips/metadata/videoLabel/delExpired--null--null",
				"/importVideoWithClips/metadata/videoLabel/Product--/tns:Fields/tns:ProductInfo/tns:Name--PACKAGE",
				"/importVideoWithClips/metadata/videoLabel/DRM_key--null--null",
				"/importVideoWithClips/metadata/videoLabel/VideoAssetId--/tns:Fields/tns:CustomFields/tns:CustomField[@name=EXT_TITLE_ID]/@value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/title--/tns:Fields/tns:Title/tns:DisplayTitle/tns:Value--LOGICALCLIP",
				"/importVideoWithClips/metadata/clipList/clipLabel/album--/tns:Fields/tns:CustomFields/tns:CustomField[@name=Album]/@value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/artist--/tns:Fields/tns:CustomFields/tns:CustomField[@name=Artist]/@value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONTV_Rubrics--/tns:Fields/tns:CustomFields/tns:CustomField[@name=AONTV_RUBRICS]/@value--MOVIE",
				"/importVideoWithClips/metadata/clipList/clipLabel/AssetId--/tns:Fields/tns:CustomFields/tns:CustomField[@name=EXT_ASSET_ID]/@value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/contentCategory--/tns:Fields/tns:ShowType--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/headline--/tns:Fields/tns:Summary/tns:ShortSummary/tns:Value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/longText--/tns:Fields/tns:Summary/tns:DisplaySummary/tns:Value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/language--/tns:Fields/tns:Language/@value--MOVIE",
				"/importVideoWithClips/metadata/clipList/clipLabel/country--/tns:Fields/tns:CreationInfo/tns:Place/tns:Country--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/pictureCopyright--/tns:Fields/tns:CreationInfo/tns:Studio/tns:Name--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/actors--/tns:Fields/tns:Source/tns:Contact/tns:DisplayName--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/director--/tns:Fields/tns:Source/tns:Contact/tns:LastName--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/episodeTitle--/tns:Fields/tns:Episode/tns:Name/tns:Value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONTV_Genre--null--null",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONTV_SubGenre--null--null",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONTV_AccessRights--/tns:Fields/tns:CustomFields/tns:CustomField[@name=ACCESS_RIGHTS]/@value--MOVIE",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONTV_ContractCode--/tns:Fields/tns:Rights/tns:Contract/tns:Name--MOVIE",
				"/importVideoWithClips/metadata/clipList/clipLabel/BERT_Genre--/tns:Fields/tns:Category/tns:Text--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/BERT_SubGenre--null--null",
				"/importVideoWithClips/metadata/clipList/clipLabel/BERT_AccessRights--/tns:Fields/tns:CustomFields/tns:CustomField[@name=ACCESS_RIGHTS]/@value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/BERT_ContractCode--/tns:Fields/tns:Rights/tns:Contract/tns:Name--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/BERT_Rubrics--/tns:Fields/tns:CustomFields/tns:CustomField[@name=RUBRICS]/@value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONDWEB_Genre--null--null",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONDWEB_SubGenre--null--null",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONDWEB_Rubrics--/tns:Fields/tns:CustomFields/tns:CustomField[@name=AONDWEB_RUBRICS]/@value--MOVIE",
				"/importVideoWithClips/responseUrl--null--null",
				"/importVideo/metadata/videoLabel/title--/tns:Fields/tns:Title/tns:DisplayTitle/tns:Value--TITLE",
				"/importVideo/metadata/videoLabel/subTitle--/tns:Fields/tns:Title/tns:SortTitle/tns:Value--TITLE",
				"/importVideo/metadata/videoLabel/contentProvider--null--null",
				"/importVideo/metadata/videoLabel/videoformat--null--null",
				"/importVideo/metadata/videoLabel/broadcaster--/tns:Fields/tns:TvId/tns:Network--TITLE",
				"/importVideo/metadata/videoLabel/AONTV_Videofile--/tns:Fields/tns:Content/tns:Locator/tns:Uri--PREVIEW",
				"/importVideo/metadata/videoLabel/AONTV_AudioFormat--/tns:Fields/tns:Audio/tns:Type--PREVIEW",
				"/importVideo/metadata/videoLabel/BERT_Videofile--/tns:Fields/tns:Content/tns:Locator/tns:Uri--PREVIEW",
				"/importVideo/metadata/videoLabel/BERT_MediaFormat--/tns:Fields/tns:CustomFields/tns:CustomField[@name=StreamFormat]/@value--PREVIEW",
				"/importVideo/metadata/videoLabel/BERT_DRM_Key--/tns:Fields/tns:Encryption/tns:KeyBlock--ENCRYPTED",
				"/importVideo/metadata/videoLabel/BERT_AudioFormat--/tns:Fields/tns:Audio/tns:Type--PREVIEW",
				"/importVideo/metadata/videoLabel/previewImage--/tns:Fields/tns:Content/tns:Locator/tns:Uri--POSTER",
				"/importVideo/metadata/videoLabel/CPAssetID--/tns:Fields/tns:BillingInfo/tns:Identifier/tns:Id--TITLE",
				"/importVideo/metadata/videoLabel/BERT_Resolution--/tns:Fields/tns:Content/tns:Resolution--PREVIEW",
				"/importVideo/metadata/videoLabel/AONDWEB_Videofile--/tns:Fields/tns:Content/tns:Locator/tns:Uri--PREVIEW",
				"/importVideo/metadata/videoLabel/AONDWEB_AudioFormat--/tns:Fields/tns:Audio/tns:Type--PREVIEW",
				"/importVideo/metadata/videoLabel/broadcaster--null--null",
				"/importVideo/metadata/videoLabel/delExpired--null--null",
				"/importVideo/metadata/videoLabel/Product--/tns:Fields/tns:ProductInfo/tns:Name--PACKAGE",
				"/importVideo/metadata/videoLabel/DRM_key--null--null",
				"/importVideo/metadata/videoLabel/VideoAssetId--/tns:Fields/tns:CustomFields/tns:CustomField[@name=EXT_TITLE_ID]/@value--TITLE",
				"/importVideo/metadata/clipLabel/title--/tns:Fields/tns:Title/tns:DisplayTitle/tns:Value--LOGICALCLIP",
				"/importVideo/metadata/clipLabel/album--/tns:Fields/tns:CustomFields/tns:CustomField[@name=Album]/@value--TITLE",
				"/importVideo/metadata/clipLabel/artist--/tns:Fields/tns:CustomFields/tns:CustomField[@name=Artist]/@value--TITLE",
				"/importVideo/metadata/clipLabel/AONTV_Rubrics--/tns:Fields/tns:CustomFields/tns:CustomField[@name=AONTV_RUBRICS]/@value--PREVIEW",
				"/importVideo/metadata/clipLabel/AONDWEB_Rubrics--/tns:Fields/tns:CustomFields/tns:CustomField[@name=AONDWEB_RUBRICS]/@value--PREVIEW",
				"/importVideo/metadata/clipLabel/AssetId--/tns:Fields/tns:CustomFields/tns:CustomField[@name=EXT_ASSET_ID]/@value--TITLE",
				"/importVideo/metadata/clipLabel/contentCategory--/tns:Fields/tns:ShowType--TITLE",
				"/importVideo/metadata/clipLabel/headline--/tns:Fields/tns:Summary/tns:ShortSummary/tns:Value--TITLE",
				"/importVideo/metadata/clipLabel/longText--/tns:Fields/tns:Summary/tns:DisplaySummary/tns:Value--TITLE",
				"/importVideo/metadata/clipLabel/language--/tns:Fields/tns:Language/@value--PREVIEW",
				"/importVideo/metadata/clipLabel/country--/tns:Fields/tns:CreationInfo/tns:Place/tns:Country--TITLE",
				"/importVideo/metadata/clipLabel/pictureCopyright--/tns:Fields/tns:CreationInfo/tns:Studio/tns:Name--TITLE",
				"/importVideo/metadata/clipLabel/actors--/tns:Fields/tns:Source/tns:Contact/tns:DisplayName--TITLE",
				"/importVideo/metadata/clipLabel/director--/tns:Fields/tns:Source/tns:Contact/tns:LastName--TITLE",
				"/importVideo/metadata/clipLabel/episodeTitle--/tns:Fields/tns:Episode/tns:Name/tns:Value--TITLE",
				"/importVideo/metadata/clipLabel/AONTV_Genre--null--null",
				"/importVideo/metadata/clipLabel/AONTV_SubGenre--null--null",
				"/importVideo/metadata/clipLabel/AONTV_AccessRights--/tns:Fields/tns:CustomFields/tns:CustomField[@name=ACCESS_RIGHTS]/@value--PREVIEW",
				"/importVideo/metadata/clipLabel/AONTV_ContractCode--/tns:Fields/tns:Rights/tns:Contract/tns:Name--PREVIEW",
				"/importVideo/metadata/clipLabel/BERT_Genre--/tns:Fields/tns:Category/tns:Text--TITLE",
				"/importVideo/metadata/clipLabel/BERT_SubGenre--null--null",
				"/importVideo/metadata/clipLabel/BERT_AccessRights--/tns:Fields/tns:CustomFields/tns:CustomField[@name=ACCESS_RIGHTS]/@value--TITLE",
				"/importVideo/metadata/clipLabel/BERT_ContractCode--/tns:Fields/tns:Rights/tns:Contract/tns:Name--TITLE",
				"/importVideo/metadata/clipLabel/BERT_Rubrics--/tns:Fields/tns:CustomFields/tns:CustomField[@name=RUBRICS]/@value--TITLE",
				"/importVideo/metadata/clipLabel/AONDWEB_Genre--null--null",
				"/importVideo/metadata/clipLabel/AONDWEB_SubGenre--null--null",
				"/importVideoWithClips/metadata/videoLabel/letterbox--null--null",
				"/importVideoWithClips/metadata/videoLabel/AONTV_DRM--/tns:Fields/tns:Copyright/tns:CopyProtection--MOVIE",
				"/importVideoWithClips/metadata/videoLabel/BERT_DRM--/tns:Fields/tns:Encryption/tns:Value--MOVIE",
				"/importVideoWithClips/metadata/videoLabel/BERT_Macrovision--/tns:Fields/tns:CustomFields/tns:CustomField[@name=MACROVISION]/@value--MOVIE",
				"/importVideoWithClips/metadata/videoLabel/AONDWEB_DRM--/tns:Fields/tns:Copyright/tns:CopyProtection--MOVIE",

				"/importVideoWithClips/metadata/clipList/clipLabel/CP_Release--/tns:Fields/tns:CustomFields/tns:CustomField[@name=QC_REQUIRED]/@value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONTV_Available--/tns:Fields/tns:CustomFields/tns:CustomField[@name=AONTV_AVAILABLE]/@value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONTV_Approved--/tns:Fields/tns:CustomFields/tns:CustomField[@name=QC_COMPLETE]/@value--MOVIE",
				"/importVideoWithClips/metadata/clipList/clipLabel/BERT_Available--/tns:Fields/tns:CustomFields/tns:CustomField[@name=IAP_AVAILABLE]/@value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/BERT_Approved--/tns:Fields/tns:CustomFields/tns:CustomField[@name=QC_COMPLETE]/@value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONDWEB_Available--/tns:Fields/tns:CustomFields/tns:CustomField[@name=AONDWEB_AVAILABLE]/@value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONDWEB_Approved--/tns:Fields/tns:CustomFields/tns:CustomField[@name=QC_COMPLETE]/@value--MOVIE",

				"/importVideo/metadata/videoLabel/letterbox--null--null",
				"/importVideo/metadata/videoLabel/AONTV_DRM--/tns:Fields/tns:Copyright/tns:CopyProtection--PREVIEW",
				"/importVideo/metadata/videoLabel/BERT_DRM--/tns:Fields/tns:Encryption/tns:Value--PREVIEW",
				"/importVideo/metadata/videoLabel/BERT_Macrovision--/tns:Fields/tns:CustomFields/tns:CustomField[@name=MACROVISION]/@value--PREVIEW",
				"/importVideo/metadata/videoLabel/AONDWEB_DRM--/tns:Fields/tns:Copyright/tns:CopyProtection--PREVIEW",

				"/importVideo/metadata/clipLabel/CP_Release--/tns:Fields/tns:CustomFields/tns:CustomField[@name=QC_REQUIRED]/@value--TITLE",
				"/importVideo/metadata/clipLabel/AONTV_Available--/tns:Fields/tns:CustomFields/tns:CustomField[@name=AONTV_AVAILABLE]/@value--TITLE",
				"/importVideo/metadata/clipLabel/AONTV_Approved--/tns:Fields/tns:CustomFields/tns:CustomField[@name=QC_COMPLETE]/@value--PREVIEW",
				"/importVideo/metadata/clipLabel/BERT_Available--/tns:Fields/tns:CustomFields/tns:CustomField[@name=IAP_AVAILABLE]/@value--TITLE",
				"/importVideo/metadata/clipLabel/BERT_Approved--/tns:Fields/tns:CustomFields/tns:CustomField[@name=QC_COMPLETE]/@value--TITLE",
				"/importVideo/metadata/clipLabel/AONDWEB_Available--/tns:Fields/tns:CustomFields/tns:CustomField[@name=AONDWEB_AVAILABLE]/@value--TITLE",
				"/importVideo/metadata/clipLabel/AONDWEB_Approved--/tns:Fields/tns:CustomFields/tns:CustomField[@name=QC_COMPLETE]/@value--PREVIEW",

				"/importVideoWithClips/metadata/videoLabel/BERT_BitRate--/tns:Fields/tns:Video/tns:BitRate/@value--MOVIE",
				"/importVideoWithClips/metadata/videoLabel/contentnumber--/tns:Fields/tns:CustomFields/tns:CustomField[@name=CONTENT_NUM]/@value--TITLE",
				"/importVideoWithClips/metadata/videoLabel/BERT_VodCode--/tns:Fields/tns:CustomFields/tns:CustomField[@name=VOD_CODE]/@value--TITLE",
				"/importVideoWithClips/metadata/videoLabel/TrailerNumber--/tns:Fields/tns:CustomFields/tns:CustomField[@name=TRAILER_NUM]/@value--TITLE",

				"/importVideoWithClips/metadata/clipList/clipLabel/age--/tns:Fields/tns:Rating/tns:Value--MOVIE",
				"/importVideoWithClips/metadata/clipList/clipLabel/priority--/tns:Fields/tns:PropagationPriority--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/year--/tns:Fields/tns:CreationInfo/tns:PublicationDate--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/episode--/tns:Fields/tns:Episode/tns:Number--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/season--/tns:Fields/tns:TvId/tns:EpisodeSeasonNumber--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/contentnumber--/tns:Fields/tns:CustomFields/tns:CustomField[@name=CONTENT_NUM]/@value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/inTimeMsec--/tns:Fields/tns:CustomFields/tns:CustomField[@name=MarkIn]/@value--LOGICALCLIP",
				"/importVideoWithClips/metadata/clipList/clipLabel/outTimeMsec--/tns:Fields/tns:CustomFields/tns:CustomField[@name=MarkOut]/@value--LOGICALCLIP",

				"/importVideo/metadata/videoLabel/BERT_BitRate--/tns:Fields/tns:Video/tns:BitRate/@value--PREVIEW",
				"/importVideo/metadata/videoLabel/contentnumber--/tns:Fields/tns:CustomFields/tns:CustomField[@name=CONTENT_NUM]/@value--TITLE",
				"/importVideo/metadata/videoLabel/BERT_VodCode--/tns:Fields/tns:CustomFields/tns:CustomField[@name=VOD_CODE]/@value--TITLE",
				"/importVideo/metadata/videoLabel/TrailerNumber--/tns:Fields/tns:CustomFields/tns:CustomField[@name=TRAILER_NUM]/@value--TITLE",
				"/importVideo/metadata/clipLabel/age--/tns:Fields/tns:Rating/tns:Value--PREVIEW",
				"/importVideo/metadata/clipLabel/priority--/tns:Fields/tns:PropagationPriority--TITLE",
				"/importVideo/metadata/clipLabel/year--/tns:Fields/tns:CreationInfo/tns:PublicationDate--TITLE",
				"/importVideo/metadata/clipLabel/episode--/tns:Fields/tns:Episode/tns:Number--TITLE",
				"/importVideo/metadata/clipLabel/season--/tns:Fields/tns:TvId/tns:EpisodeSeasonNumber--TITLE",
				"/importVideo/metadata/clipLabel/contentnumber--/tns:Fields/tns:CustomFields/tns:CustomField[@name=CONTENT_NUM]/@value--TITLE",
				"/importVideo/metadata/clipLabel/inTimeMsec--/tns:Fields/tns:CustomFields/tns:CustomField[@name=MarkIn]/@value--LOGICALCLIP",
				"/importVideo/metadata/clipLabel/outTimeMsec--/tns:Fields/tns:CustomFields/tns:CustomField[@name=MarkOut]/@value--LOGICALCLIP",

				"/importVideoWithClips/metadata/videoLabel/Duration--/tns:Fields/tns:Duration/tns:Duration--TITLE",
				"/importVideoWithClips/metadata/videoLabel/broadcastTime--/tns:Fields/tns:CustomFields/tns:CustomField[@name=BroadcastTime]/@value--TITLE",
				"/importVideo/metadata/videoLabel/Duration--/tns:Fields/tns:Duration/tns:Duration--TITLE",
				"/importVideo/metadata/videoLabel/broadcastTime--/tns:Fields/tns:CustomFields/tns:CustomField[@name=BroadcastTime]/@value--TITLE",
				"/importVideoWithClips/metadata/videoLabel/broadcastDate--/tns:Fields/tns:CustomFields/tns:CustomField[@name=BroadcastDate]/@value--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/airDate--/tns:Fields/tns:TvId/tns:Showtime/tns:OriginalAirDate--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONTV_LicenceStart--/tns:Fields/tns:Rights/tns:LicensingWindowStart--MOVIE",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONTV_LicenceEnd--/tns:Fields/tns:Rights/tns:LicensingWindowEnd--MOVIE",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONTV_AvailStart--/tns:Fields/tns:Rights/tns:AvailabilityWindowStart--MOVIE",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONTV_AvailEnd--/tns:Fields/tns:Rights/tns:AvailabilityWindowEnd--MOVIE",
				"/importVideoWithClips/metadata/clipList/clipLabel/BERT_LicenceStart--/tns:Fields/tns:Rights/tns:LicensingWindowStart--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/BERT_LicenceEnd--/tns:Fields/tns:Rights/tns:LicensingWindowEnd--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/BERT_AvailStart--/tns:Fields/tns:Rights/tns:AvailabilityWindowStart--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/BERT_AvailEnd--/tns:Fields/tns:Rights/tns:AvailabilityWindowEnd--TITLE",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONDWEB_AvailStart--/tns:Fields/tns:Rights/tns:AvailabilityWindowStart--MOVIE",
				"/importVideoWithClips/metadata/clipList/clipLabel/AONDWEB_AvailEnd--/tns:Fields/tns:Rights/tns:AvailabilityWindowEnd--MOVIE",

				"/importVideo/metadata/videoLabel/broadcastDate--/tns:Fields/tns:CustomFields/tns:CustomField[@name=BroadcastDate]/@value--TITLE",
				"/importVideo/metadata/clipLabel/airDate--/tns:Fields/tns:TvId/tns:Showtime/tns:OriginalAirDate--TITLE",
				"/importVideo/metadata/clipLabel/AONTV_LicenceStart--/tns:Fields/tns:Rights/tns:LicensingWindowStart--PREVIEW",
				"/importVideo/metadata/clipLabel/AONTV_LicenceEnd--/tns:Fields/tns:Rights/tns:LicensingWindowEnd--PREVIEW",
				"/importVideo/metadata/clipLabel/AONTV_AvailStart--/tns:Fields/tns:Rights/tns:AvailabilityWindowStart--PREVIEW",
				"/importVideo/metadata/clipLabel/AONTV_AvailEnd--/tns:Fields/tns:Rights/tns:AvailabilityWindowEnd--PREVIEW",
				"/importVideo/metadata/clipLabel/BERT_LicenceStart--/tns:Fields/tns:Rights/tns:LicensingWindowStart--TITLE",
				"/importVideo/metadata/clipLabel/BERT_LicenceEnd--/tns:Fields/tns:Rights/tns:LicensingWindowEnd--TITLE",
				"/importVideo/metadata/clipLabel/BERT_AvailStart--/tns:Fields/tns:Rights/tns:AvailabilityWindowStart--TITLE",
				"/importVideo/metadata/clipLabel/BERT_AvailEnd--/tns:Fields/tns:Rights/tns:AvailabilityWindowEnd--TITLE",
				"/importVideo/metadata/clipLabel/AONDWEB_AvailStart--/tns:Fields/tns:Rights/tns:AvailabilityWindowStart--PREVIEW",
				"/importVideo/metadata/clipLabel/AONDWEB_AvailEnd--/tns:Fields/tns:Rights/tns:AvailabilityWindowEnd--PREVIEW",

				"/importVideoWithClips/metadata/videoLabel/price--/tns:Fields/tns:BillingInfo/tns:SuggestedPrice/tns:Value--TITLE",
				"/importVideo/metadata/videoLabel/price--/tns:Fields/tns:BillingInfo/tns:SuggestedPrice/tns:Value--TITLE" };

		return mapping;
	}

	/*
	 * The function will perform db validation for all specified db field
	 * labels + values
	 */
	public static boolean matchDbValues(DBUtil db, TitleDetails td,
			String ttvXpath, String[] columnLabels, String[] expectedValues,
			int packageTtvId) throws Exception {

		// This version filters rows by rootasset_id, i.e. every field row under the package, while
		// the String overload below filters by asset_id of one item; the query orders rows by
		// descending id and the comparison is the same in both.
		boolean totalMatch = true;

		// get last record in db by the query and given columns
		String[] columnValues = td.getLatestDbValue(db,
				"select * from mdm_field where rootasset_id = " + packageTtvId
						+ " and  ttvxpath = '" + ttvXpath
						+ "' order by id desc", columnLabels);

		// perform comparison
		for (int k = 0; k < columnValues.length; k++) {
			totalMatch = td.doAssertion("The db value for "
					+ columnLabels[k], columnValues[k], expectedValues[k]) ? totalMatch
					: false;
		}

		return totalMatch;
	}

	/*
	 * The function will perform db validation for all specified db field
	 * labels + values
	 */
	@SuppressWarnings("all")
	public static boolean matchDbValues(DBUtil db, TitleDetails td,
			String ttvXpath, String[] columnLabels, String[] expectedValues,
			String itemTtvId) throws Exception {

		// Filters on asset_id with the item id as text, e.g. the value returned by
		// getOdgOrfLatestItemId; every column is asserted even after a mismatch.
		boolean totalMatch = true;

		// get last record in db by the query and given columns
		String[] columnValues = td.getLatestDbValue(db,
				"select * from mdm_field where asset_id = " + itemTtvId
						+ " and  ttvxpath = '" + ttvXpath
						+ "' order by id desc", columnLabels);

		// perform comparison
		for (int k = 0; k < columnValues.length; k++) {
			totalMatch = td.doAssertion("The db value for "
					+ columnLabels[k], columnValues[k], expectedValues[k]) ? totalMatch
					: false;
		}

		return totalMatch;
	}

	/**
	 * Searches odgOrfMapping, not mapping, by case-insensitive source path; it returns Java null
	 * for a path not in the table and the text null for a listed path with no target.
	 */
	public static String getTtvXpath(String dotStr) {
		String xpath = null;

		for (String map : MstvOneDotOne.odgOrfMapping) {
			String[] splitted = map.split("--");
			if (splitted[0].equalsIgnoreCase(dotStr)) {
				xpath = splitted[1];
				break;
			}

		}

		return xpath;
	}

	/**
	 * Returns the third part of the first matching entry, e.g. TITLE or MOVIE, with the same null
	 * rules as getTtvXpath.
	 */
	public static String getItemType(String xmlXpath) {
		String itemType = null;

		for (String map : MstvOneDotOne.odgOrfMapping) {
			String[] splitted = map.split("--");
			if (splitted[0].equalsIgnoreCase(xmlXpath)) {
				itemType = splitted[2];
				break;
			}

		}

		return itemType;
	}

	public static String getContentPathAttScenario(String providerId,
			String[] asetId, String justIP) throws Exception {
		// get location of sample ts file
		String sourceSampleFile = "//" + justIP + "/content/TS_Files/sample.ts";
		// The template is read from a fixed share path, while the sample .ts file and the target
		// folder are on the share named by justIP.
		String sourceMstvFile = "//10.232.7.43/hd4/Cosmos/Test_Data/Automation"
				+ "/qa_user/TS_Files/mstv.xml";

		String destDir = "//" + justIP + "/content/vodpressets/";

		// parse mstv xml and replace necessary values
		Document doc = CableLabsOneDotOne.parseFile(sourceMstvFile);
		List<Node> foundElements = new ArrayList<Node>();

		// Every node returned for the marker providerId gets the provider id; the assetID step
		// needs at least two matches and asetId at least two entries, and the content step needs
		// at least one match.
		foundElements = findElementsByValue(doc, "providerId", false);
		for (Node el : foundElements) {
			MstvOneDotOne.changeMstvXML(doc, el, providerId);
		}

		foundElements = findElementsByValue(doc, "assetID", false);
		MstvOneDotOne.changeMstvXML(doc, foundElements.get(0), asetId[0]);
		MstvOneDotOne.changeMstvXML(doc, foundElements.get(1), asetId[1]);

		// create new directory
		String dirName = providerId + "_" + asetId[0] + "_"
				+ System.currentTimeMillis();
		File destDirFile = new File(destDir + dirName);
		// createDirectory uses mkdir, which creates one level only, so the vodpressets folder must
		// already exist.
		MstvOneDotOne.createDirectory(destDirFile);

		// copy ts file into directory under another name
		File sourceFile = new File(sourceSampleFile);
		String contentName = asetId[0] + "RTP.ts";
		File destFile = new File(destDirFile.getAbsolutePath() + "/"
				+ contentName);

		// change content property in mstv xml
		foundElements = findElementsByValue(doc, "content", false);
		MstvOneDotOne.changeMstvXML(doc, foundElements.get(0), contentName);

		// save mstv xml onto destination folder
		String mstvName = asetId[0] + "rtp_metadata";
		// The XML is saved after the content node has been set to the new file name, so the saved
		// metadata names the copied .ts file.
		MstvOneDotOne.saveFile(doc, destDirFile.getAbsolutePath() + "\\"
				+ mstvName + ".xml");

		MstvOneDotOne.copyFile(sourceFile, destFile);

		return "file:"
				+ destDirFile.getCanonicalPath().replaceAll("\\\\", "/") + "/"
				+ contentName;
	}

	/**
	 * An existing directory is left as it is, and no parent directories are created.
	 */
	public static void createDirectory(File destDir) throws IOException {
		System.out.println("Creating directory");
		if (!destDir.exists()) {
			destDir.mkdir();
			System.out.println("created dir:" + destDir);
		}
	}

	/**
	 * Copies recursively, making each missing destination folder with mkdir. listFiles returns
	 * null when sourceDir is not a directory, which makes the loop throw NullPointerException;
	 * files that already exist at the destination are overwritten.
	 */
	public static void copyDirectory(File sourceDir, File destDir)
			throws IOException {
		System.out.println("Copying directory");
		File[] children = sourceDir.listFiles();
		System.out.println(destDir + " exists:" + destDir.exists());
		if (!destDir.exists()) {
			destDir.mkdir();
			System.out.println("destination dir:" + destDir);
		}

		for (File sourceChild : children) {

			String name = sourceChild.getName();
			System.out.println("Filename:" + name);
			File destChild = new File(destDir, name);
			if (sourceChild.isDirectory()) {
				System.out.println("test sourceChild"
						+ sourceChild.isDirectory());
				copyDirectory(sourceChild, destChild);
			} else {
				copyFile(sourceChild, destChild);
			}
		}
	}

	/**
	 * FileOutputStream truncates an existing file, so an existing dest is replaced; the
	 * createNewFile call only matters when the file is missing.
	 */
	public static void copyFile(File source, File dest) throws IOException {
		if (!dest.exists()) {
			System.out.println("dest:" + dest);
			dest.createNewFile();
		}

		System.out.println("Writing file :" + source.getPath() + " to: "
				+ dest.getPath());

		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(dest);

			// Transfer bytes from in to out
			byte[] buf = new byte[2048];
			int len;
			// read returns -1 at end of file, which ends the loop; each pass writes only the len
			// bytes actually read from the 2048-byte buffer.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * An existing destination is left untouched, even if its contents differ from the source.
	 */
	public static void copyFileIfNotExists(File source, File dest)
			throws IOException {
		if (!dest.exists()) {
			copyFile(source, dest);
		}
	}

	// return latest odg/orf item asset_id
	public static String getOdgOrfLatestItemId(TitleDetails td, DBUtil db,
			int packageTtvId, String itemType, int index) throws Exception {
		// A Package item is the package itself. Other types take the row at index from ids ordered
		// newest first, so index 0 is the latest item of that type, and fewer rows than index + 1
		// throws IndexOutOfBoundsException.
		String itemId = null;

		// differentiate between Package and other items
		if (itemType.equalsIgnoreCase("Package")) {
			itemId = packageTtvId + "";
		} else {
			itemId = TitleDetails.getAllDbValues(
					db,
					"select * from mdm_asset where rootasset_id = "
							+ packageTtvId + " and type = '" + itemType
							+ "' order by id desc", "id").get(index);
		}

		return itemId;
	}

	// returns the item index for Movie/Preview items: 1 for AONTV, 0 for
	// AONDWEB, 2 otherwise; 0 for all other item types
	public static int getOdgOrfItemIndex(String itemType, String incomingXpath) {
		// The value chooses a row from the newest-first list in getOdgOrfLatestItemId. When a path
		// contains both substrings, the first test wins and the index is 1; an item type other
		// than Movie or Preview always gives 0.
		int index = 0;

		if (itemType.equalsIgnoreCase("Movie")
				|| itemType.equalsIgnoreCase("Preview")) {
			index = 2;
			if (incomingXpath.contains("AONTV")) {
				index = 1;
			} else if (incomingXpath.contains("AONDWEB")) {
				index = 0;
			}
		}
		return index;
	}

	/**
	 * An empty array means no filter, so the result is true for any node; otherwise the node name
	 * must equal one entry exactly.
	 */
	public static boolean isNodeNameIn(Node currNode, String[] nodeNames) {
		boolean in = nodeNames.length == 0;

		for (String nodeName : nodeNames) {
			if (currNode.getNodeName().equals(nodeName)) {
				in = true;
				break;
			}
		}

		return in;
	}

	/**
	 * Writes the document to the share path and posts the ingest request; unlike
	 * ingestAndTranslateBack, it does not check the response for success before reading titleId
	 * from it.
	 */
	public static String initialIngest(Document doc, String justIP,
			String testFilePath, Document soapAssetIgestRequestDoc)
			throws Exception, TransformerFactoryConfigurationError,
			TransformerException {
		CableLabsOneDotOne.writeDocumentToFile(doc, "//" + justIP
				+ testFilePath);

		String response = CableLabsOneDotOne.postSoapRequest(
				soapAssetIgestRequestDoc, justIP);

		// parse soap ingest response xml
		Document responseDoc = CableLabsOneDotOne.parseXmlString(response);
		String titleId = CableLabsOneDotOne.getSoapValueNodeValue(
				responseDoc, "titleId");

		return titleId;
	}

	/**
	 * The current text is a type name placeholder, matched without regard to case, and it is
	 * replaced by a sample value of that type, e.g. Integer becomes 1 and Float becomes 1.234.
	 * Text that matches none of the names is left unchanged, and the node must have a text child.
	 */
	public static void setValidNodeValue(Node currNode) {
		if (currNode.getChildNodes().item(0).getNodeValue()
				.equalsIgnoreCase("String")) {
			MstvOneDotOne.setNodeValue(currNode, "string");
		} else if (currNode.getChildNodes().item(0).getNodeValue()
				.equalsIgnoreCase("Integer")) {
			MstvOneDotOne.setNodeValue(currNode, "1");
		} else if (currNode.getChildNodes().item(0).getNodeValue()
				.equalsIgnoreCase("Boolean")) {
			MstvOneDotOne.setNodeValue(currNode, "yes");
		} else if (currNode.getChildNodes().item(0).getNodeValue()
				.equalsIgnoreCase("Date")) {
			MstvOneDotOne.setNodeValue(currNode, "2010-12-14");
		} else if (currNode.getChildNodes().item(0).getNodeValue()
				.equalsIgnoreCase("Time")) {
			MstvOneDotOne.setNodeValue(currNode, "01:02:03");
		} else if (currNode.getChildNodes().item(0).getNodeValue()
				.equalsIgnoreCase("Float")) {
			MstvOneDotOne.setNodeValue(currNode, "1.234");
		}
	}

	// returns the fixed display name prefix; ttvxpath is not used
	public static String generateDispayName(String ttvxpath) {
		String displayName = "metadata.";
		return displayName;
	}
	
	public static NodeList getNodesByXpath(Document doc, String fieldXpath)
			throws XPathExpressionException {
		// A new factory and compiler are made on every call. No namespace context is set, so paths
		// with prefixes such as tns: fail to compile, while the unprefixed paths from getXpath
		// work. The NODESET result is a NodeList that is empty when nothing matches.
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();
		XPathExpression expr = xpath.compile(fieldXpath);
		Object result = expr.evaluate(doc, XPathConstants.NODESET);
		NodeList nodes = (NodeList) result;
		return nodes;
	}
}
