// Stand-in for the UI framework (headless): an element the panel does not define.
package com.ibm.ui.framework;

public class TaskDefinitionException extends RuntimeException
{
    public TaskDefinitionException()
    {
    }

    public TaskDefinitionException(String message)
    {
        super(message);
    }
}
