package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.util.api.PlatformException;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;

/**
 * Data bean of the data endpoint pool dialog (panel IDD_DATAENDPOINTPOOL): the pool's identifier,
 * its address ranges (AddressPool, "start-end" separated by commas) and connection settings.
 * Addresses are checked when they are typed.
 */
public class PSMDataEndpointPool extends BEASV5DataEndpointPool implements DataBean
{
    public PSMDataEndpointPool(AS400 system, DMVPNToolkitExt toolkit, int dataType, int dataLength, byte[] data, int type)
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
        catch (IllegalArgumentException e)
        {
            throw new IllegalUserDataException(e.getMessage());
        }
    }

    /** An empty text is allowed (the field is not used by the identifier type). */
    static String checkAddress(String address)
    {
        if (address != null && address.trim().length() > 0)
        {
            try
            {
                HandlerTasks.ipAddressToHex(address);
            }
            catch (IllegalArgumentException e)
            {
                throw new IllegalUserDataException(e.getMessage());
            }
        }
        return address;
    }

    public void setIPAddress(String s) { super.setIPAddress(checkAddress(s)); }
    public void setSubnetMask(String s) { super.setSubnetMask(checkAddress(s)); }
    public void setAddressRangeStart(String s) { super.setAddressRangeStart(checkAddress(s)); }
    public void setAddressRangeEnd(String s) { super.setAddressRangeEnd(checkAddress(s)); }

    public String getAddressPool()
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < getAddressPoolCount(); i++)
            b.append(i > 0 ? "," : "").append(getAddressStartAt(i)).append('-').append(getAddressEndAt(i));
        return b.toString();
    }

    public void setAddressPool(String ranges)
    {
        String[] parts = ranges.trim().length() == 0 ? new String[0] : ranges.split(",");
        for (int i = 0; i < parts.length; i++)
        {
            String[] ends = parts[i].split("-");
            if (ends.length != 2 || checkAddress(ends[0].trim()).trim().length() == 0 || checkAddress(ends[1].trim()).trim().length() == 0)
                throw new IllegalUserDataException(parts[i]);
        }
        removeAllAddresses();
        for (int i = 0; i < parts.length; i++)
        {
            String[] ends = parts[i].split("-");
            addAddress();
            setAddressStartAt(i, ends[0].trim());
            setAddressEndAt(i, ends[1].trim());
        }
    }
}
