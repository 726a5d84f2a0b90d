package com.ibm.iseries400.ic.xml;

import com.ibm.iseries400.ic.navigation.ExtendedNode;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;

/**
 * Reads a table of contents in the V5R1 format, the one used before icview: a tree of elements
 * where every element with an href attribute is a navigation entry, labelled by its label (or
 * title) attribute. The root element is the toc's own entry; the entries below it get the level
 * of their nesting (the root's children 1) plus the level offset. With ignoreFirstArticleNode the
 * first entry, the toc's own title that repeats the package entry, is left out. Addresses are
 * prefixed with the open package's directory, and the nodes are appended to the shared vector,
 * as XMLNavGen does.
 */
public class V5r1XMLParser extends XMLNavGen
{
    // depth of the element being read (root 0)
    private int m_depth = -1;
    private boolean m_firstNodeSeen = false;

    public V5r1XMLParser(boolean ignoreFirstArticleNode)
    {
        super(ignoreFirstArticleNode);
    }

    /** Continues the given vector: new nodes are appended to it. */
    public void setVect(Vector v)
    {
        vect = v;
    }

    /** Parses the file; relative paths are resolved against its directory. */
    public Vector parseTheSource(String source, boolean printT) throws Exception
    {
        this.printT = printT;
        File f = new File(source).getAbsoluteFile();
        workingDirectory = f.getParentFile();
        return parse(new InputSource(f.toURI().toString()));
    }

    /** Parses the stream; source is the directory it came from. */
    public Vector parseTheSource(InputStream is_, boolean printT, String source) throws Exception
    {
        this.printT = printT;
        workingDirectory = new File(source);
        return parse(new InputSource(is_));
    }

    protected Vector parse(InputSource in) throws Exception
    {
        SAXParser parser = new SAXParser();
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        V5r1XMLParser handler = new V5r1XMLParser(ignoreFirstArticleNode);
        parser.setErrorHandler(handler);
        parser.setEntityResolver(handler);
        parser.setContentHandler(handler);
        System.out.println("V5r1XMLParser parsing " + in.getSystemId());
        parser.parse(in);
        return vect;
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
    {
        m_depth++;
        String address = atts.getValue("href");
        if (address == null)
            return;
        String label = atts.getValue("label");
        if (label == null)
            label = atts.getValue("title");
        if (label == null || label.trim().length() == 0)
            label = "#I need a label#";

        boolean first = !m_firstNodeSeen;
        m_firstNodeSeen = true;
        if (first && ignoreFirstArticleNode)
            return;

        ExtendedNode n = new ExtendedNode();
        n.setLabel(label.trim());
        if (!dirStack.isEmpty() && !((String) dirStack.peek()).equals("") && address.indexOf("http://") == -1)
            n.setAddress(directoryFormat((String) dirStack.peek()) + address);
        else
            n.setAddress(address);
        n.setLevel(Math.max(m_depth, 1) + valToAddToLevel);
        vect.addElement(n);
    }

    public void endElement(String uri, String localName, String qName)
    {
        m_depth--;
    }

    public void characters(char[] ch, int start, int length)
    {
    }
}
