/*
 * Holds the values and choice lists for defining a foreign key constraint and checks the chosen
 * parent key before the definition is accepted. load() fills a string field and a ValueDescriptor
 * choice list for each property: constraint name, base table and schema, parent schema, parent
 * table and parent key, and the delete and update rules. The framework reads and writes these
 * through the getters and setters, and verifyChanges() compares the parent key with the foreign
 * key columns. Some lists are filled by the DBF_ForeignKeyConstraintDefinition passed in, and the
 * parent key columns go to the shared DBF_ColumnGridBean. load() must run before the getters, and
 * setSloshReference() before verifyChanges().
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Column;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_ForeignKey;
import com.ibm.as400.opnav.dbutil.DBU_Key;
import com.ibm.as400.opnav.dbutil.DBU_PrimaryKey;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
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
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

public class DBF_ForeignKeyConstraintDefinitionBean extends DBU_UTMDataBean
{
	/**
	 * Current constraint name; load() sets it to a generated identifier for a create or to the
	 * existing key's name for an edit, so getConstraintName() needs load() to have run first.
	 */
	private DBU_SQLIdentifier m_constraintName = null;
	/**
	 * Each m_cd array is the choice list shown for the matching string field; the string holds the
	 * display value of the current selection.
	 */
	private ValueDescriptor[] m_cdConstraintName;
	private String m_sTableName;
	private ValueDescriptor[] m_cdTableName;
	private String m_sSchemaName;
	private ValueDescriptor[] m_cdSchemaName;
	private String m_sParentTableSchema;
	private ValueDescriptor[] m_cdParentTableSchema;
	private String m_sParentTableName;
	private ValueDescriptor[] m_cdParentTableName;
	private String m_sParentTableKeyConstraintName;
	private ValueDescriptor[] m_cdParentTableKeyConstraintName;
	private String m_sOnDeleteAction;
	private ValueDescriptor[] m_cdOnDeleteAction;
	private String m_sOnUpdateAction;
	private ValueDescriptor[] m_cdOnUpdateAction;
	private String m_sText;

	/**
	 * Collaborators: the target schema, the existing foreign key (null means a new constraint),
	 * the definition object that fills the parent table and key lists, the grid that shows parent
	 * key columns, and the column chooser read by verifyChanges().
	 */
	private DBU_Schema m_schema = null;
	private DBU_ForeignKey m_foreignKey = null;
	private DBF_ForeignKeyConstraintDefinition m_fkcd = null;
	private DBF_ColumnGridBean m_ptkcgb = null;
	private DBF_KeyColumnsSlosh m_columnSloshReference = null;

	/**
	 * Only stores references; no list or field is filled until load() runs.
	 */
	public DBF_ForeignKeyConstraintDefinitionBean(DBF_ForeignKeyConstraintDefinition fkcd, DBU_ForeignKey foreignKey, DBU_Schema schema, DBF_ColumnGridBean ptkcgb)
	{
		m_fkcd = fkcd;
		m_foreignKey = foreignKey;
		m_schema = schema;
		m_ptkcgb = ptkcgb;
	}

	/**
	 * Must be called before verifyChanges() whenever a primary or unique parent key can be found,
	 * because that check reads the chosen foreign key columns from this object.
	 */
	public void setSloshReference(DBF_KeyColumnsSlosh columnSlosh)
	{
		m_columnSloshReference = columnSlosh;
	}

