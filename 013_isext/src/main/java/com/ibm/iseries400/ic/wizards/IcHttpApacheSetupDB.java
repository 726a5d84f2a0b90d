package com.ibm.iseries400.ic.wizards;

import com.ibm.as400.access.AS400;
import com.ibm.iseries400.ic.framework.IcDataBean;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The settings of the HTTP server setup wizard: the server, where the information is installed
 * on it (&lt;root&gt;&lt;vr&gt;/&lt;language&gt;), the HTTP server instance and its port.
 */
public class IcHttpApacheSetupDB extends IcDataBean
{
   private AS400 m_as400 = null;
   private String m_rootWorkingDir = "";
   private String m_vrWorkingSubDir = "";
   private String m_languageWorkingSubDir = "";
   private String m_directoryToNameResourceBundle = null;
   private String m_instanceName = "INFOCENTER";
   private int m_port = 2001;

   public void setAs400Object(AS400 as400)
   {
      m_as400 = as400;
   }

   public AS400 getAs400Object()
   {
      return m_as400;
   }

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

   public void setDirectoryToNameResourceBundle(String bundle)
   {
      m_directoryToNameResourceBundle = bundle;
   }

   public void setInstanceName(String name)
   {
      m_instanceName = name;
   }

   public String getInstanceName()
   {
      return m_instanceName;
   }

   public void setPort(int port)
   {
      m_port = port;
   }

   public int getPort()
   {
      return m_port;
   }

   /** The server directory of the information, ending with "/". */
   public String getLanguageDirectory()
   {
      String root = m_rootWorkingDir.endsWith("/") ? m_rootWorkingDir : m_rootWorkingDir + "/";
      return root + m_vrWorkingSubDir + "/" + m_languageWorkingSubDir + "/";
   }

   /**
    * The directory that holds the files of a language: the key of the directory-to-name bundle
    * whose value is the language code, else the language code itself.
    */
   public String getInfoDirForLanguageCode(String languageCode)
   {
      if (m_directoryToNameResourceBundle != null)
      {
         try
         {
            ResourceBundle names = ResourceBundle.getBundle(m_directoryToNameResourceBundle);
            for (java.util.Enumeration keys = names.getKeys(); keys.hasMoreElements();)
            {
               String dir = (String)keys.nextElement();
               if (languageCode.equals(names.getString(dir)))
                  return dir;
            }
         }
         catch (MissingResourceException e)
         {
         }
      }
      return languageCode;
   }
}
