package com.sysavio.watchpoint.pmm.title.conf;

import org.w3c.dom.Document;

/**
 * Stand-in for the CMS's specification manager (ServiceRegistry): the member 003_cms calls.
 */
public interface ISpecificationManager
{
	/** The specification the document is written in, or null. */
	Specification getSpecificationForDocument(Document document);
}
