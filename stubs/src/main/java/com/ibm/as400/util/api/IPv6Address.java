// Stand-in for the console's server utility API: IPv6 address text and bytes.
package com.ibm.as400.util.api;

public class IPv6Address
{
    /**
     * The full form of an IPv6 address: eight groups of four hex digits (:: expanded, an IPv4
     * tail converted).
     * @exception IllegalArgumentException when the text is not an IPv6 address
     */
    public static String expand(String address)
    {
        int[] groups = parse(address);
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < 8; i++)
            b.append(i > 0 ? ":" : "").append(String.format("%04X", groups[i]));
        return b.toString();
    }

    /** The 16 bytes of an IPv6 address. */
    public static byte[] toByteArray(String address)
    {
        int[] groups = parse(address);
        byte[] b = new byte[16];
        for (int i = 0; i < 8; i++)
        {
            b[2 * i] = (byte) (groups[i] >> 8);
            b[2 * i + 1] = (byte) groups[i];
        }
        return b;
    }

    private static int[] parse(String address)
    {
        String s = address == null ? "" : address.trim();
        int dbl = s.indexOf("::");
        if (dbl != s.lastIndexOf("::") || s.length() == 0)
            throw bad(address);
        String[] head = dbl < 0 ? s.split(":", -1) : s.substring(0, dbl).length() == 0 ? new String[0] : s.substring(0, dbl).split(":", -1);
        String[] tail = dbl < 0 ? new String[0] : s.substring(dbl + 2).length() == 0 ? new String[0] : s.substring(dbl + 2).split(":", -1);
        int[] groups = new int[8];
        int n = 0;
        int[] headGroups = groups(head, address);
        int[] tailGroups = groups(tail, address);
        if (dbl < 0 ? headGroups.length != 8 : headGroups.length + tailGroups.length > 7)
            throw bad(address);
        for (int i = 0; i < headGroups.length; i++)
            groups[n++] = headGroups[i];
        n = 8 - tailGroups.length;
        for (int i = 0; i < tailGroups.length; i++)
            groups[n++] = tailGroups[i];
        return groups;
    }

    /** The 16-bit groups of the parts; a dotted IPv4 last part gives two. */
    private static int[] groups(String[] parts, String address)
    {
        int count = parts.length;
        boolean ipv4 = count > 0 && parts[count - 1].indexOf('.') >= 0;
        int[] g = new int[ipv4 ? count + 1 : count];
        for (int i = 0; i < count; i++)
        {
            if (ipv4 && i == count - 1)
            {
                String[] d = parts[i].split("\\.", -1);
                if (d.length != 4)
                    throw bad(address);
                int[] o = new int[4];
                for (int k = 0; k < 4; k++)
                {
                    if (!d[k].matches("[0-9]{1,3}") || Integer.parseInt(d[k]) > 255)
                        throw bad(address);
                    o[k] = Integer.parseInt(d[k]);
                }
                g[i] = o[0] << 8 | o[1];
                g[i + 1] = o[2] << 8 | o[3];
            }
            else if (parts[i].matches("[0-9A-Fa-f]{1,4}"))
                g[i] = Integer.parseInt(parts[i], 16);
            else
                throw bad(address);
        }
        return g;
    }

    private static IllegalArgumentException bad(String address)
    {
        return new IllegalArgumentException("Not a valid IPv6 address: " + address);
    }
}
