package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Data bean of the VPN trace window (panel IDD_VPNTRACE): starts and stops the trace of the VPN
 * server jobs (TRCTCPAPP), shows the formatted trace that the server writes to TRACE_FILE, copies
 * it to the clipboard and finds text in it (panel IDD_VPNTRACE_FIND).
 */
public class PSMVpnTrace implements DataBean
{
    /** The stream file that holds the formatted VPN trace. */
    public static final String TRACE_FILE = "/QIBM/UserData/OS400/TCPIP/VPN/QTOVTRACE.TXT";

    private AS400 m_system;
    private Vector m_lines = new Vector();
    private String m_findText = "";
    private int m_foundLine = -1;
    private boolean m_tracing = false;

    public PSMVpnTrace(AS400 system)
    {
        m_system = system;
    }

    public Capabilities getCapabilities() { return null; }
    public void verifyChanges() throws IllegalUserDataException { }

    public void load()
    {
        refreshTrace();
    }

    /** Nothing of the trace is kept on the system. */
    public void save()
    {
    }

    private boolean runCommand(String command)
    {
        CommandCall cmd = new CommandCall(m_system);
        if (cmd.run(command))
            return true;
        AS400Message[] messages = cmd.getMessageList();
        HandlerTasks.traceError(command + " failed" + (messages != null && messages.length > 0 ? ": " + messages[0].getText() : ""));
        return false;
    }

    public void startTrace()
    {
        m_tracing = runCommand("TRCTCPAPP APP(*VPN) SET(*ON)");
    }

    /** Stops the trace; the server formats it into TRACE_FILE, which is read again. */
    public void stopTrace()
    {
        if (runCommand("TRCTCPAPP APP(*VPN) SET(*OFF)"))
            m_tracing = false;
        refreshTrace();
    }

    public boolean isTracing()
    {
        return m_tracing;
    }

    /** Reads the trace lines again (none when the file is not there). */
    public void refreshTrace()
    {
        Vector lines = new Vector();
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(new IFSFileInputStream(m_system, TRACE_FILE, -1)));
            try
            {
                String line;
                while ((line = in.readLine()) != null)
                    lines.addElement(line);
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            HandlerTasks.traceWarning("no VPN trace to read from " + TRACE_FILE, e);
        }
        m_lines = lines;
        m_foundLine = -1;
    }

    public String getTraceText()
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < m_lines.size(); i++)
            b.append(i > 0 ? "\n" : "").append(m_lines.elementAt(i));
        return b.toString();
    }

    public int getTraceLineCount()
    {
        return m_lines.size();
    }

    /**
     * Copies the trace to the system clipboard; a system without one gets a message.
     */
    public void copyToSystemClipboard()
    {
        try
        {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(getTraceText()), null);
        }
        catch (Exception e)
        {
            HandlerTasks.traceError("could not copy the VPN trace to the clipboard", e);
            HandlerTasks.popupMessage(null, new IPPResourceLoader(null).getIPPResourceLoader().getString("IDS_ERROR"), e.toString(), null);
        }
    }

    /**
     * Opens the find dialog (FindText, FoundLine).
     */
    public void showFindDialog()
    {
        try
        {
            new UserTaskManager("com.ibm.as400.opnav.ippolicies.IPVPNPolicies", "IDD_VPNTRACE_FIND",
                                new DataBean[] { this }, null, (UserTaskManager) null).invoke();
        }
        catch (TaskManagerException e)
        {
            HandlerTasks.traceError("could not show the find dialog of the VPN trace", e);
        }
    }

    public String getFindText()
    {
        return m_findText;
    }

    /** Finds the first line that holds the text. */
    public void setFindText(String text)
    {
        m_findText = text == null ? "" : text;
        m_foundLine = -1;
        for (int i = 0; m_findText.length() > 0 && i < m_lines.size() && m_foundLine < 0; i++)
            if (((String) m_lines.elementAt(i)).indexOf(m_findText) >= 0)
                m_foundLine = i;
    }

    /** The line (from 0) where the find text was found last, or -1. */
    public int getFoundLine()
    {
        return m_foundLine;
    }
}
