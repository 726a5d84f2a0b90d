// Stand-in for the UI framework (headless): gets selection changes of lists, tables, trees and groups.
package com.ibm.ui.framework;

import java.util.EventListener;

public interface TaskSelectionListener extends EventListener
{
    void selectionChanged(TaskSelectionEvent e);
}
