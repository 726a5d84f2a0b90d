package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * A list of database objects, with the catalog queries that make the lists of each kind of
 * object and the orders the database tasks need.
 */
public class DBU_DatabaseObjectList extends Vector
{
  /** Sort keys of sortDBList() */
  public static final int SORT_BY_NAME   = 1;
  public static final int SORT_BY_SCHEMA = 2;
  public static final int SORT_BY_TYPE   = 3;
  public static final int SORT_BY_TEXT   = 4;

  private int[] m_sortedBy;             // keys of the last sortDBList(), null when not sorted
  private DBU_Environment m_sortEnv;    // environment of the last sortDBList()

  public DBU_DatabaseObjectList()
  {
  }

  public void append(DBU_DatabaseObjectList other)
  {
    if (other != null)
      addAll(other);
  }

  public DBU_DatabaseObject getDBObjectAt(int i)
  {
    return (DBU_DatabaseObject)elementAt(i);
  }

  //
  // Orders
  //

  /** The list is no longer known to be in the order of the last sortDBList(). */
  public void resetSortedBy()
  {
    m_sortedBy = null;
  }

  /** Sort the list by the given keys (SORT_BY_NAME, ...), in the user's collating order. */
  public void sortDBList(int[] keys, DBU_Environment env)
  {
    m_sortedBy = keys;
    m_sortEnv = env;
    Collections.sort(this, keyComparator(keys, env));
  }

  private static Comparator keyComparator(final int[] keys, final DBU_Environment env)
  {
    final Collator collator = Collator.getInstance(env == null ? java.util.Locale.getDefault() : env.getUserLocale());
    return new Comparator() {
      public int compare(Object a, Object b)
      {
        DBU_DatabaseObject o1 = (DBU_DatabaseObject)a;
        DBU_DatabaseObject o2 = (DBU_DatabaseObject)b;
        for (int i = 0; i < keys.length; i++)
        {
          int c = collator.compare(sortValue(o1, keys[i], env), sortValue(o2, keys[i], env));
          if (c != 0)
            return c;
        }
        return 0;
      }
    };
  }

  private static String sortValue(DBU_DatabaseObject o, int key, DBU_Environment env)
  {
    String s;
    switch (key)
    {
      case SORT_BY_SCHEMA: s = o.getSchema(); break;
      case SORT_BY_TYPE:   s = o.getType(); break;
      case SORT_BY_TEXT:   s = o.getText(); break;
      default:             s = o.getDisplayName(env);
    }
    return (s == null) ? "" : s;
  }

  /** Add a schema that is not in the list yet (same system name); when bKeepOrder is set and
   * the list is sorted, at its place in that order.  Returns false when it was there already.
   */
  public boolean insertElement(DBU_Schema schema, boolean bKeepOrder)
  {
    for (int i = 0; i < size(); i++)
    {
      DBU_DatabaseObject o = getDBObjectAt(i);
      if (o.getShortNameObj() != null && o.getShortNameObj().equals(schema.getShortNameObj()))
        return false;
    }
    if (bKeepOrder && m_sortedBy != null)
    {
      Comparator c = keyComparator(m_sortedBy, m_sortEnv);
      int i = 0;
      while (i < size() && c.compare(elementAt(i), schema) <= 0)
        i++;
      insertElementAt(schema, i);
    }
    else
      addElement(schema);
    return true;
  }

  /** Order for dropping: what depends on other objects before them (constraints, triggers,
   * indexes, aliases, views, then tables, types and sequences, schemas last).
   */
  public void sortForDelete(DBU_Environment env)
  {
    sortByRank(DELETE_ORDER);
  }

  /** Order for generating SQL: what others depend on first (schemas, types, sequences,
   * tables, views, indexes, constraints, triggers, aliases, routines).
   */
  public void sortForGenSQL(DBU_Environment env)
  {
    sortByRank(CREATE_ORDER);
  }

  private static final String[] CREATE_ORDER = {
    "SCHEMA", "DISTINCT TYPE", "TYPE", "SEQUENCE", "TB", "PF", "MQ", "VW", "LF", "IX", "INDEX",
    "PRIMARY KEY", "UNIQUE", "CHECK", "FOREIGN KEY", "TRIGGER", "AL", "FUNCTION", "PROCEDURE", "UDR"
  };
  private static final String[] DELETE_ORDER = {
    "TRIGGER", "FOREIGN KEY", "CHECK", "UNIQUE", "PRIMARY KEY", "AL", "IX", "INDEX", "LF", "VW", "MQ",
    "TB", "PF", "FUNCTION", "PROCEDURE", "UDR", "SEQUENCE", "DISTINCT TYPE", "TYPE", "SCHEMA"
  };

