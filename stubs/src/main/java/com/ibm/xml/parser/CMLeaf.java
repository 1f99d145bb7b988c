/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

import java.util.Vector;

/** An element name, or #PCDATA. */
public class CMLeaf extends CMNode {
    private String name;

    public CMLeaf(String name) {
        this.name = name.intern();
    }

    public String toString() {
        return name;
    }

    void link(Automaton automaton, int from, int to) {
        if (name == "#PCDATA") {
            // text is optional and may come again
            int loop = automaton.newState();
            automaton.add(from, null, loop);
            automaton.add(loop, name, loop);
            automaton.add(loop, null, to);
        } else {
            automaton.add(from, name, to);
        }
    }

    void names(Vector names) {
        if (!names.contains(name)) {
            names.addElement(name);
        }
    }
}
