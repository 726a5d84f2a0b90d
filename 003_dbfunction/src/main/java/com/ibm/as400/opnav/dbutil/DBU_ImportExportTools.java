/*
 * Turns the state of an import or export wizard's bean into checks and a copy command. The
 * validators read the bean's radio choices, row range and delimiters, and throw
 * IllegalUserDataException with the failing element set. A cache of the table's column rows, read
 * once per qualified table name, answers the column-type questions and the row-length estimate.
 * createScript then puts together a CPYFRMIMPF or CPYTOIMPF command as a script. For an export
 * with a query, that script is wrapped between creating and dropping a temporary view. An import's
 * script also names a new error record file, which getErrorRecordFile returns from then on.
 */
package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.SystemValue;
import com.ibm.as400.opnav.dbfunction.DBF_ChangeQueryAttributesBean;
import com.ibm.as400.opnav.dbfunction.DBF_ExportBean;
import com.ibm.as400.opnav.dbfunction.DBF_ImportBean;
import com.ibm.as400.opnav.dbfunction.DBF_ImportExportBean;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingTools;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Helpers of the import and export wizards: the data file, the columns of the table, the checks
 * of the delimiters and the subset, and the copy command (CPYFRMIMPF for an import, CPYTOIMPF
 * for an export) built from the wizard's bean.
 */
public class DBU_ImportExportTools
{
  private DBF_ImportExportBean m_bean;
  private DBU_Environment m_env;
  private UserTaskManager m_utm;
  private DBU_DataFile m_dataFile;
  private DBU_DateTimeFormatTools m_dateTimeTools;
  /**
   * Each element also carries the column's CCSID as a fourth entry; the elements follow the column
   * order.
   */
  private Vector m_columns;                   // DATA_TYPE, LENGTH, HAS_DEFAULT of each column (String[])
  /**
   * Holds "SCHEMA.TABLE" for the cached rows; null after a failed read, so the next call reads
   * again.
   */
  private String m_columnsOf;                 // the table they were read for
  /**
   * Set only by createScript for an import.
   */
  private DBU_Table m_errorRecordFile;

  public DBU_ImportExportTools(DBF_ImportExportBean bean, DBU_Environment env)
  {
    m_bean = bean;
    m_env = env;
    m_dataFile = new DBU_DataFile(env);
    m_dateTimeTools = new DBU_DateTimeFormatTools(env, 0);
  }

  public void setUTM(UserTaskManager utm)
  {
    m_utm = utm;
  }

  public DBU_DataFile getDataFileObject()
  {
    return m_dataFile;
  }

  public DBU_DateTimeFormatTools getDateTimeFormatTools()
  {
    return m_dateTimeTools;
  }

  /** The databases a data file path may start with: the one of the wizard. */
  public Object getASPDatabases()
  {
    DBU_DatabaseObjectList dbs = new DBU_DatabaseObjectList();
    if (m_env.getDatabaseObject() != null)
      dbs.addElement(m_env.getDatabaseObject());
    return dbs;
  }

  public String getEBCDICHexValueString()
  {
    return m_env.getString("BY_HEX_VALUE");
  }

  public String getASCIIHexValueString()
  {
    return m_env.getString("BY_HEX_VALUE") + " (ASCII)";
  }

  public String getUsersHomeDirectory()
  {
    return "/home/" + m_env.getUserID();
  }

  public String getUsersHomeDirectoryCDCommand()
  {
    return "CD DIR('" + getUsersHomeDirectory() + "')";
  }

  /** A path typed PC style (backslashes, no leading slash) as an integrated file system path. */
  public String fixPCStylePath(String p)
  {
    String s = p.replace('\\', '/');
    return s.startsWith("/") ? s : "/" + s;
  }

  public boolean isDataFileDelimited()
  {
    // A null radio value becomes "null", which counts as delimited.
    return !String.valueOf(m_bean.getDataFileFormatRadio()).endsWith("FixedFormat");
  }

