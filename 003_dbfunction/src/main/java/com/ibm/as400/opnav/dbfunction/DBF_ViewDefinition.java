package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbnav.DBN_Change;
import com.ibm.as400.opnav.dbutil.DBU_Column;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_View;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;
import java.util.Vector;

/**
    View definition dialog.
**/
public class DBF_ViewDefinition
  implements    TaskActionListener,
                TaskNotifyCompleteListener,
                TaskSelectionListener
{
  /**
   * Panel name, used both to create the task manager and to address its caption and image.
   */
  private static final String DIALOG_NAME = "DBF_View_Definition_Main";
  
  private DBU_Environment     m_env = null;
  private UserTaskManager     m_utm = null;
  private UserTaskManager     m_utmOfInvoker = null;
  private boolean             m_bModal = false;
  private boolean             m_bRefreshTree = false;
  private DBU_View            m_view = null;
  private DBU_View            m_viewFromCaller = null;
  private DBF_ViewDetailsBean   m_viewDetails = null;
  private DBF_ColumnGridBean    m_columnGrid = null;

  /**
    Constructs a view definition object.
    
    @param env              The Database Navigator environment.
    @param taskManager      The user task manager of the caller, if any.
    @param bModal           true if the dialog is to be modal.
    @param bRefreshTree     true if the active treeList is to be refreshed when the
                              dialog completes.
    @param view             The view for which to show the definition.
  **/
  public DBF_ViewDefinition(DBU_Environment env, UserTaskManager taskManager,
                            boolean bModal, boolean bRefreshTree, DBU_View view)
  {
    m_env = env;
    m_utmOfInvoker = taskManager;
    m_bModal = bModal;
    m_bRefreshTree = bRefreshTree;
    m_viewFromCaller = view; 
    m_view = (DBU_View)m_viewFromCaller.clone(); // clone it, so we can rollback on a Cancel.
    // The clone starts in state 0, so getChanges returns null and COMPLETE runs no script until
    // the details bean sets state 2 on the first text change.
    m_view.setObjectState(0);
  }

  /**
    Shows the dialog.
  **/
  public void show()
  {
    try
    {
      // The view data is retrieved before the beans are built, because the details bean's load
      // reads the names, text, check option and query text from the view.
      m_view.retrieveData(m_env);

      m_viewDetails = new DBF_ViewDetailsBean(m_view, this);
      m_columnGrid = new DBF_ColumnGridBean(m_view.getColumnList(m_env), m_env);
    
      // A modal dialog is owned by the invoker's task manager. Otherwise it runs under the
      // environment's user context with no owner.
      if (m_bModal)
      {
        m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", DIALOG_NAME,
                                    new DataBean[] { m_viewDetails, m_columnGrid }, null, m_utmOfInvoker);
      }
      else
      {
        m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", DIALOG_NAME,
                                    new DataBean[] { m_viewDetails, m_columnGrid }, m_env.getUserContext());
      }
      String s = MessageFormat.format(m_env.getString("PANEL_TITLE_FOR_DEFINITION"),
                                      m_view.getQualifiedDisplayName(m_env),
                                      m_env.getSystemAndDatabaseNameForTitle());
      m_utm.setCaptionText(DIALOG_NAME, s);
      m_utm.setCaptionImageSrc(DIALOG_NAME, "com/ibm/as400/opnav/dbutil/view16.gif");
      m_viewDetails.setUTM(m_utm);
      m_viewDetails.setEnvironment(m_env);
      m_columnGrid.setUTM(m_utm);
      m_columnGrid.setEnvironment(m_env);
      m_utm.initializeDataBeans();  // must do this before the following lines, so that the elements exist on the panel group.

      // Show SQL stays disabled until userChangedSomething enables it after the first text change.
      // Names are read-only, and the column grid is view-only, so the buttons that edit the column
      // list are hidden.
      m_utm.setEnabled("SHOW_SQL_BTN", false);
      m_utm.setReadOnly("VIEW_DETAILS.VIEW_NAME", true);
      m_utm.setReadOnly("VIEW_DETAILS.VIEW_SCHEMA_NAME", true);
      m_utm.setReadOnly("VIEW_DETAILS.SYSTEM_VIEW_NAME", true);
      m_utm.setShown("VIEW_COLUMNS.COLUMN_GRID.NULL_VALUES", false);
      m_utm.setShown("VIEW_COLUMNS.COLUMN_GRID.COLUMN_ORDER", false);
      // The implicitly hidden and row change timestamp columns are shown only at V6R1M0 or higher.
      m_utm.setShown("VIEW_COLUMNS.COLUMN_GRID.COLUMN_IMPLICITLY_HIDDEN",
                     m_env.atVRMOrHigher(DBU_Constants.V6R1M0));
      m_utm.setShown("VIEW_COLUMNS.COLUMN_GRID.COLUMN_ROW_CHANGE_TIMESTAMP",
                     m_env.atVRMOrHigher(DBU_Constants.V6R1M0));
      m_utm.setShown("VIEW_COLUMNS.COLUMN_BUTTONS.ADD_BTN", false);
      m_utm.setShown("VIEW_COLUMNS.COLUMN_BUTTONS.REMOVE_BTN", false);
      m_utm.setShown("VIEW_COLUMNS.COLUMN_BUTTONS.MOVE_UP_BTN", false);
      m_utm.setShown("VIEW_COLUMNS.COLUMN_BUTTONS.MOVE_DOWN_BTN", false);
      m_utm.setShown("VIEW_COLUMNS.COLUMN_BUTTONS.BROWSE_BTN", false);
      // The text field is stored into the bean as soon as its edit completes, so setText can flag
      // the change and enable Show SQL.
      m_utm.addTaskNotifyCompleteListener(this, "VIEW_DETAILS.VIEW_TEXT");
      m_utm.addTaskSelectionListener(this, "VIEW_COLUMNS.COLUMN_GRID.COLUMN_DEFINITION_GRID");
      m_utm.addTaskActionListener(this);
      m_utm.addCancelListener(this);
      m_utm.addCommitListener(this);
    
      m_utm.invoke();
    }
    catch (Exception e)
    {
      // Errors are reported against the invoker's task manager, since m_utm may never have been
      // created.
      new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
    }
  }

  /**
    Implements TaskActionListener.actionPerformed
  **/
  public void actionPerformed(TaskActionEvent ev)
  {
    try
    {
      String command = ev.getActionCommand();

      if (command.equals("COMPLETE")) // commit listener
      {
        // A script runs only for state 2. A failed script throws, which keeps the dialog open.
        if (m_view.getObjectState() == 2)
        {
          boolean bSuccess = m_view.getScript(m_env).execute(false);
          
          if (!bSuccess)
            throw new IllegalUserDataException(); // don't close, by throwing this exception (doesn't show a panel)
        }

        // The message says "created" for state 1 and "changed" for any other state.
        if (m_bRefreshTree)
        {
          Object parentObj = null;
          String refreshMessage;
          
          if (m_view.getObjectState() == 1)
            refreshMessage = MessageFormat.format(m_env.getString("OBJECT_CREATED"), m_view.getQualifiedDisplayName(m_env));
          else
            refreshMessage = MessageFormat.format(m_env.getString("OBJECT_CHANGED"), m_view.getQualifiedDisplayName(m_env));

          m_env.refreshActiveTreeList(refreshMessage);
        }
      }
      else if (command.equals("CANCEL")) // cancel listener
      {
        m_view = null;
      }
      else if (command.equals("SHOW_SQL_BTN"))
      {
        // Store all elements before showing the SQL.
        m_utm.storeAllElements();
        // The script is built from the view after every element has been stored, so it reflects
        // the current panel values.
        m_view.getScript(m_env).show();
      }
      else if (command.equals("VIEW_COLUMNS.COLUMN_BUTTONS.DEFINITION_BTN"))
      {
        showColumnDefinition();
      }
    }
    catch (Exception e)
    {
      // Any failure becomes an IllegalUserDataException, which refuses the action, so a failed
      // COMPLETE leaves the dialog open.
      throw new IllegalUserDataException(e.getMessage());
    }
  }

  /**
    Implements TaskSelectionListener.selectionChanged
  **/
  public void selectionChanged(TaskSelectionEvent ev)
  {
    String element = ev.getElementName();
    
    if (element.equals("VIEW_COLUMNS.COLUMN_GRID.COLUMN_DEFINITION_GRID"))
    {
      // The definition button is enabled only for exactly one selected row. showColumnDefinition
      // reads rowIndexes[0] and relies on this.
      m_utm.setEnabled("VIEW_COLUMNS.COLUMN_BUTTONS.DEFINITION_BTN", m_utm.getSelectedRows(element).length == 1);
    }
  }

  /**
    Implements TaskNotifyCompleteListener.taskCompleted
  **/
  public void taskCompleted(TaskNotifyCompleteEvent ev)
  {
    try
    {
      // Storing the element calls the bean's setter, which for the view text runs validation and
      // change detection.
      m_utm.storeElement(ev.getElementName());
    }
    catch (Exception e)
    {
      throw new IllegalUserDataException(e.getMessage());
    }
  }

  /**
    Called by the view details bean when the user changes anything.
  **/
  public void userChangedSomething()
  {
    try
    {
      // Enable the SHOW SQL button.
      m_utm.setEnabled("SHOW_SQL_BTN", true);
    }
    catch (Exception e)
    {
      DBU_Tools.trace("DBF_ViewDefinition.userChangedSomething", e);
    }
  }

  /**
    Shows the definition dialog for the currently selected column.
  **/
  private void showColumnDefinition()
  {
    try
    {
      int[] rowIndexes = m_utm.getSelectedRows("VIEW_COLUMNS.COLUMN_GRID.COLUMN_DEFINITION_GRID");
      // The first cell of each grid row carries the DBU_Column as its user object.
      DBU_Column dbColumn = (DBU_Column)m_utm.getRow("VIEW_COLUMNS.COLUMN_GRID.COLUMN_DEFINITION_GRID", rowIndexes[0])[0].getUserObject();
      DBF_ColumnDefinition cd = new DBF_ColumnDefinition(m_env, m_utm,
                                                         null, // Dialog Owner (null = UTM of cd invoker).
                                                         m_viewDetails.getSchemaObject(),
                                                         null, // Table name.
                                                         dbColumn,
                                                         5);
      cd.show();
    }
    catch (Exception e)
    {
      DBU_Tools.trace("DBF_ViewDefinition.showColumnDefinition", e);
    }
  }

  /**
    Returns the change descriptors for the view, representing the changes that were made.  
    Returns null if no changes were made.
  **/
  public Vector getChanges()
  {
    // No changes are reported while the state is still 0.
    if (m_view == null || m_view.getObjectState() == 0)
      return null;

    Vector changes = new Vector();

    // The state stays 2 even when the user restores the original text. For example, changing
    // "Sales" to "Sale" and back to "Sales" yields an empty vector, not null.
    if (!m_view.getText().equals(m_viewFromCaller.getText())) // user could have typed something and then erased it...
      changes.addElement(new DBN_Change(m_view, new String[] { "DESCRIPTION_MODIFIED" },
                                        m_view.getType(), "MODIFY", m_env));

    return changes;
  }

 
  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }
}
