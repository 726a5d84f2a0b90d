package com.ibm.iseries400.ic.utilities.action;

/**
 * The job that builds the search list of the installed information: the server's shell lists
 * every topic (.htm and .html file) under the language's directory into
 * &lt;language dir&gt;/&lt;info dir&gt;/searchfiles.lst, which the search index is built from.
 */
public class IcISeries400SearchBatchCommand extends IcAbstractISeries400BatchCommand
{
   public String getJobName()
   {
      return "ICSEARCH";
   }

   public String getCommand(String languageDir, String infoDir, String language, int ccsid)
   {
      String shell = "cd " + languageDir + " && find . -name '*.htm*' -type f > " + infoDir + "/searchfiles.lst";
      return "QSH CMD('" + quote(shell) + "')";
   }
}
