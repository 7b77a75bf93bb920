package com.ericsson.satvqa.stubs.box;

import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;

/**
 * Stand-in for the Oracle XML DB functions that the suite's queries call on the CMS database
 * (mdm_metadata.sys_nc_rowinfo$ holds each title's ECMF document as text), run as Java functions
 * of the box's H2 database with Saxon's XPath 2.0. The box's own work uses the same helpers.
 */
public class XmlDb
{
    private static final Processor PROCESSOR = new Processor(false);

    /**
     * Oracle's extractValue(doc, xpath): the text of the one node the XPath selects from the
     * document, or null when it selects none.
     */
    public static String extractValue(String xml, String xpath) throws SaxonApiException
    {
        if (xml == null || xpath == null)
        {
            return null;
        }
        XdmValue value = evaluate(parse(xml), xpath, null, null);
        return value.size() == 0 ? null : value.itemAt(0).getStringValue();
    }

    /**
     * Oracle's xmlexists('$p/xpath' passing doc as "p"), as rewritten by the box's JDBC driver:
     * true when the expression, with the named variable bound to the document, gives a non-empty sequence.
     */
    public static Boolean xmlExists(String query, String xml, String variable) throws SaxonApiException
    {
        if (query == null || xml == null)
        {
            return null;
        }
        return evaluate(parse(xml), query, variable, null).size() > 0;
    }

    public static XdmNode parse(String xml) throws SaxonApiException
    {
        DocumentBuilder builder = PROCESSOR.newDocumentBuilder();
        return builder.build(new StreamSource(new StringReader(xml)));
    }

    /**
     * Evaluates an XPath 2.0 expression with the document as context item, the document also bound
     * to $variable when one is named, and the given string bound to $value when not null.
     */
    public static XdmValue evaluate(XdmNode doc, String xpath, String variable, String value) throws SaxonApiException
    {
        XPathCompiler compiler = PROCESSOR.newXPathCompiler();
        compiler.declareNamespace("fn", "http://www.w3.org/2005/xpath-functions");
        compiler.declareNamespace("xs", "http://www.w3.org/2001/XMLSchema");
        if (variable != null)
        {
            compiler.declareVariable(new QName(variable));
        }
        if (value != null)
        {
            compiler.declareVariable(new QName("value"));
        }
        XPathSelector selector = compiler.compile(xpath).load();
        selector.setContextItem(doc);
        if (variable != null)
        {
            selector.setVariable(new QName(variable), doc);
        }
        if (value != null)
        {
            selector.setVariable(new QName("value"), new XdmAtomicValue(value));
        }
        return selector.evaluate();
    }
}
