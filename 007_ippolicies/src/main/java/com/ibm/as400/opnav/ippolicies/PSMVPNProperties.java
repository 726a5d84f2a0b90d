/*
 * Adapts the V5 VPN properties back end to the UI framework. Every property comes from the
 * superclass, and this class only decides what a load or save failure does.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.util.api.PlatformException;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;

/**
 * Data bean of the VPN server properties dialog (panel IDD_VPNPROPERTIES).
 */
public class PSMVPNProperties extends BEASV5VirtualPrivateNetworkingProperties implements DataBean
{
    public PSMVPNProperties(AS400 system, DMVPNToolkitExt toolkit)
    {
        super(system, toolkit);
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
            // The load error is swallowed after the popup, so the dialog still opens on whatever
            // values the superclass holds.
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
            // A save failure propagates as IllegalUserDataException carrying the platform message.
            throw new IllegalUserDataException(e.getLocalizedMessage());
        }
    }
}
