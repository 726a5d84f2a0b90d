package com.ibm.as400.opnav.omprouted;

import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionListener;

/**
 * Handler of a RIP table: its buttons and its row selection.
 */
public interface RIPDMHandler extends TaskActionListener, TaskSelectionListener
{
}
