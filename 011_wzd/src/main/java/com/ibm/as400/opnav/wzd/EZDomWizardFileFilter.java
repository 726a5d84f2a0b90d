/*
 * Lets a Swing file chooser show directories and any file whose lowercased path ends with one of
 * the given extensions; the first extension serves as the default.
 */
package com.ibm.as400.opnav.wzd;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class EZDomWizardFileFilter extends FileFilter {
  // Note: The extensions must be lowercase to ensure a match on file names

  String[] m_ext;
  String m_dscr;

  EZDomWizardFileFilter(String ext[], String dscr) {
    m_ext = ext;
    m_dscr = dscr;
  }

  String getDefaultExtension() {
    // Yields an empty string when the extension array is null or empty.
    return m_ext == null || m_ext.length == 0 ? "" : m_ext[0];
  }

  public boolean accept(File f) {
    if (f == null)
      return false;

    // Directories pass so the chooser can still browse into them.
    if (f.isDirectory())
      return true;

    String fn = f.getPath().toLowerCase();

    if (m_ext != null) {
      int length = m_ext.length;
      for (int i = 0; i < length; i++) {
        if (fn.endsWith(m_ext[i]))
          return true;
      }
    }

    return false;
  }

  public String getDescription() {
    return m_dscr;
  }
}
