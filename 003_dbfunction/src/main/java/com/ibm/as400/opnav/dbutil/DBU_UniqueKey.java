/*
 * A unique key constraint with type code UNIQUE; each constructor sets it, and DBU_Constraint
 * supplies all other behavior.
 */
package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;

/**
 * A unique key constraint of a table.
 */
public class DBU_UniqueKey extends DBU_Constraint
{
  DBU_UniqueKey()
  {
    m_type = "UNIQUE";
  }

  public DBU_UniqueKey(DBU_SQLIdentifier name, DBU_SystemIdentifier schema)
  {
    super(name, schema, "UNIQUE");
  }
}
