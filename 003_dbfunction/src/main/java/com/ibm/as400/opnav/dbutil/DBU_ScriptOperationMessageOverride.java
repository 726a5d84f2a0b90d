package com.ibm.as400.opnav.dbutil;

/**
 * The text to report instead of a server message when a script operation fails with it.
 */
public class DBU_ScriptOperationMessageOverride
{
  /** Kind 0: the failure is matched by its message ID */
  public static final int MESSAGE_ID = 0;

  private int m_kind;
  private String m_messageId;
  private String m_text;

  public DBU_ScriptOperationMessageOverride(int kind, String msgId, String text)
  {
    m_kind = kind;
    m_messageId = msgId;
    m_text = text;
  }

  /** Does the failure message carry the message ID? */
  boolean matches(String failure)
  {
    return m_kind == MESSAGE_ID && failure != null && failure.indexOf(m_messageId) >= 0;
  }

  String getText()
  {
    return m_text;
  }
}
