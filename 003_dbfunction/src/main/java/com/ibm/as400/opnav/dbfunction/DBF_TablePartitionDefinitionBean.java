/*
 * Backs a panel that edits one table partition: load() fills the name, number, schema, table and
 * include-flag fields and a four-column grid of key ranges from the DBU_TablePartition. While the
 * panel is in use the framework calls the getters and setters, and save() writes the name, number,
 * flags and each grid row's start and end value back into that partition and its keys. Dialog mode
 * 0 starts from system-generated placeholders, other modes read the partition, and mode 5 passes
 * true for the value columns' third ColumnDescriptor argument. Grid rows line up by index with the
 * partition's key list, so save() needs load() to have built the grid from that same list.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Column;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TablePartition;
import com.ibm.as400.opnav.dbutil.DBU_TablePartitionKey;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Vector;

/**
 * Bean for the UIM that displays Table Partition Definition.
 * <br>The panel enables the user to define table partitions.
 */

public class DBF_TablePartitionDefinitionBean extends DBU_UTMDataBean
{

  // private members
  private DBU_TablePartition m_partition = null;
  /**
   * Table whose columns load() searches to find each partition key column's data type.
   */
  private DBU_Table m_table = null;
  private DBF_TableDefinition m_td = null;
  /**
   * 0 gives placeholder values for a new partition, 5 locks the start and end value columns, and
   * any other value loads from m_partition.
   */
  private int m_dialogMode = 0;

  private String  m_sPartitionName;
  /**
   * One- or two-entry choice list for the name field, rebuilt by each load().
   */
  private ValueDescriptor[] m_vdPartitionName;
  private String  m_sPartitionNumber;
  private ValueDescriptor[] m_vdPartitionNumber;
  private String  m_sSchemaName;
  private ValueDescriptor[] m_vdSchemaName;
  private String  m_sTableName;
  private ValueDescriptor[] m_vdTableName;
  /**
   * Both flags start true in mode 0 and otherwise are copied from the partition.
   */
  private boolean m_bIncludeStartValues;
  private boolean m_bIncludeEndValues;
  
  // private members for the range key lists
  private ItemDescriptor[][] m_idRangeKey;
  /**
   * Built by load(); the grid constants below index both these descriptors and every row of
   * m_idRangeKey.
   */
  private ColumnDescriptor[] m_cdRangeKeyStructure;
  private int[] m_iRangeKeySelection;
  
  private static final int KEY_GRID_COLUMN_COUNT = 4;
  private static final int COLUMN_NAME_COLUMN    = 0;
  private static final int COLUMN_TYPE_COLUMN    = 1;
  private static final int START_VALUE_COLUMN    = 2;
  private static final int END_VALUE_COLUMN      = 3;


  // Public constructors
  
  public DBF_TablePartitionDefinitionBean(DBU_TablePartition partition, int iDialogMode, DBU_Table table, DBF_TableDefinition td)
  {
    super();
    m_partition  = partition;
    m_dialogMode = iDialogMode;
    m_table      = table;
    m_td         = td;
  }

  
  /**
   * Sets the partition object.
   */
  public void setPartitionObject(DBU_TablePartition partition)
  {
    m_partition = partition;
  }


  // PartitionName
  
  public ValueDescriptor[] getPartitionNameList()
  {
    return m_vdPartitionName;
  }
  

  public void setPartitionName(String sPartitionName) throws IllegalUserDataException
  {
    try
    {
	  // The localized SYSTEM_GENERATED placeholder is kept as given. Any other text must pass
	  // isGoodAS400Name, and the string it returns is stored, not the input. Any exception,
	  // including one from null input, becomes an IllegalUserDataException carrying its message.
	  if (sPartitionName.equals(m_env.getString("SYSTEM_GENERATED")))
	  {
		m_sPartitionName = sPartitionName;
	  }
	  else
	  {
	    // Check to see if partition name is a valid AS400 name
		DBU_Tools ge = new DBU_Tools();
	    m_sPartitionName = ge.isGoodAS400Name(sPartitionName, m_env, true);
 	  }
	}
    catch (Exception e)
    {
      throw new IllegalUserDataException(e.getMessage());
    }
  }
  

  public String getPartitionName()
  {
    return m_sPartitionName;
  }



