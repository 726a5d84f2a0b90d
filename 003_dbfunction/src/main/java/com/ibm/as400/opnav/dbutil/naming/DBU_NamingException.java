package com.ibm.as400.opnav.dbutil.naming;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.ui.framework.IllegalUserDataException;

import java.text.MessageFormat;

/**
 * Thrown when a text is not a valid name for the container it was given for.  It keeps the
 * message key and the name, so the text can be given in the user's language.
 */
public class DBU_NamingException extends Exception
{
  private String m_key;    // message key in the database messages
  private String m_value;  // the text that is not a valid name

  public DBU_NamingException(String key, String value)
  {
    super(MessageFormat.format(DBU_Environment.getDefaultString(key), new Object[] { value }));
    m_key = key;
    m_value = value;
  }

  public String getKey()
  {
    return m_key;
  }

  /** Return this error as the exception the UI framework shows for a field in error.
   */
  public IllegalUserDataException toIllegalUserDataException(DBU_Environment env)
  {
    String text = (env == null) ? getMessage() :
                  MessageFormat.format(env.getString(m_key), new Object[] { m_value });
    return new IllegalUserDataException(text);
  }
}
