/*
 * Handles the buttons and selections of a dialog that edits the list of database objects used for
 * SQL generation. Add becomes usable only while the tree has a selection, and Remove only while
 * edit-table rows are selected. Add expands each selected tree node into database objects and
 * merges the new ones into a clone of the edit list. Remove deletes matching entries from a fresh
 * clone. Each edit is pushed back to the table through refreshTableData, and COMPLETE hands a
 * clone to the main bean's refreshTable.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_ExtendedNodeDescriptorUI;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_TableBeanUI;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_TreeBeanUI;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.AbstractDescriptor;
import com.ibm.ui.framework.NodeDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;

public class DBG_EditObjectListButtonHandler implements TaskActionListener, TaskSelectionListener
{
    /**
     * Must actually be a DBG_EditObjectListBean, since actionPerformed casts it to that type for
     * every command.
     */
    private DBU_UTMDataBean          m_EditBean      = null;
    private DBU_TreeBeanUI           m_TreeBean      = null;
    private DBU_TableBeanUI          m_TableBean     = null;
    private DBG_GenerateSQLBean      m_mainBean      = null;

    public DBG_EditObjectListButtonHandler (DBU_UTMDataBean EditBean,
                                      DBU_TreeBeanUI TreeBean,
                                      DBU_TableBeanUI TableBean,
                                      DBG_GenerateSQLBean mainBean)

	{
		m_EditBean      = EditBean;
        m_TreeBean      = TreeBean;
        m_TableBean     = TableBean;
        m_mainBean      = mainBean;
	}

    /**
     * Reacts only to the edit table; Remove is enabled exactly when at least one of its rows is
     * selected.
     */
    public void selectionChanged(TaskSelectionEvent event)
	{
		if (event.getElementName().equals("DBG_TABLE_EDIT_LIST"))
		{
            int[] selected = m_EditBean.getUTM().getSelectedRows("DBG_TABLE_EDIT_LIST");

            if (selected.length > 0)
            {
                m_EditBean.getUTM().setEnabled("DBG_BUTTON_EDIT_REMOVE", true);
            }
            else
            {
                m_EditBean.getUTM().setEnabled("DBG_BUTTON_EDIT_REMOVE", false);
            }
		}
	}

    /**
     * A null object disables Add, so Add is only usable while the tree reports a selected object.
     */
    public void selectionChangedFromTREE(DBU_DatabaseObject selectedObject)
    {
        if (selectedObject != null)
        {
            m_EditBean.getUTM().setEnabled("DBG_BUTTON_EDIT_ADD", true);
        }
        else
        {
            m_EditBean.getUTM().setEnabled("DBG_BUTTON_EDIT_ADD", false);
        }
    }


	public void actionPerformed(TaskActionEvent event)
	{
		String command = event.getActionCommand();

		if (command.equals("COMPLETE"))
        {
            // The main bean receives a clone of the edit list, taken when COMPLETE arrives.
            m_mainBean.refreshTable(((DBG_EditObjectListBean)m_EditBean).getdbObjectListClone());
        }
		else if (command.equals("DBG_BUTTON_EDIT_ADD"))
		{
            // treelist holds every object currently loaded in the tree and is only searched by the
            // "B" branch below.
            DBU_DatabaseObjectList treelist = m_TreeBean.getObjectsInTree();
            DBU_DatabaseObjectList selectionlist = new DBU_DatabaseObjectList();
            // editlist is a clone, so the table does not change until refreshTableData runs at the
            // end.
            DBU_DatabaseObjectList editlist = ((DBG_EditObjectListBean)m_EditBean).getdbObjectListClone();
            String schemaName;
            NodeDescriptor [] selection = m_TreeBean.getGenericTreeSelection();

            // now read them
            int count = selection.length;

            for (int i = 0; i < count; i++)
            {
                DBU_ExtendedNodeDescriptorUI node = (DBU_ExtendedNodeDescriptorUI) selection[i];
                DBU_DatabaseObject dbObj = node.getDatabaseObject();
                String typeName = dbObj.getDisplayType(m_EditBean.getEnvironment());

                if (dbObj instanceof DBU_Schema)
                {
                    schemaName = dbObj.getDisplayName(m_EditBean.getEnvironment());
                }
                else
                {
                    schemaName = DBU_Tools.determineSchemaShortName(dbObj.getSchema());
                }

                String fullName = dbObj.getDisplayName(m_EditBean.getEnvironment());

                // Each expansion level decides how a node becomes objects; levels other than B to
                // F add nothing. For "B", the node's own object goes first, then every tree object
                // whose schema short name equals the node's display name. For example, a node
                // shown as X yields X followed by each loaded object in schema X.
                if (node.getExpansionLevel().equals("B"))
                {
                    selectionlist.insertElementAt(dbObj, 0);

                    // Find all objects that are under this schema
                    for (int i2a = 0; i2a < treelist.size(); i2a++)
                    {
                        DBU_DatabaseObject treeObj = (DBU_DatabaseObject) treelist.elementAt(i2a);
                        String schema = DBU_Tools.determineSchemaShortName(treeObj.getSchema());

                        if (schema.equals(fullName))
                        {
                            selectionlist.addElement(treeObj);
                        }
                    }
                }
                else if (node.getExpansionLevel().equals("C"))
                {
                    String ctype = node.getContainerType();
                    // The parent must be set before getGenericTreeChildren, which returns the
                    // children of whatever node was set last.
                    m_TreeBean.setGenericTreeTreeParent(node);

                    try
                    {
                        NodeDescriptor[] objects = m_TreeBean.getGenericTreeChildren();
                        for (int i2b = 0; i2b < objects.length; i2b++)
                        {
                            DBU_DatabaseObject tmpObj = ((DBU_ExtendedNodeDescriptorUI)objects[i2b]).getDatabaseObject();
                            selectionlist.addElement(tmpObj);
                        }
                    }
                    catch (Exception e)
                    {
                        DBU_TaskMessage tm = new DBU_TaskMessage(e, m_EditBean.getEnvironment(), m_EditBean.getUTM());
                        tm.display();
                    }
                }
                else if (node.getExpansionLevel().equals("D"))
                {
                    // Levels "D" and "F" contribute just the node's own object.
                    selectionlist.addElement(dbObj);
                }
                else if (node.getExpansionLevel().equals("E"))
                {
                    m_TreeBean.setGenericTreeTreeParent(node);

                    try
                    {
                        NodeDescriptor[] objects = m_TreeBean.getGenericTreeChildren();
                        for (int i2b = 0; i2b < objects.length; i2b++)
                        {
                            DBU_DatabaseObject tmpObj = ((DBU_ExtendedNodeDescriptorUI)objects[i2b]).getDatabaseObject();
                            selectionlist.addElement(tmpObj);
                        }
                    }
                    catch (Exception e)
                    {
                        DBU_TaskMessage tm = new DBU_TaskMessage(e, m_EditBean.getEnvironment(), m_EditBean.getUTM());
                        tm.display();
                    }
                }
                else if (node.getExpansionLevel().equals("F"))
                {
                    selectionlist.addElement(dbObj);

                }
            }

            DBU_DatabaseObject seldbo = null;
            DBU_DatabaseObject dbo = null;
            String selname = null;
            String selschema = null;
            String seltype = null;
            String name = null;
            String schema = null;
            String type = null;
            boolean found;

            // An object is appended only when no edit-list entry has the same long name, schema
            // and type. The schema is compared null-safely. Because appended objects join
            // editlist, a second copy within the same selection is skipped as well.
            for (int i = 0; i < selectionlist.size(); i++)
            {   found = false;
                seldbo = (DBU_DatabaseObject) selectionlist.elementAt(i);
                selname = seldbo.getLongName();
                selschema =seldbo.getSchema();
                seltype =seldbo.getType();

                for (int j = 0; j < editlist.size(); j++)
                {
                    dbo = (DBU_DatabaseObject) editlist.elementAt(j);
                    name = dbo.getLongName();
                    schema = dbo.getSchema();
                    type = dbo.getType();

                    if (selname.equals(name) && java.util.Objects.equals(selschema, schema) && seltype.equals(type))
                    {
                        found=true;
                        break;
                    }
                }

                if (!(found))
                {
                    editlist.addElement(selectionlist.elementAt(i));
                }
            }
                // The final table order comes from sortForGenSQL, not from the order in which
                // objects were selected.
                editlist.resetSortedBy();
                editlist.sortForGenSQL(m_EditBean.getEnvironment());
                ((DBG_EditObjectListBean)m_EditBean).refreshTableData(editlist, m_EditBean.m_utm, "DBG_TABLE_EDIT_LIST");
                // Clearing the tree selection and disabling Add means a new tree selection must
                // re-enable it through selectionChangedFromTREE.
                m_EditBean.getUTM().setSelectedElements("DBG_TREE_LIST.TREE_CTRL", new AbstractDescriptor[0]);
                m_EditBean.m_utm.setEnabled("DBG_BUTTON_EDIT_ADD", false);

        }

		else if (command.equals("DBG_BUTTON_EDIT_REMOVE"))
		{
            // The clone is taken before reading the selection, so the row indices below refer to
            // the table as it is shown, not to editlist positions.
            DBU_DatabaseObjectList editlist = ((DBG_EditObjectListBean)m_EditBean).getdbObjectListClone();

			int[] selected = m_EditBean.m_utm.getSelectedRows("DBG_TABLE_EDIT_LIST");
            DBU_DatabaseObject selobj = null;
            DBU_DatabaseObject dbo = null;
            String name = null;
            String schema = null;
            String type = null;
            String selname = null;
            String selschema = null;
            String seltype = null;

			for (int i = 0; i < selected.length; i++)
            {
                // The second cell of each row carries the row's DBU_DatabaseObject as its user
                // object.
                selobj = (DBU_DatabaseObject) m_EditBean.m_utm.getRow("DBG_TABLE_EDIT_LIST", selected[i])[1].getUserObject();

                for (int j = 0; j < editlist.size(); j++)
                {
                    dbo = (DBU_DatabaseObject) editlist.elementAt(j);
                    name = dbo.getLongName();
                    schema = dbo.getSchema();
                    type = dbo.getType();
                    selname = selobj.getLongName();
                    selschema = selobj.getSchema();
                    seltype =selobj.getType();

                    // Only the first entry matching on long name, schema and type is removed for
                    // each selected row.
                    if (selname.equals(name) && java.util.Objects.equals(selschema, schema) && seltype.equals(type))
                    {
                        editlist.removeElementAt(j);
                        break;
                    }
                }
			}

            // With the selected rows gone, the selection is cleared and Remove is disabled before
            // the table is refilled from the clone.
            m_EditBean.getUTM().setSelectedRows("DBG_TABLE_EDIT_LIST", new int[0]);
            m_EditBean.getUTM().setEnabled("DBG_BUTTON_EDIT_REMOVE", false);
			m_EditBean.getUTM().setSelectedRows("DBG_TABLE_EDIT_LIST", new int[0]);
            ((DBG_EditObjectListBean)m_EditBean).refreshTableData(editlist, m_EditBean.getUTM(), "DBG_TABLE_EDIT_LIST");
		}
	}

	private static String getCopyright()
	{
            return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
	}
}
