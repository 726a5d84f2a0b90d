/*
 * Builds the console's action menu for the selected database objects and runs the action the user
 * picks. initialize stores the selection and setContext stores the console context. queryActions
 * derives one item type from the selection, offers each fixed action whose type and
 * single-selection conditions hold, then adds each DIALOGS row whose type list fits and whose
 * class loads. actionSelected runs the fixed actions through static methods that read the
 * selection through objects(). Every other ID goes to openDialog, which builds constructor
 * arguments from the row's letter codes and calls show() by reflection. Each call builds a fresh
 * DBU_Environment from the first selected object, and any failure is traced and shown as a
 * message.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.ActionsManager;
import com.ibm.as400.opnav.Console;
import com.ibm.as400.opnav.ListManager;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameBuilder;
import com.ibm.as400.opnav.OpenWindowData;
import com.ibm.as400.opnav.TaskDescriptor;
import com.ibm.as400.opnav.dbutil.DBU_Database;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Index;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Key;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperation;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TablePartition;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ccp.ICciBindable;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.UserTaskManager;

import java.awt.Frame;
import java.lang.reflect.Constructor;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * The actions of the database objects of the console (right-click menu): generate their SQL,
 * show the indexes and MQTs of a table, the index rebuilds of a database, the partitions of a
 * table, the index advice for a table, and the part's dialogs on an object (rename, delete,
 * description, definitions and properties, health center).  The static methods are also the
 * targets of the database tasks (DBFOpnavTasksManager).
 * <p>
 * The dialogs are found by class name (DIALOGS) and offered only when their class is in the
 * program; each takes the arguments its row names.
 */
public class DBFDatabaseActionsManager implements ActionsManager, ICciBindable
{
  /** Action IDs */
  public static final int GENERATE_SQL          = 1;
  /**
   * IDs that have a case in the switch of actionSelected run a static method here. Every other ID,
   * including 60 to 73, which have no constant, goes to openDialog with the DIALOGS row of the
   * same number. A new ID therefore needs either a case or a row, or openDialog throws
   * DIALOG_NOT_AVAILABLE.
   */
  public static final int SHOW_INDEXES          = 2;
  public static final int SHOW_MQTS             = 3;
  public static final int MANAGE_INDEX_REBUILDS = 4;
  public static final int SHOW_PARTITIONS       = 5;
  public static final int INDEX_ADVISOR         = 6;
  public static final int HEALTH_CENTER         = 7;
  public static final int TABLE_DEFINITION      = 8;
  public static final int RENAME                = 10;
  public static final int DELETE                = 11;
  public static final int DESCRIPTION           = 12;
  public static final int DATABASE_PROPERTIES   = 13;
  public static final int CONSTRAINT_DESCRIPTION = 14;
  public static final int VIEW_DEFINITION       = 15;
  public static final int ALIAS_DEFINITION      = 16;
  public static final int SEQUENCE_DEFINITION   = 17;
  public static final int DISTINCT_TYPE_DEFINITION = 18;
  public static final int TRIGGER_DEFINITION    = 19;
  public static final int REORGANIZE            = 20;
  public static final int CHECK_PENDING         = 21;
  public static final int CHANGE_QUERY_ATTRIBUTES = 22;
  public static final int SELECT_SCHEMAS        = 23;
  public static final int CONNECTION_CHOOSER    = 24;
  public static final int NEW_ALIAS             = 25;
  public static final int NEW_DISTINCT_TYPE     = 26;
  public static final int COPY_TO_SCHEMA        = 27;
  public static final int MOVE_TO_SCHEMA        = 28;
  public static final int VIEW_HEALTH_HISTORY   = 29;
  public static final int FOREIGN_KEY_DEFINITION = 30;
  public static final int NEW_FOREIGN_KEY       = 31;
  public static final int CURRENT_SQL           = 32;
  public static final int NEW_SCHEMA            = 40;
  public static final int NEW_SEQUENCE          = 41;
  public static final int NEW_TABLE             = 42;
  public static final int LOCKED_ROWS           = 43;
  public static final int VIEW_CONTENTS         = 44;
  public static final int EDIT_CONTENTS         = 45;
  public static final int KEY_CONSTRAINT_DEFINITION = 46;
  public static final int ENABLE_TRIGGERS       = 47;
  public static final int DISABLE_TRIGGERS      = 48;
  public static final int NEW_INDEX             = 49;
  public static final int NEW_SQL_TRIGGER       = 50;
  public static final int STATISTICS_REQUESTS   = 51;
  public static final int STATISTICS_DATA       = 52;
  public static final int IMPORT_DATA           = 53;
  public static final int EXPORT_DATA           = 54;
  public static final int NEW_EXTERNAL_TRIGGER  = 55;

  /** Item types of the database folders (not objects of a schema) */
  private static final String DATABASE_TYPES = " SysbaseDatabaseFolder DatabaseFolder ";
  /**
   * Each list starts and ends with a space and separates names with one space, so indexOf(" " +
   * type + " ") matches whole names only: " Table " is found in TABLE_TYPES but not inside "
   * MQTTable ". The DIALOGS rows keep this when they join lists, since SCHEMA_TYPES.substring(1)
   * drops the space that MONITOR_TYPES already ends with.
   */
  private static final String TABLE_TYPES = " Table MQTTable ";
  private static final String SCHEMA_TYPES = " SysbaseSchemaFolder SchemaFolder IASPSchemaFolder ";
  private static final String MONITOR_TYPES = " PerformanceMonitor PlanCacheSnapShot PlanCacheEventMonitor ";
  private static final String FILE_TYPES = " Table MQTTable PhysicalFile View LogicalFile NonRelational Alias Index ";

