/*
 * Loads title-filter and validation test data from an XML document into test cases, each holding
 * scenarios made of a rule set and a list of titles. The constructor runs populateData, which
 * first parses the shared commonStuff block into a validation criteria, a title filter and a uuid,
 * then builds one TestData per testcase element. Each Scenario is an inner class that reads those
 * shared fields while it is built, so the common block must be parsed before any test case. A
 * scenario that leaves one half of its rule set empty borrows the shared half, and its titles get
 * a field that satisfies the borrowed half.
 */
package com.ericsson.satvqa.rules.dataHandlers;

import com.ericsson.satvqa.utils.DataHandler;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.TitleData;
import com.ericsson.satvqa.utils.rules.TitleFilter;
import com.ericsson.satvqa.utils.rules.ValidationRule;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ValidationTFDataHandler extends DataHandler{

	/**
	 * Shared criteria given to any scenario whose own rule set has no validation rules; set once
	 * in populateData.
	 */
	private ValidationRule.ValidationCriteria commonValidationCriteria;
	private TitleFilter commonTitleFilter;
	public ValidationTFDataHandler(String xmlFilePath, PrintWriter... printWriters) throws Exception {

		super(xmlFilePath, printWriters);
		// Parsing happens inside the constructor, so the handler is fully loaded when it returns,
		// and an XPath failure in the common block escapes as the constructor's exception.
		populateData();
	}
	/**
	 * Timestamped condition values; Scenario writes them into its titles so those titles carry the
	 * same string the shared conditions hold.
	 */
	String constProtectionValue;
	String constTFvalue;
	String commonUuid = ""; 

	@Override
	protected void populateData() throws XPathExpressionException {

		Iteration testDataIt= new Iteration(dataSource.getDocumentElement());
		NodeList testCases= testDataIt.getNodeListByXpath("./testcase");
		Node commonStuff= testDataIt.getNodeByXpath("./commonStuff");

		Iteration commonIt= new Iteration(commonStuff);
		
		Node vcNode= commonIt.getNodeByXpath("./validationCriteria");
		commonValidationCriteria= new ValidationRule.ValidationCriteria(vcNode);
		constProtectionValue= Iteration.getValueByXpath(vcNode, ".//condition/value");
		// Each literal "Timestamp" becomes the current epoch milliseconds, e.g. "prot_Timestamp"
		// becomes "prot_1234567"; the parsed condition is then given that same value.
		constProtectionValue= constProtectionValue.replace("Timestamp", System.currentTimeMillis() +""); 
		commonValidationCriteria.getRule().getRuleFilter().getCondition().setValue(constProtectionValue);	
		
		Node tfNode= commonIt.getNodeByXpath("./titleFilter");
		commonTitleFilter= new TitleFilter(tfNode);
		constTFvalue= Iteration.getValueByXpath(tfNode,".//condition/value");
		// The clock is read again here, so this value may carry a different number from the
		// protection value.
		constTFvalue= constTFvalue.replace("Timestamp", System.currentTimeMillis() +"");
		commonTitleFilter.getCondition().setValue(constTFvalue);
		
		commonUuid= commonIt.getValueByXpath("./uuid");	

		// Test cases are built last because Scenario reads the shared criteria, filter, uuid and
		// constant values set above.
		for (int i = 0; i < testCases.getLength(); i++) {
			TestData tc= new TestData(testCases.item(i));
			addTestCase(tc);
		}
	}

	public class TestData extends DataHandler.TestCase{
		private String id;
		private String version;
		private List<Scenario> scenarios= new ArrayList<Scenario>();

		public TestData(Node tcNode) {
			super();
			// An XPath failure is printed to the outer handler's writers and marks the case
			// corrupted instead of throwing; scenarios added before the failure stay in the list.
			try {
				dataHandler(tcNode);
			} catch (XPathExpressionException e) {
				Util.printStackTrace(e,ValidationTFDataHandler.this.printWriters);
				setCorrupted();
			}
		}

		private void dataHandler(Node tcNode) throws XPathExpressionException {
			Iteration tcIt= new Iteration(tcNode);
			this.id= tcIt.getValueByXpath("./@id");
			this.version= tcIt.getValueByXpath("./@version");
			NodeList scNd=  tcIt.getNodeListByXpath("./scenario");
			for (int j = 0; j < scNd.getLength(); j++) {
				addScenario(new Scenario(scNd.item(j)) );
			}
		}

		public void addScenario(Scenario sc){
			scenarios.add(sc);
		}

		public List<Scenario> getScenarios(){
			return scenarios;
		}
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}
	}

	public class Scenario{		
		private String id;
		private String description;
		private ValidationRule ruleSet;
		private ArrayList<TitleData> titles;

		public Scenario(ValidationRule ruleSets, ArrayList<TitleData> titles) {
			ruleSet=ruleSets;
			this.titles=titles;
		}
		
		public Scenario(Node scNode) throws XPathExpressionException {
			// Spaces in the id become underscores, e.g. "basic check" gives "basic_check".
			this.id= Iteration.getValueByXpath(scNode, "./@id").replaceAll(" ", "_");
			Node rsNode= Iteration.getNodeByXpath(scNode,"./ruleSet");
			ruleSet= new ValidationRule(rsNode);
			boolean isTitleFilterTest= false;
			// With no validation rules of its own, the scenario tests its title filter against the
			// shared criteria; otherwise, with no title-filter condition sets, it tests its
			// validation criteria against the shared filter. If both halves are filled, nothing is
			// replaced and description stays null.
			if(ruleSet.getValidationCriteria().getRules().size()==0) {
				ruleSet.setValidationCriteria(commonValidationCriteria);
				isTitleFilterTest= true;
				description= "Testing title filter criteria";
			} else if(ruleSet.getTitleFilter().getConditionSets().size()==0){
				ruleSet.setTitleFilter(commonTitleFilter);
				description= "Testing validation criteria";
			}
			// An empty uuid falls back to the shared one read from commonStuff.
			if(ruleSet.getUuid().length()==0) {
				ruleSet.setUuid(commonUuid);
			}
				
			NodeList titlesNl= Iteration.getNodeListByXpath(scNode,"./titleSet/title");
			this.titles= new ArrayList<TitleData>();
			for (int i = 0; i < titlesNl.getLength(); i++) {
				TitleData td= new TitleData(titlesNl.item(i));
				// Each title gets an extra field keyed by the shared condition's CableLabs left
				// operand and holding the timestamped constant, so the borrowed half of the rule
				// finds a matching value in every title.
				if(isTitleFilterTest) {					
					td.getFields().put(commonValidationCriteria.getRule().getRuleFilter().getCondition().getCableLabsLeft(), td.new FieldData(constProtectionValue));
				} else {
					td.getFields().put(commonTitleFilter.getCondition().getCableLabsLeft(), td.new FieldData(constTFvalue));
				}
				this.titles.add(td);
			}
		}
		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
		
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public ValidationRule getRuleSet() {
			return ruleSet;
		}

		public void setRuleSet(ValidationRule ruleSet) {
			this.ruleSet = ruleSet;
		}

		public ArrayList<TitleData> getTitles() {
			return titles;
		}

		public void setTitles(ArrayList<TitleData> titles) {
			this.titles = titles;
		}
	}

}
