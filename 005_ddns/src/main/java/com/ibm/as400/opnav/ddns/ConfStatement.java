package com.ibm.as400.opnav.ddns;

import java.util.Vector;

/**
 * One statement of a name server configuration file (named.conf, rndc.conf): a keyword, its
 * arguments and an optional block of statements, ended by ";". For example
 * <code>zone "example.com" IN { type master; file "example.com.db"; };</code> has the keyword
 * zone, the arguments "example.com" and IN, and a block of two statements. Quoted arguments keep
 * their quotes. A statement written on lines that start with "//DISABLED " is read as disabled: the
 * server skips those lines as comments.
 */
public class ConfStatement
{
  /** Marks the lines of a disabled statement. */
  public static final String DISABLED_PREFIX = "//DISABLED ";

  private String  m_strKeyword;
  private Vector  m_vArgs  = new Vector();
  private Vector  m_vBlock = null;
  private boolean m_bDisabled = false;

  public ConfStatement(String keyword)
  {
    m_strKeyword = keyword;
  }

  public String getKeyword()
  {
    return m_strKeyword;
  }

  /** The arguments after the keyword, as written (quoted ones with their quotes). */
  public Vector getArgs()
  {
    return m_vArgs;
  }

  /** The argument at index without its quotes, or null. */
  public String getArg(int index)
  {
    return index < m_vArgs.size() ? unquote((String) m_vArgs.elementAt(index)) : null;
  }

  public void addArg(String arg)
  {
    m_vArgs.addElement(arg);
  }

  /** The statements of the block, or null when the statement has none. */
  public Vector getBlock()
  {
    return m_vBlock;
  }

  public void setBlock(Vector block)
  {
    m_vBlock = block;
  }

  /** The first statement of the block with this keyword (case ignored), or null. */
  public ConfStatement getChild(String keyword)
  {
    for (int i = 0; m_vBlock != null && i < m_vBlock.size(); i++)
    {
      ConfStatement s = (ConfStatement) m_vBlock.elementAt(i);
      if (s.getKeyword().equalsIgnoreCase(keyword))
        return s;
    }
    return null;
  }

  public boolean isDisabled()
  {
    return m_bDisabled;
  }

  public void setDisabled(boolean disabled)
  {
    m_bDisabled = disabled;
  }

  /** The text after the keyword: arguments and block, without the final ";". */
  public String getValueText()
  {
    String text = plainText("");
    text = text.substring(m_strKeyword.length(), text.length() - 2).trim();
    return text.replace('\n', ' ').replaceAll("\\s+", " ");
  }

  /**
   * The statement as configuration text, one line per statement, each line starting with indent,
   * ended by a new line.
   */
  public String toText(String indent)
  {
    String text = plainText(indent, !m_bDisabled);
    if (!m_bDisabled)
      return text;
    StringBuffer d = new StringBuffer();
    String[] lines = text.split("\n");
    for (int i = 0; i < lines.length; i++)
      d.append(DISABLED_PREFIX).append(lines[i]).append('\n');
    return d.toString();
  }

  private String plainText(String indent)
  {
    return plainText(indent, false);
  }

  /** As plainText; with markDisabled, disabled statements of the block are written as disabled. */
  private String plainText(String indent, boolean markDisabled)
  {
    StringBuffer b = new StringBuffer();
    b.append(indent).append(m_strKeyword);
    for (int i = 0; i < m_vArgs.size(); i++)
      b.append(' ').append(m_vArgs.elementAt(i));
    if (m_vBlock != null)
    {
      b.append(" {\n");
      for (int i = 0; i < m_vBlock.size(); i++)
      {
        ConfStatement c = (ConfStatement) m_vBlock.elementAt(i);
        b.append(markDisabled && c.m_bDisabled ? c.toText(indent + "\t") : c.plainText(indent + "\t", markDisabled));
      }
      b.append(indent).append('}');
    }
    b.append(";\n");
    return b.toString();
  }

  public String toString()
  {
    return toText("");
  }

  /** A block as one line of text: "{ a; b; }". */
  private static String blockText(Vector block)
  {
    StringBuffer b = new StringBuffer("{ ");
    for (int i = 0; i < block.size(); i++)
      b.append(((ConfStatement) block.elementAt(i)).plainText("").trim().replaceAll("\\s+", " ")).append(' ');
    return b.append('}').toString();
  }

  static String unquote(String s)
  {
    if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
      return s.substring(1, s.length() - 1);
    return s;
  }

  static String quote(String s)
  {
    return "\"" + s + "\"";
  }

