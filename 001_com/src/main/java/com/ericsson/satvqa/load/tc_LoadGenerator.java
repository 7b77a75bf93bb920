/*
 * Generates content packages in a loop and drops them as tar files into a remote ingest directory
 * over SSH, paced to a configurable rate, all run as a single parameterized JUnit test. getData
 * opens the log writers, loads the pacing settings and reads the provider list before any instance
 * exists. beforeClass then takes a file lock so only one run uses the shared directory, and opens
 * the database helper. start launches two background threads, one reloading settings when the data
 * file changes and one charting database counts, then loops over providers calling doIteration
 * until a package or time limit is hit. The static pacing fields (ingestRate, timeInterval,
 * startTime, numTarsPerInterval, tarCount) are shared between the main loop and those threads.
 */
package com.ericsson.satvqa.load;

import com.ericsson.satvqa.chart.MultiDataSet;
import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.IExecutable;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.RemoteCmds;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.TitleDetails;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * getData returns a single parameter array, so the runner builds one instance and runs the test
 * once.
 */
@RunWith(Parameterized.class)
public class tc_LoadGenerator implements IExecutable{

	/**
	 * Main log writer, assigned in getData; the constructor and all later logging write through
	 * it.
	 */
	private static PrintWriter p = null;
	/**
	 * Receives the tab-separated rows that MonitorProgress appends to chartFile and that
	 * MultiDataSet reads back to draw charts.
	 */
	private static PrintWriter p1 = null;
	/**
	 * Starts at -1 so the first constructor call logs iteration 0.
	 */
	private static int iterationCount = -1;
	/**
	 * Shared by doIteration, copyToOrangeFolder and cleanOrangeFolder, each of which connects
	 * before its commands and disconnects after them.
	 */
	private static RemoteCmds remote = new RemoteCmds();
	private static RandomData rd ;
	private static DBUtil db;

	/**
	 * All fixed settings come from DataMapping.xml in the working directory and are read once at
	 * class load.
	 */
	private static String mappingFileLocation = new File("DataMapping.xml").getAbsolutePath();
	private static HashMap<String, String> parameters = Util.getParameters(mappingFileLocation);
	private static HashMap<String, String> testlink = Util.getTestLink(mappingFileLocation);
	private static String logDir = parameters.get("logDir");
	private static String ip = parameters.get("ip");
	private static String sshUsername = parameters.get("sshUsername");
	private static String sshPassword = parameters.get("sshPassword");

	private static List<String> data = Util.getDataFileLocation(new Object() {}, tc_LoadGenerator.mappingFileLocation);
	private static List<String> extLocations = Util.getDataFileLocation(new Object() {}, tc_LoadGenerator.mappingFileLocation, false);
	/**
	 * On Windows the remote path is reached as a share path, built as two separators, then ip,
	 * then the configured path; elsewhere the configured path is used as is.
	 */
	private static String tmpDir = System.getProperty("os.name").contains("Windows") ? File.separator+File.separator+ip+extLocations.get(1): extLocations.get(1);
	/**
	 * generateXml writes ADI.XML under sharedDir/xml, and the remote tar script reads
	 * /content/data/temp/t/xml/, so both have to name the same directory for a tar to hold the new
	 * file.
	 */
	private static String sharedDir = tmpDir+File.separator+"t";
	private static String bigTxtFilePath = System.getProperty("user.dir")+File.separator+extLocations.get(2);
	private static String instrFilePath = System.getProperty("user.dir")+File.separator+extLocations.get(3);
	private static Iteration it = new Iteration(Util.getMappedDataElements(new Object() {}, mappingFileLocation).item(0));
	private static boolean isExternal = it.new TestValue("./@isExternal").getBooleanValue();
	/**
	 * isExternal picks whether the run-time data file is read from the shared directory or from
	 * the local data folder.
	 */
	private static String dataFilePath = isExternal ? (sharedDir+File.separator + extLocations.get(0)) : (System.getProperty("user.dir")+File.separator+"data"+File.separator+extLocations.get(0));
	private static File chartFile = new File(tmpDir, "chart_"+Util.getSystemTime(System.currentTimeMillis())+".log");

	/**
	 * Counts tars dropped in the current burst window; doIteration resets it to 0 when the window
	 * elapses.
	 */
	private static int numTarsPerInterval;
	/**
	 * Written by the ReadSettings thread and read in the wait loop of doIteration; volatile lets
	 * that loop see a new value without restarting.
	 */
	private static volatile int ingestRate;
	private static long queryingIntervalSec;
	private static long timeIntervalMin;
	/**
	 * Length of one burst window in milliseconds, derived in initializeRunTimeAdjustableVariables.
	 */
	private static long timeInterval;
	private static int numPackagesPerInterval;
	private static int numBurstsPerInterval;
	private static long startTime;
	private static long globalStartTime;
	private static ArrayList<String> providers;
	private static int maxNumPackages;
	private static int totalRunTimeMin;
	/**
	 * Total tars moved, read by generateXml to number asset IDs and by MonitorProgress for the
	 * PACKAGES SENT column.
	 */
	private static long tarCount = 0;
	private static long queryingDBIntervalSec;
	private static int maxXSize;
	private static boolean useOrangeData;
	private static String orangeDataLocation;
	/**
	 * Index of the last template used from orangeFiles; -1 makes the first copy take index 0.
	 */
	private static int oInd = -1;
	private static String[] orangeFiles;
	/**
	 * Modification time of the data file at its last load, passed to Util.isFileUpdated to decide
	 * whether to reload.
	 */
	private static long dfTimeStamp = 0;

