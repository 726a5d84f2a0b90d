package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Column;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;

/**
 * This class contains the logic for showing the Column Definition dialog.
 * This includes initial population of controls and validating data is
 * correct.
*/

public class DBF_ColumnDefinition implements TaskActionListener, TaskNotifyCompleteListener
{
    // Constants
    private static final String DIALOG_NAME = "DBF_Column_Definition";

    // Environment
    private DBU_Environment m_env;

    // User task managers
    private UserTaskManager m_utm;
    private UserTaskManager m_utmOfInvoker;

    // Data beans
    private DBF_ColumnDefinitionBean m_cdb;
    private DBF_TableDefinition m_td;
    private DBF_DataTypeBean m_dtdb;
    private DBF_SequenceIdentityAttributesBean m_dsia;
    private DBU_Table m_table;
    private DBU_Schema m_schema;
    private DBU_Column m_column;
    private DBU_Column m_columnFromCaller;

    // Mode we're running in.
    // 0 keeps the dialog open so that several columns can be added one after another,
    // 5 only views an existing column and its definition.
    private int m_dialogMode = 0;

    /**
    *  Constructor that saves important state information for the Column Definition dialog.
    */
    public DBF_ColumnDefinition(DBU_Environment env, UserTaskManager utm, DBF_TableDefinition td, DBU_Schema schema,
                                DBU_Table table, DBU_Column column, int dialogMode)
    {
        m_env = env;
        m_utmOfInvoker = utm;
        m_td = td;
        m_schema = schema;
        m_table = table;
        m_dialogMode = dialogMode;

        m_columnFromCaller = column;

        if (column == null)
        {
            // With no column from the caller, a new one starts as CHARACTER with length 1.
            m_column = new DBU_Column("", "", "", "");
            m_column.initializeAttributes();
            m_column.getDataTypeObject().setDataType("CHARACTER");
            m_column.getDataTypeObject().setLength(1);
        }
        else
        {
            // Modes 2, 3 and 4 edit a clone, so the caller's column stays untouched until OK
            // copies the edits back with copyAttributes. Every other mode edits the caller's
            // object in place.
            if (dialogMode == 2 || dialogMode == 3 || dialogMode == 4)
            {
                m_column = (DBU_Column)column.clone(m_env);
            }
            else
            {
                m_column = column;
            }
        }
    }


    /**
    * Displays the column definition panel.
    *
    * @return Boolean indicating if the column was added or not
    */
    public boolean show()
    {
        boolean added = true;

        // Without a schema, ASP number 0 is passed as text.
        m_dtdb = new DBF_DataTypeBean(m_column.getDataTypeObject(), "DATA_TYPE_CONTROLS", "COLUMN", String.valueOf(m_schema == null ? 0 : m_schema.getASPNumber()));

        if (m_dialogMode == 5)
        {
            // View-only mode does not load the distinct type choice list from the server.
            m_dtdb.setLoadDistinctTypeChoiceListFromServer(false);
        }

        m_dsia = new DBF_SequenceIdentityAttributesBean(m_column.getIdentityObject(), "IDENTITY_TYPE_CONTROLS", "COLUMN", m_column.getObjectState());

        m_cdb = new DBF_ColumnDefinitionBean(m_column, m_dialogMode, m_dtdb, m_dsia);

        try
        {
            // Create the UserTaskManager.
            m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", DIALOG_NAME, new DataBean[]{m_dtdb,m_dsia,m_cdb}, null, m_utmOfInvoker);

            // Set the dialog title.
            String title;

            // Modes 0, 1 and 2 get the new-column title, and every other mode gets the column
            // definition title.
            if (m_dialogMode == 0 ||
                m_dialogMode == 1 ||
                m_dialogMode == 2)
            {
                title = MessageFormat.format(m_env.getString("PANEL_TITLE_NEW_COLUMN"),
                                             new Object[] {m_env.getSystemAndDatabaseNameForTitle()});
            }
            else
            {
                title = MessageFormat.format(m_env.getString("PANEL_TITLE_COLUMN_DEFINITION"),
                                             new Object[] {m_env.getSystemAndDatabaseNameForTitle()});
            }
            m_utm.setCaptionText(DIALOG_NAME, title);

            // Pass UserTaskManager and Environment to the DataBeans
            m_cdb.setUTM(m_utm); m_cdb.setEnvironment(m_env);
            m_dtdb.setUTM(m_utm); m_dtdb.setEnvironment(m_env);
            m_dsia.setUTM(m_utm); m_dsia.setEnvironment(m_env);

            if (m_dialogMode != 0)
            {
                // Outside of mode 0, do not automatically manage
                // the data type defaults when a data type is selected
                m_dtdb.setManageDefaultsWhenTypeSelected(false);
            }

            // The beans are initialized before the listeners are added and before
            // initializeControls changes control state.
            m_utm.initializeDataBeans();

            m_utm.addTaskActionListener(this);

            // Ask to be notified when these controls are completed
            m_utm.setNotifyComplete("DATA_TYPE_CONTROLS.DATA_TYPE", true);
            m_utm.setNotifyComplete("DATA_TYPE_CONTROLS.ENCODING_METHOD", true);
            m_utm.setNotifyComplete("IDENTITY_TYPE_CONTROLS.STEP_VALUE", true);
            m_utm.setNotifyComplete("COLUMN_NULLABLE_CHK", true);
            // The row change timestamp notification is requested only at V6R1 or higher, the level
            // at which manageControlsForSelectedType can show that checkbox.
            m_utm.setNotifyComplete("COLUMN_ROW_CHANGE_TIMESTAMP_CHK", m_env.atVRMOrHigher(DBU_Constants.V6R1M0));
            m_utm.setNotifyComplete("COLUMN_IDENTITY_CHK", true);
            m_utm.addTaskNotifyCompleteListener(this, "DATA_TYPE_CONTROLS.DATA_TYPE");
            // Both this class and the data type bean listen to DATA_TYPE, so each gets its own
            // notification of the change.
            m_utm.addTaskNotifyCompleteListener(m_dtdb, "DATA_TYPE_CONTROLS.DATA_TYPE");
            m_utm.addTaskNotifyCompleteListener(m_dtdb, "DATA_TYPE_CONTROLS.ENCODING_METHOD");                
            m_utm.addTaskNotifyCompleteListener(m_dsia, "IDENTITY_TYPE_CONTROLS.STEP_VALUE");
            m_utm.addTaskNotifyCompleteListener(this, "COLUMN_NULLABLE_CHK");
            m_utm.addTaskNotifyCompleteListener(this, "COLUMN_ROW_CHANGE_TIMESTAMP_CHK");
            m_utm.addTaskNotifyCompleteListener(this, "COLUMN_IDENTITY_CHK");

            // Add the commit and cancel listeners
            m_utm.addCommitListener(this);
            m_utm.addCancelListener(this);

            // Control state is adjusted after the beans are loaded and before invoke displays the
            // dialog.
            initializeControls();

            // Let the UTM know not to destroy the DataBeans
            m_utm.setDisposeOnTermination(false);

            // Display the dialog.
            m_utm.invoke();
        }
        catch (Exception e)
        {
            // The invoker's task manager is used here, since m_utm may not have been created when
            // the failure occurred.
            new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
        }

        return added;
    }

