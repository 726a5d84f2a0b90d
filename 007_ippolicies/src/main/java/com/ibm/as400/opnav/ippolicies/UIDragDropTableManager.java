package com.ibm.as400.opnav.ippolicies;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JTable;

/**
 * Turns presses and drags on a table into row-move notifications for a UIDropTableListener, tagged
 * with the id given at construction.
 */
class UIDragDropTableManager implements MouseListener, MouseMotionListener {

    private int m_id;
    private JTable m_table;
    private UIDropTableListener m_dropListener;
    private boolean m_dragInitiated;
    private boolean m_mouseOver;
    private int     m_rowDragged;

    /**
     * Create a table manager for the drag and drop capabilty.
     * 
     * @param id         An id to be used when drop notification is given
     *                   See UIDropTableListener.dropPerformed(id,from,to)
     * @param table      The table that drop capability is to be given on
     * @param listener   The listener to get drop notifications.  
     *                   See UIDropTableListener.
     */
    public UIDragDropTableManager(
	int id,
	JTable table,
	UIDropTableListener listener)
    {
	m_id = id;
	m_table = table;
	m_dropListener = listener;
	m_dragInitiated = false;
	m_mouseOver = false;
	m_rowDragged = -1;
    }

    private static String Copyright() {
	return "(C)Copyright IBM Corp. 1999, 2000";
    }
    
    /**
     * Receive mouse click notification.
     * 
     * @param e   The mouse event
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Receive mouse enter notification.
     * 
     * @param e   The mouse event
     */
    public void mouseEntered(MouseEvent e) {
	// Brings back the hand cursor when a drag that left the table returns over it.
	if (m_dragInitiated) {
	    m_table.setCursor(new Cursor(Cursor.HAND_CURSOR));
	}
	m_mouseOver = true;
    }

    /**
     * Receive mouse exit notification.
     * 
     * @param e   The mouse event
     */
    public void mouseExited(MouseEvent e) {
	m_table.setCursor(Cursor.getDefaultCursor());
	m_mouseOver = false;
    }

    /**
     * Receive mouse down/press notification. 
     * Used to determine if drag was initiated.
     *     
     * @param e   The mouse event
     */
    public void mousePressed(MouseEvent e) {
	int row = m_table.rowAtPoint(e.getPoint());
	// A press outside any row starts no drag.
	if(row<0) return;
	m_table.setCursor(new Cursor(Cursor.HAND_CURSOR));
	m_dragInitiated = true;
	m_rowDragged = row;
    }

    /**
     * Receive mouse up/release notification.
     * Notify listener of the drag/drop action that was taken.
     *     
     * @param e   The mouse event
     */
    public void mouseReleased(MouseEvent e) {
	m_table.setCursor(Cursor.getDefaultCursor());
	// A move is reported on release only when the pointer is still over the table and on a row
	// other than the one last moved.
	if (m_mouseOver && m_dragInitiated && m_rowDragged!=-1) {
	    int row = m_table.rowAtPoint(e.getPoint());
	    if (row >= 0 && !rowIsDragRow(row)) {
		m_dropListener.dropPerformed(m_id,m_rowDragged,row);
	    }
	}
	// m_rowDragged is kept; only the next press replaces it.
	m_dragInitiated = false;
    }

    /**
     * Check if the row passed is selected
     *     
     * @param row   The row being tested for selection
     */
    public boolean rowIsSelected(int row) {
	if (m_table.getSelectedRow() == row) return true;
	return false;
    }

    /**
     * Check if the row passed is being dragged
     *
     * @param row   The row being tested for drag
     */
    public boolean rowIsDragRow(int row) {
	if (m_rowDragged == row) return true;
	return false;
    }

    /**
     * Receive mouse dragged notification.
     * 
     * @param e   The mouse event
     */
    public void mouseDragged(MouseEvent e) {
	// Each drag event over a new row reports a move from the tracked row to that row, then tracks
	// the new row, so the listener receives a chain of moves. Example: press on row 2, drag over
	// row 3 and then row 5, and the listener gets (2,3) followed by (3,5).
	if (m_mouseOver &&
	    m_dragInitiated &&
	    m_rowDragged!=-1)
	{
	    int row = m_table.rowAtPoint(e.getPoint());
	    if (row >= 0) m_table.setRowSelectionInterval(row,row);
	    if (row >= 0 && !rowIsDragRow(row)) {
		m_dropListener.dropPerformed(m_id,m_rowDragged,row);
	    }
	    m_rowDragged = row;
	}
    }

    /**
     * Receive mouse move notification.
     * 
     * @param e   The mouse event
     */
    public void mouseMoved(MouseEvent e) {
    }
}
