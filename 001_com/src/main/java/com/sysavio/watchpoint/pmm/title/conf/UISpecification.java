package com.sysavio.watchpoint.pmm.title.conf;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * The UI specification of the metadata: the tree of title configurations rooted at one title,
 * and the autofill providers its fields may use.
 */
public class UISpecification
{
	/**
	 * The classloader to use when loading any classes the specification names.
	 */
	private ClassLoader classLoader;
	
	/**
	 * The resource bundle that converts keys for variable option names, if any.
	 */
	private ResourceBundle bundle;
	
	/**
	 * The title at the root of the title tree.
	 */
	private TitleConf rootTitleConf;
	
	/**
	 * The autofill providers, in document order.
	 */
	private List<AutofillProvider> autofillProviders;
	
	
	/**
	 * Creates a new, empty specification.
	 */
	public UISpecification()
	{
		autofillProviders = new ArrayList<AutofillProvider>();
	}
	
	public ClassLoader getClassLoader()
	{
		return classLoader;
	}
	
	public void setClassLoader(ClassLoader classLoader)
	{
		this.classLoader = classLoader;
	}
	
	public ResourceBundle getBundle()
	{
		return bundle;
	}
	
	public void setBundle(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}
	
	public void setRootTitleConf(TitleConf rootTitleConf)
	{
		this.rootTitleConf = rootTitleConf;
	}
	
	public void addAutofillProvider(AutofillProvider provider)
	{
		autofillProviders.add(provider);
	}
	
	/**
	 * Gets every title configuration of the tree, each parent before its children, children in
	 * document order.  Never returns null; empty while no root title is set.
	 * 
	 * @return All title configurations of this specification.
	 */
	public List<TitleConf> getAllTitleConf()
	{
		List<TitleConf> all = new ArrayList<TitleConf>();
		if (rootTitleConf != null){
			addTitleConf(rootTitleConf, all);
		}
		return all;
	}
	
	private void addTitleConf(TitleConf tc, List<TitleConf> all)
	{
		all.add(tc);
		for (TitleConf child : tc.getChildren()){
			addTitleConf(child, all);
		}
	}
}