  /**
   * The dialogs: action ID, name key, class (of this package, or its full name), the item types it is offered for (or " any " or
   * " sql ", below), and its constructor arguments: E environment, U invoker's task
   * manager, O the object, L the selected objects as a DBU_DatabaseObjectList, D the database,
   * J the jobs (none: the dialog adds them), T/F true/false, a digit that number, N null.  The call is the
   * constructor, then show().  " any " is every database object but a journal or SQL package (that
   * DBF_Delete cannot delete), " sql " every one of those but a map, monitor, snapshot, event monitor
   * or journal receiver (no SQL).  Rename is offered for what DBF_Rename renames as itself, the
   * description for files.
   */
  private static final String[][] DIALOGS = {
    { "10", "RENAME_MENU_ITEM",      "DBF_Rename",                 FILE_TYPES + "DatabaseMap" + MONITOR_TYPES + SCHEMA_TYPES.substring(1), "EUO" },
    { "11", "DELETE_MENU_ITEM",      "DBF_Delete",                 " any ",                      "EULT" },
    { "12", "DESCRIPTION_MENU_ITEM", "DBF_Description",            FILE_TYPES,                   "EUOTT" },
    { "13", "PROPERTIES_MENU_ITEM",  "DBF_DatabaseProperties",     DATABASE_TYPES,               "DEU" },
    { "14", "PROPERTIES_MENU_ITEM",  "DBF_ConstraintDescription",  " PrimaryKey UniqueKey ForeignKey CheckConstraint ", "EUOT" },
    { "15", "DEFINITION_MENU_ITEM",  "DBF_ViewDefinition",         " View ",                     "EUTTO" },
    { "16", "DEFINITION_MENU_ITEM",  "DBF_AliasDefinition",        " Alias ",                    "EUOTTT" },
    { "17", "DEFINITION_MENU_ITEM",  "DBF_SequenceDefinition",     " Sequence ",                 "EUOTT" },
    { "18", "DEFINITION_MENU_ITEM",  "DBF_DistinctTypeDefinition", " DistinctType ",             "EUOTT" },
    { "19", "DEFINITION_MENU_ITEM",  "DBF_TrigDefinition",         " Trigger ",                  "EUTTO" },
    { "20", "REORGANIZE_MENU_ITEM",  "DBF_TableReorg",             TABLE_TYPES,                  "EUO" },
    { "21", "CHECK_PENDING_MENU_ITEM", "DBF_EditCheckPendingConstraints", " ForeignKey CheckConstraint ", "EUO" },
    { "7",  "HEALTH_CENTER_MENU_ITEM", "DBF_HealthCenter",         DATABASE_TYPES,               "EUT" },
    { "8",  "TABLE_DEFINITION",      "DBF_TableDefinition",        TABLE_TYPES,                  "EUTTTO" },
    { "40", "NEW_SCHEMA_MENU_ITEM",  "DBF_SchemaDefinition",       DATABASE_TYPES,               "EUT" },
    { "41", "NEW_SEQUENCE_MENU_ITEM", "DBF_SequenceDefinition",    SCHEMA_TYPES,                 "EUOTT" },
    { "49", "NEW_INDEX_MENU_ITEM",   "DBF_IndexDefinition",        TABLE_TYPES,                  "EUOFFT" },
    { "42", "NEW_TABLE_MENU_ITEM",   "DBF_TableDefinition",        SCHEMA_TYPES,                 "EUFFTO" },
    { "22", "CHANGE_QUERY_ATTRIBUTES_MENU_ITEM", "DBF_ChangeQueryAttributes", DATABASE_TYPES,   "EUTJ" },
    { "23", "SELECT_SCHEMAS_MENU_ITEM", "DBF_ChangeSchemaList",     " SchemasFolder ",            "EUTT" },
    { "25", "NEW_ALIAS_MENU_ITEM",   "DBF_AliasDefinition",        " Table MQTTable View ",      "EUOTTT" },
    { "26", "DISTINCT_TYPE_MENU_ITEM", "DBF_DistinctTypeDefinition", SCHEMA_TYPES,               "EUOTT" },
    { "30", "DEFINITION_MENU_ITEM",  "DBF_ForeignKeyConstraintDefinition", " ForeignKey ",       "EUOTT" },
    { "31", "NEW_FOREIGN_KEY_MENU_ITEM", "DBF_ForeignKeyConstraintDefinition", TABLE_TYPES,          "EUOTT" },
    { "32", "CURRENT_SQL_SPECIFIC_JOB_MENU_ITEM", "DBF_CurrentSQLForJob", DATABASE_TYPES,          "EU" },
    { "60", "GENERATE_SQL_OPTIONS_MENU_ITEM", "DBG_GenerateSQL",  " sql ",                      "LUETTTF" },
    { "61", "PROPERTIES_MENU_ITEM",  "DBP_MonitorProperties",      MONITOR_TYPES,                "EUTFO" },
    { "62", "SHOW_STATEMENTS_MENU_ITEM", "DBP_Statements",         " PerformanceMonitor ",       "O0TTNEU" },
    { "63", "SHOW_STATEMENTS_MENU_ITEM", "DBP_Statements",         " PlanCacheSnapShot PlanCacheEventMonitor ", "O1TTNEU" },
    { "64", "SHOW_STATEMENTS_MENU_ITEM", "DBP_Statements",         " PlanCacheFolder ",          "N2TTNEU" },
    { "65", "PROPERTIES_MENU_ITEM",  "DBP_PlanCacheProperties",    " PlanCacheFolder ",          "EU" },
    { "66", "IMPORT_MENU_ITEM",      "DBP_ImportMonitor",          " PerformanceMonitorFolder PlanCacheSnapshotFolder PlanCacheEventMonitorFolder ", "EUTTTTT" },
    { "71", "COMPARE_MENU_ITEM",     "DBP_CompareOverview",        " PerformanceMonitor PlanCacheSnapShot ", "EUL" },
    { "72", "NEW_PLAN_CACHE_EVENT_MONITOR_MENU_ITEM", "DBP_PlanCacheEventMonitorWizard", " PlanCacheEventMonitorFolder ", "EU" },
    { "67", "RUN_AN_SQL_SCRIPT",     "com.ibm.as400.opnav.dbrunsql.DBS_RunSQL", DATABASE_TYPES,     "E" },
    { "68", "DATABASE_NAVIGATOR_TASK_TEXT", "com.ibm.as400.opnav.dbnav.DBN_DatabaseNavigator", DATABASE_TYPES + "DatabaseNavigatorFolder ", "E" },
    { "73", "OPEN_MENU_ITEM",        "com.ibm.as400.opnav.dbnav.DBN_DatabaseNavigator", " DatabaseMap ",         "EUO" },
    { "69", "NEW_SQL_PERFORMANCE_MONITOR_TASK_TEXT", "DBP_NewMonitorWizard", DATABASE_TYPES + "PerformanceMonitorFolder ", "EUFT" },
    { "70", "PREFERENCES_HELP_TEXT", "DBF_UserPreferences",        DATABASE_TYPES,               "EUF" },
    { "53", "IMPORT_DATA_MENU_ITEM", "DBF_ImportExportMachine",    TABLE_TYPES,                  "EUTOT" },
    { "54", "EXPORT_DATA_MENU_ITEM", "DBF_ImportExportMachine",    " Table MQTTable View ",      "EUTOF" },
  };

