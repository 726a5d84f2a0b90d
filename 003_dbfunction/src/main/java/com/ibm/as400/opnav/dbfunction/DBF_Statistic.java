package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_Tools;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.Vector;

/**
*
* This class is a sub-class of DBU_DatabaseObject
* and holds the attributes of an SQL statistic object.
* The following methods give access to the different definitions of statistical data:
*<UL>
*	<LI><B>void setASPDevice (string s)</B> - Set ASPDevice that the table resides on.</I>
*
*	<LI><B>String getASPDevice()</B> - Get ASPDevice that the table resides on.</I>
*
*	<LI><B>void setTableLibraryName (string s)</B> - Set the library name of the table..</I>
*
*	<LI><B>String getTableLibraryName()</B> - Get the library name of the table.</I>
*
*	<LI><B>void setTableShortName (string s)</B> - Set the short table name.</I>
*
*	<LI><B>String getTableShortName()</B> - Get the short table name.</I>
*
*	<LI><B>void setTableLongName (string s)</B> - Set the long table name.</I>
*
*	<LI><B>String getTableLongName()</B> - Get the long table name.</I>
*
*	<LI><B>void setcurLastChanged (string s)</B> - Set the current last changed time.</I>
*
*	<LI><B>String getcurLastChanged()</B> - Get the current last changed time.</I>
*
*	<LI><B>void setblockedFromCollecting (string s)</B> - Set the blocked from collecting attribute.</I>
*
*	<LI><B>String getblockedFromCollecting()</B> - Get the blocked from collecting attribute.</I>
*
*	<LI><B>void setinternalID (byte[])</B> - Set the internal ID of the statistics.</I>
*
*	<LI><B>byte[] getinternalID()</B> - Get the internal ID of the statistics.</I>
*
*	<LI><B>void setcreator (string)</B> - Set the user who created these statistics.</I>
*
*	<LI><B>String getcreator()</B> - Get the user who created these statistics.</I>
*
*	<LI><B>void setcreated (string s)</B> - Set the time these statistics were created.</I>
*
*	<LI><B>String getcreated()</B> - Get the time these statistics were created.</I>
*
*	<LI><B>void setagingMode (string s)</B> - Set the aging mode of the statistics.</I>
*
*	<LI><B>String getagingMode()</B> - Get the aging mode of the statistics.</I>
*
*	<LI><B>void setstatsLastModifiedProfile (string s)</B> - Set the stats last modified profile of these statistics.</I>
*
*	<LI><B>String getstatsLastModifiedProfile()</B> - Get the stats last modified profile of these statistics.</I>
*
*	<LI><B>void setstatsLastModified (string s)</B> - Set the last modification that was made for these statistics.</I>
*
*	<LI><B>String getstatsLastModified()</B> - Get the last modification that was made for these statistics.</I>
*
*	<LI><B>void setagingStatus (string s)</B> - Set the aging status for these statistics.</I>
*
*	<LI><B>String getagingStatus()</B> - Get the aging status for these statistics.</I>
*
*	<LI><B>void settranslationAttr (string)</B> - Set the translation attributes for these statistics.</I>
*
*	<LI><B>String gettranslationAttr()</B> - Get the translation attributes for these statistics.</I>
*
*	<LI><B>void setcurRecords (long)</B> - Set the current number of active records for this table.</I>
*
*	<LI><B>long getcurRecords()</B> - Get the current number of active records for this table.</I>
*
*	<LI><B>void setcurDeletedRecords (long)</B> - Set the current number of deleted records for this table.</I>
*
*	<LI><B>long getcurDeletedRecords()</B> - Get the current number of deleted records for this table.</I>
*
*	<LI><B>void setcurInsUpdDel (long)</B> - Set the current number of inserts, updates and deletes for this table.</I>
*
*	<LI><B>long getcurInsUpdDel()</B> - Get the current number of inserts, updates and deletes for this table.</I>
*
*	<LI><B>void setStatisticSize (int)</B> - Set total number of bytes used by these statistics.</I>
*
*	<LI><B>int getStatisticSize()</B> - Get total number of bytes used by these statistics.</I>
*
*	<LI><B>void setrecords (long)</B> - Set the number of active records for this table when these statistics were collected.</I>
*
*	<LI><B>long getrecords()</B> - Get the number of active records for this table when these statistics were collected.</I>
*
*	<LI><B>void setdeletedRecords (long)</B> - Set the number of deleted records for this table when these statistics were collected.</I>
*
*	<LI><B>long getdeletedRecords()</B> - Get the number of deleted records for this table when these statistics were collected.</I>
*
*	<LI><B>void setnumInsertsUpdatesDeletes (long)</B> - Set the number of inserts, updates, and deletes for this table when these statistics were collected.</I>
*
*	<LI><B>long getnumInsertsUpdatesDeletes()</B> - Get the number of inserts, updates, and deletes for this table when these statistics were collected.</I>
*
*	<LI><B>void setdistinctValues (long)</B> - Set the number of distinct values for this table when these statistics were collected.</I>
*
*	<LI><B>long getdistinctValues()</B> - Get the number of distinct values for this table when these statistics were collected.</I>
*
*	<LI><B>void setnullValues (long)</B> - Set the number of null values for this table when these statistics were collected.</I>
*
*	<LI><B>long getnullValues()</B> - Get the number of null values for this table when these statistics were collected.</I>
*
*	<LI><B>void setColumnData (DBU_DatabaseObjectList dbObjColumnData)</B> - Set the column data list of these statistics.</I>
*
*	<LI><B>DBU_DatabaseObjectList getColumnData()</B> - Get the column data list of these statistics.</I>
*
*	<LI><B>void setCommonValues (Vector commonValues)</B> - Set the common values of these statistics.</I>
*
*	<LI><B>Vector getCommonValues()</B> - Get the common values of these statistics.</I>
*
*	<LI><B>void setvalueRanges (Vector)</B> - Set the value ranges of these statistics.</I>
*
*	<LI><B>Vector getvalueRanges()</B> - Get the value ranges of these statistics.</I>
*
*	<LI><B>void setPartitionName (String)</B> - Set the partition name.</I>
*
*	<LI><B>String getPartitionName()</B> - Get the partition name.</I>
*</UL>
*
**/

