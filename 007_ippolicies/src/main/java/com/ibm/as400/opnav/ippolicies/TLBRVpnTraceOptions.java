/*
 * Handler for the VPN trace panel's options control: the constructor casts the panel manager's
 * first data bean to PSMVpnTrace; every item event is printed to standard output, and an action
 * event sets and then clears the wait cursor.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.ui.framework.swing.EventHandler;
import com.ibm.ui.framework.swing.PanelManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class TLBRVpnTraceOptions extends EventHandler
    implements ItemListener, ActionListener
{

    PSMVpnTrace m_vpnTraceDB;

    public TLBRVpnTraceOptions(PanelManager bpm)
    {
        super(bpm);
        m_pm = bpm;
        m_vpnTraceDB = (PSMVpnTrace)m_pm.getDataBeans()[0];
    }

    public void actionPerformed(ActionEvent e)
    {
        m_pm.setWaitCursor(true);
        
        m_pm.setWaitCursor(false);
    }

    public void itemStateChanged(ItemEvent e)
    {
        System.out.println(e);
    }

    PanelManager m_pm;
}
