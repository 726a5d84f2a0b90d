package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * The grid model rests on an open ResultSet. Each row is cached in m_tableRowsVector as one
 * ItemDescriptor per column, with the cell text as the title and SQL NULL shown as
 * REPRESENTS_NULL_VALUE. Edits, deletes and inserts go through the ResultSet, then into the cache.
 */
public class DBF_ResultSetViewerGridBean extends DBU_UTMDataBean
{

    /* DATA MEMBERS */
    // Declare the fields on the page
    private ItemDescriptor[]                     m_idLargeTable;
    private ColumnDescriptor[]                   m_cdLargeTableStructure;
    private int[]                                m_iLargeTableSelection;
    private int                                  m_iLargeTableRowCount;
    private ResultSetMetaData                    resultSetMetaData;
    private int                                  columnCount;
    private int                                  m_numberOfDeletedRows             = 0;
    private int                                  m_numberOfInsertedRows            = 0;

    // Used to keep the data in sync.
    private Vector                               m_tableRowsVector;
    private ResultSet                            m_rs                              = null;
    private boolean                              m_bUseCommitmentControl           = true;
    private boolean                              m_bUseAutoCommit                  = false;
    private boolean                              m_bCommitNeeded                   = false;	
    /**
     * Once true, every later update of a row at or below m_iRemovedRowIndex positions the cursor
     * at index rather than index+1. Only the setter clears it.
     */
    public  boolean                              m_bUpdatedRowCausedRemovalFromRS  = false;
    private int                                  m_iRemovedRowIndex                = -1;
    private boolean                              m_bInInsertMode                   = false;
    private int                                  m_rowNumberForInsert              = 0;

    /* CONSTANTS */
    public final static String                   REPRESENTS_NULL_VALUE             = "<NULL>";

   
    
    /* METHODS */

    /******************************************************************************
     * Get the rowStructure for the table rows. For this container, the table rows
     * are constant so there is only one array of column descriptors stored in the
     * container for the rows. The caller doesn't need any info to get the right
     * datastructure
     * 
     * @return ColumnDescriptor[] The column descriptors for the table rows.
     ********************************************************************************/
    public ColumnDescriptor[] getLargeTableRowStructure()
    {
       return m_cdLargeTableStructure;

    }

    /******************************************************************************
     * Return the ResultSet this container is using to get data
     * 
     * @return ResultSet The ResultSet the backing class is using to get data
     ********************************************************************************/
    public ResultSet getResultSet()
    {
        return m_rs;

    }

    /******************************************************************************
     * Set the ResultSet this contrainer will use to get data
     * 
     * @param rs
     *            The ResultSet from which to get data
     ********************************************************************************/
    public void setResultSet(ResultSet rs)
    {
        // load, the edit methods and the reload after commit or rollback all use this ResultSet.
        // They call absolute, beforeFirst, updateRow, insertRow and deleteRow, so it must be
        // scrollable and updatable.
        m_rs = rs;

    }

    /******************************************************************************
     * Get the rowStatus for the table rows.
     *
     * @return The status of the rows.
     ********************************************************************************/

    public int getLargeTableRowStatus()
    {
        return 3;

    }

    /******************************************************************************
     * Get the total number of rows modeled by this container.
     * 
     * @return Total number of rows.
     ********************************************************************************/
    public int getLargeTableRowCount()
    {
        return m_iLargeTableRowCount;

    }

    /******************************************************************************
     * Get the number of rows deleted for the life of this container
     * 
     * @return Total number of rows deleted.
     ********************************************************************************/
    public int getNumberOfDeletedRows()
    {
        return m_numberOfDeletedRows;

    }

    /******************************************************************************
     * Get the number of rows inserted for the life of this container
     * 
     * @return Total number of rows inserted.
     ********************************************************************************/
    public int getNumberOfInsertedRows()
    {
        return m_numberOfInsertedRows;

    }

    /******************************************************************************
     * Get a flag that indicates if we are using commitment control
     * 
     * @return the m_bUseCommitmentControl flag
     ********************************************************************************/
    public boolean getCommitmentControlStatus()
    {
        return m_bUseCommitmentControl;

    }
    
