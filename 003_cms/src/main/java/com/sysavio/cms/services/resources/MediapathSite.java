package com.sysavio.cms.services.resources;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This adds only the Msos element. It is written after every Site and DistributionSite element,
 * and as a root element it is named MediapathSite.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MediapathSite", propOrder = { "msos" })
@XmlRootElement(name = "MediapathSite")
public class MediapathSite
    extends DistributionSite
{

    // Stays null unless set or present in the input. A null value writes no Msos element.
    @XmlElement(name = "Msos")
    protected Msos msos;

    /**
     * Gets the value of the msos property.
     * 
     * @return
     *     possible object is
     *     {@link Msos }
     *     
     */
    public Msos getMsos() {
        return msos;
    }

    /**
     * Sets the value of the msos property.
     * 
     * @param value
     *     allowed object is
     *     {@link Msos }
     *     
     */
    public void setMsos(Msos value) {
        this.msos = value;
    }

}
