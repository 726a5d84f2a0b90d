package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.util.api.PlatformException;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;

/**
 * Data bean of the local service pool dialog (panel IDD_LOCALSERVICEPOOL): the external
 * identifier (an IP address for type 1, else a name) and the internal address ranges
 * (InternalIDs, "start-end" separated by commas). Addresses are checked when they are typed.
 */
public class PSMLocalServicePool extends BEASV5LocalServicePool implements DataBean
{
    public PSMLocalServicePool(AS400 system, DMVPNToolkitExt toolkit, int dataType, int dataLength, byte[] data, int type)
    {
        super(system, toolkit, dataType, dataLength, data, type);
    }

    public Capabilities getCapabilities() { return null; }
    public void verifyChanges() throws IllegalUserDataException { }

    public void load()
    {
        try
        {
            super.load();
        }
        catch (PlatformException e)
        {
            HandlerTasks.popupMessage(null, new IPPResourceLoader(null).getIPPResourceLoader().getString("IDS_ERROR"), e.getLocalizedMessage(), null);
        }
    }

    public void save()
    {
        try
        {
            super.save();
        }
        catch (PlatformException e)
        {
            throw new IllegalUserDataException(e.getLocalizedMessage());
        }
    }

    /** Only for an identifier that is not an IP address (type other than 1). */
    public void setIdentifier(String name)
    {
        if (getIdentifierType() != 1)
            super.setIdentifier(name);
    }

    /** Only for an IP address identifier (type 1). */
    public void setIPAddress(String address)
    {
        if (getIdentifierType() == 1 && PSMDataEndpointPool.checkAddress(address).trim().length() > 0)
            super.setIPAddress(address);
    }

    public String getInternalIDs()
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < getInternalIDCount(); i++)
            b.append(i > 0 ? "," : "").append(getStartAddress(i)).append('-').append(getEndAddress(i));
        return b.toString();
    }

    public void setInternalIDs(String ranges)
    {
        String[] parts = ranges.trim().length() == 0 ? new String[0] : ranges.split(",");
        for (int i = 0; i < parts.length; i++)
        {
            String[] ends = parts[i].split("-");
            if (ends.length != 2 || PSMDataEndpointPool.checkAddress(ends[0].trim()).trim().length() == 0
                || PSMDataEndpointPool.checkAddress(ends[1].trim()).trim().length() == 0)
                throw new IllegalUserDataException(parts[i]);
        }
        removeAllInternalIDs();
        for (int i = 0; i < parts.length; i++)
        {
            String[] ends = parts[i].split("-");
            int index = addNewInternalID();
            setStartAddress(ends[0].trim(), index);
            setEndAddress(ends[1].trim(), index);
        }
    }
}