public class DBF_Statistic extends DBU_DatabaseObject
{
	//////******* start variable declaration
	private String m_ASPDevice=null;
	private String m_tableSchemaName=null;
	// original object type of the table
	private String m_originalObjType="TB";
	private String m_tableShortName=null;
	private String m_tableLongName=null;
	private String m_mbrName=null;
	private long m_curRecords=0;
	private long m_curDeletedRecords=0;
	private String m_curLastChanged=null;
	private long  m_curInsUpdDel=0;
	private String m_blockedFromCollecting=null;
	private int  m_StatisticSize=0;
	private byte[]  m_internalID=null;
	private String m_creator=null;
	private String m_created=null;
	private String m_agingMode=null;
	private String m_agingStatus=null;
	private String m_statsLastModifiedProfile=null;
	private String m_statsLastModified=null;
	private String m_translationAttr=null;
	private long m_records=0;
	private long  m_deletedRecords=0;
	private long  m_numInsertsUpdatesDeletes=0;
	private long m_distinctValues=0;
	private long m_nullValues=0;
	private DBU_DatabaseObjectList m_dbObjColumnData=null;
	private Vector  m_commonValues=null;
	private Vector  m_valueRanges=null;
	/**
	 * Prepared by delete and closed once its return code has been read.
	 */
	private CallableStatement m_deleteCstmt=null;
	private String m_partitionName=null;
	/**
	 * UI-only flag. It is copied by partialClone but never sent to the server.
	 */
	private boolean m_selectedForCollection=false;
	/**
	 * Public and not copied by partialClone.
	 */
	public String m_nlssUserInput=null;
	public String m_nlssUserInputLangID = null;
	//////******* end variable declaration

	/**
	* DBF_Statistic constructor method.
	* @param	longName - long name of the object
	* @param	shortName - short name of the object
	* @param	schemaDisplay - library of the object
	* @param	text - text description of the object
	*/
	public DBF_Statistic(String longName,
					String shortName,
					String schemaDisplay,
					String text)	{ //constructor
		// m_type is set after the superclass constructor, so it replaces whatever that constructor
		// set.
		super(longName,shortName,schemaDisplay,text);
		m_type="STATISTIC DATA";
	}  //end of constructor public DBF_Statistic (shortName,shortName,libName,text)

	/**
	* DBF_Statistic constructor method.
	* @param	longName - long name of the object
	* @param	shortName - short name of the object
	* @param	flag - boolean to designate this constructor from the other.
	* @param	description - text description of the object
	*/
	public DBF_Statistic(String longName,
					String shortName,
					boolean flag,
					String description)	{
		// Same as the other constructor: the type is fixed after super runs.
		super(longName,shortName,flag,description);
		m_type="STATISTIC DATA";
	}	 //end of constructor public DBF_Statistic (name,name,longName,description)

