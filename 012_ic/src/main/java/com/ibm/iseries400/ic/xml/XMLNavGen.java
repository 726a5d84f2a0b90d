package com.ibm.iseries400.ic.xml;

import com.ibm.iseries400.ic.navigation.ExtendedNode;
import com.ibm.iseries400.ic.utilities.FileWriterManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XMLNavGen parses an icview navigation XML file, together with the toc
 * files of the packages it refers to, and writes one line per navigation
 * node in this format:
 * <level><label><address><package>
 */
public class XMLNavGen extends DefaultHandler
{

    // Global vars
    /**
     * Stacks and vector used in handling the document, declared in an
     * intuitive terms.
     */
    protected Stack tabStack = new Stack();
    /**
     * Names of the open elements; the top is the current element.
     */
    protected Stack elementStack = new Stack();
    /**
     * Holds "package" markers for open packages and the collection nodes still waiting to be
     * added.
     */
    protected Stack collectionStack = new Stack();
    /**
     * The objlist directory of each open package, shared with child parses and with V5r1XMLParser.
     */
    protected static Stack dirStack = new Stack();
    /**
     * Nodes in nav order; this is the result returned by parseTheSource.
     */
    protected static Vector vect = new Vector();
    protected static Vector iffVect = new Vector();

    /**
     * Hashtables allowing for dynamic resetting/assignment of what gets
     * printed.
     */
    protected static Hashtable logHash = new Hashtable();
    protected static Hashtable charsHash = new Hashtable();

    /**
     * This flag tells if the current character call should be printed, used ->
     * with the characters() call.
     */
    protected static boolean inPrintable = false;

    /**
     * This is used in cases where article has display="nodisplay", in which case
     * the article and all subdirectory should not be added to the vector
     */
    protected static boolean articleNoDisplay = false;
    /**
     * One "true" or "false" entry per open article, for its display="nodisplay" setting.
     */
    protected static Stack articleNoDisplayStack = new Stack();

    /**
     * Trying to declare vars for info collected while parsing.
     */
    protected static boolean packageDisplay = true;
    /**
     * One "true" or "false" entry per open package; packageInstalledStack works the same way.
     */
    protected static Stack packageDisplayStack = new Stack();
    protected static boolean packageInstalled = true;
    protected static Stack packageInstalledStack = new Stack();
    protected static ExtendedNode node;
    protected static ExtendedNode tempNode = new ExtendedNode();

    protected String label;
    protected String subdir;
    protected String fileName;
    protected String fileURL;
    protected String tocFormat;
    // true when the toc file of a package still has to be parsed
    protected boolean parsePackage = false;

    // hold the directory of the file currently being parsed
    protected static File workingDirectory;

    /**
     * Set by parseTheSource, not used otherwise.
     */
    protected boolean printT;

    /**
     * Value to be added to the level variables, set by a setter method.
     */
    protected static int valToAddToLevel = 0;

    /**
     * the level of the element currently in.
     */
    protected int inLevel;

    protected long dSize;

    // number of characters() calls so far
    protected int charactersCallCount = 0;

    // If true, ignore the first node read. Useful for subdirectories
    // that start with redundant information (redundant label).
    protected boolean ignoreFirstArticleNode = false;
    /**
     * Counts elements in this handler's document; the first one must be icview.
     */
    protected int elementCount = 0;

    // true if the search section is found while parsing
    protected static boolean searchSectionFound = false;

    /**
     * Charset name used when the nav file is written.
     */
    protected static String codePageEncoding="UTF8";

	protected static boolean printAll = false; 
	// for faster debugging, printAll will print all elements, text, and attributes
  

	// if false, don't parse any child documents
	protected static boolean parsesubdocs = true;
	
    /**
     *  no args constructor
     */
    public XMLNavGen()
    {
        super();
    }

    /**
     *  Constructor. 
     *  @param ignoreFirstArticleNode - if true, ignore first article node
     */
    public XMLNavGen(boolean ignoreFirstArticleNode)
    {
        super();
        this.ignoreFirstArticleNode = ignoreFirstArticleNode;
    }

    /**
     * Method to get rid of a / at the beginning and adds a / at the end.
     * @param directoryPath
     * @return newDirectory
     */
    public String directoryFormat(String directoryPath)
    {
        // "/abc" and "abc" both become "abc/", while null or "" gives "". Only one leading slash
        // is removed.
        String newDirectory = "";
        // Don't do anything for a blank string.
        if (directoryPath != null && !directoryPath.equals(""))
        {
            // Adjust for no slash in text.
            if (directoryPath.indexOf("/") == 0)
            {
                newDirectory = directoryPath.substring(1);
            }
            else
                newDirectory = directoryPath;

            newDirectory = newDirectory + "/";
        }
        return newDirectory;
    }

    /**
     * Sets the value that is added to the level of every node created.
     *
     * @param valToAddToLevel
     */
    public void setValToAddToLevel(int valToAddToLevel)
    {
        // valToAddToLevel is static, so this changes the offset for every instance, including the
        // parsers created for child documents.
        this.valToAddToLevel = valToAddToLevel;
    }

    /**
     * Get the value the add.
     */
    public int getValToAddToLevel()
    {
        return valToAddToLevel;
    }

