// Stand-in for the UI framework (headless): a panel built from its definition and bound to its
// beans. It shows through a UserTaskManager of the same panel (printed, played by the UI script);
// getComponent gives a plain Swing component per name.
package com.ibm.ui.framework.swing;

import com.ibm.as400.ui.framework.java.DisplayManagerException;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.awt.Component;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTextField;

public class PanelManager
{
    private String m_panel;
    private DataBean[] m_beans;
    private UserTaskManager m_utm;
    private Map m_components = new HashMap();
    private boolean m_loaded;

    public PanelManager(String resource, String panel, DataBean[] beans, Frame owner) throws DisplayManagerException
    {
        m_panel = panel;
        m_beans = beans != null ? beans : new DataBean[0];
        try
        {
            m_utm = new UserTaskManager(resource, panel, m_beans, null, (UserTaskManager) null);
        }
        catch (TaskManagerException e)
        {
            throw new DisplayManagerException(e.getMessage());
        }
    }

    public DataBean[] getDataBeans()
    {
        return m_beans;
    }

    /** The task manager that shows this panel. */
    public UserTaskManager getUserTaskManager()
    {
        return m_utm;
    }

    public String getName()
    {
        return m_panel;
    }

    public void setWaitCursor(boolean b)
    {
        System.out.println("[" + m_panel + "] " + (b ? "busy" : "ready"));
    }

    /** The component of an element: a check box, slider, combo box or text field, as its id says. */
    public Component getComponent(String name)
    {
        Component c = (Component) m_components.get(name);
        if (c == null)
        {
            String n = name.toUpperCase();
            if (n.indexOf("CHECK") >= 0)
                c = new JCheckBox();
            else if (n.indexOf("SLIDER") >= 0)
                c = new JSlider();
            else if (n.indexOf("COMBO") >= 0)
                c = new JComboBox();
            else
                c = new JTextField();
            c.setName(name);
            m_components.put(name, c);
        }
        return c;
    }

    /** Loads the beans and reads the panel from them. */
    public void loadData()
    {
        m_utm.initializeDataBeans();
        m_loaded = true;
    }

    /** true shows the panel (its beans loaded first, unless loadData did) and plays the UI script until it is closed; false closes it. */
    public void setVisible(boolean b)
    {
        if (!b)
        {
            m_utm.dispose();
            return;
        }
        if (!m_loaded)
            loadData();
        try
        {
            m_utm.invoke();
        }
        catch (TaskManagerException e)
        {
            System.out.println("[" + m_panel + "] " + e);
        }
    }
}
