package com.ibm.as400.opnav.dbutil;

import com.ibm.ui.framework.NodeDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Vector;

/**
 * A tree of the database's objects for picking some (element TREE_CTRL of the tree group named in
 * the constructor): the schemas, below each a folder per object type that the inclusion data asks
 * for, below each folder its objects, read from the catalog when the folder is first opened.
 * Each selection change is handed to the inclusion data's method.
 */
public class DBU_TreeBeanUI extends DBU_UTMDataBean implements TaskActionListener, TaskSelectionListener
{
  private static final String[][] FOLDERS = {
    { "TB", "TABLES" }, { "VW", "VIEWS" }, { "IX", "INDEXES" }, { "AL", "ALIASES" }, { "CONSTRAINT", "CONSTRAINTS" },
    { "TRIGGER", "TRIGGERS" }, { "SEQUENCE", "SEQUENCES" }, { "DISTINCT", "DISTINCT_TYPES" }, { "FU", "FUNCTIONS" }, { "PR", "PROCEDURES" } };

  private DBU_TreeBeanInclusionData m_inclusion;
  private String m_treeElement;
  private NodeDescriptor[] m_roots;
  private NodeDescriptor m_parent;
  private NodeDescriptor[] m_selection = new NodeDescriptor[0];
  private DBU_DatabaseObjectList m_objectsInTree = new DBU_DatabaseObjectList();

  public DBU_TreeBeanUI(DBU_Environment env, DBU_TreeBeanInclusionData inclusion, String treeElement)
  {
    setEnvironment(env);
    m_inclusion = inclusion;
    m_treeElement = treeElement + ".TREE_CTRL";
  }

  /** Reads the schemas. */
  public void load()
  {
    try
    {
      DBU_DatabaseObjectList schemas = m_inclusion.m_bSchemaList ? new DBU_SchemaListStoredProcedureCaller(m_env).getUsersSchemaObjectList()
                                                                 : DBU_DatabaseObjectList.getDatabaseList(m_env, null, true);
      m_roots = new NodeDescriptor[schemas.size()];
      for (int i = 0; i < schemas.size(); i++)
      {
        DBU_DatabaseObject s = schemas.getDBObjectAt(i);
        m_roots[i] = new DBU_ExtendedNodeDescriptorUI(s.getDisplayName(m_env), s.getDisplayName(m_env), s, "B", "SCHEMA");
      }
    }
    catch (Exception e)
    {
      new DBU_TaskMessage(e, m_env, m_utm).display();
      m_roots = new NodeDescriptor[0];
    }
  }

  public void setUTM(UserTaskManager utm)
  {
    super.setUTM(utm);
    utm.addTaskSelectionListener(this, m_treeElement);
  }

  /** The objects read into the tree so far. */
  public DBU_DatabaseObjectList getObjectsInTree()
  {
    return m_objectsInTree;
  }

  /** The selected nodes, as the tree now shows them. */
  public NodeDescriptor[] getGenericTreeSelection()
  {
    if (m_utm != null)
      m_utm.storeElement(m_treeElement);
    return m_selection;
  }

  public void setGenericTreeTreeParent(NodeDescriptor n)
  {
    m_parent = n;
  }

  /** The children of the node set by setGenericTreeTreeParent (none set: the schemas). */
  public NodeDescriptor[] getGenericTreeChildren() throws Exception
  {
    if (m_parent == null)
      return m_roots;
    DBU_ExtendedNodeDescriptorUI p = (DBU_ExtendedNodeDescriptorUI)m_parent;
    DBU_DatabaseObject schema = p.getDatabaseObject();
    Vector v = new Vector();
    if (p.getExpansionLevel().equals("B"))
    {
      for (int i = 0; i < FOLDERS.length; i++)
        if (m_inclusion.includes(FOLDERS[i][0]))
          v.addElement(new DBU_ExtendedNodeDescriptorUI(schema.getDisplayName(m_env) + "." + FOLDERS[i][0], m_env.getString(FOLDERS[i][1]),
                                                        schema, "C", FOLDERS[i][0]));
    }
    else if (p.getExpansionLevel().equals("C"))
    {
      DBU_DatabaseObjectList l = objects(schema, p.getContainerType());
      for (int i = 0; i < l.size(); i++)
      {
        DBU_DatabaseObject o = l.getDBObjectAt(i);
        if (!contains(o))
          m_objectsInTree.addElement(o);
        v.addElement(new DBU_ExtendedNodeDescriptorUI(p.getName() + "." + o.getDisplayName(m_env), o.getDisplayName(m_env), o, "D", p.getContainerType()));
      }
    }
    NodeDescriptor[] a = new NodeDescriptor[v.size()];
    v.copyInto(a);
    return a;
  }

  private DBU_DatabaseObjectList objects(DBU_DatabaseObject schema, String type) throws Exception
  {
    String name = schema.getShortName();
    if (type.equals("TB"))
      return DBU_DatabaseObjectList.getTableList(m_env, null, name);
    if (type.equals("VW"))
      return DBU_DatabaseObjectList.getViewList(m_env, null, schema.getShortNameObj());
    if (type.equals("IX"))
      return DBU_DatabaseObjectList.getIndexList(m_env, null, (String)null, null, name);
    if (type.equals("AL"))
      return DBU_DatabaseObjectList.getAliasList(m_env, null, null, schema.getShortNameObj(), null);
    if (type.equals("CONSTRAINT"))
      return DBU_DatabaseObjectList.getConstraintList(m_env, null, null, null, schema.getShortNameObj(), null, null, false);
    return DBU_DatabaseObjectList.getSchemaObjectList(m_env, name, type);
  }

  private boolean contains(DBU_DatabaseObject o)
  {
    for (int i = 0; i < m_objectsInTree.size(); i++)
    {
      DBU_DatabaseObject t = m_objectsInTree.getDBObjectAt(i);
      if (t.getLongName().equals(o.getLongName()) && t.getSchema().equals(o.getSchema()) && t.getType().equals(o.getType()))
        return true;
    }
    return false;
  }

  // The tree element TREE_CTRL: its children by parent, and its selection

  public NodeDescriptor[] getTreeCtrlChildren(NodeDescriptor parent) throws Exception
  {
    setGenericTreeTreeParent(parent);
    return getGenericTreeChildren();
  }

  public NodeDescriptor[] getTreeCtrlSelection()
  {
    return m_selection;
  }

  public void setTreeCtrlSelection(NodeDescriptor[] s)
  {
    m_selection = (s == null) ? new NodeDescriptor[0] : s;
  }

  /** A new selection in the tree: keep it and tell the handler. */
  public void selectionChanged(TaskSelectionEvent e)
  {
    m_utm.storeElement(m_treeElement);
    m_inclusion.selectionChanged(m_selection.length > 0 ? ((DBU_ExtendedNodeDescriptorUI)m_selection[0]).getDatabaseObject() : null);
  }

  /** The dialog closed: nothing stays selected. */
  public void actionPerformed(TaskActionEvent e)
  {
    if (e.getActionCommand().equals("CANCEL") || e.getActionCommand().equals("COMPLETE"))
      m_selection = new NodeDescriptor[0];
  }
}
