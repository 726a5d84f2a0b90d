// Stand-in for the UI framework (headless): the page order of a wizard and its button states.
package com.ibm.as400.ui.framework.java;

import com.ibm.ui.framework.IllegalUserDataException;

public interface WizardStateMachine
{
    void setButtonStates(int id);

    int getNextPage(int id) throws IllegalUserDataException;
}