  /** Stable sort by the position of each object's type in the order (others in the middle). */
  private void sortByRank(final String[] order)
  {
    Collections.sort(this, new Comparator() {
      public int compare(Object a, Object b)
      {
        return rank(((DBU_DatabaseObject)a).getType()) - rank(((DBU_DatabaseObject)b).getType());
      }
      private int rank(String type)
      {
        for (int i = 0; i < order.length; i++)
          if (order[i].equals(type))
            return (i < order.length / 2) ? i : i + 1;
        return order.length / 2;
      }
    });
    resetSortedBy();
  }

  //
  // Catalog queries
  //

  /** The databases of the system's relational database directory (QSYS2.SYSCATALOGS): the
   * system database first, then the others by name.
   * @param filter a database name to list alone, or null for all
   * @param bOnlyAvailable true for only the databases a connection can be made to (local and
   *        available)
   */
  public static DBU_DatabaseObjectList getDatabaseList(DBU_Environment env, String filter, boolean bOnlyAvailable) throws Exception
  {
    String sql = "SELECT " + DBU_Database.SELECT_COLUMNS + " FROM QSYS2" + env.getSeparator() + "SYSCATALOGS" +
                 ((filter != null) ? " WHERE CATALOG_NAME = ?" : "") +
                 " ORDER BY CASE WHEN CATALOG_TYPE = 'LOCAL' AND CATALOG_ASPNUM <= 32 THEN 0 ELSE 1 END, CATALOG_NAME";
    DBU_DatabaseObjectList list = new DBU_DatabaseObjectList();
    PreparedStatement ps = env.getConnection().prepareStatement(sql);
    try
    {
      if (filter != null)
        ps.setString(1, filter);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
      {
        DBU_Database db = new DBU_Database(rs.getString("CATALOG_NAME").trim(), null);
        db.setFromCatalog(rs);
        if (!bOnlyAvailable ||
            (db.getTypeValue() != DBU_Database.TYPE_REMOTE && db.getStatus().equals("AVAILABLE")))
          list.addElement(db);
      }
    }
    finally
    {
      ps.close();
    }
    return list;
  }

  //
  // Objects of a schema (the Object parameters are not used: null at every call)
  //

  /** Run a catalog query with string parameters (null parameters are left out of the WHERE
   * clause by the callers) and make one object per row.
   */
  private interface RowMaker
  {
    DBU_DatabaseObject make(ResultSet rs) throws Exception;
  }

  private static DBU_DatabaseObjectList query(DBU_Environment env, String sql, Vector parms, RowMaker maker) throws Exception
  {
    DBU_DatabaseObjectList list = new DBU_DatabaseObjectList();
    PreparedStatement ps = env.getConnection().prepareStatement(sql);
    try
    {
      for (int i = 0; i < parms.size(); i++)
        ps.setString(i + 1, (String)parms.elementAt(i));
      ResultSet rs = ps.executeQuery();
      while (rs.next())
        list.addElement(maker.make(rs));
    }
    finally
    {
      ps.close();
    }
    return list;
  }

  private static String where(Vector parms, String column, String value)
  {
    if (value == null)
      return "";
    parms.addElement(value);
    return " AND " + column + " = ?";
  }

  private static String display(Object id)
  {
    if (id == null)
      return null;
    return (id instanceof DBU_SQLIdentifier) ? ((DBU_SQLIdentifier)id).toDisplay() :
           (id instanceof DBU_SystemIdentifier) ? ((DBU_SystemIdentifier)id).toDisplay() : id.toString();
  }

