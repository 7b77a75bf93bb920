package com.ericsson.satvqa.contentclass;

import com.ericsson.satvqa.contentclass.jaxb.model.AssetType;
import com.ericsson.satvqa.contentclass.jaxb.model.FieldType;
import com.ericsson.satvqa.contentclass.jaxb.model.MetadataType;
import com.ericsson.satvqa.contentclass.jaxb.model.OptionType;
import com.ericsson.satvqa.contentclass.jaxb.model.OptionsType;
import com.ericsson.satvqa.utils.IExecutable;
import com.ericsson.satvqa.utils.Util;
import com.sysavio.watchpoint.pmm.title.conf.SimpleVariable;
import com.sysavio.watchpoint.pmm.title.conf.SpecificationValidationException;
import com.sysavio.watchpoint.pmm.title.conf.VariableOption;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(value = Parameterized.class)
public class tc_FromTwoFive_Up extends CompareCC implements IExecutable
{

	/**
	 * True if the CC level asset is used for the upgraded system instead of the missing partner level asset.
	 */
	private boolean isUpperLevelAfter = false;

	private static HashMap<String, SimpleVariable> cfMap;

	private static DefinitionXMLUtil definition;

	/**
	 * Filled once by initializeBooleanOptions; calling that again would add duplicate false/true
	 * entries.
	 */
	private static OptionsType booleanOptions = new OptionsType();

	/**
	 * Constructor for tc_FromTwoFive_Up  class
	 * @param tc {@code Map.Entry<String, String>} hold two elements : 1st element is beforePath 2nd element is afterPath 
	 */
	public tc_FromTwoFive_Up(Map.Entry<String, String> tc)
	{
		super(tc);
		iterationCount++;
		Util.printMsg("\n\n\n++++++++++Iteration #" + iterationCount + " Comparing files " + tc.getKey() + " and " + tc.getValue(), p);
	}
	
	@Test
	public void startExecution() throws Exception
	{
		this.resultHolder = new Util.ResultHolder(Util.Result.PASS);
		Util.startExecution(this, resultHolder, iterationCount, p);
	}

	@AfterClass
	public static void afterClass()
	{
		Util.printMsg("\n\n----------- All Iterations Completed -----------", p);
	}
	
	@Override
	public void start() throws Exception
	{
		startCompare();
		Util.printMsg("\n\n...........Comparing Content Class Metadata...............", p);
		isPartnerLevel = false;
		compareMetadata(ccBefore.getMetadata(), ccAfter.getMetadata());
		isPartnerLevel = true;
		comparePartners();
	}
	
	@Parameterized.Parameters
	public static Collection<Object[]> getParameters() throws Exception
	{
		// The parameters method runs before any instance is built, so the definition and boolean
		// options are ready for every row.
		initializeDefinition();
		initializeBooleanOptions();
		return getData();
	}

	protected static void initializeDefinition() throws SpecificationValidationException
	{
		// The definition file is the pre-upgrade system's UI definition, named by its setting.
		String defFileLocation = sysBefore.get("definitionFile");
		definition = new DefinitionXMLUtil(defFileLocation);
		cfMap = definition.getCfMap();
	}

