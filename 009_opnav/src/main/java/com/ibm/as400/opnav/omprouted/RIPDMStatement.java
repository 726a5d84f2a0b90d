package com.ibm.as400.opnav.omprouted;

import java.util.List;

/**
 * A statement of the RIP configuration: its sub-statements, the Java field each one sets and
 * the class of the objects it makes.
 */
public interface RIPDMStatement
{
	boolean isSubStatement(String subId);
	/** Name of the field, declared on the statement's class, that the sub-statement sets. */
	String getFieldID(String subId);
	/** The sub-statements; the first one starts a new nested object. */
	List<RIPSubStatement> getSubStm();
	Class<? extends RIPDMObject> getClassType();
}
