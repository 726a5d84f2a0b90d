/*
 * Shows a dialog where the user picks a schema and a table, checks the choice, and records whether
 * that table can be retrieved. The constructor stores the starting values and the parent task
 * manager. show() builds the panel with this object as its only data bean, adds listeners and sets
 * captions. load() and loadTableList() fill the schema and table drop-downs. Picking a new schema
 * reloads the table list through taskCompleted. verifyChanges() sets the existence flag, which
 * callers read along with didUserClickOK().
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;
import java.util.Vector;

/**
Use this class to ask the user for a schema name and table name so that the table can be used as a history file.
*/
public class DBF_HistoryFileChooser
extends DBU_UTMDataBean

implements TaskActionListener, TaskNotifyCompleteListener
{

  //------------------------------------------------------------------
  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }
  //------------------------------------------------------------------

final private String DIALOG_NAME = "History_File_Chooser";

/**
 * Selects captions and which controls are editable; the constructor turns any other value into
 * SAVE_MODE.
 */
public static final int SAVE_MODE = 0;
public static final int VIEW_MODE = 1;
public static final int CHANGE_MODE = 2;

/**
 * Parent of this dialog's task manager, and the owner of error messages shown when building the
 * dialog fails.
 */
private UserTaskManager
  m_utmOfInvoker;

//----------------------------
private String m_sDescription = null;

private String m_sSchema = null;
private ValueDescriptor[] m_vdSchema = null;

private String m_sTableName = null;
private ValueDescriptor[] m_vdTableName = null;

/**
 * Set only by the CANCEL action, so didUserClickOK() is true unless the user canceled.
 */
private boolean m_bUserCanceled = false;
/**
 * Written only by verifyChanges(): true when the chosen table's data could be retrieved, false
 * otherwise.
 */
private boolean m_bSelectedFileExists = false;
//----------------------------

private String m_columnTablesMustContain = null;



/**
 * Read only by initializeControls() to pick the title and button captions.
 */
private int m_function = SAVE_MODE;


public DBF_HistoryFileChooser(DBU_Environment env, UserTaskManager utmOfInvoker, int function, String sSchema, String sTableName, String sDescription, String columnTablesMustContain)
{
  super();
  m_env = env;
  m_utmOfInvoker = utmOfInvoker;

  switch (function)
  {
    case SAVE_MODE:
    case VIEW_MODE:
    case CHANGE_MODE:
    {
      m_function = function;
      break;
    }
    default:
    {
      m_function = SAVE_MODE;
    }
  }
  // A null or empty schema becomes the environment's default schema before load() runs.
  m_sSchema = (sSchema == null || sSchema.equals("")) ? m_env.getDefaultSchema() : sSchema;
  m_sTableName = sTableName;
  // Never null after construction; a blank description becomes "", which initializeControls() uses
  // to hide the DESCRIPTION element.
  m_sDescription = (sDescription == null || sDescription.trim().equals("")) ? "" : sDescription.trim();

  m_columnTablesMustContain = columnTablesMustContain;
}


/**
Bring up the dialog.
*/
public void show() {
    try {
        // The panel reads and writes its fields through this object's getters and setters; the
        // invoker's manager is its parent.
        m_utm = new UserTaskManager(
             "com.ibm.as400.opnav.dbfunction.DBUMRI",
             DIALOG_NAME,
             new com.ibm.ui.framework.DataBean[] { this },
             null,
             m_utmOfInvoker);

        // Both elements notify this object, but taskCompleted acts only on SCHEMA.
        m_utm.addTaskNotifyCompleteListener(this, "SCHEMA");
        m_utm.addTaskNotifyCompleteListener(this, "TABLE_NAME");

        m_utm.initializeDataBeans();

        m_utm.addTaskActionListener(this);

        m_utm.addCancelListener(this);

        // Runs after initializeDataBeans() and before invoke(), so captions and visibility change
        // before the dialog appears.
        initializeControls();

        m_utm.invoke();
   }
   catch (Exception e) {
       // Reported against the invoker because this dialog's manager may not have been built.
       new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
   }
}


private void initializeControls()
{
  m_utm.setShown("DESCRIPTION", !m_sDescription.equals(""));

  String sTitle;
  // View mode locks the table name and hides the view-contents button; change mode only relabels
  // the complete button.
  if (m_function == VIEW_MODE)
  {
    m_utm.setShown("VIEW_CONTENTS_BTN", false);  // Can't run a view contents on a view contents ...
    m_utm.setCaptionText("COMPLETE_BTN", m_env.getString("VIEW_BUTTON"));
    m_utm.setReadOnly("TABLE_NAME", true);
    sTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_HISTORY_FILE_CHOOSER_VIEW_MODE"), new Object[] { m_env.getSystemAndDatabaseNameForTitle() });
  }
  else if (m_function == CHANGE_MODE)
  {
    m_utm.setCaptionText("COMPLETE_BTN", m_env.getString("OK_BUTTON"));
    sTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_HISTORY_FILE_CHOOSER_CHANGE_MODE"), new Object[] { m_env.getSystemAndDatabaseNameForTitle() });
  }
  else
  {
    sTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_HISTORY_FILE_CHOOSER_SAVE_MODE"), new Object[] { m_env.getSystemAndDatabaseNameForTitle() });
  }
  m_utm.setCaptionText(DIALOG_NAME, sTitle);

}



