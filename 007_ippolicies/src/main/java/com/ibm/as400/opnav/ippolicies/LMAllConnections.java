/*
 * Presents a set of VPN connection rows as a sortable list. initialize looks up a VPN toolkit for
 * the container's system and creates a BELSTVPNConnections store from it; open loads every row
 * into that store and, if a sort column was chosen, sorts it by reflectively calling compareItems.
 * The list view then reads rows through getItemCount, itemAt and getColumnData. getColumnData maps
 * each column's mask from the toolkit's connection column loader to one of the per-field getters,
 * which turn raw store codes into localized text. Most getters return empty text unless the row is
 * enabled, and many also skip rows of type 1, which getConnectionType labels with the manual-type
 * string. loadConnection is a separate entry point that rebuilds the toolkit and store for another
 * system and loads one named connection.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.FilteringListManager;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;
import com.ibm.as400.opnav.SortingListManager;
import com.ibm.as400.opnav.TBButtonDescriptor;
import com.ibm.as400.opnav.WindowsToolBarInfo;
import com.ibm.as400.util.api.MRILoader;
import com.ibm.as400.util.api.PlatformException;

import java.lang.reflect.Method;
import java.text.MessageFormat;

/**
 * Sorting is driven by sortOnColumn, which records the choice, and compareItems, which open hands
 * to the store's sort.
 */
