/*
 * Declares a RIP object as one configuration statement that holds nested objects by key. It also
 * offers copying into another object, running its CL command with messages going to a viewer,
 * backing up, and identifiers.
 */
package com.ibm.as400.opnav.omprouted;

import com.ibm.as400.opnav.util.MessageViewer;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * A RIP object: one statement of the RIP configuration with its nested objects.
 */
public interface RIPDMObject extends RIPDMGeneric
{
	void copyInto(RIPDMObject target);
	boolean runRIPCmd(MessageViewer messageViewer);
	void setRIPStatement(RIPDMStatement ripStatement);
	RIPDMStatement getRIPStatement();
	boolean addNested(RIPDMObject ripObject);
	RIPDMObject updateNested(RIPDMObject newObject, RIPDMObject oldObject);
	RIPDMObject getNested(String sKey);
	RIPDMObject getNested(RIPDMObject ripObject);
	RIPDMObject removeNested(RIPDMObject ripObject);
	Map<String, RIPDMObject> getNestedMap();
	boolean hasNested();
	void setNestedMap(Map<String, RIPDMObject> nestedRIPMap);
	void clearNestedMap();
	void backUpConfiguration();
	void initialize();
	String getRIPCmd();
	String getIdentifier();
	void setIdentifier(String sIdentifier);
	String getUniqueId();
	/**
	 * Fields are written and read through reflection Field handles, so a failed access surfaces as
	 * the reflection exceptions declared here.
	 */
	void setDeclaredField(Field field, Object target) throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException;
	Object getDeclaredField(Field field) throws IllegalArgumentException, IllegalAccessException;
}
