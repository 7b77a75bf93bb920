package com.sysavio.watchpoint.pmm.title.conf;

import com.sysavio.watchpoint.pmm.title.conf.jaxb.AutofillProviderListType;
import com.sysavio.watchpoint.pmm.title.conf.jaxb.AutofillProviderType;
import com.sysavio.watchpoint.pmm.title.conf.jaxb.BooleanVariableType;
import com.sysavio.watchpoint.pmm.title.conf.jaxb.ComplexVariableType;
import com.sysavio.watchpoint.pmm.title.conf.jaxb.DateVariableType;
import com.sysavio.watchpoint.pmm.title.conf.jaxb.FloatVariableType;
import com.sysavio.watchpoint.pmm.title.conf.jaxb.IntegerVariableType;
import com.sysavio.watchpoint.pmm.title.conf.jaxb.OptionsType;
import com.sysavio.watchpoint.pmm.title.conf.jaxb.SimpleVariableType;
import com.sysavio.watchpoint.pmm.title.conf.jaxb.Specification;
import com.sysavio.watchpoint.pmm.title.conf.jaxb.StringVariableType;
import com.sysavio.watchpoint.pmm.title.conf.jaxb.TimeVariableType;
import com.sysavio.watchpoint.pmm.title.conf.jaxb.TitleType;
import com.sysavio.watchpoint.pmm.title.conf.jaxb.VariableType;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Reads XML service configuration files into to JAXB objects and then converts those 
 * into the UISpecification data model.
 */
public class SpecificationReader
{
	/*
	 * XPATH FIELDS
	 */
	
	private static final String NAMESPACE_PREFIX = "";
	/**
	 * These pieces are joined by generateXPath. ROOT_FIELD is always the first step, and an
	 * attribute name gets ATTRIBUTE in front of it.
	 */
	private static final String PATH_SEPARATOR = "/";
	private static final String ATTRIBUTE = "@";
	private static final String ROOT_FIELD = "Fields";
	
	
	
	/**
	 * Initializes a new specification reader.
	 */
	public SpecificationReader()
	{
	}
	
	/**
	 * Unmarshals a specification and returns the UISpecification model.
	 *
	 * @param filePath The string with a file system path that contains the input file to read.
	 * @param classloader The classloader to use when loading any required classes.
	 * @param bundle The resource bundle to use when converting keys for variable option names.
	 * @throws The exception thrown if opening or reading the input file fails.
	 */
	public UISpecification unmarshal(String filePath, ClassLoader classloader, 
			ResourceBundle bundle) throws SpecificationValidationException
	{
		JAXBContext jc;
		Unmarshaller unmarshaller;
		Specification jaxbSpec;
	
		try {
		    jc = JAXBContext.newInstance(SpecificationReader.class.getPackage().getName() + ".jaxb" );
			unmarshaller = jc.createUnmarshaller();
			
			// Read the XML into the JAXB model classes...
		    jaxbSpec = (Specification) unmarshaller.unmarshal(new java.io.File(filePath));

        } catch (JAXBException e) {
        	// Every JAXB failure, such as a missing file or malformed XML, is wrapped, so callers
        	// handle a single exception type for both reading and conversion.
        	throw new SpecificationValidationException(e);
        }
	    // ...and then map those classes into our model classes and return them.
	    return convertToSpecification(jaxbSpec, classloader, bundle);
	}
	
	/**
	 * Unmarshals a specification and returns the UISpecification model.
	 * 
	 * @param stream The stream of input to read and convert.
	 * @param classloader The classloader to use when loading any required classes.
	 * @param bundle The resource bundle to use when converting keys for variable option names.
	 * @throws The exception thrown if opening or reading the input file fails.
	 */
	public UISpecification unmarshal(InputStream stream, ClassLoader classloader, 
			ResourceBundle bundle) throws SpecificationValidationException
	{
		JAXBContext jc;
		Unmarshaller unmarshaller;
		Specification jaxbSpec;
	
		try {
		    jc = JAXBContext.newInstance(SpecificationReader.class.getPackage().getName() + ".jaxb" );
			unmarshaller = jc.createUnmarshaller();
			
			// Read the XML into the JAXB model classes...
		    jaxbSpec = (Specification) unmarshaller.unmarshal(stream);

        } catch (JAXBException e) {
        	throw new SpecificationValidationException(e);
        }
	    // ...and then map those classes into our model classes and return them.
	    return convertToSpecification(jaxbSpec, classloader, bundle);
	}
	
