package com.sysavio.cms.services.resources;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder writes every Site element before every Mso element, whatever order they were added in.
 * Nothing here keeps both lists from being filled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResourceListType", propOrder = { "sites", "msos" })
@XmlRootElement(name = "ResourceList")
public class ResourceList {

    // Site subclasses in this list are written under the "Site" element name with xsi:type, which
    // works because Site lists them in @XmlSeeAlso.
    @XmlElement(name = "Site")
    protected List<Site> sites;
    @XmlElement(name = "Mso")
    protected List<Mso> msos;
    // The paging attributes are plain strings. They are not parsed as numbers, and no check ties
    // start, count and total to each other or to the list sizes. A null attribute is left out when
    // marshalling.
    @XmlAttribute
    @XmlSchemaType(name = "anySimpleType")
    protected String start;
    @XmlAttribute
    @XmlSchemaType(name = "anySimpleType")
    protected String count;
    @XmlAttribute
    @XmlSchemaType(name = "anySimpleType")
    protected String total;
    @XmlAttribute
    @XmlSchemaType(name = "anySimpleType")
    protected String first;
    @XmlAttribute
    @XmlSchemaType(name = "anySimpleType")
    protected String prev;
    @XmlAttribute
    @XmlSchemaType(name = "anySimpleType")
    protected String next;
    @XmlAttribute
    @XmlSchemaType(name = "anySimpleType")
    protected String last;

    /**
     * Gets the value of the sites property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sites property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getSites().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Site }
     * 
     * 
     */
    public List<Site> getSites() {
        // Lazily created, so this getter never returns null, and an empty list writes no Site
        // elements.
        if (sites == null) {
            sites = new ArrayList<Site>();
        }
        return this.sites;
    }

    /**
     * Gets the value of the msos property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the msos property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getMsos().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Mso }
     * 
     * 
     */
    public List<Mso> getMsos() {
        // Same lazy creation for the Mso list.
        if (msos == null) {
            msos = new ArrayList<Mso>();
        }
        return this.msos;
    }

    /**
     * Gets the value of the start property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStart() {
        return start;
    }

    /**
     * Sets the value of the start property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStart(String value) {
        this.start = value;
    }

    /**
     * Gets the value of the count property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCount() {
        return count;
    }

    /**
     * Sets the value of the count property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCount(String value) {
        this.count = value;
    }

    /**
     * Gets the value of the total property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTotal() {
        return total;
    }

    /**
     * Sets the value of the total property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTotal(String value) {
        this.total = value;
    }

    /**
     * Gets the value of the first property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFirst() {
        return first;
    }

    /**
     * Sets the value of the first property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFirst(String value) {
        this.first = value;
    }

    /**
     * Gets the value of the prev property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrev() {
        return prev;
    }

    /**
     * Sets the value of the prev property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrev(String value) {
        this.prev = value;
    }

    /**
     * Gets the value of the next property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNext() {
        return next;
    }

    /**
     * Sets the value of the next property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNext(String value) {
        this.next = value;
    }

    /**
     * Gets the value of the last property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLast() {
        return last;
    }

    /**
     * Sets the value of the last property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLast(String value) {
        this.last = value;
    }

}
