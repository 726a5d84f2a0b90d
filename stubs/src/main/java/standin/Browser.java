// Stand-in for a web browser: the shortest page that runs applets. It makes the applets of one
// page, gives them an AppletStub and AppletContext (parameters from the command line, the code
// base a local folder or an http URL, showDocument and showStatus printed) and shows them in a window.
//
//   ./run standin.Browser [-codebase DIR|URL] [-size WxH] [-script FILE] CLASS[,CLASS...] [NAME=value ...]
//
// All applets of the page share the parameters; the last class is the one shown, the others run
// hidden (e.g. a companion applet that feeds the shown one). Like a page script, the script file
// drives the shown applet, one step a line (blank lines and # comments skipped):
//   call METHOD [ARG ...]   call a public method (String, int, boolean arguments); prints the result
//   click X Y | rightclick X Y   click with the mouse at X,Y inside the applet
//   wait MS                 pause
//   shot FILE.png           save a picture of the window
//   quit                    close the page (also at the end of the script)
package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.imageio.ImageIO;

public class Browser implements AppletContext
{
    private URL m_codeBase;
    private Map m_parameters = new HashMap();   // upper-case name -> value
    private Vector m_applets = new Vector();
    private Frame m_frame;

    public Browser(URL codeBase, Map parameters)
    {
        m_codeBase = codeBase;
        for (Iterator it = parameters.keySet().iterator(); it.hasNext();)
        {
            String name = (String) it.next();
            m_parameters.put(name.toUpperCase(), parameters.get(name));
        }
    }

