package com.ibm.iseries400.ic.utilities.treetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A table whose first column is a tree: the rows are the nodes the tree shows. The internal tree
 * draws column 0 and keeps the selection (getInternalTree); mouse presses on column 0 go to the
 * tree, translated into its coordinates, so the tree and its mouse listeners handle them as if
 * the tree itself had been clicked. Expanding or collapsing a node updates the rows.
 */
public class IcTreeTable extends JTable
{
   private TreeColumnRenderer m_tree = null;
   private boolean m_subColumnTreeView = false;

   public IcTreeTable()
   {
      addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            forward(e);
         }

         public void mouseReleased(MouseEvent e)
         {
            forward(e);
         }

         public void mouseClicked(MouseEvent e)
         {
            forward(e);
         }
      });
   }

   /**
    * Shows the model: builds the internal tree over its tree model. The second argument is not
    * used (null).
    */
   public void loadTreeTableModel(IcTreeTableModel model, Object unused)
   {
      TreeCellRenderer renderer = (m_tree == null) ? null : m_tree.getCellRenderer();
      int toggleClickCount = (m_tree == null) ? 2 : m_tree.getToggleClickCount();
      m_tree = new TreeColumnRenderer(model);
      if (renderer != null)
         m_tree.setCellRenderer(renderer);
      m_tree.setToggleClickCount(toggleClickCount);
      m_tree.setRootVisible(true);
      m_tree.setShowsRootHandles(true);
      m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
      m_tree.setRowHeight(getRowHeight());
      model.setTree(m_tree);
      setModel(model);
      final IcTreeTableModel tableModel = model;
      m_tree.addTreeExpansionListener(new TreeExpansionListener()
      {
         public void treeExpanded(TreeExpansionEvent e)
         {
            tableModel.fireTableDataChanged();
         }

         public void treeCollapsed(TreeExpansionEvent e)
         {
            tableModel.fireTableDataChanged();
         }
      });
      m_tree.addTreeSelectionListener(new TreeSelectionListener()
      {
         public void valueChanged(TreeSelectionEvent e)
         {
            repaint();
         }
      });
      installRenderers();
   }

   /** Sets the renderer of the tree's nodes (column 0). */
   public void setInternalTreeRenderer(TreeCellRenderer renderer)
   {
      if (m_tree != null)
      {
         m_tree.setCellRenderer(renderer);
         m_tree.setRowHeight(getRowHeight());
      }
   }

   /** The number of clicks on a node that expand or collapse it. */
   public void setToggleClickCount(int count)
   {
      if (m_tree != null)
         m_tree.setToggleClickCount(count);
   }

   /** true: the other columns are indented by the node's depth, like the tree. */
   public void setSubColumnTreeView(boolean subColumnTreeView)
   {
      m_subColumnTreeView = subColumnTreeView;
      repaint();
   }

   public void setColumnWidth(int column, int width)
   {
      TableColumn c = getColumnModel().getColumn(column);
      c.setPreferredWidth(width);
      c.setWidth(width);
   }

   /** The tree of column 0; its selection model holds the selected (checked) nodes. */
   public JTree getInternalTree()
   {
      return m_tree;
   }

   public void setRowHeight(int rowHeight)
   {
      super.setRowHeight(rowHeight);
      if (m_tree != null)
         m_tree.setRowHeight(rowHeight);
   }

   private void installRenderers()
   {
      if (getColumnModel().getColumnCount() == 0)
         return;
      getColumnModel().getColumn(0).setCellRenderer(m_tree);
      DefaultTableCellRenderer cells = new DefaultTableCellRenderer()
      {
         public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
                                                        int row, int column)
         {
            super.getTableCellRendererComponent(table, value, selected, focus, row, column);
            int indent = 0;
            Object node = ((IcTreeTableModel)getModel()).getNodeForRow(row);
            if (m_subColumnTreeView && node instanceof TreeNode)
               indent = 16 * (m_tree.getPathForRow(row).getPathCount() - 1);
            setBorder(BorderFactory.createEmptyBorder(0, indent, 0, 0));
            return this;
         }
      };
      for (int i = 1; i < getColumnModel().getColumnCount(); i++)
         getColumnModel().getColumn(i).setCellRenderer(cells);
   }

   /** Hands a mouse event on column 0 to the tree, in the tree's coordinates. */
   private void forward(MouseEvent e)
   {
      if (m_tree == null)
         return;
      int column = columnAtPoint(e.getPoint());
      if (column < 0 || convertColumnIndexToModel(column) != 0)
         return;
      Rectangle cell = getCellRect(0, column, true);
      m_tree.setSize(cell.width, Math.max(getHeight(), m_tree.getRowCount() * getRowHeight()));
      MouseEvent treeEvent = new MouseEvent(m_tree, e.getID(), e.getWhen(), e.getModifiersEx(),
                                            e.getX() - cell.x, e.getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
      m_tree.dispatchEvent(treeEvent);
      repaint();
   }

   /** The tree that draws column 0: one row of the tree per table row. */
   private class TreeColumnRenderer extends JTree implements TableCellRenderer
   {
      private int m_visibleRow = 0;

      TreeColumnRenderer(IcTreeTableModel model)
      {
         super(model.getTreeModel() != null ? model.getTreeModel() : new DefaultTreeModel(null));
      }

      public void setBounds(int x, int y, int w, int h)
      {
         super.setBounds(x, 0, w, Math.max(IcTreeTable.this.getHeight(), getRowCount() * getRowHeight()));
      }

      public void paint(Graphics g)
      {
         g.translate(0, -m_visibleRow * getRowHeight());
         super.paint(g);
      }

      public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
                                                     int row, int column)
      {
         m_visibleRow = row;
         setBackground(table.getBackground());
         return this;
      }
   }
}
