// Stand-in for the UI framework (headless): a wizard of panels. setVisible(true) shows the pages
// in turn and plays the UI script on them: "next" stores the page and asks the state machine
// for the next page, "ok" (Finish) also verifies and saves the beans, "cancel" or the Cancel
// button ends the wizard.
package com.ibm.as400.ui.framework.java;

import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UIScript;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.swing.PanelManager;

import java.awt.Frame;
import java.awt.Window;
import javax.swing.JButton;

public class WizardManager
{
    private String m_name;
    private PanelManager[] m_pages;
    private DataBean[] m_beans;
    private WizardStateMachine m_stateMachine;
    private JButton m_nextButton = new JButton("Next");
    private JButton m_cancelButton = new JButton("Cancel");
    private boolean m_done;
    private int m_page;

    /** A wizard whose pages are the panels named, all bound to the same beans. */
    public WizardManager(String resource, String name, String[] pages, DataBean[] beans, Frame owner) throws DisplayManagerException
    {
        m_name = name;
        m_beans = beans != null ? beans : new DataBean[0];
        m_pages = new PanelManager[pages.length];
        for (int i = 0; i < pages.length; i++)
            m_pages[i] = new PanelManager(resource, pages[i], m_beans, owner);
        m_cancelButton.addActionListener(e -> finish(false));
    }

    public void setStateMachine(WizardStateMachine sm)
    {
        m_stateMachine = sm;
    }

    public JButton getNextButton()
    {
        return m_nextButton;
    }

    public JButton getCancelButton()
    {
        return m_cancelButton;
    }

    /** No window in a headless run. */
    public Window getWindow()
    {
        return null;
    }

    public PanelManager getPage(int i)
    {
        return m_pages[i];
    }

    public PanelManager getPage(String name)
    {
        for (int i = 0; i < m_pages.length; i++)
            if (m_pages[i].getName().equals(name))
                return m_pages[i];
        return null;
    }

    /** true runs the wizard until it is finished or cancelled. */
    public void setVisible(boolean b)
    {
        if (!b)
        {
            finish(false);
            return;
        }
        for (int i = 0; i < m_beans.length; i++)
            if (m_beans[i] != null)
                m_beans[i].load();
        m_done = false;
        m_page = 0;
        showPage();
        while (!isDone())
        {
            String step = UIScript.next();
            if (step == null)
            {
                System.out.println("[" + m_name + "] script ended");
                finish(false);
                break;
            }
            UserTaskManager utm = m_pages[m_page].getUserTaskManager();
            try
            {
                if (step.equals("next") || step.equals("ok"))
                {
                    System.out.println("> " + step);
                    utm.storeAllElements();
                    int next = step.equals("ok") ? -1 : m_stateMachine != null ? m_stateMachine.getNextPage(m_page) : m_page + 1;
                    if (next < 0 || next >= m_pages.length)
                        finish(true);
                    else
                    {
                        m_page = next;
                        showPage();
                    }
                }
                else if (step.equals("cancel"))
                {
                    System.out.println("> " + step);
                    finish(false);
                }
                else
                    utm.play(step);
            }
            catch (IllegalUserDataException e)
            {
                System.out.println("[" + m_name + "] not accepted" + (e.getMessage() != null ? ": " + e.getMessage() : ""));
            }
        }
    }

    private void showPage()
    {
        if (m_stateMachine != null)
            m_stateMachine.setButtonStates(m_page);
        System.out.println("[" + m_name + "] page " + m_page + (m_nextButton.isEnabled() ? "" : " (Next disabled)"));
        m_pages[m_page].getUserTaskManager().refreshAllElements();
        m_pages[m_page].getUserTaskManager().show();
    }

    private synchronized boolean isDone()
    {
        return m_done;
    }

    /** Finish verifies and saves the beans; Cancel just ends. */
    private void finish(boolean save)
    {
        if (isDone())
            return;
        if (save)
        {
            for (int i = 0; i < m_beans.length; i++)
                if (m_beans[i] != null)
                    m_beans[i].verifyChanges();
            for (int i = 0; i < m_beans.length; i++)
                if (m_beans[i] != null)
                    m_beans[i].save();
        }
        synchronized (this)
        {
            m_done = true;
        }
        System.out.println("[" + m_name + "] " + (save ? "finished" : "cancelled"));
    }
}
