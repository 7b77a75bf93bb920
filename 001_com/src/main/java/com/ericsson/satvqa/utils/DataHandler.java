/*
 * Base class for handlers that hold one parsed XML data source and collect `TestCase` objects from
 * it. A subclass implements `populateData` to read `dataSource` and add cases through
 * `addTestCase`. `getTestCaseRows` then turns the list into one-element rows.
 */
package com.ericsson.satvqa.utils;

import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;

import java.io.PrintWriter;
import java.util.ArrayList;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

/**
 * A data handler takes one .xml data file and processes it into a suite of test cases.
 * 
 */
public abstract class DataHandler
{
    protected PrintWriter[]		printWriters;
    protected Document			dataSource;
    protected ArrayList<TestCase>	testCases;

    /**
     * A parse failure is printed to every writer and rethrown as a generic exception.
     */
    public DataHandler(String xmlFilePath, PrintWriter... printWriters) throws Exception
    {
        this.printWriters = printWriters;
        try
        {
            dataSource = CableLabsOneDotOne.parseFile(xmlFilePath);
        }
        catch (Exception e)
        {
            Util.printStackTrace(e, printWriters);
            throw new Exception("Cannot parse data source file!!!");
        }
        testCases = new ArrayList<TestCase>();
    }

    /**
     * Leaves `dataSource` null, so subclasses using this constructor must not rely on it.
     */
    public DataHandler(PrintWriter... printWriters) throws Exception
    {
        this.printWriters = printWriters;
        testCases = new ArrayList<TestCase>();
    }

    public ArrayList<TestCase> getTestCases()
    {
        return testCases;
    }


    protected void addTestCase(TestCase tc)
    {
        testCases.add(tc);
    }

    public void setPrintWriters(PrintWriter[] printWriters)
    {
        this.printWriters = printWriters;
    }

    protected abstract void populateData() throws XPathExpressionException;

    /*
     * wraps each test case in its own one-element array
     */
    public ArrayList<Object[]> getTestCaseRows()
    {
        ArrayList<Object[]> testList = new ArrayList<Object[]>();
        for (TestCase tc : testCases)
        {
            // A TestCase array is accepted as an Object array through array covariance, so each
            // row holds exactly one case.
            TestCase[] tcArray = { tc };
            testList.add(tcArray);
        }
        return testList;
    }

    // base class for the test cases a handler produces
    public abstract class TestCase
    {
        /**
         * Can only be set to true and never cleared.
         */
        protected boolean	isCorrupted	= false;

        public boolean isCorrupted()
        {
            return isCorrupted;
        }

        public void setCorrupted()
        {
            this.isCorrupted = true;
        }
    }
}