	/**
	* Sets the type of DB2 object.
	* @param	type - ignored; the type is always "STATISTIC DATA"
	*/
	public void setType(String type)	{ //set type
		// The argument is discarded, so the type cannot move away from "STATISTIC DATA".
		this.m_type="STATISTIC DATA";
		return;
	}	//end of public method setType (type)

	/**
	* Creates and returns a new statistic data object with attributes
	* copied from this DBF_Statistic object. The object name(String),
	* library name(String), and text(String) are copied from this object
	* by reference. The column data and internal ID are shared; the other
	* copied string attributes are new copies.
	* @return DBF_Statistic	cloned object.
	*/
	public DBF_Statistic partialClone () 	{
		// Only the fields below are copied. Row counts, size, distinct and null counts, common
		// values, value ranges, the original object type and the two public user-input fields keep
		// their defaults in the copy. Each new String(...) throws NullPointerException when its
		// source field is null, so every one of those string fields must be set before cloning.
		// The schema comes through getSchema(), so a null schema arrives in the copy as "".
		DBF_Statistic newNavStatObj=new DBF_Statistic(this.getLongName(),
									this.getShortName(),
									this.getSchema(),
									this.getText());
		// Assigned directly, not through setagingMode, so it is not trimmed again. A value that
		// came in through the setter is already trimmed.
		newNavStatObj.m_agingMode = new String(this.m_agingMode );
		newNavStatObj.setagingStatus( new String(this.m_agingStatus ));
		newNavStatObj.setASPDevice( new String(this.m_ASPDevice  ));
		newNavStatObj.setblockedFromCollecting( new String( this.m_blockedFromCollecting  ));
		newNavStatObj.setcreated( new String(this.m_created ));
		newNavStatObj.setcreator( new String( this.m_creator ));
		newNavStatObj.setcurLastChanged ( new String(this.m_curLastChanged  ) );
		// The column data list and the internal ID array are shared by reference, so a change made
		// through either object shows in both.
		newNavStatObj.setColumnData (  m_dbObjColumnData  );
		newNavStatObj.setinternalID ( m_internalID  );
		newNavStatObj.setPartitionName ( new String(m_partitionName)  );
		newNavStatObj.setSelectedForCollection( m_selectedForCollection );
		newNavStatObj.setstatsLastModified( new String(this.m_statsLastModified) );
		// Assigned directly like aging mode above. A value set through setstatsLastModifiedProfile
		// is already trimmed.
		newNavStatObj.m_statsLastModifiedProfile = new String(this.m_statsLastModifiedProfile);
		newNavStatObj.setTableLibraryName( new String(this.m_tableSchemaName));
		newNavStatObj.setTableLongName( new String(this.m_tableLongName));
		newNavStatObj.setTableShortName( new String(this.m_tableShortName));
		newNavStatObj.settranslationAttr( new String(m_translationAttr )); 
		
		return newNavStatObj;
	} //end of public method partialClone () 

	/**
	* Gets the DB2 library (schema) of the statistical data object.
	* @return String	library of the statistical data object.
	*/
	public String getSchema() { //get Schema
		// A null schema is returned as "", so callers can concatenate or compare without a null
		// check.
		if (m_schema == null)
			return "";
		else
			return m_schema;
	}	 //end of public method getSchema()

	/**
	* Sets the ASP device.
	* @param	s - ASP device
	*/
	public void setASPDevice (String s) { //  ASPDevice
		m_ASPDevice =s;
		return ;
	} //end of public method setASPDevice (s) 

	/**
	* Gets the ASP device.
	* @return String	 ASP device.
	*/
	public String getASPDevice () { //  ASPDevice
		return m_ASPDevice;
	} //end of public method String getASPDevice ()

	/**
	* Sets the library of the table associated with the Stat object.
	* @param	s - library name
	*/
	public void setTableLibraryName (String s) { //  table library name
		// This value is sent as the library argument when the statistic is deleted.
		m_tableSchemaName =s;
		return ;
	} //end of public method setTableLibraryName (s) 

	/**
	* Gets the library of the Table associated with the Stat object.
	* @return String	 library name of the Table associated with the Stat object.
	*/
	public String getTableLibraryName () { //  table library name
		return m_tableSchemaName;
	} //end of public method getTableLibraryName () 

	/**
	* Sets the short name of the table or view.
	* @param	s - short table name.
	*/
	public void setTableShortName( String s) { //  table short name
		m_tableShortName= s;
		return ;
	} //end of public method setTableShortName( s) 

