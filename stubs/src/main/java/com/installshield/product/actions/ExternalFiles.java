// Stands for the installer host (stand-in): a product action that copies files from outside the
// installer (property files: paths separated by ';') into its install location. Folders are
// copied with their contents; uninstall deletes what install would have made.
package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.wizard.service.AsynchronousOperation;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ExternalFiles extends ProductAction {
    private SourceFile[] m_files = new SourceFile[0];

    public SourceFile[] getFiles() { return m_files; }

    public void setFiles(SourceFile[] files) { m_files = files == null ? new SourceFile[0] : files; }

    public void install(ProductActionSupport support) throws ProductException {
        File target = new File(getProductTree().getInstallLocation(this));
        for (int i = 0; i < m_files.length; i++) {
            if (!checkOperationState(support.getOperationState()))
                return;
            File source = new File(resolveString(m_files[i].getFileName()));
            ((AsynchronousOperation) support.getOperationState()).getProgress().setStatusDescription(source.getName());
            try {
                copy(source, new File(target, source.getName()));
            } catch (IOException e) {
                throw new ProductException(e);
            }
            support.getOperationState().updatePercentComplete(getEstimatedTimeToInstall(), 1, m_files.length);
        }
    }

    public void uninstall(ProductActionSupport support) throws ProductException {
        File target = new File(getProductTree().getInstallLocation(this));
        for (int i = 0; i < m_files.length; i++)
            delete(new File(target, new File(resolveString(m_files[i].getFileName())).getName()));
    }

    public int getEstimatedTimeToInstall() { return Math.max(1, m_files.length); }

    public RequiredBytesTable getRequiredBytes() {
        RequiredBytesTable table = new RequiredBytesTable();
        long bytes = 0;
        for (int i = 0; i < m_files.length; i++)
            bytes += size(new File(resolveString(m_files[i].getFileName())));
        table.addBytes(getProductTree().getInstallLocation(this), bytes);
        return table;
    }

    private static void copy(File source, File target) throws IOException {
        if (source.isDirectory()) {
            target.mkdirs();
            String[] names = source.list();
            for (int i = 0; i < names.length; i++)
                copy(new File(source, names[i]), new File(target, names[i]));
        } else {
            target.getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            delete(children[i]);
        f.delete();
    }

    private static long size(File f) {
        File[] children = f.listFiles();
        if (children == null)
            return f.length();
        long bytes = 0;
        for (int i = 0; i < children.length; i++)
            bytes += size(children[i]);
        return bytes;
    }
}
