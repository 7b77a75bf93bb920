/*
 * Registry that JAXB scans to create each model class. It also maps the two root element names,
 * contentClass and metadata, both in no namespace, onto ContentClassType and MetadataType. Each
 * create method just calls the matching no-argument constructor.
 */
package com.ericsson.satvqa.contentclass.jaxb.model;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	/**
	 * Both names use an empty namespace URI, so the root elements are written unqualified.
	 */
	private static final QName _ContentClass_QNAME = new QName("", "contentClass");
	private static final QName _Metadata_QNAME = new QName("", "metadata");

	public ObjectFactory() {
	}

	public ContentClassType createContentClassType() {
		return new ContentClassType();
	}

	public MetadataType createMetadataType() {
		return new MetadataType();
	}

	public FieldType createFieldType() {
		return new FieldType();
	}

	public AssetType createAssetType() {
		return new AssetType();
	}

	public ContentClassPartnerType createContentClassPartnerType() {
		return new ContentClassPartnerType();
	}

	public OptionsType createOptionsType() {
		return new OptionsType();
	}

	public OptionType createOptionType() {
		return new OptionType();
	}

	public ContentClassPartnerListType createContentClassPartnerListType() {
		return new ContentClassPartnerListType();
	}

	public DisabledOptionsType createDisabledOptionsType() {
		return new DisabledOptionsType();
	}

	/**
	 * Wraps a content class as the contentClass root element. A null scope makes it a global
	 * element, which marshalling needs because ContentClassType carries no XmlRootElement
	 * annotation.
	 */
	@XmlElementDecl(namespace = "", name = "contentClass")
	public JAXBElement<ContentClassType> createContentClass(ContentClassType value) {
		return new JAXBElement<ContentClassType>(_ContentClass_QNAME, ContentClassType.class, null, value);
	}

	/**
	 * Does the same for a standalone metadata root element.
	 */
	@XmlElementDecl(namespace = "", name = "metadata")
	public JAXBElement<MetadataType> createMetadata(MetadataType value) {
		return new JAXBElement<MetadataType>(_Metadata_QNAME, MetadataType.class, null, value);
	}
}
