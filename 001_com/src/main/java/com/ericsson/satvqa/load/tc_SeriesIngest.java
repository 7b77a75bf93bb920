/*
 * Runs a load test that keeps ingesting randomly generated series metadata through one SOAP
 * request and counts the title ids that come back. Static fields read connection settings and data
 * file paths from DataMapping.xml when the class loads. getData opens the log and calls
 * initializeVars, so the provider lists and limit are set before the single test instance is
 * built. start is the IExecutable entry point passed to Util.startExecution; for each document it
 * calls randomize, ingest and analyze in that order, sharing one request and the static
 * totalCount.
 */
package com.ericsson.satvqa.load;

import com.ericsson.satvqa.utils.IExecutable;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@RunWith(value = Parameterized.class)
public class tc_SeriesIngest implements IExecutable
{
    private static PrintWriter logWriter = null;
    /**
     * Starts at -1 so the first constructor call logs iteration 0.
     */
    private static int iterationCount = -1;
    private static RandomData rd;

    private static String mappingFileLocation = new File("DataMapping.xml").getAbsolutePath();
    private static HashMap<String, String> parameters = Util.getParameters(mappingFileLocation);
    private static HashMap<String, String> testlink = Util.getTestLink(mappingFileLocation);

    private static String logDir = parameters.get("logDir");
    private static String ip = parameters.get("ip");
    private static String sshUsername = parameters.get("sshUsername");
    private static String sshPassword = parameters.get("sshPassword");

    @SuppressWarnings("unused")
    private static List<String> data = Util.getDataFileLocation(new Object()
    {
    }, mappingFileLocation);
    private static List<String> extLocations = Util.getDataFileLocation(new Object()
    {
    }, mappingFileLocation, false);
    /**
     * Only indexes 0, 2 and 3 are read, so extLocations needs at least four entries or class
     * loading fails with IndexOutOfBoundsException.
     */
    private static String dataFilePath = System.getProperty("user.dir") + File.separator + extLocations.get(0);
    private static String bigTxtFilePath = System.getProperty("user.dir") + File.separator + extLocations.get(2);
    private static String instrFilePath = System.getProperty("user.dir") + File.separator + extLocations.get(3);
    /**
     * Plain concatenation, so tempMetadataPath must already end with a separator.
     */
    private static String metadataPath = parameters.get("tempMetadataPath") + "series.xml";

    private static ArrayList<String> providers;
    private static ArrayList<String> providersOneTime;
    private static int maxNumPackages;
    /**
     * Raised only by analyze and only for a non-null titleId; one-time ingests count toward the
     * limit too.
     */
    private static long totalCount = 0;

    private static Util.ResultHolder resultHolder;

    public tc_SeriesIngest(String tc)
    {
        iterationCount++;
        Util.printMsg("\n\n\n++++++++++Iteration #" + iterationCount + tc, logWriter);
    }

    @AfterClass
    public static void afterClass()
    {
        Util.printMsg("\n\n----------- Test Completed -----------", logWriter);
    }

    @Test
    public void startExecution() throws Exception
    {
        resultHolder = new Util.ResultHolder(Util.Result.PASS);
        Util.startExecution(this, resultHolder, iterationCount, logWriter);
    }

    @Override
    public void start() throws Exception
    {
        SoapMessageHandler soapMessageHandler = new SoapMessageHandler(ip);
        // One request is reused for every ingest; randomize overwrites its providerId each time.
        SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM40");

        request.setParameter("metadataPath", metadataPath);
        request.setParameter("contentClassName", "Series");
        request.setMessageOrigin("111");

        for (String provider : providersOneTime)
        {
            Document doc = randomize(request, provider);
            // For one-time providers this replaces the unique AssetName that randomize set under
            // Fields with the provider name.
            Node assName = Iteration.getNodeByXpath(doc.getDocumentElement(), "./Fields/AssetName");
            Iteration.setValue(assName, provider);

            String titleId = ingest(request, doc);
            analyze(request, titleId);
        }

        // maxNumPackages == 0 means ingest without limit
        while (totalCount < maxNumPackages || maxNumPackages == 0)
        {
            // Snapshot used to detect a pass that produced nothing. The limit is checked only
            // between passes, so it can overshoot: with maxNumPackages 5 and two providers, totals
            // go 2, 4, 6 and the loop ends at 6.
            long countBeforePass = totalCount;
            for (String provider : providers)
            {
                Document doc = randomize(request, provider);
                String titleId = ingest(request, doc);
                analyze(request, titleId);
            }
            // With a positive limit, stop when a full pass over the providers adds no series.
            if (maxNumPackages > 0 && totalCount == countBeforePass)
            {
                Util.printMsg("No series created in a full pass; stopping before maxNumPackages", logWriter);
                break;
            }
        }
    }

