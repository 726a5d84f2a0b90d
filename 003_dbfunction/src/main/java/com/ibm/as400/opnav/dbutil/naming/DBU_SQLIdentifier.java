package com.ibm.as400.opnav.dbutil.naming;

import com.ibm.ui.framework.ValueDescriptor;

/**
 * An SQL name (table, view, index, column, constraint, ...): up to 128 characters, ordinary
 * or delimited.  Made by DBU_NameFactory.
 */
public class DBU_SQLIdentifier extends DBU_AbstractIdentifier
{
  /** Longest SQL name */
  public static final int MAX_LENGTH = 128;

  protected DBU_SQLIdentifier()
  {
  }

  DBU_SQLIdentifier(String exactName)
  {
    super(exactName);
  }

  public String toDisplay()
  {
    return m_name;
  }

  /** The name as written in an SQL statement: ordinary as is, else "quoted".
   */
  public String toSqlObjectReference()
  {
    return toReference();
  }

  /** The name as the value of a CL character parameter: the exact name between apostrophes.
   */
  public String toClStringParameterValue()
  {
    return "'" + m_name.replace("'", "''") + "'";
  }

  /** A choice for a list or combination box, named name, showing the display name.
   */
  public ValueDescriptor toValueDescriptor(String name)
  {
    ValueDescriptor vd = new ValueDescriptor(name, toDisplay());
    vd.setUserObject(this);
    return vd;
  }

  /** The name as an SQL character literal compared with the given catalog column.
   */
  public String toSqlLiteralData(DBU_NameContainer container)
  {
    return toLiteral(container);
  }
}
