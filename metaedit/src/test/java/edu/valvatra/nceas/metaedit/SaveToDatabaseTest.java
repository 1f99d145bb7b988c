/*
 * Runs the editor's save-to-database action on the event thread against an HTTP server on port
 * 18089. The first test serves a file-backed store and checks that a second save keeps the
 * document's id and overwrites its one stored file. The second answers every request with an error
 * element and checks that the document gets no id. Both tests bind the same port, so they cannot
 * run at once.
 */
package edu.valvatra.nceas.metaedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.xml.parser.TXText;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;

import docstore.DocumentStore;

/** Save to Database against a server on localhost at the tests' MetaCatServletURL. */
public class SaveToDatabaseTest extends EditorTestCase {

  @Test
  public void firstSaveInsertsAndLaterSavesUpdateTheSameDocid() throws Exception {
    File store = new File(home, "store");
    HttpServer server = DocumentStore.start(18089, "/metacat/servlet", store);
    try {
      MetaDoc doc = newDocument();
      onEdt(() -> editor.saveDocumentToDatabase());
      String docid = doc.documentID;
      assertNotNull(docid);
      ((TXText) child(root(doc), "title", 0).getFirstChild()).setData("Second version");
      onEdt(() -> editor.saveDocumentToDatabase());
      assertEquals(docid, doc.documentID);
      // A single file means the second save replaced the first under the same id instead of adding
      // one.
      assertEquals(1, store.list().length);
      String stored = new String(Files.readAllBytes(new File(store, docid + ".xml").toPath()));
      assertEquals(doc.toXML(), stored);
      assertTrue(stored.indexOf("<title>Second version</title>") > 0);
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void anErrorReplyLeavesTheDocumentWithoutAnId() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18089), 0);
    server.createContext("/metacat/servlet", exchange -> {
      exchange.getRequestBody().readAllBytes();
      byte[] reply = "<error>refused</error>".getBytes();
      // Status 200 with an error body, so the outcome rests on the reply's content rather than its
      // status.
      exchange.sendResponseHeaders(200, reply.length);
      OutputStream out = exchange.getResponseBody();
      out.write(reply);
      out.close();
    });
    server.start();
    try {
      MetaDoc doc = newDocument();
      onEdt(() -> editor.saveDocumentToDatabase());
      assertNull(doc.documentID);
    } finally {
      server.stop(0);
    }
  }
}