  /**
   * Console context from setContext; it is null until then, in which case invoker returns null and
   * the environment is built with a null context.
   */
  private ICciContext  m_cciContext;
  /**
   * Never null, because initialize turns a null selection into an empty array; the loops and
   * length checks therefore need no null test.
   */
  private ObjectName[] m_selected = new ObjectName[0];

  public DBFDatabaseActionsManager()
  {
  }

  public void initialize(ObjectName[] selectedObjects)
  {
    m_selected = (selectedObjects == null) ? new ObjectName[0] : selectedObjects;
  }

  private DBU_Environment environment()
  {
    // A new environment on each call; its database comes from the first selected object, or is
    // null when nothing is selected.
    return new DBU_Environment(m_cciContext, m_selected.length == 0 ? null : DBU_Tools.getDatabaseFromDatabasesList(m_selected[0]), true, true, null);
  }

  private UserTaskManager invoker()
  {
    // The invoker's task manager is looked up in the UI context; a missing context, or an object
    // that is not a UserTaskManager, gives null.
    Object o = (m_cciContext == null || m_cciContext.getUIContext() == null) ? null :
               m_cciContext.getUIContext().getContextObject(UserTaskManager.class);
    return (o instanceof UserTaskManager) ? (UserTaskManager)o : null;
  }

  /** The item type of every selected object when they are all of one type, else "". */
  private String selectedType()
  {
    // Table, Table gives "Table"; Table, View returns "" at the second object; no selection also
    // gives "". A failure reading any type is traced and gives "" as well.
    String type = null;
    try
    {
      for (int i = 0; i < m_selected.length; i++)
      {
        String t = m_selected[i].getObjectType();
        if (type != null && !type.equals(t))
          return "";
        type = t;
      }
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Selected objects not read", e);
      return "";
    }
    return (type == null) ? "" : type;
  }

  public TaskDescriptor[] queryActions()
  {
    DBU_Environment env = environment();
    // Padding with spaces makes the lookups whole-name matches. An empty type becomes two spaces,
    // which no list contains, so it offers no action at all.
    String type = " " + selectedType() + " ";
    boolean bDatabase = DATABASE_TYPES.indexOf(type) >= 0;
    // bObject means a single schema-level object type: not a database folder, not any type ending
    // in Folder, not empty, and not a journal or SQL package. It gates the " any " rows and bSql.
    boolean bObject = !bDatabase && !type.trim().endsWith("Folder") && type.trim().length() > 0 && " Journal SQLPackage ".indexOf(type) < 0;
    // bSql further drops the database map, the monitor types and journal receivers; it gates
    // Generate SQL and the " sql " dialog row.
    boolean bSql = bObject && !type.equals(" DatabaseMap ") && (MONITOR_TYPES + "JournalReceiver ").indexOf(type) < 0;
    // Most actions under bOne read only the first selected name in their targets, so they are
    // offered for a single selection only.
    boolean bOne = m_selected.length == 1;
    Vector v = new Vector();
    if (bSql)
      v.addElement(action(GENERATE_SQL, "GENERATE_MENU_ITEM", env));
    // Show indexes accepts several tables at once, since showAccessPaths opens one window per
    // selected name.
    if (TABLE_TYPES.indexOf(type) >= 0 || type.equals(" TablesFolder "))
      v.addElement(action(SHOW_INDEXES, "SHOW_INDEXES_MENU_ITEM", env));
    if (bOne && (TABLE_TYPES.indexOf(type) >= 0 || " View TablesFolder ViewsFolder ".indexOf(type) >= 0))
      v.addElement(action(SHOW_MQTS, "SHOW_MQTS_MENU_ITEM", env));
    if (bOne && bDatabase)
      v.addElement(action(MANAGE_INDEX_REBUILDS, "MANAGE_INDEX_REBUILDS_MENU_ITEM", env));
    // Partitions and index advice loop over every selected table, so they need no single
    // selection.
    if (TABLE_TYPES.indexOf(type) >= 0)
    {
      v.addElement(action(SHOW_PARTITIONS, "SHOW_TABLE_PARTITIONS_MENU_ITEM", env));
      v.addElement(action(INDEX_ADVISOR, "INDEX_ADVISOR_MENU_ITEM", env));
    }
    if (bOne && TABLE_TYPES.indexOf(type) >= 0)
      v.addElement(action(LOCKED_ROWS, "LOCKED_ROWS_MENU_ITEM", env));
    if (bOne && (TABLE_TYPES.indexOf(type) >= 0 || type.equals(" View ")))
      v.addElement(action(VIEW_CONTENTS, "VIEW_CONTENTS_MENU_ITEM", env));
    if (bOne && TABLE_TYPES.indexOf(type) >= 0)
      v.addElement(action(EDIT_CONTENTS, "EDIT_CONTENTS_MENU_ITEM", env));
    if (bOne && " PrimaryKey UniqueKey ".indexOf(type) >= 0)
      v.addElement(action(KEY_CONSTRAINT_DEFINITION, "DEFINITION_MENU_ITEM", env));
    if (bOne && TABLE_TYPES.indexOf(type) >= 0)
      v.addElement(action(NEW_SQL_TRIGGER, "NEW_SQL_TRIGGER_MENU_ITEM", env));
    if (bOne && TABLE_TYPES.indexOf(type) >= 0)
      v.addElement(action(NEW_EXTERNAL_TRIGGER, "NEW_EXTERNAL_TRIGGER_MENU_ITEM", env));
    // Enable and disable act on all selected triggers at once through enableDisableBunch.
    if (type.equals(" Trigger "))
    {
      v.addElement(action(ENABLE_TRIGGERS, "ENABLE_MENU_ITEM", env));
      v.addElement(action(DISABLE_TRIGGERS, "DISABLE_MENU_ITEM", env));
    }
    if (bOne && bDatabase)
      v.addElement(action(STATISTICS_REQUESTS, "STATISTICS_REQUESTS_MENU_ITEM", env));
    if (bOne && (TABLE_TYPES.indexOf(type) >= 0 || type.equals(" Alias ")))
      v.addElement(action(STATISTICS_DATA, "STATISTICS_DATA_MENU_ITEM", env));
    // The connection chooser is offered on a database folder and also on the folder that holds the
    // databases.
    if (bDatabase || type.equals(" DatabasesFolder "))
      v.addElement(action(CONNECTION_CHOOSER, "CONNECTION_CHOOSER_MENU_ITEM", env));
    if (TABLE_TYPES.indexOf(type) >= 0)
    {
      v.addElement(action(COPY_TO_SCHEMA, "COPY_TO_SCHEMA_MENU_ITEM", env));
      v.addElement(action(MOVE_TO_SCHEMA, "MOVE_TO_SCHEMA_MENU_ITEM", env));
      if (bOne)
        v.addElement(action(VIEW_HEALTH_HISTORY, "VIEW_HEALTH_HISTORY_MENU_ITEM", env));
    }
    // Each DIALOGS row is offered when three conditions hold: its type list fits (" any " and "
    // sql " stand for bObject and bSql), there is one selection or its arguments include L for the
    // whole list, and its class loads. Two selected tables offer Delete (EULT) but not Rename
    // (EUO).
    for (int i = 0; i < DIALOGS.length; i++)
    {
      boolean bFor = DIALOGS[i][3].equals(" any ") ? bObject : DIALOGS[i][3].equals(" sql ") ? bSql : DIALOGS[i][3].indexOf(type) >= 0;
      // dialogClass is tried for every row on each query, so a row whose class cannot be loaded
      // does not appear in the menu.
      if (bFor && (bOne || DIALOGS[i][4].indexOf('L') >= 0) && dialogClass(DIALOGS[i][2]) != null)
        v.addElement(action(Integer.parseInt(DIALOGS[i][0]), DIALOGS[i][1], env));
    }
    TaskDescriptor[] actions = new TaskDescriptor[v.size()];
    v.copyInto(actions);
    return actions;
  }

