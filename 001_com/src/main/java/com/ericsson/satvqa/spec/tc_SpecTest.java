/*
 * Runs a parameterized JUnit test that checks how one metadata field is handled. For each field
 * case read from a data XML file, it ingests a metadata document to create a title. Then, for each
 * scenario, it sets the field's value, adding extra nodes for multi-value scenarios, writes the
 * document to the host and requests a title update. Finally it compares the values stored in the
 * database and the values in an exported document with the expected ones. Configuration is read
 * when the class loads, and getData() must run before any instance so that db, currMillis and
 * extraValues are set. Failures build up in testResult, which testSpec turns into an
 * AssertionError or an Exception.
 */
package com.ericsson.satvqa.spec;

import com.ericsson.satvqa.spec.SpecTest_DataHandler.Scenario;
import com.ericsson.satvqa.spec.SpecTest_DataHandler.TestData;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.Util.Result;
import com.ericsson.satvqa.utils.cms.CMUtils;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.MegaSpec;
import com.ericsson.satvqa.utils.cms.MegaSpec.DataType;
import com.ericsson.satvqa.utils.cms.MegaSpec.Field;
import com.ericsson.satvqa.utils.cms.MegaSpec.Spec;
import com.ericsson.satvqa.utils.cms.MstvOneDotOne;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The Parameterized runner calls getData() first and then builds one instance per returned row,
 * passing that row's TestData to the constructor.
 */
@RunWith(Parameterized.class)
public class tc_SpecTest{

    /**
     * The node of this case lies inside a whole metadata Document that executeTest changes for
     * each scenario and then restores.
     */
    private TestData tc;

    /**
     * The counter is shared by all instances: after the first constructor runs it is 0, after the
     * second 1. It is only used in the log header.
     */
    private static int iterationCount = -1; // temp, to track the test case numbers. Index starts from zero, and the first invocation increments it by 1

    private static String mappingFileLocation = new File("DataMapping.xml").getAbsolutePath();

    /**
     * Static initializers run in declaration order, so mappingFileLocation has to be declared
     * above every field that reads it.
     */
    private static String dataFilePath = Util.getDataFileLocation(new Object() {}, mappingFileLocation).get(0);

    private static HashMap<String, String> parameters = Util.getParameters(mappingFileLocation);

    private static HashMap<String, String> testlink = Util.getTestLink(mappingFileLocation);

    private static String port = parameters.get("port");

    /**
     * The host joined with the port is used only for the DBUtil connection. Transfers and title
     * requests use parameters.get("ip") without the port.
     */
    private static String ip = parameters.get("ip") + ":" + port;

    private static String userName = parameters.get("userName");

    private static String password = parameters.get("password");

    private static String sshUsername = parameters.get("sshUsername");

    private static String sshPassword = parameters.get("sshPassword");

    private static String binLocation = parameters.get("binLocation");

    private static String logDir = parameters.get("logDir");

    private static String testplanId = testlink.get("testplanid");

    private static String buildId = testlink.get("buildid");

    private static String path = logDir + "/" + parameters.get("ip") + "_" +
            new Object() {}.getClass().getEnclosingClass().getSimpleName() + "_" + System.currentTimeMillis() + ".log"; // The file that the whole logging goes on. Set only once right before the actual running of the testcases

    /**
     * One writer is shared by every instance and every static method for the whole run.
     */
    private static PrintWriter p = Util.getPrintWriter(path);

    private static String metadataXmlPath = parameters.get("metadataXmlPath");

    private static String tempMetadataPath = parameters.get("tempMetadataPath");

    private Result testResult = Result.PASS; // Overall testcase result

    private Result scenarioResult = Result.PASS; // Scenario's result

    private static DBUtil db;

    private static String currMillis;

    /**
     * titleId is static: each case's doInitialIngest overwrites it, and the later update, export
     * and DB queries for that case read it.
     */
    private static String titleId;

    private MegaSpec ms;

    private Field field;

    /**
     * The list is filled once in getData and is appended as extra values in every multi-value
     * scenario.
     */
    private static ArrayList<String> extraValues;

