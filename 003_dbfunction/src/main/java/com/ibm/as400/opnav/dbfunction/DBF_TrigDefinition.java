/*
 * Runs the dialogs that create a new trigger, or show and change an existing one, for both SQL
 * triggers and external program triggers. The constructor used picks the mode: one prepares
 * creation, with an optional schema and table or view chosen in advance, and the other works on a
 * clone of a selected trigger for its properties. show() builds the data beans and the
 * UserTaskManager, and initializeControls() fills and wires the panel elements. While the dialog
 * is open, actionPerformed and taskCompleted react to buttons and field completions. createScript
 * turns the dialog state into a DBU_Script that COMPLETE runs or Show SQL displays, getChanges
 * reports the resulting tree changes, and static helpers build and run CHGPFTRG commands to enable
 * or disable triggers.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbnav.DBN_Change;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperation;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_Trigger;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.DBU_View;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingTools;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

/**
 * Each instance serves one dialog session, and it listens both to task actions (buttons, commit,
 * cancel) and to field-completion notices from the single UserTaskManager it creates in show().
 */
public class DBF_TrigDefinition implements TaskActionListener, TaskNotifyCompleteListener
{
  /**
   * Panel name chosen in show() from the mode and the trigger kind; it is also the key for the
   * caption text and caption image.
   */
  private String m_dialogName = null;
  private DBU_Environment m_env = null;
  /**
   * Created in show(); every element access in initializeControls, actionPerformed, taskCompleted
   * and createScript goes through it, so those run only after show() has built it.
   */
  private UserTaskManager m_utm = null;
  /**
   * Parent of a modal dialog, and the owner of any message shown before m_utm exists or when
   * show() fails.
   */
  private UserTaskManager m_utmOfInvoker = null;
  
  /**
   * True only through the creation constructor; the properties constructor sets it to false, and
   * most methods branch on it first.
   */
  private boolean m_bCreating       = true;
  /**
   * In properties mode show() overwrites this with the kind reported by the retrieved trigger.
   */
  private boolean m_bSQLtrigger     = false;
  private boolean m_bModal          = false;
  /**
   * When true, a COMPLETE whose script runs without error refreshes the active tree list with a
   * created or changed message.
   */
  private boolean m_bRefreshTree    = false;
  
  /**
   * Schema and object handed in by the caller; m_suppliedObject is later replaced or cleared by
   * the table selections handled in taskCompleted.
   */
  private DBU_Schema m_suppliedSchema          = null;
  private DBU_DatabaseObject m_suppliedObject  = null;
  /**
   * For SQL creation, the trigger being built; for external creation, set to null after the wizard
   * bean receives it; for properties, the working clone of the selected trigger.
   */
  private DBU_Trigger m_trigger                = null;
  /**
   * Starts as the supplied schema and follows the table schema the user picks in the creation
   * wizards.
   */
  private DBU_Schema m_schema                  = null;

  private DBF_TrigExtWizardBean m_trigExtWizardBean = null;
  private DBF_TrigSQLWizardBean m_trigSQLWizardBean = null;
  private DBF_ColumnGridBean    m_columnGrid = null;
    
  /**
   * Seven slots handed to the external wizard bean; createScript and getChanges read them in order
   * and stop at the first null slot.
   */
  private DBU_Trigger[] m_triggerArray = null;
  
  /**
   * Text and enabled state as retrieved in show(); createScript, taskCompleted and getChanges
   * compare against them to detect changes.
   */
  private String m_originalText = null;
  private boolean m_originalEnable = false;

  /**
   * Built only in creation mode and used by the SQL Assist button of the SQL wizard.
   */
  private DBF_SQLAssist m_sqlAssist = null;
 

  /**
   * Creation mode: no trigger exists yet, because show() builds an empty one once it knows whether
   * it is SQL or external.
   */
  public DBF_TrigDefinition(DBU_Environment env,
                            UserTaskManager utmOfInvoker,
                            boolean bModal,
                            boolean bSQLtrigger,
                            boolean bRefreshTree,
                            DBU_Schema suppliedSchema,
                            DBU_DatabaseObject suppliedObject)
  {
    this.m_env = env;
    this.m_utmOfInvoker = utmOfInvoker;
    this.m_bModal = bModal;
    this.m_bSQLtrigger = bSQLtrigger;
    this.m_bRefreshTree = bRefreshTree;
  
    this.m_suppliedSchema = suppliedSchema;
    this.m_suppliedObject = suppliedObject;
    this.m_schema = suppliedSchema;
    
  }


  public DBF_TrigDefinition(DBU_Environment env,
                            UserTaskManager utmOfInvoker,
                            boolean bModal,
                            boolean bRefreshTree,
                            DBU_Trigger selectedTrigger)
  {
    this.m_env = env;
    this.m_utmOfInvoker = utmOfInvoker;
    this.m_bModal = bModal;
    this.m_bRefreshTree = bRefreshTree;
  
    // The dialog edits a clone, so changes are made to this object and not through the caller's
    // selected trigger reference; the object state is reset to 0, while creation uses 1.
    this.m_trigger = (DBU_Trigger)selectedTrigger.clone();
    this.m_trigger.setObjectState(0);
    this.m_bCreating = false;
    // A first value only; show() reads the kind again after retrieveData.
    this.m_bSQLtrigger = selectedTrigger.isSQLTrigger();
    

  }


