/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

import java.util.Vector;

/** A node with an occurrence mark: '*', '+' or '?'. */
public class CM1op extends CMNode {
    private int type;
    private CMNode node;

    public CM1op(int type, CMNode node) {
        this.type = type;
        this.node = node;
    }

    public int getType() {
        return type;
    }

    public CMNode getNode() {
        return node;
    }

    public String toString() {
        return node.toString() + (char) type;
    }

    void link(Automaton automaton, int from, int to) {
        if (type == '?') {
            automaton.add(from, null, to);
            node.link(automaton, from, to);
            return;
        }
        int start = automaton.newState();
        int end = automaton.newState();
        automaton.add(from, null, start);
        node.link(automaton, start, end);
        automaton.add(end, null, start);
        automaton.add(end, null, to);
        if (type == '*') {
            automaton.add(start, null, to);
        }
    }

    void names(Vector names) {
        node.names(names);
    }
}
