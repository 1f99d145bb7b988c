/*
 * Stand-in written for this project for the document-store servlet that File, Save to Database
 * posts to; the servlet itself can't be had here. A small HTTP server on localhost that keeps each
 * document as ID.xml in a folder.
 */
package docstore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Takes a POSTed form: action=insert with doctext stores the document under a new id;
 * action=update with a known docid and doctext replaces it. Both reply
 * {@code <success><docid>ID</docid></success>}; anything else gets {@code <error>...</error>}.
 */
public class DocumentStore implements HttpHandler {
    private File folder;
    private Hashtable known = new Hashtable();
    private int next = 1;

    public DocumentStore(File folder) {
        this.folder = folder;
    }

    /** Serves the store at the path on localhost; port 0 takes a free one. */
    public static HttpServer start(int port, String path, File folder) throws IOException {
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(path, new DocumentStore(folder));
        server.start();
        return server;
    }

    /** Arguments: the folder to store in, then optionally the port and the path. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        String path = args.length > 2 ? args[2] : "/metacat/servlet";
        HttpServer server = start(port, path, new File(args[0]));
        System.out.println("Document store at http://localhost:"
            + server.getAddress().getPort() + path + ", folder " + args[0]);
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        Hashtable form = new Hashtable();
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        StringTokenizer pairs = new StringTokenizer(body, "&");
        while (pairs.hasMoreTokens()) {
            String pair = pairs.nextToken();
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String action = (String) form.get("action");
        String docid = (String) form.get("docid");
        String doctext = (String) form.get("doctext");
        String reply;
        if (doctext == null) {
            reply = "<error>no doctext</error>";
        } else if ("insert".equals(action)) {
            do {
                docid = "doc." + next++;
            } while (new File(folder, docid + ".xml").exists());
            reply = store(docid, doctext);
        } else if ("update".equals(action) && docid != null && known.get(docid) != null) {
            reply = store(docid, doctext);
        } else if ("update".equals(action)) {
            reply = "<error>unknown docid " + docid + "</error>";
        } else {
            reply = "<error>unknown action " + action + "</error>";
        }
        System.out.println(exchange.getRemoteAddress() + " " + action + " " + docid + ": " + reply);
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String store(String docid, String doctext) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(folder, docid + ".xml"));
        out.write(doctext.getBytes("UTF-8"));
        out.close();
        known.put(docid, docid);
        return "<success><docid>" + docid + "</docid></success>";
    }
}
