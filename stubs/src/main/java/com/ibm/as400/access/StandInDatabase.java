// Stand-in for the managed server's client library: the database behind the stand-in server.
package com.ibm.as400.access;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Opens connections to standin.jdbc.url, runs standin/catalog.sql on the first one, and wraps them so
 * that every statement passes through {@link SqlTranslator} (server dialect to H2) first.
 */
public final class StandInDatabase
{
    private static final Set<String> s_initialized = new HashSet<String>();
    private static final Set<String> s_users = new HashSet<String>();

    private StandInDatabase() {}

    /** A plain connection to the stand-in database, with the catalog in place. */
    public static Connection openRaw() throws SQLException
    {
        return openRaw(null);
    }

    /**
     * A plain connection as the given user (an H2 user of that name is made at need, so that
     * CURRENT USER and the owners in the catalog name the server user); null is the database's
     * administrator.
     */
    public static synchronized Connection openRaw(String user) throws SQLException
    {
        String url = StandIn.getJdbcUrl();
        boolean own = url.startsWith("jdbc:h2:") && url.toUpperCase().indexOf(";USER=") < 0;
        if (user != null)
            user = user.trim().toUpperCase();
        if (!own || user == null || !user.matches("[A-Z][A-Z0-9_$#@]{0,127}"))
            user = "SA";
        if (s_initialized.add(url))
        {
            try (Connection c = connect(url, own ? "SA" : null))
            {
                runCatalog(c);
            }
            catch (SQLException e)
            {
                s_initialized.remove(url);
                throw e;
            }
        }
        if (own && !user.equals("SA") && s_users.add(url + " " + user))
        {
            try (Connection c = connect(url, "SA"); Statement s = c.createStatement())
            {
                s.execute("CREATE USER IF NOT EXISTS \"" + user + "\" PASSWORD '' ADMIN");
            }
        }
        return connect(url, own ? user : null);
    }

    private static Connection connect(String url, String user) throws SQLException
    {
        Properties p = new Properties();
        if (user != null)
        {
            p.setProperty("user", user);
            p.setProperty("password", "");
        }
        Connection c = new org.h2.Driver().connect(url, p);
        return c != null ? c : java.sql.DriverManager.getConnection(url, p);
    }

    /**
     * A connection that speaks the server's dialect; system naming (LIB/FILE) when asked for. The database of an
     * independent ASP (QSYS2.STANDIN_CATALOGS) gets its recovery library QRCYnnnnn with its index rebuild list.
     */
    public static Connection open(String user, boolean systemNaming, String defaultSchema, String database) throws SQLException
    {
        Connection raw = openRaw(user);
        try (Statement s = raw.createStatement();
             PreparedStatement ps = raw.prepareStatement("SELECT CATALOG_ASPNUM FROM QSYS2.STANDIN_CATALOGS "
                                                         + "WHERE CATALOG_NAME = ? AND CATALOG_TYPE = 'LOCAL' AND CATALOG_ASPNUM > 32"))
        {
            ps.setString(1, database == null ? "" : database.toUpperCase());
            ResultSet rs = ps.executeQuery();
            if (rs.next())
                s.execute(String.format("CREATE SCHEMA IF NOT EXISTS QRCY%1$05d; CREATE TABLE IF NOT EXISTS QRCY%1$05d.QADBERAP AS "
                                        + "SELECT * FROM QRECOVERY.QADBERAP WHERE 1 = 0", rs.getInt(1)));
            // Unqualified functions and procedures are found in the system schemas, as on the server.
            s.execute("SET SCHEMA_SEARCH_PATH QSYS2, QSYS, PUBLIC");
            if (defaultSchema != null && defaultSchema.length() > 0
                && CommandCall.schemaExists(raw, defaultSchema.toUpperCase()))
                s.execute("SET SCHEMA \"" + defaultSchema.toUpperCase().replace("\"", "\"\"") + "\"");
        }
        return wrap(raw, new SqlTranslator(systemNaming));
    }

