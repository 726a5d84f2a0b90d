/*
 * Holds a key's columns in order as DBU_KeyElement entries and renders them as an SQL column list.
 * addColumn only adds ascending elements, and lookups and renames compare names with exact,
 * case-sensitive equals.
 */
package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;

import java.util.Vector;

/**
 * The columns of a key, in order: a Vector of DBU_KeyElement.
 */
public class DBU_Key extends Vector
{
  public DBU_Key()
  {
  }

  public void addColumn(String name)
  {
    addElement(new DBU_KeyElement(name, false));
  }

  public String[] getColumnNames()
  {
    String[] names = new String[size()];
    for (int i = 0; i < size(); i++)
      names[i] = ((DBU_KeyElement)elementAt(i)).getColumnName();
    return names;
  }

  public boolean containsColumn(String name)
  {
    for (int i = 0; i < size(); i++)
      if (((DBU_KeyElement)elementAt(i)).getColumnName().equals(name))
        return true;
    return false;
  }

  /**
   * Changes every element that matches oldName, not just the first.
   */
  void renameColumn(String oldName, String newName)
  {
    for (int i = 0; i < size(); i++)
      if (((DBU_KeyElement)elementAt(i)).getColumnName().equals(oldName))
        ((DBU_KeyElement)elementAt(i)).setColumnName(newName);
  }

  /** The column list of the SQL: (A, "b", C DESC). */
  public String toSqlColumnList()
  {
    StringBuffer sb = new StringBuffer("(");
    for (int i = 0; i < size(); i++)
    {
      DBU_KeyElement e = (DBU_KeyElement)elementAt(i);
      // The comma is skipped before the first element. Each name is passed through
      // createSQLIdentifierQuiet before it is appended, and an empty key yields "()".
      sb.append(i == 0 ? "" : ", ")
        .append(DBU_NameFactory.createSQLIdentifierQuiet(e.getColumnName(), DBU_NameContainer.INAV_OBJECT_NAME.SQL_IDENTIFIER).toSqlObjectReference())
        .append(e.isDescending() ? " DESC" : "");
    }
    return sb.append(')').toString();
  }
}
