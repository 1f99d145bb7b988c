/*
 * Interface through which the editor reads and changes an XML document and its DTD without calling
 * a parser directly. Most operations take ElementFactory.TreeElement nodes, and the document is
 * exposed in three forms: a JTree, a DOM Document and the parser's DTD. New element and text nodes
 * are returned as the parser's own TXElement and TXText types, not as plain DOM interfaces.
 */
package edu.valvatra.nceas.metaedit;

import com.ibm.xml.parser.DTD;
import com.ibm.xml.parser.TXAttribute;
import com.ibm.xml.parser.TXElement;
import com.ibm.xml.parser.TXText;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * ParserDriver contains all the functions of a parser,
 *  as far as MDE is concerned.
 */
public interface ParserDriver {

    public Vector getAppendableElements(ElementFactory.TreeElement te);
    public Vector getAppendablesInProperOrder(ElementFactory.TreeElement te);
   
    public Vector getInsertableBefore(ElementFactory.TreeElement te); 

    public Enumeration getDTDAttrDecls(ElementFactory.TreeElement te);
   
    public TXAttribute[] getTagAttrDeclsArray (ElementFactory.TreeElement te); 
    
    public int getContentType(String elementLabel); 

    public JTree getDocumentJTree();
   
    public DTD getDTD();
   
    public Document getDocumentDOM();

    public TXElement createElement(String elementLabel);

    public TXText createTextNode(String s, boolean useCDATA);

    public void appendElement(Element parent, Element child);

    public void insertElement(ElementFactory.TreeElement newSubtree, ElementFactory.TreeElement sibling);

    public void removeElement(ElementFactory.TreeElement treeElement);

    
   
    public Node validateElement(ElementFactory.TreeElement te);
   
    public String getContentModelString(ElementFactory.TreeElement te);
}
