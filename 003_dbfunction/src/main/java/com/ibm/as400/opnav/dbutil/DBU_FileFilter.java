package com.ibm.as400.opnav.dbutil;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for one file extension (compared ignoring case). Folders are always
 * accepted so that the user can move through them.
 */
public class DBU_FileFilter extends FileFilter
{
   private String m_sExtension;
   private String m_sDescription;

   public DBU_FileFilter(String sExtension, String sDescription)
   {
      m_sExtension = sExtension;
      m_sDescription = sDescription;
   }

   /**
    * A filter whose description is the extension itself.
    */
   public DBU_FileFilter(String sExtension)
   {
      this(sExtension, sExtension);
   }

   public String getDescription()
   {
      return m_sDescription;
   }

   public void setDescription(String sDescription)
   {
      m_sDescription = sDescription;
   }

   public boolean accept(File f)
   {
      if (f == null)
         return false;
      if (f.isDirectory())
         return true;
      String ext = getExtension(f);
      return ext != null && ext.equalsIgnoreCase(m_sExtension);
   }

   /**
    * The text after the last period of the file's name, or null when the name has none (a period
    * at the start or the end does not count).
    */
   public static String getExtension(File f)
   {
      if (f == null)
         return null;
      String s = f.getName();
      int i = s.lastIndexOf('.');
      if (i > 0 && i < s.length() - 1)
         return s.substring(i + 1);
      return null;
   }
}
