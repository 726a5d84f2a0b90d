/*
 * Lets a JTable show and edit a cell as a check box, accepting Boolean, String or ItemDescriptor
 * cell values. getTableCellEditorComponent records the cell, table and starting state.
 * stopCellEditing writes the new Boolean back to the table model at that cell, and
 * cancelCellEditing restores the starting state. Listeners are then notified in both cases.
 * Rendering uses a new check box per call, so drawing other cells never changes the editor's own
 * state.
 */
package com.ibm.as400.opnav.ippolicies;

import java.awt.Color;
import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class UICheckBoxCell extends JCheckBox implements TableCellEditor, TableCellRenderer {
    
    /**
     * Set by getTableCellEditorComponent and read by stopCellEditing, so editing must start before
     * it can be stopped.
     */
    protected int m_iRow;
    protected int m_iCol;
    protected JTable m_Table;

    Vector m_vListeners;
    protected transient ChangeEvent m_ChangeEvent = null;

    /**
     * Remembered when editing starts so that cancelling can put the check box back as it was.
     */
    transient boolean m_bOriginalValue;
    
public UICheckBoxCell() {
	super();
	m_vListeners = new Vector();
}
public void addCellEditorListener(javax.swing.event.CellEditorListener newListener) {
	m_vListeners.addElement(newListener);
}
public void cancelCellEditing() {
	fireEditingCanceled();
}
/**
 * Reports the state as a Boolean, matching what stopCellEditing() writes to the model.
 */
public Object  getCellEditorValue() {
	return new Boolean(isSelected());
	
}
/**
 * A String is true only for "true" in any case, via Boolean(String). An ItemDescriptor title must
 * be exactly "true" or "1"; its name becomes the label. Any other value starts unchecked.
 */
public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	Boolean b = new Boolean(false);

	if(value instanceof Boolean) {
		b = (Boolean)value;
	}
	else if(value instanceof String) {
		String s = (String)value;
		b = new Boolean(s);
	}
	else if(value instanceof com.ibm.ui.framework.swing.ItemDescriptor) {
		com.ibm.ui.framework.swing.ItemDescriptor id = (com.ibm.ui.framework.swing.ItemDescriptor)value;

		setText(id.getName());

		String s = id.getTitle();
		if(s.equals(Boolean.TRUE.toString()) || s.equals("1")) {
			b = new Boolean(true);
		}	

	}
	
	setSelected(b);

	m_iRow = row;
	m_iCol = column;
	m_Table= table;
	// Moves the table selection to the edited cell, both row and column.
	table.setRowSelectionInterval(row, row);
	table.getSelectionBackground();

	table.setColumnSelectionInterval(column, column);

	m_bOriginalValue = b.booleanValue();

	setBackground(Color.white);
	setForeground(Color.black);
	setBorder(BorderFactory.createLineBorder(table.getSelectionBackground()));
	setOpaque(true);

	return this;
}
public boolean isCellEditable(EventObject event) {
	return true;
}
public void removeCellEditorListener(javax.swing.event.CellEditorListener newListener) {
	 m_vListeners.removeElement(newListener);
}
public boolean shouldSelectCell(EventObject anEvent) {
	return true;
}
public boolean stopCellEditing() {
	Boolean newValue = new Boolean(isSelected());	 
	// The model is updated before listeners hear of the stop, so they read the new value.
	m_Table.getModel().setValueAt(newValue, m_iRow, m_iCol);
	fireEditingStopped();

	return true;
}
public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	Boolean b = new Boolean(false);

	table.getModel().getValueAt(row, column);
	try {
		javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
	}
	catch(Exception e) {

	}

	// A new check box per call; returning this instance would overwrite the state of the cell
	// being edited.
	JCheckBox cb = new JCheckBox();

	if(value instanceof Boolean) {
		b = (Boolean)value;
	}
	else if(value instanceof String) {
		String s = (String)value;
		b = new Boolean(s);
	}
	else if(value instanceof com.ibm.ui.framework.swing.ItemDescriptor) {
		com.ibm.ui.framework.swing.ItemDescriptor id = (com.ibm.ui.framework.swing.ItemDescriptor)value;

		cb.setText(id.getName());

		String s = id.getTitle();
		if(s.equals(Boolean.TRUE.toString()) || s.equals("1")) {
			b = new Boolean(true);
		}
	}

	
	cb.setSelected(b);


	// Selected cells get an opaque white background. Unselected ones stay transparent so the
	// table's own background shows through.
	if(isSelected) {
		cb.setBackground(Color.white);
		cb.setForeground(Color.black);
		cb.setOpaque(true);
		cb.setBorder(BorderFactory.createLineBorder(table.getSelectionBackground()));
	}
	else {
		cb.setOpaque(false);
		cb.setBorder(BorderFactory.createLineBorder(table.getSelectionBackground()));
	}

	return cb;
}

	
private void fireEditingCanceled() {
	// Restored before listeners are told, so getCellEditorValue then reports the pre-edit state.
	setSelected(m_bOriginalValue);

	ChangeEvent ce = new ChangeEvent(this);
	// Listeners are called from the last registered to the first.
	for(int i = m_vListeners.size() - 1; i >= 0; i--) {
		CellEditorListener listener = (CellEditorListener)m_vListeners.elementAt(i);
		listener.editingCanceled(ce);
	}
}
private void fireEditingStopped() {
	ChangeEvent ce = new ChangeEvent(this);
	for(int i = m_vListeners.size() - 1; i >= 0; i--) {
		CellEditorListener listener = (CellEditorListener)m_vListeners.elementAt(i);
		listener.editingStopped(ce);
	}
}
}
