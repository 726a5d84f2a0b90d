package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.FileAccessException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Hashtable;

/**
 * The system that runs the name server: where its configuration files are, how to read and write
 * them, and how to start, stop and signal the server. ServerLocal is the name server on this
 * machine, Server400 the one on a managed system.
 */
public interface Server
{
  /** The name of the system the name server runs on. */
  public String getSystemName();

  /** The name of the name server instance. */
  public String getInstanceName();

  /** The release of the name server support, as VnRnMn text for a managed system. */
  public String getVersion() throws IOException;

  /** The TCP/IP domain of the system. */
  public String getDomainName() throws IOException;

  /** The separator of the paths below. */
  public String getFileSeparator();

  /** The folder of the configuration and zone files. */
  public String getDBPath();

  /** The path of the configuration (boot) file, named.conf. */
  public String getCfg81FilePath();

  /** The path of the remote name daemon control file, rndc.conf. */
  public String getRNDCFilePath();

  public FileDDNS openExistingFile(String name);

  public FileDDNS openExistingFile(String directory, String name);

  public boolean createFile(String name) throws FileAccessException;

  public boolean createFolder(String name) throws FileAccessException;

  public Reader newFileReader(String name) throws IOException;

  public Writer newFileWriter(String name) throws IOException;

  public Writer newFileWriter(String name, boolean append) throws IOException;

  public int start() throws IOException;

  public int stop() throws IOException;

  public int restart() throws IOException;

  public int refresh() throws IOException;

  public boolean isRunning() throws IOException;

  public boolean dumpStatistics() throws IOException;

  public boolean dumpDB() throws IOException;

  /** The resource record types the server knows, each mapped to itself. */
  public Hashtable getSupportedRRTypes();
}
