// Stand-in for the setup-wizard host: the interface it hands to its plug-ins (logs and the server connection).
package com.ibm.as400.opnav.ezcore;

import com.ibm.as400.access.AS400;

public interface EZPluginUtilInterface
{
   /** Adds a line to the setup wizard's service log. */
   void addToServiceLog(String message);

   /** Adds a line to the setup wizard's customer log. */
   void addToCustomerLog(String message);

   /** The server the setup wizard is connected to. */
   AS400 getEZAS400Object();
}
