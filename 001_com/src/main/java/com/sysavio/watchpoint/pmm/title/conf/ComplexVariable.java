package com.sysavio.watchpoint.pmm.title.conf;

import java.util.ArrayList;
import java.util.List;

/**
 * A variable that has one or more child variables.  Used to express a hierarchical
 * structure in the variable tree.
 */
public class ComplexVariable extends Variable
{
	/**
	 * Indicates whether or not the display for this node should initially be collapsed.
	 * Note that this is a UI feature applied to the UI tree.
	 */
	private boolean showCollapsed;
	
	/**
	 * The list of child variables, if any.
	 */
	private List<Variable> children;
	
	/**
	 * The jXPath XPath of the extra node that is inserted to wrap the value of a 
	 * simple variable when it is defined in the XML as having child elements.
	 */
	public static final String WRAPPER_FIELD_XPATH = "";
	
	
	/**
	 * Creates a new complex variable.  
	 * 
	 * @param title The title that this variable is configured for.
	 */
	public ComplexVariable(TitleConf title)
	{
		super(title);
		showCollapsed = false;
		// Starting with an empty list is what lets getChildren promise never to return null.
		children = new ArrayList<Variable>();
	}
	
	/**
	 * Gets the list of child variables, if any.  Never returns null but may return
	 * an empty list.
	 * 
	 * @return The list of child variables, if any.
	 */
	public List<Variable> getChildren()
	{
		// Returns the stored list itself, so callers can add or reorder children in place.
		// SpecificationReader inserts the wrapped value at index 0 this way.
		return children;
	}
	
	public void setChildren(List<Variable> children) {
		// Null becomes an empty list to keep getChildren non-null. A non-null list is kept as
		// given, not copied.
		this.children = children != null ? children : new ArrayList<Variable>();
	}
	
	/**
	 * Adds the given child variable to this variable's list of children.
	 * 
	 * @param child The child variable to add.
	 */
	public void addChild(Variable child)
	{
		children.add(child);
	}
	
	/**
	 * Gets the flag that indicates whether or not the display for this node should 
	 * initially be collapsed.  Note that this is a UI feature applied to the UI tree.
	 * 
	 * @return <code>true</code> if this node's display should initially be collapsed
	 *         <code>false</code> if it should not be collapsed.
	 */
	public boolean isShowCollapsed()
	{
		return showCollapsed;
	}
	
	/**
	 * Sets the flag that indicates whether or not the display for this node should 
	 * initially be collapsed.  Note that this is a UI feature applied to the UI tree.
	 * 
	 * @param showCollapsed <code>true</code> if this node's display should initially be collapsed
	 *         				<code>false</code> if it should not be collapsed.
	 */
	public void setShowCollapsed(boolean showCollapsed)
	{
		this.showCollapsed = showCollapsed;
	}
	
	/**
	 * Gets the flag that indicates whether or not this complex variable is artificial, 
	 * having been created to wrap the value of a simple variable that itself has
	 * child variables.  
	 * 
	 * @return <code>true</code> if this node is artificial and not part of the original
	 * 		   structure defined in the XML, <code>false</code> if it is not artificial.
	 */
	public boolean isArtificial()
	{
		// A wrapper is recognised only by its xpath matching WRAPPER_FIELD_XPATH, which
		// SpecificationReader.convertChildVariables assigns after building the wrapper. Giving a
		// wrapper any other xpath later makes it read as not artificial.
		return WRAPPER_FIELD_XPATH.equals(getXPath());
	}
	
	@Override
	public String toString()
	{
		String desc = super.toString();
		String delimiter = " | ";
		desc += delimiter + "Child Count: " + children.size();
		
		return desc;
	}

}
