// Stand-in for the managed server's client library: the file system path of a library object.
package com.ibm.as400.access;

/** /QSYS.LIB/LIB.LIB/OBJ.TYPE (objects in QSYS: /QSYS.LIB/OBJ.TYPE). */
public class QSYSObjectPathName
{
    private String m_path;

    public QSYSObjectPathName(String library, String object, String type)
    {
        m_path = "/QSYS.LIB/" + (library.equalsIgnoreCase("QSYS") ? "" : library + ".LIB/") + object + "." + type;
    }

    public String getPath()
    {
        return m_path;
    }
}
