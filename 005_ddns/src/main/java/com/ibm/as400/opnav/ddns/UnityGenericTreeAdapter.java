package com.ibm.as400.opnav.ddns;

import com.ibm.as400.opnav.netstat.Toolkit;


// -----------------------------------------------------------------------------
// Classes
// -----------------------------------------------------------------------------

public
class                           UnityGenericTreeAdapter
implements                      javax.swing.event.TreeExpansionListener, javax.swing.event.TreeSelectionListener

  {
  protected Object              m_target;
  protected Class               m_targetClass;
  /**
   * These tables are keyed by the JTree itself. Together with the expansion table, the contraction
   * table decides whether a tree already has this adapter as an expansion listener.
   */
  protected java.util.Hashtable m_expansionMappingTable;
  protected java.util.Hashtable m_contractionMappingTable;
  protected java.util.Hashtable m_selectionMappingTable;

  /**
   * Expansion and collapse handlers both take one TreeExpansionEvent, and selection handlers take
   * one TreeSelectionEvent; each must be public on the target's class.
   */
  protected static final Class  m_expansionParamClasses[] = { javax.swing.event.TreeExpansionEvent.class };
  protected static final Class  m_selectionParamClasses[] = { javax.swing.event.TreeSelectionEvent.class };

  public
  UnityGenericTreeAdapter(Object target)
    {
      m_expansionMappingTable = new java.util.Hashtable();
      m_contractionMappingTable = new java.util.Hashtable();
      m_selectionMappingTable = new java.util.Hashtable();
      m_target = target;
      m_targetClass = target.getClass();
    }

  public
  void                          registerExpansionEventHandler(javax.swing.JTree source, String eventHandler)

         throws                 NoSuchMethodException

    {
      java.lang.reflect.Method mappedMethod = m_targetClass.getMethod(eventHandler, m_expansionParamClasses);

      // Attached once per tree, or every event would reach the handler twice.
      if ( !m_contractionMappingTable.containsKey(source) && !m_expansionMappingTable.containsKey(source) )
        source.addTreeExpansionListener(this);
      m_expansionMappingTable.put(source, mappedMethod);
    }

  /**
   * Collapse events reach this adapter through the same TreeExpansionListener interface as
   * expansion events, so this also attaches as an expansion listener, unless it already is one for
   * this tree.
   */
  public
  void                          registerContractionEventHandler(javax.swing.JTree source, String eventHandler)

         throws                 NoSuchMethodException

    {
      java.lang.reflect.Method mappedMethod = null;

      // The lookup runs before any change, so an unknown name leaves the tree and the tables as
      // they were.
      mappedMethod = m_targetClass.getMethod(eventHandler, m_expansionParamClasses);
      if ( !m_expansionMappingTable.containsKey(source) && !m_contractionMappingTable.containsKey(source) )
        source.addTreeExpansionListener(this);
      m_contractionMappingTable.put(source, mappedMethod);
    }

  public
  void                          registerSelectionEventHandler(javax.swing.JTree source, String eventHandler)

         throws                 NoSuchMethodException

    {
      java.lang.reflect.Method mappedMethod = m_targetClass.getMethod(eventHandler, m_selectionParamClasses);

      // The selection listener is attached on each call of this method, without reference to the
      // selection table.
      source.addTreeSelectionListener(this);
      m_selectionMappingTable.put(source, mappedMethod);
    }

  public
  void                          treeExpanded(final javax.swing.event.TreeExpansionEvent e)
    {
      java.lang.reflect.Method mappedMethod = null;

      try
        {
          mappedMethod = (java.lang.reflect.Method)m_expansionMappingTable.get(e.getSource());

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
  void                          treeCollapsed(final javax.swing.event.TreeExpansionEvent e)
    {
      java.lang.reflect.Method mappedMethod = null;

      try
        {
          // Collapse events arrive here and use only the contraction table, so a tree registered
          // only for expansion gets no call when it collapses.
          mappedMethod = (java.lang.reflect.Method)m_contractionMappingTable.get(e.getSource());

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
  void                          valueChanged(final javax.swing.event.TreeSelectionEvent e)
    {
      java.lang.reflect.Method mappedMethod = null;

      try
        {
          mappedMethod = (java.lang.reflect.Method)m_selectionMappingTable.get(e.getSource());

          Object args[] = { e };
          mappedMethod.invoke(m_target, args);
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
        com.ibm.as400.access.Trace.log(3, "UnityGenericTreeAdapter: " + msg);
    }

  private static
  void                          logError(final Throwable X)
    {
      com.ibm.as400.access.Trace.log(com.ibm.as400.access.Trace.ERROR, X);
    }
}
