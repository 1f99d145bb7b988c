package edu.valvatra.nceas.metaedit;

import com.ibm.xml.parser.CMNode;
import com.ibm.xml.parser.ContentModel;
import com.ibm.xml.parser.DTD;
import com.ibm.xml.parser.ElementDecl;
import com.ibm.xml.parser.ExternalID;
import com.ibm.xml.parser.InsertableElement;
import com.ibm.xml.parser.Parser;
import com.ibm.xml.parser.TXAttribute;
import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;
import com.ibm.xml.parser.TXText;

import edu.valvatra.nceas.metaedit.ElementFactory.TreeElement;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Class that handles parsing of XML documents.
*/

public class IBMParser implements ParserDriver {

  DTD xml4jDTD;
  Hashtable xmlHash;
  Parser parser;
  TXDocument txDoc;
  JTree documentJTree;
  DefaultTreeModel documentJTreeModel;
  ElementFactory elementFactory;
  MetaEditor editor;
  String mdeHome;
  
  private Vector appendableElements, orderOfAppendableElements, appendablesInProperOrder;

  /** Here we use the passed mode to determine whether to read in a DTD 
      and prepare for inserting and appending elements (mode = "new") 
      or to read in an XML file and its document type declaration 
      (any other mode).  When the mode is "new" we
      get a DTD from the third argument (fileName), and set the root
      element of the new very simple XML document tree to the second
      argument (rootElementName).  Otherwise we use the third
      argument to obtain the XML file to open.
      **/
      
  
  public IBMParser(String mode,  String rootElementName, String fileName
		   ,MetaEditor paramEditor
		   )
       throws Exception
  {
    editor = paramEditor;
    // The platform is taken from the path separator; any separator other than "\" or "/" ends
    // construction with an exception.
    String systemName = System.getProperty("file.separator");
	String opSys = null;
    if(systemName.equals("\\")) {
      opSys = "windows";
    } else {
      if(systemName.equals("/")) {
	opSys = "unix";
      } else {
	opSys = "cannot run on this operating system platform";
	throw new Exception("The editor presently only runs on UNIX or MS Windows platforms.  Cannot continue.\n");
      }
    }
	// Backslashes become slashes so the configured home directory can be joined into a file URL.
	String mdeHome = editor.options.getProperty("mdehome").replace('\\','/');
	System.out.println("mdeHome is: "+ mdeHome);
	if(fileName.indexOf("$mdehome",0) >= 0) {
	  String temp = fileName.substring(8);
	  temp = mdeHome + temp;
	  // A colon as the second character marks a drive-letter path.
	  if(temp.charAt(1) == ':') {
	    // we're probably in MS Windows
	    temp = "file:///"+temp;
	  } else {
	    if(temp.charAt(0) == '/') {
	      temp = "file://"+temp;
	    } else {
	      if(temp.charAt(0) == '.'){
		temp = "file:"+temp; 
	      }
	      else {
		// not a proper local path - throw an exception
		throw new Exception("The Schema URL must begin with file:///, or $mdehome.\n"+
				    "$mdehome must be a local file beginning with /, . , .. \n"+
				    "or on Windows systems drive letter followed by a colon:\n");
	      }
	    }
	  }
	  fileName = temp;
	  System.out.println("new filenameOrURL is "+fileName);
	}
    InputStream url = null;
    URL checkurl = null;
    String isURL;  //whether fileName is a URL or not
    // Whether the name parses as a URL decides below whether it is opened as a URL or as a local
    // file.
    try {
      checkurl = new URL(fileName);
      isURL = "isURL";
    } catch (Exception e) {
      isURL = "isNotURL";
    }
    if(isURL.equals("isURL")) {
      System.out.println("URL to open is: "+fileName);
      try {
	url = new URL(fileName).openStream();	
      } catch (Exception e) {
	throw new Exception("Parser couldn't open file with URL " +
			    "\"" + fileName + "\"" + "\n");
      }
    } else {
      System.out.println("File to open is: "+fileName);
      try {
	url = new FileInputStream(fileName);
      } catch (Exception e) {
	throw new Exception("Parser couldn't open file with URL " +
			    "\"" + fileName + "\"" + "\n");
      }
    }

    
    if(mode.equals("new")){
      /* url was opened before this if was reached.  The DTD is
	 opened again, separately, with a handle that we hand to the
	 parser; both are closed once it is read. */
      try {
	InputStream urlParam;
	try {
	  urlParam = new URL(fileName).openStream();	
	  
	} catch (Exception e) {
	  throw new Exception("Parser is unable to open the document "
			      + "type file " + fileName + "\n");
	}
	
	// Setting the element factory before any parse makes every node a TreeElement, which the casts
	// in this class rely on.
	parser = new Parser(fileName); 
	elementFactory = new ElementFactory();
	parser.setElementFactory(elementFactory);
	// Parsing continues past the first error instead of stopping.
	parser.setEndBy1stError(false);
	Element elem;
	TXDocument d;
	// The element factory is itself the document, so the DOCTYPE is appended before the root
	// element to keep declaration order.
	d = elementFactory;
	d.appendChild(elementFactory.createDTD(rootElementName,
					  new ExternalID((rootElementName), 
							 fileName
							 )
					  )
		      );
	elem = elementFactory.createElement(rootElementName);
	d.appendChild(elem);
	d.setVersion("1.0");
	// The DTD is read from its own stream, opened above, not from the one opened before the mode
	// check.
	xml4jDTD = parser.readDTDStream(urlParam);
	//objects to represent tree of XML document and DTD
	documentJTree = new JTree(elementFactory);
	documentJTreeModel = (DefaultTreeModel)documentJTree.getModel();
	//registers document JTree model listener
	docJTreeModelListener listener = new docJTreeModelListener();
	documentJTreeModel.addTreeModelListener(listener);
	
	TreePath treePathEditRoot =
	  new TreePath(d.getDocumentElement());
	//select the root element of the very simple document
	documentJTree.setSelectionPath(treePathEditRoot);
	txDoc = elementFactory;
	urlParam.close();
	url.close();

	if(documentJTree == null) {
	  System.out.println("No documentJTree");
	  return;
	}
	// Now start with the hash table - just the DTD, not an original XML instance
	Vector allElementNames = new Vector();
	for(Enumeration e = xml4jDTD.getElementDeclarations();e.hasMoreElements();) {
	  ElementDecl eld = (ElementDecl)e.nextElement();
	  allElementNames.addElement(eld.getName());
	}  
	// The first declared element name seeds the table; a DTD with no element declarations throws
	// here.
	String xmlName = (String)allElementNames.elementAt(0);
	xmlHash = xml4jDTD.prepareTable(xmlName);
	// Every declared name gets its own InsertableElement, replacing any entry under the same name.
	for(Enumeration e = allElementNames.elements();e.hasMoreElements();){
	  String s = (String)e.nextElement();
	  xmlHash.put(s,new InsertableElement(s));
	}
       
      } catch ( Exception e) {
	System.out.print(
			 "The editors's parser encountered the following problem in \n"
			 + "trying to create a new metadata file of type "
			 + "\n\"" + fileName + "\"" + ": " + "\n");
	// The problem is printed and then rethrown, so the caller still sees the failure.
	System.out.println(e.getMessage()+"\n"+e.toString()+"\n");
	e.printStackTrace();
	throw(e);
	
      }
    } else {
      try {
	parser = new Parser(fileName); 
	elementFactory = new ElementFactory();
	parser.setElementFactory(elementFactory);
	parser.setEndBy1stError(false);
	/** The file is first copied line by line to a temporary file,
	    with the system identifier of the DOCTYPE declaration replaced
	    by the URL configured for its PUBLIC id.  The temporary file
	    is then parsed.**/
	String mdeLocation = editor.options.getProperty("mdehome");
	// The temporary name joins milliseconds and free memory, e.g. 1000 and 52428800 give
	// "100052428800.xml"; an existing file stops the open rather than being overwritten.
	String mdeTmpDir = mdeLocation+"/tmp"; 
	/** unique part of filename based on milliseconds and free JVM memory **/
	long milliseconds = System.currentTimeMillis();
	String s = Long.toString(milliseconds);
	Runtime r = Runtime.getRuntime();
	s = s + Long.toString(r.freeMemory());
	String tmpFileName = mdeTmpDir+"/"+s+".xml";
	File safetyFile = new File(tmpFileName);
	if(safetyFile.exists()) {
	  throw new Exception("Temporary file "+ tmpFileName +" already exists.\n"+
			      "You may want to delete it");
	} else {
	  System.out.println("Safety Net file is: " + tmpFileName);
	}
	try {
	  InputFile docTypeFileIF = new InputFile(url);
	  BufferedWriter docTypeFileWF = 
	    new BufferedWriter(new FileWriter(tmpFileName));
	  String temp = null;
	  while ((temp = docTypeFileIF.getLine())
		 != null) {
	    // Only a line holding both DOCTYPE and PUBLIC is rewritten, and the PUBLIC id must sit in
	    // double quotes on that same line.
	    if(temp.indexOf("DOCTYPE", 0) >= 0) {
	      int x, y, z;
	      if((y=temp.indexOf("PUBLIC", 0))>=0) {
		// Here we have found a PUBLIC keyword in the file
		System.out.println(temp);
		x=temp.indexOf('"', y);
		//look for next occurrence of '"', starting after first occurrence.
		z=temp.indexOf('"', x+1);
		String docTypeRoot = temp.substring(x+1,z);
		/** Look up the PUBLIC id in the list of document types
		    to find the URL to use in its place. **/
		String documentTypeURL = null;
		// The first document type whose root equals the PUBLIC id wins; the loop stops there.
		Enumeration en = editor.options.schemaURLList.elements();
		while(en.hasMoreElements()){
		  DocumentTypeInfo dti = (DocumentTypeInfo)en.nextElement();
		  if(dti.documentTypeRoot.equals(docTypeRoot)){
		    documentTypeURL = dti.documentTypeURL.replace('\\','/');
		    System.out.println("documentTypeURL is "+documentTypeURL);
		    if(documentTypeURL.indexOf("$mdehome",0) >= 0) {
		      String localPath = documentTypeURL.substring(8);
		      localPath = mdeLocation + localPath;
		      if(localPath.charAt(1) == ':') {
			// we're probably in MS Windows
			localPath = "file:///"+localPath;
		      } else {
			if(localPath.charAt(0) == '/') {
			  localPath = "file://"+localPath;
			} else {
			  if(localPath.charAt(0) == '.'){
			    localPath = "file:"+localPath; 
			  }
			  else {
			    // not a proper local path - throw an exception
			    throw new Exception("The Schema URL must begin with file:///, or $mdehome.\n"+
						"$mdehome must be a local file beginning with /, . , .. \n"+
						"or on Windows systems drive letter followed by a colon:\n");
			  }
			}
		      }
		      documentTypeURL = localPath;
		      System.out.println("new documentTypeURL is "+documentTypeURL);
		    }
		    break;
		  }
		}
		// With no match the line is written unchanged and the file is parsed with its own system
		// identifier.
		if(documentTypeURL==null){
		  System.out.println("No Document Type found to match PUBLIC id in the XML file.\n");
		  if(docTypeRoot != null){
		    System.out.println("The PUBLIC id in your file is "+docTypeRoot+"\n");
		    System.out.println("Check whether there is a corresponding entry in\n"
				       +"in MDE's Options menu.");
		  }
		}
		else{
		  String beforePublic = temp.substring(0, y);
		  // keep whatever follows the old system identifier
		  int q1 = temp.indexOf('"', z+1);
		  int q2 = temp.indexOf('"', q1+1);
		  String afterSystemID;
		  if(q1<=z) {
		    afterSystemID = temp.substring(z+1);
		  } else {
		    afterSystemID = temp.substring(q2+1);
		  }
		  temp = beforePublic + "PUBLIC \"" + docTypeRoot + "\" "+ 
		    "\"" + documentTypeURL +"\"" +
		    afterSystemID;
		}
	      } // endif there is a PUBLIC keyword in this line
	      else {
		// No PUBLIC keyword in this line; it is written unchanged
		System.out.println("XML file has no PUBLIC document type "
				   +"identifier. Cannot process file.");
		System.out.println("The Parser found no PUBLIC id in the DTD file.\n"
				   +" Check the DOCTYPE line of your XML file.\n");

	      }
	    } 
	    // Every line is copied, and each one ends with the platform line separator.
	    docTypeFileWF.write(temp);
	    docTypeFileWF.newLine();
	  }
	  docTypeFileWF.flush();
	  docTypeFileWF.close();
	  docTypeFileIF.cleanup();
	} catch (Exception f1) {
	  throw f1;
	}
	FileInputStream fInputStr = null;
	try {
	  fInputStr = new FileInputStream(tmpFileName);
	} catch (Exception e1) {
	  throw new Exception("Parser couldn't open temporary file with "
			      + tmpFileName);
	}
	// The rewritten temporary copy is parsed, not the original file.
	txDoc = parser.readStream(fInputStr);
	fInputStr.close();
	//objects to represent tree of XML document and DTD
	documentJTree = new JTree(elementFactory);
	//set up tree model (structural model of rows in tree)
	documentJTreeModel = (DefaultTreeModel)documentJTree.getModel();
	//registers document JTree model listener
	docJTreeModelListener listener = new docJTreeModelListener();
	documentJTreeModel.addTreeModelListener(listener);
	//DTD's (DocumentType object's) data -like content model, 
	//list of elements
	xml4jDTD = txDoc.getDTD();
	// Without a DTD, xmlHash is left unset.
	if(xml4jDTD!=null) { 
	  // Now work with the hash table
	  Vector allElementNames = new Vector();
	  for(Enumeration e = xml4jDTD.getElementDeclarations();e.hasMoreElements();) {
	    ElementDecl eld = (ElementDecl)e.nextElement();
	    allElementNames.addElement(eld.getName());
	  }  
	  String xmlName = (String)allElementNames.elementAt(0);
	  xmlHash = xml4jDTD.prepareTable(xmlName);
	  for(Enumeration e = allElementNames.elements();
	      e.hasMoreElements();){
	    String name = (String)e.nextElement();
	    xmlHash.put(name,new InsertableElement(name));
	  }
	} else {
	  System.out.println("Cannot make sense of this file.  Check to make sure\n"+
			     "you opened a proper XML file with a PUBLIC id\n,"+
			     "and also check MDE's Options/Schema URL.\n"+
			     "You won't be able to insert or append any new elements.");
	}
           

    documentJTree.setShowsRootHandles(true);
	// Want root node of document to act as container node
    documentJTree.setRootVisible(false);
    // A row height of -1 lets the renderer size each row.
    documentJTree.setRowHeight(-1);
    documentJTree.setSelectionPath(
                               new TreePath(txDoc.getDocumentElement()
					    )
				   );
        TreePath tp = new TreePath(txDoc.getDocumentElement());
        documentJTree.setSelectionPath(tp);
        documentJTree.expandPath(tp);
      } catch(Exception pe) {
	throw pe;
      
      }
    }
    // These vectors are created only after the document is loaded and are reused by
    // getAppendablesInProperOrder.
    appendablesInProperOrder = new Vector();
    orderOfAppendableElements = new Vector();
 } // end of constructor

