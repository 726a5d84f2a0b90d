/*
 * Copies or moves database files between schemas, either on one system and independent ASP through
 * CL commands run on the source environment, or across systems and ASPs through a temporary DDM
 * file. The constructor captures both environments, the object list and the two schemas.
 * MoveObjects and CopyObjects hand the cross-system case to CrossSystemOperations and otherwise
 * loop over the objects, counting failures and showing each error as it occurs. A copy into its
 * own library, and a definition-only cross-system copy, both go through a uniquely named temporary
 * library from CreateTempSchema, which is deleted afterward. Every operation ends by choosing a
 * summary message by failure count and object count and passing it to refreshTreeList.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Database;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.UserTaskManager;

import java.net.InetAddress;
import java.sql.Statement;
import java.text.MessageFormat;

/** 
 *   This class contains the logic for moving and copying database objects
 *   (with or without data) between schemas and systems.
 */

public class DBF_CutCopyPaste {

	/**
	 * Environment for the system holding the source objects; it runs most CL commands and the SQL,
	 * supplies the message strings and is refreshed when an operation finishes.
	 */
	private DBU_Environment m_sourceEnv		        = null;
	/**
	 * Environment for the destination system; consulted only by CrossSystemOperations and, when
	 * the temporary library is created on the target, by CreateTempSchema.
	 */
	private DBU_Environment m_targetEnv		        = null;
	private UserTaskManager m_utm 			        = null;
	/**
	 * Passed to every DBU_TaskMessage so errors are reported through the caller's task manager.
	 */
	private UserTaskManager m_utmOfInvoker 	        = null;
	private java.awt.Frame	m_owner					= null;
	/**
	 * Objects to copy or move; each element is cast to DBU_DatabaseObject, and the summaries name
	 * element 0 or the last processed element when only one object is involved.
	 */
	private DBU_DatabaseObjectList  m_sourceObjects	= null;
	/**
	 * The short names of this and the target schema are the library names placed in every CL
	 * command; equal short names mark a copy into the same library.
	 */
	private DBU_Schema m_srcSchema					= null;
	private DBU_Schema m_targetSchema				= null;
	/**
	 * True sends MoveObjects and CopyObjects through local CL commands; false sends them to
	 * CrossSystemOperations.
	 */
	private boolean		m_sameSysAndIASP	=	true;


   /*******************************************
    *  Constructor
    ********************************************/
	public DBF_CutCopyPaste(DBU_Environment sourceEnv,
							DBU_Environment targetEnv,
							UserTaskManager utmOfInvoker,
							java.awt.Frame	owner,
							DBU_DatabaseObjectList sourceObjects,
							DBU_Schema p_srcSchema,
                            DBU_Schema p_targetSchema,
							boolean sameSysAndIASP) {

		// Only stores the arguments; the operations later dereference the object list and both
		// schemas without null checks.
		m_sourceEnv		= sourceEnv;
		m_targetEnv     = targetEnv;
		m_utmOfInvoker	= utmOfInvoker;
		m_owner			= owner;
		m_sourceObjects	= sourceObjects;
		m_srcSchema		= p_srcSchema;
		m_targetSchema	= p_targetSchema;
		m_sameSysAndIASP = sameSysAndIASP;
	}

   /*******************************************
    *  Move the objects
    ********************************************/
	public void MoveObjects() {

    if (!m_sameSysAndIASP)
    {
		// Passes false for definition-only, since a move always carries the data.
		CrossSystemOperations(false,true);
        return;
    }

    // Same system and IASP: run MOVOBJ for each object

        DBU_DatabaseObject listObj = null;
        String srcShortName;
        String destShortName;
        int failedCnt = 0;
        // Read once; both the loop bound and the singular or plural message choice depend on it.
        final int totalCnt = m_sourceObjects.size();
        srcShortName = m_srcSchema.getShortName();
        destShortName = m_targetSchema.getShortName();

        for (int i=0; i<totalCnt; i++)
        {
          try
          {
        listObj = (DBU_DatabaseObject)m_sourceObjects.elementAt(i);
		// MOVOBJ moves the file by short name from the source library into the target library; an
		// exception from callCLCommand marks only this object failed, and the loop goes on with
		// the rest.
		DBU_Tools.callCLCommand("MOVOBJ OBJ(" + srcShortName + "/" +
              listObj.getShortName() + ") OBJTYPE(*FILE) TOLIB("+
              destShortName + ")", m_sourceEnv);
          }
          catch (Exception e) {
            // Each failure is shown at once, so the summary below only needs the count.
            failedCnt++;
            DBU_TaskMessage tMsg = new DBU_TaskMessage(e, m_sourceEnv, m_utmOfInvoker);
            tMsg.display();
          }
        }


        String messageWithArgs = null;
	    Object[] args = null;

		// Four outcomes: failures among several objects report the failed and total counts, one
		// failed object reports its name, and success reports the count or the name together with
		// both library names.
		if (failedCnt > 0)
        {
          if (totalCnt > 1)
          {
            messageWithArgs = m_sourceEnv.getString("OBJECTS_NOT_MOVED");
            String[] keyWords
                 = new String[2];
            keyWords[0] = Integer.toString(failedCnt);
            keyWords[1] = Integer.toString(totalCnt);
            args = keyWords;
          }
          else
          {
            messageWithArgs = m_sourceEnv.getString("OBJECT_NOT_MOVED");
            String[] keyWords
                 = new String[1];
            // listObj still refers to the last element visited, which is the only element when
            // totalCnt is 1.
            keyWords[0] = listObj.getDisplayName(m_sourceEnv);
            args = keyWords;
          }
        }
        else  //all succeeded
        {
          if (totalCnt > 1)
          {
            messageWithArgs = m_sourceEnv.getString("MOVE_OBJECTS_SUCCESS");
            String[] keyWords
                 = new String[3];
            keyWords[0] = Integer.toString(totalCnt);
            keyWords[1] = srcShortName;
            keyWords[2] = destShortName;
            args = keyWords;
          }
          else
          {
            messageWithArgs = m_sourceEnv.getString("OBJECT_MOVE_SUCCESS");
            String argumentList[] =
            {
              listObj.getDisplayName(m_sourceEnv),
              srcShortName,
              destShortName
            };
            args = argumentList;
          }
        }

		// MessageFormat replaces {N} with argument N; e.g. failedCnt 2 of totalCnt 5 supplies the
		// arguments "2" and "5".
		m_sourceEnv.refreshTreeList(java.text.MessageFormat.format(messageWithArgs, args));
	}