	  /******************************************************************************
	   * Set the flag that indicates if we are using commitment control
	   * 
	   * @param flag
	   *            The new value of this flag
	   ********************************************************************************/
	   public void setCommitmentControlStatus(boolean flag)
	   {
	       m_bUseCommitmentControl = flag;

	   }

	/******************************************************************************
		* Get a flag that indicates if we need a commit
		* 
		* @return the m_bCommitNeeded flag
		********************************************************************************/
	public boolean getCommitNeeded()
	{
		return m_bCommitNeeded;

	}
	
	/******************************************************************************
	 * Set the flag that indicates if we need a commit
	 * 
	 * @param flag
	 *            The new value of this flag
	 ********************************************************************************/
	public void setCommitNeeded(boolean flag)
	{
		m_bCommitNeeded = flag;

	}

    /******************************************************************************
     * Get a flag that indicates if we are using the auto commit parameter for the
     * commit scope
     * 
     * @return the m_bUseAutoCommit flag
     ********************************************************************************/
    public boolean getAutoCommitStatus()
    {
        return m_bUseAutoCommit;

    }

    /******************************************************************************
     * Set the flag that indicates if we are using the auto commit parameter for
     * the commit scope
     * 
     * @param flag
     *            The new value of this flag
     ********************************************************************************/
    public void setAutoCommitStatus(boolean flag)
    {
        m_bUseAutoCommit = flag;

    }

    /******************************************************************************
     * Get a flag that indicates if we updating a row cause it to be removed from
     * the result set
     * 
     * @return the m_bUpdatedRowCausedRemovalFromRS flag
     ********************************************************************************/

    public boolean getUpdatedRowCausedRemovalFromRS()
    {
        return m_bUpdatedRowCausedRemovalFromRS;
    }

    /******************************************************************************
     * Set a flag that indicates if we updating a row cause it to be removed from
     * the result set
     * 
     * @param flag
     *            the m_bUpdatedRowCausedRemovalFromRS flag
     ********************************************************************************/

    public void setUpdatedRowCausedRemovalFromRS(boolean flag)
    {
        m_bUpdatedRowCausedRemovalFromRS = flag;
    }

    /******************************************************************************
     * Returns if the table is in insert mode.
     * 
     * @return the m_bInInsertMode flag
     ********************************************************************************/

    public boolean isInInsertMode()
    {
        return m_bInInsertMode;
    }

    /******************************************************************************
     * The table is in insert mode because of inserting a row into the table.
     * Set to true.
     * 
     * @param flag
     *            the m_bInInsertMode flag
     ********************************************************************************/

    public void setSpaceWasInsertedForTableInsert(boolean flag)
    {
        m_bInInsertMode = flag;
    }

    /******************************************************************************
     * Get the row number we want to actually end up inserting the new row at. So
     * if we have rows 1 -5, the user highlights row 3 and inserts a new row then
     * that new row should end up being in the 3 row place
     * 
     * @return m_rowNumberForInsert, the insert row number
     ********************************************************************************/
    public int getRowNumberForInsert()
    {
        return m_rowNumberForInsert;
    }

    /******************************************************************************
     * Get the specified table row.
     * 
     * @param index
     *            The row to retrieve.
     * 
     * @return The requested row.
     ********************************************************************************/
    public ItemDescriptor[] getLargeTableRowAt(int index)
    {
        // The index starts at 0 and refers to the cached rows, not to the ResultSet.
        return (ItemDescriptor[]) m_tableRowsVector.elementAt(index);

    }

