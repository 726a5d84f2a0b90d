package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.User;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameConstants;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingException;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.AbstractDescriptor;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.ValueDescriptor;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

/**
 * Helpers of the database code: tracing, CL commands, object checks, icons, and the formatting
 * and checking of names, numbers, dates and choice lists.
 */
public class DBU_Tools
{
  /** Folder of the database images */
  private static final String IMAGE_PATH = "com/ibm/as400/opnav/dbutil/";
  /** Types of the console's database items (the folders the databases list makes) */
  private static final String[] DATABASE_ITEM_TYPES = {
    "SysbaseDatabaseFolder", "DatabaseFolder", "VariedOffIASPDatabase", "SwitchedIASPDatabase",
    "RemoteDatabase", "UnknownDatabase"
  };
  /** Trace output is on when the system property dbutil.trace is true */
  private static final boolean s_bTrace = Boolean.getBoolean("dbutil.trace");
  private static int s_uniqueCounter = 0;

  private boolean m_bGoodName;   // the last name checked was an ordinary (undelimited) name

  public DBU_Tools()
  {
  }

  //
  // Trace
  //

  public static void trace(String s)
  {
    if (s_bTrace)
      System.err.println("[dbutil] " + s);
  }

  public static void trace(String message, Exception e)
  {
    if (s_bTrace)
    {
      System.err.println("[dbutil] " + message + ": " + e);
      e.printStackTrace();
    }
  }

  //
  // Server
  //

  /** Run a CL command on the server; a failure is thrown with the server's messages (each as
   * "ID: text"), so callers can look for a message ID.
   */
  public static boolean callCLCommand(String cmd, DBU_Environment env) throws Exception
  {
    trace("CL: " + cmd);
    CommandCall cc = new CommandCall(env.getAS400Object());
    if (cc.run(cmd))
      return true;
    StringBuffer sb = new StringBuffer();
    AS400Message[] msgs = cc.getMessageList();
    for (int i = 0; msgs != null && i < msgs.length; i++)
    {
      if (sb.length() > 0)
        sb.append("\n");
      sb.append(msgs[i].getID()).append(": ").append(msgs[i].getText());
    }
    throw new Exception(sb.length() > 0 ? sb.toString() :
                        MessageFormat.format(env.getString("COMMAND_FAILED"), new Object[] { cmd }));
  }

  /** Does the object exist (and, when authority is given, may the user use it so)?  CHKOBJ. */
  public static boolean checkObject(DBU_Environment env, DBU_SystemIdentifier name, DBU_SystemIdentifier schema, String type, String authority)
  {
    String cmd = "CHKOBJ OBJ(" + schema.toClParameter() + "/" + name.toClParameter() + ") OBJTYPE(" + type + ")" +
                 ((authority != null) ? " AUT(" + authority + ")" : "");
    try
    {
      return callCLCommand(cmd, env);
    }
    catch (Exception e)
    {
      trace("Object check failed: " + cmd, e);
      return false;
    }
  }

  /** Does the file exist? */
  public static boolean checkObject(DBU_Environment env, DBU_SystemIdentifier name, DBU_SystemIdentifier schema)
  {
    return checkObject(env, name, schema, "*FILE", null);
  }

  /** Does the file name in schema (system names) exist? */
  public static boolean checkObject(DBU_Environment env, String name, String schema)
  {
    return checkObject(env, DBU_NameFactory.createSystemIdentifierQuiet(name, DBU_NameContainer.INAV_OBJECT_NAME.SYSTEM_IDENTIFIER),
                       DBU_NameFactory.createSystemIdentifierQuiet(schema, DBU_NameContainer.INAV_OBJECT_NAME.SYSTEM_IDENTIFIER));
  }

  /** Throw when the object's file does not exist or the user lacks the authority to it. */
  public static void checkObject(DBU_Environment env, DBU_DatabaseObject o, String authority)
  {
    if (!checkObject(env, o.getShortNameObj(), o.getSchemaNameObj(), "*FILE", authority))
      throw new IllegalStateException(MessageFormat.format(env.getString("OBJECT_NOT_FOUND"),
                                                           new Object[] { o.getQualifiedDisplayName(env) }));
  }

  /** Throw when the schema does not exist. */
  public static void checkSchema(DBU_Environment env, DBU_SystemIdentifier schema) throws Exception
  {
    if (!checkObject(env, schema, DBU_NameFactory.createSystemIdentifierQuiet("QSYS", DBU_NameContainer.HARD_CODED.SYSTEM_ORDINARY), "*LIB", null))
      throw new Exception(MessageFormat.format(env.getString("SCHEMA_DOES_NOT_EXIST"),
                                               new Object[] { schema.toDisplay(), env.getDatabaseName() }));
  }

  public static void checkSchema(DBU_Environment env, String schema) throws Exception
  {
    checkSchema(env, DBU_NameFactory.createSystemIdentifier(schema, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER));
  }