	/**
	 * Maps the JAXB model classes to our UI-specific model and returns that instead.
	 * 
	 * @param classloader The classloader to use when loading any required classes.	
	 * @param bundle The resource bundle to use when converting keys for variable option names.
	 */
	private UISpecification convertToSpecification(Specification jaxbSpec, ClassLoader classloader, 
			ResourceBundle bundle) throws SpecificationValidationException
	{
		UISpecification s = new UISpecification();
		s.setClassLoader(classloader);
		s.setBundle(bundle);
		
		// The root title has no parent, so its path is just its trimmed name.
		TitleType title = jaxbSpec.getTitle();
		s.setRootTitleConf(convertToTitleConf(s, title, null));
		
		// Get autofill providers
		AutofillProviderListType autofillProviderListType = jaxbSpec.getAutofillProviders();
		// A missing provider list is not an error. The spec is returned with no autofill
		// providers.
		if (autofillProviderListType == null){
			return s;
		}
		
		List<AutofillProviderType> autofillProviderList = autofillProviderListType.getProvider();
		if (autofillProviderList == null){
			return s;
		}
		
		for (AutofillProviderType providerType : autofillProviderList){
			// Provider name and class name are passed as read, with no check that the class
			// exists.
			AutofillProvider provider = new AutofillProvider(providerType.getName(), providerType.getJavaClass());
			s.addAutofillProvider(provider);
		}
		
		return s;
	}
	
	/**
	 * Converts the given JAXB title type object to the title configuration model object
	 * representation.
	 */
	private TitleConf convertToTitleConf(UISpecification specification, TitleType t, 
			TitleConf parentTitle) throws SpecificationValidationException
	{
		TitleConf tc = new TitleConf(specification);
		
		// Build the path
		tc.setName(trim(t.getName()));
		tc.setAlias(t.getAlias());
		// Paths join title names with "/", e.g. a child "Trailer" of root "Movie" gets
		// "Movie/Trailer".
		String assetPath = (parentTitle == null ? tc.getName() : parentTitle.getPath() + "/" + tc.getName());
		tc.setPath(assetPath);
		// Every title gets maxOccurs 1 here, whatever the XML says.
		tc.setMaxOccurs(1);
		
		// Process metadata
		TitleType.Metadata m = t.getMetadata();
		if ( m != null )
		{
			List<VariableType> variables = m.getVariable();
			if ( variables != null )
			{
				for (VariableType var : variables)
				{
					// Each top-level variable starts with an empty ancestor path, so its xpath
					// hangs directly under ROOT_FIELD.
					List<VariableType> path = new ArrayList<VariableType>();
					
					Variable variable = convertToVariable(specification, tc, var, path);
					if ( variable != null ){
						tc.addMetadata(variable);
					}
				}
			}
		}
		
		// Process childTitles
		if (t.getChildTitles() != null && t.getChildTitles().getTitle() != null ){
			// Child titles are converted depth-first, after this title's metadata. Each child's
			// path extends this title's path.
			for (TitleType childTitle : t.getChildTitles().getTitle() ){
				TitleConf child = convertToTitleConf(specification, childTitle, tc);
				tc.addChild(child);
			}
		}		
		
		return tc;
	}
	
