/*
 * Runs as a JUnit parameterized test that checks content class definitions survive an upgrade. It
 * exports each content class from a pre-upgrade and an upgraded server as XML, strips each file
 * down to its contentClass element, unmarshals both with JAXB and asserts field by field that the
 * upgraded copy matches. getData runs first: it opens the shared log writer, loads the connection
 * properties and performs every export. Each before/after file pair then becomes one test
 * instance. The comparison walks class attributes, class-level metadata and then partner metadata,
 * switching the isPartnerLevel flag that later methods read. Every assertion outcome is folded
 * into one static result that startExecution reports and resets per iteration.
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
import com.ericsson.satvqa.utils.Util.Result;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The Parameterized runner calls getData once and builds one instance per returned Object[],
 * passing its single Entry to the constructor.
 */
@RunWith(Parameterized.class)
public class tc_CompareContentClass {

	/**
	 * Property values for versionBefore and versionAfter must spell one of these constant names
	 * exactly, for example TWO_FIVE, because readProperties resolves them with Version.valueOf.
	 */
	private static enum Version {
		TWO_O, TWO_FIVE, THREE_O, THREE_ONE;
	};

	public static File logDirectory = Util.mkDir(System.getProperty("user.dir"), "logs");
	private final String JAXB_CONTEXT_PATH = "com.ericsson.satvqa.contentclass.jaxb.model";
	/**
	 * Shared log writer. It stays null until getData assigns it, so every iteration and static
	 * helper logs to the file opened there.
	 */
	private static PrintWriter p = null;
	private static Result testResult = Result.PASS;
	/**
	 * The unmarshalled pre-upgrade and upgraded content classes compared by the current iteration.
	 */
	private ContentClassType ccBefore, ccAfter;
	/**
	 * Starts at -1 so the first constructed instance logs and reports itself as iteration #0.
	 */
	private static int iterationCount = -1;
	/**
	 * Static initializers run top to bottom, so mappingFileLocation must stay above
	 * propertyFilePath, parameters and testlink, which all read it.
	 */
	private static String mappingFileLocation = new File("DataMapping.xml").getAbsolutePath();
	/**
	 * The properties file path is the first entry of the list Util returns for the mapping file.
	 */
	private static String propertyFilePath = Util.getDataFileLocation(new Object() {
	}, mappingFileLocation).get(0);
	private static HashMap<String, String> parameters = Util.getParameters(mappingFileLocation);
	private static HashMap<String, String> testlink = Util.getTestLink(mappingFileLocation);

	/**
	 * Connection settings for the upgraded system, filled by readProperties; ip also names the
	 * host whose binLocation holds the exported files.
	 */
	private static String ip, userName, password, sshUsername, sshPassword;
	/**
	 * Read from the already-built parameters map, so these two lines must stay below its
	 * declaration or they would see null.
	 */
	private static String binLocation = parameters.get("binLocation");
	private static String logDir = parameters.get("logDir");

	/**
	 * Connection settings for the pre-upgrade system, also filled by readProperties before any
	 * export runs.
	 */
	private static String beforeIp, beforeSshUsername, beforeSshPassword, beforeUserName, beforePassword;

	/**
	 * Key is the pre-upgrade export file name, value the upgraded export file name of the same
	 * content class id.
	 */
	private Entry<String, String> tc;
	/**
	 * Switched by executeTest and temporarily by compareField. It decides whether a missing asset
	 * or field is a failure or triggers a fallback to the content class level.
	 */
	private boolean isPartnerLevel;
	/**
	 * Upgraded class-level assets keyed by exact path. It is used as the fallback source when a
	 * partner-level asset or field is missing.
	 */
	private HashMap<String, AssetType> ccLevelAssetMapAfter;
	/**
	 * Fields of the upgraded class-level asset matching the asset currently being compared. It is
	 * refreshed only at partner level and read by compareField's fallback.
	 */
	private HashMap<String, FieldType> assFieldMapAfter;
	private static Version versionBefore, versionAfter;
	/**
	 * True only for an upgrade from TWO_FIVE to THREE_O or THREE_ONE. Only then may a missing
	 * partner-level asset be replaced by the class-level one.
	 */
	private static boolean isTwoToThree;
	/**
	 * Log label printed before each field comparison, for example CC_Movie, extended to
	 * CC_Movie_partner_X while that partner is compared.
	 */
	private String info;

