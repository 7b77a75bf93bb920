package com.sysavio.cms.services.resources;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Site", propOrder = { "name", "externalID", "description", "partner" })
@XmlSeeAlso({TrackingSite.class, LogicalSite.class,DistributionSite.class})
public class Site
    
{
		  @XmlElement(name = "Name")
		  protected String name;
		  @XmlElement(name = "ExternalID")
		  protected String externalID;
		  @XmlElement(name = "Description")
		  protected String description;
		  // Subclass elements always follow these four, in propOrder order.
		  @XmlElement(name = "Partner")
		  protected Partner partner;
		  // href is an attribute, so it is not listed in propOrder. It is stored as an unchecked
		  // String.
		  @XmlAttribute
		  @XmlSchemaType(name = "anyURI")
		  protected String href;

		  /**
		   * Gets the value of the name property.
		   * 
		   */
		  public String getName() {
		      return name;
		  }

		  /**
		   * Sets the value of the name property.
		   * 
		   */
		  public void setName(String value) {
		      this.name = value;
		  }

		  /**
		   * Gets the value of the externalID property.
		   * 
		   */
		  public String getExternalID() {
		      return externalID;
		  }

		  /**
		   * Sets the value of the externalID property.
		   * 
		   */
		  public void setExternalID(String value) {
		      this.externalID = value;
		  }

		  /**
		   * Gets the value of the description property.
		   * 
		   */
		  public String getDescription() {
		      return description;
		  }

		  /**
		   * Sets the value of the description property.
		   * 
		   */
		  public void setDescription(String value) {
		      this.description = value;
		  }

		  /**
		   * Gets the value of the partner property.
		   * 
		   */
		  public Partner getPartner() {
		      return partner;
		  }

		  /**
		   * Sets the value of the partner property.
		   * 
		   */
		  public void setPartner(Partner value) {
		      this.partner = value;
		  }

		  /**
		   * Gets the value of the href property.
		   * 
		   */
		  public String getHref() {
		      return href;
		  }

		  /**
		   * Sets the value of the href property.
		   * 
		   */
		  public void setHref(String value) {
		      this.href = value;
		  }
}
