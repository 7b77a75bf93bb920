package com.ericsson.satvqa.stubs.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.regex.Pattern;

/**
 * Part of the Oracle database stand-in (see BoxOracleDriver): wraps an H2 connection so that the
 * Oracle-only SQL shapes the suite sends are rewritten into what H2 parses, and so that DML sent
 * through executeQuery runs as on Oracle (an empty result set comes back).
 * <ul>
 * <li>xmlexists('$p/xpath' passing col as "p") becomes xmlexists('$p/xpath', col, 'p'), a Java
 * function of the box's database;</li>
 * <li>xmlserialize(document col as clob) becomes col, which holds the document's text;</li>
 * <li>to_char(to_timestamp_tz('d','fmt'),'DD-MON-YY HH.MI.SS.ff9 AM'), compared with a timestamp
 * column through an implicit conversion on Oracle, becomes to_timestamp_tz('d','fmt').</li>
 * </ul>
 */
public class OracleSql
{
    private static final Pattern XMLEXISTS = Pattern.compile(
            "xmlexists\\s*\\(\\s*('(?:[^']|'')*')\\s*passing\\s+(?:by\\s+value\\s+)?([\\w$#.\"]+)\\s+as\\s+\"(\\w+)\"\\s*\\)",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern XMLSERIALIZE = Pattern.compile(
            "xmlserialize\\s*\\(\\s*document\\s+([\\w$#.\"]+)\\s+as\\s+clob\\s*\\)", Pattern.CASE_INSENSITIVE);
    private static final Pattern TIMESTAMP_TEXT = Pattern.compile(
            "to_char\\s*\\(\\s*(to_timestamp_tz\\s*\\(\\s*'[^']*'\\s*,\\s*'[^']*'\\s*\\))\\s*,\\s*'DD-MON-YY HH\\.MI\\.SS\\.ff9 AM'\\s*\\)",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern DML = Pattern.compile("^\\s*(update|insert|delete|merge)\\b", Pattern.CASE_INSENSITIVE);

    public static String rewrite(String sql)
    {
        if (sql == null)
        {
            return null;
        }
        sql = XMLEXISTS.matcher(sql).replaceAll("xmlexists($1, $2, '$3')");
        sql = XMLSERIALIZE.matcher(sql).replaceAll("$1");
        return TIMESTAMP_TEXT.matcher(sql).replaceAll("$1");
    }

    public static Connection wrap(final Connection conn)
    {
        return (Connection) Proxy.newProxyInstance(OracleSql.class.getClassLoader(), new Class<?>[] { Connection.class },
                new InvocationHandler()
                {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                    {
                        rewriteFirst(args);
                        Object result = call(conn, method, args);
                        if (result instanceof Statement && method.getName().equals("createStatement"))
                        {
                            return wrap((Statement) result);
                        }
                        return result;
                    }
                });
    }

    private static Statement wrap(final Statement stmt)
    {
        return (Statement) Proxy.newProxyInstance(OracleSql.class.getClassLoader(), new Class<?>[] { Statement.class },
                new InvocationHandler()
                {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                    {
                        rewriteFirst(args);
                        if (method.getName().equals("executeQuery") && DML.matcher((String) args[0]).find())
                        {
                            stmt.executeUpdate((String) args[0]);
                            return stmt.executeQuery("select 1 from dual where 1 = 0");
                        }
                        return call(stmt, method, args);
                    }
                });
    }

    private static void rewriteFirst(Object[] args)
    {
        if (args != null && args.length > 0 && args[0] instanceof String)
        {
            args[0] = rewrite((String) args[0]);
        }
    }

    private static Object call(Object target, Method method, Object[] args) throws Throwable
    {
        try
        {
            return method.invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
    }
}
