// Stands for the installer host (stand-in): a bean of the wizard tree (action, panel or
// sequence). The host creates it from the installer project, sets its properties, calls build()
// once and then calls it on the wizard walk while it is active and its conditions hold.
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import java.util.Hashtable;
import java.util.Vector;

public abstract class WizardBean {
    private String m_beanId;
    private Wizard m_wizard;
    private WizardBean m_parent;
    private Vector m_children = new Vector();
    private Vector m_conditions = new Vector();
    private Hashtable m_properties = new Hashtable();
    private boolean m_active = true;

    public WizardServices getServices() { return m_wizard.getServices(); }

    public Object getService(String id) throws ServiceException { return getServices().getService(id); }

    public Wizard getWizard() { return m_wizard; }

    public WizardTree getWizardTree() { return m_wizard.getWizardTree(); }

    public String getBeanId() { return m_beanId; }

    public void setBeanId(String id) { m_beanId = id; }

    public String resolveString(String s) { return getServices().resolveString(s); }

    public boolean isActive() { return m_active; }

    public void setActive(boolean b) { m_active = b; }

    /** Called once before the walk; lists what the built installer must carry. */
    public void build(WizardBuilderSupport s) { }

    /** Properties set from the project that the bean has no setter for. */
    public Hashtable getExtraProperties() { return m_properties; }

    public WizardBean getParentBean() { return m_parent; }

    public Vector getChildBeans() { return m_children; }

    public Vector getConditions() { return m_conditions; }

    void attach(Wizard wizard, WizardBean parent) {
        m_wizard = wizard;
        m_parent = parent;
        if (parent != null)
            parent.m_children.addElement(this);
    }

    /** True when every condition of the bean holds. */
    public boolean conditionsHold() {
        for (int i = 0; i < m_conditions.size(); i++)
            if (!((WizardBeanCondition) m_conditions.elementAt(i)).isTrue())
                return false;
        return true;
    }
}
