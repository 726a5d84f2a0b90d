package com.ibm.as400.opnav.dbnav;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;

/**
 * A change that a task made to a database object (task RENAME, DELETE, MODIFY, CREATE ...),
 * handed to the open database maps so that they show the object as it now is.  The depends
 * data tells what changed (e.g. DEPENDENCE, short name, schema, type of a deleted object, or
 * the old names of a renamed one).
 */
public class DBN_Change
{
  private String m_shortName, m_schema, m_type, m_longName, m_text, m_task;
  private String[] m_depends;
  private boolean m_bStopBatch = false;

  public DBN_Change(DBU_DatabaseObject obj, String[] depends, String type, String task, DBU_Environment env)
  {
    this(obj.getShortName(), obj.getSchema(), type, obj.getLongName(), obj.getText(), depends, task, env);
  }

  public DBN_Change(String shortName, String schema, String type, String longName, String text, String[] depends, String task, DBU_Environment env)
  {
    m_shortName = shortName;
    m_schema = schema;
    m_type = type;
    m_longName = longName;
    m_text = text;
    m_depends = depends;
    m_task = task;
  }

  /** Set when the change was made with cascade: the map reloads instead of applying the changes one by one. */
  public void setStopBatchFlag(boolean b)
  {
    m_bStopBatch = b;
  }

  public String toString()
  {
    return m_task + " " + m_type + " " + m_schema + "." + m_longName + (m_bStopBatch ? " (cascade)" : "");
  }
}
