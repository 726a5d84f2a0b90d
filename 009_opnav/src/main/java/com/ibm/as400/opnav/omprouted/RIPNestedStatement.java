package com.ibm.as400.opnav.omprouted;

/**
 * Statements that open a nested object inside a RIP object. No RIP object class of this part
 * has nested objects yet, so no line opens one.
 */
public enum RIPNestedStatement
{
	;

	/**
	 * True for a line that opens a nested RIP object.
	 */
	public static boolean isRIPStatement(String line)
	{
		String sKey = line.trim();
		for (RIPNestedStatement stm : values())
		{
			if (stm.name().equalsIgnoreCase(sKey)) return true;
		}
		return false;
	}
}
