/*
 * Lists a system's VPN connections by calling the connection manager program through a
 * ProgramCallDocument built from the qtovwrkpDB PCML source, and copies each returned item into a
 * Hashtable keyed by field name. load sends the request type, the toolkit's database version and a
 * connection name. A failed call, or a return status other than 0 or 5, becomes a
 * PlatformException. The list in m_items is replaced only when a load or sort finishes, and every
 * accessor reads it by position, so an index holds only until the next load or sort.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.ibm.as400.util.api.PlatformException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The VPN connections of a system as the connection manager reports them (program
 * qtovwrkpConnections). Each item is a Hashtable of the connection's fields by name.
 */
public class BELSTVPNConnections implements VPN_API_Params
{
    private static final String PROGRAM = "qtovwrkpConnections";
    /**
     * Each name is read as receiver.items.<name>, converted to a String and trimmed; text() later
     * casts these entries back to String.
     */
    private static final String[] TEXT_FIELDS = { "name", "description", "keyPolicy", "localKeyServer", "remoteKeyServer", "localKeyServerIPAddress", "remoteKeyServerIPAddress", "filterLocalAddress", "filterRemoteAddress", "dataPolicy", "localDataAddresses", "remoteDataAddresses", "errorInformation", "natLocalAddresses", "natRemoteAddresses" };
    /**
     * Each name is stored as an Integer, which number() unboxes, so a getter's field must appear
     * in this array and not in TEXT_FIELDS.
     */
    private static final String[] NUMBER_FIELDS = { "type", "status", "cumulativeSACount", "activeSACount", "failedSACount", "keyAuthMethod", "keyHashAlg", "keyEncAlg", "keyDHGroup", "maximumDataKeyLifetime", "currentDataKeyLifetime", "remainingDataKeyLifetime", "filterLocalPort", "filterRemotePort", "filterProtocol", "maximumConnectionLifetime", "currentConnectionLifetime", "remainingConnectionLifetime", "localDataPort", "remoteDataPort", "dataProtocol", "maximumDataKeyLifeSize", "encapsulationMode", "pfsDiffieHellmanGroup", "ahAuthenticationAlgorithm", "espAuthenticationAlgorithm", "espEncryptionAlgorithm", "esnFlag", "localSystemRole", "remoteSystemRole", "localInitiatorNat", "localResponderNat", "remoteResponderNat", "negotiatedPhase1Lifetime", "negotiatedPhase1Lifesize", "ipCompressionAlgorithm", "encryptionKeySize", "allowAntiReplay" };

    private AS400 m_system;
    private DMVPNToolkitExt m_toolkit;
    /**
     * Starts empty, so getItemCount returns 0 and every indexed getter throws until a load
     * succeeds.
     */
    private Vector m_items = new Vector();

    public BELSTVPNConnections(AS400 system, DMVPNToolkitExt toolkit)
    {
        m_system = system;
        m_toolkit = toolkit;
    }

    /**
     * Loads every connection of the system.
     */
    public void loadAllConnectionData() throws PlatformException
    {
        load("*ALL");
    }

    /**
     * Loads the connection of the given name (the list then holds it alone, or nothing).
     */
    public void loadConnectionData(String name) throws PlatformException
    {
        load(name);
    }

    private void load(String name) throws PlatformException
    {
        // Shared prefix of every output element, for example
        // qtovwrkpConnections.receiver.hdr.returnStatus.
        String r = PROGRAM + ".receiver.";
        try
        {
            ProgramCallDocument pcml = new ProgramCallDocument(m_system, "com.ibm.as400.opnav.ippolicies.qtovwrkpDB");
            // Request type 1 is the only type this class sends.
            pcml.setValue(PROGRAM + ".requestType.requestType", new Integer(1));
            // The database version comes from the toolkit, so the same request adapts to the
            // system's release.
            pcml.setValue(PROGRAM + ".requestType.dbVersion", new Integer(m_toolkit.getSystemVersion()));
            pcml.setValue(PROGRAM + ".name", name);
            HandlerTasks.traceInfo("Calling " + PROGRAM + " (" + m_system.getSystemName() + ")");
            // When the call itself fails, the toolkit builds the exception from the document's
            // return codes and m_items keeps its earlier contents.
            if (!pcml.callProgram(PROGRAM))
            {
                PlatformException e = m_toolkit.getReturnCodeException(pcml, PROGRAM);
                HandlerTasks.traceError("got exception trying to list the VPN connections", e);
                throw e;
            }
            int status = pcml.getIntValue(r + "hdr.returnStatus");
            // Status 5 is accepted and treated as an empty result. Any other nonzero status is
            // thrown.
            if (status != 0 && status != 5)
                throw m_toolkit.getReturnStatusException(status);
            Vector items = new Vector();
            // With status 5, itemsReturnedCount is not read at all and the new list ends up empty.
            int count = status == 5 ? 0 : pcml.getIntValue(r + "hdr.itemsReturnedCount");
            for (int i = 0; i < count; i++)
            {
                // The one-element index picks the i-th entry of the PCML items array for every
                // field read below.
                int[] index = new int[] { i };
                Hashtable item = new Hashtable();
                for (int f = 0; f < TEXT_FIELDS.length; f++)
                    item.put(TEXT_FIELDS[f], String.valueOf(pcml.getValue(r + "items." + TEXT_FIELDS[f], index)).trim());
                for (int f = 0; f < NUMBER_FIELDS.length; f++)
                    item.put(NUMBER_FIELDS[f], new Integer(pcml.getIntValue(r + "items." + NUMBER_FIELDS[f], index)));
                // For a single name, the trimmed name is compared without regard to case, so
                // loading "conn1" keeps an item named "CONN1". Any other item the program returns
                // is dropped.
                if (name.equals("*ALL") || name.equalsIgnoreCase((String) item.get("name")))
                    items.addElement(item);
            }
            // The assignment happens only after every item has been read, so a PcmlException part
            // way through leaves the previous list in place.
            m_items = items;
        }
        catch (PcmlException e)
        {
            HandlerTasks.traceError("got pcml exception trying to list the VPN connections", e);
            // Only the localized message of the PcmlException is carried into the
            // PlatformException.
            throw new PlatformException(e.getLocalizedMessage());
        }
    }