  /** @param which 0 all rows, 1 a range of rows, 2 a query (export) */
  public boolean isSubsetCriteriaSelected(int which)
  {
    // Choices are matched by suffix; a null radio gives "null", so all three tests return false.
    String s = String.valueOf(m_bean.getSubsetRadio());
    if (which == 2)
      return s.endsWith("WithQuery");
    if (which == 1)
      return s.endsWith("SubsetOfRows");
    return s.endsWith("AllRows");
  }

  /** Checks the first row, and the last row or number of rows, of a range. */
  public void getSubsetInformation()
  {
    long first = number(m_bean.getFirstRow(), "FirstRow");
    // In number-of-rows mode only the count is checked. A last row of "*END" skips the check, and
    // any other last row must be a valid number no smaller than the first row.
    if (String.valueOf(m_bean.getLastRowRadio()).endsWith("NumberOfRowsChoice"))
      number(m_bean.getNumberOfRows(), "NumberOfRows");
    else if (!m_bean.getLastRow().trim().equals("*END") && number(m_bean.getLastRow(), "LastRow") < first)
      throw rejected(m_env.getString("IMPORT_EXPORT_LAST_ROW_BEFORE_FIRST"), "LastRow");
  }

  /**
   * Accepts only whole numbers of 1 or more after trimming. "0", "-3" and "abc" all throw the same
   * rejection for the given element.
   */
  private long number(String s, String element)
  {
    try
    {
      long n = Long.parseLong(s.trim());
      // A non-numeric value and a value below 1 both fall through to the same throw.
      if (n >= 1)
        return n;
    }
    catch (NumberFormatException e)
    {
    }
    throw rejected(MessageFormat.format(m_env.getString("IMPORT_EXPORT_ROW_NUMBER_NOT_VALID"), new Object[] { s }), element);
  }

  private static IllegalUserDataException rejected(String text, String element)
  {
    IllegalUserDataException e = new IllegalUserDataException(text);
    // The failing element lets the wizard point the user at the field that needs changing.
    e.setFailingElement(element);
    return e;
  }

  /**
   * The string delimiter, column delimiter, escape character and decimal separator must each be
   * one character and differ from one another; with the date and time formats, their separators
   * must differ from the column delimiter too.
   */
  public void validateAllDelimiters(boolean bDateTime, DBU_Environment env)
  {
    // Fixed-format files have no delimiters to check.
    if (!isDataFileDelimited())
      return;
    String col = delimiter(m_bean.getColumnDelimiter(), m_bean.getColumnDelimiterHex());
    String str = delimiter(m_bean.getStringDelimiter(), m_bean.getStringDelimiterHex());
    String dec = m_bean.getDecimalSeparator();
    // The string delimiter may resolve to "" (none), but the column delimiter must be exactly one
    // character.
    if (col.length() != 1)
      throw rejected(MessageFormat.format(env.getString("IMPORT_EXPORT_DELIMITER_NOT_VALID"), new Object[] { col }), "ColumnDelimiter");
    if (col.equals(str))
      throw rejected(MessageFormat.format(env.getString("IMPORT_EXPORT_DELIMITERS_SAME"), new Object[] { col }), "StringDelimiter");
    // A null decimal separator equals neither delimiter, so this check lets it pass.
    if (col.equals(dec) || str.equals(dec))
      throw rejected(MessageFormat.format(env.getString("IMPORT_EXPORT_DELIMITERS_SAME"), new Object[] { dec }), "DecimalSeparator");
    // The date and time separators are checked only for an import, and only when the caller asks
    // for it.
    if (bDateTime && m_bean instanceof DBF_ImportBean &&
        (col.equals(((DBF_ImportBean)m_bean).getDateSeparator()) || col.equals(((DBF_ImportBean)m_bean).getTimeSeparator())))
      throw rejected(MessageFormat.format(env.getString("IMPORT_EXPORT_DELIMITERS_SAME"), new Object[] { col }), "ColumnDelimiter");
  }

