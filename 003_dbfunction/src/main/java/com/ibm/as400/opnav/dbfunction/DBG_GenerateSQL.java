package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.UINeutralFileChooser;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_DateTimeFormatTools;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_FileFilter;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperation;
import com.ibm.as400.opnav.dbutil.DBU_TableBeanUI;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_TreeBeanInclusionData;
import com.ibm.as400.opnav.dbutil.DBU_TreeBeanUI;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;

import javax.swing.JFileChooser;

// DBG_GenerateSQL - This is the DB2 SQL Generation kernel.  Its purpose is to provide an entry point to the sql generation functionality.
// queries the user for GenSQL related information.
//
// show() displays the Generate SQL panel to the user, or generates directly
// when the dialog is not to be shown.
//
public class DBG_GenerateSQL implements TaskActionListener,
                                        TaskNotifyCompleteListener,
                                        TaskSelectionListener   {

  private static final String         DIALOG_NAME =           "Main_Panel";


  private DBG_GenerateSQLBean         m_dataBean = null;            // Data bean that receives the data

  private DBU_Environment             m_env;                        // Environment for system, database, screen, job

  private DBU_DatabaseObjectList      m_objectList;

  private UserTaskManager             m_utm = null;                 //User Task Manager
  private UserTaskManager             m_utmOfInvoker;               //User Task Manager of our invoker
  private UserTaskManager             m_editListObjsUTM = null;     // UTM for a nested panel

  private DBU_TableBeanUI             m_editObjectsTableBean = null;// Table UI for a nested panel
  private DBG_EditObjectListBean      m_editBean = null;            // Data Bean for a nested panel

  private File                        m_lastDirectory;
  private String                      m_fileName;

  private boolean                     m_putResultsIntoRSS = false;  // Show the results in Run SQL Scripts
  private boolean                     m_showGenSQLDialog =  true;   // Show the Gen SQL Dialog
  private boolean                     m_showOutputOptionsTab =  true;   // Show the Output tab
  private boolean                     m_launchModal = true;

  private boolean                     m_bCloseGenSQLWeb = true;

  private DBU_DateTimeFormatTools            m_dateTimeFormatTools;

/**
 * Generate SQL Constructor
 * @param i_objectList - The list of database objects; null means an empty list
 * @param i_utmOfInvoker -
 * @param i_env -
 * @param i_putResultsIntoRSS
 * @param i_showGenSQLDialog
 * @param i_showOutputOptionsTab
 * @param i_launchModal
 */
public DBG_GenerateSQL(DBU_DatabaseObjectList i_objectList,
                       UserTaskManager i_utmOfInvoker,
                       DBU_Environment i_env,
                       boolean i_putResultsIntoRSS,
                       boolean i_showGenSQLDialog,
                       boolean i_showOutputOptionsTab,
                       boolean i_launchModal)
{
  m_utmOfInvoker = i_utmOfInvoker;
  //m_utmOfInvoker needs to be allowed to be null!

  m_objectList = (i_objectList == null) ? new DBU_DatabaseObjectList(): i_objectList;
  m_showOutputOptionsTab = i_showOutputOptionsTab;

  m_env = i_env;
  m_putResultsIntoRSS   = i_putResultsIntoRSS;
  m_showGenSQLDialog = i_showGenSQLDialog;
  m_launchModal = i_launchModal;
  m_dateTimeFormatTools = new DBU_DateTimeFormatTools(m_env,1);
}


/**
 * Show the GenerateSQL Panel
 */
 public void show()    {
   try {
     // Sort the list of DB Objects as Generate SQL would
     m_objectList.sortForGenSQL(m_env);

     //Create the DB Object list
     DBU_TableBeanUI dbObjectListTableBean = new DBU_TableBeanUI(m_objectList,
                                                                  m_env,
                                                                  "");            //include headers
     dbObjectListTableBean.load();

     m_dataBean = new DBG_GenerateSQLBean(dbObjectListTableBean,m_objectList,m_dateTimeFormatTools);
     m_dataBean.setEnvironment(m_env);

     // If launching modal, the invoker's UTM is the parent; otherwise use the user context
     if (m_launchModal)
       m_utm = new UserTaskManager(  "com.ibm.as400.opnav.dbfunction.DBGMRI",
                                   DIALOG_NAME,
                                   new DataBean[] {m_dataBean,dbObjectListTableBean},
                                   null,
                                   m_utmOfInvoker);
     else
      m_utm = new UserTaskManager(  "com.ibm.as400.opnav.dbfunction.DBGMRI",
                                    DIALOG_NAME,
                                    new DataBean[] {m_dataBean,dbObjectListTableBean},
                                    m_env.getUserContext());

     dbObjectListTableBean.setUTM(m_utm);
     dbObjectListTableBean.setEnvironment(m_env);

     m_dataBean.setUTM(m_utm);
     m_dataBean.setEnvironment(m_env);
     m_dataBean.load();

     String title = MessageFormat.format(m_env.getString("PANEL_TITLE_GENERATE_SQL"),
                                                m_env.getSystemAndDatabaseNameForTitle());

     // Listen for task actions, including complete
     m_utm.addTaskActionListener(this);

     m_utm.addCommitListener(this);

     m_utm.addCancelListener(this);

     // Set the title
     m_utm.setCaptionText(DIALOG_NAME,title);

     // Listen for changes in the main table
     m_utm.addTaskNotifyCompleteListener(this,"DBG_TABLE_MAIN");

     // Watch for buttons on the Format tab and enable/disable the tabs as needed.
     m_utm.addTaskSelectionListener(this, "Format_Tab.DBG_STANDARDSBUTTONGROUP");
     m_utm.addTaskNotifyCompleteListener(this, "Format_Tab.DBG_CHECK_AS400EXT");

     // watch for rows being selected so we can enable/disable the "Remove" button appropriately
     m_utm.addTaskSelectionListener(this,"DBG_MAIN_TABLE_LIST");

     // Watch for changes in the time and date styles (e.g. ISO) so we can update the format as needed.
     m_utm.addTaskNotifyCompleteListener(this, "International_Tab.DBG_COMBO_TIME_FORMAT");
     // Notification is switched on so that every change of this combo reaches taskCompleted.
     m_utm.setNotifyComplete("International_Tab.DBG_COMBO_TIME_FORMAT",true);

     m_utm.addTaskNotifyCompleteListener(this, "International_Tab.DBG_COMBO_DATE_FORMAT");
     m_utm.setNotifyComplete("International_Tab.DBG_COMBO_DATE_FORMAT",true);

     // Output tab: library, file and member fields for AS/400 file output
     m_utm.setReadOnly("Output_Tab.DBG_COMBOBOX_LIBRARY",false);
     m_utm.addTaskNotifyCompleteListener(this,"Output_Tab.DBG_COMBOBOX_LIBRARY");
     m_utm.setNotifyComplete("Output_Tab.DBG_COMBOBOX_LIBRARY",true);

     m_utm.addTaskNotifyCompleteListener(this,"Output_Tab.DBG_TEXT_AS400_FILENAME");
     m_utm.setNotifyComplete("Output_Tab.DBG_TEXT_AS400_FILENAME",true);
     m_utm.setMandatory("Output_Tab.DBG_TEXT_AS400_FILENAME",false);

     m_utm.addTaskNotifyCompleteListener(this,"Output_Tab.DBG_TEXT_MEMBER");
     m_utm.setNotifyComplete("Output_Tab.DBG_TEXT_MEMBER",true);
     m_utm.setMandatory("Output_Tab.DBG_TEXT_MEMBER",false);

     // Initialize the separator combos from the current date and time formats
     dateTimeFormatChanged(null);

     // Prime the remove button by disabling it
     m_utm.setEnabled("DBG_BUTTON_REMOVE",false);
     // If the object list is 0, we cant very well generate SQL
     if (m_objectList.size() <= 0) {
       m_utm.setEnabled("DBG_BUTTON_GENERATE",false);
     }

     // Set the caption image
     m_utm.setCaptionImageSrc(DIALOG_NAME,"com/ibm/as400/opnav/dbutil/insertgensql.gif");

     // Below V5R4M0 these two format options are hidden.
     if (!m_env.atVRMOrHigher(DBU_Constants.V5R4M0))
     {
       m_utm.setShown("Format_Tab.DBG_CHECK_SHORT_NAMES",false);
       m_utm.setShown("Format_Tab.DBG_CHECK_NO_RI_TRIGGERS",false);
     }

     if(m_env.doesConsoleRequireUINeutralCode())
     {
       //Relabel the Open output option as Show SQL
       m_dataBean.m_sOutputRadioButtons[0] = "Output_Tab.DBG_RADIO_OUTPUT_WRITE";
       m_utm.setCaptionText(  "Output_Tab.DBG_RADIO_OUTPUT_OPEN",
                          m_env.getString("SHOW_SQL_MENU_ITEM"));
     }

     if (m_showOutputOptionsTab)
     {
       // The PC file name and Browse start hidden. taskCompleted shows them when the PC_FILE type
       // is chosen.
       m_utm.setShown("Output_Tab.DBG_TEXT_PC_FILENAME",false);
       m_utm.setShown("Output_Tab.DBG_BUTTON_BROWSE",false);
       m_utm.addTaskNotifyCompleteListener(this,"Output_Tab.DBG_COMBOBOX_FILETYPE");
     }
     else
     {
       // Without the Output tab, doCompleteProcessing skips all output validation.
       m_utm.removeGroup("Output_Tab");
     }

     // Without the dialog, generation starts at once from the bean's loaded defaults.
     if (m_showGenSQLDialog)
      m_utm.invoke();
     else
       doCompleteProcessing();
   }
   catch (Exception e) {
     // Errors are reported against the invoker, because m_utm may not have been created yet.
     new DBU_TaskMessage(e,m_env,m_utmOfInvoker).display();
   }
}

/**
 * Returns the generated script.
 */
public DBU_Script getScript()
{
  // This is valid only after show() has created m_dataBean.
  return m_dataBean.getScript();
}

/**
 * General method for button presses on the panel
 * @param i_evt - credentials from the task action
 */
public void actionPerformed(TaskActionEvent i_evt) {
  String cmd = i_evt.getActionCommand();

  // Call the appropriate command handler
  if (cmd.equals("DBG_BUTTON_ADD")) {
    try {
      DBU_DatabaseObjectList objectList = null;
      // The nested panel gets a clone of the current list, not the list itself.
      objectList = (DBU_DatabaseObjectList) m_dataBean.getDatabaseObjectList().clone();

      if (m_editListObjsUTM == null)
      {
        // Describe which objects the selection tree shows
        Object noHandler = null;
        DBU_TreeBeanInclusionData treeContentRequirements = new DBU_TreeBeanInclusionData(m_env);

        // When an object is selected, call selectionChangedFromTREE on the handler (set below)
        treeContentRequirements.setClassAndMethodToCallOnSelection(DBG_EditObjectListButtonHandler.class,"selectionChangedFromTREE",noHandler);

        treeContentRequirements.setOnSelectionCallAMethod(true);
        treeContentRequirements.setFindAllObjectsNoMatterName(true);
        treeContentRequirements.setFindALLTypes(false);                  // Only the types included below
        treeContentRequirements.setUseListOfSchemas(true);               // List of certain schemas
        treeContentRequirements.setIncludeTablesInTree(true);
        treeContentRequirements.setIncludeViewsInTree(true);
        treeContentRequirements.setIncludeIndexesInTree(true);
        treeContentRequirements.setIncludeAliasesInTree(true);
        treeContentRequirements.setIncludeFunctionsInTree(true);
        treeContentRequirements.setIncludeProceduresInTree(true);
        treeContentRequirements.setIncludeDistinctTypesInTree(true);
        treeContentRequirements.setIncludeSQLTriggers(true);
        treeContentRequirements.setIncludeSequences(true);
        treeContentRequirements.setIncludeConstraints(true);
        treeContentRequirements.setIncludeCatalogViewsInTree(false);

        treeContentRequirements.setAddQuotesToDBObjects(false);

        //Create the tree to select objects.
        DBU_TreeBeanUI dbObjectTree =new DBU_TreeBeanUI(m_env,treeContentRequirements,"DBG_TREE_LIST");
        dbObjectTree.load();

        m_editObjectsTableBean = new DBU_TableBeanUI(objectList,
                                                                     m_env,
                                                                     "");            //include headers
        m_editObjectsTableBean.load();
        m_editBean = new DBG_EditObjectListBean(objectList,m_editObjectsTableBean);

        // Add a nested UTM for the "add objects" function
        m_editListObjsUTM = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBGMRI",
                                                "Select_Objects",
                                                new DataBean[] {m_editBean,dbObjectTree,m_editObjectsTableBean,m_dataBean},
                                                null,
                                                m_utm);

        //Set UTM and environment so data bean can do UIF stuff
        m_editBean.setEnvironment(m_env);
        m_editBean.setUTM(m_editListObjsUTM);
        dbObjectTree.setUTM(m_editListObjsUTM);
        // The nested task manager survives termination so the next Add press can reuse it through
        // refreshTableData. It is disposed only on COMPLETE or CANCEL.
        m_editListObjsUTM.setDisposeOnTermination(false);

        // Initialize the data if necessary
        m_editBean.load();
        String title = MessageFormat.format(m_editListObjsUTM.getCaptionText("Select_Objects"), m_env.getSystemAndDatabaseNameForTitle());
        m_editListObjsUTM.setCaptionText("Select_Objects",title);

        // Listen for task selection and task actions for the tree.
        DBG_EditObjectListButtonHandler addObjsHandler
          = new DBG_EditObjectListButtonHandler(m_editBean,dbObjectTree,m_editObjectsTableBean, m_dataBean);
        // This rebinds the selection callback to the handler created just above. From now on, tree
        // selections reach selectionChangedFromTREE on this instance.
        treeContentRequirements.setClassAndMethodToCallOnSelection(DBG_EditObjectListButtonHandler.class,
                                                                  "selectionChangedFromTREE",
                                                                  addObjsHandler);

        // Listen for button actions and for tree actions
        m_editListObjsUTM.addTaskActionListener(addObjsHandler);
        m_editListObjsUTM.addTaskActionListener(dbObjectTree);

        // Listen for task selection on the table
        m_editListObjsUTM.addTaskSelectionListener(addObjsHandler, "DBG_TABLE_EDIT_LIST");

        m_editListObjsUTM.addCommitListener(addObjsHandler);

        // Prime the remove button by disabling it
        m_editListObjsUTM.setEnabled("DBG_BUTTON_EDIT_REMOVE",false);

        // Prime the Add button by disabling it until some object is selected in the tree
        m_editListObjsUTM.setEnabled("DBG_BUTTON_EDIT_ADD",false);

        // Set the caption image
        m_editListObjsUTM.setCaptionImageSrc("Select_Objects","com/ibm/as400/opnav/dbutil/insertgensql.gif");

      }
      else
      {
        // The UTM and table bean already exists.  Just repopulate the table with my new list
        m_editBean.refreshTableData(objectList,m_editListObjsUTM,"DBG_TABLE_EDIT_LIST");
      }
      // Invoke the nested panel, so that the user can select objects
      m_editListObjsUTM.invoke();
    }
    catch (Exception e) {
      // An unexpected exception occurred.  Send a message describing the error.
      new DBU_TaskMessage(e,m_env,m_utm).display();
      return;
    }
  }
  else if (cmd.equals("DBG_BUTTON_REMOVE")) {
    // we need to walk through the table and find the rows that were selected.
    // get the corresponding database object from the row and remove the object from the object list.
    DBU_DatabaseObjectList objectList = m_dataBean.getDatabaseObjectList();
    // get the table

    int indices[] = (m_dataBean.getUTM()).getSelectedRows("DBG_MAIN_TABLE_LIST");
    DBU_DatabaseObject  dbObject          = null;
    for (int ii=0; ii < indices.length; ii++) {
      // Get the DBU_DatabaseObject from the selected row in the table; column 1 holds the object
      dbObject = (DBU_DatabaseObject)m_dataBean.m_utm.getRow("DBG_MAIN_TABLE_LIST",indices[ii])[1].getUserObject();

      // now loop through the list and get an element at elementAt(i)
      for (int objIndex=0; objIndex < objectList.size(); objIndex++) {
        // The first element matching long name, schema and type is removed, and break stops the
        // scan. Each selected row removes at most one list entry, so duplicates go one per
        // selected row.
        DBU_DatabaseObject toBeDeletedObject = (DBU_DatabaseObject)objectList.elementAt(objIndex);
        // compare the name and schema and type
        if ( (dbObject.getLongName()).equals(toBeDeletedObject.getLongName()))
          if ( (dbObject.getSchema()).equals(toBeDeletedObject.getSchema()))
            if ( ((dbObject.getType()).equals(toBeDeletedObject.getType()))) {
              objectList.removeElementAt(objIndex);
              break;
            }
      }
    }
    // reload the table with the new object list
    (m_dataBean.getUTM()).setSelectedRows("DBG_MAIN_TABLE_LIST",new int[]{});
    (m_dataBean.getUTM()).setEnabled("DBG_BUTTON_REMOVE",false);
    m_dataBean.refreshTable(objectList);

    // Prime the Generate button by disabling it if the number of DB Objects is 0 (ZILCH!)
    int objectCount = objectList.size();
    (m_dataBean.getUTM()).setEnabled("DBG_BUTTON_GENERATE", objectCount > 0);
  }
  else if (cmd.equals("Output_Tab.DBG_BUTTON_BROWSE")) {
    // browse for a file and if its OK, set it in the text box.
    int rc = getFilePath();
    if (rc == JFileChooser.APPROVE_OPTION) {
           m_dataBean.setpcfileName(m_fileName);
           m_dataBean.getUTM().refreshElement("Output_Tab.DBG_TEXT_PC_FILENAME");
      }
    }
  else if (cmd.equals("COMPLETE")) {

    DBU_Tools.trace("Generate SQL - Complete processing...");

    doCompleteProcessing();

    // Get rid of any machanism I may have for editing
    if (m_editListObjsUTM != null) {
      m_editListObjsUTM.dispose();
      m_editListObjsUTM = null;
    }
    // In the GUI console this always throws, so the framework does not finish the commit itself;
    // the generation thread disposes m_utm once it succeeds. In the web console it throws only
    // when generation reported failure.
    if(!m_env.doesConsoleRequireUINeutralCode() || !m_bCloseGenSQLWeb)
     throw new IllegalUserDataException();
  }
  else if (cmd.equals("CANCEL")) {

    DBU_Tools.trace("Generate SQL - Cancel processing...");

    // Get rid of any mechanism I may have for editing
    if (m_editListObjsUTM != null)
      m_editListObjsUTM.dispose();
  }
}

