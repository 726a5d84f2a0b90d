package com.ibm.as400.opnav.omprouted;

import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.Properties;

/**
 * This class represents a Bean for a Accepted Route.
 * This Bean is a basic as it gets. Jus the crux, nothing more
 * 
 * @see RIPASDataBean
 */
public class RIPAcceptedRouteBean extends RIPASDataBean
{
    /**
     * m_backEnd-RIPAcceptedRoute the backend this is communicating with
     */
    private RIPAcceptedRoute m_backEnd;

    /**
     * Sets the router's address
     * 
     * @param sAddress the internet address for this router
     */
    public void setRouterInternetAddress(String sAddress) throws IllegalUserDataException
    {
        // setBackEnd must be called first; m_backEnd is null until then. The address is stored
        // unchecked, and verifyChanges does the validation at save time.
        m_backEnd.setIdentifier(sAddress);
    }

    /**
     * Returns this routers address
     * 
     * @return sAddress the string version of the IP address
     */
    public String getRouterInternetAddress()
    {
        return m_backEnd.getIdentifier();
    }

    /*
     * @see com.ibm.ui.framework.UserDataBean#getCapabilities()
     */
    @Override
    public Capabilities getCapabilities()
    {
        // No capabilities are offered for this bean.
        return null;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPASDataBean#verifyChanges()
     */
    /**
     * This method is to verify all changes within this table&lt;RIPAcceptedRoute&gt; before saving, the mono-threaded method is as follows
     * <ul>
     * <li>Verify the identifier is unique.</li>
     * <li>Validate the string value</li>
     * </ul>
     * 
     * @see RIPASDataBean#verifyChanges()
     */
    @Override
    public void verifyChanges() throws IllegalUserDataException
    {
        /* Check that the identifier is unique */
        RIPUtility.validateUniqueId(m_backEnd, RIPConstant.MRI_ACCRTE_ALREADY_EXISTS.VALUE, this.getContext());
        /* Validate this identifer */
        RIPUtility.validateIdentifer(m_backEnd, this.getContext());
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPASDataBean#load()
     */
    @Override
    public void load()
    {
        /* Mark the bean as not saved */
        setWasSaved(false);
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPASDataBean#save()
     */
    @Override
    public void save()
    {
        /* Mark the bean as saved */
        setWasSaved(true);
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPASDataBean#getPanelId()
     */
    /**
     * Fetches this panel ID
     * 
     * @return RIPConstant.PANEL_ACCEPTED.VALUE the panel that this bean is associated with
     */
    @Override
    String getPanelId()
    {
        // The panel id names the dialog whose keys getProperties fills, so the two must refer to
        // the same dialog.
        return RIPConstant.PANEL_ACCEPTED.VALUE;
    }

    /*
     * 
     * @see com.ibm.as400.opnav.omprouted.RIPASDataBean#getProperties()
     */
    /**
     * This is the property file grid layout for the panel [RIPAcceptedRouteBean]
     * column 0: OK button, Cancel button, and Help button
     */
    @Override
    Properties getProperties()
    {
        /* Define the return value */
        Properties retProperties = new Properties();
        /* Default CoolBean Properties */
        retProperties.put("@IDD_RIP_ACCEPTED_ROUTE_DIALOG", "ROWS:3;HELPPLUGIN:com.ibm.iseries.tcpipservers.help.doc;" + "COLUMNS:2;");
        /* OK button */
        retProperties.put("@IDD_RIP_ACCEPTED_ROUTE_DIALOG.Button1", "CONSOLE-CONTRIBUTION:TRUE;CELL:0,0;HELPGEN:FALSE;");
        /* Cancel button */
        retProperties.put("@IDD_RIP_ACCEPTED_ROUTE_DIALOG.Button2", "CONSOLE-CONTRIBUTION:TRUE;CELL:1,0;HELPGEN:FALSE;");
        /* HELP button */
        retProperties.put("@IDD_RIP_ACCEPTED_ROUTE_DIALOG.Button3", "CONSOLE-CONTRIBUTION:TRUE;CELL:2,0;HELPGEN:FALSE;");
        // The grid is 3 rows by 2 columns. CELL is row,column, so OK, Cancel and Help stack in
        // column 0 at rows 0, 1 and 2. Adding a button needs ROWS raised to match.
        return retProperties;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPASDataBean#propertyConfiguration()
     */
    @Override
    void propertyConfiguration()
    {}

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDataBean#getBackEnd()
     */
    @Override
    public RIPDMObject getBackEnd()
    {
        return m_backEnd;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDataBean#setBackEnd(com.ibm.as400.opnav.omprouted.RIPDMObject)
     */
    @Override
    public void setBackEnd(RIPDMObject ripObject)
    {
        // Throws ClassCastException for any RIPDMObject that is not a RIPAcceptedRoute.
        m_backEnd = (RIPAcceptedRoute) ripObject;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDataBean#asRowTable()
     */
    @Override
    public ItemDescriptor[] asRowTable()
    {
        // The table row shows the address as its only value.
        return RIPUtility.buildRow(this.m_backEnd, m_backEnd.getIdentifier());
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDataBean#controlPanelEnablement(com.ibm.as400.opnav.omprouted.RIPConstant[])
     */
    @Override
    public void controlPanelEnablement(RIPConstant... ripConst)
    {
        // Only guards against null; this bean has no controls to enable or disable.
        if (null == ripConst || null == m_myUTM)
            return;
    }
}
