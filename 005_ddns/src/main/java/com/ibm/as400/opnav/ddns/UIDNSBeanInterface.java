package com.ibm.as400.opnav.ddns;

/**
 * An item that a row of the DNS window's table stands for: a tree node, or a resource owner shown
 * only in the table (UINodeRROwner). The window hands it the actions the user chooses.
 */
public interface UIDNSBeanInterface
{
  /** The action ids this item offers (see UIActionHandler). */
  int[] queryActionsSupported();

  /** Performs the action; true when something was changed. */
  boolean handleAction(int actionId, UIDNSMainPanel panel);

  /** The action of a double click. */
  int getDefaultAction();
}
