package com.ibm.as400.opnav.ddns;

import com.ibm.as400.opnav.netstat.Toolkit;


// -----------------------------------------------------------------------------
// Classes
// -----------------------------------------------------------------------------

public
class                           UnityGenericMouseAdapter
implements                      java.awt.event.MouseListener

  {
  /**
   * There is one table per event kind, each mapping a source component to the Method to call. A
   * component may appear in some tables and not in others.
   */
  protected java.util.Hashtable m_clickedMappingTable;
  protected java.util.Hashtable m_enteredMappingTable;
  protected java.util.Hashtable m_exitedMappingTable;
  protected java.util.Hashtable m_pressedMappingTable;
  protected java.util.Hashtable m_releasedMappingTable;
  protected Object              m_target;
  protected Class               m_targetClass;

  /**
   * Every handler must be a public method of the target's class that takes exactly one MouseEvent.
   */
  protected static final Class  m_mouseParamClasses[] = { java.awt.event.MouseEvent.class };

  /**
   * The target's class is captured once here and used for every later name lookup; a null target
   * throws NullPointerException at getClass.
   */
  public
  UnityGenericMouseAdapter(Object target)
    {
      m_clickedMappingTable = new java.util.Hashtable();
      m_enteredMappingTable = new java.util.Hashtable();
      m_exitedMappingTable = new java.util.Hashtable();
      m_pressedMappingTable = new java.util.Hashtable();
      m_releasedMappingTable = new java.util.Hashtable();
      m_target = target;
      m_targetClass = target.getClass();
    }

  public
  void                          registerMouseEventHandlers(java.awt.Component source, String onMouseClicked, String onMouseEntered, String onMouseExited, String onMousePressed, String onMouseReleased)

         throws                 NoSuchMethodException

    {
      // Lookups run in the order clicked, entered, exited, pressed, released. If, for example, the
      // exited name is unknown, NoSuchMethodException leaves the clicked and entered entries
      // already stored but the listener not yet attached.
      java.lang.reflect.Method mappedMethod = null;

      // A null name leaves any earlier mapping of that kind for this component in place, so a
      // later call can add kinds without clearing the others.
      if ( onMouseClicked != null )
        {
          mappedMethod = m_targetClass.getMethod(onMouseClicked, m_mouseParamClasses);
          m_clickedMappingTable.put(source, mappedMethod);
        }

      if ( onMouseEntered != null )
        {
          mappedMethod = m_targetClass.getMethod(onMouseEntered, m_mouseParamClasses);
          m_enteredMappingTable.put(source, mappedMethod);
        }

      if ( onMouseExited != null )
        {
          mappedMethod = m_targetClass.getMethod(onMouseExited, m_mouseParamClasses);
          m_exitedMappingTable.put(source, mappedMethod);
        }

      if ( onMousePressed != null )
        {
          mappedMethod = m_targetClass.getMethod(onMousePressed, m_mouseParamClasses);
          m_pressedMappingTable.put(source, mappedMethod);
        }

      if ( onMouseReleased != null )
        {
          mappedMethod = m_targetClass.getMethod(onMouseReleased, m_mouseParamClasses);
          m_releasedMappingTable.put(source, mappedMethod);
        }

      // The adapter is attached only after every requested lookup has succeeded, so a failed
      // lookup never reaches this line.
      source.addMouseListener(this);
    }

  public
  void                          mouseClicked(final java.awt.event.MouseEvent e)
    {
      java.lang.reflect.Method mappedMethod = null;

      try
        {
          // The component that raised the event is the key, so one adapter can serve many
          // components, each with its own handlers.
          mappedMethod = (java.lang.reflect.Method)m_clickedMappingTable.get(e.getSource());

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
          // The handler's own exception is unwrapped so that the trace shows its cause rather than
          // the reflection wrapper.
          Throwable target = itX.getTargetException();

          debug("Indirect exception thrown by " + mappedMethod);
          logError(target);
        }
    }

  public
  void                          mouseEntered(final java.awt.event.MouseEvent e)
    {
      java.lang.reflect.Method mappedMethod = null;

      try
        {
          mappedMethod = (java.lang.reflect.Method)m_enteredMappingTable.get(e.getSource());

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
          Throwable target = itX.getTargetException();

          debug("Indirect exception thrown by " + mappedMethod);
          logError(target);
        }
    }

  public
  void                          mouseExited(final java.awt.event.MouseEvent e)
    {
      java.lang.reflect.Method mappedMethod = null;

      try
        {
          mappedMethod = (java.lang.reflect.Method)m_exitedMappingTable.get(e.getSource());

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
          Throwable target = itX.getTargetException();

          debug("Indirect exception thrown by " + mappedMethod);
          logError(target);
        }
    }

  public
  void                          mousePressed(final java.awt.event.MouseEvent e)
    {
      java.lang.reflect.Method mappedMethod = null;

      try
        {
          mappedMethod = (java.lang.reflect.Method)m_pressedMappingTable.get(e.getSource());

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
          Throwable target = itX.getTargetException();

          debug("Indirect exception thrown by " + mappedMethod);
          logError(target);
        }
    }

  public
  void                          mouseReleased(final java.awt.event.MouseEvent e)
    {
      java.lang.reflect.Method mappedMethod = null;

      try
        {
          mappedMethod = (java.lang.reflect.Method)m_releasedMappingTable.get(e.getSource());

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
        com.ibm.as400.access.Trace.log(3, "UnityGenericMouseAdapter: " + msg);
    }

  private static
  void                          logError(final Throwable X)
    {
      com.ibm.as400.access.Trace.log(com.ibm.as400.access.Trace.ERROR, X);
    }
}
