package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.ListManager;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.WindowsToolBarInfo;
import com.ibm.as400.util.api.MRILoader;
import com.ibm.as400.util.api.PlatformException;
import com.ibm.ccp.ICciBindable;
import com.ibm.ccp.ICciContext;
import java.util.Hashtable;

/**
 * Base of the IP policies list managers: the container, its system, the list status (1 error,
 * 3 open, 4 closed), the context the console binds, strings, and one VPN toolkit per system.
 */
public abstract class LMBase implements ListManager, ICciBindable
{
    /** VPNToolkit by system name. */
    private static Hashtable m_toolkits = new Hashtable();

    protected ObjectName         m_container = null;
    protected AS400              m_system = null;
    protected int                m_listStatus = 0;
    protected String             m_errorMessage = "";
    protected WindowsToolBarInfo m_tbInfo = null;
    private ICciContext          m_context = null;

    public LMBase()
    {
    }

    //---------------------------------------------------------------------
    // context
    //---------------------------------------------------------------------
    public void setContext(ICciContext context)
    {
        m_context = context;
    }

    public void unsetContext()
    {
        m_context = null;
    }

    public void resetContext()
    {
    }

    public ICciContext getContext()
    {
        return m_context;
    }

    /**
     * The VPN toolkit of the system, made on first use.
     */
    public static VPNToolkit getVPNToolkit(AS400 system, ICciContext context) throws PlatformException
    {
        if (system == null)
            throw new PlatformException(new IPPResourceLoader(context).getIPPResourceLoader().getString("IDS_LISTERROR"));
        synchronized (m_toolkits)
        {
            VPNToolkit toolkit = (VPNToolkit) m_toolkits.get(system.getSystemName());
            if (toolkit == null)
            {
                toolkit = new VPNToolkit(system, context);
                m_toolkits.put(system.getSystemName(), toolkit);
            }
            return toolkit;
        }
    }

    //---------------------------------------------------------------------
    // strings
    //---------------------------------------------------------------------
    public String getString(String key)
    {
        return new IPPResourceLoader(m_context).getIPPResourceLoader().getString(key);
    }

    /**
     * A string of another part's bundle (MRILoader.DHCP ...).
     */
    public String getString(String bundle, String key)
    {
        return MRILoader.getString(bundle, key, m_context);
    }

    //---------------------------------------------------------------------
    // list manager
    //---------------------------------------------------------------------
    public int getStatus()
    {
        return m_listStatus;
    }

    public String getErrorMessage()
    {
        return m_errorMessage;
    }

    public WindowsToolBarInfo getWindowsToolBarInfo(ObjectName focus)
    {
        return m_tbInfo;
    }

    public void close()
    {
        m_listStatus = 4;
    }

    public void prepareToExit()
    {
        close();
    }

    /** The columns are fixed; a new choice is not kept. */
    public void setColumnInfo(ColumnDescriptor[] columns)
    {
    }

    public ColumnDescriptor[] getAllColumns()
    {
        return getColumnInfo();
    }

    public ColumnDescriptor[] getDefaultColumns()
    {
        return getColumnInfo();
    }

    public String getColumnHeading(int columnID)
    {
        ColumnDescriptor[] columns = getColumnInfo();
        for (int i = 0; columns != null && i < columns.length; i++)
            if (columns[i].getID() == columnID)
                return columns[i].getHeading();
        return "";
    }

    /** The lists show every item: no filter. */
    public String getFilterDescription()
    {
        return "";
    }

    public boolean isSortingEnabled()
    {
        return false;
    }

    public boolean sortOnColumn(int columnID, int sortOrder)
    {
        return false;
    }

    public boolean sortOnColumns(ColumnDescriptor[] columns)
    {
        return false;
    }
}
