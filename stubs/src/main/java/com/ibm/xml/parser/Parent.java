/*
 * Replacement written for this project for a class of IBM's old XML parser, which no registry
 * serves: only the members the editor calls, built on Xerces and the JDK.
 */
package com.ibm.xml.parser;

import org.w3c.dom.Node;

/** A node that holds children. */
public interface Parent extends Node {
}