  /** Throw when the user lacks the special authority (e.g. User.SPECIAL_AUTHORITY_JOB_CONTROL). */
  public static void checkUserAuthority(DBU_Environment env, String authority)
  {
    String[] held = new User(env.getAS400Object(), env.getUserID()).getSpecialAuthority();
    for (int i = 0; held != null && i < held.length; i++)
      if (authority.equals(held[i]))
        return;
    throw new IllegalStateException(MessageFormat.format(env.getString("USER_LACKS_SPECIAL_AUTHORITY"),
                                                         new Object[] { env.getUserID(), authority }));
  }

  /** The members (partitions) of a table, view or index, from QSYS2.SYSPARTITIONSTAT; a file
   * with no partition rows there has the one member of its own name.  bFirst puts *FIRST before
   * them.
   */
  public static Vector getTableorViewMemberList(DBU_DatabaseObject obj, boolean bFirst, DBU_Environment env)
  {
    Vector members = new Vector();
    if (bFirst)
      members.addElement("*FIRST");
    try
    {
      PreparedStatement ps = env.getConnection().prepareStatement(
        "SELECT TABLE_PARTITION FROM QSYS2" + env.getSeparator() + "SYSPARTITIONSTAT " +
        "WHERE SYSTEM_TABLE_SCHEMA = ? AND SYSTEM_TABLE_NAME = ? ORDER BY TABLE_PARTITION");
      try
      {
        ps.setString(1, obj.getSchema());
        ps.setString(2, obj.getShortName());
        ResultSet rs = ps.executeQuery();
        while (rs.next())
          members.addElement(rs.getString(1).trim());
      }
      finally
      {
        ps.close();
      }
    }
    catch (Exception e)
    {
      trace("Members of " + obj.getShortName() + " not read", e);
    }
    if (members.size() == (bFirst ? 1 : 0))
      members.addElement(obj.getShortName());
    return members;
  }

  /** Choices of the members of a table or view; bFirst adds the first-member choice first. */
  public static ValueDescriptor[] getTableorViewMemberListValueDescriptors(DBU_DatabaseObject obj, boolean bFirst, DBU_Environment env)
  {
    Vector members = getTableorViewMemberList(obj, false, env);
    int offset = bFirst ? 1 : 0;
    ValueDescriptor[] vds = new ValueDescriptor[members.size() + offset];
    if (bFirst)
      vds[0] = new ValueDescriptor("*FIRST", env.getString("FIRST_PARTITION"));
    for (int i = 0; i < members.size(); i++)
      vds[i + offset] = new ValueDescriptor((String)members.elementAt(i), (String)members.elementAt(i));
    return vds;
  }

  /** The data size of a file's member (*FIRST: its first member), from QSYS2.SYSPARTITIONSTAT,
   * for display ("" when the server keeps no size for it).
   */
  public static String getFileSize(String file, String member, String schema, DBU_Environment env)
  {
    boolean bFirst = (member == null || member.equals("*FIRST"));
    try
    {
      PreparedStatement ps = env.getConnection().prepareStatement(
        "SELECT DATA_SIZE FROM QSYS2" + env.getSeparator() + "SYSPARTITIONSTAT WHERE SYSTEM_TABLE_SCHEMA = ? AND SYSTEM_TABLE_NAME = ?" +
        (bFirst ? "" : " AND TABLE_PARTITION = ?") + " ORDER BY TABLE_PARTITION");
      try
      {
        ps.setString(1, schema);
        ps.setString(2, file);
        if (!bFirst)
          ps.setString(3, member);
        ResultSet rs = ps.executeQuery();
        if (rs.next() && rs.getBigDecimal(1) != null)
          return generateDisplaySize(rs.getBigDecimal(1), 2, env);
      }
      finally
      {
        ps.close();
      }
    }
    catch (Exception e)
    {
      trace("Size of " + schema + "/" + file + " not read", e);
    }
    return "";
  }

  /** The translated DECFLOAT rounding mode of a catalog value (HALF_EVEN, CEILING, ...). */
  public static String getDisplayDecfloatRoundingModeFromDspfdOrCatalog(String mode, DBU_Environment env)
  {
    if (mode == null || mode.trim().length() == 0)
      return "";
    return env.getString("DECFLOAT_ROUNDING_" + mode.trim().toUpperCase(Locale.ENGLISH));
  }

  /** The database of a console object name: the database item it is in (resolved through the
   * databases list that listed it), or null when it is not inside a database (the system
   * database is then meant).  A database item that the list does not hold is an error.
   */
  public static DBU_Database getDatabaseFromDatabasesList(ObjectName on)
  {
    ObjectName n = on;
    while (n != null)
    {
      String type;
      try
      {
        type = n.getObjectType();
      }
      catch (Exception e)
      {
        return null;
      }
      for (int i = 0; i < DATABASE_ITEM_TYPES.length; i++)
      {
        if (DATABASE_ITEM_TYPES[i].equals(type))
        {
          Object o = null;
          String name = "";
          try
          {
            name = n.getDisplayName();
            o = n.getListObject();
          }
          catch (Exception e)
          {
            trace("Database " + name + " not in the databases list", e);
            throw new IllegalArgumentException(MessageFormat.format(DBU_Environment.getDefaultString("DATABASE_NOT_FOUND"),
                                                                    new Object[] { name }) + " " + e.getMessage());
          }
          if (o instanceof DBU_Database)
            return (DBU_Database)o;
          throw new IllegalArgumentException(MessageFormat.format(DBU_Environment.getDefaultString("DATABASE_NOT_FOUND"),
                                                                  new Object[] { name }));
        }
      }
      try
      {
        n = n.getParentFolder();
      }
      catch (Exception e)
      {
        n = null;
      }
    }
    return null;
  }

