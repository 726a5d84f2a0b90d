// Stand-in for the UI framework (headless): a panel could not be built.
package com.ibm.as400.ui.framework.java;

import java.awt.Component;

public class DisplayManagerException extends Exception
{
    public DisplayManagerException(String message)
    {
        super(message);
    }

    /** Shows the error as a message box. */
    public void displayUserMessage(Component c)
    {
        MessageBoxDialog.showMessageDialog(c, getMessage(), null, 0);
    }
}
