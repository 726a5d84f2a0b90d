/*
 * Tracks edits to a VPN identifier's type, length and data. Each setter stores the new value and
 * raises the change flag only when it differs from the current one, and nothing here clears the
 * flag once it is set.
 */
package com.ibm.as400.opnav.ippolicies;

public class DSdbID extends VPNIdentifier {
	private boolean m_hasChanged=false;
	
	public int getDataType() {
		return this.m_dataType;
	}
	
	public void setDataType(int dataType) {
		if(this.m_dataType==dataType) {
			return;
		}
		this.m_dataType=dataType;
		setChanged();
	}
	
	public int getDataLength() {
		return this.m_dataLength;
	}
	
	public void setDataLength(int dataLength) {
		if(this.m_dataLength==dataLength) {
			return;
		}
		this.m_dataLength=dataLength;
		setChanged();
	}
	
	public byte[] getData() {
		return this.m_data;
	}
	
	public void setData(byte[] data) {
		boolean hasChanged=false;
		
		// Arrays of equal length are compared byte by byte, so setting identical contents leaves
		// the flag as it was. A different length always replaces the array and marks it changed.
		if(this.m_data.length==data.length) {
			for(int i=0;i<this.m_data.length;++i) {
				if(this.m_data[i]!=data[i]) {
					hasChanged=true;
				}
			}
			if(hasChanged==false) {
				return;
			}
		}
		this.m_data=data;
		setChanged();
	}
	
	private void setChanged() {
		m_hasChanged=true;
	}
	
	public boolean hasChanged() {
		return m_hasChanged;
	}
}
