/*
 * Models a table's primary key constraint; both constructors set the constraint type to PRIMARY
 * KEY, the package-private one by assigning the field directly.
 */
package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;

/**
 * The primary key constraint of a table.
 */
public class DBU_PrimaryKey extends DBU_Constraint
{
  DBU_PrimaryKey()
  {
    m_type = "PRIMARY KEY";
  }

  public DBU_PrimaryKey(DBU_SQLIdentifier name, DBU_SystemIdentifier schema)
  {
    super(name, schema, "PRIMARY KEY");
  }
}