	/**
	 * Logs the file pair this instance compares; the static counter is bumped once per constructed
	 * instance.
	 */
	public tc_CompareContentClass(Entry<String, String> tc) {

		this.tc = tc;
		iterationCount++;
		Util.printMsg(p, "\n\n\n++++++++++Iteration #" + iterationCount + " Comparing files " + tc.getKey() + " and " + tc.getValue());
	}

	@Test
	public void startExecution() throws Exception {
		// testResult is static and shared by all iterations. Any doAssertion that returns false
		// lowers it to FAIL, and later passes never raise it again.
		try {
			executeTest();
		} catch (Exception e) {
			// An exception after an assertion already failed becomes FAILABORTED; otherwise it
			// becomes ABORTED. The exception itself is logged rather than rethrown.
			testResult = testResult.equals(Result.FAIL) ? Result.FAILABORTED : Result.ABORTED;
			Util.printStackTrace(e, p);
		} finally {
			Util.printMsg(p, "Iteration #" + iterationCount + " Agenda result:" + testResult);
			// It is reset once reported, so a FAIL that getData set for a failed export is
			// reported by the first iteration.
			Result result = testResult;
			testResult = Result.PASS;

			// A plain FAIL surfaces as an AssertionError so JUnit marks the iteration failed,
			// while either abort state surfaces as an Exception.
			if (result.equals(Result.FAIL)) {
				throw new AssertionError("One or more test case scenarios failed, or execution was aborted", null);
			}
			if (result.equals(Result.ABORTED) || result.equals(Result.FAILABORTED)) {
				throw new Exception("Execution was aborted");
			}
			if (result.equals(Result.PASS))
				;
		}
	}

	@AfterClass
	public static void afterClass() {
		Util.printMsg(p, "\n\n----------- All Iterations Completed -----------");
	}

