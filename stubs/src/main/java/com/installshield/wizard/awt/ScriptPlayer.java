// Stands for the installer host (stand-in): the user in front of the wizard frame. It prints
// each page that is shown and plays the UI script named by the setting standin.ui.script on the
// real components. The steps come from the UI framework stand-in's UIScript (one step a line,
// '#' starts a comment; a run starts at its first line). Dialogs are listed when they open.
//   ELEMENT=value      type into a text field, pick a combo box item by its text, set a check box
//                      (true/false)
//   select ELEMENT=i,j select rows or items (combo box, list, table, tree) by index from 0, or
//                      by their text when not a number; in a table whose rows are not selectable
//                      (a check box tree table) click column 0 of each row in order (a toggle)
//   press ELEMENT      click a button or check box (waits up to 60 s until it is enabled);
//                      also "ok ELEMENT" and "cancel ELEMENT"
//   next | ok          Next;   back: Back;   cancel: Cancel (during an install: close the frame,
//                      which the progress renderer takes as its Cancel)
//   answer N           the next message box returns N (0 = Yes/OK, 1 = No, 2 = Cancel, or the
//                      index of its own options); an "answer N" that is the next step when a
//                      message box opens is taken for it too; else it returns its default (0)
//   wait               leave the page open until the program leaves it
// ELEMENT is what the page listing shows: a component's name, else a button's or check box's
// text, else text1, combo1, list1, table1, tree1... in page order. Steps act on the other showing
// windows, dialogs or frames (newest first), then on the wizard frame (its page before its
// navigation buttons). During an install the steps play while it runs, up to the first next, ok
// or back; when the progress renderer then waits for its OK, the frame is listed and closed. When
// the script has no step left, a page is closed with Cancel. Without a script every page is closed
// with Next (with Cancel when it stays after Next) and every message box returns 0.
package com.installshield.wizard.awt;

import com.installshield.wizard.Wizard;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import com.ibm.ui.framework.UIScript;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

