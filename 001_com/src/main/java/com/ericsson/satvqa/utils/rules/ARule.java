package com.ericsson.satvqa.utils.rules;

import com.ericsson.satvqa.utils.DBUtil;
import com.ericsson.satvqa.utils.Iteration;
import com.ericsson.satvqa.utils.RemoteCmds;
import com.ericsson.satvqa.utils.Util;
import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;

import java.sql.ResultSet;
import java.util.ArrayList;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base for rule sets that are read from a ruleSet XML node or built in code, and written back into
 * an XML template. Subclasses add their own sections in modifyDocument.
 */
public abstract class ARule {

    // Fields
    protected TitleFilter titleFilter;
    protected String uuid;
    protected String name;
    protected Type type;
    protected CriteriaMode criteriaMode;
    protected boolean runOnGlobal;

    protected ArrayList<Event> events;
    protected ArrayList<Site> sites;

    public ARule(String name, String uuid, Type type, TitleFilter titleFilter) {
        this.name = name;
        this.uuid = uuid;
        this.type = type;
        this.titleFilter = titleFilter;

        // A rule built in code starts in EPISODE mode. dataHandler applies the same default when
        // the attribute is absent.
        criteriaMode = CriteriaMode.EPISODE;

        events = new ArrayList<Event>();
        sites = new ArrayList<Site>();
    }

    /**
     * This Constructor will be taking data from a ruleSet node to create this object.
     * 
     * @param ruleSet
     * @throws XPathExpressionException
     */
    public ARule(Node ruleSet) throws XPathExpressionException {
        // dataHandler is private, so subclasses cannot override it. A subclass that defines its
        // own private dataHandler runs both: this one first, then its own.
        dataHandler(ruleSet);
    }

    // Getters Setters
    public Type getType() {
        return type;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<Event> events) {
        this.events = events;
    }

    public ArrayList<Site> getSites() {
        return sites;
    }

    public void setSites(ArrayList<Site> sites) {
        this.sites = sites;
    }

    public TitleFilter getTitleFilter() {
        return titleFilter;
    }

