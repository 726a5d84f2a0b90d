package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.ActionDescriptor;

/**
 * The actions of the DNS window. Each action is named by its id, which the window hands to the
 * selected node's handleAction:
 *   0 properties, 1 new primary zone, 2 new secondary zone, 13 start server, 14 stop server,
 *   15 update server, 16 delete, 17 explore, 18 import zone, 20 disable zone, 21 enable zone,
 *   24 new stub zone, 25 new forward zone, 26 new view, 27 move view up, 28 move view down.
 * The window does 13, 14, 15 and 17 itself.
 */
public class UIActionHandler
{
  public static final int PROPERTIES = 0;
  public static final int NEW_PRIMARY_ZONE = 1;
  public static final int NEW_SECONDARY_ZONE = 2;
  public static final int START_SERVER = 13;
  public static final int STOP_SERVER = 14;
  public static final int UPDATE_SERVER = 15;
  public static final int DELETE = 16;
  public static final int EXPLORE = 17;
  public static final int IMPORT_ZONE = 18;
  public static final int DISABLE_ZONE = 20;
  public static final int ENABLE_ZONE = 21;
  public static final int NEW_STUB_ZONE = 24;
  public static final int NEW_FORWARD_ZONE = 25;
  public static final int NEW_VIEW = 26;
  public static final int MOVE_VIEW_UP = 27;
  public static final int MOVE_VIEW_DOWN = 28;

  private ICciContext m_context;

  public UIActionHandler(ICciContext context)
  {
    m_context = context;
  }

  /** A new descriptor of the action with this id each time, so a menu may drop its image. */
  public ActionDescriptor getAction(int id)
  {
    ActionDescriptor a = new ActionDescriptor(String.valueOf(id),
      MRILoader.getString(MRILoader.DDNSCMN, "IDS_ACTION_" + id, m_context));
    a.setImageSrc("com/ibm/as400/opnav/ddns/image/action" + id + ".gif");
    return a;
  }

  /** The id of an action of this handler. */
  public static int getActionId(ActionDescriptor action)
  {
    return Integer.parseInt(action.getName());
  }

  public ActionDescriptor getExploreAction() { return getAction(EXPLORE); }
  public ActionDescriptor getDeleteAction() { return getAction(DELETE); }
  public ActionDescriptor getPropertiesAction() { return getAction(PROPERTIES); }
  public ActionDescriptor getServerStartAction() { return getAction(START_SERVER); }
  public ActionDescriptor getServerStopAction() { return getAction(STOP_SERVER); }
  public ActionDescriptor getServerUpdateAction() { return getAction(UPDATE_SERVER); }
  public ActionDescriptor getImportZoneAction() { return getAction(IMPORT_ZONE); }
  public ActionDescriptor getNewPrimaryZoneAction() { return getAction(NEW_PRIMARY_ZONE); }
  public ActionDescriptor getNewSecondaryZoneAction() { return getAction(NEW_SECONDARY_ZONE); }
  /** The menus name the stub zone action so. */
  public ActionDescriptor getNewSecondaryChildZoneAction() { return getAction(NEW_STUB_ZONE); }
  public ActionDescriptor getNewForwardTypeZoneAction() { return getAction(NEW_FORWARD_ZONE); }
  public ActionDescriptor getEnableZoneAction() { return getAction(ENABLE_ZONE); }
  public ActionDescriptor getDisableZoneAction() { return getAction(DISABLE_ZONE); }
  public ActionDescriptor getNewViewAction() { return getAction(NEW_VIEW); }
}
