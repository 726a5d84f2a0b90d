// Stand-in for the console's server utility API: the services table file could not be read.
package com.ibm.as400.util.api;

public class ServiceFileIOException extends Exception
{
    public ServiceFileIOException(String message)
    {
        super(message);
    }
}
