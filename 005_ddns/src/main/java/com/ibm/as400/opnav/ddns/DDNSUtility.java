package com.ibm.as400.opnav.ddns;

import com.ibm.as400.access.Trace;
import com.ibm.as400.opnav.netstat.Toolkit;

/**
 * Trace helpers and name helpers shared by the DNS classes.
 */
public class DDNSUtility
{
  /**
   * Writes a trace message when Toolkit.debugFlag is on.
   */
  public static void debug(String s)
  {
    if (Toolkit.debugFlag)
      Trace.log(Trace.INFORMATION, s);
  }

  public static void logError(Throwable t)
  {
    Trace.log(Trace.ERROR, t);
  }

  /**
   * Returns fqdn relative to zoneFQDN: "www.example.com." in zone "example.com." gives "www".
   * The zone's own name gives "@". A name outside the zone is returned unchanged. Case and a
   * trailing dot on either name are ignored when comparing.
   */
  public static String stripFQDNFrom(String zoneFQDN, String fqdn)
  {
    if (zoneFQDN == null || fqdn == null)
      return fqdn;
    String zone = withDot(zoneFQDN).toLowerCase();
    String name = withDot(fqdn);
    if (name.equalsIgnoreCase(zone))
      return "@";
    if (zone.equals("."))
      return name.substring(0, name.length() - 1);
    if (name.toLowerCase().endsWith("." + zone))
      return name.substring(0, name.length() - zone.length() - 1);
    return fqdn;
  }

  /**
   * The name with exactly one trailing dot ("" gives ".").
   */
  static String withDot(String name)
  {
    String s = name.trim();
    while (s.endsWith(".") && s.length() > 1)
      s = s.substring(0, s.length() - 1);
    if (s.equals("."))
      return s;
    return s + ".";
  }

  /**
   * The name without its trailing dot (the root "." stays ".").
   */
  static String withoutDot(String name)
  {
    String s = withDot(name);
    return s.equals(".") ? s : s.substring(0, s.length() - 1);
  }
}
