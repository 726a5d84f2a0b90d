/*
 * Fetches the row locks held on one table and adds one LockedRow per lock to the supplied
 * LockedRowsListVector. getLockedRowsForTable reads the target from the window's selected-object
 * string, connects, and fills in the list's filter fields. It then calls the QIWS.QZDGRLCK
 * procedure, creating it first when preparing the call fails because it does not exist.
 * getCallStatement and createStoredProcedure read m_env, which getLockedRowsForTable sets, so they
 * only work after that setup has run.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.OpenWindowData;
import com.ibm.as400.opnav.dbrl.LockedRow;
import com.ibm.as400.opnav.dbrl.LockedRowsListVector;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Database;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_Tools;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBF_LockedRowsSPCaller
{
		/**
		 * Owned by the caller; locked rows are appended to it, and its LockedRowsList receives the
		 * filter values.
		 */
		LockedRowsListVector m_rowsListVector;
   /**
    * Null until getLockedRowsForTable connects; its release level picks the procedure signature
    * and the result columns read.
    */
   private DBU_Environment m_env = null;

   public DBF_LockedRowsSPCaller(LockedRowsListVector rows)
   {
   		m_rowsListVector = rows;
   }

   /**
    * Does nothing unless open-window data exists and reports window info. Exceptions from parsing,
    * connecting or the procedure call are passed on to the caller.
    */
   public void getLockedRowsForTable() throws Exception
   {
   		DBU_Tools.trace("Calling QIWS.QZDGRLCK to retrieve locked rows for table");
      OpenWindowData ld = m_rowsListVector.getLockedRowsList().getOpenWindowDataObject();
 
      if( ld != null && (ld.getOpenWindowInfo() == true) )
      {
      		String defaultPartition = "*FIRST";
	       try
	       {
						// The selected name is made of 256-character fields: database 0-255,
						// schema 256-511, table 512-767, then partition. For example, a
						// 778-character string gives a table from 512-767 and a partition from
						// 768-777. A 600-character string gives a table from 512-599 and the
						// partition "*FIRST". The string must be at least 512 characters long, or
						// substring throws.
						String objName = ld.getSelectedObjectName();
						String dbNameVal = objName.substring(0,256).trim();
						String schemaFileVal = objName.substring(256,512).trim();
						String realFileVal = objName.length() > 768 ? objName.substring(512,768).trim() : objName.substring(512).trim();
						String filePartitionVal = objName.length() > 768 ? objName.substring(768).trim() : defaultPartition;

												
					// Trace the locked rows open window data parameter list
					DBU_Tools.trace("Locked Rows OpenWindowData parameter list...");
					DBU_Tools.trace("Database: " + dbNameVal);
					DBU_Tools.trace("Schema: " + schemaFileVal);
					DBU_Tools.trace("Table: " + realFileVal);
					DBU_Tools.trace("Partition: " + filePartitionVal);
					
					// Connect to the database
       			DBU_Database db = new DBU_Database(dbNameVal, "");
       			// The database is loaded through an environment built from the context alone,
       			// because the full environment on the next line needs this loaded database.
       			db.retrieveData(new DBU_Environment(ld.getContext()));
       			
       			m_env = new DBU_Environment(ld.getContext(), db, true, 
       				false, null);

       			// new DBU_Table
							DBU_Table table = new DBU_Table(realFileVal,schemaFileVal, true, ""); 
       				
						table.retrieveData( m_env); 
						// A blank partition field also falls back to "*FIRST".
						String filePartition = filePartitionVal.equals("") ? defaultPartition : filePartitionVal;
						m_rowsListVector.getLockedRowsList().setFileShortName(table.getShortName());
						m_rowsListVector.getLockedRowsList().setDatabaseFilter(dbNameVal);
						m_rowsListVector.getLockedRowsList().setFileNameFilter(table.getDisplayName(m_env));
						m_rowsListVector.getLockedRowsList().setFileSchemaFilter(DBU_Tools.determineSchemaShortName(table.getSchema()));
						m_rowsListVector.getLockedRowsList().setFileTypeFilter(m_env.getString("FILE_PHYSICAL"));
						m_rowsListVector.getLockedRowsList().setFilePartitionFilter(filePartition);

						
 					      // Get the disk pool
            DBU_Schema schemObj = new DBU_SchemaListStoredProcedureCaller(m_env).getSchemaObject(table.getSchema()); 
						String diskPool;
		            // On V5R2 and later the pool is the schema's ASP group, or *SYSBAS when no
		            // schema object was found; earlier releases always use *SYSBAS.
		            if(m_env.atVRMOrHigher(DBU_Constants.V5R2M0)) 
		            {
		              diskPool = (schemObj == null) ? "*SYSBAS" : schemObj.getASPGroupName();		            
		            }
		            else
		            {
				            diskPool = "*SYSBAS";
				        }
 					      m_rowsListVector.getLockedRowsList().setFileDiskPoolFilter(diskPool);

					      CallableStatement cStmt = null;
       			try
       			{
       				cStmt = m_env.getConnection().prepareCall(getCallStatement());
       			}
							catch(SQLException e)
							{
							 // If the error is that the stored procedure doesn't exist, create it
							 // and execute it
							 	if(e.getSQLState().equals("42704") || e.getSQLState().equals("42884")) 
							 	{
								 	try
									{
									   // Create the stored procedure
									   if(createStoredProcedure())
									   {
									      // If the create was successful, prepare the call again
					       				cStmt = m_env.getConnection().prepareCall(getCallStatement());
								   	}
									}
									catch(SQLException sqlException)
									{
								   	// If there was a problem creating the stored procedure,
								   	// then throw the exception so it can be reported. 
									 throw sqlException;
								}
								}	
								else
									throw e;
							}

					       		// Builds the CHAR(20) FILELIB argument with blank padding: the
					       		// file short name starts at position 0 and the schema short name
					       		// at position 10. For example, ORDERS in SALES gives "ORDERS
					       		// SALES     ".
					       		StringBuffer libFilterBuffer = new StringBuffer(20);
									libFilterBuffer.setLength(20);
									for(int i=0; i<libFilterBuffer.length(); i++)
									{
										libFilterBuffer.setCharAt(i,' ');
									}
									String fileName = table.getShortName();
									libFilterBuffer.replace(0, fileName.length(), fileName);
									String schemaName = DBU_Tools.determineSchemaShortName(table.getSchema());
									libFilterBuffer.replace(10, 10 + schemaName.length(), schemaName);
									cStmt.setString(1,libFilterBuffer.toString());
									
									// The second argument exists only on V5R3 and later, matching
									// the two-marker call text and the PARTITION parameter in the
									// create statement.
									if(m_env.atVRMOrHigher(DBU_Constants.V5R3M0)) 
    						{
									// Blank-pads the partition to CHAR(10), for example "*FIRST"
									// becomes "*FIRST    ".
									StringBuffer partitionBuffer = new StringBuffer(10);
									partitionBuffer.setLength(10);
									for(int i=0; i<partitionBuffer.length(); i++)
									{
										partitionBuffer.setCharAt(i,' ');
									}
									partitionBuffer.replace(0, filePartition.length(), filePartition);
									cStmt.setString(2,partitionBuffer.toString());
									}
									ResultSet rs = null;
									try
									{
									rs = cStmt.executeQuery();
									
							   // Go through the result set and create a vector of LockedRows
									while(rs.next())
									{
				      				LockedRow lockedRow = new LockedRow(m_rowsListVector.getSystemObject(), "row", null, m_rowsListVector);
				      				// Result columns 1-3 are joined with no separator to form the
				      				// qualified job name. Columns 4 and 5 are numeric codes stored
				      				// as strings, and column 6 is the record number.
				      				lockedRow.setQualifiedJobName(rs.getString(1) + rs.getString(2) + rs.getString(3));
				      				lockedRow.setLockStatus(String.valueOf(rs.getShort(4)));
				      				lockedRow.setLockRequestType(String.valueOf(rs.getShort(5)));
				      				long realRecordNumber = rs.getLong(6);
				      				// The row name is the record number
				      				lockedRow.setRowName(Long.toString(realRecordNumber));
				      				// The record number is narrowed from long to int, while the
				      				// row name keeps the full long value.
				      				lockedRow.setRecordNumber((int)realRecordNumber);              
				      				lockedRow.setCurrentUser(rs.getString(7));
									
				      				// Thread, handle, scope and lock-space columns are read only
				      				// on V5R2 and later; older releases get empty values so the
				      				// row fields are never null.
				      				if(m_env.atVRMOrHigher(DBU_Constants.V5R2M0)) 
				      				{
												  lockedRow.setThread(rs.getString(8));
				      				lockedRow.setThreadHandle((int)rs.getLong(9));
							      			lockedRow.setScope(rs.getString(10));
							      			lockedRow.setLockSpace(rs.getString(12));		  
							      		}
								      else
			      						{
		      						lockedRow.setThread("");
		      						lockedRow.setThreadHandle(0);
		      						lockedRow.setScope("");
		      						lockedRow.setLockSpace("");		  		      						
		      						}


										m_rowsListVector.addElement(lockedRow);
				      				}

									}
									finally
									{
										// The nested finally closes the statement even if closing
										// the result set throws.
										try
										{
											if(rs != null)
												rs.close();
										}
										finally
										{
											cStmt.close();
										}
									}
				         } 
			   catch (Exception e) { throw e; }
			
			}
  	}


     /**
      * Both the call text and the statement preparation depend on m_env, so this must run after
      * getLockedRowsForTable has built it.
      */
     public String getCallStatement() 
     {
      	// V5R3 and later also pass the partition
     	if(m_env.atVRMOrHigher(DBU_Constants.V5R3M0)) 
     		return "{CALL QIWS" + m_env.getSeparator() + "QZDGRLCK(?,?)}";
      else
      	return "{CALL QIWS" + m_env.getSeparator() + "QZDGRLCK(?)}";
     }

     /**
      * Creates QIWS.QZDGRLCK as an external C procedure returning one result set, with the
      * partition parameter added on V5R3 and later. Returns true once the statement runs; any SQL
      * failure propagates.
      */
     private boolean createStoredProcedure() throws Exception
     {
      	try
      	{
					// Build the command to create the Stored Procedure    
					StringBuffer buffer = new StringBuffer(1000);
					buffer.append("CREATE PROCEDURE QIWS");
					buffer.append(m_env.getSeparator());
					buffer.append("QZDGRLCK (IN FILELIB CHAR(20)");

      		if(m_env.atVRMOrHigher(DBU_Constants.V5R3M0)) 
      			buffer.append(", IN PARTITION CHAR(10)");
      			
      		buffer.append(") RESULT SET 1 EXTERNAL NAME QIWS");
					buffer.append(m_env.getSeparator());
					buffer.append("QZDGRLCK LANGUAGE C PARAMETER STYLE GENERAL");	

	       // The statement is closed in finally whether or not the CREATE succeeds.
	       Statement stmt = m_env.getConnection().createStatement();
	       try
	       {
	          stmt.execute(buffer.toString());
	       }
	       finally
	       {
	          stmt.close();
	       }
	       return true;
      	}
      	catch(SQLException e)
      	{
        	// throw the exception up
        	throw e;
      	}
     }

  	private static String getCopyright()
  	{
  	  	return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  	} 
}
