// Stand-in for the console's server utility API: a server file could not be read or written.
package com.ibm.as400.util.api;

public class FileAccessException extends Exception
{
    public FileAccessException()
    {
    }

    public FileAccessException(String message)
    {
        super(message);
    }
}