public void actionPerformed(TaskActionEvent event)
{
  String action = event.getActionCommand();
  if (action.equals("CANCEL"))
  {
    m_bUserCanceled = true;
  }
  else if (action.equals("VIEW_CONTENTS_BTN"))
  {
    try
    {
      // Pushes what the user typed through the setters first, so verification sees current values.
      m_utm.storeAllElements();
      try
      {
        // verifyChanges() already shows its own message, so the exception only stops the action
        // here.
        verifyChanges();
      }
      catch (Exception e)
      {
        return;
      }

      // Quotes are stripped for the lookup; retrieveData throws when the table cannot be read, and
      // the catch below shows that error.
      DBU_Table table = new DBU_Table( DBU_Tools.stripQuotes(m_sTableName), DBU_Tools.stripQuotes(m_sSchema), false);
      table.retrieveData(m_env);
      String sTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_FOR_VIEW_TABLE_CONTENTS"), new Object[] {table.getQualifiedDisplayName(m_env), m_env.getSystemAndDatabaseNameForTitle()});
      // The query uses the SQL-formatted qualified name, unlike the stripped names used for the
      // lookup.
      DBF_ResultSetViewerOptions opts = new DBF_ResultSetViewerOptions("SELECT * FROM "+DBU_Tools.formatObjectNameForSQL(m_sTableName, m_sSchema, m_env),
                                                                       true,
                                                                       "com/ibm/as400/opnav/dbutil/tablelittle.gif",
                                                                       sTitle,
                                                                       null,
                                                                       false,
                                                                       m_utmOfInvoker,
                                                                       m_env);
      DBF_ResultSetViewer.show(opts);
    }
    catch (Exception e)
    {
      new DBU_TaskMessage(e, m_env, m_utm).display();
      return;
    }

  }
}


/**
Event handler for when user-specified schema or name completes.
*/
public void taskCompleted(TaskNotifyCompleteEvent event) {
    String taskName = event.getElementName();

    if ( taskName.equals("SCHEMA")) {
      // Controls stay disabled while the table list reloads, so no action runs against the old
      // list; the refresh then shows the new entries.
      enableControls(false);
      loadTableList();
      m_utm.refreshElement("TABLE_NAME");
      enableControls(true);
    }
}



private void enableControls(boolean b)
{
  try
  {
    m_utm.setEnabled("SCHEMA",          b);
    m_utm.setEnabled("TABLE_NAME",      b);
    m_utm.setEnabled("VIEW_CONTENTS_BTN", b);
    m_utm.setEnabled("COMPLETE_BTN",    b);
  }

  catch (Exception e)
  {
    DBU_Tools.trace("Exception enabling controls:", e);
  }
}




/**
 * True unless the CANCEL action was seen.
 */
public boolean didUserClickOK()
{
  return !this.m_bUserCanceled;
}

public boolean doesSelectedHistoryFileExist()
{
  return m_bSelectedFileExists;
}

public void setDescription(String s)
throws IllegalUserDataException
{
  m_sDescription = s;
}

public String getDescription()
{
  return m_sDescription;
}


public ValueDescriptor[] getSchemaList() {
        return m_vdSchema;
    }

public void setSchema(String s)
throws IllegalUserDataException
{
  try
  {
    // The value returned by the name check is what gets stored; any failure becomes an
    // IllegalUserDataException carrying the same message.
    m_sSchema = new DBU_Tools().isGoodShortAS400Name(s, m_env);
    m_utm.refreshElement("SCHEMA");
  }
  catch(Exception e)
  {
    throw new IllegalUserDataException(e.getMessage());
  }
}

public String getSchema()
{
    return m_sSchema;
}


public ValueDescriptor[] getTableNameList() {
        return m_vdTableName;
    }

public void setTableName(String s)
throws IllegalUserDataException
{
  try
  {
    // A blank name is stored as "" without the name check; verifyChanges() rejects it later.
    if (s.trim().equals(""))
    {
      m_sTableName = s.trim();
    }
    else
    {
      m_sTableName = new DBU_Tools().makeGoodName(s, m_env);
    }
    m_utm.refreshElement("TABLE_NAME");
  }
  catch(Exception e)
  {
    throw new IllegalUserDataException(e.getMessage());
  }
}

