/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

import java.io.IOException;
import java.io.Writer;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/** A document whose nodes are the TX classes; it prints itself indented. */
public class TXDocument extends DocumentImpl {

    public TXDocument() {
        super();
    }

    public Element createElement(String tagName) {
        return new TXElement(this, tagName);
    }

    public Text createTextNode(String data) {
        return createTextNode(data, false);
    }

    public TXText createTextNode(String data, boolean ignorableWhitespace) {
        // The ignorableWhitespace flag is ignored in this stub, so every text node is made the
        // same way; IBM's parser marks the node as ignorable whitespace when the flag is true.
        return new TXText(this, data);
    }

    public Comment createComment(String data) {
        return new TXComment(this, data);
    }

    public DTD createDTD(String name, ExternalID externalID) {
        return new DTD(this, name, externalID.publicId, externalID.systemId);
    }

    /** The document type declaration, or null when the document has none. */
    public DTD getDTD() {
        return (DTD) getDoctype();
    }

    /** Writes the XML declaration, the DOCTYPE and the document, one level of indent an element. */
    public void printWithFormat(Writer out) throws IOException {
        String version = getXmlVersion();
        out.write("<?xml version=\"" + (version == null ? "1.0" : version) + "\"?>\n");
        DTD dtd = getDTD();
        if (dtd != null) {
            out.write("<!DOCTYPE " + dtd.getName());
            if (dtd.getPublicId() != null) {
                out.write(" PUBLIC \"" + dtd.getPublicId() + "\" \"" + dtd.getSystemId() + "\"");
            } else if (dtd.getSystemId() != null) {
                out.write(" SYSTEM \"" + dtd.getSystemId() + "\"");
            }
            out.write(">\n");
        }
        if (getDocumentElement() != null) {
            print(out, getDocumentElement(), "");
        }
        out.flush();
    }

    private void print(Writer out, Node node, String indent) throws IOException {
        if (node.getNodeType() == Node.TEXT_NODE) {
            out.write(indent + escape(node.getNodeValue(), false) + "\n");
            return;
        }
        if (node.getNodeType() == Node.COMMENT_NODE) {
            out.write(indent + "<!--" + node.getNodeValue() + "-->\n");
            return;
        }
        out.write(indent + "<" + node.getNodeName());
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attr = attributes.item(i);
            out.write(" " + attr.getNodeName() + "=\"" + escape(attr.getNodeValue(), true) + "\"");
        }
        Node first = node.getFirstChild();
        if (first == null) {
            out.write("/>\n");
        } else if (first.getNodeType() == Node.TEXT_NODE && first.getNextSibling() == null) {
            out.write(">" + escape(first.getNodeValue(), false) + "</" + node.getNodeName() + ">\n");
        } else {
            out.write(">\n");
            for (Node child = first; child != null; child = child.getNextSibling()) {
                print(out, child, indent + "  ");
            }
            out.write(indent + "</" + node.getNodeName() + ">\n");
        }
    }

    private static String escape(String s, boolean inAttribute) {
        s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return inAttribute ? s.replace("\"", "&quot;") : s;
    }
}
