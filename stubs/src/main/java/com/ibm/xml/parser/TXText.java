/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.TextImpl;

/** A text node. */
public class TXText extends TextImpl implements Child, TXCharacterData {

    public TXText(CoreDocumentImpl ownerDocument, String data) {
        super(ownerDocument, data);
    }

    public String getText() {
        return getData();
    }
}
