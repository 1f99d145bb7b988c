package edu.valvatra.nceas.metaedit;

import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXText;

import java.awt.Rectangle;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;

/**
 * An internal frame that shows a document's text in nested panels (XMLPanels).
 */
public class ContentEditFrame extends JInternalFrame {

  JTree documentJTree;
  JScrollPane scrollPane;
  XMLPanels xmlPanels;

  public ContentEditFrame() {
    setTitle("Content");
    setClosable(false);
    setMaximizable(true);
    setIconifiable(true);
    setResizable(true);
    scrollPane = new JScrollPane();
    getContentPane().add(scrollPane);
  }

  public void setDocumentJTree(JTree documentJTree) {
    this.documentJTree = documentJTree;
  }

  /**
   * documentJTree must be set before this call. Each call builds new panels and makes their top
   * panel the scroll view.
   */
  public void setupPanels(TXDocument doc) {
    xmlPanels = new XMLPanels(documentJTree, doc, scrollPane);
    scrollPane.setViewportView(xmlPanels.topPanel);
  }

  /** Scrolls the text area of the text node into view; a text with no area changes nothing. */
  public void scrollJTextAreaIntoView(TXText text) {
    // Before setupPanels there are no panels to scroll to.
    if (xmlPanels == null)
      return;
    // The area is looked up by the text node object itself.
    JTextArea area = (JTextArea) xmlPanels.textNodeTojtaHash.get(text);
    if (area != null)
      area.scrollRectToVisible(new Rectangle(0, 0, area.getWidth(), area.getHeight()));
  }
}
