package com.ibm.as400.opnav.dbnav;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;

/**
 * One change a database dialog made to an object, as the database navigator (the map of an
 * object and its dependents) takes it to update its picture: the object (short name, schema,
 * type, long name, text), what the change depends on (a message id followed by its values, e.g.
 * "DEPENDENCE", base name, base schema, base type), and the task ("ADD", "MODIFY", "DELETE").
 * The stop-batch flag tells the navigator to stop its batch of updates and reread the map
 * (e.g. after a cascade delete).
 */
public class DBN_Change
{
  private String   m_shortName;
  private String   m_schema;
  private String   m_type;
  private String   m_longName;
  private String   m_text;
  private String[] m_depends;
  private String   m_task;
  private boolean  m_bStopBatch = false;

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
    m_depends = (depends == null) ? new String[0] : depends;
    m_task = task;
  }

  public void setStopBatchFlag(boolean b)
  {
    m_bStopBatch = b;
  }

  /** task type schema/name (long name) [depends...], as the console prints it. */
  public String toString()
  {
    StringBuffer sb = new StringBuffer(m_task + " " + m_type + " " + m_schema + "/" + m_shortName);
    if (m_longName != null && !m_longName.equals(m_shortName))
      sb.append(" (").append(m_longName).append(")");
    for (int i = 0; i < m_depends.length; i++)
      sb.append(i == 0 ? " [" : ", ").append(m_depends[i]).append(i == m_depends.length - 1 ? "]" : "");
    if (m_bStopBatch)
      sb.append(" stop batch");
    return sb.toString();
  }
}