// Getters and setters

	public String getConstraintName()
	{
		return m_constraintName.toDisplay();
	}

	/**
	 * The text goes through the name factory, so it is stored as an SQL identifier or a
	 * system-generated one; a naming failure becomes an IllegalUserDataException so the framework
	 * reports it as bad input and the previous name is kept.
	 */
	public void setConstraintName(String constraintName) throws IllegalUserDataException
	{
		try
		{
		    m_constraintName = DBU_NameFactory.createSQLIdentifierOrSystemGenerated(
                                    constraintName,
                                    DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER,
									m_env);
		}
		catch (DBU_NamingException nameException)
		{
			throw nameException.toIllegalUserDataException(m_env);
		}
	}

	public ValueDescriptor[] getConstraintNameList()
	{
		return m_cdConstraintName;
	}

	public DBU_SQLIdentifier getConstraintNameObject()
	{
		return m_constraintName;
	}

	public String getTableName()
	{
		return m_sTableName;
	}

	public void setTableName(String tableName) throws IllegalUserDataException
	{
		m_sTableName = tableName;
	}

	public ValueDescriptor[] getTableNameList()
	{
		return m_cdTableName;
	}

	public String getSchemaName()
	{
		return m_sSchemaName;
	}

	public void setSchemaName(String schemaName) throws IllegalUserDataException
	{
		m_sSchemaName = schemaName;
	}

	public ValueDescriptor[] getSchemaNameList()
	{
		return m_cdSchemaName;
	}

	public String getParentTableSchema()
	{
		return m_sParentTableSchema;
	}

	public void setParentTableSchema(String parentTableSchema) throws IllegalUserDataException
	{
		m_sParentTableSchema = parentTableSchema;
	}

	public ValueDescriptor[] getParentTableSchemaList()
	{
		return m_cdParentTableSchema;
	}

	public String getParentTableName()
	{
		return m_sParentTableName;
	}

	public void setParentTableName(String parentTableName) throws IllegalUserDataException
	{
		m_sParentTableName = parentTableName;
	}

	public ValueDescriptor[] getParentTableNameList()
	{
		return m_cdParentTableName;
	}

	/**
	 * Lets other code replace the parent table choices, for example after the parent schema
	 * changes; verifyChanges() later looks up the selected table in this list.
	 */
	public void setParentTableNameList(ValueDescriptor[] vdList)
	{
		m_cdParentTableName = vdList;
	}

	public String getParentTableKeyConstraintName()
	{
		return m_sParentTableKeyConstraintName;
	}

	public void setParentTableKeyConstraintName(String tableKeyName) throws IllegalUserDataException
	{
		m_sParentTableKeyConstraintName = tableKeyName;
	}

	public ValueDescriptor[] getParentTableKeyConstraintNameList()
	{
		return m_cdParentTableKeyConstraintName;
	}

	/**
	 * Replaces the parent key choices; verifyChanges() finds the selected key object by its
	 * display name in this list.
	 */
	public void setParentTableKeyConstraintNameList(ValueDescriptor[] vdList)
	{
		m_cdParentTableKeyConstraintName = vdList;
	}

	public String getOnDeleteAction()
	{
		return m_sOnDeleteAction;
	}

	public void setOnDeleteAction(String deleteRule) throws IllegalUserDataException
	{
		m_sOnDeleteAction = deleteRule;
	}

	public ValueDescriptor[] getOnDeleteActionList()
	{
		return m_cdOnDeleteAction;
	}

	public String getOnUpdateAction()
	{
		return m_sOnUpdateAction;
	}

	public void setOnUpdateAction(String updateRule) throws IllegalUserDataException
	{
		m_sOnUpdateAction = updateRule;
	}

	public ValueDescriptor[] getOnUpdateActionList()
	{
		return m_cdOnUpdateAction;
	}

	public String getText()
	{
		return m_sText;
	}

	public void setText(String value)
	{
	    // If validation throws, the assignment below is skipped and the old text stays; the limit
	    // passed is 50.
	    DBU_DatabaseObject.validateTextOrComment(value, 50, m_env);
		m_sText = value;
	}


    /**
     * Maps the localized display string held in m_sOnDeleteAction back to its SQL keyword, e.g.
     * the text from getString("SET_TO_NULL") gives "SET NULL"; text matching none of the five
     * choices gives an empty string. m_sOnDeleteAction must be non-null, which load() ensures.
     */
    public String getSQLKeywordForDeleteRule()
	{
		if (m_sOnDeleteAction.equals(m_env.getString("NO_ACTION")))
			return "NO ACTION";
		else if (m_sOnDeleteAction.equals(m_env.getString("RESTRICT")))
			return "RESTRICT";
		else if (m_sOnDeleteAction.equals(m_env.getString("CASCADE")))
			return "CASCADE";
		else if (m_sOnDeleteAction.equals(m_env.getString("SET_TO_NULL")))
			return "SET NULL";
		else if (m_sOnDeleteAction.equals(m_env.getString("SET_TO_DEFAULT")))
			return "SET DEFAULT";
		else
			return "";
	}

    /**
     * Same mapping for the update rule, which offers only the two choices built in load(); any
     * other text gives an empty string.
     */
    public String getSQLKeywordForUpdateRule()
	{
		if (m_sOnUpdateAction.equals(m_env.getString("NO_ACTION")))
			return "NO ACTION";
		else if (m_sOnUpdateAction.equals(m_env.getString("RESTRICT")))
			return "RESTRICT";
		else
			return "";
	}

