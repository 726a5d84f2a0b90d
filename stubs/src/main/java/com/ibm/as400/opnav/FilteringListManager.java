// Stand-in for the console host's interface of a list manager that filters (the host program cannot be had here).
package com.ibm.as400.opnav;

public interface FilteringListManager extends ListManager {
}