    public tc_SpecTest(TestData tc) throws ParserConfigurationException, SAXException, IOException{
        this.tc = tc;
        iterationCount++; // First invocation makes the iteration count 0 that is the index for the first set of data
    }

    @Test
    public void testSpec() throws Exception{

        try {
            executeTest();
        } catch (Exception e) {
            scenarioResult = Result.ABORTED;
            // An abort keeps any earlier failure: PASS or ABORTED becomes ABORTED, while FAIL or
            // FAILABORTED becomes FAILABORTED.
            testResult = !testResult.equals(Result.FAIL) && !testResult.equals(Result.FAILABORTED) ? Result.ABORTED : Result.FAILABORTED;
            Util.printStackTrace(e, p);
        } finally {
            // FAIL and FAILABORTED are reported as an assertion failure, ABORTED as an error, and
            // PASS lets the test end normally.
            if (testResult.equals(Result.FAIL) || testResult.equals(Result.FAILABORTED)) {
                throw new AssertionError("One or more test case scenarios failed, or execution was aborted");
            } else if (testResult.equals(Result.ABORTED)) {
                throw new Exception("Execution was aborted");
            } else if (testResult.equals(Result.PASS)) {
            }

        }

    }

    public void executeTest() throws Exception{
        // The order matters: spec wrapper, field wrapper, asset id change, ingest, corruption
        // check, then the scenarios, which need the titleId set by the ingest.
        ms = new MegaSpec(tc.getNode().getOwnerDocument());
        field = ms.new Field(tc.getNode());
        // Only the CL1_1 and MSTV2 specs get their asset id changed before the ingest; other specs
        // are ingested unchanged.
        if(ms.getSpec().equals(Spec.CL1_1)){
            CableLabsOneDotOne.changeAssetId(tc.getNode().getOwnerDocument(), false);
        }else if(ms.getSpec().equals(Spec.MSTV2)){
            MstvOneDotOne.changeAssetId(tc.getNode().getOwnerDocument(), false);
        }

        try {
            doInitialIngest(tc.getNode().getOwnerDocument());
        } catch (Exception e) {
            // Any ingest failure is replaced by this generic exception, which testSpec records as
            // an abort.
            throw new Exception("Could not ingest title");
        }

        Util.printMsg(p, "\n************************ Test Case #" + iterationCount + ", ID=" + field.getEasyXpath() + " ********************");
        Util.justPrint("** nativeXpath = " + field.getNativeXpath() + ", values=" + Iteration.getValuesByXpath(tc.getNode().getOwnerDocument(), field.getNativeXpath()), p);

        // The corruption check comes after the ingest, so a corrupted case still creates a title
        // before it aborts.
        if (tc.isCorrupted()) {
            Util.printMsg(p, "     ***Test case data is corrupted!!!!!!!!!");
            Util.printMsg(p, "     ***Sckipping to the next test case...");
            throw new Exception("Test Case data is corrupted");
        }

        // With no scenarios the loop below never runs, so testResult stays PASS.
        if (tc.getScenarios().size() == 0) {
            Util.printMsg("SKIPPED", p);
        }

        int scIndex = 0;

        // The original value is kept once so that it can be restored after every scenario. When it
        // contains "multi:", it also holds directives for the special case. For example,
        // "multi:parent=Foo;xpath=./Bar;" yields parent "Foo" and xpath "./Bar".
        String initialValue = Iteration.getValueByXpath(tc.getNode(), ".");

        for(Scenario sc : tc.getScenarios()){

            // The list records the nodes added in this scenario so that the finally block can
            // remove exactly those nodes.
            ArrayList<Node> extras = new ArrayList<Node>();
            // A scenario is multi-value only when the field allows several values and the ingest
            // value is not empty.
            sc.setMulti(field.isMultiValue() && sc.getValueData().getIngest().length() > 0);

            try {
                Util.justPrint("\n***Scenario #" + ++scIndex + ", " + field.getEasyXpath() + "=" + sc.getValueData().getIngest() + (sc.isMulti() ? ", MultiValue" : "") +
                        (sc.isSpecialCase() ? ", SpecialCase" : ""), p);

                Iteration.setValue(tc.getNode(), sc.getValueData().getIngest()); // The initial value for all fields is the ingest part of a scenario. If later on there is a multi spec, then the values are set again below
                if(sc.isMulti()){
                    for(String val : extraValues){

                        // In the plain case each extra value gets its own new element made from
                        // the field node. In the special case the element is added under the
                        // nearest ancestor named by "parent=", and the child found through
                        // "xpath=" gets the value.
                        if (!initialValue.contains("multi:")){ // It means is not special case...
                            Node newNode = Iteration.addElement(tc.getNode());
                            Iteration.setValue(newNode, val);
                            extras.add(newNode);
                        }else{ // It is special case, so needs specific parent and sub-node...
                            Node newNode = Iteration.addElement(getFirstMatchedParent(tc.getNode(), getMatchedValue(initialValue, "parent=", ";xp")));
                            Node child = Iteration.getNodeByXpath(newNode, getMatchedValue(initialValue, "xpath=", ";"));
                            Iteration.setValue(child, val);
                            extras.add(newNode);
                        }


                    }
                }

                // The same file name, built from the run-wide currMillis, is overwritten in every
                // scenario. The writer gets the path with "//" and the host in front, while the
                // update request gets the bare path.
                String fileLocation = "/" + tempMetadataPath + "/" + this.getClass().getSimpleName() + currMillis + ".xml";

                CableLabsOneDotOne.writeDocumentToFile(tc.getNode().getOwnerDocument(), "//" + parameters.get("ip") + fileLocation);

                boolean isUpdated = CMUtils.requestTitleUpdate(parameters.get("ip"), fileLocation, titleId, p);

                // A failed update throws, which the catch below turns into an abort, and the loop
                // goes on with the next scenario.
                if(!isUpdated)throw new Exception("Could not update title " + titleId + ", " + tc.toString() + ", value=" + sc.getValueData().getIngest());

                doAssertion(sc);

            } catch (Exception e) {
                Util.printStackTrace(e, p);
                // This follows the same merging rule as testSpec, so an abort in one scenario does
                // not hide an earlier failure.
                testResult = !testResult.equals(Result.FAIL) && !testResult.equals(Result.FAILABORTED) ? Result.ABORTED : Result.FAILABORTED;
            } finally {
                // Restoring the value and removing the extra nodes returns the document to its
                // original state before the next scenario.
                Iteration.setValue(tc.getNode(), initialValue); // reset the value in tc.getNode() back to what it was until the control comes here (the value up to that point was the ingest value of the corresponding scenario)
                for(Node extra : extras){
                    Iteration.removeElement(extra);
                }
            }

        }

    }

