/*
 * Compares each content class exported from a pre-upgrade system with the same content class
 * exported from the post-upgrade system, property by property. getData runs first: it opens the
 * shared log writer, lists content class ids from the pre-upgrade database, exports each id from
 * both systems to before_/after_ files and returns every pair whose exports both succeeded as a
 * one-element parameter array. For each pair an instance built from that entry calls startCompare,
 * which cuts each file down to its first contentClass element, unmarshals both with JAXB and
 * checks the class-level properties. Subclasses supply the metadata, asset and field walks through
 * the abstract methods, reusing the partner, property and option helpers here. Each check goes
 * through doAssertion, which hands the current info prefix, the ignore map, the result holder and
 * the log writer to Util.doAssertion.
 */
package com.ericsson.satvqa.contentclass;

import com.ericsson.satvqa.contentclass.jaxb.model.AssetType;
import com.ericsson.satvqa.contentclass.jaxb.model.ContentClassPartnerType;
import com.ericsson.satvqa.contentclass.jaxb.model.ContentClassType;
import com.ericsson.satvqa.contentclass.jaxb.model.DisabledOptionsType;
import com.ericsson.satvqa.contentclass.jaxb.model.FieldType;
import com.ericsson.satvqa.contentclass.jaxb.model.MetadataType;
import com.ericsson.satvqa.contentclass.jaxb.model.OptionType;
import com.ericsson.satvqa.contentclass.jaxb.model.OptionsType;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.RemoteCmds;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class CompareCC {
	protected enum Version { TWO_FIVE, THREE_O, THREE_ONE };
	private final String JAXB_CONTEXT_PATH = "com.ericsson.satvqa.contentclass.jaxb.model"; 
	/**
	 * Shared log writer for every instance, assigned in getData; compareAssetProperties and
	 * compareFields call p.println directly, so getData must run before any comparison.
	 */
	protected static PrintWriter p = null;
	protected ContentClassType ccBefore;
	protected ContentClassType ccAfter; 
	protected static int iterationCount = -1;
	/**
	 * Resolved against the working directory when the class loads; the static fields below read
	 * the fields declared above them, so their order matters.
	 */
	protected static String mappingFileLocation = new File("DataMapping.xml").getAbsolutePath();
	protected static HashMap<String, String> parameters = Util.getParameters(mappingFileLocation);
	protected static HashMap<String, String> testlink = Util.getTestLink(mappingFileLocation);
	protected static String logDir = parameters.get("logDir");
	/**
	 * Connection settings of the system before the upgrade, read from the "preUpgrade" section of
	 * the mapping file.
	 */
	protected static HashMap<String, String> sysBefore = Util.getParameters(mappingFileLocation, "preUpgrade");	
	protected static String beforeIp = sysBefore.get("ip");
	protected static String beforeSshUsername = sysBefore.get("sshUsername");
	protected static String beforeSshPassword = sysBefore.get("sshPassword");
	protected static String beforeUserName = sysBefore.get("userName");
	protected static String beforePassword = sysBefore.get("password");
	/**
	 * Connection settings of the upgraded system; binLocation comes only from here and serves both
	 * as the export tool directory and as the directory the exported files are read from.
	 */
	protected static HashMap<String, String> sysAfter = Util.getParameters(mappingFileLocation, "postUpgrade");	
	protected static String ip = sysAfter.get("ip");
	protected static String sshUsername = sysAfter.get("sshUsername");
	protected static String sshPassword = sysAfter.get("sshPassword");
	protected static String userName = sysAfter.get("userName");
	protected static String password = sysAfter.get("password");
	protected static String binLocation = sysAfter.get("binLocation");
	/**
	 * Key is the before-upgrade file name and value the after-upgrade file name, both relative to
	 * binLocation.
	 */
	protected Map.Entry<String, String> tc;
	//whether this test case is about partner level CC
	protected boolean isPartnerLevel;
	/**
	 * After-upgrade assets of the content class keyed by exact path, filled in startCompare for
	 * subclasses to look up.
	 */
	protected HashMap<String, AssetType> ccLevelAssetMapAfter;
	protected HashMap<String, FieldType> assFieldMapAfter;
	protected static Version versionBefore;
	protected static Version versionAfter;
	//print information
	protected String info;
	/**
	 * The anonymous class is created in this class's static initializer, so its enclosing class is
	 * always CompareCC and the path is "CompareCC.ignore.xml" in the working directory, even when
	 * a subclass is running.
	 */
	private static String ignoreFilePath = new Object() {}.getClass().getEnclosingClass().getSimpleName() + ".ignore".concat(".xml");
	protected static HashMap<String, String> ignoreMap = Util.getIgnoreMap(ignoreFilePath);
	/**
	 * Overall test result shared by all instances; getData sets it to FAIL when an export from the
	 * upgraded system fails.
	 */
	protected static Util.ResultHolder resultHolder;
	/**
	 * Selects every content class row; only the id column is used.
	 */
	private static final String DB_QUERY = "select * from pmm_content_class ";
	
	public CompareCC(Map.Entry<String, String> tc) {
		super();
		this.tc = tc;
	}
	
	/**
	 * Files are reached as "//" + ip + binLocation + name, so with ip "host", binLocation "/bin/"
	 * and key "before_7.xml" the path is "//host/bin/before_7.xml".
	 */
	public void startCompare() throws Exception {
		//name of the content class xml file before/after upgrade
		String beforeUpgradeFile = "//" + ip + binLocation + tc.getKey();
		String afterUpgradeFile = "//" + ip + binLocation + tc.getValue();
		
		// Both files are rewritten before unmarshalling so that the content class is the document
		// root that getContentClass reads.
		removeListElement(beforeUpgradeFile);
		removeListElement(afterUpgradeFile);
		
		//compare the upgraded content class xml with the expected content class xml
		ccBefore = getContentClass(beforeUpgradeFile);
		ccAfter = getContentClass(afterUpgradeFile);
		ccLevelAssetMapAfter = getCCLevelAssetMap(ccAfter);
		//populate info variable, to print at the beginning of each check point
		info = "CC=" + ccBefore.getName();
		// Only class-level properties are checked here; partners and metadata are compared only
		// when a subclass calls comparePartners or compareMetadata.
		compareCCProperties(beforeUpgradeFile, afterUpgradeFile);
	
	}

	/**
	 * Every assertion passes the after value as actual and the before value as expected.
	 */
	protected void compareCCProperties(String beforeUpgradeFile, String afterUpgradeFile) {
		Util.printMsg("\nBEFORE_UPGRADE_FILE = " + beforeUpgradeFile + "\nAFTER_UPGRADE_FILE = " + afterUpgradeFile, p);
		//assert content class properties
		doAssertion("The Name of upgraded content class ", ccAfter.getName(), ccBefore.getName());
		doAssertion("The Description of upgraded content class ", ccAfter.getDescription(), ccBefore.getDescription());
		doAssertion("The Type of upgraded content class ", ccAfter.getType(), ccBefore.getType());
		doAssertion("The Usage of upgraded content class ", ccAfter.getUsage(), ccBefore.getUsage());
		doAssertion("The Version of upgraded content class ", ccAfter.getVersion(), ccBefore.getVersion());
		doAssertion("The isDefault of upgraded content class ", ccAfter.isIsDefault(), ccBefore.isIsDefault());
		
	}
	
	/**
	 * Partner containers that are null on both sides end the check quietly; null on one side only
	 * gives a single existence assertion. Only partners named before the upgrade are visited.
	 */
	protected void comparePartners() throws Exception {
		Util.printMsg("\n\n...........Comparing Partners.............................", p);
		//test partner associations
		if (ccBefore.getPartners() == null && ccAfter.getPartners() == null)
		{
			Util.printMsg("CC does not have partner association", p);
			return;
		}
		
		else if (ccBefore.getPartners() == null && ccAfter.getPartners() != null || ccBefore.getPartners() != null && ccAfter.getPartners() == null)
		{
			// Asserts true against false (or the reverse), recording the mismatch, then stops
			// without looking at individual partners.
			doAssertion("\t\t Existence of partners of upgraded CC ", ccAfter.getPartners() != null, ccBefore.getPartners() != null);
			return;
		}
		
		HashMap<String, MetadataType> partnerBeforeMap = getPartnerMap(ccBefore.getPartners().getPartner());
		HashMap<String, MetadataType> partnerAfterMap = getPartnerMap(ccAfter.getPartners().getPartner());
		
		//compare all partners
		for (String name : partnerBeforeMap.keySet())
		{
			//save the previous info
			String inf = info;
			
			info = info + ", partner=" + name;
			// When the partner is missing after upgrade, get returns null, so control falls into
			// one of the two null branches below, depending on the before metadata.
			doAssertion("The association with partner " + name + " exists in upgraded content class", partnerAfterMap.containsKey(name), true); 
			// Covers both a before partner without metadata whose after counterpart is absent or
			// also lacks metadata.
			if (partnerBeforeMap.get(name) == null && partnerAfterMap.get(name) == null)
			{
				info = inf;
				continue;
			}
		
			else if (partnerBeforeMap.get(name) == null && partnerAfterMap.get(name) != null || partnerBeforeMap.get(name) != null && partnerAfterMap.get(name) == null )
			{
				doAssertion("Existence of metadata for upgraded partner " + name, partnerAfterMap.get(name) != null, partnerBeforeMap.get(name) != null);
				info = inf;
				
				continue;
			}
			
			Util.printMsg("\n\nComparing Metadata for Partner " + name, p);
			//compare the metadata of before/after

			compareMetadata(partnerBeforeMap.get(name), partnerAfterMap.get(name));
			//restore original info
			info = inf;
		}
	}
	
	/**
	 * A partner without metadata is stored with a null value, so containsKey still finds it; with
	 * duplicate names the last one wins.
	 */
	protected HashMap<String, MetadataType> getPartnerMap(List<ContentClassPartnerType> partnerList) {
		HashMap<String, MetadataType> partnerMap = new HashMap<String, MetadataType>();
		for (ContentClassPartnerType partner : partnerList)
		{
			partnerMap.put(partner.getName(), partner.getMetadata());
		}
		
		return partnerMap;
	}
	
	/**
	 * Keys are exact paths, unlike getAsset, which matches case-insensitively.
	 */
	private HashMap<String, AssetType> getCCLevelAssetMap(ContentClassType cc) {
		HashMap<String, AssetType> assetMap = new HashMap<String, AssetType>();
		for (AssetType asset : cc.getMetadata().getAsset())
		{
			assetMap.put(asset.getPath(), asset);
		}
		
		return assetMap;
	}
	
	protected abstract void compareMetadata(MetadataType beforeMetadata, MetadataType afterMetadata) throws Exception;
	
	protected abstract void compareAssets(AssetType assetBefore, AssetType assetAfter) throws Exception;

	/**
	 * Opens an <Asset> line in the log that compareFields closes, so callers need both, in this
	 * order, for balanced output.
	 */
	protected void compareAssetProperties(AssetType assetBefore, AssetType assetAfter) {
		//output XML format
		p.println("<Asset>" + info + ", " + assetBefore.getPath());
		//comparing basic properties of Asset
		doAssertion("The Min value for asset " + assetBefore.getPath(), assetAfter.getMin(), assetBefore.getMin());
		doAssertion("The Max value for asset " + assetBefore.getPath(), assetAfter.getMax(), assetBefore.getMax());
		doAssertion("The BatchMin value for asset " + assetBefore.getPath(), assetAfter.getBatchMin(), assetBefore.getBatchMin());
		doAssertion("The BatchMax value for asset " + assetBefore.getPath(), assetAfter.getBatchMax(), assetBefore.getBatchMax());
		doAssertion("The isHidden value for asset " + assetBefore.getPath(), assetAfter.isIsHidden(), assetBefore.isIsHidden());
		doAssertion("The isRequiresFile value for asset " + assetBefore.getPath(), assetAfter.isRequiresFile(), assetBefore.isRequiresFile());
		doAssertion("The isHideFileView value for asset " + assetBefore.getPath(), assetAfter.isHideFileView(), assetBefore.isHideFileView());
	}
	
	/**
	 * Only before paths are walked; a field missing after upgrade reaches compareField as null.
	 */
	protected void compareFields(AssetType assetBefore, HashMap<String, FieldType> fieldsBefore, HashMap<String, FieldType> fieldsAfter) {
		for (String path: fieldsBefore.keySet())
		{
			compareField(assetBefore, fieldsBefore.get(path), fieldsAfter.get(path));
		}
		//output XML format
		p.println("</Asset>");
	} 
	
	protected abstract void compareField(AssetType assetBefore, FieldType before, FieldType after);
	
	/**
	 * When the field is absent after upgrade this method asserts nothing for it.
	 */
	protected void compareFieldProperties(FieldType before, FieldType after) {
		if (after == null)
			;
		else
		{
			doAssertion("\t\t Value of upgraded field ", after.getValue(), before.getValue());
			doAssertion("\t\t Min Occurrence of upgraded field ", after.getMin(), before.getMin());
			doAssertion("\t\t Max Occurrence of upgraded field ", after.getMax(), before.getMax());
			doAssertion("\t\t DisplayPattern of upgraded field ", after.getDisplayPattern(), before.getDisplayPattern());
			doAssertion("\t\t isHidden of upgraded field ", after.isIsHidden(), before.isIsHidden());
			doAssertion("\t\t isIncludeInBatch of upgraded field ", after.isIncludeInBatch(), before.isIncludeInBatch());
			doAssertion("\t\t isAttribute of upgraded field ", after.isIsAttribute(), before.isIsAttribute());
			doAssertion("\t\t isAutofillable of upgraded field ", after.isIsAutofillable(), before.isIsAutofillable());
			doAssertion("\t\t AutofillProvider of upgraded field ", after.getAutofillProvider(), before.getAutofillProvider());
			doAssertion("\t\t isLocked of upgraded field ", after.isIsLocked(), before.isIsLocked());
			doAssertion("\t\t isRequired of upgraded field ", after.isIsRequired(), before.isIsRequired());
			compareOptions(before.getOptions(), after.getOptions());
			compareDisabledOptions(before.getDisabledOptions(), after.getDisabledOptions());
		}
		
	}
	
	/**
	 * Calls TitleDetails.doAssertion directly rather than doAssertion, so the info prefix, ignore
	 * map and result holder are not passed; returns false after logging both values when they
	 * differ.
	 */
	protected boolean compareNormFieldProperties(String msg, Object before, Object after)
	{
		if (TitleDetails.doAssertion(msg, after, before, p))
			return true; 
		
		Util.printMsg(msg + after + " does not match expected: " + before + ", normalizing values", p);
		
		return false;
	}
	
	/**
	 * Empty hook; subclasses may override it.
	 */
	protected void normalizeFieldProperties(FieldType before, FieldType after) {
	}
	
	/**
	 * Checks the option count, then each before display name by option value; e.g. before
	 * {A:"Alpha"} and after {A:"Alpha", B:"Beta"} fails the count (2 vs 1) while A passes.
	 */
	protected void compareOptions(OptionsType before, OptionsType after) {
		if (before == null && after == null)
			;
			
		else if (before == null && after != null || before != null && after ==null)
		{
			doAssertion("\t\t Existence of options of upgraded field ", after != null, before != null);
		}
		
		else
		{
			doAssertion("\t\t Number of options of upgraded field ", after.getOption().size(), before.getOption().size());
			HashMap<String, String> beforeMap = getOptionMap(before.getOption());
			HashMap<String, String> afterMap = getOptionMap(after.getOption());
			for (String key : beforeMap.keySet())
			{
				doAssertion("\t\t\t DisplayName of " + key + " option of upgraded field ", afterMap.get(key), beforeMap.get(key));
			}
		}	
	}
	
	/**
	 * Keyed by option value; duplicate values keep the last display name, so the map can be
	 * smaller than the list.
	 */
	protected HashMap<String, String> getOptionMap(List<OptionType> options) {
		HashMap<String, String> optionMap = new HashMap<String, String>();
		for (OptionType option : options)
		{
			optionMap.put(option.getValue(), option.getDisplayName());
		}
		
		return optionMap;
	}
	
	/**
	 * Compares the key count, then checks that each before key appears in the after list.
	 */
	protected void compareDisabledOptions(DisabledOptionsType before, DisabledOptionsType after) {		
		if (before == null && after == null)
			;
		
		else if (before == null && after != null || before != null && after ==null)
		{
			doAssertion("\t\t Existence of DisabledOptions of upgraded field ", after != null, before != null);
		}
		
		else
		{
			doAssertion("\t\t Number of DisabledOptions of upgraded field ", after.getKey().size(), before.getKey().size());
			for (String key : before.getKey())
			{
				doAssertion("\t\t\t DisabledOption " + key + " exists in upgraded field ", after.getKey().contains(key), true);
			}
		}

	}
	
	/**
	 * Keyed by field path; a duplicate path keeps the last field.
	 */
	protected HashMap<String, FieldType> getFieldsMap(List<FieldType> fields) {
		HashMap<String, FieldType> map = new HashMap<String, FieldType>();
		for (FieldType field : fields)
		{
			map.put(field.getPath(), field);
		}
		
		return map;
	}
		
	/**
	 * Linear, case-insensitive search returning the first match or null; path itself must not be
	 * null.
	 */
	protected AssetType getAsset(List<AssetType> assList, String path) {
		for (AssetType ass : assList)
		{
			if (path.equalsIgnoreCase(ass.getPath()))
				return ass;
			
		}
		return null;
	}
	
	/**
	 * The reader is closed in finally with close errors ignored, so any unmarshalling exception is
	 * what propagates; the root is cast unchecked to a JAXBElement of ContentClassType.
	 */
	protected ContentClassType getContentClass(String ccFileLocation) throws FileNotFoundException, JAXBException {
		Reader reader = new FileReader(ccFileLocation);
		try
		{
			Unmarshaller umar = createUnmarshaller();
			JAXBElement<ContentClassType> root = (JAXBElement<ContentClassType>)umar.unmarshal(reader);
			return root.getValue();
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Builds a new JAXB context from the model package on every call.
	 */
	protected Unmarshaller createUnmarshaller() throws JAXBException {	
		JAXBContext jc = JAXBContext.newInstance( JAXB_CONTEXT_PATH );
		return jc.createUnmarshaller();
	}
	
	//export multiple content classes with Id and name specified
	//contentClassId = x y z
	public static void exportContentClass(String toolIp, String systemIp, String sshUsername, String sshPassword, String binLocation, String userName, String password, String fileName, String contentClassId) throws Exception {
		// Connects over SSH to toolIp, runs contentclass.sh from binLocation via sudo -S with the
		// SSH password echoed to it, pointing the tool at systemIp on port 8080. Success needs
		// both "Exporting Content Class id" and "end export" in the output and no "Error
		// occurred"; anything else throws RuntimeException.
		RemoteCmds remote = new RemoteCmds();
		remote.connect(toolIp, sshUsername, sshPassword); 
		String response = remote.runCommand("cd " + binLocation + " && " + "echo " + sshPassword + " | sudo -S " + "sh contentclass.sh " + "-action export " + " -serverURL http://" + systemIp + ":8080 " + "-username " + userName + " -password " + password + " -file " + fileName + " -contentClassIds " + contentClassId);
		Util.printMsg("..\n" + response, p);
		if (response.contains("Exporting Content Class id") && response.contains("end export") && !response.contains("Error occurred"))
		{
			return;
		}
		else
		{
			throw new RuntimeException("ERROR - Cannot export content class id " + contentClassId);
		}
	}
	
	public static Collection<Object[]> getData() throws Exception {
		
		// The enclosing class is CompareCC here as well, so the log is logDir/CompareCC_.log.
		String logPath = logDir + File.separator + new Object() {}.getClass().getEnclosingClass().getSimpleName() + "_" + ".log";
		File f = new File(logPath);
		p = new PrintWriter(f);
		Util.printMsg("Program started.........", p);
		//export each content class from both systems; a pair whose export from the upgraded system fails is skipped and the result is set to FAIL
		DBUtil dbBefore = new DBUtil(beforeIp, beforeSshUsername, beforeSshPassword);
		HashMap<String, String> fileMap = new HashMap<String, String>();
		// Only ids present in the pre-upgrade database are exported and compared.
		List<String> ccList = TitleDetails.getAllDbValues(dbBefore, DB_QUERY, "id");
		Util.printMsg("There are " + ccList.size() + " content classes in pre-upgrade system: " + ccList, p);
		//loop through all content class in pre-upgrade system
		for (String ccId : ccList)
		{
			String beforeFilePath = "before_" + ccId + ".xml";
			String afterFilePath = "after_" + ccId + ".xml";
			// This export sits outside the try, so its failure aborts getData entirely, while a
			// failed export from the upgraded system only marks FAIL and drops that pair.
			exportContentClass(ip, beforeIp, sshUsername, sshPassword, binLocation, beforeUserName, beforePassword, beforeFilePath, ccId);
			try
			{
				exportContentClass(ip, ip, sshUsername, sshPassword, binLocation, userName, password, afterFilePath, ccId);
				// Both names are relative; the tool runs in binLocation, which is where
				// startCompare later reads them from.
				fileMap.put(beforeFilePath, afterFilePath);
			}
			catch (Exception e)
			{
				Util.printStackTrace(e, p);
				Util.printMsg("Could not export content class id " + ccId + " from server " + ip + ",testResult = FAIL", p);
				resultHolder.setValue(Util.Result.FAIL);
			}
		}
		
		ArrayList<Object[]> testList = new ArrayList<Object[]>();
		for (Map.Entry<String, String> entry : fileMap.entrySet())
		{
			// Each parameter set is a one-element array holding one entry, matching the
			// constructor; iteration order of the HashMap, and so test order, is unspecified.
			Map.Entry<String, String>[] tcArray = new Map.Entry[] {entry};
			testList.add(tcArray);
		}
		return testList;
	} 
	
	//keep only the first <contentClass> element, dropping its parent tag
	protected void removeListElement(String fileLocation) throws ParserConfigurationException, SAXException, IOException, TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException {
		// Takes the first contentClass element anywhere in the document, builds a new document
		// from it, then deletes and rewrites the file at the same path.
		Document exported = CableLabsOneDotOne.parseFile(fileLocation);
		Element cc = (Element)exported.getElementsByTagName("contentClass").item(0);
		Document doc = Iteration.buildDom(cc);
		File file = new File(fileLocation);
		file.delete();
		CableLabsOneDotOne.writeDocumentToFile(doc, fileLocation);
	}
	
	/**
	 * actual comes before expected, the reverse of the order some callers read naturally.
	 */
	protected void doAssertion(String valueDescription, Object actual, Object expected)
	{
		Util.doAssertion(valueDescription, actual, expected, info, ignoreMap, resultHolder, p);
	}

}
