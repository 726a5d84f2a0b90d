// Stand-in for the managed server's client library: calls server programs described by a PCML document.
package com.ibm.as400.data;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.StandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Parses the PCML document that ships with the caller (class path resource a.b.C is a/b/C.pcml) and
 * keeps the values of its data elements by qualified name (program.struct.field, with indices for
 * elements that have a count). callProgram logs the program and its input values to
 * &lt;standin.root&gt;/programs.log, then sets the outputs given in
 * &lt;standin.root&gt;/programs/&lt;program&gt;.properties: qualified.name=value or qualified.name[i,j]=value
 * (the program name may be left off; byte values in hex). Outputs not given keep their current or
 * initial value. Keys *FAIL, *FAIL.1, ... (value "MSGID text") make the call fail with those messages.
 */
public class ProgramCallDocument implements Cloneable
{
    /** One data, struct or program element of the document. */
    private static class Elem
    {
        String m_name;
        String m_qualifiedName;
        String m_type;
        String m_length;
        String m_precision;
        String m_count;
        String m_init;
        String m_usage;
        String m_path;
        Elem m_parent;
        List<Elem> m_children = new ArrayList<Elem>();

        boolean isLeaf()
        {
            return !m_type.equals("struct") && !m_type.equals("program");
        }

        /** Usage, with "inherit" resolved through the parents (inputoutput at the top). */
        String usage()
        {
            for (Elem e = this; e != null; e = e.m_parent)
                if (e.m_usage != null && !e.m_usage.equals("inherit"))
                    return e.m_usage;
            return "inputoutput";
        }

        int dimensions()
        {
            int n = 0;
            for (Elem e = this; e != null; e = e.m_parent)
                if (e.m_count != null)
                    n++;
            return n;
        }
    }

    private AS400 m_system;
    private String m_docName;
    private Map<String, Elem> m_elements = new HashMap<String, Elem>();
    private Map<String, Object> m_values = new HashMap<String, Object>();
    private Map<String, AS400Message[]> m_messages = new HashMap<String, AS400Message[]>();

