/*
 * Supplies the update wizard's texts from one resource bundle, which is loaded when the class is
 * first used. A missing key falls back to the key itself after an error trace. Info and error
 * traces go to IcDebugMessageLogger under the name "DocUpdateWizard".
 */
package com.ibm.iseries400.ic.wizards.uc;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The documentation update wizard's texts and trace.
 */
public class DocUpdateWizardUtility
{
    /** The wizard's texts (DocUpdateWizardMRI.properties). */
    public static ResourceBundle m_StringTable = ResourceBundle.getBundle("com.ibm.iseries400.ic.wizards.uc.DocUpdateWizardMRI");

    /** The text of the key; the key itself when the table has none. */
    public static String getString(String key)
    {
        try
        {
            return m_StringTable.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing text is traced but not thrown, so a panel shows the raw key:
            // getString("IDS_DOC_WIZARD_TITLE") returns "IDS_DOC_WIZARD_TITLE" when the bundle
            // lacks it.
            TraceError("No text for " + key);
            return key;
        }
    }

    public static void TraceInfo(String message)
    {
        IcDebugMessageLogger.printDebugMessage("DocUpdateWizard", "trace", 0, message, null, IcDebugMessageLogger.DEBUG_INFO);
    }

    public static void TraceError(String message)
    {
        IcDebugMessageLogger.printDebugMessage("DocUpdateWizard", "trace", 0, message, null, IcDebugMessageLogger.DEBUG_ERROR);
    }

    /**
     * Same as the one-argument form, but t is passed as the logger's fifth argument where the
     * others pass null.
     */
    public static void TraceError(String message, Throwable t)
    {
        IcDebugMessageLogger.printDebugMessage("DocUpdateWizard", "trace", 0, message, t, IcDebugMessageLogger.DEBUG_ERROR);
    }
}
