/*
 * Holds one metric row for display as public strings, copied by position from the constructor's
 * arguments. The last three arguments are first turned into an interface type, name and level.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Tools;

class MetricAttribute
{
	public String description = null;
	public String value = null;
	public String percentage = null;
	public String status = null;
	public String statusIconPath = null;
	public String statusHintText = null;
	
	public String objectType = null;
	public String whenLimitWasRecorded = null;
	public String jobStatus = null;
	public String clientWrkstnname = null;
	public String clientApplname = null;
	public String clientAcctng = null;
	public String clientProgramid = null;
	public String clientUserid = null;
	public String interfaceType = null;
	public String interfaceName = null;
	public String interfaceLevel = null;

	
	/**
	 * After description, value_1 to value_13 fill the fields in declaration order, from value
	 * through clientUserid.
	 */
	public MetricAttribute(String description,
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
			String value_12, 
			String value_13,
			String value_14,
			String value_15,
			String value_16,
			DBU_Environment env)
	{
		this.description = description;
		
		this.value = value_1;
		this.percentage = value_2;
		this.status = value_3;
		this.statusIconPath = value_4;
		this.statusHintText = value_5;
		
		this.objectType = value_6;
		this.whenLimitWasRecorded = value_7;
		this.jobStatus = value_8;
		this.clientWrkstnname = value_9;
		this.clientApplname = value_10;
		this.clientAcctng = value_11;
		this.clientProgramid = value_12;
		this.clientUserid = value_13;
		// The arguments go in the order value_15, value_14, value_16, and entries 0 to 2 of the
		// returned array become type, name and level. Reordering the parameters or the array
		// breaks this mapping.
		String[] miInfo = DBU_Tools.formatMiddlewareInfoForDisplay(value_15, value_14, value_16, false, env);
		this.interfaceType = miInfo[0];
		this.interfaceName = miInfo[1];
		this.interfaceLevel = miInfo[2];
	}
}
