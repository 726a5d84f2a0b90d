/*
 * Holds and validates the settings that an import or export panel edits: the data file and its
 * format, the CCSIDs, the row, string, escape and column delimiters with their hex fields, the
 * decimal separator, the date and time formats, and the row subset. Each checked setter normalizes
 * its input and, when the value is bad, throws an IllegalUserDataException built by rejected(), so
 * a bad value never replaces the stored one. The setDefault methods fill fields without checks.
 * m_tools and m_env must be set before the delimiter setters run, because those setters compare
 * against strings that these objects supply.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_ImportExportTools;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;

/**
 * The values of the widgets that the import and the export wizards share: the data file and its
 * format, the delimiters, the number formats and the subset of rows.  A radio group holds the
 * name of its chosen button.  DBF_ImportBean and DBF_ExportBean add the rest.
 */
public class DBF_ImportExportBean extends DBU_UTMDataBean
{
  /**
   * Supplies the EBCDIC and ASCII hex-value choice strings that the delimiter setters accept; it
   * is null until setImportExportTools is called.
   */
  protected DBU_ImportExportTools m_tools;
  protected DBU_DatabaseObject m_initialObject;

  private String m_dataFile = "";
  private String m_dataFileFormatRadio;
  private String m_ccsidOfDataFile;
  private String m_rowDelimiter;
  /**
   * Hex fields start empty, and an empty value passes hex() and stays empty.
   */
  private String m_rowDelimiterHex = "";
  private String m_stringDelimiter;
  private String m_stringDelimiterHex = "";
  private String m_stringEscapeCharacter;
  private String m_stringEscapeCharacterHex = "";
  private String m_columnDelimiter;
  private String m_columnDelimiterHex = "";
  private boolean m_bRemoveBlanks;
  private String m_decimalSeparator;
  private String m_dateFormat;
  private String m_timeFormat;
  private String m_ccsidOfBinaryColumns;
  private String m_subsetRadio;
  private String m_lastRowRadio;
  private String m_firstRow;
  private String m_lastRow;
  private String m_numberOfRows;

  public void setImportExportTools(DBU_ImportExportTools t)
  {
    m_tools = t;
  }

  public void setInitialDBObject(DBU_DatabaseObject o)
  {
    m_initialObject = o;
  }

  public void load()
  {
  }

  /** The schema and the name of the table the data goes into or comes from. */
  public String tableSchema()
  {
    return null;
  }

  public String tableName()
  {
    return null;
  }

  /** The choices of the schema drop-down: the schemas of the user's list. */
  protected ValueDescriptor[] schemaChoices()
  {
    // Asks the schema-list stored procedure caller for the user's schema list, returned as
    // drop-down choices.
    return new DBU_SchemaListStoredProcedureCaller(m_env).getUsersSchemaListValueDescriptors(null, "SCHEMA");
  }

  /** The choices of the table drop-down: the tables (and views) of the schema. */
  protected ValueDescriptor[] tableChoices(String schema, boolean bViews)
  {
    DBU_DatabaseObjectList l = DBU_DatabaseObjectList.getTableList(m_env, null, schema);
    try
    {
      // Views are appended only when they are asked for and the schema is not empty, and the
      // schema becomes a system identifier for the view lookup. A failure there is only traced, so
      // the table choices are still returned.
      if (bViews && schema.length() > 0)
        l.append(DBU_DatabaseObjectList.getViewList(m_env, null, DBU_NameFactory.createSystemIdentifierQuiet(schema, DBU_NameContainer.INAV_OBJECT_NAME.SYSTEM_IDENTIFIER)));
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Views of " + schema + " not read", e);
    }
    return DBU_Tools.makeDBListIntoValueDescriptors(l, true, "TABLE", m_env);
  }

  /** "Import" or "Export": the prefix of the buttons of the radio groups. */
  protected String radioPrefix()
  {
    // An import bean gets "Import" and any other bean gets "Export"; setDefaultSubsetSelection
    // builds, for example, "ImportAllRows" from it.
    return (this instanceof DBF_ImportBean) ? "Import" : "Export";
  }

  /** The button name of a radio group's value (the last part of a qualified name). */
  protected static String button(String s)
  {
    // Keeps the trimmed text after the last dot, so "X.Y.Delimited" gives "Delimited". A name
    // without a dot is kept whole, because lastIndexOf gives -1 and substring(0) follows. Null
    // gives an empty string.
    return (s == null) ? "" : s.substring(s.lastIndexOf('.') + 1).trim();
  }

  protected IllegalUserDataException rejected(String key, String value, String element)
  {
    // The message key's text is formatted with the rejected value as {0}. The exception is
    // returned, not thrown, so callers write "throw rejected(...)" and the compiler sees that the
    // method ends there.
    IllegalUserDataException e = new IllegalUserDataException(MessageFormat.format(m_env.getString(key), new Object[] { value }));
    // Names the panel element whose value failed.
    e.setFailingElement(element);
    return e;
  }

