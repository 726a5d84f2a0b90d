package com.ibm.iseries400.ic.utilities.update;

/**
 * The manager of documentation updates through the universal connection. The update wizard makes
 * one before it compares the installed features with the available ones; it holds no state of its
 * own, as the comparison is done by the help system's update manager.
 */
public class IcUCInformationUpdateManager
{
    public IcUCInformationUpdateManager()
    {
    }
}
