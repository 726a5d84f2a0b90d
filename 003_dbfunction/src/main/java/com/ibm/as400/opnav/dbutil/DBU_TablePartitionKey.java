/*
 * Holds one column of a range partition's key, its start and end bound texts, and flags that
 * replace a bound with MINVALUE or MAXVALUE. DBU_TablePartition.getPartitionClause reads the keys
 * in list order to build the STARTING and ENDING lists.
 */
package com.ibm.as400.opnav.dbutil;

/**
 * One column of a range partition's key: the column and the start and end values of the
 * partition (or MINVALUE / MAXVALUE).
 */
public class DBU_TablePartitionKey
{
  private String  m_columnName;
  private String  m_startValue = "";
  private String  m_endValue = "";
  private boolean m_bStartWithMinValue;
  private boolean m_bEndWithMaxValue;

  public DBU_TablePartitionKey(String columnName)
  {
    m_columnName = columnName;
  }

  public String getColumnName()                  { return m_columnName; }
  public String getStartValue()                  { return m_startValue; }
  /**
   * Trimmed, with null mapped to empty; the text goes into the clause exactly as stored, so it
   * must already be an SQL value such as 100 or 'A'.
   */
  public void setStartValue(String s)            { m_startValue = (s == null) ? "" : s.trim(); }
  public String getEndValue()                    { return m_endValue; }
  public void setEndValue(String s)              { m_endValue = (s == null) ? "" : s.trim(); }
  public boolean isStartWithMinValue()           { return m_bStartWithMinValue; }
  public void setStartWithMinValue(boolean b)    { m_bStartWithMinValue = b; }
  public boolean isEndWithMaxValue()             { return m_bEndWithMaxValue; }
  public void setEndWithMaxValue(boolean b)      { m_bEndWithMaxValue = b; }
}