    /**
     * Check for titleId and log output
     * 
     * @param request
     * @param titleId
     */
    public void analyze(SoapMessageHandler.Request request, String titleId)
    {
        // A null titleId means the response had no titleId, so the whole response is logged
        // instead.
        if (titleId != null)
        {
            totalCount++;
            Util.printMsg(totalCount + " series created", logWriter);
        }
        else
            Util.printMsg("Failed to ingest series\n" + request.getResponse(), logWriter);

    }

    /**
     * Randomizes document
     * 
     * @param request
     *            SoapMessageHandler request
     * @param provider
     *            providerId to randomize to
     * @return document filled randomly
     * @throws Exception
     */
    public Document randomize(SoapMessageHandler.Request request, String provider) throws Exception
    {
        // A fresh generator per document, replacing the static rd each call.
        rd = new RandomData(instrFilePath, bigTxtFilePath);
        Document doc = rd.generateDoc(logWriter);

        Iteration it = new Iteration(doc.getDocumentElement());
        NodeList nl = it.getNodeListByXpath(".//AssetName");
        setUniqueValue(nl);
        nl = it.getNodeListByXpath(".//Identifier/Id");
        setUniqueValue(nl);
        // Runs after the Identifier/Id pass, whose .//Identifier/Id path also matches ProviderInfo
        // ids, so the provider value wins there.
        nl = it.getNodeListByXpath(".//ProviderInfo/Identifier/Id");
        Iteration.setValues(nl, provider);

        request.setParameter("providerId", provider);

        return doc;
    }

    /**
     * Ingests the document
     * 
     * @param request
     *            SoapMessageHandler request
     * @param doc
     *            Document to ingest
     * @return titleId
     * @throws Exception
     * @see #analyze(SoapMessageHandler.Request, String)
     */
    public String ingest(SoapMessageHandler.Request request, Document doc) throws Exception
    {
        // The file is written to the host behind ip before send, because the request carries only
        // metadataPath.
        CableLabsOneDotOne.writeDocumentToFile(doc, Util.getUNCPath(ip, metadataPath));
        request.send();

        // Missing from the response parameters gives null, which analyze treats as a failed
        // ingest.
        String titleId = request.getResponse().getParameters().get("titleId");
        Util.printMsg("titleId=" + titleId, logWriter);

        return titleId;
    }

    /**
     * Set asset names and ids to a unique value based on timestamp and
     * list index
     * 
     * @param nl
     *            NodeList of values to set
     */
    public void setUniqueValue(NodeList nl)
    {
        for (int i = 0; i < nl.getLength(); i++)
        {
            // Values look like 0_<millis>, 1_<millis>; the index keeps nodes apart when the clock
            // has not moved, but separate lists within one millisecond can repeat a value.
            Iteration.setValue(nl.item(i), i + "_" + System.currentTimeMillis());
        }
    }

    /**
     * Read in attributes from dataFile
     * 
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    private static void initializeVars() throws ParserConfigurationException, SAXException, IOException
    {
        Document doc = CableLabsOneDotOne.parseFile(dataFilePath);
        Iteration it = new Iteration(doc.getDocumentElement());

        providersOneTime = it.getValuesByXpath("./providersOneTime/provider/@name");
        providers = it.getValuesByXpath("./providers/provider/@name");

        // Throws NumberFormatException if the attribute is absent or not numeric; 0 makes start
        // loop with no limit.
        maxNumPackages = Integer.parseInt(it.getValueByXpath("./maxNumPackages/@value"));

        // Print list of attributes to log
        Util.printMsg("providersOneTime=" + providersOneTime, logWriter);
        Util.printMsg("providers=" + providers, logWriter);
        Util.printMsg("maxNumPackages=" + maxNumPackages, logWriter);
    }

    @Parameterized.Parameters
    public static Collection<Object[]> getData() throws Exception
    {

        // The anonymous class's enclosing class gives the simple name, producing a file like
        // tc_SeriesIngest_<millis>.log.
        String logPath = logDir + File.separator + new Object()
        {
        }.getClass().getEnclosingClass().getSimpleName() + "_" + System.currentTimeMillis() + ".log";
        File f = new File(logPath);
        // Fails with FileNotFoundException if logDir does not exist; logWriter must be set here
        // before any other logging.
        logWriter = new PrintWriter(f);
        Util.printMsg("Program started.........", logWriter);

        // Must run before start, which reads providers, providersOneTime and maxNumPackages.
        initializeVars();

        ArrayList<Object[]> testList = new ArrayList<Object[]>();

        // A single row means JUnit builds one instance, and the constructor logs "Iteration #0 and
        // only".
        String tcArray[] =
        { " and only" };

        testList.add(tcArray);

        return testList;
    }
}
