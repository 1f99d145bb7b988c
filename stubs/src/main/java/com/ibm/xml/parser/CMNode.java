/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

/** A node of a parsed content model; toString prints it in DTD syntax. */
public abstract class CMNode {

    /** Adds the transitions that read this node from state from to state to. */
    abstract void link(Automaton automaton, int from, int to);

    /** Adds the names this node mentions, in order, each once. */
    abstract void names(java.util.Vector names);
}
