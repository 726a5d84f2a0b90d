/*
 * Turns a navigation XML file into a plain text list of nodes, one
 * "<level><label><address><package>" line per node, and follows references to further XML files.
 * generateIFSNavFile parses a stream with a Xerces SAX parser whose handlers are a new
 * IFSXMLNavGen. It then merges duplicates, adjusts invalid levels, adjusts each node and writes it
 * out. lookForFileToParse resolves a referenced file against the current working directory, and
 * the static parsingIFS flag decides whether that directory is on the system's integrated file
 * system or on the local disk. It parses the file with a nested generator and falls back to an
 * older parser for files that are not icview.
 */
package com.ibm.iseries400.ic.xml;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.iseries400.ic.navigation.ExtendedNode;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;

public class IFSXMLNavGen extends XMLNavGen {
	/**
	 * These fields are static so the fresh handler instances created for each parse see the same
	 * mode, directory and system as the code that started the parse. A value of true makes
	 * lookForFileToParse read from IFS.
	 */
	private static boolean parsingIFS;
	private static IFSJavaFile IFSWorkingDirectory;
	private static AS400 as400Object;
	
	public IFSXMLNavGen() {
		super();
	}
	public IFSXMLNavGen(boolean b) {
		super(b);
	}
	static {
		// Starts in local-file mode until an IFS parse sets the flag.
		parsingIFS=false;
	}
	/**
	 * Exceptions are printed and not rethrown, so a caller gets no failure signal. For example, a
	 * node with level 2, label Intro, address a.htm and package p becomes the line
	 * "<2><Intro><a.htm><p>".
	 */
	public static void generateIFSNavFile(AS400 as400,InputStream is, OutputStream os, IFSJavaFile ifsf) {
		IFSXMLNavGen instance = new IFSXMLNavGen();
		OutputStreamWriter outputStreamWriter;

		Vector vvv;
		Enumeration enu;
		ExtendedNode loopNode;
		try {
		// Stored statically before parsing because lookForFileToParse needs the system to open
		// referenced IFS files.
		as400Object=as400;
		instance.resetParser();
		// Parsing yields the raw node list; duplicates are merged before invalid levels are
		// adjusted.
		vvv = instance.fixInvalidLevels(instance.mergeDuplicates(instance.IFSParseTheSource(is,true,ifsf)));
		// Encodes the output with codePageEncoding from the base class.
		outputStreamWriter = new OutputStreamWriter(os,codePageEncoding);
	    String loopNodeString;
	    enu = vvv.elements();
	    while (enu.hasMoreElements()) {
	      loopNode = instance.externalURLCheck(instance.fixPackage((ExtendedNode)enu.nextElement()));
	      loopNodeString = new String(new StringBuffer().append("<").append(loopNode.getLevel()).append("><").append(loopNode.getLabel()).append("><").append(loopNode.getAddress()).append("><").append(loopNode.getPackage()).append(">\n").toString());
	      outputStreamWriter.write(loopNodeString,0,loopNodeString.length());
	      System.out.println(new StringBuffer().append("<").append(loopNode.getLevel()).append("><").append(loopNode.getLabel()).append("><").append(loopNode.getAddress()).append("><").append(loopNode.getPackage()).append(">").toString());
	    }
	    outputStreamWriter.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	 }
	/**
	 * Both overrides switch back to local-file mode, because the static flag may still be true
	 * from an earlier IFS parse.
	 */
	public Vector parseTheSource(String labelName, boolean ignoreFirstArticleNode)  throws Exception, NotIcViewException {
		parsingIFS=false;
		return super.parseTheSource(labelName, ignoreFirstArticleNode);
	}
	public Vector parseTheSource(java.io.InputStream labelName, boolean ignoreFirstArticleNode,String dirStartsAt)  throws Exception, NotIcViewException {
		parsingIFS=false;
		return super.parseTheSource(labelName, ignoreFirstArticleNode,dirStartsAt);
	}
	
	private Vector IFSParseTheSource(InputStream is, boolean printT,IFSJavaFile directory)  throws Exception, NotIcViewException {
		
		// Set before parsing so every reference met during this parse resolves against IFS and the
		// given directory.
		parsingIFS = true;
		this.printT = printT;
		IFSWorkingDirectory = directory;
		try {
			SAXParser parser = new SAXParser();
	    	// The SAX callbacks go to this new instance rather than to this one, which is why the
	    	// shared parse state lives in static fields.
	    	IFSXMLNavGen ng = new IFSXMLNavGen(ignoreFirstArticleNode);
			parser.setDTDHandler(ng);
			parser.setErrorHandler(ng);
			parser.setEntityResolver(ng);
			parser.setContentHandler(ng);
	      	System.out.println(new StringBuffer().append("parseTheSource parsing ").append(is).toString());
			parser.parse(new InputSource(is));
			System.out.println(new StringBuffer().append("parseTheSource done parsing ").append(is).toString());
		}catch (Exception se) {
		    System.out.println("Exception caught! ");
		    throw se;
		}
		return vect;
	}
	protected void lookForFileToParse(String absPath,String relPath, String fileToFind) {
		System.out.println(new StringBuffer().append("lookForFileToParse passed in: ").append(fileToFind).toString());
		String relPathCopy = relPath;
		if (parsingIFS) {
			System.out.println("**Parsing IFS**");
			// Drops one leading slash or backslash so the relative path joins cleanly. For
			// example, working directory /a, relPath /sub and file x.xml give a, sub and x.xml
			// joined with the local platform's File.separator.
			if ( (relPathCopy.startsWith("/")) || (relPathCopy.startsWith("\\")) )
				relPathCopy = relPathCopy.substring(1); 
			IFSJavaFile IFSFileToFind = new IFSJavaFile(as400Object,new StringBuffer().append(IFSWorkingDirectory.toString()).append(java.io.File.separator).append(relPathCopy).append(java.io.File.separator).append(fileToFind).toString());
			System.out.println(new StringBuffer().append("IFSFileToFind = ").append(IFSFileToFind.toString()).toString());
			// A missing path or a directory is only logged, and parsing of the current file
			// continues.
			if ( (IFSFileToFind.exists()) && (IFSFileToFind.isFile()) ) {
				System.out.println(new StringBuffer().append("IFSFileToFind Found = ").append(IFSFileToFind.toString()).toString());
				IFSXMLNavGen l_xmlNavigationGenerator = new IFSXMLNavGen(true);
				// Nodes of the included file are nested below the last node parsed so far.
				iffVect.addElement("...Ignore the following...");
				// The nested generator's starting offset is saved here and written into this
				// instance once the nested parse ends.
				int val = l_xmlNavigationGenerator.getValToAddToLevel();
				// Reads the last node already parsed, so a reference is expected to follow at
				// least one node; on an empty vect, lastElement throws NoSuchElementException.
				l_xmlNavigationGenerator.setValToAddToLevel(((ExtendedNode)vect.lastElement()).getLevel());
				IFSJavaFile oldWorkingDir = IFSWorkingDirectory;
				 try {
				 	System.out.println(new StringBuffer().append("==>parsing: ").append(IFSWorkingDirectory.getAbsolutePath()).append("<==").toString());
					System.out.println(new StringBuffer().append("Adding ").append(valToAddToLevel).append("to node levels").toString());
				 	// The nested parse gets the referenced file's own subdirectory as its working
				 	// directory, so references inside that file resolve relative to it. The call
				 	// also overwrites the static IFSWorkingDirectory.
				 	vect = l_xmlNavigationGenerator.IFSParseTheSource(new IFSFileInputStream(as400Object,IFSFileToFind,-1),true,new IFSJavaFile(as400Object,new StringBuffer().append(IFSWorkingDirectory.toString()).append(java.io.File.separator).append(relPathCopy).toString()));
				 } catch (Exception ioe) {
				 	// Only an exception whose message ends with "is not icview" triggers the
				 	// fallback; any other failure is just logged.
				 	if (ioe.getMessage() != null && ioe.getMessage().endsWith("is not icview")){
				 		System.out.println("XML file is not an icview file.  Parsing using old parser. . .");
				 		// The fallback parser continues from the current node list, level offset
				 		// and directory stack, so its nodes land in the same list at the same
				 		// depth.
				 		V5r1IFSXMLParser oldXMLParse = new V5r1IFSXMLParser(true);
				 		oldXMLParse.setVect(vect);
						oldXMLParse.setValToAddToLevel(((ExtendedNode)vect.lastElement()).getLevel());
				 		oldXMLParse.dirStack = dirStack;
				 		try {
						 	// Builds the subdirectory from oldWorkingDir, since the failed nested
						 	// parse has already replaced IFSWorkingDirectory with that
						 	// subdirectory.
						 	vect = oldXMLParse.IFSParseTheSource(as400Object,new IFSFileInputStream(as400Object,IFSFileToFind,-1),true,new IFSJavaFile(as400Object,new StringBuffer().append(oldWorkingDir.toString()).append(java.io.File.separator).append(relPathCopy).toString()));
				 		} catch (Exception e) {e.printStackTrace();}
				 	}
				 	else	System.out.println("caught by general exception in lookForFileToParse");
				 }
				 finally {
				 	// Restored in finally so later references in this file resolve against its own
				 	// directory even when the nested parse fails.
				 	IFSWorkingDirectory = oldWorkingDir;
					setValToAddToLevel(val);
				 	System.out.println(new StringBuffer().append("==>done parsing: ").append(IFSFileToFind.getAbsolutePath()).append("<==").toString());				 	
				 }
				setValToAddToLevel(val);				
				// Closes the marker pair opened before the nested parse.
				iffVect.addElement("...stop Ignoring . . .");
	        }
	        else {
				System.out.println(new StringBuffer().append("==>parsing: ").append(IFSFileToFind.getAbsolutePath()).append("<==").toString());
	        	System.out.println(new StringBuffer().append("File not found: ").append(IFSFileToFind.getAbsolutePath()).toString());
				System.out.println(new StringBuffer().append("==>done parsing: ").append(IFSFileToFind.getAbsolutePath()).append("<==").toString());
	        }
		}
		else {
			System.out.println("PARSING JAVA");
			// Applies the same leading-separator trim as the IFS branch, here to a local path.
			if ( (relPathCopy.startsWith("/")) || (relPathCopy.startsWith("\\")) )
				relPathCopy = relPathCopy.substring(1); 
			
	        // Resolves against the base class's workingDirectory on the local file system.
	        File fileToParse = new File(new StringBuffer().append(workingDirectory.toString()).append(java.io.File.separator).append(relPathCopy).append(java.io.File.separator).append(fileToFind).toString());
			if ( (fileToParse.exists()) && (fileToParse.isFile()) ) {
				XMLNavGen l_xmlNavigationGenerator = new XMLNavGen(true);
				// Nodes of the included file are nested below the last node parsed so far.
				iffVect.addElement("...Ignore the following...");				
				int val = l_xmlNavigationGenerator.getValToAddToLevel();
				l_xmlNavigationGenerator.setValToAddToLevel(((ExtendedNode)vect.lastElement()).getLevel());
				File workingDir = workingDirectory;
				 try {
				 	System.out.println(new StringBuffer().append("==>parsing: ").append(fileToParse.getAbsolutePath()).append("<==").toString());
					System.out.println(new StringBuffer().append("Adding ").append(valToAddToLevel).append("to node levels").toString());
				 	// Unlike the IFS branch, the nested parse here receives an absolute path.
				 	vect = l_xmlNavigationGenerator.parseTheSource(fileToParse.getAbsolutePath(), true);
				 } catch (Exception ioe) {
				 	if (ioe.getMessage() != null && ioe.getMessage().endsWith("is not icview")){
				 		System.out.println("XML file is not an icview file.  Parsing using old parser. . .");
				 		// Local counterpart of the IFS fallback, seeded with the same list, level
				 		// offset and directory stack.
				 		V5r1XMLParser oldXMLParse = new V5r1XMLParser(true);
				 		oldXMLParse.setVect(vect);
						oldXMLParse.setValToAddToLevel(((ExtendedNode)vect.lastElement()).getLevel());
				 		oldXMLParse.dirStack = dirStack;
				 		try {
							vect = oldXMLParse.parseTheSource(fileToParse.getAbsolutePath(), true);
				 		} catch (Exception e) {e.printStackTrace();}
				 	}
				 	else	System.out.println("caught by general exception in lookForFileToParse");
				 }
				 finally {
				 	// workingDirectory is put back after the nested parse so later lookups in this
				 	// file use the same base.
				 	workingDirectory = workingDir;
					setValToAddToLevel(val);
				 	System.out.println(new StringBuffer().append("==>done parsing: ").append(fileToParse.getAbsolutePath()).append("<==").toString());				 	
				 }
				setValToAddToLevel(val);				
				iffVect.addElement("...stop Ignoring . . .");
	        }
	        else {
				System.out.println(new StringBuffer().append("==>parsing: ").append(fileToParse.getAbsolutePath()).append("<==").toString());
	        	System.out.println(new StringBuffer().append("File not found: ").append(fileToParse.getAbsolutePath()).toString());
				System.out.println(new StringBuffer().append("==>done parsing: ").append(fileToParse.getAbsolutePath()).append("<==").toString());
	        	
	        }
		}
	}	
}
