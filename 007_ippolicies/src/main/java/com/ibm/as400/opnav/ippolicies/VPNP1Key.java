package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.ibm.as400.util.api.IPv6Address;
import com.ibm.as400.util.api.PlatformException;

import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * This class represents a P1 key (or a request for a p1 key) on the platform / API side.  Classes representing VPN p1 keys must
 * be instantiated, set with data, and then the actions load() / save() / delete() can be called on them.  The p1-key ID
 * (data type and data) specifies which id on the platform is going to be looked up to get the key.
 *
 * This class has a debugPrintDetails() method for debugging purposes.
 */
public class VPNP1Key implements VPN_API_Params {

	/**
	 * The AS400 connection being used to get/set information from/to the system
	 */
	private AS400 m_as400;

	/**
	 * The ID that selects the key on the system: a type code, the byte count of m_data, and the
	 * raw ID bytes.
	 */
	public int    m_dataType   = 0;
	public int    m_dataLength = 0;
	public byte[] m_data       = new byte[0];

	/**
	 * The key itself; m_keyLength is sent with it to the program call.
	 */
	public int    m_keyLength  = 0;
	public byte[] m_key        = new byte[0];

	/**
	 * Set by load(): true after a status of 0, false after a status of 5, after any other status,
	 * or after a PCML failure.
	 */
	public boolean m_doesExist       = false; // used for verification when loading

	public VPNP1Key(AS400 as400) {
		m_as400     = as400;
	}

	public VPNP1Key(VPNIdentifier vpnID){
		this(vpnID.getIDType(), vpnID.getDataLength(), vpnID.getData());
	}

	/**
	 * These constructors leave m_as400 null, while load(), save(), delete() and getKeyAsString()
	 * all pass it on.
	 */
	public VPNP1Key(int type, int length, byte[] data) {
		this.m_dataType   = type;
		this.m_dataLength = length;
		this.m_data       = data;
	}

	public VPNP1Key(VPNIdentifier vpnID, int keyLength, byte[] key){	
		this(vpnID.getIDType(), vpnID.getDataLength(), vpnID.getData(), keyLength, key);	
	}

	public VPNP1Key(int type, int length, byte[] data, int keyLength, byte[] key){
		this.m_dataType   = type;
		this.m_dataLength = length;
		this.m_data       = data;
		this.m_keyLength  = keyLength;
		this.m_key        = key;
	}

	/**
	 * For single-value types; the second value is sent as "".
	 */
	public void setData(int type, String justAddress) {
		setData(type, justAddress, "");
	}

