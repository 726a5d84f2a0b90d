package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TablePartition;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

import java.text.MessageFormat;

public class DBF_TablePartitioningAttributesBean extends DBU_UTMDataBean
{
  
  // private members
  private String[]              m_sPartitionName;
  private ItemDescriptor[]      m_idPartitionName;
  private String[]              m_sPartitionNumber;
  private ItemDescriptor[]      m_idPartitionNumber;
  private String[]              m_sPartitionClause;
  private ItemDescriptor[]      m_idPartitionClause;
  private String[]              m_sPartitioningTypeSelection;
  private String                m_sNumberOfPartitions;
  private DBF_TableDefinition   m_td;
  private DBU_Table             m_table;

  public DBF_TablePartitioningAttributesBean(DBU_Table table, DBF_TableDefinition td)
  {
    super();
	m_table = table;
	m_td    = td;
  }
  
  /**
   * Returns the selected partitioning type value
   */
  public String[] getPartitioningTypeSelection()
  {
	return m_sPartitioningTypeSelection;
  }
  
  /**
   * Sets the selected partitioning type value
   */
  public void setPartitioningTypeSelection(String[] sTableType)
	throws IllegalUserDataException 
  {
	m_sPartitioningTypeSelection = sTableType;
  }
  
  
  /**
   * Returns the partition name items to be displayed.
   */
  public ItemDescriptor[] getPartitionNameList()
  {
	return m_idPartitionName;
  }
  
  
  /**
   * Sets the Partition names to be displayed.
   * @param  idPartitionName   The partition name items.
   */
  public void setPartitionNameList(ItemDescriptor[] idPartitionName)
	throws IllegalUserDataException 
  {
	m_idPartitionName = idPartitionName;
  }

  /**
   * Returns the selected Partition name in the panel.
   */
  public String[] getPartitionNameSelection()
  {
	return m_sPartitionName;
  }
  
  
  /**
   * Sets the selected Partition name in the panel.
   * @param  sPartitionName    selected Partition name.
   */
  public void setPartitionNameSelection(String[] sPartitionName)
	throws IllegalUserDataException 
  {
	m_sPartitionName = sPartitionName;
  }
  
  
  /**
   * Returns the partition number items to be displayed.
   */
  public ItemDescriptor[] getPartitionNumberList()
  {
	return m_idPartitionNumber;
  }
  
  
  /**
   * Sets the Partition numbers to be displayed.
   * @param  idPartitionNumber   The partition number items.
   */
  public void setPartitionNumberList(ItemDescriptor[] idPartitionNumber)
	throws IllegalUserDataException 
  {
    m_idPartitionNumber = idPartitionNumber;
  }

  
  /**
   * Returns the selected Partition number in the panel.
   */
  public String[] getPartitionNumberSelection()
  {
	return m_sPartitionNumber;
  }
  
  
  /**
   * Sets the selected Partition Number in the panel.
   * @param  sPartitionNumber    selected Partition Number.
   */
  public void setPartitionNumberSelection(String[] sPartitionNumber)
	throws IllegalUserDataException 
  {
	m_sPartitionNumber = sPartitionNumber;
  }

  /**
   * Returns the partition clause items to be displayed.
   */
  public ItemDescriptor[] getPartitionClauseList()
  {
	return m_idPartitionClause;
  }
  
  
  /**
   * Sets the partition clause to be displayed.
   * @param  idPartitionClause   The partition clause items.
   */
  public void setPartitionClauseList(ItemDescriptor[] idPartitionClause)
	throws IllegalUserDataException 
  {
    m_idPartitionClause = idPartitionClause;
  }

  
  /**
   * Returns the selected Partition clause in the panel.
   */
  public String[] getPartitionClauseSelection()
  {
	return m_sPartitionClause;
  }
  
  
  /**
   * Sets the selected Partition clause in the panel.
   * @param  sPartitionClause    selected Partition clause.
   */
  public void setPartitionClauseSelection(String[] sPartitionClause)
	throws IllegalUserDataException 
  {
	m_sPartitionClause = sPartitionClause;
  }
  
