package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.ActionsManager;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;
import com.ibm.as400.opnav.TaskDescriptor;
import com.ibm.as400.util.api.PlatformException;
import com.ibm.ccp.ICciBindable;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.swing.PanelManager;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Actions of the IP policies objects:
 *   TYP.IPP (IP policies)              1 VPN defaults, 2 VPN server properties, 3 new data endpoint
 *                                      pool, 4 new local service pool, 9 VPN trace
 *   TYP.IPP.VPN.DEP:<identifier>       5 properties, 6 copy of a data endpoint pool
 *   TYP.IPP.VPN.LSP:<identifier>       5 properties, 6 copy of a local service pool
 *   TYP.IPP.VPN.KEYPOL:<policy name>   7 new key policy transform, 100 + i change transform i
 * A pool's identifier is written as an address (type 1), start-end (7), address/mask (4), an
 * IPv6 address (5), user@domain (3) or a host name (2).
 */
public class IPPActionsManager implements ActionsManager, ICciBindable
{
    private static final String BUNDLE = "com.ibm.as400.opnav.ippolicies.IPVPNPolicies";

    private ICciContext m_context = null;
    private ObjectName m_object = null;
    private AS400 m_system = null;
    private String m_type = "";
    private String m_name = "";

    public void setContext(ICciContext context) { m_context = context; }
    public void unsetContext() { m_context = null; }
    public void resetContext() { }

    public void initialize(ObjectName[] selected)
    {
        m_object = selected.length > 0 ? selected[0] : null;
        try
        {
            m_system = (AS400) m_object.getSystemObject();
            m_type = m_object.getObjectType();
            m_name = m_object.getDisplayName();
        }
        catch (ObjectNameException e)
        {
            HandlerTasks.traceError("Unexpected object name exception.", e);
        }
    }

    private String getString(String key)
    {
        return new IPPResourceLoader(m_context).getIPPResourceLoader().getString(key);
    }

    private static TaskDescriptor action(int id, String name)
    {
        TaskDescriptor d = new TaskDescriptor(id);
        d.setName(name);
        return d;
    }

    public TaskDescriptor[] queryActions()
    {
        Vector v = new Vector();
        if (m_type.equals("TYP.IPP"))
        {
            v.addElement(action(1, getString("IDS_ACT_DEFAULTS")));
            v.addElement(action(2, getString("IDS_ACT_PROPERTIES")));
            v.addElement(action(3, getString("IDS_ACT_NEWDEP")));
            v.addElement(action(4, getString("IDS_ACT_NEWLSP")));
            v.addElement(action(9, getString("IDS_ACT_TRACE")));
        }
        else if (m_type.equals("TYP.IPP.VPN.DEP") || m_type.equals("TYP.IPP.VPN.LSP"))
        {
            v.addElement(action(5, getString("IDS_ACT_EDIT")));
            v.addElement(action(6, getString("IDS_ACT_COPY")));
        }
        else if (m_type.equals("TYP.IPP.VPN.KEYPOL"))
        {
            v.addElement(action(7, getString("IDS_ACT_NEWTRANSFORM")));
            try
            {
                BEASV5KeyPolicy policy = keyPolicy();
                for (int i = 0; i < policy.getTransformCount(); i++)
                    v.addElement(action(100 + i, MessageFormat.format(getString("IDS_ACT_CHANGETRANSFORM"), new Object[] { Integer.toString(i) })));
            }
            catch (PlatformException e)
            {
                HandlerTasks.traceError("could not read the key policy " + m_name, e);
            }
        }
        TaskDescriptor[] result = new TaskDescriptor[v.size()];
        v.copyInto(result);
        return result;
    }

