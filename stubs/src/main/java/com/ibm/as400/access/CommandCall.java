// Stand-in for the managed server's client library: runs CL commands on the stand-in server.
package com.ibm.as400.access;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Appends each command to &lt;standin.root&gt;/commands.log and succeeds. CRTLIB, DLTLIB, CHGLIB TEXT,
 * RNMOBJ OBJTYPE(*LIB), CHKOBJ, CHGOBJD TEXT of a file (table, view, alias or index), CRTDUPOBJ and MOVOBJ of a table, DSPFD TYPE(*CST) OUTPUT(*OUTFILE),
 * CHGPFM/CHGLFM TEXT (the member's text in QSYS2.SYSPARTITIONSTAT), STRDBMON OUTFILE (makes the monitor's data file), CRTUSRSPC, DLTUSRSPC,
 * CRTJRN and DLTJRN (the journal's row of QSYS2.JOURNAL_INFO, with its TEXT; DLTLIB deletes the library's journals, receivers and user spaces and the schema's recorded triggers, as DROP SCHEMA does), CHGPFTRG STATE,
 * DLTF (a table, view, alias or index dropped), DLTJRNRCV (the receiver's row of QSYS2.JOURNAL_RECEIVER_INFO) and
 * CHGRDBDIRE TEXT RMTAUTMTH act on the stand-in database (a library is
 * a schema, a file a table or view) and fail with the server's message when the object is missing
 * or already there (a missing required parameter gives CPF0001). Objects are named by their system names, a library
 * by its schema's name or system name (QSYS2.SYSSCHEMAS).
 * ADDPFTRG records an external trigger (QSYS2.STANDIN_TRIGGERS) on the file's table by its SQL names. CPYFRMIMPF and CPYTOIMPF copy between a stream file (or database file) and a table (StandInCopyCommands).
 */
public class CommandCall
{
    private AS400 m_system;
    private String m_command;
    private AS400Message[] m_messages = new AS400Message[0];

    public CommandCall(AS400 system)
    {
        m_system = system;
    }

    public CommandCall(AS400 system, String command)
    {
        m_system = system;
        m_command = command;
    }

    public boolean run() throws Exception
    {
        return run(m_command);
    }

    public boolean run(String command)
    {
        m_command = command;
        try (Connection c = StandInDatabase.openRaw(m_system == null ? null : m_system.getUserId()))
        {
            m_messages = execute(command, c);
        }
        catch (SQLException e)
        {
            m_messages = new AS400Message[] { new AS400Message("CPF9999", "Database error: " + e.getMessage()) };
        }
        return m_messages.length == 0;
    }

    /** The messages of the last run; empty when it succeeded. */
    public AS400Message[] getMessageList()
    {
        return m_messages;
    }

    public AS400Message getMessageList(int index)
    {
        return m_messages[index];
    }

    /**
     * Logs and runs one command on the given database connection. Returns the failure messages,
     * none when the command succeeded.
     */
    static AS400Message[] execute(String command, Connection c) throws SQLException
    {
        String cmd = command == null ? "" : command.trim();
        StandIn.log("commands.log", cmd);
        List<String> positional = new ArrayList<String>();
        Map<String, String> parms = new HashMap<String, String>();
        String name = parse(cmd, positional, parms).toUpperCase();
        if (name.indexOf('/') >= 0)
            name = name.substring(name.indexOf('/') + 1);

        if (name.equals("CRTLIB") || name.equals("DLTLIB") || name.equals("CHGLIB"))
        {
            String lib = objectName(parm(parms, positional, "LIB", 0)), schema = schemaName(c, lib);
            if (lib.length() == 0)
                return missing(name, "LIB");
            boolean exists = schemaExists(c, schema);
            if (name.equals("CRTLIB") && exists)
                return message("CPF2111", "Library " + lib + " already exists.");
            if (!name.equals("CRTLIB") && !exists)
                return message("CPF2110", "Library " + lib + " not found.");
            if (name.equals("CRTLIB"))
                update(c, "CREATE SCHEMA " + quote(lib));
            else if (name.equals("DLTLIB"))
            {
                update(c, "DROP SCHEMA " + quote(schema) + " CASCADE");
                forgetSchema(c, schema, lib);
            }
            String text = parms.get("TEXT");
            if (text != null && !name.equals("DLTLIB"))
                update(c, "COMMENT ON SCHEMA " + quote(schema) + " IS '" + unquote(text).replace("'", "''") + "'");
        }
        else if (name.equals("CPYFRMIMPF") || name.equals("CPYTOIMPF"))
            return StandInCopyCommands.run(name, parms, c);
        else if (name.equals("ADDPFTRG"))
        {
            // An external trigger: recorded in QSYS2.STANDIN_TRIGGERS (listed by QSYS2.SYSTRIGGERS); its program is not run.
            String[] file = qualified(parm(parms, positional, "FILE", 0));
            String[] pgm = qualified(parm(parms, positional, "PGM", 3));
            String time = parm(parms, positional, "TRGTIME", 1).toUpperCase();
            String event = parm(parms, positional, "TRGEVENT", 2).toUpperCase();
            if (file[1].length() == 0 || pgm[1].length() == 0 || time.length() == 0 || event.length() == 0)
                return missing(name, file[1].length() == 0 ? "FILE" : pgm[1].length() == 0 ? "PGM" : time.length() == 0 ? "TRGTIME" : "TRGEVENT");
            String[] table = StandInCopyCommands.table(c, file[0] + "/" + file[1]);
            if (table == null)
                return message("CPF3201", "File " + file[1] + " in library " + file[0] + " not found.");
            String trg = unquote(parm(parms, positional, "TRG", 5));
            String lib = objectName(parm(parms, positional, "TRGLIB", 6));
            if (lib.length() == 0 || lib.equals("*FILE"))
                lib = file[0];
            if (trg.length() == 0 || trg.equals("*GEN"))
                trg = file[1] + "_" + time.substring(1, 2) + event.substring(1, 2) + "_" + System.currentTimeMillis() % 100000;
            try (PreparedStatement ps = c.prepareStatement(
                "INSERT INTO QSYS2.STANDIN_TRIGGERS (TRIGGER_SCHEMA, TRIGGER_NAME, EVENT_MANIPULATION, ACTION_ORIENTATION, ACTION_TIMING, "
                + "EVENT_OBJECT_SCHEMA, EVENT_OBJECT_TABLE, TRIGGER_PROGRAM_NAME, TRIGGER_PROGRAM_LIBRARY, TRIGGER_MODE) "
                + "VALUES (?, ?, ?, 'ROW', ?, ?, ?, ?, ?, 'DB2ROW')"))
            {
                ps.setString(1, schemaName(c, lib));
                ps.setString(2, trg);
                ps.setString(3, event.substring(1));
                ps.setString(4, time.substring(1));
                ps.setString(5, table[0]);
                ps.setString(6, table[1]);
                ps.setString(7, pgm[1]);
                ps.setString(8, pgm[0]);
                ps.executeUpdate();
            }
            catch (SQLException e)
            {
                return message("CPF32C6", "Trigger " + trg + " in library " + lib + " already exists.");
            }
        }
        else if (name.equals("CHKOBJ"))
        {
            String[] obj = qualified(parm(parms, positional, "OBJ", 0));
            String type = parm(parms, positional, "OBJTYPE", 1).toUpperCase();
            if (obj[1].length() == 0 || type.length() == 0)
                return missing(name, obj[1].length() == 0 ? "OBJ" : "OBJTYPE");
            if (type.equals("*LIB"))
            {
                if (!schemaExists(c, schemaName(c, obj[1])))
                    return message("CPF9801", "Object " + obj[1] + " in library QSYS not found.");
            }
            else
            {
                if (!schemaExists(c, schemaName(c, obj[0])))
                    return message("CPF9810", "Library " + obj[0] + " not found.");
                // other types than files, user spaces and journals (commands, programs, ...) are there
                if (type.equals("*FILE") ? !tableExists(c, obj[0], obj[1]) : type.matches("\\*(USRSPC|JRN)") && !kept(c, obj[0], obj[1], type))
                    return message("CPF9801", "Object " + obj[1] + " in library " + obj[0] + " not found.");
            }
        }
        else if (name.matches("(CRT|DLT)(USRSPC|JRN)"))
        {
            // User spaces are kept as objects of their library (QSYS2.STANDIN_OBJECTS), journals as rows of QSYS2.JOURNAL_INFO
            // (which the Journals folder lists); they hold nothing.
            String type = "*" + name.substring(3);
            String[] obj = qualified(parm(parms, positional, type.substring(1), 0));
            if (obj[1].length() == 0)
                return missing(name, type.substring(1));
            if (!schemaExists(c, schemaName(c, obj[0])))
                return message("CPF9810", "Library " + obj[0] + " not found.");
            boolean exists = kept(c, obj[0], obj[1], type);
            if (name.startsWith("CRT") && exists)
                return message("CPF9870", "Object " + obj[1] + " type " + type + " already exists in library " + obj[0] + ".");
            if (name.startsWith("DLT") && !exists)
                return message("CPF2105", "Object " + obj[1] + " in " + obj[0] + " type " + type + " not found.");
            String text = parms.get("TEXT");
            if (type.equals("*USRSPC"))
                count(c, name.startsWith("CRT") ? "INSERT INTO QSYS2.STANDIN_OBJECTS VALUES (?, ?, ?)"
                        : "DELETE FROM QSYS2.STANDIN_OBJECTS WHERE OBJECT_LIBRARY = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?", obj[0], obj[1], type);
            else if (name.startsWith("CRT"))
                count(c, "INSERT INTO QSYS2.JOURNAL_INFO (JOURNAL_LIBRARY, JOURNAL_NAME, JOURNAL_TEXT) VALUES (?, ?, ?)", obj[0], obj[1],
                      text == null || text.equalsIgnoreCase("*BLANK") ? null : unquote(text));
            else
                count(c, "DELETE FROM QSYS2.JOURNAL_INFO WHERE JOURNAL_LIBRARY = ? AND JOURNAL_NAME = ?", obj[0], obj[1]);
        }
        else if ((name.equals("CRTDUPOBJ") || name.equals("MOVOBJ")) && "*FILE".equalsIgnoreCase(parm(parms, positional, "OBJTYPE", name.equals("CRTDUPOBJ") ? 2 : 1)))
        {
            // A table copied (DATA(*YES): with its rows) or moved to another library under the same names (its columns' system names and texts too).
            boolean move = name.equals("MOVOBJ");
            String[] obj = move ? qualified(parm(parms, positional, "OBJ", 0))
                : new String[] { objectName(parm(parms, positional, "FROMLIB", 1)), objectName(parm(parms, positional, "OBJ", 0)) };
            String to = objectName(parm(parms, positional, "TOLIB", move ? 2 : 3)), toSchema = schemaName(c, to);
            String[] table = StandInCopyCommands.table(c, obj[0] + "/" + obj[1]);
            if (table == null)
                return message("CPF2105", "Object " + obj[1] + " in " + obj[0] + " type *FILE not found.");
            if (!schemaExists(c, toSchema))
                return message("CPF2110", "Library " + to + " not found.");
            if (tableExists(c, to, obj[1]))
                return message("CPF3201", "File " + obj[1] + " in library " + to + " already exists.");
            if (count(c, "SELECT 1 FROM QSYS2.SYSTABLES WHERE SYSTEM_TABLE_SCHEMA = ? AND TABLE_NAME = ?", to, table[1]) > 0)
                return message("CPF327E", "Table " + table[1] + " in " + to + " already exists.");
            String from = quote(table[0]) + "." + quote(table[1]), target = quote(toSchema) + "." + quote(table[1]);
            update(c, "CREATE TABLE " + target + " AS SELECT * FROM " + from + (move || "*YES".equalsIgnoreCase(parms.get("DATA")) ? "" : " WHERE 1 = 0"));
            count(c, "MERGE INTO QSYS2.STANDIN_SYSTEM_NAMES KEY (OBJECT_SCHEMA, OBJECT_NAME) SELECT ?, OBJECT_NAME, SYSTEM_NAME "
                    + "FROM QSYS2.STANDIN_SYSTEM_NAMES WHERE OBJECT_SCHEMA = ? AND OBJECT_NAME = ?", toSchema, table[0], table[1]);
            count(c, "MERGE INTO QSYS2.STANDIN_COLUMN_NAMES KEY (TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME) SELECT ?, TABLE_NAME, COLUMN_NAME, SYSTEM_NAME "
                    + "FROM QSYS2.STANDIN_COLUMN_NAMES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", toSchema, table[0], table[1]);
            try (PreparedStatement ps = c.prepareStatement("COMMENT ON TABLE " + target + " IS (SELECT REMARKS FROM INFORMATION_SCHEMA.TABLES "
                                                           + "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?)"))
            {
                ps.setString(1, table[0]);
                ps.setString(2, table[1]);
                ps.executeUpdate();
            }
            // the columns' texts
            try (PreparedStatement ps = c.prepareStatement("SELECT COLUMN_NAME, REMARKS FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND REMARKS <> ''"))
            {
                ps.setString(1, table[0]);
                ps.setString(2, table[1]);
                try (ResultSet rs = ps.executeQuery())
                {
                    while (rs.next())
                        count(c, "COMMENT ON COLUMN " + target + "." + quote(rs.getString(1)) + " IS ?", rs.getString(2));
                }
            }
            if (move)
            {
                update(c, "DROP TABLE " + from);
                count(c, "DELETE FROM QSYS2.STANDIN_SYSTEM_NAMES WHERE OBJECT_SCHEMA = ? AND OBJECT_NAME = ?", table[0], table[1]);
                count(c, "DELETE FROM QSYS2.STANDIN_COLUMN_NAMES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", table[0], table[1]);
                // the triggers recorded on the table stay on it
                count(c, "UPDATE QSYS2.STANDIN_TRIGGERS SET EVENT_OBJECT_SCHEMA = ? WHERE EVENT_OBJECT_SCHEMA = ? AND EVENT_OBJECT_TABLE = ?", toSchema, table[0], table[1]);
            }
        }
        else if (name.equals("DLTF"))
        {
            // A table, view, alias or index named by its system name goes as a DROP takes it (with what goes with it, and the stored system names).
            String[] file = qualified(parm(parms, positional, "FILE", 0));
            if (file[1].length() == 0)
                return missing(name, "FILE");
            String drop = file(c, file[0], file[1]);
            if (drop == null)
                return message("CPF2105", "Object " + file[1] + " in " + file[0] + " type *FILE not found.");
            new SqlTranslator(false).translateOne("DROP " + drop, c);
        }
        else if (name.equals("DLTJRNRCV"))
        {
            // The receiver's row of QSYS2.JOURNAL_RECEIVER_INFO; a generic name (ABC*) deletes the rows of all it matches, CPF2125 when none.
            String[] rcv = qualified(parm(parms, positional, "JRNRCV", 0));
            if (rcv[1].length() == 0)
                return missing(name, "JRNRCV");
            boolean generic = rcv[1].endsWith("*");
            if (count(c, "DELETE FROM QSYS2.JOURNAL_RECEIVER_INFO WHERE JOURNAL_RECEIVER_LIBRARY = ?1 AND "
                      + (generic ? "LEFT(JOURNAL_RECEIVER_NAME, LENGTH(?2)) = ?2" : "JOURNAL_RECEIVER_NAME = ?2"),
                      rcv[0], generic ? rcv[1].substring(0, rcv[1].length() - 1) : rcv[1]) == 0)
                return generic ? message("CPF2125", "No objects deleted.")
                    : message("CPF2105", "Object " + rcv[1] + " in " + rcv[0] + " type *JRNRCV not found.");
        }
        else if (name.equals("CHGPFTRG"))
        {
            // The state of a recorded trigger (QSYS2.STANDIN_TRIGGERS) of the file.
            String[] file = qualified(parm(parms, positional, "FILE", 0));
            String trg = unquote(parm(parms, positional, "TRG", 1));
            String lib = objectName(parm(parms, positional, "TRGLIB", 2));
            String[] table = StandInCopyCommands.table(c, file[0] + "/" + file[1]);
            if (table == null)
                return message("CPF3012", "File " + file[1] + " in library " + file[0] + " not found.");
            String state = parms.containsKey("STATE") ? parms.get("STATE").toUpperCase() : "*SAME";
            if (count(c, "UPDATE QSYS2.STANDIN_TRIGGERS SET ENABLED = CASE ?1 WHEN '*ENABLED' THEN 'Y' WHEN '*DISABLED' THEN 'N' ELSE ENABLED END "
                        + "WHERE TRIGGER_NAME = ?2 AND TRIGGER_SCHEMA = ?3 AND EVENT_OBJECT_SCHEMA = ?4 AND EVENT_OBJECT_TABLE = ?5",
                        state, trg, schemaName(c, lib), table[0], table[1]) == 0)
                return message("CPF32C7", "Trigger " + trg + " in library " + lib + " not found.");
        }
        else if (name.equals("CHGRDBDIRE"))
        {
            // The text and authentication method of the directory entry (QSYS2.SYSCATALOGS).
            String rdb = objectName(parm(parms, positional, "RDB", 0));
            // The method as the DRDA security mechanism: 0 encrypted, 2 user ID, 4 user ID and password, 6 Kerberos; one more without *ALWLOWER.
            String[] method = parm(parms, positional, "RMTAUTMTH", 99).toUpperCase().split("\\s+");
            int mechanism = 2 * Math.max(0, java.util.Arrays.asList("*ENCRYPTED", "*USRID", "*USRIDPWD", "*KERBEROS").indexOf(method[0]))
                            + (method.length > 1 && method[1].equals("*NOALWLOWER") ? 1 : 0);
            String text = parms.containsKey("TEXT") ? unquote(parms.get("TEXT")) : null;
            count(c, "MERGE INTO QSYS2.STANDIN_RDB_DIRECTORY D USING (VALUES (CAST(?1 AS VARCHAR(18)), CAST(?2 AS VARCHAR(50)), CAST(?3 AS CHAR(1)))) "
                    + "V (RDB_NAME, RDB_TEXT, SECURITY_MECHANISM) ON D.RDB_NAME = V.RDB_NAME "
                    + "WHEN MATCHED THEN UPDATE SET RDB_TEXT = COALESCE(V.RDB_TEXT, D.RDB_TEXT), SECURITY_MECHANISM = COALESCE(V.SECURITY_MECHANISM, D.SECURITY_MECHANISM) "
                    + "WHEN NOT MATCHED THEN INSERT VALUES (V.RDB_NAME, V.RDB_TEXT, V.SECURITY_MECHANISM)", rdb,
                    "*BLANK".equalsIgnoreCase(text) ? "" : text, method[0].length() == 0 ? null : String.valueOf(mechanism));
        }
        else if (name.equals("STRDBMON"))
        {
            // The monitor's data file is made empty when missing; its rows are what a user or test puts there.
            String[] file = qualified(parm(parms, positional, "OUTFILE", 0));
            if (file[1].length() == 0)
                return missing(name, "OUTFILE");
            if (!schemaExists(c, schemaName(c, file[0])))
                return message("CPF9810", "Library " + file[0] + " not found.");
            if (!tableExists(c, file[0], file[1]))
                update(c, "CREATE TABLE " + quote(schemaName(c, file[0])) + "." + quote(file[1]) + " (QQRID INTEGER, QQTIME TIMESTAMP, "
                    + "QQJFLD VARBINARY(46), QQJOB CHAR(10), QQUSER CHAR(10), QQJNUM CHAR(6), QQUCNT INTEGER, QQI6 BIGINT, "
                    + "QQ1000 VARCHAR(32000))");
        }
        else if (name.equals("RNMOBJ"))
        {
            String[] obj = qualified(parm(parms, positional, "OBJ", 0));
            String type = parm(parms, positional, "OBJTYPE", 1).toUpperCase();
            String newName = objectName(parm(parms, positional, "NEWOBJ", 2));
            if (obj[1].length() == 0 || type.length() == 0 || newName.length() == 0)
                return missing(name, obj[1].length() == 0 ? "OBJ" : type.length() == 0 ? "OBJTYPE" : "NEWOBJ");
            if (type.equals("*LIB"))
            {
                String schema = schemaName(c, obj[1]);
                if (!schemaExists(c, schema))
                    return message("CPF2105", "Object " + obj[1] + " in QSYS type *LIB not found.");
                if (schemaExists(c, schemaName(c, newName)))
                    return message("CPF2112", "Object " + newName + " in QSYS type *LIB already exists.");
                // The text is taken off and put back: H2 would keep it under the old name.
                String text = null;
                try (PreparedStatement ps = c.prepareStatement("SELECT REMARKS FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?"))
                {
                    ps.setString(1, schema);
                    try (ResultSet rs = ps.executeQuery())
                    {
                        if (rs.next())
                            text = rs.getString(1);
                    }
                }
                if (text != null && text.length() > 0)
                    update(c, "COMMENT ON SCHEMA " + quote(schema) + " IS NULL");
                update(c, "ALTER SCHEMA " + quote(schema) + " RENAME TO " + quote(newName));
                if (text != null && text.length() > 0)
                    update(c, "COMMENT ON SCHEMA " + quote(newName) + " IS '" + text.replace("'", "''") + "'");
            }
        }
        else if (name.equals("CHGOBJD") && "*FILE".equalsIgnoreCase(parm(parms, positional, "OBJTYPE", 1)) && parms.containsKey("TEXT"))
        {
            String[] obj = qualified(parm(parms, positional, "OBJ", 0));
            String file = file(c, obj[0], obj[1]);
            if (file == null)
                return message("CPF2105", "Object " + obj[1] + " in " + obj[0] + " type *FILE not found.");
            String text = parms.get("TEXT").equalsIgnoreCase("*BLANK") ? "" : unquote(parms.get("TEXT"));
            update(c, new SqlTranslator(false).translateOne("COMMENT ON " + file + " IS '" + text.replace("'", "''") + "'", c));
        }
        else if ((name.equals("CHGPFM") || name.equals("CHGLFM")) && parms.containsKey("TEXT"))
        {
            // The member's text: PARTITION_TEXT of QSYS2.SYSPARTITIONSTAT.
            String[] file = qualified(parm(parms, positional, "FILE", 0));
            String mbr = objectName(parm(parms, positional, "MBR", 1));
            if (!tableExists(c, file[0], file[1]))
                return message("CPF3012", "File " + file[1] + " in library " + file[0] + " not found.");
            String text = parms.get("TEXT").equalsIgnoreCase("*BLANK") ? "" : unquote(parms.get("TEXT"));
            if (count(c, "UPDATE QSYS2.STANDIN_PARTITIONSTAT SET PARTITION_TEXT = ?1 WHERE SYSTEM_TABLE_SCHEMA = ?2 AND SYSTEM_TABLE_NAME = ?3 "
                        + "AND TABLE_PARTITION = ?4", text, file[0], file[1], mbr) == 0)
                count(c, "MERGE INTO QSYS2.STANDIN_MEMBER_TEXT KEY (SYSTEM_TABLE_SCHEMA, SYSTEM_TABLE_NAME, SYSTEM_TABLE_MEMBER) "
                        + "VALUES (?, ?, ?, ?)", file[0], file[1], mbr, text);
        }
        else if (name.equals("DSPFD") && "*CST".equalsIgnoreCase(parms.get("TYPE")) && "*OUTFILE".equalsIgnoreCase(parms.get("OUTPUT")))
        {
            // The constraints of the file into the outfile: name, type P/U/R/C, check pending Y/N,
            // state (E established or D defined, then E enabled or D disabled), keys and key length.
            String[] file = qualified(parm(parms, positional, "FILE", 0));
            String[] out = qualified(parms.containsKey("OUTFILE") ? parms.get("OUTFILE") : "");
            if (file[1].length() == 0 || out[1].length() == 0)
                return missing(name, file[1].length() == 0 ? "FILE" : "OUTFILE");
            if (!tableExists(c, file[0], file[1]))
                return message("CPF3012", "File " + file[1] + " in library " + file[0] + " not found.");
            String target = quote(schemaName(c, out[0])) + "." + quote(out[1]);
            update(c, "DROP TABLE IF EXISTS " + target);
            update(c, "CREATE TABLE " + target + " (PHLIB VARCHAR(10), PHFILE VARCHAR(10), PHCSTN VARCHAR(258), PHCSTT CHAR(1), "
                      + "PHCCKP CHAR(1), PHCSTS CHAR(2), PHNMKY INTEGER, PHKEYL INTEGER, PHDFRM VARCHAR(20), PHDFWN VARCHAR(1))");
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + target + " SELECT ?1, ?2, C.CONSTRAINT_NAME, "
                 + "CASE C.CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 'P' WHEN 'UNIQUE' THEN 'U' WHEN 'FOREIGN KEY' THEN 'R' ELSE 'C' END, "
                 + "CASE C.CHECK_PENDING WHEN 'YES' THEN 'Y' ELSE 'N' END, "
                 + "CASE C.CONSTRAINT_STATE WHEN 'ESTABLISHED' THEN 'E' ELSE 'D' END || CASE C.ENABLED WHEN 'YES' THEN 'E' ELSE 'D' END, "
                 + "C.CONSTRAINT_KEYS, COALESCE((SELECT SUM(L.LENGTH) FROM QSYS2.SYSKEYCST K JOIN QSYS2.SYSCOLUMNS L "
                 + "ON L.TABLE_SCHEMA = K.TABLE_SCHEMA AND L.TABLE_NAME = K.TABLE_NAME AND L.COLUMN_NAME = K.COLUMN_NAME "
                 + "WHERE K.CONSTRAINT_SCHEMA = C.CONSTRAINT_SCHEMA AND K.CONSTRAINT_NAME = C.CONSTRAINT_NAME), 0), '', '' "
                 + "FROM QSYS2.SYSCST C WHERE C.SYSTEM_TABLE_SCHEMA = ?1 AND C.SYSTEM_TABLE_NAME = ?2"))
            {
                ps.setString(1, file[0]);
                ps.setString(2, file[1]);
                ps.executeUpdate();
            }
        }
        return new AS400Message[0];
    }

    static AS400Message[] missing(String command, String parameter)
    {
        return message("CPF0001", "Error found on " + command + " command: parameter " + parameter + " required.");
    }

    static AS400Message[] message(String id, String text)
    {
        return new AS400Message[] { new AS400Message(id, text) };
    }

    private static void update(Connection c, String sql) throws SQLException
    {
        try (Statement s = c.createStatement())
        {
            s.executeUpdate(sql);
        }
    }

    static boolean schemaExists(Connection c, String schema) throws SQLException
    {
        return exists(c, "SELECT 1 FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?", schema, null);
    }

    /** The SQL name of the schema of that system name (QSYS2.SYSSCHEMAS); the name itself when no schema has it. */
    static String schemaName(Connection c, String lib) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement("SELECT COALESCE(MIN(SCHEMA_NAME), ?1) FROM QSYS2.SYSSCHEMAS WHERE SYSTEM_SCHEMA_NAME = ?1"))
        {
            ps.setString(1, lib);
            try (ResultSet rs = ps.executeQuery())
            {
                rs.next();
                return rs.getString(1);
            }
        }
    }

    /**
     * Forgets what a dropped schema held (DLTLIB, DROP SCHEMA): the user spaces, journals and receivers of its library (lib, its
     * system name), the triggers recorded in it or on its tables, and the system names of its columns, its objects and its own.
     */
    static void forgetSchema(Connection c, String schema, String lib) throws SQLException
    {
        count(c, "DELETE FROM QSYS2.STANDIN_OBJECTS WHERE OBJECT_LIBRARY = ?", lib);
        count(c, "DELETE FROM QSYS2.JOURNAL_INFO WHERE JOURNAL_LIBRARY = ?", lib);
        count(c, "DELETE FROM QSYS2.JOURNAL_RECEIVER_INFO WHERE JOURNAL_RECEIVER_LIBRARY = ?", lib);
        count(c, "DELETE FROM QSYS2.STANDIN_TRIGGERS WHERE TRIGGER_SCHEMA = ?1 OR EVENT_OBJECT_SCHEMA = ?1", schema);
        count(c, "DELETE FROM QSYS2.STANDIN_TRIGGER_COLUMNS U WHERE NOT EXISTS (SELECT 1 FROM QSYS2.STANDIN_TRIGGERS R "
                 + "WHERE R.TRIGGER_SCHEMA = U.TRIGGER_SCHEMA AND R.TRIGGER_NAME = U.TRIGGER_NAME)");
        count(c, "DELETE FROM QSYS2.STANDIN_COLUMN_NAMES WHERE TABLE_SCHEMA = ?", schema);
        count(c, "DELETE FROM QSYS2.STANDIN_SYSTEM_NAMES WHERE OBJECT_SCHEMA = ?1 OR OBJECT_SCHEMA = 'QSYS' AND OBJECT_NAME = ?1", schema);
    }

    /** A file by its system name: a table, view, alias or index. */
    /** The table, view, alias or index of that system name as "KIND schema.name" (quoted names); null when there is none. */
    static String file(Connection c, String lib, String name) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement("SELECT CASE TABLE_TYPE WHEN 'V' THEN 'VIEW' WHEN 'A' THEN 'ALIAS' ELSE 'TABLE' END, TABLE_SCHEMA, TABLE_NAME "
            + "FROM QSYS2.SYSTABLES WHERE SYSTEM_TABLE_SCHEMA = ?1 AND SYSTEM_TABLE_NAME = ?2 "
            + "UNION SELECT 'INDEX', INDEX_SCHEMA, INDEX_NAME FROM QSYS2.SYSINDEXES WHERE SYSTEM_INDEX_SCHEMA = ?1 AND SYSTEM_INDEX_NAME = ?2"))
        {
            ps.setString(1, lib);
            ps.setString(2, name);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? rs.getString(1) + " " + quote(rs.getString(2)) + "." + quote(rs.getString(3)) : null;
            }
        }
    }

    static boolean tableExists(Connection c, String schema, String file) throws SQLException
    {
        return exists(c, "SELECT 1 FROM QSYS2.SYSTABLES WHERE SYSTEM_TABLE_SCHEMA = ?1 AND SYSTEM_TABLE_NAME = ?2"
                         + " UNION SELECT 1 FROM QSYS2.SYSINDEXES WHERE SYSTEM_INDEX_SCHEMA = ?1 AND SYSTEM_INDEX_NAME = ?2", schema, file);
    }

    /** Runs a query or update on the values given; 1 when the query found a row, else the rows changed. */
    static int count(Connection c, String sql, String... values) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement(sql))
        {
            for (int i = 0; i < values.length; i++)
                ps.setString(i + 1, values[i]);
            if (!ps.execute())
                return ps.getUpdateCount();
            try (ResultSet rs = ps.getResultSet())
            {
                return rs.next() ? 1 : 0;
            }
        }
    }

    private static boolean exists(Connection c, String sql, String a, String b) throws SQLException
    {
        try (PreparedStatement ps = c.prepareStatement(sql))
        {
            ps.setString(1, a);
            if (b != null)
                ps.setString(2, b);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next();
            }
        }
    }

    static String quote(String name)
    {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String parm(Map<String, String> parms, List<String> positional, String key, int position)
    {
        String v = parms.get(key);
        if (v == null && position < positional.size())
            v = positional.get(position);
        return v == null ? "" : v.trim();
    }

    /** A CL name: upper case unless it is written in double quotes. */
    static String objectName(String v)
    {
        v = v.trim();
        if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\""))
            return v.substring(1, v.length() - 1);
        return v.toUpperCase();
    }

    /** A user space (its row of QSYS2.STANDIN_OBJECTS) or a journal (its row of QSYS2.JOURNAL_INFO) of the library is there. */
    static boolean kept(Connection c, String lib, String name, String type) throws SQLException
    {
        return type.equals("*JRN") ? count(c, "SELECT 1 FROM QSYS2.JOURNAL_INFO WHERE JOURNAL_LIBRARY = ? AND JOURNAL_NAME = ?", lib, name) > 0
            : count(c, "SELECT 1 FROM QSYS2.STANDIN_OBJECTS WHERE OBJECT_LIBRARY = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?", lib, name, type) > 0;
    }

    /** LIB/OBJ (or OBJ alone, library QSYS) as {library, object}. */
    static String[] qualified(String v)
    {
        int slash = v.indexOf('/');
        if (slash < 0)
            return new String[] { "QSYS", objectName(v) };
        return new String[] { objectName(v.substring(0, slash)), objectName(v.substring(slash + 1)) };
    }

    static String unquote(String v)
    {
        v = v.trim();
        if (v.length() > 1 && v.startsWith("'") && v.endsWith("'"))
            return v.substring(1, v.length() - 1).replace("''", "'");
        return v;
    }

    /** Splits "NAME KW(value) value ..." into the command name, positional values and keyword values. */
    private static String parse(String cmd, List<String> positional, Map<String, String> parms)
    {
        List<String> tokens = new ArrayList<String>();
        StringBuilder t = new StringBuilder();
        int depth = 0;
        boolean inQuote = false;
        for (int i = 0; i < cmd.length(); i++)
        {
            char ch = cmd.charAt(i);
            if (ch == '\'')
                inQuote = !inQuote;
            else if (!inQuote && ch == '(')
                depth++;
            else if (!inQuote && ch == ')')
                depth--;
            if (!inQuote && depth == 0 && Character.isWhitespace(ch))
            {
                if (t.length() > 0)
                    tokens.add(t.toString());
                t.setLength(0);
            }
            else
                t.append(ch);
        }
        if (t.length() > 0)
            tokens.add(t.toString());
        if (tokens.isEmpty())
            return "";
        for (int i = 1; i < tokens.size(); i++)
        {
            String tok = tokens.get(i);
            int open = tok.indexOf('(');
            if (open > 0 && tok.endsWith(")") && tok.charAt(0) != '\'')
                parms.put(tok.substring(0, open).toUpperCase(), tok.substring(open + 1, tok.length() - 1));
            else
                positional.add(tok);
        }
        return tokens.get(0);
    }
}
