/*
 * Checks that a content class survives an upgrade by comparing the pre-upgrade version with the
 * upgraded one, with one parameterized JUnit run for each before/after path pair that getData
 * supplies. Each run hands itself to Util.startExecution, and start does the comparison:
 * startCompare first, then the content-class-level metadata, then the partners. The isPartnerLevel
 * flag is shared state: start sets it before each phase, and compareField reads it to decide which
 * default check applies. Only assets and fields present before the upgrade are walked.
 */
package com.ericsson.satvqa.contentclass;

import com.ericsson.satvqa.contentclass.jaxb.model.AssetType;
import com.ericsson.satvqa.contentclass.jaxb.model.FieldType;
import com.ericsson.satvqa.contentclass.jaxb.model.MetadataType;
import com.ericsson.satvqa.utils.IExecutable;
import com.ericsson.satvqa.utils.Util;

import java.util.Collection;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(value = Parameterized.class)
public class tc_FromThreeO_Up extends CompareCC implements IExecutable
{
	/**
	 * Constructor for tc_FromThreeO_Up Class
	 * @param tc {@code Map.Entry<String, String>} hold two elements : 1st element is beforePath 2nd element is afterPath
	 */
	public tc_FromThreeO_Up(Map.Entry<String, String> tc)
	{
		super(tc);
		// Parameterized builds one instance per pair, so this counter numbers the iterations in
		// the log.
		iterationCount++;
		Util.printMsg(p, "\n\n\n++++++++++Iteration #" + iterationCount + " Comparing files " + tc.getKey() + " and " + tc.getValue());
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
		Util.printMsg(p, "\n\n----------- All Iterations Completed -----------");
	}
	
	@Override
	public void start() throws Exception
	{
		startCompare();
		Util.printMsg(p, "\n\n...........Comparing Content Class Metadata...............");
		// The flag must be set before each phase; if it were left true from the partner phase,
		// metadata fields would be judged by their partner defaults.
		isPartnerLevel = false;
		compareMetadata(ccBefore.getMetadata(), ccAfter.getMetadata());
		isPartnerLevel = true;
		comparePartners();
	}
	
	@Parameterized.Parameters
	public static Collection<Object[]> getParameters() throws Exception
	{
		return getData();
	}

	/**
	 * Iterates the content class metadata asset and executes each given metadata asset. 
	 * @see CompareCC#compareMetadata(MetadataType, MetadataType)
	 * 
	 */
	@Override
	protected void compareMetadata(MetadataType before, MetadataType after) throws Exception
	{
		// Only assets from the pre-upgrade side are looked up, so assets that appear only after
		// the upgrade are never checked.
		for (AssetType asset : before.getAsset())
		{
			String path = asset.getPath();

			AssetType assetAfter = getAsset(after.getAsset(), path);
			doAssertion("\n\n********\n" + path + " asset exists in upgraded content class ", assetAfter != null, true);
			// A missing asset has already been reported by the assertion, and it is skipped so
			// that compareAssets never receives null.
			if (assetAfter != null)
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
		compareAssetProperties(assetBefore, assetAfter);
		compareFields(assetBefore, getFieldsMap(assetBefore.getField()), getFieldsMap(assetAfter.getField()));
	}
	/**
	 * Compare field properties of up-graded assets and before-upgraded for given Path.
	 */
	@Override
	protected void compareField(AssetType assetBefore, FieldType before, FieldType after)
	{
		Util.printMsg(p, info);

		// Partner-level runs test partner defaults and content-class runs test plain defaults. A
		// field that had only default values and vanished in the upgrade is logged and ignored,
		// while any other missing field reaches the existence assertion.
		boolean isNonDefaultBefore = this.isPartnerLevel ? before.hasNonDefaultPartnerValues() : before.hasNonDefaultValues();
		if (!isNonDefaultBefore && after == null)
		{
			Util.printMsg(p, assetBefore.getPath() + before.getPath() + " field does not exist in upgraded class; " 
				+ "it had all default values before upgrade: ignore");
			return;
		}
		doAssertion(assetBefore.getPath() + before.getPath() + " field exists " + "in upgraded content class ", after != null, true);

		compareFieldProperties(before, after);
	}

}