  private static TaskDescriptor action(int id, String key, DBU_Environment env)
  {
    // The item's name is the translated string of the key, and every item is enabled.
    TaskDescriptor t = new TaskDescriptor(id);
    t.setName(env.getString(key));
    t.setEnabled(true);
    return t;
  }

  public void actionSelected(int actionID, Frame owner)
  {
    // Environment and task manager are built again for the action, from the selection and context
    // as they are at this point.
    DBU_Environment env = environment();
    UserTaskManager utm = invoker();
    try
    {
      switch (actionID)
      {
        case GENERATE_SQL:          generateSql(m_selected, env, utm); break;
        case SHOW_INDEXES:          showAccessPaths(m_selected, env, utm, m_cciContext); break;
        case SHOW_MQTS:             showMQTs(m_selected, env, m_cciContext); break;
        case MANAGE_INDEX_REBUILDS: manageIndexRebuilds(m_selected, env, m_cciContext); break;
        case SHOW_PARTITIONS:       showTablePartitions(m_selected, env, utm, m_cciContext); break;
        case INDEX_ADVISOR:         indexAdvisor(m_selected, env, utm, m_cciContext, null); break;
        case LOCKED_ROWS:           lockedRows(m_selected, env, m_cciContext); break;
        case VIEW_CONTENTS:         contents(m_selected, env, utm, true); break;
        case EDIT_CONTENTS:         contents(m_selected, env, utm, false); break;
        case KEY_CONSTRAINT_DEFINITION: keyConstraintDefinition(m_selected, env, utm); break;
        case NEW_SQL_TRIGGER:       newTrigger(m_selected, env, utm, true); break;
        case NEW_EXTERNAL_TRIGGER:  newTrigger(m_selected, env, utm, false); break;
        case STATISTICS_REQUESTS:   new DBF_Stats_Main(utm, true).launchStatsRequests(env); break;
        // Statistics data opens on the first selected object after its catalog data is read, with
        // "*ALL" passed through.
        case STATISTICS_DATA:       new DBF_Stats_Main(utm, true).launchStatsData(retrieved(m_selected, env).getDBObjectAt(0), "*ALL", env); break;
        case ENABLE_TRIGGERS:       DBF_TrigDefinition.enableDisableBunch(env, utm, retrieved(m_selected, env), true); break;
        case DISABLE_TRIGGERS:      DBF_TrigDefinition.enableDisableBunch(env, utm, retrieved(m_selected, env), false); break;
        case CONNECTION_CHOOSER:    chooseConnection(env, utm); break;
        case COPY_TO_SCHEMA:        pasteToSchema(m_selected, env, utm, false); break;
        case MOVE_TO_SCHEMA:        pasteToSchema(m_selected, env, utm, true); break;
        case VIEW_HEALTH_HISTORY:   viewHealthHistory(m_selected, env, utm); break;
        // Every ID without a case is looked up in DIALOGS. dialogRow gives null for an unknown ID,
        // and openDialog then throws DIALOG_NOT_AVAILABLE, which the catch below shows.
        default:                    openDialog(dialogRow(actionID), m_selected, env, utm);
      }
    }
    catch (Exception e)
    {
      // No failure leaves this method: each one is traced and then shown to the user as a task
      // message.
      DBU_Tools.trace("Action " + actionID + " failed", e);
      new DBU_TaskMessage(e, env, utm).display();
    }
  }

  //
  // The targets of the actions and of the database tasks
  //

  /** The database objects the names stand for (each read from the list that holds it). */
  private static DBU_DatabaseObjectList objects(ObjectName[] ons) throws Exception
  {
    // The list keeps the order of the names, and an empty array gives an empty list. A name whose
    // list object is not a database object stops the whole call with OBJECT_NOT_FOUND, naming its
    // display name.
    DBU_DatabaseObjectList l = new DBU_DatabaseObjectList();
    for (int i = 0; i < ons.length; i++)
    {
      Object o = ons[i].getListObject();
      if (!(o instanceof DBU_DatabaseObject))
        throw new Exception(MessageFormat.format(DBU_Environment.getDefaultString("OBJECT_NOT_FOUND"), new Object[] { ons[i].getDisplayName() }));
      l.addElement(o);
    }
    return l;
  }

  /** Show the SQL that creates the objects, in creation order. */
  static void generateSql(ObjectName[] ons, DBU_Environment env, UserTaskManager utm) throws Exception
  {
    DBU_DatabaseObjectList l = objects(ons);
    // Sorting happens before any script is read, so the script follows the sorted order rather
    // than the selection order.
    l.sortForGenSQL(env);
    DBU_Script script = new DBU_Script();
    for (int i = 0; i < l.size(); i++)
      script.append(l.getDBObjectAt(i).getScript(env));
    // When show returns false, the user gets the NO_SQL_GENERATED information message instead.
    if (!script.show())
      new DBU_TaskMessage(env.getString("NO_SQL_GENERATED"), DBU_TaskMessage.INFORMATION, 0, env, utm).display();
  }