    /**
     * Parses the given file and returns the nav vector. The working directory
     * is set to the directory of the file.
     */
    public Vector parseTheSource(String source, boolean printT)
        throws Exception, NotIcViewException
    {
        this.printT = printT;
        // Relative package and toc paths are resolved against the parent directory of the input
        // file's absolute path.
        workingDirectory = new File(source);
        workingDirectory = new File(workingDirectory.getAbsolutePath());
        workingDirectory = new File(workingDirectory.getParent());
        try
        {
            SAXParser parser = new SAXParser();
            // Must run before parse so that no external entity or DTD is fetched while reading.
            disableExternalEntities(parser);
            // A fresh handler holds per-document state such as label and parsePackage. Results are
            // collected in the static vect, dirStack and iffVect shared by all instances.
            XMLNavGen handler = new XMLNavGen(ignoreFirstArticleNode);
            parser.setDTDHandler(handler);
            parser.setErrorHandler(handler);
            parser.setEntityResolver(handler);
            parser.setContentHandler(handler);
            System.out.println("parseTheSource parsing " + source);
            parser.parse(source);
            System.out.println("parseTheSource done parsing " + source);
        }
        catch (Exception e)
        {
            throw e;
        }
        // vect is static and keeps growing across calls until resetParser is called.
        return vect;
    }

    /**
     * Parses the given stream and returns the nav vector. The working
     * directory is set to the given directory.
     */
    public Vector parseTheSource(InputStream is_, boolean printT, String source)
        throws Exception, NotIcViewException
    {
        this.printT = printT;
        // Here source is used as the directory itself, not as a file whose parent is taken.
        workingDirectory = new File(source);
        try
        {
            SAXParser parser = new SAXParser();
            disableExternalEntities(parser);
            XMLNavGen handler = new XMLNavGen(ignoreFirstArticleNode);
            parser.setDTDHandler(handler);
            parser.setErrorHandler(handler);
            parser.setEntityResolver(handler);
            parser.setContentHandler(handler);
            System.out.println("parseTheSource parsing " + is_);
            parser.parse(new InputSource(is_));
            System.out.println("parseTheSource done parsing " + is_);
        }
        catch (Exception e)
        {
            System.out.println("Exception caught! ");
            throw e;
        }
        return vect;
    }

    /**
     * Keeps the parser from loading external entities and external DTDs.
     */
    private static void disableExternalEntities(SAXParser parser)
        throws SAXException
    {
        parser.setFeature(
            "http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature(
            "http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature(
            "http://apache.org/xml/features/nonvalidating/load-external-dtd",
            false);
    }

    /**
     * startDocument
     */
    public void startDocument(int rowNum, int columnNum, int charOffset)
    {
        System.out.println("Start Document called!");
    }

    /**
     * endDocument
     */
    public void endDocument()
    {
        System.out.println("End document called!");

    }

    /**
     * startElement -- allows you to work with the title elements if the
     * package file is found.
     */

