// Stands for the installer host (stand-in): a bean of the product tree (component, feature or
// action). The host creates it from the installer project, sets its properties and reads its
// install location, activity and conditions.
package com.installshield.product;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import java.util.Hashtable;
import java.util.Vector;

public abstract class ProductBean {
    private String m_beanId;
    private ProductTree m_tree;
    private ProductBean m_parent;
    private Vector m_children = new Vector();
    private Vector m_conditions = new Vector();
    private Hashtable m_properties = new Hashtable();
    private boolean m_active = true;
    private String m_installLocation = "";
    private String m_displayName = "";
    private String m_description = "";

    public WizardServices getServices() { return m_tree.getServices(); }

    public Object getService(String id) throws ServiceException { return getServices().getService(id); }

    public String resolveString(String s) { return getServices().resolveString(s); }

    public String getBeanId() { return m_beanId; }

    public void setBeanId(String id) { m_beanId = id; }

    public ProductTree getProductTree() { return m_tree; }

    /** The install location as set, relative to the parent's unless absolute; may hold variables. */
    public String getInstallLocation() { return m_installLocation; }

    public void setInstallLocation(String location) { m_installLocation = location == null ? "" : location; }

    public boolean isActive() { return m_active; }

    public void setActive(boolean active) { m_active = active; }

    public String getDisplayName() { return m_displayName; }

    public void setDisplayName(String name) { m_displayName = name; }

    public String getDescription() { return m_description; }

    public void setDescription(String description) { m_description = description; }

    /** Properties set from the project or the product service that the bean has no setter for. */
    public Hashtable getExtraProperties() { return m_properties; }

    public ProductBean getParentBean() { return m_parent; }

    public Vector getChildBeans() { return m_children; }

    public Vector getConditions() { return m_conditions; }

    void attach(ProductTree tree, ProductBean parent) {
        m_tree = tree;
        m_parent = parent;
        if (parent != null)
            parent.m_children.addElement(this);
    }

    /** True when every condition of the bean holds. */
    public boolean conditionsHold() {
        for (int i = 0; i < m_conditions.size(); i++)
            if (!((ProductBeanCondition) m_conditions.elementAt(i)).isTrue())
                return false;
        return true;
    }
}
