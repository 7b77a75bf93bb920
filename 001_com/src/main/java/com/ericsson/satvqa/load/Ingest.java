/*
 * Prepares an ingest run from ingest.properties, which holds database settings, the CMS host, a
 * thread count, a batch interval and the external ids of a reference site and a target site. main
 * opens ingest.log before constructing the object, because the constructor and readProperties log
 * through that static writer. The constructor loads the properties, resolves both external ids to
 * sites_site ids with database queries, and throws if either id is not found. startExecution runs
 * executeTest, turns any exception into an aborted result, and on every path logs the result,
 * closes the log and exits the JVM.
 */
package com.ericsson.satvqa.load;

import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class Ingest {

	public static String LOG_FILE = "ingest.log";
	public static String INIT_PROPERTIES_FILE = "ingest.properties";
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
	private long endTime;
	private Properties batchProperties;
	private String lastTitleIdToCopy;

	private AtomicBoolean allDone = new AtomicBoolean(false);

	/**
	 * Static, so main can open it before the constructor runs and still log a failure from the
	 * constructor; startExecution closes it.
	 */
	private static PrintWriter logWriter = null;
	/**
	 * Starts as PASS; startExecution lowers it to ABORTED or FAILABORTED when executeTest throws.
	 */
	private Util.Result testResult = Util.Result.PASS;
	private AtomicInteger targetedTitles = new AtomicInteger(0);

	/**
	 * Stays 0 when number_threads is absent from the file.
	 */
	private int threadCount = 0;
	private AtomicInteger numThreads = new AtomicInteger(0);
	private String justIP;
	private List<String> masterTitles;
	private long startTime;

	private AtomicInteger activeThreadCount = new AtomicInteger(0);

	public static void main(String[] Args) {
		try {
			/* Constructing the log file */
			String logPath = LOG_FILE;
			File f = new File(logPath);
			logWriter = new PrintWriter(f);
			Ingest e = new Ingest();
			e.startExecution();
		} catch (Exception e) {
			// If the log file itself could not be opened, the stack trace reaches standard error
			// only.
			String st = ExceptionUtils.getStackTrace(e);
			if (logWriter != null) {
				Util.logMsg(logWriter, st);
			}
			e.printStackTrace();
		}
	}

	public Ingest() throws Exception {
		String propertyFilePath = INIT_PROPERTIES_FILE;
		readProperties(propertyFilePath);
		DBUtil db = new DBUtil(dbServer, dbSid, dbUser, dbPwd);
		// quotes are doubled so the external id stays a single SQL literal
		refSiteId = TitleDetails.getAllDbValues(db, "select id_ from sites_site where externalid = '" + String.valueOf(refExternalId).replace("'", "''") + "'", "id_").stream().findFirst().orElse(null);
		if(refSiteId == null){
			throw new RuntimeException("Reference Site ID cannot be obtained from reference_site_externalid=" + refExternalId);
		}
		tarSiteId = TitleDetails.getAllDbValues(db, "select id_ from sites_site where externalid = '" + String.valueOf(tarExternalId).replace("'", "''") + "'", "id_").stream().findFirst().orElse(null);
		if(tarSiteId == null){
			throw new RuntimeException("Targeted Site ID cannot be obtained from new_site_externalid=" + tarExternalId);
		}
		Util.logMsg(logWriter, "Reference site id=" + refSiteId + ", targeted site id=" + tarSiteId);
	}

	private void readProperties(String propertyFilePath) {
		Properties prop = new Properties();
		try (FileInputStream fis = new FileInputStream(propertyFilePath)) {
			prop.load(fis);
			dbServer = prop.getProperty("db_server");
			dbSid = prop.getProperty("db_sid");
			dbUser = prop.getProperty("db_user");
			dbPwd = prop.getProperty("db_pwd");
			cmsServer = prop.getProperty("cms_server");
			totalNumThreads = prop.getProperty("number_threads");
			// number_threads is optional. batch_time_interval is not: parseLong on a missing value
			// throws, and the catch turns that into the generic RuntimeException.
			if(totalNumThreads != null){
				threadCount = Integer.parseInt(totalNumThreads);
			}
			refExternalId = prop.getProperty("reference_site_externalid");
			tarExternalId = prop.getProperty("new_site_externalid");
			String batchTime = prop.getProperty("batch_time_interval");
			batchIntervalMinutes = Long.parseLong(batchTime);
			Util.logMsg(logWriter, "Properties read from " + propertyFilePath + ":");
			Set<Object> keys = prop.keySet();
			for(Object key : keys){
				// Only db_pwd is masked; every other key is logged with its value as read.
				Util.logMsg(logWriter, key + "=" + ("db_pwd".equals(key) ? "****" : prop.getProperty(key.toString())));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Error reading property file");
		}
	}
	
	public void startExecution() {
		System.out.println("Program started.........");
		try {
			executeTest();
		} catch (Exception e) {
			// A run already marked FAIL becomes FAILABORTED, and a PASS becomes ABORTED.
			testResult = (testResult.equals(Util.Result.FAIL)) ? Util.Result.FAILABORTED : Util.Result.ABORTED;
			Util.printMsg(logWriter, e);
			e.printStackTrace();
		} finally {
			Util.printMsg(logWriter, "Agenda result:" + testResult);
			logWriter.close();
			// The JVM exits with status 0 on every path, aborted runs included, so callers must
			// read the logged result rather than the exit code.
			System.exit(0);
		}
	}

	public void executeTest() throws Exception{
	}
}
