/*
 * Reads a metadata package held as a DOM document and compares it with another document attribute
 * by attribute. The constructor picks the spec from the root element name and loads inflection
 * points. These map an element name to a relative path whose value goes into an XPath predicate,
 * so elements are told apart by content instead of position. getAllFields collects attribute
 * nodes, generateXpath turns each one into a path, and getPathValuesMap maps each path to all the
 * values it matches. isEqual builds such maps for both documents, overlays expected changes, and
 * checks them in both directions; the CL helpers build those expected-change paths for ADI
 * packages.
 */
package com.ericsson.satvqa.utils.cms;

import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.xerces.dom.AttrImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

public class MegaSpec {
	public enum ElCL{
		AMS,
		App_Data,
		Content
		
	}
	
	public enum Spec {
		CL1_1,
		MSTV2

	}
	
	public enum DataType {
		STRING,
		INTEGER,
		BOOLEAN,
		DATE,
		TIME,
		FLOAT
	}
	
	private Spec spec;
	/**
	 * Maps an element name to the relative path whose value becomes that element's predicate in
	 * generated XPaths; the setters replace the map as a whole.
	 */
	private HashMap<String, String> inflectionPoints;
	private Document doc;
	
	

	public MegaSpec(Document doc) {
		super();
		// An unrecognised root gives a null spec, and the switch in populateInflectionPoints then
		// throws NullPointerException. Construction therefore fails for any root other than ADI or
		// assetPackages.
		this.spec = detectSpec(doc);
		this.inflectionPoints = populateInflectionPoints(spec);
		this.doc = doc;
		
	}
	
	public Spec getSpec() {
		return spec;
	}
	
	
	public void setSpec(Spec spec) {
		this.spec = spec;
	}
	
	
	public Document getDoc() {
		return doc;
	}


	public HashMap<String, String> getInflectionPoints() {
		return inflectionPoints;
	}
	
	public void setInflectionPoints(HashMap<String, String> inflectionPoints) {
		this.inflectionPoints = inflectionPoints;
	}
	
	/**
	 * Keys Asset elements by Asset_ID instead of Asset_Class and drops the lowercase asset entry.
	 * generateCLXpath and setAssetRemovalExpectedValues build paths in this Asset_ID form, so
	 * those paths match generated ones only after this call.
	 */
	public void setIdBasedCLInflectionPoints()
	{
		HashMap<String, String> inflectionPoints = new HashMap<String, String>();
		inflectionPoints.put("App_Data", "/@Name");
		inflectionPoints.put("Asset", "/Metadata/AMS/@Asset_ID");
		this.setInflectionPoints(inflectionPoints);
	}
	
	
	public static Spec detectSpec(Document doc) {
		if (doc.getDocumentElement().getNodeName().equals("ADI"))
			return Spec.CL1_1;
		else if (doc.getDocumentElement().getNodeName().equals("assetPackages"))
			return Spec.MSTV2;
		else
			return null;
	}
	
	private HashMap<String, String> populateInflectionPoints(Spec spec)
	{
		HashMap<String, String> inflectionPoints = new HashMap<String, String>();
		
		switch (spec) {
		// CL1_1 has no break and falls into the MSTV2 case, so its map holds three keys: App_Data,
		// Asset and asset.
		case CL1_1: inflectionPoints.put("App_Data", "/@Name");
					inflectionPoints.put("Asset", "/Metadata/AMS/@Asset_Class");
		case MSTV2: inflectionPoints.put("asset", "/@type");
		}
		
		return inflectionPoints;
		
	}
	
		
	public String generateXpath(Node node, boolean includeIndex)
	{
		String xpath = "";
		short type = node.getNodeType();
		
		if (type == Node.ATTRIBUTE_NODE)
		{
			AttrImpl attr = (AttrImpl)node;
			Element ownerElement = attr.getOwnerElement();
			xpath = generateXpath(ownerElement, includeIndex)+"/@"+node.getNodeName();
		}
		
		else if (type == Node.ELEMENT_NODE)
		{
			// An element named in inflectionPoints gets a content predicate, e.g. App_Data with
			// Name='X' becomes App_Data[@Name='X']. The positional index is added only when
			// includeIndex is set and no predicate was made.
			String pre = inflectionPoints.get(node.getNodeName()) == null ? "" : getNodePredicate((Element) node, inflectionPoints.get(node.getNodeName()));
			xpath = generateXpath(node.getParentNode(), includeIndex) + "/" + node.getNodeName() + 
					pre + 
					(includeIndex && pre.length() == 0 ? "[" + getElementIndex((Element) node) + "]" : "");
			
		}
		return xpath;
	}
	
	
	
