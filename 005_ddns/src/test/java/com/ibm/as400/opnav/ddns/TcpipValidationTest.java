/*
 * Checks the name, zone-membership, address, port and instance-name rules of TcpipValidation, plus
 * DDNSUtility.stripFQDNFrom, one assertion per case.
 */
package com.ibm.as400.opnav.ddns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks of names, addresses and ports. */
public class TcpipValidationTest
{
  @Test
  public void namesAndZones()
  {
    // Underscores and a leading wildcard are allowed in general names but not in host names, which
    // also refuse a label starting with a hyphen; the empty label in a..example.com is refused.
    assertTrue(TcpipValidation.IsValidFQTcpipName("_http._tcp.example.com."));
    assertTrue(TcpipValidation.IsValidFQTcpipName("*.example.com"));
    assertFalse(TcpipValidation.IsValidFQTcpipHostName("_http.example.com"));
    assertFalse(TcpipValidation.IsValidFQTcpipHostName("-a.example.com"));
    assertFalse(TcpipValidation.IsValidFQTcpipName("a..example.com"));
    // Membership ignores case and the trailing dot and matches whole labels, so badexample.com is
    // not in example.com.
    assertTrue(TcpipValidation.isNameInZone("FTP.Example.com", "example.com."));
    assertTrue(TcpipValidation.isNameInZone("example.com.", "example.com"));
    assertFalse(TcpipValidation.isNameInZone("badexample.com", "example.com"));
    // stripFQDNFrom gives the relative name, @ for the zone itself, and leaves a name outside the
    // zone fully qualified.
    assertEquals("www", DDNSUtility.stripFQDNFrom("example.com.", "www.EXAMPLE.com."));
    assertEquals("@", DDNSUtility.stripFQDNFrom("example.com", "example.com."));
    assertEquals("www.other.org.", DDNSUtility.stripFQDNFrom("example.com.", "www.other.org."));
  }

  @Test
  public void addressesAndPorts()
  {
    // IPv4 needs four octets of 0 to 255; IPv6 allows one :: and a dotted IPv4 tail, and seven
    // groups without :: are refused.
    assertTrue(TcpipValidation.IsValidTcpipAddr("10.1.1.1"));
    assertFalse(TcpipValidation.IsValidTcpipAddr("10.1.1.256"));
    assertFalse(TcpipValidation.IsValidTcpipAddr("10.1.1"));
    assertTrue(TcpipValidation.IsValidTcpipAddr("2001:db8::1"));
    assertTrue(TcpipValidation.IsValidTcpipAddr("::ffff:10.1.1.1"));
    assertFalse(TcpipValidation.IsValidTcpipAddr("2001::db8::1"));
    assertFalse(TcpipValidation.IsValidTcpipAddr("1:2:3:4:5:6:7"));
    // Valid ports run from 1 to 65535.
    assertTrue(TcpipValidation.IsValidPortNumber("953"));
    assertFalse(TcpipValidation.IsValidPortNumber("0"));
    assertFalse(TcpipValidation.IsValidPortNumber("65536"));
    // Instance names may hold hyphens and dots but may not start with a dot.
    assertTrue(TcpipValidation.isValidInstanceName("ns-1.example"));
    assertFalse(TcpipValidation.isValidInstanceName(".ns"));
  }
}
