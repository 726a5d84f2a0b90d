package com.ibm.iseries400.ic.utilities;

/**
 * Told by IcFileCopier when it starts on each source of a multi-file copy.
 */
public interface IcFileCopierMultiFileListener
{
   /** The copy of the source at the index (from 0) of the copy's arrays starts. */
   void copyStartedOfFileAtIndex(int index);
}
