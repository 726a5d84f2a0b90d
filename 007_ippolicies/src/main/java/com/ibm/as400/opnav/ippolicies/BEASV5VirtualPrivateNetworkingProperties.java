/*
 * Keeps the VPN server settings for V5Rx systems in one DSVPNProperties object, which every getter
 * and setter reads and writes directly, while load and save move it to and from the toolkit. Call
 * load before reading, so the fields reflect the system. The autostart flag travels separately,
 * through the toolkit's own autostart calls. save writes the object, calls finishDB(true) and then
 * writes autostart; a PlatformException on that path leads to finishDB(false) and is rethrown.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.util.api.PlatformException;

/**
 * Implementation of DMVirtualPrivateNetworkingProperties
 *
 * for V5Rx
 *
 */
public class BEASV5VirtualPrivateNetworkingProperties
		implements DMVirtualPrivateNetworkingProperties {
	private AS400 m_system = null;
	private DMVPNToolkitExt m_toolkit = null;
	/**
	 * Created empty at construction, so getters return its initial values until load fills it; all
	 * accessors share this one object.
	 */
	private DSVPNProperties m_vpnProps = new DSVPNProperties();

	public BEASV5VirtualPrivateNetworkingProperties(AS400 system,
			DMVPNToolkitExt toolkit) {
	    m_system = system;
	    m_toolkit = toolkit;
	}

	public boolean isVpnAutostartEnabled() {
		return m_vpnProps.m_startOnTCPIPStart;
	}

	public void setVpnAutostartEnabled(boolean enabled) {
		m_vpnProps.m_startOnTCPIPStart = enabled;
	}

	public boolean isStartOnServerStart() {
		return m_vpnProps.m_startWhenServerStarts;
	}

	public void setStartOnServerStart(boolean enabled) {
		m_vpnProps.m_startWhenServerStarts = enabled;
	}

	public boolean isUseCRL() {
		return m_vpnProps.m_useCRL;
	}

	public void setUseCRL(boolean enabled) {
		m_vpnProps.m_useCRL = enabled;
	}

	public boolean isUDPEncapSupported() {
		try {
			// Compares the packed version/release/modification value with V5R2M0: a V5R1M0 system
			// gives a smaller value, so the method returns false. Any exception, such as a failed
			// connection, also yields false.
			int currentVersion = m_system.getVRM();
			int version520 = AS400.generateVRM(5, 2, 0);
			if (currentVersion >= version520) {
				return true;
			}
		} catch (Exception e) {}
		return false;
	}

	public boolean isAllowUDPEncap() {
		return m_vpnProps.m_allowUDPEncap;
	}

	public void setAllowUDPEncap(boolean val) {
		m_vpnProps.m_allowUDPEncap = val;
	}

	public int getUDPEncapKeepAliveInterval() {
		return m_vpnProps.m_udpEncapKeepAlive;
	}

	public void setUDPEncapKeepAliveInterval(int val) {
		m_vpnProps.m_udpEncapKeepAlive = val;
	}

	public void setUseESN(boolean val) {
		m_vpnProps.m_useESN = val;
	}

	public boolean isUseESN() {
		return m_vpnProps.m_useESN;
	}

	/**
	 * Load VPN policies properties
	 *
	 * @exception PlatformException
	 */
	public void load()
		throws PlatformException
	{
		try {
			HandlerTasks.traceInfo(
				"Entering BEASV5VirtualNetworkingProperties load.");
			m_toolkit.getDataObject(m_vpnProps);
			// The autostart value is taken from the toolkit rather than from
			// the VPN data object.
			m_vpnProps.m_startOnTCPIPStart = m_toolkit.isVpnAutostartEnabled();
			HandlerTasks.traceInfo(
					"Leaving BEASV5VirtualNetworkingProperties load.");
		}
		catch (PlatformException e) {
			HandlerTasks.traceError(
					"BEASV5VirtualNetworkingProperties load platform exception being taken.",
					e);
			throw e;
		}
	}

	public void save()
		throws PlatformException
	{
		HandlerTasks.traceInfo(
				"Entering BEASV5VirtualNetworkingProperties save.");
		try {
			HandlerTasks.traceInfo(
					"Entering BEASV5VirtualNetworkingProperties save.");
			m_toolkit.setDataObject(m_vpnProps, false);
			// Reached only after setDataObject returns without exception; if any step in this try
			// throws, the catch block calls finishDB(false) instead.
			m_toolkit.finishDB(true);

			// The autostart value is written through the toolkit rather than
			// stored in the VPN data object.
			m_toolkit.setVpnAutostartEnabled(m_vpnProps.m_startOnTCPIPStart);
		}
		catch (PlatformException e) {
			HandlerTasks.traceError(
				"BEASV5VirtualNetworkingProperties save platform exception being taken.", e);
			try {
				// A failure here is traced but not thrown, so the caller receives the original
				// exception e rather than the rollback error.
				m_toolkit.finishDB(false);
			}
			catch (PlatformException e2) {
				HandlerTasks.traceError(
					"BEASV5VirtualNetworkingProperties save platform exception being taken on rollback.", e2);
			}
			throw e;
		}
		HandlerTasks.traceInfo(
				"Leaving BEASV5VirtualNetworkingProperties save.");
	}
}