  /** The schema name of a console object name: the nearest schema item it is in. */
  public static String getSchemaNameFromObjectName(ObjectName o)
  {
    ObjectName n = o;
    try
    {
      while (n != null)
      {
        String type = n.getObjectType();
        if ("SysbaseSchemaFolder".equals(type) || "IASPSchemaFolder".equals(type))
          return n.getDisplayName();
        n = n.getParentFolder();
      }
    }
    catch (Exception e)
    {
      trace("No schema in object name", e);
    }
    return null;
  }

  //
  // Images and headers
  //

  /** The image of a database item type (the console folder types, or an object's catalog type
   * code when obj is given).
   */
  public static String getIconPathForDBObject(String type, DBU_DatabaseObject obj)
  {
    String name = type;
    if (obj != null)
    {
      String code = obj.getType();
      if (code.equals("TB") || code.equals("PF") || code.equals("P")) name = "table";
      else if (code.equals("VW") || code.equals("LF") || code.equals("V")) name = "view";
      else if (code.equals("MQ")) name = "mqt";
      else if (code.equals("IX") || code.equals("I")) name = "index";
      else if (code.equals("AL") || code.startsWith("ALIAS")) name = "alias";
      else if (code.length() > 0) name = code;
    }
    if (name == null || name.length() == 0)
      name = "object";
    return IMAGE_PATH + name.replace(' ', '_').toLowerCase(Locale.ENGLISH) + "16.gif";
  }

  /** The header above a list: the database it shows, and the filter when there is one. */
  public static String formatListHeaderWithDatabaseName(ObjectName on, String filter, DBU_Environment env)
  {
    if (env == null)
      return (filter == null) ? "" : filter;
    String db = env.getDatabaseName();
    if (filter == null || filter.length() == 0)
      return MessageFormat.format(env.getString("LIST_HEADER_DATABASE"), new Object[] { db });
    return MessageFormat.format(env.getString("LIST_HEADER_DATABASE_AND_FILTER"), new Object[] { db, filter });
  }

  //
  // Names
  //

  /** Text for an SQL string literal (mode 0: apostrophes doubled) or for a CL name (mode 1:
   * quoted when it is not an ordinary name, quotes inside doubled).
   */
  public static String doubleDelimiters(String s, int mode)
  {
    if (s == null)
      return "";
    if (mode == 0)
      return s.replace("'", "''");
    String exact = stripQuotes(s);
    if (isOrdinaryName(exact))
      return exact;
    return "\"" + exact.replace("\"", "\"\"") + "\"";
  }

