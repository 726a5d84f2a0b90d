package com.ibm.as400.opnav.omprouted;

import com.ibm.as400.access.AS400;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.UserTaskManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * This class is a generic representations of the rip configuration produced by
 * the OMPROUTE daemon.
 */
abstract class RIPASConfiguration extends RIPASGeneric implements RIPDMConfiguration
{
	/**
	 * Default constructor is private to prevent incorrect usage.<br>
	 */
	private RIPASConfiguration(){}

	/**
	 * This constructor initializes the system, context, user parent and status
	 * parameters for this configuration class.<br>
	 * @param system the as400 system object
	 * @param cciContext This is the context storage.
	 * @param utmParent This is the parent application.
	 * @param status the current OMPROUTE Status Wrap
	 */
	RIPASConfiguration(AS400 system, ICciContext cciContext, UserTaskManager utmParent, OMPROUTEDStatusWrap status)
	{
		// A null status is replaced by an empty wrap, so getStatus on a configuration never
		// returns null unless setStatus later stores null. An empty wrap reports every protocol as
		// inactive.
		m_status = (status != null)?status:new OMPROUTEDStatusWrap();
		m_system = system;
		m_cciContext = cciContext;
		m_utmParent = utmParent;
	}

	/**
	 * This method will parse all statements from the RIP configuration file.<br>
	 * @param file the extracted RIP configuration
	 */
	protected void parse(RIPFile file) 
	{
		// Statements are grouped. A RIP statement opens a new object, and the lines after it
		// belong to that object until a nested statement starts. From then on, lines go to the
		// nested list. An object is completed and added only when the next RIP statement arrives
		// or the file ends.
		RIPDMObject object = null;
		RIPDMObject nested = null;
		List<String> stmList = Collections.synchronizedList(new ArrayList<String>());
		List<String> nestedList = Collections.synchronizedList(new ArrayList<String>()); 

		for (String statement : file.getStatements())
		{
			try
			{
				if (statement.startsWith("/*"))  continue; // do not parse comments skip it!

				if (object != null)
				{
					if (RIPStatement.isRIPStatement(statement))
					{
						// The nested object is added before parse(object, stmList) runs, so it is
						// already on the object when backUpConfiguration is called.
						if (nested != null) parse(object, nested, nestedList); // parsing the nested substatement
						parse(object, stmList); // parsing the parent statement
						addRIPObject(object); // adding parent rip object to its map
					}
				}

				// This is checked again after the flush above, so the same line that closed the
				// previous object now opens the next one.
				if (RIPStatement.isRIPStatement(statement))
				{
					// getting new statement and building a temporary object.
					object = RIPFactory.getRIPDMObject(statement, m_system, (RIPConfiguration) this, m_cciContext);
					// The lists are reused for every object and must be cleared here. Otherwise
					// the previous statement's options would be applied to the new object.
					stmList.clear();
					nestedList.clear();
					nested = null;
				}
				else if (RIPNestedStatement.isRIPStatement(statement))
				{
					// getting new nested statement and building a temporary nested object.
					nested =  RIPFactory.getRIPDMObject(statement, m_system, (RIPConfiguration) this, m_cciContext);
					nestedList.clear();
				}
				else if (nested == null) // if there is not nested statement
				{
					// Options that come before any nested statement belong to the parent object.
					stmList.add(statement);
				}
				else if (nested != null) //  if nested no null add this option to the nested object
				{
					nestedList.add(statement);
				}
				else
				// this generate an error on the log file.
				{
					RIPUtility.traceError(this, " Error while reading rip config: " + statement);
				}
			}
			catch (Exception e)
			{
				// A failing statement is traced and skipped, and parsing carries on with the next
				// line.
				RIPUtility.traceError(this, ".parse(): " + statement, e);
			}
		}
		// The last object has no following RIP statement to close it, so it is completed here. An
		// empty file adds nothing.
		if (object != null) 
		// this code is for parsing the info after the last RIP statement
		{
			if (nested != null) parse(object, nested, nestedList); // parsing the nested substatement
			parse(object, stmList); // parsing the parent statement
			addRIPObject(object); // adding parent rip object to its map
		}
		RIPUtility.traceInfo("Config File was parsed successfuly");
	}