/**
 * Validates the output options and generates the SQL on a separate thread.
 */
public void doCompleteProcessing() {
  // If there are no objects in the list, there is nothing to generate.
  // Bail out from here
  m_bCloseGenSQLWeb = false; //The generation thread sets this to its result

  // With an empty list the panel is disposed and no thread is started. On the direct path from
  // show() this disposes the task manager created there.
  if (m_dataBean.getDatabaseObjectList().size() < 1)    {
    m_bCloseGenSQLWeb = true;
    m_utm.dispose();
    return;
  }
  if (m_showOutputOptionsTab)    {
    String filetype  = m_dataBean.getfileType();
    String internalFileType = DBU_Tools.getInternalNameFromValueDescriptorList(m_dataBean.getfileTypeList(), filetype);
    //Not writing to a file means the results go to Run SQL Scripts
    boolean putResultsInRSS = (m_utm.isSelected("Output_Tab.DBG_RADIO_OUTPUT_WRITE")) ? false : true;

    try {
      // Check for valid host schema and file name
      if (!putResultsInRSS && internalFileType.equals("AS400_DATABASE_FILE")) {
        DBU_SystemIdentifier schemaObject = m_dataBean.getSchemaObj();

        if (schemaObject == null)
          throw new Exception(m_env.getString("SCHEMA_MUST_BE_SPECIFIED"));

        // Check the schema for validity, and throw an exception if it's invalid
        DBU_Tools.checkSchema(m_env, schemaObject);

        // The user must enter a file name for AS/400 file output
        if (m_dataBean.getas400FileNameObject() == null)
          throw new Exception(m_env.getString("FILE_NAME_REQUIRED"));

        // Member name is required.
        if (m_dataBean.getas400FileMemberObject() == null) {
          String memberName = m_utm.getCaptionText("Output_Tab.DBG_TEXT_MEMBER");
          String msg = MessageFormat.format(m_env.getString("PANEL_TITLE_GENERIC"), memberName, m_env.getString("FIELD_REQUIRES_A_VALUE"));
          throw new Exception(msg);
        }
      }
    } catch (Exception e) {
      // A validation failure is reported on the panel, and the method returns before any thread
      // starts.
      new DBU_TaskMessage(e,1,null,0,m_env,m_dataBean.getUTM()).display();
      return;
    }

    // Check for existing PC file
    if (!putResultsInRSS && (internalFileType.equals("PC_FILE"))) {
      String absoluteFileName = m_dataBean.getpcfileName();
      File filePointer = new File(absoluteFileName);
      File directoryFilePointer = filePointer.getParentFile();
      // A name without a directory part refers to the current directory
      if (directoryFilePointer != null && !directoryFilePointer.exists()) {
        // Warning message to state that the directory does not exist.
        String msg = MessageFormat.format(m_env.getString("DIRECTORY_DOES_NOT_EXIST"), filePointer.getParent());
        new DBU_TaskMessage(msg,3,0, m_dataBean.getEnvironment(), m_dataBean.getUTM()).display();
        return;
      }
      // if the file exists and we are not appending, ask before overwriting
      if (filePointer.exists() && !m_dataBean.isappend()) {
        // Warning message to state that the file exists. Do u want to overwrite it?
        String msg = MessageFormat.format(m_env.getString("FILE_ALREADY_EXISTS_PROMPT"), absoluteFileName);
        int answer = new DBU_TaskMessage(msg,3,3, m_dataBean.getEnvironment(), m_dataBean.getUTM()).display();
        // if overwrite not okay...
        if (answer != 3)
          return;
      }
    }
  }

  //Wait object to sleep on in the web console; in the GUI case nobody waits on it
  final Object waitObject = new Object();
  final boolean[] genDone = new boolean[1];

  //Generate on a separate thread
  new Thread(new Runnable() {
    public void run() {
      try {
       boolean bTCJarNeeded = false;
       String filetype = DBU_Tools.getInternalNameFromValueDescriptorList(m_dataBean.getfileTypeList(), m_dataBean.getfileType());
       if(m_showOutputOptionsTab && m_showGenSQLDialog)
       {
         // Only when both the dialog and the Output tab are shown does the radio button override
         // the constructor's i_putResultsIntoRSS. Otherwise the constructor value decides.
         m_putResultsIntoRSS = (m_utm.isSelected("Output_Tab.DBG_RADIO_OUTPUT_OPEN")) ? true : false;
         // A true value here requires both "write" output and the AS400_DATABASE_FILE type. PC
         // files and Run SQL Scripts output never set it.
         bTCJarNeeded = (m_utm.isSelected("Output_Tab.DBG_RADIO_OUTPUT_WRITE")) && (filetype.equals("AS400_DATABASE_FILE")) ? true : false;
       }
       //Use the task manager the SQL Gen was invoked with if this isn't a UI based generation
       boolean bResult = m_dataBean.generate((m_showGenSQLDialog)? m_utm : m_utmOfInvoker, m_showGenSQLDialog, filetype, bTCJarNeeded);
       if (bResult)
       {

         if (m_putResultsIntoRSS) {
           if (m_dataBean.getProgressBar() != null)
             m_dataBean.getProgressBar().refreshStepOverview(m_env.getString("LOADING_RUN_SQL_SCRIPTS"));

           // Show the script in Run SQL Scripts
           m_dataBean.getScript().show(false,false);
           // The progress bar is removed only after the script has been handed to Run SQL Scripts.
           m_dataBean.destroyProgressBar();
         }
         else
         {
           // write all SQL statements to the selected PC file
           if (filetype.equals("PC_FILE"))
           {
             try {
               // The second argument selects append or overwrite, following the bean's append
               // setting.
               FileOutputStream outputStream = new FileOutputStream(m_dataBean.getpcfileName(), m_dataBean.isappend());
               PrintWriter printWriter = new PrintWriter(outputStream, true);

               DBU_Script        script = m_dataBean.getScript();
               if (m_dataBean.getProgressBar() != null) {
                 // The progress bar is sized to one step per script statement. For example, a
                 // 12-statement script gives 12 steps.
                 m_dataBean.getProgressBar().reset(script.size());
                 m_dataBean.getProgressBar().refreshStepOverview(m_env.getString("WRITING_DATA_TO_FILE"));
               }
               for (int ii=0; ii<script.size(); ++ii) {
                 // Each statement is printed exactly as getStatement returns it. Nothing is added
                 // between statements.
                 printWriter.print( ((DBU_ScriptOperation)script.elementAt(ii)).getStatement() );
                 if (m_dataBean.getProgressBar() != null)
                   m_dataBean.getProgressBar().refreshStepDetails("",( ii>0 ));
               }
               printWriter.close();
               if (printWriter.checkError())
                 throw new IOException(m_dataBean.getpcfileName());
             } catch (IOException e) {
               new DBU_TaskMessage(e,m_env,m_dataBean.getUTM()).display();
               m_dataBean.destroyProgressBar();
               // If the write fails, no status message is posted.
               bResult = false;
             }
           }
           // If the output succeeded and the output options were shown, report the status
           if (bResult && m_showOutputOptionsTab )   {
             String statusMessage = null;
             // If we used AS/400 file option, refresh the active tree list with a different message
             DBU_DatabaseObjectList    databaseObjectList = m_dataBean.getDatabaseObjectList();
             if (filetype.equals("AS400_DATABASE_FILE")) {
               // output for AS/400
               String member = m_dataBean.getmember();
               // The file is shown as schema, separator, then file name. For example, "MYLIB" with
               // separator "." and "MYFILE" gives "MYLIB.MYFILE".
               String file = m_dataBean.getschema() + m_env.getSeparator() + m_dataBean.getas400fileName();
               // The count is the number of database objects, not the number of generated
               // statements.
               statusMessage = MessageFormat.format(m_env.getString("STATUS_WRITE_AS400_FILE"),String.valueOf(databaseObjectList.size()),member,file);
               m_env.refreshActiveTreeList(statusMessage);
             } else {                                     // output for PC file
               statusMessage = MessageFormat.format(m_env.getString("GENERATE_SQL_WRITE_PC_FILE_STATUS"),String.valueOf(databaseObjectList.size()),m_dataBean.getpcfileName());
               m_env.updateStatusArea(statusMessage);
             }

           }
           m_dataBean.destroyProgressBar();
       }
       //End result to file
         // De-allocate all UI's - possibly gone already but jump in and do 2nd remove just in case.
         if(!m_env.doesConsoleRequireUINeutralCode())
         m_utm.dispose();
       }//end if (bResult)
       else
       {
         // Generation failed or was cancelled; remove any leftover progress bar
         m_dataBean.destroyProgressBar();
       }

       if(m_env.doesConsoleRequireUINeutralCode())
       {
         // The web console keeps the result here. actionPerformed reads it after
         // doCompleteProcessing returns and throws IllegalUserDataException when it is false, so
         // the framework does not close the panel after a failed or cancelled generation.
         m_bCloseGenSQLWeb = bResult;
         //Notify the thread that we are done
         try {
           synchronized(waitObject) {
              genDone[0] = true;
              waitObject.notifyAll();
            }
          } catch (Exception e)
            {DBU_Tools.trace("doCompletionProcessing(): Error notifying threads for GenSQL", e);}
        }
      } catch (Exception e1)
      {
       //Any sort of exception: trace it and, in the web console, close GenSQL and wake the waiting thread
        DBU_Tools.trace("Exception in GenSQL", e1);
        if (m_env.doesConsoleRequireUINeutralCode()) {
          // Any exception in the generation thread counts as finished, so the waiting caller is
          // always woken and the web panel is allowed to close.
          m_bCloseGenSQLWeb = true;
          //Notify the thread that we are done
          try {
            synchronized(waitObject) {
               genDone[0] = true;
               waitObject.notifyAll();
             }
           } catch (Exception e2)
             {DBU_Tools.trace("doCompletionProcessing(): Error notifying threads for GenSQL in exception path", e1);}
         }
      }

    }
  }).start();

  //In the web console, wait for the generation thread to finish before the page closes
  if(m_env.doesConsoleRequireUINeutralCode())
  {
   try {
     synchronized(waitObject) {
       // In the web console the caller blocks here until the generation thread calls notifyAll, so
       // actionPerformed sees the final value of m_bCloseGenSQLWeb. An interrupt ends the wait
       // quietly. In the GUI console this method returns as soon as the thread has started.
       while (!genDone[0])
         waitObject.wait();
      }
    } catch (InterruptedException e)
    {}
  }
}


