// Stand-in for the UI framework (headless): a panel could not be built or shown.
package com.ibm.ui.framework;

public class TaskManagerException extends Exception
{
    public TaskManagerException()
    {
    }

    public TaskManagerException(String message)
    {
        super(message);
    }
}
