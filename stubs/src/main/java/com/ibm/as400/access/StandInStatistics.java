// Stand-in for the managed server: its column statistics and statistics collection requests (H2 Java
// aliases made by standin/catalog.sql). The server keeps them in QSYS2.STANDIN_STATISTICS (one row per
// statistic, values in STANDIN_STATISTIC_VALUES), STANDIN_STATISTIC_REQUESTS (requests waiting for the
// background collection) and STANDIN_STATISTICS_BLOCKED (tables or partitions blocked from collection).
// A collection computes the column's cardinality, nulls, most frequent values and value ranges by SQL
// over the real table (the stand-in database does not tell partitions apart: the whole table is read).
// Each procedure returns one row whose first column is the return code (0 = done); QDBSTDSS sets it as OUT parameter 6.
package com.ibm.as400.access;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

public final class StandInStatistics
{
    /** Return codes: the table or column does not exist, the name is taken, no such statistic or request. */
    static final int NOT_FOUND = 1, NAME_EXISTS = 2, NO_STATISTIC = 3;

    private static final int FREQUENT_VALUES = 10, RANGES = 4;

    private StandInStatistics() {}

    private static ResultSet result(Connection c, int rc, int estimate, String name) throws SQLException
    {
        org.h2.tools.SimpleResultSet r = new org.h2.tools.SimpleResultSet();
        r.addColumn("RETURN_CODE", Types.INTEGER, 10, 0);
        r.addColumn("ESTIMATE", Types.INTEGER, 10, 0);
        r.addColumn("STAT_NAME", Types.VARCHAR, 128, 0);
        r.addColumn("RESERVED1", Types.CHAR, 10, 0);
        r.addColumn("RESERVED2", Types.VARCHAR, 10, 0);
        r.addColumn("RESERVED3", Types.CHAR, 10, 0);
        if (!columnsOnly(c))
            r.addRow(Integer.valueOf(rc), Integer.valueOf(estimate), name, "", "", "");
        return r;
    }

    private static boolean columnsOnly(Connection c) throws SQLException
    {
        return c.getMetaData().getURL().startsWith("jdbc:columnlist:");
    }

