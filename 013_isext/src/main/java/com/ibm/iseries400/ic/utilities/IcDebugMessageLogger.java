package com.ibm.iseries400.ic.utilities;

import java.io.PrintStream;

/**
 * Writes debug messages of the information center code. Each level has its
 * own stream (errors to System.err, information and status to System.out,
 * until the install or uninstall redirects them to its debug log).
 */
public class IcDebugMessageLogger
{
   public static final int DEBUG_ERROR  = 0;
   public static final int DEBUG_INFO   = 1;
   public static final int DEBUG_STATUS = 2;

   private static PrintStream m_errorOut  = System.err;
   private static PrintStream m_infoOut   = System.out;
   private static PrintStream m_statusOut = System.out;

   /**
    * Prints "[level] class.method(id): message" to the stream of the level,
    * followed by the stack trace of t when it is not null.
    */
   public static synchronized void printDebugMessage(String className, String methodName, int id,
                                                     String message, Throwable t, int level)
   {
      PrintStream out;
      String name;
      if (level == DEBUG_ERROR)
      {
         out = m_errorOut;
         name = "ERROR";
      }
      else if (level == DEBUG_STATUS)
      {
         out = m_statusOut;
         name = "STATUS";
      }
      else
      {
         out = m_infoOut;
         name = "INFO";
      }
      out.println("[" + name + "] " + className + "." + methodName + "(" + id + "): " + message);
      if (t != null)
         t.printStackTrace(out);
      out.flush();
   }

   public static synchronized void setErrorOut(PrintStream out)
   {
      m_errorOut = out;
   }

   public static synchronized void setInfoOut(PrintStream out)
   {
      m_infoOut = out;
   }

   public static synchronized void setStatusOut(PrintStream out)
   {
      m_statusOut = out;
   }
}