  /** The columns of a table or view, in order. */
  public static DBU_DatabaseObjectList getColumnList(DBU_Environment env, DBU_Table t)
  {
    Vector parms = new Vector();
    boolean bLong = t.getLongName() != null && t.getLongName().length() > 0;
    String sql = "SELECT COLUMN_NAME, SYSTEM_COLUMN_NAME, SYSTEM_TABLE_SCHEMA, COLUMN_TEXT, DATA_TYPE, LENGTH, NUMERIC_SCALE, " +
                 "NUMERIC_PRECISION, CCSID, IS_NULLABLE, HAS_DEFAULT, COLUMN_DEFAULT, COLUMN_HEADING, IS_IDENTITY, " +
                 "IDENTITY_GENERATION, IDENTITY_START, IDENTITY_INCREMENT, IDENTITY_MINIMUM, IDENTITY_MAXIMUM, IDENTITY_CYCLE, " +
                 "IDENTITY_CACHE, HIDDEN FROM QSYS2" + env.getSeparator() + "SYSCOLUMNS WHERE 1 = 1" +
                 where(parms, "SYSTEM_TABLE_SCHEMA", t.getSchema()) +
                 where(parms, bLong ? "TABLE_NAME" : "SYSTEM_TABLE_NAME", bLong ? t.getLongName() : t.getShortName()) +
                 " ORDER BY ORDINAL_POSITION";
    try
    {
      return query(env, sql, parms, new RowMaker() {
        public DBU_DatabaseObject make(ResultSet rs) throws Exception
        {
          DBU_Column c = new DBU_Column(DBU_DatabaseObject.str(rs, "COLUMN_NAME"), DBU_DatabaseObject.str(rs, "SYSTEM_COLUMN_NAME"),
                                        DBU_DatabaseObject.str(rs, "SYSTEM_TABLE_SCHEMA"), DBU_DatabaseObject.str(rs, "COLUMN_TEXT"));
          c.setObjectState(DBU_DatabaseObject.STATE_EXISTING);
          DBU_DataType dt = c.getDataTypeObject();
          // the dialogs name the types as SQL does (CHARACTER, VARGRAPHIC, VARBINARY, TIMESTAMP), the catalog shorter
          String type = DBU_DatabaseObject.str(rs, "DATA_TYPE");
          dt.setDataType(type.equals("CHAR") ? "CHARACTER" : type.equals("VARG") ? "VARGRAPHIC" :
                         type.equals("VARBIN") ? "VARBINARY" : type.equals("TIMESTMP") ? "TIMESTAMP" : type);
          dt.setLength(rs.getInt("LENGTH"));
          dt.setNumericPrecision(rs.getInt("NUMERIC_PRECISION"));
          dt.setNumericScale(rs.getInt("NUMERIC_SCALE"));
          dt.setCCSID(rs.getInt("CCSID"), null);
          c.setNullable("Y".equals(DBU_DatabaseObject.str(rs, "IS_NULLABLE")));
          c.setHasDefault(rs.getString("HAS_DEFAULT"));
          c.setColumnDefault(rs.getString("COLUMN_DEFAULT"));
          c.setColumnHeading1(DBU_DatabaseObject.str(rs, "COLUMN_HEADING"));
          c.setImplicitlyHidden("I".equals(DBU_DatabaseObject.str(rs, "HIDDEN")));
          if ("YES".equals(DBU_DatabaseObject.str(rs, "IS_IDENTITY")))
          {
            c.setIsIdentity(true);
            c.setGenerated(rs.getString("IDENTITY_GENERATION"));
            c.setColumnDefault("");
            DBU_SequenceIdentityAttributes a = c.getIdentityObject();
            a.setStart(rs.getString("IDENTITY_START"));
            a.setIncrement(rs.getString("IDENTITY_INCREMENT"));
            a.setMinimum(rs.getString("IDENTITY_MINIMUM"));
            a.setMaximum(rs.getString("IDENTITY_MAXIMUM"));
            a.setCycle("YES".equals(DBU_DatabaseObject.str(rs, "IDENTITY_CYCLE")));
            a.setCache(rs.getString("IDENTITY_CACHE"));
          }
          return c;
        }
      });
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Columns of " + t.getQualifiedDisplayName(env) + " not read", e);
      return new DBU_DatabaseObjectList();
    }
  }

  private static final String TABLE_COLUMNS = "TABLE_NAME, SYSTEM_TABLE_NAME, SYSTEM_TABLE_SCHEMA, TABLE_TYPE, TABLE_TEXT, TABLE_OWNER";