	/******************************************
	* Copy the objects
	*******************************************/
	public void CopyObjects(boolean p_defOnly) {

    if (!m_sameSysAndIASP)
    {
		// Cross-system copy keeps the definition-only flag and passes false for move.
		CrossSystemOperations(p_defOnly,false);
        return;
    }


        DBU_DatabaseObject listObj = null;
        String srcShortName;
        String destShortName;
        int failedCnt = 0;
        final int totalCnt = m_sourceObjects.size();
		srcShortName = m_srcSchema.getShortName();
        destShortName = m_targetSchema.getShortName();

        // Equal short names mean the copy lands in the library it came from, so the duplicate
        // needs new system and SQL names and takes the temporary library path below.
        boolean sameLib = srcShortName.equals(destShortName);

        // Creating Temporary schema
        String tempLib = null;

		if (sameLib)
		{
			// The temporary library is created in the target schema's ASP group through the source
			// environment; a null result means creation failed and its error has already been
			// shown.
			tempLib = CreateTempSchema(m_targetSchema, false);
			if (tempLib == null)
			{
			// Marks every object failed so the loop is skipped, and sets listObj so a
			// single-object failure message has a name to show.
			failedCnt = totalCnt;
			listObj = (DBU_DatabaseObject)m_sourceObjects.elementAt(0);

			}
		}

        String newObjectSysName;
        String newObjectSQLName = "";
        String crtDupObjCmd;

        // Created lazily on the first rename, reused for all objects and closed after the loop.
        Statement statement = null;
        String copySQLName = "";
        String renameSQL;

		int i = 0;

		// The loop runs only if the temporary library, when one is needed, was created.
		if (failedCnt == 0)
		{
			for (i=0; i<totalCnt; i++)
	        {
	        	listObj = (DBU_DatabaseObject)m_sourceObjects.elementAt(i);
		 		if (sameLib)
		 		{
		 			try
		 			{
			 			// NEWOBJ(*SAME) keeps the short name; this is possible because the
			 			// duplicate goes into the empty temporary library rather than back into
			 			// the source library.
			 			crtDupObjCmd = "CRTDUPOBJ OBJ(" + listObj.getShortName() + ") FROMLIB(" +
	              	  			destShortName + ") TOLIB("+
       						  tempLib + ") OBJTYPE(*FILE) NEWOBJ(*SAME)";

						// Without DATA(*YES), CRTDUPOBJ duplicates only the definition, which is
						// how the definition-only option is honored.
						if (!p_defOnly)
		   	 			  crtDupObjCmd +=	" DATA(*YES)";

		  			  DBU_Tools.callCLCommand( crtDupObjCmd, m_sourceEnv);

		  			  // The SQL name starts as the object's long name formatted for SQL, and is
		  			  // replaced each time a rename assigns a new one.
		  			  copySQLName = listObj.getLongName();
		  			  copySQLName = DBU_Tools.formatObjectNameForSQL(copySQLName, null, m_sourceEnv);

		 			}
					catch (Exception e)  //CreateDupObj failed
					{
						DBU_TaskMessage tMsg = new DBU_TaskMessage(e, m_sourceEnv, m_utmOfInvoker);
	    			  	tMsg.display();
						failedCnt++;
						// Skips the rename and move for this object, since no duplicate exists.
						continue;
					}

					// Seed for GenerateNewSystemObjectName; e.g. ORDERS has no trailing five
					// digits, so the first candidate is ORDER00001.
					newObjectSysName = listObj.getShortName();

					// Now, we need to rename the object
					boolean objNameInvalid = true;
					boolean sqlNameInvalid = true;
					// Repeats until MOVOBJ succeeds or fails for another reason: the first pass
					// renames both names, and a later pass regenerates only the name that
					// collided. Each regeneration starts from the previous candidate, so
					// ORDER00001 becomes ORDER00002.
					while (true)
					{
						if (objNameInvalid)
							newObjectSysName = GenerateNewSystemObjectName(newObjectSysName);
						if (sqlNameInvalid)
							newObjectSQLName = GenerateNewSQLName(copySQLName, p_defOnly);
				        // copySQLName always holds the table's current name in the temporary
				        // library, so a retry renames the already renamed table.
				        renameSQL = "RENAME TABLE " +
						            tempLib + m_sourceEnv.getSeparator() + copySQLName + " TO ";

						// One of three forms: both names, SQL name only, or system name only; at
						// least one flag is true here, because the loop continues only after
						// setting one.
						if (sqlNameInvalid && objNameInvalid)
				            renameSQL += newObjectSQLName + " FOR SYSTEM NAME " + newObjectSysName;
				        else if (sqlNameInvalid)
				            renameSQL += newObjectSQLName;
				        else if (objNameInvalid)
				            renameSQL += ("SYSTEM NAME " + newObjectSysName);

						try
						{
							if (statement == null)
			                    statement = m_sourceEnv.getConnection().createStatement();
			                DBU_Tools.trace("Attempting to rename temporary object: " + renameSQL);
			                statement.execute(renameSQL);
			            }
						catch (Exception e)
						{
							DBU_Tools.trace("Failed to rename the temporary object", e);
							// A failed rename leaves the duplicate in the temporary library, and
							// the DLTLIB below removes it together with the library.
							failedCnt++;
							break;
						}

						// Both flags clear after a successful rename, so a further pass changes
						// only the name that MOVOBJ rejects.
						if (sqlNameInvalid)
				            copySQLName = newObjectSQLName;
				        sqlNameInvalid = false;
				        objNameInvalid = false;

						// Set up the MOVOBJ
					    String moveObjCmd = "MOVOBJ OBJ(";
						// Moves the renamed duplicate back into the source library, which is also
						// the destination because the library names are equal.
						moveObjCmd += (tempLib + '/' + newObjectSysName);
						moveObjCmd += ") OBJTYPE(*FILE) TOLIB(";
						moveObjCmd += srcShortName + ')';
				        try
				        {
							DBU_Tools.callCLCommand(moveObjCmd, m_sourceEnv);
				        }
				        catch (Exception e)  // move failed
				        {
				        	// A clash on the system name in the source library restarts the loop
				        	// with a new system name and keeps the SQL name.
				        	if (e.getMessage().indexOf("CPF3201") >= 0)
				            {
				                // Object already exists
				                objNameInvalid = true;
				        		continue;
				            }
				            else if (e.getMessage().indexOf("CPF327E") >= 0)
				            {
				                // File or member already exists
				                sqlNameInvalid = true;
				        		// A clash on the SQL name restarts the loop with only the SQL name
				        		// regenerated.
				        		continue;
				            }
				            else
				            {
        		              // Any other MOVOBJ error ends the attempts for this object and
        		              // counts it as failed.
        		              DBU_TaskMessage tMsg = new DBU_TaskMessage(e, m_sourceEnv, m_utmOfInvoker);
		        			  tMsg.display();
				              failedCnt++;
				              break;
				            }
				        }
				        // Reached only after MOVOBJ succeeds.
				        break;
			        }
				}
				else  //These are in different libraries
				{
					// Different libraries: the duplicate keeps its short name, so CRTDUPOBJ copies
					// straight into the target library without a temporary library or a rename.
					crtDupObjCmd = "CRTDUPOBJ OBJ(" + listObj.getShortName() + ") FROMLIB(" +
                   	  				srcShortName + ") TOLIB("+
       					  			destShortName + ") OBJTYPE(" +
									"*FILE) NEWOBJ(*SAME)";

					if (!p_defOnly)
	   			  		crtDupObjCmd += " DATA(*YES)";


					// Left unformatted here; it only fills the single-object success message.
					copySQLName = listObj.getLongName();

		  			try
		  			{
		  				DBU_Tools.callCLCommand( crtDupObjCmd, m_sourceEnv);
		  			}
		  			catch (Exception e)
		  			{
	        		  	failedCnt++;
        		  		DBU_TaskMessage tMsg = new DBU_TaskMessage(e, m_sourceEnv, m_utmOfInvoker);
	    				tMsg.display();
					}
				}
	    	}
		}

        String messageWithArgs = null;
	    Object[] args = null;

		if (sameLib)
		{
			// Cleanup for the same-library path closes the rename statement and deletes the
			// temporary library; failures here are only traced and do not change failedCnt.
			if (statement != null)
			{
				try
				{
					statement.close();
				}
				catch (Exception e)
				{
					DBU_Tools.trace("Failed to close the rename statement", e);
				}
			}
			// Delete the temporary library
			try
	 			{
		  			  String delLibCmd = "DLTLIB LIB(" + tempLib + ")";

		  			  DBU_Tools.callCLCommand( delLibCmd, m_sourceEnv);

		 			}
					catch (Exception e)
					{
						DBU_Tools.trace("Copy DLTLIB failed: ", e);
					}

			// Same-library summaries differ by option: a definition-only success names the new SQL
			// name, and a full duplicate names the renamed SQL name and the source library.
			if (p_defOnly)
			{
				if (failedCnt > 0)
			    {
		    		if (totalCnt > 1)
			        {
				  		messageWithArgs = m_sourceEnv.getString("OBJECT_DEFINITIONS_NOT_COPIED");
				  		String[] keyWords
				       	= new String[2];
				    	keyWords[0] = Integer.toString(failedCnt);
				    	keyWords[1] = Integer.toString(totalCnt);
				    	args = keyWords;
        			}
			        else
			        {
				    	messageWithArgs = m_sourceEnv.getString("OBJECT_DEFINITION_NOT_COPIED");
				        String[] keyWords
			    		     = new String[1];
				        keyWords[0] = listObj.getDisplayName(m_sourceEnv);
				        args = keyWords;
		    		}
				}
		    	else  //all succeeded
				{
			      if (totalCnt > 1)
			      {
			        messageWithArgs = m_sourceEnv.getString("OBJECT_DEFINITIONS_COPY_SUCCESS");
			        String[] keyWords
			             = new String[3];
			        keyWords[0] = Integer.toString(totalCnt);
			        keyWords[1] = srcShortName;
			        keyWords[2] = destShortName;
			        args = keyWords;
			      }
			      else
			      {
			        // newObjectSQLName holds the last generated SQL name, which is the name the
			        // single copied definition received.
			        messageWithArgs = m_sourceEnv.getString("OBJECT_DEFINITION_COPY_SUCCESS");
			        String argumentList[] =
			        {
			          newObjectSQLName,
			          srcShortName,
			          destShortName
			        };
			        args = argumentList;
			      }
			    }
		    }
		    else  //Just copying objects
		    {
				if (failedCnt > 0)
	      		{
	    	    	if (totalCnt > 1)
	        	    {
		    	    	messageWithArgs = m_sourceEnv.getString("OBJECTS_NOT_COPIED");
			          	String[] keyWords
				           	= new String[2];
	    	      		keyWords[0] = Integer.toString(failedCnt);
	        	  		keyWords[1] = Integer.toString(totalCnt);
	          			args = keyWords;
	        	  	}
	        		else
	        		{
	    	      		messageWithArgs = m_sourceEnv.getString("OBJECT_NOT_COPIED");
	        	  		String[] keyWords
	        	       		= new String[1];
		          		keyWords[0] = listObj.getDisplayName(m_sourceEnv);
	        	  		args = keyWords;
	        	  	}
	      		}
	      		else  //all succeeded
	      		{
	    	  		if (totalCnt > 1)
	        	  	{
	    		    	// Duplicates stay in the source library, so only that library name is
	    		    	// passed.
	    		    	messageWithArgs = m_sourceEnv.getString("OBJECTS_DUPLICATE_SUCCESS");
	        	  		String[] keyWords
	        	       		= new String[2];
		          		keyWords[0] = Integer.toString(totalCnt);
    		      		keyWords[1] = srcShortName;
        		  		args = keyWords;
        		  	}
        		  	else
        		  	{
    	  				messageWithArgs = m_sourceEnv.getString("OBJECT_DUPLICATE_SUCCESS");
        		  		String[] keyWords
        		       		= new String[2];
	          			// copySQLName is the SQL name after the last successful rename.
	          			keyWords[0] = copySQLName;
    	      			keyWords[1] = srcShortName;
        	  			args = keyWords;
        		  	}
				}
			}
 		}
		else //no tempschema
		{
			// Different libraries: the objects keep their names, so the messages name the original
			// object and the target library.
			if (p_defOnly)
			{
				if (failedCnt > 0)
			    {
		    		if (totalCnt > 1)
			        {
				  		messageWithArgs = m_sourceEnv.getString("OBJECT_DEFINITIONS_NOT_COPIED");
				  		String[] keyWords
				       	= new String[2];
				    	keyWords[0] = Integer.toString(failedCnt);
				    	keyWords[1] = Integer.toString(totalCnt);
				    	args = keyWords;
        			}
			         else
			         {
  			    	 	messageWithArgs = m_sourceEnv.getString("OBJECT_DEFINITION_NOT_COPIED");
            	   	   	String[] keyWords
	                                  = new String[1];
	                   	keyWords[0] = listObj.getDisplayName(m_sourceEnv);
	                   	args = keyWords;
        	      	}
		    	}
		      else
		      {
			      if (totalCnt > 1)
		          {
	    	   		messageWithArgs = m_sourceEnv.getString("OBJECT_DEFINITIONS_COPY_SUCCESS");
    	       		String[] keyWords
        	    	     	= new String[3];
	          		keyWords[0] = Integer.toString(totalCnt);
		        	keyWords[1] = srcShortName;
		          	keyWords[2] = destShortName;
		          	args = keyWords;
	        	  }
		          else
		          {
		            messageWithArgs = m_sourceEnv.getString("OBJECT_DEFINITION_COPY_SUCCESS");
		            String[] keyWords
		                    = new String[2];
		            keyWords[0] = listObj.getDisplayName(m_sourceEnv);
		            keyWords[1] = destShortName;
		        	args = keyWords;
		          }
		      }
		   }
	       else
	       {
			if (failedCnt > 0)
	      	{
	        	if (totalCnt > 1)
	            {
		        	messageWithArgs= m_sourceEnv.getString("OBJECTS_NOT_COPIED");
		          	String[] keyWords
		               		= new String[2];
	          		keyWords[0] = Integer.toString(failedCnt);
        		  	keyWords[1] = Integer.toString(totalCnt);
	          		args = keyWords;
	          	}
	        	else
	        	{
			        messageWithArgs = m_sourceEnv.getString("OBJECT_NOT_COPIED");
	        	  	String[] keyWords
		               	 	= new String[1];
	          		keyWords[0] = listObj.getDisplayName(m_sourceEnv);
	        	  	args = keyWords;
	        	}
	      	}
	      	else
	      	{
	        	if (totalCnt > 1)
	          	{
		        	messageWithArgs = m_sourceEnv.getString("OBJECTS_COPY_SUCCESS");
		          	String[] keyWords
		                  	= new String[3];
    		     	keyWords[0] = Integer.toString(totalCnt);
        	  		keyWords[1] = srcShortName;
          			keyWords[2] = destShortName;
          			args = keyWords;
          		}
	        	else
    	      	{
			        messageWithArgs = m_sourceEnv.getString("OBJECT_COPY_SUCCESS");
        	  		String[] keyWords
                		  	= new String[4];
			        keyWords[0] = listObj.getDisplayName(m_sourceEnv);
        		  	keyWords[1] = srcShortName;
          			keyWords[2] = destShortName;
          			// copySQLName here is the object's unformatted long name.
          			keyWords[3] = copySQLName;
        	  		args = keyWords;
        	  	}
        	  }
		   }
		}

	    m_sourceEnv.refreshTreeList(java.text.MessageFormat.format(messageWithArgs, args));
	}

