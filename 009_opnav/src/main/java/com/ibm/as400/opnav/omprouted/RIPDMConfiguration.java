package com.ibm.as400.opnav.omprouted;

import java.util.Map;

/**
 * The RIP configuration of a system: its objects kept by class.
 */
public interface RIPDMConfiguration
{
	RIPDMObject getRIPObject(RIPDMObject object);
	void updateRIPObject(RIPDMObject newObject, RIPDMObject oldObject);
	RIPDMObject removeRIPObject(RIPDMObject object);
	Map<String, RIPDMObject> getRIPObjectMap(Class<? extends RIPDMObject> type);
	void setRestart(boolean bRestart);
}
