/*
 * Load generator that feeds title metadata into a CMS over SOAP in a long loop. Each pass gets a
 * CableLabs 1.1 document in one of two ways. It either takes the next exported file from the CMS
 * share, or fills a template's "val:" placeholders from a large text and randomly drops or
 * duplicates its optional assets. The pass then gives the document a new asset id and writes it to
 * one fixed file on the CMS host. Unless only dropping files, it posts an ingest request that
 * points at that file and reads the new title id. It then targets the title to two sites, sets
 * four properties on each site title and logs throughput. Failures collect in testResult, which
 * startExecution logs before exiting the JVM.
 */
package com.ericsson.satvqa.load;

import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.cms.TitleDetails;
import com.ericsson.satvqa.utils.soap.SoapMessageHandler;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IngestMetadata {
	private PrintWriter logWriter = null;
	private Util.Result testResult = Util.Result.PASS;
	/**
	 * Pause in milliseconds after each pass, parsed from the iteration argument.
	 */
	private long sleepInterval;
    /**
     * When true, each file is written and counted but nothing is posted.
     */
    private boolean dropFileOnly = false;
    private boolean useCM = true;

	public static void main(String[] Args) {
		// With fewer than six arguments the indexing below throws before any log file exists.
		IngestMetadata e = new IngestMetadata();
		// With more than six arguments, the seventh is the SSH user and the eighth, if present,
		// the password; with six, the SSH credentials become empty strings.
		if(Args.length > 6){
			e.startExecution(Args[0], Args[1], Args[2], Args[3], Args[4], Args[5], Args[6], Args.length > 7 ? Args[7] : "");
		}else{
			e.startExecution(Args[0], Args[1], Args[2], Args[3], Args[4], Args[5], "", "");
		}
	}

	public void startExecution(String ipAddress, String userName,
			String password, String logDir, String iteration, String agendaDateTime, String sshUsername, String sshPassword) {
		try {
			executeTest(ipAddress, userName, password, logDir, iteration, agendaDateTime, sshUsername, sshPassword);
		} catch (Exception e) {
			// A run already marked FAIL becomes FAILABORTED; otherwise it becomes ABORTED.
			testResult = (testResult.equals(Util.Result.FAIL)) ? Util.Result.FAILABORTED : Util.Result.ABORTED;
			if (logWriter != null) {
				Util.printMsg(logWriter, e);
			}
			e.printStackTrace();
		} finally {
			if (logWriter != null) {
				Util.printMsg(logWriter, "Agenda result:" + testResult);
				logWriter.close();
			}
			// Exit status is 0 whether the run passed, failed or aborted.
			System.exit(0);
		}
	}

	public void executeTest(String ipAddress, String userName, String password, String logDir, String iteration, String agendaDateTime, String sshUsername, String sshPassword) throws Exception{
		/* Constructing the log file */
		String logPath = logDir;
		long currTime = System.currentTimeMillis();
		String justIP = ipAddress.replaceAll(":\\d+", "");
		// The log name is logDir, host, class name and start millis, e.g.
		// "/logs/10.0.0.5.com.ericsson.satvqa.load.IngestMetadata.<millis>.log". logDir must
		// supply its own trailing separator.
		logPath += justIP + "." +this.getClass().getCanonicalName() + "." +currTime + ".log";
		File f = new File(logPath);
		logWriter = new PrintWriter(f);

        orangeDataLocation = Util.getUNCPath(justIP, "/content/data/titles/");
        // list() returns null when the location is not a readable directory; getNextOrangeFile
        // then returns null documents.
        orangeFiles = new File(orangeDataLocation).list();

		// A non-numeric iteration argument throws here and aborts the run before any pass.
		sleepInterval = Long.parseLong(iteration);
        String monteCristoFilePath = System.getProperty("user.dir") + "/data/QaUser/BigText/Monte_Cristo.txt";
		String instrFilePath = System.getProperty("user.dir") + "/data/QaUser/DoNotTouch/CL1_1-IO6_Instructions4.xml";
		// Every pass writes to this one path, so each new document overwrites the previous one.
		// The ingest request is pointed at the path only once, below.
		String testFilePath = new StringBuilder("/content/data/").append("CL1.1_RandomData_").append(currTime).append(".xml").toString();
		String monteCristo = TitleDetails.readFileAsString(monteCristoFilePath);
		// Drops the first 750 and the last 500 characters. Text shorter than 1250 characters makes
		// substring throw and aborts the run.
		monteCristo = monteCristo.substring(750, monteCristo.length() - 500);
		Document doc = CableLabsOneDotOne.parseFile(instrFilePath);
		Document soapAssetIgestRequestDoc = null;
		// useCM selects both the ingest request template and how titleId is read from the
		// response. The request templates lie on the CMS box's share.
		if(useCM){
			soapAssetIgestRequestDoc = CableLabsOneDotOne.parseFile("//" + justIP + "/hd4/Cosmos/Test_Data/Automation/QaUser/DoNotTouch/assetIngestSoapRequest_01CM40.xml");
		}else{
			soapAssetIgestRequestDoc = CableLabsOneDotOne.parseFile("//" + justIP + "/hd4/Cosmos/Test_Data/Automation/QaUser/DoNotTouch/01PM10.xml");
		}
		CableLabsOneDotOne.setSoapValueNodeValue(soapAssetIgestRequestDoc, "metadataPath", testFilePath);
		Document soapCreateSiteTitleDoc = CableLabsOneDotOne.parseFile("//" + justIP + "/hd4/Cosmos/Test_Data/Automation/QaUser/DoNotTouch/createSiteTitleSoapRequest_01SM01.xml");
		// Upper bound of one million passes.
		int numTitles = 1000000;
		int masterCount = 0;
		int targeted = 0;
		int totalCount = 0;
		long startTime = System.currentTimeMillis();
		for(int i=0;i<numTitles;i++){
			try {
				// useOrangeData is a static initialised to true, so exported files are replayed.
				// The random branch re-parses the template on each pass so that earlier edits
				// don't pile up.
				if(useOrangeData == false){
					doc = CableLabsOneDotOne.parseFile(instrFilePath);
					randomizeItems(doc);
					List<Node> foundElements = new ArrayList<Node>();
					foundElements = CableLabsOneDotOne.findElementsByValue(doc, "val:", false);
					Util.printMsg(logWriter, "" + foundElements.size() + " elements to change");
					changeData(doc, foundElements, monteCristo);
				}else{
					doc = getNextOrangeFile(logWriter);
				}
				CableLabsOneDotOne.changeAssetId(doc, false);
				// The document is written through a UNC path on the CMS host, to the same file
				// that the ingest request's metadataPath names.
				CableLabsOneDotOne.writeDocumentToFile(doc, new StringBuilder("//").append(justIP).append(testFilePath).toString());
				// Drop-only mode counts the file as a master title and sleeps without posting
				// anything.
				if(dropFileOnly){
					masterCount++;
					totalCount++;
					Util.printMsg(logWriter, "" + masterCount + " Master Titles Created");
					Thread.sleep(sleepInterval);
				}else{
					String response = CableLabsOneDotOne.postSoapRequest(soapAssetIgestRequestDoc, justIP);
					// A failed ingest is marked FAIL, but parsing still goes on; if no title id
					// can then be read, the inner catch handles it.
					if(CableLabsOneDotOne.isSoapRequestSuccess(response) == false){
						testResult = Util.Result.FAIL;
						Util.printMsg(logWriter, "###___" + CableLabsOneDotOne.getSoapValueNodeValue(response, "error-message") + "\n testResult = FAIL");
					}
					Document responseDoc;
					try {
						responseDoc = CableLabsOneDotOne.parseXmlString(response);
						String titleId;
						if(useCM){
							titleId = CableLabsOneDotOne.getTitleIdFromSoapResponse(responseDoc);
						}else{
							// Greedy and DOTALL, so the group runs from "titleId:" to the last
							// "|V" in the response; "titleId:42|V" gives "42". When nothing
							// matches, group throws and the inner catch marks FAIL.
							Pattern pat = Pattern.compile("titleId:(.*)\\|V", Pattern.DOTALL);
							Matcher m = pat.matcher(response);
							m.find();
							titleId = m.group(1);
						}
						Util.printMsg(logWriter, "titleId = " + titleId);
						masterCount++;
						totalCount++;
						// Each master title is targeted to sites 1 and 5 in turn. One
						// create-site-title document is reused, with its SiteID and TitleID values
						// overwritten each time.
						int[] siteIds = new int[]{1, 5};

						for(int k=0;k<siteIds.length;k++){
							Util.printMsg(logWriter, "targeting master title # " + masterCount + " id "+ titleId +" to site " + siteIds[k]);
							org.w3c.dom.Node iterateNode = Iteration.getNodeByXpath(soapCreateSiteTitleDoc, "//Parameter[@Name='SiteID']/Value"); 
							Iteration.setValue(iterateNode, String.valueOf(siteIds[k]));
							CableLabsOneDotOne.setSoapValueNodeValue(soapCreateSiteTitleDoc, "TitleID", titleId);
							response = CableLabsOneDotOne.postSoapRequest(soapCreateSiteTitleDoc, justIP);
							responseDoc = CableLabsOneDotOne.parseXmlString(response);
							try{
								// Properties are set and counters advanced only when a SiteTitleID
								// comes back and setProperties succeeds. Otherwise the response is
								// logged and the run marked FAIL.
								String siteTitleID = CableLabsOneDotOne.getSoapValueNodeValue(responseDoc, "SiteTitleID");
									Util.printMsg(logWriter, "Site Title ID = " + siteTitleID);
									setProperties(justIP, titleId, siteTitleID, siteIds[k]);
									targeted++;
									totalCount++;
							}catch(Exception e){
								testResult = Util.Result.FAIL;
								Util.printMsg(response, logWriter);
							}
						}
						DecimalFormat twoDForm = new DecimalFormat("#.##");
						// Elapsed milliseconds divided by 600, rounded, then divided by 100 give
						// minutes to two decimals: 90,000 ms gives 150, then 1.5 minutes.
						double runTimeMin = Math.round((System.currentTimeMillis() - startTime) / 600.0) / 100.0;
						// totalCount gains one per master and one per targeted site title, so here
						// it equals masterCount + targeted.
						Util.justPrint(logWriter, "" + masterCount + " master titles created, " + "total title count = " +(masterCount + targeted) + " ,run time " + runTimeMin + " minutes, average rate is " +  twoDForm.format(1.0 * masterCount / runTimeMin) + " master titles per minute" + " and " + twoDForm.format(1.0 * totalCount / runTimeMin) + " total titles per minute");
						Thread.sleep(sleepInterval);
					} catch (Exception e) {
						testResult = Util.Result.FAIL;
						e.printStackTrace();
						Thread.sleep(sleepInterval);
					}
				}
			} catch (Exception e2) {
				testResult = Util.Result.FAIL;
				e2.printStackTrace();
				// A failure outside the ingest handling, such as writing the file, waits a fixed
				// 500 ms rather than sleepInterval.
				Thread.sleep(500);
			}
		}
	}

	/**
	 * Builds the four properties set on every site title: the master id, the site it was targeted
	 * to, the current time in milliseconds and a fixed "True" flag. HashMap keeps no fixed order,
	 * so they are posted in no set sequence.
	 */
	private HashMap<String, String> generateProperties(String titleId, int siteId) {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("masterId", titleId);
		properties.put("originalSiteId", new StringBuilder().append(siteId).toString());
		properties.put("timeStamp", new StringBuilder().append(System.currentTimeMillis()).toString());
		properties.put("isQaUserSuperStar", "True");
		return properties;
	}

	/**
	 * Posts one 01CM26 request per property against the site title id, which makes four posts per
	 * site title. The same request is reused, and propertyName and propertyValue are replaced
	 * before each post.
	 */
	private void setProperties(String justIP, String masterId, String siteTitleId, int siteId) throws Exception {
		HashMap<String, String> properties = generateProperties(masterId, siteId);
		SoapMessageHandler soapMessageHandler = new SoapMessageHandler(justIP);
		SoapMessageHandler.Request request = soapMessageHandler.new Request("01CM26");
		request.getParameters().put("titleId", siteTitleId);
		for(Map.Entry<String, String> entry : properties.entrySet()){
			request.getParameters().put("propertyName", entry.getKey());
			request.getParameters().put("propertyValue", entry.getValue());
			Element dEl = (Element) request.getDoc().getElementsByTagName("WFSMessage").item(0);
			CableLabsOneDotOne.postSoapRequest(dEl.getOwnerDocument(), justIP);
		}
	}

	/**
	 * Targets one master title to one site using the create-site-title document. It logs the
	 * title's one-based position i+1 and returns the SiteTitleID read from the response.
	 */
	private String targetTitle(int i, String titleId, String siteId, Document soapCreateSiteTitleDoc, String justIP) throws Exception,
			IOException, ParserConfigurationException {
        Iteration it = new Iteration(soapCreateSiteTitleDoc.getDocumentElement());
		Iteration.setValue(it.getNodeByXpath("//Parameter[@Name='SiteID']/Value"), new StringBuilder().append(siteId).toString());
		Util.printMsg(logWriter, "targeting master title #" + (i+1) + ", id " + titleId + " to site " + siteId);
		Iteration.setValue(it.getNodeByXpath("//Parameter[@Name='SiteID']/Value"), new StringBuilder().append(siteId).toString());
		CableLabsOneDotOne.setSoapValueNodeValue(soapCreateSiteTitleDoc, "TitleID", titleId);
		String response = CableLabsOneDotOne.postSoapRequest(soapCreateSiteTitleDoc, justIP);
		Document responseDoc = CableLabsOneDotOne.parseXmlString(response);
		String SiteTitleID = CableLabsOneDotOne.getSoapValueNodeValue(responseDoc, "SiteTitleID");
		Util.printMsg(logWriter, "SiteTitleID = " + SiteTitleID);
		return SiteTitleID;
	}

    /**
     * Builds a request from the uuid argument with only the titleId parameter, posts it, and
     * returns the raw response without checking it.
     */
    private String normalizeNationalize(String justIP, String titleId, String uuid) throws Exception{
		SoapMessageHandler soapMessageHandler = new SoapMessageHandler(justIP);
		SoapMessageHandler.Request request = soapMessageHandler.new Request(uuid);
		request.getParameters().put("titleId", titleId);
		Element dEl = (Element) request.getDoc().getElementsByTagName("WFSMessage").item(0);
		String response = CableLabsOneDotOne.postSoapRequest(dEl.getOwnerDocument(), justIP);
		return response;
	}

	/**
	 * Every occurrence of "val:" is stripped to leave the instruction given to getTestValue. A
	 * node whose value cannot be produced is blanked and logged, and the loop moves on to the next
	 * node.
	 */
	private void changeData(Document doc, List<Node> foundElements, String bigStr) throws DOMException, Exception {
		for(Node currNode : foundElements){
			String instr = currNode.getNodeValue().replace("val:", "");
			try {
				currNode.setNodeValue(CableLabsOneDotOne.getTestValue(instr, bigStr));
				addNodeOccurs(bigStr, currNode, instr);
			} catch (Exception e) {
				Util.printMsg(logWriter, "Could not get value for "+currNode.getNodeName());
				currNode.setNodeValue("");
				e.printStackTrace();
			}
		}
	}

	private void addNodeOccurs(String bigStr, Node currNode, String instr)
			throws Exception {
		Random rand = new Random();
		// Only instructions mentioning "occur" get extra copies, each with its own generated
		// value. A negative maximum picks 0 to 5 copies; otherwise 0 to max-1, so a max of 4 gives
		// 0 to 3. A maximum of 0 makes nextInt throw, and changeData catches that by blanking the
		// node.
		if(instr.contains("occur")){
			int occurs = CableLabsOneDotOne.getMaxNumberOfOccurrences(instr);
			occurs = occurs < 0 ? rand.nextInt(6) : rand.nextInt(occurs);
			Node[] newFields  = CableLabsOneDotOne.multiplyFieldOccurs(currNode, occurs);
			if(newFields != null){
				for(Node newField : newFields){
					newField.setNodeValue(CableLabsOneDotOne.getTestValue(instr, bigStr));
				}
			}
		}
	}

	private void randomizeItems(Document doc) {
		// getElementsByTagName returns a live list, so the nodes are copied first; removing assets
		// while walking the live list would shift it and skip elements.
		NodeList amsNL = doc.getElementsByTagName("AMS");
		List<Node> amsEls = new ArrayList<Node>();
		for(int i=0;i<amsNL.getLength();i++){
			amsEls.add(amsNL.item(i));
		}
		Random rand = new Random();
		for(Node amsElement : amsEls){
			String aClass = ((Element)amsElement).getAttribute("Asset_Class");
			// package, title, movie and poster assets are always kept, and preview and box cover
			// assets are removed half the time. trickfile and encrypted assets get 1 to 3 extra
			// copies on 10 of 100 draws (0, 10, …, 90); otherwise deleteItem gets priority 8. Any
			// other class also goes to deleteItem with priority 8.
			if(aClass.equals("package") || aClass.equals("title") || aClass.equals("movie") || aClass.equals("poster")){
				continue;
			}else if(aClass.equals("preview") || aClass.equals("box cover")){
				deleteItem(doc, amsElement, 5);
			}else if(aClass.equals("trickfile") || aClass.equals("encrypted")){
				if(rand.nextInt(100) % 10 == 0){
					addItem(doc, amsElement, rand.nextInt(3)+1);
				}else{
					deleteItem(doc, amsElement, 8);
				}
			}
			else{
				deleteItem(doc, amsElement, 8);
			}
		}
	}

	/**
	 * Removes the AMS element's grandparent, the whole asset, when a draw from 0 to 9 falls below
	 * priority: priority 5 removes half the time, 8 removes 80% of the time.
	 */
	private void deleteItem(Document doc, Node currNode, int priority) {
		Random rand = new Random();
		if(rand.nextInt(10) < priority){
			Node assetNode = currNode.getParentNode().getParentNode();
			Node parent = assetNode.getParentNode();
			parent.removeChild(assetNode);
		}
	}

	/**
	 * Inserts occurs deep copies of the asset ahead of the original. Each copy is taken from the
	 * unchanged original, and randomizeItems never revisits the copies because its list was made
	 * beforehand.
	 */
	private void addItem(Document doc, Node currNode, int occurs) {
		for(int i=0;i<occurs;i++){
			Node assetNode = currNode.getParentNode().getParentNode();
			Node parent = assetNode.getParentNode();
			Node newNode = assetNode.cloneNode(true);
			parent.insertBefore(newNode, assetNode);
		}
	}

    /**
     * Static state shared by all instances: whether to replay exported files, where they lie, the
     * last index used, and the file names listed once in executeTest.
     */
    private static boolean useOrangeData = true;
    private static String orangeDataLocation;
    private static int oInd = -1;
    private static String[] orangeFiles;
    private static long dfTimeStamp = 0L;
    // cycles through the exported title files, starting over after the last one
    private Document getNextOrangeFile(PrintWriter logWriter) throws Exception {
        // Stays null if the listing or the parse fails, since the catch below swallows every
        // exception.
        Document doc = null;
        try{
            // Starting from -1, the first call reads index 0; with three files the index then runs
            // 1, 2, 0.
            oInd = oInd + 1 >= orangeFiles.length ? 0 : oInd + 1;
            doc = CableLabsOneDotOne.parseFile(new StringBuilder(String.valueOf(orangeDataLocation)).append(File.separator).append(orangeFiles[oInd]).toString());
        }catch(Exception e){
        }
        return doc;
    }
}