// The required methods
	public com.ibm.ui.framework.Capabilities getCapabilities()
	{
		return null;
	}

	/**
	 * Checks run in order: a parent table and a parent key must be chosen, then, when the key is a
	 * primary or unique key, the column count and each column's type and display length must
	 * match.
	 */
	public void verifyChanges() throws IllegalUserDataException
	{
		// Are the match details selected valid?
		if (getParentTableName() == null || getParentTableName().equals(""))
			throw new IllegalUserDataException(m_env.getString("SPECIFYTABLE"));
		if (getParentTableKeyConstraintName() == null || getParentTableKeyConstraintName().equals(""))
			throw new IllegalUserDataException(m_env.getString("PARENT_KEY_MUST_BE_SPECIFIED"));

		// The selected key name is resolved to its object through the choice list; if it is
		// neither a primary nor a unique key, keyObject stays null and no column checks are made.
		DBU_DatabaseObject dbo = (DBU_DatabaseObject)DBU_Tools.getUserObjectFromValueDescriptorList(getParentTableKeyConstraintNameList(), getParentTableKeyConstraintName());
		DBU_Key keyObject = null;
        if (dbo instanceof DBU_PrimaryKey)
        {
            keyObject = ((DBU_PrimaryKey)dbo).getKey();
        }
        else if (dbo instanceof DBU_UniqueKey)
        {
        	keyObject = ((DBU_UniqueKey)dbo).getKey();
        }

        if (keyObject != null)
        {
   			DBU_DatabaseObjectList keyColumnDatabaseObjects = m_columnSloshReference.getKeyColumns();
            // A parent key with 2 columns against 3 chosen foreign key columns fails here, before
            // any column is compared.
            if (keyObject.size() != keyColumnDatabaseObjects.size())
                throw new IllegalUserDataException(m_env.getString("KEYS_MUST_HAVE_SAME_COLUMN_COUNT"));

            // Now compare foreign and parent key columns.
            DBU_Table parentTable = (DBU_Table) DBU_Tools.getUserObjectFromValueDescriptorList(getParentTableNameList(), getParentTableName());
            // Parent columns are looked up in the key's own column order, so position i in both
            // lists names the pair that must match.
            DBU_DatabaseObjectList parentKeyColumnDatabaseObjects =
				parentTable.getColumnObjectsForGivenNames(keyObject.getColumnNames(), m_env);
            DBU_Column keyCol = null;
            DBU_Column parentCol = null;
            for (int i=0; i < keyColumnDatabaseObjects.size(); i++)
            {
   				keyCol = (DBU_Column)keyColumnDatabaseObjects.elementAt(i);
   				parentCol = (DBU_Column)parentKeyColumnDatabaseObjects.elementAt(i);

   				// Both the data type and the display length must be equal; e.g. two columns of the
   				// same type whose display lengths differ still fail the check.
   				if (!keyCol.getDataTypeObject().getDataType().equals(parentCol.getDataTypeObject().getDataType())
					|| !keyCol.getDisplayLength(m_env).equals(parentCol.getDisplayLength(m_env)))
					throw new IllegalUserDataException(m_env.getString("KEY_COLUMNS_MUST_MATCH"));
  			}
        }
	}

    private static String getCopyright()
    {
        return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007";
    }

/*
* Function:  save()
* Description: Does nothing.
*/
	@Override
	public void save()
	{
	}

