/*
 * Backs the name, schema and text fields of the distinct type dialog and turns them into a
 * DBU_DistinctType that describes the wanted result. load() fills the fields either for a new type
 * in a given schema or from an existing type, and sets m_bCreateMode to match. The setters
 * normalize or validate user input. verifyChanges() combines the fields with the data type bean's
 * current type into m_typeWithUpdates, which the dialog turns into a script.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_DistinctType;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

public class DBF_DistinctTypeDefinitionBean extends DBU_UTMDataBean implements DataBean {

	private ValueDescriptor[] m_cdDistinctTypeSchema;
	private String  m_sDistinctTypeName;
	private String  m_sDistinctTypeSchema;
	private String  m_sDistinctTypeText;
	public DBU_DatabaseObject m_dbObj = null;
	public DBU_DistinctType m_typeWithUpdates = null;
	public DBF_DataTypeBean m_dataTypeBean;
	public boolean m_bCreateMode = false;

	
	public DBF_DistinctTypeDefinitionBean(DBU_DatabaseObject dbObj) {
		m_dbObj = dbObj;
	}


	public String getDistinctTypeName() {
		return m_sDistinctTypeName;
	}


	public void setDistinctTypeName(String long_name) throws IllegalUserDataException {
		try {
			// The name is normalized with makeGoodName; any failure there becomes an
			// IllegalUserDataException carrying the same message.
			m_sDistinctTypeName = new DBU_Tools().makeGoodName(long_name, m_env);
		} catch (Exception e) {
			throw new IllegalUserDataException(e.getMessage());
		}
	}


	public String getDistinctTypeSchema() {
		return m_sDistinctTypeSchema;
	}


	public void setDistinctTypeSchema(String schema) throws IllegalUserDataException {
		m_sDistinctTypeSchema = schema;
	}
	
	
	public ValueDescriptor[] getDistinctTypeSchemaList() {
		return m_cdDistinctTypeSchema;
	}
	
	
	public String getDistinctTypeText() {
		return m_sDistinctTypeText;
	}


	public void setDistinctTypeText(String text) throws IllegalUserDataException {
		
		// The text is validated with the limit 50 before it is stored; if validation throws, the
		// previous text is kept.
		DBU_DatabaseObject.validateTextOrComment(text, 50, m_env);
		m_sDistinctTypeText = text;
	}


	public void setDataTypeBean(DBF_DataTypeBean dataTypeBean) {
		m_dataTypeBean = dataTypeBean;
	}
	
	
	public Capabilities getCapabilities() {
		return null;
	}
	
	
	public void verifyChanges() throws IllegalUserDataException {	
		// Builds a fresh object on each call, so repeated calls reflect only the latest field
		// values; m_dataTypeBean must already have been set through setDataTypeBean.
		m_typeWithUpdates = new DBU_DistinctType(getDistinctTypeName(), getDistinctTypeSchema());
		m_typeWithUpdates.setText(getDistinctTypeText());
		m_typeWithUpdates.m_dataType = m_dataTypeBean.getDataTypeObject();
		// In edit mode the original object is attached as the clone of the new one; in create mode
		// nothing is attached.
		if (!m_bCreateMode) {
			m_typeWithUpdates.setClone((DBU_DistinctType)m_dbObj);
		} 
	}
	

	/**
	 * Nothing to store here, because verifyChanges reads the field values back through the
	 * getters.
	 */
	public void save() {
	}
	
	
	public void load() {
		
		// Make sure all members are initialized to something rather than null.
	    m_cdDistinctTypeSchema = new ValueDescriptor[0];	    
	    m_sDistinctTypeName = "";
	    m_sDistinctTypeSchema = "";
	    m_sDistinctTypeText = "";		
		
	    // Populate members if possible.
		if (m_dbObj instanceof DBU_Schema) {
			// A schema as the target object means a new type is being created: the choice list
			// holds the user's schemas and preselects the one passed in, and a failed list lookup
			// is only traced, leaving an empty list.
			m_bCreateMode = true;
			try {
				DBU_SchemaListStoredProcedureCaller caller = new DBU_SchemaListStoredProcedureCaller(m_env);
				m_cdDistinctTypeSchema = caller.getUsersSchemaListValueDescriptors("DTS");				
			} catch (Exception e) {
				DBU_Tools.trace("Could not retrieve schema list", e);
			}
			m_sDistinctTypeSchema = m_dbObj.getShortName();
		} else {	
			// Otherwise the object is an existing type: the list holds only its own schema, and
			// the fields are copied from the object; if the schema object can't be fetched, the
			// list is built from an empty object list.
			m_bCreateMode = false;
			DBU_DatabaseObjectList dol = new DBU_DatabaseObjectList();
			try {
				dol.addElement(new DBU_SchemaListStoredProcedureCaller(m_env).getSchemaObject(m_dbObj.getSchema()));
			} catch (Exception e) {
				DBU_Tools.trace("Failed to get schema object", e);
			}
			m_cdDistinctTypeSchema = DBU_Tools.makeDBListIntoValueDescriptors(dol, true, "DTS", m_env);	
			m_sDistinctTypeName = m_dbObj.getDisplayName(m_env);
			m_sDistinctTypeSchema = m_dbObj.getSchema();
			m_sDistinctTypeText = m_dbObj.getText();
		} 
	}
	
	
	private static String getCopyright() {
		return "Program number: 5761-XE1 (C)Copyright Example Vendor 1999, 2007";
	}
	
}
