package com.ibm.as400.opnav.dbtxn;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Vector;

/**
 * Fills the list file of a transaction list (DBTxn_TransactionListAttributes) with the
 * commitment definitions of the system (QSYS2.STANDIN_TRANSACTIONS, the server's data) that
 * pass one filter: the qualified job (1) when set, else the lock space (3), else the
 * transaction manager (4), else the ASP group (2).  getFilterUsed() says which one, so that the
 * list filters the others itself.  The system name (0) is the server's own.
 */
public class DBTxn_StoredProcedureCaller
{
  /** Transaction managers (filter 4): the prefix of the lock space IDs of their transactions */
  static final String DB_TXN_MANAGER = "UDB_";
  static final String XA_TXN_MANAGER = "XA";

  private static final int SYSTEM_NAME = 0, JOB = 1, ASP_GROUP = 2, LOCK_SPACE = 3, TXN_MANAGER = 4;

  private DBU_Environment m_env;
  private DBTxn_TransactionListAttributes m_attributes;
  private String[] m_filters = new String[5];
  private int m_filterUsed = -1;

  DBTxn_StoredProcedureCaller(DBU_Environment env, DBTxn_TransactionListAttributes attributes)
  {
    m_env = env;
    m_attributes = attributes;
  }

  void setFilter(int which, String value)
  {
    m_filters[which] = (value == null || value.trim().length() == 0) ? null : value.trim();
  }

  /** The filter the last callProcedure() applied, -1 before. */
  int getFilterUsed()
  {
    return m_filterUsed;
  }

  /** Make the list file anew with the rows that pass the chosen filter. */
  void callProcedure() throws Exception
  {
    String file = m_attributes.getLibrary() + m_env.getSeparator() + m_attributes.getFileName();
    String source = "QSYS2" + m_env.getSeparator() + "STANDIN_TRANSACTIONS";
    Vector parms = new Vector();
    String where;
    if (m_filters[JOB] != null)
    {
      // number (6), user (10), name (10), padded (DBU_Job.getQualifiedJobName(1, true, ...))
      String job = (m_filters[JOB] + "                          ").substring(0, 26);
      parms.addElement(job.substring(0, 6).trim());
      parms.addElement(job.substring(6, 16).trim());
      parms.addElement(job.substring(16, 26).trim());
      where = "QTNJOBNUM = ? AND QTNJOBUSR = ? AND QTNJOBNAME = ?";
      m_filterUsed = JOB;
    }
    else if (m_filters[LOCK_SPACE] != null)
    {
      parms.addElement(m_filters[LOCK_SPACE]);
      where = "QTNLCKSID = ?";
      m_filterUsed = LOCK_SPACE;
    }
    else if (m_filters[TXN_MANAGER] != null)
    {
      parms.addElement(m_filters[TXN_MANAGER] + "%");
      where = "QTNLCKSID LIKE ?";
      m_filterUsed = TXN_MANAGER;
    }
    else if (m_filters[ASP_GROUP] != null)
    {
      parms.addElement(m_filters[ASP_GROUP]);
      where = "QTNASPGRP = ?";
      m_filterUsed = ASP_GROUP;
    }
    else
    {
      where = "1 = 1";
      m_filterUsed = SYSTEM_NAME;
    }
    Connection c = m_env.getConnection();
    Statement s = c.createStatement();
    try
    {
      s.execute("DROP TABLE IF EXISTS " + file);
      s.execute("CREATE TABLE " + file + " AS (SELECT * FROM " + source + ") WITH NO DATA");
    }
    finally
    {
      s.close();
    }
    PreparedStatement ps = c.prepareStatement("INSERT INTO " + file + " SELECT * FROM " + source + " WHERE " + where);
    try
    {
      for (int i = 0; i < parms.size(); i++)
        ps.setString(i + 1, (String)parms.elementAt(i));
      DBU_Tools.trace("Transaction list " + file + ": " + ps.executeUpdate() + " rows, filter " + m_filterUsed);
    }
    finally
    {
      ps.close();
    }
  }
}
