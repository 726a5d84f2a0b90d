/*
 * Holds what the reorganize progress dialog shows and refreshes it on demand. The constructor
 * fixes the options the reorganize was started with. Each retrieveData call overwrites the job,
 * the row counts, the rows to move and the state flags, then rebuilds the ten option rows. The job
 * and the state come from the DBF_TableReorg given; the counts come from the environment's
 * connection. setTryingToSuspendReorg must be called before retrieveData, because
 * getDoneSuspendingReorg is derived only there.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.access.Job;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TablePartition;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Detail bean of the reorganize progress dialog (panels DBF_TableReorgProgressTree and
 * DBF_TableReorgProgressTable): the options the reorganize runs with, its job, the valid and
 * deleted rows of the table and the rows still to move. retrieveData reads them again: the row
 * counts from QSYS2.SYSPARTITIONSTAT (else the table itself), the rows to move and the plan phase
 * from the reorganize status table, the state from the reorganize dialog.
 */
public class DBF_TableReorgProgressBean extends DBU_UTMDataBean
{
   /**
    * Table or partition being reorganized; a DBU_TablePartition is resolved to its table for the
    * row-count query.
    */
   private DBU_DatabaseObject m_DBObj;
   private String m_sPartition;
   private String m_sReorgBy;
   private String m_sIndexName;
   private boolean m_bPreserveRowSeq;
   private boolean m_bAllowSuspend;
   private boolean m_bOnlineAccess;
   private boolean m_bAllowChanges;
   private String m_sRebuildIndexes;
   private DBF_TableReorg m_reorg;
   /**
    * Shown in the partition row whenever m_sPartition is null or empty.
    */
   private String m_sFirstPartition;

   /**
    * Ten key/value rows built by buildOptionValues; null until load or retrieveData runs.
    */
   private ItemDescriptor[] m_optionValues;
   /**
    * These four texts stay empty until retrieveData fills them, so rows built earlier show blanks.
    */
   private String m_sJobInformation = "";
   private String m_sValidRows = "";
   private String m_sDeletedRows = "";
   private String m_sRowsToMove = "";
   /**
    * Set once the status table has been read and never reset, so it stays true after that table is
    * gone.
    */
   private boolean m_bHavePlanPhaseInfo = false;
   private boolean m_bDoneRunning = false;
   /**
    * Set by the dialog when a suspend is requested; it only affects m_bDoneSuspending at the next
    * retrieveData.
    */
   private boolean m_bTryingToSuspend = false;
   private boolean m_bDoneSuspending = false;



   public DBF_TableReorgProgressBean(DBU_Environment env, UserTaskManager utm, DBU_DatabaseObject DBObj,
                                     String sPartition, String sReorgBy, String sIndexName, DBU_DatabaseObjectList schemaAndIndexList,
                                     boolean bPreserveRowSeq, boolean bAllowSuspend, boolean bOnlineAccess, boolean bAllowChanges,
                                     String sRebuildIndexes, DBF_TableReorg reorg, String sFirstPartition)
   {
      setEnvironment(env);
      setUTM(utm);
      m_DBObj = DBObj;
      m_sPartition = sPartition;
      m_sReorgBy = sReorgBy;
      m_sIndexName = sIndexName;
      m_bPreserveRowSeq = bPreserveRowSeq;
      m_bAllowSuspend = bAllowSuspend;
      m_bOnlineAccess = bOnlineAccess;
      m_bAllowChanges = bAllowChanges;
      m_sRebuildIndexes = sRebuildIndexes;
      m_reorg = reorg;
      m_sFirstPartition = sFirstPartition;
   }



