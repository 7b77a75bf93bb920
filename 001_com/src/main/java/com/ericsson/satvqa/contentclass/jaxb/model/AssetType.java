/*
 * Holds one asset entry of the metadata model. It has a required path attribute, optional
 * visibility, count and file flags stored as attributes, and a list of FieldType children written
 * as repeated field elements. JAXB binds it by field access, so the annotations on the fields
 * decide the XML shape and the accessors do not. Each attribute wrapper stays null when its
 * attribute is absent, so callers must null-check before unboxing.
 */
package com.ericsson.satvqa.contentclass.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssetType", propOrder = { "field" })
public class AssetType {

	// This field has no annotation, so under field access JAXB maps it to repeated child elements
	// named field, in the position given by propOrder.
	protected List<FieldType> field;
	@XmlAttribute(name = "path", required = true)
	protected String path;
	@XmlAttribute(name = "isHidden")
	protected Boolean isHidden;
	@XmlAttribute(name = "min")
	protected Integer min;
	@XmlAttribute(name = "max")
	protected Integer max;
	@XmlAttribute(name = "batchMin")
	protected Integer batchMin;
	@XmlAttribute(name = "batchMax")
	protected Integer batchMax;
	@XmlAttribute(name = "hideFileView")
	protected Boolean hideFileView;
	@XmlAttribute(name = "requiresFile")
	protected Boolean requiresFile;

	// Creates the list on the first call and returns the live list rather than a copy. There is no
	// setter, so callers add or remove FieldType entries through this list.
	public List<FieldType> getField() {
		if (field == null) {
			field = new ArrayList<FieldType>();
		}
		return this.field;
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

	public Integer getBatchMin() {
		return batchMin;
	}

	public void setBatchMin(Integer value) {
		this.batchMin = value;
	}

	public Integer getBatchMax() {
		return batchMax;
	}

	public void setBatchMax(Integer value) {
		this.batchMax = value;
	}

	public Boolean isHideFileView() {
		return hideFileView;
	}

	public void setHideFileView(Boolean value) {
		this.hideFileView = value;
	}

	public Boolean isRequiresFile() {
		return requiresFile;
	}

	public void setRequiresFile(Boolean value) {
		this.requiresFile = value;
	}

}