	/**
	 * Iterates the content class metadata asset and executes each given metadata asset. 
	 * @see CompareCC#compareMetadata(MetadataType, MetadataType)
	 * 
	 */
	@Override
	protected void compareMetadata(MetadataType before, MetadataType after) throws Exception
	{
		for (AssetType asset : before.getAsset())
		{
			String path = asset.getPath();

			AssetType assetAfter = getAsset(after.getAsset(), path);
			Util.printMsg("\n\n**********************************************************", p);
			// Only at CC level is a missing upgraded asset a failure; at partner level it is
			// logged and tolerated.
			if (!isPartnerLevel)
			{
				doAssertion("\n" + path + " asset exists in upgraded content class ", assetAfter != null, true);
			}
			else
			{
				if (assetAfter == null)
				{
					Util.printMsg("\n" + path + " asset does not exist in upgraded content class on a partner level", p);
				}
			}

			// At partner level a missing asset is still passed on as null, so compareAssets can
			// fall back to the CC-level asset.
			if (assetAfter != null || isPartnerLevel)
			{
				compareAssets(asset, assetAfter);
			}
		}
	}
	/**
	 * Compare asset properties and fields of up-graded assets and before-upgraded for given Path.
	 */
	@Override
	protected void compareAssets(AssetType assetBefore, AssetType assetAfter) throws Exception
	{
		isUpperLevelAfter = false;
		// The info text is saved here and restored at the end, so the CC-level suffix added below
		// applies only to this asset.
		String inf = info;

		if (assetAfter == null && isPartnerLevel)
		{
			Util.printMsg(assetBefore.getPath() + " from CC level instead of Partner level is used for upgraded system", p);
			assetAfter = ccLevelAssetMapAfter.get(assetBefore.getPath());
			isUpperLevelAfter = true;
			info += ", CC Level used for upgraded asset";
		}
		compareAssetProperties(assetBefore, assetAfter);
		compareFields(assetBefore, getFieldsMap(assetBefore.getField()), getFieldsMap(assetAfter.getField()));
		info = inf;
	}
	/**
	 * Compare field properties of up-graded assets and before-upgraded for given Path.
	 */
	@Override
	protected void compareField(AssetType assetBefore, FieldType before, FieldType after)
	{
		// The CustomFields container itself is skipped; its CustomField children are handled by
		// the branch below.
		if (before.getPath().endsWith("Fields/CustomFields"))
		{
			return;
		}

		Util.printMsg(info, p);

		boolean isNonDefaultBefore = this.isPartnerLevel? before.hasNonDefaultPartnerValues() : 
			before.hasNonDefaultValues();
		if (!isNonDefaultBefore && after == null)
		{
			Util.printMsg(assetBefore.getPath() + before.getPath() + " field does not exist in upgraded class; " 
				+ "it had all default values before upgrade: ignore", p);
			return;
		}
			
		doAssertion(assetBefore.getPath() + before.getPath() + " field exists " + "in upgraded content class ", after != null, true);
		
		// CC level asset used for upgraded system and source has only default values: nothing to compare
		if (!isNonDefaultBefore && isUpperLevelAfter)
		{
			Util.printMsg("Source has all default values, skipping", p);
			return;
		}
		// process CustomField variables explicitly
		if (before.getPath().contains("CustomFields/CustomField"))
		{
			// handleCF changes before (options, min and max), so it must run before
			// compareFieldProperties sees the field.
			handleCF(assetBefore, before, after);
		}

		compareFieldProperties(before, after);
	}

	protected void handleCF(AssetType assetBefore, FieldType before, FieldType after)
	{
		// add missing options from definition.xml for custom fields
		if (before.getPath().contains("@value") && before.getOptions() == null)
		{
			handleCFOptions(assetBefore.getPath(), before, after);
		}
		
		// put min, max on the @value node of CF fields
		// Don't do any transformations for series
		if (!before.getPath().contains("@value") && !assetBefore.getPath().contains("SERIES")
				&& (before.getMin() != null || before.getMax() != null))
		{
			shiftCFPropertiesToChild(assetBefore, before);
		}
		if (before.getPath().contains("@value") && !assetBefore.getPath().contains("SERIES")
				&& (before.getMin() == null || before.getMax() == null))
		{
			shiftCFPropertiesFromParent(assetBefore, before);
		}
	}

