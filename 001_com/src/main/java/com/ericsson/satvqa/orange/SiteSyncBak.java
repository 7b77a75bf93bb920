/*
 * Copies site titles from a reference site to a target site for each ready master title, in
 * batches that can be resumed across runs. The constructor reads sync.properties and
 * batch.properties and looks up both site ids. startExecution then runs executeTest, which queries
 * the master title ids, fills a shared queue and starts worker threads. Each worker polls the
 * queue until it is empty, the time limit passes or the worker hits an error. For each title, a
 * worker creates a target site title over SOAP, copies the reference site title's properties onto
 * it and updates its database row. When the workers stop, startExecution either resets
 * batch.properties or stores a resume id, so the next run continues from there.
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

public class SiteSyncBak {
	public static String LOG_FILE = "sitesync.log";
	public static String INIT_PROPERTIES_FILE = "sync.properties";
	public static String BATCH_PROPERTIES_FILE = "batch.properties";
	public static String BATCH_FIRST_ID = "batch_first_id";
	public static String BATCH_LAST_ID = "batch_last_id";
	public static String BATCH_LAST_PROCESSED_ID = "batch_last_processed_id";
	private String dbServer;
	private String dbSid;
	private String dbUser;
	private String dbPwd;
	private String cmsServer;
	private String totalNumThreads;
	private String refExternalId;
	private String refSiteId;
	private String tarExternalId;
	private String tarSiteId;
	private long batchIntervalMinutes;
	private long endTime; // ms timestamp for execution stop time = startTime + batchIntervalMinutes, 0 for no limit
	private Queue<String> queue; // queue of master titleIds of ready master titles eligible to sync
	private ConcurrentHashMap<Integer, String> lastProcessedTitles; // keep track of the last processed master title of
	// each thread
	private Properties batchProperties;
	/**
	 * Id whose pickup by a worker sets allDone. On a resumed run it comes from batch.properties;
	 * on a fresh run it is the last id returned by the title query.
	 */
	private String lastTitleIdToCopy;
	private AtomicBoolean allDone = new AtomicBoolean(false); // all titles processed flag
	private static PrintWriter logWriter = null;
	private Util.Result testResult = Util.Result.PASS;
	/**
	 * Counts target site titles created by createSiteTitle; the monitor loop in executeTest prints
	 * it.
	 */
	private AtomicInteger targetedTitles = new AtomicInteger(0);
	private int threadCount = 0; // number of threads for copying titles
	private AtomicInteger numThreads = new AtomicInteger(0);
	private String justIP; // ip address only
	private List<String> masterTitles;
	private long startTime;
	/**
	 * The monitor loop in executeTest waits for this to reach zero. Each worker decrements it
	 * exactly once, either at the end of run or in its catch block before rethrowing.
	 */
	private AtomicInteger activeThreadCount = new AtomicInteger(0);

	/**
	 * The log writer must exist before construction, because readProperties and
	 * initBatchProperties log through it. startExecution ends the process itself, so this catch
	 * only sees errors from construction or from writing batch.properties in startExecution's
	 * finally block.
	 */
	public static void main(String[] args) {
		try {
			String logPath = SiteSyncBak.LOG_FILE;
			File logFile = new File(logPath);
			logWriter = new PrintWriter(logFile);

			SiteSyncBak e = new SiteSyncBak();
			e.startExecution();
		} catch (Exception e) {
			String stackTrace = ExceptionUtils.getStackTrace(e);
			if (logWriter != null) {
				Util.logMsg(logWriter, stackTrace);
			}
			e.printStackTrace();
		}
	}

	/**
	 * readProperties must run first, because it fills the database fields used for the site
	 * lookups. A missing external id property reaches the query as the literal 'null' through
	 * quoteLiteral.
	 */
	public SiteSyncBak() throws Exception {
		String propertyFilePath = SiteSyncBak.INIT_PROPERTIES_FILE;
		readProperties(propertyFilePath);

		// Get site IDs
		DBUtil db = new DBUtil(dbServer, dbSid, dbUser, dbPwd);
		refSiteId =
				TitleDetails.getAllDbValues(db, "select id_ from sites_site where externalid = " + quoteLiteral(refExternalId), "id_").get(0);
		if (refSiteId == null) {
			throw new RuntimeException("Reference Site ID cannot be obtained from reference_site_externalid=" + refExternalId);
		}
		tarSiteId =
				TitleDetails.getAllDbValues(db, "select id_ from sites_site where externalid = " + quoteLiteral(tarExternalId), "id_").get(0);
		if (tarSiteId == null) {
			throw new RuntimeException("Targeted Site ID cannot be obtained from new_site_externalid=" + tarExternalId);
		}
		initBatchProperties();

		lastProcessedTitles = new ConcurrentHashMap<Integer, String>();
	}

	/**
	 * Doubles embedded quotes, so O'Brien becomes 'O''Brien'; a null value becomes 'null'.
	 */
	private static String quoteLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Any failure, such as a missing file or a missing or non-numeric batch_time_interval, ends up
	 * as the same RuntimeException and aborts construction.
	 */
	private void readProperties(String propertyFilePath) {
		Properties prop = new Properties();
		try {
			FileInputStream fis = new FileInputStream(propertyFilePath);
			try {
				prop.load(fis);
			} finally {
				fis.close();
			}
			dbServer = prop.getProperty("db_server");
			dbSid = prop.getProperty("db_sid");
			dbUser = prop.getProperty("db_user");
			dbPwd = prop.getProperty("db_pwd");
			cmsServer = prop.getProperty("cms_server");
			totalNumThreads = prop.getProperty("number_threads");
			// number_threads is optional; without it threadCount stays 0 and no workers start.
			if (totalNumThreads != null) {
				threadCount = Integer.parseInt(totalNumThreads);
			}
			refExternalId = prop.getProperty("reference_site_externalid");
			tarExternalId = prop.getProperty("new_site_externalid");
			String batchTime = prop.getProperty("batch_time_interval");
			batchIntervalMinutes = Long.parseLong(batchTime);
			Util.logMsg(logWriter, "Properties read from " + propertyFilePath + ":");
			Set<Object> keys = prop.keySet();
			for (Object key : keys) {
				Util.logMsg(logWriter, key + "=" + prop.getProperty(key.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Error reading property file");
		}
	}

	/**
	 * A missing batch.properties aborts construction. The loaded values are changed in memory by
	 * executeTest and written back only by resetBatchParameters or saveLastProcessedTitleId.
	 */
	private void initBatchProperties() throws Exception {
		batchProperties = new Properties();
		FileInputStream fis = new FileInputStream(BATCH_PROPERTIES_FILE);
		try {
			batchProperties.load(fis);
		} finally {
			fis.close();
		}
		Util.logMsg(logWriter, "Properties read from " + BATCH_PROPERTIES_FILE + ":");
		Set<Object> keys = batchProperties.keySet();
		for (Object key : keys) {
			Util.logMsg(logWriter, key + "=" + batchProperties.getProperty(key.toString()));
		}
	}

	/**
	 * Runs once the batch's last id has been taken. Writing 0 to all three keys makes the next
	 * executeTest treat the run as a fresh batch and re-query every ready master title.
	 */
	private void resetBatchParameters() throws Exception {
		Util.logMsg(logWriter, "Resetting batch properties. Previous values:");
		Set<Object> keys = batchProperties.keySet();
		for (Object key : keys) {
			Util.logMsg(logWriter, key + "=" + batchProperties.getProperty(key.toString()));
		}
		batchProperties.setProperty(BATCH_FIRST_ID, "0");
		batchProperties.setProperty(BATCH_LAST_ID, "0");
		batchProperties.setProperty(BATCH_LAST_PROCESSED_ID, "0");
		FileOutputStream fos = new FileOutputStream(BATCH_PROPERTIES_FILE);
		try {
			batchProperties.store(fos, null);
		} finally {
			fos.close();
		}
	}

	/**
	 * The resume point is the highest id any thread has taken, lowered below any title still queued
	 * (a failed title is queued again). For example, threads holding 105, 112 and 108 store 112. An
	 * empty map stores 0, which the next run treats as a fresh batch.
	 */
	private void saveLastProcessedTitleId() throws Exception {
		Object[] ids = lastProcessedTitles.values().toArray();
		Util.logMsg(logWriter, "Last Processed Master Title IDs:" + lastProcessedTitles.toString());
		long maxId = 0;
		for (Object id : ids) {
			Long idLong = Long.parseLong((String) id);
			if (idLong > maxId) {
				maxId = idLong;
			}
		}
		// Example: a maximum of 112 with 108 still queued stores 107, so the next run's "id_ >
		// 107" query picks 108 up again. queue is null when executeTest returned before filling
		// it.
		if (queue != null) {
			for (String id : queue) {
				if (Long.parseLong(id) <= maxId) {
					maxId = Long.parseLong(id) - 1;
				}
			}
		}
		batchProperties.setProperty(BATCH_LAST_PROCESSED_ID, new Long(maxId).toString());
		FileOutputStream fos = new FileOutputStream(BATCH_PROPERTIES_FILE);
		try {
			batchProperties.store(fos, null);
		} finally {
			fos.close();
		}
	}

	/**
	 * The finally block runs even after the catch returns, and its System.exit(0) ends the JVM
	 * together with any workers still running. The exit status is 0 whatever testResult holds.
	 */
	public void startExecution() throws Exception {
		System.out.println("Program started.........");
		try {
			executeTest(cmsServer);
		} catch (Exception e) {
			testResult = testResult.equals(Util.Result.FAIL) ? Util.Result.FAILABORTED : Util.Result.ABORTED;
			Util.printStackTrace(e, logWriter);
			return;
		} finally {
			// masterTitles is still null when the title query never completed, so there is no
			// resume point worth writing.
			if (masterTitles == null) {
				Util.logMsg(logWriter, "Program ended before any titles were queued. Batch properties left unchanged.");
			} else if (allDone.get()) {
				resetBatchParameters();
				Util.logMsg(logWriter, "Done. Completed synchronization for all titles.");
			} else {
				// This branch also covers an empty query result. With an empty map and a null
				// queue it stores 0, so the next run starts a fresh batch.
				saveLastProcessedTitleId();
				Util.logMsg(logWriter, "Program ended. Synchronization NOT completed for all titles. ");
				Util.logMsg(logWriter, "Run program again to complete synchronization for the rest of titles in the batch. ");
			}
			System.out.println("Done. Please check log file for status");
			logWriter.close();
			System.exit(0);
		}
	}

	/**
	 * @param ipAddress
	 * @throws Exception
	 */
	public void executeTest(String ipAddress) throws Exception {
		justIP = ipAddress.replaceAll(":\\d+", "");
		// Get list of ready master titles in the site
		DBUtil db = new DBUtil(dbServer, dbSid, dbUser, dbPwd);
		String lastProcessedId = batchProperties.getProperty(BATCH_LAST_PROCESSED_ID);
		if (lastProcessedId == null || lastProcessedId.isEmpty()) {
			lastProcessedId = "0";
		}
		String lastId = batchProperties.getProperty(BATCH_LAST_ID);
		if (lastId == null || lastId.isEmpty()) {
			lastId = "0";
		}
		lastTitleIdToCopy = lastId;
		// Master titles are the rows with no originaltitle_id; their site titles point back to
		// them through that column, as getSiteTitles shows.
		String sql = "select * from pmm_title where originaltitle_id is null and titlestatusid = 2";
		Long lastProcessedIdLong = Long.parseLong(lastProcessedId);
		// Resume branch. Example: with last processed id 180 and last id 250, the query adds "id_
		// > 180 and id_ <= 250", so titles that became ready after the batch started are left for
		// a later batch.
		if (lastProcessedIdLong > 0) {
			sql = sql + " and id_ > " + lastProcessedId;
			Long lastIdLong = Long.parseLong(lastId);
			if (lastIdLong > 0 && lastProcessedIdLong > lastIdLong) {
				throw new RuntimeException("Error: Last processed title ID is greater than the last title ID to process");
			}
			if (lastIdLong > 0) {
				sql = sql + " and id_ <= " + lastId;
			}
		}
		sql = sql + " order by id_";
		masterTitles = TitleDetails.getAllDbValues(db, sql, "id_");
		Util.logMsg(logWriter, "Getting active master titles :");
		Util.logMsg(logWriter, sql);
		Util.logMsg(logWriter, "Number of active ready master titles = " + masterTitles.size());
		if (masterTitles.size() < 1) {
			return;
		}
		// A fresh batch fixes its range from this query. Results 101..250 set first id 101 and
		// last id 250; these are stored only when batch.properties is next written.
		if (lastProcessedIdLong < 1) {
			lastTitleIdToCopy = masterTitles.get(masterTitles.size() - 1);
			batchProperties.setProperty(BATCH_FIRST_ID, masterTitles.get(0));
			batchProperties.setProperty(BATCH_LAST_ID,
					masterTitles.get(masterTitles.size() - 1));
		}
		// Concurrent queue, because every worker polls it and failed titles are offered back to it
		// from worker threads.
		queue = new ConcurrentLinkedQueue<String>();
		for (String masterTitle : masterTitles) {
			queue.offer(masterTitle);
		}
		startTime = System.currentTimeMillis();
		// Example: 30 minutes gives endTime = startTime + 1,800,000 ms. A value of 0 or less sets
		// no limit.
		if (batchIntervalMinutes > 0) {
			endTime = startTime + batchIntervalMinutes * 60 * 1000L; // ms
		} else {
			endTime = 0;
		}

		Thread.sleep(100);

		// Create threads for titles sync process
		for (int i = 0; i < threadCount; i++) {
			new doStuff(i, ipAddress);
			activeThreadCount.incrementAndGet();
		}

		Thread.sleep(1000);
		double elapsedTimeInMinute;
		// Polls every two seconds until every worker has left run. With zero workers it passes
		// once and returns.
		do {
			elapsedTimeInMinute = Math.round((System.currentTimeMillis() - startTime) / 600.0) / 100.0;
			System.out.println("Number of titles targeted = " + targetedTitles.get());
			Thread.sleep(1000 * 2);
		} while (activeThreadCount.get() > 0);

		System.out.println("Number of titles targeted = " + targetedTitles.get());
	}

	/**
	 * Posts one request per property. The same request is reused, with propertyName and
	 * propertyValue overwritten on each pass; an empty map posts nothing.
	 */
	private void setProperties(String justIP, String titleId, HashMap<String, String> properties) throws Exception {
		SoapMessageHandler soapMessageHandler = new SoapMessageHandler(justIP);
		SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM26");
		request.getParameters().put("titleId", titleId);
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			request.getParameters().put("propertyName", entry.getKey());
			request.getParameters().put("propertyValue", entry.getValue());
			// Remove MessageOrigin attribute from the request
			Element messageElement = (Element) request.getDoc().getElementsByTagName("WFSMessage").item(0);
			messageElement.removeAttribute("MessageOrigin");
			CableLabsOneDotOne.postSoapRequest(messageElement.getOwnerDocument(), justIP);
		}
	}

	private void localize(String justIP, String titleId) throws Exception {
		SoapMessageHandler soapMessageHandler = new SoapMessageHandler(justIP);
		SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM19");
		request.getParameters().put("titleId", titleId);
		request.setMessageOrigin("100");
		// Remove MessageOrigin attribute from the request
		Element messageElement = (Element) request.getDoc().getElementsByTagName("WFSMessage").item(0);
		messageElement.removeAttribute("MessageOrigin");
		CableLabsOneDotOne.postSoapRequest(messageElement.getOwnerDocument(), justIP);
	}

	/**
	 * Worker. The constructor assigns threadNumber and its own DBUtil before thread.start, so run
	 * never sees them unset.
	 */
	private class doStuff implements Runnable {
		Thread thread;
		private int threadNumber;
		private DBUtil db;
		private long curTime;

		doStuff(int threadNumber, String ipAddress) throws Exception {
			this.threadNumber = threadNumber;

			db = new DBUtil(dbServer, dbSid, dbUser, dbPwd);

			thread = new Thread(this);
			Util.logMsg(logWriter, "Number of threads started = " + numThreads.incrementAndGet());

			thread.start();
		}

		@Override
		public void run() {
			String lastProcessedMasterTitleId = "";
			String masterTitleId = null;
			// Titles come off the queue in ascending id order, apart from failed titles offered
			// back at the tail.
			while ((masterTitleId = queue.poll()) != null) {
				if (endTime > 0) {
					curTime = System.currentTimeMillis();
					if (curTime > endTime) {
						break;
					}
				}
				batchProperties.setProperty(SiteSyncBak.BATCH_LAST_PROCESSED_ID, lastProcessedMasterTitleId);
				if (endTime > 0 && System.currentTimeMillis() > endTime) {
					break;
				}

				try {
					HashMap<String, String> properties = getSiteTitleProperties(masterTitleId,
							refSiteId);
					// The title is recorded before the copy, so saveLastProcessedTitleId counts it
					// as taken even when it is skipped below.
					lastProcessedTitles.put(threadNumber, masterTitleId);
					if (masterTitleId.equals(lastTitleIdToCopy)) {
						allDone.getAndSet(true);
					}
					List<String> siteTitles = getSiteTitles(masterTitleId, tarSiteId);
					// An existing target site title means this master was already copied. This
					// keeps overlapping reruns from creating duplicates.
					if (siteTitles.size() > 0) {
						Util.logMsg(logWriter, " Skipping createSiteTitle, site title already exist for master title id=" + masterTitleId
								+ " and site id=" + tarSiteId);
						continue;
					}
					String siteTitleId = createSiteTitle(masterTitleId, tarSiteId, justIP);
					setProperties(justIP, siteTitleId, properties);
					setDistSuccess(siteTitleId);
				} catch (Exception e) {
					queue.offer(masterTitleId);
					allDone.set(false);
					activeThreadCount.decrementAndGet();
					throw new RuntimeException(e);
				}
			}
			activeThreadCount.decrementAndGet();
			Util.logMsg(logWriter, "Active Thread Count = " + activeThreadCount.get());
		}

		/**
		 * Properties are copied from the first site title of the reference site. The map stays
		 * empty when there is none, so the new title then gets no properties.
		 */
		private HashMap<String, String> getSiteTitleProperties(String masterTitleId,
				String siteId) {
			HashMap<String, String> properties = new HashMap<String, String>();
			try {
				List<String> siteTitles = TitleDetails.getAllDbValues(db, "select * from sites_distsitetitle where siteid = " + siteId
						+ " and titleid in (select id_ from pmm_title where originaltitle_id = " + masterTitleId + ")", "titleid");
				if (siteTitles.size() > 0) {
					String siteTitleId = siteTitles.get(0);
					properties = getProperties(siteTitleId);
				} else {
					Util.logMsg(logWriter, "Master title " + masterTitleId + " does not have site titles for site " + siteId);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			return properties;
		}

		/**
		 * Sends the master id and tarSiteId, then reads the new site title id from the SiteTitleID
		 * value of the response. targetedTitles only increments once the response has parsed.
		 */
		private String createSiteTitle(String masterTitleId, String siteId,
				String justIP) throws Exception {
			SoapMessageHandler soapMessageHandler = new SoapMessageHandler(justIP);
			SoapMessageHandler.Request request = soapMessageHandler.new Request("01SM01");
			request.getParameters().put("TitleID", masterTitleId);
			request.getParameters().put("SiteID", tarSiteId);
			request.setMessageOrigin("100");
			// Remove MessageOrigin attribute from the request
			Element messageElement = (Element) request.getDoc().getElementsByTagName("WFSMessage").item(0);
			messageElement.removeAttribute("MessageOrigin");
			String response = CableLabsOneDotOne.postSoapRequest(messageElement.getOwnerDocument(), justIP);
			Document responseDoc = CableLabsOneDotOne.parseXmlString(response);
			String siteTitleId = CableLabsOneDotOne.getSoapValueNodeValue(responseDoc, "SiteTitleID");
			long numTargetedTitles = targetedTitles.incrementAndGet();
			return siteTitleId;
		}

		private void setDistSuccess(String titleId) {
			// The id is concatenated into SQL, so only digit strings pass. A null id, such as one
			// from a response without SiteTitleID, is logged and skipped.
			if (titleId == null || !titleId.matches("\\d+")) {
				Util.logMsg(logWriter, "Skipping status update, invalid site title id=" + titleId);
				return;
			}
			db.doUpdate(logWriter, "update sites_distsitetitle set status = 3 where titleid = " + titleId);
		}

		/**
		 * Maps the NAME column to the VALUE column for the title's property rows.
		 */
		private HashMap<String, String> getProperties(String titleId) throws Exception {
			HashMap<String, String> properties = TitleDetails.getAllDbValues(db, "select * from pmm_properties where titleid = " + titleId
					+ " order by createdate", "NAME", "VALUE");

			return properties;
		}

		/**
		 * Joins the site's distribution rows to titles whose originaltitle_id is the master, and
		 * returns their title ids.
		 */
		private List<String> getSiteTitles(String masterTitleId, String siteId) throws Exception {
			String query = "select sd.* from sites_distsitetitle sd, pmm_title t  where t.id_ = sd.titleid and siteid=" + siteId
					+ "  and t.originaltitle_id = " + masterTitleId;
			List<String> siteTitles = TitleDetails.getAllDbValues(db, query, "titleid");
			return siteTitles;
		}
	}
}
