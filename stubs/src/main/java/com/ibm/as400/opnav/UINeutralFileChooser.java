// Stand-in for the console host's file chooser (the host program cannot be had here).
// Headless: "showing" it takes the next step of the UI script (com.ibm.ui.framework.UIScript),
// as every dialog does: "file PATH" chooses PATH, "ok" the file set with setSelectedFile, "cancel"
// cancels. With no step left it takes the file set with setSelectedFile. A relative path is taken
// in the current directory; with no file, or one with an empty name, the dialog is cancelled.
// It prints its title and the outcome.
package com.ibm.as400.opnav;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.UIScript;

import java.io.File;
import java.util.Vector;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class UINeutralFileChooser {
    private final AS400 m_system;
    private File m_currentDirectory;
    private File m_selectedFile;
    private FileFilter m_filter;
    private final Vector m_filters = new Vector();
    private boolean m_acceptAllUsed = true;
    private String m_approveText;
    private String m_title;
    private int m_dialogType = JFileChooser.OPEN_DIALOG;
    private int m_selectionMode = JFileChooser.FILES_ONLY;
    private boolean m_multiSelection = false;

    public UINeutralFileChooser(ICciContext ctx) {
        m_system = null;
        m_currentDirectory = new File(System.getProperty("user.dir"));
    }

    /** A chooser of files on the system, starting at path. */
    public UINeutralFileChooser(AS400 sys, String path, ICciContext ctx) {
        m_system = sys;
        m_currentDirectory = new File(path);
    }

    public void addChoosableFileFilter(FileFilter f) {
        m_filters.addElement(f);
        if (m_filter == null)
            m_filter = f;
    }

    public FileFilter getFileFilter() {
        return m_filter;
    }

    public void setFileFilter(FileFilter f) {
        if (f != null && !m_filters.contains(f))
            m_filters.addElement(f);
        m_filter = f;
    }

    public File getSelectedFile() {
        return m_selectedFile;
    }

    public void setSelectedFile(File f) {
        m_selectedFile = f;
    }

    public void setAcceptAllFileFilterUsed(boolean b) {
        m_acceptAllUsed = b;
    }

    public void setApproveButtonText(String s) {
        m_approveText = s;
    }

    public void setCurrentDirectory(File f) {
        m_currentDirectory = f;
    }

    public File getCurrentDirectory() {
        return m_currentDirectory;
    }

    public void setDialogTitle(String s) {
        m_title = s;
    }

    public void setDialogType(int t) {
        m_dialogType = t;
    }

    public void setFileSelectionMode(int m) {
        m_selectionMode = m;
    }

    public void setMultiSelectionEnabled(boolean b) {
        m_multiSelection = b;
    }

    public int showSaveDialog(Object parent) {
        m_dialogType = JFileChooser.SAVE_DIALOG;
        return show();
    }

    /** @param parent the invoker's UserTaskManager (not used: nothing is drawn) */
    public int showOpenDialog(Object parent) {
        return show();
    }

    private int show() {
        String title = m_title != null ? m_title : (m_dialogType == JFileChooser.SAVE_DIALOG ? "Save" : "Open");
        String where = m_system != null ? " on " + m_system.getSystemName() : "";
        String step = UIScript.next();
        if (step != null && step.startsWith("file ")) {
            String path = step.substring(5).trim();
            m_selectedFile = m_system != null ? new IFSJavaFile(m_system, path) : new File(path);
        } else if (step != null && !step.equals("ok")) {
            System.out.println("[file chooser] " + title + where + ": " + step + " -> CANCEL");
            return JFileChooser.CANCEL_OPTION;
        }
        if (m_selectedFile == null || m_selectedFile.getName().length() == 0) {
            System.out.println("[file chooser] " + title + where + ": no file -> CANCEL");
            return JFileChooser.CANCEL_OPTION;
        }
        if (!m_selectedFile.isAbsolute() && m_system == null && m_currentDirectory != null)
            m_selectedFile = new File(m_currentDirectory, m_selectedFile.getPath());
        if (m_selectedFile.getParentFile() != null)
            m_currentDirectory = m_selectedFile.getParentFile();
        System.out.println("[file chooser] " + title + where + ": " + m_selectedFile.getPath()
                + " -> " + (m_approveText != null ? m_approveText : "APPROVE"));
        return JFileChooser.APPROVE_OPTION;
    }
}
