/*
 * Holds one type=value piece of an OSPF configuration statement and classifies it. The constructor
 * trims the line and derives the type at once from the text before the first '='. It matches that
 * text case-insensitively against a fixed key table: unmatched keys become "IGN" and a lone ";"
 * becomes "END". getArg later returns the text after the '=', and addToSubData can extend the
 * stored text without changing the type already set.
 */
package com.ibm.as400.opnav.ospf;

import java.util.StringTokenizer;

/**
  * OSPFFileSubStatements are placeholders for type=value sequences
  * within a statement of the OSPF Config File
**/
public class OSPFFileSubStatement
{	  
    /**
     * Trimmed source text; it only grows, through addToSubData, and is what getLine and getArg
     * read.
     */
    private String theSub = null; 
    /**
     * Set in the constructor and again on any later public setType call; holds the second column
     * of the first matching table row, or "IGN".
     */
    protected String theRecType = null;

    // Configuration this substatement belongs to.
    private OSPFFileConfiguration m_configuration;
	  
	/**
	* Default constructor for line that presents data for substatement.
	*
	* @param line Line that constructor will process for substatement content
	* @param configuration Configuration this substatement belongs to
	*/                   
    public OSPFFileSubStatement(String line, OSPFFileConfiguration configuration)
    {
        m_configuration = configuration;
        // Must be stored before setType runs, because setType tokenizes theSub; a null line throws
        // here on trim.
        theSub = new String(line.trim());
        setType();
    }
	
	/**
	* Get the line that presents data for substatement. Getter.
	*
	* @return String This String is in type=value sequence
	*      	
	*/  
    public String getLine() 
    {
        return theSub;
    }
	
		
     /**
      * Retrieves the argument of this substatement from this object.
      * 
      * @return The arg.
      */
     public String getArg()
     {
         // Takes everything after the first '=', trimmed, so "Hello_Interval = 10" gives "10".
         // Without an '=', indexOf gives -1, the start index becomes 0 and the whole line comes
         // back.
         return new String(theSub.substring(theSub.indexOf('=') + 1, theSub.length()).trim());
     }
	 
     /**
      * add data to substatement for this object.
      * 
      */	
	 public void addToSubData (String Data) 
     {
		// A single space separates the appended data, so "Names = a" plus "b" becomes "Names = a
		// b"; the type is not recomputed.
		theSub = theSub.concat(" ");
		theSub = theSub.concat(Data);
     } 	 
	 
   /**
    * Set the type value for this object from the text before '='.
    */
   private void setType()
   { 
		// The tokenizer starts with whitespace delimiters, but nextToken("=") switches them to '='
		// alone before reading. So "MTU = 576" yields "MTU " (trimmed later) and a line without
		// '=', such as ";", yields the whole line. An empty line has no token and throws
		// NoSuchElementException.
		String TypeStr = new StringTokenizer(theSub).nextToken("=");  
		setType (TypeStr);
   }
   