	private static File fLock;
	private static FileChannel channel;
	/**
	 * Held for the life of the process and released only by unlockFile from the shutdown hook.
	 */
	private static FileLock lock;
	private static String os;
	
	private static Util.ResultHolder resultHolder;

	/**
	 * 48 hours in milliseconds, the length of each package's licensing window.
	 */
	private static final int TWO_DAYS_MS = 172800000;
	private static final int MS_IN_MINUTE = 60000;
	private static final String ADI_FILE_NAME = "ADI.XML"; 
	private static final long GENERAL_SLEEP_TIME = 5000;
	
	/**
	 * Counts process instances in any active status; charted as DB LOAD.
	 */
	private static final String QUERY_DB_LOAD = "select count (*) from jbpm_processinstance where operationalprocessstatusid in " +
			  "  (select processstatusid from ttv_processstatus "+
			  "where name in ('RUNNING', 'QUEUED', 'BUSY', 'CREATED', 'PAUSED', 'BRANCH'))";

	/**
	 * Master titles are title rows that have no originaltitle_id.
	 */
	private static final String QUERY_MASTER_COUNT = "select count (*) from pmm_title where originaltitle_id is null";
	
	/**
	 * Counts distribution site title rows with status 3; MonitorProgress halves the delta of this
	 * count for the chart.
	 */
	private static final String QUERY_DIST_COUNT = "select count (*) from sites_distsitetitle where status = 3";
	
	private static final String QUERY_FAILED = "select count (*) from jbpm_processinstance where operationalprocessstatusid = " +
			"(select processstatusid from ttv_processstatus where name = 'ERROR')";

	/**
	 * Called once per parameter array; with the single array from getData it logs "Iteration #0
	 * and only".
	 */
	public tc_LoadGenerator(String tc)
	{
		iterationCount++;
		Util.printMsg("\n\n\n++++++++++Iteration #"+ iterationCount+tc, p);
	}

	public static void main(String[] args) 
	{
		JUnitCore.main("com.ericsson.satvqa.load.tc_LoadGenerator");
	}

	/**
	 * tryLock returns null when another process holds the lock file, so a second run closes its
	 * channel and aborts before opening the database. The acquired lock is deliberately kept open
	 * until the shutdown hook releases it.
	 */
	@BeforeClass
	public static void beforeClass() throws Exception 
	{
		os =  System.getProperty("os.name");
		System.out.println("\nName of the OS: " + os);  
		fLock = new File(sharedDir+File.separator+"SingleInstanceOnly.lock");
		channel = new RandomAccessFile(fLock, "rw").getChannel();
		lock = channel.tryLock();
		if (lock == null)
		{
			channel.close();
			throw new RuntimeException("Only one instance of LoadGenerator application is allowed");
		}
		ShutdownHook shutdownHook = new ShutdownHook();
		Runtime.getRuntime().addShutdownHook(shutdownHook);
		db = new DBUtil(ip, sshUsername, sshPassword);
	}

	@AfterClass
	public static void afterClass() 
	{
		Util.printMsg("\n\n----------- Test Completed -----------", p);
	}
	
	@Test
	public void startExecution() throws Exception
	{
		resultHolder = new Util.ResultHolder(Util.Result.PASS);
		// Hands this IExecutable to Util.startExecution, together with a result holder that starts
		// as PASS.
		Util.startExecution(this, resultHolder, iterationCount, p);
		
	}
	
	@Override
	public void start() throws Exception
	{
		// Settings were already loaded by getData, so the two threads started next begin with
		// valid intervals and limits.
		rd = new RandomData(instrFilePath, bigTxtFilePath);
		new ReadSettings();
		new MonitorProgress();
		// globalStartTime bounds the whole run, while startTime marks the start of the current
		// burst window and is reset by doIteration.
		globalStartTime = startTime = System.currentTimeMillis();
		while(true)
		{
			for (String provider: providers)
			{
				// A limit of 0 disables that check. For example, totalRunTimeMin 30 ends the run
				// once 1,800,000 ms have passed, and both checks run before every provider.
				if (maxNumPackages!= 0 && tarCount >= maxNumPackages) 
				{
					Util.printMsg("Number of generated packages is "+tarCount+", maximum reached or exceeded", p);
					return;
				}
				if (totalRunTimeMin!= 0 && ((System.currentTimeMillis() - globalStartTime) >= totalRunTimeMin*MS_IN_MINUTE))
				{
					Util.printMsg("Run time is "+ ((System.currentTimeMillis() - globalStartTime)/MS_IN_MINUTE) + " minutes, maximum reached or exceeded", p);
					return;					
				}
				doIteration(provider);
			}
		}
	}
	
