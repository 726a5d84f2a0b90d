package com.ibm.as400.opnav.dbtxn;

import com.ibm.as400.opnav.dbutil.DBU_Environment;

/**
 * One transaction (commitment definition) of a transaction list: the list file's fields by
 * their attribute IDs, the state codes shown as text.
 */
public class DBTxn_Transaction
{
  String m_sUWID = "";
  String m_sUWState = "";
  String m_sJob = "";
  String m_sJobUser = "";
  String m_sJobNumber = "";
  String m_sResyncInProgress = "";
  String m_sCommitmentDefinition = "";
  String m_sEffectiveUser = "";
  String m_sLocalPendingChanges = "";
  String m_sGlobalTransactionID = "";
  String m_sLockSpaceID = "";
  String m_sBranchQualifier = "";
  String m_sBranchState = "";
  String m_sLockScope = "";

  private DBU_Environment m_env;
  private DBTxn_TransactionListAttributes m_attributes;

  DBTxn_Transaction(DBU_Environment env, DBTxn_TransactionListAttributes attributes)
  {
    m_env = env;
    m_attributes = attributes;
  }

  /** Set a field from the list file: 41 unit of work ID, 42 its state, 17 job name, 19 job
   * number, 20 job user, 33 resync in progress, 9 commitment definition, 24 lock space ID,
   * 51 effective user, 52 local pending changes, 15 global transaction ID, 7 branch qualifier,
   * 8 branch state, 45 lock scope.
   */
  void setAttribute(int id, String value)
  {
    String v = (value == null) ? "" : value.trim();
    switch (id)
    {
      case 41: m_sUWID = v; break;
      case 42: m_sUWState = text("UW_STATE_", v); break;
      case 17: m_sJob = v; break;
      case 19: m_sJobNumber = v; break;
      case 20: m_sJobUser = v; break;
      case 33: m_sResyncInProgress = yesNo(v); break;
      case 9:  m_sCommitmentDefinition = v; break;
      case 24: m_sLockSpaceID = v; break;
      case 51: m_sEffectiveUser = v; break;
      case 52: m_sLocalPendingChanges = yesNo(v); break;
      case 15: m_sGlobalTransactionID = v; break;
      case 7:  m_sBranchQualifier = v; break;
      case 8:  m_sBranchState = text("BRANCH_STATE_", v); break;
      case 45: m_sLockScope = text("LOCK_SCOPE_", v); break;
      default: break;
    }
  }

  /** The text of a code (key prefix + code), the code itself when there is none. */
  private String text(String prefix, String code)
  {
    if (code.length() == 0)
      return "";
    String s = m_env.getString(prefix + code);
    return s.equals(prefix + code) ? code : s;
  }

  private String yesNo(String v)
  {
    return v.equals("Y") ? m_env.getString("YES") : v.equals("N") ? m_env.getString("NO") : v;
  }
}