	/**
	 * Order matters: both files are rewritten before unmarshalling, and the upgraded class-level
	 * asset map is built before comparePartners, whose fallbacks read it.
	 */
	public void executeTest() throws Exception {

		// Both paths are formed from ip, binLocation and the file name given to the export script.
		String beforeUpgradeFile = "//" + ip + binLocation + tc.getKey();
		String afterUpgradeFile = "//" + ip + binLocation + tc.getValue();

		// remove that list element to be able to parse these xml files
		removeListElement(beforeUpgradeFile);
		removeListElement(afterUpgradeFile);

		ccBefore = getContentClass(beforeUpgradeFile);
		ccAfter = getContentClass(afterUpgradeFile);

		ccLevelAssetMapAfter = getCCLevelAssetMap(ccAfter);

		// Starting label for this class; comparePartners appends partner names to it and restores
		// it afterwards.
		info = "CC_" + ccBefore.getName();

		Util.printMsg(p, "\nBEFORE_UPGRADE_FILE = " + beforeUpgradeFile + "\nAFTER_UPGRADE_FILE = " + afterUpgradeFile);

		// Each assertion passes actual (upgraded) then expected (pre-upgrade) values; a false
		// result lowers testResult to FAIL, and a true one leaves it unchanged.
		testResult = TitleDetails.doAssertion("The Name of upgraded content class ", ccAfter.getName(), ccBefore.getName(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("The Description of upgraded content class ", ccAfter.getDescription(), ccBefore.getDescription(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("The Type of upgraded content class ", ccAfter.getType(), ccBefore.getType(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("The Usage of upgraded content class ", ccAfter.getUsage(), ccBefore.getUsage(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("The Version of upgraded content class ", ccAfter.getVersion(), ccBefore.getVersion(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("The isDefault of upgraded content class ", ccAfter.isIsDefault(), ccBefore.isIsDefault(), p) ? testResult : Result.FAIL;

		Util.printMsg(p, "\n\n...........Comparing Content Class Metadata...............");
		// Class-level metadata is compared with the flag off, so any missing asset or field there
		// is a plain failure.
		isPartnerLevel = false;
		compareMetadata(ccBefore.getMetadata(), ccAfter.getMetadata());

		isPartnerLevel = true;
		comparePartners();

	}

	/**
	 * Compares partner associations by name. Both sides absent passes silently, and exactly one
	 * side absent is a single existence failure. Otherwise each pre-upgrade partner's metadata is
	 * compared with the upgraded partner of the same name.
	 */
	private void comparePartners() throws Exception {
		Util.printMsg(p, "\n\n...........Comparing Partners.............................");
		if (ccBefore.getPartners() == null && ccAfter.getPartners() == null) {
			Util.printMsg(p, "CC does not have partner association");
			return;
		}
		if ((ccBefore.getPartners() == null && ccAfter.getPartners() != null) || (ccBefore.getPartners() != null && ccAfter.getPartners() == null)) {
			testResult = TitleDetails.doAssertion("\t\t Existence of partners of upgraded CC ", (ccAfter.getPartners() != null), (ccBefore.getPartners() != null), p) ? testResult : Result.FAIL;

			return;
		}

		// Partner names become map keys, so two partners with the same name keep only the later
		// one's metadata.
		HashMap<String, MetadataType> partnerBeforeMap = getPartnerMap(ccBefore.getPartners().getPartner());
		HashMap<String, MetadataType> partnerAfterMap = getPartnerMap(ccAfter.getPartners().getPartner());

		// for each partner association in pre-upgrade tree, check that partner
		// exists in upgraded tree
		for (String name : partnerBeforeMap.keySet()) {
			// Saves the label so every exit path for this partner can restore it before the next
			// name is processed.
			String inf = info;
			info += "_partner_" + name;
			// Partners present only in the upgraded tree are never checked, since only pre-upgrade
			// names are iterated.
			testResult = TitleDetails.doAssertion("The association with partner " + name + " exists in upgraded content class", (partnerAfterMap.containsKey(name)), true, p) ? testResult : Result.FAIL;
			// A partner missing from the upgraded map also reads as null here. If the pre-upgrade
			// partner has no metadata, nothing more is checked after the existence assertion
			// above.
			if (partnerBeforeMap.get(name) == null && partnerAfterMap.get(name) == null) {
				info = inf;
				continue;
			}
			// Exactly one side having metadata is reported as an existence mismatch, and that
			// partner's assets are skipped.
			if ((partnerBeforeMap.get(name) == null && partnerAfterMap.get(name) != null) || partnerBeforeMap.get(name) != null && partnerAfterMap.get(name) == null) {
				testResult = TitleDetails.doAssertion("Existence of metadata for upgraded partner " + name, (partnerAfterMap.get(name) != null), (partnerBeforeMap.get(name) != null), p) ? testResult
						: Result.FAIL;
				info = inf;
				continue;
			}

			Util.printMsg(p, "\n\nComparing Metadata for Partner " + name);
			compareMetadata(partnerBeforeMap.get(name), partnerAfterMap.get(name));
			info = inf;
		}

	}

	/**
	 * Maps partner name to its metadata, which may be null; the null is kept as a value so
	 * comparePartners can tell no-metadata from no-partner only via containsKey.
	 */
	private HashMap<String, MetadataType> getPartnerMap(List<ContentClassPartnerType> partnerList) {
		HashMap<String, MetadataType> partnerMap = new HashMap<String, MetadataType>();
		for (ContentClassPartnerType partner : partnerList) {
			partnerMap.put(partner.getName(), partner.getMetadata());
		}
		return partnerMap;
	}

	/**
	 * Keyed by the exact path string, unlike getAsset's case-insensitive match. A path that
	 * differs only in case on the partner side therefore finds no class-level fallback.
	 */
	private HashMap<String, AssetType> getCCLevelAssetMap(ContentClassType cc) {
		HashMap<String, AssetType> assetMap = new HashMap<>();
		for (AssetType asset : cc.getMetadata().getAsset()) {
			assetMap.put(asset.getPath(), asset);
		}
		return assetMap;
	}

	/**
	 * Drives asset comparison for one metadata block; assets that exist only in the upgraded block
	 * are not examined.
	 */
	private void compareMetadata(MetadataType before, MetadataType after) throws Exception {
		for (AssetType asset : before.getAsset()) {
			String path = asset.getPath();
			AssetType assetAfter = getAsset(after.getAsset(), path);

			// At partner level a missing asset is only logged. compareAssets still runs with null
			// so it can try the class-level fallback or record the failure.
			if (isPartnerLevel && assetAfter == null) {
				Util.printMsg(p, "\n\n********\n" + path + " asset does not exist in upgraded content class on a partner level");
			} else {
				testResult = TitleDetails.doAssertion("\n\n********\n" + path + " asset exists in upgraded content class ", assetAfter != null, (true), p) ? testResult : Result.FAIL;
			}

			// At class level a missing asset has already failed the assertion above, so its
			// attributes are not compared.
			if (assetAfter == null && !isPartnerLevel)
				continue;

			compareAssets(asset, assetAfter);
		}
	}

	/**
	 * Compares the asset's attribute flags and bounds, then hands its fields to compareFields
	 * keyed by field path.
	 */
	private void compareAssets(AssetType assetBefore, AssetType assetAfter) throws Exception {
		// fix for case when asset is from cc level instead of partner level
		if (assetAfter == null && isPartnerLevel && isTwoToThree) {
			Util.printMsg(p, assetBefore.getPath() + " from " + "CC level instead of Partner level is used for upgraded system");
			assetAfter = ccLevelAssetMapAfter.get(assetBefore.getPath());
		}
		// Reached with null at partner level when the upgrade is not TWO_FIVE to 3.x, or when the
		// class level has no asset with that exact path.
		if (assetAfter == null) {
			testResult = TitleDetails.doAssertion(assetBefore.getPath() + " asset exists in upgraded content class ", false, (true), p) ? testResult : Result.FAIL;
			return;
		}
		testResult = TitleDetails.doAssertion("The Min value for asset " + assetBefore.getPath(), assetAfter.getMin(), assetBefore.getMin(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("The Max value for asset " + assetBefore.getPath(), assetAfter.getMax(), assetBefore.getMax(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("The BatchMin value for asset " + assetBefore.getPath(), assetAfter.getBatchMin(), assetBefore.getBatchMin(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("The BatchMax value for asset " + assetBefore.getPath(), assetAfter.getBatchMax(), assetBefore.getBatchMax(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("The isHidden value for asset " + assetBefore.getPath(), assetAfter.isIsHidden(), assetBefore.isIsHidden(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("The isRequiresFile value for asset " + assetBefore.getPath(), assetAfter.isRequiresFile(), assetBefore.isRequiresFile(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("The isHideFileView value for asset " + assetBefore.getPath(), assetAfter.isHideFileView(), assetBefore.isHideFileView(), p) ? testResult : Result.FAIL;

		// Fields present only in the upgraded asset are ignored, because compareFields iterates
		// the pre-upgrade map.
		compareFields(assetBefore, getFieldsMap(assetBefore.getField()), getFieldsMap(assetAfter.getField()));
	}

	/**
	 * At partner level this first refreshes assFieldMapAfter from the upgraded class-level asset
	 * with the same path, or an empty map if none exists, so compareField can fall back per field.
	 */
	private void compareFields(AssetType assetBefore, HashMap<String, FieldType> fieldsBefore, HashMap<String, FieldType> fieldsAfter) {

		if (isPartnerLevel) {
			AssetType assetAfter = ccLevelAssetMapAfter.get(assetBefore.getPath());
			assFieldMapAfter = assetAfter != null ? getFieldsMap(assetAfter.getField()) : new HashMap<String, FieldType>();
		}

		for (String path : fieldsBefore.keySet()) {
			compareField(assetBefore, fieldsBefore.get(path), fieldsAfter.get(path));
		}
	}

	/**
	 * Compares one field. A field missing at partner level is retried once against the upgraded
	 * class-level field with the flag off, and all its properties, options and disabled options
	 * are then asserted.
	 */
	private void compareField(AssetType assetBefore, FieldType before, FieldType after) {
		// Prints the current class/partner label so each field's assertions can be traced to their
		// owner in the log.
		Util.printMsg(p, info);
		if (isPartnerLevel && after == null) {
			Util.printMsg(p, assetBefore.getPath() + before.getPath() + " field does not exist on partner level, trying to find it on CC level...");
			// Clearing the flag stops the recursive call from falling back again; it is restored
			// afterwards so the remaining fields stay at partner level.
			isPartnerLevel = false;
			compareField(assetBefore, before, assFieldMapAfter.get(before.getPath()));
			isPartnerLevel = true;
			return;
		}
		// Fields whose path ends in Fields/CustomFields skip the existence assertion; if such a
		// field is missing, the method simply returns below without failing.
		if (!before.getPath().endsWith("Fields/CustomFields")) {
			// At partner level with a null field the fallback branch has already returned, so here
			// " CC Level" in practice labels the class-level comparison and the recursive retry.
			String str = (isPartnerLevel && after != null) ? " Parntner Level" : " CC Level";
			testResult = TitleDetails.doAssertion(assetBefore.getPath() + before.getPath() + str + " field exists in upgraded content class ", after != null, (true), p) ? testResult : Result.FAIL;
		}
		// A missing field has been reported above (or deliberately not reported), so nothing
		// further can be compared.
		if (after == null)
			return;
		testResult = TitleDetails.doAssertion("\t\t Value of upgraded field ", after.getValue(), before.getValue(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("\t\t Min Occurrence of upgraded field ", after.getMin(), before.getMin(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("\t\t Max Occurrence of upgraded field ", after.getMax(), before.getMax(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("\t\t DisplayPattern of upgraded field ", after.getDisplayPattern(), before.getDisplayPattern(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("\t\t isHidden of upgraded field ", after.isIsHidden(), before.isIsHidden(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("\t\t isIncludeInBatch of upgraded field ", after.isIncludeInBatch(), before.isIncludeInBatch(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("\t\t isAttribute of upgraded field ", after.isIsAttribute(), before.isIsAttribute(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("\t\t isAutofillable of upgraded field ", after.isIsAutofillable(), before.isIsAutofillable(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("\t\t AutofillProvider of upgraded field ", after.getAutofillProvider(), before.getAutofillProvider(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("\t\t isLocked of upgraded field ", after.isIsLocked(), before.isIsLocked(), p) ? testResult : Result.FAIL;
		testResult = TitleDetails.doAssertion("\t\t isRequired of upgraded field ", after.isIsRequired(), before.isIsRequired(), p) ? testResult : Result.FAIL;
		// Options and disabled options are each checked for presence, count and content in the
		// helpers below.
		compareOptions(before.getOptions(), after.getOptions());
		compareDisabledOptions(before.getDisabledOptions(), after.getDisabledOptions());
	}

	/**
	 * Both null passes. Exactly one null is a single existence failure. Otherwise the counts are
	 * asserted and each pre-upgrade option's display name is matched by option value.
	 */
	private void compareOptions(OptionsType before, OptionsType after) {
		if (before == null && after == null)
			return;
		if ((before == null && after != null) || (before != null && after == null)) {
			testResult = TitleDetails.doAssertion("\t\t Existence of options of upgraded field ", after != null, before != null, p) ? testResult : Result.FAIL;
			return;
		}
		// The size check compares raw list lengths, so duplicate option values still count here
		// even though the maps below collapse them.
		testResult = TitleDetails.doAssertion("\t\t Number of options of upgraded field ", after.getOption().size(), before.getOption().size(), p) ? testResult : Result.FAIL;

		HashMap<String, String> beforeMap = getOptionMap(before.getOption());
		HashMap<String, String> afterMap = getOptionMap(after.getOption());
		// A value missing in the upgraded options compares null against the pre-upgrade display
		// name, failing that assertion.
		for (String key : beforeMap.keySet()) {
			testResult = TitleDetails.doAssertion("\t\t\t DisplayName of " + key + " option of upgraded field ", afterMap.get(key), beforeMap.get(key), p) ? testResult : Result.FAIL;
		}
	}

	/**
	 * Maps option value to display name; with two options sharing value A, the later display name
	 * wins.
	 */
	private HashMap<String, String> getOptionMap(List<OptionType> options) {
		HashMap<String, String> optionMap = new HashMap<>();
		for (OptionType option : options) {
			optionMap.put(option.getValue(), option.getDisplayName());
		}
		return optionMap;
	}

	/**
	 * Same null handling as compareOptions; disabled options are plain keys, so content is checked
	 * by list membership.
	 */
	private void compareDisabledOptions(DisabledOptionsType before, DisabledOptionsType after) {
		if (before == null && after == null)
			return;
		if ((before == null && after != null) || (before != null && after == null)) {
			testResult = TitleDetails.doAssertion("\t\t Existence of DisabledOptions of upgraded field ", after != null, before != null, p) ? testResult : Result.FAIL;
			return;
		}
		// Equal counts plus every pre-upgrade key being present confirms the sets match when keys
		// are unique; duplicates are not distinguished.
		testResult = TitleDetails.doAssertion("\t\t Number of DisabledOptions of upgraded field ", after.getKey().size(), before.getKey().size(), p) ? testResult : Result.FAIL;
		for (String key : before.getKey()) {
			testResult = TitleDetails.doAssertion("\t\t\t DisabledOption " + key + " exists in upgraded field ", after.getKey().contains(key), (true), p) ? testResult : Result.FAIL;
		}
	}

	/**
	 * Keyed by field path; a repeated path keeps only its last field.
	 */
	private HashMap<String, FieldType> getFieldsMap(List<FieldType> fields) {
		HashMap<String, FieldType> map = new HashMap<String, FieldType>();
		for (FieldType field : fields) {
			map.put(field.getPath(), field);
		}
		return map;
	}

	/**
	 * Returns the first asset whose path matches ignoring case, or null when none does;
	 * compareMetadata relies on that null.
	 */
	private AssetType getAsset(List<AssetType> assList, String path) {
		for (AssetType ass : assList) {
			if (path.equalsIgnoreCase(ass.getPath())) {
				return ass;
			}
		}
		return null;
	}

	/**
	 * Parses one rewritten export file with JAXB over a StAX reader and returns the unwrapped
	 * content class.
	 */
	private ContentClassType getContentClass(String ccFileLocation) throws FileNotFoundException, JAXBException, XMLStreamException {

		// Opened before the try, so a missing file throws FileNotFoundException without reaching
		// the finally block.
		Reader reader = new FileReader(ccFileLocation);
		XMLStreamReader xsr = null;
		try {
		Unmarshaller umar = createUnmarshaller();
		// DTDs and external entities are not resolved while reading the exported file
		XMLInputFactory xif = XMLInputFactory.newFactory();
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		xsr = xif.createXMLStreamReader(reader);
		// The root element wraps the ContentClassType.
		@SuppressWarnings("unchecked")
		JAXBElement<ContentClassType> root = (JAXBElement<ContentClassType>) umar.unmarshal(xsr);
		return root.getValue();
		} finally {
			// The reader is closed quietly and the stream reader only if it was created, so a
			// failure while building the unmarshaller still releases the file.
			try {
				reader.close();
			} catch (IOException e) {
			}
			if (xsr != null)
				xsr.close();
		}

	}

	/**
	 * A new JAXBContext is built on every call, once per file read.
	 */
	private Unmarshaller createUnmarshaller() throws JAXBException {
		JAXBContext jc = JAXBContext.newInstance(JAXB_CONTEXT_PATH);
		return jc.createUnmarshaller();
	}

	/**
	 * Same as the default overload but for any given context path.
	 */
	private Unmarshaller createUnmarshaller(String jaxbContextPath) throws JAXBException {
		JAXBContext jc = JAXBContext.newInstance(jaxbContextPath);
		return jc.createUnmarshaller();
	}

	/**
	 * Runs the export script over SSH on toolIp, pointing it at systemIp's port 8080, and writes
	 * the named file. Success is judged only from the command's text output.
	 */
	public static void exportContentClass(String toolIp, String systemIp, String sshUsername, String sshPassword, String binLocation, String userName, String password, String fileName, String contentClassId)
			throws Exception {
		RemoteCmds remote = new RemoteCmds();
		remote.connect(toolIp, sshUsername, sshPassword);
		// The command changes to binLocation and runs contentclass.sh through sudo, which reads
		// its password from standard input via the echo pipe.
		String response = remote.runCommand("cd " + binLocation + " && echo " + sshPassword + " | sudo -S sh contentclass.sh -action export " + " -serverURL http://" + systemIp + ":8080" + " -username "
				+ userName + " -password " + password + " -file " + fileName + " -contentClassIds " + contentClassId);
		Util.printMsg("..\n" + response, p);
		// All three checks are needed: both progress markers present and no error marker. Any
		// other output, including an empty response, throws below.
		if (response.contains("Exporting Content Class id") && response.contains("end export") && (!response.contains("Error occurred")))
			
			return;
		throw new RuntimeException("ERROR - Cannot export content class id " + contentClassId);
	}

	/**
	 * Loads both systems' connection settings and versions into the static fields. Any failure,
	 * including a missing or misspelled version name, becomes a RuntimeException that stops
	 * getData.
	 */
	private static void readProperties(String propertyFilePath) {
		Properties prop = new Properties();
		try {
			try (FileInputStream fis = new FileInputStream(propertyFilePath)) {
				prop.load(fis);
			}

			beforeIp = prop.getProperty("beforeIp");
			beforeSshUsername = prop.getProperty("beforeSshUsername");
			beforeSshPassword = prop.getProperty("beforeSshPassword");
			beforeUserName = prop.getProperty("beforeUserName");
			beforePassword = prop.getProperty("beforePassword");

			ip = prop.getProperty("ip");
			sshUsername = prop.getProperty("sshUsername");
			sshPassword = prop.getProperty("sshPassword");
			userName = prop.getProperty("userName");
			password = prop.getProperty("password");

			versionBefore = Version.valueOf(prop.getProperty("versionBefore"));
			versionAfter = Version.valueOf(prop.getProperty("versionAfter"));
			// For example TWO_FIVE to THREE_ONE gives true, while TWO_O to THREE_O or TWO_FIVE to
			// TWO_FIVE gives false.
			isTwoToThree = versionBefore.equals(Version.TWO_FIVE) && (versionAfter.equals(Version.THREE_O) || versionAfter.equals(Version.THREE_ONE)) ? true : false;

			Util.printMsg(p, "Properties read from " + propertyFilePath + ":");
			Set<Object> keys = prop.keySet();
			for (Object key : keys) {
				// password values are masked in the log
				Util.printMsg(p, key + "=" + (key.toString().toLowerCase().contains("password") ? "********" : prop.getProperty(key.toString())));
			}

		} catch (Exception e) {
			// The original exception is printed here because the RuntimeException thrown next does
			// not carry it as a cause.
			e.printStackTrace();
			throw new RuntimeException("Error reading property file");
		}

	}

	/**
	 * Runs once before any instance exists. It opens the log, reads properties and exports every
	 * pre-upgrade content class from both systems, then returns one Object[] per successfully
	 * exported pair.
	 */
	@Parameterized.Parameters
	public static Collection<Object[]> getData() throws Exception {

		HashMap<String, String> fileMap;
		// The anonymous class lets a static method name its enclosing class; the file becomes
		// tc_CompareContentClass_.log under logDir.
		String logPath = logDir + File.separator + new Object() {
		}.getClass().getEnclosingClass().getSimpleName() + "_" + ".log";

		File f = new File(logPath);
		// Assigned before any logging so later messages, including the constructors', share this
		// writer.
		p = new PrintWriter(f);
		Util.printMsg(p, "Program started.........");

		readProperties(propertyFilePath);

		// Content class ids are taken only from the pre-upgrade database, so classes created only
		// after the upgrade are never compared.
		DBUtil dbBefore = new DBUtil(beforeIp, beforeSshUsername, beforeSshPassword);

		fileMap = new HashMap<String, String>();

		List<String> ccList = TitleDetails.getAllDbValues(dbBefore, "select * from pmm_content_class", "id");

		Util.printMsg("There are " + ccList.size() + " content classes in pre-upgrade system: " + ccList, p);

		for (String ccId : ccList) {

			// Both names are reused per id on every run, so an earlier run's files are overwritten
			// by the export.
			String beforeFilePath = "before_" + ccId + ".xml";
			String afterFilePath = "after_" + ccId + ".xml";

			// A failed export from the pre-upgrade system leaves getData and no iterations run. A
			// failed export from the upgraded system is logged, only that pair is skipped, and the
			// first iteration reports it as FAIL.
			exportContentClass(ip, beforeIp, sshUsername, sshPassword, binLocation, beforeUserName, beforePassword, beforeFilePath, ccId);
			try {
				exportContentClass(ip, ip, sshUsername, sshPassword, binLocation, userName, password, afterFilePath, ccId);
				fileMap.put(beforeFilePath, afterFilePath);
			} catch (Exception e) {
				Util.printStackTrace(e, p);
				Util.printMsg(p, "Could not export content class id " + ccId + " from server " + ip);
				testResult = Result.FAIL;
			}

		}

		// Pairs come from a HashMap, so iteration order is not the database order of ids.
		ArrayList<Object[]> testList = new ArrayList<Object[]>();
		for (Entry<String, String> entry : fileMap.entrySet()) {
			// Each parameter array holds exactly one Entry to match the one-argument constructor.
			Entry<?, ?>[] tcArray = new Entry<?, ?>[] { entry };
			testList.add(tcArray);
		}
		return testList;
	}

	/**
	 * Rewrites the file in place so it holds only a document built from its first contentClass
	 * element, which getContentClass can unmarshal as the root.
	 */
	private void removeListElement(String fileLocation) throws ParserConfigurationException, SAXException, IOException, TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException {

		Document exported = CableLabsOneDotOne.parseFile(fileLocation);
		// Only the first contentClass element is kept; any others in the export are dropped.
		Element cc = (Element) exported.getElementsByTagName("contentClass").item(0);
		Document doc = Iteration.buildDom(cc);

		File file = new File(fileLocation);
		// The old file is deleted before writing the rebuilt document to the same location.
		file.delete();
		CableLabsOneDotOne.writeDocumentToFile(doc, fileLocation);

	}
}
