package com.ibm.as400.opnav.ippolicies;

/**
 * Receives the row moves of a table that UIDragDropTableManager watches.
 */
public interface UIDropTableListener
{
    /**
     * A row was dragged from one position to another.
     * @param id       The id given to the UIDragDropTableManager
     * @param fromRow  The row that was dragged
     * @param toRow    The row it was dropped on
     */
    void dropPerformed(int id, int fromRow, int toRow);
}
