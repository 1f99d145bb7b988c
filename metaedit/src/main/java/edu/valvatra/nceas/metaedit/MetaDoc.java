package edu.valvatra.nceas.metaedit;

import com.ibm.xml.parser.CM1op;
import com.ibm.xml.parser.CM2op;
import com.ibm.xml.parser.CMLeaf;
import com.ibm.xml.parser.CMNode;
import com.ibm.xml.parser.ContentModel;
import com.ibm.xml.parser.DTD;
import com.ibm.xml.parser.TXAttribute;
import com.ibm.xml.parser.TXComment;
import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;
import com.ibm.xml.parser.TXText;
import com.ibm.xml.parser.util.TreeFactory.TreeText;

import edu.valvatra.nceas.dtclient.HttpMessage;
import edu.valvatra.nceas.metaedit.ElementFactory.TreeElement;

import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ToolTipManager;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/*
 *  A framework used to render and manage a document tree 
 *  and its associated actions
 */
public class MetaDoc extends JInternalFrame implements ActionListener, ContentHandler {
    
    JTree 		    documentJTree;
    DTD			    dtd;
    Document		documentDOM;
    TreeElement 	selectedTreeElement;
    DefaultMutableTreeNode selectedXMLDocElement;
    Element		    domDocRootElement;
    JScrollPane 	treeScroll;
    JViewport		treeView;
    Inputer		    inputer;
    ParserDriver	parser;
    /**
     * Null until a server reply carries a docid element. It decides between insert and update in
     * saveToDatabase.
     */
    String          documentID = null;
    String		    xmlDocument;
    String		    dtdURL;
    String          xmlURL;
    PreviewFrame    preview;
    ContentEditFrame	contentEditFrame;
    JSplitPane		splitDocumentPane;
    MetaEditor		editor;
    JFileChooser fileChooser;
    JDesktopPane    lp;
    String		    openingMode;
    TreeAction		documentJTreeAction;
    File            outputFile;
    JButton		    removeButton;	   
    private Vector  appendableElements;
    private Vector  insertableElements;
    private String  tempString;
    private String  documentWindowTitle;
    /**
     * Set to true whenever an element is added to the document here.
     */
    boolean	    docIsDirty;
    /**
     * Created in startDocument, so it exists only once a server reply has started parsing.
     */
    private Stack	elementStack 	 = null;
    private boolean	writeSucceeded   = false;
	/**
	 * The constructor that creates the framework
	 */
	public MetaDoc(String docType, String title) {
		//  Create an internal frame
		documentWindowTitle="Type of Metadata file: " + docType;
		// Null until Save As picks a file. save uses it to decide whether to ask for one.
		outputFile = null;
		super.setTitle(documentWindowTitle);
        fileChooser = new JFileChooser();
		docIsDirty = false;
		setClosable(true);
		setMaximizable(true);
		setIconifiable(true);
		setResizable(true);
		splitDocumentPane = new JSplitPane();
		getContentPane().add(splitDocumentPane);

		// create scrolling JTree
		treeScroll = new JScrollPane();
		Dimension preferredSize = new Dimension(250, 425);
		treeScroll.setPreferredSize(preferredSize);
		Dimension minimumSize = new Dimension(100, 425);
		treeScroll.setMinimumSize(minimumSize);
		treeView = treeScroll.getViewport();
		JPanel treePanel = new JPanel();
		treePanel.setLayout(new BoxLayout(treePanel, BoxLayout.Y_AXIS));
		treePanel.setForeground(SystemColor.window);
		treePanel.setOpaque(true);
		treePanel.add(treeScroll);
		removeButton = new JButton("Remove Element");
		removeButton.setToolTipText("Accepts new or changed text.");
		removeButton.setAlignmentX(0.5f); // center the button horizontally in the panel
		removeButton.setOpaque(true);
		treePanel.add(removeButton);
		removeButton.addActionListener(this);
		splitDocumentPane.setLeftComponent(treePanel);
		
		// embed a JDesktopPane in the right side of the splitPane
		lp = new JDesktopPane();
		splitDocumentPane.setRightComponent(lp);
		splitDocumentPane.setDividerSize(2);
				
		// put a PreviewFrame in the desktop
		preview = new PreviewFrame();
		preview.setSize(390, 415);
		preview.setLocation(25, 5);
		preview.setVisible(true);
		lp.add(preview, JLayeredPane.DEFAULT_LAYER.intValue());

		// put a ContentEditFrame in the desktop
		contentEditFrame = new ContentEditFrame();
		contentEditFrame.setSize(390, 415);
		contentEditFrame.setLocation(5, 35);
		contentEditFrame.setVisible(true);
		// Passing an int selects the add(Component, int) overload, so 0 is a position in the
		// default layer, not a layer. Position 0 is the front, so contentEditFrame ends up in
		// front of preview.
		lp.add(contentEditFrame, JLayeredPane.DEFAULT_LAYER.intValue());
		// attach listeners
		addInternalFrameListener(
			new InternalFrameListener() {
				public void internalFrameClosing(InternalFrameEvent e) {
				}
				public void internalFrameClosed(InternalFrameEvent e) {
				}
				public void internalFrameActivated(InternalFrameEvent e) {
					MetaDoc.this.internalFrameActivated(e);
				}
				public void internalFrameDeactivated(InternalFrameEvent e) {
				}
				public void internalFrameOpened(InternalFrameEvent e) {
				}
				public void internalFrameIconified(InternalFrameEvent e) {
				}
				public void internalFrameDeiconified(InternalFrameEvent e) {
				}
			}
		);
	}

