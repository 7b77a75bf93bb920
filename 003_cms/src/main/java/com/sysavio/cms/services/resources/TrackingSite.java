package com.sysavio.cms.services.resources;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the TrackingSite complex type, an extension of {@link Site}
 * with an alert delay period.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TrackingSite", propOrder = {
    "allertDelayPeriod"
})
@XmlRootElement(name = "TrackingSite")
public class TrackingSite
    extends Site
{

    // The element name keeps this spelling, and propOrder names the field itself, so renaming
    // either one changes the XML contract or breaks the binding.
    @XmlElement(name = "AllertDelayPeriod")
    protected String allertDelayPeriod;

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
        // Stored as given, with no parsing or check; null leaves the element out when marshalled.
        this.allertDelayPeriod = value;
    }

}
