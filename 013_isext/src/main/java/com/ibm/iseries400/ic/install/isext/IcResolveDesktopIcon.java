/*
 * At install time, looks up the DesktopIcon bean named by desktopIconBean in the product tree and
 * replaces its name and folder with their resolveString results. A null bean name or a missing
 * bean, like any other exception, is logged, and the install goes on without the icon changing.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.actions.DesktopIcon;

public class IcResolveDesktopIcon extends ProductAction
{
    private String desktopIconBean = null;

    public void install(ProductActionSupport ps)
    {

    try
    {

        if (desktopIconBean == null)
        	throw new Exception("DesktopIcon bean name to resolve == null");

        // The cast expects the named bean to be a DesktopIcon; any other type throws
        // ClassCastException, which the catch below logs.
        DesktopIcon desktopBean = (DesktopIcon) getProductTree().getBean(desktopIconBean);
        if (desktopBean == null)
        	throw new Exception("DesktopIcon bean to resolve == null");
 
        String beanNamePreResolve = desktopBean.getName();
    	String folderNamePreResolve = desktopBean.getFolder();
    	String beanNamePostResolve = resolveString(beanNamePreResolve);
    	String folderNamePostResolve = resolveString(folderNamePreResolve);
    	// Both values are read and resolved before either is written back to the bean.
    	desktopBean.setName(beanNamePostResolve);
    	desktopBean.setFolder(folderNamePostResolve);

	 }
	 catch (Exception e)
	 {
		 IcDebugMessageLogger.printDebugMessage("IcResolveDesktopIcon", "install",
		     42, "Unable to resolve desktop icon folder and/or file strings.", e, IcDebugMessageLogger.DEBUG_ERROR);
	 }
	}

	
	public String getDesktopIconBean()
	{
        return this.desktopIconBean; 
	}

	public void setDesktopIconBean(String desktopBean)
	{
		this.desktopIconBean = desktopBean;
    }	
	
}
