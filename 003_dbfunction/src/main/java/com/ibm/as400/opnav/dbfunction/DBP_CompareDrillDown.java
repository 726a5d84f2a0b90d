package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.access.AS400JDBCCallableStatement;
import com.ibm.as400.opnav.dbrunsql.DBS_RunSQL;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorDetailed;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorTools;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbve.DBV_App;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.TreeTableNodeDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.ResultSet;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This task displays the statements that match between two
 * SQL performance monitors and the differences of their attributes.
 */
public class DBP_CompareDrillDown extends DBU_UTMDataBean
    implements TaskActionListener, TaskSelectionListener {
  
  // Private data
  private static final String   DIALOG_NAME = "Compare_Output";
  /**
   * Minimum default width for the value columns of the tree.
   */
  private final int COLUMN_WIDTH = 20;

  private UserTaskManager m_utmOfInvoker = null;

  // Always visible panel data
  private String  m_sRuntimeThreshold = null; 
  private String  m_sMinimumDifference = null;

  // Monitor 1 panel data
  private String m_sTotalStatements_1 = null;
  private String m_sUnmatchedStatements_1 = null;
  private String m_sSchemaMask_1 = null;

  // Monitor 2 panel data
  private String m_sTotalStatements_2 = null;
  private String m_sUnmatchedStatements_2 = null;
  private String m_sSchemaMask_2 = null;

  // Matching Statements panel data
  private TreeTableNodeDescriptor[] m_ttndMatchingStatementsTreeSelection = null;
  private ColumnDescriptor[] m_cdMatchingStatementsTree = null;
  private TreeTableNodeDescriptor[] m_matchingStatements;
  /**
   * Maps a statement node's name to its built attribute nodes.
   */
  private Hashtable m_StatementAttributeNodeHash = new Hashtable();
  private Hashtable m_statementAttributesHash = new Hashtable(); 

  // Internal data about this compare
  private DBU_PerfMonitor  m_monitor_1 = null;
  private DBU_PerfMonitor m_monitor_2 = null;
  private int m_runtimeThreshold = 0;
  private String m_runtimeUnit = null;
  private int m_minimumDifference = 0;

  // Flag to indicate that matching statements were retrieved from the compare
  private boolean m_bMatchingStatements = false;
  /**
   * Set while the retrieval thread runs; show() polls it in UI neutral mode.
   */
  private boolean m_bRetrievalThreadActive = false;
  /**
   * Cleared on cancel so the retrieval thread stops.
   */
  private boolean m_bActiveDialog = true;
  private boolean m_bPrivateConnection = false;

  /**
   * Constructor
   */
  public DBP_CompareDrillDown( DBU_Environment env, UserTaskManager utm,
      DBU_PerfMonitor monitor_1, DBU_PerfMonitor monitor_2, 
      String sSchemaMask_1, String sSchemaMask_2,
      int runtimeThreshold, String runtimeUnit, int minimumDifference)
  {
    try
    {
      // Turn on extended meta data for this connection
      Properties connProps = DBU_Environment.getDefaultConnectionProperties(env,env.getUserLocale());
      connProps.setProperty("extended metadata","true");
      m_env = new DBU_Environment(env.getCciContext(), env.getDatabaseObject(), 
        false,false,connProps);
      // Set only after the new environment is built. On cancel, actionPerformed closes m_env only
      // while this flag is true.
      m_bPrivateConnection = true;

      // Turn on query options for processing
      DBU_PerfMonitorTools.useQueryOptionsForProcessing(m_env);
    }
    catch(Exception e)
    {
      DBU_Tools.trace("Unable to turn on extended meta data for connection", e);
      // Falls back to the caller's environment, so the compare runs without the extended metadata
      // setting.
      if (m_bPrivateConnection) m_env.close();
      m_bPrivateConnection = false;
      m_env = env;
    }

    // Keep a reference to the utm that invoked this dialog
    m_utmOfInvoker = utm;

    // Store the two monitors that match this compare
    m_monitor_1 = monitor_1;
    m_monitor_2 = monitor_2;

    // Store the schema masks used to match this compare
    m_sSchemaMask_1 = sSchemaMask_1;
    m_sSchemaMask_2 = sSchemaMask_2;

    // Store the values that define this compare
    m_runtimeThreshold = runtimeThreshold;
    m_runtimeUnit = runtimeUnit;
    m_minimumDifference = minimumDifference;

		
  } // end constructor

  /**
   * Sets the runtime threshold
   * @param sRuntimeThreshold runtime threshold
   */
  public void setRuntimeThreshold(String sRuntimeThreshold)
      throws IllegalUserDataException {
    m_sRuntimeThreshold = sRuntimeThreshold;
  }
  /**
   * Retrieves the runtime threshold
   * @return String runtime threshold
   */
  public String getRuntimeThreshold() {
    return m_sRuntimeThreshold;
  }

  /**
   * Sets the minimum difference
   * @param sMinimumDifference
   */
  public void setMinimumDifference(String sMinimumDifference)
      throws IllegalUserDataException {
    m_sMinimumDifference = sMinimumDifference;
  }
  /**
   * Retrieves the minimum difference
   * @return String minimum difference
   */
  public String getMinimumDifference() {
    return m_sMinimumDifference;
  }

  /**
   * Sets the total statements for #1
   * @param sTotalStatements
   */
  public void setTotalStatements_1(String sTotalStatements)
      throws IllegalUserDataException {
    m_sTotalStatements_1 = sTotalStatements;
  }
  /**
   * Retrieves the total statements for #1
   * @return String total statements
   */
  public String getTotalStatements_1() {
    return m_sTotalStatements_1;
  }

  /**
   * Sets the unmatched statements for #1
   * @param sUnmatchedStatements
   */
  public void setUnmatchedStatements_1(String sUnmatchedStatements)
      throws IllegalUserDataException {
    m_sUnmatchedStatements_1 = sUnmatchedStatements;
  }
  /**
   * Retrieves the unmatched statements for #1
   * @return String unmatched statements
   */
  public String getUnmatchedStatements_1() {
    return m_sUnmatchedStatements_1;
  }

  /**
   * Sets the schema mask for #1
   * @param sSchemaMask
   */
  public void setSchemaMask_1(String sSchemaMask)
      throws IllegalUserDataException {
    m_sSchemaMask_1 = sSchemaMask;
  }
  /**
   * Retrieves the schema mask for #1
   * @return String schema mask
   */
  public String getSchemaMask_1() {
    return m_sSchemaMask_1;
  }

  /**
   * Sets the total statements for #2
   * @param sTotalStatements
   */
  public void setTotalStatements_2(String sTotalStatements)
      throws IllegalUserDataException {
    m_sTotalStatements_2 = sTotalStatements;
  }
  /**
   * Retrieves the total statements for #2
   * @return String total statements
   */
  public String getTotalStatements_2() {
    return m_sTotalStatements_2;
  }

  /**
   * Sets the unmatched statements for #2
   * @param sUnmatchedStatements
   */
  public void setUnmatchedStatements_2(String sUnmatchedStatements)
      throws IllegalUserDataException {
    m_sUnmatchedStatements_2 = sUnmatchedStatements;
  }
  /**
   * Retrieves the unmatched statements for #2
   * @return String unmatched statements
   */
  public String getUnmatchedStatements_2() {
    return m_sUnmatchedStatements_2;
  }

  /**
   * Sets the schema mask for #2
   * @param sSchemaMask
   */
  public void setSchemaMask_2(String sSchemaMask)
      throws IllegalUserDataException {
    m_sSchemaMask_2 = sSchemaMask;
  }
  /**
   * Retrieves the schema mask for #2
   * @return String schema mask
   */
  public String getSchemaMask_2() {
    return m_sSchemaMask_2;
  }

  /**
   * Retrieves the column descriptors for the Matching Statements
   * treetable structure
   * @return ColumnDescriptor[] row structure
   */
  public ColumnDescriptor[] getMatchingStatementsTreeRowStructure() {
    return m_cdMatchingStatementsTree; 
  }

  /**
   * Sets the selected row
   * @param ttndSelected
   */
  public void setMatchingStatementsTreeSelection(TreeTableNodeDescriptor[] ttndSelected) {
    m_ttndMatchingStatementsTreeSelection = ttndSelected;
  }
  /**
   * Returns the selected row
   * @return TreeTableNodeDescriptor[]
   */
  public TreeTableNodeDescriptor[] getMatchingStatementsTreeSelection() {
    return m_ttndMatchingStatementsTreeSelection;
  }

  /**
   * This method must exist, but does nothing.
   * @param ttndParent
   */
  public void setMatchingStatementsTree(TreeTableNodeDescriptor ttndParent) {
  }

  /**
   * Returns the matching statements tree
   * @return TreeTableNodeDescriptor[]
   */
  public TreeTableNodeDescriptor[] getMatchingStatementsTreeChildren(TreeTableNodeDescriptor ttndParent) {
    if (ttndParent == null)
      return m_matchingStatements;
    else {
      // Attribute nodes are built once per statement and cached by the parent's node name, so
      // later expansions return the same array.
      if (m_StatementAttributeNodeHash.containsKey(ttndParent.getName()))
        return (TreeTableNodeDescriptor[])m_StatementAttributeNodeHash.get(ttndParent.getName());

      // Only statement nodes reach this point. The placeholder node has no user object, but it is
      // a leaf, so it is never expanded.
      StatementNode snStatement = (StatementNode)ttndParent.getUserObject();
      TreeTableNodeDescriptor[] attributeNodes = new TreeTableNodeDescriptor[snStatement.attributes.size()];
      TreeTableNodeDescriptor newNode = null;
      ItemDescriptor[] newRow = null;  
      String sCurrentAttribute = null;
      StatementAttribute saAttribute = null;
      // get each attribute
      for (int i = 0; i < snStatement.attributes.size();i++) {
        saAttribute = (StatementAttribute)snStatement.attributes.elementAt(i);
        //massage for column order
        newRow = new ItemDescriptor[4];
        // Item and node names combine the statement index and attribute index so they stay unique
        // across all statements. For example, the attribute at index 2 of statement 5 ends in
        // "_5_2".
        newRow[0] = new ItemDescriptor(saAttribute.description+"_MON_1_"+snStatement.statementIndex+"_"+i,
          saAttribute.value_1);
        newRow[1] = new ItemDescriptor(saAttribute.description+"_MON_2_"+snStatement.statementIndex+"_"+i,
          saAttribute.value_2);
        newRow[2] = new ItemDescriptor(saAttribute.description+"_DIFFERENCE_"+snStatement.statementIndex+"_"+i,
          saAttribute.difference);
        // Every row carries four items to match the four column descriptors set in load(). The
        // fourth column is always blank.
        newRow[3] = new ItemDescriptor("BLANK_VALUE_"+snStatement.statementIndex+"_"+i,"");
        sCurrentAttribute = saAttribute.description;
        newNode = new TreeTableNodeDescriptor(sCurrentAttribute+"_DESC_"+snStatement.statementIndex+"_"+i,
          sCurrentAttribute,newRow);
        // Attribute leaves carry their statement so the context menu actions work when an
        // attribute row is selected.
        newNode.setUserObject(snStatement);
        newNode.setLeaf(true);
        attributeNodes[i] = newNode;
      }
      m_StatementAttributeNodeHash.put(ttndParent.getName(),attributeNodes);
      return (attributeNodes);
    }
  }

  /**
   * Display the dialog.
   */
  public void show()
  {
    try
    {
      m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBPMRI",DIALOG_NAME,
        new DataBean[] {this},null,m_env.getUserContext());

      // Set the caption
      String sPanelTitle = MessageFormat.format
        (m_env.getString("PANEL_TITLE_COMPARE_DRILLDOWN_SQL_PERFORMANCE_DATA"),
        m_env.getSystemAndDatabaseNameForTitle());
      m_utm.setCaptionText(DIALOG_NAME,sPanelTitle);
      m_utm.setCaptionImageSrc(DIALOG_NAME,DBU_Tools.getIconPathForDBObject(m_monitor_1.getType(), m_monitor_1));
      m_utm.addTaskActionListener(this);

      // Set the constraints on this compare
      String sRuntimeThreshold = null;
      // The unit text is chosen to match the unit used for the threshold.
      if (m_runtimeUnit.equals("MILLISECONDS"))
        sRuntimeThreshold = m_env.getString("TIME_UNIT_MILLISECS_FORMATTED");
      else if (m_runtimeUnit.equals("MINUTES"))
        sRuntimeThreshold = m_env.getString("TIME_UNIT_MINUTES_FORMATTED");
      else sRuntimeThreshold = m_env.getString("TIME_UNIT_SECONDS_FORMATTED");
      m_sRuntimeThreshold = MessageFormat.format(sRuntimeThreshold,
        String.valueOf(m_runtimeThreshold));

      m_sMinimumDifference = MessageFormat.format
        (m_env.getString("PERCENT_FORMAT"), String.valueOf(m_minimumDifference));

      // Set the monitor descriptions
      m_utm.setCaptionText("MONITOR_1_GRP", m_monitor_1.getName());
      m_utm.setCaptionText("MONITOR_2_GRP", m_monitor_2.getName());

      // Hide the Visual Explain and Work with Statements context menu items
      // when the console requires UI neutral code
      m_utm.setShown("ContextMenu.VISUAL_EXPLAIN_MENU_ITEM", !m_env.doesConsoleRequireUINeutralCode());
      m_utm.setShown("ContextMenu.WORK_WITH_STATEMENT_MENU_ITEM", !m_env.doesConsoleRequireUINeutralCode());

      m_utm.addTaskSelectionListener(this,"MATCHING_STATEMENTS_TREE");
      m_utm.addCancelListener(this);
      // Runs load() through the data bean, which builds the placeholder node that the retrieval
      // thread later retitles. It must stay before retrieveData().
      m_utm.initializeDataBeans();
      retrieveData();
     
      // If the console requires UI neutral coding,
      // continue to wait for the retrieval thread to complete
      if (m_env.doesConsoleRequireUINeutralCode())
      {
        // In UI neutral mode the panel is not refreshed after invoke, so the data must be complete
        // before the dialog is shown. This polls every 250 ms until the retrieval thread clears
        // the flag.
        while (m_bRetrievalThreadActive)
        {
          // Interruptions are ignored; the loop keeps polling the flag.
          try {Thread.sleep(250);} catch (Exception e) {}
        }
      }

      // Display the dialog
      m_utm.invoke();
    }
    catch (Exception e)
    {
      // Errors are shown against the invoker's task manager because this dialog may not be up yet.
      new DBU_TaskMessage(e,m_env,m_utmOfInvoker).display();
    }

  } // end show()
  
  
  /**
   * Handles actionPerformed events
   * @param tae Task action event
   */
  public void actionPerformed(TaskActionEvent tae)
  {
    String actionCommand = tae.getActionCommand();

    // Clearing the flag stops the retrieval thread at its next check.
    if (actionCommand.equals("CANCEL"))
    {
      m_bActiveDialog=false;
      if (m_bPrivateConnection)m_env.close();
    }
    else if (actionCommand.equals("SHOW_STATEMENTS_1_BTN"))
    {
      // The button stays disabled while the statements dialog is opened, then is enabled again.
      m_utm.setEnabled("SHOW_STATEMENTS_1_BTN",false);

      Vector vCompareVars = new Vector();
      // The statements dialog receives the threshold in its original unit, not converted to
      // seconds.
      vCompareVars.addElement(new Double(m_runtimeThreshold));
      vCompareVars.addElement(m_runtimeUnit);
      new DBP_Statements(m_monitor_1, 
          m_monitor_1 instanceof DBU_PerfMonitorDetailed ? 0 : 1,
          true, false,
          vCompareVars, m_env, m_utm).show(); 

      m_utm.setEnabled("SHOW_STATEMENTS_1_BTN",true);
    }
    else if (actionCommand.equals("SHOW_STATEMENTS_2_BTN"))
    {
      m_utm.setEnabled("SHOW_STATEMENTS_2_BTN",false);

      Vector vCompareVars = new Vector();
      vCompareVars.addElement(new Double(m_runtimeThreshold));
      vCompareVars.addElement(m_runtimeUnit);
      new DBP_Statements(m_monitor_2, 
          m_monitor_2 instanceof DBU_PerfMonitorDetailed ? 0 : 1,
          true, false,
          vCompareVars, m_env, m_utm).show(); 

      m_utm.setEnabled("SHOW_STATEMENTS_2_BTN",true);
    }
    else if (actionCommand.equals("ContextMenu.VISUAL_EXPLAIN_MENU_ITEM"))
    {
      m_utm.setEnabled("ContextMenu.VISUAL_EXPLAIN_MENU_ITEM",false);

      // Pushes the current tree selection into the data bean before the action reads it.
      m_utm.storeElement("MATCHING_STATEMENTS_TREE");
      callVisualExplain();

      //re-enable button
      m_utm.setEnabled("ContextMenu.VISUAL_EXPLAIN_MENU_ITEM",true);
    }
    else if (actionCommand.equals("ContextMenu.WORK_WITH_STATEMENT_MENU_ITEM"))
    {
      m_utm.storeElement("MATCHING_STATEMENTS_TREE");
      workWithStatement();
    }

  } // end actionPerformed()

  /**
   * Handles selection changed events.  In this dialog, selection changed 
   * events will enable the context menu.
   * @param tse
   */
  public void selectionChanged(TaskSelectionEvent tse) {

    // check for not enabled to preserve performance
    if (tse.getElementName().equals("MATCHING_STATEMENTS_TREE") &&
        !m_utm.isEnabled("ContextMenu.VISUAL_EXPLAIN_MENU_ITEM")) {
      // The menu items are enabled only once matching statements exist. The check runs only while
      // the items are disabled, so most selection changes do no work.
      m_utm.setEnabled("ContextMenu.VISUAL_EXPLAIN_MENU_ITEM",m_bMatchingStatements);
      m_utm.setEnabled("ContextMenu.WORK_WITH_STATEMENT_MENU_ITEM",m_bMatchingStatements);
    }
  }

  /**
  * Determine the capabilities of this dialog.
  * @return null; no capabilities are described for this DataBean.
  */
  public Capabilities getCapabilities()
  {
    return null;
  }

  /**
  * Verify the data.  Nothing needs to be verified.
  * @exception IllegalUserDataException If verification failed.
  */
  public void verifyChanges()
    throws IllegalUserDataException
  {
  }


  /**
  * Loads the initial data into the data bean.
  *
  */
  public void load()
  {
    // Set the headers in the matching statements grid
    String sColumn1Width = m_monitor_1.getDisplayName(m_env);
    String sColumn2Width = m_monitor_2.getDisplayName(m_env);
    m_sTotalStatements_1 = "";
    m_sUnmatchedStatements_1 = "";
    m_sTotalStatements_2 = "";
    m_sUnmatchedStatements_2 = "";
    // A blank or missing mask greys out its field. Trimming means a mask of spaces counts as blank
    // here.
    if (m_sSchemaMask_1 == null || m_sSchemaMask_1.trim().equals(""))
      m_utm.setEnabled("SCHEMA_MASK_1",false);
    if (m_sSchemaMask_2 == null || m_sSchemaMask_2.trim().equals(""))
      m_utm.setEnabled("SCHEMA_MASK_2",false);

    // Set the initial states of the matching statements tree
    m_ttndMatchingStatementsTreeSelection = new TreeTableNodeDescriptor[0];
    m_cdMatchingStatementsTree = new ColumnDescriptor[4];
    m_cdMatchingStatementsTree[0] = new ColumnDescriptor("MONITOR_1",sColumn1Width,true);
    // Each monitor column is as wide as the monitor's display name, but never narrower than
    // COLUMN_WIDTH. For example, a 25-character name gives 25 and an 8-character name gives 20.
    m_cdMatchingStatementsTree[0].setDefaultWidth(sColumn1Width.length()>COLUMN_WIDTH?
      sColumn1Width.length():COLUMN_WIDTH);
    m_cdMatchingStatementsTree[0].setAlignment(3);
    m_cdMatchingStatementsTree[1] = new ColumnDescriptor("MONITOR_2",sColumn2Width,true);
    m_cdMatchingStatementsTree[1].setDefaultWidth(sColumn2Width.length()>COLUMN_WIDTH?
      sColumn2Width.length():COLUMN_WIDTH);
    m_cdMatchingStatementsTree[1].setAlignment(3);
    m_cdMatchingStatementsTree[2] = new ColumnDescriptor("DIFFERENCE",m_env.getString(
      "PERCENT_DIFFERENCE"),true);
    m_cdMatchingStatementsTree[2].setAlignment(3);
    m_cdMatchingStatementsTree[2].setDefaultWidth(COLUMN_WIDTH);
    m_cdMatchingStatementsTree[3] = new ColumnDescriptor("BLANK_COLUMN","",true);
    ItemDescriptor[] newRow = new ItemDescriptor[4];
    newRow[0] = new ItemDescriptor("DUMMY_ATTRIBUTE_1","");
    newRow[1] = new ItemDescriptor("DUMMY_ATTRIBUTE_2","");
    newRow[2] = new ItemDescriptor("DUMMY_ATTRIBUTE_3","");
    newRow[3] = new ItemDescriptor("DUMMY_ATTRIBUTE_4","");
    // A single leaf placeholder row is shown while the retrieval thread runs. It has no user
    // object.
    m_matchingStatements = new TreeTableNodeDescriptor[1];
    m_matchingStatements[0] = new TreeTableNodeDescriptor("RETRIEVING_INFORMATION",
      m_env.getString("RETRIEVING_INFORMATION"),newRow);
    m_matchingStatements[0].setLeaf(true); 
  }

  /**
  * Saves the data from the data bean.
  */
  public void save()
  {
    // No implementation - this is an informational panel only
  }
  
  /**
   * Retrieves the detailed information about the statements
   * that match each other.
   */
  private void retrieveData()
  {
    m_bRetrievalThreadActive = true;
    new Thread(new Runnable()
    {
      public void run()
      {
        AS400JDBCCallableStatement cs = null;
        try
        {
          Vector vStatements = new Vector();
          StatementNode snCurrent = null;

          int statementCount = 0;
          String sSqlStatement = null;

          // Build the compare procedure call
          sSqlStatement = "CALL QSYS2"+m_env.getSeparator()+
            "COMPARE_MONITOR(?,?,?,?,?,?,?,?,?,?)";

          DBU_Tools.trace("Compare SQL Performance Data procedure call: "+sSqlStatement);

          // The statement is prepared before the first cancel check, so a cancel during connection
          // setup is seen only after this returns.
          cs = (AS400JDBCCallableStatement) m_env.getConnection().
            prepareCall(sSqlStatement,
              ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

          // Cancel may arrive at any time. The thread checks the flag between stages and stops
          // without touching the panel, since cancel also closes a private connection.
          if (!m_bActiveDialog)
          {
            m_bRetrievalThreadActive = false;
            return;
          }

          // Set the parameters on the statement
          // Variable input parameters
          // Monitor 1 SCHEMA
          cs.setString(1,m_monitor_1.getSchema());
          DBU_Tools.trace("Parameter 1: "+m_monitor_1.getSchema());

          // Monitor 1 NAME
          cs.setString(2,m_monitor_1.getDataFileName(0,180));
          DBU_Tools.trace("Parameter 2: "+m_monitor_1.getDataFileName(0,180));

          // Monitor 2 SCHEMA
          cs.setString(3,m_monitor_2.getSchema());
          DBU_Tools.trace("Parameter 3: "+m_monitor_2.getSchema());

           // Monitor 2 NAME
          cs.setString(4,m_monitor_2.getDataFileName(0,180));
          DBU_Tools.trace("Parameter 4: "+m_monitor_2.getDataFileName(0,180));

          // Schema Mask 1 -
          // note that nulls are currently input
          // for null masks
          cs.setString(5,m_sSchemaMask_1 == null || m_sSchemaMask_1.length()==0? null:m_sSchemaMask_1);
          DBU_Tools.trace("Parameter 5: "+(m_sSchemaMask_1 == null || m_sSchemaMask_1.length()==0? null:m_sSchemaMask_1));

          // Schema Mask 2
          // note that nulls are currently input
          // for null masks
          cs.setString(6,m_sSchemaMask_2 == null || m_sSchemaMask_2.length()==0? null:m_sSchemaMask_2);
          DBU_Tools.trace("Parameter 6: "+(m_sSchemaMask_2 == null || m_sSchemaMask_2.length()==0? null:m_sSchemaMask_2));

          // Run Time Threshold
          double dRunTimeThreshold = m_runtimeThreshold;
          // The procedure takes the threshold in seconds. For example, 1500 milliseconds becomes
          // 1.5 and 2 minutes becomes 120. Any unit other than MILLISECONDS or MINUTES is taken as
          // seconds.
          if (m_runtimeUnit.equals("MILLISECONDS"))
            // Convert units to seconds to pass to the SP
            dRunTimeThreshold = dRunTimeThreshold/1000;
          else if (m_runtimeUnit.equals("MINUTES"))
            dRunTimeThreshold = dRunTimeThreshold * 60;
          if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0)) {
            cs.setDouble(7,dRunTimeThreshold); 
            DBU_Tools.trace("Parameter 7: "+dRunTimeThreshold);
          }
          else {
            // Below V6R1M0 the parameter is an integer, so fractions are truncated. For example,
            // 1500 milliseconds becomes 1 and 999 milliseconds becomes 0.
            int iRunTimeThreshold = new Double(dRunTimeThreshold).intValue();
            cs.setInt(7,iRunTimeThreshold);
            DBU_Tools.trace("Parameter 7: "+iRunTimeThreshold);
          }


          // Percentage Difference
          cs.setInt(8, m_minimumDifference);
          DBU_Tools.trace("Parameter 8: "+m_minimumDifference);

          // Output parameters
          // Output Monitor 1 Statements
          cs.registerOutParameter(9, Types.INTEGER);

          // Output Monitor 2 Statements
          cs.registerOutParameter(10, Types.INTEGER);

          if (!m_bActiveDialog)
          {
            m_bRetrievalThreadActive = false;
            return;
          }

          // Execute query
          cs.execute();

          if (!m_bActiveDialog)
          {
            m_bRetrievalThreadActive = false;
            return;
          }

          // Pull the output parameters
          int totalMonitor_1 = cs.getInt(9);
          int totalMonitor_2 = cs.getInt(10);
          DBU_Tools.trace("Output Parameter 9: "+totalMonitor_1);
          DBU_Tools.trace("Output Parameter 10: "+totalMonitor_2);
          // The totals are stored before the rows are read so they are available even when no
          // statement matches.
          m_sTotalStatements_1 = String.valueOf(totalMonitor_1);
          m_sTotalStatements_2 = String.valueOf(totalMonitor_2);

          // Pull the result set
          ResultSet rs = cs.getResultSet();
          if (rs != null)
          {
            // Loop through each result
            // The individual statements to compare
            // are in the first column of each row.
            while (rs.next())
            {
              // The result set is closed before leaving so a cancelled compare does not keep it
              // open.
              if (!m_bActiveDialog)
              {
                rs.close();
                m_bRetrievalThreadActive = false;
                return;
              }

              // Create a new statement node
              snCurrent = new StatementNode();
              snCurrent.statementIndex = statementCount;
              snCurrent.statementText = rs.getString(1);

              // Set the statement leaf node data 
              // Massaged for column order.
              ItemDescriptor[] newRow = new ItemDescriptor[4];
              newRow[0] = new ItemDescriptor("DUMMY_ATTRIBUTE_1_"+statementCount,"");
              newRow[1] = new ItemDescriptor("DUMMY_ATTRIBUTE_2_"+statementCount,"");
              newRow[2] = new ItemDescriptor("DUMMY_ATTRIBUTE_3_"+statementCount,"");
              newRow[3] = new ItemDescriptor("DUMMY_ATTRIBUTE_4_"+statementCount,"");
              String sNodeNumber = "STATEMENT_"+statementCount;
              // Statement titles are cut to 500 characters followed by "...". The full text stays
              // in the statement node for Visual Explain and Run SQL.
              String sNodeTitle = (snCurrent.statementText.length()>500?
                snCurrent.statementText.substring(0,500)+"...":snCurrent.statementText);
              TreeTableNodeDescriptor newStatementNode = new TreeTableNodeDescriptor(
                sNodeNumber,sNodeTitle,newRow);
              newStatementNode.setLeaf(false);
              newStatementNode.setImageSrc("com/ibm/as400/opnav/dbutil/sql16.gif");
              newStatementNode.setImageSrcOpened("com/ibm/as400/opnav/dbutil/sql16.gif");
              newStatementNode.setUserObject(snCurrent);
              vStatements.addElement(newStatementNode);

              // setup children by looping through the columns
              // (excluding the first column) and get the attributes;
              // each attribute spans three columns
              Vector vAttributes = new Vector();
              StatementAttribute saFromMonitor = null;
              // Attributes are read in groups of three columns starting at column 2: the monitor 1
              // value, the monitor 2 value, then the difference. Column 1 holds the statement
              // text. The QQJFLD group holds the two monitors' join keys in its first two columns.
              for (int i=2;i<=rs.getMetaData().getColumnCount();i+=3)
              {
                // Grab column label without any quotes
                String sKey = DBU_Tools.stripQuotes(
                    rs.getMetaData().getColumnLabel(i));
                if (sKey.equals("QQJFLD")) {
                  // Cache QQJFLD for Visual Explain
                  snCurrent.monitor_1_QQJFLD=rs.getBytes(i);
                  snCurrent.monitor_2_QQJFLD=rs.getBytes(i+1);
                }
                else {
                  // A missing difference, whether SQL null or the literal text "null", is shown as
                  // a dash so the difference column never displays "null".
                  String sDifference = rs.getString(i+2); 
                  if (sDifference == null || sDifference.trim().equalsIgnoreCase("null"))
                    sDifference = "   -   ";
                  saFromMonitor = new StatementAttribute(sKey,rs.getString(i),rs.getString(i+1),sDifference);
                  vAttributes.addElement(saFromMonitor);
                }
              } // end for each column from a row
              snCurrent.attributes = vAttributes;
              statementCount++;

            } // end for each row (statement pair)

            rs.close();

          } // end if (rs != null)

          if (!m_bActiveDialog)
          {
            m_bRetrievalThreadActive = false;
            return;
          }

          if (vStatements.size()>0) {
            // Populate tree nodes
            m_matchingStatements =
              new TreeTableNodeDescriptor[vStatements.size()];
            vStatements.copyInto(m_matchingStatements);
            // The first statement is expanded automatically only when it is the only match.
            m_matchingStatements[0].setExpandRequested((m_matchingStatements.length==1));
            m_bMatchingStatements=true;
          }
          else
          {
            // Only one tree node for no results (no user object)
            DBU_Tools.trace("No results to display!");
            // When nothing matches, the placeholder node built in load() is kept and only its
            // title changes. This relies on load() having run before the thread starts, and
            // m_bMatchingStatements stays false so the context menu stays disabled.
            m_matchingStatements[0].setTitle(
              m_env.getString("NO_MATCHING_STATEMENTS"));
          }
          // Calculate Unmatched Statements
          m_sUnmatchedStatements_1 = 
            String.valueOf(totalMonitor_1-(m_bMatchingStatements?m_matchingStatements.length:0));
          m_sUnmatchedStatements_2 = 
            String.valueOf(totalMonitor_2-(m_bMatchingStatements?m_matchingStatements.length:0));
        }
        catch (Exception e)
        {
          DBU_Tools.trace("Exception retrieving compare details.  No results to display!", e);
          if (!m_bActiveDialog)
          {
            m_bRetrievalThreadActive = false;
            return;
          }
          // On any other failure the first node is retitled. The thread still refreshes the panel
          // and clears the active flag below.
          m_matchingStatements[0].setTitle(
              m_env.getString("NO_DATA_AVAILABLE"));
          if (!m_env.doesConsoleRequireUINeutralCode())
          {
            // Display the error
            new DBU_TaskMessage(e, m_env, 
                (m_utm.isInvoked()?m_utm:m_utmOfInvoker)).display();
          }
        }
        finally
        {
          try { if (cs != null) cs.close(); } catch (Exception e) {}
        }
        // The refresh is only needed once the dialog is up. If the thread finishes first, invoke()
        // shows the data already set.
        if (m_utm.isInvoked()) m_utm.refreshAllElements();
        m_bRetrievalThreadActive = false;
      }
    }).start();
  } // end retrieveData()

 /**
  * Launch the Visual Explain windows that compare
  * the selected statement from both monitors
  */
  private void callVisualExplain()
  {
    try
    {
      // Does nothing when no row is selected.
      if (m_ttndMatchingStatementsTreeSelection == null || m_ttndMatchingStatementsTreeSelection.length == 0) {
        return;
      }

      // Get currently selected tree element
      StatementNode snSelected = (StatementNode)m_ttndMatchingStatementsTreeSelection[0].getUserObject();

      // Look up the data source for this system and database
      DBU_Environment.getDataSource(m_env.getSystemName(),m_env.getDatabaseName(),m_env.getCciContext());

      DBV_App.launchVEForCompare("EXPLAIN",m_env,"ENV_SHARE_IF_POSSIBLE",
        m_monitor_1,snSelected.monitor_1_QQJFLD,snSelected.statementText,
        m_monitor_2,snSelected.monitor_2_QQJFLD,snSelected.statementText); 
    }
    catch(Exception e)
    {
      // Trace, show the error and abort
      DBU_Tools.trace("Trouble launching the VE windows",e);
      new DBU_TaskMessage(e,m_env,m_utm).display();
    }

  } // end callVisualExplain()

 /**
  * Launch the WorkWithStatement dialog for the selected statement.
  */
  private void workWithStatement()
  {
      // Does nothing when no row is selected.
      if (m_ttndMatchingStatementsTreeSelection == null || m_ttndMatchingStatementsTreeSelection.length == 0) {
        return;
      }

      StatementNode snSelected = (StatementNode)m_ttndMatchingStatementsTreeSelection[0].getUserObject();

      new DBS_RunSQL(m_env,snSelected.statementText,
          m_env.getString("UNTITLED"));

  } // end workWithStatement()

  /**
   * Gets the copyright.
   * @return The copyright.
   */
  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007";
  }

  /**
  \brief This class stores the node information which is
  actually a SQL statement.
  */
  private class StatementNode
  {
    /**
     * Vector of StatementAttribute objects
     */
    public Vector attributes;

    /**
     * Index of the statement
     */
    public int statementIndex;

    /**
     * The statement text
     */
    public String statementText;  

   /**
    * Data in the QQJFLD column from monitor 1
    */
    public byte[] monitor_1_QQJFLD;

   /**
    * Data in the QQJFLD column from monitor 2
    */
    public byte[] monitor_2_QQJFLD;

    // constructor
    StatementNode() {
    }
  } // end class StatementNode

  /**
  \brief This class stores the information about
  a statement attribute;
  */
  private class StatementAttribute
  {
    /**
     * Description of the SQL statement characteristic.
     */
    public String description;
    /**
     * Value of the characteristic from monitor 1.
     */
    public String value_1;
    /**
     * Value of the characteristic from monitor 2.
     */
    public String value_2;
   /**
    * Percent difference between the two monitor values
    */
    public String difference;

    // constructor
    StatementAttribute(String description, String value_1, String value_2,
        String difference)
    {
      this.description=description;
      this.value_1=value_1;
      this.value_2=value_2;
      this.difference=difference;
    }    // constructor

  } // end class StatementAttribute


}