    public void actionSelected(int actionID, Frame owner)
    {
        try
        {
            VPNToolkit toolkit = LMBase.getVPNToolkit(m_system, m_context);
            DMVPNToolkitExt ext = toolkit.getExtension();
            if (actionID == 1)
                show("IDD_VPNDEFAULTS", new PSMDefaults(toolkit.getSystemDefaults()));
            else if (actionID == 2)
                show("IDD_VPNPROPERTIES", new PSMVPNProperties(m_system, ext));
            else if (actionID == 3)
                show("IDD_DATAENDPOINTPOOL", new PSMDataEndpointPool(m_system, ext, 0, 0, new byte[0], 0));
            else if (actionID == 4)
                show("IDD_LOCALSERVICEPOOL", new PSMLocalServicePool(m_system, ext, 0, 0, new byte[0], 0));
            else if (actionID == 5 || actionID == 6)
            {
                VPNP1Key id = identifier(m_name);
                int type = actionID == 5 ? 2 : 1;
                if (m_type.equals("TYP.IPP.VPN.DEP"))
                    show("IDD_DATAENDPOINTPOOL", new PSMDataEndpointPool(m_system, ext, id.getDataType(), id.getDataLength(), id.getData(), type));
                else
                    show("IDD_LOCALSERVICEPOOL", new PSMLocalServicePool(m_system, ext, id.getDataType(), id.getDataLength(), id.getData(), type));
            }
            else if (actionID == 7 || actionID >= 100)
            {
                BEASV5KeyPolicy policy = keyPolicy();
                boolean add = actionID == 7;
                PSMKeyPolTransform.getPSMKeyPolTransform(toolkit, policy, add ? 0 : actionID - 100, add ? 0 : 1)
                    .showDialog(null, getString(add ? "IDS_TITLE_ADDTRANSFORM" : "IDS_TITLE_CHANGETRANSFORM"));
                if (policy.hasChanged())
                    policy.save();
            }
            else if (actionID == 9)
                showTrace();
        }
        catch (PlatformException e)
        {
            HandlerTasks.popupMessage(null, getString("IDS_ERROR"), e.getLocalizedMessage(), m_context);
        }
        catch (IllegalArgumentException e)
        {
            HandlerTasks.popupMessage(null, getString("IDS_ERROR"), e.getMessage(), m_context);
        }
    }

    private BEASV5KeyPolicy keyPolicy() throws PlatformException
    {
        BEASV5KeyPolicy policy = new BEASV5KeyPolicy(m_system, LMBase.getVPNToolkit(m_system, m_context).getExtension(), m_name);
        policy.load();
        return policy;
    }

    /**
     * The identifier written in an object name, as type, length and data.
     * @exception IllegalArgumentException when an address in it is not valid
     */
    static VPNP1Key identifier(String text)
    {
        VPNP1Key id = new VPNP1Key((AS400) null);
        String t = text.trim();
        int dash = t.indexOf('-');
        int slash = t.indexOf('/');
        if (dash > 0 && t.substring(0, dash).trim().matches("[0-9.]+"))
            id.setData(7, t.substring(0, dash).trim(), t.substring(dash + 1).trim());
        else if (slash > 0)
            id.setData(4, t.substring(0, slash).trim(), t.substring(slash + 1).trim());
        else if (t.matches("[0-9.]+"))
            id.setData(1, t);
        else if (t.indexOf(':') >= 0)
            id.setData(5, t);
        else if (t.indexOf('@') >= 0)
            id.setData(3, t);
        else
            id.setData(2, t);
        return id;
    }

    private void show(String panel, DataBean bean)
    {
        try
        {
            UserTaskManager utm = new UserTaskManager(BUNDLE, panel, new DataBean[] { bean }, null, (UserTaskManager) null);
            utm.initializeDataBeans();
            utm.invoke();
        }
        catch (TaskManagerException e)
        {
            HandlerTasks.traceError("could not show " + panel, e);
        }
    }

    /**
     * The VPN trace window: its tool bar buttons (IDC_VPNTRACE_START, _STOP, _REFRESH, _COPY,
     * _FIND, _OPTIONS) go to the TLBRVpnTrace handlers.
     */
    private void showTrace()
    {
        try
        {
            PanelManager pm = new PanelManager(BUNDLE, "IDD_VPNTRACE", new DataBean[] { new PSMVpnTrace(m_system) }, null);
            final String[] buttons = { "IDC_VPNTRACE_START", "IDC_VPNTRACE_STOP", "IDC_VPNTRACE_REFRESH",
                                       "IDC_VPNTRACE_COPY", "IDC_VPNTRACE_FIND", "IDC_VPNTRACE_OPTIONS" };
            final ActionListener[] handlers = { new TLBRVpnTraceStart(pm), new TLBRVpnTraceStop(pm), new TLBRVpnTraceRefresh(pm),
                                                new TLBRVpnTraceCopy(pm), new TLBRVpnTraceFind(pm), new TLBRVpnTraceOptions(pm) };
            final UserTaskManager utm = pm.getUserTaskManager();
            utm.addTaskActionListener(new TaskActionListener()
            {
                public void actionPerformed(TaskActionEvent e)
                {
                    for (int i = 0; i < buttons.length; i++)
                        if (buttons[i].equals(e.getActionCommand()))
                        {
                            handlers[i].actionPerformed(new ActionEvent(utm, ActionEvent.ACTION_PERFORMED, buttons[i]));
                            utm.refreshAllElements();
                            utm.show();
                        }
                }
            });
            utm.initializeDataBeans();
            utm.invoke();
        }
        catch (Exception e)
        {
            HandlerTasks.traceError("could not show the VPN trace", e);
            HandlerTasks.popupMessage(null, getString("IDS_ERROR"), e.toString(), m_context);
        }
    }
}
