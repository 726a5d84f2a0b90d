/*
 * Lets the install action pass a bean stored under COMPONENT_SELECTION_BEAN two server output
 * streams and the info directory, to record the user's selections.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.as400.access.AS400;

import java.io.File;
import java.io.OutputStream;

/**
 * Stores the user's component selections as installed.
 */
public interface IcStoreUserSelectionInterface
{
	/**
	 * The install action closes both streams only after this returns; any exception thrown here
	 * marks the task as failed and aborts the install.
	 */
	public void storeUserSelectionsAsInstalled 
		(
			AS400 as400,
			OutputStream squadronOutStream,
			OutputStream configOutStream,
			File parentDirectory
		)
	    throws
	        Exception;

}
