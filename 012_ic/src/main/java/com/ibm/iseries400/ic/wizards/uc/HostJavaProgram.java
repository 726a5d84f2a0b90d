package com.ibm.iseries400.ic.wizards.uc;

import com.ibm.as400.access.AS400;

/**
 * A Java program to run on the system: its class, the class path added to the system's, and its
 * parameters.
 */
public class HostJavaProgram
{
    private AS400 m_as400;
    private String m_className;
    private String m_classPath;
    private String[] m_parms = new String[0];

    public HostJavaProgram(AS400 as400, String className, String classPath)
    {
        m_as400 = as400;
        m_className = className;
        m_classPath = classPath;
    }

    public void setParms(String[] parms)
    {
        m_parms = parms != null ? parms : new String[0];
    }
}
