/*
 * Lists the topics of the installed information for the search. createInterviewPages builds one or
 * two pages from the data bean and sets m_resolverShown. storePage copies the version and language
 * fields back into the bean and checks that the language directory exists. runTask walks that
 * directory depth first and writes each .htm or .html path, relative to it with "/" separators, as
 * one UTF-8 line of info/searchfiles.lst. storePage relies on m_resolverShown, so
 * createInterviewPages must run first.
 */
package com.ibm.iseries400.ic.wizards;

import com.ibm.iseries400.ic.framework.IcFrameWorkLoader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The search setup wizard for the information installed on this computer (IcInfoSearchSetupDB):
 * a page with the version and language (left out when the resolver page is hidden) and a page
 * that names the directory; its task lists every topic (.htm and .html file) under the
 * language's directory into &lt;language dir&gt;/info/searchfiles.lst, the list the search index
 * is built from.
 */
public class IcInfoSearchSetupLoader extends IcFrameWorkLoader
{
   /**
    * The fields outlive createInterviewPages so that storePage can read what was typed on the page
    * built from them.
    */
   private JTextField m_vrField = new JTextField(10);
   private JTextField m_languageField = new JTextField(10);
   /**
    * Until createInterviewPages sets this, it is false, so storePage never copies the fields.
    */
   private boolean m_resolverShown = false;

   /**
    * The bean is looked up by class on every call, and a missing bean throws instead of returning
    * null. A subclass overrides this to make every inherited call use its own bean class.
    */
   protected IcInfoSearchSetupDB getDB()
   {
      IcInfoSearchSetupDB db = (IcInfoSearchSetupDB)getDataBean(IcInfoSearchSetupDB.class);
      if (db == null)
         throw new IllegalStateException("The search setup has no IcInfoSearchSetupDB data bean.");
      return db;
   }

   public String getTitle()
   {
      return "Search setup";
   }

   public JComponent[] createInterviewPages()
   {
      IcInfoSearchSetupDB db = getDB();
      // The label's text is fixed here, so it shows the path as the bean held it when the pages
      // were built, not what page 0 later stores.
      JComponent dirPage = createPage("The search is set up for the information in:",
                                      new String[] { "Directory:" },
                                      new JComponent[] { new JLabel(db.getLanguageDirectory().getPath()) });
      m_resolverShown = !db.isRVLangResolverPanelHidden();
      // With the resolver hidden, index 0 is the directory page.
      if (!m_resolverShown)
         return new JComponent[] { dirPage };
      m_vrField.setName("version");
      m_languageField.setName("language");
      m_vrField.setText(db.getVRWorkingSubDir());
      m_languageField.setText(db.getLanguageWorkingSubDir());
      return new JComponent[] { createPage("Choose the version and language:", new String[] { "Version:", "Language:" },
                                           new JComponent[] { m_vrField, m_languageField }), dirPage };
   }

   public String storePage(int index)
   {
      // Only page 0 of the two-page layout holds the fields; with one page nothing is copied.
      if (m_resolverShown && index == 0)
      {
         getDB().setVRWorkingSubDir(m_vrField.getText().trim());
         getDB().setLanguageWorkingSubDir(m_languageField.getText().trim());
      }
      // This runs for every page, so a wrong version or language is already reported on page 0;
      // null accepts the page.
      if (!getDB().getLanguageDirectory().isDirectory())
         return "The directory " + getDB().getLanguageDirectory().getPath() + " does not exist.";
      return null;
   }

   public String[] getTaskNames()
   {
      return new String[] { "Build the search list" };
   }

   public void runTask(int index, Vector log) throws Exception
   {
      File dir = getDB().getLanguageDirectory();
      Vector topics = new Vector();
      listTopics(dir, "", topics);
      File list = new File(new File(dir, "info"), "searchfiles.lst");
      // The info directory is created if missing, and an existing list is overwritten.
      list.getParentFile().mkdirs();
      // The encoding and the "\n" line end are fixed, so the list is the same on every platform.
      Writer out = new OutputStreamWriter(new FileOutputStream(list), "UTF-8");
      try
      {
         for (int i = 0; i < topics.size(); i++)
            out.write(topics.elementAt(i) + "\n");
      }
      finally
      {
         out.close();
      }
      log.addElement(topics.size() + " topics listed in " + list.getPath());
   }

   private void listTopics(File dir, String prefix, Vector topics)
   {
      // list() gives null for a directory that cannot be read, and that subtree then adds nothing.
      String[] names = dir.list();
      if (names == null)
         return;
      // Sorting by String order gives a fixed result: "b/" holding "c.html", plus "a.htm" and
      // "D.HTM", lists as D.HTM, a.htm, b/c.html, because uppercase sorts first.
      Arrays.sort(names);
      for (int i = 0; i < names.length; i++)
      {
         File f = new File(dir, names[i]);
         if (f.isDirectory())
            listTopics(f, prefix + names[i] + "/", topics);
         else if (names[i].toLowerCase().endsWith(".htm") || names[i].toLowerCase().endsWith(".html"))
            topics.addElement(prefix + names[i]);
      }
   }
}