  /**
   * Parses configuration text into its statements. Comments (//, # and /* *&#47;) are skipped.
   * Statements are in the order of the text.
   * @throws InvalidFileEntryException at a missing ";", "{" or "}"
   */
  public static Vector parse(String text) throws InvalidFileEntryException
  {
    Tokenizer t = new Tokenizer(text);
    return parseBlock(t, false);
  }

  /**
   * Parses the value text of one statement (what getValueText gives) back into a statement with
   * this keyword.
   */
  public static ConfStatement parseValue(String keyword, String value) throws InvalidFileEntryException
  {
    Vector v = parse(keyword + " " + value + ";");
    if (v.size() != 1)
      throw new InvalidFileEntryException(keyword + " " + value);
    return (ConfStatement) v.elementAt(0);
  }

  private static Vector parseBlock(Tokenizer t, boolean inBlock) throws InvalidFileEntryException
  {
    Vector statements = new Vector();
    while (true)
    {
      String token = t.next();
      if (token == null)
      {
        if (inBlock)
          throw new InvalidFileEntryException("Line " + t.line + ": missing \"}\"");
        return statements;
      }
      if (token.equals("}"))
      {
        if (!inBlock)
          throw new InvalidFileEntryException("Line " + t.line + ": \"}\" without \"{\"");
        return statements;
      }
      if (token.equals(";"))
        continue;
      if (token.equals("{"))
        throw new InvalidFileEntryException("Line " + t.line + ": \"{\" without a keyword");
      ConfStatement s = new ConfStatement(token);
      s.setDisabled(t.disabled);
      while (true)
      {
        String next = t.next();
        if (next == null || next.equals("}"))
          throw new InvalidFileEntryException("Line " + t.line + ": missing \";\" after " + token);
        if (next.equals(";"))
          break;
        if (next.equals("{"))
        {
          // A block followed by more words (inet ... allow { ... } keys { ... };) is kept as an
          // argument; only the last block is the statement's block.
          if (s.getBlock() != null)
            s.addArg(blockText(s.getBlock()));
          s.setBlock(parseBlock(t, true));
          continue;
        }
        if (s.getBlock() != null)
        {
          s.addArg(blockText(s.getBlock()));
          s.setBlock(null);
        }
        s.addArg(next);
      }
      statements.addElement(s);
    }
  }

  /**
   * Splits configuration text into words, quoted strings, "{", "}" and ";".
   */
  private static class Tokenizer
  {
    private String  m_text;
    private int     m_pos = 0;
    private boolean m_lineDisabled = false;
    int             line = 1;
    /** Whether the last token came from a disabled line. */
    boolean         disabled = false;

    Tokenizer(String text)
    {
      m_text = text;
      checkLineStart();
    }

    private void checkLineStart()
    {
      int p = m_pos;
      while (p < m_text.length() && (m_text.charAt(p) == ' ' || m_text.charAt(p) == '\t'))
        p++;
      m_lineDisabled = m_text.startsWith(DISABLED_PREFIX, p);
      if (m_lineDisabled)
        m_pos = p + DISABLED_PREFIX.length();
    }

    String next()
    {
      while (m_pos < m_text.length())
      {
        char c = m_text.charAt(m_pos);
        if (c == '\n')
        {
          m_pos++;
          line++;
          checkLineStart();
        }
        else if (Character.isWhitespace(c))
          m_pos++;
        else if (c == '#' || m_text.startsWith("//", m_pos))
        {
          while (m_pos < m_text.length() && m_text.charAt(m_pos) != '\n')
            m_pos++;
        }
        else if (m_text.startsWith("/*", m_pos))
        {
          int end = m_text.indexOf("*/", m_pos + 2);
          end = end < 0 ? m_text.length() : end + 2;
          for (int i = m_pos; i < end; i++)
            if (m_text.charAt(i) == '\n')
              line++;
          m_pos = end;
        }
        else
          break;
      }
      if (m_pos >= m_text.length())
        return null;
      disabled = m_lineDisabled;
      char c = m_text.charAt(m_pos);
      if (c == '{' || c == '}' || c == ';')
      {
        m_pos++;
        return String.valueOf(c);
      }
      int start = m_pos;
      if (c == '"')
      {
        m_pos++;
        while (m_pos < m_text.length() && m_text.charAt(m_pos) != '"')
        {
          if (m_text.charAt(m_pos) == '\\')
            m_pos++;
          m_pos++;
        }
        m_pos = Math.min(m_pos + 1, m_text.length());
        return m_text.substring(start, m_pos);
      }
      while (m_pos < m_text.length())
      {
        c = m_text.charAt(m_pos);
        if (Character.isWhitespace(c) || c == '{' || c == '}' || c == ';' || c == '"')
          break;
        m_pos++;
      }
      return m_text.substring(start, m_pos);
    }
  }
}
