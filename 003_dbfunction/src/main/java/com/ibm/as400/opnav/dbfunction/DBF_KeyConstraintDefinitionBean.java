package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_PrimaryKey;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.DBU_UniqueKey;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingException;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLGeneratedIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

/**
This class is the data bean for Constraint Name page.  The page is
used to display the values of a key constraint.

@see com.ibm.as400.opnav.dbfunction.DBF_KeyConstraintDefinition
*/
public class DBF_KeyConstraintDefinitionBean extends DBU_UTMDataBean
  {	
	/**
	 * Holds null until load or setConstraintName runs, so getConstraintName and
	 * getConstraintNameObject depend on one of those being called first.
	 */
	private DBU_SQLIdentifier m_constraintName = null;
	private ValueDescriptor[] m_cdConstraintName;
	private String m_sConstraintTypeLabel;
	private String m_sTableName;
	private ValueDescriptor[] m_cdTableName;
	private String m_sSchemaName;
	private ValueDescriptor[] m_cdSchemaName;
	private String[] m_sConstraintTypeSelection;
	private String m_sText;
	private DBU_DatabaseObject m_keyConstraint = null;
	private DBF_KeyConstraintDefinition m_kcd = null;
	private DBF_KeyColumnsSlosh m_columnSloshReference = null;
	

	/**
	Constructor
	@param keyc key constraint object
	@param kcd key constraint definition
	*/
	public DBF_KeyConstraintDefinitionBean( DBU_DatabaseObject keyc, DBF_KeyConstraintDefinition kcd )
	{
		m_keyConstraint = keyc;
		m_kcd = kcd;
	}

	/**
	Set the column reference panel
	@param slosh column slosh
	*/
	public void setSloshReference ( DBF_KeyColumnsSlosh slosh )
	{
		// The reference is only stored here; this class never reads it.
		m_columnSloshReference = slosh;
	}

	
	/**
	Retrieve the constraint name as a String
	@return the constraint name
	*/
    public String getConstraintName()
    {
        return(m_constraintName.toDisplay());
    }

	/**
	Set the constraint name.
	@param sName new constraint name
	@exception IllegalUserDataException if the name is invalid
	*/
    public void setConstraintName(String sName) throws IllegalUserDataException 
    {
			 try
			 { 
		   	 // The input is accepted either as an SQL identifier or as the system-generated name.
		   	 // Naming errors are turned into IllegalUserDataException so the page can report them.
		   	 m_constraintName = DBU_NameFactory.createSQLIdentifierOrSystemGenerated(sName,DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER,m_env);
			 }
			 catch (DBU_NamingException e)
			 {
			 	throw e.toIllegalUserDataException(m_env);
			 }	      
    }


	/**
	Retrieve the constraint name choices: the current name and,
	where allowed, the system generated name.
	@return constraint names
	*/
    public ValueDescriptor[] getConstraintNameList()
    {
        return m_cdConstraintName;
    }

	/**
	Retrieve the constraint name object
	@return the constraint name
	*/
    public DBU_SQLIdentifier getConstraintNameObject()
    {
        return(m_constraintName);
    }


 
	/**
	Retrieve the display label for the constraint type
	@return the constraint type display label
	*/
	public String getConstraintTypeLabel()
	{
		return m_sConstraintTypeLabel;
	}

	/**
	Set the display label for the constraint type
	@param m_sConstraintTypeLabel constraint type display label
	*/
    public void setConstraintTypeLabel(String m_sConstraintTypeLabel) throws IllegalUserDataException
    {
        this.m_sConstraintTypeLabel = m_sConstraintTypeLabel;
    }


	/**
	Retrieve the constraint type
	@return the constraint type
	*/
    public String[] getConstraintTypeSelection()
    {
        return(m_sConstraintTypeSelection);
    }

	/**
	Set the constraint type
	@param m_sConstraintTypeSelection constraint type
	*/
    public void setConstraintTypeSelection(String[] m_sConstraintTypeSelection) throws IllegalUserDataException
    {
        this.m_sConstraintTypeSelection = m_sConstraintTypeSelection;
    }










	/**
	Retrieve the String table name
	@return the table name
	*/
    public String getTableName()
    {
        return(m_sTableName);
    }

	/**
	Set the table name
	@param m_sTableName table name
	*/
    public void setTableName(String m_sTableName)throws IllegalUserDataException
    {
    	this.m_sTableName = m_sTableName;
    }
    
	/**
	Retrieve table names and icons for previewlist
	@return Array of table names and icons
	*/
	 public ValueDescriptor[] getTableNameList()
	 {
	 	 return m_cdTableName;
	 }

	/**
	Retrieve the String schema name
	@return the schema name
	*/
    public String getSchemaName()
    {
        return(m_sSchemaName);
    }

	/**
	Set the Schema name
	@param m_sSchemaName schema name
	*/
    public void setSchemaName(String m_sSchemaName) throws IllegalUserDataException
    {
    	this.m_sSchemaName = m_sSchemaName;
    }
        
	/**
	Retrieve schema names and icons for previewlist
	@return Array of schema names and icons
	*/
	 public ValueDescriptor[] getSchemaNameList()
	 {
	 	 return m_cdSchemaName;
	 }

	

	/**
	Retrieve the constraint text
	@return the constraint text
	*/
    public String getText()
    {
        return(m_sText);
    }

	/**
	Set the constraint text
	@param m_sText constraint text
	*/
    public void setText(String m_sText)
    {
    	// Validation uses a limit of 50 and runs before the field is assigned.
    	DBU_DatabaseObject.validateTextOrComment(m_sText,50,m_env);
        this.m_sText = m_sText;
    }




	public Capabilities getCapabilities() { return null; }

	public void verifyChanges() throws IllegalUserDataException {}
	
	

	/**
	 * Nothing is written on save; the bean only holds values for the page.
	 */
	public void save()
	{
	}


	/**
	 * With no constraint, this sets defaults: a generated name, the unique type, empty table and
	 * schema lists, and empty text. Otherwise every field is copied from the existing key.
	 */
	public void load()
	{
     	// The generated identifier serves two purposes: it is the default name for a new
     	// constraint, and the existing name is compared against it to tell whether that name was
     	// system generated.
     	DBU_SQLIdentifier genId = new DBU_SQLGeneratedIdentifier(m_env);
     	if (m_keyConstraint == null)
     	{
	 		m_constraintName = genId;
			 m_cdConstraintName = new ValueDescriptor[1];
			 m_cdConstraintName[0] = new ValueDescriptor("System Generated",genId.toDisplay());
			 m_sConstraintTypeLabel = "";
			 m_sConstraintTypeSelection = new String [1];
			 m_sConstraintTypeSelection[0] = "CONSTRAINT_TYPE_UNIQUE";
			 m_sTableName = "";
			 m_cdTableName = new ValueDescriptor[0];
			 m_sSchemaName = "";
			 m_cdSchemaName = new ValueDescriptor[0];
			 m_sText = "";
		 }
		 else
		 {
		       m_constraintName = m_keyConstraint.getLongNameObj();
		       
   		      // Check if name is system generated
 		       boolean bSystemGenerated = m_constraintName.equals(genId);
		       
		       // A second "System Generated" choice is offered only for a unique or primary key
		       // whose getObjectState() returns 1 and whose name is not already the generated one.
		       // Otherwise the list holds just the current name.
		       boolean bValidSavedKey = ((m_keyConstraint instanceof DBU_UniqueKey && ((DBU_UniqueKey)m_keyConstraint).getObjectState() == 1) ||
								   		  (m_keyConstraint instanceof DBU_PrimaryKey&& ((DBU_PrimaryKey)m_keyConstraint).getObjectState() == 1));
	       if (bValidSavedKey && !bSystemGenerated)
	       {
			 	 // Slot 0 is filled after this branch, so both array sizes share the same first
			 	 // entry: the existing name.
			 	 m_cdConstraintName = new ValueDescriptor[2];											
			 	 m_cdConstraintName[1] = new ValueDescriptor("System Generated",genId.toDisplay());
	       }
 		 	 else
 		 	 	 m_cdConstraintName = new ValueDescriptor[1];

	 		  // Copy the existing name
	        m_cdConstraintName[0] = new ValueDescriptor("Constraint name",m_constraintName.toDisplay());
			 	m_sConstraintTypeLabel = ( "PRIMARY KEY".equals(m_keyConstraint.getType()) ? 
			 		                       m_env.getString("PRIMARY_KEY_LOWERCASE") : 
			 		                       m_env.getString("UNIQUE_KEY"));
			 	m_sConstraintTypeSelection = new String [1];
			 	m_sConstraintTypeSelection[0] = ( "PRIMARY KEY".equals(m_keyConstraint.getType())
			 		           ? "CONSTRAINT_TYPE_PRIMARY" :
			 		           "CONSTRAINT_TYPE_UNIQUE");
			 	 // Store the table information
			 	 DBU_Table table = null;
 		         DBU_SystemIdentifier systemName = null;
		 		 String sTableName = null;
		 		 if (m_keyConstraint instanceof DBU_UniqueKey)
		 		 {
			         table = ((DBU_UniqueKey)m_keyConstraint).getConstrainedTable();
		 		     sTableName = table.getDisplayName(m_env);
			         systemName = table.getSchemaNameObj();
		 		 }
		 		 else if (m_keyConstraint instanceof DBU_PrimaryKey)
		 		 {
		 		 	 table = ((DBU_PrimaryKey)m_keyConstraint).getConstrainedTable();
		 		 	 sTableName = table.getDisplayName(m_env);
		 		 	 systemName = table.getSchemaNameObj();
		 		 }
		 	   m_sTableName = sTableName;
		 	  m_cdTableName = new ValueDescriptor[1];
			 	m_cdTableName[0] = new ValueDescriptor(sTableName,sTableName);
			          // If the constraint is neither a unique nor a primary key, the table stays
			          // null and "TB" is passed as the type for the icon lookup. In that case the
			          // table name and its descriptor are null.
			          m_cdTableName[0].setImageSrc( DBU_Tools.getIconPathForDBObject(table == null ? "TB":table.getType(), table) );
       
      
     		 // Without a schema name, the schema field is empty and the schema list has no
     		 // entries.
     		 if (systemName == null)
     		 {
				 m_sSchemaName = "";
				 m_cdSchemaName = new ValueDescriptor[0];
			 }
			 else
			 {
			    m_sSchemaName = systemName.toDisplay();
			    
			    // Get the schema list object
			    DBU_DatabaseObjectList schemaList = new DBU_DatabaseObjectList();
			    // A failure to fetch the schema object is only traced, so load still completes.
			    // The descriptors are then built from an empty list.
			    try
			    {
			      schemaList.addElement(new DBU_SchemaListStoredProcedureCaller(m_env).getSchemaObject(systemName));
			    }
			   catch (Exception e) {DBU_Tools.trace("Failed to get schema object",e);}
				m_cdSchemaName = DBU_Tools.makeDBListIntoValueDescriptors(schemaList,true,"SN",m_env);	
			}
			m_sText = m_keyConstraint.getText();

		}
	}	


	
	private static String getCopyright()
	{
		return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
	}



}


  // end of DBF_KeyConstraintDefinitionBean
