// Stands for the installer host (stand-in): the product tree of the installer project, its beans
// by id in tree order, and their resolved install locations. A relative location is taken under
// the parent's; the root's under $D(install).
package com.installshield.product;

import com.installshield.wizard.service.WizardServices;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class ProductTree {
    private Hashtable m_beans = new Hashtable();
    private Vector m_roots = new Vector();
    private WizardServices m_services;

    public ProductBean getBean(String id) { return id == null ? null : (ProductBean) m_beans.get(id); }

    public String getInstallLocation(ProductBean b) {
        String location = getServices().resolveString(b.getInstallLocation());
        if (location != null && new File(location).isAbsolute())
            return location;
        String base = b.getParentBean() != null ? getInstallLocation(b.getParentBean())
            : getServices().resolveString("$D(install)");
        return location == null || location.length() == 0 ? base : new File(base, location).getPath();
    }

    public WizardServices getServices() { return m_services; }

    public void setServices(WizardServices services) { m_services = services; }

    /** Adds a bean under the bean with the given id (null: at the top). */
    public void add(ProductBean bean, String parentId) {
        ProductBean parent = getBean(parentId);
        if (parentId != null && parent == null)
            throw new IllegalArgumentException("no product bean " + parentId);
        bean.attach(this, parent);
        if (parent == null)
            m_roots.addElement(bean);
        m_beans.put(bean.getBeanId(), bean);
    }

    public String getRootId() {
        return m_roots.isEmpty() ? null : ((ProductBean) m_roots.elementAt(0)).getBeanId();
    }

    /** All beans, each before its children, in project order. */
    public Vector getBeansInOrder() {
        Vector all = new Vector();
        for (int i = 0; i < m_roots.size(); i++)
            addInOrder((ProductBean) m_roots.elementAt(i), all);
        return all;
    }

    private static void addInOrder(ProductBean bean, Vector all) {
        all.addElement(bean);
        for (int i = 0; i < bean.getChildBeans().size(); i++)
            addInOrder((ProductBean) bean.getChildBeans().elementAt(i), all);
    }

    /** True when the bean and all above it are active and their conditions hold. */
    public boolean isEnabled(ProductBean bean) {
        for (ProductBean b = bean; b != null; b = b.getParentBean())
            if (!b.isActive() || !b.conditionsHold())
                return false;
        return true;
    }
}
