/*
 * Builds the editor's desktop with three palette frames and routes the File menu's commands to
 * actions on the active document. Each document is a MetaDoc frame added to the desktop. The save,
 * preview and getSaveString calls act only on currentDocument, which only setActiveDoc assigns;
 * until that call, none of them acts. The document types that New offers come from the options
 * read from the named file.
 */
package edu.valvatra.nceas.metaedit;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The metadata editor: a desktop holding the documents and the palettes
 * ElementChoice, Inputer and AttrEditFrame.
 */
public class MetaEditor extends AbstractMdeBean implements ActionListener {

  /** The options file read when none is named on the command line. */
  static final String DEFAULT_OPTIONS_FILE = "metaedit.options";

  /**
   * Read in the constructor. A failure there propagates out of the constructor, and main then
   * exits.
   */
  Options options;
  ElementChoice eChoice;
  Inputer inputer;
  AttrEditFrame attrFrame;
  /**
   * The target of every save, preview and getSaveString call; while it is null, none of them acts.
   */
  MetaDoc currentDocument;
  /**
   * Set only by a successful open, to the file's path. New leaves it unchanged.
   */
  String currentDocumentName;
  JDesktopPane desktop;
  JFileChooser fileChooser;

  /**
   * The palettes sit on PALETTE_LAYER, so they stay above the document frames on the default
   * layer. x 710 places them to the right of the 700-wide document frames.
   */
  public MetaEditor(JFrame frame, String optionsFileName) throws Exception {
    options = new Options(frame, true, optionsFileName);
    fileChooser = new JFileChooser();
    setLayout(new BorderLayout());
    desktop = new JDesktopPane();
    add(desktop, BorderLayout.CENTER);
    eChoice = new ElementChoice();
    eChoice.setBounds(710, 0, 220, 300);
    desktop.add(eChoice, JLayeredPane.PALETTE_LAYER);
    inputer = new Inputer();
    inputer.setLocation(710, 300);
    desktop.add(inputer, JLayeredPane.PALETTE_LAYER);
    attrFrame = new AttrEditFrame();
    // Placed below the document frames, which end at y 515.
    attrFrame.setBounds(0, 520, 700, 140);
    desktop.add(attrFrame, JLayeredPane.PALETTE_LAYER);
  }

  public void setActiveDoc(MetaDoc doc) {
    currentDocument = doc;
  }

  /** Puts a document on the desktop and selects it. */
  void addDocument(MetaDoc doc) {
    doc.setBounds(0, 0, 700, 515);
    desktop.add(doc);
    try {
      // Selecting the new frame brings it to the front. A veto only prints a message; the document
      // stays on the desktop.
      doc.setSelected(true);
    } catch (java.beans.PropertyVetoException e) {
      System.out.println("Document could not be selected.");
    }
  }

  public void newDocument() {
    // The type names are the keys of the schemata map. With no keys, a message is shown in place
    // of the chooser.
    Vector names = new Vector(options.getSchemata().keySet());
    if (names.isEmpty()) {
      JOptionPane.showMessageDialog(this, "No document types; add one under File, Options.");
      return;
    }
    // Sorting makes the dialog list the types alphabetically and preselect the first of them.
    java.util.Collections.sort(names);
    Object name = JOptionPane.showInputDialog(this, "Document type:", "New",
        JOptionPane.QUESTION_MESSAGE, null, names.toArray(), names.firstElement());
    // Cancel in the dialog returns null, and no document is made.
    if (name == null)
      return;
    DocumentTypeInfo info = (DocumentTypeInfo) options.getSchemata().get(name);
    try {
      // A MetaDoc that throws while it is built is not added; only its message is shown.
      addDocument(new MetaDoc("new", info.documentTypeURL, info.documentTypeRoot, this));
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this, e.getMessage());
    }
  }

  public void openDocument() {
    if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      openDocument(fileChooser.getSelectedFile());
  }

  public void openDocument(File xmlDoc) {
    try {
      // The path is recorded only after the document was built and added without an exception.
      addDocument(new MetaDoc("open", xmlDoc.getPath(), xmlDoc.getName(), this));
      currentDocumentName = xmlDoc.getPath();
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this, e.getMessage());
    }
  }

  public void saveDocument() {
    if (currentDocument != null)
      currentDocument.save();
  }

  public void saveDocumentAs() {
    if (currentDocument != null)
      currentDocument.saveAs();
  }

  public void saveDocumentToDatabase() {
    if (currentDocument != null)
      currentDocument.saveToDatabase();
  }

  public void previewXMLFile() {
    if (currentDocument != null)
      currentDocument.previewXML();
  }

  public void showOptions() {
    options.showOptions();
  }

  public void set_eChoiceVisible(boolean iseChoiceVisible) {
    eChoice.setVisible(iseChoiceVisible);
  }

  public void set_inputer(boolean inputerVisible) {
    inputer.setVisible(inputerVisible);
  }

  /**
   * Null while no document is active. Otherwise it is the active document's XML text.
   */
  public String getSaveString() {
    if (currentDocument == null)
      return null;
    return currentDocument.toXML();
  }

  /** The File menu's items, each calling the action of the same name. */
  public void actionPerformed(ActionEvent e) {
    // The commands are the menu item labels, so renaming an item in createMenuBar needs the same
    // change here. An unknown command is ignored.
    String command = e.getActionCommand();
    if (command.equals("New")) newDocument();
    else if (command.equals("Open")) openDocument();
    else if (command.equals("Save")) saveDocument();
    else if (command.equals("Save As")) saveDocumentAs();
    else if (command.equals("Save to Database")) saveDocumentToDatabase();
    else if (command.equals("Preview")) previewXMLFile();
    else if (command.equals("Options")) showOptions();
  }

  JMenuBar createMenuBar() {
    JMenu file = new JMenu("File");
    String[] items = {"New", "Open", "Save", "Save As", "Save to Database", "Preview", "Options"};
    for (int i = 0; i < items.length; i++) {
      JMenuItem item = new JMenuItem(items[i]);
      item.addActionListener(this);
      file.add(item);
    }
    JMenuBar bar = new JMenuBar();
    bar.add(file);
    return bar;
  }

  /** Starts the editor with the options file named first on the command line. */
  public static void main(String[] args) {
    // With no argument, the options file is metaedit.options, relative to the working directory.
    String optionsFileName = args.length > 0 ? args[0] : DEFAULT_OPTIONS_FILE;
    JFrame frame = new JFrame("Metadata Editor");
    MetaEditor editor = null;
    try {
      editor = new MetaEditor(frame, optionsFileName);
    } catch (Exception e) {
      // A failed start prints the message and exits with status 1, so editor is never null below.
      System.err.println(e.getMessage());
      System.exit(1);
    }
    frame.setJMenuBar(editor.createMenuBar());
    frame.getContentPane().add(editor);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // A width of 940 holds the 700-wide documents and the 220-wide palettes at x 710.
    frame.setSize(940, 700);
    frame.setVisible(true);
  }
}
