// Stand-in for the console host's list-manager plug-in interface (the host program cannot be had here).
// How the console drives it: see Console (new, setContext when ICciBindable, initialize, open,
// getStatus 1 = error / 3 = open / 4 = closed, items, columns; after a sort close and open again).
package com.ibm.as400.opnav;

public interface ListManager {
    void initialize(ObjectName containerName);
    void open();
    void close();
    int getStatus();
    String getErrorMessage();
    int getItemCount();
    ItemIdentifier itemAt(int index);
    int getAttributes(ItemIdentifier item);
    String getImageFile(ItemIdentifier item, int iconSize);
    int getIconIndex(ItemIdentifier item, int iconSize);
    ColumnDescriptor[] getColumnInfo();
    void setColumnInfo(ColumnDescriptor[] columns);
    ColumnDescriptor[] getAllColumns();
    ColumnDescriptor[] getDefaultColumns();
    String getColumnData(ItemIdentifier item, int columnID);
    String getColumnHeading(int columnID);
    Object getListObject(ObjectName name);
    String getFilterDescription();
    void prepareToExit();
    boolean isSortingEnabled();
    boolean sortOnColumn(int columnID, int sortOrder);
    boolean sortOnColumns(ColumnDescriptor[] columns);
}
