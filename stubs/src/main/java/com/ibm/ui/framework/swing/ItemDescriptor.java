// Stand-in for the UI framework (headless): the Swing-side name of an item descriptor.
package com.ibm.ui.framework.swing;

public class ItemDescriptor extends com.ibm.ui.framework.ItemDescriptor
{
    protected ItemDescriptor(String name, String title)
    {
        super(name, title);
    }
}