	/**
	 * The constructor that calls the other constructor 
	 * to render a JTree and its framework and  makes the new
	 * document frame visible
	 */
	 public MetaDoc (String openingMode, String filePath, String title, MetaEditor aEditor) throws Exception {
		
		// build the frame
		this(filePath, title);
		this.editor = aEditor;
		this.openingMode = openingMode;
		appendableElements = new Vector();
	
		// get the JTree from the IBMParser		
		if ( this.openingMode.equals("new") )
		{
			this.dtdURL = filePath;
			try {
				parser = new IBMParser(openingMode, title, dtdURL, aEditor);
			}
			catch (Exception e) {
				// A parse failure ends construction here, before the frame is made visible or
				// registered with the editor.
				throw e;
			}
			//get useful class variables from parser
			documentDOM = parser.getDocumentDOM();
			dtd = parser.getDTD();
			documentJTree = parser.getDocumentJTree();
			if (documentJTree != null) {
				// set the contentEditFrame, parser, and editor to be used with this doc
				contentEditFrame.setDocumentJTree(documentJTree);
				CustomTreeCellRenderer treeCellRenderer = new CustomTreeCellRenderer();
				treeCellRenderer.setParser((IBMParser)parser);	// parser must be set BEFORE editor
				treeCellRenderer.setEditor(editor);
				documentJTree.setCellRenderer(treeCellRenderer);
				// register the tree
				ToolTipManager.sharedInstance().registerComponent(documentJTree);
				
				documentJTree.setShowsRootHandles(true);
				// The root is hidden, and root handles keep its children expandable.
				documentJTree.setRootVisible(false);
				// A non-positive row height makes JTree ask the cell renderer for each row's
				// height, so rows can differ in size.
				documentJTree.setRowHeight(-1);
				TreeAction action = new TreeAction();
				documentJTree.addTreeSelectionListener(action);
				documentJTree.addMouseListener(new TreeAdapter(this, documentJTree));
				treeView.add(documentJTree);// treeView is the viewport of treeScroll
				// construct the minimally- and top-level legal elements
				//  that the DTD recurs to:
				buildMinimalLegalTree((TreeElement)documentDOM.getDocumentElement(), "root");			
				contentEditFrame.setupPanels((TXDocument)documentDOM);
			}
			else {
				System.out.println("Error: No proper JTree returned after opening DTD file.");
			}
		}
		else
		{
			// any other opening mode is treated as "open"
			this.openingMode="open";
			xmlURL = filePath; 
			try {
				parser = new IBMParser(openingMode, title, xmlURL, aEditor);
			}
			catch (Exception e) {
				throw e;
			}
			//get the data from parser
			documentDOM = parser.getDocumentDOM();
			dtd = parser.getDTD();
			documentJTree = parser.getDocumentJTree();
			if ( documentJTree != null ) {
				// set the CellRenderer to be used by the new tree

				CustomTreeCellRenderer treeCellRenderer = new CustomTreeCellRenderer();
				treeCellRenderer.setParser((IBMParser)parser);	// set parser first
				treeCellRenderer.setEditor(editor);
				documentJTree.setCellRenderer(treeCellRenderer);
				// register the tree
				ToolTipManager.sharedInstance().registerComponent(documentJTree);
				documentJTree.setShowsRootHandles(true);
				documentJTree.setRootVisible(false);
				documentJTree.setRowHeight(-1);
				TreeAction action = new TreeAction();
				documentJTree.addTreeSelectionListener(action);
				documentJTree.addMouseListener(new TreeAdapter(this, documentJTree));
			    //  expand the first path of the tree
				TreePath aTreePath = new TreePath( documentDOM.getDocumentElement().getFirstChild() );
				documentJTree.expandPath( aTreePath );
			
			    // add the document JTree to the viewport: 
			    treeView.add(documentJTree);
				
			    // restore the placeholder text nodes of empty elements
			    reconstructEmptyTXElementInTree((TreeElement)documentDOM.getDocumentElement());
			    
        		}
        		else {
        			System.out.println("Error: No proper JTree returned after opening xml file.");
        		}
		}
		this.setVisible(true);
		// register this document as the active one
		editor.eChoice.setActiveDoc(this);
		editor.inputer.setActiveDoc(this);
		this.editor.setActiveDoc(this);
	
	}

