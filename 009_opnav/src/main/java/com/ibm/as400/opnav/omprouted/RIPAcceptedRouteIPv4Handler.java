/*
 * Binds the shared table handling in RIPASHandler to the IPv4 accepted-route table. Each override
 * returns one fixed constant: the table, its add, edit and remove buttons, the RIPAcceptedRoute
 * class that rows are built from, the IPv4 type and the ACCEPT_ROUTE statement. Button events go
 * straight to the generic action code, and the panel setup hides the edit button.
 */
package com.ibm.as400.opnav.omprouted;

import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

public class RIPAcceptedRouteIPv4Handler extends RIPASHandler
{

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPTableHandlerManager#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
     */
    @Override
    public void actionPerformed(TaskActionEvent tae)
    {
        super.genericActionPerformed(tae);
    }

    @Override
    public RIPConstant getAddID()
    {
        return RIPConstant.ADD_BUTTON_ACCEPTED_IPV4;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPASHandler#getAddIDCounterpart()
     */
    @Override
    public RIPConstant getAddIDCounterpart()
    {
        // Returns the IPv6 table's add button; the IPv6 handler returns this handler's add button
        // here, so each names the other's.
        return RIPConstant.ADD_BUTTON_ACCEPTED_IPV6;
    }

    @Override
    public RIPConstant getEditID()
    {
        return RIPConstant.EDIT_BUTTON_ACCEPTED_IPV4;
    }

    @Override
    public Class< ? extends RIPDMObject> getRIPClass()
    {
        return RIPAcceptedRoute.class;
    }

    @Override
    public RIPConstant getRemoveID()
    {
        return RIPConstant.REMOVE_BUTTON_ACCEPTED_IPV4;
    }

    @Override
    public RIPConstant getTableID()
    {
        return RIPConstant.TABLE_ACCEPTED_IPV4;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPTableHandlerManager#getRIPType()
     */
    @Override
    public RIPConstant getRIPType()
    {
        return RIPConstant.IPv4;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPASHandler#getRIPStatement()
     */
    @Override
    public RIPStatement getRIPStatement()
    {
        return RIPStatement.ACCEPT_ROUTE;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPASHandler#controlPanelEnablement(com.ibm.ui.framework.UserTaskManager)
     */
    @Override
    public void controlPanelEnablement(UserTaskManager utm)
    {
        // An accepted route's only field is its address, which is also its unique id and the
        // argument of its add and remove CL commands.
        utm.setShown(getEditID().VALUE, false); // hide the edit button
    }
}