	/***********************************************************************************
	 * Sets the m_data member, given the data passed into the method.
	 * Also sets the datalength and datatype, as these are set based on the data passed
	 * in.
	 ***********************************************************************************/
	public void setData(int type, String one, String two) {
		// Sets type, bytes and length together so they stay consistent. The second string is read
		// only for the paired types 4, 6, 7 and 8. An unknown type keeps the new type code but
		// leaves the earlier data and length in place.
		m_dataType = type;
		int indexOfPercentChar;

		switch(type){
			case 2:                           // text identifiers
			case 3:
			case 9:
			case 11:
			case 248:
			case 250:
			case 249:
				m_data = HandlerTasks.stringToAsciiBytes(one);
				// The length is the byte count of the converted text.
				m_dataLength = m_data.length;
				break;
			case 1:                           // IPV4 Address
				// Only the first four bytes of the conversion are kept.
				byte[] address = HandlerTasks.ipAddressToHex(one);
				m_data = new byte[]{
					address[0],
					address[1],
					address[2],
					address[3]
				};
				m_dataLength = 4;
				break;
			case 4:                           // pair of IPV4 addresses
			case 7:
				byte[] address_one = HandlerTasks.ipAddressToHex(one);
				byte[] address_two = HandlerTasks.ipAddressToHex(two);
				m_data = new byte[]{
					address_one[0],  // first address
					address_one[1],
					address_one[2],
					address_one[3],
					address_two[0], // second address
					address_two[1],
					address_two[2],
					address_two[3]
				};
				m_dataLength = 8;
				break;
			case 5:                           // IPV6 Address
				indexOfPercentChar = one.indexOf("%");
				if(indexOfPercentChar > 0){
					// address with a zone ID suffix, e.g. FE80::9:939:939:9:%1
					// the address part is stored in 16 bytes, followed by the zone ID text

					byte[] info = IPv6Address.toByteArray(IPv6Address.expand(one.substring(0, indexOfPercentChar)));
					byte[] zoneIDStringInBytes = HandlerTasks.stringToAsciiBytes(one.substring(indexOfPercentChar));

					// The zone text keeps its '%' and counts one byte per character. Example:
					// "FE80::1%12" has '%' at index 7, giving 16 + 3 = 19 bytes. A '%' at index 0
					// does not count as a zone suffix.
					m_dataLength = 16+(one.length() - indexOfPercentChar);  // the zone ID can be more than one char
					m_data = new byte[m_dataLength];

					for(int i = 0; i < 16; ++i)
						m_data[i] = info[i];

					for(int i = 16; i < m_dataLength; ++i)
						m_data[i] = zoneIDStringInBytes[i-16];
				}
				else {
					byte[] ipv6 = IPv6Address.toByteArray(IPv6Address.expand(one));
					m_data = ipv6;
					m_dataLength = 16;
				}
				break;
			case 6:                           // pair of IPV6 addresses
			case 8:
				byte[] ipv6_one = IPv6Address.toByteArray(IPv6Address.expand(one));
				byte[] ipv6_two = IPv6Address.toByteArray(IPv6Address.expand(two));
				m_data = HandlerTasks.mergeByteArrays(ipv6_one, ipv6_two);
				m_dataLength = 32;
				break;
			default:
				HandlerTasks.traceWarning("BEASV5IKEPolicy can't figure out the remote ID, continuing with default values");
				break;
			case 257:
				// Stored as type 8, a pair of IPv6 addresses, with the lowest and the highest
				// address as the pair.
				m_dataType = 8;
				m_data = HandlerTasks.mergeByteArrays(IPv6Address.toByteArray("0000:0000:0000:0000:0000:0000:0000:0000"), IPv6Address.toByteArray("FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF"));
				m_dataLength = 32;
				break;    
			case 256:
				m_dataType = 7;
				m_data = new byte[]{0,0,0,0,(byte)255,(byte)255,(byte)255,(byte)255};
				m_dataLength = 8;
				break;
		}
	}

	public byte[] getData() {
		return m_data;
	}

	public void setData(byte[] data) {
		m_data = data;
	}

	public int getDataLength() {
		return m_dataLength;
	}

	public void setDataLength(int length) {
		m_dataLength = length;
	}

	public int getDataType() {
		return m_dataType;
	}

	public void setDataType(int type) {
		m_dataType = type;
	}

	public boolean doesExist() {
		return m_doesExist;
	}

	public void setDoesExist(boolean b) {
		m_doesExist = b;
	}

	public byte[] getKey() {
		return m_key;
	}

	public String getKeyAsString() {
		return HandlerTasks.getIDDataAsString(m_as400, m_key, m_keyLength);
	}

	public void setKey(byte[] key) {
		m_key = key;
	}

	/***********************************************************************************
	 * Use "setKeyFromString" whenever the key that the P1VPNKey should be associated with
	 * is NOT going to be supplied by the platform.  If so, use setData() instead.
	 ***********************************************************************************/
	public void setKeyFromString(String newKey) {
		m_key = HandlerTasks.setStringAsIDData(m_as400, newKey);
		// The length recorded is the character count of newKey.
		m_keyLength = newKey.length();
	}

	public int getKeyLength() {
		return m_keyLength;
	}

	public void setKeyLength(int length) {
		m_keyLength = length;
	}