	/**
	 * This method will parse all statements except for the nested statements,
	 * and add the data to the the specified RIP Object.<br>
	 * @param object the RIP object to which the parsed info will be added to.
	 * @param stmList the list of RIP statements to parse.
	 */
	private void parse(RIPDMObject object, List<String> stmList) 
	{
		String strSubStmParameter; // this is the parameter of the substatement,
									// for example: add (IP: parm = IP)
		String strSubStmValue; // this is the value of the substatement, for
								// example: add (IP: val) val = value
		
		for (String statement : stmList)
		{
			// Each line is split into its sub-statement ID and value. Lines whose ID the statement
			// does not define are traced and skipped. Reflection and conversion failures are also
			// traced per line, so one bad line never stops the rest.
			strSubStmParameter = RIPUtility.getSubStmParameter(statement);
			strSubStmValue = RIPUtility.getSubStmValue(statement);
			if (object.getRIPStatement().isSubStatement(strSubStmParameter))
			{
				try
				{
					// The field name comes from getFieldID, not from the sub-statement ID.
					// getDeclaredField only finds fields declared on the concrete class, not
					// inherited ones.
					Field field = object.getClass().getDeclaredField(object.getRIPStatement().getFieldID(strSubStmParameter));
					// A send-only value can name several fields, so it gets its own handling and
					// skips the normal single-field set.
					if ((RIPSubStatement.IFC_SNDONLY.getSubID()).equalsIgnoreCase(strSubStmParameter)) // this is the SndOnly a special case!
					{
						// init parameters for parseSendOnly method
						// see parseSendOnly for more info.
						parseSendOnly(field, strSubStmParameter, strSubStmValue, object, object); 
						continue;
					}
					Object value = RIPUtility.getSubStmObject(strSubStmParameter, strSubStmValue, getContext());
					// A null converted value leaves the field at its current value.
					if (value != null)
					{
						// setting the value of the field with the new value from the configuration file.
						// in this context, field is related to the RIP object being created.
						// The field has been decoded and is different from the statement 
						// this is why we need to use a FieldID instead of ID to retrieve the field
						object.setDeclaredField(field, value);
					}
				}
				catch (SecurityException e)
				{
					RIPUtility.traceError(this, ".parse(RIPDMObject, List): " + statement, e);
				}
				catch (NoSuchFieldException e)
				{
					RIPUtility.traceError(this, ".parse(RIPDMObject, List): " + statement, e);
				}
				catch (IllegalArgumentException e)
				{
					RIPUtility.traceError(this, ".parse(RIPDMObject, List): " + statement, e);
				}
				catch (IllegalAccessException e)
				{
					RIPUtility.traceError(this, ".parse(RIPDMObject, List): " + statement, e);
				}
				catch (Exception e)
				{
					RIPUtility.traceError(this, ".parse(RIPDMObject, List): " + statement, e);
				}
			}
			else
			// this generate an error on the log file.
			{
				RIPUtility.traceError(this, ".parse(RIPDMObject, List): " + statement);
			}
		}
			// This runs once after all lines, even when the list is empty.
			object.backUpConfiguration();		
	}
	
