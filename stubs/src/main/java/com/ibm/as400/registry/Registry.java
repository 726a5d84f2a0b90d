// Stand-in for the console host's registry (the host program cannot be had here).
// One store for every registry type: the nodes are kept in <standin.root>/registry.properties,
// read on first use (again when standin.root names another folder) and written on RegistryNode.flush().
package com.ibm.as400.registry;

import com.ibm.as400.access.StandIn;
import com.ibm.registry.RegistryException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public abstract class Registry {
    private static Properties s_store = null;
    private static File s_file = null;

    /** Every type gets the same store; the code asks for type 1 and uses it as a WindowsRegistry. */
    public static Registry getInstance(int type) throws RegistryException {
        store();
        return new WindowsRegistry();
    }

    static File file() {
        return new File(StandIn.getRoot(), "registry.properties");
    }

    static synchronized Properties store() throws RegistryException {
        File f = file();
        if (s_store == null || !f.equals(s_file)) {
            Properties p = new Properties();
            if (f.exists()) {
                try (InputStream in = new FileInputStream(f)) {
                    p.load(in);
                } catch (IOException e) {
                    throw new RegistryException("Cannot read " + f + ": " + e.getMessage());
                }
            }
            s_store = p;
            s_file = f;
        }
        return s_store;
    }

    static synchronized void write() throws RegistryException {
        File f = file();
        f.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            store().store(out, "registry of the console stand-in");
        } catch (IOException e) {
            throw new RegistryException("Cannot write " + f + ": " + e.getMessage());
        }
    }
}