  /** Open the window of a list manager over a selected object (container: a child of it). */
  private static void openWindow(ListManager lm, String listType, String filter, ObjectName selected, DBU_Environment env, ICciContext ctx) throws Exception
  {
    // a window opened on a folder goes under the folder's schema, where its list looks for it
    boolean bFolder = selected.getObjectType().equals("TablesFolder") || selected.getObjectType().equals("ViewsFolder");
    // When the console requires UI-neutral code, the folder itself stays the parent.
    ObjectNameBuilder b = new ObjectNameBuilder(bFolder && !env.doesConsoleRequireUINeutralCode() ? selected.getParentFolder() : selected);
    // The container is the chosen parent plus one item named by the filter text, of the list type
    // the list manager shows. The same container goes to setOpenWindowInfo and to
    // Console.openWindow.
    b.addItem(filter, listType, 0);
    ObjectName container = b.getObjectName();
    OpenWindowData.setOpenWindowInfo(com.ibm.as400.opnav.dbutil.DBU_ObjectNameHelpers.buildObjectNameForOpenWindow(env, container, listType),
                                     container, selected, null, filter);
    Console.openWindow(lm, container, ctx);
  }

  /** The indexes and keys of each selected table (or of the tables of a tables folder). */
  static void showAccessPaths(ObjectName[] ons, DBU_Environment env, UserTaskManager utm, ICciContext ctx) throws Exception
  {
    // Opens one window per selected name, each filtered by that name, so several selected tables
    // give several windows.
    for (int i = 0; i < ons.length; i++)
      openWindow(new DBFShowIndexesListManager(), "AccessPathsFolder",
                 MessageFormat.format(env.getString("SHOW_INDEXES_FILTER"), new Object[] { ons[i].getDisplayName() }), ons[i], env, ctx);
  }

  /** The materialized query tables over the selected table or view. */
  static void showMQTs(ObjectName[] ons, DBU_Environment env, ICciContext ctx) throws Exception
  {
    // Only the first name is used; queryActions offers this action for a single selection only.
    openWindow(new DBFShowMQTsListManager(), "MQTsFolder",
               MessageFormat.format(env.getString("SHOW_MQTS_FILTER"), new Object[] { ons[0].getDisplayName() }), ons[0], env, ctx);
  }

  /** The indexes the database waits to rebuild. */
  static void manageIndexRebuilds(ObjectName[] ons, DBU_Environment env, ICciContext ctx) throws Exception
  {
    // The filter text names the database, not the selected object, which serves only as the
    // window's parent.
    openWindow(new DBFManageIndexRebuildsListManager(), "ManageRebuildAccessPathsFolder",
               MessageFormat.format(env.getString("INDEX_REBUILDS_FILTER"), new Object[] { env.getDatabaseName() }), ons[0], env, ctx);
  }

  /** The partitions of each selected table, or a message that it has none. */
  static void showTablePartitions(ObjectName[] ons, DBU_Environment env, UserTaskManager utm, ICciContext ctx) throws Exception
  {
    DBU_DatabaseObjectList l = objects(ons);
    for (int i = 0; i < l.size(); i++)
    {
      DBU_DatabaseObject o = l.getDBObjectAt(i);
      // A selected partition is replaced by its table, and any other object is cast to DBU_Table;
      // queryActions offers this action only for Table and MQTTable.
      DBU_Table t = (o instanceof DBU_TablePartition) ? ((DBU_TablePartition)o).getTableObject() : (DBU_Table)o;
      DBU_DatabaseObjectList parts = t.getPartitionList(env);
      StringBuffer sb = new StringBuffer();
      // Each partition adds a line "\n<number> <name>", so partitions 1 and 2 add two lines after
      // the formatted heading. A table without partitions gets TABLE_NOT_PARTITIONED and no lines.
      for (int p = 0; p < parts.size(); p++)
        sb.append('\n').append(((DBU_TablePartition)parts.elementAt(p)).getPartitionNumber()).append(' ')
          .append(parts.getDBObjectAt(p).getDisplayName(env));
      String msg = MessageFormat.format(env.getString(parts.isEmpty() ? "TABLE_NOT_PARTITIONED" : "TABLE_PARTITIONS"),
                                        new Object[] { t.getQualifiedDisplayName(env) }) + sb;
      // One message per selected table, shown in turn.
      new DBU_TaskMessage(msg, DBU_TaskMessage.INFORMATION, 0, env, utm).display();
    }
  }

  /** The rows of the selected table or view in the result set viewer (read only, or to change). */
  static void contents(ObjectName[] ons, DBU_Environment env, UserTaskManager utm, boolean bReadOnly) throws Exception
  {
    // Only the first name is used, and the viewer runs SELECT * FROM the object's SQL reference.
    DBU_DatabaseObject o = objects(new ObjectName[] { ons[0] }).getDBObjectAt(0);
    DBF_ResultSetViewerOptions options = new DBF_ResultSetViewerOptions(
      "SELECT * FROM " + o.getSqlReference(env), bReadOnly, DBU_Tools.getIconPathForDBObject(o.getType(), o),
      MessageFormat.format(env.getString("PANEL_TITLE_FOR_VIEW_TABLE_CONTENTS"),
                           new Object[] { o.getQualifiedDisplayName(env), env.getSystemAndDatabaseNameForTitle() }),
      null, false, utm, env);
    options.setDisplayFileSaveMenuItem(true);
    // Commit and rollback processing is on only when the rows can be changed, that is, for edit
    // contents.
    options.setUseCommitRollbackProcessing(!bReadOnly);
    DBF_ResultSetViewer.show(options);
  }

  /** The SQL (or external) trigger wizard for the selected table. */
  static void newTrigger(ObjectName[] ons, DBU_Environment env, UserTaskManager utm, boolean bSQL) throws Exception
  {
    // The schema object is looked up by the table's schema name before the wizard is built; bSQL,
    // which is true for the SQL trigger action, is passed through to the wizard.
    DBU_Table t = (DBU_Table)objects(new ObjectName[] { ons[0] }).getDBObjectAt(0);
    new DBF_TrigDefinition(env, utm, true, bSQL, true,
                           new com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller(env).getSchemaObject(t.getSchema()), t).show();
  }

  /** The selected objects with their catalog data read. */
  private static DBU_DatabaseObjectList retrieved(ObjectName[] ons, DBU_Environment env) throws Exception
  {
    // retrieveData is called on every object before the list is returned, so callers get catalog
    // data that has already been read.
    DBU_DatabaseObjectList l = objects(ons);
    for (int i = 0; i < l.size(); i++)
      l.getDBObjectAt(i).retrieveData(env);
    return l;
  }

  /** The definition of the selected primary or unique key of its table. */
  static void keyConstraintDefinition(ObjectName[] ons, DBU_Environment env, UserTaskManager utm) throws Exception
  {
    com.ibm.as400.opnav.dbutil.DBU_Constraint k = (com.ibm.as400.opnav.dbutil.DBU_Constraint)objects(new ObjectName[] { ons[0] }).getDBObjectAt(0);
    // The dialog gets the key and the table it constrains, as read from the key.
    new DBF_KeyConstraintDefinition(env, utm, true, true, null, k.getConstrainedTable(), k).show();
  }

