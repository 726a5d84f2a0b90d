package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Panel that shows one Health Center history table as a tree, and handles its own Select, Delete
 * and Refresh buttons. One instance serves one history type and table, fixed at construction.
 */
public class DBF_HealthCenterHistory implements TaskActionListener, TaskSelectionListener
{
	// ********************************************************************
	//                       Instance variables
	// ********************************************************************
	private final String m_mainDialogName = "DBF_HealthCenter_History";
	private DBU_Environment m_env = null;	// The environment under which we are running
	
	private UserTaskManager m_inputUTM = null;					// UTM for our task dialog
	private UserTaskManager m_utmOfInvoker = null;				// UTM of the task creating this one
	private boolean m_bModal = false;
	
	private String m_sViewHistoryType = "";						// what type of data we are viewing
	private String m_sHistoryTableSchema = "";					// table holding the history data
	private String m_sHistoryTableName = "";					//
	private String m_sTreeTableCaption = "";					// title/caption on the TreeTable.  Passed in
	
	private DBF_HealthCenterHistoryBean m_hchb = null;			// Main Databean for this panel
	private ItemDescriptor[][] m_idCollectionsToDelete = null;	// The collections to display for deletion
	private ColumnDescriptor[] m_cdCollectionsAlreadySelected =	// The collections to display in the Treetable
		new ColumnDescriptor[0];	
	
	// ********************************************************************
	//                       Constructors & Initialisers
	// ********************************************************************
	/**
	 * Constructor.
	 * @param env the environment in which we are operating
	 * @param utmOfInvoker the UserTaskManager currently in use
	 * @param bModal true if we are to be modal, false otherwise
	 * @param sViewHistoryType the type of history file to view
	 * @param sHistoryTableSchema the schema of the table
	 * @param sHistoryTableName the name of the table
	 * @param sTreeTableCaption the title to display above the TreeTable
	 */
	public DBF_HealthCenterHistory(DBU_Environment env,
									UserTaskManager utmOfInvoker,
									boolean bModal,
									String sViewHistoryType,
									String sHistoryTableSchema,
									String sHistoryTableName,
									String sTreeTableCaption )
	{
		m_env = env;
		m_utmOfInvoker = utmOfInvoker;
		m_bModal = bModal;
		m_sViewHistoryType = sViewHistoryType;
		m_sHistoryTableSchema = sHistoryTableSchema;
		m_sHistoryTableName = sHistoryTableName;
		m_sTreeTableCaption = sTreeTableCaption;
		
		m_hchb = new DBF_HealthCenterHistoryBean();
	}
	
    /**
	 * Displays the panel for viewing the data.
	 */
	public void show()
	{
        try
		{
        	// A modal panel is owned by the invoker's UTM. Otherwise it hangs off the
        	// environment's user context.
        	if( m_bModal)
        	{
        		m_inputUTM = new UserTaskManager(
    		    		"com.ibm.as400.opnav.dbfunction.DBFMRI",
    		    		m_mainDialogName,
    		    		new DataBean[] { m_hchb },
    		    		null,
    		    		m_utmOfInvoker);
        	}
        	else
        	{
	    		m_inputUTM = new UserTaskManager(
	    			"com.ibm.as400.opnav.dbfunction.DBFMRI",
	    			m_mainDialogName,
	    			new DataBean[] { m_hchb },
	    			null,
	    			m_env.getUserContext());
        	}
        	
			String sPanelCaption = MessageFormat.format(m_env.getString("PANEL_TITLE_GENERIC"),
														m_sViewHistoryType,
														m_env.getSystemAndDatabaseNameForTitle());
  			m_inputUTM.setCaptionText(m_mainDialogName, sPanelCaption);
			m_inputUTM.setCaptionImageSrc(m_mainDialogName, "com/ibm/as400/opnav/dbutil/databasehealthcenter16.gif");

			m_hchb.setUTM(m_inputUTM);
			m_hchb.setEnvironment(m_env);
			
			// m_inputUTM must exist before refreshHistoryTree, which enables or disables buttons
			// on it. The listeners are added after the first load, and invoke comes last.
			m_inputUTM.initializeDataBeans();
			// The table name is qualified with the environment's separator.
			m_hchb.setHistoryTableName(m_sHistoryTableSchema + m_env.getSeparator() + m_sHistoryTableName);
			refreshHistoryTree();
	  				
			m_inputUTM.addCommitListener(this);
			m_inputUTM.addTaskActionListener(this);
			
			m_inputUTM.setCaptionText("VIEW_HISTORY_TREE", m_sTreeTableCaption);

			m_inputUTM.invoke();
		}
		catch (Exception e)
		{
			// 42821 - error adding values of the wrong type
			if (e instanceof SQLException)
			{  // this can occur if the user selected the wrong history file
				// These SQL states are the ones taken to mean the chosen table is not a history
				// file of the expected type. Any other SQL state gets the generic error message.
				if( ((SQLException)e).getSQLState().equals( "42821") ||
					((SQLException)e).getSQLState().equals( "42703") ||
					((SQLException)e).getSQLState().equals( "42802") )
				{
					String sTabTitle = null;
					// sTabTitle stays null when the history type matches none of the known types.
					if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_ACTIVITY_HISTORY")))
						sTabTitle = m_env.getString( "HEALTH_CENTER_ACTIVITY");
					else if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_DESIGN_LIMITS_HISTORY")))
						sTabTitle = m_env.getString( "DESIGN_LIMIT");
					else if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_ENVIRONMENTAL_LIMITS_HISTORY")))
						sTabTitle = m_env.getString( "ENVIRONMENTAL_LIMIT");
					else if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_OVERVIEW_HISTORY")))
						sTabTitle = m_env.getString( "HEALTH_CENTER_OVERVIEW");
					else if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_SIZE_LIMITS_HISTORY")))
						sTabTitle = m_env.getString( "SIZE_LIMIT");
					new DBU_TaskMessage(MessageFormat.format( m_env.getString( "HEALTH_CENTER_NOT_VALID_HISTORY_FILE"), m_sHistoryTableSchema + m_env.getSeparator() + m_sHistoryTableName, sTabTitle),
											      2,
											      0,
											      m_env,
											      m_utmOfInvoker ).display();
				}
				else
				{
					new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
				}
			}
			else 
			{
				new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
			}
		} 			
	}

