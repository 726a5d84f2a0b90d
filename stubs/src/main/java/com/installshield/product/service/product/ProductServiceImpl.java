// Stands for the installer host (stand-in): the product service over the product tree of the
// installer project. Properties are read and set through the beans' getters and setters
// ("beanId" and "absoluteInstallLocation" too); one a bean has no setter for is kept with the bean.
package com.installshield.product.service.product;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.BeanProperties;
import com.installshield.wizard.service.ServiceException;
import java.util.Properties;
import java.util.Vector;

public class ProductServiceImpl implements ProductService {
    private ProductTree m_tree;

    public ProductServiceImpl(ProductTree tree) {
        m_tree = tree;
    }

    public Properties[] getProductBeanChildren(String productXml, String parentBeanId, String[] properties, Properties filter) throws ServiceException {
        Vector children = bean(parentBeanId).getChildBeans();
        Vector result = new Vector();
        for (int i = 0; i < children.size(); i++) {
            ProductBean child = (ProductBean) children.elementAt(i);
            if (filter != null && !passes(child, filter))
                continue;
            Properties p = new Properties();
            for (int j = 0; properties != null && j < properties.length; j++) {
                Object value = getProductBeanProperty(productXml, child.getBeanId(), properties[j]);
                if (value != null)
                    p.put(properties[j], value instanceof String ? value : value.toString());
            }
            result.addElement(p);
        }
        Properties[] array = new Properties[result.size()];
        result.copyInto(array);
        return array;
    }

    private static boolean passes(ProductBean bean, Properties filter) throws ServiceException {
        if ("true".equals(filter.getProperty("filter.active")) && !bean.isActive())
            return false;
        if ("true".equals(filter.getProperty("filter.condition")) && !bean.conditionsHold())
            return false;
        String className = filter.getProperty("filter.class");
        if (className != null) {
            try {
                if (!Class.forName(className).isInstance(bean))
                    return false;
            } catch (ClassNotFoundException e) {
                throw new ServiceException("no class " + className, e);
            }
        }
        return true;
    }

    public Object getProductBeanProperty(String productXml, String beanId, String property) throws ServiceException {
        ProductBean bean = bean(beanId);
        try {
            return BeanProperties.get(bean, property, bean.getExtraProperties());
        } catch (Exception e) {
            throw new ServiceException("cannot read " + beanId + "." + property + ": " + e, e);
        }
    }

    public void setProductBeanProperty(String productXml, String beanId, String property, Object value) throws ServiceException {
        ProductBean bean = bean(beanId);
        try {
            BeanProperties.set(bean, property, value, bean.getExtraProperties());
        } catch (Exception e) {
            throw new ServiceException("cannot set " + beanId + "." + property + ": " + e, e);
        }
    }

    /** The bytes the enabled actions at and under the bean need. */
    public RequiredBytesTable getRequiredBytes(String productXml, String beanId) throws ServiceException {
        RequiredBytesTable table = new RequiredBytesTable();
        add(bean(beanId), table);
        return table;
    }

    private void add(ProductBean bean, RequiredBytesTable table) {
        if (!bean.isActive() || !bean.conditionsHold())
            return;
        if (bean instanceof ProductAction)
            table.addBytes(((ProductAction) bean).getRequiredBytes());
        for (int i = 0; i < bean.getChildBeans().size(); i++)
            add((ProductBean) bean.getChildBeans().elementAt(i), table);
    }

    private ProductBean bean(String beanId) throws ServiceException {
        ProductBean bean = m_tree.getBean(beanId);
        if (bean == null)
            throw new ServiceException("no product bean " + beanId);
        return bean;
    }
}
