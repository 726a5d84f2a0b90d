// Stand-in for the UI framework (headless): a message box with an OK button; it prints its text.
package com.ibm.as400.ui.framework.java;

import com.ibm.ui.framework.TaskMessage;

import java.awt.Component;

public class MessageBoxDialog
{
    /** Returns the scripted answer, else 0 (OK). */
    public static int showMessageDialog(Component parent, Object message, String title, int type)
    {
        return TaskMessage.show(title, message, null, 0);
    }
}