public class LMAllConnections extends LMBase implements DMConnectionData,
		SortingListManager, FilteringListManager {

	/**
	 * Row store that every accessor reads by index; stays null when no toolkit could be obtained,
	 * and is set to null again if loadConnection fails to get one.
	 */
	protected BELSTVPNConnections m_listStore;
	/**
	 * Null after a failed toolkit lookup; open tests it before touching the store.
	 */
	protected VPNToolkit m_vpnToolkit;
	/**
	 * Column position, as numbered by getColumnInfo, used as the sort key; -1 means open leaves
	 * the rows in load order.
	 */
	protected int m_sortColumn = -1;
	/**
	 * Set by sortOnColumn; compareItems swaps its operands when this is false.
	 */
	protected boolean m_sortAscending = true;

	public void initialize(ObjectName parent) {
		m_container = parent;

		try {
			// If the lookup throws, m_system keeps its previous value and the toolkit lookup below
			// still runs with it.
			m_system = (AS400) m_container.getSystemObject();
		} catch (ObjectNameException ex) {
			HandlerTasks.traceError("Unexpected object name exception.", ex);
		}

		try {
			// A PlatformException only nulls the toolkit here, so no store is created and the
			// failure surfaces later as the list error in open.
			m_vpnToolkit = LMBase.getVPNToolkit(m_system, getContext());
		} catch (PlatformException ex) {
			m_vpnToolkit = null;
		}

		// without a toolkit open() reports the list error
		if (m_vpnToolkit != null)
			m_listStore = new BELSTVPNConnections(m_system, m_vpnToolkit
					.getExtension());
	}

	public void open() {
		// Cleared first so that a successful reopen does not keep a message from an earlier
		// failure.
		m_errorMessage = "";

		if (m_vpnToolkit == null) {
			// Status 1 always goes together with a non-empty error message; the view can read it
			// through getErrorMessage.
			m_listStatus = 1;
			m_errorMessage = getString("IDS_LISTERROR");
			return;
		}

		try {
			// On failure the store's localized message becomes the list error and the sort step is
			// skipped.
			m_listStore.loadAllConnectionData();
		}

		catch (PlatformException ex) {
			m_listStatus = 1;
			m_errorMessage = ex.getLocalizedMessage();
			return;
		}

		DMColumnLoader columnLoader = m_vpnToolkit.getExtension()
				.getConnectionColumnLoader();

		// sort on the column chosen through sortOnColumn
		if (m_sortColumn != -1) {
			// getMethod looks up public methods only, so compareItems must stay public with
			// exactly two Object parameters; renaming it or changing its signature only logs a
			// trace and leaves the list unsorted.
			Class classes[] = new Class[2];
			classes[0] = new Object().getClass();
			classes[1] = new Object().getClass();
			Method compareMethod;
			try {
				compareMethod = getClass().getMethod("compareItems", classes);
				// The store receives the method and this instance so that it can call
				// compareItems, which re-reads column text through getColumnData for each
				// comparison.
				m_listStore.sort(compareMethod, this);
			} catch (NoSuchMethodException e) {
				HandlerTasks.traceError(
						"Could not find the compare method for All Connections",
						e);
			}
		}

		// Status 3 is reached after any successful load, including when the compare method could
		// not be found.
		m_listStatus = 3;
	}

	public String getErrorMessage() {
		return m_errorMessage;
	}

	public int getStatus() {
		return m_listStatus;
	}

	public int getItemCount() {
		int iconIndex = 0;
		// Relies on initialize having created the store; the count is whatever the last load left
		// in it.
		return m_listStore.getItemCount();
	}

	/**
	 * Chooses the item type from two store values: type 1 selects the CMC family and any other
	 * type the C family; status 5 adds ERR, statuses 2, 3, 4, 6 and 7 add ACT, and any other
	 * status uses the plain name. For example, type 2 with status 4 yields "TYP.IPP.VPN.SC.C.ACT".
	 */
	public ItemIdentifier itemAt(int index) {
		// The row index stored here is what getColumnData later reads back through getIndex.
		ItemIdentifier item = new ItemIdentifier(index);
		item.setName(m_listStore.getItemAt(index));
		if (m_listStore.getItemType(index) == 1) {
			if (m_listStore.getItemStatus(index) == 5) {
				item.setType("TYP.IPP.VPN.SC.CMC.ERR");
			}

			else {
				if ((m_listStore.getItemStatus(index) == 4)
						|| (m_listStore.getItemStatus(index) == 7)
						|| (m_listStore.getItemStatus(index) == 2)
						|| (m_listStore.getItemStatus(index) == 3)
						|| (m_listStore.getItemStatus(index) == 6)) {
					item.setType("TYP.IPP.VPN.SC.CMC.ACT");
				} else {
					item.setType("TYP.IPP.VPN.SC.CMC");
				}
			}
		} else {
			if (m_listStore.getItemStatus(index) == 5) {
				item.setType("TYP.IPP.VPN.SC.C.ERR");
			}

			else {
				if ((m_listStore.getItemStatus(index) == 4)
						|| (m_listStore.getItemStatus(index) == 7)
						|| (m_listStore.getItemStatus(index) == 2)
						|| (m_listStore.getItemStatus(index) == 3)
						|| (m_listStore.getItemStatus(index) == 6)) {
					item.setType("TYP.IPP.VPN.SC.C.ACT");
				} else {
					item.setType("TYP.IPP.VPN.SC.C");
				}
			}
		}
		return item;
	}

	public int getAttributes(ItemIdentifier item) {
		return 128;
	}

	/**
	 * Must stay in step with the type strings set in itemAt; any type that matches none of the
	 * first five, including the plain C type, gets the last image.
	 */
	public String getImageFile(ItemIdentifier item, int mode) {
		if (item.getType().equals("TYP.IPP.VPN.SC.CMC.ERR"))
			return "com/ibm/as400/opnav/ippolicies/ip3144.gif";
		else if (item.getType().equals("TYP.IPP.VPN.SC.CMC.ACT"))
			return "com/ibm/as400/opnav/ippolicies/ip3146.gif";
		else if (item.getType().equals("TYP.IPP.VPN.SC.CMC"))
			return "com/ibm/as400/opnav/ippolicies/ip3008.gif";
		else if (item.getType().equals("TYP.IPP.VPN.SC.C.ERR"))
			return "com/ibm/as400/opnav/ippolicies/ip3143.gif";
		else if (item.getType().equals("TYP.IPP.VPN.SC.C.ACT"))
			return "com/ibm/as400/opnav/ippolicies/ip3145.gif";
		else
			return "com/ibm/as400/opnav/ippolicies/ip3007.gif";
	}

	// return the icon index for the item
	public int getIconIndex(ItemIdentifier item, int mode) {
		// Parallel to getImageFile: the same six type strings, with the same fall-through for
		// unmatched types, map to fixed indexes, for example CMC.ACT to 18.
		if (item.getType().equals("TYP.IPP.VPN.SC.CMC.ERR"))
			return 16;
		else if (item.getType().equals("TYP.IPP.VPN.SC.CMC.ACT"))
			return 18;
		else if (item.getType().equals("TYP.IPP.VPN.SC.CMC"))
			return 10;
		else if (item.getType().equals("TYP.IPP.VPN.SC.C.ERR"))
			return 15;
		else if (item.getType().equals("TYP.IPP.VPN.SC.C.ACT"))
			return 17;
		else
			return 9;
	}

	/**
	 * Needs a toolkit, so it can only be used after initialize found one; each descriptor's third
	 * argument is its position i, which comes back as the columnIndex given to getColumnData and
	 * as m_sortColumn.
	 */
	public ColumnDescriptor[] getColumnInfo() {
		DMColumnLoader connectionColumnLoader = m_vpnToolkit.getExtension()
				.getConnectionColumnLoader();
		ColumnDescriptor cols[] = new ColumnDescriptor[connectionColumnLoader
				.getColumnCount()];
		for (int i = 0; i < connectionColumnLoader.getColumnCount(); i++) {
			cols[i] = new ColumnDescriptor(connectionColumnLoader
					.getColumnTextAt(i), connectionColumnLoader
					.getColumnWidthAt(i), i);
		}

		return cols;
	}

	public String getColumnData(ItemIdentifier item, int columnIndex) {
		DMColumnLoader connectionColumnLoader = m_vpnToolkit.getExtension()
				.getConnectionColumnLoader();
		// Translates the column position into a single mask value and picks the getter by exact
		// equality, so a mask with more than one bit set matches no branch; for example, a column
		// whose mask is 4 shows getStatus text.
		long columnMask = connectionColumnLoader.getColumnValueAt(columnIndex);

		// itemAt rebuilds the identifier only to read the row name from the store.
		if (columnMask == 1L)
			return itemAt(item.getIndex()).getName();

		else if (columnMask == 4L)
			return getStatus(item.getIndex());

		else if (columnMask == 2L)
			return getDescription(item.getIndex());

		// Add the details for the columns
		else if (columnMask == 64L)
			return getCumulativeSecurityAssociations(item.getIndex());

		else if (columnMask == 128L)
			return getActiveSecurityAssociations(item.getIndex());

		else if (columnMask == 256L)
			return getFailedSecurityAssociations(item.getIndex());

		else if (columnMask == 32768L)
			return getKeyPolicy(item.getIndex());

		else if (columnMask == 4398046511104L)
			return getKeyAuthMethod(item.getIndex());

		else if (columnMask == 65536L)
			return getKeyHashAlg(item.getIndex());

		else if (columnMask == 131072L)
			return getKeyEncAlg(item.getIndex());

		else if (columnMask == 262144L)
			return getKeyDHGroup(item.getIndex());

		else if (columnMask == 524288L)
			return getLocalKeyServer(item.getIndex());

		else if (columnMask == 1048576L)
			return getRemoteKeyServer(item.getIndex());

		else if (columnMask == 2097152L)
			return getLocalKeyServerIPAddress(item.getIndex());

		else if (columnMask == 4194304L)
			return getRemoteKeyServerIPAddress(item.getIndex());

		else if (columnMask == 536870912L)
			return getMaximumDataKeyLifetime(item.getIndex());

		else if (columnMask == 1073741824L)
			return getCurrentDataKeyLifetime(item.getIndex());

		else if (columnMask == 2147483648L)
			return getRemainingDataKeyLifetime(item.getIndex());

		else if (columnMask == 1024L)
			return getFilterLocalAddress(item.getIndex());

		else if (columnMask == 2048L)
			return getFilterRemoteAddress(item.getIndex());

		else if (columnMask == 4096L)
			return getFilterLocalPort(item.getIndex());

		else if (columnMask == 8192L)
			return getFilterRemotePort(item.getIndex());

		else if (columnMask == 16384L)
			return getFilterProtocol(item.getIndex());

		else if (columnMask == 8L)
			return getMaximumConnectionLifetime(item.getIndex());

		else if (columnMask == 16L)
			return getCurrentConnectionLifetime(item.getIndex());

		else if (columnMask == 32L)
			return getRemainingConnectionLifetime(item.getIndex());

		else if (columnMask == 8388608L)
			return getDataPolicy(item.getIndex());

		else if (columnMask == 16777216L)
			return getLocalDataAddresses(item.getIndex());

		else if (columnMask == 33554432L)
			return getRemoteDataAddresses(item.getIndex());

		else if (columnMask == 134217728L)
			return getLocalDataPort(item.getIndex());

		else if (columnMask == 268435456L)
			return getRemoteDataPort(item.getIndex());

		else if (columnMask == 67108864L)
			return getDataProtocol(item.getIndex());

		else if (columnMask == 4294967296L)
			return getMaximumDataKeyLifeSize(item.getIndex());

		else if (columnMask == 8589934592L)
			return getEncapsulationMode(item.getIndex());

		else if (columnMask == 2199023255552L)
			return getPFSDiffieHellmanGroup(item.getIndex());

		else if (columnMask == 17179869184L)
			return getSecurityProtocol(item.getIndex());

		else if (columnMask == 34359738368L)
			return getAHAuthenticationAlgorithm(item.getIndex());

		else if (columnMask == 68719476736L)
			return getESPAuthenticationAlgorithm(item.getIndex());

		else if (columnMask == 137438953472L)
			return getESPEncryptionAlgorithm(item.getIndex());

		else if (columnMask == 274877906944L)
			return getConnectionType(item.getIndex());

		else if (columnMask == 549755813888L)
			return getLocalSystemRole(item.getIndex());

		else if (columnMask == 1099511627776L)
			return getRemoteSystemRole(item.getIndex());

		else if (columnMask == 512L)
			return getConnectionErrorInformation(item.getIndex());

		else if (columnMask == 8796093022208L)
			return getAllowAntiReplay(item.getIndex());

		else if (columnMask == 17592186044416L)
			return getLocalNat(item.getIndex());

		else if (columnMask == 35184372088832L)
			return getRemoteNat(item.getIndex());

		else if (columnMask == 70368744177664L)
			return getLocalNatAddresses(item.getIndex());

		else if (columnMask == 140737488355328L)
			return getRemoteNatAddresses(item.getIndex());

		else if (columnMask == 281474976710656L)
			return getNegotiatedPhase1Lifetime(item.getIndex());

		else if (columnMask == 562949953421312L)
			return getNegotiatedPhase1Lifesize(item.getIndex());

		else if (columnMask == 1125899906842624L)
			return getIpCompressionAlgorithm(item.getIndex());

		else if (columnMask == 2251799813685248L)
			return getESPEncryptionKeySize(item.getIndex());

		// An unmatched mask is traced and a placeholder string is returned rather than thrown, so
		// that text is also what compareItems compares for such a column.
		HandlerTasks
				.traceError("getColumnData for All Connections was looking for a column that did not exist");
		return "Invalid column query!";
	}

	public Object getListObject(ObjectName container) {
		// Returns the same store instance this manager reads from.
		return (Object) m_listStore;
	}

	/**
	 * Replaces the system, toolkit and store, and loads only the named connection; m_listStatus
	 * and m_errorMessage are left untouched.
	 */
	public void loadConnection(AS400 newSystem, String connectionName) {
		m_system = newSystem;

		try {
			m_vpnToolkit = LMBase.getVPNToolkit(m_system, getContext());
		} catch (PlatformException ex) {

			// Both fields are nulled so no later call works against a store built for the old
			// system.
			HandlerTasks.traceError(
					"LMAllConnections could not get the VPN toolkit", ex);
			m_vpnToolkit = null;
			m_listStore = null;
			return;
		}

		m_listStore = new BELSTVPNConnections(m_system, m_vpnToolkit
				.getExtension());

		try {
			m_listStore.loadConnectionData(connectionName);
		} catch (PlatformException e) {
			// A load failure is only traced; the freshly created store is kept with whatever data
			// it holds.
			HandlerTasks.traceError(
					"loadConnectionData got an error", e);
		}

	}

	public boolean isActive(int index) {
		int status = m_listStore.getItemStatus(index);
		// Active here means status 4, 5 or 6, which is a different set from the one itemAt uses to
		// choose the ACT types (2, 3, 4, 6 and 7).
		if ((status == 4)
				|| (status == 5)
				|| (status == 6))
			return true;
		else
			return false;
	}

	/**
	 * Maps the store status codes 1 to 7 to fixed resource strings; any other code is formatted
	 * into the unknown-status message.
	 */
	public String getStatus(int index) {
		switch (m_listStore.getItemStatus(index)) {
		case 1:
			return getString("IDS_CONNSTATUS_IDLE");

		case 2:
			return getString("IDS_CONNSTATUS_PENDINGPROFILESTART");

		case 3:
			return getString("IDS_CONNSTATUS_STARTING");

		case 4:
			return getString("IDS_CONNSTATUS_ENABLED");

		case 5:
			return getString("IDS_CONNSTATUS_ERROR");

		case 6:
			return getString("IDS_CONNSTATUS_STOPPING");

		case 7:
			return getString("IDS_CONNSTATUS_ONDEMAND");

		default:
			// The argument is the code minus 0x80, so a status of 0x85 (133) formats as 5.
			Object args[] = { new Integer(m_listStore.getItemStatus(index)
					- (int) (0x80L)) };
			return MessageFormat.format(getString("IDS_CONNSTATUS_UNKNOWN"),
					args);
		}
	}

	public String getDescription(int index) {
		return m_listStore.getItemDescription(index);
	}

	public String getCumulativeSecurityAssociations(int index) {
		// Counts appear only for enabled rows and are shown as plain decimal text.
		if (!activeConnection(index))
			return "";

		return new Integer(m_listStore.getItemCumulativeSACount(index))
				.toString();
	}

	public String getActiveSecurityAssociations(int index) {
		if (!activeConnection(index))
			return "";

		return new Integer(m_listStore.getItemActiveSACount(index)).toString();
	}

	public String getFailedSecurityAssociations(int index) {
		if (!activeConnection(index))
			return "";

		return new Integer(m_listStore.getItemFailedSACount(index)).toString();
	}

	public String getKeyPolicy(int index) {
		// Shown only for enabled dynamic rows.
		if (!activeDynamicConnection(index))
			return "";

		// On toolkit system version 1 the raw policy name is shown; on any other version the name
		// is reduced to one of two fixed labels, chosen by whether it equals "P1::RESPONDER".
		if (m_vpnToolkit.getSystemVersion() == 1)
			return m_listStore.getItemKeyPolicy(index);
		else {
			if (m_listStore.getItemKeyPolicy(index).equals("P1::RESPONDER"))
				return getString("IDS_RESPONDINGPOLICY");
			else
				return getString("IDS_IKEPOLICYASSOCIATEDWITHREMOTEKEYSERVER");
		}
	}

	public String getKeyAuthMethod(int index) {
		// Gated on enabled rather than enabled-and-dynamic, and skipped for type 1; codes 1 and 3
		// have labels and any other code gives empty text.
		if (!activeConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		int data = m_listStore.getItemKeyAuthMethod(index);
		if (data == 1)
			return getString("IDS_PRESHARED_KEY");
		else if (data == 3)
			return getString("IDS_RSASIGNATURES");
		else
			return "";
	}

	public String getKeyHashAlg(int index) {
		// Enabled dynamic rows that are not type 1 only; hash code 1 and 2 map to MD5 and SHA,
		// anything else is empty.
		if (!activeDynamicConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		int data = m_listStore.getItemKeyHashAlg(index);
		if (data == 1)
			return getString("IDS_MD5");
		else if (data == 2)
			return getString("IDS_SHA");
		else
			return "";
	}

	public String getKeyEncAlg(int index) {
		// Same gating as the hash column; code 5 shows the triple-DES label and code 1 the DES
		// label.
		if (!activeDynamicConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		int data = m_listStore.getItemKeyEncAlg(index);
		if (data == 5)
			return getString("IDS_3DES_CBC");
		else if (data == 1)
			return getString("IDS_DES_CBC");
		else
			return "";
	}

	public String getKeyDHGroup(int index) {
		// Group codes 1 and 2 are labelled; other codes show nothing.
		if (!activeDynamicConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		int data = m_listStore.getItemKeyDHGroup(index);
		if (data == 1)
			return getString("IDS_GROUP1");
		else if (data == 2)
			return getString("IDS_GROUP2");
		else
			return "";
	}

	public String getLocalKeyServer(int index) {
		// Key server names are hidden for type 1 rows, while the key server IP address columns
		// below show for any enabled row.
		if (!activeConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		return m_listStore.getItemLocalKeyServer(index);
	}

	public String getRemoteKeyServer(int index) {
		if (!activeConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		return m_listStore.getItemRemoteKeyServer(index);
	}

	public String getLocalKeyServerIPAddress(int index) {
		if (!activeConnection(index))
			return "";

		return m_listStore.getItemLocalKeyServerIPAddress(index);
	}

	public String getRemoteKeyServerIPAddress(int index) {
		if (!activeConnection(index))
			return "";

		return m_listStore.getItemRemoteKeyServerIPAddress(index);
	}

	public String getMaximumDataKeyLifetime(int index) {
		// A maximum of 0 is shown as never expiring; other values go through
		// minutesToClosestTimeUnits, so 1440 shows as "1" followed by the days string.
		if (!activeConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		int data = m_listStore.getItemMaximumDataKeyLifetime(index);
		if (data == 0)
			return getString("IDS_NEVEREXPIRES");
		else
			return minutesToClosestTimeUnits(data);
	}

	public String getCurrentDataKeyLifetime(int index) {
		// Unlike the maximum, a 0 here is not special-cased and shows as "0" followed by the
		// minutes string.
		if (!activeDynamicConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		return minutesToClosestTimeUnits(m_listStore
				.getItemCurrentDataKeyLifetime(index));
	}

	public String getRemainingDataKeyLifetime(int index) {
		if (!activeDynamicConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		return minutesToClosestTimeUnits(m_listStore
				.getItemRemainingDataKeyLifetime(index));
	}

	public String getFilterLocalAddress(int index) {
		if (!activeConnection(index))
			return "";

		return m_listStore.getItemFilterLocalAddress(index);
	}

	public String getFilterRemoteAddress(int index) {
		if (!activeConnection(index))
			return "";

		return m_listStore.getItemFilterRemoteAddress(index);
	}

	public String getFilterLocalPort(int index) {
		// Port 0 is shown as any port; any other value is shown as its decimal number, e.g. 500 as
		// "500".
		if (!activeConnection(index))
			return "";

		int data = m_listStore.getItemFilterLocalPort(index);
		if (data == 0)
			return getString("IDS_ANYPORT");
		else
			return new String("" + data);
	}

	public String getFilterRemotePort(int index) {
		if (!activeConnection(index))
			return "";

		int data = m_listStore.getItemFilterRemotePort(index);
		if (data == 0)
			return getString("IDS_ANYPORT");
		else
			return new String("" + data);
	}

	public String getFilterProtocol(int index) {
		// 6 and 17 are the IP protocol numbers for TCP and UDP; every other value, including 0, is
		// shown as any protocol.
		if (!activeConnection(index))
			return "";

		int data = m_listStore.getItemFilterProtocol(index);
		if (data == 6)
			return getString("IDS_TCP");
		else if (data == 17)
			return getString("IDS_UDP");
		else
			return getString("IDS_ANYPROTOCOL");
	}

	public String getMaximumConnectionLifetime(int index) {
		// Status 7 rows are excluded from all three connection lifetime columns as well as
		// disabled rows.
		if (!activeConnection(index) || m_listStore.getItemStatus(index) == 7)
			return "";

		int data = m_listStore.getItemMaximumConnectionLifetime(index);
		if (data == 0)
			return getString("IDS_NEVEREXPIRES");
		else
			return minutesToClosestTimeUnits(data);
	}

	public String getCurrentConnectionLifetime(int index) {
		if (!activeConnection(index) || m_listStore.getItemStatus(index) == 7)
			return "";

		return minutesToClosestTimeUnits(m_listStore
				.getItemCurrentConnectionLifetime(index));
	}

	public String getRemainingConnectionLifetime(int index) {
		if (!activeConnection(index) || m_listStore.getItemStatus(index) == 7)
			return "";

		int data = m_listStore.getItemRemainingConnectionLifetime(index);
		// Here a negative value, not 0, means never expires, unlike the maximum lifetime above
		// where 0 does.
		if (data < 0)
			return getString("IDS_NEVEREXPIRES");
		else
			return minutesToClosestTimeUnits(data);
	}

	public String getDataPolicy(int index) {
		// Hidden for type 1 rows.
		if (!activeConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		return m_listStore.getItemDataPolicy(index);
	}

	public String getLocalDataAddresses(int index) {
		if (!activeConnection(index))
			return "";

		return m_listStore.getItemLocalDataAddresses(index);
	}

	public String getRemoteDataAddresses(int index) {
		if (!activeConnection(index))
			return "";

		return m_listStore.getItemRemoteDataAddresses(index);
	}

	public String getLocalDataPort(int index) {
		// Same rule as the filter ports: 0 shows as any port.
		if (!activeConnection(index))
			return "";

		int data = m_listStore.getItemLocalDataPort(index);
		if (data == 0)
			return getString("IDS_ANYPORT");
		else
			return new String("" + data);
	}

	public String getRemoteDataPort(int index) {
		if (!activeConnection(index))
			return "";

		int data = m_listStore.getItemRemoteDataPort(index);
		if (data == 0)
			return getString("IDS_ANYPORT");
		else
			return new String("" + data);
	}

	public String getDataProtocol(int index) {
		// Same protocol mapping as the filter protocol column.
		if (!activeConnection(index))
			return "";

		int data = m_listStore.getItemDataProtocol(index);
		if (data == 6)
			return getString("IDS_TCP");
		else if (data == 17)
			return getString("IDS_UDP");
		else
			return getString("IDS_ANYPROTOCOL");
	}

	public String getMaximumDataKeyLifeSize(int index) {
		if (!activeConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		// 0 means no size limit; otherwise the number is joined with the kilobytes string, e.g.
		// 1024 gives "1024 " plus that string.
		int data = m_listStore.getItemMaximumDataKeyLifeSize(index);
		if (data == 0)
			return getString("IDS_NOSIZELIMIT");
		else
			return new String(data + " " + getString("IDS_KILOBYTES"));
	}

	public String getEncapsulationMode(int index) {
		if (!activeConnection(index))
			return "";

		// Codes 3 and 0xF003 share one label, as do 4 and 0xF004; unmatched codes yield empty
		// text.
		int data = m_listStore.getItemEncapsulationMode(index);
		if (data == 1)
			return getString("IDS_TUNNEL");
		if (data == 2)
			return getString("IDS_TRANSPORT");
		if ((data == 3) || (data == 0xF003))
			return getString("IDS_UDP_ENCAP_TUNNEL");
		if ((data == 4) || (data == 0xF004))
			return getString("IDS_UDP_ENCAP_TRANSPORT");
		return "";
	}

	public String getPFSDiffieHellmanGroup(int index) {
		// Codes 1 and 2 map to group labels, one further code is formatted through MessageFormat,
		// and any other value gives empty text.
		if (!activeDynamicConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		int data = m_listStore.getItemPFSDiffieHellmanGroup(index);
		if (data == 1)
			return getString("IDS_GROUP1");
		else if (data == 2)
			return getString("IDS_GROUP2");
		else if (data == 42048)
			return MessageFormat.format(getString("IDS_GROUPN_????"), "");
		else
			return "";
	}

	/**
	 * Derived from three other column getters rather than a store field, so it inherits their
	 * gating; the ESP part counts if either its authentication or encryption text is present. For
	 * example, empty AH, SHA for ESP and a deflate compression yields the ESP plus IPCOMP label.
	 */
	public String getSecurityProtocol(int index) {
		if (!activeConnection(index))
			return "";

		String AHAlgorithm = getAHAuthenticationAlgorithm(index);
		String ESPStuff = getESPAuthenticationAlgorithm(index)
				+ getESPEncryptionAlgorithm(index);
		// getIpCompressionAlgorithm is empty for type 1 rows, so those rows never report an IPCOMP
		// combination.
		String IPCompressionAls = getIpCompressionAlgorithm(index);

		if ((!AHAlgorithm.trim().equals("")) && (!ESPStuff.trim().equals(""))
				&& (!IPCompressionAls.trim().equals(""))) {
			return getString("IDS_AH_ESP_IPCOMP");
		}

		else if ((!AHAlgorithm.trim().equals("")) && (!ESPStuff.trim().equals("")))
			return getString("IDS_AH_ESP");
		else if ((!AHAlgorithm.trim().equals("")) && (!IPCompressionAls.trim().equals("")))
			return getString("IDS_AH_IPCOMP");
		else if ((!ESPStuff.trim().equals("")) && (!IPCompressionAls.trim().equals("")))
			return getString("IDS_ESP_IPCOMP");
		else if (!AHAlgorithm.trim().equals(""))
			return getString("IDS_AH");
		else if (!ESPStuff.trim().equals(""))
			return getString("IDS_ESP");
		else if (!IPCompressionAls.trim().equals(""))
			return getString("IDS_IPCOMP");

		return "";
	}

	public String getAHAuthenticationAlgorithm(int index) {
		// Code 1 is MD5 and 2 is SHA; other codes leave the part empty, which getSecurityProtocol
		// reads as no AH.
		if (!activeConnection(index))
			return "";

		int data = m_listStore.getItemAHAuthenticationAlgorithm(index);
		if (data == 1)
			return getString("IDS_MD5");
		else if (data == 2)
			return getString("IDS_SHA");
		else
			return "";
	}

	public String getESPAuthenticationAlgorithm(int index) {
		if (!activeConnection(index))
			return "";

		int data = m_listStore.getItemESPAuthenticationAlgorithm(index);
		if (data == 1)
			return getString("IDS_MD5");
		else if (data == 2)
			return getString("IDS_SHA");
		else
			return "";
	}

	public String getESPEncryptionAlgorithm(int index) {
		// Unlisted codes give empty text, which also counts as no ESP encryption in
		// getSecurityProtocol.
		if (!activeConnection(index))
			return "";

		int data = m_listStore.getItemESPEncryptionAlgorithm(index);
		if (data == 11)
			return getString("IDS_NULL");
		else if (data == 2)
			return getString("IDS_DESCBC");
		else if (data == 3)
			return getString("IDS_3DESCBC");
		else if (data == 10)
			return getString("IDS_RC4");
		else if (data == 4)
			return getString("IDS_RC5");
		else if (data == 12)
			return getString("IDS_AES");
		else
			return "";
	}

	public String getESNFlag(int index) {
		if (!activeConnection(index))
			return "";

		// The on and off strings come from the DHCP resource bundle rather than this component's
		// own; values other than 0 and 1 give empty text.
		int data = m_listStore.getItemESNFlag(index);
		if (data == 1)
			return getString(MRILoader.DHCP, "IDS_ON");
		else if (data == 0)
			return getString(MRILoader.DHCP, "IDS_OFF");
		else
			return "";
	}

	public String getLocalSystemRole(int index) {
		if (!activeConnection(index))
			return "";

		int data = m_listStore.getItemLocalSystemRole(index);
		// Role 2 is labelled host and 1 gateway; other values are empty.
		if (data == 2)
			return getString("IDS_HOST");
		else if (data == 1)
			return getString("IDS_GATEWAY");
		else
			return "";
	}

	public String getRemoteSystemRole(int index) {
		if (!activeConnection(index))
			return "";

		int data = m_listStore.getItemRemoteSystemRole(index);
		if (data == 2)
			return getString("IDS_HOST");
		else if (data == 1)
			return getString("IDS_GATEWAY");
		else
			return "";
	}

	public String getConnectionType(int index) {
		// Shown for every row, enabled or not, since it is not gated.
		int data = m_listStore.getItemType(index);
		if (data == 1)
			return getString("IDS_MANUALTYPE");
		else if (data == 2)
			return getString("IDS_DYNAMIC");
		else
			return "";
	}

	public String getConnectionErrorInformation(int index) {
		// Not gated on enabled state, so disabled rows can still show error text.
		return m_listStore.getItemErrorInformation(index);
	}

	public boolean supportsNewConnectionDataFields() {
		return m_listStore.supportsNewConnectionDataFields();
	}

	public String getAllowAntiReplay(int index) {
		if (!activeConnection(index))
			return "";

		// Enabled rows always get a yes or no answer from the store's boolean, never empty text.
		if (m_listStore.getItemAllowAntiReplay(index))
			return getString("IDS_YES");
		else
			return getString("IDS_NO");
	}

	public String getLocalNat(int index) {
		if (!activeConnection(index))
			return "";

		// Yes if either the local initiator or the local responder flag equals 1.
		if ((m_listStore.getItemLocalInitiatorNat(index) == 1)
				|| (m_listStore.getItemLocalResponderNat(index) == 1))
			return getString("IDS_YES");
		else
			return getString("IDS_NO");
	}

	public String getRemoteNat(int index) {
		if (!activeConnection(index))
			return "";

		// Enabled type 1 rows get an explicit "No" rather than the empty text most type 1 gates
		// return.
		if (m_listStore.getItemType(index) == 1)
			return getString("IDS_NO");

		int remoteResponderNat = m_listStore.getItemRemoteResponderNat(index);
		if (remoteResponderNat == 1) {
			return getString("IDS_YES");
		} else {
			return getString("IDS_NO");
		}
	}

	public String getLocalNatAddresses(int index) {
		if (!activeConnection(index))
			return "";

		// Uses the same two flags as getLocalNat, so addresses appear exactly when that column
		// says yes.
		if ((m_listStore.getItemLocalInitiatorNat(index) == 1)
				|| (m_listStore.getItemLocalResponderNat(index) == 1))
			return m_listStore.getItemNatLocalAddresses(index);
		else
			return "";
	}

	public String getRemoteNatAddresses(int index) {
		if (!activeConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		if (m_listStore.getItemRemoteResponderNat(index) == 1)
			return m_listStore.getItemNatRemoteAddresses(index);
		else
			return "";
	}

	public String getNegotiatedPhase1Lifetime(int index) {
		// Shown as the raw decimal value with no unit conversion, unlike the lifetime columns that
		// use minutesToClosestTimeUnits.
		if (!activeConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		return new Integer(m_listStore.getItemNegotiatedPhase1Lifetime(index))
				.toString();
	}

	public String getNegotiatedPhase1Lifesize(int index) {
		if (!activeConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		return new Integer(m_listStore.getItemNegotiatedPhase1Lifesize(index))
				.toString();
	}

	public String getIpCompressionAlgorithm(int index) {
		if (!activeConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		int ipCompression = m_listStore.getItemIpCompressionAlgorithm(index);
		// 0 means no compression and yields empty text; 2 and 3 are labelled, and any other code
		// is formatted into the unknown-algorithm message, e.g. 5 gives that message with 5.
		if (ipCompression == 0)
			return "";
		else if (ipCompression == 2)
			return getString("IDS_DEFLATE");
		else if (ipCompression == 3)
			return getString("IDS_LZS");
		else {
			Object args[] = { new Integer(ipCompression) };
			return MessageFormat.format(
					getString("IDS_COMPRESSIONALGORITHM_UNKNOWN"), args);
		}
	}

	public String getESPEncryptionKeySize(int index) {
		if (!activeConnection(index) || m_listStore.getItemType(index) == 1)
			return "";

		return new Integer(m_listStore.getItemEncryptionKeySize(index))
				.toString();

	}

	public boolean activeConnection(int index) {
		// The enabled test used to gate nearly every column getter above.
		return m_listStore.connectionIsEnabled(index);
	}

	public boolean activeDynamicConnection(int index) {
		// Both conditions come from the store; dynamic-only columns use this instead of
		// activeConnection.
		return ((m_listStore.connectionIsEnabled(index)) && (m_listStore
				.connectionIsDynamic(index)));
	}

	/**
	 * Picks the largest unit that divides the value exactly: year (525600), month (43800), week
	 * (10080), day (1440), then hour (60). For example 10080 gives "1" plus the weeks string,
	 * 43200 is not a whole month or week and gives "30" plus the days string, and 90 falls through
	 * to "90" plus the minutes string.
	 */
	private String minutesToClosestTimeUnits(int minutes) {
		// Zero is handled first because 0 is divisible by every unit and would otherwise be shown
		// in years.
		if (minutes == 0)
			return new String(minutes + " " + getString("IDS_MINUTES"));
		else if (minutes % 525600 == 0)
			return new String((minutes / 525600) + " " + getString("IDS_YEAR"));
		else if (minutes % 43800 == 0)
			return new String((minutes / 43800) + " "
					+ getString("IDS_MONTHS"));
		else if (minutes % 10080 == 0)
			return new String((minutes / 10080) + " "
					+ getString("IDS_WEEKS"));
		else if (minutes % 1440 == 0)
			return new String((minutes / 1440) + " " + getString("IDS_DAYS"));
		else if (minutes % 60 == 0)
			return new String((minutes / 60) + " " + getString("IDS_HOURS"));
		else
			return new String(minutes + " " + getString("IDS_MINUTES"));
	}

	public boolean isSortingEnabled() {
		return true;
	}

	/**
	 * Only records the choice; the rows are reordered the next time open runs. A sortSeq of 1
	 * means ascending and any other value descending.
	 */
	public boolean sortOnColumn(int columnIndex, int sortSeq) {
		if (sortSeq == 1)
			m_sortAscending = true;
		else
			m_sortAscending = false;
		m_sortColumn = columnIndex;

		return true;
	}

	/**
	 * Maps each stored object back to its row index through indexOf and compares the sort column's
	 * display text. Because text is compared, numeric columns order lexically, e.g. "10" before
	 * "9".
	 */
	public int compareItems(Object o1, Object o2) {
		String first = getColumnData(new ItemIdentifier(m_listStore
				.indexOf(o1)), m_sortColumn);

		String second = getColumnData(new ItemIdentifier(m_listStore
				.indexOf(o2)), m_sortColumn);

		// lowercase everything before doing the string compare
		if (m_sortAscending)
			return first.toLowerCase().compareTo(second.toLowerCase());
		else
			return second.toLowerCase().compareTo(first.toLowerCase());
	}

	public WindowsToolBarInfo getWindowsToolBarInfo(ObjectName focus) {
		// Built once and cached in m_tbInfo, so later calls return the same object whatever focus
		// is passed.
		if (m_tbInfo == null) {
			// Fourteen slots: eleven buttons numbered 0 to 10 plus three separators made by the
			// no-argument constructor; the array length must grow if a button is added.
			TBButtonDescriptor ctlArray[] = new TBButtonDescriptor[14];

			ctlArray[0] = new TBButtonDescriptor(0, // 1st button
					7022,
					(byte) 16, // Auto sized
					"NEWDYNAMICKEYCONNECTION");

			ctlArray[1] = new TBButtonDescriptor(1, // 2nd button
					7023,
					(byte) 16, // Auto sized
					"NEWMANUALCONNECTION");

			ctlArray[2] = new TBButtonDescriptor(); // seperator

			ctlArray[3] = new TBButtonDescriptor(2, // 3rd button
					7014,
					(byte) 16, // Auto sized
					"START");

			ctlArray[4] = new TBButtonDescriptor(3, // 4th button
					7015,
					(byte) 16, // Auto sized
					"STOP");

			ctlArray[5] = new TBButtonDescriptor(4, // 5th button
					7016,
					(byte) 16, // Auto sized
					"RESET");

			ctlArray[6] = new TBButtonDescriptor(); // seperator

			ctlArray[7] = new TBButtonDescriptor(5, // 6th button
					7017,
					(byte) 16, // Auto sized
					"ERRORINFORMATION");

			ctlArray[8] = new TBButtonDescriptor(6, // 7th button
					4751,
					(byte) 16, // Auto sized
					"DELETE");

			// Properties, Print and Refresh pass 4 as the size flag instead of the auto-size value
			// 16 used by the other buttons.
			ctlArray[9] = new TBButtonDescriptor(7, // 8th button
					4752,
					(byte) 4, "Properties");

			ctlArray[10] = new TBButtonDescriptor(); // seperator

			ctlArray[11] = new TBButtonDescriptor(8, // 9th button
					57607,
					(byte) 4, "Print");

			ctlArray[12] = new TBButtonDescriptor(9, // 10th button
					4748,
					(byte) 4, "Refresh");

			ctlArray[13] = new TBButtonDescriptor(10, // 11th button
					4754,
					(byte) 16, // Auto sized
					"Cancel");

			// The numeric arguments here and in the descriptors above are passed through as given.
			m_tbInfo = new WindowsToolBarInfo(1046, ctlArray);
		}

		return m_tbInfo;
	}
}
