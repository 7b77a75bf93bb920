package com.sysavio.watchpoint.pmm.title.conf;

import java.util.ArrayList;
import java.util.List;

/**
 * A leaf variable with a single typed value. Subclasses name their type through getDataType.
 * Selectable values can come from the option list, from a named option provider, or from both.
 */
public abstract class SimpleVariable<ValueDataType> extends Variable
{
	/**
	 * Indicates whether or not the configured meta data field is an XML attribute or
	 * element.
	 */
	private boolean attribute;
	
	/**
	 * The list of configured options for this field, if any.
	 */
	private List<VariableOption> options;
		
	/**
	 * The name of the provider of options. If this is null then the options value or list value 
	 * must be provided.
	 */
	private String optionProvider;
	
	/**
	 * Indicates whether any value is allowed even if that value is not in the list of
	 * accepted values.  
	 */
	private boolean anyValueAllowed;
	
	/**
	 * Flag indicating whether or not this meta data variable is a job parameter in
	 * addition to bein a meta data field.
	 */
	private boolean isJobParameter;
	
	/**
	 * Flag indicating whether or not this meta data variable is a job rule parameter in
	 * addition to being a meta data field.
	 */
	private boolean isJobRuleParameter;
	
	/**
	 * Flag indicating whether or not overriding the value of this field through a
	 * value from an MSO file is allowed or not.
	 */
	private boolean isMsoOverridable;
	
	/**
	 * Marker value indicating that this simple variable used to wrap complex child 
	 * fields does not have a name.  Typically used to uniquily identify and debug 
	 * UI trees built from variable trees.
	 */
	public static final String WRAPPED_FIELD_NAME = null;	
	

	/**
	 * Creates a new simple variable. 
	 * 
	 * @param title The title that this variable is configured for.
	 */
	public SimpleVariable(TitleConf title)
	{
		super(title);
		
		// Free entry stays allowed by default. SpecificationReader overrides this only when the
		// XML has an options element.
		anyValueAllowed = true;
	}
	
	/**
	 * Gets the string that discriminates the type of the value
	 * 
	 * @return the string that discriminates the type of the value
	 */
	abstract public String getDataType();
	
	/**
	 * Indicates whether or not the configured meta data field is an XML attribute or
	 * element.
	 * 
	 * @return <code>true</code> if the meta data field is an attribute, <code>false</code>
	 
	 * if it is an XML element node.
	 */
	public boolean isAttribute()
	{
		return attribute;
	}
	
	/**
	 * Sets the flag that indicates whether or not the configured meta data field is an 
	 * XML attribute or element.
	 * 
	 * @param attribute <code>true</code> if the meta data field is an attribute, <code>false</code>
	 						if it is an XML element node.
	 */
	public void setAttribute(boolean attribute)
	{
		this.attribute = attribute;
	}
	
	/**
	 * Gets the list of possible values for this field, if any.  Returns null if no
	 * option has been added.
	 * 
	 * @return The list of possible values for this field, if any.  
	 */
	public List<VariableOption> getOptions()
	{
		// Returns the stored list itself, not a copy. It may be null even while hasOptions is
		// true, when only a provider name is set.
		return options;
	}
	
	/**
	 * Indicates whether or not this variable is configured with options for selection
	 * rather than for free-form typing. 
	 * 
	 * @return <code>true</code> if this variable is configured with options for selection
	 * 		   <code>false</code> if this variable does not have configured options.
	 */
	public boolean hasOptions()
	{
		// A non-empty provider name counts as having options even with no listed options, so
		// callers of getOptions must still handle null. An empty provider name counts as none.
		if (options != null && !options.isEmpty()){
			return true;
		} else if (optionProvider != null && optionProvider.length() > 0){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Adds the given option to the list of possible values for this field.
	 * 
	 * @param option The option to add.
	 */
	public void addOption(VariableOption option)
	{
		if (options == null){
			// Created lazily so getOptions stays null, not empty, until the first option is added.
			// Duplicate options are not filtered.
			options = new ArrayList<VariableOption>();
		}
		options.add(option);
	}
	
	/**
	 * Gets the name of the provider of options. If this is null then the options value or list value 
	 * must be provided.
	 * 
	 * @return The name of the provider of options
	 */
	public String getOptionProvider() {
		return optionProvider;
	}

	/**
	 * Sets the name of the provider of options. If this is null then the options value or list value 
	 * must be provided.
	 * 
	 * @param optionProvider String name of provider
	 */
	public void setOptionProvider(String optionProvider) {
		// Not validated. Null and empty both mean no provider as far as hasOptions is concerned.
		this.optionProvider = optionProvider;
	}

	/**
	 * Indicates whether any value is allowed even if that value is not in the list of
	 * accepted values.  
	 * 
	 * @return <code>true</code> if any value is accepted even if not in the list of values,
	 * <code>false</code> if values are restricted to the list of accepted values.
	 */
	public boolean isAnyValueAllowed()
	{
		return anyValueAllowed;
	}
	
	/**
	 * Sets the flag that indicates whether any value is allowed even if that value is not 
	 * in the list of accepted values.  
	 * @param anyValueAllowed <code>true</code> if any value is accepted even if not in the 
	 *  			list of values,<code>false</code> if values are restricted to the list 
	 *  			of accepted values.
	 */
	public void setAnyValueAllowed(boolean anyValueAllowed)
	{
		this.anyValueAllowed = anyValueAllowed;
	}
	
	/**
	 * Flag indicating whether or not this meta data variable is a job parameter in
	 * addition to bein a meta data field.
	 * 
	 * @return whether this variable is a job parameter
	 */
	public boolean isJobParameter() {
		return isJobParameter;
	}

	/**
	 * Flag indicating whether or not this meta data variable is a job parameter in
	 * addition to bein a meta data field.
	 * 
	 * @param isJobParameter
	 */
	public void setJobParameter(boolean isJobParameter) {
		this.isJobParameter = isJobParameter;
	}

	/**
	 * Flag indicating whether or not this meta data variable is a job rule parameter in
	 * addition to being a meta data field.
	 * 
	 * @return whether this variable is a job rule parameter
	 */
	public boolean isJobRuleParameter() {
		return isJobRuleParameter;
	}

	/**
	 * Flag indicating whether or not this meta data variable is a job rule parameter in
	 * addition to being a meta data field.
	 * 
	 * @param isJobRuleParameter
	 */
	public void setJobRuleParameter(boolean isJobRuleParameter) {
		this.isJobRuleParameter = isJobRuleParameter;
	}

	/**
	 * Flag indicating whether or not overriding the value of this field through a
	 * value from an MSO file is allowed or not.
	 * 
	 * @return whether this field may be overridden from an MSO file
	 */
	public boolean isMsoOverridable() {
		return isMsoOverridable;
	}

	/**
	 * Flag indicating whether or not overriding the value of this field through a
	 * value from an MSO file is allowed or not.
	 * 
	 * @param isMsoOverridable
	 */
	public void setMsoOverridable(boolean isMsoOverridable) {
		this.isMsoOverridable = isMsoOverridable;
	}

	@Override
	public String toString()
	{
		String desc = super.toString();
		String delimiter = " | ";
		// Calls the abstract getDataType, so every subclass must answer it without failing for
		// toString to work. The result always ends with the delimiter.
		String dataType = getDataType();
		desc += delimiter;
		desc += "Data Type: " + dataType + delimiter;
		
		return desc;
	}
}