	/**
	 * Paces drops in windows of timeInterval ms, each allowing ingestRate tars. For example,
	 * timeIntervalMin 10, numBurstsPerInterval 5 and numPackagesPerInterval 20 give 120,000 ms
	 * windows of 4 tars. After the fourth tar at 30 s it sleeps about 90 s, and the window then
	 * restarts.
	 */
	private void doIteration(String provider)
	{
		// A rate of 0 pauses generation; the ReadSettings thread ends the wait by setting a new
		// rate.
		while(ingestRate == 0)
		{
			Util.Sleep(GENERAL_SLEEP_TIME);
			Util.printMsg("Ingest rate is 0, sleeping..."+GENERAL_SLEEP_TIME, p);		
		}
		generateXml(provider);
		// XML is always generated, but a tar is only sent while the window is open; if generation
		// overran the window, nothing is sent and the window is reset below.
		if((System.currentTimeMillis() - startTime) <= timeInterval)
		{
			// Only used for logging; the file moved at the end gets its own, possibly later,
			// timestamp.
			String tarName = System.currentTimeMillis()+".tar";
			Util.printMsg("Moving tar "+tarName+", tarCount= " + ++tarCount, p);
			long start = 0L;
			try
			{
				start = System.currentTimeMillis();
				remote.connect(ip, sshUsername, sshPassword);
				// Orange mode packs filesOrange, which changeContentValues fills with copies named
				// after the new Content values.
				if (!useOrangeData)
				{
					remote.runCommand("echo SUDO_PASSWORD | sudo -S sh /content/data/temp/t/dotar.sh /content/data/temp/t/xml/ /content/data/temp/t/files/" +
							" /content/data/temp/t/tar");
				}
				else
				{
					remote.runCommand("echo SUDO_PASSWORD | sudo -S sh /content/data/temp/t/dotar.sh /content/data/temp/t/xml/ /content/data/temp/t/filesOrange/" +
											" /content/data/temp/t/tar");
					
				}
				// Ownership and permissions are set before the move, and renaming to a millisecond
				// timestamp keeps successive drops from overwriting each other in the ingest
				// directory.
				remote.runCommand("echo SUDO_PASSWORD | sudo -S chown nobody:nobody /content/data/temp/t/tar/*ADI.XML.tar");
				remote.runCommand("echo SUDO_PASSWORD | sudo -S chmod -R 755 /content/data/temp/t/tar/ADI.XML.tar");
				remote.runCommand("echo SUDO_PASSWORD | sudo -S mv /content/data/temp/t/tar/ADI.XML.tar /content/data/ingest/adiserver/" +
												System.currentTimeMillis()+".tar");
				System.out.println("done in "+ (System.currentTimeMillis()-start)+" ms");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				e.printStackTrace(p);
			}
			finally
			{
				// Each drop opens and closes its own SSH session.
				remote.disconnect();
			}
			// Counted even when a remote command threw, because the catch above does not skip this
			// line.
			numTarsPerInterval++;
		}
		if (numTarsPerInterval >= ingestRate)
		{
			Util.printMsg("\n\nDropped "+numTarsPerInterval+" tars in "+(System.currentTimeMillis() - startTime)/1000+ " seconds, sleeping...", p);
			printNextDropRemainingTime();
			// Can be zero or negative when the window has already passed, hence the guard before
			// sleeping.
			long sleeptime = startTime+timeInterval-System.currentTimeMillis();
			try 
			{
				if(sleeptime > 0) Thread.sleep(sleeptime);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
		}
		// Starts a new window once the current one has elapsed, whether or not the rate was
		// reached.
		if ((System.currentTimeMillis() - startTime) >= timeInterval)
		{
			Util.printMsg("\n\nDuring last "+(System.currentTimeMillis() - startTime)/1000 + " seconds created  "+numTarsPerInterval+" tars\n", p);
			startTime = System.currentTimeMillis();
			numTarsPerInterval = 0;
		}
	}

	/**
	 * Builds the ADI.XML for one package, either from random data or from the next template file,
	 * then stamps fresh IDs, provider and licensing dates. IDs are a letter, the package number
	 * and the current millis; for package 5 that is A5, T5 or M5 followed by the time.
	 */
	private void generateXml(String provider)
	{
		long packNum = tarCount+1;
		String movieassetID = null;
		try
		{
			String pkgassetID = "A"+packNum+System.currentTimeMillis();
			String titleassetID = "T"+packNum+System.currentTimeMillis();
			movieassetID = "M"+packNum+System.currentTimeMillis();
			List<CableLabsOneDotOne> clObjList = new ArrayList<>();
			clObjList.add(new CableLabsOneDotOne(CableLabsOneDotOne.AssetClass.PACKAGE, CableLabsOneDotOne.Tags.AMS ,"Asset_ID", pkgassetID));
			clObjList.add(new CableLabsOneDotOne(CableLabsOneDotOne.AssetClass.TITLE, CableLabsOneDotOne.Tags.AMS ,"Asset_ID", titleassetID));
			clObjList.add(new CableLabsOneDotOne(CableLabsOneDotOne.AssetClass.MOVIE, CableLabsOneDotOne.Tags.AMS ,"Asset_ID", movieassetID));
			// In Orange mode the template's own provider IDs are kept.
			if (!useOrangeData){
				clObjList.add(new CableLabsOneDotOne(CableLabsOneDotOne.AssetClass.PACKAGE, CableLabsOneDotOne.Tags.AMS, "Provider_ID", provider));
				clObjList.add(new CableLabsOneDotOne(CableLabsOneDotOne.AssetClass.TITLE, CableLabsOneDotOne.Tags.AMS, "Provider_ID", provider));
				clObjList.add(new CableLabsOneDotOne(CableLabsOneDotOne.AssetClass.MOVIE, CableLabsOneDotOne.Tags.AMS, "Provider_ID", provider));
			}
			if (packNum%1 == 0) 
				clObjList.add(new CableLabsOneDotOne(CableLabsOneDotOne.AssetClass.TITLE, CableLabsOneDotOne.Tags.APP_DATA , "Licensing_Window_Start", CableLabsOneDotOne.getDateStr(System.currentTimeMillis())));
			if (packNum%1 == 0)
				clObjList.add(new CableLabsOneDotOne(CableLabsOneDotOne.AssetClass.TITLE, CableLabsOneDotOne.Tags.APP_DATA, "Licensing_Window_End", CableLabsOneDotOne.getDateStr(System.currentTimeMillis()+TWO_DAYS_MS)));
			CableLabsOneDotOne [] clObj = clObjList.toArray(new CableLabsOneDotOne[clObjList.size()]);
			String xmlPath = sharedDir+File.separator+"xml"+File.separator+ADI_FILE_NAME;
			// The base file is written first, then changeCableLabsXML applies clObj to it, using
			// the same path as input and output.
			if (!useOrangeData) rd.generateFile(xmlPath, p);
			else copyNextOrangeFile(xmlPath, p);
			CableLabsOneDotOne.changeCableLabsXML(xmlPath, xmlPath, clObj);
			Document doc = CableLabsOneDotOne.parseFile(xmlPath);
			String meTitle = Iteration.getValueByXpath(doc.getDocumentElement(), "//AMS[@Asset_Class='title']/@Asset_Name");
			String year;
			try
			{
				// Takes the text between the first "(" and the first ")" of the title's
				// Asset_Name, so "Film (2010)" yields "2010". With no parentheses, indexOf gives
				// -1 and substring throws, so "2013" is used; a null title falls back the same
				// way.
				year = meTitle.substring(meTitle.indexOf("(")+1, meTitle.indexOf(")"));
			}
			catch(Exception e)
			{
				year = "2013";
			}
			// The parsed year becomes the title's Product attribute.
			Iteration.setValue(Iteration.getNodeByXpath(doc.getDocumentElement(), "//AMS[@Asset_Class='title']/@Product"), year);
			CableLabsOneDotOne.writeDocumentToFile(doc, xmlPath);
			Util.printMsg("Creating ADI with AssetID "+pkgassetID+" and Provider Name "+provider, p);
		}
		catch (Exception e)
		{
			// Errors are only logged; doIteration still tars whatever is in the xml directory.
			Util.printStackTrace(e, p);
		}
	}

	/**
	 * Called from both the main thread and ReadSettings, and prints only while a window is full
	 * and time remains in it.
	 */
	private void printNextDropRemainingTime()
	{
		long nextDropInMs = startTime+timeInterval-System.currentTimeMillis();
		if (nextDropInMs > 0 && numTarsPerInterval >= ingestRate)
			Util.printMsg("Next drop in "+nextDropInMs/1000.0+" seconds", p);
	}

	/**
	 * Background poller, started by its own constructor, that reloads the data file every
	 * queryingIntervalSec seconds so rates and limits can change during a run.
	 */
	private class ReadSettings implements Runnable
	{
		/**
		 * Created by the field initializer, which runs before the constructor body starts it.
		 */
		Thread t = new Thread(this);
		ReadSettings()
		{
			t.start();
		}

		@Override
		public void run() 
		{
			while (!Thread.currentThread().isInterrupted())
			{
				try
				{
					initializeRunTimeAdjustableVariables();
					// Lets the console show the remaining wait even while the main thread is
					// asleep.
					printNextDropRemainingTime();
				}
				catch (Exception e)
				{
					Util.printStackTrace(e, p);
				}
				try 
				{
					Thread.sleep(queryingIntervalSec*1000);
				} 
				catch (InterruptedException e)
				{
				}
			}			
		}
	}
	
	/**
	 * Background poller that records database progress relative to a baseline taken at start.
	 * Every queryingDBIntervalSec it appends a chart row, redraws the current chart image and logs
	 * a summary.
	 */
	private class MonitorProgress implements Runnable 
	{
		Thread t;
		private int masterBefore = 0;
		private int distBefore = 0;
		private int failBefore = 0;
		private int xCount = 0;
		private long startMillis = 0;
		private String imgFileLocation; 
		private String htmlFileLocation;
		private ArrayList<String> chartList = new ArrayList<>();
		
		MonitorProgress() 
		{
			t = new Thread(this);
			t.start();
		}
		@Override
		public void run() 
		{
			try 
			{
				// Baselines; if these queries fail they stay 0, and the deltas below become
				// absolute counts.
				masterBefore = Integer.parseInt(TitleDetails.getAllDbValues(db, QUERY_MASTER_COUNT, "count(*)").get(0));
				distBefore= Integer.parseInt(TitleDetails.getAllDbValues(db, QUERY_DIST_COUNT, "count(*)").get(0));
				failBefore = Integer.parseInt(TitleDetails.getAllDbValues(db, QUERY_FAILED, "count(*)").get(0));
				Util.printMsg("***Initial Master titles count is "+masterBefore, p);
				Util.printMsg("***Initial Distributed titles count is "+distBefore, p);
				Util.printMsg("***Initial Fail WO count is "+failBefore, p);
				String currDateTime = Util.getSystemTime(System.currentTimeMillis());
				String imgFileName =  "prettyChart "+currDateTime+".png";
				imgFileLocation = tmpDir + File.separator + imgFileName;
				htmlFileLocation = tmpDir + File.separator+ "Load_Progress_"+currDateTime+".html";
				// The HTML page initially shows the first chart image.
				createHtml(htmlFileLocation, imgFileName);
				// Series names in the order of the columns written after the timestamp in each
				// chart row.
				chartList.add("Master Titles");
				chartList.add("Distributed (Half)");
				chartList.add("DB LOAD");
				chartList.add("FAILED WO");
				chartList.add("PACKAGES SENT");
			} 
			catch (Exception e1) 
			{
				Util.printStackTrace(e1, p);
			}
			while (!Thread.currentThread().isInterrupted())
			{
				try 
				{
					List<String> distributed = TitleDetails.getAllDbValues(db, QUERY_DIST_COUNT, "count(*)");
					List<String> masters = TitleDetails.getAllDbValues(db, QUERY_MASTER_COUNT, "count(*)");
					List<String> dbload = TitleDetails.getAllDbValues(db, QUERY_DB_LOAD, "count(*)");
					List<String> failures = TitleDetails.getAllDbValues(db, QUERY_FAILED, "count(*)");
					int masterCreated = Integer.parseInt(masters.get(0))-masterBefore;
					int failed = Integer.parseInt(failures.get(0))-failBefore;
					// Halved for the chart only, so 10 new rows plot as 5; the log summary below
					// prints the unhalved delta.
					int dist = (Integer.parseInt(distributed.get(0))-distBefore)/2;
					long currMillis = System.currentTimeMillis();
					Util.justPrint(currMillis+"\t"+masterCreated+"\t"+dist+"\t"+dbload.get(0)+"\t"+failed+"\t"+tarCount,  p1);
					try
					{
						// Redraws the current image from the chart file rows starting at
						// startMillis; drawing failures are ignored so polling continues.
						new MultiDataSet(chartFile, imgFileLocation, startMillis, chartList);
					}
					catch(Exception e)
					{}
					xCount++;
					// start a new chart image once the current one holds maxXSize points
					if (xCount >= maxXSize)
					{
						startMillis = currMillis;
						xCount = 0;
						String imgFileName =  "prettyChart "+Util.getSystemTime(currMillis)+".png";
						imgFileLocation = tmpDir + File.separator + imgFileName;
						addImgToHtml(htmlFileLocation, imgFileName);
					}
					StringBuilder sb = new StringBuilder("-----------------------\nMaster titles created: "+masterCreated);
					sb.append("\nDistributed: "+(Integer.parseInt(distributed.get(0))-distBefore));
					sb.append("\nDB load is "+ dbload.get(0));
					sb.append("\nNewly failed: "+failed);
					Util.printMsg(sb.toString(), p);
				}
				catch (Exception e)
				{
					Util.printStackTrace(e, p);
					try
					{
						// Any query or parse failure rebuilds the database helper, so a dropped
						// connection is retried on the next poll.
						db = new DBUtil(ip, sshUsername, sshPassword);
					}
					catch(Exception e1)
					{
						Util.printStackTrace(e1, p);
					}						
				}
				try 
				{
					Thread.sleep(queryingDBIntervalSec*1000);
				} 
				catch (InterruptedException e)
				{
				}
			}
		}
	}

	/**
	 * Writes the progress page from an inline template. The template must be well-formed XML
	 * because it is parsed, and its two REPLACE placeholders become the image name. The meta
	 * refresh reloads the page every queryingDBIntervalSec seconds.
	 */
	private void createHtml(String htmlFileLocation, String imgFileLocation)
	{
		try {
			String sampleHtml = "<HTML> <HEAD> <TITLE>Load Generator Pretty Charts</TITLE>  " +
					"<meta http-equiv=\"refresh\" content=\"" + queryingDBIntervalSec + "\"/>  "
					+ "</HEAD> <BODY BGCOLOR=\"white\" text=\"blue\" >   <H3>System Under The Load: " +
					ip + "</H3>  " +
					"<div> <BR>REPLACE</BR> " + "<img src=\"REPLACE\"/>" + " </div> </BODY> </HTML>";
			Document doc = CableLabsOneDotOne.parseXmlString(sampleHtml);
			Node div = doc.getElementsByTagName("div").item(0);
			Iteration.setValue(Iteration.getNodeByXpath(div, "./BR"), imgFileLocation);
			Iteration.setValue(Iteration.getNodeByXpath(div, "./img/@src"), imgFileLocation);
			CableLabsOneDotOne.writeDocumentToFile(doc, htmlFileLocation);
		} 
		catch (Exception e) 
		{
			Util.printStackTrace(e, p);
		}
	}
	
	/**
	 * Clones the first div, points the clone at the new image and inserts it before the original,
	 * so the newest chart appears at the top.
	 */
	private void addImgToHtml(String htmlFileLocation, String imgFileLocation)
	{
		try 
		{
			Document doc = CableLabsOneDotOne.parseFile(htmlFileLocation);
			Node div = doc.getElementsByTagName("div").item(0);
			Node nn= div.cloneNode(true);
			Iteration.setValue(Iteration.getNodeByXpath(nn, "./BR"), imgFileLocation);
			Iteration.setValue(Iteration.getNodeByXpath(nn, "./img/@src"), imgFileLocation);
			div.getParentNode().insertBefore(nn, div);
			CableLabsOneDotOne.writeDocumentToFile(doc, htmlFileLocation);
		}
		catch (Exception e)
		{
			Util.printStackTrace(e, p);
		}
	}
	
	/**
	 * Reloads the ingest settings only when the data file has changed, then derives the window and
	 * rate. ingestRate uses integer division, so 10 packages over 3 bursts gives 3 per window, and
	 * fewer packages than bursts gives 0, which pauses doIteration.
	 */
	private static void initializeRunTimeAdjustableVariables()
	{
		File file = new File(dataFilePath);
		if (!Util.isFileUpdated(file, dfTimeStamp)) return;
		Util.printMsg("*****************" + file.getAbsolutePath() + " was modified", p);
		// Recorded before parsing, so a bad edit (a missing key, or numBurstsPerInterval 0 making
		// the divisions throw) is logged by ReadSettings and is not retried until the file changes
		// again.
		dfTimeStamp = file.lastModified();
		HashMap<String, String> params = Util.getParameters(dataFilePath, "ingest");
		timeIntervalMin = Long.parseLong(params.get("timeIntervalMin"));
		numPackagesPerInterval = Integer.parseInt(params.get("numPackagesPerInterval"));
		numBurstsPerInterval = Integer.parseInt(params.get("numBurstsPerInterval"));
		queryingIntervalSec = Integer.parseInt(params.get("queryingIntervalSec"));
		totalRunTimeMin = Integer.parseInt(params.get("totalRunTimeMin"));
		maxNumPackages = Integer.parseInt(params.get("maxNumPackages"));
		queryingDBIntervalSec = Integer.parseInt(params.get("queryingDBIntervalSec"));
		maxXSize  = Integer.parseInt(params.get("maxXSize"));
		useOrangeData  = Boolean.parseBoolean(params.get("useOrangeData"));
		// Uses the same Windows share prefix as tmpDir.
		orangeDataLocation = System.getProperty("os.name").contains("Windows") ? File.separator+File.separator+ip+params.get("orangeDataLocation") : params.get("orangeDataLocation");
		// File.list returns null when the path is not a directory.
		orangeFiles = new File(orangeDataLocation).list(); 
		for (Map.Entry<String, String> param: params.entrySet()) Util.justPrint(param.getKey()+" = "+param.getValue(), p);
		timeInterval = timeIntervalMin*MS_IN_MINUTE/numBurstsPerInterval;
		ingestRate = numPackagesPerInterval/numBurstsPerInterval;
		Util.justPrint("Ingest rate is " + ingestRate + " packages every "+ 1.0*timeInterval/MS_IN_MINUTE +" minutes", p);
		Util.justPrint(".................................\n", p);
	}

	/**
	 * Provider names are read once at startup; a settings reload does not change them.
	 */
	private static void initializeVars() 
			throws ParserConfigurationException, SAXException, IOException 
	{
		Document doc = null;
		doc = CableLabsOneDotOne.parseFile(dataFilePath);
		Iteration it = new Iteration(doc.getDocumentElement(), p);
		providers =  it.getValuesByXpath("./providers/provider/@name");
	}

	/**
	 * Releases the lock, closes its channel and deletes the lock file, only if this process
	 * acquired it.
	 */
	public static void unlockFile() 
	{
		try 
		{
			if (lock != null)
			{
				lock.release();
				channel.close();
				fLock.delete();
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	static class ShutdownHook extends Thread
	{
		public void run()
		{
			unlockFile();
		}
	}
	
	/**
	 * Cycles through the template files in turn, so with 3 files the indices go 0, 1, 2, 0.
	 */
	private void copyNextOrangeFile(String xmlPath, PrintWriter p)
			throws Exception 
	{
		Document doc = null;
		try
		{
			oInd = oInd + 1 >= orangeFiles.length ? 0 : oInd + 1;
			doc = CableLabsOneDotOne.parseFile(orangeDataLocation+File.separator+orangeFiles[oInd]);
		}
		catch (Exception e)
		{
			throw e;
		}
		changeContentValues(doc);
		CableLabsOneDotOne.writeDocumentToFile(doc, xmlPath);
	}

	/**
	 * Turns a template into a unique package. It empties filesOrange on the remote host, then
	 * handles each listed asset class present. Each gets a fresh content file name, a copy of the
	 * stock file under that name, fixed checksum and size values for that file type, and cleared
	 * or fixed metadata.
	 */
	private void changeContentValues(Document doc) throws XPathExpressionException {
		cleanOrangeFolder();
		String [] aclasses = {"movie", "preview", "poster", "box cover", "trickfile", "barker", "encrypted"};
		for (String assetClass: aclasses)
		{
			// Only the first AMS of each class is edited.
			Node ams = Iteration.getNodeByXpath(doc.getDocumentElement(), "//AMS[@Asset_Class='"+assetClass+"']");
			if (ams != null)
			{
				// The Content element is looked up under the AMS element's grandparent, the asset
				// that holds its metadata.
				Node contValNode = Iteration.getNodeByXpath(ams.getParentNode().getParentNode(), "./Content/@Value");
				String contValue = normalizeContentValue(assetClass);
				Iteration.setValue(contValNode, contValue);
				boolean isImage = assetClass.equalsIgnoreCase("poster") || assetClass.equalsIgnoreCase("box cover");
				String whichFile = isImage ? "poster.jpg" : "Movie.mpg";
				copyToOrangeFolder(whichFile, contValue);
				String checkSum = isImage ? "83a3b21277881e1d17912b0562321f89" : "0a54f5afb0a797c0713666c49d8d28a9";
				setMetadataValue(ams, "Content_CheckSum", checkSum);
				String size = isImage ? "154853" : "9251292";
				setMetadataValue(ams, "Content_FileSize", size);
				setMetadataValue(ams, "Asset_Encrypted", "");
				setMetadataValue(ams, "Bit_Rate", "");
				setMetadataValue(ams, "Orange_CodingProfile", "MPEG2TS_SD_ZE_VBR");
				setMetadataValue(ams, "Run_Time", "");
				setMetadataValue(ams, "HDContent", "N");
				setMetadataValue(ams, "Orange_Source", "SVOD");
				// Cleared here; generateXml then sets the movie's Asset_ID through
				// changeCableLabsXML.
				Node assId = Iteration.getNodeByXpath(ams, "./@Asset_ID");
				Iteration.setValue(assId, "");
			}
		}

		Node ams = Iteration.getNodeByXpath(doc.getDocumentElement(), "//AMS[@Asset_Class='package']");		
		setScrambling(ams);
		setMetadataValue(ams, "Orange_ProductCode", System.currentTimeMillis()+"");
		// Runs after setScrambling, so the package Description ends up as the current millis
		// followed by BLAH.
		changeAll(doc, "//@Asset_Name");
		changeAll(doc, "//@Description");
	}
	
	/**
	 * Appends the current millis to the Asset_Name of the given AMS element.
	 */
	private void changeAssName(Node ams) throws XPathExpressionException {
		Node assName = Iteration.getNodeByXpath(ams, "./@Asset_Name");
		String oldVal = Iteration.getValueByXpath(assName, ".");
		Iteration.setValue(assName, oldVal+System.currentTimeMillis());
	}

	/**
	 * Prefixes every matched attribute with the current millis, read afresh for each node, so
	 * values can differ by a few ms.
	 */
	private void changeAll(Document doc, String xpath) throws XPathExpressionException 
	{
		NodeList assNames = Iteration.getNodeListByXpath(doc.getDocumentElement(), xpath);
		for (int i = 0; i < assNames.getLength(); i++)
		{
			String oldVal = Iteration.getValueByXpath(assNames.item(i), ".");
			Iteration.setValue(assNames.item(i), System.currentTimeMillis()+oldVal);
		}
	}

	/**
	 * Ensures the package has an Orange_ScramblingRequired App_Data entry. When it is absent, one
	 * is added based on the Metadata_Spec_Version entry and renamed. Its value is then set to
	 * NewTV,false, and the package Description is replaced.
	 */
	private void setScrambling(Node ams) 
	{
		try 
		{
			Element appData = (Element) Iteration.getNodeByXpath(ams.getParentNode(), "./App_Data[@Name='Orange_ScramblingRequired']");
			if (appData == null)  
			{
				Node sample = Iteration.getNodeByXpath(ams.getParentNode(), "./App_Data[@Name='Metadata_Spec_Version']");
				appData = (Element) Iteration.addNode(ams.getParentNode(), sample);
				Iteration.setValue(appData.getAttributeNode("Name"), "Orange_ScramblingRequired");
			}
			appData.setAttribute("Value", "NewTV,false");
		} 
		catch (XPathExpressionException e) 
		{
			e.printStackTrace();
		}
		try {
			Node desc = Iteration.getNodeByXpath(ams, "./@Description");
			Iteration.setValue(desc, "BLAH");
		} catch (XPathExpressionException e) {}
	}
	
	/**
	 * When no App_Data with that name exists, the null element causes an exception that is
	 * swallowed, so missing entries are left unadded.
	 */
	public void setMetadataValue(Node ams, String appDataName, String value) 
	{
		try 
		{
			Element appData = (Element) Iteration.getNodeByXpath(ams.getParentNode(), "./App_Data[@Name='" + appDataName + "']");
			Iteration.setValue(appData.getAttributeNode("Value"), value);
		}
		catch(Exception e){}
	}

	/**
	 * Builds a unique file name per class, so "box cover" gives boxcover, then the millis, then
	 * .jpg; unknown classes give an empty string.
	 */
	private String normalizeContentValue(String assetClass) 	
	{
		long currTime = System.currentTimeMillis();
		if (assetClass.equalsIgnoreCase("movie"))
			return "Movie"+currTime+".mpg";
		else if (assetClass.equalsIgnoreCase("barker"))
			return "barker"+currTime+".mpg";
		else if (assetClass.equalsIgnoreCase("box cover"))
			return "boxcover"+currTime+".jpg";
		else if (assetClass.equalsIgnoreCase("encrypted"))
			return "encrypted"+currTime+".mpg";
		else if (assetClass.equalsIgnoreCase("preview"))
			return "preview"+currTime+".mpg";
		else if (assetClass.equalsIgnoreCase("trickfile"))
			return "trickfile"+currTime+".mpg";
		else if (assetClass.equalsIgnoreCase("poster"))
			return "poster"+currTime+".jpg";
		else 
			return "";
	}

	/**
	 * Copies the stock file under its new name, so the tar built from filesOrange holds files
	 * matching the rewritten Content values.
	 */
	private void copyToOrangeFolder(String whichFile, String contValue) 
	{
		remote.connect(ip, sshUsername, sshPassword);
		remote.runCommand("echo SUDO_PASSWORD | sudo -S cp /content/data/temp/t/files/"+
				whichFile+" /content/data/temp/t/filesOrange/"+contValue);
		remote.disconnect();
	}

	private void cleanOrangeFolder()
	{
		remote.connect(ip, sshUsername, sshPassword);
		remote.runCommand("echo SUDO_PASSWORD | sudo -S rm -rf /content/data/temp/t/filesOrange/*");
		remote.disconnect();
	}
	
	/**
	 * The runner calls this before beforeClass, so the log writers, settings and providers exist
	 * before the lock is taken. The log name is the enclosing class's simple name plus the current
	 * millis.
	 */
	@Parameterized.Parameters
	public static Collection<Object[]> getData() throws Exception 
	{
		String logPath = logDir+File.separator+new Object() {}.getClass().getEnclosingClass().getSimpleName() + "_" + System.currentTimeMillis() + ".log";
		File f = new File(logPath);
		p = new PrintWriter(f);
		p1 = new PrintWriter(chartFile); 
		Util.printMsg("Program started.........", p);
		initializeRunTimeAdjustableVariables();
		initializeVars();
		ArrayList<Object[]> testList = new ArrayList<Object[]>();
		// The single element becomes the constructor's tc argument.
		String [] tcArray = {" and only"};
		testList.add(tcArray);
		return testList;
	}
}
