/*
 * Base for sort routines: sort does nothing here; stop sets stopRequested, which init and the
 * constructor clear.
 */
package com.ibm.as400.opnav.ddns;

import java.util.Vector;

public class SortAlgorithm {
    public SortAlgorithm()
    {
        init();
    }
    void sort(Vector v)
        throws Exception
    {
    }
    public void stop()
    {
        stopRequested = true;
    }
    public void init()
    {
        stopRequested = false;
    }
    protected boolean stopRequested = false;
}