  /** A delimiter as its character: the typed one, TAB, none, or the character of a hex value. */
  private String delimiter(String value, String hex)
  {
    if (value == null || value.equals(m_env.getString("NONE")))
      return "";
    if (value.equalsIgnoreCase("TAB") || value.equals("*TAB"))
      return "\t";
    // An EBCDIC hex value is converted with the system's CCSID; if the conversion fails, it falls
    // through to the plain code-point reading below.
    if (value.equals(getEBCDICHexValueString()) && hex != null && hex.trim().length() == 2)
    {
      try
      {
        return new CharConverter(m_env.getAS400Object().getCcsid(), m_env.getAS400Object())
                 .byteArrayToString(new byte[] { (byte)Integer.parseInt(hex.trim(), 16) });
      }
      catch (UnsupportedEncodingException e)
      {
        DBU_Tools.trace("Hex value " + hex + " not converted", e);
      }
    }
    // Two hex digits are read as a character code, for example "41" gives 'A'; values with another
    // length are returned as typed.
    if ((value.equals(getEBCDICHexValueString()) || value.equals(getASCIIHexValueString())) && hex != null && hex.trim().length() == 2)
      return String.valueOf((char)Integer.parseInt(hex.trim(), 16));
    return value;
  }

  private String clDelimiter(String value, String hex, String none)
  {
    // Maps the resolved delimiter to a CL value: none gives the given special value, a tab gives
    // *TAB, and anything else is quoted with inner quotes doubled, so ' becomes ''''.
    String d = delimiter(value, hex);
    if (d.length() == 0)
      return none;
    if (d.equals("\t"))
      return "*TAB";
    return "'" + d.replace("'", "''") + "'";
  }

  //
  // The table
  //

  /** The table (or view) of the wizard: the import's target, the export's source. */
  private String[] qualifiedTable()
  {
    String schema = m_bean.tableSchema();
    String table = m_bean.tableName();
    // Names are trimmed and upper-cased, and a null becomes "", so the cache key and the catalog
    // query see the same spelling.
    return new String[] { schema == null ? "" : schema.trim().toUpperCase(), table == null ? "" : table.trim().toUpperCase() };
  }

  private Vector columns()
  {
    String[] t = qualifiedTable();
    // The cached rows are reused only while the wizard still names the same table.
    if (m_columns != null && (t[0] + "." + t[1]).equals(m_columnsOf))
      return m_columns;
    m_columns = new Vector();
    // The key is set before the read so that a partial read can be cleared in the catch.
    m_columnsOf = t[0] + "." + t[1];
    try
    {
      PreparedStatement ps = m_env.getConnection().prepareStatement(
        "SELECT DATA_TYPE, LENGTH, HAS_DEFAULT, CCSID FROM QSYS2" + m_env.getSeparator() + "SYSCOLUMNS " +
        "WHERE (TABLE_SCHEMA = ? OR SYSTEM_TABLE_SCHEMA = ?) AND (TABLE_NAME = ? OR SYSTEM_TABLE_NAME = ?) ORDER BY ORDINAL_POSITION");
      try
      {
        ps.setString(1, t[0]);
        ps.setString(2, t[0]);
        ps.setString(3, t[1]);
        ps.setString(4, t[1]);
        ResultSet rs = ps.executeQuery();
        while (rs.next())
          m_columns.addElement(new String[] { String.valueOf(rs.getString(1)).trim().toUpperCase(), String.valueOf(rs.getInt(2)),
                                              String.valueOf(rs.getString(3)).trim(), String.valueOf(rs.getInt(4)) });
      }
      finally
      {
        ps.close();
      }
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Columns of " + m_columnsOf + " not read", e);
      // After a failure, whatever rows were read are still returned, but the key is cleared so the
      // next call queries again.
      m_columnsOf = null;
    }
    return m_columns;
  }

  private boolean hasColumn(String types)
  {
    Vector v = columns();
    for (int i = 0; i < v.size(); i++)
      if ((" " + types + " ").indexOf(" " + ((String[])v.elementAt(i))[0] + " ") >= 0)
        return true;
    return false;
  }