    /******************************************************************************
     * Set the specified table row.
     * 
     * @param index
     *            The row to set.
     * 
     * @param row
     *            The value to set.
     ********************************************************************************/
    public void setLargeTableRowAt(int index, ItemDescriptor[] row) throws Exception
    {
        // need to check if the value of 1 or more cells has changed.

        boolean rowWasChanged = false;
        Object updateCellValue; 
        String colValue;

        if (m_bInInsertMode)
        {
            // In insert mode only the placeholder row is written to the ResultSet. Edits to any
            // other row are dropped without notice.
            if (index != m_rowNumberForInsert)
            {
                return;
            }
            else
            {
                try
                {
                    // Move the cursor forward to the insert row.
                    m_rs.moveToInsertRow();

                } // try
                catch (SQLException e)
                {
                	new DBU_TaskMessage(e, m_env, m_utm ).display() ; 
                    throw e;
                } // catch

            } // else
        }
        else
        {
            try
            {
                // move the current cursor position to the indicated row
                if (!m_bUpdatedRowCausedRemovalFromRS || index < m_iRemovedRowIndex)
                {
                    // Grid indexes start at 0 and ResultSet rows start at 1, so grid index 4 is
                    // ResultSet row 5.
                    m_rs.absolute(index+1);
                }
                else
                {
                    // A previous update removed a row above this one from the result set,
                    // so the row to update is one position earlier.
                    m_rs.absolute(index);

                } // else
            } // try
            catch (SQLException e)
            {
            	
            	new DBU_TaskMessage(e, m_env, m_utm ).display() ; 
                throw e;
            } // catch

        } // else

        // Update each column in the current row.
        for (int i = 0; i < columnCount; i++)
        {

            try {
            	// The value is read first because wasNull only reports on the column read most
            	// recently.
            	m_rs.getString(i + 1) ;
            	if (m_rs.wasNull()) 
            	{
            		colValue = REPRESENTS_NULL_VALUE ; 
            	}
            	else
            	{
            		colValue = m_rs.getString(i + 1) ; 
            	}
                                    
            }
            catch (SQLException e)
            {
            	
            	new DBU_TaskMessage(e, m_env, m_utm ).display() ; 
            	throw e ;
            	
            }
           
            // Only cells that differ from the current database value are written. The comparison
            // is exact, so trailing blanks count as a change. In insert mode every column is
            // written, so the insert row gets a value for each one.
            if (!(colValue.equals(row[i].getTitle())) || m_bInInsertMode)
            {

               // Update the column with new value or set to NULL if row value specifies
               // row value is NULL.
               try
               {
                  // The null marker is matched after trimming, so " <NULL> " also sets the column
                  // to NULL.
                  if (row[i].getTitle().trim().equals(REPRESENTS_NULL_VALUE))
                  {
                     m_rs.updateNull(i+1);
                     // Also set the string value to null.
                     m_rs.updateString(i+1, null);
                  }
                  else
                  {
                     m_rs.updateString(i+1, row[i].getTitle());
                  }

                  // The value is read back from the ResultSet so the grid shows what the driver
                  // now holds for the column, not the raw text the user typed.
                  updateCellValue = m_rs.getString(i + 1);
                  if (m_rs.wasNull()) 
                  {
                	  updateCellValue = REPRESENTS_NULL_VALUE ; 
                  }
                  else
                  {
                	  updateCellValue = m_rs.getString(i + 1) ; 
                  	
                  }
                  m_utm.setValue(row[i].getName(),(String)updateCellValue); 
                  rowWasChanged = true;

               } // try
               catch (SQLException se)
               {
	             	DBU_Tools.trace("Error updating row # " + (index + 1) + se);
	            	
	            	// A failed column shows a warning and restores the old cell value. The loop
	            	// then goes on with the next column, and the failed column does not count as a
	            	// change.
	            	new DBU_TaskMessage(m_env.getString("UPDATE_RESULT_SET_COLUMN_WARNING"),1, se.getMessage(), 2, m_env, m_utm).display() ; 
	            	m_utm.setValue(row[i].getName(), colValue) ; 
	            	
               } // catch

            } // if

         } // for - for each column

        // Only do the row update stuff if the row was actually changed.
        try
        {
            // In insert mode updateRow is skipped. The values stay on the insert row until
            // insertTableRow calls insertRow.
            if (rowWasChanged && !m_bInInsertMode)
            {
                  m_rs.updateRow();
                  DBU_Tools.trace("Updated row #: " + (index+1));
                  // With commitment control and auto commit, each row update is committed at once.
                  // With commitment control but no auto commit, a later commit is only flagged as
                  // needed.
                  if (getCommitmentControlStatus() && getAutoCommitStatus())
                  {
                     commitChanges(false);
                  }
                  else if (getCommitmentControlStatus() && !getAutoCommitStatus())
                  {
                	  m_bCommitNeeded = true ;
                  }
                  try
                  {
                     m_rs.refreshRow();
                  } // try
                  catch (Exception e)
                  {
                     // This code treats SQLSTATE 24507 from refreshRow as the updated row having
                     // dropped out of the result set. The cached row is removed and the flag is
                     // set, so later updates of rows at or below it position one row earlier.
                     if ((e instanceof SQLException) && (((SQLException)e).getSQLState().equals("24507")))
                     {
                        // Set the indicator that the row was updated and cause the ResultSet
                        // to have this row removed. This will allow us to appropriately
                        // position the ResultSet to update the correct row.

                        m_tableRowsVector.removeElementAt(index);
                        m_iLargeTableRowCount--;
                        m_iRemovedRowIndex = m_bUpdatedRowCausedRemovalFromRS ? Math.min(m_iRemovedRowIndex, index) : index;
                        m_bUpdatedRowCausedRemovalFromRS = true;
                        DBU_Tools.trace("Update caused row to be removed form the result set! Row# " + (index+1) + e);

                     } // if row was removed from the resultset
                     else
                     {
                        // Any other refresh failure is rethrown. An SQLException reaches the
                        // handler below, and other exceptions leave the method.
                        throw e;
                     }
                  } // catch for refreshRow()
               
            } // if rowWasChanged
        } // try
        catch (SQLException se)
        {
            	DBU_Tools.trace("Error updating row # " + (index + 1) + se);
            	// If updateRow or the refresh fails, the row is re-read and every grid cell is
            	// reset to the database value. A failure of this refreshRow itself propagates to
            	// the caller.
            	new DBU_TaskMessage(m_env.getString("UPDATE_RESULT_SET_COLUMN_WARNING"),1, 2, m_env, m_utm).display() ; 
            	m_rs.refreshRow() ; 
        		for (int i = 0; i < columnCount; i++)
        		{
        			m_rs.getString(i + 1);  
                    
                    if (m_rs.wasNull()) 
                    	colValue = REPRESENTS_NULL_VALUE ; 
                    else
                    {
                    	colValue = m_rs.getString(i + 1) ; 
                    	
                    }
                    m_utm.setValue(row[i].getName(),colValue);
        		}

        } // catch
        	

    } // setLargeTableRowAt

