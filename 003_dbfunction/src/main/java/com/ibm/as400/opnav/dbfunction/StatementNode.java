/*
 * Groups a statement's index, text, two QQJFLD byte keys and an attribute list.
 */
package com.ibm.as400.opnav.dbfunction;

import java.util.Vector;

class StatementNode
{
	public int statementIndex = 0;
	public String statementText = null;
	public byte[] monitor_1_QQJFLD = null;
	public byte[] monitor_2_QQJFLD = null;
	public Vector attributes = null;
}
