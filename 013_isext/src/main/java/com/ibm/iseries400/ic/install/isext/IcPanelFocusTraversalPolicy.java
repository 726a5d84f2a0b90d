/*
 * Supplies an AWT focus order fixed by the array given to the constructor and skips disabled
 * components. Next and previous both rotate the array so that it begins just after the current
 * component, then scan forward or backward for the first enabled entry, wrapping past the ends. If
 * no other entry is enabled, the current component is returned. Default and initial focus start at
 * a set component or the first entry and move forward past disabled ones through
 * getFirstValidComponent.
 */
package com.ibm.iseries400.ic.install.isext;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;

public class IcPanelFocusTraversalPolicy extends FocusTraversalPolicy
{
    
    private Component[] travComps = null;
    private Component defaultComponent = null;
    private Component initialComponent = null;
    
    
    public IcPanelFocusTraversalPolicy(Component[] components)
    {
       // The array is held as given, not copied, and its order is the traversal order.
       travComps = components;
    }
    
    public Component getComponentAfter(Container container,
                                       Component component)
    {
      Component[] remainingComps = null;
      int compPosition = 0;
      int buildPosition = 0;
      boolean componentFound = false;
      
      // Holds every entry except the current one; with a one-entry array it is empty and the
      // method returns that entry.
      remainingComps = new Component[travComps.length - 1];
      
      for (int i = 0; i < travComps.length; i++)
      {
        // The loop does not break, so if a component appears twice, the last index wins.
        if (travComps[i] == component)
        {
          compPosition = i;
          componentFound = true;
        }
      }
      
      // An unknown component goes to the first entry if that entry is enabled; otherwise
      // compPosition stays 0 and the search starts at index 1.
      if ((!componentFound) && (travComps[0].isEnabled()))
        return(travComps[0]);
      
      // Rotation example: for [A,B,C,D] with B current, remainingComps becomes [C,D,A], so if C is
      // disabled the result is D.
      for (int i = compPosition + 1; i < travComps.length; i++)
      {
        remainingComps[buildPosition] = travComps[i];
        buildPosition++;
      }
      
      for (int j = 0; j < compPosition; j++)
      {
        remainingComps[buildPosition] = travComps[j];
        buildPosition++;
      }
      
      for (int k = 0; k < remainingComps.length; k++)
      {
        if (remainingComps[k].isEnabled())
          return(remainingComps[k]);
      }
      
      return(travComps[compPosition]);
    } 
    
    
    public Component getComponentBefore(Container container,
                                        Component component)
    {
      Component[] remainingComps = null;
      int compPosition = 0;
      int buildPosition = 0;
      boolean componentFound = false;
      
      remainingComps = new Component[travComps.length - 1];
      
      for (int i = 0; i < travComps.length; i++)
      {
        if (travComps[i] == component)
        {
          compPosition = i;
          componentFound = true;
        }
      }
      
      if ((!componentFound) && (travComps[0].isEnabled()))
        return(travComps[0]);
      
      for (int i = compPosition + 1; i < travComps.length; i++)
      {
        remainingComps[buildPosition] = travComps[i];
        buildPosition++;
      }
      
      for (int j = 0; j < compPosition; j++)
      {
        remainingComps[buildPosition] = travComps[j];
        buildPosition++;
      }
      
      // Same rotated order scanned from its end: for [A,B,C,D] at B, the candidates are A, then D,
      // then C.
      for (int k = remainingComps.length - 1; k >= 0; k--)
      {
        if (remainingComps[k].isEnabled())
          return(remainingComps[k]);
      }
      
      return(travComps[compPosition]);
    } 
    
    
    public Component getDefaultComponent(Container container)
    {
      if (defaultComponent != null)
        return(getFirstValidComponent(defaultComponent));
      else
        return(getFirstValidComponent(travComps[0]));
    }
    
    
    public void setDefaultComponent(Component defaultComp)
    {
      defaultComponent = defaultComp;
    }
    
    
    public Component getFirstComponent(Container container)
    {
      // Returned without checking whether it is enabled.
      return(travComps[0]);
    } 
    
    
    public Component getInitialComponent(Window container)
    {
      if (initialComponent != null)
        return(getFirstValidComponent(initialComponent));
      else
        return(getFirstValidComponent(travComps[0]));
    }
    
    
    public void setInitialComponent(Component compDef)
    {
      initialComponent = compDef;
    }
    
    
    public Component getLastComponent(Container container)
    {
      return(travComps[travComps.length - 1]);
    }
    
    
    public Component getFirstValidComponent(Component requestedFirstComp)
    {
      // A disabled request hands off to getComponentAfter, so focus lands on the next enabled
      // entry in array order.
      if (requestedFirstComp.isEnabled())
        return(requestedFirstComp);
      else
        return(getComponentAfter(null, requestedFirstComp));
    }
    
}
