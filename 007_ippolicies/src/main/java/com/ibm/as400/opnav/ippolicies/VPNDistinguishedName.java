/*
 * Holds a distinguished name both as DER bytes and as separate CN, up to five OU, O, L, ST and C
 * values, and keeps the two in step lazily. Setting the bytes does not touch the parts, so they
 * stay stale until decode runs. Setting any part raises a flag, and the next getEncoded rebuilds
 * the bytes through X500Principal from the parts joined in RFC 2253 order. Attribute types other
 * than these six, and any OU beyond the fifth, are dropped by decode and so lost on the next
 * re-encode.
 */
package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.util.api.PlatformException;
import java.util.List;
import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

/**
 * A distinguished name identifier (type 9): its encoded (DER) form and its parts. decode fills the
 * parts from the encoded form; after a part is set, getEncoded encodes the parts again.
 */
public class VPNDistinguishedName
{
    /**
     * Empty array, never null, when no name is held. getEncoded hands out this array itself, not a
     * copy.
     */
    private byte[] m_encoded = new byte[0];
    /**
     * Set by every part setter, cleared whenever the bytes are replaced or rebuilt.
     */
    private boolean m_partsChanged = false;
    private String m_commonName = "";
    /**
     * Always five slots, matching setOrgUnit1 to setOrgUnit5. decode swaps in a new five-slot
     * array rather than resizing.
     */
    private String[] m_orgUnits = { "", "", "", "", "" };
    private String m_org = "";
    private String m_locality = "";
    private String m_state = "";
    private String m_country = "";

    public VPNDistinguishedName()
    {
    }

    public VPNDistinguishedName(byte[] encoded)
    {
        setEncoded(encoded);
    }

    public void setEncoded(byte[] encoded)
    {
        // Null is stored as an empty array. Clearing the flag means a part edited earlier is
        // discarded in favour of these bytes.
        m_encoded = encoded == null ? new byte[0] : encoded;
        m_partsChanged = false;
    }

    public byte[] getEncoded()
    {
        if (m_partsChanged)
        {
            String name = join(",");
            // With every part empty the bytes become an empty array instead of an encoded empty
            // name.
            m_encoded = name.length() == 0 ? new byte[0] : new X500Principal(name).getEncoded();
            m_partsChanged = false;
        }
        return m_encoded;
    }

    /**
     * Fills the parts from the encoded form.
     * @exception PlatformException when the encoded form is not a distinguished name
     */
    public void decode(AS400 system) throws PlatformException
    {
        // Parts are gathered in locals and copied to the fields only after the whole name is
        // parsed. A PlatformException therefore leaves the previous parts as they were.
        String cn = "", o = "", l = "", st = "", c = "";
        String[] ou = { "", "", "", "", "" };
        int ous = 0;
        try
        {
            // X500Principal rejects bytes that are not a DER name with IllegalArgumentException,
            // and LdapName can throw InvalidNameException; both catches turn these into
            // PlatformException.
            List rdns = new LdapName(new X500Principal(m_encoded).getName(X500Principal.RFC2253)).getRdns();
            // LdapName lists the most significant part first; names are written the other way.
            for (int i = rdns.size() - 1; i >= 0; i--)
            {
                Rdn rdn = (Rdn) rdns.get(i);
                // Types are compared upper-cased, so cn matches CN. For a repeated non-OU type the
                // rightmost one in the RFC 2253 string wins, because the loop ends at index 0.
                String type = rdn.getType().toUpperCase();
                String value = String.valueOf(rdn.getValue());
                // Example: CN=gw1,OU=x,OU=y,O=z fills ou[0]=x and ou[1]=y, and join writes them
                // back in that same order.
                if (type.equals("CN")) cn = value;
                else if (type.equals("OU") && ous < 5) ou[ous++] = value;
                else if (type.equals("O")) o = value;
                else if (type.equals("L")) l = value;
                else if (type.equals("ST")) st = value;
                else if (type.equals("C")) c = value;
            }
        }
        catch (IllegalArgumentException e)
        {
            throw new PlatformException("Not a distinguished name: " + e.getMessage());
        }
        catch (InvalidNameException e)
        {
            throw new PlatformException("Not a distinguished name: " + e.getMessage());
        }
        m_commonName = cn;
        m_orgUnits = ou;
        m_org = o;
        m_locality = l;
        m_state = st;
        m_country = c;
    }

    /**
     * The parts that are set, as CN=..., OU=..., O=..., L=..., ST=..., C=....
     */
    public String summarize()
    {
        // Reads only the fields, so after setEncoded without decode it still shows the old parts.
        return join(", ");
    }

    /** The parts from the most specific (CN) to the country; RFC 2253 order with ",". */
    private String join(String separator)
    {
        // Example: CN=gw1, first OU Sales, third OU East, C=US, all else empty, gives
        // CN=gw1,OU=Sales,OU=East,C=US. Empty OU slots are skipped, so the gaps close up.
        StringBuffer b = new StringBuffer();
        append(b, "CN", m_commonName, separator);
        for (int i = 0; i < m_orgUnits.length; i++)
            append(b, "OU", m_orgUnits[i], separator);
        append(b, "O", m_org, separator);
        append(b, "L", m_locality, separator);
        append(b, "ST", m_state, separator);
        append(b, "C", m_country, separator);
        return b.toString();
    }

    private static void append(StringBuffer b, String type, String value, String separator)
    {
        // A null or empty value adds nothing, and a separator goes only before a second or later
        // part, so none leads.
        if (value == null || value.length() == 0)
            return;
        if (b.length() > 0)
            b.append(separator);
        // Escaping keeps a value such as a,b as one part when X500Principal parses the joined
        // string.
        b.append(type).append('=').append(Rdn.escapeValue(value));
    }

    private String set(String value)
    {
        // The flag is raised even when the value equals the old one, which forces a re-encode.
        // Null becomes empty.
        m_partsChanged = true;
        return value == null ? "" : value;
    }

    public String getCommonName() { return m_commonName; }
    public void setCommonName(String s) { m_commonName = set(s); }
    public String getOrgUnit1() { return m_orgUnits[0]; }
    public void setOrgUnit1(String s) { m_orgUnits[0] = set(s); }
    public String getOrgUnit2() { return m_orgUnits[1]; }
    public void setOrgUnit2(String s) { m_orgUnits[1] = set(s); }
    public String getOrgUnit3() { return m_orgUnits[2]; }
    public void setOrgUnit3(String s) { m_orgUnits[2] = set(s); }
    public String getOrgUnit4() { return m_orgUnits[3]; }
    public void setOrgUnit4(String s) { m_orgUnits[3] = set(s); }
    public String getOrgUnit5() { return m_orgUnits[4]; }
    public void setOrgUnit5(String s) { m_orgUnits[4] = set(s); }
    public String getOrg() { return m_org; }
    public void setOrg(String s) { m_org = set(s); }
    public String getLocality() { return m_locality; }
    public void setLocality(String s) { m_locality = set(s); }
    public String getState() { return m_state; }
    public void setState(String s) { m_state = set(s); }
    public String getCountry() { return m_country; }
    public void setCountry(String s) { m_country = set(s); }
}