/**
 * Brings up a common dialog for choosing the path of the PC file
 */
protected int getFilePath() {
  int rc = 0;
  UINeutralFileChooser fileChooser = new UINeutralFileChooser(m_env.getCciContext());
  String defaultFileName = "";

  if (m_lastDirectory == null) {
    // The first browse starts in the JVM's working directory. Later browses reopen the last
    // directory chosen.
    m_lastDirectory = new File(System.getProperty("user.dir"));
  }

  fileChooser.setSelectedFile(new File(defaultFileName));
  fileChooser.setApproveButtonText(m_env.getString("SELECT_BUTTON"));
  fileChooser.setCurrentDirectory(m_lastDirectory);
  DBU_FileFilter defaultFilter = new DBU_FileFilter("SQL");
  defaultFilter.setDescription(m_env.getString("FILE_FILTER_SQL"));
  fileChooser.setFileFilter(defaultFilter);

  // Show open dialog
  rc = fileChooser.showOpenDialog(m_utm);

  if (rc == JFileChooser.APPROVE_OPTION) {
    m_fileName = fileChooser.getSelectedFile().getPath();
    String extension = DBU_FileFilter.getExtension(fileChooser.getSelectedFile());
    // ".sql" is appended unless the extension is already ".sql". For example, "out" becomes
    // "out.sql" and "out.txt" becomes "out.txt.sql".
    if (extension == null || !extension.equalsIgnoreCase("sql"))
      m_fileName += ".sql";

    m_dataBean.setpcfileName(m_fileName);
    m_lastDirectory = fileChooser.getCurrentDirectory();
  }
  return(rc);
}

