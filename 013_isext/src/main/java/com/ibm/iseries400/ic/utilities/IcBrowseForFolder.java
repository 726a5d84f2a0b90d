package com.ibm.iseries400.ic.utilities;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Lets the user pick a folder (modal). promptForFolderPath returns OK (0) or CANCEL (1);
 * getFolderPath gives the chosen folder. A folder that does not exist is accepted only when
 * setAllowNonExistantDirectoriesToBeReturned(true) was called.
 */
public class IcBrowseForFolder extends JDialog implements ActionListener
{
   public static final int OK = 0;
   public static final int CANCEL = 1;

   private JFileChooser m_chooser = new JFileChooser();
   private boolean m_allowNonExistent = false;
   private String m_folderPath = null;
   private int m_result = CANCEL;

   public IcBrowseForFolder(Frame owner, String title, boolean modal)
   {
      super(owner, title, modal);
      setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
      m_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      m_chooser.setAcceptAllFileFilterUsed(false);
      m_chooser.addActionListener(this);
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(m_chooser, BorderLayout.CENTER);
      pack();
   }

   public void setAllowNonExistantDirectoriesToBeReturned(boolean allow)
   {
      m_allowNonExistent = allow;
   }

   /** The folder shown first: the path itself, or its nearest existing parent. */
   public void setFolderPath(String path)
   {
      m_folderPath = path;
      if (path == null || path.length() == 0)
         return;
      File f = new File(path);
      File existing = f;
      while (existing != null && !existing.isDirectory())
         existing = existing.getParentFile();
      if (existing != null)
         m_chooser.setCurrentDirectory(existing);
      if (f.isDirectory())
         m_chooser.setSelectedFile(f);
   }

   /** Shows the dialog; returns OK when a folder was chosen, else CANCEL. */
   public int promptForFolderPath()
   {
      m_result = CANCEL;
      setVisible(true);
      return m_result;
   }

   public String getFolderPath()
   {
      return m_folderPath;
   }

   public void actionPerformed(ActionEvent e)
   {
      if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()))
      {
         File f = m_chooser.getSelectedFile();
         if (f == null)
            return;
         if (!f.isDirectory() && !m_allowNonExistent)
         {
            JOptionPane.showMessageDialog(this, f.getPath(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
         }
         m_folderPath = f.getAbsolutePath();
         m_result = OK;
      }
      setVisible(false);
   }
}
