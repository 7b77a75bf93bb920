package com.sysavio.watchpoint.pmm.title.conf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Aggregates options for variables.
 */
public class OptionsBuilder
{
	/**
	 * Map of option configurations keyed by variable xpath.  Each entry maps an
	 * option value to its option name.
	 */
	private Map<String, Map<String, String>> fieldsMap;
	
	
	/**
	 * Creates a new builder.
	 */
	public OptionsBuilder()
	{
		// Outer key is a variable xpath; the inner map goes from option value to display name.
		fieldsMap = new HashMap<String, Map<String, String>>();
	}

	/**
	 * Adds all variables given for each asset in this specification to the map.
	 * 
	 * @param spec The specification defining the variables for which to add to the 
	 * 		  map of options.
	 */
	public void addOptions(final UISpecification spec)
	{
		if (spec == null){
			return;
		}
		
		// A null spec, title list or metadata list adds nothing rather than failing.
		List<TitleConf> assets = spec.getAllTitleConf();
		if (assets == null) {
			return;
		}
		
		for (TitleConf asset : assets){
			List<Variable> vars = asset.getMetadata();
			if (vars == null) continue;
			
			for (Variable var : vars){
				addVariable(var);
			}
		}
	}
	
	/**
	 * Adds the given options map to be aggregated into the existing map of options 
	 * maintained by this builder.
	 * 
	 * @param srcMap The source map of options to aggregate into this builder.
	 */
	public void addOptions(final Map<String, Map<String, String>> srcMap)
	{
		if (srcMap == null || srcMap.isEmpty()){
			return;
		}
		
		// Only xpaths this builder already holds are merged; xpaths known only to srcMap are
		// dropped. For the same value, names already held win over srcMap's names.
		for (String xpath : srcMap.keySet()){
			Map<String, String> optionsMap = fieldsMap.get(xpath);
			Map<String, String> srcOptionsMap = srcMap.get(xpath);
			if (optionsMap == null || srcOptionsMap == null) continue;

			for (Map.Entry<String, String> entry : srcOptionsMap.entrySet()){
				if (!optionsMap.containsKey(entry.getKey())){
					optionsMap.put(entry.getKey(), entry.getValue());
				}
			}
		}
	}
	
	/**
	 * Adds the given simple variable to the aggregate built by this builder
	 * 
	 * @param var The variable to add to the aggregate.
	 */
	private void addOptions(final SimpleVariable var)
	{
		String xpath = var.getXPath();
		// The xpath entry is created even when the variable has no option list, e.g. only a
		// provider name. It then appears in getFields with an empty map.
		Map<String, String> options = fieldsMap.get(xpath);
		if ( options == null ){
			options = new HashMap<String, String>();
			fieldsMap.put(xpath, options);
		}
		
		var.getOptionProvider();
		List<VariableOption> varOptions = (List<VariableOption>) var.getOptions();  
		if (varOptions == null) {
			return;
		}
		
		for (VariableOption vopt : varOptions){
			// The first name seen for a value wins, across all variables sharing this xpath.
			if (!options.containsKey(vopt.getValue())){
				options.put(vopt.getValue(), vopt.getName());
			}
		}
	}
	
	/**
	 * Adds the given variable to the aggregate built by this builder
	 * 
	 * @param variable The variable to add to the aggregate.
	 */
	private void addVariable(final Variable variable)
	{
		if ( variable == null){
			return;	
		}
		
		// Simple variables without options and any other Variable subtype contribute nothing.
		// Complex variables are walked recursively.
		if (variable instanceof SimpleVariable){
			SimpleVariable simple = (SimpleVariable) variable;
			if (simple.hasOptions()){
				addOptions(simple);
			}
		} else if (variable instanceof ComplexVariable){
			ComplexVariable complex = (ComplexVariable) variable;
			List<Variable> vars = complex.getChildren();
			if (vars == null) {
				return;
			}
			
			for (Variable var : vars){
				addVariable(var);
			}
		}
	}
	
	/**
	 * Gets a map of maps with the value options for each field in a title type. May
	 * be empty but never returns null;
	 * 
	 * @return a map of maps with the value options for each field in a title type. 
	 */
	public Map<String, Map<String, String>> getFields()
	{
		// Returns the live map, not a copy.
		return fieldsMap;
	}
} // End of OptionsBuilder
