package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.util.api.PlatformException;

/**
 * Data model of the server-wide VPN defaults (BEASV4Defaults, BEASV5Defaults). The getSystem
 * methods give the values last read from or written to the system; the others work on the copy
 * that loadDuplicateDefaults makes.
 */
public interface DMDefaults
{
    int getSystemIPSecurityLevel();
    int getSystemKeySessionLifetime();
    int getSystemDHGroup();

    void load() throws PlatformException;
    void loadDuplicateDefaults();
    void save() throws PlatformException;
    int getDefaultSecurityLevel();
    void setDefaultSecurityLevel(int level);
    int getPerfectForwardSecrecy();
    void setPerfectForwardSecrecy(int pfs);
    int getDHGroup();
    void setDHGroup(int group);
    int getIdentityProtection();
    void setIdentityProtection(int protection);
    int getKeySessionLifetime();
    void setKeySessionLifetime(int lifetime);
    int getKeyLifetime();
    void setKeyLifetime(int lifetime);
    int getKeyLifetimeExpireSize();
    void setKeyLifetimeExpireSize(int size);
    int getConnLifetime();
    void setConnLifetime(int lifetime);
}