/**
 * This method can be called when an element in the dialog changes.
 * @param i_evt - credentials from the task complete
 */
public void taskCompleted(TaskNotifyCompleteEvent i_evt) {
 // If we know what input box got changed, we can limit the amount of processing
  String whatChanged = i_evt.getElementName();

  if (whatChanged.equals("Output_Tab.DBG_COMBOBOX_FILETYPE")) {
    // Some selection was made on the FileType combo box.  Retrieve the user's selected
    // file type (ie PC, AS400, etc.)

    String filetype = DBU_Tools.getInternalNameFromValueDescriptorList (m_dataBean.getfileTypeList(), i_evt.getValue());//Title
    // The PC name and Browse are shown only for PC_FILE. Library, file and member are shown only
    // for AS400_DATABASE_FILE.
    m_utm.setShown("Output_Tab.DBG_TEXT_PC_FILENAME", (filetype.equals("PC_FILE") ? true : false));
    m_utm.setShown("Output_Tab.DBG_BUTTON_BROWSE", (filetype.equals("PC_FILE") ? true : false));
    m_utm.setShown("Output_Tab.DBG_COMBOBOX_LIBRARY", (filetype.equals("AS400_DATABASE_FILE") ? true : false));
    m_utm.setShown("Output_Tab.DBG_TEXT_AS400_FILENAME", (filetype.equals("AS400_DATABASE_FILE") ? true : false));
    m_utm.setShown("Output_Tab.DBG_TEXT_MEMBER", (filetype.equals("AS400_DATABASE_FILE") ? true : false));
  } else if (whatChanged.equals("Format_Tab.DBG_CHECK_AS400EXT")) {
      if (i_evt.getValue().equals("true"))   {
        m_dataBean.setAS400FormatChoices();
      } else  {
          if (checkForInvalidDB2UDBObjects()) {
              // The object list contains DBU_DatabaseObject types that can't be fully supported in DB2 UDB extensions to ANSI.
              // Warn the user with a dialog which allows them to cancel the operation,
              // or remove the unsupported objects and continue.
              String[] substitutions = {m_env.getString("ALIASES"), m_env.getString("DB2_UDB_STANDARD") };
              DBU_TaskMessage tm = new DBU_TaskMessage( MessageFormat.format(
                                                          m_env.getString("GENSQL_LIST_CONTAINS_INVALID_OBJECTS"), substitutions),
                                                        3,
                                                        3,
                                                        m_dataBean.getEnvironment(),
                                                        m_dataBean.getUTM());
              int rc = tm.display();
              // A return code of 4 cancels. The AS/400 extensions box is ticked again and the list
              // is left unchanged. Any other code removes the aliases and switches to DB2 UDB
              // choices.
              if (rc == 4)
              {
                m_dataBean.getUTM().setValue("Format_Tab.DBG_CHECK_AS400EXT", "true");
                return;
              }
              removeInvalidDB2UDBObjects();
          }
          m_dataBean.setDB2UDBFormatChoices();
      }
      // Both branches can narrow the format lists, so the International tab values are rechecked
      // whichever way the box moved.
      resetInternationalTabValues();
  } else if (whatChanged.equals("International_Tab.DBG_COMBO_TIME_FORMAT"))  {
    dateTimeFormatChanged(whatChanged);
  } else if (whatChanged.equals("International_Tab.DBG_COMBO_DATE_FORMAT"))  {
    dateTimeFormatChanged(whatChanged);
  } else if (whatChanged.equals("Output_Tab.DBG_COMBOBOX_LIBRARY") || whatChanged.equals("Output_Tab.DBG_TEXT_AS400_FILENAME") || whatChanged.equals("Output_Tab.DBG_TEXT_MEMBER"))  {
    m_dataBean.getUTM().refreshElement(whatChanged);
  }
}

