/*
 * Copies active master titles onto a new site using several worker threads, then reports progress
 * until the workers finish. executeTest loads the master title ids once into masterTitles, starts
 * one doStuff worker per requested thread and polls the shared counters every second. Each worker
 * walks its share of the list. For each title it reads the properties of the title's existing site
 * title on site 3, creates the new site title over SOAP, copies the properties onto it and marks
 * its distribution row with status 3. targetedTitles and activeThreadCount are shared atomics that
 * the workers update and the main loop reads.
 */
package com.ericsson.satvqa.orange;

import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.TitleDetails;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler;

import java.io.File;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SiteSyncVit {
    private PrintWriter logWriter = null;
    private Util.Result testResult = Util.Result.PASS;
    /**
     * Number of site titles created so far across all workers; createSiteTitle increments it and
     * the progress loop reads it.
     */
    private AtomicInteger targetedTitles = new AtomicInteger(0);

    /**
     * Number of workers, and also the modulus that splits masterTitles among them, so it is set
     * before any worker is created.
     */
    private int threadCount = 0;
    private AtomicInteger numThreads = new AtomicInteger(0);
    private String justIP;
    private List<String> masterTitles;
    private long startTime;
    private String newSiteId;
    /**
     * Number of workers still running; the progress loop in executeTest ends when it reaches zero.
     */
    private AtomicInteger activeThreadCount = new AtomicInteger(0);



    public static void main(String[] args) {
        SiteSyncVit sync = new SiteSyncVit();
        // Arguments in order: server address (optionally with a port), thread count, target site
        // id, SSH user name and SSH password.
        sync.startExecution(args[0],args[1],args[2],args[3],args[4]);
    }

    public void startExecution(String ipAddress,
    			String threadCount, String siteId,
                    String sshUsername, String sshPassword) {
        try {
            executeTest(ipAddress,
            		threadCount,siteId,
                    sshUsername, sshPassword);
        } catch (Exception e) {
            // An abort after a recorded failure keeps the failure visible as FAILABORTED;
            // otherwise the run counts as ABORTED.
            testResult = testResult.equals(Util.Result.FAIL) ? Util.Result.FAILABORTED : Util.Result.ABORTED;
            Util.printStackTrace(e, logWriter);
            return;
        } finally {
            Util.printMsg(logWriter, "Done");
            logWriter.close();
            System.exit(0);
        }


    }



    public void executeTest(String ipAddress,
    			String totalThreadCount, String siteId,
                    String sshUsername, String sshPassword) throws Exception {
        long currTime = System.currentTimeMillis();
        // Drops a trailing port, e.g. "host:8080" becomes "host"; the bare host is used in the log
        // name and in every SOAP call.
        justIP = ipAddress.replaceAll(":\\d+", "");
        File logDirectory = Util.mkDir(System.getProperty("user.dir"), "logs");
        // The log name joins host, class name, thread count, site id and start time with dots,
        // under the logs directory of the working directory.
        String logPath = logDirectory.getPath() + "\\" + justIP + "." + this.getClass().getCanonicalName() + "."
            + totalThreadCount + "." + siteId + "." + currTime + ".log";
        File logFile = new File(logPath);
        logWriter = new PrintWriter(logFile);

        DBUtil db = new DBUtil("10.116.49.39", "ttv", "wfs", "DB_PASSWORD");
        this.threadCount = Integer.parseInt(totalThreadCount);
        this.newSiteId = siteId;
        // Selects master titles (no original title, status 2, content class 1) in id order, capped
        // at 1,000,000 rows; only the id_ column is kept.
        masterTitles = TitleDetails.getAllDbValues(db, "select * from "
        	+ "(select * from pmm_title where originaltitle_id is null and titlestatusid = 2  and content_class_id = 1 order by id_) where "
        	+ " rownum <= 1000000", "id_");
        Util.printMsg("Number of active ready master titles = " + masterTitles.size(), logWriter);
        this.startTime = System.currentTimeMillis();
        Thread.sleep(100);

        // Each doStuff constructor starts its own thread, so early workers are already processing
        // while later ones are still being created.
        for(int i = 0; i < this.threadCount; i++) {
            new doStuff(i, ipAddress);
            this.activeThreadCount.incrementAndGet();
        }
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // The first sample waits one second, so elapsed time is about 1000 / 60000 = 0.0167,
        // printed as 0.02 minutes, and the rate is divided by a non-zero value.
        Thread.sleep(1000);
        // Reports at least once even if all workers have already ended, because the condition is
        // checked after the body.
        do {
            // Rounded to two decimals, e.g. 90000 ms gives 1.5 minutes. The format always uses a dot
            // as decimal separator, so the formatted text parses back.
            double runTimeMin = Double.valueOf(twoDForm.format((System.currentTimeMillis() - this.startTime) / 60000.0));
            Util.printMsg(logWriter, "Total titles targeted = " + this.targetedTitles.get()
                + " ,run time " + runTimeMin + " minutes, average rate is "
                + Double.valueOf(twoDForm.format(this.targetedTitles.get()/runTimeMin)) + " total titles per minute");
            Thread.sleep(1000);
        }
        while(this.activeThreadCount.get() > 0);
    }

    /**
     * Worker bound to one index class of masterTitles; it holds its own DBUtil instance rather
     * than sharing one with other workers.
     */
    private class doStuff implements Runnable {
        Thread t;
        private int threadNumber;
        private DBUtil db;

        doStuff(int threadNumber, String ipAddress) throws Exception {
            this.threadNumber = threadNumber;
            this.db = new DBUtil("10.116.49.39", "ttv", "wfs", "DB_PASSWORD");
            t = new Thread (this);
            Util.printMsg(logWriter , "Number of threads started = " + numThreads.incrementAndGet());
            t.start();
        }

        @Override
        public void run() {
            // each thread handles the titles whose index matches its number modulo the thread count
            for (int i = 0; i < masterTitles.size(); i++) {
                // Round-robin split: with 4 threads, worker 1 handles indexes 1, 5, 9 and so on,
                // so each title goes to exactly one worker.
                if ((i % threadCount) == threadNumber) {
                    try {
                        // Properties are read from the title's site title on site "3", not from
                        // the target site.
                        HashMap<String, String> properties = getSiteTitleProperties(masterTitles.get(i), "3");
                        String siteTitleId = createSiteTitle(masterTitles.get(i), newSiteId, justIP);
                        setProperties(justIP, siteTitleId, properties);
                        setDistSuccess(siteTitleId);
                   } catch(Exception e) {
                        e.printStackTrace();
                   }
                }
            }

            // Decremented only after the loop, so the main loop keeps reporting until every title
            // of this worker has been tried.
            activeThreadCount.decrementAndGet();
            Util.printMsg("Active Thread Count = " + activeThreadCount.get(), logWriter);

        }

        /**
         * Looks up site titles on the given site whose title is a copy of the master, and only the
         * first one found supplies properties. With none, an empty map is returned and no
         * properties are set later.
         */
        private HashMap<String, String> getSiteTitleProperties(String masterTitleId, String siteId) {
            List<String> siteTitles;
            HashMap<String, String> properties = new HashMap<String, String>();
            try {
                siteTitles = TitleDetails.getAllDbValues(this.db, "select * from sites_distsitetitle where siteid = "
                    + numericLiteral(siteId) + " and titleid in (select id_ from pmm_title where originaltitle_id = "
                    + numericLiteral(masterTitleId) +")", "titleid" );
                if (siteTitles.size() > 0) {
                    String siteTitleId = siteTitles.get(0);
                    properties = getProperties(siteTitleId);
                } else {
                    Util.printMsg("Master title " + masterTitleId + " does not have site titles for site " + siteId, logWriter);
                }
            } catch(Exception e) {
                e.printStackTrace();
                // Rethrown as RuntimeException so the caller's per-title catch skips this title.
                throw new RuntimeException(e);
            }
            return properties;
       }

        private String createSiteTitle(String titleId, String siteId, String justIP) throws Exception {
            final SoapMessageHandler soapMessageHandler = new SoapMessageHandler(justIP);
            // Request type 01SM01 carries the master title and target site; the SiteTitleID in the
            // response is the id of the created site title.
            final SoapMessageHandler.Request request = soapMessageHandler.new Request("01SM01");

            request.getParameters().put("TitleID", titleId);
            request.getParameters().put("SiteID", siteId);
            request.setMessageOrigin("100");

            Element dEl = (Element) request.getDoc().getElementsByTagName("WFSMessage").item(0);
            // The posted document is the request's own document with the MessageOrigin attribute
            // removed from its WFSMessage element.
            dEl.removeAttribute("MessageOrigin");
            String response = CableLabsOneDotOne.postSoapRequest(dEl.getOwnerDocument(), justIP);

            Document responseDoc = CableLabsOneDotOne.parseXmlString(response);
            String siteTitleId = CableLabsOneDotOne.getSoapValueNodeValue(responseDoc, "SiteTitleID");
            Util.printMsg(logWriter, "Thread " + threadNumber + ": Master title id " + titleId
                + ", SiteTitleID = " + siteTitleId + "\n    total number of site titles is "
                + targetedTitles.incrementAndGet());
            return siteTitleId;
        }

        private void setDistSuccess(String titleId){
        	// Writes status 3 on the new site title's row in sites_distsitetitle.
        	db.doUpdate(logWriter, "update sites_distsitetitle set status = 3 where titleid = " + numericLiteral(titleId));
        }

        /**
         * Normalizes text to a plain decimal before it goes into SQL, e.g. " 0042 " gives "42" and
         * "1E3" gives "1000"; non-numeric text throws NumberFormatException and no query runs.
         */
        private String numericLiteral(String value) {
            return new BigDecimal(value.trim()).toPlainString();
        }

        private HashMap<String, String> getProperties(String titleId) throws Exception {
            // Maps each property NAME to its VALUE, read in createdate order.
            HashMap<String, String> properties = TitleDetails.getAllDbValues(this.db,
                "select * from pmm_properties where titleid = " + numericLiteral(titleId) + " order by createdate" , "NAME", "VALUE");
             return properties;
        }
    }


    /**
     * One 01CM26 request is reused. Each property overwrites propertyName and propertyValue and
     * the whole document is posted again, so the server gets one call per property; an empty map
     * sends nothing.
     */
    private void setProperties(String justIP, String titleId,  HashMap<String, String> properties) throws Exception {
    	SoapMessageHandler soapMessageHandler = new SoapMessageHandler(justIP);
        SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM26");

        request.getParameters().put("titleId", titleId);


        for(Map.Entry<String, String> entry : properties.entrySet()) {
            request.getParameters().put("propertyName", entry.getKey());
            request.getParameters().put("propertyValue", entry.getValue());

            Element dEl = (Element) request.getDoc().getElementsByTagName("WFSMessage").item(0);
            dEl.removeAttribute("MessageOrigin");
            CableLabsOneDotOne.postSoapRequest(dEl.getOwnerDocument(), justIP);
        }
    }


    private void localize(String justIP, String titleId) throws Exception {
        SoapMessageHandler soapMessageHandler =
            new SoapMessageHandler(justIP);
        // Posts a single 01CM19 request for one title, with the same MessageOrigin handling as
        // createSiteTitle.
        SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM19");
        request.getParameters().put("titleId", titleId);
        request.setMessageOrigin("100");

        Element dEl = (Element) request.getDoc().getElementsByTagName("WFSMessage").item(0);
        dEl.removeAttribute("MessageOrigin");
        CableLabsOneDotOne.postSoapRequest(dEl.getOwnerDocument(), justIP);

    }
}
