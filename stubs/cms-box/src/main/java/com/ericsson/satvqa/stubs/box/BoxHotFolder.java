package com.ericsson.satvqa.stubs.box;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Stand-in for the CMS box's ADI hot folder: the box's packaging files (dotar.sh and the media it
 * packs, under ingest.staging) and the ingest folder ingest.folder, where every tar that lands is
 * unpacked and its ADI.XML ingested as a new master title of its package's Provider_ID, as the SOAP
 * adaptor ingests a file on 01CM40 (BoxTitles.ingest). An ingested tar leaves the folder; one that
 * fails is moved to ingest.folder/failed/.
 */
public class BoxHotFolder
{
    private static File folder;

    static void start(Properties p) throws Exception
    {
        String staging = p.getProperty("ingest.staging");
        BoxFiles.install("dotar.sh", staging + "dotar.sh");
        BoxFiles.install("poster.jpg", staging + "files/poster.jpg");
        BoxFiles.install("Movie.mpg", staging + "files/Movie.mpg");
        for (String dir : new String[] { "xml", "filesOrange", "tar" })
        {
            new File(staging, dir).mkdirs();
        }
        folder = new File(p.getProperty("ingest.folder"));
        new File(folder, "failed").mkdirs();
        long pollMs = Long.parseLong(p.getProperty("ingest.pollMs"));
        Thread watcher = new Thread(() -> {
            while (true)
            {
                ingestAll();
                try
                {
                    Thread.sleep(pollMs);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        }, "hot folder " + folder);
        watcher.setDaemon(true);
        watcher.start();
    }

    /** Ingests the tars now in the folder, oldest name first. */
    static synchronized void ingestAll()
    {
        File[] tars = folder.listFiles((dir, name) -> name.endsWith(".tar"));
        if (tars == null)
        {
            return;
        }
        Arrays.sort(tars);
        for (File tar : tars)
        {
            try
            {
                String titleId = ingest(tar);
                Files.delete(tar.toPath());
                System.out.println("hot folder: " + tar.getName() + " ingested as title " + titleId);
            }
            catch (Exception e)
            {
                System.out.println("hot folder: " + tar.getName() + " not ingested: " + e);
                tar.renameTo(new File(folder, "failed/" + tar.getName()));
            }
        }
    }

    /** Unpacks the tar and ingests its ADI.XML; returns the new title's id. */
    static String ingest(File tar) throws Exception
    {
        Path dir = Files.createTempDirectory("adiserver");
        try
        {
            String out = BoxFiles.run("tar", "-xf", tar.getAbsolutePath(), "-C", dir.toString());
            Path adi = dir.resolve("ADI.XML");
            if (!Files.exists(adi))
            {
                throw new Exception("no ADI.XML in the package " + out);
            }
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(adi.toFile());
            String providerId = XPathFactory.newInstance().newXPath()
                    .evaluate("/ADI/Metadata/AMS[@Asset_Class='package']/@Provider_ID", doc);
            try (Connection c = BoxDatabase.connect())
            {
                return String.valueOf(BoxTitles.ingest(c, adi.toFile(), providerId, "Default", null));
            }
        }
        finally
        {
            for (File f : dir.toFile().listFiles())
            {
                f.delete();
            }
            Files.delete(dir);
        }
    }
}
