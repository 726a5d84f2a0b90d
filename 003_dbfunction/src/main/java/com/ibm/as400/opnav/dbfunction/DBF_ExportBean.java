/*
 * Holds the export wizard's choices beyond those of DBF_ImportExportBean, which supplies m_env,
 * m_utm, m_initialObject, schemaChoices, tableChoices and ccsid through inheritance. The
 * setDefault methods fill the source from the object the wizard was opened on, in a fixed order.
 * The schema comes first. The table or view is filled only when the chosen schema matches the
 * initial object's schema. The partition is filled only when the chosen table matches the initial
 * object. setDefaultSQLQuery builds a SELECT from the chosen source, and validateSQLQuery has the
 * server prepare whatever query the user ends up with.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_TablePartition;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.ValueDescriptor;

import java.sql.PreparedStatement;

/**
 * The values of the export wizard: besides the shared ones, the source table or view (schema,
 * name, partition), the query of a subset, the code page of a new stream file, replacing the
 * data of an existing file, the null indicators, numeric padding and the new file's authority.
 */
public class DBF_ExportBean extends DBF_ImportExportBean
{
  /**
   * Set together with the initial object; setDefaultSourcePartition offers its name only while the
   * chosen table is that initial object.
   */
  private DBU_TablePartition m_initialPartition;
  private String m_sourceSchema = "";
  private String m_sourceTableOrView = "";
  private String m_sourcePartition = "";
  private String m_sqlQuery = "";
  /**
   * The text setDefaultSQLQuery built last. It stays null until that method runs, and comparing it
   * with getSQLQuery tells whether the query was edited since.
   */
  private String m_lastGeneratedQuery;
  private String m_codePageOfDataFile;
  private boolean m_bReplaceData;
  private boolean m_bInsertNullValueIndicator;
  private boolean m_bNumericColumnPadding;
  private String m_streamFileAuthority;

  public DBF_ExportBean()
  {
  }

  /**
   * Records the partition beside the initial object; both feed the setDefault methods below.
   */
  public void setInitialDBObject(DBU_DatabaseObject o, DBU_TablePartition p)
  {
    setInitialDBObject(o);
    m_initialPartition = p;
  }

  /**
   * These return the same values as getSourceSchema and getSourceTableOrView.
   */
  public String tableSchema()                     { return m_sourceSchema; }
  public String tableName()                       { return m_sourceTableOrView; }

  //
  // Source table or view
  //
  public String getSourceSchema()                 { return m_sourceSchema; }
  /**
   * Null becomes empty and blanks are trimmed, so the length and equalsIgnoreCase checks in the
   * default methods never see null.
   */
  public void setSourceSchema(String s)           { m_sourceSchema = (s == null) ? "" : s.trim(); }
  public ValueDescriptor[] getSourceSchemaList()  { return schemaChoices(); }
  public String getSourceTableOrView()            { return m_sourceTableOrView; }
  /**
   * The list depends on m_sourceSchema, so it reflects whichever schema was set last.
   */
  public ValueDescriptor[] getSourceTableOrViewList() { return tableChoices(m_sourceSchema, true); }
  public void setSourceTableOrView(String s)      { m_sourceTableOrView = (s == null) ? "" : s.trim(); }
  public String getSourcePartition()              { return m_sourcePartition; }
  public void setSourcePartition(String s)        { m_sourcePartition = (s == null) ? "" : s.trim(); }

