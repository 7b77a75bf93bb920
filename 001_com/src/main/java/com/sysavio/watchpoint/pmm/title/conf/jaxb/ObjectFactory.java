package com.sysavio.watchpoint.pmm.title.conf.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB scans this registry when a context is built from this package's name. The root element,
 * specification, brings in every other type of the package.
 */
@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public Specification createSpecification() {
		return new Specification();
	}

}
