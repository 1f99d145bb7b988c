/*
 * Drives the editor end to end as a user would: creating, opening, editing, previewing and saving
 * dataset documents, and checking what the palettes, the attribute table and the options dialog
 * show. Most tests start either from File, New, which builds the minimal legal tree for the DTD,
 * or from DATASET written to a file in the temporary home and opened. Several tests make more than
 * one document, to check that palette buttons change only the active one.
 */
package edu.valvatra.nceas.metaedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.xml.parser.TXText;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.Test;
import org.w3c.dom.Comment;
import org.w3c.dom.Node;

public class MetaEditorTest extends EditorTestCase {
  /**
   * Its DOCTYPE names a system id that the home does not hold, and its creator is empty. The tests
   * expect the open to read it against the configured DTD and to fill creator with the *** text.
   */
  static final String DATASET = "<?xml version=\"1.0\"?>\n"
      + "<!DOCTYPE dataset PUBLIC \"dataset\" \"elsewhere.dtd\">\n"
      + "<dataset system=\"remote\"><title>Lake data</title><creator></creator>"
      + "<description><abstract>About</abstract></description></dataset>\n";

  /**
   * Copies a JList's model into an array, for comparing with Arrays.asList.
   */
  static String[] items(JList list) {
    ListModel m = list.getModel();
    String[] s = new String[m.getSize()];
    for (int i = 0; i < s.length; i++)
      s[i] = (String) m.getElementAt(i);
    return s;
  }

  /**
   * Expects the element's first child to be a text node.
   */
  static String text(Node element) {
    return ((TXText) element.getFirstChild()).getText();
  }

  @Test
  public void startLoadsTheShippedOptionsAndAMissingFileStopsIt() throws Exception {
    // Reads the options file shipped in the working directory, not the temporary one.
    MetaEditor shipped = new MetaEditor(new JFrame(), "metaedit.options");
    assertEquals("./metaedit/mdehome", shipped.options.getProperty("mdehome"));
    DocumentTypeInfo info = (DocumentTypeInfo) shipped.options.getSchemata().get("dataset");
    assertEquals("$mdehome/dataset.dtd", info.documentTypeURL);
    assertEquals("dataset", info.documentTypeRoot);
    try {
      // A missing options file makes the constructor throw, with a message that names the file.
      new MetaEditor(new JFrame(), "no-such.options");
      fail();
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Failed opening options file no-such.options."));
    }
  }

  @Test
  public void newBuildsTheMinimalLegalTreeAndItsPanels() throws Exception {
    MetaDoc doc = newDocument();
    Node root = root(doc);
    assertEquals("dataset", root.getNodeName());
    // Against (title,creator+,description,contact?,note*), the minimal tree holds each required
    // child once, in that order, and none of the optional contact or note.
    String[] tags = {"title", "creator", "description"};
    Node c = root.getFirstChild();
    for (String tag : tags) {
      assertEquals(tag, c.getNodeName());
      c = c.getNextSibling();
    }
    assertNull(c);
    // Each leaf's text starts as ***.
    assertEquals("***", text(child(root, "title", 0)));
    // description's content is a choice. In place of a child, it gets a comment that shows the
    // alternatives.
    Node choice = child(root, "description", 0).getFirstChild();
    assertTrue(choice instanceof Comment);
    assertEquals("(abstract|keywords)", choice.getNodeValue());
    // Two areas, one each for the text of title and creator; description holds only the comment.
    assertEquals(2, doc.contentEditFrame.xmlPanels.textNodeTojtaHash.size());
    // The preview and content frames share the editor's desktop.
    assertSame(doc.preview.getDesktopPane(), doc.contentEditFrame.getDesktopPane());
    assertSame(doc, editor.currentDocument);
  }