	/**
	* Gets the short name of the table or view.
	* @return String	 the table name.
	*/
	public String getTableShortName() { //  table short name
		return m_tableShortName;
	} //end of public method String getTableShortName() 

	/**
	* Sets the long name of the table or a view.
	* @param	s - long name of the table.
	*/
	public void setTableLongName( String s) { //  table long name
		// The long name, not the short one, is sent as the file argument when deleting.
		m_tableLongName= s  ;
		return ;
	} //end of public method setTableLongName( s)  

	/**
	* Gets the long name of the table name or view name.
	* @return String	the table long name.
	*/
	public String getTableLongName() { //  table long name
		return m_tableLongName;
	} //end of public method String getTableLongName()

	/**
	* Sets the current last changed time for the Stat object.
	* @param	s - the last changed time of the statistical data object.
	*/
	public void setcurLastChanged  ( String s) { //  Current Last Changed
		m_curLastChanged=s;
		return ;
	} //end of public method setcurLastChanged  ( s) 

	/**
	* Gets the current last changed time for the Stat object.
	* @return String	the last changed time of the statistical data object.
	*/
	public String getcurLastChanged() { //  Current Last Changed
		return m_curLastChanged;
	} //end of public method getcurLastChanged() 

	/**
	* Sets the blocked from collecting attribute for the Stat object.
	* @param	s - the blocked from collecting attribute for the Stat object
	*/
	public void setblockedFromCollecting( String s) { //  Blocked From Collecting
		m_blockedFromCollecting=s;
		return ;
	} //end of public method setblockedFromCollecting ( s) 

	/**
	* Gets the blocked from collecting attribute for the Stat object.
	* @return String	value in blocked from collecting attribute for the Stat object.
	*/
	public String getblockedFromCollecting() { //  Blocked from Collecting
		return m_blockedFromCollecting;
	} //end of public method String getblockedFromCollecting()

	/**
	* Sets the iNTERNAL ID attribute for the Stat object.
	* @param	array - the iNTERNAL ID id attribute for the Stat object.
	*/
	public void setinternalID( byte[] array) { //  Internal ID
		// Stored by reference, not copied. delete sends this array as the internal ID.
		m_internalID = array;
		return ;
	} //end of public method setinternalID( byte[] array) 

	/**
	* Gets the iNTERNAL ID attribute for the Stat object.
	* @return array of bytes reprensenting the iNTERNAL ID id attribute for the Stat object.
	*/
	public byte[] getinternalID() { //  Internal ID
		return m_internalID;
	}  //end of public method byte[] getinternalID() 

	/**
	* Sets the CREATOR attribute of the statistcs object.
	* @param	s - the CREATOR attribute of the statistcs object.
	*/
	public void setcreator(String s) { // CREATOR
		m_creator=s;
		return ;
	}  //end of public method setcreator(String s) 

	/**
	* Gets the CREATOR attribute of the statistics object.
	* @return String	the value of  CREATOR attribute of the statistics object.
	*/
	public String getcreator() { // CREATOR
		return m_creator;
	}   //end of public method String getcreator() 

	/**
	* CREATED attribute setter
	* Sets the CREATED attribute of the statistics object.  This is the time the statistics
	* were created.
	* @param	s - the CREATED attribute of the statistics object.
	*/
	public void setcreated( String s) { // CREATED
		m_created=s;
		return ;
	} //end of public method setcreated( s) 

	/**
	* CREATED attribute getter
	* Gets the CREATED attribute of the statistics object
	* @return String	the CREATED attribute of the statistics object.
	*/
	public String getcreated() { // CREATED
		return m_created;
	} //end of public method String getcreated() 

	/**
	* agingMode attribute setter
	* Sets the aging attribute of the statistics object, trimmed.
	* @param	agingMode - the agingMode attribute of the statistics object.
	*/
	public void setagingMode  (String agingMode )	{ // aging mode
		// Trimmed on the way in, so a null argument throws NullPointerException, and the stored
		// value never has leading or trailing blanks.
		m_agingMode  =agingMode.trim();
		return ;
	}	//end of public method setAgingMode

	/**
	* agingMode attribute getter
	* Gets the aging attribute of the statistics object.
	* @return String	the agingMode attribute of the statistics object.
	*/
	public String getagingMode() { // aging mode
		return m_agingMode;
	}	//end of public method getgetagingMode