    /**
     * Makes the applets, runs init, gives the shown one the page's size, runs start, then shows
     * the page. The window exists (without showing) before init, so the applets can make images;
     * the applets show only once started.
     */
    public Applet open(String[] classNames, int width, int height) throws Exception
    {
        m_frame = new Frame("Browser");
        m_frame.setLayout(new BorderLayout());
        Applet shown = null;
        for (int i = 0; i < classNames.length; i++)
        {
            final Applet applet = (Applet) Class.forName(classNames[i]).getDeclaredConstructor().newInstance();
            applet.setStub(new Stub(applet));
            m_applets.addElement(applet);
            applet.setVisible(false);
            if (i == classNames.length - 1)
            {
                m_frame.add(applet, BorderLayout.CENTER);
                shown = applet;
            }
        }
        m_frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                close();
                System.exit(0);
            }
        });
        m_frame.addNotify();
        m_frame.setSize(width + m_frame.getInsets().left + m_frame.getInsets().right,
                        height + m_frame.getInsets().top + m_frame.getInsets().bottom);
        shown.setBounds(0, 0, width, height);
        for (int i = 0; i < m_applets.size(); i++)
            ((Applet) m_applets.elementAt(i)).init();
        shown.setSize(width, height);
        for (int i = 0; i < m_applets.size(); i++)
            ((Applet) m_applets.elementAt(i)).start();
        shown.setVisible(true);
        m_frame.validate();
        m_frame.setVisible(true);
        return shown;
    }

    public Frame getFrame()
    {
        return m_frame;
    }

    /** Stops and destroys the applets and closes the window. */
    public void close()
    {
        for (int i = 0; i < m_applets.size(); i++)
        {
            Applet a = (Applet) m_applets.elementAt(i);
            a.stop();
            a.destroy();
        }
        m_applets.removeAllElements();
        if (m_frame != null)
            m_frame.dispose();
    }

    // ---- the page's script

    /** Plays one script step on the applet; false for quit. */
    public boolean play(Applet applet, String step) throws Exception
    {
        Vector words = new Vector();
        StringTokenizer st = new StringTokenizer(step);
        while (st.hasMoreTokens())
            words.addElement(st.nextToken());
        if (words.isEmpty())
            return true;
        String verb = (String) words.elementAt(0);
        System.out.println("> " + step);
        if (verb.equals("quit"))
            return false;
        if (verb.equals("wait"))
            Thread.sleep(Long.parseLong((String) words.elementAt(1)));
        else if (verb.equals("call"))
        {
            Object result = call(applet, (String) words.elementAt(1), words.subList(2, words.size()));
            System.out.println((String) words.elementAt(1) + " -> " + result);
        }
        else if (verb.equals("click") || verb.equals("rightclick"))
        {
            Point p = applet.getLocationOnScreen();
            Robot robot = new Robot();
            robot.mouseMove(p.x + Integer.parseInt((String) words.elementAt(1)), p.y + Integer.parseInt((String) words.elementAt(2)));
            int button = verb.equals("click") ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
            robot.mousePress(button);
            robot.mouseRelease(button);
            robot.waitForIdle();
        }
        else if (verb.equals("shot"))
            shot(new File((String) words.elementAt(1)));
        else
            System.out.println("unknown step: " + step);
        return true;
    }

    /** Calls the public method of that name whose parameters the arguments fit. */
    public static Object call(Object target, String name, java.util.List args) throws Exception
    {
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            Class[] types = methods[i].getParameterTypes();
            if (!methods[i].getName().equals(name) || types.length != args.size())
                continue;
            Object[] values = new Object[types.length];
            try
            {
                for (int j = 0; j < types.length; j++)
                {
                    String a = (String) args.get(j);
                    if (types[j] == int.class)
                        values[j] = Integer.valueOf(a);
                    else if (types[j] == boolean.class)
                        values[j] = Boolean.valueOf(a);
                    else if (types[j] == String.class)
                        values[j] = a;
                    else
                        throw new IllegalArgumentException();
                }
            }
            catch (IllegalArgumentException e)
            {
                continue;
            }
            return methods[i].invoke(target, values);
        }
        throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
    }

    /** Saves a picture of the window as PNG. */
    public void shot(File file) throws Exception
    {
        Robot robot = new Robot();
        robot.waitForIdle();
        Rectangle r = m_frame.getBounds();
        BufferedImage image = robot.createScreenCapture(r);
        ImageIO.write(image, "png", file);
        System.out.println("saved " + file);
    }

    // ---- AppletContext

    public AudioClip getAudioClip(URL url)
    {
        return null;
    }

    public Image getImage(URL url)
    {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name)
    {
        for (int i = 0; i < m_applets.size(); i++)
            if (name.equals(((Applet) m_applets.elementAt(i)).getName()))
                return (Applet) m_applets.elementAt(i);
        return null;
    }

    public Enumeration getApplets()
    {
        return m_applets.elements();
    }

    public void showDocument(URL url)
    {
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target)
    {
        System.out.println("showDocument " + url + " " + target);
    }

    public void showStatus(String status)
    {
        System.out.println("status: " + status);
    }

    public void setStream(String key, InputStream stream)
    {
    }

    public InputStream getStream(String key)
    {
        return null;
    }

    public Iterator getStreamKeys()
    {
        return Collections.emptyIterator();
    }

    /** The applet's view of the page. */
    private class Stub implements AppletStub
    {
        private Applet m_applet;

        Stub(Applet applet)
        {
            m_applet = applet;
        }

        public boolean isActive()
        {
            return m_applets.contains(m_applet);
        }

        public URL getDocumentBase()
        {
            try
            {
                return new URL(m_codeBase, "index.htm");
            }
            catch (Exception e)
            {
                return m_codeBase;
            }
        }

        public URL getCodeBase()
        {
            return m_codeBase;
        }

        public String getParameter(String name)
        {
            return (String) m_parameters.get(name.toUpperCase());
        }

        public AppletContext getAppletContext()
        {
            return Browser.this;
        }

        /** The page keeps its layout: the window's layout gives the applet its size. */
        public void appletResize(int width, int height)
        {
        }
    }

    public static void main(String[] args) throws Exception
    {
        String codeBase = ".";
        String script = null;
        int width = 300, height = 500;
        String classes = null;
        Map parameters = new HashMap();
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("-codebase") && i + 1 < args.length)
                codeBase = args[++i];
            else if (args[i].equals("-script") && i + 1 < args.length)
                script = args[++i];
            else if (args[i].equals("-size") && i + 1 < args.length)
            {
                String[] wh = args[++i].split("x");
                width = Integer.parseInt(wh[0]);
                height = Integer.parseInt(wh[1]);
            }
            else if (args[i].indexOf('=') > 0)
                parameters.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
            else
                classes = args[i];
        }
        if (classes == null)
        {
            System.out.println("usage: standin.Browser [-codebase DIR|URL] [-size WxH] [-script FILE] CLASS[,CLASS...] [NAME=value ...]");
            System.exit(2);
        }
        URL base = codeBase.startsWith("http:") ? new URL(codeBase) : new File(codeBase).getAbsoluteFile().toURI().toURL();
        Browser browser = new Browser(base, parameters);
        Applet applet = browser.open(classes.split(","), width, height);
        if (script == null)
            return;   // the page stays until its window is closed
        BufferedReader r = new BufferedReader(new FileReader(script));
        String line;
        boolean go = true;
        while (go && (line = r.readLine()) != null)
        {
            line = line.trim();
            if (line.length() > 0 && !line.startsWith("#"))
                go = browser.play(applet, line);
        }
        r.close();
        browser.close();
        System.exit(0);
    }
}
