// Stand-in for the UI framework (headless): base of the handlers a panel creates for its elements.
package com.ibm.ui.framework.swing;

public class EventHandler
{
    protected PanelManager panelManager;

    public EventHandler(PanelManager pm)
    {
        panelManager = pm;
    }
}
