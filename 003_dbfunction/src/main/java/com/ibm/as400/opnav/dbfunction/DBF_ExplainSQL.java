package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;

/**
 * Explains the SQL statements of an SQL package, program or service program: the server prints
 * their access plans (PRTSQLINF) to its spooled output, and the user is told where.
 */
public class DBF_ExplainSQL
{
  private DBU_DatabaseObject m_object;
  private UserTaskManager m_utm;
  private DBU_Environment m_env;

  /** @param obj the object holding the statements; its type is *SQLPKG, *PGM or *SRVPGM */
  public DBF_ExplainSQL(DBU_DatabaseObject obj, UserTaskManager utm, DBU_Environment env)
  {
    m_object = obj;
    m_utm = utm;
    m_env = env;
  }

  public void run() throws Exception
  {
    String type = m_object.getType().startsWith("*") ? m_object.getType() : "*SQLPKG";
    String name = m_object.getSchema() + "/" + m_object.getShortName();
    DBU_Tools.callCLCommand("PRTSQLINF OBJ(" + name + ") OBJTYPE(" + type + ")", m_env);
    new DBU_TaskMessage(MessageFormat.format(m_env.getString("EXPLAIN_SQL_PRINTED"), new Object[] { name }),
                        DBU_TaskMessage.INFORMATION, 0, m_env, m_utm).display();
  }
}
