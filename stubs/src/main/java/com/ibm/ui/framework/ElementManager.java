// Stand-in for the UI framework (headless): a custom element that the program renders, loads and stores itself.
package com.ibm.ui.framework;

public interface ElementManager
{
    Object render(String name, UserTaskManager utm) throws TaskManagerException;

    void load(String name) throws TaskManagerException;

    void store(String name) throws TaskManagerException;
}