	/**
	 * Converts the given JAXB model variable type, having path information to determine
	 * the current xpath of the variable, to the configuration model version of the variable.
	 * 
	 * @param vt The variable type definition to convert.
	 * @param path The ancestors of the variable, used to derive its xpath.
	 * @return The converted variable.
	 */	
	private Variable convertToVariable(UISpecification specification, TitleConf tc, 
			VariableType vt, List<VariableType> path) throws SpecificationValidationException
	{
		Variable v = null;
	
		// Figure out the type of variable
		if ( BooleanVariableType.class.equals(vt.getClass()) ){
			BooleanVariableType typedVT = (BooleanVariableType)vt;
			v = convertToBooleanVariable(specification, tc, typedVT, path);
		} else if ( IntegerVariableType.class.equals(vt.getClass()) ){
			IntegerVariableType typedVT = (IntegerVariableType)vt;
			v = convertToIntegerVariable(specification, tc, typedVT, path);		
		} else if ( FloatVariableType.class.equals(vt.getClass()) ){
			FloatVariableType typedVT = (FloatVariableType)vt;
			v = convertToFloatVariable(specification, tc, typedVT, path);
		} else if ( DateVariableType.class.equals(vt.getClass()) ){
			DateVariableType typedVT = (DateVariableType)vt;
			v = convertToDateVariable(specification, tc, typedVT, path);
		} else if ( TimeVariableType.class.equals(vt.getClass()) ){
			TimeVariableType typedVT = (TimeVariableType)vt;
			v = convertToTimeVariable(specification, tc, typedVT, path);
		} else if ( StringVariableType.class.equals(vt.getClass()) ){
			StringVariableType typedVT = (StringVariableType)vt;
			v = convertToStringVariable(specification, tc, typedVT, path);
		} else if  ( ComplexVariableType.class.equals(vt.getClass()) ){
			ComplexVariableType typedVT = (ComplexVariableType)vt;
			v = convertToComplexVariable(specification, tc, typedVT, path);
		} else {
			String msg = "Failed to convert variable type of class: " + vt.getClass();
			throw new SpecificationValidationException(msg);
		}
	
		
		return v;
	}
	
	/**
	 * Accepts a container of Options from a SimpleVariableType and converts the 
	 * XML-specific classes to those of our domain model.
	 *   
	 * @param specification The specification containing this variable.
	 * @param vt The variable containing the options to convert to our domain model.
	 * @param v The variable to update with the converted options.
	 */
	private void convertOptions(UISpecification specification, SimpleVariableType vt, SimpleVariable v){
		// With no options element the defaults stay: any value is allowed and there is no
		// provider.
		OptionsType options = vt.getOptions();
		if (options == null ){
			return;
		}
		
		v.setAnyValueAllowed(options.isAnyValueAllowed());
		v.setOptionProvider(options.getOptionProvider());
		int optionCount = options.getOption().size();
		if (optionCount > 0){
			for (OptionsType.Option option : options.getOption() ){
				// Option names are treated as bundle keys for display. Values are stored exactly
				// as read.
				String name = getDisplayName(option.getName(), specification.getBundle());
				v.addOption(new VariableOption(name, option.getValue()));
		}
		}
	}
	
	/**
	 * Converts the given boolean variable type to a boolean variable and returns that.
	 * 
	 * @param specification The specification configuration that contains this variable.
	 * @param tc The job/asset type containing this variable.
	 * @param vt The boolean variable type definition to convert to a boolean variable.
	 * @param path A list of variable types composite together with the variable being
	 *             converted to derive an xpath to where that variable exists in the metadata.
	 */
	private Variable convertToBooleanVariable(UISpecification specification, TitleConf tc, 
			BooleanVariableType vt, List<VariableType> path) throws SpecificationValidationException
	{	
		// Order matters. v must be fully built before convertChildVariables, which may return a
		// wrapping ComplexVariable instead of v; hence the Variable return type.
		BooleanVariable v = new BooleanVariable(tc);	
		
		buildSimpleVariable(vt, v, path);
		
		convertOptions(specification, vt, v);
		
		return convertChildVariables(specification, tc, vt, v, path);
	}
	
	/**
	 * Converts the given integer variable type to an integer variable and returns that.
	 * 
	 * @param specification The specification configuration that contains this variable.
	 * @param tc The job/asset type containing this variable.
	 * @param vt The integer variable type definition to convert to an integer variable.
	 * @param path A list of variable types composite together with the variable being
	 *             converted to derive an xpath to where that variable exists in the metadata.
	 */
	private Variable convertToIntegerVariable(UISpecification specification, TitleConf tc, 
			IntegerVariableType vt, List<VariableType> path) throws SpecificationValidationException
	{	
		IntegerVariable v = new IntegerVariable(tc);
		
		buildSimpleVariable(vt, v, path);
		
		convertOptions(specification, vt, v);
	
		return convertChildVariables(specification, tc, vt, v, path);
	}
	
