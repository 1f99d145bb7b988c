/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

/** The content model of an element declaration, parsed from its DTD text. */
public class ContentModel {
    static final int EMPTY = 1;
    static final int ANY = 2;
    static final int MIXED = 3;
    static final int CHILDREN = 4;

    int type;
    private CMNode node;
    private Automaton automaton;
    private String text;
    private int pos;

    ContentModel(String model) {
        text = model.replaceAll("\\s", "");
        if (text.equals("EMPTY")) {
            type = EMPTY;
        } else if (text.equals("ANY")) {
            type = ANY;
        } else {
            type = text.indexOf("#PCDATA") >= 0 ? MIXED : CHILDREN;
            node = item();
            automaton = new Automaton(node);
        }
    }

    /** The model's tree, or null for EMPTY and ANY. */
    public CMNode getContentModelNode() {
        return node;
    }

    Automaton getAutomaton() {
        return automaton;
    }

    /** Reads a name or a parenthesized group, with its occurrence mark. */
    private CMNode item() {
        CMNode result;
        if (text.charAt(pos) == '(') {
            pos++;
            result = item();
            while (text.charAt(pos) != ')') {
                char separator = text.charAt(pos++);
                result = new CM2op(separator, result, item());
            }
            pos++;
        } else {
            int start = pos;
            while (pos < text.length() && "()|,*+?".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            result = new CMLeaf(text.substring(start, pos));
        }
        if (pos < text.length() && "*+?".indexOf(text.charAt(pos)) >= 0) {
            result = new CM1op(text.charAt(pos++), result);
        }
        return result;
    }
}
