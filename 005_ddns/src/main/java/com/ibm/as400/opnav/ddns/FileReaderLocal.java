package com.ibm.as400.opnav.ddns;

import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 * Reads a file of the local name server.
 */
public class FileReaderLocal extends FileReader
{
  public FileReaderLocal(String name) throws FileNotFoundException
  {
    super(name);
  }
}
