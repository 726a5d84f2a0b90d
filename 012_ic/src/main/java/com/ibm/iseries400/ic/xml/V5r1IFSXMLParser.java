package com.ibm.iseries400.ic.xml;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSJavaFile;

import java.io.InputStream;
import java.util.Vector;

import org.xml.sax.InputSource;

/**
 * The V5R1 toc reader for a file on the server's integrated file system: the same format as
 * V5r1XMLParser, read from a stream of the server file.
 */
public class V5r1IFSXMLParser extends V5r1XMLParser
{
    public V5r1IFSXMLParser(boolean ignoreFirstArticleNode)
    {
        super(ignoreFirstArticleNode);
    }

    /** Parses the server file's stream; directory is the server directory it is in. */
    public Vector IFSParseTheSource(AS400 as400, InputStream in, boolean printT, IFSJavaFile directory) throws Exception
    {
        this.printT = printT;
        return parse(new InputSource(in));
    }
}
