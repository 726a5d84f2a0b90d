package com.ibm.iseries400.ic.xml;

import static org.junit.Assert.assertEquals;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSJavaFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLNavGenTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static void write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
  }

  /**
   * An icview file with two levels of articles, a package whose toc is icview, one whose toc is in
   * the V5R1 format, one whose toc file is missing, and an outside address.
   */
  static void documents(File dir) throws Exception {
    // The escaped ampersand must come out plain. Each package's descfile is joined to its objlist
    // folder, so net.htm becomes pkgnet/net.htm.
    write(new File(dir, "icnavx.xml"), "<?xml version=\"1.0\"?>\n<icview>\n"
        + " <article filename=\"rzahg/start.htm\"><content><title>Getting started</title></content>\n"
        + "  <article filename=\"rzahg/welcome.htm\"><content><title>Welcome &amp; overview</title></content></article>\n"
        + " </article>\n"
        + " <package packagetype=\"package\" descfile=\"net.htm\" objlist=\"pkgnet\"><content><title>Networking</title></content>\n"
        + "  <tocinfo tocformat=\"xml\" tocfile=\"toc.xml\"/></package>\n"
        + " <package packagetype=\"package\" descfile=\"old.htm\" objlist=\"pkgold\"><content><title>Old manuals</title></content>\n"
        + "  <tocinfo tocformat=\"xml\" tocfile=\"oldtoc.xml\"/></package>\n"
        + " <package packagetype=\"package\" descfile=\"gone.htm\" objlist=\"pkggone\"><content><title>Broken</title></content>\n"
        + "  <tocinfo tocformat=\"xml\" tocfile=\"missing.xml\"/></package>\n"
        + " <article filename=\"http://www.example.com/site.htm\"><content><title>Outside</title></content></article>\n"
        + "</icview>\n");
    // Paths in a package toc are relative to the package folder, so tcpip.htm becomes
    // pkgnet/tcpip.htm at level 2.
    write(new File(dir, "pkgnet/toc.xml"), "<icview>\n"
        + " <article filename=\"tcpip.htm\"><content><title>TCP/IP setup</title></content>\n"
        + "  <article filename=\"routes.htm\"><content><title>Routes</title></content></article>\n"
        + " </article>\n"
        + "</icview>\n");
    // This toc uses toc and topic elements with label and href. The toc element gives no line of
    // its own: the package supplies the level-1 line, and the topics become levels 2 and 3.
    write(new File(dir, "pkgold/oldtoc.xml"), "<toc label=\"Old manuals\" href=\"index.htm\">\n"
        + " <topic label=\"Backup\" href=\"backup.htm\"><topic label=\"Save\" href=\"save.htm\"/></topic>\n"
        + "</toc>\n");
  }

  /**
   * The package field is the text before the first slash of the file path. "rzahg/start.htm" gives
   * rzahg, and the outside address gives "http:". Broken has no children, because missing.xml is
   * never written.
   */
  static final List<String> EXPECTED = Arrays.asList(
      "<1><Getting started><rzahg/start.htm><rzahg>",
      "<2><Welcome & overview><rzahg/welcome.htm><rzahg>",
      "<1><Networking><pkgnet/net.htm><pkgnet>",
      "<2><TCP/IP setup><pkgnet/tcpip.htm><pkgnet>",
      "<3><Routes><pkgnet/routes.htm><pkgnet>",
      "<1><Old manuals><pkgold/old.htm><pkgold>",
      "<2><Backup><pkgold/backup.htm><pkgold>",
      "<3><Save><pkgold/save.htm><pkgold>",
      "<1><Broken><pkggone/gone.htm><pkggone>",
      "<1><Outside><http://www.example.com/site.htm><http:>");

  @After
  public void tearDown() {
    // The reset runs after every test, including one that fails midway.
    new XMLNavGen().resetParser();
    System.clearProperty("standin.root");
  }

  @Test
  public void generatesTheNavigationTextFollowingTheIncludes() throws Exception {
    File dir = tmp.newFolder("doc");
    documents(dir);
    new XMLNavGen().resetParser();
    // The relative -outfile name is written beside the input file, which is where the test reads
    // nav.txt.
    XMLNavGen.main(new String[] { "-infile", new File(dir, "icnavx.xml").getPath(), "-outfile", "nav.txt" });
    assertEquals(EXPECTED, Files.readAllLines(new File(dir, "nav.txt").toPath()));
  }

  @Test
  public void generatesTheNavigationTextOfFilesOnTheServer() throws Exception {
    File root = tmp.newFolder("standin");
    System.setProperty("standin.root", root.getPath());
    // The files go under the root's ifs folder, but the test opens them by the server path without
    // that prefix. It expects the same lines as the local run.
    documents(new File(root, "ifs/QIBM/UserData/infocenter/ic2924"));
    AS400 as400 = new AS400();
    IFSJavaFile dir = new IFSJavaFile(as400, "/QIBM/UserData/infocenter/ic2924");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    IFSXMLNavGen.generateIFSNavFile(as400,
        new IFSFileInputStream(as400, new IFSJavaFile(as400, "/QIBM/UserData/infocenter/ic2924/icnavx.xml"), -1), out, dir);
    // The output is split on newline characters only, so the expected lines must not carry
    // carriage returns.
    assertEquals(EXPECTED, Arrays.asList(out.toString("UTF-8").split("\n")));
  }

  @Test
  public void readsTheTocOfAPackageAfterANestedOneNotInstalled() throws Exception {
    File dir = tmp.newFolder("nested");
    // A contains B, marked installed="no", and then C. B and its toc leave no line, while C still
    // reads pkgc/toc.xml and keeps levels 2 and 3.
    write(new File(dir, "icnavx.xml"), "<icview><package packagetype=\"package\" descfile=\"a.htm\" objlist=\"pkga\">"
        + "<content><title>A</title></content><package packagetype=\"package\" descfile=\"b.htm\" objlist=\"pkgb\" installed=\"no\">"
        + "<content><title>B</title></content><tocinfo tocformat=\"xml\" tocfile=\"toc.xml\"/></package>"
        + "<package packagetype=\"package\" descfile=\"c.htm\" objlist=\"pkgc\"><content><title>C</title></content>"
        + "<tocinfo tocformat=\"xml\" tocfile=\"toc.xml\"/></package></package></icview>\n");
    write(new File(dir, "pkgc/toc.xml"), "<icview><article filename=\"c1.htm\"><content><title>C one</title></content></article></icview>\n");
    new XMLNavGen().resetParser();
    XMLNavGen.main(new String[] { "-infile", new File(dir, "icnavx.xml").getPath(), "-outfile", "nav.txt" });
    assertEquals(Arrays.asList("<1><A><pkga/a.htm><pkga>", "<2><C><pkgc/c.htm><pkgc>", "<3><C one><pkgc/c1.htm><pkgc>"),
        Files.readAllLines(new File(dir, "nav.txt").toPath()));
  }

  @Test
  public void readsTheTocOfAPackageShownInsideOneNotShown() throws Exception {
    File dir = tmp.newFolder("shown");
    // A, marked display="no", gives no line. Its shown child B keeps level 2 and its toc entries
    // level 3: levels are not moved up.
    write(new File(dir, "icnavx.xml"), "<icview><package packagetype=\"package\" descfile=\"a.htm\" objlist=\"pkga\" display=\"no\">"
        + "<content><title>A</title></content><package packagetype=\"package\" descfile=\"b.htm\" objlist=\"pkgb\" display=\"yes\">"
        + "<content><title>B</title></content><tocinfo tocformat=\"xml\" tocfile=\"toc.xml\"/></package></package></icview>\n");
    write(new File(dir, "pkgb/toc.xml"), "<icview><article filename=\"b1.htm\"><content><title>B one</title></content></article></icview>\n");
    new XMLNavGen().resetParser();
    XMLNavGen.main(new String[] { "-infile", new File(dir, "icnavx.xml").getPath(), "-outfile", "nav.txt" });
    assertEquals(Arrays.asList("<2><B><pkgb/b.htm><pkgb>", "<3><B one><pkgb/b1.htm><pkgb>"),
        Files.readAllLines(new File(dir, "nav.txt").toPath()));
  }
}