  @Test
  public void selectingANodeFillsThePalettes() throws Exception {
    MetaDoc doc = newDocument();
    select(doc, root(doc));
    // Appending goes after the last child, description, where only contact? and note* may still
    // follow.
    assertEquals(Arrays.asList("contact", "note"), Arrays.asList(items(editor.eChoice.appendablesList)));
    // Column 1 of the attribute table holds the values. The fresh root shows local and document.
    assertEquals("local", editor.attrFrame.atm.getValueAt(0, 1).toString());
    assertEquals("document", editor.attrFrame.atm.getValueAt(1, 1).toString());
    select(doc, child(root(doc), "creator", 0));
    // creator already holds text, so PCDATA is offered for append. creator+ lets another creator
    // be inserted before it.
    assertEquals(Arrays.asList("PCDATA"), Arrays.asList(items(editor.eChoice.appendablesList)));
    assertEquals(Arrays.asList("creator"), Arrays.asList(items(editor.eChoice.insertablesList)));
    select(doc, child(root(doc), "description", 0));
    // The still empty description offers both alternatives of its choice.
    assertEquals(Arrays.asList("abstract", "keywords"),
        Arrays.asList(items(editor.eChoice.appendablesList)));

    // a text node: its text goes to the Inputer and its panel scrolls into view
    Node creator = child(root(doc), "creator", 0).getFirstChild();
    JTextArea area = (JTextArea) doc.contentEditFrame.xmlPanels.textNodeTojtaHash.get(creator);
    onEdt(() -> {
      // Shrinking the frame pushes creator's area out of view; selecting the text node must scroll
      // it back.
      doc.contentEditFrame.setSize(390, 70);
      doc.contentEditFrame.validate();
    });
    assertTrue(area.getVisibleRect().isEmpty());
    select(doc, creator);
    assertEquals("***", editor.inputer.elementTextEditingArea.getText());
    assertFalse(area.getVisibleRect().isEmpty());
    // A text node takes no children, so the append list is emptied.
    assertEquals(0, items(editor.eChoice.appendablesList).length);
  }

  @Test
  public void appendAddsTheChosenElementWithItsMinimalSubtree() throws Exception {
    // A second document with its own selection exists first, so Append must reach only the active
    // document.
    MetaDoc other = newDocument();
    select(other, child(root(other), "description", 0));
    MetaDoc doc = newDocument();
    Node description = child(root(doc), "description", 0);
    select(doc, description);
    onEdt(() -> {
      editor.eChoice.appendablesList.setSelectedValue("keywords", false);
      editor.eChoice.appendButton.doClick();
    });
    // The appended keywords gets *** text. Once the choice is filled, nothing more is appendable.
    assertEquals("***", text(child(description, "keywords", 0)));
    assertEquals(2, doc.documentJTree.getModel().getChildCount(description));
    assertEquals(0, items(editor.eChoice.appendablesList).length);
    // The earlier document keeps its description unchanged.
    assertNull(child(child(root(other), "description", 0), "keywords", 0));
  }

  @Test
  public void insertPutsTheChosenElementBeforeTheSelectedOne() throws Exception {
    MetaDoc doc = newDocument();
    Node first = child(root(doc), "creator", 0);
    select(doc, first);
    onEdt(() -> {
      editor.eChoice.insertablesList.setSelectedValue("creator", false);
      editor.eChoice.insertButton.doClick();
    });
    // The new creator comes first, and the selected one follows it.
    Node inserted = child(root(doc), "creator", 0);
    assertNotSame(first, inserted);
    assertSame(first, inserted.getNextSibling());
    assertEquals("***", text(inserted));
  }

  @Test
  public void removeTakesTheElementOutOfTheDocumentAndTheShownTree() throws Exception {
    File in = new File(home, "in.xml");
    write(in, DATASET);
    onEdt(() -> editor.openDocument(in));
    MetaDoc doc = editor.currentDocument;
    Node creator = child(root(doc), "creator", 0);
    select(doc, creator);
    onEdt(() -> doc.removeButton.doClick());
    assertNull(child(root(doc), "creator", 0));
    // Every visible row is checked, so the node must be gone from the JTree's model as well as
    // from the DOM.
    for (int i = 0; i < doc.documentJTree.getRowCount(); i++)
      assertNotSame(creator, doc.documentJTree.getPathForRow(i).getLastPathComponent());
  }

  @Test
  public void inputerOkReplacesTheSelectedTextOfTheActiveDocumentOnly() throws Exception {
    // A closed document and another open one both hold a text selection, so the Inputer's OK must
    // reach neither of them.
    MetaDoc closed = newDocument();
    select(closed, child(root(closed), "title", 0).getFirstChild());
    onEdt(() -> closed.setClosed(true));
    MetaDoc other = newDocument();
    select(other, child(root(other), "title", 0).getFirstChild());
    MetaDoc doc = newDocument();
    Node title = child(root(doc), "title", 0);
    select(doc, title.getFirstChild());
    onEdt(() -> {
      editor.inputer.elementTextEditingArea.setText("Lake data");
      editor.inputer.okButton.doClick();
    });
    assertEquals("Lake data", text(title));
    // toXML shows the new text.
    assertTrue(doc.toXML().indexOf("<title>Lake data</title>") > 0);
    assertEquals("***", text(child(root(other), "title", 0)));
    assertEquals("***", text(child(root(closed), "title", 0)));
  }

