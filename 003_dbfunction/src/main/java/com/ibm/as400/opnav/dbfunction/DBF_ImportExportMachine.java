/*
 * Drives the import wizard (data file into a table) and the export wizard (table, view or
 * partition out to a data file) through a UserTaskManager, with one class serving both modes
 * according to m_bImportOperation. As the StateMachine it picks the next panel, verifies the panel
 * being left, fills a panel's defaults the first time it is shown, and shows, hides or locks
 * widgets to match the current bean values. Completion notices from watched widgets come into
 * taskCompleted and button presses into actionPerformed; both rely on m_nCurrentPanel, which
 * getGroupPosition keeps up to date. On COMPLETE the operation runs on a background thread, and
 * the progress dialog polls updateProgress. The two threads share m_progressStatus, m_tableBean
 * and m_cpyximpfScript. The constructor must run first, then show(), which builds the beans,
 * helpers and UTM that every other method uses.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.as400.opnav.UINeutralFileChooser;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_DataFile;
import com.ibm.as400.opnav.dbutil.DBU_Database;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_ImportExportTools;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TablePartition;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_View;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingTools;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.StateMachine;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/******************************************************************************************************************
 * State machine for the import and export wizards.
 *
 * Each wizard is a sequence of panels. The panel names and the fully qualified
 * widget names are kept in ImportPanels and ExportPanels. When the wizard finishes,
 * the copy is run on a background thread while a progress dialog is shown.
 *
 *******************************************************************************************************************/
