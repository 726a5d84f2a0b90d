package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_Tools;

/**
*
* This class is a sub-class of DBU_DatabaseObject
* and holds the attributes of an SQL statistics request.
* The following methods give access to the different attributes of a request to collect statistical data:
*<UL>
	*<LI><B>setInternalID(InternalID)</B> - Set the unique identifier of this target or object.</I>
	*<LI><B>getInternalID()</B> - Get the unique identifier of this target or object.</I>
	*<LI><B>setrequestor (requestor)</B> - Sets the user profile that submitted the request.</I>
	*<LI><B>getrequestor()</B> - Get the user profile that submitted the request.</I>
	*<LI><B>setrequestStatus(requestStatus)</B> - Set a string that represents the status for this request.</I>
	*<LI><B>getrequestStatus()</B> - Get a string that represents the status for this request.</I>
	*<LI><B>setrequested(requested)</B>  - Set a string that represents the request time.</I>
	*<LI><B>getrequested()</B>  - Get a string that represents the request time.</I>
	*<LI><B>settimeStarted(String)</B>  - Set the time started.</I>
	*<LI><B>gettimeStarted()</B>  - Get the time started.</I>
	*<LI><B>setTableName(String)</B>  - Set the table name.</I>
	*<LI><B>getTableName()</B>  - Get the table name.</I>
	*<LI><B>setdatabaseName(String)</B>  - Set the database name.</I>
	*<LI><B>getdatabaseName()</B>  - Get the database name.</I>
	*<LI><B>setmessageID(messageID)</B>  - Set the message ID.</I>
	*<LI><B>getmessageID()</B>  - Get the message ID.</I>
	*<LI><B>setmessageFile(messageFile)</B>  - Set the message file.</I>
	*<LI><B>getmessageFile()</B>  - Get the message file.</I>
	*<LI><B>setmessageFileLib(messageFileLib)</B>  - Set the message file lib.</I>
	*<LI><B>getmessageFileLib()</B>  - Get the message file lib.</I>
	*<LI><B>setmessageData(byte[])</B>  - Set the message data.</I>
	*<LI><B>getmessageData()</B>  - Get the message data.</I>
	*<LI><B>setprogress(int)</B>  - Set the progress for this request.</I>
	*<LI><B>getprogress()</B>  - Get the progress for this request.</I>
	*<LI><B>setestimate(int value)</B>  - Set the estimate for this request.</I>
	*<LI><B>getestimate()</B>  - Get the estimate for this request.</I>
	*<LI><B>setStatData(DBU_DatabaseObjectList)</B>  - Set the list of statistic data objects</I>
	*<LI><B>getStatData()</B>  - Get the list of statistic data objects</I>
*</UL>
*
**/

public class DBF_StatisticRequest extends DBU_DatabaseObject
{
	//////******* start variable declaration
	private byte[]           m_internalID=null;
	private String     m_tableName=null;
	private String     m_partitionName=null;
	private String     m_databaseName=null;
	private String            m_requestor=null;
	private String            m_requestStatus=null;
	private String            m_requested=null;
	private String            m_timeStarted=null;
	private String     m_messageID=null;
	private byte[] m_messageData=null;
	private String     m_messageFileLib=null;
	private String     m_messageFile=null;
	private int            m_progress=0;
	private int            m_estimate=0;
	/**
	 * Stays null until setStatData is called, so getStatData can return null.
	 */
	private DBU_DatabaseObjectList     m_statisticData=null;
	//////******* end variable declaration


	/**
	* DBF_StatisticRequest constructor method.
	* @param	longName - long name of the object
	* @param	shortName - short name of the object
	* @param	schemaDisplay - library name of the object
	* @param	text - text description of the object
	*/
	public DBF_StatisticRequest(String longName, String shortName, String schemaDisplay, String text)
	{ //constructor
		super(longName,shortName,schemaDisplay,text);
		// Set after super, so every instance reports "STATISTIC REQUEST" whatever the superclass
		// set.
		m_type="STATISTIC REQUEST";
	}  //end of overloaded constructor

