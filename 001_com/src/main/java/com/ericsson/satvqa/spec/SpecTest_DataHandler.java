/*
 * Turns an instruction XML document into typed test cases. The constructor loads a type-values
 * file into a map that gives each MegaSpec data type its candidate values, then rewrites asset ids
 * for the detected spec. It then calls populateData, which finds the instruction elements holding
 * each type's marker value and wraps each one in a TestData. Each TestData expands into one
 * Scenario per candidate value. A Scenario swaps in a merged ValueData when one of that value's
 * special cases names its field.
 */
package com.ericsson.satvqa.spec;

import com.ericsson.satvqa.utils.DataHandler;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.MegaSpec;
import com.ericsson.satvqa.utils.cms.MstvOneDotOne;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SpecTest_DataHandler extends DataHandler {

	/**
	 * Filled with one entry per DataType by populateTypeValues; TestData reads it, so it must be
	 * complete before any TestData is built.
	 */
	private HashMap<MegaSpec.DataType, ValueList<ValueData>> typeValueMap = new HashMap<MegaSpec.DataType, ValueList<ValueData>>();

	private MegaSpec ms;

	public SpecTest_DataHandler(String instrFilePath, String typeValuesFilePath, PrintWriter... printWriters) throws Exception {
		super(instrFilePath, printWriters);
		// Wraps the dataSource set up by the super constructor; its spec chooses both the asset-id
		// rewrite and the boolean marker value.
		ms = new MegaSpec(dataSource);
		populateTypeValues(typeValuesFilePath);
		// Only CL1_1 and MSTV2 get their asset ids changed; any other spec leaves dataSource as
		// loaded.
		if (ms.getSpec().equals(MegaSpec.Spec.CL1_1))
		{
			CableLabsOneDotOne.changeAssetId(dataSource, false);
		}
		else if (ms.getSpec().equals(MegaSpec.Spec.MSTV2))
		{
			MstvOneDotOne.changeAssetId(dataSource, false);
		}
		// Runs last because building TestData depends on typeValueMap being filled.
		populateData();
	}

	public Document getDataSource() {
		return dataSource;
	}

	private void populateTypeValues(String typeValuesFilePath) throws Exception {
		Document doc = CableLabsOneDotOne.parseFile(typeValuesFilePath);
		
		for (MegaSpec.DataType dt : MegaSpec.DataType.values())
		{
			// Matches the Type element whose name is the lowercased enum name, e.g.
			// DataType.BOOLEAN gives //Type[@name='boolean'].
			Node typeNode = Iteration.getNodeByXpath(doc.getDocumentElement(), "//Type[@name='" + dt.name().toLowerCase() + "']");
			// a missing type node yields an empty value list
			typeValueMap.put(dt, new ValueList<ValueData>(typeNode));
		}
	}

	/**
	 * One test case per instruction node found for a type, carrying one Scenario for each
	 * candidate value of that type.
	 */
	public class TestData extends TestCase {

		private Node node;
		private MegaSpec.DataType dataType;
		private ArrayList<Scenario> scenarios = new ArrayList<Scenario>();

		public TestData(Node node, MegaSpec.DataType dataType) {
			// An exception from building a Scenario is printed and the case is marked corrupted;
			// scenarios added before the failure stay in the list.
			try {
				this.node = node;				
				this.dataType = dataType;
				for (ValueData vd : typeValueMap.get(dataType).getValueList())
				{
					scenarios.add(new Scenario(node, vd));
				}
			} catch (Exception e) {
				Util.printStackTrace(e, printWriters);
				setCorrupted();
			}
		}

		public Node getNode() {
			return node;
		}

		public MegaSpec.DataType getDataType() {
			return dataType;
		}

		public ArrayList<Scenario> getScenarios() {
			return scenarios;
		}

	}

	public class Scenario {

		private String fieldName;
		private ValueData valueData;
		private boolean isSpecialCase;
		private boolean isMulti;

		/**
		 * isSpecialCase is cleared before handleSpecialCases so that a match can set it to true;
		 * isMulti changes only through setMulti.
		 */
		public Scenario(Node node, ValueData vd) throws XPathExpressionException {
			fieldName = CableLabsOneDotOne.getCLNameByAttrNode(node);
			valueData = vd;
			isSpecialCase = false;
			handleSpecialCases(vd);
			isMulti = false;
		}

		/**
		 * The first special case whose fields contain this fieldName wins. For that case, a new
		 * ValueData takes ingest, expectedDb and expectedCableLabsOut from the special case, or
		 * from the base value where the special case has null, and always takes isParsable from
		 * the special case. With no match, valueData stays the shared base value.
		 */
		private void handleSpecialCases(ValueData vd) {
			for (SpecialCase sCase : vd.getSpecialCases().getValueList()) {
				if (! sCase.getFields().contains(fieldName))
					continue;

				valueData = new ValueData();
				// The setters ignore null, so this fallback is what carries base values into the
				// fresh object.
				valueData.setIngest(sCase.getIngest() == null ? vd.getIngest() : sCase.getIngest());
				valueData.setExpectedDb(sCase.getExpectedDb() == null ? vd.getExpectedDb() : sCase.getExpectedDb());
				valueData.setExpectedCableLabsOut(sCase.getExpectedCableLabsOut() == null ? vd.getExpectedCableLabsOut() : sCase.getExpectedCableLabsOut());
				valueData.setParsable(sCase.isParsable());
				isSpecialCase = true;
				break;
			}
		}

		public String getFieldName() {
			return fieldName;
		}

		public ValueData getValueData() {
			return valueData;
		}

		public boolean isSpecialCase() {
			return isSpecialCase;
		}

		public boolean isMulti() {
			return isMulti;
		}

		public void setMulti(boolean isMulti) {
			this.isMulti = isMulti;
		}

	}

	@Override
	protected void populateData() throws XPathExpressionException {
		HashMap<MegaSpec.DataType, List<Node>> typeInstrMap = new HashMap<MegaSpec.DataType, List<Node>>();
		// find all instructions that use the required value for each type and put them into the map using the type as a key
		if (ms.getSpec().equals(MegaSpec.Spec.CL1_1))
		{
			// Boolean fields are found by the marker "Y" under CL1_1 and by "true" otherwise; only
			// STRING searches with false as the last argument.
			typeInstrMap.put(MegaSpec.DataType.BOOLEAN, CableLabsOneDotOne.findElementsByValue(dataSource, "Y", true));
		}
		else
		{
			typeInstrMap.put(MegaSpec.DataType.BOOLEAN, CableLabsOneDotOne.findElementsByValue(dataSource, "true", true));
		}
		typeInstrMap.put(MegaSpec.DataType.STRING, CableLabsOneDotOne.findElementsByValue(dataSource, "StringFormat", false));
		typeInstrMap.put(MegaSpec.DataType.INTEGER, CableLabsOneDotOne.findElementsByValue(dataSource, "555", true));
		typeInstrMap.put(MegaSpec.DataType.FLOAT, CableLabsOneDotOne.findElementsByValue(dataSource, "12.345", true));
		typeInstrMap.put(MegaSpec.DataType.DATE, CableLabsOneDotOne.findElementsByValue(dataSource, "2012-10-23", true));
		typeInstrMap.put(MegaSpec.DataType.TIME, CableLabsOneDotOne.findElementsByValue(dataSource, "11:11:11", true));

		// Test cases are added grouped by type, in enum declaration order.
		for (MegaSpec.DataType dt : MegaSpec.DataType.values())
		{
			List<Node> fieldsNL = typeInstrMap.get(dt);
			for (int j = 0; j < fieldsNL.size(); j++)
			{
				TestData tc = new TestData(fieldsNL.get(j), dt);
				addTestCase(tc);
			}
		}

	}

	/**
	 * A node named SpecialCases (any letter case) yields SpecialCase items, and any other node
	 * yields ValueData. The unchecked cast relies on the caller's T matching that node kind. A
	 * null node leaves the list empty and isSpecialCase false.
	 */
	public static class ValueList<T extends GenericValue> {

		private ArrayList<T> valueList = new ArrayList<T>();
		private boolean isSpecialCase;

		@SuppressWarnings("unchecked")
		public ValueList(Node typeNode) throws Exception {
			if (typeNode == null)
				return;
			isSpecialCase = typeNode.getNodeName().equalsIgnoreCase("SpecialCases");
			Iteration it = new Iteration(typeNode);
			NodeList values = it.getNodeListByXpath("./value");
			for (int i = 0; i < values.getLength(); i++) {
				T item = (T) (isSpecialCase ? new SpecialCase(values.item(i)) : new ValueData(values.item(i)));
				valueList.add(item);
			}
		}

		public ArrayList<T> getValueList() {
			return valueList;
		}

		public boolean isSpecialCase() {
			return isSpecialCase;
		}

	}

	/**
	 * Reads its fields from the isParsable attribute and child elements of a value node. The
	 * no-arg form leaves them null or false so that they can be filled by merging.
	 */
	public static class GenericValue {

		private boolean isParsable;
		private String ingest;
		private String expectedCableLabsOut;
		private String expectedDb;

		public GenericValue(Node valueNode) throws Exception {
			Iteration it = new Iteration(valueNode);
			isParsable = it.new TestValue("./@isParsable").getBooleanValue();
			expectedCableLabsOut = it.getValueByXpath("./expectedCableLabsOut");
			expectedDb = it.getValueByXpath("./expectedDb");
			ingest = it.getValueByXpath("./ingest");
		}

		public GenericValue() {
			
		}

		public boolean isParsable() {
			return isParsable;
		}

		public void setParsable(boolean isParsable) {
			this.isParsable = isParsable;
		}

		public String getIngest() {
			return ingest;
		}

		/**
		 * A null argument is ignored, so these setters can never clear a value once set.
		 */
		public void setIngest(String ingest) {
			if (ingest != null)
				this.ingest = ingest;
		}

		public String getExpectedCableLabsOut() {
			return expectedCableLabsOut;
		}

		public void setExpectedCableLabsOut(String expectedCableLabsOut) {
			if (expectedCableLabsOut != null)
				this.expectedCableLabsOut = expectedCableLabsOut;
		}

		public String getExpectedDb() {
			return expectedDb;
		}

		public void setExpectedDb(String expectedDb) {
			if (expectedDb != null)
				this.expectedDb = expectedDb;
		}
		
	}

	public static class ValueData extends GenericValue {

		private ValueList<SpecialCase> specialCases;

		public ValueData(Node valueNode) throws Exception {
			super(valueNode);
			Iteration it = new Iteration(valueNode);
			// The nested SpecialCases element; ValueList treats a null node as an empty list.
			specialCases = new ValueList<SpecialCase>(it.getNodeByXpath("./SpecialCases"));
		}

		public ValueData() {
			super();
			// Used only for merged special-case values, so getSpecialCases returns null on these
			// objects.
			specialCases = null;
		}

		public ValueList<SpecialCase> getSpecialCases() {
			return specialCases;
		}

	}

	public static class SpecialCase extends GenericValue {

		private ArrayList<String> fields;

		public SpecialCase(Node valueNode) throws Exception {
			super(valueNode);
			// Field names that Scenario compares with its own fieldName to decide whether this
			// special case applies.
			fields = Iteration.getValuesByXpath(valueNode, "./field");
		}

		public ArrayList<String> getFields() {
			return fields;
		}

	}

}
