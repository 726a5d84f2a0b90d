package com.ibm.as400.opnav.dbtxn;

import com.ibm.as400.opnav.dbutil.DBU_ListManager;

/**
 * Which transaction list a list manager shows, and the list file (in QTEMP) that
 * DBTxn_StoredProcedureCaller fills for it.
 */
public class DBTxn_TransactionListAttributes
{
  /** List types (also the column layout keys of the lists) */
  static final String DB_TXN_LIST = "DBTransactionsFolder";
  static final String GLOBAL_TXN_LIST = "GlobalTransactionsFolder";
  static final String LOCKSPACE_TXN_LIST = "LockSpaceTransactions";

  private String m_listType;
  private DBU_ListManager m_owner;

  DBTxn_TransactionListAttributes(String listType, DBU_ListManager owner)
  {
    m_listType = listType;
    m_owner = owner;
  }

  String getListType()
  {
    return m_listType;
  }

  DBU_ListManager getOwner()
  {
    return m_owner;
  }

  /** The library of the list file: the job's own QTEMP. */
  String getLibrary()
  {
    return "QTEMP";
  }

  /** The list file of the list type. */
  String getFileName()
  {
    return m_listType.equals(DB_TXN_LIST) ? "QTNDBLST" : m_listType.equals(GLOBAL_TXN_LIST) ? "QTNGLLST" : "QTNLSLST";
  }
}