/*
* Function:  load()
* Description: Fills the fields and value lists, either with defaults for a new
*              foreign key or from the existing foreign key.
*/
	@Override
	public void load()
	{
		// Generated identifier used as the default name for a create and as the comparison value
		// telling whether an existing key's name was system generated.
		DBU_SQLIdentifier nullid = new DBU_SQLGeneratedIdentifier(m_env);
		// If the existing foreign key object is null,
		// we know we are doing a create, i.e. no container object,
		// so the customer provides everything... let them know that.
		if (m_foreignKey == null)
		{
			// Create path: every field gets a default and the constraint name list offers only the
			// generated choice.
			m_constraintName = nullid;
			m_cdConstraintName = new ValueDescriptor[1];
		    m_cdConstraintName[0] = new ValueDescriptor("System Generated",
                                                        m_constraintName.toDisplay());

            // Initialize parent table list to current schema library
            try
            {
				DBU_SchemaListStoredProcedureCaller sc = new DBU_SchemaListStoredProcedureCaller(m_env);
                // Schema choices are the user's schemas filtered to the target schema's ASP group;
                // if the lookup throws, the list is empty and the failure is only traced, so
                // load() still finishes.
                m_cdParentTableSchema = DBU_Tools.makeDBListIntoValueDescriptors(
										sc.getUsersSchemaObjectListFilteredToASP(m_schema.getASPGroupName()),
											true,
											"parenttable",
											m_env);
            }
            catch (Exception e)
            {
            	m_cdParentTableSchema = new ValueDescriptor[0];

				DBU_Tools.trace("Could not retrieve schema list", e);
            }
			// The parent schema defaults to the target schema, and the definition object is given
			// the matching schema object from the list just built, so the schema list must exist
			// before this lookup.
			m_sParentTableSchema = m_schema.getShortName();

		    m_fkcd.setParentTableList((DBU_Schema) DBU_Tools.getUserObjectFromValueDescriptorList(m_cdParentTableSchema, m_sParentTableSchema));

			// Delete choices are built in the order NO_ACTION, RESTRICT, CASCADE, SET_TO_NULL,
			// SET_TO_DEFAULT; their display strings are what getSQLKeywordForDeleteRule() matches
			// against.
			m_cdOnDeleteAction = new ValueDescriptor[5];

		    m_cdOnDeleteAction[0] = new ValueDescriptor("OnDeleteNoAction", m_env.getString("NO_ACTION"));

			m_cdOnDeleteAction[1] = new ValueDescriptor("OnDeleteRestrict", m_env.getString("RESTRICT"));

			m_cdOnDeleteAction[2] = new ValueDescriptor("OnDeleteCascade", m_env.getString("CASCADE"));

			m_cdOnDeleteAction[3] = new ValueDescriptor("OnDeleteSetToNull", m_env.getString("SET_TO_NULL"));

			m_cdOnDeleteAction[4] = new ValueDescriptor("OnDeleteSetToDefault", m_env.getString("SET_TO_DEFAULT"));

			m_sOnDeleteAction = m_env.getString("NO_ACTION");

			m_cdOnUpdateAction = new ValueDescriptor[2];

		    m_cdOnUpdateAction[0] = new ValueDescriptor("OnUpdateNoAction",m_env.getString("NO_ACTION"));

		    m_cdOnUpdateAction[1] = new ValueDescriptor("OnUpdateRestrict",m_env.getString("RESTRICT"));

			m_sOnUpdateAction = m_env.getString("NO_ACTION");

			// Base table, schema and text start empty for a create, with empty choice lists for
			// table and schema.
			m_sText = new String();

			m_sTableName = new String();
		    m_cdTableName = new ValueDescriptor[0];

			m_sSchemaName = new String();
		    m_cdSchemaName = new ValueDescriptor[0];

		}
		// If the existing foreign key is not null,
		// We are doing an EDIT (and repair starting from an existing FK).
		else
		{
			// Edit path: values come from the existing foreign key.
			m_constraintName = m_foreignKey.getLongNameObj();
			boolean nullConstraint = (m_constraintName.equals(nullid));

			// With object state 1 and a name that is not generated, two choices are offered: the
			// current name at index 0 and the generated name at index 1; otherwise only the
			// current name at index 0.
			if ((m_foreignKey.getObjectState() == 1) && (!nullConstraint))
			{
				m_cdConstraintName = new ValueDescriptor[2];
			    m_cdConstraintName[1] = new ValueDescriptor("System Generated",nullid.toDisplay());
			}
			else
				m_cdConstraintName = new ValueDescriptor[1];
		    m_cdConstraintName[0] = new ValueDescriptor("Constraint name", m_constraintName.toDisplay());

			DBU_Table parentTableObject = (DBU_Table)m_foreignKey.getParentTable();
			DBU_DatabaseObject parentKeyObject = m_foreignKey.getParentKeyObject();
			DBU_Key parentKey = m_foreignKey.getParentKey();

			// With no parent table, the schema choice is a single empty entry and the table shows
			// the FILE_NOT_FOUND text as both its value and its only choice.
			if (parentTableObject == null)
			{
				m_cdParentTableSchema = new ValueDescriptor[1];
			    m_cdParentTableSchema[0] = new ValueDescriptor("PTS",new String());
				m_sParentTableSchema = new String();

				m_cdParentTableName = new ValueDescriptor[1];

			    m_cdParentTableName[0] = new ValueDescriptor("PTN", m_env.getString("FILE_NOT_FOUND"));
				m_sParentTableName = m_env.getString("FILE_NOT_FOUND");
            }
			else
			{
                DBU_DatabaseObjectList databaseObjectList = new DBU_DatabaseObjectList();
                try
                {
                    // Object state 1 lists every user schema in the ASP group; any other state
                    // lists only the parent table's own schema. A failed lookup leaves the list
                    // empty or unchanged and is only traced.
                    if ( m_foreignKey.getObjectState() == 1)
                    {
                        DBU_SchemaListStoredProcedureCaller sc = new DBU_SchemaListStoredProcedureCaller(m_env);
                        databaseObjectList = sc.getUsersSchemaObjectListFilteredToASP(m_schema.getASPGroupName());
                    }
                    else
                    {
                        DBU_SchemaListStoredProcedureCaller sc = new DBU_SchemaListStoredProcedureCaller(m_env);
                        databaseObjectList.addElement(sc.getSchemaObject(parentTableObject.getSchemaNameObj()));
                    }
                }
                catch (Exception e)
                {
                    DBU_Tools.trace("Failed to retrieve schema object", e);
                }

    			m_cdParentTableSchema = DBU_Tools.makeDBListIntoValueDescriptors(databaseObjectList,true, "PTS", m_env);

				m_sParentTableSchema = parentTableObject.getSchemaNameObj().toDisplay();

                // With state 1 the parent table choices are filled by the definition object from
                // the selected schema; otherwise the only choice is the existing parent table.
                if (m_foreignKey.getObjectState() == 1)
                {
                    m_fkcd.setParentTableList((DBU_Schema) DBU_Tools.getUserObjectFromValueDescriptorList(
                                                                                m_cdParentTableSchema,
                                                                                m_sParentTableSchema));
                }
                else
    			{
                    DBU_DatabaseObjectList dboL = new DBU_DatabaseObjectList();
                    dboL.addElement(parentTableObject);
                    m_cdParentTableName = DBU_Tools.makeDBListIntoValueDescriptors(
                                                            dboL, true, "PTN", m_env);
				}
				m_sParentTableName = parentTableObject.getDisplayName(m_env);
			}

			// With no parent key object, the key choice is a single empty entry and the key name
			// is empty.
			if (parentKeyObject == null)
			{
				m_cdParentTableKeyConstraintName = new ValueDescriptor[1];
			    m_cdParentTableKeyConstraintName[0] = new ValueDescriptor("PTKCN",new String());
				m_sParentTableKeyConstraintName = new String();
			}
			else
			{
                // With state 1 the definition object fills the key choices from the parent table;
                // otherwise the only choice is the existing key. The key name is taken from the
                // foreign key in both cases.
                if (m_foreignKey.getObjectState() == 1)
                    m_fkcd.setParentTableKeyList(parentTableObject);
                else
                {
                    DBU_DatabaseObjectList dboL = new DBU_DatabaseObjectList();
                    dboL.addElement(parentKeyObject);
			        m_cdParentTableKeyConstraintName = DBU_Tools.makeDBListIntoValueDescriptors(dboL, true, "PTKCN", m_env);
                }
				m_sParentTableKeyConstraintName = m_foreignKey.getParentKeyName(m_env);
			}

	        // The existing rule's display text is kept as the value, and a full choice list is
	        // built only for object state 1; otherwise the list holds just that text.
	        m_sOnDeleteAction = m_foreignKey.getDisplayDeleteRule(m_env);
            if (m_foreignKey.getObjectState() == 1)
            {
    			m_cdOnDeleteAction = new ValueDescriptor[5];

                m_cdOnDeleteAction[0] = new ValueDescriptor("OnDeleteNoAction",
                                                    m_env.getString("NO_ACTION"));

    			m_cdOnDeleteAction[1] = new ValueDescriptor("OnDeleteRestrict",
                                                    m_env.getString("RESTRICT"));

    			m_cdOnDeleteAction[2] = new ValueDescriptor("OnDeleteCascade",
                                                    m_env.getString("CASCADE"));

    			m_cdOnDeleteAction[3] = new ValueDescriptor("OnDeleteSetToNull",
                                                    m_env.getString("SET_TO_NULL"));

    			m_cdOnDeleteAction[4] = new ValueDescriptor("OnDeleteSetToDefault",
                                                    m_env.getString("SET_TO_DEFAULT"));
            }
            else
            {
    			m_cdOnDeleteAction = new ValueDescriptor[1];

                m_cdOnDeleteAction[0] = new ValueDescriptor("Delete Action",
                                                             m_sOnDeleteAction);
            }

	        // Update rule follows the same pattern with two choices, NO_ACTION and RESTRICT, for
	        // object state 1.
	        m_sOnUpdateAction = m_foreignKey.getDisplayUpdateRule(m_env);
            if (m_foreignKey.getObjectState() == 1)
            {
    			m_cdOnUpdateAction = new ValueDescriptor[2];

                m_cdOnUpdateAction[0] = new ValueDescriptor("OnUpdateNoAction",
                                                     m_env.getString("NO_ACTION"));

                m_cdOnUpdateAction[1] = new ValueDescriptor("OnUpdateRestrict",
                                                     m_env.getString("RESTRICT"));
            }
            else
            {
    			m_cdOnUpdateAction = new ValueDescriptor[1];

                m_cdOnUpdateAction[0] = new ValueDescriptor("Update Action",
                                                             m_sOnUpdateAction);
            }

			// The grid gets the parent key's columns in key order, or null when there is no parent
			// table; the parent key is read only when a table exists.
			m_ptkcgb.setColumnList((parentTableObject==null
										? null
										: parentTableObject.getColumnObjectsForGivenNames(parentKey.getColumnNames(), m_env)
								   ));

	        // The base table is fixed for an edit: a single choice named after itself, with the
	        // table icon.
	        m_sTableName = m_foreignKey.getBaseTable().getDisplayName(m_env);
		    m_cdTableName = new ValueDescriptor[1];
		    m_cdTableName[0] = new ValueDescriptor(m_sTableName,m_sTableName);
			m_cdTableName[0].setImageSrc(DBU_Tools.getIconPathForDBObject("TB", (DBU_Table)m_foreignKey.getBaseTable()));

			// Without a schema name on the base table, the schema is empty with no choices;
			// otherwise a single choice is built from the schema object, and a failed lookup
			// leaves that list empty.
			if (m_foreignKey.getBaseTable().getSchemaNameObj() == null)
			{
				m_sSchemaName = new String();
		    	m_cdSchemaName = new ValueDescriptor[0];
			}
			else
			{
				DBU_SystemIdentifier schema = m_foreignKey.getBaseTable().getSchemaNameObj();
			    m_sSchemaName = schema.toDisplay();
			    DBU_DatabaseObjectList tempDBL = new DBU_DatabaseObjectList();

                try
			    {
					DBU_SchemaListStoredProcedureCaller sc = new DBU_SchemaListStoredProcedureCaller(m_env);
					tempDBL.addElement(sc.getSchemaObject(schema));
				}
                catch (Exception e)
                {
                	DBU_Tools.trace("Failed to retrieve schema object", e);
                }

			    m_cdSchemaName = DBU_Tools.makeDBListIntoValueDescriptors(tempDBL, true, "SN", m_env);

			}

			// The description text is copied without the length check that setText() applies.
			m_sText = m_foreignKey.getText();

		}
	}
}
