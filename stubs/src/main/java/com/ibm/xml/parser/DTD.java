/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.DocumentTypeImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A document type: its name and ids, and the element and attribute declarations read from its
 * internal and external subsets. It tells which names may come next among an element's children.
 */
public class DTD extends DocumentTypeImpl {
    static final String PCDATA = "#PCDATA";
    static final String EOC = " *EOC* ";
    static final String ERROR = " *ERROR* ";

    private Vector elementDecls = new Vector();
    private Hashtable declsByName = new Hashtable();
    private Hashtable attDefs = new Hashtable();

    DTD(CoreDocumentImpl owner, String name, String publicId, String systemId) {
        super(owner, name, publicId, systemId);
    }

    void addElementDecl(String name, String model) {
        if (declsByName.get(name) == null) {
            ElementDecl decl = new ElementDecl(name, new ContentModel(model));
            elementDecls.addElement(decl);
            declsByName.put(name, decl);
        }
    }

    void addAttDef(String elementName, AttDef def) {
        Vector defs = (Vector) attDefs.get(elementName);
        if (defs == null) {
            defs = new Vector();
            attDefs.put(elementName, defs);
        }
        for (int i = 0; i < defs.size(); i++) {
            if (((AttDef) defs.elementAt(i)).getName().equals(def.getName())) {
                return;
            }
        }
        defs.addElement(def);
    }

    /** The element declarations, in declaration order. */
    public Enumeration getElementDeclarations() {
        return elementDecls.elements();
    }

    /** The content model of a declared element, or null. */
    public ContentModel getContentModel(String name) {
        ElementDecl decl = (ElementDecl) declsByName.get(name);
        return decl == null ? null : decl.contentModel;
    }

    /** 1 EMPTY, 2 ANY, 3 mixed, 4 element content, 0 undeclared. */
    public int getContentType(String name) {
        ContentModel cm = getContentModel(name);
        return cm == null ? 0 : cm.type;
    }

    /** The attribute declarations of an element, in declaration order. */
    public Enumeration getAttributeDeclarations(String name) {
        Vector defs = (Vector) attDefs.get(name);
        return defs == null ? new Vector().elements() : defs.elements();
    }

    /** A table for the element and every element its content model reaches. */
    public Hashtable prepareTable(String name) {
        Hashtable table = new Hashtable();
        Vector pending = new Vector();
        pending.addElement(name);
        while (!pending.isEmpty()) {
            String next = (String) pending.remove(0);
            if (table.get(next) != null) {
                continue;
            }
            table.put(next, new InsertableElement(next));
            ContentModel cm = getContentModel(next);
            if (cm != null && cm.type == ContentModel.ANY) {
                for (int i = 0; i < elementDecls.size(); i++) {
                    pending.addElement(((ElementDecl) elementDecls.elementAt(i)).getName());
                }
            } else if (cm != null && cm.getContentModelNode() != null) {
                cm.getContentModelNode().names(pending);
            }
        }
        table.put(PCDATA, new InsertableElement(PCDATA));
        table.put(EOC, new InsertableElement(EOC));
        table.put(ERROR, new InsertableElement(ERROR));
        return table;
    }

    /** Marks the names that may be appended to the element's children. */
    public Hashtable getAppendableElements(Element element, Hashtable table) {
        return getInsertableElementsForValidContent(element,
            element.getChildNodes().getLength(), table);
    }

    /** Marks the names that may be put before the child at index (among all DOM children). */
    public Hashtable getInsertableElementsForValidContent(Element element, int index,
            Hashtable table) {
        ContentModel cm = getContentModel(element.getTagName());
        Vector children = sequence(element, -1, null, null);
        for (Enumeration e = table.elements(); e.hasMoreElements();) {
            InsertableElement entry = (InsertableElement) e.nextElement();
            if (entry.name.equals(EOC)) {
                entry.status = accepts(cm, children);
            } else if (entry.name.equals(ERROR)) {
                entry.status = !viable(cm, children);
            } else if (cm != null && cm.type == ContentModel.ANY) {
                entry.status = entry.name.equals(PCDATA) || declsByName.get(entry.name) != null;
            } else {
                entry.status = viable(cm, sequence(element, index, entry.name, null));
            }
        }
        return table;
    }

    /** The names the element's content model mentions, in order; #PCDATA is given as PCDATA. */
    public Vector makeContentElementList(String name) {
        Vector names = new Vector();
        ContentModel cm = getContentModel(name);
        if (cm != null && cm.getContentModelNode() != null) {
            cm.getContentModelNode().names(names);
        }
        int i = names.indexOf(PCDATA);
        if (i >= 0) {
            names.setElementAt("PCDATA", i);
        }
        return names;
    }

    /**
     * Null when the children are valid content; else the first child after which they can no
     * longer be completed, or the element itself when they are incomplete.
     */
    public Node validate(Element element) {
        ContentModel cm = getContentModel(element.getTagName());
        if (cm != null && cm.type == ContentModel.ANY) {
            return null;
        }
        if (cm == null) {
            return element;
        }
        Vector nodes = new Vector();
        Vector children = sequence(element, -1, null, nodes);
        if (cm.type == ContentModel.EMPTY) {
            return children.isEmpty() ? null : (Node) nodes.elementAt(0);
        }
        BitSet states = cm.getAutomaton().run(new Vector());
        for (int i = 0; i < children.size(); i++) {
            states = cm.getAutomaton().step(states, (String) children.elementAt(i));
            if (states.isEmpty()) {
                return (Node) nodes.elementAt(i);
            }
        }
        return states.get(Automaton.END) ? null : element;
    }

    private static boolean viable(ContentModel cm, Vector sequence) {
        if (cm == null) {
            return false;
        }
        if (cm.type == ContentModel.ANY) {
            return true;
        }
        if (cm.type == ContentModel.EMPTY) {
            return sequence.isEmpty();
        }
        return !cm.getAutomaton().run(sequence).isEmpty();
    }

    private static boolean accepts(ContentModel cm, Vector sequence) {
        if (cm == null || cm.getAutomaton() == null) {
            return viable(cm, sequence);
        }
        return cm.getAutomaton().run(sequence).get(Automaton.END);
    }

    /**
     * The element's children as names: elements by tag name, non-blank text as #PCDATA (adjacent
     * text once), comments skipped; name is put before the child at index when given. nodes, when
     * given, gets the child that stands for each name.
     */
    private static Vector sequence(Element element, int index, String name, Vector nodes) {
        Vector names = new Vector();
        NodeList children = element.getChildNodes();
        for (int i = 0; i <= children.getLength(); i++) {
            if (i == index && name != null) {
                add(names, nodes, name, null);
            }
            if (i < children.getLength()) {
                Node child = children.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    add(names, nodes, child.getNodeName(), child);
                } else if (child.getNodeType() == Node.TEXT_NODE
                        && child.getNodeValue().trim().length() > 0) {
                    add(names, nodes, PCDATA, child);
                }
            }
        }
        return names;
    }

    private static void add(Vector names, Vector nodes, String name, Node node) {
        if (name.equals(PCDATA) && !names.isEmpty() && names.lastElement().equals(PCDATA)) {
            return;
        }
        names.addElement(name);
        if (nodes != null) {
            nodes.addElement(node);
        }
    }
}
