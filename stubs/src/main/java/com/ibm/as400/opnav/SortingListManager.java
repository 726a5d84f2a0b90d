// Stand-in for the console host's interface of a list manager that sorts (the host program cannot be had here).
package com.ibm.as400.opnav;

public interface SortingListManager extends ListManager {
    boolean isSortingEnabled();
    boolean sortOnColumn(int columnIndex, int sortSeq);
}
