package com.ibm.as400.opnav.ddns;

public class UINodeViewChildZone extends UINodeChildZone
{
	private String m_strNodeRelDNAME;
	
    /**
     * Constructs a UINodeViewChildZone object.
     */
	public   UINodeViewChildZone(String tmpViewName, DNSConfiguration configuration, RROwner rrowner,
                     Zone parentZone, DNSTreeItemInterface parent)
	{
		super(configuration,rrowner,parentZone,parent);
		// The stored name is the view name directly followed by the owner's relative name. getName
		// returns it, while toString and getRName use the inherited m_strRelDNAME without the view
		// prefix.
		m_strNodeRelDNAME = tmpViewName + UINodeRROwner.getOwnerRelDNAME(parent,rrowner);
	}
		public String toString()
	{
		return getDescription() + " " + this.getRName() ;
	}


	
	/** Returns the related domain name as String.
     * @return The related domain name as String
     */
    public String getRName()
    {		return m_strRelDNAME;
    }
	
	public   String getName(){
		return m_strNodeRelDNAME;
	}
	
}
