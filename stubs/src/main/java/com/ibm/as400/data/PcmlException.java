// Stand-in for the managed server's client library: an error in a PCML document or its use.
package com.ibm.as400.data;

public class PcmlException extends Exception
{
    public PcmlException(String message)
    {
        super(message);
    }

    public PcmlException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