	/******************************************
	* Copy or move the objects to another system
	* or IASP through a DDM file
	*******************************************/
	public void CrossSystemOperations(boolean p_defOnly, boolean p_move) {

        // Each object follows a fixed sequence: an optional lock for a move, an optional duplicate
        // into the temporary library, the DDM file, CPYF through it, an optional definition copy
        // on the target, the unlock, the source delete for a move, and the DDM file delete.
        final int totalCnt = m_sourceObjects.size();
        int failedCnt = 0;
        String destShortName = m_targetSchema.getShortName();
        String srcShortName = m_srcSchema.getShortName();
        boolean sameLib = srcShortName.equals(destShortName);
        // The system and database names feed the RDB check and the RMTLOCNAME and RDB values of
        // CRTDDMF.
        String srcSystemName = m_sourceEnv.getSystemName();
        String destSystemName = m_targetEnv.getSystemName();
        String destDatabaseName = m_targetEnv.getDatabaseName();

        // Source below V5R2 and target at V5R2 or higher: the work is run on the target system
        boolean runOnTarget = !m_sourceEnv.atVRMOrHigher(DBU_Constants.V5R2M0)
                              && m_targetEnv.atVRMOrHigher(DBU_Constants.V5R2M0);

        // Check the relational database directory entry used for the DDM file
        if (!runOnTarget && m_targetEnv.atVRMOrHigher(DBU_Constants.V5R2M0))
        {
            // The check applies only when the DDM file will use RMTLOCNAME(*RDB), which happens
            // under this same condition further down; any fault marks every object failed.
            boolean badRDBEntry = false;
            if (srcSystemName.equals(destSystemName))
            {
                // On the same system, the source database's entry must be *LOCAL or LOOPBACK,
                // compared ignoring case; an empty location fails.
                String remoteLocation = m_sourceEnv.getDatabaseObject().getRemoteLocation();
                if (remoteLocation.length() == 0
                    || !remoteLocation.equalsIgnoreCase("*LOCAL") && !remoteLocation.equalsIgnoreCase("LOOPBACK"))
                    badRDBEntry = true;
            }
            else
            {
                // Looks up the directory entry named after the target database through the source
                // system; a lookup error leaves remoteLocation empty and marks the entry bad.
                DBU_Database database = new DBU_Database(destDatabaseName, "");
                String remoteLocation = "";
                try
                {
                    database.retrieveData(m_sourceEnv);
                    remoteLocation = database.getRemoteLocation();
                }
                catch (Exception e)
                {
                    badRDBEntry = true;
                }

                // An entry is accepted if it names the target system, ignoring case, or exactly
                // matches the target's dotted IPv4 address.
                if (remoteLocation.length() == 0)
                    badRDBEntry = true;
                else if (!remoteLocation.equalsIgnoreCase(destSystemName))
                {
                    // The entry may name the target system by its IP address
                    try
                    {
                        // Resolves the host name of the target connection; a resolution error
                        // counts as a bad entry.
                        byte[] address = InetAddress.getByName(m_targetEnv.getAS400Object().getSystemName()).getAddress();
                        StringBuffer dottedAddress = new StringBuffer(20);
                        // Builds dotted decimal from the first four address bytes; masking with
                        // 0xff turns signed bytes into 0 to 255, so the byte -64 prints as 192.
                        for (int j = 0; j < 3; j++)
                        {
                            dottedAddress.append(0xff & address[j]);
                            dottedAddress.append(".");
                        }
                        dottedAddress.append(0xff & address[3]);
                        if (!remoteLocation.equals(dottedAddress.toString()))
                            badRDBEntry = true;
                    }
                    catch (Exception e)
                    {
                        badRDBEntry = true;
                    }
                }
            }

            if (badRDBEntry)
            {
                // Setting failedCnt to totalCnt skips the temporary library and the loop, so the
                // summary reports every object as not copied or not moved.
                failedCnt = totalCnt;
                Object[] args = { destDatabaseName, destSystemName };
                DBU_TaskMessage tMsg = new DBU_TaskMessage(MessageFormat.format(m_sourceEnv.getString("BAD_RDB_ENTRY"), args),
                                                           1, 0, m_sourceEnv, m_utmOfInvoker);
                tMsg.display();
            }
        }

        String tempLib = null;
        // Preset so the summary can name an object even when the loop never runs.
        DBU_DatabaseObject listObj = (DBU_DatabaseObject)m_sourceObjects.elementAt(0);

        if (p_defOnly && failedCnt == 0)
        {
            DBU_Schema tempLibSchema;
            // The temporary library goes on whichever system runs the commands: the target when
            // runOnTarget, otherwise the source.
            if (runOnTarget)
                tempLibSchema = m_targetSchema;
            else
                tempLibSchema = m_srcSchema;
            tempLib = CreateTempSchema(tempLibSchema, runOnTarget);
            // A null result fails every object and skips the loop.
            if (tempLib == null)
                failedCnt = totalCnt;
        }

        if (failedCnt == 0)
        {
            for (int i = 0; i < totalCnt; i++)
            {
                listObj = (DBU_DatabaseObject)m_sourceObjects.elementAt(i);

                // Lock the source object for a move
                if (p_move && !runOnTarget)
                {
                    // Takes an exclusive lock on the source file before it is copied, released by
                    // DLCOBJ after the copy; a lock failure skips the object and counts it as
                    // failed. No lock is taken when runOnTarget.
                    String alcObjCmd = "ALCOBJ OBJ((" + srcShortName + '/' + listObj.getShortName()
                                       + " *FILE *EXCL *FIRST)) WAIT(*CLS)";
                    try
                    {
                        DBU_Tools.callCLCommand(alcObjCmd, m_sourceEnv);
                    }
                    catch (Exception e)
                    {
                        DBU_TaskMessage tMsg = new DBU_TaskMessage(e, m_sourceEnv, m_utmOfInvoker);
                        tMsg.display();
                        failedCnt++;
                        continue;
                    }
                }

                // Definition only: copy the empty object into the temporary library first
                if (p_defOnly && !runOnTarget)
                {
                    // Definition-only from the source side: an empty duplicate is made first, so
                    // CPYF with CRTFILE(*YES) creates the remote file without records.
                    String crtDupObjCmd = "CRTDUPOBJ OBJ(" + listObj.getShortName() + ") FROMLIB(" + srcShortName
                                          + ") TOLIB(" + tempLib + ") OBJTYPE(*FILE) NEWOBJ(*SAME) DATA(*NO)";
                    try
                    {
                        DBU_Tools.callCLCommand(crtDupObjCmd, m_sourceEnv);
                    }
                    catch (Exception e)
                    {
                        DBU_TaskMessage tMsg = new DBU_TaskMessage(e, m_sourceEnv, m_utmOfInvoker);
                        tMsg.display();
                        failedCnt++;
                        continue;
                    }
                }

                // Create the DDM file pointing to the remote file
                String crtDDMFCmd = "CRTDDMF FILE(QTEMP/QAUGDBDDMF) RMTFILE(" + (runOnTarget ? srcShortName : destShortName)
                                    + "/" + listObj.getShortName() + ") RMTLOCNAME(";
                // The DDM file always has the same name in QTEMP, so it is deleted at the end of
                // each iteration before the next object reuses the name. With runOnTarget it is
                // created on the target and points back at the source library; otherwise it is
                // created on the source and points at the destination library.
                if (runOnTarget)
                {
                    // A system name that begins with a digit, such as a numeric address, is
                    // wrapped in apostrophes so CL accepts it as a value; both forms use *IP.
                    if (Character.isDigit(srcSystemName.charAt(0)))
                        crtDDMFCmd = crtDDMFCmd + "'" + srcSystemName + "' *IP";
                    else
                        crtDDMFCmd = crtDDMFCmd + srcSystemName + " *IP";
                }
                else if (m_targetEnv.atVRMOrHigher(DBU_Constants.V5R2M0))
                {
                    // Targets at V5R2 or later, without runOnTarget, are reached through the RDB
                    // directory entry checked above; the closing parenthesis added below ends the
                    // RDB parameter instead of RMTLOCNAME.
                    crtDDMFCmd = crtDDMFCmd + "*RDB) RDB(" + destDatabaseName;
                }
                else
                {
                    if (Character.isDigit(destSystemName.charAt(0)))
                        crtDDMFCmd = crtDDMFCmd + "'" + destSystemName + "'";
                    else
                        crtDDMFCmd = crtDDMFCmd + destSystemName;
                    crtDDMFCmd = crtDDMFCmd + " *IP";
                }
                crtDDMFCmd = crtDDMFCmd + ')';

                // Later steps run only while this stays true, and a move deletes the source only
                // if every step succeeded.
                boolean succeeded = true;
                try
                {
                    if (runOnTarget)
                        DBU_Tools.callCLCommand(crtDDMFCmd, m_targetEnv);
                    else
                        DBU_Tools.callCLCommand(crtDDMFCmd, m_sourceEnv);
                }
                catch (Exception e)
                {
                    DBU_TaskMessage tMsg;
                    if (runOnTarget)
                        tMsg = new DBU_TaskMessage(e, m_targetEnv, m_utmOfInvoker);
                    else
                        tMsg = new DBU_TaskMessage(e, m_sourceEnv, m_utmOfInvoker);
                    tMsg.display();
                    failedCnt++;
                    succeeded = false;
                }

                // Copy the file through the DDM file
                if (succeeded)
                {
                    String cpyfCmd;
                    // With runOnTarget the target pulls from the DDM file; otherwise the source
                    // pushes into it. FROMMBR(*ALL) with TOMBR(*FROMMBR) carries every member
                    // under its own name, and CRTFILE(*YES) creates the receiving file if it is
                    // absent.
                    if (runOnTarget)
                    {
                        cpyfCmd = "CPYF FROMFILE(QTEMP/QAUGDBDDMF) TOFILE(";
                        // Definition-only on the target writes into the temporary library first,
                        // because the pulled copy carries records.
                        if (p_defOnly)
                            cpyfCmd = cpyfCmd + tempLib;
                        else
                            cpyfCmd = cpyfCmd + destShortName;
                        cpyfCmd = cpyfCmd + '/' + listObj.getShortName()
                                  + ") FROMMBR(*ALL) TOMBR(*FROMMBR) CRTFILE(*YES)";
                    }
                    else
                    {
                        cpyfCmd = "CPYF FROMFILE(";
                        // Definition-only on the source reads the empty duplicate from the
                        // temporary library.
                        if (p_defOnly)
                            cpyfCmd = cpyfCmd + tempLib;
                        else
                            cpyfCmd = cpyfCmd + srcShortName;
                        cpyfCmd = cpyfCmd + '/' + listObj.getShortName()
                                  + ") TOFILE(QTEMP/QAUGDBDDMF) FROMMBR(*ALL) TOMBR(*FROMMBR) CRTFILE(*YES)";
                    }
                    // NBRRCDS(*END) copies through the last record; definition-only copies omit
                    // it.
                    if (!p_defOnly)
                        cpyfCmd = cpyfCmd + " NBRRCDS(*END)";

                    try
                    {
                        if (runOnTarget)
                            DBU_Tools.callCLCommand(cpyfCmd, m_targetEnv);
                        else
                            DBU_Tools.callCLCommand(cpyfCmd, m_sourceEnv);
                    }
                    catch (Exception e)
                    {
                        DBU_TaskMessage tMsg;
                        if (runOnTarget)
                            tMsg = new DBU_TaskMessage(e, m_targetEnv, m_utmOfInvoker);
                        else
                            tMsg = new DBU_TaskMessage(e, m_sourceEnv, m_utmOfInvoker);
                        tMsg.display();
                        failedCnt++;
                        succeeded = false;
                    }
                }

                // Definition only on the target: copy the empty object from the temporary library
                if (p_defOnly && runOnTarget && succeeded)
                {
                    // The file pulled into the temporary library still holds data, so DATA(*NO)
                    // keeps only the definition in the destination. On failure, the object is
                    // counted as failed and the DDM file is still deleted.
                    String crtDupObjCmd = "CRTDUPOBJ OBJ(" + listObj.getShortName() + ") FROMLIB(" + tempLib
                                          + ") TOLIB(" + destShortName + ") OBJTYPE(*FILE) NEWOBJ(*SAME) DATA(*NO)";
                    try
                    {
                        DBU_Tools.callCLCommand(crtDupObjCmd, m_targetEnv);
                    }
                    catch (Exception e)
                    {
                        DBU_TaskMessage tMsg = new DBU_TaskMessage(e, m_targetEnv, m_utmOfInvoker);
                        tMsg.display();
                        failedCnt++;
                        succeeded = false;
                    }
                }

                // Release the lock on the source object
                if (p_move && !runOnTarget)
                {
                    // The unlock runs whether or not the copy worked, releasing the lock taken by
                    // ALCOBJ; a failure is only traced.
                    String dlcObjCmd = "DLCOBJ OBJ((" + srcShortName + "/" + listObj.getShortName() + " *FILE *EXCL *FIRST ))";
                    try
                    {
                        DBU_Tools.callCLCommand(dlcObjCmd, m_sourceEnv);
                    }
                    catch (Exception e)
                    {
                        DBU_Tools.trace("Move DLCOBJ failed: ", e);
                    }
                }

                // A move deletes the source file once the copy succeeded
                if (p_move && succeeded)
                {
                    // The source is deleted only after the copy fully succeeded; with runOnTarget
                    // the DLTF still runs on the source environment.
                    String dltfCmd = "DLTF FILE(" + srcShortName + "/" + listObj.getShortName() + ")";
                    try
                    {
                        DBU_Tools.callCLCommand(dltfCmd, m_sourceEnv);
                    }
                    catch (Exception e)
                    {
                        // A failed delete leaves both copies in place; the object is not counted
                        // as failed, but a specific message is shown.
                        DBU_TaskMessage tMsg = new DBU_TaskMessage(m_sourceEnv.getString("DELETE_FAILED_AFTER_MOVE"),
                                                                   2, 0, m_sourceEnv, m_utmOfInvoker);
                        tMsg.display();
                    }
                }

                // Delete the DDM file
                try
                {
                    // Runs even when CRTDDMF failed; any error, such as the file not existing, is
                    // only traced.
                    String dltfCmd = "DLTF FILE(QTEMP/QAUGDBDDMF)";
                    if (runOnTarget)
                        DBU_Tools.callCLCommand(dltfCmd, m_targetEnv);
                    else
                        DBU_Tools.callCLCommand(dltfCmd, m_sourceEnv);
                }
                catch (Exception e)
                {
                    DBU_Tools.trace("DLTF failed: ", e);
                }
            }
        }

        // Delete the temporary library
        if (p_defOnly && tempLib != null)
        {
            try
            {
                // Deleted on the system where it was created, after all objects have been
                // processed, whether they succeeded or not.
                String delLibCmd = "DLTLIB " + tempLib;
                if (runOnTarget)
                    DBU_Tools.callCLCommand(delLibCmd, m_targetEnv);
                else
                    DBU_Tools.callCLCommand(delLibCmd, m_sourceEnv);
            }
            catch (Exception e)
            {
                DBU_Tools.trace("DLTLIB failed: ", e);
            }
        }

        String messageWithArgs = null;
        Object[] args = null;

        // Summary precedence: definition-only first, then move, then plain copy; each picks the
        // failure or success message in its singular or plural form.
        if (p_defOnly)
        {
            if (failedCnt > 0)
            {
                if (totalCnt > 1)
                {
                    messageWithArgs = m_sourceEnv.getString("OBJECT_DEFINITIONS_NOT_COPIED");
                    String[] keyWords = { Integer.toString(failedCnt), Integer.toString(totalCnt) };
                    args = keyWords;
                }
                else
                {
                    messageWithArgs = m_sourceEnv.getString("OBJECT_DEFINITION_NOT_COPIED");
                    // After the loop, listObj is the last processed object, which is the only one
                    // when totalCnt is 1.
                    String[] keyWords = { listObj.getDisplayName(m_sourceEnv) };
                    args = keyWords;
                }
            }
            else if (totalCnt > 1)
            {
                messageWithArgs = m_sourceEnv.getString("OBJECT_DEFINITIONS_COPY_SUCCESS");
                String[] keyWords = { Integer.toString(totalCnt), srcShortName, destShortName };
                args = keyWords;
            }
            else
            {
                messageWithArgs = m_sourceEnv.getString("OBJECT_DEFINITION_COPY_SUCCESS");
                String[] keyWords = { listObj.getDisplayName(m_sourceEnv), destShortName };
                args = keyWords;
            }
        }
        else if (p_move)
        {
            if (failedCnt > 0)
            {
                if (totalCnt > 1)
                {
                    messageWithArgs = m_sourceEnv.getString("OBJECTS_NOT_MOVED");
                    String[] keyWords = { Integer.toString(failedCnt), Integer.toString(totalCnt) };
                    args = keyWords;
                }
                else
                {
                    messageWithArgs = m_sourceEnv.getString("OBJECT_NOT_MOVED");
                    String[] keyWords = { listObj.getDisplayName(m_sourceEnv) };
                    args = keyWords;
                }
            }
            else if (totalCnt > 1)
            {
                messageWithArgs = m_sourceEnv.getString("MOVE_OBJECTS_SUCCESS");
                String[] keyWords = { Integer.toString(totalCnt), srcShortName, destShortName };
                args = keyWords;
            }
            else
            {
                messageWithArgs = m_sourceEnv.getString("OBJECT_MOVE_SUCCESS");
                String[] keyWords = { listObj.getDisplayName(m_sourceEnv), srcShortName, destShortName };
                args = keyWords;
            }
        }
        else if (failedCnt > 0)
        {
            if (totalCnt > 1)
            {
                messageWithArgs = m_sourceEnv.getString("OBJECTS_NOT_COPIED");
                String[] keyWords = { Integer.toString(failedCnt), Integer.toString(totalCnt) };
                args = keyWords;
            }
            else
            {
                messageWithArgs = m_sourceEnv.getString("OBJECT_NOT_COPIED");
                String[] keyWords = { listObj.getDisplayName(m_sourceEnv) };
                args = keyWords;
            }
        }
        else if (totalCnt > 1)
        {
            messageWithArgs = m_sourceEnv.getString("OBJECTS_COPY_SUCCESS");
            String[] keyWords = { Integer.toString(totalCnt), srcShortName, destShortName };
            args = keyWords;
        }
        else
        {
            messageWithArgs = m_sourceEnv.getString("OBJECT_COPY_SUCCESS");
            // The display name fills both the first and the fourth arguments, since the copy keeps
            // the source name.
            String[] keyWords = { listObj.getDisplayName(m_sourceEnv), srcShortName, destShortName,
                                  listObj.getDisplayName(m_sourceEnv) };
            args = keyWords;
        }

        m_sourceEnv.refreshTreeList(MessageFormat.format(messageWithArgs, args));
	}

