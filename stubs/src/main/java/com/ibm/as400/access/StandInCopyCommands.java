// Stand-in for the managed server: the copy commands between import files and tables.
package com.ibm.as400.access;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * CPYFRMIMPF reads a stream file (FROMSTMF, under &lt;standin.root&gt;/ifs) or the first column of
 * a database file (FROMFILE) and inserts its records into a table (TOFILE, MBROPT *ADD or
 * *REPLACE); CPYTOIMPF writes the rows of a table or view (FROMFILE) to a stream file (TOSTMF)
 * or into the first column of a database file (TOFILE). Records are split at RCDDLM (*CRLF,
 * *LF, *CR, *LFCR; *ALL any of them); DTAFMT(*DLM) fields at FLDDLM with STRDLM around strings
 * (a doubled one inside); DTAFMT(*FIXED) fields by the column widths (export) or by the field
 * definition file FLDDFNFILE (import: lines "name first last nullpos" up to *END). DECPNT, DATFMT (ISO, USA,
 * EUR, JIS), RMVBLANK, FROMRCD(first count|*END) and STMFCCSID are followed; ERRRCDFILE (made when missing)
 * takes the records the table refuses.
 * A record the table refuses is not copied; the command then ends with CPF2817, naming it.
 */
class StandInCopyCommands
{
    static AS400Message[] run(String name, Map<String, String> parms, Connection c) throws SQLException
    {
        boolean bImport = name.equals("CPYFRMIMPF");
        String tableParm = parms.get(bImport ? "TOFILE" : "FROMFILE");
        if (tableParm == null)
            return CommandCall.missing(name, bImport ? "TOFILE" : "FROMFILE");
        String[] table = table(c, tableParm);
        if (table == null)
            return CommandCall.message("CPF9812", "File " + tableParm.trim() + " not found.");
        String qualified = CommandCall.quote(table[0]) + "." + CommandCall.quote(table[1]);
        String rcd = parms.containsKey("RCDDLM") ? parms.get("RCDDLM").trim().toUpperCase() : "*CRLF";
        String recordEnd = rcd.equals("*LF") ? "\n" : rcd.equals("*CR") ? "\r" : rcd.equals("*LFCR") ? "\n\r" : "\r\n";
        boolean bDelimited = !"*FIXED".equalsIgnoreCase(parms.get("DTAFMT"));
        String strDlm = delimiter(parms.get("STRDLM"), "\"");
        String fldDlm = delimiter(parms.get("FLDDLM"), ",");
        char decimal = "*COMMA".equalsIgnoreCase(parms.get("DECPNT")) ? ',' : '.';
        String datFmt = parms.containsKey("DATFMT") ? parms.get("DATFMT").trim().toUpperCase() : "*ISO";
        boolean bTrim = !"*NONE".equalsIgnoreCase(parms.get("RMVBLANK"));
        long first = 1, count = Long.MAX_VALUE;
        if (parms.containsKey("FROMRCD"))
        {
            String[] r = parms.get("FROMRCD").trim().split("\\s+");
            first = Long.parseLong(r[0]);
            if (r.length > 1 && !r[1].equalsIgnoreCase("*END"))
                count = Long.parseLong(r[1]);
        }
        List<String[]> fdf = null;
        if (!bDelimited && bImport)
        {
            if (!parms.containsKey("FLDDFNFILE"))
                return CommandCall.missing(name, "FLDDFNFILE");
            fdf = fieldDefinitions(c, parms.get("FLDDFNFILE"));
            if (fdf == null)
                return CommandCall.message("CPF9812", "File " + parms.get("FLDDFNFILE").trim() + " not found.");
        }

        int n;
        int[] types, widths;
        try (Statement s = c.createStatement(); ResultSet empty = s.executeQuery("SELECT * FROM " + qualified + " WHERE 1 = 0"))
        {
            ResultSetMetaData md = empty.getMetaData();
            n = md.getColumnCount();
            types = new int[n + 1];
            widths = new int[n + 1];
            for (int i = 1; i <= n; i++)
            {
                types[i] = md.getColumnType(i);
                widths[i] = Math.max(md.getColumnDisplaySize(i), 1);
            }
        }
        try (Statement s = c.createStatement())
        {
            if (bImport)
            {
                List<String> records = readRecords(c, parms, rcd, recordEnd);
                if (records == null)
                    return CommandCall.message("CPF2817", "Copy command ended because of error: from-file "
                                               + (parms.containsKey("FROMSTMF") ? CommandCall.unquote(parms.get("FROMSTMF")) : parms.get("FROMFILE")) + " not found.");
                if ("*REPLACE".equalsIgnoreCase(parms.get("MBROPT")))
                    s.executeUpdate("DELETE FROM " + qualified);
                String errors = errorRecordFile(c, parms.get("ERRRCDFILE"));
                StringBuilder marks = new StringBuilder();
                for (int i = 0; i < n; i++)
                    marks.append(i > 0 ? ", ?" : "?");
                int copied = 0;
                List<String> failed = new ArrayList<String>();
                try (PreparedStatement ins = c.prepareStatement("INSERT INTO " + qualified + " VALUES (" + marks + ")"))
                {
                    for (long r = first - 1; r < records.size() && r - first + 1 < count; r++)
                    {
                        String record = records.get((int) r);
                        try
                        {
                            List<String> fields = fdf == null ? splitFields(record, fldDlm, strDlm) : fixedFields(record, fdf);
                            if (fields.size() > n)
                                throw new SQLException("the record has " + fields.size() + " fields, the table " + n + " columns");
                            for (int i = 0; i < n; i++)
                            {
                                String v = i < fields.size() ? fields.get(i) : null;
                                if (v != null && (bTrim || !isCharacter(types[i + 1])))
                                    v = v.trim();
                                else if (v != null && fdf != null)
                                    v = v.replaceAll("\\s+$", "");
                                if (v != null && v.length() == 0 && !isCharacter(types[i + 1]))
                                    v = null;
                                if (v != null && isNumeric(types[i + 1]) && decimal == ',')
                                    v = v.replace(',', '.');
                                if (v != null && types[i + 1] == Types.DATE)
                                    v = isoDate(v, datFmt);
                                ins.setString(i + 1, v);
                            }
                            ins.executeUpdate();
                            copied++;
                        }
                        catch (SQLException e)
                        {
                            failed.add("record " + (r + 1) + " (" + record + "): " + e.getMessage().split("\n")[0]);
                            errorRecord(c, errors, record);
                        }
                    }
                }
                if (!failed.isEmpty())
                    return CommandCall.message("CPF2817", "Copy command ended because of error: " + copied + " records copied, "
                                               + failed.size() + " not copied: " + String.join("; ", failed));
                return new AS400Message[0];
            }

            // CPYTOIMPF
            StringBuilder out = new StringBuilder();
            List<String> lines = new ArrayList<String>();
            try (ResultSet rs = s.executeQuery("SELECT * FROM " + qualified))
            {
                for (long r = 1; rs.next() && r - first < count; r++)
                {
                    if (r < first)
                        continue;
                    StringBuilder line = new StringBuilder();
                    for (int i = 1; i <= n; i++)
                    {
                        String v = rs.getString(i);
                        int type = types[i];
                        if (v != null && bTrim && isCharacter(type))
                            v = v.trim();
                        if (v != null && isNumeric(type) && decimal == ',')
                            v = v.replace('.', ',');
                        if (v != null && type == Types.DATE)
                            v = formatDate(v, datFmt);
                        if (bDelimited)
                        {
                            if (i > 1)
                                line.append(fldDlm);
                            if (v != null && isCharacter(type) && strDlm.length() > 0)
                                line.append(strDlm).append(v.replace(strDlm, strDlm + strDlm)).append(strDlm);
                            else if (v != null)
                                line.append(v);
                        }
                        else
                        {
                            String f = v == null ? "" : v;
                            int width = widths[i];
                            line.append(f.length() > width ? f.substring(0, width) : String.format("%-" + width + "s", f));
                        }
                    }
                    lines.add(line.toString());
                    out.append(line).append(recordEnd);
                }
            }
            if (parms.containsKey("TOSTMF"))
            {
                File f = StandIn.ifsFile(CommandCall.unquote(parms.get("TOSTMF")));
                f.getParentFile().mkdirs();
                boolean bAppend = !"*REPLACE".equalsIgnoreCase(parms.get("MBROPT"));
                try (OutputStream os = new FileOutputStream(f, bAppend))
                {
                    os.write(out.toString().getBytes(charset(parms.get("STMFCCSID"))));
                }
                return new AS400Message[0];
            }
            String[] to = parms.containsKey("TOFILE") ? table(c, parms.get("TOFILE")) : null;
            if (to == null)
                return CommandCall.message("CPF9812", "File " + String.valueOf(parms.get("TOFILE")).trim() + " not found.");
            String target = CommandCall.quote(to[0]) + "." + CommandCall.quote(to[1]);
            if ("*REPLACE".equalsIgnoreCase(parms.get("MBROPT")))
                s.executeUpdate("DELETE FROM " + target);
            try (Statement t = c.createStatement(); ResultSet cols = t.executeQuery("SELECT * FROM " + target + " WHERE 1 = 0");
                 PreparedStatement ins = c.prepareStatement("INSERT INTO " + target + " (" + CommandCall.quote(cols.getMetaData().getColumnName(1)) + ") VALUES (?)"))
            {
                for (int i = 0; i < lines.size(); i++)
                {
                    ins.setString(1, lines.get(i));
                    ins.executeUpdate();
                }
            }
            return new AS400Message[0];
        }
        catch (java.io.IOException e)
        {
            return CommandCall.message("CPF2817", "Copy command ended because of error: " + e);
        }
    }