	/**
	 * internally used to create an ElementNode based on the
	 * selected User element
	 */
	public void actionPerformed(ActionEvent ev) {
		
		// nodesWereInserted takes child indices relative to the parent it is given. The single
		// slot holds the index of the one new node.
		int aIndexAry[] = new int[1];
		// get a handle to the path component that is up for
		//   element insertion, appending, or removal
		Object current = documentJTree.getLastSelectedPathComponent();

		// If a TreeElement is selected (a tag name)
		if (current instanceof TreeElement) {
			selectedTreeElement = (TreeElement)current;
			// if this was an append action
			if ( ev.getSource() == this.editor.eChoice.appendButton ) {
				// then get the name of the selected appendable from ElementChoice
				String chosenElementName = editor.eChoice.getChosenElementToAppend();
				if ( chosenElementName != null) {
					if (selectedTreeElement.equals("PCDATA")) {
						editor.inputer.elementTextEditingArea.setText(selectedTreeElement.getText());
					}
					// Choosing PCDATA adds nothing to the tree; it only shows the inputer.
					if (chosenElementName.equals("PCDATA")) {
						// activate the inputer
						editor.inputer.setVisible(true);
					}
					else { // the appendable isn't PCDATA	
						// have the parser actually append the elementNode to the XML_DocumentObject
						TXElement newElement = parser.createElement(chosenElementName);
						TreeElement newTreeElement = (TreeElement)newElement;
						parser.appendElement(selectedTreeElement, newElement);
						docIsDirty = true;	
						// get a new list of appendable elements based on
						//  the newly updated document tree & selected node: 
						appendableElements = parser.getAppendablesInProperOrder(selectedTreeElement);
						// set the appendableElements list to contain the updated list of possible choices
						editor.eChoice.setAppendablesList(appendableElements);
						// set the listbox to contain the proper insertable elements for the new selectedTreeElement
						insertableElements = parser.getInsertableBefore(selectedTreeElement);
						editor.eChoice.setInsertablesList(insertableElements);
						// An appended element is a child of the selected element, so its index is
						// taken there and selectedTreeElement is the parent passed to the model.
						aIndexAry[0] = newTreeElement.getParent().getIndex(newTreeElement);
						// notify the tree model of the inserted node so the branch is redrawn
						((DefaultTreeModel)documentJTree.getModel()).nodesWereInserted (selectedTreeElement, aIndexAry);
						// recurse to build a minimal tree based on a new append request
						buildMinimalLegalTree(newTreeElement, "appending");
					}
				}
			}			
			// Else this was an insert action
			else if ( ev.getSource() == this.editor.eChoice.insertButton ) {
				// get the insertable element that corresponds to the chosen value
				String chosenElementName = editor.eChoice.getChosenElementToInsert();
				if ( chosenElementName != null) {
					// have the parser actually insert the elementNode into the XML_DocumentObject
					TXElement newElement = parser.createElement(chosenElementName);
					TreeElement newTreeElement = (TreeElement)newElement;
					parser.insertElement(selectedTreeElement, newTreeElement);
					docIsDirty = true;
					// set the listbox to contain the proper insertable elements for the new selectedTreeElement
					insertableElements = parser.getInsertableBefore(selectedTreeElement);
					editor.eChoice.setInsertablesList(insertableElements);
					// get a new list of appendable elements based on
					//  the newly updated document tree & selected node: 
					appendableElements = parser.getAppendablesInProperOrder(selectedTreeElement);
					// set the appendableElements list to contain the updated list of possible choices
					editor.eChoice.setAppendablesList(appendableElements);
					// An inserted element becomes a sibling of the selected one, so the model is
					// told about the selected element's parent instead.
					aIndexAry[0] = newTreeElement.getParent().getIndex(newTreeElement);
					// notify the tree model of the inserted node so the branch is redrawn
					((DefaultTreeModel)documentJTree.getModel()).nodesWereInserted (selectedTreeElement.getParent(), aIndexAry);
					// recurse to build a minimal tree based on a new insert request
					buildMinimalLegalTree(newTreeElement, "inserting");
				}
			}
			else if ( ev.getSource() == editor.currentDocument.removeButton ) {
				System.out.println("It's a removeButton");
				parser.removeElement(selectedTreeElement);
			}					
		}

		// Otherwise, a child element of a TreeElement is selected
		//  (that is, a text node)
		else if ( current instanceof TXText ) {
			// Only the inputer's OK button writes text. Other sources do nothing while a text node
			// is selected.
			if ( ev.getSource() == editor.inputer.okButton ) { 
				String newText = editor.inputer.elementTextEditingArea.getText();
				// replace the text node's data with the edited text
				TXText selectedText = (TXText)current;
				selectedText.setData(newText);
				// force the renderer update
				DefaultTreeModel aModel = (DefaultTreeModel)documentJTree.getModel();
          		TreePath textPath = new TreePath( aModel.getPathToRoot((TreeNode)current) );
				documentJTree.setSelectionPath( textPath );

				// nodeChanged makes the renderer measure the row again. This matters because row
				// heights come from the renderer.
				aModel.nodeChanged((TreeNode)current);				
			}
		}

		//  otherwise an unusual TreeElement has been activated
		// that is neither an element nor a text node...
		else {
			System.out.println("Error: Object is neither TreeElement not TXText");
		}
	}

