package com.ibm.as400.opnav.ddns;

import com.ibm.as400.opnav.netstat.Toolkit;


// --------------------------------------------------------------------------------
// Classes
// --------------------------------------------------------------------------------

public
class                           UnityGenericTableModelAdapter
implements                      javax.swing.event.TableModelListener


  {
  protected java.util.Hashtable m_MappingTable;
  protected Object              m_target;
  protected Class               m_targetClass;

  /**
   * The handler must be a public method of the target's class that takes exactly one
   * TableModelEvent.
   */
  protected static final Class  m_ParamClasses[] = { javax.swing.event.TableModelEvent.class };

  public
  UnityGenericTableModelAdapter(Object target)
    {
      m_MappingTable = new java.util.Hashtable();
      m_target = target;
      m_targetClass = target.getClass();
    }

  public
  void                          registerTableModelEventHandler(javax.swing.table.AbstractTableModel source, String eventHandler)

         throws                 NoSuchMethodException

    {
      // An unknown name throws here, before the adapter is attached or anything is recorded.
      java.lang.reflect.Method mappedMethod = m_targetClass.getMethod(eventHandler, m_ParamClasses);


      source.addTableModelListener(this);
      m_MappingTable.put(source, mappedMethod);
    }

  public
  void                          unregisterTableModelEventHandler(javax.swing.table.AbstractTableModel source)
    {
      // Only the table entry is removed and the adapter stays attached to the model; its later
      // events find no method and are skipped by the null check in tableChanged.
      m_MappingTable.remove(source);
    }

  public
  void                          tableChanged(final javax.swing.event.TableModelEvent e)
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
          // The handler's own exception is unwrapped so that the trace shows its cause.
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
        com.ibm.as400.access.Trace.log(3, "UnityGenericTableModelAdapter: " + msg);
    }

  private static
  void                          logError(final Throwable X)
    {
      com.ibm.as400.access.Trace.log(com.ibm.as400.access.Trace.ERROR, X);
    }
}
