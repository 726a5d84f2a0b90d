package com.ibm.iseries400.ic.utilities.treetable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A row of an IcTreeTable: a tree node that holds one value per column (column 0 is the text
 * the tree shows).
 */
public class IcTreeTableNode extends DefaultMutableTreeNode
{
   private Object[] m_columns;

   public IcTreeTableNode(Object[] columns)
   {
      super(columns);
      m_columns = (columns == null) ? new Object[0] : columns;
   }

   public Object getColumnDataObject(int column)
   {
      return (column < m_columns.length) ? m_columns[column] : null;
   }

   public void setColumnDataObject(int column, Object value)
   {
      if (column >= m_columns.length)
      {
         Object[] wider = new Object[column + 1];
         System.arraycopy(m_columns, 0, wider, 0, m_columns.length);
         m_columns = wider;
         setUserObject(m_columns);
      }
      m_columns[column] = value;
   }

   public int getColumnCount()
   {
      return m_columns.length;
   }

   public String toString()
   {
      Object text = getColumnDataObject(0);
      return (text == null) ? "" : text.toString();
   }
}