  @Test
  public void attributeOkSetsTheValuesAndCancelDropsAnEdit() throws Exception {
    MetaDoc doc = newDocument();
    ElementFactory.TreeElement root = root(doc);
    select(doc, root);
    AttrEditFrame f = editor.attrFrame;
    onEdt(() -> {
      // Row 0 is edited in a text field and committed by stopCellEditing. Row 1 is still being
      // edited in a combo box when OK is clicked, and its value must still be applied.
      f.attrJTable.editCellAt(0, 1);
      ((JTextField) f.attrJTable.getEditorComponent()).setText("remote");
      f.attrJTable.getCellEditor().stopCellEditing();
      f.attrJTable.editCellAt(1, 1);
      ((JComboBox) f.attrJTable.getEditorComponent()).setSelectedItem("system");
      f.okButton.doClick();
    });
    assertEquals("remote", root.getAttribute("system"));
    assertEquals("system", root.getAttribute("scope"));
    onEdt(() -> {
      f.attrJTable.editCellAt(0, 1);
      ((JTextField) f.attrJTable.getEditorComponent()).setText("other");
      ((javax.swing.JButton) find(f, javax.swing.JButton.class, "Cancel")).doClick();
      f.okButton.doClick();
    });
    assertEquals("remote", root.getAttribute("system"));
  }

  @Test
  public void attributeEditStartsAtTheOpenedValueAndAnIdKeepsItsValue() throws Exception {
    // Adds an ID attribute to title, in this test's copy of the DTD only.
    write(new File(home, "dataset.dtd"), new String(Files.readAllBytes(new File("mdehome/dataset.dtd").toPath()))
        + "<!ATTLIST title id ID #IMPLIED>\n");
    File in = new File(home, "in.xml");
    write(in, DATASET.replace("<dataset ", "<dataset scope=\"system\" ").replace("<title>", "<title id=\"d1\">"));
    onEdt(() -> editor.openDocument(in));
    MetaDoc doc = editor.currentDocument;
    AttrEditFrame f = editor.attrFrame;
    select(doc, root(doc));
    onEdt(() -> f.attrJTable.editCellAt(1, 1));
    // The combo box starts at the value read from the file.
    assertEquals("system", ((JComboBox) f.attrJTable.getEditorComponent()).getSelectedItem());
    onEdt(() -> f.okButton.doClick());
    assertEquals("system", root(doc).getAttribute("scope"));
    Node title = child(root(doc), "title", 0);
    select(doc, title);
    // Column 2 shows the attribute's type.
    assertEquals("d1", f.atm.getValueAt(0, 1).toString());
    assertEquals("ID", f.atm.getValueAt(0, 2).toString());
    onEdt(() -> f.okButton.doClick());
    // OK keeps the ID's value as opened.
    assertEquals("d1", ((org.w3c.dom.Element) title).getAttribute("id"));
  }

  @Test
  public void previewShowsTheFormattedXmlWithItsDoctype() throws Exception {
    MetaDoc doc = newDocument();
    onEdt(() -> editor.previewXMLFile());
    String shown = doc.preview.xmlDocument.getText();
    // The DOCTYPE's system id becomes the file URL of the DTD in the home, and the children are
    // indented by two spaces.
    assertTrue(shown, shown.startsWith("<?xml version=\"1.0\"?>\n<!DOCTYPE dataset PUBLIC \"dataset\" \"file://"
        + home + "/dataset.dtd\">\n<dataset>\n  <title>***</title>\n"));
  }

  @Test
  public void saveAsWritesTheChosenFileAndSaveWritesItAgain() throws Exception {
    MetaDoc doc = newDocument();
    File out = new File(home, "saved.xml");
    // The dialog's chooser is given the file and approved, as a click on Save would do.
    answerDialog(d -> {
      JFileChooser chooser = (JFileChooser) find(d, JFileChooser.class, null);
      chooser.setSelectedFile(out);
      chooser.approveSelection();
    });
    onEdt(() -> editor.saveDocumentAs());
    assertEquals(doc.toXML(), new String(Files.readAllBytes(out.toPath())));
    // Save As records the chosen path as the document name.
    assertEquals(out.toString(), editor.currentDocumentName);
    ((TXText) child(root(doc), "title", 0).getFirstChild()).setData("Lake data");
    onEdt(() -> editor.saveDocument());
    assertTrue(new String(Files.readAllBytes(out.toPath())).indexOf("<title>Lake data</title>") > 0);
  }