	/**
	* This method is called when an action event is fired.
	*/
	public void actionPerformed(TaskActionEvent tev)
	{
		String sAction = tev.getActionCommand();

		if (sAction.equals("SELECT_COLLECTIONS_BTN"))
		{  // open a ColumnChooserDisplay panel
			DBF_GridColumnChooser gcc = new DBF_GridColumnChooser(m_env,
																  m_inputUTM,
																  m_hchb.getAllCollectionsAsCDs(),
																  m_cdCollectionsAlreadySelected,
																  true );
			String sTitle = null;
			// depending on history type, get specific panel title
			if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_ACTIVITY_HISTORY")))
				sTitle = m_env.getString( "PANEL_TITLE_HEALTH_CENTER_SELECT_ACTIVITY_COLLECTIONS");
			else if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_DESIGN_LIMITS_HISTORY")))
				sTitle = m_env.getString( "PANEL_TITLE_HEALTH_CENTER_SELECT_DESIGN_LIMIT_COLLECTIONS");
			else if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_ENVIRONMENTAL_LIMITS_HISTORY")))
				sTitle = m_env.getString( "PANEL_TITLE_HEALTH_CENTER_SELECT_ENVIRONMENTAL_LIMIT_COLLECTIONS");
			else if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_OVERVIEW_HISTORY")))
				sTitle = m_env.getString( "PANEL_TITLE_HEALTH_CENTER_SELECT_OVERVIEW_COLLECTIONS");
			else if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_SIZE_LIMITS_HISTORY")))
				sTitle = m_env.getString( "PANEL_TITLE_HEALTH_CENTER_SELECT_SIZE_LIMIT_COLLECTIONS");
			gcc.setPanelTitle( sTitle);
			gcc.setListCaptions( m_env.getString( "COLLECTIONS_AVAILABLE_TO_VIEW"),
								 m_env.getString( "COLLECTIONS_SELECTED_TO_VIEW"));
			ColumnDescriptor[] tempColSaver = gcc.show();
			// Cancel returns null, so the current selection and the tree are left untouched.
			if( areCollectionsDifferent( tempColSaver))
			{
				m_cdCollectionsAlreadySelected = tempColSaver;
				if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_OVERVIEW_HISTORY")))
				{
					// Overview history takes the collection names as strings. The other types take
					// the descriptors themselves.
					Vector vSelectedCollections = new Vector();
					for( int i=0; i<m_cdCollectionsAlreadySelected.length; i++)
						vSelectedCollections.addElement( m_cdCollectionsAlreadySelected[i].toString());
					m_hchb.resetOverviewHistoryForDisplay( vSelectedCollections, true);
				}
				else
					m_hchb.resetNodeDescriptorsForDisplayableNodes( m_cdCollectionsAlreadySelected);
				m_inputUTM.refreshElement( "VIEW_HISTORY_TREE");
			}
		}
		else if (sAction.equals("DELETE_COLLECTIONS_BTN"))
		{  // open an object browser panel
			// turn names of collections into columndescriptors
			ColumnDescriptor[] colDesc = new ColumnDescriptor[1];
			colDesc[0] = new ColumnDescriptor("COLLECTS TO DELETE", m_env.getString( "COLLECTIONS"), true );
			// The array is sized from m_vCollectionsToDisplay, but names come from
			// m_vCollectionsToDeleteName. The name vector must hold at least as many entries.
			m_idCollectionsToDelete = new ItemDescriptor[m_hchb.m_vCollectionsToDisplay.size()][1];
			for( int i=0; i<m_hchb.m_vCollectionsToDisplay.size(); i++)
			{  // guarantee unique name in UTM by appending index
				// The index suffix sits past character 26 of the name. The delete path reads only
				// the first 26 characters, so the suffix never reaches the SQL.
				m_idCollectionsToDelete[i][0] = new ItemDescriptor( ((String)m_hchb.m_vCollectionsToDeleteName.elementAt(i) + i), (String)m_hchb.m_vCollectionsToDisplay.elementAt(i));
			}
			String sTitle = null;
			// depending on history type, get specific panel title
			if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_ACTIVITY_HISTORY")))
				sTitle = m_env.getString( "PANEL_TITLE_HEALTH_CENTER_DELETE_ACTIVITY_COLLECTIONS");
			else if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_DESIGN_LIMITS_HISTORY")))
				sTitle = m_env.getString( "PANEL_TITLE_HEALTH_CENTER_DELETE_DESIGN_LIMIT_COLLECTIONS");
			else if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_ENVIRONMENTAL_LIMITS_HISTORY")))
				sTitle = m_env.getString( "PANEL_TITLE_HEALTH_CENTER_DELETE_ENVIRONMENTAL_LIMIT_COLLECTIONS");
			else if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_OVERVIEW_HISTORY")))
				sTitle = m_env.getString( "PANEL_TITLE_HEALTH_CENTER_DELETE_OVERVIEW_COLLECTIONS");
			else if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_SIZE_LIMITS_HISTORY")))
				sTitle = m_env.getString( "PANEL_TITLE_HEALTH_CENTER_DELETE_SIZE_LIMIT_COLLECTIONS");
			DBF_ObjectLister ol = new DBF_ObjectLister(m_env,
			   					 			   	   	   m_inputUTM,
			   					 			   	   	   sTitle,
			   					 			   	   	   m_env.getString( "SELECT_COLLECTIONS_TO_DELETE"),
			   					 			   	   	   true,
			   					 			   	   	   "MULTIPLE",
			   					 			   	   	   colDesc,
			   					 			   	   	   m_idCollectionsToDelete);
			ol.show();
			int[] intArray = ol.getObjectListSelection();
			// A null or empty selection means nothing was chosen, and no statement is issued.
			if( intArray != null && intArray.length != 0)
			{  // user selected something
				StringBuffer sReturnVal = new StringBuffer( 1000);

				// create strings of TIMESTAMP values
				sReturnVal.append("DELETE FROM ");
				sReturnVal.append(m_sHistoryTableSchema);
				sReturnVal.append(m_env.getSeparator());
				sReturnVal.append(m_sHistoryTableName);
				sReturnVal.append(" WHERE TIMESTAMP IN ('");
				for( int i=0; i<intArray.length; i++)
				{
					// rebuild the TIMESTAMP value from the item name, using '-' and '.' as separators
					String sReturnStringValue = null;
					// Each item name must be at least 26 characters long, or substring throws. The
					// characters at positions 10, 13 and 16 are replaced by '-', '.' and '.'.
					// Characters 0-9, 11-12, 14-15 and 17-25 are kept. A 26-character name
					// therefore yields a 26-character TIMESTAMP literal.
					sReturnStringValue = m_idCollectionsToDelete[intArray[i]][0].getName().substring(0, 10);
					sReturnStringValue += '-';
					sReturnStringValue += m_idCollectionsToDelete[intArray[i]][0].getName().substring(11,13);
					sReturnStringValue += '.';
					sReturnStringValue += m_idCollectionsToDelete[intArray[i]][0].getName().substring(14, 16);
					sReturnStringValue += '.';
					sReturnStringValue += m_idCollectionsToDelete[intArray[i]][0].getName().substring(17, 26);
					// The separator goes only between items, giving IN ('a', 'b') for two
					// selections and IN ('a') for one.
					if( i < intArray.length-1)
					{  // item will have a comma trailing it
						sReturnVal.append(sReturnStringValue);
						sReturnVal.append("', '");
					}
					else
						sReturnVal.append(sReturnStringValue);
				}
				sReturnVal.append("')");
				// Issue delete statement here
				DBU_Tools.trace("Delete collections statement: " + sReturnVal);
				try
				{
					java.sql.Connection con = m_env.getConnection();
					// The statement has no parameter markers; all values are already in the text.
					java.sql.CallableStatement cs = con.prepareCall(sReturnVal.toString());
					try
					{
						cs.execute();
					}
					finally
					{
						cs.close();
					}
					// refresh list of collections where there is data
					refreshHistoryTree();
					m_inputUTM.refreshElement( "VIEW_HISTORY_TREE");
				}
				catch( Exception e)
				{
					new DBU_TaskMessage( e, m_env, m_inputUTM ).display();
				}
			}
		}
		else if (sAction.equals("REFRESH_BTN"))
		{
			try
			{
				refreshHistoryTree();
			}
			catch( Exception e)
			{
				new DBU_TaskMessage( e, m_env, m_inputUTM ).display();
			}
			// The tree element is refreshed even when the reload failed and an error was shown.
			m_inputUTM.refreshElement( "VIEW_HISTORY_TREE");
		}
		else
		{
			DBU_Tools.trace("Unknown Database Health Center History action: "+ sAction);
		}
	}

