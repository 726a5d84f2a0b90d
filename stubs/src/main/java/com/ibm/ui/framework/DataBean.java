// Stand-in for the UI framework (headless): the bean interface the panels are bound to.
package com.ibm.ui.framework;

public interface DataBean
{
    Capabilities getCapabilities();

    void verifyChanges() throws IllegalUserDataException;

    void load();

    void save();
}
