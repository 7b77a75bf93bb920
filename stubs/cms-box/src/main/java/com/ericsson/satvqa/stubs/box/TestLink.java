package com.ericsson.satvqa.stubs.box;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.webserver.WebServer;

/**
 * Stand-in for the TestLink server the suite reports passed test cases to: an XML-RPC endpoint
 * (testlink.host:testlink.port) that answers tl.reportTCResult. It checks the developer key
 * against testlink.devkey and records each accepted report, which a run or a test can then read.
 */
public class TestLink
{
    private static final List<Map<String, Object>> REPORTS =
        Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private static String devKey;

    static void start(Properties settings) throws Exception
    {
        devKey = settings.getProperty("testlink.devkey");
        WebServer server = new WebServer(Integer.parseInt(settings.getProperty("testlink.port")),
            InetAddress.getByName(settings.getProperty("testlink.host")));
        PropertyHandlerMapping mapping = new PropertyHandlerMapping();
        mapping.addHandler("tl", Handler.class);
        server.getXmlRpcServer().setHandlerMapping(mapping);
        server.start();
    }

    /** The reports accepted so far, oldest first. */
    public static List<Map<String, Object>> reports()
    {
        synchronized (REPORTS)
        {
            return new ArrayList<Map<String, Object>>(REPORTS);
        }
    }

    /** The XML-RPC methods of the "tl" namespace. */
    public static class Handler
    {
        public Object[] reportTCResult(Map<String, Object> args)
        {
            Map<String, Object> answer = new HashMap<String, Object>();
            if (!devKey.equals(args.get("devKey")))
            {
                answer.put("code", 2000);
                answer.put("message", "Can not authenticate client: invalid developer key");
                return new Object[] { answer };
            }
            REPORTS.add(new HashMap<String, Object>(args));
            System.out.println("TestLink: " + args.get("testcaseexternalid") + " status "
                + args.get("status") + " plan " + args.get("testplanid") + " build "
                + args.get("buildid"));
            answer.put("status", Boolean.TRUE);
            answer.put("operation", "reportTCResult");
            answer.put("id", String.valueOf(REPORTS.size()));
            answer.put("message", "Success!");
            return new Object[] { answer };
        }
    }
}
