// Stand-in for the console's server utility API: loads the strings of the TCP/IP parts' message
// bundles (class path resource bundles named by the constants). A bundle or key that is not there
// gives the key itself.
package com.ibm.as400.util.api;

import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.UserTaskManager;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MRILoader
{
    public static final String DDNSCMN = "com.ibm.as400.opnav.ddns.DDNSCMN";
    public static final String NETSTAT = "com.ibm.as400.opnav.netstat.NETSTAT";
    public static final String DHCP = "com.ibm.as400.opnav.dhcp.DHCP";

    public static String getString(String bundle, String key, ICciContext context)
    {
        try
        {
            return ResourceBundle.getBundle(bundle).getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }

    public static String getString(String bundle, String key, UserTaskManager utm)
    {
        return getString(bundle, key, getContext(utm));
    }

    public static String getString(String bundle, String key, Object[] args, UserTaskManager utm)
    {
        return MessageFormat.format(getString(bundle, key, utm), args);
    }

    /** The stand-in console hands no context through a task manager. */
    public static ICciContext getContext(UserTaskManager utm)
    {
        return null;
    }
}
