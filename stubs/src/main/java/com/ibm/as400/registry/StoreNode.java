// Part of the registry stand-in (see Registry): one node of the store.
// Keys in registry.properties: "<node path>|" marks a node, "<node path>|<name>" holds a value
// written as "<kind>:<text>" (S string, Z boolean, I int, J long, D double, F float, O serialized object).
package com.ibm.as400.registry;

import com.ibm.registry.RegistryException;
import com.ibm.registry.RegistryNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.Properties;

class StoreNode implements RegistryNode {
    private final String m_path;

    StoreNode(String path) {
        m_path = path;
    }

    StoreNode create() throws RegistryException {
        Properties p = Registry.store();
        synchronized (p) {
            if (p.getProperty(m_path + "|") == null)
                p.setProperty(m_path + "|", "");
        }
        return this;
    }

    private String child(String path) {
        StringBuilder sb = new StringBuilder(m_path);
        for (String seg : path.split("/")) {
            if (seg.length() > 0)
                sb.append('/').append(seg);
        }
        return sb.toString();
    }

    // A name with '/' in it names a value of a node below this one.
    private String key(String name) {
        int i = name.lastIndexOf('/');
        if (i < 0)
            return m_path + "|" + name;
        return child(name.substring(0, i)) + "|" + name.substring(i + 1);
    }

    private static Properties props() {
        try {
            return Registry.store();
        } catch (RegistryException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private String raw(String name) {
        return props().getProperty(key(name));
    }

    private void put(String name, String kind, String text) {
        Properties p = props();
        synchronized (p) {
            p.setProperty(m_path + "|", p.getProperty(m_path + "|", ""));
            p.setProperty(key(name), kind + ":" + text);
        }
    }

    public void flush() throws RegistryException {
        Registry.write();
    }

    public String getValue(String name) {
        String v = raw(name);
        return v == null ? null : v.substring(v.indexOf(':') + 1);
    }

    public void putValue(String name, String value) {
        put(name, "S", value);
    }

    public boolean getBooleanValue(String name, boolean dflt) {
        String v = getValue(name);
        return v == null ? dflt : Boolean.parseBoolean(v.trim());
    }

    public void putBooleanValue(String name, boolean v) {
        put(name, "Z", String.valueOf(v));
    }

    public int getIntValue(String name, int dflt) {
        String v = getValue(name);
        try {
            return v == null ? dflt : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    public void putIntValue(String name, int v) {
        put(name, "I", String.valueOf(v));
    }

    public Object getObjectValue(String name, Object dflt) {
        String v = raw(name);
        if (v == null)
            return dflt;
        String text = v.substring(v.indexOf(':') + 1);
        switch (v.charAt(0)) {
            case 'S': return text;
            case 'Z': return Boolean.valueOf(text);
            case 'I': return Integer.valueOf(text);
            case 'J': return Long.valueOf(text);
            case 'D': return Double.valueOf(text);
            case 'F': return Float.valueOf(text);
            default:
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)))) {
                    return in.readObject();
                } catch (IOException | ClassNotFoundException e) {
                    return dflt;
                }
        }
    }

    public void putObjectValue(String name, Object value) {
        if (value instanceof String) put(name, "S", (String) value);
        else if (value instanceof Boolean) put(name, "Z", value.toString());
        else if (value instanceof Integer) put(name, "I", value.toString());
        else if (value instanceof Long) put(name, "J", value.toString());
        else if (value instanceof Double) put(name, "D", value.toString());
        else if (value instanceof Float) put(name, "F", value.toString());
        else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            } catch (IOException e) {
                throw new IllegalArgumentException("Cannot keep " + value + " in the registry: " + e.getMessage(), e);
            }
            put(name, "O", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        }
    }

    public boolean nodeExists(String path) throws RegistryException {
        String p = child(path);
        Properties store = Registry.store();
        synchronized (store) {
            for (Object k : store.keySet()) {
                String key = (String) k;
                if (key.startsWith(p + "|") || key.startsWith(p + "/"))
                    return true;
            }
        }
        return false;
    }

    public RegistryNode getNode(String path) throws NodeNotFoundException, RegistryException {
        if (!nodeExists(path))
            throw new NodeNotFoundException(child(path));
        return new StoreNode(child(path));
    }

    public RegistryNode createNode(String path) throws RegistryException {
        return new StoreNode(child(path)).create();
    }

    public String toString() {
        return m_path;
    }
}
