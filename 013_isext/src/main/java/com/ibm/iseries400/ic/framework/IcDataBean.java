package com.ibm.iseries400.ic.framework;

/**
 * Base of the data beans handed to a framework loader: they hold the settings the wizard's
 * pages show and its tasks use.
 */
public abstract class IcDataBean
{
}
