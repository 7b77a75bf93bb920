package com.ericsson.satvqa.stubs.box;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the CMS box that the suite drives: one program that starts, on this machine, each
 * service the suite expects of the box. Settings come from cmsbox.properties on the class path,
 * then from the file named by the first argument (or the system property cmsbox.settings), then
 * from system properties of the same names.
 */
public class CmsBox
{
    private static Properties settings;

    public static void main(String[] args) throws Exception
    {
        if (args.length > 0)
        {
            System.setProperty("cmsbox.settings", args[0]);
        }
        start();
        System.out.println("CMS box stand-in started");
        Thread.currentThread().join();
    }

    /**
     * Starts every part of the box once; later calls return at once. Tests call it before they
     * run a job against the box.
     */
    public static synchronized Properties start() throws Exception
    {
        if (settings != null)
        {
            return settings;
        }
        Properties p = new Properties();
        try (InputStream in = CmsBox.class.getResourceAsStream("/cmsbox.properties"))
        {
            p.load(in);
        }
        String file = System.getProperty("cmsbox.settings");
        if (file != null)
        {
            try (InputStream in = new FileInputStream(file))
            {
                p.load(in);
            }
        }
        for (String name : p.stringPropertyNames())
        {
            p.setProperty(name, System.getProperty(name, p.getProperty(name)));
        }
        // Each part of the box starts here, in the order the later ones need.
        TestLink.start(p);
        BoxFiles.start(p);
        BoxSsh.start(p);
        BoxDatabase.start(p);
        BoxWorkOrders.start(p);
        AdaptorService.start(p);
        BoxHotFolder.start(p);
        BoxRules.start(p);
        WebPages.start(p);
        PortalSearch.start(p);
        ContentPages.start(p);
        ContractPages.start(p);
        BoxSites.start(p);
        BoxPartners.start(p);
        RulePages.start();
        WorkflowPages.start(p);
        settings = p;
        return settings;
    }
}
