package com.ibm.as400.opnav.dbutil;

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
}
