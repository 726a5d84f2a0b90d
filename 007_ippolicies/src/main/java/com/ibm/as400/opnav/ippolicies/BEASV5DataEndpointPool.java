/*
 * Adapts one endpoint-pool data object to the DMDataEndpointPool and DMDistinguishedName
 * interfaces. load reads the object through the toolkit into m_dep and splits its raw identifier
 * bytes into string fields; save packs those strings back into bytes and writes the object in one
 * commit. The identifier kind in m_iDataType decides which strings are used, and m_type decides
 * whether load fetches or parses and how save writes. Address-pool entries and name parts are read
 * and edited directly on m_dep and m_distName. load also gathers local and remote endpoint
 * identifiers for the configured lists, which save needs for kind 9, so load must run before save.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.util.api.PlatformException;

import java.util.Vector;

public class BEASV5DataEndpointPool implements DMDataEndpointPool, DMDistinguishedName
{
	private AS400 m_system = null;
	private DMVPNToolkitExt m_toolkit = null;
	/**
	 * Holds the pool's identifier and address entries; every address-pool accessor goes through
	 * it, and save writes it.
	 */
	private DSDataEndpointPool m_dep = null;
	/**
	 * Filled by load when the identifier kind is 9; the name-part accessors read and write it.
	 */
	private VPNDistinguishedName m_distName = null;
	/**
	 * Type, length and bytes of the object's key as given to the constructor; load fetches by
	 * them, and save deletes by them when the identifier has changed.
	 */
	private int m_dataType = 0;
	private int m_dataLength = 0;
	private byte[] m_data = new byte[0];
	/**
	 * Mode: 0 makes load skip the fetch and 1 makes it skip parsing, and save writes both with the
	 * same call; other values write according to whether the identifier changed.
	 */
	private int m_type = 0;
	/**
	 * Set only after a save commits; read by needRefresh.
	 */
	private boolean m_saved = false;
	/**
	 * Identifier kind shown to callers; usually m_dep's data type, except 256 for a range covering
	 * every address, which save turns back into kind 7.
	 */
	private int m_iDataType = 1;
	private String m_strIdentifier = "";
	private String m_strIPAddress = "";
	private String m_strSubnet = "";
	private String m_strAddressStart = "";
	private String m_strAddressEnd = "";
	private String m_strDistName = "";
	/**
	 * These arrays are filled by retrieveEndpoints and stay null until load has run.
	 */
	private String[] m_Hostnames;
	private String[] m_KeyIdentifiers;
	private String[] m_UserFQDNs;
	private String[] m_DistinguishedNames;
	private String[] m_IPAddresses;
	/**
	 * Encoded names in the same order as m_DistinguishedNames, so an index found in one selects
	 * the bytes in the other.
	 */
	private Vector m_EncodedDistinguishedNames;
	protected IPPResourceLoader m_ippResourceLoader;

	public BEASV5DataEndpointPool(AS400 system, DMVPNToolkitExt toolkit, int dataType, int dataLength, byte[] data, int type)
	{
		m_system = system;
		m_toolkit = toolkit;
		m_dataType = dataType;
		m_dataLength = dataLength;
		m_data = data;
		m_type = type;
		m_dep = new DSDataEndpointPool();
		m_distName = new VPNDistinguishedName();
		// With no toolkit the loader is built with a null context.
		m_ippResourceLoader = 
			new IPPResourceLoader(m_toolkit == null ? null : m_toolkit.getContext()).getIPPResourceLoader();
	}

	public int getIdentifierType()
	{
		return m_iDataType;
	}

	public void setIdentifierType(int i)
	{
		m_iDataType = i;
	}

	public String getIdentifier()
	{
		return m_strIdentifier;
	}

	public void setIdentifier(String s)
	{
		m_strIdentifier = s;
	}

	public String getIPAddress()
	{
		return m_strIPAddress;
	}

	public void setIPAddress(String s)
	{
		m_strIPAddress = s;
	}

	public String getSubnetMask()
	{
		return m_strSubnet;
	}

	public void setSubnetMask(String s)
	{
		m_strSubnet = s;
	}

	public String getAddressRangeStart()
	{
		return m_strAddressStart;
	}

	public void setAddressRangeStart(String s)
	{
		m_strAddressStart = s;
	}

	public String getAddressRangeEnd()
	{
		return m_strAddressEnd;
	}

	public void setAddressRangeEnd(String s)
	{
		m_strAddressEnd = s;
	}

	public String getDistinguishedName()
	{
		return m_strDistName;
	}

	public void setDistinguishedName(String s)
	{
		// ignored
	}

	public int getAddressPoolCount()
	{
		return m_dep.getCount();
	}

	public String getAddressStartAt(int index)
	{
		// Returns the first four bytes of the entry as a dotted address, or empty text unless the
		// entry is kind 7 with at least 8 bytes.
		DSdbID id = m_dep.getAddressAt(index);
		if (id.getDataType() == 7 && id.getDataLength() >= 8)
		{
			byte[] data = id.getData();
			return HandlerTasks.hexToIPAddress( new byte[]{ data[0], data[1], data[2], data[3] } );
		}
		return "";
	}

	public void setAddressStartAt(int index, String address)
	{
		DSdbID id = m_dep.getAddressAt(index);
		byte[] bytes = HandlerTasks.ipAddressToHex(address);
		byte[] oldData = id.getData();
		// Shorter data would throw on oldData[4]; zero padding makes the untouched half 0.0.0.0.
		if (oldData.length < 8)
		{
			HandlerTasks.traceWarning("BEASV5DataEndpointPool setAddressStartAt got data with less than 8 bytes, using 8 bytes of 0s instead");
			oldData = new byte[]{0,0,0,0,0,0,0,0};
		}
		byte[] data = new byte[]{bytes[0],bytes[1],bytes[2],bytes[3],oldData[4],oldData[5],oldData[6],oldData[7]};
		id.setData(data);
	}

	public String getAddressEndAt(int index)
	{
		DSdbID id = m_dep.getAddressAt(index);
		if (id.getDataType() == 7 && id.getDataLength() >= 8)
		{
			byte[] data = id.getData();
			return HandlerTasks.hexToIPAddress( new byte[]{ data[4], data[5], data[6], data[7] } );
		}
		return "";
	}

	public void setAddressEndAt(int index, String address)
	{
		DSdbID id = m_dep.getAddressAt(index);
		byte[] bytes = HandlerTasks.ipAddressToHex(address);
		byte[] oldData = id.getData();
		if (oldData.length < 8)
		{
			HandlerTasks.traceWarning("BEASV5DataEndpointPool setAddressEndAt got data with less than 8 bytes, using 8 bytes of 0s instead");
			oldData = new byte[]{0,0,0,0,0,0,0,0};
		}
		// Mirror of setAddressStartAt: the start in bytes 0 to 3 is kept and only the end is
		// replaced.
		byte[] data = new byte[]{oldData[0],oldData[1],oldData[2],oldData[3],bytes[0],bytes[1],bytes[2],bytes[3]};
		id.setData(data);
	}

	public void addAddress()
	{
		m_dep.addAddress();
	}

	public void removeAllAddresses()
	{
		m_dep.removeAllAddresses();
	}

	public int getAddressesPerConnection()
	{
		return m_dep.getMaxConnAddrs();
	}

	public void setAddressesPerConnection(int i)
	{
		m_dep.setMaxConnAddrs(i);
	}

	public int getAddressReuseTime()
	{
		return m_dep.getSessionTimeout();
	}

	public void setAddressReuseTime(int reuseTime)
	{
		m_dep.setSessionTimeout(reuseTime);
	}

	public String getIdAsString()
	{
		// Formats m_dep's own identifier, not the edited string fields, so it reflects what was
		// last loaded or saved.
		return HandlerTasks.idToString(m_toolkit, m_dep.getDataType(), m_dep.getDataLength(), m_dep.getData());
	}

	public void load() throws PlatformException
	{
		HandlerTasks.traceInfo("Entering BEASV5DataEndppointPool load method.");
		try
		{
			// Mode 0 keeps the empty m_dep built by the constructor instead of fetching.
			if (m_type != 0)
			{
				m_toolkit.getDataObject(m_dataType, m_dataLength, m_data, m_dep);
			}
			// Mode 1 fetches but leaves the string fields at their defaults.
			if (m_type != 1)
			{
				m_iDataType = m_dep.getDataType();
				// a range covering every address is shown as type 256
				if (m_iDataType == 7)
				{
					if (addressRangeContainsAllAddresses(m_dep.getData()))
					{
						m_iDataType = 256;
					}
				}
				else if (m_iDataType == 8)
				{
					if (HandlerTasks.addressIPv6RangeContainsAllAddresses(m_dep.getData()))
					{
						m_iDataType = 256;
					}
				}
				// Kind 256 matches no branch below, so the start and end strings stay empty for a
				// full range.
				if (m_iDataType == 2 || m_iDataType == 3
					|| m_iDataType == 11 || m_iDataType == 249)
				{
					// Text kinds are read from the first getDataLength bytes only.
					m_strIdentifier = HandlerTasks.asciiBytesToString(m_dep.getData(), m_dep.getDataLength());
				}
				else if (m_iDataType == 1)
				{
					m_strIPAddress = HandlerTasks.hexToIPAddress(m_dep.getData());
				}
				else if (m_iDataType == 4)
				{
					// Kinds 4 and 7 assume at least 8 bytes: the first four are the address or
					// range start, the next four the mask or range end.
					byte[] tempData = m_dep.getData();
					byte[] temp1 = new byte[]{tempData[0],tempData[1],tempData[2],tempData[3]};
					byte[] temp2 = new byte[]{tempData[4],tempData[5],tempData[6],tempData[7]};
					m_strIPAddress = HandlerTasks.hexToIPAddress(temp1);
					m_strSubnet = HandlerTasks.hexToIPAddress(temp2);
				}
				else if (m_iDataType == 7)
				{
					byte[] tempData = m_dep.getData();
					byte[] temp1 = new byte[]{tempData[0],tempData[1],tempData[2],tempData[3]};
					byte[] temp2 = new byte[]{tempData[4],tempData[5],tempData[6],tempData[7]};
					m_strAddressStart = HandlerTasks.hexToIPAddress(temp1);
					m_strAddressEnd = HandlerTasks.hexToIPAddress(temp2);
				}
				else if (m_iDataType == 9)
				{
					byte[] tempData = m_dep.getData();
					// Copies only the first getDataLength bytes before handing them to m_distName.
					byte[] temp1 = new byte[m_dep.getDataLength()];
					for (int i = 0; i < temp1.length; ++i)
					{
						temp1[i] = tempData[i];
					}
					m_distName.setEncoded(temp1);
					// A decode failure is only traced, so load continues and the identifier is
					// whatever summarize yields for the undecoded name.
					try
					{
						m_distName.decode(m_system);
					}
					catch (PlatformException e)
					{
						HandlerTasks.traceError("BEASV5DataEndpointPool - unable to decode identifier distinguished name.", e);
					}
					m_strIdentifier = m_distName.summarize();
				}
			}
			// Runs in every mode, so the configured lists are filled even when parsing was
			// skipped.
			retrieveEndpoints();
		}
		catch (PlatformException e)
		{
			HandlerTasks.traceError("BEASV5DataEndpointPool load platform exception being taken.", e);
			// Rethrown after tracing, so the caller still sees the failure and retrieveEndpoints
			// is not reached.
			throw e;
		}
		HandlerTasks.traceInfo("Leaving BEASV5DataEndppointPool load method.");
	}

	public void save() throws PlatformException
	{
		HandlerTasks.traceInfo("Entering BEASV5DataEndppointPool save method.");
		try
		{
			if (m_iDataType == 256)
			{
				m_iDataType = 7;
				m_dep.setDataLength(8);
				byte[] addrStart = HandlerTasks.ipAddressToHex("0.0.0.0");
				byte[] addrEnd = HandlerTasks.ipAddressToHex("255.255.255.255");
				byte[] addrStartEnd = new byte[8];
				addrStartEnd[0] = addrStart[0];
				addrStartEnd[1] = addrStart[1];
				addrStartEnd[2] = addrStart[2];
				addrStartEnd[3] = addrStart[3];
				addrStartEnd[4] = addrEnd[0];
				addrStartEnd[5] = addrEnd[1];
				addrStartEnd[6] = addrEnd[2];
				addrStartEnd[7] = addrEnd[3];
				m_dep.setData(addrStartEnd);
			}
			else if (m_iDataType == 2 || m_iDataType == 3
				|| m_iDataType == 11 || m_iDataType == 249)
			{
				byte[] identifier = HandlerTasks.stringToAsciiBytes(m_strIdentifier);
				// Length follows the encoded text, so an empty identifier gives length 0.
				m_dep.setDataLength(identifier.length);
				m_dep.setData(identifier);
			}
			else if (m_iDataType == 1)
			{
				byte[] identifier = HandlerTasks.ipAddressToHex(m_strIPAddress);
				m_dep.setDataLength(4);
				m_dep.setData(identifier);
			}
			else if (m_iDataType == 4)
			{
				m_dep.setDataLength(8);
				byte[] data = HandlerTasks.ipAddressToHex(m_strIPAddress);
				byte[] data2 = HandlerTasks.ipAddressToHex(m_strSubnet);
				byte[] dataTogether = new byte[8];
				dataTogether[0] = data[0];
				dataTogether[1] = data[1];
				dataTogether[2] = data[2];
				dataTogether[3] = data[3];
				dataTogether[4] = data2[0];
				dataTogether[5] = data2[1];
				dataTogether[6] = data2[2];
				dataTogether[7] = data2[3];
				m_dep.setData(dataTogether);
			}
			else if (m_iDataType == 7)
			{
				m_dep.setDataLength(8);
				byte[] dataStart = HandlerTasks.ipAddressToHex(m_strAddressStart);
				byte[] dataEnd = HandlerTasks.ipAddressToHex(m_strAddressEnd);
				byte[] dataTogether = new byte[8];
				dataTogether[0] = dataStart[0];
				dataTogether[1] = dataStart[1];
				dataTogether[2] = dataStart[2];
				dataTogether[3] = dataStart[3];
				dataTogether[4] = dataEnd[0];
				dataTogether[5] = dataEnd[1];
				dataTogether[6] = dataEnd[2];
				dataTogether[7] = dataEnd[3];
				m_dep.setData(dataTogether);
			}
			else if (m_iDataType == 9)
			{
				boolean found = false;
				// Finds the chosen summary text in m_DistinguishedNames and writes the encoded
				// bytes at the same index; if nothing matches, m_dep keeps its earlier data. The
				// array is null until load has run.
				for (int i = 0; i < m_DistinguishedNames.length && !found; ++i)
				{
					if (m_DistinguishedNames[i].equals(m_strIdentifier))
					{
						found = true;
						m_dep.setDataLength(((byte[])m_EncodedDistinguishedNames.elementAt(i)).length);
						m_dep.setData(((byte[])m_EncodedDistinguishedNames.elementAt(i)));
					}
				}
			}
			// Set after the data and taken from m_iDataType, so kind 256 has already become 7
			// here.
			m_dep.setDataType(m_iDataType);
			if (m_type == 0 || m_type == 1)
			{
				m_toolkit.setDataObject(m_dep, 2, false);
			}
			else
			{
				// A changed identifier is written with the same call as modes 0 and 1, then the
				// object under the constructor's key is deleted; an unchanged one is written with
				// options 3 and true.
				if (m_dep.idHasChanged())
				{
					m_toolkit.setDataObject(m_dep, 2, false);
					m_toolkit.deleteDataObject(18, m_dataType, m_dataLength, m_data);
				}
				else
				{
					m_toolkit.setDataObject(m_dep, 3, true);
				}
			}
			// Commits the writes; m_saved is set only if this succeeds.
			m_toolkit.finishDB(true);
			m_saved = true;
		}
		catch (PlatformException e)
		{
			HandlerTasks.traceError("BEASV5DataEndpointPool save platform exception being taken.", e);
			try
			{
				// Rolls back; a failure here is only traced so the first exception is the one
				// rethrown.
				m_toolkit.finishDB(false);
			}
			catch (PlatformException e1)
			{
				HandlerTasks.traceError("BEASV5DataEndpointPool save platform exception being taken on rollback.", e1);
			}
			throw e;
		}
		HandlerTasks.traceInfo("Leaving BEASV5DataEndppointPool save method.");
	}

	public boolean needRefresh()
	{
		// True after a save in modes 0 and 1; in other modes only when m_dep also reports a
		// changed identifier.
		boolean result = false;
		if (m_saved)
		{
			if (m_type != 0 && m_type != 1)
			{
				if (m_dep.idHasChanged())
				{
					result = true;
				}
			}
			else
			{
				result = true;
			}
		}
		return result;
	}

	private boolean addressRangeContainsAllAddresses(byte[] data)
	{
		boolean result = false;
		if (data.length >= 8)
		{
			byte[] startData = new byte[]{data[0],data[1],data[2],data[3]};
			byte[] endData = new byte[]{data[4],data[5],data[6],data[7]};
			String startIp = HandlerTasks.hexToIPAddress(startData);
			String endIp = HandlerTasks.hexToIPAddress(endData);
			if (startIp.equals("0.0.0.0") && endIp.equals("255.255.255.255"))
			{
				result = true;
			}
		}
		return result;
	}

	private String get(String key)
	{
		// Builds a fresh loader on each call and looks the key up in it, instead of using
		// m_ippResourceLoader.
		return new IPPResourceLoader(m_toolkit == null ? null : m_toolkit.getContext()).
			getIPPResourceLoader().getString(key);
	}

	public String getCommonName()
	{
		return m_distName.getCommonName();
	}

	public void setCommonName(String name)
	{
		m_distName.setCommonName(name);
	}

	public int getOrganizationalUnitCount()
	{
		// Counts filled units from the first up to the first empty one; with units 1 and 3 set and
		// unit 2 empty the count is 1.
		int count = 0;
		if (m_distName.getOrgUnit1().equals(""))
		{
			count = 0;
		}
		else if (m_distName.getOrgUnit2().equals(""))
		{
			count = 1;
		}
		else if (m_distName.getOrgUnit3().equals(""))
		{
			count = 2;
		}
		else if (m_distName.getOrgUnit4().equals(""))
		{
			count = 3;
		}
		else if (m_distName.getOrgUnit5().equals(""))
		{
			count = 4;
		}
		else
		{
			count = 5;
		}
		return count;
	}

	public String getOrganizationalUnitAt(int index)
	{
		String ou = "";
		// Index 0 to 4 maps to units 1 to 5; any other index gives empty text.
		switch (index)
		{
		case 0:
			ou = m_distName.getOrgUnit1();
			break;
		case 1:
			ou = m_distName.getOrgUnit2();
			break;
		case 2:
			ou = m_distName.getOrgUnit3();
			break;
		case 3:
			ou = m_distName.getOrgUnit4();
			break;
		case 4:
			ou = m_distName.getOrgUnit5();
			break;
		default:
			break;
		}
		return ou;
	}

	public void setOrganizationalUnitAt(String name, int index)
	{
		// Indexes outside 0 to 4 are ignored.
		switch (index)
		{
		case 0:
			m_distName.setOrgUnit1(name);
			break;
		case 1:
			m_distName.setOrgUnit2(name);
			break;
		case 2:
			m_distName.setOrgUnit3(name);
			break;
		case 3:
			m_distName.setOrgUnit4(name);
			break;
		case 4:
			m_distName.setOrgUnit5(name);
			break;
		default:
			break;
		}
	}

	public String getOrganization()
	{
		return m_distName.getOrg();
	}

	public void setOrganization(String name)
	{
		m_distName.setOrg(name);
	}

	public String getLocality()
	{
		return m_distName.getLocality();
	}

	public void setLocality(String name)
	{
		m_distName.setLocality(name);
	}

	public String getState()
	{
		return m_distName.getState();
	}

	public void setState(String name)
	{
		m_distName.setState(name);
	}

	public String getCountry()
	{
		return m_distName.getCountry();
	}

	public void setCountry(String name)
	{
		m_distName.setCountry(name);
	}

	public void close()
	{
		m_distName.summarize();
	}

	private void retrieveEndpoints() throws PlatformException
	{
		// Collects identifiers from local endpoints and then remote ones into per-kind lists,
		// local first, with no removal of entries found in both.
		Vector ipAddresses = new Vector();
		Vector hostnames = new Vector();
		Vector keyIdentifiers = new Vector();
		Vector userFQDNs = new Vector();
		Vector distinguishedNames = new Vector();
		m_EncodedDistinguishedNames = new Vector();
		// Get the local endpoints.
		VPNIdentifier[] endpoints = VPNIdentifier.getLocalEndpoints(m_system, false);
		for (int i = 0; i < endpoints.length; i++)
		{
			if (endpoints[i].m_dataType == 3)
			{
				// Text kinds are built with the platform default charset from the first
				// m_dataLength bytes.
				String fqdn = new String(endpoints[i].m_data, 0, endpoints[i].m_dataLength);
				userFQDNs.addElement(fqdn);
			}
			else if (endpoints[i].m_dataType == 11)
			{
				String keyId = new String(endpoints[i].m_data, 0, endpoints[i].m_dataLength);
				keyIdentifiers.addElement(keyId);
			}
			else if (endpoints[i].m_dataType == 2)
			{
				String name = new String(endpoints[i].m_data, 0, endpoints[i].m_dataLength);
				hostnames.addElement(name);
			}
			else if (endpoints[i].m_dataType == 9)
			{
				byte[] certData = new byte[endpoints[i].m_dataLength];
				for (int k = 0; k < certData.length; ++k)
				{
					certData[k] = endpoints[i].m_data[k];
				}
				VPNDistinguishedName vdn = new VPNDistinguishedName(certData);
				try
				{
					vdn.decode(m_system);
				}
				catch (PlatformException pe)
				{
					HandlerTasks.traceWarning("local endpoint " + i + " was not decodable", pe);
				}
				// An undecodable name is still added to both lists, keeping them the same length
				// and order for the index lookup in save.
				distinguishedNames.addElement(vdn.summarize());
				m_EncodedDistinguishedNames.addElement(vdn.getEncoded());
			}
			else if (endpoints[i].m_dataType == 1)
			{
				ipAddresses.addElement(HandlerTasks.hexToIPAddress(endpoints[i].m_data));
			}
		}
		// Get the remote endpoints
		endpoints = VPNIdentifier.getRemoteEndpoints(m_system, false);
		for (int i = 0; i < endpoints.length; i++)
		{
			if (endpoints[i].m_dataType == 3)
			{
				String fqdn = new String(endpoints[i].m_data, 0, endpoints[i].m_dataLength);
				userFQDNs.addElement(fqdn);
			}
			else if (endpoints[i].m_dataType == 11)
			{
				String keyId = new String(endpoints[i].m_data, 0, endpoints[i].m_dataLength);
				keyIdentifiers.addElement(keyId);
			}
			else if (endpoints[i].m_dataType == 2
				|| endpoints[i].m_dataType == 249)
			{
				// Unlike the local pass, remote kind 249 identifiers are listed with the
				// hostnames.
				String name = new String(endpoints[i].m_data, 0, endpoints[i].m_dataLength);
				hostnames.addElement(name);
			}
			else if (endpoints[i].m_dataType == 9)
			{
				byte[] certData = new byte[endpoints[i].m_dataLength];
				for (int k = 0; k < certData.length; ++k)
				{
					certData[k] = endpoints[i].m_data[k];
				}
				VPNDistinguishedName vdn = new VPNDistinguishedName(certData);
				try
				{
					vdn.decode(m_system);
				}
				catch (PlatformException pe)
				{
					HandlerTasks.traceWarning("remote endpoint " + i + " was not decodable", pe);
				}
				distinguishedNames.addElement(vdn.summarize());
				m_EncodedDistinguishedNames.addElement(vdn.getEncoded());
			}
			else if (endpoints[i].m_dataType == 1)
			{
				ipAddresses.addElement(HandlerTasks.hexToIPAddress(endpoints[i].m_data));
			}
		}
		// Hosts
		m_Hostnames = new String[hostnames.size()];
		for (int i = 0; i < hostnames.size(); ++i)
		{
			m_Hostnames[i] = (String)hostnames.elementAt(i);
		}
		// FQDN
		m_UserFQDNs = new String[userFQDNs.size()];
		for (int i = 0; i < userFQDNs.size(); ++i)
		{
			m_UserFQDNs[i] = (String)userFQDNs.elementAt(i);
		}
		// Key
		m_KeyIdentifiers = new String[keyIdentifiers.size()];
		for (int i = 0; i < keyIdentifiers.size(); ++i)
		{
			m_KeyIdentifiers[i] = (String)keyIdentifiers.elementAt(i);
		}
		// Distinguished Name
		m_DistinguishedNames = new String[distinguishedNames.size()];
		for (int i = 0; i < distinguishedNames.size(); ++i)
		{
			m_DistinguishedNames[i] = (String)distinguishedNames.elementAt(i);
		}
		//IP Address
		m_IPAddresses = new String[ipAddresses.size()];
		for (int i = 0; i < ipAddresses.size(); ++i)
		{
			m_IPAddresses[i] = (String)ipAddresses.elementAt(i);
		}
	}

	public String[] getConfiguredHostnames()
	{
		// Returns the array itself, null before load; the other configured-list getters behave the
		// same way.
		return m_Hostnames;
	}

	public String[] getConfiguredUserFQDNs()
	{
		return m_UserFQDNs;
	}

	public String[] getConfiguredKeyIdentifiers()
	{
		return m_KeyIdentifiers;
	}

	public String[] getConfiguredDistinguishedNames()
	{
		return m_DistinguishedNames;
	}

	public String[] getConfiguredIPAddresses()
	{
		return m_IPAddresses;
	}
}
