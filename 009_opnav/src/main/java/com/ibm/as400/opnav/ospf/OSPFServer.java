package com.ibm.as400.opnav.ospf;

import com.ibm.as400.util.api.FileAccessException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
  * This is the interface for supporting various platform OSPF Config file editing
*/
public interface OSPFServer
{

        /**
        * Open an existing OSPF config file.
        * @returns The file.  
        */
	public FileOSPF openExistingFile(String name);

	/**
	* Create an OSPF config file instance.
	*/
	public boolean createFile(String name) throws FileAccessException;


    /**
	* Opens an OSPF config file for reading.
	* @param filename Name of the OSPF config file
	* @exception FileNotFoundException, IOException
	*/
	public Reader newFileReader(String filename) throws FileNotFoundException,
                                                         IOException;

	/**
	* Opens an OSPF config file for writing.
	* @param filename Name of the OSPF config file
	* @exception SecurityException, IOException
	*/
	public Writer newFileWriter(String filename) throws SecurityException,
                                                         IOException;


	/**
        * Get the directory symbol.
	* @return Directory separator.
	*/
        public String getFileSeparator();

	/**
        * Get the OSPF version.
        * @returns The version string.
        */
        public String getVersion(); 


	/**
	 * Reports whether the OSPF server is active. OSPFServer400 also answers false when the status
	 * query fails, and OSPFServerLocal always answers false, so false does not prove the server is
	 * stopped. Callers join getConfigurationPath(), getFileSeparator() and
	 * getConfigurationFilename() to reach the configuration file.
	 */
	public boolean isRunning();

        /**
         * Stops the running OSPF Server.
         *
         * @return An int signaling the success, failure, or cancellation of the
         * action.
         */
        public int stop();

        /**
         * Starts the OSPF server.
         *
         * @return An int signaling the success, failure, or cancellation of the
         * action.
         */
        public int start();

	/**
         * Get the server's name.
         * @returns The server's name.
         */
        public String getSystemName();

        /**
         * Get the path to the configuration file.
         * @returns Path as String.
         */
        public String getConfigurationPath();

        /**
         * Get the configuration file name.
         * @returns Filename as String.
         */
        public String getConfigurationFilename();

} // End OSPFServer interface.
