/*
 * Holds a view's definition, read lazily. The first getQueryText call runs retrieveData, which
 * fills names, query, check option, owner and text from SYSVIEWS. getCreateStatement joins the
 * query and check option into CREATE VIEW. Columns are read on demand and dropped on each
 * retrieveData.
 */
package com.ibm.as400.opnav.dbutil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;

/**
 * A view (or logical file): its query text and check option (QSYS2.SYSVIEWS), its columns,
 * and the CREATE VIEW that makes it.
 */
public class DBU_View extends DBU_DatabaseObject
{
  /**
   * Null until read; set to empty when the read fails.
   */
  private String m_queryText;
  private String m_checkOption = "N";          // N none, C cascaded, L local
  private DBU_DatabaseObjectList m_columns;

  DBU_View()
  {
    m_type = "VW";
  }

  public DBU_View(String longName, String shortName, String schema, String text)
  {
    super(longName, shortName, schema, text);
    m_type = "VW";
  }

  protected String getSqlKind()
  {
    return "VIEW";
  }

  public String getCheckOption()
  {
    return m_checkOption;
  }

  public String getDisplayCheckOption(DBU_Environment env)
  {
    return env.getString("CHECK_OPTION_" + m_checkOption);
  }

  /** The SELECT of the view (read from the catalog the first time). */
  public String getQueryText(DBU_Environment env)
  {
    if (m_queryText == null)
    {
      try
      {
        retrieveData(env);
      }
      catch (Exception e)
      {
        DBU_Tools.trace("View " + getQualifiedDisplayName(env) + " not read", e);
        // An empty text stops later calls from retrying the read, and makes getCreateStatement
        // return null.
        m_queryText = "";
      }
    }
    return m_queryText;
  }

  public void setQueryText(String s)
  {
    m_queryText = s;
  }

  public DBU_DatabaseObjectList getColumnList(DBU_Environment env)
  {
    if (m_columns == null)
      m_columns = DBU_DatabaseObjectList.getColumnList(env, new DBU_Table(getLongName(), getShortName(), m_schema, null));
    return m_columns;
  }

  /** Keep the object as read as the original of the changes a dialog makes. */
  public void saveOriginalAsClone()
  {
    setClone((DBU_DatabaseObject)clone());
  }

  public void retrieveData(DBU_Environment env) throws Exception
  {
    // Searches by long name when there is one, otherwise by system name.
    boolean bLong = getLongName() != null && getLongName().length() > 0;
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT TABLE_NAME, SYSTEM_VIEW_NAME, VIEW_DEFINITION, CHECK_OPTION, VIEW_OWNER, VIEW_TEXT FROM QSYS2" + env.getSeparator() +
      "SYSVIEWS WHERE SYSTEM_VIEW_SCHEMA = ? AND " + (bLong ? "TABLE_NAME" : "SYSTEM_VIEW_NAME") + " = ?");
    try
    {
      ps.setString(1, m_schema);
      ps.setString(2, bLong ? getLongName() : getShortName());
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new Exception(MessageFormat.format(env.getString("OBJECT_NOT_FOUND"), new Object[] { getQualifiedDisplayName(env) }));
      setLongName(str(rs, "TABLE_NAME"));
      setShortName(str(rs, "SYSTEM_VIEW_NAME"));
      m_queryText = str(rs, "VIEW_DEFINITION");
      m_checkOption = str(rs, "CHECK_OPTION");
      setOwner(str(rs, "VIEW_OWNER"));
      setText(str(rs, "VIEW_TEXT"));
    }
    finally
    {
      ps.close();
    }
    // Cleared so the next getColumnList reads again under the names just loaded.
    m_columns = null;
  }

  protected String getCreateStatement(DBU_Environment env) throws Exception
  {
    String q = getQueryText(env);
    // With no query text there is nothing to create, so no statement is returned.
    if (q.length() == 0)
      return null;
    // Check option C adds WITH CASCADED CHECK OPTION and L adds WITH LOCAL CHECK OPTION; N or
    // anything else adds nothing.
    return "CREATE VIEW " + getSqlReference(env) + " AS " + q +
           (m_checkOption.equals("C") ? " WITH CASCADED CHECK OPTION" : m_checkOption.equals("L") ? " WITH LOCAL CHECK OPTION" : "");
  }
}