	/**
	* DBF_StatisticRequest constructor method.
	* @param	longName - long name of the object
	* @param	shortName - short name of the object
	* @param	flag - boolean to designate this constructor from the other.
	* @param	description - the description field.
	*/
	public DBF_StatisticRequest(String longName, String shortName, boolean flag, String description)
	{
		// Same as the other constructor: the type is fixed after super runs.
		super(longName,shortName,flag,description);
		m_type="STATISTIC REQUEST";
	}	 //end of overloaded constructor

	/**
	* Sets the type of DB2 object.
	* @param	type - ignored; the type is always "STATISTIC REQUEST"
	*/
	public void setType(String type)                                      { //set type
		// The argument is discarded, so the type stays "STATISTIC REQUEST".
		this.m_type="STATISTIC REQUEST";
		return;
	}    //end of public method setType

	/**
	* Gets the DB2 library (schema) of the data object.
	* @return String	 schema library
	*/   
	public String getSchema()                                      { //get Schema
		// A null schema is returned as "", so callers need no null check.
		if (m_schema == null)
			return "";
		else
			return m_schema;
	}    //end of public method getSchema

	/**
	* setInternalID setter
	* Sets the internalID value of this request object.
	* @param	internalID  - internal id of the stat object.  It is the unique identifier of the object.
	*/
	public void setInternalID(byte[] internalID)                  {   // setInternalID
		// Stored by reference; later changes to the array show through getInternalID.
		m_internalID=internalID;
		return ;
	} //end of public method setInternalID(internalID)

	/**
	* getInternalID getter
	* Gets the internalID value of this request object.
	* @return m_internalID value of the statistic request object
	*/
	public byte[] getInternalID()                  { // getInternalID
		return m_internalID;
	} //end of public method byte[] getInternalID()

	/**
	* requestor setter
	* Sets the user profile that requested this statistics request object.
	* @param	requestor  - the requestor of the statistic request object.
	*/
	public void setrequestor(String requestor  )     { // requestor
		m_requestor=requestor  ;
		return ;
	} //end of public method setrequestor(requestor  ) 

	/**
	* requestor getter
	* Gets the user profile that requested this statistics request object.
	* @return requestor  - the requestor of the statistic request object.
	*/
	public String getrequestor()     { // requestor
		return m_requestor  ; }   //end of overloaded getrequestor() 

	/**
	* requestStatus setter
	* Sets the requestStatus value of the statistics request object.  This is a value that represents the status for this request.
	* @param	requestStatus  - the requestStatus value of the statistics request object.
	*/
	public void setrequestStatus( String requestStatus)     { // requestStatus
		// Trimmed on the way in, so a null argument throws NullPointerException, and comparisons
		// see no trailing blanks.
		m_requestStatus=requestStatus.trim();
		return ;
	} //end of public method setrequestStatus(requestStatus) 

	/**
	* requestStatus getter
	* Gets the requestStatus value of the statistics request object.  This is a value that represents the status for this request.
	* @return requestStatus  - the requestStatus value of the statistics request object.
	*/
	public String getrequestStatus()      { // requestStatus
		return m_requestStatus;
	}	//end of public method getrequestStatus()

	/**
	* requested setter
	* Sets the requested value of the statistics request object.  This is a value that represents the requested time.
	* @param	requested - the requested value of the statistics request object
	*/
	public void setrequested(String requested  )    { // requested
		m_requested=requested  ;
		return ;
	} //end of public method setrequested(requested  )

	/**
	* requested getter
	* Gets the requested value of the statistics request object.  This is a value that represents the requested time.
	* @return requested  - the requested value of the statistics request object.
	*/
	public String getrequested()    { // requested
		return m_requested  ; }  //end of public method getrequested()

	/**
	* timeStarted setter
	* Sets the timeStarted value of the statistics request object.  This is a value that represents the time started.
	* @param	timeStarted  - the timeStarted value of the statistics request object.
	*/
	public void settimeStarted(String timeStarted )     { // timeStarted
		m_timeStarted=timeStarted ;
		return ;
	} //end of public method settimeStarted(timeStarted ) 

