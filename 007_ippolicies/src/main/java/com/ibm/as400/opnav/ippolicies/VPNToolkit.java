package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.util.api.PlatformException;
import com.ibm.ccp.ICciContext;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The VPN toolkit of one system: its extension (the VPN database), the system defaults, the
 * crypto algorithms the system supports, and the string swapper that turns a value key such as
 * "KPTAUTHAL 1" into its display text and display text back into the value ("1").
 */
public class VPNToolkit
{
    private AS400 m_system;
    private ICciContext m_context;
    private DMVPNToolkitExt m_extension;
    private DMDefaults m_defaults = null;
    private Vector m_cryptoAlgorithms = null;       // Integer algorithm ids
    private Hashtable m_keyToDisplay = new Hashtable();
    private Hashtable m_displayToValue = new Hashtable();

    public VPNToolkit(AS400 system, ICciContext context)
    {
        m_system = system;
        m_context = context;
        m_extension = new BEASVPNToolkitExt(system, context);
        // Hash algorithms and Diffie-Hellman groups of the key policy transforms.
        IPPResourceLoader loader = new IPPResourceLoader(context).getIPPResourceLoader();
        addStringSwapperPair("VPNHSHALG 1", loader.getString("IDS_MD5"), "1");
        addStringSwapperPair("VPNHSHALG 2", loader.getString("IDS_SHA"), "2");
        addStringSwapperPair("VPNDHGRUP 1", loader.getString("IDS_GROUP_1"), "1");
        addStringSwapperPair("VPNDHGRUP 2", loader.getString("IDS_GROUP_2"), "2");
    }

    public DMVPNToolkitExt getExtension()
    {
        return m_extension;
    }

    public int getSystemVersion()
    {
        return m_extension.getSystemVersion();
    }

    public ICciContext getContext()
    {
        return m_context;
    }

    public String getSystemName()
    {
        return m_system.getSystemName();
    }

    /**
     * The display text of a registered key, the value of a registered display text, or the
     * string itself.
     */
    public String swapStrings(String s)
    {
        if (m_keyToDisplay.containsKey(s))
            return (String) m_keyToDisplay.get(s);
        if (m_displayToValue.containsKey(s))
            return (String) m_displayToValue.get(s);
        return s;
    }

    public void addStringSwapperPair(String key, String display, String value)
    {
        m_keyToDisplay.put(key, display);
        m_displayToValue.put(display, value);
    }

    /**
     * Whether the system supports the crypto algorithm (5 DES, 9 3DES ...). The list is read from
     * the system once.
     */
    public boolean isCryptoSupported(int algorithm) throws PlatformException
    {
        if (m_cryptoAlgorithms == null)
        {
            BEASV4dbCrypto crypto = new BEASV4dbCrypto(m_system, m_extension);
            crypto.setDbRequest(1);
            crypto.performCall();
            Vector ids = new Vector();
            for (int i = 0; i < crypto.getItemsReturnedCount(); i++)
                ids.addElement(new Integer(crypto.getAlgorithmID(i)));
            m_cryptoAlgorithms = ids;
        }
        return m_cryptoAlgorithms.contains(new Integer(algorithm));
    }

    /**
     * The system's VPN defaults (V4 or V5 record by the system version), read on first use; a
     * read error is traced and leaves the initial values.
     */
    public DMDefaults getSystemDefaults()
    {
        if (m_defaults == null)
        {
            if (getSystemVersion() == 1)
                m_defaults = new BEASV4Defaults(m_system, m_extension);
            else
                m_defaults = new BEASV5Defaults(m_system, m_extension);
            try
            {
                m_defaults.load();
            }
            catch (PlatformException e)
            {
                HandlerTasks.traceError("VPNToolkit could not load the system defaults", e);
            }
        }
        return m_defaults;
    }
}
