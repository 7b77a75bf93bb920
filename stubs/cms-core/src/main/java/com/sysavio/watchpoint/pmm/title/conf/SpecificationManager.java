package com.sysavio.watchpoint.pmm.title.conf;

import com.sysavio.metadatamanager.specimpl.cablelabs.CableLabsSpecHandler;
import com.sysavio.metadatamanager.specimpl.ttv.TTVSpecHandler;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Stand-in for the CMS's specification manager: CableLabs 1.1 (ADI documents) and the internal
 * ECMF specification, told apart by the document's root element.
 */
public class SpecificationManager implements ISpecificationManager
{
	private final List<Specification> specifications = Arrays.asList(
			new Specification("CL1_1", "ADI", new CableLabsSpecHandler()),
			new Specification("ECMF", "ECMFSpec", new TTVSpecHandler()));

	public Specification getSpecificationForDocument(Document document)
	{
		String root = document.getDocumentElement().getLocalName() != null ? document.getDocumentElement().getLocalName() : document.getDocumentElement().getNodeName();
		for (Specification specification : specifications)
		{
			if (specification.getRootElement().equals(root))
			{
				return specification;
			}
		}
		return null;
	}
}
