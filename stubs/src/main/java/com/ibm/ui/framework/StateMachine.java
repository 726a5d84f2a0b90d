// Stand-in for the UI framework (headless): the page order of a wizard panel.
package com.ibm.ui.framework;

public interface StateMachine
{
    int getNextGroup(int current);

    int getGroupPosition(int current);
}