/**
 * When the time or date format changes, determine if the format has a fixed separator.
 * If it does get the default separator from the format and set it in the bean;
 * if not, leave the existing separator in case it was previously changed.
 */
private void dateTimeFormatChanged(String i_comboName)
{
  // Time format changed;
  // gray-out time separator if time format has a fixed separator.
  if (i_comboName == null || i_comboName.equals("International_Tab.DBG_COMBO_TIME_FORMAT"))
  {
    String timeFormat = m_dataBean.gettimeFormat();
    boolean isFormatTimeFixed = m_dateTimeFormatTools.timeFormatHasFixedSeparator (timeFormat);
    // A fixed-separator format forces its default separator into the bean, and the combo is greyed
    // out. Otherwise the user's earlier separator is kept.
    if (isFormatTimeFixed)
    {
      m_dataBean.settimeSeparator(m_dateTimeFormatTools.getDefaultTimeFormatSeparator(timeFormat));
      m_utm.refreshElement("International_Tab.DBG_COMBO_TIME_SEPARATOR");
    }
    m_utm.setEnabled("International_Tab.DBG_COMBO_TIME_SEPARATOR", !isFormatTimeFixed);
  }

  // Date format changed;
  // gray-out date separator if date format has a fixed separator.
  if (i_comboName == null || i_comboName.equals("International_Tab.DBG_COMBO_DATE_FORMAT"))
  {
    String dateFormat = m_dataBean.getdateFormat();
    boolean isFormatDateFixed = m_dateTimeFormatTools.dateFormatHasFixedSeparator (dateFormat);
    if (isFormatDateFixed)
    {
      m_dataBean.setdateSeparator(m_dateTimeFormatTools.getDefaultDateFormatSeparator(dateFormat));
      m_utm.refreshElement("International_Tab.DBG_COMBO_DATE_SEPARATOR");
    }
    m_utm.setEnabled("International_Tab.DBG_COMBO_DATE_SEPARATOR", !isFormatDateFixed);
  }
}


