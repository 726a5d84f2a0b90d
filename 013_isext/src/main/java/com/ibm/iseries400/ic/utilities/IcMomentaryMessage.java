package com.ibm.iseries400.ic.utilities;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal "please wait" message: setVisible(true) (or show()) blocks until another thread calls
 * dispose(). The user cannot close it. Once disposed it stays closed: a later setVisible(true)
 * returns at once, and a dispose made while it was being shown closes it once it is open, so a
 * worker that ends before the message is shown does not leave it open.
 */
public class IcMomentaryMessage extends JDialog
{
   private boolean m_disposed = false;

   /**
    * @param owner the frame the message is shown over; may be null
    * @param icon shown beside the message when showBusyImage is true; may be null
    */
   public IcMomentaryMessage(Frame owner, String title, String message, Icon icon, boolean showBusyImage)
   {
      super(owner, title, true);
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      JPanel content = new JPanel(new BorderLayout(15, 0));
      content.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));
      if (showBusyImage && icon != null)
         content.add(new JLabel(icon), BorderLayout.WEST);
      content.add(new JLabel(message), BorderLayout.CENTER);
      setContentPane(content);
      pack();
      // A dispose that came while the message was being shown (after the check in show) closes
      // it as soon as it is open.
      addWindowListener(new WindowAdapter()
      {
         public void windowOpened(WindowEvent e)
         {
            boolean disposed;
            synchronized (IcMomentaryMessage.this)
            {
               disposed = m_disposed;
            }
            if (disposed)
               IcMomentaryMessage.super.dispose();
         }
      });
   }

   /** Shows the message (setVisible(true) comes here too) unless it was disposed already. */
   public void show()
   {
      synchronized (this)
      {
         if (m_disposed)
            return;
      }
      // A dispose that races with the opening (and so is lost by the window) is taken up here.
      javax.swing.Timer check = new javax.swing.Timer(200, new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent e)
         {
            boolean disposed;
            synchronized (IcMomentaryMessage.this)
            {
               disposed = m_disposed;
            }
            if (disposed)
            {
               IcMomentaryMessage.super.hide();
               IcMomentaryMessage.super.dispose();
            }
         }
      });
      check.start();
      try
      {
         super.show();
      }
      finally
      {
         check.stop();
      }
   }

   public void dispose()
   {
      synchronized (this)
      {
         m_disposed = true;
      }
      super.dispose();
   }
}
