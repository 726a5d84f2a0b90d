// Stand-in for the context that the console host hands to its plug-ins (the host program cannot be had here).
// The console's context is made by com.ibm.as400.opnav.cci.Context:
//   getUserContext().getContextObject(AS400.class)            the system (com.ibm.as400.access.AS400)
//   getUserContext().getContextObject(UserContext.class)      the user context (com.ibm.aui.UserContext)
//   getUIContext().getContextObject(UserTaskManager.class)    the invoker's UserTaskManager
//   getTaskContext()                                          the task parameters, or null
package com.ibm.ccp;

import java.util.Map;

public interface ICciContext {
    ICciContext.TaskContext getTaskContext();
    ICciContext.UIContext getUIContext();
    ICciContext.UserCtx getUserContext();

    interface UIContext {
        /** The UI object of the given class, or null. */
        Object getContextObject(Class c);
    }

    interface TaskContext {
        Map getParameters();
    }

    interface UserCtx {
        /** The user object of the given class, or null. */
        Object getContextObject(Class c);
    }
}
