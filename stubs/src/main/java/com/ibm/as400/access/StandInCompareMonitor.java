// Stand-in for the managed server: the comparison of two sets of SQL performance data, procedure
// QSYS2.COMPARE_MONITOR (an H2 Java alias made by standin/catalog.sql). It matches the statements of two
// monitor data files (statement rows, QQRID 1000) by their text.
package com.ibm.as400.access;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.h2.tools.SimpleResultSet;

public final class StandInCompareMonitor
{
    private static final String[] MEASURES = { "Times run", "Total runtime (seconds)", "Longest runtime (seconds)" };

    private StandInCompareMonitor() {}

    /**
     * One row per statement that both data sets ran: its text, then per measure the value in set 1, in set
     * 2 and the difference in percent of set 1, and last the join keys (QQJFLD) of the statement in both
     * sets. Only statements that mention the schema masks (when given; % and _ as in LIKE), ran at least
     * threshold seconds in one of the sets and differ by at least minDifference percent in total runtime
     * are returned. OUT 9 and 10: the number of distinct statements in each set.
     */
    public static ResultSet compareMonitor(Connection c, String schema1, String file1, String schema2, String file2, String mask1,
        String mask2, Double threshold, Integer minDifference, Integer total1, Integer total2) throws SQLException
    {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("Statement", Types.VARCHAR, 32000, 0);
        for (String m : MEASURES)
        {
            rs.addColumn(m, Types.VARCHAR, 40, 0);
            rs.addColumn(m + " 2", Types.VARCHAR, 40, 0);
            rs.addColumn(m + " %", Types.VARCHAR, 40, 0);
        }
        rs.addColumn("QQJFLD", Types.VARBINARY, 46, 0);
        rs.addColumn("QQJFLD 2", Types.VARBINARY, 46, 0);
        rs.addColumn("QQJFLD 3", Types.VARCHAR, 1, 0);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return rs;
        Map<String, Object[]> set1 = read(c, schema1, file1, mask1);
        Map<String, Object[]> set2 = read(c, schema2, file2, mask2);
        StandInOutParameters.set(9, Integer.valueOf(set1.size()));
        StandInOutParameters.set(10, Integer.valueOf(set2.size()));
        double min = (threshold == null) ? 0 : threshold.doubleValue();
        int diff = (minDifference == null) ? 0 : minDifference.intValue();
        for (Map.Entry<String, Object[]> e : set1.entrySet())
        {
            Object[] a = e.getValue(), b = set2.get(e.getKey());
            if (b == null || Math.max(num(a[3]), num(b[3])) < min)
                continue;
            if (Math.abs(percent(num(a[2]), num(b[2]))) < diff)
                continue;
            List<Object> row = new ArrayList<Object>();
            row.add(e.getKey());
            for (int m = 1; m <= 3; m++)
            {
                row.add(text(a[m]));
                row.add(text(b[m]));
                row.add(num(a[m]) == 0 ? null : String.valueOf(Math.round(percent(num(a[m]), num(b[m])))));
            }
            row.add(a[0]);
            row.add(b[0]);
            row.add(null);
            rs.addRow(row.toArray());
        }
        return rs;
    }

    /** Statement text -> { join key, runs, total runtime, longest runtime }. */
    private static Map<String, Object[]> read(Connection c, String schema, String file, String mask) throws SQLException
    {
        if (!CommandCall.tableExists(c, schema, file))
            throw new SQLException("File " + file + " in " + schema + " not found.", "42704");
        String table = CommandCall.file(c, schema, file).split(" ", 2)[1];
        boolean hasRuntime;
        try (Statement s = c.createStatement(); ResultSet r = s.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0"))
        {
            hasRuntime = false;
            for (int i = 1; i <= r.getMetaData().getColumnCount(); i++)
                hasRuntime |= r.getMetaData().getColumnName(i).equals("QQI6");
        }
        String runtime = hasRuntime ? "QQI6 / 1000000.0" : "0";
        Map<String, Object[]> m = new LinkedHashMap<String, Object[]>();
        try (PreparedStatement ps = c.prepareStatement("SELECT QQ1000, MIN(QQJFLD), COUNT(*), SUM(" + runtime + "), MAX(" + runtime + ") FROM "
            + table + " WHERE QQRID = 1000 AND (CAST(? AS VARCHAR(128)) IS NULL OR UPPER(QQ1000) LIKE '%' || UPPER(?) || '.%') GROUP BY QQ1000 ORDER BY QQ1000"))
        {
            ps.setString(1, mask);
            ps.setString(2, mask);
            try (ResultSet r = ps.executeQuery())
            {
                while (r.next())
                    m.put(r.getString(1), new Object[] { r.getBytes(2), r.getObject(3), r.getObject(4), r.getObject(5) });
            }
        }
        return m;
    }

    private static double num(Object o)
    {
        return (o instanceof Number) ? ((Number) o).doubleValue() : 0;
    }

    /** A count as it is, a runtime to the millisecond. */
    private static String text(Object o)
    {
        if (!(o instanceof Number))
            return (o == null) ? null : String.valueOf(o);
        double d = ((Number) o).doubleValue();
        return (d == Math.rint(d) && !(o instanceof java.math.BigDecimal || o instanceof Double)) ? String.valueOf((long) d)
                                                                                                   : String.valueOf(Math.round(d * 1000) / 1000.0);
    }

    private static double percent(double a, double b)
    {
        return (a == 0) ? 0 : (b - a) * 100 / a;
    }
}