	/******************************************
	* Create a temporary schema to which to move
 	* the objects to create the dupes
	*******************************************/
 	public String CreateTempSchema(DBU_Schema p_srcSchema, boolean tempOnTarget) {

      	// Every call restarts from this seed, so the first candidate is QAUGD00001 and each
      	// library that already exists moves the search to the next number.
      	String libName = "QAUGDB";

      	while (true)
      	{
        	libName = GenerateNewSystemObjectName(libName);

        	// *EXCLUDE on the library and CRTAUT(*EXCLUDE) for objects later created in it give
        	// *PUBLIC no authority to the temporary copies.
        	String crtLibCmd = "CRTLIB LIB(" + libName + ") AUT(*EXCLUDE) CRTAUT(*EXCLUDE)";

        	String srcASPGroup = p_srcSchema.getASPGroupName();
        	// A non-empty group other than *SYSBAS puts the library on that ASP device, matching
        	// whichever schema the caller passes.
        	if (!srcASPGroup.equals("*SYSBAS") && srcASPGroup.length() > 0)
            {
          		crtLibCmd = crtLibCmd + " ASP(*ASPDEV) ASPDEV(" +
                              srcASPGroup+")";
        	}

        	try
        	{
          		// Created on the target only when tempOnTarget; callers then run their later
          		// commands on the same environment.
          		if (tempOnTarget)
					DBU_Tools.callCLCommand(crtLibCmd, m_targetEnv);
				else
					DBU_Tools.callCLCommand(crtLibCmd, m_sourceEnv);
          		break;
        	}
        	catch (Exception e)
        	{
          		// CPF2111 in the message text means the name is taken, so the loop tries the next
          		// number; the match is by text, so the ID must appear in the exception message.
          		if (e.getMessage().indexOf("CPF2111") >= 0)  // already exists
          		{
           			continue;
        		}
         		// Any other error is shown, and the null return tells callers to fail every
         		// object.
         		DBU_TaskMessage tMsg = new DBU_TaskMessage(e, m_sourceEnv, m_utmOfInvoker);
	       		tMsg.display();
          		return(null);
        	}
      	}

     	return(libName);
  	}