    /**
     * Both checks always run, even when the first one fails. Either failure sets FAIL, which
     * replaces any earlier ABORTED.
     */
    private void doAssertion(Scenario sc){

        try {
            Assert.assertTrue(isDbValueMatch(sc));
        } catch (AssertionError error) {
            testResult = Result.FAIL;
        } catch (Exception e) {
            testResult = Result.FAIL;
            Util.printStackTrace(e, p);
        }

        try {
            Assert.assertTrue(isExportedValueMatch(sc));
        } catch (AssertionError error) {
            testResult = Result.FAIL;
        } catch (Exception e) {
            testResult = Result.FAIL;
            Util.printStackTrace(e, p);
        }

    }

    private boolean isExportedValueMatch(Scenario sc) throws Exception{

        // Every export goes to the same fixed file, which is overwritten on each call.
        String outputFilePath = "/" + tempMetadataPath + "/" + "Exported.xml";
        boolean isExported = CMUtils.getTitleMetadata(parameters.get("ip"), outputFilePath, titleId, ms.getSpec().name(), p);
        if(!isExported)throw new Exception("Could not export title" + titleId + " with " + field.getEasyXpath() + "=" + sc.getValueData().getIngest());

        Document returnedDoc = CableLabsOneDotOne.parseFile("//" + parameters.get("ip") + outputFilePath);

        ArrayList<String> returnedValues = Iteration.getValuesByXpath(returnedDoc.getDocumentElement(), field.getNativeXpath());
        // An empty result becomes one empty string, so a scenario whose expected output is empty
        // can still match.
        if (returnedValues.size() == 0) returnedValues.add("");

        ArrayList<String> expectedValues = new ArrayList<String>();
        // The expected list puts the scenario's output first, followed by the extras for
        // multi-value scenarios. For example, expected "x" with extras [a, b] gives [x, a, b].
        expectedValues.add(sc.getValueData().getExpectedCableLabsOut());
        if(sc.isMulti())expectedValues.addAll(extraValues);

        return TitleDetails.doAssertion("\n***The returned values for " + field.getEasyXpath() + "\n", returnedValues, expectedValues, p);

    }