	/**
	* timeStarted getter
	* Gets the timeStarted value of the statistics request object.  This is a value that represents the time started.
	* @return timeStarted - the timeStarted value of the statistics request object.
	*/
	public String gettimeStarted()     { // timeStarted
		return m_timeStarted ;
	} // end of public method gettimeStarted()

	/**
	* tableName setter
	* Sets the tableName value of the statistics request object.
	* @param	tableName- the tableName value of the statistics request
	*/
	public void setTableName(String tableName )     { // tableName
		m_tableName =tableName ;
		return ;
	}  // end of public method setTableName(tableName )

	/**
	* tableName getter
	* Gets the tableName value of the statistics request object.
	* @return tableName- the tableName value of the statistics request
	*/
	public String getTableName()     { // tableName
		return m_tableName ;
	} //end of public method getTableName()

	/**
	* databaseName setter
	* Sets the databaseName value of the statistics request object.
	* @param	databaseName- the databaseName value of the statistics request
	*/
	public void setdatabaseName(String databaseName  )      {  // databaseName
		// Trimmed like the request status; a null argument throws NullPointerException.
		m_databaseName=databaseName  .trim();
		return ;
	} //end of public method setdatabaseName(databaseName  ) 

	/**
	* databaseName getter
	* Gets the databaseName value of the statistics request object.
	* @return databaseName- databaseName value of the statistics request
	*/
	public String getdatabaseName()      {  // databaseName
		return m_databaseName ; }  //end of getdatabaseName()

	/**
	* messageID setter
	* Sets the messageID value of the statistics request object.
	* @param	messageID- the messageID value of the statistics request
	*/
	public void setmessageID(String messageID )    {// messageID
		m_messageID=messageID ;
		return ;
	} //end of public method setmessageID(messageID ) 

	/**
	* messageID getter
	* Gets the messageID value of the statistics request object.
	* @return messageID- the messageID value of the statistics request
	*/
	public String getmessageID()   {// messageID
		return m_messageID   ; }  //end of public method getmessageID()

	/**
	* messageFile setter
	* Sets the messageFile value of the statistics request object.
	* @param	messageFile- the messageFile value of the statistics request
	*/
	public void setmessageFile(String messageFile )  { // messageFile
		m_messageFile=messageFile ;
		return ;
	} //end of public method setmessageFile(messageFile ) 

	/**
	* messageFile getter
	* Gets the messageFile value of the statistics request object.
	* @return messageFile- the messageFile value of the statistics request
	*/
	public String getmessageFile() { // messageFile
		return m_messageFile ; }   //end of public method getmessageFile()

	/**
	* messageFileLib setter
	* Sets the messageFileLib value of the statistics request object.
	* @param	messageFileLib- the messageFileLib value of the statistics request
	*/
	public void setmessageFileLib(String messageFileLib )    {  // messageFileLib
		m_messageFileLib=messageFileLib ;
		return ;
	} //end of public method setmessageFileLib(messageFileLib ) 

	/**
	* messageFileLib getter
	* Gets the messageFileLib value of the statistics request object.
	* @return m_ messageFileLib- the messageFileLib value of the statistics request
	*/
	public String getmessageFileLib()  {  // messageFileLib
		return m_messageFileLib ; }   //end of public method getmessageFileLib()

	/**
	* messageData setter
	* Sets the messageData value of the statistics request object.
	* @param	messageData- the messageData value of the statistics request
	*/
	public void setmessageData(byte[] messageData)      { // messageData
		// Stored by reference, not copied.
		m_messageData=messageData;
		return ;
	} //end of public method setmessageData(messageData) 

	/**
	* messageData getter
	* Gets the messageData value of the statistics request object.
	* @return m_messageData- the messageData value of the statistics request
	*/
	public byte[] getmessageData()      { // messageData
		return m_messageData; }  //end of overloaded getmessageData() 

