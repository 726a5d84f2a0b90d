// Stands for the installer host (stand-in):  the product service: the product tree and its bean properties.
// The first argument names the product tree ("/product.xml"); this host has one.
// Filter keys of getProductBeanChildren: filter.active=true (active beans only),
// filter.condition=true (beans whose conditions hold), filter.class=<class name> (instances only).
package com.installshield.product.service.product;

import com.installshield.product.RequiredBytesTable;
import com.installshield.wizard.service.ServiceException;
import java.util.Properties;

public interface ProductService {
    Properties[] getProductBeanChildren(String productXml, String parentBeanId, String[] properties, Properties filter) throws ServiceException;
    Object getProductBeanProperty(String productXml, String beanId, String property) throws ServiceException;
    void setProductBeanProperty(String productXml, String beanId, String property, Object value) throws ServiceException;
    RequiredBytesTable getRequiredBytes(String productXml, String beanId) throws ServiceException;
}
