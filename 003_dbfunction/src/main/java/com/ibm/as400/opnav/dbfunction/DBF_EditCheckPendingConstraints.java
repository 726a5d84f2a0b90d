/*
 * Shows, in the result set viewer with commit and rollback controls, the rows of a table that
 * break one check constraint or foreign key. show() first calls initialize() to load the
 * constraint and find its base table, plus the parent table for a foreign key. It then builds a
 * query for the violating rows and gathers every check and foreign key constraint of the base
 * table into m_DBObjectList. Setup and cleanup scripts built from that list are attached to the
 * viewer options. The list must be filled before either script is built, since both iterate over
 * it, and the cleanup script undoes the setup steps in reverse order.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_CheckConstraint;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_ForeignKey;
import com.ibm.as400.opnav.dbutil.DBU_KeyElement;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperation;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperationMessageOverride;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;

/**
 * Edit Check Pending Constraints dialog
 * This class is responsible for showing Edit Check Pending Constraints dialog.
 */
public class DBF_EditCheckPendingConstraints {

	private UserTaskManager m_utmOfInvoker;
	private DBU_Environment m_env;
	
	private DBU_DatabaseObject m_constraint;
	private DBU_Table m_baseTable;
	private DBU_Table m_parentTable;
	
	/**
	 * Holds the base table's check and foreign key constraints; each script emits one CHGPFCST
	 * command per entry.
	 */
	private DBU_DatabaseObjectList m_DBObjectList = new DBU_DatabaseObjectList();

	
	public DBF_EditCheckPendingConstraints(DBU_Environment env, UserTaskManager utm, 
							     		   DBU_DatabaseObject dbObj) 
	{
		m_env = env;
		m_utmOfInvoker = utm;
		m_constraint = dbObj;
	}


