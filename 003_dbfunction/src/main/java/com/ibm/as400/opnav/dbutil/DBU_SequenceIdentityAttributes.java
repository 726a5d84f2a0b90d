package com.ibm.as400.opnav.dbutil;

/**
 * The generation attributes of a sequence or an identity column: start, increment, minimum,
 * maximum, cycle, cache, order and restart, kept as the text the catalog or the user gives
 * ("" for the default), and the SQL clauses they make.
 */
public class DBU_SequenceIdentityAttributes implements Cloneable
{
  /** Kinds of the constructor */
  public static final String SEQUENCE = "SEQUENCE";
  public static final String IDENTITY = "IDENTITY";

  private String  m_kind;
  private String  m_start = "";
  private String  m_increment = "";
  private String  m_minimum = "";
  private String  m_maximum = "";
  private String  m_cache = "";
  private String  m_restartValue = "";
  private String  m_maxAssigned = "";
  private boolean m_bCycle;
  private boolean m_bOrder;
  private boolean m_bRestart;

  public DBU_SequenceIdentityAttributes(String kind)
  {
    m_kind = kind;
  }

  public String getKind()                   { return m_kind; }
  public String getStart()                  { return m_start; }
  public void setStart(String s)            { m_start = trim(s); }
  public String getIncrement()              { return m_increment; }
  public void setIncrement(String s)        { m_increment = trim(s); }
  public String getMinimum()                { return m_minimum; }
  public void setMinimum(String s)          { m_minimum = trim(s); }
  public String getMaximum()                { return m_maximum; }
  public void setMaximum(String s)          { m_maximum = trim(s); }
  public String getCache()                  { return m_cache; }
  public void setCache(String s)            { m_cache = trim(s); }
  public boolean getCycle()                 { return m_bCycle; }
  public void setCycle(boolean b)           { m_bCycle = b; }
  public boolean getOrder()                 { return m_bOrder; }
  public void setOrder(boolean b)           { m_bOrder = b; }
  public boolean getRestart()               { return m_bRestart; }
  public void setRestart(boolean b)         { m_bRestart = b; }
  public String getRestartValue()           { return m_restartValue; }
  public void setRestartValue(String s)     { m_restartValue = trim(s); }
  /** The last value given out, "" when not known. */
  public String getMaxAssigned()            { return m_maxAssigned; }
  public void setMaxAssigned(String s)      { m_maxAssigned = trim(s); }

  private static boolean isNumber(String s)
  {
    try
    {
      new java.math.BigDecimal(s);
      return true;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  private static String trim(String s)
  {
    return (s == null) ? "" : s.trim();
  }

  /** The clauses of CREATE SEQUENCE or of an identity column (" START WITH 1 INCREMENT BY 1 ..."). */
  public String getSqlClauses()
  {
    StringBuffer sb = new StringBuffer();
    if (m_start.length() > 0)     sb.append(" START WITH ").append(m_start);
    if (m_increment.length() > 0) sb.append(" INCREMENT BY ").append(m_increment);
    // A minimum or maximum that is not a number is the dialog's text for the default choice (the
    // start value, the limit of the data type): no clause, the server's default applies.
    sb.append(isNumber(m_minimum) ? " MINVALUE " + m_minimum : m_minimum.length() > 0 ? "" : " NO MINVALUE");
    sb.append(isNumber(m_maximum) ? " MAXVALUE " + m_maximum : m_maximum.length() > 0 ? "" : " NO MAXVALUE");
    sb.append(m_bCycle ? " CYCLE" : " NO CYCLE");
    sb.append(isNumber(m_cache) && !m_cache.equals("0") ? " CACHE " + m_cache : m_cache.length() > 0 ? " NO CACHE" : "");
    sb.append(m_bOrder ? " ORDER" : " NO ORDER");
    return sb.toString();
  }

  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e.toString());
    }
  }
}