    public ProgramCallDocument(AS400 system, String docName) throws PcmlException
    {
        m_system = system;
        m_docName = docName;
        String resource = docName.endsWith(".pcml") ? docName : docName.replace('.', '/') + ".pcml";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
            loader = ProgramCallDocument.class.getClassLoader();
        InputStream in = loader.getResourceAsStream(resource);
        if (in == null)
            throw new PcmlException("PCML document " + docName + " not found (" + resource + ")");
        Element root;
        try
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(false);
            root = f.newDocumentBuilder().parse(in).getDocumentElement();
            in.close();
        }
        catch (Exception e)
        {
            throw new PcmlException("PCML document " + docName + " cannot be parsed: " + e.getMessage(), e);
        }
        Map<String, Element> structs = new HashMap<String, Element>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals("struct"))
                structs.put(((Element) n).getAttribute("name"), (Element) n);
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals("program"))
                build((Element) n, null, structs, 0);
    }

    private Elem build(Element x, Elem parent, Map<String, Element> structs, int depth) throws PcmlException
    {
        if (depth > 50)
            throw new PcmlException("PCML document " + m_docName + ": structures nest too deeply");
        Elem e = new Elem();
        e.m_name = x.getAttribute("name");
        // Only name, type, length, precision, count, init, usage, path and struct are read here;
        // the real library also honors other attributes, such as ccsid, offset, minvrm and maxvrm,
        // which this stub ignores.
        e.m_type = x.getTagName().equals("data") ? x.getAttribute("type") : x.getTagName();
        e.m_length = attr(x, "length");
        e.m_precision = attr(x, "precision");
        e.m_count = attr(x, "count");
        e.m_init = attr(x, "init");
        e.m_usage = attr(x, "usage");
        e.m_path = attr(x, "path");
        e.m_parent = parent;
        e.m_qualifiedName = parent == null ? e.m_name : parent.m_qualifiedName + "." + e.m_name;
        m_elements.put(e.m_qualifiedName, e);
        Element content = x;
        if (e.m_type.equals("struct") && attr(x, "struct") != null)
        {
            content = structs.get(x.getAttribute("struct"));
            if (content == null)
                throw new PcmlException("PCML document " + m_docName + ": no struct " + x.getAttribute("struct"));
        }
        for (Node n = content.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (((Element) n).getTagName().equals("data") || ((Element) n).getTagName().equals("struct")))
                e.m_children.add(build((Element) n, e, structs, depth + 1));
        return e;
    }

    private static String attr(Element x, String name)
    {
        return x.hasAttribute(name) ? x.getAttribute(name) : null;
    }

    public Object clone()
    {
        try
        {
            ProgramCallDocument copy = (ProgramCallDocument) super.clone();
            copy.m_values = new HashMap<String, Object>(m_values);
            copy.m_messages = new HashMap<String, AS400Message[]>(m_messages);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }

    public void setSystem(AS400 system)
    {
        m_system = system;
    }

    public AS400 getSystem()
    {
        return m_system;
    }

    private Elem element(String name) throws PcmlException
    {
        Elem e = m_elements.get(name);
        if (e == null)
            throw new PcmlException("PCML document " + m_docName + ": no element " + name);
        return e;
    }

    private Elem leaf(String name) throws PcmlException
    {
        Elem e = element(name);
        if (!e.isLeaf())
            throw new PcmlException("PCML document " + m_docName + ": " + name + " is a " + e.m_type + ", not a data value");
        return e;
    }

    /** name[i,j] with as many indices as the element has dimensions (missing ones are 0). */
    private static String key(Elem e, int[] indices)
    {
        int dims = e.dimensions();
        if (dims == 0)
            return e.m_qualifiedName;
        StringBuilder b = new StringBuilder(e.m_qualifiedName).append('[');
        for (int i = 0; i < dims; i++)
            b.append(i > 0 ? "," : "").append(indices != null && i < indices.length ? indices[i] : 0);
        return b.append(']').toString();
    }

    public void setValue(String name, Object value) throws PcmlException
    {
        setValue(name, null, value);
    }

    public void setValue(String name, int[] indices, Object value) throws PcmlException
    {
        Elem e = leaf(name);
        // Nothing checks that the indices match the element's dimensions or stay within its count,
        // so a missing index counts as 0 and any other index just makes another key, whereas the
        // real library throws a PcmlException.
        m_values.put(key(e, indices), convert(e, value));
    }

    public void setIntValue(String name, int value) throws PcmlException
    {
        setValue(name, null, Integer.valueOf(value));
    }

    public void setIntValue(String name, int[] indices, int value) throws PcmlException
    {
        setValue(name, indices, Integer.valueOf(value));
    }

    public Object getValue(String name) throws PcmlException
    {
        return getValue(name, null);
    }

    public Object getValue(String name, int[] indices) throws PcmlException
    {
        Elem e = leaf(name);
        String k = key(e, indices);
        if (m_values.containsKey(k))
            return m_values.get(k);
        return convert(e, e.m_init);
    }

    public int getIntValue(String name) throws PcmlException
    {
        return getIntValue(name, null);
    }

    public int getIntValue(String name, int[] indices) throws PcmlException
    {
        Object v = getValue(name, indices);
        if (v instanceof Number)
            return ((Number) v).intValue();
        try
        {
            return Integer.parseInt(String.valueOf(v).trim());
        }
        catch (NumberFormatException ex)
        {
            throw new PcmlException("PCML document " + m_docName + ": " + name + " is not a number: " + v);
        }
    }

    /** The number of bytes the element takes (all its repetitions). */
    public int getOutputsize(String name) throws PcmlException
    {
        return size(element(name), true);
    }

    private int size(Elem e, boolean withCount) throws PcmlException
    {
        int one;
        if (!e.isLeaf())
        {
            one = 0;
            for (Elem c : e.m_children)
                one += size(c, true);
        }
        else
        {
            int length = number(e, e.m_length, 0);
            if (e.m_type.equals("packed"))
                one = length / 2 + 1;
            else if (e.m_type.equals("int") || e.m_type.equals("float"))
                one = length == 0 ? 4 : length;
            else
                one = length;
        }
        return withCount && e.m_count != null ? one * number(e, e.m_count, 1) : one;
    }

    /** A length or count attribute: a number, or the name of another element whose value is used. */
    private int number(Elem e, String attr, int dflt) throws PcmlException
    {
        if (attr == null || attr.length() == 0)
            return dflt;
        try
        {
            return Integer.parseInt(attr.trim());
        }
        catch (NumberFormatException ex)
        {
            for (Elem p = e.m_parent; p != null; p = p.m_parent)
                if (m_elements.containsKey(p.m_qualifiedName + "." + attr))
                    return getIntValue(p.m_qualifiedName + "." + attr);
            if (m_elements.containsKey(attr))
                return getIntValue(attr);
            throw new PcmlException("PCML document " + m_docName + ": no element " + attr + " for " + e.m_qualifiedName);
        }
    }

    /** A value in the Java type of the element: String, Integer/Long, BigDecimal, Float/Double or byte[]. */
    private Object convert(Elem e, Object v) throws PcmlException
    {
        String type = e.m_type;
        try
        {
            if (type.equals("byte"))
            {
                if (v instanceof byte[])
                    return v;
                String hex = v == null ? "" : String.valueOf(v).trim();
                byte[] b = new byte[Math.max(hex.length() / 2, v == null ? number(e, e.m_length, 0) : 0)];
                for (int i = 0; i + 1 < hex.length(); i += 2)
                    b[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
                return b;
            }
            if (type.equals("int"))
            {
                long l = v == null ? 0 : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(String.valueOf(v).trim());
                int length = number(e, e.m_length, 4);
                boolean unsigned = "32".equals(e.m_precision) || "16".equals(e.m_precision) && length == 2;
                // A signed 2-byte int gives an Integer here, whereas the real library gives a
                // Short, and an unsigned 8-byte int gives a Long rather than a BigInteger.
                return length == 8 || length == 4 && unsigned ? (Object) Long.valueOf(l) : (Object) Integer.valueOf((int) l);
            }
            if (type.equals("packed") || type.equals("zoned"))
                return v == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(v).trim());
            if (type.equals("float"))
            {
                double d = v == null ? 0 : v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v).trim());
                return number(e, e.m_length, 4) == 8 ? (Object) Double.valueOf(d) : (Object) Float.valueOf((float) d);
            }
            return v == null ? "" : String.valueOf(v);
        }
        catch (NumberFormatException ex)
        {
            throw new PcmlException("PCML document " + m_docName + ": " + e.m_qualifiedName + " (" + type + ") cannot hold " + v);
        }
    }

    /**
     * Logs the call with its input values, then takes the outputs from programs/&lt;program&gt;.properties.
     * Returns false, with the messages, when that file names *FAIL messages.
     */
    public boolean callProgram(String program) throws PcmlException
    {
        Elem p = element(program);
        if (!p.m_type.equals("program"))
            throw new PcmlException("PCML document " + m_docName + ": " + program + " is not a program");
        StringBuilder log = new StringBuilder("CALL " + program + (p.m_path != null ? " PATH(" + p.m_path + ")" : "")
                                              + " SYSTEM(" + (m_system == null ? "" : m_system.getSystemName()) + ")");
        logInputs(p, new int[0], log);
        StandIn.log("programs.log", log.toString());

        Properties out = new Properties();
        File f = new File(new File(StandIn.getRoot(), "programs"), program + ".properties");
        if (!f.exists())
            f = new File(new File(StandIn.getRoot(), "programs"), program.toUpperCase() + ".properties");
        if (f.exists())
            try (InputStream in = new FileInputStream(f))
            {
                out.load(in);
            }
            catch (java.io.IOException e)
            {
                throw new PcmlException("cannot read " + f + ": " + e.getMessage(), e);
            }
        Map<String, String> sorted = new TreeMap<String, String>();
        for (String k : out.stringPropertyNames())
            sorted.put(k, out.getProperty(k));
        List<AS400Message> failures = new ArrayList<AS400Message>();
        for (Map.Entry<String, String> kv : sorted.entrySet())
        {
            String k = kv.getKey().trim();
            if (k.startsWith("*FAIL"))
            {
                String text = kv.getValue().trim();
                int sp = text.indexOf(' ');
                failures.add(sp < 0 ? new AS400Message(text, text) : new AS400Message(text.substring(0, sp), text.substring(sp + 1).trim()));
                continue;
            }
            int[] indices = null;
            int bracket = k.indexOf('[');
            if (bracket > 0 && k.endsWith("]"))
            {
                String[] parts = k.substring(bracket + 1, k.length() - 1).split(",");
                indices = new int[parts.length];
                for (int i = 0; i < parts.length; i++)
                    indices[i] = Integer.parseInt(parts[i].trim());
                k = k.substring(0, bracket);
            }
            if (!m_elements.containsKey(k))
                k = program + "." + k;
            setValue(k, indices, kv.getValue());
        }
        m_messages.put(program, failures.toArray(new AS400Message[0]));
        return failures.isEmpty();
    }

    private void logInputs(Elem e, int[] indices, StringBuilder log) throws PcmlException
    {
        for (Elem c : e.m_children)
        {
            if (c.usage().equals("output"))
                continue;
            int n = c.m_count == null ? 0 : number(c, c.m_count, 1);
            for (int i = 0; i < Math.max(n, 1); i++)
            {
                int[] idx = indices;
                if (c.m_count != null)
                {
                    if (n == 0)
                        break;
                    idx = java.util.Arrays.copyOf(indices, indices.length + 1);
                    idx[indices.length] = i;
                }
                if (c.isLeaf())
                {
                    Object v = getValue(c.m_qualifiedName, idx);
                    log.append(' ').append(key(c, idx)).append('=').append(v instanceof byte[] ? hex((byte[]) v) : String.valueOf(v));
                }
                else
                    logInputs(c, idx, log);
            }
        }
    }

    private static String hex(byte[] b)
    {
        StringBuilder s = new StringBuilder();
        for (byte x : b)
            s.append(String.format("%02X", x & 0xFF));
        return s.toString();
    }

    /** The messages of the last call of the program (none after a successful call). */
    public AS400Message[] getMessageList(String program) throws PcmlException
    {
        element(program);
        AS400Message[] m = m_messages.get(program);
        return m == null ? new AS400Message[0] : m;
    }
}