    /******************************************************************************
     * Delete the selected table rows.
     *            
     * @exception SQLException
     *                An unknown error occured.      
     ********************************************************************************/
    public void deleteTableRows() throws Exception
    {

        int[] tableRowsToDelete = getLargeTableSelection();
        int[] rowsToSelectAferDelete = new int[1] ; 
        
         // The count covers only this call, so the commit below runs only when this call deleted
         // something.
         m_numberOfDeletedRows = 0;

        // For every row selected, delete it from the resultset, last row first.
        for (int i = tableRowsToDelete.length; i > 0; i--)
        {
        
            // Move the cursor and delete the row.
            try
            {
               m_rs.absolute(tableRowsToDelete[i-1]+1);
               m_rs.deleteRow();
               // Delete the row from the vector data structure from which the rows in
               // the table are re-displayed after the delete.
               m_tableRowsVector.removeElementAt(tableRowsToDelete[i-1]);
               m_iLargeTableRowCount--;
               m_numberOfDeletedRows++;
               DBU_Tools.trace("Deleted row # " + (tableRowsToDelete[i-1]+1));
            } // try
            catch (SQLException e)
            {
               DBU_Tools.trace("Failed to delete row in result set row # " + (tableRowsToDelete[0]+1), e);
               throw e;
            }

        } // for

        
        // Set the next row to select
        if (m_iLargeTableRowCount > 0)
        {
        	// The next selection is the last selected index, or the new last row if that index is
        	// now past the end. With 5 rows and {3,4} deleted, 3 rows remain and index 2 is
        	// selected. With {1} deleted, index 1 stays selected and now shows the row that moved
        	// up. A non-empty selection is needed here whenever rows remain.
        	if (tableRowsToDelete[tableRowsToDelete.length - 1] >= m_iLargeTableRowCount)
        	  rowsToSelectAferDelete[0] = m_iLargeTableRowCount - 1 ; 
        	
        	else  
              rowsToSelectAferDelete[0] = tableRowsToDelete[tableRowsToDelete.length - 1] ;
        
        	setLargeTableSelection(rowsToSelectAferDelete) ; 
        }

        if (m_numberOfDeletedRows  > 0)
        {
           if (getCommitmentControlStatus() && getAutoCommitStatus())
           {
              try
              {
                 commitChanges(false) ; 
              } // try
              catch (Exception e)
              {
                 DBU_Tools.trace("Auto commit failed for delete row in result set row # " + (tableRowsToDelete[0]+1), e);
                 throw e;
              } // catch
           } // if commit and auto commit active 
           else if (getCommitmentControlStatus() && !getAutoCommitStatus()) 
           {
        	   m_bCommitNeeded = true ; 
           } // if commit active and auto commit isn't
            
        } // if some rows were deleted

    } // deleteTableRows

