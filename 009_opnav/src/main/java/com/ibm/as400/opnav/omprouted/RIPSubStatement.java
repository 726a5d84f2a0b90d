package com.ibm.as400.opnav.omprouted;

/**
 * Sub-statements of the RIP configuration, written "ID: value" under their statement. Each
 * names the Java field it sets on the object of its statement.
 */
public enum RIPSubStatement
{
	/** Internet address of an accepted route. */
	ACP_IP("IP", "m_sIPAddress"),
	/** Send-only route types of an interface ("ALL" or a comma list). */
	IFC_SNDONLY("Send_Only", null),
	/** Send-only route types of the global RIP settings. */
	GRL_SNDONLY("Send_Only", null),
	/** Send-only route types of the global RIPng settings. */
	GRL_IP6SNDONLY("IPv6_Send_Only", null);

	private final String m_sSubID;
	private final String m_sFieldID;

	private RIPSubStatement(String subID, String fieldID)
	{
		m_sSubID = subID;
		m_sFieldID = fieldID;
	}

	/** The keyword as written in the configuration. */
	public String getSubID()
	{
		return m_sSubID;
	}

	/** The field of the statement's object class that this sub-statement sets. */
	String getFieldID()
	{
		return m_sFieldID;
	}
}
