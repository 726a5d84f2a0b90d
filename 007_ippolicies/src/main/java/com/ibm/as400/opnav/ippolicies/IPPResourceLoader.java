package com.ibm.as400.opnav.ippolicies;

import com.ibm.ccp.ICciContext;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Loads the translatable strings of the IP policies part from its message bundle (IPPMRI).
 */
public class IPPResourceLoader
{
    private static final String BUNDLE = "com.ibm.as400.opnav.ippolicies.IPPMRI";

    /** The loader shared by all callers; made by the first getIPPResourceLoader. */
    private static IPPResourceLoader m_shared = null;

    private ICciContext m_context;
    private ResourceBundle m_bundle;

    public IPPResourceLoader(ICciContext context)
    {
        m_context = context;
    }

    /**
     * Returns the shared loader. Its bundle is read once.
     */
    public IPPResourceLoader getIPPResourceLoader()
    {
        synchronized (IPPResourceLoader.class)
        {
            if (m_shared == null)
                m_shared = this;
            return m_shared;
        }
    }

    /**
     * Returns the string of the key; a missing key is traced and returned as is.
     */
    public String getString(String key)
    {
        try
        {
            if (m_bundle == null)
                m_bundle = ResourceBundle.getBundle(BUNDLE);
            return m_bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            HandlerTasks.traceError("IPPResourceLoader: no string for " + key);
            return key;
        }
    }
}
