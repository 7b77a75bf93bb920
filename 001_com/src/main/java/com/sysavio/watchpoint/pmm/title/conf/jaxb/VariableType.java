package com.sysavio.watchpoint.pmm.title.conf.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * What every variable has: a name, how it is shown, and child variables, whose element names
 * give their types. Absent flags read as false.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VariableType", propOrder = { "variable" })
public abstract class VariableType {

	@XmlElements({
			@XmlElement(name = "string", type = StringVariableType.class),
			@XmlElement(name = "integer", type = IntegerVariableType.class),
			@XmlElement(name = "float", type = FloatVariableType.class),
			@XmlElement(name = "boolean", type = BooleanVariableType.class),
			@XmlElement(name = "date", type = DateVariableType.class),
			@XmlElement(name = "time", type = TimeVariableType.class),
			@XmlElement(name = "complex", type = ComplexVariableType.class) })
	protected List<VariableType> variable;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "displayName")
	protected String displayName;
	@XmlAttribute(name = "multiValue")
	protected boolean multiValue;
	@XmlAttribute(name = "showCollapsed")
	protected boolean showCollapsed;

	// The list is created on first call and returned live, with no setter. It is empty rather
	// than null when no child variable was read.
	public List<VariableType> getVariable() {
		if (variable == null) {
			variable = new ArrayList<VariableType>();
		}
		return this.variable;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isMultiValue() {
		return multiValue;
	}

	public boolean isShowCollapsed() {
		return showCollapsed;
	}

}
