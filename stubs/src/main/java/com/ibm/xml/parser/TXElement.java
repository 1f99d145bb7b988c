/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** An element node. */
public class TXElement extends ElementImpl implements Child, Parent {

    public TXElement(CoreDocumentImpl ownerDocument, String name) {
        super(ownerDocument, name);
    }

    public String getName() {
        return getTagName();
    }

    /** The attributes set on this element. */
    public TXAttribute[] getAttributeArray() {
        NamedNodeMap map = getAttributes();
        TXAttribute[] attributes = new TXAttribute[map.getLength()];
        for (int i = 0; i < attributes.length; i++) {
            Node attr = map.item(i);
            attributes[i] = new TXAttribute(attr.getNodeName(), attr.getNodeValue());
        }
        return attributes;
    }

    public String getText() {
        return getTextContent();
    }
}
