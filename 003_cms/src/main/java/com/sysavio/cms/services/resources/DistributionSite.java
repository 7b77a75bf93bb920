package com.sysavio.cms.services.resources;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DistributionSite", propOrder = { "distributionOption", "metadataFormat", "distributionConfiguration", "associatedGroup", "associatedResource", "exportConfiguration", "distributionStatusPlugin", "deploymentStatusPlugin", "allertDelayPeriod", "lookupKeys", "distConfParams", "exportConfParams" })
@XmlSeeAlso( {MediapathSite.class } )
public class DistributionSite
    extends Site
{

    // These string elements carry no required flag. An element missing from the input leaves its
    // field null.
    @XmlElement(name = "DistributionOption")
    protected String distributionOption;
    @XmlElement(name = "MetadataFormat")
    protected String metadataFormat;
    @XmlElement(name = "DistributionConfiguration")
    protected String distributionConfiguration;
    @XmlElement(name = "AssociatedGroup")
    protected String associatedGroup;
    @XmlElement(name = "AssociatedResource")
    protected String associatedResource;
    @XmlElement(name = "ExportConfiguration")
    protected String exportConfiguration;
    @XmlElement(name = "DistributionStatusPlugin")
    protected String distributionStatusPlugin;
    @XmlElement(name = "DeploymentStatusPlugin")
    protected String deploymentStatusPlugin;
    // The element name is matched exactly as spelled, so correcting the spelling would change the
    // wire format. The value stays a String and is not parsed as a number here.
    @XmlElement(name = "AllertDelayPeriod")
    protected String allertDelayPeriod;
    // required=true only shapes the schema. Without schema validation, an absent element still
    // unmarshals to null, so readers must check for it.
    @XmlElement(name = "LookupKeys", required = true)
    protected LookupKeysType lookupKeys;
    // The same holds here: required does not stop a null value after unmarshalling.
    @XmlElement(name = "DistConfParams", required = true)
    protected DistConfParams distConfParams;
    @XmlElement(name = "ExportConfParams", required = true)
    protected ExportConfParams exportConfParams;

    /**
     * Gets the value of the distributionOption property.
     *
     */
    public String getDistributionOption() {
        return distributionOption;
    }

    /**
     * Sets the value of the distributionOption property.
     *
     */
    public void setDistributionOption(String value) {
        this.distributionOption = value;
    }

    /**
     * Gets the value of the metadataFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMetadataFormat() {
        return metadataFormat;
    }

    /**
     * Sets the value of the metadataFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMetadataFormat(String value) {
        this.metadataFormat = value;
    }

    /**
     * Gets the value of the distributionConfiguration property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDistributionConfiguration() {
        return distributionConfiguration;
    }

    /**
     * Sets the value of the distributionConfiguration property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDistributionConfiguration(String value) {
        this.distributionConfiguration = value;
    }

    /**
     * Gets the value of the associatedGroup property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAssociatedGroup() {
        return associatedGroup;
    }

    /**
     * Sets the value of the associatedGroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAssociatedGroup(String value) {
        this.associatedGroup = value;
    }

    /**
     * Gets the value of the associatedResource property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAssociatedResource() {
        return associatedResource;
    }

    /**
     * Sets the value of the associatedResource property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAssociatedResource(String value) {
        this.associatedResource = value;
    }

    /**
     * Gets the value of the exportConfiguration property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExportConfiguration() {
        return exportConfiguration;
    }

    /**
     * Sets the value of the exportConfiguration property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExportConfiguration(String value) {
        this.exportConfiguration = value;
    }

    /**
     * Gets the value of the distributionStatusPlugin property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDistributionStatusPlugin() {
        return distributionStatusPlugin;
    }

    /**
     * Sets the value of the distributionStatusPlugin property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDistributionStatusPlugin(String value) {
        this.distributionStatusPlugin = value;
    }

    /**
     * Gets the value of the deploymentStatusPlugin property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDeploymentStatusPlugin() {
        return deploymentStatusPlugin;
    }

    /**
     * Sets the value of the deploymentStatusPlugin property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDeploymentStatusPlugin(String value) {
        this.deploymentStatusPlugin = value;
    }

    /**
     * Gets the value of the allertDelayPeriod property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAllertDelayPeriod() {
        return allertDelayPeriod;
    }

    /**
     * Sets the value of the allertDelayPeriod property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAllertDelayPeriod(String value) {
        this.allertDelayPeriod = value;
    }

    /**
     * Gets the value of the lookupKeys property.
     * 
     * @return
     *     possible object is
     *     {@link LookupKeysType }
     *     
     */
    public LookupKeysType getLookupKeys() {
        return lookupKeys;
    }

    /**
     * Sets the value of the lookupKeys property.
     * 
     * @param value
     *     allowed object is
     *     {@link LookupKeysType }
     *     
     */
    public void setLookupKeys(LookupKeysType value) {
        this.lookupKeys = value;
    }

    /**
     * Gets the value of the distConfParams property.
     * 
     * @return
     *     possible object is
     *     {@link DistConfParams }
     *     
     */
    public DistConfParams getDistConfParams() {
        return distConfParams;
    }

    /**
     * Sets the value of the distConfParams property.
     * 
     * @param value
     *     allowed object is
     *     {@link DistConfParams }
     *     
     */
    public void setDistConfParams(DistConfParams value) {
        this.distConfParams = value;
    }

    /**
     * Gets the value of the exportConfParams property.
     * 
     * @return
     *     possible object is
     *     {@link ExportConfParams }
     *     
     */
    public ExportConfParams getExportConfParams() {
        return exportConfParams;
    }

    /**
     * Sets the value of the exportConfParams property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExportConfParams }
     *     
     */
    public void setExportConfParams(ExportConfParams value) {
        this.exportConfParams = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="entry" maxOccurs="unbounded" minOccurs="0">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="key" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                   &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *                 &lt;/sequence>
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "entries"
    })
    public static class DistConfParams {

        // Each entry is a repeated "entry" element with no wrapper. Duplicate keys and their
        // document order are kept, because this is a list and not a map.
        @XmlElement(name = "entry")
        protected List<DistributionSite.DistConfParams.Entry> entries;

        /**
         * Gets the value of the entries property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the entries property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getEntries().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link DistributionSite.DistConfParams.Entry }
         * 
         * 
         */
        public List<DistributionSite.DistConfParams.Entry> getEntries() {
            // The list is created on first access, so this getter never returns null. An empty
            // list marshals to no "entry" elements, so calling it does not change the output.
            if (entries == null) {
                entries = new ArrayList<DistributionSite.DistConfParams.Entry>();
            }
            // This is the live list. Adding to it or removing from it changes what gets
            // marshalled.
            return this.entries;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="key" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "key",
            "value"
        })
        public static class Entry {

            // With no @XmlElement here, the element names are the field names "key" and "value" in
            // lower case. The schema lets value be omitted, which leaves it null.
            protected String key;
            protected String value;

            /**
             * Gets the value of the key property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getKey() {
                return key;
            }

            /**
             * Sets the value of the key property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setKey(String value) {
                this.key = value;
            }

            /**
             * Gets the value of the value property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getValue() {
                return value;
            }

            /**
             * Sets the value of the value property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setValue(String value) {
                this.value = value;
            }

        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="entry" maxOccurs="unbounded" minOccurs="0">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="key" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                   &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *                 &lt;/sequence>
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "entries"
    })
    public static class ExportConfParams {

        // Same shape as DistConfParams but a separate type. Its Entry class cannot be put into the
        // other list.
        @XmlElement(name = "entry")
        protected List<DistributionSite.ExportConfParams.Entry> entries;

        /**
         * Gets the value of the entries property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the entries property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getEntries().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link DistributionSite.ExportConfParams.Entry }
         * 
         * 
         */
        public List<DistributionSite.ExportConfParams.Entry> getEntries() {
            // The list is created lazily, so this getter never returns null, and an empty list
            // adds no elements on output.
            if (entries == null) {
                entries = new ArrayList<DistributionSite.ExportConfParams.Entry>();
            }
            return this.entries;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="key" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "key",
            "value"
        })
        public static class Entry {

            // The element names are "key" and "value" as written. value is null when the element
            // is omitted.
            protected String key;
            protected String value;

            /**
             * Gets the value of the key property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getKey() {
                return key;
            }

            /**
             * Sets the value of the key property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setKey(String value) {
                this.key = value;
            }

            /**
             * Gets the value of the value property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getValue() {
                return value;
            }

            /**
             * Sets the value of the value property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setValue(String value) {
                this.value = value;
            }

        }

    }

}
