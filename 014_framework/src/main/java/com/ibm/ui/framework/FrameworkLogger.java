/*
 * Supplies the java.util.logging logger named after the framework package. When the class is first
 * loaded and SEVERE is enabled, it logs a product banner built from another package's manifest
 * attributes, or a fixed text if those are unavailable.
 */
package com.ibm.ui.framework;

import com.ibm.ui.util.UtLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger access for the UI framework package.
 */
public class FrameworkLogger extends UtLogger
{
	// Use the package name as a logger name.
	private static final String LOGGER_NAME = "com.ibm.ui.framework";

	static {
		Logger logger = Logger.getLogger(LOGGER_NAME);
		// Only output the version banner if severe messages are being logged
		if (logger.isLoggable(Level.SEVERE)) {
			
			// getPackage returns null unless a class from that package has already been loaded, so
			// the fixed text is then used.
			Package pkg = Package.getPackage("com.ibm.aui.shared");
			String message = null;
			
			if ((pkg != null) && (pkg.getSpecificationTitle() != null))
			{
				String productId = pkg.getSpecificationTitle();
				String productVersion = pkg.getSpecificationVersion();
				// Version or build may be null; StringBuffer.append writes them as "null".
				String productDriver = pkg.getImplementationVersion();
				
				StringBuffer buffer = new StringBuffer();
				buffer.append(productId);
				buffer.append(" Version: ");
				buffer.append(productVersion);   
				buffer.append(" Build: ");
				buffer.append(productDriver);
				buffer.append("\r\n");
				buffer.append("(c) Copyright Example Software Co. 2001, 2007. All rights reserved.");
				
				message = buffer.toString();	
			}
			else
			{
				message = "AUIML Toolkit Version 6 Release 3 Modification 6\r\n" +
					"(c) Copyright Example Software Co. 2001, 2007. All rights reserved.";
			}
			
			// Logged at SEVERE so the banner shows whenever any logging at all is enabled.
			logger.severe(message);
		}
	}

    public static Logger getLogger() {
        // Looked up by name on each call rather than held in a field.
        return Logger.getLogger(LOGGER_NAME);
    }

	public static boolean isLoggable(Level level) {
		Logger logger = getLogger();
		// Checks the logger's current level, so a level change takes effect on the next call.
		return logger.isLoggable(level);
	}

	private static String getCopyright() {
		return "(C)Copyright Example Software Co. 2000-2007";
	}
}
