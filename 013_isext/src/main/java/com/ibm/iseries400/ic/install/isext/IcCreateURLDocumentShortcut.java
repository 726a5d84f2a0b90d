/*
 * Creates a Windows Internet Shortcut (.url) file during install and deletes it during uninstall.
 * The shortcut type, name, subfolder, target and icon are set through bean setters before either
 * action runs. install() and uninstall() first resolve a base folder from the Explorer "Shell
 * Folders" registry values. Types containing PROGRAMS use the program menu folder and types
 * containing DESKTOP use the common desktop. They then pass that folder to writeShortcut or
 * deleteUrlDocument, which add the optional subfolder and the name. Any failure in install or
 * uninstall is logged and rethrown as a ProductException with a fixed message.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.platform.win32.Win32RegistryService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class IcCreateURLDocumentShortcut extends ProductAction
{
	/**
	 * Bean properties read only through their getters; all start as null, and a null name becomes
	 * the file name "null.url".
	 */
	private String shortcutName = null;
	private String shortcutFolder = null;
	private String shortcutType = null;
	private String shortcutTarget = null;
	private String shortcutIconFile = null;
	private String shortcutIconIndex = null;

	private static ResourceBundle resourceBundle = null;

	/**
	 * A missing bundle is logged and leaves resourceBundle null instead of failing class loading.
	 */
	static
	{
		try
		{
			//load the resource bundle
			resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
		}
		catch(MissingResourceException e)
		{
			IcDebugMessageLogger.printDebugMessage("IcCreateURLDocumentShortcut", "static",
				49,
				"Unable to load resource bundle.", e, IcDebugMessageLogger.DEBUG_ERROR);
			resourceBundle = null;
		}
	}