    /******************************************************************************************
     * Insert the specified table row in the result set  
     *
     * @exception Exception
     *                An unknown error occured.      
     **********************************************************************************************/
    public void insertTableRow() throws Exception
    {

        int[] tableRowsToInsert = getLargeTableSelection();
        int[] rowsToSelectAferInsert = new int[1] ; 
        String rowBeingInserted = "" ; 
        
        // The count covers only this call, so the commit below runs only when this call inserted
        // something.
        m_numberOfInsertedRows = 0;
       
        // insertRow is called at most once, when an index is selected. The call takes the current
        // insert row buffer.
        for (int i = Math.min(tableRowsToInsert.length, 1); i > 0; i--)
        {
        
            // Perform the insert 
            try
            {
              
               m_rs.insertRow();
               m_numberOfInsertedRows++;
               DBU_Tools.trace("Inserted row.");
               
               
            } // try
            catch (SQLException e)
            {
               DBU_Tools.trace("Failed to insert row in result set row.");
               throw e;
            }

        } // for

        
        // Set the next row to select
        if (m_iLargeTableRowCount > 0)
        {
              // After an insert the first row is selected. If the reload finds no rows, the
              // selection is left unchanged.
              rowsToSelectAferInsert[0] = 0 ;
              setLargeTableSelection(rowsToSelectAferInsert) ; 
        }

        if (m_numberOfInsertedRows  > 0)
        {
           if (getCommitmentControlStatus() && getAutoCommitStatus())
           {
              try
              {
                 commitChanges(false) ; 
              } // try
              catch (Exception e)
              {
                 DBU_Tools.trace("Auto commit failed for insert row in result set row # " + (tableRowsToInsert[0]+1), e);
                 throw e;
              } // catch ;
           } // if commit and auto commit active 
           else if (getCommitmentControlStatus() && !getAutoCommitStatus()) 
           {
        	   m_bCommitNeeded = true ; 
           } // if commit active and auto commit isn't
           
           //  Clear our local cache of rows which is vector m_tableRowsVector and reload it with 
           // the entire result set. Reset the cursor position back at top of result set
           m_tableRowsVector.clear() ; 
           m_rs.absolute(1) ; 
           // beforeFirst leaves the cursor ahead of row 1, so the next() loop reads every row from
           // the start.
           m_rs.beforeFirst() ;
           m_iLargeTableRowCount = 0 ; 
           
           while (m_rs.next()) 
           {
        	   // Each row needs its own array, because the vector keeps a reference rather than a
        	   // copy.
        	   m_idLargeTable = new ItemDescriptor[columnCount];
        	   
        	   // for each table row, add all the column cell values
        	   for (int j=0; j < columnCount; j++)
        	   {
        		   // Nulls are detected here by a null return, while the other loops use wasNull.
        		   if (m_rs.getString(j + 1) == null) 
        			   rowBeingInserted = REPRESENTS_NULL_VALUE  ; 
        		   else 
        			  rowBeingInserted = m_rs.getString(j + 1) ; 
        		   
        		   // Since the row can't be updated without 'refeshing' (removing) it from the result set
        		  // item id is added in order
                   // to have different id for each row and since row can't be refreshed (it only takes a moment)
                   // before it's refreshed.  
                   m_idLargeTable[j] = new ItemDescriptor(rowBeingInserted+m_iLargeTableRowCount+";"+j,rowBeingInserted); 
               
        	   } // for - for each row column
        	   m_tableRowsVector.addElement(m_idLargeTable) ; 
        	   m_iLargeTableRowCount++  ; 
  
           } // while -put all rows from resultset into vector
            
        } // if rows were inserted into the result set

    } // insertTableRow
    
    
    
    
   /******************************************************************************
    * Insert a blank row.
    *  
    * @exception Exception
    *                An unknown error occured.
    ********************************************************************************/
   public void insertBlankRowForInsert() throws Exception
   
   
   {
	   
	   int[]  selectedTableIndecies;
	   String rowBeingInserted = "" ;  
	   
	   
	   selectedTableIndecies = getLargeTableSelection();
	   
	   // If no row was selected. Then select row 1 during insert 
	   if (selectedTableIndecies.length == 0) 
	   {
		   selectedTableIndecies = new int[1] ; 
		   selectedTableIndecies[0] = 0 ; 
		   setLargeTableSelection(selectedTableIndecies) ; 
	   }
	   
	   // The count is raised before the IDs are built. The first blank row after 5 rows gets IDs
	   // "Inserted Row #6;0", "Inserted Row #6;1" and so on.
	   m_iLargeTableRowCount++  ; 
	     
	   m_idLargeTable = new ItemDescriptor[columnCount];
   	   
   	   // Insert a new blank row
	   for (int i=0; i < columnCount; i++)
   	   {
		     
		   // A value of 1 is ResultSetMetaData.columnNullable. Nullable columns start as the null
		   // marker, INTEGER columns as "0", and all other columns as an empty string.
		   if (resultSetMetaData.isNullable(i+1) == 1)
		      rowBeingInserted = REPRESENTS_NULL_VALUE ; 
		   else if (resultSetMetaData.getColumnTypeName(i+1).equals("INTEGER"))
			   rowBeingInserted = "0" ; 
		   else 
		      rowBeingInserted = "" ; 
			
                   // item id is added "Inserted Row #X" in order to have different 
		           // id for each row and since row can't be refreshed (it only takes a moment)
		           // before it's refreshed.  
                   m_idLargeTable[i] = new ItemDescriptor("Inserted Row #"+m_iLargeTableRowCount+";"+i,rowBeingInserted); 
          				                   
               
   	   } // for - for each row column
   	   
   	   // we want the new selected row should be where the row to be inserted was selected 
   	   
   	   m_tableRowsVector.insertElementAt(m_idLargeTable,selectedTableIndecies[selectedTableIndecies.length-1]) ; 
   	   m_rowNumberForInsert = selectedTableIndecies[selectedTableIndecies.length-1] ; 
	   // Insert mode stays on until setSpaceWasInsertedForTableInsert(false) is called.
	   m_bInInsertMode = true ; 
	   
	   
   } // insertBlankRowForInsert
    
    
    /******************************************************************************
     * Get the selected rows from the table.
     * 
     * @return The data selected in the data.
     ********************************************************************************/
    public int[] getLargeTableSelection()
    {
        return m_iLargeTableSelection;
    }

