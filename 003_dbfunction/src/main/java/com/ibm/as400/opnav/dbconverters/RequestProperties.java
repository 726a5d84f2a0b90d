package com.ibm.as400.opnav.dbconverters;

import java.util.Properties;

/**
 * Options of one conversion request, read by the converters under their own keys
 * (for example "excelxml.incHead", "xl4.incHead" and "xl3.incHead", each "TRUE" or "FALSE").
 */
public class RequestProperties extends Properties
{
   public RequestProperties()
   {
      super();
   }

   /**
    * Returns true when the value under the key is "TRUE", ignoring case.
    */
   boolean isTrue(String key)
   {
      return "TRUE".equalsIgnoreCase(getProperty(key));  //$NON-NLS-1
   }
}
