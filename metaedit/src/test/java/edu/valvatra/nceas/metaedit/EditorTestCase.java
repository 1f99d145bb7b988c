/*
 * Gives each test a fresh temporary mdehome that holds a tmp directory and a copy of
 * mdehome/dataset.dtd. It writes an options file naming one document type, builds the editor on
 * the Swing event thread before each test and disposes of its frame afterwards. Helpers run code
 * on the event thread and rethrow its exceptions, answer the next modal dialog from a watcher
 * thread, find components by type and label, and select or fetch a document's DOM nodes. A modal
 * dialog blocks the invokeAndWait that opened it, so answerDialog must be started before the call
 * that shows the dialog.
 */
package edu.valvatra.nceas.metaedit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.w3c.dom.Node;

/**
 * Starts the editor as MetaEditor.main does, on an options file in a new mdehome that holds the
 * shipped DTD, and works it through the Swing event thread as a user would.
 */
public abstract class EditorTestCase {
  File home;
  File optionsFile;
  JFrame frame;
  MetaEditor editor;

  interface Action {
    void run() throws Exception;
  }

  interface Answer {
    void to(JDialog dialog) throws Exception;
  }

  @Before
  public void startEditor() throws Exception {
    home = Files.createTempDirectory("mdehome").toFile();
    new File(home, "tmp").mkdir();
    Files.copy(new File("mdehome/dataset.dtd").toPath(), new File(home, "dataset.dtd").toPath());
    optionsFile = new File(home, "test.options");
    // schema-url-1 names the DTD through $mdehome, which the tests expect to expand to this
    // temporary home.
    write(optionsFile, "mdehome=" + home + "\nschema-name-1=dataset\n"
        + "schema-description-1=A data set\nschema-url-1=$mdehome/dataset.dtd\n"
        + "schema-root-1=dataset\nschema-pubID-1=-//test//EN\n");
    onEdt(() -> {
      frame = new JFrame();
      editor = new MetaEditor(frame, optionsFile.getPath());
      frame.getContentPane().add(editor);
      frame.setSize(940, 700);
      frame.setVisible(true);
    });
  }

  @After
  public void closeEditor() throws Exception {
    onEdt(() -> frame.dispose());
  }

  static void write(File file, String text) throws Exception {
    FileWriter out = new FileWriter(file);
    out.write(text);
    out.close();
  }

  static void onEdt(Action action) throws Exception {
    // A Runnable cannot throw a checked exception. The exception is caught on the event thread,
    // stored in this one-element array and rethrown on the calling thread after invokeAndWait
    // returns.
    Exception[] thrown = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        action.run();
      } catch (Exception e) {
        thrown[0] = e;
      }
    });
    if (thrown[0] != null)
      throw thrown[0];
  }

  /** Answers the next modal dialog that shows, on the event thread. */
  static void answerDialog(Answer answer) {
    // Polls every 50 ms for up to 200 rounds, about 10 seconds, and answers only the first showing
    // JDialog it finds. The answer is queued with invokeLater; the dialog's modal loop keeps the
    // event thread serving events, so it runs while the dialog is up.
    Thread t = new Thread(() -> {
      for (int i = 0; i < 200; i++) {
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isShowing()) {
            SwingUtilities.invokeLater(() -> {
              try {
                answer.to((JDialog) w);
              } catch (Exception e) {
                throw new RuntimeException(e);
              }
            });
            return;
          }
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    // A daemon thread cannot keep the JVM alive if no dialog ever shows.
    t.setDaemon(true);
    t.start();
  }

  static Component find(Container c, Class type, String text) {
    for (Component child : c.getComponents()) {
      // The text check casts to AbstractButton, so non-null text suits only button types. Null
      // matches the first component of the type, searched depth first.
      if (type.isInstance(child)
          && (text == null || text.equals(((AbstractButton) child).getText())))
        return child;
      if (child instanceof Container) {
        Component found = find((Container) child, type, text);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** File, New, with the document type the dialog offers first. */
  MetaDoc newDocument() throws Exception {
    // Clicks OK on the type dialog, which accepts the preselected first type.
    answerDialog(d -> ((AbstractButton) find(d, AbstractButton.class, "OK")).doClick());
    onEdt(() -> editor.newDocument());
    return editor.currentDocument;
  }

  /** Clicks the node's row in the document's tree. */
  static void select(MetaDoc doc, Node node) throws Exception {
    onEdt(() -> doc.documentJTree.setSelectionPath(new TreePath(
        ((DefaultTreeModel) doc.documentJTree.getModel()).getPathToRoot((TreeNode) node))));
  }

  static ElementFactory.TreeElement child(Node parent, String tag, int n) {
    // Returns the n-th child with the tag, counting from 0. n is decremented only on matching
    // tags, so child(root, "creator", 1) skips the first creator.
    for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling())
      if (tag.equals(c.getNodeName()) && n-- == 0)
        return (ElementFactory.TreeElement) c;
    return null;
  }

  static ElementFactory.TreeElement root(MetaDoc doc) {
    return (ElementFactory.TreeElement) doc.documentDOM.getDocumentElement();
  }
}
