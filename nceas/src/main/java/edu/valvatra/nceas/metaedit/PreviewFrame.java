/*
 * Internal frame holding a read-only, scrollable text area whose whole content display replaces
 * with a given string of XML text.
 */
package edu.valvatra.nceas.metaedit;

import java.awt.Container;
import java.awt.SystemColor;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * An internal frame for viewing XML code as it is edited.
 */
public class PreviewFrame extends JInternalFrame {

  /** window for hacked-together source preview */
  JTextArea     xmlDocument;
  JPanel        jp;
  Container     cp;
  JScrollPane   sc;

  public PreviewFrame() {
    // The frame cannot be closed, only iconified, resized or maximized, so the preview stays
    // available.
    this.setClosable(false);
    this.setMaximizable(true);
    this.setIconifiable(true);
    this.setResizable(true);
    this.setBackground(SystemColor.window);
    this.setOpaque(true);
    // Starts only 50 pixels tall at (20, 10); the user enlarges it through resizing or maximizing.
    this.setBounds(20,10,400,50);
    cp = this.getContentPane();
    JScrollPane pane = new JScrollPane();
    xmlDocument = new JTextArea();
    xmlDocument.setEditable(false);
    pane.getViewport().add(xmlDocument);
    this.setTitle("Preview XML output here busing Menu, File, Preview.");
    cp.add(pane);
  }

  void display(String s) {
    xmlDocument.setText(s);
  }

}
