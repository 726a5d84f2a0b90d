/*
 * Tests XmlDB.main against a temporary folder named by the standin.root system property, where the
 * server's integrated file system sits under "ifs" and commands.log is read back as the list of
 * commands issued. Each test writes the infocenter's http.properties and the HTTP instance's
 * files, runs main, and checks the files and commands it leaves. The cases are a first setup from
 * templates followed by a plain start, a servlet engine already partly set up, and an instance
 * with apache=false.
 */
package com.ibm.iseries400.ic.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlDBTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private File root;

  @Before
  public void setUp() throws Exception {
    root = tmp.newFolder("standin");
    // Each test gets a fresh folder and points standin.root at it, so the paths the test reads
    // back are its own. tearDown clears the property so it does not carry over into other tests.
    System.setProperty("standin.root", root.getPath());
  }

  @After
  public void tearDown() {
    System.clearProperty("standin.root");
  }

  /**
   * Maps a server path such as "www/icserver/conf/httpd.conf" to
   * root/ifs/www/icserver/conf/httpd.conf.
   */
  private File ifs(String path) {
    return new File(root, "ifs/" + path);
  }

  private void write(String path, String text) throws Exception {
    ifs(path).getParentFile().mkdirs();
    // Inputs are written in UTF-8 and lines() reads them the same way. The files expected back in
    // UTF-16 are decoded with UTF_16BE instead.
    Files.write(ifs(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  private List<String> lines(String path) throws Exception {
    return Files.readAllLines(ifs(path).toPath(), StandardCharsets.UTF_8);
  }

  @Test
  public void setsUpTheHttpServerOnceThenOnlyStartsIt() throws Exception {
    // initialLoad=true asks for first-time setup. httpd.conf holds only a Listen line, and the
    // workers template has "?" where the paths go.
    write("QIBM/UserData/infocenter/v5r3/ic2924/http.properties",
        "instanceName=icserver\napacheHome=/www/icserver\nconfigFile=conf/httpd.conf\ninitialLoad=true\napache=true\n");
    write("www/icserver/conf/httpd.conf", "Listen *:2001\n");
    write("www/icserver/conf/workers.properties.template", "worker.list=jni\nworker.jni.cmd_line=?\nworker.jni.stdout=?\n");
    write("www/icserver/conf/server.xml.template", "<Server/>\n");

    XmlDB.main(new String[0]);
    // httpd.conf keeps its Listen line and gets the servlet engine block appended, with every path
    // built from apacheHome /www/icserver.
    assertEquals(Arrays.asList("Listen *:2001", "#----------------------------------", "# Servlet engine directives",
        "#----------------------------------", "LoadModule jk_module /QSYS.LIB/QHTTPSVR.LIB/QZTCJK.SRVPGM",
        "JkMount /infocenter jni", "JkMount /infocenter/* jni", "JkWorkersFile /www/icserver/conf/workers.properties",
        "JkLogFile /www/icserver/logs/jk.log", "JkLogLevel error"), lines("www/icserver/conf/httpd.conf"));
    // built from the template (found ignoring case) in UTF-16
    assertEquals("worker.list=jni\nworker.jni.cmd_line=/www/icserver/conf/server.xml\n"
        + "worker.jni.stdout=/www/icserver/logs/jvmstdout.txt\n",
        new String(Files.readAllBytes(ifs("www/icserver/conf/workers.properties").toPath()), StandardCharsets.UTF_16BE));
    String props = new String(Files.readAllBytes(ifs("QIBM/UserData/infocenter/v5r3/ic2924/http.properties").toPath()),
        StandardCharsets.UTF_16BE);
    // The properties are expected rewritten with initialLoad=false, so the second run below does
    // no setup.
    assertTrue(props, props.endsWith("instanceName=icserver\ninitialLoad=false\n"));

    XmlDB.main(new String[0]);
    List<String> commands = Files.readAllLines(new File(root, "commands.log").toPath());
    // commands.log spans both runs. Its first command copies the template, named in upper case,
    // and its last two are a restart of ICSERVER and then a plain start.
    assertTrue(commands.get(0).startsWith("COPY OBJ('/WWW/ICSERVER/CONF/WORKERS.PROPERTIES.TEMPLATE')"));
    assertEquals(Arrays.asList("STRTCPSVR SERVER(*HTTP) RESTART(*HTTP) HTTPSVR(ICSERVER)", "STRTCPSVR SERVER(*HTTP) HTTPSVR(ICSERVER)"),
        commands.subList(commands.size() - 2, commands.size()));
  }

  @Test
  public void addsTheMissingPiecesToAServletEngineAlreadySetUp() throws Exception {
    // Instance ic already names its workers file, one JkMount for another path and JkLogLevel, and
    // has its own workers.properties and server.xml, with no templates.
    write("QIBM/UserData/infocenter/v5r3/ic2924/http.properties",
        "instanceName=ic\napacheHome=/www/ic\nconfigFile=conf/httpd.conf\ninitialLoad=true\napache=true\n");
    write("www/ic/conf/httpd.conf", "JkWorkersFile /www/ic/conf/workers.properties\nJkMount /other jni\nJkLogLevel error\n");
    write("www/ic/conf/workers.properties", "worker.jni.cmd_line=-config\nworker.jni.cmd_line=/www/ic/conf/server.xml\n"
        + "worker.jni.class_path=/QIBM/ProdData/OS400/jt400/lib/jt400Native.jar\n");
    write("www/ic/conf/server.xml", "<Server>\n</ContextManager>\n</Server>\n");

    XmlDB.main(new String[0]);
    // Only the two infocenter JkMount lines are added, placed after the existing JkMount and
    // before JkLogLevel; nothing else is duplicated.
    assertEquals(Arrays.asList("JkWorkersFile /www/ic/conf/workers.properties", "JkMount /other jni",
        "JkMount /infocenter jni", "JkMount /infocenter/* jni", "JkLogLevel error"), lines("www/ic/conf/httpd.conf"));
    List<String> workers = lines("www/ic/conf/workers.properties");
    // Three lines go in and seven are expected out: the infocenter class path at index 2, and the
    // existing jt400Native path last at index 6.
    assertEquals(7, workers.size());
    assertEquals("worker.jni.class_path=/QIBM/UserData/infocenter/v5r3/java/pgm/icinstconfig.jar", workers.get(2));
    assertEquals("worker.jni.class_path=/QIBM/ProdData/OS400/jt400/lib/jt400Native.jar", workers.get(6));
    // The Context element is expected at index 1, straight after <Server>.
    assertEquals("\t<Context docBase=\"/qibm/UserData/infocenter\" path=\"/infocenter\" reloadable=\"true\" />",
        lines("www/ic/conf/server.xml").get(1));
  }

  @Test
  public void startsTheServerWhenApacheIsOffAndNamedFirst() throws Exception {
    // apache=false with initialLoad=false leaves a single plain start in commands.log and no setup
    // commands.
    write("QIBM/UserData/infocenter/v5r3/ic2924/http.properties", "apache=false\ninstanceName=icserver\ninitialLoad=false\n");
    XmlDB.main(new String[0]);
    assertEquals(Arrays.asList("STRTCPSVR SERVER(*HTTP) HTTPSVR(ICSERVER)"),
        Files.readAllLines(new File(root, "commands.log").toPath()));
  }
}