  private static RowMaker tableMaker()
  {
    return new RowMaker() {
      public DBU_DatabaseObject make(ResultSet rs) throws Exception
      {
        String t = DBU_DatabaseObject.str(rs, "TABLE_TYPE");
        DBU_DatabaseObject o = DBU_DatabaseObject.create(DBU_DatabaseObject.str(rs, "TABLE_NAME"), DBU_DatabaseObject.str(rs, "SYSTEM_TABLE_SCHEMA"),
                                                         t.equals("V") ? "VW" : t.equals("A") ? "AL" : t.equals("M") ? "MQ" : t.equals("P") ? "PF" : "TB", true);
        o.setShortName(DBU_DatabaseObject.str(rs, "SYSTEM_TABLE_NAME"));
        o.setText(DBU_DatabaseObject.str(rs, "TABLE_TEXT"));
        o.setOwner(DBU_DatabaseObject.str(rs, "TABLE_OWNER"));
        return o;
      }
    };
  }

  /** The tables of a schema (system name), by name. */
  public static DBU_DatabaseObjectList getTableList(DBU_Environment env, Object o, String schema)
  {
    try
    {
      return getTableList(env, o, schema, (String)null);
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Tables of " + schema + " not read", e);
      return new DBU_DatabaseObjectList();
    }
  }

  public static DBU_DatabaseObjectList getTableList(DBU_Environment env, Object o, DBU_SystemIdentifier schema) throws Exception
  {
    return getTableList(env, o, display(schema), (String)null);
  }

  /** The tables of a schema that have a column of the name (null: all tables). */
  public static DBU_DatabaseObjectList getTableList(DBU_Environment env, Object o, String schema, String columnTablesMustContain) throws Exception
  {
    Vector parms = new Vector();
    String sep = env.getSeparator();
    String sql = "SELECT " + TABLE_COLUMNS + " FROM QSYS2" + sep + "SYSTABLES T WHERE TABLE_TYPE IN ('T', 'P', 'M')" +
                 where(parms, "SYSTEM_TABLE_SCHEMA", schema);
    if (columnTablesMustContain != null)
    {
      parms.addElement(columnTablesMustContain);
      sql += " AND EXISTS (SELECT 1 FROM QSYS2" + sep + "SYSCOLUMNS C WHERE C.TABLE_SCHEMA = T.TABLE_SCHEMA AND " +
             "C.TABLE_NAME = T.TABLE_NAME AND C.COLUMN_NAME = ?)";
    }
    return query(env, sql + " ORDER BY TABLE_NAME", parms, tableMaker());
  }

  public static DBU_DatabaseObjectList getTableList(DBU_Environment env, Object o, DBU_SystemIdentifier schema, DBU_SQLIdentifier column)
  {
    try
    {
      return getTableList(env, o, display(schema), display(column));
    }
    catch (Exception ex)
    {
      DBU_Tools.trace("Tables of " + display(schema) + " not read", ex);
      return new DBU_DatabaseObjectList();
    }
  }

  /** The views of a schema, by name. */
  public static DBU_DatabaseObjectList getViewList(DBU_Environment env, Object o, DBU_SystemIdentifier schema) throws Exception
  {
    Vector parms = new Vector();
    return query(env, "SELECT " + TABLE_COLUMNS + " FROM QSYS2" + env.getSeparator() + "SYSTABLES WHERE TABLE_TYPE = 'V'" +
                 where(parms, "SYSTEM_TABLE_SCHEMA", display(schema)) + " ORDER BY TABLE_NAME", parms, tableMaker());
  }

  /** The aliases of a schema (null: all schemas); with a name, only those over that table or view. */
  public static DBU_DatabaseObjectList getAliasList(DBU_Environment env, Object a1, DBU_SQLIdentifier name, DBU_SystemIdentifier schema, Object a4) throws Exception
  {
    Vector parms = new Vector();
    DBU_DatabaseObjectList l = query(env, "SELECT " + TABLE_COLUMNS + " FROM QSYS2" + env.getSeparator() + "SYSTABLES WHERE TABLE_TYPE = 'A'" +
                                     (name == null ? where(parms, "SYSTEM_TABLE_SCHEMA", display(schema))
                                                   : where(parms, "BASE_TABLE_SCHEMA", display(schema)) + where(parms, "BASE_TABLE_NAME", display(name))) +
                                     " ORDER BY TABLE_NAME", parms, tableMaker());
    for (int i = 0; i < l.size(); i++)
      l.getDBObjectAt(i).retrieveData(env);
    return l;
  }

