package com.ericsson.satvqa.stubs.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Oracle database server that the Oracle thin driver reaches on the CMS box: a
 * JDBC driver that takes jdbc:oracle:thin URLs whose host is on this machine (127.x.x.x or
 * localhost) and connects to the box's H2 database named by the URL's SID or service name, over
 * H2's TCP server on 127.0.0.1 (port from the system property cmsbox.db.port, 9092 by default).
 * The real Oracle driver fails to connect where nothing listens on the URL's port, and
 * DriverManager then hands the URL on to this driver. The Oracle-only SQL shapes H2 cannot parse
 * are rewritten on the way in (OracleSql).
 */
public class BoxOracleDriver implements Driver
{
    /** jdbc:oracle:thin:[user/pw]@[//]host[:port](:sid|/service) */
    private static final Pattern URL = Pattern.compile(
            "jdbc:oracle:thin:(?:[^@]*)@(?://)?([^:/]+)(?::(\\d+))?[:/]([\\w$#.]+)", Pattern.CASE_INSENSITIVE);

    static
    {
        try
        {
            DriverManager.registerDriver(new BoxOracleDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
        {
            return null;
        }
        Matcher m = URL.matcher(url);
        m.lookingAt();
        String h2 = "jdbc:h2:tcp://127.0.0.1:" + System.getProperty("cmsbox.db.port", "9092") + "/mem:" + m.group(3)
                + ";MODE=Oracle;NON_KEYWORDS=VALUE";
        return OracleSql.wrap(DriverManager.getConnection(h2, info));
    }

    public boolean acceptsURL(String url)
    {
        if (url == null)
        {
            return false;
        }
        Matcher m = URL.matcher(url);
        if (!m.lookingAt())
        {
            return false;
        }
        String host = m.group(1).toLowerCase();
        return host.startsWith("127.") || host.equals("localhost");
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
