/*
 * Routes list selection changes to handler methods of one target object, which are found by name
 * through reflection. The caller builds the adapter around the target, then calls
 * registerListSelectionEventHandler once for each selection model. Each valueChanged looks up the
 * event's source in the shared table and invokes the mapped method with the event; models with no
 * entry are ignored.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.opnav.netstat.Toolkit;


// -----------------------------------------------------------------------------
// Classes
// -----------------------------------------------------------------------------

public
class                           UnityGenericListSelectionAdapter
implements                      javax.swing.event.ListSelectionListener

  {
  protected java.util.Hashtable m_MappingTable;
  protected Object              m_target;
  protected Class               m_targetClass;

  /**
   * A handler must be a public method of the target's class, or one it inherits, that takes
   * exactly one ListSelectionEvent, because getMethod matches this signature exactly.
   */
  protected static final Class  m_ParamClasses[] = { javax.swing.event.ListSelectionEvent.class };

  public
  UnityGenericListSelectionAdapter(Object target)
    {
      m_MappingTable = new java.util.Hashtable();
      m_target = target;
      m_targetClass = target.getClass();
    }

  public
  void                          registerListSelectionEventHandler(javax.swing.ListSelectionModel source, String eventHandler)

         throws                 NoSuchMethodException

    {
      // The lookup runs before any state changes, so an unknown name throws NoSuchMethodException
      // and leaves both the model and the table as they were.
      java.lang.reflect.Method mappedMethod = m_targetClass.getMethod(eventHandler, m_ParamClasses);

      // The adapter attaches only on a model's first registration. Registering the same model
      // again replaces its handler in the table without adding a second listener, so each event
      // still leads to one call.
      if ( !m_MappingTable.containsKey(source) )
        source.addListSelectionListener(this);
      m_MappingTable.put(source, mappedMethod);
    }

  public
  void                          valueChanged(final javax.swing.event.ListSelectionEvent e)
    {
      java.lang.reflect.Method mappedMethod = null;

      try
        {
          if ( e != null ) mappedMethod = (java.lang.reflect.Method) m_MappingTable.get(e.getSource());

          if ( mappedMethod != null )
            {
              Object args[] = { e };
              mappedMethod.invoke(m_target, args);
            }
        }


      catch (final IllegalAccessException iaX)
        {
          logError(iaX);
        }

      catch (final java.lang.reflect.InvocationTargetException itX)
        {
          // The handler's own exception is unwrapped so that the trace shows the real cause rather
          // than the reflection wrapper.
          Throwable target = itX.getTargetException();

          debug("Indirect exception thrown by " + mappedMethod);
          logError(target);
        }
    }

  private static
  void                          debug(final String msg)
    {
      // If trace is enabled, dump this to the trace.
      if ( Toolkit.debugFlag )
        com.ibm.as400.access.Trace.log(3, "UnityGenericListSelectionAdapter: " + msg);
    }

  private static
  void                          logError(final Throwable X)
    {
      com.ibm.as400.access.Trace.log(com.ibm.as400.access.Trace.ERROR, X);
    }
}