	protected void handleCFOptions(String currAsset, FieldType before, FieldType after)
	{
		// cfMap is keyed by the asset path followed by the field path. A field not in the UI
		// definition leaves before unchanged.
		SimpleVariable variable = cfMap.get(currAsset + before.getPath());
		if (variable == null)
		{
			return;
		}
		Util.printMsg("Found field in UI definition: " + variable.getXPath(), p);
		// skip non-boolean types without options
		if (variable.getOptions() == null 
			&& !"boolean".equals(variable.getDataType()))
		{
			return;
		}
		OptionsType options = new OptionsType();
		if (variable.getDataType().equals("boolean") && variable.getOptions() == null)
		{
			// If the upgraded field has no options either, before is left without options so both
			// sides match.
			if (after != null && after.getOptions() == null)
			{
				return;
			}
			// Every boolean field without options gets this same shared instance, not a copy.
			options = booleanOptions;
		}
		else if (variable.getOptions() != null)
		{
			for (VariableOption opt : (List<VariableOption>) variable.getOptions())
			{
				System.out.println(opt.getName() + " = " + opt.getValue());
				options.getOption().add(new OptionType(opt.getValue(), normalizeDisplayName(opt.getName())));
			}
		}
		before.setOptions(options);
	}

	private String normalizeDisplayName(String name)
	{
		// These message keys map to the same N and Y labels that booleanOptions uses, so both
		// branches give identical display names.
		if (name.equals("metadata.booleanOptionName.false"))
		{
			return "N";
		}
		if (name.equals("metadata.booleanOptionName.true"))
		{
			return "Y";
		}
		return name;
	}

	protected static void initializeBooleanOptions()
	{
		booleanOptions.getOption().add(new OptionType("false", "N"));
		booleanOptions.getOption().add(new OptionType("true", "Y"));
	}

	private void shiftCFPropertiesToChild(AssetType currAsset, FieldType before)
	{
		HashMap<String, FieldType> fMap = getFieldsMap(currAsset.getField());
		// The child path is the parent path plus "/@value", e.g. ".../CustomField" becomes
		// ".../CustomField/@value".
		FieldType child = fMap.get(before.getPath() + "/@value");
		if (child == null)
		{
			return;
		}
		// Only values the recipient lacks are moved, and any min or max it already has is kept.
		shiftMinValue(currAsset, before, child);
		shiftMaxValue(currAsset, before, child);
	}

	private void shiftCFPropertiesFromParent(AssetType currAsset, FieldType before)
	{
		HashMap<String, FieldType> fMap = getFieldsMap(currAsset.getField());
		// This strips "/@value" to find the parent path, the reverse of shiftCFPropertiesToChild.
		FieldType parent = fMap.get(before.getPath().replace("/@value", ""));
		if (parent == null)
		{
			return;
		}
		shiftMinValue(currAsset, parent, before);
		shiftMaxValue(currAsset, parent, before);
	}

	/**
	 * Moves the 'max' value from the donor node to the recipient node if the recipient has none.
	 */
	private void shiftMaxValue(AssetType currAsset, FieldType donor, FieldType recipient)
	{
		// propagate 'max' value
		if (donor.getMax() != null && recipient.getMax() == null)
		{
			Util.printMsg("Shifting Max value=" + donor.getMax() + " from:" + currAsset.getPath() + donor.getPath() + " to field:"
					+ currAsset.getPath() + recipient.getPath(), p);
			recipient.setMax(donor.getMax().intValue());
			// Clearing the donor leaves the value on exactly one node, and a repeated call then
			// does nothing.
			donor.setMax(null);
		}
	}

	/**
	 * Moves the 'min' value from the donor node to the recipient node if the recipient has none.
	 */
	private void shiftMinValue(AssetType currAsset, FieldType donor, FieldType recipient)
	{
		// propagate 'min' value
		if (donor.getMin() != null && recipient.getMin() == null)
		{
			Util.printMsg("Shifting Min value=" + donor.getMin() + " from:" + currAsset.getPath() + donor.getPath() + " to field:"
					+ currAsset.getPath() + recipient.getPath(), p);
			recipient.setMin(donor.getMin().intValue());
			donor.setMin(null);
		}
	}
}