  /** A name written "between quotes" as the exact name (quotes inside undoubled). */
  public static String stripQuotes(String s)
  {
    if (s == null)
      return null;
    String t = s.trim();
    if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\""))
      return t.substring(1, t.length() - 1).replace("\"\"", "\"");
    return s;
  }

  /** The system name of a schema given as it is written ("quoted" or not). */
  public static String determineSchemaShortName(String schema)
  {
    return (schema == null) ? "" : stripQuotes(schema.trim());
  }

  /** schema.name as written in an SQL statement (just the name when schema is null). */
  public static String formatObjectNameForSQL(String name, String schema, DBU_Environment env)
  {
    String n = doubleDelimiters(name, 1);
    if (schema == null || schema.length() == 0)
      return n;
    return doubleDelimiters(schema, 1) + env.getSeparator() + n;
  }

  /** The exact name of a name that may be written "between quotes"; an empty name is an error. */
  public static String makeGoodDisplayName(String name, DBU_Environment env) throws Exception
  {
    String exact = (name == null) ? "" : stripQuotes(name.trim());
    if (exact.length() == 0)
      throw new Exception(MessageFormat.format(env.getString("NAMING_EMPTY_NAME"), new Object[] { "" }));
    return exact;
  }

  /** Check an SQL name typed by the user; returns the exact name. */
  public String makeGoodName(String name, DBU_Environment env) throws Exception
  {
    try
    {
      String exact = DBU_NameFactory.createSQLIdentifier(name, DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER).toDisplay();
      m_bGoodName = isOrdinaryName(exact);
      return exact;
    }
    catch (DBU_NamingException e)
    {
      throw e.toIllegalUserDataException(env);
    }
  }

  /** Check a system name typed by the user; returns the exact name.  bAllowDelimited false
   * allows only ordinary names.
   */
  public String isGoodAS400Name(String name, DBU_Environment env, boolean bAllowDelimited) throws Exception
  {
    try
    {
      String exact = DBU_NameFactory.createSystemIdentifier(name, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER).toDisplay();
      m_bGoodName = isOrdinaryName(exact);
      if (!m_bGoodName && !bAllowDelimited)
        throw new DBU_NamingException("NAMING_INVALID_NAME", name);
      return exact;
    }
    catch (DBU_NamingException e)
    {
      throw e.toIllegalUserDataException(env);
    }
  }

  /** Check a short (system) name typed by the user; returns the exact name. */
  public String isGoodShortAS400Name(String name, DBU_Environment env) throws Exception
  {
    return isGoodAS400Name(name, env, true);
  }

  /** True when the last name checked by this object was an ordinary (unquoted) name. */
  public boolean getGoodAS400NameFlag()
  {
    return m_bGoodName;
  }

  private static boolean isOrdinaryName(String s)
  {
    if (s.length() == 0)
      return false;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean bLetter = (c >= 'A' && c <= 'Z') || c == '$' || c == '#' || c == '@';
      if (!bLetter && (i == 0 || !((c >= '0' && c <= '9') || c == '_')))
        return false;
    }
    return true;
  }

  /** A system name not used before in this program run (for work files): Q, the time, a count. */
  public static synchronized String generateUniqueShortName()
  {
    s_uniqueCounter = (s_uniqueCounter + 1) % 1000;
    String t = Long.toString(System.currentTimeMillis() / 1000 % 1000000L, 36).toUpperCase(Locale.ENGLISH);
    String c = "000" + s_uniqueCounter;
    return "Q" + t + c.substring(c.length() - 3);
  }

  public static String replaceCharacter(String s, char from, char to)
  {
    return (s == null) ? null : s.replace(from, to);
  }

  /** The first character upper-case, the rest lower-case ("MYSYSTEM" gives "Mysystem"). */
  public static String upperFirstCharOnly(String s)
  {
    if (s == null || s.length() == 0)
      return s;
    return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
  }

  /** A text usable as a descriptor (element) name: letters, digits and _ only. */
  public static String sanitizeDescriptorName(String s)
  {
    if (s == null)
      return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      sb.append(Character.isLetterOrDigit(c) ? c : '_');
    }
    return sb.toString();
  }

  /** Show jobs in a list: job name, user, number and the system. */
  public static void showJobListForJobs(Vector jobs, String title, DBU_Environment env)
  {
    ColumnDescriptor[] cols = { new ColumnDescriptor("JOB", env.getString("JOB")), new ColumnDescriptor("USER", env.getString("USER")),
                                new ColumnDescriptor("NUMBER", env.getString("JOB_NUMBER")), new ColumnDescriptor("SYSTEM", env.getString("SYSTEM")) };
    ItemDescriptor[][] rows = new ItemDescriptor[jobs.size()][];
    for (int i = 0; i < rows.length; i++)
    {
      DBU_Job j = (DBU_Job)jobs.elementAt(i);
      rows[i] = new ItemDescriptor[] { new ItemDescriptor("JOB_" + i, j.getJobName()), new ItemDescriptor("USER_" + i, j.getJobUser()),
                                       new ItemDescriptor("NUMBER_" + i, j.getJobNumber()), new ItemDescriptor("SYSTEM_" + i, j.getSystemName()) };
      rows[i][0].setUserObject(j);
    }
    new com.ibm.as400.opnav.dbfunction.DBF_ObjectLister(env, null, title, null, false, "NONE", cols, rows).show();
  }

  /** A text written in English after the translations were done, shown as it is. */
  public static String preparePostMRIFreezeTextForDisplay(String s, DBU_Environment e)
  {
    return (s == null) ? "" : s;
  }

  public static String convertToHex(byte[] b)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; b != null && i < b.length; i++)
    {
      sb.append(Character.toUpperCase(Character.forDigit((b[i] >> 4) & 0xf, 16)));
      sb.append(Character.toUpperCase(Character.forDigit(b[i] & 0xf, 16)));
    }
    return sb.toString();
  }

  /** The translated name of an object authority (*ALL, *CHANGE, *USE, *EXCLUDE, ...). */
  public static String getDisplayAuthority(DBU_Environment env, String authority)
  {
    if (authority == null || authority.trim().length() == 0)
      return "";
    return env.getString("AUTHORITY_" + authority.trim().substring(authority.trim().startsWith("*") ? 1 : 0).toUpperCase(Locale.ENGLISH));
  }

  /** SQL built-in functions by category: 1 cast, 2 column, 3 datalink, 4 date and time,
   * 5 miscellaneous, 6 numeric, 7 partitioning, 8 string (index = category - 1). */
  private static final String[][] BUILT_IN_FUNCTIONS = {
    { "BIGINT", "BINARY", "BLOB", "CHAR", "CLOB", "DATE", "DBCLOB", "DECFLOAT", "DECIMAL", "DOUBLE", "FLOAT", "GRAPHIC",
      "INTEGER", "REAL", "SMALLINT", "TIME", "TIMESTAMP", "VARBINARY", "VARCHAR", "VARGRAPHIC" },
    { "AVG", "COUNT", "COUNT_BIG", "MAX", "MIN", "STDDEV", "SUM", "VARIANCE" },
    { "DLCOMMENT", "DLLINKTYPE", "DLURLCOMPLETE", "DLURLPATH", "DLURLPATHONLY", "DLURLSCHEME", "DLURLSERVER", "DLVALUE" },
    { "CURDATE", "CURTIME", "DAY", "DAYNAME", "DAYOFMONTH", "DAYOFWEEK", "DAYOFYEAR", "DAYS", "HOUR", "MICROSECOND",
      "MINUTE", "MONTH", "MONTHNAME", "NOW", "QUARTER", "SECOND", "TIMESTAMPDIFF", "WEEK", "YEAR" },
    { "COALESCE", "DATABASE", "HEX", "IDENTITY_VAL_LOCAL", "IFNULL", "LENGTH", "NULLIF", "RAISE_ERROR", "RRN", "VALUE" },
    { "ABS", "ACOS", "ASIN", "ATAN", "CEILING", "COS", "DEGREES", "EXP", "FLOOR", "LN", "LOG10", "MOD", "PI", "POWER",
      "RADIANS", "RAND", "ROUND", "SIGN", "SIN", "SQRT", "TAN", "TRUNCATE" },
    { "DBPARTITIONNAME", "DBPARTITIONNUM", "HASHED_VALUE" },
    { "CONCAT", "INSERT", "LCASE", "LEFT", "LOCATE", "LOWER", "LTRIM", "POSITION", "REPEAT", "REPLACE", "RIGHT", "RTRIM",
      "SPACE", "SUBSTR", "SUBSTRING", "TRANSLATE", "TRIM", "UCASE", "UPPER" }
  };
  /** Functions an expression of a restricted context (0, 1, 2: a check constraint, a default or
   * a condition, evaluated row by row) cannot use: column functions and the ones whose value
   * changes from call to call. */
  private static final String NOT_ROW_FUNCTIONS = " CURDATE CURTIME NOW RAND RRN IDENTITY_VAL_LOCAL RAISE_ERROR ";

  /** The built-in functions of a category (0 all), sorted, as items named and titled by the
   * function name; expressionContext -1 offers all, 0-2 only those a row expression can use.
   */
  public static ItemDescriptor[] getItemDescriptorListofBuiltInFunctions(int category, int expressionContext)
  {
    java.util.TreeSet names = new java.util.TreeSet();
    for (int c = 1; c <= BUILT_IN_FUNCTIONS.length; c++)
    {
      if (category != 0 && category != c)
        continue;
      if (expressionContext != -1 && c == 2)
        continue;
      for (int i = 0; i < BUILT_IN_FUNCTIONS[c - 1].length; i++)
        if (expressionContext == -1 || NOT_ROW_FUNCTIONS.indexOf(" " + BUILT_IN_FUNCTIONS[c - 1][i] + " ") < 0)
          names.add(BUILT_IN_FUNCTIONS[c - 1][i]);
    }
    ItemDescriptor[] items = new ItemDescriptor[names.size()];
    int i = 0;
    for (java.util.Iterator it = names.iterator(); it.hasNext(); i++)
    {
      String name = (String)it.next();
      items[i] = new ItemDescriptor(name, name);
    }
    return items;
  }

  //
  // Numbers, dates and times
  //

  /** A count as text that sorts in number order (zeros in front); trimDisplayableInt shows it. */
  public static StringBuffer makeDisplayableInt(String s)
  {
    String t = (s == null) ? "" : s.trim();
    StringBuffer sb = new StringBuffer();
    if (t.length() == 0)
      return sb;
    for (int i = t.length(); i < 20; i++)
      sb.append('0');
    return sb.append(t);
  }

  /** The number of makeDisplayableInt for display, with the user's digit grouping. */
  public static String trimDisplayableInt(StringBuffer sb)
  {
    String t = (sb == null) ? "" : sb.toString().trim();
    if (t.length() == 0)
      return "";
    try
    {
      return NumberFormat.getIntegerInstance().format(new BigDecimal(t));
    }
    catch (NumberFormatException e)
    {
      return t.replaceFirst("^0+(?=.)", "");   // a special value such as *SYSVAL, without the zeros in front
    }
  }

  /** Seconds as hours:minutes:seconds. */
  public static String convertSecondsToDurationFormat(int secs, DBU_Environment env)
  {
    int s = Math.abs(secs);
    String text = (s / 3600) + ":" + two((s / 60) % 60) + ":" + two(s % 60);
    return (secs < 0) ? "-" + text : text;
  }

  private static String two(int n)
  {
    return (n < 10) ? "0" + n : String.valueOf(n);
  }

  /** A size in bytes as a number with a unit (bytes, KB, MB, GB, TB) and the given number of
   * decimal digits.
   */
  public static String generateDisplaySize(BigDecimal d, int digits, DBU_Environment env)
  {
    if (d == null)
      return "";
    String[] units = { "SIZE_BYTES", "SIZE_KB", "SIZE_MB", "SIZE_GB", "SIZE_TB" };
    BigDecimal value = d;
    BigDecimal k = new BigDecimal(1024);
    int u = 0;
    while (value.abs().compareTo(k) >= 0 && u < units.length - 1)
    {
      value = value.divide(k, digits + 2, BigDecimal.ROUND_HALF_UP);
      u++;
    }
    NumberFormat nf = NumberFormat.getNumberInstance(env.getUserLocale());
    nf.setMaximumFractionDigits(u == 0 ? 0 : digits);
    nf.setMinimumFractionDigits(u == 0 ? 0 : digits);
    return MessageFormat.format(env.getString(units[u]), new Object[] { nf.format(value) });
  }

  /** A database timestamp (yyyy-mm-dd-hh.mm.ss.ffffff or yyyy-mm-dd hh:mm:ss) in the user's
   * format; dateFormat and timeFormat are DateFormat styles (3 short, 2 medium, ...).
   */
  public static String formatTimestampForDisplay(String ts, int dateFormat, int timeFormat, DBU_Environment env)
  {
    Timestamp t = parseTimestamp(ts);
    if (t == null)
      return (ts == null) ? "" : ts;
    return DateFormat.getDateTimeInstance(dateFormat, timeFormat, env.getUserLocale()).format(t);
  }

  /** The date of a database timestamp in the user's short date format. */
  public static String makeDatabaseDateAsDisplayableDateOnly(String ts, DBU_Environment env)
  {
    Timestamp t = parseTimestamp(ts);
    if (t == null)
      return (ts == null) ? "" : ts;
    return DateFormat.getDateInstance(DateFormat.SHORT, env.getUserLocale()).format(t);
  }

  private static Timestamp parseTimestamp(String ts)
  {
    if (ts == null || ts.trim().length() < 10)
      return null;
    String s = ts.trim();
    try
    {
      if (s.length() > 10 && s.charAt(10) == '-')      // yyyy-mm-dd-hh.mm.ss.ffffff
        s = s.substring(0, 10) + " " + s.substring(11, Math.min(s.length(), 19)).replace('.', ':') +
            (s.length() > 19 ? s.substring(19) : "");
      else if (s.length() == 10)
        s = s + " 00:00:00";
      return Timestamp.valueOf(s);
    }
    catch (IllegalArgumentException e)
    {
      return null;
    }
  }

  //
  // Choice lists
  //

  /** Choices of a list of database objects: names prefix0, prefix1, ..., titles the display
   * names (a schema's system name, as the dialogs read a chosen schema), each object kept as
   * the choice's user object.  bSort sorts the list by name first.
   */
  public static ValueDescriptor[] makeDBListIntoValueDescriptors(DBU_DatabaseObjectList l, boolean bSort, String prefix, DBU_Environment env)
  {
    return makeDBListIntoValueDescriptors(l, bSort, false, prefix, env);
  }

  /** As above; bBySchema sorts by schema, then name (the callers look a choice up by the
   * object's display name, so the titles stay the display names).
   */
  public static ValueDescriptor[] makeDBListIntoValueDescriptors(DBU_DatabaseObjectList l, boolean bSort, boolean bBySchema, String prefix, DBU_Environment env)
  {
    return makeDBListIntoValueDescriptors(l, bSort, bBySchema, false, prefix, env);
  }

  /** bQualified shows schema.name instead of the name. */
  private static ValueDescriptor[] makeDBListIntoValueDescriptors(DBU_DatabaseObjectList l, boolean bSort, boolean bBySchema, boolean bQualified,
                                                                  String prefix, DBU_Environment env)
  {
    if (l == null)
      return new ValueDescriptor[0];
    if (bSort)
      l.sortDBList(new int[] { bBySchema ? DBU_DatabaseObjectList.SORT_BY_SCHEMA : DBU_DatabaseObjectList.SORT_BY_NAME,
                               DBU_DatabaseObjectList.SORT_BY_NAME }, env);
    ValueDescriptor[] vds = new ValueDescriptor[l.size()];
    for (int i = 0; i < l.size(); i++)
    {
      DBU_DatabaseObject o = l.getDBObjectAt(i);
      vds[i] = new ValueDescriptor(prefix + i, bQualified ? o.getQualifiedDisplayName(env) : (o instanceof DBU_Schema) ? o.getShortName() : o.getDisplayName(env));
      vds[i].setUserObject(o);
    }
    return vds;
  }

  public static ValueDescriptor[] makeDBListIntoValueDescriptorsWithQualifiedDisplayName(DBU_DatabaseObjectList l, boolean bSort, String prefix, DBU_Environment env)
  {
    return makeDBListIntoValueDescriptors(l, bSort, true, true, prefix, env);
  }

  public static ValueDescriptor getValueDescriptorByTitle(ValueDescriptor[] vds, String title)
  {
    for (int i = 0; vds != null && i < vds.length; i++)
      if (vds[i].getTitle() != null && vds[i].getTitle().equals(title))
        return vds[i];
    return null;
  }

  public static ValueDescriptor getValueDescriptorByInternalName(ValueDescriptor[] vds, String name)
  {
    for (int i = 0; vds != null && i < vds.length; i++)
      if (vds[i].getName() != null && vds[i].getName().equals(name))
        return vds[i];
    return null;
  }

  /** The server's language identifiers with the language each stands for (sort sequences by language). */
  private static final String[][] LANGUAGE_IDS = {
    { "CHS", "zh", "CN" }, { "CHT", "zh", "TW" }, { "CSY", "cs", "" }, { "DAN", "da", "" }, { "DEU", "de", "" },
    { "ENG", "en", "GB" }, { "ENU", "en", "US" }, { "ESP", "es", "" }, { "FIN", "fi", "" }, { "FRA", "fr", "" },
    { "ITA", "it", "" }, { "JPN", "ja", "" }, { "KOR", "ko", "" }, { "NLD", "nl", "" }, { "NOR", "no", "" },
    { "PLK", "pl", "" }, { "PTB", "pt", "BR" }, { "PTG", "pt", "PT" }, { "RUS", "ru", "" }, { "SVE", "sv", "" } };

  /**
   * The language identifiers as choices: element 0 the ValueDescriptor[] (name: the identifier),
   * element 1 their titles as String[]. bJob puts *JOB first, bBlank a blank choice (name "BLANK")
   * for "none chosen", bJobRun *JOBRUN.
   */
  public static Object[] getLanguageIdListAsValuesAndStrings(boolean bJob, boolean bBlank, boolean bJobRun, DBU_Environment env)
  {
    Vector v = new Vector();
    if (bBlank)
      v.addElement(new ValueDescriptor("BLANK", ""));
    if (bJob)
      v.addElement(new ValueDescriptor("*JOB", "*JOB"));
    if (bJobRun)
      v.addElement(new ValueDescriptor("*JOBRUN", "*JOBRUN"));
    Locale locale = (env != null) ? env.getUserLocale() : Locale.getDefault();
    for (int i = 0; i < LANGUAGE_IDS.length; i++)
    {
      Locale l = new Locale(LANGUAGE_IDS[i][1], LANGUAGE_IDS[i][2]);
      v.addElement(new ValueDescriptor(LANGUAGE_IDS[i][0], LANGUAGE_IDS[i][0] + " - " + l.getDisplayName(locale)));
    }
    ValueDescriptor[] vds = new ValueDescriptor[v.size()];
    v.copyInto(vds);
    String[] titles = new String[vds.length];
    for (int i = 0; i < vds.length; i++)
      titles[i] = vds[i].getTitle();
    return new Object[] { vds, titles };
  }

  /** The name of the choice with the given title, or null. */
  public static String getInternalNameFromValueDescriptorList(ValueDescriptor[] vds, String title)
  {
    ValueDescriptor vd = getValueDescriptorByTitle(vds, title);
    return (vd == null) ? null : vd.getName();
  }

  /** The name of the choice with the given title, or null when no choice has it. */
  public static String isValueDescriptorInList(ValueDescriptor[] v, String t)
  {
    return getInternalNameFromValueDescriptorList(v, t);
  }

  /** The user object of the choice with the given title, or null. */
  public static Object getUserObjectFromValueDescriptorList(ValueDescriptor[] list, String title)
  {
    ValueDescriptor vd = getValueDescriptorByTitle(list, title);
    return (vd == null) ? null : vd.getUserObject();
  }

  /** The user object of the value or item descriptor with the given name or title, or null. */
  public static Object getUserObjectFromValueDescriptorList(AbstractDescriptor[] vds, String name)
  {
    for (int i = 0; vds != null && i < vds.length; i++)
    {
      if (vds[i] instanceof ValueDescriptor)
      {
        ValueDescriptor vd = (ValueDescriptor)vds[i];
        if (name.equals(vd.getName()) || name.equals(vd.getTitle()))
          return vd.getUserObject();
      }
      else if (vds[i] instanceof ItemDescriptor)
      {
        ItemDescriptor id = (ItemDescriptor)vds[i];
        if (name.equals(id.getName()) || name.equals(id.getTitle()))
          return id.getUserObject();
      }
    }
    return null;
  }

  /** Open the Query Options panel on the query options file (QAQQINI) of the schema, made as a
   * copy of the system's (QSYS) when the schema has none.
   */
  public static void editQueryOptionsFile(DBU_Environment env, com.ibm.ui.framework.UserTaskManager utm, DBU_SystemIdentifier schema)
  {
    String file = schema.toSqlObjectReference() + env.getSeparator() + "QAQQINI";
    try
    {
      if (!checkObject(env, DBU_NameConstants.QAQQINI, schema))
      {
        java.sql.Statement s = env.getConnection().createStatement();
        try
        {
          s.execute("CREATE TABLE " + file + " AS (SELECT * FROM QSYS" + env.getSeparator() + "QAQQINI) WITH DATA");
        }
        finally
        {
          s.close();
        }
      }
      DBU_QueryOptionsBean bean = new DBU_QueryOptionsBean(env, file);
      com.ibm.ui.framework.UserTaskManager options = new com.ibm.ui.framework.UserTaskManager(
        "com.ibm.as400.opnav.dbfunction.DBUMRI", "Query_Options", new com.ibm.ui.framework.DataBean[] { bean }, null, utm);
      options.setCaptionText("Query_Options", MessageFormat.format(env.getString("PANEL_TITLE_QUERY_OPTIONS"), new Object[] { file }));
      bean.setUTM(options);
      options.initializeDataBeans();
      options.invoke();
    }
    catch (Exception e)
    {
      new DBU_TaskMessage(e, env, utm).display();
    }
  }

  /** The data types a column, parameter or distinct type can have: the built-in types (LOBs,
   * DATALINK, graphic types and DECFLOAT each when asked for; DECFLOAT from V5R4), then, with
   * bDistinctTypes, the distinct types of the connection's database (schema.name, the
   * DBU_DistinctType as user object); a database holds the types of its own disk pools only, so
   * asp (the pool of the object being defined) narrows nothing further here.
   */
  public static ValueDescriptor[] getListOfDataTypeChoices(DBU_Environment env, String asp, boolean bLobs, boolean bDatalink,
                                                           boolean bGraphic, boolean bDecfloat, boolean bDistinctTypes)
  {
    String[] builtIn = { "BIGINT", "INTEGER", "SMALLINT", "DECIMAL", "NUMERIC", "FLOAT", "REAL", "DOUBLE", "DECFLOAT",
                         "CHARACTER", "VARCHAR", "CLOB", "GRAPHIC", "VARGRAPHIC", "DBCLOB", "BINARY", "VARBINARY", "BLOB",
                         "DATE", "TIME", "TIMESTAMP", "DATALINK", "ROWID" };
    Vector v = new Vector();
    for (int i = 0; i < builtIn.length; i++)
    {
      String t = builtIn[i];
      if ((!bLobs && t.endsWith("LOB")) || (!bDatalink && t.equals("DATALINK")) ||
          (!bGraphic && t.endsWith("GRAPHIC")) || (t.equals("DECFLOAT") && !(bDecfloat && env.atVRMOrHigher(DBU_Constants.V5R4M0))))
        continue;
      ValueDescriptor vd = new ValueDescriptor(t, t);
      vd.setUserObject(DBU_DistinctType.builtIn(t));
      v.addElement(vd);
    }
    if (bDistinctTypes)
    {
      try
      {
        PreparedStatement ps = env.getConnection().prepareStatement(
          "SELECT USER_DEFINED_TYPE_SCHEMA, USER_DEFINED_TYPE_NAME FROM QSYS2" + env.getSeparator() + "SYSTYPES" +
          " WHERE METATYPE = ? ORDER BY 1, 2");
        try
        {
        ps.setString(1, "U");
        ResultSet rs = ps.executeQuery();
        while (rs.next())
        {
          DBU_DistinctType dt = new DBU_DistinctType(rs.getString(2), rs.getString(1));
          dt.retrieveData(env);
          String title = rs.getString(1) + "." + rs.getString(2);
          ValueDescriptor vd = new ValueDescriptor(title, title);
          vd.setUserObject(dt);
          v.addElement(vd);
        }
        }
        finally
        {
          ps.close();
        }
      }
      catch (Exception e)
      {
        trace("Distinct types not read", e);
      }
    }
    ValueDescriptor[] vds = new ValueDescriptor[v.size()];
    v.copyInto(vds);
    return vds;
  }

  /**
   * Lets the user pick SQL statement examples (texts SQL_EXAMPLE_1, SQL_EXAMPLE_2, ... of the
   * message bundles) from a list; returns the chosen ones, none when the user cancels.
   */
  public static Vector showExampleChooser(DBU_Environment env, com.ibm.ui.framework.UserTaskManager utm)
  {
    Vector examples = new Vector();
    for (int i = 1; !env.getString("SQL_EXAMPLE_" + i).equals("SQL_EXAMPLE_" + i); i++)
      examples.addElement(env.getString("SQL_EXAMPLE_" + i));
    ItemDescriptor[][] rows = new ItemDescriptor[examples.size()][];
    for (int i = 0; i < rows.length; i++)
      rows[i] = new ItemDescriptor[] { new ItemDescriptor(String.valueOf(i), (String)examples.elementAt(i)) };
    com.ibm.as400.opnav.dbfunction.DBF_ObjectLister lister = new com.ibm.as400.opnav.dbfunction.DBF_ObjectLister(
      env, utm, env.getString("SQL_EXAMPLES_TITLE"), env.getString("SQL_EXAMPLES_CAPTION"), true, "MULTIPLE",
      new com.ibm.ui.framework.ColumnDescriptor[] { new com.ibm.ui.framework.ColumnDescriptor("EXAMPLE", env.getString("SQL_EXAMPLES_CAPTION")) },
      rows);
    lister.show();
    Vector chosen = new Vector();
    int[] selection = lister.getObjectListSelection();
    for (int i = 0; selection != null && i < selection.length; i++)
      chosen.addElement(examples.elementAt(selection[i]));
    return chosen;
  }

  /** The interface (middleware) a client connected through, for display: { type, name, level },
   * each trimmed, "" when the server recorded none.  With bCombined the name carries the level
   * in parentheses.
   */
  public static String[] formatMiddlewareInfoForDisplay(String type, String name, String level, boolean bCombined, DBU_Environment env)
  {
    String t = (type == null) ? "" : type.trim();
    String n = (name == null) ? "" : name.trim();
    String l = (level == null) ? "" : level.trim();
    if (bCombined && l.length() > 0)
      n = n + " (" + l + ")";
    return new String[] { t, n, l };
  }
}
