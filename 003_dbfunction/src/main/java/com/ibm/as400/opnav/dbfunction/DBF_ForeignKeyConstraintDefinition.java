/*
 * Runs the foreign key dialog and applies its result. show() resolves the child table, reading the
 * definition first for an existing key. It then builds the definition bean, the parent key column
 * grid and the key columns slosh under one UserTaskManager, and invokes the panel. For a new key,
 * finishing the parent schema, table or key field calls taskCompleted, which cascades: a schema
 * refills the table list, a table refills its key list, and a key fills the grid, each time
 * picking the first entry. On COMPLETE, actionPerformed turns a new or cloned DBU_ForeignKey into
 * a script and runs it, setting the flag show() returns.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Constraint;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_ForeignKey;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Script;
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
 * The foreign key constraint dialog "DBF_Foreign_Key_Constraint_Definition" (DBFMRI) over
 * DBF_ForeignKeyConstraintDefinitionBean. Given a table it defines a new foreign key: the key's
 * columns are chosen from the table's columns (key columns slosh "DBF_Columns_Slosh"), then the
 * parent schema, table and key (the parent key's columns show in the grid
 * COLUMN_DEFINITION_GRID), the delete and update rules and the text; OK adds it to the table
 * (ALTER TABLE ... ADD CONSTRAINT ... FOREIGN KEY ... REFERENCES ...). Given a foreign key it
 * shows the key, and OK changes its text (COMMENT ON CONSTRAINT).
 */
public class DBF_ForeignKeyConstraintDefinition implements TaskActionListener, TaskNotifyCompleteListener
{
    /**
     * Panel name in DBFMRI, also used as the element whose caption and icon are set.
     */
    private static final String PANEL = "DBF_Foreign_Key_Constraint_Definition";

    private DBU_Environment m_env;
    private UserTaskManager m_utmOfInvoker;
    /**
     * The dialog's own manager, created in show(). m_utmOfInvoker parents a modal dialog and shows
     * errors raised before this manager exists.
     */
    private UserTaskManager m_utm;
    private DBU_DatabaseObject m_object;
    private boolean m_bModal;
    private boolean m_bRefreshTree;
    private DBU_Table m_table;
    /**
     * Null for a new key; the rest of the class tests this to tell a new key from a change.
     */
    private DBU_ForeignKey m_foreignKey;
    private DBF_ForeignKeyConstraintDefinitionBean m_bean;
    private DBF_ColumnGridBean m_parentKeyColumnGrid;
    private DBF_KeyColumnsSlosh m_columnSlosh;
    /**
     * Set only by actionPerformed; show() returns it once invoke() returns.
     */
    private boolean m_bObjectChanged = false;

    /**
     * @param obj a table (a new foreign key of it) or a foreign key (its definition)
     */
    public DBF_ForeignKeyConstraintDefinition(DBU_Environment env, UserTaskManager utmOfInvoker, DBU_DatabaseObject obj,
                                              boolean bModal, boolean bRefreshTree)
    {
        m_env = env;
        m_utmOfInvoker = utmOfInvoker;
        m_object = obj;
        m_bModal = bModal;
        m_bRefreshTree = bRefreshTree;
    }