  public boolean dbObjectHasLobColumns()            { return hasColumn("BLOB CLOB DBCLOB CHARACTER_LARGE_OBJECT BINARY_LARGE_OBJECT"); }
  public boolean dbObjectHasDatalinkColumns()       { return hasColumn("DATALINK"); }
  public boolean dbObjectHasLobOrDatalinkColumns()  { return dbObjectHasLobColumns() || dbObjectHasDatalinkColumns(); }
  public boolean dbObjectHasDecfloatColumns()       { return hasColumn("DECFLOAT"); }
  public boolean dbObjectHasNumericColumns()        { return hasColumn("SMALLINT INTEGER BIGINT DECIMAL NUMERIC REAL DOUBLE FLOAT DECFLOAT"); }
  public boolean dbObjectHasBinaryCharacterColumns() { return hasColumn("BINARY VARBINARY"); }

  public boolean dbObjectHasIdentityOrRowidColumns()
  {
    if (hasColumn("ROWID"))
      return true;
    Vector v = columns();
    for (int i = 0; i < v.size(); i++)
      if ("IJ".indexOf(((String[])v.elementAt(i))[2]) >= 0 && ((String[])v.elementAt(i))[2].length() == 1)
        return true;
    return false;
  }

  /** The length of one row in the data file: the columns' lengths, and a delimiter after each. */
  public int estimateFlatFileLength(boolean bFixed)
  {
    Vector v = columns();
    int n = 0;
    for (int i = 0; i < v.size(); i++)
      n += Integer.parseInt(((String[])v.elementAt(i))[1]) + (bFixed ? 0 : 3);
    return n;
  }

  /** How far the copy is: rows in the target table (import), bytes or rows written (export). */
  public String getSizeOfTargetObject(boolean bExact)
  {
    try
    {
      // For an import, progress is the row count of the target table.
      if (m_bean instanceof DBF_ImportBean)
        return String.valueOf(countRows(qualifiedTable()));
      if (m_dataFile.isStreamFile())
      {
        IFSFile f = new IFSFile(m_env.getAS400Object(), m_dataFile.getPath());
        // A stream file that does not exist yet reports 0 bytes.
        return String.valueOf(f.exists() ? f.length() : 0);
      }
      return String.valueOf(countRows(new String[] { m_dataFile.getSchema(), m_dataFile.getFile() }));
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Size of the copy not read", e);
      // Any failure reports "0" rather than stopping the progress display.
      return "0";
    }
  }

  private long countRows(String[] t) throws Exception
  {
    // The table name is joined into the statement text, so only the two parts built by this class
    // are passed here.
    PreparedStatement ps = m_env.getConnection().prepareStatement("SELECT COUNT(*) FROM " + t[0] + m_env.getSeparator() + t[1]);
    try
    {
      ResultSet rs = ps.executeQuery();
      return rs.next() ? rs.getLong(1) : 0;
    }
    finally
    {
      ps.close();
    }
  }

  /** The file in QTEMP that takes the records an import rejects (null before the import's script is made). */
  public DBU_Table getErrorRecordFile()
  {
    return m_errorRecordFile;
  }

  /** Parallel copy needs a degree other than *NONE in the system value QQRYDEGREE. */
  public boolean isParallelismEnabledOnHost(boolean bRefresh)
  {
    try
    {
      // The copy counts as parallel-capable unless the value trims to *NONE; if the value cannot
      // be read, the answer is false.
      return !"*NONE".equals(String.valueOf(new SystemValue(m_env.getAS400Object(), "QQRYDEGREE").getValue()).trim());
    }
    catch (Exception e)
    {
      DBU_Tools.trace("QQRYDEGREE not read", e);
      return false;
    }
  }

  /** The copy commands read their options from a data area in QTEMP when it is there. */
  public static void checkDataAreaObject(boolean bImport, DBU_Environment env)
  {
    // Only traces whether the data area exists; nothing is decided from the result.
    DBU_Tools.trace("Copy options data area " + (bImport ? "QCPYFRMIMP" : "QCPYTOIMPF") + " in QTEMP: " +
                    DBU_Tools.checkObject(env, systemName(bImport ? "QCPYFRMIMP" : "QCPYTOIMPF"), systemName("QTEMP"), "*DTAARA", null));
  }

  private static DBU_SystemIdentifier systemName(String s)
  {
    // Uses the quiet factory call, so these fixed names are built without a checked exception.
    return DBU_NameFactory.createSystemIdentifierQuiet(s, DBU_NameContainer.INAV_OBJECT_NAME.SYSTEM_IDENTIFIER);
  }