  /** Appends element childElement to nodeIsElement.
      Theoretically this could be any kind of Node, but by
      using the Java compiler we'll allow only elements to be appended to elements.**/

  public void appendElement(Element nodeIsElement, Element childElement) {
    nodeIsElement.appendChild(childElement);
    return;
  }

  public TXElement createElement(String tagName) {
    return (TXElement)elementFactory.createElement(tagName);
  }

  public TXText createTextNode(String nodeValue, boolean ignorable_whitespace) {
    return elementFactory.createTextNode(nodeValue,ignorable_whitespace);
  }

  /** Returns a Vector of tagnames that are child elements
      which could be placed within the parent-element passed in
      as argument.  If the element is a PCDATA element,
      then null is returned.
  */
  public Vector getAppendableElements(TreeElement tn){
    if(tn.
       getTagName().equals("PCDATA"))
      return null;
    Vector appendableNames = new Vector();
    //should return Hashtable with InsertableElement objects
    Hashtable appendables = xml4jDTD.getAppendableElements(tn,xmlHash);
    // The table is expected to always hold the " *ERROR* " entry; a true status there means the
    // existing children do not fit the content model, and an empty Vector is returned.
    InsertableElement et = (InsertableElement)appendables.get(" *ERROR* ");
    if( et.status ) {
      System.err.println("\nElement "+
			 tn.toString()+" has\n"+
			 "incorrect structure - possibly it \n"+
			 "is incomplete or one of "+
			 "its child nodes are incomplete or\n"+
			 "invalid. (in getAppendableElements)");
      return appendableNames; 
    }
    // Only entries with a true status are listed; the " *ERROR* " and " *EOC* " markers are
    // skipped, and "#PCDATA" is reported as "PCDATA". The order follows the Hashtable, not the
    // DTD.
    for(Enumeration en=appendables.elements();en.hasMoreElements();) {
      InsertableElement
	e1 = (InsertableElement)en.nextElement();
      if(e1.name.equals(" *ERROR* "))continue;
      if(e1.status) {
	if(e1.name.equals(" *EOC* "))continue;
	else if(e1.name.equals("#PCDATA")){
	  appendableNames.addElement("PCDATA");
	}
	else 
	  appendableNames.addElement(e1.name);
      }
    }
   return appendableNames;
  }
  
