/*
 * Lists a single QOS entry whose name shows whether the QOS server is started or stopped, using
 * the static status held in LMIPPolicies. initialize must run before open, because open uses the
 * system taken from the container. open compares that system with the last one LMIPPolicies loaded
 * and requests a fresh QOS data load only when they differ.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.FilteringListManager;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;

public class LMQOS extends LMBase implements FilteringListManager
{
	private static int	COLUMN_NONE=0;
	private static int	COLUMN_ID=1;
	
	public void initialize(ObjectName container) {
		m_container = container;
		try {
			m_system = (AS400)container.getSystemObject();
		}
		catch (ObjectNameException e) {
			HandlerTasks.traceError("Unexpected object name exception.", e);
		}
	}
	
	public void open() {
		// m_lastSystem is static and shared, so switching to a container on another system
		// triggers a reload, while reopening on the same system reuses the status already loaded.
		if(!m_system.equals(LMIPPolicies.m_lastSystem)) { // has the system changed since the last load?
			LMIPPolicies.m_lastSystem=m_system;
			LMIPPolicies.requestQOSDataLoad(m_system);
		}
		m_listStatus = 3;
	}
	
	public int getItemCount() {
		return 1;
	}
	
	public ItemIdentifier itemAt( int index ) {
		ItemIdentifier id = new ItemIdentifier(index);

		// The status is read each time an item is built, so the name reflects the most recent
		// load.
		if(LMIPPolicies.m_bQOSServerStatus) {
			id.setName(getString("IDS_QOSISSTARTED"));		// get QOS Started data
		}
		else {
			id.setName(getString("IDS_QOSISSTOPPED"));		// get QOS Stopped data
		}
		id.setType("TYP.IPP.QOS");
		return id;
	}
	
	public int getAttributes( ItemIdentifier id ) {
		return 0;
	}
	
	public String getImageFile( ItemIdentifier id, int size) {
		return "com/ibm/as400/opnav/tcpipservers/tcpsvr16.gif";
	}
	
	public int getIconIndex( ItemIdentifier id, int size) {
		return 19;
	}
	
	public ColumnDescriptor[] getColumnInfo() {
		ColumnDescriptor[] columns = new ColumnDescriptor[1];
		
		columns[0] = new ColumnDescriptor(getString("IDS.IPP.QOS"), 100, 1);
		return columns;
	}
	
	public String getColumnData( ItemIdentifier id, int column) {
		return "";
	}
	
	public Object getListObject(ObjectName id) {
		return this;
	}
}
