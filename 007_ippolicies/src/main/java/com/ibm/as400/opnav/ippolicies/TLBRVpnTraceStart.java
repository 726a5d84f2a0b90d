/*
 * Toolbar handler for the VPN trace panel: the constructor casts the panel manager's first data
 * bean to PSMVpnTrace, and each action event asks that bean to start tracing; item events are
 * ignored.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.ui.framework.swing.EventHandler;
import com.ibm.ui.framework.swing.PanelManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class TLBRVpnTraceStart extends EventHandler
    implements ItemListener, ActionListener
{

    PSMVpnTrace m_vpnTrace;

    public TLBRVpnTraceStart(PanelManager bpm)
    {
        super(bpm);
        m_pm = bpm;
        m_vpnTrace = (PSMVpnTrace)m_pm.getDataBeans()[0];
    }

    public void actionPerformed(ActionEvent e)
    {
        m_vpnTrace.startTrace();
    }

    public void itemStateChanged(ItemEvent e) { }

    PanelManager m_pm;
}