    /**
    * Initializes all of the controls on the dialog - populate with values, change their
    * visibility and enabled status, and change text if necessary.
    */
    private void initializeControls()
    {
        if (m_dialogMode == 0)
        {
            // The dialog stays open after each add, so OK adds a column and Cancel closes
            m_utm.setCaptionText("OK_BTN", m_env.getString("ADD"));
            m_utm.setCaptionText("CANCEL_BTN", m_env.getString("CLOSE"));
        }
        else if (m_dialogMode == 5)
        {
            m_utm.setShown("OK_BTN", false);
            m_utm.setCaptionText("CANCEL_BTN", m_env.getString("CLOSE"));
        }

        // Manage the control visibility based on the selected data type
        manageControlsForSelectedType(m_column.getDataTypeObject().getDataType());

        // If the column is an identity column, we need to hide the default value controls.
        if (m_column.getIsIdentity())
        {
            m_utm.setShown("IDENTITY_GROUP", true);
            m_utm.setShown("GENERATED_GROUP", true);

            m_utm.setShown("COLUMN_DEFAULT_VALUE", false);
            m_utm.setShown("COLUMN_NULLABLE_CHK", false);
        }

        // If the column is an row change timestamp column, we need to hide the default value controls.
        if (m_column.isRowChangeTimestamp())
        {
            m_utm.setShown("GENERATED_GROUP", true);

            m_utm.setShown("COLUMN_DEFAULT_VALUE", false);
            m_utm.setShown("COLUMN_NULLABLE_CHK", false);
        }

        // Populate the Default Value list
        if (m_dialogMode != 5)
        {
            // The view-only mode does not populate the default value choice list
            manageDefaultValueChoices(m_column.getNullable());
        }


        // Based on the state of the column (existing or changed), manipulate the control's state
        if (m_column.getObjectState() == 0 || 
            m_column.getObjectState() == 2)
        {
            // These fields cannot be updated for an existing column
            m_utm.setReadOnly("COLUMN_NAME", true);
            m_utm.setReadOnly("COLUMN_SHORT_NAME", true);

            // For an existing or changed column, the identity checkbox stays enabled only if the
            // column is an identity column now or was one in its backup clone. So the box can be
            // turned back on or off but never set on a column that was not an identity column.
            boolean isIdentity = false;
            if (m_column.getIsIdentity())
            {
                isIdentity = true;
            }
            else
            {
                // The backup clone holds the definition as it was before earlier unsaved edits, so
                // it still records an identity attribute the user has since cleared.
                if (m_columnFromCaller != null && m_columnFromCaller.getBackupClone() != null)
                    if (m_columnFromCaller.getBackupClone().getIsIdentity())
                       isIdentity = true;
            }

            // The ISIDENTITY column attribute cannot be updated for an existing column.
            m_utm.setEnabled("COLUMN_IDENTITY_CHK", isIdentity);

            // Same rule as identity: row change timestamp can only be toggled on a column that is
            // or was one.
            boolean isRowChange = false;
            if (m_column.isRowChangeTimestamp())
            {
                isRowChange = true;
            }
            else
            {
                if (m_columnFromCaller != null && m_columnFromCaller.getBackupClone() != null)
                    if (m_columnFromCaller.getBackupClone().isRowChangeTimestamp())
                       isRowChange = true;
            }

            // The ISROWCHANGE column attribute cannot be updated for an existing column.
            m_utm.setEnabled("COLUMN_ROW_CHANGE_TIMESTAMP_CHK", isRowChange);
        }

        // In modes 4 and 5, all definition controls are disabled. Only text and headings stay
        // editable, and those only in mode 4.
        if (m_dialogMode == 4 || 
            m_dialogMode == 5)
        {
            // At this point, the user can not change these parameters for an existing column
            // If the user wants to do this, they should delete the column and then re-add it.
            m_utm.setEnabled("DATA_TYPE_CONTROLS", false);
            m_utm.setEnabled("COLUMN_IMPLICITLY_HIDDEN_CHK", false);
            m_utm.setEnabled("COLUMN_ROW_CHANGE_TIMESTAMP_CHK", false);
            m_utm.setEnabled("COLUMN_IDENTITY_CHK", false);
            m_utm.setEnabled("IDENTITY_TYPE_CONTROLS", false);
            m_utm.setEnabled("COLUMN_VALUE_GENERATED", false);
            m_utm.setEnabled("COLUMN_NULLABLE_CHK", false);
            m_utm.setEnabled("COLUMN_DEFAULT_VALUE", false);
            m_utm.setEnabled("COLUMN_LINK_CONTROL_CHK", false);
            m_utm.setEnabled("COLUMN_LINK_ALLOW_READ_CHK", false);
            m_utm.setEnabled("COLUMN_LINK_ALLOW_WRITE_CHK", false);
            m_utm.setEnabled("COLUMN_LINK_DELETE_FILE_CHK", false);
        }

        if (m_dialogMode == 5)
        {
            m_utm.setReadOnly("COLUMN_TEXT", true);
            m_utm.setReadOnly("COLUMN_HEADING_LINE_1", true);
            m_utm.setReadOnly("COLUMN_HEADING_LINE_2", true);
            m_utm.setReadOnly("COLUMN_HEADING_LINE_3", true);
        }

        // The implicitly hidden checkbox is hidden before V6R1, whatever the data type.
        if (!m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
        {
            m_utm.setShown("COLUMN_IMPLICITLY_HIDDEN_CHK", false);
        }
    }


    /**
    * Updates the current column definition with the values and attributes
    * that were selected from the panel.  This method makes sure that all of 
    * the user data makes sense and is valid.  If all is OK, the table is
    * updated.
    *
    * @param event An event object describing the action that has been performed.
    */
    public void actionPerformed(TaskActionEvent event)
    {
        String actionCommand = event.getActionCommand();

        if (actionCommand.equals("COMPLETE"))
        {
            //
            // User has pressed the OK button.
            //

            try
            {
                // Flags indicating what action needs to be taken based on changes made
                boolean colNameChanged = false;
                boolean refreshColumnListInTableDialogNeeded = false;
                boolean refreshIndexListInTableDialogNeeded = false;
                boolean refreshPartitionKeyColumnList = false;

                // View-only mode skips all validation and table updates.
                if (m_dialogMode == 5)
                {
                    // User can just leave the dialog.  No data validation required.
                    m_utm.setDisposeOnTermination(true);
                    return;
                }

                if (m_dialogMode == 0 ||  
                    m_dialogMode == 1)
                {
                    // Null means no column is skipped, so a new column must differ from every
                    // column already in the table.
                    if (m_table.isColumnUnique(m_column, null, true, m_env))
                    {
                        // Update the backend's internal representation of the column
                        // with what the user created on this panel.

                        // Make sure all the parms are valid
                        m_column.validateAttributes(m_env);

                        m_table.addColumn(m_column);

                        refreshColumnListInTableDialogNeeded = true;
                    }
                }
                else if (m_dialogMode == 2)
                {
                    // The caller's column is passed as the one to skip, so an edited column is not
                    // reported as clashing with itself.
                    if (m_table.isColumnUnique(m_column, m_columnFromCaller, true, m_env))
                    {
                        // Update the backend's internal representation of the column
                        // with what the user created on this panel.

                        // Make sure all the parms are valid
                        m_column.validateAttributes(m_env);

                        // The display name is read before copyAttributes overwrites it. Comparing
                        // the old and new names decides whether the constraints and the partition
                        // key list need the rename.
                        String colNameBefore = m_columnFromCaller.getDisplayName(m_env);
                        m_columnFromCaller.copyAttributes(m_column, m_env);
                        String colNameAfter = m_column.getDisplayName(m_env);

                        refreshColumnListInTableDialogNeeded = true;

                        if (!colNameBefore.equals(colNameAfter))
                        {
                            colNameChanged = true;
    
                            // See if any of this table's constraints have to be updated
                            if (m_table.getConstraintsDependentOnThisColumn(m_columnFromCaller).size() > 0)
                            {
                                m_table.updateConstraintsWithNewColumnName(colNameBefore, m_column.getDisplayName(m_env));
                                refreshIndexListInTableDialogNeeded = true;
                            }
                        }

                        if (m_td!=null)
                            refreshPartitionKeyColumnList = m_td.isColumnUsedInPartitionKey(m_columnFromCaller);
                    }
                }
                else
                {
                    // Verify if the column definition in this panel is actually
                    // different from the one we started with.
                    if (m_columnFromCaller.compare(m_column) == true)
                    {
                        DBU_Tools.trace("Column was not changed");
                        m_utm.setDisposeOnTermination(true);
                        return;
                    }

                    // Before we update the column, make sure that the changes made match 
                    // whatever is on the host.  If they do, the user changed the column 
                    // properties then changed them back.  This means that we don't have
                    // to send the column to the host for processing.
                    if (m_columnFromCaller.getBackupClone() != null &&
                        m_columnFromCaller.getBackupClone().compare(m_column) == true)
                    {
                        try
                        {
                            // Throw away the cloned column and notify the panel that everything's OK
                            DBU_Tools.trace("Column matches definition on the host - throwing away clone and resetting to existing status");
                            // Copy from the backup clone before resetBackupClone, since the reset
                            // discards the only copy of the host definition. State 0 marks the
                            // column as existing and unchanged again.
                            m_columnFromCaller.copyAttributes(m_columnFromCaller.getBackupClone(), m_env);
                            m_columnFromCaller.setObjectState(0);
                            m_columnFromCaller.resetBackupClone();

                            // Close the panel.
                            m_utm.setDisposeOnTermination(true);
    
                            refreshColumnListInTableDialogNeeded = true;
    
                            if (m_td!=null)
                                refreshPartitionKeyColumnList = m_td.isColumnUsedInPartitionKey(m_columnFromCaller);
                        }
                        catch (Exception e){DBU_Tools.trace("Action Performed of Column Definition", e);}
                    }
                    else
                    {
                        // This column definition has different changes than were on the host - save
                        // the backup copy of the column and update the column with the new changes.

                        // Make sure that all of the column's attributes are ok
                        m_column.validateAttributes(m_env);

                        // Only identity and ROWID columns get this check. Passing false skips the
                        // check against other columns, and the returned value is not used.
                        if (m_column.getIsIdentity() || m_column.getDataTypeObject().getDataType().equals("ROWID"))
                        {
                            // Check that the unique attribute of the column is set properly
                            // We don't have to check for uniqueness between other columns since there
                            // can only be 1 ROWID or Identity column in a table.
                            m_table.isColumnUnique(m_column, null, false, m_env);
                        }

                        DBU_Tools.trace("Saving column changes");

                        // Dump the existing clone if one exists, swap the current column as the new backup clone
                        // then update the column to reflect the changes that the user made in this panel.
                        m_columnFromCaller.saveBackupClone(m_env);
                        m_columnFromCaller.copyAttributes(m_column, m_env);
                        // State 2 marks an existing column as changed, the same state that makes
                        // the name fields read-only when the dialog reopens.
                        m_columnFromCaller.setObjectState(2);

                        // If the table has not been changed so far, change the table's state
                        // so that we know that a column somewhere has been changed.
                        if (m_table.getObjectState() == 0)
                            m_table.setObjectState(2);

                        refreshColumnListInTableDialogNeeded = true;

                        if (m_td!=null)
                            refreshPartitionKeyColumnList = m_td.isColumnUsedInPartitionKey(m_columnFromCaller);
                    }
                }

                // Refresh the data as necessary
                if (refreshColumnListInTableDialogNeeded)
                {
                    if (m_td != null)
                    {
                        // Refreshes reach the table dialog only when one was passed in. Without
                        // it, the table object is still updated.
                        m_td.refreshColumnList(null);
                    }
                }

                if (refreshIndexListInTableDialogNeeded)
                {
                    if (m_td != null)
                    {
                        m_td.refreshKeyConstraintList();
                        m_td.refreshForeignKeyConstraintList();
                    }
                }
                
                if (refreshPartitionKeyColumnList)
                {
                    if (m_td != null)
                    {
                        // colNameChanged tells the partition key list whether a rename happened.
                        m_td.refreshPartitionKeyColumnList(colNameChanged);
                    }
                }

            }
            catch(Exception e)
            {
                new DBU_TaskMessage(e, m_env, m_utm).display();
                // The message is shown first, then the failure goes back to the task manager as
                // IllegalUserDataException. Because of the throw, the mode 0 reset below is
                // skipped.
                throw new IllegalUserDataException(e.getMessage());
            }

            // Mode 0 stays open after a successful add, and every other mode ends the dialog here.
            if (m_dialogMode == 0)
            {
                // We don't close the dialog after an add but we do create a new
                // column object so that the user can add another column.

                try {

                    // The column just added is now owned by the table, so the dialog switches to a
                    // clone of it. Further edits then cannot change the added column, and the next
                    // column starts from the same settings.
                    m_column = (DBU_Column)m_column.clone(m_env);
                    m_cdb.setColumnObject(m_column);

                    // Update all the dependent objects with the new state
                    m_dtdb.setDataTypeObject(m_column.getDataTypeObject());
                    m_dsia.setSequenceIdentityObject(m_column.getIdentityObject());

                    // Update the display
                    m_utm.invoke();
                }
                catch(Exception e)
                {
                    new DBU_TaskMessage(e, m_env, m_utm).display();
                }
            }
            else
            {
                // Let the user task manager know that this dialog is over.
                m_utm.setDisposeOnTermination(true);
            }
        }

        else if (actionCommand.equals("CANCEL"))
        {
            //
            // User has pressed the CANCEL button.
            //

            // Let the user task manager know that this dialog is over.
            m_utm.setDisposeOnTermination(true);
        }
        else
        {
            DBU_Tools.trace("Unhandled action in DBF_ColumnDefinition.actionPerformed");
        }
    }

    /**
    * Determines if any control needs to be changed based on the control that 
    * had an event occur on it.
    * 
    * @param event An event object describing the action that has been performed.
    */
    public void taskCompleted(TaskNotifyCompleteEvent event)
    {
        if (event.getElementName().equals("DATA_TYPE_CONTROLS.DATA_TYPE"))
        {
            // The data type changed, make sure the controls reflect what data types can do.
            manageControlsForSelectedType(event.getValue());
            // Visibility is set first, then the checkboxes and bean values are reset for the new
            // type.
            manageControlDefaultValues(event.getValue());

            // The on-screen values are stored into the beans before the choice list is rebuilt,
            // because manageDefaultValueChoices reads the data type and default value from the
            // beans.
            m_utm.storeElement("DATA_TYPE_CONTROLS.DATA_TYPE");
            m_utm.storeElement("COLUMN_DEFAULT_VALUE");
            manageDefaultValueChoices(m_cdb.isNullable());
            // The control is refreshed last so it shows the rebuilt list and the corrected
            // selection.
            m_utm.refreshElement("COLUMN_DEFAULT_VALUE");
        }
        else if (event.getElementName().equals("COLUMN_NULLABLE_CHK"))
        {
            // The nullable status of the column changed - change the default values list

            m_utm.storeElement("DATA_TYPE_CONTROLS.DATA_TYPE");
            m_utm.storeElement("COLUMN_DEFAULT_VALUE");

            // Only the text "true", ignoring case and blanks, counts as checked. Any other value
            // is treated as unchecked.
            manageDefaultValueChoices(event.getValue().trim().equalsIgnoreCase("true") ? true : false);

            m_utm.refreshElement("COLUMN_DEFAULT_VALUE");

        }
        else if (event.getElementName().equals("COLUMN_IDENTITY_CHK"))
        {
            // When the identity choice changes, show or hide certain controls as necessary
            boolean visible = event.getValue().trim().equalsIgnoreCase("true") ? true : false;

            // Checking identity shows the identity and generated groups and hides default value
            // and nullable, the same layout initializeControls uses for an existing identity
            // column.
            m_utm.setShown("IDENTITY_GROUP", visible);
            m_utm.setShown("GENERATED_GROUP", visible);
            m_utm.setShown("COLUMN_DEFAULT_VALUE", !visible);
            m_utm.setShown("COLUMN_NULLABLE_CHK", !visible);
        }
        else if (event.getElementName().equals("COLUMN_ROW_CHANGE_TIMESTAMP_CHK"))
        {
            boolean visible = event.getValue().trim().equalsIgnoreCase("true") ? true : false;

            m_utm.setShown("GENERATED_GROUP", visible);
            m_utm.setShown("COLUMN_DEFAULT_VALUE", !visible);
            m_utm.setShown("COLUMN_NULLABLE_CHK", !visible);
        }
        else
        {
            DBU_Tools.trace("A listener was added to " + event.getElementName() + " but isn't handled in taskCompleted().");
        }
    }


    /**
    * Shows or hides the controls on the column definition panel
    * based on the data type specified.
    * 
    * @param dataType The data type of the column whose controls we're going to change
    */
    private void manageControlsForSelectedType(String dataType)
    {
        // Determine if the selected data types allow the user to make certain choices
        boolean allowNullable = true;
        // Types not listed below keep these defaults, with nullable and default value shown and
        // the other controls hidden.
        boolean allowIdentity = false;
        // allowIdentityGroup is never set true in this method, so any type change hides the
        // identity group until the identity checkbox shows it again.
        boolean allowIdentityGroup = false;
        boolean allowRowChangeTimestamp = false;

        boolean allowDefaultValue = true;
        boolean allowLinkControl = false;
        // The link read, write and delete checkboxes are always hidden by this method. Only the
        // link control checkbox depends on the type.
        boolean allowLinkRead = false;
        boolean allowLinkWrite = false;
        boolean allowLinkDelete = false;

        boolean allowGeneratedGroup = false;

        if (dataType.equals("BIGINT") ||
            dataType.equals("INTEGER") ||
            dataType.equals("SMALLINT"))
        {
            // Big int, Int, & Small int fields can have the identity attribute
            allowIdentity = m_env.atVRMOrHigher(DBU_Constants.V5R2M0);
        }
        else if (dataType.equals("BINARY") ||
                 dataType.equals("VARBINARY") ||
                 dataType.equals("BLOB") ||
                 dataType.equals("CLOB") ||
                 dataType.equals("DBCLOB") ||
                 dataType.equals("CHARACTER") ||
                 dataType.equals("VARCHAR"))
        {
            // Nothing different
        }
        else if (dataType.equals("DATALINK"))
        {
            allowLinkControl = true;
        }
        else if (dataType.equals("DATE") ||
                 dataType.equals("TIME"))
        {
            // Nothing different
        }
        else if (dataType.equals("TIMESTAMP"))
        {
            // Only V6R1 or above allows us to mark timestamp columns as row change timestamp columns.
            allowRowChangeTimestamp = m_env.atVRMOrHigher(DBU_Constants.V6R1M0);
        }
        else if (dataType.equals("DECIMAL") ||
                 dataType.equals("NUMERIC"))
        {
            // Decimal & numeric fields can have the identity attribute
            allowIdentity = m_env.atVRMOrHigher(DBU_Constants.V5R2M0);
        }
        else if (dataType.equals("FLOAT") ||
                 dataType.equals("DECFLOAT") ||
                 dataType.equals("GRAPHIC") ||
                 dataType.equals("VARGRAPHIC"))
        {
            // Nothing different
        }
        else if (dataType.equals("ROWID"))
        {
            // ROWID columns show the generated group instead of the nullable and default value controls
            allowIdentity = false;
            allowIdentityGroup = false;
            allowNullable = false;
            allowDefaultValue = false;
            allowGeneratedGroup = true;
        }


        try
        {
            m_utm.setShown("COLUMN_ROW_CHANGE_TIMESTAMP_CHK", allowRowChangeTimestamp);

            m_utm.setShown("COLUMN_IDENTITY_CHK", allowIdentity);
            m_utm.setShown("IDENTITY_GROUP", allowIdentityGroup);

            m_utm.setShown("COLUMN_DEFAULT_VALUE", allowDefaultValue);
            m_utm.setShown("COLUMN_LINK_CONTROL_CHK", allowLinkControl);
            m_utm.setShown("COLUMN_LINK_ALLOW_READ_CHK", allowLinkRead);
            m_utm.setShown("COLUMN_LINK_ALLOW_WRITE_CHK", allowLinkWrite);
            m_utm.setShown("COLUMN_LINK_DELETE_FILE_CHK", allowLinkDelete);

            m_utm.setShown("GENERATED_GROUP", allowGeneratedGroup);

            m_utm.setShown("COLUMN_NULLABLE_CHK", allowNullable);
        }
        catch (Exception e){DBU_Tools.trace("DBF_ColumnDefinition.manageControlsForSelectedType", e);}
    }


    /**
     * Sets the controls on the column definition panel to their appropriate values
     * based on the data type specified.
     * 
     * @param dataType The data type of the column whose controls we're going to change
     */
    private void manageControlDefaultValues(String dataType)
    {
        // Determine if the selected data types allow the user to make certain choices
        boolean isIdentity = false;
        boolean isRowChangeTimestamp = false;
        boolean isNullable = true;

        boolean isLinkControl = false;


        if (dataType.equals("BIGINT") ||
            dataType.equals("INTEGER") ||
            dataType.equals("SMALLINT"))
        {
            // Nothing different
        }
        else if (dataType.equals("BLOB") ||
                 dataType.equals("CLOB") ||
                 dataType.equals("DBCLOB") ||
                 dataType.equals("BINARY") ||
                 dataType.equals("VARBINARY"))
        {
            // Nothing different
        }
        else if (dataType.equals("CHARACTER") ||
                 dataType.equals("VARCHAR"))
        {
            // Nothing different
        }
        else if (dataType.equals("DATALINK"))
        {
            isLinkControl = false;
        }
        else if (dataType.equals("DATE") ||
                 dataType.equals("TIME"))
        {
            // Nothing different
        }
        else if (dataType.equals("TIMESTAMP"))
        {
            // Nothing different
        }
        else if (dataType.equals("DECIMAL") ||
                 dataType.equals("NUMERIC")) 
        {
            // Nothing different
        }
        else if (dataType.equals("FLOAT") ||
                 dataType.equals("DECFLOAT") ||
                 dataType.equals("GRAPHIC") ||
                 dataType.equals("VARGRAPHIC"))
        {
            // Nothing different
        }
        else if (dataType.equals("ROWID"))
        {
            // ROWID columns are not nullable and have no default value
            isIdentity = false;
            isNullable = false;
            m_cdb.setDefaultValue("");
        }


        try
        {
            // The checkboxes and the bean are set together so the screen and the bean agree
            // without a separate store.
            m_utm.setSelected("COLUMN_ROW_CHANGE_TIMESTAMP_CHK", isRowChangeTimestamp);
            m_utm.setSelected("COLUMN_IDENTITY_CHK", isIdentity);
            m_utm.setSelected("COLUMN_NULLABLE_CHK", isNullable);

            m_utm.setSelected("COLUMN_LINK_CONTROL_CHK", isLinkControl);

            m_cdb.setRowChangeTimestamp(isRowChangeTimestamp);
            m_cdb.setIdentity(isIdentity);
            m_cdb.setNullable(isNullable);

            m_cdb.setLinkControl(isLinkControl);
        }
        catch (Exception e){DBU_Tools.trace("DBF_ColumnDefinition.manageControlDefaultValues", e);}
    }
    

    /**
    * Based on the is nullable flag, we have populate a list of defaults that use values
    * the user can choose from.  For example, CURRENT_DATE is not a valid default for a 
    * character field and thus should not be in the list.  None of the fields will be able
    * to choose a NULL value if they are not marked as nullable.
    * 
    * @param isNullable Boolean indicating if the field is allowed to change a NULL value
    */
    private void manageDefaultValueChoices(boolean isNullable)
    {
        int numDefaults = 0;
        int elem = 0;

        // Get the value that we were passed in
        String defaultValueHost = m_cdb.getDefaultValue();
        String defaultValue = defaultValueHost;

        // Retrieve the properties to retrieve the appropriate internationalized text
        if (defaultValue.trim().equals(""))
            defaultValue = m_env.getString("NO_DEFAULT");
        else if (defaultValue.trim().equalsIgnoreCase("NULL"))
            defaultValue = m_env.getString("NULL");
        else if (defaultValue.trim().equalsIgnoreCase("USER"))
            defaultValue = m_env.getString("USER_SPECIAL_REGISTER_VALUE");
        else if (defaultValue.trim().equalsIgnoreCase("CURRENT_DATE"))
            defaultValue = m_env.getString("CURRENT_DATE");
        else if (defaultValue.trim().equalsIgnoreCase("CURRENT_TIME"))
            defaultValue = m_env.getString("CURRENT_TIME");
        else if (defaultValue.trim().equalsIgnoreCase("CURRENT_TIMESTAMP"))
            defaultValue = m_env.getString("CURRENT_TIMESTAMP");

        // Determine if the value passed in from the host is a special default value.  If not,
        // it's going to be a user specified value.
        boolean isSpecialDefaultValue = false;
        // These checks compare against display text, so they only match once the keyword has been
        // turned into display text above.
        if (defaultValue.equals(m_env.getString("NULL")) ||
            defaultValue.equals(m_env.getString("USER_SPECIAL_REGISTER_VALUE")) ||
            defaultValue.equals(m_env.getString("NO_DEFAULT")) ||
            defaultValue.equals(m_env.getString("DATA_TYPE_DEFAULT")) ||
            defaultValue.equals(m_env.getString("CURRENT_DATE")) ||
            defaultValue.equals(m_env.getString("CURRENT_TIME")) ||
            defaultValue.equals(m_env.getString("CURRENT_TIMESTAMP")))
        {
            isSpecialDefaultValue = true;
        }

        ValueDescriptor[] dvs;
        boolean dataTypeAllowsSpecialRegisterAsDefault = false;
        if (m_dtdb.getDataType().equals("CHARACTER") ||
            m_dtdb.getDataType().equals("VARCHAR"))
        {
            dataTypeAllowsSpecialRegisterAsDefault = true;
        }
        boolean dataTypeAllowsDefaultDateValue = m_dtdb.getDataType().equals("DATE") ? true : false;
        boolean dataTypeAllowsDefaultTimeValue = m_dtdb.getDataType().equals("TIME") ? true : false;
        boolean dataTypeAllowsDefaultTimestampValue = m_dtdb.getDataType().equals("TIMESTAMP") ? true : false;

        if (isNullable)
        {
            // A nullable field, we need to create an array of 2 elements - 1 for 
            // default value choice, and 1 for null value choice
            numDefaults = 2;

            // Increment the number of possible default value choices if the items below are present 
            numDefaults += dataTypeAllowsSpecialRegisterAsDefault  ? 1 : 0;
            numDefaults += dataTypeAllowsDefaultDateValue          ? 1 : 0;
            numDefaults += dataTypeAllowsDefaultTimeValue          ? 1 : 0;
            numDefaults += dataTypeAllowsDefaultTimestampValue     ? 1 : 0;

            elem = 0;
    
            // The array is sized by the same flags that guard each entry below, so both must
            // change together or an entry overflows the array or leaves a null slot.
            dvs = new ValueDescriptor[numDefaults];
            dvs[elem++] = new ValueDescriptor("NO_DEFAULT", m_env.getString("NO_DEFAULT"));
            dvs[elem++] = new ValueDescriptor("NULL", m_env.getString("NULL"));
            if (dataTypeAllowsSpecialRegisterAsDefault)     dvs[elem++] = new ValueDescriptor("USER", m_env.getString("USER_SPECIAL_REGISTER_VALUE"));
            if (dataTypeAllowsDefaultDateValue)             dvs[elem++] = new ValueDescriptor("CURRENT_DATE", m_env.getString("CURRENT_DATE"));
            if (dataTypeAllowsDefaultTimeValue)             dvs[elem++] = new ValueDescriptor("CURRENT_TIME", m_env.getString("CURRENT_TIME"));
            if (dataTypeAllowsDefaultTimestampValue)        dvs[elem++] = new ValueDescriptor("CURRENT_TIMESTAMP", m_env.getString("CURRENT_TIMESTAMP"));
        }
        else
        {
            // A not nullable field, users can not specify null as a value
            // The decision tree is a bit more complex for not nullable fields since
            // a DATA_TYPE_DEFAULT value has to be in there, but we don't always
            // want to show it (for example, for timestamps, CURRENT_TIMESTAMP is
            // the data type DB2 sets as the default value when the user
            // doesn't manually set it).

            boolean dataTypeAllowsDataTypeDefault = (!dataTypeAllowsDefaultDateValue && 
                                                     !dataTypeAllowsDefaultTimestampValue && 
                                                     !dataTypeAllowsDefaultTimeValue) ? true : false;
            // NO_DEFAULT is offered for a not-nullable column only while the table is in state 1.
            boolean showNoDefaultInList = m_table.getObjectState() == 1 ? true : false;

            // Increment the number of possible default value choices if the items below are present 
            numDefaults += showNoDefaultInList                  ? 1 : 0;
            numDefaults += dataTypeAllowsDataTypeDefault        ? 1 : 0;
            numDefaults += dataTypeAllowsSpecialRegisterAsDefault ? 1 : 0;
            numDefaults += dataTypeAllowsDefaultDateValue       ? 1 : 0;
            numDefaults += dataTypeAllowsDefaultTimeValue       ? 1 : 0;
            numDefaults += dataTypeAllowsDefaultTimestampValue  ? 1 : 0;

            elem = 0;

            dvs = new ValueDescriptor[numDefaults]; 
            if (showNoDefaultInList) 
                dvs[elem++] = new ValueDescriptor("NO_DEFAULT", m_env.getString("NO_DEFAULT"));
            if (dataTypeAllowsDataTypeDefault)               
                dvs[elem++] = new ValueDescriptor("DATA_TYPE_DEFAULT", m_env.getString("DATA_TYPE_DEFAULT"));                              
            if (dataTypeAllowsSpecialRegisterAsDefault) 
               dvs[elem++] = new ValueDescriptor("USER", m_env.getString("USER_SPECIAL_REGISTER_VALUE"));                
            if (dataTypeAllowsDefaultDateValue)
               dvs[elem++] = new ValueDescriptor("CURRENT_DATE", m_env.getString("CURRENT_DATE"));
            if (dataTypeAllowsDefaultTimeValue)
               dvs[elem++] = new ValueDescriptor("CURRENT_TIME", m_env.getString("CURRENT_TIME"));
            if (dataTypeAllowsDefaultTimestampValue)
               dvs[elem++] = new ValueDescriptor("CURRENT_TIMESTAMP", m_env.getString("CURRENT_TIMESTAMP"));
        }

        m_cdb.setDefaultValueList(dvs);

        // Only new columns (state 1) are corrected, and only when the default is one of the
        // special keywords. A user-typed value is kept as is.
        if (m_column.getObjectState() == 1 && isSpecialDefaultValue)
        {
            // For a new column with a special default value that is not in the
            // list of default values, fall back to the first choice in the list.

            boolean valueMatchFound = false;
            int i = 0;
            // The titles are compared, not the keys, because defaultValue has already been turned
            // into display text above.
            while (!valueMatchFound && i < dvs.length)
            {
                // Let's see if the value in our panel matches this one
                valueMatchFound = defaultValue.equals(dvs[i++].getTitle());
            }

            // The list never has fewer than one entry. A nullable list has at least 2, and a
            // not-nullable list always has DATA_TYPE_DEFAULT or a date, time or timestamp entry,
            // so dvs[0] exists. Example: a new nullable column changed from DATE with CURRENT_DATE
            // to INTEGER falls back to the NO_DEFAULT text.
            if (!valueMatchFound)
                defaultValue = dvs[0].getTitle();
        }

        // The bean receives the display text, not the host keyword.
        m_cdb.setDefaultValue(defaultValue);
    }


   /**
    * Returns the copyright statement.
    *
    * @return The copyright statement.
    */
    private static String getCopyright()
    {
        return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
    }

}