	/**
	 * This method is called when a selection event occurs.
	 */
	public void selectionChanged(TaskSelectionEvent tev)
	{
	}

	/**
	 * Determines if the current collections and selected collections are different.
	 * Currently, we do not care what collections ARE selected, or what the old collections ARE,
	 * from the user's standpoint.  All we care about is that something has changed - if it has, we
	 * want to redraw the panel.
	 * @param tempColSaver the list of new collections to compare with the old
	 * @returns true if the new collections is different in any way from the old, false otherwise
	 */
	private boolean areCollectionsDifferent( ColumnDescriptor[] tempColSaver)
	{
		// A null argument means the chooser was cancelled, which counts as no change.
		if( tempColSaver == null)
			// user must have selected Cancel
			return false;
		// compare each element of the tempColSaver array with ordered list in bean
		if( tempColSaver.length != m_cdCollectionsAlreadySelected.length)
			return true;
		else
		{
			for( int i=0; i<tempColSaver.length; i++)
			{
				// Elements are compared by reference, in order, against the current selection.
				// Equal-looking descriptors that are different objects count as a change.
				if( tempColSaver[i] != m_cdCollectionsAlreadySelected[i])
					return true;
			}
		}
		
		return false;
	}

	// ********************************************************************
	//                       CommitListener methods
	//*********************************************************************
	/**
	 * Returns the product's copyright statement.
	 */
	private static String getCopyright()
	{
		return("Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007");
	}

