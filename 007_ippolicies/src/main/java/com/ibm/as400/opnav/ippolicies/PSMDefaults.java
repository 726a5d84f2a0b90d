/*
 * Presents a DMDefaults back end to the UI framework as a data bean, with no values of its own.
 * Each property getter and setter passes straight to the back end, load asks it for the working
 * copy, and save writes through it. So whatever else holds the same DMDefaults sees the dialog's
 * edits at once, and save writes them. The save path turns the back end's PlatformException into
 * IllegalUserDataException.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.util.api.PlatformException;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;

/**
 * Data bean of the VPN defaults dialog (panel IDD_VPNDEFAULTS) over the system's defaults.
 */
public class PSMDefaults implements DataBean
{
    /**
     * Must not be null: every method dereferences it without a check.
     */
    private DMDefaults m_backEnd;

    public PSMDefaults(DMDefaults backEnd)
    {
        m_backEnd = backEnd;
    }

    /**
     * No capabilities are reported, and verifyChanges accepts every entry, so no value is checked
     * at this layer before save.
     */
    public Capabilities getCapabilities() { return null; }
    public void verifyChanges() throws IllegalUserDataException { }

    /** Reads the defaults from the system into the working copy. */
    public void load()
    {
        // Only loadDuplicateDefaults is called, so the back end should already have read the
        // system record, as VPNToolkit.getSystemDefaults does on first use.
        m_backEnd.loadDuplicateDefaults();
    }

    /** Writes the defaults when they changed; a failure keeps the dialog open with its message. */
    public void save()
    {
        try
        {
            m_backEnd.save();
        }
        catch (PlatformException e)
        {
            // Thrown without a throws clause, so it is unchecked. The platform's localized message
            // becomes the user-data error text.
            throw new IllegalUserDataException(e.getLocalizedMessage());
        }
    }

    /**
     * The int codes go through untouched: no translation, default or range check happens here.
     */
    public int getDefaultSecurityLevel() { return m_backEnd.getDefaultSecurityLevel(); }
    public void setDefaultSecurityLevel(int level) { m_backEnd.setDefaultSecurityLevel(level); }
    public int getPerfectForwardSecrecy() { return m_backEnd.getPerfectForwardSecrecy(); }
    public void setPerfectForwardSecrecy(int pfs) { m_backEnd.setPerfectForwardSecrecy(pfs); }
    public int getDHGroup() { return m_backEnd.getDHGroup(); }
    public void setDHGroup(int group) { m_backEnd.setDHGroup(group); }
    public int getIdentityProtection() { return m_backEnd.getIdentityProtection(); }
    public void setIdentityProtection(int protection) { m_backEnd.setIdentityProtection(protection); }
    public int getKeySessionLifetime() { return m_backEnd.getKeySessionLifetime(); }
    public void setKeySessionLifetime(int lifetime) { m_backEnd.setKeySessionLifetime(lifetime); }
    public int getKeyLifetime() { return m_backEnd.getKeyLifetime(); }
    public void setKeyLifetime(int lifetime) { m_backEnd.setKeyLifetime(lifetime); }
    public int getKeyLifetimeExpireSize() { return m_backEnd.getKeyLifetimeExpireSize(); }
    public void setKeyLifetimeExpireSize(int size) { m_backEnd.setKeyLifetimeExpireSize(size); }
    public int getConnLifetime() { return m_backEnd.getConnLifetime(); }
    public void setConnLifetime(int lifetime) { m_backEnd.setConnLifetime(lifetime); }
}