	public void show() {
		try {
			// An unsupported constraint type is traced in initialize(), and the viewer is then
			// simply not shown.
			if (!initialize())
				return;

			// The viewer gets its own environment, built from this one's context and database
			// object, rather than sharing m_env.
			DBU_Environment env = new DBU_Environment(m_env.getCciContext(),
			    									  m_env.getDatabaseObject(),
			    									  false, false, null);

			DBF_ResultSetViewerOptions options = 
					new DBF_ResultSetViewerOptions(buildViolatingRowsQuery(), 
												   false,
												   DBU_Tools.getIconPathForDBObject(m_baseTable.getType(), m_baseTable),
												   MessageFormat.format(m_env.getString("PANEL_TITLE_FOR_EDIT_CHECK_PENDING_CONSTRAINT"),
														   				new Object[] {m_constraint.getQualifiedDisplayName(m_env),
																   					  m_env.getSystemAndDatabaseNameForTitle()}),
												   "com/ibm/as400/opnav/dbfunction/DBFMRITask/DBF_check_pending_resultView.html", 
												   true,
												   m_utmOfInvoker,
												   env);

			options.setDBObj(m_constraint);
			options.setResultSetViewerInvokerID(1);
			
            // Set options for User TMI controls.
			options.setDisplayOptionsMenu(true);
			options.setDisplayActionsMenu(true);
			options.setDisplayRowsMenu(true);			
			options.setDisplayNumberOfRowsAffected(true);
			options.setDisplayCommitMode(true);
			options.setDisplayToolbar(true);
			options.setDisplayCommitRollbackButtons(true);			
			options.setDisplayCheckPendingLabel(true);	
			options.setUseCommitRollbackProcessing(true);
			// Check constraints get controls to view the constraint and a label naming the base
			// table; foreign keys get controls to view the parent table and a label naming both
			// tables.
			if (m_constraint instanceof DBU_CheckConstraint) {								
				options.setDisplayViewCheckConstraintControls(true);
				options.setLabelForList(MessageFormat.format(m_env.getString("EDIT_CHECK_PENDING_CONSTRAINT_CHECK_LABEL"),
			    											 new Object[] {m_baseTable.getQualifiedDisplayName(m_env)}));
			} else if (m_constraint instanceof DBU_ForeignKey) {
				options.setDisplayViewParentTableControls(true);
				options.setLabelForList(MessageFormat.format(m_env.getString("EDIT_CHECK_PENDING_CONSTRAINT_RI_LABEL"),
		    													 new Object[] {m_baseTable.getQualifiedDisplayName(m_env),
		    																   m_parentTable.getQualifiedDisplayName(m_env)}));
			}
			
			// Populate DB object list to view constraints.
			m_DBObjectList = DBU_DatabaseObjectList.getCheckConstraintList(m_env, null, null, m_baseTable.getLongNameObj(), 
					                                                       m_baseTable.getSchemaNameObj(),
					                                                       null, true);
			// Foreign key constraints are appended after the check constraints, so the scripts
			// handle the check constraints first.
			m_DBObjectList.append(DBU_DatabaseObjectList.getConstraintList(m_env, null, m_baseTable.getLongNameObj(), null, 
					                                                    m_baseTable.getSchemaNameObj(), "FOREIGN KEY",
					                                                    null, true));
			// Both scripts are built only now, after m_DBObjectList is complete.
			options.setSetupScript(buildSetupScript());
			
			options.setCleanupScript(buildCleanupScript());
			
			// Invoke Check Pending Table results view.						
			DBF_ResultSetViewer.show(options);
		} catch (Exception e) {
			new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
		}
	}
	
	
	/**
	 * Initializes this dialog.
	 * @return boolean - True on success, false otherwise.
	 * @exception Exception
	 */
	private boolean initialize() throws Exception {
		
		// The constraint's data must be retrieved before its tables or its check clause can be
		// read.
		m_constraint.retrieveData(m_env);		
		
		if (m_constraint instanceof DBU_CheckConstraint) {
			m_baseTable = ((DBU_CheckConstraint)m_constraint).getConstrainedTable();
			m_parentTable = null;
		} else if (m_constraint instanceof DBU_ForeignKey) {
			// For a foreign key, both the base table and the referenced parent table come from the
			// constraint and are cast to DBU_Table.
			m_baseTable = (DBU_Table)((DBU_ForeignKey)m_constraint).getBaseTable();
			m_parentTable = (DBU_Table)((DBU_ForeignKey)m_constraint).getParentTable();
		} else {
			DBU_Tools.trace("Unexpected object type: "+m_constraint.getType());
			return false;
		}
		
		// The base table is loaded so that its schema and short name are available to the query
		// and the scripts; the parent table does not go through this step.
		m_baseTable.retrieveData(m_env);
		
		return true;
	}
	
	
	/**
	 * Builds query text for SQL retrieval of violating rows.
	 * @return String - Query text fetching violating rows.
	 * @exception Exception
	 */
	private String buildViolatingRowsQuery() throws Exception {
		StringBuffer buffer = new StringBuffer(1000);
		
		if (m_constraint instanceof DBU_CheckConstraint) {
			buffer.append("SELECT * FROM ");
			buffer.append(DBU_Tools.formatObjectNameForSQL(m_baseTable.getLongName(), m_baseTable.getSchema(), m_env));
			// NOT ( clause ) selects only rows where the check clause is false; rows where it is
			// unknown because of nulls are not returned, in line with SQL treating such rows as
			// satisfying a check constraint.
			buffer.append(" WHERE NOT ( ");
			buffer.append(((DBU_CheckConstraint)m_constraint).getCheckClause());
			buffer.append(" )");
		} else if (m_constraint instanceof DBU_ForeignKey) {
			DBU_ForeignKey fk = (DBU_ForeignKey)m_constraint;

			// For key columns C1, C2 referencing parent columns P1, P2 in table PT, this yields
			// roughly SELECT X.* FROM T X WHERE X.C1 IS NOT NULL AND X.C2 IS NOT NULL AND NOT
			// EXISTS (SELECT * FROM PT Y WHERE X.C1 = Y.P1 AND X.C2 = Y.P2), which returns rows
			// whose full key has no match in the parent.
			buffer.append("SELECT X.* FROM ");
			buffer.append(DBU_Tools.formatObjectNameForSQL(m_baseTable.getLongName(), m_baseTable.getSchema(), m_env));
			buffer.append(" X WHERE");
			
			// Each key column gets its own IS NOT NULL test, so rows with a null in any key column
			// are excluded; the trailing AND joins the last test to the NOT EXISTS.
			for (int i = 0; i < fk.getParentKey().size(); i++) {
				DBU_KeyElement ke = (DBU_KeyElement)fk.getKey().elementAt(i);
				buffer.append(" X.");
				buffer.append(DBU_Tools.formatObjectNameForSQL(ke.getColumnName(), "", m_env));
				buffer.append(" IS NOT NULL AND");
			}
			
			buffer.append(" NOT EXISTS (SELECT * FROM ");
			buffer.append(DBU_Tools.formatObjectNameForSQL(m_parentTable.getLongName(), m_parentTable.getSchema(), m_env));
			buffer.append(" Y WHERE ");
		
			// Key columns and parent key columns are paired by position, and the AND is left off
			// after the last pair so that the subquery's WHERE is well formed.
			for (int i = 0; i < fk.getParentKey().size(); i++) {
				DBU_KeyElement ke = (DBU_KeyElement)fk.getKey().elementAt(i);
				DBU_KeyElement ke2 = (DBU_KeyElement)fk.getParentKey().elementAt(i);
				buffer.append(" X.");
				buffer.append(DBU_Tools.formatObjectNameForSQL(ke.getColumnName(), "", m_env));
				buffer.append(" = ");
				buffer.append(" Y.");
				buffer.append(DBU_Tools.formatObjectNameForSQL(ke2.getColumnName(), "", m_env));
				buffer.append((i < fk.getParentKey().size() - 1) ? " AND" : "");
			}	
			
			buffer.append(")");
			
		}
		
		return buffer.toString();
	}
	
	
	/**
	 * Builds setup script that locks the table and disables all of its check
	 * and foreign key constraints. This way, we know that the violating rows will not change.
	 * @return DBU_Script - Setup script.
	 */
	private DBU_Script buildSetupScript() {
		DBU_Script setupScript = new DBU_Script();
		DBU_ScriptOperation currentOp;
		StringBuffer buffer = new StringBuffer(1000);
		String tableName;

		// ALCOBJ takes an *EXCLRD lock on the base table's file, naming it by schema short name
		// and table short name in library/file form.
		buffer.append("ALCOBJ OBJ((");
		tableName = DBU_Tools.determineSchemaShortName(m_baseTable.getSchema());
		buffer.append(tableName + "/" + m_baseTable.getShortName());
		buffer.append(" *FILE *EXCLRD)) CONFLICT(*RQSRLS)");

		currentOp = new DBU_ScriptOperation(0,
											1,
											buffer.toString(), 
											true,
											"",
											m_env);
		// Failures with these two message IDs are reported with the environment's not-authorized
		// and file-does-not-exist texts instead of the raw system message.
		currentOp.addMessageOverride(new DBU_ScriptOperationMessageOverride(
										0, "CPF0991",
										m_env.getString("NOT_AUTHORIZED_TO_USE_FILE")));
		currentOp.addMessageOverride(new DBU_ScriptOperationMessageOverride(
										0, "CPF0939",
										m_env.getString("FILE_DOES_NOT_EXIST")));
		setupScript.addElement(currentOp);
			
		
		// Adds one CHGPFCST with STATE(*DISABLED) per constraint in m_DBObjectList; an empty list
		// leaves only the lock.
		for (int i = 0; i < m_DBObjectList.size(); i++) {
		
			StringBuffer scriptOperationString = new StringBuffer(1000);
			scriptOperationString.append("CHGPFCST FILE(");
			scriptOperationString.append(DBU_Tools.determineSchemaShortName(m_baseTable.getSchema()));
			scriptOperationString.append("/");
			scriptOperationString.append(m_baseTable.getShortName());
			scriptOperationString.append(") CST(");
			DBU_DatabaseObject dbObj;
			dbObj = (DBU_DatabaseObject)m_DBObjectList.elementAt(i);
		
			try {
				// The constraint name is turned into a display name and its delimiters are doubled
				// for use inside CST(...); if formatting fails, the raw long name is doubled
				// instead.
				scriptOperationString.append(DBU_Tools.doubleDelimiters(DBU_Tools.makeGoodDisplayName(dbObj.getLongName(), m_env),
						 											    1));
			} catch (Exception e) {
				DBU_Tools.trace("Error formatting constraint name", e);
				scriptOperationString.append(DBU_Tools.doubleDelimiters(dbObj.getLongName(),1));
			}
						
			scriptOperationString.append(") STATE(*DISABLED)");
		
			currentOp = new DBU_ScriptOperation(0,
												1,
												scriptOperationString.toString(),
												true,
											    "",
												m_env );	
											    		
			setupScript.addElement(currentOp);																		
		}
	
		return setupScript;
	}
	
	
	/**
	 * Builds cleanup script that enables all check and foreign key constraints
	 * of the table again and releases the table lock.
	 * @return DBU_Script - Cleanup script.
	 */
	private DBU_Script buildCleanupScript() {
		DBU_Script cleanupScript = new DBU_Script();
		DBU_ScriptOperation currentOp;
		DBU_DatabaseObject constraint;
		String tableName;
		
		// Mirrors the setup: each constraint is set back to STATE(*ENABLED), with the same name
		// formatting and fallback.
		for (int i = 0; i < m_DBObjectList.size(); i++) {
			StringBuffer scriptOperationString = new StringBuffer(1000);
			scriptOperationString.append("CHGPFCST FILE(");
			scriptOperationString.append(DBU_Tools.determineSchemaShortName(m_baseTable.getSchema()));
			scriptOperationString.append("/");
			scriptOperationString.append(m_baseTable.getShortName());
			scriptOperationString.append(") CST(");
			constraint = (DBU_DatabaseObject)m_DBObjectList.elementAt(i);
            
			try {
				scriptOperationString.append(DBU_Tools.doubleDelimiters(DBU_Tools.makeGoodDisplayName(constraint.getLongName(), m_env),
										                                1));
			} catch (Exception e) {
				DBU_Tools.trace("Error formatting constraint name", e);
				scriptOperationString.append(DBU_Tools.doubleDelimiters(constraint.getLongName(),1));
			}
			
			scriptOperationString.append(") STATE(*ENABLED)");

			currentOp = new DBU_ScriptOperation(0,
											1,
											scriptOperationString.toString(),
											true,
											"",
											m_env );																		
			cleanupScript.addElement(currentOp);
		}
		
		// DLCOBJ comes last, so the lock is held until every constraint has been enabled again; it
		// names the same file and lock type that ALCOBJ took.
		StringBuffer buffer = new StringBuffer(1000);
		buffer.append("DLCOBJ OBJ((");
		tableName = DBU_Tools.determineSchemaShortName(m_baseTable.getSchema());
		buffer.append(tableName + "/" + m_baseTable.getShortName());
		buffer.append(" *FILE *EXCLRD))");
		
		currentOp = new DBU_ScriptOperation(0,
											1,
											buffer.toString(),
											true,
											"",
											m_env );																		
		cleanupScript.addElement(currentOp);
		
		return cleanupScript;
	}

	
	private static String getCopyright()
	{
		return "Program number: 5761-XE1 (C)Copyright Example Vendor 1999, 2007";
	}
}
