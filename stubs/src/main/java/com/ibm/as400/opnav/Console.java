// Stand-in for the management console that hosts the parts' plug-ins (the host program cannot be had here).
// It is the start of the console parts:
//   list    <plug-in class> <object name> [--sort <column id> asc|desc]
//   tasks   <plug-in class> <object name> [<task id> [<parameter>=<value> ...]]
//   actions <plug-in class> <object name>[|<object name>...] [<action id>]
//   add     <plug-in class> <folder object name> <name>   (the list manager's addItem, then the list)
// The plug-in class is the fully qualified name of a ListManager, TasksManager or ActionsManager;
// an object name is written <system>/<type>:<name>/<type>:<name>... and list prints each item's
// name in that form. Each command makes the context of the system (cci.Context: the system as an
// AS400, the user context, and the invoker's UserTaskManager as UI context) and drives the plug-in
// as the console does: no-arg constructor, setContext (ICciBindable), initialize, then open / query.
// A list remembers which plug-in class lists its container's type (registry root "Console", node
// Routes), so that names typed later can be resolved through that list (ObjectName.getListObject).
package com.ibm.as400.opnav;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.cci.Context;
import com.ibm.as400.registry.Registry;
import com.ibm.as400.registry.WindowsRegistry;
import com.ibm.ccp.ICciBindable;
import com.ibm.ccp.ICciContext;
import com.ibm.registry.RegistryException;
import com.ibm.registry.RegistryNode;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class Console {
    private static final int STATUS_ERROR = 1;
    private static final int STATUS_OPEN = 3;

    /** List managers opened for a folder, by the folder's object name. */
    private static final Hashtable s_folders = new Hashtable();
    /** AS400 objects of the systems other than the context's. */
    private static final Hashtable s_systems = new Hashtable();

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            usage();
            return;
        }
        String command = args[0];
        String pluginClass = args[1];
        ObjectName probe = new ObjectName(args[2].split("\\|")[0], null);
        Context context = new Context(probe.getSystemName(), invoker());
        ICciContext ctx = context.getCciContext();
        ObjectName name = new ObjectName(args[2].split("\\|")[0], ctx);
        Object plugin = Class.forName(pluginClass).getDeclaredConstructor().newInstance();
        boolean ok;
        if (command.equals("list"))
            ok = list((ListManager) plugin, name, ctx, args);
        else if (command.equals("tasks"))
            ok = tasks((TasksManager) plugin, name, context, args);
        else if (command.equals("actions"))
            ok = actions((ActionsManager) plugin, name, ctx, args);
        else if (command.equals("add") && args.length == 4)
            ok = list((ListManager) plugin, name, ctx, args);
        else {
            usage();
            ok = false;
        }
        if (!ok)
            System.exit(1);
    }

    private static void usage() {
        System.err.println("Usage: Console list <plug-in class> <object name> [--sort <column id> asc|desc]");
        System.err.println("       Console tasks <plug-in class> <object name> [<task id> [<parameter>=<value> ...]]");
        System.err.println("       Console actions <plug-in class> <object name>[|<object name>...] [<action id>]");
        System.err.println("       Console add <plug-in class> <folder object name> <name>");
        System.err.println("An object name is <system>/<type>:<name>/<type>:<name>...");
        System.exit(2);
    }

    /** The console's own window (never shown), handed to the plug-ins as the invoker's UserTaskManager. */
    private static Object invoker() throws TaskManagerException {
        return new UserTaskManager(Console.class.getName(), "CONSOLE", new DataBean[0], null, (UserTaskManager) null);
    }

    private static void bind(Object plugin, ICciContext ctx) {
        if (plugin instanceof ICciBindable)
            ((ICciBindable) plugin).setContext(ctx);
    }

    // ---- list ----

    private static boolean list(ListManager lm, ObjectName container, ICciContext ctx, String[] args) throws Exception {
        int sortColumn = -1;
        boolean ascending = true;
        for (int i = args[0].equals("add") ? 4 : 3; i < args.length; i++) {
            if (args[i].equals("--sort") && i + 2 < args.length) {
                sortColumn = Integer.parseInt(args[i + 1]);
                ascending = !args[i + 2].equalsIgnoreCase("desc");
                i += 2;
            } else {
                System.err.println("Unknown argument: " + args[i]);
                return false;
            }
        }
        System.out.println("List of " + container + " (" + lm.getClass().getName() + ")");
        bind(lm, ctx);
        lm.initialize(container);
        if (lm.getStatus() == STATUS_ERROR) {   // a list that failed to initialize is not opened
            System.out.println("Error: " + lm.getErrorMessage());
            return false;
        }
        if (args[0].equals("add"))   // the host's "add to list": the plug-in's addItem(String)
            System.out.println("Add " + args[3] + ": " + lm.getClass().getMethod("addItem", String.class).invoke(lm, args[3]));
        lm.open();
        s_folders.put(container.toString(), lm);
        if (!show(lm, container))
            return false;
        route(container.getObjectType(), lm.getClass().getName());
        if (sortColumn >= 0) {
            if (!lm.isSortingEnabled()) {
                System.out.println("Sorting is not enabled for this list");
                return false;
            }
            boolean sorted = lm.sortOnColumn(sortColumn, ascending ? 1 : 2);
            System.out.println("Sort on column " + sortColumn + (ascending ? " ascending" : " descending")
                    + (sorted ? "" : " refused"));
            lm.close();
            lm.open();
            if (!show(lm, container))
                return false;
        }
        lm.close();
        lm.prepareToExit();
        return true;
    }

    /** Prints the columns and one row per item, each starting with the item's object name. */
    private static boolean show(ListManager lm, ObjectName container) {
        int status = lm.getStatus();
        if (status == STATUS_ERROR) {
            System.out.println("Error: " + lm.getErrorMessage());
            return false;
        }
        if (status != STATUS_OPEN) {
            System.out.println("Error: the list is not open (status " + status + ")");
            return false;
        }
        String filter = lm.getFilterDescription();
        if (filter != null && filter.length() > 0)
            System.out.println("Filter: " + filter);
        ColumnDescriptor[] columns = lm.getColumnInfo();
        if (columns == null)
            columns = new ColumnDescriptor[0];
        StringBuilder head = new StringBuilder("Columns:");
        for (int c = 0; c < columns.length; c++)
            head.append(c == 0 ? " " : " | ").append(columns[c].getID()).append('=').append(columns[c].getHeading());
        System.out.println(head);
        int count = lm.getItemCount();
        for (int i = 0; i < count; i++) {
            ItemIdentifier item = lm.itemAt(i);
            StringBuilder row = new StringBuilder(container.child(item, i, lm).toString());
            for (int c = 0; c < columns.length; c++) {
                String data = lm.getColumnData(item, columns[c].getID());
                row.append(" | ").append(data == null ? "" : data);
            }
            System.out.println(row);
        }
        System.out.println(count + (count == 1 ? " item" : " items"));
        return true;
    }

    /**
     * Shows a list window that an action opens: the list manager is bound to the context,
     * initialized with the container and opened, its items printed, then it is closed.
     * Store the window's data first with OpenWindowData.setOpenWindowInfo.
     */
    public static boolean openWindow(ListManager lm, ObjectName container, ICciContext ctx) {
        System.out.println("Window " + container + " (" + lm.getClass().getName() + ")");
        bind(lm, ctx);
        lm.initialize(container);
        lm.open();
        boolean ok = show(lm, container);
        lm.close();
        return ok;
    }

    // ---- resolving names typed on the command line ----

    private static RegistryNode routes() throws RegistryException {
        return ((WindowsRegistry) Registry.getInstance(1)).getRoot("Console").createNode("Routes");
    }

    private static String routeKey(String folderType) {
        return folderType.length() == 0 ? "(system)" : folderType.replace('/', '_');
    }

    private static void route(String folderType, String pluginClass) {
        try {
            RegistryNode routes = routes();
            if (!pluginClass.equals(routes.getValue(routeKey(folderType)))) {
                routes.putValue(routeKey(folderType), pluginClass);
                routes.flush();
            }
        } catch (RegistryException e) {
            Monitor.logThrowable(e);
        }
    }

    /**
     * The open list of a folder: the one the console opened for it, else a new one of the
     * plug-in class last used to list a folder of its type.
     */
    static ListManager openFolder(ObjectName folder) throws ObjectNameException {
        synchronized (s_folders) {
            ListManager lm = (ListManager) s_folders.get(folder.toString());
            if (lm != null)
                return lm;
            String pluginClass;
            try {
                pluginClass = routes().getValue(routeKey(folder.getObjectType()));
            } catch (RegistryException e) {
                throw new ObjectNameException(e.getMessage());
            }
            if (pluginClass == null)
                throw new ObjectNameException("No list manager is known for folders of type '" + folder.getObjectType()
                        + "': list one first with the console (" + folder + ")");
            try {
                lm = (ListManager) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new ObjectNameException("Cannot create " + pluginClass + ": " + e);
            }
            bind(lm, folder.getContext());
            lm.initialize(folder);
            if (lm.getStatus() != STATUS_ERROR)
                lm.open();
            if (lm.getStatus() != STATUS_OPEN)
                throw new ObjectNameException("Cannot open the list of " + folder + ": " + lm.getErrorMessage());
            s_folders.put(folder.toString(), lm);
            return lm;
        }
    }

    static AS400 system(String name) {
        synchronized (s_systems) {
            AS400 system = (AS400) s_systems.get(name);
            if (system == null) {
                system = new AS400(name);
                s_systems.put(name, system);
            }
            return system;
        }
    }

    // ---- tasks ----

    private static boolean tasks(TasksManager tm, ObjectName name, Context context, String[] args) {
        int taskId = args.length > 3 ? Integer.parseInt(args[3]) : -1;
        if (args.length > 4) {
            Map parameters = new HashMap();
            for (int i = 4; i < args.length; i++) {
                int eq = args[i].indexOf('=');
                if (eq < 0) {
                    System.err.println("Not <parameter>=<value>: " + args[i]);
                    return false;
                }
                parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
            context.setTaskParameters(parameters);
        }
        System.out.println("Tasks of " + name + " (" + tm.getClass().getName() + ")");
        bind(tm, context.getCciContext());
        tm.initialize(name);
        TaskDescriptor chosen = null;
        chosen = print("Folder tasks:", tm.queryTasks(1, null), taskId, chosen);
        chosen = print("List tasks:", tm.queryTasks(8, null), taskId, chosen);
        if (taskId < 0)
            return true;
        if (chosen == null) {
            System.out.println("Error: no enabled task " + taskId);
            return false;
        }
        System.out.println("Run task " + taskId + ": " + chosen.getName());
        tm.taskSelected(taskId, null);
        return true;
    }

    /** Prints the descriptors; returns the enabled one with the chosen id, else chosen. */
    private static TaskDescriptor print(String title, TaskDescriptor[] descriptors, int id, TaskDescriptor chosen) {
        System.out.println(title);
        if (descriptors == null)
            descriptors = new TaskDescriptor[0];
        for (int i = 0; i < descriptors.length; i++) {
            TaskDescriptor d = descriptors[i];
            System.out.println("  " + d.getID() + " " + d.getName() + " [" + (d.getVerb() == null ? "" : d.getVerb()) + "]"
                    + (d.isEnabled() ? "" : " (disabled)")
                    + (d.getDescription() == null ? "" : " - " + d.getDescription()));
            if (d.getID() == id && d.isEnabled())
                chosen = d;
        }
        return chosen;
    }

    // ---- actions ----

    private static boolean actions(ActionsManager am, ObjectName name, ICciContext ctx, String[] args) throws ObjectNameException {
        int actionId = args.length > 3 ? Integer.parseInt(args[3]) : -1;
        // Several selected objects are written name|name|...
        String[] names = args[2].split("\\|");
        ObjectName[] selected = new ObjectName[names.length];
        for (int i = 0; i < names.length; i++)
            selected[i] = (i == 0) ? name : new ObjectName(names[i], ctx);
        System.out.println("Actions of " + args[2] + " (" + am.getClass().getName() + ")");
        bind(am, ctx);
        am.initialize(selected);
        TaskDescriptor chosen = print("Actions:", am.queryActions(), actionId, null);
        if (actionId < 0)
            return true;
        if (chosen == null) {
            System.out.println("Error: no enabled action " + actionId);
            return false;
        }
        System.out.println("Run action " + actionId + ": " + chosen.getName());
        am.actionSelected(actionId, null);
        return true;
    }
}
