package com.ibm.as400.opnav.dbutil.naming;

import com.ibm.as400.opnav.dbutil.DBU_Environment;

import java.util.Locale;

/**
 * Makes SQL and system identifiers from text, by the rules of the container the text comes
 * from:
 * <ul>
 * <li>user input: blanks around the name are dropped; a name between double quotes is
 *     delimited and keeps its case (a quote inside is written twice); any other name is
 *     upper-cased and must be an ordinary identifier;</li>
 * <li>catalog columns and console object names: the exact name (trailing blanks of a fixed
 *     length column dropped); system name columns hold a delimited name with its quotes.</li>
 * </ul>
 * An SQL name has at most 128 characters; a system name at most 10 as the system writes it.
 */
public class DBU_NameFactory
{
  public static DBU_SQLIdentifier createSQLIdentifier(String s, DBU_NameContainer c) throws DBU_NamingException
  {
    String name = parse(s, c);
    if (name.length() > DBU_SQLIdentifier.MAX_LENGTH)
      throw new DBU_NamingException("NAMING_NAME_TOO_LONG", name);
    return new DBU_SQLIdentifier(name);
  }

  public static DBU_SystemIdentifier createSystemIdentifier(String s, DBU_NameContainer c) throws DBU_NamingException
  {
    String name = parse(s, c);
    checkSystemName(name, c != null && c.allowsWildcard());
    return new DBU_SystemIdentifier(name);
  }

  /** As createSQLIdentifier, but an empty name gives the identifier of a system generated name.
   */
  public static DBU_SQLIdentifier createSQLIdentifierOrSystemGenerated(String s, DBU_NameContainer c, DBU_Environment env) throws DBU_NamingException
  {
    // blank, or the text the generated name shows as (the choice the dialogs offer)
    if (s == null || s.trim().length() == 0 || s.equals(new DBU_SQLGeneratedIdentifier(env).toDisplay()))
      return new DBU_SQLGeneratedIdentifier(env);
    return createSQLIdentifier(s, c);
  }

  /** The system identifier of the same name, when the SQL name is also a valid system name.
   */
  public static DBU_SystemIdentifier convertToSystemIdentifier(DBU_SQLIdentifier id) throws DBU_NamingException
  {
    String name = id.m_name;
    checkSystemName(name, false);
    return new DBU_SystemIdentifier(name);
  }

  /** For names known to be valid (constants, values read back from the system): never throws;
   * a text that breaks the rules is kept as it is.
   */
  public static DBU_SystemIdentifier createSystemIdentifierQuiet(String name, DBU_NameContainer container)
  {
    try
    {
      return createSystemIdentifier(name, container);
    }
    catch (DBU_NamingException e)
    {
      return new DBU_SystemIdentifier(name == null ? "" : name.trim());
    }
  }

  public static DBU_SQLIdentifier createSQLIdentifierQuiet(String s, DBU_NameContainer c)
  {
    try
    {
      return createSQLIdentifier(s, c);
    }
    catch (DBU_NamingException e)
    {
      return new DBU_SQLIdentifier(s == null ? "" : s.trim());
    }
  }

  /** Return the exact name that the text stands for in the container.
   */
  static String parse(String s, DBU_NameContainer c) throws DBU_NamingException
  {
    if (s == null)
      throw new DBU_NamingException("NAMING_EMPTY_NAME", "");
    int form = (c == null) ? DBU_NameContainer.FORM_EXACT : c.getForm();
    String text = (form == DBU_NameContainer.FORM_USER) ? s.trim() : stripTrailingBlanks(s);
    if (text.length() == 0)
      throw new DBU_NamingException("NAMING_EMPTY_NAME", s);

    if (form != DBU_NameContainer.FORM_EXACT && text.startsWith("\""))
    {
      // Delimited: "...", with each quote inside written twice
      if (text.length() < 3 || !text.endsWith("\""))
        throw new DBU_NamingException("NAMING_INVALID_NAME", text);
      String inner = text.substring(1, text.length() - 1);
      StringBuffer name = new StringBuffer();
      for (int i = 0; i < inner.length(); i++)
      {
        char ch = inner.charAt(i);
        if (ch == '"')
        {
          if (i + 1 >= inner.length() || inner.charAt(i + 1) != '"')
            throw new DBU_NamingException("NAMING_INVALID_NAME", text);
          i++;
        }
        name.append(ch);
      }
      // Trailing blanks of a delimited name are not part of it
      String exact = stripTrailingBlanks(name.toString());
      if (exact.length() == 0)
        throw new DBU_NamingException("NAMING_INVALID_NAME", text);
      return exact;
    }

    if (form == DBU_NameContainer.FORM_USER)
    {
      String upper = text.toUpperCase(Locale.ENGLISH);
      String base = upper;
      if (c.allowsWildcard() && upper.length() > 1 && upper.endsWith("*"))
        base = upper.substring(0, upper.length() - 1);
      if (!DBU_AbstractIdentifier.isOrdinary(base))
        throw new DBU_NamingException("NAMING_INVALID_NAME", text);
      return upper;
    }
    return text;
  }

  /** A system name: ordinary names up to 10 characters; delimited names up to 8 characters
   * between the quotes, without blanks, *, ?, ' or ".
   */
  private static void checkSystemName(String name, boolean bWildcard) throws DBU_NamingException
  {
    String base = name;
    if (bWildcard && name.length() > 1 && name.endsWith("*"))
      base = name.substring(0, name.length() - 1);
    if (DBU_AbstractIdentifier.isOrdinary(base))
    {
      if (name.length() > DBU_SystemIdentifier.MAX_LENGTH)
        throw new DBU_NamingException("NAMING_NAME_TOO_LONG", name);
      return;
    }
    if (base.length() + 2 > DBU_SystemIdentifier.MAX_LENGTH)
      throw new DBU_NamingException("NAMING_NAME_TOO_LONG", name);
    for (int i = 0; i < base.length(); i++)
    {
      char ch = base.charAt(i);
      if (ch <= ' ' || ch == '*' || ch == '?' || ch == '\'' || ch == '"')
        throw new DBU_NamingException("NAMING_INVALID_SYSTEM_NAME", name);
    }
  }

  private static String stripTrailingBlanks(String s)
  {
    int end = s.length();
    while (end > 0 && s.charAt(end - 1) == ' ')
      end--;
    return s.substring(0, end);
  }
}
