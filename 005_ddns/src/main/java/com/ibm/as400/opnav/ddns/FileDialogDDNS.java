package com.ibm.as400.opnav.ddns;

/**
 * A dialog that lets the user pick a file of the name server.
 */
public interface FileDialogDDNS
{
  public void setVisible(boolean b);

  /** The chosen file's name, or null when the dialog was cancelled. */
  public String getFile();

  public String getDirectory();
}
