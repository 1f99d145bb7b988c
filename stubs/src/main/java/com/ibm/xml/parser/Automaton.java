/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

import java.util.BitSet;
import java.util.Vector;

/**
 * The states a content model can be in while its children are read, built from the model's
 * nodes. Every state can still reach the end, so a sequence can be completed to valid content
 * while some state is left.
 */
class Automaton {
    static final int START = 0;
    static final int END = 1;

    private int states = 2;
    private Vector edges = new Vector();

    Automaton(CMNode node) {
        node.link(this, START, END);
    }

    int newState() {
        return states++;
    }

    void add(int from, String name, int to) {
        edges.addElement(new Object[] {new Integer(from), name, new Integer(to)});
    }

    /** The states reached after reading the names of the sequence, or an empty set. */
    BitSet run(Vector sequence) {
        BitSet current = new BitSet();
        current.set(START);
        closure(current);
        for (int i = 0; i < sequence.size() && !current.isEmpty(); i++) {
            current = step(current, (String) sequence.elementAt(i));
        }
        return current;
    }

    BitSet step(BitSet current, String name) {
        BitSet next = new BitSet();
        for (int i = 0; i < edges.size(); i++) {
            Object[] edge = (Object[]) edges.elementAt(i);
            if (name.equals(edge[1]) && current.get(((Integer) edge[0]).intValue())) {
                next.set(((Integer) edge[2]).intValue());
            }
        }
        closure(next);
        return next;
    }

    private void closure(BitSet set) {
        boolean grown = true;
        while (grown) {
            grown = false;
            for (int i = 0; i < edges.size(); i++) {
                Object[] edge = (Object[]) edges.elementAt(i);
                int to = ((Integer) edge[2]).intValue();
                if (edge[1] == null && set.get(((Integer) edge[0]).intValue()) && !set.get(to)) {
                    set.set(to);
                    grown = true;
                }
            }
        }
    }
}