	 /**
	  * This method will parse the nested statements, 
	  * and add the data to the specified RIP Object and its nested object.<br>
	  * @param object the RIP object to which the nested object will be added to.
	  * @param nested the RIP nested object to emulate.
	  * @param nestedList the list of nested statements (interfaces) to parse.
	  */
	 private void parse(RIPDMObject object, RIPDMObject nested, List<String> nestedList)
	 {
		 // This turns true at the first constructor sub-statement. Each later constructor
		 // sub-statement closes the current nested object and starts a fresh one. For example,
		 // IP=a, cost=1, IP=b, cost=2 adds one object holding a and 1, then a second holding b and
		 // 2.
		 boolean isNestedMandatory = false;
		 Object value;
		 String strSubStmParameter; // this is the parameter of the substatement,
									// for example: add (IP: parm = IP)
		 String strSubStmValue; // this is the value of the substatement, for
								// example: add (IP: val) val = value
		 
		 // this is used to call a new nested interface if applies
		 String constructor = nested.getRIPStatement().getSubStm().get(0).getSubID();
		 
		 for (String rawStm : nestedList.toArray(new String[nestedList.size()]))
		 {
			strSubStmParameter = RIPUtility.getSubStmParameter(rawStm);
			strSubStmValue = RIPUtility.getSubStmValue(rawStm);

			if (nested.getRIPStatement().isSubStatement(strSubStmParameter))
			{
				try
				{
					Field field = nested.getClass().getDeclaredField(nested.getRIPStatement().getFieldID(strSubStmParameter));
					if ((RIPSubStatement.GRL_SNDONLY.getSubID()).equalsIgnoreCase(strSubStmParameter)
							|| (RIPSubStatement.GRL_IP6SNDONLY.getSubID()).equalsIgnoreCase(strSubStmParameter))// a special case!
					{
						// Send-only values are written to the parent object, not the nested one.
						parseSendOnly(field, strSubStmParameter, strSubStmValue, object, nested);
						continue;
					}
					// this code deals with the case in which we already found another nested object
					if (strSubStmParameter.equals(constructor))
					{
						if (isNestedMandatory)
						{
							// here we create a new empty nested object
							nested.setRIPType(object.getRIPType());
							object.addNested(nested);
							// The replacement uses the same class, type and statement as the
							// object just added.
							nested = RIPFactory.getRIPDMObject(
									nested.getRIPStatement().getClassType(),
									nested.getRIPType(),
									nested.getRIPStatement(),
									m_system, (RIPConfiguration) this,
									m_cciContext);
						}
						else
						{
							// this is the first nested value that complies with
							// the constructor condition.
							isNestedMandatory = true;
						}
					}
					value = RIPUtility.getSubStmObject(strSubStmParameter, strSubStmValue, getContext());
					if (value != null)
					{
						nested.setDeclaredField(field, value);
					}
				}
				catch (SecurityException e)
				{
					RIPUtility.traceError(this, ".parse(RIPDMObject,RIPDMObject,List): " + rawStm, e);
				}
				catch (IllegalArgumentException e)
				{
					RIPUtility.traceError(this, ".parse(RIPDMObject,RIPDMObject,List): " + rawStm, e);
				}
				catch (IllegalAccessException e)
				{
					RIPUtility.traceError(this, ".parse(RIPDMObject,RIPDMObject,List): " + rawStm, e);
				}
				catch (NoSuchFieldException e)
				{
					RIPUtility.traceError(this, ".parse(RIPDMObject,RIPDMObject,List): " + rawStm, e);
				}
				catch (Exception e)
				{
					RIPUtility.traceError(this, ".parse(RIPDMObject,RIPDMObject,List): " + rawStm, e);
				}
			}
			else
			{
				RIPUtility.traceError(this, ".parse(RIPDMObject,RIPDMObject,List): " + rawStm);
			}
		}	
		// A nested list that never contained the constructor sub-statement produces no nested
		// object, even if other options were read.
		if (isNestedMandatory) // only if at least one nested object was found we want to add it!
		{
			// setting all the values of the nested object, level and type and add it.
			nested.setRIPType(object.getRIPType());
			object.addNested(nested);
		}
	}

	/**
	 * This method will parse the Send only substatement.<br>
	 * @param field the object field to parse the information into.
	 * @param strSubStmParameter The substatement parameter to parse.
	 * @param strSubStmValue The value for the substatement parameter.
	 * @param RIPObj The parent object which keeps the information
	 * @param nested The nested object 
	 */
	private void parseSendOnly(Field field, String strSubStmParameter,
			String strSubStmValue, RIPDMObject RIPObj, RIPDMObject nested) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException
	{
		// The match with ALL is exact, so a value with surrounding blanks takes the list path. For
		// a value like "a, b", spaces are removed and each comma-separated item becomes an ID
		// naming a field. Every such field is converted from the full original value "a, b", not
		// from the item alone.
		if (!(RIPConstant.ALL.toString()).equals(strSubStmValue))
		{
			String strCleanValue = strSubStmValue.trim().replaceAll(" ", ""); // clean up the string from blank spaces
			Scanner sc = new Scanner(strCleanValue); // get a scanner for this string
			sc.useDelimiter(",");
			strSubStmParameter = ""; // reset the parameter
			
			while (sc.hasNext())
			// this code applies when items are separated by comma
			{
				strSubStmParameter = sc.next();
				// The field ID comes from the nested statement, but the field is looked up on the
				// parent object's class.
				field = RIPObj.getClass().getDeclaredField(nested.getRIPStatement().getFieldID(strSubStmParameter));
				Object value = RIPUtility.getSubStmObject(strSubStmParameter, strSubStmValue, getContext());
				if (value != null)
				{
					RIPObj.setDeclaredField(field, value);
				}
			}
			sc.close(); // close scanner
		}
		else
		// this code applies when the value is ALL
		{
			// For ALL, the field passed in by the caller is set directly under the original
			// sub-statement ID.
			Object value = RIPUtility.getSubStmObject(strSubStmParameter, strSubStmValue, getContext());
			if (value != null)
			{
				RIPObj.setDeclaredField(field, value);
			}
		}
	}

	/**
	 * Adds the specified RIP object to this configuration.<br>
	 */
	protected abstract boolean addRIPObject(RIPDMObject RIPDMObject);

}