    private boolean isDbValueMatch(Scenario sc) throws Exception{
        String mappingFilePath = "ECMF-I06-MSTV2_Mapping.csv";
        // Column 1 of the mapping CSV is used for CL1_1 and column 2 for every other spec.
        HashMap<String, String> mapping = ms.getSpec().equals(Spec.CL1_1) ? CableLabsOneDotOne.getMapping(mappingFilePath, 1) :
            CableLabsOneDotOne.getMapping(mappingFilePath, 2);

        String ecmfXpath = mapping.get(field.getEasyXpath());

        // A missing mapping, or one without "ECMFSpec", throws. doAssertion then records this as
        // FAIL.
        if(ecmfXpath == null || !ecmfXpath.contains("ECMFSpec"))throw new Exception("ecmfXpath not found for " + field.getEasyXpath());

        ArrayList<String> expectedParsable = new ArrayList<String>();
        String expectedUnparsValue = null;

        // The condition comes down to: the ingest value is non-empty, or the scenario is a special
        // case. Otherwise the check expects an empty list and a null unparsable value.
        if(sc.getValueData().getIngest().length() > 0 || (sc.getValueData().getIngest().length() == 0 && sc.isSpecialCase())){
            if(sc.getValueData().isParsable()){
                // A parsable value, together with its extras in multi-value scenarios, should
                // appear as normal DB values. An unparsable value should appear only as the single
                // unparsable value.
                expectedParsable.add(sc.getValueData().getExpectedDb());
                if(sc.isMulti())
                    expectedParsable.addAll(extraValues);

            }else{
                expectedUnparsValue = sc.getValueData().getExpectedDb();
            }
        }

        return checkDbValues(ecmfXpath, expectedParsable, expectedUnparsValue, sc);
    }

    @Parameters
    public static Collection<Object[]> getData() throws Exception{

        // Each spec element passes its instructions and data text to a handler, and the test rows
        // of all handlers are joined into one list.
        Document doc = CableLabsOneDotOne.parseFile(dataFilePath);
        NodeList specs = Iteration.getNodeListByXpath(doc.getDocumentElement(), "./spec");
        ArrayList<SpecTest_DataHandler> dataHandlers = new ArrayList<SpecTest_DataHandler>();
        ArrayList<Object[]> testList = new ArrayList<Object[]>();

        for(int i = 0; i < specs.getLength(); i++){
            String instructions = Iteration.getValueByXpath(specs.item(i), "./instructions");
            String data = Iteration.getValueByXpath(specs.item(i), "./data");

            SpecTest_DataHandler dh = new SpecTest_DataHandler(instructions, data, p);
            dataHandlers.add(dh);
            testList.addAll(dh.getTestCaseRows());
        }

        // The connection, the timestamp and the extra values are stored statically here, before
        // the runner creates any instance.
        db = new DBUtil(ip, sshUsername, sshPassword);
        currMillis = System.currentTimeMillis() + "";

        setExtraValues(Iteration.getNodeByXpath(doc.getDocumentElement(), "./extraValues")); // The extraValues are the set of values that are used as ingest/expected output, when there is a multiple value situation

        return testList;
    }