  @Test
  public void openReadsTheFileAgainstTheConfiguredDtd() throws Exception {
    File in = new File(home, "in.xml");
    write(in, DATASET);
    answerDialog(d -> {
      JFileChooser chooser = (JFileChooser) find(d, JFileChooser.class, null);
      chooser.setSelectedFile(in);
      chooser.approveSelection();
    });
    onEdt(() -> editor.openDocument());
    MetaDoc doc = editor.currentDocument;
    // xmlURL holds the plain path of the chosen file.
    assertEquals(in.getPath(), doc.xmlURL);
    // The attribute and the text from the file are kept, and the empty creator gets ***.
    assertEquals("remote", root(doc).getAttribute("system"));
    assertEquals("Lake data", text(child(root(doc), "title", 0)));
    assertEquals("***", text(child(root(doc), "creator", 0)));
    // The content model comes from the configured DTD, although the file's DOCTYPE names
    // elsewhere.dtd.
    assertEquals("(title,creator+,description,contact?,note*)",
        doc.parser.getContentModelString(root(doc)));
    select(doc, root(doc));
    assertEquals(Arrays.asList("contact", "note"),
        Arrays.asList(items(editor.eChoice.appendablesList)));
  }

  @Test
  public void optionsOkWritesTheFileAndCancelKeepsTheTypes() throws Exception {
    Options o = editor.options;
    // Cancel after Add must leave the types as they were loaded.
    answerDialog(d -> {
      o.schemaNameText.setText("other");
      o.schemaDescrText.setText("Another type");
      o.schemaURLText.setText("$mdehome/other.dtd");
      o.schemaRootText.setText("other");
      o.addbutton.doClick();
      o.cancelbutton.doClick();
    });
    onEdt(() -> editor.showOptions());
    assertNull(o.getSchemata().get("other"));
    assertEquals(Arrays.asList("dataset"), Arrays.asList(items(o.schemaList)));

    // OK writes mdehome and both types to the file and clears the public id field.
    answerDialog(d -> {
      o.mdeHomeText.setText("/data/mde");
      o.schemaNameText.setText("other");
      o.schemaDescrText.setText("Another type");
      o.schemaURLText.setText("$mdehome/other.dtd");
      o.schemaRootText.setText("other");
      o.schemaPublicIDText.setText("-//other//EN");
      o.addbutton.doClick();
      o.okbutton.doClick();
    });
    onEdt(() -> editor.showOptions());
    Properties saved = new Properties();
    saved.load(Files.newInputStream(optionsFile.toPath()));
    assertEquals("/data/mde", saved.getProperty("mdehome"));
    assertTrue(saved.containsValue("other"));
    assertTrue(saved.containsValue("-//other//EN"));
    assertEquals("", o.schemaPublicIDText.getText());
    assertTrue(saved.containsValue("dataset"));
    // Rereading the written file yields two types.
    assertEquals(2, new Options(null, false, optionsFile.getPath()).getSchemata().size());

    // a type without schema-pubID-N is written again by OK
    write(optionsFile, "mdehome=" + home + "\nschema-name-1=dataset\nschema-description-1=A data set\n"
        + "schema-url-1=$mdehome/dataset.dtd\nschema-root-1=dataset\n");
    // Read again from the rewritten file, so it holds only the one type, the one without a public
    // id.
    Options reread = new Options(null, false, optionsFile.getPath());
    answerDialog(d -> {
      reread.mdeHomeText.setText("/data/other");
      reread.okbutton.doClick();
    });
    onEdt(() -> reread.showOptions());
    saved.load(Files.newInputStream(optionsFile.toPath()));
    assertEquals("/data/other", saved.getProperty("mdehome"));
  }

  @Test
  public void beanCallsReachTheCurrentDocumentAndThePalettes() throws Exception {
    // Before any document exists, there is nothing to save.
    assertNull(editor.getSaveString());
    MetaDoc doc = newDocument();
    assertEquals(doc.toXML(), editor.getSaveString());
    onEdt(() -> {
      editor.set_eChoiceVisible(false);
      editor.set_inputer(false);
    });
    assertFalse(editor.eChoice.isVisible());
    assertFalse(editor.inputer.isVisible());
  }
}
