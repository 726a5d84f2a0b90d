/*
 * Mirrors the IPv4 accepted-route handler for the IPv6 table: the same RIPAcceptedRoute class
 * backs its rows. The table, button, type and statement constants are the IPv6 ones. Actions go to
 * the generic handler code unchanged, and the panel setup hides the edit button.
 */
package com.ibm.as400.opnav.omprouted;

import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

public class RIPAcceptedRouteIPv6Handler extends RIPASHandler
{
    /*
     * @see com.ibm.as400.opnav.omprouted.RIPTableHandlerManager#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
     */
    @Override
    public void actionPerformed(TaskActionEvent tae)
    {
        genericActionPerformed(tae);
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPASHandler#getAddID()
     */
    @Override
    public RIPConstant getAddID()
    {
        return RIPConstant.ADD_BUTTON_ACCEPTED_IPV6;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPASHandler#getAddIDCounterpart()
     */
    @Override
    public RIPConstant getAddIDCounterpart()
    {
        // Points back to the IPv4 add button; the IPv4 handler returns this handler's add button,
        // so the two are paired.
        return RIPConstant.ADD_BUTTON_ACCEPTED_IPV4;
    }

    @Override
    public RIPConstant getEditID()
    {
        return RIPConstant.EDIT_BUTTON_ACCEPTED_IPV6;
    }

    @Override
    public Class< ? extends RIPDMObject> getRIPClass()
    {
        return RIPAcceptedRoute.class;
    }

    @Override
    public RIPConstant getRemoveID()
    {
        return RIPConstant.REMOVE_BUTTON_ACCEPTED_IPV6;
    }

    @Override
    public RIPConstant getTableID()
    {
        return RIPConstant.TABLE_ACCEPTED_IPV6;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPTableHandlerManager#getRIPType()
     */
    @Override
    public RIPConstant getRIPType()
    {
        return RIPConstant.IPv6;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPASHandler#getRIPStatement()
     */
    @Override
    public RIPStatement getRIPStatement()
    {
        // Only the statement differs in kind from the IPv4 handler, since the row class is shared;
        // the statement is IPv6_ACCEPT_ROUTE rather than ACCEPT_ROUTE.
        return RIPStatement.IPv6_ACCEPT_ROUTE;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPASHandler#controlPanelEnablement(com.ibm.ui.framework.UserTaskManager)
     */
    @Override
    public void controlPanelEnablement(UserTaskManager utm)
    {
        // Hides this table's edit button, as the IPv4 handler does, by taking the button's id from
        // getEditID().
        utm.setShown(getEditID().VALUE, false); // hide the edit button
    }
}
