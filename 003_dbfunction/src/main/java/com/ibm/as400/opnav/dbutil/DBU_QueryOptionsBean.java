/*
 * Holds the parameter and value rows of one query options file for a panel, and writes a single
 * new value to every selected parameter. load fills the rows, the panel reads them through the row
 * getters and keeps the selection and value, verifyChanges checks them, and save sends one UPDATE
 * per selected row while changing the in-memory row to match.
 */
package com.ibm.as400.opnav.dbutil;

import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * Data bean of the Query Options panel (DBU_Tools.editQueryOptionsFile): the rows of a query
 * options file (QAQQINI: parameter QQPARM, value QQVAL), and a new value for the selected
 * parameter, written back with UPDATE on OK.
 */
class DBU_QueryOptionsBean extends DBU_UTMDataBean
{
  private String m_file;                // schema<sep>QAQQINI
  private Vector m_rows = new Vector(); // String[] { parameter, value }
  private int[] m_selection = new int[0];
  private String m_value = "";

  DBU_QueryOptionsBean(DBU_Environment env, String file)
  {
    m_env = env;
    m_file = file;
  }

  public void load()
  {
    // The list is replaced before reading, so a reload never mixes old and new rows; if the read
    // fails, the rows read so far stay and the error is shown as a task message instead of being
    // thrown.
    m_rows = new Vector();
    try
    {
      Statement s = m_env.getConnection().createStatement();
      try
      {
        ResultSet rs = s.executeQuery("SELECT QQPARM, QQVAL FROM " + m_file + " ORDER BY QQPARM");
        while (rs.next())
          m_rows.addElement(new String[] { rs.getString(1).trim(), rs.getString(2).trim() });
      }
      finally
      {
        s.close();
      }
    }
    catch (Exception e)
    {
      new DBU_TaskMessage(e, m_env, m_utm).display();
    }
  }

  public ColumnDescriptor[] getOptionsRowStructure()
  {
    return new ColumnDescriptor[] { new ColumnDescriptor("QQPARM", m_env.getString("PARAMETER")),
                                    new ColumnDescriptor("QQVAL", m_env.getString("VALUE")) };
  }

  public int getOptionsRowCount()
  {
    return m_rows.size();
  }

  public ItemDescriptor[] getOptionsRowAt(int row)
  {
    String[] r = (String[])m_rows.elementAt(row);
    // Item IDs carry the row index, so row 2 gives PARM2 and VAL2.
    return new ItemDescriptor[] { new ItemDescriptor("PARM" + row, r[0]), new ItemDescriptor("VAL" + row, r[1]) };
  }

  public int[] getOptionsSelection()
  {
    return m_selection;
  }

  public void setOptionsSelection(int[] rows)
  {
    // A null selection becomes an empty array, so save and verifyChanges never have to check for
    // null.
    m_selection = (rows == null) ? new int[0] : rows;
  }

  public String getValue()
  {
    return m_value;
  }

  /** The new value of the selected parameter(s), written on OK. */
  public void setValue(String s)
  {
    m_value = (s == null) ? "" : s.trim();
  }

  public void verifyChanges() throws IllegalUserDataException
  {
    // A value with no selected parameter is rejected; an empty value passes with or without a
    // selection, and save then writes nothing.
    if (m_value.length() > 0 && m_selection.length == 0)
      throw new IllegalUserDataException(m_env.getString("NO_OPTION_SELECTED"));
  }

  public void save()
  {
    try
    {
      PreparedStatement ps = m_env.getConnection().prepareStatement("UPDATE " + m_file + " SET QQVAL = ? WHERE QQPARM = ?");
      try
      {
        // The empty-value check sits in the loop condition, so an empty value issues no UPDATE.
        // Selection entries are indexes into m_rows and must come from the current load.
        for (int i = 0; m_value.length() > 0 && i < m_selection.length; i++)
        {
          String[] r = (String[])m_rows.elementAt(m_selection[i]);
          // The in-memory row is changed before the UPDATE, so the table shows the new value. For
          // example, selection {0, 3} with value *YES gives two UPDATEs, each keyed by its own
          // row's parameter.
          r[1] = m_value;
          ps.setString(1, m_value);
          ps.setString(2, r[0]);
          ps.executeUpdate();
        }
      }
      finally
      {
        ps.close();
      }
    }
    catch (Exception e)
    {
      new DBU_TaskMessage(e, m_env, m_utm).display();
    }
  }
}