  /** The indexes of a schema, or of one table of it (name null: all). */
  public static DBU_DatabaseObjectList getIndexList(DBU_Environment env, Object o1, String name, Object o2, String schema)
  {
    Vector parms = new Vector();
    String sql = "SELECT INDEX_NAME, SYSTEM_INDEX_NAME, SYSTEM_INDEX_SCHEMA, TABLE_NAME, SYSTEM_TABLE_NAME, SYSTEM_TABLE_SCHEMA, " +
                 "IS_UNIQUE, INDEX_OWNER, INDEX_TEXT FROM QSYS2" + env.getSeparator() + "SYSINDEXES WHERE 1 = 1" +
                 where(parms, name == null ? "SYSTEM_INDEX_SCHEMA" : "SYSTEM_TABLE_SCHEMA", schema) + where(parms, "TABLE_NAME", name) +
                 " ORDER BY INDEX_NAME";
    try
    {
      return query(env, sql, parms, new RowMaker() {
        public DBU_DatabaseObject make(ResultSet rs) throws Exception
        {
          DBU_Index ix = (DBU_Index)DBU_DatabaseObject.create(DBU_DatabaseObject.str(rs, "INDEX_NAME"), DBU_DatabaseObject.str(rs, "SYSTEM_INDEX_SCHEMA"), "IX", true);
          ix.setShortName(DBU_DatabaseObject.str(rs, "SYSTEM_INDEX_NAME"));
          ix.setLongIndexedName(DBU_DatabaseObject.str(rs, "TABLE_NAME"));
          ix.setShortIndexedName(DBU_DatabaseObject.str(rs, "SYSTEM_TABLE_NAME"));
          ix.setShortIndexedSchema(DBU_DatabaseObject.str(rs, "SYSTEM_TABLE_SCHEMA"));
          ix.setUnique("U".equals(DBU_DatabaseObject.str(rs, "IS_UNIQUE")));
          ix.setOwner(DBU_DatabaseObject.str(rs, "INDEX_OWNER"));
          ix.setText(DBU_DatabaseObject.str(rs, "INDEX_TEXT"));
          return ix;
        }
      });
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Indexes of " + schema + " not read", e);
      return new DBU_DatabaseObjectList();
    }
  }

  public static DBU_DatabaseObjectList getIndexList(DBU_Environment env, Object a1, DBU_SQLIdentifier table, Object a3, DBU_SystemIdentifier schema) throws Exception
  {
    return getIndexList(env, a1, display(table), a3, display(schema));
  }

  /** The constraints of a schema, or of one table of it, of one type (PRIMARY KEY, UNIQUE,
   * FOREIGN KEY, CHECK; null: all types), each with its key read.
   */
  public static DBU_DatabaseObjectList getConstraintList(DBU_Environment env, Object a1, DBU_SQLIdentifier table, Object a3,
                                                         DBU_SystemIdentifier schema, String type, Object a6, boolean b) throws Exception
  {
    Vector parms = new Vector();
    DBU_DatabaseObjectList l = query(env, "SELECT CONSTRAINT_NAME, CONSTRAINT_SCHEMA, CONSTRAINT_TYPE FROM QSYS2" + env.getSeparator() +
                                     "SYSCST WHERE 1 = 1" + where(parms, "SYSTEM_TABLE_SCHEMA", display(schema)) +
                                     where(parms, "TABLE_NAME", display(table)) + where(parms, "CONSTRAINT_TYPE", type) +
                                     " ORDER BY CONSTRAINT_NAME", parms, new RowMaker() {
      public DBU_DatabaseObject make(ResultSet rs) throws Exception
      {
        return DBU_DatabaseObject.create(DBU_DatabaseObject.str(rs, "CONSTRAINT_NAME"), DBU_DatabaseObject.str(rs, "CONSTRAINT_SCHEMA"),
                                         DBU_DatabaseObject.str(rs, "CONSTRAINT_TYPE"), true);
      }
    });
    for (int i = 0; i < l.size(); i++)
      l.getDBObjectAt(i).retrieveData(env);
    return l;
  }

  public static DBU_DatabaseObjectList getCheckConstraintList(DBU_Environment env, Object a1, Object a2, DBU_SQLIdentifier table,
                                                              DBU_SystemIdentifier schema, Object a5, boolean b) throws Exception
  {
    return getConstraintList(env, a1, table, a2, schema, "CHECK", a5, b);
  }