  /**Returns a Vector of Strings, each string representing
     an Element tagName, where the tagname is in the DTD
     (is legal) and appears in the proper sequential
     order in the passed DTD
     list.  
  */
  public Vector getAppendablesInProperOrder(TreeElement parent){
    // The same Vector object is returned on every call and cleared on the next one, so callers
    // that keep it will see its contents change.
    orderOfAppendableElements.removeAllElements();
    orderOfAppendableElements = xml4jDTD.makeContentElementList(parent.getTagName());
    appendablesInProperOrder.removeAllElements();
    appendableElements = getAppendableElements(parent);
    // The DTD's content order is walked and only names that can currently be appended are kept,
    // e.g. order [a,b,c] with appendables {c,a} gives [a,c].
    for(int i=0;i<orderOfAppendableElements.size();++i){
      if(appendableElements.contains(orderOfAppendableElements.elementAt(i))){
	appendablesInProperOrder.addElement(orderOfAppendableElements.elementAt(i));
      }
    }
    return appendablesInProperOrder;
  }
  /**Returns a String showing how the Content Model was derived for the element
     obtained by passing in the name of the element) from the DTD file. 
  */
  public String getContentModelString(TreeElement parent){
    // The content model is looked up by element name.
    ContentModel cm = xml4jDTD.
      getContentModel(parent.getName());
    CMNode node = cm.getContentModelNode();
    if(node != null)
      return node.toString();
    else
      return "ContentModelNode for "+
	parent.getName()+" is NULL.";
  }
  public int getContentType(String elementName){
    return xml4jDTD.getContentType(elementName);
  }
  public DTD getDTD(){
    return xml4jDTD;
  }
  /**Get name of attribute and type of attribute of the 
     parent passed in as an argument. ****/
  public Enumeration getDTDAttrDecls(TreeElement parent){
    return xml4jDTD.getAttributeDeclarations(parent.getName());
  }
  public Document getDocumentDOM() {
    return txDoc;
  }