  /** The copy command of the wizard as a script of one CL operation. */
  public DBU_Script createScript(DBF_ChangeQueryAttributesBean chgqrya, DBU_Environment env)
  {
    boolean bImport = m_bean instanceof DBF_ImportBean;
    String[] t = qualifiedTable();
    String table = t[0] + "/" + t[1];
    try
    {
      // The command names the table by its system name
      table = t[0] + "/" + DBU_NamingTools.getShortNameFromServer("TB", DBU_NameFactory.createSQLIdentifierQuiet(t[1],
                             DBU_NameContainer.INAV_OBJECT_NAME.SQL_IDENTIFIER), systemName(t[0]), env).toClParameter();
    }
    catch (Exception e)
    {
      // When the system name cannot be looked up, the command keeps the upper-cased SQL name.
      DBU_Tools.trace("No system name of " + table, e);
    }
    // A stream file path is quoted with inner quotes doubled; a database file is given as
    // LIB/FILE, followed by its member when there is one.
    String file = m_dataFile.isStreamFile() ? "STMF('" + m_dataFile.getPath().replace("'", "''") + "')"
                                             : "FILE(" + m_dataFile.getSchema() + "/" + m_dataFile.getFile() +
                                               (m_dataFile.getMember() != null ? " " + m_dataFile.getMember() : "") + ")";
    StringBuffer cmd = new StringBuffer();
    DBU_Script script = new DBU_Script();
    String queryView = null;
    if (bImport)
    {
      DBF_ImportBean b = (DBF_ImportBean)m_bean;
      String part = b.getTargetPartition();
      cmd.append("CPYFRMIMPF FROM").append(file).append(" TOFILE(").append(table)
         .append(part != null && part.trim().length() > 0 && !part.equals(m_env.getString("NONE")) ? " " + part.trim() : "").append(")");
      String rows = String.valueOf(b.getExistingRowsRadio());
      // Delete-existing maps to *REPLACE, update-duplicates maps to *UPDADD, and every other
      // choice maps to *ADD.
      cmd.append(" MBROPT(").append(rows.endsWith("DeleteExistingRows") ? "*REPLACE" : rows.endsWith("UpdateDuplicateKeyValues") ? "*UPDADD" : "*ADD").append(")");
      if (!m_dataFile.isStreamFile() && m_dataFile.isHexCCSID())
        cmd.append(" FROMCCSID(").append(b.getCCSIDOfDataFile()).append(")");
      // The time modulo 60,000,000 has at most five base-36 digits, since 36^5 is 60,466,176, so
      // the name is at most ten characters.
      m_errorRecordFile = new DBU_Table("QIMPE" + Long.toString(System.currentTimeMillis() % 60000000L, 36).toUpperCase(), "QTEMP");
      cmd.append(" ERRRCDFILE(QTEMP/").append(m_errorRecordFile.getLongName()).append(")");
    }
    else
    {
      DBF_ExportBean b = (DBF_ExportBean)m_bean;
      if (isSubsetCriteriaSelected(2))
      {
        // The query's rows are copied from a view over it, dropped afterwards.
        queryView = t[0] + "/QEXP" + Long.toString(System.currentTimeMillis() % 1000000L, 36).toUpperCase();
        script.addElement(new DBU_ScriptOperation(DBU_DatabaseObject.ACTION_CREATE, DBU_ScriptOperation.SQL,
                                                  "CREATE VIEW " + queryView.replace('/', '.') + " AS " + b.getSQLQuery(), true, null, env));
        table = queryView;
      }
      cmd.append("CPYTOIMPF FROMFILE(").append(table).append(") TO").append(file);
      cmd.append(" MBROPT(").append(b.getReplaceData() ? "*REPLACE" : "*ADD").append(")");
      if (m_dataFile.isStreamFile())
        cmd.append(" STMFCCSID(").append(b.getCodePageOfDataFile()).append(")");
      if (isDataFileDelimited())
        cmd.append(" NULLIND(").append(b.getInsertNullValueIndicator() ? "*YES" : "*NO").append(")");
    }
    // The record delimiter, data format, decimal point, date and time formats and blank removal
    // are added for both commands.
    cmd.append(" RCDDLM(").append(recordDelimiter()).append(")");
    cmd.append(" DTAFMT(").append(isDataFileDelimited() ? "*DLM" : "*FIXED").append(")");
    if (isDataFileDelimited())
      cmd.append(" STRDLM(").append(clDelimiter(m_bean.getStringDelimiter(), m_bean.getStringDelimiterHex(), "*NONE")).append(")")
         .append(" FLDDLM(").append(clDelimiter(m_bean.getColumnDelimiter(), m_bean.getColumnDelimiterHex(), "*NONE")).append(")");
    else if (bImport && ((DBF_ImportBean)m_bean).getFieldDefinitionFile().length() > 0)
    {
      // The field definition file is a database file: /QSYS.LIB/LIB.LIB/FILE.FILE[/MBR.MBR] is LIB/FILE [MBR]
      DBU_DataFile fdf = new DBU_DataFile(m_env);
      fdf.setIFSPath(((DBF_ImportBean)m_bean).getFieldDefinitionFile(), null);
      cmd.append(" FLDDFNFILE(").append(fdf.isStreamFile() ? fdf.getPath() : fdf.getSchema() + "/" + fdf.getFile() +
                                        (fdf.getMember() != null ? " " + fdf.getMember() : "")).append(")");
    }
    cmd.append(" DECPNT(").append(",".equals(m_bean.getDecimalSeparator()) ? "*COMMA" : "*PERIOD").append(")");
    cmd.append(" DATFMT(*").append(m_bean.getDateFormat()).append(") TIMFMT(*").append(m_bean.getTimeFormat()).append(")");
    cmd.append(" RMVBLANK(").append(m_bean.getRemoveBlanks() ? "*BOTH" : "*NONE").append(")");
    if (isSubsetCriteriaSelected(1))
      cmd.append(" FROMRCD(").append(m_bean.getFirstRow().trim()).append(" ")
         .append(String.valueOf(m_bean.getLastRowRadio()).endsWith("NumberOfRowsChoice") ? m_bean.getNumberOfRows().trim() :
                 m_bean.getLastRow().trim().equals("*END") ? "*END" :
                 String.valueOf(Long.parseLong(m_bean.getLastRow().trim()) - Long.parseLong(m_bean.getFirstRow().trim()) + 1)).append(")");
    // Both tests are needed because a choice ending in DoNotCopyRowsInParallel also ends in
    // CopyRowsInParallel.
    if (bImport && chgqrya != null && String.valueOf(((DBF_ImportBean)m_bean).getParallelRadio()).endsWith("CopyRowsInParallel") &&
        !String.valueOf(((DBF_ImportBean)m_bean).getParallelRadio()).endsWith("DoNotCopyRowsInParallel"))
      cmd.append(" PARALLEL(").append(chgqrya.getNumberOfTasks().length() > 0 ? chgqrya.getNumberOfTasks() : "*CALC").append(")");
    script.addElement(new DBU_ScriptOperation(DBU_DatabaseObject.ACTION_CREATE, DBU_ScriptOperation.CL, cmd.toString(), queryView == null, null, env));
    // The DROP VIEW comes after the copy, so the view exists for the whole copy.
    if (queryView != null)
      script.addElement(new DBU_ScriptOperation(DBU_DatabaseObject.ACTION_DROP, DBU_ScriptOperation.SQL,
                                                "DROP VIEW " + queryView.replace('/', '.'), false, null, env));
    return script;
  }

  private String recordDelimiter()
  {
    String r = m_bean.getRowDelimiter();
    // With no row delimiter the command gets *ALL. A hex choice becomes a hex literal, and any
    // other choice is upper-cased with a leading asterisk, for example "crlf" becomes *CRLF.
    if (r == null || r.equals(m_env.getString("NONE")))
      return "*ALL";
    if (r.equals(getEBCDICHexValueString()))
      return "X'" + m_bean.getRowDelimiterHex().trim() + "'";
    return "*" + r.trim().toUpperCase();
  }
}
