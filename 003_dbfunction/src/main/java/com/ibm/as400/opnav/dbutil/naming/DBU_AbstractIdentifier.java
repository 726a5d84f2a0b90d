package com.ibm.as400.opnav.dbutil.naming;

/**
 * Base of the SQL and system identifiers.  An identifier keeps the exact name.  It is an
 * ordinary identifier when that name is made of upper-case letters, digits and _ $ # @ and
 * does not start with a digit or _; any other name is a delimited identifier and is written
 * between double quotes (a quote inside is doubled) wherever SQL or CL text needs it.
 */
public class DBU_AbstractIdentifier
{
  protected String m_name = "";   // the exact name, without delimiters

  protected DBU_AbstractIdentifier()
  {
  }

  protected DBU_AbstractIdentifier(String exactName)
  {
    m_name = exactName;
  }

  /** Return the name as the user sees it: the exact name, without quotes.
   */
  public String toDisplay()
  {
    return m_name;
  }

  /** True when the name is not an ordinary identifier and must be quoted in statements.
   */
  public boolean isDelimited()
  {
    return !isOrdinary(m_name);
  }

  /** The name as it is written in SQL or CL text: ordinary as is, else "quoted".
   */
  protected String toReference()
  {
    if (!isDelimited())
      return m_name;
    return "\"" + m_name.replace("\"", "\"\"") + "\"";
  }

  /** The name as an SQL character literal of the given container: 'name'.
   */
  protected String toLiteral(DBU_NameContainer container)
  {
    String text = (container != null && container.getForm() == DBU_NameContainer.FORM_SYSTEM) ?
                  toReference() : m_name;
    return "'" + text.replace("'", "''") + "'";
  }

  /** Identifiers of the same exact name are equal, whichever their type (an SQL name and a system name alike).
   */
  public boolean equals(Object o)
  {
    return (o instanceof DBU_AbstractIdentifier) && m_name.equals(((DBU_AbstractIdentifier)o).m_name);
  }

  public int hashCode()
  {
    return m_name.hashCode();
  }

  public String toString()
  {
    return toReference();
  }

  /** Is the exact name an ordinary identifier (first A-Z $ # @, then also 0-9 and _)?
   */
  static boolean isOrdinary(String name)
  {
    if (name == null || name.length() == 0)
      return false;
    for (int i = 0; i < name.length(); i++)
    {
      char c = name.charAt(i);
      boolean bLetter = (c >= 'A' && c <= 'Z') || c == '$' || c == '#' || c == '@';
      if (!bLetter && (i == 0 || !((c >= '0' && c <= '9') || c == '_')))
        return false;
    }
    return true;
  }
}
