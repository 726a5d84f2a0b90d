// Stand-in for the managed server's client library: turns the server's SQL dialect into H2's.
package com.ibm.as400.access;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites only the server-dialect forms that the code sends and H2 lacks: system naming (LIB/FILE),
 * RENAME TABLE|INDEX .. [FOR SYSTEM NAME ..], CREATE TABLE|VIEW|INDEX .. FOR SYSTEM NAME .., RCDFMT,
 * CREATE TRIGGER with an SQL body (recorded in QSYS2.STANDIN_TRIGGERS, not run; DROP TRIGGER, and a DROP of its table or view, forget a recorded
 * trigger), CREATE UNIQUE WHERE NOT NULL|ENCODED VECTOR INDEX, LABEL ON, CREATE/DROP ALIAS (H2 synonyms),
 * CREATE/DROP [DISTINCT] TYPE (H2 domains), COMMENT ON [DISTINCT] TYPE|ALIAS|TRIGGER (as LABEL ON; texts of aliases and of recorded
 * triggers are kept in QSYS2.STANDIN_ALIAS_TEXT and STANDIN_TRIGGERS), DROP without RESTRICT (the server cascades), the refresh of an index rebuild list,
 * CREATE SCHEMA .. IN ASP, CREATE TABLE .. AS (..) WITH [NO] DATA, the isolation clause
 * WITH NC|UR|CS|RS|RR, OPTIMIZE FOR n ROWS, CURRENT USER|SCHEMA|SQLID|SERVER, a column named UNIQUE, the CCSID of a column, the ORDER option of a sequence
 * or identity column, scalar MAX/MIN with
 * several arguments, TIMESTAMPDIFF over a character duration, DECIMAL(value, precision, scale) (cast to its type) and CALL of a procedure without
 * arguments. System names given with FOR SYSTEM NAME are kept in QSYS2.STANDIN_SYSTEM_NAMES, as is the new name of up to 10 characters of a file renamed
 * without one, and the one a table, view, index, alias, sequence
 * or type made with a longer name and none given gets when the statement runs (the first five characters and the next number no other object of its schema has; a
 * schema's, as of schema QSYS: the next number no other schema has), those
 * of columns given with FOR COLUMN (CREATE TABLE, ALTER TABLE ADD COLUMN) in STANDIN_COLUMN_NAMES (they follow a renamed table and go with a dropped table or column; CREATE TABLE and ADD COLUMN refuse
 * another column's system name; what is dropped forgets its system names, and so does what goes with it; a dropped schema forgets, as DLTLIB does, the journals,
 * receivers and user spaces of its library and the triggers recorded in it or on its tables). A table, view or alias named by its
 * system name (an index in DROP INDEX) is named by its SQL name, and a new or renamed one named as another file's system name, or given it by FOR SYSTEM NAME, is refused
 * (42710), as is a new schema named as another schema's system name and a FOR SYSTEM NAME of more than 10 characters (42622), at prepare too: nothing is
 * made or renamed. A schema that qualifies a name
 * (LIB/FILE too) by its system name (QSYS2.SYSSCHEMAS), where no schema has that as its own name, is named by its SQL name. QCMDEXC is a procedure of the catalog (StandInFunctions).
 */
class SqlTranslator
{
    /** Statement that does nothing, returned when the work was done here. */
    static final String DONE = "SET @STANDIN_DONE = 1";

    private static final String ID = "(?:\"(?:[^\"]|\"\")*\"|[A-Za-z_$#@][\\w$#@]*)";
    private static final String QNAME = ID + "(?:\\s*\\.\\s*" + ID + ")?";
    private static final int F = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;

    private static final Pattern CALL_NO_ARGUMENTS = Pattern.compile("\\s*CALL\\s+" + QNAME + "\\s*", F);
    private static final Pattern RENAME = Pattern.compile(
        "\\s*RENAME\\s+(TABLE|INDEX)\\s+(" + QNAME + ")\\s+TO\\s+(?:SYSTEM\\s+NAME\\s+(" + ID + ")|(" + ID
        + ")(?:\\s+FOR\\s+SYSTEM\\s+NAME\\s+(" + ID + "))?)\\s*", F);
    private static final Pattern LABEL_COLUMN = Pattern.compile(
        "\\s*LABEL\\s+ON\\s+COLUMN\\s+(" + QNAME + "\\s*\\.\\s*" + ID + ")\\s+(?:TEXT\\s+)?IS\\s+('(?:[^']|'')*')\\s*", F);
    private static final Pattern LABEL_LIST = Pattern.compile(
        "\\s*LABEL\\s+ON\\s+(?:COLUMN\\s+)?(" + QNAME + ")\\s*\\((.*)\\)\\s*", F);
    private static final Pattern LABEL_ITEM = Pattern.compile(
        "\\s*(" + ID + ")\\s+(?:TEXT\\s+)?IS\\s+('(?:[^']|'')*')\\s*,?", F);
    private static final Pattern LABEL = Pattern.compile(
        "\\s*LABEL\\s+ON\\s+(TABLE|VIEW|INDEX|SEQUENCE|TRIGGER|CONSTRAINT|TYPE|ALIAS|FUNCTION|PROCEDURE|ROUTINE|PACKAGE|SCHEMA)\\s+"
        + "(?:SPECIFIC\\s+)?(" + QNAME + ")\\s+IS\\s+('(?:[^']|'')*')\\s*", F);
    private static final Pattern COMMENT_TYPE_ALIAS = Pattern.compile(
        "\\s*COMMENT\\s+ON\\s+(?:DISTINCT\\s+)?(TYPE|ALIAS|TRIGGER)\\s+(" + QNAME + ")\\s+IS\\s+('(?:[^']|'')*')\\s*", F);
    private static final Pattern CREATE_ALIAS = Pattern.compile(
        "\\s*CREATE\\s+(?:OR\\s+REPLACE\\s+)?ALIAS\\s+(" + QNAME + ")\\s+FOR\\s+(" + QNAME + ")(?:\\s*\\(\\s*" + ID + "\\s*\\))?\\s*", F);
    private static final Pattern CREATE_TYPE = Pattern.compile(
        "\\s*CREATE\\s+(?:DISTINCT\\s+)?TYPE\\s+(" + QNAME + ")\\s+AS\\s+(.*?)(?:\\s+WITH\\s+COMPARISONS)?\\s*", F);
    private static final Pattern DROP_TYPE = Pattern.compile("\\s*DROP\\s+(?:DISTINCT\\s+)?TYPE\\s+", F);
    private static final Pattern DROP_ALIAS = Pattern.compile("\\s*DROP\\s+ALIAS\\s+", F);
    private static final Pattern DROP_INDEX = Pattern.compile("\\s*DROP\\s+INDEX\\s+(" + QNAME + ")\\s*", F);
    private static final Pattern DROP_TRIGGER = Pattern.compile("\\s*DROP\\s+TRIGGER\\s+(" + QNAME + ")\\s*", F);
    /** An update of every row's priority in an index rebuild list (QRECOVERY, or QRCYnnnnn of an independent ASP). */
    private static final Pattern REBUILD_LIST_REFRESH = Pattern.compile(
        "\\s*UPDATE\\s+(?:QRECOVERY|QRCY\\d{5})\\s*\\.\\s*QADBERAP\\s+SET\\s+NEW_SEQUENCE\\s*=\\s*\\d+\\s*", F);
    private static final Pattern DROP = Pattern.compile("\\s*DROP\\s+(SCHEMA|COLLECTION|TABLE|VIEW)\\s+(" + QNAME + ")(\\s+(?:CASCADE|RESTRICT))?\\s*", F);
    private static final Pattern INDEX_KIND = Pattern.compile(
        "(\\s*CREATE\\s+)(?:UNIQUE\\s+WHERE\\s+NOT\\s+NULL|ENCODED\\s+VECTOR)(\\s+INDEX\\s)", F);
    /** An object made that has a system name (a table, view, index, sequence, alias, type or schema). */
    private static final Pattern CREATE_OBJECT = Pattern.compile("\\s*CREATE\\s+(?:OR\\s+REPLACE\\s+)?(?:UNIQUE\\s+(?:WHERE\\s+NOT\\s+NULL\\s+)?|ENCODED\\s+VECTOR\\s+)?"
        + "(?:TABLE|VIEW|INDEX|SEQUENCE|ALIAS|(?:DISTINCT\\s+)?TYPE|SCHEMA)\\s+(" + QNAME + ")", F);
    private static final Pattern CREATE_SYSTEM_NAME = Pattern.compile(
        "\\s*CREATE\\s+(?:OR\\s+REPLACE\\s+)?(?:UNIQUE\\s+)?(?:TABLE|VIEW|INDEX|SEQUENCE)\\s+(" + QNAME + ")(\\s+FOR\\s+SYSTEM\\s+NAME\\s+(" + ID + "))", F);
    /** The clauses that give a CREATE's object or columns their system names. */
    private static final Pattern SYSTEM_NAME_CLAUSE = Pattern.compile("\\s+FOR\\s+(?:SYSTEM\\s+NAME|COLUMN)\\s+" + ID, F);
    /** A column's system name in CREATE TABLE and ALTER TABLE ADD COLUMN: name FOR COLUMN system-name. */
    private static final Pattern COLUMN_SYSTEM_NAME = Pattern.compile("(" + ID + ")(\\s+FOR\\s+COLUMN\\s+(" + ID + "))", F);
    private static final Pattern TABLE_NAME = Pattern.compile("\\s*(?:CREATE|ALTER)\\s+TABLE\\s+(" + QNAME + ")", F);
    /** The column ALTER TABLE adds (with its system name) or drops. */
    private static final Pattern ALTER_COLUMN = Pattern.compile("\\s*ALTER\\s+TABLE\\s+(" + QNAME + ")\\s+(ADD|DROP)\\s+(?:COLUMN\\s+)?"
        + "(?!(?:CONSTRAINT|PRIMARY|UNIQUE|CHECK|FOREIGN|PARTITION)\\b)(" + ID + ")(?:\\s+FOR\\s+COLUMN\\s+(" + ID + "))?", F);
    /** The ORDER option of a sequence or identity column (H2 gives values in order and lacks the clause). */
    private static final Pattern SEQUENCE_ORDER = Pattern.compile("\\s+(?:NO\\s+)?ORDER\\b(?!\\s+BY\\b)", F);
    private static final Pattern RCDFMT = Pattern.compile("\\s+RCDFMT\\s+" + ID + "\\s*$", F);
    private static final Pattern IN_ASP = Pattern.compile("\\s+IN\\s+ASP\\s+\\S+\\s*$", F);
    private static final Pattern ISOLATION = Pattern.compile(
        "\\s+WITH\\s+(?:NC|NONE|UR|CS|RS|RR|CHG|ALL)(?:\\s+USE\\s+AND\\s+KEEP\\s+(?:EXCLUSIVE|UPDATE|SHARE)\\s+LOCKS)?\\s*$", F);
    private static final Pattern OPTIMIZE = Pattern.compile("\\s+OPTIMIZE\\s+FOR\\s+(?:\\d+|ALL)\\s+ROWS?\\b", F);
    private static final Pattern SPECIAL_REGISTER = Pattern.compile("\\bCURRENT\\s+(USER|SCHEMA|SQLID|SERVER)\\b", F);
    private static final Pattern CREATE_AS = Pattern.compile(
        "(\\s*CREATE\\s+TABLE\\s+" + QNAME + "\\s+AS\\s*)\\((.*)\\)\\s*WITH\\s+(NO\\s+)?DATA\\s*", F);
    /** The CCSID of a character column (H2 keeps all text in Unicode) */
    private static final Pattern COLUMN_CCSID = Pattern.compile("\\s+CCSID\\s+\\d+\\b", F);
    /** A column named UNIQUE in a list (H2 reserves the word): ", UNIQUE," */
    private static final Pattern UNIQUE_COLUMN = Pattern.compile("(?<=,)\\s*UNIQUE(?=\\s*,)", F);
    private static final Pattern MAX_MIN = Pattern.compile("\\b(MAX|MIN)\\s*\\(", F);
    private static final Pattern TSDIFF = Pattern.compile(
        "\\bTIMESTAMPDIFF\\s*\\(\\s*(\\d+)\\s*,\\s*CAST\\s*\\(\\s*CURRENT[ _]TIMESTAMP\\s*-\\s*", F);
    /** DECIMAL(value, precision, scale) with both given as numbers (the last two arguments). */
    private static final Pattern DECIMAL = Pattern.compile("\\bDECIMAL\\s*\\(", F);
    private static final Pattern PRECISION_SCALE = Pattern.compile(",\\s*(\\d+)\\s*,\\s*(\\d+)\\s*$");
    /** A name after a keyword (1), unqualified (2) or qualified (2, 3), with the column of a three-part name; a parenthesis after it (4). */
    private static final Pattern FILE_NAME = Pattern.compile("(?:\\b(FROM|JOIN|INTO|UPDATE|TABLE|VIEW|ALIAS|REFERENCES|ON|INDEX|SEQUENCE|TYPE|FUNCTION|PROCEDURE|TRIGGER|CALL|SPECIFIC)\\s+)?("
        + ID + ")(?:\\s*\\.\\s*(" + ID + "))?(?:\\s*\\.\\s*" + ID + ")*(\\s*\\()?", F);
    private static final Pattern SUBQUERY = Pattern.compile("\\(\\s*(?:SELECT|WITH)\\b", F);
    private static final String[] SYSTEM_LIBRARIES = { "QSYS", "QSYS2", "QTEMP", "QIWS", "QRECOVERY", "QGPL", "SYSIBM", "SYSTOOLS" };

    private boolean m_systemNaming;

    private static final Pattern CREATE_TRIGGER = Pattern.compile(
        "\\s*CREATE\\s+(?:OR\\s+REPLACE\\s+)?TRIGGER\\s+(" + QNAME + ")\\s+(NO\\s+CASCADE\\s+BEFORE|BEFORE|AFTER|INSTEAD\\s+OF)\\s+"
        + "(INSERT|DELETE|UPDATE)\\b(.*?)\\bON\\s+(" + QNAME + ")\\s.*?\\bFOR\\s+EACH\\s+(ROW|STATEMENT)(?:\\s+MODE\\s+DB2(?:SQL|ROW))?\\s+(.*)", F);

    SqlTranslator(boolean systemNaming)
    {
        m_systemNaming = systemNaming;
    }

    /** Translates one statement for prepareStatement/prepareCall; extra statements run at once. */
    String translateOne(String sql, Connection raw) throws SQLException
    {
        String[] stmts = translate(sql, raw);
        try (Statement s = raw.createStatement())
        {
            for (int i = 0; i < stmts.length - 1; i++)
                s.execute(stmts[i]);
        }
        return stmts[stmts.length - 1];
    }

    /**
     * The H2 statements that do what the server statement does (run them in order). An object made with a name longer than 10
     * characters is made here (when the statement runs: see records) and, unless it has one, keeps the system name the server gives it.
     */
    String[] translate(String sql, Connection raw) throws SQLException
    {
        String s = schemas(qualifiers(sql.trim()), raw);
        Matcher m = CREATE_OBJECT.matcher(mask(s));
        String kind = m.lookingAt() ? m.group().substring(0, m.start(1)).trim().replaceAll("(?s).*\\s", "").toUpperCase(Locale.ENGLISH) : "";
        // a schema is a library, an object of QSYS
        String[] name = kind.isEmpty() ? null : kind.equals("SCHEMA") ? new String[] { "QSYS", unquote(part(s, m, 1)) } : split(part(s, m, 1), raw);
        refuseSystemName(s, raw);
        String[] stmts = translateStatement(fileNames(s, name == null ? 0 : m.end(1), kind.equals("INDEX"), raw), raw);
        if (name == null || name[1].length() <= 10)
            return stmts;
        try (Statement st = raw.createStatement())
        {
            for (String stmt : stmts)
                st.execute(stmt);
        }
        if (CommandCall.count(raw, "SELECT 1 FROM QSYS2.STANDIN_SYSTEM_NAMES WHERE OBJECT_SCHEMA = ? AND OBJECT_NAME = ?", name[0], name[1]) > 0)
            return new String[] { DONE };
        // the first five characters and the next number that no stored name, file (table, view, alias) or index of the schema has (no other schema, for a schema)
        String systemName;
        int n = 0;
        do
            systemName = name[1].substring(0, 5) + String.format("%05d", ++n);
        while (CommandCall.count(raw, "SELECT 1 FROM QSYS2.STANDIN_SYSTEM_NAMES WHERE OBJECT_SCHEMA = ?1 AND SYSTEM_NAME = ?3 UNION SELECT 1 FROM QSYS2.SYSTABLES "
            + "WHERE TABLE_SCHEMA = ?1 AND TABLE_NAME <> ?2 AND SYSTEM_TABLE_NAME = ?3 UNION SELECT 1 FROM QSYS2.SYSINDEXES WHERE INDEX_SCHEMA = ?1 "
            + "AND INDEX_NAME <> ?2 AND SYSTEM_INDEX_NAME = ?3 UNION SELECT 1 FROM QSYS2.SYSSCHEMAS WHERE ?1 = 'QSYS' AND SCHEMA_NAME <> ?2 "
            + "AND SYSTEM_SCHEMA_NAME = ?3", name[0], name[1], systemName) > 0);
        CommandCall.count(raw, "INSERT INTO QSYS2.STANDIN_SYSTEM_NAMES VALUES (?, ?, ?)", name[0], name[1], systemName);
        return new String[] { DONE };
    }

    /**
     * The server refuses a FOR SYSTEM NAME of more than 10 characters, and a new or renamed table, view, index or alias whose system name (its FOR
     * SYSTEM NAME, else its new name of up to 10 characters) another file of its schema has (as its stored system name or its own name), and a new
     * schema named as another schema's system name: nothing is made or renamed.
     */
    private static void refuseSystemName(String s, Connection raw) throws SQLException
    {
        Matcher m = CREATE_OBJECT.matcher(mask(s)), clause = CREATE_SYSTEM_NAME.matcher(mask(s)), rename = RENAME.matcher(mask(s).replaceFirst(";\\s*$", ""));
        boolean renamed = rename.matches();
        if (!m.lookingAt() && !renamed)
            return;
        String kind = renamed ? "" : m.group().substring(0, m.start(1)).trim().replaceAll("(?s).*\\s", "").toUpperCase(Locale.ENGLISH);
        String[] name = kind.equals("SCHEMA") ? new String[] { "QSYS", unquote(part(s, m, 1)) } : split(renamed ? part(s, rename, 2) : part(s, m, 1), raw);
        boolean given = renamed ? rename.start(4) < 0 || rename.start(5) >= 0 : clause.lookingAt();
        String systemName = renamed ? unquote(part(s, rename, rename.start(4) < 0 ? 3 : given ? 5 : 4)) : given ? unquote(part(s, clause, 3)) : name[1];
        if (given && systemName.length() > 10)
            throw new SQLException(systemName + " too long. Maximum 10 characters.", "42622", -107);
        if ((renamed || kind.matches("TABLE|VIEW|INDEX|ALIAS|SCHEMA"))
            && systemName.length() <= 10 && CommandCall.count(raw, "SELECT 1 FROM QSYS2.SYSTABLES WHERE TABLE_SCHEMA = ?1 AND TABLE_NAME <> ?2 AND SYSTEM_TABLE_NAME = ?3 "
            + "UNION SELECT 1 FROM QSYS2.SYSINDEXES WHERE INDEX_SCHEMA = ?1 AND INDEX_NAME <> ?2 AND SYSTEM_INDEX_NAME = ?3 "
            + "UNION SELECT 1 FROM QSYS2.SYSSCHEMAS WHERE ?1 = 'QSYS' AND SCHEMA_NAME <> ?2 AND SYSTEM_SCHEMA_NAME = ?3", name[0], name[1], systemName) > 0)
            throw new SQLException(systemName + " in " + name[0] + " type " + (kind.equals("SCHEMA") ? "*LIB" : "*FILE") + " already exists.", "42710", -601);
    }

    private String[] translateStatement(String sql, Connection raw) throws SQLException
    {
        String s = sql.trim();
        if (s.endsWith(";"))
            s = s.substring(0, s.length() - 1);
        s = qualifiers(s);
        String masked = mask(s);

        if (masked.trim().toUpperCase(Locale.ENGLISH).matches("(COMMIT|ROLLBACK)(\\s+WORK)?\\s+HOLD"))
            // HOLD keeps the cursors open, as H2 does on every commit and rollback
            return new String[] { masked.trim().toUpperCase(Locale.ENGLISH).startsWith("COMMIT") ? "COMMIT" : "ROLLBACK" };
        if (CALL_NO_ARGUMENTS.matcher(masked).matches())
            // a procedure without arguments: the server takes CALL p, H2 only CALL p()
            return new String[] { s + "()" };
        Matcher m = CREATE_TRIGGER.matcher(masked);
        if (sqlTrigger(m, masked))
            // an SQL trigger (H2 runs only Java triggers): recorded with its body, which is not run
            return new String[] { trigger(raw, part(s, m, 1), m.group(2), m.group(3), part(s, m, 4), part(s, m, 5), m.group(6), part(s, m, 7)) };
        if (REBUILD_LIST_REFRESH.matcher(masked).matches())
            // the system keeps its list of access paths to rebuild: such an update only refreshes the file
            return new String[] { DONE };
        m = RENAME.matcher(masked);
        if (m.matches())
            // a new name that is a system name (up to 10 characters), given without FOR SYSTEM NAME, becomes the system name
            return new String[] { rename(raw, m.group(1).toUpperCase(Locale.ENGLISH), part(s, m, 2), part(s, m, 4), part(s, m, 3) != null ? part(s, m, 3)
                                         : m.start(5) >= 0 || unquote(part(s, m, 4)).length() > 10 ? part(s, m, 5) : part(s, m, 4)) };
        m = LABEL_COLUMN.matcher(masked);
        if (m.matches())
            return new String[] { "COMMENT ON COLUMN " + part(s, m, 1) + " IS " + part(s, m, 2) };
        m = LABEL.matcher(masked);
        if (m.matches())
            return new String[] { label(raw, m.group(1).toUpperCase(Locale.ENGLISH), part(s, m, 2), part(s, m, 3)) };
        m = COMMENT_TYPE_ALIAS.matcher(masked);
        if (m.matches())
            return new String[] { label(raw, m.group(1).toUpperCase(Locale.ENGLISH), part(s, m, 2), part(s, m, 3)) };
        m = LABEL_LIST.matcher(masked);
        if (m.matches())
        {
            List<String> out = new ArrayList<String>();
            String table = part(s, m, 1);
            String items = part(s, m, 2), maskedItems = m.group(2);
            Matcher item = LABEL_ITEM.matcher(maskedItems);
            int at = 0;
            while (at < maskedItems.length() && item.find(at) && item.start() == at)
            {
                out.add("COMMENT ON COLUMN " + table + "." + items.substring(item.start(1), item.end(1))
                        + " IS " + items.substring(item.start(2), item.end(2)));
                at = item.end();
            }
            if (at == maskedItems.length() && !out.isEmpty())
                return out.toArray(new String[0]);
        }
        m = CREATE_ALIAS.matcher(masked);
        // H2's own CREATE ALIAS .. FOR "java.Class.method" (one quoted name holding dots) stays.
        if (m.matches() && !(m.group(2).startsWith("\"") && m.group(2).indexOf('.') < 0 && part(s, m, 2).indexOf('.') > 0))
            return new String[] { "CREATE SYNONYM " + part(s, m, 1) + " FOR " + part(s, m, 2) };
        m = CREATE_TYPE.matcher(masked);
        if (m.matches())
            return new String[] { "CREATE DOMAIN " + part(s, m, 1) + " AS " + part(s, m, 2) };
        m = DROP_TYPE.matcher(masked);
        if (m.lookingAt())
            return new String[] { forget(raw, "DROP DOMAIN " + s.substring(m.end())) };
        m = DROP_ALIAS.matcher(masked);
        if (m.lookingAt())
        {
            label(raw, "ALIAS", s.substring(m.end()), null);
            return new String[] { forget(raw, "DROP SYNONYM " + s.substring(m.end())) };
        }
        m = DROP_TRIGGER.matcher(masked);
        if (m.matches() && forgetTriggers(raw, "TRIGGER_SCHEMA = ? AND TRIGGER_NAME = ?", split(part(s, m, 1), raw)) > 0)
            // a recorded trigger is forgotten (H2 drops its own)
            return new String[] { DONE };
        m = DROP.matcher(masked);
        if (m.matches())
        {
            // without CASCADE or RESTRICT the server cascades; a schema's library forgets what the schema held, as DLTLIB does; a table or view its recorded triggers
            boolean schema = m.group(1).matches("(?i)SCHEMA|COLLECTION");
            String name = unquote(part(s, m, 2)), lib = schema ? StandInFunctions.shortName(raw, name) : null;
            forget(raw, m.group(3) == null ? s + " CASCADE" : s);
            if (schema)
                CommandCall.forgetSchema(raw, name, lib);
            else
                forgetTriggers(raw, "EVENT_OBJECT_SCHEMA = ? AND EVENT_OBJECT_TABLE = ?", split(part(s, m, 2), raw));
            return new String[] { DONE };
        }
        m = DROP_INDEX.matcher(masked);
        if (m.matches())
        {
            // an index named by the system name the catalog gives it (and that no index has as its own name) is named by its SQL name
            String[] name = split(part(s, m, 1), raw);
            try (PreparedStatement ps = raw.prepareStatement("SELECT INDEX_NAME FROM QSYS2.SYSINDEXES WHERE INDEX_SCHEMA = ?1 AND SYSTEM_INDEX_NAME = ?2 "
                + "AND NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_SCHEMA = ?1 AND INDEX_NAME = ?2)"))
            {
                ps.setString(1, name[0]);
                ps.setString(2, name[1]);
                try (ResultSet rs = ps.executeQuery())
                {
                    if (rs.next())
                        s = "DROP INDEX " + CommandCall.quote(name[0]) + "." + CommandCall.quote(rs.getString(1));
                }
            }
        }
        if (masked.trim().toUpperCase(Locale.ENGLISH).matches("(?s)DROP\\s+(INDEX|SEQUENCE)\\s.*"))
            return new String[] { forget(raw, s) };
        m = ALTER_COLUMN.matcher(masked);
        if (m.lookingAt())
        {
            String[] name = split(part(s, m, 1), raw);
            String column = unquote(part(s, m, 3));
            if (m.group(2).equalsIgnoreCase("DROP"))
                return new String[] { forget(raw, s) };
            // the server refuses a name (or FOR COLUMN name) that another column of the table has as its system name
            if (CommandCall.count(raw, "SELECT 1 FROM QSYS2.SYSCOLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND SYSTEM_COLUMN_NAME IN (?, ?)",
                                  name[0], name[1], column, m.group(4) == null ? column : unquote(part(s, m, 4))) > 0)
                throw new SQLException(column + " is a duplicate column name.", "42711", -612);
        }
        m = INDEX_KIND.matcher(masked);
        if (m.lookingAt())
        {
            s = s.substring(0, m.end(1)) + (m.group(0).toUpperCase(Locale.ENGLISH).indexOf("UNIQUE") >= 0 ? "UNIQUE" : "") + s.substring(m.start(2));
            masked = mask(s);
        }
        m = RCDFMT.matcher(masked);
        if (m.find() && masked.trim().toUpperCase(Locale.ENGLISH).startsWith("CREATE"))
        {
            s = s.substring(0, m.start());
            masked = masked.substring(0, m.start());
        }
        m = COLUMN_SYSTEM_NAME.matcher(masked);
        Matcher table = TABLE_NAME.matcher(masked);
        if (table.lookingAt() && m.find())
        {
            // the statement runs without the clauses; the columns' system names are kept
            String[] name = split(part(s, table, 1), raw);
            List<String[]> columns = new ArrayList<String[]>();
            StringBuilder b = new StringBuilder();
            int at = 0;
            do
            {
                columns.add(new String[] { unquote(part(s, m, 1)), unquote(part(s, m, 3)) });
                b.append(s, at, m.start(2));
                at = m.end(2);
            }
            while (m.find());
            try (Statement st = raw.createStatement())
            {
                for (String stmt : translate(b.append(s.substring(at)).toString(), raw))
                    st.execute(stmt);
            }
            try (PreparedStatement ps = raw.prepareStatement("MERGE INTO QSYS2.STANDIN_COLUMN_NAMES "
                + "(TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, SYSTEM_NAME) KEY (TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME) VALUES (?, ?, ?, ?)"))
            {
                for (String[] column : columns)
                {
                    ps.setString(1, name[0]);
                    ps.setString(2, name[1]);
                    ps.setString(3, column[0]);
                    ps.setString(4, column[1]);
                    ps.executeUpdate();
                }
            }
            // the server refuses a new table two of whose columns have one system name, as it refuses such a column added
            for (String[] column : columns)
                if (table.group().trim().toUpperCase(Locale.ENGLISH).startsWith("CREATE") && CommandCall.count(raw, "SELECT 1 FROM QSYS2.SYSCOLUMNS "
                    + "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND SYSTEM_COLUMN_NAME = ? HAVING COUNT(*) > 1", name[0], name[1], column[1]) > 0)
                {
                    forget(raw, "DROP TABLE " + part(s, table, 1) + " CASCADE");
                    throw new SQLException(column[1] + " is a duplicate column name.", "42711", -612);
                }
            return new String[] { DONE };
        }
        m = CREATE_SYSTEM_NAME.matcher(masked);
        if (m.lookingAt())
        {
            String[] name = split(part(s, m, 1), raw);
            String systemName = unquote(part(s, m, 3));
            try (Statement st = raw.createStatement())
            {
                for (String stmt : translateStatement(s.substring(0, m.start(2)) + s.substring(m.end(2)), raw))
                    st.execute(stmt);
            }
            try (PreparedStatement ps = raw.prepareStatement(
                "MERGE INTO QSYS2.STANDIN_SYSTEM_NAMES (OBJECT_SCHEMA, OBJECT_NAME, SYSTEM_NAME) KEY (OBJECT_SCHEMA, OBJECT_NAME) VALUES (?, ?, ?)"))
            {
                ps.setString(1, name[0]);
                ps.setString(2, name[1]);
                ps.setString(3, systemName);
                ps.executeUpdate();
            }
            return new String[] { DONE };
        }
        if (masked.trim().toUpperCase(Locale.ENGLISH).startsWith("CREATE SCHEMA"))
        {
            m = IN_ASP.matcher(masked);
            if (m.find())
                s = s.substring(0, m.start());
        }
        if (masked.trim().toUpperCase(Locale.ENGLISH).matches("(CREATE|ALTER)\\s+(SEQUENCE|TABLE)\\b.*"))
        {
            s = replaceAll(s, masked, SEQUENCE_ORDER, null);
            masked = mask(s);
        }
        m = ISOLATION.matcher(masked);
        if (m.find())
        {
            s = s.substring(0, m.start());
            masked = masked.substring(0, m.start());
        }
        m = CREATE_AS.matcher(masked);
        if (m.matches())
        {
            String query = part(s, m, 2);
            s = part(s, m, 1) + (m.group(3) == null ? "(" + query + ")" : "SELECT * FROM (" + query + ") STANDIN_Q WHERE 1 = 0");
            masked = mask(s);
        }
        s = replaceAll(s, masked, OPTIMIZE, null);
        s = replaceAll(s, mask(s), SPECIAL_REGISTER, "");
        s = replaceAll(s, mask(s), UNIQUE_COLUMN, " \"UNIQUE\"");
        if (s.toUpperCase(Locale.ENGLISH).matches("\\s*(CREATE|ALTER)\\s+TABLE\\b.*"))
            s = replaceAll(s, mask(s), COLUMN_CCSID, null);
        masked = mask(s);
        s = scalarMaxMin(s, masked);
        s = elapsed(s);
        s = decimal(s);
        return new String[] { s };
    }

    /**
     * The statement with each table, view or alias that is named by the system name the catalog gives it (and that no file has as its own
     * name) named by its SQL name: a qualified name (not of a function called, procedure, sequence, type, trigger or index) or one after FROM (of a
     * query), JOIN, INTO, UPDATE, TABLE, VIEW, ALIAS, REFERENCES or the ON of CREATE INDEX, after the name an object is made with (from) and
     * before an SQL trigger's body; names up to 10 characters are looked up, all in one query.
     */
    private static String fileNames(String s, int from, boolean index, Connection raw) throws SQLException
    {
        String masked = mask(s);
        Matcher t = CREATE_TRIGGER.matcher(masked);
        int to = sqlTrigger(t, masked) ? t.start(7) : s.length();
        Matcher m = FILE_NAME.matcher(masked).region(from, to);
        List<int[]> at = new ArrayList<int[]>();
        List<String> names = new ArrayList<String>();
        while (m.find())
        {
            String keyword = m.group(1) == null ? "" : m.group(1).toUpperCase(Locale.ENGLISH);
            int g = m.start(3) < 0 ? 2 : 3;
            if (unquote(part(s, m, g)).length() > 10 || keyword.matches("INDEX|SEQUENCE|TYPE|FUNCTION|PROCEDURE|TRIGGER|CALL|SPECIFIC") || keyword.isEmpty()
                && (g == 2 || m.start(4) >= 0) || g == 2 && (keyword.equals("ON") && !index || keyword.equals("FROM") && !queryFrom(masked, m.start())))
                continue;
            at.add(new int[] { m.start(g), m.end(g) });
            names.add(g == 2 ? raw.getSchema() : unquote(part(s, m, 2)));
            names.add(unquote(part(s, m, g)));
        }
        if (at.isEmpty())
            return s;
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < at.size(); i++)
            values.append(i == 0 ? "" : ", ").append("(CAST(? AS VARCHAR(128)), CAST(? AS VARCHAR(128)))");
        java.util.Map<String, String> sqlNames = new java.util.HashMap<String, String>();
        try (PreparedStatement ps = raw.prepareStatement("SELECT C.S, C.N, T.TABLE_NAME FROM (VALUES " + values + ") C(S, N) JOIN QSYS2.SYSTABLES T "
            + "ON T.TABLE_SCHEMA = C.S AND T.SYSTEM_TABLE_NAME = C.N AND T.TABLE_NAME <> C.N "
            + "WHERE EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = C.S) "
            + "AND NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.TABLES F WHERE F.TABLE_SCHEMA = C.S AND F.TABLE_NAME = C.N) "
            + "AND NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.SYNONYMS F WHERE F.SYNONYM_SCHEMA = C.S AND F.SYNONYM_NAME = C.N)"))
        {
            for (int i = 0; i < names.size(); i++)
                ps.setString(i + 1, names.get(i));
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                    sqlNames.put(rs.getString(1) + "." + rs.getString(2), "\"" + rs.getString(3).replace("\"", "\"\"") + "\"");
            }
        }
        StringBuilder b = new StringBuilder(s);
        for (int i = at.size() - 1; i >= 0; i--)
        {
            String sqlName = sqlNames.get(names.get(2 * i) + "." + names.get(2 * i + 1));
            if (sqlName != null)
                b.replace(at.get(i)[0], at.get(i)[1], sqlName);
        }
        return b.toString();
    }

    /** The statement with each schema that qualifies a name by the system name QSYS2.SYSSCHEMAS gives it (and that no schema has as its own name) named by its SQL name. */
    private static String schemas(String s, Connection raw) throws SQLException
    {
        Matcher m = FILE_NAME.matcher(mask(s));
        StringBuilder b = new StringBuilder();
        int at = 0;
        try (PreparedStatement ps = raw.prepareStatement("SELECT SCHEMA_NAME FROM QSYS2.SYSSCHEMAS WHERE SYSTEM_SCHEMA_NAME = ?1 "
            + "AND NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?1) ORDER BY SCHEMA_NAME"))
        {
            while (m.find())
            {
                if (m.start(3) < 0)
                    continue;
                ps.setString(1, unquote(part(s, m, 2)));
                try (ResultSet rs = ps.executeQuery())
                {
                    if (!rs.next())
                        continue;
                    b.append(s, at, m.start(2)).append(CommandCall.quote(rs.getString(1)));
                    at = m.end(2);
                }
            }
        }
        return b.append(s.substring(at)).toString();
    }

    /** Whether a FROM names a query's tables (it is in no parentheses, or in those of a query), not a function's argument (EXTRACT(YEAR FROM ..)). */
    private static boolean queryFrom(String masked, int at)
    {
        for (int depth = 0; --at >= 0; )
            if (masked.charAt(at) == ')')
                depth++;
            else if (masked.charAt(at) == '(' && depth-- == 0)
                return SUBQUERY.matcher(masked).region(at, masked.length()).lookingAt();
        return true;
    }

    /**
     * Whether the statement's translation does its work (records an SQL trigger, makes an object of a name longer than 10 characters):
     * a statement only prepared is translated when it runs.
     */
    boolean records(String sql, Connection raw) throws SQLException
    {
        String s = schemas(qualifiers(sql.trim()), raw), masked = mask(s);
        Matcher m = CREATE_OBJECT.matcher(masked);
        return sqlTrigger(CREATE_TRIGGER.matcher(masked), masked) || m.lookingAt() && split(part(s, m, 1), raw)[1].length() > 10;
    }

    /**
     * The H2 statement that makes the object of a statement that records, without the clauses of its system names (none for an SQL trigger):
     * prepared, not run, H2 checks it and makes nothing. A system name the server refuses is refused here (see refuseSystemName).
     */
    String check(String sql, Connection raw) throws SQLException
    {
        String s = schemas(qualifiers(sql.trim()), raw);
        refuseSystemName(s, raw);
        s = replaceAll(s, mask(s), SYSTEM_NAME_CLAUSE, null);
        Matcher m = CREATE_OBJECT.matcher(mask(s));
        if (!m.lookingAt())
            return DONE;
        boolean index = m.group().substring(0, m.start(1)).trim().toUpperCase(Locale.ENGLISH).endsWith("INDEX");
        return translateStatement(fileNames(s, m.end(1), index, raw), raw)[0];
    }

    private static boolean sqlTrigger(Matcher m, String masked)
    {
        return m.matches() && !masked.substring(m.start(7)).trim().matches("(?is)CALL\\s+\".*");
    }

    private static String part(String s, Matcher m, int group)
    {
        return m.start(group) < 0 ? null : s.substring(m.start(group), m.end(group));
    }

    /** Copy of the statement with the insides of literals, quoted names and comments blanked out. */
    static String mask(String s)
    {
        StringBuilder b = new StringBuilder(s);
        int i = 0;
        while (i < s.length())
        {
            char ch = s.charAt(i);
            if (ch == '\'' || ch == '"')
            {
                int j = i + 1;
                while (j < s.length())
                {
                    if (s.charAt(j) == ch)
                    {
                        if (j + 1 < s.length() && s.charAt(j + 1) == ch)
                        {
                            b.setCharAt(j, 'x');
                            b.setCharAt(j + 1, 'x');
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    b.setCharAt(j, ch == '"' ? 'x' : ' ');
                    j++;
                }
                i = j + 1;
            }
            else if (ch == '-' && i + 1 < s.length() && s.charAt(i + 1) == '-')
            {
                while (i < s.length() && s.charAt(i) != '\n')
                    b.setCharAt(i++, ' ');
            }
            else if (ch == '/' && i + 1 < s.length() && s.charAt(i + 1) == '*')
            {
                int end = s.indexOf("*/", i + 2);
                end = end < 0 ? s.length() : end + 2;
                while (i < end)
                    b.setCharAt(i++, ' ');
            }
            else
                i++;
        }
        return b.toString();
    }

    private static boolean isIdChar(char ch)
    {
        return Character.isLetterOrDigit(ch) || ch == '_' || ch == '$' || ch == '#' || ch == '@' || ch == '"';
    }

    /** LIB/FILE becomes LIB.FILE under system naming (always for the system libraries). */
    private String qualifiers(String s)
    {
        String masked = mask(s);
        StringBuilder b = null;
        for (int i = 1; i < masked.length() - 1; i++)
        {
            if (masked.charAt(i) != '/' || !isIdChar(masked.charAt(i - 1)) || !isIdChar(masked.charAt(i + 1)))
                continue;
            boolean replace = m_systemNaming;
            if (!replace)
            {
                int start = i;
                while (start > 0 && isIdChar(masked.charAt(start - 1)))
                    start--;
                String lib = s.substring(start, i).toUpperCase(Locale.ENGLISH);
                for (String sysLib : SYSTEM_LIBRARIES)
                    replace |= lib.equals(sysLib);
            }
            if (replace)
            {
                if (b == null)
                    b = new StringBuilder(s);
                b.setCharAt(i, '.');
            }
        }
        return b == null ? s : b.toString();
    }

    /**
     * Replaces each match (found in the masked copy) with the replacement; a null replacement
     * removes it, an empty one maps the special register CURRENT USER|SCHEMA|SQLID|SERVER.
     */
    private static String replaceAll(String s, String masked, Pattern p, String replacement)
    {
        Matcher m = p.matcher(masked);
        StringBuilder b = new StringBuilder();
        int at = 0;
        while (m.find())
        {
            b.append(s, at, m.start());
            if (replacement == null)
                b.append("");
            else if (replacement.length() > 0)
                b.append(replacement);
            else
            {
                String register = m.group(1).toUpperCase(Locale.ENGLISH);
                b.append(register.equals("USER") ? "CURRENT_USER" : register.equals("SERVER")
                         ? "'" + StandIn.getSystemName().toUpperCase(Locale.ENGLISH).replace("'", "''") + "'" : "CURRENT_SCHEMA");
            }
            at = m.end();
        }
        return b.append(s.substring(at)).toString();
    }

    /** MAX(a, b, ...) and MIN(a, b, ...) with more than one argument are the scalar functions. */
    private static String scalarMaxMin(String s, String masked)
    {
        Matcher m = MAX_MIN.matcher(masked);
        StringBuilder b = new StringBuilder(s);
        int shift = 0;
        while (m.find())
        {
            int depth = 0, commas = 0;
            for (int i = m.end() - 1; i < masked.length(); i++)
            {
                char ch = masked.charAt(i);
                if (ch == '(')
                    depth++;
                else if (ch == ')' && --depth == 0)
                    break;
                else if (ch == ',' && depth == 1)
                    commas++;
            }
            if (commas > 0)
            {
                String fn = m.group(1).equalsIgnoreCase("MAX") ? "GREATEST" : "LEAST";
                b.replace(m.start(1) + shift, m.end(1) + shift, fn);
                shift += fn.length() - 3;
            }
        }
        return b.toString();
    }

    /**
     * TIMESTAMPDIFF(n, CAST(CURRENT TIMESTAMP - CAST(x AS TIMESTAMP) AS CHAR(22))), the server's
     * elapsed time in unit n since x, becomes QSYS2.STANDIN_ELAPSED(n, x).
     */
    private static String elapsed(String s)
    {
        Matcher m = TSDIFF.matcher(mask(s));
        while (m.find())
        {
            String masked = mask(s);
            int close = closing(masked, s.indexOf('(', m.start()));
            int castClose = closing(masked, masked.indexOf('(', m.end(1)));
            if (close < 0 || castClose < 0)
                return s;
            String inner = s.substring(m.end(), castClose);
            Matcher tail = Pattern.compile("\\s+AS\\s+CHAR\\s*\\(\\s*\\d+\\s*\\)\\s*$", F).matcher(mask(inner));
            if (!tail.find())
                return s;
            String x = inner.substring(0, tail.start()).trim();
            Matcher cast = Pattern.compile("CAST\\s*\\((.*)\\s+AS\\s+TIMESTAMP\\s*\\)", F).matcher(x);
            if (cast.matches())
                x = cast.group(1);
            s = s.substring(0, m.start()) + "QSYS2.STANDIN_ELAPSED(" + m.group(1) + ", " + x + ")" + s.substring(close + 1);
            m = TSDIFF.matcher(mask(s));
        }
        return s;
    }

    /** DECIMAL(value, p, s) with p and s given is cast to DECIMAL(p, s), its type on the server (the function's result has one type for all). */
    private static String decimal(String s)
    {
        for (int at = 0; ; )
        {
            String masked = mask(s);
            Matcher m = DECIMAL.matcher(masked);
            if (!m.find(at))
                return s;
            int close = closing(masked, m.end() - 1);
            Matcher ps = PRECISION_SCALE.matcher(masked.substring(m.end(), Math.max(close, m.end())));
            at = m.end();
            if (ps.find())
            {
                s = s.substring(0, m.start()) + "CAST(" + s.substring(m.start(), close + 1) + " AS DECIMAL(" + ps.group(1) + ", " + ps.group(2) + "))" + s.substring(close + 1);
                at += 5;
            }
        }
    }

    private static int closing(String masked, int open)
    {
        if (open < 0)
            return -1;
        int depth = 0;
        for (int i = open; i < masked.length(); i++)
        {
            if (masked.charAt(i) == '(')
                depth++;
            else if (masked.charAt(i) == ')' && --depth == 0)
                return i;
        }
        return -1;
    }

    /** The text of an object (null: an alias's is dropped with it). */
    private static String label(Connection raw, String kind, String name, String text) throws SQLException
    {
        if (kind.equals("ALIAS") || kind.equals("TRIGGER"))
        {
            // H2 keeps no text for synonyms, nor for the triggers recorded in QSYS2.STANDIN_TRIGGERS: it is kept here
            String[] n = split(name, raw);
            try (PreparedStatement ps = raw.prepareStatement(text == null ? "DELETE FROM QSYS2.STANDIN_ALIAS_TEXT WHERE ALIAS_SCHEMA = ?1 AND ALIAS_NAME = ?2"
                : kind.equals("ALIAS") ? "MERGE INTO QSYS2.STANDIN_ALIAS_TEXT KEY (ALIAS_SCHEMA, ALIAS_NAME) SELECT SYNONYM_SCHEMA, SYNONYM_NAME, ?3 "
                                         + "FROM INFORMATION_SCHEMA.SYNONYMS WHERE SYNONYM_SCHEMA = ?1 AND SYNONYM_NAME = ?2"
                : "UPDATE QSYS2.STANDIN_TRIGGERS SET REMARKS = ?3 WHERE TRIGGER_SCHEMA = ?1 AND TRIGGER_NAME = ?2"))
            {
                ps.setString(1, n[0]);
                ps.setString(2, n[1]);
                if (text != null)
                    ps.setString(3, text.substring(1, text.length() - 1).replace("''", "'"));
                if (ps.executeUpdate() > 0 || text == null)
                    return DONE;
            }
            if (kind.equals("ALIAS"))
                throw new SQLException("Alias " + n[0] + "." + n[1] + " not found", "42704", -204);
        }
        if (kind.equals("TYPE"))
            kind = "DOMAIN";
        else if (kind.equals("FUNCTION") || kind.equals("PROCEDURE") || kind.equals("ROUTINE"))
            kind = "ALIAS";
        else if (kind.equals("PACKAGE"))
            return DONE;   // the stand-in keeps no text for packages
        return "COMMENT ON " + kind + " " + name + " IS " + text;
    }

    /**
     * Records an SQL trigger in QSYS2.STANDIN_TRIGGERS (read by QSYS2.SYSTRIGGERS), and the columns of UPDATE OF in
     * QSYS2.STANDIN_TRIGGER_COLUMNS; its table must exist.
     */
    private static String trigger(Connection raw, String name, String timing, String event, String of, String table, String each, String body)
        throws SQLException
    {
        String[] n = split(name, raw);
        String[] t = split(table, raw);
        try (PreparedStatement ps = raw.prepareStatement(
            "INSERT INTO QSYS2.STANDIN_TRIGGERS (TRIGGER_SCHEMA, TRIGGER_NAME, EVENT_MANIPULATION, ACTION_ORIENTATION, ACTION_TIMING, "
            + "EVENT_OBJECT_SCHEMA, EVENT_OBJECT_TABLE, ACTION_STATEMENT, TRIGGER_MODE) "
            + "SELECT ?, ?, ?, ?, ?, TABLE_SCHEMA, TABLE_NAME, ?, 'SQL' FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?"))
        {
            ps.setString(1, n[0]);
            ps.setString(2, n[1]);
            ps.setString(3, event.toUpperCase(Locale.ENGLISH));
            ps.setString(4, each.toUpperCase(Locale.ENGLISH));
            ps.setString(5, timing.toUpperCase(Locale.ENGLISH).replaceAll("\\s+", " ").replace("NO CASCADE ", ""));
            ps.setString(6, body.trim());
            ps.setString(7, t[0]);
            ps.setString(8, t[1]);
            if (ps.executeUpdate() == 0)
                throw new SQLException("Table " + t[0] + "." + t[1] + " not found", "42704", -204);
        }
        Matcher columns = Pattern.compile("\\s*OF\\s+(.*?)\\s*", F).matcher(of);
        try (PreparedStatement ps = raw.prepareStatement("INSERT INTO QSYS2.STANDIN_TRIGGER_COLUMNS VALUES (?, ?, ?)"))
        {
            for (String column : columns.matches() ? columns.group(1).split(",") : new String[0])
            {
                ps.setString(1, n[0]);
                ps.setString(2, n[1]);
                ps.setString(3, unquote(column));
                ps.executeUpdate();
            }
        }
        return DONE;
    }

    /** {schema, name} of a possibly qualified name, as stored (unquoted names in upper case). */
    private static String[] split(String qname, Connection raw) throws SQLException
    {
        String masked = mask(qname);
        int dot = masked.indexOf('.');
        String schema = dot < 0 ? raw.getSchema() : unquote(qname.substring(0, dot));
        return new String[] { schema, unquote(qname.substring(dot + 1)) };
    }

    static String unquote(String id)
    {
        id = id.trim();
        if (id.startsWith("\"") && id.endsWith("\"") && id.length() > 1)
            return id.substring(1, id.length() - 1).replace("\"\"", "\"");
        return id.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Runs a drop, then forgets the system names of what is gone with it (a table's columns, indexes and the views over it, a schema's objects).
     */
    private static String forget(Connection raw, String drop) throws SQLException
    {
        try (Statement st = raw.createStatement())
        {
            st.execute(drop);
        }
        CommandCall.count(raw, "DELETE FROM QSYS2.STANDIN_COLUMN_NAMES N WHERE NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.COLUMNS C "
                          + "WHERE C.TABLE_SCHEMA = N.TABLE_SCHEMA AND C.TABLE_NAME = N.TABLE_NAME AND C.COLUMN_NAME = N.COLUMN_NAME)");
        CommandCall.count(raw, "DELETE FROM QSYS2.STANDIN_SYSTEM_NAMES N WHERE (OBJECT_SCHEMA, OBJECT_NAME) NOT IN (SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES "
                          + "UNION SELECT INDEX_SCHEMA, INDEX_NAME FROM INFORMATION_SCHEMA.INDEXES UNION SELECT SYNONYM_SCHEMA, SYNONYM_NAME FROM INFORMATION_SCHEMA.SYNONYMS "
                          + "UNION SELECT SEQUENCE_SCHEMA, SEQUENCE_NAME FROM INFORMATION_SCHEMA.SEQUENCES UNION SELECT DOMAIN_SCHEMA, DOMAIN_NAME FROM INFORMATION_SCHEMA.DOMAINS "
                          + "UNION SELECT 'QSYS', SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA)");
        return DONE;
    }

    /** Forgets the recorded triggers where (of the schema and name given), with their UPDATE OF columns, as CommandCall.forgetSchema does; how many. */
    private static int forgetTriggers(Connection raw, String where, String[] name) throws SQLException
    {
        int n = CommandCall.count(raw, "DELETE FROM QSYS2.STANDIN_TRIGGERS WHERE " + where, name);
        CommandCall.count(raw, "DELETE FROM QSYS2.STANDIN_TRIGGER_COLUMNS U WHERE NOT EXISTS (SELECT 1 FROM QSYS2.STANDIN_TRIGGERS R "
                          + "WHERE R.TRIGGER_SCHEMA = U.TRIGGER_SCHEMA AND R.TRIGGER_NAME = U.TRIGGER_NAME)");
        return n;
    }

    /** RENAME TABLE (a table, view or alias) or INDEX; the system name is kept in QSYS2.STANDIN_SYSTEM_NAMES. */
    private static String rename(Connection raw, String kind, String oldName, String newName, String systemName)
        throws SQLException
    {
        String[] old = split(oldName, raw);
        if (newName != null)
        {
            String alter = "INDEX";
            if (kind.equals("TABLE"))
            {
                alter = "TABLE";
                try (PreparedStatement ps = raw.prepareStatement(
                    "SELECT TABLE_TYPE FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?"))
                {
                    ps.setString(1, old[0]);
                    ps.setString(2, old[1]);
                    try (ResultSet rs = ps.executeQuery())
                    {
                        if (rs.next() && rs.getString(1).equals("VIEW"))
                            alter = "VIEW";
                    }
                }
            }
            String[] target = null;
            try (PreparedStatement ps = raw.prepareStatement(
                "SELECT SYNONYM_FOR_SCHEMA, SYNONYM_FOR FROM INFORMATION_SCHEMA.SYNONYMS WHERE SYNONYM_SCHEMA = ? AND SYNONYM_NAME = ?"))
            {
                ps.setString(1, old[0]);
                ps.setString(2, old[1]);
                try (ResultSet rs = ps.executeQuery())
                {
                    if (kind.equals("TABLE") && rs.next())
                        target = new String[] { rs.getString(1), rs.getString(2) };
                }
            }
            try (Statement st = raw.createStatement())
            {
                if (target == null)
                {
                    // the aliases of a renamed table follow it (H2 keeps no synonym of a table that is not there)
                    List<String> aliases = new ArrayList<String>();
                    try (PreparedStatement ps = raw.prepareStatement("SELECT SYNONYM_SCHEMA, SYNONYM_NAME FROM INFORMATION_SCHEMA.SYNONYMS WHERE SYNONYM_FOR_SCHEMA = ? AND SYNONYM_FOR = ?"))
                    {
                        ps.setString(1, old[0]);
                        ps.setString(2, old[1]);
                        try (ResultSet rs = ps.executeQuery())
                        {
                            while (rs.next())
                                aliases.add(CommandCall.quote(rs.getString(1)) + "." + CommandCall.quote(rs.getString(2)));
                        }
                    }
                    for (String alias : aliases)
                        st.execute("DROP SYNONYM " + alias);
                    st.execute("ALTER " + alter + " " + oldName + " RENAME TO " + newName);
                    for (String alias : aliases)
                        st.execute("CREATE SYNONYM " + alias + " FOR " + CommandCall.quote(old[0]) + "." + newName);
                }
                else
                {
                    // an alias (an H2 synonym, which cannot be renamed) is made again under its new name, and keeps its text
                    st.execute("DROP SYNONYM " + oldName);
                    st.execute("CREATE SYNONYM " + CommandCall.quote(old[0]) + "." + newName + " FOR " + CommandCall.quote(target[0]) + "." + CommandCall.quote(target[1]));
                    CommandCall.count(raw, "UPDATE QSYS2.STANDIN_ALIAS_TEXT SET ALIAS_NAME = ? WHERE ALIAS_SCHEMA = ? AND ALIAS_NAME = ?", unquote(newName), old[0], old[1]);
                }
            }
            try (PreparedStatement ps = raw.prepareStatement(
                "UPDATE QSYS2.STANDIN_SYSTEM_NAMES SET OBJECT_NAME = ? WHERE OBJECT_SCHEMA = ? AND OBJECT_NAME = ?"))
            {
                ps.setString(1, unquote(newName));
                ps.setString(2, old[0]);
                ps.setString(3, old[1]);
                ps.executeUpdate();
            }
            // the columns' system names and the recorded triggers follow their table
            CommandCall.count(raw, "UPDATE QSYS2.STANDIN_COLUMN_NAMES SET TABLE_NAME = ? WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", unquote(newName), old[0], old[1]);
            CommandCall.count(raw, "UPDATE QSYS2.STANDIN_TRIGGERS SET EVENT_OBJECT_TABLE = ? WHERE EVENT_OBJECT_SCHEMA = ? AND EVENT_OBJECT_TABLE = ?", unquote(newName), old[0], old[1]);
        }
        if (systemName != null)
        {
            try (PreparedStatement ps = raw.prepareStatement(
                "MERGE INTO QSYS2.STANDIN_SYSTEM_NAMES (OBJECT_SCHEMA, OBJECT_NAME, SYSTEM_NAME) KEY (OBJECT_SCHEMA, OBJECT_NAME) VALUES (?, ?, ?)"))
            {
                ps.setString(1, old[0]);
                ps.setString(2, newName == null ? old[1] : unquote(newName));
                ps.setString(3, unquote(systemName));
                ps.executeUpdate();
            }
        }
        return DONE;
    }
}