    /******************************************************************************
     * Set the selected rows in the table.
     * 
     * @param value
     *            The value to set.
     ********************************************************************************/
    public void setLargeTableSelection(int[] value) throws IllegalUserDataException
    {

        m_iLargeTableSelection = value;
    }

    /***********************************************************************************
     * Set the table rows to be retrieved. All rows are always loaded, so this
     * does nothing.
     * 
     * @param firstRow
     *            The first row to be retreived
     * 
     * @param numberOfRowsToBeRequested
     *            The number of rows to be requested.
     ***********************************************************************************/
    public void setLargeTableRowsToBeRetrieved(int firstRow, int numberOfRowsToBeRequested)
    {

    }

    /******************************************************************************
     * Get the capabilities.
     * 
     * @return the capabilities.
     ********************************************************************************/
    public Capabilities getCapabilities()
    {
        return null;

    } // getCapabilities

    /******************************************************************************
     * Verify the changes.
     ********************************************************************************/
    public void verifyChanges() throws IllegalUserDataException
    {

    } // verifyChanges

    /******************************************************************************
     * Save the data.
     ********************************************************************************/
    @Override
    public void save()
    {

    } // save

    /******************************************************************************
     * Load the data.
     * 
     * @exception Exception
     *                An unknown error occured.
     ********************************************************************************/
    public void load(boolean headerExists) throws Exception
    {
    	String rowBeingLoaded ; 
        try
        {
           m_iLargeTableRowCount = 0;
           // The metadata is kept for insertBlankRowForInsert, so load must run before any blank
           // row is added.
           resultSetMetaData = m_rs.getMetaData();
           
           // Create the column structure based on the DB2 result set info.
           columnCount = resultSetMetaData.getColumnCount();
           m_cdLargeTableStructure = new ColumnDescriptor[columnCount];
           
           for (int i = 0; i < columnCount; i++)
           {
              
              m_cdLargeTableStructure[i] = new ColumnDescriptor(resultSetMetaData.getColumnLabel(i+1), resultSetMetaData.getColumnLabel(i+1),headerExists);
              
              // The default width of the column is the larger of the column label length
              // and the column display size.
              if (m_cdLargeTableStructure[i].toString().length() < resultSetMetaData.getColumnDisplaySize(i+1))
              {
            	  m_cdLargeTableStructure[i].setDefaultWidth(resultSetMetaData.getColumnDisplaySize(i + 1)) ;
            	  
              }
              else
            	  m_cdLargeTableStructure[i].setDefaultWidth(m_cdLargeTableStructure[i].toString().length()) ;
              
              // Set the column header alignment to left.
              m_cdLargeTableStructure[i].setHeaderAlignment(1); // LEFT
              
           } // for
           
           
           // The vector starts with room for 100 rows and grows by 100 at a time.
           m_tableRowsVector = new Vector(100,100);
           // Every row is read into memory at once. This is why setLargeTableRowsToBeRetrieved has
           // nothing to do.
           while (m_rs.next())
           {
              m_idLargeTable = new ItemDescriptor[columnCount];
              
              // for each table row, add all the column cell values
              for (int i=0; i < columnCount; i++)
              {
            	  
            	  m_rs.getString(i + 1) ;
                  if (m_rs.wasNull()) 
                	  rowBeingLoaded = REPRESENTS_NULL_VALUE ; 
                  else 
                	  rowBeingLoaded = m_rs.getString(i + 1) ; 

                  // Since the row can't be updated without 'refeshing' (removing) it from the result set
                  // set this way so ID will be unique
                  // This can happen if the row being edited filters the row out of the resultset, it cant' do anything
                  // until it is "refreshed" (removed)
                  m_idLargeTable[i] = new ItemDescriptor(rowBeingLoaded+m_iLargeTableRowCount+";"+i,rowBeingLoaded); 
                              
              } // for - for each row column
               

              m_tableRowsVector.addElement(m_idLargeTable);
              m_iLargeTableRowCount++;
              
           } // while
           
           
        } // try
        catch (Exception e)
        {
           // Rows are counted only once complete, so count + 1 is the row that was being read. A
           // failure before the first row reports row 1.
           DBU_Tools.trace("Got an error retrieving row # " + (m_iLargeTableRowCount + 1));
           DBU_Tools.trace("SQL Error: " + e);
           throw e;

        }
        // Start with no rows selected.
        
        m_iLargeTableSelection = new int[0];

    } // load