	/**********************************************************************************************
	 * Loads the P1 key that is set (e.g, data type and data are the identifiers needed to load. 
	 * If the id is bad, an exception with a bad returnCode is thrown.
	 **********************************************************************************************/
	public void  load() throws PlatformException {
		System.out.println("VPNP1Key.load() (data pre-load)");

		String idName = "qtovwrkp2P1KeyGBID";
		String root = idName+".";

		// A type of 0 means no ID has been set; this is checked before any program call is made.
		if(m_dataType==0) throw new PlatformException("VPNP1Key: cannot load information, request data not set.");

		try {
			ProgramCallDocument pcml = new ProgramCallDocument(m_as400, "com.ibm.as400.opnav.ippolicies.qtovwrkpP1Key");

			pcml.setValue(root+"requestType.requestType",     Integer.toString(2));
			pcml.setValue(root+"requestType.dbItem",          Integer.toString(1));
			// The buffer length is fixed at 400 whatever m_dataLength is.
			pcml.setValue(root+"inputBufferLength",           Integer.toString(400));
			pcml.setValue(root+"inputBuffer.dataType",        Integer.toString(m_dataType));
			pcml.setValue(root+"inputBuffer.dataLength",      Integer.toString(m_dataLength));
			pcml.setValue(root+"inputBuffer.data",            m_data);

			pcml.setSystem(m_as400);

			pcml.setValue(root+"requestType.dbVersion",      new Integer(2));

			System.out.println("Calling qtovwrkp2P1KeyG ("+m_as400.getSystemName()+")");
			boolean rc = pcml.callProgram(idName);
			System.out.println("Done calling qtovwrkp2P1KeyG ("+m_as400.getSystemName()+")");

			// A false result means the call itself failed. The exception is built from the
			// program's return code, not from the receiver status.
			if (!rc) {
				PlatformException presentedException = HandlerTasks.getReturnCodeException(pcml, "qtovwrkp2P1KeyGBID.");
				HandlerTasks.traceError("got exception trying to get a p1 key", presentedException);
				throw presentedException;
			}

			int returnStatus = pcml.getIntValue(root+"receiver.hdr.returnStatus");

			if(returnStatus == 0) {

				// Only the first receiver item is read.
				m_keyLength = pcml.getIntValue(root+"receiver.items.data.keyLength", new int[]{0});
				m_key       = (byte[])pcml.getValue(root+"receiver.items.data.key"   , new int[]{0});
				m_doesExist = true;

				System.out.println("VPNP1Key.load() (exists: data post-load)");

			}
			else if(returnStatus==5) {
				// A status of 5 is treated as no such key: m_doesExist is cleared and no exception
				// is thrown.
				m_doesExist = false;
				return;
			}
			else {
				m_doesExist = false;

				PlatformException presentedException = HandlerTasks.getReturnStatusException(returnStatus);     
				HandlerTasks.traceError("got bad return status trying to get a p1 key", presentedException);
				throw presentedException;
			}

		}
		catch(PcmlException pe) {
			// PCML errors are rethrown as PlatformException with the same message, so callers deal
			// with a single exception type.
			m_doesExist = false;
			System.out.println("got pcml exception trying to get a p1 key:" + pe);

			throw new PlatformException(pe.getLocalizedMessage());
		}

		System.out.println("Just got a P1 key:");

	}