  /** The foreign keys that refer to a parent (primary or unique) key. */
  public static DBU_DatabaseObjectList getForeignKeyList(DBU_Environment env, DBU_Constraint parentKey, Object a2, Object a3, Object a4, boolean b) throws Exception
  {
    Vector parms = new Vector();
    DBU_DatabaseObjectList l = query(env, "SELECT CONSTRAINT_NAME, CONSTRAINT_SCHEMA FROM QSYS2" + env.getSeparator() + "SYSREFCST WHERE 1 = 1" +
                                     where(parms, "UNIQUE_CONSTRAINT_SCHEMA", parentKey.getSchema()) +
                                     where(parms, "UNIQUE_CONSTRAINT_NAME", parentKey.getLongName()) + " ORDER BY CONSTRAINT_NAME", parms,
                                     new RowMaker() {
      public DBU_DatabaseObject make(ResultSet rs) throws Exception
      {
        return DBU_DatabaseObject.create(DBU_DatabaseObject.str(rs, "CONSTRAINT_NAME"), DBU_DatabaseObject.str(rs, "CONSTRAINT_SCHEMA"), "FOREIGN KEY", true);
      }
    });
    for (int i = 0; i < l.size(); i++)
      l.getDBObjectAt(i).retrieveData(env);
    return l;
  }

  /** The journals of a schema with their texts (QSYS2.JOURNAL_INFO); file and type are not used by the stand-in catalog. */
  public static DBU_DatabaseObjectList getJournalList(DBU_Environment env, String schema, String file, String type)
  {
    Vector parms = new Vector();
    try
    {
      return query(env, "SELECT JOURNAL_NAME, JOURNAL_LIBRARY, JOURNAL_TEXT FROM QSYS2" + env.getSeparator() + "JOURNAL_INFO WHERE 1 = 1" +
                   where(parms, "JOURNAL_LIBRARY", schema) + " ORDER BY JOURNAL_NAME", parms, new RowMaker() {
        public DBU_DatabaseObject make(ResultSet rs) throws Exception
        {
          DBU_DatabaseObject j = DBU_DatabaseObject.create(DBU_DatabaseObject.str(rs, "JOURNAL_NAME"), DBU_DatabaseObject.str(rs, "JOURNAL_LIBRARY"), "JOURNAL", false);
          j.setText(DBU_DatabaseObject.str(rs, "JOURNAL_TEXT"));
          return j;
        }
      });
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Journals of " + schema + " not read", e);
      return new DBU_DatabaseObjectList();
    }
  }


