package com.ibm.iseries400.ic.wizards;

import com.ibm.iseries400.ic.framework.IcDataBean;
import java.io.File;

/**
 * The settings of the search setup wizard: where the information of one version and language
 * is installed (&lt;root&gt;/&lt;vr&gt;/&lt;language&gt;), and whether the page that lets the user
 * pick the version and language is hidden.
 */
public class IcInfoSearchSetupDB extends IcDataBean
{
   private String m_rootWorkingDir = "";
   private String m_vrWorkingSubDir = "";
   private String m_languageWorkingSubDir = "";
   private boolean m_rvLangResolverPanelHidden = false;

   public void setRootWorkingDir(String dir)
   {
      m_rootWorkingDir = dir;
   }

   public String getRootWorkingDir()
   {
      return m_rootWorkingDir;
   }

   public void setVRWorkingSubDir(String dir)
   {
      m_vrWorkingSubDir = dir;
   }

   public String getVRWorkingSubDir()
   {
      return m_vrWorkingSubDir;
   }

   public void setLanguageWorkingSubDir(String dir)
   {
      m_languageWorkingSubDir = dir;
   }

   public String getLanguageWorkingSubDir()
   {
      return m_languageWorkingSubDir;
   }

   public void setRVLangResolverPanelHidden(boolean hidden)
   {
      m_rvLangResolverPanelHidden = hidden;
   }

   public boolean isRVLangResolverPanelHidden()
   {
      return m_rvLangResolverPanelHidden;
   }

   /** &lt;root&gt;/&lt;vr&gt;/&lt;language&gt; */
   public File getLanguageDirectory()
   {
      return new File(new File(m_rootWorkingDir, m_vrWorkingSubDir), m_languageWorkingSubDir);
   }
}
