/*
 * Wraps one JDBC connection to an Oracle database and a single scrollable, read-only Statement
 * created at construction. The connection comes from one of three sources. It can be read over SSH
 * from a remote server's data source config, taken from a full JDBC URL, or built from a host and
 * SID. Every query, update and batch runs on the same Statement. Under JDBC, running a new query
 * closes the ResultSet returned by the previous one. Failures are mostly reported and turned into
 * null or -1, so callers must check results. `doDisconnect` ends use of the object.
 */
package com.ericsson.satvqa.utils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Util methods for database used in cms
 *
 */
public class DBUtil
{
    private final Connection conn;
    /**
     * Created scroll-insensitive so that `getResultSetSize` can move to the last row and back.
     */
    private final Statement stmt;
    private final RemoteCmds cmd = new RemoteCmds();

    public DBUtil(String ipAddress, String sshUsername, String sshPassword) throws Exception
    {
        // get the connection parameters from jboss data source xml
        String connParams = getConnParams(ipAddress, sshUsername, sshPassword);
        // `getConnParams` returns "url,user,password", so none of the three values may contain a
        // comma without shifting the fields.
        String url = connParams.split(",")[0];
        String dbUsername = connParams.split(",")[1];
        String dbPassword = connParams.split(",")[2];
        // Load the Oracle JDBC driver
        Class.forName("oracle.jdbc.driver.OracleDriver");
        conn = DriverManager.getConnection(url, dbUsername, dbPassword);
        stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    }

    public DBUtil(String url, String dbUsername, String dbPassword, boolean isMdm) throws Exception
    {
        // Load the Oracle JDBC driver
        Class.forName("oracle.jdbc.driver.OracleDriver");
        conn = DriverManager.getConnection(url, dbUsername, dbPassword);
        stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    }

    public DBUtil(String justIp, String sid, String dbUsername, String dbPassword) throws Exception
    {
        String url = "jdbc:oracle:thin:@"+justIp+":1521:"+sid;
        Class.forName("oracle.jdbc.driver.OracleDriver");
        conn = DriverManager.getConnection(url, dbUsername, dbPassword);
        stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * On failure the message goes to `p` and null is returned.
     */
    public ResultSet doQuery(PrintWriter p, String query)
    {
        ResultSet rs;
        try
        {
            // actually run the query using the statement created in the constructor
            rs = stmt.executeQuery(query);
            return rs;
        }
        catch (Exception sqe)
        {
            p.println(sqe.getMessage());
            return null;
        }
    }

    /**
     * Returns the affected row count, or -1 after printing the error to `p`.
     */
    public int doUpdate(PrintWriter p, String query)
    {
        try
        {
            // actually run the query using the statement created in the constructor
            return stmt.executeUpdate(query);
        }
        catch (Exception sqe)
        {
            p.println(sqe.getMessage());
            return -1;
        }
    }

    /**
     * Errors while closing are ignored, and any later call on this object will fail on the closed
     * statement.
     */
    public void doDisconnect()
    {
        try
        {
            stmt.close();
            conn.close();
        }
        catch (SQLException se)
        {
        }
    }

    private String getConnParams(String ipAddress, String sshUsername, String sshPassword)
    {
        if (ipAddress.indexOf(":") != -1)
        {
            ipAddress = ipAddress.substring(0, ipAddress.indexOf(":"));
        }
        // A fixed account is used only when both credentials are empty. If only one is empty, the
        // pair is passed on as given.
        if (sshUsername.equalsIgnoreCase("") && sshPassword.equalsIgnoreCase(""))
        {
            cmd.connect(ipAddress, "wfs", "<ssh-password>");
        }
        else
        {
            cmd.connect(ipAddress, sshUsername, sshPassword);
        }
        try
        {
        String dbHost = cmd.runCommand("grep -i ^[0-9,a-z,A-Z].*DBSERVER  /etc/hosts");
        dbHost = dbHost.replaceAll("dbserver", "").trim();
        String connUrl = cmd.runCommand("grep connection-url /opt/sysavio/cms/jboss/server/standard/deploy/neptune-ds.xml");
        connUrl = connUrl.substring(connUrl.indexOf(">") + 1, connUrl.lastIndexOf("<"));
        connUrl = connUrl.replaceAll("DBSERVER", dbHost);
        String userName = cmd.runCommand("grep user-name /opt/sysavio/cms/jboss/server/standard/deploy/neptune-ds.xml");
        userName = userName.substring(userName.indexOf(">") + 1, userName.lastIndexOf("<"));
        String password = cmd.runCommand("grep password /opt/sysavio/cms/jboss/server/standard/deploy/neptune-ds.xml");
        password = password.substring(password.indexOf(">") + 1, password.lastIndexOf("<"));
        return connUrl + "," + userName + "," + password;
        }
        finally
        {
            // Runs even if a grep result lacks '>' or '<' and the substring throws, so the SSH
            // session is always closed.
            cmd.disconnect();
        }
    }

    /**
     * The row number of the last row equals the row count, and an empty set gives 0. The cursor is
     * rewound afterwards so the caller can still iterate from the first row. A null set also gives
     * 0.
     */
    public int getResultSetSize(ResultSet rs) throws SQLException
    {
        int size = 0;
        if (rs != null)
        {
            rs.beforeFirst();
            rs.last();
            size = rs.getRow();
            rs.beforeFirst();
        }
        return size;
    }

    public ResultSet doQuery(String query)
    {
        try
        {
            ResultSet rs = stmt.executeQuery(query);
            return rs;
        }
        catch (Exception sqe)
        {
            sqe.printStackTrace();
            return null;
        }
    }

    /**
     * Same as `doQuery`, but a failure produces no output at all, only null.
     */
    public ResultSet doQuerySilent(String query)
    {
        try
        {
            ResultSet rs = stmt.executeQuery(query);
            return rs;
        }
        catch (Exception sqe)
        {
            // do nothing silently
            return null;
        }
    }

    /**
     * Runs the given statements as one batch and commits them together.
     * 
     * @return result of batch execution, or null on failure
     */
    public int[] doExecuteBatch(ArrayList<String> stmtList)
    {
        try
        {
            // commit the statements only after all of them are added so no inconsistency arises
            conn.setAutoCommit(false);
            for (String s : stmtList)
            {
                stmt.addBatch(s);
            }
            int[] results = stmt.executeBatch();
            conn.commit();
            return results;
        }
        catch (Exception sqe)
        {
            sqe.printStackTrace();
            try
            {
                // Undoes any batch statements that already ran before the failure.
                conn.rollback();
            }
            catch (SQLException se)
            {
            }
            return null;
        }
        finally
        {
            try
            {
                // Clearing stops these statements from running again in the next batch. Restoring
                // auto-commit makes later `doUpdate` calls commit immediately.
                stmt.clearBatch();
                conn.setAutoCommit(true);
            }
            catch (SQLException se)
            {
            }
        }
    }

}
