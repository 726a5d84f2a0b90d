/*
 * Loads a journal receiver's catalog facts and deletes the receiver. retrieveData passes straight
 * to retrieveCurrentReceiverStatus, which runs one parameterized query keyed by schema and display
 * name and fills the journal name, the attached, local and saved flags and the text. Until that
 * call succeeds, the getters return the field defaults: an empty journal, not attached, local, not
 * saved. delete builds its DLTJRNRCV command from the names alone, without those fields.
 */
package com.ibm.as400.opnav.dbutil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;

/**
 * A journal receiver: the journal it is attached to (if any, local or remote) and whether it
 * was saved, read from QSYS2.JOURNAL_RECEIVER_INFO; deleted with DLTJRNRCV.
 */
public class DBU_JournalReceiver extends DBU_DatabaseObject
{
  private String  m_journalLibrary = "";
  private String  m_journalName = "";
  private boolean m_bAttached;
  private boolean m_bLocalJournal = true;
  private boolean m_bSaved;

  DBU_JournalReceiver()
  {
    m_type = "JOURNAL RECEIVER";
  }

  public DBU_JournalReceiver(String name, String schema)
  {
    super(null, name, schema, null);
    m_type = "JOURNAL RECEIVER";
  }

  /** Read the receiver's journal, attachment and save status. */
  public void retrieveCurrentReceiverStatus(DBU_Environment env) throws Exception
  {
    // The environment supplies the separator placed between QSYS2 and the view name.
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT JOURNAL_LIBRARY, JOURNAL_NAME, STATUS, LOCAL_JOURNAL, JOURNAL_RECEIVER_TEXT FROM QSYS2" + env.getSeparator() +
      "JOURNAL_RECEIVER_INFO WHERE JOURNAL_RECEIVER_LIBRARY = ? AND JOURNAL_RECEIVER_NAME = ?");
    try
    {
      ps.setString(1, m_schema);
      ps.setString(2, getDisplayName(env));
      ResultSet rs = ps.executeQuery();
      // With no matching row, an OBJECT_NOT_FOUND message carrying the qualified name is thrown,
      // and the fields keep their earlier values.
      if (!rs.next())
        throw new Exception(MessageFormat.format(env.getString("OBJECT_NOT_FOUND"), new Object[] { getQualifiedDisplayName(env) }));
      m_journalLibrary = str(rs, "JOURNAL_LIBRARY");
      m_journalName = str(rs, "JOURNAL_NAME");
      String status = str(rs, "STATUS");
      m_bAttached = status.equals("ATTACHED");
      // SAVED and FREED both count as saved; any other status, ATTACHED included, leaves the saved
      // flag false.
      m_bSaved = status.equals("SAVED") || status.equals("FREED");
      // Only an N marks the journal as remote, so an empty or any other value counts as local.
      m_bLocalJournal = !str(rs, "LOCAL_JOURNAL").equals("N");
      setText(str(rs, "JOURNAL_RECEIVER_TEXT"));
    }
    finally
    {
      // Closing in finally releases the statement even when the not-found exception is thrown.
      ps.close();
    }
  }

  public void retrieveData(DBU_Environment env) throws Exception
  {
    retrieveCurrentReceiverStatus(env);
  }

  public boolean isCurrentlyAttached()        { return m_bAttached; }
  public boolean isAttachedToLocalJournal()   { return m_bLocalJournal; }
  public boolean beenSaved()                  { return m_bSaved; }

  public String getQualifiedJournalName(DBU_Environment env)
  {
    return m_journalLibrary + "/" + m_journalName;
  }

  public boolean delete(int option, DBU_Environment env) throws Exception
  {
    // The short name is used as the receiver's CL name when it is set, else the display name. The
    // result is whatever callCLCommand returns.
    return DBU_Tools.callCLCommand("DLTJRNRCV JRNRCV(" + getSchemaNameObj().toClParameter() + "/" +
                                   (m_shortName != null ? m_shortName.toClParameter() : getDisplayName(env)) + ") DLTOPT(*IGNINQMSG)", env);
  }
}