    public void startElement(
        String namespaceURI,
        String localName,
        String qName,
        Attributes atts)
    {
        int index;
        int attsLeng;
        int level;

        elementCount++;
        label = "";
        // Pushed before the attribute checks, so the elementStack.search("package") call below
        // also sees this element itself.
        elementStack.push(localName);

        attsLeng = atts.getLength();
        // The level is the depth before this element is pushed: the root icview is 0, and its
        // children are 1. Every created node adds valToAddToLevel to it.
        level = tabStack.size();
        tabStack.push(" ");

        ExtendedNode inNode = new ExtendedNode();

        if (logHash.containsKey(localName) || printAll)
        {
            System.out.print(tabStack.toString());
            System.out.print("<" + localName);
            for (index = 0; index < attsLeng; index++)
            {
                String attName = atts.getLocalName(index);
                String attVal = atts.getValue(index);
                System.out.print(" " + attName + "=\"" + attVal + "\"");

            }
            System.out.println(">");
        }

        if (charsHash.containsKey(localName) || printAll)
            inPrintable = true;

        // If it's the first element, is it icview?
        if (elementCount == 1)
        {
            System.out.print("The first element is: <" + localName);
            for (index = 0; index < attsLeng; index++)
            {
                String attName = atts.getLocalName(index);
                String attVal = atts.getValue(index);
                System.out.print(" " + attName + "=\"" + attVal + "\"");

            }
            System.out.println(">");

            if (!localName.equals("icview"))
            {
                // startElement declares no checked exceptions, so NotIcViewException must be
                // unchecked. It stops the parse at the root before any node is added. Callers
                // recognise it only by the " is not icview" suffix of this message.
                NotIcViewException ex =
                    new NotIcViewException(localName + " is not icview");
                System.out.println(ex);
                throw ex;
            }
        }

        if (localName.equals("article"))
        {
            // need to reset the articleNoDisplay so that it is false before checking
            // for display attribute
            articleNoDisplay = false;
            fileURL = null;
            for (index = 0; index < attsLeng; index++)
            {
                String attName = atts.getLocalName(index);
                String attVal = atts.getValue(index);

                if (attName.equals("display"))
                {
                    if (attVal.equals("nodisplay"))
                        articleNoDisplay = true;
                    System.out.println("display=" + attVal);
                }
                else if (attName.equals("filename"))
                {
                    fileURL = attVal;
                }
                // note: the search attribute value is not used and is ignored.
                else if (attName.equals("print") || attName.equals("search"))
                {
                }
                else
                {
                    //Here's in an unexpected attribute
                    System.out.println(
                        "Error, unexpected article attribute: "
                            + attName
                            + "="
                            + "\""
                            + attVal
                            + "\"");
                }

            }
            if (fileURL != null)
            {
                // add to the iffVect
                if (!elementStack.isEmpty()
                    && elementStack.search("package") == -1
                    && !fileURL.equals(""))
                    addToIffVect(fileURL);

                // Addresses inside a package are prefixed with the package's objlist directory.
                // Given "/abc" and "x.htm", the result is "abc/x.htm".
                if (!dirStack.isEmpty() && !((String) dirStack.peek()).equals(""))
                {
                    inNode.setAddress(
                        directoryFormat(((String) dirStack.peek()))
                            + fileURL);
                }
                else
                    inNode.setAddress(fileURL);
            }
            // Leave info in the global node to pass to next event.
            inLevel = level;
            inNode.setLevel(this.inLevel + this.valToAddToLevel);
            // want to fill extended with what's to be added.
            node = inNode;
            String tmpVal;
            if (articleNoDisplay)
                tmpVal = "true";
            else
                tmpVal = "false";
            // One entry is pushed per article and popped at the article's end tag. Strings are
            // used so Stack.search can match them with equals.
            articleNoDisplayStack.push(tmpVal);

        }
        else if (localName.equals("content"))
        {
            for (index = 0; index < attsLeng; index++)
            {
                String attName = atts.getLocalName(index);
                String attVal = atts.getValue(index);
                if (attName.equals("language"))
                {
                }
            }
        }
        else if (localName.equals("icview"))
        {
            for (index = 0; index < attsLeng; index++)
            {
                String attName = atts.getLocalName(index);
                String attVal = atts.getValue(index);

                if (attName.equals("dtdversion"))
                {
                }

            }

        }

        else if (localName.equals("indexname"))
        {
            for (index = 0; index < attsLeng; index++)
            {
                String attName = atts.getLocalName(index);
                String attVal = atts.getValue(index);

                if (attName.equals("nameofindex"))
                {
                }

            }

        }

        else if (localName.equals("meta"))
        {
            for (index = 0; index < attsLeng; index++)
            {
                String attName = atts.getLocalName(index);
                String attVal = atts.getValue(index);

                if (attName.equals("audience"))
                {
                }
                else if (attName.equals("format"))
                {
                }
                else if (attName.equals("os"))
                {
                }
                else if (attName.equals("platform"))
                {
                }
                else if (attName.equals("task"))
                {
                }
                else if (attName.equals("type"))
                {
                }
                else if (attName.equals("vrmoriginated"))
                {
                }
                else if (attName.equals("vrmlastchanged"))
                {
                }
            }
        }

        else if (localName.equals("package"))
        {
            String type = new String();
            index = 0;
            subdir = "";
            // These flags guarantee one push per package onto both flag stacks, so the pops at the
            // package end stay paired. A value other than yes or no leaves the flag unset, and
            // "true" is pushed below.
            int displaySet = 0;
            int installedSet = 0;
            while (index < attsLeng)
            {
                String attName = atts.getLocalName(index);

                String attVal = atts.getValue(index);

                if (attName.equals("packagetype"))
                {
                    if (attVal.equals("package"))
                        type = "pack";
                    else if (attVal.equals("collection"))
                        type = "coll";
                }
                else if (attName.equals("descfile"))
                {
                    fileURL = attVal;
                }
                else if (attName.equals("objlist"))
                {
                    subdir = attVal;
                }
                else if (attName.equals("infolevel"))
                {

                }
                else if (attName.equals("installed"))
                {
                    if (attVal.equals("no"))
                    {
                        packageInstalled = false;
                        packageInstalledStack.push("false");
                        installedSet = 1;
                    }
                    else if (attVal.equals("yes"))
                    {
                        packageInstalled = true;
                        packageInstalledStack.push("true");
                        installedSet = 1;
                    }
                }
                else if (attName.equals("display"))
                {
                    if (attVal.equals("no"))
                    {
                        packageDisplay = false;
                        packageDisplayStack.push("false");
                        displaySet = 1;
                    }
                    else if (attVal.equals("yes"))
                    {
                        packageDisplay = true;
                        packageDisplayStack.push("true");
                        displaySet = 1;
                    }
                }
                else if (attName.equals("idxid"))
                {
                    // Do nothing with this attribute
                }
                else if (attName.equals("tocformat"))
                {
                    // this is old format, not tocinfo
                    System.out.println(
                        "Old package tag format! tocformat should be in the tocinfo tag. Please convert to new format");
                    tocFormat = attVal;
                }
                else if (attName.equals("tocfile"))
                {
                    // this is old format, not tocinfo
                    System.out.println(
                        "Old package tag format! tocfile should be in the tocinfo tag.  Please convert to new format");
                    fileName = attVal;
                }
                index++;
            }

            System.out.println(
                "packageInstalled=" + packageInstalled + " for package " + subdir);

            // if the package does not have display attribute, then assume it is displayed
            if (displaySet == 0)
                packageDisplayStack.push("true");

            if (installedSet == 0)
                packageInstalledStack.push("true");

            // push on the subdir
            dirStack.push(subdir);

            if (type.equals("pack"))
            {
                // the toc file of this package is parsed at the end of tocinfo
                parsePackage = true;
                if (!dirStack.isEmpty() && !((String) dirStack.peek()).equals(""))
                {
                    inNode.setAddress(
                        directoryFormat(((String) dirStack.peek()))
                            + fileURL);
                    // The package's description file is recorded with the same prefixed address as
                    // the node.
                    iffVect.addElement(
                        directoryFormat(((String) dirStack.peek()))
                            + fileURL);
                }
                else
                {
                    inNode.setAddress(fileURL);
                    iffVect.addElement(fileURL);
                }
                inLevel = level;
                inNode.setLevel(this.inLevel + this.valToAddToLevel);
                String packageDir = (String) dirStack.peek();
                if (packageDir.indexOf("/") > -1)
                    packageDir.substring(packageDir.indexOf("/") + 1);
                node = inNode;
                // The string marker tells the content handler where the pending collection nodes
                // of this package end.
                collectionStack.push("package");
            }
            else if (type.equals("coll"))
            {
                for (index = 0; index < attsLeng; index++)
                {
                    String attName = atts.getLocalName(index);
                    String attVal = atts.getValue(index);
                    if (attName.equals("descfile"))
                    {
                        fileURL = attVal;
                    }
                }
                if (!dirStack.isEmpty() && !((String) dirStack.peek()).equals(""))
                {
                    inNode.setAddress(
                        directoryFormat(((String) dirStack.peek()))
                            + fileURL);
                }
                else
                    inNode.setAddress(fileURL);
                inLevel = level;
                inNode.setLevel(this.inLevel + this.valToAddToLevel);
                node = inNode;
                // collection nodes wait on the stack until a displayed content follows
                collectionStack.push(inNode);
            }

        }

        else if (localName.equals("product"))
        {
            index = 0;
            while (index < attsLeng)
            {
                String attName = atts.getLocalName(index);
                String attVal = atts.getValue(index);
                if (attName.equals("productlist"))
                {
                }
                index++;
            }

        }

        else if (localName.equals("search"))
        {
            searchSectionFound = true;
            index = 0;
            while (index < attsLeng)
            {
                String attName = atts.getLocalName(index);
                String attVal = atts.getValue(index);

                index++;
            }
        }
        else if (localName.equals("searchindex"))
        {
            int index_ = 0;
            while (index_ < attsLeng)
            {
                String attName = atts.getLocalName(index_);
                String attVal = atts.getValue(index_);

                if (attName.equals("path") || attName.equals("refidxid"))
                {
                    // not needed
                }
                index_++;
            }
        }
        else if (localName.equals("searchindexgroup"))
        {
            index = 0;
            while (index < attsLeng)
            {
                String attName = atts.getLocalName(index);
                String attVal = atts.getValue(index);
                index++;
            }

        }
        else if (localName.equals("shorttitle"))
        {

            index = 0;
            while (index < attsLeng)
            {
                String attName = atts.getLocalName(index);
                String attVal = atts.getValue(index);

                index++;
            }
        }
        else if (localName.equals("title"))
        {
            index = 0;
            while (index < attsLeng)
            {
                String attName = atts.getLocalName(index);
                String attVal = atts.getValue(index);
                index++;
            }
        }
        // tocinfo
        else if (localName.equals("tocinfo"))
        {
            index = 0;
            while (index < attsLeng)
            {
                String attName = atts.getLocalName(index);
                String attVal = atts.getValue(index);
                if (attName.equals("tocformat"))
                {
                    tocFormat = attVal;
                }
                else if (attName.equals("tocfile"))
                {
                    fileName = attVal;
                }
                index++;
            }

        }

        // keep track of whether there's a "search" section
        else if (localName.equals("search"))
        {
            searchSectionFound = true;
        }

    }

