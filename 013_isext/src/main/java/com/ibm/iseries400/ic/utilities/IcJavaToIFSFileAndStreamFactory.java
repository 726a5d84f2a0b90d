package com.ibm.iseries400.ic.utilities;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSJavaFile;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes the files and streams of a copy target the server's integrated file system: paths become
 * IFSJavaFile objects of the system, files are written with the given CCSID.
 */
public class IcJavaToIFSFileAndStreamFactory
{
   private AS400 m_system = null;
   private int m_ccsid = 1208;

   public IcJavaToIFSFileAndStreamFactory(AS400 system, int ccsid)
   {
      m_system = system;
      m_ccsid = ccsid;
   }

   public AS400 getSystem()
   {
      return m_system;
   }

   public int getCcsid()
   {
      return m_ccsid;
   }

   /** The server file of the path. */
   public File createFile(String path)
   {
      return new IFSJavaFile(m_system, path);
   }

   /** The file of the given parent and name on the server. */
   public File createFile(File parent, String name)
   {
      String p = parent.getPath();
      return createFile(p.endsWith("/") ? p + name : p + "/" + name);
   }

   public InputStream createInputStream(File file) throws Exception
   {
      return new IFSFileInputStream(m_system, toIFS(file), -1);
   }

   /** Creates (or replaces) the server file, tagged with the CCSID. */
   public OutputStream createOutputStream(File file) throws Exception
   {
      return new IFSFileOutputStream(m_system, toIFS(file), -1, false, m_ccsid);
   }

   private IFSJavaFile toIFS(File file)
   {
      return (file instanceof IFSJavaFile) ? (IFSJavaFile)file : new IFSJavaFile(m_system, file.getPath());
   }
}