  /**
   * Builds and opens the dialog. In creation mode it may refuse to open for a view with a check
   * option. It then sets the title, icon, state machine and data beans, initializes the controls
   * and invokes the UserTaskManager. Any exception is shown as a message to the invoker.
   */
  public void show()
  {
    try
    {
      DBU_UTMDataBean[] dataBeans = null;

      String completeTitle = null;
      Object format[] = null;
      Properties utmOptions = null;
      
      if (m_bCreating)
      {
        // Names start empty; the schema short name is used when a schema was supplied, otherwise
        // "".
        m_trigger = new DBU_Trigger(
                        "",  
                        "",  
                        m_schema==null?"":m_schema.getShortName(),  
                        "");
       
        m_trigger.m_IsSQLTrigger = m_bSQLtrigger;

        if (m_suppliedObject != null)
        {
          // Pre-fills the trigger's table from the supplied object; this reads m_suppliedSchema,
          // so a supplied object needs a supplied schema.
          m_trigger.m_tableLongName = m_suppliedObject.getLongName();
          m_trigger.m_tableShortName = m_suppliedObject.getShortName();
          m_trigger.m_tableSchemaName = m_suppliedSchema.getShortName(); 
       
          //Can't add trigger to base table of a view with chkoption.
          //Note - m_suppliedObject could be a table, actually.
          if (m_suppliedObject instanceof DBU_View)
          {
            String chkoption = ((DBU_View)m_suppliedObject).getCheckOption();
            // The check option may not be loaded yet; when it is null, retrieveData fills it
            // before the test.
            if (chkoption == null)
            {
              ((DBU_View)m_suppliedObject).retrieveData(m_env);
              chkoption = ((DBU_View)m_suppliedObject).getCheckOption();
            }
          
            // Check option "C" or "Y" shows the TRIGGER_VIEW_HAS_CHKOPTION message, and the method
            // returns without creating any dialog.
            if (chkoption.equalsIgnoreCase("C") || chkoption.equalsIgnoreCase("Y"))
            {
              new DBU_TaskMessage(m_env.getString("TRIGGER_VIEW_HAS_CHKOPTION"),
                                  2, null, 0, m_env, 
                                  m_utmOfInvoker).display();

              return;
            }
          }
        }

        if (m_bSQLtrigger)
        {
          m_dialogName = "DBF_TrigSQL_Wizard";
          // Object state 1 is used for a new trigger, unlike the 0 set for the properties clone.
          m_trigger.setObjectState(1);
          format = new Object[1];
          format[0] = m_env.getSystemAndDatabaseNameForTitle(); 
          completeTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_NEW_SQL_TRIGGER"), 
                                               format);

          // The SQL wizard bean holds the trigger directly, and m_trigger stays set so
          // createScript and getChanges can use it.
          m_trigSQLWizardBean = new DBF_TrigSQLWizardBean(m_trigger, m_suppliedSchema, 
                                                          m_suppliedObject);
          dataBeans = new DBU_UTMDataBean[1];
          dataBeans[0] = m_trigSQLWizardBean;

        }
        else
        {
          m_dialogName = "DBF_TrigExt_Wizard";
          m_trigger.setObjectState(1);   
          format = new Object[1];
          format[0] = m_env.getSystemAndDatabaseNameForTitle();
          completeTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_NEW_EXTERNAL_TRIGGER"), 
                                               format);
          
          //prepare the trigger array
          m_triggerArray = new DBU_Trigger[7];
          
          // The cast needs the supplied object to be null or a DBU_Table on this path.
          m_trigExtWizardBean = new DBF_TrigExtWizardBean(m_trigger, m_suppliedSchema, 
                                                          (DBU_Table)m_suppliedObject, 
                                                          m_schema==null?"":m_schema.getShortName(),
                                                          m_triggerArray,
                                                          m_env);
          // Dropping the reference makes m_trigger == null the sign of external creation that the
          // CANCEL branch relies on.
          m_trigger = null;
          dataBeans = new DBU_UTMDataBean[1];
          dataBeans[0] = m_trigExtWizardBean;
        }
        
      }
      else
      {
        // The full definition must be loaded before the kind, text and enabled state are read
        // below.
        m_trigger.retrieveData(m_env);
        m_bSQLtrigger = m_trigger.m_IsSQLTrigger;
        m_originalText = m_trigger.getText();
        m_originalEnable = m_trigger.m_bEnabled;
        
        if (m_bSQLtrigger)
        {
          m_dialogName = "DBF_TrigSQL_Props_Main";
          
          // The grid starts without a column list; initializeControls fills it only for UPDATE
          // triggers that name columns.
          m_columnGrid = new DBF_ColumnGridBean(null, m_env );
          dataBeans = new DBU_UTMDataBean[1];
          dataBeans[0] = m_columnGrid;
          
          utmOptions = new Properties();
          // Lets the SQL statements text area on the second page fill both directions.
          utmOptions.put("@DBF_TrigSQL_Props_Tab2_Page.SQLSTMTS_TEXT", "FILL:BOTH");
        }
        else
          m_dialogName = "DBF_TrigExt_Props";
        
        // Properties title: the qualified trigger name, then the system and database name.
        format = new Object[2];
        format[0] = m_trigger.getQualifiedDisplayName(m_env);
        format[1] = m_env.getSystemAndDatabaseNameForTitle();  
        completeTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_FOR_DEFINITION"), format);
      }