    /**
     * endElement
     */
    public void endElement(String uri, String localName, String qName)
    {
        ExtendedNode outNode;
        inPrintable = false;

        String peo = ((String) elementStack.peek());

        if (logHash.containsKey(localName) || printAll)
        {
            System.out.print(tabStack.toString());
            System.out.println("</" + localName + ">");
        }

        // removes info from the stacks which will no longer be used.

        if (localName.equals(peo))
        {
			elementStack.pop();
			tabStack.pop();
        }
		
        // data to go to html title
        if (localName.equals("title")
            || localName.equals("shorttitle")
            || localName.equals("icview")
            || localName.equals("indexname")
            || localName.equals("meta"))
        {}

        // Pop off elements/directories if necessary.
        // package directories are pushed onto the dirStack
        else if (localName.equals("package"))
        {
            // Paired with the dirStack push at the package start tag.
            dirStack.pop();

            if (!elementStack.empty())
            {
                // The search skips this package's own entry, which is popped below. The flag goes
                // back to true only when no enclosing package says "false", or when this is the
                // only package left open. Otherwise it keeps its value.
                if (!packageInstalledStack.empty() && !packageInstalledStack.subList(0, packageInstalledStack.size() - 1).contains("false"))
                    packageInstalled = true;
                else if (packageInstalledStack.size() == 1)
                    packageInstalled = true;
                    
                System.out.println(packageDisplayStack);
                // Same rule as packageInstalled above, applied to display.
                if (!packageDisplayStack.empty() && !packageDisplayStack.subList(0, packageDisplayStack.size() - 1).contains("false"))
                    packageDisplay = true;             
                else if (packageDisplayStack.size() == 1)
                    packageDisplay = true;
                    
                if (!collectionStack.empty())
                    collectionStack.pop();
                if (!packageInstalledStack.empty())
                    packageInstalledStack.pop();
                if (!packageDisplayStack.empty())
                    packageDisplayStack.pop();
            }
            System.out.println("\n\n");

        }
        else if (localName.equals("product"))
        {}

        else if (localName.equals("content"))
        {
            // If no node is defined, just define a new one.
            outNode = node;
            if (outNode == null)
                outNode = new ExtendedNode();

            outNode.setLabel(label);

            System.out.println("collectionStack = " + collectionStack);
            System.out.println(
                "<"
                    + outNode.getLevel()
                    + ">"
                    + "<"
                    + outNode.getLabel()
                    + ">"
                    + "<"
                    + outNode.getAddress()
                    + ">");
            // label is set to "" at every start tag and only ever extended, so an empty label
            // means no title text was seen.
            if (label.equals("") || label == null)
            {
                System.out.println("Label not set!!!, setting it to #I need a label#");
                label = "#I need a label#";
            }
            // Output lines are one node each, so a label with a newline is replaced to keep the
            // format intact.
            if (label.indexOf("\n") > -1)
            {
                System.out.println("Invalid Label!, Please fix me!" + outNode);
                label = "# Please fix me--Bad label! #";
            }
            outNode.setLabel(label);

            // Any enclosing nodisplay article hides this node, so the setting is inherited by
            // nested articles.
            if (!articleNoDisplayStack.empty()
                && articleNoDisplayStack.search("true")!=-1)
                articleNoDisplay = true;
            else if (articleNoDisplayStack.size() == 1)
                articleNoDisplay = false;

            System.out.println(articleNoDisplayStack.toString());
            if (articleNoDisplay)
            {
                System.out.println(
                    "articleNoDisplay = true, not adding : "
                        + "<"
                        + outNode.getLevel()
                        + ">"
                        + "<"
                        + outNode.getLabel()
                        + ">"
                        + "<"
                        + outNode.getAddress()
                        + ">");
            }
            // Inside a package the stacks decide whether the node is added,
            // otherwise the plain flags do.
            else if (
                !packageInstalledStack.empty() && !packageDisplayStack.empty())
            {
                if (packageInstalledStack
                    .peek()
                    .equals("true")
                    && packageDisplayStack.peek().equals("true"))
                {
                    boolean collected = true;
                    if (collectionStack.empty())
                        collected = false;

                    if (!collectionStack.empty())
                        collectionStack.pop();
					
                    Stack tmpStack = new Stack();

                    // Entries are removed from the top down to the first "package" marker. The top
                    // entry is dropped without being added. Pending collection nodes below it are
                    // moved to tmpStack, which reverses them, so they reach vect outermost first.
                    // With [ "package", collA, collB, top ], collA is added, then collB, then
                    // outNode. A collection therefore appears in the nav only once a displayed
                    // content below it is reached, and it is never added twice.
                    while (!collectionStack.empty()
                        && collectionStack.peek()
                            instanceof ExtendedNode)
                    {
                        tmpStack.push(collectionStack.pop());
                    }

                    while (!tmpStack.empty())
                    {
                        ExtendedNode tmp = (ExtendedNode) tmpStack.peek();
                        System.out.println(
                            "adding from tmpStack: "
                                + "<"
                                + tmp.getLevel()
                                + ">"
                                + "<"
                                + tmp.getLabel()
                                + ">"
                                + "<"
                                + tmp.getAddress()
                                + ">");
                        vect.addElement(tmpStack.pop());
                    }

                    vect.addElement(outNode);

                    // A marker is pushed back only when the stack held an entry before this
                    // content.
                    if (collected)
                        collectionStack.push("package");
                }
                else
                {
                    System.out.println(
                        "packageInstalledStack and/or packageDisplayStack contains false");
                }
            }

            else if (!packageInstalled)
            {
                System.out.println(
                    "packageInstalled = false, not adding : "
                        + "<"
                        + outNode.getLevel()
                        + ">"
                        + "<"
                        + outNode.getLabel()
                        + ">"
                        + "<"
                        + outNode.getAddress()
                        + ">");
            }
            else if (!packageDisplay)
            {
                System.out.println(
                    "packageDisplay = false, not adding : "
                        + "<"
                        + outNode.getLevel()
                        + ">"
                        + "<"
                        + outNode.getLabel()
                        + ">"
                        + "<"
                        + outNode.getAddress()
                        + ">");
            }
            else
            {
                vect.addElement(outNode);

            }

            if (!dirStack.empty())
            {
                System.out.println(dirStack.peek());
            }
        }

        // article: reset articleNoDisplay and drop this article's entry
        // from articleNoDisplayStack
        else if (localName.equals("article"))
        {
            if (!elementStack.empty())
            {
                // elementStack was already popped above, so peek is the parent. Leaving an article
                // nested in another article keeps the nodisplay flag for the outer one.
                if (!((String) elementStack.peek()).equals(localName))
                    articleNoDisplay = false;
            }
            else
            {
                System.out.println("***Element Stack is empty!****");
                articleNoDisplay = false;
            }

            if (!articleNoDisplayStack.empty())
                articleNoDisplayStack.pop();
        }

        // not doing anything with those 3
        else if (
            localName.equals("search")
                || localName.equals("searchindex")
                || localName.equals("searchindexgroup"))
        {}

        // tocinfo: parse the toc file of the package if it is shown
        else if (localName.equals("tocinfo"))
        {			
			if (parsesubdocs)
			{
				System.out.println(
					"packageInstalled="
						+ packageInstalled
						+ " packageDisplay="
						+ packageDisplay
						+ " articleNoDisplay="
						+ articleNoDisplay
						+ " parsePackage="
						+ parsePackage);
	
				if (packageInstalled && packageDisplay && !articleNoDisplay)
				{
					System.out.println("first lookForFileToParse");
					if (parsePackage)
					{
						// dirStack still holds the enclosing package's objlist, because tocinfo is
						// inside the package. parsePackage is cleared so the toc file is parsed
						// only once per package.
						lookForFileToParse(
							tocFormat,
							(String) dirStack.peek(),
							fileName);
	
						parsePackage = false;
					}
				}
				else if (!packageInstalledStack.empty())
				{
					// Reached only when articleNoDisplay is true and both package flags are true.
					// Here the toc file is parsed without checking parsePackage.
					if (packageInstalled && packageDisplay)
					{
						System.out.println("second lookforFileToParse call");
						lookForFileToParse(
							tocFormat,
							(String) dirStack.peek(),
							fileName);
					}
				}
				else if (packageInstalledStack.empty())
				{
					System.out.println("______installed stack is empty_______");
				}
	
				else
					System.out.println(
						"==>Not parsing "
							+ fileName
							+ ", because packageInstalled is false("
							+ packageInstalled
							+ "), or packageDisplay is false("
							+ packageDisplay
							+ "), or articleNoDisplay is true("
							+ articleNoDisplay
							+ ")<==");
			}
			else
				System.out.println(
					"parsesubdocs is false, not parsing any child xml files");
        }

    }