	/******************************************
	* Generate a new system name by
 	* incrementing the rightmost number in the
	* name.
	*******************************************/

  	public String GenerateNewSystemObjectName(String baseObjectName) {

      	// Works on the last five characters: five digits, or four digits followed by a closing
      	// quote in a quoted name, are treated as a counter and incremented; otherwise a counter is
      	// appended after at most the first five characters.
      	String allNumbers = "";
      	int size = baseObjectName.length();
      	// Names of five characters or fewer never take the increment branch, because allNumbers
      	// stays empty.
      	if (size > 5) allNumbers = baseObjectName.substring(size - 5);
      	String newObjectName;
      	// If there are characters before these final five numbers,
      	// we need to handle them.
 		if (size > 5 && Character.isDigit(allNumbers.charAt(0)) &&
			Character.isDigit(allNumbers.charAt(1)) &&
			Character.isDigit(allNumbers.charAt(2)) &&
			Character.isDigit(allNumbers.charAt(3)) &&
			(Character.isDigit(allNumbers.charAt(4)) || allNumbers.charAt(4) == '\"'))
        {
    	    // Everything before the counter is kept; e.g. QAUGD00001 gives prefix QAUGD and
    	    // counter 00001, so the result is QAUGD00002.
    	    String prefix = baseObjectName.substring(0, size - 5);

            // If we are in the 5 character "long name" format we need to handle quotes
    		char leftMostChar = baseObjectName.charAt( 0 );
    		// A leading quote marks a quoted name whose counter is four digits followed by the
    		// closing quote; e.g. "AB0001" keeps prefix "AB and counts 0001.
    		if( leftMostChar == '\"' )  //if it's TRUE then we are dealing with the 5 character format
    		{
    		  allNumbers = allNumbers.substring(0,4);  //cut off the last character
    		}

      		// Parsing drops leading zeros: 00009 becomes 9, then 10.
      		Integer objectNumber = new Integer(allNumbers);
      		int largeObjectNumber = objectNumber.intValue();
      		largeObjectNumber = largeObjectNumber + 1;

     		// Padding restores five digits, e.g. 10 becomes 00010.
     		String tempnumber = new Integer(largeObjectNumber).toString();
     		// We need to pad with zeros
      		while (tempnumber.length() < 5)
      		{
        		tempnumber = "0" + tempnumber;
      		}

      		if( leftMostChar == '\"' )  //if it's TRUE then we are dealing with the 5 character format
      		{
        		// Quoted names use only four digits, so the padded leading zero is dropped and the
        		// quote restored: 00002 becomes 0002 plus the quote, giving "AB0002".
        		tempnumber = tempnumber.substring(1); //cut off the first digit
        		tempnumber = tempnumber + "\"";  //Add on the quotes
      		}

      		if (tempnumber.length() > 5)
       		{
        		tempnumber = tempnumber.substring(1, 5);
      		}
      		newObjectName = prefix + tempnumber;
   	  	}
      	else
      	{
        	String prefix;
      		// No counter yet: at most five characters are kept as the prefix; e.g. ORDERS becomes
      		// ORDER00001.
      		if( size > 5 )  //handle that 5 character format
      		prefix = baseObjectName.substring(0, 5);
      		else
      		{
       			prefix = baseObjectName;
       			// A short quoted name loses its closing quote, so the quote can follow the new
       			// counter.
       			if (prefix.endsWith("\""))  //need to strip off that last quote
          		prefix = prefix.substring(0, prefix.length() - 1);
      		}

      		// Quoted names get four digits and the closing quote, e.g. "ABC" becomes "ABC0001".
      		if( baseObjectName.charAt( 0 ) == '\"' )  //if it's TRUE then we are dealing with the 5 character format
      		{
        		newObjectName = prefix + "0001\"";  //a good start
      		}
 	    	else
      		{
        		newObjectName = prefix + "00001";  //start with 00001
      		}
		}
      return(newObjectName);
  	}