	/**
	// build a minimal amount of an XML_DocumentObject tree
	// for a given TreeElement, based on the rules in its declared contentModel.
	*/
	void buildElement(TreeElement inputNode, ContentModel myCM, 
			CMNode contentModelNode,
			String userString) 
	{ 
		if ( contentModelNode instanceof CM2op ) {
			// check if this is an or statement ('|'); else it's a ,
			if ( ((CM2op)contentModelNode).getType() == 124 ) {
				// A choice is not resolved here. No child element is created, the alternatives are
				// recorded as a comment for the user, and the recursion stops at this node.
				inputNode.userString = "or";
				// this adds a comment with the text of the alternatives
				inputNode.appendChild(documentDOM.createComment(contentModelNode.toString()));
				return;
			}
			else   // ','
			{
				// Building left before right keeps the new children in the order the DTD declares
				// them.
				buildElement(inputNode, myCM, ((CM2op)contentModelNode).getLeft(), userString); 
				buildElement(inputNode, myCM, ((CM2op)contentModelNode).getRight(), userString); 
			}
		}
		else if (contentModelNode instanceof CM1op) {
			// we have +, * and ? here
			//(1 or more, 0 or more, 0 or 1); only + ('+') requires a child
			if ( ((CM1op)contentModelNode).getType() == 43 )
				buildElement(inputNode, myCM, ((CM1op)contentModelNode).getNode(), "plus");
		}
		else if (contentModelNode instanceof CMLeaf) { 
			if ( !((CMLeaf)contentModelNode).toString().equals("#PCDATA") ) {
				// The new child is left empty here; buildMinimalLegalTree fills it in when its
				// loop reaches it.
				TreeElement newNode = (TreeElement)parser.createElement(((CMLeaf)contentModelNode).toString());
				// tag the node with the string sent in by the user.
				newNode.userString = userString;
				// have the parser actually append the elementNode to the XML_DocumentObject
				parser.appendElement(inputNode, newNode);
				docIsDirty = true; 
			}
			else {
				// append a temporary text node to the DOM
				inputNode.appendChild(parser.createTextNode("***",false));
				TreePath tp = new TreePath( inputNode.getPath() );
				documentJTree.expandPath( tp );
			}
		}
		else {
			System.out.println("Error: invalid contenModelNode");
		}
	}

