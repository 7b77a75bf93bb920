package com.ericsson.satvqa.contentclass;

import com.sysavio.watchpoint.pmm.title.conf.ComplexVariable;
import com.sysavio.watchpoint.pmm.title.conf.SimpleVariable;
import com.sysavio.watchpoint.pmm.title.conf.SpecificationReader;
import com.sysavio.watchpoint.pmm.title.conf.SpecificationValidationException;
import com.sysavio.watchpoint.pmm.title.conf.TitleConf;
import com.sysavio.watchpoint.pmm.title.conf.UISpecification;
import com.sysavio.watchpoint.pmm.title.conf.Variable;

import java.util.HashMap;
import java.util.List;

/*
 * This class is to get Custom Field Map from definition.xml
 */
public class DefinitionXMLUtil {
	private UISpecification spec;
	private HashMap<String, SimpleVariable> cfMap = new HashMap<String, SimpleVariable>();
	private String currentAssset;
	
	public UISpecification getSpec() {
		return spec;
	}

	public HashMap<String, SimpleVariable> getCfMap() {
		return cfMap;
	}

	/**
	 * The definition file is the first argument; the run only prints what it finds.
	 */
	public static void main(String[] args) throws Exception {
		new DefinitionXMLUtil(args[0]);
	}
	
	/**
	 * Parses the definition file and fills cfMap during construction. A validation failure
	 * propagates to the caller.
	 */
	public DefinitionXMLUtil(String defFileLocation) throws SpecificationValidationException
	{
		SpecificationReader rd = new SpecificationReader();
		spec = rd.unmarshal(defFileLocation, null, null);
		generateCFMap();
	}
	
	/*
	 * Populate cfMap according to definition file
	 */
	public void generateCFMap()
	{
		List<TitleConf> assets = spec.getAllTitleConf();
		for (TitleConf tc: assets)
		{
			processAsset(tc);
		}
		
		System.out.println(cfMap.size());
	}
	
	/*
	 * Process Asset level, set the current Asset, call processComplexVariable() or processSimpleVariable()
	 * according to the variable it has.
	 */
	private void processAsset(TitleConf titleConf)
	{
		// processSimpleVariable reads currentAssset, so it must be set before this asset's
		// variables are visited.
		currentAssset = titleConf.getPath();
		System.out.println(currentAssset);
		List<Variable> vars = titleConf.getMetadata();
		for (Variable var : vars)
		{
			// Anything that is not a ComplexVariable is cast to SimpleVariable; any other Variable
			// subtype would throw ClassCastException.
			if (var instanceof ComplexVariable)
				processComplexVariable((ComplexVariable)var);
			else
				processSimpleVariable((SimpleVariable)var);
		}
	}
	
	/**
	 * Recurses to any depth, and all nested variables are keyed under the same asset path.
	 */
	private void processComplexVariable(ComplexVariable cvar)
	{
		List<Variable> vars = cvar.getChildren();
		for (Variable var : vars)
		{
			if (var instanceof ComplexVariable)
				processComplexVariable((ComplexVariable)var);
			else
				processSimpleVariable((SimpleVariable)var);
		}
	}
	
	/*
	 * If simple variable is a Custom field, it will be put into cfMap and name will be xpath of it.
	 */
	private void processSimpleVariable(SimpleVariable var)
	{
		// Case-sensitive substring test on the XPath. The key joins the asset path and the XPath
		// with no separator, so asset "A" with XPath "/Custom/x" gives "A/Custom/x".
		if (var.getXPath().contains("Custom"))
		{
			cfMap.put(currentAssset + var.getXPath(), var);
			System.out.println(currentAssset + var.getXPath());
		}
	}

}