    /**
     * Sorts the items with a compare method of the target (int compare(Object, Object)), which
     * sees the items in their order before the sort.
     */
    public void sort(final Method compare, final Object target)
    {
        // Sorting a copy means that a failure in the middle of the sort leaves m_items in its old
        // order.
        Vector sorted = new Vector(m_items);
        try
        {
            Collections.sort(sorted, new Comparator()
            {
                public int compare(Object a, Object b)
                {
                    try
                    {
                        // The method is invoked on target with two item Hashtables and must return
                        // an Integer: negative, zero or positive, as for a Comparator.
                        return ((Integer) compare.invoke(target, new Object[] { a, b })).intValue();
                    }
                    catch (Exception e)
                    {
                        // Reflection and cast failures are wrapped unchecked so they can leave
                        // Collections.sort and reach the catch below.
                        throw new IllegalStateException(e);
                    }
                }
            });
            m_items = sorted;
        }
        catch (IllegalStateException e)
        {
            // On failure the error is only traced; the caller gets no exception and the order is
            // unchanged.
            HandlerTasks.traceError("could not sort the VPN connections", e);
        }
    }

    public int getItemCount()
    {
        // The count of kept items, which after a named load is 0 or the number of matching items.
        return m_items.size();
    }

    /** The name of the connection. */
    public String getItemAt(int i)
    {
        return text(i, "name");
    }

    public int indexOf(Object item)
    {
        // Matches by Hashtable equality, so item must be a Hashtable with the same field entries;
        // a name String gives -1.
        return m_items.indexOf(item);
    }

    /** Enabled: status 4. */
    public boolean connectionIsEnabled(int i)
    {
        return getItemStatus(i) == 4;
    }

    /** Dynamic key connection: type 2. */
    public boolean connectionIsDynamic(int i)
    {
        return getItemType(i) == 2;
    }

    /** The NAT, compression and key size fields are reported from V5R2M0 on. */
    public boolean supportsNewConnectionDataFields()
    {
        // Compares packed VRM values from the toolkit. load reads these fields for every release,
        // so this only tells callers whether to trust them.
        return m_toolkit.getSystemVRM() >= m_toolkit.generateVRM(5, 2, 0);
    }

    public boolean getItemAllowAntiReplay(int i)
    {
        // Only 1 counts as allowed; 0 or any other value gives false.
        return number(i, "allowAntiReplay") == 1;
    }

    private String text(int i, String field)
    {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to
        // getItemCount()-1.
        return (String) ((Hashtable) m_items.elementAt(i)).get(field);
    }

    private int number(int i, String field)
    {
        // A field name missing from NUMBER_FIELDS finds no entry and fails with a
        // NullPointerException when unboxed.
        return ((Integer) ((Hashtable) m_items.elementAt(i)).get(field)).intValue();
    }

