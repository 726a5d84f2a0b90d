// Stand-in for the managed server's client library: the event sent when a server action has ended.
package com.ibm.as400.access;

import java.util.EventObject;

public class ActionCompletedEvent extends EventObject
{
    public ActionCompletedEvent(Object source)
    {
        super(source);
    }
}