	/**
	 * Returns the capabilities of the CommitListener class.
	 */
	public Capabilities getCapabilities()
	{
		return null;
	}

	/**
	 * Verify that an user entered data is valid.
	 */
	public void verifyChanges() throws IllegalUserDataException
	{
	}

	/**
	 * Loads the model with the appropriate data.
	 */
	public void load()
	{
	}

	/**
	 * Saves the user entered values; nothing to do for this panel.
	 */
	public void save()
	{
	}

	/**
	 * Sets and refreshes the list of collections based off
	 * of the chosen collections to display
	 */
	private void refreshHistoryTree() throws Exception
	{
		try
		{
			// overview history is retrieved differently from limits history
			if( m_sViewHistoryType.equals( m_env.getString( "HEALTH_CENTER_OVERVIEW_HISTORY")))
				m_hchb.retrieveOutputDataForOverview( m_sHistoryTableSchema, m_sHistoryTableName);
			else
				m_hchb.retrieveOutputDataForLimits( m_sHistoryTableSchema, m_sHistoryTableName, m_sViewHistoryType);
			// Every reload resets the selection to all collections. When the bean has none, this
			// is null.
			m_cdCollectionsAlreadySelected = m_hchb.getAllCollectionsAsCDs();
			// With no data in the history file, Delete and Select are disabled. The chooser and
			// the lister are then never opened on a null list.
			if( m_hchb.getAllCollectionsAsCDs() == null)
			{	// history file has no data
				m_inputUTM.setEnabled( "DELETE_COLLECTIONS_BTN", false);
				m_inputUTM.setEnabled( "SELECT_COLLECTIONS_BTN", false);					
			}
			else
			{
				m_inputUTM.setEnabled( "DELETE_COLLECTIONS_BTN", true);
				m_inputUTM.setEnabled( "SELECT_COLLECTIONS_BTN", true);
			}
		}
		catch( Exception e)
		{
			// The SQLState and error code are kept when rethrowing. That lets show() recognise the
			// invalid-history-file states. Any other exception is wrapped in a plain Exception.
			if( e instanceof SQLException)
				throw new SQLException( e.getMessage(), ((SQLException) e).getSQLState(), ((SQLException) e).getErrorCode());
			else
				throw new Exception( e);
		}
	}
}
