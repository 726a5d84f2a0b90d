package com.ibm.as400.opnav.DmGhd;

/*
** Service trace of the disk management classes, written to standard error.
** Callers test isTraceOn before they log.
*/
public class DmServiceLog
{
	public static boolean isTraceOn = false;

	public static void logDebugFullTrace(String text)
	{
		System.err.println("DmGhd debug: " + text);
	}

	public static void logError(String text)
	{
		System.err.println("DmGhd error: " + text);
	}

	public static void logThrowable(String text, Throwable t)
	{
		System.err.println("DmGhd error: " + text);

		if( t != null )
			t.printStackTrace();
	}
}
