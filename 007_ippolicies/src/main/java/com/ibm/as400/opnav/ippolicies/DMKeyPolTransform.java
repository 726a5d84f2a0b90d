package com.ibm.as400.opnav.ippolicies;

/**
 * Data model of the transforms of a key (IKE) policy. Lifetimes are in minutes.
 */
public interface DMKeyPolTransform
{
    boolean supportsRSASig();
    void createNewTransform(int authMethod, int hashAlg, int encAlg, int dhGroup, int lifetimeMinutes);
    void updateTransformAt(int index, int authMethod, int hashAlg, int encAlg, int dhGroup, int lifetimeMinutes);
    int getTransformAuthMethod(int index);
    int getTransformHashAlg(int index);
    int getTransformEncryptionAlg(int index);
    int getTransformDHGroup(int index);
    int getTransformSessionLifetime(int index);
}
