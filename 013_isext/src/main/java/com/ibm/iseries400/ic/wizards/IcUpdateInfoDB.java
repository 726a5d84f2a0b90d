package com.ibm.iseries400.ic.wizards;

/**
 * The settings of the information update wizard: the installed information (as for the search
 * setup), the resource bundle that names the directories, and the URL the updates come from.
 */
public class IcUpdateInfoDB extends IcInfoSearchSetupDB
{
   private String m_directoryToNameResourceBundle = null;
   private String m_sourceUrl = "";

   public void setDirectoryToNameResourceBundle(String bundle)
   {
      m_directoryToNameResourceBundle = bundle;
   }

   public String getDirectoryToNameResourceBundle()
   {
      return m_directoryToNameResourceBundle;
   }

   public void setSourceUrl(String url)
   {
      m_sourceUrl = url;
   }

   public String getSourceUrl()
   {
      return m_sourceUrl;
   }
}
