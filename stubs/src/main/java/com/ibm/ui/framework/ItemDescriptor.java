// Stand-in for the UI framework (headless): an entry of a list or a cell of a table row.
package com.ibm.ui.framework;

public class ItemDescriptor extends AbstractDescriptor
{
    public ItemDescriptor(String name, String title)
    {
        super(name, title);
    }
}
