package com.ibm.iseries400.ic.framework;

import java.util.EventObject;

/**
 * Tells an IcFrameWorkListener that the framework (the source) reached a step of its run.
 */
public class IcFrameWorkEvent extends EventObject
{
   public IcFrameWorkEvent(Object source)
   {
      super(source);
   }
}