	/**********************************************************************************************
	 * Saves the P1 key that is set (e.g, key and ID data are set).  If the key already exists
	 * it is written again with a second request.
	 * If the call fails or returns a bad return status, an exception is thrown to the calling method.
	 **********************************************************************************************/
	public void save() throws PlatformException {
		System.out.println("VPNP1Key.save() (exists: data pre-save)");
		
		String idName = "qtovwrkp1P1Key";
		String root = idName+".";

		System.out.println(" About to write a P1 key");
		try {
			ProgramCallDocument pcml = new ProgramCallDocument(m_as400, "com.ibm.as400.opnav.ippolicies.qtovwrkpP1Key");

			pcml.setValue(root+"requestType.dbItem",           Integer.toString(1));
			pcml.setValue(root+"inputBufferLength",            Integer.toString(400));
			// The receiver length is the size PCML computes for the receiver structure.
			pcml.setValue(root+"receiverLength",               Integer.toString(pcml.getOutputsize(root+"receiver")));
			pcml.setValue(root+"inputBuffer.keyLength",        Integer.toString(m_keyLength));
			pcml.setValue(root+"inputBuffer.key",               m_key);
			pcml.setValue(root+"inputBuffer.ID.dataType",      Integer.toString(m_dataType));
			pcml.setValue(root+"inputBuffer.ID.dataLength",    Integer.toString(m_dataLength));
			pcml.setValue(root+"inputBuffer.ID.data",          m_data);
			pcml.setValue(root+"requestType.requestType",      Integer.toString(260));
			pcml.setSystem(m_as400);
			pcml.setValue(root+"requestType.dbVersion",       Integer.toString(2));
			System.out.println("Calling qtovwrkp1P1Key ("+m_as400.getSystemName()+")");
			boolean rc = pcml.callProgram(idName);
			System.out.println("Done calling qtovwrkp1P1Key ("+m_as400.getSystemName()+")");

			if(rc){
				int returnStatus = pcml.getIntValue(root+"receiver.hdr.returnStatus");
				// On status 7 the same document is sent again with request type 261. From then on,
				// rc and the status read below describe that second call.
				if (returnStatus == 7){
					pcml.setValue(root+"requestType.requestType",   Integer.toString(261));
					System.out.println("Calling qtovwrkp1P1Key-3 ("+m_as400.getSystemName()+")");
					rc                                            =pcml.callProgram(idName);
					System.out.println("Done calling qtovwrkp1P1Key-3 ("+m_as400.getSystemName()+")");
				}
			}
			
			if (!rc) {
				PlatformException presentedException = HandlerTasks.getReturnCodeException(pcml, root);
				HandlerTasks.traceError("got exception trying to write a p1 key", presentedException);
				throw presentedException;
			}

			int returnStatus = pcml.getIntValue(root+"receiver.hdr.returnStatus");

			// Any status other than 0 fails the save, including a status of 7 returned by the
			// second call.
			if(returnStatus != 0) {
				PlatformException presentedException = HandlerTasks.getReturnStatusException(returnStatus);     
				HandlerTasks.traceError("got a bad return status trying to write a p1 key <" + returnStatus + ">", presentedException);
				throw presentedException;
			}

		}
		catch(com.ibm.as400.data.PcmlException pe) {
			System.out.println("got a pcml exception trying to write a p1 key: " + pe);
			// convert to our own exception
			throw new PlatformException(pe.getLocalizedMessage());
		}
	}

	/**********************************************************************************************
	 * Deletes the P1 key identified by the data type, length and data that are set.
	 * If the data type is not set, an exception is thrown to the calling method.
	 **********************************************************************************************/
	public void delete() throws PlatformException {
		if(m_dataType==0) throw new PlatformException("VPNP1Key: cannot delete the key, request data not set.");
		// Uses the same type, length and data that load() sends.
		VPNDelete.ByID(m_as400, 1, m_dataType, m_dataLength, m_data);
	}



	/**
	 * called as default for debugger
	 */
	public void debugPrintDetails() {
		debugPrintDetails(null);
	}

	/***********************************************************************************
	 * Prints the P1 key member variables as legible text to the specified output file
	 * @param outputFileName   the name of the file on c:\ where the P1 key output will be saved    
	 ***********************************************************************************/
	public void debugPrintDetails(String outputFileName) {
		debugPrintDetails(outputFileName, false);
	}

