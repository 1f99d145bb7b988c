/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

import org.apache.xerces.dom.CommentImpl;
import org.apache.xerces.dom.CoreDocumentImpl;

/** A comment node. */
public class TXComment extends CommentImpl {

    public TXComment(CoreDocumentImpl ownerDocument, String data) {
        super(ownerDocument, data);
    }
}
