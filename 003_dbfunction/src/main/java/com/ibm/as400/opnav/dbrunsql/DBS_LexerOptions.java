package com.ibm.as400.opnav.dbrunsql;

import java.sql.ResultSet;

/**
 * What a DBS_SimpleLexer reads and how: the script text, or a result set whose first column
 * holds the text one line a row (generated SQL), and the owner that asked for it.
 */
public class DBS_LexerOptions
{
  /** Input kinds */
  public static final int TEXT = 1;
  /** A result set of source lines, one line a row in its first column. */
  public static final int RESULT_SET_LINES = 3;

  String    m_text;
  ResultSet m_resultSet;
  int       m_kind;
  Object    m_owner;

  public DBS_LexerOptions(ResultSet rs, int kind, Object owner)
  {
    m_resultSet = rs;
    m_kind = kind;
    m_owner = owner;
  }

  public DBS_LexerOptions(String text, Object owner)
  {
    m_text = text;
    m_kind = TEXT;
    m_owner = owner;
  }
}