  //
  // Data file
  //
  public String getDataFile()                     { return m_dataFile; }
  public void setDataFile(String s)               { m_dataFile = (s == null) ? "" : s.trim(); }
  public String getDataFileFormatRadio()          { return m_dataFileFormatRadio; }
  public void setDataFileFormatRadio(String s)    { m_dataFileFormatRadio = button(s); }
  public void setDefaultDataFileFormatSelection() { m_dataFileFormatRadio = "Delimited"; }

  public String getCCSIDOfDataFile()              { return m_ccsidOfDataFile; }
  public void setCCSIDOfDataFile(String s)
  {
    m_ccsidOfDataFile = ccsid(s, "CCSIDOfDataFile");
  }
  public void setDefaultCCSIDOfDataFile()         { m_ccsidOfDataFile = "*FILE"; }

  /** A CCSID: *FILE or a number from 1 to 65535. */
  protected String ccsid(String s, String element)
  {
    // The value is trimmed and uppercased first, so "*file" is stored as "*FILE" and " 37 " as
    // "37". Anything else must parse as an int from 1 to 65535, so "0", "70000" and "abc" all
    // reach the rejection; a parse failure is caught so that it falls through to the same throw.
    String v = (s == null) ? "" : s.trim().toUpperCase();
    if (v.equals("*FILE"))
      return v;
    try
    {
      int n = Integer.parseInt(v);
      if (n >= 1 && n <= 65535)
        return v;
    }
    catch (NumberFormatException e)
    {
    }
    throw rejected("IMPORT_EXPORT_CCSID_NOT_VALID", s, element);
  }

  //
  // Delimiters: one character, TAB, None or "By hex value" (then the hex field holds two hex digits)
  //
  public String getRowDelimiter()                 { return m_rowDelimiter; }
  public void setRowDelimiter(String s)
  {
    String v = (s == null) ? "" : s.trim();
    // Accepts CRLF, LF, CR, LFCR or ALL in any case, the localized NONE text, or the EBCDIC
    // hex-value choice. The spaces around the list and around the value stop partial matches such
    // as "RL". The value is stored as typed after trimming, so "lf" stays "lf", and an empty value
    // is rejected.
    if (!(" CRLF LF CR LFCR ALL ".indexOf(" " + v.toUpperCase() + " ") >= 0 || v.equals(m_env.getString("NONE")) ||
          v.equals(m_tools.getEBCDICHexValueString())) || v.length() == 0)
      throw rejected("IMPORT_EXPORT_DELIMITER_NOT_VALID", s, "RowDelimiter");
    m_rowDelimiter = v;
  }
  public void setDefaultRowDelimiter()            { m_rowDelimiter = "CRLF"; }
  public String getRowDelimiterHex()              { return m_rowDelimiterHex; }
  public void setRowDelimiterHex(String s)        { m_rowDelimiterHex = hex(s, "RowDelimiterHex"); }

  public String getStringDelimiter()              { return m_stringDelimiter; }
  public void setStringDelimiter(String s)        { m_stringDelimiter = delimiter(s, "StringDelimiter"); }
  public void setDefaultStringDelimiter()         { m_stringDelimiter = "\""; }
  public String getStringDelimiterHex()           { return m_stringDelimiterHex; }
  public void setStringDelimiterHex(String s)     { m_stringDelimiterHex = hex(s, "StringDelimiterHex"); }

  public String getStringEscapeCharacter()        { return m_stringEscapeCharacter; }
  public void setStringEscapeCharacter(String s)  { m_stringEscapeCharacter = delimiter(s, "StringEscapeCharacter"); }
  public void setDefaultStringEscapeCharacter()   { m_stringEscapeCharacter = m_env.getString("NONE"); }
  public String getStringEscapeCharacterHex()     { return m_stringEscapeCharacterHex; }
  public void setStringEscapeCharacterHex(String s) { m_stringEscapeCharacterHex = hex(s, "StringEscapeCharacterHex"); }

  public String getColumnDelimiter()              { return m_columnDelimiter; }
  public void setColumnDelimiter(String s)        { m_columnDelimiter = delimiter(s, "ColumnDelimiter"); }
  public void setDefaultColumnDelimiter()         { m_columnDelimiter = ","; }
  public String getColumnDelimiterHex()           { return m_columnDelimiterHex; }
  public void setColumnDelimiterHex(String s)     { m_columnDelimiterHex = hex(s, "ColumnDelimiterHex"); }

  private String delimiter(String s, String element)
  {
    // The value is not trimmed, so a single space counts as a one-character delimiter. Besides one
    // character, the setter accepts TAB in any case (stored as typed), the localized NONE text, or
    // either hex-value choice, which leaves the digits to the matching Hex field.
    String v = (s == null) ? "" : s;
    if (v.length() == 1 || v.equalsIgnoreCase("TAB") || v.equals(m_env.getString("NONE")) ||
        v.equals(m_tools.getEBCDICHexValueString()) || v.equals(m_tools.getASCIIHexValueString()))
      return v;
    throw rejected("IMPORT_EXPORT_DELIMITER_NOT_VALID", s, element);
  }