    private static void doInitialIngest(Document doc) throws TransformerFactoryConfigurationError,Exception{

        // The initial document is written to a fixed file name on the host, and the ingest request
        // returns the id of the new title.
        String fileLocation = "/" + tempMetadataPath + "/" + "InitialIngest.xml";
        CableLabsOneDotOne.writeDocumentToFile(doc, "//" + parameters.get("ip") + fileLocation);

        titleId = CMUtils.requestTitleIngest(parameters.get("ip"), fileLocation, "TTV.COM", "Default", p);
        Util.justPrint("\n\nTitle ID is " + titleId, p);

    }


    public static ArrayList<String> getExtraValues() {
        return extraValues;
    }

    public static void setExtraValues(Node node) {
        // Collects the text of every value child element of the extraValues node.
        tc_SpecTest.extraValues = Iteration.getValuesByXpath(node, "./value");
    }

    /**
     * Assert the values in database with the values we expect
     * @param ecmfXpath The ECMFSpec equivalent xpath for our native field
     * @param expectedParsable The set of values (one sole ingest or multiple ingests) that can be parsed and stored as normal values in the database
     * @param expectedUnparsValue The single value that was unparsable
     * @return true, if all assertions pass, false otherwise
     */
    private boolean checkDbValues(final String ecmfXpath, final ArrayList<String> expectedParsable, final String expectedUnparsValue, Scenario sc) throws Exception{

        boolean totalMatch = true;
        String latestRevision = TitleDetails.getXmlDbCurrentRevisionByTitleId(db, titleId).get(0);
        Util.printMsg("\n**___ The Latest Title Revision is " + latestRevision, p);

        Util.printMsg(p, "Xpath = " + ecmfXpath);

        // Multi-values assertion for parsable values
        List<String> normalValues = TitleDetails.getXmlDbValuesByTitleId(db, titleId, ecmfXpath);
        // The "? totalMatch : false" pattern keeps the result false once any check has failed.
        // Later checks can only lower it.
        totalMatch = TitleDetails.doAssertion("The normal db values for " + ecmfXpath, normalValues, expectedParsable, " NO_MATCH", p) ? totalMatch : false;
        // Both the per-value comparison above and the size comparison decide totalMatch.
        totalMatch = TitleDetails.doAssertion("The normal db values SIZE for " + ecmfXpath, normalValues.size(), expectedParsable.size(), p) ? totalMatch : false;

        // Single-value assertion for unparsable value -- not applicable to string normal cases...
        if(tc.getDataType().equals(DataType.STRING) && totalMatch) // if totalMatch=true, then just ignore the rest of the code...
            return totalMatch;

        String unparsableValue = CableLabsOneDotOne.getUnparsableValue(db, titleId, ecmfXpath);
        totalMatch = TitleDetails.doAssertion("The unparsable db value for " + ecmfXpath, unparsableValue, expectedUnparsValue, p) ? totalMatch : false;

        return totalMatch;
    }

    private String getMatchedValue(String instr, String lhs, String delimiter){

        // lhs and delimiter are regular expressions, and the greedy group reaches the last
        // delimiter in the text. If nothing matches, group(1) throws IllegalStateException because
        // find() returned false.
        Pattern pat = Pattern.compile(lhs + "(.*)" + delimiter, Pattern.DOTALL);
        Matcher m = pat.matcher(instr);
        m.find();

        return m.group(1);
    }

    /**
     * Walks upward from the node itself: an element goes to its parent node and an attribute to
     * its owner element. Any other node type, such as the document node, gives null, and the next
     * call then throws NullPointerException when no ancestor has the name.
     */
    private Node getFirstMatchedParent(Node node, String parentName){

        if(node.getNodeName().equals(parentName))return node;

        Node parentElement = null;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            parentElement = node.getParentNode();
        } else if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            Attr current = (Attr) node;
            parentElement = current.getOwnerElement();
        }

        return getFirstMatchedParent(parentElement, parentName);
    }

}
