package com.ibm.as400.opnav.dbutil.naming;

import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.ValueDescriptor;

/**
 * A system name (schema, short name of a table, member, program, ...): at most 10 characters
 * as the system writes it, so a delimited system name holds at most 8 characters between its
 * quotes.  A name made for a wildcard container may end with * (a generic name).  Made by
 * DBU_NameFactory.
 */
public class DBU_SystemIdentifier extends DBU_AbstractIdentifier
{
  /** Longest system name, quotes included */
  public static final int MAX_LENGTH = 10;
  /** toDisplay(int) form: the name as the user types it, quoted when delimited */
  public static final int DISPLAY_AS_INPUT = 2;

  DBU_SystemIdentifier(String exactName)
  {
    super(exactName);
  }

  public String toDisplay()
  {
    return m_name;
  }

  /** The name in the given form; DISPLAY_AS_INPUT gives what the user would type back.
   */
  public String toDisplay(int form)
  {
    if (form == DISPLAY_AS_INPUT && !hasWildCardCharacters())
      return toReference();
    return m_name;
  }

  public boolean isDelimited()
  {
    return !isOrdinary(hasWildCardCharacters() ? m_name.substring(0, m_name.length() - 1) : m_name);
  }

  public String toSqlObjectReference()
  {
    return toReference();
  }

  /** The name as a CL parameter: ordinary as is, else "quoted".
   */
  public String toClParameter()
  {
    return toReference();
  }

  public boolean hasWildCardCharacters()
  {
    return m_name.length() > 1 && m_name.endsWith("*");
  }

  public ValueDescriptor toValueDescriptor(String name)
  {
    ValueDescriptor vd = new ValueDescriptor(name, toDisplay());
    vd.setUserObject(this);
    return vd;
  }

  public ItemDescriptor toItemDescriptor(String name)
  {
    ItemDescriptor id = new ItemDescriptor(name, toDisplay());
    id.setUserObject(this);
    return id;
  }

  /** The system form of the name padded with blanks to the parameter length of the container
   * (10 for a system name parameter of an API or stored procedure).
   */
  public String toPaddedApiOrStoredProcedureParameter(DBU_NameContainer container)
  {
    StringBuffer sb = new StringBuffer(toReference());
    int length = (container == null) ? MAX_LENGTH : container.getLength();
    while (sb.length() < length)
      sb.append(' ');
    return sb.toString();
  }

  public String toSqlLiteralData(DBU_NameContainer container)
  {
    return toLiteral(container);
  }
}
