// Stand-in for the console host's tasks-manager plug-in interface (the host program cannot be had here).
// menuType bits: 1 = folder depth, 8 = list depth.
package com.ibm.as400.opnav;

import java.awt.Frame;

public interface TasksManager {
    void initialize(ObjectName name);
    TaskDescriptor[] queryTasks(int menuType, String filter);
    void taskSelected(int taskID, Frame owner);
}
