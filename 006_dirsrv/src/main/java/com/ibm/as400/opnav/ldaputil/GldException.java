package com.ibm.as400.opnav.ldaputil;

import com.ibm.as400.access.AS400Message;
import com.ibm.as400.data.PcmlException;

/**
 * A directory server configuration step failed. The message is the step's text, followed by the
 * server messages or the exception that made it fail.
 */
public class GldException extends Exception {

    public GldException(String message)
    {
        super(message);
    }

    private GldException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * The command could not be run at all.
     */
    public static GldException fromCommandCallException(String message, Exception e)
    {
        return new GldException(message + "\n" + e, e); //$NON-NLS-1$
    }

    /**
     * The command or program ran and failed; the server messages are appended, one a line.
     */
    public static GldException fromMessageList(String message, AS400Message[] messageList)
    {
        StringBuffer sb = new StringBuffer(message);

        for (int i = 0; messageList != null && i < messageList.length; i++)
            sb.append("\n").append(messageList[i].getID()).append(": ").append(messageList[i].getText()); //$NON-NLS-1$ //$NON-NLS-2$

        return new GldException(sb.toString());
    }

    /**
     * The program call document could not be loaded or filled.
     */
    public static GldException fromPcmlException(String message, PcmlException e)
    {
        return new GldException(message + "\n" + e, e); //$NON-NLS-1$
    }
}
