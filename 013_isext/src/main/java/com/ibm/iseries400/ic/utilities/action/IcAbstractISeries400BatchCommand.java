package com.ibm.iseries400.ic.utilities.action;

/**
 * One job that IcISeries400BatchAction submits to the server: a name for the job and the CL
 * command it runs, built from the paths of the information installed on the server.
 */
public abstract class IcAbstractISeries400BatchCommand
{
   /** The name of the batch job (at most 10 characters). */
   public abstract String getJobName();

   /**
    * The CL command the job runs.
    * @param languageDir the installed information of the language, e.g. /QIBM/Info/v5r4/en_US/
    * @param infoDir the information directory under it, e.g. info
    * @param ccsid the CCSID of the language's files
    */
   public abstract String getCommand(String languageDir, String infoDir, String language, int ccsid);

   /** Doubles the apostrophes of text put between apostrophes in a CL command. */
   protected static String quote(String text)
   {
      return text.replace("'", "''");
   }
}
