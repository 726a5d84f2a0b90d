// Stand-in for the UI framework (headless): shows a panel and binds it to its data beans.
// No panel definition is read: the bundle and panel names only name the panel. Each element is
// bound by name to a bean property: element SQL_NAME (last segment after a dot; then without its
// leading words, e.g. DBF_ALIAS_NAME -> AliasName) matches the property of that name with the
// underscores dropped, ignoring case (getX/isX/setX, getXList, getXSelection/setXSelection,
// getXRowAt/getXRowCount, getXChildren; a List getter shows as a list); a step may also name it by the property, as
// spelt, that the panel shows. Where a part's panel binds an element to
// a property of another name, the file <bundle path>.panels (class path) says so: <panel>.<ELEMENT>=<Property>,
// or for a table whose columns are list properties, <panel>.<ELEMENT>=<Column1>,<Column2>,... (row i holds item i of
// each getXList), or for a radio group <panel>.<GROUP>.buttons=<button> <button> ... (in panel order; the first is
// selected where the bean selects none). invoke() prints the panel and plays the UI script (see UIScript); it returns
// when the dialog is closed.
package com.ibm.ui.framework;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

public class UserTaskManager
{
    private static final String[] SUFFIXES = { "RowStructure", "RowCount", "RowStatus", "RowAt",
        "RowsToBeRetrieved", "SortCriteria", "Children", "Selection", "List" };
    private static final Map s_properties = new HashMap();   // Class -> (lower-case name -> name)

    private String m_bundle;
    private String m_panel;
    private Properties m_style;
    private DataBean[] m_beans;
    private Map m_elements = Collections.synchronizedMap(new LinkedHashMap());   // key -> Element (a program thread may add)
    private Map m_byName = Collections.synchronizedMap(new HashMap());           // element name -> Element
    private Vector m_actionListeners = new Vector();
    private Vector m_commitListeners = new Vector();
    private Vector m_cancelListeners = new Vector();
    private Vector m_selectionListeners = new Vector(); // Object[] { listener, element }
    private Vector m_notifyListeners = new Vector();    // Object[] { listener, element }
    private Vector m_actions = new Vector();
    private Vector m_removedGroups = new Vector();
    private StateMachine m_stateMachine;
    private int m_group = 0;
    private boolean m_invoked = false;
    private boolean m_closed = false;
    private boolean m_disposeOnTermination = true;
    private Map m_rendered = new HashMap();         // element manager name -> what it rendered
    private Properties m_panels;                    // the bundle's element bindings (see the top)

    /** The state of one element as the panel shows it. */
    static class Element
    {
        String name;
        DataBean bean;
        String property;
        String value;
        Object selection;   // int[], String[] or descriptors
        Object[] list;      // choices, list items or tree roots
        Vector rows;        // table rows, ItemDescriptor[] each
        String[] columns;   // a table built from list properties: their names
        Boolean selected;
        boolean shown = true;
        boolean enabled = true;
        boolean readOnly = false;
        boolean mandatory = false;
        boolean read = false;
        boolean set = false;   // given by the program since it was last read
        boolean named = false; // the program has named it: its events carry that name
        String caption;
        String[] buttons;   // a radio group's buttons in panel order (bindings file)
        Map attributes = new HashMap();
    }

    public UserTaskManager(String bundle, String panel, DataBean[] beans, Locale locale, UserTaskManager owner) throws TaskManagerException
    {
        this(bundle, null, panel, beans, locale, owner);
    }

    public UserTaskManager(String bundle, String panel, DataBean[] beans, Locale locale, Object userContext) throws TaskManagerException
    {
        this(bundle, null, panel, beans, locale, userContext);
    }

    public UserTaskManager(String bundle, String panel, DataBean[] beans, Object userContext) throws TaskManagerException
    {
        this(bundle, null, panel, beans, null, userContext);
    }

    public UserTaskManager(String bundle, Properties style, String panel, DataBean[] beans, Locale locale, UserTaskManager owner) throws TaskManagerException
    {
        this(bundle, style, panel, beans, locale, (Object) owner);
    }

    public UserTaskManager(String bundle, Properties style, String panel, DataBean[] beans, Locale locale, Object userContext) throws TaskManagerException
    {
        if (panel == null)
            throw new TaskManagerException("no panel name");
        m_bundle = bundle;
        m_style = style;
        m_panel = panel;
        m_beans = beans != null ? beans : new DataBean[0];
    }

    // ---- listeners

    public void addTaskActionListener(TaskActionListener l)
    {
        m_actionListeners.addElement(l);
    }

    public void addCommitListener(TaskActionListener l)
    {
        m_commitListeners.addElement(l);
    }

    public void addCancelListener(TaskActionListener l)
    {
        m_cancelListeners.addElement(l);
    }

    public void addTaskSelectionListener(TaskSelectionListener l, String element)
    {
        m_selectionListeners.addElement(new Object[] { l, element });
    }

    public void addTaskNotifyCompleteListener(TaskNotifyCompleteListener l, String element)
    {
        m_notifyListeners.addElement(new Object[] { l, element });
    }

    public void addAction(String element, Object o, ActionDescriptor action)
    {
        m_actions.addElement(action);
    }

    // ---- beans

    public Object[] getDataObjects()
    {
        return m_beans;
    }

    /** Calls load() on every bean and reads every element from it. */
    public void initializeDataBeans()
    {
        for (int i = 0; i < m_beans.length; i++)
            if (m_beans[i] != null)
                m_beans[i].load();
        refresh(false);
    }

    public void refreshAllElements()
    {
        refresh(false);
    }

    public void refreshContainer(String container)
    {
        refresh(false);
    }

    public void refreshElement(String name)
    {
        read(element(name));
    }

