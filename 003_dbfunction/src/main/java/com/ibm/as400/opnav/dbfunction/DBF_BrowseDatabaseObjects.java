package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_ExtendedNodeDescriptorUI;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_TreeBeanInclusionData;
import com.ibm.as400.opnav.dbutil.DBU_TreeBeanUI;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.NodeDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Picks database objects from a tree of the schemas (panel DBUMRI/Browse_Objects, tree group
 * BROWSE_TREE): OK keeps the objects selected (a folder stands for its objects).  The dialog is
 * made once and shown again with show(); destroy() closes it for good.
 */
public class DBF_BrowseDatabaseObjects implements TaskActionListener
{
  static final String PANEL = "Browse_Objects";

  private DBU_Environment m_env;
  private UserTaskManager m_invoker;
  private DBU_TreeBeanUI m_tree;
  private UserTaskManager m_utm;
  private DBU_DatabaseObjectList m_selected = new DBU_DatabaseObjectList();

  /** @param bModal, bMultiple: a modal dialog that takes several objects (the only kind here) */
  public DBF_BrowseDatabaseObjects(DBU_Environment env, UserTaskManager invoker, DBU_TreeBeanInclusionData inclusion, boolean bModal, boolean bMultiple)
  {
    m_env = env;
    m_invoker = invoker;
    m_tree = new DBU_TreeBeanUI(env, inclusion, "BROWSE_TREE");
  }

  public void show()
  {
    try
    {
      m_selected = new DBU_DatabaseObjectList();
      if (m_utm == null)
      {
        m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", PANEL, new DataBean[] { m_tree }, (Locale)null, m_invoker);
        m_tree.setUTM(m_utm);
        m_utm.setDisposeOnTermination(false);
        m_utm.setCaptionText(PANEL, MessageFormat.format(m_env.getString("PANEL_TITLE_BROWSE_OBJECTS"), new Object[] { m_env.getSystemAndDatabaseNameForTitle() }));
        m_utm.addCommitListener(this);
        m_utm.initializeDataBeans();
      }
      m_utm.invoke();
    }
    catch (Exception e)
    {
      new DBU_TaskMessage(e, m_env, m_invoker).display();
    }
  }

  /** OK: the selected objects, and the objects of the selected folders. */
  public void actionPerformed(TaskActionEvent e)
  {
    if (!e.getActionCommand().equals("COMPLETE"))
      return;
    try
    {
      NodeDescriptor[] sel = m_tree.getGenericTreeSelection();
      for (int i = 0; i < sel.length; i++)
      {
        DBU_ExtendedNodeDescriptorUI n = (DBU_ExtendedNodeDescriptorUI)sel[i];
        if (n.getExpansionLevel().equals("D") || n.getExpansionLevel().equals("F"))
          m_selected.addElement(n.getDatabaseObject());
        else if (n.getExpansionLevel().equals("C") || n.getExpansionLevel().equals("E"))
        {
          m_tree.setGenericTreeTreeParent(n);
          NodeDescriptor[] children = m_tree.getGenericTreeChildren();
          for (int k = 0; k < children.length; k++)
            m_selected.addElement(((DBU_ExtendedNodeDescriptorUI)children[k]).getDatabaseObject());
        }
      }
    }
    catch (Exception ex)
    {
      new DBU_TaskMessage(ex, m_env, m_utm).display();
    }
  }

  public DBU_DatabaseObjectList getSelectedObjects()
  {
    return m_selected;
  }

  public void destroy()
  {
    if (m_utm != null)
      m_utm.dispose();
    m_utm = null;
  }
}