    /** The schema and name of a table given as LIB/FILE [member] by its system or SQL name; null when missing. */
    static String[] table(Connection c, String parm) throws SQLException
    {
        String[] q = CommandCall.qualified(parm.trim().split("\\s+")[0]);
        try (PreparedStatement ps = c.prepareStatement("SELECT TABLE_SCHEMA, TABLE_NAME FROM QSYS2.SYSTABLES "
                 + "WHERE (SYSTEM_TABLE_SCHEMA = ?1 OR TABLE_SCHEMA = ?1) AND (SYSTEM_TABLE_NAME = ?2 OR TABLE_NAME = ?2)"))
        {
            ps.setString(1, q[0]);
            ps.setString(2, q[1]);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? new String[] { rs.getString(1).trim(), rs.getString(2).trim() } : null;
            }
        }
    }

    /** The records of the from-file; null when it is not there. */
    private static List<String> readRecords(Connection c, Map<String, String> parms, String rcd, String recordEnd) throws SQLException, java.io.IOException
    {
        List<String> records = new ArrayList<String>();
        if (parms.containsKey("FROMSTMF"))
        {
            File f = StandIn.ifsFile(CommandCall.unquote(parms.get("FROMSTMF")));
            if (!f.isFile())
                return null;
            String text = new String(Files.readAllBytes(f.toPath()), charset(parms.get("FROMCCSID")));
            String[] r = rcd.equals("*ALL") || rcd.equals("*CRLF") ? text.split("\r\n|\n|\r", -1) : text.split(java.util.regex.Pattern.quote(recordEnd), -1);
            for (int i = 0; i < r.length; i++)
                if (i < r.length - 1 || r[i].length() > 0)
                    records.add(r[i]);
            return records;
        }
        String[] from = parms.containsKey("FROMFILE") ? table(c, parms.get("FROMFILE")) : null;
        if (from == null)
            return null;
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT * FROM " + CommandCall.quote(from[0]) + "." + CommandCall.quote(from[1])))
        {
            while (rs.next())
                records.add(rs.getString(1));
        }
        return records;
    }

    /** The field definitions (name, first and last position, null indicator position) of a field
     * definition file, whose first column holds one per line up to *END; null when it is missing. */
    private static List<String[]> fieldDefinitions(Connection c, String parm) throws SQLException
    {
        String[] file = table(c, parm);
        if (file == null)
            return null;
        List<String[]> fdf = new ArrayList<String[]>();
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT * FROM " + CommandCall.quote(file[0]) + "." + CommandCall.quote(file[1])))
        {
            while (rs.next())
            {
                String line = String.valueOf(rs.getString(1)).trim();
                if (line.equalsIgnoreCase("*END"))
                    break;
                String[] f = line.split("\\s+");
                if (line.length() > 0 && !line.startsWith("/*") && f.length >= 3)
                    fdf.add(f);
            }
        }
        return fdf;
    }

    /** Fields of a fixed-format record by the field definitions (a null indicator Y makes the field null). */
    private static List<String> fixedFields(String record, List<String[]> fdf)
    {
        List<String> fields = new ArrayList<String>();
        for (String[] f : fdf)
        {
            int from = Integer.parseInt(f[1]), to = Integer.parseInt(f[2]);
            int nul = f.length > 3 ? Integer.parseInt(f[3]) : 0;
            if (nul > 0 && nul <= record.length() && record.charAt(nul - 1) == 'Y')
                fields.add(null);
            else
                fields.add(record.substring(Math.min(from - 1, record.length()), Math.min(to, record.length())));
        }
        return fields;
    }

    /** Fields of a delimited record; a string delimiter doubled inside a string stands for itself. */
    private static List<String> splitFields(String record, String fldDlm, String strDlm)
    {
        List<String> fields = new ArrayList<String>();
        StringBuilder f = new StringBuilder();
        boolean inString = false;
        for (int i = 0; i < record.length(); i++)
        {
            String ch = record.substring(i, i + 1);
            if (strDlm.length() > 0 && ch.equals(strDlm))
            {
                if (inString && record.startsWith(strDlm, i + 1))
                {
                    f.append(ch);
                    i++;
                }
                else
                    inString = !inString;
            }
            else if (!inString && ch.equals(fldDlm))
            {
                fields.add(f.toString());
                f.setLength(0);
            }
            else
                f.append(ch);
        }
        fields.add(f.toString());
        return fields;
    }

    /** The error record file (made when missing, emptied when there), null for *NONE. */
    private static String errorRecordFile(Connection c, String file) throws SQLException
    {
        if (file == null || file.trim().equalsIgnoreCase("*NONE"))
            return null;
        String[] q = CommandCall.qualified(file.trim());
        String target = CommandCall.quote(CommandCall.schemaName(c, q[0])) + "." + CommandCall.quote(q[1]);
        try (Statement s = c.createStatement())
        {
            s.executeUpdate("CREATE TABLE IF NOT EXISTS " + target + " (SRCDTA VARCHAR(32000))");
            s.executeUpdate("DELETE FROM " + target);
        }
        return target;
    }

    private static void errorRecord(Connection c, String target, String record) throws SQLException
    {
        if (target == null)
            return;
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + target + " VALUES (?)"))
        {
            ps.setString(1, record);
            ps.executeUpdate();
        }
    }

    private static String delimiter(String v, String dft)
    {
        if (v == null)
            return dft;
        v = v.trim();
        if (v.equalsIgnoreCase("*NONE"))
            return "";
        if (v.equalsIgnoreCase("*TAB"))
            return "\t";
        if (v.toUpperCase().startsWith("X'"))
            return String.valueOf((char) Integer.parseInt(v.substring(2, 4), 16));
        return CommandCall.unquote(v);
    }

    /**
     * Only CCSIDs 819 and 1252 get their own character set in this stub, and any other value reads
     * and writes UTF-8, for FROMCCSID and STMFCCSID alike; the server converts the text by
     * whatever CCSID the parameter names, EBCDIC ones included.
     */
    private static Charset charset(String ccsid)
    {
        String v = ccsid == null ? "" : ccsid.trim();
        if (v.equals("819"))
            return Charset.forName("ISO-8859-1");
        if (v.equals("1252"))
            return Charset.forName("windows-1252");
        return Charset.forName("UTF-8");
    }

    private static boolean isCharacter(int type)
    {
        return type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR || type == Types.CLOB || type == Types.NCHAR || type == Types.NVARCHAR;
    }

    private static boolean isNumeric(int type)
    {
        return type == Types.DECIMAL || type == Types.NUMERIC || type == Types.REAL || type == Types.DOUBLE || type == Types.FLOAT;
    }

    /** A date of the format as yyyy-mm-dd (USA mm/dd/yyyy, EUR dd.mm.yyyy, ISO and JIS as they are). */
    private static String isoDate(String v, String fmt)
    {
        // Only *USA and *EUR dates are rearranged in this stub, and every other DATFMT, such as
        // *MDY, *DMY, *YMD or *JUL, goes to the table as written; the server converts those
        // formats as well.
        String[] p = v.split("[/.\\-]");
        if (p.length != 3)
            return v;
        if (fmt.equals("*USA"))
            return p[2] + "-" + p[0] + "-" + p[1];
        if (fmt.equals("*EUR"))
            return p[2] + "-" + p[1] + "-" + p[0];
        return v;
    }

    private static String formatDate(String iso, String fmt)
    {
        // As in isoDate, only *USA and *EUR are rewritten when exporting, and every other DATFMT
        // leaves the yyyy-mm-dd text as it is, while the server writes the date in the format
        // asked for.
        String[] p = iso.split("-");
        if (p.length != 3)
            return iso;
        if (fmt.equals("*USA"))
            return p[1] + "/" + p[2] + "/" + p[0];
        if (fmt.equals("*EUR"))
            return p[2] + "." + p[1] + "." + p[0];
        return iso;
    }
}
