package com.ibm.as400.opnav.ddns;

/**
 * Test helper run in a separate JVM (its working directory and environment matter):
 * "wks" loads the services and protocols tables from the working directory and prints them;
 * "local" reads the local name server's configuration (under the ETC environment variable),
 * adds a host record and writes it back.
 */
public class DDNSJobMain
{
  public static void main(String[] args) throws Exception
  {
    if (args[0].equals("wks"))
    {
      WKSPorts.getData();
      WKSPorts.getProtocol();
      System.out.println("tcp " + WKSPorts.m_vServiceTCP.size() + " udp " + WKSPorts.m_vServiceUDP.size()
                         + " protocols " + WKSPorts.m_vProtocol.size());
      System.out.println("domain/tcp " + String.join("|", (String[]) WKSPorts.m_vTCPServices.get("domain")));
    }
    else
    {
      ServerLocal server = new ServerLocal();
      System.out.println("conf " + server.getCfg81FilePath());
      System.out.println("rndc " + server.getRNDCFilePath());
      DNSConfiguration config = new DNSConfiguration(server, null);
      config.load();
      Zone zone = config.getZoneByFQDN(config.getForwardMasterZoneFQDNs()[0]);
      System.out.println("zone " + zone.getFQDN() + " errors " + config.getFirstNameServer().getErrorVector());
      RRParser parser = new RRParser(zone.getFQDN(), null);
      parser.parse("added IN A 10.3.3.3", true);
      zone.storeRR(parser);
      config.save();
    }
  }
}
