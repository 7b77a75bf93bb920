/*
 * Gives JAXB a registry of no-argument factories for the resource types, plus element wrappers for
 * Site and DistributionSite. The wrappers supply an element name in the services namespace. These
 * two types need one because, unlike LogicalSite and MediapathSite, they declare no
 * @XmlRootElement.
 */
package com.sysavio.cms.services.resources;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified element names used by the two wrapper methods at the end. Their local parts match
     * the type names.
     */
    private final static QName _Site_QNAME = new QName("http://satv.ericsson.org/cms/services", "Site");
    private final static QName _DistributionSite_QNAME = new QName("http://satv.ericsson.org/cms/services", "DistributionSite");


    public MediapathSite createMediapathSite() {
        return new MediapathSite();
    }

    public Reference createReference() {
        return new Reference();
    }

    public DistributionSite.ExportConfParams createDistributionSiteExportConfParams() {
        return new DistributionSite.ExportConfParams();
    }

    public DistributionSite.ExportConfParams.Entry createDistributionSiteExportConfParamsEntry() {
        return new DistributionSite.ExportConfParams.Entry();
    }


    public DistributionSite.DistConfParams createDistributionSiteDistConfParams() {
        return new DistributionSite.DistConfParams();
    }


    public LookupKeysType createLookupKeysType() {
        return new LookupKeysType();
    }

    
    public Partner.Properties.Entry  createPartnerPropertiesEntry() {
    		return new Partner.Properties.Entry();
    }


    public DistributionSite.DistConfParams.Entry createDistributionSiteDistConfParamsEntry() {
        return new DistributionSite.DistConfParams.Entry();
    }

     public TrackingSite createTrackingSite() {
        return new TrackingSite();
    }

    public Partner createPartner() {
        return new Partner();
    }

     public ResourceList createResourceList() {
        return new ResourceList();
    }

    public Errors createErrors() {
		      return new Errors();
	  }

	  public LogicalSite createLogicalSite() {
	      return new LogicalSite();
	  }

    public Partner.Properties createPartnerProperties( ) {
        return new Partner.Properties();
    }

	  public Sites createSites() {
	      return new Sites();
	  }

    public DistributionSite createDistributionSite() {
        return new DistributionSite();
    }

    public Msos createMsos() {
        return new Msos();
    }

    public Mso createMso() {
        return new Mso();
    }

    public Site createSite() {
        return new Site();
    }

    @XmlElementDecl(namespace = "http://satv.ericsson.org/cms/services", name = "Site")
    public JAXBElement<Site> createSite(Site value) {
        // Wraps an existing Site under the Site element name so it can be marshalled on its own.
        // The null scope argument makes it a global element.
        return new JAXBElement<Site>(_Site_QNAME, Site.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DistributionSite }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://satv.ericsson.org/cms/services", name = "DistributionSite")
    public JAXBElement<DistributionSite> createDistributionSite(DistributionSite value) {
        // The element name comes from the constant, not from the value's class. A MediapathSite
        // passed here is therefore still named DistributionSite.
        return new JAXBElement<DistributionSite>(_DistributionSite_QNAME, DistributionSite.class, null, value);
    }

}
