package com.ibm.as400.opnav.omprouted;

/**
 * This class represents a holding class to carry the OMPROUTED configuration status
 * for OSPF v2, OSPF v3, RIP IPv4 and RIP ng.
 */
public class OMPROUTEDStatusWrap
{
	private String m_cOSPFv2Sts;
	private String m_cOSPFv3Sts;
	private String m_cRIPIPv4Sts;	
	private String m_cRIPngSts;
	
	
	/**
	 * Every status starts as the empty string, not null. Until a setter runs, both isOSPFActive
	 * and isRIPActive return false.
	 */
	public OMPROUTEDStatusWrap()
	{
		m_cOSPFv2Sts = "";
		m_cOSPFv3Sts = "";
		m_cRIPIPv4Sts = "";
		m_cRIPngSts = "";
	} // end of constructor
	
	
	/**
	 * Get the status string of OSPF v2.
	 * @return Active or Inactive for OSPF v2
	 */
	public String getOSPFv2Sts() {
		return m_cOSPFv2Sts;
	} // end of getOSPFv2Sts()


	/**
	 * Set the status of OSPF v2 (if active)
	 * @param ospfv2Sts which is the status of OSPF for OMPROUTE daemon
	 */	
	public void setOSPFv2Sts(String ospfv2Sts) {
		m_cOSPFv2Sts = ospfv2Sts;
	} // end of setOSPFv2Sts()


	/**
	 * Get the status string.
	 * @return Active or Inactive for OSPF v3
	 */
	public String getOSPFv3Sts() {
		return m_cOSPFv3Sts;
	} // end of getOSPFv3Sts()


	/**
	 * Set the status of OSPF v3.
	 * @param ospfv3Sts which is the status of OSPF for OMPROUTE daemon
	 */	
	public void setOSPFv3Sts(String ospfv3Sts) {
		m_cOSPFv3Sts  = ospfv3Sts;
	} // end of setOSPFv3Sts()
	

    public String getRIPIPv4Sts() {
		return m_cRIPIPv4Sts;
	} // end of getRIPIPv4Sts()


	/**
	 * Set the status of the RIP server (if active)
	 * @param ripTSTS which is the status of RIP for OMPROUTE daemon
	 */	    
	public void setRIPIPv4Sts(String ripTSTS) {
		m_cRIPIPv4Sts  = ripTSTS;
	} // end of setRIPIPv4Sts()
	

	/**
	 * Get the status of the RIP server for IPv6.
	 * @return Active or Inactive for RIP server
	 */	    
	public String getRIPngSts() {
		return m_cRIPngSts;
	}


	/**
	 * Set the status of the RIP server (if active) for IPv6
	 * @param ripngSts which is the status of RIP for OMPROUTE daemon
	 */	  
	public void setRIPngSts(String ripngSts) {
		m_cRIPngSts  = ripngSts;
	}  
	

	/**	 
	 * Determines if OSPF is active either for IPv4 o IPv6
	 */	 
	public boolean isOSPFActive()
	{
		 boolean bOSPFActive = false;
		 // Either IP version alone makes OSPF active. The constant is the receiver, so a status
		 // set to null counts as inactive rather than throwing. The match is exact and
		 // case-sensitive.
		 if(RIPConstant.RIPOSPFSTS.VALUE.equals(m_cOSPFv2Sts) || RIPConstant.RIPOSPFSTS.VALUE.equals(m_cOSPFv3Sts))
		 bOSPFActive = true;
		 return bOSPFActive;
	}
	

	/**	 
	 * Determines if RIP is active either for IPv4 o IPv6
	 */	 
	public boolean isRIPActive()
	{
		 boolean bRIPActive = false;
		 // Same rule as isOSPFActive, applied to the IPv4 and IPv6 RIP statuses.
		 if(RIPConstant.RIPOSPFSTS.VALUE.equals(m_cRIPIPv4Sts) || RIPConstant.RIPOSPFSTS.VALUE.equals(m_cRIPngSts))
		 bRIPActive = true;
		 return bRIPActive;
	}
	
};
