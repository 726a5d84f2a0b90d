/*
 * Tree and table node for a forward-type zone, a leaf with no children and no table of its own. It
 * looks up its Zone by name once, in the constructor. Its row, icon and menu follow the zone's
 * disabled flag, and handleAction edits the zone's properties, toggles the zone, or deletes it
 * from the configuration and the tree.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.TaskMessage;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * A forward-type zone (queries for it go to its forwarders) in a zones folder. A leaf.
 */
public class UINodeForwardTypeZone extends UIDNSItem implements DNSTreeItemInterface
{
  private Zone m_zone;
  private String m_strFQDN;

  public UINodeForwardTypeZone(DNSConfiguration config, String fqdn, DNSTreeItemInterface parent)
  {
    m_Configuration = config;
    m_strFQDN = fqdn;
    setParent(parent);
    // Null when the configuration holds no zone of this name; getFQDN then falls back to the name
    // passed in.
    m_zone = config.getZoneByFQDN(fqdn);
  }

  public String getIcon(boolean expanded)
  {
    return m_zone.isDisabled() ? "com/ibm/as400/opnav/ddns/image/dns5007.gif" : "com/ibm/as400/opnav/ddns/image/dns5006.gif";
  }

  public String getDescription()
  {
    return MRILoader.getString(MRILoader.DDNSCMN, "IDS_FORWARD", m_Configuration.getContext());
  }

  public String toString()
  {
    return getDescription() + " " + getFQDN();
  }

  public String getFQDN()
  {
    return m_zone == null ? m_strFQDN : m_zone.getFQDN();
  }

  public Vector toTableVector()
  {
    Vector row = new Vector(2);
    row.addElement(new UIZoneTableCol(getIcon(false), getFQDN()));
    row.addElement(getDescription());
    return row;
  }

  /**
   * As a leaf it has no children and an empty table, so exploring shows nothing; the default
   * action opens the properties.
   */
  public int getChildCount() { return 0; }
  public DNSTreeItemInterface getChild(int i) { return null; }
  public Vector getChildren() { return new Vector(); }
  public String[] getDisplayColumnHeaders() { return new String[] { " " }; }
  public int getItemCount() { return 0; }
  public UIDNSBeanInterface getItem(int row, UITableManager table) { return null; }
  public Vector getRow(int row) { return new Vector(0); }
  public Vector getTableVector() { return new Vector(); }
  public Vector getRecordsTableVector() { return null; }
  public String getContainerDescription() { return ""; }
  public int getDefaultAction() { return UIActionHandler.PROPERTIES; }

  public int[] queryActionsSupported()
  {
    // The first entry follows the server state and the second the zone state, so the menu offers
    // whichever of start/stop and enable/disable applies.
    return new int[] { m_Configuration.serverIsUp() ? UIActionHandler.STOP_SERVER : UIActionHandler.START_SERVER,
                       m_zone.isDisabled() ? UIActionHandler.ENABLE_ZONE : UIActionHandler.DISABLE_ZONE, UIActionHandler.DELETE, UIActionHandler.PROPERTIES };
  }

  public ActionDescriptor showContextMenu(UIDNSMainPanel panel, boolean wantImages)
  {
    UIContextMenu menu = new UIContextMenu();
    menu.add(m_zone.isDisabled() ? panel.handler.getEnableZoneAction() : panel.handler.getDisableZoneAction());
    menu.add(panel.handler.getDeleteAction());
    menu.addSeparator();
    ActionDescriptor a = menu.add(panel.handler.getPropertiesAction());
    a.setDefault(true);
    // Without images, every action's image is cleared, so the menu shows text only.
    if (!wantImages)
    {
      Vector v = menu.getActions();
      for (int i = 0; i < v.size(); i++)
        ((ActionDescriptor) v.elementAt(i)).setImageSrc(null);
    }
    return menu.show();
  }

  /** 0 the zone's property sheet, 16 delete, 20 disable, 21 enable. */
  public boolean handleAction(int actionId, UIDNSMainPanel panel)
  {
    if (actionId == UIActionHandler.PROPERTIES)
    {
      // A non-zero return means the sheet was not confirmed: there is no refresh, and the method
      // returns false.
      if (new UISecondaryZonePropertySheetBean(panel, m_zone, m_Configuration).launchPropertySheet() != 0)
        return false;
    }
    else if (actionId == UIActionHandler.DELETE)
    {
      String[] opts = { MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_YES", m_Configuration.getContext()),
                        MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_NO", m_Configuration.getContext()) };
      TaskMessage tm = new TaskMessage(panel.getFrame(),
        MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN, "IDS_DELETE_CONFIRMWITHSUB", m_Configuration.getContext()), new Object[] { toString() }),
        MRILoader.getString(MRILoader.DDNSCMN, "IDS_TITLE_DIALOG_CONFIRMDELETE", m_Configuration.getContext()), 4, opts, opts[1]);
      // The default button is No; only a return of 0, the first option (Yes), goes on to the
      // delete.
      if (tm.invoke() != 0)
        return false;
      // The zone is removed from the configuration first, then from the parent's children, then
      // from the visible tree and table, so the three stay in step.
      m_Configuration.removeZone(m_zone.getFQDN());
      m_Parent.removeChild(this);
      panel.removeChildFromTreeAndTable(this);
      return true;
    }
    else if (actionId == UIActionHandler.DISABLE_ZONE || actionId == UIActionHandler.ENABLE_ZONE)
      m_zone.isDisabled(actionId == UIActionHandler.DISABLE_ZONE);
    else
      return false;
    panel.refreshTreeAndTableItems(toTableVector());
    return true;
  }
}
