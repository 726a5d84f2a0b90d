package com.ibm.as400.opnav.ddns;

import com.ibm.ui.framework.UserTaskManager;

/**
 * A wizard of the DNS window.
 */
public interface UIDNSWizardManager
{
  /** Shows the wizard; 0 when it made something, else 2. */
  int launchWizard();

  UserTaskManager getWizardManager();

  /** The file items the wizard changed, or null when it changed the model only. */
  FileItem[] getUpdatedFileItems();
}
