/*
 * Holds the data of one locked row in plain fields that are set one by one after construction and
 * read back through getters. LockedRowsList uses the row name as an item's name, and it shows the
 * row name, job, user, status, request type and scope in its six columns.
 */
package com.ibm.as400.opnav.dbrl;

/**
 * One locked row of a table: the row (record number), the job that holds or waits for the lock,
 * and the lock's status, request type, scope and space.
 */
public class LockedRow
{
  private Object m_system;
  private String m_name;
  private LockedRowsListVector m_list;
  /**
   * The string fields start empty rather than null, so a row whose setters were never called still
   * shows blank text in a list column; the int fields start at 0.
   */
  private String m_rowName = "";
  private int    m_recordNumber;
  private String m_qualifiedJobName = "";
  private String m_currentUser = "";
  private String m_lockStatus = "";
  private String m_lockRequestType = "";
  private String m_thread = "";
  private int    m_threadHandle;
  private String m_scope = "";
  private String m_lockSpace = "";

  /**
   * The parent argument is not kept; system, name and list are stored, but no getter in this class
   * reads them.
   */
  public LockedRow(Object system, String name, Object parent, LockedRowsListVector list)
  {
    m_system = system;
    m_name = name;
    m_list = list;
  }

  public void setRowName(String s)          { m_rowName = s; }
  public String getRowName()                { return m_rowName; }
  public void setRecordNumber(int n)        { m_recordNumber = n; }
  public int getRecordNumber()              { return m_recordNumber; }
  public void setQualifiedJobName(String s) { m_qualifiedJobName = s; }
  public String getQualifiedJobName()       { return m_qualifiedJobName; }
  public void setCurrentUser(String s)      { m_currentUser = s; }
  public String getCurrentUser()            { return m_currentUser; }
  public void setLockStatus(String s)       { m_lockStatus = s; }
  public String getLockStatus()             { return m_lockStatus; }
  public void setLockRequestType(String s)  { m_lockRequestType = s; }
  public String getLockRequestType()        { return m_lockRequestType; }
  public void setThread(String s)           { m_thread = s; }
  public String getThread()                 { return m_thread; }
  public void setThreadHandle(int h)        { m_threadHandle = h; }
  public int getThreadHandle()              { return m_threadHandle; }
  public void setScope(String s)            { m_scope = s; }
  public String getScope()                  { return m_scope; }
  public void setLockSpace(String s)        { m_lockSpace = s; }
  public String getLockSpace()              { return m_lockSpace; }
}
