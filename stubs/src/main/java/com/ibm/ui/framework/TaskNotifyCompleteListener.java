// Stand-in for the UI framework (headless): gets a field's value when the user has finished typing it.
package com.ibm.ui.framework;

import java.util.EventListener;

public interface TaskNotifyCompleteListener extends EventListener
{
    void taskCompleted(TaskNotifyCompleteEvent e);
}
