// Stands for the installer host (stand-in): the wizard's AWT user interface, a real frame with a
// page area (the current panel's content pane or the progress renderer) and, below it, a
// navigation area whose child 0 is the navigation controller (Back, Next, Cancel) and child 1 a
// separator; a controller that a bean took out of that area is shown below it with the next page.
// doNext, doPrevious and doCancel (the buttons, the panels' own code, the UI script or closing the
// frame) hand a request to the wizard walk.
package com.installshield.wizard.awt;

import com.installshield.wizard.WizardUI;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

public class AWTWizardUI implements WizardUI {
    public static final String NEXT = "next";
    public static final String BACK = "back";
    public static final String CANCEL = "cancel";
    public static final String EXIT = "exit";

    private JFrame m_frame;
    private JPanel m_pageArea;
    private DefaultNavigationController m_navigation;
    private JPanel m_bottom;
    private LinkedBlockingQueue m_requests = new LinkedBlockingQueue();

    public AWTWizardUI(final String title) {
        onEventThread(new Runnable() {
            public void run() {
                m_frame = new JFrame(title);
                m_frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                m_frame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        doCancel();
                    }
                });
                m_pageArea = new JPanel(new BorderLayout());
                m_navigation = new DefaultNavigationController(AWTWizardUI.this);
                JPanel navigationArea = new JPanel(new BorderLayout());
                navigationArea.add(m_navigation, BorderLayout.CENTER);
                navigationArea.add(new JSeparator(), BorderLayout.NORTH);
                m_frame.getContentPane().add(m_pageArea, BorderLayout.CENTER);
                m_bottom = new JPanel(new BorderLayout());
                m_bottom.add(navigationArea, BorderLayout.CENTER);
                m_frame.getContentPane().add(m_bottom, BorderLayout.SOUTH);
                m_frame.setSize(640, 470);
                m_frame.setLocationRelativeTo(null);
                m_frame.setVisible(true);
            }
        });
    }

    public Frame getFrame() { return m_frame; }

    public void doNext() { m_requests.add(NEXT); }

    public void doPrevious() { m_requests.add(BACK); }

    public void doCancel() { m_requests.add(CANCEL); }

    public void setDefaultCursor() { m_frame.setCursor(Cursor.getDefaultCursor()); }

    public AWTWizardUI.NavigationController getNavigationController() { return m_navigation; }

    /** Hands a request (next, back, cancel, exit) to the walk. */
    public void request(String request) { m_requests.add(request); }

    /** Drops requests not yet taken. */
    public void clearRequests() { m_requests.clear(); }

    /** The next request, or null when none came within the time. */
    public String takeRequest(long millis) {
        try {
            return (String) m_requests.poll(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return EXIT;
        }
    }

    /** Puts the component in the page area. */
    public void showPage(Component page) { show(page, true); }

    /** Puts a progress renderer in the page area; the navigation controller is hidden meanwhile. */
    public void showProgressPage(Component page) { show(page, false); }

    private void show(final Component page, final boolean navigation) {
        onEventThread(new Runnable() {
            public void run() {
                m_pageArea.removeAll();
                m_pageArea.add(page, BorderLayout.CENTER);
                if (m_navigation.getParent() == null)
                    m_bottom.add(m_navigation, BorderLayout.SOUTH);
                m_navigation.setVisible(navigation);
                m_frame.validate();
                m_frame.repaint();
            }
        });
    }

    public void dispose() {
        onEventThread(new Runnable() {
            public void run() {
                m_frame.dispose();
            }
        });
    }

    static void onEventThread(Runnable r) {
        if (EventQueue.isDispatchThread()) {
            r.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(r);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public interface NavigationController {
    }

    /** The host's Back / Next / Cancel buttons. */
    public static class DefaultNavigationController extends JPanel implements AWTWizardUI.NavigationController {
        private JButton m_back = new JButton("< Back");
        private JButton m_next = new JButton("Next >");
        private JButton m_cancel = new JButton("Cancel");

        public DefaultNavigationController(final AWTWizardUI ui) {
            add(m_back);
            add(m_next);
            add(m_cancel);
            m_back.addActionListener(e -> ui.doPrevious());
            m_next.addActionListener(e -> ui.doNext());
            m_cancel.addActionListener(e -> ui.doCancel());
        }

        public Component back() { return m_back; }

        public Component next() { return m_next; }

        public Component cancel() { return m_cancel; }
    }
}
