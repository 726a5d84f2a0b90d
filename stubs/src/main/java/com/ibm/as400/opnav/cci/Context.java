// Stand-in for the console host's context of one system (the host program cannot be had here).
// getCciContext() is what the console hands to its plug-ins:
//   user context: the system as an AS400 (made once per Context) and this object as the UserContext;
//   UI context:   the UI object given to the constructor (the invoker's UserTaskManager), by its class;
//   task context: the parameters set with setTaskParameters, else null.
package com.ibm.as400.opnav.cci;

import com.ibm.as400.access.AS400;
import com.ibm.aui.UserContext;
import com.ibm.ccp.ICciContext;

import java.util.Map;

public class Context implements UserContext {
    private final String m_system;
    private final Object m_uiObject;
    private AS400 m_as400 = null;
    private Map m_taskParameters = null;

    private final ICciContext m_cciContext = new ICciContext() {
        public ICciContext.TaskContext getTaskContext() {
            if (m_taskParameters == null)
                return null;
            return new ICciContext.TaskContext() {
                public Map getParameters() {
                    return m_taskParameters;
                }
            };
        }

        public ICciContext.UIContext getUIContext() {
            return new ICciContext.UIContext() {
                public Object getContextObject(Class c) {
                    return (m_uiObject != null && c.isInstance(m_uiObject)) ? m_uiObject : null;
                }
            };
        }

        public ICciContext.UserCtx getUserContext() {
            return new ICciContext.UserCtx() {
                public Object getContextObject(Class c) {
                    if (c == AS400.class)
                        return getSystem();
                    if (c.isInstance(Context.this))
                        return Context.this;
                    return null;
                }
            };
        }
    };

    /**
     * @param system the system name
     * @param uiObject the invoker's UI object (its UserTaskManager), or null
     */
    public Context(String system, Object uiObject) {
        m_system = system;
        m_uiObject = uiObject;
    }

    public ICciContext getCciContext() {
        return m_cciContext;
    }

    public String getSystemName() {
        return m_system;
    }

    public synchronized AS400 getSystem() {
        if (m_as400 == null)
            m_as400 = new AS400(m_system);
        return m_as400;
    }

    /** Gives the context a task context with these parameters (null: none). */
    public void setTaskParameters(Map parameters) {
        m_taskParameters = parameters;
    }
}
