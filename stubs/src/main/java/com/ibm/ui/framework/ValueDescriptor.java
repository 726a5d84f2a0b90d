// Stand-in for the UI framework (headless): a choice of a combo box or list.
package com.ibm.ui.framework;

public class ValueDescriptor extends AbstractDescriptor
{
    public ValueDescriptor(String name, String title)
    {
        super(name, title);
    }
}
