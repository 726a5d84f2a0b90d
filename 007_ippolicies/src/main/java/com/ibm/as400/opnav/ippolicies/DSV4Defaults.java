/*
 * Holds the VPN defaults record as public fields plus setters that track whether a value was
 * edited. Each setter routes through changed, which sets a flag only when the new value differs;
 * assigning a public field directly bypasses that tracking. getClone gives an independent copy
 * whose flag starts clear, so edits made to the copy show up in its hasChanged and leave the
 * source untouched. The three limits of each security association lifetime live in nested SaLife
 * objects, of which the setters touch only the initial value.
 */
package com.ibm.as400.opnav.ippolicies;

/**
 * The VPN defaults record (database item 20) as the qtovwrkp2DefaultsG / qtovwrkp1Defaults
 * programs carry it. The setters mark the record changed when a value really differs.
 */
public class DSV4Defaults
{
    /**
     * Initial value, minimum and maximum responder value of one security association lifetime.
     */
    public static class SaLife
    {
        public int m_initLife = 0;
        public int m_respMinLife = 0;
        public int m_respMaxLife = 0;

        /**
         * Field-by-field copy so that a clone's lifetimes never share a SaLife with the original;
         * without it a setter on the clone would also alter the source.
         */
        SaLife copy()
        {
            SaLife s = new SaLife();
            s.m_initLife = m_initLife;
            s.m_respMinLife = m_respMinLife;
            s.m_respMaxLife = m_respMaxLife;
            return s;
        }

        public String toString()
        {
            return m_initLife + "/" + m_respMinLife + "/" + m_respMaxLife;
        }
    }

    public String m_name = "";
    public String m_description = "";
    public int    m_defaultLevel = 0;
    public int    m_initMode = 0;
    public int    m_respMode = 0;
    public int    m_pfs = 0;
    public SaLife m_p1SaLifeTime = new SaLife();   // key (phase 1) lifetime, minutes
    public SaLife m_p1SaLifeSize = new SaLife();
    public SaLife m_p2SaLifeTime = new SaLife();   // data (phase 2) key lifetime, minutes
    public SaLife m_p2SaLifeSize = new SaLife();   // data key life size, kilobytes
    public int    m_connLifeTime = 0;
    public int    m_connLifeSize = 0;
    public int    m_monitorRefresh = 1;
    /** The Diffie-Hellman group; the defaults record has no field for it, so it is not sent. */
    public int    m_dhGroup = 1;

    private boolean m_recordExists = true;
    /**
     * Private and cleared by no method, so once a setter changes a value the record stays marked
     * changed for the rest of the object's life.
     */
    private boolean m_hasChanged = false;

    /**
     * Returns a copy that has not changed.
     */
    public DSV4Defaults getClone()
    {
        DSV4Defaults d = new DSV4Defaults();
        d.m_name = m_name;
        d.m_description = m_description;
        d.m_defaultLevel = m_defaultLevel;
        d.m_initMode = m_initMode;
        d.m_respMode = m_respMode;
        d.m_pfs = m_pfs;
        d.m_p1SaLifeTime = m_p1SaLifeTime.copy();
        d.m_p1SaLifeSize = m_p1SaLifeSize.copy();
        d.m_p2SaLifeTime = m_p2SaLifeTime.copy();
        d.m_p2SaLifeSize = m_p2SaLifeSize.copy();
        d.m_connLifeTime = m_connLifeTime;
        d.m_connLifeSize = m_connLifeSize;
        d.m_monitorRefresh = m_monitorRefresh;
        d.m_dhGroup = m_dhGroup;
        // The existence flag is carried over, while m_hasChanged stays at its initial false in the
        // new object.
        d.m_recordExists = m_recordExists;
        return d;
    }

    /**
     * Always returns newValue so callers can assign it unconditionally; for example, with m_pfs at
     * 2, setPFS(2) leaves the flag clear and setPFS(3) sets it.
     */
    private int changed(int oldValue, int newValue)
    {
        if (oldValue != newValue)
            m_hasChanged = true;
        return newValue;
    }

    public int getDefaultLevel() { return m_defaultLevel; }
    public void setDefaultLevel(int level) { m_defaultLevel = changed(m_defaultLevel, level); }

    public int getPFS() { return m_pfs; }
    public void setPFS(int pfs) { m_pfs = changed(m_pfs, pfs); }

    public int getDHGroup() { return m_dhGroup; }
    public void setDHGroup(int group) { m_dhGroup = changed(m_dhGroup, group); }

    public int getInitMode() { return m_initMode; }
    public void setInitMode(int mode) { m_initMode = changed(m_initMode, mode); }

    public int getKeySessionLifetime() { return m_p1SaLifeTime.m_initLife; }
    /**
     * Only the initial value of the phase 1 time lifetime is exposed here; the responder minimum
     * and maximum keep whatever was loaded into the fields.
     */
    public void setKeySessionLifetime(int lifetime) { m_p1SaLifeTime.m_initLife = changed(m_p1SaLifeTime.m_initLife, lifetime); }

    public int getKeyLifetime() { return m_p2SaLifeTime.m_initLife; }
    public void setKeyLifetime(int lifetime) { m_p2SaLifeTime.m_initLife = changed(m_p2SaLifeTime.m_initLife, lifetime); }

    public int getKeyLifetimeExpireSize() { return m_p2SaLifeSize.m_initLife; }
    public void setKeyLifetimeExpireSize(int size) { m_p2SaLifeSize.m_initLife = changed(m_p2SaLifeSize.m_initLife, size); }

    public int getConnLifetime() { return m_connLifeTime; }
    public void setConnLifetime(int lifetime) { m_connLifeTime = changed(m_connLifeTime, lifetime); }

    public void setRecordExists(boolean exists) { m_recordExists = exists; }
    public boolean recordExists() { return m_recordExists; }

    public boolean hasChanged() { return m_hasChanged; }

    /**
     * Leaves out the name, description, Diffie-Hellman group and changed flag.
     */
    public String toString()
    {
        return "level=" + m_defaultLevel + " initMode=" + m_initMode + " respMode=" + m_respMode + " pfs=" + m_pfs
            + " p1Time=" + m_p1SaLifeTime + " p1Size=" + m_p1SaLifeSize + " p2Time=" + m_p2SaLifeTime
            + " p2Size=" + m_p2SaLifeSize + " connTime=" + m_connLifeTime + " connSize=" + m_connLifeSize
            + " refresh=" + m_monitorRefresh + " exists=" + m_recordExists;
    }
}
