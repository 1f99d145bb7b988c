/*
 * Checks how IBMParser expands $mdehome in a schema URL and rewrites the DOCTYPE of an opened
 * file, and that focusing a content panel selects its tree node. relativeHome points mdehome at a
 * directory under target, given relative to the working directory, with an empty tmp directory. An
 * opened file is copied into that tmp directory, and openAndReadCopy reads the first file there as
 * the copy that was parsed.
 */
package edu.valvatra.nceas.metaedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.Test;
import org.w3c.dom.Node;

public class ParserRulesTest extends EditorTestCase {

  /** An mdehome relative to the working directory, holding the shipped DTD. */
  File relativeHome(String name) throws Exception {
    File dir = new File("target/" + name);
    new File(dir, "tmp").mkdirs();
    Files.copy(new File("mdehome/dataset.dtd").toPath(), new File(dir, "dataset.dtd").toPath(),
        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    // tmp is emptied, so listFiles()[0] in openAndReadCopy is the copy made by this open.
    for (File old : new File(dir, "tmp").listFiles())
      old.delete();
    editor.options.currentProperties.put("mdehome", "./target/" + name);
    return dir;
  }

  /** Opens the XML text and gives the DOCTYPE line of the copy that was parsed. */
  String openAndReadCopy(File dir, String doctype) throws Exception {
    File in = new File(dir, "in.xml");
    write(in, "<?xml version=\"1.0\"?>\n" + doctype + "\n<dataset><title>T</title></dataset>\n");
    IBMParser parser = new IBMParser("open", "in.xml", in.getPath(), editor);
    assertNotNull(parser.getDTD().getContentModel("dataset"));
    File copy = new File(dir, "tmp").listFiles()[0];
    // Index 1 is the DOCTYPE line, after the XML declaration.
    return Files.readAllLines(copy.toPath()).get(1);
  }

  @Test
  public void mdehomeExpandsToAFileUrlOrIsRefused() throws Exception {
    IBMParser absolute = new IBMParser("new", "dataset", "$mdehome/dataset.dtd", editor);
    assertNotNull(absolute.getDTD().getContentModel("title"));

    relativeHome("relative-new");
    IBMParser relative = new IBMParser("new", "dataset", "$mdehome/dataset.dtd", editor);
    assertEquals("(title,creator+,description,contact?,note*)",
        relative.getDTD().getContentModel("dataset").getContentModelNode().toString());

    // Without the leading ./ the relative home is refused with the message checked below.
    editor.options.currentProperties.put("mdehome", "target/relative-new");
    try {
      new IBMParser("new", "dataset", "$mdehome/dataset.dtd", editor);
      fail();
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("The Schema URL must begin with"));
    }
  }

  @Test
  public void openReplacesTheSystemIdOfAKnownPublicIdOnly() throws Exception {
    File dir = relativeHome("relative-open");
    // The public id dataset has its missing.dtd replaced by a file: URL built from the relative
    // mdehome.
    assertEquals("<!DOCTYPE dataset PUBLIC \"dataset\" \"file:./target/relative-open/dataset.dtd\">",
        openAndReadCopy(dir, "<!DOCTYPE dataset PUBLIC \"dataset\" \"missing.dtd\">"));

    for (File old : new File(dir, "tmp").listFiles())
      old.delete();
    // A public id that is not replaced keeps its system id exactly as written.
    String unknown = "<!DOCTYPE dataset PUBLIC \"-//other//EN\" \""
        + new File(dir, "dataset.dtd").toURI() + "\">";
    assertEquals(unknown, openAndReadCopy(dir, unknown));
  }

  @Test
  public void aFocusedContentPanelSelectsItsTreeNode() throws Exception {
    MetaDoc doc = newDocument();
    Node title = child(root(doc), "title", 0);
    XMLPanels panels = doc.contentEditFrame.xmlPanels;
    JTextArea area = (JTextArea) panels.textNodeTojtaHash.get(title.getFirstChild());
    // The event goes straight to the listener, with no real keyboard focus.
    onEdt(() -> panels.focusGained(new FocusEvent(area, FocusEvent.FOCUS_GAINED)));
    assertSame(title, doc.documentJTree.getSelectionPath().getLastPathComponent());
    assertSame(area, panels.getJTextAreaInFocus());
    // The focused area is marked light gray.
    assertEquals(Color.lightGray, area.getBackground());
  }
}
