package com.ibm.as400.opnav.ddns;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Writes a file of the local name server.
 */
public class FileWriterLocal extends OutputStreamWriter
{
  public FileWriterLocal(String path) throws IOException
  {
    // An existing file is truncated. Use the append constructor to keep its contents.
    super(new FileOutputStream(path));
  }

  public FileWriterLocal(String path, boolean append) throws IOException
  {
    super(new FileOutputStream(path, append));
  }
}
