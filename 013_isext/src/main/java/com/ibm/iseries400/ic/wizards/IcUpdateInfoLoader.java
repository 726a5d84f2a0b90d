/*
 * Downloads updated information into the installed language directory. It reuses the search
 * setup's pages but swaps the last (directory) page for one holding the source URL. The URL is
 * stored before the inherited check of each page runs. runTask reads update.properties from
 * <source>/<vr>/<language>/ and copies FILE1, FILE2 and so on from that folder into the language
 * directory. getDB is overridden, so every inherited call works on the IcUpdateInfoDB bean.
 */
package com.ibm.iseries400.ic.wizards;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The information update wizard for the information installed on this computer
 * (IcUpdateInfoDB): a page with the source URL (and the version and language unless the resolver
 * page is hidden); its task reads &lt;source&gt;/&lt;vr&gt;/&lt;language&gt;/update.properties, whose
 * FILE1..FILEn values name the updated files relative to that folder, and downloads each one
 * into &lt;root&gt;/&lt;vr&gt;/&lt;language&gt;.
 */
public class IcUpdateInfoLoader extends IcInfoSearchSetupLoader
{
   /**
    * Like the parent's fields, this is kept so storePage can read it.
    */
   private JTextField m_sourceField = new JTextField(30);

   private IcUpdateInfoDB getUpdateDB()
   {
      // The cast holds because getDB below only returns an IcUpdateInfoDB.
      return (IcUpdateInfoDB)getDB();
   }

   protected IcInfoSearchSetupDB getDB()
   {
      IcUpdateInfoDB db = (IcUpdateInfoDB)getDataBean(IcUpdateInfoDB.class);
      if (db == null)
         throw new IllegalStateException("The update wizard has no IcUpdateInfoDB data bean.");
      return db;
   }

   public String getTitle()
   {
      return "Information update";
   }

   public JComponent[] createInterviewPages()
   {
      // The parent sets m_resolverShown and returns one or two pages. The last is always the
      // directory page, so replacing it keeps the parent's page count and index meaning.
      JComponent[] pages = super.createInterviewPages();
      m_sourceField.setName("sourceUrl");
      m_sourceField.setText(getUpdateDB().getSourceUrl());
      JComponent sourcePage = createPage("The updates are read from:", new String[] { "Source URL:", "Installed in:" },
                                         new JComponent[] { m_sourceField, new JLabel(getDB().getLanguageDirectory().getPath()) });
      pages[pages.length - 1] = sourcePage;
      return pages;
   }

   public String storePage(int index)
   {
      // This runs on every page; on page 0 it stores the text prefilled from the bean unless it
      // was edited.
      getUpdateDB().setSourceUrl(m_sourceField.getText().trim());
      return super.storePage(index);
   }

   public String[] getTaskNames()
   {
      return new String[] { "Download the updates" };
   }

   public void runTask(int index, Vector log) throws Exception
   {
      String source = getUpdateDB().getSourceUrl();
      // A final "/" is added when missing, so source "src" with vr "v" and language "l" gives
      // folder "src/v/l/", the same as "src/".
      if (!source.endsWith("/"))
         source += "/";
      String folder = source + getDB().getVRWorkingSubDir() + "/" + getDB().getLanguageWorkingSubDir() + "/";
      Properties list = new Properties();
      // The whole list is read and closed before any file is written, so a failed read changes
      // nothing locally.
      InputStream in = new URL(folder + "update.properties").openStream();
      try
      {
         list.load(in);
      }
      finally
      {
         in.close();
      }
      File target = getDB().getLanguageDirectory();
      int count = 0;
      // Numbers must run on from 1: with FILE1, FILE2 and FILE4, only two files are fetched, since
      // FILE3 ends the loop.
      for (int i = 1; list.getProperty("FILE" + i) != null; i++)
      {
         String name = list.getProperty("FILE" + i).trim();
         File f = new File(target, name).getCanonicalFile();
         // Canonical paths are compared with the target plus a separator, so "../x" or a sibling
         // such as "<target>2/x" throws. Files copied before that entry stay.
         if (!f.getPath().startsWith(target.getCanonicalPath() + File.separator))
            throw new Exception("The update file " + name + " lies outside " + target.getPath());
         // Subdirectories named in the entry are created before the copy.
         f.getParentFile().mkdirs();
         InputStream from = new URL(folder + name).openStream();
         // If the output file cannot be opened, the input stream is closed before the exception is
         // passed on, because the finally below covers only the copy.
         OutputStream to;
         try
         {
            to = new FileOutputStream(f);
         }
         catch (Exception e)
         {
            from.close();
            throw e;
         }
         try
         {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8192-byte blocks until read reports the end of the stream.
            while ((n = from.read(buffer)) > 0)
               to.write(buffer, 0, n);
         }
         finally
         {
            from.close();
            to.close();
         }
         log.addElement("Updated " + f.getPath());
         count++;
      }
      log.addElement(count + " files updated from " + folder);
   }
}
