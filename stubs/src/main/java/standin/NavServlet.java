// Stand-in for the documentation site's web server with the navigation servlet that 012_ic's
// navigation applets (IcNavBar LOAD_TYPE=DB, CLNavBar DATABASE_LOAD=true) call in database mode.
// It serves the files of the site folder over HTTP and answers /IcNavServlet/IcNavServlet:
//   function=getchildren&identifier=N[&navviewname=V]  serialized Vector of IcTransferNode, the
//                       children of node N (an identifier of no node, e.g. 0, gives the top level)
//   function=getparent&filename=F[&navviewname=V]      serialized Vector of Integer: the identifier
//                       of the first node with file F, then those of its ancestors, nearest first
// The data of view V is the navigation text <site>/V.txt (lines <level><title><file>[<package>] as
// XMLNavGen writes them; a line without package takes its parent's); nodes are numbered 1, 2, ...
// in file order. A request without navviewname reads view QICTEST, the one CLNavBar names.
//
//   ./run standin.NavServlet SITE [PORT]      (port 0 or none: a free one; the address is printed)
package standin;

import com.ibm.iseries400.ic.db.IcTransferNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class NavServlet
{
    /** Starts the server on localhost; port 0 takes a free one. */
    public static HttpServer start(final File site, int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange ->
        {
            File f = new File(site, exchange.getRequestURI().getPath());
            if (f.isFile())
                reply(exchange, 200, Files.readAllBytes(f.toPath()));
            else
                reply(exchange, 404, new byte[0]);
        });
        server.createContext("/IcNavServlet/IcNavServlet", exchange ->
        {
            Map query = new HashMap();
            String raw = exchange.getRequestURI().getRawQuery();
            String[] pairs = raw == null ? new String[0] : raw.split("&");
            for (int i = 0; i < pairs.length; i++)
            {
                int eq = pairs[i].indexOf('=');
                if (eq > 0)
                    query.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
            }
            String view = query.containsKey("navviewname") ? (String) query.get("navviewname") : "QICTEST";
            Vector nodes = readView(new File(site, view + ".txt"));
            Object answer;
            if ("getchildren".equals(query.get("function")))
                answer = children(nodes, Integer.parseInt((String) query.get("identifier")));
            else if ("getparent".equals(query.get("function")))
                answer = parents(nodes, (String) query.get("filename"));
            else
            {
                reply(exchange, 400, ("unknown function " + query.get("function")).getBytes("UTF-8"));
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(answer);
            out.close();
            reply(exchange, 200, bytes.toByteArray());
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The nodes of a navigation text, in file order: {level, title, file, package}. */
    private static Vector readView(File file) throws IOException
    {
        Vector nodes = new Vector();
        List lines = Files.readAllLines(file.toPath());
        for (int i = 0; i < lines.size(); i++)
        {
            StringTokenizer st = new StringTokenizer((String) lines.get(i), "<>");
            if (st.countTokens() < 3)
                continue;
            Object[] node = { Integer.valueOf(st.nextToken()), st.nextToken(), st.nextToken(), null };
            node[3] = st.hasMoreTokens() ? st.nextToken() : "";
            int parent = parentOf(nodes, nodes.size(), ((Integer) node[0]).intValue());
            if (node[3].equals("") && parent >= 0)
                node[3] = ((Object[]) nodes.elementAt(parent))[3];
            nodes.addElement(node);
        }
        return nodes;
    }

    private static int level(Vector nodes, int i)
    {
        return ((Integer) ((Object[]) nodes.elementAt(i))[0]).intValue();
    }

    /** Index of the parent of a node of this level at index i (the nearest lower level before it), or -1. */
    private static int parentOf(Vector nodes, int i, int level)
    {
        for (int p = i - 1; p >= 0; p--)
            if (level(nodes, p) < level)
                return p;
        return -1;
    }

    private static Vector children(Vector nodes, int identifier)
    {
        int parent = identifier >= 1 && identifier <= nodes.size() ? identifier - 1 : -1;
        int childLevel = parent < 0 ? 1 : level(nodes, parent) + 1;
        Vector children = new Vector();
        for (int i = parent + 1; i < nodes.size() && level(nodes, i) >= childLevel; i++)
        {
            if (level(nodes, i) != childLevel)
                continue;
            Object[] n = (Object[]) nodes.elementAt(i);
            boolean hasChildren = i + 1 < nodes.size() && level(nodes, i + 1) > childLevel;
            children.addElement(new IcTransferNode(i + 1, (String) n[1], (String) n[2], (String) n[3], hasChildren));
        }
        return children;
    }

    private static Vector parents(Vector nodes, String filename)
    {
        Vector identifiers = new Vector();
        for (int i = 0; i < nodes.size(); i++)
            if (((Object[]) nodes.elementAt(i))[2].equals(filename))
            {
                for (int n = i; n >= 0; n = parentOf(nodes, n, level(nodes, n)))
                    identifiers.addElement(Integer.valueOf(n + 1));
                break;
            }
        return identifiers;
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length == 0)
        {
            System.out.println("usage: standin.NavServlet SITE [PORT]");
            System.exit(2);
        }
        HttpServer server = start(new File(args[0]).getAbsoluteFile(), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("serving " + args[0] + " at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
