package com.ibm.as400.opnav.omprouted;

/**
 * Constants of the RIP configuration: status text, RIP types, the CL command formats sent to the
 * server, the message keys and the panel, button and table ids of the RIPng panels.
 */
public enum RIPConstant
{
	/** Status text of an active OSPF or RIP protocol in the OMPROUTED status. */
	RIPOSPFSTS("Active"),
	IPv4("IPv4"),
	IPv6("IPv6"),
	/** Action command the UI framework sends when a panel is activated. */
	ACTIVATED("ACTIVATED"),
	/** No CL command to run, or no counterpart button. */
	NONE("*NONE"),
	EMPTY_STR(""),
	/** Send-only keyword for all route types; it is compared through toString(). */
	ALL("ALL"),
	/** Add RIP accepted route; the argument is the route's internet address. */
	ADDRIPACP("ADDRIPACP INTNETADR('%s')"),
	/** Remove RIP accepted route; the argument is the route's internet address. */
	RMVRIPACP("RMVRIPACP INTNETADR('%s')"),
	MRI_ACCRTE_ALREADY_EXISTS("IDS_RIP_ACCRTE_ALREADY_EXISTS"),
	PANEL_ACCEPTED("IDD_RIP_ACCEPTED_ROUTE_DIALOG"),
	ADD_BUTTON_ACCEPTED_IPV4("IDD_RIP_PROPERTIES.IDC_ACCEPTED_IPV4_ADD"),
	ADD_BUTTON_ACCEPTED_IPV6("IDD_RIP_PROPERTIES.IDC_ACCEPTED_IPV6_ADD"),
	EDIT_BUTTON_ACCEPTED_IPV4("IDD_RIP_PROPERTIES.IDC_ACCEPTED_IPV4_EDIT"),
	EDIT_BUTTON_ACCEPTED_IPV6("IDD_RIP_PROPERTIES.IDC_ACCEPTED_IPV6_EDIT"),
	REMOVE_BUTTON_ACCEPTED_IPV4("IDD_RIP_PROPERTIES.IDC_ACCEPTED_IPV4_REMOVE"),
	REMOVE_BUTTON_ACCEPTED_IPV6("IDD_RIP_PROPERTIES.IDC_ACCEPTED_IPV6_REMOVE"),
	TABLE_ACCEPTED_IPV4("IDD_RIP_PROPERTIES.IDC_ACCEPTED_IPV4_TABLE"),
	TABLE_ACCEPTED_IPV6("IDD_RIP_PROPERTIES.IDC_ACCEPTED_IPV6_TABLE");

	public final String VALUE;

	private RIPConstant(String value)
	{
		VALUE = value;
	}
}