	/**
	 * Gives the 1-based position among preceding siblings of the same name, e.g. the third Asset
	 * child returns 3. Text nodes never match because their node name differs.
	 */
	private int getElementIndex(Element currEl){
		String elName = currEl.getNodeName();
		int ind = 1;
		for (Node sibling = currEl.getPreviousSibling(); sibling != null; sibling = sibling.getPreviousSibling()){
			if (sibling.getNodeName().equals(elName))
				ind++;
		}
		return ind;
	}
	
	
	private String getNodePredicate(Element el, String path)
	{
		Iteration iteration = new Iteration(el);
		String value = iteration.getValueByXpath("."+path);
		
		
		int ind = path.lastIndexOf("/");
		String last = path.substring(ind+1);
		String innerPredicate = buidPredicate(last + "=" + "'" + value + "'");
		
		String first = path.substring(0, ind);
		if (first.length()>0)
			return buidPredicate("."+first + innerPredicate);
		else
			return innerPredicate;
	}
	
	
	private String getNodePredicateAttr(Element el, String attribute, boolean includeIndex) 
	{
		String attrVal = el.getAttribute(attribute);
		return el.getNodeName() + buidPredicate("@" + attribute + "='" + attrVal + "'")
		+ buidPredicate(includeIndex ? getElementIndex(el, attribute) + "" : "");
	}
	
	
	private int getElementIndex(Element currEl, String attribute)
	{
		String elName = currEl.getNodeName();
		String attrValue = currEl.getAttribute(attribute);
		
		int ind = 1;
		
		for (Element sibling = (Element)currEl.getPreviousSibling(); sibling != null; sibling = (Element)sibling.getPreviousSibling())
		{
			if (sibling.getNodeName().equals(elName) && sibling.getAttribute(attribute).equals(attrValue))
				ind++;
			
		}
		
		return ind;
	}
	
	
	/**
	 * An empty input gives an empty string, so optional predicates disappear instead of leaving an
	 * empty [].
	 */
	private String buidPredicate(String pre)
	{
		return pre.length() > 0 ? "[" + pre + "]" : "";
	}
	
	
	/**
	 * Inner class, so each Field uses the enclosing spec and inflection points when its paths are
	 * built.
	 */
	public class Field{
		private String ecmfXpath;
		private String nativeXpath;
		private String easyXpath;
		private DataType dataType;
		private ArrayList<String> values;
		private boolean isMultiValue;
		
		public Field(Node node) {
			// Reads the values of the node itself. isMultiValue below is true only when the first
			// value contains "multi", and false when there are no values.
			this.values = Iteration.getValuesByXpath(node, ".");
			this.nativeXpath = generateXpath(node, false);
			this.setEasyXpath(populateEasyXpath(node));
			this.setMultiValue(values.size() == 0 ? false : values.get(0).contains("multi"));
		}
		
