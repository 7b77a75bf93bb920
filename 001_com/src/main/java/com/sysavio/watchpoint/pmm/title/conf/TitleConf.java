package com.sysavio.watchpoint.pmm.title.conf;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of one title (asset) type: its metadata variables and its child titles.
 */
public class TitleConf
{
	/**
	 * The specification that contains this title.
	 */
	private UISpecification specification;
	
	/**
	 * The name of the title.
	 */
	private String name;
	
	/**
	 * The alternative name of the title.
	 */
	private String alias;
	
	/**
	 * The names of this title and its ancestors joined by "/", root first.
	 */
	private String path;
	
	/**
	 * The number of times this title may occur under its parent.
	 */
	private int maxOccurs;
	
	/**
	 * The metadata variables of this title, in document order.
	 */
	private List<Variable> metadata;
	
	/**
	 * The child titles of this title, in document order.
	 */
	private List<TitleConf> children;
	
	
	/**
	 * Creates a new title configuration.
	 * 
	 * @param specification The specification that contains this title.
	 */
	public TitleConf(UISpecification specification)
	{
		this.specification = specification;
		metadata = new ArrayList<Variable>();
		children = new ArrayList<TitleConf>();
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setAlias(String alias)
	{
		this.alias = alias;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public void setPath(String path)
	{
		this.path = path;
	}
	
	public void setMaxOccurs(int maxOccurs)
	{
		this.maxOccurs = maxOccurs;
	}
	
	/**
	 * Gets the metadata variables of this title.  Never returns null but may return
	 * an empty list.
	 * 
	 * @return The metadata variables of this title.
	 */
	public List<Variable> getMetadata()
	{
		return metadata;
	}
	
	public void addMetadata(Variable variable)
	{
		metadata.add(variable);
	}
	
	/**
	 * Gets the child titles of this title.  Never returns null but may return
	 * an empty list.
	 * 
	 * @return The child titles of this title.
	 */
	public List<TitleConf> getChildren()
	{
		return children;
	}
	
	public void addChild(TitleConf child)
	{
		children.add(child);
	}
}
