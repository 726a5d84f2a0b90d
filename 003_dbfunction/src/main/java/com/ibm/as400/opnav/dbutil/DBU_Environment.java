package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400JDBCDataSource;
import com.ibm.as400.registry.Registry;
import com.ibm.as400.registry.WindowsRegistry;
import com.ibm.aui.UserContext;
import com.ibm.ccp.ICciContext;
import com.ibm.registry.RegistryNode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The environment of a database task: the system and database it works on (taken from the
 * console context and the database object), the JDBC connection to that database, the
 * release of the system, the user, and the translated texts of the database code.
 */
public class DBU_Environment
{
  /** Message bundles read by getString, in this order */
  private static final String[] BUNDLES = {
    "com.ibm.as400.opnav.dbfunction.DBUMRI",
    "com.ibm.as400.opnav.dbfunction.DBFMRI",
    "com.ibm.as400.opnav.dbfunction.DBFMRI2",
    "com.ibm.as400.opnav.dbfunction.DBPMRI",
    "com.ibm.as400.opnav.dbfunction.DBGMRI"
  };
  /** The connections shared by the environments of one system and database */
  private static final Hashtable s_sharedConnections = new Hashtable();

  private ICciContext  m_cciContext;
  private AS400        m_system;
  private DBU_Database m_database;           // null: the system database (sysbase)
  private boolean      m_bSharedConnection;  // use the connection shared with the console's lists
  private boolean      m_bConsoleTree;       // the task belongs to the console's tree (refresh it)
  private Object       m_dataSource;         // connection settings chosen by the caller, or null
  private Connection   m_connection;         // this environment's own connection
  private int          m_defaultWait = -1;   // lock wait in seconds for the connection, -1 default

  /** An environment for the system database of the system in the context.
   */
  public DBU_Environment(ICciContext ctx)
  {
    this(ctx, null, true, true, null);
  }

  /**
   * @param ctx the console context that names the system
   * @param db the database, or null for the system database
   * @param bSharedConnection true to use the connection shared with the other console lists
   *        of this database, false for a connection of this environment alone
   * @param bConsoleTree true when the task works on the console's tree, so its refresh calls
   *        reach the console
   * @param dataSourceOrProperties connection settings (getDataSource()), or null
   */
  public DBU_Environment(ICciContext ctx, DBU_Database db, boolean bSharedConnection, boolean bConsoleTree, Object dataSourceOrProperties)
  {
    m_cciContext = ctx;
    m_database = db;
    m_bSharedConnection = bSharedConnection;
    m_bConsoleTree = bConsoleTree;
    m_dataSource = dataSourceOrProperties;
    m_system = systemFromContext(ctx);
  }

  /** The system the console context names. */
  static AS400 systemFromContext(ICciContext ctx)
  {
    Object o = null;
    try
    {
      if (ctx != null && ctx.getUserContext() != null)
        o = ctx.getUserContext().getContextObject(AS400.class);
      if (!(o instanceof AS400) && ctx != null && ctx.getUIContext() != null)
        o = ctx.getUIContext().getContextObject(AS400.class);
    }
    catch (RuntimeException e)
    {
      DBU_Tools.trace("No system in the context", e);
    }
    return (o instanceof AS400) ? (AS400)o : new AS400();
  }

  //
  // Texts
  //

  /** Return the text of a message key in the user's language; the key itself when no bundle
   * has it.
   */
  public String getString(String key)
  {
    return getDefaultString(key, getUserLocale());
  }

  /** getString for code that has no environment. */
  public static String getDefaultString(String key)
  {
    return getDefaultString(key, Locale.getDefault());
  }

  private static String getDefaultString(String key, Locale locale)
  {
    for (int i = 0; i < BUNDLES.length; i++)
    {
      try
      {
        return ResourceBundle.getBundle(BUNDLES[i], locale).getString(key);
      }
      catch (MissingResourceException e)
      {
        // not in this bundle, or no such bundle
      }
    }
    DBU_Tools.trace("No text for key " + key);
    return key;
  }

