package com.ibm.iseries400.ic.framework;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of the loaders that describe one wizard of the framework: its title, its interview pages
 * (which show and edit the data beans) and the tasks it runs once the interview is done.
 * IcJFrameWork.initialize takes a loader and runs it.
 */
public abstract class IcFrameWorkLoader
{
   private boolean m_needToExitOnClose = true;
   private IcDataBean[] m_dataBeans = new IcDataBean[0];
   private IcBackgroundParent m_backGrndParent = new IcBackgroundParent(null);

   /** When true (the default) the program ends when the wizard ends: the wizard runs on its own. */
   public void setNeedToExitOnClose(boolean needToExitOnClose)
   {
      m_needToExitOnClose = needToExitOnClose;
   }

   public boolean getNeedToExitOnClose()
   {
      return m_needToExitOnClose;
   }

   public void setDataBeans(IcDataBean[] dataBeans)
   {
      m_dataBeans = (dataBeans == null) ? new IcDataBean[0] : dataBeans;
   }

   public IcDataBean[] getDataBeans()
   {
      return m_dataBeans;
   }

   public void setBackGrndParent(IcBackgroundParent backGrndParent)
   {
      m_backGrndParent = (backGrndParent == null) ? new IcBackgroundParent(null) : backGrndParent;
   }

   public IcBackgroundParent getBackGrndParent()
   {
      return m_backGrndParent;
   }

   /** The first data bean of the given class, or null. */
   protected IcDataBean getDataBean(Class type)
   {
      for (int i = 0; i < m_dataBeans.length; i++)
      {
         if (type.isInstance(m_dataBeans[i]))
            return m_dataBeans[i];
      }
      return null;
   }

   /** The title of the wizard's window. */
   public abstract String getTitle();

   /** The interview pages, in order, built from the data beans. */
   public abstract JComponent[] createInterviewPages();

   /**
    * Takes the input of a page into the data beans when the user leaves it forward. Returns the
    * text to show when the input is not valid (the user stays on the page), else null.
    */
   public String storePage(int index)
   {
      return null;
   }

   /** The names of the tasks run after the interview, in order. */
   public abstract String[] getTaskNames();

   /** Runs one task; it adds its lines to the framework log and throws when it fails. */
   public abstract void runTask(int index, Vector log) throws Exception;

   /** A page: the heading over one labelled field per row. */
   protected static JPanel createPage(String heading, String[] labels, JComponent[] fields)
   {
      JPanel rows = new JPanel(new GridLayout(labels.length, 2, 5, 5));
      for (int i = 0; i < labels.length; i++)
      {
         rows.add(new JLabel(labels[i]));
         rows.add(fields[i]);
      }
      JPanel page = new JPanel(new BorderLayout(0, 10));
      page.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
      page.add(new JLabel(heading), BorderLayout.NORTH);
      page.add(rows, BorderLayout.CENTER);
      return page;
   }
}