	/***********************************************************************************
	 * Prints the P1 key member variables as legible text to the specified output file
	 * Also can supply whether to append or not to the specified outputFileName
	 * @param outputFileName   the name of the file on c:\ where the P1 key output will be saved
	 * @param append           whether or not to append or overwrite the output file
	 ***********************************************************************************/
	public void debugPrintDetails(String outputFileName, boolean append) {

		// System.out is swapped for the file while printing and restored afterwards, so output
		// from other threads during that time also goes to the file. If the file cannot be opened,
		// output stays on the console.
		PrintStream originalOut  = System.out;
		PrintStream fileOut      = null;

		if(outputFileName != null){
			try{
				// The name is taken relative to the root of drive C.
				fileOut = new PrintStream(new FileOutputStream("c:\\"+outputFileName,append)); System.setOut(fileOut);
			}
			catch(Exception e){ fileOut = null; System.out.println("redirecting standard out failed"); }
		}

		System.out.println(" ");

		// fail proof way to get the information from m_data out whether it is printable, or not
		String m_dataAsString = " ";
		// new String throws when m_dataLength exceeds the array or the charset is unknown; in that
		// case "undreadable" is printed instead.
		try { 
			System.out.println("error on below line thrown, m_data: " + m_data + " , m_dataLength: " + m_dataLength );
			m_dataAsString = new String(m_data, 0, m_dataLength, "ASCII");
		}
		catch(Exception e) { 
			System.out.println("exception thrown");
			m_dataAsString = "undreadable";
		}


		System.out.println("*** BEGIN output for VPN Key "+getKeyAsString()+" *** ");
		System.out.println(" Does this key exits???  "+m_doesExist);
		System.out.println("  m_key                        =  "+getKeyAsString());
		System.out.println("  m_keyLength                  =  "+m_keyLength);
		System.out.println("  m_dataType                   =  "+m_dataType);
		System.out.println("  m_dataLength                 =  "+m_dataLength);
		System.out.println("  m_data                       =  "+m_dataAsString);
		System.out.println("*** END output for "+getKeyAsString()+" ***");

		System.out.println(" ");

		if(fileOut != null){
			fileOut.close();
			try{ System.setOut(originalOut); }
			catch(Exception e){ System.out.println("unredirecting standard out failed"); }
		}
	}

	/**
	 * Runs the full cycle against a live system: load an existing key, save a new one, reload it,
	 * delete it, then load it once more after the delete. A failed connection exits with status 0.
	 */
	public static void main(String[] args) {
		System.out.println("BEGIN DEBUG FOR VPNP1Key");

		// the system is named by the setting standin.system (default: this machine)
		AS400 as400;

		as400 = new AS400(System.getProperty("standin.system", "localhost"), "testuser");

		try {
			as400.connectService(AS400.COMMAND);
		}
		catch (Exception e) {
			System.exit(0);
		}

		try {

			// Load the VPNP1Key that already exists on the system
			System.out.println("About to ** LOAD ** VPN KEY, data = 203.0.113.153");
			VPNP1Key testVPNP1Key = new VPNP1Key(as400); // needed to pass the AS400 at least
			testVPNP1Key.setData(1, "203.0.113.153");
			testVPNP1Key.load();
			System.out.println("Load Done");
			System.out.println("");

			VPNP1Key testVPNP1KeyTwo = new VPNP1Key(as400);  // this P1 key has not been saved yet
			// Save the P1 key
			System.out.println("About to ** CREATE ** VPN KEY, data = 1.1.1.1");
			testVPNP1KeyTwo.setData(1, "1.1.1.1");
			testVPNP1KeyTwo.setKeyFromString("testKeyByIP");
			testVPNP1KeyTwo.debugPrintDetails();

			testVPNP1KeyTwo.save();
			System.out.println("Create Done.");
			System.out.println("");

			// Re-load the key we just saved (given it was saved good, it should work)
			System.out.println("About to ** RE-LOAD ** Created VPN KEY, data = 1.1.1.1");
			VPNP1Key testVPNP1KeyReLoad = new VPNP1Key(as400);
			testVPNP1KeyReLoad.setData(1, "1.1.1.1");
			testVPNP1KeyReLoad.load();
			testVPNP1KeyReLoad.debugPrintDetails();
			System.out.println("Re-load Done.");
			System.out.println("");

			// Now delete the P1 key we just made
			System.out.println("About to ** DELETE ** Created VPN KEY, data = 1.1.1.1");
			testVPNP1KeyReLoad.delete();
			System.out.println("Delete Done.");
			System.out.println("");

			// Now re-reload it (after it was deleted)
			System.out.println("About to ** RE-RE-LOAD ** Deleted VPN KEY, data = 1.1.1.1");
			VPNP1Key testVPNP1KeyReReLoad = new VPNP1Key(as400);
			testVPNP1KeyReReLoad.setData(1, "1.1.1.1");
			testVPNP1KeyReReLoad.load();
			testVPNP1KeyReReLoad.debugPrintDetails();
			System.out.println("Re-Re-load Done.");


		} catch (PlatformException pe) {
			System.out.println("Something failed:");
			System.out.println(pe.getLocalizedMessage());
			pe.printStackTrace();
		}

		System.exit(0);
	}

}