     /**
      * Set the type value for this object.
      * Unknown keys are recorded as "IGN".
      */
     public void setType(String theType)
     {	
		// Removes the spaces the '=' tokenizer leaves around the key, so "MTU " matches "MTU".
		String temp = theType.trim();

		// Rows pair a key with the type to store. Several keys appear more than once, and the
		// search stops at the first case-insensitive match. Only the earliest row for a key ever
		// decides its type, so a change to a type must be made on that first row.
		String types[][]=  {
			{ ";",    					"END" },
			{ "OSPF", 					"OSPF" },
			{ "RouterID",				"RouterID" },
			{ "Comparison",				"Comparison" },
			{ "Demand_Circuit",         "Demand_Circuit" },
			{ "ROUTESA_CONFIG",			"ROUTESA_CONFIG" },
			{ "Enabled",				"Enabled" },
			{ "AREA",    				"AREA" },
			{ "Area_Number", 			"Area_Number" },
			{ "Authentication_Type",			"Authentication_Type" },
			{ "Stub_Area",				"Stub_Area" },
			{ "Stub_Default_Cost",		"Stub_Default_Cost" },
			{ "Import_Summaries",		"Import_Summaries" },
			{ "OSPF_INTERFACE",			"OSPF_INTERFACE" },
			{ "IP_address",				"IP_address" },
			{ "Subnet_Mask",			"Subnet_Mask" },
			{ "Connection_Profile",		"Connection_Profile" },
			{ "Attached_To_Area",		"Attached_To_Area" },
			{ "MTU", 					"MTU" },
			{ "Retransmission_Interval","Retransmission_Interval" },
			{ "Transmission_Delay",		"Transmission_Delay" },
			{ "Router_Priority",		"Router_Priority" },
			{ "Hello_Interval",			"Hello_Interval" },
			{ "DB_Exchange_Interval",	"DB_Exchange_Interval" },
			{ "Inactive_Router_Interval",		"Inactive_Router_Interval" },
			{ "Cost0",					"Cost0" },
			{ "Subnet",					"Subnet" },
			{ "Authentication_Type",			"Authentication_Type" },
			{ "Authentication_Key_ID",	"Authentication_Key_ID" },
			{ "Authentication_Key",		"Authentication_Key" },
			{ "Demand_Circuit",         "Demand_Circuit" },
			{ "Hello_Suppression",		"Hello_Suppression" },
			{ "PP_Poll_Interval",		"PP_Poll_Interval" },
			{ "Parallel_OSPF",			"Parallel_OSPF" },
			{ "Non_Broadcast",			"Non_Broadcast" },
			{ "NB_Poll_Interval",		"NB_Poll_Interval" },
			{ "DR_Neighbor",			"DR_Neighbor" },
			{ "No_DR_Neighbor",			"No_DR_Neighbor" },
			{ "NEIGHBORLIST",			"NEIGHBORLIST" },
			{ "IP_address",     		"IP_address" },
			{ "ElIgible",       		"Eligible" },
			{ "RANGE",    				"RANGE" },
			{ "IP_Address", 			"IP_Address" },
			{ "Subnet_Mask", 			"Subnet_Mask" },
			{ "Area_Number",    		"Area_Number" },
			{ "Attached_To_Area",		"Attached_To_Area" },
			{ "Advertise",      		"Advertise" },
			{ "VIRTUAL_LINK",			"VIRTUAL_LINK" },
			{ "Virtual_Endpoint_RouterID",		"Virtual_Endpoint_RouterID" },
			{ "Links_Transit_Area",		"Links_Transit_Area" },
			{ "Retransmission_Interval", "Retransmission_Interval" },
			{ "Hello_Interval", 		"Hello_Interval" },
			{ "DB_Exchange_Interval", 	"DB_Exchange_Interval" },
			{ "Inactive_Router_Interval", "Inactive_Router_Interval" },
			{ "Transmission_Delay", 	"Transmission_Delay" },
			{ "Authentication_Key",		"Authentication_Key" },
			{ "Authentication_Key_ID",	"Auhtentication_Key_ID" },
			{ "Authentication_Type",    	"Authentication_Type" },
			{ "AS_BOUNDARY_ROUTING",	"AS_BOUNDARY_ROUTING" },
			{ "Import_RIP_Routes",		"Import_RIP_Routes" },
			{ "Import_Static_Routes",	"Import_Static_Routes" },
			{ "Import_Direct_Routes",	"Import_Direct_Routes" },
			{ "Originate_Default_Route","Originate_Default_Route" },
			{ "Originate_as_Type",		"Originate_as_Type" },
			{ "Default_Route_Cost",		"Default_Route_Cost" },
			{ "Learn_Default_Route",	"Learn_Default_Route" },
			{ "Default_Forwarding_Address", "Default_Forwarding_Address" },
			{ "IPv6_OSPF",				"IPv6_OSPF" },
			{ "Router_ID",				"Router_ID" },
			{ "Instance",				"Instance" },
			{ "IPv6_AREA", 				"IPv6_AREA" },
			{ "Area_Number",			"Area_Number" },
			{ "Stub_Area",				"Stub_Area" },
			{ "Stub_Default_Cost",		"Stub_Default_Cost" },
			{ "Import_Prefixes",		"Import_Prefixes" },
			{ "IPv6_OSPF_INTERFACE",	"IPv6_OSPF_INTERFACE" },
			{ "Name",					"Name" },
			{ "IP_address",				"IP_address" },
			{ "Prefix",					"Prefix" },
			{ "Instance",				"Instance" },
			{ "Attached_To_Area",		"Attached_To_Area" },
			{ "Retransmission_Interval","Retransmission_Interval" },
			{ "Transmission_Delay",		"Transmission_Delay" },
			{ "Router_Priority",		"Router_Priority" },
			{ "Hello_Interval",			"Hello_Interval" },
			{ "Inactive_Router_Interval",		"Inactive_Router_Interval" },
			{ "DB_Exchange_Interval",	"DB_Exchange_Interval" },
			{ "Cost0",					"Cost0" },
			{ "Parallel_OSPF",			"Parallel_OSPF" },

			{ "NEIGHBORLIST",			"NEIGHBORLIST" },
			{ "IP_address", 			"IP_address" },
			{ "Eligible", 				"Eligible" },
			{ "IPv6_RANGE",				"IPv6_RANGE" },
			{ "Prefix",					"Prefix" },
			{ "IP_address", 			"IP_address" },
			{ "Attached_To_Area", 		"Attached_To_Area" },
			{ "Area_Number", 		"Area_Number" },
			{ "Advertise",				"Advertise" },
			{ "IPv6_VIRTUAL_LINK",		"IPv6_VIRTUAL_LINK" },
			{ "Virtual_Endpoint_RouterID",	"Virtual_Endpoint_RouterID" },
			{ "Links_Transit_Area",		"Links_Transit_Area" },
			{ "Retransmission_Interval","Retransmission_Interval" },
			{ "Transmission_Delay",		"Transmission_Delay" },
			{ "Hello_Interval",			"Hello_Interval" },
			{ "Inactive_Router_Interval",		"Inactive_Router_Interval" },	
			{ "DB_Exchange_Interval",	"DB_Exchange_Interval" },

		}; // end of String types[][] =

        // Declared outside the loop so that after break it still indexes the matching row.
        int i;
        boolean found = false;
		
        for( i = 0; i<types.length; i++)
        {
             // Case-insensitive, so the "ElIgible" row also catches "Eligible" or "ELIGIBLE" and
             // stores "Eligible".
             if( types[i][0].equalsIgnoreCase(temp) ) 
             {
                 found = true;
                 break;
             }
        }	
        // Any key not in the table, such as "Foo", falls through to "IGN".
        if( found ) { theRecType = types[i][1]; }
        	
        else theRecType="IGN";
     }
	  
    /**
     * Returns the type of this substatement from this object.
     * 
     * @return The type.
     */
    public String getType()
    {
	   return theRecType;
	       
    }    
}
