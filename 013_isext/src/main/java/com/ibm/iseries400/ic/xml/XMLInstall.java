package com.ibm.iseries400.ic.xml;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSJavaFile;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The installer's model of an information center view file (icnavsquadrons.xml): load gives the
 * tree of its packages and collections (XMLInstallNode), whose installed flags the installer
 * changes; write saves the view with those flags; the generate methods write the navigation
 * file of the view (icnaveserver.txt) through the navigation generators, XMLNavGen for a local
 * directory and IFSXMLNavGen for a directory on the server.
 */
public class XMLInstall
{
   private Document m_document = null;

   /** Loads the view file at the path. */
   public XMLInstallNode load(String path) throws Exception
   {
      return load(newBuilder().parse(new File(path)));
   }

   /** Loads the view from the reader. */
   public XMLInstallNode load(Reader reader) throws Exception
   {
      return load(newBuilder().parse(new InputSource(reader)));
   }

   private XMLInstallNode load(Document document)
   {
      m_document = document;
      return new XMLInstallNode(document.getDocumentElement());
   }

   private static DocumentBuilder newBuilder() throws Exception
   {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setExpandEntityReferences(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // A DOCTYPE's external DTD is neither fetched nor needed.
      builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
      return builder;
   }

   /** Writes the view (UTF-8) with the installed flags as they are now. */
   public void write(OutputStream out) throws Exception
   {
      if (m_document == null)
         throw new IllegalStateException("No view file was loaded.");
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      t.transform(new DOMSource(m_document), new StreamResult(out));
      out.flush();
   }

   private ByteArrayInputStream toInput() throws Exception
   {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      write(bytes);
      return new ByteArrayInputStream(bytes.toByteArray());
   }

   /** Writes the navigation file of the view; the packages' files are found under dir. */
   public void generateNav(OutputStream out, String dir) throws Exception
   {
      XMLNavGen.generateNavFile(toInput(), out, dir);
   }

   /** As generateNav, or IFSGenerateNav when dir is a directory on the server (an IFSJavaFile). */
   public void generateNavIFSEnabled(AS400 system, OutputStream out, File dir) throws Exception
   {
      if (dir instanceof IFSJavaFile)
         IFSGenerateNav(system, out, (IFSJavaFile)dir);
      else
         generateNav(out, dir.getPath());
   }

   /** Writes the navigation file of the view; the packages' files are found under dir on the server. */
   public void IFSGenerateNav(AS400 system, OutputStream out, IFSJavaFile dir) throws Exception
   {
      IFSXMLNavGen.generateIFSNavFile(system, toInput(), out, dir);
   }
}
