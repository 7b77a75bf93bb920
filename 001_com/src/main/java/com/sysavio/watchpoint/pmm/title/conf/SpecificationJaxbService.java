package com.sysavio.watchpoint.pmm.title.conf;

import com.sysavio.watchpoint.pmm.title.conf.jaxb.Specification;

import java.io.File;
import java.io.Reader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Reads XML service configuration files into JAXB objects and writes them back.
 */
public class SpecificationJaxbService
{
	/**
	 * Unmarshals a specification 
	 * 
	 * @param reader The character stream from which to read the input.
	 * 
	 * @return The converted specification object.
	 * 
	 * @throws JAXBException
	 */
	public Specification unmarshal(Reader reader) throws JAXBException
	{
		JAXBContext jc;
		Unmarshaller unmarshaller;
		Specification jaxbSpec;
	
	    // A new JAXB context is built on every call from the sibling "jaxb" package name, so the
	    // generated model classes must stay in that package.
	    jc = JAXBContext.newInstance(SpecificationJaxbService.class.getPackage().getName() + ".jaxb" );
		unmarshaller = jc.createUnmarshaller();
		
		// Read the XML into the JAXB model classes...
	    jaxbSpec = (Specification) unmarshaller.unmarshal(reader);
	    
	    return jaxbSpec;
	}
	    
	/**
	 * Unmarshals a specification 
	 * 
	 * @param filePath The file system path of the input file to read.
	 * @return The converted specification object.
	 * @throws JAXBException
	 */
	public Specification unmarshal(String filePath) throws JAXBException
	{
		JAXBContext jc;
		Unmarshaller unmarshaller;
		Specification jaxbSpec;
	
	    // Same context setup as the Reader overload; only the input source differs.
	    jc = JAXBContext.newInstance(SpecificationJaxbService.class.getPackage().getName() + ".jaxb" );
		unmarshaller = jc.createUnmarshaller();
		
		// Read the XML into the JAXB model classes...
	    jaxbSpec = (Specification) unmarshaller.unmarshal(new java.io.File(filePath));
	    
	    return jaxbSpec;
	}
	
	public void marshal(Specification jaxbSpec, String outFilePath) throws JAXBException
	{
		File outFile = new File(outFilePath);
			
		JAXBContext jc;
		Marshaller marshaller;
	
		jc = JAXBContext.newInstance(SpecificationJaxbService.class.getPackage().getName() + ".jaxb" );
		marshaller = jc.createMarshaller();
	    // Output is indented, and the root element gets a noNamespaceSchemaLocation attribute
	    // naming Specification.xsd.
	    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		marshaller.setProperty(Marshaller.JAXB_NO_NAMESPACE_SCHEMA_LOCATION, "Specification.xsd");
		marshaller.marshal(jaxbSpec, outFile);	
	}
}
