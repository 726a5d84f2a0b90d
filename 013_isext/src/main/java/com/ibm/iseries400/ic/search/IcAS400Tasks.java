package com.ibm.iseries400.ic.search;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.User;
import java.util.Arrays;
import java.util.List;

/**
 * Facts about a server and its signed-on user, for the checks made before installing on it.
 */
public class IcAS400Tasks
{
   /**
    * The class of the signed-on user, from the user's special authorities: "Security Officer"
    * (all object and security administrator), "Security Administrator", "System Operator" (job
    * control or save system) or "User".
    */
   public static String getTypeOfUser(AS400 system) throws Exception
   {
      List authorities = Arrays.asList(new User(system, system.getUserId()).getSpecialAuthority());
      boolean secadm = authorities.contains(User.SPECIAL_AUTHORITY_SECURITY_ADMINISTRATOR);
      if (secadm && authorities.contains(User.SPECIAL_AUTHORITY_ALL_OBJECT))
         return "Security Officer";
      if (secadm)
         return "Security Administrator";
      if (authorities.contains(User.SPECIAL_AUTHORITY_JOB_CONTROL) || authorities.contains(User.SPECIAL_AUTHORITY_SAVE_SYSTEM))
         return "System Operator";
      return "User";
   }

   /** The version of the server's operating system (5 for V5R4M0). */
   public static int getAS400Version(AS400 system) throws Exception
   {
      return (system.getVRM() >> 16) & 0xff;
   }

   /** The release of the server's operating system (4 for V5R4M0). */
   public static int getAS400Release(AS400 system) throws Exception
   {
      return (system.getVRM() >> 8) & 0xff;
   }
}
