// Stand-in for the managed server: the generate-SQL procedure QIWS.QZDGDBGS (an H2 Java alias made by
// standin/catalog.sql). It writes the DDL of one object from the stand-in database's own catalog.
package com.ibm.as400.access;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.SimpleResultSet;

public final class StandInGenerateSQL
{
    private StandInGenerateSQL() {}

    /** The 20-parameter form (before V5R4). */
    public static ResultSet qzdgdbgs(Connection c, String p1, String p2, String p3, String p4, String p5, String p6,
        String p7, String p8, String p9, String p10, String p11, String p12, String p13, String p14, String p15,
        String p16, String p17, String p18, String p19, String p20) throws SQLException
    {
        return qzdgdbgs(c, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20, "0", "1", "1");
    }

    /**
     * P1 01 returns the lines as a result set, 02 writes them to member P4 of source file P3/P2 (P3 a schema's system name too; P5 1
     * replaces the member, 0 appends); P14 comments, P15 labels, P16 DROP first, P18 header, P20 the
     * object as name NUL schema (its SQL or system name) NUL type NUL; P22 foreign keys with a table. An
     * object that is not there fails with SQLSTATE 42704.
     */
    public static ResultSet qzdgdbgs(Connection c, String p1, String p2, String p3, String p4, String p5, String p6,
        String p7, String p8, String p9, String p10, String p11, String p12, String p13, String p14, String p15,
        String p16, String p17, String p18, String p19, String p20, String p21, String p22, String p23) throws SQLException
    {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("SRCDTA", Types.VARCHAR, 32000, 0);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
            return rs;
        String[] obj = (p20 == null ? "" : p20).split("\0");
        if (obj.length < 3)
            throw new SQLException("Object to generate not valid.", "42601");
        String name = unquote(obj[0]), schema = unquote(obj[1]), type = obj[2].trim();
        schema = one(c, "SELECT COALESCE(MIN(SCHEMA_NAME), ?) FROM QSYS2.SYSSCHEMAS WHERE SYSTEM_SCHEMA_NAME = ?", schema, schema);
        List<String> lines = new ArrayList<String>();
        if ("1".equals(p18))
            lines.add("-- Generate SQL");
        if ("1".equals(p16))
            lines.add("DROP " + type + " " + q(schema) + "." + q(name) + " ;");
        if (type.equals("TABLE"))
            table(c, schema, name, "1".equals(p14) || "1".equals(p15), "1".equals(p22), lines);
        else if (type.equals("VIEW"))
            lines.add("CREATE VIEW " + q(schema) + "." + q(name) + " AS " + one(c,
                "SELECT VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", schema, name) + " ;");
        else if (type.equals("INDEX"))
            index(c, schema, name, lines);
        else if (type.equals("SCHEMA"))
            lines.add("CREATE SCHEMA " + q(one(c, "SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ? AND ? IS NOT NULL", name, name)) + " ;");
        else if (type.equals("SEQUENCE"))
            lines.add("CREATE SEQUENCE " + q(schema) + "." + q(name) + " AS " + one(c,
                "SELECT COALESCE(DECLARED_DATA_TYPE, DATA_TYPE) || CASE DATA_TYPE WHEN 'NUMERIC' THEN '(' || NUMERIC_PRECISION || ')' ELSE '' END || ' START WITH ' || START_VALUE "
                + "|| ' INCREMENT BY ' || INCREMENT || ' MINVALUE ' || MINIMUM_VALUE || ' MAXVALUE ' || MAXIMUM_VALUE "
                + "|| CASE CYCLE_OPTION WHEN 'YES' THEN ' CYCLE' ELSE ' NO CYCLE' END || CASE WHEN CACHE > 1 THEN ' CACHE ' || CACHE ELSE ' NO CACHE' END "
                + "FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_SCHEMA = ? AND SEQUENCE_NAME = ?", schema, name) + " ;");
        else if (type.equals("ALIAS"))
        {
            String[] target = one(c, "SELECT SYNONYM_FOR_SCHEMA || CHAR(0) || SYNONYM_FOR FROM INFORMATION_SCHEMA.SYNONYMS WHERE SYNONYM_SCHEMA = ? AND SYNONYM_NAME = ?",
                schema, name).split("\0");
            lines.add("CREATE ALIAS " + q(schema) + "." + q(name) + " FOR " + q(target[0]) + "." + q(target[1]) + " ;");
        }
        else
            throw new SQLException(type + " " + schema + "." + name + " cannot be generated.", "42704");
        if ("02".equals(p1))
        {
            // P4, the member name, is not used. The lines go into the whole source file table with
            // no member kept apart, whereas the server writes them to that one member only.
            write(c, p3.trim(), p2.trim(), "1".equals(p5), lines);
            return rs;
        }
        for (String l : lines)
            rs.addRow(l);
        return rs;
    }