    /** Shows the dialog; true when a foreign key was added or changed. */
    public boolean show()
    {
        try
        {
            // For an existing key, the table is its base table, taken after retrieveData has
            // filled the key.
            if (m_object instanceof DBU_ForeignKey)
            {
                m_foreignKey = (DBU_ForeignKey)m_object;
                m_foreignKey.retrieveData(m_env);
                m_table = (DBU_Table)m_foreignKey.getBaseTable();
            }
            else
                m_table = (DBU_Table)m_object;
            // The child table's schema object, looked up through the schema list procedure, is
            // handed to the bean.
            DBU_Schema schema = new DBU_SchemaListStoredProcedureCaller(m_env).getSchemaObject(m_table.getSchemaNameObj());

            // Grid of the parent key's columns; only showParentKeyColumns fills it.
            m_parentKeyColumnGrid = new DBF_ColumnGridBean(null, m_env);
            m_bean = new DBF_ForeignKeyConstraintDefinitionBean(this, m_foreignKey, schema, m_parentKeyColumnGrid);
            // Both beans are given to the manager so that it can read and write the panel elements
            // of each.
            DataBean[] beans = new DataBean[] { m_bean, m_parentKeyColumnGrid };
            // A modal dialog is parented to the invoker's manager; otherwise the manager takes the
            // environment's user context.
            if (m_bModal)
                m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", PANEL, beans, null, m_utmOfInvoker);
            else
                m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", PANEL, beans, m_env.getUserContext());
            // The manager exists only from here on, so the beans receive it after they are
            // constructed.
            m_bean.setUTM(m_utm);
            m_bean.setEnvironment(m_env);
            m_parentKeyColumnGrid.setUTM(m_utm);

            boolean bNew = (m_foreignKey == null);
            // The slosh starts from the existing key's columns, or from none for a new key, and
            // its editable flag is true only for a new key. Its two grids also get the manager
            // below.
            m_columnSlosh = new DBF_KeyColumnsSlosh(m_env, m_utm, m_table, "FOREIGN", bNew ? null : m_foreignKey.getKey(),
                                                    bNew, "DBF_Columns_Slosh");
            m_bean.setSloshReference(m_columnSlosh);
            m_columnSlosh.m_tableColumnGrid.setUTM(m_utm);
            m_columnSlosh.m_keyColumnGrid.setUTM(m_utm);
            m_bean.load();

            // A new key is titled after the child table; an existing key is titled after the key
            // itself.
            String title = bNew
                ? MessageFormat.format(m_env.getString("PANEL_TITLE_NEW_FOREIGN_KEY_CONSTRAINT"),
                                       new Object[] { m_table.getQualifiedDisplayName(m_env), m_env.getSystemAndDatabaseNameForTitle() })
                : MessageFormat.format(m_env.getString("PANEL_TITLE_FOR_DEFINITION"),
                                       new Object[] { m_foreignKey.getQualifiedDisplayName(m_env), m_env.getSystemAndDatabaseNameForTitle() });
            m_utm.setCaptionText(PANEL, title);
            m_utm.setCaptionImageSrc(PANEL, "com/ibm/as400/opnav/dbutil/foreign16.gif");

            // Only a new foreign key has its columns, parent and rules chosen
            String[] definition = { "CONSTRAINT_NAME", "PARENT_TABLE_SCHEMA", "PARENT_TABLE_NAME", "PARENT_TABLE_KEY_CONSTRAINT_NAME",
                                    "ON_DELETE_ACTION", "ON_UPDATE_ACTION" };
            // For an existing key these fields are read-only, leaving the text as the only
            // editable value, which matches actionPerformed changing only the text.
            for (int i = 0; i < definition.length; i++)
                m_utm.setReadOnly(definition[i], !bNew);
            m_utm.setEnabled("DBF_Columns_Slosh", bNew);
            // Notify-complete makes the manager call taskCompleted when the user finishes each
            // parent field, and that call drives the parent cascade. An existing key never
            // registers it.
            if (bNew)
            {
                m_utm.setNotifyComplete("PARENT_TABLE_SCHEMA", true);
                m_utm.addTaskNotifyCompleteListener(this, "PARENT_TABLE_SCHEMA");
                m_utm.setNotifyComplete("PARENT_TABLE_NAME", true);
                m_utm.addTaskNotifyCompleteListener(this, "PARENT_TABLE_NAME");
                m_utm.setNotifyComplete("PARENT_TABLE_KEY_CONSTRAINT_NAME", true);
                m_utm.addTaskNotifyCompleteListener(this, "PARENT_TABLE_KEY_CONSTRAINT_NAME");
            }
            // The slosh hears the dialog's actions as well; this class reacts only to COMPLETE.
            m_utm.addTaskActionListener(m_columnSlosh);
            m_utm.addTaskActionListener(this);
            m_utm.addCommitListener(this);
            m_utm.invoke();
        }
        catch (Exception e)
        {
            // Errors raised while building or running the dialog are shown over the invoker.
            // show() then returns false unless a change had already been applied.
            new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
        }
        return m_bObjectChanged;
    }

    /** Offers the tables of the schema as parent tables; the first one is chosen. */
    public void setParentTableList(DBU_Schema schema)
    {
        // The list stays empty when the schema is null or reading fails. The table name then
        // becomes empty and setParentTableKeyList(null) clears the keys and the grid.
        ValueDescriptor[] tables = new ValueDescriptor[0];
        try
        {
            if (schema != null)
                tables = DBU_Tools.makeDBListIntoValueDescriptors(
                           DBU_DatabaseObjectList.getTableList(m_env, null, schema.getShortNameObj()), true, "PTN", m_env);
        }
        catch (Exception e)
        {
            DBU_Tools.trace("Tables of the parent schema not read", e);
        }
        m_bean.setParentTableNameList(tables);
        m_bean.setParentTableName(tables.length > 0 ? tables[0].getTitle() : "");
        // Picking the first table cascades to its keys and then to the grid.
        setParentTableKeyList(tables.length > 0 ? (DBU_Table)tables[0].getUserObject() : null);
    }

    /** Offers the primary and unique keys of the table as parent keys; the first one is chosen. */
    public void setParentTableKeyList(DBU_Table table)
    {
        // Primary keys are added before unique keys, so a table's primary key is listed first and
        // becomes the default.
        DBU_DatabaseObjectList keys = new DBU_DatabaseObjectList();
        if (table != null)
        {
            keys.addAll(table.getPrimaryKeyList(m_env));
            keys.addAll(table.getUniqueKeyList(m_env));
        }
        // Each key's definition is read so that getKey() can supply column names. A failure is
        // only traced, and the key is still listed.
        for (int i = 0; i < keys.size(); i++)
        {
            try
            {
                ((DBU_Constraint)keys.elementAt(i)).retrieveData(m_env);
            }
            catch (Exception e)
            {
                DBU_Tools.trace("Key of the parent table not read", e);
            }
        }
        ValueDescriptor[] vds = DBU_Tools.makeDBListIntoValueDescriptors(keys, false, "PTKCN", m_env);
        m_bean.setParentTableKeyConstraintNameList(vds);
        m_bean.setParentTableKeyConstraintName(vds.length > 0 ? vds[0].getTitle() : "");
        // Picking the first key cascades to the column grid.
        showParentKeyColumns(table, vds.length > 0 ? (DBU_Constraint)vds[0].getUserObject() : null);
    }

