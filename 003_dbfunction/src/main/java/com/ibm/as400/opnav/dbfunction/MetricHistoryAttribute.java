/*
 * Holds one metric history row as public display strings copied from the constructor's arguments.
 * The last three arguments are turned into an interface type, name and level.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Tools;

class MetricHistoryAttribute
{
	public String description = null;
	public String value = null;
	public String percentage = null;
	
	public String objectType = null;
	public String whenLimitWasRecorded = null;
	public String clientWrkstnname = null;
	public String clientApplname = null;
	public String clientAcctng = null;
	public String clientProgramid = null;
	public String clientUserid = null;
	public String interfaceName = null;
	public String interfaceType = null;
	public String interfaceLevel = null;
	
	/**
	 * value_1 to value_9 fill the fields in declaration order, from value through clientUserid.
	 */
	public MetricHistoryAttribute(
			String description,
			String value_1,
			String value_2,
			String value_3,
			String value_4,
			String value_5,
			String value_6,
			String value_7,
			String value_8,
			String value_9,
			String value_10,
			String value_11, 
			String value_12, DBU_Environment env)
	{
		this.description = description;
		
		this.value = value_1;
		this.percentage = value_2;
		
		this.objectType = value_3;
		this.whenLimitWasRecorded = value_4;
		this.clientWrkstnname = value_5;
		this.clientApplname = value_6;
		this.clientAcctng = value_7;
		this.clientProgramid = value_8;
		this.clientUserid = value_9;
		
		// The arguments go as value_11, value_10, value_12. Entry 0 becomes interfaceType even
		// though interfaceName is declared first, so the field order does not show the array
		// order.
		String[] miInfo = DBU_Tools.formatMiddlewareInfoForDisplay(value_11, value_10, value_12, false, env);
		this.interfaceType = miInfo[0];
		this.interfaceName = miInfo[1];
		this.interfaceLevel = miInfo[2];
	}
}
