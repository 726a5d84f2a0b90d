// Stand-in for the managed server's client library: an argument the library does not accept.
package com.ibm.as400.access;

public class ExtendedIllegalArgumentException extends IllegalArgumentException
{
    public ExtendedIllegalArgumentException(String message)
    {
        super(message);
    }
}