  // PartitionNumber
  
  public ValueDescriptor[] getPartitionNumberList()
  {
    return m_vdPartitionNumber;
  }
  

  public void setPartitionNumber(String sPartitionNumber) throws IllegalUserDataException
  {
    try
    {
      // Apart from the placeholder, the trimmed text must parse as an int. For example " 7 " is
      // stored as "7", while "7a", a value beyond int range, or null raises
      // TABLE_PARTITION_NUMBER_INVALID.
      if (sPartitionNumber.equals(m_env.getString("SYSTEM_GENERATED")))
	  {
		m_sPartitionNumber = sPartitionNumber;
	  }
	  else
	  {
	    // Check for valid partition number
	    Integer.valueOf(sPartitionNumber.trim());
	    m_sPartitionNumber = sPartitionNumber.trim();
 	  }
	}
    catch (Exception e)
    {
      throw new IllegalUserDataException(m_env.getString("TABLE_PARTITION_NUMBER_INVALID"));
    }
  }
  

  public String getPartitionNumber()
  {
    return m_sPartitionNumber;
  }

  
  // SchemaName
  
  public ValueDescriptor[] getSchemaNameList()
  {
    return m_vdSchemaName;
  }
  

  public void setSchemaName(String sSchemaName) throws IllegalUserDataException
  {
    // Stored without checks; load() builds the matching choice list.
    m_sSchemaName = sSchemaName;
  }
  

  public String getSchemaName()
  {
    return m_sSchemaName;
  }
  
  // TableName
  
  public ValueDescriptor[] getTableNameList()
  {
    return m_vdTableName;
  }
  

  public void setTableName(String sTableName) throws IllegalUserDataException
  {
    m_sTableName = sTableName;
  }
  

  public String getTableName()
  {
    return m_sTableName;
  }

  
  // IncludeStartValues
  
  public void setIncludeStartValues(boolean bIncluded) throws IllegalUserDataException
  {
    m_bIncludeStartValues = bIncluded;
  }

  public boolean isIncludeStartValues()
  {
    return m_bIncludeStartValues;
  }

  
  // IncludeEndValues
  
  public void setIncludeEndValues(boolean bIncluded) throws IllegalUserDataException
  {
    m_bIncludeEndValues = bIncluded;
  }

  public boolean isIncludeEndValues()
  {
    return m_bIncludeEndValues;
  }

  // PartitionKey
  public void setRangeKeyRowsToBeRetrieved(int iStartIndex, int iNumRows)
  {
    // Does nothing, because load() builds every grid row at once.
    return; 
  }
  
  public void setRangeKeySelection(int[] iRangeKeySelection) throws IllegalUserDataException
  {
	  m_iRangeKeySelection = iRangeKeySelection;
  }
  
  public int[] getRangeKeySelection()
  {
	  return m_iRangeKeySelection;
  }
  
  public void setRangeKeyRowAt(int iRowIndex, ItemDescriptor[] rowContent)
      throws IllegalUserDataException
  {
    // Replaces a whole row. The index must be below the row count from the last load(), and
    // calling this before load() fails because the array is still null.
    m_idRangeKey[iRowIndex] = rowContent;
  }
  
  public ItemDescriptor[] getRangeKeyRowAt(int iRowIndex)
  {
    return m_idRangeKey[iRowIndex];
  }
  
  public int getRangeKeyRowCount()
  {
    // Equals the number of partition keys at the last load().
    return m_idRangeKey.length;
  }
  
  public int getRangeKeyRowStatus()
  {
	return 3;
  }
  
  public ColumnDescriptor[] getRangeKeyRowStructure()
  {
    return m_cdRangeKeyStructure;
  }

  
  public Capabilities getCapabilities()
  {
	  return null;
  }
  

  public void verifyChanges() throws IllegalUserDataException
  {

  }
  