		/**
		 * For CL1_1, asks CableLabsOneDotOne for a path without values or indexes. Any exception
		 * is printed and, as with any other spec, the method falls back to nativeXpath.
		 */
		private String populateEasyXpath(Node node) {
			if (spec.equals(Spec.CL1_1)){
				try {
					CableLabsOneDotOne cableLabs = new CableLabsOneDotOne(null, null, null, null, null);
					CableLabsOneDotOne currentClObj = cableLabs.elementToCableLabs(node.getOwnerDocument(), node);
					return currentClObj.toStringNoValueNoIndex();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return nativeXpath;
		}
		
		public String getEcmfXpath() {
			return ecmfXpath;
		}
		public void setEcmfXpath(String ecmfXpath) {
			this.ecmfXpath = ecmfXpath;
		}
		public String getNativeXpath() {
			return nativeXpath;
		}
		public void setNativeXpath(String nativeXpath) {
			this.nativeXpath = nativeXpath;
		}
		public DataType getDataType() {
			return dataType;
		}
		public void setDataType(DataType dataType) {
			this.dataType = dataType;
		}
		public ArrayList<String> getValues() {
			return values;
		}
		public void setValues(ArrayList<String> values) {
			this.values = values;
		}
		
		/**
		 * Ignores its argument and returns the path stored at construction.
		 */
		public String generateNativeXpath(Node node)
		{
			return nativeXpath;
		}

		public String getEasyXpath() {
			return easyXpath;
		}

		public void setEasyXpath(String easyXpath) {
			this.easyXpath = easyXpath;
		}

		public boolean isMultiValue() {
			return isMultiValue;
		}

		public void setMultiValue(boolean isMultiValue) {
			this.isMultiValue = isMultiValue;
		}
	}
	
	
	/**
	 * Accepts only ADI roots. The walker's first nextNode is the root's first child, so attributes
	 * on the root itself are never collected. Every other attribute, except those named App or
	 * Name, is added as an attribute node.
	 */
	public static ArrayList<Node> getAllFields(Document doc)
	{
		if (!doc.getDocumentElement().getNodeName().equals("ADI"))
			throw new RuntimeException("Unsupported spec, currently only CL1.1 spec is supported");
		
 		ArrayList<Node> fields = new ArrayList<Node>();
 		
 		Node root = doc.getDocumentElement();
 		int whatToShow = NodeFilter.SHOW_ALL;
 		NodeFilter nodefilter = null;
 		boolean expandreferences = false;
 		
 		DocumentTraversal traversal = (DocumentTraversal) doc;
 	    TreeWalker walker = traversal.createTreeWalker(root, whatToShow, nodefilter, expandreferences);
 	    
 	    Node currNode = null;
 	    for (currNode = walker.nextNode(); currNode != null; currNode = walker.nextNode())
 	    {
 	    	if (currNode.hasAttributes())
 	    	{
 	    		NamedNodeMap attrMap = currNode.getAttributes();
 	    		for (int i = 0; i < attrMap.getLength(); i++)
 	    		{
 	    			if (!attrMap.item(i).getNodeName().equals("App") &&
 	    					!attrMap.item(i).getNodeName().equals("Name"))
 	    			{
 	    				fields.add(attrMap.item(i));
 	    			}
 	    		}
 	    	}
 	    }

 		return fields;
	}
	
	
	/**
	 * Overlays expected changes onto input, then checks input against output and output against
	 * input with one shared result holder. The first pass removes the keys it compared from both
	 * maps, so the second pass sees only output paths left unmatched.
	 */
	private boolean comparePathValueMaps(
			HashMap<String, List<String>> input, 
			HashMap<String, List<String>> output, 
			HashMap<String, List<String>> expChanges,
			PrintWriter writer){
		
		applyExpectedChanges(input, expChanges);
		Util.ResultHolder resultHolder = new Util.ResultHolder(Util.Result.PASS);
		compareLeftToRight(input, output, writer, resultHolder, false);
		compareLeftToRight(output, input, writer, resultHolder, true);			
		
		return resultHolder.equals(Util.Result.PASS);
	}
	
	
	private void compareLeftToRight(
			HashMap<String, List<String>> left
			,HashMap<String, List<String>> right
			,PrintWriter writer
			,Util.ResultHolder resultHolder
			,boolean isReverse)
	{
		ArrayList<String> removeL = new ArrayList<String>();
		ArrayList<String> removeR = new ArrayList<String>();
		
		for (String key : left.keySet())
		{
			sortValues(left, key);
			sortValues(right, key);
			
			// A single empty value marks a path expected to be absent. The key leaves the left map
			// without an assertion while the right map keeps it, so a value still present in
			// output gets checked in the reverse pass.
			if (left.get(key).size() == 1 && left.get(key).get(0).length() == 0)
			{
				removeL.add(key);
				continue;
			}
			
			// The swap means every assertion receives the output values first and the input values
			// second, whichever map is being walked.
			Util.doAssertion(key
					, isReverse ? left.get(key) : right.get(key)
					, isReverse	? right.get(key) : left.get(key)
					, null
					, null
					, resultHolder
					, writer, true);
			
			removeL.add(key);
			removeR.add(key);
		}
		
		// Removal waits until after the loop because changing left while iterating its key set
		// would throw ConcurrentModificationException.
		removeMapEntries(left, removeL);
		removeMapEntries(right, removeR);
	}

	
	/**
	 * Normalises and sorts the values in place, so repeated attributes compare regardless of
	 * document order; a missing key is skipped.
	 */
	private void sortValues(HashMap<String, List<String>> map, String key)
	{
		if (map.get(key) != null)
		{
			normalizeValues(map.get(key));
			Collections.sort(map.get(key));
		}
	}
	
	
	/**
	 * Numeric strings are rewritten through BigDecimal without trailing zeros, so "1" and "1.0"
	 * both become "1" and compare equal. Non-numeric values are kept as they are.
	 */
	private void normalizeValues(List<String> values)
	{
		for (int i = 0; i < values.size(); i++)
		{
			try
			{
				// toPlainString avoids exponent form after stripping, e.g. 1000 strips to 1E+3 but
				// prints as 1000. Values that fail to parse keep their original untrimmed text.
				values.set(i, new BigDecimal(values.get(i).trim()).stripTrailingZeros().toPlainString());
			}
			catch (NumberFormatException e)
			{
				//do nothing
			}
		}
	}
	
	
	private void removeMapEntries(HashMap<String, List<String>> map, ArrayList<String> remove)
	{
		for (String key : remove)
		{
			map.remove(key);
		}
	}
	
	
	/**
	 * Each change overwrites or adds a whole entry in the input map, which is modified in place.
	 */
	private void applyExpectedChanges(HashMap<String, List<String>> input, HashMap<String, List<String>> changes)
	{
		for (String key : changes.keySet())
		{
			input.put(key, changes.get(key));
		}
	}
	
	//public methods
	//*******************************************************************************
	
	
	public HashMap<String, List<String>> getPathValuesMap(Document doc) 
	{
				
		ArrayList<Node> fields = getAllFields(doc);
		
		HashMap<String, List<String>> pathValueMap = new HashMap<String, List<String>>();
		
		for (Node field : fields)
		{
			// Paths carry no positional index, so attributes on repeated elements without a
			// predicate share one key. That key's list holds every value the path matches from the
			// root.
			String xpath = generateXpath(field, false);
			ArrayList<String> values = Iteration.getValuesByXpath(doc.getDocumentElement(), xpath);
			pathValueMap.put(xpath, values);
		}
		
		return pathValueMap;
	}
	
	
	public boolean isEqual(Document other, HashMap<String, List<String>> expChanges, PrintWriter writer)
	{
		// Root names must match here, and getAllFields later also rejects any root other than ADI.
		if (!this.getDoc().getDocumentElement().getNodeName().equals(other.getDocumentElement().getNodeName()))
		{
			throw new RuntimeException("Cannot compare different specs");
		}
		
		HashMap<String, List<String>> pathValueMapThis = this.getPathValuesMap(this.getDoc());
		// The other document is read with this object's inflection points, so both maps use the
		// same predicate scheme.
		HashMap<String, List<String>> pathValueMapOther = this.getPathValuesMap(other);
		return comparePathValueMaps(pathValueMapThis, pathValueMapOther, expChanges, writer);
	}
	
	
	public void addChange(HashMap<String, List<String>> expChanges, Node node, String... strings)
	{
		
	}

	
	public String generateCLXpath(String assetId, ElCL level, String name) throws Exception
	{
		String packId = getCLAssetId("package", 1);
		String titleId = getCLAssetId("title", 1);
		
		String rightPart = generateCLRightPart(level, name);
		String leftPart = null;
		
		if (assetId.equals(packId))
			leftPart = "/ADI";			
		else if (assetId.equals(titleId))
			leftPart = "/ADI/Asset[./Metadata/AMS[@Asset_ID='" + titleId + "']]";
		else
			leftPart = "/ADI/Asset[./Metadata/AMS[@Asset_ID='" + titleId + "']]/Asset[./Metadata/AMS[@Asset_ID='" + assetId + "']]";
		
		return leftPart + rightPart;
	}
	
	
	/**
	 * The stored list is backed by the varargs array; sortValues later normalises and sorts it in
	 * place.
	 */
	public void putValueInChangesMap(HashMap<String, List<String>> changes, String assetId, ElCL level, String name, String... values) throws Exception
	{
		changes.put(generateCLXpath(assetId, level, name), Arrays.asList(values));
	}
	
	
	/**
	 * index is 1-based, counted in document order over every AMS element at any depth that has the
	 * given Asset_Class.
	 */
	public String getCLAssetId(String assetType, int index)
	{
		NodeList iteration = Iteration.getNodeListByXpath(this.getDoc().getDocumentElement(), ".//AMS[@Asset_Class='" + assetType + "']");
		return Iteration.getValueByXpath(iteration.item(index - 1), "./@Asset_ID");
	}
	
	
	/**
	 * The AMS level reads an AMS attribute, App_Data selects the entry whose Name equals name and
	 * reads its Value, and Content ignores name.
	 */
	private String generateCLRightPart(ElCL level, String name) throws Exception
	{
		if (level.equals(ElCL.AMS))
			return "/Metadata/AMS/@" + name;
		else if (level.equals(ElCL.App_Data))
			return "/Metadata/App_Data[@Name='" + name + "']/@Value";
		else if (level.equals(ElCL.Content))
			return "/Content/@Value";
		else
			throw new Exception("Unrecognized level " + level);
	}
	
	
	/**
	 * Marks every path whose predicate holds that Asset_ID with the single empty value that
	 * compareLeftToRight treats as expected absence. Paths of child assets nested under it also
	 * carry that predicate and are marked too. This needs the Asset_ID-keyed inflection points.
	 */
	public void setAssetRemovalExpectedValues(String assetIdToRemove, HashMap<String, List<String>> expChanges)
	{
		HashMap<String, List<String>> pathValueMap = getPathValuesMap(this.getDoc());
		for (String key : pathValueMap.keySet())
		{
			if (key.contains("Asset_ID='" + assetIdToRemove + "'"))
			{
				ArrayList<String> val = new ArrayList<String>();
				val.add("");
				expChanges.put(key, val);				
			}
		}
	}
}