	/**
	 * Converts the given float variable type to a float variable and returns that.
	 * 
	 * @param specification The specification configuration that contains this variable.
	 * @param tc The job/asset type containing this variable.
	 * @param vt The float variable type definition to convert to a float variable.
	 * @param path A list of variable types composite together with the variable being
	 *             converted to derive an xpath to where that variable exists in the metadata.
	 */
	private Variable convertToFloatVariable(UISpecification specification, TitleConf tc, 
			FloatVariableType vt, List<VariableType> path) throws SpecificationValidationException
	{	
		FloatVariable v = new FloatVariable(tc);
		
		buildSimpleVariable(vt, v, path);
		
		convertOptions(specification, vt, v);
		
		return convertChildVariables(specification, tc, vt, v, path);
	}
	
	/**
	 * Converts the given date variable type to a date variable and returns that.
	 * 
	 * @param tc The job/asset type containing this variable.
	 * @param vt The date variable type definition to convert to a date variable.
	 * @param path A list of variable types composite together with the variable being
	 *             converted to derive an xpath to where that variable exists in the metadata.
	 */
	private Variable convertToDateVariable(UISpecification specification, TitleConf tc, 
			DateVariableType vt, List<VariableType> path) throws SpecificationValidationException
	{
		DateVariable v = new DateVariable(tc);
		
		buildSimpleVariable(vt, v, path);
		
		convertOptions(specification, vt, v);
		
		return convertChildVariables(specification, tc, vt, v, path);
	}
	
	private Variable convertToTimeVariable(UISpecification specification, TitleConf tc, 
			TimeVariableType vt, List<VariableType> path) throws SpecificationValidationException
	{
		TimeVariable v = new TimeVariable(tc);
		
		buildSimpleVariable(vt, v, path);
		
		convertOptions(specification, vt, v);
		
		return convertChildVariables(specification, tc, vt, v, path);
	}	

	private Variable convertToStringVariable(UISpecification specification, TitleConf tc, 
			StringVariableType vt, List<VariableType> path) throws SpecificationValidationException
	{	
		StringVariable v = new StringVariable(tc);
		
		buildSimpleVariable(vt, v, path);
		
		// Only string variables carry the long format flag.
		v.setLongFormat(vt.isLongFormat());
		convertOptions(specification, vt, v);
	
		return convertChildVariables(specification, tc, vt, v, path);
	}
	
	/**
	 * Builds an generic simple variable, which represents features of all simple variables
	 * shared across all variable types. 
	 * 
	 * @param vt The variable type definition to convert to a variable.
	 * @param v The simple variable to build.
	 * @param path A list of variable types composite together with the variable being
	 *             converted to derive an xpath to where that variable exists in the metadata.
	 * @throws SpecificationValidationException 
	 */
	private void buildSimpleVariable(SimpleVariableType vt, SimpleVariable<?> v, 
			List<VariableType> path) throws SpecificationValidationException
	{
		// Common fields are set first. The xpath computed there reads the attribute flag from vt
		// directly, not from v.
		buildVariable(vt, v, path);
		
		v.setAttribute(vt.isAttribute());
		v.setJobParameter(vt.isJobParameter());
		v.setJobRuleParameter(vt.isJobRuleParameter());
		v.setMsoOverridable(vt.isMsoOverridable());
	}	
	