  /**
   * Saves the changes in the panel to the partition
   */
  public void save()
  {
	  
    // The same text, either the placeholder or a validated name, goes to both the long and the
    // short name.
    m_partition.setLongName(getPartitionName());
    m_partition.setShortName(getPartitionName());
    m_partition.setPartitionNumber(getPartitionNumber());
    m_partition.setIncludeStartValues(isIncludeStartValues());
    m_partition.setIncludeEndValues(isIncludeEndValues());
	      
    // Update partition keys
    for (int iPartitionKey=0; iPartitionKey<m_partition.getParitionKeyList().size(); iPartitionKey++)
    {
      DBU_TablePartitionKey tpKey = (DBU_TablePartitionKey)m_partition.getParitionKeyList().elementAt(iPartitionKey);

      // determine whether the column is of string type
      String sColumnType = getRangeKeyRowAt(iPartitionKey)[COLUMN_TYPE_COLUMN].getTitle();
      boolean StringType = false;
      // Exact, case-sensitive matches. A type not listed, such as a numeric one, keeps its values
      // unquoted.
      if (sColumnType.equals("CHARACTER") ||
          sColumnType.equals("VARCHAR") ||
          sColumnType.equals("DATE") ||
          sColumnType.equals("TIME") ||
          sColumnType.equals("TIMESTAMP") ||
          sColumnType.equals("DATALINK") ||
          sColumnType.equals("BLOB") ||
          sColumnType.equals("CLOB") ||
          sColumnType.equals("DBCLOB"))
        StringType = true;

      // update start value
      String sTmpStartValue = getRangeKeyRowAt(iPartitionKey)[START_VALUE_COLUMN].getTitle();
      // Either the localized MINIMUM_VALUE shown in the drop-down or MINVALUE in any letter case
      // becomes the SQL keyword MINVALUE.
      if (   sTmpStartValue.equals(m_env.getString("MINIMUM_VALUE"))
          || sTmpStartValue.equalsIgnoreCase("MINVALUE"))
      {
        sTmpStartValue = "MINVALUE";
      }
      // Values of string-like columns are wrapped in single quotes unless they already start and
      // end with one: abc becomes 'abc', 'abc' stays unchanged, and an empty value becomes ''.
      if (   (! sTmpStartValue.equals("MINVALUE"))
          && StringType == true)
      {
        // If the value does not already have quotation marks, add them
        if (  sTmpStartValue.equals("")
            || sTmpStartValue.charAt(0) != '\''
            || sTmpStartValue.charAt(sTmpStartValue.length() - 1) != '\'')
        {
          sTmpStartValue = "'" + sTmpStartValue + "'";
        }
      }
      tpKey.setStartValue(sTmpStartValue);
      // The flag is derived from the value read back from tpKey, so it is true only when the
      // keyword itself was stored.
      tpKey.setStartWithMinValue(tpKey.getStartValue().equals("MINVALUE"));

      // update end value
      String sTmpEndValue = getRangeKeyRowAt(iPartitionKey)[END_VALUE_COLUMN].getTitle();
      // Mirrors the start-value handling, with MAXIMUM_VALUE or MAXVALUE becoming the keyword
      // MAXVALUE.
      if (   sTmpEndValue.equals(m_env.getString("MAXIMUM_VALUE"))
          || sTmpEndValue.equalsIgnoreCase("MAXVALUE"))
      {
        sTmpEndValue = "MAXVALUE";
      }
      if (   (! sTmpEndValue.equals("MAXVALUE"))
          && StringType == true)
      {
        // If the value does not already have quotation marks, add them
        if (  sTmpEndValue.equals("")
            || sTmpEndValue.charAt(0) != '\''
            || sTmpEndValue.charAt(sTmpEndValue.length() - 1) != '\'')
        {
          // For example, an end value of 2020-01-01 on a DATE column is stored as '2020-01-01'.
          sTmpEndValue = "'" + sTmpEndValue + "'";
        }
      }
      tpKey.setEndValue(sTmpEndValue);
      tpKey.setEndWithMaxValue(tpKey.getEndValue().equals("MAXVALUE"));
    }
    
  }
  