	/**
	// reconstruct white space that's not stored in 
	//  the tree but is present in the original document
	//  This is like a buildMinimalLegalTree, except
	// that it does not add any elements.  It simply properly
	// displays empty TXElements.
	*/
	void buildEmptyTXTextNode(TreeElement inputNode, ContentModel myCM, 
			CMNode contentModelNode ) 
	{ 
		// Only element children are revisited and nothing new is added at this level, so an opened
		// document keeps exactly the elements it already has.
		if ( !(contentModelNode instanceof CMLeaf) ) {
			Enumeration iter = inputNode.elements();
			while ( iter.hasMoreElements() ) {
				Object aChildElementObject = iter.nextElement();
				// the child elements are of two basic types:  printable Text and elements
				if (aChildElementObject instanceof TreeElement ) {
					reconstructEmptyTXElementInTree( (TreeElement)aChildElementObject );
				}
			} // end while
		} // end if !instanceof CMLeaf
		else {		// is a CMLeaf
			// if this CMLeaf is a PCDATA value with no content, then construct
			// a placeholder text node "***"
			if ( ((CMLeaf)contentModelNode).toString().equals("#PCDATA") &&
					inputNode.getChildCount() == 0 ) {
				// have the parser append a temporary text node to the element
				inputNode.appendChild(parser.createTextNode("***",false));
			}


		}
	}

	/**
	// build an appropriate contentModelNode tree for each TreeElement.
	// For now, this is used for both building the default tree from a
	//  .dtd file at open-time
	// and building a minimal-but-legal tree at run time; 
	// that is, when appending or inserting is done
	*/
	public void buildMinimalLegalTree(TreeElement inputNode,
			String userString) 
	{ 
		ContentModel 	aContentModel;		
		TreeElement 	childTreeElement;
		if ( !inputNode.getTagName().equals("#PCDATA") ){
			aContentModel = dtd.getContentModel(inputNode.getName());
			// Elements the DTD doesn't declare are kept as they are, with no children added.
			if ( aContentModel == null ) {
				System.out.println("Warning: No element " + inputNode.getName() +" is declared in the DTD.");
				return;
			}
			CMNode aCMNode = aContentModel.getContentModelNode();				
			// A null model node means EMPTY or ANY, so there is no required content to build.
			if ( aCMNode == null ) {
				System.out.println("Element " + inputNode.getName() + " is EMPTY or ANY");
				return;
			}
			// Children are added first and then visited, so each new child is filled in turn.
			// Recursion ends only where a model reaches a choice, an optional part, #PCDATA, EMPTY,
			// ANY or an undeclared element, so every required element must eventually lead to one
			// of these.
			buildElement(inputNode, aContentModel, aCMNode, userString);
			Enumeration iter = inputNode.elements();
			while ( iter.hasMoreElements() ) {
				Object aChildElementObject = iter.nextElement();
				// the child elements are of three types: elements, comments and text
				if (aChildElementObject instanceof TreeElement ) {
					buildMinimalLegalTree( (TreeElement)aChildElementObject, userString );
				}
				else if (aChildElementObject instanceof Comment ) {
					// do nothing yet
				}
				else if (aChildElementObject instanceof TreeText ) {
					// do nothing yet
				}
				else {
					System.out.println("Error: unknown childElementObject type!");
				}
			} // end while
		} // end if !== #PCDATA
		else {
			// if this is a PCDATA value, then do no more
			childTreeElement = null;
		}

	}

	
	public void characters(char[] ch, int start, int length)
	{
		String text = new String(ch, start, length);

		// Only text directly inside a docid element is kept, and it replaces documentID.
		if ( ((String)elementStack.peek()).equals("docid") )
		{
			this.documentID = text;
		}
	}