  /**
   * Returns the number of partitions
   */
  public String getNumberOfPartitions()
  {
	return m_sNumberOfPartitions;
  }
  
  
  /**
   * Sets the number of partitions
   * @param  sNumberOfPartitions The number of partitions
   */
  public void setNumberOfPartitions(String sNumberOfPartitions)
	throws IllegalUserDataException 
  {
	// Verify number of partitions against increase/decrease
	int iNumberOfPartitions = 0;
	try
	{	
	  // A blank entry counts as 0. Non-numeric or out-of-range text fails with the exception's
	  // message.
	  iNumberOfPartitions = new Integer(sNumberOfPartitions.trim().length() == 0 ? "0" : sNumberOfPartitions.trim()).intValue();
	}
	catch (Exception e)
	{
	  DBU_Tools.trace("Number of partitions invalid", e);
	  throw new IllegalUserDataException(e.getMessage());
	}
	// When an existing table (object state not 1) is hash partitioned (type 1) both now and in its
	// clone, the count may not drop below the clone's count. For example, with 4 partitions in the
	// clone, 3 is rejected and 4 or more is accepted.
	if (   m_table.getObjectState() != 1
	    && m_table.getPartitioningType() == 1
	    && m_table.getClone() != null
		&& m_table.getClone().getPartitioningType() == 1
		&& iNumberOfPartitions < m_table.getClone().getPartitionCount())
	{
 	   throw new IllegalUserDataException(
		MessageFormat.format(m_env.getString("PARTITION_COUNT_MUST_INCREASE_ON_ALTER"),
							  new Object[]{String.valueOf(m_table.getClone().getPartitionCount())}));
	}
	
	// The raw text is kept for the panel, and the parsed count goes straight to the table. A blank
	// entry is therefore shown as "" while the table gets 0.
	m_sNumberOfPartitions = sNumberOfPartitions;
	m_table.setPartitionCount(iNumberOfPartitions);
	
	// The change is applied to the table here and the definition is marked as changed, so save()
	// has nothing left to do.
	m_td.userChangedSomething();
  }
  

  public Capabilities getCapabilities()
  {
    return null;
  }

  
  public void verifyChanges() throws IllegalUserDataException
  {

  }
  
  
  /**
   * Changes are applied to the table as they are set, so there is nothing to save.
   */
  public void save()
  {
  }
  
  
  /**
   * Loads the bean with values from the table's partitions
   */
  public void load()
  {
    // Load up partitions
    DBU_DatabaseObjectList partitions = new DBU_DatabaseObjectList();
    try
    {
      partitions.append(m_table.getPartitionList(m_env));
    }
	catch (Exception exception)
	{
	  // A failed partition fetch is shown to the user, and loading continues with no partitions.
	  DBU_TaskMessage message = new DBU_TaskMessage(exception, getEnvironment(), getUTM() );
	  message.display();
	}

	// All six arrays are parallel by index and sized to the partitions actually loaded.
	int iPartitionCount = partitions.size();
	m_sPartitionName        = new String[iPartitionCount];
	m_idPartitionName       = new ItemDescriptor[iPartitionCount];
	m_sPartitionNumber      = new String[iPartitionCount];
	m_idPartitionNumber     = new ItemDescriptor[iPartitionCount];
	m_sPartitionClause      = new String[iPartitionCount];
	m_idPartitionClause     = new ItemDescriptor[iPartitionCount];

	switch (m_table.getPartitioningType())
	{
	  // For hash partitioning (type 1), the count shown is the number of partitions loaded. Range
	  // partitioning (type 2) has no count, and any other type selects nothing.
	  case 1:
		m_sPartitioningTypeSelection = new String[1];
		// The selection holds the panel item identifier, not a display string.
		m_sPartitioningTypeSelection[0] = "TABLE_PARTITIONING_ATTRIBUTES.PARTITION_BY_HASH";
		m_sNumberOfPartitions = String.valueOf(partitions.size());
		break;

	  case 2:
		m_sPartitioningTypeSelection = new String[1];
		m_sPartitioningTypeSelection[0] = "TABLE_PARTITIONING_ATTRIBUTES.PARTITION_BY_RANGE";
		m_sNumberOfPartitions = "";
		break;
		
	  default:
		m_sPartitioningTypeSelection = new String[0];
		m_sNumberOfPartitions = "";
		break;
	}

	for (int i=0; i<iPartitionCount; i++)
	{
	  DBU_TablePartition partition = (DBU_TablePartition)partitions.elementAt(i);
	  
	  // Each partition's hash code keeps its item names distinct within each column.
	  String sPartitionKey = new String(String.valueOf(partition.hashCode()));
	  
	  m_idPartitionName[i] = new ItemDescriptor("NAME" + sPartitionKey,  partition.getLongName());
	  // The partition is attached to each item so that a selected row maps back to its object.
	  m_idPartitionName[i].setUserObject(partition);
	  m_idPartitionName[i].setImageSrc(DBU_Tools.getIconPathForDBObject(partition.getType(),partition));
	  m_sPartitionName[i]    = partition.getLongName();

	  m_idPartitionNumber[i] = new ItemDescriptor("NUMBER" + sPartitionKey,  partition.getPartitionNumber());
	  m_idPartitionNumber[i].setUserObject(partition);
	  m_sPartitionNumber[i]    = partition.getPartitionNumber();

	  m_idPartitionClause[i] = new ItemDescriptor("CLAUSE" + sPartitionKey,  partition.getPartitionClause());
	  m_idPartitionClause[i].setUserObject(partition);
 	  m_sPartitionClause[i]    = partition.getPartitionClause();
	}
	
  }
  
}