  /**
   * Loads the bean with values from the partition
   */
  public void load()
  {
    // New-partition mode: name and number show the placeholder as their only choice, and the
    // schema and table lists are left empty.
    if (m_dialogMode == 0)
    {
	  m_sPartitionName           = m_env.getString("SYSTEM_GENERATED");
	  m_vdPartitionName    = new ValueDescriptor[1];
	  // The descriptor title is literal text; its value is the localized placeholder, which
	  // setPartitionName accepts unchanged.
	  m_vdPartitionName[0] = new ValueDescriptor("System generated name", m_sPartitionName);

	  m_sPartitionNumber       = m_env.getString("SYSTEM_GENERATED");
	  m_vdPartitionNumber    = new ValueDescriptor[1];
	  m_vdPartitionNumber[0] = new ValueDescriptor("System generated number"
		                                          , m_sPartitionNumber);
	  m_bIncludeStartValues = true;
	  m_bIncludeEndValues   = true;
	  m_sSchemaName     = "";
	  m_vdSchemaName    = new ValueDescriptor[0];
	  m_sTableName      = "";
	  m_vdTableName     = new ValueDescriptor[0];
    }
    else
    {
	  boolean bPartitionNameIsSystemGenerated =
		m_partition.getLongName().equals(m_env.getString("SYSTEM_GENERATED"));
		
	  // When object state is 1 and the partition has a real name, slot 1 offers the placeholder as
	  // a second choice. Otherwise the list holds only the current name.
	  if (   m_partition.getObjectState() == 1
		  && ! bPartitionNameIsSystemGenerated )
	  {
		m_vdPartitionName    = new ValueDescriptor[2];
		m_vdPartitionName[1] = new ValueDescriptor("System generated name"
		                                          , m_env.getString("SYSTEM_GENERATED"));
	  }
	  else
	  {
		m_vdPartitionName = new ValueDescriptor[1];
	  }

	  // A placeholder name is kept as is so it still matches the SYSTEM_GENERATED check; a real
	  // name is shown through getDisplayName.
	  m_sPartitionName    = bPartitionNameIsSystemGenerated ?
									m_partition.getLongName() : m_partition.getDisplayName(m_env);
	  m_vdPartitionName[0] = new ValueDescriptor("Partition name", m_sPartitionName);
	  m_vdPartitionName[0].setImageSrc(DBU_Tools.getIconPathForDBObject(m_partition.getType(),m_partition));

	  boolean bPartitionNumberIsSystemGenerated =
		m_partition.getPartitionNumber().equals(m_env.getString("SYSTEM_GENERATED"));
		
	  // Same choice logic as for the name, applied to the partition number.
	  if (   m_partition.getObjectState() == 1
		  && ! bPartitionNumberIsSystemGenerated )
	  {
		m_vdPartitionNumber    = new ValueDescriptor[2];
		m_vdPartitionNumber[1] = new ValueDescriptor("System generated number"
		                                          , m_env.getString("SYSTEM_GENERATED"));
	  }
	  else
	  {
		m_vdPartitionNumber = new ValueDescriptor[1];
	  }

	  m_sPartitionNumber    = m_partition.getPartitionNumber();
	  m_vdPartitionNumber[0] = new ValueDescriptor("Partition number", m_sPartitionNumber);

	  // Taken from the partition's own table object, not from m_table.
	  m_sSchemaName = m_partition.getTableObject().getSchema();
	  DBU_DatabaseObjectList schemaList = new DBU_DatabaseObjectList();
	  try
	  {
	    // If the stored-procedure lookup throws, the error is only traced. The schema list then
	    // stays empty, while m_sSchemaName still holds the name.
	    schemaList.addElement(new DBU_SchemaListStoredProcedureCaller(m_env).getSchemaObject(m_sSchemaName));
	  } catch (Exception e) 
	  {
	    DBU_Tools.trace("Failed to get schema object", e);
	  }
	  
	  m_vdSchemaName = DBU_Tools.makeDBListIntoValueDescriptors(schemaList, true, "Schema name", m_env);

	  // The table list always has exactly one entry, carrying the table's icon.
	  m_sTableName   = m_partition.getTableObject().getDisplayName(m_env);
	  m_vdTableName = new ValueDescriptor[1];
	  m_vdTableName[0] = new ValueDescriptor("Table name", m_sTableName);
	  m_vdTableName[0].setImageSrc(DBU_Tools.getIconPathForDBObject(m_partition.getTableObject().getType(),m_partition.getTableObject()));

	  
	  m_bIncludeStartValues = m_partition.isIncludeStartValues();
	  m_bIncludeEndValues   = m_partition.isIncludeEndValues();

    }
	 
	// Initialize Partition Key information
    Vector vPartitionKeys = m_partition.getParitionKeyList();
    
    // Set range key structure; the column name and type columns are always
    // fixed, the start and end value columns only in dialog mode 5.
    boolean bReadOnly = (m_dialogMode == 5);
    
    // The grid's column order is name, type, start value, end value.
    m_cdRangeKeyStructure = new ColumnDescriptor[KEY_GRID_COLUMN_COUNT];
    m_cdRangeKeyStructure[COLUMN_NAME_COLUMN] = new ColumnDescriptor("COLUMN_NAME", m_env.getString("COLUMN_NAME"), true);
    m_cdRangeKeyStructure[COLUMN_TYPE_COLUMN] = new ColumnDescriptor("DATA_TYPE"  , m_env.getString("DATA_TYPE"),   true);
    m_cdRangeKeyStructure[START_VALUE_COLUMN] = new ColumnDescriptor("START_VALUE", m_env.getString("START_VALUE"), bReadOnly);
    m_cdRangeKeyStructure[END_VALUE_COLUMN]   = new ColumnDescriptor("END_VALUE",   m_env.getString("END_VALUE"),   bReadOnly);
    
	// populate drop-down list of specially treated values for start and end value
	if (! bReadOnly)
	{
	  // The single drop-down entry in each value column is the localized minimum or maximum text,
	  // which save() maps to the SQL keyword.
	  m_cdRangeKeyStructure[START_VALUE_COLUMN].setEnumeratedValues(new String[] {m_env.getString("MINIMUM_VALUE")});
	  m_cdRangeKeyStructure[END_VALUE_COLUMN]  .setEnumeratedValues(new String[] {m_env.getString("MAXIMUM_VALUE")});
	}

    // put values in four columns
    m_idRangeKey = new ItemDescriptor[vPartitionKeys.size()][KEY_GRID_COLUMN_COUNT];
    // A one-name search vector that is cleared and refilled for each key.
    Vector vColumn = new Vector();

    for (int iPartitionKey=0; iPartitionKey<vPartitionKeys.size(); iPartitionKey++)
    {
      DBU_TablePartitionKey tpKey = (DBU_TablePartitionKey)vPartitionKeys.elementAt(iPartitionKey);
      // The key's hash code gives unique-looking item IDs for each cell of a row, such as
      // Column123 and Type123.
      String sPortfolioKey = String.valueOf(Math.abs(tpKey.hashCode()));

      // Data type of the key column, empty if the column is not found
      String sColumnType = "";
      
      // locate the column with the matching name from the table
      vColumn.removeAllElements();
      vColumn.addElement(tpKey.getColumnName());

      // The returned vector replaces vColumn and is cleared on the next pass. When no column
      // matches it is empty, and the type cell stays blank.
      vColumn = m_table.getColumnObjectsForGivenNames(vColumn, m_env);
      if (vColumn.size() > 0)
    	{

    	  DBU_Column column = (DBU_Column)vColumn.elementAt(0);
    	  // This type text is what save() later compares against its list of string-like types.
    	  sColumnType =  column.getDataTypeObject().getDataType();

    	}
        
      m_idRangeKey[iPartitionKey][COLUMN_NAME_COLUMN] = new ItemDescriptor("Column" + sPortfolioKey, tpKey.getColumnName());
      m_idRangeKey[iPartitionKey][COLUMN_TYPE_COLUMN] = new ItemDescriptor("Type"   + sPortfolioKey, sColumnType);
      // A key flagged as starting at MINVALUE shows the localized minimum text; otherwise its
      // stored value is shown, with any quotes save() added.
      m_idRangeKey[iPartitionKey][START_VALUE_COLUMN] = new ItemDescriptor("StartValue" + sPortfolioKey,  tpKey.isStartWithMinValue()
    		  															                                    ? m_env.getString("MINIMUM_VALUE") : tpKey.getStartValue() );
      // Same as the start column, using the MAXVALUE flag and the localized maximum text.
      m_idRangeKey[iPartitionKey][END_VALUE_COLUMN]   = new ItemDescriptor("EndValue"   + sPortfolioKey, tpKey.isEndWithMaxValue()
    		  															                                    ? m_env.getString("MAXIMUM_VALUE") : tpKey.getEndValue() );
    }

  }

  
}
