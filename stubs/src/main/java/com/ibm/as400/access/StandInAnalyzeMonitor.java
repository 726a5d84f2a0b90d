// Stand-in for the managed server: the analysis of SQL performance data, procedure QSYS2.ANALYZE_MONITOR (an H2
// Java alias made by standin/catalog.sql). It reads the statement rows (QQRID 1000) of a monitor data file.
package com.ibm.as400.access;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;

public final class StandInAnalyzeMonitor
{
    private StandInAnalyzeMonitor() {}

    /**
     * Action CS: one row summing up the data file: statements run, distinct statements, jobs, users, total
     * and longest runtime (QQI6, microseconds, when the file has it) in seconds, first and last statement
     * time. Other actions fail with SQLSTATE 42704.
     */
    public static ResultSet analyzeMonitor(Connection c, String action, int monitors, String controlSchema, String controlFile,
        String schema, String file) throws SQLException
    {
        String[] labels = { "Statements run", "Distinct statements", "Jobs", "Users", "Total runtime (seconds)",
            "Longest runtime (seconds)", "First statement", "Last statement" };
        SimpleResultSet rs = new SimpleResultSet();
        for (String l : labels)
            rs.addColumn(l, Types.VARCHAR, 40, 0);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return rs;
        if (!"CS".equals(action))
            throw new SQLException("Analysis " + action + " not known.", "42704");
        if (!CommandCall.tableExists(c, schema, file))
            throw new SQLException("File " + file + " in " + schema + " not found.", "42704");
        String table = CommandCall.file(c, schema, file).split(" ", 2)[1];
        boolean hasRuntime;
        try (Statement s = c.createStatement(); ResultSet r = s.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0"))
        {
            ResultSetMetaData md = r.getMetaData();
            hasRuntime = false;
            for (int i = 1; i <= md.getColumnCount(); i++)
                hasRuntime |= md.getColumnName(i).equals("QQI6");
        }
        String runtime = hasRuntime ? "QQI6 / 1000000.0" : "CAST(NULL AS DOUBLE)";
        try (Statement s = c.createStatement(); ResultSet r = s.executeQuery("SELECT COUNT(*), COUNT(DISTINCT QQJFLD), "
            + "COUNT(DISTINCT QQJNUM || QQUSER || QQJOB), COUNT(DISTINCT QQUSER), SUM(" + runtime + "), MAX(" + runtime + "), "
            + "MIN(QQTIME), MAX(QQTIME) FROM " + table + " WHERE QQRID = 1000"))
        {
            r.next();
            Object[] row = new Object[labels.length];
            for (int i = 0; i < row.length; i++)
                row[i] = r.getString(i + 1);
            rs.addRow(row);
        }
        return rs;
    }
}