	public void endDocument() throws SAXException {}

	public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
		// Popping on every end tag keeps the top of the stack equal to the innermost open element,
		// which characters relies on.
		elementStack.pop();
	}

	public void endPrefixMapping(String s) throws SAXException
	{
		
	}


	public JTree getDocumentJTree(){
		return documentJTree;
	}
	
	public void ignorableWhitespace(char[] ch, int start, int length)
	{
		
	}

	public void internalFrameActivated(InternalFrameEvent e) {
		//  setActiveDoc removes all previously set ActiveDocuments
		editor.eChoice.setActiveDoc(MetaDoc.this);
		editor.inputer.setActiveDoc(MetaDoc.this);
		editor.setActiveDoc(MetaDoc.this);

  // If this document is being re-activated, 
 	// make sure the AppendablesList refers to it
	  try {
		// Another document may have replaced the choice lists while this one was inactive. They
		// are rebuilt here from this tree's selection.
		Object lastSelectedComponent = documentJTree.getLastSelectedPathComponent();
		if (lastSelectedComponent instanceof TreeElement) {				
			selectedTreeElement = (TreeElement)lastSelectedComponent;
		}
	    // make the following list of appendable elements refer
	    //   to the selected element in the newly activated document
	    if (selectedTreeElement != null) {
			appendableElements = parser.getAppendablesInProperOrder(selectedTreeElement);
			//  This calls the Elementchoice command to set the appendablesList
			editor.eChoice.setAppendablesList(appendableElements);
			//  This calls the Elementchoice command to set the insertableList
			insertableElements = parser.getInsertableBefore(selectedTreeElement);
			editor.eChoice.setInsertablesList(insertableElements);
	    }
	    else {
	        System.out.println("Selected element is null internalFrameActivated().");
	    }
	  }
	  catch(NullPointerException npe) {
	        System.out.println("Got a null pointer in MetaDoc.internalFrameActivated(...).");
	  }		
	}
	
	public void internalFrameClosed(InternalFrameEvent e) {}
	public void internalFrameClosing(InternalFrameEvent e) {}
	public void internalFrameDeactivated(InternalFrameEvent e) {}
	public void internalFrameDeiconified(InternalFrameEvent e) {}
	public void internalFrameIconified(InternalFrameEvent e) {}
	public void internalFrameOpened(InternalFrameEvent e) {}
	
	
