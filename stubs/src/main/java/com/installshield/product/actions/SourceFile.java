// Stands for the installer host (stand-in): a file an ExternalFiles action copies.
package com.installshield.product.actions;

public class SourceFile {
    private String m_fileName;

    public SourceFile(String fileName) { m_fileName = fileName; }

    public String getFileName() { return m_fileName; }
}