    /******************************************************************************
     * Close the result Set.
     ********************************************************************************/
    public void close()
    {
        try
        {
            if (m_rs != null)
            {
               m_rs.close();
               // m_rs is cleared after closing, so a second call does nothing. If close throws,
               // m_rs keeps its old value.
               m_rs = null;
               DBU_Tools.trace("Closing the result set...");
            }
        }
        catch (SQLException e)
        {
           DBU_Tools.trace("Failed to close the result set.", e);

        } // catch

    } // close
    
    /******************************************************************************
     * Commit the changes since the last commit or rollback.
     * 
     * @exception Exception
     *                An unknown error occured.
     ********************************************************************************/
    public void commitChanges(boolean releaseLocks) throws Exception
    {
        Statement stmt = null;
        try
        {
           // Commit changes to uncommitted data
           stmt = m_env.getConnection().createStatement();
           if (releaseLocks == false) 
           {
              stmt.execute("COMMIT HOLD");
           }
           else
              stmt.execute("COMMIT");
              
        }// try
        catch (Exception e)
        {
           DBU_Tools.trace("Failed to commit the changes.", e);
           throw e;
        }
        finally
        {
           if (stmt != null)
           {
              try
              {
                 stmt.close();
              }
              catch (SQLException ce)
              {
                 DBU_Tools.trace("Failed to close the statement.", ce);
              }
           }
        }

    } // commitChanges
    