// tree listener for the documentJTreePanel
	class TreeAction implements TreeSelectionListener {
	    public void valueChanged(TreeSelectionEvent e) {
		 try {
			Object current = documentJTree.getLastSelectedPathComponent();
			if (current instanceof TreeElement) {				
				selectedTreeElement = (TreeElement)current;
				if ( selectedTreeElement != null ) {
					// set the listbox to contain the proper insertable elements for the new selectedTreeElement
					insertableElements = parser.getInsertableBefore(selectedTreeElement);
					editor.eChoice.setInsertablesList(insertableElements);
					if (parser.getContentType( selectedTreeElement.getTagName()) != 1 ) {
						                // if it has attributes...
						if (parser.getDTDAttrDecls(selectedTreeElement).hasMoreElements()) {
						    // load the selected element's attribute table into attrTable
						    Enumeration declaredAttributes = parser.getDTDAttrDecls(selectedTreeElement);
						    TXAttribute aSetOfAttributes[] = parser.getTagAttrDeclsArray(selectedTreeElement);
							// set the TableAttr frame
						    editor.attrFrame.setAttrTable(selectedTreeElement, declaredAttributes, aSetOfAttributes);						    
						}

						appendableElements = parser.getAppendablesInProperOrder(selectedTreeElement);
						// set the appendableElements list to contain the updated list of possible choices
						if ( appendableElements != null ) {
							editor.eChoice.setAppendablesList(appendableElements);
						} // end if there are appendableElements
						else
						{
							appendableElements = null;
							editor.eChoice.setAppendablesList(appendableElements);
						}
						
						// clear the inputer
						editor.inputer.elementTextEditingArea.setText("");
					}
				} // end if selectedTreeElement != null
		} // end if instanceof TreeElement
 // else if is a TXText
		else if (current instanceof TXText) {
			// get the selected element
			TXText selectedText = (TXText)current;
			// ensure that the append & insert lists can't be used
			appendableElements = null;
			editor.eChoice.setAppendablesList(appendableElements);
			insertableElements = null;
			editor.eChoice.setInsertablesList(insertableElements);
			// put the selected text into the inputer
			editor.inputer.elementTextEditingArea.setText(selectedText.getText());
			TreeElement parentNode = (TreeElement)selectedText.getParentNode();
			// set the TableAttr frame
			Enumeration declaredAttributes = parser.getDTDAttrDecls(parentNode);
			TXAttribute aSetOfAttributes[] = parser.getTagAttrDeclsArray(parentNode);
			editor.attrFrame.setAttrTable(parentNode, declaredAttributes, aSetOfAttributes);
			// update the contenteditFrame w/ this path to the text for editing
			contentEditFrame.scrollJTextAreaIntoView(selectedText);
		      }			      
			else if (current instanceof TXComment) {
					editor.inputer.notice.setText("");
					editor.inputer.elementTextEditingArea.setText("");
			}
		}
		catch(NullPointerException npe) {
		        System.out.println("Got a null pointer in MetaDoc.valueChanged(...).");
				npe.printStackTrace();
		}
	    }
	}

	
	
    public void previewXML() {
        String xmlStr  =  this.toXML();
        preview.display(xmlStr);
    }


	/**
	//  This method handles xml @processingInstruction elements; 
	//  At present, it ignores them.
	*/
	public void processingInstruction(java.lang.String target, java.lang.String data) throws SAXException{}
	
	public void reconstructEmptyTXElementInTree(TreeElement toBeReconstructed) {
		ContentModel 	aContentModel;

			aContentModel = dtd.getContentModel(toBeReconstructed.getName());
			if ( aContentModel == null ) {
				System.out.println("Warning: No element " + toBeReconstructed.getName() +" is declared in the DTD.");
				return;
			}
			CMNode aCMNode = aContentModel.getContentModelNode();				
			if ( aCMNode == null ) {
				System.out.println("Element " + toBeReconstructed.getName() + " is EMPTY or ANY");
				return;
			}
			buildEmptyTXTextNode(toBeReconstructed, aContentModel, aCMNode);
	}

	void save() {
        // With no file chosen yet, saveAs runs. It sets outputFile before calling save again, so
        // the second call writes. A cancelled dialog writes nothing.
        if (outputFile == null ) {
            saveAs();
        } else {
            String xmlStr = this.toXML();
            FileOutputStream fout;
            try {
                fout = new FileOutputStream( outputFile );
                try {
                    // getBytes encodes with the platform default charset.
                    fout.write( xmlStr.getBytes() );
                } finally {
                    fout.close();
                }
            } catch (IOException exp) {
                System.out.println("IOException" + this);
				JOptionPane.showMessageDialog(this, exp.getMessage());
            }
        }
    }
    
    void saveAs() {
        int val = fileChooser.showSaveDialog(this);
        if ( val == JFileChooser.APPROVE_OPTION ) {
            outputFile = fileChooser.getSelectedFile();
            editor.currentDocumentName = outputFile.toString();
            documentWindowTitle = outputFile.toString();
            super.setTitle(documentWindowTitle);
            save();
        }
        else {
            System.out.println("No file was chosen or an error occurred");
        }
    }

	/**
	* Send the current document to the MetaCat servlet for storage in the database
	*/
	void saveToDatabase() {
		Properties params = new Properties();

		// With no docid yet, the document is inserted. After a successful reply sets documentID,
		// later saves update that same record.
		if ( this.documentID == null)
		{
			params.put("action", "insert");
		}
		else
		{
			params.put("action", "update");
			params.put("docid", this.documentID);
		}
	
	
		// Any failure from here on, including a missing "client" bundle or a bad URL, only prints
		// a message and nothing reaches the caller.
		try {
			// Define the HTTP options
		    PropertyResourceBundle bundle = 
			   (PropertyResourceBundle)ResourceBundle.getBundle("client");
	
		    String urlString = (String)bundle.handleGetObject("MetaCatServletURL");
			System.err.println("Trying: " + urlString);
	
		    URL url = new URL(urlString);
			HttpMessage msg = new HttpMessage(url);

			params.put("doctext", this.toXML());

			// Reset before each request so an earlier success is not reported. Only a success
			// element in this reply sets it again.
			this.writeSucceeded = false;

			// Send the request and get the response
			InputStream response = msg.sendPostMessage(params);
	
			// Parse the response
		    // Get an instance of the parser
		    String parserName = "org.apache.xerces.parsers.SAXParser";

		    try {
				XMLReader reader = XMLReaderFactory.createXMLReader(parserName);
				// do not resolve external entities in the server response
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				// Specify the event handler
		    	reader.setContentHandler(this);
	    		reader.parse(new InputSource(response));
			}
			catch (Exception e) 
			{
				System.err.println(e.toString());
			}

			if (this.writeSucceeded) 
			{
				System.out.println("Success. The docid is " + documentID + ".");
			}
		}
		catch (Exception e) {
			System.out.println("Error inserting to database." );
		}
	}

	public void setDocumentLocator(Locator l) {}

	public void skippedEntity(java.lang.String s) throws SAXException{}

	public void startDocument() throws SAXException  {
		// instantiate the stack
		elementStack  = new Stack();
	}

	public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException {
		String eName = sName; // element name
		elementStack.push(eName);
		if (eName.equals("success")) 
		{
			this.writeSucceeded = true;
		}
	}

	/**
	// prefix mappings are ignored by this parser
	*/
	public void startPrefixMapping(java.lang.String prefix, java.lang.String uri) throws SAXException {}

	public String toXML() {
		String xmlStr = "";
		StringWriter strWriter = new StringWriter();
		try {
			((TXDocument)documentDOM).printWithFormat(strWriter);
			xmlStr  =  strWriter.toString();
		}
		catch (Exception x) {
			System.out.println("Exception during xml preview: " + x.toString() );
		}
		// On a printing failure the empty string is returned, and preview, save and upload then
		// use that empty text.
		return xmlStr;
	}

	static class TreeAdapter extends MouseAdapter {

		JTree documentJTree;
		private final MetaDoc outer;

		TreeAdapter(MetaDoc outer, JTree aJTree){
			this.outer = outer;
			this.documentJTree = aJTree;
		}
		
		public void mouseClicked(MouseEvent e){
			int selectedRow = documentJTree.getRowForLocation(e.getX(), e.getY());
			TreePath selectedPath = documentJTree.getPathForLocation(e.getX(), e.getY());
			if(selectedRow != -1) {
				if(e.getClickCount() == 2) {
					String objClass = selectedPath.getLastPathComponent().getClass().getName();
					int modifiers = e.getModifiers();
				}
			}
		}
	}
					
}
