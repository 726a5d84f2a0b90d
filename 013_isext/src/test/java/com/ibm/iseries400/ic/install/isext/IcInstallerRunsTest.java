/*
 * Runs the installer project files in the working directory with a UI script of presses, text
 * entries, answers and selections, then checks what the runs leave behind. setUp points
 * standin.root and user.home into a temporary folder and copies registry.properties there with
 * $ROOT filled in. run replaces the project's fixed destination with one in that folder and stores
 * the printed output in m_out. The checks cover the registry status, files under the destination
 * and the server tree, commands.log and the desktop shortcuts.
 */
package com.ibm.iseries400.ic.install.isext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.Wizard;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer projects of 013_isext/installer run in the installer stand-in: initialize, the
 * panels, the product actions of an install and an uninstall. The test runs in setup/ (pom.xml),
 * as a run is started, and reads the medium in place as ../info.
 */
public class IcInstallerRunsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File m_root;
    private File m_dest;
    /**
     * This holds the output of the most recent run only, and assertions after a second run see
     * only that run.
     */
    private String m_out;

    @Before
    public void setUp() throws Exception {
        m_root = tmp.newFolder("standin");
        m_dest = new File(m_root, "dest");
        System.setProperty("standin.root", m_root.getPath());
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        // registry.properties is read from the working directory, and runs only change the copy
        // written under the root.
        String registry = new String(Files.readAllBytes(new File("registry.properties").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(m_root, "registry.properties").toPath(), registry.replace("$ROOT", m_root.getPath()).getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the project with the script; returns the exit code. */
    private int run(String project, String script) throws Exception {
        String text = new String(Files.readAllBytes(new File(project).toPath()), StandardCharsets.UTF_8);
        File projectFile = tmp.newFile();
        // Every "/tmp/ic-install-dest" in the project text becomes m_dest, so installs land in the
        // temporary folder.
        Files.write(projectFile.toPath(), text.replace("/tmp/ic-install-dest", m_dest.getPath()).getBytes(StandardCharsets.UTF_8));
        File scriptFile = tmp.newFile();
        Files.write(scriptFile.toPath(), script.getBytes(StandardCharsets.UTF_8));
        // The script is handed over through a system property; each line is one step of the UI,
        // read in order.
        System.setProperty("standin.ui.script", scriptFile.getPath());
        PrintStream saved = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            // Unlike the other test class, the exit code is returned and not asserted, and m_out
            // is set in the finally even when the run throws.
            return Wizard.run(projectFile.getPath());
        } finally {
            System.setOut(saved);
            m_out = bytes.toString();
            saved.print(m_out);
        }
    }

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void initializeSetsStatusLoadsPropertiesAndPaths() throws Exception {
        // Cancelling at the first panel exits with 1, yet initialization has already written the
        // INITIALIZED status.
        assertEquals(1, run("install.project", "cancel\n"));
        assertEquals("INITIALIZED", com.ibm.iseries400.ic.utilities.IcPureJavaRegistryManager.getRegValue(2, "software/ibm/information/install/current/status"));
        assertTrue(m_out, m_out.contains("[RELATIVE_PATHS] execute"));
        assertTrue(m_out, m_out.contains("[LAUNCH_PAD_PANEL]"));
    }

    @Test
    public void panelsWalkToTheDestinationWhichRejectsABadName() throws Exception {
        // The destination name with "*" is expected to keep the destination panel in place and to
        // leave no directory of that name.
        run("install.project", "press button1\nnext\npress This computer\nnext\ntext2=" + m_dest + "/bad*name\nanswer 0\nnext\ncancel\n");
        assertTrue(m_out, m_out.contains("[LICENSE_PANEL]"));
        assertTrue(m_out, m_out.contains("[CLIENT_DESTINATION] stays"));
        assertFalse(new File(m_dest, "bad*name").exists());
    }

    /**
     * The prefix ends with "text2=", so callers append the destination and the steps after it.
     */
    private static final String SERVER_CUSTOM = "press button1\nnext\npress A server\nnext\npress Custom\nnext\ntext2=";

    @Test
    public void installRunsTheProductActionsOnThisComputerAndTheServerThenUninstallsWhatItRecorded() throws Exception {
        // The "select table1=3,4" step changes two rows of the tree table, and the checks on pkgb
        // and pkgc below depend on that.
        run("install.project", SERVER_CUSTOM + m_dest + "\nnext\nnext\nselect table1=3,4\nnext\nnext\npress Finish\npress Finish\npress OK\n");
        assertTrue(new File(m_dest, "WEB-INF/web.xml").isFile());
        assertTrue(read(new File(m_dest, "tomcat/ic_startup.sh")).contains("org.apache.catalina.startup.Bootstrap"));
        assertTrue(read(new File(m_dest, "v5r3/languages.htm")).contains("<!--HWen_US-->"));
        assertTrue(new File(m_dest, "v5r3/HWen_US/whatsnew.htm").isFile());
        // the server files are where the search and navigation jobs read them
        File server = new File(m_root, "ifs/QIBM/ProdData/Information/v5r3/HWen_US");
        assertTrue(new File(server, "serverbase/readme.htm").isFile());
        // commands.log records the server command that copies the generated navigation file.
        assertTrue(read(new File(m_root, "commands.log")).contains("CPY OBJ('/QIBM/ProdData/Information/v5r3/HWen_US/info/icnaveserver.txt')"));
        assertTrue(new File(server, "info/icnaveserver.txt").isFile());
        assertTrue(m_out, m_out.contains("[install] ended"));
        assertFalse(m_out, m_out.contains(" failed: "));
        // the clicks in the tree table: Collection B off, Collection C on
        assertTrue(new File(m_dest, "v5r3/HWen_US/info/pkgc/index.htm").isFile());
        assertFalse(new File(m_dest, "v5r3/HWen_US/info/pkgb").exists());
        // The shortcut count after the install is compared again after the partial uninstall,
        // which must leave it unchanged.
        assertEquals(9, shortcuts(new File(m_root, "desktop")));

        // the uninstall starts from the uninstaller the registry's uninstall entry names
        Properties registry = new Properties();
        try (FileInputStream in = new FileInputStream(new File(m_root, "registry.properties"))) {
            registry.load(in);
        }
        // The uninstaller path comes from the copied registry, and run treats it as a project
        // path.
        String uninstaller = registry.getProperty("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Hardware Information - English\\UninstallString");
        assertEquals(new File(m_dest, "v5r3/HWen_US/_uninst/uninstall.project").getPath(), uninstaller);
        // only the document reader: the information stays
        run(uninstaller, "press Information\npress Information on the server\nnext\npress OK\n");
        assertTrue(m_out, m_out.contains("[uninstall] ADOBE_UNINSTALLER"));
        assertFalse(m_out, m_out.contains("[uninstall] EFC_BASE_FILES"));
        assertEquals(9, shortcuts(new File(m_root, "desktop")));
        // everything
        run(uninstaller, "next\npress OK\n");
        assertTrue(m_out, m_out.contains("[uninstall] EFC_BASE_FILES"));
        assertFalse(m_out, m_out.contains(" failed: "));
        assertFalse(new File(m_dest, "WEB-INF/web.xml").exists());
        assertFalse(new File(m_dest, "v5r3/HWen_US/icclient.jar").exists());
        assertFalse(new File(server, "serverbase").exists());
        assertEquals(0, shortcuts(new File(m_root, "desktop")));
    }

    @Test
    public void cancelDuringTheInstallCallsNoFurtherActionAndExitsWith1() throws Exception {
        // Cancelling during the install exits with 1, sets FINISHED_CANCELLED and creates no
        // shortcuts.
        assertEquals(1, run("install.project", SERVER_CUSTOM + m_dest + "\nnext\nnext\nnext\nnext\nanswer 0\ncancel\n"));
        assertTrue(m_out, m_out.contains("[install] cancelled"));
        assertEquals("FINISHED_CANCELLED", com.ibm.iseries400.ic.utilities.IcPureJavaRegistryManager.getRegValue(2, "software/ibm/information/install/current/status"));
        assertEquals(0, shortcuts(new File(m_root, "desktop")));
    }

    /**
     * Counts the files in the tree but not the directories; a missing folder gives 0 because
     * listFiles returns null.
     */
    private static int shortcuts(File folder) {
        File[] files = folder.listFiles();
        int n = 0;
        for (int i = 0; files != null && i < files.length; i++)
            n += files[i].isDirectory() ? shortcuts(files[i]) : 1;
        return n;
    }
}