    /**
     * Each text getter returns the trimmed value stored by load for the item at index i in the
     * current order.
     */
    public String getItemDescription(int i) { return text(i, "description"); }
    public String getItemKeyPolicy(int i) { return text(i, "keyPolicy"); }
    public String getItemLocalKeyServer(int i) { return text(i, "localKeyServer"); }
    public String getItemRemoteKeyServer(int i) { return text(i, "remoteKeyServer"); }
    public String getItemLocalKeyServerIPAddress(int i) { return text(i, "localKeyServerIPAddress"); }
    public String getItemRemoteKeyServerIPAddress(int i) { return text(i, "remoteKeyServerIPAddress"); }
    public String getItemFilterLocalAddress(int i) { return text(i, "filterLocalAddress"); }
    public String getItemFilterRemoteAddress(int i) { return text(i, "filterRemoteAddress"); }
    public String getItemDataPolicy(int i) { return text(i, "dataPolicy"); }
    public String getItemLocalDataAddresses(int i) { return text(i, "localDataAddresses"); }
    public String getItemRemoteDataAddresses(int i) { return text(i, "remoteDataAddresses"); }
    public String getItemErrorInformation(int i) { return text(i, "errorInformation"); }
    public String getItemNatLocalAddresses(int i) { return text(i, "natLocalAddresses"); }
    public String getItemNatRemoteAddresses(int i) { return text(i, "natRemoteAddresses"); }
    /**
     * Each int getter returns the number stored by load. Its meaning is as the program defines it,
     * for example type 2 and status 4 as tested above.
     */
    public int getItemType(int i) { return number(i, "type"); }
    public int getItemStatus(int i) { return number(i, "status"); }
    public int getItemCumulativeSACount(int i) { return number(i, "cumulativeSACount"); }
    public int getItemActiveSACount(int i) { return number(i, "activeSACount"); }
    public int getItemFailedSACount(int i) { return number(i, "failedSACount"); }
    public int getItemKeyAuthMethod(int i) { return number(i, "keyAuthMethod"); }
    public int getItemKeyHashAlg(int i) { return number(i, "keyHashAlg"); }
    public int getItemKeyEncAlg(int i) { return number(i, "keyEncAlg"); }
    public int getItemKeyDHGroup(int i) { return number(i, "keyDHGroup"); }
    public int getItemMaximumDataKeyLifetime(int i) { return number(i, "maximumDataKeyLifetime"); }
    public int getItemCurrentDataKeyLifetime(int i) { return number(i, "currentDataKeyLifetime"); }
    public int getItemRemainingDataKeyLifetime(int i) { return number(i, "remainingDataKeyLifetime"); }
    public int getItemFilterLocalPort(int i) { return number(i, "filterLocalPort"); }
    public int getItemFilterRemotePort(int i) { return number(i, "filterRemotePort"); }
    public int getItemFilterProtocol(int i) { return number(i, "filterProtocol"); }
    public int getItemMaximumConnectionLifetime(int i) { return number(i, "maximumConnectionLifetime"); }
    public int getItemCurrentConnectionLifetime(int i) { return number(i, "currentConnectionLifetime"); }
    public int getItemRemainingConnectionLifetime(int i) { return number(i, "remainingConnectionLifetime"); }
    public int getItemLocalDataPort(int i) { return number(i, "localDataPort"); }
    public int getItemRemoteDataPort(int i) { return number(i, "remoteDataPort"); }
    public int getItemDataProtocol(int i) { return number(i, "dataProtocol"); }
    public int getItemMaximumDataKeyLifeSize(int i) { return number(i, "maximumDataKeyLifeSize"); }
    public int getItemEncapsulationMode(int i) { return number(i, "encapsulationMode"); }
    public int getItemPFSDiffieHellmanGroup(int i) { return number(i, "pfsDiffieHellmanGroup"); }
    public int getItemAHAuthenticationAlgorithm(int i) { return number(i, "ahAuthenticationAlgorithm"); }
    public int getItemESPAuthenticationAlgorithm(int i) { return number(i, "espAuthenticationAlgorithm"); }
    public int getItemESPEncryptionAlgorithm(int i) { return number(i, "espEncryptionAlgorithm"); }
    public int getItemESNFlag(int i) { return number(i, "esnFlag"); }
    public int getItemLocalSystemRole(int i) { return number(i, "localSystemRole"); }
    public int getItemRemoteSystemRole(int i) { return number(i, "remoteSystemRole"); }
    public int getItemLocalInitiatorNat(int i) { return number(i, "localInitiatorNat"); }
    public int getItemLocalResponderNat(int i) { return number(i, "localResponderNat"); }
    public int getItemRemoteResponderNat(int i) { return number(i, "remoteResponderNat"); }
    public int getItemNegotiatedPhase1Lifetime(int i) { return number(i, "negotiatedPhase1Lifetime"); }
    public int getItemNegotiatedPhase1Lifesize(int i) { return number(i, "negotiatedPhase1Lifesize"); }
    public int getItemIpCompressionAlgorithm(int i) { return number(i, "ipCompressionAlgorithm"); }
    /**
     * The getter set mirrors the two field arrays, so adding a getter needs its field name in the
     * matching array.
     */
    public int getItemEncryptionKeySize(int i) { return number(i, "encryptionKeySize"); }
}