public String getTableName()
{
    return m_sTableName;
}

/**
 * Returns null.
 */
public Capabilities getCapabilities() {
        return null;
    }


public void verifyChanges()
throws IllegalUserDataException
{
  // The schema is required and checked before the table; each failure shows a message and then
  // throws, so the caller stops at the first bad field.
  if (m_sSchema == null || m_sSchema.trim().equals(""))
  {
    DBU_TaskMessage msg = new DBU_TaskMessage(m_env.getString("FIELD_REQUIRES_A_VALUE"), 1, MessageFormat.format(m_env.getString("DATA_NOT_VALID_IN_FIELD"), new Object[] { "'"+m_utm.getCaptionText("SCHEMA")+"'" }), 0, m_env, m_utm);
    msg.display();
    throw new IllegalUserDataException();
  }
  try
  {
    DBU_Tools.checkSchema(m_env, m_sSchema);
  }
  catch (Exception e)
  {
    new DBU_TaskMessage(e, m_env, m_utm).display();
    throw new IllegalUserDataException();
  }

  if (m_sTableName == null || m_sTableName.trim().equals(""))
  {
    DBU_TaskMessage msg = new DBU_TaskMessage(m_env.getString("FIELD_REQUIRES_A_VALUE"), 1, MessageFormat.format(m_env.getString("DATA_NOT_VALID_IN_FIELD"), new Object[] { "'"+m_utm.getCaptionText("TABLE_NAME")+"'" }), 0, m_env, m_utm);
    msg.display();
    throw new IllegalUserDataException();
  }
  // A table that does not exist is not an error: any failure here only clears the flag. For
  // example, a name with no matching table leaves the flag false and throws nothing.
  try
  {
    DBU_Table table = new DBU_Table( DBU_Tools.stripQuotes(m_sTableName), DBU_Tools.stripQuotes(m_sSchema), false);
    table.retrieveData(m_env);
    m_bSelectedFileExists = true;
  }
  catch (Exception e)
  {
    m_bSelectedFileExists = false;
  }
}


public void load() {
    // Load the schema list
    try {
      if (m_sSchema != null && !m_sSchema.equals("")) {
        // The schema is reduced to its short name, and the list is searched for that one schema.
        m_sSchema = DBU_Tools.determineSchemaShortName(m_sSchema);
        Vector vSchemasToSearch = new Vector();
        vSchemasToSearch.addElement(m_sSchema);
        DBU_SchemaListStoredProcedureCaller schemaList = new DBU_SchemaListStoredProcedureCaller(m_env);
        m_vdSchema = schemaList.getUsersSchemaListValueDescriptors(vSchemasToSearch, "TS");
      }
      else { // auto-default to the first in the list of schemas and files
        // With no schema given, the list comes from the job's default list and the field stays
        // empty, so loadTableList() produces an empty table list.
        DBU_SchemaListStoredProcedureCaller schemaList = new DBU_SchemaListStoredProcedureCaller(m_env);
        m_vdSchema = schemaList.getUsersSchemaListValueDescriptors("TS"); // from job default
        m_sSchema = "";
      }
    } catch (Exception e) {
        // On failure both the list and the selection are emptied, so the panel still opens.
        m_vdSchema = new ValueDescriptor[0];
        m_sSchema = "";
        DBU_Tools.trace("Could not retrieve schema list", e);
    }

    loadTableList();
    // Guarantees a non-null table name after load(), even when no table list was built.
    if (m_sTableName == null) {
        m_sTableName = "";
    }
}

private void loadTableList()
{
    try {
      if (m_sSchema != null && !m_sSchema.equals("")) {
          // The list holds only tables in the chosen schema that meet m_columnTablesMustContain.
          m_vdTableName = DBU_Tools.makeDBListIntoValueDescriptors(DBU_DatabaseObjectList.getTableList(m_env, null, m_sSchema, m_columnTablesMustContain), true, "TN", m_env);
          // A name already set is kept; an empty name takes the first table's title. For example,
          // with a name of "" and a list of three tables, the first entry is chosen.
          if ((m_sTableName == null || m_sTableName.equals("")) && m_vdTableName.length > 0) {
      m_sTableName = m_vdTableName[0].getTitle();
          }
      } else {
        // With no schema there is nothing to list, so the drop-down is empty.
        m_vdTableName = new ValueDescriptor[0];
      }
    } catch (Exception e) {
      m_vdTableName = new ValueDescriptor[0];
      DBU_Tools.trace("Could not retrieve table list", e);
    }
}


/**
 * Does nothing; callers read the results through the getters.
 */
public void save() {
  // Nothing is saved from this dialog.
}



}
