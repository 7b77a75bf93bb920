/*
 * JAXB binds an MSO to and from XML as Name and Description child elements, in that order as
 * propOrder fixes, plus an href attribute. With FIELD access JAXB reads and writes the fields
 * directly, so the getters and setters are plain accessors that the binding does not call.
 */
package com.sysavio.cms.services.resources;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Mso complex type: an MSO with its name, description and the href it is reached
 * at.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Mso", propOrder = { "name", "description" })
@XmlRootElement(name = "Mso")
public class Mso {

    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "Description")
    protected String description;
    // Written as an attribute of the Mso element, not as a child, and typed anyURI in the schema.
    // It is absent from propOrder because attributes take no order.
    @XmlAttribute
    @XmlSchemaType(name = "anyURI")
    protected String href;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String value) {
        this.href = value;
    }
}
