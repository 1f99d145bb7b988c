package edu.valvatra.nceas.metaedit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.DebugGraphics;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A class for editing XML in a structured manner.
 */
public class XMLPanels extends JPanel implements FocusListener {

  /** This panel contains all the other nested panels. */
  public JPanel topPanel;

  Document     doc;
  JScrollPane  sc;

  /**
   * hashtable mapping JTextAreas to Text nodes.
   */
  public Hashtable jtaToTextNodeHash;
  /**
   * hashtable mapping JTextAreas to tree paths of their element nodes.
   */
  public Hashtable jtaToNodeHash;
  /**
   * hashtable mapping text nodes to JTextAreas.
   */
  public Hashtable textNodeTojtaHash;
  /**
   * A tree for maintaining a structural overview.
   */
  public JTree        documentJTree;
  /**
   * A TextArea currently in focus.
   */
  private JTextArea   jTextAreaInFocus;

  /**
   * Constructor.  Initializes internal hashtables, sets up nested panels.
   */
  public XMLPanels(JTree dJTree, Document doc, JScrollPane sc) {
    jtaToTextNodeHash = new Hashtable();
    jtaToNodeHash = new Hashtable();
    textNodeTojtaHash = new Hashtable();
    documentJTree = dJTree;
    this.doc = doc;
    this.sc = sc;
    topPanel = new JPanel();
    DebugGraphics.setFlashTime(100);
    DebugGraphics.setFlashCount(1);
    BoxLayout blm = new BoxLayout(topPanel, BoxLayout.Y_AXIS);
    topPanel.setLayout(blm);
    // With a null document the panel stays empty, and the hashtables are left empty too.
    if (this.doc == null)
      return;

    // Top-level node supplied by dom
    fillPanel(topPanel, doc);
    return;
  }

  /**
   * Fills a panel with nested panels based upon input text/element treee.
   */
  void fillPanel(JPanel jpparent, Node n) {
    // Each element child gets its own nested panel, filled recursively;
    // each text or CDATA section child gets a text area in the current panel.
    NodeList children = n.getChildNodes();
    // A null child list is treated as empty.
    int len = (children != null) ? children.getLength() : 0;
    for (int i = 0; i < len; i++) {
      Node node = children.item(i);
      // If we have an element node, this element gets a panel.
      // Second expression of if statement redundant?
      if ( (node.getNodeType() == Node.ELEMENT_NODE)
          && (node.getNodeType() != Node.TEXT_NODE) ) {
        JPanel jp = new JPanel();
        jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
        jpparent.add(jp);
        fillPanel(jp, node);
      }
      else if (node.getNodeType() == Node.TEXT_NODE
          || node.getNodeType() == Node.CDATA_SECTION_NODE) {
        JTextArea textTextArea = new JTextArea(node.getNodeValue());
        textTextArea.addFocusListener(this);
        // Assumes the parent n is an ElementFactory.TreeElement; text directly under the Document
        // would throw ClassCastException here.
        TreePath t = new TreePath( ( (ElementFactory.TreeElement) n).getPath());
        // The three tables must be filled together so that a text area, its text node and its
        // element path stay linked in both directions.
        jtaToTextNodeHash.put(textTextArea, node);
        jtaToNodeHash.put(textTextArea, t);
        textNodeTojtaHash.put(node, textTextArea);

        // Before layout the size is zero, so this call does not change the area's size.
        Dimension d = textTextArea.getSize();
        textTextArea.setSize(d);
        textTextArea.setLineWrap(true);
        textTextArea.setWrapStyleWord(true);
        textTextArea.setBorder(new TitledBorder(n.getNodeName()));

        jpparent.add(textTextArea);
      }
    }
  }

  public void focusGained(FocusEvent e) {
    //reset the previous textarea to white, set this one to grey
    if (jTextAreaInFocus != null)
      jTextAreaInFocus.setBackground(Color.white);
    // The source is always a JTextArea, because this listener is only added to text areas in
    // fillPanel.
    JTextArea t = (JTextArea) e.getSource();
    setJTextAreaInFocus(t);
    t.setBackground(Color.lightGray);
    //highlight this node in documentJTree.
    TreePath tp = (TreePath) jtaToNodeHash.get(e.getSource());
    //scroll to tp
    documentJTree.scrollPathToVisible(tp);
    documentJTree.setSelectionPath(tp);

  }

  public void focusLost(FocusEvent e) {
    //set color of textarea back to white.
    ( (JTextArea) e.getSource()).setBackground(Color.white);
  }

  /**
   * Gets the JTextArea which is in focus at the moment of the call.
   */
  public JTextArea getJTextAreaInFocus() {
    return jTextAreaInFocus;
  }

  /**
   * Sets the textarea in focus.
   */
  public void setJTextAreaInFocus(JTextArea t) {
    jTextAreaInFocus = t;
    // Passing null throws a NullPointerException in this log line.
    System.out.println("setJTextAreaInFocus " + jTextAreaInFocus.getText());
  }

}