public class ScriptPlayer {
    private boolean m_scripted;
    private volatile boolean m_backgroundRuns;
    private volatile boolean m_backgroundIdle;
    private String m_pushedBack;
    private AWTEventListener m_messageBoxes = new AWTEventListener() {
        public void eventDispatched(AWTEvent e) {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog)
                answer((JDialog) e.getSource());
        }
    };
    // A message box whose opening event was missed is still answered: the shown ones are looked for
    // twice a second. Each box is answered once while it is shown. An answered box is hidden again
    // on the next ten looks: a box shown from another thread than the event thread may be hidden
    // before its show() has entered its modal loop, which only a later hide ends.
    private final java.util.Map m_answered = new java.util.WeakHashMap();
    private final java.util.Map m_hidden = new java.util.WeakHashMap();
    private final javax.swing.Timer m_watch = new javax.swing.Timer(500, new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            java.awt.Window[] windows = java.awt.Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                if (windows[i] instanceof JDialog && windows[i].isShowing() && optionPane(windows[i]) != null)
                    answer((JDialog) windows[i]);
            Object[] hidden = m_hidden.keySet().toArray();
            for (int i = 0; i < hidden.length; i++) {
                int left = ((Integer) m_hidden.get(hidden[i])).intValue();
                if (!((JDialog) hidden[i]).isShowing())
                    ((JDialog) hidden[i]).setVisible(false);
                if (left <= 1 || ((JDialog) hidden[i]).isShowing())
                    m_hidden.remove(hidden[i]);
                else
                    m_hidden.put(hidden[i], Integer.valueOf(left - 1));
            }
        }
    });

    /** Starts the script (the UI framework's UIScript stream) from its first line. */
    public ScriptPlayer() {
        m_scripted = System.getProperty("standin.ui.script") != null;
        UIScript.reset();
        Toolkit.getDefaultToolkit().addAWTEventListener(m_messageBoxes, AWTEvent.WINDOW_EVENT_MASK);
        m_watch.start();
    }

    /** Stops answering message boxes. */
    public void close() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(m_messageBoxes);
        m_watch.stop();
    }

    /**
     * Plays steps on the page shown until one leaves it; returns next, back or cancel (exit when
     * the wizard has ended). Without a script: next, or cancel when the page stayed after Next.
     */
    public String playPage(AWTWizardUI ui, boolean stayed) {
        while (true) {
            String request = ui.takeRequest(0);
            if (request != null)
                return request;
            if (!m_scripted)
                return stayed ? AWTWizardUI.CANCEL : AWTWizardUI.NEXT;
            String step = nextStep();
            if (step == null)
                return AWTWizardUI.CANCEL;
            if (step.equals("next") || step.equals("ok"))
                return AWTWizardUI.NEXT;
            if (step.equals("back") || step.equals("cancel"))
                return step;
            if (step.equals("wait"))
                request = ui.takeRequest(Long.MAX_VALUE);
            else {
                play(step, ui);
                // a step may close the page (the panel's own code calling doNext...)
                request = ui.takeRequest(300);
            }
            if (request != null)
                return request;
        }
    }

    /** Plays steps while an install runs, up to the first next, ok or back (left for the page after it). */
    public void startBackground(final AWTWizardUI ui) {
        m_backgroundRuns = true;
        m_backgroundIdle = false;
        Thread t = new Thread("ui script") {
            public void run() {
                while (m_backgroundRuns && m_scripted) {
                    String step = nextStep();
                    if (step == null)
                        break;
                    if (step.equals("next") || step.equals("ok") || step.equals("back")) {
                        m_pushedBack = step;
                        break;
                    }
                    if (step.equals("cancel"))
                        closeFrame(ui);
                    else if (!step.equals("wait"))
                        play(step, ui);
                }
                m_backgroundIdle = true;
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public void stopBackground() { m_backgroundRuns = false; }

    /** True when the background steps are done (or there are none). */
    public boolean isBackgroundIdle() { return m_backgroundIdle; }

    /** Closes the frame as its close box does. */
    public void closeFrame(final AWTWizardUI ui) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ui.getFrame().dispatchEvent(new WindowEvent(ui.getFrame(), WindowEvent.WINDOW_CLOSING));
            }
        });
    }

    /** The next step (printed), or null when the script has no step left. */
    private synchronized String nextStep() {
        String step = m_pushedBack;
        m_pushedBack = null;
        if (step != null)
            return step;
        step = UIScript.next();
        if (step != null)
            Wizard.out.println("[script] " + step);
        return step;
    }

    private void play(String step, AWTWizardUI ui) {
        try {
            if (step.startsWith("answer ")) {
                UIScript.setAnswer(step);
            } else if (step.startsWith("press ") || step.startsWith("ok ") || step.startsWith("cancel ")) {
                press(step.substring(step.indexOf(' ') + 1).trim(), ui);
            } else if (step.startsWith("select ") && step.indexOf('=') > 0) {
                String element = step.substring(7, step.indexOf('=')).trim();
                String[] parts = step.substring(step.indexOf('=') + 1).split(",");
                Component c = find(element, ui, false);
                int[] indices = new int[parts.length];
                for (int i = 0; i < parts.length; i++)
                    indices[i] = parts[i].trim().matches("\\d+") ? Integer.parseInt(parts[i].trim()) : indexOf(c, parts[i].trim());
                select(c, indices);
            } else if (step.indexOf('=') > 0) {
                type(find(step.substring(0, step.indexOf('=')).trim(), ui, false), step.substring(step.indexOf('=') + 1));
            } else {
                Wizard.out.println("[script] unknown step: " + step);
            }
        } catch (Exception e) {
            Wizard.out.println("[script] " + step + ": " + e.getMessage());
        }
    }

    /** The index of the row or item shown as the text (a table row by any of its cells). */
    private static int indexOf(Component c, String text) throws Exception {
        int count = c instanceof JComboBox ? ((JComboBox) c).getItemCount() : c instanceof JList ? ((JList) c).getModel().getSize()
            : c instanceof JTable ? ((JTable) c).getRowCount() : c instanceof JTree ? ((JTree) c).getRowCount() : 0;
        for (int i = 0; i < count; i++) {
            Object item = c instanceof JComboBox ? ((JComboBox) c).getItemAt(i) : c instanceof JList ? ((JList) c).getModel().getElementAt(i)
                : c instanceof JTree ? ((JTree) c).getPathForRow(i).getLastPathComponent() : null;
            if (c instanceof JTable) {
                for (int col = 0; col < ((JTable) c).getColumnCount(); col++)
                    if (text.equals(String.valueOf(((JTable) c).getValueAt(i, col))))
                        return i;
            } else if (text.equals(String.valueOf(item)))
                return i;
        }
        throw new Exception("no item " + text);
    }

    private void press(String element, AWTWizardUI ui) throws Exception {
        final Component c = find(element, ui, true);
        if (!(c instanceof AbstractButton))
            throw new Exception("not a button: " + element);
        runOnEventThread(new Runnable() {
            public void run() {
                ((AbstractButton) c).doClick(0);
            }
        });
    }

    private void select(final Component c, final int[] indices) throws Exception {
        runOnEventThread(new Runnable() {
            public void run() {
                if (c instanceof JComboBox)
                    ((JComboBox) c).setSelectedIndex(indices[0]);
                else if (c instanceof JList)
                    ((JList) c).setSelectedIndices(indices);
                else if (c instanceof JTree)
                    ((JTree) c).setSelectionRows(indices);
                else if (c instanceof JTable && !((JTable) c).getRowSelectionAllowed()) {
                    // rows that are not selectable (a check box tree table): the user's click on
                    // column 0 of each row, in order, at the cell's right end (off the tree handle)
                    JTable table = (JTable) c;
                    for (int i = 0; i < indices.length; i++) {
                        Rectangle cell = table.getCellRect(indices[i], table.convertColumnIndexToView(0), true);
                        int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
                        for (int j = 0; j < ids.length; j++)
                            table.dispatchEvent(new MouseEvent(table, ids[j], System.currentTimeMillis(), 0, cell.x + cell.width - 2,
                                cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
                    }
                } else if (c instanceof JTable) {
                    JTable table = (JTable) c;
                    table.clearSelection();
                    for (int i = 0; i < indices.length; i++)
                        table.addRowSelectionInterval(indices[i], indices[i]);
                } else
                    throw new IllegalArgumentException("cannot select in " + c.getClass().getName());
            }
        });
    }

    private void type(final Component c, final String value) throws Exception {
        runOnEventThread(new Runnable() {
            public void run() {
                if (c instanceof JTextComponent)
                    ((JTextComponent) c).setText(value);
                else if (c instanceof JComboBox) {
                    JComboBox combo = (JComboBox) c;
                    for (int i = 0; i < combo.getItemCount(); i++)
                        if (String.valueOf(combo.getItemAt(i)).equals(value)) {
                            combo.setSelectedIndex(i);
                            return;
                        }
                    throw new IllegalArgumentException("no item " + value);
                } else if (c instanceof AbstractButton) {
                    if (((AbstractButton) c).isSelected() != Boolean.valueOf(value.trim()).booleanValue())
                        ((AbstractButton) c).doClick(0);
                } else
                    throw new IllegalArgumentException("cannot type into " + c.getClass().getName());
            }
        });
    }

    /**
     * Runs the action on the event thread and waits until it is done, or until it opens a modal
     * dialog (which then waits for the next steps).
     */
    private static void runOnEventThread(final Runnable r) throws Exception {
        final boolean[] done = new boolean[1];
        final Exception[] failure = new Exception[1];
        final Window[] before = Window.getWindows();
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    failure[0] = e;
                }
                synchronized (done) {
                    done[0] = true;
                }
            }
        });
        for (int i = 0; i < 600; i++) {
            synchronized (done) {
                if (done[0])
                    break;
            }
            if (newModalDialog(before))
                break;
            Thread.sleep(50);
        }
        if (failure[0] != null)
            throw failure[0];
    }

    private static boolean newModalDialog(Window[] before) {
        Window[] now = Window.getWindows();
        outer:
        for (int i = 0; i < now.length; i++) {
            if (!(now[i] instanceof Dialog) || !((Dialog) now[i]).isModal() || !now[i].isShowing())
                continue;
            for (int j = 0; j < before.length; j++)
                if (before[j] == now[i] && before[j].isShowing())
                    continue outer;
            return true;
        }
        return false;
    }

    /**
     * The element, looked for in the other showing windows (the newest first), then in the frame;
     * waits up to 10 s for it to show (60 s for a button to be enabled).
     */
    private static Component find(String element, AWTWizardUI ui, boolean enabled) throws Exception {
        for (int wait = 0; wait < (enabled ? 1200 : 200); wait++) {
            Window[] windows = Window.getWindows();
            for (int w = windows.length - 1; w >= -1; w--) {
                Window window = w < 0 ? null : windows[w];
                if (window != null && (!window.isShowing() || window == ui.getFrame()))
                    continue;
                Vector elements = new Vector();
                collect(window != null ? window : ui.getFrame(), elements, new int[6], null);
                for (int i = 0; i < elements.size(); i++) {
                    Object[] e = (Object[]) elements.elementAt(i);
                    Component c = (Component) e[1];
                    if (element.equals(e[0]) && (!enabled || c.isEnabled()))
                        return c;
                }
            }
            Thread.sleep(50);
        }
        throw new Exception("no " + (enabled ? "enabled " : "") + "element " + element);
    }

    /** Prints the page: a header line, then each visible component with its element name and value. */
    public void print(String header, Container page) {
        final StringBuffer listing = new StringBuffer(header).append('\n');
        AWTWizardUI.onEventThread(new Runnable() {
            public void run() {
                collect(page, null, new int[6], listing);
            }
        });
        Wizard.out.print(listing);
    }

    /** Names the elements under c (into elements) and lists them (into listing). */
    private static void collect(Component c, Vector elements, int[] counts, StringBuffer listing) {
        if (!c.isVisible())
            return;
        String id = c.getName() != null && c instanceof JComponent ? c.getName() : null;
        String line = null;
        if (c instanceof AbstractButton) {
            AbstractButton b = (AbstractButton) c;
            String text = b.getText() == null ? "" : b.getText().trim();
            id = id != null ? id : text.length() > 0 ? text : "button" + ++counts[0];
            String state = c instanceof JCheckBox ? (b.isSelected() ? "[x] " : "[ ] ")
                : c instanceof JRadioButton ? (b.isSelected() ? "(o) " : "( ) ") : "";
            line = state.length() > 0 ? state + id : "<" + id + ">";
            if (!c.isEnabled())
                line += " (disabled)";
        } else if (c instanceof JTextComponent) {
            id = id != null ? id : "text" + ++counts[1];
            line = id + " = " + shorten(((JTextComponent) c).getText());
        } else if (c instanceof JComboBox) {
            JComboBox combo = (JComboBox) c;
            id = id != null ? id : "combo" + ++counts[2];
            StringBuffer items = new StringBuffer();
            for (int i = 0; i < combo.getItemCount(); i++)
                items.append(i == 0 ? "" : ", ").append(combo.getItemAt(i));
            line = id + " = " + combo.getSelectedItem() + " [" + items + "]";
        } else if (c instanceof JList) {
            JList list = (JList) c;
            id = id != null ? id : "list" + ++counts[3];
            line = id + " = " + rows(list.getModel().getSize(), list.getSelectedIndices(), i -> list.getModel().getElementAt(i));
        } else if (c instanceof JTable) {
            JTable table = (JTable) c;
            id = id != null ? id : "table" + ++counts[4];
            line = id + " = " + rows(table.getRowCount(), table.getSelectedRows(), i -> rowText(table, i));
        } else if (c instanceof JTree) {
            JTree tree = (JTree) c;
            id = id != null ? id : "tree" + ++counts[5];
            int[] selected = tree.getSelectionRows();
            line = id + " = " + rows(tree.getRowCount(), selected == null ? new int[0] : selected, i -> tree.getPathForRow(i).getLastPathComponent());
        } else if (c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().trim().length() > 0) {
            line = "label: " + shorten(((JLabel) c).getText());
        } else if (c instanceof Label && ((Label) c).getText().trim().length() > 0) {
            line = "label: " + ((Label) c).getText();
        } else if (c instanceof JOptionPane) {
            line = "message: " + shorten(String.valueOf(((JOptionPane) c).getMessage()));
        }
        if (line != null) {
            if (elements != null && id != null)
                elements.addElement(new Object[] { id, c });
            if (listing != null)
                listing.append("  ").append(line).append('\n');
        }
        if (c instanceof Container && !(c instanceof JComboBox) && !(c instanceof JTable) && !(c instanceof JTree) && !(c instanceof JList))
            for (int i = 0; i < ((Container) c).getComponentCount(); i++)
                collect(((Container) c).getComponent(i), elements, counts, listing);
    }

    private interface Row {
        Object at(int i);
    }

    private static String rowText(JTable table, int row) {
        StringBuffer s = new StringBuffer();
        for (int col = 0; col < table.getColumnCount(); col++)
            s.append(col == 0 ? "" : " | ").append(table.getValueAt(row, col));
        return s.toString();
    }

    private static String rows(int count, int[] selected, Row row) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < count; i++) {
            boolean isSelected = false;
            for (int j = 0; j < selected.length; j++)
                isSelected |= selected[j] == i;
            s.append("\n      ").append(isSelected ? "* " : "  ").append(i).append(": ").append(row.at(i));
        }
        return s.toString();
    }

    private static String shorten(String text) {
        if (text == null)
            return "";
        String[] lines = text.split("\n");
        if (lines.length <= 6)
            return text.replace("\n", "\n      ");
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < 5; i++)
            s.append(i == 0 ? "" : "\n      ").append(lines[i]);
        return s.append("\n      ... (").append(lines.length).append(" lines)").toString();
    }

    /** Lists a dialog when it opens; answers a message box: the pending answer, else 0. */
    private void answer(final JDialog dialog) {
        final JOptionPane pane = optionPane(dialog);
        if (pane == null) {
            print("[dialog] " + dialog.getTitle(), dialog.getContentPane());
            return;
        }
        synchronized (m_answered) {
            if (m_answered.containsKey(dialog))
                return;
            m_answered.put(dialog, Boolean.TRUE);
        }
        final int n = UIScript.answer(0);
        Wizard.out.println("[message] " + dialog.getTitle() + ": " + messageText(pane.getMessage()) + " -> " + n);
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Object[] options = pane.getOptions();
                pane.setValue(options != null && n < options.length ? options[n] : Integer.valueOf(n));
                dialog.setVisible(false);
                m_hidden.put(dialog, Integer.valueOf(10));
                synchronized (m_answered) {
                    m_answered.remove(dialog);
                }
            }
        });
    }

    private static String messageText(Object message) {
        if (message instanceof Object[]) {
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < ((Object[]) message).length; i++)
                s.append(i == 0 ? "" : " ").append(messageText(((Object[]) message)[i]));
            return s.toString();
        }
        if (message instanceof Component) {
            StringBuffer listing = new StringBuffer();
            collect((Component) message, null, new int[6], listing);
            return listing.toString().trim();
        }
        return String.valueOf(message).replace('\n', ' ');
    }

    private static JOptionPane optionPane(Container c) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (child instanceof JOptionPane)
                return (JOptionPane) child;
            if (child instanceof Container) {
                JOptionPane pane = optionPane((Container) child);
                if (pane != null)
                    return pane;
            }
        }
        return null;
    }
}