    /** Runs standin/catalog.sql: statements end with a ';' at the end of a line; -- lines are comments. */
    private static void runCatalog(Connection c) throws SQLException
    {
        InputStream in = StandInDatabase.class.getClassLoader().getResourceAsStream("standin/catalog.sql");
        if (in == null)
            throw new SQLException("standin/catalog.sql is not on the class path");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
             Statement s = c.createStatement())
        {
            // A database made when QSYS2.SYSPARTITIONSTAT was a table (now a view): its rows move to STANDIN_PARTITIONSTAT.
            if (s.executeQuery("SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'QSYS2' AND TABLE_NAME = 'SYSPARTITIONSTAT' "
                               + "AND TABLE_TYPE = 'BASE TABLE'").next())
                s.execute("ALTER TABLE QSYS2.SYSPARTITIONSTAT ADD COLUMN IF NOT EXISTS PARTITION_TEXT VARCHAR(50); "
                          + "ALTER TABLE QSYS2.SYSPARTITIONSTAT RENAME TO STANDIN_PARTITIONSTAT");
            StringBuilder sql = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null)
            {
                if (line.trim().startsWith("--"))
                    continue;
                sql.append(line).append('\n');
                if (line.trim().endsWith(";"))
                {
                    String stmt = sql.toString().trim();
                    stmt = stmt.substring(0, stmt.length() - 1);
                    try
                    {
                        s.execute(stmt);
                    }
                    catch (SQLException e)
                    {
                        throw new SQLException("catalog.sql: " + e.getMessage() + "\n" + stmt, e.getSQLState(), e);
                    }
                    sql.setLength(0);
                }
            }
        }
        catch (java.io.IOException e)
        {
            throw new SQLException("cannot read standin/catalog.sql", e);
        }
    }

    private static Connection wrap(final Connection raw, final SqlTranslator translator)
    {
        final Connection[] self = new Connection[1];
        self[0] = (Connection) Proxy.newProxyInstance(StandInDatabase.class.getClassLoader(),
            new Class<?>[] { Connection.class }, new InvocationHandler()
            {
                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
                {
                    String name = m.getName();
                    if (name.equals("createStatement"))
                        return wrapStatement((Statement) call(raw, m, args), self[0], raw, translator);
                    if (name.equals("prepareStatement") && translator.records((String) args[0], raw))
                    {
                        // a statement only prepared changes nothing: the trigger is recorded, the object made, when the statement runs;
                        // H2 checks the statement that makes the object (prepared, not run)
                        final String sql = (String) args[0];
                        raw.prepareStatement(translator.check(sql, raw)).close();
                        args[0] = SqlTranslator.DONE;
                        final Object ps = call(raw, m, args);
                        return Proxy.newProxyInstance(StandInDatabase.class.getClassLoader(), new Class<?>[] { PreparedStatement.class }, (p, pm, pa) -> {
                            if (pm.getName().startsWith("execute"))
                                translator.translateOne(sql, raw);
                            return call(ps, pm, pa);
                        });
                    }
                    // Statements prepared here are H2's own objects, so their getConnection gives
                    // the unwrapped connection rather than this proxy, unlike JDBC, where a
                    // statement gives the connection that produced it.
                    if ((name.equals("prepareStatement") || name.equals("nativeSQL")) && args[0] instanceof String)
                    {
                        args[0] = translator.translateOne((String) args[0], raw);
                        return call(raw, m, args);
                    }
                    if (name.equals("prepareCall"))
                    {
                        args[0] = translator.translateOne((String) args[0], raw);
                        return new AS400JDBCCallableStatement((CallableStatement) call(raw, m, args));
                    }
                    if (name.equals("unwrap") && !((Class<?>) args[0]).isInstance(proxy))
                        return raw.unwrap((Class<?>) args[0]);
                    if (name.equals("equals"))
                        return proxy == args[0];
                    if (name.equals("hashCode"))
                        return System.identityHashCode(proxy);
                    return call(raw, m, args);
                }
            });
        return self[0];
    }

    private static Statement wrapStatement(final Statement raw, final Connection owner, final Connection rawConnection,
                                           final SqlTranslator translator)
    {
        return (Statement) Proxy.newProxyInstance(StandInDatabase.class.getClassLoader(),
            new Class<?>[] { Statement.class }, new InvocationHandler()
            {
                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
                {
                    String name = m.getName();
                    if (name.equals("getConnection"))
                        return owner;
                    if (args != null && args.length > 0 && args[0] instanceof String
                        && (name.startsWith("execute") || name.equals("addBatch")))
                    {
                        // When translation yields more than one statement, all but the last run at
                        // once through the unwrapped statement, even for addBatch, which in JDBC
                        // only queues. Only the last one's count or result set is reported to the
                        // caller.
                        String[] stmts = translator.translate((String) args[0], rawConnection);
                        for (int i = 0; i < stmts.length - 1; i++)
                            raw.execute(stmts[i]);
                        args[0] = stmts[stmts.length - 1];
                    }
                    if (name.equals("equals"))
                        return proxy == args[0];
                    if (name.equals("hashCode"))
                        return System.identityHashCode(proxy);
                    if (name.equals("executeQuery") || name.equals("getResultSet"))
                        return wrapResultSet((ResultSet) call(raw, m, args), (Statement) proxy);
                    return call(raw, m, args);
                }
            });
    }

    /**
     * An updatable result set that, like the server's, can be read on the insert row: after
     * moveToInsertRow, getString and getObject give the values set on it so far (null until set).
     */
    private static ResultSet wrapResultSet(final ResultSet raw, final Statement owner) throws SQLException
    {
        // Result sets that are not updatable are returned unwrapped, so their getStatement gives
        // the raw H2 statement rather than the proxy that ran the query, unlike JDBC, where it
        // gives the producing statement.
        if (raw == null || raw.getConcurrency() != ResultSet.CONCUR_UPDATABLE)
            return raw;
        final int columns = raw.getMetaData().getColumnCount();
        return (ResultSet) Proxy.newProxyInstance(StandInDatabase.class.getClassLoader(),
            new Class<?>[] { ResultSet.class }, new InvocationHandler()
            {
                private Object[] m_insertRow;     // the values set on the insert row; null when not on it
                private boolean m_wasNull;

                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
                {
                    String name = m.getName();
                    if (name.equals("getStatement"))
                        return owner;
                    if (name.equals("equals"))
                        return proxy == args[0];
                    if (name.equals("hashCode"))
                        return System.identityHashCode(proxy);
                    if (m_insertRow != null && (name.equals("getString") || name.equals("getObject")) && args.length == 1)
                    {
                        Object v = m_insertRow[column(args[0])];
                        m_wasNull = v == null;
                        return v == null || name.equals("getObject") ? v : v.toString();
                    }
                    if (m_insertRow != null && name.equals("wasNull"))
                        return m_wasNull;
                    Object result = call(raw, m, args);
                    if (name.equals("moveToInsertRow"))
                        m_insertRow = new Object[columns];
                    else if (m_insertRow != null && name.startsWith("update") && !name.equals("updateRow"))
                        m_insertRow[column(args[0])] = name.equals("updateNull") ? null : args[1];
                    else if (name.matches("next|previous|first|last|absolute|relative|beforeFirst|afterLast|moveToCurrentRow|insertRow|close"))
                        m_insertRow = null;
                    return result;
                }

                private int column(Object c) throws SQLException
                {
                    return (c instanceof String ? raw.findColumn((String) c) : ((Integer) c).intValue()) - 1;
                }
            });
    }

    private static Object call(Object target, Method m, Object[] args) throws Throwable
    {
        try
        {
            return m.invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
    }
}