/**
 * Handles changes of the standards radio buttons and enables the remove button when rows are selected
 * @param i_evt - credentials from the selection change
 */
  public void selectionChanged(TaskSelectionEvent i_evt) {
  String  whatChanged = i_evt.getElementName();

  if (whatChanged.equals("Format_Tab.DBG_STANDARDSBUTTONGROUP")) {
    // The radio buttons for Standard got changed.
    // Manipulate the other tabs as necessary
    if   ( m_utm.isSelected("Format_Tab.DBG_RADIO_ANSI_STD") )  {
      // They want ANSI
      // However , if the object list is not ansi compliant, kick up a warning.
      if (checkForInvalidANSIObjects())

        {
                // The object list contains DBU_DatabaseObject types that can't be fully supported in ANSI format.
                // Warn the user with a dialog which allows them to cancel the operation,
                // or remove the unsupported objects and continue.
                String[] substitutions = {m_env.getString("ALIASES_AND_INDEXES"), m_env.getString("ANSI_ISO_STANDARD") };
                DBU_TaskMessage tm = new DBU_TaskMessage( MessageFormat.format(
                                                          m_env.getString("GENSQL_LIST_CONTAINS_INVALID_OBJECTS"), substitutions),
                                                          3,
                                          3,
                                          m_dataBean.getEnvironment(),
                                          m_dataBean.getUTM());
                int rc = tm.display();
                // A return code of 4 cancels. The DB2 radio button is reselected and the list is
                // left unchanged. Any other code removes the rejected objects and switches to
                // ANSI.
                if (rc == 4)
        {
        m_dataBean.getUTM().setSelected("Format_Tab.DBG_RADIO_DB2_STD", true);
                  return;
        }
                removeInvalidANSIObjects();
              }

          // ANSI choices are applied only after the check passed or the invalid objects were
          // removed.
          m_dataBean.setANSIFormatChoices();
    }
    else if   ( m_utm.isSelected("Format_Tab.DBG_RADIO_DB2_STD") && m_utm.isSelected("Format_Tab.DBG_CHECK_AS400EXT"))  {
      // They want AS/400 extensions to DB2 UDB standard
      m_dataBean.setAS400FormatChoices();
    }
    else if   ( m_utm.isSelected("Format_Tab.DBG_RADIO_DB2_STD") && !m_utm.isSelected("Format_Tab.DBG_CHECK_AS400EXT"))  {
      // They want DB2 UDB standard
      m_dataBean.setDB2UDBFormatChoices();
    }

    // This runs after any of the three branches, including ANSI once invalid objects are removed,
    // because each branch changes the lists the International tab values must match.
    resetInternationalTabValues();
  }
  else if (whatChanged.equals("DBG_MAIN_TABLE_LIST"))    {
    // Remove is enabled exactly when at least one row is selected.
    m_utm.setEnabled("DBG_BUTTON_REMOVE",(m_utm.getSelectedRows("DBG_MAIN_TABLE_LIST")).length > 0);
  }
}