public class DBF_ImportExportMachine implements StateMachine,
                                               TaskActionListener,
                                               TaskNotifyCompleteListener,
                                               TaskSelectionListener,
                                               DBF_ProgressListener
{

  //**************************************************************************************************************
  //
  // Import panels
  //
  //**************************************************************************************************************
  static public class ImportPanels
  {
    // Name of the wizard in the panel definitions; also used for the caption.
    static public final String WIZARD_NAME = "ImportWizard";

    // Panel names, in wizard order
    static public final String[] names =
        new String[]
        {
            "ImportWiz_ImportFile",                 // Panel 0 names[0]
            "ImportWiz_ImportFileProperties1",      // Panel 1 names[1]
            "ImportWiz_ImportFileProperties2",      // Panel 2 names[2]
            "ImportWiz_Subset",                     // Panel 3 names[3]
            "ImportWiz_TargetTable",                // Panel 4 names[4]
            "ImportWiz_TargetTableOptions",         // Panel 5 names[5]
        };

    // Convenience tags for referencing these names by
    static public final int IMPORT_FILE                 = 0;
    static public final int IMPORT_FILE_PROPERTIES_1    = 1;
    static public final int IMPORT_FILE_PROPERTIES_2    = 2;
    static public final int SUBSET                      = 3;
    static public final int TARGET_TABLE                = 4;
    static public final int TARGET_TABLE_OPTIONS        = 5;

    // Start and end panels
    public static final int FIRST_PANEL = 0;
    /**
     * LAST_PANEL has the same value as TARGET_TABLE_OPTIONS. getGroupPositionForImport maps it to
     * wizard position 3, and getNextGroupForImport treats it as having no successor and returns
     * -1, so adding a panel means updating this value and both switches.
     */
    public static final int LAST_PANEL  = 5;
    // Convenience value for # panels in view
    public static final int NUMBER_OF_PANELS = names.length;

    // Fully qualified widget names, grouped by panel.
    static public class Widgets
    {
        // FILE
        static public final String DataFile                = names[IMPORT_FILE] + ".DataFile";
        /**
         * Each element name is the panel name, a dot, then the widget id, for example
         * "ImportWiz_ImportFile.DataFileFormatRadio". The UTM is addressed by these strings, and
         * taskCompleted matches incoming element names against them ignoring case.
         */
        static public final String DataFileFormatRadio     = names[IMPORT_FILE] + ".DataFileFormatRadio";
        static public final String Delimited               = names[IMPORT_FILE] + ".Delimited";
        static public final String FixedFormat             = names[IMPORT_FILE] + ".FixedFormat";
        static public final String FieldDefinitionFile     = names[IMPORT_FILE] + ".FieldDefinitionFile";

        // Properties
        static public final String MaximumRowLength        = names[IMPORT_FILE_PROPERTIES_1] + ".MaximumRowLength";
        static public final String CCSIDOfDataFile         = names[IMPORT_FILE_PROPERTIES_1] + ".CCSIDOfDataFile";
        static public final String RowDelimiter            = names[IMPORT_FILE_PROPERTIES_1] + ".RowDelimiter";
        /**
         * Each ...Hex name is a companion entry field. manageDelimiterControls shows it only when
         * the matching delimiter choice equals one of the helper's hex-value strings, and
         * verifyPanelChanges stores it into the bean only in that case.
         */
        static public final String RowDelimiterHex         = names[IMPORT_FILE_PROPERTIES_1] + ".RowDelimiterHex";
        static public final String StringDelimiter         = names[IMPORT_FILE_PROPERTIES_1] + ".StringDelimiter";
        static public final String StringDelimiterHex      = names[IMPORT_FILE_PROPERTIES_1] + ".StringDelimiterHex";
        static public final String StringEscapeCharacter   = names[IMPORT_FILE_PROPERTIES_1] + ".StringEscapeCharacter";
        static public final String StringEscapeCharacterHex = names[IMPORT_FILE_PROPERTIES_1] + ".StringEscapeCharacterHex";
        static public final String ColumnDelimiter         = names[IMPORT_FILE_PROPERTIES_1] + ".ColumnDelimiter";
        static public final String ColumnDelimiterHex      = names[IMPORT_FILE_PROPERTIES_1] + ".ColumnDelimiterHex";
        static public final String RemoveBlanks            = names[IMPORT_FILE_PROPERTIES_1] + ".RemoveBlanks";
        /**
         * From here on the names belong to the second properties panel. In import mode the date
         * and time format and separator widgets are registered for completion notices, so a format
         * change can enable or disable its separator.
         */
        static public final String DecimalSeparator        = names[IMPORT_FILE_PROPERTIES_2] + ".DecimalSeparator";
        static public final String DateFormat              = names[IMPORT_FILE_PROPERTIES_2] + ".DateFormat";
        static public final String DateSeparator           = names[IMPORT_FILE_PROPERTIES_2] + ".DateSeparator";
        static public final String TimeFormat              = names[IMPORT_FILE_PROPERTIES_2] + ".TimeFormat";
        static public final String TimeSeparator           = names[IMPORT_FILE_PROPERTIES_2] + ".TimeSeparator";

        // Import Subset
        static public final String SubsetRadio             = names[SUBSET] + ".SubsetRadio";
        /**
         * ImportAllRows and ImportSubsetOfRows are choices of SubsetRadio. When the rows subset is
         * selected on leaving this panel, verifyPanelChanges calls getSubsetInformation on the
         * helpers.
         */
        static public final String ImportAllRows           = names[SUBSET] + ".ImportAllRows";
        static public final String ImportSubsetOfRows      = names[SUBSET] + ".ImportSubsetOfRows";
        static public final String LastRowChoice           = names[SUBSET] + ".LastRowChoice";
        static public final String FirstRow                = names[SUBSET] + ".FirstRow";
        /**
         * The constant is named LastRowOrNumberOfRowsRadio, but its element suffix is
         * LastRowRadio. manageDefaults refreshes it after setDefaultLastRowSelection when running
         * on the console.
         */
        static public final String LastRowOrNumberOfRowsRadio = names[SUBSET] + ".LastRowRadio";
        static public final String LastRow                 = names[SUBSET] + ".LastRow";
        static public final String NumberOfRows            = names[SUBSET] + ".NumberOfRows";
        static public final String NumberOfRowsChoice      = names[SUBSET] + ".NumberOfRowsChoice";
        /**
         * ImportParallelPrompt and ParallelRadio are shown or hidden together by
         * manageControlsForImport. They are shown only if the host has parallelism enabled and the
         * data file object allows parallel data copy.
         */
        static public final String ImportParallelPrompt    = names[SUBSET] + ".ImportParallelPrompt";
        static public final String ParallelRadio           = names[SUBSET] + ".ParallelRadio";
        static public final String CopyRowsInParallel      = names[SUBSET] + ".CopyRowsInParallel";
        static public final String DoNotCopyRowsInParallel = names[SUBSET] + ".DoNotCopyRowsInParallel";
        static public final String ParallelTasks           = names[SUBSET] + ".ParallelTasks";

        // Target Table
        static public final String TargetTable             = names[TARGET_TABLE] + ".TargetTable";
        /**
         * When no initial object was passed in, TargetSchema and TargetTable are watched. A schema
         * change resets and re-defaults the table and partition lists, and a table change does the
         * same for the partition list.
         */
        static public final String TargetSchema            = names[TARGET_TABLE] + ".TargetSchema";
        static public final String TargetPartition         = names[TARGET_TABLE] + ".TargetPartition";

        // Target Table Options
        static public final String ExistingRowsRadio       = names[TARGET_TABLE_OPTIONS] + ".ExistingRowsRadio";
        /**
         * Choices of ExistingRowsRadio. Their defaults come from setDefaultExistingRowsSelection
         * the first time the options panel is managed.
         */
        static public final String UpdateDuplicateKeyValues = names[TARGET_TABLE_OPTIONS] + ".UpdateDuplicateKeyValues";
        static public final String KeepExistingRows        = names[TARGET_TABLE_OPTIONS] + ".KeepExistingRows";
        static public final String DeleteExistingRows      = names[TARGET_TABLE_OPTIONS] + ".DeleteExistingRows";
        static public final String NullValuesRadio         = names[TARGET_TABLE_OPTIONS] + ".NullValuesRadio";
        static public final String UseNull                 = names[TARGET_TABLE_OPTIONS] + ".UseNull";
        static public final String UseFieldDefault         = names[TARGET_TABLE_OPTIONS] + ".UseFieldDefault";
        /**
         * IdentityLabel and IdentityRadio are shown only when the helpers report identity or rowid
         * columns in the target object.
         */
        static public final String IdentityLabel           = names[TARGET_TABLE_OPTIONS] + ".IdentityLabel";
        static public final String IdentityRadio           = names[TARGET_TABLE_OPTIONS] + ".IdentityRadio";
        static public final String GenerateNewValue        = names[TARGET_TABLE_OPTIONS] + ".GenerateNewValue";
        static public final String UseExistingValue        = names[TARGET_TABLE_OPTIONS] + ".UseExistingValue";
        /**
         * CCSIDOfBinaryColumns is shown only at V5R4M0 or higher and only for objects with binary
         * character columns. DecfloatRoundingMode needs V6R1M0 and decfloat columns.
         */
        static public final String CCSIDOfBinaryColumns    = names[TARGET_TABLE_OPTIONS] + ".CCSIDOfBinaryColumns";
        static public final String DecfloatRoundingMode    = names[TARGET_TABLE_OPTIONS] + ".DecfloatRoundingMode";
        /**
         * The element suffix ".SHOW_COMMAND" is also the action command that actionPerformed
         * matches with endsWith. manageControlsForImport hides this button when the console
         * requires UI-neutral code.
         */
        static public final String ShowCommandButton       = names[TARGET_TABLE_OPTIONS] + ".SHOW_COMMAND";
    }

  };


  //**************************************************************************************************************
  //
  // Export panels
  //
  //**************************************************************************************************************
  static public class ExportPanels
  {
    // Name of the wizard in the panel definitions; also used for the caption.
    static public final String WIZARD_NAME = "ExportWizard";

    // Panel names, in wizard order
    static public final String[] names =
        new String[]
        {
            "ExportWiz_SourceTable",                // Panel 0 names[0]
            "ExportWiz_Subset",                     // Panel 1 names[1]
            "ExportWiz_ExportFile",                 // Panel 2 names[2]
            "ExportWiz_ExportFileProperties",       // Panel 3 names[3]
        };

    // Convenience tags for referencing these names by
    static public final int SOURCE_TABLE        = 0;
    static public final int SUBSET              = 1;
    static public final int EXPORT_FILE         = 2;
    /**
     * The export wizard has four panels in a fixed linear order: source table, subset, data file
     * and file properties.
     */
    static public final int EXPORT_FILE_PROPERTIES = 3;

     // Start and end panels
    public static final int FIRST_PANEL = 0;
    /**
     * LAST_PANEL has the same value as EXPORT_FILE_PROPERTIES. getGroupPositionForExport maps it
     * to wizard position 3, and getNextGroupForExport returns it unchanged, after a trace entry,
     * if asked for a successor.
     */
    public static final int LAST_PANEL  = 3;
    // Convenience value for # panels in view
    public static final int NUMBER_OF_PANELS = names.length;

    // Fully qualified widget names, grouped by panel.
    static public class Widgets
    {
      // Source Table
      static public final String SourceTableOrView       = names[SOURCE_TABLE] + ".SourceTableOrView";
      /**
       * Like the import target names, SourceSchema and SourceTableOrView are watched only when no
       * initial object was given. A schema change resets both the object list and the partition
       * list.
       */
      static public final String SourceSchema            = names[SOURCE_TABLE] + ".SourceSchema";
      /**
       * SourcePartition is reset and re-defaulted whenever the source table or view changes.
       * manageControlsForExport makes all three source combos read-only.
       */
      static public final String SourcePartition         = names[SOURCE_TABLE] + ".SourcePartition";

      // Subset
      static public final String SubsetRadio             = names[SUBSET] + ".SubsetRadio";
      static public final String ExportAllRows           = names[SUBSET] + ".ExportAllRows";
      /**
       * ExportSubsetOfRowsWithQuery is the query choice of SubsetRadio. When that choice is
       * selected on leaving the panel, verifyPanelChanges validates the SQL query.
       */
      static public final String ExportSubsetOfRowsWithQuery = names[SUBSET] + ".ExportSubsetOfRowsWithQuery";
      static public final String ExportSubsetOfRows      = names[SUBSET] + ".ExportSubsetOfRows";
      /**
       * When the console does not require UI-neutral code, the SQLQuery widget is registered for
       * completion notices and made optional. On the console the SQL Assist button is hidden
       * instead.
       */
      static public final String SQLQuery                = names[SUBSET] + ".SQLQuery";
      static public final String FirstRow                = names[SUBSET] + ".FirstRow";
      static public final String LastRowOrNumberOfRowsRadio = names[SUBSET] + ".LastRowRadio";
      static public final String LastRow                 = names[SUBSET] + ".LastRow";
      static public final String LastRowChoice           = names[SUBSET] + ".LastRowChoice";
      static public final String NumberOfRows            = names[SUBSET] + ".NumberOfRows";
      static public final String NumberOfRowsChoice      = names[SUBSET] + ".NumberOfRowsChoice";
      /**
       * The element suffix ".SQL_ASSIST" is matched by actionPerformed, which strips SQL comments
       * from the stored query before handing it to DBF_SQLAssist.
       */
      static public final String SQLAssistButton         = names[SUBSET] + ".SQL_ASSIST";

      // File
      static public final String DataFile                = names[EXPORT_FILE] + ".DataFile";
      static public final String DataFileFormatRadio     = names[EXPORT_FILE] + ".DataFileFormatRadio";
      static public final String Delimited               = names[EXPORT_FILE] + ".Delimited";
      /**
       * The format choice here drives isDataFileDelimited in the helpers, which in turn controls
       * which delimiter widgets are visible on the properties panel.
       */
      static public final String FixedFormat             = names[EXPORT_FILE] + ".FixedFormat";

      // Properties
      static public final String ReplaceData             = names[EXPORT_FILE_PROPERTIES] + ".ReplaceData";
      static public final String CCSIDOfDataFile         = names[EXPORT_FILE_PROPERTIES] + ".CCSIDOfDataFile";
      /**
       * CodePageOfDataFile is shown only for stream files that do not exist yet. Below V6R1M0,
       * show() replaces its caption with the CODEPAGE_OF_DATA_FILE_LABEL string.
       */
      static public final String CodePageOfDataFile      = names[EXPORT_FILE_PROPERTIES] + ".CodePageOfDataFile";
      static public final String RowDelimiter            = names[EXPORT_FILE_PROPERTIES] + ".RowDelimiter";
      static public final String RowDelimiterHex         = names[EXPORT_FILE_PROPERTIES] + ".RowDelimiterHex";
      static public final String StringDelimiter         = names[EXPORT_FILE_PROPERTIES] + ".StringDelimiter";
      static public final String StringDelimiterHex      = names[EXPORT_FILE_PROPERTIES] + ".StringDelimiterHex";
      static public final String StringEscapeCharacter   = names[EXPORT_FILE_PROPERTIES] + ".StringEscapeCharacter";
      static public final String StringEscapeCharacterHex= names[EXPORT_FILE_PROPERTIES] + ".StringEscapeCharacterHex";
      static public final String ColumnDelimiter         = names[EXPORT_FILE_PROPERTIES] + ".ColumnDelimiter";
      static public final String ColumnDelimiterHex      = names[EXPORT_FILE_PROPERTIES] + ".ColumnDelimiterHex";
      /**
       * InsertNullValueIndicator is shown according to bIsDelimited in manageControlsForExport.
       */
      static public final String InsertNullValueIndicator= names[EXPORT_FILE_PROPERTIES] + ".InsertNullValueIndicator";
      static public final String DecimalSeparator        = names[EXPORT_FILE_PROPERTIES] + ".DecimalSeparator";
      static public final String DateFormat              = names[EXPORT_FILE_PROPERTIES] + ".DateFormat";
      static public final String TimeFormat              = names[EXPORT_FILE_PROPERTIES] + ".TimeFormat";
      static public final String CCSIDOfBinaryColumns    = names[EXPORT_FILE_PROPERTIES] + ".CCSIDOfBinaryColumns";
      static public final String RemoveBlanks            = names[EXPORT_FILE_PROPERTIES] + ".RemoveBlanks";
      static public final String NumericColumnPadding    = names[EXPORT_FILE_PROPERTIES] + ".NumericColumnPadding";
      /**
       * StreamFileAuthority and NumericColumnPadding are defaulted and shown only at V6R1M0 or
       * higher. The authority widget is shown only for a new stream file.
       */
      static public final String StreamFileAuthority     = names[EXPORT_FILE_PROPERTIES] + ".StreamFileAuthority";
      static public final String ShowCommandButton       = names[EXPORT_FILE_PROPERTIES] + ".SHOW_COMMAND";
    }

  };

  // Whether or not this is an import operation.
  private boolean            m_bImportOperation;
  // The task manager that invoked this wizard.
  private UserTaskManager    m_utmOfInvoker;

  // The table or view data is imported into or exported from; may be null.
  private DBU_DatabaseObject m_dbObject;
  // The partition being exported, if a partition was given.
  private DBU_TablePartition m_tablePartition;

  // The environment of this wizard instance. The operation itself runs in a separate environment
  // built for the database (ASP) of the data file.
  private DBU_Environment    m_env;

  // **********************************************************************************  Cmd
  public DBF_ImportExportMachine(DBU_Environment          envt,
                                 UserTaskManager          utmOfInvoker,
                                 boolean                  bModal,
                                 DBU_DatabaseObject       dbObject,
                                 boolean                  bImport) throws Exception
  {
    // A null dbObject is accepted in both modes. In that case the user picks the object on the
    // target or source panel, and the name widgets are watched.
    m_utmOfInvoker = utmOfInvoker;
    m_bModal       = bModal;
    m_bImportOperation = bImport;

    if( bImport )
    {
      // An import target must be a DBU_Table, otherwise construction fails before any state is
      // built.
      if(dbObject != null && !(dbObject instanceof DBU_Table))
      {
        throw new Exception("Only Tables may be imported into.");
      }
      // This array is reallocated and filled in show(). Until show() runs, its entries are null,
      // so no panel method may be called before it.
      m_panelDetails = new PanelDetails[ImportPanels.NUMBER_OF_PANELS];
    }
    else
    {
      // An export source may be a table, a partition or a view. Anything else aborts construction.
      if(dbObject != null && !((dbObject instanceof DBU_Table) ||
                               (dbObject instanceof DBU_TablePartition) ||
                               (dbObject instanceof DBU_View)))
      {
        throw new Exception("Only Tables, Partitions or Views may be exported.");
      }
      // if dbObject is a partition, use its parent table
      if(dbObject instanceof DBU_TablePartition)
      {
        // A partition is remembered separately and replaced by its parent table, so m_dbObject
        // never holds a partition. The export bean later receives both through setInitialDBObject.
        m_tablePartition = (DBU_TablePartition)dbObject;
        dbObject = m_tablePartition.getTableObject();
      }
    }

    // At this point m_dbObject is either null, a table, or (for export only) a view.
    m_dbObject = dbObject;

    // Construct an environment for our wizard. The operation itself runs in its own environment,
    // see doImportExportOperation().
    //
    m_env = new DBU_Environment(envt.getCciContext(),
                                envt.getDatabaseObject(),
                                false,
                                false,
                                null);

    // Create the SQLAssist object (this is used only for exports).
    //
    if( isExport() )
    {
      // m_sqlAssist stays null in import mode. Only export panels carry the SQL Assist action that
      // uses it.
      m_sqlAssist = new DBF_SQLAssist(m_env);
    }
  }

  // **********************************************************************************  Cmd
  public void show()
  {
    // Any exception during setup is traced and the wizard is not invoked, so a failure here leaves
    // no visible dialog.
    try
    {
      String wizardName;
      int nPanels;
      String panelTitle;
      // The caption key depends on whether an initial object was given. The _NO_OBJECT variants
      // take one fewer format argument.
      if( isImport() ) // Build UTMs for import wizard
      {
        wizardName = ImportPanels.WIZARD_NAME;
        nPanels    = ImportPanels.NUMBER_OF_PANELS;
        if( m_dbObject != null )
          panelTitle = "PANEL_TITLE_IMPORT_WIZARD";
        else
          panelTitle = "PANEL_TITLE_IMPORT_WIZARD_NO_OBJECT";
        // The import bean is seeded with the initial table before load(). The reference to
        // m_dbObject is handed over as it is.
        m_bean         = new DBF_ImportBean();
        m_bean.setInitialDBObject(m_dbObject);
        // Import also carries a change-query-attributes bean. It is the second bean handed to the
        // UTM, and it is passed to createScript when the command script is built.
        m_chgqryaBean   = new DBF_ChangeQueryAttributesBean( 4 );
      }
      else // Export
      {
        wizardName = ExportPanels.WIZARD_NAME;
        nPanels    = ExportPanels.NUMBER_OF_PANELS;
        if( m_dbObject != null )
          panelTitle = "PANEL_TITLE_EXPORT_WIZARD";
        else
          panelTitle = "PANEL_TITLE_EXPORT_WIZARD_NO_OBJECT";
        // The export bean receives both the parent table and the partition, if any, captured in
        // the constructor.
        m_bean      = new DBF_ExportBean();
        ((DBF_ExportBean) m_bean).setInitialDBObject(m_dbObject, m_tablePartition);
      }
      // Setup the helpers.
      m_helpers   = new DBU_ImportExportTools(m_bean,m_env);

      // Change to the the current user's home directory
      changeHomeDirectory(m_env);

      // The environment and the helpers must be set on the bean before load(), because the helpers
      // object wraps this same bean.
      m_bean.setEnvironment(m_env);
      m_bean.setImportExportTools(m_helpers);
      // load() fills the bean's values before the UTM is built from it.
      m_bean.load();

      // m_chgqryaBean is null in export mode, and that null is what createScript receives in
      // actionPerformed and on the background thread.
      if( isImport() )
      {
        m_chgqryaBean.setEnvironment(m_env);
        m_chgqryaBean.load();
      }

      // This is sized to the wizard's panel count and filled by the loop below. It has to be
      // complete before getGroupPosition(0) calls manageControls, which indexes it by panel
      // position.
      m_panelDetails = new PanelDetails[nPanels];

      //  Create the user task manager instance.
      m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI2",wizardName,
                                  (isImport())?new DataBean[]{m_bean,m_chgqryaBean}:new DataBean[]{m_bean}, null, m_env.getUserContext());

      // Both the bean and the helpers need the UTM to raise task messages, so it is attached right
      // after the UTM is created.
      m_bean.setUTM(m_utm); // Set the UTM so the bean can throw task messages.
      m_helpers.setUTM(m_utm); // Set the UTM so the helpers can throw task messages.

      // Set the panel caption text
      if( m_dbObject != null )
        m_sPanelTitle = MessageFormat.format(m_env.getString(panelTitle),
                                             new Object[] {m_dbObject.getQualifiedDisplayName(m_env),
                                                           m_env.getSystemAndDatabaseNameForTitle()});
      else
        m_sPanelTitle = MessageFormat.format(m_env.getString(panelTitle),
                                             new Object[] { m_env.getSystemAndDatabaseNameForTitle() });

      // With an object, {0} is the qualified display name and {1} is the system and database
      // title. Without one, {0} is the system and database title. The same m_sPanelTitle later
      // becomes the progress dialog title.
      m_utm.setCaptionText(wizardName, m_sPanelTitle);

      // Set the table icon
      m_utm.setCaptionImageSrc(wizardName,DBU_Tools.getIconPathForDBObject("TB", null));

      // Every panel starts with no graphic and no defaults. manageControls and addWizardGraphic
      // flip these flags on a panel's first visit.
      for( int i = 0; i < m_panelDetails.length; i++ )
        m_panelDetails[i] = new PanelDetails();

      // Listener registration uses m_utm and m_dbObject, so it must follow UTM creation.
      addTaskListeners();

      //start the state machines
      m_utm.setStateMachine(this);

      //lets listen when commit and cancel happens on this panel
      m_utm.addCommitListener(this);
      // Commit and cancel reach actionPerformed as the COMPLETE and CANCEL commands.
      m_utm.addCancelListener(this);

      //lets respond to task actions as well
      m_utm.addTaskActionListener(this);

      //Set label on CODEPAGE_OF_DATA_FILE for releases before V6R1
      if( isExport() && !m_env.atVRMOrHigher(DBU_Constants.V6R1M0) )
      {
        // Here the caption is set on a single element rather than on the wizard, which replaces
        // the code page widget's label for older releases.
        m_utm.setCaptionText(ExportPanels.Widgets.CodePageOfDataFile, m_env.getString("CODEPAGE_OF_DATA_FILE_LABEL"));
      }

      // Invoke the user task mgr to start processing.
      getGroupPosition(0);
      // The getGroupPosition(0) call just above has already applied defaults and control states to
      // the first panel and set m_nCurrentPanel to 0, so invoke opens on a prepared panel.
      m_utm.invoke();
    }
    catch (Exception e)
    {
      // Setup failures are only traced. The caller gets no exception and no wizard.
      DBU_Tools.trace("Error creating wizard.",e);
    }
  }

  // ********************************************************************************** utils
  private void addTaskListeners()
  {
    // Registration is skipped if show() has not built the UTM yet.
    if( null != m_utm )
    {
      // These two stay null unless no initial object was given. They are registered only under
      // that same condition further down.
      String targetTable = null, targetSchema = null;
      String dateFormat, timeFormat, dateSeparator, timeSeparator;
      String dataFile;
      String stringDel, stringEscapeChar, columnDel, rowDel;
      String stringDelHex, stringEscCharHex, columnDelHex, rowDelHex;

      // Import watches the date and time widgets as well as the delimiter widgets, while export
      // watches only delimiters, the data file, the code page and the query.
      if( isImport() )
      {
        dateFormat    = ImportPanels.Widgets.DateFormat;
        timeFormat    = ImportPanels.Widgets.TimeFormat;
        dateSeparator = ImportPanels.Widgets.DateSeparator;
        timeSeparator = ImportPanels.Widgets.TimeSeparator;

        dataFile      = ImportPanels.Widgets.DataFile;

        stringDel     = ImportPanels.Widgets.StringDelimiter;
        stringEscapeChar = ImportPanels.Widgets.StringEscapeCharacter;
        columnDel     = ImportPanels.Widgets.ColumnDelimiter;
        rowDel        = ImportPanels.Widgets.RowDelimiter;

        stringDelHex  = ImportPanels.Widgets.StringDelimiterHex;
        stringEscCharHex = ImportPanels.Widgets.StringEscapeCharacterHex;
        columnDelHex  = ImportPanels.Widgets.ColumnDelimiterHex;
        rowDelHex     = ImportPanels.Widgets.RowDelimiterHex;

        // The target name widgets are watched only when the user chooses the object on the panel.
        if( null == m_dbObject )
        {
          targetTable   = ImportPanels.Widgets.TargetTable;
          targetSchema  = ImportPanels.Widgets.TargetSchema;
        }
      }
      else
      {
        // Export has no separator widgets to watch, so these stay null and are used only inside
        // the import-only block below.
        dateFormat    = null;
        timeFormat    = null;
        dateSeparator = null;
        timeSeparator = null;

        dataFile      = ExportPanels.Widgets.DataFile;

        stringDel     = ExportPanels.Widgets.StringDelimiter;
        stringEscapeChar = ExportPanels.Widgets.StringEscapeCharacter;
        columnDel     = ExportPanels.Widgets.ColumnDelimiter;
        rowDel        = ExportPanels.Widgets.RowDelimiter;

        stringDelHex  = ExportPanels.Widgets.StringDelimiterHex;
        stringEscCharHex = ExportPanels.Widgets.StringEscapeCharacterHex;
        columnDelHex  = ExportPanels.Widgets.ColumnDelimiterHex;
        rowDelHex     = ExportPanels.Widgets.RowDelimiterHex;

        if( null == m_dbObject )
        {
          targetTable   = ExportPanels.Widgets.SourceTableOrView;
          targetSchema  = ExportPanels.Widgets.SourceSchema;
        }
      }


      // Each watched element needs both calls, a listener pointing at this object and
      // notify-complete switched on. That is the pattern used for every element here.
      if( isImport() )
      {
        m_utm.addTaskNotifyCompleteListener(this,dateFormat);
        m_utm.setNotifyComplete(dateFormat, true);

        m_utm.addTaskNotifyCompleteListener(this,timeFormat);
        m_utm.setNotifyComplete(timeFormat, true);

        m_utm.addTaskNotifyCompleteListener(this,dateSeparator);
        m_utm.setNotifyComplete(dateSeparator, true);

        m_utm.addTaskNotifyCompleteListener(this,timeSeparator);
        m_utm.setNotifyComplete(timeSeparator, true);
      }

      // A data file change clears the cached validation result in taskCompleted, so the next Next
      // re-checks the file.
      m_utm.addTaskNotifyCompleteListener(this,dataFile);
      m_utm.setNotifyComplete(dataFile, true);

      m_utm.addTaskNotifyCompleteListener(this,stringDel);
      m_utm.setNotifyComplete(stringDel, true);

      m_utm.addTaskNotifyCompleteListener(this,stringEscapeChar);
      m_utm.setNotifyComplete(stringEscapeChar, true);

      m_utm.addTaskNotifyCompleteListener(this,columnDel);
      m_utm.setNotifyComplete(columnDel, true);

      m_utm.addTaskNotifyCompleteListener(this,rowDel);
      m_utm.setNotifyComplete(rowDel, true);

      // The hex companion fields are watched as well, even though their completion changes no
      // state in taskCompleted.
      m_utm.addTaskNotifyCompleteListener(this,stringDelHex);
      m_utm.setNotifyComplete(stringDelHex, true);

      m_utm.addTaskNotifyCompleteListener(this,stringEscCharHex);
      m_utm.setNotifyComplete(stringEscCharHex, true);

      m_utm.addTaskNotifyCompleteListener(this,columnDelHex);
      m_utm.setNotifyComplete(columnDelHex, true);

      m_utm.addTaskNotifyCompleteListener(this,rowDelHex);
      m_utm.setNotifyComplete(rowDelHex, true);

      // Changing of names -- only when no database object was given.
      if( null == m_dbObject )
      {
        // Schema and table completion drive the reset-and-default logic in taskCompleted. The
        // partition combo depends on the table, and the table combo on the schema.
        m_utm.addTaskNotifyCompleteListener(this,targetTable);
        m_utm.setNotifyComplete(targetTable, true);

        m_utm.addTaskNotifyCompleteListener(this,targetSchema);
        m_utm.setNotifyComplete(targetSchema, true);
      }
    }

    // This block sits outside the null check on m_utm and always runs in export mode.
    if( isExport() )
    {
      // Code page
      m_utm.addTaskNotifyCompleteListener(this,ExportPanels.Widgets.CodePageOfDataFile);
      // A code page change stores all elements and re-checks the string, column and escape
      // delimiters, since some supported values depend on the encoding.
      m_utm.setNotifyComplete(ExportPanels.Widgets.CodePageOfDataFile,true);
      
      // On consoles that require UI-neutral code the query widget is not watched.
      if( ! m_env.doesConsoleRequireUINeutralCode() )
      {
        m_utm.addTaskNotifyCompleteListener(this,ExportPanels.Widgets.SQLQuery);
        m_utm.setNotifyComplete(ExportPanels.Widgets.SQLQuery, true);
      }
    }
  }
  // *********************************************************************************
  // *************************** StateMachine Methods ********************************
  // *********************************************************************************
  public int getNextGroup(int nCurrentPosition)
  {
    // Navigation fails by returning nCurrentPosition, which keeps the wizard on the same panel.
    int nNextPosition = 0;

    // Leaving the data file panel of either wizard first validates the file through
    // dataFileChanged. A rejected or unconfirmed file keeps the user on the panel.
    if( ( (isImport() && nCurrentPosition == ImportPanels.IMPORT_FILE)
        ||
        (isExport() && nCurrentPosition == ExportPanels.EXPORT_FILE) ) &&
      !dataFileChanged() )
    {
      // Returning the current position leaves the wizard on the same panel, and verifyPanelChanges
      // is skipped.
      return nCurrentPosition; // fail...
    }

    // Per-panel verification runs only after the data file check has passed, and shows its own
    // task messages.
    if( !verifyPanelChanges(nCurrentPosition) )
      return nCurrentPosition;

    // The two calls that follow are exclusive, because isImport and isExport are always opposites.
    if( isImport() )
      nNextPosition = getNextGroupForImport(nCurrentPosition);

    if( isExport() )
    {
      // If the export switch receives an unknown position it returns -1, and that value is passed
      // on to the framework.
      nNextPosition = getNextGroupForExport(nCurrentPosition);

      // On a return visit to the subset panel (defaults already set), the query is regenerated if
      // it is blank or still equals the last generated template. For example, the user visits with
      // table A, goes back and picks table B, and the unchanged A template is replaced by B's,
      // while a hand-edited query is kept.
      if( nNextPosition == ExportPanels.SUBSET &&
          m_panelDetails[ExportPanels.SUBSET].bDefaultsInitialized )
      {
        // The widget value is stored into the bean first, so the comparison sees what the user
        // last typed.
        m_utm.storeElement(ExportPanels.Widgets.SQLQuery);
        String sQuery = ((DBF_ExportBean) m_bean).getSQLQuery();
        if( sQuery == null ||
            sQuery.trim().length() <= 0 ||
            sQuery.equals(((DBF_ExportBean) m_bean).getLastGeneratedTemplateSQLQuery()))
        {
          ((DBF_ExportBean) m_bean).setDefaultSQLQuery();
          m_utm.refreshElement(ExportPanels.Widgets.SQLQuery);

          // Keep in sync with the query type
          if(m_helpers.dbObjectHasLobOrDatalinkColumns())
          {
            m_bean.setDefaultSubsetSelection();
            m_utm.refreshElement(ExportPanels.Widgets.SubsetRadio);
          }
        }
      }
    }
    // For import this is the switch result. For export it may be SUBSET, after the query refresh
    // above.
    return nNextPosition;
  }
  // ********************************************************************************** cmd
  public int getGroupPosition(int nCurrentPosition)
  {
    // The framework receives 1 for the first panel, 3 for the last and 2 for any middle panel.
    int nPosition = 0;

    if( isImport() )
      nPosition = getGroupPositionForImport(nCurrentPosition);

    if( isExport() )
      nPosition = getGroupPositionForExport(nCurrentPosition);

    // Defaults and widget states are applied to the panel about to be shown, before it becomes
    // current.
    manageControls(nCurrentPosition);

    // actionPerformed and taskCompleted get no panel position from their events, so they read this
    // field.
    m_nCurrentPanel = nCurrentPosition;
    return nPosition;
  }
  // ********************************************************************************** cmd
  public void actionPerformed(TaskActionEvent e)
  {
    // Commands are matched by suffix, because each button's command is its fully qualified element
    // name. For example, any element ending in ".SHOW_COMMAND" from either wizard takes that
    // branch.
    String sCommand = e.getActionCommand();

    // Commit verifies the panel being finished, then starts the background copy. A failed
    // verification throws IllegalUserDataException instead of starting the copy.
    if( sCommand.equalsIgnoreCase("COMPLETE") ) // Commit
    {
      //indicate that this panel is completed
      if( ! verifyPanelChanges(m_nCurrentPanel) )
        throw new IllegalUserDataException();

      // Do the import/export...
      doImportExportOperation();
    }
    else if( sCommand.equalsIgnoreCase("CANCEL") )
    {
      // Nothing to do
    }
    else if( sCommand.endsWith(".RESTORE_DEFAULTS") )
    {
      // Restore defaults always re-runs manageDefaults, whatever bDefaultsInitialized says, then
      // reapplies control states and refreshes every element.
      manageDefaults(m_nCurrentPanel);
      manageControls(m_nCurrentPanel);
      m_utm.refreshAllElements();
    }
    else if( sCommand.endsWith(".SHOW_COMMAND") )
    {
      // Show command stores all widgets into the beans, verifies the current panel, and only then
      // builds and shows the command script.
      try
      {
        // storeAllElements can throw for bad user data. The catch below traces it, and no script
        // is shown.
        m_utm.storeAllElements();
        if(verifyPanelChanges(m_nCurrentPanel))
          // launch
          m_helpers.createScript(m_chgqryaBean, m_env).show(); // Show command script
      }
      catch(Exception e2)
      {
        // Failures while building or showing the script are only traced.
        DBU_Tools.trace("actionPerformed() for show command",e2);
      }
    }
    else if( sCommand.endsWith(".CHECK_SYNTAX") ||
             sCommand.endsWith(".PREVIEW_RESULTS") ||
             sCommand.endsWith(".SQL_ASSIST") )
    {
      // The three query actions belong to the export subset panel. The query is stored and
      // validated first, and validation failure ends the action without a message from this
      // method.
      m_utm.storeElement(ExportPanels.Widgets.SQLQuery);
      if(!((DBF_ExportBean)m_bean).validateSQLQuery()) return;
      // The query keeps its comments for syntax check and preview. Only SQL Assist receives a
      // stripped copy.
      final String sQueryWithComments;
      sQueryWithComments = ((DBF_ExportBean) m_bean).getSQLQuery();

      // Reaching this branch means validateSQLQuery already passed, so the success message is
      // shown directly.
      if(sCommand.endsWith(".CHECK_SYNTAX"))
      {
        new DBU_TaskMessage(m_env.getString("SYNTAX_CHECK_SUCCESSFUL"),
                            2,
                            0,
                            m_env,
                            m_utm).display();
      }// end if <syntax check>
      else if( sCommand.endsWith(".PREVIEW_RESULTS"))
      {
        // The preview runs the query with its comments, in the wizard environment, with the UTM as
        // owner.
        DBF_ResultSetViewer.show(
                                 new DBF_ResultSetViewerOptions(sQueryWithComments,true , "com/ibm/as400/opnav/dbutil/tablelittle.gif",
                                                                m_env.getString("QUERY_RESULTS"), null, false, m_utm, m_env)
                                 );
      } // end if <preview>
      else if( sCommand.endsWith(".SQL_ASSIST") )
      {
        // Strip line and block comments before handing the query to SQL Assist
        Pattern p = Pattern.compile("(?:[ \\t]*--.+?$)|(?:/\\*.+?\\*/)", Pattern.MULTILINE | Pattern.DOTALL);
        Matcher m = p.matcher(sQueryWithComments);
        final String sQueryStripped = m.replaceAll("");
        DBU_Tools.trace("Query trimmed of comments for SQL Assist:\n" + sQueryStripped);

        // Open up SQL assist
        m_sqlAssist.setSQLToPrompt(sQueryStripped);
        try
        {
          // SQL Assist runs with the UTM as owner. Only a committed session replaces the bean's
          // query, and an exception is shown as a task message.
          m_sqlAssist.launchSQLAssist(m_utm);
          if(m_sqlAssist.getUserCommited())
          {
            ((DBF_ExportBean) m_bean).setSQLQuery(m_sqlAssist.getSQLStatement());
            m_utm.refreshElement(ExportPanels.Widgets.SQLQuery);
          }
        }
        catch(Exception ee)
        {
          // The query widget keeps its previous value when SQL Assist fails.
          new DBU_TaskMessage(ee,m_env,m_utm).display();
        }
      }
    }
    else if( sCommand.endsWith(".BROWSE_DATAFILE") )
    {
      // browse returns null on cancel or error, and in that case nothing changes.
      String filename = browse(true);

      if( null != filename )
      {
        try
        {
          // Clearing the cached result makes dataFileChanged validate the newly browsed file on
          // the next Next.
          m_bValidDataFile = null;
          // setDataFile may reject the path with IllegalUserDataException, and the catch below
          // only traces it.
          m_bean.setDataFile(filename);

          // The widget to refresh depends on the wizard mode, because the two data file widgets
          // have different panel prefixes.
          String refreshString = (isImport()) ? ImportPanels.Widgets.DataFile : ExportPanels.Widgets.DataFile;
          m_utm.refreshElement(refreshString); // Update the text field for the data file
        }
        catch(IllegalUserDataException e2)
        {
          DBU_Tools.trace("Error setting file from browse panel",e2);
        }
      }
    }
    else if( isImport() && sCommand.endsWith(".BROWSE_FDF") )
    {
      // Browsing for a field definition file exists only in the import wizard. A rejected path is
      // shown to the user as a task message.
      String filename = browse(false);

      if( null != filename )
      {
        try
        {
          ((DBF_ImportBean) m_bean).setFieldDefinitionFile(filename);
          m_utm.refreshElement(ImportPanels.Widgets.FieldDefinitionFile); // Update the text field for the field definition file
        }
        catch(IllegalUserDataException e2)
        {
          // Unlike a rejected data file, a rejected field definition file is reported to the user.
          new DBU_TaskMessage(e2, m_env, m_utm).display();
        }
      }
    }
    else
    {
      // Unrecognized commands are only traced.
      DBU_Tools.trace("Unknown task action event: " + sCommand);
    }
  }
  // ********************************************************************************** cmd
  public void taskCompleted(final TaskNotifyCompleteEvent e)
  {
    // bRefresh reruns manageControls for the current panel at the end, for changes that can show
    // or hide other widgets.
    boolean bRefresh = false; // Assume false unless changing them warrants a full refresh
    // Element names from both wizards arrive here. Because their panel prefixes differ, one chain
    // of comparisons serves both modes.
    String elementName = e.getElementName();

    if(elementName.equalsIgnoreCase(ImportPanels.Widgets.DataFile) ||
       elementName.equalsIgnoreCase(ExportPanels.Widgets.DataFile) )
    {
      // The cached validation result is dropped, so the next Next on the file panel runs the full
      // file check again.
      m_bValidDataFile = null; // Must verify everything again
    }
    else if( elementName.equalsIgnoreCase(ImportPanels.Widgets.StringDelimiter)      ||
             elementName.equalsIgnoreCase(ImportPanels.Widgets.StringEscapeCharacter)||
             elementName.equalsIgnoreCase(ImportPanels.Widgets.ColumnDelimiter )     ||
             elementName.equalsIgnoreCase(ImportPanels.Widgets.RowDelimiterHex )     ||
             elementName.equalsIgnoreCase(ExportPanels.Widgets.StringDelimiter)      ||
             elementName.equalsIgnoreCase(ExportPanels.Widgets.StringEscapeCharacter)||
             elementName.equalsIgnoreCase(ExportPanels.Widgets.ColumnDelimiter )     ||
             elementName.equalsIgnoreCase(ImportPanels.Widgets.RowDelimiterHex ) )
    {
      // A delimiter choice can switch its hex companion field on or off, so the panel's control
      // states are recomputed.
      bRefresh = true;
    }
    else if( elementName.equalsIgnoreCase(ImportPanels.Widgets.StringDelimiterHex)       ||
             elementName.equalsIgnoreCase(ImportPanels.Widgets.StringEscapeCharacterHex) ||
             elementName.equalsIgnoreCase(ImportPanels.Widgets.ColumnDelimiterHex )      ||
             elementName.equalsIgnoreCase(ImportPanels.Widgets.RowDelimiterHex )         ||
             elementName.equalsIgnoreCase(ExportPanels.Widgets.StringDelimiterHex)       ||
             elementName.equalsIgnoreCase(ExportPanels.Widgets.StringEscapeCharacterHex) ||
             elementName.equalsIgnoreCase(ExportPanels.Widgets.ColumnDelimiterHex )      ||
             elementName.equalsIgnoreCase(ExportPanels.Widgets.RowDelimiterHex ) )
    {
    }
    else if( elementName.equalsIgnoreCase(ImportPanels.Widgets.RowDelimiter) ||
             elementName.equalsIgnoreCase(ExportPanels.Widgets.RowDelimiter) )
    {
      // In import, the row delimiter also decides whether MaximumRowLength is editable.
      // manageControlsForImport handles that on refresh.
      bRefresh = true;
    }
    else if( elementName.equalsIgnoreCase(ImportPanels.Widgets.DateFormat) )
    {
      // Full refresh needed since the date separator may show up
      m_utm.refreshElement(ImportPanels.Widgets.DateSeparator);
      // A date format with a fixed separator disables the separator widget, so the separator is
      // refreshed and the panel controls are recomputed.
      bRefresh = true;
    }
    else if( elementName.equalsIgnoreCase(ImportPanels.Widgets.TimeFormat) )
    {
      // Full refresh needed since the time separator may show up
      m_utm.refreshElement(ImportPanels.Widgets.TimeSeparator);
      // This is the same handling as for the date format, applied to the time separator.
      bRefresh = true;
    }
    else if( elementName.equalsIgnoreCase(ImportPanels.Widgets.TargetTable) )
    {
      // Clear the partition field and set to default
      ((DBF_ImportBean)m_bean).resetTargetPartition();
      ((DBF_ImportBean)m_bean).setDefaultTargetPartition();
      // The partition list depends on the chosen table, so it is cleared and re-defaulted before
      // the refresh.
      m_utm.refreshElement(ImportPanels.Widgets.TargetPartition);
    }
    // If the schema changes, then the table and partition combos are reset.
    else if( elementName.equalsIgnoreCase(ImportPanels.Widgets.TargetSchema) )
    {
      // The lists are reset before the defaults are set so they don't keep stale entries.
      ((DBF_ImportBean)m_bean).resetTargetTable();
      ((DBF_ImportBean)m_bean).resetTargetPartition();
      ((DBF_ImportBean)m_bean).setDefaultTargetTable();
      ((DBF_ImportBean)m_bean).setDefaultTargetPartition();
      // The lists are reset before the defaults are applied. Table and partition are both
      // refreshed, since either may now hold different entries.
      m_utm.refreshElement(ImportPanels.Widgets.TargetTable);
      m_utm.refreshElement(ImportPanels.Widgets.TargetPartition);
    }
    else if( elementName.equalsIgnoreCase(ExportPanels.Widgets.SourceTableOrView) )
    {
      // Clear the partition field and set to default
      ((DBF_ExportBean)m_bean).resetSourcePartition();
      ((DBF_ExportBean)m_bean).setDefaultSourcePartition();
      // The partition list depends on the chosen source object, so it is cleared and re-defaulted.
      m_utm.refreshElement(ExportPanels.Widgets.SourcePartition);
    }
    else if( elementName.equalsIgnoreCase(ExportPanels.Widgets.SourceSchema) )
    {
      // See above in import part for details of reset functionality
      ((DBF_ExportBean)m_bean).resetSourceTableOrView();
      ((DBF_ExportBean)m_bean).resetSourcePartition();
      ((DBF_ExportBean)m_bean).setDefaultSourceTableOrView();
      ((DBF_ExportBean)m_bean).setDefaultSourcePartition();  // Clear the partition field and set to default
      // Both dependent combos are refreshed after the schema change.
      m_utm.refreshElement(ExportPanels.Widgets.SourceTableOrView);
      m_utm.refreshElement(ExportPanels.Widgets.SourcePartition);
    }
    else if( elementName.equalsIgnoreCase(ExportPanels.Widgets.CodePageOfDataFile) )
    {
      try
      {
        // All widgets are copied into the bean so the delimiter checks see the new code page. Bad
        // values elsewhere are ignored here, and verification on Next reports them.
        m_utm.storeAllElements();
      }
      catch(IllegalUserDataException ex)
      {
        /*EMPTY*/
      }

      // The string, column and escape delimiters are re-checked against the new code page.
      dataFileCCSIDOrCodePageChanged();
    }
    else if( elementName.equalsIgnoreCase(ExportPanels.Widgets.SQLQuery) )
    {
    }
    else
    {
      // Returning here skips the control refresh below.
      DBU_Tools.trace("Unknown notify complete listener for " + elementName);
      return;
    }

    // manageControls reapplies defaults only if they have not been initialized, then updates
    // visibility for the current panel.
    if( bRefresh )
      manageControls(m_nCurrentPanel);
  }

  //**********************************************************************************
  private boolean dataFileChanged()
  {
    // bSuccess can become false through the record length warning, even after the file itself
    // passed validation.
    boolean bSuccess = true;

    // Only a cached FALSE short-circuits, by showing the stored message again. A null or TRUE
    // cache both lead to the full check below.
    if( null != m_bValidDataFile && !m_bValidDataFile )
    {
      m_invalidDataFileTaskMessage.display();
      return false;
    }

    try
    {
      // Verify the specified file name by setting it on the data file object.
      //
      m_helpers.getDataFileObject().setIFSPath(m_bean.getDataFile(), m_helpers.getASPDatabases());
      // A successful setIFSPath caches TRUE and drops any stored failure message.
      m_bValidDataFile = new Boolean( true );
      m_invalidDataFileTaskMessage = null;
    }
    catch (IllegalUserDataException e)
    {
      // The failure message is kept, so a repeated Next shows it again without re-validating until
      // the file name changes.
      m_invalidDataFileTaskMessage = new DBU_TaskMessage(e, m_env, m_utm);
      m_invalidDataFileTaskMessage.display();
      // Caching FALSE makes the next call return at the short-circuit above.
      m_bValidDataFile = Boolean.FALSE;
      return false;
    }

    // See if the record length of the data file is long enough for the exported rows
    //
    if( isExport() && !m_helpers.getDataFileObject().isStreamFile() )
    {
      // If its exporting to a database file and the file exists...
      //
      if(m_helpers.getDataFileObject().exists())
      {
        // For an existing database file, the physical field length is compared with the estimated
        // flat record length. For example, a field length of 80 against an estimate of 120 raises
        // a warning formatted with "80" and "120".
        int nFLR   = m_helpers.getDataFileObject().getPhysicalDataFieldLength();
        int nTFLR = m_helpers.estimateFlatFileLength( false );
        if( nFLR < nTFLR )
        {
          if(new DBU_TaskMessage(
                                 MessageFormat.format(m_env.getString("DATA_FILE_RECORD_LENGTH_WARNING"),
                                                      new Object[] {String.valueOf(nFLR),String.valueOf(nTFLR)}),
                                 3, 1, m_env, m_utm).display() == 1)
          {
            // A display result of 1 makes this method return false, but the delimiter and CCSID
            // resets below still run.
            bSuccess = false;
          }
        }
      }
    }

    // The properties panel to repair is the first import properties panel, or the single export
    // properties panel.
    int idx = (isImport()) ? ImportPanels.IMPORT_FILE_PROPERTIES_1 : ExportPanels.EXPORT_FILE_PROPERTIES;

    // The resets run only after that panel has received its defaults. Before that, manageDefaults
    // sets everything on the first visit.
    if( m_panelDetails[idx].bDefaultsInitialized )
    {
      //Reset the row delimiter (some of the supported values are CCSID sensistive)
      String delimiterWidget = isImport() ? ImportPanels.Widgets.RowDelimiter : ExportPanels.Widgets.RowDelimiter;
      try
      {
        // Setting the current value again tests it against the new file. A rejected value falls
        // back to the default.
        m_bean.setRowDelimiter(m_bean.getRowDelimiter());
      }
      catch(IllegalUserDataException ex)
      {
        m_bean.setDefaultRowDelimiter();
      }
      m_utm.refreshElement(delimiterWidget);
      // String, column and escape delimiters are re-checked the same way.
      dataFileCCSIDOrCodePageChanged();

      // Stream files carry a code page (export only), while database files carry a CCSID.
      if(m_helpers.getDataFileObject().isStreamFile())
      {
        //Only for export
        if( isExport() )
        {
          //Set code page to default if it was invalid, for the hex case
          try
          {
            ((DBF_ExportBean)m_bean).setCodePageOfDataFile(((DBF_ExportBean)m_bean).getCodePageOfDataFile());
          }
          catch(IllegalUserDataException exception)
          {
            ((DBF_ExportBean)m_bean).setDefaultCodePageOfDataFile();
          }
          // The code page widget is refreshed whether it was kept or reset to default.
          m_utm.refreshElement(ExportPanels.Widgets.CodePageOfDataFile);
        }
      }
      else
      {
        //Set CCSID to default if it was invalid, for the hex case
        try
        {
          // This is the same set-again validation applied to the database file's CCSID.
          m_bean.setCCSIDOfDataFile(m_bean.getCCSIDOfDataFile());
        }
        catch(IllegalUserDataException  ex)
        {
          m_bean.setDefaultCCSIDOfDataFile();
        }
        // The CCSID widget name depends on the wizard mode.
        String ccsidWidget = (isImport()) ? ImportPanels.Widgets.CCSIDOfDataFile : ExportPanels.Widgets.CCSIDOfDataFile;
        m_utm.refreshElement(ccsidWidget);
      }
    }
    // A rejected record length warning returns false here, which makes getNextGroup keep the user
    // on the panel.
    return bSuccess;
  }

  //**********************************************************************************
  private void dataFileCCSIDOrCodePageChanged()
  {
      //Reset the string delimiter (some of the supported values are CCSID sensistive)
      String delimiterWidget = isImport() ? ImportPanels.Widgets.StringDelimiter : ExportPanels.Widgets.StringDelimiter;
      // Each delimiter is set to its own current value. If the bean now rejects it, the default is
      // used and the widget is refreshed.
      try
      {
        m_bean.setStringDelimiter(m_bean.getStringDelimiter());
      }
      catch(IllegalUserDataException ex)
      {
        m_bean.setDefaultStringDelimiter();
      }
      m_utm.refreshElement(delimiterWidget);

      //Reset the column delimiter (some of the supported values are CCSID sensistive)
      delimiterWidget = isImport() ? ImportPanels.Widgets.ColumnDelimiter : ExportPanels.Widgets.ColumnDelimiter;
      // The column delimiter follows the same pattern as the string delimiter.
      try
      {
        m_bean.setColumnDelimiter(m_bean.getColumnDelimiter());
      }
      catch(IllegalUserDataException ex)
      {
        m_bean.setDefaultColumnDelimiter();
      }
      m_utm.refreshElement(delimiterWidget);

      // The escape character exists only at V5R4M0 or higher, matching manageDefaults and
      // manageDelimiterControls.
      if (m_env.atVRMOrHigher(DBU_Constants.V5R4M0))
      {
        //Reset the string escape character (some of the supported values are CCSID sensitive)
        delimiterWidget = isImport() ? ImportPanels.Widgets.StringEscapeCharacter : ExportPanels.Widgets.StringEscapeCharacter;
        try
        {
          m_bean.setStringEscapeCharacter(m_bean.getStringEscapeCharacter());
        }
        catch(IllegalUserDataException ex)
        {
          m_bean.setDefaultStringEscapeCharacter();
        }
        // After the refreshes, manageDelimiterControls recomputes which hex fields are shown.
        m_utm.refreshElement(delimiterWidget);
      }

      //Update the Hex widgets
      manageDelimiterControls();
  }

  //**********************************************************************************
  private boolean verifyPanelChanges(int panelPosition)
  {
    //
    // Get the UTM to stuff values from last updates and the bean to verify
    //

    boolean bIsImport = isImport();
    // The mode is read once, and bIsImport and bIsExport are always opposites.
    boolean bIsExport = isExport();
    // On a properties panel, any delimiter currently set to a hex choice has its hex entry field
    // stored into the bean first. A bad hex value makes storeElement throw, which stops navigation
    // with a task message.
    if ((bIsImport && (panelPosition == ImportPanels.IMPORT_FILE_PROPERTIES_1)) ||
        (bIsExport&& (panelPosition == ExportPanels.EXPORT_FILE_PROPERTIES)) )
    {
      try
      {
        String stringDelim = null;
        String delWidget = null;

        // Store any hex delimiter values
        stringDelim = m_bean.getStringDelimiter();
        delWidget = bIsImport ? ImportPanels.Widgets.StringDelimiterHex : ExportPanels.Widgets.StringDelimiterHex;
        // The string delimiter counts as hex when it equals either the EBCDIC or the ASCII
        // hex-value string.
        if ( stringDelim.equals(m_helpers.getEBCDICHexValueString()) || stringDelim.equals(m_helpers.getASCIIHexValueString()))
        {
          m_utm.storeElement( delWidget );
        }

        //Store any hex escape char values
        stringDelim = m_bean.getStringEscapeCharacter();
        delWidget = bIsImport ? ImportPanels.Widgets.StringEscapeCharacterHex : ExportPanels.Widgets.StringEscapeCharacterHex;
        if ( stringDelim.equals(m_helpers.getEBCDICHexValueString()) || stringDelim.equals(m_helpers.getASCIIHexValueString()))
        {
          m_utm.storeElement( delWidget );
        }

        stringDelim = m_bean.getColumnDelimiter();
        delWidget = bIsImport ? ImportPanels.Widgets.ColumnDelimiterHex : ExportPanels.Widgets.ColumnDelimiterHex;
        if ( stringDelim.equals(m_helpers.getEBCDICHexValueString()) || stringDelim.equals(m_helpers.getASCIIHexValueString()))
        {
          m_utm.storeElement( delWidget );
        }

        stringDelim = m_bean.getRowDelimiter();
        delWidget = bIsImport ? ImportPanels.Widgets.RowDelimiterHex : ExportPanels.Widgets.RowDelimiterHex;
        // The row delimiter is checked only against the EBCDIC hex string. This matches
        // manageDelimiterControls, which shows the row hex field only in that case.
        if ( stringDelim.equals(m_helpers.getEBCDICHexValueString()))
        {
          m_utm.storeElement( delWidget );
        }
      }
      catch(IllegalUserDataException ex)
      {
        // Returning false keeps the user on the panel.
        new DBU_TaskMessage(ex, m_env, m_utm).display();
        return false;
      }
    }

    try
    {
      // The first import properties panel validates delimiters without date and time formats,
      // because those widgets live on the second panel. The second import panel and the single
      // export panel pass true.
      if (bIsImport && (panelPosition == ImportPanels.IMPORT_FILE_PROPERTIES_1))
      {
        m_helpers.validateAllDelimiters(false /*No date or time format*/, m_env);
      }

      if (bIsImport && (panelPosition == ImportPanels.IMPORT_FILE_PROPERTIES_2))
      {
        m_helpers.validateAllDelimiters(true /*date or time format*/, m_env);
      }

      // Export holds delimiters and date and time formats on one panel, so a single full
      // validation runs.
      if (bIsExport && (panelPosition == ExportPanels.EXPORT_FILE_PROPERTIES))
      {
        m_helpers.validateAllDelimiters(true /*date or time format*/, m_env);
      }

      // If we're leaving the selection panel with a query selected, validate the query.
      if (bIsExport &&  panelPosition == ExportPanels.SUBSET &&
          (m_helpers.isSubsetCriteriaSelected(2))) // query
      {
          // A query that fails validation keeps the user on the subset panel.
          if( !((DBF_ExportBean) m_bean).validateSQLQuery())
            return false; // failed validation
      } // query

      // If we're leaving the selection panel and the subset is rows, store the row information.
       if (((bIsImport && panelPosition == ImportPanels.SUBSET) ||
            (bIsExport  && panelPosition == ExportPanels.SUBSET)) &&
          (m_helpers.isSubsetCriteriaSelected(1)))
      {
        // With the rows subset selected, the helpers read the row range from the bean before the
        // next panel.
        m_helpers.getSubsetInformation();
      } // end for subset

      // Leaving the import target panel shows up to two warnings, one for datalink columns and one
      // for LOB columns. Each can stop navigation if display() returns 1.
      if (bIsImport && panelPosition == ImportPanels.TARGET_TABLE )
      {
        //Put up a warning if the db object contains datalink columns explaining how the
        //import will work.

        if(m_helpers.dbObjectHasDatalinkColumns())
        {
          // A display result of 1 returns false and the user stays on the panel.
          if(new DBU_TaskMessage(m_env.getString("IMPORT_TARGET_TABLE_WARNING"),
                                 3, 1, m_env, m_utm).display() == 1)
          {
            return false;
          }
        }

        //Put up a warning if the db object contains lob columns
        if(m_helpers.dbObjectHasLobColumns())
        {
          // The LOB warning is checked after the datalink warning, so a table with both columns
          // shows both messages unless the first stops navigation.
          if(new DBU_TaskMessage(m_env.getString("IMPORT_LOB_WARNING"),
                                 3, 1, m_env, m_utm).display() == 1)
          {
            return false;
          }
        }

      }

      // Leaving the export source panel with LOB or datalink columns shows one warning. A display
      // result of 1 stops navigation.
      if(bIsExport && panelPosition == ExportPanels.SOURCE_TABLE && m_helpers.dbObjectHasLobOrDatalinkColumns())
      {
        //Put up a warning if the db object contains lob or datalink columns explaining how the
        //export will work.
        if(new DBU_TaskMessage(m_env.getString("EXPORT_SOURCE_TABLE_WARNING"),
                               3, null, 1, m_env, m_utm).display() == 1)
        {
          return false;
        }
      }
    }
    catch(IllegalUserDataException ex)
    {
      // Validation exceptions from the helpers or the bean are shown to the user as task messages.
      new  DBU_TaskMessage(ex, m_env, m_utm).display();
      return false; // Cease navigation.
    }

    // Panels with no checks always pass.
    return true; // Verification passed
  }

  //**********************************************************************************
  public void selectionChanged(TaskSelectionEvent e)
  {
  }

  //**********************************************************************************
  private void manageControls(int nPosition)
  {
    // Defaults are applied only on a panel's first visit, so later visits keep the user's choices.
    // RESTORE_DEFAULTS is the only other path into manageDefaults.
    if( !m_panelDetails[nPosition].bDefaultsInitialized )
      manageDefaults(nPosition);

    if( isImport() )
      manageControlsForImport(nPosition);
    else
      manageControlsForExport(nPosition);
  }
  //**********************************************************************************
  private void manageDefaults(int nPosition)
  {
    //
    // Place any defaults our beans want to assign here so the pages show them
    //
    boolean actionSucceeded = true;
    // On a console that requires UI-neutral code, each default is followed by an explicit refresh
    // of its widget. Otherwise the defaults only change the bean here.
    boolean isConsole = m_env.doesConsoleRequireUINeutralCode();
    if( isImport() )
    {
      // The import bean is cast once for its import-only setters.
      DBF_ImportBean beanParallelImport = (DBF_ImportBean)m_bean;
      switch(nPosition)
      {
        // This panel only defaults the delimited or fixed format choice.
        case ImportPanels.IMPORT_FILE: // Data File panel

          m_bean.setDefaultDataFileFormatSelection();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.DataFileFormatRadio);
          }

          break;
        case ImportPanels.IMPORT_FILE_PROPERTIES_1: // File Properties panel

          // The CCSID and the delimiters are defaulted in this order. The escape character is
          // included only at V5R4M0 or higher.
          m_bean.setDefaultCCSIDOfDataFile(); // CCSID
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.CCSIDOfDataFile);
          }

          m_bean.setDefaultStringDelimiter();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.StringDelimiter);
          }

          if (m_env.atVRMOrHigher(DBU_Constants.V5R4M0))
          {
            m_bean.setDefaultStringEscapeCharacter();
            if( isConsole )
            {
              m_utm.refreshElement(ImportPanels.Widgets.StringEscapeCharacter);
            }
          }

          m_bean.setDefaultColumnDelimiter();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.ColumnDelimiter);
          }

          m_bean.setDefaultRowDelimiter();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.RowDelimiter);
          }

          // The maximum row length default comes from the import bean. manageControlsForImport may
          // reset it again depending on the row delimiter.
          beanParallelImport.setDefaultMaximumRowLength();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.MaximumRowLength);
          }

          m_bean.setDefaultRemoveBlanks();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.RemoveBlanks);
          }

          break;

        case ImportPanels.IMPORT_FILE_PROPERTIES_2: // File Properties panel 2

          m_bean.setDefaultDecimalSeparator();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.DecimalSeparator);
          }

          m_bean.setDefaultTimeFormat();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.TimeFormat);
          }

          // The separator defaults come from the import bean. manageControlsForImport re-defaults
          // them each time this panel is managed.
          beanParallelImport.setDefaultTimeSeparator();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.TimeSeparator);
          }

          m_bean.setDefaultDateFormat();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.DateFormat);
          }

          beanParallelImport.setDefaultDateSeparator();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.DateSeparator);
          }

          break;

        case ImportPanels.SUBSET: // Subset panel

          m_bean.setDefaultSubsetSelection();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.SubsetRadio);
          }

         // The parallel copy choice is defaulted here, even though manageControlsForImport may
         // hide it when parallelism is not allowed.
         beanParallelImport.setDefaultParallelTasksSelection(); // parallel or not
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.ParallelRadio);
        }
        // The query attributes bean's processing option is cleared, and the ParallelTasks widget
        // is refreshed on the console.
        m_chgqryaBean.setProcessingOption(null);
        if( isConsole )
        {
          m_utm.refreshElement(ImportPanels.Widgets.ParallelTasks);
        }

          // The row range defaults cover last row or number of rows, first row, last row and
          // number of rows.
          m_bean.setDefaultLastRowSelection(); //last row radio
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.LastRowOrNumberOfRowsRadio);
          }

          m_bean.setDefaultFirstRow();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.FirstRow);
          }

          m_bean.setDefaultLastRow();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.LastRow);
          }

          m_bean.setDefaultNumberOfRows();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.NumberOfRows);
          }

          break;

        case ImportPanels.TARGET_TABLE: // Target table panel
          // Schema, table and partition are defaulted together by the import bean.
          beanParallelImport.setDefaultTargetTableInformation();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.TargetSchema);
            m_utm.refreshElement(ImportPanels.Widgets.TargetTable);
            m_utm.refreshElement(ImportPanels.Widgets.TargetPartition);
          }
          break;

        case ImportPanels.TARGET_TABLE_OPTIONS:  // Target table options panel

          // Existing rows, null values and identity handling always get defaults, whether or not
          // their widgets are later shown.
          beanParallelImport.setDefaultExistingRowsSelection();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.ExistingRowsRadio);
          }

          beanParallelImport.setDefaultNullValuesSelection();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.NullValuesRadio);
          }

          beanParallelImport.setDefaultIdentitySelection();
          if( isConsole )
          {
            m_utm.refreshElement(ImportPanels.Widgets.IdentityRadio);
          }

          // The binary column CCSID exists only at V5R4M0 or higher.
          if (m_env.atVRMOrHigher(DBU_Constants.V5R4M0))
          {
            m_bean.setDefaultCCSIDOfBinaryColumns();
            if( isConsole )
            {
              m_utm.refreshElement(ImportPanels.Widgets.CCSIDOfBinaryColumns);
            }
          }

          // The decfloat rounding mode exists only at V6R1M0 or higher.
          if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
          {
            beanParallelImport.setDefaultDecfloatRoundingMode();
            if( isConsole )
            {
              m_utm.refreshElement(ImportPanels.Widgets.DecfloatRoundingMode);
            }
          }

          break;

        // For an unknown position the flag stays false and bDefaultsInitialized is not set.
        default:
          actionSucceeded = false;
          DBU_Tools.trace("manageDefaults() unknown panel (" + nPosition + ") passed in");
          break;
      }
    }
    else
    {
      // The export bean is cast once for its export-only setters.
      DBF_ExportBean beanExport = (DBF_ExportBean)m_bean;  // Export bean object
      switch( nPosition )
      {
        case ExportPanels.SOURCE_TABLE:// Source table panel
          // Schema, object and partition are defaulted together by the export bean.
          beanExport.setDefaultSourceTableOrViewInformation();
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.SourceSchema);
            m_utm.refreshElement(ExportPanels.Widgets.SourceTableOrView);
            m_utm.refreshElement(ExportPanels.Widgets.SourcePartition);
          }
          break;

        case ExportPanels.SUBSET:    // Selection criteria panel

          m_bean.setDefaultFirstRow();
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.FirstRow);
          }

          m_bean.setDefaultLastRow();
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.LastRow);
          }

          m_bean.setDefaultNumberOfRows();
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.NumberOfRows);
          }

          // This default query becomes the template that getNextGroup compares against on later
          // visits to decide whether to regenerate it.
          beanExport.setDefaultSQLQuery();                          // SQL query selection
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.SQLQuery);
          }

          m_bean.setDefaultLastRowSelection(); // last row radio
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.LastRowOrNumberOfRowsRadio);
          }

          // The subset radio is defaulted last, after the query, on the subset panel.
          m_bean.setDefaultSubsetSelection();
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.SubsetRadio);
          }

          break;

        case ExportPanels.EXPORT_FILE: // File panel
          // Only the format choice is defaulted on the export file panel.
          m_bean.setDefaultDataFileFormatSelection(); // Default format
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.DataFileFormatRadio);
          }
          break;

        case ExportPanels.EXPORT_FILE_PROPERTIES:  // File properties panel
          // Both CCSID and code page are defaulted, even though manageControlsForExport shows at
          // most one of them.
          m_bean.setDefaultCCSIDOfDataFile(); // CCSID
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.CCSIDOfDataFile);
          }

          beanExport.setDefaultCodePageOfDataFile(); // Code page
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.CodePageOfDataFile);
          }

          m_bean.setDefaultStringDelimiter();
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.StringDelimiter);
          }

          // The escape character and the binary column CCSID both need V5R4M0 or higher.
          if (m_env.atVRMOrHigher(DBU_Constants.V5R4M0))
          {
            m_bean.setDefaultStringEscapeCharacter();
            if( isConsole )
            {
              m_utm.refreshElement(ExportPanels.Widgets.StringEscapeCharacter);
            }

            m_bean.setDefaultCCSIDOfBinaryColumns();
            if( isConsole )
            {
              m_utm.refreshElement(ExportPanels.Widgets.CCSIDOfBinaryColumns);
            }
          }

          m_bean.setDefaultColumnDelimiter();
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.ColumnDelimiter);
          }

          m_bean.setDefaultRowDelimiter();
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.RowDelimiter);
          }

          m_bean.setDefaultDecimalSeparator();
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.DecimalSeparator);
          }

          m_bean.setDefaultTimeFormat();
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.TimeFormat);
          }

          m_bean.setDefaultDateFormat();
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.DateFormat);
          }

          beanExport.setDefaultInsertNullValueIndicator(); // Insert null setting
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.InsertNullValueIndicator);
          }

          m_bean.setDefaultRemoveBlanks(); // Remove blanks
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.RemoveBlanks);
          }

          // ReplaceData is defaulted even when the file does not exist and the widget is hidden.
          beanExport.setDefaultReplaceData();
          if( isConsole )
          {
            m_utm.refreshElement(ExportPanels.Widgets.ReplaceData);
          }

          // Numeric column padding and stream file authority need V6R1M0 or higher.
          if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
          {
            beanExport.setDefaultNumericColumnPadding();
            if( isConsole )
            {
              m_utm.refreshElement(ExportPanels.Widgets.NumericColumnPadding);
            }

            beanExport.setDefaultStreamFileAuthority();
            if( isConsole )
            {
              m_utm.refreshElement(ExportPanels.Widgets.StreamFileAuthority);
            }
          }

          break;

        default:
          actionSucceeded = false;
          DBU_Tools.trace("manageDefaults() unknown panel (" + nPosition + ") passed in");
          break;
      }
    }

    // Only known positions are marked initialized, so an unknown position gets retried on its next
    // visit.
    if( actionSucceeded )
    {
      m_panelDetails[nPosition].bDefaultsInitialized = true;
    }
  }

  //**********************************************************************************
  private int getNextGroupForImport(int nCurrentPosition)
  {
    // nNextPosition ends as the next panel index, or -1.
    int nNextPosition = 0;
    // The import order is strictly linear, from the file panel through both properties panels,
    // subset and target table, to the options.
    switch (nCurrentPosition)
    {
      case ImportPanels.IMPORT_FILE:
        nNextPosition = ImportPanels.IMPORT_FILE_PROPERTIES_1;
        break;
      case ImportPanels.IMPORT_FILE_PROPERTIES_1:
        nNextPosition = ImportPanels.IMPORT_FILE_PROPERTIES_2;
        break;
      case ImportPanels.IMPORT_FILE_PROPERTIES_2:
        nNextPosition = ImportPanels.SUBSET;
        break;
      case ImportPanels.SUBSET:
        nNextPosition = ImportPanels.TARGET_TABLE;
        break;
      case ImportPanels.TARGET_TABLE:
        nNextPosition = ImportPanels.TARGET_TABLE_OPTIONS;
        break;
      // The last panel is traced and then falls through, so it too gets -1.
      case ImportPanels.LAST_PANEL:
        DBU_Tools.trace("getNextGroupForImport() called for the last panel " + nCurrentPosition + "and should not have been.");
        // falls through to the failure case
      default:
        // -1 marks that no next panel exists.
        nNextPosition = -1; // fail
        DBU_Tools.trace("getNextGroupForImport() unknown panel (" + nCurrentPosition + ") passed in");
        break;
    }

    return nNextPosition;
  }

  //**********************************************************************************
  private int getGroupPositionForImport(int nCurrentPosition)
  {
    // For example, the file panel gives 1, the options panel (LAST_PANEL) gives 3, and SUBSET
    // gives 2.
    int nPosition = 0;
    switch (nCurrentPosition)
    {
      case ImportPanels.IMPORT_FILE:
        nPosition = 1;
        break;
      case ImportPanels.LAST_PANEL:
        nPosition = 3;
        break;
      default:
        nPosition = 2;
        break;
    }

    return nPosition;
  }

  //**********************************************************************************
  private void manageControlsForImport(int nPosition)
  {
    // An invalid position yields "NOT VALID", which then becomes part of the graphic group names.
    String panelName = getPanelNameFromPosition(nPosition);

    //
    // Add wizard graphic
    //
    addWizardGraphic(nPosition, panelName);

    //
    // Enable and disable the specified controls for this panel
    //

    try
    {
      // Each case sets visibility or editability for one import panel. Any exception is traced and
      // the panel is left as it was.
      switch(nPosition)
      {
        case ImportPanels.SUBSET :

          /* Hide the "Copy rows in parallel" option if
           * parallelism is not allowed for this system or if this file
           * does not allow parallelism
           */
          boolean bParallelismEnabledOnHost = m_helpers.isParallelismEnabledOnHost(false);
          // Parallel copy is offered only when the host allows it and the data file object enables
          // parallel data copy.
          boolean bEnablesParallelDataCopy = m_helpers.getDataFileObject().enablesParallelDataCopy(false);
          boolean isParallelismAllowed = bParallelismEnabledOnHost && bEnablesParallelDataCopy;

          // The prompt and the radio share one flag, so they always appear and disappear together.
          m_utm.setShown(ImportPanels.Widgets.ParallelRadio,isParallelismAllowed);
        m_utm.setShown(ImportPanels.Widgets.ImportParallelPrompt,isParallelismAllowed);
          break;

        case ImportPanels.IMPORT_FILE             :
          break;

        // Delimiter widgets are refreshed first, then the CCSID field and the maximum row length
        // are adjusted.
        case ImportPanels.IMPORT_FILE_PROPERTIES_1:
          manageDelimiterControls();

          // For a database file, the CCSID is editable only when the file has a hex CCSID.
          // Otherwise it is reset to default and hidden. Stream files always hide it.
          boolean isNotStreamFile = !m_helpers.getDataFileObject().isStreamFile();
          if(isNotStreamFile)
          {
              if(m_helpers.getDataFileObject().isHexCCSID())
            {
              m_utm.setShown(ImportPanels.Widgets.CCSIDOfDataFile,true);
              m_utm.setReadOnly(ImportPanels.Widgets.CCSIDOfDataFile,false);
            }
            else
            {
              // The bean's CCSID is reset before the widget is hidden, so a hidden field never
              // carries an old value.
              m_bean.setDefaultCCSIDOfDataFile();
              m_utm.refreshElement(ImportPanels.Widgets.CCSIDOfDataFile);

              m_utm.setShown( ImportPanels.Widgets.CCSIDOfDataFile, false);
            }
          }
          else
          {
              //stream files
              m_utm.setShown( ImportPanels.Widgets.CCSIDOfDataFile,false);
          }

          // The row delimiter is compared with the localized "NONE" string. Only that choice lets
          // the user edit the maximum row length. Any other choice resets it to default and locks
          // it.
          if( m_bean.getRowDelimiter().equals(m_env.getString("NONE")) )
          {
            // No row delimiter, so enable the maximum row length field
            m_utm.setReadOnly( ImportPanels.Widgets.MaximumRowLength, false);
          }
          else
          {
            // Set default and disable the maximum row length field
            ((DBF_ImportBean) m_bean).setDefaultMaximumRowLength();
            m_utm.refreshElement(ImportPanels.Widgets.MaximumRowLength);
            m_utm.setReadOnly( ImportPanels.Widgets.MaximumRowLength, true);
          }
          break;

        case ImportPanels.IMPORT_FILE_PROPERTIES_2:
          // A date format with a fixed separator disables the separator widget. The separator is
          // re-defaulted each time, and the YYMD format hides it entirely.
          boolean bCanSep = m_helpers.getDateTimeFormatTools().
                          dateFormatHasFixedSeparator(m_bean.getDateFormat());
          ((DBF_ImportBean) m_bean).setDefaultDateSeparator();
          m_utm.setEnabled(ImportPanels.Widgets.DateSeparator, !bCanSep);
          if(m_bean.getDateFormat().equals(m_env.getString("DATE_FORMAT_YYMD")))
          {
            m_utm.setShown(ImportPanels.Widgets.DateSeparator, false);
          }
          else
          {
            m_utm.setShown(ImportPanels.Widgets.DateSeparator, true);
          }
          // The refresh shows the re-defaulted separator in its new state.
          m_utm.refreshElement(ImportPanels.Widgets.DateSeparator);  // Change the state of this one

          // The time separator follows the same pattern, without a hide case.
          bCanSep = m_helpers.getDateTimeFormatTools().
                          timeFormatHasFixedSeparator(m_bean.getTimeFormat());
          ((DBF_ImportBean) m_bean).setDefaultTimeSeparator();
          m_utm.setEnabled(ImportPanels.Widgets.TimeSeparator, !bCanSep);
          m_utm.refreshElement(ImportPanels.Widgets.TimeSeparator);  // Change the state of this one
          break;

        case ImportPanels.TARGET_TABLE            :

          // Make the target table selection combos read-only.
          m_utm.setReadOnly( ImportPanels.Widgets.TargetTable, true);
          // The target combos are read-only, so values can only come from their lists.
          m_utm.setReadOnly( ImportPanels.Widgets.TargetSchema, true);
          m_utm.setReadOnly( ImportPanels.Widgets.TargetPartition, true);

          break;

        case ImportPanels.TARGET_TABLE_OPTIONS    :

          // If no identity columns, then hide identity options
          boolean bHasIdentity = m_helpers.dbObjectHasIdentityOrRowidColumns();
          // The identity widgets are shown only for targets with identity or rowid columns.
          m_utm.setShown(ImportPanels.Widgets.IdentityLabel, bHasIdentity);
          m_utm.setShown(ImportPanels.Widgets.IdentityRadio, bHasIdentity);
          if (m_env.atVRMOrHigher(DBU_Constants.V5R4M0))
          {
            // bHasIdentity is reused here for binary character columns, and below for decfloat
            // columns.
            bHasIdentity = m_helpers.dbObjectHasBinaryCharacterColumns();
            m_utm.setShown(ImportPanels.Widgets.CCSIDOfBinaryColumns, bHasIdentity);
          }
          else
          {
            m_utm.setShown(ImportPanels.Widgets.CCSIDOfBinaryColumns, false);
          }

          if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
          {
            bHasIdentity = m_helpers.dbObjectHasDecfloatColumns();
            m_utm.setShown(ImportPanels.Widgets.DecfloatRoundingMode, bHasIdentity);
          }
          else
          {
            m_utm.setShown(ImportPanels.Widgets.DecfloatRoundingMode, false);
          }

          // The command button is hidden on consoles that require UI-neutral code.
          if(m_env.doesConsoleRequireUINeutralCode())
          {
            m_utm.setShown(ImportPanels.Widgets.ShowCommandButton,false);
          }
          break;

        default:
          DBU_Tools.trace("manageControlsForImport() unknown panel (" + nPosition + ") passed in");
          break;
      }
    }
    catch(Exception ex)
    {
      // Any exception while adjusting the import panels is only traced.
      DBU_Tools.trace("Exception in manageControlsForImport():", ex);
    }
  }

  //**********************************************************************************
  private int getNextGroupForExport(int nCurrentPosition)
  {
    // nNextPosition ends as the next export panel, the last panel itself, or -1.
    int nNextPosition = 0;

    switch (nCurrentPosition)
    {
      case ExportPanels.SOURCE_TABLE:
        nNextPosition = ExportPanels.SUBSET;
        break;
      case ExportPanels.SUBSET:
        nNextPosition = ExportPanels.EXPORT_FILE;
        break;
      case ExportPanels.EXPORT_FILE:
        nNextPosition = ExportPanels.EXPORT_FILE_PROPERTIES;
        break;
      // Asked for a panel after the last one, the method returns the same panel after tracing it.
      case ExportPanels.EXPORT_FILE_PROPERTIES:
        nNextPosition = ExportPanels.EXPORT_FILE_PROPERTIES;
        DBU_Tools.trace("getNextGroupForExport() called for the last panel " + nCurrentPosition + "and should not have been.");
        break;
      default:
        // -1 marks an unknown position.
        nNextPosition = -1; // fail
        DBU_Tools.trace("getNextGroupForExport() unknown panel (" + nCurrentPosition + ") passed in");
        break;
    }

    return nNextPosition;
  }

  //**********************************************************************************
  private int getGroupPositionForExport(int nCurrentPosition)
  {
    // The first panel maps to 1, the file properties panel to 3, and the subset and file panels to
    // 2.
    int nPosition = 0;

    switch(nCurrentPosition)
    {
      case ExportPanels.SOURCE_TABLE: // Source table panel
        nPosition = 1;
        break;
      case ExportPanels.EXPORT_FILE_PROPERTIES: // File Properties panel
        nPosition = 3;
        break;
      default:
        nPosition = 2;
        break;
    }

    return nPosition;
  }

  //**********************************************************************************
  private void manageControlsForExport(int nPosition)
  {
    // An invalid position yields "NOT VALID", which is passed on to addWizardGraphic as the panel
    // name.
    String panelName = getPanelNameFromPosition(nPosition);

    //
    // Add wizard graphic
    //
    addWizardGraphic(nPosition, panelName);

    //
    // Enable and disable the specified controls for this panel.
    //
    try
    {
      switch(nPosition)
      {
        case ExportPanels.SOURCE_TABLE :    // Source table panel

          // The source combos are read-only, so values can only come from their lists.
          m_utm.setReadOnly( ExportPanels.Widgets.SourceTableOrView, true);
          m_utm.setReadOnly( ExportPanels.Widgets.SourceSchema, true);
          m_utm.setReadOnly( ExportPanels.Widgets.SourcePartition, true);
          break;

        case ExportPanels.SUBSET :
          // Hide SQL assist button on the console
          if(m_env.doesConsoleRequireUINeutralCode())
          {
            // On the console, SQL Assist is hidden and the query's mandatory flag is left as it
            // is.
            m_utm.setShown(ExportPanels.Widgets.SQLAssistButton, false);
          }
          else
          {
            // Make the SQL query optional
            m_utm.setMandatory(ExportPanels.Widgets.SQLQuery, false);
          }
          break;

        case ExportPanels.EXPORT_FILE             :

          break;

        case ExportPanels.EXPORT_FILE_PROPERTIES  :


          // bIsDelimited is true when isDataFileDelimited() returns false.
          // InsertNullValueIndicator is shown on that value.
          boolean bIsDelimited = !(m_helpers.isDataFileDelimited());
          boolean bAtLeastV5R4 = m_env.atVRMOrHigher(DBU_Constants.V5R4M0);
          manageDelimiterControls();

          // Stream and existence state are read once, and the visibility rules below combine them.
          boolean bIsStreamFile = m_helpers.getDataFileObject().isStreamFile();
          boolean bIsNotStreamFile = !(bIsStreamFile);
          boolean fileExists = m_helpers.getDataFileObject().exists();

          // Stream files get the code page, database files the CCSID
          m_utm.setShown(ExportPanels.Widgets.CodePageOfDataFile, !bIsNotStreamFile);
          // The next two setShown calls override these. In the end the code page is shown only for
          // a new stream file, and the CCSID only for a database file that is new or has a hex
          // CCSID. For example, an existing stream file hides both.
          m_utm.setShown(ExportPanels.Widgets.CCSIDOfDataFile, bIsNotStreamFile);

          // The code page is only shown for new stream files.
          m_utm.setShown(ExportPanels.Widgets.CodePageOfDataFile,
                         (!fileExists && (!bIsNotStreamFile)) );

          // The CCSID is shown for new database files, or existing ones with a hex CCSID.
          m_utm.setShown(ExportPanels.Widgets.CCSIDOfDataFile,
                         (bIsNotStreamFile && (!fileExists || m_helpers.getDataFileObject().isHexCCSID())));

          // Replace the data
          m_utm.setShown(ExportPanels.Widgets.ReplaceData, fileExists);

          // Insert null value indicator
          m_utm.setShown(ExportPanels.Widgets.InsertNullValueIndicator,bIsDelimited);

          // Remove trailing blanks is only shown for V5R4 and up
          if (!bAtLeastV5R4)
          {
            // Below V5R4M0, RemoveBlanks is hidden. At V5R4M0 or higher its visibility is left as
            // it is.
            m_utm.setShown(ExportPanels.Widgets.RemoveBlanks, false);
          }

          // Binary column CCSID only shown for V5R4 and higher if such columns are found in the DB object
          if (bAtLeastV5R4)
          {
            // The binary CCSID widget is shown only if the source has binary character columns.
            boolean shown = m_helpers.dbObjectHasBinaryCharacterColumns();
            m_utm.setShown(ExportPanels.Widgets.CCSIDOfBinaryColumns, shown);
          }
          else
          {
            m_utm.setShown(ExportPanels.Widgets.CCSIDOfBinaryColumns, false);
          }

          // At V6R1M0 or higher, stream file authority appears only for a new stream file, and
          // padding only when the source has numeric columns.
          if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
          {
            //Stream file authority, for new stream files only
            m_utm.setShown(ExportPanels.Widgets.StreamFileAuthority,
              bIsStreamFile && (!fileExists));

            //Numeric column padding
            m_utm.setShown(ExportPanels.Widgets.NumericColumnPadding, m_helpers.dbObjectHasNumericColumns());
          }
          else
          {
            //Stream file authority
            m_utm.setShown(ExportPanels.Widgets.StreamFileAuthority, false);

            //Numeric column padding
            m_utm.setShown(ExportPanels.Widgets.NumericColumnPadding, false);
          }

          // The command button is hidden on consoles that require UI-neutral code.
          if(m_env.doesConsoleRequireUINeutralCode())
          {
            m_utm.setShown(ExportPanels.Widgets.ShowCommandButton,false);
          }

          break;
          default:
            DBU_Tools.trace("manageControlsForExport() unknown panel (" + nPosition + ") passed in");
            break;
      }
    }
    catch(Exception ex)
    {
      DBU_Tools.trace("Exception in manageControlsForExport:", ex);
    }
  }
  //**********************************************************************************
  private void manageDelimiterControls()
  {
    // Widget names are chosen by mode. maxRowLength is set only for import and used only under the
    // same check.
    String stringDel=null, columnDel=null, hexSE=null;
    String stringDelHex=null,columnDelHex=null,stringSEHex=null,
           rowDel=null, rowDelHex=null;
    String maxRowLength=null;
    String inputStringDelHex, inputColumnDelHex, inputStringSEHex;
    String inputRowDelHex;

    //Import and export have different widget names
    if(m_bImportOperation)
    {
      stringDel        = ImportPanels.Widgets.StringDelimiter;
      columnDel        = ImportPanels.Widgets.ColumnDelimiter;
      hexSE            = ImportPanels.Widgets.StringEscapeCharacter;
      stringDelHex     = ImportPanels.Widgets.StringDelimiterHex;
      columnDelHex     = ImportPanels.Widgets.ColumnDelimiterHex;
      stringSEHex      = ImportPanels.Widgets.StringEscapeCharacterHex;
      rowDel           = ImportPanels.Widgets.RowDelimiter;
      rowDelHex        = ImportPanels.Widgets.RowDelimiterHex;
      maxRowLength     = ImportPanels.Widgets.MaximumRowLength;
    }
    else
    {
      stringDel        = ExportPanels.Widgets.StringDelimiter;
      columnDel        = ExportPanels.Widgets.ColumnDelimiter;
      hexSE            = ExportPanels.Widgets.StringEscapeCharacter;
      stringDelHex     = ExportPanels.Widgets.StringDelimiterHex;
      columnDelHex     = ExportPanels.Widgets.ColumnDelimiterHex;
      stringSEHex      = ExportPanels.Widgets.StringEscapeCharacterHex;
      rowDel           = ExportPanels.Widgets.RowDelimiter;
      rowDelHex        = ExportPanels.Widgets.RowDelimiterHex;
    }

    // The escape character and its hex field are possible only at V5R4M0 or higher.
    boolean bShowSE = m_env.atVRMOrHigher(DBU_Constants.V5R4M0);
    boolean bDataFileDelimitedFormat = m_helpers.isDataFileDelimited();
    boolean bIsStreamFile = m_helpers.getDataFileObject().isStreamFile();
    boolean bIsNotStreamFile = !(bIsStreamFile);

    // The string and column delimiters show only for delimited files. The import maximum row
    // length shows only for non-delimited files.
    m_utm.setShown(stringDel,     bDataFileDelimitedFormat);
    m_utm.setShown(columnDel,     bDataFileDelimitedFormat);
    if(m_bImportOperation)
      m_utm.setShown(maxRowLength,  !bDataFileDelimitedFormat);

    if( bShowSE )
      m_utm.setShown(hexSE,         bDataFileDelimitedFormat);
    else
      m_utm.setShown(hexSE,         false); // No escape char below V5R4

    // The row delimiter is read-only for stream files
    m_utm.setReadOnly(rowDel, bIsStreamFile);

    // These strings are the delimiter choices that call for a hex entry field.
    String sHexEBCDIC = m_helpers.getEBCDICHexValueString();
    String sHexAscii  = m_helpers.getASCIIHexValueString();

    // If the values of the delimiters are ASCII or EBCDIC hex selections, the
    // matching hex entry fields need to be shown.
    inputStringDelHex = m_bean.getStringDelimiter();
    // The current bean values decide each hex field. All four getters must return non-null,
    // because equals is called on their results.
    inputColumnDelHex = m_bean.getColumnDelimiter();
    inputStringSEHex  = m_bean.getStringEscapeCharacter();
    inputRowDelHex    = m_bean.getRowDelimiter();

    // Show the string delimiter hex field for delimited files with a hex string delimiter.
    if( ( bDataFileDelimitedFormat ) &&
        ( inputStringDelHex.equals(sHexEBCDIC) || inputStringDelHex.equals(sHexAscii) ) )
    {
      // The string delimiter hex field needs both a delimited format and a hex choice.
      m_utm.setShown(stringDelHex, true);
    }
    else
    {
      m_utm.setShown(stringDelHex, false);
    }

    if( ( bDataFileDelimitedFormat ) &&
        ( inputColumnDelHex.equals(sHexEBCDIC) || inputColumnDelHex.equals(sHexAscii) ) )
    {
      // The column delimiter hex field follows the same rule as the string delimiter.
      m_utm.setShown(columnDelHex, true);
    }
    else
    {
      m_utm.setShown(columnDelHex, false);
    }

    // Show the string escape character hex field for V5R4 or newer delimited files
    // with a hex string escape character.
    if (bShowSE &&
       ( bDataFileDelimitedFormat ) &&
       ( inputStringSEHex.equals(sHexEBCDIC) || inputStringSEHex.equals(sHexAscii) ) )
    {
        // The escape character hex field additionally needs V5R4M0 or higher.
        m_utm.setShown(stringSEHex, true);
    }
    else
    {
        m_utm.setShown(stringSEHex, false);
    }

    if( (  bIsNotStreamFile ) &&
        ( inputRowDelHex.equals(sHexEBCDIC)  ) )
    {
      // The row delimiter hex field needs a database file and the EBCDIC hex choice. The ASCII hex
      // choice does not show it.
      m_utm.setShown(rowDelHex, true);
    }
    else
    {
      m_utm.setShown(rowDelHex, false);
    }

    // Showing or not showing these items may have affected the view layout...
    // so to be safe, we'll make sure we refresh them to ensure proper layout.
    m_utm.refreshElement(stringDelHex);
    // All eight delimiter widgets are refreshed whether or not their visibility changed.
    m_utm.refreshElement(stringSEHex);
    m_utm.refreshElement(columnDelHex);
    m_utm.refreshElement(rowDelHex);

    m_utm.refreshElement(stringDel);
    m_utm.refreshElement(hexSE);
    m_utm.refreshElement(columnDel);
    m_utm.refreshElement(rowDel);
  }

  //**********************************************************************************
  private String getPanelNameFromPosition(int nPosition)
  {
    // "NOT VALID" is returned, and traced, for a position outside the current wizard's names
    // array.
    String panelName = "NOT VALID";

    if( isImport() )
    {
      if( nPosition >= 0 && nPosition < ImportPanels.names.length )
        panelName = ImportPanels.names[nPosition];

    }
    else // Export
    {
      if( nPosition >= 0 && nPosition < ExportPanels.names.length )
        panelName = ExportPanels.names[nPosition];
    }

    // Callers receive the sentinel and use it as if it were a panel name.
    if( panelName.equals("NOT VALID") )
      DBU_Tools.trace("getPanelNameFromPosition(): panel name " + nPosition + " was not found");

    return panelName;
  }

  //**********************************************************************************
  private void addWizardGraphic(int nPosition, String panelName)
  {
    try
    {
      // A graphic is added once per panel, tracked by bHasGraphic.
      if( !m_panelDetails[nPosition].bHasGraphic )
      {
        // Add the wizard graphic to the panel that just opened
        String gobSuffix = "_WIZARD_GRAPHIC";
        // The group id is the panel name plus "_WIZARD_GRAPHIC" and is placed in the panel's
        // WizardGraphicPane. For example, the export subset panel gets
        // "ExportWiz_Subset_WIZARD_GRAPHIC".
        m_utm.addGroup("com.ibm.as400.opnav.dbfunction.DBFMRI2",
                      (isImport()) ? "Import_WizardGraphic" : "Export_WizardGraphic" ,
                       panelName + gobSuffix,
                       null,
                       panelName + ".WizardGraphicPane",
                       null);

        // The flag is set only after addGroup succeeds. If addGroup throws, the next visit tries
        // again.
        m_panelDetails[nPosition].bHasGraphic = true;
      }
    }
    catch (Exception ex)
    {
      // Failure to add a graphic is traced only.
      DBU_Tools.trace("Exception setting wizard graphic.", ex);
    }
  }

  //**********************************************************************************
  private boolean isImport()
  {
    return m_bImportOperation;
  }

  //**********************************************************************************
  private boolean isExport()
  {
    // Export is exactly "not import", so no third mode exists.
    return !(m_bImportOperation);
  }

  //**********************************************************************************
  private String browse(boolean bForDataFile)
  {
    // The result stays null on cancel or on any exception.
    String sDirOrFile = null;

    try
    {
      String startingPath;

      // A data file browse, and every export browse, starts from the data file path. An import
      // field definition file browse starts from the field definition file path.
      if( bForDataFile || (isExport()) )
      {
        startingPath = m_bean.getDataFile();
      }
      else
      {
        startingPath = ((DBF_ImportBean) m_bean).getFieldDefinitionFile();
      }

      // With no starting path, a data file browse starts in the user's home directory. A field
      // definition file browse starts at "/QSYS.LIB/" unless the home path already contains it.
      // For example, home "/home/abc" gives "/QSYS.LIB/" for a field definition file.
      if( startingPath == null || startingPath.equals("") )
      {
        startingPath = m_helpers.getUsersHomeDirectory();
        if( !bForDataFile && startingPath.indexOf("/QSYS.LIB/") < 0) // Only add /QSYS.LIB to FDF
        {
          startingPath = "/QSYS.LIB/";
        }
      }

      //Launch Browse dialog
      UINeutralFileChooser chooser = new UINeutralFileChooser(m_env.getAS400Object(), startingPath,m_env.getCciContext());
      // The chooser allows a single selection and files only, as the calls below set.
      chooser.setDialogType(0); // open dialog

      chooser.setMultiSelectionEnabled(false);
      chooser.setFileSelectionMode(0); // files only

      //Set the starting file as an IFSJavaFile object
      IFSJavaFile startingFile = new IFSJavaFile(m_env.getAS400Object(), startingPath);
      // The chooser is pre-selected on the starting path as an IFSJavaFile on the same system.
      chooser.setSelectedFile(startingFile);
      chooser.setApproveButtonText(m_env.getString("SELECT_BUTTON"));

      if(bForDataFile)
        chooser.setDialogTitle(m_env.getString("PANEL_TITLE_SELECT_DATA_FILE"));
      else
        chooser.setDialogTitle(m_env.getString("PANEL_TITLE_SELECT_FDF"));

      // The chooser opens in the parent directory of the starting file.
      chooser.setCurrentDirectory(startingFile.getParentFile());

      int returnVal = chooser.showOpenDialog(m_utm);
      // Only an approved choice produces a path. Any other return value leaves the result null.
      if(returnVal == 0) // approved
      {
        // The selection is read back as an IFSJavaFile to get its absolute path, which is then
        // passed through fixPCStylePath.
        sDirOrFile  = ((IFSJavaFile) chooser.getSelectedFile()).getAbsolutePath();

        // Fix up PC style paths (such as drive letters) returned by the chooser.
        sDirOrFile = m_helpers.fixPCStylePath(sDirOrFile);

        DBU_Tools.trace("Modified path:" + sDirOrFile);

      }
    }
    catch (Exception ex)
    {
      // Errors are shown to the user, and null is returned.
      new DBU_TaskMessage(ex, m_env, m_utm).display();
    }

    return sDirOrFile;
  }

  //**********************************************************************************
  private void doImportExportOperation()
  {
    // showProgress must run first. It sets m_progressStatus to IN_PROGRESS and creates m_progress
    // and m_tableBean, which the thread below locks and updates.
    showProgress(); // Put up progress dialog
    // Run the operation on a background thread.
    new Thread(
               new Runnable()
               {
                 // The thread picks an environment, adds the job log button, checks the data area,
                 // builds the script, runs it, and records the outcome in m_progressStatus for
                 // updateProgress to show.
                 public void run()
                 {
                   // Use the ASP of the database file we are reading or writing, if it has one.
                   //
                   DBU_DataFile dataFileObj = m_helpers.getDataFileObject();
                   DBU_Database asp;
                   // A database file with its own ASP database runs in that database. Stream files
                   // and files without one use the wizard's database.
                   if( dataFileObj.isStreamFile() == false && dataFileObj.getASPDatabase() != null )
                   {
                     asp = dataFileObj.getASPDatabase();
                   }
                   else
                   {
                     // This is the fallback for stream files or database files with no ASP
                     // database.
                     asp = m_env.getDatabaseObject();
                   }

                   // ***************************************************** Environment for the operation.
                   m_cpyximpfEnv = new DBU_Environment(m_env.getCciContext(),
                                                       asp,
                                                       false,
                                                       false,
                                                       null);

                   // Change to the the current user's home directory
                   changeHomeDirectory(m_cpyximpfEnv);

                   // *******************************************************
                   synchronized( m_progress )
                   {
                     // add in joblog button
                     DBF_ProgressOptions newOptions = m_progress.getCurrentOptions();
                     // The job log button is added under the m_progress lock, and it is bound to
                     // the operation environment created just above.
                     DBF_ProgressOptions.ButtonInformation joblogButton =
                     newOptions.new ButtonInformation(JOBLOG_BUTTON,
                                                      m_env.getString("JOBLOG_BUTTON"),
                                                      true,
                                                      true);

                     // The updated options are pushed to the dialog while the lock is still held.
                     newOptions.setJoblogButton(joblogButton, m_cpyximpfEnv);
                     m_progress.update(newOptions);
                   }

                   // ****************************************************** Make sure data area exists...
                   DBU_ImportExportTools.checkDataAreaObject(isImport(), m_env);

                   // After the script is built, a cancel that arrived meanwhile has moved the
                   // status away from IN_PROGRESS, and the thread returns without executing.
                   m_cpyximpfScript = m_helpers.createScript(m_chgqryaBean, m_cpyximpfEnv);
                   if( !m_progressStatus.equals(m_env.getString("IN_PROGRESS")) )
                     return;
                   try
                   {
                     // All errors from execute end in the catch below. Messages logged by the
                     // script are handled in the branch that follows.
                     m_cpyximpfScript.execute(false); // Do all the work..
                     // A non-empty exception log marks the run as failed and lists each message in
                     // the progress table.
                     Vector messages = m_cpyximpfScript.getExceptionLog();
                     if( null != messages && messages.size() > 0)
                     {
                       //we have messages to report
                       ItemDescriptor[][] itemsArray = new ItemDescriptor[messages.size() + 1][1];

                       // The same table bean object is the one updateProgressMessage locks, so row
                       // updates from the dialog and from this thread do not interleave.
                       synchronized( m_tableBean )
                       {
                       // keep the old number of rows message
                       ItemDescriptor[] itemsArray0 = m_tableBean.getProgressTableRowAt(0);

                       // Row 0 keeps the count message, and messages follow as FAILUREMSG0,
                       // FAILUREMSG1 and so on. For example, two logged exceptions give three
                       // rows.
                       itemsArray[0] = itemsArray0;
                       for( int i = 0; i < messages.size(); i++ )
                       {
                         // Each log entry is cast to Exception and its message text is used.
                         String failureMessage = ((Exception) messages.get(i)).getMessage();
                         itemsArray[i + 1][0] = new ItemDescriptor("FAILUREMSG" + i, failureMessage);
                       }

                       m_tableBean.setProgressTable(itemsArray);
                       }

                       // The status moves only from IN_PROGRESS, so a cancel recorded meanwhile is
                       // never overwritten.
                       if(m_progressStatus.equals(m_env.getString("IN_PROGRESS")))
                         m_progressStatus = m_env.getString("FAILED");
                     }
                     else
                     {
                       // An empty or null log counts as success.
                       if(m_progressStatus.equals(m_env.getString("IN_PROGRESS")))
                         m_progressStatus = m_env.getString("COMPLETE");
                     }
                   }
                   catch(Exception ex)
                   {
                     // An exception from the script is traced and reported as a failure.
                     DBU_Tools.trace("Exception running script", ex);
                     // An exception from the script also moves the status from IN_PROGRESS to
                     // FAILED only.
                     if(m_progressStatus.equals(m_env.getString("IN_PROGRESS")))
                       m_progressStatus = m_env.getString("FAILED");
                   }
                 }
               }
               ).start();
  }

  //**********************************************************************************
  private void showProgress()
  {
    // Every run starts at IN_PROGRESS. The background thread and cancelProgress later move it to a
    // final state.
    m_progressStatus = m_env.getString("IN_PROGRESS");

    // progress options
    DBF_ProgressOptions newOptions = new DBF_ProgressOptions();
    newOptions.setCancelButtonShown(true);
    newOptions.setDialogIcon(DBU_Tools.getIconPathForDBObject("TB", null));
    newOptions.setDialogTitle(m_sPanelTitle);

    newOptions.setShowDetailButtonShown(false);

    newOptions.setPassiveOperation(true, 2000);
    // This object receives the dialog's update, complete, cancel and button callbacks.
    newOptions.setProgressListener(this);
    newOptions.setDetailShown(true);
    newOptions.setMainProgressOverviewCaption(m_env.getString("STATUS_COLON"));
    newOptions.setMainProgressOverview(m_progressStatus);
    // The animated poster is swapped for a static wizard image once updateProgress sees a final
    // state.
    newOptions.setPosterImage("com/ibm/as400/opnav/dbutil/" + ((isImport()) ? "importanimation.gif" : "exportanimation.gif" ));
    newOptions.setDetailAreaType("TABLE");

    // data beans
    DBF_ProgressTableBean tableBean = new DBF_ProgressTableBean();
    // The detail table holds one message column. Row 0 is the running count, and any later rows
    // are messages.
    tableBean.load();
    DataBean[] beans = new DataBean[1];
    beans[0] = tableBean;
    newOptions.setDetailDataBeans(beans);

    // column descriptors
    ColumnDescriptor[] columnDesc = new ColumnDescriptor[1];
    // The single column is named MESSAGES and has a default width of 300.
    ColumnDescriptor columnDes0 = new ColumnDescriptor("MESSAGES", "", true, 0);
    columnDes0.setDefaultWidth(300);
    columnDesc[0] = columnDes0;
    tableBean.setProgressTableRowStructure(columnDesc);
    // The initial call writes count "0" into a fresh first row and caches m_sRowsCopiedString for
    // the count-only updates that follow.
    updateProgressMessage("0", null, newOptions, tableBean, false);

    // joblog button
    newOptions.setJoblogButton(newOptions.new ButtonInformation(null, null, false, true),
                               null);

    // user defined button
    DBF_ProgressOptions.ButtonInformation userDefinedButtons[] = null;
    // Only import offers the failed rows button, and updateProgress makes it visible once the
    // error record file has rows.
    if( isImport() )
    {
      DBF_ProgressOptions.ButtonInformation buttons0 =
          newOptions.new ButtonInformation(FAILED_ROWS_BUTTON,
                                           m_env.getString("FAILED_ROWS_BUTTON"),
                                           true, false);
      userDefinedButtons = new DBF_ProgressOptions.ButtonInformation[1];
      userDefinedButtons[0] = buttons0;
    }
    newOptions.setUserDefinedButtonList(userDefinedButtons);

    // m_progress is created here, before doImportExportOperation starts the thread that locks it.
    m_progress = new DBF_Progress(newOptions, null, m_env, false);
    // The table bean is kept for updateProgress and for the background thread's message rows.
    m_tableBean = tableBean;

    try
    {
      // A dialog that fails to show is traced, and the operation still continues.
      m_progress.show();
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Error displaying progress panel", e);
    }
  }

  /**
   * These names identify the buttons in actionPerformedProgress, which compares them with equals.
   */
  private final String JOBLOG_BUTTON = "JOBLOG_BUTTON";
  private final String FAILED_ROWS_BUTTON = "FAILED_ROWS_BUTTON";

  // For detail text
  private DBF_Progress m_progress;
  /**
   * This table bean is shared between the dialog callbacks and the background thread, and both
   * lock on it.
   */
  private DBF_ProgressTableBean m_tableBean;
  /**
   * This is a MessageFormat pattern with one argument. It is chosen when updateNumberOfRowsOnly is
   * false, and reused by the count-only updates.
   */
  private String m_sRowsCopiedString; // The rows copied message, i.e. Copied XX rows so far.
  /**
   * Holds one of the localized strings IN_PROGRESS, CANCELING, CANCELLED, COMPLETE or FAILED,
   * compared with equals. The background thread and cancelProgress write it, and updateProgress
   * reads it.
   */
  private String m_progressStatus;
  /**
   * This flag makes sure the user-cancel message is added to the table only once, even though
   * updateProgress runs repeatedly.
   */
  private boolean m_bAddedCancelMessage = false;

  /**
   * Writes the count text into table row 0 and appends message rows, growing the table when
   * needed. A null rowCount leaves row 0 untouched. updateNumberOfRowsOnly skips rebuilding the
   * count pattern.
   */
  private void updateProgressMessage(String rowCount,
                                     Object messages,
                                     DBF_ProgressOptions  newOptions,
                                     DBF_ProgressTableBean progressTableBean,
                                     boolean updateNumberOfRowsOnly)
  {
    // Construct the row count message unless only the number is to be updated.

    if( !updateNumberOfRowsOnly )
    {
      // Import reports approximate rows. Export reports bytes for stream files and rows for
      // database files.
      if(isImport())
      {
        m_sRowsCopiedString  = m_env.getString("APPROX_ROWS_IMPORTED");
      }
      else
      {
        // Stream files report bytes, database files report rows
        if(m_helpers.getDataFileObject().isStreamFile())
        {
          m_sRowsCopiedString = m_env.getString("BYTES_EXPORTED");
        }
        else
        {
          m_sRowsCopiedString = m_env.getString("ROWS_EXPORTED");
        }
      }

      m_helpers.getSizeOfTargetObject( false );
    }

    // Insert the # of bytes/rows
    String sMessage = MessageFormat.format(m_sRowsCopiedString,
                                           new Object[] {rowCount});
    // With no table bean only the detail-changed flag is touched.
    if( null != progressTableBean )
    {
      synchronized(progressTableBean)
      {
        // itemCount becomes the number of rows the table must hold: the existing rows (at least 1)
        // plus the new messages.
        int messageSize = 0;
        ItemDescriptor[][] itemsArray0 = null;

        // first row already means we have stuff
        int itemCount = progressTableBean.getProgressTableRowCount();
        // if < 1 (e.g. -1) need to make sure we have one row for the number of items
        if( itemCount <= 0 )
          itemCount = 1;

        // Indexed access over a Vector or an array
        class SimpleIterator
        {
          /**
           * This local helper gives indexed access to a Vector or an Object array. Any other type
           * reads as empty, with get returning null and size returning 0.
           */
          private Object m_stuff;

          SimpleIterator(Object stuff)
          {
            m_stuff = stuff;
          }

          public Object get(int index)
          {
            if( m_stuff instanceof Vector )
              return ((Vector) m_stuff).get(index);
            if( m_stuff instanceof Object[] )
              return ((Object[]) m_stuff)[index];
            return null;
          }

          public int size()
          {
            if( m_stuff instanceof Vector )
              return ((Vector) m_stuff).size();
            if( m_stuff instanceof Object[] )
              return ((Object[]) m_stuff).length;
            return 0;
          }
        }

        // anything to insert?
        SimpleIterator messagesSimpleIterator = null;
        // null messages leaves itemCount at the existing row count.
        if( null != messages )
        {
          // make it iterable
          if( !(messages instanceof Vector) && !(messages instanceof Object[]) )
          {
            // A single object, such as the cancel message string, is wrapped in a one-element
            // array.
            messagesSimpleIterator = new SimpleIterator(new Object[] {messages});
          }
          else
            messagesSimpleIterator = new SimpleIterator(messages);

          // The table is grown by the number of new messages.
          messageSize = messagesSimpleIterator.size();
          // add space for the messages.
          itemCount += messageSize;
        }

        // A new array is allocated only when more rows are needed. It is needed whenever the bean
        // is empty or messages are added, and those are the only cases that write into it.
        if( progressTableBean.getProgressTableRowCount() < itemCount )
        {
          // grow that array
          itemsArray0 = new ItemDescriptor[itemCount][1];
        }

        // An empty table gets the count message as its first row, with id MSG0.
        if( progressTableBean.getProgressTableRowCount() <= 0 )
        {
          // no rows yet, so the row count message goes first
          itemsArray0[0][0] = new ItemDescriptor("MSG0", sMessage);
        }
        else
        {
          // A null rowCount, as in the cancel message call, leaves the existing count text
          // unchanged.
          if( null != rowCount )
          {
            // replace the row count message in the first row
            ItemDescriptor[] origItem0 = progressTableBean.getProgressTableRowAt(0);
            // The existing first row is updated in place and written back, without building a new
            // array.
            origItem0[0].setTitle(sMessage);
            progressTableBean.setProgressTableRowAt(0, origItem0);
          }
        }

        // something to insert other than number of rows
        if( null != messagesSimpleIterator && messageSize > 0 )
        {
          // iterate through our items
          int i = 0;
          // When the table is empty, index 0 is already used by the count message, so messages
          // start at 1. Otherwise the existing rows are copied first. For example, one existing
          // row plus the cancel message gives row 1 with id "MSG1".
          if( progressTableBean.getProgressTableRowCount() <= 0 )
          {
            // we are first, so skip to 1
            i++;
          }
          else
          {
            // put in the existing rows
            for( ; i < progressTableBean.getProgressTableRowCount(); i++ )
            {
              itemsArray0[i] =  progressTableBean.getProgressTableRowAt(i);
            }
          }
          for( int j = 0; j < messagesSimpleIterator.size(); j++ )
          {
            // Get next message
            Object getMe = messagesSimpleIterator.get(j);
            String sItem;
            // Strings are used as they are, and Exceptions contribute their message text.
            if( null != getMe && getMe instanceof String)
            {
              sItem = (String) getMe;
            }
            else if( null != getMe && getMe instanceof Exception)
            {
              sItem = ((Exception) getMe).getMessage();
            }
            else
            {
              // we don't know
              DBU_Tools.trace("updateProgressMessage(): This type (" + getMe.getClass().getName() +
                              ") is not supported, code update may be required.");
              // Other types are traced and give an empty row.
              sItem = "";
            }

            // set
            itemsArray0[i][0] = new ItemDescriptor("MSG"+i, sItem);
            i++;
          }
        }

        // Only set the table when it had to grow; otherwise the first row was updated in place
        if( progressTableBean.getProgressTableRowCount() < itemCount )
        {
          // Only a grown array is written back. Pure count updates rely on the in-place row change
          // above.
          progressTableBean.setProgressTable(itemsArray0);
        }
      }
    }

    // The dialog is told the detail area changed on every call, whether or not a table bean was
    // passed.
    if( newOptions != null )
      newOptions.setDetailChanged(true);
  }

  // -- update a caption
  public DBF_ProgressOptions updateProgress(DBF_ProgressOptions newOptions)
  {
    // bDone is true once the dialog reports cancel or completion, and it is passed to
    // getSizeOfTargetObject.
    boolean bDone = newOptions.isOperationCancelled() || newOptions.isOperationComplete();
    // Each poll refreshes only the count in row 0, using the pattern cached when the dialog was
    // opened.
    updateProgressMessage(m_helpers.getSizeOfTargetObject(bDone), null, newOptions, m_tableBean, true);

    boolean bIsComplete = false;
    // FAILED, COMPLETE and CANCELLED each finish the dialog. CANCELING only updates the status
    // text.
    if(m_progressStatus.equals(m_env.getString("FAILED")))
    {
      //Failure
      bIsComplete = true;
      newOptions.setMainProgressOverview(m_progressStatus);
      newOptions.setOperationComplete();
    }
    else if( m_progressStatus.equals(m_env.getString("COMPLETE")) )
    {
      bIsComplete = true;
      newOptions.setMainProgressOverview(m_progressStatus);
      newOptions.setOperationComplete();
    }
    else if( m_progressStatus.equals(m_env.getString("CANCELLED")) )
    {
      // Cancelled also appends the user-cancel message to the table, guarded by
      // m_bAddedCancelMessage.
      bIsComplete = true;
      if( !m_bAddedCancelMessage ) // Add the cancel message only once
      {
        updateProgressMessage(null, m_env.getString("OPERATION_CANCELLED_BY_USER"), newOptions, m_tableBean, true);
        m_bAddedCancelMessage = true;
      }
      newOptions.setDetailChanged(true);
      newOptions.setMainProgressOverview(m_progressStatus);
      newOptions.setOperationComplete();
    }
    else if(m_progressStatus.equals(m_env.getString("CANCELING")))
    {
      // CANCELING does not mark the operation complete. The next poll after cancelProgress
      // finishes will see CANCELLED.
      newOptions.setMainProgressOverview(m_progressStatus);
    }

    if( bIsComplete )
    {
      // Once finished, the animated poster is replaced by the static wizard image.
      newOptions.setPosterImage("com/ibm/as400/opnav/dbutil/" + (isImport() ? "importwizard.gif" : "exportwizard.gif"));
      if( isImport() == true )
      {
        // The count starts at 1, so if reading the error record file throws, the failed rows
        // button is still shown.
        long nNumberOfRows = 1; // Assume there are error records.

        // Get the number of rows in the error record file
        try
        {
          // getErrorRecordFile() returns null if there is no error record file, so there are no error records.
          //
          DBU_Table errorRecordFileTable = m_helpers.getErrorRecordFile();
          if( errorRecordFileTable == null )
          {
            nNumberOfRows = 0;
          }
          else
          {
            // The row count is read in the operation environment, where the error record file was
            // written.
            nNumberOfRows = errorRecordFileTable.getRowCount((DBU_SystemIdentifier) null, true, m_cpyximpfEnv);
          }
        }
        catch(Exception ex)
        {
          DBU_Tools.trace("Error getting number of rows in error record file", ex);
        }

        if( nNumberOfRows > 0 )
        {
          // The first user-defined button is the failed rows button, the only one created in
          // import mode.
          newOptions.getUserDefinedButtonList()[0].setShown(true);
        }
      }
    }

    return newOptions;
  }

  // operation complete
  public DBF_ProgressOptions completeProgress(DBF_ProgressOptions newOptions)
  {
    // same re-calc, basically, to get status
    return updateProgress(newOptions);
  }

  // handle a button
  public void actionPerformedProgress(DBF_ProgressOptions.ButtonInformation button)
  {

    // The failed rows button runs "SELECT SRCDTA FROM" on the error record file, named by
    // DBU_NamingTools, and shows the result in the operation environment.
    if( button.getName().equals(FAILED_ROWS_BUTTON) )
    {
      // need to get the error record file
      DBU_Table errorRecordFileTable = m_helpers.getErrorRecordFile();
      // Without an error record file nothing is shown, and the call is traced.
      if( errorRecordFileTable == null )
      {
        // we shouldn't be launching anyway.
        DBU_Tools.trace("Invalid call to display the failed rows");
        return;
      }

      // Build our SQL
      String sFailedRecordsQuery = "SELECT SRCDTA FROM " +
      DBU_NamingTools.formatObjectNameForSQL(errorRecordFileTable.getLongNameObj(), errorRecordFileTable.getSchemaNameObj(), m_env);

      // put up the result set viewer
      DBF_ResultSetViewer.show(
                               new DBF_ResultSetViewerOptions(sFailedRecordsQuery, true,
                                                              "com/ibm/as400/opnav/dbutil/tablelittle.gif", m_env.getString("FAILED_ROWS_BUTTON"),
                                                              null, false, m_utm, m_cpyximpfEnv)
                               );
    }
  }

  // user cancelled. The operation needs to be stopped.
  public boolean cancelProgress()
  {
    // The status goes to CANCELING, the script is stopped if it exists, and then the status is set
    // to CANCELLED. Returning true accepts the cancel.
    m_progressStatus = m_env.getString("CANCELING"); // picked up by the next update
    // m_cpyximpfScript is assigned on the background thread. If it does not exist yet, the
    // background thread sees the status and does not run it.
    if( m_cpyximpfScript != null )
      m_cpyximpfScript.stop(true);
    // The background thread changes status only from IN_PROGRESS, so COMPLETE or FAILED never
    // replace CANCELLED after this point.
    m_progressStatus = m_env.getString("CANCELLED");
    // Returning true accepts the cancel request every time.
    return true;
  }

  // progress dialog closed
  public void closeProgress()
  {
  }

  // detail shown
  public DBF_ProgressOptions detailShownProgress(boolean shown, DBF_ProgressOptions options)
  {
    // Toggling the detail area returns null and has no effect here.
    return null;
  }

  // cancel allowed
  public boolean cancelAllowedProgress()
  {
    // Cancel is always allowed.
    return true;
  }

  /**
   * Change to the current user's home directory in the command server job.
   *
   * @param   m_env            The environment object to be used with the home directory setting
   */
  private void changeHomeDirectory(DBU_Environment m_env)
  {
    // we need to change to the user's home
    try
    {
      // The helpers' cd command is run twice, once through DBU_Tools.callCLCommand and once as a
      // CommandCall on the system object. The parameter named m_env hides the field, so both calls
      // use the environment passed in.
      String cdCommand = m_helpers.getUsersHomeDirectoryCDCommand();
      DBU_Tools.callCLCommand(cdCommand, m_env);
      // A false result from the CommandCall run is only traced.
      CommandCall cc = new CommandCall(m_env.getAS400Object(), cdCommand);
      if(!cc.run())
      {
        DBU_Tools.trace("Error changing to user's home directory in command server job");
      }
    }
    catch(Exception ex)
    {
      // Exceptions are traced, so this method never throws to its callers.
      DBU_Tools.trace("Error changing to user's home directory", ex);
    }
  }

  static private String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }

  private boolean            m_bModal = false; // Modal operation or not
  private String             m_operation;
  private UserTaskManager    m_utm;
  /**
   * m_bean holds either a DBF_ImportBean or a DBF_ExportBean, set in show(). Every cast in this
   * class relies on isImport to choose the right one.
   */
  private DBF_ImportExportBean m_bean;
  /**
   * m_chgqryaBean is created only for import and stays null for export.
   */
  private DBF_ChangeQueryAttributesBean m_chgqryaBean;

  /**
   * The helpers wrap m_bean and m_env. They supply the data file object, validation and script
   * creation.
   */
  private DBU_ImportExportTools  m_helpers; // Helpers for import/export

  /**
   * Per-panel flags that make the wizard graphic and the first-visit defaults happen once per
   * panel.
   */
  private class PanelDetails
  {
    // Initialize all values to false
    public boolean bHasGraphic           = false;
    /**
     * Set only by manageDefaults for a known position. Cleared by nothing, so RESTORE_DEFAULTS is
     * the only way to apply defaults again.
     */
    public boolean bDefaultsInitialized  = false;
  };
  /**
   * Indexed by panel position. Allocated in the constructor and filled in show().
   */
  private PanelDetails[] m_panelDetails = null; // Details for each panel...see class

  /**
   * Updated by getGroupPosition each time a panel is shown.
   */
  private int                m_nCurrentPanel;      // The current panel...needed for task completed methods

  private DBF_SQLAssist      m_sqlAssist;          // SQL Assist for exports
  private String             m_sPanelTitle;
  /**
   * null means not checked since the last data file change, TRUE means accepted, and FALSE means
   * rejected with m_invalidDataFileTaskMessage ready to show again.
   */
  private Boolean            m_bValidDataFile = null; // Used to indicate if we've checked the file yet.
  /**
   * This message is kept only while m_bValidDataFile is FALSE.
   */
  private DBU_TaskMessage     m_invalidDataFileTaskMessage = null;

   // From here down is to support running the operation in the background
   private DBU_Environment   m_cpyximpfEnv;
   /**
    * The script is assigned on the background thread and read by cancelProgress on the dialog
    * side. It is null until createScript returns.
    */
   private DBU_Script        m_cpyximpfScript;
}
