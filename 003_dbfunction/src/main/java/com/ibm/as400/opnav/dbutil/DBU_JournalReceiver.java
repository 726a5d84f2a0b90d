package com.ibm.as400.opnav.dbutil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;

/**
 * A journal receiver: whether it is attached to its journal (local or remote) and whether it
 * has been saved, from QSYS2.JOURNAL_RECEIVER_INFO; deleted with DLTJRNRCV.
 */
public class DBU_JournalReceiver extends DBU_DatabaseObject
{
  private String  m_journalSchema = "";
  private String  m_journalName = "";
  private boolean m_bAttached = false;
  private boolean m_bLocalJournal = true;
  private boolean m_bSaved = false;

  public DBU_JournalReceiver(String name, String schema, String text)
  {
    super(name, name, schema, text);
    m_type = "JOURNAL RECEIVER";
  }

  /** Read the receiver's journal, attachment and save state. */
  public void retrieveCurrentReceiverStatus(DBU_Environment env) throws Exception
  {
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT JOURNAL_LIBRARY, JOURNAL_NAME, STATUS, REMOTE_JOURNAL_TYPE, SAVE_TIMESTAMP FROM QSYS2" + env.getSeparator() +
      "JOURNAL_RECEIVER_INFO WHERE JOURNAL_RECEIVER_LIBRARY = ? AND JOURNAL_RECEIVER_NAME = ?");
    try
    {
      ps.setString(1, getSchema());
      ps.setString(2, getShortName());
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new Exception(MessageFormat.format(env.getString("OBJECT_NOT_FOUND"), new Object[] { getQualifiedDisplayName(env) }));
      m_journalSchema = (rs.getString(1) == null) ? "" : rs.getString(1).trim();
      m_journalName = (rs.getString(2) == null) ? "" : rs.getString(2).trim();
      m_bAttached = "ATTACHED".equalsIgnoreCase(trim(rs.getString(3)));
      m_bLocalJournal = trim(rs.getString(4)).length() == 0;
      m_bSaved = rs.getTimestamp(5) != null;
    }
    finally
    {
      ps.close();
    }
  }

  private static String trim(String s)
  {
    return (s == null) ? "" : s.trim();
  }

  public boolean isCurrentlyAttached()
  {
    return m_bAttached;
  }

  public boolean isAttachedToLocalJournal()
  {
    return m_bLocalJournal;
  }

  public boolean beenSaved()
  {
    return m_bSaved;
  }

  public String getQualifiedJournalName(DBU_Environment env)
  {
    return m_journalSchema + "/" + m_journalName;
  }

  /** DLTJRNRCV; a receiver has no cascade or restrict. */
  public boolean delete(int option, DBU_Environment env) throws Exception
  {
    return DBU_Tools.callCLCommand("DLTJRNRCV JRNRCV(" + getSchemaNameObj().toClParameter() + "/" +
                                   getShortNameObj().toClParameter() + ") DLTOPT(*IGNINQMSG)", env);
  }
}