  public JTree getDocumentJTree() {
    return documentJTree;
  }
  /** Will not allow insertions before the root element or for PCDATA
      type elements.  This method assumes the passed-in node from which
      parent can be derived does exist and has a non-null parent.
  */
  public Vector getInsertableBefore(TreeElement tn){
    Vector insertableV = new Vector();
    if( tn.getTagName().equals("PCDATA")||
	tn == txDoc.getDocumentElement())
      return insertableV;
    else{
      /**
	 The node's (tn's) index (N'th child) within the immediate parent's group of 
	 children beneath the parent is recorded, counting left--to-right.
      **/
      int i = tn.getParent().getIndex(tn);      
      //should return Hashtable with InsertableElement objects
      Hashtable insertables = xml4jDTD.getInsertableElementsForValidContent((TreeElement)tn.getParent(), i, xmlHash);
 
      InsertableElement et = (InsertableElement)insertables.get(" *ERROR* ");
      if( et.status ) {
        System.err.println("\nElement "+
			   tn.toString()+" has\n"+
			   "incorrect structure - possibly it \n"+
			   "is incomplete or one of "+
			   "its child nodes are incomplete or\n"+
			   "invalid. (getInsertableBefore)");
	return insertableV; }
      
      for(Enumeration e = insertables.elements();e.hasMoreElements();) {
	InsertableElement 
	  e1 = (InsertableElement)e.nextElement();
	if(e1.name.equals(" *ERROR* "))
	  continue;
        if(e1.status) {
          if(e1.name.equals(" *EOC* "))continue;
	  else if(e1.name.equals("#PCDATA")){
	    insertableV.addElement("PCDATA");
	    continue;
	  }
          else insertableV.addElement(e1.name);
        }
      }
      return  insertableV; 
    }
  }
  /**
   * The attributes present on the element itself are returned, not the DTD's declarations.
   */
  public TXAttribute[] getTagAttrDeclsArray(TreeElement elem) {
    return elem.getAttributeArray();
  }


