/*
 * Holds one attribute's description, two values and their difference as strings set by the
 * constructor.
 */
package com.ibm.as400.opnav.dbfunction;

class StatementAttribute
{
	public String description = null;
	public String value_1 = null;
	public String value_2 = null;
	public String difference = null;
	
	public StatementAttribute(String description,
			String value_1,
			String value_2,
			String difference)
	{
		this.description = description;
		
		this.value_1 = value_1;
		this.value_2 = value_2;
		this.difference = difference;
	}
}