  /**
   * Order matters: the table default compares against the schema, and the partition default
   * compares against the table. With no initial object the schema stays as it was, the table
   * default does nothing and the partition is cleared.
   */
  public void setDefaultSourceTableOrViewInformation()
  {
    if (m_initialObject != null)
      m_sourceSchema = m_initialObject.getSchema();
    setDefaultSourceTableOrView();
    setDefaultSourcePartition();
  }
  public void resetSourceTableOrView()            { m_sourceTableOrView = ""; }
  public void setDefaultSourceTableOrView()
  {
    // Only an empty table name is filled, so a choice already made survives. Example: an initial
    // object in SCHEMA1 with chosen schema schema1 gives its long name; chosen schema SCHEMA2
    // leaves the name empty.
    if (m_initialObject != null && m_sourceTableOrView.length() == 0 && m_initialObject.getSchema().equalsIgnoreCase(m_sourceSchema))
      m_sourceTableOrView = m_initialObject.getLongName();
  }
  public void resetSourcePartition()              { m_sourcePartition = ""; }
  public void setDefaultSourcePartition()
  {
    // Unlike the table default, this always overwrites. It gives the initial partition's name when
    // the chosen table equals the initial object's long name (ignoring case), and empty otherwise.
    m_sourcePartition = (m_initialPartition != null && m_initialObject != null &&
                         m_initialObject.getLongName().equalsIgnoreCase(m_sourceTableOrView)) ? m_initialPartition.getLongName() : "";
  }

  //
  // Query of a subset
  //
  public String getSQLQuery()                     { return m_sqlQuery; }
  public void setSQLQuery(String s)               { m_sqlQuery = (s == null) ? "" : s.trim(); }
  public String getLastGeneratedTemplateSQLQuery() { return m_lastGeneratedQuery; }

  /** SELECT * FROM the source table or view. */
  public void setDefaultSQLQuery()
  {
    // Schema and table are joined with the environment's separator, unquoted. With schema S, table
    // T and separator "." the query is SELECT * FROM S.T.
    m_lastGeneratedQuery = "SELECT * FROM " + m_sourceSchema + m_env.getSeparator() + m_sourceTableOrView;
    m_sqlQuery = m_lastGeneratedQuery;
  }

  /** The server prepares the query; when it can't, the user is told why. */
  public boolean validateSQLQuery()
  {
    try
    {
      // An empty query is raised as an exception so it reaches the user through the same message
      // path as a server error.
      if (m_sqlQuery.length() == 0)
        throw new Exception(m_env.getString("IMPORT_EXPORT_QUERY_MISSING"));
      // Preparing without executing lets the server check syntax and object names; the statement
      // is closed at once because only that check is wanted.
      PreparedStatement ps = m_env.getConnection().prepareStatement(m_sqlQuery);
      ps.close();
      return true;
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Query not valid: " + m_sqlQuery, e);
      new DBU_TaskMessage(e, m_env, m_utm).display();
      return false;
    }
  }

  //
  // File properties
  //
  public String getCodePageOfDataFile()           { return m_codePageOfDataFile; }
  /**
   * Goes through the inherited ccsid helper together with the field's name.
   */
  public void setCodePageOfDataFile(String s)     { m_codePageOfDataFile = ccsid(s, "CodePageOfDataFile"); }
  /**
   * A new stream file defaults to CCSID 1208.
   */
  public void setDefaultCodePageOfDataFile()      { m_codePageOfDataFile = "1208"; }
  public boolean getReplaceData()                 { return m_bReplaceData; }
  public void setReplaceData(boolean b)           { m_bReplaceData = b; }
  public void setDefaultReplaceData()             { m_bReplaceData = false; }
  public boolean getInsertNullValueIndicator()    { return m_bInsertNullValueIndicator; }
  public void setInsertNullValueIndicator(boolean b) { m_bInsertNullValueIndicator = b; }
  public void setDefaultInsertNullValueIndicator() { m_bInsertNullValueIndicator = false; }
  public boolean getNumericColumnPadding()        { return m_bNumericColumnPadding; }
  public void setNumericColumnPadding(boolean b)  { m_bNumericColumnPadding = b; }
  public void setDefaultNumericColumnPadding()    { m_bNumericColumnPadding = false; }
  public String getStreamFileAuthority()          { return m_streamFileAuthority; }
  public void setStreamFileAuthority(String s)    { m_streamFileAuthority = s; }
  public void setDefaultStreamFileAuthority()     { m_streamFileAuthority = "*NONE"; }
}
