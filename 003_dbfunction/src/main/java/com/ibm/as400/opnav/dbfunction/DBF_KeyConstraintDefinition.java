/*
 * Drives the dialog that defines a unique or primary key constraint, either on its own (no table
 * definition given) or inside a table-definition dialog. show() loads the data bean and the
 * key-column slosh, sets which elements are shown and editable from the constraint's object state
 * and the server release, then registers this object as listener and invokes the panel. The
 * listener methods keep the icon, the label-text field and the Show SQL button in step with user
 * input. On COMPLETE, a standalone dialog runs an SQL script for a changed text at once. An
 * embedded dialog copies the data into the in-memory constraint for the table definition to apply.
 * getChanges reports what the standalone path changed.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbnav.DBN_Change;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Constraint;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Key;
import com.ibm.as400.opnav.dbutil.DBU_PrimaryKey;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UniqueKey;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLGeneratedIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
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

public class DBF_KeyConstraintDefinition
implements TaskActionListener, TaskSelectionListener, TaskNotifyCompleteListener
{
	private DBU_Environment 				m_env;
    private UserTaskManager 				m_utm;
    /**
     * Owner for a modal dialog, and the task manager used to report errors raised before m_utm
     * exists.
     */
    private UserTaskManager 				m_utmOfInvoker;
    private boolean 						m_bModal					= false;
    private boolean 						m_bRefreshTree 				= false;
    /**
     * Set only when a standalone text change produced and executed at least one statement;
     * getChanges reads it.
     */
    private boolean 						m_bObjectChanged 			= false;
    private DBF_KeyConstraintDefinitionBean m_kcdb 						= null;
    /**
     * Null means the dialog runs standalone; otherwise edits are applied to in-memory objects
     * owned by this table definition.
     */
    private DBF_TableDefinition				m_td 						= null;
    private DBF_KeyColumnsSlosh 			m_columnSlosh 				= null;
    private DBU_Table 						m_table 					= null;
    private DBU_Constraint 					m_constraint 				= null;
    /**
     * Compared with the name in the bean; while the name equals this generated identifier, the
     * label text stays disabled and empty.
     */
    private final DBU_SQLIdentifier 		generatedNameID;
    
    private static final String DIALOG_NAME = "DBF_Key_Constraint_Definition";

    /**
     * The constraint may be null (a new constraint is created on COMPLETE) and the table may be
     * null (it is then taken from the constraint in show).
     */
    public DBF_KeyConstraintDefinition(DBU_Environment env, 
    								   UserTaskManager utmOfInvoker, 
                                       boolean bModal, 
                                       boolean bRefreshTree, 
                                       DBF_TableDefinition td, 
                                       DBU_Table table, 
                                       DBU_Constraint constraint)
    {
        m_env 				= env;
        m_utmOfInvoker 		= utmOfInvoker;
        m_bModal 			= bModal;
        m_bRefreshTree 		= bRefreshTree;
        m_td 				= td;
        m_table 			= table;
        m_constraint 		= constraint;
        generatedNameID 	= new DBU_SQLGeneratedIdentifier(m_env);
    }

    public void show()
    {
    	String		imageName;
        String      panelTitle;

        try
        {
            // When standalone, the constraint is asked to retrieve its data before the bean and
            // the table lookup below use it.
            if (m_td == null)
            {
                m_constraint.retrieveData(m_env);
            }
            if (m_table == null)
            {
               	m_table = m_constraint.getConstrainedTable();
            }
            m_kcdb = new DBF_KeyConstraintDefinitionBean(m_constraint, this);
            // A modal dialog is parented to the invoker's task manager; a modeless one only gets
            // the user context.
            if(m_bModal)
                m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", "DBF_Key_Constraint_Definition", new DataBean[] {
                                            m_kcdb
                                            }, 
                                            null, 
                                            m_utmOfInvoker);
            else
                m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", "DBF_Key_Constraint_Definition", new DataBean[] {
                                            m_kcdb
                                            }, 
                                            m_env.getUserContext());
            // Title choice, e.g. a null constraint gives the new-constraint title; an existing
            // constraint gives a qualified-name title when standalone (also showing table and
            // schema) or a generic one when embedded.
            if (m_constraint == null)
            {
            	panelTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_NEW_KEY_CONSTRAINT"),
                					   			  m_env.getSystemAndDatabaseNameForTitle());
                imageName = "unique.gif";
            }
            else
            {
                if (m_td == null)
                {
                	panelTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_FOR_DEFINITION"),
                									  m_constraint.getQualifiedDisplayName(m_env),
                	                                  m_env.getSystemAndDatabaseNameForTitle());
                    m_utm.setShown("TABLE_NAME", true);
                    m_utm.setShown("SCHEMA_NAME", true);
                }
                else
                {
                	panelTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_KEY_CONSTRAINT_DEFINITION"),
                			                          m_env.getSystemAndDatabaseNameForTitle());
                }
                imageName = ( (m_constraint instanceof DBU_UniqueKey) ? "unique16.gif" : "primary16.gif");
                
                int state = m_constraint.getObjectState();
                // Below V6R1M0 a constraint in state 0 cannot be changed here, so OK is hidden and
                // Cancel is relabelled Close, leaving a view-only dialog.
                if (!m_env.atVRMOrHigher(DBU_Constants.V6R1M0)&&(state == 0))
                {
                	m_utm.setShown("OK_BTN", false);
                	m_utm.setCaptionText("CANCEL_BTN", m_env.getString("CLOSE"));
                }
            }
            m_utm.setCaptionText("DBF_Key_Constraint_Definition", panelTitle);
            m_utm.setCaptionImageSrc("DBF_Key_Constraint_Definition", "com/ibm/as400/opnav/dbutil/" +
                                     imageName);
            m_kcdb.setUTM(m_utm);
            m_kcdb.setEnvironment(m_env);
            // The bean is loaded only after it has its task manager and environment.
            m_kcdb.load();
            DBU_Key key = null;
            boolean bIsPrimaryKeyConstraint = false;

            // Only an existing unique or primary key supplies a key; a new constraint starts the
            // slosh with no key columns.
            if (m_constraint == null)
            {
                key = null;
            }
            else
            if (m_constraint instanceof DBU_UniqueKey)
            {
                key = ((DBU_UniqueKey)m_constraint).getKey();
            }
            else
            if (m_constraint instanceof DBU_PrimaryKey)
            {
                bIsPrimaryKeyConstraint = true;
                key = ((DBU_PrimaryKey)m_constraint).getKey();
            }
            // Key columns are editable only for a new constraint or one in state 1; states 0 and 2
            // get a read-only slosh.
            boolean isChangable = (m_constraint == null || m_constraint.getObjectState() == 1);
            m_columnSlosh = new DBF_KeyColumnsSlosh(m_env,
                                                    m_utm,
                                                    m_table,
                                                    "UNIQUE",
                                                    key,
                                                    isChangable,
                                                    "DBF_Columns_Slosh");
            m_kcdb.setSloshReference(m_columnSlosh);
            // Both grids need the task manager and environment before load, which fills them from
            // the slosh's table and key.
            m_columnSlosh.m_tableColumnGrid.setUTM(m_utm);
            m_columnSlosh.m_tableColumnGrid.setEnvironment(m_env);
            m_columnSlosh.m_keyColumnGrid.setUTM(m_utm);
            m_columnSlosh.m_keyColumnGrid.setEnvironment(m_env);
            m_columnSlosh.m_tableColumnGrid.load();
            m_columnSlosh.m_keyColumnGrid.load();
            boolean atVRMOrHigher = m_env.atVRMOrHigher(DBU_Constants.V6R1M0);
            // Show SQL is offered only when standalone at V6R1M0 or higher, because only then is a
            // text change run at once.
            boolean showSQLButton = atVRMOrHigher && (m_td == null);
            // States 0 and 2 lock the name and type: the type appears as a label and both radio
            // buttons are disabled.
            if (m_constraint != null&&(m_constraint.getObjectState() == 0 || m_constraint.getObjectState() == 2))
            {
                m_utm.setReadOnly("CONSTRAINT_NAME", true);
                m_utm.setShown("CONSTRAINT_TYPE_LABEL", true);
                m_utm.setShown("CONSTRAINT_TYPE", false);
                m_utm.setEnabled("CONSTRAINT_TYPE_UNIQUE", false);
                m_utm.setEnabled("CONSTRAINT_TYPE_PRIMARY", false);
            }
            else
            {
                // Only in the editable case does a type change reach selectionChanged to swap the
                // icon.
                m_utm.addTaskSelectionListener(this, "CONSTRAINT_TYPE");
                if(!bIsPrimaryKeyConstraint)
                {
	                /* Take care of the case, in which a user wants to create a second Primary Key,
	                 * which is not allowed, so we disable the radio button
	                 */
	                if(m_table.getPrimaryKeyList(m_env).size() > 0)
	                {
	                    m_utm.setEnabled("CONSTRAINT_TYPE_PRIMARY", false);
	                }
                }
                
                if(atVRMOrHigher)
                {
                	// The initial label state is set here; taskCompleted re-evaluates it each time
                	// the name field completes.
                	m_utm.setEnabled("LABEL_TEXT", !m_kcdb.getConstraintNameObject().equals(generatedNameID));
                    m_utm.setNotifyComplete("CONSTRAINT_NAME", true);
                    m_utm.addTaskNotifyCompleteListener(this, "CONSTRAINT_NAME");
                }
            }
            
            // The slosh gets action events as well as this object, which also handles the COMPLETE
            // commit through the commit listener.
            m_utm.addTaskActionListener(m_columnSlosh);
            m_utm.addTaskActionListener(this);
            m_utm.addCommitListener(this);

            m_utm.setShown("TEXT_GRP", atVRMOrHigher);
            m_utm.setShown("SHOW_SQL_BTN", showSQLButton);
            // Show SQL starts disabled; taskCompleted enables it only once the label text differs
            // from the constraint's text.
            m_utm.setEnabled("SHOW_SQL_BTN", false);

            if (showSQLButton)
            {
                m_utm.setNotifyComplete("LABEL_TEXT", true);
                m_utm.addTaskNotifyCompleteListener(this, "LABEL_TEXT");
            }
            m_utm.invoke();
        }
        catch(Exception e)
        {
            // Setup failures are reported against the invoker's task manager, as m_utm may not
            // have been built yet.
            new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
        }
    }

    public void selectionChanged(TaskSelectionEvent event)
    {
        if(event.getElementName().equals("CONSTRAINT_TYPE"))
        {
        	String imageName;
        	// The first selected name of the radio group decides the icon; any choice other than
        	// Unique gives the primary-key icon.
        	if (m_utm.getSelectedElementNames("CONSTRAINT_TYPE")[0].equals("CONSTRAINT_TYPE_UNIQUE"))
        	{
        		imageName = "unique16.gif";
        	}
        	else
        	{
        		imageName = "primary16.gif";
        	}
        	
            // Standalone, the dialog's own caption image changes; embedded, the table definition's
            // panel icon is updated instead.
            if (m_td == null)
            {
                m_utm.setCaptionImageSrc("DBF_Key_Constraint_Definition", "com/ibm/as400/opnav/dbutil/" + imageName);
            }
            else
            {
                m_td.setPanelIcon(imageName);
            }
        }
    }

    public void actionPerformed(TaskActionEvent event)
    {
        String actionCommand = event.getActionCommand();
        
        if(actionCommand.equals("COMPLETE"))
        {
            // The name is checked for uniqueness only for a new constraint or a state-1 constraint
            // whose name was edited; a failure shows the message and throws
            // IllegalUserDataException to reject the commit.
            if (m_constraint == null || (m_constraint.getObjectState() == 1 &&
                                         !m_constraint.getLongNameObj().equals(m_kcdb.getConstraintNameObject())))
            {
                try
                {
                    m_table.isConstraintNameUnique(m_kcdb.getConstraintNameObject(), m_env);
                }
                catch(Exception e)
                {
                    new DBU_TaskMessage(e, m_env, m_utm).display();
                    throw new IllegalUserDataException();
                }
            }
            // The key is built from the grid before any constraint is replaced below, so it
            // carries over to a newly created one.
            DBU_Key key = m_columnSlosh.makeKeysFromKeyGrid();

            if (m_constraint != null)
            {
                // A type switch removes the old constraint from the table and nulls it, so the
                // next block creates one of the new type; e.g. a primary key switched to Unique is
                // removed and a DBU_UniqueKey with the bean's name is added.
                if (m_constraint instanceof DBU_PrimaryKey && m_kcdb.getConstraintTypeSelection()[0].equals("CONSTRAINT_TYPE_UNIQUE"))
                {
                    m_table.removePrimaryKey((DBU_PrimaryKey)m_constraint);
                    m_constraint = null;
                }
                if (m_constraint instanceof DBU_UniqueKey && m_kcdb.getConstraintTypeSelection()[0].equals("CONSTRAINT_TYPE_PRIMARY"))
                {
                    m_table.removeUniqueKey((DBU_UniqueKey)m_constraint);
                    m_constraint = null;
                }
            }
            if (m_constraint == null)
            {

                if(m_kcdb.getConstraintTypeSelection()[0].equals("CONSTRAINT_TYPE_PRIMARY"))
                {
                    m_constraint = new DBU_PrimaryKey(m_kcdb.getConstraintNameObject(), m_table.getSchemaNameObj());
                    ((DBU_PrimaryKey)m_constraint).setConstrainedTable(m_table);
                    m_table.addPrimaryKey((DBU_PrimaryKey)m_constraint);
                }
                else
                {
                    m_constraint = new DBU_UniqueKey(m_kcdb.getConstraintNameObject(), m_table.getSchemaNameObj());
                    ((DBU_UniqueKey)m_constraint).setConstrainedTable(m_table);
                    m_table.addUniqueKey((DBU_UniqueKey)m_constraint);
                }
            }

            // Standalone, only the text is applied: a clone in state 2 with the new text generates
            // the script, and the real constraint takes the text only if the script held
            // statements.
            if (m_td == null)
            {
                try
                {
                	if (!m_kcdb.getText().equals(m_constraint.getText()))
                	{
						DBU_Constraint constraintClone = (DBU_Constraint)m_constraint.clone();
						constraintClone.setObjectState(2);
						constraintClone.setText(m_kcdb.getText());
						DBU_Script script = constraintClone.getScript(m_env);
						script.execute(true);
                        if (script.size() > 0)
                        {
                            m_constraint.setText(constraintClone.getText());
                            m_bObjectChanged = true;
                            
                            // The tree is refreshed with an object-changed message naming the
                            // constraint only if the caller asked for it.
                            if (m_bRefreshTree)
                            {
                                String message = MessageFormat.format(m_env.getString("OBJECT_CHANGED"),
                                									  constraintClone.getQualifiedDisplayName(m_env));
                                m_env.refreshSelectedTreeListItems(message);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    new DBU_TaskMessage(e, m_env, m_utm).display();
                    throw new IllegalUserDataException();
                }
            }
            else
            {
        		//Transfer dialog data into the constraint
            	if (m_constraint.getObjectState() == 1)
                {
                    m_constraint.setLongName(m_kcdb.getConstraintNameObject());
                    m_constraint.setText(m_kcdb.getText());

                    if(m_constraint instanceof DBU_PrimaryKey)
                    {
                        ((DBU_PrimaryKey)m_constraint).setKey(key);
                        ((DBU_PrimaryKey)m_constraint).setKeyColumnList(m_columnSlosh.getKeyColumns());
                    }
                    else
                    {
                        ((DBU_UniqueKey)m_constraint).setKey(key);
                        ((DBU_UniqueKey)m_constraint).setKeyColumnList(m_columnSlosh.getKeyColumns());

                        // Re-sort the unique key list
                        try
                        {
	                            // The sort order is reset before sorting on column index 2; a sort
	                            // failure is only traced, so the commit still goes through.
	                            m_table.getUniqueKeyList(m_env).resetSortedBy();
	                            m_table.getUniqueKeyList(m_env).sortDBList(new int[] {2}, m_env);
	                    }
	                    catch(Exception e)
	                    {
	                        DBU_Tools.trace("Failed to sort unique constraint list", e);
	                    }
                    }
                }
                else if (!m_kcdb.getText().equals(m_constraint.getText()))
                {
                	// A first text change on a state-0 constraint saves a backup clone, then marks
                	// both the constraint and, if it was in state 0, its table as state 2.
                	if (m_constraint.getObjectState() == 0)
                	{
                		m_constraint.saveBackupClone(m_env);
                		m_constraint.setObjectState(2);
                		m_constraint.setText(m_kcdb.getText());

                		if (m_table.getObjectState() == 0)
                        {
                            m_table.setObjectState(2);
                        }
                	}
                	else if(m_constraint.getObjectState() == 2)
                	{
                		//If Revert, previous, and current ALWAYS has to be the same
                		if (m_kcdb.getText().equals(m_constraint.getBackupClone().getText()))
                		{
                			m_constraint.setText(m_constraint.getBackupClone().getText());
                			m_constraint.resetBackupClone();
                			m_constraint.setObjectState(0);
                		}
                		else
                		{
                			m_constraint.setText(m_kcdb.getText());
                		}
                	}
                }

                if(m_td != null)
                {
                    // Reached only when embedded, so the table definition's key-constraint list
                    // shows the edit.
                    m_td.refreshKeyConstraintList();
                }
            }
        }
        else if(actionCommand.equals("DBF_Columns_Slosh.REMOVE_BTN"))
        {
            // The slosh first handles the removal and stores its grid; the table grid is then
            // rebuilt from every table column not still in the key, so removed columns appear
            // there again.
            m_columnSlosh.actionPerformed(event);
            m_columnSlosh.storeKeyColumnsGrid();
            m_columnSlosh.m_tableColumnGrid.setColumnList(m_table.getColumnObjectsExceptForGivenColumns(m_columnSlosh.getKeyColumns(), m_env));
            m_columnSlosh.refreshTableColumnsGrid();
        }
        else if (actionCommand.equals("SHOW_SQL_BTN"))
        {
        	// Builds the same state-2 clone as the standalone commit, but only shows its script.
        	// If no statement is shown, a message appears, OK is selected and Show SQL is
        	// disabled.
        	if (!m_kcdb.getText().equals(m_constraint.getText()))
        	{
				DBU_Constraint constraintClone = (DBU_Constraint)m_constraint.clone();
				constraintClone.setObjectState(2);
				constraintClone.setText(m_kcdb.getText());
				
				if (!constraintClone.getScript(m_env).show())
                {
                    new DBU_TaskMessage(m_env.getString("NO_SQL_STATEMENT_AVAILABLE"), m_env, m_utm).display();
                    m_utm.setSelected("OK_BTN", true);
                    m_utm.setEnabled("SHOW_SQL_BTN", false);
                }
            }
        }
    }

    public void taskCompleted(TaskNotifyCompleteEvent event)
    {
        if(event.getElementName().equals("CONSTRAINT_NAME"))
        {
            // The typed value is stored into the bean first so the name comparison uses it rather
            // than the earlier value.
            m_utm.storeElement("CONSTRAINT_NAME");
            boolean labelEnabled = !m_kcdb.getConstraintNameObject().equals(generatedNameID);
            m_utm.setEnabled("LABEL_TEXT", labelEnabled);
            // With a generated name the text is cleared in the bean and the field refreshed, so no
            // label text is kept.
            if(!labelEnabled)
            {
                m_kcdb.setText("");
                m_utm.refreshElement("LABEL_TEXT");
            }
        }
        else if (event.getElementName().equals("LABEL_TEXT"))
        {
            // Stored first so the comparison sees the typed text; equal text disables Show SQL and
            // selects OK.
            m_utm.storeElement("LABEL_TEXT");
            boolean textChanged = !m_kcdb.getText().equals(m_constraint.getText());
            m_utm.setEnabled("SHOW_SQL_BTN", textChanged);
            if (!textChanged)
            {
                m_utm.setSelected("OK_BTN", true);
            }
        }
    }

    /**
     * Empty unless a standalone commit executed a text change; then one DBN_Change marks the
     * constraint's description as modified.
     */
    public Vector getChanges()
    {
        Vector changes = new Vector();
        if (m_bObjectChanged)
        {
            changes.addElement(new DBN_Change(m_constraint, new String[]{"DESCRIPTION_MODIFIED"}, m_constraint.getType(), "MODIFY", m_env));
        }
        return changes;
    }

    private static String getCopyright()
    {
        return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007";
    }
}
