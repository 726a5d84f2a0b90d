/*
 * Renders tree cells as a label with a drawn three-state check box whose state comes from the
 * tree's selection, not from the node: getTreeCellRendererComponent works out the row's state,
 * stores it in a field and returns one shared panel, whose icon reads that field when it paints.
 */
package com.ibm.iseries400.ic.utilities.treetable;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Draws each tree node with a three-state check box: checked when the node's path is selected in
 * the tree, partly checked when only some nodes under it are, else empty.
 */
public class IcTree3SCheckBoxRenderer implements TreeCellRenderer
{
   public static final int UNCHECKED = 0;
   public static final int PARTIAL   = 1;
   public static final int CHECKED   = 2;

   /**
    * One panel and label serve every cell, so the values set for a row hold only until the next
    * row is rendered.
    */
   private JPanel m_panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
   private JLabel m_label = new JLabel();
   private int m_state = UNCHECKED;

   public IcTree3SCheckBoxRenderer()
   {
      m_panel.setOpaque(false);
      m_label.setIcon(new CheckIcon());
      m_panel.add(m_label);
   }

   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                 boolean leaf, int row, boolean hasFocus)
   {
      m_label.setText(value == null ? "" : value.toString());
      m_label.setFont(tree.getFont());
      m_label.setForeground(tree.getForeground());
      // The state must be stored before the panel is returned, because CheckIcon paints from
      // m_state. A row with no path gives null and so UNCHECKED.
      m_state = getState(tree, tree.getPathForRow(row), selected);
      return m_panel;
   }

   /** The state of the node at the path: CHECKED, PARTIAL or UNCHECKED. */
   public static int getState(JTree tree, TreePath path, boolean selected)
   {
      if (selected)
         return CHECKED;
      TreePath[] paths = tree.getSelectionPaths();
      if (path != null && paths != null)
      {
         for (int i = 0; i < paths.length; i++)
         {
            // True when the selected path lies under this node's path; e.g. with root/a/b
            // selected, root and root/a show PARTIAL.
            if (path.isDescendant(paths[i]))
               return PARTIAL;
         }
      }
      return UNCHECKED;
   }

   private class CheckIcon implements Icon
   {
      public int getIconWidth()
      {
         return 13;
      }

      public int getIconHeight()
      {
         return 13;
      }

      public void paintIcon(Component c, Graphics g, int x, int y)
      {
         g.setColor(Color.white);
         g.fillRect(x, y, 12, 12);
         g.setColor(Color.darkGray);
         g.drawRect(x, y, 12, 12);
         // The second pair of lines repeats the mark one pixel lower, so its strokes are two
         // pixels thick.
         if (m_state == CHECKED)
         {
            g.setColor(Color.black);
            g.drawLine(x + 3, y + 6, x + 5, y + 9);
            g.drawLine(x + 5, y + 9, x + 10, y + 3);
            g.drawLine(x + 3, y + 7, x + 5, y + 10);
            g.drawLine(x + 5, y + 10, x + 10, y + 4);
         }
         else if (m_state == PARTIAL)
         {
            g.setColor(Color.gray);
            g.fillRect(x + 3, y + 3, 7, 7);
         }
      }
   }
}