	/**
	* STATS_LAST_MODIFIED_PROFILE attribute setter
	* Sets the STATS_LAST_MODIFIED_PROFILE attribute of the statistics object, trimmed.
	* @param	profile - the STATS_LAST_MODIFIED_PROFILE attribute of the statistics object.
	*/
	public void setstatsLastModifiedProfile  (String profile )	{ // STATS_LAST_MODIFIED_PROFILE
		// Trimmed like aging mode, so a null argument throws NullPointerException.
		m_statsLastModifiedProfile  =profile.trim();
		return ;
	}	//end of public method setStatsLastModifiedProfile

	/**
	* STATS_LAST_MODIFIED_PROFILE attribute getter
	* Gets the STATS_LAST_MODIFIED_PROFILE attribute of the statistics object.
	* @return String	the STATS_LAST_MODIFIED_PROFILE attribute of the statistics object.
	*/
	public String getstatsLastModifiedProfile() { // STATS_LAST_MODIFIED_PROFILE
		return m_statsLastModifiedProfile; }	//end of public method getstatsLastModifiedProfile

	/**
	* STATS_LAST_MODIFIED attribute setter
	* Sets the STATS_LAST_MODIFIED attribute of the statistics object.   This is the modification that was
	* made for these statistics.
	* @param	sMods - the STATS_LAST_MODIFIED attribute of the statistics object.
	*/
	public void setstatsLastModified(String sMods) {		//STATS_LAST_MODIFIED
		m_statsLastModified=sMods;
		return ;
	} //end of public method setstatsLastModified(sMods) 

	/**
	* STATS_LAST_MODIFIED attribute getter
	* Gets the STATS_LAST_MODIFIED attribute of the statistics object.   This is the modification that was
	* made for these statistics.
	* @return String    the STATS_LAST_MODIFIED attribute of the statistics object.
	*/
	public String getstatsLastModified() { // STATS_LAST_MODIFIED
		return m_statsLastModified; }  //end of public method String getstatsLastModified()

	/**
	* agingStatus attribute setter
	* Sets the agingStatus attribute of the statistics object.  This is the aging status of the statistics.
	* @param	agingStatus - the agingStatus attribute of the statistics object.
	*/
	public void setagingStatus  (String agingStatus )	{ // aging Status
		m_agingStatus  = agingStatus ;
		return ;
	}	//end of public method setAgingStatus 

	/**
	* agingStatus attribute getter
	* Gets the agingStatus attribute of the statistics object.  This is the aging status of the statistics.
	* @return agingStatus attribute of the statistics object.
	*/
	public String getagingStatus() { // aging Status
		return m_agingStatus;
	}	//end of public method getagingStatus() 

	/**
	* translationAttr attribute setter
	* Sets the translationAttr attribute of the statistics object.  This is the translation attribute of the statistics.
	* @param	translationAttr - the translationAttr attribute of the statistics object.
	*/
	public void settranslationAttr ( String translationAttr ){ // translation attr
		m_translationAttr =translationAttr;
		return ;
	} //end of public method settranslationAttr (translationAttr ) 

	/**
	* translationAttr attribute getter
	* Gets the translationAttr attribute of the statistics object.  This is the translation attribute of the statistics.
	* @return translationAttr attribute of the statistics object.
	*/
	public String gettranslationAttr(){ // translation attr
		return m_translationAttr;
	}  //end of public method String gettranslationAttr()

	/**
	* curRecords attribute setter
	* Sets the curRecords attribute of the statistics object.  This is the number of active
	* rows that the table currently has.
	* @param	curRecords - the curRecords attribute of the statistics object.
	*/
	public void setcurRecords ( long curRecords ){ // cur records
		m_curRecords =curRecords;
		return ;
	} //end of public method setcurRecords ( curRecords ) 

	/**
	* curRecords attribute getter
	* Gets the curRecords attribute of the statistics object.  This is the number of active
	* rows that the table currently has.
	* @return curRecords attribute of the statistics object.
	*/
	public long  getcurRecords(){ // cur records
		return m_curRecords;
	} //end of public method getcurRecords()

	/**
	* curDeletedRecords attribute setter
	* Sets the curDeletedRecords attribute of the statistics object.  This is the number of deleted 
	* rows that the table currently has.
	* @param curDeletedRecords - the curDeletedRecords attribute of the statistics object.
	*/
	public void setcurDeletedRecords ( long curDeletedRecords ){ // cur deleted records
		m_curDeletedRecords =curDeletedRecords;
		return ;
	}	//end of public method setcurDeletedRecords ( curDeletedRecords ) 