    public void setTitleFilter(TitleFilter titleFilter) {
        this.titleFilter = titleFilter;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CriteriaMode getCriteriaMode() {
        return criteriaMode;
    }

    public void setCriteriaMode(CriteriaMode criteriaMode) {
        this.criteriaMode = criteriaMode;
    }

    public boolean isRunOnGlobal() {
        return runOnGlobal;
    }

    public void setRunOnGlobal(boolean runOnGlobal) {
        this.runOnGlobal = runOnGlobal;
    }

    /**
     * This method will do the import of a rule file that is already placed in the bin location.
     * Returning the rule set UUID.
     * 
     * @param ip Marvin Ip address
     * @param sshUsername Marvin Ssh Username
     * @param sshPassword Marvin Ssh Password
     * @param binLocation Marvin location for bin
     * @param userName Marvin Username 'localhost:8080'
     * @param password Marvin Password 'localhost:8080'
     * @param ruleFileName File name of the rule file in the bin location
     * @param overwrite add -overwrite if you want to overwrite
     * @return the imported rule set UUID
     * @throws Exception if the import did not succeed
     */
    public static String importRule(String ip, String sshUsername, String sshPassword, String binLocation, String userName, String password,
            String ruleFileName, boolean overwrite) throws Exception {
        RemoteCmds remote = new RemoteCmds();
        remote.connect(ip, sshUsername, sshPassword);

        // The same sshPassword is also piped to sudo -S, so the account's login password must be
        // its sudo password. The process runs from binLocation, so ruleFileName is resolved
        // relative to that directory.
        String response = remote.runCommand("cd " + binLocation + " && echo " + sshPassword + " | sudo -S  sh csc.sh -action import " + "-serverURL http://localhost:8080" + " -username " + userName + " -password " + password
                + " -file " + ruleFileName + (overwrite ? " -overwrite " : ""));
        remote.disconnect();
        Util.justPrint("************\n" + response);
        // All three markers are checked. The two success lines alone do not count as success if an
        // import error is also printed.
        if (response.contains("Saving Rule Set") && response.contains("Done saving ruleSets") && !response.contains("ERROR - Cannot import")) {
            String beforeUuid = "UUID : ";
            String afterUuid = " overwrite : ";
            // Takes the text between the first "UUID : " and the first " overwrite : ". If
            // either marker is missing, indexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException.
            String ruleUuid = response.substring(response.indexOf(beforeUuid) + beforeUuid.length(), response.indexOf(afterUuid));
            return ruleUuid;
        } else {
            throw new Exception("ERROR - Cannot import ruleset from file " + ruleFileName);
        }
    }

    /**
     * The template is filled in by the subclass before anything is written. The file holds
     * whatever modifyDocument left in doc.
     */
    public void generateXML(Document doc, String fileLocation) throws Exception {
        modifyDocument(doc);
        CableLabsOneDotOne.writeDocumentToFile(doc, fileLocation);
    }

    /**
     * This Method will generate XML, write it to the bin location on the given host, then import
     * it and setup Rule with new UUID.
     * 
     * @param doc
     * @param ip
     * @param sshUsername
     * @param sshPassword
     * @param binLocation
     * @param userName
     * @param password
     * @param ruleFileName must contain .xml
     * @param overwrite
     * @return the new UUID
     * @throws Exception
     */
    public String ingest(Document doc, String ip, String sshUsername, String sshPassword, String binLocation, String userName, String password, String ruleFileName, boolean overwrite) throws Exception {
        generateXML(doc, "//" + ip + binLocation + ruleFileName);
        String resultUuid = importRule(ip, sshUsername, sshPassword, binLocation, userName, password, ruleFileName, overwrite);
        // The UUID from the import response replaces any UUID this rule held before. It is not
        // applied to the file already written.
        setUuid(resultUuid);
        return getUuid();
    }

    /**
     * Subclasses fill the passed document with the data of this rule.
     * 
     * @param doc
     * @throws Exception
     */
    public abstract void modifyDocument(Document doc) throws Exception;

    /**
     * Writes the common rule set fields into the given ruleSet node.
     * 
     * @param ruleSet
     * @throws Exception
     */
    public void generateNode(Iteration ruleSet) throws Exception {
        // Expects the template to already contain ruleName, uuid, runOnGlobal, events and sites
        // nodes. This method only sets values on them.
        ruleSet.getNodeListByXpath("./ruleName").item(0).setTextContent(name);
        ruleSet.getNodeByXpath("./uuid").setTextContent(uuid);
        ruleSet.getNodeByXpath("./runOnGlobal").setTextContent(String.valueOf(runOnGlobal));
        // Events are written before sites. Each helper removes its own sample node after cloning
        // from it.
        generateEventsNode(ruleSet.getNodeByXpath("./events"));
        generateSitesNode(ruleSet.getNodeByXpath("./sites"));
    }

    private void generateSitesNode(Node sitesNode) throws Exception {
        Iteration sites = new Iteration(sitesNode);
        // The first site element is the form for every site, so the template must contain at least
        // one site.
        Node siteNode = sites.getNodeListByXpath("./site").item(0);
        // Clone Form, set values, remove extra
        for (int i = 0; i < getSites().size(); i++) {
            Site localSite = getSites().get(i);
            // Set Local Node
            Node newNode = siteNode.cloneNode(true);
            // Clones are appended after the form, so the form stays first and is still there to
            // clone on the next pass.
            sitesNode.appendChild(newNode);
            Iteration newNodeIt = new Iteration(newNode);
            // Change Values
            newNodeIt.getNodeByXpath("./@id").setTextContent(String.valueOf(i + 1));
            newNodeIt.getNodeByXpath("./@type").setTextContent(String.valueOf(localSite.getSiteType()));
            newNodeIt.getNodeByXpath("./name").setTextContent(localSite.getName());
        }
        // The form is removed even when the list is empty, which leaves no site elements in the
        // output.
        sitesNode.removeChild(siteNode);
    }

    private void generateEventsNode(Node eventsNode) throws XPathExpressionException {
        // A template without an events section gets no events written.
        if (eventsNode == null)
            return;
        Iteration eventsIt = new Iteration(eventsNode);
        // Form to clone
        Node eventSampleNode = eventsIt.getNodeByXpath("./event");
        for (int i = 0; i < events.size(); i++) {
            // Add and set new node
            Node newEventNode = eventsIt.addNode(eventSampleNode);
            // Set newEvent
            Iteration newEventIt = new Iteration(newEventNode);
            // The name is the enum constant name, e.g. UIUPDATED. translateEvent reads that name
            // back.
            newEventIt.getNodeByXpath("./name").setTextContent(String.valueOf(events.get(i)));
            newEventIt.getNodeByXpath("./@eventId").setNodeValue(getEventId(events.get(i)));
        }
        if (eventSampleNode != null)
            eventsNode.removeChild(eventSampleNode);
    }

    /**
     * Ids are fixed codes, not ordinal(). SCHEDULE is declared last but maps to "4". Reordering
     * the enum does not change the ids.
     */
    private String getEventId(Event event) {
        switch (event) {
        case INGESTED:
            return "0";
        case UICREATED:
            return "1";
        case UIUPDATED:
            return "2";
        case NORMALIZED:
            return "3";
        case TARGETED:
            return "5";
        case PURGE:
            return "6";
        case DELETED:
            return "7";
        case SCHEDULE:
            return "4";
        default:
            return null;
        }

    }

    /**
     * This method will be used to load data from a ruleSet node.
     * 
     * @param ruleSet
     * @throws XPathExpressionException
     */
    private void dataHandler(Node ruleSet) throws XPathExpressionException {
        Iteration rs = new Iteration(ruleSet);
        name = rs.getValueByXpath("./@name");
        // type is required. A missing attribute makes valueOf fail, and so does a value that is
        // not an exact constant name.
        type = Type.valueOf(rs.getValueByXpath("./@type"));
        uuid = rs.getValueByXpath("./@uuid");
        runOnGlobal = rs.new TestValue("./@runOnGlobal").getBooleanValue();
        // An absent criteriaMode becomes EPISODE. Any other value must match a constant name
        // exactly.
        criteriaMode = CriteriaMode.valueOf(rs.getValueByXpath("./@criteriaMode") == null ? "EPISODE" : rs.getValueByXpath("./@criteriaMode"));
        events = eventDh(rs);
        Node tf = rs.getNodeByXpath("./titleFilter");
        // A missing titleFilter gives an empty filter, so subclasses' modifyDocument never
        // receives null here.
        titleFilter = tf == null ? new TitleFilter() : new TitleFilter(tf);
        sites = new ArrayList<Site>();
        Node sitesNode = rs.getNodeByXpath("./sites");
        if (sitesNode != null) {
            NodeList siteNl = Iteration.getNodeListByXpath(sitesNode, "./site");
            for (int i = 0; i < siteNl.getLength(); i++) {
                sites.add(new Site(siteNl.item(i)));
            }
        }
    }

    /**
     * Strips spaces and upper-cases before matching, e.g. "Ui Update" becomes UIUPDATE, which maps
     * to UIUPDATED. Unknown names make valueOf throw IllegalArgumentException.
     */
    private Event translateEvent(String event) {
        event = event.replaceAll(" ", "").toUpperCase();
        switch (event) {
        case "UIUPDATE":
            return Event.valueOf("UIUPDATED");
        case "UICREATE":
            return Event.valueOf("UICREATED");
        case "INGEST":
            return Event.valueOf("INGESTED");
        default:
            return Event.valueOf(event);
        }

    }

    private ArrayList<Event> eventDh(Iteration rs) throws XPathExpressionException {
        ArrayList<Event> eventAL = new ArrayList<Event>();
        Node evNode = rs.getNodeByXpath("./events");
        if (evNode != null) {
            ArrayList<String> eventVals = Iteration.getValuesByXpath(evNode, "./event");
            for (String val : eventVals) {
                eventAL.add(translateEvent(val));
            }
        }
        return eventAL;
    }

    /**
     * Pass the rule set UUID that you want to enable or disable.
     * 
     * @param ruleSetUuid
     * @param isEnabled - true/false
     * @param db
     * @throws Exception
     */
    public static void setStatus(String ruleSetUuid, Boolean isEnabled, DBUtil db) throws Exception {
        // isEnabled is unboxed here, so it must not be null.
        String enabled = isEnabled ? "1" : "0";
        // Escape quotes so the UUID cannot break out of the SQL literal
        String safeUuid = String.valueOf(ruleSetUuid).replace("'", "''");
        String query = "update tre_ruleset set enabled=" + enabled + " where UUID= '" + safeUuid + "'";
        ResultSet rs = db.doQuery(query);
        // A null result is treated as failure. Otherwise the result is only closed.
        if (rs == null)
            throw new Exception("Could not enable rule");
        rs.close();
    }

    public void setStatus(Boolean isEnabled, DBUtil db) throws Exception {
        setStatus(this.uuid, isEnabled, db);
    }

    // ===============================================================================================
    public class Site {
        private SiteType siteType;
        private String name;

        public Site(SiteType siteType, String name) {
            this.siteType = siteType;
            this.name = name;
        }

        public Site(Node siteNode) {
            this.siteType = SiteType.valueOf(Iteration.getValueByXpath(siteNode, "./@type"));
            // Xpath ".", results to current text.
            this.name = Iteration.getValueByXpath(siteNode, ".");
        }

        public SiteType getSiteType() {
            return siteType;
        }

        public void setSiteType(SiteType siteType) {
            this.siteType = siteType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    // ===============================================================================================

    public static enum Type {
        NORMALIZATION, VALIDATION, PROCESSING, TARGETING, PRIORITIZATION, LICENSING
    }

    public static enum Event {
        INGESTED, UICREATED, UIUPDATED, NORMALIZED, TARGETED, PURGE, DELETED, SCHEDULE
    }

    public static enum SiteType {
        /**
         * Constant names are matched against the type attribute by valueOf and written back
         * unchanged, so their case must match the XML.
         */
        distributionSite, mediapathDistributionSite, logicalSite
    }

    public static enum CriteriaMode {
        EPISODE, SERIES
    }

}
