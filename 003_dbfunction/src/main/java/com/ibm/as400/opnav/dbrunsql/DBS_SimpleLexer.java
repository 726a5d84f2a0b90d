package com.ibm.as400.opnav.dbrunsql;

import com.ibm.as400.opnav.dbutil.DBU_Environment;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Splits SQL script text into its statements: a statement ends at a semicolon outside string
 * constants ('..'), delimited names (".."), line comments (--), block comments and BEGIN .. END
 * blocks (a compound body, with the CASE .. END [CASE], IF .. END IF, LOOP, WHILE, REPEAT and FOR
 * .. END LOOP|WHILE|REPEAT|FOR and blocks inside it, is part of its statement; END FOR ends a FOR
 * loop only, so a CASE expression ends at its END before FOR UPDATE|READ ONLY).  A statement
 * that begins with "CL:" is a CL command.  The input is text or a result set of source lines
 * (DBS_LexerOptions); run() reads it, getStatements() gives the statements without their
 * semicolons, getResultString() all of them one after another.  A failure while reading is kept
 * for getException().
 */
public class DBS_SimpleLexer
{
  private DBS_LexerOptions m_options;
  private DBU_Environment  m_env;
  private Vector    m_statements = new Vector();
  private Exception m_exception;

  /** What follows FOR in a FOR loop (FOR name AS .., the name plain or delimited; not a query's
   * FOR SYSTEM_TIME|BUSINESS_TIME AS OF). */
  private static final Pattern FOR_LOOP = Pattern.compile("\\s+(?!(SYSTEM|BUSINESS)_TIME\\s)([\\w$#@]+|\"([^\"]|\"\")+\")\\s+AS\\b",
                                                          Pattern.CASE_INSENSITIVE);

  public DBS_SimpleLexer(DBS_LexerOptions options, DBU_Environment env)
  {
    m_options = options;
    m_env = env;
  }

  public void run()
  {
    m_statements = new Vector();
    m_exception = null;
    try
    {
      String text = m_options.m_text;
      if (m_options.m_resultSet != null)
      {
        StringBuffer sb = new StringBuffer();
        while (m_options.m_resultSet.next())
        {
          String line = m_options.m_resultSet.getString(1);
          if (line != null)
            sb.append(stripRight(line)).append('\n');
        }
        m_options.m_resultSet.close();
        text = sb.toString();
      }
      split(text == null ? "" : text);
    }
    catch (Exception e)
    {
      m_exception = e;
    }
  }

  private void split(String text)
  {
    StringBuffer cur = new StringBuffer();
    int n = text.length();
    Vector open = new Vector();   // BEGIN blocks, CASEs and FOR loops open, innermost last
    for (int i = 0; i < n; i++)
    {
      char c = text.charAt(i);
      if (c == '\'' || c == '"')
      {
        int end = i + 1;
        while (end < n)
        {
          if (text.charAt(end) == c)
          {
            if (end + 1 < n && text.charAt(end + 1) == c)
              end += 2;
            else
              break;
          }
          else
            end++;
        }
        end = Math.min(end, n - 1);
        cur.append(text, i, end + 1);
        i = end;
      }
      else if (c == '-' && i + 1 < n && text.charAt(i + 1) == '-')
      {
        int end = text.indexOf('\n', i);
        if (end < 0)
          end = n;
        cur.append(text, i, end);
        i = end - 1;
      }
      else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '*')
      {
        int end = text.indexOf("*/", i + 2);
        end = (end < 0) ? n : end + 2;
        cur.append(text, i, end);
        i = end - 1;
      }
      else if (isWordChar(c))
      {
        int end = wordEnd(text, i);
        String word = text.substring(i, end);
        if (word.equalsIgnoreCase("BEGIN") || word.equalsIgnoreCase("CASE"))
          open.addElement("");
        else if (word.equalsIgnoreCase("FOR") && !open.isEmpty() && FOR_LOOP.matcher(text).region(end, n).lookingAt())
          open.addElement("FOR");
        else if (word.equalsIgnoreCase("END"))
        {
          int next = end;
          while (next < n && Character.isWhitespace(text.charAt(next)))
            next++;
          String closes = text.substring(next, wordEnd(text, next));
          boolean forLoop = closes.equalsIgnoreCase("FOR") && !open.isEmpty() && open.lastElement().equals("FOR");
          if (closes.matches("(?i)CASE|IF|LOOP|WHILE|REPEAT") || forLoop)
            end = wordEnd(text, next);
          if (!closes.matches("(?i)IF|LOOP|WHILE|REPEAT") && !open.isEmpty())
            open.removeElementAt(open.size() - 1);
        }
        cur.append(text, i, end);
        i = end - 1;
      }
      else if (c == ';' && open.isEmpty())
      {
        add(cur.toString());
        cur.setLength(0);
      }
      else
        cur.append(c);
    }
    add(cur.toString());
  }

  private static boolean isWordChar(char c)
  {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '@';
  }

  /** The end of the word (name or keyword) that starts at i. */
  private static int wordEnd(String text, int i)
  {
    while (i < text.length() && isWordChar(text.charAt(i)))
      i++;
    return i;
  }

  /** Adds a statement unless it holds nothing but blanks and comments. */
  private void add(String s)
  {
    String t = s.trim();
    if (withoutComments(t).trim().length() > 0)
      m_statements.addElement(t);
  }

  private static String withoutComments(String s)
  {
    return s.replaceAll("(?s)/\\*.*?\\*/", " ").replaceAll("--[^\\n]*", " ");
  }

  private static String stripRight(String s)
  {
    int e = s.length();
    while (e > 0 && Character.isWhitespace(s.charAt(e - 1)))
      e--;
    return s.substring(0, e);
  }

  /** The statements found, without their terminating semicolons. */
  public Vector getStatements()
  {
    return m_statements;
  }

  /** The statements found, each ended by a semicolon where more than one follow. */
  public String getResultString()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < m_statements.size(); i++)
    {
      if (i > 0)
        sb.append(";\n\n");
      sb.append(m_statements.elementAt(i));
    }
    return sb.toString();
  }

  public Exception getException()
  {
    return m_exception;
  }

  /** Is the statement a CL command ("CL:" in front, after any comments)? */
  public static boolean isCLCommand(String stmt)
  {
    return withoutLeadingComments(stmt).regionMatches(true, 0, "CL:", 0, 3);
  }

  /** The statement from its first character that is not blank or part of a comment. */
  public static String withoutLeadingComments(String stmt)
  {
    String s = stmt.trim();
    while (s.startsWith("--") || s.startsWith("/*"))
    {
      int end = s.startsWith("--") ? s.indexOf('\n') : s.indexOf("*/");
      s = (end < 0) ? "" : s.substring(end + (s.startsWith("--") ? 1 : 2)).trim();
    }
    return s;
  }
}
