package com.ibm.as400.opnav.dbutil;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for one extension (e.g. "SQL" takes *.sql; directories always pass).
 */
public class DBU_FileFilter extends FileFilter
{
  private String m_extension;
  private String m_description;

  public DBU_FileFilter(String extension, String description)
  {
    m_extension = "." + extension.toLowerCase(Locale.ENGLISH);
    m_description = description;
  }

  public DBU_FileFilter(String extension)
  {
    this(extension, "*." + extension.toLowerCase(Locale.ENGLISH));
  }

  public boolean accept(File f)
  {
    return f.isDirectory() || m_extension.equals(getExtension(f));
  }

  public String getDescription()
  {
    return m_description;
  }

  public void setDescription(String d)
  {
    m_description = d;
  }

  /** The extension of the file's name with its dot, in lower case (".sql"), or null. */
  public static String getExtension(File f)
  {
    String name = f.getName();
    int i = name.lastIndexOf('.');
    return (i > 0 && i < name.length() - 1) ? name.substring(i).toLowerCase(Locale.ENGLISH) : null;
  }
}