      // A modal dialog is parented to the invoker's task manager; otherwise the environment's user
      // context is passed instead.
      if (m_bModal)
      {
        m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI",
                                    utmOptions,
                                    m_dialogName, 
                                    dataBeans, 
                                    null,
                                    m_utmOfInvoker);  
      }
      else
      {
        m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI",
                                    utmOptions, 
                                    m_dialogName, 
                                    dataBeans,
                                    null,      
                                    m_env.getUserContext());
      }

      m_utm.setCaptionText(m_dialogName, completeTitle);

      // Null selects the default switch16.gif icon.
      setPanelIcon(null);
      
      // In creation mode the wizard bean also drives the page flow as the state machine;
      // properties dialogs get none.
      if (m_bCreating)
      {
        if (m_bSQLtrigger)
          m_utm.setStateMachine(m_trigSQLWizardBean);
        else
          m_utm.setStateMachine(m_trigExtWizardBean);
      }

      // External properties pass no data beans, so this setup is skipped there.
      if (dataBeans != null)
      {
        for (int i=0; i<dataBeans.length; i++)
        {
          dataBeans[i].setUTM(m_utm);
          dataBeans[i].setEnvironment(m_env);
        }

        m_utm.initializeDataBeans();
      }

      // This must follow initializeDataBeans because it sets values and flags on elements the
      // beans back.
      initializeControls();
      
      m_utm.invoke(null);
    }
    catch (Exception e)
    {
      // The invoker's manager is used because m_utm may not exist when the failure happens.
      new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
    }    
  }


  /**
   * Sets read-only, shown, mandatory and enabled flags and registers listeners. In properties mode
   * it also copies the retrieved trigger into the labels and fields and queries the catalog for
   * the SQL body and the update columns. The task listeners are registered in both modes.
   */
  private void initializeControls()
  {
    if (m_bCreating)
    {
      String elementPrefix = null;
     
      if (m_bSQLtrigger)
      {
        elementPrefix = "TRIGSQL_GENERAL";
        
        // A table or view given by the caller is fixed; otherwise the schema and table fields
        // report completion so taskCompleted can reload the choices.
        if (m_suppliedObject instanceof DBU_Table || 
            m_suppliedObject instanceof DBU_View)
        {
          m_utm.setReadOnly(elementPrefix + ".TABLE_NAME", true);
          m_utm.setReadOnly(elementPrefix + ".TABLE_SCHEMA_NAME", true);
        }
        else
        {
          m_utm.setNotifyComplete(elementPrefix + ".TABLE_NAME", true);
          m_utm.addTaskNotifyCompleteListener(this, elementPrefix + ".TABLE_NAME");   
          m_utm.setNotifyComplete(elementPrefix + ".TABLE_SCHEMA_NAME", true);
          m_utm.addTaskNotifyCompleteListener(this, elementPrefix + ".TABLE_SCHEMA_NAME");
        }     
        
        // Turns off the framework's mandatory flag on the table name field.
        m_utm.setMandatory(elementPrefix + ".TABLE_NAME", false);

      }
      else //Ext Trigger
      {
        elementPrefix = "TRIGEXT_GENERAL";    
          
        // External creation always listens to the table, table schema and program schema fields,
        // whether or not an object was supplied.
        m_utm.setNotifyComplete(elementPrefix + ".TABLE_NAME", true);
        m_utm.addTaskNotifyCompleteListener(this, elementPrefix + ".TABLE_NAME");

        m_utm.setNotifyComplete(elementPrefix + ".TABLE_SCHEMA_NAME", true);
        m_utm.addTaskNotifyCompleteListener(this, elementPrefix + ".TABLE_SCHEMA_NAME");

        m_utm.setNotifyComplete(elementPrefix + ".PGM_SCHEMA_NAME", true);
        m_utm.addTaskNotifyCompleteListener(this, elementPrefix + ".PGM_SCHEMA_NAME");
        
        //RA trigger can only be added to a table.
        boolean bEnabled = (m_suppliedObject==null)?false:m_suppliedObject.getType().equals("MQ")==false;
        m_utm.setShown("TRIGEXT_EVENTS.READAFTER_CHK", bEnabled);
        m_utm.setShown("TRIGEXT_EVENTS.RA_TRIGNAME_COMBO", bEnabled);
        m_utm.setShown("TRIGEXT_EVENTS.RA_SCHEMANAME_COMBO", bEnabled);
        
        // Turns off the framework's mandatory flags on the program and table name fields.
        m_utm.setMandatory(elementPrefix + ".PGM_NAME", false);
        m_utm.setMandatory(elementPrefix + ".TABLE_NAME", false);
      }
      
      // The trigger text field is hidden below release V6R1M0.
      if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0) == false)
        m_utm.setShown(elementPrefix + ".TRIGGER_TEXT", false);

      m_sqlAssist = new DBF_SQLAssist(m_env);
    }
    else //Props
    {
      String prefix;
      // SQL property elements live under the SQLPROPS_GENERAL container; external property
      // elements are unprefixed.
      if (m_bSQLtrigger)
        prefix = "SQLPROPS_GENERAL.";
      else
        prefix = "";
      
      try
      {
        if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0) == false)
          m_utm.setShown(prefix+"TRIGGER_TEXT", false);
              
        // The stored long table name is converted to its display form through a trigger-catalog
        // identifier.
        m_utm.setValue(prefix + "TABLENAME_LBL", DBU_NameFactory.createSQLIdentifier(m_trigger.m_tableLongName, DBU_NameContainer.QSYS2_SYSTRIGGERS.EVENT_OBJECT_TABLE).toDisplay());
        m_utm.setValue(prefix + "TABLESCHEMA_LBL", m_trigger.m_tableSchemaName);       
        m_utm.setValue(prefix + "TRIGGER_TEXT", m_trigger.getText());
        m_utm.setValue(prefix + "ENABLED_CHK", m_trigger.m_bEnabled?"true":"false");
        m_utm.setValue(prefix + "EVENT_LBL", m_trigger.getDisplayTriggerEvent(m_env));
        m_utm.setValue(prefix + "WHENTORUN_LBL", m_trigger.getDisplayTriggerTime(m_env));
        m_utm.setValue(prefix + "OPERATIVE_LBL", m_trigger.getDisplayOperative(m_env));
        m_utm.setValue(prefix + "CREATED_LBL", m_trigger.m_TimeCreated);
        
        // An INSTEAD trigger time grays the enabled checkbox, so its state can't be changed here.
        if (m_trigger.m_triggerTime.startsWith("INSTEAD"))
          m_utm.setEnabled(prefix + "ENABLED_CHK", false); // Grayed checkbox
        
        if (m_bSQLtrigger)
        {
          m_utm.setValue("SQLPROPS_GENERAL.HOWOFTEN_LBL", m_trigger.getDisplayTriggerOrientation(m_env));
          m_utm.setValue("SQLPROPS_GENERAL.MODE_LBL", m_trigger.m_IsSQLMode?"DB2SQL":"DB2ROW"); 
       
          // UPDATE triggers may name columns, which QSYS2 SYSTRIGUPD lists by trigger name and
          // schema; the name is put inside quotes after doubleDelimiters.
          if (m_trigger.getTriggerEvent().equals("UPDATE"))    
          {
            StringBuffer query = new StringBuffer(1000);
            query.append("SELECT TABCOLUMN FROM QSYS2"); 
            query.append(m_env.getSeparator());
            query.append("SYSTRIGUPD WHERE ");
            query.append("TRIGNAME = '");   
            query.append(DBU_Tools.doubleDelimiters(m_trigger.getLongName(), 0));
            query.append("' AND TRIGSCHEMA = '");   
            query.append(DBU_Tools.determineSchemaShortName(m_trigger.getSchema()));  
            query.append("' ");

            try
            {
              Vector colVector = new Vector(99, 99);              
              DBU_Tools.trace("Trigger Update Column query: " + query.toString());
              Statement stmt = m_env.getConnection().createStatement();
              try
              {
                ResultSet rs = stmt.executeQuery(query.toString());
                while (rs.next())
                {
                  colVector.addElement(rs.getString(1));        
                }

                rs.close();      
              }
              finally
              {
                stmt.close();
              }
              
              // The event label is changed and the grid filled only when the trigger names
              // columns; otherwise the grid is hidden.
              if (colVector.size() > 0)
              {                
                m_utm.setValue(prefix + "EVENT_LBL", m_env.getString("UPDATE_OF_SELECTED_COLUMNS"));                            

                // The table's full column list is loaded and then cut down to the columns returned
                // by the query.
                DBU_Table table = new DBU_Table(m_trigger.m_tableLongName, m_trigger.m_tableSchemaName);
                DBU_DatabaseObjectList columns = DBU_DatabaseObjectList.getColumnList( m_env, table );
                                
                for (int i=0; i < columns.size(); i++)
                {                  
                  // After a removal i is decreased so the next element, now at the same index, is
                  // not skipped: with columns A, B, C and only C in the list, A and then B are
                  // removed at index 0 and C stays.
                  if (colVector.indexOf(columns.getDBObjectAt(i).getLongName()) == -1)
                  {
                    columns.removeElementAt(i);
                    i--;
                  }
                }

                m_columnGrid.setColumnList(columns);
                
                // The order and null-value columns are hidden; the hidden and row-change-timestamp
                // columns are shown only from V6R1M0.
                m_utm.setShown("SQLPROPS_GENERAL.SELECTED_COLUMNS_GRID.COLUMN_ORDER", false);
                m_utm.setShown("SQLPROPS_GENERAL.SELECTED_COLUMNS_GRID.NULL_VALUES", false);
                m_utm.setShown("SQLPROPS_GENERAL.SELECTED_COLUMNS_GRID.COLUMN_IMPLICITLY_HIDDEN", m_env.atVRMOrHigher(DBU_Constants.V6R1M0));
                m_utm.setShown("SQLPROPS_GENERAL.SELECTED_COLUMNS_GRID.COLUMN_ROW_CHANGE_TIMESTAMP", m_env.atVRMOrHigher(DBU_Constants.V6R1M0));
                m_utm.setShown("SQLPROPS_GENERAL.SELECTED_COLUMNS_PANE", true);
                m_utm.setShown("SQLPROPS_GENERAL.SELECTED_COLUMNS_LABEL", true);
                m_utm.refreshElement("SQLPROPS_GENERAL.SELECTED_COLUMNS_GRID.COLUMN_DEFINITION_GRID");
              }
              else
              {
                m_utm.setShown("SQLPROPS_GENERAL.SELECTED_COLUMNS_GRID.COLUMN_DEFINITION_GRID", false);
              }
            }
            catch (SQLException sqle)
            {
              // A failed column query is only traced; the dialog still opens with the event label
              // already set.
              DBU_Tools.trace("Failed trying to get SQL trigger columns", sqle);              
            }
          }

          // Transition variables that are null show the NOT_SPECIFIED text.
          String notSpecified = m_env.getString("NOT_SPECIFIED");
          m_utm.setValue("SQLSTMTS.OLDROW_LBL", m_trigger.m_OldRow == null ? notSpecified : m_trigger.m_OldRow);
          m_utm.setValue("SQLSTMTS.NEWROW_LBL", m_trigger.m_NewRow == null ? notSpecified : m_trigger.m_NewRow);
          m_utm.setValue("SQLSTMTS.OLDTABLE_LBL", m_trigger.m_OldTable == null ? notSpecified : m_trigger.m_OldTable);
          m_utm.setValue("SQLSTMTS.NEWTABLE_LBL", m_trigger.m_NewTable == null ? notSpecified : m_trigger.m_NewTable);

          //-----------------------
          //Put in the statements
          //-----------------------
          
          StringBuffer stmts = new StringBuffer(1000);
          // Reads the WHEN condition and the body of this trigger from QSYS2 SYSTRIGGER; the name
          // literals come from toSqlLiteralData.
          stmts.append("SELECT CONDITION, TEXT FROM QSYS2");  
          stmts.append(m_env.getSeparator());
          stmts.append("SYSTRIGGER WHERE TRIGNAME = ");
          stmts.append(m_trigger.getLongNameObj().toSqlLiteralData(DBU_NameContainer.QSYS2_SYSTRIGGERS.TRIGGER_NAME));
          stmts.append(" AND ");
          stmts.append("TRIGSCHEMA = ");
          stmts.append(m_trigger.getSchemaNameObj().toSqlLiteralData(DBU_NameContainer.QSYS2_SYSTRIGGERS.TRIGGER_SCHEMA));    

          try
          {
            DBU_Tools.trace("Trigger condition query: " + stmts.toString());
            Statement stmt = m_env.getConnection().createStatement();
            try
            {
              ResultSet rs = stmt.executeQuery(stmts.toString());
        
              if (rs.next())
              {
                StringBuffer statement = new StringBuffer(1000);
                String condition = rs.getString(1);

                // A condition is shown as "WHEN " plus the condition and a CRLF ahead of the body,
                // so condition N.X > 0 and body B give "WHEN N.X > 0\r\nB".
                if (condition != null)
                {
                  statement.append("WHEN ");
                  statement.append(condition);
                  statement.append("\r\n");                                    
                }              
       
                statement.append(rs.getString(2));
                m_utm.setValue("SQLSTMTS.SQLSTMTS_TEXT", statement.toString());
              }

              rs.close();      
            }
            finally
            {
              stmt.close();
            }
          }
          catch (SQLException sqle)
          {
            // A failure leaves the statements field as the panel defined it and is only traced.
            DBU_Tools.trace("Failed trying to get SQL statement body", sqle);              
          }

          // Changes to the text or enabled state are watched so taskCompleted can enable Show SQL.
          m_utm.addTaskNotifyCompleteListener(this, "SQLPROPS_GENERAL.TRIGGER_TEXT");
          m_utm.addTaskNotifyCompleteListener(this, "SQLPROPS_GENERAL.ENABLED_CHK");
        }  //SQL Trigger
        else
        {
          String yes = m_env.getString("YES");
          String no = m_env.getString("NO");
          m_utm.setValue("PGMNAME_LBL", m_trigger.getProgramName());
          m_utm.setValue("PGMSCHEMA_LBL", m_trigger.getProgramSchemaName());      
          // The first letter of the thread-safe value decides the label: Y gives yes, N gives no,
          // anything else gives UNKNOWN.
          m_utm.setValue("ALLOWRPTCHG_LBL", m_trigger.m_bAllowRepeatedChgs?yes:no);       
          m_utm.setValue("THREADSAFE_LBL", m_trigger.m_ThreadSafe.startsWith("Y")?yes:m_trigger.m_ThreadSafe.startsWith("N")?no:m_env.getString("UNKNOWN"));       
          // The first letter of the multithread action decides the label: R, M or N pick their own
          // texts, anything else the system-value text.
          m_utm.setValue("MULTI_ACTION_LBL", m_trigger.m_MultiThreadAction.startsWith("R")?m_env.getString("TRIGGER_RUN_PGM"):
                                             m_trigger.m_MultiThreadAction.startsWith("M")?m_env.getString("TRIGGER_RUN_PGM_AND_SEND_MSG"):
                                             m_trigger.m_MultiThreadAction.startsWith("N")?m_env.getString("TRIGGER_DO_NOT_RUN"):
                                             m_env.getString("USE_SYSTEM_VALUE"));       

          // A trigger name starting with Q__ hides Show SQL, grays the enabled checkbox and makes
          // the text read-only.
          if (m_trigger.getLongName().startsWith("Q__"))
          {
            m_utm.setShown(prefix+"SHOW_SQL_BTN", false);
            m_utm.setEnabled(prefix + "ENABLED_CHK", false);
            m_utm.setReadOnly(prefix + "TRIGGER_TEXT", true);
          }
          
          if (m_env.doesConsoleRequireUINeutralCode())
            m_utm.setShown(prefix+"SHOW_SQL_BTN", false);
          
          m_utm.addTaskNotifyCompleteListener(this, "TRIGGER_TEXT");
          m_utm.addTaskNotifyCompleteListener(this, "ENABLED_CHK");
        } 
      }
      catch (Exception initerr)
      {
        DBU_Tools.trace("DBF_TrigDefinition.initializeControls", initerr);               
      }
    }

    // The same object gets actions, cancel and commit, and all of them arrive in actionPerformed.
    m_utm.addTaskActionListener(this);    
    m_utm.addCancelListener(this); 
    m_utm.addCommitListener(this); 
    
  }

  
  /**
   * The image path is under the dbutil package; null means switch16.gif.
   */
  private void setPanelIcon(String iconGif)
  {
    m_utm.setCaptionImageSrc(m_dialogName, "com/ibm/as400/opnav/dbutil/" + (iconGif==null?"switch16.gif":iconGif));    
  }


  /**
   * Handles COMPLETE, CANCEL, the three Show SQL buttons and the SQL wizard's Assist, check-syntax
   * and examples buttons; other commands are only traced. COMPLETE runs the script built by
   * createScript(true), and a failure is shown and turned into IllegalUserDataException.
   */
  public void actionPerformed(TaskActionEvent e)
  {
    DBU_Script script = null;
    
    String actionCommand = e.getActionCommand();
          
    if (actionCommand.equals("COMPLETE"))
    {        
      // This call is outside the try below, so an IllegalUserDataException from naming a
      // system-named external trigger leaves the method directly.
      script = createScript(true);
      
      // A null or empty script, such as properties with nothing changed, runs nothing and skips
      // the tree refresh.
      if (script != null && script.size() > 0)
      {
        try
        {
          script.execute(true);  
        }
        catch (Exception execerr)
        {
          new DBU_TaskMessage(execerr, m_env, m_utm).display();  
          // The exception goes on to the framework after the message, so the completion fails
          // instead of passing as a success.
          throw new IllegalUserDataException();
        }
        
        if (m_bRefreshTree)
        {
          Object[] format = null;
          String msg = null;
          
          // External creation can make several triggers, so it uses one plural message and no
          // name.
          if (m_bCreating)
          {
            if (m_bSQLtrigger)
            {
              format = new Object[1];
              format[0] = m_trigger.getQualifiedDisplayName(m_env);
              msg = MessageFormat.format(m_env.getString("OBJECT_CREATED"), format);  
            }
            else
              msg = m_env.getString("EXTERNAL_TRIGGERS_CREATED");   
          }              
          else
          {
            format = new Object[1];
            format[0] = m_trigger.getQualifiedDisplayName(m_env);
            msg = MessageFormat.format(m_env.getString("OBJECT_CHANGED"), format); 
          }
          
          m_env.refreshActiveTreeList(msg);
        }
      }
    }
    else if (actionCommand.equals("CANCEL"))
    {
      // A null m_trigger means external creation, so the array slots are cleared; otherwise the
      // working trigger is dropped.
      if (m_trigger == null)
      {
        for (int i=0; i < 7; i++)
        {
          m_triggerArray[i] = null;
        }
      }
      else
        m_trigger = null;
    }
    else if (actionCommand.equals("TRIGSQL_STMTS.SHOW_SQL_BTN") ||
             actionCommand.equals("TRIGEXT_EVENTS.SHOW_SQL_BTN") ||
             actionCommand.equals("SHOW_SQL_BTN"))
    {
      try
      { 
        // Every element is stored and every data bean saved first, so createScript(false) sees
        // what the user typed.
        m_utm.storeAllElements();

        Object[] dataBeans = m_utm.getDataObjects();
                        
        for (int i = 0; i < dataBeans.length; i++)
        {
          ((DBU_UTMDataBean)dataBeans[i]).save();
        }

        script = createScript(false);
        // Nothing more happens when the script is shown; a null script or a false result from
        // show() gives the NO_SQL_STATEMENT_AVAILABLE message.
        if (script != null && script.show() == true) {}
        else
        {          
          new DBU_TaskMessage(m_env.getString("NO_SQL_STATEMENT_AVAILABLE"), 
                   m_env, m_utm).display();
        }
      }
      catch (Exception showerr)
      {
        new DBU_TaskMessage(showerr.getMessage(), m_env, m_utm).display();
      }
    }
    else if (actionCommand.equals("TRIGSQL_STMTS.SQL_ASSIST_BTN")) //launch SQL Assist
    {
      // The edit field is stored first so the bean holds the current text before it goes to SQL
      // Assist.
      m_utm.storeElement("TRIGSQL_STMTS.SQLSTATEMENTS_EDIT");
      m_sqlAssist.setSQLToPrompt(m_trigSQLWizardBean.getStatementsEdit());
      m_sqlAssist.launchSQLAssist(m_utm);      
      // The statements are replaced only when the user committed in SQL Assist.
      if (m_sqlAssist.getUserCommited() == true)
      {
        m_trigSQLWizardBean.setStatementsEdit(m_sqlAssist.getSQLStatement());
        m_utm.refreshElement("TRIGSQL_STMTS.SQLSTATEMENTS_EDIT");
      }
    }
    else if (actionCommand.equals("TRIGSQL_STMTS.CHKSYNTAX_BTN") ) //check syntax
    {
      try
      {
        // The statements page is stored and the bean saved so the script reflects the current
        // text.
        m_utm.storeContainer("TRIGSQL_STMTS");      
        m_trigSQLWizardBean.save();
      
        script = createScript(false);
        if (script != null && script.size() > 0)
        {
          DBU_ScriptOperation scriptOp = (DBU_ScriptOperation)script.elementAt(0);
          // Only the first operation is prepared and closed, never executed; a prepare error lands
          // in the catch and is shown.
          m_env.getConnection().prepareStatement(scriptOp.getStatement()).close();          
        }
        
        // The success message is shown whenever nothing threw, even when the script was null or
        // empty.
        new DBU_TaskMessage(m_env.getString("SYNTAX_CHECK_SUCCESSFUL"), 
                            2, 
                            0, 
                            m_env, m_utm).display();
      }
      catch (Exception chkerr)
      {
        new DBU_TaskMessage(chkerr, m_env, m_utm).display();
      }
    }
    else if (actionCommand.equals("TRIGSQL_STMTS.EXAMPLES_BTN"))  //SQL Examples
    {
      Vector examples = DBU_Tools.showExampleChooser(m_env, m_utm);
      
      if (examples.size() > 0)
      {
        // The edit is stored first so typed text is kept; each example is appended after two
        // spaces and a newline and followed by a space.
        m_utm.storeElement("TRIGSQL_STMTS.SQLSTATEMENTS_EDIT");
        for (int i=0; i < examples.size(); i++)
        {
          m_trigSQLWizardBean.m_sStatementsEdit += "  \n" + (String)examples.elementAt(i) + " ";
        }

        m_utm.refreshElement("TRIGSQL_STMTS.SQLSTATEMENTS_EDIT");        
      }
    }
    else
    {
      DBU_Tools.trace("DBF_TrigDefinition - unhandled action event: " + actionCommand);
    }
  }

  
  /**
   * Reacts to completed fields. In the creation wizards, a new table schema reloads the table
   * choices, a table choice sets m_suppliedObject and trims the blank entry, and a program schema
   * reloads the programs. In properties, it enables Show SQL when the text or enabled state
   * differs from the original.
   */
  public void taskCompleted(TaskNotifyCompleteEvent e)
  {
    try
    {
      String elementName = e.getElementName();
      if (elementName.equals("TRIGEXT_GENERAL.TABLE_SCHEMA_NAME"))
      {
        // The chosen entry is mapped back to its schema object through the schema value list.
        m_schema = (DBU_Schema)DBU_Tools.getUserObjectFromValueDescriptorList(m_trigExtWizardBean.m_vdTableSchema, e.getValue());
        DBU_DatabaseObjectList tables = null;  //We make a direct call here, rather than use the prepopulated list.

        try
        {
          tables = DBU_DatabaseObjectList.getTableList(m_env, null, m_schema.getShortName());  
        }
        catch(Exception getfailmsg)
        {
          // A failed table list is shown, and an empty list is used so the field is cleared below.
          new DBU_TaskMessage(getfailmsg, m_env, m_utm).display();
          tables = new DBU_DatabaseObjectList();
        }

        // An empty list gives no choices; m_suppliedObject is cleared only when tables exist.
        if (tables.size() == 0)
        {
          m_trigExtWizardBean.m_vdTableName = new ValueDescriptor[0];
          m_trigExtWizardBean.m_sTableName = "";
        }
        else
        {
          m_trigExtWizardBean.m_vdTableName = DBU_Tools.makeDBListIntoValueDescriptors(tables, true, true, "", m_env);
          m_trigExtWizardBean.m_sTableName = "";
          m_suppliedObject = null;       
        }
        
        m_utm.refreshElement("TRIGEXT_GENERAL.TABLE_NAME");     
        // A new schema means no table is chosen, so read-after is unchecked and its controls
        // hidden until a table is picked.
        m_utm.setValue("TRIGEXT_EVENTS.READAFTER_CHK", "false");
        m_utm.setShown("TRIGEXT_EVENTS.READAFTER_CHK", false);
        m_utm.setShown("TRIGEXT_EVENTS.RA_TRIGNAME_COMBO", false);
        m_utm.setShown("TRIGEXT_EVENTS.RA_SCHEMANAME_COMBO", false);       
      }
      else if (elementName.equals("TRIGEXT_GENERAL.TABLE_NAME"))
      { 
        // The chosen table name is mapped back to its object; the blank entry has an empty long
        // name.
        m_suppliedObject = (DBU_Table)DBU_Tools.getUserObjectFromValueDescriptorList(m_trigExtWizardBean.getTableNameList(), e.getValue());
        
        //RA trigger can only be added to a table, not MQ files.
        boolean bEnableRA =  m_suppliedObject.getLongName().length() > 0 && m_suppliedObject.getType().equals("MQ") == false;
        if (bEnableRA==false)
          m_utm.setValue("TRIGEXT_EVENTS.READAFTER_CHK", "false");
        m_utm.setShown("TRIGEXT_EVENTS.READAFTER_CHK", bEnableRA);
        m_utm.setShown("TRIGEXT_EVENTS.RA_TRIGNAME_COMBO", bEnableRA);
        m_utm.setShown("TRIGEXT_EVENTS.RA_SCHEMANAME_COMBO", bEnableRA);
        
        if (m_suppliedObject.getLongName().length() > 0)
        {
          // Once a real table is chosen, a leading entry with an empty title is removed: entries
          // "", T1, T2 become T1, T2, and the field is refreshed.
          if (m_trigExtWizardBean.m_vdTableName[0].getTitle().equals(""))
          {
            ValueDescriptor[] tmp = new ValueDescriptor[m_trigExtWizardBean.m_vdTableName.length-1];
            for (int i=0; i<tmp.length; i++)
            {
              tmp[i] = m_trigExtWizardBean.m_vdTableName[i+1];
            }
            m_trigExtWizardBean.m_vdTableName = tmp;
            m_utm.refreshElement("TRIGEXT_GENERAL.TABLE_NAME");
          }
        }
        else
          m_suppliedObject = null;   
      }
      else if (elementName.equals("TRIGSQL_GENERAL.TABLE_SCHEMA_NAME"))
      {
        m_schema = (DBU_Schema)DBU_Tools.getUserObjectFromValueDescriptorList(m_trigSQLWizardBean.m_vdTableSchema, e.getValue());
        DBU_DatabaseObjectList others = null;  //We make a direct call here, rather than use the prepopulated list.

        try
        {
          // The SQL wizard offers both tables and views of the chosen schema, with views appended
          // after tables.
          others = DBU_DatabaseObjectList.getTableList(m_env, null, m_schema.getShortNameObj());
          others.append(DBU_DatabaseObjectList.getViewList(m_env, null, m_schema.getShortNameObj()));        
        }
        catch(Exception getfailmsg)
        {
          new DBU_TaskMessage(getfailmsg, m_env, m_utm).display();
          others = new DBU_DatabaseObjectList();
        }

        if (others.size() == 0)
        {
          m_trigSQLWizardBean.m_vdTableName = new ValueDescriptor[0];          
          m_trigSQLWizardBean.setTableName("");
        }
        else
        {
          m_trigSQLWizardBean.m_vdTableName = DBU_Tools.makeDBListIntoValueDescriptors(others, true, true, "TN", m_env);
          m_trigSQLWizardBean.setTableName("");
          m_suppliedObject = null;
          // The previous table no longer matches the new schema, so the trigger's table fields are
          // cleared.
          m_trigger.m_tableLongName = null;
          m_trigger.m_tableShortName = null;
          m_trigger.m_tableSchemaName = null;
        }

        m_utm.refreshElement("TRIGSQL_GENERAL.TABLE_NAME");   
      }
      else if (elementName.equals("TRIGSQL_GENERAL.TABLE_NAME"))
      {        
        m_suppliedObject = (DBU_DatabaseObject)DBU_Tools.getUserObjectFromValueDescriptorList(m_trigSQLWizardBean.getTableNameList(), e.getValue());

        if (m_suppliedObject.getLongName().length() > 0)
        {
          // Same blank-entry trimming as the external wizard: "", V1 becomes V1.
          if (m_trigSQLWizardBean.m_vdTableName[0].getTitle().equals(""))
          {
            ValueDescriptor[] tmp = new ValueDescriptor[m_trigSQLWizardBean.m_vdTableName.length-1];
            for (int i=0; i<tmp.length; i++)
            {
              tmp[i] = m_trigSQLWizardBean.m_vdTableName[i+1];
            }
            m_trigSQLWizardBean.m_vdTableName = tmp;
            m_utm.refreshElement("TRIGSQL_GENERAL.TABLE_NAME");
          }
        }
        else
        {
          m_suppliedObject = null;   
        } 
      }
      else if (elementName.equals("TRIGEXT_EVENTS.IB_SCHEMANAME_COMBO")  ||
          elementName.equals("TRIGEXT_EVENTS.IA_SCHEMANAME_COMBO")  ||
          elementName.equals("TRIGEXT_EVENTS.UB_SCHEMANAME_COMBO")  ||
          elementName.equals("TRIGEXT_EVENTS.UA_SCHEMANAME_COMBO")  ||
          elementName.equals("TRIGEXT_EVENTS.DB_SCHEMANAME_COMBO")  ||
          elementName.equals("TRIGEXT_EVENTS.DA_SCHEMANAME_COMBO")  ||
          elementName.equals("TRIGEXT_EVENTS.RA_SCHEMANAME_COMBO"))
      {
        //Nothing to do for the event schema combos.
      }
      else if (elementName.equals("TRIGEXT_GENERAL.PGM_SCHEMA_NAME"))
      {
        // The bean loads the programs of the chosen library, and the program field is refreshed to
        // show them.
        m_trigExtWizardBean.getPgmsInLibrary(e.getValue());
        m_utm.refreshElement("TRIGEXT_GENERAL.PGM_NAME"); 
      }
      else  //Properties of SQL or External 
      {
        // Properties dialogs share one rule: Show SQL is enabled when either value differs from
        // the original. With original text A, typing B enables it, and typing A again disables it
        // unless the enabled state also changed.
        String prefix = m_bSQLtrigger?"SQLPROPS_GENERAL.":"";
        String textName = prefix + "TRIGGER_TEXT";
        String enabledName = prefix + "ENABLED_CHK";
        
        if (elementName.equals(textName) || elementName.equals(enabledName))
        { 
          String newText = m_utm.getValue(textName);
          boolean newEnable = m_utm.getValue(enabledName).equals("true");
          m_utm.setEnabled("SHOW_SQL_BTN", newText.equals(m_originalText)==false ||
                                           newEnable != m_originalEnable);
        }
      }
    }
    catch (Exception geterr)
    {
      // Failures in any branch are only traced, and the dialog stays as it was.
      DBU_Tools.trace("DBF_TrigDefinition.taskCompleted", geterr);
    }
  }

  
  /**
   * Builds the statements for the dialog's current state. In creation mode it generates them from
   * the SQL trigger or from each filled external slot. In properties mode it adds a LABEL ON for
   * changed text and a CHGPFTRG for a changed enabled state. With bActuallyDoTheWork true, a
   * system-named external trigger is created at once so its name can be used in its remaining
   * statement.
   */
  public DBU_Script createScript(boolean bActuallyDoTheWork)
  {
    DBU_Script script = null;

    if (m_bCreating)
    {
      if (m_bSQLtrigger)
      {
        // An SQL trigger produces its own creation script.
        script = m_trigger.getScript(m_env);
      }
      else  //Ext
      {
        script = new DBU_Script();
             
        for (int i=0; 
             i < 7 && m_triggerArray[i] != null;
             i++)
        {
          // Table, program, text and thread options come from the wizard bean's shared trigger and
          // are copied onto each slot before its script is generated.
          m_triggerArray[i].setTableName(m_trigExtWizardBean.m_trigger.getTableName());
          m_triggerArray[i].setTableShortName(m_trigExtWizardBean.m_trigger.getTableShortName());
          m_triggerArray[i].setTableSchemaName(m_trigExtWizardBean.m_trigger.getTableSchemaName());
          m_triggerArray[i].setProgramName(m_trigExtWizardBean.m_trigger.getProgramName());
          m_triggerArray[i].setProgramSchemaName(m_trigExtWizardBean.m_trigger.getProgramSchemaName());
          m_triggerArray[i].setText(m_trigExtWizardBean.m_trigger.getText());
          m_triggerArray[i].m_bAllowRepeatedChgs = m_trigExtWizardBean.m_trigger.m_bAllowRepeatedChgs;
          m_triggerArray[i].m_ThreadSafe = m_trigExtWizardBean.m_trigger.m_ThreadSafe;
          m_triggerArray[i].m_MultiThreadAction = m_trigExtWizardBean.m_trigger.m_MultiThreadAction;
         
          DBU_Script nextScript = m_triggerArray[i].getScript(m_env);
          
          // Two operations with an empty long name mark a system-named trigger: the first creates
          // it, and the second needs the name the system picked.
          if (nextScript.size() == 2 && 
              m_triggerArray[i].getLongName().length() == 0)  //Sys-named trigger
          {
            if (bActuallyDoTheWork)
            {
              try
              {
                ((DBU_ScriptOperation)nextScript.elementAt(0)).execute();
                nextScript.remove(0);  //remove the executed operation

                //Query the catalog for the system-generated name.
                StringBuffer query = new StringBuffer(1000);
                // The newest trigger on the table comes first by ORDERSEQNO DESC, and its name is
                // taken as the one just created.
                query.append("SELECT TRIGNAME, ORDERSEQNO FROM QSYS2");  
                query.append(m_env.getSeparator());          
                query.append("SYSTRIGGER WHERE TABNAME = '");
                query.append(DBU_Tools.doubleDelimiters(DBU_Tools.makeGoodDisplayName(m_triggerArray[i].m_tableLongName.trim(), m_env), 0));
                query.append("' AND TABSCHEMA = '");
                query.append(DBU_Tools.formatObjectNameForSQL(m_triggerArray[i].m_tableSchemaName, null, m_env));
                query.append("' ORDER BY ORDERSEQNO DESC");

                Statement stmt = m_env.getConnection().createStatement();
                String longName;
                try
                {
                  ResultSet rs = stmt.executeQuery(query.toString());
                  rs.next();
                  longName = rs.getString(1);
              
                  m_triggerArray[i].setLongName(longName);
                  rs.close();
                }
                finally
                {
                  stmt.close();
                }

                String stmtAsSubmitted = ((DBU_ScriptOperation)nextScript.elementAt(0)).getStatement();
              
                // The name goes right after the first separator: for a statement "ab" + separator
                // + "cd" the result is "ab" + separator + name + "cd". Without a separator the
                // statement is left as it was.
                int sepIndex = stmtAsSubmitted.indexOf(m_env.getSeparator());
                String correctedStmt = "";  
                if (sepIndex >= 0)
                {              
                  correctedStmt = stmtAsSubmitted.substring(0,sepIndex+1) + 
                                  DBU_Tools.formatObjectNameForSQL(longName, null, m_env) + stmtAsSubmitted.substring(sepIndex+1);

                  ((DBU_ScriptOperation)nextScript.elementAt(0)).setStatement(correctedStmt);
                }
              }
              catch (Exception namerr)
              {              
                DBU_Tools.trace("Can't get a system-generated name", namerr);
                new DBU_TaskMessage(namerr, m_env, m_utm).display();  
                // The failure is shown and then thrown, which ends the COMPLETE in
                // actionPerformed.
                throw new IllegalUserDataException();
              }
            }
            else   //Show SQL
            {
              // Show SQL runs nothing, so the second statement gets the localized SYSTEM_GENERATED
              // text after the separator instead of a real name.
              String stmtAsSubmitted = ((DBU_ScriptOperation)nextScript.elementAt(1)).getStatement();
              
              int sepIndex = stmtAsSubmitted.indexOf(m_env.getSeparator());
              String correctedStmt = "";  
              if (sepIndex >= 0)
              {              
                correctedStmt = stmtAsSubmitted.substring(0,sepIndex+1) + 
                                m_env.getString("SYSTEM_GENERATED") + stmtAsSubmitted.substring(sepIndex+1);
                                
                ((DBU_ScriptOperation)nextScript.elementAt(1)).setStatement(correctedStmt);
              }
            }
          }
          
          // The short name is set equal to the long name, which the lookup above may just have
          // filled.
          m_triggerArray[i].setShortName(m_triggerArray[i].getLongName());
          // Each slot's script is appended in array order.
          script.append(nextScript);
        }

      }
    }
    else  //Props  
    {
      StringBuffer statement = new StringBuffer(1000);
      // Element names match the prefix used when initializeControls filled the properties.
      String prefix = m_bSQLtrigger?"SQLPROPS_GENERAL.":"";
      
      String newText = m_utm.getValue(prefix + "TRIGGER_TEXT");
      boolean newEnable = m_utm.getValue(prefix + "ENABLED_CHK").equals("true");

      //If change to text, do that first.
      if (newText.equals(m_originalText) == false)
      {
        statement.append("LABEL ON TRIGGER ");  
        try
        {
          // Normally the name is formatted with its schema; if that throws, schema, separator and
          // delimited name are joined by hand, and a second failure is only traced.
          statement.append(DBU_Tools.formatObjectNameForSQL(m_trigger.getLongName(), m_trigger.getSchema(), m_env));  
        }
        catch (Exception expcaught)
        {          
          try
          {
            statement.append(DBU_Tools.determineSchemaShortName(m_trigger.getSchema()));    
            statement.append(m_env.getSeparator());
            statement.append(DBU_Tools.doubleDelimiters(DBU_Tools.makeGoodDisplayName(m_trigger.getLongName(), m_env), 1));            
          }
          catch (Exception badtrgname)
          {
            DBU_Tools.trace(badtrgname.getMessage());
          }
        }
      
        statement.append(" IS '");
        statement.append(DBU_Tools.doubleDelimiters(newText, 0));
        statement.append("' ");
        
        script = new DBU_Script();
        // The label operation is added first; 891 and 899 are passed through to
        // DBU_ScriptOperation unchanged.
        script.addElement(new DBU_ScriptOperation(891, 
                          0, new String(statement.toString()),
                          true, MessageFormat.format(m_env.getString("SETTING_LABEL_TEXT_FOR"), 
                                                     m_trigger.getQualifiedDisplayName(m_env)), m_env));

        // The trigger's own text is updated so getChanges detects the change after completion.
        m_trigger.setText(newText);
      }

      //Do enabling/disabling second.
      if (newEnable != m_originalEnable)
      {
        // A null result means the error was already shown, and the command is left out.
        String scriptString = getEnableDisableCmd(m_env, m_utm, m_trigger, newEnable);

        if (scriptString != null)  //null means an error, which was already reported
        {
          if (script == null)
              script = new DBU_Script();
          
          script.addElement(new DBU_ScriptOperation(899,
                                                    1,
                                                    new String(scriptString), true,  
                                                    m_env.getString("TRIGGER_CHANGING_ENABLED"), m_env));
        }

        // The enabled flag is updated even when the command could not be built.
        m_trigger.m_bEnabled = newEnable;
      }
    }

    // Null when properties changed nothing, or when neither change produced a statement.
    return script;        
  }


  /**
   * Builds and runs the CL command for each trigger in order. A trigger whose command can't be
   * built is skipped, and a failing run is shown while the loop goes on to the rest.
   */
  public static void enableDisableBunch(DBU_Environment env, UserTaskManager utm, DBU_DatabaseObjectList triggerList, boolean bEnable)
  {
    for (int t=0; t < triggerList.size(); t++)
    {
      String scriptString = getEnableDisableCmd(env, utm, (DBU_Trigger)triggerList.elementAt(t), bEnable);
        
      if (scriptString != null)  //null means an error, which was already reported
      {
        try
        {
          DBU_Tools.callCLCommand(scriptString, env);
        }
        catch (Exception enadisErr)
        {
          new DBU_TaskMessage(enadisErr, env, utm).display();
        }  
      }   
    }            
  }


  /**
   * Builds a command of the form "CHGPFTRG schema/table TRG(name) TRGLIB(trigger schema)
   * STATE(*ENABLED)", or *DISABLED. A missing table short name is fetched from the server and
   * stored on the trigger; if that fails the error is shown and null is returned.
   */
  public static String getEnableDisableCmd(DBU_Environment env, UserTaskManager utm, DBU_Trigger trigger, boolean bEnable)
  {
    String tableShortName = trigger.getTableShortName();
    if (tableShortName == null || tableShortName.length() == 0)  //short name not yet known, ask the server
    {
      try
      { 
        trigger.setTableShortName(DBU_NamingTools.getShortNameFromServer("TB", 
                                               DBU_NameFactory.createSQLIdentifier
                                                   (trigger.getTableName(), 
                                                    DBU_NameContainer.QSYS2_SYSTRIGGERS.EVENT_OBJECT_TABLE), 
                                               DBU_NameFactory.createSystemIdentifier
                                                   (trigger.getTableSchemaName(), 
                                                    DBU_NameContainer.QSYS2_SYSTRIGGERS.EVENT_OBJECT_SCHEMA),                                                    
                                               env).toClParameter());
      }
      catch (Exception e)
      {
        DBU_Tools.trace("DBF_TrigDefinition.getEnableDisableCmd ", e);
        new DBU_TaskMessage(e, env, utm).display();
        return null;
      }
    }
       
    StringBuffer cmd = new StringBuffer(1000);
    cmd.append("CHGPFTRG ");
    
    try
    {
      // The schema is formatted as a CL parameter, and if that throws its short name is used.
      cmd.append(DBU_NameFactory.createSystemIdentifier
      (trigger.getTableSchemaName(),
       DBU_NameContainer.QSYS2_SYSTRIGGERS.EVENT_OBJECT_SCHEMA).toClParameter());     
    }
    catch (Exception e)
    {
      cmd.append(DBU_Tools.determineSchemaShortName(trigger.getTableSchemaName()));
    }
    
    cmd.append('/');
    // This reads the table short name again, which the server lookup above may have set.
    cmd.append(trigger.getTableShortName());

    cmd.append(" TRG(");
    try
    {
      // If the name object can't build a CL string, the raw long name is put inside single quotes
      // instead.
      cmd.append(trigger.getLongNameObj().toClStringParameterValue());
    }
    catch (Exception e)
    {
      cmd.append("'");
      cmd.append(trigger.getLongName());  
      cmd.append("'");      
    }
    
    cmd.append(") TRGLIB(");
    // The trigger schema is added as it is stored, with no formatting.
    cmd.append(trigger.getSchema());

    cmd.append(bEnable?") STATE(*ENABLED)":") STATE(*DISABLED)");
    return cmd.toString();    
  }


  /**
   * Called after the dialog to describe the tree changes. Creation gives a Vector of ADD changes,
   * each with DEPENDENCE, table short name, table schema and the supplied object's type.
   * Properties gives one MODIFY change or null when nothing differs, and an error only traces and
   * returns what was built so far.
   */
  public Vector getChanges()
  {
    Vector changes = null;
    
    try
    {
      if (m_bCreating)
      {
        changes = new Vector();

        if (m_bSQLtrigger)
        {
          // Quotes are stripped from the name and schema so retrieveData finds the created trigger
          // and fills its table fields.
          m_trigger.setLongName(DBU_Tools.stripQuotes(m_trigger.getLongName()));   
          m_trigger.setSchema(DBU_Tools.stripQuotes(m_trigger.getSchema()));
                 
          m_trigger.retrieveData(m_env);     
          String[] alist = new String[4];
          alist[0] = "DEPENDENCE";       
          alist[1] = m_trigger.m_tableShortName;
          alist[2] = m_trigger.m_tableSchemaName;
          // This needs m_suppliedObject, which taskCompleted may have cleared, to be set.
          alist[3] = m_suppliedObject.getType();
          
          changes.addElement(new DBN_Change(m_trigger, alist, 
                                            "TRIGGER", "ADD", m_env));
         }
        else
        {
          for (int i=0; 
               i < 7 
                    && m_triggerArray[i] != null;
               i++)
          {
            // A system-named slot triggers one query for all slots; once names are filled, later
            // slots have non-empty names and skip it.
            if (m_triggerArray[i].getLongName().length() == 0)  //Sys-named trigger
            {            
              try
              {
                StringBuffer query = new StringBuffer(1000);
                query.append("SELECT TRIGNAME, ORDERSEQNO FROM QSYS2");  
                query.append(m_env.getSeparator());
                query.append("SYSTRIGGER WHERE TABNAME = '");
                query.append(DBU_Tools.doubleDelimiters(DBU_Tools.makeGoodDisplayName(m_triggerArray[i].m_tableLongName.trim(), m_env), 0));
                query.append("' AND TABSCHEMA = '");
                query.append(m_triggerArray[i].m_tableSchemaName);
                query.append("' ORDER BY ORDERSEQNO DESC");

                DBU_Tools.trace("External Trigger Query: " + query.toString());

                Statement stmt = m_env.getConnection().createStatement();
                try
                {
                  ResultSet rs = stmt.executeQuery(query.toString());

                  //Newest triggers come first, so fill the array from the end.
                  for (int j=6; j >= 0; j--)
                  {
                    // Only non-null slots use a row, and only slots still without a name take it:
                    // with slots 0 to 2 empty and rows N3, N2, N1, slot 2 gets N3, slot 1 N2 and
                    // slot 0 N1.
                    if (m_triggerArray[j] != null)
                    {
                      if (rs.next() == false)
                      {
                        break;
                      }

                      if (m_triggerArray[j].getLongName().length() == 0)
                      {
                        m_triggerArray[j].setLongName(rs.getString(1));
                        m_triggerArray[j].setShortName(rs.getString(1));
                      }
                    }
                  }

                  rs.close();
                }
                finally
                {
                  stmt.close();
                }
              }
              catch (Exception namefailed)
              {              
                // A failed lookup is shown, and the change is still added with the name as it is.
                DBU_Tools.trace("Can't get system-generated names", namefailed);
                new DBU_TaskMessage(namefailed, m_env, m_utm).display();  
              }
            }  //sys-named trigger.

            String[] alist = new String[4];
            alist[0] = "DEPENDENCE";       
            alist[1] = m_triggerArray[i].m_tableShortName;
            alist[2] = m_triggerArray[i].m_tableSchemaName;
            alist[3] = m_suppliedObject.getType();
                        
            changes.addElement(new DBN_Change(m_triggerArray[i], alist, 
                                              "TRIGGER", "ADD", m_env));

          }
        }
      }
      else
      {
        // A CANCEL sets m_trigger to null, and then the result is null.
        if (m_trigger != null)
        {
          // This compares the trigger's own fields, which createScript updated, not the dialog's
          // current values.
          if (m_trigger.getText().equals(m_originalText) == false ||
              m_trigger.m_bEnabled != m_originalEnable)
          {
            String[] alist = new String[1];
            alist[0] = "DESCRIPTION_MODIFIED";
            changes = new Vector();
            changes.addElement(new DBN_Change(m_trigger, alist, m_trigger.getType(), 
                                              "MODIFY", m_env));
          }
        }
      }
    }
    catch (Exception getchangeserr)
    {
      DBU_Tools.trace("Couldn't retrieve info in getChanges", getchangeserr);
    }
    
    return changes;
  }


  private static String getCopyright()
  { 
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }

}
