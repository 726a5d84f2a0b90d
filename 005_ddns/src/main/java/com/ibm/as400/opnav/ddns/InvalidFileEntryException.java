package com.ibm.as400.opnav.ddns;

/**
 * A line of a configuration or zone file that cannot be read.
 */
public class InvalidFileEntryException extends Exception
{
  public InvalidFileEntryException(String message)
  {
    super(message);
  }
}
