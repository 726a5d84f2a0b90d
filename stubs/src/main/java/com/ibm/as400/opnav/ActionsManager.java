// Stand-in for the console host's right-click (actions) plug-in interface (the host program cannot be had here).
// The console creates the class with its no-arg constructor, calls setContext when it is an
// ICciBindable, initialize with the selected objects, queryActions, and actionSelected with the
// id of the chosen action (owner is null: the stand-in has no windows).
package com.ibm.as400.opnav;

import java.awt.Frame;

public interface ActionsManager {
    void initialize(ObjectName[] selectedObjects);
    /** The actions for the selected objects: id, name, description, verb, enabled. */
    TaskDescriptor[] queryActions();
    void actionSelected(int actionID, Frame owner);
}