/**
 * The format choices have changed. Reset each International tab value to the first entry
 * of its list if it is no longer valid, and warn the user when a value was changed
 */
 private void resetInternationalTabValues() {
  // Current UI values are stored into the bean first, so the getters below read what the user last
  // entered.
  m_dataBean.getUTM().storeAllElements();
  // get the current list value
  String dateFormat = m_dataBean.getdateFormat();
  String dateSeparator = m_dataBean.getdateSeparator();
  String decSeparator = m_dataBean.getdecimalSeparator();
  String namingConvention = m_dataBean.getnamingConvention();
  String timeFormat = m_dataBean.gettimeFormat();
  String timeSeparator = m_dataBean.gettimeSeparator();
  boolean updatedValues = false;
  // verify it here ...
  m_dataBean.setnamingConvention(DBU_Tools.isValueDescriptorInList(m_dataBean.getnamingConventionList(), namingConvention));
  if (m_dataBean.getnamingConvention() == null)
  {
    m_dataBean.setnamingConvention(m_dataBean.getnamingConventionList()[0].getTitle());
    updatedValues = true;
  }

  m_dataBean.setdateFormat(DBU_Tools.isValueDescriptorInList(m_dataBean.getdateFormatList(), dateFormat));
  if (m_dataBean.getdateFormat() == null)
  {
    m_dataBean.setdateFormat(m_dataBean.getdateFormatList()[0].getTitle());
    updatedValues = true;
  }

  m_dataBean.setdateSeparator(DBU_Tools.isValueDescriptorInList(m_dataBean.getdateSeparatorList(),dateSeparator));
  if (m_dataBean.getdateSeparator() == null)
  {
    m_dataBean.setdateSeparator(m_dataBean.getdateSeparatorList()[0].getTitle());
    updatedValues = true;
  }

  m_dataBean.settimeFormat(DBU_Tools.isValueDescriptorInList(m_dataBean.gettimeFormatList(),timeFormat));
  if (m_dataBean.gettimeFormat() == null)
  {
    m_dataBean.settimeFormat(m_dataBean.gettimeFormatList()[0].getTitle());
    updatedValues = true;
  }

  m_dataBean.settimeSeparator(DBU_Tools.isValueDescriptorInList(m_dataBean.gettimeSeparatorList(),timeSeparator));
  if (m_dataBean.gettimeSeparator() == null)
  {
    m_dataBean.settimeSeparator(m_dataBean.gettimeSeparatorList()[0].getTitle());
    updatedValues = true;
  }

  m_dataBean.setdecimalSeparator(DBU_Tools.isValueDescriptorInList(m_dataBean.getdecimalSeparatorList(),decSeparator));
  if (m_dataBean.getdecimalSeparator() == null)
  {
    m_dataBean.setdecimalSeparator(m_dataBean.getdecimalSeparatorList()[0].getTitle());
    updatedValues = true;
  }
  if (updatedValues)
  {
    // Update the separators for the new date and time formats
    dateTimeFormatChanged(null);
    // We have changed a value that the user typed in, give them a warning so they know...
    new DBU_TaskMessage(m_env.getString("GENERATE_SQL_FORMAT_TAB_CHANGE"),3,0,m_dataBean.getEnvironment(),m_dataBean.getUTM()).display();
  }
  // If we visit this tab, by golly the data in the fields better be relative to what is inside the drop down arrays.
  m_dataBean.getUTM().refreshContainer("International_Tab");
}


 private boolean checkForInvalidANSIObjects() {
    boolean rc = false;
    DBU_DatabaseObjectList objectList = m_dataBean.getDatabaseObjectList();
    for (int i=0; i<objectList.size(); i++) {
      DBU_DatabaseObject obj      = (DBU_DatabaseObject)objectList.elementAt(i);
      String       type     = obj.getType();
      // Alias or Index
      if ((type.equals("AL")) || (type.equals("ALIASTB")) || (type.equals("ALIASVW")) || (type.equals("IX"))) {
        rc = true;
        break;
      }
    }
    return(rc);
  }


  private boolean checkForInvalidDB2UDBObjects() {
    boolean rc = false;
    DBU_DatabaseObjectList objectList = m_dataBean.getDatabaseObjectList();
    for (int i=0; i<objectList.size(); i++) {
      DBU_DatabaseObject obj      = (DBU_DatabaseObject)objectList.elementAt(i);
      String  type     = obj.getType();
      // Alias
      if ((type.equals("AL")) || (type.equals("ALIASTB")) || (type.equals("ALIASVW"))) {
        rc = true;
        break;
      }
    }
    return(rc);
  }

  private void removeInvalidANSIObjects() {
    DBU_DatabaseObjectList objectList = m_dataBean.getDatabaseObjectList();

    // The loop walks backwards so removeElementAt does not shift the elements still to be visited.
    for (int i=objectList.size()-1; i>=0; i--) {
      DBU_DatabaseObject obj      = (DBU_DatabaseObject)objectList.elementAt(i);
      String       type     = obj.getType();
      // Alias or Index
      if ((type.equals("AL")) || (type.equals("ALIASTB")) || (type.equals("ALIASVW")) || (type.equals("IX"))) {
        objectList.removeElementAt(i);
      }
    }
    m_dataBean.refreshTable(objectList);
  }


  private void removeInvalidDB2UDBObjects() {
    DBU_DatabaseObjectList objectList = m_dataBean.getDatabaseObjectList();

    // The loop walks backwards so removals do not shift the elements still to be visited.
    for (int i=objectList.size()-1; i>=0; i--) {
      DBU_DatabaseObject obj      = (DBU_DatabaseObject)objectList.elementAt(i);
      String type     = obj.getType();
      // Alias
      if ((type.equals("AL")) || (type.equals("ALIASTB")) || (type.equals("ALIASVW"))) {
        objectList.removeElementAt(i);
      }
    }
    m_dataBean.refreshTable(objectList);
  }

  private static String getCopyright() {
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }

} //DBG_GenerateSQL
