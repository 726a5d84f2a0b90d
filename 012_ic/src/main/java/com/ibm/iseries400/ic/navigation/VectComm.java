package com.ibm.iseries400.ic.navigation;

import java.awt.Font;
import java.util.Vector;

/**
 * The hand-over between FileParse, which reads the navigation file, and CLNavBar, which draws it.
 * Both sides make their own instance, so the state is shared by the class: FileParse stores the
 * tree (its first element is the hidden top node) and the font, then sets registered; CLNavBar
 * waits for registered, takes the tree and clears the flag.
 */
public class VectComm
{
    private static Vector s_vect = null;
    private static Font s_font = new Font("Serif", Font.PLAIN, 12);
    private static boolean s_registered = false;

    public boolean getRegistered()
    {
        synchronized (VectComm.class)
        {
            return s_registered;
        }
    }

    public void setRegistered(boolean b)
    {
        synchronized (VectComm.class)
        {
            s_registered = b;
        }
    }

    public Font getFont()
    {
        synchronized (VectComm.class)
        {
            return s_font;
        }
    }

    public void setFont(Font f)
    {
        synchronized (VectComm.class)
        {
            s_font = f;
        }
    }

    public Vector getVect()
    {
        synchronized (VectComm.class)
        {
            return s_vect;
        }
    }

    public void setVect(Vector v)
    {
        synchronized (VectComm.class)
        {
            s_vect = v;
        }
    }
}
