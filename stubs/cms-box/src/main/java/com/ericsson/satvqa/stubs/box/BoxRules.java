package com.ericsson.satvqa.stubs.box;

import com.ericsson.satvqa.stubs.rules.RuleEngine;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The CMS box's rule sets. At the box's start the stand-in csc.sh (running Csc, which saves rule
 * sets in tre_ruleset) is installed in each bin directory of csc.bins, and the folder box.tempDir
 * the suite writes the metadata it ingests into is made. When the box has ingested a
 * title, ingested() runs the enabled NORMALIZATION rule sets, then the enabled VALIDATION ones, on
 * the title's ECMF document with the rules engine stand-in (stubs/rules): the document is stored
 * back normalized, and a title a validation rule raised an error on becomes DRAFT. targets() gives
 * the sites the enabled TARGETING rule sets send a title to (the box's 01SM05).
 */
public class BoxRules
{
    static void start(Properties p) throws Exception
    {
        String url = p.getProperty("db.url");
        p.setProperty("csc.java", System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        p.setProperty("csc.classpath", location(Csc.class) + File.pathSeparator + location(Class.forName("org.h2.Driver")));
        p.setProperty("csc.db", "jdbc:h2:tcp://" + p.getProperty("box.host") + ":" + p.getProperty("db.port") + "/mem:"
                + url.substring(url.lastIndexOf(url.contains("/") ? '/' : ':') + 1));
        for (String bin : p.getProperty("csc.bins").split(","))
        {
            BoxFiles.install("csc.sh", bin + "csc.sh");
        }
        Files.createDirectories(Paths.get(p.getProperty("box.tempDir")));
    }

    private static String location(Class<?> c) throws Exception
    {
        return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }

    /**
     * Runs the enabled rule sets on the title the box has just ingested (event INGESTED). The box's
     * ingest calls this once the title's pmm_title row and ECMF document are stored.
     */
    public static void ingested(Connection db, long titleId) throws Exception
    {
        String documentId = null;
        Document ecmf = null;
        try (PreparedStatement ps = db.prepareStatement("select t.mdmdocid, m.sys_nc_rowinfo$ from pmm_title t join mdm_metadata m "
                + "on t.mdmdocid = extractvalue(m.sys_nc_rowinfo$, '/ECMFSpec/@documentId') where t.id_ = ?"))
        {
            ps.setLong(1, titleId);
            try (ResultSet rs = ps.executeQuery())
            {
                if (!rs.next())
                {
                    return;
                }
                documentId = rs.getString(1);
                ecmf = parse(rs.getString(2));
            }
        }
        List<RuleEngine.Message> messages = new ArrayList<RuleEngine.Message>();
        try (PreparedStatement ps = db.prepareStatement("select r.name, r.ruleset from tre_ruleset r join tre_package p "
                + "on r.packageid = p.id_ where r.enabled = 1 and p.name = ? order by r.id_"))
        {
            for (String rulePackage : new String[] { "NORMALIZATION", "VALIDATION" })
            {
                ps.setString(1, rulePackage);
                try (ResultSet rs = ps.executeQuery())
                {
                    while (rs.next())
                    {
                        try
                        {
                            messages.addAll(RuleEngine.run(parse(rs.getString(2)).getDocumentElement(), ecmf, "INGESTED"));
                        }
                        catch (Exception e)
                        {
                            // A rule set the engine cannot run (no XML, a field or action it does
                            // not know) leaves the title as it is.
                            System.out.println("Rule set " + rs.getString(1) + " not run on title " + titleId + ": " + e.getMessage());
                        }
                    }
                }
            }
        }
        try (PreparedStatement ps = db.prepareStatement("update mdm_metadata set sys_nc_rowinfo$ = ? "
                + "where extractvalue(sys_nc_rowinfo$, '/ECMFSpec/@documentId') = ?"))
        {
            ps.setString(1, Csc.serialize(ecmf));
            ps.setString(2, documentId);
            ps.executeUpdate();
        }
        boolean failed = false;
        for (RuleEngine.Message m : messages)
        {
            System.out.println("Title " + titleId + " validation " + m);
            failed |= m.getLevel().equals("ERROR");
        }
        if (failed)
        {
            try (PreparedStatement ps = db.prepareStatement("update pmm_title set titlestatusid = "
                    + "(select id_ from pmm_titlestatus where description = 'DRAFT') where id_ = ?"))
            {
                ps.setLong(1, titleId);
                ps.executeUpdate();
            }
        }
    }

    /**
     * The names of the sites the enabled TARGETING rule sets send the title to (the title's own
     * document; RuleEngine.sites on no particular event). A rule set the engine cannot run sends it
     * nowhere.
     */
    public static List<String> targets(Connection db, long titleId) throws Exception
    {
        Document ecmf = BoxTitles.document(db, titleId);
        List<String> sites = new ArrayList<String>();
        try (PreparedStatement ps = db.prepareStatement("select r.name, r.ruleset from tre_ruleset r join tre_package p "
                + "on r.packageid = p.id_ where r.enabled = 1 and p.name = 'TARGETING' order by r.id_");
                ResultSet rs = ps.executeQuery())
        {
            while (rs.next())
            {
                try
                {
                    sites.addAll(RuleEngine.sites(parse(rs.getString(2)).getDocumentElement(), ecmf, null));
                }
                catch (Exception e)
                {
                    System.out.println("Rule set " + rs.getString(1) + " not run on title " + titleId + ": " + e.getMessage());
                }
            }
        }
        return sites;
    }

    private static Document parse(String xml) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
}