	/**
	* curDeletedRecords attribute getter
	* Gets the curDeletedRecords attribute of the statistics object.  This is the number of deleted 
	* rows that the table currently has.
	* @return curDeletedRecords attribute of the statistics object.
	*/
	public long  getcurDeletedRecords(){ // cur deleted records
		return m_curDeletedRecords;
	}	//end of public method getcurDeletedRecords() 

	/**
	* curInsUpdDel attribute setter
	* Sets the curInsUpdDel attribute of the statistics object.  This is the current number of inserts,
	* updates and deletes of the table.
	* @param curInsUpdDel - the curInsUpdDel attribute of the statistics object.
	*/
	public void setcurInsUpdDel(long curInsUpdDel){ // insert updates deletes
		m_curInsUpdDel =curInsUpdDel;
		return ;
	}	//end of public method setcurInsUpdDel( curInsUpdDel)  

	/**
	* curInsUpdDel attribute getter
	* Gets the curInsUpdDel attribute of the statistics object.  This is the current number of inserts,
	* updates and deletes of the table.
	* @return curInsUpdDel attribute of the statistics object.
	*/
	public long getcurInsUpdDel(){ // insert updates deletes
		return m_curInsUpdDel;
	}	//end of public method longgetcurInsUpdDel() 

	/**
	* Statistic size setter
	* Sets the StatisticSize value of the statistics object.  This is the number of total bytes
	* used by these statistics.
	* @param StatisticSize - the StatisticSize value of the statistics object
	*/
	public void setStatisticSize(int StatisticSize){    // Statistic Size
		m_StatisticSize=StatisticSize;
		return ;
	} //end of public method setStatisticSize(StatisticSize) 

	/**
	* Statistic size getter
	* Gets the StatisticSize value of the statistics object.  This is the number of total bytes
	* used by these statistics.
	* @return StatisticSize value of the statistics object
	*/
	public int getStatisticSize(){ // Statistic Size
		return m_StatisticSize;
	}  //end of public method getStatisticSize()

	/**
	* records setter method
	* Sets the records value of the statistics object.  This is the table's number of active rows when these statistics were collected.
	* @param records - the record value of the statistics object
	*/
	public void setrecords(long records) {			// records
		m_records=records;
		return ;
	} //end of public method setrecords(records) 

	/**
	* records getter method
	* Gets the records value of the statistics object.  This is the table's number of active rows when these statistics were collected.
	* @return records value of the statistics object
	*/
	public long getrecords() { // records
		return m_records; }   //end of public method long getrecords()                                                             

	/**
	* deletedRecords setter method
	* Sets the deletedRecords value of the statistics object.
	* @param deletedRecords - the deletedRecords value of the statistics object.
	*/
	public void setdeletedRecords(long deletedRecords){ // deleted records
		m_deletedRecords= deletedRecords;
		return ;
	} //end of public method setdeleted records( deletedRecords)  

	/**
	* deletedRecords getter method
	* Gets the deletedRecords value of the statistics object.
	* @return deletedRecords value of the statistics object.
	*/
	public long getdeletedRecords(){ // deleted records
		return m_deletedRecords; }	//end of getdeleted records()                                              

	/**
	* setnumInsertsUpdatesDeletes setter method
	* Sets the numInsertsUpdatesDeletes value of the statistics object.  This is the number of inserts, updates and deletes of all rows
	* when these statistics were collected.
	* @param numInsertsUpdatesDeletes  - the numInsertsUpdatesDeletes value of the statistics object.
	*/
	public void setnumInsertsUpdatesDeletes (long numInsertsUpdatesDeletes ){ // insert updates deletes
		m_numInsertsUpdatesDeletes  =numInsertsUpdatesDeletes ;
		return ;
	} //end of public method setinsertsdeletesupdates (numInsertsUpdatesDeletes ) 

	/**
	* getnumInsertsUpdatesDeletes getter method
	* Gets the numInsertsUpdatesDeletes value of the statistics object.  This is the number of inserts, updates and deletes of all rows
	* when these statistics were collected.
	* @return numInsertsUpdatesDeletes  - the numInsertsUpdatesDeletes value of the statistics object.
	*/
	public long getnumInsertsUpdatesDeletes (){ // insert updates deletes
		return m_numInsertsUpdatesDeletes ;
	} //end of public method getnumInsertsUpdatesDeletes ()

	/**
	* setdistinctValues setter
	* Sets the distinctValues value of the statistics object.  This is the number of distinct values for this table when these statistics were collected.
	* @param distinctValues - the distinctValues value of the statistics object.
	*/
	public void setdistinctValues(long distinctValues){ // distinct values
		m_distinctValues= distinctValues;
		return ;
	}  //end of public method void setdistinctValues(long distinctValues)
	
