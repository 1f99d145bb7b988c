package edu.valvatra.nceas.metaedit;

import java.awt.Container;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * A palette listing the elements that may be appended to the selected element and those that
 * may be inserted before it; its buttons go to the active document.
 */
public class ElementChoice extends JInternalFrame {

  JList appendablesList;
  JList insertablesList;
  JButton appendButton;
  JButton insertButton;

  public ElementChoice() {
    setTitle("Element Choice");
    setClosable(false);
    setIconifiable(true);
    setResizable(true);
    setBackground(SystemColor.window);
    Container cp = getContentPane();
    cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));
    appendablesList = new JList();
    insertablesList = new JList();
    appendButton = new JButton("Append");
    insertButton = new JButton("Insert");
    cp.add(new JLabel("Appendable elements:"));
    cp.add(new JScrollPane(appendablesList));
    cp.add(appendButton);
    cp.add(new JLabel("Insertable before the selection:"));
    cp.add(new JScrollPane(insertablesList));
    cp.add(insertButton);
    setVisible(true);
  }

  public void setActiveDoc(MetaDoc activeDoc) {
    // the documents set before, a closed one too, are taken off the buttons first
    ActionListener[] set = appendButton.getActionListeners();
    // Only the append button's listeners are searched; each MetaDoc found there is removed from
    // both buttons.
    for (int i = 0; i < set.length; i++)
      if (set[i] instanceof MetaDoc) removeActiveDoc((MetaDoc) set[i]);
    // Swing ignores a null listener, so a null activeDoc only takes the previous documents off.
    // Other listeners on the buttons are left in place.
    appendButton.addActionListener(activeDoc);
    insertButton.addActionListener(activeDoc);
  }

  public void removeActiveDoc(MetaDoc doc) {
    appendButton.removeActionListener(doc);
    insertButton.removeActionListener(doc);
  }

  /** Shows the names; null empties the list. */
  public void setAppendablesList(Vector names) {
    // The names are copied, so later changes to the caller's Vector do not reach the list.
    appendablesList.setListData(names == null ? new Vector() : new Vector(names));
  }

  public void setInsertablesList(Vector names) {
    insertablesList.setListData(names == null ? new Vector() : new Vector(names));
  }

  public String getChosenElementToAppend() {
    // Null when nothing is selected; the list must hold Strings for this cast.
    return (String) appendablesList.getSelectedValue();
  }

  public String getChosenElementToInsert() {
    return (String) insertablesList.getSelectedValue();
  }
}
