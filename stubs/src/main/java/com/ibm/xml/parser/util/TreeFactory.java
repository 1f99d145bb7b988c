/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser.util;

import com.ibm.xml.parser.TXComment;
import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;
import com.ibm.xml.parser.TXText;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A document whose nodes are Swing TreeNodes, so it can be shown in a JTree. As the tree's root
 * it has one child, its document element; an element's tree children are its DOM children.
 */
public class TreeFactory extends TXDocument implements TreeNode {

    public Element createElement(String tagName) {
        return new TreeElement(this, tagName);
    }

    public TXText createTextNode(String data, boolean ignorableWhitespace) {
        return new TreeText(this, data);
    }

    public Comment createComment(String data) {
        return new TreeComment(this, data);
    }

    public TreeNode getChildAt(int index) {
        return (TreeNode) getDocumentElement();
    }

    public int getChildCount() {
        return getDocumentElement() == null ? 0 : 1;
    }

    public TreeNode getParent() {
        return null;
    }

    public int getIndex(TreeNode node) {
        return node != null && node == getDocumentElement() ? 0 : -1;
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isLeaf() {
        return getChildCount() == 0;
    }

    public Enumeration children() {
        Vector v = new Vector();
        if (getDocumentElement() != null) {
            v.addElement(getDocumentElement());
        }
        return v.elements();
    }

    /** An element that is a tree node. */
    public static class TreeElement extends TXElement implements TreeNode {

        public TreeElement(TreeFactory factory, String tagName) {
            super(factory, tagName);
        }

        public TreeNode getChildAt(int index) {
            return (TreeNode) getChildNodes().item(index);
        }

        public int getChildCount() {
            return getChildNodes().getLength();
        }

        public TreeNode getParent() {
            return (TreeNode) getParentNode();
        }

        public int getIndex(TreeNode node) {
            NodeList children = getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i) == node) {
                    return i;
                }
            }
            return -1;
        }

        public boolean getAllowsChildren() {
            return true;
        }

        public boolean isLeaf() {
            return !hasChildNodes();
        }

        public Enumeration children() {
            return elements();
        }

        /** All DOM children, as they are now. */
        public Enumeration elements() {
            Vector v = new Vector();
            for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
                v.addElement(n);
            }
            return v.elements();
        }

        /** The nodes from the factory down to this element. */
        public TreeNode[] getPath() {
            Vector path = new Vector();
            for (TreeNode n = this; n != null; n = n.getParent()) {
                path.insertElementAt(n, 0);
            }
            TreeNode[] result = new TreeNode[path.size()];
            path.copyInto(result);
            return result;
        }
    }

    /** A node with no tree children: a text or a comment. */
    interface Leaf extends TreeNode, Node {
        default TreeNode getChildAt(int index) {
            return null;
        }

        default int getChildCount() {
            return 0;
        }

        default TreeNode getParent() {
            return (TreeNode) getParentNode();
        }

        default int getIndex(TreeNode node) {
            return -1;
        }

        default boolean getAllowsChildren() {
            return false;
        }

        default boolean isLeaf() {
            return true;
        }

        default Enumeration children() {
            return new Vector().elements();
        }
    }

    /** A text node that is a tree leaf. */
    public static class TreeText extends TXText implements Leaf {

        public TreeText(TreeFactory factory, String data) {
            super(factory, data);
        }
    }

    /** A comment that is a tree leaf. */
    public static class TreeComment extends TXComment implements Leaf {

        public TreeComment(TreeFactory factory, String data) {
            super(factory, data);
        }
    }
}