    private static void table(Connection c, String schema, String name, boolean bComments, boolean bForeignKeys, List<String> lines) throws SQLException
    {
        one(c, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND TABLE_TYPE <> 'VIEW'", schema, name);
        lines.add("CREATE TABLE " + q(schema) + "." + q(name) + " (");
        List<String> parts = new ArrayList<String>();
        try (PreparedStatement ps = c.prepareStatement("SELECT COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, NUMERIC_SCALE, "
            + "IS_NULLABLE, COLUMN_DEFAULT FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION"))
        {
            ps.setString(1, schema);
            ps.setString(2, name);
            try (ResultSet r = ps.executeQuery())
            {
                while (r.next())
                    parts.add("\t" + q(r.getString(1)) + " " + dataType(r.getString(2), r.getLong(3), r.getInt(4), r.getInt(5))
                        + ("NO".equals(r.getString(6)) ? " NOT NULL" : "") + (r.getString(7) != null ? " DEFAULT " + r.getString(7) : ""));
            }
        }
        for (String[] k : keys(c, schema, name, "'PRIMARY KEY', 'UNIQUE'"))
            parts.add("\tCONSTRAINT " + q(k[0]) + " " + k[1] + " (" + k[2] + ")");
        for (int i = 0; i < parts.size(); i++)
            lines.add(parts.get(i) + (i < parts.size() - 1 ? " ," : " ) ;"));
        if (bForeignKeys)
            for (String[] k : keys(c, schema, name, "'FOREIGN KEY'"))
                lines.add("ALTER TABLE " + q(schema) + "." + q(name) + " ADD CONSTRAINT " + q(k[0]) + " FOREIGN KEY (" + k[2] + ") REFERENCES "
                    + q(k[3]) + "." + q(k[4]) + " ;");
        String text = one(c, "SELECT COALESCE(REMARKS, '') FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", schema, name);
        // Both the comments flag (P14) and the labels flag (P15) yield at most this single LABEL
        // ON TABLE line, built from the table's remarks. The server's generator also writes
        // COMMENT ON statements and column labels, which this stub never produces.
        if (bComments && text.length() > 0)
            lines.add("LABEL ON TABLE " + q(schema) + "." + q(name) + " IS '" + text.replace("'", "''") + "' ;");
    }

    /** { name, type, columns, parent schema, parent table } of the table's constraints of the types. */
    private static List<String[]> keys(Connection c, String schema, String name, String types) throws SQLException
    {
        List<String[]> v = new ArrayList<String[]>();
        try (PreparedStatement ps = c.prepareStatement("SELECT C.CONSTRAINT_NAME, C.CONSTRAINT_TYPE, "
            + "(SELECT LISTAGG(K.COLUMN_NAME, ', ') WITHIN GROUP (ORDER BY K.ORDINAL_POSITION) FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE K "
            + "WHERE K.CONSTRAINT_SCHEMA = C.CONSTRAINT_SCHEMA AND K.CONSTRAINT_NAME = C.CONSTRAINT_NAME), P.TABLE_SCHEMA, P.TABLE_NAME "
            + "FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS C LEFT JOIN INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS R "
            + "ON R.CONSTRAINT_SCHEMA = C.CONSTRAINT_SCHEMA AND R.CONSTRAINT_NAME = C.CONSTRAINT_NAME LEFT JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS P "
            + "ON P.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA AND P.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME "
            + "WHERE C.TABLE_SCHEMA = ? AND C.TABLE_NAME = ? AND C.CONSTRAINT_TYPE IN (" + types + ") ORDER BY C.CONSTRAINT_NAME"))
        {
            ps.setString(1, schema);
            ps.setString(2, name);
            try (ResultSet r = ps.executeQuery())
            {
                while (r.next())
                    v.add(new String[] { r.getString(1), r.getString(2), r.getString(3), r.getString(4), r.getString(5) });
            }
        }
        return v;
    }

    private static void index(Connection c, String schema, String name, List<String> lines) throws SQLException
    {
        String table = one(c, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_SCHEMA = ? AND INDEX_NAME = ?", schema, name);
        String unique = one(c, "SELECT CASE INDEX_TYPE_NAME WHEN 'UNIQUE INDEX' THEN 'UNIQUE ' ELSE '' END FROM INFORMATION_SCHEMA.INDEXES "
            + "WHERE INDEX_SCHEMA = ? AND INDEX_NAME = ?", schema, name);
        String cols = one(c, "SELECT LISTAGG(COLUMN_NAME || ' ' || ORDERING_SPECIFICATION, ', ') WITHIN GROUP (ORDER BY ORDINAL_POSITION) "
            + "FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE INDEX_SCHEMA = ? AND INDEX_NAME = ?", schema, name);
        lines.add("CREATE " + unique + "INDEX " + q(schema) + "." + q(name) + " ON " + q(schema) + "." + q(table) + " ( " + cols + " ) ;");
    }

    private static void write(Connection c, String lib, String file, boolean bReplace, List<String> lines) throws SQLException
    {
        String schema = CommandCall.schemaName(c, lib);
        if (!CommandCall.tableExists(c, lib, file))
            c.createStatement().execute("CREATE TABLE " + q(schema) + "." + q(file) + " (SRCSEQ DECIMAL(6, 2), SRCDAT DECIMAL(6, 0), SRCDTA VARCHAR(32000))");
        if (bReplace)
            c.createStatement().execute("DELETE FROM " + q(schema) + "." + q(file));
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + q(schema) + "." + q(file) + " SELECT COALESCE(MAX(SRCSEQ), 0) + 1, 0, ? FROM "
            + q(schema) + "." + q(file)))
        {
            for (String l : lines)
            {
                ps.setString(1, l);
                ps.executeUpdate();
            }
        }
    }

    private static String dataType(String t, long length, int precision, int scale)
    {
        if (t.equals("CHARACTER VARYING"))
            return "VARCHAR(" + length + ")";
        if (t.equals("CHARACTER"))
            return "CHAR(" + length + ")";
        if (t.equals("NUMERIC") || t.equals("DECIMAL"))
            return "DECIMAL(" + precision + ", " + scale + ")";
        return t;
    }

    /** The first column of the only row; 42704 when there is none. */
    private static String one(Connection c, String sql, String a, String b) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement(sql))
        {
            ps.setString(1, a);
            ps.setString(2, b);
            try (ResultSet r = ps.executeQuery())
            {
                if (!r.next())
                    throw new SQLException(b + " in " + a + " not found.", "42704");
                return r.getString(1);
            }
        }
    }

    /** An SQL name, in quotes only where it needs them. */
    private static String q(String id)
    {
        if (id.matches("[A-Z_#@$][A-Z0-9_#@$]*"))
            return id;
        return "\"" + id.replace("\"", "\"\"") + "\"";
    }

    private static String unquote(String s)
    {
        s = s.trim();
        if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\""))
            return s.substring(1, s.length() - 1).replace("\"\"", "\"");
        return s.toUpperCase();
    }
}
