// Stands for the installer host (stand-in): the wizard and its runner.
//
//   ./run [-Dstandin.ui.script=<file>] [-Dstandin.root=<dir>] com.installshield.wizard.Wizard <project file>
//
// The runner reads the installer project, creates its beans and sets their properties, calls
// build() on every wizard bean, opens the wizard frame and walks the wizard tree: a bean that is
// inactive, under an inactive bean, or whose (or whose parents') conditions fail is passed over;
// an action is executed (going forward); a panel gets queryEnter (false passes it over), createUI
// the first time, is shown in the frame and listed on stdout, then the UI script
// (standin.ui.script, see wizard.awt.ScriptPlayer) plays until Next (queryExit false keeps the
// panel), Back or Cancel. An InstallAction (UninstallAction) bean installs (uninstalls) the
// product tree when reached. The exit code is the one given to exit(), 1 on Cancel, else 0.
// Wizard.run(<project file>) does the same in the calling JVM and returns the exit code.
//
// Installer project file (plain text, one item a line, '#' starts a comment line):
//
//   title <text>                            the frame's title
//   value <KEY> = <text>                    a wizard value (getServices().getValue(KEY)) set first
//   uninstaller <project file> <target>     the uninstaller an install writes when it ends without
//                                           cancel: the project file (an uninstall project, from the
//                                           working folder) copied to <target> with its $P(..), $D(..)
//                                           and $L(..) resolved against the installed product tree
//   wizard <ID> <class> [<parent ID>]       a wizard bean; walk order is the file order, each bean
//                                           before the beans under it
//   product <ID> <class> [<parent ID>]      a product bean; the first one without a parent is the
//                                           product root; install order is the tree order
//   condition <class>                       a condition on the last wizard or product bean
//   <property> = <value>                    a property of the last bean or condition, set through
//                                           its setter (text, true/false, numbers, arrays split at
//                                           ';'); $D(..), $L(..), $P(..) stay as written and are
//                                           resolved by the beans' resolveString; a property the
//                                           bean has no setter for is kept with it (and printed)
//
// Example:
//   title Demo setup
//   product PRODUCT_BEAN com.installshield.product.ProductComponent
//     installLocation = $D(install)/Demo
//   product DOCS_FEATURE com.installshield.product.ProductFeature PRODUCT_BEAN
//     displayName = Documentation
//   product DOCS_FILES com.installshield.product.actions.ExternalFiles DOCS_FEATURE
//     files = /tmp/demo/readme.txt
//   wizard WELCOME com.example.WelcomePanel
//     description = Welcome
//   wizard CLIENT_SEQ com.installshield.wizard.WizardSequence
//   wizard DEST_PANEL com.example.DestinationPanel CLIENT_SEQ
//     condition com.example.FileExistCondition
//       fileToCheck = $D(install)
//       evaluate = 0
//   wizard INSTALL_ACTION com.installshield.product.wizardbeans.InstallAction
package com.installshield.wizard;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductBeanCondition;
import com.installshield.product.ProductTree;
import com.installshield.util.BeanProperties;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ScriptPlayer;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizard.service.system.SystemUtilServiceImpl;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Wizard {
    /** The host's output: System.out when the run starts (kept when a bean redirects System.out). */
    public static PrintStream out = System.out;

    private static final Pattern PROPERTY = Pattern.compile("\\s*([A-Za-z_][\\w.]*)\\s*=(.*)");

    private ProductTree m_productTree = new ProductTree();
    private WizardServicesImpl m_services = new WizardServicesImpl(m_productTree);
    private WizardTree m_tree = new WizardTree(this);
    private String m_title = "Setup";
    private String[] m_uninstaller;
    private AWTWizardUI m_ui;
    private ScriptPlayer m_player;
    private volatile boolean m_exited;
    private int m_exitCode;

    public Wizard() {
        m_productTree.setServices(m_services);
    }

    public WizardUI getUI() { return m_ui; }

    /** Ends the wizard: the walk stops at the next bean. */
    public void exit(int code) {
        if (m_exited)
            return;
        m_exitCode = code;
        m_exited = true;
        out.println("[wizard] exit " + code);
        if (m_ui != null)
            m_ui.request(AWTWizardUI.EXIT);
    }

    public boolean isExited() { return m_exited; }

    public WizardServices getServices() { return m_services; }

    public WizardTree getWizardTree() { return m_tree; }

    public ProductTree getProductTree() { return m_productTree; }

    public ScriptPlayer getScriptPlayer() { return m_player; }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: com.installshield.wizard.Wizard <installer project file>");
            System.exit(2);
        }
        System.exit(run(args[0]));
    }

    /** Loads the project, builds and walks the wizard; returns the exit code. */
    public static int run(String projectFile) throws Exception {
        out = System.out;
        Wizard wizard = new Wizard();
        wizard.load(projectFile);
        wizard.build();
        wizard.m_player = new ScriptPlayer();
        wizard.m_ui = new AWTWizardUI(wizard.m_title);
        try {
            wizard.walk();
        } finally {
            ((SystemUtilServiceImpl) wizard.m_services.getService("systemUtilService")).exit();
            wizard.m_ui.dispose();
            wizard.m_player.close();
        }
        return wizard.m_exitCode;
    }

    public void load(String projectFile) throws Exception {
        List lines = Files.readAllLines(Paths.get(projectFile), StandardCharsets.UTF_8);
        Object bean = null;
        Object target = null;
        for (int n = 0; n < lines.size(); n++) {
            String line = ((String) lines.get(n)).trim();
            if (line.length() == 0 || line.startsWith("#"))
                continue;
            try {
                Matcher property = PROPERTY.matcher(line);
                String[] words = line.split("\\s+");
                if (property.matches()) {
                    if (target == null)
                        throw new Exception("property before any bean");
                    setProperty(target, property.group(1), property.group(2).trim());
                } else if (words[0].equals("title")) {
                    m_title = line.substring(5).trim();
                } else if (words[0].equals("uninstaller") && words.length == 3) {
                    m_uninstaller = new String[] { words[1], words[2] };
                } else if (words[0].equals("value") && line.indexOf('=') > 0) {
                    m_services.setValue(line.substring(5, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
                } else if ((words[0].equals("wizard") || words[0].equals("product")) && (words.length == 3 || words.length == 4)) {
                    Object created = Class.forName(words[2]).getDeclaredConstructor().newInstance();
                    String parent = words.length == 4 ? words[3] : null;
                    if (words[0].equals("wizard")) {
                        ((WizardBean) created).setBeanId(words[1]);
                        m_tree.add((WizardBean) created, parent);
                    } else {
                        ((ProductBean) created).setBeanId(words[1]);
                        m_productTree.add((ProductBean) created, parent);
                    }
                    bean = target = created;
                } else if (words[0].equals("condition") && words.length == 2) {
                    Object condition = Class.forName(words[1]).getDeclaredConstructor().newInstance();
                    if (condition instanceof WizardBeanCondition && bean instanceof WizardBean) {
                        ((WizardBeanCondition) condition).setWizardBean((WizardBean) bean);
                        ((WizardBean) bean).getConditions().addElement(condition);
                    } else if (condition instanceof ProductBeanCondition && bean instanceof ProductBean) {
                        ((ProductBeanCondition) condition).setProductBean((ProductBean) bean);
                        ((ProductBean) bean).getConditions().addElement(condition);
                    } else {
                        throw new Exception(words[1] + " is no condition for " + bean);
                    }
                    target = condition;
                } else {
                    throw new Exception("cannot read: " + line);
                }
            } catch (Exception e) {
                throw new Exception(projectFile + ":" + (n + 1) + ": " + e, e);
            }
        }
    }

    private static void setProperty(Object target, String name, String value) throws Exception {
        java.util.Hashtable extra = target instanceof WizardBean ? ((WizardBean) target).getExtraProperties()
            : target instanceof ProductBean ? ((ProductBean) target).getExtraProperties() : null;
        int before = extra == null ? 0 : extra.size();
        BeanProperties.set(target, name, value, extra);
        if (extra != null && extra.size() > before)
            out.println("[project] " + target.getClass().getName() + " has no property " + name + " (kept with the bean)");
    }

    /** Writes the uninstaller the project names (see "uninstaller" above), if any. */
    public void writeUninstaller() {
        if (m_uninstaller == null)
            return;
        String target = resolveString(m_uninstaller[1]);
        try {
            List lines = Files.readAllLines(Paths.get(m_uninstaller[0]), StandardCharsets.UTF_8);
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < lines.size(); i++)
                text.append(resolveString((String) lines.get(i))).append('\n');
            Files.createDirectories(Paths.get(target).toAbsolutePath().getParent());
            Files.write(Paths.get(target), text.toString().getBytes(StandardCharsets.UTF_8));
            out.println("[install] uninstaller " + target);
        } catch (Exception e) {
            out.println("[install] uninstaller " + target + " failed: " + e);
        }
    }

    /** Calls build() on every wizard bean and checks what it asks the installer to carry. */
    public void build() {
        Vector beans = m_tree.getBeansInOrder();
        for (int i = 0; i < beans.size(); i++) {
            final WizardBean bean = (WizardBean) beans.elementAt(i);
            final int[] counts = new int[2];
            final Vector services = new Vector();
            WizardBuilderSupport support = new WizardBuilderSupport() {
                public void putRequiredService(String id) {
                    services.addElement(id);
                    try {
                        m_services.getService(id);
                    } catch (Exception e) {
                        out.println("[build] " + bean.getBeanId() + ": missing service " + id);
                    }
                }

                public void putClass(String name) {
                    counts[0]++;
                    try {
                        Class.forName(name, false, bean.getClass().getClassLoader());
                    } catch (ClassNotFoundException e) {
                        out.println("[build] " + bean.getBeanId() + ": missing class " + name);
                    }
                }

                public void putClassResource(String path) {
                    counts[1]++;
                    String name = path.startsWith("/") ? path.substring(1) : path;
                    if (bean.getClass().getClassLoader().getResource(name) == null)
                        out.println("[build] " + bean.getBeanId() + ": missing resource " + path);
                }

                public void logEvent(Object source, String type, Throwable t) {
                    out.println("[build] " + bean.getBeanId() + ": " + type + " " + t);
                }
            };
            bean.build(support);
            if (counts[0] + counts[1] + services.size() > 0)
                out.println("[build] " + bean.getBeanId() + ": " + counts[0] + " classes, " + counts[1] + " resources, services " + services);
        }
    }

    private void walk() {
        Vector order = m_tree.getBeansInOrder();
        Stack history = new Stack();
        boolean back = false;
        int i = 0;
        while (!m_exited && i < order.size()) {
            WizardBean bean = (WizardBean) order.elementAt(i);
            boolean callable = bean instanceof WizardAction || bean instanceof WizardPanel;
            if (!callable || !m_tree.isEnabled(bean)) {
                i = next(i, back, history);
                continue;
            }
            WizardBeanEvent event = new WizardBeanEvent(this);
            try {
                if (bean instanceof WizardAction) {
                    if (!back) {
                        out.println("[" + bean.getBeanId() + "] execute");
                        ((WizardAction) bean).execute(event);
                    }
                    i = next(i, back, history);
                    continue;
                }
                WizardPanel panel = (WizardPanel) bean;
                m_ui.clearRequests();
                if (!panel.queryEnter(event)) {
                    out.println("[" + bean.getBeanId() + "] passed over");
                    i = next(i, back, history);
                    continue;
                }
                if (m_exited)
                    break;
                panel.createUIOnce(event);
                if (m_exited)
                    break;
                m_ui.showPage(panel.getContentPane());
                String header = resolveString(panel.getDescription());
                if (header == null || header.length() == 0)
                    header = resolveString(panel.getTitle());
                m_player.print("[" + bean.getBeanId() + "]" + (header == null || header.length() == 0 ? "" : " " + header), panel.getContentPane());
                boolean stayed = false;
                while (true) {
                    String request = m_player.playPage(m_ui, stayed);
                    if (AWTWizardUI.NEXT.equals(request)) {
                        if (panel.queryExit(event)) {
                            history.push(Integer.valueOf(i));
                            back = false;
                            i++;
                            break;
                        }
                        out.println("[" + bean.getBeanId() + "] stays");
                        stayed = true;
                    } else if (AWTWizardUI.BACK.equals(request)) {
                        if (!history.isEmpty()) {
                            back = true;
                            i = ((Integer) history.pop()).intValue();
                            break;
                        }
                    } else if (AWTWizardUI.CANCEL.equals(request)) {
                        out.println("[wizard] cancelled");
                        m_exitCode = 1;
                        return;
                    } else {
                        break;
                    }
                    if (m_exited)
                        break;
                }
            } catch (RuntimeException e) {
                out.println("[" + bean.getBeanId() + "] failed: " + e);
                e.printStackTrace(out);
                exit(1);
            }
        }
        if (!m_exited)
            out.println("[wizard] finished");
    }

    /** The bean to go to when this one is passed over: the next, or going back the one before. */
    private static int next(int i, boolean back, Stack history) {
        if (!back)
            return i + 1;
        return history.isEmpty() ? i + 1 : ((Integer) history.pop()).intValue();
    }

    private String resolveString(String s) {
        return m_services.resolveString(s);
    }
}