  /** The triggers (TRIGGER), sequences (SEQUENCE), distinct types (DISTINCT), functions (FU),
   * procedures (PR), journal receivers (JOURNAL RECEIVER) or SQL packages (PACKAGE) of a schema, by name.
   */
  public static DBU_DatabaseObjectList getSchemaObjectList(DBU_Environment env, final String schema, final String typeCode) throws Exception
  {
    String sep = env.getSeparator();
    String sql;
    if (typeCode.equals("TRIGGER"))
      sql = "SELECT TRIGGER_NAME, TRIGGER_TEXT, CAST(NULL AS VARCHAR(10)) FROM QSYS2" + sep + "SYSTRIGGERS WHERE TRIGGER_SCHEMA = (SELECT SCHEMA_NAME FROM QSYS2" + sep +
            "SYSSCHEMAS WHERE SYSTEM_SCHEMA_NAME = ?) ORDER BY 1";
    else if (typeCode.equals("SEQUENCE"))
      sql = "SELECT SEQUENCE_NAME, SEQUENCE_TEXT, SEQUENCE_DEFINER, SYSTEM_SEQ_NAME FROM QSYS2" + sep + "SYSSEQUENCES WHERE SYSTEM_SEQ_SCHEMA = ? ORDER BY 1";
    else if (typeCode.equals("DISTINCT"))
      sql = "SELECT USER_DEFINED_TYPE_NAME, TYPE_TEXT, USER_DEFINED_TYPE_DEFINER, SYSTEM_TYPE_NAME FROM QSYS2" + sep + "SYSTYPES WHERE SYSTEM_TYPE_SCHEMA = ? ORDER BY 1";
    else if (typeCode.equals("JOURNAL RECEIVER"))
      sql = "SELECT JOURNAL_RECEIVER_NAME, JOURNAL_RECEIVER_TEXT, CAST(NULL AS VARCHAR(10)), JOURNAL_RECEIVER_NAME FROM QSYS2" + sep +
            "JOURNAL_RECEIVER_INFO WHERE JOURNAL_RECEIVER_LIBRARY = ? ORDER BY 1";
    else if (typeCode.equals("PACKAGE"))
      sql = "SELECT PACKAGE_NAME, PACKAGE_TEXT, PACKAGE_OWNER, PACKAGE_NAME FROM QSYS2" + sep + "SYSPACKAGE WHERE PACKAGE_SCHEMA = ? ORDER BY 1";
    else
      sql = "SELECT SPECIFIC_NAME, ROUTINE_TEXT, ROUTINE_DEFINER, ROUTINE_NAME FROM QSYS2" + sep + "SYSROUTINES WHERE ROUTINE_SCHEMA = (SELECT SCHEMA_NAME FROM QSYS2" + sep +
            "SYSSCHEMAS WHERE SYSTEM_SCHEMA_NAME = ?) AND ROUTINE_TYPE = '" +
            (typeCode.equals("PR") ? "PROCEDURE" : "FUNCTION") + "' ORDER BY 4";
    Vector parms = new Vector();
    parms.addElement(schema);
    return query(env, sql, parms, new RowMaker() {
      public DBU_DatabaseObject make(ResultSet rs) throws Exception
      {
        DBU_DatabaseObject o = (typeCode.equals("FU") || typeCode.equals("PR"))
          ? new DBU_Routine(rs.getString(4), rs.getString(1), schema, typeCode)
          : DBU_DatabaseObject.create(rs.getString(1), schema, typeCode, true);
        o.setText(rs.getString(2));
        o.setOwner(rs.getString(3));
        if (!typeCode.equals("TRIGGER") && !(o instanceof DBU_Routine))
          o.setShortName(rs.getString(4));
        return o;
      }
    });
  }

  //
  // Performance monitors, plan cache snapshots and event monitors (the monitor control file)
  //

  private static DBU_DatabaseObjectList getMonitors(String name, String schema, String[] types, DBU_Environment env) throws Exception
  {
    Vector parms = new Vector();
    StringBuffer in = new StringBuffer();
    for (int i = 0; i < types.length; i++)
    {
      in.append(i == 0 ? "?" : ", ?");
      parms.addElement(types[i]);
    }
    String sql = "SELECT " + DBU_PerfMonitor.COLUMNS + " FROM " + DBU_PerfMonitor.controlFile(env) + " WHERE MONITOR_TYPE IN (" + in + ")";
    sql += where(parms, "MONITOR_NAME", name) + where(parms, "MONITOR_SCHEMA", schema) + " ORDER BY MONITOR_NAME";
    return query(env, sql, parms, new RowMaker() {
      public DBU_DatabaseObject make(ResultSet rs) throws Exception
      {
        return DBU_PerfMonitor.fromControlRow(rs);
      }
    });
  }

  /**
   * The SQL performance monitors of the database.
   * @param name a monitor name to list alone, or null
   * @param type 0 all, 1 summary, 2 detailed
   * @param schema the schema of the data, or null for all
   */
  public static DBU_DatabaseObjectList getPerformanceMonitorList(String name, int type, String schema, DBU_Environment env) throws Exception
  {
    String[] types = (type == 1) ? new String[] { DBU_PerfMonitor.TYPE_SUMMARY } :
                     (type == 2) ? new String[] { DBU_PerfMonitor.TYPE_DETAILED } :
                                   new String[] { DBU_PerfMonitor.TYPE_DETAILED, DBU_PerfMonitor.TYPE_SUMMARY };
    return getMonitors(name, schema, types, env);
  }

  public static DBU_DatabaseObjectList getPlanCacheSnapShotList(String name, String schema, DBU_Environment env) throws Exception
  {
    return getMonitors(name, schema, new String[] { DBU_PerfMonitor.TYPE_SNAPSHOT }, env);
  }

  public static DBU_DatabaseObjectList getPlanCacheEventMonitorList(String name, String schema, DBU_Environment env) throws Exception
  {
    return getMonitors(name, schema, new String[] { DBU_PerfMonitor.TYPE_EVENT_MONITOR }, env);
  }
}