  private String hex(String s, String element)
  {
    String v = (s == null) ? "" : s.trim();
    // Accepts exactly two hex digits or an empty value and stores the result uppercased: "0d"
    // becomes "0D", while "0x0D" or "D" is rejected.
    if (v.length() == 0 || v.matches("[0-9A-Fa-f]{2}"))
      return v.toUpperCase();
    throw rejected("IMPORT_EXPORT_DELIMITER_NOT_VALID", s, element);
  }

  public boolean getRemoveBlanks()                { return m_bRemoveBlanks; }
  public void setRemoveBlanks(boolean b)          { m_bRemoveBlanks = b; }
  public void setDefaultRemoveBlanks()            { m_bRemoveBlanks = false; }

  //
  // Number, date and time formats (the formats by their codes: ISO, USA, EUR, JIS, MDY, ...)
  //
  public String getDecimalSeparator()             { return m_decimalSeparator; }
  public void setDecimalSeparator(String s)
  {
    // Accepts only an exact "." or ","; null and padded values such as " ." are rejected.
    if (!".".equals(s) && !",".equals(s))
      throw rejected("IMPORT_EXPORT_DELIMITER_NOT_VALID", s, "DecimalSeparator");
    m_decimalSeparator = s;
  }
  public void setDefaultDecimalSeparator()        { m_decimalSeparator = "."; }
  public String getDateFormat()                   { return m_dateFormat; }
  /**
   * The codes are space-padded so that only whole codes match.
   */
  public void setDateFormat(String s)             { m_dateFormat = format(s, " ISO USA EUR JIS MDY DMY YMD JUL YYMD ", "DateFormat"); }
  public void setDefaultDateFormat()              { m_dateFormat = "ISO"; }
  public String getTimeFormat()                   { return m_timeFormat; }
  public void setTimeFormat(String s)             { m_timeFormat = format(s, " ISO USA EUR JIS HMS ", "TimeFormat"); }
  public void setDefaultTimeFormat()              { m_timeFormat = "ISO"; }

  private String format(String s, String codes, String element)
  {
    // Trims, uppercases and drops one leading "*", so "*usa" becomes "USA". A lone "*" or empty
    // text is rejected, as is any value not among the space-bounded codes, so "US" does not match
    // inside "USA".
    String v = (s == null) ? "" : s.trim().toUpperCase();
    if (v.startsWith("*"))
      v = v.substring(1);
    if (v.length() == 0 || codes.indexOf(" " + v + " ") < 0)
      throw rejected("IMPORT_EXPORT_FORMAT_NOT_VALID", s, element);
    return v;
  }

  public String getCCSIDOfBinaryColumns()         { return m_ccsidOfBinaryColumns; }
  public void setCCSIDOfBinaryColumns(String s)   { m_ccsidOfBinaryColumns = ccsid(s, "CCSIDOfBinaryColumns"); }
  /**
   * Binary columns default to 65535, while the data file's CCSID defaults to *FILE; both go
   * through ccsid() when they are set.
   */
  public void setDefaultCCSIDOfBinaryColumns()    { m_ccsidOfBinaryColumns = "65535"; }

  //
  // Subset: all rows, a range of rows (first row, then the last row or a number of rows), a query (export)
  //
  public String getSubsetRadio()                  { return m_subsetRadio; }
  public void setSubsetRadio(String s)            { m_subsetRadio = button(s); }
  public void setDefaultSubsetSelection()         { m_subsetRadio = radioPrefix() + "AllRows"; }
  public String getLastRowRadio()                 { return m_lastRowRadio; }
  public void setLastRowRadio(String s)           { m_lastRowRadio = button(s); }
  public void setDefaultLastRowSelection()        { m_lastRowRadio = "LastRowChoice"; }
  public String getFirstRow()                     { return m_firstRow; }
  /**
   * The row fields are only trimmed here; no number or range check is made on them.
   */
  public void setFirstRow(String s)               { m_firstRow = (s == null) ? "" : s.trim(); }
  public void setDefaultFirstRow()                { m_firstRow = "1"; }
  public String getLastRow()                      { return m_lastRow; }
  public void setLastRow(String s)                { m_lastRow = (s == null) ? "" : s.trim(); }
  public void setDefaultLastRow()                 { m_lastRow = "*END"; }
  public String getNumberOfRows()                 { return m_numberOfRows; }
  public void setNumberOfRows(String s)           { m_numberOfRows = (s == null) ? "" : s.trim(); }
  public void setDefaultNumberOfRows()            { m_numberOfRows = "1"; }
}