	/**
	 * Converts the given complex variable type to a complex variable and returns that.
	 * 
	 * @param specification The specification configuration that contains this variable.
	 * @param tc The job/asset type containing this variable.
	 * @param vt The complex variable type definition to convert to a complex variable.
	 * @param path A list of variable types composite together with the variable being
	 *             converted to derive an xpath to where that variable exists in the metadata.
	 */
	private ComplexVariable convertToComplexVariable(UISpecification specification, TitleConf tc, 
			VariableType vt, List<VariableType> path) throws SpecificationValidationException
	{	
		// Also called with a SimpleVariableType when a simple variable has children. The wrapper
		// then takes that variable's name, display name, multi-value flag and collapsed flag.
		ComplexVariable v = new ComplexVariable(tc);
		
		// The xpath must be generated before vt is pushed onto path, or vt would appear as its own
		// ancestor.
		buildVariable(vt, v, path);
		
		v.setShowCollapsed(vt.isShowCollapsed());
		
		List<VariableType> childTypes = vt.getVariable();
		if (childTypes != null){
			// Build the path to the child elements before building them
			path.add(vt);
			
			// With vt pushed, each child's xpath nests under vt's name. path is one list shared
			// across the whole recursion, so vt is taken off again afterwards to keep it out of
			// its siblings' xpaths.
			for(VariableType childType : childTypes){
				Variable child = convertToVariable(specification, tc, childType, path);
				// Children keep document order.
				v.addChild(child);
			}
			
			// Remove the type from the path since we're done descending
			path.remove(vt);
			
			return v;
		}
	
		return v;
	}	
	
	/**
	 * Builds a generic variable, which represents features of all variables shared across
	 * all variable types. 
	 * 
	 * @param vt The variable type definition to convert to a variable.
	 * @param v The variable to build.
	 * @param path A list of variable types composite together with the variable being
	 *             converted to derive an xpath to where that variable exists in the metadata.
	 */
	private void buildVariable(VariableType vt, Variable v, List<VariableType> path)
	{
		v.setName(vt.getName() );
		v.setDisplayName(vt.getDisplayName());
		v.setXPath(generateXPath(vt, path));
		v.setMultiValue(vt.isMultiValue());
	}
	
	/**
	 * Loads the options given by the implementation of IVariableOptionProvider named in the 
	 * options configuration.
	 * 
	 * @param specification The specification/classloader to use to load the provider.
	 * @param options The collection of options in which to merge those obtained from the provider.
	 * @param providerClassName The class name of the provider to get options from.
	 * @param dataType The data type to expect when casting the values.
	 */
	private void loadDynamicOptions(UISpecification specification, List<VariableOption> options, 
			String providerClassName, Class dataType) 
					throws SpecificationValidationException
	{
		// Steps: load the class through the specification's classloader, create it with its
		// no-argument constructor, check the interface, then type-check each option value.
		Object providerInstance = null;
		
		// First load an instance of the provider class expected to implement IVariableOptionProvider
		try {
			ClassLoader classloader = specification.getClassLoader();
			Class<?> providerClass = classloader.loadClass(providerClassName);
			providerInstance = providerClass.newInstance();
		} catch (Exception e) {
			String msg = "Failed to create an instance of the variable option provider: " + providerClassName;
			// Any loading or instantiation failure becomes one validation error naming the class.
			throw new SpecificationValidationException(msg, e);
		}
		
		// Insure that the instance is of the expected class type
		if ( !(providerInstance instanceof IVariableOptionProvider)){
			String msg = "The variable option provider: " + providerClassName + " does not implement required interface: " + IVariableOptionProvider.class.getName();
			throw new SpecificationValidationException(msg);
		}
		
		// Load the options and insure that the values are of the expected type.
		try {
			IVariableOptionProvider provider = (IVariableOptionProvider) providerInstance;
			// A null option list from the provider also fails here. Its NullPointerException is
			// wrapped the same way as a cast failure.
			for (VariableOption option : provider.getOptions() ){
				// Class.cast throws ClassCastException for a wrong type but lets null values
				// through. Options added before a failing one stay in the list.
				dataType.cast(option.getValue());
				options.add(option);
			}
		} catch (Exception e) {
			String msg = "Failed to get the load options from variable option provider: " + providerClassName +
					", expecting option values of type: " + dataType.getName();
			throw new SpecificationValidationException(msg, e);
		}
	}
	
	/**
	 * Returns a trimmed version of the given string
	 * 
	 * @param s The string to trim/sanitize.
	 * @return The trimmed version of the given string.
	 */
	private String trim(String s){
		// Null stays null rather than becoming empty.
		return s != null ? s.trim() : null;
	}
	
