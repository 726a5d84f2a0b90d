package com.ibm.as400.opnav.omprouted;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Statements of the RIP configuration that open a RIP object. A statement line holds the
 * statement keyword alone; the sub-statement lines that follow set the object's fields.
 */
public enum RIPStatement implements RIPDMStatement
{
	ACCEPT_ROUTE("RIP_ACCEPT_ROUTE", RIPConstant.IPv4, RIPAcceptedRoute.class, RIPSubStatement.ACP_IP),
	IPv6_ACCEPT_ROUTE("RIPng_ACCEPT_ROUTE", RIPConstant.IPv6, RIPAcceptedRoute.class, RIPSubStatement.ACP_IP);

	private final String m_sID;
	private final RIPConstant m_ripType;
	private final Class<? extends RIPDMObject> m_class;
	private final List<RIPSubStatement> m_subStm;

	private RIPStatement(String id, RIPConstant ripType, Class<? extends RIPDMObject> type, RIPSubStatement... subStm)
	{
		m_sID = id;
		m_ripType = ripType;
		m_class = type;
		m_subStm = Collections.unmodifiableList(Arrays.asList(subStm));
	}

	/**
	 * Returns the statement that the line opens, or null.
	 */
	static RIPStatement getStatement(String line)
	{
		String sKey = line.trim();
		for (RIPStatement stm : values())
		{
			if (stm.m_sID.equalsIgnoreCase(sKey)) return stm;
		}
		return null;
	}

	/**
	 * True for a line that opens a RIP object.
	 */
	public static boolean isRIPStatement(String line)
	{
		return getStatement(line) != null;
	}

	/** The keyword as written in the configuration. */
	public String getID()
	{
		return m_sID;
	}

	/** The RIP type of the objects this statement opens. */
	public RIPConstant getRIPType()
	{
		return m_ripType;
	}

	public boolean isSubStatement(String subId)
	{
		return getFieldID(subId) != null;
	}

	public String getFieldID(String subId)
	{
		for (RIPSubStatement sub : m_subStm)
		{
			if (sub.getSubID().equalsIgnoreCase(subId)) return sub.getFieldID();
		}
		return null;
	}

	public List<RIPSubStatement> getSubStm()
	{
		return m_subStm;
	}

	public Class<? extends RIPDMObject> getClassType()
	{
		return m_class;
	}
}