	/**
	* progress setter
	* Sets the progress value of the statistics request object.
	* @param	progress- the progress value of the statistics request
	*/
	public void setprogress(int progress )     { // progress
		// Stored as given, with no range check against the estimate.
		m_progress=progress ;
		return ;
	} //end of public method setprogress(progress ) 

	/**
	* progress getter
	* Gets the progress value of the statistics request object.
	* @return progress - the progress value of the statistics request
	*/
	public int getprogress()     { // progress
		return m_progress   ; }  //end of overloaded  getprogress()

	/**
	* estimate setter
	* Sets the estimate value of the statistics request object.
	* @param	estimate - the estimate value of the statistics request
	*/
	public void setestimate(int estimate )     { // estimate
		// Stored as given, with no range check.
		m_estimate=estimate ;
		return ;
	} //end of public method setestimate(estimate ) 

	/** estimate getter
	* Gets the estimate value of the statistics request object.
	* @return m_estimate - the estimate value of the statistics request
	*/
	public int getestimate()    { // estimate
		return m_estimate   ; }  //end of  getestimate()

	/**
	* Statistic object setter
	* Sets the list of statistics objects that is part of the statisticalData
	* object.  The statisticalData objects attribute is initialized to null.
	* @param	statData - statistical data with list of DBF_Statistic objects
	*/
	public void setStatData (DBU_DatabaseObjectList statData)                  {		// setStatData(statData)
		// Stored by reference, so changes made to the list elsewhere show through getStatData.
		m_statisticData = statData;
		return ;
	} //end of public method setStatData(statData)

	/**
	* Statistical data object getter
	* Gets the list of statistics objects that is part of the statisticalData
	* object.  The statisticalData objects attribute is initialized to null.
	* @return m_statisticData - statistical data with list of DBF_Statistic objects
	*/
	public DBU_DatabaseObjectList getStatData()                  { // getStatData
		return m_statisticData;
	} //end of public method getStatData()

	/** Sets the partition name of the table that the statistics request was done for.
	* @param	name - partition name
	*/
	public void setPartitionName (String name)                  {
		m_partitionName = name;
		return ;
	} //end of public method setPartitionName (name)

	/** Gets the partition name of the table that the statistics request was done for.
	* @return String	partition name
	*/
	public String getPartitionName ()	{
		return m_partitionName;
	}  //end of public method  getPartitionName ()

	/**
	* Returns the display type of the statistics request object.
	* @return String	the display type of the statistics request object
	* @param environment - DBU_Environment object
	*/
	public String getDisplayType(DBU_Environment environment)	{ //display type of statistic request
		String sTemp = null;
		// The display text comes from the environment's string table under STATISTIC_REQUEST.
		sTemp = environment.getString("STATISTIC_REQUEST");
		return sTemp;
	}	//end of public method getDisplayType (environment)

	/**
	* Not supported
	* @param	environment - DBU_Environment object
	* @return DBU_Script	null value since this method is not used from this class.
	*/
	public DBU_Script getScript (DBU_Environment environment)	{ //get script
		// Always null, so callers must not expect a script for a request.
		DBU_Tools.trace("The getScript method does not apply for this object type: "+this.m_type);
		return null;
	}	//end of public method getScript (environment)

	/**
	* Abstract method
	* @param row not used
	* @param env not used
	* @return boolean	 true
	* @exception Exception	 if error occurs
	*/
	public boolean delete (int row, DBU_Environment env) throws Exception	{ //delete request
		// Does nothing on the server and always returns true, so removing a request object always
		// reports success.
		return true;
	} //end of public boolean delete (row, env)

	/**
	* Abstract method not used
	* @param	environment - DBU_Environment object
	*/
	public void retrieveData(DBU_Environment environment) throws Exception			{
		// No-op. Nothing is read from the server for a request.
		DBU_Tools.trace("The retrieveData method does not apply for this object type: "+this.m_type);
		return;
	}

}	//end of class DBF_StatisticRequest