  public Locale getUserLocale()
  {
    return Locale.getDefault();
  }

  //
  // System and release
  //

  public AS400 getAS400Object()
  {
    return m_system;
  }

  public ICciContext getCciContext()
  {
    return m_cciContext;
  }

  public String getSystemName()
  {
    return m_system.getSystemName();
  }

  public String getUserID()
  {
    return m_system.getUserId();
  }

  /** The release of the system, 0x00VVRRMM (see DBU_Constants). */
  public int getVRM()
  {
    return m_system.getVRM();
  }

  /** Whether the symmetric multiprocessing option (parallel processing) of the operating system
   * is installed: CHKPRDOPT on option 26 of the product ends without an error.
   */
  public boolean isSymmetricMultiprocessingProductInstalled()
  {
    try
    {
      return DBU_Tools.callCLCommand("CHKPRDOPT PRDID(*OPSYS) OPTION(26)", this);
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Symmetric multiprocessing option not installed", e);
      return false;
    }
  }

  public boolean atVRMOrHigher(int vrm)
  {
    try
    {
      return getVRM() >= vrm;
    }
    catch (RuntimeException e)
    {
      DBU_Tools.trace("Release of " + getSystemName() + " not known", e);
      return false;
    }
  }

  /** Is the DB2 Multisystem option (option 27 of the operating system) installed?  Read from
   * QSYS2.SOFTWARE_PRODUCT_INFO; false when it cannot be read.
   */
  public boolean isDB2MultiSystemProductInstalled()
  {
    try
    {
      java.sql.PreparedStatement ps = getConnection().prepareStatement(
        "SELECT COUNT(*) FROM QSYS2" + getSeparator() + "SOFTWARE_PRODUCT_INFO WHERE PRODUCT_OPTION = ? AND PRODUCT_ID LIKE ? AND SYMBOLIC_LOAD_STATE = ?");
      try
      {
        ps.setString(1, "27");
        ps.setString(2, "57%SS1");
        ps.setString(3, "*INSTALLED");
        java.sql.ResultSet rs = ps.executeQuery();
        return rs.next() && rs.getInt(1) > 0;
      }
      finally
      {
        ps.close();
      }
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Installed products not known", e);
      return false;
    }
  }

  /** The web console hands its tasks a task context; its panels need the UI-neutral code.
   */
  public boolean doesConsoleRequireUINeutralCode()
  {
    try
    {
      return m_cciContext != null && m_cciContext.getTaskContext() != null;
    }
    catch (RuntimeException e)
    {
      return false;
    }
  }

  public UserContext getUserContext()
  {
    if (m_cciContext == null || m_cciContext.getUserContext() == null)
      return null;
    Object o = m_cciContext.getUserContext().getContextObject(UserContext.class);
    return (o instanceof UserContext) ? (UserContext)o : null;
  }

  //
  // Database
  //

  /** The database object, or null for the system database. */
  public DBU_Database getDatabaseObject()
  {
    return m_database;
  }

  /** True when this environment works on the system database (sysbase). */
  public boolean isConnectionSysbase()
  {
    return m_database == null || m_database.getIsSysbase();
  }

  /** The name of the database: the relational database name, or the system's name for the
   * system database when no database object was given.
   */
  public String getDatabaseName()
  {
    if (m_database != null)
      return m_database.getLongName();
    return getSystemName().toUpperCase(Locale.ENGLISH);
  }

  /** The relational database name the connection goes to; *LOCAL for the system database. */
  public String getDatabaseLocationName()
  {
    if (isConnectionSysbase())
      return "*LOCAL";
    if (m_database != null && m_database.getTypeValue() == DBU_Database.TYPE_REMOTE && m_database.getRemoteLocation() != null &&
        m_database.getRemoteLocation().length() > 0)
      return m_database.getRemoteLocation();
    return getDatabaseName();
  }

  /** The ASP number of the database as digits ("1" for the system database). */
  public String getDatabaseLocationASP()
  {
    return String.valueOf(m_database == null ? 1 : m_database.getASPNumber());
  }

