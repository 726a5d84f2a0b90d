// Stand-in for the console's server utility API: a failure reported by the server, with its messages.
package com.ibm.as400.util.api;

import com.ibm.as400.access.AS400Message;

public class PlatformException extends Exception
{
    private AS400Message[] m_messages;

    public PlatformException()
    {
    }

    public PlatformException(String message)
    {
        super(message);
    }

    public PlatformException(String message, AS400Message[] messages)
    {
        super(message);
        m_messages = messages;
    }

    /** The server messages, or null when there are none. */
    public AS400Message[] getMessageList()
    {
        return m_messages;
    }
}
