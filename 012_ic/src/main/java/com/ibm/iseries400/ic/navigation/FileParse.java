package com.ibm.iseries400.ic.navigation;

import java.applet.Applet;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The companion applet of CLNavBar on the navigation page. It reads the navigation file, lines of
 * <level><label><address>[<package>], builds the CLNode tree below a hidden __root__ node and
 * hands it to CLNavBar through VectComm, with the display font.
 *
 * Parameters: NAV_VIEW (default info/icusernav.txt) and NAV_VIEW_BACKUP (default info/icnavx.txt),
 * each looked for in the jar first and then under the code base; DISPLAY_FONT as
 * "name,style,size" (default Serif,PLAIN,12).
 */
public class FileParse extends Applet
{
    private static int s_debugLevel = 1;

    public static void setDebugLevel(int level)
    {
        s_debugLevel = level;
    }

    private static void printDebug(int level, String message)
    {
        if (s_debugLevel >= level)
            System.out.println("FileParse: " + message);
    }

    public void start()
    {
        String navView = getParameter("NAV_VIEW");
        if (navView == null)
            navView = "info/icusernav.txt";
        String navViewBackup = getParameter("NAV_VIEW_BACKUP");
        if (navViewBackup == null)
            navViewBackup = "info/icnavx.txt";

        Font font = new Font("Serif", Font.PLAIN, 12);
        String fontString = getParameter("DISPLAY_FONT");
        if (fontString != null)
        {
            StringTokenizer st = new StringTokenizer(fontString, ",");
            if (st.countTokens() == 3)
            {
                String name = st.nextToken().trim();
                String style = st.nextToken().trim();
                int size = Integer.parseInt(st.nextToken().trim());
                int styleNum = style.equalsIgnoreCase("BOLD") ? Font.BOLD : style.equalsIgnoreCase("ITALIC") ? Font.ITALIC : Font.PLAIN;
                font = new Font(name, styleNum, size);
            }
        }

        Vector vect = new Vector();
        try
        {
            InputStream in = open(navView);
            if (in == null)
                in = open(navViewBackup);
            if (in == null)
                printDebug(1, "no navigation file: " + navView + ", " + navViewBackup);
            vect.addElement(parse(in, font));
        }
        catch (Exception e)
        {
            printDebug(1, "cannot read the navigation file: " + e);
            CLNode root = new CLNode();
            root.setLabel("__root__");
            vect.addElement(root);
        }

        VectComm vComm = new VectComm();
        vComm.setVect(vect);
        vComm.setFont(font);
        vComm.setRegistered(true);
        printDebug(2, "tree registered");
    }

    /** The file from the jar, else from under the code base; null when neither has it. */
    private InputStream open(String name)
    {
        InputStream in = getClass().getClassLoader().getResourceAsStream(name);
        if (in != null)
        {
            printDebug(2, "read " + name + " from the jar");
            return in;
        }
        try
        {
            in = new URL(getCodeBase(), name).openStream();
            printDebug(2, "read " + getCodeBase() + name);
            return in;
        }
        catch (Exception e)
        {
            printDebug(2, "not found: " + getCodeBase() + name);
            return null;
        }
    }

    /**
     * Builds the tree of a navigation file: the hidden __root__ node at level 0, each line a node
     * below the nearest node before it with a lower level. Lines with fewer than three fields are
     * skipped. The stream is closed.
     */
    public static CLNode parse(InputStream in, Font font) throws Exception
    {
        CLNode root = new CLNode();
        root.setLabel("__root__");
        root.setLevel(0);
        root.setExpanded(true);
        root.setFont(font);

        BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF8"));
        try
        {
        CLNode last = root;
        String line;
        while ((line = br.readLine()) != null)
        {
            StringTokenizer st = new StringTokenizer(line, "<>");
            if (st.countTokens() < 3)
                continue;
            CLNode node = new CLNode();
            node.setLevel(Integer.parseInt(st.nextToken().trim()));
            node.setLabel(st.nextToken());
            String address = st.nextToken();
            if (address.startsWith("./"))
                address = address.substring(2);
            else if (address.startsWith("/"))
                address = address.substring(1);
            node.setAddress(address);
            node.setFont(font);

            CLNode parent = last;
            while (parent != root && parent.getLevel() >= node.getLevel())
                parent = parent.getParent();
            parent.addChild(node);
            last = node;
        }
        }
        finally
        {
            br.close();
        }
        return root;
    }
}
