package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.access.IFSFile;
import com.ibm.ui.framework.IllegalUserDataException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;

/**
 * The data file of an import or export: an integrated file system stream file, or a database
 * file named by its path /QSYS.LIB/SCHEMA.LIB/FILE.FILE[/MEMBER.MBR] (also under an
 * independent ASP, /ASPNAME/QSYS.LIB/...), and what the copy needs to know about it.
 */
public class DBU_DataFile
{
  private DBU_Environment m_env;
  private String m_path = "";
  private DBU_Database m_aspDatabase;       // the independent ASP's database, null in the system ASPs
  private String m_schema;                  // of a database file
  private String m_file;
  private String m_member;

  public DBU_DataFile(DBU_Environment env)
  {
    m_env = env;
  }

  /**
   * @param path the file's path
   * @param aspDatabases the databases of the system (DBU_DatabaseObjectList of DBU_Database):
   *        a path that starts with an independent ASP's name is in that ASP
   */
  public void setIFSPath(String path, Object aspDatabases)
  {
    m_path = (path == null) ? "" : path.trim();
    if (m_path.length() == 0)
      throw new IllegalUserDataException(m_env.getString("DATA_FILE_MUST_BE_SPECIFIED"));
    m_aspDatabase = null;
    String rest = m_path;
    if (aspDatabases instanceof DBU_DatabaseObjectList)
    {
      DBU_DatabaseObjectList dbs = (DBU_DatabaseObjectList)aspDatabases;
      for (int i = 0; i < dbs.size(); i++)
      {
        DBU_Database db = (DBU_Database)dbs.elementAt(i);
        String prefix = "/" + db.getLongName().toUpperCase(Locale.ENGLISH) + "/";
        if (!db.getIsSysbase() && m_path.toUpperCase(Locale.ENGLISH).startsWith(prefix))
        {
          m_aspDatabase = db;
          rest = m_path.substring(prefix.length() - 1);
        }
      }
    }
    m_schema = m_file = m_member = null;
    String[] parts = rest.toUpperCase(Locale.ENGLISH).split("/");
    if (parts.length >= 4 && parts[1].equals("QSYS.LIB") && parts[2].endsWith(".LIB") && parts[3].endsWith(".FILE"))
    {
      m_schema = parts[2].substring(0, parts[2].length() - 4);
      m_file = parts[3].substring(0, parts[3].length() - 5);
      if (parts.length >= 5 && parts[4].endsWith(".MBR"))
        m_member = parts[4].substring(0, parts[4].length() - 4);
    }
  }

  public String getPath()    { return m_path; }
  public String getSchema()  { return m_schema; }
  public String getFile()    { return m_file; }
  public String getMember()  { return m_member; }

  public boolean isStreamFile()
  {
    return m_file == null;
  }

  public DBU_Database getASPDatabase()
  {
    return m_aspDatabase;
  }

  public boolean exists()
  {
    try
    {
      if (isStreamFile())
        return new IFSFile(m_env.getAS400Object(), m_path).exists();
      return DBU_Tools.checkObject(m_env, m_file, m_schema);
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Data file " + m_path + " not checked", e);
      return false;
    }
  }

  /** The record length of a database file (its columns' storage); 0 for a stream file. */
  public int getPhysicalDataFieldLength()
  {
    return isStreamFile() ? 0 : intFromCatalog("SELECT ROW_LENGTH FROM QSYS2" + m_env.getSeparator() + "SYSTABLES");
  }

  /** True when a database file keeps its data as binary (CCSID 65535). */
  public boolean isHexCCSID()
  {
    return !isStreamFile() &&
           intFromCatalog("SELECT COUNT(*) FROM QSYS2" + m_env.getSeparator() + "SYSCOLUMNS") > 0 &&
           intFromCatalog("SELECT MIN(COALESCE(CCSID, 65535)) FROM QSYS2" + m_env.getSeparator() + "SYSCOLUMNS") == 65535;
  }

  private int intFromCatalog(String select)
  {
    try
    {
      PreparedStatement ps = m_env.getConnection().prepareStatement(select + " WHERE SYSTEM_TABLE_SCHEMA = ? AND SYSTEM_TABLE_NAME = ?");
      try
      {
        ps.setString(1, m_schema);
        ps.setString(2, m_file);
        ResultSet rs = ps.executeQuery();
        return rs.next() ? rs.getInt(1) : 0;
      }
      finally
      {
        ps.close();
      }
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Data file " + m_path + " not read", e);
      return 0;
    }
  }

  /** The copy can split the data among parallel tasks (when asked) only for a stream file,
   * whose records are found by their delimiters.
   */
  public boolean enablesParallelDataCopy(boolean bRequested)
  {
    return bRequested && isStreamFile();
  }
}
