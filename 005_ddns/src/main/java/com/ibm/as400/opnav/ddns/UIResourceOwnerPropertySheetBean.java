package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Vector;

/**
 * The property sheet of a resource owner (host, alias, child zone ...): its records, one
 * master-file record without the owner name each ("IN A 10.1.1.5", "3600 IN MX 10 mail"),
 * separated by "|" in RECORDS. Page 0 is the owner's name, page 1 its records. On OK every
 * record is checked; then the owner's records are replaced in the zone.
 */
public class UIResourceOwnerPropertySheetBean implements DataBean
{
  private UserTaskManager m_owner;
  private UserTaskManager m_utm;
  private Zone m_zone;
  private RROwner m_rrOwner;
  private Vector m_errors;
  private DNSConfiguration m_Configuration;
  private String m_strRecords;
  private Vector m_parsed = new Vector();   // RRParser of each checked record
  private boolean m_bSaved = false;

  public UIResourceOwnerPropertySheetBean(UserTaskManager owner, Zone zone, RROwner rrOwner, Vector errors, DNSConfiguration config)
  {
    this(owner, zone, rrOwner, errors, config, 0);
  }

  /** startIndex: the record shown first. */
  public UIResourceOwnerPropertySheetBean(UserTaskManager owner, Zone zone, RROwner rrOwner, Vector errors, DNSConfiguration config, int startIndex)
  {
    m_owner = owner;
    m_zone = zone;
    m_rrOwner = rrOwner;
    m_errors = errors;
    m_Configuration = config;
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < rrOwner.m_aacRRContents.length; i++)
    {
      int n = (i + startIndex) % rrOwner.m_aacRRContents.length;
      b.append(b.length() == 0 ? "" : " | ").append(new String(rrOwner.m_aacRRContents[n]));
    }
    m_strRecords = b.toString();
  }

  public int launchPropertySheet()
  {
    return launchPropertySheetAndShowPage(0);
  }

  public int launchPropertySheetAndShowPage(int page)
  {
    try
    {
      m_utm = new UserTaskManager("com.ibm.as400.opnav.ddns.DDNSHOST", "PROPERTIES_RROWNER", new DataBean[] { this }, null, m_owner);
      m_utm.setCaptionText("PROPERTIES_RROWNER", new String(m_rrOwner.m_acFQDN));
      m_utm.initializeDataBeans();
      if (page > 0)
        System.out.println("[PROPERTIES_RROWNER] page " + page);
      m_utm.invoke();
    }
    catch (TaskManagerException e)
    {
      DDNSUtility.logError(e);
    }
    return m_bSaved ? 0 : 2;
  }

  /** The owner as it is in the zone after the sheet. */
  public RROwner getRROwner()
  {
    return m_rrOwner;
  }

  public String getOwnerName()
  {
    return new String(m_rrOwner.m_acFQDN);
  }

  public String getRecords()
  {
    return m_strRecords;
  }

  public void setRecords(String records)
  {
    m_strRecords = records == null ? "" : records;
  }

  public Vector getErrors()
  {
    return m_errors;
  }

  public void load()
  {
  }

  /** Each record must read as a record of the owner. */
  public void verifyChanges() throws IllegalUserDataException
  {
    m_parsed.removeAllElements();
    m_errors.removeAllElements();
    String[] records = m_strRecords.split("\\|");
    for (int i = 0; i < records.length; i++)
    {
      String r = records[i].trim();
      if (r.length() == 0)
        continue;
      RRParser parser = new RRParser(m_zone.getFQDN(), m_Configuration.getContext());
      try
      {
        parser.parse(new String(m_rrOwner.m_acFQDN), r.toCharArray(), true);
      }
      catch (InvalidFileEntryException e)
      {
        m_errors.addElement(e.getLocalizedMessage());
        IllegalUserDataException ex = new IllegalUserDataException(r + ": " + e.getLocalizedMessage());
        ex.setFailingElement("PROPERTIES_RROWNER.RECORDS");
        throw ex;
      }
      m_parsed.addElement(parser);
    }
    if (m_parsed.isEmpty())
    {
      IllegalUserDataException ex = new IllegalUserDataException(MRILoader.getString(MRILoader.DDNSCMN, "IDS_ERROR_NO_RECORDS", m_utm));
      ex.setFailingElement("PROPERTIES_RROWNER.RECORDS");
      throw ex;
    }
  }

  /** Replaces the owner's records in the zone. */
  public void save()
  {
    byte type = m_rrOwner.m_byType;
    m_zone.removeOwner(m_rrOwner);
    for (int i = 0; i < m_parsed.size(); i++)
      m_zone.storeRR((RRParser) m_parsed.elementAt(i));
    RROwner owner = m_zone.getOwner(new String(m_rrOwner.m_acFQDN));
    if (owner != null)
    {
      if (type == RROwner.TYPE_CHILDZONE)
        owner.m_byType = type;
      m_rrOwner = owner;
    }
    m_bSaved = true;
  }

  public Capabilities getCapabilities()
  {
    return null;
  }
}
