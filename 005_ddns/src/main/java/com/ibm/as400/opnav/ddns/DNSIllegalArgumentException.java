package com.ibm.as400.opnav.ddns;

/**
 * A value given to the DNS configuration model that it cannot take.
 */
public class DNSIllegalArgumentException extends IllegalArgumentException
{
  public DNSIllegalArgumentException(String message)
  {
    super(message);
  }
}
