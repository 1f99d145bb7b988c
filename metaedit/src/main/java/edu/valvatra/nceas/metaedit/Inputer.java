/*
 * Builds an internal frame for editing an element's text, with a read-only notice area above a
 * wrapping text area in a vertical split pane, and OK and Cancel buttons below. Callers read the
 * edited text with getPCDATA. They use setActiveDoc to route OK clicks to one MetaDoc, and setAttr
 * to place an attribute table's default value into the editing area or the notice. The frame
 * listens to its own resize events so its preferred size follows the user's resizing.
 */
package edu.valvatra.nceas.metaedit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

public class Inputer extends JInternalFrame implements ActionListener,
                                                     ComponentListener {
  
  /**
   * notice shows descriptions such as a default value and cannot be edited; elementTextEditingArea
   * holds the text that getPCDATA returns.
   */
  JTextArea elementTextEditingArea; JTextArea notice;
  ElementFactory.TreeElement parentNode;
  JButton okButton;
  JScrollPane noticeAreaScroll, textAreaScroll;
  
    
    
  /**Builds the text dialog: a description area above a text editing
     area, with OK and Cancel buttons below.
  */
  
  public Inputer() {
    super();
    // The OK button is kept in a field so that setActiveDoc can later swap which MetaDoc listens
    // to it.
    okButton = new JButton("OK");
    setTitle("Edit or Create an Element's Text");
    setClosable(false);
    setIconifiable(true);
	setResizable(true);
    setBackground(SystemColor.window);
    //set internal frame's size
    Dimension dim = new Dimension(220,200);
    setSize(dim);
    setPreferredSize(dim);
    // The minimum height matches the initial 200, so the frame can narrow to 100 but not get
    // shorter than it starts.
    setMinimumSize(new Dimension(100,200));
    setVisible(true);
	addComponentListener(this);
  
    
    
    //*** Panes must contain a level of containment-PaneContent;
    //Content must be accessed, not pane
    Container paneContent = getContentPane();
    paneContent.setLayout(new BoxLayout(paneContent, BoxLayout.Y_AXIS));
    
    
    JSplitPane noticePaneSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    noticePaneSplit.setAlignmentX(0.5f);
    paneContent.add(noticePaneSplit);  //added in split-pane
    
	
	notice = new JTextArea(
			 "Description...                                             ",
			 1,30);
	 notice.setEditable(false);
	 notice.setBackground(Color.lightGray);
	 notice.setOpaque(true);
	 noticeAreaScroll= new JScrollPane(notice);
	
	 
     elementTextEditingArea = 
       new JTextArea("",4,30);
     elementTextEditingArea.setLineWrap(true);
	 textAreaScroll = new JScrollPane();
	 // The editing area sits in a Y-axis panel that fills the scroll pane's viewport, so long text
	 // scrolls inside the bottom half of the split.
	 Container treeContainer = 
	   new JPanel();
	 treeContainer.setLayout(new BoxLayout(treeContainer,
						 BoxLayout.Y_AXIS));
	 treeContainer.add(elementTextEditingArea);
	 textAreaScroll.getViewport().add(treeContainer);
	noticePaneSplit.setTopComponent(noticeAreaScroll);
	noticePaneSplit.setBottomComponent(textAreaScroll);
	noticePaneSplit.setDividerSize(2);
	 
	 

    
    JPanel okCancelBox = new JPanel();
    okCancelBox.setLayout(new BoxLayout(okCancelBox, 
			  BoxLayout.X_AXIS));
    okCancelBox.setForeground(SystemColor.window);
    okCancelBox.setOpaque(true);
    paneContent.add(okCancelBox);
    okButton.setToolTipText("Accepts new or changed text.");
    okButton.setAlignmentX(Component.CENTER_ALIGNMENT);
    okButton.setOpaque(true);
    okCancelBox.add(okButton);
    // The frame itself stays registered on OK, because setActiveDoc removes only MetaDoc
    // listeners.
    okButton.addActionListener(this);    
    
    JButton cancelButton = 
      new JButton("Cancel");
    cancelButton.setToolTipText("Accepts new or changed text.");
    cancelButton.setAlignmentX(Component.CENTER_ALIGNMENT);
    cancelButton.setOpaque(true);
    okCancelBox.add(cancelButton);
    cancelButton.addActionListener(this);
    
  }
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("OK")){
      
      return;
      
    }
    if (e.getActionCommand().equals("Cancel")){
      
      
    }
  }
 // This is the implementation of ComponentListener interface methods. 
  public void componentHidden(ComponentEvent e) {
  }
  public void componentMoved(ComponentEvent e) {       
	
  }
  public void componentResized(ComponentEvent e) {
    // Layouts that consult the preferred size then keep the size the user dragged to instead of
    // returning to 220 by 200.
    setPreferredSize(this.getSize());
  }
  public void componentShown(ComponentEvent e) {
  }
  
  
  //********************* Public Methods *******************
  
  public String getPCDATA() {
	return elementTextEditingArea.getText();
  }
  
  public void setActiveDoc(MetaDoc activeDoc) {
    	// The documents set before are taken off the OK button, so only the active one handles it.
    	ActionListener[] set = okButton.getActionListeners();
    	// Every MetaDoc listener is removed before the new one is added, so OK reaches exactly one
    	// document even if activeDoc was already registered.
    	for (int i = 0; i < set.length; i++)
    	  if (set[i] instanceof MetaDoc) okButton.removeActionListener(set[i]);
    	okButton.addActionListener(activeDoc);
  }
	public void setAttr(Hashtable attrH) {
	  // A null table or one without a "default" key changes nothing. For example, with existing
	  // text "abc" and default "x", the text stays and the notice reads "The Default Value is x".
	  if(attrH!=null)
		if(attrH.containsKey("default")) {
		  if(elementTextEditingArea.getText().equals("")) {
			elementTextEditingArea.setText((String)attrH.get("default"));
		  } else {
			notice.setText("The Default Value is "+(String)attrH.get("default"));
			System.out.println("elementTextEditingArea.getText!=null");
		  }
	   
	}
  }
}
