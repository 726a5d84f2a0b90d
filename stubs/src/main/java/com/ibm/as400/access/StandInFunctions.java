// Stand-in for the managed server: SQL functions of its database (H2 Java aliases made by standin/catalog.sql).
package com.ibm.as400.access;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

public final class StandInFunctions
{
    private StandInFunctions() {}

    /** QSYS2.STANDIN_SYSTEM_NAME(): the local database's name (standin.system in upper case). */
    public static String systemName()
    {
        return StandIn.getSystemName().toUpperCase();
    }

    /** QSYS2.STANDIN_SHORT_NAME(name, stored): the system name of an SQL name. */
    public static String shortName(String name, String stored)
    {
        if (stored != null && stored.length() > 0)
            return stored;
        if (name == null || name.length() <= 10)
            return name;
        return name.substring(0, 5) + "00001";
    }

    /** QSYS2.STANDIN_SHORT_NAME(schema): the system name of a schema (a long name's is stored as of schema QSYS, as a library's). */
    public static String shortName(Connection c, String schema) throws SQLException
    {
        if (schema == null || schema.length() <= 10)
            return schema;
        try (PreparedStatement ps = c.prepareStatement("SELECT SYSTEM_NAME FROM QSYS2.STANDIN_SYSTEM_NAMES WHERE OBJECT_SCHEMA = 'QSYS' AND OBJECT_NAME = ?"))
        {
            ps.setString(1, schema);
            try (ResultSet rs = ps.executeQuery())
            {
                return shortName(schema, rs.next() ? rs.getString(1) : null);
            }
        }
    }

