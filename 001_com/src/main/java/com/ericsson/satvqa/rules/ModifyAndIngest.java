/*
 * Generates and imports one rule per site from a sample rule file, for sites MP3 to MP65.
 * executeTest opens a per-run log and loads the sample path from DataMapping.xml. For each site it
 * edits the same parsed document in place, writes it to the server's bin directory and imports it
 * with ARule.importRule. startExecution records an abort and writes the final result once the log
 * exists.
 */
package com.ericsson.satvqa.rules;

import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.rules.ARule;

import java.io.File;
import java.io.PrintWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ModifyAndIngest {

    private PrintWriter logWriter = null;
    private Util.Result testResult = Util.Result.PASS;

    private DBUtil db;

    private String monteCristo;

    public static void main(String[] args) {

        ModifyAndIngest ingest = new ModifyAndIngest();

        // Needs at least six arguments. A seventh sets the SSH user name and an eighth the SSH
        // password; absent ones become empty strings.
        if (args.length > 6) {
            ingest.startExecution(args[0], args[1], args[2], args[3], args[4], args[5], args[6],
                            args.length > 7 ? args[7] : "");
        } else {

            ingest.startExecution(args[0], args[1], args[2], args[3], args[4], args[5], "", "");
        }
    }

    public void startExecution(String ipAddress, String userName, String password, String logDir,
                    String iteration, String agendaDateTime, String sshUsername,
                    String sshPassword) {

        try {
            executeTest(ipAddress, userName, password, logDir, iteration, agendaDateTime, sshUsername,
                            sshPassword);
        } catch (Exception e) {
            // After an earlier failure the result becomes FAILABORTED, otherwise ABORTED.
            testResult = testResult.equals(Util.Result.FAIL) ? Util.Result.FAILABORTED : Util.Result.ABORTED;
            if (logWriter != null) {
                Util.printMsg(logWriter, e);
            }
            e.printStackTrace();
            return;
        } finally {
            if (logWriter != null) {
                Util.printMsg(logWriter, "Agenda result:" + testResult);
                logWriter.close();
            }
        }
    }

    public void executeTest(String ipAddress, String userName, String password, String logDir, String iteration,
                    String agendaDateTime, String sshUsername, String sshPassword)
                    throws Exception {

        String logPath = logDir;
        String justIP = ipAddress.replaceAll(":\\d+", "");
        // logDir is prefixed without adding a separator, so it must already end with one.
        logPath = logPath + justIP + "." + getClass().getCanonicalName() + "." + iteration + "." + agendaDateTime
                        + ".log";
        File logFile = new File(logPath);
        logWriter = new PrintWriter(logFile);

        // The sample rule comes from the settings (DataMapping.xml in the working directory).
        String sampleRulePath = Util.getDataFileLocation(new Object() {
        }, new File("DataMapping.xml").getAbsolutePath()).get(0);

        String binLocation = "/content/data/csc/bin/";
        Document doc = CableLabsOneDotOne.parseFile(sampleRulePath);

        // Covers 63 sites, MP3 through MP65 inclusive.
        for (int i = 3; i <= 65; i++) {
            String site = "MP" + i;
            Iteration.setValue(Iteration.getNodeByXpath(doc.getDocumentElement(), "//ruleName"), site);
            Iteration.setValue(Iteration.getNodeByXpath(doc.getDocumentElement(), "//site/name"), site);
            Node val1N = Iteration.getNodeByXpath(doc.getDocumentElement(), "//nodes/node[1]/predicate/value");
            Node val2N = Iteration.getNodeByXpath(doc.getDocumentElement(), "//nodes/node[2]/predicate/value");
            // Because doc is never re-parsed, each rule's lower bound is the previous rule's upper
            // bound. With node 2 starting at 10, MP3 gets 10 and 11.5625, and MP4 gets 11.5625 and
            // 13.125.
            Iteration.setValue(val1N, val2N.getTextContent());
            Double val2 = Double.parseDouble(val2N.getTextContent()) + 1.5625;
            // Written with Double.toString, e.g. "11.5625".
            Iteration.setValue(val2N, val2 + "");

            String ruleFileName = "rule" + site + ".xml";
            // The file goes to "//" plus the bare host plus the bin path, the same directory and
            // file name that importRule receives.
            CableLabsOneDotOne.writeDocumentToFile(doc, "//" + justIP + binLocation + ruleFileName);
            ARule.importRule(justIP, sshUsername, sshPassword, binLocation,
                            userName, password, ruleFileName, false);
        }

    }
}
