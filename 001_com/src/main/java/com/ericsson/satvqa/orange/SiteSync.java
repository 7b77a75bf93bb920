/*
 * Copies each ready master title's site-level properties from a reference site to a target site,
 * in batches that can resume across runs. The constructor reads sync.properties, resolves both
 * site ids from the database and loads batch.properties. executeTest builds a filtered, ordered
 * query of master title ids, fills a shared queue and starts worker threads. Each worker polls
 * ids, reads the reference site title's properties, and creates or reuses a target site title
 * through SOAP requests. When the workers stop, the ids left in the queue decide whether the batch
 * file is reset or saved with a resume point.
 */
package com.ericsson.satvqa.orange;

import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.TitleDetails;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SiteSync {
	public static String LOG_FILE = "sitesync.log";
	public static String INIT_PROPERTIES_FILE = "sync.properties";
	public static String BATCH_PROPERTIES_FILE = "batch.properties";
	/**
	 * Keys in the batch file: first and last id of the current batch, and the id below which every
	 * title is done; a positive last-processed value makes the next run resume instead of starting
	 * fresh.
	 */
	public static String BATCH_FIRST_ID = "batch_first_id"; 
	public static String BATCH_LAST_ID = "batch_last_id"; 	
	public static String BATCH_LAST_PROCESSED_ID = "batch_last_processed_id";
	
	private String dbServer;
	private String dbSid;
	private String dbUser;
	private String dbPwd;
	private String cmsServer;	
	private String totalNumThreads;

	private String refExternalId = null;
	private String refSiteId = null;
	private String tarExternalId = null;
	private String tarSiteId = null;
	private String startMasterTitleId = null;
	private String endMasterTitleId = null;
	private String providerId = null;
	private String lwe_Date = null;
	private String lwe_Time = "00:00:00";
	private boolean messageOrigin = false;
	/**
	 * Run time limit in minutes; 0, also the value when the key is absent, means no limit.
	 */
	private long batchIntervalMinutes;
	/**
	 * Absolute deadline in epoch milliseconds derived in executeTest; 0 disables the check in the
	 * workers.
	 */
	private long endTime;
	/**
	 * Set when the query alone used up the time limit; startExecution then exits through wrap_up
	 * before touching the batch file.
	 */
	private boolean queryExceedIimeInterval= false;
	/**
	 * Shared by all workers; any id still here at the end counts as unfinished.
	 */
	private Queue<String> queue = new ConcurrentLinkedQueue<String>();
	/**
	 * Last id taken by each worker, keyed by thread number; only logged.
	 */
	private ConcurrentHashMap<Integer,String> lastProcessedTitles;
	private Properties batchProperties;
	/**
	 * Last id of the batch; a worker that takes it sets allDone.
	 */
	private String lastTitleIdToCopy;
	private AtomicBoolean allDone = new AtomicBoolean(false);

	/**
	 * Opened in main before the constructor runs, because readProperties and initBatchProperties
	 * log through it.
	 */
	private static PrintWriter p = null;

	private Util.Result testResult = Util.Result.PASS;
	private AtomicInteger targetedTitles = new AtomicInteger(0);
	/**
	 * Parsed from number_threads; stays 0 when the key is absent, so no workers start.
	 */
	private int threadCount = 0;
	private AtomicInteger numThreads = new AtomicInteger(0);
	private String justIP;
	private List<String> masterTitles;
	private long startTime = 0;
	/**
	 * Incremented per started worker and decremented as each run method exits; executeTest waits
	 * until it reaches 0.
	 */
	private AtomicInteger activeThreadCount = new AtomicInteger(0);

	public static void main(String[] args)  {
		try{
			// Specify the path and filename of log file
			String logPath = LOG_FILE;
			// The log is opened first so that a failure in the constructor is still written to it.
			File f = new File(logPath);
			p = new PrintWriter(f);

			SiteSync e = new SiteSync();
			e.startExecution();
		} catch (Exception e){
			String st = ExceptionUtils.getStackTrace(e);
			if (p != null) {
				Util.logMsg(p, st);
			}
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public SiteSync() throws Exception {
		// read configuration parameters
		String propertyFilePath = INIT_PROPERTIES_FILE;
		// Must run first: database credentials and both site external ids come from this file.
		readProperties(propertyFilePath);

		// query reference and target site IDs
		DBUtil db = new DBUtil(dbServer, dbSid, dbUser, dbPwd);
		// Only the first matching row is used when several sites share the external id.
		List<String> ids = TitleDetails.getAllDbValues(db, "select id_ from sites_site where externalid = '" + refExternalId + "'", "id_");
		if(ids.size()>0)
		  refSiteId = ids.get(0);
		if(refSiteId==null)
			throw new RuntimeException("Reference Site ID cannot be obtained from reference_site_externalid=" + refExternalId);

		ids = TitleDetails.getAllDbValues(db, "select id_ from sites_site where externalid = '" + tarExternalId + "'", "id_");
        if(ids.size()>0)
          tarSiteId = ids.get(0);
        if(tarSiteId==null)
          throw new RuntimeException("Targeted Site ID cannot be obtained from new_site_externalid=" + tarExternalId);

        // read batch parameters
		initBatchProperties();
		lastProcessedTitles = new ConcurrentHashMap<Integer, String>();
	}

	//Read properties from the properties file
	private void readProperties(String propertyFilePath) {
		Properties prop = new Properties();	
		try {
			FileInputStream fis = new FileInputStream(propertyFilePath);
			prop.load(fis);
			fis.close();
			dbServer =  prop.getProperty("db_server");
			dbSid =  prop.getProperty("db_sid");
			dbUser =  prop.getProperty("db_user");
			dbPwd =  prop.getProperty("db_pwd");
			cmsServer =  prop.getProperty("cms_server");
			totalNumThreads =   prop.getProperty("number_threads");
			if(totalNumThreads!=null)
			    threadCount = Integer.parseInt(totalNumThreads);
			refExternalId =  prop.getProperty("reference_site_externalid");
			tarExternalId =  prop.getProperty("new_site_externalid");
			String batchTime =   prop.getProperty("batch_time_interval");
			if(batchTime!=null)
			  batchIntervalMinutes = Long.parseLong(batchTime);
			else
			  batchIntervalMinutes = 0;
			
			startMasterTitleId =   prop.getProperty("first_titleid");
			// A blank first or last title id is treated as absent, so no bound is added to the
			// query.
			if(startMasterTitleId!=null && startMasterTitleId.trim().isEmpty())
			   startMasterTitleId = null;
			
			endMasterTitleId =   prop.getProperty("last_titleid");
			if(endMasterTitleId!=null && endMasterTitleId.trim().isEmpty())
			   endMasterTitleId = null;
			
			providerId = prop.getProperty("providerid");
			String lwe = prop.getProperty("license_window_end");
			// The value is split on a single space: "X 12:30:00" gives date X and time 12:30:00,
			// while a value with no space keeps the midnight default.
			if (lwe!=null && !lwe.isEmpty()) {
				String[] toks = lwe.split(" ");
				lwe_Date = toks[0].trim();
				if (toks.length>1) {
					lwe_Time = toks[1].trim();
					if (lwe_Time.isEmpty())
						lwe_Time = "00:00:00";
				}
			}
			String msgOrigin = prop.getProperty("include_message_origin");
			// When absent, messageOrigin stays false and every request has its MessageOrigin
			// attribute removed.
			if (msgOrigin!=null)
				messageOrigin = Boolean.parseBoolean(msgOrigin);
			
            Util.logMsg(p, "Properties read from " + propertyFilePath + ":");
			Set<Object> keys = prop.keySet();
			// Every key and its value are logged.
			for (Object key : keys) {
				Util.logMsg(p, key + "=" + prop.getProperty(key.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Error reading property file");
		}
	}
	
	private void initBatchProperties() throws Exception {
		batchProperties = new Properties();
		FileInputStream fis = new FileInputStream(BATCH_PROPERTIES_FILE);
		batchProperties.load(fis);
		fis.close();
		Util.logMsg(p, "Properties read from " + BATCH_PROPERTIES_FILE + ":");
		Set<Object> keys = batchProperties.keySet();
		for (Object key : keys) {
			Util.logMsg(p, key + "=" + batchProperties.getProperty(key.toString()));
		}
	}
	
	/**
	 * Writing 0 to all three keys makes the next run a new run that uses the configured first and
	 * last title ids.
	 */
	private void resetBatchParameters() throws Exception {
		Util.logMsg(p, "Resetting batch properties. Previous values:");
		Set<Object> keys = batchProperties.keySet();
		for (Object key : keys) {
			Util.logMsg(p, key + "=" + batchProperties.getProperty(key.toString()));
		}
		batchProperties.setProperty(BATCH_FIRST_ID, "0");
		batchProperties.setProperty(BATCH_LAST_ID, "0");
		batchProperties.setProperty(BATCH_LAST_PROCESSED_ID, "0");
		batchProperties.store(new FileOutputStream(BATCH_PROPERTIES_FILE), null);
	}
	
	private void saveLastProcessedTitleId() throws Exception {
		// Titles still queued were not taken, failed or were left at the time limit: every title
		// below the lowest of them is done.
		Object[] ids = queue.toArray();
		Util.logMsg(p, "Last Processed Master Title IDs:" + lastProcessedTitles.toString());
		// Only called with a non-empty queue, so the starting value is always replaced; ids 105
		// and 110 left in the queue save 104.
		long maxId = Long.MAX_VALUE;
		for(Object id: ids) {
			Long idLong = Long.parseLong((String)id) - 1;
			if (idLong<maxId)
				maxId = idLong;
		}
		batchProperties.setProperty(BATCH_LAST_PROCESSED_ID, new Long(maxId).toString());
		batchProperties.store(new FileOutputStream(BATCH_PROPERTIES_FILE), null);
	}

	public void startExecution() throws Exception {
		System.out.println("Program started.........");
		try {
			executeTest(cmsServer);
		} catch (Exception e) {
			// A failure after an earlier FAIL becomes FAILABORTED, otherwise ABORTED.
			testResult = testResult.equals(Util.Result.FAIL) ? Util.Result.FAILABORTED
					: Util.Result.ABORTED;
			Util.printStackTrace(e, p);
		}
		finally {
			// wrap_up exits the JVM, so the batch file is left as is; without this the empty queue
			// would trigger a reset.
			if (queryExceedIimeInterval)
				wrap_up();
				
			// masterTitles is null when executeTest threw before its query returned.
			if (masterTitles == null) {
				Util.logMsg(p, "Program ended before any titles were queued. Batch properties left unchanged.");
			} else if (queue.isEmpty()) {
				resetBatchParameters();
				Util.logMsg(p, "Done. Completed synchronization for all ready titles meeting specified conditions.");
			} else {
				saveLastProcessedTitleId();
				Util.logMsg(p, "Program ended. Synchronization NOT completed for all ready titles meeting specified conditions.");
				Util.logMsg(p, "Run program again to complete synchronization for the rest of titles in the batch. ");
			}
			wrap_up();
		}
	}

	private void wrap_up() {
	  	System.out.println("Done. Please check log file for status");					
		p.close();
		System.exit(0);
	}

	public void executeTest(String ipAddress) throws Exception {
		startTime = System.currentTimeMillis();
		// Strips a port: "host:8080" becomes "host".
		justIP = ipAddress.replaceAll(":\\d+", "");
		
		DBUtil db = new DBUtil(dbServer, dbSid, dbUser, dbPwd);
		
		String lastProcessedId = batchProperties.getProperty(BATCH_LAST_PROCESSED_ID); 
		if(lastProcessedId==null || lastProcessedId.isEmpty())
		   lastProcessedId = "0";
	
		String lastId = batchProperties.getProperty(BATCH_LAST_ID);
		if(lastId==null || lastId.isEmpty())
			lastId = "0";
		lastTitleIdToCopy = lastId;
		
		// Base query: master titles (no original title) with titlestatusid 2, joined to their
		// metadata document.
		String sql = "select t.id_ FROM PMM_TITLE T JOIN mdm_metadata mdm ON ( t.mdmdocid = extractvalue(sys_nc_rowinfo$, '/ECMFSpec/@documentId')) "
		+ "WHERE titlestatusid = 2 AND T.ORIGINALTITLE_ID IS NULL";
		String provCond = null;
		// Restricts to titles whose metadata carries the configured provider id.
		if (providerId!=null && !providerId.isEmpty()) {
			provCond = " AND xmlexists('$p/ECMFSpec/Package/Fields/ProviderInfo/Identifier/Id[text() = \"";
			provCond += providerId;
			provCond += "\"]' passing sys_nc_rowinfo$ as \"p\")";
		}
		if (provCond!=null)
			sql+=provCond;
		
		String lweCond = null;
		// Keeps only titles whose LicensingWindowEnd is later than the configured date and time.
		if (this.lwe_Date!=null) {
			lweCond = " AND xmlexists('$p/ECMFSpec/Package/Title/Fields/Rights[LicensingWindowEnd > fn:dateTime(xs:date(\"";
			lweCond += lwe_Date;
			lweCond += "\"), xs:time(\"";
			lweCond += lwe_Time;
			lweCond += "\"))]' passing sys_nc_rowinfo$ AS \"p\")";
		}
		if (lweCond!=null)
			sql+=lweCond;

		Long lastProcessedIdLong = Long.parseLong(lastProcessedId);
		// Resume branch: for last processed 104 and batch last id 200, the query adds id_ > 104
		// and id_ <= 200, ignoring the configured range.
		if (lastProcessedIdLong>0) {
			Util.logMsg(p, "Previous run did not complete. Starting next batch with id greater than "+lastProcessedId);
			Util.logMsg(p, "Ignoring any new start/end title ids in configuration file.");
			sql+=" and t.id_ > "+lastProcessedId;
			Long lastIdLong  = Long.parseLong(lastId);
			if(lastProcessedIdLong>lastIdLong)
				throw new RuntimeException("Error: Last processed title ID is greater than the last title ID to process");
			if(lastIdLong>0)
			    sql+=" and t.id_ <= "+lastId;	
		}
		else {
			// New-run branch: configured first and last ids are inclusive bounds, and either may
			// be absent.
			Long startTitleIdLong = 0L;
			Long endTitleIdLong = 0L;
			if(startMasterTitleId!=null)
				startTitleIdLong = Long.parseLong(startMasterTitleId.trim());
			if(endMasterTitleId!=null) {
			  endTitleIdLong = Long.parseLong(endMasterTitleId.trim());
			  if(startMasterTitleId!=null && startTitleIdLong>endTitleIdLong)
				  throw new RuntimeException("Error with title range: First title ID is greater than the last title ID");
			}
			Util.logMsg(p, "Starting a new run. ");
			if(startMasterTitleId!=null)
				sql+=" and t.id_ >= "+startTitleIdLong;
			if(endMasterTitleId!=null)
				sql+=" and t.id_ <= "+endTitleIdLong;
		}
		
		// Ascending order makes the list's first and last elements the batch bounds recorded
		// below.
		sql+=" order by t.id_";
		
		Util.logMsg(p, "Querying active ready master titles meeting specified conditions :");
		Util.logMsg(p, sql);
		
		masterTitles = TitleDetails.getAllDbValues(db, sql, "id_");		
		Util.logMsg(p, "Number of active ready master titles meeting specified conditions : "+masterTitles.size());
		
		// Returning with an empty queue leads startExecution to reset the batch file.
		if(masterTitles.size()<1) {
			allDone.getAndSet(true);
			return;
		}
		
		if (batchIntervalMinutes>0)
			endTime = startTime + (batchIntervalMinutes*60*1000);
		else
			endTime = 0;
		
		if (endTime>0 && System.currentTimeMillis()>endTime) {
			Util.logMsg(p, "No titles processed because query time exceeded specified time interval.");
			queryExceedIimeInterval = true;
			return;
		}
			
		// Only a new run records batch bounds; they reach the file when saveLastProcessedTitleId
		// stores it, while a reset overwrites them.
		if(lastProcessedIdLong<1) {
			lastTitleIdToCopy = masterTitles.get(masterTitles.size()-1);
			batchProperties.setProperty(BATCH_FIRST_ID, masterTitles.get(0));
			batchProperties.setProperty(BATCH_LAST_ID, masterTitles.get(masterTitles.size()-1));
		}
		
		queue.clear();
		for (String masterTitle : masterTitles) {
			queue.offer(masterTitle);
		}
		
		Thread.sleep(100);
		// Each doStuff constructor starts its own thread.
		for (int i = 0; i < threadCount; i++) {
			new doStuff(i, ipAddress);
			activeThreadCount.incrementAndGet();
		}
		
		Thread.sleep(1000);
		do {
			// Dividing milliseconds by 600, rounding, then dividing by 100 gives minutes to two
			// decimals: 90,000 ms gives 1.5.
			double runTimeMin = Math.round((System.currentTimeMillis() - startTime)/600.0)/100.0;
			System.out.println("Number of titles targeted = " + targetedTitles.get() + "  run time = " + runTimeMin + " minutes");
			Thread.sleep(2000);
		} while (activeThreadCount.get()>0);
		System.out.println("Number of titles targeted = " + targetedTitles.get());
		Util.logMsg(p, "Number of titles targeted in this run = " + targetedTitles.get());
	}

	/**
	 * Sends one request per property, reusing a single request and overwriting propertyName and
	 * propertyValue each time, so each post carries the title id and one pair.
	 */
	private void setProperties(String justIP, String titleId, HashMap<String, String> properties ) throws Exception {
		SoapMessageHandler soapMessageHandler = new SoapMessageHandler(justIP);
		SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM26");
		request.getParameters().put("titleId", titleId);
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			request.getParameters().put("propertyName", entry.getKey());
			request.getParameters().put("propertyValue", entry.getValue());
			request.setMessageOrigin("100");
			Element dEl = (Element)request.getDoc().getElementsByTagName("WFSMessage").item(0);
			if (!messageOrigin)
				dEl.removeAttribute("MessageOrigin");
		    CableLabsOneDotOne.postSoapRequest(dEl.getOwnerDocument(), justIP);
		}
	}
	
	@SuppressWarnings("unused")
	private void localize(String justIP, String titleId) throws Exception {
		SoapMessageHandler soapMessageHandler = new SoapMessageHandler(justIP);
	    SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM19");
	    request.getParameters().put("titleId", titleId);
	    request.setMessageOrigin("100");
	    Element dEl = (Element)request.getDoc().getElementsByTagName("WFSMessage").item(0);
		if (!messageOrigin)
			dEl.removeAttribute("MessageOrigin");
	    CableLabsOneDotOne.postSoapRequest(dEl.getOwnerDocument(), justIP);
	}

	/**
	 * Each worker has its own DBUtil connection and starts its thread from the constructor.
	 */
	private class doStuff implements Runnable {
		Thread t;
		private int threadNumber;
		private DBUtil db;
		private long curTime;
		
		doStuff(int threadNumber, String ipAddress) throws Exception {
			this.threadNumber = threadNumber;
			db = new DBUtil(dbServer, dbSid, dbUser, dbPwd);
			t = new Thread(this);
			Util.logMsg(p, "Number of threads started = " + numThreads.incrementAndGet());
			t.start();
		}

		@Override
		public void run() {
			String lastProcessedMasterTitleId = "";
			String masterTitleId = null;
			while (true) {
	    		// An empty queue ends this worker.
	    		if ((masterTitleId = queue.poll()) != null) {
	    			if (endTime>0) {
	    				curTime = System.currentTimeMillis();
	    				// Past the deadline the id is put back so it stays unfinished for the
	    				// batch file, and the worker stops.
	    				if (curTime>endTime) {
	    					queue.offer(masterTitleId);
	    					break;
	    				}
	    			}
	    			batchProperties.setProperty(BATCH_LAST_PROCESSED_ID, lastProcessedMasterTitleId);
					try {
						HashMap<String, String> properties;
						properties = getSiteTitleProperties(masterTitleId, refSiteId);
						lastProcessedTitles.put(threadNumber,masterTitleId);
						if(masterTitleId.equals(lastTitleIdToCopy)==true)
							allDone.getAndSet(true);
						// A master title with no reference properties is skipped and not requeued,
						// so it counts as done.
						if (properties.isEmpty()) {
							continue;
						}
						String siteTitleId = null;
						List<String> siteTitles = getSiteTitles(masterTitleId, tarSiteId);
						// An existing target site title is reused; properties are set only when it
						// has none, so a rerun does not post them again.
						if (siteTitles.size()>0) {
							Util.logMsg(p, " Skipping createSiteTitle, site title already exist for master title id=" + masterTitleId + " and site id=" + tarSiteId);
							siteTitleId = siteTitles.get(0);
							HashMap<String, String> st_properties = getProperties(siteTitleId);
							if (st_properties.isEmpty()) {
								Util.logMsg(p, " Setting properties for site title from master title id=" + masterTitleId + " and site id=" + tarSiteId);
							    setProperties(justIP, siteTitleId, properties);
							    setDistSuccess(siteTitleId);
							}
							continue;
						}
						siteTitleId = createSiteTitle(masterTitleId, tarSiteId, justIP);
						setProperties(justIP, siteTitleId, properties);
						setDistSuccess(siteTitleId);
					} catch (Exception e) {
						Util.logMsg(p, "Could not sync master title id=" + masterTitleId + ": " + e);
						queue.offer(masterTitleId);
						break;
					}
			    } else {
			    	break;
			    }
			}
			// Lets the wait loop in executeTest end once every worker has exited.
			activeThreadCount.decrementAndGet();
			Util.logMsg(p, "Active Thread Count = " + activeThreadCount.get());
		}

		@SuppressWarnings("deprecation")
		private HashMap<String, String> getSiteTitleProperties(
				String masterTitleId, String siteId) {
			HashMap<String, String> properties = new HashMap<String, String>();
			try {
				// Finds the reference site's site title through titles whose original title is the
				// master; only the first match is used.
				List<String> siteTitles = TitleDetails.getAllDbValues(db, "select * from sites_distsitetitle where siteid = " + siteId + " and titleid in (select id_ from pmm_title where originaltitle_id = " + masterTitleId + ")", "titleid");
				if (siteTitles.size()>0) {
					String siteTitleId = siteTitles.get(0);
					properties = getProperties(siteTitleId);
					if (properties.isEmpty())  {
						Util.logMsg(p,"Reference site title " + siteTitleId + " do not have any properties");
					}
				}
				else {
					Util.logMsg(p,"Master title " + masterTitleId + " does not have site titles for site " + siteId);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			return properties;
		}

		/**
		 * Posts a creation request for the master title and target site, then reads SiteTitleID
		 * from the parsed response.
		 */
		private String createSiteTitle(String masterTitleId, String siteId, String justIP) throws Exception {
			SoapMessageHandler soapMessageHandler = new SoapMessageHandler(justIP);
			SoapMessageHandler.Request request = soapMessageHandler.new Request("01SM01");
			request.getParameters().put("TitleID", masterTitleId);
			request.getParameters().put("SiteID", tarSiteId);
			request.setMessageOrigin("100");
		    Element dEl = (Element)request.getDoc().getElementsByTagName("WFSMessage").item(0);
			if (!messageOrigin)
				dEl.removeAttribute("MessageOrigin");
			
			String response = CableLabsOneDotOne.postSoapRequest(dEl.getOwnerDocument(), justIP);
			Document responseDoc = CableLabsOneDotOne.parseXmlString(response);
			String siteTitleId = CableLabsOneDotOne.getSoapValueNodeValue(responseDoc, "SiteTitleID");
			// Counted only here, so the targeted total includes created site titles but not reused
			// ones.
			long numTargetedTitles = targetedTitles.incrementAndGet();
			return siteTitleId;
			
		}
		
		private void setDistSuccess(String titleId) {
			// Sets status 3 on the site title's distribution row after its properties are posted.
			db.doUpdate(p, "update sites_distsitetitle set status = 3 where titleid = " + titleId);
		}
		
		@SuppressWarnings("deprecation")
		private HashMap<String, String> getProperties(String titleId) throws Exception {
			// Returns a NAME to VALUE map of the title's properties, read in createdate order.
			HashMap<String, String> properties = TitleDetails.getAllDbValues(db, "select * from pmm_properties where titleid = " + titleId + " order by createdate", "NAME", "VALUE");
			return properties;
		}

		@SuppressWarnings("deprecation")
		private List<String> getSiteTitles(String masterTitleId, String siteId)
				throws Exception {
			// Target-site titles whose original title is the master; an empty list means none
			// exists yet.
			String query = "select sd.* from sites_distsitetitle sd, pmm_title t " + 
			" where t.id_ = sd.titleid and siteid=" + siteId + "  and t.originaltitle_id = " + masterTitleId;
			List<String> siteTitles = TitleDetails.getAllDbValues(db, query, "titleid");
			return siteTitles;
		}
	}

}