  /** The locked rows of the selected table: its window gets the database, schema and table names
   * (256 characters each) as the selected object's name.
   */
  static void lockedRows(ObjectName[] ons, DBU_Environment env, ICciContext ctx) throws Exception
  {
    DBU_Table t = (DBU_Table)objects(new ObjectName[] { ons[0] }).getDBObjectAt(0);
    // Each part is padded to exactly 256 characters, 768 in all. A null part becomes 256 spaces,
    // while a part longer than 256 is kept whole and shifts the parts after it.
    String name = pad(env.getDatabaseName(), 256) + pad(t.getSchema(), 256) + pad(t.getLongName(), 256);
    ObjectNameBuilder b = new ObjectNameBuilder(ons[0]);
    b.addItem(ons[0].getDisplayName(), "LockedRowsFolder", 0);
    ObjectName container = b.getObjectName();
    // The window info carries the padded name and, as its filter, the table's display name, which
    // also names the LockedRowsFolder item of the container.
    OpenWindowData.setOpenWindowInfo("", container, ons[0], name, ons[0].getDisplayName());
    Console.openWindow(new com.ibm.as400.opnav.dbrl.LockedRowsList(), container, ctx);
  }

  private static String pad(String s, int length)
  {
    // Null counts as empty; the string is never cut, only filled with spaces up to the length.
    StringBuffer sb = new StringBuffer(s == null ? "" : s);
    while (sb.length() < length)
      sb.append(' ');
    return sb.toString();
  }

  /** The indexes advised for the selected tables (QSYS2.SYSIXADV), as a script of CREATE INDEX
   * statements to review and run.
   */
  static void indexAdvisor(ObjectName[] ons, DBU_Environment env, UserTaskManager utm, ICciContext ctx, Object filter) throws Exception
  {
    DBU_DatabaseObjectList l = objects(ons);
    DBU_Script script = new DBU_Script();
    for (int i = 0; i < l.size(); i++)
    {
      DBU_Table t = (DBU_Table)l.getDBObjectAt(i);
      // One query per table. The separator between QSYS2 and SYSIXADV comes from the environment,
      // and the ordering puts the most advised keys first in the script.
      PreparedStatement ps = env.getConnection().prepareStatement(
        "SELECT KEY_COLUMNS_ADVISED, INDEX_TYPE, TIMES_ADVISED FROM QSYS2" + env.getSeparator() +
        "SYSIXADV WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY TIMES_ADVISED DESC");
      try
      {
        ps.setString(1, t.getSchema());
        ps.setString(2, t.getLongName());
        ResultSet rs = ps.executeQuery();
        while (rs.next())
        {
          DBU_Key key = new DBU_Key();
          // KEY_COLUMNS_ADVISED is a comma list; each part is trimmed and added as a key column,
          // so "A, B" gives columns A and B.
          String[] cols = rs.getString(1).split(",");
          for (int c = 0; c < cols.length; c++)
            key.addColumn(cols[c].trim());
          // An index type of EVI makes an encoded vector index and any other value a plain index.
          // The index gets a generated unique short name in the table's schema.
          String stmt = "CREATE " + ("EVI".equals(rs.getString(2)) ? "ENCODED VECTOR " : "") + "INDEX " +
                        t.getSchemaNameObj().toSqlObjectReference() + env.getSeparator() + DBU_Tools.generateUniqueShortName() +
                        " ON " + t.getSqlReference(env) + " " + key.toSqlColumnList();
          script.addElement(new DBU_ScriptOperation(DBU_DatabaseObject.ACTION_CREATE, DBU_ScriptOperation.SQL, stmt, false,
                                                    t.getQualifiedDisplayName(env), env));
        }
      }
      finally
      {
        // The statement is closed in finally for each table, before the next table is queried.
        ps.close();
      }
    }
    // When show returns false, the NO_INDEXES_ADVISED information message is shown instead.
    if (!script.show())
      new DBU_TaskMessage(env.getString("NO_INDEXES_ADVISED"), DBU_TaskMessage.INFORMATION, 0, env, utm).display();
  }

  /** The health center of the database. */
  static void databaseHealthCenter(ObjectName[] ons, DBU_Environment env, UserTaskManager utm, ICciContext ctx) throws Exception
  {
    // Goes through the DIALOGS row for HEALTH_CENTER, so its arguments are the environment, the
    // task manager and true (EUT).
    openDialog(dialogRow(HEALTH_CENTER), ons, env, utm);
  }

  /** The definition of the selected table (mode: what the dialog shows first). */
  static void tableDefinition(ObjectName[] ons, DBU_Environment env, UserTaskManager utm, ICciContext ctx, int mode) throws Exception
  {
    // Goes through the TABLE_DEFINITION row, whose arguments (EUTTTO) pass the first selected
    // object last.
    openDialog(dialogRow(TABLE_DEFINITION), ons, env, utm);
  }

  /** Pick a system and database; the console then works with that connection. */
  static void chooseConnection(DBU_Environment env, UserTaskManager utm) throws Exception
  {
    // The chooser is shown first, and its selections are read only after it returns.
    DBF_ConnectionChooser chooser = new DBF_ConnectionChooser(env);
    chooser.show(utm, true);
    Object[] chosen = chooser.getSelectedSystemAndDatabase();
    // A confirmation appears only when the chooser has both an environment and a selected pair. It
    // names the first element and the display name of the second, which is cast to DBU_Database.
    if (chooser.getSelectedEnvironment() != null && chosen != null)
      new DBU_TaskMessage(MessageFormat.format(env.getString("CONNECTED_TO"),
                                               new Object[] { chosen[0], ((DBU_Database)chosen[1]).getDisplayName(env) }),
                          DBU_TaskMessage.INFORMATION, 0, env, utm).display();
  }

