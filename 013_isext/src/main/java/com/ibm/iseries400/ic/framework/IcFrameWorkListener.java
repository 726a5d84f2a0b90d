package com.ibm.iseries400.ic.framework;

import java.util.EventListener;

/**
 * Receives the steps of an IcJFrameWork run: started, each interview page shown, interview done,
 * each task run, tasks done, finished (always the last call, also after a cancel or an error).
 */
public interface IcFrameWorkListener extends EventListener
{
   void frameWorkStarted(IcFrameWorkEvent e);
   void interviewDisplayed(IcFrameWorkEvent e);
   void interviewSessionDone(IcFrameWorkEvent e);
   void taskExecuted(IcFrameWorkEvent e);
   void taskSessionDone(IcFrameWorkEvent e);
   void frameWorkFinished(IcFrameWorkEvent e);
}