  /** The schema that holds the control files of the database: QSYS2 for the system database,
   * QSYS2 followed by the 5-digit ASP number for an independent ASP.
   */
  public String getIASPControlFileSchema()
  {
    if (isConnectionSysbase())
      return "QSYS2";
    String asp = "00000" + getDatabaseLocationASP();
    return "QSYS2" + asp.substring(asp.length() - 5);
  }

  public String getSystemAndDatabaseNameForTitle()
  {
    if (isConnectionSysbase())
      return getSystemName();
    return getSystemName() + " - " + getDatabaseName();
  }

  /** The schema unqualified names go to: the user's own schema. */
  public String getDefaultSchema()
  {
    return getUserID().toUpperCase(Locale.ENGLISH);
  }

  /** Separator between schema and object name in statements: / with system naming, else . */
  public String getSeparator()
  {
    if (m_dataSource instanceof AS400JDBCDataSource && "system".equalsIgnoreCase(((AS400JDBCDataSource)m_dataSource).getNaming()))
      return "/";
    if (m_dataSource instanceof Properties && "system".equalsIgnoreCase(((Properties)m_dataSource).getProperty("naming")))
      return "/";
    return ".";
  }

  //
  // Connection
  //

  /** The JDBC connection to the database, opened on first use.  Environments made with a
   * shared connection share it per system and database.
   */
  public Connection getConnection() throws SQLException
  {
    if (m_bSharedConnection)
    {
      synchronized (s_sharedConnections)
      {
        String key = getSystemName() + "/" + getDatabaseLocationName() + getSeparator();
        Connection c = (Connection)s_sharedConnections.get(key);
        if (c == null || c.isClosed())
        {
          c = openConnection();
          s_sharedConnections.put(key, c);
        }
        return c;
      }
    }
    if (m_connection == null || m_connection.isClosed())
      m_connection = openConnection();
    return m_connection;
  }

  private Connection openConnection() throws SQLException
  {
    Properties props = (m_dataSource instanceof Properties) ? (Properties)m_dataSource
                                                            : getDefaultConnectionProperties(this, getUserLocale());
    if (m_dataSource instanceof AS400JDBCDataSource)
    {
      AS400JDBCDataSource ds = (AS400JDBCDataSource)m_dataSource;
      String[][] settings = { { "naming", ds.getNaming() }, { "date format", ds.getDateFormat() },
                              { "time format", ds.getTimeFormat() }, { "decimal separator", ds.getDecimalSeparator() } };
      for (int i = 0; i < settings.length; i++)
        if (settings[i][1] != null)
          props.put(settings[i][0], settings[i][1]);
    }
    String url = "jdbc:as400://" + getSystemName();
    if (!isConnectionSysbase())
      url += ";database name=" + getDatabaseLocationName();
    DBU_Tools.trace("Connecting to " + url);
    Connection c = DriverManager.getConnection(url, props);
    if (m_defaultWait >= 0)
      applyDefaultWait(c);
    return c;
  }

  /** Default wait (for locks) of the connection's job, in seconds: CHGJOB DFTWAIT. */
  public void setDefaultWait(int seconds)
  {
    m_defaultWait = seconds;
    if (m_connection != null)
      applyDefaultWait(m_connection);
  }

  private void applyDefaultWait(Connection c)
  {
    try
    {
      PreparedStatement s = c.prepareStatement("CALL QSYS2" + getSeparator() + "QCMDEXC(?)");
      try
      {
        s.setString(1, "CHGJOB DFTWAIT(" + m_defaultWait + ")");
        s.execute();
      }
      finally
      {
        s.close();
      }
    }
    catch (SQLException e)
    {
      DBU_Tools.trace("Lock wait not set", e);
    }
  }

  /** Close this environment's own connection (a shared one stays open for the console). */
  public void close()
  {
    try
    {
      if (m_connection != null)
        m_connection.close();
    }
    catch (SQLException e)
    {
      DBU_Tools.trace("Error closing connection", e);
    }
    m_connection = null;
  }