    private void showParentKeyColumns(DBU_Table table, DBU_Constraint key)
    {
        // A null table, key or key definition clears the grid. Otherwise the grid gets the parent
        // table's column objects for the key's column names.
        m_parentKeyColumnGrid.setColumnList(table == null || key == null || key.getKey() == null ? null
                                            : table.getColumnObjectsForGivenNames(key.getKey().getColumnNames(), m_env));
    }

    public void taskCompleted(TaskNotifyCompleteEvent event)
    {
        // storeElement copies the panel's value into the bean first, so the getters below see the
        // user's new choice.
        String element = event.getElementName();
        m_utm.storeElement(element);
        // Cascade: a schema leads to its tables, a table to its keys, and a key to the grid. Each
        // step picks the first entry of the next list.
        if (element.equals("PARENT_TABLE_SCHEMA"))
            setParentTableList((DBU_Schema)DBU_Tools.getUserObjectFromValueDescriptorList(m_bean.getParentTableSchemaList(),
                                                                                            m_bean.getParentTableSchema()));
        else if (element.equals("PARENT_TABLE_NAME"))
            setParentTableKeyList(parentTable());
        else if (element.equals("PARENT_TABLE_KEY_CONSTRAINT_NAME"))
            showParentKeyColumns(parentTable(), parentKey());
        // All three dependent elements are refreshed whichever field changed, because a schema
        // change resets the table, the key and the grid together.
        m_utm.refreshElement("PARENT_TABLE_NAME");
        m_utm.refreshElement("PARENT_TABLE_KEY_CONSTRAINT_NAME");
        m_utm.refreshElement("COLUMN_DEFINITION_GRID");
    }

    /**
     * Maps the displayed table name back to the DBU_Table kept as the user object of its list
     * entry; parentKey does the same for keys.
     */
    private DBU_Table parentTable()
    {
        return (DBU_Table)DBU_Tools.getUserObjectFromValueDescriptorList(m_bean.getParentTableNameList(), m_bean.getParentTableName());
    }

    private DBU_Constraint parentKey()
    {
        return (DBU_Constraint)DBU_Tools.getUserObjectFromValueDescriptorList(m_bean.getParentTableKeyConstraintNameList(),
                                                                              m_bean.getParentTableKeyConstraintName());
    }

    public void actionPerformed(TaskActionEvent event)
    {
        // Only COMPLETE (OK) is handled here.
        if (!event.getActionCommand().equals("COMPLETE"))
            return;
        try
        {
            DBU_ForeignKey fk;
            // A new key is assembled from the bean, the slosh grid and the chosen parent key, with
            // state NEW, so that its script adds the constraint.
            if (m_foreignKey == null)
            {
                fk = (DBU_ForeignKey)DBU_DatabaseObject.create(m_bean.getConstraintNameObject(), null, m_table.getSchemaNameObj(), "FOREIGN KEY");
                fk.setObjectState(DBU_DatabaseObject.STATE_NEW);
                fk.setBaseTable(m_table);
                fk.setKey(m_columnSlosh.makeKeysFromKeyGrid());
                fk.setParentKeyObject(parentKey());
                fk.setDeleteRule(m_bean.getSQLKeywordForDeleteRule());
                fk.setUpdateRule(m_bean.getSQLKeywordForUpdateRule());
                fk.setText(m_bean.getText());
            }
            else if (!m_bean.getText().equals(m_foreignKey.getText()))
            {
                // A changed text goes to a clone marked CHANGED; m_foreignKey itself is not set.
                // When the text is unchanged, nothing runs and the flag stays false.
                fk = (DBU_ForeignKey)m_foreignKey.clone();
                fk.setObjectState(DBU_DatabaseObject.STATE_CHANGED);
                fk.setText(m_bean.getText());
            }
            else
                return;
            // The key's script is executed; an empty script counts as no change, so the tree is
            // not refreshed.
            DBU_Script script = fk.getScript(m_env);
            script.execute(true);
            m_bObjectChanged = script.size() > 0;
            // The refresh message says the key was created when it is new, and changed otherwise.
            if (m_bObjectChanged && m_bRefreshTree)
                m_env.refreshTreeList(MessageFormat.format(m_env.getString(m_foreignKey == null ? "OBJECT_CREATED" : "OBJECT_CHANGED"),
                                                           new Object[] { fk.getQualifiedDisplayName(m_env) }));
        }
        catch (Exception e)
        {
            // The error is shown over this dialog, and the IllegalUserDataException reports the OK
            // as rejected to the manager.
            new DBU_TaskMessage(e, m_env, m_utm).display();
            throw new IllegalUserDataException();
        }
    }
}