    private static String quote(String name)
    {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String user(Connection c) throws SQLException
    {
        String u = c.getMetaData().getUserName();
        return u == null ? "" : u.toUpperCase();
    }

    private static String newId(Connection c) throws SQLException
    {
        try (ResultSet rs = c.createStatement().executeQuery("SELECT NEXT VALUE FOR QSYS2.STANDIN_STATISTIC_IDS"))
        {
            rs.next();
            String n = String.valueOf(rs.getLong(1));
            return "0000000000".substring(n.length()) + n;
        }
    }

    private static boolean columnExists(Connection c, String schema, String table, String column) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement(
            "SELECT 1 FROM QSYS2.SYSCOLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?"))
        {
            ps.setString(1, schema);
            ps.setString(2, table);
            ps.setString(3, column);
            return ps.executeQuery().next();
        }
    }

    private static long rows(Connection c, String schema, String table) throws SQLException
    {
        try (ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM " + quote(schema) + "." + quote(table)))
        {
            rs.next();
            return rs.getLong(1);
        }
    }

    /**
     * QSYS.QDBSTCRS(schema, table, partition, column, name, aging, sort sequence, language id, mode): create a
     * statistic on a column. Mode *IMMEDIATE collects now, *BACKGROUND queues a request, *ESTIMATE only
     * returns the estimated seconds. Name *GEN (or blank) lets the server name it.
     */
    public static ResultSet create(Connection c, String schema, String table, String partition, String column, String name,
                                   String aging, String sortSequence, String languageId, String mode) throws SQLException
    {
        if (columnsOnly(c))
            return result(c, 0, 0, null);
        if (!columnExists(c, schema, table, column))
            return result(c, NOT_FOUND, 0, null);
        int estimate = (int) (rows(c, schema, table) / 10000 + 1);
        if ("*ESTIMATE".equals(mode))
            return result(c, 0, estimate, null);
        String id = newId(c);
        if (name == null || name.trim().length() == 0 || name.trim().equals("*GEN"))
            name = column + "_" + id.substring(4);
        try (PreparedStatement ps = c.prepareStatement(
            "SELECT 1 FROM QSYS2.STANDIN_STATISTICS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND STAT_NAME = ?"))
        {
            ps.setString(1, schema);
            ps.setString(2, table);
            ps.setString(3, name.trim());
            if (ps.executeQuery().next())
                return result(c, NAME_EXISTS, 0, name.trim());
        }
        try (PreparedStatement ps = c.prepareStatement(
            "INSERT INTO QSYS2.STANDIN_STATISTICS (STAT_ID, TABLE_SCHEMA, TABLE_NAME, PARTITION_NAME, COLUMN_NAME, STAT_NAME, "
            + "AGING_MODE, SORT_SEQUENCE, LANGUAGE_ID, CREATOR, CREATED) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)"))
        {
            ps.setString(1, id);
            ps.setString(2, schema);
            ps.setString(3, table);
            ps.setString(4, partition);
            ps.setString(5, column);
            ps.setString(6, name.trim());
            ps.setString(7, aging);
            ps.setString(8, sortSequence);
            ps.setString(9, languageId);
            ps.setString(10, user(c));
            ps.executeUpdate();
        }
        if ("*IMMEDIATE".equals(mode))
            collect(c, id);
        else
            request(c, id, estimate);
        return result(c, 0, estimate, name.trim());
    }

    /** Queues a background request for a statistic. */
    private static void request(Connection c, String statId, int estimate) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement(
            "INSERT INTO QSYS2.STANDIN_STATISTIC_REQUESTS (REQUEST_ID, STAT_ID, REQUESTOR, REQUESTED, STATUS, ESTIMATE, PROGRESS) "
            + "VALUES (?, ?, ?, CURRENT_TIMESTAMP, '0', ?, 0)"))
        {
            ps.setString(1, newId(c));
            ps.setString(2, statId);
            ps.setString(3, user(c));
            ps.setInt(4, estimate);
            ps.executeUpdate();
        }
    }

    /** Collects a statistic: its counts, most frequent values and equal-count value ranges. */
    private static void collect(Connection c, String statId) throws SQLException
    {
        String schema, table, column;
        try (PreparedStatement ps = c.prepareStatement(
            "SELECT TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME FROM QSYS2.STANDIN_STATISTICS WHERE STAT_ID = ?"))
        {
            ps.setString(1, statId);
            ResultSet rs = ps.executeQuery();
            if (!rs.next())
                return;
            schema = rs.getString(1);
            table = rs.getString(2);
            column = rs.getString(3);
        }
        String t = quote(schema) + "." + quote(table), col = quote(column);
        long rows, distinct, nulls;
        try (ResultSet rs = c.createStatement().executeQuery(
            "SELECT COUNT(*), COUNT(DISTINCT " + col + "), COUNT(*) - COUNT(" + col + ") FROM " + t))
        {
            rs.next();
            rows = rs.getLong(1);
            distinct = rs.getLong(2);
            nulls = rs.getLong(3);
        }
        try (PreparedStatement ps = c.prepareStatement("DELETE FROM QSYS2.STANDIN_STATISTIC_VALUES WHERE STAT_ID = ?"))
        {
            ps.setString(1, statId);
            ps.executeUpdate();
        }
        PreparedStatement insert = c.prepareStatement(
            "INSERT INTO QSYS2.STANDIN_STATISTIC_VALUES (STAT_ID, KIND, ORDINAL, VALUE_COUNT, LOW_VALUE, HIGH_VALUE) VALUES (?, ?, ?, ?, ?, ?)");
        int size = 0;
        try (ResultSet rs = c.createStatement().executeQuery(
            "SELECT CAST(" + col + " AS VARCHAR), COUNT(*) FROM " + t + " WHERE " + col + " IS NOT NULL GROUP BY " + col
            + " ORDER BY 2 DESC, 1 FETCH FIRST " + FREQUENT_VALUES + " ROWS ONLY"))
        {
            for (int i = 0; rs.next(); i++)
                size += insertValues(insert, statId, "F", i, rs.getLong(2), rs.getString(1), null);
        }
        Vector sorted = new Vector();
        try (ResultSet rs = c.createStatement().executeQuery(
            "SELECT CAST(" + col + " AS VARCHAR) FROM " + t + " WHERE " + col + " IS NOT NULL ORDER BY " + col))
        {
            while (rs.next())
                sorted.addElement(rs.getString(1));
        }
        int ranges = Math.min(RANGES, sorted.size());
        for (int i = 0, from = 0; i < ranges; i++)
        {
            int to = (int) ((long) sorted.size() * (i + 1) / ranges);
            size += insertValues(insert, statId, "R", i, to - from, (String) sorted.elementAt(from), (String) sorted.elementAt(to - 1));
            from = to;
        }
        insert.close();
        try (PreparedStatement ps = c.prepareStatement(
            "UPDATE QSYS2.STANDIN_STATISTICS SET LAST_COLLECTED = CURRENT_TIMESTAMP, LAST_COLLECTED_BY = ?, ROWS_COLLECTED = ?, "
            + "DISTINCT_VALUES = ?, NULL_VALUES = ?, STAT_SIZE = ? WHERE STAT_ID = ?"))
        {
            ps.setString(1, user(c));
            ps.setLong(2, rows);
            ps.setLong(3, distinct);
            ps.setLong(4, nulls);
            // The stored size is this stub's own count: 64, plus 8 and the length of each stored
            // low and high value. It is not the space the server would report for the statistic.
            ps.setInt(5, size + 64);
            ps.setString(6, statId);
            ps.executeUpdate();
        }
    }

    private static int insertValues(PreparedStatement insert, String statId, String kind, int ordinal, long count, String low, String high)
        throws SQLException
    {
        insert.setString(1, statId);
        insert.setString(2, kind);
        insert.setInt(3, ordinal);
        insert.setLong(4, count);
        insert.setString(5, low);
        insert.setString(6, high);
        insert.executeUpdate();
        return 8 + low.length() + (high == null ? 0 : high.length());
    }

    /** QSYS.QDBSTUS(statistic id, mode): collect a statistic again, now (*IMMEDIATE) or in the background. */
    public static ResultSet update(Connection c, String statId, String mode) throws SQLException
    {
        if (columnsOnly(c))
            return result(c, 0, 0, null);
        try (PreparedStatement ps = c.prepareStatement(
            "SELECT TABLE_SCHEMA, TABLE_NAME FROM QSYS2.STANDIN_STATISTICS WHERE STAT_ID = ?"))
        {
            ps.setString(1, statId);
            ResultSet rs = ps.executeQuery();
            if (!rs.next())
                return result(c, NO_STATISTIC, 0, null);
            int estimate = (int) (rows(c, rs.getString(1), rs.getString(2)) / 10000 + 1);
            if ("*IMMEDIATE".equals(mode))
                collect(c, statId);
            else
                request(c, statId, estimate);
            return result(c, 0, estimate, null);
        }
    }

    /**
     * QSYS.QDBSTDSS(disk pool, schema, table, partition, statistic id, 6 OUT parameters): delete a statistic
     * and its requests. OUT parameter 6 is the return code (StandInOutParameters); it is also returned.
     */
    public static int delete(Connection c, String asp, String schema, String table, String partition, byte[] statId,
                             Integer rc, Integer o7, String o8, String o9, String o10, String o11) throws SQLException
    {
        // The disk pool and partition arguments are ignored, so a statistic is matched by id,
        // schema and table alone, unlike the server, which uses them to locate the file.
        String id = statId == null ? "" : new String(statId, java.nio.charset.StandardCharsets.US_ASCII).trim();
        int n;
        try (PreparedStatement ps = c.prepareStatement(
            "DELETE FROM QSYS2.STANDIN_STATISTICS WHERE STAT_ID = ? AND TABLE_SCHEMA = ? AND TABLE_NAME = ?"))
        {
            ps.setString(1, id);
            ps.setString(2, schema);
            ps.setString(3, table);
            n = ps.executeUpdate();
        }
        c.createStatement().executeUpdate("DELETE FROM QSYS2.STANDIN_STATISTIC_VALUES WHERE STAT_ID NOT IN (SELECT STAT_ID FROM QSYS2.STANDIN_STATISTICS)");
        c.createStatement().executeUpdate("DELETE FROM QSYS2.STANDIN_STATISTIC_REQUESTS WHERE STAT_ID NOT IN (SELECT STAT_ID FROM QSYS2.STANDIN_STATISTICS)");
        int code = n == 1 ? 0 : NO_STATISTIC;
        // Only OUT parameter 6 is ever set. Parameters 7 to 11 get no value from this stub.
        StandInOutParameters.set(6, Integer.valueOf(code));
        return code;
    }

    /** QSYS.QDBSTRR(request id, mode): *NONE removes a request; *IMMEDIATE collects it now and removes it. */
    public static ResultSet removeRequest(Connection c, String requestId, String mode) throws SQLException
    {
        if (columnsOnly(c))
            return result(c, 0, 0, null);
        String statId;
        try (PreparedStatement ps = c.prepareStatement("SELECT STAT_ID FROM QSYS2.STANDIN_STATISTIC_REQUESTS WHERE REQUEST_ID = ?"))
        {
            ps.setString(1, requestId);
            ResultSet rs = ps.executeQuery();
            if (!rs.next())
                return result(c, NO_STATISTIC, 0, null);
            statId = rs.getString(1);
        }
        if ("*IMMEDIATE".equals(mode))
        {
            // A column dropped since the request: the request fails (SQL0206 of QSQLMSG, data: the column).
            try (PreparedStatement ps = c.prepareStatement(
                "SELECT TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME FROM QSYS2.STANDIN_STATISTICS WHERE STAT_ID = ?"))
            {
                ps.setString(1, statId);
                ResultSet rs = ps.executeQuery();
                if (rs.next() && !columnExists(c, rs.getString(1), rs.getString(2), rs.getString(3)))
                {
                    PreparedStatement u = c.prepareStatement("UPDATE QSYS2.STANDIN_STATISTIC_REQUESTS SET STATUS = '2', "
                        + "MESSAGE_ID = 'SQL0206', MESSAGE_FILE = 'QSQLMSG', MESSAGE_LIBRARY = '*LIBL', MESSAGE_DATA = ? WHERE REQUEST_ID = ?");
                    u.setBytes(1, rs.getString(3).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    u.setString(2, requestId);
                    u.executeUpdate();
                    u.close();
                    return result(c, NOT_FOUND, 0, rs.getString(3));
                }
            }
            collect(c, statId);
        }
        else
        {
            // A statistic that was never collected goes with its request.
            try (PreparedStatement ps = c.prepareStatement("DELETE FROM QSYS2.STANDIN_STATISTICS WHERE STAT_ID = ? AND LAST_COLLECTED IS NULL"))
            {
                ps.setString(1, statId);
                ps.executeUpdate();
            }
        }
        try (PreparedStatement ps = c.prepareStatement("DELETE FROM QSYS2.STANDIN_STATISTIC_REQUESTS WHERE REQUEST_ID = ?"))
        {
            ps.setString(1, requestId);
            ps.executeUpdate();
        }
        return result(c, 0, 0, null);
    }

    /**
     * QSYS.QDBSTCS(schema, table, partition, option, name, aging, statistic id): option 0 unblocks and 1 blocks
     * the collection for the table (partition *ALL: every partition); 9 renames the statistic and sets its aging
     * (*SAME keeps a value; aging *USER or *SYS).
     */
    public static ResultSet change(Connection c, String schema, String table, String partition, String option, String name,
                                   String aging, byte[] statId) throws SQLException
    {
        if (columnsOnly(c))
            return result(c, 0, 0, null);
        if ("0".equals(option) || "1".equals(option))
        {
            try (PreparedStatement ps = c.prepareStatement(
                "DELETE FROM QSYS2.STANDIN_STATISTICS_BLOCKED WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND (PARTITION_NAME = ? OR ? = '*ALL')"))
            {
                ps.setString(1, schema);
                ps.setString(2, table);
                ps.setString(3, partition);
                ps.setString(4, partition);
                ps.executeUpdate();
            }
            if ("1".equals(option))
                try (PreparedStatement ps = c.prepareStatement(
                    "INSERT INTO QSYS2.STANDIN_STATISTICS_BLOCKED (TABLE_SCHEMA, TABLE_NAME, PARTITION_NAME) VALUES (?, ?, ?)"))
                {
                    ps.setString(1, schema);
                    ps.setString(2, table);
                    ps.setString(3, partition);
                    ps.executeUpdate();
                }
            return result(c, 0, 0, null);
        }
        String id = statId == null ? "" : new String(statId, java.nio.charset.StandardCharsets.US_ASCII).trim();
        if (name != null && !name.equals("*SAME"))
            try (PreparedStatement ps = c.prepareStatement(
                "SELECT 1 FROM QSYS2.STANDIN_STATISTICS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND STAT_NAME = ? AND STAT_ID <> ?"))
            {
                ps.setString(1, schema);
                ps.setString(2, table);
                ps.setString(3, name);
                ps.setString(4, id);
                if (ps.executeQuery().next())
                    return result(c, NAME_EXISTS, 0, name);
            }
        try (PreparedStatement ps = c.prepareStatement(
            "UPDATE QSYS2.STANDIN_STATISTICS SET STAT_NAME = CASE WHEN ? = '*SAME' THEN STAT_NAME ELSE ? END, "
            + "AGING_MODE = CASE WHEN ? = '*SAME' THEN AGING_MODE ELSE ? END WHERE STAT_ID = ?"))
        {
            ps.setString(1, name);
            ps.setString(2, name);
            ps.setString(3, aging);
            ps.setString(4, aging);
            ps.setString(5, id);
            return result(c, ps.executeUpdate() == 1 ? 0 : NO_STATISTIC, 0, null);
        }
    }
}