    /******************************************************************************
     * Rollback the changes since the last commit or rollback.
     * 
     * @exception Exception
     *                An unknown error occured.
     ********************************************************************************/
    public void rollbackChanges(boolean releaseLocks) throws Exception
    {
        Statement stmt = null;
        try
        {
           // Roll back changes to uncommitted data
           stmt = m_env.getConnection().createStatement();
           if (releaseLocks == false) 
           {
              stmt.execute("ROLLBACK HOLD");
              
              
              // Clear our local cache of rows which is vector m_tableRowsVector and reload it with 
              // the entire result set. Reset the cursor position back at top of result set
              // Need to do this because during Rollback any inserts/updates of rows will not be shown until
              // a potential requery is done. 
              m_tableRowsVector.clear() ; 
              m_rs.absolute(1) ; 
              m_rs.beforeFirst() ;
              m_iLargeTableRowCount = 0 ; 
              
              // This reload uses the same row IDs as load, so the rebuilt rows match the ones load
              // would produce.
              while (m_rs.next()) 
              {
           	      m_idLargeTable = new ItemDescriptor[columnCount];
           	   
           	       // for each table row, add all the column cell values
           	       for (int i=0; i < columnCount; i++)
           	       {
           	          String rowBeingRolledBack;
           		      m_rs.getString(i + 1);
                      if (m_rs.wasNull()) rowBeingRolledBack = REPRESENTS_NULL_VALUE ; 
                      else 
                    	  rowBeingRolledBack = m_rs.getString(i + 1) ; 
                      

           		   // Since the row can't be updated without 'refeshing' (removing) it from the result set
           		   // item id is added the row count in order
                   // to have different id for each row and since row can't be refreshed (it only takes a moment)
                   // before it's refreshed.  
                      m_idLargeTable[i] = new ItemDescriptor(rowBeingRolledBack+m_iLargeTableRowCount+";"+i,rowBeingRolledBack); 
          				                   
               
           	        } // for - for each row column
           	        m_tableRowsVector.addElement(m_idLargeTable) ; 
           	        m_iLargeTableRowCount++  ; 
  
              } // while -put all rows from resultset into vector
              
           }
           else
              stmt.execute("ROLLBACK");
              
        }// try
        catch (Exception e)
        {
           DBU_Tools.trace("Failed to rollback the changes.", e);
           throw e ; 
        }
        finally
        {
           if (stmt != null)
           {
              try
              {
                 stmt.close();
              }
              catch (SQLException ce)
              {
                 DBU_Tools.trace("Failed to close the statement.", ce);
              }
           }
        }

    } // rollbackChanges
    
    
} // DBF_ResultSetViewerGridBean
