package com.ibm.iseries400.ic.utilities.action;

/**
 * The job that loads the navigation database of the installed information: the server's shell
 * copies the navigation file (&lt;info dir&gt;/icnaveserver.txt) into the database file
 * &lt;info dir&gt;/icnavdb.txt in the language's CCSID.
 */
public class IcISeries400DatabaseBatchCommand extends IcAbstractISeries400BatchCommand
{
   public String getJobName()
   {
      return "ICDATABASE";
   }

   public String getCommand(String languageDir, String infoDir, String language, int ccsid)
   {
      return "CPY OBJ('" + quote(languageDir + infoDir + "/icnaveserver.txt") + "') TOOBJ('"
             + quote(languageDir + infoDir + "/icnavdb.txt") + "') TOCCSID(" + ccsid + ") DTAFMT(*TEXT) REPLACE(*YES)";
   }
}