    /** characters
     * collects the label from the text of title and shorttitle elements
     */
    public void characters(char[] ch, int start, int length)
    {
        charactersCallCount++;

        if (inPrintable)
            System.out.println(
                tabStack.toString() + "   " + new String(ch, start, length));

        // characters is called only inside an element, so the stack is not empty.
        String currentElement = (String) elementStack.peek();

        if (currentElement.equals("title") || currentElement.equals("shorttitle"))
        {
            // charactersCallCount counts every characters() call in the document, not per element.
            // Because label is reset to "" at each start tag, and every string starts with "", the
            // first chunk inside a title always replaces the label. Later chunks are appended
            // unless they begin with the text gathered so far. For example, "Foo " then "& Bar"
            // gives "Foo & Bar".
            if (charactersCallCount > 1)
            {
                if (new String(ch, start, length).startsWith(label))
                    label = new String(ch, start, length);
                else
                    label = label + new String(ch, start, length);
            }
            else
            {
                label = new String(ch, start, length);
            }
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int length) {}
    public void notationDecl(String name, String publicId, String systemId) {}
    public void unparsedEntityDecl(
        String name,
        String publicId,
        String systemId,
        String notationName)
    {}

    // Warnings, errors and fatal errors are ignored.
    public void warning(SAXParseException exception)
    {
    }

    public void error(SAXParseException exception)
    {
    }

    public void fatalError(SAXParseException exception)
    {
    }

    protected void lookForFileToParse(
        String tocFormat,
        String subdir,
        String fileName)
    {
        System.out.println("lookForFileToParse passed in: " + fileName);
        String tmpDir = subdir;
        System.out.println("XMLNAVGEN lookForfileToParse");
        // A leading slash or backslash is dropped so the path stays below workingDirectory.
        if (tmpDir.startsWith("/") || tmpDir.startsWith("\\"))
        {
            tmpDir = tmpDir.substring(1);
        }

        // See if the file exists.
        File filename =
            new File(
                workingDirectory.toString()
                    + File.separator
                    + tmpDir
                    + File.separator
                    + fileName);
        

        // parse if it exists
        if (filename.exists() && filename.isFile())
        {
            // Using the XML parser.
            XMLNavGen xp = new XMLNavGen(true);
            // defining a value that will 'open' the iffVect for addition.
            iffVect.addElement("...Ignore the following...");
            // save the old value of valToAddToLevel so it can be used at the end.
            int oldVal = xp.getValToAddToLevel();
            // set the new val
            xp.setValToAddToLevel(
                ((ExtendedNode) vect.lastElement()).getLevel());
            // save the working directory
            File previousDirectory = workingDirectory;
            try
            {
                // parse the source of the file, and concat it to the current vector.
                System.out.println(
                    "==>parsing: " + filename.getAbsolutePath() + "<==");
                // Prints the new offset, because the field is static and was just set through xp.
                System.out.println(
                    "Adding "
                        + valToAddToLevel
                        + "to node levels");

                // The child parse appends to the same static vect and returns it. It also moves
                // workingDirectory to the child's directory, which the finally block puts back.
                vect = xp.parseTheSource(filename.getAbsolutePath(), true);
            }
            catch (Exception e)
            {
                // This relies on the message built in startElement ending in "is not icview". Both
                // texts must change together.
                if (e.getMessage() != null && e.getMessage().endsWith("is not icview"))
                {
                    System.out.println(
                        "XML file is not an icview file.  Parsing using old parser. . .");
                    // The child file has a different root element, so it is read with the older
                    // parser, starting at the same level offset.
                    V5r1XMLParser v5r1p = new V5r1XMLParser(true);
                    // start the old parser with the same vector and valToAddToLevel
                    v5r1p.setVect(vect);
                    v5r1p.setValToAddToLevel(
                        ((ExtendedNode) vect.lastElement()).getLevel());
                    // use the same dirStack for the old parser
                    V5r1XMLParser.dirStack = dirStack;
                    try
                    {
                        vect = v5r1p.parseTheSource(filename.getAbsolutePath(), true);
                    }
                    catch (Exception ee)
                    {
                        ee.printStackTrace();
                    }
                }
                else
                {
                    // Other exceptions are only reported. Nodes added before the failure stay in
                    // vect, and the parent document goes on.
                    System.out.println(
                        "caught by general exception in lookForFileToParse");
                }

            }
            finally
            {
                // Restores the directory and the level offset even if the child parse threw, so
                // later tocinfo paths and levels of this document stay correct.
                workingDirectory = previousDirectory;
                // reset the value that will be added to the newly added elements.
                xp.setValToAddToLevel(oldVal);
                System.out.println(
                    "==>done parsing: " + filename.getAbsolutePath() + "<==");
            }

            // overall reset to the original.
            this.setValToAddToLevel(oldVal);
            iffVect.addElement("...stop Ignoring . . .");
        }
        else
        {
            System.out.println(
                "==>parsing: " + filename.getAbsolutePath() + "<==");
            System.out.println("File not found: " + filename.getAbsolutePath());
            System.out.println(
                "==>done parsing: " + filename.getAbsolutePath() + "<==");
        }

    }

    /**
     * Cuts off anything in front of http:// in the address of the node.
     */
    protected ExtendedNode externalURLCheck(ExtendedNode node)
    {
        // Cut off the external html address
        String address = node.getAddress();
        if (address != null && address.indexOf("http://") > -1)
        {
            address = address.substring(address.indexOf("http://"));
            node.setAddress(address);
        }
        return node;
    }

    /**
     * This method merges duplicate elements in order to keep the nav clean.
     * If two neighbouring nodes have the same label, i.e.
     * title, link1, title, link2, the first node gets the address of the
     * second one and the second one is removed.
     */
    protected Vector mergeDuplicates(Vector nonfixedVector)
    {
        System.out.println("Merging Duplicates. . .");

        int size = nonfixedVector.size();

        Stack removeThese = new Stack();

        // compare each node with the next one
        for (int i = 0, k = 1; k < size; i++, k++)
        {
            ExtendedNode currentEl = (ExtendedNode) nonfixedVector.elementAt(i);
            ExtendedNode nextEl = (ExtendedNode) nonfixedVector.elementAt(k);
            // If you find duplicates, do stuff.
            if (currentEl.getLabel().equals(nextEl.getLabel()))
            {
                System.out.println(
                    "Merging nodes: " + currentEl + " and " + nextEl);
                // make the address = to next address.
                currentEl.setAddress(nextEl.getAddress());
                removeThese.push(new Integer(k));

            }
        }
        System.out.println("Removing " + removeThese.size() + " elements");
        // The highest index is popped first, so removing it does not shift the indexes still
        // waiting.
        while (!removeThese.empty())
        {
            nonfixedVector.removeElementAt(((Integer) removeThese.pop()));
        }
        return nonfixedVector;

    }

    /**
     * This method fixes invalid level nesting. When a node is more than one
     * level deeper than the node before it, it and the nodes following it
     * are moved up until a node at or above the starting level is found.
     * Runs again as long as another jump was found in the same pass.
     */
    protected Vector fixInvalidLevels(Vector nonfixedVector)
    {
        int endVar = nonfixedVector.size();
        // minLevel 1000 means no jump is open. Any next level at or below minLevel closes the open
        // jump and clears the shift.
        int i = 0, minLevel = 1000, change = 0, goingDown = 0, makeAChange = 0;

        for (int k = 1; k < endVar; i++, k++)
        {
            int currentLevel =
                ((ExtendedNode) nonfixedVector.elementAt(i)).getLevel();

            int nextLevel =
                ((ExtendedNode) nonfixedVector.elementAt(k)).getLevel();

            if (nextLevel <= minLevel)
            {
                change = 0;
                goingDown = 0;
                minLevel = 1000;
            }

            // Levels 1, 3, 4, 1 become 1, 2, 3, 1. The 3 is shifted by 1, the 4 follows it, and
            // the final 1 closes the jump.
            if ((nextLevel - currentLevel > 1))
            {

                if (goingDown == 0)
                {
                    minLevel = currentLevel;
                    change = nextLevel - currentLevel - 1;
                    goingDown = 1;

                }
                else
                {
                    // The check uses the already shifted level of the previous node, so a second
                    // jump in the same pass sends the whole vector through again. Recursion stops
                    // after a pass with no second jump.
                    makeAChange = 1;
                }
            }
            // now assign it
            ((ExtendedNode) nonfixedVector.elementAt(k)).setLevel(
                (nextLevel - change));
        }

        if (makeAChange != 0)
            fixInvalidLevels(nonfixedVector);

        return nonfixedVector;

    }

    /**
     * When the package of the node is not set, this method sets it from the
     * address: rzahg for addresses starting with rzahg, otherwise the part
     * before the first /.
     */
    protected ExtendedNode fixPackage(ExtendedNode node)
    {
        String address = node.getAddress();
        String packageVal = node.getPackage();

        if (packageVal == null
            || packageVal.equals("")
            || packageVal.equals("null"))
        {

            if (address != null)
            {
                // Addresses beginning with "rzahg" get that package even without a slash. An
                // address such as "abc/x.htm" gives "abc". An address without a slash leaves the
                // package unset.
                if (address.startsWith("rzahg"))
                {
                    node.setPackage("rzahg");
                }
                else if (address.indexOf("/") > -1)
                {
                    node.setPackage(
                        address.substring(0, node.getAddress().indexOf("/")));
                }
                else if (address.equals(""))
                {
                    node.setPackage("null address");
                }
            }
            else
                node.setPackage("nuladdress");

        }
        return node;
    }

    public void resetParser()
    {
        // All of this state is static and shared across parses in the same JVM. It must be reset
        // before an unrelated document is read.
        this.dirStack = new Stack();
        this.vect = new Vector();
        this.iffVect = new Vector();
        this.logHash = new Hashtable();
        this.charsHash = new Hashtable();
        inPrintable = false;
        articleNoDisplay = false;
        articleNoDisplayStack = new Stack();
        packageInstalled = true;
        packageDisplay = true;
        packageDisplayStack = new Stack();
        packageInstalledStack = new Stack();
        node = null;
        tempNode = new ExtendedNode();
        valToAddToLevel = 0;
        workingDirectory = null;
        valToAddToLevel = 0;
        searchSectionFound = false;
        codePageEncoding = "UTF8";
		printAll = false; 
		parsesubdocs = true;
			
    }

    /**
     * Neither external addresses nor files without a directory part are recorded.
     */
    protected void addToIffVect(String fileURL)
    {
        // don't add any external file
        if (fileURL.startsWith("http://"))
            return;

        // check if fileURL is in subdirectory
        if (fileURL.indexOf("/") > -1)
        {}
        else
        {
            return;
        }

        iffVect.addElement(fileURL);
    }

    /**
     * Parses the file given by -infile (default icnavx.xml) and writes the
     * nav entries to the file given by -outfile (default icnavx.txt) in the
     * directory of the input file. -log and -printcharsin name elements to
     * trace, -printall traces everything and -dontparsesubdocs skips the
     * child documents.
     */
    public static void main(String[] args)
    {
		String infile = "icnavx.xml";
		String outfile = "icnavx.txt";
		
        // for loop sets globals used in the XMLParser
        // currently allows for creation of multiple logHashes, and charsHashes
        System.out.print("XMLNavGen args: ");
		for (int i=0; i<args.length; i++)
		{
			System.out.print(args[i]+" ");
		}
		System.out.println("");

        for (int i=0; i < args.length; i++)
		{
			// get the next argument
            String arLog = args[i];

            if (arLog.equals("-outfile"))
			{
            	// An option given last without its value ends the program with status 1. Unknown
            	// arguments are ignored.
            	if (i == args.length-1)
				{
                	System.out.println("XMLNavGen: -outfile missing argument");
                	System.exit(1);
            	}
            	i++;
            	outfile = args[i];   
			}
            if (arLog.equals("-infile"))
			{
            	if (i == args.length-1)
				{
                	System.out.println("XMLNavGen: -infile missing argument");
                	System.exit(1);
            	}
            	i++;
            	infile = args[i];   
			}
            if (arLog.equals("-log"))
            {
				if (i == args.length-1)
				{
                	System.out.println("XMLNavGen: -log missing argument");
                	System.exit(1);
            	}
            	
				i++;
            	String arg = args[i];
				logHash.put(arg, arg);
            }
            if (arLog.equals("-printcharsin"))
            {
				if (i == args.length-1)
				{
                	System.out.println("XMLNavGen: -printcharsin missing argument");
                	System.exit(1);
            	}
            	
				i++;
                String arg = args[i];  
				charsHash.put(arg, arg);
            }
            if (arLog.equals("-printall"))
            {
				printAll = true;
            }

            if (arLog.equals("-dontparsesubdocs"))
            {
				parsesubdocs = false;
            }

        }

        // Create the xml parser reference. That, and feed the thing a URI.
        XMLNavGen xmlInt = new XMLNavGen();
        try
        {
            // parse the source into the nav vector
            Vector beforevect = xmlInt.parseTheSource(infile , true);
            //Fix the duplicates
            beforevect = xmlInt.mergeDuplicates(beforevect);
            //Fix the invalid levels
            beforevect = xmlInt.fixInvalidLevels(beforevect);
            
			try
			{
				FileWriterManager fw = new FileWriterManager();
				// workingDirectory was set by the parse to the input file's directory, so the
				// output file is written next to the input.
				String fileName = workingDirectory+File.separator+outfile;
				fw.open(fileName, codePageEncoding);
				ExtendedNode currentEl;
				for (Enumeration e = beforevect.elements(); e.hasMoreElements() ;)
				{
					currentEl = (ExtendedNode) e.nextElement();
					// The package is taken from the address before externalURLCheck cuts any
					// prefix from it.
					currentEl=xmlInt.fixPackage(currentEl);
					currentEl=xmlInt.externalURLCheck(currentEl);
					// One line per node: <level><label><address><package>.
					fw.printline("<"+currentEl.getLevel()+">"+"<"+currentEl.getLabel()+">"+"<"+currentEl.getAddress()+">"+"<"+currentEl.getPackage()+">");
				}
				fw.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
        }
		catch (Exception e)
		{
			// the message may be null;
			// not icview exception, try to call the old parser

			if (e.getMessage() != null && e.getMessage().endsWith("is not icview"))
			{
				System.out.println(
					"XML file is not an icview file.  Parsing using old parser. . .");
				V5r1XMLParser v5r1p = new V5r1XMLParser(true);
				// start the old parser with the same vector and valToAddToLevel
				v5r1p.setVect(vect);
				if (vect.isEmpty())
					v5r1p.setValToAddToLevel(0);
				else
					v5r1p.setValToAddToLevel(
						((ExtendedNode) vect.lastElement()).getLevel());
				// use the same dirStack for the old parser
				V5r1XMLParser.dirStack = dirStack;
				try
				{
					vect = v5r1p.parseTheSource(infile, true);
					//Fix the duplicates
					vect = xmlInt.mergeDuplicates(vect);
					//Fix the invalid levels
					vect = xmlInt.fixInvalidLevels(vect);
            
					try
					{
						FileWriterManager fw = new FileWriterManager();
						String fileName = workingDirectory+File.separator+outfile;
						fw.open(fileName, codePageEncoding);
						ExtendedNode currentEl;
						for (Enumeration e1 = vect.elements(); e1.hasMoreElements() ;)
						{
							currentEl = (ExtendedNode) e1.nextElement();
							currentEl=xmlInt.fixPackage(currentEl);
							currentEl=xmlInt.externalURLCheck(currentEl);
							fw.printline("<"+currentEl.getLevel()+">"+"<"+currentEl.getLabel()+">"+"<"+currentEl.getAddress()+">"+"<"+currentEl.getPackage()+">");
						}
						fw.close();
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}
					
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}
			else
			{
				System.out.println("caught by general exception in lookForFileToParse");
				e.printStackTrace();
			}
		}
    }
	
	public static void generateNavFile(InputStream is_, OutputStream os, String
source)
	{
		XMLNavGen xmlInt = new XMLNavGen();
		String label;
      try
		{
      	// parse the source into the nav vector
      	xmlInt.resetParser();
        	Vector beforevect = xmlInt.parseTheSource(is_, true, source );
        	//Fix the duplicates
        	beforevect = xmlInt.mergeDuplicates(beforevect);
         //Fix the invalid levels
         beforevect = xmlInt.fixInvalidLevels(beforevect);

				// Closing this writer also closes os. When an exception is thrown, the writer is
				// not closed.
				OutputStreamWriter osw = new OutputStreamWriter(os, codePageEncoding);
         //Enumerate and print vector.
				ExtendedNode currentEl;
				for (Enumeration e = beforevect.elements(); e.hasMoreElements();)
				{
					currentEl = (ExtendedNode) e.nextElement();
					currentEl=xmlInt.fixPackage(currentEl);
					currentEl=xmlInt.externalURLCheck(currentEl);
					label =
						"<"+currentEl.getLevel()+">"+
						"<"+currentEl.getLabel()+">"+
						"<"+currentEl.getAddress()+">"+
						"<"+currentEl.getPackage()+">\n";
					// The newline is written explicitly, so every line ends in "\n" whatever the
					// platform's line separator.
					osw.write(label,0,label.length());
					System.out.println ("<"+currentEl.getLevel()+">"+
											  "<"+currentEl.getLabel()+">"+
											  "<"+currentEl.getAddress()+">"+
											  "<"+currentEl.getPackage()+">");
				}
		osw.close();
		}//end try
		catch (Exception e)
		{
      	e.printStackTrace();
		}
	}
}
