/*
 * JAXB binds a site's partner: its context, provider and lookup identifiers, the contact's names
 * and email, and then a Properties wrapper that holds key/value entries. The elements are written
 * in the propOrder sequence. There is no @XmlRootElement, so a Partner is marshalled only as a
 * child inside another element. All fields are bound directly, and a null field is left out of the
 * XML.
 */
package com.sysavio.cms.services.resources;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Partner complex type: the partner of a site, its contact and its properties (the
 * same entry list as DistributionSite.DistConfParams).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Partner", propOrder = { "contextId", "providerId", "lookupKey", "firstName", "lastName", "email", "properties" })
public class Partner {

    @XmlElement(name = "ContextId")
    protected String contextId;
    @XmlElement(name = "ProviderId")
    protected String providerId;
    @XmlElement(name = "LookupKey")
    protected String lookupKey;
    @XmlElement(name = "FirstName")
    protected String firstName;
    @XmlElement(name = "LastName")
    protected String lastName;
    @XmlElement(name = "Email")
    protected String email;
    // Null means no Properties element is written. An empty Properties gives the element with no
    // entry children.
    @XmlElement(name = "Properties")
    protected Partner.Properties properties;

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String value) {
        this.contextId = value;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String value) {
        this.providerId = value;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String value) {
        this.lookupKey = value;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String value) {
        this.lastName = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public Partner.Properties getProperties() {
        return properties;
    }

    public void setProperties(Partner.Properties value) {
        this.properties = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "entries" })
    public static class Properties {

        // Each list item becomes one entry element directly under Properties, with no further
        // wrapper between them.
        @XmlElement(name = "entry")
        protected List<Partner.Properties.Entry> entries;

        /**
         * Gets the value of the entries property: the live list.
         */
        public List<Partner.Properties.Entry> getEntries() {
            // Created on first read so that callers can add entries straight to the returned list
            // without a setter.
            if (entries == null) {
                entries = new ArrayList<Partner.Properties.Entry>();
            }
            return this.entries;
        }

        // A single key/value pair. Its XmlType name is empty, so it is an anonymous type local to
        // Properties.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "key", "value" })
        public static class Entry {

            // With no @XmlElement, JAXB writes these as key and value elements named after the
            // fields, qualified in the package namespace, in propOrder order.
            protected String key;
            protected String value;

            public String getKey() {
                return key;
            }

            public void setKey(String value) {
                this.key = value;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
