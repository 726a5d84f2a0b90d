package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * A database of the system's relational database directory: the system database (sysbase),
 * a database of an independent ASP (primary, secondary or user file system ASP), or a remote
 * database.  Read from QSYS2.SYSCATALOGS by DBU_DatabaseObjectList.getDatabaseList().
 */
public class DBU_Database extends DBU_DatabaseObject
{
  /** Values of getTypeValue() */
  public static final int TYPE_UNKNOWN   = 0;
  public static final int TYPE_PRIMARY   = 1;   // the system database, or a primary ASP's
  public static final int TYPE_SECONDARY = 2;
  public static final int TYPE_IASP      = 3;   // a user file system ASP
  public static final int TYPE_REMOTE    = 4;

  private boolean m_bSysbase;
  private int     m_typeValue = TYPE_PRIMARY;
  private String  m_status = "AVAILABLE";       // AVAILABLE, VARYOFF, VARYON, ... ("" for remote)
  // Connection details of the directory entry that QSYS2.SYSCATALOGS does not show: empty here
  // but for a local entry's location and port, and the security mechanism (a column of the stand-in's catalog)
  private String  m_alias = "";
  private String  m_aspGroup = "";
  private String  m_remoteLocation = "";
  private String  m_serverPort = "";
  private String  m_appcDevice = "";
  private String  m_appcLocalLocation = "";
  private String  m_appcRemoteNetworkId = "";
  private String  m_appcMode = "";
  private String  m_appcTransactionProgram = "";
  private String  m_securityMechanism = "";
  private String  m_ardProgram = "";
  private String  m_ardProgramSchema = "";

  public DBU_Database(String name, String text)
  {
    super(name, null, true, text);
    m_type = "DATABASE";
  }

  public DBU_Database(DBU_SQLIdentifier name, String text)
  {
    this(name.toDisplay(), text);
  }

  /** Fill the attributes from a row of QSYS2.SYSCATALOGS (the columns SELECT_COLUMNS names):
   * LOCAL in ASP 1-32 is the system database; a LOCAL independent ASP is the primary of its ASP
   * group when the group bears its name, else a secondary; REMOTE a remote database.
   */
  void setFromCatalog(ResultSet rs) throws java.sql.SQLException
  {
    String catalogType = trim(rs.getString("CATALOG_TYPE"));
    setText(trim(rs.getString("CATALOG_TEXT")));
    m_status = trim(rs.getString("CATALOG_STATUS"));
    m_aspNumber = rs.getInt("CATALOG_ASPNUM");
    m_aspGroup = trim(rs.getString("CATALOG_ASPGRP"));
    m_bSysbase = "LOCAL".equals(catalogType) && m_aspNumber <= 32;
    m_securityMechanism = trim(rs.getString("SECURITY_MECHANISM"));
    if ("REMOTE".equals(catalogType))
    {
      m_typeValue = TYPE_REMOTE;
      m_remoteLocation = getLongName();
    }
    else if (!"LOCAL".equals(catalogType))
      m_typeValue = TYPE_UNKNOWN;
    else if (m_bSysbase || m_aspGroup.length() == 0 || m_aspGroup.equals(getLongName()))
      m_typeValue = TYPE_PRIMARY;
    else
      m_typeValue = TYPE_SECONDARY;
    // A local entry is reached over TCP/IP at the DRDA port (*LOCAL, or *LOOPBACK for an
    // independent ASP's database)
    if ("LOCAL".equals(catalogType))
    {
      m_remoteLocation = m_bSysbase ? "*LOCAL" : "*LOOPBACK";
      m_serverPort = "446";
    }
  }

  static final String SELECT_COLUMNS =
    "CATALOG_NAME, CATALOG_TYPE, CATALOG_STATUS, CATALOG_TEXT, CATALOG_ASPGRP, CATALOG_ASPNUM, SECURITY_MECHANISM";

  private static String trim(String s)
  {
    return (s == null) ? "" : s.trim();
  }

  /** Read the attributes of this database again from the directory. */
  public void retrieveData(DBU_Environment env) throws Exception
  {
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT " + SELECT_COLUMNS + " FROM QSYS2" + env.getSeparator() + "SYSCATALOGS WHERE CATALOG_NAME = ?");
    try
    {
      ps.setString(1, getLongName());
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new Exception(java.text.MessageFormat.format(env.getString("DATABASE_NOT_FOUND"),
                                                           new Object[] { getLongName() }));
      setFromCatalog(rs);
    }
    finally
    {
      ps.close();
    }
  }

  public boolean getIsSysbase()
  {
    return m_bSysbase;
  }

  void setIsSysbase(boolean b)
  {
    m_bSysbase = b;
  }

  /** TYPE_PRIMARY, TYPE_SECONDARY, TYPE_IASP, TYPE_REMOTE or TYPE_UNKNOWN */
  public int getTypeValue()
  {
    return m_typeValue;
  }

  public String getStatus()
  {
    return m_status;
  }

  public String getDisplayStatus(DBU_Environment env)
  {
    if (m_status.length() == 0)
      return "";
    return env.getString("DATABASE_STATUS_" + m_status);
  }

  public String getDisplayType(DBU_Environment env)
  {
    if (m_bSysbase)
      return env.getString("DATABASE_TYPE_SYSTEM");
    switch (m_typeValue)
    {
      case TYPE_PRIMARY:   return env.getString("DATABASE_TYPE_PRIMARY");
      case TYPE_SECONDARY: return env.getString("DATABASE_TYPE_SECONDARY");
      case TYPE_IASP:      return env.getString("DATABASE_TYPE_IASP");
      case TYPE_REMOTE:    return env.getString("DATABASE_TYPE_REMOTE");
      default:             return env.getString("DATABASE_TYPE_UNKNOWN");
    }
  }

  public String getAlias()                        { return m_alias; }
  public String getASPGroup()                     { return m_aspGroup; }
  public String getRemoteLocation()               { return m_remoteLocation; }
  public String getServerPort()                   { return m_serverPort; }
  public String getAPPCDeviceName()               { return m_appcDevice; }
  public String getAPPCLocalLocationName()        { return m_appcLocalLocation; }
  public String getAPPCRemoteNetworkIdentifier()  { return m_appcRemoteNetworkId; }
  public String getAPPCRemoteLocationModeName()   { return m_appcMode; }
  public String getAPPCTransactionProgramDisplayName() { return m_appcTransactionProgram; }
  public String getSecurityMechanism()            { return m_securityMechanism; }
  public String getARDProgramName()               { return m_ardProgram; }
  public String getARDProgramSchemaName()         { return m_ardProgramSchema; }
}