    /******************************************
    * Generate a new SQL name based on the base
	* that the user provides
    *******************************************/
  	public String GenerateNewSQLName(String baseName, boolean definitionOnly) {

      	int size = baseName.length();

      	// An empty name is returned as is.
      	if (size == 0)
        	return( baseName );

      	// Works on the name without quotes, and every non-empty result is wrapped in double
      	// quotes, so the SQL name can hold spaces and mixed case.
      	String strippedBaseName = DBU_Tools.stripQuotes(baseName);

      	String copyPrefix;
      	String copyPrefixFormat;
      	String definitionSuffix;

      	definitionSuffix = m_sourceEnv.getString("DEFINITION");
      	// Definition-only names gain the DEFINITION string after a space unless they already end
      	// with it; such names fall through to the copy numbering below, so repeated attempts still
      	// produce different names.
      	if (definitionOnly && !(strippedBaseName.endsWith( definitionSuffix )))
		{
			return( "\"" + strippedBaseName + " " + definitionSuffix + "\"");
		}
      	copyPrefix = m_sourceEnv.getString("COPY_OF");
      	copyPrefixFormat = m_sourceEnv.getString("COPY_NUMBER_OF");
      	// A name that already starts with COPY_OF becomes the second numbered copy: COPY_NUMBER_OF
      	// is formatted with 2 and replaces the prefix.
      	if (strippedBaseName.startsWith( copyPrefix ))
      	{
          	Object[] args = { "2" };
     		String completecopyPrefixFormat = java.text.MessageFormat.format( copyPrefixFormat , args);
          	return( "\"" + completecopyPrefixFormat + strippedBaseName.substring( copyPrefix.length() ) + "\"" );
        }
        else  // Already a numbered copy: increment the number
        {
        	// The numbered pattern is expected to hold its number in parentheses; its text up to
        	// and including the opening parenthesis identifies a numbered copy.
        	int openParenIndex = copyPrefixFormat.indexOf( '(' );
          	if (strippedBaseName.startsWith( copyPrefixFormat.substring(0, openParenIndex + 1) ))
          	{
          		int closeParenIndex = strippedBaseName.indexOf( ')' );
              	// Without a closing parenthesis the name is treated as an ordinary name and
              	// prefixed with COPY_OF.
              	if (closeParenIndex == -1)
                  	return( "\"" + copyPrefix + strippedBaseName + "\"" );  //need to add "copy of..."

              	// The number is read between the name's first opening and first closing
              	// parenthesis.
              	int oldParenIndex = strippedBaseName.indexOf( '(' );
              	String numCopyString = strippedBaseName.substring(oldParenIndex + 1, closeParenIndex );
              	int num;
              	try
              	{
                	Integer number = new Integer(numCopyString);
                  	num = number.intValue();
              	}
              	catch (NumberFormatException e)  //this copy of thing has a parenthesis of non number
              	{
                  	// Non-numeric text in the parentheses also falls back to a COPY_OF prefix.
                  	return( "\"" + copyPrefix + strippedBaseName + "\"" );
              	}

              	// E.g. a copy numbered 3 becomes 4.
              	num = num + 1;

              	numCopyString = new Integer(num).toString();

		     	Object[] args = { numCopyString };

              	// anotherPrefix is the pattern text from its closing parenthesis to the end;
              	// adding its length to the name's closing parenthesis index skips the old
              	// parenthesis and the text expected to follow it, leaving the original name.
              	int parenIndex = copyPrefixFormat.indexOf( ')' );
              	String anotherPrefix = copyPrefixFormat.substring(parenIndex);

		    	String completecopyPrefixFormat = java.text.MessageFormat.format( copyPrefixFormat
		    																	   , args);

              	// The pattern formatted with the new number replaces the old numbered prefix in
              	// front of the rest of the name.
              	return( "\"" + completecopyPrefixFormat + strippedBaseName.substring( closeParenIndex + anotherPrefix.length() ) + "\"" );
          	}

          	else  //Need to just tack on a "copy of"
          	return( "\"" + copyPrefix + strippedBaseName + "\"" );
        }
	}

    private static String getCopyright()
    {
      return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007";
    }
}
