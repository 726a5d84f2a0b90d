/*
 * Data bean that holds a database object list for an edit panel and passes refreshes on to a table
 * bean. The framework hooks are empty. refreshTableData stores the new list and has the table bean
 * redraw the named table, and getdbObjectListClone returns whichever list was stored last.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_TableBeanUI;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.UserTaskManager;

public class DBG_EditObjectListBean
  extends DBU_UTMDataBean
{
  private DBU_DatabaseObjectList m_dbObjectListClone = new DBU_DatabaseObjectList();
  private DBU_TableBeanUI m_tbBean;

  public DBG_EditObjectListBean (DBU_DatabaseObjectList dbObjectListClone, DBU_TableBeanUI tbBean)
  {
    m_tbBean = tbBean;

    m_dbObjectListClone = dbObjectListClone;
  }

  public Capabilities getCapabilities()
  {
    return null;
  }

  public void verifyChanges()
  {
  }

  public void save()
  {
  }

  public void load()
  {
  }

  public void refreshTableData(DBU_DatabaseObjectList dbObjectList, UserTaskManager utm, String sTable)
  {
    // Stored before the redraw, so getdbObjectListClone returns the new list from then on.
    m_dbObjectListClone = dbObjectList;
    m_tbBean.refreshTheTable(dbObjectList, utm, sTable);
  }

  public DBU_DatabaseObjectList getdbObjectListClone()
  {
    return m_dbObjectListClone;
  }

  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }
}