	/**
	* distinctValues getter
	* Gets the distinctValues value of the statistics object.
	* @return distinctValues value of the statistics object.
	*/
	public long getdistinctValues(){ // distinct values
		return m_distinctValues; }	//end of getdistinctValues()                              

	/**
	* setnullValues setter
	* Sets the nullValues value of the statistics object.  This is the number of null values for this table when these statistics were collected.
	* @param nullValues - the nullValues value of the statistics object.
	*/
	public void setnullValues(long nullValues){ // null values
		m_nullValues=nullValues;
		return ;
	} //end of public method setnullValues(nullValues) 

	/**
	* getnullValues getter
	* Gets the nullValues value of the statistics object.
	* @return nullValues value of the statistics object.
	*/
	public long getnullValues(){ // null values
		return m_nullValues; }	//end of getnullValues()                                            


	/**
	* setColumnData setter
	* Sets the column data object list value of the statistics object.
	* @param dbObjColumnData - the columns data value of the statistics object.
	*/
	public void setColumnData (DBU_DatabaseObjectList dbObjColumnData ){ // Column data
		m_dbObjColumnData = dbObjColumnData ;
		return ;
	} //end of setColumnData (dbObjColumnData ) 

	/**
	* getColumnData getter
	* Gets the column data object list value of the statistics object.
	* @return dbObjColumnData - the columns data value of the statistics object.
	*/
	public DBU_DatabaseObjectList getColumnData (){ // Column data
		return m_dbObjColumnData ;
	} //end of  getColumnData ()  


	/**
	* setCommonValues setter
	* Sets the vector of common values of the statistics object.
	* @param commonValues - the vector of common values of the statistics object.
	*/
	public void setCommonValues (Vector commonValues ){ // Common Values
		m_commonValues = commonValues;
		return ;
	}  //end of public method void setCommonValues (commonValues ) 

	/**
	* getCommonValues getter
	* Gets the vector of common values of the statistics object.
	* @return commonValues - the vector of common values of the statistics object.
	*/
	public Vector getCommonValues (){ // Common Values
		return m_commonValues ;
	} //end of getCommmonValues ()   

	/**
	* Value Ranges setter
	* Sets the Value Ranges object value.  These are the value ranges of the statistics object.
	* @param valueRanges - the vector of valueRanges values of the statistics object.
	*/
	public void setvalueRanges (Vector valueRanges ){ // Value Ranges
		m_valueRanges =valueRanges;
		return ;
	} //end of public method setvalueRanges (valueRanges ) 

	/**
	* Value Ranges getter
	* Gets the Value Ranges object value.  These are the value ranges of the statistics object.
	* @return valueRanges - the vector of valueRanges values of the statistics object.
	*/
	public Vector getvalueRanges (){ // Value Ranges
		return m_valueRanges ;
	}  //end of public method getvalueRanges ()

	/** Sets the partition name of the table that these statistics belong to.
	* @param	name - partition name
	*/
	public void setPartitionName (String name)		{
		// Sent as the partition argument when the statistic is deleted.
		m_partitionName = name;
		return;
	}  //end of public method setPartitionName (name)

	/** Gets the partition name of the table that these statistics belong to.
	* @return String	 partition name
	*/
	public String getPartitionName ()		{
		return m_partitionName;
	}   //end of public method getPartitionName ()

	/**
	* Returns the display type of the object.
	* @param	env - DBU_Environment
	* @return String	  the display type of the object
	*/
	public String getDisplayType(DBU_Environment env)	{ //display type of statistic data
		String type;
		// The display text comes from the environment's string table under STATISTIC_DATA, not
		// from m_type.
		type = env.getString("STATISTIC_DATA");
		return type;           //return the display type of the statistic data
	}	 //end of public method getDisplayType(env)

	/** Sets the type of DB2 object that model the object.
	* @param	type - DB2 original table type
	*/
	public void setObjectType(String type)	{ //set original table object type
		// The field holds "TB" until this is called; the new value is stored exactly as given.
		m_originalObjType = type;
		return;
	}	 //end of public method setObjectType(type)

	/**
	* Returns object type of the original table or view.
	* @return String	  object type of the original table or view.
	*/
	public String getObjectType() {  //get original table/view object type
		return m_originalObjType;
	}	 //end of public method getObjectType()

