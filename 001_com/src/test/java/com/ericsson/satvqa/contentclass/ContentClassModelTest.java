/*
 * Unmarshals a small inline content-class document with the JAXB model package and checks that one
 * field's option list and its disabled-option keys are both filled in.
 */
package com.ericsson.satvqa.contentclass;

import static org.junit.Assert.assertEquals;

import com.ericsson.satvqa.contentclass.jaxb.model.ContentClassType;
import com.ericsson.satvqa.contentclass.jaxb.model.FieldType;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.junit.Test;

/**
 * The content-class jobs (tc_CompareContentClass, tc_FromThreeO_Up, tc_FromTwoFive_Up) compare the
 * options and disabled options of exported fields: both lists must be read.
 */
public class ContentClassModelTest {

	@Test
	public void fieldOptionsAndDisabledOptionsAreRead() throws Exception {
		// The document has one asset with one field, holding two options (G, then R) and one
		// disabled key R, and the asserts below depend on that order and count.
		String xml = "<contentClass><name>Default</name><metadata><asset path=\"Package/Title\">"
				+ "<field path=\"/Fields/Rating\"><options>"
				+ "<option><value>G</value><displayName>General</displayName></option>"
				+ "<option><value>R</value><displayName>Restricted</displayName></option>"
				+ "</options><disabledOptions><key>R</key></disabledOptions></field>"
				+ "</asset></metadata></contentClass>";
		JAXBElement<ContentClassType> root = (JAXBElement<ContentClassType>) JAXBContext
				.newInstance("com.ericsson.satvqa.contentclass.jaxb.model").createUnmarshaller()
				.unmarshal(new StringReader(xml));
		// Takes the first asset and its first field, so an empty list in either place fails here
		// with an index error.
		FieldType field = root.getValue().getMetadata().getAsset().get(0).getField().get(0);
		assertEquals(2, field.getOptions().getOption().size());
		assertEquals("Restricted", field.getOptions().getOption().get(1).getDisplayName());
		// A list holding only R prints as "[R]", so this checks that there is exactly one disabled
		// key and that it is R.
		assertEquals("[R]", field.getDisabledOptions().getKey().toString());
	}
}
