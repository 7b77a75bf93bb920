/*
 * Describes one field of an asset: an optional value, option lists, a display pattern, and a set
 * of attribute flags and bounds. Two getters turn whitespace-only strings into null.
 * hasNonDefaultValues and hasNonDefaultPartnerValues use these getters to tell whether the field
 * carries anything beyond defaults. The partner check looks at a narrower set: value, lock and
 * disabled options.
 */
package com.ericsson.satvqa.contentclass.jaxb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldType", propOrder = { "value", "options", "disabledOptions", "displayPattern" })
public class FieldType {

	protected String value;
	protected OptionsType options;
	protected DisabledOptionsType disabledOptions;
	protected String displayPattern;
	@XmlAttribute(name = "path", required = true)
	protected String path;
	@XmlAttribute(name = "isHidden")
	protected Boolean isHidden;
	@XmlAttribute(name = "isLocked")
	protected Boolean isLocked;
	@XmlAttribute(name = "isAttribute")
	protected Boolean isAttribute;
	@XmlAttribute(name = "isRequired")
	protected Boolean isRequired;
	@XmlAttribute(name = "min")
	protected Integer min;
	@XmlAttribute(name = "max")
	protected Integer max;
	@XmlAttribute(name = "includeInBatch")
	protected Boolean includeInBatch;
	@XmlAttribute(name = "isAutofillable")
	protected Boolean isAutofillable;
	@XmlAttribute(name = "autofillProvider")
	protected String autofillProvider;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public OptionsType getOptions() {
		return options;
	}

	public void setOptions(OptionsType value) {
		this.options = value;
	}

	public DisabledOptionsType getDisabledOptions() {
		return disabledOptions;
	}

	public void setDisabledOptions(DisabledOptionsType value) {
		this.disabledOptions = value;
	}

	// A pattern that is empty or only whitespace, such as "  ", comes back as null, so callers
	// treat it as unset. The field itself keeps the raw text for marshalling.
	public String getDisplayPattern() {
		if (displayPattern != null && displayPattern.trim().length() == 0) {
			return null;
		} else {
			return displayPattern;
		}
	}

	public void setDisplayPattern(String value) {
		this.displayPattern = value;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String value) {
		this.path = value;
	}

	public Boolean isIsHidden() {
		return isHidden;
	}

	public void setIsHidden(Boolean value) {
		this.isHidden = value;
	}

	public Boolean isIsLocked() {
		return isLocked;
	}

	public void setIsLocked(Boolean value) {
		this.isLocked = value;
	}

	public Boolean isIsAttribute() {
		return isAttribute;
	}

	public void setIsAttribute(Boolean value) {
		this.isAttribute = value;
	}

	public Boolean isIsRequired() {
		return isRequired;
	}

	public void setIsRequired(Boolean value) {
		this.isRequired = value;
	}

	public Integer getMin() {
		return min;
	}

	public void setMin(Integer value) {
		this.min = value;
	}

	public Integer getMax() {
		return max;
	}

	public void setMax(Integer value) {
		this.max = value;
	}

	public Boolean isIncludeInBatch() {
		return includeInBatch;
	}

	public void setIncludeInBatch(Boolean value) {
		this.includeInBatch = value;
	}

	public Boolean isIsAutofillable() {
		return isAutofillable;
	}

	public void setIsAutofillable(Boolean value) {
		this.isAutofillable = value;
	}

	// Applies the same blank-to-null rule as getDisplayPattern. hasNonDefaultValues tests the raw
	// field for blankness itself and gets the same result.
	public String getAutofillProvider() {
		if (autofillProvider != null && autofillProvider.trim().length() == 0) {
			return null;
		} else {
			return autofillProvider;
		}
	}

	public void setAutofillProvider(String value) {
		this.autofillProvider = value;
	}

	// Returns true as soon as any setting differs from its default. That means a non-null value,
	// any min or max, lock, autofill or include-in-batch set to TRUE, a non-blank autofill
	// provider or display pattern, or any options or disabled options object. Flags count only
	// when TRUE; null and FALSE both mean default. Example: a field with only path and isHidden
	// TRUE returns false, because isHidden, isRequired and isAttribute are not checked.
	public boolean hasNonDefaultValues() {
		if (getValue() != null) {
			return true;
		}
		if (getMin() == null && getMax() == null) {
			if (isIsLocked() == null || !isIsLocked()) {
				if (isIsAutofillable() == null || !isIsAutofillable()) {
					if (autofillProvider == null || autofillProvider.trim().length() <= 0) {
						if (getDisplayPattern() == null || getDisplayPattern().trim().length() <= 0) {
							if (isIncludeInBatch() == null || !isIncludeInBatch()) {
								if (getOptions() != null) {
									return true;
								} else if (getDisabledOptions() != null) {
									return true;
								} else {
									return false;
								}
							} else {
								return true;
							}
						} else {
							return true;
						}
					} else {
						return true;
					}
				} else {
					return true;
				}
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	// A narrower test for partner overrides that counts only a value, a TRUE lock or a disabled
	// options object. Min, max, options and the other flags do not make this return true.
	public boolean hasNonDefaultPartnerValues() {
		if (getValue() != null) {
			return true;
		}
		if (isIsLocked() != null && isIsLocked()) {
			return true;
		}
		if (getDisabledOptions() != null) {
			return true;
		}
		return false;
	}

}
