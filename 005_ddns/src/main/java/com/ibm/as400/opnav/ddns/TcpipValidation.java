package com.ibm.as400.opnav.ddns;

/**
 * Checks of names, addresses and numbers typed into the DNS panels.
 */
public class TcpipValidation
{
  /**
   * A domain name: labels of 1 to 63 letters, digits, hyphens or underscores, not starting or
   * ending with a hyphen, joined by dots, at most 255 characters; a trailing dot is allowed and the
   * first label may be the wildcard "*".
   */
  public static boolean IsValidFQTcpipName(String s)
  {
    return isValidName(s, true);
  }

  /**
   * A host name: as IsValidFQTcpipName, but only letters, digits and hyphens, and no wildcard.
   */
  public static boolean IsValidFQTcpipHostName(String s)
  {
    return isValidName(s, false);
  }

  private static boolean isValidName(String s, boolean anyName)
  {
    if (s == null)
      return false;
    String name = s.trim();
    if (name.endsWith("."))
      name = name.substring(0, name.length() - 1);
    if (name.length() == 0 || name.length() > 255)
      return false;
    String[] labels = name.split("\\.", -1);
    for (int i = 0; i < labels.length; i++)
    {
      String label = labels[i];
      if (label.length() == 0 || label.length() > 63)
        return false;
      if (anyName && i == 0 && label.equals("*"))
        continue;
      if (label.startsWith("-") || label.endsWith("-"))
        return false;
      for (int j = 0; j < label.length(); j++)
      {
        char c = label.charAt(j);
        boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-'
                     || (anyName && c == '_');
        if (!ok)
          return false;
      }
    }
    return true;
  }

  /**
   * True when name is the zone itself or a name below it ("www.example.com" is in
   * "example.com."). Case and trailing dots are ignored.
   */
  public static boolean isNameInZone(String name, String zone)
  {
    if (name == null || zone == null || name.trim().length() == 0)
      return false;
    String n = DDNSUtility.withDot(name).toLowerCase();
    String z = DDNSUtility.withDot(zone).toLowerCase();
    return z.equals(".") || n.equals(z) || n.endsWith("." + z);
  }

  /**
   * An IPv4 address in dotted decimal (four numbers 0 to 255) or an IPv6 address.
   */
  public static boolean IsValidTcpipAddr(String s)
  {
    if (s == null)
      return false;
    String a = s.trim();
    return a.indexOf(':') >= 0 ? isIPv6(a) : isIPv4(a);
  }

  static boolean isIPv4(String a)
  {
    String[] parts = a.split("\\.", -1);
    if (parts.length != 4)
      return false;
    for (int i = 0; i < 4; i++)
    {
      if (parts[i].length() == 0 || parts[i].length() > 3)
        return false;
      for (int j = 0; j < parts[i].length(); j++)
        if (!Character.isDigit(parts[i].charAt(j)))
          return false;
      if (Integer.parseInt(parts[i]) > 255)
        return false;
    }
    return true;
  }

  static boolean isIPv6(String a)
  {
    int dcolon = a.indexOf("::");
    if (dcolon >= 0 && a.indexOf("::", dcolon + 1) >= 0)
      return false;
    String[] groups = a.split(":", -1);
    int count = 0;
    for (int i = 0; i < groups.length; i++)
    {
      String g = groups[i];
      if (g.length() == 0 && ((i == 0 && !a.startsWith("::")) || (i == groups.length - 1 && !a.endsWith("::"))))
        return false;
      if (g.length() == 0)
        continue;
      if (i == groups.length - 1 && g.indexOf('.') >= 0)
      {
        // an IPv4 tail counts as two groups
        if (!isIPv4(g))
          return false;
        count += 2;
        continue;
      }
      if (g.length() > 4)
        return false;
      for (int j = 0; j < g.length(); j++)
        if (Character.digit(g.charAt(j), 16) < 0)
          return false;
      count++;
    }
    if (dcolon < 0)
    {
      // no empty groups allowed without "::"
      for (int i = 0; i < groups.length; i++)
        if (groups[i].length() == 0)
          return false;
      return count == 8;
    }
    return count < 8;
  }

  /**
   * A port number from 1 to 65535.
   */
  public static boolean IsValidPortNumber(String s)
  {
    if (s == null)
      return false;
    try
    {
      int port = Integer.parseInt(s.trim());
      return port >= 1 && port <= 65535;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  /**
   * A name server name of 1 to 32 letters, digits, periods, hyphens or underscores, starting with a
   * letter or digit.
   */
  public static boolean isValidInstanceName(String s)
  {
    if (s == null)
      return false;
    String n = s.trim();
    if (n.length() == 0 || n.length() > 32 || !Character.isLetterOrDigit(n.charAt(0)))
      return false;
    for (int i = 0; i < n.length(); i++)
    {
      char c = n.charAt(i);
      if (!(Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_'))
        return false;
    }
    return true;
  }
}
