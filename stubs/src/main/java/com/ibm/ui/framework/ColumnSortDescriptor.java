// Stand-in for the UI framework (headless): the sort order of a table column.
package com.ibm.ui.framework;

public class ColumnSortDescriptor
{
}
