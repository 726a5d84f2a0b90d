package com.ibm.iseries400.ic.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A registry kept by the program itself, so that it works the same on every
 * platform. Each root (hive) is one properties file under the user's home,
 * <user.home>/.icregistry/hive<root>.properties, holding key=value lines
 * such as software/ibm/information/install/current/status=INITIALIZED.
 * The file is read on every call, so values written by another process (the
 * installer) are seen at once. When a key occurs twice, the last line wins.
 */
public class IcPureJavaRegistryManager
{
   /**
    * Returns the value stored under the key in the given root, or null when
    * the key has no value.
    */
   public static synchronized String getRegValue(int root, String key) throws Exception
   {
      return load(root).getProperty(key);
   }

   /**
    * Stores the value under the key in the given root, creating the file
    * and its folder when they are missing.
    */
   public static synchronized void setRegValue(int root, String key, String value) throws Exception
   {
      Properties values = load(root);
      values.setProperty(key, value);
      File file = getFile(root);
      file.getParentFile().mkdirs();
      OutputStream out = new FileOutputStream(file);
      try
      {
         values.store(out, null);
      }
      finally
      {
         out.close();
      }
   }

   private static Properties load(int root) throws Exception
   {
      Properties values = new Properties();
      File file = getFile(root);
      if (file.exists())
      {
         InputStream in = new FileInputStream(file);
         try
         {
            values.load(in);
         }
         finally
         {
            in.close();
         }
      }
      return values;
   }

   private static File getFile(int root)
   {
      return new File(new File(System.getProperty("user.home"), ".icregistry"), "hive" + root + ".properties");
   }
}
