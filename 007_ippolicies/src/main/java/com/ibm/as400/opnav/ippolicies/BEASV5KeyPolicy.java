/*
 * Holds one key policy's name and ordered transform list in memory, and loads and saves it through
 * the qtovwrkpDB program call document. load replaces the list with the receiver's transforms and
 * clears the changed flag. createNewTransform and updateTransformAt edit the list and set the
 * flag. save writes the whole list, commits with finishDB(true) and clears the flag. The toolkit
 * supplies the database version sent with each request and turns failed calls or nonzero return
 * statuses into PlatformException.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.ibm.as400.util.api.PlatformException;
import java.util.Vector;

/**
 * A key (IKE) policy of the VPN database (item 22) with its ordered transforms, read by
 * qtovwrkp2KeyPolicy and written by qtovwrkp1KeyPolicy.
 */
public class BEASV5KeyPolicy implements DMKeyPolTransform, VPN_API_Params
{
    private AS400 m_system;
    private DMVPNToolkitExt m_toolkit;
    private String m_name;
    private Vector m_transforms = new Vector();   // int[] { auth, hash, encryption, dhGroup, lifetime minutes }
    /**
     * Set by createNewTransform and updateTransformAt; cleared only after a load or save gets
     * through every check.
     */
    private boolean m_changed = false;

    public BEASV5KeyPolicy(AS400 system, DMVPNToolkitExt toolkit, String name)
    {
        m_system = system;
        m_toolkit = toolkit;
        m_name = name;
    }

    public int getTransformCount()
    {
        return m_transforms.size();
    }

    /** True when a transform was added or changed since the policy was loaded or saved. */
    public boolean hasChanged()
    {
        return m_changed;
    }

    public void load() throws PlatformException
    {
        // The read program; the request type, item 22 and database version go into its requestType
        // structure.
        String p = "qtovwrkp2KeyPolicy";
        try
        {
            ProgramCallDocument pcml = new ProgramCallDocument(m_system, "com.ibm.as400.opnav.ippolicies.qtovwrkpDB");
            pcml.setValue(p + ".requestType.requestType", new Integer(2));
            pcml.setValue(p + ".requestType.dbItem", new Integer(22));
            // getSystemVersion gives 1 below V5R1M0 and 2 from V5R1M0 on.
            pcml.setValue(p + ".requestType.dbVersion", new Integer(m_toolkit.getSystemVersion()));
            pcml.setValue(p + ".name", m_name);
            HandlerTasks.traceInfo("Calling " + p + " (" + m_system.getSystemName() + ")");
            // A false result means the program call itself failed; getReturnCodeException builds
            // the exception for program p from the document.
            if (!pcml.callProgram(p))
                throw m_toolkit.getReturnCodeException(pcml, p);
            // A call that ran can still report failure in the header's returnStatus. A nonzero
            // status throws before the list is touched, so a failed load keeps the old transforms.
            int status = pcml.getIntValue(p + ".receiver.hdr.returnStatus");
            if (status != 0)
                throw m_toolkit.getReturnStatusException(status);
            m_transforms.removeAllElements();
            m_changed = false;
            int count = pcml.getIntValue(p + ".receiver.transformCount");
            String t = p + ".receiver.transform.";
            for (int i = 0; i < count; i++)
            {
                // Transform fields are arrays in the receiver; index selects element i of each.
                int[] index = new int[] { i };
                m_transforms.addElement(new int[] { pcml.getIntValue(t + "authMethod", index), pcml.getIntValue(t + "hashAlg", index),
                    pcml.getIntValue(t + "encAlg", index), pcml.getIntValue(t + "dhGroup", index), pcml.getIntValue(t + "lifetime", index) });
            }
        }
        catch (PcmlException e)
        {
            // PcmlException is traced and rethrown as PlatformException with its localized
            // message, so callers handle a single exception type.
            HandlerTasks.traceError("got pcml exception trying to get a key policy", e);
            throw new PlatformException(e.getLocalizedMessage());
        }
    }

    public void save() throws PlatformException
    {
        String p = "qtovwrkp1KeyPolicy";
        try
        {
            ProgramCallDocument pcml = new ProgramCallDocument(m_system, "com.ibm.as400.opnav.ippolicies.qtovwrkpDB");
            // Request 261 is an update in the toolkit's write terms. Unlike write, a status of 5
            // or 7 is not retried here and throws.
            pcml.setValue(p + ".requestType.requestType", new Integer(261));
            pcml.setValue(p + ".requestType.dbItem", new Integer(22));
            pcml.setValue(p + ".requestType.dbVersion", new Integer(m_toolkit.getSystemVersion()));
            String in = p + ".inputBuffer.";
            pcml.setValue(in + "name", m_name);
            // The count is set before the transform elements, matching the count the loop writes.
            pcml.setValue(in + "transformCount", new Integer(m_transforms.size()));
            for (int i = 0; i < m_transforms.size(); i++)
            {
                int[] index = new int[] { i };
                int[] t = (int[]) m_transforms.elementAt(i);
                pcml.setValue(in + "transform.authMethod", index, new Integer(t[0]));
                pcml.setValue(in + "transform.hashAlg", index, new Integer(t[1]));
                pcml.setValue(in + "transform.encAlg", index, new Integer(t[2]));
                pcml.setValue(in + "transform.dhGroup", index, new Integer(t[3]));
                pcml.setValue(in + "transform.lifetime", index, new Integer(t[4]));
            }
            HandlerTasks.traceInfo("Calling " + p + " (" + m_system.getSystemName() + ")");
            if (!pcml.callProgram(p))
                throw m_toolkit.getReturnCodeException(pcml, p);
            int status = pcml.getIntValue(p + ".receiver.hdr.returnStatus");
            if (status != 0)
                throw m_toolkit.getReturnStatusException(status);
            // Commits only after a zero status. If finishDB throws, m_changed stays true.
            m_toolkit.finishDB(true);
            m_changed = false;
        }
        catch (PcmlException e)
        {
            HandlerTasks.traceError("got pcml exception trying to write a key policy", e);
            throw new PlatformException(e.getLocalizedMessage());
        }
    }

    /** RSA signatures from V5R1M0 on (system version 2). */
    public boolean supportsRSASig()
    {
        return m_toolkit.getSystemVersion() >= 2;
    }

    public void createNewTransform(int authMethod, int hashAlg, int encAlg, int dhGroup, int lifetimeMinutes)
    {
        m_transforms.addElement(new int[] { authMethod, hashAlg, encAlg, dhGroup, lifetimeMinutes });
        m_changed = true;
    }

    public void updateTransformAt(int index, int authMethod, int hashAlg, int encAlg, int dhGroup, int lifetimeMinutes)
    {
        // Vector.setElementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to
        // count minus 1.
        m_transforms.setElementAt(new int[] { authMethod, hashAlg, encAlg, dhGroup, lifetimeMinutes }, index);
        m_changed = true;
    }

    private int value(int index, int field)
    {
        // Field 0 is authMethod, 1 hashAlg, 2 encAlg, 3 dhGroup and 4 lifetime, the order load and
        // createNewTransform store.
        return ((int[]) m_transforms.elementAt(index))[field];
    }

    public int getTransformAuthMethod(int index) { return value(index, 0); }
    public int getTransformHashAlg(int index) { return value(index, 1); }
    public int getTransformEncryptionAlg(int index) { return value(index, 2); }
    public int getTransformDHGroup(int index) { return value(index, 3); }
    public int getTransformSessionLifetime(int index) { return value(index, 4); }
}
