/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

import java.util.Vector;

/** A sequence (',') or a choice ('|') of two nodes. */
public class CM2op extends CMNode {
    private int type;
    private CMNode left;
    private CMNode right;

    public CM2op(int type, CMNode left, CMNode right) {
        this.type = type;
        this.left = left;
        this.right = right;
    }

    public int getType() {
        return type;
    }

    public CMNode getLeft() {
        return left;
    }

    public CMNode getRight() {
        return right;
    }

    public String toString() {
        return "(" + members() + ")";
    }

    /** The members of this group, without the parentheses that a chain of one type shares. */
    private String members() {
        String l = left instanceof CM2op && ((CM2op) left).type == type
            ? ((CM2op) left).members() : left.toString();
        return l + (char) type + right.toString();
    }

    void link(Automaton automaton, int from, int to) {
        if (type == '|') {
            left.link(automaton, from, to);
            right.link(automaton, from, to);
        } else {
            int middle = automaton.newState();
            left.link(automaton, from, middle);
            right.link(automaton, middle, to);
        }
    }

    void names(Vector names) {
        left.names(names);
        right.names(names);
    }
}