  /** Paste the selected tables into a schema the user picks (the console's copy or cut and
   * paste on one system and disk pool).
   */
  static void pasteToSchema(ObjectName[] ons, DBU_Environment env, UserTaskManager utm, boolean bMove) throws Exception
  {
    DBU_DatabaseObjectList l = objects(ons);
    DBU_SchemaListStoredProcedureCaller caller = new DBU_SchemaListStoredProcedureCaller(env);
    // The prompt lists the user's schemas from the schema list caller, and the same caller later
    // resolves the chosen name.
    PasteTargetBean bean = new PasteTargetBean(caller.getUsersSchemaListValueDescriptors("SCHEMA"));
    bean.setEnvironment(env);
    // The prompt is built on the DBUMRI panel Paste_Target with the bean, its caption is set to
    // the copy or move menu text, and it is invoked only after the beans are initialized.
    UserTaskManager prompt = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", "Paste_Target",
                                                 new com.ibm.ui.framework.DataBean[] { bean }, null, utm);
    prompt.setCaptionText("Paste_Target", env.getString(bMove ? "MOVE_TO_SCHEMA_MENU_ITEM" : "COPY_TO_SCHEMA_MENU_ITEM"));
    prompt.initializeDataBeans();
    prompt.invoke();
    // m_target is set only by the bean's save, so it stays null when the prompt ends without
    // saving, and nothing is pasted.
    if (bean.m_target == null)
      return;
    DBU_Schema target = caller.getSchemaObject(bean.m_target);
    // A name that resolves to no schema stops the paste with SCHEMA_DOES_NOT_EXIST, naming the
    // text typed and the database.
    if (target == null)
      throw new Exception(MessageFormat.format(env.getString("SCHEMA_DOES_NOT_EXIST"), new Object[] { bean.getTargetSchema(), env.getDatabaseName() }));
    // The source schema comes from the first object, so every selected object is handled as if it
    // were in that schema.
    DBU_DatabaseObject first = l.getDBObjectAt(0);
    DBF_CutCopyPaste ccp = new DBF_CutCopyPaste(env, env, utm, null, l, caller.getSchemaObject(first.getSchemaNameObj()),
                                                target, true);
    if (bMove)
      ccp.MoveObjects();
    else
      ccp.CopyObjects(false);
  }

  /** Show the selected table as a health history table of the kind the user picks. */
  static void viewHealthHistory(ObjectName[] ons, DBU_Environment env, UserTaskManager utm) throws Exception
  {
    // Only the first selected object is used.
    DBU_DatabaseObject table = objects(ons).getDBObjectAt(0);
    String[] kinds = { "HEALTH_CENTER_OVERVIEW_HISTORY", "HEALTH_CENTER_SIZE_LIMITS_HISTORY", "HEALTH_CENTER_DESIGN_LIMITS_HISTORY",
                       "HEALTH_CENTER_ENVIRONMENTAL_LIMITS_HISTORY", "HEALTH_CENTER_ACTIVITY_HISTORY" };
    com.ibm.ui.framework.ValueDescriptor[] choices = new com.ibm.ui.framework.ValueDescriptor[kinds.length];
    // Each choice keeps the key as its value and the translated text as its title; the bean works
    // with titles.
    for (int i = 0; i < kinds.length; i++)
      choices[i] = new com.ibm.ui.framework.ValueDescriptor(kinds[i], env.getString(kinds[i]));
    HistoryKindBean bean = new HistoryKindBean(choices);
    bean.setEnvironment(env);
    UserTaskManager prompt = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", "History_Kind",
                                                 new com.ibm.ui.framework.DataBean[] { bean }, null, utm);
    prompt.setCaptionText("History_Kind", env.getString("VIEW_HEALTH_HISTORY_MENU_ITEM"));
    prompt.initializeDataBeans();
    prompt.invoke();
    // m_bChosen is set only by the bean's save, so a prompt that ends without saving returns here.
    if (!bean.m_bChosen)
      return;
    // The history table is chosen as the health dialog lets the user choose it (the selected
    // table first); the tables listed hold the column that the kind's history tables hold
    String[] columns = { "SQL_PACKAGES", "LIMIT_ID", "LIMIT_ID", "HIGHWATER_MARK_VALUE", "ACTIVITY_ID" };
    // The first column is the fallback when no title matches. Otherwise the chosen kind's title
    // picks the column at the same index, so the third kind gives LIMIT_ID.
    String column = columns[0];
    for (int i = 0; i < kinds.length; i++)
      if (choices[i].getTitle().equals(bean.getHistoryKind()))
        column = columns[i];
    // The chooser opens in view mode with the table's schema and display name and the column that
    // the history tables must hold.
    DBF_HistoryFileChooser chooser = new DBF_HistoryFileChooser(env, utm, DBF_HistoryFileChooser.VIEW_MODE, table.getSchema(),
                                                                table.getDisplayName(env), null, column);
    chooser.show();
    if (!chooser.didUserClickOK())
      return;
    // A chosen table that does not exist gives an error message and no history window.
    if (!chooser.doesSelectedHistoryFileExist())
    {
      new DBU_TaskMessage(env.getString("FILE_DOES_NOT_EXIST"), DBU_TaskMessage.ERROR, 0, env, utm).display();
      return;
    }
    // Quotes are stripped for the plain schema and table names, while the SQL reference is
    // formatted from the names exactly as the chooser returns them.
    String schema = DBU_Tools.stripQuotes(chooser.getSchema()), name = DBU_Tools.stripQuotes(chooser.getTableName());
    // The history dialog gets the title of the chosen kind, as the bean holds it.
    new DBF_HealthCenterHistory(env, utm, true, bean.getHistoryKind(), schema, name,
                                DBU_Tools.formatObjectNameForSQL(chooser.getTableName(), chooser.getSchema(), env)).show();
  }

  /** The kind of a health history table. */
  public static class HistoryKindBean extends com.ibm.as400.opnav.dbutil.DBU_UTMDataBean
  {
    /**
     * The kinds offered, with keys as values and translated texts as titles.
     */
    private com.ibm.ui.framework.ValueDescriptor[] m_kinds;
    /**
     * The chosen kind's title, the first kind by default; the constructor reads kinds[0], so the
     * array must not be empty.
     */
    private String m_kind;
    /**
     * Read by viewHealthHistory after the prompt; it becomes true only once save has run.
     */
    boolean m_bChosen = false;

    HistoryKindBean(com.ibm.ui.framework.ValueDescriptor[] kinds)
    {
      m_kinds = kinds;
      m_kind = kinds[0].getTitle();
    }

    public com.ibm.ui.framework.ValueDescriptor[] getHistoryKindList() { return m_kinds; }
    public String getHistoryKind()                                     { return m_kind; }

    public void setHistoryKind(String s) throws com.ibm.ui.framework.IllegalUserDataException
    {
      // Only a title present in the list is accepted. Any other value throws
      // IllegalUserDataException carrying that value and leaves the choice unchanged.
      if (DBU_Tools.getValueDescriptorByTitle(m_kinds, s) == null)
        throw new com.ibm.ui.framework.IllegalUserDataException(s);
      m_kind = s;
    }

    public void save()
    {
      m_bChosen = true;
    }
  }

  /** The target schema of a paste: one of the user's schemas, not the objects' own. */
  public static class PasteTargetBean extends com.ibm.as400.opnav.dbutil.DBU_UTMDataBean
  {
    private com.ibm.ui.framework.ValueDescriptor[] m_schemas;
    /**
     * The schema name as typed or chosen, trimmed and never null.
     */
    private String m_schema = "";
    /**
     * The resolved target read by pasteToSchema; it is null until save runs.
     */
    DBU_SystemIdentifier m_target;

    PasteTargetBean(com.ibm.ui.framework.ValueDescriptor[] schemas)
    {
      m_schemas = schemas;
    }

    public com.ibm.ui.framework.ValueDescriptor[] getTargetSchemaList() { return m_schemas; }
    public String getTargetSchema()                                     { return m_schema; }
    /**
     * Null is stored as empty, so verifyChanges can reject it.
     */
    public void setTargetSchema(String s)                               { m_schema = (s == null) ? "" : s.trim(); }

    public void verifyChanges() throws com.ibm.ui.framework.IllegalUserDataException
    {
      // An empty name is rejected before save, with the SCHEMA_MUST_BE_SPECIFIED text.
      if (m_schema.length() == 0)
        throw new com.ibm.ui.framework.IllegalUserDataException(m_env.getString("SCHEMA_MUST_BE_SPECIFIED"));
    }

    /** The schema of the list by the name it shows or its SQL name, else the name typed as a system name. */
    public void save()
    {
      // First a lookup through the value descriptor list's own matching of the name, then a match
      // against each listed schema's display name.
      DBU_DatabaseObject listed = (DBU_DatabaseObject)DBU_Tools.getUserObjectFromValueDescriptorList(m_schemas, m_schema);
      for (int i = 0; listed == null && i < m_schemas.length; i++)
        if (((DBU_DatabaseObject)m_schemas[i].getUserObject()).getDisplayName(m_env).equals(m_schema))
          listed = (DBU_DatabaseObject)m_schemas[i].getUserObject();
      // A listed schema yields its short name object; a name not in the list is taken as a system
      // identifier from user input.
      m_target = (listed != null) ? listed.getShortNameObj()
                                  : DBU_NameFactory.createSystemIdentifierQuiet(m_schema, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
    }
  }

  //
  // Dialogs
  //

  private static String[] dialogRow(int id)
  {
    // Returns the first row with the ID; the IDs in DIALOGS are distinct, so at most one row
    // matches, and the result is null when none does.
    for (int i = 0; i < DIALOGS.length; i++)
      if (Integer.parseInt(DIALOGS[i][0]) == id)
        return DIALOGS[i];
    return null;
  }

  private static Class dialogClass(String name)
  {
    try
    {
      // A name with a dot after its first character is taken as a full class name; any other name
      // gets this class's package prefixed, so "DBF_Rename" loads from the package of this class.
      return Class.forName(name.indexOf('.') > 0 ? name : DBFDatabaseActionsManager.class.getPackage().getName() + "." + name);
    }
    catch (ClassNotFoundException e)
    {
      // A class that cannot be found gives null, which hides the row's menu item and makes
      // openDialog throw.
      return null;
    }
  }

  /** Create the dialog of a DIALOGS row with its arguments and show it. */
  private static void openDialog(String[] row, ObjectName[] ons, DBU_Environment env, UserTaskManager utm) throws Exception
  {
    // A null row or a class that does not load stops with DIALOG_NOT_AVAILABLE before any argument
    // is built.
    Class c = (row == null) ? null : dialogClass(row[2]);
    if (c == null)
      throw new Exception(MessageFormat.format(env.getString("DIALOG_NOT_AVAILABLE"), new Object[] { row == null ? "" : row[2] }));
    // One constructor argument per letter, in order: "EUOTT" gives the environment, the task
    // manager, the first selected object, true and true.
    String shape = row[4];
    Object[] args = new Object[shape.length()];
    for (int i = 0; i < args.length; i++)
    {
      switch (shape.charAt(i))
      {
        case 'E': args[i] = env; break;
        case 'U': args[i] = utm; break;
        // O reads only the first name; L passes all the names as one list.
        case 'O': args[i] = objects(new ObjectName[] { ons[0] }).elementAt(0); break;
        case 'L': args[i] = objects(ons); break;
        case 'D': args[i] = env.getDatabaseObject(); break;
        case 'J': args[i] = new Vector(); break;
        case 'N': args[i] = null; break;
        // A digit becomes that Integer ("2" gives 2). Every other letter becomes a Boolean that is
        // true only for T, so F gives false.
        default:  args[i] = Character.isDigit(shape.charAt(i)) ? (Object)Integer.valueOf(shape.charAt(i) - '0')
                                                                : Boolean.valueOf(shape.charAt(i) == 'T');
      }
    }
    // A constructor fits when it has as many parameters as there are letters, each boolean
    // parameter gets a Boolean, each int parameter gets an Integer, and every other parameter gets
    // null or an instance of its type. getConstructors returns them in no particular order, so
    // when two constructors fit, either may be used.
    Constructor[] ctors = c.getConstructors();
    for (int k = 0; k < ctors.length; k++)
    {
      Class[] types = ctors[k].getParameterTypes();
      boolean bFits = types.length == args.length;
      for (int i = 0; bFits && i < types.length; i++)
        bFits = (types[i] == boolean.class) ? args[i] instanceof Boolean : (types[i] == int.class) ? args[i] instanceof Integer
              : (args[i] == null || types[i].isInstance(args[i]));
      if (bFits)
      {
        // Only the first fitting constructor is used; show() is then called through reflection.
        Object dialog = ctors[k].newInstance(args);
        try
        {
          c.getMethod("show", new Class[0]).invoke(dialog, new Object[0]);
        }
        catch (NoSuchMethodException e)
        {
          // A window that its constructor opens (SQL scripts, database map)
        }
        return;
      }
    }
    // No constructor fits the arguments, so DIALOG_NOT_AVAILABLE is thrown with the class name.
    throw new Exception(MessageFormat.format(env.getString("DIALOG_NOT_AVAILABLE"), new Object[] { row[2] }));
  }

  //
  // ICciBindable
  //

  public void setContext(ICciContext ctx)
  {
    // From here on, environment(), invoker() and the windows opened by the actions use this
    // context.
    m_cciContext = ctx;
  }

  /**
   * The context is kept; neither unsetContext nor resetContext clears it.
   */
  public void unsetContext()
  {
  }

  public void resetContext()
  {
  }
}
