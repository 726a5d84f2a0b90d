// Stand-in for the update subscription servlet that the launch pad's subscription window
// (IcUpdateSubscriptionDialog) posts to: a small HTTP server on this machine. A POST of
// action=subscribe&email=..&list=..&lang=.. records the address in
// <standin.root>/subscriptions.properties (<list>/<email>=<lang>) and is answered with the line of
// text the window shows; an address already on the list is answered so and not recorded again.
//
//   ./run [-Dstandin.root=DIR] standin.SubscriptionServlet [port]          (default port 8089)
//
// The launch pad posts to it with -Dic.subscription.servlet=http://localhost:<port>/subscribe/SubscribeServlet.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;

public class SubscriptionServlet implements HttpHandler {
    private File m_file = new File(System.getProperty("standin.root", "target/standin"), "subscriptions.properties");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new SubscriptionServlet());
        server.start();
        System.out.println("[subscription] listening on http://localhost:" + port + "/subscribe/SubscribeServlet");
    }

    /**
     * Only one handler is created in main, so synchronized stops two posts from reading, updating
     * and rewriting the properties file at the same time. Each request loads the whole file again,
     * so edits made to it by hand between requests are kept.
     */
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        Hashtable form = new Hashtable();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&"))
            if (pair.indexOf('=') > 0)
                form.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        String email = (String) form.get("email");
        String list = (String) form.get("list");
        String lang = (String) form.get("lang");
        // The method is checked only after the body has been read. A GET carries its fields in the
        // query string, which is never parsed, so it gets this 400 either way.
        if (!exchange.getRequestMethod().equals("POST") || !"subscribe".equals(form.get("action"))) {
            status = 400;
            answer = "Only action=subscribe is posted here.";
        } else if (email == null || email.indexOf('@') < 1 || list == null || lang == null) {
            status = 400;
            answer = "An e-mail address, a list and a language are needed.";
        } else {
            Properties subscriptions = new Properties();
            if (m_file.exists()) {
                try (InputStream in = new FileInputStream(m_file)) {
                    subscriptions.load(in);
                }
            }
            String key = list + "/" + email.toLowerCase();
            if (subscriptions.getProperty(key) != null) {
                answer = email + " is already subscribed to the update notices (" + list + ").";
            } else {
                subscriptions.setProperty(key, lang);
                // The parent folder is created before the first write, so an unset standin.root
                // works from a fresh target folder.
                m_file.getAbsoluteFile().getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(m_file)) {
                    subscriptions.store(out, "update notice subscriptions: <list>/<e-mail address>=<language>");
                }
                answer = email + " is subscribed to the update notices (" + list + ", " + lang + ").";
            }
        }
        System.out.println("[subscription] " + exchange.getRequestMethod() + " " + body + " -> " + status + " " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        // The length is the UTF-8 byte count, not the character count, because the answer repeats
        // the posted address, which may hold non-ASCII characters.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