    /**
     * QSYS2.STANDIN_ELAPSED(unit, start): what the server's TIMESTAMPDIFF(unit, CURRENT TIMESTAMP - start)
     * gives. start is YYYYMMDDHHMMSS or YYYY-MM-DD-HH.MM.SS; units 1 microseconds, 2 seconds, 4 minutes,
     * 8 hours, 16 days, 32 weeks, 64 months, 128 quarters, 256 years.
     */
    public static Long elapsed(int unit, String start)
    {
        if (start == null || start.trim().length() == 0)
            return null;
        String digits = start.replaceAll("[^0-9]", "");
        if (digits.length() < 14)
            return null;
        LocalDateTime from = LocalDateTime.parse(digits.substring(0, 14), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        LocalDateTime now = LocalDateTime.now();
        switch (unit)
        {
            case 1: return ChronoUnit.MICROS.between(from, now);
            case 2: return ChronoUnit.SECONDS.between(from, now);
            case 4: return ChronoUnit.MINUTES.between(from, now);
            case 8: return ChronoUnit.HOURS.between(from, now);
            case 16: return ChronoUnit.DAYS.between(from, now);
            case 32: return ChronoUnit.WEEKS.between(from, now);
            case 64: return ChronoUnit.MONTHS.between(from, now);
            case 128: return ChronoUnit.MONTHS.between(from, now) / 3;
            case 256: return ChronoUnit.YEARS.between(from, now);
            default: throw new IllegalArgumentException("TIMESTAMPDIFF unit " + unit);
        }
    }

    /**
     * DECIMAL(value, precision, scale): the server's cast function (the digits after scale are cut off; a value with more digits
     * before the point than precision leaves is refused). Its type is DECIMAL(precision, scale) through the cast SqlTranslator adds.
     */
    public static BigDecimal decimal(BigDecimal value, int precision, int scale) throws SQLException
    {
        BigDecimal d = value == null ? null : value.setScale(scale, RoundingMode.DOWN);
        if (d != null && d.precision() > precision)
            throw new SQLException("Data conversion or data mapping error: " + value + " does not fit DECIMAL(" + precision + ", " + scale + ").", "22003", -802);
        return d;
    }

    /** DOUBLE(value): the server's cast function. */
    public static Double toDouble(Double value)
    {
        return value;
    }

    /**
     * QSYS2.QCMDEXC(command) and QSYS.QCMDEXC(command, length): runs a CL command through the
     * CommandCall logic; a failure is an SQLException whose message starts with the message ID.
     */
    public static void qcmdexc(Connection c, String command) throws SQLException
    {
        AS400Message[] msgs = CommandCall.execute(command, c);
        if (msgs.length > 0)
            throw new SQLException(msgs[0].getID() + " " + msgs[0].getText(), "38501", -443);
    }

    public static void qcmdexc(Connection c, String command, BigDecimal length) throws SQLException
    {
        qcmdexc(c, length == null ? command : command.substring(0, Math.min(command.length(), length.intValue())));
    }

    // The database health procedures (QSYS2.Health_Database_Overview, Health_Size_Limits,
    // Health_Design_Limits, Health_Environmental_Limits, Health_Activity). Request 1 returns the
    // current values, 2 adds them to the history table named by the last two arguments, 3 creates
    // that table and adds them, 4 returns the rows of the history table, oldest first. The overview
    // counts the schemas' objects in the catalog; the limits and activity measure each table of the
    // schemas (rows, columns, indexes, constraints) for the limits that QSYS2.STANDIN_HEALTH_LIMITS
    // names (a user or test fills it); the environmental limits are the rows of
    // QSYS2.STANDIN_ENVIRONMENTAL_LIMITS (likewise filled), which RESET_ENVIRONMENTAL_LIMITS empties.

    public static ResultSet healthOverview(Connection c, Integer request, String schemas, Integer unused, String schema, String table)
        throws SQLException
    {
        if (request == null && c.getMetaData().getURL().startsWith("jdbc:columnlist:"))
            return new org.h2.tools.SimpleResultSet();   // prepared with parameters: the columns come with the call
        if (request != null && request.intValue() == 4)
            return healthHistory(c, request, schema, table);
        String in = " WHERE TABLE_SCHEMA LIKE ? AND TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'QSYS', 'QSYS2', 'SYSIBM')";
        String q = "SELECT CAST(LOCALTIMESTAMP AS TIMESTAMP) AS TIMESTAMP, CAST(? AS VARCHAR(128)) AS SCHEMAS,"
                 + " CAST(NULL AS VARCHAR(10)) AS GRP01,"
                 + " (SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES" + in + " AND TABLE_TYPE = 'BASE TABLE') AS TABLES,"
                 + " (SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES" + in + " AND TABLE_TYPE = 'VIEW') AS VIEWS,"
                 + " (SELECT COUNT(*) FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_SCHEMA LIKE ?"
                 + " AND INDEX_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'QSYS', 'QSYS2', 'SYSIBM')) AS INDEXES,"
                 + " (SELECT COUNT(*) FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_SCHEMA LIKE ?) AS SEQUENCES,"
                 + " (SELECT COUNT(*) FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_SCHEMA LIKE ?"
                 + " AND ROUTINE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'QSYS', 'QSYS2', 'SYSIBM')) AS ROUTINES,"
                 + " CAST(0 AS BIGINT) AS SQL_PACKAGES";
        PreparedStatement ps = c.prepareStatement(q);
        String like = (schemas == null || schemas.length() == 0) ? "%" : schemas;
        for (int i = 1; i <= 6; i++)
            ps.setString(i, like);
        java.util.List rows = new java.util.ArrayList();
        ResultSet rs = ps.executeQuery();
        java.sql.ResultSetMetaData md = rs.getMetaData();
        while (rs.next())
        {
            Object[] row = new Object[md.getColumnCount()];
            for (int i = 0; i < row.length; i++)
                row[i] = rs.getObject(i + 1);
            rows.add(row);
        }
        return healthResult(c, request, md, rows, schema, table);
    }

    public static ResultSet healthEnvironmentalLimits(Connection c, Integer request, Integer unused, String schema, String table)
        throws SQLException
    {
        if (request == null && c.getMetaData().getURL().startsWith("jdbc:columnlist:"))
            return new org.h2.tools.SimpleResultSet();   // prepared with parameters: the columns come with the call
        if (request != null && request.intValue() == 4)
            return healthHistory(c, request, schema, table);
        ResultSet rs = c.createStatement().executeQuery("SELECT CAST(LOCALTIMESTAMP AS TIMESTAMP) AS TIMESTAMP, E.*"
                                                        + " FROM QSYS2.STANDIN_ENVIRONMENTAL_LIMITS E ORDER BY LIMIT_ID, HIGHWATER_MARK_VALUE DESC");
        java.sql.ResultSetMetaData md = rs.getMetaData();
        java.util.List rows = new java.util.ArrayList();
        while (rs.next())
        {
            Object[] row = new Object[md.getColumnCount()];
            for (int i = 0; i < row.length; i++)
                row[i] = rs.getObject(i + 1);
            rows.add(row);
        }
        return healthResult(c, request, md, rows, schema, table);
    }

    /** QSYS2.RESET_ENVIRONMENTAL_LIMITS: forgets the recorded environmental limits. */
    public static void resetEnvironmentalLimits(Connection c) throws SQLException
    {
        c.createStatement().executeUpdate("DELETE FROM QSYS2.STANDIN_ENVIRONMENTAL_LIMITS");
    }

    public static ResultSet healthSizeLimits(Connection c, Integer request, Integer from, String schemas, String objects,
                                             Integer maxObjects, Integer maxLimits, String schema, String table) throws SQLException
    {
        return healthLimits(c, "SIZE", request, schemas, objects, maxObjects, maxLimits, schema, table);
    }

    public static ResultSet healthDesignLimits(Connection c, Integer request, Integer from, String schemas, String objects,
                                               Integer maxObjects, Integer maxLimits, String schema, String table) throws SQLException
    {
        return healthLimits(c, "DESIGN", request, schemas, objects, maxObjects, maxLimits, schema, table);
    }

    public static ResultSet healthActivity(Connection c, Integer request, Integer from, String schemas, String objects,
                                           Integer maxObjects, Integer maxLimits, String schema, String table) throws SQLException
    {
        return healthLimits(c, "ACTIVITY", request, schemas, objects, maxObjects, maxLimits, schema, table);
    }

    /**
     * One row per limit of the kind and table of the schemas (LIKE patterns), the largest values
     * first, at most maxObjects per limit: collection time, limit, value, percent of the maximum,
     * schema, table, type, system names, partition, maximum, limit ID (activity: collection time,
     * description, value, schema, table, type, system names, partition, activity ID).
     */
    private static ResultSet healthLimits(Connection c, String kind, Integer request, String schemas, String objects,
                                          Integer maxObjects, Integer maxLimits, String schema, String table) throws SQLException
    {
        if (request == null && c.getMetaData().getURL().startsWith("jdbc:columnlist:"))
            return new org.h2.tools.SimpleResultSet();
        if (request != null && request.intValue() == 4)
            return healthHistory(c, request, schema, table);
        boolean activity = kind.equals("ACTIVITY");
        String q = "SELECT CAST(LOCALTIMESTAMP AS TIMESTAMP) AS TIMESTAMP, L.DESCRIPTION AS " + (activity ? "ACTIVITY" : "LIMIT_DESCRIPTION") + ","
                 + " CAST(0 AS DECIMAL(31,0)) AS " + (activity ? "ACTIVITY_VALUE" : "CURRENT_VALUE") + ","
                 + (activity ? "" : " CAST(0 AS DECIMAL(7,2)) AS PERCENT_OF_MAXIMUM,")
                 + " T.TABLE_SCHEMA AS SCHEMA_NAME, T.TABLE_NAME AS OBJECT_NAME, CAST('TABLE' AS VARCHAR(20)) AS OBJECT_TYPE,"
                 + " T.TABLE_SCHEMA AS SYSTEM_SCHEMA_NAME, T.TABLE_NAME AS SYSTEM_OBJECT_NAME, CAST(NULL AS VARCHAR(10)) AS PARTITION_NAME,"
                 + (activity ? "" : " L.MAXIMUM_VALUE,") + " L.LIMIT_ID AS " + (activity ? "ACTIVITY_ID" : "LIMIT_ID") + ", L.MEASURE"
                 + " FROM QSYS2.STANDIN_HEALTH_LIMITS L, INFORMATION_SCHEMA.TABLES T"
                 + " WHERE L.KIND = ? AND T.TABLE_TYPE = 'BASE TABLE' AND T.TABLE_SCHEMA LIKE ? AND T.TABLE_NAME LIKE ?"
                 + " AND T.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'QSYS', 'QSYS2', 'SYSIBM') ORDER BY L.LIMIT_ID";
        PreparedStatement ps = c.prepareStatement(q);
        ps.setString(1, kind);
        ps.setString(2, schemas == null || schemas.length() == 0 ? "%" : schemas);
        ps.setString(3, objects == null || objects.length() == 0 ? "%" : objects);
        ResultSet rs = ps.executeQuery();
        java.sql.ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount() - 1;               // MEASURE is not handed out
        java.util.List all = new java.util.ArrayList();
        boolean columnsOnly = c.getMetaData().getURL().startsWith("jdbc:columnlist:");
        while (rs.next() && !columnsOnly)
        {
            Object[] row = new Object[n];
            for (int i = 0; i < n; i++)
                row[i] = rs.getObject(i + 1);
            BigDecimal value = BigDecimal.valueOf(measure(c, rs.getString(n + 1), rs.getString("SCHEMA_NAME"), rs.getString("OBJECT_NAME")));
            row[2] = value;
            if (!activity && row[10] != null && ((BigDecimal) row[10]).signum() > 0)
                row[3] = value.multiply(BigDecimal.valueOf(100)).divide((BigDecimal) row[10], 2, java.math.RoundingMode.HALF_UP);
            else if (!activity)
                row[3] = null;
            all.add(row);
        }
        // the largest values of each limit first, at most maxObjects of each, at most maxLimits limits
        final int id = n - 1;
        all.sort((a, b) -> {
            int k = ((Comparable) ((Object[]) a)[id]).compareTo(((Object[]) b)[id]);
            return k != 0 ? k : ((BigDecimal) ((Object[]) b)[2]).compareTo((BigDecimal) ((Object[]) a)[2]);
        });
        java.util.List rows = new java.util.ArrayList();
        Object last = null;
        int inLimit = 0, limits = 0;
        for (int i = 0; i < all.size(); i++)
        {
            Object[] row = (Object[]) all.get(i);
            if (!row[id].equals(last))
            {
                last = row[id];
                inLimit = 0;
                limits++;
            }
            if ((maxObjects == null || inLimit < maxObjects.intValue()) && (maxLimits == null || limits <= maxLimits.intValue()))
            {
                rows.add(row);
                inLimit++;
            }
        }
        return healthResult(c, request, md, rows, schema, table);
    }

    /** QSYS2.STANDIN_ROW_COUNT(schema, table): the number of rows of a table (QSYS2.SYSPARTITIONSTAT). */
    public static long rowCount(Connection c, String schema, String table) throws SQLException
    {
        try (Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM " + CommandCall.quote(schema) + "." + CommandCall.quote(table)))
        {
            rs.next();
            return rs.getLong(1);
        }
    }

    /** A measure of a table: ROWS, COLUMNS, INDEXES or CONSTRAINTS. */
    private static long measure(Connection c, String measure, String schema, String table) throws SQLException
    {
        String q;
        if ("ROWS".equals(measure))
            q = "SELECT COUNT(*) FROM \"" + schema.replace("\"", "\"\"") + "\".\"" + table.replace("\"", "\"\"") + "\" WHERE ? IS NOT NULL";
        else if ("COLUMNS".equals(measure))
            q = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE ? IS NOT NULL AND TABLE_SCHEMA = ? AND TABLE_NAME = ?";
        else if ("INDEXES".equals(measure))
            q = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.INDEXES WHERE ? IS NOT NULL AND TABLE_SCHEMA = ? AND TABLE_NAME = ?";
        else if ("CONSTRAINTS".equals(measure))
            q = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE ? IS NOT NULL AND TABLE_SCHEMA = ? AND TABLE_NAME = ?";
        else
            throw new SQLException("Unknown measure " + measure + " in QSYS2.STANDIN_HEALTH_LIMITS", "42704");
        PreparedStatement ps = c.prepareStatement(q);
        ps.setString(1, measure);
        if (!"ROWS".equals(measure))
        {
            ps.setString(2, schema);
            ps.setString(3, table);
        }
        ResultSet rs = ps.executeQuery();
        rs.next();
        return rs.getLong(1);
    }

    /**
     * Request 1: the rows (the collection time in the server's character form); 2: adds them to
     * the history table schema.table (the schema by its name or system name); 3: creates that table (the columns of the rows) and adds them.
     */
    private static ResultSet healthResult(Connection c, Integer request, java.sql.ResultSetMetaData md, java.util.List rows,
                                          String schema, String table) throws SQLException
    {
        int req = request == null ? 0 : request.intValue();
        boolean columnsOnly = c.getMetaData().getURL().startsWith("jdbc:columnlist:");
        int n = rows.isEmpty() ? md.getColumnCount() : ((Object[]) rows.get(0)).length;
        if (req == 2 || req == 3)
        {
            org.h2.tools.SimpleResultSet none = new org.h2.tools.SimpleResultSet();
            if (columnsOnly)
                return none;
            if (schema == null || table == null || schema.trim().length() == 0 || table.trim().length() == 0)
                throw new SQLException("No history table given", "42602");
            String name = "\"" + CommandCall.schemaName(c, schema).replace("\"", "\"\"") + "\".\"" + table.replace("\"", "\"\"") + "\"";
            StringBuilder cols = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (int i = 1; i <= n; i++)
            {
                String type = md.getColumnTypeName(i);
                if (type.equals("DECIMAL") || type.equals("NUMERIC"))
                    type += "(" + Math.max(md.getPrecision(i), 1) + "," + md.getScale(i) + ")";
                else if (type.startsWith("CHARACTER") || type.startsWith("VARCHAR"))
                    type = "VARCHAR(" + Math.max(md.getPrecision(i), 1) + ")";
                cols.append(i > 1 ? ", " : "").append('"').append(md.getColumnName(i)).append("\" ").append(type);
                marks.append(i > 1 ? ", ?" : "?");
            }
            if (req == 3)   // made as a CREATE TABLE through the stand-in (a long name gets a system name of its own)
                c.createStatement().executeUpdate(new SqlTranslator(false).translateOne("CREATE TABLE " + name + " (" + cols + ")", c));
            try
            {
                PreparedStatement ins = c.prepareStatement("INSERT INTO " + name + " VALUES (" + marks + ")");
                for (int r = 0; r < rows.size(); r++)
                {
                    Object[] row = (Object[]) rows.get(r);
                    for (int i = 0; i < n; i++)
                        ins.setObject(i + 1, row[i]);
                    ins.executeUpdate();
                }
            }
            catch (SQLException e)
            {
                // a history table of another kind: as the server tells it (wrong number of
                // values, or a value of another type)
                if ("21S02".equals(e.getSQLState()))
                    throw new SQLException("Statement contains wrong number of values for " + name, "42802", -117);
                if ("22018".equals(e.getSQLState()) || "22001".equals(e.getSQLState()) || "22007".equals(e.getSQLState()))
                    throw new SQLException("Value not compatible with a column of " + name, "42821", -408);
                throw e;
            }
            return none;
        }
        if (req != 1)
            throw new SQLException("Request " + request + " of the health procedures is not served by the stand-in server", "42724");
        org.h2.tools.SimpleResultSet out = new org.h2.tools.SimpleResultSet();
        for (int i = 1; i <= n; i++)
            out.addColumn(md.getColumnName(i), i == 1 ? Types.VARCHAR : md.getColumnType(i), i == 1 ? 26 : md.getPrecision(i), md.getScale(i));
        for (int r = 0; r < rows.size() && !columnsOnly; r++)
        {
            Object[] row = ((Object[]) rows.get(r)).clone();
            row[0] = ((java.sql.Timestamp) row[0]).toLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd-HH.mm.ss.SSSSSS"));
            out.addRow(row);
        }
        return out;
    }

    private static ResultSet healthHistory(Connection c, Integer request, String schema, String table) throws SQLException
    {
        if (request == null || request.intValue() != 4)
            throw new SQLException("Request " + request + " of the health procedures is not served by the stand-in server", "42724");
        // The first column is the collection's timestamp, handed out in the server's character
        // form (yyyy-mm-dd-hh.mm.ss.nnnnnn). H2 asks first for the columns only (the column-list
        // connection), then for the rows.
        String from = " FROM \"" + CommandCall.schemaName(c, schema).replace("\"", "\"\"") + "\".\"" + table.replace("\"", "\"\"") + "\"";
        java.sql.ResultSetMetaData md = c.createStatement().executeQuery("SELECT *" + from + " WHERE 1 = 0").getMetaData();
        StringBuilder select = new StringBuilder("SELECT ");
        for (int i = 1; i <= md.getColumnCount(); i++)
        {
            String column = "\"" + md.getColumnName(i).replace("\"", "\"\"") + "\"";
            select.append(i > 1 ? ", " : "").append(i == 1 ? "TO_CHAR(" + column + ", 'YYYY-MM-DD-HH24.MI.SS.FF6') AS " + column : column);
        }
        boolean columnsOnly = c.getMetaData().getURL().equals("jdbc:columnlist:connection");
        return c.createStatement().executeQuery(select + from + (columnsOnly ? " WHERE 1 = 0" : "") + " ORDER BY 1");
    }

    /**
     * QIWS.QZDGRLCK(filelib[, partition]): the locked rows of a table (file name in positions
     * 1-10, library in 11-20). Each row is tried from a second session that does not wait; a row
     * it cannot lock is held by another session, one result row per such session (from
     * INFORMATION_SCHEMA.LOCKS): job name, user, number, status (1 held), request type (2
     * update), record number (row id), user, thread, thread handle, scope, reserved, lock space.
     */
    public static ResultSet lockedRows(Connection c, String fileLib) throws SQLException
    {
        return lockedRows(c, fileLib, null);
    }

    public static ResultSet lockedRows(Connection c, String fileLib, String partition) throws SQLException
    {
        org.h2.tools.SimpleResultSet result = new org.h2.tools.SimpleResultSet();
        String[] names = { "JOB_NAME", "JOB_USER", "JOB_NUMBER", "LOCK_STATUS", "LOCK_REQUEST_TYPE", "RECORD_NUMBER",
                           "CURRENT_USER", "THREAD", "THREAD_HANDLE", "LOCK_SCOPE", "RESERVED", "LOCK_SPACE" };
        int[] types = { Types.CHAR, Types.CHAR, Types.CHAR, Types.SMALLINT, Types.SMALLINT, Types.BIGINT,
                        Types.CHAR, Types.CHAR, Types.BIGINT, Types.CHAR, Types.CHAR, Types.CHAR };
        for (int i = 0; i < names.length; i++)
            result.addColumn(names[i], types[i], 20, 0);
        if (fileLib == null || c.getMetaData().getURL().startsWith("jdbc:columnlist:"))
            return result;
        String file = fileLib.substring(0, Math.min(10, fileLib.length())).trim();
        String lib = fileLib.length() > 10 ? fileLib.substring(10).trim() : "";
        String table = file;
        try (PreparedStatement ps = c.prepareStatement(
            "SELECT TABLE_NAME FROM QSYS2.SYSTABLES WHERE SYSTEM_TABLE_SCHEMA = ? AND SYSTEM_TABLE_NAME = ?"))
        {
            ps.setString(1, lib);
            ps.setString(2, file);
            ResultSet rs = ps.executeQuery();
            if (rs.next())
                table = rs.getString(1);
        }
        String ref = "\"" + lib.replace("\"", "\"\"") + "\".\"" + table.replace("\"", "\"\"") + "\"";
        try (Connection probe = StandInDatabase.openRaw())
        {
            probe.setAutoCommit(false);
            try (Statement st = probe.createStatement())
            {
                st.execute("SET LOCK_TIMEOUT 0");
            }
            java.util.Vector holders = new java.util.Vector();
            try (PreparedStatement ps = c.prepareStatement(
                "SELECT S.SESSION_ID, S.USER_NAME FROM INFORMATION_SCHEMA.SESSIONS S WHERE S.CONTAINS_UNCOMMITTED AND S.SESSION_ID <> SESSION_ID()"))
            {
                ResultSet rs = ps.executeQuery();
                while (rs.next())
                    holders.addElement(new String[] { rs.getString(1), rs.getString(2) });
            }
            ResultSet rows = probe.createStatement().executeQuery("SELECT _ROWID_ FROM " + ref + " ORDER BY _ROWID_");
            while (rows.next())
            {
                long id = rows.getLong(1);
                try (PreparedStatement lock = probe.prepareStatement("SELECT _ROWID_ FROM " + ref + " WHERE _ROWID_ = ? FOR UPDATE"))
                {
                    lock.setLong(1, id);
                    lock.executeQuery().close();
                }
                catch (SQLException e)
                {
                    for (int h = 0; h < holders.size(); h++)
                    {
                        String[] s = (String[]) holders.elementAt(h);
                        result.addRow(new Object[] { "SESSION" + s[0], s[1], String.format("%06d", Integer.valueOf(s[0])), Short.valueOf((short) 1),
                                                     Short.valueOf((short) 2), Long.valueOf(id), s[1], "", Long.valueOf(0),
                                                     "*JOB", "", "" });
                    }
                }
            }
            probe.rollback();
        }
        return result;
    }

    /**
     * QSYS2.STANDIN_DUMP_PLAN(plan, schema, file): writes a plan of the plan cache to a monitor data file, one
     * QQRID 1000 row per run with the plan's statement, last user and last run; QQI6 (microseconds) is the
     * runtime of each run the cache keeps (STANDIN_PLAN_CACHE_RUNS), the plan's other runs share the rest of
     * its total runtime.
     */
    public static void dumpPlan(Connection c, byte[] plan, String schema, String file) throws SQLException
    {
        java.util.List<Double> runtimes = new java.util.ArrayList<Double>();
        double kept = 0;
        try (PreparedStatement ps = c.prepareStatement("SELECT RUNTIME FROM QSYS2.STANDIN_PLAN_CACHE_RUNS WHERE PLAN_ID = ?"))
        {
            ps.setBytes(1, plan);
            ResultSet rs = ps.executeQuery();
            while (rs.next())
            {
                runtimes.add(rs.getDouble(1));
                kept += rs.getDouble(1);
            }
        }
        try (PreparedStatement ps = c.prepareStatement("SELECT RUNS, TOTAL_RUNTIME FROM QSYS2.STANDIN_PLAN_CACHE WHERE PLAN_ID = ?"))
        {
            ps.setBytes(1, plan);
            ResultSet rs = ps.executeQuery();
            int n = runtimes.size();
            for (long runs = rs.next() ? Math.max(1, rs.getLong(1)) : 0, i = n; i < runs; i++)
                runtimes.add(rs.getObject(2) == null ? null : (rs.getDouble(2) - kept) / (runs - n));
        }
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + CommandCall.quote(schema) + "." + CommandCall.quote(file)
                 + " (QQRID, QQJFLD, QQ1000, QQJOB, QQUSER, QQJNUM, QQTIME, QQI6) SELECT 1000, PLAN_ID, STATEMENT_TEXT, JOB_NAME, "
                 + "LAST_USER, JOB_NUMBER, LAST_RUN, ? FROM QSYS2.STANDIN_PLAN_CACHE WHERE PLAN_ID = ?"))
        {
            for (Double runtime : runtimes)
            {
                ps.setObject(1, runtime == null ? null : Long.valueOf(Math.round(runtime * 1000000)));
                ps.setBytes(2, plan);
                ps.executeUpdate();
            }
        }
    }

    /** Writes a plan leaving the plan cache to the data file of each started plan cache event monitor that watches it. */
    public static class PlanRemoved implements org.h2.api.Trigger
    {
        public void fire(Connection c, Object[] oldRow, Object[] newRow) throws SQLException
        {
            try (PreparedStatement ps = c.prepareStatement("SELECT M.MONITOR_SCHEMA, M.DATA_FILE FROM QUSRSYS.QAUGDBPMD2 M "
                     + "WHERE M.MONITOR_TYPE = 'PLAN CACHE EVENT MONITOR' AND M.STATUS = 1 AND EXISTS (SELECT 1 FROM "
                     + "QSYS2.STANDIN_EVENT_MONITOR_PLANS F WHERE F.MONITOR_ID = M.MONITOR_ID AND (F.PLAN_ID IS NULL OR F.PLAN_ID = ?))"))
            {
                ps.setBytes(1, (byte[]) oldRow[0]);
                ResultSet rs = ps.executeQuery();
                while (rs.next())
                    dumpPlan(c, (byte[]) oldRow[0], rs.getString(1).trim(), rs.getString(2).trim());
            }
        }
    }
}
