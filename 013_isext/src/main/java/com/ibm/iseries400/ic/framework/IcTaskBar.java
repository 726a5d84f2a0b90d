package com.ibm.iseries400.ic.framework;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A list of task names, each with a mark for its state: none (not applicable or ended
 * incomplete, 0), an arrow (running, 1), a check (completed, 2) or a cross (completed with an
 * error, 3).
 */
public class IcTaskBar extends JPanel
{
   public static final int TASK_NOT_APPLICABLE = 0;
   public static final int TASK_CURRENT        = 1;
   public static final int TASK_COMPLETED      = 2;
   public static final int TASK_ERROR          = 3;

   private JPanel m_owner = null;
   private Color m_foreground = Color.black;
   private Font m_font = null;
   private JLabel[] m_labels = new JLabel[0];
   private int[] m_status = new int[0];

   /**
    * Creates the task bar for the owner panel, with its preferred size, the margin of its list
    * and its colours and font. The first and third arguments are not used (null).
    */
   public IcTaskBar(Object unused1, JPanel owner, Object unused2, boolean border, Dimension size, Point margin,
                    Color background, Color foreground, Font font)
   {
      m_owner = owner;
      m_foreground = (foreground == null) ? Color.black : foreground;
      m_font = font;
      setLayout(new GridLayout(0, 1, 0, 4));
      if (background != null)
         setBackground(background);
      int top = (margin == null) ? 0 : margin.y;
      int left = (margin == null) ? 0 : margin.x;
      if (border)
         setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                                                      BorderFactory.createEmptyBorder(top, left, top, left)));
      else
         setBorder(BorderFactory.createEmptyBorder(top, left, top, left));
      if (size != null)
         setPreferredSize(size);
   }

   /** Shows the tasks, in order, all in state 0. */
   public void setTaskList(String[] names)
   {
      removeAll();
      m_labels = new JLabel[names.length];
      m_status = new int[names.length];
      for (int i = 0; i < names.length; i++)
      {
         m_labels[i] = new JLabel(names[i], new StatusIcon(i), JLabel.LEFT);
         m_labels[i].setForeground(m_foreground);
         if (m_font != null)
            m_labels[i].setFont(m_font);
         add(m_labels[i]);
      }
      revalidate();
      repaint();
   }

   /** Sets the state (0 to 3) of the task at the index. */
   public void setTaskStatus(int index, int status)
   {
      if (index < 0 || index >= m_status.length)
         return;
      m_status[index] = status;
      Font f = m_labels[index].getFont();
      m_labels[index].setFont(f.deriveFont(status == TASK_CURRENT ? Font.BOLD : Font.PLAIN));
      repaint();
   }

   /** The state of the task at the index. */
   public int getTaskStatus(int index)
   {
      return m_status[index];
   }

   /** Draws the mark of one task's state. */
   private class StatusIcon implements Icon
   {
      private int m_index;

      StatusIcon(int index)
      {
         m_index = index;
      }

      public int getIconWidth()
      {
         return 14;
      }

      public int getIconHeight()
      {
         return 12;
      }

      public void paintIcon(Component c, Graphics g, int x, int y)
      {
         switch (m_status[m_index])
         {
            case TASK_CURRENT:
               g.setColor(Color.blue);
               g.fillPolygon(new int[] { x + 2, x + 12, x + 2 }, new int[] { y, y + 6, y + 12 }, 3);
               break;
            case TASK_COMPLETED:
               g.setColor(new Color(0, 128, 0));
               g.drawLine(x + 1, y + 6, x + 5, y + 10);
               g.drawLine(x + 5, y + 10, x + 12, y + 1);
               break;
            case TASK_ERROR:
               g.setColor(Color.red);
               g.drawLine(x + 2, y + 1, x + 12, y + 11);
               g.drawLine(x + 12, y + 1, x + 2, y + 11);
               break;
            default:
               break;
         }
      }
   }
}