    public void storeAllElements()
    {
        // A copy: a setter may store another element by a name not bound yet. A hidden element
        // takes no input, so it is not stored.
        for (Iterator it = new Vector(m_elements.values()).iterator(); it.hasNext();)
        {
            Element e = (Element) it.next();
            if (e.shown)
                store(e);
        }
        for (Enumeration e = elementManagers(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            try
            {
                ((ElementManager) m_style.get(name + ".ELEMENTMANAGER")).store(name);
            }
            catch (TaskManagerException ex)
            {
                throw new IllegalUserDataException(ex.getMessage());
            }
        }
    }

    public void storeContainer(String container)
    {
        storeAllElements();
    }

    public void storeElement(String name)
    {
        store(element(name));
    }

    // ---- element state

    public String getValue(String name)
    {
        Element e = element(name);
        if (e.value == null && !e.read)
            read(e);
        return e.value;
    }

    public void setValue(String name, String value)
    {
        Element e = element(name);
        e.value = value;
        e.set = true;
    }

    public boolean isSelected(String name)
    {
        Element e = element(name);
        if (e.selected == null && !e.read)
            read(e);
        if (e.selected != null)
            return e.selected.booleanValue();
        // A radio button is selected when a group holds its name (a copy: matches may add elements).
        for (Iterator it = new Vector(m_elements.values()).iterator(); it.hasNext();)
        {
            Object s = ((Element) it.next()).selection;
            for (int i = 0; s instanceof String[] && i < ((String[]) s).length; i++)
                if (matches(((String[]) s)[i], name))
                    return true;
        }
        return false;
    }

    public void setSelected(String name, boolean b)
    {
        Element e = element(name);
        e.selected = Boolean.valueOf(b);
        e.set = true;
        if (e.bean != null)
            e.value = String.valueOf(b);
    }

    public int[] getSelectedRows(String name)
    {
        Element e = element(name);
        if (e.selection == null && !e.read)
            read(e);
        return indexes(e);
    }

    public void setSelectedRows(String name, int[] rows)
    {
        Element e = element(name);
        e.selection = rows != null ? rows : new int[0];
        e.set = true;
    }

    public ItemDescriptor[] getRow(String name, int row)
    {
        Element e = element(name);
        if (e.rows == null)
            read(e);
        if (e.rows != null)
            return row < e.rows.size() ? (ItemDescriptor[]) e.rows.elementAt(row) : null;
        Object[] items = items(e);
        return row < items.length && items[row] instanceof ItemDescriptor ? new ItemDescriptor[] { (ItemDescriptor) items[row] } : null;
    }

    public String[] getSelectedElementNames(String name)
    {
        Element e = element(name);
        if (e.selection == null && !e.read)
            read(e);
        if (e.selection instanceof String[])
        {
            // a group's chosen item (a group has no list items) named without its panel part is the one in the group's panel
            String[] names = ((String[]) e.selection).clone();
            for (int i = 0; e.list == null && e.rows == null && i < names.length; i++)
                if (names[i].indexOf('.') < 0)
                    names[i] = name.substring(0, name.lastIndexOf('.') + 1) + names[i];
            return names;
        }
        Object[] selected = selectedItems(e);
        String[] names = new String[selected.length];
        for (int i = 0; i < selected.length; i++)
            names[i] = selected[i] instanceof AbstractDescriptor ? ((AbstractDescriptor) selected[i]).getName() : String.valueOf(selected[i]);
        return names;
    }

    public ValueDescriptor[] getSelectedElements(String name)
    {
        Element e = element(name);
        if (!e.read)
            read(e);
        Vector v = new Vector();
        Object[] selected = selectedItems(e);
        for (int i = 0; i < selected.length; i++)
            if (selected[i] instanceof ValueDescriptor)
                v.addElement(selected[i]);
        // A combo box: the choice whose name or title is the value.
        Object[] items = items(e);
        for (int i = 0; v.isEmpty() && e.value != null && i < items.length; i++)
            if (items[i] instanceof ValueDescriptor
                && (e.value.equals(((ValueDescriptor) items[i]).getName()) || e.value.equals(((ValueDescriptor) items[i]).getTitle())))
                v.addElement(items[i]);
        ValueDescriptor[] a = new ValueDescriptor[v.size()];
        v.copyInto(a);
        return a;
    }

    public void setSelectedElements(String name, AbstractDescriptor[] selection)
    {
        Element e = element(name);
        e.selection = selection;
        e.set = true;
    }

    public boolean isShown(String name)
    {
        return element(name).shown;
    }

    public void setShown(String name, boolean b)
    {
        element(name).shown = b;
    }

    public boolean isEnabled(String name)
    {
        return element(name).enabled;
    }

    public void setEnabled(String name, boolean b)
    {
        element(name).enabled = b;
    }

    public void setReadOnly(String name, boolean b)
    {
        element(name).readOnly = b;
    }

    public void setMandatory(String name, boolean b)
    {
        element(name).mandatory = b;
    }

    public void setNotifyComplete(String name, boolean b)
    {
        element(name).attributes.put("notifyComplete", Boolean.valueOf(b));
    }

    public void setNotifySelection(String name, boolean b)
    {
        element(name).attributes.put("notifySelection", Boolean.valueOf(b));
    }

    public void setAttribute(String name, int attribute, String value)
    {
        element(name).attributes.put(Integer.valueOf(attribute), value);
    }

    public String getCaptionText(String name)
    {
        Element e = element(name);
        return e.caption != null ? e.caption : name;
    }

    public void setCaptionText(String name, String text)
    {
        element(name).caption = text;
    }

    public void setCaptionImageSrc(String name, String src)
    {
        element(name).attributes.put("captionImage", src);
    }

    public void ensureIndexIsVisible(String name, int index)
    {
    }

    public void addGroup(String bundle, String group, String newName, Object o1, String parent, Object o2)
    {
        m_removedGroups.removeElement(newName != null ? newName : group);
    }

    public void removeGroup(String group)
    {
        m_removedGroups.addElement(group);
    }

    public void setStateMachine(StateMachine sm)
    {
        m_stateMachine = sm;
    }

    // ---- showing

    public void setDisposeOnTermination(boolean b)
    {
        m_disposeOnTermination = b;
    }

    /** true once the panel has been shown. */
    public boolean isInvoked()
    {
        return m_invoked;
    }

    public void invoke(Object o)
    {
        try
        {
            invoke();
        }
        catch (TaskManagerException e)
        {
            throw new TaskDefinitionException(e.getMessage());
        }
    }

    /** Shows the panel and plays the UI script until the dialog is closed. */
    public void invoke() throws TaskManagerException
    {
        if (FrameworkLogger.isLoggable(Level.FINE))
            FrameworkLogger.getLogger().fine("invoke " + m_bundle + " " + m_panel);
        synchronized (this)
        {
            m_closed = false;
        }
        for (Enumeration e = elementManagers(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            ElementManager em = (ElementManager) m_style.get(name + ".ELEMENTMANAGER");
            m_rendered.put(name, em.render(name, this));
            em.load(name);
        }
        m_invoked = true;
        // The panel shows what the beans hold now (a dialog may fill them after initializeDataBeans),
        // but keeps what the program set into it.
        for (Iterator it = new Vector(m_elements.values()).iterator(); it.hasNext();)
        {
            Element e = (Element) it.next();
            if (e.read && !e.set)
                read(e);
        }
        // The window plays the script of the run that showed it: another run's script is not its own.
        String script = System.getProperty("standin.ui.script");
        show();
        while (!isClosed())
        {
            String step = String.valueOf(script).equals(System.getProperty("standin.ui.script")) ? UIScript.next() : null;
            if (step == null)
            {
                System.out.println("[" + m_panel + "] script ended");
                try
                {
                    fireAction("CANCEL", null);
                    close();
                }
                catch (IllegalUserDataException e)
                {
                    rejected(e);
                    waitClosed();
                }
                catch (RuntimeException e)
                {
                    e.printStackTrace(System.out);
                    close();
                }
                break;
            }
            play(step);
        }
    }

    /** Closes the dialog. */
    public void dispose()
    {
        if (m_invoked && !isClosed())
            close();
    }

    /**
     * Plays one step of the UI script on this panel. A listener or setter that rejects the data
     * keeps the dialog open; the rejection is printed.
     */
    public void play(String step)
    {
        System.out.println("> " + step);
        try
        {
            int eq = step.indexOf('=');
            String arg = step.indexOf(' ') > 0 ? step.substring(step.indexOf(' ') + 1).trim() : null;
            if (UIScript.setAnswer(step))
                return;
            else if (step.equals("ok") || step.startsWith("ok "))
                ok(arg);
            else if (step.equals("cancel") || step.startsWith("cancel "))
            {
                fireAction("CANCEL", arg);
                close();
            }
            else if (step.equals("wait"))
                waitClosed();
            else if (step.startsWith("wait ") && arg.indexOf('=') > 0)
                waitShown(arg.substring(0, arg.indexOf('=')).trim(), arg.substring(arg.indexOf('=') + 1).trim());
            else if (step.equals("next"))
                next();
            else if (step.equals("show"))
                showTrees();
            else if (step.startsWith("press "))
                press(arg);
            else if (step.startsWith("activate "))
                fireAction("ACTIVATED", arg);
            else if (eq > 0 && step.substring(0, eq).trim().endsWith("]") && step.indexOf('[') > 0 && step.indexOf('[') < eq)
                cell(step.substring(0, step.indexOf('[')).trim(), step.substring(step.indexOf('[') + 1, step.lastIndexOf(']', eq)),
                     step.substring(eq + 1).trim());
            else if (step.startsWith("select ") && arg.indexOf('=') > 0)
                select(arg.substring(0, arg.indexOf('=')).trim(), arg.substring(arg.indexOf('=') + 1).trim());
            else if (eq > 0)
                type(step.substring(0, eq).trim(), step.substring(eq + 1));
            else
                System.out.println("[" + m_panel + "] unknown step: " + step);
        }
        catch (IllegalUserDataException e)
        {
            rejected(e);
        }
        catch (RuntimeException e)
        {
            e.printStackTrace(System.out);
        }
    }

    /** OK: store all, verify and save every bean, then COMPLETE to the listeners. */
    private void ok(String button)
    {
        storeAllElements();
        for (int i = 0; i < m_beans.length; i++)
            if (m_beans[i] != null)
                m_beans[i].verifyChanges();
        for (int i = 0; i < m_beans.length; i++)
            if (m_beans[i] != null)
                m_beans[i].save();
        fireAction("COMPLETE", button);
        close();
    }

    /** Wizard Next: store the page, ask the state machine for the next one and show it with the beans' values. */
    private void next()
    {
        storeAllElements();
        if (m_stateMachine != null)
        {
            m_group = m_stateMachine.getNextGroup(m_group);
            m_stateMachine.getGroupPosition(m_group); // the kind of page shown (first, middle, last)
        }
        else
            m_group++;
        refresh(false); // the new page shows the beans' values
        System.out.println("[" + m_panel + "] page " + m_group);
        print();
    }

    private void press(String name)
    {
        for (int i = 0; i < m_actions.size(); i++)
        {
            ActionDescriptor a = ((ActionDescriptor) m_actions.elementAt(i)).find(name);
            if (a != null && a.getListener() != null)
            {
                a.getListener().actionPerformed(new TaskActionEvent(this, name, name));
                return;
            }
        }
        Element e = element(name, false);
        if (!e.enabled || !e.shown)
        {
            System.out.println("[" + m_panel + "] " + name + " is " + (e.shown ? "disabled" : "hidden"));
            return;
        }
        // the event names the element found by the name the program knows it by (see named())
        String found = e.bean == null ? e.name : name;
        fireAction(found, found);
    }

    private void type(String name, String value)
    {
        if (m_rendered.get(name) instanceof java.awt.Container)
        {
            // A component of an element manager: the text goes into its first text field.
            javax.swing.text.JTextComponent t = textComponent((java.awt.Container) m_rendered.get(name));
            if (t != null)
            {
                t.setText(value);
                return;
            }
        }
        Element e = element(name, false);
        if (e.readOnly && !isChoice(e, value))
        {
            System.out.println("[" + m_panel + "] " + name + " is read-only");
            return;
        }
        e.value = value;
        if (value.equals("true") || value.equals("false"))
            e.selected = Boolean.valueOf(value);
        if (e.bean == null)
            System.out.println("[" + m_panel + "] " + name + " is bound to no bean property");
        // The bean's other values that the store changes show as the bean now holds them (two
        // properties may share one field), so a later store writes the same value back.
        Map before = new HashMap();
        for (Iterator it = new Vector(m_elements.values()).iterator(); e.bean != null && it.hasNext();)
        {
            Element x = (Element) it.next();
            if (x != e && x.bean == e.bean && x.value != null)
                before.put(x, value(x));
        }
        store(e);
        for (Iterator it = before.keySet().iterator(); it.hasNext();)
        {
            Element x = (Element) it.next();
            if (!java.util.Objects.equals(before.get(x), value(x)))
                read(x);
        }
        for (int i = 0; i < m_notifyListeners.size(); i++)
        {
            Object[] l = (Object[]) m_notifyListeners.elementAt(i);
            if (matches((String) l[1], name))
                ((TaskNotifyCompleteListener) l[0]).taskCompleted(new TaskNotifyCompleteEvent(this, (String) l[1], value));
        }
        fireSelection(name);
    }

    private static javax.swing.text.JTextComponent textComponent(java.awt.Container c)
    {
        if (c instanceof javax.swing.text.JTextComponent)
            return (javax.swing.text.JTextComponent) c;
        for (int i = 0; i < c.getComponentCount(); i++)
            if (c.getComponent(i) instanceof java.awt.Container)
            {
                javax.swing.text.JTextComponent t = textComponent((java.awt.Container) c.getComponent(i));
                if (t != null)
                    return t;
            }
        return null;
    }

    private void select(String name, String list)
    {
        Element e = element(name, false);
        if (!e.read)
            read(e);
        String[] tokens = list.length() == 0 ? new String[0] : list.split(",");
        int[] rows = new int[tokens.length];
        try
        {
            for (int i = 0; i < tokens.length; i++)
                rows[i] = Integer.parseInt(tokens[i].trim());
            e.selection = rows;
            // a drop-down (a value with choices): the chosen item's title becomes its value
            if (e.rows == null && e.value != null && e.list != null && rows.length == 1 && rows[0] >= 0 && rows[0] < e.list.length)
                choose(e, name, e.list[rows[0]] instanceof AbstractDescriptor ? ((AbstractDescriptor) e.list[rows[0]]).getTitle() : String.valueOf(e.list[rows[0]]));
        }
        catch (NumberFormatException ex)
        {
            for (int i = 0; i < tokens.length; i++)
                tokens[i] = tokens[i].trim();
            e.selection = tokens;
            // a drop-down: the item that shows the text is chosen as by its index
            for (int j = 0; e.rows == null && e.value != null && e.list != null && tokens.length == 1 && j < e.list.length; j++)
                if (shows(e.list[j], tokens[0]))
                {
                    select(name, String.valueOf(j));
                    return;
                }
        }
        fireSelection(name);
    }

    /** A value chosen from an element's choices: stored, and the element's listeners told, as for a typed one. */
    private void choose(Element e, String name, String value)
    {
        e.value = value;
        store(e);
        for (int i = 0; i < m_notifyListeners.size(); i++)
        {
            Object[] l = (Object[]) m_notifyListeners.elementAt(i);
            if (matches((String) l[1], name))
                ((TaskNotifyCompleteListener) l[0]).taskCompleted(new TaskNotifyCompleteEvent(this, (String) l[1], value));
        }
    }

    private void fireSelection(String name)
    {
        for (int i = 0; i < m_selectionListeners.size(); i++)
        {
            Object[] l = (Object[]) m_selectionListeners.elementAt(i);
            if (matches((String) l[1], name))
                ((TaskSelectionListener) l[0]).selectionChanged(new TaskSelectionEvent(this, (String) l[1]));
        }
    }

    /** Sends an action to the action listeners, and COMPLETE / CANCEL also to the commit / cancel listeners. */
    private void fireAction(String command, String element)
    {
        Vector listeners = new Vector();
        if (command.equals("COMPLETE"))
            listeners.addAll(m_commitListeners);
        if (command.equals("CANCEL"))
            listeners.addAll(m_cancelListeners);
        for (int i = 0; i < m_actionListeners.size(); i++)
            if (!listeners.contains(m_actionListeners.elementAt(i)))
                listeners.addElement(m_actionListeners.elementAt(i));
        TaskActionEvent ev = new TaskActionEvent(this, command, element);
        for (int i = 0; i < listeners.size(); i++)
            ((TaskActionListener) listeners.elementAt(i)).actionPerformed(ev);
    }

    private void rejected(IllegalUserDataException e)
    {
        System.out.println("[" + m_panel + "] not accepted" + (e.getMessage() != null ? ": " + e.getMessage() : "")
            + (e.getFailingElement() != null ? " (" + e.getFailingElement() + ")" : ""));
    }

    private synchronized boolean isClosed()
    {
        return m_closed;
    }

    private synchronized void close()
    {
        if (m_closed)
            return;
        m_closed = true;
        System.out.println("[" + m_panel + "] closed");
        notifyAll();
    }

    /** Leaves the dialog open until the program closes it (at most a minute). */
    private synchronized void waitClosed()
    {
        long end = System.currentTimeMillis() + 60000;
        while (!m_closed && System.currentTimeMillis() < end)
        {
            try
            {
                wait(end - System.currentTimeMillis());
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        close();
    }

    /** The script's "wait ELEMENT=value" step: until the program shows the value in the element (60 s at most). */
    private void waitShown(String name, String value)
    {
        for (long end = System.currentTimeMillis() + 60000; !value.equals(element(name, false).value) && System.currentTimeMillis() < end;)
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        System.out.println("[" + m_panel + "] " + name + " = " + element(name, false).value);
    }

    /** Reads the elements not read yet and prints the panel. */
    public void show()
    {
        refresh(true);
        print();
    }

    /**
     * The script's "show" step: the panel again as the beans hold it now (lists too; what the program
     * set into it and what the user selected stay), each tree with all its nodes and their columns.
     */
    private void showTrees()
    {
        for (Iterator it = new Vector(m_elements.values()).iterator(); it.hasNext();)
        {
            Element e = (Element) it.next();
            if (e.read && !e.set)
            {
                Object selection = e.selection;
                e.list = null;
                read(e);
                e.selection = selection;
            }
        }
        show();
        for (Iterator it = new Vector(m_elements.values()).iterator(); it.hasNext();)
        {
            Element e = (Element) it.next();
            Method children = e.bean == null ? null : method(e.bean, "get" + e.property + "Children", 1);
            if (children == null)
                continue;
            System.out.println("  " + e.name + " tree:");
            printNodes(e, children, (Object[]) call(e.bean, children, new Object[] { null }), "    ");
        }
    }

    private void printNodes(Element e, Method children, Object[] level, String indent)
    {
        for (int i = 0; level != null && i < level.length; i++)
        {
            StringBuffer b = new StringBuffer(indent).append(level[i]);
            if (level[i] instanceof TreeTableNodeDescriptor && ((TreeTableNodeDescriptor) level[i]).getColumnData() != null
                && ((TreeTableNodeDescriptor) level[i]).getColumnData().length > 0)
                b.append("  [").append(text(((TreeTableNodeDescriptor) level[i]).getColumnData())).append(']');
            System.out.println(b);
            if (indent.length() < 20 && level[i] instanceof NodeDescriptor && !((NodeDescriptor) level[i]).isLeaf())
                printNodes(e, children, (Object[]) call(e.bean, children, new Object[] { level[i] }), indent + "  ");
        }
    }

    /** Prints the title and every element that shows something. */
    private void print()
    {
        Element p = element(m_panel);
        StringBuffer b = new StringBuffer("[" + m_panel + "]" + (p.caption != null ? " " + p.caption : ""));
        if (!m_removedGroups.isEmpty())
            b.append(" (without " + m_removedGroups + ")");
        for (Iterator it = new Vector(m_elements.values()).iterator(); it.hasNext();)
        {
            Element e = (Element) it.next();
            if (e == p || (e.value == null && e.list == null && e.rows == null && e.selection == null && e.selected == null
                && e.shown && e.enabled && !e.readOnly))
                continue;
            b.append("\n  ").append(e.name);
            if (e.value != null)
                b.append(" = ").append(e.value);
            else if (e.selected != null)
                b.append(" = ").append(e.selected);
            if (e.list != null)
                b.append("  choices: ").append(text(e.list));
            if (e.selection != null && (!e.selection.getClass().isArray() || Array.getLength(e.selection) > 0))
                b.append("  selected: ").append(text(e.selection));
            if (!e.shown)
                b.append(" (hidden)");
            if (!e.enabled)
                b.append(" (disabled)");
            if (e.readOnly)
                b.append(" (read-only)");
            for (int i = 0; e.rows != null && i < e.rows.size(); i++)
                b.append("\n    ").append(i).append(": ").append(text(e.rows.elementAt(i)));
        }
        System.out.println(b);
    }

    private static String text(Object o)
    {
        if (o == null || !o.getClass().isArray())
            return String.valueOf(o);
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < Array.getLength(o); i++)
            b.append(i > 0 ? ", " : "").append(Array.get(o, i));
        return b.toString();
    }

    // ---- binding

    private Element element(String name)
    {
        return element(name, true);
    }

    /** The element of a name the program (program) or a script step gives. */
    private synchronized Element element(String name, boolean program)
    {
        String local = name.startsWith(m_panel + ".") ? name.substring(m_panel.length() + 1) : name;   // without the dialog's own panel part
        Element e = (Element) m_byName.get(name);
        if (e != null)
            return named(e, program ? name : local, program);
        String defined = panels().getProperty(m_panel + "." + local);
        if (defined != null && defined.indexOf(',') >= 0)
        {
            e = new Element();
            e.name = name;
            e.columns = defined.split(",");
            m_elements.put(normalize(name), e);
            m_byName.put(name, e);
            return e;
        }
        Object[] binding = property(defined != null ? defined : local);
        if (binding == null)
            binding = bind(defined != null ? defined : name);
        // An unbound element is its own under its qualified name (one name in several panels is several
        // elements); a name without its panel part is the element that ends in it, and the other way round.
        String key = binding == null ? local.substring(0, local.lastIndexOf('.') + 1).toLowerCase() + normalize(name)
            : System.identityHashCode(binding[0]) + "." + ((String) binding[1]).toLowerCase();
        e = (Element) m_elements.get(key);
        for (Iterator it = new Vector(m_elements.values()).iterator(); e == null && binding == null && it.hasNext();)
        {
            Element x = (Element) it.next();
            if (x.bean == null && x.columns == null && normalize(x.name).equals(normalize(name)) && (x.name.indexOf('.') < 0 || local.indexOf('.') < 0))
                e = x;
        }
        if (e == null)
        {
            e = new Element();
            e.name = binding == null ? local : (String) binding[1];
            if (binding != null)
            {
                e.bean = (DataBean) binding[0];
                e.property = (String) binding[1];
            }
            m_elements.put(key, e);
        }
        String buttons = panels().getProperty(m_panel + "." + local + ".buttons");
        if (buttons != null)
            e.buttons = buttons.trim().split("\\s+");
        if (e.bean == null || e.read)
            firstButton(e);
        m_byName.put(name, e);
        return named(e, program ? name : local, program);
    }

    /**
     * An unbound element goes by the name the program first gives it, whatever name a step uses; one the
     * program has not named goes by the fullest name a step gives it (without the panel's own name in front).
     */
    private Element named(Element e, String name, boolean program)
    {
        if (e.bean == null && e.columns == null && !e.named && (program || name.length() > e.name.length()))
            e.name = name;
        e.named |= program;
        return e;
    }

    /** Types a value into the cell "row,column" of a grid (its setXRowAt stores the row). */
    private void cell(String name, String at, String value)
    {
        Element e = element(name, false);
        if (e.rows == null)
            read(e);
        int row = Integer.parseInt(at.substring(0, at.indexOf(',')).trim());
        int column = Integer.parseInt(at.substring(at.indexOf(',') + 1).trim());
        ItemDescriptor[] cells = (ItemDescriptor[]) e.rows.elementAt(row);
        ItemDescriptor item = new ItemDescriptor(value, value);
        if (cells[column] != null)
            item.setUserObject(cells[column].getUserObject());
        cells[column] = item;
        Method set = e.bean == null ? null : method(e.bean, "set" + e.property + "RowAt", 2);
        if (set != null)
            call(e.bean, set, new Object[] { Integer.valueOf(row), cells });
    }

    /** The bundle's element bindings (empty when it has none). */
    private Properties panels()
    {
        if (m_panels == null)
        {
            m_panels = new Properties();
            java.io.InputStream in = m_bundle == null ? null : UserTaskManager.class.getClassLoader().getResourceAsStream(m_bundle.replace('.', '/') + ".panels");
            try
            {
                if (in != null)
                    m_panels.load(in);
            }
            catch (java.io.IOException ex)
            {
                System.out.println("[" + m_panel + "] " + ex);
            }
        }
        return m_panels;
    }

    private static String normalize(String name)
    {
        return name.substring(name.lastIndexOf('.') + 1).replace("_", "").toLowerCase();
    }

    /** { bean, property } for a property the bindings file names as it is spelt (it may hold underscores), or null. */
    private Object[] property(String name)
    {
        for (int i = 0; i < m_beans.length; i++)
            if (m_beans[i] != null && name.equals(properties(m_beans[i].getClass()).get(name.toLowerCase())))
                return new Object[] { m_beans[i], name };
        return null;
    }

    /** A radio group whose buttons the bindings file gives: the first is selected where the bean selects none. */
    private static void firstButton(Element e)
    {
        if (e.buttons != null && (e.selection == null || e.selection.getClass().isArray() && Array.getLength(e.selection) == 0))
            e.selection = new String[] { e.buttons[0] };
    }

    /** { bean, property } for an element name, or null. */
    private Object[] bind(String name)
    {
        String[] words = name.substring(name.lastIndexOf('.') + 1).split("_");
        for (int k = 0; k < words.length && (k == 0 || words.length - k >= 2); k++)
        {
            StringBuffer key = new StringBuffer();
            for (int i = k; i < words.length; i++)
                key.append(words[i].toLowerCase());
            for (int i = 0; i < m_beans.length; i++)
            {
                if (m_beans[i] == null)
                    continue;
                String property = (String) properties(m_beans[i].getClass()).get(key.toString());
                if (property != null)
                    return new Object[] { m_beans[i], property };
            }
        }
        return null;
    }

    /** The property names of a bean class, by their lower-case form; short names first. */
    private static synchronized Map properties(Class c)
    {
        Map m = (Map) s_properties.get(c);
        if (m != null)
            return m;
        m = new LinkedHashMap();
        Vector full = new Vector();
        Method[] methods = methods(c);
        for (int i = 0; i < methods.length; i++)
        {
            String n = methods[i].getName();
            String base = n.startsWith("get") || n.startsWith("set") ? n.substring(3) : n.startsWith("is") ? n.substring(2) : "";
            if (base.length() == 0 || methods[i].getDeclaringClass() == Object.class || base.equals("Capabilities"))
                continue;
            String shortName = shortName(base);
            if (!m.containsKey(shortName.toLowerCase()))
                m.put(shortName.toLowerCase(), shortName);
            full.addElement(base);
        }
        for (int i = 0; i < full.size(); i++)
            if (!m.containsKey(((String) full.elementAt(i)).toLowerCase()))
                m.put(((String) full.elementAt(i)).toLowerCase(), full.elementAt(i));
        s_properties.put(c, m);
        return m;
    }

    /** A property name without its List, Selection, RowAt ... ending. */
    private static String shortName(String base)
    {
        for (int j = 0; j < SUFFIXES.length; j++)
            if (base.endsWith(SUFFIXES[j]) && base.length() > SUFFIXES[j].length())
                return base.substring(0, base.length() - SUFFIXES[j].length());
        return base;
    }

    /** Reads every bound property of every bean (with onlyUnread, those not read yet). */
    private void refresh(boolean onlyUnread)
    {
        for (Enumeration n = panels().propertyNames(); n.hasMoreElements();)
        {
            String name = (String) n.nextElement();
            if (name.startsWith(m_panel + ".") && panels().getProperty(name).indexOf(',') >= 0)
                read(element(name.substring(m_panel.length() + 1)));
            else if (name.startsWith(m_panel + ".") && name.endsWith(".buttons"))
                read(element(name.substring(m_panel.length() + 1, name.length() - ".buttons".length())));
        }
        for (int i = 0; i < m_beans.length; i++)
        {
            if (m_beans[i] == null)
                continue;
            for (Iterator it = properties(m_beans[i].getClass()).values().iterator(); it.hasNext();)
            {
                String property = (String) it.next();
                if (!property.equals(shortName(property)) && properties(m_beans[i].getClass()).containsKey(shortName(property).toLowerCase()))
                    continue;
                String key = System.identityHashCode(m_beans[i]) + "." + property.toLowerCase();
                Element e = (Element) m_elements.get(key);
                if (e == null)
                {
                    e = new Element();
                    e.name = property;
                    e.bean = m_beans[i];
                    e.property = property;
                }
                if (onlyUnread && e.read)
                    continue;
                read(e);
                if (e.value != null || e.list != null || e.rows != null || e.selection != null || e.selected != null)
                    m_elements.put(key, e);
            }
        }
        for (Enumeration e = elementManagers(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            try
            {
                ((ElementManager) m_style.get(name + ".ELEMENTMANAGER")).load(name);
            }
            catch (TaskManagerException ex)
            {
                System.out.println("[" + m_panel + "] " + name + ": " + ex);
            }
        }
    }

    /** Reads the element's property from its bean into the panel. */
    private void read(Element e)
    {
        e.read = true;
        e.set = false;
        if (e.columns != null)
        {
            e.rows = new Vector();
            for (int c = 0; c < e.columns.length; c++)
            {
                Object[] binding = bind(e.columns[c]);
                Method list = binding == null ? null : method(binding[0], "get" + binding[1] + "List", 0);
                Object[] items = list == null ? null : (Object[]) call(binding[0], list, new Object[0]);
                for (int i = 0; items != null && i < items.length; i++)
                {
                    if (i == e.rows.size())
                        e.rows.addElement(new ItemDescriptor[e.columns.length]);
                    ((ItemDescriptor[]) e.rows.elementAt(i))[c] = (ItemDescriptor) items[i];
                }
            }
            return;
        }
        if (e.bean == null)
            return;
        String p = e.property;
        try
        {
            Method count = method(e.bean, "get" + p + "RowCount", 0);
            Method rowAt = method(e.bean, "get" + p + "RowAt", 1);
            if (count != null && rowAt != null)
            {
                int n = ((Number) call(e.bean, count, new Object[0])).intValue();
                e.rows = new Vector();
                for (int i = 0; i < n; i++)
                    e.rows.addElement(call(e.bean, rowAt, new Object[] { Integer.valueOf(i) }));
            }
            Method children = method(e.bean, "get" + p + "Children", 1);
            if (children != null)
                e.list = (Object[]) call(e.bean, children, new Object[] { null });
            Method list = method(e.bean, "get" + p + "List", 0);
            if (list != null && list.getReturnType().isArray() && !list.getReturnType().getComponentType().isPrimitive())
                e.list = (Object[]) call(e.bean, list, new Object[0]);
            Method selection = method(e.bean, "get" + p + "Selection", 0);
            if (selection != null)
                e.selection = call(e.bean, selection, new Object[0]);
            firstButton(e);
            Method get = method(e.bean, "get" + p, 0);
            if (get == null)
                get = method(e.bean, "is" + p, 0);
            if (get != null)
            {
                Class t = get.getReturnType();
                if (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class || t == Character.class)
                {
                    Object v = call(e.bean, get, new Object[0]);
                    e.value = v == null ? null : String.valueOf(v);
                    if (v instanceof Boolean)
                        e.selected = (Boolean) v;
                }
                else if (t.isArray() && !t.getComponentType().isPrimitive() && e.list == null)
                    e.list = (Object[]) call(e.bean, get, new Object[0]);
                else if (java.util.List.class.isAssignableFrom(t) && e.list == null)
                {
                    java.util.List v = (java.util.List) call(e.bean, get, new Object[0]);
                    e.list = v == null ? null : v.toArray();
                }
            }
        }
        catch (RuntimeException ex)
        {
            System.out.println("[" + m_panel + "] cannot read " + p + ": " + ex);
        }
    }

    /** The element's value as its bean's getter gives it (null if it has none). */
    private static String value(Element x)
    {
        Method get = method(x.bean, "get" + x.property, 0);
        if (get == null)
            get = method(x.bean, "is" + x.property, 0);
        Object v = get == null ? null : call(x.bean, get, new Object[0]);
        return v == null ? null : String.valueOf(v);
    }

    /** Stores the element's value and selection through the bean's setters. */
    private void store(Element e)
    {
        if (e.bean == null)
            return;
        String p = e.property;
        if (e.value != null)
        {
            Method[] methods = methods(e.bean.getClass());
            for (int i = 0; i < methods.length; i++)
            {
                if (!methods[i].getName().equals("set" + p) || methods[i].getParameterTypes().length != 1)
                    continue;
                Object v = convert(e.value, methods[i].getParameterTypes()[0]);
                if (v != null)
                {
                    call(e.bean, methods[i], new Object[] { v });
                    break;
                }
            }
        }
        Method set = method(e.bean, "set" + p + "Selection", 1);
        if (e.selection != null && set != null)
        {
            Class t = set.getParameterTypes()[0];
            Object v = null;
            if (t.isInstance(e.selection))
                v = e.selection;
            else if (t == int[].class)
                v = indexes(e);
            else if (t.isArray())
            {
                Object[] selected = selectedItems(e);
                v = Array.newInstance(t.getComponentType(), selected.length);
                for (int i = 0; i < selected.length; i++)
                {
                    Object o = selected[i];
                    if (t.getComponentType() == String.class && o instanceof AbstractDescriptor)
                        o = ((AbstractDescriptor) o).getName();
                    if (!t.getComponentType().isInstance(o))
                        return;
                    Array.set(v, i, o);
                }
            }
            if (v != null)
                call(e.bean, set, new Object[] { v });
        }
    }

    private static Object convert(String s, Class t)
    {
        if (t == String.class || t == Object.class)
            return s;
        if (t == boolean.class || t == Boolean.class)
            return Boolean.valueOf(s.trim());
        if (t == char.class || t == Character.class)
            return s.length() > 0 ? Character.valueOf(s.charAt(0)) : null;
        try
        {
            if (t == int.class || t == Integer.class)
                return Integer.valueOf(s.trim());
            if (t == long.class || t == Long.class)
                return Long.valueOf(s.trim());
            if (t == short.class || t == Short.class)
                return Short.valueOf(s.trim());
            if (t == double.class || t == Double.class)
                return Double.valueOf(s.trim());
            if (t == float.class || t == Float.class)
                return Float.valueOf(s.trim());
        }
        catch (NumberFormatException e)
        {
            throw new IllegalUserDataException("not a number: " + s);
        }
        return null;
    }

    /** The items a selection indexes: table rows, list items or the nodes of a tree. */
    private Object[] items(Element e)
    {
        if (e.rows != null)
            return e.rows.toArray();
        if (e.list == null)
            return new Object[0];
        Method children = e.bean == null ? null : method(e.bean, "get" + e.property + "Children", 1);
        if (children == null)
            return e.list;
        Vector nodes = new Vector();
        addNodes(e, children, e.list, nodes, 0);
        return nodes.toArray();
    }

    /** Tree nodes depth first. */
    private void addNodes(Element e, Method children, Object[] level, Vector nodes, int depth)
    {
        for (int i = 0; level != null && i < level.length; i++)
        {
            nodes.addElement(level[i]);
            if (depth < 8 && level[i] instanceof NodeDescriptor && !((NodeDescriptor) level[i]).isLeaf())
                addNodes(e, children, (Object[]) call(e.bean, children, new Object[] { level[i] }), nodes, depth + 1);
        }
    }

    private Object[] selectedItems(Element e)
    {
        if (e.selection instanceof Object[] && !(e.selection instanceof String[]))
            return (Object[]) e.selection;
        Object[] items = items(e);
        int[] rows = indexes(e);
        Vector v = new Vector();
        for (int i = 0; i < rows.length; i++)
            if (rows[i] >= 0 && rows[i] < items.length)
                v.addElement(items[rows[i]]);
        return v.toArray();
    }

    /** The selection as indexes into the items. */
    private int[] indexes(Element e)
    {
        if (e.selection instanceof int[])
            return ((int[]) e.selection).clone();
        if (!(e.selection instanceof Object[]))
            return new int[0];
        Object[] selected = (Object[]) e.selection;
        Object[] items = items(e);
        Vector v = new Vector();
        for (int i = 0; i < selected.length; i++)
            for (int j = 0; j < items.length; j++)
                if (items[j] == selected[i] || (selected[i] instanceof String && shows(items[j], (String) selected[i])))
                {
                    v.addElement(Integer.valueOf(j));
                    break;
                }
        int[] rows = new int[v.size()];
        for (int i = 0; i < rows.length; i++)
            rows[i] = ((Integer) v.elementAt(i)).intValue();
        return rows;
    }

    /** Whether the value is one of the element's choices (all a read-only drop-down takes). */
    private boolean isChoice(Element e, String value)
    {
        if (!e.read)
            read(e);
        for (int i = 0; e.list != null && i < e.list.length; i++)
            if (shows(e.list[i], value))
                return true;
        return false;
    }

    /** Whether an item (or a cell of a table row) has the name or shows the text. */
    private static boolean shows(Object item, String text)
    {
        for (int i = 0; item instanceof Object[] && i < ((Object[]) item).length; i++)
            if (shows(((Object[]) item)[i], text))
                return true;
        return item != null && !(item instanceof Object[])
            && (text.equals(String.valueOf(item)) || item instanceof AbstractDescriptor && text.equals(((AbstractDescriptor) item).getName()));
    }

    /** Whether a listener's element name and a scripted name mean the same element. */
    private boolean matches(String a, String b)
    {
        if (a == null || b == null)
            return a == b;
        return a.equals(b) || a.endsWith("." + b) || b.endsWith("." + a) || element(a) == element(b, false);
    }

    private Enumeration elementManagers()
    {
        Vector names = new Vector();
        for (Enumeration e = m_style == null ? null : m_style.keys(); e != null && e.hasMoreElements();)
        {
            Object key = e.nextElement();
            if (key instanceof String && ((String) key).endsWith(".ELEMENTMANAGER") && m_style.get(key) instanceof ElementManager)
                names.addElement(((String) key).substring(0, ((String) key).length() - ".ELEMENTMANAGER".length()));
        }
        return names.elements();
    }

    /** The public methods of a class in a fixed order (getMethods gives them in none), so each run binds and prints alike. */
    private static Method[] methods(Class c)
    {
        Method[] methods = c.getMethods();
        java.util.Arrays.sort(methods, java.util.Comparator.comparing(Method::toString));
        return methods;
    }

    private static Method method(Object bean, String name, int parameters)
    {
        Method[] methods = methods(bean.getClass());
        for (int i = 0; i < methods.length; i++)
            if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == parameters)
                return methods[i];
        return null;
    }

    private static Object call(Object bean, Method m, Object[] args)
    {
        try
        {
            if (!m.canAccess(bean))
                m.setAccessible(true);
            return m.invoke(bean, args);
        }
        catch (InvocationTargetException e)
        {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            if (e.getCause() instanceof Error)
                throw (Error) e.getCause();
            throw new RuntimeException(e.getCause());
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }
}