/**
 * Create the appropriate url file in the file system.
 */


	public void install(ProductActionSupport support) throws ProductException
	{
	    // One outer try covers folder resolution and writeShortcut, so an error from either ends
	    // in the same log entry and ProductException.
	    try
		{
			String destFolder = null;
			Win32RegistryService registryService = (Win32RegistryService)getService("win32RegistryService");
			// indexOf is a substring test, so "COMMON_PROGRAMS" also matches; PROGRAMS is tested
			// before DESKTOP, and a type matching neither writes nothing without an error, while a
			// null type throws and is reported as a failure.
			if(getShortcutType().indexOf("PROGRAMS") > -1)
			{
				// attempt to get registry key.  This may not exist on all systems
				try {
					// The Common Programs value is read with root argument 4; its exception is
					// swallowed so the Programs fallback below can still run.
					destFolder = registryService.getStringValue(4, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Common Programs", true);
				} catch(Exception eie) {
					IcDebugMessageLogger.printDebugMessage("IcCreateURLDocumentShortcut", "install", 42, "Exception thrown while attempting to get the COMMON PROGRAMS registry value.  We will try to get the PROGRAMS value instead.", eie, IcDebugMessageLogger.DEBUG_ERROR);
				}

				// The Programs value (root argument 3) replaces Common Programs when that is null,
				// blank, or names a directory that does not exist.
				if (destFolder == null)
					destFolder = registryService.getStringValue(3, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Programs", true);
				else {
					if (destFolder.trim().equals("")) {
						// attempt to get the normal dir
						destFolder = registryService.getStringValue(3, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Programs", true);

					} else {
						// verify dir exists
						File destDir = new File(destFolder);
						if (!destDir.exists()) {
							destFolder = registryService.getStringValue(3, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Programs", true);
						}
					}
				}

				// The fallback value can itself be null, which ends the install with an error.
				if(destFolder == null)
				{
					throw new Exception("Program groups folder from registry was NULL.");
				}

				//trim whitespace
				destFolder = destFolder.trim();

				// A trailing separator is added so plain concatenation in writeShortcut forms a
				// path, e.g. "C:\Menu" becomes "C:\Menu\".
				if(!destFolder.endsWith(File.separator))
					destFolder = destFolder + File.separator;

				writeShortcut(destFolder);
			}
			else if(getShortcutType().indexOf("DESKTOP") > -1)
			{
				// Unlike the programs branch, the desktop value has no fallback and is not
				// trimmed.
				destFolder = registryService.getStringValue(4, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Common Desktop", true);

				if(destFolder == null)
				{
					throw new Exception("Desktop folder value from registry was NULL.");
				}

				if(!destFolder.endsWith(File.separator))
					destFolder = destFolder + File.separator;

				writeShortcut(destFolder);
			}
		}
		catch(Exception e)
		{
			IcDebugMessageLogger.printDebugMessage("IcCreateURLDocumentShortcut", "install", 42, "Exception thrown while attempting to create a url document shortcut of type:\n "+getShortcutType()+"\nName:\n "+getShortcutName()+"\nFolder:\n "+getShortcutFolder(), e, IcDebugMessageLogger.DEBUG_ERROR);
			// The original exception is only logged; the ProductException carries just the fixed
			// message.
			throw new ProductException(new Exception("IcCreateURLDocumentShortcut Failed"));
		}
	}


	/**
	 * Builds base + optional subfolder + name + ".url", e.g. "C:\Menu\" + "Tools" + "\" + "Help" +
	 * ".url" gives "C:\Menu\Tools\Help.url". The subfolder is not created here, so FileWriter
	 * fails if it does not exist. Errors are logged and rethrown, so install() fails when no
	 * file is written. Null icon values are written as the text "null".
	 */
	public void writeShortcut(String folder) throws Exception
	{
		try
		{
			String destFolder = folder;
			if(getShortcutFolder() != null)
				destFolder = destFolder + getShortcutFolder() + File.separator;

			String docFileName = destFolder + getShortcutName() + ".url";
			// FileWriter replaces any existing file of the same name.
			PrintWriter url = new PrintWriter(new BufferedWriter(new FileWriter(docFileName)));

			// Writes an INI-style section with the URL, IconFile and IconIndex keys, one per line.
			url.println("[InternetShortcut]");
			url.println("URL="+getShortcutTarget());
			url.println("IconFile="+getShortcutIconFile());
			url.println("IconIndex="+getShortcutIconIndex());

			// Closing flushes the BufferedWriter; the lines reach the file only at this point.
			url.close();
		}
		catch(Exception e)
		{
			IcDebugMessageLogger.printDebugMessage("IcCreateURLDocumentShortcut", "writeShortcut", 42, "Exception thrown while writing url document file: "+folder, e, IcDebugMessageLogger.DEBUG_ERROR);
			throw e;
		}
	}


/**
 * Delete the appropriate url document file from the file system.
 */


	public void uninstall(ProductActionSupport support) throws ProductException
	{
		// Folder resolution repeats install() step for step, so the same registry values give the
		// same path as the written file; if they changed since install, the file is simply not
		// found.
		try
		{
			String destFolder = null;
			Win32RegistryService registryService = (Win32RegistryService)getService("win32RegistryService");
			if(getShortcutType().indexOf("PROGRAMS") > -1)
			{
				// attempt to get registry key.  This may not exist on all systems
				try {
					destFolder = registryService.getStringValue(4, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Common Programs", true);
				} catch(Exception eie) {
					IcDebugMessageLogger.printDebugMessage("IcCreateURLDocumentShortcut", "uninstall", 42, "Exception thrown while attempting to get the COMMON PROGRAMS registry value.  We will try to get the PROGRAMS value instead.", eie, IcDebugMessageLogger.DEBUG_ERROR);
				}

				if (destFolder == null)
					destFolder = registryService.getStringValue(3, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Programs", true);
				else {
					if (destFolder.trim().equals("")) {
						// attempt to get the normal dir
						destFolder = registryService.getStringValue(3, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Programs", true);

					} else {
						// verify dir exists
						File destDir = new File(destFolder);
						if (!destDir.exists()) {
							destFolder = registryService.getStringValue(3, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Programs", true);
						}
					}
				}

				if(destFolder == null)
				{
					throw new Exception("Program groups folder from registry was NULL.");
				}

				//trim whitespace
				destFolder = destFolder.trim();

				if(!destFolder.endsWith(File.separator))
					destFolder = destFolder + File.separator;

				deleteUrlDocument(destFolder);
			}
			else if(getShortcutType().indexOf("DESKTOP") > -1)
			{
				destFolder = registryService.getStringValue(4, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Common Desktop", true);

				if(destFolder == null)
				{
					throw new Exception("Desktop folder value from registry was NULL.");
				}

				if(!destFolder.endsWith(File.separator))
					destFolder = destFolder + File.separator;

				deleteUrlDocument(destFolder);
			}
		}
		catch(Exception e)
		{
			IcDebugMessageLogger.printDebugMessage("IcCreateURLDocumentShortcut", "uninstall", 42, "Exception thrown while attempting to delete a url document shortcut of type:\n "+getShortcutType()+"\nName:\n "+getShortcutName()+"\nFolder:\n "+getShortcutFolder(), e, IcDebugMessageLogger.DEBUG_ERROR);
			throw new ProductException(new Exception("IcCreateURLDocumentShortcut Failed"));
		}
	}


	/**
	 * Builds the path the same way as writeShortcut; a missing file is ignored, and the boolean
	 * from delete() is not checked, so a failed delete is silent.
	 */
	public void deleteUrlDocument(String folder)
	{
		String destFolder = folder;
		if(getShortcutFolder() != null)
			destFolder = destFolder + getShortcutFolder() + File.separator;

		String docFileName = destFolder + getShortcutName() + ".url";

		if(docFileName != null && (new File(docFileName)).exists())
			(new File(docFileName)).delete();
	}


	public int getEstimatedTimeToInstall()
	{
		// Fixed estimate returned to the installer framework regardless of the shortcut settings.
		return 50;
	}


	public void setShortcutName(String name)
	{
		this.shortcutName = name;
	}


	public String getShortcutName()
	{
		return shortcutName;
	}


	public void setShortcutFolder(String folder)
	{
		this.shortcutFolder = folder;
	}


	public String getShortcutFolder()
	{
		// A blank or whitespace-only folder is turned into null and stored back, so callers skip
		// the subfolder: "  " gives base + name + ".url".
		if(shortcutFolder != null && shortcutFolder.trim().equals(""))
			shortcutFolder = null;
		return shortcutFolder;
	}

	public void setShortcutType(String type)
	{
		this.shortcutType = type;
	}


	public String getShortcutType()
	{
		return shortcutType;
	}

	public void setShortcutTarget(String target)
	{
		this.shortcutTarget = target;
	}


	public String getShortcutTarget()
	{
		return shortcutTarget;
	}

	public void setShortcutIconFile(String iconFile)
	{
		this.shortcutIconFile = iconFile;
	}


	public String getShortcutIconFile()
	{
		return shortcutIconFile;
	}

	public void setShortcutIconIndex(String iconIndex)
	{
		this.shortcutIconIndex = iconIndex;
	}


	public String getShortcutIconIndex()
	{
		return shortcutIconIndex;
	}
}
