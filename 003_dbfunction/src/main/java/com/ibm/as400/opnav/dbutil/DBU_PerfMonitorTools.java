package com.ibm.as400.opnav.dbutil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;

/**
 * Helpers for the SQL performance monitors kept in the monitor control file.
 */
public class DBU_PerfMonitorTools
{
  /**
   * Throws when the name can't be given to a monitor: it is empty, or a monitor, snapshot or
   * event monitor of the control file already has it.
   */
  public static void isMonitorNameOKToUse(String name, DBU_Environment env) throws Exception
  {
    if (name == null || name.trim().length() == 0)
      throw new Exception(env.getString("FIELD_REQUIRES_A_VALUE"));
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT COUNT(*) FROM " + DBU_PerfMonitor.controlFile(env) + " WHERE MONITOR_NAME = ?");
    try
    {
      ps.setString(1, name.trim());
      ResultSet rs = ps.executeQuery();
      if (rs.next() && rs.getInt(1) > 0)
        throw new Exception(MessageFormat.format(env.getString("NAME_NOT_UNIQUE"), new Object[] { name.trim() }));
    }
    finally
    {
      ps.close();
    }
  }
}
