/*
 * Groups the assets of a content class or partner under an optional version attribute, with each
 * asset bound as a repeated asset child element.
 */
package com.ericsson.satvqa.contentclass.jaxb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetadataType", propOrder = { "asset" })
public class MetadataType {

	@XmlElement(required = true)
	protected List<AssetType> asset;
	@XmlAttribute(name = "version")
	protected String version;

	// Creates the list lazily and returns the live list; add AssetType entries to it directly.
	public List<AssetType> getAsset() {
		if (asset == null) {
			asset = new ArrayList<AssetType>();
		}
		return this.asset;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		this.version = value;
	}

}
