package com.ericsson.satvqa.stubs.box;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Scanner;

/**
 * Stand-in for the CMS box's Oracle database: an in-memory H2 database in Oracle mode, named by the
 * SID of the setting db.url, with the schema of box-schema.sql, the reference rows of the
 * settings and the sample titles of box-data.sql, served over H2's TCP server on box.host:db.port. The suite reaches it through its
 * jdbc:oracle:thin URLs (stubs/box-jdbc); the box's own parts use connect().
 */
public class BoxDatabase
{
    private static Properties settings;
    private static Connection keeper;
    private static String url;

    public static void start(Properties p) throws Exception
    {
        settings = p;
        String sid = p.getProperty("db.url");
        url = "jdbc:h2:mem:" + sid.substring(sid.lastIndexOf(sid.contains("/") ? '/' : ':') + 1)
                + ";MODE=Oracle;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1";
        keeper = DriverManager.getConnection(url, p.getProperty("db.user"), p.getProperty("db.password"));
        runScript("/box-schema.sql");
        insertReference("insert into pmm_titlestatus (id_, description) values (?, ?)", "db.titleStatuses");
        insertReference("insert into pmm_content_class (id, name) values (?, ?)", "db.contentClasses");
        insertReference("insert into sites_distribution_option (id_, name) values (?, ?)", "db.distributionOptions");
        insertReference("insert into ttv_processstatus (processstatusid, name) values (?, ?)", "db.processStatuses");
        insertReference("insert into tre_package (id_, name) values (?, ?)", "db.rulePackages");
        for (String name : p.stringPropertyNames())
        {
            if (name.startsWith("db.site."))
            {
                String[] v = p.getProperty(name).split("\\|", -1);
                try (PreparedStatement ps = keeper.prepareStatement("insert into sites_site (id_, name, externalid, type, active, "
                        + "metadata_format, distribution_option) values (?, ?, ?, ?, ?, ?, ?)"))
                {
                    ps.setLong(1, Long.parseLong(name.substring("db.site.".length())));
                    for (int i = 0; i < 6; i++)
                    {
                        ps.setString(i + 2, v[i]);
                    }
                    ps.executeUpdate();
                }
            }
        }
        runScript("/box-data.sql");
        // The TCP server takes connections on box.host only.
        System.setProperty("h2.bindAddress", p.getProperty("box.host"));
        Class<?> server = Class.forName("org.h2.tools.Server");
        Object tcp = server.getMethod("createTcpServer", String[].class).invoke(null,
                (Object) new String[] { "-tcpPort", p.getProperty("db.port") });
        server.getMethod("start").invoke(tcp);
    }

    /** Runs the statements of the SQL resource (separated by ';', '--' lines left out). */
    private static void runScript(String resource) throws Exception
    {
        try (Statement st = keeper.createStatement();
                InputStream in = BoxDatabase.class.getResourceAsStream(resource);
                Scanner sc = new Scanner(in, "UTF-8"))
        {
            for (String sql : sc.useDelimiter("\\A").next().replaceAll("(?m)^--.*$", "").split(";"))
            {
                sql = sql.trim();
                if (!sql.isEmpty())
                {
                    st.execute(sql);
                }
            }
        }
    }

    private static void insertReference(String sql, String setting) throws SQLException
    {
        try (PreparedStatement ps = keeper.prepareStatement(sql))
        {
            for (String row : settings.getProperty(setting).split(","))
            {
                ps.setLong(1, Long.parseLong(row.substring(0, row.indexOf(':')).trim()));
                ps.setString(2, row.substring(row.indexOf(':') + 1).trim());
                ps.executeUpdate();
            }
        }
    }

    public static String setting(String name)
    {
        return settings.getProperty(name);
    }

    /**
     * A new connection to the box's database, for the box's own work.
     */
    public static Connection connect() throws SQLException
    {
        return DriverManager.getConnection(url, settings.getProperty("db.user"), settings.getProperty("db.password"));
    }
}
