/*
 * Holds the import wizard's choices as strings, on top of the shared import/export values. Text
 * fields are trimmed, and null becomes empty. Each option has a getter, a setter and a setDefault
 * method that fills in a starting value. The target table defaults come from m_initialObject, so
 * setDefaultTargetTableInformation sets the schema, then the table, then the partition.
 * Radio-button setters pass their value through button(), and the target table list is built from
 * the chosen schema.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.ui.framework.ValueDescriptor;

/**
 * The values of the import wizard: besides the shared ones, the field definition file of a
 * fixed-format data file, the maximum row length, the date and time separators, the parallel
 * copy, the target table (schema, table, partition) and what to do with existing rows, null
 * values, identity columns and DECFLOAT rounding.
 */
public class DBF_ImportBean extends DBF_ImportExportBean
{
  private String m_fieldDefinitionFile = "";
  private String m_maximumRowLength;
  private String m_dateSeparator;
  private String m_timeSeparator;
  private String m_parallelRadio;
  private String m_targetSchema = "";
  /**
   * Starts as empty rather than null, so the length() check in setDefaultTargetTable can run
   * before any table is typed.
   */
  private String m_targetTable = "";
  private String m_targetPartition = "";
  private String m_existingRowsRadio;
  private String m_nullValuesRadio;
  private String m_identityRadio;
  private String m_decfloatRoundingMode;

  public DBF_ImportBean()
  {
  }

  public String tableSchema()                     { return m_targetSchema; }
  public String tableName()                       { return m_targetTable; }

  public String getFieldDefinitionFile()          { return m_fieldDefinitionFile; }
  public void setFieldDefinitionFile(String s)    { m_fieldDefinitionFile = (s == null) ? "" : s.trim(); }

  public String getMaximumRowLength()             { return m_maximumRowLength; }
  public void setMaximumRowLength(String s)
  {
    try
    {
      // The parsed number is stored re-formatted, so " 0100 " is kept as "100"; 0, 40000 or
      // non-numeric text skip the return and reach the throw below.
      int n = Integer.parseInt(s.trim());
      if (n >= 1 && n <= 32767)
      {
        m_maximumRowLength = String.valueOf(n);
        return;
      }
    }
    catch (NumberFormatException e)
    {
    }
    // Reached for unparseable or out-of-range input; the previously stored length is left
    // unchanged.
    throw rejected("IMPORT_EXPORT_ROW_NUMBER_NOT_VALID", s, "MaximumRowLength");
  }
  public void setDefaultMaximumRowLength()        { m_maximumRowLength = "32767"; }

  /** The separators of the formats without a fixed one; a standard format keeps its own. */
  public String getDateSeparator()                { return m_dateSeparator; }
  public void setDateSeparator(String s)          { m_dateSeparator = s; }
  public void setDefaultDateSeparator()
  {
    // Replaces the separator when none is set yet or when the current date format has a fixed one,
    // so a user's separator survives only for formats without a fixed separator; the date format
    // must already be set.
    if (m_dateSeparator == null || m_tools.getDateTimeFormatTools().dateFormatHasFixedSeparator(getDateFormat()))
      m_dateSeparator = m_tools.getDateTimeFormatTools().getDefaultDateFormatSeparator(getDateFormat());
  }
  public String getTimeSeparator()                { return m_timeSeparator; }
  public void setTimeSeparator(String s)          { m_timeSeparator = s; }
  public void setDefaultTimeSeparator()
  {
    // Same rule as the date separator, applied with the current time format.
    if (m_timeSeparator == null || m_tools.getDateTimeFormatTools().timeFormatHasFixedSeparator(getTimeFormat()))
      m_timeSeparator = m_tools.getDateTimeFormatTools().getDefaultTimeFormatSeparator(getTimeFormat());
  }

  public String getParallelRadio()                { return m_parallelRadio; }
  public void setParallelRadio(String s)          { m_parallelRadio = button(s); }
  public void setDefaultParallelTasksSelection()  { m_parallelRadio = "DoNotCopyRowsInParallel"; }

  //
  // Target table
  //
  public String getTargetSchema()                 { return m_targetSchema; }
  public void setTargetSchema(String s)           { m_targetSchema = (s == null) ? "" : s.trim(); }
  public ValueDescriptor[] getTargetSchemaList()  { return schemaChoices(); }
  public String getTargetTable()                  { return m_targetTable; }
  /**
   * Built from m_targetSchema, so the schema must be set before this list is requested if the
   * tables are to match it.
   */
  public ValueDescriptor[] getTargetTableList()   { return tableChoices(m_targetSchema, false); }
  public void setTargetTable(String s)            { m_targetTable = (s == null) ? "" : s.trim(); }
  public String getTargetPartition()              { return m_targetPartition; }
  public void setTargetPartition(String s)        { m_targetPartition = (s == null) ? "" : s.trim(); }

  /** The table the wizard was started on, else what the user typed. */
  public void setDefaultTargetTableInformation()
  {
    // With no initial object the schema typed by the user is kept.
    if (m_initialObject != null)
      m_targetSchema = m_initialObject.getSchema();
    // Must follow the schema assignment, because setDefaultTargetTable compares the initial
    // object's schema with m_targetSchema.
    setDefaultTargetTable();
    setDefaultTargetPartition();
  }
  public void resetTargetTable()                  { m_targetTable = ""; }
  public void setDefaultTargetTable()
  {
    // Fills the table only when the initial object is a DBU_Table, no table has been typed, and
    // the schemas match ignoring case, so "mylib" matches "MYLIB"; instanceof is false for null,
    // so getSchema() is never called on a null object.
    if (m_initialObject instanceof DBU_Table && m_targetTable.length() == 0 && m_initialObject.getSchema().equalsIgnoreCase(m_targetSchema))
      m_targetTable = m_initialObject.getLongName();
  }
  public void resetTargetPartition()              { m_targetPartition = ""; }
  /**
   * The default is the same empty value that resetTargetPartition sets.
   */
  public void setDefaultTargetPartition()         { m_targetPartition = ""; }

  //
  // Target table options
  //
  public String getExistingRowsRadio()            { return m_existingRowsRadio; }
  public void setExistingRowsRadio(String s)      { m_existingRowsRadio = button(s); }
  public void setDefaultExistingRowsSelection()   { m_existingRowsRadio = "KeepExistingRows"; }
  public String getNullValuesRadio()              { return m_nullValuesRadio; }
  public void setNullValuesRadio(String s)        { m_nullValuesRadio = button(s); }
  public void setDefaultNullValuesSelection()     { m_nullValuesRadio = "UseNull"; }
  public String getIdentityRadio()                { return m_identityRadio; }
  public void setIdentityRadio(String s)          { m_identityRadio = button(s); }
  public void setDefaultIdentitySelection()       { m_identityRadio = "GenerateNewValue"; }
  public String getDecfloatRoundingMode()         { return m_decfloatRoundingMode; }
  public void setDecfloatRoundingMode(String s)   { m_decfloatRoundingMode = s; }
  public void setDefaultDecfloatRoundingMode()    { m_decfloatRoundingMode = "*HALFEVEN"; }
}
