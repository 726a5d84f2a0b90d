package com.ibm.as400.opnav.ddns;

import com.ibm.as400.opnav.netstat.Toolkit;
import com.ibm.ui.framework.ItemDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Read protocol and TCP/IP Service name/port data from files
 */
public class WKSPorts
{
  /**
   * Shared static data filled by getData and getProtocol; each call replaces the collections.
   * Service tables are keyed by service name and hold {name, port, description}; the vectors hold
   * two-element rows of ItemDescriptor (name, description) for list display.
   */
  public static Hashtable       m_vTCPServices        = null;
  public static Hashtable       m_vUDPServices        = null;
  public static Vector          m_vServiceTCP         = null;
  public static Vector          m_vServiceUDP         = null;
  public static Vector          m_vProtocol           = null;
  public static boolean         m_bProtocolFilled     = false;
  public static boolean         m_bDataFilled         = false;
  
  /**
   *   Get TCP/IP Service name/port/descriptor data from ./WellKnown.txt file.
   */
  public static void
  getData()
  {
    m_vTCPServices = new Hashtable();
    m_vUDPServices = new Hashtable();
    m_vServiceTCP = new Vector();
    m_vServiceUDP = new Vector();
    BufferedReader br = null;
    boolean endOfFile = false;
    String line = null;
    String[] tokens = null;
    StringTokenizer st = null;
    int index = 0;
    String subStr = null;
    // Resolved against the current working directory; if the file is absent the collections stay
    // empty and m_bDataFilled keeps its old value.
    File defaultFile = new File("WellKnown.txt");
    Vector item = null;

    if ( defaultFile.exists() )
      {
        try
          {
            br = new BufferedReader(new FileReader("WellKnown.txt"));
            while (endOfFile == false)
              {
                try
                  {
                    line = br.readLine();
                    if (line == null)
                      {
                        endOfFile = true;
                    }
                    else
                      {
                        // Expected line form is name, port/protocol, then description words. For
                        // example "ftp 21/tcp File Transfer" gives {"ftp", "21", "File Transfer
                        // "}; the description keeps a trailing space. A line of another form is
                        // logged and skipped.
                        st = new StringTokenizer(line);
                        tokens = new String[3];
                        tokens[0] = st.nextToken();
                        subStr = st.nextToken();
                        index = subStr.indexOf("/");
                        tokens[1] = subStr.substring(0, index);
                        subStr = subStr.substring(index + 1);
                        tokens[2] = "";
                        while (st.hasMoreElements() == true)
                          {
                            tokens[2] = (tokens[2] + st.nextToken()) + " ";
                        }

                        // Any protocol other than tcp, in any case, goes to the UDP collections.
                        if ( subStr.equalsIgnoreCase("tcp") )
                          {
                            // A repeated name replaces the hash entry but still adds another row
                            // to the vector.
                            m_vTCPServices.put(tokens[0], tokens);
                            item = new Vector();
                            item.addElement( new ItemDescriptor(tokens[0], tokens[0]) );
                            item.addElement( new ItemDescriptor(tokens[2], tokens[2]) );
                            m_vServiceTCP.addElement( item );
                        }
                        else
                          {
                            m_vUDPServices.put(tokens[0], tokens);
                            item = new Vector();
                            item.addElement( new ItemDescriptor(tokens[0], tokens[0]) );
                            item.addElement( new ItemDescriptor(tokens[2], tokens[2]) );
                            m_vServiceUDP.addElement( item );
                          }
                      }
                    // Set after every successful read, including the one reaching end of file, so
                    // it is true once the file opens and is read.
                    m_bDataFilled = true;
                  }
                catch (IOException | NoSuchElementException | StringIndexOutOfBoundsException ioE)
                  {
                    logError(ioE);
                  }
              }
          }
        catch (FileNotFoundException ffE)
          {
            logError(ffE);
          }
      }
  }
  
  /**
   *  Get Protocol name/number/descriptor data from ./Protocol.txt file.
   *
   */
  public static void
  getProtocol()
  {
    m_vProtocol = new Vector();
    BufferedReader br = null;
    boolean endOfFile = false;
    String line = null;
    String number = null;
    String descriptor = null;
    String next = null;
    StringTokenizer st = null;
    Vector item = null;
    // Resolved against the current working directory; if the file is absent m_vProtocol stays
    // empty.
    File defaultFile = new File("Protocol.txt");
    
    if ( defaultFile.exists() )
      {
        try
          {
            br = new BufferedReader(new FileReader("Protocol.txt"));
            while (endOfFile == false)
              {
                try
                  {
                    line = br.readLine();
                    if (line != null)
                      {
                        // Expected line form is name, number, then description words; the name is
                        // skipped and the description stops at the first token starting with "[".
                        // For example "tcp 6 Transmission Control [x]" gives number "6" and
                        // descriptor " Transmission Control", with a leading space. A line of
                        // fewer than two tokens is logged and skipped.
                        st = new StringTokenizer(line);
                        st.nextToken();
                        number = st.nextToken();
                        descriptor = "";
                        while (st.hasMoreElements() == true)
                          {
                            next = st.nextToken();
                            if ( next.startsWith("[") )
                              break;
                            else
                              descriptor = descriptor + " " + next;
                          }

                        item = new Vector();
                        item.addElement( new ItemDescriptor(number, number) );
                        item.addElement( new ItemDescriptor(descriptor, descriptor) );
                        m_vProtocol.addElement( item );
                        }
                    else
                      {
                        endOfFile = true;
                    }
                    m_bProtocolFilled = true;
                  }
                catch (IOException | NoSuchElementException ioE)
                  {
                    logError(ioE);
                  }
              }
          }
        catch (FileNotFoundException ffE)
          {
            logError(ffE);
          }
      }
  }
  /**
   * The main entry point for testing in stand alone environment
   * @param arrays Parameter array
   */
  public static void
  main(String arrays[])
  {
    // Stand-alone entry point; loads only the service data, not the protocol data.
    getData();
  }
  
  private static void
  debug(final String msg)
  {
    // If trace is enabled, dump this to the trace.
    if ( Toolkit.debugFlag )
      com.ibm.as400.access.Trace.log(3,
                                     "WKSPorts: " + msg);
  }

  private static void
  logError(final Throwable X)
  {
    com.ibm.as400.access.Trace.log(com.ibm.as400.access.Trace.ERROR, X);
  }

}
