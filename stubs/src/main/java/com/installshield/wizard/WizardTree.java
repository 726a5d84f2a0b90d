// Stands for the installer host (stand-in): the wizard tree of the installer project, its beans
// by id and in walk order (each bean before the beans under it, in project order).
package com.installshield.wizard;

import java.util.Hashtable;
import java.util.Vector;

public class WizardTree {
    private Wizard m_wizard;
    private Hashtable m_beans = new Hashtable();
    private Vector m_roots = new Vector();

    public WizardTree(Wizard wizard) {
        m_wizard = wizard;
    }

    public WizardBean getBean(String id) { return id == null ? null : (WizardBean) m_beans.get(id); }

    /** Adds a bean under the bean with the given id (null: at the top). */
    public void add(WizardBean bean, String parentId) {
        WizardBean parent = getBean(parentId);
        if (parentId != null && parent == null)
            throw new IllegalArgumentException("no wizard bean " + parentId);
        bean.attach(m_wizard, parent);
        if (parent == null)
            m_roots.addElement(bean);
        m_beans.put(bean.getBeanId(), bean);
    }

    public Vector getBeansInOrder() {
        Vector all = new Vector();
        for (int i = 0; i < m_roots.size(); i++)
            addInOrder((WizardBean) m_roots.elementAt(i), all);
        return all;
    }

    private static void addInOrder(WizardBean bean, Vector all) {
        all.addElement(bean);
        for (int i = 0; i < bean.getChildBeans().size(); i++)
            addInOrder((WizardBean) bean.getChildBeans().elementAt(i), all);
    }

    /** True when the bean and all above it are active and their conditions hold. */
    public boolean isEnabled(WizardBean bean) {
        for (WizardBean b = bean; b != null; b = b.getParentBean())
            if (!b.isActive() || !b.conditionsHold())
                return false;
        return true;
    }
}
