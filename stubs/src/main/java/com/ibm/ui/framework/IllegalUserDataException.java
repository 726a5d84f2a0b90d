// Stand-in for the UI framework (headless): thrown by a bean or listener to reject what the user entered.
package com.ibm.ui.framework;

public class IllegalUserDataException extends RuntimeException
{
    private String m_failingElement;

    public IllegalUserDataException()
    {
    }

    public IllegalUserDataException(String message)
    {
        super(message);
    }

    public void setFailingElement(String element)
    {
        m_failingElement = element;
    }

    public String getFailingElement()
    {
        return m_failingElement;
    }
}