	/**
	 * Returns what to display in the value options for the object whose ID is given.
	 * 
	 * @param name The name of the object whose display name to get.
	 * @param bundle The resource bundle in which to lookup the display name.
	 * @return The display name for the object whose name is given. Returns the original
	 *         value if a resource bundle or key are not provided.
	 */
	private String getDisplayName(String name, ResourceBundle bundle){
		// With no bundle or no such key, the name is shown unchanged. containsKey also searches
		// parent bundles.
		if (bundle == null || !bundle.containsKey(name) ){
			return name;
		}
		
		return bundle.getString(name);
	}
	
	/**
	 * Generate and return the xpath to where the given variable exists in the metadata.
	 * 
	 * xpath format: /<NAMESPACE_PREFIX><ROOT_FIELD>[/<NAMESPACE_PREFIX>ancestor_name]/[@]field_name
	 * 
	 * @param vt The variable type to generate an xpath for.
	 * @param path A list of variable types composite together with the variable being
	 *             converted to derive an xpath to where that variable exists in the metadata.
	 * @return The xpath for the given variable.
	 */
	private String generateXPath(VariableType vt, List<VariableType> path) 
	{
	    // Example: an attribute variable C under ancestors A then B gives
	    // /{prefix}Fields/{prefix}A/{prefix}B/@C, where {prefix} is NAMESPACE_PREFIX. Ancestors
	    // appear outermost first, and the leaf name itself gets no prefix.
	    StringBuilder xpath = new StringBuilder();
		xpath.append(PATH_SEPARATOR)
			 .append(NAMESPACE_PREFIX)
			 .append(ROOT_FIELD);
		
	    // Add ancestors, if any
	    for (VariableType ancestor : path){
	    	xpath.append(PATH_SEPARATOR)
				 .append(NAMESPACE_PREFIX)
				 .append(ancestor.getName());
	    }
	    
		// Add name
        xpath.append(PATH_SEPARATOR);
        
        boolean attribute = false;
	    // Only simple variables can be attributes. A complex variable is always addressed as an
	    // element.
	    if ( vt instanceof SimpleVariableType ){
	    	SimpleVariableType simpleVT = (SimpleVariableType) vt;
	    	attribute = simpleVT.isAttribute();
	    }
	    xpath.append(attribute ? ATTRIBUTE : "");
	    
		xpath.append(vt.getName());
		
	    return xpath.toString();
	}
	
	/**
	 * Converts the child variables, if any, of the given simple variable. 
	 * That is done by wrapping the given simple variable in a new complex variable.
	 * 
	 * @param specification The specification configuration that contains this variable.
	 * @param tc The job/asset type containing this variable.
	 * @param vt The variable type definition to convert to a variable.
	 * @param v The simple variable that contains all of the variable definition data already converted.
	 */
	private Variable convertChildVariables(UISpecification specification,
			TitleConf tc, SimpleVariableType vt, SimpleVariable<?> v, List<VariableType> path) 
					throws SpecificationValidationException 
	{
		// Without children the simple variable itself is returned unchanged.
		Variable outputVariable = v;
		
		// Check for child variables.
		boolean hasChildren = vt.getVariable() != null && vt.getVariable().size() > 0;
		
		// If there are child variables, wrap this simple variable together with them.
		if (hasChildren) {
			System.out.println("********************");
			// Create a complex variable to wrap the given simple variable and assume the definition of the simple variable.
			ComplexVariable wrapper = convertToComplexVariable(specification, tc, vt, path);
			
			// Add a node to wrap the value of this field									
			wrapper.setXPath(ComplexVariable.WRAPPER_FIELD_XPATH);
			// The value goes first, ahead of the child fields. The wrapper's xpath has just been
			// replaced so that isArtificial reports it, while v keeps its own generated xpath. The
			// children were built with this variable on the path, so their xpaths already sit
			// under its name.
			wrapper.getChildren().add(0, v);
			
			// Mark the wrapped simple variable as having no name
			v.setName(SimpleVariable.WRAPPED_FIELD_NAME);
			
			// We fudged to steal the node itself so switch the output to the new wrapper variable
			outputVariable = wrapper;
		}
		
		// After wrapping, v's name is WRAPPED_FIELD_NAME, which is null, and callers receive the
		// ComplexVariable rather than v.
		return outputVariable;
	}
	
}