   /**
    * Reads the state of the reorganize again.
    */
   public void retrieveData() throws Exception
   {
      String schema = m_DBObj.getSchema();
      // The catalog is keyed by the table's long name, so a partition is looked up through its
      // table; the sums then cover every partition of that table.
      String table = (m_DBObj instanceof DBU_TablePartition) ? ((DBU_TablePartition)m_DBObj).getTableObject().getLongName() : m_DBObj.getLongName();
      //----- Job of the reorganize
      if (m_reorg.getEnvOfReorgCommand() != null)
      {
         // Only when the reorganize command has an environment; otherwise the previous text,
         // initially empty, stays. The result reads number/user/name, e.g.
         // 123456/QUSER/QZDASOINIT.
         Job job = new Job(m_reorg.getEnvOfReorgCommand().getAS400Object());
         m_sJobInformation = job.getNumber() + "/" + job.getUser() + "/" + job.getName();
      }
      //----- Valid and deleted rows
      PreparedStatement ps = m_env.getConnection().prepareStatement(
         "SELECT SUM(NUMBER_ROWS), SUM(NUMBER_DELETED_ROWS) FROM QSYS2" + m_env.getSeparator() +
         "SYSPARTITIONSTAT WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?");
      try
      {
         ps.setString(1, schema);
         ps.setString(2, table);
         ResultSet rs = ps.executeQuery();
         // SUM over no matching rows yields NULL, so a missing catalog row and a null first sum
         // both fall back to counting the table. A null deleted-row sum alone becomes "0".
         if (rs.next() && rs.getString(1) != null)
         {
            m_sValidRows = rs.getString(1);
            m_sDeletedRows = rs.getString(2) == null ? "0" : rs.getString(2);
         }
         else
         {
            // COUNT(*) sees only live rows, so deleted rows are reported as 0 on this path.
            Statement countSt = m_env.getConnection().createStatement();
            try
            {
               ResultSet count = countSt.executeQuery("SELECT COUNT(*) FROM " + m_DBObj.getSqlReference(m_env));
               count.next();
               m_sValidRows = count.getString(1);
               m_sDeletedRows = "0";
               count.close();
            }
            finally
            {
               countSt.close();
            }
         }
      }
      finally
      {
         // Closed in finally so the statement is released even when either query throws.
         ps.close();
      }
      //----- Rows still to move, from the status table while it exists
      Statement st = m_env.getConnection().createStatement();
      try
      {
         // A null short name means no status table, and the previous rows-to-move text is kept.
         // Otherwise the count covers only rows whose STEP equals STEP_ROWS_TO_REORG.
         if (m_reorg.getStatusTableShortName() != null)
         {
            ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + m_reorg.formatProgressFileNameForQuery() +
                                           " WHERE STEP = " + DBF_TableReorg.STEP_ROWS_TO_REORG);
            rs.next();
            m_sRowsToMove = rs.getString(1);
            m_bHavePlanPhaseInfo = true;
         }
      }
      catch (Exception e)
      {
         // Any failure, such as the status table no longer existing, is only traced; m_sRowsToMove
         // and m_bHavePlanPhaseInfo keep their earlier values.
         DBU_Tools.trace("No reorganize status table", e);
      }
      finally
      {
         st.close();
      }
      int status = m_reorg.getReorgStatus();
      // Any status other than running or attached to an existing reorganize counts as finished.
      m_bDoneRunning = status != DBF_TableReorg.REORG_IS_RUNNING && status != DBF_TableReorg.ATTACHED_TO_EXISTING_REORG;
      // True only when a suspend was requested and the reorganize has stopped, e.g. trying = true
      // with a status that is neither running nor attached.
      m_bDoneSuspending = m_bTryingToSuspend && m_bDoneRunning;
      // Rebuilt last so the rows carry the values just read.
      buildOptionValues();
   }

   private void buildOptionValues()
   {
      m_optionValues = new ItemDescriptor[10];
      m_optionValues[0] = new ItemDescriptor("TABLE VALUE", m_DBObj.getQualifiedDisplayName(m_env));
      // An empty or null partition shows the first partition instead.
      m_optionValues[1] = new ItemDescriptor("PARTITION VALUE", (m_sPartition == null || m_sPartition.length() == 0) ? m_sFirstPartition : m_sPartition);
      // A non-null index name follows the reorganize method after one space.
      m_optionValues[2] = new ItemDescriptor("REORGANIZE BY VALUE", m_sReorgBy + (m_sIndexName == null ? "" : " " + m_sIndexName));
      m_optionValues[3] = new ItemDescriptor("PRESERVE ROW SEQUENCE VALUE", String.valueOf(m_bPreserveRowSeq));
      // Three flags joined by slashes, e.g. "true/false/true" for suspend allowed, no online
      // access, changes allowed.
      m_optionValues[4] = new ItemDescriptor("ALLOW SUSPEND VALUE", String.valueOf(m_bAllowSuspend) + "/" + m_bOnlineAccess + "/" + m_bAllowChanges);
      m_optionValues[5] = new ItemDescriptor("REBUILD INDEXES VALUE", m_sRebuildIndexes);
      m_optionValues[6] = new ItemDescriptor("JOB NAME VALUE", m_sJobInformation);
      m_optionValues[7] = new ItemDescriptor("VALID ROWS VALUE", m_sValidRows);
      m_optionValues[8] = new ItemDescriptor("DELETED ROWS VALUE", m_sDeletedRows);
      m_optionValues[9] = new ItemDescriptor("NUMBER TO MOVE VALUE", m_sRowsToMove);
   }

   /**
    * Builds the rows only if retrieveData has not, so refreshed values are not replaced by the
    * initial ones.
    */
   public void load()
   {
      if (m_optionValues == null)
         buildOptionValues();
   }

   public ItemDescriptor[] getoptionValueList()       { return m_optionValues; }
   public String getJobInformation()                  { return m_sJobInformation; }
   public String getNumberOfValidRows()               { return m_sValidRows; }
   public String getNumberOfDeletedRows()             { return m_sDeletedRows; }
   public String getNumberOfRowsToMove()              { return m_sRowsToMove; }
   public boolean getHavePlanPhaseInfoAlready()       { return m_bHavePlanPhaseInfo; }
   public boolean getDoneRunningReorg()               { return m_bDoneRunning; }
   public boolean getDoneSuspendingReorg()            { return m_bDoneSuspending; }
   public void setTryingToSuspendReorg(boolean b)     { m_bTryingToSuspend = b; }
}
