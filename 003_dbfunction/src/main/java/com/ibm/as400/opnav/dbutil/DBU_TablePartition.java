package com.ibm.as400.opnav.dbutil;

import java.util.Vector;

/**
 * A partition (member) of a partitioned table: its number, its range keys, and the PARTITION
 * clause of CREATE or ALTER TABLE that defines it.
 */
public class DBU_TablePartition extends DBU_DatabaseObject
{
  private DBU_Table m_table;
  private String  m_partitionNumber = "";
  private Vector  m_keys = new Vector();         // of DBU_TablePartitionKey
  private boolean m_bIncludeStart = true;
  private boolean m_bIncludeEnd = true;
  private boolean m_bBlastDataOnDelete;

  public DBU_TablePartition(DBU_Table table, String name)
  {
    super(name, name, table.getSchema(), null);
    m_table = table;
    m_type = "PARTITION";
  }

  public DBU_Table getTableObject()              { return m_table; }
  public String getPartitionNumber()             { return m_partitionNumber; }
  public void setPartitionNumber(String s)       { m_partitionNumber = (s == null) ? "" : s.trim(); }
  public Vector getParitionKeyList()             { return m_keys; }
  public boolean isIncludeStartValues()          { return m_bIncludeStart; }
  public void setIncludeStartValues(boolean b)   { m_bIncludeStart = b; }
  public boolean isIncludeEndValues()            { return m_bIncludeEnd; }
  public void setIncludeEndValues(boolean b)     { m_bIncludeEnd = b; }
  /** Delete the partition's rows with it (DROP PARTITION DELETE ROWS) rather than keep them. */
  public void setBlastDataOnDelete(boolean b)    { m_bBlastDataOnDelete = b; }

  /** PARTITION name STARTING (..) INCLUSIVE ENDING (..) INCLUSIVE, for a range partition. */
  public String getPartitionClause()
  {
    StringBuffer start = new StringBuffer();
    StringBuffer end = new StringBuffer();
    for (int i = 0; i < m_keys.size(); i++)
    {
      DBU_TablePartitionKey k = (DBU_TablePartitionKey)m_keys.elementAt(i);
      start.append(i == 0 ? "" : ", ").append(k.isStartWithMinValue() ? "MINVALUE" : k.getStartValue());
      end.append(i == 0 ? "" : ", ").append(k.isEndWithMaxValue() ? "MAXVALUE" : k.getEndValue());
    }
    return "PARTITION " + getShortNameObj().toSqlObjectReference() +
           " STARTING (" + start + ") " + (m_bIncludeStart ? "INCLUSIVE" : "EXCLUSIVE") +
           " ENDING (" + end + ") " + (m_bIncludeEnd ? "INCLUSIVE" : "EXCLUSIVE");
  }

  protected String getSqlKind()
  {
    return "PARTITION";
  }

  protected String getDropStatement(DBU_Environment env)
  {
    return "ALTER TABLE " + m_table.getSqlReference(env) + " DROP PARTITION " + getShortNameObj().toSqlObjectReference() +
           (m_bBlastDataOnDelete ? " DELETE ROWS" : " PRESERVE ROWS");
  }

  public boolean delete(int option, DBU_Environment env) throws Exception
  {
    return super.delete(DELETE_NONE, env);
  }
}
