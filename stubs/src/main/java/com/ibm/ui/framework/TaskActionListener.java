// Stand-in for the UI framework (headless): gets button presses, menu items, COMPLETE and CANCEL.
package com.ibm.ui.framework;

import java.util.EventListener;

public interface TaskActionListener extends EventListener
{
    void actionPerformed(TaskActionEvent e);
}
