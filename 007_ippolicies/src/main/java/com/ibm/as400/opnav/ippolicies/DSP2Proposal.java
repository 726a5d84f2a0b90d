package com.ibm.as400.opnav.ippolicies;

import java.util.Vector;

/**
 * One proposal of a phase-2 (data) security policy with its ordered transforms.
 */
public class DSP2Proposal
{
    public String m_name;
    public int    m_encapsulationMode = 1;   // 1 tunnel, 2 transport
    public int    m_lifeTime = 0;            // minutes
    public int    m_lifeSize = 0;            // kilobytes
    private boolean m_added = false;
    private Vector m_transforms = new Vector();  // int[] { type, authMethod, encryption, hashAlgorithm, keySize, lifeSize }

    public DSP2Proposal(String name)
    {
        m_name = name == null ? "" : name;
    }

    /**
     * Marks the proposal as new: it is not on the system yet.
     */
    public void setAdded()
    {
        m_added = true;
    }

    /**
     * Appends a transform and returns its index.
     */
    public int createNewTransform(int type, int authMethod, int encryption, int hashAlgorithm, int keySize, int lifeSize)
    {
        m_transforms.addElement(new int[] { type, authMethod, encryption, hashAlgorithm, keySize, lifeSize });
        return m_transforms.size() - 1;
    }
}
