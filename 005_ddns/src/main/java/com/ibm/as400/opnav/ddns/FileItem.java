package com.ibm.as400.opnav.ddns;

/**
 * A file of the name server's configuration (the boot file or a zone file), by its path on the
 * server, with a flag telling whether it was changed and must be written.
 */
public class FileItem
{
  private String  m_strPath;
  private boolean m_bModified = false;

  public FileItem(String path)
  {
    m_strPath = path;
  }

  public String getPath()
  {
    return m_strPath;
  }

  public boolean isModified()
  {
    return m_bModified;
  }

  public void setModified(boolean modified)
  {
    m_bModified = modified;
  }

  public String toString()
  {
    return m_strPath;
  }
}
