package com.ibm.iseries400.ic.framework;

import java.awt.Frame;

/**
 * The window a framework wizard is shown over: the frame of the program that started it, or
 * none (null) when it runs on its own.
 */
public class IcBackgroundParent
{
   private Frame m_frame = null;

   public IcBackgroundParent(Frame frame)
   {
      m_frame = frame;
   }

   /** The frame the wizard's dialog is owned by; may be null. */
   public Frame getFrame()
   {
      return m_frame;
   }
}