  /** Connection properties: the user, SQL naming, ISO dates and times, and the database. */
  public static Properties getDefaultConnectionProperties(DBU_Environment env, Locale locale)
  {
    Properties p = new Properties();
    p.put("user", env.getUserID());
    p.put("naming", "sql");
    p.put("date format", "iso");
    p.put("time format", "iso");
    p.put("decimal separator", ".");
    if (!env.isConnectionSysbase())
      p.put("database name", env.getDatabaseLocationName());
    if (locale != null)
      p.put("locale", locale.toString());
    return p;
  }

  /** A data source for a system and database, with the connection settings of the database
   * tasks (setDataSourceDefaults).
   */
  public static AS400JDBCDataSource getDataSource(String system, String database, ICciContext ctx)
  {
    AS400JDBCDataSource ds = new AS400JDBCDataSource(system);
    AS400 as400 = systemFromContext(ctx);
    if (system != null && system.equalsIgnoreCase(as400.getSystemName()))
      ds.setUser(as400.getUserId());
    if (database != null && database.length() > 0)
      ds.setDatabaseName(database);
    setDataSourceDefaults(ds, system);
    return ds;
  }

  /** SQL naming, ISO dates and times, period as the decimal separator. */
  public static void setDataSourceDefaults(AS400JDBCDataSource ds, String system)
  {
    if (system != null)
      ds.setServerName(system);
    ds.setNaming("sql");
    ds.setDateFormat("iso");
    ds.setTimeFormat("iso");
    ds.setDecimalSeparator(".");
  }

  //
  // Authority and products
  //

  /** Is the user allowed to use the function (a function usage ID)?  The server keeps the
   * usage settings in QSYS2.FUNCTION_USAGE; a user with no setting there is allowed.
   */
  public boolean isUserAuthorizedToFolder(String functionId) throws Exception
  {
    PreparedStatement ps = getConnection().prepareStatement(
      "SELECT USAGE FROM QSYS2" + getSeparator() + "FUNCTION_USAGE WHERE FUNCTION_ID = ? AND USER_NAME IN (?, '*PUBLIC') " +
      "ORDER BY CASE WHEN USER_NAME = '*PUBLIC' THEN 1 ELSE 0 END");
    try
    {
      ps.setString(1, functionId);
      ps.setString(2, getUserID().toUpperCase(Locale.ENGLISH));
      ResultSet rs = ps.executeQuery();
      return !rs.next() || !"DENIED".equals(rs.getString(1).trim());
    }
    finally
    {
      ps.close();
    }
  }

  //
  // Console
  //

  /** Show a message in the console's status area. */
  public void updateStatusArea(String message)
  {
    if (m_bConsoleTree && message != null && message.length() > 0)
      System.out.println("[status] " + message);
  }

  /** Ask the console to refresh the list in its right pane (after a change). */
  public void refreshActiveTreeList(String message)
  {
    updateStatusArea(message);
    if (m_bConsoleTree)
      System.out.println("[refresh] active list");
  }

  /** Ask the console to refresh the selected items. */
  public void refreshSelectedTreeListItems(String message)
  {
    updateStatusArea(message);
    if (m_bConsoleTree)
      System.out.println("[refresh] selected items");
  }

  /** Ask the console to refresh its tree. */
  public void refreshTreeList(String message)
  {
    updateStatusArea(message);
    if (m_bConsoleTree)
      System.out.println("[refresh] tree");
  }

  /** The user's preference node of the given path, made when it is missing. */
  public static RegistryNode getOrCreateRegistryNode(ICciContext ctx, String name)
  {
    try
    {
      WindowsRegistry registry = (WindowsRegistry)Registry.getInstance(1);
      RegistryNode root = registry.getRoot("User");
      String path = "Database/" + name;
      return root.nodeExists(path) ? root.getNode(path) : root.createNode(path);
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Registry node " + name + " not available", e);
      return null;
    }
  }
}
