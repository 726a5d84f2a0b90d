package com.ibm.as400.opnav.dirsrv;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the directory server configuration, from the bundle
 * com.ibm.as400.opnav.dirsrv.GldCfgSvr (GldCfgSvr.properties).
 */
public class GldCfgSvrRes {

    private static ResourceBundle resources = ResourceBundle.getBundle("com.ibm.as400.opnav.dirsrv.GldCfgSvr"); //$NON-NLS-1$

    /**
     * Returns the text of a key, or the key itself when the bundle lacks it.
     */
    public static String getString(String key)
    {
        try {
            return resources.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
