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
 * A title (asset) type: its metadata variables and its child titles. Both containers stay null
 * when absent from the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TitleType", propOrder = { "metadata", "childTitles" })
public class TitleType {

	protected TitleType.Metadata metadata;
	protected TitleType.ChildTitles childTitles;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "alias")
	protected String alias;

	public TitleType.Metadata getMetadata() {
		return metadata;
	}

	public TitleType.ChildTitles getChildTitles() {
		return childTitles;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * The variables of a title. The element name of each entry gives its type.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "variable" })
	public static class Metadata {

	@XmlElements({
			@XmlElement(name = "string", type = StringVariableType.class),
			@XmlElement(name = "integer", type = IntegerVariableType.class),
			@XmlElement(name = "float", type = FloatVariableType.class),
			@XmlElement(name = "boolean", type = BooleanVariableType.class),
			@XmlElement(name = "date", type = DateVariableType.class),
			@XmlElement(name = "time", type = TimeVariableType.class),
			@XmlElement(name = "complex", type = ComplexVariableType.class) })
		protected List<VariableType> variable;

		// The list is created on first call and returned live, with no setter.
		public List<VariableType> getVariable() {
			if (variable == null) {
				variable = new ArrayList<VariableType>();
			}
			return this.variable;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "title" })
	public static class ChildTitles {

		@XmlElement(required = true)
		protected List<TitleType> title;

		// The list is created on first call and returned live, with no setter.
		public List<TitleType> getTitle() {
			if (title == null) {
				title = new ArrayList<TitleType>();
			}
			return this.title;
		}

	}

}