  /**
   * The node to insert before must already have a parent.
   */
  public void insertElement(TreeElement nodeToInsertBefore, TreeElement newChild ) {
    ((Element)nodeToInsertBefore.getParent()).insertBefore(newChild,nodeToInsertBefore);
    
    return;
  }
  /** Removes an actual element (or text node) from the parse tree.

  */
  public void removeElement(TreeElement tn){ 
    // The parent is captured before removal, while the node still points to its parent.
    TreeElement tnHead = (TreeElement)tn.getParentNode();

    tn.getParentNode().removeChild(tn);
    System.out.println("removed "+ tn.getName());
    System.out.println("parent is "+tnHead.getName());
    // Reloading from the parent redraws the changed subtree in the JTree.
    documentJTreeModel.reload(tnHead);
    
    System.out.println("node in error is "+xml4jDTD.validate(tnHead));
    CMNode cm2nd = xml4jDTD.
      getContentModel(tnHead.getName()).getContentModelNode();
    // This assumes the parent's element has a content model in the DTD.
    System.out.println("content model is "+cm2nd.
		       toString());
  }

  /**Validates an element and returns a reference to an actual element
     that causes an "invalidity" error when the parser validates the
     passed element against the DTD (for this XML document). ****/
  public Node validateElement(TreeElement parent){
    Node invalidNode = null;
    // Validation runs first, but null is returned whenever the element has no content model, even
    // if validation found an invalid node.
    invalidNode = xml4jDTD.validate(parent);
    ContentModel cm = xml4jDTD.
      getContentModel(parent.getName());
    if(cm != null) {
      CMNode cm2nd = 
	cm.getContentModelNode();
    } else {
      System.out.println("***content model is null for "+
			 parent.getName());
      return null;
    }
    return invalidNode;
  }

    /**
     * Listener to handle "tree model" events
     */
    class docJTreeModelListener implements TreeModelListener {	
		public void treeNodesInserted(TreeModelEvent e) { }
		public void treeStructureChanged(TreeModelEvent e) { }
		public void treeNodesRemoved(TreeModelEvent e) { }
		/**
		 * Of the model events, only node changes are reported.
		 */
		public void treeNodesChanged(TreeModelEvent e){
		  System.out.println("The user has finished editing the node.");
		}
    }	
  

};
