/**
 * The XML resources of the REST services, in the services namespace their schema fragments name.
 */
@XmlSchema(namespace = "http://satv.ericsson.org/cms/services", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sysavio.cms.services.resources;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
