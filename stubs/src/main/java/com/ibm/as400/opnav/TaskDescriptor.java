// Stand-in for the console host's description of one task or action (the host program cannot be had here).
package com.ibm.as400.opnav;

public class TaskDescriptor {
    private final int m_id;
    private String m_name;
    private String m_description;
    private String m_verb;
    private String m_icon;
    private boolean m_enabled = true;

    public TaskDescriptor(int id) {
        m_id = id;
    }

    public int getID() {
        return m_id;
    }

    public void setName(String s) {
        m_name = s;
    }

    public String getName() {
        return m_name;
    }

    public void setDescription(String s) {
        m_description = s;
    }

    public String getDescription() {
        return m_description;
    }

    public void setVerb(String s) {
        m_verb = s;
    }

    public String getVerb() {
        return m_verb;
    }

    public void setIcon(String s) {
        m_icon = s;
    }

    public String getIcon() {
        return m_icon;
    }

    public void setEnabled(boolean b) {
        m_enabled = b;
    }

    public boolean isEnabled() {
        return m_enabled;
    }
}
