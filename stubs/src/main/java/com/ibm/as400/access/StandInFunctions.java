// Stand-in for the managed server: SQL functions of its database (H2 Java aliases made by standin/catalog.sql).
package com.ibm.as400.access;

import java.math.BigDecimal;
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
    // Health_Design_Limits, Health_Environmental_Limits, Health_Activity): request 4 returns the
    // rows of the history table named by the last two arguments (schema, table), oldest first.
    // The other requests (the current values, saving them in a history table) are not served.

    public static ResultSet healthOverview(Connection c, Integer request, String schemas, Integer unused, String schema, String table)
        throws SQLException
    {
        return healthHistory(c, request, schema, table);
    }

    public static ResultSet healthEnvironmentalLimits(Connection c, Integer request, Integer unused, String schema, String table)
        throws SQLException
    {
        return healthHistory(c, request, schema, table);
    }

    public static ResultSet healthLimits(Connection c, Integer request, Integer unused, String objects, String schemas,
                                         Integer maxObjects, Integer maxLimits, String schema, String table) throws SQLException
    {
        return healthHistory(c, request, schema, table);
    }

    private static ResultSet healthHistory(Connection c, Integer request, String schema, String table) throws SQLException
    {
        if (request == null || request.intValue() != 4)
            throw new SQLException("Request " + request + " of the health procedures is not served by the stand-in server", "42724");
        // The first column is the collection's timestamp, handed out in the server's character
        // form (yyyy-mm-dd-hh.mm.ss.nnnnnn). H2 asks first for the columns only (the column-list
        // connection), then for the rows.
        String from = " FROM \"" + schema.replace("\"", "\"\"") + "\".\"" + table.replace("\"", "\"\"") + "\"";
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
}
