package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Window that runs the query of its options and shows the result: the rows in a grid (panel
 * ResultSet_Viewer), or the number of rows a statement without a result set changed (panel
 * ResultSet_Viewer_Summary). Unless the contents are read only, rows can be deleted and inserted,
 * and changes committed or rolled back. "Save as" writes the rows to a file (DBF_ResultSetConverter).
 * The options' setup script runs before the query and their cleanup script after the window closes.
 */
public class DBF_ResultSetViewer implements TaskActionListener
{
   //----- Constant strings uniquely identifying UI Manager components
   private static final String BUNDLE = "com.ibm.as400.opnav.dbfunction.DBUMRI";  //$NON-NLS-1
   private static final String PANEL = "ResultSet_Viewer";                          //$NON-NLS-1
   private static final String SUMMARY_PANEL = "ResultSet_Viewer_Summary";          //$NON-NLS-1

   private DBF_ResultSetViewerOptions m_options;
   private DBU_Environment m_env;
   private UserTaskManager m_utm;
   private DBF_ResultSetViewerGridBean m_grid;
   private Statement m_statement;
   private Boolean m_autoCommit;   // the connection's auto-commit while the contents are edited with commit/rollback



   public DBF_ResultSetViewer(DBF_ResultSetViewerOptions options)
   {
      m_options = options;
      m_env = options.getEnvironment();
   }



   /**
    * Shows the result of the options' query.
    */
   public static void show(DBF_ResultSetViewerOptions options)
   {
      new DBF_ResultSetViewer(options).show();
   }



   /**
    * Runs the query and shows its result until the user closes the window. Failures are shown as
    * messages to the invoker.
    */
   public void show()
   {
      try
      {
         if (m_options.getSetupScript() != null)
            m_options.getSetupScript().execute(true);
         boolean bReadOnly = m_options.getContentsAreReadOnly();
         if (!bReadOnly && m_options.usingCommitRollbackProcessing())
         {
            m_autoCommit = Boolean.valueOf(m_env.getConnection().getAutoCommit());
            m_env.getConnection().setAutoCommit(false);
         }
         m_statement = m_env.getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                             bReadOnly ? ResultSet.CONCUR_READ_ONLY : ResultSet.CONCUR_UPDATABLE);
         DBU_Tools.trace("Result set viewer query: " + m_options.getQueryPassedIn());
         DataBean bean;
         String panel;
         if (m_statement.execute(m_options.getQueryPassedIn()))
         {
            m_grid = new DBF_ResultSetViewerGridBean();
            m_grid.setEnvironment(m_env);
            m_grid.setResultSet(m_statement.getResultSet());
            m_grid.setCommitmentControlStatus(m_options.usingCommitRollbackProcessing());
            m_grid.setAutoCommitStatus(m_env.getConnection().getAutoCommit());
            m_grid.load(true);
            bean = m_grid;
            panel = PANEL;
         }
         else
         {
            DBF_ResultSetViewerBean summary = new DBF_ResultSetViewerBean();
            summary.setNumberOfRowsAffected(String.valueOf(m_statement.getUpdateCount()));
            summary.setCommitMode(m_env.getConnection().getAutoCommit() ? "*NONE" : "*CHG");  //$NON-NLS-1
            bean = summary;
            panel = SUMMARY_PANEL;
         }
         m_utm = new UserTaskManager(BUNDLE, panel, new DataBean[] { bean }, null, m_options.getUtmOfInvoker());
         if (bean instanceof DBF_ResultSetViewerGridBean)
            m_grid.setUTM(m_utm);
         if (m_options.getPanelTitle() != null)
            m_utm.setCaptionText(panel, m_options.getPanelTitle());
         m_utm.addTaskActionListener(this);
         m_utm.invoke();
      }
      catch (Exception e)
      {
         new DBU_TaskMessage(e, m_env, m_options.getUtmOfInvoker()).display();
      }
      finally
      {
         close();
      }
   }



   /**
    * The menu items and buttons of the window.
    */
   public void actionPerformed(TaskActionEvent event)
   {
      String sAction = event.getActionCommand();
      try
      {
         if (sAction.equals("FILE_SAVE_AS"))  //$NON-NLS-1
         {
            // All columns of the result set, as JDBC numbers them.
            int[] columns = new int[m_grid.getResultSet().getMetaData().getColumnCount()];
            for (int i = 0; i < columns.length; i++)
               columns[i] = i + 1;
            new DBF_ResultSetConverter(m_env, m_utm, m_grid.getResultSet(), columns).show();
         }
         else if (m_options.getContentsAreReadOnly())
            return;
         //----- The rows the user selected
         m_utm.storeElement("LARGE_TABLE");  //$NON-NLS-1
         if (sAction.equals("DELETE_ROWS"))  //$NON-NLS-1
            m_grid.deleteTableRows();
         else if (sAction.equals("INSERT_ROW"))  //$NON-NLS-1
            m_grid.insertBlankRowForInsert();
         else if (sAction.equals("SAVE_INSERTED_ROW"))  //$NON-NLS-1
            m_grid.insertTableRow();
         else if (sAction.equals("COMMIT") || sAction.equals("ROLLBACK"))  //$NON-NLS-1
         {
            if (sAction.equals("COMMIT"))  //$NON-NLS-1
               m_grid.commitChanges(false);
            else
               m_grid.rollbackChanges(false);
            //----- The rows as the table now holds them
            m_statement.execute(m_options.getQueryPassedIn());
            m_grid.setResultSet(m_statement.getResultSet());
            m_grid.load(true);
         }
         else
            return;
         m_utm.refreshElement("LARGE_TABLE");  //$NON-NLS-1
      }
      catch (Exception e)
      {
         new DBU_TaskMessage(e, m_env, m_utm).display();
      }
   }



   /**
    * Releases the result set and statement, restores the connection's auto-commit and runs the
    * cleanup script.
    */
   private void close()
   {
      if (m_grid != null)
         m_grid.close();
      try
      {
         if (m_statement != null)
            m_statement.close();
         if (m_autoCommit != null)
            m_env.getConnection().setAutoCommit(m_autoCommit.booleanValue());
         if (m_options.getCleanupScript() != null)
            m_options.getCleanupScript().execute(true);
      }
      catch (Exception e)
      {
         new DBU_TaskMessage(e, m_env, m_options.getUtmOfInvoker()).display();
      }
   }
}
