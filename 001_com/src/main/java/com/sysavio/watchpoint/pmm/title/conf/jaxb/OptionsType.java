package com.sysavio.watchpoint.pmm.title.conf.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The options of a simple variable: the listed options, the class that supplies more of them,
 * and whether values outside them are accepted (absent reads as false).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OptionsType", propOrder = { "option" })
public class OptionsType {

	protected List<OptionsType.Option> option;
	@XmlAttribute(name = "anyValueAllowed")
	protected boolean anyValueAllowed;
	@XmlAttribute(name = "optionProvider")
	protected String optionProvider;

	// The list is created on first call and returned live, with no setter.
	public List<OptionsType.Option> getOption() {
		if (option == null) {
			option = new ArrayList<OptionsType.Option>();
		}
		return this.option;
	}

	public boolean isAnyValueAllowed() {
		return anyValueAllowed;
	}

	public String getOptionProvider() {
		return optionProvider;
	}

	/**
	 * One option: the name shown (a resource bundle key where a bundle has it) and the value stored.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Option {

		@XmlAttribute(name = "name", required = true)
		protected String name;
		@XmlAttribute(name = "value", required = true)
		protected String value;

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

	}

}
