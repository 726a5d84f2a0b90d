package com.ibm.as400.opnav.ddns;

import java.awt.FileDialog;
import java.awt.Frame;

/**
 * The open-file dialog of the local file system.
 */
public class FileDialogLocal extends FileDialog implements FileDialogDDNS
{
  public FileDialogLocal(Frame frame, String title)
  {
    super(frame, title, FileDialog.LOAD);
  }
}