	/**
	* The selectedForCollection property is a UI flag that tells whether
	* the object is selected for collection.  Setter method
	* @param	selected - boolean that repesents if the object has been selected yet or not.
	*/
	public void setSelectedForCollection(boolean selected)	{
		m_selectedForCollection = selected;
	}	 //End of method public setSelectedForCollection()

	/**
	* The selectedForCollection property is a UI flag that tells whether
	* the object is selected for collection.  Getter method
	* @return boolean	 the selected attribute of the data object
	*/
	public boolean getSelectedForCollection()	{
		return m_selectedForCollection;
	}	 //end of public method getSelectedForCollection ()

	/**
	* This is a null method and does not apply to this object.
	* @param	env - DBU_Environment
	* @return DBU_Script	  null value since this method is not used from this class.
	*/
	public DBU_Script getScript (DBU_Environment env)	{ //get script
		DBU_Tools.trace("The getScript method does not apply for this object type: "+this.m_type);
		// Always null, so callers must not expect a script for this type.
		return null;
	}	//end of public method getScript (env)

	/**
	* The delete method deletes the statistical object from the server.
	* @param row not used
	* @param env DBU_Environment
	* @return boolean   - set to true
	* @exception Exception	 if error occurs
	*/
	public boolean delete (int row, DBU_Environment env) throws Exception	{ //delete statistic

		// Never changed to false. The method either returns true or throws.
		boolean bReturn = true;
		String rowToDelete;

		// Used for the trace and the failure message. The statistic to drop is picked by library,
		// table long name, partition and internal ID.
		rowToDelete = getLongName();
		DBU_Tools.trace("Which row data are we removing = "+rowToDelete);

		// *********************************
		// Setup our delete callable statement if we don't have one yet.
		if (m_deleteCstmt==null)
		{
			// The eleven markers match parameters 1 through 11 set below. The library and
			// procedure names are joined with the environment's separator rather than a fixed
			// character.
			String qstatementStr = "{CALL QSYS"+env.getSeparator()+"QDBSTDSS(?,?,?,?,?,?,?,?,?,?,?)}";
			// The connection is taken from the environment each time the statement is prepared.
			Connection aConn = env.getConnection();
			m_deleteCstmt = aConn.prepareCall( qstatementStr );
		}

		// ***********************************
		// Call QDBSTDSS to drop one statistic from this table

		m_deleteCstmt.setString(1, "*CURRENT");      // aspDevice in
		m_deleteCstmt.setString(2, m_tableSchemaName);  // libName in
		m_deleteCstmt.setString(3, m_tableLongName);    // fileName in
		m_deleteCstmt.setString(4, m_partitionName);    // partName in
		// The array is passed as held, so changes made to it after setinternalID change which
		// statistic is targeted.
		m_deleteCstmt.setBytes(5, m_internalID);        // internalId in
		m_deleteCstmt.registerOutParameter(6, Types.INTEGER);   // return code out
		// Parameters 7 to 11 are never read here, but they still have to be registered. JDBC needs
		// every output parameter registered before execute.
		m_deleteCstmt.registerOutParameter(7, Types.INTEGER);
		m_deleteCstmt.registerOutParameter(8, Types.CHAR);
		m_deleteCstmt.registerOutParameter(9, Types.CHAR);
		m_deleteCstmt.registerOutParameter(10, Types.VARCHAR);
		m_deleteCstmt.registerOutParameter(11, Types.CHAR);

		DBU_Tools.trace("CallStatement: "+m_deleteCstmt.toString());

		m_deleteCstmt.execute();
		// Only the return code at position 6 decides the outcome; 0 means the statistic was
		// dropped.
		int returnCode = m_deleteCstmt.getInt(6);
		m_deleteCstmt.close();
		m_deleteCstmt = null;
		if (returnCode==0)
		{
			bReturn = true; //return true
		}
		else
		{
			DBU_Tools.trace("Bad return code from delete stat(s), rtncode = "+returnCode);
			// On a nonzero code the user is told to check the job log. The code itself goes only
			// to the trace.
			throw(new Exception(java.text.MessageFormat.format(env.getString("CHECK_JOBLOG"), new Object[] { rowToDelete }) ) );
		}

		return bReturn;
	} //end of method delete

	/**
	* Stubbed out base abstract class method
	* @param	env - DBU_Environment
	*/
	public void retrieveData(DBU_Environment env) throws Exception			{
		// No-op. Nothing is read from the server for this type.
		DBU_Tools.trace("The retrieveData method does not apply for this object type: "+this.m_type);
		return;
	}   //end of method retrieveData

}	//end of class DBF_Statistic
