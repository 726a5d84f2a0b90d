package com.ibm.as400.ezsetup.wzc;

import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;

/**
 * Data bean of the install path panel (WZC_INSTALLPATH): the path of the
 * folder that holds the documentation installer (install_win.exe and
 * switch.txt). The panel's field INSTALL_PATH shows the path found on the
 * drives and takes the one the user types; OK keeps it only when that folder
 * is an install image.
 */
public class ICBrowseInstallImageDB implements DataBean
{
   private ic     m_ic;
   private String m_installPath = "";
   private String m_installImagePath = "";

   public ICBrowseInstallImageDB(ic installer)
   {
      m_ic = installer;
   }

   public String getInstallPath()
   {
      return m_installPath;
   }

   public void setInstallPath(String path)
   {
      m_installPath = path == null ? "" : path.trim();
   }

   /**
    * The install image path chosen on the panel (empty until OK is pressed).
    */
   public String getInstallImagePath()
   {
      return m_installImagePath;
   }

   public Capabilities getCapabilities()
   {
      return new Capabilities();
   }

   /**
    * Starts the field with the install image found on the drives.
    */
   public void load()
   {
      if (m_installPath.equals(""))
         m_installPath = m_ic.getInstallImagePath();
   }

   public void verifyChanges()
   {
      if (!m_ic.isInstallImagePath(m_installPath))
      {
         IllegalUserDataException e = new IllegalUserDataException(
               m_installPath + " does not hold install_win.exe and switch.txt");
         e.setFailingElement("INSTALL_PATH");
         throw e;
      }
   }

   public void save()
   {
      m_installImagePath = m_installPath;
   }
}
