package com.ibm.iseries400.ic.utilities.treetable;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The table side of an IcTreeTable: one row per row the tree shows (expanded nodes show their
 * children), one column per header. Column 0 holds the node itself (drawn by the tree), the
 * other columns the node's column values.
 */
public class IcTreeTableModel extends AbstractTableModel
{
   private TreeModel m_treeModel;
   private String[] m_headers;
   private JTree m_tree = null;

   public IcTreeTableModel(TreeModel treeModel, String[] headers)
   {
      m_treeModel = treeModel;
      m_headers = (headers == null) ? new String[0] : headers;
   }

   public TreeModel getTreeModel()
   {
      return m_treeModel;
   }

   /** The tree whose shown rows are the table's rows (set by IcTreeTable). */
   void setTree(JTree tree)
   {
      m_tree = tree;
   }

   /** The node of the row, or null. */
   public Object getNodeForRow(int row)
   {
      if (m_tree == null)
         return null;
      TreePath path = m_tree.getPathForRow(row);
      return (path == null) ? null : path.getLastPathComponent();
   }

   public int getRowCount()
   {
      return (m_tree == null) ? 0 : m_tree.getRowCount();
   }

   public int getColumnCount()
   {
      return m_headers.length;
   }

   public String getColumnName(int column)
   {
      return m_headers[column];
   }

   public Object getValueAt(int row, int column)
   {
      Object node = getNodeForRow(row);
      if (column == 0 || !(node instanceof IcTreeTableNode))
         return node;
      return ((IcTreeTableNode)node).getColumnDataObject(column);
   }
}
